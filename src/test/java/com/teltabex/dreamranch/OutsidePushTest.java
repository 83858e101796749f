/*
 * Delivers two push broadcasts by hand, a message and a registration, each through the game's
 * receiver and its service. For the message, the test checks the status-bar notification and the
 * intent it opens. For the registration, it checks that the push id reached the game's server log.
 * The deliver helper starts the service itself, since the host only records it.
 */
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
		// The first delivery uses start id 1.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your crops are ready"), 1);
		// The intent service handles it on its own thread.
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		runUntil(() -> shadowOf(bar).getNotification(R.id.notification_id) != null, 10);
		Notification shown = shadowOf(bar).getNotification(R.id.notification_id);
		assertEquals("Your crops are ready", shown.tickerText);
		// The tap target: an intent naming RanchActivity, with the message as extra msg.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(RanchActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Your crops are ready", open.getStringExtra("msg"));

		// The game asked to register at its connect; the push service's answer goes to the game's push server.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-7"), 2);
		// GameServer keeps a log of requests; a line starting with gcm that holds the id shows the
		// registration was sent.
		runUntil(() -> GameServer.getLogs().stream().anyMatch(l -> l.startsWith("gcm ") && l.contains("device-7")), 10);
	}

	/** The push service broadcasts to the game's package; the host runs the service that the manifest's receiver starts. */
	private static void deliver(Intent broadcast, int startId) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Cleared first so the next started service is the one this broadcast starts.
		shadowOf(app).clearStartedServices();
		// setPackage limits the broadcast to the game's own receivers.
		app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
		runUntil(() -> shadowOf(app).peekNextStartedService() != null, 10);
		// Robolectric records started services but does not run them, so the service is built with
		// that intent and given a new start id for each delivery.
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, startId);
	}
}
