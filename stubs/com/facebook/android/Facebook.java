// Stand-in for the old Facebook Android SDK class Facebook (sign-in and dialogs). The user never signs in:
// authorize and dialog report an error through the listener the game passes. The session fields are kept
// as the SDK keeps them, so a saved session (SessionStore) is restored and checked the same way.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {

	private String mAccessToken = null;
	private long mAccessExpires = 0;

	/**
	 * The app id is ignored here, and a null id is accepted; the SDK's constructor keeps the id
	 * and throws IllegalArgumentException when it is null.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener, boolean imagePost) {
		fail(listener, "Facebook sign-in is not available");
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		fail(listener, "Facebook dialog " + action + " is not available");
	}

	/** Answers later on the main thread, as the SDK's dialog does. */
	private void fail(final DialogListener listener, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new DialogError(message));
			}
		});
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public static interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
