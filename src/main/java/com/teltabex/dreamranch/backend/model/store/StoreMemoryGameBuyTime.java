/*
 * Builds a store item that buys extra memory-game time, reading the amount from
 * "_additional_time".
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreMemoryGameBuyTime extends VirtualItem {
	
	private int additionalTime;
	
	
	public StoreMemoryGameBuyTime(IStoreItemModel storeModel) {
		super(storeModel);
		
		// The time and the item type are both set only inside this check, so without the attribute
		// this constructor sets neither.
		if(storeModel.getAttribute("_additional_time") != null 
		&& !"".equals(storeModel.getAttribute("_additional_time")))
		{
			
			setAdditionalTime(Integer.parseInt(storeModel.getAttribute("_additional_time")));
			
			this.setItemType(KRanchObjectType.kRanchObjectMemoryGameBuyTime);
		}
	}
	
	public void setAdditionalTime(int defaultTime) {
		this.additionalTime = defaultTime;
	}
	
	public int getAdditionalTime() {
		return additionalTime;
	}

}
