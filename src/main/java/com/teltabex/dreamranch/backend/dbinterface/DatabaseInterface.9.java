package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.syvovo.slidepuzzle.RPAnalyticsRow;

/**
 * SQLite access for ranch, quest, user and analytics data. Rows of ranch 1 live in tr_crop,
 * tr_tree and tr_fertilizer. Other ranches use the M_TR_* tables, filtered by rid in the bulk
 * updates.
 */
public class DatabaseInterface extends SQLiteOpenHelper {

	/**
	 * These table names are public and non-final, and each call reads them again, so reassigning
	 * one redirects later queries.
	 */
	public String M_TR_CROP_TABLE = "tr_m_crop";
	public String M_TR_TREE_TABLE = "tr_m_tree";
	public String M_TR_FERTILIZER_TABLE = "tr_m_fertilizer";

	private int databaseVersion;
	private int dbType;
	/**
	 * The array is fixed at 20 slots, and destroyStatements loops over exactly that count.
	 */
	private SQLiteStatement[] statements = new SQLiteStatement[20];
	private SQLiteDatabase database = null;

	/**
	 * Returns the highest id in tr_quests. It returns -1 when no database can be opened, and 0
	 * both for an empty table and for any error.
	 */
	private int getRanchQuestLastInsertedId() {
		int questId = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openMyDb();

			if (db == null) {
				return -1;
			}
			String qurrry = "SELECT MAX(id) FROM tr_quests";

			cursor = db.rawQuery(qurrry, null);

			// MAX(id) on an empty table yields NULL, which getInt reads as 0.
			if (cursor.moveToFirst()) {
				questId = cursor.getInt(0);
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// This method closes its own handle directly instead of through closeDb.
			if (db != null && db.isOpen())
				db.close();
		}
		return questId;
	}

	/**
	 * Returns -1 only when openMyDb gives null. Otherwise it returns 0, whether execSQL succeeded
	 * or threw.
	 */
	public int executeQuery(String query) {
		try {
			SQLiteDatabase db = openMyDb();
			if (db == null) {
				return -1;
			}
			db.execSQL(query);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeDb();
		}
		return 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// nothing to do here
	}

	public int changes() {
		return 0;
	}

	public void replaceDbWithRestoreDb() {
	}

	public int setUserEmail(String email) {
		// String.valueOf turns null into the text "null", which is stored as that string. There is
		// no WHERE clause, so every row of tr_user is set.
		String query = "UPDATE tr_user SET email = " + DatabaseUtils.sqlEscapeString(String.valueOf(email));
		return executeUpdateQuery(query);
	}

	public int setUserName(String name) {
		String query = "UPDATE tr_user SET user = " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
		return executeUpdateQuery(query);
	}

	public int db_addSentGiftItem(int neighbourId) {
		return 0;
	}

	public int updateRanchCrop(RanchCrop ranchCrop) {
			int rowsUpdated;

			// A null crop returns 0 after closing the database.
			if (ranchCrop == null) {
				closeDb();
				return 0;
			}
			try {
				TRPoint position = ranchCrop.getPosition();
				int x = position.x;
				int y = position.y;
				ContentValues cv = new ContentValues();

				cv.put("positionx", x);
				cv.put("positiony", y);
				cv.put("storeid", ranchCrop.getStoreId());
				// seedtime is stored as a long. isplowed and ispolinated are stored as 1 or 0.
				cv.put("seedtime", (long) ranchCrop.getSeedTime());
				cv.put("isplowed", ranchCrop.isPlowed() ? 1 : 0);
				cv.put("ispolinated", ranchCrop.isPolinated() ? 1 : 0);
				cv.put("eventid", ranchCrop.getEventId());
				cv.put("creatureid", ranchCrop.getCreatureId());
				openDb();
				// Ranch 1 uses tr_crop, and every other ranch uses M_TR_CROP_TABLE.
				String tableName = (ranchCrop.getRanchId() == 1) ? "tr_crop" : M_TR_CROP_TABLE;
				String whereClause = "cid=?";
				String[] whereArgs = new String[] { String.valueOf(ranchCrop.getObjectId()) };
				// Returns the number of rows whose cid matched, which is 0 when none did.
				rowsUpdated = database.update(tableName, cv, whereClause, whereArgs);
			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				rowsUpdated = 0;
			} finally {
				closeDb();
			}
			return rowsUpdated;
	}

