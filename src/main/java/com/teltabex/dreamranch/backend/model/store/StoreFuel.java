/*
 * Builds a fuel store item from a store model, reading an optional offset position and a fuel
 * quantity from "_fuel_quantity", then tagging the item type as fuel.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import org.cocos2d.types.CGPoint;

public class StoreFuel extends VirtualItem {

	/**
	 * Null unless both position attributes are present and non-empty.
	 */
	private CGPoint offsetPosition;
	private int fuelAmount;
	
	public StoreFuel(IStoreItemModel storeModel) {
		super(storeModel);
		
		if (storeModel.getAttribute("_position_x") != null && 
			!"".equals(storeModel.getAttribute("_position_x"))) 
		{
			if (storeModel.getAttribute("_position_y") != null && 
				!"".equals(storeModel.getAttribute("_position_y"))) 
			{
				this.setOffsetPosition(CGPoint.ccp(Float.parseFloat(storeModel.getAttribute("_position_x")), Float.parseFloat(storeModel.getAttribute("_position_y"))));
			}
		}
		
		if (storeModel.getAttribute("_fuel_quantity") != null && 
			!"".equals(storeModel.getAttribute("_fuel_quantity")))
		{
			if (storeModel.getAttribute("_fuel_quantity") != null && 
				!"".equals(storeModel.getAttribute("_fuel_quantity"))) 
				
			{
				// Parsed only when "_fuel_quantity" is present and non-empty; otherwise fuelAmount
				// stays 0. A non-numeric value throws NumberFormatException out of the
				// constructor.
				this.setFuelAmount(Integer.parseInt(storeModel.getAttribute("_fuel_quantity")));
			}
		}
		
		this.setItemType(KRanchObjectType.kRanchObjectFuel);
	}
	
	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}


	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}

	public void setFuelAmount(int fuelAmount) {
		this.fuelAmount = fuelAmount;
	}

	public int getFuelAmount() {
		return fuelAmount;
	}

}
