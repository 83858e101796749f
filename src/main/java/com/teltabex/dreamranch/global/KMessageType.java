/*
 * Success or failure marker held as byte code 1 or 2; toString prints that number instead of the
 * constant name.
 */
package com.teltabex.dreamranch.global;

public enum KMessageType {
	kMessageSuccess((byte) 1),
	kMessageFailure((byte) 2);

	byte currentValue = 0;

	private KMessageType(byte x) {
		currentValue = x;
	}

	public byte value() {
		return currentValue;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(currentValue);
		return sb.toString();
	}
}
