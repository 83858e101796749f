/*
 * Describes one kind of barn item by id, name, price and store, and links it to its store
 * catalogue entry on demand. getVirtualItem asks StoreManager once and keeps the result in
 * cachedVirtualItem for later calls.
 */
package com.teltabex.dreamranch.backend.model.barn;

import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TRServerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;

public class BarnItem {
	

	
	KRanchObjectType type;
	private int barnId;
	int unitPrice;
	String name;
	/**
	 * The store id starts at 8 until setStoreId changes it.
	 */
	int storeId = 8;
	
	
	boolean isServerItem;
	TRServerItem serverImageItem;
	
	public VirtualItem cachedVirtualItem;
	

	
	/**
	 * Builds a placeholder whose only set field is a barnId of -1, the value isDummy tests for.
	 */
	public static BarnItem dummyItem(){
		BarnItem returnableItem = new BarnItem();
		returnableItem.barnId = -1;
		return returnableItem;
	}
	
	/**
	 * Any real item should therefore use a barnId other than -1.
	 */
	public boolean isDummy(){
		return (this.barnId == -1);
	}
	
	public VirtualItem getVirtualItem() {
		VirtualItem retItem;
		// A null lookup is not cached, so the next call asks StoreManager again;
		// setCachedVirtualItem can also replace the cache directly.
		if (cachedVirtualItem != null) {
			retItem = cachedVirtualItem;
		} else {
			cachedVirtualItem = StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectBarnItem, barnId);
			retItem = cachedVirtualItem;
		}
		return retItem;
	}
	
		
	public int getBarnId() {
		return barnId;
	}

	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public KRanchObjectType getType() {
		return type;
	}

	public void setType(KRanchObjectType type) {
		this.type = type;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public boolean isServerItem() {
		return isServerItem;
	}

	public void setServerItem(boolean isServerItem) {
		this.isServerItem = isServerItem;
	}

	public TRServerItem getServerImageItem() {
		return serverImageItem;
	}

	public void setServerImageItem(TRServerItem serverImageItem) {
		this.serverImageItem = serverImageItem;
	}

	public VirtualItem getCachedVirtualItem() {
		return cachedVirtualItem;
	}

	public void setCachedVirtualItem(VirtualItem cachedVirtualItem) {
		this.cachedVirtualItem = cachedVirtualItem;
	}
	
	
	
}
