package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.HashMap;
import java.util.List;

public class DatabaseInterface extends SQLiteOpenHelper{

	private int dbType;
	
	/**
	 * This name is public and not final. The multi-ranch inventory query builds its SQL from
	 * whatever value it holds at call time.
	 */
	public String M_TR_SEEDER_DECORATION_TABLE = "tr_m_seederDecoration";

	private boolean debug = true;

	private SQLiteDatabase database = null;

	// Add order to db.
	public void addOrder(TROrder order)
	{
		try
		{
			SQLiteDatabase tempDB = openMyDb();


			ContentValues cv = new ContentValues();
			cv.put("remainingtime", order.getCompletionTime()); 
			cv.put("status", order.getStatus());
			cv.put("data", order.createDataStringFromItemsList());
			cv.put("reward_id", order.getRewardId());
			cv.put("reward_bundleId", order.getBundleId()); 
			cv.put("store_id", order.getStoreId());

			tempDB.insert("tr_orders", null, cv);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeDb();
		}


	}


	// Update the remaining time, status and data of an order.
	public void updateOrder(TROrder order) 
	{
		SQLiteStatement statement = null;
		SQLiteDatabase tempDB = null;

		try
		{

			tempDB = openMyDb();

			// The WHERE placeholder comes last, so orderid must be bound as parameter 4, after the
			// three SET values.
			statement =  tempDB.compileStatement("UPDATE tr_orders SET " +
					"remainingtime " + 
					"=?," + "status" + 
					"=?," + "data" +
					"=? WHERE " + "orderid" +
					"=?");


			int index = 1;

			// Bind values for statement.
			statement.bindLong(index, order.getCompletionTime());
			index++;

			statement.bindLong(index, order.getStatus());
			index++;

			statement.bindString(index, order.createDataStringFromItemsList());
			index++;

			// orderid is only used to find the row. A value that matches no row updates nothing
			// and raises no error.
			statement.bindLong(index, order.getOrderId());
			index++;

			statement.execute();

		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeStatement(statement);
			closeDb();
		}




	}


