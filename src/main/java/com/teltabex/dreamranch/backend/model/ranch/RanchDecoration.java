/*
 * Ranch decoration that reads its size, offset and name from its store entry and saves each
 * position change to the database; one fixed store id marks it as snow land.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;

import org.cocos2d.types.CGPoint;

public class RanchDecoration extends RanchObject {

	public StoreDecoration getStoreDecoration() {
		if (this.cachedVirtualItem == null) {
			this.cachedVirtualItem = (StoreDecoration) StoreManager
					.sharedManager().getVirtualItem(
							KRanchObjectType.kRanchObjectDecoration,
							this.storeId);
		}

		return (StoreDecoration) this.cachedVirtualItem;
	}

	public TRSize getSize() {
		// The size stays null only when a cached store entry returns null from getSize; with no
		// entry at all the result is a new 0 by 0 size.
		TRSize size = null;
		if (this.getStoreDecoration() != null) {
			size = this.getStoreDecoration().getSize();
		}

		if (this.cachedVirtualItem == null) {
			size = new TRSize();
			size.width = 0;
			size.height = 0;
		}
		return size;

	}


	public void setObjectPosition(TRPoint position) {
		this.position = position;
		// Saved by objectId and ranchId, the same way building positions are.
		DatabaseInterface.sharedInterface().setDecorationPosition(
				this.objectId, this.position, this.ranchId);
	}

	/**
	 * Throws NullPointerException if the store lookup found nothing.
	 */
	public CGPoint offsetPosition() {
		return this.getStoreDecoration().getOffsetPosition();

	}

   
	public String getName() {
		return this.getStoreDecoration().getName();
	}
	
	public boolean isSnowLand(){
		return this.storeId == 991254;
	}

}
