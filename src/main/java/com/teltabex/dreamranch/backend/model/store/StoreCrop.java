/*
 * Builds a crop store item from a store model, reading its energy cost, and answers display and
 * classification queries about it. Classification mixes fixed object ids with the category id. The
 * event check also consults the current user's active event through the shared game state, so it
 * needs a current user to be loaded.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropModel;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreCrop extends VirtualItem {
	
	private int energyRequired;
	
	/**
	 * Returns an empty string when outputs is null or empty. Otherwise it formats only the first
	 * output's creation time, truncated to int; a crop whose first output has creation time N
	 * yields "Harvest in " followed by Util.formatTime(N).
	 */
	public String getStoreWindowItemNameString() {
		String str = "";
		if (outputs != null && outputs.size() != 0) {
			TROutput output = (TROutput) outputs.get(0);
			str = "Harvest in " + Util.formatTime((int)output.getCreationTime());
		}
		
		return str;
	}
	
	@Override
	public TRSize getSize() {
		// Crops always occupy a fixed 4 by 4 footprint, whatever the store data says.
		TRSize size = new TRSize();
		return size.make(4, 4);
	}
	
	public boolean isFlower() {
		return (objectId == 1132 || objectId == 1135 || this.category.getCatId() == 1032);
	};
	
	/**
	 * Because && binds tighter than ||, object ids 1132 and 1135 count as regular even though
	 * isFlower also returns true for them. Any other crop is regular only when its category is
	 * neither 1032 nor 1077.
	 */
	public boolean isRegularCrop() {
		
		return (objectId == 1132 || objectId == 1135 || !isFlower() && !isEventCrop());
	}
	
	public boolean isEventCrop() {
		return this.category.getCatId() == 1077;
	};
	
	public StoreCrop(IStoreItemModel storeModel) {
		super(storeModel);
		setItemType(KRanchObjectType.kRanchObjectCrop);
		// A missing or empty attribute leaves energyRequired at 0; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		if (storeModel.getAttribute("_energyrequired") != null && !"".equals(storeModel.getAttribute("_energyrequired"))) {
			setEnergyRequired(Integer.parseInt(storeModel.getAttribute("_energyrequired")));
		}
	}
	
	public boolean isCropCurrentEventCrop() {
		
		boolean isEventCrop = false;
		
		// Reads the active event from the current user in the shared game state; with no active
		// event the result is false.
		StoreEvent store_event = GameState.sharedState().getCurrentUser().getCurrentEvent_();
		if (store_event != null) {
			// Event crops are keyed by the object id as a decimal string, so id 42 is looked up as
			// "42".
			TREventCropModel crop = (TREventCropModel)store_event.getEventCrops().get(Integer.toString(this.objectId));
			
			// Both conditions must hold: the crop's own category must be 1077 and the active event
			// must list this crop.
			if (this.isEventCrop() && crop != null)
				isEventCrop = true;
			else
				isEventCrop = false;
		}
		else 
			isEventCrop = false;
		
		return isEventCrop;
	}
	
	public void setEnergyRequired(int energyRequired) {
		this.energyRequired = energyRequired;
	}
	
	public int getEnergyRequired() {
		return energyRequired;
	}

}
