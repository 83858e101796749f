/*
 * Maps each product ID to its purchase; purchases can only be added from within the package, which
 * queryInventoryAsync does through addPurchase.
 */
package com.teltabex.dreamranch.googleinappbilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned, unconsumed purchases found by queryInventoryAsync, by product ID. Only purchases whose
 * signature was verified are in it.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		// Keyed by sku, so a second purchase with the same sku replaces the first.
		mPurchaseMap.put(p.getSku(), p);
	}
}
