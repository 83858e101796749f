// Stand-in for the Tapjoy SDK class TapjoyFeaturedApp (the featured-app offer module); it holds no offer.
package com.tapjoy;

import android.content.Context;

public class TapjoyFeaturedApp {

	public TapjoyFeaturedApp(Context context) {
	}
}
