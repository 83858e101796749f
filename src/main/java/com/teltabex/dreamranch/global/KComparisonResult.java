/*
 * Three-way comparison outcome with the codes 1, 2 and 3; toString returns the code as decimal
 * text, not the constant name.
 */
package com.teltabex.dreamranch.global;

public enum KComparisonResult {
	NSOrderedAscending(1),
	NSOrderedDescending(2),
	NSOrderedSame(3);

	int currentValue = 0;

	private KComparisonResult(int x) {
		currentValue = x;
	}

	public int value() {
		return currentValue;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(currentValue);
		return sb.toString();
	}
}
