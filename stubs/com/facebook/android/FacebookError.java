// Stand-in for the old Facebook Android SDK class FacebookError (an error answered by Facebook).
package com.facebook.android;

public class FacebookError extends RuntimeException {

	/**
	 * The SDK's class also carries an error type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
