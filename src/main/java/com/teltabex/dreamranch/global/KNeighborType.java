/*
 * Neighbor categories coded as bytes 1 to 4; value() exposes the byte, and toString prints the
 * number, so concatenation gives the code, not the name.
 */
package com.teltabex.dreamranch.global;

public enum KNeighborType {
	kNeighborTypeFriend((byte) 1),
	kNeighborTypeBookMark((byte) 2),
	kNeighborTypeRandom((byte) 3),
	kNeighborTypeFacebook((byte) 4);

	byte currentValue = 0;

	private KNeighborType(byte x) {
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
