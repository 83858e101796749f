/*
 * Each notification is keyed by one int id. startNotification schedules it, onReceive shows it,
 * cancelNotification stops its pending alarm and clearNotification removes it once shown. alarm is
 * the only place that builds the PendingIntent, so scheduling and cancelling match the same
 * intent.
 */
package com.teltabex.dreamranch.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;

/**
 * Local status-bar notifications. startNotification sets an alarm that brings the title and
 * message back to this receiver after the given seconds, and the receiver shows them under the
 * given id. The id also names the alarm, so a new start replaces an earlier one. The manifest
 * declares this receiver.
 */
public class TRLocalNotification extends BroadcastReceiver {
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_MESSAGE = "message";
	private static final String EXTRA_ID = "id";
	private static final String CHANNEL_ID = "local_notifications";

	public static void startNotification(Context c, String title, String message, int notificationId, long timeToSchedule) {
		Intent intent = new Intent(c, TRLocalNotification.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_ID, notificationId);
		AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// timeToSchedule is in seconds: 60 gives an alarm 60000 ms from now. The elapsed clock
		// counts from boot, ignores wall-clock changes and wakes the device.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeToSchedule * 1000,
				alarm(c, notificationId, intent));
	}

	/** Cancels the alarm of a notification not shown yet. */
	public static void cancelNotification(Context c, int notificationId) {
		AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// This intent carries no extras but still matches the scheduled one, since PendingIntent
		// matching ignores extras and compares the target and request code.
		alarmManager.cancel(alarm(c, notificationId, new Intent(c, TRLocalNotification.class)));
	}

	/** Removes a shown notification from the status bar. */
	public static void clearNotification(Context c, int notificationId) {
		((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
	}

	private static PendingIntent alarm(Context c, int notificationId, Intent intent) {
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same id,
		// so a restart shows the new title and message. FLAG_IMMUTABLE states the mutability that
		// Android 12 and later require.
		return PendingIntent.getBroadcast(c, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		// A tap opens RanchActivity. NEW_TASK is needed because it is started from a receiver, not
		// from an activity.
		Intent open = new Intent(c, RanchActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder;
		// Android 8 and later drop notifications posted without a channel, so one is created
		// first; creating it again with the same id makes no second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(c, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(c);
		}
		Notification notification = builder
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(intent.getStringExtra(EXTRA_TITLE))
				.setContentText(intent.getStringExtra(EXTRA_MESSAGE))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(c, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.build();
		((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).notify(intent.getIntExtra(EXTRA_ID, 0), notification);
	}
}
