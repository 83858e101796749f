package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.TRInventoryType;

/**
 * The product slot of a builder, with an inventory type worked out on demand.
 */
public class BuilderOutput {
	private int dbId; // sqlite table row id
	private int builderId; // RanchBuilder.barnId <-> BarnBuilderOutput.builderId
	private int imageIndex; // index to list of filled or not

	private BarnItem barnItem; // The output barn item

	private byte  inventoryType; // Tells whether the store of barn item is giftable
	private int ranchId;
	
	public BuilderOutput() {
		super();

	}
	

	/**
	 * Same saving rule as BuilderInput. A bid of -1 skips the database and leaves dbId at -1.
	 * Ranch 0 and 1 use the main output table, other ranch ids the multiple-ranch table.
	 */
	public BuilderOutput(int bid, int image, BarnItem bItem, int rid){
		
		this.inventoryType = -1;// not determined yet
		dbId = -1;
		this.ranchId = rid;
	
		if(bid != -1 && (this.ranchId == 1 || this.ranchId == 0)){
			dbId = DatabaseInterface.sharedInterface().addBuilderOutput(bid, bItem.getBarnId(), image);
		}else{
			if(bid != -1){
				dbId = DatabaseInterface.sharedInterface().addMultipleRanchBuilderOutput(bid, bItem.getBarnId(), image);
			}
		}
		
		
		builderId = bid; // refers barnId in RanchBuilder
		barnItem = bItem;
		imageIndex = image; // lets keep this data same as BarnItem
		
	}
	
	/**
	 * Does nothing when no row was ever stored, that is when dbId is -1.
	 */
	public void removeFromDb(){
		if( this.dbId != -1 && (this.ranchId == 1 || this.ranchId == 0) ){
			DatabaseInterface.sharedInterface().removeBuilderOutput(dbId);
		}else{
			if(this.dbId != -1){
				DatabaseInterface.sharedInterface().removeMultipleRanchBuilderOutput(dbId);
			}
		}
	}
	
	/**
	 * Computed on first call and then cached, with -1 meaning not yet worked out. A missing item,
	 * storeId 0 or a null type gives None. Otherwise a giftable virtual item gives GiftsAble and
	 * any other gives Simple. A later setBarnItem does not refresh the cached value.
	 */
	public byte inventoryType(){

		if( inventoryType == -1 ){
			VirtualItem vItem;
			if( barnItem == null || barnItem.getStoreId() == 0 || barnItem.getType() == null){
				inventoryType = TRInventoryType.trInventoryTypeNone.value();
			}else{
				vItem = barnItem.getVirtualItem();
				
				if( vItem != null && vItem.isGiftable() )
					inventoryType = TRInventoryType.trInventoryTypeGiftsAble.value();
				else
					inventoryType = TRInventoryType.trInventoryTypeSimple.value();
			}

		}
		
		
		return inventoryType;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getBuilderId() {
		return builderId;
	}

	public void setBuilderId(int builderId) {
		this.builderId = builderId;
	}


	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	public BarnItem getBarnItem() {
		return barnItem;
	}

	public void setBarnItem(BarnItem barnItem) {
		this.barnItem = barnItem;
	}
	
	public byte getInventoryType() {
		return inventoryType;
	}


	/**
	 * Setting -1 makes inventoryType() compute the value again.
	 */
	public void setInventoryType(byte inventoryType) {
		this.inventoryType = inventoryType;
	}


	public void setRanchId(int ranchId) {
		this.ranchId = ranchId;
	}


	public int getRanchId() {
		return ranchId;
	}
	
}
