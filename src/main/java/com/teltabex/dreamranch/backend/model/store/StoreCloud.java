/*
 * Store item for a cloud, whose totalTime is read from the _totaluses attribute.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreCloud extends VirtualItem{
	
	private int totalTime;

	public StoreCloud(IStoreItemModel storeModel) {
		super(storeModel);
		// The item type is set to kRanchObjectCloud only inside this check. A model without
		// _totaluses keeps whatever type VirtualItem assigned, and its totalTime stays 0.
		if(storeModel.getAttribute("_totaluses")!=null && !"".equals(storeModel.getAttribute("_totaluses"))){
			this.setTotalTime(Integer.parseInt(storeModel.getAttribute("_totaluses")));
			setItemType(KRanchObjectType.kRanchObjectCloud);
		}
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

}
