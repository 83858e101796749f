package com.seltalix.gapi.storemodel;

import java.util.HashMap;
import java.util.Set;

/**
 * Base holder for store, category and item models. The resources map is created lazily by
 * getResources. The other resource getters return null until it exists.
 */
public class AbstractStoreModel implements IStoreModel {

	/** Hash table containing all the {@link StoreResourceModel} supported. */
	private HashMap<String, StoreResourceModel> resources = null;

	/**
	 * List containing all the devices associated with this game.
	 */
	private String devices = null;

	/**
	 * Unique identifier of this model.
	 */
	private String id = "";

	/**
	 * Name shown on GUI.
	 */
	private String name = "";

	/**
	 * Unique visible id for this model.
	 */
	protected String visible_id = "";

	/**
	 * flag that demotes if this model is active or not.
	 */
	protected boolean active = false;

	/**
	 * Model display position.
	 */
	protected int position = -1;

	/**
	 * Maximum game version supported by this model.
	 */
	protected float version_max = 0;

	public transient String preTagName = "";

	/**
	 * The bucket in which this item has been put.
	 */

	protected String active_bucket = "";

	/**
	 * Default constructor
	 */
	public AbstractStoreModel() {
		this.id = "";
		this.name = "";
		this.visible_id = "";
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getDevices()
	 */
	public String getDevices() {
		// devices is already a String, so this returns the same value, or null.
		return this.devices != null ? this.devices.toString() : null;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getId()
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getName()
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getPosition()
	 */
	public int getPosition() {
		return this.position;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getResourceForType(java.lang.String)
	 */
	public StoreResourceModel getResourceForType(String type) {
		// Returns null when no map exists yet or the type has no entry.
		return this.resources != null ? this.resources.get(type) : null;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getResources()
	 */
	public HashMap<String, StoreResourceModel> getResources() {
		if (this.resources == null) {
			// Created on first access so callers can put into it directly. The initial capacity is
			// 15.
			this.resources = new HashMap<String, StoreResourceModel>(15);
		}
		return this.resources;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getResourcesKeys()
	 */
	public Set<String> getResourcesKeys() {
		// Returns null, not an empty set, until the map exists.
		return this.resources != null ? this.resources.keySet() : null;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getVersion_max()
	 */
	public float getVersion_max() {
		return version_max;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getVisible_id()
	 */
	public short getVisible_id() {
		// visible_id is kept as text and parsed on every call. It throws NumberFormatException
		// unless the text is a whole number from -32768 to 32767; "40000", for example, fails.
		return Short.parseShort(visible_id);
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#isActive()
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setActive(boolean)
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setDevices(java.lang.String)
	 */
	public void setDevices(String devices) {
		this.devices = devices;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setPosition(int)
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setResources(java.util.
	 *      HashMap)
	 */
	public void setResources(HashMap<String, StoreResourceModel> resources) {
		// Keeps the given reference. A null here makes the next getResources call create a fresh
		// map.
		this.resources = resources;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setVersion_max(float)
	 */
	public void setVersion_max(float versionMax) {
		this.version_max = versionMax;
	}

	/**
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setVisible_id(java.lang.
	 *      String)
	 */
	public void setVisible_id(String visibleId) {
		this.visible_id = visibleId;
	}

	/**
	 * 
	 * @see com.seltalix.gapi.storemodel.IStoreModel#getActive_bucket()
	 */
	public String getActive_bucket() {
		return this.active_bucket;
	}

	/**
	 * 
	 * @see com.seltalix.gapi.storemodel.IStoreModel#setActive_bucket(java.lang
	 *      .String)
	 */
	public void setActive_bucket(String active_bucket) {
		this.active_bucket = active_bucket;

	}

}
