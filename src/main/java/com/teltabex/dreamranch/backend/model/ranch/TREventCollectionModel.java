/*
 * Holds one event collection. Its name can be read back, while xp, display text and items are only
 * written here.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import java.util.ArrayList;

/**
 * A collection of an event: its name, xp, display text and the items that make it up.
 */
public class TREventCollectionModel {
	private String name;
	private int xp;
	private String collectionDisplayText;
	/**
	 * setCollectionItems keeps the caller's list itself, so later changes made to that list show
	 * up here. It is null until set.
	 */
	private ArrayList<StoreSpinnerCollectionItem> collectionItems;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	public void setCollectionDisplayText(String collectionDisplayText) {
		this.collectionDisplayText = collectionDisplayText;
	}

	public void setCollectionItems(ArrayList<StoreSpinnerCollectionItem> collectionItems) {
		this.collectionItems = collectionItems;
	}
}
