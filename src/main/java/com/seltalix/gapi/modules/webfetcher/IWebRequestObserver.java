package com.seltalix.gapi.modules.webfetcher;

/**
 * Receives download progress in percent; WebDownloadRequest reports 1 to 100.
 */
public interface  IWebRequestObserver {

	/**
	 * this method is used for notifying the downloading progress to its
	 * listeners
	 * 
	 * @param downloadedPercentage
	 */

	public abstract void onProgress(int downloadedPercentage);

}
