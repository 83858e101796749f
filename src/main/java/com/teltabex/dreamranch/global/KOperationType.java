/*
 * Byte codes 1 to 10 for changes to coins, bucks, XP, levels, energy and event crop count. Where
 * an operation has both an add and a subtract, the subtract code is one above the add.
 */
package com.teltabex.dreamranch.global;

// 1 byte define add coins or Bucks or XP

public enum KOperationType {
	kOperationAddCoins((byte) 1),
	kOperationSubtractCoins((byte) 2),
	kOperationAddBucks((byte) 3),
	kOperationSubtractBucks((byte) 4),
	kOperationAddXP((byte) 5),
	kOperationIncreaseLevels((byte) 6),
	kOperationAddEnergy((byte) 7),
	kOperationSubtractEnergy((byte) 8),
	kOperationAddEventCropCount((byte) 9),
	kOperationSubtractEventCropCount((byte) 10);

	byte currentValue = 0;

	private KOperationType(byte x) {
		currentValue = x;
	}

	public byte value() {
		return currentValue;
	}

	/**
	 * Because toString is overridden, logging or concatenation shows the code; for example,
	 * kOperationAddBucks prints 3.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(currentValue);
		return sb.toString();
	}
}
