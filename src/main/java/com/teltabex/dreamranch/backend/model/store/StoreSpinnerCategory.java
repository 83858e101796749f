/*
 * Wraps a store category model as a virtual item category that also keeps the model's item list
 * and a spinner string. The constructor reads both from the model once; afterwards the spinner
 * string can be replaced through its setter, while the item list is only set here.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.ArrayList;

public class StoreSpinnerCategory extends VirtualItemCategory {
	
	/**
	 * Stays empty when the model's "_spinner" attribute is null or empty, because the constructor
	 * then leaves it untouched.
	 */
	private String spinnerString = "";
	private ArrayList<IStoreItemModel> items = null;
	
	public StoreSpinnerCategory(StoreCategoryModel catModel) {
		super(catModel);

		// Stores the model's list reference itself, so getItems returns that same list.
		setItems(catModel.items);
		
		if (catModel.getAttribute("_spinner") != null && !catModel.getAttribute("_spinner").equals("")) {
			String str=catModel.getAttribute("_spinner");
			spinnerString=str;
        }
	}

	public void setSpinnerString(String spinner){
		this.spinnerString=spinner;
	}
	public String getSpinnerString(){
		return spinnerString;
	}

	private void setItems(ArrayList<IStoreItemModel> items) {
		this.items = items;
	}

	public ArrayList<IStoreItemModel> getItems() {
		return items;
	}
}
