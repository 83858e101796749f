package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.HashMap;
import java.util.List;

/**
 * SQLite access for ranch data. Write methods open the database, run one statement and close it in
 * finally. Errors are logged and reported as return values, never rethrown.
 */
public class DatabaseInterface extends SQLiteOpenHelper {

	@SuppressWarnings("unused")
	private boolean debug = true;

	private int dbType;
	// Table Name
	public String M_TR_RANCH_TABLE = "tr_m_ranch";
	public String M_TR_TREE_TABLE = "tr_m_tree";
	public String M_TR_BUILDEROUTPUT_TABLE = "tr_m_builderoutput";
	public String M_TR_BUILDERPROCESSOR_TABLE = "tr_m_builderprocessor";
	public String M_TR_BUILDER_TABLE = "tr_m_builder";
	public String M_TR_CLOUD_TABLE = "tr_m_cloud";

	private SQLiteDatabase database = null;

	/**
	 * Adds Ranch builderoutput
	 * 
	 * @param _bid
	 *            The unique id of the builder
	 * @param _barnid
	 *            The barn id of the builder
	 * @param _imageindex
	 *            The image index of the builder
	 * @return int - Returns id of created builderoutput row
	 */
	public int addMultipleRanchBuilderOutput(int _bid, int _barnid,
			int _imageindex) {
		try {
			SQLiteDatabase database = openMyDb();
			ContentValues cv = new ContentValues();
			cv.put("bid", _bid);
			cv.put("barnid", _barnid);
			cv.put("imageindex", _imageindex);

			long result = database.insert(M_TR_BUILDEROUTPUT_TABLE, null, cv);
			// SQLiteDatabase.insert returns -1 when the row is not inserted without throwing. An
			// exception returns 0 instead, so callers see -1, 0 or the new row id. Casting the
			// long id to int truncates ids above Integer.MAX_VALUE.
			return (int) result;
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			closeDb();
		}
	}

	/**
	 * Add new Ranch Cloud
	 * 
	 * @param cloud
	 *            - cloud of ranch which needs to be added.
	 * @return int - Returns id of created multiple ranch cloud row
	 */
	public int addMultipleRanchCloud(RanchCloud cloud) {
		// The position is read before the try, so a null cloud or position throws out of this
		// method uncaught and the database is never opened.
		int _x = cloud.getPosition().x;
		int _y = cloud.getPosition().y;

		try {
			SQLiteDatabase database = openMyDb();
			ContentValues cv = new ContentValues();
			cv.put("storeid", cloud.getStoreId());
			cv.put("type", cloud.getType().toString());
			cv.put("created", cloud.getCreated());
			cv.put("positionx", _x);
			cv.put("positiony", _y);
			cv.put("totaltime", cloud.getTotalTime());
			cv.put("rid", cloud.getRanchId());

			long result = database.insert(M_TR_CLOUD_TABLE, null, cv);
			return (int) result;
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			closeDb();
		}
	}
	
	/**
	 * Add new Ranch Land
	 * 
	 * @param ranchStoreId
	 *                            the unique ranch id of the ranch
	 * @param created
	 *                            The created time of the ranch land
	 * @return int - Returns id of created land row, -1 if the database could
	 *         not be opened, 0 on error
	 */
	public int addRanchLand(int ranchStoreId, double created, String landName) {
		try {
			// The temporary handle is closed before openDb. If openDb reports failure, -1 is
			// returned without inserting.
			closeDBTemp();
			if (openDb()) {
				SQLiteDatabase database = openMyDb();
				ContentValues cv = new ContentValues();
				cv.put("rid", ranchStoreId);
				cv.put("lastvisited", 0);
				cv.put("totalrating", 0);
				cv.put("currentrating", 0);
				cv.put("name", landName);
				cv.put("automationpts", 0);
				// A new land starts with a grid size of 60 and zero for ratings, automation points
				// and last visit.
				cv.put("gridsize", 60);
				cv.put("created", created);

				long result = database.insert(M_TR_RANCH_TABLE, null, cv);
				return (int) result;
			}
			Log.w(DatabaseInterface.class.getName(), "Unable to open Db");
			return -1;
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			closeDb();
		}
	}

