/*
 * Builds a store category from a StoreCategoryModel and answers lookups over its items and
 * downloadable resources. The constructor sets store visibility from the "_hidefromstore"
 * attribute, copies remote resources into TRServerItem entries, and takes the name, description
 * and id from the model. The item list comes later through setVirtualItems, and
 * getAvailbleUnitsInStore and findVirtualItemwithPrice need it set first. getServerStoreItem and
 * getServerZipItem search the copied resources by type.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreResourceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VirtualItemCategory {
	private int catId;
	private short order;
	private String name;
	private String description;
	private String thumbnailImage;
	private Boolean isNew;
	private List<VirtualItem> virtualItems;
	private List<TRServerItem> images;
	private boolean displayInStore;
	public VirtualItemCategory(StoreCategoryModel storeCategoryModel) {

		// check if category is hidden category.
		if(storeCategoryModel.getAttribute("_hidefromstore")!=null){
			if(storeCategoryModel.getAttribute("_hidefromstore").equalsIgnoreCase("1")){
				setDisplayInStore(false);
			}
			else{
				setDisplayInStore(true);
			}
		}
		else{
			setDisplayInStore(true);
		}
		// Local categories get no resource list, so images stays null and both resource getters
		// return null.
		if (storeCategoryModel.isLocal() == false) {

			HashMap<String, StoreResourceModel> resources = storeCategoryModel.getResources();
			// HashMap keys come in no set order, so the order of the images list, and thus which
			// match the getters below return first, is not fixed.
			Iterator<String> it = resources.keySet().iterator();

			List<TRServerItem> serverItemList = new ArrayList<TRServerItem>(resources.size());
			while (it.hasNext()) {
				TRServerItem serverItem = new TRServerItem();
				StoreResourceModel srModel = resources.get(it.next());
				serverItem.setName(srModel.getName());
				serverItem.setType(srModel.getType());
				serverItem.setKey(srModel.getId());
				serverItemList.add(serverItem);
			}
			setImages(serverItemList);
		}
		name = storeCategoryModel.getName();
		description = storeCategoryModel.getDescription();
		// The id is the model's visible id.
		catId = storeCategoryModel.getVisible_id();

	}

	private void setImages(List<TRServerItem> serverItemList) {
		images = serverItemList;
	}

	/**
	 * Counts items that are both displayed and supported; an item failing either check is left
	 * out.
	 */
	public int getAvailbleUnitsInStore(){
		int count=0;
		for(int i=0;i<virtualItems.size();i++){
			VirtualItem vItem=virtualItems.get(i);
			if(vItem.isDisplayInStore()&&vItem.isSupported()){
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the index of the first item with this name whose price suits the currency asked for,
	 * or -1. A nonzero coins argument matches items with nonzero coins, and coins of 0 matches
	 * items with nonzero rc. Example: coins 50 against an item with coins 0 and rc 3 skips it,
	 * while coins 0 accepts it.
	 */
	public int findVirtualItemwithPrice(String name,int coins) {
		Boolean flag = false;
		for (int i = 0; i < virtualItems.size(); i++) {
			VirtualItem vItem = virtualItems.get(i);
			flag = false;
			if (vItem.getCoins() != 0 && coins != 0) {
				flag = true;
			} else {
				if (coins == 0 && vItem.getRc() != 0) {
					flag = true;
				}
			}

			if (vItem.getName().equals(name) && flag==true) {
				return i;
			}
		}
		return -1;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public short getOrder() {
		return order;
	}

	public void setOrder(short order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public List<VirtualItem> getVirtualItems() {
		return virtualItems;
	}

	public void setVirtualItems(List<VirtualItem> virtualItems) {
		this.virtualItems = virtualItems;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayInStore(boolean displayInStore) {
		this.displayInStore = displayInStore;
	}

	public boolean isDisplayInStore() {
		return displayInStore;
	}

	public TRServerItem getServerStoreItem() {
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				TRServerItem sItem = images.get(i);
				if (sItem.getType().equals("thumb")) {
					return sItem;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first resource typed "default_zip", "thumb" or "all" in list order, so a thumb
	 * entry can be returned here too.
	 */
	public TRServerItem getServerZipItem() {
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				TRServerItem sItem = images.get(i);
				String type = sItem.getType();
				if (type.equals("default_zip") || type.equals("thumb") || type.equals("all")) {
					return sItem;
				}
			}
		}
		return null;
	}

}
