/*
 * Tracks how many of one barn item the current user holds and keeps the matching database row in
 * step. setItemCount writes through at once, while initCount and setCount only change memory and
 * leave the database work to syncDbState, which picks insert, update or delete from dbStatus. When
 * the count reaches zero, the entry is also dropped from the current user's barn, keyed by
 * barnItemId.
 */
package com.teltabex.dreamranch.backend.model.barn;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;

public class BarnCollectedItem {
	
	/**
	 * These are the dbStatus values; any other status, such as the default 0 of a new object,
	 * makes syncDbState act only when count is 0.
	 */
	public final static byte TR_DB_SYNCED = (byte)0x33;
	public final static byte TR_DB_UPDATE = (byte)0x22;
	public final static byte TR_DB_INSERT = (byte)0x11;
	
	private int objectId;
	
	private int barnItemId;
	private int count;
	private byte dbStatus;
	private int remainingCountForShop;

	
	public int getRemainingCountForShop() {
		return remainingCountForShop;
	}

	public void setRemainingCountForShop(int remainingCountForShop) {
		this.remainingCountForShop = remainingCountForShop;
	}

	/**
	 * Adds increment rather than assigning it: a count of 3 with increment -3 gives 0, so the row
	 * is deleted and the barn entry removed.
	 */
	public void setItemCount( int increment ){
		count += increment;
		if( count > 0 ){
			DatabaseInterface.sharedInterface().updateBarnCollectedItem(this);
		}else{
			DatabaseInterface.sharedInterface().deleteBarnItem(this.barnItemId);
			GameState.sharedState().getCurrentUser().getBarn().remove( Integer.valueOf(this.barnItemId) );
		}
		
		this.dbStatus = TR_DB_SYNCED;
	}
	
	public BarnItem getBarnItem(){
		return StoreManager.sharedManager().getBarnItem( barnItemId );
	}
	
	public int getUnitPrice(){
		return getBarnItem().getUnitPrice();
	}
	
	public void initCount( int count2 ){
		this.count = count2;
	}
	
	public boolean compare( BarnCollectedItem otherObject ){
		
		return getBarnItem().getName().equals( otherObject.getBarnItem().getName() );
	}

	public void syncDbState(){
		if(this.dbStatus != TR_DB_SYNCED ){
			if(count == 0){
				DatabaseInterface.sharedInterface().deleteBarnItem(this.barnItemId);
				GameState.sharedState().getCurrentUser().getBarn().remove( Integer.valueOf(this.barnItemId) );
			}else{
				if( this.dbStatus == TR_DB_UPDATE ){
					DatabaseInterface.sharedInterface().updateBarnCollectedItem(this);
				}
				else if( this.dbStatus == TR_DB_INSERT ){
					// The row id returned by the insert becomes objectId, so later updates refer
					// to the new row.
					objectId = DatabaseInterface.sharedInterface().addBarnCollectedItem(this);
				}
			}
		}
	}
	
	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public int getBarnItemId() {
		return barnItemId;
	}

	public void setBarnItemId(int barnItemId) {
		this.barnItemId = barnItemId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public byte getDbStatus() {
		return dbStatus;
	}

	public void setDbStatus(byte dbStatus) {
		this.dbStatus = dbStatus;
	}
	
}
