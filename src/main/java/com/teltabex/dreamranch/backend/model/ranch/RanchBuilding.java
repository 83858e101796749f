/*
 * Ranch building that takes its size, offset, growth percentage and name from its store entry, and
 * saves each position change to the database.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreBuilding;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;

import org.cocos2d.types.CGPoint;

public class RanchBuilding extends RanchObject {

	public StoreBuilding getStoreBuilding() {
		// Caches the store lookup in the inherited field; a null result is retried on the next
		// call.
		if (this.cachedVirtualItem == null) {
			this.cachedVirtualItem = (StoreBuilding) StoreManager.sharedManager()
					.getVirtualItem(KRanchObjectType.kRanchObjectBuilding,
							this.storeId);
		}

		return (StoreBuilding) this.cachedVirtualItem;
	}

	public TRSize getSize() {
		TRSize size = (this.getStoreBuilding() != null) ? this.getStoreBuilding().getSize() : new TRSize();
		// With no store entry the size is 0 by 0 rather than null.
		if (this.cachedVirtualItem == null) {
			size.width = 0;
			size.height = 0;
		}
		return size;

	}

	public void setObjectPosition(TRPoint position) {
		this.position = position;
		// The row is found by objectId and ranchId, so both should hold their loaded values first.
		DatabaseInterface.sharedInterface().setBuildingPosition(this.objectId, this.position, this.ranchId);

	}
	
	/**
	 * This and the delegates below throw NullPointerException if the store lookup found nothing.
	 */
	public CGPoint offsetPosition() {
		return this.getStoreBuilding().getOffsetPosition();
	}

	public int growthPercentage() {
		return this.getStoreBuilding().getGrowthPercentage();

	}

	public String getName() {
		return this.getStoreBuilding().getName();
	}

}
