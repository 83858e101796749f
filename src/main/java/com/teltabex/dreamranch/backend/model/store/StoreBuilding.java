/*
 * Builds a building store item from a store model. It reads an optional offset position from
 * _position_x and _position_y and an optional growth percentage, then tags the item
 * kRanchObjectBuilding.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import org.cocos2d.types.CGPoint;

public class StoreBuilding extends VirtualItem {
	private int growthPercentage;
	private CGPoint offsetPosition;

	public StoreBuilding(IStoreItemModel storeModel) {
		super(storeModel);
		// The offset is set only when both coordinates are present and non-empty; otherwise it
		// stays null.
		if (storeModel.getAttribute("_position_x") != null
				&& !"".equals(storeModel.getAttribute("_position_x"))
				&& storeModel.getAttribute("_position_y") != null
				&& !"".equals(storeModel.getAttribute("_position_y"))) {
			this.offsetPosition = CGPoint.ccp((float) Float
					.parseFloat(storeModel.getAttribute("_position_x")),
					(float) Float.parseFloat(storeModel
							.getAttribute("_position_y")));
		}
		// A missing or empty _growthpercentage leaves growthPercentage at 0, while a non-numeric
		// value makes the constructor throw NumberFormatException.
		String growthPercantage = storeModel.getAttribute("_growthpercentage");
		if (growthPercantage != null && !growthPercantage.equals("")) {
			setGrowthPercentage(Integer.parseInt(growthPercantage));
		}
		setItemType(KRanchObjectType.kRanchObjectBuilding);

	}

	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}

	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}

	public int getGrowthPercentage() {
		return growthPercentage;
	}

	public void setGrowthPercentage(int growthPercentage) {
		this.growthPercentage = growthPercentage;
	}
}
