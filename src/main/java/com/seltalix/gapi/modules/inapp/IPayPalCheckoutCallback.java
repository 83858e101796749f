/*
 * Receives the parsed PurchasedOrder on checkout success, or a byte error code.
 */
package com.seltalix.gapi.modules.inapp;

public interface IPayPalCheckoutCallback {
	
	public void onSuccess(PurchasedOrder purchasedOrder);
	
	public void onError(byte errorCode);
}
