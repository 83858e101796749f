/*
 * Sows a crop, then turns the harvest notification checkbox in Settings off and on. The test
 * checks that the next alarm fires after the crop's growth time. A later corn seeding must not
 * move that alarm. The alarm's saved intent is then fed to the receiver by hand, and the posted
 * notification's text is checked.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.notification.TRLocalNotification;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** With a crop growing, the harvest notification switch in Settings sets the harvest alarm; when it goes off, the status bar says the crop is ready. */
public class OutsideHarvestNotificationTest extends GameTest {

	@Test
	public void switchSchedulesTheHarvestNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RanchCrop crop = BoosterFertilizerTest.plot(32, 42);
		// Its growth time sets the alarm time expected below.
		crop.setSeed(101, new Message());
		// In Settings the user switches harvest notifications off and on again: the soonest harvest is scheduled.
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.settingsbtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.settingsbtn).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.harvest_notification_check) != null);
		CheckBox harvest = (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.harvest_notification_check);
		harvest.setChecked(false);
		// A checkbox calls its listener only on a change, so it is unchecked first to make the
		// check count.
		harvest.setChecked(true);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Growth time is in seconds; the long factor keeps the product from overflowing an int.
		long left = crop.getTotalGrowthTime() * 1000L;
		// The alarm runs on elapsed-realtime time; 5000 ms of slack covers the time spent on the
		// steps.
		assertEquals(android.os.SystemClock.elapsedRealtime() + left, alarm.getTriggerAtMs(), 5000);
		// Corn seeded next is ready later (5 min): only an earlier harvest replaces the notification.
		RanchCrop corn = BoosterFertilizerTest.plot(36, 42);
		corn.setSeed(102, new Message());
		// Registered directly as if just seeded; the earlier alarm must stay.
		TRNotificationManager.getInstance().registerNotificationForCrop(corn);
		assertEquals(alarm.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// The alarm goes off: its broadcast posts the notification under 200 + ranch id.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new TRLocalNotification().onReceive(app, fired);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(200 + Util.getLastVisitedRanchId());
		String text = shown.extras.getString(Notification.EXTRA_TEXT);
		// The text carries the first crop's name, so the notification is about the earlier
		// harvest.
		assertTrue(text, text.startsWith("Your " + crop.getName() + "(s) are ready to be harvested"));
	}
}
