package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.HashMap;
import java.util.List;

// Loads ranch inventory items, builders and buildings from the database into a Ranch, and runs
// queries that delete, update and read seeder decorations and limited time sales.
public class DatabaseInterface extends SQLiteOpenHelper {

	private int dbType;

	public String M_TR_BUILDING_TABLE = "tr_m_building";
	public String M_TR_DECORATION_TABLE = "tr_m_decoration";
	public String M_TR_BUILDER_TABLE = "tr_m_builder";
	public String M_TR_SEEDER_DECORATION_TABLE = "tr_m_seederDecoration";
	private boolean debug = true;
	private SQLiteDatabase database = null;

	public void getMultipleInventoryItems(Ranch ranch) {
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT did,storeid,type,created,positionx,positiony,inventory,recievedgift,rid FROM " +
					M_TR_DECORATION_TABLE + " WHERE inventory = 1 OR inventory = 2";

			cursor = database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						RanchDecoration ranchDecoration = new RanchDecoration();
						ranchDecoration.setObjectId(cursor.getInt(0));
						ranchDecoration.setStoreId(cursor.getInt(1));
						// The type column holds an enum ordinal. A value outside KRanchObjectType
						// throws ArrayIndexOutOfBoundsException, which the inner catch logs and
						// which ends the loop, so later rows are not loaded while the rows already
						// added stay in the ranch.
						KRanchObjectType type = KRanchObjectType.values()[cursor.getInt(2)];
						ranchDecoration.setType(type);
						ranchDecoration.setCreated(cursor.getInt(3));
						ranchDecoration.setPosition(TRPoint.make(cursor.getInt(4), cursor.getInt(5)));
						ranchDecoration.setInventoryType(cursor.getInt(6));
						ranchDecoration.setRanchId(cursor.getInt(8));

						// The query returns inventory values 1 and 2, but only rows of the simple
						// inventory type are added. When dbType is 1, no row is added at all.
						if (ranchDecoration.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value() && dbType != 1) {
							// The inventory is a two-level map: the type's string form selects a
							// sub-map, and the store id as a string selects the list of objects
							// with that store id.
							HashMap<String, List<RanchObject>> inventoryDec = ranch.getRanchInventory().get("" + KRanchObjectType.kRanchObjectDecoration);

							if (inventoryDec == null)
								inventoryDec = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectDecoration);

							List<RanchObject> inventoryDecoration = inventoryDec.get(ranchDecoration.getStoreId() + "");

							if (inventoryDecoration == null) {
								inventoryDecoration = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryDec, ranchDecoration.getStoreId());
							}

