/*
 * Callback receiving an order number on success, or a byte error code.
 */
package com.seltalix.gapi.modules.inapp;

public interface IGoogleCheckoutCallback {
	
	public void onSuccess(String orderNumber);
	
	public void onError(byte errorCode);
}
