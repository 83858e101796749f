/*
 * Builds a minigame store item from a store model. It tags its type first, then reads the memory
 * game's default time from "_total_time" and a reward id from "_reward_id".
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

public class StoreMinigames extends VirtualItem {
	
	
	//	Memory Game
	private int MemoryGame_defaultTime;
	private int MemoryGame_reward_id;
	
	public StoreMinigames(IStoreItemModel storeModel) {
		super(storeModel);
		
		this.setItemType(KRanchObjectType.kRanchObjectMinigames);
		
		//	Memory Game
		if(storeModel.getAttribute("_total_time") != null 
		&& !"".equals(storeModel.getAttribute("_total_time")))
		{
			setMemoryGame_defaultTime(Integer.parseInt(storeModel.getAttribute("_total_time")));
		}
		if(storeModel.getAttribute("_reward_id") != null 
		&& !"".equals(storeModel.getAttribute("_reward_id")))
		{
			setMemoryGame_reward_id(Integer.parseInt(storeModel.getAttribute("_reward_id")));
		}
	}
	
	
	//	Memory Game
	public void setMemoryGame_defaultTime(int memoryGame_defaultTime) {
		this.MemoryGame_defaultTime = memoryGame_defaultTime;
	}
	
	public int getMemoryGame_defaultTime() {
		return MemoryGame_defaultTime;
	}
	
	
	public void setMemoryGame_reward_id(int memoryGame_reward_id) {
		this.MemoryGame_reward_id = memoryGame_reward_id;
	}
	
	public int getMemoryGame_reward_id() {
		return MemoryGame_reward_id;
	}
	
	
}
