/*
 * Holds a store's categories in a list pre-sized for 15 entries, and finds a category by its
 * visible id with a linear scan.
 */
package com.seltalix.gapi.storemodel;

import java.util.ArrayList;

public class StoreModel extends AbstractStoreModel {

	public ArrayList<StoreCategoryModel> getCategoryList() {
		return categoryList;
	}

	/**
	 * Returns the first category whose visible id equals key. The local is reset to null after
	 * every non-match, so an empty list or a miss returns null rather than the last element
	 * scanned.
	 */
	public StoreCategoryModel getStoreCatogoryModel(short key) {
		int size = categoryList.size();
		StoreCategoryModel model = null;
		for (int i = 0; i < size; i++) {
			model = categoryList.get(i);
			if (model.getVisible_id() == key)
				break;
			model = null;
		}
		return model;
	}

	public void setCategoryList(ArrayList<StoreCategoryModel> categoryList) {
		this.categoryList = categoryList;
	}

	public ArrayList<StoreCategoryModel> categoryList = new ArrayList<StoreCategoryModel>(
			15);

}
