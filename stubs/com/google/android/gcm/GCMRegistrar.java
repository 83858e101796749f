// Stand-in for the GCM client library class GCMRegistrar. There is no push service to register with, so a
// registration is answered, as the library answers it, by a REGISTRATION intent carrying an error, sent to
// the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_ERROR = "error";

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Always fails; the library instead asks the GCM service for an id.
		intent.putExtra(EXTRA_ERROR, "SERVICE_NOT_AVAILABLE");
		context.startService(intent);
	}
}
