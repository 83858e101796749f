/*
 * Runs a background service that keeps the home-screen countdown widget ticking. On create it
 * registers two receivers: one refreshes the widget when the screen turns on, and the other is the
 * ticker, fed by the system's once-a-minute time tick. Start intents add a widget to or remove one
 * from a running count, or deliver a DailySpinModel. The model's remaining seconds become an
 * elapsed-realtime deadline for the ticker, and timers are ignored while no widget is counted.
 */
package com.teltabex.dreamranch.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.seltalix.gapi.core.logger.Log;

public class ClockService extends Service {
	public static final String INTENT_ADD_WIDGET = "com.teltabex.dreamranch.widget.ACTION_ADD_WIDGET";
	public static final String INTENT_NEW_TIMER = "com.teltabex.dreamranch.widget.ACTION_NEW_TIMER";
	public static final String INTENT_REMOVE_WIDGET = "com.teltabex.dreamranch.widget.ACTION_REMOVE_WIDGET";
	public static final String INTENT_DATA_DAILYSPIN_MODEL = "DailySpinModel";

	private static final String TAG = "CountdownTimerService";
	
	private ScreenBroadcastReceiver screenBroadcastReceiver;
	private TRWidgetTicker widgetTicker;
	/**
	 * Counts add intents minus remove intents. onCreate resets it to 0, so a recreated service
	 * forgets placed widgets until another add intent arrives.
	 */
	private int widgetCount;
	/**
	 * Holds one more than the day last reported by a timer, so an add intent can redraw the day
	 * label without new data; it is 0 until the first timer.
	 */
	private int today;

	@Override
	public void onCreate() {
		
		Log.d(TAG, "OnCreate");

		IntentFilter screenfilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenfilter.addAction(Intent.ACTION_SCREEN_OFF);

		screenBroadcastReceiver = new ScreenBroadcastReceiver();
		registerReceiver(screenBroadcastReceiver, screenfilter);

		IntentFilter tickerfilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		widgetTicker = new TRWidgetTicker(this);
		registerReceiver(widgetTicker, tickerfilter);
		
		widgetCount = 0;

	}
	
	@Override
	public void onDestroy() {
		
		Log.d(TAG, "OnDestry");
		

		unregisterReceiver(screenBroadcastReceiver);
		unregisterReceiver(widgetTicker);
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		
		Log.d(TAG, "OnStart");
		
	    // Forwards the legacy onStart callback so that both entry points share one handler.
	    onStartCommand(intent, 0, startid);
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		
		Log.d(TAG, "OnStartCammand");
        
		// The system sends a null intent when it restarts a sticky service, so that case is
		// ignored and START_STICKY is kept.
		if (intent == null || intent.getAction() == null)
        	return START_STICKY;
        
        if (intent.getAction().equals(INTENT_ADD_WIDGET))
        {
        	widgetCount++;
        	// Refreshing first redraws the countdown, then checkToday redraws the day label from
        	// the stored day.
        	widgetTicker.refresh();
        	widgetTicker.checkToday(today);
        }else if (intent.getAction().equals(INTENT_REMOVE_WIDGET)){

        	widgetCount--;
        }else if (intent.getAction().equals(INTENT_NEW_TIMER)) {

			Log.d(TAG, "INTENT_NEW_TIMER");
			Bundle extras = intent.getExtras();
			Log.d(TAG, "extras = " + extras);

			// Only continue when extras are present and at least one widget is placed
			if ((extras == null) || (widgetCount <= 0))
				return START_STICKY;

			// extras.get returns an Object, so a value under this key that is not a DailySpinModel
			// throws a ClassCastException.
			DailySpinModel dailySpinModel = (DailySpinModel) extras.get(INTENT_DATA_DAILYSPIN_MODEL);
			if(dailySpinModel != null)
			{
			long remaining_Time = dailySpinModel.getRemain();
			int today = dailySpinModel.getToday();
			
			Log.d(TAG, "Remaining time = " + remaining_Time);
			Log.d(TAG, "today = " + today);

			Long passedTime =	Long.valueOf(remaining_Time);

			// Negative remaining times are dropped. For example, 3600 remaining seconds sets the
			// target to now plus 3,600,000 ms of elapsed realtime, a clock that wall-clock changes
			// don't affect.
			if (passedTime >= 0) {
				Long another = Long.valueOf(remaining_Time);
				long targetTime = SystemClock.elapsedRealtime() + another * 1000;
				// The stored and displayed day is one more than the model's day.
				this.today = today + 1;
				widgetTicker.setToday(this.today);
				widgetTicker.setRemainingTime(targetTime);
			}
        	}
		}
		
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		// The service is only ever started, so binding is refused.
		throw new IllegalStateException("This service cannot be bound!");
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
		    {
		    	widgetTicker.refresh();
		    } 
		    else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
		    {
		    }
		}
	}
}
