/*
 * Wraps another IStoreItemModel to add in-app currency pricing. The constructor reads bonus points
 * from the _rewardsalepoints attribute, fixes the wrapped item's active bucket, and caches a float
 * buy price and, for non-default buckets, a float sale price taken from the item's buy price map.
 * All other IStoreItemModel methods forward to the wrapped item, so changes made through this
 * object land on it. The cached floats are computed once and are not refreshed when the wrapped
 * item's prices or bucket change later.
 */
package com.seltalix.gapi.modules.inapp;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GapiStringMap;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreItemModel;
import com.seltalix.gapi.storemodel.StoreResourceModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Set;

/*
 * Extends store item so that bonus and sale points are also added .This is a
 * wrapped object to provide support of in-app currency in the games
 */
public class CurrencyVirtualItem implements IStoreItemModel {

	private IStoreItemModel vi;
	private int bonusPoints;
	private float salePrice;
	private float buyPrice;

	public CurrencyVirtualItem(IStoreItemModel vi) {
		this.vi = vi;
		// A missing or empty attribute leaves bonusPoints at 0; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		String str = vi.getAttribute("_rewardsalepoints");
		if (str != null && str.length() > 0) {
			setBonusPoints(Integer.parseInt(vi
					.getAttribute("_rewardsalepoints")));
		}

		String currentBucket = vi.getActiveBucket();

		// An empty bucket is replaced by "default" and written back to the wrapped item, so the
		// item and this wrapper report the same bucket from here on.
		if (currentBucket.equals(""))
			currentBucket = "default";

		vi.setActive_bucket(currentBucket);

		// This call resolves to the GapiStringMap overload, which only passes the item's own price
		// map back to it; the float price is set on the next line.
		this.setBuyPrice(vi.getBuyPrice());

		// Price keys are bucket + "_inapp", so a "default" bucket reads the "default_inapp" entry.
		this.setBuyPrice(vi.getBuyPrice().getFloatValue(
				currentBucket + "_inapp"));

		// Only non-default buckets get a sale price, e.g. bucket "summer" reads "summer_inapp";
		// for "default", salePrice stays 0 and isSale returns false.
		if (!vi.getActive_bucket().equalsIgnoreCase("default"))
			this.setSalePrice(vi.getBuyPrice().getFloatValue(
					vi.getActive_bucket() + "_inapp"));

	}

