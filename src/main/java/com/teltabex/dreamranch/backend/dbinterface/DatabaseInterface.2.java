package com.teltabex.dreamranch.backend.dbinterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;

/**
 * Opens the game database, brings its schema up to date on demand and loads the stored user.
 * dbType 0 creates every table and column; dbType 1 only adds columns.
 */
public class DatabaseInterface extends SQLiteOpenHelper {

	public String M_TR_RANCH_TABLE = "tr_m_ranch";
	public String M_TR_CROP_TABLE = "tr_m_crop";
	public String M_TR_TREE_TABLE = "tr_m_tree";
	public String M_TR_BUILDING_TABLE = "tr_m_building";
	public String M_TR_BUILDERINPUT_TABLE = "tr_m_builderinput";
	public String M_TR_BUILDEROUTPUT_TABLE = "tr_m_builderoutput";
	public String M_TR_BUILDERPROCESSOR_TABLE = "tr_m_builderprocessor";
	public String M_TR_DECORATION_TABLE = "tr_m_decoration";
	public String M_TR_FERTILIZER_TABLE = "tr_m_fertilizer";
	public String M_TR_BUILDER_TABLE = "tr_m_builder";
	public String M_TR_CLOUD_TABLE = "tr_m_cloud";
	public String M_TR_SEEDER_DECORATION_TABLE = "tr_m_seederDecoration";

	public String IATS_SKU = "sku";
	public String IATS_STATUS = "status";
	public String IATS_TOKEN = "tokens";
	public String IATS_ORDER_ID = "order_id";

	private SQLiteDatabase database = null;
	private int dbType;
	private int databaseVersion;
	private boolean debug = true;

