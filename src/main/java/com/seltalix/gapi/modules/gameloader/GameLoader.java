/*
 * Drives the startup load. startConnect sends a request through a ConnectHandler, and the
 * response's store versions are compared with those saved in the "GapiStore" preferences. Only
 * newer stores, or every store for a QA user, are downloaded by a StoreLoader. After that, the
 * game-state callback starts a background task that saves the new versions and parses the local
 * store databases into position-sorted StoreModel lists, which go once to the IGameLoaderCallback.
 * onDestroy cancels work in progress and destory drops the static state.
 */
package com.seltalix.gapi.modules.gameloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.GapiStringCache;
import com.seltalix.gapi.modules.gameloader.connectmodel.StoreVersionModel;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.storemodel.IStoreModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.TapFriendsSignIn;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class GameLoader {
	
	private static GameLoader instance =null;
	/**
	 * Static, so getResponseObject can reach the latest response without the instance; each
	 * startConnect replaces it, and onDestroy and destory clear it.
	 */
	private static ConnectHandler connectHandler = null;
	public static boolean paypalInitCalled = false;
	private GameLoader()
	{
		
	}
	/**
	 * Receives the final result and is set to null after success, so one instance delivers at most
	 * one onSuccess.
	 */
	private IGameLoaderCallback gameDelegate=  null;
	private GameLoader(IGameLoaderCallback callback)
	{
		gameDelegate = callback;
	}
	/**
	 * Orders models ascending by getPosition: positions 3, 1, 2 sort to 1, 2, 3. Equal positions
	 * compare as 0, and Collections.sort is stable, so their relative order is kept.
	 */
	private class PositionComparator implements Comparator<IStoreModel> 
	{
		public int compare (IStoreModel first, IStoreModel second)
		{
			return (first.getPosition() > second.getPosition()) ? 1 : ((first.getPosition() < second.getPosition()) ? -1 : 0);
		}
	}
	/**
	 * Creates the instance on the first call only. Later calls return it and ignore their
	 * callback, so a new callback takes effect only after destory.
	 */
	public static GameLoader getInstance(IGameLoaderCallback callback)
	{
		if(instance == null)
		{
			instance = new GameLoader(callback);
		}
		return instance;
	}
	/**
	 * Returns null before any startConnect, or after onDestroy or destory has cleared the handler.
	 */
	public static ConnectResponse getResponseObject()
	{
		ConnectResponse ro = null;
		if (connectHandler != null)
		{
			ro = connectHandler.getResponseObject();
		}
		return ro;
	}
	private StoreLoader loader = null;
	/**
	 * Kept in a field so onDestroy can cancel parsing that is still running.
	 */
	private AsyncTask<Void, Void, ArrayList<StoreModel>> dbParsingTask = null;
	/**
	 * First step after the connect response. If no store needs fetching, downloading is skipped
	 * and the store-success path runs directly.
	 */
	private IConnectHandlerCallback connectDelegate =new IConnectHandlerCallback()
	{

		@Override
		public void onSuccess(ConnectResponse responseObject)
		{
			HashMap<String, String> storeHashmap = getUpdatedStoresHashMap(responseObject);
			if(storeHashmap.size()>0)
			{
				loader = new StoreLoader(storeDelegate, storeHashmap);
				loader.loadStores();
			}
			else
			{
				storeDelegate.onSuccess();
			}
			
			
		}
		
        @Override
		public void onCancel() {
	
			gameDelegate.onCancel();
			
		}
		@Override
		public void onFailure(byte errorType)
		{
			if(gameDelegate!=null)
			{
				gameDelegate.onFailure(errorType);
			}
		}
	};
	/**
	 * Bridges store downloads to the game-state step. Only the overall outcome matters here, so
	 * per-request errors, start and progress events are ignored.
	 */
	private IStoreLoaderCallBack storeDelegate = new IStoreLoaderCallBack() {
		
		@Override
		public void onSuccess()
		{
			 // Continues with the shared user's udid and an empty user key.
			 gameStateCallBack.onSuccess(User.getSharedUser().getUdid(), "");
		}
		
		@Override
		public void onFailure(ArrayList< WebRequest > failedRequest)
		{
			 // Any set of failed downloads is reported to the game delegate as error type 7.
			 gameDelegate.onFailure((byte) 7);
			
		}
		
		@Override
		public void onError(WebRequest webRequest, byte errorType) 
		{
			
		}
		@Override
		public void downloadProgress(int downloadedPercentage)
		{
			
		}
		@Override
		public void downloadStarted()
		{
			
		}
	};
	/**
	 * The success path parses the databases off the UI thread. The failure path can fall back to a
	 * bundled database when sign-in was skipped.
	 */
	IGetGameStateCallback gameStateCallBack= new IGetGameStateCallback() 
	{
		
		@Override
		public void onSuccess(String udid, String userKey) 
		{
			
			dbParsingTask = new AsyncTask<Void, Void, ArrayList<StoreModel>>() {
				
				@Override
				protected ArrayList<StoreModel> doInBackground(Void ... arg0) 
				{
					// Versions are saved only here, after downloads succeeded. A store whose
					// download failed keeps its old saved version and is fetched again on the next
					// connect.
					commitStoreVersionsToPrefrences(getResponseObject());
					return getPopulatedStoreModelList();
				}
				
				@Override
				protected void onPostExecute(ArrayList<StoreModel> result) 
				{
					
					// AsyncTask runs onPostExecute on the UI thread, so the delegate receives the
					// list there.
					gameDelegate.onSuccess(result);
					gameDelegate = null;
				}
			};
			dbParsingTask.execute();
		}
		
		@Override
		public void onFailure(byte errorType) 
		{
			if(TapFriendsSignIn.isSkip)
			{
				// Clears the flag so this fallback runs only once per skip.
				TapFriendsSignIn.isSkip = false;
				// Fall back to the bundled database shipped in the assets
				String outFileName = "/data/data/com.teltabex.dreamranch/databases/tapranch.sqlite";
				File f = new File("/data/data/com.teltabex.dreamranch/databases/");
				if(!f.exists()){
					f.mkdir();
				}
				try{
					File tempFile = new File(outFileName);
					// The asset is copied only when no database file exists yet, so a database
					// already on disk is kept.
					if(!tempFile.exists())
					{
						 AssetManager assetManager =GameContext.sharedGameContext().getAssetManager();
						InputStream myInput = assetManager.open("tapranch.sqlite");
						OutputStream myOutput = new FileOutputStream(outFileName);
						 
					    
				    	byte[] buffer = new byte[1024];
				    	int length;
				    	// read returns -1 at end of stream, so the loop copies 1024-byte chunks
				    	// until the asset is exhausted.
				    	while ((length = myInput.read(buffer)) > 0) {
				    		myOutput.write(buffer, 0, length);
				    	}
				    	myOutput.flush();
					    myOutput.close();
					    myInput.close();
					}
					 // Proceeds as if game state had loaded, with an empty udid and key.
					 gameStateCallBack.onSuccess("", "");

					
				}
				catch(IOException e)
				{
				   gameDelegate.onFailure(errorType);
				   e.printStackTrace();	
				}
			}
			else
		      gameDelegate.onFailure(errorType);
		}
	};
	
	/**
	 * Maps store name to download URL for each store that must be fetched. A saved version
	 * defaults to -1 when never stored, so a new store at version 1.0 is fetched. A saved 2.0
	 * against a current 2.0 is skipped unless the response marks a QA user, who always gets every
	 * store.
	 */
	private HashMap<String, String> getUpdatedStoresHashMap(ConnectResponse responseObject)
	{
		 HashMap<String, String> updatedStoreVersionHashmap = new HashMap<String, String>();
		String storeVersionKeys[] = responseObject.getStoreVersionKeys();
		float prevStoreVerison;
		float currentStoreVersion;
		StoreVersionModel sv = null;
		String baseURL = responseObject.getStoreServer();
		SharedPreferences sp = GameContext.sharedGameContext().getSharedPreferences("GapiStore", Context.MODE_PRIVATE);
		for(int i =0; i < storeVersionKeys.length; i++)
		{
			String key = storeVersionKeys[i];
			sv = responseObject.getStoreVersionModelForKey(key);
			prevStoreVerison = sp.getFloat(key, -1.0f);
			currentStoreVersion =  responseObject.getStoreVersionForKey(key);
			if((currentStoreVersion <= prevStoreVerison)  && (responseObject.isQAuser() == false))
			{
				continue;
			}
			if((currentStoreVersion > prevStoreVerison)  || (responseObject.isQAuser() == true))
			{
				// The query carries the store id, the configured game name and the device
				// language.
				GVString url = new GVString(baseURL,"serverstore?store_id=",sv.getStore_id(),"&game=", GapiCoreEngine.getInstance().getConfiguration().getGameName(),
						"&game2=TapRanch-Dream&type=db&locale=",Locale.getDefault().getLanguage());
				// Keyed by store name, so if two keys' models share a name, only the last URL
				// remains.
				updatedStoreVersionHashmap.put(sv.getName(), url.toString());
			}
		}
		return updatedStoreVersionHashmap;
	}
	/**
	 * Raises each saved version to the response's value and never lowers one, writing all edits in
	 * a single commit. A null response does nothing.
	 */
	private void commitStoreVersionsToPrefrences(ConnectResponse responseObject)
	{
		if(responseObject != null)
		{
			String storeVersionKeys[] = responseObject.getStoreVersionKeys();
			float prevStoreVerison;
			float currentStoreVersion;
			SharedPreferences sp = GameContext.sharedGameContext().getSharedPreferences("GapiStore", Context.MODE_PRIVATE);
			Editor spe = sp.edit();
			for(int i =0; i < storeVersionKeys.length; i++)
			{
				String key = storeVersionKeys[i];
				prevStoreVerison = sp.getFloat(key, -1.0f);
				currentStoreVersion =  responseObject.getStoreVersionForKey(key);
				
				if((currentStoreVersion <= prevStoreVerison))
				{
					continue;
				}
				if((currentStoreVersion > prevStoreVerison))
				{
					spe.putFloat(key, currentStoreVersion);
				}
			}
			spe.commit();
		}
	}
	/**
	 * Applies the same filtering and sorting as getPopulatedStoreModelList, but reads a fixed
	 * store folder and never deletes unreadable files. It is synchronized, so concurrent callers
	 * parse one at a time.
	 */
	public synchronized ArrayList<StoreModel> getAllPopulatedStoreModelList()
	{
		ArrayList<StoreModel> storeModelList=new ArrayList<StoreModel>(10);
		String destFolder = "data/data/com.teltabex.dreamranch/stores/";
		File dir = new File(destFolder);
		File[] storeDBS=dir.listFiles();
		
		if(storeDBS != null)
    	for(int i=0;i<storeDBS.length;i++)
    	{
    		String dbName=storeDBS[i].getName();
    		StoreDatabaseManager dbManager=new StoreDatabaseManager(dbName);
    		StoreModel model=dbManager.fetchStoreModelHierarchy();
    		if(model!=null && dbName.endsWith(".db"))
    		{
    			String devices=model.getDevices();
    			if(devices==null ||devices.equals("") || devices.indexOf("android")!=-1 || devices.indexOf("all")!=-1 )
    			{   
    				if (!"LanguageResources".equalsIgnoreCase(model.getName()))
    				{
						if (model.categoryList != null) {
							if (model.categoryList.size() > 1) {
								Collections.sort(model.categoryList, new PositionComparator());

								int categorySize = model.categoryList.size();
								for (int k = 0; k < categorySize; k++) {
									if (model.categoryList.get(k).items != null) {
										Collections.sort(model.categoryList.get(k).items, new PositionComparator());
									}
								}
							}
						}

						storeModelList.add(model);
					}
    			}
    			
    		}
    	}
		
		storeModelList.trimToSize();
		if(storeModelList != null)
		{
			if(storeModelList.size() > 1)
			{
				Collections.sort(storeModelList, new PositionComparator());
			}
		}
		GapiStringCache.purgeStringCache();
		return storeModelList;
		
	}
	/**
	 * Parses each file in the configured local store folder. A model is kept only if the file ends
	 * in .db, yields a model, targets this platform (devices null, empty, or containing "android"
	 * or "all") and is not named LanguageResources in any case. A missing folder gives a null
	 * listing and therefore an empty list.
	 */
	private ArrayList<StoreModel> getPopulatedStoreModelList()
	{
		ArrayList<StoreModel> storeModelList=new ArrayList<StoreModel>(10);
		String destFolder =GapiCoreEngine.getInstance().getConfiguration().getLocalStorePath();
		File dir = new File(destFolder);
		File[] storeDBS=dir.listFiles();
		
		if(storeDBS != null)
    	for(int i=0;i<storeDBS.length;i++)
    	{
    		String dbName=storeDBS[i].getName();
    		StoreDatabaseManager dbManager=new StoreDatabaseManager(dbName);
    		StoreModel model=dbManager.fetchStoreModelHierarchy();
    		if(model!=null && dbName.endsWith(".db"))
    		{
    			String devices=model.getDevices();
    			if(devices==null ||devices.equals("") || devices.indexOf("android")!=-1 || devices.indexOf("all")!=-1 )
    			{    
    				if (!"LanguageResources".equalsIgnoreCase(model.getName()))
    				{
						if (model.categoryList != null) {
							// Items inside categories are sorted only when there are two or more
							// categories.
							if (model.categoryList.size() > 1) {
								Collections.sort(model.categoryList, new PositionComparator());

								int categorySize = model.categoryList.size();
								for (int k = 0; k < categorySize; k++) {
									if (model.categoryList.get(k).items != null) {
										Collections.sort(model.categoryList.get(k).items, new PositionComparator());
									}
								}
							}
						}

						storeModelList.add(model);
					}
    			}
    			
    		}
    		else if(StoreDatabaseManager.isVisible){
    			  // Drop the unreadable store and reset its version so it is fetched again
    			  storeDBS[i].delete();
    			  // Resetting the saved version to 0 makes the next connect treat any current
    			  // version above 0 as newer, so the store is downloaded again. The key is the
    			  // file name before its first dot: "farm.db" gives "farm".
    			  SharedPreferences sp = GameContext.sharedGameContext().getSharedPreferences("GapiStore", Context.MODE_PRIVATE);
				  Editor spe = sp.edit();
				  spe.putFloat(dbName.substring(0,dbName.indexOf(".")),0);
					spe.commit();
    		      
    		}
    	}
		
		storeModelList.trimToSize();
		if(storeModelList != null)
		{
			if(storeModelList.size() > 1)
			{
				Collections.sort(storeModelList, new PositionComparator());
			}
		}
		GapiStringCache.purgeStringCache();
		return storeModelList;
		
	}
	
	 /**
 * Starts the connection and fetches the response.
 */
	
	 public void startConnect(String url, HashMap<String, String> params)
	{
		// Replaces the static handler on each call, so getResponseObject then reflects this
		// connect.
		connectHandler = new ConnectHandler(connectDelegate);
		connectHandler.fetchResponse(url, params);
	}
	/**
	 * Cancels the connect request, invalidates the store loader and interrupts the parsing task,
	 * but keeps the instance and its callback.
	 */
	public static void onDestroy()
	{
		if(connectHandler != null)
		{
			connectHandler.cancel();
		}
		connectHandler = null;
		if(instance != null)
		{
			if(instance.loader != null)
			{
				instance.loader.invalidate();
			}
			if(instance.dbParsingTask != null)
			{
				instance.dbParsingTask.cancel(true);
				
			}
			instance.loader = null;
		}
		
	}
	/**
	 * Drops the singleton and handler without cancelling anything, so running work continues
	 * unless onDestroy ran first.
	 */
	public static void destory()
	{
		instance = null;
		connectHandler = null;
	}
}
