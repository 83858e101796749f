/*
 * Callback given an ID code and timestamp on success, or notified on cancel or failure.
 */
package com.seltalix.gapi.modules.inapp;

public interface IPayPalCallback {

	public void onSuccess(String iDcode, long timeStamp);
	
	public void onCancel();

	public void onFailure();
}
