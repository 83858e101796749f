/*
 * Adds to a quest operation an ids string, an integer type for those ids and a name, each stored
 * and returned unchanged by its accessors.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

public class TRPetQuestOperation extends TRQuestOperation {

	private String ids;
	private int idsType;
	private String name;
	public void setIds(String ids){
		this.ids=ids;
	}
	public String getIds(){
		return ids;
	}
	public void setIdsType(int idsType){
		this.idsType=idsType;
	}
	public int getIdsType(){
		return this.idsType;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name;
	}

}
