/*
 * Drives the widget ticker directly against a clock service built by Robolectric, then reads the
 * countdown back by applying the shared remote views. This checks both the "HH:MM" text and the
 * rule that a target change within 60 s is dropped.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.teltabex.dreamranch.widget.ClockService;
import com.teltabex.dreamranch.widget.TRWidgetConfig;
import com.teltabex.dreamranch.widget.TRWidgetTicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's countdown: "HH:MM" with days dropped; a target within 60 s of the current one is ignored. */
@RunWith(RobolectricTestRunner.class)
public class OutsideRulesTest {

	@Test
	public void widgetCountdownFormat() {
		// The ticker writes into TRWidgetConfig.remoteViews, and time() applies that same object,
		// so a fresh set built from the widget layout must be in place before the ticker is made.
		TRWidgetConfig.remoteViews = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), R.layout.trwidget);
		TRWidgetTicker ticker = new TRWidgetTicker(Robolectric.setupService(ClockService.class));
		// 90061 s is 86400 + 3600 + 60 + 1; once the day is dropped, the text reads 01:01.
		long target = SystemClock.elapsedRealtime() + 90061 * 1000L; // 1 day, 1 h, 1 min, 1 s
		ticker.setRemainingTime(target);
		assertEquals("01:01", time());
		// 60000 ms later is within the 60 s window, so the stored target stays at target.
		ticker.setRemainingTime(target + 60000);
		assertEquals(target, ticker.getRemainingTime());
		// 60001 ms earlier is just outside the window, so it is taken; 90061000 - 60001 ms is 1
		// day, 1 h and 0.999 s, shown as 01:00.
		ticker.setRemainingTime(target - 60001);
		assertEquals(target - 60001, ticker.getRemainingTime());
		assertEquals("01:00", time());
	}

	private static String time() {
		// Applying the remote views builds a real view tree, as a host would, so the check sees
		// the text the home screen would show.
		return ((TextView) TRWidgetConfig.remoteViews.apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.dswidgettime)).getText().toString();
	}
}
