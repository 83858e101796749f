package com.seltalix.gapi.storemodel;

import com.seltalix.gapi.core.GapiStringMap;
import com.seltalix.gapi.modules.gameloader.StoreDatabaseManager;

import java.util.HashMap;
import java.util.Set;

public class StoreItemProxy implements IStoreItemModel {
	private String id = "";
	private short visible_id = 0;
	/**
	 * Cached full model: null until getModel loads it or setModel injects it. Every delegating
	 * getter and model setter depends on whether this is null.
	 */
	private StoreItemModel model = null;
	private StoreCategoryModel category = null;
	private boolean isNew = false;
	
	@Override
	public void addAttribute(String attributeName, String attributeValue) {
		
	}

	@Override
	public String getActiveBucket() {
		return this.getModel().getActiveBucket();
	}

	@Override
	public String getAttribute(String attributeName) {
		return null;
	}

	@Override
	public GapiStringMap getBuyPrice() {
		return this.getModel().getBuyPrice();
	}

	@Override
	public short getCategorVisibleId() {
		return this.getModel().getCategorVisibleId();
	}

	@Override
	public StoreCategoryModel getCategory() {
		return this.getModel().getCategory();
	}

	@Override
	public String getDescription() {
		return this.getModel().getDescription();
	}

	@Override
	public String getDevices() {
		return this.getModel().getDevices();
	}

	/**
	 * Returns the proxy's own id without touching the database.
	 */
	@Override
	public String getId() {
		return this.id;
	}

	/**
	 * Loads on first use only. The file name is the category's store name plus ".db", and the id
	 * is parsed as a short, so "42" fetches item 42. A non-numeric id or one above 32767 throws
	 * NumberFormatException, and a null category throws NullPointerException. If the fetch yields
	 * null, the field stays null and the next call tries again with a new StoreDatabaseManager.
	 */
	@Override
	public StoreItemModel getModel() {
		if (this.model == null) {
			StoreDatabaseManager databaseManager = new StoreDatabaseManager(
					category.getStoreName() + ".db");
			this.model = (StoreItemModel) databaseManager
					.fetchStoreItemModel(this.category,
							Short.parseShort(this.id));
		}
		return this.model;
	}

	@Override
	public String getName() {
		return this.getModel().getName();
	}

	@Override
	public int getPosition() {
		return this.getModel().getPosition();
	}

	@Override
	public StoreResourceModel getResourceForType(String type) {
		return this.getModel().getResourceForType(type);
	}

	@Override
	public HashMap<String, StoreResourceModel> getResources() {
		return this.getModel().getResources();
	}

	@Override
	public Set<String> getResourcesKeys() {
		return this.getModel().getResourcesKeys();
	}

	@Override
	public GapiStringMap getSellPrice() {
		return this.getModel().getSellPrice();
	}

	@Override
	public short getStoreVisibleId() {
		return this.getModel().getStoreVisibleId();
	}

	@Override
	public float getVersion_max() {
		return this.getModel().getVersion_max();
	}

	@Override
	public float getVersion_min() {
		return this.getModel().getVersion_min();
	}

	/**
	 * Returns the proxy's own short visible_id, not the model's store visible id, and never
	 * triggers a load.
	 */
	@Override
	public short getVisible_id() {
		return this.visible_id;
	}

	@Override
	public String getVisibleTo() {
		return this.getModel().getVisibleTo();
	}

	@Override
	public boolean isActive() {
		return this.getModel().isActive();
	}

	@Override
	public boolean isLocal() {
		return this.getModel().isLocal();
	}

	/**
	 * Reports whether the model has already been loaded, without causing a load as getModel would.
	 */
	@Override
	public boolean isModelPresent(){
		return (this.model!=null);
	}
	
	@Override
	public void setActive(boolean active) {
		// Only the loaded model is written to. With model null the value is discarded, and a later
		// load reads fresh values from the database instead.
		if (this.model != null)
			this.model.setActive(active);
	}

	@Override
	public void setBuyPrice(GapiStringMap buyPrice) {
		if (this.model != null)
			this.model.setBuyPrice(buyPrice);
	}

	@Override
	public void setCategorVisibleId(short categorVisibleId) {
		if (this.model != null)
			this.model.setCategorVisibleId(categorVisibleId);
	}

	@Override
	public void setCategory(StoreCategoryModel categoryModel) {
		this.category = categoryModel;
	}

	@Override
	public void setDescription(String description) {
		if (this.model != null)
			this.model.setDescription(description);
	}

	@Override
	public void setDevices(String devices) {
		if (this.model != null)
			this.model.setDevices(devices);
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setLocal(boolean local) {
		if (this.model != null)
			this.model.setLocal(local);
	}

	/**
	 * Injecting a model here skips the database load in getModel.
	 */
	public void setModel(StoreItemModel model) {
		this.model = model;
	}

	@Override
	public void setName(String name) {
		if (this.model != null)
			this.model.setName(name);
	}

	@Override
	public void setPosition(int position) {
		if (this.model != null)
			this.model.setPosition(position);
	}

	@Override
	public void setResources(HashMap<String, StoreResourceModel> map) {
		if (this.model != null)
			this.model.setResources(map);
	}

	@Override
	public void setSellPrice(GapiStringMap sellPrice) {
		if (this.model != null)
			this.model.setSellPrice(sellPrice);
	}

	@Override
	public void setStoreVisibleId(short visible_id) {
		if (this.model != null)
			this.model.setStoreVisibleId(visible_id);
	}

	@Override
	public void setVersion_max(float version_max) {
		if (this.model != null)
			this.model.setVersion_max(version_max);
	}

	@Override
	public void setVersion_min(float version_min) {
		if (this.model != null)
			this.model.setVersion_min(version_min);
	}

	@Override
	public void setVisible_id(String visible_id) {
		// A null or empty string leaves the previous value in place. "7" stores 7, and a
		// non-numeric value throws NumberFormatException.
		if (visible_id != null && !visible_id.equals(""))
			this.visible_id = Short.parseShort(visible_id);
	}

	@Override
	public void setVisibleTo(String visibleTo) {
		if (this.model != null)
			this.model.setVisibleTo(visibleTo);
	}

	/**
	 * Unlike getActiveBucket, this does not consult the model and always returns null.
	 */
	@Override
	public String getActive_bucket() {
		return null;
	}

	@Override
	public void setActive_bucket(String active_bucket) {
		
	}

	/**
	 * The new flag lives only on the proxy, so it survives without a loaded model and is not
	 * copied into it.
	 */
	@Override
	public void setIsNew(boolean check) {
		isNew = check;
		
	}

    @Override
	public boolean getIsNew(){
    	return isNew;
    	
    }

	@Override
	public void setLimitType(String limitType) {
		
	}

	@Override
	public void setLimitStartTime(String startTime) {
		
	}

	@Override
	public void setLimitNoOfHours(String hours) {
		
	}

	@Override
	public String getLimitType() {
		return null;
	}

	@Override
	public String getLimitStartTime() {
		return null;
	}

	@Override
	public String getLimitNoOfHours() {
		return null;
	}

	
}
