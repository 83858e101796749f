/*
 * Shows an offer wall in a WebView inside a transparent dialog. The constructor builds the request
 * URL from the engine configuration, the user key, the Android ID and the chosen currency, and
 * starts loading it at once. It also disables user controls. show() creates the dialog on the main
 * looper. The WebView client turns store links into market intents and mailto links into a
 * feedback email, and it swaps a progress bar with the page while loading. Every close path ends
 * in Dialog.cancel(), whose listener re-enables controls and releases the background bitmap.
 */
package com.teltabex.dreamranch.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public class TROfferPopup 
{

	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	public ArrayList<BarnCollectedItem> barnList = null;
	private WebView web = null;
	private ProgressBar progressBar = null;
	private ConnectivityManager connectivityManager = null;
	private boolean isClosing;
	
	Bitmap backgroundBitmap = null;
	
	public TROfferPopup(String currency) {
		// The application context is used here, and shouldOverrideUrlLoading later casts it to
		// Activity to start the store intent.
		context = CCDirector.theApp;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.offer_popup, null);
		ViewFactory.getInstance().scaleView(view);
		

		RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.offerMainLayout);

		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("outputselectionbg.png");
		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);


		web = (WebView) view.findViewById(R.id.OfferWebView);
		// JavaScript is switched on so the offer page can run its scripts.
		web.getSettings().setJavaScriptEnabled(true);

		// Link taps and page-load events go through the inner client below.
		web.setWebViewClient(new InAppPurchaseWebViewClient());

		progressBar = (ProgressBar) view.findViewById(R.id.Progress_OfferWebView);
		web.setVisibility(View.VISIBLE);

		String udid = GapiCoreEngine.getInstance().getConfiguration().getUdid();
		String game = GapiCoreEngine.getInstance().getConfiguration().getGameCode();


		//Getting Android ID
		String android_id = "";
		// If the secure settings lookup throws, the exception is logged and the Android ID
		// parameter is sent with no value.
		try {
			android_id = Settings.Secure.getString(CCDirector.sharedDirector().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e) {
			Log.e(getClass().getName(),e);
		}

		// The currency gets an "s" appended, so "coin" becomes "currency=coins". The offer server
		// base comes from the game loader's response object.
		String url = GameLoader.getResponseObject().getOfferServer() + "offers?game="+ game + "&game2=TapRanch-Dream&udid=" + udid + "&publisher_user_record_id="
		+ User.getSharedUser().getUserKey() + "&android_id=" + android_id + "&currency=" + currency +"s" ;
		// Loading starts before show(), so the page may already be loading or finished when the
		// dialog appears.
		web.loadUrl(url);

		TRUserLayer.sharedUserLayer().setEnableUserControls(false);

		Button crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);	
	}

	public void show() 
	{
		
		// A main-looper Handler means show() may be called from any thread. optionMenuDialog stays
		// null until the posted runnable has run.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		
		Runnable myRunnable = new Runnable() {
		    @Override
		    public void run() {
		    	optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();
				// The key and cancel listeners are attached right after the dialog is shown.
				optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
				optionMenuDialog.setOnCancelListener(onCancelistener);
		    }
		};
		mainHandler.post(myRunnable);
		
		
	}

	private class InAppPurchaseWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			boolean isActionPerformed = false;
			// Any URL containing "market" anywhere is handled here, and the dialog is cancelled
			// first.
			if(url.indexOf("market")>-1)
			{
				try
				{
					hide();
					if(url.indexOf("q=")>-1)
					{
						String[] parts= url.split("q=");
						String ttt= "market://details?id="+ parts[1] +"&referrer="+context.getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ttt));
						Activity activity = (Activity) context;
						activity.startActivity(intent);
					}
					else if(url.indexOf("id=")>-1)
					{
						String[] parts= url.split("id=");
						String ttt= "market://details?id="+ parts[1] +"&referrer="+context.getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ttt));
						Activity activity = (Activity) context;
						activity.startActivity(intent);
					}
					// Set even when neither "q=" nor "id=" matched, so the WebView does not load
					// the URL. If an exception is thrown before this line, it is swallowed and
					// false is returned, and the WebView then loads the URL itself.
					isActionPerformed = true;
				}
				catch(Exception e1)
				{
					
				}

			}
			else if (url.startsWith("mailto:")) {
				String mailId = url.replaceFirst("mailto:", "").trim();
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				
				// The subject is the feedback subject plus a space and the build number. Recipient
				// and body come from GameContext and Util.getEmailBody().
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, GameContext.sharedGameContext().getFeedBackEmailSubject()+ " "+GameContext.sharedGameContext().getBuildnumber());
				sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { GameContext.sharedGameContext().getFeedBackEmailAddress() });
				
				String emailBody = Util.getEmailBody();
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
				
				// The MIME type message/rfc822 narrows the chooser to email apps.
				sendIntent.setType("message/rfc822");
				GameController.startActivity(sendIntent);
				isActionPerformed = true;
			}
			else 
			{
				// All other URLs are left to the WebView to load normally.
				return false;
			}
			return isActionPerformed;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			// While a page loads, the spinner is shown in front and the WebView is hidden.
			if (TROfferPopup.this.progressBar != null) 
			{
				TROfferPopup.this.progressBar.setVisibility(View.VISIBLE);
				TROfferPopup.this.progressBar.bringToFront();
			}
			if (TROfferPopup.this.web != null) 
			{
				TROfferPopup.this.web.setVisibility(View.GONE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			if (TROfferPopup.this.web != null) 
			{
				TROfferPopup.this.web.setVisibility(View.VISIBLE);
			}
			if (TROfferPopup.this.progressBar != null) 
			{
				TROfferPopup.this.progressBar.setVisibility(View.GONE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			// On an error the same restore as onPageFinished runs, so the spinner is not left
			// showing.
			if (TROfferPopup.this.web != null) 
			{
				TROfferPopup.this.web.setVisibility(View.VISIBLE);
			}
			if (TROfferPopup.this.progressBar != null) 
			{
				TROfferPopup.this.progressBar.setVisibility(View.GONE);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	// Back navigates inside the web view first; every non-down key event is consumed
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() 
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK) 
				{
					if (TROfferPopup.this.web != null) 
					{
						if (TROfferPopup.this.web.canGoBack()) 
						{
							TROfferPopup.this.web.goBack();
						} 
						else 
						{
							closePanel();
						}
					}
					else
					{
						closePanel();
					}
					return true;
				}
				// Non-back key downs return false, so the dialog's default handling still applies
				// to them.
				return false;
			}
			return true;
		}
	};

	public void closeWithAnimation(Object sender) {
		if (!isClosing) {
			isClosing = true;
		}
	}

	public void closePanel() {
		// Controls are re-enabled before cancel(). The null check covers a close before show()'s
		// runnable has created the dialog.
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		if (optionMenuDialog != null) {
			optionMenuDialog.cancel();
		}
	}

	public void hide() {
		// cancel() fires onCancelistener, so hiding for a store link also re-enables controls and
		// releases the background bitmap.
		optionMenuDialog.cancel();
	}

	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			// All close paths use cancel(), so this listener is where the background bitmap is
			// handed back to TextureManager and the field cleared.
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};

	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			if (optionMenuDialog != null) 
			{
				// The dialog reference is cleared after cancelling, so a later closePanel call
				// does not cancel it again.
				optionMenuDialog.cancel();
				optionMenuDialog = null;
			}
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};
}
