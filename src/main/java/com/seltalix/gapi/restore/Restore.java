package com.seltalix.gapi.restore;

import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.HashMap;

/**
 * Handles the restore service of the games 
 *
 */
public class Restore {

	private static final String service = "https://gamestate.example/getUserGames";
	private RestoreCallback callback = null;
	/**
	 * Web fetcher callback
	 */
	private IWebFetcherCallback delegate = new IWebFetcherCallback() {

		public void onError(WebRequest request, byte errorType) {
			
			if (callback != null) {
				callback.onError(errorType);
			}
		}

		public void onProgress(int downloadedPercentage) {
			if (callback != null) {
				callback.onProgress(downloadedPercentage);
			}
		}

		public void onStart() {
			if (callback != null) {
				callback.onStart();
			}
		}

		public void onSuccess(WebRequest request, byte[] data) {
			if (callback != null) {
				// The body is decoded with the platform default charset.
				callback.onSuccess(new String(data));
			}
		}
	};

	/**
	 * Constructor for this class
	 */
	public Restore(RestoreCallback c) {
		callback = c;
	}
	
	/**
	 * Sends a request to the server to the get user data
	 * @param userkey is the key for the current user
	 */
	public void performAction(String userkey, String gamesName) {
		// The user key and game name are sent to service as the "userkey" and "game" request
		// parameters.
		HashMap<String, String> metadata = new HashMap<String, String>();
		metadata.put("userkey", userkey);
		metadata.put("game", gamesName);

		WebFetcher wf = new WebFetcher(delegate, new WebGetRequest(service,
				metadata), 0);

		// Results are reported only through delegate.
		wf.startFetchingAsynchronously();
	}
	
}