	/**
	 * @param created
	 *            The created time of the ranch land
	 * @param ranchStoreId
	 *            the unique ranch id of the ranch
	 * @return int - Returns the result of the update query
	 */
	public int updateRanchLand(int ranchStoreId, double created) {

		String query;
		// The double is concatenated in Java's text form. Large values print in exponent form,
		// e.g. 1.7E9, which SQLite still reads as a number.
		query = "UPDATE " + M_TR_RANCH_TABLE + " SET created=" + created
				+ " WHERE rid=" + ranchStoreId;

		return executeUpdateQuery(query);
	}

	/**
	 * Adds a ranch builder
	 * 
	 * @param builder
	 *            the ranch builder which needs to be added.
	 * @param inventoryType
	 *            the inventory value stored with the builder
	 * @return int - Returns id of created builder row
	 */
	public int addMultipleRanchBuilderInventory(RanchBuilder builder,
			int inventoryType) {
		int _x = builder.getPosition().x;
		int _y = builder.getPosition().y;

		try {
			SQLiteDatabase database = openMyDb();
			ContentValues cv = new ContentValues();
			cv.put("storeid", builder.getStoreId());
			cv.put("type", builder.getType().toString());
			cv.put("created", builder.getCreated());
			cv.put("positionx", _x);
			cv.put("positiony", _y);
			cv.put("currentoutput", builder.currentOutputIndex());
			// ContentValues stores the boolean as 1 or 0 in SQLite.
			cv.put("automationenabled", builder.automationEnabled);
			cv.put("rid", builder.getRanchId());
			cv.put("inventory", inventoryType);

			long result = database.insert(M_TR_BUILDER_TABLE, null, cv);
			return (int) result;
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			closeDb();
		}
	}

	public int addMultipleRanchBuilding(RanchBuilding ranchBuilding) {
		// Buildings added through this overload get inventory value 0.
		return addMultipleRanchBuildingInventory(ranchBuilding, 0);
	}

	public int updateRanchAutomationPoints(int pointsValue, int ranchId) {
		SQLiteStatement pStmt = null;
		try {
			this.openMyDb();
			pStmt = database
					.compileStatement("UPDATE "
							+ M_TR_RANCH_TABLE
							+ " SET automationpts=? WHERE rid=?");
			// Bind indices start at 1 and must follow the order of the ? placeholders: points
			// first, then rid.
			int i = 1;
			pStmt.bindLong(i++, pointsValue);
			pStmt.bindLong(i++, ranchId);

			pStmt.execute();
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			this.closeStatement(pStmt);
			this.closeDb();
		}
		// 1 means the statement ran, even if no row had that rid. 0 means it threw.
		return 1;
	}

