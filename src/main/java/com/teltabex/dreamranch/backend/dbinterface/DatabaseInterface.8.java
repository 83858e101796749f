package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.ranch.TRSoldItem;
import com.teltabex.dreamranch.backend.model.store.StoreGift;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

/**
 * Maintains interaction between game and sqlite schema.
 */
public class DatabaseInterface extends SQLiteOpenHelper {
  
	/**
	 * This is a public, mutable table name. Every multi-ranch seeder query reads it when it builds
	 * its SQL.
	 */
	public String M_TR_SEEDER_DECORATION_TABLE = "tr_m_seederDecoration";

	private boolean debug = true;

	private SQLiteDatabase database = null;

	public void setSeederDecorationPosition(int objectId, TRPoint position, int ranchId) {
    	
    	int positionx = position.x;
		int positiony = position.y;
		String queryString;
		
   	  	// Ranch 1 keeps its seeder decorations in tr_seederDecoration, and every other ranch keeps
   	  	// them in M_TR_SEEDER_DECORATION_TABLE. The same split holds in getRanchSeederDecorations
   	  	// and getMultipleRanchSeederDecorations, so a move must go to the table the object was
   	  	// loaded from.
   	  	if(ranchId == 1) {
   	  		// Every value joined into this statement is an int, so no quoting or escaping is
   	  		// needed.
   	  		queryString = "UPDATE tr_seederDecoration SET positionx = " +
			positionx+ ", positiony= " + positiony + " WHERE did=" + objectId;
   	  	}
   	  	else {
   	 			queryString = "UPDATE " + M_TR_SEEDER_DECORATION_TABLE + " SET positionx = " +
				positionx+ ", positiony= " + positiony + " WHERE did=" + objectId;
   	  	}
    	
   	  	executeUpdateQuery(queryString);
    	   	
	}     


	
	public HashMap<Integer, RanchSeederDecoration> getRanchSeederDecorations(Ranch aRanch) {
        HashMap<Integer, RanchSeederDecoration> retVal = null;
         
        String queryString = null;
         
        Cursor cur = null;
         
        RanchSeederDecoration obj = null;
         
        KRanchObjectType[] list = {};
         
        try {
            openDb();
             
            queryString = "SELECT did,storeid,type,created,positionx,positiony,inventory,recievedgift,fuel,length,width FROM tr_seederDecoration WHERE inventory = 0";
             
            cur = database.rawQuery(queryString, null);
               
            // The map is sized to the row count. It is keyed by did, so a duplicate id keeps the
            // last row.
            retVal = new HashMap<Integer, RanchSeederDecoration>(cur.getCount());
             
            if(cur.moveToFirst()) {
                do {
                     
                    obj = new RanchSeederDecoration();
                     
                    obj.setObjectId(cur.getInt(0));
                    obj.setStoreId(cur.getInt(1));
                     
                    list = KRanchObjectType.values();
                     
                    // The type column is read as an index into KRanchObjectType.values(). An index
                    // out of range throws, and the catch below then leaves the map holding only
                    // the rows read so far.
                    obj.setType(list[cur.getInt(2)]);
                     
                    obj.setCreated(cur.getDouble(3));
                     
                    int positionx = cur.getInt(4);
                    int positiony = cur.getInt(5);
                     
                    obj.setPosition(com.teltabex.dreamranch.global.TRPoint.make(positionx,positiony));
                    
                    obj.setInventoryType(cur.getInt(6));
                    obj.setFuel(cur.getInt(8));
                    obj.setLength(cur.getInt(9));
                    // The width column holds what the model calls height. The insert writes
                    // getHeight() into width, so the pair round-trips.
                    obj.setHeight(cur.getInt(10));
                    // Rows in tr_seederDecoration have no rid column here, so every object read
                    // from this table is treated as ranch 1.
                    obj.setRanchId(1);
                    // Rows reach here only with inventory = 0, and the inventory type always ends
                    // as none whatever column 6 held.
                    obj.setInventoryType(TRInventoryType.trInventoryTypeNone.value());
                     
                    retVal.put(obj.getObjectId(), obj);
                     
                } while (cur.moveToNext());
            }
             
        } catch (Exception ex) {
             
            // Exceptions are swallowed either way. With debug false they would not even be logged.
            if(debug){
                Util.logDBExceptions(ex);
                
                com.seltalix.gapi.core.logger.Log.e(DatabaseInterface.class.getName(), ex);
                
            }
             
        } finally {
         
            if(cur != null && !cur.isClosed()) {
                cur.close();
            }
             
            cur = null;
        }
        // This is null if opening or the query failed before the map was created. Otherwise it may
        // be a partial map, so callers must allow for both.
        return retVal;
    }
	
