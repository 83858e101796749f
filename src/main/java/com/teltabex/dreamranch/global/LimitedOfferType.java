/*
 * Offer limit kinds as byte codes: 0 for no limit, 1 for time-limited, 2 for count-limited;
 * toString prints the code as a number.
 */
package com.teltabex.dreamranch.global;

public enum LimitedOfferType {
	NO_LIMIT((byte) 0), TIME_LIMITED((byte) 1), COUNT_LIMITED((byte) 2);

	byte currentValue = 0;

	private LimitedOfferType(byte x) {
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
