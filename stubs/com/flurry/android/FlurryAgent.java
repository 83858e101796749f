// Stand-in for the Flurry Analytics SDK class FlurryAgent: sessions and events are accepted and go nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	/**
	 * Does nothing; Flurry starts and reports a session.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	/** The game passes maps keyed by strings and by its own enum, so any key type is taken. */
	public static void logEvent(String eventId, Map<?, String> parameters) {
	}
}