	public int getBonusPoints() {
		return bonusPoints;
	}

	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}

	public float getSalePrice() {
		return salePrice;
	}

	
	public boolean isBonus() {
		if (bonusPoints > 0)
			return true;
		else
			return false;
	}

	
	public boolean isSale() {
		if (salePrice > 0)
			return true;
		else
			return false;
	}

	public void setSalePrice(float salePrice) {
		try {
			// Rounds to at most two decimals and parses the result back to a float, e.g. 2.349
			// becomes "2.35" and 5.0 becomes "5". DecimalFormat follows the default locale, so a
			// comma separator makes parseFloat throw, and the unrounded value is kept instead.
			DecimalFormat df = new DecimalFormat("#.##");
			this.salePrice = Float.parseFloat(df.format(salePrice));
		} catch (NumberFormatException e) {
			this.salePrice = salePrice;
		}

	}

	public void setBuyPrice(float buyPrice) {
		this.buyPrice = buyPrice;
	}

	public float getBuyPriceInFloat() {
		return this.buyPrice;
	}

	// ---------------------
	// Pass Through methods
	// ---------------------

	public String getActiveBucket() {
		// Gives the same result as getActive_bucket; both read the wrapped item.
		return vi.getActive_bucket();
	}

	public String getDescription() {
		if (GameContext.sharedGameContext().getBuildType() == GameContext.BuildType.LIVE) {
			// In LIVE builds the bucket is appended unless the description already contains it,
			// e.g. "gems" in bucket "default" becomes "gems_default"; other builds return the
			// description unchanged.
			if (!vi.getDescription().contains(getActive_bucket()))
				return vi.getDescription() + "_" + getActive_bucket();
			else
				return vi.getDescription();
		} else {
			return vi.getDescription();

		}
	}

	public float getVersion_max() {
		return vi.getVersion_max();
	}

	public float getVersion_min() {
		return vi.getVersion_min();
	}

	public String getVisibleTo() {
		return vi.getVisibleTo();
	}

	public boolean isLocal() {
		return vi.isLocal();
	}

	public void setDescription(String description) {
		vi.setDescription(description);
	}

	public void setLocal(boolean local) {
		vi.setLocal(local);
	}

	public void setVersion_min(float version_min) {
		vi.setVersion_min(version_min);
	}

	public void setVisibleTo(String visibleTo) {
		vi.setVisibleTo(visibleTo);
	}

	public String getDevices() {
		return vi.getDevices();
	}

	public String getName() {
		return vi.getName();
	}

	public int getPosition() {
		return vi.getPosition();
	}

	public StoreResourceModel getResourceForType(String appType) {
		return vi.getResourceForType(appType);
	}

	public HashMap<String, StoreResourceModel> getResources() {
		return vi.getResources();
	}

	public Set<String> getResourcesKeys() {
		return vi.getResourcesKeys();
	}

	public short getVisible_id() {
		return vi.getVisible_id();
	}

	public boolean isActive() {
		return vi.isActive();
	}

	public void setActive(boolean active) {
		vi.setActive(active);
	}

	public void setDevices(String devices) {
		vi.setDevices(devices);
	}

	public void setName(String name) {
		vi.setName(name);
	}

	public void setPosition(int position) {
		vi.setPosition(position);
	}

	public void setResources(HashMap<String, StoreResourceModel> resources) {
		vi.setResources(resources);
	}

	public void setVersion_max(float version_max) {
		vi.setVersion_max(version_max);
	}

	public void setVisible_id(String visible_id) {
		vi.setVisible_id(visible_id);
	}

	public String getActive_bucket() {
		return vi.getActive_bucket();
	}

	/**
	 * Changing the bucket here does not recompute the cached buyPrice or salePrice.
	 */
	public void setActive_bucket(String active_bucket) {
		vi.setActive_bucket(active_bucket);
	}

	public void addAttribute(String attribute, String attValue) {
		vi.addAttribute(attribute, attValue);
	}

	public String getAttribute(String attribute) {
		return vi.getAttribute(attribute);
	}

	public GapiStringMap getBuyPrice() {
		return vi.getBuyPrice();
	}

	public short getCategorVisibleId() {
		return vi.getCategorVisibleId();
	}

	public StoreCategoryModel getCategory() {
		return vi.getCategory();
	}

	public String getId() {
		return vi.getId();
	}

	public StoreItemModel getModel() {
		return vi.getModel();
	}

	public GapiStringMap getSellPrice() {
		return vi.getSellPrice();
	}

	public short getStoreVisibleId() {
		return vi.getStoreVisibleId();
	}

	public boolean isModelPresent() {
		return vi.isModelPresent();
	}

	/**
	 * Replaces only the wrapped item's price map; the cached float buyPrice and salePrice keep the
	 * values read in the constructor.
	 */
	public void setBuyPrice(GapiStringMap buy_price) {
		vi.setBuyPrice(buy_price);
	}

	public void setCategorVisibleId(short categorVisibleId) {
		vi.setCategorVisibleId(categorVisibleId);
	}

	public void setCategory(StoreCategoryModel category) {
		vi.setCategory(category);
	}

	public void setId(String id) {
		vi.setId(id);
	}

	public void setSellPrice(GapiStringMap sell_price) {
		vi.setSellPrice(sell_price);
	}

	public void setStoreVisibleId(short storeVisibleId) {
		vi.setStoreVisibleId(storeVisibleId);
	}

	public void setIsNew(boolean isNew) {
		vi.setIsNew(isNew);
	}

	public boolean getIsNew() {
		return vi.getIsNew();
	}

	public void setLimitType(String limitType) {
		vi.setLimitType(limitType);
	}

	public void setLimitStartTime(String limitStartTime) {
		vi.setLimitStartTime(limitStartTime);
	}

	public void setLimitNoOfHours(String limitNoOfHrs) {
		vi.setLimitNoOfHours(limitNoOfHrs);
	}

	public String getLimitType() {
		return vi.getLimitType();
	}

	public String getLimitStartTime() {
		return vi.getLimitStartTime();
	}

	public String getLimitNoOfHours() {
		return vi.getLimitNoOfHours();
	}

}
