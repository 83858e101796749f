package com.seltalix.gapi.storemodel;

/**
 * Fields shared by categories and items: description, version range, visibility tags, local flag
 * and custom string attributes.
 */
public interface ICommonModel extends IStoreModel
{

	/**
	 * Returns the ActiveBucket of this item.
	 */
	public String getActiveBucket();

	/**
	 * Returns the description of this model, if any.
	 */
	public String getDescription();

	/** {@inheritDoc} */
	public float getVersion_max();

	/**
	 * Returns the minimum version required to use this store item.
	 */
	public float getVersion_min();

	/**
	 * Returns the string containing the list of visible to values.
	 */
	public String getVisibleTo();

	/**
	 * Flag indicating whether this store item is local or remote.
	 */
	public boolean isLocal();

	/**
	 * The factory fills this from the description column of category and item rows.
	 */
	public void setDescription(String description);

	public void setLocal(boolean local);

	/**
	 * The factory reads this as a float from the row.
	 */
	public void setVersion_min(float version_min);

	/**
	 * Set the visible to values for this store item.
	 */
	public void setVisibleTo(String visibleTo);
	
	/**
	 * Adds a custom attribute to the GAPI Model element
	 */
    void addAttribute(String key, String value);
    
    /**
     * Retrieves a custom attribute, given the specified name, if any is present.  
     */
    String getAttribute(String key);
}
