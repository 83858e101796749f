/*
 * Builds a spinner store item from a store item model by reading optional string attributes: size
 * and position as integers, a JSON array of reward entries turned into SpinnerItem objects, and
 * start and end dates. Each attribute is applied only when present and non-empty, so missing ones
 * leave the fields at zero or null. A "_isspinnerdateenabled" value of 0 clears both dates after
 * they are parsed, so that check has to stay after the date parsing. The item type is set to the
 * spinner object type last.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.virtualitem.SpinnerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSpinnerItem extends VirtualItem {
	private List<SpinnerItem> itemCollection;
	private int height;
	private int position_x;
	private int position_y;
	private int width;
	/**
	 * Both stay null when their attribute is missing or fails to parse, and both are cleared when
	 * dates are disabled.
	 */
	private Date startDate,endDate;
	
	public Date getStartDate() {
		return startDate;
	}

	private void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	private void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public StoreSpinnerItem(IStoreItemModel storeModel) {
		super(storeModel);
		
		// These four integer attributes go through Integer.parseInt without a try, so a
		// non-numeric value throws NumberFormatException out of the constructor.
		if (storeModel.getAttribute("_height") != null && !storeModel.getAttribute("_height").equals("")) {
			setHeight(Integer.parseInt(storeModel.getAttribute("_height")));
        }
		if (storeModel.getAttribute("_position_x") != null && !storeModel.getAttribute("_position_x").equals("")) {
			setPosition_x(Integer.parseInt(storeModel.getAttribute("_position_x")));
        }
		if (storeModel.getAttribute("_position_y") != null && !storeModel.getAttribute("_position_y").equals("")) {
			setPosition_y(Integer.parseInt(storeModel.getAttribute("_position_y")));
        }
		if (storeModel.getAttribute("_width") != null && !storeModel.getAttribute("_width").equals("")) {
			setWidth(Integer.parseInt(storeModel.getAttribute("_width")));
        }
		if (storeModel.getAttribute("_items") != null && !storeModel.getAttribute("_items").equals("")) {
			String str=storeModel.getAttribute("_items");
			JSONArray jArray;
			List<SpinnerItem> items;
			try {
				jArray = new JSONArray(str);
				// Sized to the array length, but entries that fail are skipped, so the list can
				// end up shorter.
				items = new ArrayList<SpinnerItem>(jArray.length());
				for(int i=0;i<jArray.length();i++){
					// Each entry is parsed in its own try, so one entry lacking a key such as
					// "probability" is logged and skipped while the others are kept. All six keys
					// must be present with numeric values for an entry to be added.
					try {
						JSONObject dictionary = jArray.getJSONObject(i);
						SpinnerItem spinnerItem=new SpinnerItem();
						spinnerItem.setBucks(dictionary.getInt("bucks"));
						spinnerItem.setCoins(dictionary.getInt("coins"));
						spinnerItem.setCollectionType(dictionary.getInt("collectiontype"));
						spinnerItem.setProbability(dictionary.getInt("probability"));
						spinnerItem.setStoreID(dictionary.getInt("storeid"));
						spinnerItem.setType(dictionary.getInt("type"));
						
						items.add(spinnerItem);
						
					} catch (Exception e) {
						Log.e(VirtualItem.class.getName(),e);				
					}
				}
				// Reached only if the outer array parses; for a malformed array the collection
				// stays null rather than empty.
				setItemCollection(items);
				
			} catch (JSONException e2) {
				Log.e(VirtualItem.class.getName(),e2);				
				
			}
			
		}
		if (storeModel.getAttribute("_startdate") != null && !storeModel.getAttribute("_startdate").equals("")){
			String stDate=storeModel.getAttribute("_startdate");
			// The pattern needs a full date and a 24-hour time and is read in the JVM's default
			// time zone. On a parse failure the stack trace is printed and the start date stays
			// null.
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d=dateformat.parse(stDate);
				System.out.println(d);
				setStartDate(d);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	        }
		if (storeModel.getAttribute("_enddate") != null && !storeModel.getAttribute("_enddate").equals("")){
			String enDate=storeModel.getAttribute("_enddate");
			// Same pattern and failure handling as the start date.
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d=dateformat.parse(enDate);
				System.out.println(d);
				setEndDate(d);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	        }
		// Any value other than 0 keeps the parsed dates, and a non-numeric value throws from
		// parseInt.
		if (storeModel.getAttribute("_isspinnerdateenabled") != null && !storeModel.getAttribute("_isspinnerdateenabled").equals("")){
			int is_Spinner_date_enabled=Integer.parseInt(storeModel.getAttribute("_isspinnerdateenabled"));
			if(is_Spinner_date_enabled==0){
				startDate=null;
				endDate=null;
			}
		}
		setItemType(KRanchObjectType.kRanchObjectSpinner);
	}
	
	public void setItemCollection(List<SpinnerItem> itemCollection){
		this.itemCollection=itemCollection;
	}
	public List<SpinnerItem> getItemCollection(){
		return itemCollection;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setPosition_x(int position_x) {
		this.position_x = position_x;
	}

	public int getPosition_x() {
		return position_x;
	}

	public void setPosition_y(int position_y) {
		this.position_y = position_y;
	}

	public int getPosition_y() {
		return position_y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
	
	

}
