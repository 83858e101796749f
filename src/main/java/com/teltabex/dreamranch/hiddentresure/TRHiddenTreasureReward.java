/*
 * Keeps a process-wide list of weighted rewards read from the connect response's JSON, and draws
 * one at random in proportion to each entry's probability. parseJsonData must run first to fill
 * the shared list. getRandomRewardOnProbability works on a copy, drops fuel-type entries when
 * asked, and walks the cumulative weights to pick a winner.
 */
package com.teltabex.dreamranch.hiddentresure;

import android.util.Log;

import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRHiddenTreasureReward {
	private final String TAG_ID = "id";
	private final String TAG_TYPE = "type";
	private final String TAG_PROBABILIY = "probability";
	private final String TAG_COINS = "coins";
	private final String TAG_XP = "XP";
	private final String TAG_BUCKS = "bucks";
	
	private static TRHiddenTreasureReward instance = null;
	public TRHiddenTreasureReward(){	
	}
	
	public static TRHiddenTreasureReward sharedTRHiddenTreasureReward(){
		if(instance == null){
			instance = new TRHiddenTreasureReward();
		}
		return instance;
	}
	
	JSONArray treasureData = null;

	/**
	 * Only parseJsonData fills this list, and it appends without clearing, so calling it twice
	 * duplicates every row.
	 */
	ArrayList<HiddenTresureRewardModel> contactList = new ArrayList<HiddenTresureRewardModel>();
	
	public ArrayList<HiddenTresureRewardModel> getTreasureRewardList(){
		return contactList;
	}
	
	public void parseJsonData(){
	
		// Reward table comes from the "htReward" custom attribute of the connect response
		ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
		String trResponse = (String) response.getCustomAttributesMap().get("htReward");
		
		try {
			
			JSONObject jsonObject = new JSONObject(trResponse);
			JSONArray aRdata = jsonObject.optJSONArray("data");
			
			for(int i = 0, size = aRdata.length(); i<size; i++){
				JSONObject objectInArray = (JSONObject) aRdata.get(i);
				HiddenTresureRewardModel contact = new HiddenTresureRewardModel();
				
				// optInt yields 0 for a missing or non-numeric key, so any absent field stays 0.
				contact.storeId = objectInArray.optInt(TAG_ID);
				contact.type = objectInArray.optInt(TAG_TYPE);
				contact.probability = objectInArray.optInt(TAG_PROBABILIY);
				contact.coins = objectInArray.optInt(TAG_COINS);
				contact.XP = objectInArray.optInt(TAG_XP);
				contact.bucks = objectInArray.optInt(TAG_BUCKS);

				contactList.add(contact);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public HiddenTresureRewardModel getRandomRewardOnProbability(Boolean isautoSeederExsist){
		// Works on a copy, so removing fuel entries below never changes the shared list.
		ArrayList<HiddenTresureRewardModel> contactList = new ArrayList<HiddenTresureRewardModel>(this.contactList);

		//Remove fuel series object if auto seeder is false
		if(!isautoSeederExsist){
			// The index only advances when nothing is removed, because remove shifts the next
			// entry into slot i.
			for(int i=0; i<contactList.size();){
				KRanchObjectType key = KRanchObjectType.getAnimationKey(contactList.get(i).type);
				if(key == KRanchObjectType.kRanchObjectFuel){
					contactList.remove(i);
				}
				else{
					i++;
				}
			}
		}
		
		int totalProbabily = 0;
		for(int i =0; i <contactList.size(); i++){
			
			totalProbabily += contactList.get(i).probability;
		}
		
		// Worked example: weights 10, 30 and 60 give a total of 100. A draw of 25 passes the first
		// entry (cumulative 10) and stops at the second (cumulative 40). A draw of 0 picks the
		// first entry even if its weight is 0, and an empty list returns null.
		int prob = Util.arc4random() % (totalProbabily+1);
		int temp_prob = 0;
		HiddenTresureRewardModel rewardedModel = null;
		for(int i =0 ;i <contactList.size(); i++){
			HiddenTresureRewardModel contact = contactList.get(i);
			
			temp_prob = temp_prob + contact.probability;
			if(prob <= temp_prob){
				rewardedModel = contactList.get(i);
				break;
			}
		}
		
		return rewardedModel;
	}

	/**
	 * Only logs the reward type; it changes no state.
	 */
	public void updateSmokeAnimationWithData(String rewardType){
		Log.d("Tag", "------- Reward is  : " + rewardType);
	}
}
