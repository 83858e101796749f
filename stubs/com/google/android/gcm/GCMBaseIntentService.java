// Stand-in for the GCM client library class GCMBaseIntentService (push). No push service sends anything: the
// registrar's answer, a failed registration, goes to onError. As in the library, a registration answer a host
// delivers with an id goes to onRegistered, and a push intent (RECEIVE) to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (id != null) {
				onRegistered(getApplicationContext(), id);
			} else {
				// Every error reaches onError here; the library sends SERVICE_NOT_AVAILABLE to
				// onRecoverableError instead and retries with backoff.
				onError(getApplicationContext(), intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(getApplicationContext(), intent);
		}
	}

	protected abstract String[] getSenderIds(Context context);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);
}
