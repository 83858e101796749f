/*
 * Exposes only getters. No code in the class assigns its fields, which start as null, 0 and 0.0.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.global.KRanchObjectType;

/**
 * A gift the player can claim into the inventory: the store item it gives and the date it runs
 * until.
 */
public class StoreGift {
	private KRanchObjectType type;
	private int storeId;
	private double endDate;

	public KRanchObjectType getType() {
		return type;
	}

	public int getStoreId() {
		return storeId;
	}

	public double getEndDate() {
		return endDate;
	}
}
