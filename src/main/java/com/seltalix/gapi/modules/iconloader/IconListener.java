package com.seltalix.gapi.modules.iconloader;

import android.graphics.Bitmap;

import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

/**
 * Interface used as a callback for the networking requests.
 */

public interface IconListener {

	/**
	 * Called when a request is successfully serviced.
	 * 
	 * @param downloadedIcon
	 * @param bitmap
	 */

	public void onSuccess(WebDownloadRequest downloadedIcon, Bitmap bitmap);

	/**
	 * Called when a request is failed
	 * 
	 * @param downIconLoadRequest
	 */

	public void onError(WebDownloadRequest downIconLoadRequest);

}
