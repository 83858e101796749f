/*
 * Builds an expansion store item from a store model. It reads the expansion size from "_size" and
 * a second size from "_requiredsize" into previousSize, then tags the item type.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreExpand extends VirtualItem {
	
	private int expandSize;
	private int previousSize;
	
	public StoreExpand(IStoreItemModel storeModel) {
		super(storeModel);
		
		// The two attributes are read independently. A missing or empty one leaves its field at 0,
		// and a non-numeric one makes Integer.parseInt throw NumberFormatException.
		if (storeModel.getAttribute("_size") != null && 
			!"".equals(storeModel.getAttribute("_size"))) 
		{
			this.setExpandSize(Integer.parseInt(storeModel.getAttribute("_size")));
		}
		if (storeModel.getAttribute("_requiredsize") != null && 
				!"".equals(storeModel.getAttribute("_requiredsize"))) 
			{
				this.setPreviousSize(Integer.parseInt(storeModel.getAttribute("_requiredsize")));
			}
		
		this.setItemType(KRanchObjectType.kRanchObjectExpand);
	}
	
	public int getExpandSize() {
		return expandSize;
	}

	public void setExpandSize(int expandSize) {
		this.expandSize = expandSize;
	}

	public int getPreviousSize() {
		return previousSize;
	}

	public void setPreviousSize(int previousSize) {
		this.previousSize = previousSize;
	}

}
