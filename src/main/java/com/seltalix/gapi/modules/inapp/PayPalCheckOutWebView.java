/*
 * Shows a checkout page in a WebView inside a dialog and turns the page's hidden fields into a
 * PurchasedOrder. After each page finishes, injected JavaScript passes the page's HTML to
 * MECLJavaScriptInterface.showHTML. That method runs HTMLParser and, when it gets a result,
 * cancels the dialog and reports the order to the static delegate; load errors report error code 6
 * instead. Because WebViewbg and the delegate are static, setWebViewBg and
 * setGoogleCheckoutDelegate must be called before constructing and showing. The close button and
 * dismiss drop the view references, and the WebView callbacks guard against that with null checks.
 */
package com.seltalix.gapi.modules.inapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class PayPalCheckOutWebView extends Dialog {
	/**
	 * View ID of the background layout, looked up in the constructor, so it must be set through
	 * setWebViewBg first.
	 */
	public static int WebViewbg;
	/**
	 * Shared by all instances and cleared on close and dismiss, so it must be set again before
	 * each show.
	 */
	private static IPayPalCheckoutCallback gcDelegate = null;
	private WebView checkOutView = null;
	/**
	 * Selects the loadUrl branch. True, its initial value, loads the purchase page with
	 * JavaScript; false polls the claim status page.
	 */
	private boolean claimBtnOn = true; 
	private Timer refreshTimer =  null;
	ProgressBar pBar = null;
	Button crossBtn = null;
	String showcaseType = null;
	RelativeLayout webVbgLayout = null;
	Context context = null;
	private LayoutInflater layoutInflater = null;
	View view = null;
	private Bitmap backgroundBitmap = null;
	private PurchasedOrder purchasedOrder = null;
	
	
	/**
	 * The resource ID arguments name views found inside the inflated helpLayout. A null or unknown
	 * Type falls back to TYPE_BUCKS.
	 */
	public PayPalCheckOutWebView(Context contxt, String url, boolean LaunchClaim, String Type,int helpLayout,int mainLayout, int cross_menu, int HELPtEXT, int progressBar1, int webview, int style, int claimBtnRef) {
		super(contxt,style);
		
		context = contxt;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(helpLayout,null);
		
		pBar =(ProgressBar) view.findViewById(progressBar1);
		
		crossBtn = (Button) view.findViewById(cross_menu);
		crossBtn.setOnClickListener(crossBtnLis);
		webVbgLayout = (RelativeLayout) view.findViewById(WebViewbg);
		TextView header = (TextView)view.findViewById(HELPtEXT);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),"markerfeltnormal.ttf");
		header.setTypeface(myTypeface);
		header.setText("PayPal");
		//To set the background of the layout
		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(mainLayout);
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);
		
		
		setContentView(view);
		
		showcaseType = Type;
		if( showcaseType == null || (!showcaseType.equals(InAppPurchase.TYPE_BUCKS) && !showcaseType.equals(InAppPurchase.TYPE_COINS)) ){
			showcaseType = InAppPurchase.TYPE_BUCKS;
		}
		checkOutView = (WebView)view.findViewById(Integer.valueOf(webview));
		checkOutView.setBackgroundColor(Color.TRANSPARENT);
		checkOutView.setWebViewClient(new CheckOutWebViewClient());
		loadUrl(url);
		
		// Release the background bitmap and drop references on dismiss
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
				backgroundBitmap = null;
				gcDelegate = null;
				refreshTimer = null;
				pBar = null;
				checkOutView = null;
				crossBtn = null;
				crossBtnLis = null;
				context = null;
				webVbgLayout = null;		
				view = null;
				layoutInflater = null;
				purchasedOrder = null;
			}
		});
	}
	
	android.view.View.OnClickListener crossBtnLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gcDelegate = null;
			if( refreshTimer != null ){
				refreshTimer = null;
			}
			pBar = null;
			checkOutView = null;
			crossBtn = null;
			context = null;
			webVbgLayout = null;
			view = null;
			layoutInflater = null;
			purchasedOrder = null;
			cancel();
		}
	};
	/**
	 * A null or empty URL leaves the page unloaded. Any running refresh timer is cancelled first,
	 * so at most one polls at a time.
	 */
	void loadUrl( String url ){
		GapiCoreEngine engineCore = GapiCoreEngine.getInstance();	
		GameLoader.getResponseObject();
		engineCore.getConfiguration();
		if( url == null || url.equals("") ){
			return;
		}
		if( refreshTimer != null ){
			refreshTimer.cancel();
		}
	
		if( !claimBtnOn ){
			String claimUrl = getClaimUrl();
			checkOutView.loadUrl(claimUrl);
			refreshTimer = new Timer();
			// Timer delays are in milliseconds: the first reload comes after 10 seconds and then
			// every 10 seconds, run on the timer's own thread.
			refreshTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
				checkOutView.reload();					
				}
			}, 10000,10000);
		}else{
			// The user's key is appended as udid with "&", so the given url must already carry a
			// query string.
			url = url+"&udid="+User.getSharedUser().getUserKey();
			checkOutView.getSettings().setJavaScriptEnabled(true);
			// Registers the bridge that the script injected in onPageFinished calls under the name
			// HTMLOUT.
			checkOutView.addJavascriptInterface(new MECLJavaScriptInterface(), "HTMLOUT");
			checkOutView.loadUrl(url);
		}
	}

	public static void setGoogleCheckoutDelegate(IPayPalCheckoutCallback iGCheckoutDelegate) {
		gcDelegate = iGCheckoutDelegate;
	
	}

	private class CheckOutWebViewClient extends WebViewClient{			 

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		
		}
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			if(checkOutView != null ){
				checkOutView.clearView();
			}
			if( gcDelegate != null){
				gcDelegate.onError((byte) 6);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
				
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(checkOutView != null ){
				checkOutView.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
				// Wraps the document's inner HTML in one head element so the SAX parser sees a
				// single root.
				checkOutView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);	
			// Hides the WebView and shows the progress bar until onPageFinished reverses this; the
			// cache is cleared on every page start.
			if(checkOutView != null && pBar != null){
				checkOutView.clearView();
				checkOutView.setVisibility(View.GONE);
				checkOutView.refreshDrawableState();
				pBar.setVisibility(View.VISIBLE);
				checkOutView.clearCache(true);
			}
		}
	}

	/**
	 * Produces
	 * <server>/checkoutstatus?udid=<key>&game=<code>&ts=<millis>&response_type=html&signature=<hash>&gateway=paypal,
	 * adding the slash only if the server URL lacks one. The signature comes from
	 * Util.generateSHA1Hash over the user key, game code, timestamp and project security key,
	 * joined in that order. If hashing throws, the error is logged and the URL is still returned.
	 */
	public String getClaimUrl(){
		GapiCoreEngine engineCore = GapiCoreEngine.getInstance();		
		ConnectResponse connectResponse = GameLoader.getResponseObject();
		IGapiConfiguration config = engineCore.getConfiguration();
		
		GVString url =  new GVString(connectResponse.getCheckOutServer());
		
		if( !url.toString().endsWith("/") ){
			url.append("/");
		}	
		url.append("checkoutstatus?udid=",User.getSharedUser().getUserKey(),"&game=",config.getGameCode());
		long ts = System.currentTimeMillis();
		url.append("&ts="+ts+"&response_type=html");
		String signKey = "";
		try {
			signKey = Util.generateSHA1Hash(User.getSharedUser().getUserKey()+config.getGameCode()+ts+config.getProjectSecurityKey());
		} catch (NoSuchAlgorithmException e) {
			Log.e(PayPalCheckOutWebView.class.getName(), e);
		} catch (UnsupportedEncodingException e) {
			Log.e(PayPalCheckOutWebView.class.getName(), e);
		}
		url.append("&signature=",signKey);
		url.append("&gateway=","paypal");
		return url.toString();
	}
	
	@Override
	public void onBackPressed() {
		cancel();
		super.onBackPressed();
	}
	
	public static void setWebViewBg(int bg) {
		WebViewbg = bg;
	
	}

	
	class MECLJavaScriptInterface {
		 
	    /**
	     * Called by the injected script after every page load. A null result leaves the dialog
	     * open so the next page is checked too.
	     */
	    public void showHTML(String html){
	    	InputStream is;
			try {
				byte[] bytes = html.getBytes("UTF-8");
				is = new ByteArrayInputStream(bytes);
				HTMLParser htmlParser = new HTMLParser();
				purchasedOrder = htmlParser.parserHTML(is);
				if( purchasedOrder != null ){
					cancel();
					gcDelegate.onSuccess(purchasedOrder);
				}
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
			}
	    }
	}

	@Override
	public boolean onSearchRequested() {
		return true;
	}
}
