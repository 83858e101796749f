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

public class DatabaseInterface extends SQLiteOpenHelper {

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
	public String IATS_SKU = "sku";
	public String IATS_STATUS = "status";
	public String IATS_TOKEN = "tokens";
	public String IATS_ORDER_ID = "order_id";

	public String TABLE_CONNECT_LOG = "Connect_Log";
	public String SERIAL_NO = "sr_number";
	public String REQUEST_RECIEVED_TIME = "request_recieved_time";
	public String RESPONSE_SENT_TIME = "response_sent_time";
	public String DEVICE_RECEIVED_TIME = "device_received_time";
	public String DEVICE_SENT_TIME = "device_sent_time";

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

	private int exceptionThreshhold = 50;

	/**
	 * These ids index into statements, so each must stay below TOTAL_PREPARED_STATEMENTS (20). The
	 * highest used is 19.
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

	private static final int TOTAL_PREPARED_STATEMENTS = 20;

	private SQLiteStatement statements[] = new SQLiteStatement[TOTAL_PREPARED_STATEMENTS];

	private static final String databaseName = "tapranch.sqlite";

	/**
	 * Static, so a path set through one instance applies to every instance.
	 */
	private static String currentDBPath = "//data/data/com.teltabex.dreamranch/databases/";
	private static String currentDBPathStatic = "";

	private static boolean isDBCopied = false;


	private static int DATABASE_VERSION = 1;
	public static boolean isNeighbour = false;
	private SQLiteDatabase databaseRef;

	private boolean dbOpened = false;

	private int databaseVersion;

	private static DatabaseInterface databaseInterface = null;
	private SQLiteDatabase database = null;
	private boolean debug = true;

	private boolean isWallpaperDB = false;

	private int dbType;

	private int fileIOCount = 0;

	private int threshhold = 50;

	private long recordcount = 1L;

	private DatabaseInterface() {
		super(CCDirector.sharedDirector().getActivity(), databaseName, null,
				DATABASE_VERSION);
		setDefaultDBPath();

		Log.i("Creating new Db Connection of ", ""
				+ CCDirector.sharedDirector().getActivity()
						.getLocalClassName());
	}
	private DatabaseInterface(Context context) {
		super(context, databaseName, null, DATABASE_VERSION);
		setDefaultDBPath();
	}
	/**
	 * IF NOT EXISTS makes these statements safe to repeat on every call. They run only against the
	 * default database (dbType 0).
	 */
	private void perFormLowConnectivityTableQueries() {
		if (dbType == 0) {
			try {
				openDb();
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
				// Failures are logged only while debug is true and are otherwise swallowed.
				if(this.debug){
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}finally{
				closeDb();
			}
		}

	}
	/**
	 * Lazily builds the single shared instance; later calls return it unchanged even if the user
	 * key or wallpaper mode has changed, until destroyDb or destoryCurrentDBObject clears it.
	 */
	public static DatabaseInterface sharedInterface() {
		if (databaseInterface == null) {
			/* change the path to the new directory. */
			changeFile("//data/data/com.teltabex.dreamranch/databases/"
					+ User.getSharedUser().getUserKey() + "/", databaseName);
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
	 * Clearing the shared reference makes the next sharedInterface call rebuild the path from the
	 * current user key.
	 */
	public void destroyDb() {
		closeDb();
		closeDBTemp();
		databaseInterface = null;

		Log.i("Destroyingg DB", "Destroying");

	}
	/**
	 * Drops the shared reference without closing any connection.
	 */
	public static void destoryCurrentDBObject() {
		databaseInterface = null;

	}
	/**
	 * Reports only whether the shared instance exists, not whether the database file does.
	 */
	public static boolean isDBExists() {
		boolean dbExists = false;
		if (databaseInterface != null)
			dbExists = true;
		return dbExists;
	}
	/**
	 * The path is used as a directory prefix and must end with a separator. dbType 1 marks it as a
	 * neighbour database for openDb, openMyDb and closeDBTemp.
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
	 * Called from both constructors after field initialisation, so database is still null there
	 * and the close step is skipped. Resets dbType to 0.
	 */
	public void setDefaultDBPath() {
		if ((database != null) && database.isOpen()) {
			closeDb();
			closeDBTemp();
		}
		// isNeighbour is static, so it selects the neighbour directory for every instance.
		if (!isNeighbour) {
			if (Util.isWallpaper) {
				currentDBPath = "//data/data/com.teltabex.dreamranch/databases/";
				File wallpaperDB = new File(currentDBPath + databaseName);
				// The asset is copied only when the file is missing, so an existing wallpaper
				// database is never overwritten.
				if(!wallpaperDB.exists()){
					Util.copyAssetToSDRAM(databaseName, currentDBPath
							+ databaseName, WallpaperDirector.appCtx, currentDBPath);
				}

			} else {
				// Each user gets a subdirectory named by the user key, e.g.
				// databases/<key>/tapranch.sqlite.
				currentDBPath = "//data/data/com.teltabex.dreamranch/databases/"
						+ User.getSharedUser().getUserKey() + "/";
			}
		} else {
			currentDBPath = "//data/data/com.teltabex.dreamranch/neighbour/";
		}
		dbType = 0;
	}

	protected boolean openDb() {

		if ((database != null) && database.isOpen()) {
			return true;
		}
		database = null;
		// A handle is taken from databaseRef only for the default database and only while it is
		// still open.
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

			// OPEN_READWRITE without CREATE_IF_NECESSARY means the file must already exist at
			// currentDBPath + databaseName, otherwise SQLiteDatabase throws. currentDBPath must
			// therefore end with a path separator.
			database = SQLiteDatabase.openDatabase(currentDBPath + databaseName,
					null, SQLiteDatabase.OPEN_READWRITE);

			if (database != null)
				dbOpened = true;
		}
		return dbOpened;

	}

	/**
	 * For a neighbour path (dbType 1) this returns databaseRef as it stands without opening
	 * anything, so the result may be null or closed.
	 */
	protected SQLiteDatabase openMyDb() {
		if (dbType == 1)
			return databaseRef;
		if (openDb())
			return database;
		return null;
	}
	/**
	 * Does nothing and always reports success, so finally blocks that call it leave the connection
	 * open.
	 */
	public boolean closeDb() {
		return true;
	}

	/**
	 * This is the method that actually closes the connection, because closeDb only returns true.
	 * For the default database the closed handle is left in databaseRef.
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
	 * Both transaction hooks are empty, so calling them has no effect on the database.
	 */
	public void beginTransaction() {
	}
	public void endTransaction() {
	}
}
