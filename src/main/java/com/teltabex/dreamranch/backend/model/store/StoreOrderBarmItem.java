/*
 * Extends TROrderBarmItem with a count range. Both bounds start at 0 and are set independently,
 * with no check that minCount is at most maxCount.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;

/**
 * Barn item asked for by a store order, as the catalogue gives it: the order item it becomes plus
 * the range its count is drawn from.
 */
public class StoreOrderBarmItem extends TROrderBarmItem {
	private int minCount;
	private int maxCount;

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
