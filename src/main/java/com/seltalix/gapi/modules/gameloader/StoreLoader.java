package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Downloads every store as a zip into the local store path through a WebMultiDownloader and relays
 * progress, errors and the final outcome to the callback.
 */
public class StoreLoader implements WebMultiDownloaderListener {

	private IStoreLoaderCallBack storeLoaderCallbackInterface;

	public static final String DB_EXTENSION =".db";

	public static final String ZIP_EXTENSION=".zip";
	private static final int NO_OF_RETRIES = 2;
	private static final int POOL_SIZE = 5;
	/**
	 * Evaluated when the class loads, so the engine configuration must already be set before
	 * StoreLoader is first used.
	 */
	private static String DB_SAVE_PATH = GapiCoreEngine.getInstance().getConfiguration().getLocalStorePath();
	private Map<String, String> storePath;
	WebDownloadRequest []  storeRequests;
	private ArrayList<WebRequest> failedRequests=new ArrayList<WebRequest>();
	private WebMultiDownloader webMultiDownloader = null;
	
	/**
	 * Loads the stores asynchronously by handing one download request per store
	 * to a {@link WebMultiDownloader}.
	 */

	public void loadStores() {
		storeRequests = getStoreDownloadRequests(storePath);
		// Each call replaces the downloader and rebuilds the requests from the same map.
		webMultiDownloader = new WebMultiDownloader(this, POOL_SIZE, NO_OF_RETRIES, storeRequests, false);
		webMultiDownloader.startDownloading();
		
	}
	
	/**
	 * Initializes the loader with the store callback and the map of stores to download.
	 * The store callback object will be used to report the status of downloads to the game.
	 * 
	 * @param storeLoaderCallbackInterface
	 *            interface used to report download events.
	 * @param storePath
	 *            {@link Map} of store name, url path.
	 */
	public StoreLoader(IStoreLoaderCallBack storeLoaderCallbackInterface, Map<String, String> storePath) {
		
		// Rejects a null callback and a null or empty map, so loadStores always has at least one
		// request.
		if(storeLoaderCallbackInterface == null) {
			
			throw new IllegalArgumentException("Store Handler callback interface should not null.");
		}
		
		if(storePath == null || storePath.size() == 0) {

			throw new IllegalArgumentException("Store path map should not null or empty.");
		}
		
		this.storeLoaderCallbackInterface = storeLoaderCallbackInterface;
		this.storePath = storePath;
	}
	
	/**
	 * Returns the download parameters for the given store map of name, and url of store.
	 * 
	 * @param storePath {@link Map} of store name, url path.
	 * 
	 * @return array of {@link WebDownloadRequest}
	 */
	private WebDownloadRequest[] getStoreDownloadRequests(Map<String, String> storePath) {

		// One request per map entry, in the map's key iteration order.
		WebDownloadRequest[] params = new WebDownloadRequest[storePath.size()];
		Set<String> keys = storePath.keySet();
		
		int counter = 0;
		for(String key : keys) {

			params[counter] = getDownloadParam(key, storePath.get(key));

			counter++;
		}
		
		return params;
	}
	
	/**
	 * Returns a {@link WebDownloadRequest} object using the storeName and urlPath.
	 *  
	 * @param storeName
	 * 			String object, name of the store.
	 * @param urlPath
	 * 			String object, url path of the store.
	 * 
	 * @return {@link WebDownloadRequest} holding the store download parameters.
	 */
	private WebDownloadRequest getDownloadParam(String storeName, String urlPath) {
		
		
		// The file is saved as the store name plus ".zip", e.g. "gameStore" becomes
		// "gameStore.zip" under DB_SAVE_PATH.
		WebDownloadRequest downloadParam = new WebDownloadRequest(
												urlPath,
												null,
												DB_SAVE_PATH,
												storeName+ZIP_EXTENSION);
		
		return downloadParam;
		
	}

	/**
	 * Calls {@link IStoreLoaderCallBack#downloadProgress(int)} in order to notify the progress of download.
	 *
	 * @param downloadProgressPercentage the percentage progress of download.
	 */
	public void onProgress(int downloadProgressPercentage) {
		this.storeLoaderCallbackInterface.downloadProgress(downloadProgressPercentage);
		
	}

	/**
	 * Calls {@link IStoreLoaderCallBack#downloadStarted()} in order to notify the download started.
	 *
	 */
	@Override
	public void onStart() {
		this.storeLoaderCallbackInterface.downloadStarted();
		
	}


	/**
	 * Called for each finished download; nothing to do here.
	 *
	 * @param webST request that just finished downloading.
	 */
	
	public void onSuccess(WebRequest webST, byte[] responseData) {
		
		
	}

	
	/**
	 *When all the store downloads are totally completed (success or failure). It gets the status
	 *  of completed store downloads, in form of number of successfully finished downloads, and number of failures.
	 *Reports success if there were no failures, otherwise passes the failed requests to onFailure(). 
	 */
	
	public void downloadStatus(WebMultiDownloader currDownloader,int numberSuccessful,int numFailures) 
	{
		
		// failedRequests is not cleared here. A second load on this instance therefore reports
		// earlier failures again.
		if(numFailures == 0)
			this.storeLoaderCallbackInterface.onSuccess();
		else
			this.storeLoaderCallbackInterface.onFailure(failedRequests);
		this.storeRequests = null;
	}
	
	/**
	 * Stores the failed request in the failed request list and calls the
	 * <code>onError</code> method of the <code>{@link IStoreLoaderCallBack}</code> by passing the failed
	 * webrequest object. 
	 * @param failedRequest
	 * 			the <code>{@link WebRequest}</code> object which is failed due to some reason.
	 * 
	 * @param errorType 
	 * 			the value defining the type of the error occurred.
	 */
	@Override
	public void onError(WebRequest failedRequest, byte errorType) {
		// Each failure is reported at once and also kept, so downloadStatus can hand over the
		// whole list later.
		failedRequests.add(failedRequest);
		this.storeLoaderCallbackInterface.onError(failedRequest, errorType);
		this.storeRequests = null;
	}

	/**
	 * Has no effect before loadStores has created a downloader.
	 */
	public void invalidate(){
		if(webMultiDownloader!=null){
			webMultiDownloader.invalidate();
		}
	}
}
