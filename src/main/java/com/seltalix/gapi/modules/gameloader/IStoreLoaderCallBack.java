/*
 * Reports store downloads: overall success, a single request's error, all failed requests, start
 * and percentage progress.
 */
package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.ArrayList;

public interface IStoreLoaderCallBack {

	void onSuccess();

	void onError(WebRequest webRequest, byte errorType);

	void onFailure(ArrayList<WebRequest> failedRequest);
	
	void downloadStarted();
	void downloadProgress(int downloadedPercentage);

}
