/*
 * Drives the widget's countdown and day label. The service sets a target in elapsed-realtime
 * milliseconds and a day number. refresh, run on each minute tick, on screen-on or on a new
 * target, turns the time left into HH:MM text, and checkToday picks the label for the day. Both
 * write into TRWidgetConfig's shared RemoteViews and push it through AppWidgetManager.
 */
package com.teltabex.dreamranch.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.teltabex.dreamranch.R;

public class TRWidgetTicker extends BroadcastReceiver {
	private final Context m_context;
	private int m_today;
	/**
	 * A deadline in SystemClock.elapsedRealtime milliseconds, not a duration; it is 0 until the
	 * first timer.
	 */
	private long m_remainingTime;

	private long hours;
	private long minutes;

	public TRWidgetTicker(ClockService clockService) {
		m_context = clockService;
	}

	public void setRemainingTime(long remainingTime) {
		long diff = m_remainingTime - remainingTime;
		// Targets within one minute of the current one are ignored, so resending the same timer
		// causes no redraw. A target 30,000 ms later than the stored one is dropped, while one
		// 90,000 ms later replaces it.
		if (diff > 60000 || diff < -60000) {
			m_remainingTime = remainingTime;
		} else {
			return;
		}
		refresh();
	}

	public synchronized int getToday() {
		return m_today;
	}

	public synchronized long getRemainingTime() {
		return m_remainingTime;
	}

	public void setToday(int today) {

		checkToday(today);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Man", "Received");
		synchronized (this) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
				refresh();
		}
	}

	public synchronized void refresh() {

		Log.d("Man", "Refresh");
		// Example: a target 7,530,000 ms ahead gives 7530 s, so hours = 7530 % 86400 / 3600 = 2
		// and minutes = 7530 % 3600 / 60 = 5, shown as 02:05. Seconds are truncated, and full days
		// beyond 24 hours are dropped by the modulo.
		int remainingTime_sec = (int) ((m_remainingTime - SystemClock.elapsedRealtime()) / 1000);

		if (remainingTime_sec <= 0) {
			reset();
			return;
		} else {
			Log.d("Man", "Refresh remainingTime_sec = " + remainingTime_sec);

			hours = (remainingTime_sec % 86400 / 3600);
			minutes = (int) Math
					.floor((remainingTime_sec % 86400 % 3600 / 60));

			String time = String.format("%02d:%02d", hours,
					minutes);
			
			// With under one minute left, the display reads 00:00 and the label switches to the
			// claim prompt.
			if(hours == 0 && minutes == 0)
			{
				TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,"Run DreamRanch to claim reward for Day: " + m_today);

			}
			

			Log.d("Man", "Refresh time = " + time);

			TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettime,
					time);

			AppWidgetManager mgr = AppWidgetManager
					.getInstance(this.m_context);
			mgr.updateAppWidget(TRWidgetConfig.thisWidget,
					TRWidgetConfig.remoteViews);
		}

	}

	public void reset() {
		try {
			// Day 0 means no timer has arrived yet, so the shown text is left alone. Otherwise the
			// time is set to 00:00, and any failure, such as the shared views not yet existing, is
			// caught and logged.
			if (m_today != 0) {
				TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettime,
						"00:00");
				AppWidgetManager mgr = AppWidgetManager
						.getInstance(this.m_context);
				mgr.updateAppWidget(TRWidgetConfig.thisWidget,
						TRWidgetConfig.remoteViews);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Man", "please restart");
		}

	}

	public void checkToday(int today)

	{
		m_today = today;
		// Days 1 to 4, and negative days, fall to the final else and show the claim-countdown
		// label. Day 5 shows the free-spin countdown, day 6 the free-spin prompt, and any day
		// above 6 the jackpot message.
		if (m_today == 0) {
			TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
					"Run DreamRanch to Activate");
		} 
		else if (m_today == 5) {
			TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
					"Time left to SPIN FOR FREE.");

		}
			else if (m_today == 6) {
				TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
						"Run DreamRanch to SPIN FOR FREE.");

			}
		
		else if (m_today > 6) {

			TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
					"JackPot Spin Completed. Run DreamRanch to start Over.");

		} else {

			TRWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday,
					"Time left to Claim Reward for Day : " + m_today);
		}

		
		Log.d("M","today" + m_today);
		AppWidgetManager mgr = AppWidgetManager.getInstance(this.m_context);
		mgr.updateAppWidget(TRWidgetConfig.thisWidget,
				TRWidgetConfig.remoteViews);

	}
}
