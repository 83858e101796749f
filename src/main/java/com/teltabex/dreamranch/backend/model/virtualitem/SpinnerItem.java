/*
 * Plain holder for one spinner reward entry, filled from six integer keys of a JSON object when a
 * spinner store item is built. Values are stored as given; nothing here checks their ranges or
 * that the probabilities add up.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

public class SpinnerItem {

	private int bucks;
	private int coins;
	private int collectionType;
	private int probability;
	private int storeID;
	private int type;
	
	public int getBucks() {
		return bucks;
	}
	public void setBucks(int bucks) {
		this.bucks = bucks;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public int getCollectionType() {
		return collectionType;
	}
	public void setCollectionType(int collectionType) {
		this.collectionType = collectionType;
	}
	public int getProbability() {
		return probability;
	}
	public void setProbability(int probability) {
		this.probability = probability;
	}
	public int getStoreID() {
		return storeID;
	}
	public void setStoreID(int storeID) {
		this.storeID = storeID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
