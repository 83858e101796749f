/*
 * Auto-harvest placed on the ranch that counts its remaining uses and reads its total uses and
 * name from the store entry for storeId.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.model.store.StoreAutoHarvest;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;

public class RanchAutoHarvest extends RanchObject {
	private int usesLeft; // number of harvest left.

	public StoreAutoHarvest getStoreAutoHarvest() {
		// Looks up the store entry once and caches it in the inherited cachedVirtualItem; a null
		// lookup is retried on the next call.
		if (this.cachedVirtualItem == null) {
			this.cachedVirtualItem = StoreManager.sharedManager()
					.getVirtualItem(KRanchObjectType.kRanchObjectAutoharvest,
							this.storeId);
		}

		return (StoreAutoHarvest) this.cachedVirtualItem;
	}

	public int totalUses() {
		return this.getStoreAutoHarvest().getTotalUses();
	}

	public void initUsesLeft(int usesFromDB) {
		this.usesLeft = usesFromDB;
	}

	/**
	 * Only updates memory; no position is written to the database here.
	 */
	public void setObjectPosition(TRPoint position) {
		this.position = position;

	}

	public String getName() {
		return this.getStoreAutoHarvest().getName();
	}

	public int getUsesLeft() {
		return usesLeft;
	}

	public void setUsesLeft(int usesLeft) {
		if( this.usesLeft != usesLeft ){
			this.usesLeft = usesLeft;
		}
	}

}
