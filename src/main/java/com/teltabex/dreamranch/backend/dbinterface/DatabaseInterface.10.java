package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class DatabaseInterface extends SQLiteOpenHelper
{

	public String TABLE_CONNECT_LOG="Connect_Log";
	public String SERIAL_NO="sr_number";
	public String  REQUEST_RECIEVED_TIME="request_recieved_time"; 
	public String RESPONSE_SENT_TIME="response_sent_time"; 
	public String DEVICE_RECEIVED_TIME="device_received_time"; 
	public String DEVICE_SENT_TIME="device_sent_time"; 
	/**
	 * Number of tr_exception_log rows kept by insertException.
	 */
	private int exceptionThreshhold = 50;
	private boolean debug = true;
	/**
	 * Number of Connect_Log rows kept by insertConnectLog.
	 */
	private int threshhold = 50;
	/**
	 * Row id of the most recent Connect_Log insert.
	 */
	private long recordcount = 1;
	private SQLiteDatabase database = null;


public int getXp()
	{
		
		SQLiteDatabase db = null;
		int xp = 0;
		Cursor cursor = null;
		// closeDBTemp runs before a separate connection to the same per-user file is opened here.
		closeDBTemp();
		try
		{
			// The path includes the current user's key, so each user has their own database file.
			db = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/tapranch.sqlite", null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String userQuery = "SELECT xp FROM tr_user";
			cursor = db.rawQuery(userQuery, null);
			// Only the first tr_user row is read; xp stays 0 when the table is empty or any error
			// occurs.
			if(cursor.moveToFirst())
			{
				xp = cursor.getInt(0);
			}
		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}

			if (db != null && db.isOpen())
				db.close();
		}
		return xp;
	}

	/**
	 * This function checks that whether the database doesn't contains tr_user.
	 * If( The database doesn't contains tr_user table )than { function will
	 * return false; } Else{ function will return true; }
	 * 
	 * @return :(true,false)
	 */
	public boolean isValidDB()
	{
		boolean isValid = true;
		Cursor cursor = null;
		try
		{
			// When openDb returns false no query runs and isValid stays true; only an exception,
			// such as a missing tr_user table, makes the result false.
			if (openDb())
			{
				cursor = database.query("tr_user", null, null, null, null,
						null, null);
			}
		}
		catch (Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			isValid = false;
		}
		finally
		{
			if (database != null && database.isOpen() && cursor != null
					&& !cursor.isClosed())
				cursor.close();
			closeDb();
		}
		return isValid;
	}


	/***
	 * Sets the header bytes at offsets 18 and 19 of the database file to 0.
	 */
	private static void changeFile(String dbPath,String dbName)
	{
		RandomAccessFile rndFile = null;
		try
		{   
			File dbFile = new File(dbPath+dbName);
			// Mode "rw" creates the file if it does not exist, so a missing path ends up as a
			// 20-byte file with both bytes zero. dbPath is concatenated directly with dbName and
			// must end with a separator.
			rndFile = new RandomAccessFile(dbFile, "rw");     
			// Both bytes are written in place; the rest of the file is untouched. Failures are
			// only logged, and the caller cannot tell whether the write happened.
			rndFile.seek(18);
			rndFile.write(0);
			rndFile.seek(19);
			rndFile.write(0);
		}
		catch(FileNotFoundException ex)
		{
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		}
		catch (IOException e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} 
		finally
		{
			if(rndFile!=null)
			{
				try
				{
					rndFile.close();
				}
				catch (IOException e)
				{
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}
		}
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}


	/**
	 * This function inserts exceptions in DB
	 * 
	 * @param exceptionTime
	 *            -[String]- time of the exception
	 * @param eceptionMsg
	 *            -[String]- exception message
	 */
	public void insertException(String exceptionTime, String eceptionMsg)
	{
		SQLiteDatabase db = null;
		try
		{
			db = this.openMyDb();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("exception_time", exceptionTime);
			cv.put("exception_body", eceptionMsg);
			long exceptionRecordcount = db.insert("tr_exception_log", null, cv);
			// insert returns the new row id, or -1 on failure, so a failed insert never deletes.
			// Only the row 50 ids behind is removed: id 57 deletes sr_number 7, which keeps about
			// the last 50 rows.
			if (exceptionRecordcount > exceptionThreshhold)
			{
				SQLiteStatement deleteStmnt = db
						.compileStatement("DELETE FROM tr_exception_log where sr_number="
								+ (exceptionRecordcount - exceptionThreshhold));

				try
				{
					deleteStmnt.execute();
				}
				catch (Exception e)
				{
					Log.e(DatabaseInterface.class.getName(), e);
				}
				finally
				{
					deleteStmnt.close();
				}
			}
		}
		catch (Exception ex)
		{
			Log.e(DatabaseInterface.class.getName(), ex);
		}
		finally
		{
			this.closeDb();
		}
	}

	/**
	 * This method is used to insert the latency data for Connection in local database.
	 * 
   @param request_recieved_time (String)
   @param response_sent_time (String)
   @param device_received_time (String)
   @param device_sent_time (String)
   @return (Boolean) false; the result does not reflect whether the record was inserted
   
   */
	public boolean insertConnectLog(String request_recieved_time, String response_sent_time, String device_received_time, String device_sent_time)
	{
		SQLiteDatabase tempDB = null;

		try
		{
  		tempDB = this.openMyDb();
  		ContentValues cv = new ContentValues();
  		cv.put(REQUEST_RECIEVED_TIME, request_recieved_time);
  		cv.put(RESPONSE_SENT_TIME, response_sent_time);
  		cv.put(DEVICE_RECEIVED_TIME, device_received_time);
  		cv.put(DEVICE_SENT_TIME, device_sent_time);
  
  		// The same trimming as insertException, using threshhold: row id 60 deletes sr_number 10.
  		// recordcount keeps the last row id between calls.
  		recordcount = (int) tempDB.insert(TABLE_CONNECT_LOG, null, cv);
  		if (recordcount > threshhold)
  		{
  			String query = "DELETE FROM " + TABLE_CONNECT_LOG + " where " + SERIAL_NO + "="
  					+ (recordcount - threshhold);
  			executeUpdateQuery(query);
  		}
		}
		catch (Exception e)
		{
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			this.closeDb();
			this.closeDBTemp();
		}
    
		return false;
	}

	/**
	 * Loads the xp and level from tr_user into the current user of the game
	 * state.
	 */
	public void populateXpLevelInCurrentUser()
	{
		Cursor cursor = null;

		try
		{
			this.openDb();

			cursor = database.query("tr_user", new String[] { "xp", "level" },
					null, null, null, null, null);
			if (cursor.moveToFirst())
			{
				do
				{
					// Every row is applied in turn, so with several rows the last one's xp and
					// level win.
					GameState.sharedState().getCurrentUser()
							.setXp(cursor.getInt(0));
					GameState.sharedState().getCurrentUser()
							.setLevel(cursor.getInt(1));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			// Errors are logged only when debug is set; the user keeps its previous xp and level.
			if (debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}	
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
	}

	/**
	 * Checks whether the given order is already in the purchase history.
	 * Test orders are never reported as existing.
	 * 
	 * @return boolean
	 */
	public boolean isOrderExists(String orderID)
	{
		boolean isExists = false;
    // orderID must not be null, because indexOf runs outside the try. Orders containing ".test."
    // skip the lookup and report false.
    if (orderID.indexOf(".test.") == -1)
    {
  		Cursor cursor = null;
  		try
  		{
  			this.openDb();

  			cursor = database
  					.rawQuery(
  							"Select * from tr_purchase_history where  OrderId = ?",
  							new String[] { orderID });
  			if (cursor.getCount() > 0)
  			{
  				isExists = true;
  			}
  		}
  		catch (Exception ex)
  		{
  			isExists = false;
  			Log.e(DatabaseInterface.class.getName(), ex);
  		}
  		finally
  		{
  			if (database != null && database.isOpen() && cursor != null
  					&& !cursor.isClosed())
  			{
  				cursor.close();
  			}
  			this.closeDb();
  			this.closeDBTemp();
  		}
    }

		return isExists;
	}



	// ---------------------------------------------
	// Query functions for GOOGLEINAPPS information
	// ---------------------------------------------


	/**
	 * This method inserts the latest Order details in the local database InApp
	 * purchase history.
	 * 
	 * @param orderId
	 *            -- (String) Unique order id against particular order
	 * @param productId
	 *            -- (String) id of item purchased
	 * @param purchaseState
	 *            -- (Integer) value for state of order
	 * @param purchaseTime
	 *            -- (Long) purchase Time for the order.
	 */

	public boolean insertGoogleInappOrder(String orderId, String productId, int purchaseState, long purchaseTime)
	{
		SQLiteStatement sqlStatement=null;
		// Test orders are rejected before any database work, so they are never recorded. A null
		// orderId throws here.
		if (orderId.indexOf(".test.") != -1)
		{
			return false;
		}

		try
		{
			this.openDb();
			sqlStatement = database
					.compileStatement("insert into tr_purchase_history (OrderId, ProductId, State, PurchaseTime) values (?, ?, ?, ?)");
			sqlStatement.bindString(1, orderId);
			// String.valueOf stores a null productId as the text "null".
			sqlStatement.bindString(2, String.valueOf(productId));
			sqlStatement.bindLong(3, purchaseState);
			sqlStatement.bindLong(4, purchaseTime);
			sqlStatement.executeInsert();
			// Only SQLException is caught; any other exception propagates after the finally block
			// closes the statement and connections.
			return true;
		}
		catch (SQLException ex)
		{
			Log.e(DatabaseInterface.class.getName(), ex);
		}
		finally{
			closeStatement(sqlStatement);
			this.closeDb();
			this.closeDBTemp();
		}
		return false;
	}
	/**
	 * This method inserts the latest Order details in the local database InApp
	 * purchase history, using the given database.
	 * 
	 * @param orderId
	 *            -- (String) Unique order id against particular order
	 * @param productId
	 *            -- (String) id of item purchased
	 * @param purchaseState
	 *            -- (Integer) value for state of order
	 * @param purchaseTime
	 *            -- (Long) purchase Time for the order.
	 * @param database
	 *            -- (SQLiteDatabase) database of the running transaction
	 */

	public boolean insertGoogleInappOrder(String orderId, String productId, int purchaseState, long purchaseTime,SQLiteDatabase database)
	{
		SQLiteStatement sqlStatement=null;
		if (orderId.indexOf(".test.") != -1)
		{
			return false;
		}

		try
		{

			// The caller owns this database: it is neither opened nor closed here, so the insert
			// joins whatever transaction the caller has running.
			sqlStatement = database
					.compileStatement("insert into tr_purchase_history (OrderId, ProductId, State, PurchaseTime) values (?, ?, ?, ?)");
			sqlStatement.bindString(1, orderId);
			sqlStatement.bindString(2, String.valueOf(productId));
			sqlStatement.bindLong(3, purchaseState);
			sqlStatement.bindLong(4, purchaseTime);
			sqlStatement.executeInsert();
			return true;
		}
		catch (SQLException ex)
		{
			Log.e(DatabaseInterface.class.getName(), ex);
		}
		finally{
			closeStatement(sqlStatement);
		}
		return false;
	}


	private void addColumn(String tableName, String columnName)
	{
		try
		{
			Cursor ti = database.rawQuery("PRAGMA table_info("
					+ tableName + ")", null);
			if (ti.moveToFirst())
			{
				do
				{
					if (columnName.trim().equalsIgnoreCase(ti.getString(1)
							.trim()))
					{
						return;
					}

				}
				while (ti.moveToNext());
			}
			// New column is INTEGER DEFAULT 0, so existing rows read 0. Table and column names are
			// concatenated into the SQL, not bound. This uses the database field, which must
			// already be open.
			String query = "ALTER TABLE " + tableName
					+ " ADD COLUMN " + columnName
					+ " INTEGER DEFAULT 0";
			database.execSQL(query);
		}
		catch (Exception e)
		{
			if (debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}	
		}
	}

	/**
	 * This method returns the value of preference for given key
	 * @param key
	 * @return the stored value, or null if there is none
	 */
	public String getSharedPrefenceValueForKey(String key)
	{
		SQLiteDatabase db = null;
		String prefIdValue = null;
		Cursor cursor = null;
		closeDBTemp();
		try
		{
		
			File dbFile = new File("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/tapranch.sqlite");
			db = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/tapranch.sqlite", null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			cursor = db.query("tr_shared_preferences", new String[] { "value" }, "key=?",
					new String[] { key }, null, null, null);
			// Only the first matching row is read; null is returned when there is none or on
			// error.
			if (cursor.getCount() > 0 && cursor.moveToFirst())
			{
				prefIdValue = cursor.getString(0);
			}
		}
		catch (Exception e)
		{

			if (debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}	
		}
		
		finally{
      if (cursor != null && !cursor.isClosed())
      {
        cursor.close();
      }
      
			if (db != null && db.isOpen())
				db.close();
		}
		return prefIdValue;
	}

	/**
	 * Reads all key/value pairs from tr_shared_preferences.
	 * 
	 * @return :(HashMap) HashMap<String, String>, or null if the table is empty
	 */
	public HashMap<String, String> initSharedPrefence()
	{
		Cursor cursor = null;
		HashMap<String, String> sharedPref = null;
		try
		{
			SQLiteDatabase db = this.openMyDb();
			String query = "SELECT key,value FROM tr_shared_preferences";
			cursor = db.rawQuery(query, null);
			// An empty table returns null, not an empty map, so callers must check for null. A key
			// that appears twice keeps the value of its later row.
			if (cursor.getCount() > 0)
			{
				sharedPref = new HashMap<String, String>();
				if (cursor.moveToFirst())
				{
					do
					{
						sharedPref.put(cursor.getString(0), cursor.getString(1));
					}
					while (cursor.moveToNext());
				}
			}
		}
		catch (Exception e)
		{
			if (debug)
			{
				Log.e(DatabaseInterface.class.getName(), e);
			}	
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return sharedPref;
	}

	/**
	 * This method inserts the preference for given key
	 * 
	 * @param key
	 * @param value
	 * @return true if the preference was inserted
	 */
	public boolean insertSharedPreferenceValue(String key, String value)
	{
		File dbFile;
		SQLiteDatabase db = null;
		boolean isInserted = false;
		SQLiteStatement sqlStatement=null;
		closeDBTemp();
		try
		{
			 
			 dbFile = new File("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/tapranch.sqlite");
			db = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/tapranch.sqlite", null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// A plain insert that never replaces an existing key; changing a stored value goes
			// through updateSharedPreferenceValue. String.valueOf stores a null key or value as
			// the text "null".
			sqlStatement = db.compileStatement("insert into tr_shared_preferences (key, value) values (?, ?)");
			sqlStatement.bindString(1, String.valueOf(key));
			sqlStatement.bindString(2, String.valueOf(value));

			sqlStatement.executeInsert();
			isInserted = true;
		}
		catch (Exception e)
		{
			if (debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}	
		}
		finally{
			closeStatement(sqlStatement);
			if (db != null && db.isOpen())
				db.close();
		}
		return isInserted;
	}

	/**
	 * This method updates the preference for given key
	 * 
	 * @param key
	 * @param value
	 * @return 1 if the update ran, 0 otherwise
	 */
	public int updateSharedPreferenceValue(String key, String value)
	{
		SQLiteStatement pStmt=null;
		SQLiteDatabase db = null;
		closeDBTemp();
		int isUpdated = 0;
		try
		{
			int i = 1;
			// The post-increments give prefValue 1 and prefKey 2, matching the order of the two
			// placeholders, value then key. Swapping them would write the key into value.
			final int prefValue = i++;
			final int prefKey = i++;
		
			
      db = SQLiteDatabase
          .openDatabase("//data/data/com.teltabex.dreamranch/databases/"
              + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null,
              SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String sql = "UPDATE tr_shared_preferences SET value=? WHERE key=?";
			pStmt = db.compileStatement(sql);
			pStmt.bindString(prefValue, value);
			pStmt.bindString(prefKey, key);
			pStmt.execute();
			// Set once execute returns, even if no row had this key; execute does not report how
			// many rows changed. A null value or key makes bindString throw, and the result stays
			// 0.
			isUpdated = 1;
		}
		catch (Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeStatement(pStmt);
			if (db != null && db.isOpen())
				db.close();
		}
		return isUpdated;
	}

	/**
	 * This method removes the preference for given key
	 * 
	 * @param key
	 * @return 1 if the delete ran, 0 otherwise
	 */
	public int removeSharedPreferenceForKey(String key)
	{
		SQLiteStatement pStmt=null;
		SQLiteDatabase db = null;
		closeDBTemp();
		int isUpdated = 0;
		try
		{
			int i = 1;
			final int prefKey = i++;
			db = SQLiteDatabase
					.openDatabase("//data/data/com.teltabex.dreamranch/databases/"
							+ User.getSharedUser().getUserKey() + "/tapranch.sqlite",
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "DELETE FROM tr_shared_preferences WHERE key=?";
			pStmt = db.compileStatement(sql);
			pStmt.bindString(prefKey, key);
			pStmt.execute();
			// 1 means the statement ran, not that a row was deleted.
			isUpdated = 1;
		}
		catch (Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeStatement(pStmt);
			if (db != null && db.isOpen())
				db.close();
		}
		return isUpdated;
	}


	/**
	 * Returns all the claimed free items, keyed by type with the store id as
	 * value
	 * 
	 * @return
	 */
	public HashMap<String, String> getAllClaimedFreeItems()
	{
		HashMap<String, String> freeItems = new HashMap<String, String>();
		Cursor cursor = null;
		try
		{
			if (openDb())
			{
				cursor = database.query("tr_freeitems", new String[] {
						"storeid", "type" }, null, null, null, null, null);
				if (cursor.moveToFirst())
				{
					do
					{
						int storeId = cursor.getInt(0);
						int type = cursor.getInt(1);
						// Keyed by type, so two rows of the same type keep only the later storeId.
						// Returns an empty map when openDb fails or the table is empty.
						freeItems.put(Integer.toString(type),
								Integer.toString(storeId));
					}
					while (cursor.moveToNext());
				}
			}

		}
		catch (Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return freeItems;
	}

	/**
	 * This method is used to insert the order no and claim xml in database
	 * 
	 * @param orderNo
	 * @param claimXML
	 * @return true if the claim was inserted
	 */
	public boolean insertCurrencyOrderClaim(String orderNo, String claimXML)
	{
		SQLiteDatabase db = null;
		closeDBTemp();
		boolean isInserted = false;
		SQLiteStatement sqlStatement = null;
		try
		{
			
			db = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/tapranch.sqlite", null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			sqlStatement = db.compileStatement("insert into tr_currency_order_claims (order_no, claim_xml) values (?, ?)");
			// A null orderNo or claimXML is stored as the text "null".
			sqlStatement.bindString(1, String.valueOf(orderNo));
			sqlStatement.bindString(2, String.valueOf(claimXML));
			sqlStatement.executeInsert();
			isInserted = true;
		}
		catch (Exception e)
		{
			if (debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}	
		}
		finally{
			closeStatement(sqlStatement);
			if (db != null && db.isOpen())
				db.close();
		}
		return isInserted;
	}

	/**
	 * This method removes the currency order claim for given order no
	 * 
	 * @param orderNo
	 * @return 1 if the delete ran, 0 otherwise
	 */
	public int removeCurrencyOrderClaim(String orderNo)
	{
		SQLiteStatement pStmt=null;
		closeDBTemp();
		SQLiteDatabase db = null;
		int isDeleted = 0;
		try
		{
			int i = 1;
			final int order_no = i++;
			db = SQLiteDatabase
					.openDatabase("//data/data/com.teltabex.dreamranch/databases/"
							+ User.getSharedUser().getUserKey() + "/tapranch.sqlite",
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String sql = "DELETE FROM tr_currency_order_claims WHERE order_no=?";
			pStmt = db.compileStatement(sql);
			pStmt.bindString(order_no, orderNo);
			pStmt.execute();
			// 1 means the statement ran, even when no claim matched orderNo.
			isDeleted = 1;
		}
		catch (Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeStatement(pStmt);
			if (db != null && db.isOpen())
				db.close();
		}
		return isDeleted;
	}

	/**
	 * This method removes the currency order claim for given order no, using
	 * the given database
	 * 
	 * @param orderNo
	 * @param database
	 * @return 1 if the delete ran, 0 otherwise
	 */
	public int removeCurrencyOrderClaim(String orderNo,SQLiteDatabase database)
	{
		SQLiteStatement pStmt=null;
		int isDeleted = 0;
		try
		{
			int i = 1;
			final int order_no = i++;
			String sql = "DELETE FROM tr_currency_order_claims WHERE order_no=?";
			// The caller owns this database; it is not closed here, so the delete can be part of
			// the caller's transaction.
			pStmt = database.compileStatement(sql);
			pStmt.bindString(order_no, orderNo);
			pStmt.execute();
			isDeleted = 1;
		}
		catch (Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
		    closeStatement(pStmt);
		}
		return isDeleted;
	}

}
