/*
 * Receives a game state fetch result: udid and userKey, or an error code.
 */
package com.seltalix.gapi.modules.gamestate;

public interface IGetGameStateCallback {

	public void onSuccess(String udid,String userKey);
	
	public void onFailure(byte errorCode);
}
