// Stand-in for the Tapjoy SDK callback TapjoyFeaturedAppNotifier, implemented by the game.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject);

	void getFeaturedAppResponseFailed(String error);
}
