/*
 * Receives one request's lifecycle: start, progress percentage, response text, or error type.
 */
package com.seltalix.gapi.tapfriends;

public interface ITapFriendsCallback {
	void onSuccess( String responseData );
	void onError( byte errorType );
	void onStart();
	void onProgress( int downloadedPercentage );
}
