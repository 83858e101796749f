/*
 * A greenhouse building that holds its crops in a map keyed by slot number. initCrops fills the
 * map lazily from the store building's size, and each crop keeps a reference back to this
 * greenhouse.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreBuilding;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;

import java.util.HashMap;

public class RanchGreenhouse extends RanchBuilding {

	private HashMap<Integer, RanchCrop> crops;

	public void initCrops() {
		// Runs only while no map exists, so crops already given through setCrops or an earlier
		// call are kept.
		if (crops == null) {
			StoreBuilding greenHouse = getStoreBuilding();
			// Each slot spans 4 units. An 8 by 12 greenhouse gives 2 by 3 = 6 crops, keyed 0 to 5
			// with positions (0,0), (0,1), (0,2), (1,0), (1,1), (1,2).
			int noBiggerSlots = greenHouse.getSize().width / 4;
			int noSmallerSlot = greenHouse.getSize().height / 4;

			crops = new HashMap<Integer, RanchCrop>(noBiggerSlots
					* noSmallerSlot);

			int k = 0;
			for (int i = 0; i < noBiggerSlots; i++) {
				for (int j = 0; j < noSmallerSlot; j++) {
					RanchCrop crop = new RanchCrop();
					crop.type = KRanchObjectType.kRanchObjectCrop;
					crop.storeId = 0;
					crop.position = TRPoint.tr_trp((byte) i, (byte) j);
					crop.created = GameState.sharedState().getServerTime();
					crop.greenhouseRef = this;

					crops.put(k++, crop);
				}
			}
		}
	}

	public HashMap<Integer, RanchCrop> getCrops() {
		return crops;
	}

	public void setCrops(HashMap<Integer, RanchCrop> crops) {
		this.crops = crops;
	}

}