	public int addRanchSeederDecoration(RanchSeederDecoration aObj, boolean isAddFuel) {
		// Inventory 0 is the value the readers select as placed on the ranch.
		return addRanchSeederDecorationandInventory(aObj,0, isAddFuel);
	}
	/**
	* 
	* This method inserts visible and specified inventory instances. 
	* @param aObj the seeder decoration to insert
	* @param inventory the inventory value to store
	* @param isAddFuel whether the starting fuel is added to the current user's fuel
	* @return the inserted row id, or 0 on failure
	*/
	public int addMultipleRanchSeederDecoration(RanchSeederDecoration aObj, int inventory, boolean isAddFuel)
	{

		long id = 0;		
		
		int positionx = aObj.getPosition().x;
		int positiony = aObj.getPosition().y;
		
		/*Adding fuel while creating object*/
		int Fuel = aObj.getStoreAutoSeeder().getStartingFuel();
		int Length = aObj.getLength();
		int Height = aObj.getHeight();		   	
    	
		// Fuel is added to the user and written before the insert runs. If the insert then fails,
		// the fuel stays added.
		if(isAddFuel) {
			/*Adding fuel while creating object*/
			int totalFuel = GameState.sharedState().getCurrentUser().getFuel() + Fuel;
			GameState.sharedState().getCurrentUser().setFuel(totalFuel);
			// Memory and database are updated to the same total, so the two do not drift.
			updateFuel(totalFuel);
			
		}	
		
		
		try {
			// The connection opened here is closed by closeDb in finally, even when the insert
			// throws.
			SQLiteDatabase tempDb = openMyDb();

			ContentValues initialValues = new ContentValues();
			initialValues.put("storeid", aObj.getStoreId());
			initialValues.put("type", aObj.getType().toString());
			initialValues.put("created", aObj.getCreated());
			initialValues.put("positionx", positionx);
			initialValues.put("positiony", positiony);
			initialValues.put("inventory", inventory);
			initialValues.put("recievedgift", 0);
			initialValues.put("rid",aObj.getRanchId());
			
			/*Adding fuel while creating object*/
			initialValues.put("fuel",Fuel);
			
			initialValues.put("length",Length);
			initialValues.put("width",Height);

			// insert returns -1 when the row is not written. Callers can therefore get -1 as well
			// as 0 back from this method.
			id = tempDb.insert(M_TR_SEEDER_DECORATION_TABLE, null, initialValues);

		} catch (Exception ex) {

			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {

			// closeDb pairs with openMyDb and runs on success and failure alike.
			closeDb();
		}

		// Row ids above Integer.MAX_VALUE would be truncated by this cast.
		return (int) id;
	}	
	public int addMultipleRanchSeederDecoration(RanchSeederDecoration aObj, boolean isAddFuel) {
		return addMultipleRanchSeederDecoration(aObj,0, isAddFuel); 
	}
	
	public HashMap<Integer, RanchSeederDecoration> getMultipleRanchSeederDecorations(Ranch aRanch) {
		HashMap<Integer, RanchSeederDecoration> retVal = null;
		String queryString = null;
		Cursor cur = null;
		RanchSeederDecoration obj = null;
		KRanchObjectType[] list = {};
		try {
			openDb();
			// Ranch id and inventory are integers concatenated into the SQL, so no quoting is
			// needed.
			queryString = "SELECT did,storeid,type,created,positionx,positiony,inventory,recievedgift, rid, fuel,length,width FROM  " + M_TR_SEEDER_DECORATION_TABLE +  "  WHERE rid=" + aRanch.getRid() + " AND inventory = 0";
			
			cur = database.rawQuery(queryString, null);
			retVal = new HashMap<Integer, RanchSeederDecoration>(cur.getCount());
			
			if (cur.moveToFirst()) {
				do {
					obj = new RanchSeederDecoration();
					obj.setObjectId(cur.getInt(0));
					obj.setStoreId(cur.getInt(1));
					list = KRanchObjectType.values();
					obj.setType(list[cur.getInt(2)]);
					obj.setCreated(cur.getDouble(3));
					int positionx = cur.getInt(4);
					int positiony = cur.getInt(5);
					obj.setPosition(TRPoint.make(positionx, positiony));
					obj.setInventoryType(cur.getInt(6));
					// Only this table's reader restores the received-gift flag. The ranch 1 reader
					// leaves it at the model default.
					obj.setRecievedGift(cur.getInt(7) == 1);	
						
					obj.setRanchId(cur.getInt(8));
					obj.setFuel(cur.getInt(9));
					obj.setLength(cur.getInt(10));
					obj.setHeight(cur.getInt(11));
					obj.setInventoryType(TRInventoryType.trInventoryTypeNone.value());					
					retVal.put(obj.getObjectId(), obj);
				} while (cur.moveToNext());
			}
		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);		
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			cur = null;
		}
		return retVal;
	}

