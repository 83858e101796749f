/*
 * Launch entry point for purchase windows; its constants name the bucks and coins window types.
 */
package com.seltalix.gapi.modules.inapp;

public interface InAppPurchase {
	public final static String TYPE_BUCKS = "buck";
	public final static String TYPE_COINS = "coin";

	/**
	 * method for launching the inapp window
	 */
	public void lauchInAppWindow();
}
