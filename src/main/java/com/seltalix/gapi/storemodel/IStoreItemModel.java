package com.seltalix.gapi.storemodel;

import com.seltalix.gapi.core.GapiStringMap;

/**
 * Proxy-aware version of {@link IStoreItem}.
 */
public interface IStoreItemModel extends ICommonModel
{

    /**
     * Returns this item buying prices.
     */
    public GapiStringMap getBuyPrice();

    /**
     * The factory passes column 1 of the item row, narrowed to short. StoreItemModel instead reads
     * the value from its category, so the category must be assigned before this is called.
     */
    public short getCategorVisibleId();

    /**
     * Null until setCategory is called. Getters derived from the category depend on it being set.
     */
    public StoreCategoryModel getCategory();
    
    /**
     * Get the limit start time 
     * @return
     */
    public String getLimitStartTime();
    
    /**
     * Get the limit type for item eg: free, bonus
     * @return
     */
    public String getLimitType();
    
    /**
     * Get the total number of hours for which the offer is valid 
     */
    public String getLimitNoOfHours();
    
    /**
     * Get the status of the new marker for an item
     * @return
     */
    public boolean getIsNew();

    /**
     * {@inheritDoc}
     */
    public String getId();

    /**
     * Returns the backing full model. StoreItemModel returns itself.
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
    
   

    /**
     * Set the category visible ID.
     * @param categorVisibleId
     */
    public void setCategorVisibleId(short categorVisibleId);

    /**
     * Sets the store item category for this instance accordingly.
     */
    public abstract void setCategory(StoreCategoryModel category);
    
    /**
     * Set the is new tag in a store item model
     * @param check
     */
    public void setIsNew(boolean check);

    /**
     * {@inheritDoc}
     */
    public void setId(String id);

    /**
     * Sets this item sell price accordingly.
     */
    public void setSellPrice(GapiStringMap sellPrice);

    /**
     * StoreItemModel derives the store visible id from category.store, so both links must be set
     * before reading it.
     */
    public void setStoreVisibleId(short storeVisibleId);
    
    /**
     * Adds a custom attribute to the GAPI Model element
     */
    void addAttribute(String key, String value);
    
    /**
     * Retrieves a custom attribute, given the specified name, if any is present.  
     */
    String getAttribute(String key);
    
    /**
     * Sets the limit type for item eg: free, bonus
     * @param limit
     */
    public void setLimitType(String limit);
    
    /**
     * Sets the limit start time 
     * @param startTime
     */
    public void setLimitStartTime(String startTime);
    
    /**
     * Sets the total number of hours for which the offer is valid
     * @param hours
     */
    public void setLimitNoOfHours(String hours);
}
