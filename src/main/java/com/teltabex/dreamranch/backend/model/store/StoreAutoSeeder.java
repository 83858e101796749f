/*
 * Builds an auto-seeder store item from a store model. It reads optional attributes for an offset
 * position, the seeder dimension, the starting fuel and the fuel consumption, then tags the item
 * kRanchObjectAutoSeeder. Each attribute is parsed only when it is present and non-empty; when one
 * is absent, offsetPosition stays null or the matching int field stays 0.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import org.cocos2d.types.CGPoint;

public class StoreAutoSeeder extends VirtualItem {
	/**
	 * Null unless both coordinate attributes were given to the constructor or setOffsetPosition
	 * was called.
	 */
	private CGPoint offsetPosition;
	private int seederDimension;
	private int startingFuel;
	private int fuelConsumption;

	public StoreAutoSeeder(IStoreItemModel storeModel) {
		super(storeModel);
		// Both _position_x and _position_y must be present and non-empty; if either is missing, no
		// offset is set even when the other one exists.
		if (storeModel.getAttribute("_position_x") != null
				&& !"".equals(storeModel.getAttribute("_position_x"))
				&& storeModel.getAttribute("_position_y") != null
				&& !"".equals(storeModel.getAttribute("_position_y"))) {
			this.offsetPosition = CGPoint.ccp((float) Float
					.parseFloat(storeModel.getAttribute("_position_x")),
					(float) Float.parseFloat(storeModel
							.getAttribute("_position_y")));
		}
		if (storeModel.getAttribute("_seederdimension") != null && !"".equals(storeModel.getAttribute("_seederdimension")) &&
				storeModel.getAttribute("_seederdimension") != null && !"".equals(storeModel.getAttribute("_seederdimension"))) {
			// Integer.parseInt throws NumberFormatException on text that is not a whole number,
			// such as "3.5", and that ends construction; the same holds for the fuel attributes
			// below.
			int dimension = Integer.parseInt(storeModel.getAttribute("_seederdimension"));
			this.setSeederDimension(dimension);
		}
		
		if (storeModel.getAttribute("_starting_fuel") != null && !"".equals(storeModel.getAttribute("_starting_fuel")) && 
				storeModel.getAttribute("_starting_fuel") != null && !"".equals(storeModel.getAttribute("_starting_fuel"))) {
			int startingFuel = Integer.parseInt(storeModel.getAttribute("_starting_fuel"));
			this.setStartingFuel(startingFuel);
		}
		
		if (storeModel.getAttribute("_fuel_consumption") != null && !"".equals(storeModel.getAttribute("_fuel_consumption")) && 
				storeModel.getAttribute("_fuel_consumption") != null && !"".equals(storeModel.getAttribute("_fuel_consumption"))) {
			int fuelConsuption = Integer.parseInt(storeModel.getAttribute("_fuel_consumption"));
			this.setFuelConsumption(fuelConsuption);
		}

		// The item type is set after the attributes, so it is applied even when none of them were
		// present.
		setItemType(KRanchObjectType.kRanchObjectAutoSeeder);

	}

	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}

	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}

	public void setSeederDimension(int seederDimension) {
		this.seederDimension = seederDimension;
	}

	public int getSeederDimension() {
		return seederDimension;
	}

	public void setStartingFuel(int startingFuel) {
		this.startingFuel = startingFuel;
	}

	public int getStartingFuel() {
		return startingFuel;
	}
	public void setFuelConsumption(int fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}
	public int getFuelConsumption() {
		return fuelConsumption;
	}

}
