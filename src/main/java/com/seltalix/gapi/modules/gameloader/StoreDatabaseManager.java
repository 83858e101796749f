/*
 * Reads a local SQLite store database into a StoreModel tree made of the active store row, its
 * active categories and each category's active items. Categories and items are kept only when the
 * configured game version is at least their minimum version and their visibility is "all", or "qa"
 * for a response object whose isQAuser() is true. fetchStoreModelHierarchy opens the shared
 * handle. The nested category and item fetches run on that same open handle, and the outer call's
 * finally block closes it once they are done.
 */
package com.seltalix.gapi.modules.gameloader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.GapiModelFactory;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreItemModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;

public class StoreDatabaseManager {

	/** The database full name. */
	private String databaseFullName = null;

	/**
	 * The only assignment in this class sets it to false, when the store table has no active row.
	 */
	public static boolean isVisible=true;
	/** The db handle. */
	private SQLiteDatabase dbHandle;
	
	/** Handle for the GapiModelFactory */
	private GapiModelFactory factory = GapiCoreEngine.getInstance().getGapiModelFactory();

	/** The database location. */
	private static String DATABASE_LOCATION = "";

	/**
	 * Initialize the path of database file
	 * 
	 * @param dbName
	 *            filename of the database
	 */
	public StoreDatabaseManager(String dbName) {
		try {
			// Taking the store directory from the Gapi configuration, falling
			// back to the default store directory when no configuration is set.
			if (GapiCoreEngine.getInstance().getConfiguration() != null)
				DATABASE_LOCATION = GapiCoreEngine.getInstance()
						.getConfiguration().getLocalStorePath();
			else
				DATABASE_LOCATION = "data/data/com.example.gameapp/stores/";

			// Preparing database path. The full name of database should have
			// the extension too.
			// Eg: gameStore.db
			StringBuilder databasePathBuff = new StringBuilder(
					DATABASE_LOCATION);
			// dbName is appended with no separator, so the location must end with one, e.g.
			// "stores/" + "gameStore.db" gives "stores/gameStore.db".
			databasePathBuff.append(dbName);

			// setting the databaseFullName, which will be opened and closed.
			databaseFullName = databasePathBuff.toString();
		} catch (SQLiteException ex) {
			Log.e(StoreDatabaseManager.class.getName(), ex);
		}

	}

	/**
	 * Opens the database, if the database is not open
	 * 
	 * @return true, if database is opened otherwise false.
	 */
	private boolean openDatabase() {
		boolean isOpened = false;
		try {
			// A handle is created when none is held or the held one has been closed. An open handle
			// kept from an earlier call is reused as is, and its isOpen() decides the result.
			if (dbHandle == null || !dbHandle.isOpen())
				dbHandle = SQLiteDatabase.openDatabase(databaseFullName, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			isOpened = dbHandle.isOpen();
		} catch (SQLiteException ex) {
			// On failure the held handle is left as it was and false is returned, so callers skip
			// their queries.
			Log.e(StoreDatabaseManager.class.getName(), ex);
		}
		return isOpened;
	}

	/**
	 * Closes the database, if open.
	 */
	private void closeDatabase() {
		// releaseMemory asks SQLite to free memory it does not need before the handle is closed.
		if (dbHandle != null && dbHandle.isOpen()) {
			SQLiteDatabase.releaseMemory();
			dbHandle.close();

		}
	}

	public StoreModel fetchStoreModelHierarchy() {
		Cursor cursor = null;
		StoreModel storeModel = null;
		try {
			// If the database cannot be opened, nothing is queried and null is returned.
			if (openDatabase()) {

				cursor = dbHandle
						.rawQuery("select * from store where is_active = 1",
								null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						storeModel = factory.createStoreModel(cursor);
						Log.i("debug",storeModel.getName());
						// This runs while the handle is still open, so the openDatabase call
						// inside fetchStoreCategoryModel reuses it instead of opening a second
						// one.
						storeModel.categoryList = fetchStoreCategoryModel(storeModel);
						storeModel.categoryList.trimToSize();

					} else {
						// With no active store row, storeModel stays null and the static flag
						// records that the store is hidden.
						isVisible = false;
					}
				}
			}
		} catch (SQLiteException sqlex) {
			Log.e(StoreDatabaseManager.class.getName(), sqlex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();

			}
			// This runs after the cursor is closed, on success and after a logged SQLiteException
			// alike, so the handle shared with the nested fetches is released once.
			closeDatabase();
		}
		return storeModel;
	}

