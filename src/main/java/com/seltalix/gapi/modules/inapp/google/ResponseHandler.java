/*
 * Holds one static observer and forwards billing results to it. Every method synchronizes on the
 * class, so a result cannot be delivered while the observer is being swapped.
 */
package com.seltalix.gapi.modules.inapp.google;

import com.seltalix.gapi.modules.inapp.google.BillingService.RequestPurchase;
import com.seltalix.gapi.modules.inapp.google.Consts.ResponseCode;

/**
 * Routes the billing service's responses to the one registered observer. Responses that arrive while
 * none is registered are dropped.
 */
public class ResponseHandler {

	/**
	 * Only one observer at a time; registering another replaces the current one.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}
}
