/*
 * Base class for the screen that receives billing results. ResponseHandler reaches it through the
 * package-private post methods, which wrap each result in a Runnable for the handler. As a result,
 * the subclass's callbacks never run on the thread of the billing call.
 */
package com.seltalix.gapi.modules.inapp.google;

import android.app.Activity;
import android.os.Handler;

import com.seltalix.gapi.modules.inapp.google.BillingService.RequestPurchase;
import com.seltalix.gapi.modules.inapp.google.BillingService.RestoreTransactions;
import com.seltalix.gapi.modules.inapp.google.Consts.PurchaseState;
import com.seltalix.gapi.modules.inapp.google.Consts.ResponseCode;

/**
 * Receives the billing responses once registered with ResponseHandler. Every callback runs on the
 * handler given here.
 */
public abstract class PurchaseObserver {

	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	/**
	 * The parameter is final so the posted Runnable can deliver it later, after this method has
	 * returned.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
}
