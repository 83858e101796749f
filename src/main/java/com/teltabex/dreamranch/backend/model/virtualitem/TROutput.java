package com.teltabex.dreamranch.backend.model.virtualitem;

import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.store.StoreManager;

import java.util.List;

/**
 * Recipe for one output barn item. itemCount and boxIds are parallel to dependentItems by index.
 */
public class TROutput {

	private double creationTime = 0;
	private int barnItemId= 0;
	public List<BarnItem> dependentItems = null;
	/**
	 * One byte per dependent item, so counts and box ids range from -128 to 127.
	 */
	public byte[] itemCount = null;
	public byte[] boxIds = null;
	
	
	/*
	 Checks whether barnItemsArray contains every one of the dependent items
		 Input : Collection of barn items
		 Output : Yes/No
	 	
	 */
	
	public boolean hasAllItems(List<BarnItem> barnItemsArray ){
		// dependentItems must be set, and an empty list gives true.
		boolean status = true;
		for (int i = 0; i < dependentItems.size(); i++) 
		{
			BarnItem item =  dependentItems.get(i);
			if (!barnItemsArray.contains(item)) {
				status = false;
				break;
			}
		}
		return status;
	}
	
	/**
	 * check that a barn item is contained in the dependent item array
	 * @param item BarnItem object
	 * @return Boolean
	 */
	public boolean containsBarnItem(BarnItem item){
		if(dependentItems == null){
			return false;
		}
		
		return dependentItems.contains(item);
	}
	
	/**
	 * getDependentItemNames
	 * This functions returns a string representing the names of
	 * the dependent items. It is generally used to represent the dependent items in 
	 * in some popup. Hence the format is not determined.
	 * 
	 * We return the dependent items measure along with the item name.
	 * For the item that has only 1 unit per output, the name is returned 
	 * as simple as possible.
	 * 
	 * @return String - Dependent items names
	 * 
	 */
	public String getDependentItemNames(){
		
		
		// With no dependent items, outputs whose name ends in "Honey" get a fixed requirement
		// text. All others get "".
		if(dependentItems == null || dependentItems.size() == 0){
			
			BarnItem honeyVariantItem = getOutputBarnItem();
			if(honeyVariantItem.getName().endsWith("Honey")){
				return "Fully Grown Alfalfa";
			}
		    return ""; 
		}		
		String countStr = "";
		
		// Counts of 1 or less are left out. For example, counts {2,1,3} for A, B, C give "2 A, B
		// and 3 C". itemCount must be at least as long as dependentItems.
		if(itemCount[0] > 1){
			countStr = String.valueOf(itemCount[0]) + " ";
		}
		
		StringBuilder str = new StringBuilder(countStr);
		str.append(dependentItems.get(0).getName());
		
		for (int i=1; i<dependentItems.size(); i++) {
			
			if(itemCount[i] > 1){
				countStr = String.valueOf(itemCount[i]) + " ";
			}
			else{
			    countStr = "";
			}
			
			if(i < (dependentItems.size()-1)){
			
				str.append(", ");
			}
			else{
				str.append(" and ");
			}
			
			str.append(countStr);
			str.append(dependentItems.get(i).getName());
		}
		
		return str.toString() ;
	}
	
	/**
	 * Allocates only the arrays still null, so existing contents and sizes are kept.
	 */
	public void initItemCountAndBoxIdArrays(int size){
		if(itemCount == null){
			itemCount = new byte[size];
		}
		
		if(boxIds == null){
			boxIds = new byte[size];
		}
		
	}
	
	/**
	 * Writes only when itemCount exists. boxIds is then expected to exist too, and idx must be
	 * within both arrays.
	 */
	public void setItemUnitsAndBoxIdAtIndex(byte units, byte boxId, int idx){
		if(itemCount != null ){
			itemCount[idx] = units;
			boxIds[idx] = boxId;
		}
	}
	
	public byte unitsAtIndex(int idx){
		byte units = 0;
		if(itemCount != null ){
			units =  itemCount[idx];
		}
		return units;
	}
	
	public byte boxIdAtIndex(int idx){
		// Without arrays, the box id defaults to 1 and units default to 0.
		byte bid = 1;
		if(boxIds != null ){
			bid =  boxIds[idx];
		}
		return bid;
	}
	
	/**
	 * Returns the first dependent item in box bid and writes its units into units[0]. With no
	 * match, it returns null and units[0] becomes 0.
	 */
	public BarnItem getBarnItemWithBoxId(byte bid, int[] units, RanchBuilder rb){
		int noOfUnits = 0;
		BarnItem item = null;
		
		for (int i=0; i<dependentItems.size(); i++) {
			if(boxIds[i] == bid){
				noOfUnits = itemCount[i];
				item = dependentItems.get(i);
				break;
			}
		}
		units[0] = noOfUnits;
		
		return item;
	}
	
	public BarnItem getOutputBarnItem(){
		return StoreManager.sharedManager().getBarnItem(barnItemId);
	}
	
	public int getBarnItemId() {
		return barnItemId;
	}
	public void setBarnItemId(int barnItemId) {
		this.barnItemId = barnItemId;
	}
	public double getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(double creationTime) {
		this.creationTime = creationTime;
	}
	public List<BarnItem> getDependentItems() {
		return dependentItems;
	}
	
	public void setDependentItems(List<BarnItem> dependentItems) {
		this.dependentItems = dependentItems;
	}
	public byte[] getItemCount() {
		return itemCount;
	}
	public void setItemCount(byte[] itemCount) {
		this.itemCount = itemCount;
	}
	public byte[] getBoxIds() {
		return boxIds;
	}
	public void setBoxIds(byte[] boxIds) {
		this.boxIds = boxIds;
	}

}
