/*
 * Holds one entry of a spinner collection: the store item it points to, its object and collection
 * types, a probability value and the bucks, XP and coins it carries. It is a plain mutable bean
 * with no logic; callers fill it through the setters and read it back through the getters.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.kRanchSpinnerCollectionType;

public class StoreSpinnerCollectionItem 
{

private int storeId;
private KRanchObjectType type;
private int probability;
/**
 * Bucks, XP and coins are shorts, so only values up to 32767 fit.
 */
private short bucks;
private short xp;
private short coins;
private kRanchSpinnerCollectionType  cType;

public int getStoreId() {
	return storeId;
}
public void setStoreId(int storeId) {
	this.storeId = storeId;
}
public KRanchObjectType getType() {
	return type;
}
public void setType(KRanchObjectType type) {
	this.type = type;
}
public int getProbability() {
	return probability;
}
public void setProbability(int probability) {
	this.probability = probability;
}
public short getBucks() {
	return bucks;
}
public void setBucks(short bucks) {
	this.bucks = bucks;
}
public short getXp() {
	return xp;
}
public void setXp(short xp) {
	this.xp = xp;
}
public short getCoins() {
	return coins;
}
public void setCoins(short coins) {
	this.coins = coins;
}
public kRanchSpinnerCollectionType getcType() {
	return cType;
}
public void setcType(kRanchSpinnerCollectionType cType) {
	this.cType = cType;
}




}