	public TROrder getRanchOrder()
	{
		Cursor c = null;
		TROrder ranchOrder = null;
		try
		{
			SQLiteDatabase tempDB = openMyDb(); 

			String SQL = "SELECT orderid," + "remainingtime," +"status,"+ "data,"+"reward_id,"+"reward_bundleId,"+"store_id"+" FROM "+ "tr_orders";

			c = tempDB.rawQuery(SQL, null);

			// Only the first row is read, so any further orders in tr_orders are ignored. An empty
			// table returns null.
			if (c.moveToFirst())
			{

				ranchOrder = new TROrder();
				ranchOrder.setOrderId(c.getInt(0));
				ranchOrder.setCompletionTime(c.getInt(1));
				ranchOrder.setStatus(c.getInt(2));
				ranchOrder.setListFromDataString(c.getString(3));
				ranchOrder.setRewardId(c.getInt(4), c.getInt(5));
				ranchOrder.setStoreId(c.getInt(6));

			}

			return ranchOrder;
		}
		catch(Exception e)
		{
			if(debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
			// The order may already be partly filled in when reading a column fails.
			return ranchOrder;
		}
		finally
		{
			if(c!=null && !c.isClosed())
				c.close();

			closeDb();
		}
	}

	public void deleteOrder(int orderId)
	{
		// orderId is an int, so concatenating it produces a plain numeric literal.
		String sql = "delete from tr_orders WHERE "+ "orderid" + "=" + orderId;
		executeUpdateQuery(sql);
	}


	// add building input records in the table
	public int addBuilderInput(int bid, int inputId, int barnId, int imageIndex)
	{
		SQLiteStatement statement = null;


		try
		{

			openMyDb();

			// Binding follows the column order here (bid, barnid, inputid, imageindex), not the
			// parameter order, so barnId goes second and inputId third.
			statement =  database.compileStatement("INSERT INTO " + "tr_builderinput"+ 
					" (bid,barnid,inputid,imageindex) VALUES(?,?,?,?)");

			int index = 1;
			// Bind values for statement.
			statement.bindLong(index, bid);
			index++;
			

			statement.bindLong(index, barnId);
			index++;
			
			statement.bindLong(index, inputId);
			index++;
			

			statement.bindLong(index, imageIndex);
			index++;
			
			// executeInsert returns the new row id, or -1 if the insert fails. An exception yields
			// 0 from the end of the method instead, so callers see both -1 and 0 as failure
			// values. The long id is narrowed to int.
			int rowID = (int) statement.executeInsert();

			return rowID;

		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeStatement(statement);
			closeDb();
		}

		return 0;
	}

	// Add a builder processor record to the database.
	public int addBuilderProcessor(int bid, double startTime,int creationTime,int barnId)
	{
		SQLiteStatement statement = null;

		try
		{
			
			
			openMyDb();

			// Binding follows the column list (bid, barnid, starttime, creationtime), so barnId is
			// bound before startTime even though the parameters put it last.
			statement =  database.compileStatement("INSERT INTO " + "tr_builderprocessor"+ 
					" (bid,barnid,starttime,creationtime)" + " VALUES(?,?,?,?)");

			int index = 1;
			// Bind values for statement.
			statement.bindLong(index, bid);
			index++;
			
			
			statement.bindLong(index,barnId);
			index++;
			
			statement.bindDouble(index,startTime);
			index++;
			
			statement.bindLong(index, creationTime);
			index++;
			
			int rowID = (int) statement.executeInsert();

			return rowID;

		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeStatement(statement);
			closeDb();
		}

		return 0;
	}


	// add records to building output
	public int addBuilderOutput(int bid,int barnId,int imageIndex)
	{
		SQLiteStatement statement = null;
		
		try
		{

			openMyDb();

			statement =  database.compileStatement("INSERT INTO " + "tr_builderoutput"+ 
					" (bid,barnid,imageindex) VALUES(?,?,?)");

			int index = 1;
			// Bind values for statement.
			statement.bindLong(index, bid);
			index++;
			
			statement.bindLong(index, barnId);
			index++;
			
			statement.bindLong(index, imageIndex);
			index++;
		
			// Returns the new row id, or -1 if executeInsert fails. An exception returns 0 from
			// the end of the method.
			int rowID = (int) statement.executeInsert();

			return rowID;

		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeStatement(statement);
			closeDb();
		}

		return 0;
	}

	
	// add crop records
	public int addRanchCrop(RanchCrop ranchCrop)
	{
		int rowID = 0;
		int positionx = ranchCrop.getPosition().x;
		int positiony = ranchCrop.getPosition().y;

		try
		{
			
			String SQL = "INSERT INTO " + "tr_crop" + " (storeid,type,created,positionx,positiony,seedtime,ispolinated,isplowed,greenhouseid) VALUES("+
					ranchCrop.getStoreId() + "," +
					ranchCrop.type  + "," +
					ranchCrop.getCreated() + "," +
					positionx + "," +
					positiony + "," +
					ranchCrop.getSeedTime() + "," +
					(ranchCrop.isPolinated()?1:0) + "," +
					(ranchCrop.isPlowed()?1:0) + "," +
					ranchCrop.getGreenhouseId() +
					")";
			
			SQLiteDatabase tempDB = openMyDb();
			
			
			ContentValues cv = new ContentValues();
			cv.put("storeid",ranchCrop.getStoreId()); 
			cv.put("type", ranchCrop.getType().toString());
			cv.put("created", ranchCrop.getCreated());
			cv.put("positionx", positionx);
			cv.put("positiony", positiony);
			cv.put("seedtime", ranchCrop.getSeedTime());
			// The booleans go in as Boolean values, and SQLite stores them as 1 or 0, the same
			// form the builder and seeder rows write explicitly.
			cv.put("ispolinated", ranchCrop.isPolinated());
			cv.put("isplowed", ranchCrop.isPlowed());
			cv.put("greenhouseid", ranchCrop.getGreenhouseId());
			

			// insert returns -1 on a constraint or SQL error instead of throwing. An exception
			// leaves rowID at 0.
			rowID = (int) tempDB.insert("tr_crop", null, cv);
			


		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeDb();
		}

		return rowID;
	}

	
	// add building records in the table
	public int addRanchBuilder(RanchBuilder ranchBuilder) 
	{
		int rowID = 0;
		int positionx = ranchBuilder.getPosition().x;
		int positiony = ranchBuilder.getPosition().y;

		try
		{
			
			SQLiteDatabase tempDB = openMyDb();
			
			
			ContentValues cv = new ContentValues();
			cv.put("storeid",ranchBuilder.getStoreId()); 
			cv.put("type", ranchBuilder.getType().toString());
			cv.put("created", ranchBuilder.getCreated());
			cv.put("positionx", positionx);
			cv.put("positiony", positiony);
			cv.put("currentoutput", ranchBuilder.currentOutputIndex());
			cv.put("automationenabled", ranchBuilder.automationEnabled()?1:0);

			// The type is stored as its string form. A failed insert returns -1, and an exception
			// leaves 0.
			rowID = (int) tempDB.insert("tr_builder", null, cv);
			

		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeDb();
		}

		return rowID;
	}

	
	// add seeder decoration records in the table
	public int addRanchSeederDecorationandInventory(RanchSeederDecoration ranchSeederDecoration, int inventory, boolean isAddFuel)
	{
		int rowID = 0;
		int positionx = ranchSeederDecoration.getPosition().x;
		int positiony = ranchSeederDecoration.getPosition().y;
		
		// The starting fuel comes from the store auto-seeder. It is both stored on the row and,
		// when isAddFuel is set, added to the user's total.
		int fuelDecorationForStore = ranchSeederDecoration.getStoreAutoSeeder().getStartingFuel(); 
		int length = ranchSeederDecoration.getLength();
		int height = ranchSeederDecoration.getHeight();
		
		// add the seeder's starting fuel to the user's fuel
		if(isAddFuel)
		{
			int TotalFuel = (GameState.sharedState().getCurrentUser().getFuel() + fuelDecorationForStore);
			GameState.sharedState().getCurrentUser().setFuel(TotalFuel);
			updateFuel(TotalFuel);
		}

		try
		{
			SQLiteDatabase tempDB = openMyDb();
			
			ContentValues cv = new ContentValues();
			cv.put("storeid",ranchSeederDecoration.getStoreId()); 
			cv.put("type", ranchSeederDecoration.getType().toString());
			cv.put("created", ranchSeederDecoration.getCreated());
			cv.put("positionx", positionx);
			cv.put("positiony", positiony);
			cv.put("inventory", inventory);
			cv.put("recievedgift", ranchSeederDecoration.isRecievedGift()?1:0);
			cv.put("rid", ranchSeederDecoration.getRanchId());
			cv.put("fuel", fuelDecorationForStore);
			cv.put("length", length);
			// The seeder's height is written to the "width" column, and both inventory readers
			// load column 11 (width) back through setHeight, so change the writer and the readers
			// together.
			cv.put("width", height);
			

			rowID = (int) tempDB.insert("tr_seederDecoration", null, cv);

		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		finally
		{
			closeDb();
		}

		return rowID;
	}

	public int addFuel(int fuelQuantity) {
		int rowID = 0;

		try
		{
			String SQL = "INSERT INTO " + "tr_fuel" + " (created) VALUES("+
					fuelQuantity + 
					")";
			
			rowID = executeQuery(SQL);

		}
		catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		

		return rowID;
	}

	// Update the value of fuel to db
	public int updateFuel(int fuel) 
	{
		// There is no WHERE clause, so every row of tr_user gets this fuel value.
		String sql = "UPDATE tr_user SET " + "fuel" + " = '" + fuel + "'";
		return executeUpdateQuery(sql);
	}

	public int getFuel() 
	{
		int totalfuel=0,liter;
		if (openDb()) {
			Cursor cursor = database.query("tr_fuel", new String[]{"liter"}, null, null, null, null, null);
			// Only the first row's liter is counted, so with several tr_fuel rows the rest are not
			// added. An empty table gives 0, and a failed open gives -1.
			if (cursor.moveToFirst()) {
				liter = cursor.getInt(0);
				totalfuel +=liter;
			}
		} else {
			Log.w(DatabaseInterface.class.getName(), "Unable to open Db");
			closeDBTemp();
			return -1;
		}

		return totalfuel;
	}


	public void getInventoryAutoSeeder(Ranch ranch) {
		Cursor c = null;
		try
		{
			openDb();

			String SQL = "SELECT did," + "storeid," +"type,"+ "created,"+"positionx,"+
					"positiony,"+"inventory,"+"recievedgift, rid, fuel, length, width"+" FROM "+ "tr_seederDecoration"
					+ " WHERE inventory = 1 OR inventory = 2";

			c = this.database.rawQuery(SQL, null);

			if (c.moveToFirst())
			{
				try
				{
					do
					{
						int objType = c.getInt(2);
						int objectId = c.getInt(0);


						// Greenhouse, garden, event plot and floral greenhouse types are skipped,
						// so none of these rows become a RanchSeederDecoration.
						if((objType != KRanchObjectType.kRanchObjectGreenhouse.value() &&
								objType != KRanchObjectType.kRanchObjectGarden.value() &&
								objType != KRanchObjectType.kRanchObjectEventPlot.value() &&
								objType != KRanchObjectType.kRanchObjectFloralGreenhouse.value()))
						{
							RanchSeederDecoration ranchBuilding = new RanchSeederDecoration();

							int storeId = c.getInt(1);

							ranchBuilding.setObjectId(objectId);
							ranchBuilding.setStoreId(storeId);

							KRanchObjectType[] enumvalues = KRanchObjectType.values();
							// The stored type is used directly as an index into
							// KRanchObjectType.values(), so it must equal the constant's ordinal.
							// A value past the end throws ArrayIndexOutOfBoundsException, which
							// the catch below the loop takes, and every remaining row is then
							// skipped.
							KRanchObjectType typeOfValue = enumvalues[objType];
							ranchBuilding.setType(typeOfValue);



							ranchBuilding.setCreated(c.getDouble(3));

							int positionx = c.getInt(4);
							int positiony = c.getInt(5);
							ranchBuilding.setPosition(TRPoint.make(positionx, positiony));

							ranchBuilding.setInventoryType(c.getInt(6));

							// single ranch: the ranch id is always 1
							ranchBuilding.setRanchId(1);

							ranchBuilding.setFuel(c.getInt(9));

							ranchBuilding.setLength(c.getInt(10));

							ranchBuilding.setHeight(c.getInt(11));

							// Only simple-inventory seeders go into the ranch inventory. Rows of
							// other inventory types are built and then dropped.
							if(ranchBuilding.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value())
							{
								// When dbType is 1, nothing is added to the inventory or its
								// count.
								if(dbType != 1)
								{
									// The inventory is keyed first by the string form of the
									// object type, then by the store id as a string. The sub-map
									// and the list are created on first use.
									HashMap<String, List<RanchObject>> inventoryPlaced = (HashMap<String, List<RanchObject>>) ranch.getRanchInventory().get("" + KRanchObjectType.kRanchObjectAutoSeeder);
									if(inventoryPlaced == null)
										inventoryPlaced = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectAutoSeeder);

									List<RanchObject> inventoryList;
									inventoryList = inventoryPlaced.get("" + ranchBuilding.getStoreId());
									if(inventoryList == null)
										inventoryList = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryPlaced,ranchBuilding.getStoreId()); 

									inventoryList.add(ranchBuilding);

									// The count goes up by one for each seeder added, so it stays
									// in step with the lists above.
									int newRanchInventoryCount = ranch.getInventoryCount() + 1;
									ranch.setInventoryCount(newRanchInventoryCount);
								}
							}
						}


					} while (c.moveToNext());
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
				}
				catch(Exception e)
				{
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		}
		catch(Exception e)
		{
			if(debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}
		finally
		{
			if(c!=null && !c.isClosed())
				c.close();
		}
	}

	public void getInventoryAutoSeederForMultipleRanch(Ranch ranch) {
		Cursor c = null;
		try
		{
			openDb();

			String SQL = "SELECT did," + "storeid," +"type,"+ "created,"+"positionx,"+
					"positiony,"+"inventory,"+"recievedgift, rid, fuel, length, width"+" FROM "+ M_TR_SEEDER_DECORATION_TABLE
					+ " WHERE inventory = 1 OR inventory = 2";

			c = this.database.rawQuery(SQL, null);

			if (c.moveToFirst())
			{
				try
				{
					do
					{
						int objType = c.getInt(2);
						int objectId = c.getInt(0);


						if((objType != KRanchObjectType.kRanchObjectGreenhouse.value() &&
								objType != KRanchObjectType.kRanchObjectGarden.value() &&
								objType != KRanchObjectType.kRanchObjectEventPlot.value() &&
								objType != KRanchObjectType.kRanchObjectFloralGreenhouse.value()))
						{
							RanchSeederDecoration ranchBuilding = new RanchSeederDecoration();

							int storeId = c.getInt(1);

							ranchBuilding.setObjectId(objectId);
							ranchBuilding.setStoreId(storeId);

							KRanchObjectType[] enumvalues = KRanchObjectType.values();
							// The stored type must be the ordinal of a KRanchObjectType. An
							// out-of-range value ends the loop through the
							// ArrayIndexOutOfBoundsException catch, so the rows after it are not
							// loaded.
							KRanchObjectType typeOfValue = enumvalues[objType];
							ranchBuilding.setType(typeOfValue);



							ranchBuilding.setCreated(c.getDouble(3));

							int positionx = c.getInt(4);
							int positiony = c.getInt(5);
							ranchBuilding.setPosition(TRPoint.make(positionx, positiony));

							ranchBuilding.setInventoryType(c.getInt(6));

							// ranch id of the row, for multiple ranches
							ranchBuilding.setRanchId(c.getInt(8));

							ranchBuilding.setFuel(c.getInt(9));

							ranchBuilding.setLength(c.getInt(10));

							ranchBuilding.setHeight(c.getInt(11));

							if(ranchBuilding.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value())
							{
								if(dbType != 1)
								{
									HashMap<String, List<RanchObject>> inventoryPlaced = (HashMap<String, List<RanchObject>>) ranch.getRanchInventory().get("" + KRanchObjectType.kRanchObjectAutoSeeder);
									if(inventoryPlaced == null)
										inventoryPlaced = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectAutoSeeder);

									List<RanchObject> inventoryList;
									inventoryList = inventoryPlaced.get("" + ranchBuilding.getStoreId());
									if(inventoryList == null)
										inventoryList = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryPlaced,ranchBuilding.getStoreId()); 

									inventoryList.add(ranchBuilding);

									int newRanchInventoryCount = ranch.getInventoryCount() + 1;
									ranch.setInventoryCount(newRanchInventoryCount);
								}
							}
						}


					} while (c.moveToNext());
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
				}
				catch(Exception e)
				{
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		}
		catch(Exception e)
		{
			if(debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}
		finally
		{
			if(c!=null && !c.isClosed())
				c.close();
		}
	}
	
}
