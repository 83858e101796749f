/*
 * Wraps a store model as a ready-product item by setting its item type; the constructor reads no
 * attributes, so the barn id is filled only through its setter.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreReadyProduct extends VirtualItem {

	public StoreReadyProduct(IStoreItemModel storeModel) {
		super(storeModel);
		this.setItemType(KRanchObjectType.kRanchObjectReadyProduct);
	}
	
	private int barnId;

	/**
	 * @return the barnId
	 */
	public int getBarnId() {
		return barnId;
	}

	/**
	 * @param barnId the barnId to set
	 */
	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}
	
}
