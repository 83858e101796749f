/*
 * Builds a magical-hand store item from a store model, storing its "_totaluses" attribute as the
 * total time and tagging the item type.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreMagicalHand extends VirtualItem {
	
	/**
	 * Parsed from "_totaluses"; stays 0 when that attribute is missing or empty.
	 */
	private int totalTime;
	
	public StoreMagicalHand(IStoreItemModel storeModel) {
		super(storeModel);
		
	
		if (storeModel.getAttribute("_totaluses") != null && 
			!"".equals(storeModel.getAttribute("_totaluses"))) 
		{
			this.setTotalTime(Integer.parseInt(storeModel.getAttribute("_totaluses")));
		}
		this.setItemType(KRanchObjectType.kRanchObjectMagicalHand);
	}

	
	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

}
