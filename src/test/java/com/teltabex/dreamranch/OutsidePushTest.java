package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.seltalix.gapi.stub.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message shows in the status bar and opens the game on a tap; the device's push id goes to the game's server. */
public class OutsidePushTest extends GameTest {

	@Test
	public void pushMessageIsShown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
				.putExtra("message", "Your crops are ready");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		// The intent service handles it on its own thread.
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		runUntil(() -> shadowOf(bar).getNotification(R.id.notification_id) != null, 10);
		Notification shown = shadowOf(bar).getNotification(R.id.notification_id);
		assertEquals("Your crops are ready", shown.tickerText);
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(RanchActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Your crops are ready", open.getStringExtra("msg"));

		// The game asked to register at its connect; the push service's answer goes to the game's push server.
		Intent registered = new Intent("com.google.android.c2dm.intent.REGISTRATION").setClass(app, GCMIntentService.class)
				.putExtra("registration_id", "device-7");
		Robolectric.buildService(GCMIntentService.class, registered).create().startCommand(0, 2);
		runUntil(() -> GameServer.getLogs().stream().anyMatch(l -> l.startsWith("gcm ") && l.contains("device-7")), 10);
	}
}
