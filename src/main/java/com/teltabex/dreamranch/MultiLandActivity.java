/*
 * Shows a splash layout and, five seconds after each start, moves the user on to RanchActivity by
 * posting a delayed Handler message that handleMessage turns into back(). If the activity stops
 * first, the pending message is dropped and the activity finishes. When no RanchActivity has been
 * created, onStop also ends the Flurry session, stores the last-visit server time and kills the
 * process. The back button opens a quit dialog whose Yes takes the same save-and-kill path.
 */
package com.teltabex.dreamranch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.teltabex.dreamranch.UI.LoadingScreen;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.util.Util;
import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;

import org.cocos2d.nodes.CCDirector;

public class MultiLandActivity extends BaseActivity implements Handler.Callback
{

	LoadingScreen ls;
	Button back = null;
	private Handler handler = null;
	/**
	 * Message code shared by onStart, which posts it, onStop, which removes it, and handleMessage,
	 * which acts on it.
	 */
	private static final int startNewActivity = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_splash);
		// Stores this activity in CCDirector.theApp before any other CCDirector use in this class.
		CCDirector.theApp = this;
		handler = new Handler(this);

		// RP_Snap is reset to 0 on every creation, and the log reads it back with -1 as the
		// default.
		SharedPreferenceManager.putInteger("RP_Snap", 0);
		Log.d("704", "OnCreate :MultiLandActivity ::"+SharedPreferenceManager.getInteger("RP_Snap", -1));
	}
	
	private void back()
	{
		// isLoadingUserRanch is set to the opposite of isFirstRanchActivity: true when a ranch
		// activity has already been shown.
		if (Util.isFirstRanchActivity)
		{
			Util.isLoadingUserRanch = false;
		}
		else
		{
			Util.isLoadingUserRanch = true;
		}
		// The intent is built from and started on the director's activity, with
		// FLAG_ACTIVITY_NEW_TASK added.
		Intent in = new Intent(CCDirector.sharedDirector().getActivity(), RanchActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CCDirector.sharedDirector().getActivity().startActivity(in);
		
		Util.isGoogleInAppOpened = false;
		// Finishing removes the splash from the back stack once RanchActivity is launched.
		finish();
	}

	@Override
	protected void onStart()
	{

		super.onStart();
		// Switch to the ranch screen after a short splash delay
		Message msg = new Message();
		msg.what = startNewActivity;
		 // onStart runs again each time the activity returns to view, so every start posts a new
		 // 5000 ms switch, and onStop cancels it.
		 handler.sendMessageDelayed(msg, 5000);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		CCDirector.sharedDirector().onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Removing the pending message first keeps back() from firing after the activity has
		// stopped.
		handler.removeMessages(startNewActivity);
		finish();
		Util.saveVisitTime();
		// Without a created RanchActivity, stopping here closes the whole app rather than only
		// this screen.
		if (!Util.isRanchActivityCreated)
		{
			FlurryAgent.onEndSession(this);

			if (GameLoader.getResponseObject() != null)
			{
				// The last-visit time is stored in the "UserDefaults" preferences only when
				// GameLoader holds a response object.
				SharedPreferences temp = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
				SharedPreferences.Editor editor = temp.edit();
				editor.putLong(Util.TR_LAST_VISIT, GameState.sharedState().getServerTime());
				editor.commit();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected ExceptionManager getExceptionManager()
	{
		// Returns null, so this activity supplies no exception manager to BaseActivity.
		return null;
	}

	@Override
	public void onBackPressed()
	{
		// Only Yes acts; dismissing or cancelling leaves the splash and its pending switch
		// untouched.
		TRDialogManager.getInstance(this).show("Are you sure you want to quit? ", "", "Yes", "No", true, true, new TRDialogNotificationListener()
		{
			@Override
			public void onOk()
			{
				if (GameLoader.getResponseObject() != null)
				{
					SharedPreferences temp = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
					SharedPreferences.Editor editor = temp.edit();
					editor.putLong(Util.TR_LAST_VISIT, GameState.sharedState().getServerTime());
					editor.commit();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onDismiss()
			{
			}

			@Override
			public void onCancel()
			{
			}
		});

	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{

		case startNewActivity:
			back();
			break;

		}
		// Returning false lets the Handler run its own handleMessage as well, which does nothing
		// here because the Handler is not subclassed.
		return false;
	}

	
}
