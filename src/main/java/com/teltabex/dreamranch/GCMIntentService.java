/*
 * Receives GCM callbacks: it supplies the sender ID held in Util, turns each incoming "message"
 * extra into a status-bar notification that reopens RanchActivity, and passes a new registration
 * ID to the running RanchActivity. Errors and unregistration are only logged.
 */
package com.teltabex.dreamranch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.teltabex.dreamranch.util.Util;
import com.google.android.gcm.GCMBaseIntentService;

import org.cocos2d.nodes.CCDirector;

/**
 * IntentService responsible for handling GCM messages.
 */

public class GCMIntentService extends GCMBaseIntentService{


	 @Override
	protected void onError(Context context, String errorId) {
		 Log.i("error","error on gcm");
	}

	@Override
	protected String[] getSenderIds(Context context) {
		 String[] str;
		// With no sender ID set in Util, null is returned instead of a one-element array.
		if(Util.senderID != null){
			str = new String[1];
			str[0] = Util.senderID;
		   return str;
		}
		return null;
		 
		
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		  Log.i("On Message"," vjiv");
		// The notification text is read from the "message" extra of the GCM intent.
		String msg = intent.getExtras().getString("message");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = prepareNotification(context,msg);
		// Every message is posted under the same fixed id, so a new message replaces the previous
		// notification instead of adding another.
		notificationManager.notify(R.id.notification_id, n);
	}

	@Override
	protected void onRegistered(Context context, String gsmId) {
		 Log.i("Register","register on gcm");
		 
		 RanchActivity ra;
		// The registration ID is passed on only when the director's current activity is a
		// RanchActivity.
		Object current = CCDirector.sharedDirector().getActivity();
		ra = current instanceof RanchActivity ? (RanchActivity) current : null;
		if (ra != null)
		{
			ra.callonSuccess(gsmId);
		}

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		 Log.i("Register","register on gcm");
	}

	private Notification prepareNotification(Context context,String msg)
	{
		 int icon = R.drawable.icon;
		 long when = System.currentTimeMillis();
		 Notification notification = new Notification(icon, msg, when);
		 // FLAG_AUTO_CANCEL removes the notification once the user taps it.
		 notification.flags |= Notification.FLAG_AUTO_CANCEL;
		 Log.i("afterNotification","flag");
		 Intent notificationIntent = new Intent(context, RanchActivity.class);
		 // The message is set both as the intent data and as the "msg" extra. Differing data keeps
		 // intents for different messages from matching, so a new PendingIntent is created for
		 // each.
		 notificationIntent.setData(Uri.parse(msg));
		 notificationIntent.putExtra("msg",msg);
		 notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				 |Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		 // Request code 0 and flags 0 are used, so a matching existing PendingIntent is returned
		 // unchanged.
		 PendingIntent intent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
		 String title = context.getString(R.string.app_name);
		 notification.setLatestEventInfo(context, title, msg, intent);
		 Log.i("afterNotification","notification");
		 return notification;
	}

}
