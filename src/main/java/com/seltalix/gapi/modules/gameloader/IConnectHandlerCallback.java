/*
 * Receives a connect request's outcome: the response, a cancel, or an error byte.
 */
package com.seltalix.gapi.modules.gameloader;

public interface IConnectHandlerCallback
{
	
	public void onSuccess(ConnectResponse responseObject);
	public void onCancel();
	public void onFailure(byte errorType);

}
