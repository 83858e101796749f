/*
 * Acts as the home-screen widget provider. Each update caches the context, the widget manager, a
 * fresh RemoteViews and the widget's ComponentName in TRWidgetConfig's static fields. It then
 * starts ClockService with an add-widget action and installs a click handler that opens
 * RanchActivity. The ticker later writes text into that same cached RemoteViews, so onUpdate must
 * run before the service touches it.
 */
package com.teltabex.dreamranch.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;

@SuppressWarnings("deprecation")
public class TRWidget extends AppWidgetProvider {
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		TRWidgetConfig.appContext = context;
		TRWidgetConfig.appWidgetManager = appWidgetManager;
		TRWidgetConfig.remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.trwidget);
		TRWidgetConfig.thisWidget = new ComponentName(context, TRWidget.class);

		/* Intent to start Service */
		Intent intent = new Intent(context, ClockService.class);
		intent.setAction(ClockService.INTENT_ADD_WIDGET);
		// Sent on every onUpdate call; the service then increments its widget count and redraws
		// from its stored day.
		context.startService(intent);

		/* Build the widget update */
		RemoteViews updateViews = buildRemoteView(context);

		// Push update for this widget to the home screen

		appWidgetManager.updateAppWidget(TRWidgetConfig.thisWidget, updateViews);

	}

	/* ====================================== onEnabled() */
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/* ========================================= onReceive() */
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Deletion broadcasts are handled here directly: the single id goes to onDeleted, and
		// INVALID_APPWIDGET_ID is ignored. Every other action goes to the base class, which
		// dispatches onUpdate and the other callbacks.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			super.onReceive(context, intent);
		}

	}

	/*=================================== onDeleted() */
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Only the shared intent is cleared; the cached views and manager stay in place.
		TRWidgetConfig.intent = null;
		super.onDeleted(context, appWidgetIds);
	}

	/* =================== buildRemoteView() */
	public static RemoteViews buildRemoteView(Context context) {

		RemoteViews updateViews;
		updateViews = new RemoteViews(context.getPackageName(),
				R.layout.trwidget);

		// Intent for the onclick pendingIntent.

		Intent downloads2 = new Intent(context, RanchActivity.class);
		// Request code 0 with FLAG_IMMUTABLE gives one shared, unmodifiable launch intent for
		// every widget instance.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				downloads2, PendingIntent.FLAG_IMMUTABLE);

		// Relies on the TRWidgetConfig fields set by onUpdate; calling this before them hits null
		// fields.
		TRWidgetConfig.remoteViews.setOnClickPendingIntent(R.id.WidgetClick,
				pendingIntent);
		
		TRWidgetConfig.appWidgetManager.updateAppWidget(TRWidgetConfig.thisWidget, TRWidgetConfig.remoteViews);

		return updateViews;
	}
}
