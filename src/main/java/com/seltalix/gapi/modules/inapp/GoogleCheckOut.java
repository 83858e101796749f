/*
 * Opens a checkout or claim web view that the constructor builds once from the given URL, currency
 * type and layout ids. Each launch method stores the delegate in GoogleCheckOutWebView's static
 * slot and then posts show() to the main looper, so the view appears on the UI thread whichever
 * thread makes the call.
 */
package com.seltalix.gapi.modules.inapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleCheckOut implements InAppPurchase{
	/**
	 * Defaults to "buck", but the constructor always overwrites it with currencyTye, even when
	 * that is null.
	 */
	private String currencyType = "buck";
	private IGoogleCheckoutCallback delegate = null;	
	GoogleCheckOutWebView gcw = null;		

	public GoogleCheckOut(Context ctx,String url,String currencyTye, 
			              IGoogleCheckoutCallback delegate,int HELPtLayoutId,int googlewebviewlayout,int crossmenu,
			              int helptextId, int progressbarId, int webviewId, int layoutId, int claimBtnId)
	{
		this.currencyType = currencyTye;
		this.delegate = delegate;
		
		gcw = new GoogleCheckOutWebView(ctx, url, false,currencyTye,HELPtLayoutId,googlewebviewlayout,crossmenu,helptextId,progressbarId, webviewId,layoutId,claimBtnId);		

	}	
	
	@Override
	public void lauchInAppWindow() {
		
		Bundle extras = new Bundle();
		extras.putString("type", currencyType);
		extras.putBoolean("launchClaim", false);
		GoogleCheckOutWebView.setGoogleCheckoutDelegate(delegate);
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
		    public void run() {
		    	gcw.show();
		    }
		});
		
	}
	
	public void launchClaimWindow()
	{
		Bundle extras = new Bundle();
		extras.putString("type", currencyType);
		extras.putBoolean("launchClaim", true);
		GoogleCheckOutWebView.setGoogleCheckoutDelegate(delegate);
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
		    public void run() {
		    	gcw.show();
		    }
		});
	}
	

}
