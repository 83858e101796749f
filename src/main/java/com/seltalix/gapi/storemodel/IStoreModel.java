package com.seltalix.gapi.storemodel;

import java.util.HashMap;
import java.util.Set;

/**
 * This interface defines the basic blocks of a successful Store model
 * implementation. This is supposed to be completely independent from any GAPI
 * implementation mechanism and constraint, providing a comprehensive
 * storyboarding of the store entity from a logical perspective:
 * 
 * <ul>
 * <li> A group of categories with no relashionship among them</li>
 * <li> Each category contains 0-N Store items</li>
 * <li> Every category contains 1 thumbnail of category </li>
 * </ul>
 * 
 */
public interface IStoreModel {

	/**
	 * Returns the active_bucket
	 */
	public String getActive_bucket();

	/**
	 * Returns a JSON string containing a list of devices.
	 */
	public String getDevices();

	/**
	 * Returns the identifier of this model item.
	 */
	public String getId();
	
	/**
	 * Returns the display name of this model item.
	 */
	public String getName();

	/**
	 * Returns the display position of this model item.
	 */
	public int getPosition();

	/**
	 * Returns the resource identified by the passed tag.
	 */
	public StoreResourceModel getResourceForType(String tag);

	/**
	 * Returns all the {@link StoreResourceModel} instances associated with this
	 * model item.
	 */
	public HashMap<String, StoreResourceModel> getResources();

	/**
	 * Returns the set of keys in the resource hashmap for this object, if any.
	 */
	public Set<String> getResourcesKeys();

	/**
	 * Returns the max version supported by the game. When set to 0, no version
	 * is supported.
	 */
	public float getVersion_max();

	/**
	 * Returns the visible id.
	 */
	public short getVisible_id();

	/**
	 * Returns whether this model item is active or not.
	 */
	public boolean isActive();

	/**
	 * Set the devices that support this model.
	 */
	public void setDevices(String devices);

	/**
	 * Set the model item identifier that supports this model.
	 */
	public void setId(String id);

	/**
	 * Activates/Deactivates this model item.
	 */
	public void setActive(boolean active);

	/**
	 * Set the display name that supports this model.
	 */
	public void setName(String name);

	/**
	 * Set the model display position that supports this model.
	 */
	public void setPosition(int position);

	/**
	 * Set the model resources that supports this model.
	 */
	public void setResources(HashMap<String, StoreResourceModel> resources);

	/**
	 * Sets the active bucket for an item.
	 */
	public void setActive_bucket(String activeBucket);

	/**
	 * Sets the max version supported for this model.
	 */
	public void setVersion_max(float version_max);

	/**
	 * Sets the visible id for this model.
	 */
	public void setVisible_id(String visibleId);

}
