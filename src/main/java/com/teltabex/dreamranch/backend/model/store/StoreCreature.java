/*
 * Builds a creature store item from a store model, taking an optional offset position from
 * _position_x and _position_y, and tags it kRanchObjectCreature.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import org.cocos2d.types.CGPoint;

public class StoreCreature extends VirtualItem {
	private CGPoint offsetPosition;

	public StoreCreature(IStoreItemModel storeModel) {
		super(storeModel);
		// Both coordinates must be present and non-empty, otherwise offsetPosition stays null;
		// text that is not a number makes Float.parseFloat throw NumberFormatException.
		if (storeModel.getAttribute("_position_x") != null
				&& !"".equals(storeModel.getAttribute("_position_x"))
				&& storeModel.getAttribute("_position_y") != null
				&& !"".equals(storeModel.getAttribute("_position_y"))) {
			this.setOffsetPosition(CGPoint.ccp((float) Float.parseFloat(storeModel.getAttribute("_position_x")),
					(float) Float.parseFloat(storeModel.getAttribute("_position_y"))));

		}
		setItemType(KRanchObjectType.kRanchObjectCreature);
	}

	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}

	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}
}
