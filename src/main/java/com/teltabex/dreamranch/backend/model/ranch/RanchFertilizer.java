/*
 * A fertilizer placed on the ranch that keeps only its remaining-use count and position itself.
 * Every other property comes from the store fertilizer found by storeId: the name, the size, the
 * total uses, the growth percentage, and the rain, enchanted-rain and greenhouse flags. That store
 * fertilizer is looked up once and cached in cachedVirtualItem. Changing uses left or position
 * writes straight through the database interface, while initUsesLeft sets the count from stored
 * data without writing back.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreFertilizer;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;

public class RanchFertilizer extends RanchObject {

	private int usesLeft;

	/**
	 * getStoreFertilizer
	 * 
	 * @summary gets the store fertilizer for this object, caching it on first
	 *          use
	 * @return
	 */
	public StoreFertilizer getStoreFertilizer() {
		// The lookup runs only while the cache is empty. Later calls reuse the same store item, so
		// changing storeId afterwards has no effect unless the cache is reset through
		// setCachedVirtualItem.
		if (cachedVirtualItem == null) {
			cachedVirtualItem = (StoreFertilizer) StoreManager.sharedManager()
					.getVirtualItem(KRanchObjectType.kRanchObjectFertilizer,
							storeId);

		}
		return ((StoreFertilizer) cachedVirtualItem);
	}

	@Override
	public TRSize getSize() {
		TRSize trSize = getStoreFertilizer().getSize();
		// When the store item gives no size, a 2 by 2 footprint is used instead of the base
		// class's 1 by 1.
		if (cachedVirtualItem == null || trSize == null) {
			trSize = new TRSize();
			trSize.width = 2;
			trSize.height = 2;
		}
		return trSize;
	}

	public int totalUses() {
		return getStoreFertilizer().getTotalUses();
	}

	public int growthPercentage() {
		return getStoreFertilizer().getGrowthPercentage();
	}

	public boolean isRain() {
		return (getStoreFertilizer().isRain());
	}

	public boolean isEnchantedRain() {
		return (getStoreFertilizer().isEnchantedRain());
	}

	public void setUsesLeft(int usesLeft) {
		// The database is written only when the count changes; e.g. setting 3 when usesLeft is
		// already 3 does nothing.
		if (usesLeft != this.usesLeft) {
			this.usesLeft = usesLeft;
			DatabaseInterface.sharedInterface().updateRanchFertilizer(this);
		}
	}

	@Override
	public void setObjectPosition(TRPoint position) {
		this.position = position;
		DatabaseInterface.sharedInterface().setFertilizerPosition(objectId,
				position, ranchId);
	}

	public int getUsesLeft() {
		return usesLeft;
	}

	public int getTotalUses() {
		return getStoreFertilizer().getTotalUses();

	}

	/**
	 * Used when loading: it sets the count without the database update that setUsesLeft performs.
	 */
	public void initUsesLeft(int usesFromDB) {
		this.usesLeft = usesFromDB;
	}

	@Override
	public String getName() {
		return (getStoreFertilizer().getName());
	}

	public int getGrowthPercentage() {		
		return (getStoreFertilizer().getGrowthPercentage());
	}

	public boolean isGreenHouseFertilizer() {
		return(getStoreFertilizer().isGreenHouseFertilizer());
	}

}
