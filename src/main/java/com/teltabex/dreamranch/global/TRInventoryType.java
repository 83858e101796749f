/*
 * Inventory categories with byte codes 1 to 4; value() returns the code, and toString() gives it
 * as text rather than the constant name.
 */
package com.teltabex.dreamranch.global;

public enum TRInventoryType {

	trInventoryTypeSimple((byte) 1), trInventoryTypeGiftsAble((byte) 2), trInventoryTypeGifts(
			(byte) 3), trInventoryTypeNone((byte) 4);

	byte currentValue = 0;

	private TRInventoryType(byte value) {
		this.currentValue = value;
	}

	public byte value() {
		return currentValue;
	}

	public String toString() {
		return currentValue + "";
	}
}
