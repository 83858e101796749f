/*
 * Posts an invitation acceptance to the service URL through WebFetcher and relays the fetcher's
 * events to a GCMServerCallback. The constructor sets the callback and URL. Each performAction
 * call builds a new parameter map and fetcher, while one delegate is shared by all requests from
 * an instance.
 */
package com.seltalix.gapi.invitefriend;

import com.seltalix.gapi.gcmserver.GCMServerCallback;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.HashMap;

public class AcceptInvitationWithInviteCode {
	private GCMServerCallback callBack = null;
	private String service = null;
	public AcceptInvitationWithInviteCode(GCMServerCallback callBack, String service) {
		this.callBack = callBack;
		this.service = service;
	}

	/**
	 * Drops every event when callBack is null. Success bytes become a String with the platform
	 * default charset.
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

	/**
	 * The user keys are sent under the names inviterId and inviteeId. The signature is passed
	 * through as given and is not computed here.
	 */
	public void performAction(String inviterUserKey,String inviteeUserKey,String inviteeSocialName,String inviteeLevel,String signature) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("inviterId", inviterUserKey);
		parameters.put("inviteeId", inviteeUserKey);
		parameters.put("inviteeSocialName", inviteeSocialName);
		parameters.put("inviteeLevel", inviteeLevel);
		parameters.put("signature", signature);
		WebFetcher wf = new WebFetcher(delegate, new WebPostRequest(service, parameters), 0);
		wf.startFetchingAsynchronously();
	}
}
