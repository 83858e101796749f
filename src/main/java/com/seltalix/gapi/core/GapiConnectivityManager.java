/*
 * Describes the active network as one line of text, read through the game context's connectivity
 * and Wi-Fi managers.
 */
package com.seltalix.gapi.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.seltalix.gapi.controller.GameContext;

/**
 * Network state for the crash report.
 */
public class GapiConnectivityManager {

	/**
	 * The active network and how strong it is: the Wi-Fi level (0 to 4) and RSSI, or the mobile
	 * network type.
	 */
	public static String getConnectionStrength() {
		GameContext gameContext = GameContext.sharedGameContext();
		NetworkInfo info = gameContext.getConnectivityManager().getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "Not connected";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			int rssi = gameContext.getWiFiManager().getConnectionInfo().getRssi();
			// Asking for five levels gives 0 through 4, which is why the text divides by 4.
			return "WiFi level " + WifiManager.calculateSignalLevel(rssi, 5) + "/4 (" + rssi + " dBm)";
		}
		// For a mobile network, the subtype name (such as LTE) tells the network generation.
		return info.getTypeName() + " " + info.getSubtypeName();
	}
}
