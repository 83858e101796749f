/*
 * Represents an order: ids for the order, reward, bundle and store, a status, a completion time
 * and a list of barn items. The item list can be flattened to a compact string and rebuilt from
 * it, with items separated by commas and each item's five fields by underscores.
 * makeOrderAvailable sets the status and the expiry from server time plus a configured number of
 * minutes. setRewardId looks up the bundle through the current user's ranch.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.global.Constants;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;

import java.util.ArrayList;
import java.util.List;

public class TROrder {

	private int orderId;
	private int rewardId;
	private int bundleId;
	private List<TROrderBarmItem> barnItems;
	private int status;
	private long completionTime;
	private int storeId;
	public void setBarnItems(List<TROrderBarmItem> barnItems){
		this.barnItems=barnItems;
	}
	public List<TROrderBarmItem> getBarnItems(){
		return barnItems;
	}
	public void setStatus(int status){
		this.status=status;
	}
	public int getStatus(){
		return this.status;
	}
	public void setCompletionTime(long remainingTime){
		this.completionTime=remainingTime;
	}
	public long getCompletionTime(){
		return this.completionTime;
	}
	/**
	 * Field order is barnId, count, currentCount, xp, speedupBucks. Example: items (3,5,2,10,4)
	 * and (7,1,0,6,2) give "3_5_2_10_4,7_1_0_6_2", with no trailing comma. An empty list gives an
	 * empty string.
	 */
	public String createDataStringFromItemsList(){

		StringBuilder string=new StringBuilder();
		int size=barnItems.size();
		for(int i=0;i<size;i++){
			TROrderBarmItem item=barnItems.get(i);
			string.append(item.getBarnId());
			string.append("_");
			string.append(item.getCount());
			string.append("_");
			string.append(item.getCurrentCount());
			string.append("_");
			string.append(item.getXp());
			string.append("_");
			string.append(item.getSpeedupBucks());
			if(i != (size-1)){
				string.append(",");
			}
		}
		return string.toString();
	}
	/**
	 * Reverses createDataStringFromItemsList and replaces the current list. Fields missing at the
	 * end of a segment keep zero, and a non-numeric field throws NumberFormatException. An empty
	 * string still makes one segment, and parsing that empty segment throws.
	 */
	public void setListFromDataString(String data){
		barnItems=new ArrayList<TROrderBarmItem>();
		String[] items=data.split(",");
		int itemSize=items.length;
		for(int i=0;i<itemSize;i++){
			String[] itemAttr=items[i].split("_");
			int itemAttrSize=itemAttr.length;
			TROrderBarmItem barnItem = new TROrderBarmItem();
			if(itemAttrSize>0){
				barnItem.setBarnId(Integer.parseInt(itemAttr[0]));
			}
			if(itemAttrSize>1){
				barnItem.setCount(Integer.parseInt(itemAttr[1]));
			}
			if(itemAttrSize>2){
				barnItem.setCurrentCount(Integer.parseInt(itemAttr[2]));
			}
			if(itemAttrSize>3){
				barnItem.setXp(Integer.parseInt(itemAttr[3]));
			}
			if(itemAttrSize>4){
				barnItem.setSpeedupBucks(Integer.parseInt(itemAttr[4]));
			}
			barnItems.add(barnItem);
		}
	}
	// this method will set the order as available. automatically set's the
	// expire time
	public void makeOrderAvailable(){
		setStatus(Constants.TROrderStatus.AVAILABLE.value());
		ConnectResponse response=GapiCoreEngine.getInstance().getResponseObject();
		// The "ordeExpireTime" attribute is taken as minutes, so 30 adds 1800 to the server time.
		// It must be present as a numeric String, or the cast or the parse throws.
		int expireTime=Integer.parseInt((String) response.getCustomAttributesMap().get("ordeExpireTime"));
		setCompletionTime(GameState.sharedState().getServerTime() + (expireTime * 60));
		
	}
	public void setOrderId(int orderId){
		this.orderId=orderId;
	}
	public int getOrderId(){
		return orderId;
	}
	public void setRewardId(int rewardId, int rewardType){
		this.rewardId=rewardId;
		// The bundle id is recalculated only for a positive reward id with a reward type other
		// than -1; otherwise the previous bundle id is kept.
		if(rewardId > 0 && rewardType!= -1){
			int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(rewardId);
			this.bundleId =  rewardBundleId;
		}
	}
	public int getRewardId(){
		return rewardId;
	}
    public void setBundleId(int bId){
    	bundleId = bId;
    }
    public int getBundleId(){
    	return bundleId;
    }
    public void setStoreId(int sId){
		storeId=sId;
	}

	public int getStoreId(){
		return storeId;
	}
}
