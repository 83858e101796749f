/*
 * Unlocks truck orders through the game's own popup, then checks each truck alarm in turn. For
 * each one, fire finds the pending alarm by its request code, checks when it goes off, hands its
 * saved intent to the notification receiver by hand and reads the text of the posted notification.
 * The same id is used both as the alarm's request code and as the notification id, so 1 covers
 * leaving and 101 covers arriving. The test relies on the activity GameTest sets up and on helpers
 * from the tutorial and quest tests.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.notification.TRLocalNotification;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The truck tells the player an hour before it leaves with an order, and again when it comes back with the next one. */
public class OutsideTruckNotificationTest extends GameTest {

	@Test
	public void truckLeavingAndArrivingAreNotified() throws Exception {
		// Past the tutorial, the game tells the player the truck orders are unlocked (as after a level up); OK brings the truck with the first order.
		BoosterFertilizerTest.quitTutorial();
		TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
		QuestClaimTest.clickLatest(R.id.btnokpcp);
		// The first order leaves after the server's expire time (120 min); the player is told an hour before.
		assertEquals("Hurry up! Your truck is about to leave!", fire(1, 120 * 60 - 3600));
		// The order's time runs out: the truck leaves, and the next order arrives after the server's wait time (5 min).
		TRUserLayer.sharedUserLayer().orderTimerCallBack(0);
		assertEquals("Hurrah! Your truck has arrived!", fire(101, 5 * 60));
	}

	/** Checks the alarm of the notification goes off in the given seconds, lets it go off and returns what the status bar shows. */
	private static String fire(int id, long seconds) {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's shadow keeps every alarm set on the manager, together with the pending
		// intent it would fire.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// findFirst().get() throws when no alarm carries the request code, so a notification that
		// was never scheduled fails here.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
				.filter(a -> shadowOf(a.operation).getRequestCode() == id).findFirst().get();
		// The trigger time is compared with elapsedRealtime plus the delay, allowing 5000 ms of
		// slack for time that passes between setting and checking. For example, 120 * 60 - 3600
		// gives now + 3,600,000 ms.
		assertEquals(SystemClock.elapsedRealtime() + seconds * 1000, alarm.getTriggerAtMs(), 5000);
		// The receiver gets the very intent the alarm would deliver, so what it posts depends only
		// on the data scheduled with the alarm.
		new TRLocalNotification().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		// The notification is looked up under the same id the alarm was filed with.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return shown.extras.getString(Notification.EXTRA_TEXT);
	}
}
