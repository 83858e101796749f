/*
 * Store item that wraps a store model through VirtualItem and adds no fields or item type of its
 * own.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreBuilder extends VirtualItem {

	public StoreBuilder(IStoreItemModel storeModel) {
		super(storeModel);
	}
	
}
