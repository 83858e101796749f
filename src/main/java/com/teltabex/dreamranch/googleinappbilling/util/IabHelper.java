/*
 * startSetup binds to the billing service and fills mService, which every later call uses, so
 * setup must have connected first. A purchase starts in launchPurchaseFlow. The activity's result
 * must then reach handleActivityResult, which parses and verifies the data before calling the
 * saved listener. queryInventoryAsync and consumeAsync post their service calls to mHandler and
 * report through their listeners. verifyPurchase is the one signature check both the purchase path
 * and the inventory path go through.
 */
package com.teltabex.dreamranch.googleinappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.seltalix.gapi.core.logger.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Play in-app billing (v3) for managed in-app products: binds to the Play billing service, buys,
 * lists the owned purchases and consumes them. Every purchase the store reports is checked against
 * the app's public key (SHA1withRSA); one whose signature does not verify is never reported as a
 * success nor put in an Inventory. Results come back on the main thread.
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	/**
	 * Response codes returned by the billing service; 0 means success, which is what
	 * IabResult.isSuccess tests.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * The helper's own failure codes. They are all negative, so they stay apart from the service
	 * codes above.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * setPackage makes the bind intent explicit and aimed at the Play Store app; Android rejects
	 * implicit service intents from version 5 on.
	 */
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Tied to the main looper, so posted work and its listener callbacks run on the main thread
	 * whatever thread made the call.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect, so callers must wait
	 * for a successful setup before buying, querying or consuming.
	 */
	private IInAppBillingService mService;

	/**
	 * Set by launchPurchaseFlow and read by handleActivityResult. Only one flow is tracked at a
	 * time: a new flow overwrites the previous request code and listener.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/** base64PublicKey is the app's public key (X.509, Base64) that purchases are verified with. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Binds to the billing service; the listener hears once it is connected and billing v3 is
	 * supported. Returns false, after telling the listener, when the service cannot be bound.
	 */
	public boolean startSetup(final OnIabSetupFinishedListener listener) {
		// Setup is reported by these callbacks, not by startSetup's return value; a true return
		// only means binding began.
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					// Checks version 3 support for managed products and passes any non-zero
					// response on as the setup result code.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Error checking for billing v3 support."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
				}
			}
		};
		Intent serviceIntent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
		boolean bound = mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		if (!bound) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
		return bound;
	}

	/**
	 * Asks the store for sku. A refusal (a cancel included) goes straight to the listener; otherwise
	 * the buy page is started for requestCode and its answer comes through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		try {
			// The final empty string is the developer payload, so no payload is attached to the
			// purchase.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// A refusal ends here, before mRequestCode and mPurchaseListener are replaced.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Log.w(TAG, "Unable to buy item, error response: " + response);
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved before the page starts, because the answer only arrives later in the
			// activity's onActivityResult, which must pass it to handleActivityResult.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Hands the buy page's answer to the purchase listener. Returns false when requestCode is not the
	 * one of the purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// An unrelated request code, or no pending purchase, leaves the result for other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback so each flow is answered once; a repeated result for the
		// same flow returns false.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as 0, so a RESULT_OK answer without it goes on to the
		// data checks.
		int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Success needs both RESULT_OK and code 0. RESULT_OK with a non-zero code passes the
		// store's code on. RESULT_CANCELED becomes IABHELPER_USER_CANCELLED, and any other result
		// code is treated as unknown.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			// Parsing comes first so the failure message can name the sku. The unverified purchase
			// is still passed along, but with a failure result, so callers must check the result
			// before crediting.
			if (!verifyPurchase(purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Lists the owned purchases. A purchase whose signature fails is left out and makes the result a
	 * failure.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				IabResult result;
				try {
					Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = ownedItems.getInt("RESPONSE_CODE");
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
					if (response == BILLING_RESPONSE_RESULT_OK) {
						ArrayList<String> data = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The data list and the signature list are matched by index, so entry i of
						// each belongs to the same purchase.
						for (int i = 0; i < data.size(); i++) {
							if (verifyPurchase(data.get(i), signatures.get(i))) {
								inv.addPurchase(new Purchase(data.get(i)));
							} else {
								// A failed check does not stop the loop: later purchases are still
								// checked and added. For example, with three purchases where the
								// second fails, the inventory holds the first and third and the
								// result is IABHELPER_VERIFICATION_FAILED.
								result = new IabResult(IABHELPER_VERIFICATION_FAILED,
										"Error refreshing inventory (verifying purchases).");
							}
						}
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// Consumes by purchase token. A non-zero response, such as 8 for an item not
					// owned, is passed to the listener as it is.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
				}
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData under the app's key.
	 * A key or signature that cannot be read fails.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is rebuilt from mSignatureBase64 on every call, and a malformed key string
			// throws here.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, e);
			return false;
		}
	}
}
