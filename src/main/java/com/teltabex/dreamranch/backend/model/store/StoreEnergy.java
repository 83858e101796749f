/*
 * Builds an energy store item from a store model, reading an optional offset position and an
 * energy amount, then tags the item type. The amount comes from the "_energyrequired" attribute,
 * the same key crops read for their energy cost.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import org.cocos2d.types.CGPoint;

public class StoreEnergy extends VirtualItem {
	
	/**
	 * Remains null unless both "_position_x" and "_position_y" are present and non-empty.
	 */
	private CGPoint offsetPosition;
	private int energyAmount;
	
	public StoreEnergy(IStoreItemModel storeModel) {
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
		
		if (storeModel.getAttribute("_energyrequired") != null && 
			!"".equals(storeModel.getAttribute("_energyrequired"))) 
			
		{
			// An absent or empty attribute leaves energyAmount at 0; a non-numeric one throws
			// NumberFormatException from Integer.parseInt.
			this.setEnergyAmount(Integer.parseInt(storeModel.getAttribute("_energyrequired")));
		}
		
		
		
		setItemType(KRanchObjectType.kRanchObjectEnergy);
	}
	
	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}

	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}
	
	public int getEnergyAmount() {
		return energyAmount;
	}

	public void setEnergyAmount(int energyAmount) {
		this.energyAmount = energyAmount;
	}

}