	private void performUpdateQueries() {
		// Every statement is guarded by IF NOT EXISTS or a column check, so this can run on every
		// getUser call without changing an up-to-date database.
		if (dbType == 0) {
			// A failing CREATE skips every later statement in this branch. addColumnInTable
			// catches its own errors, so a failed ALTER does not.
			try {
				openDb();
				String createQuery = "CREATE TABLE IF NOT EXISTS  tr_neighbor (neighbor_type integer, neighbor_game varchar, neighbor_udid varchar , neighbor_name varchar NOT NULL , neighbor_email varchar, PRIMARY KEY(neighbor_udid,neighbor_game))";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_quests (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, status INTEGER, data VARCHAR(25))";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS rp_analytics (size VARCHAR(8), time VARCHAR(25), nofplays VARCHAR(8), nofcompletions VARCHAR(8))";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_cloud (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, type INTEGER, created INTEGER, positionx INTEGER, positiony INTEGER, totaltime INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_magichand (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, type INTEGER, created INTEGER, totaltime INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_bucks_statement (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, Particulars varchar, debit INTEGER, credit INTEGER, balance INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_transactions (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, type INTEGER, datetime TEXT, x INTEGER, y INTEGER, saleprice INTEGER, coins INTEGER, bucks INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_gifts (storeid INTEGER, created INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_freeitems (storeid INTEGER, type INTEGER)";
				database.execSQL(createQuery);
				addColumnInTable("fuel", "tr_user", this.database);
				addColumnInTable("inventory", "tr_decoration", this.database);
				addColumnInTable("inventory", "tr_building", this.database);
				addColumnInTable("inventory", "tr_builder", this.database);
				addColumnInTable("inventory", M_TR_BUILDER_TABLE, this.database);
				addColumnInTable("type", "tr_quests", this.database);
				addColumnInTable("rewardBundleId", "tr_quests", this.database);
				addColumnInTable("eventid", "tr_crop", this.database);
				addColumnInTable("creatureid", "tr_crop", this.database);
				createQuery = "CREATE TABLE IF NOT EXISTS sent_gift_items (gift_id integer NOT NULL PRIMARY KEY AUTOINCREMENT, gid varchar, ruserid varchar, rusername varchar, rgame varchar, ts integer, delivered integer, recipient_type varchar default 'non-plus')";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS  tp_notification_record (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, neighbor_info varchar DEFAULT anynomous , action_type integer, action_time integer, gid varchar)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_purchase_history (OrderId TEXT NOT NULL PRIMARY KEY, ProductId TEXT, State INTEGER, PurchaseTime LONG)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS InAppTransactionStatus (" + IATS_ORDER_ID + " TEXT NOT NULL PRIMARY KEY," + IATS_TOKEN + " TEXT NOT NULL," + IATS_SKU + " TEXT NOT NULL, " + IATS_STATUS + " INTEGER NOT NULL)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_shared_preferences (id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR(50), value VARCHAR(50) default null)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS tr_currency_order_claims (id INTEGER PRIMARY KEY AUTOINCREMENT, order_no VARCHAR(50), claim_xml VARCHAR(100) default null)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS tr_orders(orderid integer NOT NULL PRIMARY KEY AUTOINCREMENT,remainingtime integer,status integer,data TEXT,reward_id integer,reward_bundleId integer,store_id integer)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS tr_limted_time_sale_table02(saleEndTime integer NOT NULL PRIMARY KEY,endTime integer,itemid integer)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_events(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid NOT NULL,currentenergy integer, lastenergyupdatetime integer,"
						+ "currentplotamount integer, eventstatus integer,data VARCHAR(100), rewardbundleid INTEGER DEFAULT 0)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS tr_prizes(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid NOT NULL,type integer,eventid integer,isclaimed integer, prizeType INTEGER DEFAULT 0, prizeStoreId INTEGER DEFAULT 0)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_event_plots(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer NOT NULL, rbid integer NOT NULL, ranchid integer NOT NULL)";
				database.execSQL(createQuery);
				
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_RANCH_TABLE + "(rid integer NOT NULL PRIMARY KEY,lastvisited integer NOT NULL,totalrating integer NOT NULL," +
						"currentrating integer NOT NULL,name VARCHAR(40),automationpts integer DEFAULT 0,gridsize integer NOT NULL DEFAULT 60,created INTEGER)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_BUILDER_TABLE + "(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL," +
						"currentoutput integer, automationenabled integer,rid INTEGER, inventory INTEGER DEFAULT 0)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_BUILDING_TABLE + "(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0,rid INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_CLOUD_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, type INTEGER, created INTEGER, positionx INTEGER, positiony INTEGER, totaltime INTEGER,rid INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_CROP_TABLE + "(cid integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL,seedtime double DEFAULT 0,"
						+"ispolinated integer DEFAULT 0, isplowed integer DEFAULT 0, greenhouseid integer DEFAULT -1,rid INTEGER,queststatus INTEGER DEFAULT 0"
						+ ",eventid INTEGER DEFAULT 0,creatureid INTEGER DEFAULT 0)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_DECORATION_TABLE + "(did integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0,rid INTEGER)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_FERTILIZER_TABLE + "(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL,usesleft integer NOT NULL,rid INTEGER)";
				database.execSQL(createQuery);
				
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_TREE_TABLE + "(tid integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL, lastharvesttime double,rid INTEGER,queststatus INTEGER DEFAULT 0)";
				database.execSQL(createQuery);
				
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_BUILDERINPUT_TABLE + "(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,bid integer NOT NULL,barnid integer NOT NULL,inputid integer NOT NULL, imageindex integer)";
				database.execSQL(createQuery);
				
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_BUILDEROUTPUT_TABLE + "(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,bid integer NOT NULL,barnid integer NOT NULL, imageindex integer)";
				database.execSQL(createQuery);
				
				createQuery = "CREATE TABLE IF NOT EXISTS " + M_TR_BUILDERPROCESSOR_TABLE + "(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,bid integer NOT NULL,barnid integer NOT NULL,starttime integer NOT NULL, creationtime integer)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS tr_seederDecoration(did integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0,rid INTEGER,fuel INTEGER DEFAULT 0,length INTEGER DEFAULT 0,width INTEGER DEFAULT 0)";
				database.execSQL(createQuery);
				
				createQuery = "CREATE TABLE IF NOT EXISTS "+ M_TR_SEEDER_DECORATION_TABLE +"(did integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0,rid INTEGER,fuel INTEGER DEFAULT 0,length INTEGER DEFAULT 0,width INTEGER DEFAULT 0)";
				database.execSQL(createQuery);


				// These run after the CREATEs above, so the m-prefixed tables already exist when
				// the column check reads them.
				addColumnInTable("queststatus", "tr_crop", this.database);
				addColumnInTable("queststatus", "tr_tree", this.database);
				addColumnInTable("inventory", "tr_tree", this.database);
				addColumnInTable("growth", "tr_tree", this.database);
				addColumnInTable("queststatus", M_TR_TREE_TABLE, this.database);
				addColumnInTable("inventory", M_TR_TREE_TABLE, this.database);
				addColumnInTable("growth", M_TR_TREE_TABLE, this.database);
				addColumnInTable("rewardbundleid", "tr_prizes", this.database);
			} catch (Exception e) {
				// Errors are only logged, and only in debug. They are never rethrown, so getUser
				// carries on with whatever schema exists.
				if (debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}
			
		}
		else if (dbType == 1) {
			// This branch only adds columns and has no try block. An exception from openDb reaches
			// getUser's catch and yields a null user.
			openDb();
			this.addColumnInTable("inventory", "tr_decoration", this.database);
			this.addColumnInTable("inventory", "tr_building", this.database);
			this.addColumnInTable("inventory", "tr_builder", this.database);
			this.addColumnInTable("inventory", M_TR_BUILDER_TABLE, this.database);
			this.addColumnInTable("type", "tr_quests", this.database);
			this.addColumnInTable("rewardBundleId", "tr_quests", this.database);
			this.addColumnInTable("eventid", "tr_crop", this.database);
			this.addColumnInTable("creatureid", "tr_crop", this.database);
			this.addColumnInTable("fuel", "tr_user", this.database);
			this.addColumnInTable("queststatus", "tr_tree", this.database);
			this.addColumnInTable("growth", "tr_tree", this.database);
			this.addColumnInTable("inventory", "tr_tree", this.database);
		}
	}

	// Adds the column as INTEGER DEFAULT 0 unless the table already has it.
	private void addColumnInTable(String column, String table, SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			String typeCastedColumn = column.trim();
			cursor = db.rawQuery("PRAGMA table_info("+table+")", null);
			if (cursor.moveToFirst()) {
				do {
					String columnname = cursor.getString(1).trim();
					// SQLite column names are case-insensitive, so "rewardBundleId" and
					// "rewardbundleid" count as the same column.
					if (typeCastedColumn.equalsIgnoreCase(columnname)) {
						return;
					}
				} while (cursor.moveToNext());
			}
			// Table and column are spliced into the SQL unquoted, so both must be plain
			// identifiers from code. ALTER appends the column last, and existing rows read the
			// default 0.
			String createQuery = "ALTER TABLE "+table+" ADD COLUMN "+column+" INTEGER DEFAULT 0";
			db.execSQL(createQuery);
		} catch (Exception e) {
			if (debug) {
				Util.logExceptions();
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if(cursor !=null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	public com.teltabex.dreamranch.backend.model.User getUser(int ranchType) {
		Cursor cursor = null;
		com.teltabex.dreamranch.backend.model.User user = null;
		try {
			closeDBTemp();
			if (openDb()) {
				Log.w("path", " DB opened ");
				// Schema updates run for the full app, or for the wallpaper once a ranch or
				// neighbor activity exists. A wallpaper-only start reads the schema as it stands.
				if(!Util.isWallpaper || Util.isRanchActivityCreated || Util.isNeighborActivityCreated){
					performUpdateQueries();
				}

				Log.w("path", " UpdateQueries");

				cursor = database.query("tr_user", null, null, null, null,null, null);
				if (cursor.moveToFirst()) {
					Log.w("path", " cursor move to first ");

					user = new com.teltabex.dreamranch.backend.model.User();
					// Fields are read by column position, so tr_user's column order must not
					// change. Only the first row is used.
					user.setUid(cursor.getInt(0));
					user.setCoins(cursor.getInt(1));
					user.setRc(cursor.getInt(2));
					user.setXp(cursor.getInt(3));
					user.setLevel(cursor.getInt(4));
					user.setOfferCoins(cursor.getInt(5));
					user.setOfferRc(cursor.getInt(6));
					user.setPurchasedCoins(cursor.getInt(7));
					user.setPurchasedRc(cursor.getInt(8));
					int apts = cursor.getInt(9);
					user.initAutomationPts(apts);
					if(!Util.isWallpaper)
					user.setFuel(cursor.getInt(14));
					databaseVersion = user.getUid();
					// Non-positive last-login values are stored as 0.0.
					if (cursor.getDouble(10) > 0) {
						user.setLastLogin(cursor.getDouble(10));
					} else {
						user.setLastLogin(0.0);
					}
					if (cursor.getInt(11) > 0) {
						user.setGridSize(cursor.getInt(11));
					} else {
						// Non-positive grid sizes fall back to 60, the same default the ranch
						// table declares.
						user.setGridSize(60);
					}

					// 0 and 1 load the main ranch. Any other value is taken as a ranch id, and
					// only then are the deducted coins and bucks read.
					if (ranchType == 0 || ranchType == 1) {
						Ranch objRanch = getRanchObject();
						user.setRanch(objRanch);
						user.getRanch().setGridSize(user.getGridSize());
						user.getRanch().initAutomationPts(user.getAutomationPts());
						user.setUserRanchInfo(this.getAllRanchesInfo());
					}else{
						Ranch objRanch = getRanchForRanchId(ranchType);
						user.setRanch(objRanch);
						user.setDeductedCoins(cursor.getInt(12));
						user.setDeductedBucks(cursor.getInt(13));
						user.setUserRanchInfo(this.getAllRanchesInfo());
					}
					Log.w("path", " DB setDeductedBucks ");

					if(user.getRanch() != null) {
						// dbType 1 loads neither barn items nor free items.
						if (dbType != 1){
							user.setBarn(this.getBarnItems());
						}

						if(dbType != 1){
							user.updateFreeItems();
						}
					} else{
						Log.w("path", " DB getRanch ");
						// A user whose ranch cannot be loaded is returned as null. A failed open,
						// an empty tr_user or any exception also returns null.
						user = null;
					}

				}
			} else {
				Log.w("path", "unable to open DB");
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			user = null;
		} finally {
			if(cursor !=null && !cursor.isClosed()){
				cursor.close();
			}
			// The database is closed on every exit, so each call opens and closes its own
			// connection. The returned user holds no open cursor.
			if(this.database != null && this.database.isOpen()){
				closeDb();
			}
		}

		return user;
	}

}
