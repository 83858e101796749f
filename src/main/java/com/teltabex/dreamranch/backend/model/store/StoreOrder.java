/*
 * Builds an order store item from a store model. Level bounds and a reward id come from plain
 * attributes, and "_barn_items" holds a JSON array whose objects each become a StoreOrderBarmItem.
 * JSON errors in that array are logged, not thrown, so construction still completes.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrder extends VirtualItem {
	
	private int minLevel;
	private int maxLevel;
	/**
	 * Null when "_barn_items" is missing, empty or not a valid JSON array. If element k fails to
	 * parse, the list keeps elements 0 to k-1.
	 */
	private List<StoreOrderBarmItem> barnOrders;
	private int rewardId;
	
	public StoreOrder(IStoreItemModel storeModel) {
		super(storeModel);
		
		setItemType(KRanchObjectType.kRanchObjectOrder);

		if (storeModel.getAttribute("_min_level") != null 
		&& !"".equals(storeModel.getAttribute("_min_level")))
		{
			setMinLevel(Integer.parseInt(storeModel.getAttribute("_min_level")));
		}
		
		if (storeModel.getAttribute("_max_level") != null 
		&& !"".equals(storeModel.getAttribute("_max_level")))
		{
			setMaxLevel(Integer.parseInt(storeModel.getAttribute("_max_level")));
		}
		
		if (storeModel.getAttribute("_reward_id") != null 
		&& !"".equals(storeModel.getAttribute("_reward_id")))
		{
			setRewardId(Integer.parseInt(storeModel.getAttribute("_reward_id")));
		}
		
		String barnItems = storeModel.getAttribute("_barn_items");
		if (barnItems != null && barnItems.length() > 0) {
			try {
				JSONArray array = new JSONArray(barnItems);
				// The list is created before the loop, so a failure on a later element still
				// leaves the earlier entries in it.
				barnOrders = new ArrayList<StoreOrderBarmItem>(array.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject dictionary = array.getJSONObject(i);
					StoreOrderBarmItem orderBarmItem = new StoreOrderBarmItem();
					// An "xp" value equal to the empty string leaves xp unset. A missing "xp" key
					// throws JSONException, which ends the loop.
					if(!dictionary.getString("xp").equalsIgnoreCase("")){
						orderBarmItem.setXp(dictionary.getInt("xp"));	
					}
					
					// The keys "bid", "speedup_price", "min_count" and "max_count" are required. A
					// missing or non-integer value throws JSONException before this entry is
					// added.
					orderBarmItem.setBarnId(dictionary.getInt("bid"));
					orderBarmItem.setSpeedupBucks(dictionary.getInt("speedup_price"));
					orderBarmItem.setMinCount(dictionary.getInt("min_count"));
					orderBarmItem.setMaxCount(dictionary.getInt("max_count"));
					barnOrders.add(orderBarmItem);
				}
									
			} catch (JSONException e) {
				// Only logged, so the order keeps any entries parsed before the error, or a null
				// list if the array itself was invalid.
				Log.e("BArn Exception", e);
			}
		}
	}
	
	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}
	
	public int getMinLevel() {
		return minLevel;
	}
	
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
	
	public int getMaxLevel() {
		return maxLevel;
	}

	public List<StoreOrderBarmItem> getBarnOrders() {
		return barnOrders;
	}

	public void setBarnOrders(List<StoreOrderBarmItem> barnOrders) {
		this.barnOrders = barnOrders;
	}

	public void setRewardId(int rewardId) {
		this.rewardId = rewardId;
	}

	public int getRewardId() {
		return rewardId;
	}
	
}
