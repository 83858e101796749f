/*
 * Parses the _reward_store_itemss JSON array into TRRewardModel bundles held in a map keyed by the
 * reward id as a decimal string. Array entries that share a rewardid merge into one model: scalar
 * fields such as bucks, xp or probability take the last non-empty value, and each storeid/type
 * pair is added to the model's item map. The reward item type is set whether or not parsing
 * succeeded.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store item holding reward bundles, keyed by reward id, each with optional
 * store items and a probability.
 */
public class StoreReward extends VirtualItem {

	/**
	 * Non-null after construction but possibly empty; each key is Integer.toString of a model's
	 * reward id, for example "12".
	 */
	private HashMap<String, TRRewardModel> rewardBundles;

	
	public StoreReward(IStoreItemModel storeModel) {
		super(storeModel);
		rewardBundles = new HashMap<String, TRRewardModel>();
		if (storeModel.getAttribute("_reward_store_itemss") != null && !"".equals(storeModel.getAttribute("_reward_store_itemss"))) {
			String rewards = storeModel.getAttribute("_reward_store_itemss");
			try {
			JSONArray rewardsJSONArray = new JSONArray(rewards);
			HashMap<String,TRRewardModel> tempDic = new HashMap<String, TRRewardModel>();
			for (int i=0;i<rewardsJSONArray.length();i++) {
				JSONObject rewardObject = rewardsJSONArray.getJSONObject(i);
				TRRewardModel rewardModel;
				// A new model is created only for a rewardid that is non-null, non-empty and not
				// yet seen; otherwise the existing model is reused. An entry with a missing or
				// empty rewardid gets a null model, which ends parsing in the catch below.
				if(!rewardObject.isNull("rewardid") && !rewardObject.getString("rewardid").equalsIgnoreCase("") && tempDic.get((rewardObject.getString("rewardid")))==null){
					rewardModel = new TRRewardModel();
					tempDic.put(rewardObject.getString("rewardid"),rewardModel);

				}else {
					rewardModel = tempDic.get((rewardObject.getString("rewardid")));
				}
				if(!rewardObject.isNull("rewardid")) {
					if (!(rewardObject.getString("rewardid").equalsIgnoreCase(""))) {
						rewardModel.setRewardId(rewardObject.getInt("rewardid"));
					}
				}
				// A later entry with the same rewardid overwrites these values; for example, bucks
				// 5 and then bucks 10 for reward 3 leave 10.
				if(!rewardObject.isNull("bucks")) {
					if (!(rewardObject.getString("bucks").equalsIgnoreCase(""))) {
						rewardModel.setBucks(rewardObject.getInt("bucks"));
					}
				}
				if(!rewardObject.isNull("helpers")) {
					if (!(rewardObject.getString("helpers").equalsIgnoreCase(""))) {
						rewardModel.setHelpers(rewardObject.getInt("helpers"));
					}
				}
				if(!rewardObject.isNull("clouds")) {
					if (!(rewardObject.getString("clouds").equalsIgnoreCase(""))) {
						rewardModel.setClouds(rewardObject.getInt("clouds"));
					}
				}
				if(!rewardObject.isNull("rewardcoins")) {
					if (!(rewardObject.getString("rewardcoins").equalsIgnoreCase(""))) {
						rewardModel.setRewardcoins(rewardObject.getInt("rewardcoins"));
					}
				}
				if(!rewardObject.isNull("xp")) {
					if (!(rewardObject.getString("xp").equalsIgnoreCase(""))) {
						
						rewardModel.setXp(rewardObject.getInt("xp"));
					}
				}
				if(!rewardObject.isNull("probability")) {
					if (!(rewardObject.getString("probability").equalsIgnoreCase(""))) {
						
						rewardModel.setProb(rewardObject.getInt("probability"));
					}
				}
				if(!rewardObject.isNull("displaytext")) {
					if (!(rewardObject.getString("displaytext").equalsIgnoreCase(""))) {
						rewardModel.setDisplayText(rewardObject.getString("displaytext"));
					}
				}
				// A store item is recorded only when both storeid and type are present and
				// non-empty; because the item map is keyed by storeid, a repeated storeid in one
				// bundle keeps only the last type.
				if(!rewardObject.isNull("storeid")) {
					if (!(rewardObject.getString("storeid").equalsIgnoreCase(""))) {
						if(!rewardObject.isNull("type")) {
							if (!(rewardObject.getString("type").equalsIgnoreCase(""))) {
								if(rewardModel.getRewardItems()==null) {
									HashMap<String, String> dic = new HashMap<String, String>();
									rewardModel.setRewardItems(dic);
								}
								rewardModel.getRewardItems().put(rewardObject.getString("storeid"), rewardObject.getString("type"));
							}
						}
					}
				}
				
				// Put again on every entry; for a merged bundle this replaces the same key with
				// the same model object.
				getRewardBundles().put(Integer.toString(rewardModel.getRewardId()),rewardModel);
			}
			} catch (Exception e) {
				// malformed reward data stops parsing; bundles read so far are kept
			}
		}
		this.setItemType(KRanchObjectType.kRanchObjectReward);
		
	}

	/**
	 * Returns the field itself, so changes the caller makes to the map show up in this item.
	 */
	public HashMap<String, TRRewardModel> getRewardBundles() {
		return rewardBundles;
	}

	public void setRewardBundles(HashMap<String, TRRewardModel> rewardBundles) {
		this.rewardBundles = rewardBundles;
	}
	
	
}
