/*
 * Describes one item placed on land by default: its store id, object type, x and y position and
 * growth percentage, kept in mutable fields with accessors.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.global.KRanchObjectType;

public class TRLandDefaultItems {

	int growth_percentage;

	int itemStoreId;

	KRanchObjectType type;

	float positionx;

	float positiony;

	public int getItemStoreId() {
		return itemStoreId;
	}

	public void setItemStoreId(int expandid) {
		this.itemStoreId = expandid;
	}

	public KRanchObjectType getType() {
		return type;
	}

	/**
	 * This overload shares its name with the int version, but it takes a KRanchObjectType and sets
	 * type; the store id is left unchanged.
	 */
	public void setItemStoreId(KRanchObjectType type) {
		this.type = type;
	}

	public float getPositionX() {
		return positionx;
	}

	public void setPositionX(float positionx) {
		this.positionx = positionx;
	}

	public float getPositionY() {
		return positiony;
	}

	public void setPositionY(float positiony) {
		this.positiony = positiony;
	}

	public int getGrowth_Percentage() {
		return growth_percentage;
	}

	public void setGrowth_Percentage(int grothpercentage) {
		this.growth_percentage = grothpercentage;
	}

}
