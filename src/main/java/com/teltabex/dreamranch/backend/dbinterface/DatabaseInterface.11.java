package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TREventStatus;
import com.teltabex.dreamranch.googleinappbilling.InAppTransactionStatus;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;
import java.util.HashMap;
import java.util.Stack;

/**
 * Interface for dealing with sqlite
 *
 */
public class DatabaseInterface extends SQLiteOpenHelper {
	
	public String IATS_SKU = "sku"; 
	public String IATS_STATUS = "status";
	public String IATS_TOKEN = "tokens";
	public String IATS_ORDER_ID = "order_id";
	public String M_TR_BUILDING_TABLE = "tr_m_building";
	
	/**
	 * SQLiteDatabase object.
	 */
	private SQLiteDatabase database;
	
	private boolean debug = true;
	private int dbType = 0;

	
	public InAppTransactionStatus getPendingInAppSkusStatus(String orderId) {
		
		InAppTransactionStatus iats = null;
		Cursor cursor = null;
		try {
			cursor = database.query("InAppTransactionStatus", new String[] { IATS_ORDER_ID, IATS_TOKEN, IATS_SKU, IATS_STATUS }, IATS_ORDER_ID + " = ? ", new String[] { orderId }, null, null, null);

			// Null when no row matches orderId; the same null is returned when the query throws.
			if (!cursor.moveToFirst()) {
				return null;
			} else {
				
				// Column indexes follow the projection order: order id, token, sku, status.
				iats = new InAppTransactionStatus(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
				return iats;
			}
		} catch (Exception e){
			Log.e(DatabaseInterface.class.getName(),e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return iats;
	}

	
	/**
	 * Rows are pushed in cursor order, so pop() yields the last row read first. An empty stack
	 * means no rows, a closed database or a failed query.
	 */
	public Stack<InAppTransactionStatus> getAllPendingTransactions(){
		Stack<InAppTransactionStatus> tranStatusList = new Stack<InAppTransactionStatus>();
		if(database != null && database.isOpen()){
			Cursor cursor = null;
			try {
				cursor = database.query("InAppTransactionStatus", new String[] { IATS_ORDER_ID, IATS_TOKEN, IATS_SKU, IATS_STATUS }, null, null, null, null, null);
				if(cursor.moveToFirst()){
					do {
						InAppTransactionStatus tranStatus = new InAppTransactionStatus(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
						tranStatusList.push(tranStatus);
					} while(cursor.moveToNext());
				}
				
				
			} catch (Exception e) {
				Log.e(DatabaseInterface.class.getName(), e);
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		
		return tranStatusList;
	}
	
	/**
	 * False both when no row has this orderId and when the update throws, so callers cannot tell
	 * the two apart.
	 */
	public boolean updateStatusOfPendingInAppTransaction(String orderId, int status){
		boolean updateStatus = false;
		try {
			SQLiteDatabase tempDB = openMyDb();
			ContentValues cv = new ContentValues();
			cv.put(IATS_STATUS, status);
			int inserted = tempDB.update("InAppTransactionStatus", cv, IATS_ORDER_ID + " = ? ", new String[]{orderId});
			if(inserted > 0){
				updateStatus =  true;
			} else {
				updateStatus =  false;
			}
			
		} catch (Exception e){
			updateStatus =  false;
		} 
		
		return updateStatus;
	}
	
	public boolean insertInAppTransactionStatus(InAppTransactionStatus iapts){
		boolean inserted = false;
		try {
			SQLiteDatabase tempDB = openMyDb();
			
			ContentValues cv = new ContentValues();
			cv.put(IATS_ORDER_ID, iapts.getOrderId());
			cv.put(IATS_STATUS, iapts.getStatus());
			cv.put(IATS_TOKEN, iapts.getToken());
			cv.put(IATS_SKU, iapts.getSku());
			
			long insertId = tempDB.insert("InAppTransactionStatus", null, cv);
			// insert() returns -1 when the row could not be written; any other value is the new
			// row id.
			if((int)insertId != -1){
				inserted =  true;
			}
			
		} catch (Exception e){} 
		
		return inserted;
	}
	
	
	/**
	 * True only when at least one row was removed.
	 */
	public boolean deleteInAppTransactionStatus(String orderId){
		boolean deleted = false;
		try {
			SQLiteDatabase tempDB = openMyDb();
			int status = tempDB.delete("InAppTransactionStatus", IATS_ORDER_ID + " = ?", new String[]{orderId});
			if(status > 0){
				deleted = true;
			}
		} catch (Exception e){
			deleted = false;
		} 
		return deleted;
	}
	
    /**
     * Reads the pending currency order claims from the sqlite database.
     * 
     * @return	Map of order number to claim xml, or null if there are none
     */
	public HashMap<String, String> getCurrencyOrderClaims(){
		HashMap<String, String> claimMap = null;
		SQLiteDatabase tempDB = null;
		Cursor cursor = null;
		// Runs before a separate per-user database handle is opened and closed inside this method.
		closeDBTemp();
		try {
			// The file path is built from the shared user's key, so each user has their own
			// tapranch.sqlite. NO_LOCALIZED_COLLATORS opens it without locale collator setup.
			tempDB = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cursor = tempDB.query("tr_currency_order_claims", new String[] {"order_no", "claim_xml"}, null, null, null, null, null);
			// With zero rows the map stays null instead of becoming empty.
			if(cursor.getCount() > 0){
				claimMap = new HashMap<String, String>();
				if(cursor.moveToFirst())
	        	{
					do{
						claimMap.put(cursor.getString(0) , cursor.getString(1));
					}while(cursor.moveToNext());
	        	}
			}
			
		} catch (Exception e) {
			// Exceptions are logged only while debug is set; either way the method returns
			// whatever map was built before the failure.
			if (debug) {
				Util.logDBExceptions(e);	
				Log.e(DatabaseInterface.class.getName(),e);
			}
		} finally {
			 if(cursor != null && !cursor.isClosed()) {
				 cursor.close();
			 }
			 if(tempDB != null && tempDB.isOpen()){
		    		tempDB.close();	
		     }
		}
		
		return claimMap;
	}
	
	/**
     * Reads the ranch raw event objects from the sqlite database
     * and returns them in a HashMap. 
     * 
     * @return	HashMap of ranch events after processing
     */
	private HashMap<String,RanchEvent> getRanchEvents(Ranch ranch) {
		HashMap<String,RanchEvent> mRanchEvents = null;
    	Cursor cursor = null;
    		
    	try {
    	    openDb();
    	    String query = "SELECT id,storeid,currentenergy,lastenergyupdatetime,currentplotamount,eventstatus,data,rewardbundleid FROM tr_events";
			cursor = database.rawQuery(query, null);
			// Sized to the row count, since each row adds at most one entry.
			mRanchEvents = new HashMap<String,RanchEvent>(cursor.getCount());
    	    if(cursor.moveToFirst())
        	{
        		do{
        			// A single row with a null rewardbundleid makes the whole load return null
        			// rather than skipping that row, so callers see no events at all.
        			if(cursor.isNull(7))
            		{
                		return null;
            		}
        			
        			RanchEvent newEvent = new RanchEvent();        			        			
        			newEvent.setObjectId(cursor.getInt(0));
        			newEvent.setStoreId(cursor.getInt(1));
        			newEvent.setCurrentEnergy(cursor.getInt(2));
        			newEvent.setLastEnergyUpdateTime(cursor.getLong(3));
        			newEvent.setCurrentPlantedCropsCount(cursor.getInt(4));
        			int temp = cursor.getInt(5);
        			TREventStatus status = StoreManager.sharedManager().getEventStatus(temp);
        			newEvent.setEventStatus(status);
        			String eventData = cursor.getString(6);    
        			newEvent.setRewardBundleId(cursor.getInt(7));
        			// The stored data string is handed to the event together with the owning ranch
        			// to rebuild its operations.
        			newEvent.initOperations(eventData, ranch, true); // load the event ops from the stored data
        			// Events are keyed by store id as a string, so when two rows share a storeid
        			// the later row replaces the earlier one.
        			mRanchEvents.put(Integer.toString(newEvent.getStoreId()), newEvent);
        		}while(cursor.moveToNext());
        	}
    	}
    	catch (Exception e) {  			
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(),e);
			}
		}
    	finally {
    		if(cursor != null && !cursor.isClosed()) {
    			cursor.close();    		
    		}
    	}
    	
    	return mRanchEvents;
	}
	
	public int addRanchEvent(RanchEvent m) {
		
		m.getPlantedCropsCount();
		String query = "INSERT INTO tr_events(storeid,currentenergy,lastenergyupdatetime,currentplotamount,eventstatus,data,rewardbundleid) VALUES(" +
				m.getStoreId() + "," + m.getCurrentEnergy() + "," + m.getLastEnergyUpdateTime() + ","+m.getCurrentPlantedCropsCount()+","+ m.getEventStatus().value() + ",1," + m.getRewardBundleId()+ ")" ;
		executeQuery(query);
		// The new row's id is read back as the id of the last row the scan of tr_events returns,
		// which is 0 when the table is empty.
		int id = getRanchEventObjId();
		return id;
	}
	
	public void deleteEvent(int eventid){
		String query = "delete from tr_events WHERE id="+eventid;
		executeUpdateQuery(query);
	}
	
	public void setEventRewardBundleIdForEvent (int index, int eid) {
		// index is written to rewardbundleid and eid is matched against storeid, not against the
		// row id.
		String query = "UPDATE tr_events SET rewardbundleid = " + index + " where storeid = " + eid; 
		executeQuery(query);
	}
	
	/**
	 * dbType 0 uses the shared database handle; any other value opens the per-user file directly
	 * and closes it after the update.
	 */
	public void updateEventOperationsAndDataAndStatus (int objectId, String queryData,int status) {
		SQLiteDatabase tempDb = null;
		SQLiteStatement pStmt = null;
		try {
			if(dbType == 0){
				openMyDb();
				// Values are bound as parameters, so queryData may hold quotes or other SQL
				// characters.
				pStmt = database.compileStatement("UPDATE tr_events SET data =?, eventstatus =? WHERE id =?");
				pStmt.bindString(1, queryData);
				pStmt.bindLong(2, status);
				pStmt.bindLong(3, objectId);
				pStmt.execute();
				closeStatement(pStmt);
				closeDb();
				closeDBTemp();
			} else {
				closeDBTemp();
				tempDb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				pStmt = tempDb.compileStatement("UPDATE tr_events SET data =?, eventstatus =? WHERE id =?");
				pStmt.bindString(1, queryData);
				pStmt.bindLong(2, status);
				pStmt.bindLong(3, objectId);
				pStmt.execute();
				
				// In this branch the database is closed before the statement.
				if(tempDb != null && tempDb.isOpen()){
					tempDb.close();
				}
				closeStatement(pStmt);
			}
			
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
	}
	public void updateEventEnergyAndEnergyAndEnergyTime (int objectId, int energy,long time) {
		SQLiteDatabase tempDb = null;
		SQLiteStatement pStmt = null;
		try {
			if(dbType == 0){
				openMyDb();
				pStmt = database.compileStatement("UPDATE tr_events SET currentenergy =?, lastenergyupdatetime =? WHERE id =?");
				// bindLong is the only integer binder, so the int energy is widened.
				pStmt.bindLong(1, (long)energy);
				pStmt.bindLong(2, time);
				pStmt.bindLong(3, objectId);
				pStmt.execute();
				closeStatement(pStmt);
				closeDb();
			} else {
				closeDBTemp();
				tempDb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				pStmt = tempDb.compileStatement("UPDATE tr_events SET currentenergy =?, lastenergyupdatetime =? WHERE id =?");
				pStmt.bindLong(1, (long)energy);
				pStmt.bindLong(2, time);
				pStmt.bindLong(3, objectId);
				pStmt.execute();
				if(tempDb != null && tempDb.isOpen()){
					tempDb.close();
				}
				closeStatement(pStmt);
			}
			
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
	}
	public void updateEventCropCountAndCropCount (int objectId, int count) {
		SQLiteDatabase tempDb = null;
		SQLiteStatement pStmt = null;
		try {
			if(dbType == 0){
				openMyDb();
				pStmt = database.compileStatement("UPDATE tr_events SET currentplotamount =? WHERE id =?");
				pStmt.bindLong(1, (long)count);
				pStmt.bindLong(2, objectId);
				pStmt.execute();
				closeStatement(pStmt);
				closeDb();
			} else {
				closeDBTemp();
				tempDb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				pStmt = tempDb.compileStatement("UPDATE tr_events SET currentplotamount =? WHERE id =?");
				pStmt.bindLong(1, (long)count);
				pStmt.bindLong(2, objectId);
				pStmt.execute();
				
				if(tempDb != null && tempDb.isOpen()){
					tempDb.close();
				}
				closeStatement(pStmt);
			}
			
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
	}


	
	private HashMap<String,Integer> getRanchEventPlots() {
		HashMap<String,Integer> mRanchEventsPlots = null;
    	Cursor cursor = null;
    	Cursor fCursor = null;
    	try {
    	    openDb();
    	    // Only plots with type 29 are read.
    	    String query = "SELECT id,storeid,type,rbid,ranchid FROM tr_event_plots WHERE type = 29";
			cursor = database.rawQuery(query, null);
			mRanchEventsPlots = new HashMap<String,Integer>(cursor.getCount());
    	    if(cursor.moveToFirst())
        	{
        		do{
        			// A null ranchid in any row makes the whole method return null, not just skip
        			// that plot.
        			if(cursor.isNull(4)) {
                		return null;
        			}
        			
        			int fPid = cursor.getInt(0);        			
        			int rbdid = cursor.getInt(3);
        			int storeID = cursor.getInt(1);
        			int ranchid = cursor.getInt(4);

        			// A ranchid of 1 resolves the building in tr_building; every other ranchid
        			// resolves it in the table named by M_TR_BUILDING_TABLE.
        			if (ranchid == 1){
        				fCursor = database.query("tr_building", null, "storeid=?", new String[]{ "" + storeID }, null, null, null);
        			}else{
        				fCursor = database.query(M_TR_BUILDING_TABLE, null, "storeid=?", new String[]{ "" + storeID }, null, null, null);
        			}
        			// A plot is kept only when its storeid has a row in the chosen building table;
        			// the map goes from plot id to rbid.
        			if (fCursor.moveToFirst()){
        				mRanchEventsPlots.put(Integer.toString(fPid), new Integer(rbdid));	
        			}                  			
        		}while(cursor.moveToNext());
        	}	
    	}
    	catch (Exception e) {  			
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(),e);
			}
		}
    	finally {
    		if(cursor != null && !cursor.isClosed()) {
    			cursor.close();    		
    		}
    		
    		if(fCursor != null && !fCursor.isClosed()) {
    			fCursor.close();    		
    		}
    	}
    	
    	if(mRanchEventsPlots == null && mRanchEventsPlots != null) {
    		try {
    			mRanchEventsPlots.size();
    		} catch (Exception e) {
    			Util.logDBExceptions(e);
    			Log.e(DatabaseInterface.class.getName(),e);
    		}
    	}
    	
    	return mRanchEventsPlots;
	}
	
	/**
	 * Returns 0 when the table is empty, when the id read is null, or when the query throws.
	 */
	private int getRanchEventObjId() {
		int id = 0;
    	Cursor cursor = null;
    	try {
    	    openDb();
    	    String query = "SELECT id FROM tr_events";
			cursor = database.rawQuery(query, null);
    	    if(cursor.moveToFirst())
        	{
        		do{
        			if(cursor.isNull(0))
            		{
                		return 0;
            		}
        			id = cursor.getInt(0);
        			
        		}while(cursor.moveToNext());
        	}
    	}
    	catch (Exception e) {  			
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(),e);
			}
		}
    	finally {
    		if(cursor != null && !cursor.isClosed()) {
    			cursor.close();    		
    		}
    	}
    	
    	return id;
	}

	public int addFreeEventPlotAndTypeAndRanchBuildingId(int storeId, KRanchObjectType type, int rbid, int ranchid) {
		
		// type is written with its string form, so the SQL depends on what KRanchObjectType's
		// toString returns.
		String query = "INSERT INTO tr_event_plots(storeid,type,rbid,ranchid) VALUES(" +
				storeId + "," + type + "," + rbid + "," + ranchid + ")";
		
		return executeQuery(query);		
	}
	
	public int deleteFreeEventPlotAndTypeAndRanchBuildingIdAndRanchId(int storeId, KRanchObjectType type, int rbid, int ranchid) {
		// A row is deleted only when all four columns match.
		String query = "DELETE FROM tr_event_plots WHERE storeid = " + storeId + " AND type = " + type + " AND rbid = " + rbid + " AND ranchid = " + ranchid;
		
		return executeUpdateQuery(query);		
	}
	
	/**
	 * Returns the id of the last matching row read, or 0 when none match or the query fails.
	 */
	public int getFreeEventPlotIdForRanchBuildingAndRanchId(int rbid, int rid) {
		int fPid = 0;
		Cursor cursor = null;
    	try {
    	    openDb();
    	    String query = "SELECT id FROM tr_event_plots WHERE rbid = " + rbid + " AND ranchid = " + rid;
			cursor = database.rawQuery(query, null);
    	    if(cursor.moveToFirst())
        	{
        		do{
        			if(cursor.isNull(0))
            		{
                		return fPid;
            		}
        			
        			fPid = cursor.getInt(0);
        			
        		}while(cursor.moveToNext());
        	}	
    	}
    	catch (Exception e) {  			
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(),e);
			}
		}
    	finally {
    		if(cursor != null && !cursor.isClosed()) {
    			cursor.close();    		
    		}
    	}
    	
    	return fPid;
	}
	
}
