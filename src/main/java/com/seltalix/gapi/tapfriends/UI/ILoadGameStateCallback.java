/*
 * Events the friends UI raises back to the game: downloaded neighbour or friend state, login and
 * logout actions, save clicks, bookmark removal, sign-in as another user, name updates and
 * closing.
 */
package com.seltalix.gapi.tapfriends.UI;

import com.seltalix.gapi.tapfriends.model.Friend;

import org.json.JSONObject;

public interface ILoadGameStateCallback {
	
	void onNieghbourStateDownload(String gameStateData);	 
	
	void onFriendStateDownload(String gameStateData);
	
	void onFbLogin();
	
	void onGameLogoutCallBack();
	
	void onFbLogout();

	void OnFriendStateDownloadWithUdid(String responseData);
	
	void onGameStateSaveClick();
	
	void OnBookMarkDeleted(Friend friend);
	
	void OnSignInAsDiffUser(JSONObject obj);
	
	void updateuserName();
	
	void OnTapFriendsClose();
}
