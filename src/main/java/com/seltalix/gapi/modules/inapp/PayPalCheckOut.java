/*
 * Wraps a PayPalCheckOutWebView dialog behind the InAppPurchase launch call; the dialog is built,
 * and its URL loaded, in the constructor. Each launch stores the delegate in the dialog's static
 * slot and posts show() to the main looper. The delegate is stored again on every launch because
 * dismissing the dialog clears that slot, and Android dialogs must be shown on the UI thread.
 */
package com.seltalix.gapi.modules.inapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PayPalCheckOut implements InAppPurchase{
	
	private String currencyType = "buck";
	private IPayPalCheckoutCallback delegate = null;
	PayPalCheckOutWebView gcw = null;
	
	public PayPalCheckOut(Context ctx,String purchaseUrl, String type, IPayPalCheckoutCallback idelegate , int helpLayout,int mainLayout, int cross_menu, int HELPtEXT, int progressBar1, int webview, int style, int claimBtnRef){
		currencyType = type;
		delegate = idelegate;
		gcw = new PayPalCheckOutWebView(ctx,purchaseUrl,false,currencyType, helpLayout,mainLayout,cross_menu,HELPtEXT,progressBar1,webview,style,claimBtnRef);
	}
	
	@Override
	public void lauchInAppWindow() {
		final Bundle bundle = new Bundle();
		bundle.putString("type",currencyType);
		bundle.putBoolean("launchClaim",false);
		PayPalCheckOutWebView.setGoogleCheckoutDelegate(delegate);
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
				@Override
				public void run() {   
					gcw.show();
				}
		});
	}

	/**
	 * Follows the same steps as lauchInAppWindow and shows the same dialog instance.
	 */
	public void launchClaimWindow() {
		final Bundle bundle = new Bundle();
		bundle.putString("type",currencyType);
		bundle.putBoolean("launchClaim",true);
		PayPalCheckOutWebView.setGoogleCheckoutDelegate(delegate);
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
				@Override
				public void run() {   
					gcw.show();
				}
		});
	}

	
	
}
