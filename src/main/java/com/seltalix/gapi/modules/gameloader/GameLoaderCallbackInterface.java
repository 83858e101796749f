/*
 * Callback with success, failure and cancel notifications that carry no result or error type.
 */
package com.seltalix.gapi.modules.gameloader;

public interface GameLoaderCallbackInterface {
	public void onSuccess();
	public void onFailure();
	public void onCancel();

}
