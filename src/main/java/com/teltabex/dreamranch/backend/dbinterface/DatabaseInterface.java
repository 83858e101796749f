/*
 * Stores the ranch game's state in a per-user SQLite file and rebuilds model objects from it. One
 * shared instance from sharedInterface holds the connection in the database field. Methods open it
 * through openDb or openMyDb, run their SQL and end with closeDb, which leaves it open;
 * closeDBTemp is what really closes it. getUser is the load entry point: it brings the schema up
 * to date in performUpdateQueries, then assembles the user, ranch, barn and quests through private
 * loaders that share the open connection. Objects of the default land live in tr_ tables and those
 * of other lands in tr_m_ tables with a rid column, chosen by whether the ranch id passed in is 1.
 * dbType 0 means the player's own file and dbType 1 a neighbour's file set by setCurrentDBPath,
 * and several quest, event, preference and claim methods open the player's file directly instead
 * of using the shared connection.
 */
package com.teltabex.dreamranch.backend.dbinterface;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;
import java.io.File;
import aldaza.engine.WallpaperDirector;
import org.cocos2d.nodes.CCDirector;
import android.database.Cursor;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.BuilderInput;
import com.teltabex.dreamranch.backend.model.ranch.BuilderOutput;
import com.teltabex.dreamranch.backend.model.ranch.BuilderProcessor;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import java.util.ArrayList;
import java.util.HashMap;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRQuestStatus;
import java.util.Iterator;
import android.content.ContentValues;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.GameState.Level;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import java.util.Date;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import java.util.List;
import android.database.DatabaseUtils;
import android.widget.Toast;
import com.teltabex.dreamranch.backend.model.ranch.TRSoldItem;
import com.teltabex.dreamranch.backend.model.store.StoreGift;
import com.syvovo.slidepuzzle.RPAnalyticsRow;
import android.database.SQLException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.global.TREventStatus;
import com.teltabex.dreamranch.googleinappbilling.InAppTransactionStatus;
import java.util.Stack;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;




/**
 * Subclasses SQLiteOpenHelper for its constructor and for getWritableDatabase in
 * getDeviceSQLiteVersion. Its onCreate and onUpgrade are empty. The game's own file is opened by
 * path through SQLiteDatabase.openDatabase, either in openDb or in the methods that open the
 * user-key file themselves.
 */
public class DatabaseInterface extends SQLiteOpenHelper {

	/**
	 * Names of the tables of the default ranch land and of shared game data. Many queries below
	 * spell these table names as literals instead of using the constants, so renaming a constant
	 * does not rename the table those queries address.
	 */
	private static final String TR_USER_TABLE = "tr_user";
	private static final String TR_TRANSACTIONS_TABLE = "tr_transactions";
	private static final String TR_GIFTS_TABLE = "tr_gifts";
	private static final String TR_QUESTS_TABLE = "tr_quests";
	private static final String TR_LEVEL_TABLE = "tr_level";
	private static final String TR_NEIGHBOR_TABLE = "tr_neighbor";
	private static final String TR_PRIZES_TABLE = "tr_prizes";
	private static final String TR_FREE_ITEM_TABLE = "tr_freeitems";
	private static final String TR_DECORATION_TABLE = "tr_decoration";
	private static final String TR_FERTILIZER_TABLE = "tr_fertilizer";
	private static final String TR_RANCH_TABLE = "tr_ranch";
	private static final String TR_BUILDING_TABLE = "tr_building";
	private static final String TR_BUILDER_TABLE = "tr_builder";
	private static final String TR_BUILDERPROCESSOR_TABLE = "tr_builderprocessor";
	private static final String TR_BUILDERINPUT_TABLE = "tr_builderinput";
	private static final String TR_BUILDEROUTPUT_TABLE = "tr_builderoutput";
	private static final String TR_SEEDER_DECORATION_TABLE = "tr_seederDecoration";
	private static final String TR_SENT_GIFT_TABLE = "sent_gift_items";
	private static final String TR_BARN_TABLE = "tr_barn";
	private static final String TR_CROP_TABLE = "tr_crop";
	private static final String TR_TREE_TABLE = "tr_tree";
	private static final String TR_EVENT_TABLE = "tr_events";
	private static final String TR_MAGICHAND_TABLE = "tr_magichand";
	private static final String TR_CLOUD_TABLE = "tr_cloud";
	private static final String TR_BUCKS_HISTORY_TABLE = "tr_bucks_statement";
	private static final String TR_EVENT_PLOTS = "tr_event_plots";
	private static final String TR_NOTIFICATION_RECORD_TABLE = "tp_notification_record";
	private static final String TR_PURCHASE_HISTORY = "tr_purchase_history";
	private static final String TR_CURRENCY_ORDER_CLAIMS = "tr_currency_order_claims";
	private static final String TR_SHARED_PREFERENCES = "tr_shared_preferences";
	private static final String TR_FUEL_TABLE = "tr_fuel";
	private static final String TR_ORDER_TABLE = "tr_orders";
	private static final String RP_ANALYTICS_TABLE = "rp_analytics";
	private static final String TR_EXCEPTION_LOG = "tr_exception_log";
	private static final String TR_Limited_Time_Sale_Table ="tr_limted_time_sale_table02";

	/* These are for InApps section */
	public static final String TR_INAPP_TRANSACTION_STATUS = "InAppTransactionStatus";
	/**
	 * Column names of the InAppTransactionStatus table. Both the CREATE statement in
	 * performUpdateQueries and the in-app query methods near the end of the class build their SQL
	 * from these fields, which keeps the schema and the queries using the same names.
	 */
	public String IATS_SKU = "sku";
	public String IATS_STATUS = "status";
	public String IATS_TOKEN = "tokens";
	public String IATS_ORDER_ID = "order_id";

	/**
	 * Table and column names of the connection latency log. perFormLowConnectivityTableQueries
	 * builds the table from them, and insertConnectLog writes and trims rows through the same
	 * names, with SERIAL_NO as the autoincrement key that trimming deletes by.
	 */
	public String TABLE_CONNECT_LOG = "Connect_Log";
	public String SERIAL_NO = "sr_number";
	public String REQUEST_RECIEVED_TIME = "request_recieved_time";
	public String RESPONSE_SENT_TIME = "response_sent_time";
	public String DEVICE_RECEIVED_TIME = "device_received_time";
	public String DEVICE_SENT_TIME = "device_sent_time";

	/**
	 * Tables holding objects of ranch lands other than the default one. Each has a rid column
	 * naming the land. The add, update, delete and position helpers pick these tables whenever the
	 * ranch id they receive is not 1, while id 1 goes to the matching tr_ table, which has no rid
	 * filter in those helpers.
	 */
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

	/**
	 * Number of newest rows insertException keeps in tr_exception_log. After an insert returns row
	 * id n above this value, the row whose sr_number is n minus this value is deleted, so with
	 * consecutive ids the table stays at this size.
	 */
	private int exceptionThreshhold = 50;

	/**
	 * Slot indexes into the statements array; destroyStatements closes whatever sits in each slot
	 * and clears it.
	 */
	private static final int UPDATE_USER_STATE = 0;
	private static final int UPDATE_USER_AUTOMATION_POINTS = 1;
	private static final int UPDATE_RANCH_CROP = 2;
	private static final int UPDATE_RANCH_TREE = 3;
	private static final int UPDATE_RANCH_FERTILIZER = 4;
	private static final int UPDATE_BARN_COLLECTED_ITEM = 5;
	private static final int SET_BUILDER_AUTOMATION_ENABLED = 6;
	private static final int UPDATE_QUEST_OPERATIONS = 7;
	private static final int ADD_BUILDER_INPUT = 8;
	private static final int ADD_BUILDER_PROCESSOR = 9;
	private static final int ADD_BUILDER_OUTPUT = 10;
	private static final int ADD_BARN_COLLECTED_ITEM = 11;
	private static final int DELETE_BARN_ITEM = 12;
	private static final int REMOVE_BUILDER_INPUT = 13;
	private static final int REMOVE_BUILDER_PROCESSOR = 14;
	private static final int REMOVE_BUILDER_OUTPUT = 15;
	private static final int ADD_RANCH_DECORATION = 18;
	private static final int ADD_RANCH_BUILDING = 19;
	private static final int ADD_FUEL_ITEM = 11;

	/**
	 * Size of the statements array. destroyStatements loops up to the literal 20 rather than this
	 * constant, so the two values must stay equal.
	 */
	private static final int TOTAL_PREPARED_STATEMENTS = 20;

	private SQLiteStatement statements[] = new SQLiteStatement[TOTAL_PREPARED_STATEMENTS];

	private static final String databaseName = "tapranch.sqlite";

	/**
	 * Directory of the file that openDb opens. The full path is this value followed by
	 * databaseName, so it must end with a slash. It is static and rewritten by setDefaultDBPath
	 * and setCurrentDBPath, so a path switch made through one instance applies to every later
	 * openDb call.
	 */
	private static String currentDBPath = "//data/data/com.teltabex.dreamranch/databases/";
	private static String currentDBPathStatic = "";

	/**
	 * Set by copyWallpaperDB before it copies and cleared by destroyDb, so the template copy is
	 * attempted once per signed-in user within a process.
	 */
	private static boolean isDBCopied = false;


	/**
	 * Version handed to SQLiteOpenHelper. onUpgrade does nothing, so schema changes are not tied
	 * to this number; they are applied by performUpdateQueries, which creates tables with IF NOT
	 * EXISTS and adds missing columns through addColumnInTable.
	 */
	private static int DATABASE_VERSION = 1;
	/**
	 * Static flag read by setDefaultDBPath. When true, the default path becomes the neighbour
	 * directory instead of the signed-in user's directory, while dbType is still set to 0.
	 */
	public static boolean isNeighbour = false;
	/**
	 * Second handle slot. closeDBTemp stores the just-closed shared handle here when dbType is 0,
	 * openDb adopts it only if it is still open, and openMyDb returns it unchanged when dbType is
	 * 1.
	 */
	private SQLiteDatabase databaseRef;

	/**
	 * Value openDb returns. closeDBTemp sets it back to false after closing the handle.
	 */
	private boolean dbOpened = false;

	/**
	 * Filled from the uid column of tr_user in getUser and exposed through getDatabaseVersion and
	 * setDatabaseVersion.
	 */
	private int databaseVersion;

	/**
	 * The singleton built by sharedInterface. destroyDb and destoryCurrentDBObject set it to null,
	 * so the next sharedInterface call builds a new instance for the user key current at that
	 * time.
	 */
	private static DatabaseInterface databaseInterface = null;
	/**
	 * Shared connection used by the query methods. Methods that take a SQLiteDatabase argument, or
	 * open the user-key file themselves, work outside it and leave it untouched apart from closing
	 * it first.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Controls logging in many catch blocks. When false, those catches swallow the exception
	 * without calling Util.logDBExceptions or Log.e, and the method continues with whatever it had
	 * built.
	 */
	private boolean debug = true;

	private boolean isWallpaperDB = false;

	/**
	 * Selects whose file is in use. setDefaultDBPath sets 0 for the player's own database and
	 * setCurrentDBPath sets 1 for a neighbour's. With 1, openMyDb returns databaseRef, loaders
	 * skip quests, barn, builder child rows and inventory dictionaries, and quest and event writes
	 * go to the player's own file directly.
	 */
	private int dbType;

	private int fileIOCount = 0;

	/**
	 * Row cap for Connect_Log. insertConnectLog deletes the row whose serial number is the new row
	 * id minus this value.
	 */
	private int threshhold = 50;

	/**
	 * Row id returned by the latest insert in insertConnectLog, kept between calls.
	 */
	private long recordcount = 1L;