	/**
	 * Returns null when the database cannot be opened, otherwise a list that may be empty.
	 */
	protected ArrayList<StoreCategoryModel> fetchStoreCategoryModel(
			StoreModel storeModel) {
		ArrayList<StoreCategoryModel> storeCategoryList = null;
		Cursor cursor = null;

		if (openDatabase()) {

			try {
				cursor = dbHandle
						.rawQuery(
								"select * from category where is_active = 1 ",
								null);
				// The capacity is the row count plus one. A null cursor throws here, and the
				// NullPointerException handler leaves the list null.
				storeCategoryList = new ArrayList<StoreCategoryModel>(cursor
			.getCount() + 1);
				
				StoreCategoryModel storeCategoryModel;
				if (cursor != null && cursor.getCount() > 0
						&& cursor.moveToFirst()) {
					do {
						storeCategoryModel = factory
								.createStoreCategoryModel(cursor);
						storeCategoryModel.store = storeModel;
						// Items are loaded with lazyLoad false before the visibility check, so
						// every category row gets its item query run, even one that is dropped
						// afterwards.
						storeCategoryModel.items = fetchStoreItemModel(
								storeCategoryModel,false);
						storeCategoryModel.items.trimToSize();
						GapiCoreEngine gapiEngine = GapiCoreEngine.getInstance();
						float versionNum = gapiEngine.getConfiguration().getGameVersion();
						// Example with version_min 2.0: at game version 2.5 a "qa" category is
						// added only for a QA user, and an "all" category for everyone. At 1.5
						// both are skipped, and so is any other visibleTo value.
						if(storeCategoryModel.getVisibleTo().equalsIgnoreCase("qa") && versionNum >= storeCategoryModel.getVersion_min())
		                {
		                	   ConnectResponse obj = GapiCoreEngine.getInstance().getResponseObject();
		                	   if(obj!=null && obj.isQAuser())
		                	   {
		                	   storeCategoryList.add(storeCategoryModel);
		                	   }
		                	
		                }
		                else if(storeCategoryModel.visibleTo.equalsIgnoreCase("all") && versionNum >= storeCategoryModel.getVersion_min())
		                 {
		                      storeCategoryList.add(storeCategoryModel);
		                  }
					} while (cursor.moveToNext());
				}
			} catch (SQLiteException ex) {
				Log.e(StoreDatabaseManager.class.getName(), ex);
			} catch (NullPointerException npex) {
				// A null configuration, visibleTo or items list ends the loop here, and the
				// categories added before that row are returned.
				Log.e(StoreDatabaseManager.class.getName(), npex);
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

		}
		return storeCategoryList;
	}

	/**
	 * Always returns a list, which may be empty, and never closes the handle, so the caller keeps
	 * ownership of it.
	 */
	protected ArrayList<IStoreItemModel> fetchStoreItemModel(
			StoreCategoryModel categoryModel,boolean lazyLoad) {
		
		ArrayList<IStoreItemModel> storeItemList = new ArrayList<IStoreItemModel>(
				5);
		Cursor cursor = null;
		String query = "SELECT * FROM store_item WHERE is_active = 1 and cat_visible_id = ?";
				
		String[] param = { Short.toString(categoryModel.getVisible_id()) };
		
		try {
			// The handle is opened only when none was ever created. A handle closed by an earlier
			// call is passed on to rawQuery as it is.
			if (dbHandle == null)
				openDatabase();
			  cursor =  dbHandle.rawQuery(query, param);
			  
			  // This placeholder is replaced by the factory result for each row.
			  IStoreItemModel storeItemModel =  new StoreItemModel();
			  if(cursor != null && cursor.getCount() > 0){
				  if(!cursor.moveToFirst()){
					
					  return storeItemList;
				  }
				  do{
					  
					storeItemModel = factory.createStoreItemModel(cursor,lazyLoad);
					storeItemModel.setCategory(categoryModel);
					storeItemModel.setStoreVisibleId(categoryModel.getStore().getVisible_id());
			
					GapiCoreEngine gapiEngine = GapiCoreEngine.getInstance();
					float versionNum = gapiEngine.getConfiguration().getGameVersion();
					// The same version and visibility filter as for categories is applied to each
					// item row.
					if(storeItemModel.getVisibleTo().equalsIgnoreCase("qa") && versionNum >= storeItemModel.getVersion_min())
					{
						ConnectResponse obj = gapiEngine.getResponseObject();
						if(obj!=null && obj.isQAuser())
							{
							storeItemList.add(storeItemModel);
						}
						}
					else if(storeItemModel.getVisibleTo().equalsIgnoreCase("all") && versionNum >= storeItemModel.getVersion_min())
		                 {
						storeItemList.add(storeItemModel);
		                  }
				  } while(cursor.moveToNext());
			  }
			
		} catch (SQLiteException sqlex) {
			Log.e(StoreDatabaseManager.class.getName(), sqlex);
		} catch(NullPointerException npex) {
			Log.e(StoreDatabaseManager.class.getName(), npex);
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();

			}
		}
		return storeItemList;
	}
	

	/**
	 * Looks up one item by category and id with no is_active filter, and opens and closes the
	 * handle itself. It returns null if the open fails, an empty StoreItemModel if no row matches,
	 * and a filled one otherwise.
	 */
	public IStoreItemModel fetchStoreItemModel(
			StoreCategoryModel categoryModel,short itemId) {
		
		IStoreItemModel storeItemModel = null;
		Cursor cursor = null;
		String query = "SELECT * FROM store_item WHERE cat_visible_id = ? and id = ?";
				
		String[] param = { Short.toString(categoryModel.getVisible_id()),Short.toString(itemId) };
		
		try {
			
			if(openDatabase()){
				
			  cursor =  dbHandle.rawQuery(query, param);
			  
			  storeItemModel =  new StoreItemModel();
			  if(cursor != null && cursor.getCount() > 0){
				  if(!cursor.moveToFirst()){
					
					  return storeItemModel;
				  }
					  
				  storeItemModel = factory.createStoreItemModel(cursor,false);
				  storeItemModel.setCategory(categoryModel);
				  storeItemModel.setStoreVisibleId(categoryModel.getStore().getVisible_id());
			  }
			}
		} catch (SQLiteException sqlex) {
			Log.e(StoreDatabaseManager.class.getName(), sqlex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();

			}
			closeDatabase();
		}
		return storeItemModel;
	}
	
}
