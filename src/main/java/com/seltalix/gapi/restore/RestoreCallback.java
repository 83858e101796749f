package com.seltalix.gapi.restore;

/**
 * Lifecycle of one restore request. onSuccess receives the raw response body as a string.
 */
public interface RestoreCallback {
	/**
	 * Fired when the operation starts.
	 */
	public void onStart();

	/**
	 * Fired many times while the operation progresses.
	 * @param downloadedPercentage 
	 */
	public void onProgress(int downloadedPercentage);

	/**
	 * Fired if the operation was successful.
	 */
	public void onSuccess(String respnse);

	/**
	 * Fired if the operation wasn't successful.
	 * @param errorType
	 */
	public void onError(byte errorType);

}
