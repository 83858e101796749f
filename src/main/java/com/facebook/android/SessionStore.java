/*
 * Saves, restores and clears a session's token and expiry in one private preferences file, using
 * fixed keys that save and restore must share.
 */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Facebook session (access token and its expiry) in the app's SharedPreferences, so a
 * session survives a restart of the game.
 */
public class SessionStore {

	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously and returns whether the write succeeded, and save passes
		// that result on.
		return editor.commit();
	}

	/** Puts the saved token and expiry into the session; true when it is then valid. */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// With nothing stored, the token becomes null and the expiry 0, so isSessionValid decides
		// what an empty store means.
		session.setAccessToken(prefs.getString(TOKEN, null));
		session.setAccessExpires(prefs.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		// Removes both keys, so a later restore sees the defaults.
		editor.clear();
		editor.commit();
	}
}
