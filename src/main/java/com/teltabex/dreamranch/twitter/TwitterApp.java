package com.teltabex.dreamranch.twitter;

import android.content.Context;

/**
 * The game's Twitter client. Posting needs a user signed in through Twitter's own sign-in page,
 * which this build does not offer, so no one is ever signed in: authorize() tells the listener so
 * through onError, and updateStatus refuses.
 */
public class TwitterApp {

	/** Told how a sign-in ended. */
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private TwDialogListener listener;

	/** The consumer key and secret would identify the game to Twitter's sign-in page. */
	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	/** Starts a sign-in; none can be made, so the listener hears onError at once. */
	public void authorize() {
		if (listener != null)
			listener.onError("Twitter sign-in is not available");
	}

	/** Forgets the signed-in user's token; as no one signs in, there is none to forget. */
	public void resetAccessToken() {
	}

	/** Posts a status for the signed-in user, of whom there is none. */
	public void updateStatus(String status) throws Exception {
		throw new IllegalStateException("Not signed in to Twitter");
	}
}
