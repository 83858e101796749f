// Stand-in for the old Facebook Android SDK class DialogError (a Facebook dialog that could not be shown).
package com.facebook.android;

public class DialogError extends Throwable {

	/**
	 * Only a message here; the SDK class also carries an error code and failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
