/*
 * Builds a store item that adds time to a puzzle, reading the extra amount from the
 * _additional_time attribute.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreRanchPuzzleBuyTime extends VirtualItem {

	private int additionalTime;

	public StoreRanchPuzzleBuyTime(IStoreItemModel storeModel) {
		super(storeModel);
		// Without this attribute, neither the additional time nor the puzzle buy-time item type is
		// set here.
		if (storeModel.getAttribute("_additional_time") != null && !"".equals(storeModel.getAttribute("_additional_time"))) {
			this.setAdditionalTime(Integer.parseInt(storeModel.getAttribute("_additional_time")));
			this.setItemType(KRanchObjectType.kRanchObjectRanchPuzzleBuyTime);
		}
	}
	
	public void setAdditionalTime(int defaultTime) {
		this.additionalTime = defaultTime;
	}

	public int getAdditionalTime() {
		return additionalTime;
	}
	
}
