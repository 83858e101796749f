/*
 * Sends one user key to the service URL as a GET through WebFetcher and relays the fetcher's
 * events to a GCMServerCallback. The callback and URL are fixed at construction, and each
 * performAction call builds its own parameter map and fetcher.
 */
package com.seltalix.gapi.invitefriend;

import com.seltalix.gapi.gcmserver.GCMServerCallback;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.HashMap;

public class InviteFriendAcceptedInvitationCall {
	private GCMServerCallback callBack = null;
	private String service = null;
	public InviteFriendAcceptedInvitationCall(GCMServerCallback callBack, String service) {
		this.callBack = callBack;
		this.service = service;
	}

	/**
	 * Each event is forwarded only when callBack is non-null. Success bytes are decoded with the
	 * platform default charset.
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

	public void performAction(String userKey) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// The key goes under the name inviterId, and the map holds only this one entry.
		parameters.put("inviterId", userKey);
		WebFetcher wf = new WebFetcher(delegate, new WebGetRequest(service, parameters), 0);
		wf.startFetchingAsynchronously();
	}
}
