/*
 * Client side of the widget binder. It binds to the service by explicit package and class name and
 * pushes the day and the remaining claim time whenever it connects or is queried. Both values are
 * read once in the constructor, so every push sends that same snapshot. setToday always goes
 * before setRemainingClaimTimeForToday, because the service needs a model to update.
 */
package com.teltabex.dreamranch.widgetservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.util.DailySpinUtil;
import com.teltabex.dreamranch.widget.service.IRemoteWidgetService;
import com.seltalix.gapi.core.logger.Log;

public class RemoteWidgetServiceConnection implements ServiceConnection {
	
	private static final String LOG_TAG = "connection";
	
	private static final String AIDL_MESSAGE_SERVICE_PACKAGE = "com.teltabex.dreamranch";
	
	private static final String AIDL_MESSAGE_SERVICE_CLASS = ".widget.service.TapRanchWidgetService";
	
	private static final String APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE = "dreamranch.intent.action.widgetService";
	
	private final RanchActivity parent;
	
	private IRemoteWidgetService service;
	
	private String today;
	
	private long rctfToday;
	
	public RemoteWidgetServiceConnection(RanchActivity parent) {
		this.parent = parent;
		today = String.valueOf(DailySpinUtil.getToday(parent.getApplicationContext()));
		rctfToday = DailySpinUtil.getRemainingClaimtimeforToday(parent.getApplicationContext());
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("connection", "The service is now connected!");

		this.service = IRemoteWidgetService.Stub.asInterface(service);
		
		Log.d("connection", "Querying the message...");
	
		try {
			this.service.setToday(today);
			this.service.setRemainingClaimTimeForToday(rctfToday);
		} catch (RemoteException e) {
			Log.w("connection", "An error occured during the call.");
		}
		
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d("connection", "The connection to the service got disconnected unexpectedly!");
		// Clearing the proxy lets safelyConnectTheService and safelyQueryMessage bind again.
		service = null;
	}
	
	/**
	 * Unbinds only while a proxy is held, so a second call does nothing.
	 */
	public void safelyDisconnectTheService(){
		if(service != null){
			service = null;
			parent.unbindService(this);
			Log.d("connection", "The connection to the service was closed.!");
		}
	}
	
	/**
	 * Binding is asynchronous; the values are pushed later from onServiceConnected, not here.
	 */
	public void safelyConnectTheService(){
		if(service == null){
			Intent bindIntent = new Intent(APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE);
			bindIntent.setClassName(AIDL_MESSAGE_SERVICE_PACKAGE, AIDL_MESSAGE_SERVICE_PACKAGE + AIDL_MESSAGE_SERVICE_CLASS);
			parent.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * When unbound this only starts the bind, and the push then follows in onServiceConnected.
	 */
	public void safelyQueryMessage(){
		if(service == null){
			Log.d("connection", "The service was not connected -> connecting.");
			safelyConnectTheService();
		}else{
			Log.d("connection", "The Service is already connected -> querying the message.");
			try {
				this.service.setToday(today);
				this.service.setRemainingClaimTimeForToday(rctfToday);
			} catch (RemoteException e) {
				Log.w("connection", "An error occured during the call.");
			}
		}
	}
}
