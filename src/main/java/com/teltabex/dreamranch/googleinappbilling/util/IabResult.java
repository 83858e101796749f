/*
 * Wraps a code and a message. Only code 0 counts as success, so every other code, from the service
 * or the helper, is a failure.
 */
package com.teltabex.dreamranch.googleinappbilling.util;

/**
 * Outcome of a billing operation: a response code of the billing service (0 is success) or one of
 * IabHelper's own negative codes, with a message for the log.
 */
public class IabResult {
	/**
	 * Both values are fixed at construction, so a result never changes.
	 */
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/** Cancelled by the user, in the store's answer or on the buy page. */
	public boolean isCancelled() {
		// Covers both cancel codes: 1 from the store's answer and -1005 from a cancelled buy page.
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED
				|| mResponse == IabHelper.IABHELPER_USER_CANCELLED;
	}

	public boolean isNotOwned() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
