/*
 * Holds the widget's shared state in static fields: the provider sets them and the ticker reads
 * them. It also holds intent-extra keys and a time format string. A lazily created singleton
 * records the context passed to its first call.
 */
package com.teltabex.dreamranch.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class TRWidgetConfig {
	public static RemoteViews remoteViews;
	public static ComponentName thisWidget;
	public static Context appContext;
	public static AppWidgetManager appWidgetManager;
	public static Intent intent;
	
	public static final String INTENT_DATA_DAY = "Day";
	public static final String INTENT_DATA_REMAINING_TIME = "ReminingTime";
	
	
	
	private static TRWidgetConfig instance;
	public static String timeFormat = "k:mm:ss";
	
	
	private TRWidgetConfig(Context context)
	{
		
		this.appContext = context;
	}
	
	public static TRWidgetConfig getInstance(Context context)
	{
		if(instance == null)
		{
			// Not synchronized; later calls ignore their context argument.
			instance = new TRWidgetConfig(context);
		}
		return instance;
		
		
	}
	

}
