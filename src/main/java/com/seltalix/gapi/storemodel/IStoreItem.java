package com.seltalix.gapi.storemodel;

import com.seltalix.gapi.core.GapiStringMap;

/**
 * Item view that may stand for a full model or a proxy. getModel yields the full StoreItemModel,
 * and isModelPresent tells whether it is available.
 */
public interface IStoreItem extends ICommonModel {

	/**
	 * Returns this item buying prices.
	 */
	public GapiStringMap getBuyPrice();

	/**
	 * Returns the category id for this item.
	 */
	public short getCategorVisibleId();

	/**
	 * The category this item belongs to.
	 */
	public abstract StoreCategoryModel getCategory();

	/**
	 * {@inheritDoc}
	 */
	public String getId();

	/**
	 * StoreItemModel returns itself here.
	 */
	public abstract StoreItemModel getModel();

	/**
	 * Returns this item selling prices.
	 */
	public GapiStringMap getSellPrice();

	/**
	 * {@inheritDoc}
	 */
	public short getStoreVisibleId();

	/**
	 * Returns true if the model associated with this proxy is available.
	 */
	public boolean isModelPresent();

	/**
	 * Sets this item buy price accordingly.
	 */
	public void setBuyPrice(GapiStringMap buyPrice);

	public void setCategorVisibleId(short categorVisibleId);

	public abstract void setCategory(StoreCategoryModel category);

	public void setId(String id);

	/**
	 * Sets this item sell price accordingly.
	 */
	public void setSellPrice(GapiStringMap sellPrice);

	public void setStoreVisibleId(short storeVisibleId);
	
	/**
     * Adds a custom attribute to the GAPI Model element
     */
    void addAttribute(String key, String value);
	
}
