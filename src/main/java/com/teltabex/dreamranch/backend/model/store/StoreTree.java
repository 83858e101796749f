/*
 * Store model for trees: it tags the item with the tree object type and always reports the same
 * footprint.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRSize;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreTree extends VirtualItem {
	
	public StoreTree(IStoreItemModel storeModel) {
		super(storeModel);
		
		setItemType(KRanchObjectType.kRanchObjectTree);
	}
	
	// Overrides

	@Override
	public TRSize getSize() {
		// Every tree reports a 4 by 4 size whatever its model says; the first TRSize is replaced
		// at once by the one from make.
		TRSize size = new TRSize();
				
		size = TRSize.make(4, 4);
		
		return size;
		
	}
}
