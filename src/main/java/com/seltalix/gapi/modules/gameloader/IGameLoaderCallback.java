/*
 * Receives the whole load's outcome: the parsed, position-sorted store models on success, or an
 * error byte.
 */
package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;

public interface IGameLoaderCallback
{
	public void onSuccess(ArrayList<StoreModel> _storeModels);
	public void onFailure(byte errorType);
	public void onCancel();
}