	/**
	 * This method adds a decoration. The inventory value is not stored.
	 * @param aObj
	 * @param inventory
	 * @return the inserted row id, or 0 on failure
	 */
	public int addRanchDecoration(RanchDecoration aObj, int inventory) {
		long id = 0;

		
		int positionx = aObj.getPosition().x;
		int positiony = aObj.getPosition().y;
		

		try {
			SQLiteDatabase tempDb = openMyDb();

			ContentValues initialValues = new ContentValues();
			initialValues.put("storeid", aObj.getStoreId());
			initialValues.put("type", aObj.getType().toString());
			initialValues.put("created", aObj.getCreated());
			initialValues.put("positionx", positionx);
			initialValues.put("positiony", positiony);

			id = tempDb.insert("tr_decoration", null, initialValues);

		} catch (Exception ex) {

			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {

			closeDb();
		}

		return (int) id;
	}

	/**
	 *  * this method inserts visible and specified inventory instances
	 *   * @param aObj
	 *  * @param inventory
	 *   * @return
	 * 
	 */
	public int addRanchDecorationInventory(RanchDecoration aObj, int inventory) {
		long id = 0;		
		
		int positionx = aObj.getPosition().x;
		int positiony = aObj.getPosition().y;

		try {
			SQLiteDatabase tempDb = openMyDb();

			ContentValues initialValues = new ContentValues();
			initialValues.put("storeid", aObj.getStoreId());
			initialValues.put("type", aObj.getType().toString());
			initialValues.put("created", aObj.getCreated());
			initialValues.put("positionx", positionx);
			initialValues.put("positiony", positiony);
			initialValues.put("inventory", inventory);

			id = tempDb.insert("tr_decoration", null, initialValues);

		} catch (Exception ex) {

			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {

			closeDb();
		}

		return (int) id;
	}
	public int addRanchDecoration(RanchDecoration aObj) {
		return addRanchDecoration(aObj, 0);
	}
	
	/**
	 * The inventory argument is not written here, so the column keeps its table default.
	 */
	public int addRanchBuilding(RanchBuilding aObj, int inventory) {
        long id = 0;
         
        SQLiteDatabase tempDb = null;
         
        try {
            int positionx = aObj.getPosition().x;
            int positiony = aObj.getPosition().y;
             
            tempDb = openMyDb();
             
            ContentValues initialValues = new ContentValues();
            initialValues.put("storeid", aObj.getStoreId());
            initialValues.put("type", aObj.getType().toString());
            initialValues.put("created", aObj.getCreated());
            initialValues.put("positionx", positionx);
            initialValues.put("positiony", positiony);
             
            id = tempDb.insert("tr_building", null, initialValues);
             
            // The building row must be inserted first so its id can be given to each greenhouse
            // crop. Each crop then receives its own new row id as its object id.
            if(aObj instanceof RanchGreenhouse) {
                RanchGreenhouse ghouse = (RanchGreenhouse)aObj;
                 
                for(RanchCrop rc : ghouse.getCrops().values()) {
                    rc.setGreenhouseId((int)id);
                    rc.setObjectId(addRanchCrop(rc));
                }
            }
             
        } catch(Exception ex) {
             
            Util.logDBExceptions(ex);
            Log.e(DatabaseInterface.class.getName(), ex);
            // Any failure, including one while adding crops, returns 0 even when the building row
            // was already written.
            return 0;
        } finally {
            closeDb();
        }
         
        return (int)id;
    }
	
	public int addRanchBuilderInventory(RanchBuilder aObj, int inventory) {
		long id = 0;

		
		int positionx = aObj.getPosition().x;
		int positiony = aObj.getPosition().y;

		try {
			SQLiteDatabase tempDb = openMyDb();

			ContentValues initialValues = new ContentValues();
			initialValues.put("storeid", aObj.getStoreId());
			initialValues.put("type", aObj.getType().toString());
			initialValues.put("created", aObj.getCreated());
			initialValues.put("positionx", positionx);
			initialValues.put("positiony", positiony);
			initialValues.put("inventory", inventory);

			id = tempDb.insert("tr_builder", null, initialValues);

		} catch (Exception ex) {

			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {

			closeDb();
		}

		return (int) id;
	}
	/*  
     * this method inserts visible and specified inventory instances.
     * @param aObj
     * @param inventory
     * @return
     * */
	public int addRanchBuildingInventory(RanchBuilding aObj, int inventory) {
		long id = 0;
		 
		SQLiteDatabase tempDb = null;
		 
		try {
			int positionx = aObj.getPosition().x;
			int positiony = aObj.getPosition().y;
			 
			tempDb = openMyDb();
			 
			ContentValues initialValues = new ContentValues();
			initialValues.put("storeid", aObj.getStoreId());
			initialValues.put("type", aObj.getType().toString());
			initialValues.put("created", aObj.getCreated());
			initialValues.put("positionx", positionx);
			initialValues.put("positiony", positiony);
			initialValues.put("inventory", inventory);
			 
			id = tempDb.insert("tr_building", null, initialValues);
			 
			if(aObj instanceof RanchGreenhouse) {
				RanchGreenhouse ghouse = (RanchGreenhouse)aObj;
				 
				for(RanchCrop rc : ghouse.getCrops().values()) {
					rc.setGreenhouseId((int)id);
					rc.setObjectId(addRanchCrop(rc));
				}
			}
			 
		} catch(Exception ex) {
			 
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			closeDb();
		}
		 
		return (int)id;
	}
	
	public int addRanchBuilding(RanchBuilding aObj) {
	    
		return addRanchBuilding(aObj, 0);
	}
	
	public int addRanchTree(RanchTree aObj) {
		long id = 0;

		int positionx = aObj.getPosition().x;
		int positiony = aObj.getPosition().y;

		final String queryString = "INSERT INTO tr_tree "
				+ "(storeid,type,created,positionx,positiony,lastharvesttime,queststatus, growth) "
				+ "VALUES(" + aObj.getStoreId() + "," + aObj.type + ","
				+ aObj.getCreated() + "," + positionx + "," + positiony + ","
				+ aObj.getLastHarvestTime() + "," + aObj.getCropQuestStatus()
				+ "," + aObj.getTreeGrowth() + ")";

		try {
			SQLiteDatabase tempDb = openMyDb();

			ContentValues initialValues = new ContentValues();
			initialValues.put("storeid", aObj.getStoreId());
			initialValues.put("type", aObj.getType().toString());
			initialValues.put("created", aObj.getCreated());
			initialValues.put("positionx", positionx);
			initialValues.put("positiony", positiony);
			initialValues.put("lastharvesttime", aObj.getLastHarvestTime());
			// Quest status is stored as its numeric value, while type is stored as its string
			// form.
			initialValues.put("queststatus", aObj.getCropQuestStatus().value());			
			initialValues.put("growth", aObj.getTreeGrowth());

			id = tempDb.insert("tr_tree", null, initialValues);

		} catch (Exception ex) {

			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {

			closeDb();
		}

		return (int) id;
	}
	
	public int addGift(StoreGift aObj) {
		int retVal = 0;

		final String queryString = "INSERT INTO tr_gifts (created) "
				+ "VALUES(" + aObj.getEndDate() + ")";

		retVal = executeQuery(queryString);

		return retVal;
	}

	public int addFreeItem(int storeId, KRanchObjectType type) {
		int retVal = 0;

		final String queryString = "INSERT INTO tr_freeitems (storeid,type) "
				+ "VALUES(" + storeId + "," + type + ")";

		retVal = executeQuery(queryString);

		return retVal;
	}

	public int addFreeEventPlot(int storeId, KRanchObjectType type, int rbid,
			int ranchId) {
		int retVal = 0;

		final String queryString = "INSERT INTO tr_event_plots (storeid,type,rbid,ranchid) "
				+ "VALUES(" + storeId + "," + type + "," + rbid + "," + ranchId + ")";

		retVal = executeQuery(queryString);

		return retVal;
	}

	public int addBarnCollectedItem(BarnCollectedItem aObj) {
		int retVal = 0;

		SQLiteStatement pStmt = null;
		// This stays 0 unless executeInsert completes.
		long id = 0;
		try {
			openMyDb();

			String queryString = "INSERT INTO tr_barn (barnitemid,count) "
					+ "VALUES(?,?)";

			// Values are bound rather than concatenated, and indexes start at 1.
			pStmt = database.compileStatement(queryString);

			int idx = 1;
			pStmt.bindLong(idx++, aObj.getBarnItemId());
			pStmt.bindLong(idx++, aObj.getCount());

			id = pStmt.executeInsert();
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {
			closeStatement(pStmt);
			pStmt = null;

			closeDb();

			// This runs in finally, so a failure before executeInsert yields 0.
			retVal = (int) id;
		}

		return retVal;
	}
	
	
	public void addNeighbor(Neighbor n) {
		String queryString = "INSERT INTO tr_neighbor " +
				"(neighbor_type, neighbor_game, neighbor_udid, neighbor_name, neighbor_email) " +
				"VALUES(" +
				n.getType()+ "," +
				DatabaseUtils.sqlEscapeString(String.valueOf(n.getGame())) + "," +
				DatabaseUtils.sqlEscapeString(String.valueOf(n.getUdid())) + "," +
				DatabaseUtils.sqlEscapeString(String.valueOf(n.getName())) + "," +
				DatabaseUtils.sqlEscapeString(String.valueOf(n.getEmail())) +
				")";
		openDBforAddingNeighbor(queryString);
	}
	
	public void openDBforAddingNeighbor(String SolidQuery) {
	
		SQLiteDatabase tempDb = null;
		// Another connection is closed first. A separate connection is then opened directly on the
		// per-user database file and closed in finally.
		closeDBTemp();
		try {			
			tempDb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/"+User.getSharedUser().getUserKey()+"/tapranch.sqlite", null,	SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			tempDb.execSQL(SolidQuery);
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			com.seltalix.gapi.core.logger.Log.e(DatabaseInterface.class.getName(), ex);
			
			// Every failure shows this message, whatever its cause.
			CharSequence text = "Server Error ,Bookmark already added!!!"; 
	        int duration = Toast.LENGTH_SHORT;
	         
	        CCDirector director = CCDirector.sharedDirector();
	        Toast toast = Toast.makeText(director.theApp.getApplicationContext(), text, duration);
	        toast.show();

		} finally {
			// Only the connection opened in this method is closed here.
			if (tempDb != null) {
				if (tempDb.isOpen()) {
					tempDb.close();
				}
			}
		}
	}

	public int addSoldItem(RanchObject obj) {
		int retVal = 0;
		return retVal;
	}

	public ArrayList<TRSoldItem> getSoldItems() {
		ArrayList<TRSoldItem> retVal = null;
		return retVal;
	}

	public int addRanchQuest(RanchQuest rq) {
		String queryString = "INSERT INTO tr_quests (storeid,status,data,type, rewardBundleId) " +
			"VALUES("+rq.getStoreId()+","+rq.getQuestStatus()+",''," + rq.getType() + "," + rq.getRewardBundleId() + ")";
		executeQuery(queryString);
		
		// The id comes from a separate lookup after the insert, not from the insert itself.
		return getRanchQuestLastInsertedId();
	}

}
