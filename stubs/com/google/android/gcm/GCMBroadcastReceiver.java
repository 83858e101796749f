// Stand-in for the GCM client library class GCMBroadcastReceiver. The push service's broadcasts (RECEIVE and
// REGISTRATION) reach it through the manifest; as in the library, it hands each intent on to the app's
// GCMIntentService and answers the ordered broadcast with RESULT_OK.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// No wake lock is taken here, unlike the library's receiver.
		context.startService(intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
