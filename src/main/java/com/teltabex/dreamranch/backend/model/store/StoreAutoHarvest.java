/*
 * Store item for an auto-harvest object: built from a store model and tagged
 * kRanchObjectAutoharvest, with a totalUses count that only its setter changes.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreAutoHarvest extends VirtualItem{
	
	private int totalUses;

	public StoreAutoHarvest(IStoreItemModel storeModel) {
		super(storeModel);
		setItemType(KRanchObjectType.kRanchObjectAutoharvest);
	}
	
	public int getTotalUses() {
		return totalUses;
	}

	public void setTotalUses(int totalUses) {
		this.totalUses = totalUses;
	}

}
