/*
 * Told when login succeeds or when the game should close.
 */
package com.seltalix.gapi.tapfriends.UI;

public interface ILoginCallBack {
	void onSuccess();
	void gameClose();
}
