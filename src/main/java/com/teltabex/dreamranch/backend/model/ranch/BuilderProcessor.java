package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;

/**
 * An item being made in a builder, with its start time and its duration in seconds.
 */
public class BuilderProcessor {
	private int dbId; // sqlite table row id
	private int builderId; // RanchBuilder.barnId <-> barnBuilderProcessor.builderId
	private double startTime;
	private int creationTime;
	private BarnItem barnItem; // The input barn item
	private int ranchId;
	
	public BuilderProcessor() {
		super();
	}

	
	/**
	 * A bid of -1 keeps the processor out of the database, with dbId -1. Ranch 0 and 1 save to the main
	 * processor table and other ranch ids to the multiple-ranch table. bItem must be non-null
	 * whenever bid is not -1.
	 */
	public BuilderProcessor(int bid, double stime, int cTime, BarnItem bItem, int rid){
		dbId = -1;
		this.ranchId = rid;
	
		if(bid != -1 && (this.ranchId == 1 || this.ranchId == 0)){
			dbId = DatabaseInterface.sharedInterface().addBuilderProcessor(bid, stime, cTime, bItem.getBarnId());
		}else{
			if(bid != -1){
				dbId = DatabaseInterface.sharedInterface().addMultipleRanchBuilderProcessor(bid, stime, cTime, bItem.getBarnId());
			}
		}
		
		
		builderId = bid; // refers barnId in RanchBuilder
		startTime = stime; //entering the builder time
		creationTime = cTime; // builder duration time in seconds
		barnItem = bItem; // product barn Item
		
	}
	
	/**
	 * Touches the database only when a row exists. Ranch 0 and 1 use the main table, all others
	 * the multiple-ranch table.
	 */
	public void removeFromDb(){
		if( dbId != -1 && (this.ranchId == 1 || this.ranchId == 0) ){
			DatabaseInterface.sharedInterface().removeBuilderProcessor(dbId);
		}else{
			if(dbId != -1){
				DatabaseInterface.sharedInterface().removeMultipleRanchBuilderProcessor(dbId);
			}
		}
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


	public double getStartTime() {
		return startTime;
	}


	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}


	public int getCreationTime() {
		return creationTime;
	}


	public void setCreationTime(int creationTime) {
		this.creationTime = creationTime;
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
