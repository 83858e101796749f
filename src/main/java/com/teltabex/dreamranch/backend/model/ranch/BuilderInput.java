package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;

/**
 * One input slot of a builder, backed by a database row once saved.
 */
public class BuilderInput {
	private int dbId; // sqlite table row id
	private int builderId; // RanchBuilder.barnId <-> barnBuilderInput.builderId
	private int inputBoxId; // position of input in the builder input array
	private BarnItem barnItem; // The input barn item
	private int imageIndex; // index to list of filled or not
	private int ranchId;
	
	
	public BuilderInput() {
		super();
	}
	
	
	/**
	 * A bid of -1 keeps the input out of the database, with dbId -1. Ranch 0 and 1 save to the main
	 * builder-input table and any other ranch id to the multiple-ranch table. bItem must be
	 * non-null whenever bid is not -1.
	 */
	public BuilderInput(int bid, int inputId, int image, BarnItem bItem, int rid){
		dbId = -1;
		this.ranchId = rid;
	
		if(bid != -1 && (this.ranchId == 1 || this.ranchId == 0)){
			dbId = DatabaseInterface.sharedInterface().addBuilderInput(bid, inputId, bItem.getBarnId(), image);
		}else{
			if(bid != -1){
				dbId = DatabaseInterface.sharedInterface().addMultipleRanchBuilderInput(bid, inputId, bItem.getBarnId(), image);
			}
		}
		
		
		builderId = bid; // refers barnId in RanchBuilder
		inputBoxId = inputId; // index in inputs array where it belongs to
		barnItem = bItem;
		imageIndex = image; // lets keep this data same as BarnItem
		
	}
	
	/**
	 * Ranch 0 and 1 with a stored row remove from the main table. Every other case goes to the
	 * multiple-ranch table.
	 */
	public void removeFromDb(){
		if( dbId != -1 && (ranchId == 1 || ranchId == 0) ){
			DatabaseInterface.sharedInterface().removeBuilderInput(dbId);
		}else{
			DatabaseInterface.sharedInterface().removeMultipleRanchBuilderInput(dbId);
		}
	}
	
	/**
	 * Copies the item's barnId into imageIndex, keeping the two equal as the constructor note
	 * asks.
	 */
	public void adjustImageIndex(){
		imageIndex = barnItem.getBarnId();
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


	public int getInputBoxId() {
		return inputBoxId;
	}


	public void setInputBoxId(int inputBoxId) {
		this.inputBoxId = inputBoxId;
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


	public void setRanchId(int ranchId) {
		this.ranchId = ranchId;
	}


	public int getRanchId() {
		return ranchId;
	}
	
	
}
