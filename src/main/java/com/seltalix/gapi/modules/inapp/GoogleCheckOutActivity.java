/*
 * Shows the checkout server in a full-screen WebView: either the showcase page for a currency type
 * or a claim status page that reloads every second. Claim mode starts from the launchClaim extra
 * or from the first back press on the showcase. While in claim mode, any link the page navigates
 * to is fetched with WebFetcher instead of loaded. claimDelegate then passes the response or error
 * to the static gcDelegate and closes the activity.
 */
package com.seltalix.gapi.modules.inapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleCheckOutActivity extends Activity {
	
	/**
	 * Static, so it must be set through setGoogleCheckoutDelegate before the activity starts, and
	 * every instance shares it.
	 */
	private static IGoogleCheckoutCallback gcDelegate = null;
	private WebView checkOutView = null;
	private boolean backPressed = false;
	private boolean claimWindow = false;
	private Timer refreshTimer = null;	
	private boolean launchClaim = false;
	private IWebFetcherCallback claimDelegate = new IWebFetcherCallback() {
		
		@Override
		public void onSuccess(WebRequest webRequest, byte[] responseData) {
			if(gcDelegate != null)
			{
				// The response bytes become a String in the platform default charset.
				gcDelegate.onSuccess(new String(responseData));
			}
			finish();
		}
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onProgress(int downloadedPercentage) {
					
		}
		
		@Override
		public void onError(WebRequest webRequest, byte errorType) {
			if(gcDelegate != null)
			{
				gcDelegate.onError(errorType);
			}
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
	
		launchClaim = getIntent().getExtras().getBoolean("launchClaim", false);
		
		String type = getIntent().getExtras().getString("type");
		
		// Only "buck" and "coin" are accepted; anything else, including a missing extra, falls
		// back to "buck".
		if(type == null || !(type.equals("buck") || type.equals("coin")))
		{
			type = "buck";
		}
		
		final GapiCoreEngine configEngine = GapiCoreEngine.getInstance();

		ConnectResponse responce = GameLoader.getResponseObject();
		IGapiConfiguration config = configEngine.getConfiguration();
		
		String checkOutServer = responce.getCheckOutServer();
		
		// With no checkout server the activity stays open with no content view and no timer.
		if(checkOutServer == null || checkOutServer.equals(""))
		{
			return;
		}
		
		checkOutView = new WebView(this);
		
		if(!checkOutServer.endsWith("/"))
		{
			checkOutServer += "/";
		}
		
		if(launchClaim == true)
		{
			claimWindow = true;
			checkOutServer = getClaimUrl();
			checkOutView.loadUrl(checkOutServer);
			refreshTimer = new Timer();
			// Reloads the claim page every 1000 ms after a first 1000 ms delay, until a back press
			// cancels the timer.
			refreshTimer.schedule(new TimerTask() {				
				@Override
				public void run() {
					
					checkOutView.reload();
				}
			}, 1000,1000);
		}
		else
		{
			// For example, server "srv" becomes "srv/showcase?udid=U&game=G&showcase=buck".
			checkOutServer += ("showcase?udid=" + config.getUdid() + "&game=" + config.getGameCode() + "&showcase=" + type);
			checkOutView.loadUrl(checkOutServer);
		}			
		
		
		checkOutView.setWebViewClient(new CheckOutWebViewClient());
		
		this.setContentView(checkOutView);
	}
	
	static public void setGoogleCheckoutDelegate(IGoogleCheckoutCallback delegate)
	{
		gcDelegate = delegate;
	}
	
	private String getClaimUrl()
	{
		final GapiCoreEngine configEngine = GapiCoreEngine.getInstance();
		ConnectResponse responce = GameLoader.getResponseObject();
		IGapiConfiguration config = configEngine.getConfiguration();				
		GVString strBuilder = new GVString(responce.getCheckOutServer());
		
		if(!strBuilder.toString().endsWith("/"))
		{
			strBuilder.append("/");
		}
				
		strBuilder.append("checkoutstatus?udid=",config.getUdid(),"&game=",config.getGameCode());
		// The timestamp is fixed when the URL is built, so the timer's reloads resend the same ts
		// and signature.
		long ts = System.currentTimeMillis();
		strBuilder.append("&ts=",ts, "&response_type=html");		

		String signature = "";
		
		try {
			// The signature is the SHA-1 of the udid, game code, millisecond timestamp and project
			// key joined with no separators; if hashing throws, the URL is still built with an
			// empty signature.
			signature = Util.generateSHA1Hash(config.getUdid() + config.getGameCode() + ts
					 + config.getProjectSecurityKey());
		} catch (NoSuchAlgorithmException e) {
			Log.e(GoogleCheckOutActivity.class.getName(),e);
		} catch (UnsupportedEncodingException e) {
			Log.e(GoogleCheckOutActivity.class.getName(),e);
		}
		strBuilder.append("&signature=",signature);
		
		return strBuilder.toString();
	}
	
	public void onBackPressed() 
	{
		// The first back press on the showcase switches to the claim page instead of leaving; a
		// second press, or any press in launchClaim mode, cancels the timer and exits.
		if(checkOutView != null && !backPressed && !launchClaim)
		{
			claimWindow = true;
			checkOutView.loadUrl(getClaimUrl());
			backPressed = true;
			refreshTimer = new Timer();
			refreshTimer.schedule(new TimerTask() {				
				@Override
				public void run() {
					
					checkOutView.reload();	

				}
			}, 1000,1000);		
		}
		else
		{
			claimWindow = false;
			// no timer exists when the checkout view was never created
			if(refreshTimer != null)
			{
				refreshTimer.cancel();
			}
			refreshTimer = null;
			super.onBackPressed();
		}
	}
	
	private class CheckOutWebViewClient extends WebViewClient
	{
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if(claimWindow == true)
			{
				WebFetcher wf = new WebFetcher(claimDelegate,  new WebGetRequest(url, null), 0);
				wf.startFetchingAsynchronously();
			}
			else
			{
				view.loadUrl(url);
			}
			// Returning true stops the WebView's own navigation: links in the claim window are
			// fetched in the background, and other links are loaded into the same view.
			return true;
		}		
	}
}
