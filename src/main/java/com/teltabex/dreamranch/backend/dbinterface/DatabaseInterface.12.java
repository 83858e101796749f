package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

/**
 * SQLite helper for ranch data. Most readers open the shared database field themselves and leave
 * it open, while the multiple-ranch helpers close it in their finally blocks.
 */
public class DatabaseInterface extends SQLiteOpenHelper
{
	private int dbType;

	public String M_TR_RANCH_TABLE = "tr_m_ranch";
	public String M_TR_CROP_TABLE  = "tr_m_crop";
	public String M_TR_BUILDERINPUT_TABLE = "tr_m_builderinput";
	public String M_TR_BUILDER_TABLE = "tr_m_builder";
	public String M_TR_CLOUD_TABLE = "tr_m_cloud";
	
	// Used for logging
	private boolean debug = true;
	
	private SQLiteDatabase database = null;

	public void getPrizes(Ranch ranch) {
		Cursor c = null;
		try {
			this.openDb();
			String query = "SELECT id,storeid,type,eventid,isclaimed,prizeType,prizeStoreId FROM tr_prizes";
			c = this.database.rawQuery(query, null);
			
			// Rows are grouped as prizes_[eventId]["claimed" or "notClaimed"][id], with every key
			// as a string.
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					// A null prizeStoreId stops the whole scan, so the rows after it are not
					// loaded.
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

					// Only the value 1 counts as claimed. Every other value is filed under
					// "notClaimed".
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
	 * New prizes always start with isclaimed set to 0.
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
	
	
	public int updatePrizeStatus(int objectId,int status){
		String query = "UPDATE tr_prizes SET isclaimed = " + status + " where id = "+objectId;
		int result=executeUpdateQuery(query);
		return result;
		
	}
	
	/**
	 * Maps storeId to prize id, both as strings. If two claimed prizes share a storeId, the last
	 * row read wins. Returns null when the database cannot be opened and an empty map when the
	 * query fails.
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
	public int removeCreaturesFromCrops(boolean isDefaultLand,int eventId)
	{
		String query="";
		// The default land uses tr_crop, and every other land uses the M_TR_CROP_TABLE table.
		if(isDefaultLand)
			query = "UPDATE tr_crop SET creatureid=-1 WHERE eventId =" + eventId ;
		else
			query = "UPDATE "+M_TR_CROP_TABLE+" SET creatureid=-1 WHERE eventId =" + eventId ;
		int result=executeUpdateQuery(query);
		return result;
	}
	
	// initial copying of Database.
	private static String currentDBPath = "//data/data/com.teltabex.dreamranch/databases/";

	private static DatabaseInterface databaseInterface = null;
	private static boolean isDBCopied=false;
	
	public void closeWallpaperDB()
	{
		Log.w("Path","closeWallpaperDB");
		if (currentDBPath.equalsIgnoreCase("//data/data/com.teltabex.dreamranch/databases/tapranch.sqlite"))
		{
			this.closeDb();
			this.closeDBTemp();
		}
		
	}
	public static synchronized void copyWallpaperDB()
	{
		// The flag is set before the copy is tried, so this runs at most once per process, even
		// when the copy is skipped because the model is already populated.
		if(!isDBCopied)
		{
			isDBCopied=true;
			Log.w("Path","copyWallpaperDB");
			if(!Util.modelPopulated)
			{
				String toDBPath = "//data/data/com.teltabex.dreamranch/databases/"+User.getSharedUser().getUserKey()+"/";
				// The director is paused so the game loop does not run while the database file is
				// being copied.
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
			// The loop copies the file in 1024-byte blocks, and only the first block (counter 0)
			// is patched. That block holds bytes 18 and 19 of the header, so the version cap runs
			// exactly once.
			while ((len = in.read(buf)) > 0)
			{
				// Cap the file format version bytes of the SQLite header at 1 in the first block
				if (counter == 0)
				{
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
			// The order matters: the patched copy is written to tapranch-temp.sqlite, the source
			// is deleted, and changeName copies the temp file back under the original name.
			src.delete();
			changeName(toDBPath, fileName);
			
		} catch (FileNotFoundException ex) 
		{
			// A missing source or destination file ends the whole process. Other I/O errors are
			// only logged and leave the copy partly done.
			Log.e(databaseInterface.getClass().getName(), ex);
			System.exit(0);
		} catch (IOException e) 
		{
			Log.e(databaseInterface.getClass().getName(), e);
		} 
	}

	/**
	 * The answer is true unless the device's SQLite minor version is 7 or higher. For example,
	 * "3.7.11" splits into 3, 7 and 11 and gives false, while "3.6.22" gives true. A parse
	 * failure, or the "0.0.0" fallback, also gives true.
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
	 * The version is read from sqlite_version() through a connection opened only for this call.
	 * Any failure returns "0.0.0".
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
	public void setMultipleRanchBuilderOutput(int objectId, int index) {
		String query = "UPDATE "+ M_TR_BUILDER_TABLE +" SET currentoutput=" + index +" WHERE id="+objectId;
		executeUpdateQuery(query);
	}
	
	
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
			// The capacity is only a size hint. The map's contents depend on the keys put below.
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
					// Every row is stored under key 0, so the map holds at most one cloud: the
					// last row read.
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
			// insert returns the new row id, or -1 if the insert fails. An exception gives 0. The
			// long is narrowed to int.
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
		// Returns 1 even when no row matched the id. Only an exception gives 0.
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
		Cursor c = null;
		Ranch ranch = null;
		String name = null;
		try
		{	
			// The row is matched by the store item's name, not by rid, so an unknown rid returns
			// null before the database is opened.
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
			// A null gridsize means the row is not treated as a usable ranch.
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
			ranch.setRanchMagicHands(getRanchMagicHandsForRanch(ranch));
			ranch.setRanchEventPlots_(getRanchEventPlots());
			ranch.setRanchEvents_(getRanchEvents(ranch));
			this.getPrizes(ranch);
			// Quests are loaded only when dbType is not 1.
			if (dbType != 1)
			{
				QuestManager.getQuestManager().setRanchQuests(getRanchQuests(ranch));
			}
			
			
			// Because && binds tighter than ||, the quest check applies only when dbType is not 1.
			// Wallpaper mode skips the whole validity check.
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
			// An exception thrown after the Ranch is created still returns it, partly filled.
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
}
