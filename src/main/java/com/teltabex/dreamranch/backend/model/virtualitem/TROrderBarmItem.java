/*
 * Holds one barn item requirement of an order: how many are needed, how many are collected so far,
 * and the xp and speed-up bucks tied to it. The requirement is complete once the collected count
 * reaches the needed count, and clone copies all five fields into a new object.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

public class TROrderBarmItem {

	private int barnId;
	private int count;
	private int currentCount;
	private int speedupBucks;
	private int xp;

	public void setXp(int xp){
		this.xp=xp;
	}
	public int getXp(){
		return this.xp;
	}
	public void setSpeedupBucks(int speeduCoins){
		this.speedupBucks=speeduCoins;
	}
	public int getSpeedupBucks(){
		return this.speedupBucks;
	}
	public void setBarnId(int barnId){
		this.barnId=barnId;
	}
	public int getBarnId(){
		return this.barnId;
	}
	public void setCount(int count){
		this.count=count;
	}
	public int getCount(){
		return this.count;
	}
	public void setCurrentCount(int currentCount){
		this.currentCount=currentCount;
	}
	public int getCurrentCount(){
		return this.currentCount;
	}
	public boolean getCompletionStatus(){
		// Also true when more were collected than needed, for example 6 of 5.
		return currentCount>=count? true : false;
	}
	@Override
	public TROrderBarmItem clone(){
		TROrderBarmItem bOrderItem=new TROrderBarmItem();
		bOrderItem.xp=this.xp;
		bOrderItem.count=this.count;
		bOrderItem.barnId=this.barnId;
		bOrderItem.speedupBucks=this.speedupBucks;
		bOrderItem.currentCount=this.currentCount;
		return bOrderItem;
	}
}
