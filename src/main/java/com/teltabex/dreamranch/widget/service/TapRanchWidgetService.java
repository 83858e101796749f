/*
 * A bound service that hands its widget binder to clients binding with its action. When the binder
 * passes it a day model, it starts ClockService with that model.
 */
package com.teltabex.dreamranch.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teltabex.dreamranch.widget.ClockService;
import com.teltabex.dreamranch.widget.DailySpinModel;
import com.seltalix.gapi.core.logger.Log;

public class TapRanchWidgetService extends Service {
	
	private static final String LOG_TAG = "Dreamranch";
	
	private static final String TAPRanch_INTENT_ACTION_WIDGET_SERVICE = "dreamranch.intent.action.widgetService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOG_TAG, "The AIDLMessageService was created.");
	}
	
	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "The AIDLMessageService was destroyed.");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		// Any other action gets null, so no binder is returned; each matching bind creates a new
		// implementation object.
		if(TAPRanch_INTENT_ACTION_WIDGET_SERVICE.equals(intent.getAction())){
			
			//Upon binding we create a remote service and return a stub implementation
			Log.d(LOG_TAG, "The AIDLMessageService was binded.");
			return new RemoteWidgetServiceImpl(this);
		}
		
		return null;
	}
	
	/**
	 * The model travels as the "DailySpinModel" extra, and startService is called on every
	 * request.
	 */
	public void createClockService(DailySpinModel dailySpinModel) {
		Intent intent = new Intent("com.teltabex.dreamranch.widget.ACTION_NEW_TIMER");
		// A service is started only by an explicit intent.
		intent.setClass(this, ClockService.class);
		intent.putExtra("DailySpinModel", dailySpinModel);
		startService(intent);
	}
	
}
