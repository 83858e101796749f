// Stand-in for the Tapjoy SDK class TapjoyConnect (ads and offers): there is never an offer, and the
// notifier the game passes is told so through its failure callback.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapjoyConnect {

	public TapjoyConnect(Context context) {
	}

	public void setTapjoyFeaturedApp(TapjoyFeaturedApp featuredApp) {
	}

	/** Answers later on the main thread, as the SDK answers after its network call. */
	public void getFeaturedApp(final TapjoyFeaturedAppNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getFeaturedAppResponseFailed("No featured app available");
			}
		});
	}
}
