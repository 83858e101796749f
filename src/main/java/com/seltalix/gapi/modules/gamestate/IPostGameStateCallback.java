/*
 * Receives a game state post result: plain success or a byte error code.
 */
package com.seltalix.gapi.modules.gamestate;

public interface IPostGameStateCallback {

	public void onSuccess();
	
	public void onFailure(byte errorCode);
}
