package com.teltabex.dreamranch.backend.model.virtualitem;

/**
 * Pairs a virtual item with the store and category it is featured under. Only the category name
 * can change after construction.
 */
public class FeaturedItem {
	
	/**
	 * class reference for VirtualItem, Which added as a Featured Item
	 */
	private VirtualItem vi = null;
	/**
	 * Store id of store it belongs to
	 */
	private String storeId = null;
	/**
	 * category id, which contains this item
	 */
	private String catId = null;
	/**
	 * category name
	 */
	private String catName = null;
	/**
	 * construct featured item object
	 * @param vi VirtualItem instance
	 * @param sid store id in string format
	 * @param cid category id in string format
	 * @param cname category name
	 */
	public FeaturedItem(VirtualItem vi, String sid, String cid,String cname) {
		this.vi = vi;
		this.storeId = sid;
		this.catId = cid;
		this.catName = cname;
	}
	/**
	 * get virtual item stored in Featured Item
	 * @return
	 */
	public VirtualItem getVirtualItem(){
		return vi;
	}
	/**
	 * get store id, it belongs to
	 * @return
	 */
	public String getStoreId(){
		return storeId;
	}
	/**
	 * get category id, which contains the virtual item
	 * @return
	 */
	public String getCategoryId(){
		return catId;
	}
	/**
	 * set the category name
	 * @param name category name
	 */
	public void setCatName(String name) {
		this.catName = name;
	}
	/**
	 * @return category name
	 */
	public String getCatName() {
		return catName;
	}
}
