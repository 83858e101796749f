/*
 * Base class for every object placed on a ranch. It holds the shared identity (type, object id,
 * store id, ranch id), the position, the creation time, the gift and storage-popup flags, and a
 * cache of the store item that describes the object. Production methods such as addInput,
 * collectOutput and the input and output queries return neutral defaults (false, 0, -1 or null).
 * getName, getSize and setObjectPosition are overridden by the subclasses here. getVirtualItem,
 * getSellPrice and compare build on the shared state.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;

import java.util.HashMap;
import java.util.List;

public class RanchObject {
	public KRanchObjectType type;

	protected int objectId;
	protected int storeId;
	protected TRPoint position;
	/**
	 * Field initializer: each new object takes the current ranch id at construction.
	 */
	protected int ranchId = getcurrentRanchid();
	private boolean isRecievedGift = false;
	protected int inventoryType;

	// Creation time for an object such as a product, magic hand, fertilizer
	protected double created;

	protected VirtualItem cachedVirtualItem;

	public boolean addInput() {
		return false;
	}

	private int getcurrentRanchid() {
		// A value of -1 marks the shared ranch id as not yet known. It is then filled once from
		// the last visited ranch and reused by every later object.
		if (Util.CurrentRanchid == -1) {
			Util.CurrentRanchid = Util.getLastVisitedRanchId();
		}
		return Util.CurrentRanchid;
	}

	public boolean canAddInput(int index) {
		return false;
	}

	public boolean addInputwithMessage(int index, Message m) {
		return false;
	}

	public boolean isProcessingInput() {
		return false;
	}

	public void calculateCurrentState() {
	}

	public boolean collectOutput(Message m) {
		return false;
	}

	public int getCurrentNumberOfOutputs() {
		return 0;
	}

	public String getDisplayMessage() {
		return null;
	}

	public String getInputItemName(int index) {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getOutputItemName() {
		return null;
	}

	public List<BuilderInput> getInputState(int index) {
		return null;
	}

	public List<BuilderOutput> getOutputState() {
		return null;
	}

	public List<TROutput> getOutputItems() {
		return null;
	}

	public void setObjectPosition(TRPoint position) {

	}

	public boolean canProduce() {
		return false;
	}

	public int getOutputImage(int index) {
		return -1;
	}

	public int getCurrentNumberOfInputs(int index) {
		return -1;
	}

	public TRSize getSize() {
		// Default footprint of 1 by 1.
		return (TRSize.tr_trs(1, 1));
	}

	public VirtualItem getVirtualItem() {

		// Looks up by the object's own type and storeId on first use only, so both must be set
		// before the first call. The cached item is returned afterwards even if they change.
		if (cachedVirtualItem == null) {
			cachedVirtualItem = StoreManager.sharedManager().getVirtualItem(
					type, storeId);
		}
		return cachedVirtualItem;
	}

	public boolean compare(RanchObject otherObject) {

		// Objects match when their names are equal. This object's getName must not return null, as
		// the base version does, or equals cannot be called.
		return (getName().equals(otherObject.getName()));
	}

	private boolean isStoragePopup;

	boolean isStoragePopup() {
		return isStoragePopup;
	}

	public void setIsStoragePopup(boolean val) {
		isStoragePopup = val;
	}

	public int getSellPrice() {
		int sellPrice = 0;
		// A received gift sells for 0. Otherwise the price comes from the store item, or stays 0
		// when none is found.
		if (!isRecievedGift) {
			VirtualItem vItem = getVirtualItem();
			if (vItem != null) {

				sellPrice = vItem.getSellPrice();
			}
		}

		return sellPrice;
	}

	/**
	 * Used to find, does any free item exists in the ranch for gift.
	 * */
	public boolean isFreeGift() {
		HashMap<String, RanchObject> freeGifts = null;
		String key = "" + type.toString() + "-" + storeId;
		RanchObject obj = freeGifts != null ? freeGifts.get(key) : null;
		return obj != null;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public TRPoint getPosition() {
		return position;
	}

	public boolean isRecievedGift() {
		return isRecievedGift;
	}

	public void setRecievedGift(boolean isRecievedGift) {
		this.isRecievedGift = isRecievedGift;
	}

	public KRanchObjectType getType() {
		return type;
	}

	public void setType(KRanchObjectType type) {
		this.type = type;
	}

	public int getInventoryType() {
		return inventoryType;
	}

	public void setInventoryType(int inventoryType) {
		this.inventoryType = inventoryType;
	}

	public double getCreated() {
		return created;
	}

	public void setCreated(double created) {
		this.created = created;
	}

	public VirtualItem getCachedVirtualItem() {
		return cachedVirtualItem;
	}

	public void setCachedVirtualItem(VirtualItem cachedVirtualItem) {
		this.cachedVirtualItem = cachedVirtualItem;
	}

	public void setPosition(TRPoint position) {
		this.position = position;
	}

	public void setStoragePopup(boolean isStoragePopup) {
		this.isStoragePopup = isStoragePopup;
	}

	public int getRanchId() {
		return ranchId;
	}

	public void setRanchId(int ranchId) {
		this.ranchId = ranchId;
	}

}
