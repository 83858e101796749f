/*
 * Signs a user in to Twitter with OAuth 1.0a and posts statuses as that user. authorize fetches a
 * request token on a worker thread, then posts to the main thread to show the authorization page
 * in a WebView dialog. When that page redirects to the callback URL, the verifier is read from it
 * and exchanged for an access token on another worker thread. The stored access token is the only
 * state shared between sign-in and updateStatus, so posting belongs after onComplete, and
 * resetAccessToken clears the token. setListener must come before authorize, since both outcomes
 * call the listener directly.
 */
package com.teltabex.dreamranch.twitter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltalix.gapi.core.logger.Log;

import twitter4j.AccessToken;
import twitter4j.OAuthAuthorization;
import twitter4j.RequestToken;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * The game's Twitter client, on twitter4j. authorize() signs the user in through Twitter's own
 * authorization page (OAuth 1.0a) and tells the listener; updateStatus then posts as that user.
 * The listener is called on a background thread.
 */
public class TwitterApp {

	/** Told how a sign-in ended. */
	public interface TwDialogListener {
		/**
		 * Receives the screen name of the account that just signed in.
		 */
		void onComplete(String value);

		/**
		 * Receives the message of the TwitterException that ended the sign-in.
		 */
		void onError(String value);
	}

	/** Where Twitter sends the browser back, with the verifier, once the user allows the game. */
	private static final String CALLBACK_URL = "twitterapp://connect";

	private final Context context;
	private final String consumerKey;
	private final String consumerSecret;
	private AccessToken accessToken;
	private TwDialogListener listener;

	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
		this.context = context;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	/** Gets a request token, shows Twitter's authorization page, and trades the verifier for an access token. */
	public void authorize() {
		// The same OAuthAuthorization carries the consumer pair through both the request-token and
		// the access-token exchange, so it is handed on to the page.
		final OAuthAuthorization oAuth = OAuthAuthorization.newBuilder().oAuthConsumer(consumerKey, consumerSecret).build();
		new Thread() {
			public void run() {
				try {
					final RequestToken requestToken = oAuth.getOAuthRequestToken(CALLBACK_URL);
					// The network call above runs off the main thread, but the Dialog and WebView
					// must be built on it, hence the hop.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							showAuthorizationPage(oAuth, requestToken);
						}
					});
				} catch (TwitterException e) {
					Log.e("TwitterApp", e);
					listener.onError(e.getMessage());
				}
			}
		}.start();
	}

	private void showAuthorizationPage(final OAuthAuthorization oAuth, final RequestToken requestToken) {
		final Dialog dialog = new Dialog(context);
		WebView page = new WebView(context);
		page.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every other URL, including Twitter's own pages, loads normally inside the
				// WebView.
				if (!url.startsWith(CALLBACK_URL))
					return false;
				dialog.dismiss();
				// A user who denies the game comes back without a verifier, and the exchange fails.
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// The access-token exchange is network I/O, so it leaves the UI thread that
				// shouldOverrideUrlLoading runs on.
				new Thread() {
					public void run() {
						try {
							accessToken = oAuth.getOAuthAccessToken(requestToken, verifier);
							listener.onComplete(accessToken.getScreenName());
						} catch (TwitterException e) {
							Log.e("TwitterApp", e);
							listener.onError(e.getMessage());
						}
					}
				}.start();
				// True stops the WebView from trying to load the custom-scheme callback itself.
				return true;
			}
		});
		dialog.setContentView(page);
		page.loadUrl(requestToken.getAuthorizationURL());
		dialog.show();
	}

	/** Forgets the signed-in user's token. */
	public void resetAccessToken() {
		accessToken = null;
	}

	/** Posts a status for the signed-in user. */
	public void updateStatus(String status) throws TwitterException {
		// A fresh client is built on every call from the consumer pair and whatever token the last
		// sign-in stored.
		Twitter.newBuilder().oAuthConsumer(consumerKey, consumerSecret).oAuthAccessToken(accessToken).build().v1().tweets().updateStatus(status);
	}
}
