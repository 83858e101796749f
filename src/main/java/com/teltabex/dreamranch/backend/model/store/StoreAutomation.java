/*
 * Store item for an automation object: built from a store model and tagged kRanchObjectAutomation,
 * with an automationPoints value that the constructor leaves at 0 and only the setter changes.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreAutomation extends VirtualItem {
	
	private int automationPoints;

	public StoreAutomation(IStoreItemModel storeModel) {
		super(storeModel);
		setItemType(KRanchObjectType.kRanchObjectAutomation);
	}
	
	public int getAutomationPoints() {	
		return automationPoints;
	}

	public void setAutomationPoints(int automationPoints) {
		this.automationPoints = automationPoints;
	}
}