							inventoryDecoration.add(ranchDecoration);
							// The count rises by one for each object added, so each caller that
							// appends to the same ranch adds to the running total.
							ranch.setInventoryCount(ranch.getInventoryCount() + 1);
						}
					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Both tables feed the same inventory lists and count. Builders from tr_builder come first,
	 * then those from the multiple-ranch table.
	 */
	public void getAllInventoryBuilders(Ranch ranch) {
		getInventoryBuilders(ranch);
		getMultipleInventoryBuilders(ranch);
	}

	/**
	 * Reads builders of ranch 1 from tr_builder. That table's query has no rid column, so every
	 * builder gets ranch id 1.
	 */
	public void getInventoryBuilders(Ranch ranch) {
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT id,storeid,type,created,positionx,positiony,currentoutput, automationenabled, inventory FROM tr_builder WHERE inventory = 1 OR inventory = 2";

			cursor = database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						RanchBuilder ranchBuilder = new RanchBuilder();
						ranchBuilder.setObjectId(cursor.getInt(0));
						ranchBuilder.setStoreId(cursor.getInt(1));
						KRanchObjectType type = KRanchObjectType.values()[cursor.getInt(2)];
						ranchBuilder.setType(type);
						ranchBuilder.setCreated(cursor.getInt(3));
						ranchBuilder.setPosition(TRPoint.make(cursor.getInt(4), cursor.getInt(5)));
						ranchBuilder.initOutputIndex(cursor.getInt(6));
						ranchBuilder.initAutomationEnabled(cursor.getInt(7) == 1);
						// Column 8 is inventory in this query. In getMultipleInventoryBuilders the
						// order differs: column 8 is rid and column 9 is inventory.
						ranchBuilder.setInventoryType(cursor.getInt(8));
						ranchBuilder.setRanchId(1);

						if (ranchBuilder.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value() && dbType != 1) {
							// Builders are filed under their own type, not under a fixed builder
							// type as decorations and buildings are.
							HashMap<String, List<RanchObject>> inventoryDic = ranch.getRanchInventory().get("" + ranchBuilder.type);

							if (inventoryDic == null)
								inventoryDic = ranch.createInventorySubDictionaryOfType(ranchBuilder.type);

							List<RanchObject> inventoryBuilders = inventoryDic.get(ranchBuilder.getStoreId() + "");

							if (inventoryBuilders == null) {
								inventoryBuilders = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryDic, ranchBuilder.getStoreId());
							}

							inventoryBuilders.add(ranchBuilder);
							ranch.setInventoryCount(ranch.getInventoryCount() + 1);
						}
					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads builders from the multiple-ranch builder table, taking the ranch id from each row.
	 */
	public void getMultipleInventoryBuilders(Ranch ranch) {
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT id,storeid,type,created,positionx,positiony,currentoutput,automationenabled,rid,inventory FROM " + M_TR_BUILDER_TABLE + " WHERE inventory = 1 OR inventory = 2";

			cursor = database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						RanchBuilder ranchBuilder = new RanchBuilder();
						ranchBuilder.setObjectId(cursor.getInt(0));
						ranchBuilder.setStoreId(cursor.getInt(1));
						KRanchObjectType type = KRanchObjectType.values()[cursor.getInt(2)];
						ranchBuilder.setType(type);
						ranchBuilder.setCreated(cursor.getInt(3));
						ranchBuilder.setPosition(TRPoint.make(cursor.getInt(4), cursor.getInt(5)));
						ranchBuilder.initOutputIndex(cursor.getInt(6));
						ranchBuilder.initAutomationEnabled(cursor.getInt(7) == 1);
						ranchBuilder.setRanchId(cursor.getInt(8));
						ranchBuilder.setInventoryType(cursor.getInt(9));

						if (ranchBuilder.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value() && dbType != 1) {
							HashMap<String, List<RanchObject>> inventoryDic = ranch.getRanchInventory().get("" + ranchBuilder.type);

							if (inventoryDic == null)
								inventoryDic = ranch.createInventorySubDictionaryOfType(ranchBuilder.type);

							List<RanchObject> inventoryBuilders = inventoryDic.get(ranchBuilder.getStoreId() + "");

							if (inventoryBuilders == null) {
								inventoryBuilders = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryDic, ranchBuilder.getStoreId());
							}

							inventoryBuilders.add(ranchBuilder);
							ranch.setInventoryCount(ranch.getInventoryCount() + 1);
						}
					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads buildings of ranch 1 from tr_building; every building gets ranch id 1.
	 */
	public void getInventoryBuildings(Ranch ranch) {
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT id,storeid,type,created,positionx,positiony,inventory FROM tr_building WHERE inventory = 1 OR inventory = 2";

			cursor = database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						KRanchObjectType objType = KRanchObjectType.values()[cursor.getInt(2)];
						int objectId = cursor.getInt(0);

						RanchBuilding ranchBuilding = new RanchBuilding();

						// Plot-like buildings are not loaded into the inventory here
						if (objType == KRanchObjectType.kRanchObjectGreenhouse ||
								objType == KRanchObjectType.kRanchObjectGarden ||
								objType == KRanchObjectType.kRanchObjectEventPlot ||
								objType == KRanchObjectType.kRanchObjectFloralGreenhouse) {
							// Inside a do-while, continue jumps to the moveToNext() condition, so
							// only this row is skipped and the loop goes on.
							continue;
						}

						ranchBuilding = new RanchBuilding();

						int storeId = cursor.getInt(1);
						// A row is skipped when the store has no item for this type and store id.
						if (StoreManager.sharedManager().getVirtualItem(objType, storeId) != null) {
							ranchBuilding.setObjectId(objectId);
							ranchBuilding.setStoreId(storeId);
							ranchBuilding.setType(objType);
							ranchBuilding.setCreated(cursor.getInt(3));
							ranchBuilding.setPosition(TRPoint.make(cursor.getInt(4), cursor.getInt(5)));
							ranchBuilding.setInventoryType(cursor.getInt(6));
							ranchBuilding.setRanchId(1);

							if (ranchBuilding.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value() && dbType != 1) {
								HashMap<String, List<RanchObject>> inventoryBuildings = ranch.getRanchInventory().get("" + KRanchObjectType.kRanchObjectBuilding);

								if (inventoryBuildings == null)
									inventoryBuildings = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectBuilding);

								List<RanchObject> inventoryBuilding = inventoryBuildings.get(ranchBuilding.getStoreId() + "");

								if (inventoryBuilding == null) {
									inventoryBuilding = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryBuildings, ranchBuilding.getStoreId());
								}

								inventoryBuilding.add(ranchBuilding);
								ranch.setInventoryCount(ranch.getInventoryCount() + 1);
							}
						}
					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads buildings from the multiple-ranch building table, taking the ranch id from column 8.
	 */
	public void getMultipleInventoryBuildings(Ranch ranch) {
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT id,storeid,type,created,positionx,positiony,inventory,recievedgift,rid FROM " +
					M_TR_BUILDING_TABLE + " WHERE inventory = 1 OR inventory = 2";

			cursor = database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						KRanchObjectType objType = KRanchObjectType.values()[cursor.getInt(2)];
						int objectId = cursor.getInt(0);

						RanchBuilding ranchBuilding = new RanchBuilding();

						// Plot-like buildings are not loaded into the inventory here
						if (objType == KRanchObjectType.kRanchObjectGreenhouse ||
								objType == KRanchObjectType.kRanchObjectGarden ||
								objType == KRanchObjectType.kRanchObjectEventPlot ||
								objType == KRanchObjectType.kRanchObjectFloralGreenhouse) {
							continue;
						}

						ranchBuilding = new RanchBuilding();

						int storeId = cursor.getInt(1);
						if (StoreManager.sharedManager().getVirtualItem(objType, storeId) != null) {
							ranchBuilding.setObjectId(objectId);
							ranchBuilding.setStoreId(storeId);
							ranchBuilding.setType(objType);
							ranchBuilding.setCreated(cursor.getInt(3));
							ranchBuilding.setPosition(TRPoint.make(cursor.getInt(4), cursor.getInt(5)));
							ranchBuilding.setInventoryType(cursor.getInt(6));
							ranchBuilding.setRanchId(cursor.getInt(8));

							if (ranchBuilding.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value() && dbType != 1) {
								HashMap<String, List<RanchObject>> inventoryBuildings = ranch.getRanchInventory().get("" + KRanchObjectType.kRanchObjectBuilding);

								if (inventoryBuildings == null)
									inventoryBuildings = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectBuilding);

								List<RanchObject> inventoryBuilding = inventoryBuildings.get(ranchBuilding.getStoreId() + "");

								if (inventoryBuilding == null) {
									inventoryBuilding = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryBuildings, ranchBuilding.getStoreId());
								}

								inventoryBuilding.add(ranchBuilding);
								ranch.setInventoryCount(ranch.getInventoryCount() + 1);
							}
						}
					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Ranch id 1 uses tr_seederDecoration and every other id uses the multiple-ranch table.
	 * Returns the result of executeUpdateQuery.
	 */
	public int deleteSeederDecoration(int objectId, int ranchId) {
		String query;

		if (ranchId == 1)
			query = "DELETE FROM tr_seederDecoration WHERE did=" + objectId;
		else
			query = "DELETE FROM " + M_TR_SEEDER_DECORATION_TABLE + " WHERE did=" + objectId;

		return executeUpdateQuery(query);
	}


	/**
	 * For ranch 1 only inventory is set. For other ranches the row's rid is also overwritten with
	 * the given rid.
	 */
	public void setSeederDecorationInventoryValueForObject(int objectId, int value, int rid) {
		String query;

		if (rid == 1)
			query = "UPDATE tr_seederDecoration SET inventory=" + value + " WHERE did=" + objectId;
		else
			query = "UPDATE " + M_TR_SEEDER_DECORATION_TABLE + " SET inventory=" + value + ", rid=" + rid + " WHERE did=" + objectId;

		executeUpdateQuery(query);
	}

	/**
	 * Always targets the multiple-ranch table, whatever ranch the object belongs to.
	 */
	public int deleteMultipleRanchSeederDecoration(int objectId) {
		String query;
		query = "DELETE FROM " + M_TR_SEEDER_DECORATION_TABLE + " WHERE did=" + objectId;
		return executeUpdateQuery(query);
	}

	/**
	 * Always targets the ranch 1 table.
	 */
	public int deleteRanchSeederDecoration(int objectId) {
		String query;
		query = "DELETE FROM tr_seederDecoration WHERE did=" + objectId;
		return executeUpdateQuery(query);
	}

	/**
	 * Rid 1 selects the ranch 1 table reader and any other rid selects the multiple-ranch reader.
	 */
	private HashMap<Integer, RanchSeederDecoration> getRanchSeederDecorationsForRanch(Ranch ranch) {
		if (ranch.getRid() == 1)
			return getRanchSeederDecorations(ranch);
		else
			return getMultipleRanchSeederDecorations(ranch);
	}

	/**
	 * Returns the endTime of the first row for this item whose saleEndTime is at least saleEnd.
	 * Returns 0 when there is no such row or the query fails.
	 */
	public long getLimitedTimeSale(int id,long saleEnd) {
		long enddate = 0;
		Cursor cursor = null;
		long time = GameState.sharedState().getServerTime();

		try {
			// This method uses its own database handle from openMyDb and closes it in the finally
			// block.
			SQLiteDatabase tempDB = openMyDb();

			String query;
			query = "SELECT endTime FROM tr_limted_time_sale_table02 WHERE itemid =" + id + " AND saleEndTime >=" + saleEnd;

			cursor = tempDB.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				// If several rows match, only the first row the cursor returns is used.
				enddate = cursor.getInt(0);
			}

		} catch (Exception e) {
			// Failures are logged only while debug is true; the caller still receives 0.
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDb();

		}

		return enddate;
	}

	/**
	 * Inserts a new row on every call, so calling twice for the same item leaves two rows for
	 * getLimitedTimeSale to pick from.
	 */
	public void addLimitedTimeSale(int id, long enddate, long saleEndTime) {
		try {
			SQLiteDatabase myDB = openMyDb();

			ContentValues cv = new ContentValues();
			cv.put("itemid", id);
			cv.put("endTime", enddate);
			cv.put("saleEndTime", saleEndTime);
			// SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing,
			// and that result is not checked here.
			myDB.insert("tr_limted_time_sale_table02", null, cv);

		} catch (Exception e) {
			e.printStackTrace();
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
	}

}