	/**
	 * Default constructor, used outside wallpaper mode. It takes the context from the cocos2d
	 * director's activity, so the director must already hold an activity, then points
	 * currentDBPath at the signed-in user's directory through setDefaultDBPath.
	 */
	private DatabaseInterface() {
		super(CCDirector.sharedDirector().getActivity(), databaseName, null,
				DATABASE_VERSION);
		setDefaultDBPath();

		Log.i("Creating new Db Connection of ", ""
				+ CCDirector.sharedDirector().getActivity()
						.getLocalClassName());
	}
	/**
	 * Constructor for wallpaper mode, where sharedInterface passes WallpaperDirector.appCtx
	 * instead of a director activity. It also runs setDefaultDBPath, which in that mode copies the
	 * bundled file into place when it is missing.
	 */
	private DatabaseInterface(Context context) {
		super(context, databaseName, null, DATABASE_VERSION);
		setDefaultDBPath();
	}
	/**
	 * Creates the exception log and connection log tables on the player's own database only; for a
	 * neighbour's file (dbType 1) it does nothing. Failures are logged when debug is set, and
	 * closeDb runs in every case.
	 */
	private void perFormLowConnectivityTableQueries() {
		if (dbType == 0) {
			try {
				openDb();
				// sr_number is an autoincrement key, which lets insertException trim old rows by
				// deleting the serial number that lies the threshold behind the newest one.
				String createTableQuery = "CREATE TABLE IF NOT EXISTS "
						+ TR_EXCEPTION_LOG + " (" + "\"sr_number\"" + " "
						+ "INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ "\"exception_time\"" + " " + "TEXT, "
						+ "\"exception_body\"" + " " + "TEXT" + ")";
				database.execSQL(createTableQuery);

				createTableQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_CONNECT_LOG + "("
						+ SERIAL_NO + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ REQUEST_RECIEVED_TIME + " TEXT, " + RESPONSE_SENT_TIME + " TEXT, "
						+ DEVICE_RECEIVED_TIME + " TEXT, " + DEVICE_SENT_TIME + " TEXT)";
				database.execSQL(createTableQuery);
			} catch (Exception e) {
				if(this.debug){
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}finally{
				closeDb();
			}
		}

	}
	public static DatabaseInterface sharedInterface() {
		// First call after start-up or after destroyDb. The user's file is patched by changeFile
		// before the instance and its connection exist. The path uses the current user key, so
		// User.getSharedUser must already know the user.
		if (databaseInterface == null) {
			/* change the path to the new directory. */
			changeFile("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/", databaseName);
			// Wallpaper mode builds the instance from the wallpaper context. Otherwise the
			// template copy in copyWallpaperDB runs, then the activity constructor, and when
			// shouldChangeDatabase reports an SQLite minor version below 7, createdatabaseFile
			// rewrites the file's header bytes through a temporary copy.
			if (Util.isWallpaper) {
				Log.i("Creating wallpaper Db From SharedInteface", "wallpaper Db");
				databaseInterface = new DatabaseInterface(WallpaperDirector.appCtx);
				databaseInterface.isWallpaperDB = false;
			} else {
				Log.i("Creating  Db From SharedInteface", "Creating Db From SharedInteface");
				copyWallpaperDB();
				databaseInterface = new DatabaseInterface();
				databaseInterface.isWallpaperDB = true;
				if(shouldChangeDatabase()){
					createdatabaseFile(currentDBPath, databaseName);
				}
			}
		}

		return databaseInterface;
	}

	/**
	 * Closes the shared connection through closeDBTemp and drops the singleton, so the next
	 * sharedInterface call builds a new instance whose paths use the user key current at that
	 * time.
	 */
	public void destroyDb() {
		closeDb();
		closeDBTemp();
		databaseInterface = null;
		// The next user of this process (after a logout) gets a database from the template too.
		isDBCopied = false;

		Log.i("Destroyingg DB", "Destroying");

	}
	/**
	 * Drops the singleton reference without closing its connection; an instance still held
	 * elsewhere keeps its handle.
	 */
	public static void destoryCurrentDBObject() {
		databaseInterface = null;

	}
	/**
	 * Reports whether the singleton has been built; it does not look at the file on disk.
	 */
	public static boolean isDBExists() {
		boolean dbExists = false;
		if (databaseInterface != null)
			dbExists = true;
		return dbExists;
	}
	/**
	 * Switches this instance to a neighbour's file. An open shared handle is closed first, so the
	 * next openDb opens the new path, and dbType becomes 1, so loaders skip player-only data.
	 * neighborDBpath must be a directory ending with a slash, since databaseName is appended.
	 * Because currentDBPath is static, setDefaultDBPath must run to return to the player's own
	 * file.
	 */
	public void setCurrentDBPath(String neighborDBpath) {
		if ((database != null) && database.isOpen()) {
			closeDb();
			closeDBTemp();
		}
		dbType = 1;
		currentDBPath = neighborDBpath;
	}
	/**
	 * Restores the path of the player's own file, or of the neighbour directory while isNeighbour
	 * is set, and dbType 0. Closing an open handle first matters because openDb returns an already
	 * open handle without looking at which path it belongs to.
	 */
	public void setDefaultDBPath() {
		if ((database != null) && database.isOpen()) {
			closeDb();
			closeDBTemp();
		}
		if (!isNeighbour) {
			// Wallpaper mode uses the base databases directory rather than a per-user one, and
			// copies the bundled asset there when the file is missing, so the first wallpaper run
			// has a file to open.
			if (Util.isWallpaper) {
				currentDBPath = "//data/data/com.teltabex.dreamranch/databases/";
				File wallpaperDB = new File(currentDBPath + databaseName);
				if(!wallpaperDB.exists()){
					Util.copyAssetToSDRAM(databaseName, currentDBPath
							+ databaseName, WallpaperDirector.appCtx, currentDBPath);
				}

			} else {
				currentDBPath = "//data/data/com.teltabex.dreamranch/databases/"
						+ User.getSharedUser().getUserKey() + "/";
			}
		} else {
			currentDBPath = "//data/data/com.teltabex.dreamranch/neighbour/";
		}
		dbType = 0;
	}

	/**
	 * Returns true at once when the shared handle is already open, without checking its path.
	 * Otherwise any handle the first branches pick up is closed by the following step, so the
	 * method ends by opening currentDBPath plus databaseName read-write. openDatabase throws when
	 * the file cannot be opened rather than returning null, so failures reach callers as
	 * exceptions.
	 */
	protected boolean openDb() {

		if ((database != null) && database.isOpen()) {
			return true;
		}
		database = null;
		if ((dbType == 0) && (databaseRef != null) && databaseRef.isOpen()) {
			database = databaseRef;
			databaseRef = null;
			dbOpened = true;
		} else if (database == null) {
			try {
				dbOpened = true;
			}catch (Exception e) {
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}else{
			dbOpened = false;
		}

		if (database != null){
			try {
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ((database == null) || !database.isOpen()) {
			if (database != null)
				database.close();

			// OPEN_READWRITE without CREATE_IF_NECESSARY does not create a file, so a file must
			// already exist at this path.
			database = SQLiteDatabase.openDatabase(currentDBPath + databaseName,
					null, SQLiteDatabase.OPEN_READWRITE);

			if (database != null)
				dbOpened = true;
		}
		return dbOpened;

	}

	/**
	 * Gives write paths a handle. With dbType 1 it returns databaseRef as it stands and opens
	 * nothing; with dbType 0 it opens through openDb and returns the shared field, or null when
	 * openDb reports false. Many callers ignore the return value and use the database field
	 * directly, so for them only the openDb side effect matters.
	 */
	protected SQLiteDatabase openMyDb() {
		if (dbType == 1)
			return databaseRef;
		if (openDb())
			return database;
		return null;
	}
	/**
	 * Returns true and leaves the connection open. Many query methods end with this call, so the
	 * shared handle stays open between them; code that needs the file really closed, for example
	 * before opening it separately, calls closeDBTemp.
	 */
	public boolean closeDb() {
		return true;
	}

	/**
	 * The method that actually closes the shared handle. It runs endTransaction, closes the
	 * handle, asks SQLite to release memory and clears dbOpened; for dbType 0 the closed handle is
	 * also kept in databaseRef. Errors are only logged, and it returns true in every case.
	 */
	public boolean closeDBTemp() {

		if ((database != null) && database.isOpen()) {
			try {
				endTransaction();

				if (dbType == 0) {
					if ((database != null) && database.isOpen()) {
						database.close();
						SQLiteDatabase.releaseMemory();
						databaseRef = database;
					}
				} else {
					if ((database != null) && database.isOpen()) {
						database.close();
						SQLiteDatabase.releaseMemory();
					}
				}
				dbOpened = false;
			} catch (Exception e) {
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}
		return true;
	}

	/**
	 * Empty hooks. closeDBTemp calls endTransaction before every close of an open handle, so code
	 * added here runs each time the shared handle is closed.
	 */
	public void beginTransaction() {
	}
	public void endTransaction() {
	}






	/**
	 * Brings a database up to the current schema. Each CREATE uses IF NOT EXISTS and each column
	 * goes through addColumnInTable, so running it on every getUser call changes nothing once the
	 * schema is current. For the player's file everything runs in one try, so the first failing
	 * statement skips all later ones; for a neighbour's file only columns are added, outside any
	 * try, so an exception there reaches the caller.
	 */
	private void performUpdateQueries() {
		if (dbType == 0) {
			try {
				openDb();
				// The primary key pairs udid and game, so the same neighbour may appear once per
				// game. A second insert of the same pair fails, which openDBforAddingNeighbor
				// reports with a toast.
				String createQuery = "CREATE TABLE IF NOT EXISTS  tr_neighbor (neighbor_type integer, neighbor_game varchar, neighbor_udid varchar , neighbor_name varchar NOT NULL , neighbor_email varchar, PRIMARY KEY(neighbor_udid,neighbor_game))";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_quests (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, status INTEGER, data VARCHAR(25))";
				database.execSQL(createQuery);
				// All four columns are text. getRowInRPAnalyticsTable parses them back with
				// Integer.parseInt and Long.parseLong, so a non-numeric value makes that read
				// throw.
				createQuery = "CREATE TABLE IF NOT EXISTS rp_analytics (size VARCHAR(8), time VARCHAR(25), nofplays VARCHAR(8), nofcompletions VARCHAR(8))";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_cloud (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, type INTEGER, created INTEGER, positionx INTEGER, positiony INTEGER, totaltime INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_magichand (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, type INTEGER, created INTEGER, totaltime INTEGER)";
				database.execSQL(createQuery);
				// Statement of bucks changes: checkAndUpdateBucksHistory appends a row per balance
				// change and checkAndDeleteBucksHistory removes rows by their time column.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_bucks_statement (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, Particulars varchar, debit INTEGER, credit INTEGER, balance INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_transactions (id INTEGER PRIMARY KEY AUTOINCREMENT, storeid INTEGER, type INTEGER, datetime TEXT, x INTEGER, y INTEGER, saleprice INTEGER, coins INTEGER, bucks INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_gifts (storeid INTEGER, created INTEGER)";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS tr_freeitems (storeid INTEGER, type INTEGER)";
				database.execSQL(createQuery);
				// tr_user is read by column position in getUser, so a column added here lands at
				// the end of the table and must match the index used there; fuel is read at index
				// 14.
				addColumnInTable("fuel", "tr_user", this.database);
				addColumnInTable("inventory", "tr_decoration", this.database);
				addColumnInTable("inventory", "tr_building", this.database);
				addColumnInTable("inventory", "tr_builder", this.database);
				addColumnInTable("inventory", M_TR_BUILDER_TABLE, this.database);
				addColumnInTable("type", "tr_quests", this.database);
				addColumnInTable("rewardBundleId", "tr_quests", this.database);
				addColumnInTable("eventid", "tr_crop", this.database);
				addColumnInTable("creatureid", "tr_crop", this.database);
				// recipient_type defaults to 'non-plus' for rows inserted without it.
				createQuery = "CREATE TABLE IF NOT EXISTS sent_gift_items (gift_id integer NOT NULL PRIMARY KEY AUTOINCREMENT, gid varchar, ruserid varchar, rusername varchar, rgame varchar, ts integer, delivered integer, recipient_type varchar default 'non-plus')";
				database.execSQL(createQuery);
				createQuery = "CREATE TABLE IF NOT EXISTS  tp_notification_record (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, neighbor_info varchar DEFAULT anynomous , action_type integer, action_time integer, gid varchar)";
				database.execSQL(createQuery);
				// OrderId is the primary key, so a second insert of the same order id fails with a
				// constraint exception, which insertGoogleInappOrder catches and turns into false.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_purchase_history (OrderId TEXT NOT NULL PRIMARY KEY, ProductId TEXT, State INTEGER, PurchaseTime LONG)";
				database.execSQL(createQuery);
				// order_id is the primary key. insertInAppTransactionStatus relies on insert
				// returning -1 on a duplicate to report false.
				createQuery = "CREATE TABLE IF NOT EXISTS InAppTransactionStatus (" + IATS_ORDER_ID + " TEXT NOT NULL PRIMARY KEY," + IATS_TOKEN + " TEXT NOT NULL," + IATS_SKU + " TEXT NOT NULL, " + IATS_STATUS + " INTEGER NOT NULL)";
				database.execSQL(createQuery);
				// key has no unique constraint, so insertSharedPreferenceValue can store the same
				// key twice. getSharedPrefenceValueForKey then returns the first row's value,
				// while initSharedPrefence keeps the last one it reads.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_shared_preferences (id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR(50), value VARCHAR(50) default null)";
				database.execSQL(createQuery);

				createQuery = "CREATE TABLE IF NOT EXISTS tr_currency_order_claims (id INTEGER PRIMARY KEY AUTOINCREMENT, order_no VARCHAR(50), claim_xml VARCHAR(100) default null)";
				database.execSQL(createQuery);

				// orderid autoincrements; addOrder writes the new row id back into the TROrder so
				// updateOrder and deleteOrder can address it.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_orders(orderid integer NOT NULL PRIMARY KEY AUTOINCREMENT,remainingtime integer,status integer,data TEXT,reward_id integer,reward_bundleId integer,store_id integer)";
				database.execSQL(createQuery);

				// saleEndTime is the primary key, so two sales recorded with the same end time
				// cannot coexist; insert reports the second as -1 instead of throwing.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_limted_time_sale_table02(saleEndTime integer NOT NULL PRIMARY KEY,endTime integer,itemid integer)";
				database.execSQL(createQuery);
				// rewardbundleid defaults to 0. getRanchEvents returns null for the whole map when
				// any row holds null in that column, so writers must not store null there.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_events(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid NOT NULL,currentenergy integer, lastenergyupdatetime integer,"
						+ "currentplotamount integer, eventstatus integer,data VARCHAR(100), rewardbundleid INTEGER DEFAULT 0)";
				database.execSQL(createQuery);

				// prizeType and prizeStoreId default to 0; getPrizes stops reading at the first
				// row whose prizeStoreId is null.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_prizes(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid NOT NULL,type integer,eventid integer,isclaimed integer, prizeType INTEGER DEFAULT 0, prizeStoreId INTEGER DEFAULT 0)";
				database.execSQL(createQuery);
				// ranchid tells which land the plot belongs to: getRanchEventPlots looks the store
				// id up in tr_building for ranchid 1 and in the tr_m_ building table otherwise.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_event_plots(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer NOT NULL, rbid integer NOT NULL, ranchid integer NOT NULL)";
				database.execSQL(createQuery);
				
				// rid is a plain primary key, not autoincrement. addRanchLand stores the land's
				// store id there, so each store land can be added once, and gridsize defaults to
				// 60 like the user-level grid size.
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
				// greenhouseid defaults to -1, the value loaders use for crops planted on open
				// ground; any other value is the id of the greenhouse-type building that holds the
				// crop.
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

				// The default land's seeder table is created with the same columns as its tr_m_
				// twin, rid included, so both loaders can read the same column list.
				createQuery = "CREATE TABLE IF NOT EXISTS tr_seederDecoration(did integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0,rid INTEGER,fuel INTEGER DEFAULT 0,length INTEGER DEFAULT 0,width INTEGER DEFAULT 0)";
				database.execSQL(createQuery);
				
				createQuery = "CREATE TABLE IF NOT EXISTS "+ M_TR_SEEDER_DECORATION_TABLE +"(did integer NOT NULL PRIMARY KEY AUTOINCREMENT,storeid integer NOT NULL,type integer,"
						+"created integer NOT NULL,positionx integer NOT NULL,positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0,rid INTEGER,fuel INTEGER DEFAULT 0,length INTEGER DEFAULT 0,width INTEGER DEFAULT 0)";
				database.execSQL(createQuery);


				// These run after the creates above, so on a freshly created tr_m_ table the
				// columns already exist and the calls return without altering anything.
				addColumnInTable("queststatus", "tr_crop", this.database);
				addColumnInTable("queststatus", "tr_tree", this.database);
				addColumnInTable("inventory", "tr_tree", this.database);
				addColumnInTable("growth", "tr_tree", this.database);
				addColumnInTable("queststatus", M_TR_TREE_TABLE, this.database);
				addColumnInTable("inventory", M_TR_TREE_TABLE, this.database);
				addColumnInTable("growth", M_TR_TREE_TABLE, this.database);
				addColumnInTable("rewardbundleid", "tr_prizes", this.database);
			} catch (Exception e) {
				if (debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}
			
		}
		else if (dbType == 1) {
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
					if (typeCastedColumn.equalsIgnoreCase(columnname)) {
						return;
					}
				} while (cursor.moveToNext());
			}
			// Rows that existed before the ALTER read 0 in the new column; for inventory columns 0
			// is the value the placed-object loaders select, so existing objects stay on the
			// ranch.
			String createQuery = "ALTER TABLE "+table+" ADD COLUMN "+column+" INTEGER DEFAULT 0";
			db.execSQL(createQuery);
		} catch (Exception e) {
			// Failures are swallowed after optional logging, so a missing table simply leaves the
			// column out and the caller's next addColumnInTable still runs.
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

	/**
	 * Loads the signed-in user with their ranch. ranchType 0 or 1 loads the default land from
	 * tr_ranch; any other value is taken as a land store id and loaded through getRanchForRanchId,
	 * which also sets the deducted coin and bucks values. Returns null when the file cannot be
	 * opened, tr_user has no row, the ranch cannot be built, or anything throws. closeDBTemp runs
	 * first, so the file is opened afresh at the current path.
	 */
	public com.teltabex.dreamranch.backend.model.User getUser(int ranchType) {
		Cursor cursor = null;
		com.teltabex.dreamranch.backend.model.User user = null;
		try {
			closeDBTemp();
			if (openDb()) {
				Log.w("path", " DB opened ");
				// Schema updates run for the game itself, and in wallpaper mode only once a ranch
				// or neighbour activity has been created.
				if(!Util.isWallpaper || Util.isRanchActivityCreated || Util.isNeighborActivityCreated){
					performUpdateQueries();
				}

				Log.w("path", " UpdateQueries");

				// Columns are read by position: 0 uid, 1 coins, 2 rc, 3 xp, 4 level, 5 and 6 offer
				// coins and bucks, 7 and 8 purchased coins and bucks, 9 automation points, 10 last
				// login, 11 grid size, 12 and 13 deducted coins and bucks, 14 fuel. tr_user's
				// column order must keep matching these indexes.
				cursor = database.query("tr_user", null, null, null, null,null, null);
				if (cursor.moveToFirst()) {
					Log.w("path", " cursor move to first ");

					user = new com.teltabex.dreamranch.backend.model.User();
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
					// The uid column doubles as the value getDatabaseVersion returns;
					// updateUserState(double) writes 1.0 into it.
					databaseVersion = user.getUid();
					// A last login of 0 or less is normalized to 0.0, e.g. -5 becomes 0.0 while
					// 1200.5 is kept.
					if (cursor.getDouble(10) > 0) {
						user.setLastLogin(cursor.getDouble(10));
					} else {
						user.setLastLogin(0.0);
					}
					// A stored grid size of 0 or below becomes 60, e.g. 0 becomes 60 while 72 is
					// kept.
					if (cursor.getInt(11) > 0) {
						user.setGridSize(cursor.getInt(11));
					} else {
						user.setGridSize(60);
					}

					// For the default land the ranch copies the user-level grid size and
					// automation points; other lands bring their own from tr_m_ranch inside
					// getRanchForRanchId. Both paths attach the name-to-created map of all extra
					// lands from getAllRanchesInfo.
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

					// Barn contents and free-item bookkeeping belong to the player, so they are
					// loaded only for the player's own file. A null ranch turns the whole result
					// into null.
					if(user.getRanch() != null) {
						if (dbType != 1){
							user.setBarn(this.getBarnItems());
						}

						if(dbType != 1){
							user.updateFreeItems();
						}
					} else{
						Log.w("path", " DB getRanch ");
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
			if(this.database != null && this.database.isOpen()){
				closeDb();
			}
		}

		return user;
	}






	/**
	 * Builds the default land from the first tr_ranch row, using the shared handle the caller
	 * opened. Each kind of object comes from its own loader; the inventory loaders add stored
	 * objects into the ranch's inventory dictionary and raise its inventory count, so they must
	 * run on a fresh Ranch to avoid counting objects twice. Returns null when tr_ranch has no row
	 * or, outside wallpaper mode, when a required collection comes back null.
	 */
	private Ranch getRanchObject() {
		Cursor cursor = null;
		Ranch ranch = null;
		try {
			cursor = database.query("tr_ranch", new String[] { "rid",
					"lastvisited", "totalrating", "currentrating" }, null,
					null, null, null, null);
			if (cursor.moveToFirst()) {
				Log.w("path", " DB getRanchObj ");
				ranch = new Ranch();
				ranch.setRid(cursor.getInt(0));
				ranch.setLastVisited(cursor.getDouble(1));
				ranch.setTotalRating(cursor.getInt(2));
				ranch.setCurrentRating(cursor.getInt(3));

				// Greenhouse id -1 selects the crops planted on open ground; crops inside
				// greenhouses are loaded together with their building in getRanchBuildings.
				ranch.setRanchCrops(getRanchCropsForRanch(-1, ranch));
				// Builders are attached to the ranch as animal and maker maps inside the loader
				// itself rather than through a returned value, so there is no null check for them
				// below.
				setRanchBuildersForRanch(ranch);
				getAllInventoryBuilders(ranch);
				ranch.setRanchDecorations(getRanchDecorationsForRanch(ranch));
				getAllInventoryItems(ranch);
				getAllTreeInventoryItems(ranch);
				// Seeders are read straight from tr_seederDecoration here; extra lands use
				// getMultipleRanchSeederDecorations instead.
				ranch.setRanchseederDecorations(getRanchSeederDecorations(ranch));
				ranch.setRanchBuildings(getRanchBuildingsForRanch(ranch));
				getAllInventoryBuildingItems(ranch);
				ranch.setRanchTrees(getRanchTreesForRanch(ranch));
				ranch.setRanchFertilizers(getRanchFertilizersForRanch(ranch));
				ranch.setRanchClouds(getRanchCloudsForRanch(ranch));
				ranch.setRanchMagicHands(getRanchMagicHands());
				ranch.setRanchEventPlots_(getRanchEventPlots());
				ranch.setRanchEvents_(getRanchEvents(ranch));
				// Prizes are filed into ranch.getPrizes_() by event id and claimed state rather
				// than returned.
				getPrizes(ranch);

				// Quests go to the QuestManager singleton rather than the ranch and are skipped
				// for a neighbour's file, so loading a neighbour leaves the player's quest list as
				// it was.
				if (dbType!=1)
				QuestManager.getQuestManager()
						.setRanchQuests(getRanchQuests(ranch));


				// Validity check: outside wallpaper mode a null crops, decorations, buildings,
				// fertilizers or trees map, or a null quest map for the player's own file, means a
				// loader failed, and the whole ranch is rejected, which makes getUser return null.
				if (!Util.isWallpaper) {
					if (ranch.getRanchCrops() == null
							|| ranch.getRanchDecorations() == null
							|| ranch.getRanchBuildings() == null
							|| ranch.getRanchFertilizers() == null

							|| ranch.getRanchTrees() == null

							|| (QuestManager.getQuestManager().getRanchQuests() == null && dbType != 1)) {
						Log.w("path", "InvalidDb");
						return null;
					}
				}

				return ranch;
			} else {
				Log.w("path", "getRanch no Record");
			}

		} catch (Exception ex) {
			// Whatever was loaded before the failure is still returned
			Log.w("path", " Excveption getRanch");
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ranch;
	}

	/**
	 * Public entry for reloading the default land without the rest of the user. Unlike getUser it
	 * runs no schema updates and does not close the handle first, so it reads whatever file the
	 * open handle belongs to.
	 */
	public Ranch getRanch() {
		Ranch ranch = null;
		try {
			if (openDb())
				ranch = getRanchObject();
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		}finally{
			closeDb();
		}
		return ranch;
	}

	/**
	 * Loads placed builders of the default land (inventory 0). Two empty maps are attached to the
	 * ranch before any row is read, so it has animal and maker maps even if reading fails. For the
	 * player's file outside wallpaper mode each builder's inputs, outputs and processor come from
	 * child tables keyed by bid, and processDBInputs runs on each builder only after all rows are
	 * read, so it sees the complete set.
	 */
	private void setRanchBuilders(Ranch ranch) {
		Cursor cursor = null, builderCursor = null, tempCursor = null, builderOutputCursor = null;
		try {
			ArrayList<RanchBuilder> ranchBuilders = null;

			HashMap<Integer, RanchBuilder> rBulders = new HashMap<Integer, RanchBuilder>(
					10);
			HashMap<Integer, RanchBuilder> makers = new HashMap<Integer, RanchBuilder>(
					10);
			openDb();
			ranch.setRanchAnimals(rBulders);
			ranch.setRanchMakers(makers);
			// The last entry holds two column names in one string; the query builder joins entries
			// with commas, so automationenabled and inventory still come back as indexes 7 and 8.
			cursor = database.query("tr_builder", new String[] { "id",
					"storeid", "type", "created", "positionx", "positiony",
					"currentoutput", "automationenabled, inventory" }, "inventory=0",
					null, null, null, null);
			ranchBuilders = new ArrayList<RanchBuilder>(cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					RanchBuilder builder = null;
					int dbId = cursor.getInt(0);
					int type = cursor.getInt(2);
					// Despite its name this holds the store id from column 1; it is what
					// setStoreId receives and what the store lookup checks.
					int size = cursor.getInt(1);
					double created = cursor.getDouble(3);
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					int currentoutput = cursor.getInt(6);
					// automationenabled: 1 means enabled, any other value disabled.
					int owned = cursor.getInt(7);
					int inventType= cursor.getInt(8);
					boolean enabled = false;

					if (owned == 1)
						enabled = true;
					KRanchObjectType objType = StoreManager
							.sharedManager().getObjectAgainstIndex(type);
					// Outside wallpaper mode a row whose store item is unknown creates no builder
					// at all.
					if (Util.isWallpaper
							|| StoreManager.sharedManager().getVirtualItem(
									objType, size) != null) {
						// The builder joins ranchBuilders before the map checks below, so
						// processDBInputs later runs for it even when it ends up in neither map
						// because getStoreBuilder is null.
						builder = new RanchBuilder();
						ranchBuilders.add(builder);
						builder.setObjectId(dbId);
						builder.setStoreId(size);
						
						builder.setType(objType);
						builder.setCreated(created);
						builder.setPosition(TRPoint
								.tr_trp(positionx, positiony));
						builder.setInventoryType(inventType);
						builder.setRanchId(ranch.getRid());
						builder.initOutputIndex(currentoutput);
						builder.initAutomationEnabled(enabled);
						// In wallpaper mode builders are filed by type without checking the store
						// builder, and the child-table reads below are skipped.
						if(Util.isWallpaper)
						{
						    if (objType == KRanchObjectType.kRanchObjectAnimal)
				                rBulders.put(builder.getObjectId(), builder);
		                    else if (objType == KRanchObjectType.kRanchObjectMaker)
		                        makers.put(builder.getObjectId(), builder);
						}
					else
					if (objType == KRanchObjectType.kRanchObjectAnimal) {
						if (builder.getStoreBuilder() != null)
							rBulders.put(builder.getObjectId(), builder);
					} else if (objType == KRanchObjectType.kRanchObjectMaker) {
						if (builder.getStoreBuilder() != null)
							makers.put(builder.getObjectId(), builder);
					}
						if (!Util.isWallpaper)
							builder.initBuilderInputs();
						// Each child table is read in its own try, so a failure in inputs does not
						// stop outputs or the processor from loading for this builder, and a
						// failure for one builder does not stop the next row.
						if (dbType != 1&& !Util.isWallpaper) {
							// Builder Inputs
							try {
								openDb();
								builderCursor = database
										.query("tr_builderinput",
												new String[] { "id", "bid",
														"barnid",
														"inputid",
														"imageindex" },
												"bid=?",
												new String[] { ""
														+ builder
																.getObjectId() },
												null, null, null);
								if (builderCursor.moveToFirst()) {
									do {
										int id = builderCursor.getInt(0);
										int bid = builderCursor.getInt(1);
										int barnid = builderCursor.getInt(2);
										int inputid = builderCursor.getInt(3);
										int imageindex = builderCursor
												.getInt(4);
										BuilderInput input = new BuilderInput();
										input.setDbId(id);
										input.setBuilderId(bid);
										input.setInputBoxId(inputid);
										input.setImageIndex(imageindex);
										// A barn id of -1 marks an empty input slot and gets
										// BarnItem.dummyItem() instead of a store lookup.
										if (barnid == -1)
											input.setBarnItem(BarnItem
													.dummyItem());
										else
											input.setBarnItem(StoreManager
													.sharedManager()
													.getBarnItem(barnid));
										builder.addBuilderInput(input);
									} while (builderCursor.moveToNext());
								}
							} catch (Exception ex) {
								if (debug) {
									Util.logDBExceptions(ex);
									Log.e(DatabaseInterface.class.getName(),
											ex);
								}
							} finally {
								if (builderCursor != null
										&& !builderCursor.isClosed()) {
									builderCursor.close();
								}
							}

							// Builder Outputs
							try {
								openDb();
								builderOutputCursor = database
										.query("tr_builderoutput",
												new String[] { "id", "bid",
														"barnid",
														"imageindex" },
												"bid=?",
												new String[] { ""
														+ builder
																.getObjectId() },
												null, null, null);
								if (builderOutputCursor.moveToFirst()) {
									do {
										int id = builderOutputCursor
												.getInt(0);
										int bid = builderOutputCursor
												.getInt(1);
										int barnid = builderOutputCursor
												.getInt(2);
										int imageIndex = builderOutputCursor
												.getInt(3);
										BuilderOutput output = new BuilderOutput();
										output.setDbId(id);
										output.setBuilderId(bid);
										output.setImageIndex(imageIndex);
										output.setBarnItem(StoreManager
												.sharedManager()
												.getBarnItem(barnid));
										builder.addBuilderOutput(output);
									} while (builderOutputCursor
											.moveToNext());
								}
							} catch (Exception ex) {
								if (debug) {
									Util.logDBExceptions(ex);
									Log.e(DatabaseInterface.class.getName(),
											ex);
								}
							} finally {
								if (builderOutputCursor != null
										&& !builderOutputCursor.isClosed()) {
									builderOutputCursor.close();
								}
							}

							try {
								openDb();
								tempCursor = database
										.query("tr_builderprocessor",
												new String[] { "id", "bid",
														"barnid",
														"starttime",
														"creationtime" },
												"bid=?",
												new String[] { ""
														+ builder
																.getObjectId() },
												null, null, null);
								// Only the first processor row is used; a builder holds at most
								// one processor.
								if (tempCursor.moveToFirst()) {
									int id = tempCursor.getInt(0);
									int bid = tempCursor.getInt(1);
									int barnid = tempCursor.getInt(2);
									double starttime = tempCursor
											.getDouble(3);
									double creationtime = tempCursor
											.getDouble(4);
									BuilderProcessor processor = new BuilderProcessor();
									processor.setDbId(id);
									processor.setBuilderId(bid);
									processor.setStartTime(starttime);
									// creationtime is read as a double and truncated to int, e.g.
									// 36.9 becomes 36.
									processor
											.setCreationTime((int) creationtime);
									processor.setBarnItem(StoreManager
											.sharedManager().getBarnItem(
													barnid));
									builder.processor = processor;
								}
							} catch (Exception ex) {
								if (debug) {
									Util.logDBExceptions(ex);
									Log.e(DatabaseInterface.class.getName(),
											ex);
								}
							} finally {
								if (tempCursor != null
										&& !tempCursor.isClosed()) {
									tempCursor.close();
								}
							}
						}
					}
				} while (cursor.moveToNext());
			}
			if (ranchBuilders != null && !Util.isWallpaper)
				for (int i = 0; i < ranchBuilders.size(); i++) {
					RanchBuilder builder = (RanchBuilder) ranchBuilders
							.get(i);
					builder.processDBInputs();
				}
		} catch (Exception ex) {
			ex.printStackTrace();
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
	 * Loads placed trees of the default land (inventory 0). Type and quest status come from enum
	 * ordinals, so an out-of-range stored value throws; any exception makes the method return
	 * null, which getRanchObject treats as an invalid database. Trees without a store entry are
	 * dropped outside wallpaper mode.
	 */
	private HashMap<Integer, RanchTree> getRanchTrees() {
		HashMap<Integer, RanchTree> trees = new HashMap<Integer, RanchTree>();
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT tid,storeid,type,created,positionx,positiony,lastharvesttime,queststatus, growth FROM tr_tree where inventory=0";
			cursor = database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					RanchTree tree = new RanchTree();
					tree.setObjectId(cursor.getInt(0));

					int tr_crop = cursor.getInt(1);
					tree.setStoreId(tr_crop);
					KRanchObjectType type[] = KRanchObjectType.values();
					tree.setType(type[cursor.getInt(2)]);
					double created = cursor.getDouble(3);
					tree.setCreated(created);

					int positionx = cursor.getInt(4);

					int positiony = cursor.getInt(5);

					tree.setPosition(TRPoint.make(positionx, positiony));

					double lastHarvestTime = cursor.getDouble(6);
					tree.setLastHarvestTime(lastHarvestTime);
					Constants.TRCropQuestStatus[] status = Constants.TRCropQuestStatus
							.values();
					tree.setCropQuestStatus(status[cursor.getInt(7)]);

					double growth = cursor.getDouble(8);
					tree.setTreeGrowth(growth);
					// Objects loaded from tr_ tables get ranch id 1, which the update and delete
					// helpers use to pick the tr_ table again when they are saved.
					tree.setRanchId(1);
					if (tree.getStoreTree() != null || Util.isWallpaper) {
						trees.put(tree.getObjectId(), tree);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
			// Returning null rather than the partial map is what makes getRanchObject reject the
			// ranch.
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return trees;
	}




		

	/**
	 * Reads every tr_decoration row and keeps those whose store decoration exists and whose
	 * inventory value is not the simple inventory type; kept ones have their inventory type reset
	 * to none. Rows of the simple type are picked up by getInventoryItems instead. Returns null
	 * only when failing before the map is created.
	 */
	private HashMap<Integer, RanchDecoration> getRanchDecorations(Ranch rref) {
		Cursor cursor = null;
		HashMap<Integer, RanchDecoration> decorationHash = null;
		try {
			openDb();
			String m_sQuery = "SELECT did,storeid,type,created,positionx,positiony,inventory FROM tr_decoration";

			cursor = database.rawQuery(m_sQuery, null);
			decorationHash = new HashMap<Integer, RanchDecoration>(
					cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					RanchDecoration d = new RanchDecoration();
					d.setObjectId(cursor.getInt(0));

					d.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					d.setType(rtarr[cursor.getInt(2)]);
					d.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					d.setPosition(TRPoint.make(positionx, positiony));
					d.setRanchId(1);
					d.setInventoryType(cursor.getInt(6));
					
					// Load properties from the Store, If these properties doesn't exist
					// No need to add it in the ranch...
					if (d.getStoreDecoration() != null)
					if ((byte)d.getInventoryType()!=TRInventoryType.trInventoryTypeSimple.value()) {
						// The (byte) cast above compares only the low byte of the stored value,
						// e.g. a stored 257 compares as 1.
						d.setInventoryType(TRInventoryType.trInventoryTypeNone.value());
						decorationHash.put(d.getObjectId(), d);
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return decorationHash;
	}

	/**
	 * Reads every tr_building row. Greenhouse, garden, event plot and floral greenhouse types
	 * become RanchGreenhouse objects whose crops are loaded by using the building id as greenhouse
	 * id, each crop pointing back at its greenhouse. Rows whose store item is unknown are skipped,
	 * and rows of the simple inventory type are left for getInventoryBuildings.
	 */
	private HashMap<Integer, RanchBuilding> getRanchBuildings(Ranch rref) {
		Cursor cursor = null;
		HashMap<Integer, RanchBuilding> buildingHash = null;

		try {
			openDb();
			String m_sQuery = "SELECT id,storeid,type,created,positionx,positiony,inventory FROM tr_building";

			cursor = database.rawQuery(m_sQuery, null);
			buildingHash = new HashMap<Integer, RanchBuilding>(
					cursor.getCount());

			if (cursor.moveToFirst()) {
				// A bad type ordinal raises ArrayIndexOutOfBoundsException below; it ends the row
				// loop but keeps the buildings already put in the map.
				try {
				do {

					int btype = cursor.getInt(2);
					KRanchObjectType[] btarr = KRanchObjectType.values();
					KRanchObjectType bType = btarr[btype];
					int id = cursor.getInt(0);
					
					RanchBuilding b;
					
					if (bType == KRanchObjectType.kRanchObjectGreenhouse ||
						bType == KRanchObjectType.kRanchObjectGarden ||
						bType == KRanchObjectType.kRanchObjectEventPlot ||
						bType == KRanchObjectType.kRanchObjectFloralGreenhouse) {
						b = new RanchGreenhouse();
						((RanchGreenhouse)b).setCrops(getRanchCrops(id));
						Iterator<RanchCrop> it = ((RanchGreenhouse)b).getCrops().values().iterator();
		       			 while ( it.hasNext())
		       			 {
		       				RanchCrop val = (RanchCrop)  it.next();
		       				val.setGreenhouseRef((RanchGreenhouse)b);
		       			 }
						
					} else {
						b = new RanchBuilding();
					}

					int storeid = cursor.getInt(1);
					// Inside a do-while, continue jumps to the moveToNext condition, so the next
					// row is still read. A skipped greenhouse's crops were already loaded and are
					// discarded with it.
					if(StoreManager.sharedManager().getVirtualItem(bType, storeid) == null)
						continue;
					b.setObjectId(id);

					b.setStoreId(storeid);
					b.setType(bType);
					b.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					b.setPosition(TRPoint.make(positionx, positiony));
					b.setRanchId(1);
					b.setInventoryType(cursor.getInt(6));

					if (b.getInventoryType()!=TRInventoryType.trInventoryTypeSimple.value()) {
					buildingHash.put(id, b);
					}

				} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound " +  DatabaseInterface.class.getName(), e);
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
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return buildingHash;
	}

	/**
	 * Loads crops of the default land whose greenhouseid equals the argument: -1 for open ground,
	 * a building id for a greenhouse. The map is created up front and returned even after a
	 * failure, so callers get an empty or partial map, never null. Quest status is not read from
	 * tr_crop here.
	 */
	private HashMap<Integer, RanchCrop> getRanchCrops(int greenhouseid) {
		Cursor cursor = null;
		HashMap<Integer, RanchCrop> cropHash = new HashMap<Integer, RanchCrop>();

		try {
			openDb();

			String table = "tr_crop";
			String columns[] = { "cid", "storeid", "type", "created",
					"positionx", "positiony", "seedtime", "ispolinated",
					"isplowed", "greenhouseid", "eventid", "creatureid" };
			String whereClause = "greenhouseid=?";
			String whereArgs[] = { greenhouseid + "" };
			String groupby = null;
			String having = null;

			cursor = database.query(table, columns, whereClause, whereArgs,
					groupby, having, null);

			if (cursor.moveToFirst()) {
				do {

					RanchCrop c = new RanchCrop();
					int storeid = cursor.getInt(1);
					c.setObjectId(cursor.getInt(0));
					c.setStoreId(storeid);

					KRanchObjectType[] rtarr = KRanchObjectType.values();
					c.setType(rtarr[cursor.getInt(2)]);

					c.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					c.setPosition(TRPoint.make(positionx, positiony));

					c.setSeedTime(cursor.getDouble(6));
					// Stored flags are 1 for true; 0 or any other value reads as false.
					boolean polinated = (((int) cursor.getInt(7)) == 1) ? true
							: false;
					c.initIsPolinated(polinated);
					c.setPlowed(((int) cursor.getInt(8)) == 1 ? true : false);
					c.setGreenhouseId(cursor.getInt(9));
					c.setEventId(cursor.getInt(10));
					c.setCreatureId(cursor.getInt(11));
					c.setRanchId(1);

					cropHash.put(c.getObjectId(), c);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return cropHash;
	}

	/**
	 * Loads the default land's fertilizers; rows without a store fertilizer are dropped. The map
	 * is null only when the query fails before it is created.
	 */
	private HashMap<Integer, RanchFertilizer> getRanchFertilizers() {
		Cursor cursor = null;
		HashMap<Integer, RanchFertilizer> ranchFertHash = null;
		try {
			openDb();

			String table = "tr_fertilizer";
			String columns[] = { "id", "storeid", "type", "created",
					"positionx", "positiony", "usesleft" };
			String whereClause = null;
			String whereArgs[] = null;
			String groupby = null;
			String having = null;

			cursor = database.query(table, columns, whereClause, whereArgs,
					groupby, having, null);

			ranchFertHash = new HashMap<Integer, RanchFertilizer>(
					cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					// ****** Initializing Fertilizer (Starts) *******//
					RanchFertilizer f = new RanchFertilizer();
					f.setObjectId(cursor.getInt(0));
					f.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					f.setType(rtarr[cursor.getInt(2)]);
					f.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					f.setPosition(TRPoint.make(positionx, positiony));

					int usesLeft = cursor.getInt(6);
					f.initUsesLeft(usesLeft);
					f.setRanchId(1);

					// Get Fertilizer from the Store
					if (f.getStoreFertilizer()!=null) 
					ranchFertHash.put(f.getObjectId(), f);
					
					// ***** Initializing Fertilizer (Ends) *******//

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return ranchFertHash;
	}

	/**
	 * Loads clouds of the default land; returns null when the file cannot be opened.
	 */
	public HashMap<Integer, RanchCloud> getRanchClouds() {
		Cursor cursor = null;
		HashMap<Integer, RanchCloud> ranchCloudHash = null;
		try {
		if (!openDb()) return null; 
		String m_sQuery = "SELECT id,storeid,type,created,positionx,positiony,totaltime FROM tr_cloud";

			cursor = database.rawQuery(m_sQuery, null);
			ranchCloudHash = new HashMap<Integer, RanchCloud>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					// ***** Initializing Clouds (Starts) *******//
					RanchCloud c = new RanchCloud();
					c.setObjectId(cursor.getInt(0));
					c.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					c.setType(rtarr[cursor.getInt(2)]);
					c.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					int totaltime = cursor.getInt(6);

					c.setRanchId(1);
					
					c.setPosition(TRPoint.make(positionx, positiony));

					c.initTotalTime(totaltime);
					// Every row is put under key 0, so the returned map holds at most one cloud,
					// the last row the cursor yields; updateRanchCloud and deleteCloud address
					// rows by the cloud's object id instead.
					ranchCloudHash.put(0, c);
					
					// ***** Initializing Clouds (Ends) *******//
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(DatabaseInterface.class.getName(), e);
		}  finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			closeDb();
		}

		return ranchCloudHash;
	}

	/**
	 * Loads magic hands from tr_magichand, the only table for them; getRanchMagicHandsForRanch
	 * returns this same data for any land.
	 */
	public HashMap<Integer, RanchMagicHand> getRanchMagicHands() {
		Cursor cursor = null;
		HashMap<Integer, RanchMagicHand> ranchMagicHandHash = null;
		try {
		if (!openDb()) return null; 
		String m_sQuery = "SELECT id,storeid,type,created,totaltime FROM tr_magichand";

			cursor = database.rawQuery(m_sQuery, null);
			ranchMagicHandHash = new HashMap<Integer, RanchMagicHand>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					// ***** Initializing Magic Hands (Starts) *******//
					RanchMagicHand h = new RanchMagicHand();
					h.setObjectId(cursor.getInt(0));
					h.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					h.setType(rtarr[cursor.getInt(2)]);
					h.setCreated(cursor.getDouble(3));
					int totaltime = cursor.getInt(4);

					h.setRanchId(1);
					h.initTotalTime(totaltime);
					// As with clouds, each row goes under key 0, so the map holds at most one
					// magic hand, the last row read.
					ranchMagicHandHash.put(0, h);
					
					// ***** Initializing Magic Hands (Ends) *******//
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(DatabaseInterface.class.getName(), e);
		}  finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			closeDb();
		}

		return ranchMagicHandHash;
	}
	
	/**
	 * Loads the player's quests. Pet quests are skipped, accepted quests rebuild their operations
	 * from the stored data string against the ranch, and only plain quests whose store item still
	 * exists are returned. The map is keyed by store id, so two rows with the same store id leave
	 * the later one.
	 */
	private HashMap<String, RanchQuest> getRanchQuests(Ranch r) {
	Cursor cursor = null;
	HashMap<String, RanchQuest> ranchQuestsHashMap = null;
	try {
		openDb();
		String table = "tr_quests";
		String columns[] = { "id", "storeid", "status", "data", "type",
						"rewardBundleId" };
		String whereClause = null;
		String whereArgs[] = null;
		String groupby = null;
		String having = null;

		cursor = database.query(table, columns, whereClause, whereArgs, groupby,
				having, null);
		ranchQuestsHashMap = new HashMap<String, RanchQuest>(
				cursor.getCount());

		if (cursor.moveToFirst()) {
			do {
				// *****Initializing Quests (Starts) *******//
				
				int type = cursor.getInt(4);
				// The type comes from StoreManager's index lookup rather than the enum ordinal
				// array used by the object loaders.
				KRanchObjectType objectType = StoreManager.sharedManager()
				.getObjectAgainstIndex(type);
				// Do not load pet quests from Ranch...
				if (objectType == KRanchObjectType.kRanchObjectPetQuest)
					continue;
				RanchQuest q = new RanchQuest();
				q.setType(objectType);
				q.setObjectId(cursor.getInt(0));
				q.setStoreId(cursor.getInt(1));

				int qstatus = cursor.getInt(2);
				// The status is narrowed to a byte before the store lookup, so values above 127
				// wrap, e.g. 130 becomes -126.
				byte qstatus1 = (byte) qstatus;
				int rewardBundleId = cursor.getInt(5);
				q.setRewardBundleId(rewardBundleId);

				TRQuestStatus actualStatus = StoreManager.sharedManager().getQuestStatus(qstatus1);
				q.setQuestStatus(actualStatus);

				/******* INITIALIZE QUEST OBJECTIVES (STARTS) ********/
				
				String questData = null;
				
				// If quest is accepted, attach the quest with ranch...
				if (q.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED) {
					// The data column is read only for accepted quests here; for other statuses
					// the operations are not initialized.
					questData = cursor.getString(3);
					q.initOperations(questData, r, true);
				}
				else if (q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED &&
						q.getType() == KRanchObjectType.kRanchObjectPetQuest) {
					questData = cursor.getString(3);
					q.initOperations(questData, r, false);
				}
				/******* INITIALIZE QUEST OBJECTIVES (ENDS) ********/

				// Only plain quests that still exist in the store are added
				// to the ranch, keyed by their store id.
				if (q.getType() == KRanchObjectType.kRanchObjectQuest
				&& q.getVirtualItem() != null) {
					ranchQuestsHashMap.put(Integer.toString(q.getStoreId()), q);
				}
				
				// *******Initializing Quests (Ends) *******//
			} while (cursor.moveToNext());
		}
	} catch (Exception e) {
		if (debug) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
	} finally {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	return ranchQuestsHashMap;
}
	




	// Queries of table: tr_barn
	private HashMap<Integer, BarnCollectedItem> getBarnItems() {
        // Loads barn contents keyed by barn item id rather than row id, so two rows for the same
        // item leave only the later one in the map; rows whose barn item is unknown to the store
        // are dropped. Returns null only when the query fails before the map is created.
        HashMap<Integer, BarnCollectedItem> barnItems = null;

        Cursor cursor = null;

        try {
            openDb();

            cursor = this.database.query("tr_barn", new String[]{"bid", "barnitemid", "count"}, null, null, null, null, null);
            barnItems = new HashMap<Integer, BarnCollectedItem>(cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    BarnCollectedItem b = new BarnCollectedItem();
                    b.setObjectId(cursor.getInt(0));
                    b.setBarnItemId(cursor.getInt(1));
                    int count=cursor.getInt(2);
                    b.initCount(count);
                    if(b.getBarnItem()!=null){
                    	barnItems.put(b.getBarnItemId(), b);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor=null;
            }
        }
        return barnItems;
    }

	public boolean isGiftClaimed(Date date) {
		return false;
	}

	public boolean isFreeItemClaimedandType(int storeId, KRanchObjectType type) {
		return false;
	}
	/**
	 * Reads the neighbour list of the open file into a map keyed game, underscore, udid, e.g. game
	 * 'g' and udid '42' give 'g_42'. Returns null when the file cannot be opened and an empty map
	 * when there are no rows. It ends with closeDBTemp, so the shared handle is really closed
	 * afterwards.
	 */
	public HashMap<String, Neighbor> getUserNeighbor() {
		HashMap<String, Neighbor> userNeighbor = null;
		Cursor cursor = null;

		try {
			if (!openDb()) {
				return null;
			}
			// Columns are read by position in the CREATE order of performUpdateQueries: type,
			// game, udid, name, email.
			cursor = this.database.query("tr_neighbor", null, null, null, null, null, null);
			userNeighbor = new HashMap<String, Neighbor>(cursor.getCount());

			// On a fresh cursor moveToNext moves to the first row, so this behaves like
			// moveToFirst.
			if (cursor.moveToNext()) {
				do {
					Neighbor neighbor = new Neighbor();
					neighbor.setType(cursor.getInt(0));
					neighbor.setGame(cursor.getString(1));
					neighbor.setUdid(cursor.getString(2));
					neighbor.setName(cursor.getString(3));
					neighbor.setEmail(cursor.getString(4));
					userNeighbor.put(neighbor.getGame() + "_" + neighbor.getUdid(), neighbor);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (database != null && database.isOpen()) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor=null;
				}
			}
			closeDb();
			closeDBTemp();
		}

		return userNeighbor;
	}

	/**
	 * Checks the player's own neighbour list, not the one at currentDBPath: the user-key file is
	 * opened directly, so the answer stays about the player even while a neighbour's file is
	 * current. closeDBTemp runs first, so the shared connection is not open alongside this one.
	 */
	public boolean checkNeighbour(String neighbourUDID) {

		closeDBTemp();

		boolean isExistingNeighbour = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			// NO_LOCALIZED_COLLATORS is the only flag, and OPEN_READWRITE is 0, so this opens the
			// file read-write.
			database = SQLiteDatabase
					.openDatabase(
							"//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite",
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			if (database != null && database.isOpen()) {
				cursor = database.query("tr_neighbor", null, "neighbor_udid=?", new String[] { "" + neighbourUDID },
						null, null, null);
				// Any matching row makes the result true; the loop only drains the cursor.
				while (cursor.moveToNext()) {
					isExistingNeighbour = true;

				}

			}

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return isExistingNeighbour;
	}

	/**
	 * Same direct-open pattern as checkNeighbour, matching neighbor_name exactly, so names
	 * differing only in letter case count as different.
	 */
	public boolean checkUniqueName(String name) {
		closeDBTemp();

		boolean isExistingUser = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = SQLiteDatabase
					.openDatabase(
							"//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite",
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			if (database != null && database.isOpen()) {
				cursor = database.query("tr_neighbor", null, "neighbor_name=?", new String[] { "" + name }, null, null,
						null);
				while (cursor.moveToNext()) {
					isExistingUser = true;

				}

			}

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return isExistingUser;
	}

	// Queries of table: tr_level
	public HashMap<Integer, Level> getLevelsInformation() {
		// Reads the level table into a map keyed by level id, with two adjustments. For levels 5
		// to 29 a bucks reward of 0 becomes 1. When the row for level 69 with 721180 required xp
		// is read, factorValue becomes 30000 and is added to that row twice, giving 781180, and
		// once to each later row; rows read earlier keep their value. With no ORDER BY, which rows
		// count as later follows cursor order.
		HashMap<Integer, Level> levels = null;
		Cursor cursor = null;
		int factorValue = 0;

		try {
			if (!openDb()) {
				return null;
			}
			cursor = this.database
					.query("tr_level", new String[] { "lid", "required_xp", "title", "rc", "coins" }, null, null, null, null, null);
			levels = new HashMap<Integer, Level>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					Level l = new Level();
					l.setLid(cursor.getShort(0));
					l.setRequiredXP(cursor.getInt(1));
					l.setName(cursor.getString(2));
					l.setRewardBucks(cursor.getShort(3));
					l.setRewardCoins(cursor.getShort(4));

					if (l.getLid() == 69 && l.getRequiredXP() == 721180) {
						factorValue = 30000;
						l.setRequiredXP(l.getRequiredXP() + factorValue);
					}
					if (l.getLid() >= 5 && l.getLid() <= 29 && l.getRewardBucks() == 0) {
						l.setRewardBucks((short) 1);
					}
					l.setRequiredXP(l.getRequiredXP() + factorValue);
					levels.put((int) l.getLid(), l);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
			closeDb();
		}

		return levels;
	}
    
    /**
     * Appends a bucks statement row when the balance differs from the last recorded one. Starting
     * at the last row, moveToNext fails at once, so only the last balance is read; with no rows it
     * is 0. E.g. last balance 40 and bucks 55 write credit 15, debit 0, balance 55; bucks 30 would
     * write debit 10; equal values write nothing.
     */
    public void checkAndUpdateBucksHistory(long bucks){
    	Cursor cursor = null;
    	int currentBucks =0;
    	try {
			openMyDb();
			String query = "SELECT balance FROM tr_bucks_statement";
	        cursor = this.database.rawQuery(query, null);
	        if (cursor.moveToLast()) {
	        	do {
					try {
						currentBucks = cursor.getInt(0);
					} catch (Exception e) {
						Log.e("Error: " + DatabaseInterface.class.getName(), e);
						break;
					}
				} while (cursor.moveToNext());
	        }
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
		} 
        long credit =0;
        long debit =0;
        if (bucks > currentBucks) {
        	 	credit = bucks - currentBucks;
        	 	try {
					SQLiteDatabase tempDB = openMyDb();
					ContentValues cv = new ContentValues();
					cv.put("time", GameState.sharedState().getServerTime());
					cv.put("Particulars", "");
					cv.put("debit", debit);
					cv.put("credit", credit);
					cv.put("balance", bucks);
					 
					tempDB.insert("tr_bucks_statement", null, cv);
				} catch (Exception e) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				} finally {
					closeDb();
					closeDBTemp();
				}
         }else if (bucks < currentBucks) {
	         	debit = currentBucks - bucks ;
	        	 try {
					SQLiteDatabase tempDB = openMyDb();
					ContentValues cv = new ContentValues();
					cv.put("time", GameState.sharedState().getServerTime());
					cv.put("Particulars", "");
					cv.put("debit", debit);
					cv.put("credit", credit);
					cv.put("balance", bucks);
					tempDB.insert("tr_bucks_statement", null, cv);
				 
				} catch (Exception e) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				} finally {
					closeDb();
					closeDBTemp();
				}
         }
    
    }
    /**
     * Deletes bucks statement rows whose time plus 1296000 is at or below the server time, e.g. a
     * row at 1000 is deleted once the server time reaches 1297000. Ids are gathered and the cursor
     * closed first, then one DELETE is compiled and run per id.
     */
    public void checkAndDeleteBucksHistory(){
    	 Cursor cursor = null;
    	 ArrayList<String> idForDelete = new ArrayList<String>();
    	try {
			openDb();
			String query = "SELECT time,id FROM tr_bucks_statement";
	        cursor = this.database.rawQuery(query, null);
	        
	        if (cursor.moveToFirst()) {
	        	do {
					try {
						int time = cursor.getInt(0);
						if (time+1296000 <= GameState.sharedState().getServerTime()) {
							idForDelete.add(cursor.getInt(1)+"");
						}
					} catch (Exception e) {
						Log.e("Error: " + DatabaseInterface.class.getName(), e);
						break;
					}
				} while (cursor.moveToNext());
	        }
	        
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
		}
	        
	        if (idForDelete.size() > 0){
		        openMyDb();
				for (int i = 0; i < idForDelete.size(); i++) {
		            SQLiteStatement pStmt = null;
		            try {
		                pStmt = database.compileStatement("DELETE FROM tr_bucks_statement WHERE id=?");
		                int idx = 1;
		                pStmt.bindLong(idx++, Integer.parseInt(idForDelete.get(i)));
		                pStmt.execute();
		            } catch (Exception e) {
		                Util.logDBExceptions(e);
		                Log.e(DatabaseInterface.class.getName(), e);
		            } finally {
		                closeStatement(pStmt);
		    			closeDb();
		            }
		        }
	        }
        
    }
	// 2. Queries of table: tr_user
	public int updateUserState(long coins, long xp, long rc, int level) {
	  // rc is passed on as the new bucks balance, so a statement row is written before tr_user
	  // changes. The UPDATE has no WHERE clause and sets every row, which relies on tr_user
	  // holding the single player row. Returns 1 on success and 0 on failure.
	  checkAndUpdateBucksHistory(rc);
		try {
			openMyDb();
			String dbQuery = "UPDATE tr_user SET coins = " + coins + ", xp = " + xp + ", ranchpoints=" + rc
					+ ", level= " + level;
			database.execSQL(dbQuery);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeDb();
		}
		return 1;

	}
	/**
	 * Transaction variant: uses the caller's database without opening, closing or writing bucks
	 * history, so the caller controls the transaction and its commit.
	 */
	public int updateUserState(long coins, long xp, long rc, int level, SQLiteDatabase transactionDatabase) {
		String dbQuery;
		try {
			dbQuery = "UPDATE tr_user SET coins = " + coins + ", xp = " + xp + ", ranchpoints=" + rc
					+ ", level= " + level;
			transactionDatabase.execSQL(dbQuery);
			return 1;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		}

	}

	/**
	 * Sets uid to 1.0 along with the last login time; getUser exposes uid as the database version.
	 */
	public int updateUserState(double lastLoginTime) {
		String query = "UPDATE tr_user SET uid=1.0, lastlogin=" + lastLoginTime;
		return executeUpdateQuery(query);
	}
	
	/**
	 * Rewrites all six offer, purchase and deduction counters on every tr_user row; all values are
	 * numbers, so plain concatenation yields valid SQL.
	 */
	public int updateOfferData(long offerCoins,long offerBucks,long purchasedCoins,long purchasedBucks,long deductedCoins,long deductedBucks){		 
		
		String query = "UPDATE tr_user SET offercoins = " + offerCoins + " ,offerbucks = " + offerBucks + ",purchasedcoins = " + purchasedCoins + ",purchasedbucks =" + purchasedBucks + ",deductedCoins = " + deductedCoins + ",deductedBucks =" + deductedBucks;
		return executeUpdateQuery(query);
		
	}
	
	/**
	 * Transaction variant of updateOfferData. Exceptions are not caught here, so they reach the
	 * caller's transaction handling.
	 */
	public void updateOfferData(long offerCoins,long offerBucks,long purchasedCoins,long purchasedBucks,long deductedCoins,long deductedBucks, SQLiteDatabase transactionDatabase) {		 
		
		String query = "UPDATE tr_user SET offercoins = " + offerCoins + " ,offerbucks = " + offerBucks + ",purchasedcoins = " + purchasedCoins + ",purchasedbucks =" + purchasedBucks + ",deductedCoins = " + deductedCoins + ",deductedBucks =" + deductedBucks;
		transactionDatabase.execSQL(query);
	}

	public int updateUserGridSize(int gridsize) {
		String query = "UPDATE tr_user SET gridsize=" + gridsize;
		return executeUpdateQuery(query);
	}

	/**
	 * Grid size of an extra land, kept per land in tr_m_ranch; the default land's grid size lives
	 * in tr_user instead.
	 */
	public int updateRanchGridSize(int gridsize, int ranchId) {
		String query = "UPDATE " + M_TR_RANCH_TABLE + " SET gridsize=" + gridsize + " WHERE rid =" + ranchId;
		return executeUpdateQuery(query);
	}

	public int updateUserAutomationPoints(int newPoints) {
		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			pStmt = database.compileStatement("UPDATE tr_user SET automationpts=?");

			int idx = 1;
			pStmt.bindLong(idx++, newPoints);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Acts only while the shared handle is open: clears the bindings, drops the statement's
	 * reference and closes it, logging any failure.
	 */
	protected void closeStatement(SQLiteStatement sqLiteStatement) {
		if (sqLiteStatement != null && this.database != null && this.database.isOpen()) {
			try {
				sqLiteStatement.clearBindings();
				sqLiteStatement.releaseReference();
				sqLiteStatement.close();
			} catch (Exception e) {
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}
	}

	/**
	 * Deletes one processor row by its row id. Like the other compiled-statement writers here, it
	 * returns 1 when execute does not throw and 0 otherwise, whether or not a row matched.
	 */
	public int removeBuilderProcessor(int processorInputId) {
		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			pStmt = database.compileStatement("DELETE FROM tr_builderprocessor WHERE id=?");
			int idx = 1;
			pStmt.bindLong(idx++, processorInputId);
			pStmt.execute();

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;

	}

	public int removeBuilderInput(int builderInputId) {
		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			pStmt = database.compileStatement("DELETE FROM tr_builderinput WHERE id=?");
			int idx = 1;
			pStmt.bindLong(idx++, builderInputId);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;

	}

	public int removeBuilderOutput(int builderOutputId) {
		SQLiteStatement pStmt = null;

		try {
			openMyDb();
			pStmt = database.compileStatement("DELETE FROM tr_builderoutput WHERE id=?");
			int idx = 1;
			pStmt.bindLong(idx++, builderOutputId);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	// 4. /--------------------------- UPDATES -----------------------------
	public int updateRanchTree(RanchTree tree) {
		// Writes position, last harvest time and quest status; ranch id 1 targets tr_tree and any
		// other id the tr_m_ tree table, matching by tid only.
		int x = tree.getPosition().x;
		int y = tree.getPosition().y;
		SQLiteStatement pStmt = null;

		try {
			openMyDb();
			String tableName;
			if (tree.getRanchId() == 1) {
				tableName = "tr_tree";
			} else {
				tableName = M_TR_TREE_TABLE;
			}

			pStmt = database.compileStatement("UPDATE " + tableName + " SET positionx=?, positiony=?, lastharvesttime=?, queststatus=? WHERE tid=?");

			int idx = 1;
			pStmt.bindLong(idx++, x);
			pStmt.bindLong(idx++, y);
			pStmt.bindDouble(idx++, tree.getLastHarvestTime());
			// The quest status value is bound as a double; in a column with INTEGER affinity
			// SQLite stores a whole-numbered real as an integer.
			pStmt.bindDouble(idx++, tree.getCropQuestStatus().value());
			pStmt.bindLong(idx++, tree.getObjectId());

			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Values are numeric and concatenated into the SQL; the result is executeUpdateQuery's 1 or 0.
	 */
	public int updateRanchCloud(RanchCloud cloud) {
		int x = cloud.getPosition().x;
		int y = cloud.getPosition().y;
		String tableName;
		if (cloud.getRanchId() == 1) {
			tableName = "tr_cloud";
		} else {
			tableName = M_TR_CLOUD_TABLE;
		}
		String query = "UPDATE " + tableName + " SET positionx=" + x + ", positiony=" + y + ", totaltime="
				+ cloud.getTotalTime() + " WHERE id=" + cloud.getObjectId();
		return executeUpdateQuery(query);
	}




    /**
     * tr_magichand has no per-land twin, so this update does not depend on a ranch id.
     */
    public int updateRanchMagicHand(RanchMagicHand magicHand){
        String tableName = "tr_magichand";
        String query = "UPDATE " + tableName + " SET totaltime=" + magicHand.getTotalTime() + " WHERE id=" + magicHand.getObjectId();
        return executeUpdateQuery(query);
    }

    /**
     * Matches on bid, the barn row's own id, whereas deleteBarnItem matches the barn item id.
     */
    public int updateBarnCollectedItem(BarnCollectedItem barnItem){
        SQLiteStatement pStmt = null;
        try{
            openMyDb();
            pStmt = database.compileStatement("UPDATE tr_barn SET count =? WHERE bid =?");
            int i=1;
            pStmt.bindLong(i++, barnItem.getCount());
            pStmt.bindLong(i++, barnItem.getObjectId());

            pStmt.execute();
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }finally{
           closeStatement(pStmt);
           closeDb();
        }
        return 1;
    }

    /**
     * This and the setters that follow share one rule: ranch id 1 writes the tr_ table, any other
     * id writes its tr_m_ twin, and the row is found by object id alone, with no rid filter.
     */
    public void setCropPosition(int cropId, TRPoint cropPosition, int ranchId){
        int positionX = cropPosition.x;
        int positionY = cropPosition.y;
        String query;

        if(ranchId == 1) {
            query = "UPDATE tr_crop SET positionx=" + positionX + ", positiony=" + positionY + " WHERE cid=" + cropId;
        }else{
            query = "UPDATE "+M_TR_CROP_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE cid=" + cropId;
        }
        executeUpdateQuery(query);
    }

    public void setDecorationPosition(int decorationId, TRPoint decorationPosition, int ranchId){
        int positionX = decorationPosition.x;
        int positionY = decorationPosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_decoration SET positionx=" + positionX + ", positiony=" + positionY + " WHERE did=" + decorationId;
        }else{
            query = "UPDATE "+M_TR_DECORATION_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE did=" + decorationId;
        }
        executeUpdateQuery(query);
    }

    public void setBuildingPosition(int buildingId, TRPoint buildingPosition, int ranchId){
        int positionX = buildingPosition.x;
        int positionY = buildingPosition.y;
        String query ;
        if(ranchId == 1) {
            query = "UPDATE tr_building SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + buildingId;
        }else{
            query = "UPDATE "+M_TR_BUILDING_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + buildingId;
        }
        executeUpdateQuery(query);
    }

    /**
     * For extra lands the rid column is rewritten along with the inventory value, so storing or
     * placing an object also records which land it belongs to; the default land's table is not
     * given a rid here.
     */
    public void setDecorationInventoryValueForObject(int decorationObjectId, int inventory, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_decoration SET inventory=" + inventory + " WHERE did=" + decorationObjectId;
        }else{
            query = "UPDATE "+M_TR_DECORATION_TABLE+" SET inventory=" + inventory + ", rid=" + ranchId + " WHERE did=" + decorationObjectId;
        }
        executeUpdateQuery(query);
    }

    public void setBuilderInventoryValueForObject(int builderObjectId, int inventory, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET inventory=" + inventory + " WHERE id=" + builderObjectId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET inventory=" + inventory + ", rid=" + ranchId  + " WHERE id=" + builderObjectId;
        }
        executeUpdateQuery(query);
    }

    public void setBuildingInventoryValueForObject(int buildingObjectId, int inventory, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_building SET inventory=" + inventory + " WHERE id=" + buildingObjectId;
        }else{
            query = "UPDATE "+M_TR_BUILDING_TABLE+" SET inventory=" + inventory + ", rid=" + ranchId + " WHERE id=" + buildingObjectId;
        }
        executeUpdateQuery(query);
    }
    
    public void setFertilizerPosition(int fertilizerId, TRPoint fertilizerPosition, int ranchId){
        int positionX = fertilizerPosition.x;
        int positionY = fertilizerPosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_fertilizer SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + fertilizerId;
        }else{
            query = "UPDATE "+M_TR_FERTILIZER_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + fertilizerId;
        }
        executeUpdateQuery(query);
    }

    public void setTreePosition(int treeObjectId, TRPoint treePosition, int ranchId){
        int positionX = treePosition.x;
        int positionY = treePosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_tree SET positionx=" + positionX + ", positiony=" + positionY + " WHERE tid=" + treeObjectId;
        }else{
            query = "UPDATE "+M_TR_TREE_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE tid=" + treeObjectId;
        }
        executeUpdateQuery(query);
    }

    public void setTreeGrowth(RanchTree treeObject, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_tree SET growth = " + treeObject.getTreeGrowth() + " WHERE tid= " + treeObject.getObjectId();
        }else{
            query = "UPDATE "+M_TR_TREE_TABLE+" SET growth = " + treeObject.getTreeGrowth() + ", rid = " +  ranchId+ " WHERE tid= " + treeObject.getObjectId();
        }
        executeUpdateQuery(query);
    }

    public void setTreeInventoryValueForObject(int treeObjectId, int inventoryValue, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_tree SET inventory = "+ inventoryValue +" WHERE tid= "+ treeObjectId;
        }else{
            query = "UPDATE "+M_TR_TREE_TABLE+" SET inventory = "+ inventoryValue +", rid = " + ranchId + " WHERE tid= "+ treeObjectId;
        }
        executeUpdateQuery(query);
    }
    
    public void setBuilderPosition(int builderId, TRPoint builderPosition, int ranchId){
        int positionX = builderPosition.x;
        int positionY = builderPosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + builderId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + builderId;
        }
        executeUpdateQuery(query);
    }

    /**
     * Stores which output the builder currently produces, the index read back by initOutputIndex
     * when builders load.
     */
    public void setBuilderOutput(int builderId, int outputIndex, int ranchId) {
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET currentoutput=" + outputIndex + " WHERE id=" + builderId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET currentoutput=" + outputIndex + " WHERE id=" + builderId;
        }
        executeUpdateQuery(query);
    }

    /**
     * Pets keep their remaining hunger time in the created column, so the loaders hand it back
     * through setCreated.
     */
    public void setPetHungerTime(int petId, double timeRemaining, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET created=" + timeRemaining + " WHERE id=" + petId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET created=" + timeRemaining + " WHERE id=" + petId;
        }
        executeUpdateQuery(query);
    }

    /**
     * Writes 1 for enabled and 0 for disabled, the values the builder loaders read back; errors
     * are logged and not reported to the caller.
     */
    public void setBuilderAutomationEnabled(int builderId, boolean automationEnabled, int ranchId){
        SQLiteStatement pStmt = null;
        try{
            int i=1;
            openMyDb();
            if(ranchId == 1) {
                pStmt = database.compileStatement("UPDATE tr_builder SET automationenabled=? WHERE id=?");
            }else{
                pStmt = database.compileStatement("UPDATE "+M_TR_BUILDER_TABLE+" SET automationenabled=? WHERE id=?");
            }
            pStmt.bindLong(i++, (!automationEnabled) ? 0 : 1);
            pStmt.bindLong(i++, builderId);
            pStmt.execute();
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }finally{
           closeStatement(pStmt);
           closeDb();
        }
    }


    /**
     * Saves a quest's data string and status. In neighbour mode the quests still belong to the
     * player, so the shared handle is closed and the player's own file is opened directly for the
     * write.
     */
    public void updateQuestOperations(int questId, String data, int status){
        try{
            SQLiteStatement pStmt;
            if (this.dbType == 0) {
                openMyDb();
                pStmt = this.database.compileStatement("UPDATE tr_quests SET data =?, status =? WHERE id =?");
                int i = 1;
                pStmt.bindString(i++, data);
                pStmt.bindLong(i++, status);
                pStmt.bindLong(i++, questId);
                pStmt.execute();
                closeStatement(pStmt);
                closeDb();
            }else{
                this.closeDBTemp();
                SQLiteDatabase tempdb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                pStmt = tempdb.compileStatement("UPDATE tr_quests SET data =?, status =? WHERE id =?");
                int i=1;
                pStmt.bindString(i++, data);
                pStmt.bindLong(i++, status);
                pStmt.bindLong(i++, questId);
                pStmt.execute();
                if (tempdb != null) {
                    if (tempdb.isOpen()) {
                        tempdb.close();
                    }
                }
                closeStatement(pStmt);
            }
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
    }

    /**
     * Matches by store id, so every quest row of that store quest receives the bundle id.
     */
    public void setQuestRewardBundleIdforQuest(int rewardBundleId, int storeId){
        try{
            SQLiteStatement pStmt;
            if (this.dbType == 0) {
                openMyDb();
                pStmt = this.database.compileStatement("UPDATE tr_quests SET rewardBundleId =? WHERE storeid =?");
                int i = 1;
                pStmt.bindLong(i++, rewardBundleId);
                pStmt.bindLong(i++, storeId);
                pStmt.execute();
                closeStatement(pStmt);
                closeDb();
            }else{
                this.closeDBTemp();
                SQLiteDatabase tempdb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                pStmt = tempdb.compileStatement("UPDATE tr_quests SET rewardBundleId =? WHERE storeid =?");
                int i=1;
                pStmt.bindLong(i++, rewardBundleId);
                pStmt.bindLong(i++, storeId);
                pStmt.execute();
                if (tempdb != null) {
                    if (tempdb.isOpen()) {
                        tempdb.close();
                    }
                }
                closeStatement(pStmt);
            }
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
    }


    /**
     * Transaction variant: compiles on the caller's database and leaves opening, committing and
     * closing to the caller.
     */
    public void updateQuestOperations(int questId, String data, int status, SQLiteDatabase transactiondatabase){
        try{
            SQLiteStatement pStmt;
            pStmt = transactiondatabase.compileStatement("UPDATE tr_quests SET data =?, status =? WHERE id =?");
            int i=1;
            pStmt.bindString(i++, data);
            pStmt.bindLong(i++, status);
            pStmt.bindLong(i++, questId);
            pStmt.execute();
            closeStatement(pStmt);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
    }

    public void deleteQuest(int questId){
        String query = "DELETE FROM tr_quests WHERE id = " + questId;
        this.executeUpdateQuery(query);
    }

    public int deleteCrop(int cropId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_crop WHERE cid="+cropId;
        }else{
            query = "DELETE FROM "+M_TR_CROP_TABLE+" WHERE cid=" + cropId;
        }
        return executeUpdateQuery(query);

    }
       
    /**
     * Deletes the builder and its input, output and processor rows from the matching table set.
     * Each executeUpdateQuery returns 1 or 0, so the sum counts statements that succeeded, not
     * rows: 4 when all four ran, however many rows matched.
     */
    public int deleteBuilder(int builderId, int ranchId){
        String query;
        int rowsdeleted;
        if(ranchId == 1) {
            query = "DELETE FROM tr_builder WHERE id="+builderId;
            rowsdeleted = executeUpdateQuery(query);
            query = "DELETE FROM tr_builderinput WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            query = "DELETE FROM tr_builderoutput WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            query = "DELETE FROM tr_builderprocessor WHERE bid="+builderId;
        }else{
            query = "DELETE FROM "+M_TR_BUILDER_TABLE+" WHERE id="+builderId;
            rowsdeleted = executeUpdateQuery(query);
            query = "DELETE FROM "+M_TR_BUILDERINPUT_TABLE+" WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            query = "DELETE FROM "+M_TR_BUILDEROUTPUT_TABLE+" WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            query = "DELETE FROM "+M_TR_BUILDERPROCESSOR_TABLE+" WHERE bid="+builderId;
        }
        // The processor DELETE built in either branch runs here.
        rowsdeleted += executeUpdateQuery(query);

        return rowsdeleted;
    }
    
    public int deleteDecoration(int decorationId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_decoration WHERE did="+decorationId;
        }else{
            query = "DELETE FROM "+M_TR_DECORATION_TABLE+" WHERE did=" + decorationId;
        }
        return executeUpdateQuery(query);

    }

    public int deleteBuilding(int buildingId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_building WHERE id=" + buildingId;
        }else{
            query = "DELETE FROM "+M_TR_BUILDING_TABLE+" WHERE id=" + buildingId;
        }
        return executeUpdateQuery(query);
    }
    
    /**
     * Removes the greenhouse's crops first, then the building; the return value reflects only the
     * building delete.
     */
    public int deleteGreenhouse(int greenhouseId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_crop WHERE greenhouseid=" + greenhouseId;
        }else{
            query = "DELETE FROM "+M_TR_CROP_TABLE+" WHERE greenhouseid=" + greenhouseId;
        }
        executeUpdateQuery(query);
        return deleteBuilding(greenhouseId, ranchId);
    }

    public int deleteFertilizer(int fertilizerId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_fertilizer WHERE id=" + fertilizerId;
        }else{
            query = "DELETE FROM "+M_TR_FERTILIZER_TABLE+" WHERE id=" + fertilizerId;
        }
        return executeUpdateQuery(query);

    }

    public int deleteCloud(int cloudId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_cloud WHERE id=" + cloudId;
        }else{
            query = "DELETE FROM "+M_TR_CLOUD_TABLE+" WHERE id=" + cloudId;
        }
        return executeUpdateQuery(query);

    }

    public int deleteMagicHand(int magicHandId, int ranchId){
        String query = "DELETE FROM tr_magichand WHERE id=" + magicHandId;
        return executeUpdateQuery(query);
    }

    public int deleteTree(int treeId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_tree WHERE tid=" + treeId;
        }else{
            query = "DELETE FROM "+M_TR_TREE_TABLE+" WHERE tid=" + treeId;
        }
        return executeUpdateQuery(query);

    }

    public int emptyAllBarn(){
        String query = "DELETE FROM tr_barn";
        return executeUpdateQuery(query);
    }

    /**
     * Deletes by barnitemid, so every barn row of that item goes, not one row by its id.
     */
    public int deleteBarnItem(int id){
        SQLiteStatement pStmt = null;
        try{
            int i=1;
            openMyDb();
            pStmt = database.compileStatement("DELETE FROM tr_barn  WHERE barnitemid=?");
            pStmt.bindLong(i++, id);
            pStmt.execute();
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }finally{
           closeStatement(pStmt);
           closeDb();
        }
        return 1;
    }

    /**
     * udid and game have single quotes doubled so they stay inside their SQL literals, and a null
     * value becomes the text 'null' through String.valueOf. executeQuery returns 0 after a
     * statement that ran, so the result does not tell whether a row matched.
     */
    public int deleteNeighbor(Neighbor neighbor){
        String query;
        int rowsdeleted = 0;
        try{
            // quotes are doubled so the values stay inside their SQL string literals
            String udid = String.valueOf(neighbor.getUdid()).replace("'", "''");
            String game = String.valueOf(neighbor.getGame()).replace("'", "''");
            query = "DELETE FROM tr_neighbor WHERE neighbor_udid = '"+udid+"'  AND neighbor_game='"+game+"'";
            rowsdeleted = executeQuery(query);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
        return rowsdeleted;
    }


    /**
     * Inserts a default-land fertilizer and returns the new row id. insert reports a failure as -1
     * without throwing, so callers can receive -1 as well as 0 after an exception.
     */
    public int addRanchFertilizer(RanchFertilizer fertilizer){
        int positionX = fertilizer.getPosition().x;
        int positionY = fertilizer.getPosition().y;

        SQLiteDatabase tempDB;
        long rowId = 0;
        try{
            tempDB = openMyDb();
            ContentValues cv = new ContentValues();
            cv.put("storeid", fertilizer.getStoreId() );
            cv.put("type", fertilizer.getType().toString());
            cv.put("created", fertilizer.getCreated());
            cv.put("positionx", positionX);
            cv.put("positiony", positionY);
            cv.put("usesleft", fertilizer.getUsesLeft());

            rowId =  tempDB.insert("tr_fertilizer", null, cv);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            rowId = 0;
        }finally{
           closeDb();
            closeDBTemp();
        }
        return (int)rowId;
    }


    public int addRanchCloud(RanchCloud cloud){
        int positionX = cloud.getPosition().x;
        int positionY = cloud.getPosition().y;

        SQLiteDatabase tempDB;
        long rowId = 0;
        try{
            tempDB = openMyDb();
            ContentValues cv = new ContentValues();
            cv.put("storeid", cloud.getStoreId());
            cv.put("type", cloud.getType().toString());
            cv.put("created", cloud.getCreated());
            cv.put("positionx", positionX);
            cv.put("positiony", positionY);
            cv.put("totaltime", cloud.getTotalTime());

            rowId =  tempDB.insert("tr_cloud", null, cv);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            rowId = 0;
        }finally{
            closeDb();
        }
        return (int)rowId;
    }

    public int addRanchMagicHand(RanchMagicHand magichand){
        SQLiteDatabase tempDB;
        long rowId = 0;
        try{
            tempDB = openMyDb();
            ContentValues cv = new ContentValues();
            cv.put("storeid", magichand.getStoreId());
            cv.put("type", magichand.getType().toString());
            cv.put("created", magichand.getCreated());
            cv.put("totaltime", magichand.getTotalTime());

            rowId =  tempDB.insert("tr_magichand", null, cv);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            rowId = 0;
        }finally{
            closeDb();
        }
        return (int)rowId;
    }



	



	// Add order to db.
	public void addOrder(TROrder order)
	{
		// Inserts the order and writes the new row id into the order object, so later updateOrder
		// and deleteOrder calls can address it. A rejected insert sets the id to -1 through
		// insert's return value, while an exception leaves the id unchanged.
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

			order.setOrderId((int) tempDB.insert("tr_orders", null, cv));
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
		// Rewrites remaining time, status and item data of the order whose id addOrder set;
		// failures are only logged.
		SQLiteStatement statement = null;
		SQLiteDatabase tempDB = null;

		try
		{

			tempDB = openMyDb();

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


	/**
	 * Loads only the first tr_orders row, or returns null when the table is empty.
	 */
	public TROrder getRanchOrder()
	{
		Cursor c = null;
		TROrder ranchOrder = null;
		try
		{
			SQLiteDatabase tempDB = openMyDb(); 

			String SQL = "SELECT orderid," + "remainingtime," +"status,"+ "data,"+"reward_id,"+"reward_bundleId,"+"store_id"+" FROM "+ "tr_orders";

			c = tempDB.rawQuery(SQL, null);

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
		String sql = "delete from tr_orders WHERE "+ "orderid" + "=" + orderId;
		executeUpdateQuery(sql);
	}


	// add building input records in the table
	public int addBuilderInput(int bid, int inputId, int barnId, int imageIndex)
	{
		// Inserts a builder input and returns its row id, or 0 on failure. Binding follows the
		// column list, so barnId is bound before inputId although the parameters list them the
		// other way round.
		SQLiteStatement statement = null;


		try
		{

			openMyDb();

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
		// Columns are bound as bid, barnid, starttime, creationtime, which differs from the
		// parameter order; startTime is bound as a double and creationTime as a long.
		SQLiteStatement statement = null;

		try
		{
			
			
			openMyDb();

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
		// Inserts a builder output for bid with its barn item and image index; returns the row id,
		// or 0 after an exception.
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
		// Inserts a default-land crop through ContentValues. eventid, creatureid and queststatus
		// are not written, so they take the table defaults.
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
			// Boolean values in ContentValues are bound as 1 or 0, the values the crop loaders
			// compare against.
			cv.put("ispolinated", ranchCrop.isPolinated());
			cv.put("isplowed", ranchCrop.isPlowed());
			cv.put("greenhouseid", ranchCrop.getGreenhouseId());
			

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
		// Inserts a placed default-land builder; inventory is not written, so the row takes the
		// default 0 that setRanchBuilders selects.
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
		// With isAddFuel the seeder's starting fuel is added to the current user's fuel and saved
		// before the seeder row is written, so the fuel change stands even if the insert fails,
		// e.g. fuel 10 plus starting fuel 5 stores 15. The seeder's height goes into the width
		// column, which the loaders read back into setHeight.
		int rowID = 0;
		int positionx = ranchSeederDecoration.getPosition().x;
		int positiony = ranchSeederDecoration.getPosition().y;
		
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

	/**
	 * Writes the quantity into the created column of tr_fuel; executeQuery's result is 0 after a
	 * statement that ran.
	 */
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
		// The value is quoted, but when the fuel column has INTEGER affinity, as addColumnInTable
		// gives it, SQLite stores it as a number.
		String sql = "UPDATE tr_user SET " + "fuel" + " = '" + fuel + "'";
		return executeUpdateQuery(sql);
	}

	/**
	 * Returns the liter value of the first tr_fuel row, 0 when there is none, or -1 when the file
	 * cannot be opened.
	 */
	public int getFuel() 
	{
		int totalfuel=0,liter;
		if (openDb()) {
			Cursor cursor = database.query("tr_fuel", new String[]{"liter"}, null, null, null, null, null);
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


	/**
	 * Adds the default land's stored auto seeders (inventory 1 or 2) to the ranch's inventory
	 * dictionary: the outer key is the auto-seeder type as text, the inner key the store id as
	 * text, and each added object raises the ranch's inventory count by one. Only rows of the
	 * simple inventory type are filed, and none for a neighbour's file.
	 */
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


						// Rows of plot-like building types are ignored here.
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
							KRanchObjectType typeOfValue = enumvalues[objType];
							ranchBuilding.setType(typeOfValue);



							ranchBuilding.setCreated(c.getDouble(3));

							int positionx = c.getInt(4);
							int positiony = c.getInt(5);
							ranchBuilding.setPosition(TRPoint.make(positionx, positiony));

							ranchBuilding.setInventoryType(c.getInt(6));

							// single ranch: the ranch id is always 1
							ranchBuilding.setRanchId(1);

							// Fuel, length and width come from columns 9 to 11; the width column
							// is handed to setHeight.
							ranchBuilding.setFuel(c.getInt(9));

							ranchBuilding.setLength(c.getInt(10));

							ranchBuilding.setHeight(c.getInt(11));

							if(ranchBuilding.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value())
							{
								if(dbType != 1)
								{
									// The sub-dictionary and the per-store list are created on
									// first use, so the first seeder of a store id starts a new
									// list.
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

	/**
	 * Same as getInventoryAutoSeeder for the tr_m_ seeder table, except that each seeder keeps the
	 * rid stored in its row.
	 */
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
	

/**
 * Maintains interaction between game and sqlite schema.
 */

  



	public void setSeederDecorationPosition(int objectId, TRPoint position, int ranchId) {
    	
    	// Updates a seeder's position in tr_seederDecoration for ranch id 1 or in the tr_m_ table
    	// otherwise, matching did only.
    	int positionx = position.x;
		int positiony = position.y;
		String queryString;
		
   	  	if(ranchId == 1) {
   	  		queryString = "UPDATE tr_seederDecoration SET positionx = " +
			positionx+ ", positiony= " + positiony + " WHERE did=" + objectId;
   	  	}
   	  	else {
   	 			queryString = "UPDATE " + M_TR_SEEDER_DECORATION_TABLE + " SET positionx = " +
				positionx+ ", positiony= " + positiony + " WHERE did=" + objectId;
   	  	}
    	
   	  	executeUpdateQuery(queryString);
    	   	
	}     


	
	/**
	 * Loads placed seeders of the default land (inventory 0) without a store check; each gets
	 * ranch id 1 and inventory type none. The map is null only when the query fails before it is
	 * created.
	 */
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
               
            retVal = new HashMap<Integer, RanchSeederDecoration>(cur.getCount());
             
            if(cur.moveToFirst()) {
                do {
                     
                    obj = new RanchSeederDecoration();
                     
                    obj.setObjectId(cur.getInt(0));
                    obj.setStoreId(cur.getInt(1));
                     
                    list = KRanchObjectType.values();
                     
                    obj.setType(list[cur.getInt(2)]);
                     
                    obj.setCreated(cur.getDouble(3));
                     
                    int positionx = cur.getInt(4);
                    int positiony = cur.getInt(5);
                     
                    obj.setPosition(com.teltabex.dreamranch.global.TRPoint.make(positionx,positiony));
                    
                    obj.setInventoryType(cur.getInt(6));
                    obj.setFuel(cur.getInt(8));
                    obj.setLength(cur.getInt(9));
                    obj.setHeight(cur.getInt(10));
                    obj.setRanchId(1);
                    obj.setInventoryType(TRInventoryType.trInventoryTypeNone.value());
                     
                    retVal.put(obj.getObjectId(), obj);
                     
                } while (cur.moveToNext());
            }
             
        } catch (Exception ex) {
             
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
        return retVal;
    }
	
	/**
	 * Adds a placed seeder (inventory 0) to the default land's table.
	 */
	public int addRanchSeederDecoration(RanchSeederDecoration aObj, boolean isAddFuel) {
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

		// Inserts into the tr_m_ seeder table with the land id from the object, writing
		// recievedgift as 0. With isAddFuel the starting fuel is first added to the user and
		// saved, as in addRanchSeederDecorationandInventory.
		long id = 0;		
		
		int positionx = aObj.getPosition().x;
		int positiony = aObj.getPosition().y;
		
		/*Adding fuel while creating object*/
		int Fuel = aObj.getStoreAutoSeeder().getStartingFuel();
		int Length = aObj.getLength();
		int Height = aObj.getHeight();		   	
    	
		if(isAddFuel) {
			/*Adding fuel while creating object*/
			int totalFuel = GameState.sharedState().getCurrentUser().getFuel() + Fuel;
			GameState.sharedState().getCurrentUser().setFuel(totalFuel);
			updateFuel(totalFuel);
			
		}	
		
		
		try {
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

			id = tempDb.insert(M_TR_SEEDER_DECORATION_TABLE, null, initialValues);

		} catch (Exception ex) {

			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {

			closeDb();
		}

		return (int) id;
	}	
	public int addMultipleRanchSeederDecoration(RanchSeederDecoration aObj, boolean isAddFuel) {
		return addMultipleRanchSeederDecoration(aObj,0, isAddFuel); 
	}
	
	/**
	 * Loads placed seeders of one extra land, filtered by rid and inventory 0, including the
	 * received-gift flag.
	 */
	public HashMap<Integer, RanchSeederDecoration> getMultipleRanchSeederDecorations(Ranch aRanch) {
		HashMap<Integer, RanchSeederDecoration> retVal = null;
		String queryString = null;
		Cursor cur = null;
		RanchSeederDecoration obj = null;
		KRanchObjectType[] list = {};
		try {
			openDb();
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
		// Writes the inventory value too, so rows with 1 or 2 are picked up by getInventoryItems
		// and rows with 0 by getRanchDecorations.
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
	 * Inserts a default-land building; the inventory argument is not written, so the row takes the
	 * default 0. For a greenhouse the crops are inserted after the building so they can carry its
	 * new row id as greenhouse id, and each crop's object id is replaced by its own new row id.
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
	
	/**
	 * currentoutput and automationenabled are not written, so a builder stored this way gets the
	 * table defaults for them.
	 */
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
		// Same as addRanchBuilding, but the inventory value is written too.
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
	
	/**
	 * Inserts a default-land tree with its numeric quest status and growth; inventory takes the
	 * default 0, so the tree loads as placed.
	 */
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
	
	/**
	 * Stores the gift's end date in tr_gifts.created; the result is executeQuery's, 0 after a
	 * statement that ran.
	 */
	public int addGift(StoreGift aObj) {
		int retVal = 0;

		final String queryString = "INSERT INTO tr_gifts (created) "
				+ "VALUES(" + aObj.getEndDate() + ")";

		retVal = executeQuery(queryString);

		return retVal;
	}

	/**
	 * The type is concatenated through its toString, so the stored value follows that
	 * representation; getAllClaimedFreeItems reads it back with getInt.
	 */
	public int addFreeItem(int storeId, KRanchObjectType type) {
		int retVal = 0;

		final String queryString = "INSERT INTO tr_freeitems (storeid,type) "
				+ "VALUES(" + storeId + "," + type + ")";

		retVal = executeQuery(queryString);

		return retVal;
	}

	/**
	 * Records a free event plot for a land and building; the type is concatenated through its
	 * toString.
	 */
	public int addFreeEventPlot(int storeId, KRanchObjectType type, int rbid,
			int ranchId) {
		int retVal = 0;

		final String queryString = "INSERT INTO tr_event_plots (storeid,type,rbid,ranchid) "
				+ "VALUES(" + storeId + "," + type + "," + rbid + "," + ranchId + ")";

		retVal = executeQuery(queryString);

		return retVal;
	}

	/**
	 * Inserts a barn row and returns its id. The result is assigned in finally, so after an
	 * exception it is 0, the initial id.
	 */
	public int addBarnCollectedItem(BarnCollectedItem aObj) {
		int retVal = 0;

		SQLiteStatement pStmt = null;
		long id = 0;
		try {
			openMyDb();

			String queryString = "INSERT INTO tr_barn (barnitemid,count) "
					+ "VALUES(?,?)";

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

			retVal = (int) id;
		}

		return retVal;
	}
	
	
	/**
	 * Each text value goes through DatabaseUtils.sqlEscapeString, which wraps it in single quotes
	 * and doubles any inside, so names with apostrophes stay inside their literals; null values
	 * are stored as the text 'null'.
	 */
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
	
	/**
	 * Runs the given SQL on the player's own file, opened directly after the shared handle is
	 * closed. Any failure, such as inserting a neighbour already present under the same udid and
	 * game, is shown to the user as a short toast with a fixed message.
	 */
	public void openDBforAddingNeighbor(String SolidQuery) {
	
		SQLiteDatabase tempDb = null;
		closeDBTemp();
		try {			
			tempDb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/"+User.getSharedUser().getUserKey()+"/tapranch.sqlite", null,	SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			tempDb.execSQL(SolidQuery);
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			com.seltalix.gapi.core.logger.Log.e(DatabaseInterface.class.getName(), ex);
			
			CharSequence text = "Server Error ,Bookmark already added!!!"; 
	        int duration = Toast.LENGTH_SHORT;
	         
	        CCDirector director = CCDirector.sharedDirector();
	        Toast toast = Toast.makeText(director.theApp.getApplicationContext(), text, duration);
	        toast.show();

		} finally {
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

	/**
	 * Inserts a quest with empty data and returns the highest quest id afterwards, which is the
	 * new row's id as long as no other insert into tr_quests happens in between. Status and type
	 * are concatenated through their toString.
	 */
	public int addRanchQuest(RanchQuest rq) {
		String queryString = "INSERT INTO tr_quests (storeid,status,data,type, rewardBundleId) " +
			"VALUES("+rq.getStoreId()+","+rq.getQuestStatus()+",''," + rq.getType() + "," + rq.getRewardBundleId() + ")";
		executeQuery(queryString);
		
		return getRanchQuestLastInsertedId();
	}






	/**
	 * Returns MAX(id) of tr_quests: -1 when no handle is available, 0 for an empty table or after
	 * an error. It closes the returned handle directly in finally, so the shared connection is
	 * closed and the next openDb opens a new one.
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
			if (db != null && db.isOpen())
				db.close();
		}
		return questId;
	}

	/**
	 * Runs one statement on the handle from openMyDb. It returns -1 when there is no handle and 0
	 * both after success and after a logged failure, so callers cannot use the result to detect
	 * errors; executeUpdateQuery returns 1 or 0 instead.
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

	/**
	 * SQLiteOpenHelper calls this only when it creates the database itself; the game's tables are
	 * created by performUpdateQueries.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// nothing to do here
	}

	public int changes() {
		return 0;
	}

	public void replaceDbWithRestoreDb() {
	}

	/**
	 * The email is quoted by sqlEscapeString; a null email is stored as the text 'null'.
	 */
	public int setUserEmail(String email) {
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

	/**
	 * Unlike the 1-or-0 writers it returns the number of rows update changed, so 0 can mean no
	 * crop with that id. A null crop returns 0. Ranch id 1 targets tr_crop, other ids the tr_m_
	 * crop table.
	 */
	public int updateRanchCrop(RanchCrop ranchCrop) {
			int rowsUpdated;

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
				// The seed time is cast to long, so a fractional value such as 12.7 is stored as
				// 12.
				cv.put("seedtime", (long) ranchCrop.getSeedTime());
				cv.put("isplowed", ranchCrop.isPlowed() ? 1 : 0);
				cv.put("ispolinated", ranchCrop.isPolinated() ? 1 : 0);
				cv.put("eventid", ranchCrop.getEventId());
				cv.put("creatureid", ranchCrop.getCreatureId());
				openDb();
				String tableName = (ranchCrop.getRanchId() == 1) ? "tr_crop" : M_TR_CROP_TABLE;
				String whereClause = "cid=?";
				String[] whereArgs = new String[] { String.valueOf(ranchCrop.getObjectId()) };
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
	 * ids holds comma-separated id lists: entries 0 and 2 are crop ids, entry 1 tree ids, e.g.
	 * '3,8' becomes WHERE cid in (3,8). Harvested crops are reset to an empty plowed plot, and
	 * trees get the server time as last harvest. Empty lists are skipped; the array needs at least
	 * three entries, and the result is 1 even when nothing matched.
	 */
	public int autoHarvestUpdate(StringBuilder[] ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();
				if (ids[0].length() > 0) {

					String qurrry = "UPDATE tr_crop SET storeid = 0, seedtime = 0 , isplowed = 1 ,ispolinated= 0 WHERE cid in ("
							+ ids[0].toString() + ")";
					database.execSQL(qurrry);
				}

				if (ids[1].length() > 0) {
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

	/**
	 * Same crop reset as autoHarvestUpdate for a single id list.
	 */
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

	/**
	 * Restricted to one extra land through the rid filter, so ids belonging to another land are
	 * left alone.
	 */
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

	/**
	 * Seeds the crops in ids[0] with the store id held in Util.currentStoreIdOfAutoSeeder and the
	 * server time as seed time, then clears that static to 0, so the caller must set it before
	 * each call. Other entries of the array are not used.
	 */
	public int autoSeederUpdate(StringBuilder[] ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids[0].length() > 0) {
					String qurrry = "UPDATE tr_crop SET storeid = " + Util.currentStoreIdOfAutoSeeder
							+ ", seedtime = " + GameState.sharedState().getServerTime() + ",ispolinated= 0 WHERE cid in ("
							+ ids[0].toString() + ")";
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

	/**
	 * Single-list counterpart of autoSeederUpdate, reading and then clearing the same static store
	 * id.
	 */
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

	/**
	 * Resets the listed crops (entries 0 and 2) to an unplowed, unseeded state with created 0, and
	 * the listed trees (entry 1) to created 0 with no harvest time.
	 */
	public int EnchantedRainUpdate(StringBuilder[] ids) {
		if (ids == null) {
			closeDb();
			return 0;
		} else {
			try {
				openDb();

				if (ids[0].length() > 0) {

					String qurrry = "UPDATE tr_crop SET created = 0 ,ispolinated = 0, isplowed = 0, seedtime = 0 WHERE cid in ("
							+ ids[0].toString() + ")";
					database.execSQL(qurrry);
				}

				if (ids[1].length() > 0) {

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

	/**
	 * Sets the seed time of the listed crops to Util.maxSeedTime and clears pollination.
	 * maxSeedTime is reset to 0 afterwards on every path, a null argument included, so callers set
	 * it right before the call.
	 */
	public int GreenHouseSpellUpdate(StringBuilder ids) {
		if (ids == null) {
			closeDb();
			Util.maxSeedTime = 0;
			return 0;
		} else {
			try {
				openDb();
				if (ids.length() > 0) {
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
	 * Runs one statement through the shared field after openMyDb; returns 1 on success and 0 after
	 * a logged failure.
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

	/**
	 * Analytics rows are keyed by size; the numbers are concatenated into the SQL and kept in the
	 * text columns.
	 */
	public void insertRowInRPAnalyticsTable(int size, long time, int nofplays, int nofcompletions) {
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

	/**
	 * Returns the first row for size, or null when none exists or the file cannot be opened.
	 * Columns are requested as size, time, nofcompletions, nofplays and passed to the
	 * RPAnalyticsRow constructor in that order.
	 */
	public RPAnalyticsRow getRowInRPAnalyticsTable(int size) {
		Cursor cursor = null;
		RPAnalyticsRow rprow = null;

		if (openDb()) {
			cursor = database.query("rp_analytics", new String[] { "size", "time", "nofcompletions", "nofplays" }, "size=?",
					new String[] { String.valueOf(size) }, null, null, null, null);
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
	 * Closes each of the 20 statement slots that holds a statement and clears its slot.
	 */
	public void destroyStatements() {
		for (int i = 0; i < 20; i++) {
			if (statements[i] != null)
				statements[i].close();
			statements[i] = null;
		}
	}

	/**
	 * @return the databaseVersion
	 */
	public int getDatabaseVersion() {
		// Holds tr_user.uid as loaded by getUser, not the SQLiteOpenHelper version.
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
		// Changes dbType alone: unlike setCurrentDBPath and setDefaultDBPath it neither closes the
		// handle nor changes the path.
		this.dbType = dbType;
	}

	/**
	 * Writes position and uses left of one fertilizer, choosing the table by ranch id, then really
	 * closes the shared handle through closeDBTemp. A null fertilizer returns 0.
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
				closeStatement(stmt);
				closeDb();
				closeDBTemp();
			}
			return 1;
	}




/**
 * Reads xp from the player's own file, opened directly after the shared handle is closed; returns
 * 0 when there is no row or reading fails.
 */
public int getXp()
	{
		
		SQLiteDatabase db = null;
		int xp = 0;
		Cursor cursor = null;
		closeDBTemp();
		try
		{
			db = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/tapranch.sqlite", null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String userQuery = "SELECT xp FROM tr_user";
			cursor = db.rawQuery(userQuery, null);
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
			// A query on a missing tr_user table throws, which is what makes the result false; if
			// openDb returns false without throwing, no query runs and the result stays true.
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
			// Mode rw creates the file when it does not exist before the two bytes are written.
			rndFile = new RandomAccessFile(dbFile, "rw");     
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
			// insert returns the new sr_number; with a threshold of 50, row 51 deletes row 1 and
			// row 52 deletes row 2, so with consecutive ids the newest 50 rows remain.
			long exceptionRecordcount = db.insert("tr_exception_log", null, cv);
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
			// The row is kept only once the transaction ends; left open, it would hold every later write.
			db.setTransactionSuccessful();
			db.endTransaction();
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
  
  		// Same trimming as insertException, run through executeUpdateQuery: row id 51 deletes
  		// serial 1.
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
		// Copies xp and level into the current user in GameState; with several tr_user rows the
		// last one read would win.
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
  			// Any matching row counts. closeDBTemp in finally really closes the shared handle
  			// afterwards.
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
		// Test orders are not stored and return false before the database is touched.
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
			sqlStatement.bindString(2, String.valueOf(productId));
			sqlStatement.bindLong(3, purchaseState);
			sqlStatement.bindLong(4, purchaseTime);
			// A repeated OrderId violates the primary key and throws a SQLException subclass,
			// caught below, so duplicates return false. Other exception types are not caught and
			// leave the method once the finally block has run.
			sqlStatement.executeInsert();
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
		// Transaction variant: uses the caller's database and closes only the statement.
		SQLiteStatement sqlStatement=null;
		if (orderId.indexOf(".test.") != -1)
		{
			return false;
		}

		try
		{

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


	/**
	 * Same check-then-ALTER as addColumnInTable, on the shared handle; the new column is INTEGER
	 * DEFAULT 0.
	 */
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
		// Reads from the player's own file, opened directly after the shared handle is closed.
		// With duplicate keys the first row the cursor yields wins, and a missing key returns
		// null.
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
		// Loads every preference through the shared handle into a map; a key stored twice keeps
		// the value of the last row read. Returns null for an empty table.
		Cursor cursor = null;
		HashMap<String, String> sharedPref = null;
		try
		{
			SQLiteDatabase db = this.openMyDb();
			String query = "SELECT key,value FROM tr_shared_preferences";
			cursor = db.rawQuery(query, null);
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
		// Inserts a new row and never updates, so calling it for an existing key adds a duplicate;
		// updateSharedPreferenceValue changes existing keys. A null key or value is stored as the
		// text 'null'.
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
		// Returns 1 whenever the statement runs, including when no row has that key. A null value
		// or key makes bindString throw, which is caught and returns 0.
		SQLiteStatement pStmt=null;
		SQLiteDatabase db = null;
		closeDBTemp();
		int isUpdated = 0;
		try
		{
			int i = 1;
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
		// Deletes every row with the key and returns 1 when the statement runs, matched or not.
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
		// Maps each free-item type, as text, to its store id; one store id per type survives, the
		// last row read. Returns an empty map when the file cannot be opened or nothing is stored.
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
		// Stores a claim in the player's own file, opened directly. Order numbers are not unique,
		// so the same order can be stored twice.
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
		// Deletes every claim with that order number from the player's own file.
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
		// Transaction variant working on the caller's database.
		SQLiteStatement pStmt=null;
		int isDeleted = 0;
		try
		{
			int i = 1;
			final int order_no = i++;
			String sql = "DELETE FROM tr_currency_order_claims WHERE order_no=?";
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


/**
 * Interface for dealing with sqlite
 *
 */

	
	
	

	
	public InAppTransactionStatus getPendingInAppSkusStatus(String orderId) {
		
		// Uses the shared handle as it stands, without calling openDb, so the caller must have it
		// open. Returns null when no row has the order id.
		InAppTransactionStatus iats = null;
		Cursor cursor = null;
		try {
			cursor = database.query("InAppTransactionStatus", new String[] { IATS_ORDER_ID, IATS_TOKEN, IATS_SKU, IATS_STATUS }, IATS_ORDER_ID + " = ? ", new String[] { orderId }, null, null, null);

			if (!cursor.moveToFirst()) {
				return null;
			} else {
				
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

	
	public Stack<InAppTransactionStatus> getAllPendingTransactions(){
		// Returns an empty stack unless the shared handle is already open. Rows are pushed in
		// cursor order, so the last row read is on top.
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
	
	public boolean updateStatusOfPendingInAppTransaction(String orderId, int status){
		// True when at least one row with the order id was updated; an exception gives false.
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
		// insert returns -1 on a duplicate order id instead of throwing, which becomes false;
		// exceptions are swallowed and also give false.
		boolean inserted = false;
		try {
			SQLiteDatabase tempDB = openMyDb();
			
			ContentValues cv = new ContentValues();
			cv.put(IATS_ORDER_ID, iapts.getOrderId());
			cv.put(IATS_STATUS, iapts.getStatus());
			cv.put(IATS_TOKEN, iapts.getToken());
			cv.put(IATS_SKU, iapts.getSku());
			
			long insertId = tempDB.insert("InAppTransactionStatus", null, cv);
			if((int)insertId != -1){
				inserted =  true;
			}
			
		} catch (Exception e){} 
		
		return inserted;
	}
	
	
	public boolean deleteInAppTransactionStatus(String orderId){
		// True when a row was deleted; an exception gives false.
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
		// Reads claims from the player's own file into a map keyed by order number, later rows
		// replacing earlier ones; null when there are none.
		HashMap<String, String> claimMap = null;
		SQLiteDatabase tempDB = null;
		Cursor cursor = null;
		closeDBTemp();
		try {
			tempDB = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cursor = tempDB.query("tr_currency_order_claims", new String[] {"order_no", "claim_xml"}, null, null, null, null, null);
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
		// Loads the player's events keyed by store id. A null rewardbundleid in any row returns
		// null for the whole map, dropping rows already read. Each event rebuilds its operations
		// from the data column against the ranch.
		HashMap<String,RanchEvent> mRanchEvents = null;
    	Cursor cursor = null;
    		
    	try {
    	    openDb();
    	    String query = "SELECT id,storeid,currentenergy,lastenergyupdatetime,currentplotamount,eventstatus,data,rewardbundleid FROM tr_events";
			cursor = database.rawQuery(query, null);
			mRanchEvents = new HashMap<String,RanchEvent>(cursor.getCount());
    	    if(cursor.moveToFirst())
        	{
        		do{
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
        			newEvent.initOperations(eventData, ranch, true); // load the event ops from the stored data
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
	
	/**
	 * Inserts the event with the literal 1 as data, then returns the id of the last tr_events row
	 * the cursor yields in getRanchEventObjId, taken as the new event's id.
	 */
	public int addRanchEvent(RanchEvent m) {
		
		m.getPlantedCropsCount();
		String query = "INSERT INTO tr_events(storeid,currentenergy,lastenergyupdatetime,currentplotamount,eventstatus,data,rewardbundleid) VALUES(" +
				m.getStoreId() + "," + m.getCurrentEnergy() + "," + m.getLastEnergyUpdateTime() + ","+m.getCurrentPlantedCropsCount()+","+ m.getEventStatus().value() + ",1," + m.getRewardBundleId()+ ")" ;
		executeQuery(query);
		int id = getRanchEventObjId();
		return id;
	}
	
	public void deleteEvent(int eventid){
		String query = "delete from tr_events WHERE id="+eventid;
		executeUpdateQuery(query);
	}
	
	/**
	 * Matches by store id, so every event row of that store event receives the bundle index.
	 */
	public void setEventRewardBundleIdForEvent (int index, int eid) {
		String query = "UPDATE tr_events SET rewardbundleid = " + index + " where storeid = " + eid; 
		executeQuery(query);
	}
	
	public void updateEventOperationsAndDataAndStatus (int objectId, String queryData,int status) {
		// Writes event data and status. In neighbour mode the event belongs to the player, so the
		// shared handle is closed and the player's own file is opened directly.
		SQLiteDatabase tempDb = null;
		SQLiteStatement pStmt = null;
		try {
			if(dbType == 0){
				openMyDb();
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
	/**
	 * Same routing as updateEventOperationsAndDataAndStatus, writing current energy and the time
	 * it was last updated.
	 */
	public void updateEventEnergyAndEnergyAndEnergyTime (int objectId, int energy,long time) {
		SQLiteDatabase tempDb = null;
		SQLiteStatement pStmt = null;
		try {
			if(dbType == 0){
				openMyDb();
				pStmt = database.compileStatement("UPDATE tr_events SET currentenergy =?, lastenergyupdatetime =? WHERE id =?");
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
	/**
	 * Same routing, writing the planted crop count into currentplotamount.
	 */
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


	
	/**
	 * Maps event plot row ids to their ranch building ids for plots of type 29 whose store id has
	 * a building in the matching land's building table; e.g. plot 4 with rbid 17 on land 1 gives
	 * '4' to 17 only if tr_building has that store id. A null ranchid returns null for the whole
	 * map.
	 */
	private HashMap<String,Integer> getRanchEventPlots() {
		HashMap<String,Integer> mRanchEventsPlots = null;
    	Cursor cursor = null;
    	Cursor fCursor = null;
    	try {
    	    openDb();
    	    String query = "SELECT id,storeid,type,rbid,ranchid FROM tr_event_plots WHERE type = 29";
			cursor = database.rawQuery(query, null);
			mRanchEventsPlots = new HashMap<String,Integer>(cursor.getCount());
    	    if(cursor.moveToFirst())
        	{
        		do{
        			if(cursor.isNull(4)) {
                		return null;
        			}
        			
        			int fPid = cursor.getInt(0);        			
        			int rbdid = cursor.getInt(3);
        			int storeID = cursor.getInt(1);
        			int ranchid = cursor.getInt(4);

        			if (ranchid == 1){
        				fCursor = database.query("tr_building", null, "storeid=?", new String[]{ "" + storeID }, null, null, null);
        			}else{
        				fCursor = database.query(M_TR_BUILDING_TABLE, null, "storeid=?", new String[]{ "" + storeID }, null, null, null);
        			}
        			// Store id match only: any building with that store id on the land keeps the
        			// plot.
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
	 * Returns the id of the last row the cursor yields, or 0 for an empty table; a null id stops
	 * the scan with 0.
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

	/**
	 * Records a free event plot for a land and building; the type is concatenated through its
	 * toString, and the result is executeQuery's.
	 */
	public int addFreeEventPlotAndTypeAndRanchBuildingId(int storeId, KRanchObjectType type, int rbid, int ranchid) {
		
		String query = "INSERT INTO tr_event_plots(storeid,type,rbid,ranchid) VALUES(" +
				storeId + "," + type + "," + rbid + "," + ranchid + ")";
		
		return executeQuery(query);		
	}
	
	public int deleteFreeEventPlotAndTypeAndRanchBuildingIdAndRanchId(int storeId, KRanchObjectType type, int rbid, int ranchid) {
		String query = "DELETE FROM tr_event_plots WHERE storeid = " + storeId + " AND type = " + type + " AND rbid = " + rbid + " AND ranchid = " + ranchid;
		
		return executeUpdateQuery(query);		
	}
	
	/**
	 * Returns the id of the last event plot row matching building and land, or 0 when none
	 * matches.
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
	



	
	

	/**
	 * Files prizes into ranch.getPrizes_() by event id, then under 'claimed' (isclaimed 1) or
	 * 'notClaimed' (any other value), each keyed by the prize's object id. Reading stops at the
	 * first row whose prizeStoreId is null, keeping the prizes before it.
	 */
	public void getPrizes(Ranch ranch) {
		Cursor c = null;
		try {
			this.openDb();
			String query = "SELECT id,storeid,type,eventid,isclaimed,prizeType,prizeStoreId FROM tr_prizes";
			c = this.database.rawQuery(query, null);
			
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					if(c.isNull(6))
					{
						
						break;
					}
					RanchPrize obj = new RanchPrize();
					obj.setObjectId(c.getInt(0));
					obj.setStoreId(c.getInt(1));
					int type =c.getInt(2);
					obj.setType(StoreManager.sharedManager().getObjectAgainstIndex(type));
					
					obj.setEventId(c.getInt(3));
					int isClaimed = c.getInt(4);
					int prizeType = c.getInt(5);
					obj.setPrizeType(StoreManager.sharedManager().getKRanchPrizeOfType(prizeType));
					obj.setPrizeStoreId(c.getInt(6));

					

					HashMap<String, HashMap<String, RanchPrize>> dictPrize = (HashMap<String, HashMap<String, RanchPrize>>) ranch.getPrizes_()
							.get(Integer.toString(obj.getEventId()));

					if (dictPrize == null)
					{
						dictPrize = ranch.createDictInDict(ranch.getPrizes_(),Integer.toString(obj.getEventId()));
					}

					if (isClaimed == 1)
					{
						HashMap<String, RanchPrize> lDict = dictPrize.get("claimed");
						if (lDict == null)
						{
							lDict = new HashMap<String, RanchPrize>();
							dictPrize.put("claimed", lDict);
						}

						lDict.put(Integer.toString(obj.getObjectId()), obj);
					} else
					{
						HashMap<String, RanchPrize> lDict = dictPrize.get("notClaimed");

						if (lDict == null)
						{
							lDict = new HashMap<String, RanchPrize>();
							dictPrize.put("notClaimed", lDict);
						}
						lDict.put(Integer.toString(obj.getObjectId()), obj);
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if(debug){
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if(c!=null && !c.isClosed())
				c.close();
		}

	}

	
	/**
	 * Inserts an unclaimed prize. Values follow the column order storeid, type, isclaimed,
	 * eventid, prizeStoreId, prizeType, so ppid becomes the prize store id and tpe is concatenated
	 * through its toString.
	 */
	public int addPrize(int storeId, int type,int eventid,int ppid,Constants.kRanchPrizeOfType tpe){
		String query = "INSERT INTO tr_prizes(storeid,type,isclaimed,eventid,prizeStoreId, prizeType)" +
				" VALUES(" + 
				storeId + 
				"," + 
				type + 
				",0," + 
				eventid+	
				"," +
				ppid+
				","+
				tpe+
				")";
		
		int result=executeQuery(query);
		return result;
	}
	
	
	/**
	 * Sets isclaimed to the given status; getPrizes files only 1 as claimed.
	 */
	public int updatePrizeStatus(int objectId,int status){
		String query = "UPDATE tr_prizes SET isclaimed = " + status + " where id = "+objectId;
		int result=executeUpdateQuery(query);
		return result;
		
	}
	
	/**
	 * Maps the store id of each claimed prize with that prize store id to the prize's object id,
	 * both as text; returns null when the file cannot be opened.
	 */
	public HashMap<String,String> getClaimedPrizeOfStoreId(int prizeStoreId) {
		Cursor c = null;
		HashMap<String,String> claimedPrizes = new HashMap<String,String>();

		try {
			if(!this.openDb())
			{
				return null;
			}
			c = this.database.query("tr_prizes", new String[]{"id","storeid","prizeType","prizeStoreId"}, "isclaimed = ?  and prizeStoreId = ? ", new String[]{"1",prizeStoreId+""}, null, null, null);

			if(c!= null)
			{
				while(c.moveToNext()) {
				
						RanchPrize obj = new RanchPrize();
						obj.setObjectId(c.getInt(0));
						obj.setStoreId(c.getInt(1));
						obj.setPrizeType(Constants.kRanchPrizeOfType.getkRanchPrizeOfType(c.getInt(2)));
						obj.setPrizeStoreId(c.getInt(3));
						claimedPrizes.put(obj.getStoreId()+"", obj.getObjectId()+"");

				}
			}


		} catch (Exception e) {
			if(debug){
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {

			if(c!=null && !c.isClosed())
				c.close();

		}

		return claimedPrizes;

	}
	/**
	 * Sets creature id -1 on crops of the event, in tr_crop for the default land and in the tr_m_
	 * crop table otherwise.
	 */
	public int removeCreaturesFromCrops(boolean isDefaultLand,int eventId)
	{
		String query="";
		if(isDefaultLand)
			query = "UPDATE tr_crop SET creatureid=-1 WHERE eventId =" + eventId ;
		else
			query = "UPDATE "+M_TR_CROP_TABLE+" SET creatureid=-1 WHERE eventId =" + eventId ;
		int result=executeUpdateQuery(query);
		return result;
	}
	

	
	public void closeWallpaperDB()
	{
		Log.w("Path","closeWallpaperDB");
		// Closes only when currentDBPath equals this exact string; any other path leaves the
		// handle untouched.
		if (currentDBPath.equalsIgnoreCase("//data/data/com.teltabex.dreamranch/databases/tapranch.sqlite"))
		{
			this.closeDb();
			this.closeDBTemp();
		}
		
	}
	/**
	 * Copies the template file for the signed-in user unless the model is already populated; the
	 * cocos2d director is paused during the copy and resumed after it.
	 */
	public static synchronized void copyWallpaperDB()
	{
		// The flag is set before the copy is tried, so this runs at most once until destroyDb, even
		// when the copy is skipped because the model is already populated.
		if(!isDBCopied)
		{
			isDBCopied=true;
			Log.w("Path","copyWallpaperDB");
			if(!Util.modelPopulated)
			{
				String toDBPath = "//data/data/com.teltabex.dreamranch/databases/"+User.getSharedUser().getUserKey()+"/";
				CCDirector.sharedDirector().pause();
				Util.copyFile(toDBPath, "//data/data/com.teltabex.dreamranch/databases" ,"tapranch.sqlite");
				CCDirector.sharedDirector().resume();
			}
		}
	}
	
	public boolean isDBOpen()
	{
		return (database != null && database.isOpen()) ?true:false;
	}

	/**
	 * Rewrites the file through a temporary copy: the data goes to tapranch-temp.sqlite with
	 * header bytes 18 and 19 capped, the original is deleted, and changeName copies the temporary
	 * file back under the original name.
	 */
	private static void createdatabaseFile(String toDBPath,String fileName)
	{
		
		try 
		{
			String toDBPathNew=toDBPath;

			File src = new File(toDBPath+fileName);
			File dst = new File(toDBPathNew+"tapranch-temp.sqlite");

			if(dst.exists())
			{
				dst.delete();

			}else
			{
				dst.createNewFile();
			}

			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			int counter = 0;
			while ((len = in.read(buf)) > 0)
			{
				// Cap the file format version bytes of the SQLite header at 1 in the first block
				if (counter == 0)
				{
					// Only the first 1024-byte block holds the header, so only it is touched; e.g.
					// a stored 2 becomes 1, while 0 and 1 stay.
					if (buf[18] > 1)
						buf[18] = 1;
					if (buf[19] > 1)
						buf[19] = 1;
				}
				
				
				out.write(buf, 0, len);
				counter++;
			}
			in.close();
			out.close();
			src.delete();
			changeName(toDBPath, fileName);
			
		} catch (FileNotFoundException ex) 
		{
			Log.e(databaseInterface.getClass().getName(), ex);
			// A missing source file ends the process through System.exit.
			System.exit(0);
		} catch (IOException e) 
		{
			Log.e(databaseInterface.getClass().getName(), e);
		} 
	}

	/**
	 * Decides whether sharedInterface rewrites the header: the version string is split on dots and
	 * its second part compared with 7. E.g. '3.6.22' gives 6, so true; '3.7.11' gives 7, so false.
	 * Any parse failure, such as a string without a dot, keeps the default true.
	 */
	private static boolean shouldChangeDatabase()
	{
		boolean ret = true;
		try
		{
			String myStr = getDeviceSQLiteVersion();
			String[] sqliteVersion = Util.getSplitedStringwithDelimeter(myStr, "\\.");

			if (Integer.parseInt(sqliteVersion[1]) >= 7)
			{
				ret = false;
			}
		} catch (Exception e)
		{
			// Don't do anything
		}
		return ret;
	}
	
	/**
	 * Asks the SQLite library for its version through the helper's own database, which
	 * getWritableDatabase opens or creates by databaseName in the app's default database
	 * directory. It uses the singleton, so it must run after sharedInterface has assigned it. On
	 * failure it returns '0.0.0', which shouldChangeDatabase treats as a version below 7.
	 */
	public static String getDeviceSQLiteVersion() 
	{ 
		String sqliteVersion = "0.0.0";
		SQLiteDatabase tempDatabase=null;
		try
		{
			tempDatabase = databaseInterface.getWritableDatabase();
			Cursor cursor = tempDatabase.rawQuery("select sqlite_version() AS sqlite_version", null);
			sqliteVersion = "";
			while(cursor.moveToNext()){
				sqliteVersion += cursor.getString(0);
			}         
			cursor.close();
			SQLiteDatabase.releaseMemory();
			tempDatabase.close();
		}
		catch (Exception e)
		{
			SQLiteDatabase.releaseMemory();
			tempDatabase.close();
			sqliteVersion = "0.0.0";
		}
		return sqliteVersion; 
	}

	/**
	 * Copies tapranch-temp.sqlite over fileName in the same directory, recreating the target
	 * first; like createdatabaseFile it ends the process when a file cannot be found.
	 */
	private static void changeName(String toDBPath,String fileName)
	{
		File src;
		File dst;
		InputStream in;
		OutputStream out;
		try 
		{
			String toDBPathNew=toDBPath;
			
			src = new File(toDBPath+"tapranch-temp.sqlite");
			dst = new File(toDBPathNew+fileName);
			if(dst.exists())
			{
				dst.delete();
				dst.createNewFile();
			}else
			{
				dst.createNewFile();
			}

			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) 
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			
		} catch (FileNotFoundException ex) 
		{
			Log.e(databaseInterface.getClass().getName(), ex);
			System.exit(0);
		} catch (IOException e) 
		{
			Log.e(databaseInterface.getClass().getName(), e);
		} 

	}
	/**
	 * Output index write for extra lands only, addressing the tr_m_ builder table directly.
	 */
	public void setMultipleRanchBuilderOutput(int objectId, int index) {
		String query = "UPDATE "+ M_TR_BUILDER_TABLE +" SET currentoutput=" + index +" WHERE id="+objectId;
		executeUpdateQuery(query);
	}
	
	
	/**
	 * Loads clouds of one extra land. As in getRanchClouds each row goes under key 0, so at most
	 * one cloud is returned; null when the file cannot be opened.
	 */
	public HashMap<Integer, RanchCloud> getMultipleRanchClouds(int rid) {
		Cursor c = null;
		HashMap<Integer, RanchCloud> ranchClouds = null;

		try {
			if (!this.openDb()) {
				return null;
			}
			String query = "SELECT id,storeid,type,created,positionx,positiony,"
					+ "totaltime,rid FROM " + M_TR_CLOUD_TABLE + " WHERE rid=" + rid;

			c = this.database.rawQuery(query, null);
			ranchClouds = new HashMap<Integer, RanchCloud>(c.getCount());

			if (c.moveToFirst()) {
				do {
					RanchCloud obj = new RanchCloud();
					obj.setObjectId(c.getInt(0));
					obj.setStoreId(c.getInt(1));
					KRanchObjectType[] list = KRanchObjectType.values();
					obj.setType(list[c.getInt(2)]);
					obj.setCreated(c.getDouble(3));
					int x = c.getInt(4);
					int y = c.getInt(5);
					int totaltime = c.getInt(6);
					obj.setPosition(TRPoint.make(x, y));
					obj.initTotalTime(totaltime);
					ranchClouds.put(0, obj);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
			closeDb();
		}

		return ranchClouds;

	}
	
		/**
		 * Inserts a builder input for an extra land through ContentValues and returns its row id,
		 * or 0 after an exception.
		 */
		public int addMultipleRanchBuilderInput(int bid, int inputId, int barnId,int imageIndex) {
		long result = 0;
		String query = "INSERT INTO " + M_TR_BUILDERINPUT_TABLE
				+ " (bid,barnid,inputid,imageindex) VALUES(" + bid + "," + barnId + ","
				+ inputId + ","+ imageIndex+")";

		SQLiteDatabase tempDB = null;
		try {
			tempDB = this.openMyDb();
			ContentValues cv = new ContentValues();
			cv.put("bid", bid);
			cv.put("barnid", barnId);
			cv.put("inputid", inputId);
			cv.put("imageindex",imageIndex);
			result = tempDB.insert(M_TR_BUILDERINPUT_TABLE, null, cv);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			result = 0;
		} finally {
			this.closeDb();
		}
		return (int) result;
	}
	/**
	 * Deletes one tr_m_ builder input row by id; 1 when the statement ran, 0 on failure.
	 */
	public int removeMultipleRanchBuilderInput(int builderInputId) {
		SQLiteStatement pStmt = null;
		try {
			this.openMyDb();
			String sql = "DELETE FROM " + M_TR_BUILDERINPUT_TABLE + " WHERE id=?";
			pStmt = database.compileStatement(sql);
			int idx = 1;
			pStmt.bindLong(idx++, builderInputId);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			this.closeStatement(pStmt);
			this.closeDb();
		}
		return 1; 
	}
	
	
	/**
	 * Gets the Ranch object for the given ranch id.
	 * 
	 * @param rid
	 *            id of the ranch land.
	 * @return Ranch object, or null if it could not be loaded.
	 */
	public Ranch getRanchForRanchId(int rid) 
	{
		// Builds an extra land. The store land for rid gives the name, and tr_m_ranch is looked up
		// by that name, not by rid. Returns null when the store has no such land, the file cannot
		// be opened, no row matches, gridsize is null, or outside wallpaper mode a required
		// collection is null; an exception returns whatever was loaded so far.
		Cursor c = null;
		Ranch ranch = null;
		String name = null;
		try
		{	
			StoreRanchLand store_ranch = (StoreRanchLand)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, rid);
			if (store_ranch != null)
			{
				name = store_ranch.getName();
			}else
			{
				return null;
			}
			
			
			if(!this.openDb())
			{
				return null;
			}

			String query = "SELECT rid,lastvisited,totalrating,"
					+ "currentrating,name,automationpts,gridsize "
					+ "FROM "+ M_TR_RANCH_TABLE +" WHERE name = ?";
			c = this.database.rawQuery(query, new String[]{name});
			if (!c.moveToFirst()) {
				Log.w("path", "getRanch no Record");
				return null;
			}
			// A null gridsize marks the row as unusable and yields null.
			if(c.isNull(6))
			{
				return null;
			}
			ranch = new Ranch();
			ranch.setRid(c.getInt(0));
			ranch.setLastVisited(c.getDouble(1));
			ranch.setTotalRating(c.getInt(2));
			ranch.setCurrentRating(c.getInt(3));
			ranch.setRanchName(c.getString(4));
			int automationPts =(int)c.getInt(5);
			ranch.initAutomationPts(automationPts);
			ranch.setGridSize(c.getInt(6));
			// Crops, builders, decorations, buildings, trees, fertilizers and clouds go through
			// the ForRanch routers, which pick the tr_m_ tables because rid is not 1; seeders are
			// read from the tr_m_ table directly.
			ranch.setRanchCrops(getRanchCropsForRanch(-1, ranch));
			this.setRanchBuildersForRanch(ranch);
			this.getAllInventoryBuilders(ranch);
			ranch.setRanchseederDecorations(this.getMultipleRanchSeederDecorations(ranch));
			ranch.setRanchDecorations(getRanchDecorationsForRanch(ranch));
			this.getAllInventoryItems(ranch);
			this.getAllTreeInventoryItems(ranch);
			ranch.setRanchBuildings(getRanchBuildingsForRanch(ranch));
			this.getAllInventoryBuildingItems(ranch);
			ranch.setRanchTrees(getRanchTreesForRanch(ranch));
			ranch.setRanchFertilizers(getRanchFertilizersForRanch(ranch));
			ranch.setRanchClouds(getRanchCloudsForRanch(ranch));
			// Magic hands, event plots, events and prizes come from shared tables, the same data
			// the default land loads.
			ranch.setRanchMagicHands(getRanchMagicHandsForRanch(ranch));
			ranch.setRanchEventPlots_(getRanchEventPlots());
			ranch.setRanchEvents_(getRanchEvents(ranch));
			this.getPrizes(ranch);
			if (dbType != 1)
			{
				QuestManager.getQuestManager().setRanchQuests(getRanchQuests(ranch));
			}
			
			
			// Same validity rule as getRanchObject, with the seeder map also required.
			if (!Util.isWallpaper && (ranch.getRanchCrops() == null
					|| ranch.getRanchseederDecorations() == null
					|| ranch.getRanchDecorations() == null
					|| ranch.getRanchBuildings() == null
					|| ranch.getRanchFertilizers() == null
					|| ranch.getRanchTrees() == null
					|| QuestManager.getQuestManager().getRanchQuests() == null && dbType != 1)) 
			{

				Log.w("path", "InvalidDb");
				return null;
			}
		} catch (Exception e)
		{
			Log.w("path", " Excveption getRanch");
			if (debug)
			{
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		return ranch;
	}




	
	
	
	/**
	 * Routes crop loading: land 1 reads tr_crop, other lands the tr_m_ crop table filtered by rid.
	 */
	private HashMap<Integer,RanchCrop> getRanchCropsForRanch(int greenhouseid, Ranch ranch) {
		
		HashMap<Integer,RanchCrop> ranchCropHash = null;
		if(ranch.getRid() == 1)
		  ranchCropHash =	getRanchCrops(greenhouseid);
		else
		  ranchCropHash =	getMultipleRanchCrops( greenhouseid,  ranch.getRid());
		
		return ranchCropHash ;
	}
	
	/**
	 * Loads crops of an extra land with the given greenhouse id, including quest status, event and
	 * creature ids. The map is returned even after a failure, empty or partial, never null.
	 */
	private HashMap<Integer,RanchCrop> getMultipleRanchCrops(int greenhouseid, int rid) {
		
		HashMap<Integer,RanchCrop> regularCreatureList = new HashMap<Integer, RanchCrop>();
		
		Cursor cursor = null;
		
		try{
		  if(this.openDb()){
			  cursor = database.query(M_TR_CROP_TABLE,
					  new String[]{ "cid","storeid","type","created","positionx"
						  ,"positiony","seedtime", "ispolinated", "isplowed"
						  ,"greenhouseid","rid"
						  ,"queststatus","eventid","creatureid"   }, 
						  "greenhouseid = ? and rid "+" "+ " = ? ", new String[]{""+ greenhouseid, "" + rid}, null, null, null);
			  
			  if (cursor.moveToFirst()) {
			        do {
			            int storeId = cursor.getInt(1);
						
			        	int cid = cursor.getInt(0);
			            RanchCrop ranchCrop = new RanchCrop();
						ranchCrop.setObjectId(cid);
						ranchCrop.setStoreId(storeId);
						
						KRanchObjectType[] list = KRanchObjectType.values();
						ranchCrop.setType(list[cursor.getInt(2)]);
						
						ranchCrop.setCreated(cursor.getDouble(3));
						
						int positionx = cursor.getInt(4);
						int positiony = cursor.getInt(5);
						ranchCrop.setPosition(TRPoint.make(positionx,positiony));
						ranchCrop.setSeedTime(cursor.getDouble(6));
						boolean polinated = false;
						if(cursor.getInt(7) == 1)
							polinated = true;
						else
							polinated = false;
						ranchCrop.initIsPolinated(polinated);
						
						ranchCrop.setPlowed(cursor.getInt(8) == 1);
						ranchCrop.setGreenhouseId(cursor.getInt(9));
						ranchCrop.setRanchId(cursor.getInt(10));
						
						Constants.TRCropQuestStatus[] objects = Constants.TRCropQuestStatus.values();
						// Quest status comes from the enum ordinal, so an out-of-range value
						// throws and ends the loop; crops read before it stay in the map.
						ranchCrop.setCropQuestStatus(objects[cursor.getInt(11)]);
						ranchCrop.setEventId(cursor.getInt(12));
						ranchCrop.setCreatureId(cursor.getInt(13));
						regularCreatureList.put(ranchCrop.getObjectId(),ranchCrop);
			        } while (cursor.moveToNext());
			    } 
			
		  }
		}
		 catch (Exception e) {
				if(debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(),e);
				}
			}
		 finally {
			if (cursor != null && !cursor.isClosed()) {
				  cursor.close();
			}
		}
		return regularCreatureList;
	
	}

	void setRanchBuildersForRanch(Ranch ranch) {
		
		if(ranch.getRid() == 1)
		setRanchBuilders(ranch);
		else setRanchBuildersForMultipleRanch(ranch);
	}

	/**
	 * Loads placed builders of an extra land (matching rid, inventory 0). Unlike setRanchBuilders
	 * it skips unknown store items before creating the builder, and tags inputs, outputs and
	 * processors with the land id. Outside wallpaper mode processDBInputs runs on each builder
	 * after the whole cursor is read.
	 */
	private void setRanchBuildersForMultipleRanch(Ranch ranch) {
		HashMap<Integer,RanchBuilder> ranchAnimals = new HashMap<Integer, RanchBuilder>(10);
		HashMap<Integer,RanchBuilder> ranchMakers = new HashMap<Integer, RanchBuilder>(10);
		Cursor cursor = null;
		
		try{
			openDb();
			ranch.setRanchAnimals(ranchAnimals);
			ranch.setRanchMakers(ranchMakers);
			
			cursor = database.query(M_TR_BUILDER_TABLE, new String[]{"id","storeid","type","created"
		    ,"positionx","positiony","currentoutput","automationenabled","rid"}, "rid =" + ranch.getRid() + " and " +"inventory=0", null, null, null, null);
			
			ArrayList<RanchBuilder> ranchBuilders = new ArrayList<RanchBuilder>(cursor.getCount());
			if (cursor.moveToFirst()) {
		        do {
		        	int type = cursor.getInt(2);
		        	int storeId = cursor.getInt(1);
		        	
		        	KRanchObjectType ranchType = StoreManager.sharedManager().getObjectAgainstIndex(type);
		        	// Skip builders the store does not know about
		        	if (!Util.isWallpaper  &&  StoreManager.sharedManager().getVirtualItem(ranchType, storeId) == null) {
		        		// continue inside a do-while jumps to the moveToNext condition, so the
		        		// loop goes on with the next row.
		        		continue;
					} 
		        	RanchBuilder ranchBuilder = new RanchBuilder();
		        	ranchBuilders.add(ranchBuilder);
		        	ranchBuilder.setObjectId(cursor.getInt(0));
					
					ranchBuilder.setStoreId(storeId);
					
					
					ranchBuilder.setType(ranchType);
					ranchBuilder.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					ranchBuilder.setPosition(TRPoint.tr_trp(positionx,positiony));
					int currentoutput = cursor.getInt(6);
					
					boolean automationEnabled = cursor.getInt(7) == 1;
					ranchBuilder.initOutputIndex(currentoutput);
					ranchBuilder.initAutomationEnabled(automationEnabled);
					ranchBuilder.setRanchId(cursor.getInt(8));
					if (!Util.isWallpaper) {
						if (ranchType == KRanchObjectType.kRanchObjectAnimal) {
							if (ranchBuilder.getStoreBuilder()!= null) {
								ranchAnimals.put(ranchBuilder.getObjectId(), ranchBuilder);
							}
						} else if (ranchType == KRanchObjectType.kRanchObjectMaker) {
							if (ranchBuilder.getStoreBuilder()!= null) {
								ranchMakers.put(ranchBuilder.getObjectId(), ranchBuilder);
							}
						}
						ranchBuilder.initBuilderInputs();
					} else {
						if (ranchType == KRanchObjectType.kRanchObjectAnimal) {
							ranchAnimals.put(ranchBuilder.getObjectId(), ranchBuilder);
						} else if (ranchType == KRanchObjectType.kRanchObjectMaker) {
							ranchMakers.put(ranchBuilder.getObjectId(), ranchBuilder);
						}
					}
					

					if (dbType != 1 && !Util.isWallpaper) {
						Cursor mycursor = null;
						try{
							 openDb();
							String[]  selectionArgs = new String[]{""+ranchBuilder.getObjectId()};
							String selection = "bid=?";
							mycursor = database.query(M_TR_BUILDERINPUT_TABLE, new String[]{"id","bid","barnid","inputid","imageindex" }, selection, selectionArgs, null, null, null);
							
							 if (mycursor.moveToFirst()) {
							        do {
							           
							        	int inputDBId =	mycursor.getInt(0);
							        	int inputBid =	mycursor.getInt(1);
							        	int inputBarnid =	mycursor.getInt(2);
							        	int inputBarnIdinputId =	mycursor.getInt(3);
							        	int inputImageIndex =	mycursor.getInt(4);
							        	
							        	BuilderInput input = new BuilderInput();
							        	input.setDbId(inputDBId);
							        	input.setBuilderId(inputBid);
							        	input.setInputBoxId(inputBarnIdinputId);
							        	input.setImageIndex(inputImageIndex);
							        	input.setRanchId(ranch.getRid());
										
										if (inputBarnid == -1) {
											input.setBarnItem(BarnItem.dummyItem());
										} else {
											BarnItem item = StoreManager.sharedManager().getBarnItem(inputBarnid);
											input.setBarnItem(item);
										}

							        	ranchBuilder.addBuilderInput(input);
							        } while (mycursor.moveToNext());
							 }
						}
						catch (Exception e) {
							if (debug) {
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						}
						finally {
						if (mycursor != null && !mycursor.isClosed()) {
							  mycursor.close();
						}
						}

						Cursor outputsCursor = null;
						try{
							openDb();
							String[]  selectionArgs = new String[]{""+ranchBuilder.getObjectId()};
							String selection = "bid=?";
							outputsCursor = database.query(M_TR_BUILDEROUTPUT_TABLE, new String[]{"id","bid","barnid","imageindex" }, selection, selectionArgs, null, null, null);
							
							 if (outputsCursor.moveToFirst()) {
							        do {
						
							        	int inputDBId =	outputsCursor.getInt(0);
							        	int inputBid =	outputsCursor.getInt(1);
							        	int inputBarnid =	outputsCursor.getInt(2);
							        	int inputImageIndex =	outputsCursor.getInt(3);
							        	
							        	BuilderOutput output = new BuilderOutput();
							        	output.setDbId(inputDBId);
							        	output.setBuilderId(inputBid);
							        	output.setImageIndex(inputImageIndex);
							        	output.setRanchId(ranch.getRid());
										
										BarnItem item = StoreManager.sharedManager().getBarnItem(inputBarnid);
										output.setBarnItem(item);
										
							        	ranchBuilder.addBuilderOutput(output);
							        } while (outputsCursor.moveToNext());
							    } 
						}
						catch (Exception e) {
							if (debug){ 	
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						}
						finally {
							if (outputsCursor != null && !outputsCursor.isClosed()) {
								  outputsCursor.close();
							}
						}

						Cursor processorCursor = null;
						try{
							openDb();
					   
							String[]  selectionArgs = new String[]{""+ranchBuilder.getObjectId()};
							String selection = "bid=?";
							processorCursor = database.query(M_TR_BUILDERPROCESSOR_TABLE, new String[]{"id","bid","barnid","starttime",
									"creationtime" }, selection, selectionArgs, null, null, null);
							// Only the first processor row of a builder is used
							 if (processorCursor.moveToFirst()) {
									   	int inputDBId =	processorCursor.getInt(0);
							        	int inputBid =	processorCursor.getInt(1);
							        	int inputBarnid =	processorCursor.getInt(2);
							        	// starttime and creationtime are read with getInt, so
							        	// fractional parts are dropped, e.g. 12.5 becomes 12.0.
							        	double startTime =	processorCursor.getInt(3);
											
							        	double creationTime =	processorCursor.getInt(4);
								        	
							        	BuilderProcessor builderProcessor = new BuilderProcessor();
							        	builderProcessor.setDbId(inputDBId);
							        	builderProcessor.setBuilderId(inputBid);
							        	builderProcessor.setStartTime(startTime);
							        	builderProcessor.setCreationTime((int)creationTime);

										
										BarnItem barnItem  = StoreManager.sharedManager().getBarnItem(inputBarnid);
										builderProcessor.setBarnItem(barnItem);
										builderProcessor.setRanchId(ranch.getRid());
										ranchBuilder.processor = builderProcessor;
							    } 
						}
						catch (Exception e) {
							if (debug){ 	
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						}
						finally {
							if (processorCursor != null && !processorCursor.isClosed()) {
								  processorCursor.close();
							}
						}
					}
					
					
				
		        } while (cursor.moveToNext());
		        
		        
		        for (Iterator iter =ranchBuilders.iterator(); iter.hasNext();) {
					RanchBuilder ranchBuilder = (RanchBuilder) iter.next();
					if (!Util.isWallpaper) {
						ranchBuilder.processDBInputs();
					}

				}
		        
			}
			
		}
		 catch (Exception e) {
			 e.printStackTrace();
			 if(debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(),e);
				}
			}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				  cursor.close();
			}
		}
	
	}
	
	/**
	 * Routes decoration loading by land: 1 uses tr_decoration, others the tr_m_ decoration table.
	 */
	private HashMap<Integer,RanchDecoration> getRanchDecorationsForRanch(Ranch ranch){
		HashMap<Integer,RanchDecoration> ranchDecorationList = null;
		
		if(ranch.getRid() == 1)
			ranchDecorationList = getRanchDecorations(ranch);
		else
			 ranchDecorationList = getMultipleRanchDecorations(ranch);
			
		return ranchDecorationList;
		
	}

	public int addMultipleRanchDecoration(RanchDecoration decoration) {
		return	addMultipleRanchDecorationInventory(decoration, 0);
		
	}
	/**
	 * Inserts a decoration of an extra land with its inventory value, received-gift flag as 1 or
	 * 0, and land id; returns the row id, or 0 after an exception.
	 */
	public int addMultipleRanchDecorationInventory(RanchDecoration decoration, int inventory) {
		
		int x = decoration.getPosition().x;
		int y = decoration.getPosition().y;
		long decorationRowId = 0;
		try {
				SQLiteDatabase db = this.openMyDb();
			
				ContentValues values = new ContentValues();
				values.put("storeid", decoration.getStoreId());
				values.put("type", decoration.getType().toString());
				values.put("created", decoration.getCreated());
				values.put("positionx", x);
				values.put("positiony", y);
				values.put("inventory", inventory);
				values.put("recievedgift", decoration.isRecievedGift() ? 1 : 0);
				values.put("rid", decoration.getRanchId());
			 
				decorationRowId = db.insert(M_TR_DECORATION_TABLE, null, values);
			}
			catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(),e);
			}
			finally {
				
				this.closeDb();
			}
			return (int)decorationRowId;
			
	}
	
	
	





    /**
     * Loads placed decorations of one extra land (matching rid, inventory 0); as for the default
     * land, only those with a store decoration and not of the simple inventory type are kept, with
     * their inventory type set to none.
     */
    private HashMap<Integer, RanchDecoration> getMultipleRanchDecorations(Ranch ranch) {
        HashMap<Integer, RanchDecoration> decorations = null;
        Cursor cursor = null;
        try {
            openDb();
            String selectQuery = "SELECT did,storeid,type,created,positionx,positiony,inventory,recievedgift,rid FROM "
                    + " " + M_TR_DECORATION_TABLE + " "
                    + " WHERE rid=" + ranch.getRid()
                    + " " + "AND inventory = 0";
            cursor = database.rawQuery(selectQuery, null);
            decorations = new HashMap<Integer, RanchDecoration>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    RanchDecoration ranchDecoration = new RanchDecoration();
                    ranchDecoration.setObjectId(cursor.
                            getInt(0));
                    ranchDecoration.setStoreId(cursor.
                            getInt(1));
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    ranchDecoration.setType(objectTypeList[cursor.
                            getInt(2)]);
                    ranchDecoration.setCreated(cursor.
                            getDouble(3));
                    int positionx = cursor.
                            getInt(4);
                    int positiony = cursor.
                            getInt(5);
                    ranchDecoration.setPosition(TRPoint.make(positionx,
                            positiony));

                    ranchDecoration.setInventoryType((int)cursor.
                            getInt(6));

                    ranchDecoration.setRecievedGift(cursor.getInt(7)==1);

                    ranchDecoration.setRanchId(cursor.getInt(8));
                    if (ranchDecoration.getStoreDecoration()!=null && (byte)ranchDecoration.getInventoryType() != TRInventoryType.trInventoryTypeSimple.value())
                    {
                        ranchDecoration.setInventoryType(TRInventoryType.trInventoryTypeNone.value());
                        decorations.put(ranchDecoration.getObjectId(), ranchDecoration);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
        }
        finally {
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}

        }
        return decorations;

    }

    public int deleteMultipleRanchDecoration(int objectId)
    {
        String query = "DELETE FROM "+M_TR_DECORATION_TABLE+" WHERE did="+objectId;
        return executeUpdateQuery(query);
    }

    public int deleteMultipleRanchTree(int objectId)
    {
        String query = "DELETE FROM "+M_TR_TREE_TABLE+" WHERE tid="+objectId;
        return executeUpdateQuery(query);
    }

    /**
     * Inserts a building of an extra land. For greenhouse types its crops are then inserted into
     * the tr_m_ crop table with the new building id and the greenhouse's land id, and their object
     * ids replaced. Returns 0 after an exception.
     */
    public int addMultipleRanchBuildingInventory(RanchBuilding building, int inventory) {
        int lastInsertID = 0;

        try {
            int x = building.getPosition().x;
            int y = building.getPosition().y;
            SQLiteDatabase MyDB = this.openMyDb();
            ContentValues cVals = new ContentValues();

            cVals.put("storeid", building.getStoreId());
            cVals.put("type", building.getType().toString());
            cVals.put("created", building.getCreated());
            cVals.put("positionx", x);
            cVals.put("positiony", y);
            cVals.put("inventory", inventory);
            cVals.put("recievedgift", building.isRecievedGift()?1:0);
            cVals.put("rid", building.getRanchId());
            lastInsertID = (int)MyDB.insert(M_TR_BUILDING_TABLE, null, cVals);

            if (building instanceof RanchGreenhouse) {
                RanchGreenhouse ghouse = (RanchGreenhouse)building;
                for ( RanchCrop rc : ghouse.getCrops().values()) {
                    rc.setGreenhouseId(lastInsertID);
                    rc.setRanchId(ghouse.getRanchId());
                    rc.setObjectId(addMultipleRanchCrop(rc));
                }
            }
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally {
            this.closeDb();
        }
        return lastInsertID;
    }

    public int addMultipleRanchBuilder(RanchBuilder builder) {
        return addMultipleRanchBuilderInventory(builder, 0); //By default always add to ranch
    }

    private HashMap<Integer, RanchBuilding> getRanchBuildingsForRanch(Ranch ranch) {
        if ( ranch.getRid() == 1 )
        return getRanchBuildings(ranch);

        return getMultipleRanchBuildings(ranch);
    }

    /**
     * Loads every building of one extra land and filters inventory in code: simple inventory rows
     * are left out and rows whose store item is unknown are skipped. Greenhouse-like types get
     * their crops loaded first, by building id and land.
     */
    private HashMap<Integer, RanchBuilding> getMultipleRanchBuildings(Ranch ranch) {

        HashMap<Integer, RanchBuilding> myBuildings = null;
        Cursor cursor = null;
        try {
            openDb();
            String selectQuery = "SELECT id,storeid,type,created,positionx,positiony,inventory,recievedgift,rid"
                    + " FROM " + M_TR_BUILDING_TABLE + " WHERE rid=" + ranch.getRid();
            cursor = database.rawQuery(selectQuery, null);
            myBuildings = new HashMap<Integer, RanchBuilding>(cursor.getCount());

            if (cursor.moveToFirst()) {
                // Errors while reading rows keep the buildings read so far
                try {
                do {
                    int objType = cursor.getInt(2);
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    KRanchObjectType type = objectTypeList[objType];

                    int objectId = cursor.getInt(0);
                    RanchBuilding ranchBuilding;
                    if (type == KRanchObjectType.kRanchObjectGreenhouse
                            || type == KRanchObjectType.kRanchObjectGarden
                            || type == KRanchObjectType.kRanchObjectEventPlot
                            || type == KRanchObjectType.kRanchObjectFloralGreenhouse) {
                        ranchBuilding = new RanchGreenhouse();
                        ((RanchGreenhouse) ranchBuilding).setCrops(getMultipleRanchCrops(objectId, ranch.getRid()));

                        for (RanchCrop crop : ((RanchGreenhouse) ranchBuilding).getCrops().values()) {
                            crop.setGreenhouseRef((RanchGreenhouse) ranchBuilding);
                        }
                    } else {
                        ranchBuilding = new RanchBuilding();
                    }

                    int storeId = (int) cursor.getInt(1);
                    if(StoreManager.sharedManager().getVirtualItem(type, storeId) != null){
	                    ranchBuilding.setObjectId(objectId);
	                    ranchBuilding.setStoreId(storeId);
	                    ranchBuilding.setType(type);

	                    ranchBuilding.setCreated(cursor.getDouble(3));

	                    int positionx = cursor.getInt(4);
	                    int positiony = cursor.getInt(5);
	                    ranchBuilding.setPosition(TRPoint.make(positionx, positiony));

	                    int i = cursor.getInt(6);
	                    ranchBuilding.setInventoryType(i);

	                    ranchBuilding.setRecievedGift(cursor.getInt(7) == 1);

	                    ranchBuilding.setRanchId(cursor.getInt(8));

	                    if (ranchBuilding.getInventoryType() != TRInventoryType.trInventoryTypeSimple.value()) {
	                        myBuildings.put(objectId, ranchBuilding);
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
        }
        finally {
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}
        }

        return myBuildings;
    }

    public int deleteMultipleRanchBuilding(int objectId)
    {
        String query = "DELETE FROM "+M_TR_BUILDING_TABLE+" WHERE id="+objectId;
        return executeUpdateQuery(query);
    }

    /**
     * Inserts a fertilizer of an extra land and returns its row id, or 0 after an exception;
     * closeDBTemp then closes the shared handle.
     */
    public int addMultipleRanchFertilizer(RanchFertilizer fertilizer)
    {
        int x = fertilizer.getPosition().x;
        int y = fertilizer.getPosition().y;
        long lastInsertID = 0;

        try {
	        SQLiteDatabase MyDB = this.openMyDb();
	        ContentValues cVals = new ContentValues();
	
	        cVals.put("storeid", fertilizer.getStoreId());
	        cVals.put("type", fertilizer.getType().toString());
	        cVals.put("created", fertilizer.getCreated());
	        cVals.put("positionx", x);
	        cVals.put("positiony", y);
	        cVals.put("usesleft", fertilizer.getUsesLeft());
	        cVals.put("rid", fertilizer.getRanchId());
	        lastInsertID = MyDB.insert(M_TR_FERTILIZER_TABLE, null, cVals);
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally {
        	this.closeDb();
        	this.closeDBTemp();
        }
        return (int)lastInsertID;
    }

    private HashMap<Integer, RanchFertilizer> getRanchFertilizersForRanch(Ranch ranch) {
        if ( ranch.getRid() == 1 )
        	return getRanchFertilizers();
             		
        	return getMultipleRanchFertilizers(ranch.getRid());
	  }

    /**
     * Loads fertilizers of one extra land by rid, dropping those without a store fertilizer.
     */
    private HashMap<Integer, RanchFertilizer> getMultipleRanchFertilizers(int rid) {
        HashMap<Integer, RanchFertilizer> dict = null;
        Cursor cursor = null;
        try {
            openDb();
            cursor = database.query(M_TR_FERTILIZER_TABLE, new String[]{"id","storeid", "type", "created", "positionx", "positiony", "usesleft","rid"}, "rid  = ? ", new String[]{rid+""}, null, null, null);
            dict = new HashMap<Integer, RanchFertilizer>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    RanchFertilizer ranchFertilizer = new RanchFertilizer();
                    ranchFertilizer.setObjectId(cursor.
                            getInt(0));
                    ranchFertilizer.setStoreId(cursor.
                            getInt(1));
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    ranchFertilizer.setType(objectTypeList[cursor.
                            getInt(2)]);
                    ranchFertilizer.setCreated(cursor.
                            getDouble(3));
                    int positionx = cursor.
                            getInt(4);
                    int positiony = cursor.
                            getInt(5);
                    ranchFertilizer.setPosition(TRPoint.make(positionx,
                            positiony));

                    int usesLeft = cursor.
                            getInt(6);
                    ranchFertilizer.initUsesLeft(usesLeft);
                    ranchFertilizer.setRanchId(cursor.getInt(7));
                    if(ranchFertilizer.getStoreFertilizer() != null){
                    	dict.put(ranchFertilizer.getObjectId(), ranchFertilizer);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
        }
        finally {
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}
        }
        return dict;
    }
    
    /**
     * Unlike addRanchCrop this also writes land id, quest status, event id and creature id;
     * returns the row id, or 0 after an exception, and closes the shared handle through
     * closeDBTemp.
     */
    public int addMultipleRanchCrop(RanchCrop crop)
    {
        int x = crop.getPosition().x;
        int y = crop.getPosition().y;
        long lastInsertID = 0;

        try {
	        SQLiteDatabase MyDB = this.openMyDb();
	        ContentValues cVals = new ContentValues();
	
	        cVals.put("storeid", crop.getStoreId());
	        cVals.put("type", crop.getType().toString());
	        cVals.put("created", crop.getCreated());
	        cVals.put("positionx", x);
	        cVals.put("positiony", y);
	        cVals.put("seedtime", crop.getSeedTime());
	        cVals.put("ispolinated", crop.isPolinated());
	        cVals.put("isplowed", crop.isPlowed());
	
	        cVals.put("greenhouseid", crop.getGreenhouseId());
	        cVals.put("rid", crop.getRanchId());
	        cVals.put("queststatus", crop.getCropQuestStatus().value());
	        cVals.put("eventid", crop.getEventId());
	        cVals.put("creatureid", crop.getCreatureId());
	        lastInsertID = MyDB.insert(M_TR_CROP_TABLE, null, cVals);
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally {
        	this.closeDb();
        	this.closeDBTemp();
        }
        return (int)lastInsertID;
    }

    /**
     * Inserts a tree of an extra land with its quest status value and growth; inventory takes the
     * default 0, so the tree loads as placed.
     */
    public int addMultipleRanchTree(RanchTree tree) {
        int x = tree.getPosition().x;
        int y = tree.getPosition().y;
        long lastInsertID = 0;

        try {
            String insertQuery = "INSERT INTO "+M_TR_TREE_TABLE
                    +" (storeid,type,created,positionx,positiony,lastharvesttime,rid,queststatus,growth) "
                    +"VALUES("
                    +tree.getStoreId()+","
                    +tree.type+","
                    +tree.getCreated()+","
                    +x+","
                    +y+","
                    +tree.getLastHarvestTime()+","
                    +tree.getRanchId()+","
                    +tree.getCropQuestStatus()+","
                    +tree.getTreeGrowth()+")";
            SQLiteDatabase MyDB = this.openMyDb();
	        ContentValues cVals = new ContentValues();
	
	        cVals.put("storeid", tree.getStoreId());
	        cVals.put("type", tree.getType().toString());
	        cVals.put("created", tree.getCreated());
	        cVals.put("positionx", x);
	        cVals.put("positiony", y);
	        cVals.put("lastharvesttime", tree.getLastHarvestTime());
	        cVals.put("rid", tree.getRanchId());
	        cVals.put("queststatus", tree.getCropQuestStatus().value());
	        cVals.put("growth", tree.getTreeGrowth());
	        lastInsertID = MyDB.insert(M_TR_TREE_TABLE, null, cVals);
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally
        {
        	this.closeDb();
        }
        return (int)lastInsertID;
    }
       
    private HashMap<Integer, RanchTree> getRanchTreesForRanch(Ranch ranch) {
        if ( ranch.getRid() == 1 )
        return getRanchTrees();

        return getMultipleRanchTrees(ranch.getRid());
    }

    /**
     * Loads placed trees of one extra land. Any exception, such as an out-of-range type or quest
     * status ordinal, returns null, which getRanchForRanchId treats as an invalid database.
     */
    private HashMap<Integer, RanchTree> getMultipleRanchTrees(int rid) {
        HashMap<Integer, RanchTree> dict = new HashMap<Integer, RanchTree>();
        Cursor cursor = null;
        try {
            openDb();
            String selectQuery = "SELECT tid,storeid,type,created,positionx,positiony,lastharvesttime,rid,queststatus,inventory, growth"
                    + " FROM "+M_TR_TREE_TABLE + " WHERE rid="+rid + " AND inventory = 0";
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    RanchTree ranchTree = new RanchTree();
                    ranchTree.setObjectId(cursor.
                            getInt(0));
                    ranchTree.setStoreId(cursor.
                            getInt(1));
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    ranchTree.setType(objectTypeList[cursor.
                            getInt(2)]);
                    ranchTree.setCreated(cursor.
                            getDouble(3));
                    int positionx = cursor.
                            getInt(4);
                    int positiony = cursor.
                            getInt(5);
                    ranchTree.setPosition(TRPoint.make(positionx,
                            positiony));
                    ranchTree.setLastHarvestTime(cursor.
                            getDouble(6));
                    ranchTree.setRanchId(cursor.getInt(7));
                    Constants.TRCropQuestStatus[] trCropQuestStatusList = Constants.TRCropQuestStatus.values();
                    ranchTree.setCropQuestStatus(trCropQuestStatusList[(int)cursor.getInt(8)]);
                    ranchTree.setInventoryType(cursor.getInt(9));
                    ranchTree.setTreeGrowth(cursor.
                            getDouble(10));

                    if (ranchTree.getStoreTree() != null || Util.isWallpaper) {
                        dict.put(ranchTree.getObjectId(), ranchTree);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
            return null;
        }
        finally
        {
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}
        }
        return dict;
    }

    private HashMap<Integer, RanchCloud> getRanchCloudsForRanch(Ranch ranch) {
        if ( ranch.getRid() == 1 )
        return getRanchClouds();

        return getMultipleRanchClouds(ranch
                .getRid());
    }

    /**
     * Ignores the land: magic hands are read from the single tr_magichand table.
     */
    private HashMap<Integer, RanchMagicHand> getRanchMagicHandsForRanch(Ranch ranch) {
        return getRanchMagicHands();
    }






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
		// insert's row id is returned as is, so a rejected insert gives -1 while an exception
		// gives 0.
		try {
			SQLiteDatabase database = openMyDb();
			ContentValues cv = new ContentValues();
			cv.put("bid", _bid);
			cv.put("barnid", _barnid);
			cv.put("imageindex", _imageindex);

			long result = database.insert(M_TR_BUILDEROUTPUT_TABLE, null, cv);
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
		// Inserts a cloud of an extra land with its land id; returns the row id, or 0 after an
		// exception.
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
			// The shared handle is closed and reopened first, so the insert runs on a fresh
			// connection to the current path.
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
				cv.put("gridsize", 60);
				cv.put("created", created);

				// rid is the primary key and receives the store id, so adding the same land twice
				// makes insert return -1.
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

		// Updates the created time of an extra land by its rid, which is the land's store id.
		String query;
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
		// Inserts a builder of an extra land with its output index, automation flag, land id and
		// inventory value; returns the row id, or 0 after an exception.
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
		return addMultipleRanchBuildingInventory(ranchBuilding, 0);
	}

	/**
	 * Automation points of an extra land, kept in tr_m_ranch; the default land's points live in
	 * tr_user.
	 */
	public int updateRanchAutomationPoints(int pointsValue, int ranchId) {
		SQLiteStatement pStmt = null;
		try {
			this.openMyDb();
			pStmt = database
					.compileStatement("UPDATE "
							+ M_TR_RANCH_TABLE
							+ " SET automationpts=? WHERE rid=?");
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
		return 1;
	}

	/**
	 * Returns the rid of the last land row with that name, or -1 when none matches.
	 */
	public int getRanchIdByName(String ranchName) {
		Cursor cursor = null;
		int ranchid = -1;
		try {
			this.openDb();

			String query = "SELECT rid FROM " + M_TR_RANCH_TABLE
					+ " WHERE name = ?";

			cursor = this.database.rawQuery(query, new String[] { ranchName });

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
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ranchid;
	}

	/**
	 * Maps each extra land's name to its created time as integer text; getInt drops the fraction,
	 * e.g. 1500.9 becomes '1500'. Returns null after an exception.
	 */
	private HashMap<String, String> getAllRanchesInfo() {
		HashMap<String, String> list = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			this.openDb();

			String query = "SELECT name,created FROM " + M_TR_RANCH_TABLE;

			cursor = this.database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(0);
					String date = cursor.getInt(1) + "";
					list.put(name, date);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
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
		query = "DELETE FROM tr_builder WHERE id=" + id;

		return executeUpdateQuery(query);
	}

	/**
	 * Deletes only the builder row; its input, output and processor rows stay, whereas
	 * deleteBuilder removes those too.
	 */
	public int deleteMultipleRanchBuilder(int id) {

		String query;
		query = "DELETE FROM " + M_TR_BUILDER_TABLE + " WHERE id=" + id;

		return executeUpdateQuery(query);
	}

	/**
	 * Deletes one tr_m_ builder output row; 1 when the statement ran, 0 on failure.
	 */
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
	 * Collects stored decorations from both the default land's table and the tr_m_ table into one
	 * ranch inventory.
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
		getInventoryTrees(ranch);
		getMultipleInventoryTrees(ranch);
	}

	/**
	 * Loads stored trees of the default land (inventory 1) into the ranch's inventory dictionary,
	 * keyed by the tree type and then store id, raising the inventory count per tree. Each tree is
	 * given inventory type 1 before the check, so trees are filed only if trInventoryTypeSimple
	 * has the value 1.
	 */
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
						KRanchObjectType type = types[objType];
						ranchTree.setType(type);
						// created is read with getInt here, so a fractional part is dropped.
						ranchTree.setCreated(cursor.getInt(3));
						int positionx = cursor.getInt(4);
						int positiony = cursor.getInt(5);
						ranchTree.setPosition(TRPoint.make(positionx,
								positiony));
						ranchTree.setLastHarvestTime(cursor.getDouble(6));
						Constants.TRCropQuestStatus[] trCropQuestStatusList = Constants.TRCropQuestStatus
								.values();
						ranchTree.setCropQuestStatus(trCropQuestStatusList[cursor
								.getInt(7)]);
						ranchTree.setTreeGrowth(cursor.getDouble(8));
						
						ranchTree.setRanchId(1);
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
	 * Same as getInventoryTrees for the tr_m_ tree table, keeping each tree's land id.
	 */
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
						ranchDecoration.setInventoryType(cursor.getInt(6));
						
						ranchDecoration.setRanchId(1);

						// Only rows of the simple inventory type are filed, under the decoration
						// type and then the store id as text, each raising the ranch's inventory
						// count; nothing is filed for a neighbour's file.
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


// Loads ranch inventory items, builders and buildings from the database into a Ranch, and runs
// queries that delete, update and read seeder decorations and limited time sales.




	public void getMultipleInventoryItems(Ranch ranch) {
		// Stored decorations of all extra lands (inventory 1 or 2, any rid) go into the same
		// inventory dictionary as the default land's, each keeping its own land id.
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
						KRanchObjectType type = KRanchObjectType.values()[cursor.getInt(2)];
						ranchDecoration.setType(type);
						ranchDecoration.setCreated(cursor.getInt(3));
						ranchDecoration.setPosition(TRPoint.make(cursor.getInt(4), cursor.getInt(5)));
						ranchDecoration.setInventoryType(cursor.getInt(6));
						ranchDecoration.setRanchId(cursor.getInt(8));

						if (ranchDecoration.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value() && dbType != 1) {
							HashMap<String, List<RanchObject>> inventoryDec = ranch.getRanchInventory().get("" + KRanchObjectType.kRanchObjectDecoration);

							if (inventoryDec == null)
								inventoryDec = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectDecoration);

							List<RanchObject> inventoryDecoration = inventoryDec.get(ranchDecoration.getStoreId() + "");

							if (inventoryDecoration == null) {
								inventoryDecoration = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryDec, ranchDecoration.getStoreId());
							}

							inventoryDecoration.add(ranchDecoration);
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
	 * Collects stored builders of both the default land and the extra lands into the ranch
	 * inventory.
	 */
	public void getAllInventoryBuilders(Ranch ranch) {
		getInventoryBuilders(ranch);
		getMultipleInventoryBuilders(ranch);
	}

	/**
	 * Stored builders are filed under their own type, so animals and makers land in separate
	 * sub-dictionaries, then by store id; each raises the inventory count.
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
						ranchBuilder.setInventoryType(cursor.getInt(8));
						ranchBuilder.setRanchId(1);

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
	 * tr_m_ counterpart of getInventoryBuilders; builders keep the land id from their row.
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
	 * Stored buildings of the default land are filed under the building type and store id when the
	 * store knows the item; plot-like types are skipped before any lookup.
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
	 * tr_m_ counterpart of getInventoryBuildings, keeping each building's land id.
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
	 * Deletes a seeder from tr_seederDecoration for land 1 or from the tr_m_ table otherwise.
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
	 * For extra lands rid is rewritten along with the inventory value, as in the other inventory
	 * setters.
	 */
	public void setSeederDecorationInventoryValueForObject(int objectId, int value, int rid) {
		String query;

		if (rid == 1)
			query = "UPDATE tr_seederDecoration SET inventory=" + value + " WHERE did=" + objectId;
		else
			query = "UPDATE " + M_TR_SEEDER_DECORATION_TABLE + " SET inventory=" + value + ", rid=" + rid + " WHERE did=" + objectId;

		executeUpdateQuery(query);
	}

	public int deleteMultipleRanchSeederDecoration(int objectId) {
		String query;
		query = "DELETE FROM " + M_TR_SEEDER_DECORATION_TABLE + " WHERE did=" + objectId;
		return executeUpdateQuery(query);
	}

	public int deleteRanchSeederDecoration(int objectId) {
		String query;
		query = "DELETE FROM tr_seederDecoration WHERE did=" + objectId;
		return executeUpdateQuery(query);
	}

	/**
	 * Routes seeder loading by land; getRanchObject and getRanchForRanchId call the two loaders
	 * directly.
	 */
	private HashMap<Integer, RanchSeederDecoration> getRanchSeederDecorationsForRanch(Ranch ranch) {
		if (ranch.getRid() == 1)
			return getRanchSeederDecorations(ranch);
		else
			return getMultipleRanchSeederDecorations(ranch);
	}

	/**
	 * Returns the stored end time for the item whose sale ends at or after saleEnd, from the first
	 * matching row, or 0 when none matches.
	 */
	public long getLimitedTimeSale(int id,long saleEnd) {
		long enddate = 0;
		Cursor cursor = null;
		long time = GameState.sharedState().getServerTime();

		try {
			SQLiteDatabase tempDB = openMyDb();

			String query;
			query = "SELECT endTime FROM tr_limted_time_sale_table02 WHERE itemid =" + id + " AND saleEndTime >=" + saleEnd;

			cursor = tempDB.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				enddate = cursor.getInt(0);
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
			closeDb();

		}

		return enddate;
	}

	/**
	 * Records an item's end time under the sale's end time. saleEndTime is the primary key, so a
	 * second row with the same sale end is rejected by insert with -1, a result this method does
	 * not check.
	 */
	public void addLimitedTimeSale(int id, long enddate, long saleEndTime) {
		try {
			SQLiteDatabase myDB = openMyDb();

			ContentValues cv = new ContentValues();
			cv.put("itemid", id);
			cv.put("endTime", enddate);
			cv.put("saleEndTime", saleEndTime);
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
