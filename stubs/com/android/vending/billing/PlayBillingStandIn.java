// Stand-in for the Play Store's billing service (the v3 IInAppBillingService and the v2
// IMarketBillingService the game binds to). It shows no buy page: every purchase is answered unpaid,
// "user cancelled". Only a test's own call to payNext makes the next purchase go through; the stand-in
// holds no key and signs nothing, so the purchase carries the signature that test gives, and the game's
// own signature check decides on it. Bought, unconsumed purchases are owned until consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBillingStandIn extends Service {

	public static final String V3_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String V2_BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";

	private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_ITEM_NOT_OWNED = 8;

	/** Signature for the next purchase, set by payNext; null while purchases go unpaid. */
	private static String nextSignature = null;
	/** Owned purchases by token: { sku, purchase data, signature }. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private static int orders = 0;
	private static long requests = 0;

	/** Test-only: the next purchase asked for is paid, and carries the given signature. */
	public static synchronized void payNext(String signature) {
		nextSignature = signature;
	}

	private static synchronized String takeSignature() {
		String s = nextSignature;
		nextSignature = null;
		return s;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return V2_BIND_ACTION.equals(intent.getAction()) ? market : inApp;
	}

	private final IInAppBillingService.Stub inApp = new IInAppBillingService.Stub() {

		// Always 0 (OK) here, for any API version or type; the Play Store answers 3 (billing
		// unavailable) for a version it does not support.
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return RESULT_OK;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle answer = new Bundle();
			String signature = takeSignature();
			// Unless payNext was called, the answer is 1 (user cancelled) with no BUY_INTENT,
			// where the Play Store would return a buy page for the user to act on.
			if (signature == null) {
				answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
				return answer;
			}
			String token = UUID.randomUUID().toString();
			String data;
			try {
				data = new JSONObject().put("orderId", "GPA.standin." + (++orders))
						.put("packageName", packageName).put("productId", sku)
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			synchronized (PlayBillingStandIn.class) {
				owned.put(token, new String[] { sku, data, signature });
			}
			// What the buy page hands back as the activity result once the purchase is made.
			Intent result = new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
					.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingStandIn.this, orders, result,
					PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		// continuationToken and type are ignored and no continuation token is returned: all owned
		// purchases come in one answer, where the Play Store pages them and lists only the type
		// asked for.
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(),
					signatures = new ArrayList<String>();
			synchronized (PlayBillingStandIn.class) {
				for (String[] p : owned.values()) {
					skus.add(p[0]);
					data.add(p[1]);
					signatures.add(p[2]);
				}
			}
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (PlayBillingStandIn.class) {
				return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
			}
		}
	};

	/** v2 answers at once: a purchase request gets its final response code, no purchase state follows. */
	private final IMarketBillingService.Stub market = new IMarketBillingService.Stub() {

		public Bundle sendBillingRequest(Bundle request) {
			Bundle answer = new Bundle();
			boolean cancelled = "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))
					&& takeSignature() == null;
			answer.putInt("RESPONSE_CODE", cancelled ? RESULT_USER_CANCELED : RESULT_OK);
			synchronized (PlayBillingStandIn.class) {
				answer.putLong("REQUEST_ID", ++requests);
			}
			return answer;
		}
	};
}