	public int getRanchIdByName(String ranchName) {
		Cursor cursor = null;
		int ranchid = -1;
		try {
			this.openDb();

			String query = "SELECT rid FROM " + M_TR_RANCH_TABLE
					+ " WHERE name = ?";

			cursor = this.database.rawQuery(query, new String[] { ranchName });

			// If several ranches share a name, the last row's rid wins. -1 means no match or a
			// failed query.
			if (cursor.moveToFirst()) {
				do {
					ranchid = cursor.getInt(0);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			// Only the cursor is closed here; the database stays as openDb left it.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ranchid;
	}

	private HashMap<String, String> getAllRanchesInfo() {
		HashMap<String, String> list = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			this.openDb();

			String query = "SELECT name,created FROM " + M_TR_RANCH_TABLE;

			cursor = this.database.rawQuery(query, null);

			// Names are map keys, so a duplicate name keeps only the last row's date.
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(0);
					// created is read as an int, so any fractional part of the stored time is
					// dropped.
					String date = cursor.getInt(1) + "";
					list.put(name, date);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
			// null signals an error, while an empty table yields an empty map.
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Delete ranch building
	 * 
	 * @param id
	 *            the unique building id of the ranch
	 * @return int - Returns the result of the delete query
	 */
	public int deleteRanchBuilding(int id) {

		String query;
		// This targets the single-ranch tr_building table, not the tr_m_ tables named in the
		// fields.
		query = "DELETE FROM tr_building WHERE id=" + id;

		return executeUpdateQuery(query);
	}

	/**
	 * Delete ranch deleteRanchDecoration
	 * 
	 * @param id
	 *            the unique decoration id of the ranch
	 * @return int - Returns the result of the delete query
	 */
	public int deleteRanchDecoration(int id) {

		String query;
		query = "DELETE FROM tr_decoration WHERE did=" + id;

		return executeUpdateQuery(query);
	}

	/**
	 * Delete ranch deleteRanchTree
	 * 
	 * @param id
	 *            the unique tree id of the ranch
	 * @return int - Returns the result of the delete query
	 */
	public int deleteRanchTree(int id) {

		String query;
		query = "DELETE FROM tr_tree WHERE tid=" + id;

		return executeUpdateQuery(query);
	}

	/**
	 * Delete ranch Builder
	 * 
	 * @param id
	 *            the unique builder id of the ranch
	 * @return int - Returns the result of the delete query
	 */
	public int deleteRanchBuilder(int id) {

		String query;
		// Single-ranch builders live in tr_builder; deleteMultipleRanchBuilder removes from
		// tr_m_builder.
		query = "DELETE FROM tr_builder WHERE id=" + id;

		return executeUpdateQuery(query);
	}

	public int deleteMultipleRanchBuilder(int id) {

		String query;
		query = "DELETE FROM " + M_TR_BUILDER_TABLE + " WHERE id=" + id;

		return executeUpdateQuery(query);
	}

	public int removeMultipleRanchBuilderOutput(int id) {
		SQLiteStatement pStmt = null;
		try {
			this.openMyDb();
			pStmt = database.compileStatement("DELETE FROM "
					+ M_TR_BUILDEROUTPUT_TABLE + " WHERE id=?");
			int i = 1;
			pStmt.bindLong(i++, id);

			pStmt.execute();
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			this.closeStatement(pStmt);
			this.closeDb();
		}
		// 1 is returned even when no row had that id.
		return 1;
	}

	public int removeMultipleRanchBuilderProcessor(int id) {
		SQLiteStatement pStmt = null;
		try {
			this.openMyDb();
			pStmt = database.compileStatement("DELETE FROM "
					+ M_TR_BUILDERPROCESSOR_TABLE + " WHERE id=?");
			int i = 1;
			pStmt.bindLong(i++, id);

			pStmt.execute();
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			this.closeStatement(pStmt);
			this.closeDb();
		}
		return 1;
	}

	/**
	 * Adds Ranch builderprocessor
	 * 
	 * @param bid
	 *            The unique id of the builder
	 * @param starttime
	 *            The start time of the processing
	 * @param creationtime
	 *            The creation time of the processing
	 * @param barnid
	 *            The barn id of the builder
	 * @return int - Returns id of created builderproccessor row
	 */
	public int addMultipleRanchBuilderProcessor(int bid, double starttime,
			int creationtime, int barnid) {

		try {
			SQLiteDatabase database = openMyDb();
			ContentValues cv = new ContentValues();
			cv.put("bid", bid);
			cv.put("barnid", barnid);
			cv.put("starttime", starttime);
			cv.put("creationtime", creationtime);

			long result = database.insert(M_TR_BUILDERPROCESSOR_TABLE, null, cv);
			return (int) result;
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
			return 0;
		} finally {
			this.closeDb();
		}
	}

	/**
	 * Single-ranch decorations are loaded first, then the multiple-ranch ones, into the same ranch
	 * and its inventory count.
	 */
	public void getAllInventoryItems(Ranch ranch) {
		getInventoryItems(ranch);
		getMultipleInventoryItems(ranch);
	}

	/**
	 * Retrieve all the rows of inventory buildings and auto seeders.
	 * 
	 * @param ranch
	 *            - ranch objects that needs to be created/ updated with the
	 *            database records.
	 */
	public void getAllInventoryBuildingItems(Ranch ranch) {
		// Each loader adds to the same ranch inventory, so calling this twice adds every item
		// twice.
		this.getInventoryBuildings(ranch);
		this.getMultipleInventoryBuildings(ranch);
		this.getInventoryAutoSeeder(ranch);
		this.getInventoryAutoSeederForMultipleRanch(ranch);

	}

	/**
	 * Retrieve all the inventory trees from the tr_tree and tr_m_tree tables.
	 * 
	 * @param ranch
	 *            - ranch objects that needs to be created/ updated with the
	 *            database records.
	 */
	public void getAllTreeInventoryItems(Ranch ranch) {
		// tr_tree rows first, then tr_m_tree; both feed the same tree inventory.
		getInventoryTrees(ranch);
		getMultipleInventoryTrees(ranch);
	}

	public void getInventoryTrees(Ranch ranch) {
		Cursor cursor = null;
		try {
			this.openDb();

			String query = "SELECT tid,storeid,type,created,positionx,positiony,lastharvesttime,queststatus,growth FROM tr_tree WHERE inventory = 1";

			cursor = this.database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						RanchTree ranchTree = new RanchTree();
						ranchTree.setObjectId(cursor.getInt(0));
						ranchTree.setStoreId(cursor.getInt(1));
						int objType = cursor.getInt(2);
						KRanchObjectType[] types = KRanchObjectType.values();
						// The type column holds the ordinal of KRanchObjectType, so reordering or
						// inserting enum constants changes which type every stored row maps to. An
						// ordinal outside the array throws ArrayIndexOutOfBoundsException, which
						// the inner catch turns into the end of the loop: rows already added stay
						// in the ranch and the remaining rows are skipped.
						KRanchObjectType type = types[objType];
						ranchTree.setType(type);
						ranchTree.setCreated(cursor.getInt(3));
						int positionx = cursor.getInt(4);
						int positiony = cursor.getInt(5);
						ranchTree.setPosition(TRPoint.make(positionx,
								positiony));
						ranchTree.setLastHarvestTime(cursor.getDouble(6));
						Constants.TRCropQuestStatus[] trCropQuestStatusList = Constants.TRCropQuestStatus
								.values();
						// Quest status is also stored as an enum ordinal, with the same rule: an
						// out-of-range value stops reading at this row.
						ranchTree.setCropQuestStatus(trCropQuestStatusList[cursor
								.getInt(7)]);
						ranchTree.setTreeGrowth(cursor.getDouble(8));
						
						// tr_tree rows carry no rid, so every tree read here is tagged with ranch
						// 1.
						ranchTree.setRanchId(1);
						// The query already filters on inventory = 1, so the type is set to 1. The
						// branch below runs only if trInventoryTypeSimple.value() is also 1.
						ranchTree
								.setInventoryType(1);

						if (ranchTree.getInventoryType() == TRInventoryType.trInventoryTypeSimple
								.value()) {
							// When dbType is 1, rows are still read and built but never added to
							// the ranch or counted.
							if (dbType != 1) {
								// Ranch inventory is two levels of string keys: the object type's
								// string form, then the store id as text. For example, store id 42
								// is kept under "42". Both levels are created on first use.
								HashMap<String, List<RanchObject>> inventoryTree = (HashMap) ranch
										.getRanchInventory().get(
												KRanchObjectType.kRanchObjectTree
														+ "");
								if (inventoryTree == null) {
									inventoryTree = ranch
											.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectTree);
								}

								List<RanchObject> inventoryTreeLst = inventoryTree
										.get(ranchTree.getStoreId() + "");
								if (inventoryTreeLst == null) {
									inventoryTreeLst = ranch
											.createArrayInSubDictionaryOfInventoryWithKey(
													inventoryTree,
													ranchTree.getStoreId());
								}
								inventoryTreeLst.add(ranchTree);
								// The count goes up once per object. Several rows with one store
								// id share one list and are each counted.
								int newRanchInventoryCount = ranch
										.getInventoryCount() + 1;
								ranch.setInventoryCount(newRanchInventoryCount);
							}
						}

					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound "
							+ DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}

		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	public void getMultipleInventoryTrees(Ranch ranch) {
		Cursor cursor = null;
		try {
			this.openDb();

			String query = "SELECT tid,storeid,type,created,positionx,positiony,lastharvesttime,rid,queststatus,growth FROM "
					+ M_TR_TREE_TABLE + " WHERE inventory = 1";

			cursor = this.database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						RanchTree ranchTree = new RanchTree();

						ranchTree.setObjectId(cursor.getInt(0));
						ranchTree.setStoreId(cursor.getInt(1));
						int objType = cursor.getInt(2);
						KRanchObjectType[] types = KRanchObjectType.values();
						KRanchObjectType type = types[objType];
						ranchTree.setType(type);
						ranchTree.setCreated(cursor.getInt(3));
						int positionx = cursor.getInt(4);
						int positiony = cursor.getInt(5);
						ranchTree.setPosition(TRPoint.make(positionx,
								positiony));
						ranchTree.setLastHarvestTime(cursor.getDouble(6));
						// Unlike tr_tree, this table has a rid column at index 7, so queststatus
						// and growth shift to 8 and 9. The two queries and their index reads must
						// change together.
						ranchTree.setRanchId(cursor.getInt(7));
						Constants.TRCropQuestStatus[] trCropQuestStatusList = Constants.TRCropQuestStatus
								.values();
						ranchTree.setCropQuestStatus(trCropQuestStatusList[cursor
								.getInt(8)]);
						ranchTree.setTreeGrowth(cursor.getDouble(9));

						ranchTree
								.setInventoryType(1);

						if (ranchTree.getInventoryType() == TRInventoryType.trInventoryTypeSimple
								.value()) {
							if (dbType != 1) {
								HashMap<String, List<RanchObject>> inventoryTree = (HashMap) ranch
										.getRanchInventory().get(
												KRanchObjectType.kRanchObjectTree
														+ "");
								if (inventoryTree == null) {
									inventoryTree = ranch
											.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectTree);
								}

								List<RanchObject> inventoryTreeLst = inventoryTree
										.get(ranchTree.getStoreId() + "");
								if (inventoryTreeLst == null) {
									inventoryTreeLst = ranch
											.createArrayInSubDictionaryOfInventoryWithKey(
													inventoryTree,
													ranchTree.getStoreId());
								}
								inventoryTreeLst.add(ranchTree);
								int newRanchInventoryCount = ranch
										.getInventoryCount() + 1;
								ranch.setInventoryCount(newRanchInventoryCount);
							}
						}

					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound "
							+ DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}

		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	/**
	 * Retrieve all the decorations stored in the inventory.
	 * 
	 * @param ranch
	 *            - ranch objects that needs to be created/ updated with the
	 *            database records.
	 */
	public void getInventoryItems(Ranch ranch) {
		Cursor cursor = null;
		try {
			this.openDb();

			// Rows with inventory 1 or 2 are read, but only those whose type equals
			// trInventoryTypeSimple.value() reach the ranch. Others are built and dropped.
			String query = "SELECT did,storeid,type,created,positionx,positiony,inventory FROM tr_decoration WHERE inventory = 1 OR inventory = 2";

			cursor = this.database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				try {
					do {
						RanchDecoration ranchDecoration = new RanchDecoration();

						ranchDecoration.setObjectId(cursor.getInt(0));
						ranchDecoration.setStoreId(cursor.getInt(1));
						int objType = cursor.getInt(2);
						KRanchObjectType[] types = KRanchObjectType.values();
						KRanchObjectType type = types[objType];
						ranchDecoration.setType(type);
						ranchDecoration.setCreated(cursor.getInt(3));
						int positionx = cursor.getInt(4);
						int positiony = cursor.getInt(5);
						ranchDecoration.setPosition(TRPoint.make(positionx,
								positiony));
						// Unlike trees, the decoration's inventory type comes from the row, so the
						// filter below actually separates rows.
						ranchDecoration.setInventoryType(cursor.getInt(6));
						
						ranchDecoration.setRanchId(1);

						if (ranchDecoration.getInventoryType() == TRInventoryType.trInventoryTypeSimple
								.value()) {
							if (dbType != 1) {
								HashMap<String, List<RanchObject>> inventoryDec = (HashMap) ranch
										.getRanchInventory()
										.get(KRanchObjectType.kRanchObjectDecoration
												+ "");
								if (inventoryDec == null) {
									inventoryDec = ranch
											.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectDecoration);
								}

								List<RanchObject> inventoryDecoration = inventoryDec
										.get(ranchDecoration.getStoreId() + "");
								if (inventoryDecoration == null) {
									inventoryDecoration = ranch
											.createArrayInSubDictionaryOfInventoryWithKey(
													inventoryDec,
													ranchDecoration.getStoreId());
								}
								inventoryDecoration.add(ranchDecoration);
								int newRanchInventoryCount = ranch
										.getInventoryCount() + 1;
								ranch.setInventoryCount(newRanchInventoryCount);

							}
						}

					} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound "
							+ DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}

		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

}
