/*
 * Plain data holder for one level: its id, name, required XP, and coin, bucks and operation
 * rewards, with a getter and setter for each.
 */
package com.teltabex.dreamranch.backend.GameState;

public class Level  {

	private short lid;
	private String name;
	/**
	 * requiredXP is an int while the id and rewards are shorts, so those values must fit in -32768
	 * to 32767.
	 */
	private int  requiredXP;
	private short rewardCoins;
	private short rewardBucks;
	private short  rewardOperations;

	
	public Level() {
		super();
	}
	public short getLid() {
		return lid;
	}
	public void setLid(short lid) {
		this.lid = lid;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRequiredXP() {
		return requiredXP;
	}
	public void setRequiredXP(int requiredXP) {
		this.requiredXP = requiredXP;
	}
	public short getRewardCoins() {
		return rewardCoins;
	}
	public void setRewardCoins(short rewardCoins) {
		this.rewardCoins = rewardCoins;
	}
	public short getRewardBucks() {
		return rewardBucks;
	}
	public void setRewardBucks(short rewardBucks) {
		this.rewardBucks = rewardBucks;
	}
	public short getRewardOperations() {
		return rewardOperations;
	}
	public void setRewardOperations(short rewardOperations) {
		this.rewardOperations = rewardOperations;
	}
}
