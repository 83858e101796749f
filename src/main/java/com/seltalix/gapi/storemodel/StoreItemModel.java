/*
 * Fully loaded store item that adds buy and sell prices, an owning category and limit-offer
 * strings to the common model fields. Category and store visible ids are not stored here but read
 * through the category and its store, so setCategory must run before either getter. getModel
 * returns the instance itself and isModelPresent always answers true.
 */
package com.seltalix.gapi.storemodel;

import com.seltalix.gapi.core.GapiStringMap;

public class StoreItemModel extends StoreCommonModel implements IStoreItemModel
{

    private GapiStringMap buyPrice = null;

    private GapiStringMap sellPrice = null;

    private StoreCategoryModel category = null;

    private String limitType = null;
    
    private String limitstartTime = null;
    
    /**
     * Hours are kept as text, and the factory fills this from an integer column through
     * Integer.toString, so 0 arrives as "0".
     */
    private String limitTotalHours = null;

    public StoreItemModel()
    {
    }

    public GapiStringMap getBuyPrice()
    {
        return buyPrice;
    }

    /**
     * Parses the category's visible_id string into a short, so a null category or a non-numeric id
     * throws.
     */
    public short getCategorVisibleId()
    {
        return category.getVisible_id();
    }

    public StoreCategoryModel getCategory()
    {
        return category;
    }

    public StoreItemModel getModel()
    {
        return this;
    }

    public GapiStringMap getSellPrice()
    {
        return sellPrice;
    }

    /**
     * Follows category and then its public store field, so both must be non-null.
     */
    public short getStoreVisibleId()
    {
        return category.store.getVisible_id();
    }

    public boolean isModelPresent()
    {
        return true;
    }

    public void setBuyPrice(GapiStringMap buyPrice)
    {
        this.buyPrice = buyPrice;
    }

    /**
     * The argument is not kept, because the value is read from the category instead.
     */
    public void setCategorVisibleId(short categorVisibleId)
    {

    }

    public void setCategory(StoreCategoryModel category)
    {
        this.category = category;
    }

    public void setSellPrice(GapiStringMap sellPrice)
    {
        this.sellPrice = sellPrice;
    }

    public void setStoreVisibleId(short storeVisibleId)
    {

    }
    
    public String getActive_bucket()
    {
        return this.active_bucket;
    }

 
    public void setActive_bucket(String active_bucket)
    {
        this.active_bucket=active_bucket;
        
    }

    /**
     * {@inheritDoc}
     */
    public void setLimitType(String limit)
    {
        this.limitType = limit;    
    }

    /**
     * {@inheritDoc}
     */
    public void setLimitStartTime(String startTime)
    {
        this.limitstartTime = startTime;
    }

    /**
     * {@inheritDoc}
     */
    public void setLimitNoOfHours(String hours)
    {
        this.limitTotalHours = hours;
    }

    /**
     * {@inheritDoc}
     */
    public String getLimitType()
    {
         return this.limitType;
    }

    /**
     * {@inheritDoc}
     */
    public String getLimitStartTime()
    {
        return this.limitstartTime;
    }

    /**
     * {@inheritDoc}
     */
    public String getLimitNoOfHours()
    {
        return this.limitTotalHours;
    }

    
}
