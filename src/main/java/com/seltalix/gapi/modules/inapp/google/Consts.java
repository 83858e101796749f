/*
 * Holds the billing protocol's enums and the string keys that BillingService puts into, and reads
 * from, request and response bundles.
 */
package com.seltalix.gapi.modules.inapp.google;

/**
 * Constants of the Market billing (v2) protocol: the response codes in the order the service sends
 * them, the purchase states, and the request bundle keys.
 */
public class Consts {

	/**
	 * The order of these constants is the wire format: valueOf indexes values() by the service's
	 * integer, so inserting or reordering one changes the meaning of every code after it.
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/** Maps the integer sent by the service; an unknown value is RESULT_ERROR. */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			// Out-of-range input, such as -1 or 7, falls back to RESULT_ERROR rather than
			// throwing.
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}

	static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	static final String MARKET_PACKAGE = "com.android.vending";

	static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
}
