/*
 * Downloads icon images through one shared WebMultiDownloader and hands each caller a decoded
 * Bitmap through its IconListener. fetchIcon first checks whether a file already exists at
 * downloadPath + fileName; if so it decodes it and reports success at once without using the
 * network. Otherwise the request goes to the downloader, which is created lazily on the first
 * network fetch, and the listener is stored in requestHashMap under downloadPath + "_" + fileName.
 * The downloader then calls onSuccess or onError on this object, which rebuilds the same key,
 * takes the listener out and forwards the result.
 */
package com.seltalix.gapi.modules.iconloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.io.File;
import java.util.HashMap;

/**
 * This is the class which takes care of downloading the icons for the various
 * game config.
 */

public class IconLoader implements WebMultiDownloaderListener {
	/**
	 * Object holding the instance of current class. Follows the standard
	 * singleton pattern.
	 */
	private static IconLoader instance = null;

	/**
	 * Created by the first fetchIcon call that needs the network and reused for every later
	 * request; invalidate leaves this reference set, so later calls go through
	 * addFetchIconRequest.
	 */
	private WebMultiDownloader webMultiDownloader = null;
	/**
	 * Maps downloadPath + "_" + fileName to the listener waiting on that file; a second request
	 * for the same key replaces the first listener, so only the latest one is called back.
	 */
	private HashMap<String, IconListener> requestHashMap = null;
	private int poolSize = 0;
	private int noOfRetries = 0;

	/**
	 * Constructor with parallel thread pool size and number of retries.
	 * 
	 * @param poolSize
	 * @param numberOfRetries
	 */
	protected IconLoader(int poolSize, int numberOfRetries) {
		if (poolSize < 1) {
			throw new IllegalArgumentException(
					"PoolSize must be greater than zero");
		}
		if (numberOfRetries < 0) {
			throw new IllegalArgumentException(
					"Number of retries should have a positive value");
		}

		this.poolSize = poolSize;
		this.noOfRetries = numberOfRetries;
	}

	/**
	 * Get the instance of this class
	 * 
	 * @param poolSize
	 * @param numberOfRetries
	 * @return IconLoader
	 */
	public static IconLoader getInstance(int poolSize, int numberOfRetries) {
		// Only the first call's poolSize and numberOfRetries take effect; later calls return the
		// existing instance and ignore their arguments.
		if (instance == null) {
			instance = new IconLoader(poolSize, numberOfRetries);
		}
		return instance;
	}

	/**
	 * This method should be used to download the icons by supplying icon
	 * download request details and listener.
	 * 
	 * @param downIconLoadRequest
	 * @param iconListener
	 */
	public void fetchIcon(WebDownloadRequest downIconLoadRequest,
			IconListener iconListener) {
		if (downIconLoadRequest == null) {
			throw new IllegalArgumentException("No resource to download.");
		}
		if (iconListener == null) {
			throw new IllegalArgumentException("Listener is null.");
		}
		if (webMultiDownloader == null) {

			if (!isAlreadyExists(downIconLoadRequest)) {
				webMultiDownloader = new WebMultiDownloader(this, this.poolSize, this.noOfRetries,
						new WebDownloadRequest[] { downIconLoadRequest }, false);
				requestHashMap = new HashMap<String, IconListener>();
				final String key = downIconLoadRequest.getDownloadPath() + "_" + downIconLoadRequest.getFileName();
				this.requestHashMap.put(key, iconListener);
				webMultiDownloader.startDownloading(); 
			}else{
				// The local path joins downloadPath and fileName directly, without the "_" used in
				// map keys, and the listener is called synchronously on the caller's thread.
				Bitmap bitmap = BitmapFactory.decodeFile(downIconLoadRequest.getDownloadPath()+downIconLoadRequest.getFileName()); 
				iconListener.onSuccess(downIconLoadRequest, bitmap); 
			}
			

		} else {
			addFetchIconRequest(downIconLoadRequest, iconListener);
		}

	}
	
	private boolean isAlreadyExists(WebDownloadRequest downIconLoadRequest)
	{
		File file =new File(downIconLoadRequest.getDownloadPath()+downIconLoadRequest.getFileName()); 
		return file.exists();
	}

	/**
	 * Adds the request for fetching icon
	 * 
	 * @param downIconLoadRequest
	 * @param iconListener
	 */
	private void addFetchIconRequest(WebDownloadRequest downIconLoadRequest,
			IconListener iconListener) {

		if(!isAlreadyExists(downIconLoadRequest))
		{
			// Downloading is restarted only when the downloader accepts the new request, but the
			// listener is registered either way.
			if (this.webMultiDownloader
					.addWebDownloadRequest(downIconLoadRequest)) {
				this.webMultiDownloader.startDownloading();

			}
			final String key = downIconLoadRequest.getDownloadPath() + "_" + downIconLoadRequest.getFileName();
			this.requestHashMap.put(key, iconListener);
		}else{
			Bitmap bitmap = BitmapFactory.decodeFile(downIconLoadRequest.getDownloadPath()+downIconLoadRequest.getFileName()); 
			iconListener.onSuccess(downIconLoadRequest, bitmap); 
		}
	}

	public void onProgress(int percentageDownloaded) {

	}

	public void onSuccess(WebRequest currentRequest, byte[] iconData) {

		Log.i("ICONLOADER", "onSuccess");

		if (currentRequest == null) {
			throw new IllegalArgumentException(
					"Web download request should not be null");
		}
		
		final WebDownloadRequest downIconLoadRequest = (WebDownloadRequest) currentRequest;
		final String key = downIconLoadRequest.getDownloadPath() + "_" + downIconLoadRequest.getFileName();
		final IconListener iconListener = this.requestHashMap.get(key);
		// The listener is removed before the callback, so a repeated success for the same key
		// finds nothing and is ignored.
		this.requestHashMap.remove(key);

		if (iconListener != null) {
			// Decodes from the same downloadPath + fileName path that isAlreadyExists checks, so
			// the listener receives whatever file is on disk there.
			Bitmap bitmap = BitmapFactory.decodeFile(downIconLoadRequest.getDownloadPath()+downIconLoadRequest.getFileName()); 
			iconListener.onSuccess(downIconLoadRequest, bitmap); 
		}

	}

	public void onStart() {

	}

	public void onError(WebRequest currentRequest, byte errorCode) {
		Log.i("ICONLOADER", "onError");
		
		if (currentRequest == null) {
			throw new IllegalArgumentException(
					"webRequest should not be null");
		}
		final WebDownloadRequest downIconLoadRequest = (WebDownloadRequest) currentRequest;
		final String key = downIconLoadRequest.getDownloadPath() + "_" + downIconLoadRequest.getFileName();
		final IconListener iconListener = this.requestHashMap.get(key);

		// Unlike onSuccess, the entry is removed only when a listener is found for the key.
		if (iconListener != null) {
			this.requestHashMap.remove(key);
			iconListener.onError(downIconLoadRequest);
		}
	}

	public void downloadStatus(WebMultiDownloader multiDownloader,
			int successCount, int errorCount) {
		if (multiDownloader == null) {
			throw new IllegalArgumentException(
					"currDownloader should not be null");
		}

	}

	public void invalidate() {

		if (webMultiDownloader != null) {
			webMultiDownloader.invalidate();
		}
		// requestHashMap stays null until the first network fetch, hence the null check.
		if (requestHashMap != null) {
			requestHashMap.clear();
		}
	}
}
