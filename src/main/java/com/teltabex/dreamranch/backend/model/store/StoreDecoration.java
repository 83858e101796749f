/*
 * Builds a decoration store item from a store model and tags its item type as a decoration. It
 * reads an optional offset position from the x and y attributes, and isSnowLand matches one fixed
 * object id.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import org.cocos2d.types.CGPoint;

public class StoreDecoration extends VirtualItem {

	
	/**
	 * Stays null unless both "_position_x" and "_position_y" are present and non-empty;
	 * setOffsetPosition can replace it later.
	 */
	CGPoint offsetPosition;
	
	public StoreDecoration(IStoreItemModel storeModel) {
		super(storeModel);
		
		if (storeModel.getAttribute("_position_x") != null && 
			!"".equals(storeModel.getAttribute("_position_x"))) 
		{
			if (storeModel.getAttribute("_position_y") != null && 
				!"".equals(storeModel.getAttribute("_position_y"))) 
			{
				// Non-numeric coordinates make Float.parseFloat throw NumberFormatException out of
				// the constructor.
				this.offsetPosition = CGPoint.ccp(Float.parseFloat(storeModel.getAttribute("_position_x")), Float.parseFloat(storeModel.getAttribute("_position_y")));
			}
		}
		
		this.setItemType(KRanchObjectType.kRanchObjectDecoration);
	}
	
	public boolean isSnowLand() {
		return (this.objectId == 991254);
	};
	
	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}

	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}

}
