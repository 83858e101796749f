/*
 * Handles the result of a Twitter dialog. On success it posts the shared invite message as a
 * status, and on error or after posting it clears the stored access token. Feedback toasts are
 * posted to the main looper, so they show on the UI thread whichever thread calls back.
 */
package com.teltabex.dreamranch.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.teltabex.dreamranch.twitter.TwitterApp;

import org.cocos2d.nodes.CCDirector;

class TwitterDialogListener implements TwitterApp.TwDialogListener {

	@Override
	public void onError(String value) {

		Util.mTwitter.resetAccessToken();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CCDirector.sharedDirector().getActivity(),"Please update your date and time!", Toast.LENGTH_LONG).show();
			}
		});
	}
	@Override
	public void onComplete(String value) {
		try{

			// Any exception from posting goes to the catch, which shows the failure toast instead
			// of the success one.
			Util.mTwitter.updateStatus(Util.inviteMessage);

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CCDirector.sharedDirector().getActivity(),"Friend invited successfully!", Toast.LENGTH_LONG).show();
				}
			});

		}
		catch(Exception e){
			String.valueOf(e.getMessage()).contains("duplicate");
			e.printStackTrace();

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CCDirector.sharedDirector().getActivity(),"Invitation failed!", Toast.LENGTH_LONG).show();
				}
			});
		}

		// Runs after both the success and the failure path, so every completed dialog ends with
		// the token reset.
		Util.mTwitter.resetAccessToken();
	}
}
