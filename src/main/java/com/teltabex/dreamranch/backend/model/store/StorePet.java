/*
 * Builds a pet store item from a store model and tags its type. hungerTime is not read from the
 * store model; only its setter changes it.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StorePet extends VirtualItem {
	
	/**
	 * Stays 0.0 until setHungerTime is called.
	 */
	private double hungerTime;
	
	public StorePet(IStoreItemModel storeModel) {
		super(storeModel);
		this.setItemType(KRanchObjectType.kRanchObjectPet);
	}
	
	public double getHungerTime() {
		return hungerTime;
	}

	public void setHungerTime(double hungerTime) {
		this.hungerTime = hungerTime;
	}

}
