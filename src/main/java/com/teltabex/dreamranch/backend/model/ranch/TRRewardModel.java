/*
 * Holds one reward definition: an id, display text, amounts of bucks, coins, helpers, clouds and
 * XP, a probability and a string-to-string map of extra reward items. It is a plain bean, and no
 * method here checks or combines the values.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import java.util.HashMap;

public class TRRewardModel {
	private int rewardId;
	private String displayText;
	private int bucks;
	private int rewardcoins;
	private int helpers;
	private int clouds;
	private int xp;
	/**
	 * prob is stored as given; nothing here checks its range or relates it to other rewards.
	 */
	private int prob;
	private HashMap<String, String> rewardItems;
	
	
	public int getRewardId() {
		return rewardId;
	}
	public void setRewardId(int rewardId) {
		this.rewardId = rewardId;
	}
	public int getBucks() {
		return bucks;
	}
	public void setBucks(int bucks) {
		this.bucks = bucks;
	}
	public int getHelpers() {
		return helpers;
	}
	public void setHelpers(int helpers) {
		this.helpers = helpers;
	}
	public int getRewardcoins() {
		return rewardcoins;
	}
	public void setRewardcoins(int rewardcoins) {
		this.rewardcoins = rewardcoins;
	}
	public int getClouds() {
		return clouds;
	}
	public void setClouds(int clouds) {
		this.clouds = clouds;
	}
	public int getXp() {
		return xp;
	}
	public void setXp(int xp) {
		this.xp = xp;
	}
	public int getProb() {
		return prob;
	}
	public void setProb(int prob) {
		this.prob = prob;
	}
	public String getDisplayText() {
		return displayText;
	}
	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	/**
	 * Returns the map field itself rather than a copy, so edits through the result change this
	 * reward.
	 */
	public HashMap<String, String> getRewardItems() {
		return rewardItems;
	}
	public void setRewardItems(HashMap<String, String> rewardItems) {
		this.rewardItems = rewardItems;
	}

	
}
