/*
 * Sends device, game, language and vstat values to the service URL through WebFetcher and relays
 * the fetcher's callbacks to a GCMServerCallback. The constructor fixes the callback and URL. Each
 * performAction call builds a fresh parameter map and fetcher, so one instance can issue several
 * requests that share the same delegate. The first overload sends a GET, and the second sends a
 * POST that also carries regId.
 */
package com.seltalix.gapi.gcmserver;

import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.HashMap;

public class HttpConnectCallGCMServer {
	private GCMServerCallback callBack = null;
	private String service = null;
	/**
	 * A null callBack is allowed, and results are then dropped.
	 */
	public HttpConnectCallGCMServer(GCMServerCallback callBack, String service) {
		this.callBack = callBack;
		this.service = service;
	}

	/**
	 * Forwards each fetcher event to callBack and skips it when callBack is null. On success the
	 * body bytes are turned into a String with the platform default charset.
	 */
	private IWebFetcherCallback delegate = new IWebFetcherCallback() {

		@Override
		public void onProgress(int downloadedPercentage) {
			if (callBack != null) {
				callBack.onProgress(downloadedPercentage);
			}
		}

		@Override
		public void onSuccess(WebRequest request, byte[] data) {
			if (callBack != null) {
				callBack.onSuccess(new String(data));
			}
		}

		@Override
		public void onError(WebRequest request, byte errorCode) {
			if (callBack != null) {
				callBack.onError(errorCode);
			}
		}

		@Override
		public void onStart() {
			if(callBack!=null){
				callBack.onStart();
			}
		}
	};

	public void performAction(String udid, String gameCode, String language, String gameVersion, String vstat) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("udid", udid);
		parameters.put("gameCode", gameCode);
		parameters.put("gameVersion", gameVersion);
		parameters.put("vstat", vstat);
		parameters.put("language",language);
		WebFetcher wf = new WebFetcher(delegate, new WebGetRequest(service, parameters), 0);
		wf.startFetchingAsynchronously();
	}
	public void performAction(String udid, String gameCode, String language, String gameVersion, String vstat, String regId) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("udid", udid);
		parameters.put("gameCode", gameCode);
		parameters.put("gameVersion", gameVersion);
		parameters.put("vstat", vstat);
		parameters.put("language",language);
		parameters.put("regId", regId);
		WebFetcher wf = new WebFetcher(delegate, new WebPostRequest(service, parameters), 0);
		wf.startFetchingAsynchronously();
	}
}
