/*
 * Builds a puzzle store item from store-model attributes: a default time and a reward id and
 * reward bundle id, each read only when present and non-empty.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreRanchPuzzle extends VirtualItem {

	private int defaultTime;
	private int puzzle_reward_id;
	private int puzzle_reward_bundle_id;
	
	public StoreRanchPuzzle(IStoreItemModel storeModel) {
		super(storeModel);
		// The puzzle item type is assigned only inside this branch, so a model without
		// _default_time does not get that type here and keeps a default time of 0.
		if (storeModel.getAttribute("_default_time") != null && !"".equals(storeModel.getAttribute("_default_time"))) {
			this.setDefaultTime(Integer.parseInt(storeModel.getAttribute("_default_time")));
			this.setItemType(KRanchObjectType.kRanchObjectRanchPuzzle);
		}
		
		// Absent reward ids stay 0, while present but non-numeric values throw
		// NumberFormatException out of the constructor.
		if (storeModel.getAttribute("_puzzle_reward_id") != null && !"".equals(storeModel.getAttribute("_puzzle_reward_id"))) {
			this.setPuzzle_reward_id(Integer.parseInt(storeModel.getAttribute("_puzzle_reward_id")));
		}
		if (storeModel.getAttribute("_puzzle_reward_bundle_id") != null && !"".equals(storeModel.getAttribute("_puzzle_reward_bundle_id"))) {
			this.setPuzzle_reward_bundle_id(Integer.parseInt(storeModel.getAttribute("_puzzle_reward_bundle_id")));
		}
		
	}

	
	
	public void setDefaultTime(int defaultTime) {
		this.defaultTime = defaultTime;
	}

	public int getDefaultTime() {
		return defaultTime;
	}



	public void setPuzzle_reward_id(int puzzle_reward_id) {
		this.puzzle_reward_id = puzzle_reward_id;
	}



	public int getPuzzle_reward_id() {
		return puzzle_reward_id;
	}



	public void setPuzzle_reward_bundle_id(int puzzle_reward_bundle_id) {
		this.puzzle_reward_bundle_id = puzzle_reward_bundle_id;
	}



	public int getPuzzle_reward_bundle_id() {
		return puzzle_reward_bundle_id;
	}
	
	
	
}
