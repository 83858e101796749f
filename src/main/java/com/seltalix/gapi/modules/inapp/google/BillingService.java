/*
 * Sends in-app billing requests over a bound service connection. Each request builds a bundle with
 * its method name, API version 1 and the package name, adds its own parameters and sends it
 * synchronously. The integer the service answers becomes a ResponseCode, which goes to that
 * request's own callback. Requests made before the connection exists are queued and sent in order
 * from onServiceConnected, and a remote failure clears the service so the next request binds
 * again.
 */
package com.seltalix.gapi.modules.inapp.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.inapp.google.Consts.ResponseCode;

import java.util.LinkedList;

/**
 * Talks to the Market billing service (v2). The first request binds to the service and waits in a
 * queue until the connection is made; the response code the service answers goes to the registered
 * PurchaseObserver through ResponseHandler. setContext must be called before any request.
 */
public class BillingService implements ServiceConnection {

	private static final String TAG = "BillingService";

	private Context mContext;
	/**
	 * Null until the connection is made, and null again after a disconnect or a remote failure;
	 * runRequest uses it to choose between sending now and queueing.
	 */
	private IMarketBillingService mService;
	/**
	 * Requests waiting for the connection, kept in the order they were made.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * The answer comes later to onBillingSupported. Returns false only when the service cannot be
	 * bound.
	 */
	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	/**
	 * The answer comes later to onRequestPurchaseResponse. Returns false only when the service cannot
	 * be bound.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	abstract class BillingRequest {

		boolean runRequest() {
			if (mService != null) {
				return runIfConnected();
			}
			// When not connected, the request binds and queues itself; true here means only that
			// it now waits for onServiceConnected, not that it was sent.
			if (!bindToMarketBillingService()) {
				return false;
			}
			mPendingRequests.add(this);
			return true;
		}

		boolean runIfConnected() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method());
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			addParams(request);
			try {
				Bundle response = mService.sendBillingRequest(request);
				// valueOf maps the service's integer to the enum (for example, 1 gives
				// RESULT_USER_CANCELED), and the subclass decides who is told.
				responseCodeReceived(ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
				return true;
			} catch (RemoteException e) {
				Log.w(TAG, "remote billing service crashed");
				// Dropping the service makes the next request bind again instead of reusing a
				// failed binder.
				mService = null;
				return false;
			}
		}

		abstract String method();

		void addParams(Bundle request) {
		}

		abstract void responseCodeReceived(ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest {

		String method() {
			return "CHECK_BILLING_SUPPORTED";
		}

		void responseCodeReceived(ResponseCode responseCode) {
			// Only RESULT_OK counts as supported; every other code, including service unavailable,
			// reports false.
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		String method() {
			return "REQUEST_PURCHASE";
		}

		void addParams(Bundle request) {
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			// The payload key is left out of the bundle entirely when there is no payload.
			if (mDeveloperPayload != null) {
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
		}

		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/**
	 * Names the request in onRestoreTransactionsResponse; the game never asks for a restore.
	 */
	public class RestoreTransactions {
	}

	private boolean bindToMarketBillingService() {
		try {
			Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
			return mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, e);
			return false;
		}
	}

	/**
	 * Runs the queued requests. A connection without a usable service answers them
	 * RESULT_SERVICE_UNAVAILABLE.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		while (!mPendingRequests.isEmpty()) {
			BillingRequest request = mPendingRequests.removeFirst();
			// A queued request whose send fails still receives an answer, so its caller is not
			// left waiting.
			if (mService == null || !request.runIfConnected()) {
				request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			}
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
