// Stand-in for the Tapjoy SDK class TapjoyFeaturedAppObject (a featured-app offer). No offer is ever made,
// so none is built; the fields are the ones the game reads.
package com.tapjoy;

public class TapjoyFeaturedAppObject {
	public String name;
	public String cost;
	public int amount;
	public String iconURL;
	public String redirectURL;
	public String storeID;
}
