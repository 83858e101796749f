package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.teltabex.dreamranch.widget.ClockService;
import com.teltabex.dreamranch.widget.TRWidget;
import com.teltabex.dreamranch.widget.TRWidgetConfig;
import com.teltabex.dreamranch.widget.service.TapRanchWidgetService;
import com.teltabex.dreamranch.widgetservice.RemoteWidgetServiceConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget counts down the daily spin day the game hands to its service. */
public class OutsideWidgetTest extends GameTest {

	@Test
	public void widgetShowsTheGamesCountdown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The home screen places the widget; its update starts the clock service.
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		shadowOf(app).clearStartedServices();
		host.createWidget(TRWidget.class, R.layout.trwidget);
		Intent add = shadowOf(app).getNextStartedService();
		assertEquals(ClockService.INTENT_ADD_WIDGET, add.getAction());
		ServiceController<ClockService> clock = Robolectric.buildService(ClockService.class, add).create().startCommand(0, 1);
		assertEquals("Run DreamRanch to Activate", text(R.id.dswidgettoday));

		// The game binds the widget service and hands it day 1 with its claim time left (4 days less 60 s).
		Intent bind = new Intent("dreamranch.intent.action.widgetService").setClassName(app, TapRanchWidgetService.class.getName());
		TapRanchWidgetService service = Robolectric.setupService(TapRanchWidgetService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, TapRanchWidgetService.class), service.onBind(bind));
		new RemoteWidgetServiceConnection(activity).safelyQueryMessage();
		run(0.1);
		Intent timer = shadowOf(app).getNextStartedService(); // the bind
		timer = shadowOf(app).getNextStartedService();
		assertEquals(ClockService.INTENT_NEW_TIMER, timer.getAction());
		clock.withIntent(timer).startCommand(0, 2);
		assertEquals("Time left to Claim Reward for Day : 2", text(R.id.dswidgettoday));
		assertEquals("23:59", text(R.id.dswidgettime));
	}

	/** The text the widget shows: the views the game pushes to the home screen, as the home screen lays them out. */
	private static String text(int view) {
		return ((TextView) TRWidgetConfig.remoteViews.apply(RuntimeEnvironment.getApplication(), null).findViewById(view)).getText().toString();
	}
}
