/*
 * Builds a fertilizer store item from a store model. It reads a use count and a growth percentage,
 * and sets up to three flags by matching the item's name. All of these depend on "_totaluses"
 * being present, so an item without it keeps every value at its default. Its footprint is a fixed
 * 4 by 4, the same as crops.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRSize;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreFertilizer extends VirtualItem {
	
	private int totalUses;
	private int growthPercentage;
	private boolean isRain;
	private boolean isEnchantedRain;
	private boolean isGreenHouseFertilizer;
	
	public StoreFertilizer(IStoreItemModel storeModel) {
		super(storeModel);
		
		String totalUse = storeModel.getAttribute("_totaluses");
		// Everything inside depends on this check. Without "_totaluses", growthPercentage stays 0
		// and no flag is set, even when the name matches.
		if (totalUse != null  && !totalUse.equals("")) 
		{
			setTotalUses(Integer.parseInt(totalUse));
			
			String growthPercantage = storeModel.getAttribute("_growthpercentage");
			if (growthPercantage != null  && !growthPercantage.equals("")) 
			{
				setGrowthPercentage(Integer.parseInt(growthPercantage));
			}
			
			// Names are compared exactly and case-sensitively; since the three names differ, a
			// single item can set at most one of the flags.
			if(storeModel.getName().equals("Rain"))
			{
				setRain(true);
			}
			if(storeModel.getName().equals("Greenhouse Spell"))
			{
				setGreenHouseFertilizer(true);
			}
			if(storeModel.getName().equals("Enchanted Rain"))
			{
				setEnchantedRain(true);
			}
		}
		
		this.setItemType(KRanchObjectType.kRanchObjectFertilizer);
	}
	
	public int getTotalUses() {
		return totalUses;
	}

	public void setTotalUses(int totalUses) {
		this.totalUses = totalUses;
	}

	public int getGrowthPercentage() {
		return growthPercentage;
	}

	public void setGrowthPercentage(int growthPercentage) {
		this.growthPercentage = growthPercentage;
	}

	public boolean isRain() {
		return isRain;
	}

	public void setRain(boolean isRain) {
		this.isRain = isRain;
	}
	
	public boolean isEnchantedRain() {
		return isEnchantedRain;
	}

	public void setEnchantedRain(boolean isEnchantedRain) {
		this.isEnchantedRain = isEnchantedRain;
	}

	public boolean isGreenHouseFertilizer() {
		return isGreenHouseFertilizer;
	}

	public void setGreenHouseFertilizer(boolean isGreenHouseFertilizer) {
		this.isGreenHouseFertilizer = isGreenHouseFertilizer;
	}
	
	/**
	 * Same fixed 4 by 4 size as crops, independent of store data.
	 */
	public TRSize getSize () {
		TRSize size = new TRSize();
		return size.make(4, 4);
	}

}
