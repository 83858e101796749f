/*
 * Receives the start, progress, error code and string body of a web request.
 */
package com.seltalix.gapi.gcmserver;

public interface GCMServerCallback {
	
	public void onSuccess(String response);
	public void onError(byte errorCode);
	public void onProgress(int progressDownloadPercent);
	public void onStart();

}
