/*
 * Builds a new HttpConnectCallGCMServer for each call and starts its GET with the given device and
 * game values.
 */
package com.seltalix.gapi.gcmserver;

public class GCMServer {

	public void callService(GCMServerCallback callBack,String service,String udid,String gameCode,String language,String gameVersion, String vstat){
		HttpConnectCallGCMServer restore = new HttpConnectCallGCMServer(callBack, service );
		restore.performAction(udid, gameCode,language, gameVersion, vstat);
	}
}
