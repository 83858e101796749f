// Stand-in for the old Facebook Android SDK class AsyncFacebookRunner (Graph/REST requests off the UI
// thread). Nobody is signed in, so every request fails through its listener; logout also drops the
// session held by the Facebook object.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, Bundle parameters, String httpMethod,
			RequestListener listener, Object state) {
		// The failure is posted to the main looper, where the SDK calls the listener back on its
		// own worker thread.
		fail(listener, "An active access token must be used", state);
	}

	public void logout(Context context, RequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		fail(listener, "No session to log out of", null);
	}

	private void fail(final RequestListener listener, final String message, final Object state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFacebookError(new FacebookError(message), state);
			}
		});
	}

	public static interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
