/*
 * Shows a titled web page in an Android dialog over the current cocos2d activity. The constructor
 * inflates and scales the layout and loads the page into a hidden WebView. Its WebViewClient swaps
 * the progress bar for the WebView when loading finishes, reports load errors through
 * TRDialogManager and turns mailto: links into an email intent. display posts show() to the main
 * thread. The close button dismisses the dialog and drops its view references.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

public class TermsOfUsePopup extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Set once when the class loads and refreshed by the constructor before the layout
	 * inflation. super() takes the current activity directly.
	 */
	private static Context context = CCDirector.sharedDirector().getActivity();
	private View view = null;
	
	private Bitmap backGroundBitmap = null;
	
	RelativeLayout backGroundLayout;
	TextView titleText;
	ProgressBar pBar;
	
	WebView  webview;

	
	/**
	 * Builds everything up front; the dialog appears only when display is called.
	 */
	public TermsOfUsePopup(String title,String url) {
		super(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
		context = CCDirector.sharedDirector().getActivity();
		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.termsofuse, null);
		// Scaled before setContentView, so the dialog shows the device-adjusted layout.
		ViewFactory.getInstance().scaleView(view);

		setContentView(view);
		
		backGroundLayout = (RelativeLayout) view
				.findViewById(R.id.helpMainLayout0);
		
		titleText = (TextView) findViewById(R.id.txtTitle0);
		
		Typeface myTypeface = Util.getTypeFace();
		titleText.setTypeface(myTypeface);
		
		// A null title falls back to "Terms of Use".
		if(title != null)
			titleText.setText(title);
		else
			titleText.setText("Terms of Use");
		
		// The panel bitmap is loaded outside the texture cache and wrapped in a BitmapDrawable for
		// the layout background.
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"bgpanel.png");
		Drawable backGroundDrawable = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(backGroundDrawable);

		Button btnClose = (Button) view.findViewById(R.id.btnclose0);
		btnClose.setOnClickListener(this);
		
		pBar = (ProgressBar)findViewById(R.id.progressBar0);
	    pBar.setVisibility(ProgressBar.VISIBLE); 

	    webview=(WebView) view.findViewById(R.id.webview0);
	    webview.setBackgroundColor(0);	   
	    webview.getSettings().setBuiltInZoomControls(true);
	    // Kept gone, with the progress bar visible, until onPageFinished swaps them.
	    webview.setVisibility(View.GONE); 
	    webview.setHorizontalScrollBarEnabled(false);
	    
	    // A null url loads the built-in default page instead.
	    if(url != null)
		    webview.loadUrl(url);
	    else
	    	webview.loadUrl("http://studio.example/tou.html");
	   
	    webview.setWebViewClient(new WebViewClient() {
	      	
	      @Override
	      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    	  // A load error only shows an OK alert; all three listener callbacks are empty, so
	    	  // closing the alert triggers nothing.
	    	  TRDialogManager.getInstance(CCDirector.theApp).show("Unable to connect server.", "", "OK", "",
	                 true, false, new TRDialogNotificationListener() {

	                 @Override
	                 public void onOk() {
	                     
	                  }

	                  @Override
	                  public void onDismiss() {
	                  }

	                  @Override
	                  public void onCancel() {
	                  }
	              });
	      }
	      
	      @Override
	      public void onPageFinished(WebView view, String url) {
	    	
	    	 super.onPageFinished(view, url);
	    	 // The null checks cover a page that finishes loading after the close button has run
	    	 // releaseObjects.
	    	 if(pBar != null)
	    	 		pBar.setVisibility(ProgressBar.GONE);
	    	 
	    	 if(webview != null)
	    	 	webview.setVisibility(View.VISIBLE);

	    	  
	      }
	      
	      // Returns true in both branches, so the WebView never navigates on its own. A mailto:
	      // link becomes an ACTION_SEND email: the recipient is the text after the prefix,
	      // trimmed, and the subject is the feedback subject, a space and the build number. Any
	      // other link is loaded explicitly into the same WebView.
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if(url.startsWith("mailto:")) {
	            final String address = url.replaceFirst("mailto:","").trim();
	            Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, GameContext.sharedGameContext().getFeedBackEmailSubject() + " " + GameContext.sharedGameContext().getBuildnumber());
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});			
		
				String text = "";			
				text = text + Util.getEmailBody();
				
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				// The message/rfc822 type steers the chooser toward email apps.
				sendIntent.setType("message/rfc822");
				GameController.startActivity(sendIntent);
	        } else {
	            view.loadUrl(url);
	        }

	       return true;
	    }
		});
	    
	}
	

	/**
	 * Handler on the main looper, so show() runs on the UI thread whichever thread calls display.
	 */
	public void display() {

		Handler refresh = new Handler(Looper.getMainLooper());
		refresh.post(new Runnable() {
			public void run() {
				show();
			}
		});

	}

	
	@Override
	public void onClick(View v) {

		
		// Dismisses first, then clears the references that later WebView callbacks check for null.
		if (v.getId() == R.id.btnclose0) {
			dismiss();
			releaseObjects();
		}
	}

	

	/**
	 * Sets the view, bitmap, WebView, progress bar and layout fields to null so that
	 * onPageFinished skips them after close.
	 */
	private void releaseObjects() {

		view = null;
		backGroundBitmap = null;
		webview = null;
		pBar = null;
		backGroundLayout = null;
		
	}

	

}
