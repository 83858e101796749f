/*
 * Follows the widget from placement to a live countdown. The host creates the widget, and its
 * update starts ClockService with the add action; the test runs that command by hand. It then
 * relaunches the game and replays the timer intent the game sends into the same service
 * controller. Reusing one controller keeps a single service instance across both commands, and the
 * widget text is read by applying TRWidgetConfig.remoteViews.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.teltabex.dreamranch.widget.ClockService;
import com.teltabex.dreamranch.widget.TRWidget;
import com.teltabex.dreamranch.widget.TRWidgetConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget counts down the daily spin day the game hands to its service when its ranch shows. */
public class OutsideWidgetTest extends GameTest {

	@Test
	public void widgetShowsTheGamesCountdown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The home screen places the widget; its update starts the clock service.
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// Clearing first makes the next started service the one the widget's creation asks for,
		// not one left over from setting up the game.
		shadowOf(app).clearStartedServices();
		host.createWidget(TRWidget.class, R.layout.trwidget);
		Intent add = shadowOf(app).getNextStartedService();
		assertEquals(ClockService.INTENT_ADD_WIDGET, add.getAction());
		// Robolectric only records services that were started, so the test runs the command
		// itself; start ids 1 and 2 tell the two commands apart.
		ServiceController<ClockService> clock = Robolectric.buildService(ClockService.class, add).create().startCommand(0, 1);
		// Until the game has sent a timer, the widget shows the prompt to run the game.
		assertEquals("Run DreamRanch to Activate", text(R.id.dswidgettoday));

		// The game starts again with the widget on the home screen: once its ranch shows, it binds the widget
		// service and hands it day 1 with its claim time left (4 days less 60 s), which the service passes on.
		activity.restoreGameState(0);
		// restoreGameState asks for a restart; the activity it starts is built by hand once
		// Robolectric has recorded it, giving up after 30.
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30);
		activity = Robolectric.buildActivity(RanchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitForRanch();
		// A short run lets the ranch, once it shows, hand the timer to the service.
		run(0.1);
		Intent timer = null;
		// Every service started since then is drained and the last one with the timer action is
		// kept, so other starts cannot hide it.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			timer = ClockService.INTENT_NEW_TIMER.equals(started.getAction()) ? started : timer;
		}
		assertNotNull(timer);
		clock.withIntent(timer).startCommand(0, 2);
		// Day 1 handed over shows as the reward to claim for day 2.
		assertEquals("Time left to Claim Reward for Day : 2", text(R.id.dswidgettoday));
		// 4 days less 60 s leaves 3 days, 23 h and 59 min; with the days dropped, the text reads
		// 23:59.
		assertEquals("23:59", text(R.id.dswidgettime));
	}

	/** The text the widget shows: the views the game pushes to the home screen, as the home screen lays them out. */
	private static String text(int view) {
		return ((TextView) TRWidgetConfig.remoteViews.apply(RuntimeEnvironment.getApplication(), null).findViewById(view)).getText().toString();
	}
}
