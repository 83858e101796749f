/*
 * Keeps the dialog and the two callbacks given at construction. Each initTapFriends call builds a
 * fresh TapFriendsPopup from them, the given resource-id map and the bookmark list, and shows it.
 */
package com.seltalix.gapi.tapfriends;

import android.app.Dialog;

import com.seltalix.gapi.tapfriends.UI.ILoadGameStateCallback;
import com.seltalix.gapi.tapfriends.UI.ILoginCallBack;
import com.seltalix.gapi.tapfriends.UI.TapFriendsPopup;
import com.seltalix.gapi.tapfriends.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;

public class TapFriendMain{
	
	private Dialog transparentDialog;
	private ILoadGameStateCallback loadGameStateCallback;
	private ILoginCallBack login = null;
	
	public TapFriendMain(Dialog dial, ILoadGameStateCallback loadGameStateCallback, ILoginCallBack login) {
		this.transparentDialog = dial;
		this.loadGameStateCallback  = loadGameStateCallback;
		this.login = login;
	}
	
	/**
	 * Creates a new popup on every call; no earlier popup is reused or closed here.
	 */
	public void initTapFriends(HashMap<String, Integer> resources, ArrayList<Friend> bookmarksList){
		TapFriendsPopup tapFriendPopup = new TapFriendsPopup( transparentDialog, resources, loadGameStateCallback,bookmarksList, login );
		tapFriendPopup.show();
	}

}