	/**
	 * ids must hold at least three builders. Indexes 0 and 2 hold crop ids and index 1 holds tree
	 * ids, each as a comma-separated list such as "12,15,20", which becomes "cid in (12,15,20)".
	 * An empty builder skips its update, and a null array returns 0.
	 */
	public int autoHarvestUpdate(StringBuilder[] ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			// The updates run one by one without a transaction. If a later one throws, the earlier
			// ones stay applied and the method still returns 0.
			try {
				openDb();
				if (ids[0].length() > 0) {

					// Harvested crops keep isplowed = 1, so the plot can be seeded again without
					// plowing.
					String qurrry = "UPDATE tr_crop SET storeid = 0, seedtime = 0 , isplowed = 1 ,ispolinated= 0 WHERE cid in ("
							+ ids[0].toString() + ")";
					database.execSQL(qurrry);
				}

				if (ids[1].length() > 0) {
					// Server time, not device time, is stored as the tree's harvest stamp.
					long currentTime = GameState.sharedState().getServerTime();

					String qurrry = "UPDATE tr_tree SET lastharvesttime = " + currentTime + " WHERE tid in ("
							+ ids[1].toString() + ")";
					database.execSQL(qurrry);
				}

				if (ids[2].length() > 0) {

					String qurrry = "UPDATE tr_crop SET storeid = 0, seedtime = 0 , isplowed = 1 ,ispolinated= 0 WHERE cid in ("
							+ ids[2].toString() + ")";
					database.execSQL(qurrry);
				}

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int magicalHandHarvestUpdate(StringBuilder ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();
				if (ids.length() > 0) {

					String qurrry = "UPDATE tr_crop SET storeid = 0, seedtime = 0 , isplowed = 1 ,ispolinated= 0 WHERE cid in ("
							+ ids.toString() + ")";
					database.execSQL(qurrry);
				}

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int magicalHandHarvestUpdateForMultipleLand(StringBuilder ids, int ranchId) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();
				if (ids.length() > 0) {

					String qurrry = "UPDATE " + M_TR_CROP_TABLE
							+ " SET storeid = 0, seedtime = 0 , isplowed = 1 ,ispolinated= 0 WHERE cid in ("
							+ ids.toString() + ") " + " AND rid = " + ranchId;
					database.execSQL(qurrry);
				}

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int autoSeederUpdate(StringBuilder[] ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids[0].length() > 0) {
					// The caller must set Util.currentStoreIdOfAutoSeeder beforehand. It is
					// cleared after the call, even when ids[0] is empty.
					String qurrry = "UPDATE tr_crop SET storeid = " + Util.currentStoreIdOfAutoSeeder
							+ ", seedtime = " + GameState.sharedState().getServerTime() + ",ispolinated= 0 WHERE cid in ("
							+ ids[0].toString() + ")";
					database.execSQL(qurrry);
				}
				// This is reached only if the update did not throw. After an exception the store
				// id stays set for the next call.
				Util.currentStoreIdOfAutoSeeder = 0;

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int MagicalHandSeedingUpdate(StringBuilder ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids.length() > 0) {
					String qurrry = "UPDATE tr_crop SET storeid = " + Util.currentStoreIdOfAutoSeeder
							+ ", seedtime = " + GameState.sharedState().getServerTime() + ",ispolinated= 0 WHERE cid in ("
							+ ids.toString() + ")";
					database.execSQL(qurrry);
				}
				Util.currentStoreIdOfAutoSeeder = 0;

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int MagicalHandSeedingUpdateForMultipleLand(StringBuilder ids, int ranchId) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids.length() > 0) {
					String qurrry = "UPDATE " + M_TR_CROP_TABLE + " SET storeid = "
							+ Util.currentStoreIdOfAutoSeeder + ", seedtime = " + GameState.sharedState().getServerTime()
							+ ",ispolinated= 0 WHERE cid in (" + ids.toString() + ") " + " AND rid = "
							+ ranchId;
					database.execSQL(qurrry);
				}
				Util.currentStoreIdOfAutoSeeder = 0;

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int autoSeederUpdateForMultipleLands(StringBuilder[] ids, int ranchid) {

		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();
				if (ids[0].length() > 0) {
					String qurrry = "UPDATE " + M_TR_CROP_TABLE + " SET storeid = "
							+ Util.currentStoreIdOfAutoSeeder + ", seedtime = " + GameState.sharedState().getServerTime()
							+ ",ispolinated= 0 WHERE cid in (" + ids[0].toString() + ") " + " AND rid = " + ranchid;
					database.execSQL(qurrry);
				}
				Util.currentStoreIdOfAutoSeeder = 0;

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int autoHarvestUpdateForMultipleLands(StringBuilder[] ids, int ranchid) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids[0].length() > 0) {
					String qurrry = "UPDATE " + M_TR_CROP_TABLE
							+ " SET storeid = 0, seedtime = 0 , isplowed = 1 ,ispolinated= 0 WHERE cid in ("
							+ ids[0].toString() + ") " + " AND rid = " + ranchid;
					database.execSQL(qurrry);
				}

				if (ids[1].length() > 0) {
					long currentTime = GameState.sharedState().getServerTime();
					String qurrry = "UPDATE " + M_TR_TREE_TABLE + " SET lastharvesttime = " + currentTime + " WHERE tid in ("
							+ ids[1].toString() + ") " + " AND rid = " + ranchid;

					database.execSQL(qurrry);
				}

				if (ids[2].length() > 0) {
					String qurrry = "UPDATE " + M_TR_CROP_TABLE
							+ " SET storeid = 0, seedtime = 0 , isplowed = 1 ,ispolinated= 0 WHERE cid in ("
							+ ids[2].toString() + ") " + " AND rid = " + ranchid;
					database.execSQL(qurrry);
				}

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int EnchantedRainUpdate(StringBuilder[] ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids[0].length() > 0) {

					// Unlike harvest, this also sets isplowed and created to 0, so plots return to
					// the unplowed state.
					String qurrry = "UPDATE tr_crop SET created = 0 ,ispolinated = 0, isplowed = 0, seedtime = 0 WHERE cid in ("
							+ ids[0].toString() + ")";
					database.execSQL(qurrry);
				}

				if (ids[1].length() > 0) {

					// Trees get lastharvesttime 0.
					String qurrry = "UPDATE tr_tree SET created = 0 ,lastharvesttime = 0 WHERE tid in ("
							+ ids[1].toString() + ")";
					database.execSQL(qurrry);
				}

				if (ids[2].length() > 0) {

					String qurrry = "UPDATE tr_crop SET created = 0 ,ispolinated = 0, isplowed = 0, seedtime = 0 WHERE cid in ("
							+ ids[2].toString() + ")";
					database.execSQL(qurrry);
				}

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public int EnchantedRainUpdateforMultipleLand(StringBuilder[] ids, int ranchId) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids[0].length() > 0) {
					String qurrry = "UPDATE " + M_TR_CROP_TABLE
							+ " SET created = 0 ,ispolinated = 0, isplowed = 0, seedtime = 0 WHERE cid in ("
							+ ids[0].toString() + ") " + " AND rid = " + ranchId;
					database.execSQL(qurrry);
				}

				if (ids[1].length() > 0) {

					String qurrry = "UPDATE " + M_TR_TREE_TABLE
							+ " SET created = 0 ,lastharvesttime = 0 WHERE tid in (" + ids[1].toString() + ") "
							+ " AND rid = " + ranchId;
					database.execSQL(qurrry);
				}

				if (ids[2].length() > 0) {

					String qurrry = "UPDATE " + M_TR_CROP_TABLE
							+ " SET created = 0 ,ispolinated = 0, isplowed = 0, seedtime = 0 WHERE cid in ("
							+ ids[2].toString() + ") " + " AND rid = " + ranchId;
					database.execSQL(qurrry);
				}

			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
			}
		}
		return 1;
	}

	public String getNeighborUserName(String neighbourUdid) {
		return null;
	}

	public int GreenHouseSpellUpdate(StringBuilder ids) {
		if (ids == null) {
			closeDb();
			Util.maxSeedTime = 0;
			return 0;
		} else {
			try {
				openDb();
				if (ids.length() > 0) {
					// Every listed crop gets the same seed time, Util.maxSeedTime.
					String qurrry = "UPDATE tr_crop SET seedtime = " + Util.maxSeedTime
							+ " ,ispolinated= 0 WHERE cid in (" + ids.toString() + ")";
					database.execSQL(qurrry);
				}
			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
				// maxSeedTime is cleared on every path, including null ids and failures, so it
				// must be set again before each call.
				Util.maxSeedTime = 0;
			}
		}
		return 1;
	}

	public int GreenHouseSpellUpdateForMultipleLand(StringBuilder ids, int ranchId) {
		if (ids == null) {
			closeDb();
			Util.maxSeedTime = 0;
			return 0;
		} else {
			try {
				openDb();
				if (ids.length() > 0) {
					String qurrry = "UPDATE " + M_TR_CROP_TABLE + " SET seedtime = " + Util.maxSeedTime
							+ " ,ispolinated= 0 WHERE cid in (" + ids.toString() + ") " + " AND rid = " + ranchId;
					database.execSQL(qurrry);
				}
			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				closeDb();
				Util.maxSeedTime = 0;
			}
		}
		return 1;
	}

	/**
	 * Unlike executeQuery, this returns 1 on success and 0 on failure. It runs on the database
	 * field, not on openMyDb's return value.
	 */
	public int executeUpdateQuery(String query) {

		try {
			openMyDb();
			database.execSQL(query);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeDb();
		}
		return 1;
	}

	public void insertRowInRPAnalyticsTable(int size, long time, int nofplays, int nofcompletions) {
		// All four values are numeric and written straight into the statement text.
		String query = "INSERT INTO rp_analytics (size,time,nofplays,nofcompletions) VALUES (" + size + "," + time
				+ "," + nofplays + "," + nofcompletions + ")";
		executeQuery(query);
		Log.d("704", "Inserted new row of size: " + size + " time:" + time + " nofplays:" + nofplays
				+ " nofcompletions: " + nofcompletions);
	}

	public void deleteRowInRPAnalyticsTable(int size) {
		String query = "DELETE FROM rp_analytics WHERE size=" + size;
		executeQuery(query);
	}

	public void updateTimeInRPAnalyticsTable(int size, long time) {
		String query = "UPDATE rp_analytics SET time=" + time + " WHERE size=" + size;
		executeQuery(query);
	}

	public void updateNofPlaysInRPAnalyticsTable(int size, int nofplays) {
		String query = "UPDATE rp_analytics SET nofplays=" + nofplays + " WHERE size=" + size;
		executeQuery(query);
	}

	public void updateNofCompletionsInRPAnalyticsTable(int size, int nofcompletions) {
		String query = "UPDATE rp_analytics SET nofcompletions=" + nofcompletions + " WHERE size=" + size;
		executeQuery(query);
	}

	public RPAnalyticsRow getRowInRPAnalyticsTable(int size) {
		Cursor cursor = null;
		RPAnalyticsRow rprow = null;

		if (openDb()) {
			// The column order here fixes the argument order for RPAnalyticsRow: size, time,
			// nofcompletions, nofplays.
			cursor = database.query("rp_analytics", new String[] { "size", "time", "nofcompletions", "nofplays" }, "size=?",
					new String[] { String.valueOf(size) }, null, null, null, null);
			// Returns null when no row matches or the database cannot be opened. If several rows
			// share a size, only the first is used.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				rprow = new RPAnalyticsRow(Integer.parseInt(cursor.getString(0)), Long.parseLong(cursor.getString(1)),
						Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)));

				Log.d("704", " Row: " + cursor.getString(0) + "--" + Long.parseLong(cursor.getString(1)) + "--"
						+ Integer.parseInt(cursor.getString(2)) + "--" + Integer.parseInt(cursor.getString(3)));
			}
		} else {
			Log.w(DatabaseInterface.class.getName(), "Unable to open Db");
			closeDBTemp();
			rprow = null;
		}
		return rprow;

	}

	/**
	 * Closes each of the 20 statements and clears its slot.
	 */
	public void destroyStatements() {
		for (int i = 0; i < 20; i++) {
			statements[i].close();
			statements[i] = null;
		}
	}

	/**
	 * @return the databaseVersion
	 */
	public int getDatabaseVersion() {
		return databaseVersion;
	}

	/**
	 * @param databaseVersion
	 *            the databaseVersion to set
	 */
	public void setDatabaseVersion(int databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

	/**
	 * @param dbType
	 *            the dbType to set
	 */
	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	/**
	 * A null fertilizer returns 0 without touching the database. The table is chosen by ranch id,
	 * as for crops.
	 */
	public int updateRanchFertilizer(RanchFertilizer ranchFertilizer) {
			if (ranchFertilizer == null) {
				return 0;
			}
			TRPoint position = ranchFertilizer.getPosition();
			int x = position.x;
			int y = position.y;
			SQLiteStatement stmt = null;
			try {
				openMyDb();
				String tableName = (ranchFertilizer.getRanchId() == 1) ? "tr_fertilizer"
						: M_TR_FERTILIZER_TABLE;
				// Position, uses left and id are bound as parameters. Only the table name is
				// concatenated.
				String sql = "UPDATE " + tableName + " SET positionx=?, positiony=?, usesleft=? WHERE id=?";
				stmt = database.compileStatement(sql);

				stmt.bindLong(1, x);
				stmt.bindLong(2, y);
				stmt.bindLong(3, ranchFertilizer.getUsesLeft());
				stmt.bindLong(4, ranchFertilizer.getObjectId());
				stmt.execute();
			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
				return 0;
			} finally {
				// The statement is closed before the database.
				closeStatement(stmt);
				closeDb();
				closeDBTemp();
			}
			return 1;
	}
}
