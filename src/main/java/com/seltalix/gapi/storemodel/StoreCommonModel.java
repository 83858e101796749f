package com.seltalix.gapi.storemodel;

import java.util.HashMap;

/**
 * Shared implementation of ICommonModel. Custom attributes are kept in a HashMap keyed by name.
 */
public class StoreCommonModel extends AbstractStoreModel implements ICommonModel
{
    /**
     * Takes the value "1" for local items. {@link #local} controls whether this
     * item is local (1) or not (0).
     */
    private boolean local = false;

    /**
     * It contains tags related to items. Using these tags the items will be
     * filtered automatically.
     * 
     * 
     */
    public String visibleTo = "";

    /**
     * This field contains an optional description for this model item.
     */
    private String description = "";

    /**
     * The minimum version of the GAPI storage format supported by the game. If
     * equals to 0, no restriction applies.
     */
    private float version_min = 0;

    /**
     * Set by the factory from the is-new column, where only 1 counts as true.
     */
    public boolean isNew = false;

    protected HashMap<String, String> attributeMap = new HashMap<String, String>();

    public StoreCommonModel()
    {
    }

    /**
     * {@inheritDoc}
     */
    public String getActiveBucket()
    {
        // Reads the same field as getActive_bucket.
        return this.active_bucket;
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the field inherited from AbstractStoreModel.
     */
    public float getVersion_max()
    {
        return version_max;
    }

    /**
     * {@inheritDoc}
     */
    public float getVersion_min()
    {
        return version_min;
    }

    /**
     * {@inheritDoc}
     */
    public String getVisibleTo()
    {
        return visibleTo;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLocal()
    {
        return this.local;
    }

    /** {@inheritDoc} */
    public void setDescription(String description)
    {
        this.description = description;

    }

    /** {@inheritDoc} */
    public void setLocal(boolean local)
    {
        this.local = local;
    }

    /** {@inheritDoc} */
    public void setVersion_min(float version_min)
    {
        this.version_min = version_min;
    }

    /** {@inheritDoc} */
    public void setVisibleTo(String visibleTo)
    {

        this.visibleTo = visibleTo;
    }

    /**
     * Set the new marker for the current model.
     */
    public void setIsNew(boolean check)
    {
        isNew = check;
    }

    /**
     * definse whether the model is new or not
     */
    public boolean getIsNew()
    {
        return isNew;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAttribute(String key, String value)
    {
        // Adding an existing key replaces its value. HashMap accepts null keys and values.
        this.attributeMap.put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    public String getAttribute(String key)
    {
        // Returns null when no attribute with this key exists.
        return attributeMap.get(key);
    }

}
