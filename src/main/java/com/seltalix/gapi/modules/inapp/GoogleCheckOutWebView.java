/*
 * Shows a dialog with a WebView that opens a checkout page or, when no URL is given, polls a
 * signed claim-status page. The constructor inflates the layout from resource ids passed in by the
 * caller and styles it. It then calls loadUrl, which picks the mode from claimBtnOn. In claim mode
 * a Timer reloads the page every ten seconds, and a link tapped in the page is fetched in the
 * background, with the result passed to the static delegate. Dismissing the dialog cancels the
 * timer and drops its view and delegate references.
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
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleCheckOutWebView extends Dialog {

    /**
     * Static, so it is shared by every instance. The dismiss listener and the close button set it
     * to null, so it has to be set again before a later dialog can report to a caller.
     */
    private static IGoogleCheckoutCallback gcDelegate = null;
    private WebView checkOutView = null;
    /**
     * Read once when the object is built. getClaimUrl builds the status URL on top of this base.
     */
    private final String URL = GapiCoreEngine.getInstance().getResponseObject().getCheckOutServer();
    /**
     * True means checkout mode and false means claim-status mode. Only the constructor changes it,
     * before loadUrl reads it.
     */
    private boolean claimBtnOn = true;
    private Timer refreshTimer = null;
    ProgressBar pBar = null;
    private String url;
    Button crossBtn = null;
    String showcaseType = null;
    /**
     * The constructor looks up the background layout by this id, so setWebViewBg only takes effect
     * for dialogs built after it is called.
     */
    public static int WebViewbg;
    RelativeLayout  webVbgLayout = null;
    Context context = null;
    private Drawable d;
    private LayoutInflater layoutInflater = null;
    View view=null;
    private Bitmap backgroundBitmap = null;




    /**
     * The int parameters are resource ids looked up in the inflated helpLayout view, and style is
     * the dialog theme passed to super.
     */
    public GoogleCheckOutWebView(Context contxt, String Url,boolean LaunchClaim, String Type,int helpLayout,int mainLayout,int cross_menu,int HELPtEXT,int progressBar1,int webview,int style,int claimBtnRef) {
        super(contxt,style);
        url = Url;
        context = contxt;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(helpLayout, null);
        pBar = (ProgressBar) view.findViewById(progressBar1);
        crossBtn = (Button) view.findViewById(cross_menu);
        crossBtn.setOnClickListener(crossBtnLis);

        webVbgLayout = (RelativeLayout) view.findViewById(WebViewbg);
        TextView header=(TextView)view.findViewById(HELPtEXT);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
        header.setTypeface(myTypeface);
        header.setText("Google Checkout");
        RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(mainLayout);

        backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
        d = new BitmapDrawable(backgroundBitmap);
        mainRelativeLayout.setBackgroundDrawable(d);
        GapiViewFactory.getInstance().scaleView(view);
        setContentView(view);
        showcaseType = Type;
        // A null type or any value other than "buck" or "coin" falls back to "buck". For example,
        // "gem" becomes "buck".
        if(showcaseType == null || (! showcaseType.equals("buck") && ! showcaseType.equals("coin") ))
            showcaseType = "buck";
        checkOutView = (WebView) view.findViewById(webview);
        // Colour 0 is fully transparent, so the panel background shows behind the page.
        checkOutView.setBackgroundColor(0);
        checkOutView.setWebViewClient(new CheckOutWebViewClient());
        // This must run before loadUrl, because loadUrl reads claimBtnOn to choose between loading
        // the checkout page and polling the claim status.
        if(Url == null)
        {
            claimBtnOn =false;
        }
        loadUrl(Url);
        // Cancelling the timer here stops further reloads. A task already running sees
        // checkOutView set to null and skips the reload.
        setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
         checkOutView =null;
         crossBtn = null;
         crossBtnLis =null;
         webVbgLayout =null;
        
         view=null;
         if(null != refreshTimer)
         {
        	 refreshTimer.cancel();
        	 refreshTimer = null;
         }
         gcDelegate = null;
         showcaseType = null;
         context=null;
         pBar = null;
         layoutInflater = null;
         claimDelegate = null;
        // The bitmap came from getNonCachedBitmap, so it is handed back to TextureManager when the
        // dialog goes away.
        TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
         backgroundBitmap = null;
        if(d!= null)
        {
        	d = null;
        }
				
				
			}
		});

    }

   




    Button.OnClickListener crossBtnLis = new Button.OnClickListener() { 
        public void onClick(View v) {
            // Dialog.cancel() also dismisses the dialog, which runs the dismiss listener set in
            // the constructor.
            cancel();
            checkOutView = null;
            crossBtn = null;
            if(null != refreshTimer)
            {
            	refreshTimer.cancel();
            	refreshTimer = null;
            }
            webVbgLayout = null;
            view = null;
            gcDelegate = null;
            showcaseType = null;

        }
    };


    void loadUrl(String url){
    	 GapiCoreEngine engine = GapiCoreEngine.getInstance();
         ConnectResponse response = GameLoader.getResponseObject();
         engine.getConfiguration();
    	
        
        // The parameter shadows the field. A null value falls back to the server's checkout
        // address, and an empty one returns without loading anything or starting a timer.
        if ( url == null ) {
            url = response.getCheckOutServer();
           
        }
        if (url == null || url.equals("") ) {
            return;
        }
        // Stops the previous poll before a new one is scheduled, so repeated calls do not stack
        // timers.
        if ( refreshTimer != null ) {
            refreshTimer.cancel();
        }
        if( ! claimBtnOn ) { // check for claim status.
            // In claim mode the incoming URL is used only for the null and empty checks. For
            // example, a null Url with a non-empty server address still ends up loading the signed
            // claim URL and starting the timer.
            url = getClaimUrl();
            if(checkOutView != null)
            {checkOutView.loadUrl(url);
            }
			
            // reload the claim status page every 10 seconds
            refreshTimer = new Timer();
            // The first reload comes 10 s (10 * 1000 ms) after scheduling, then every 10 s until
            // the timer is cancelled. The reload itself runs on the UI thread, which owns the view.
            refreshTimer.schedule(new TimerTask() {
                public void run() {
                	// The timer runs on its own thread while dismiss can null the field on the UI
                	// thread. The field is copied to a local here and checked again inside the
                	// posted Runnable.
                	final WebView v = checkOutView;
                	if(v != null)
                	{
                    v.post(new Runnable() {
                        public void run() {
                            if(checkOutView != null)
                            {
                            checkOutView.reload();
                            }
                        }
                    });
                	}
                }
            },10 * 1000, 10 * 1000 );
        } else {
            // The key is added with "&", so the URL is expected to already carry a query. For
            // example, "…/pay?item=1" becomes "…/pay?item=1&udid=<key>".
            url = url + "&udid=" + User.getSharedUser().getUserKey();
      
            if(checkOutView != null)
            {
            checkOutView.loadUrl(url);
            }
        }
    }  

    private class CheckOutWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true keeps every navigation inside this class. In checkout mode the link
            // loads in the same view. In claim mode it is fetched in the background through
            // claimDelegate, and the view stays hidden until onPageFinished shows it again.
            if ( claimBtnOn ) {
                view.loadUrl(url);
            } else {
                WebFetcher wf = new WebFetcher(claimDelegate,new WebGetRequest(url,null),0);
                wf.startFetchingAsynchronously();
                if(checkOutView != null)
                {
                checkOutView.setVisibility(View.GONE);
                }
            }
            return true;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error stops polling, hides the spinner and blanks the page before reporting a
            // fixed error byte to the delegate.
            if ( refreshTimer != null )
                refreshTimer.cancel();
            if ( pBar != null )
                pBar.setVisibility(View.GONE);
            if(checkOutView != null)
            {
            	checkOutView.clearView();
            }
            if ( gcDelegate != null ) {
                gcDelegate.onError((byte) 6);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

		@Override
		public void onPageFinished(WebView view, String url){
	        super.onPageFinished(view, url);
	        if(checkOutView != null)
	        {
	        checkOutView.setVisibility(View.VISIBLE);
	        }
	        	
	        // Only URLs containing "gameview" or "google" get the fixed background colour and hide
	        // the spinner. Other pages leave the spinner as it was.
	        if(url.contains("gameview") || url.contains("google"))
	        {
	        	if(webVbgLayout != null)
	        	webVbgLayout.setBackgroundColor(Color.parseColor("#9C661F"));
	        	if(pBar!= null)
	        	pBar.setVisibility(View.GONE);
	        }
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        // Only checkout mode shows the spinner and clears the view on each navigation, so the
	        // 10-second claim reloads do not flash the spinner.
	        if(claimBtnOn)
	        {
	        	if(webVbgLayout != null)
	        	{webVbgLayout.setBackgroundColor(0);
	        	}
	        	if(checkOutView != null)
	        	{checkOutView.clearView();
	        	checkOutView.refreshDrawableState();
	        	}
	        	
	        	if(pBar != null)
	        	{pBar.setVisibility(View.VISIBLE);
	        	}
	   
	        }
	  
	}
    }

    public static void setGoogleCheckoutDelegate(IGoogleCheckoutCallback delegate)
    {gcDelegate = delegate;
    }


    /**
     * On success the response bytes are decoded with the platform default charset and passed to
     * the delegate, then the status page is reloaded. On error the error byte is forwarded. Both
     * paths do nothing without a delegate.
     */
    private IWebFetcherCallback claimDelegate = 	new IWebFetcherCallback() {
        @Override
        public void onSuccess(WebRequest request, byte[] data) {
            if ( gcDelegate != null ) {
                gcDelegate.onSuccess(new String(data));
                if(checkOutView != null)
                {
                checkOutView.clearView();
                checkOutView.reload();
                }   
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onError(WebRequest request, byte error) {
            if ( gcDelegate != null ) {
                if ( gcDelegate != null ) {
                    gcDelegate.onError(error);	
                    if(checkOutView != null)
                    {
                    checkOutView.clearView();
                    }
                }
            }

        }
    };


    public  String getClaimUrl() {
        GapiCoreEngine engine = GapiCoreEngine.getInstance();
        GameLoader.getResponseObject();
        IGapiConfiguration configuration = engine.getConfiguration();

        // Builds, for base B, user key K, game code G and time T, the URL
        // "B/checkoutstatus?udid=K&game=G&ts=T&response_type=html&signature=S". Here S is the
        // SHA-1 of K, G, T and the project key joined with no separators.
        GVString url = new GVString(URL);
        if(!url.toString().endsWith("/")) {
            url.append("/");
        }
        url.append("checkoutstatus","?udid=",User.getSharedUser().getUserKey(),"&game=",configuration.getGameCode());
        // The timestamp is both in the query and in the hash. Timer reloads repeat the same URL,
        // so they also reuse the same T and S.
        long tsValue = System.currentTimeMillis();
        url.append("&ts=",tsValue,"&response_type=html");
        String signatureStr = "";
        try {
            signatureStr = Util.generateSHA1Hash(new StringBuilder().append(User.getSharedUser().getUserKey()).append(configuration.getGameCode()).append(tsValue).append(configuration.getProjectSecurityKey()).toString());
        } catch (NoSuchAlgorithmException e) {
            // If hashing throws, the error is only logged and the URL is still returned with
            // signatureStr left at its starting value.
            Log.e(GoogleCheckOutWebView.class.getName(), e);
        } catch (UnsupportedEncodingException e) {
            Log.e(GoogleCheckOutWebView.class.getName(), e);
        }

        url.append("&signature=",signatureStr);
        return url.toString();
    }
    
    
    
    public void onBackPressed() {
    
        // The cancel here dismisses the dialog, so the dismiss cleanup runs when Back is pressed
        // as well.
        cancel();
        super.onBackPressed();
    }

 
	public static void setWebViewBg(int bg) {
		
		WebViewbg = bg;
		
		
	}
    
   /**
    * Overridden to return true without starting a search, so the search key does not open the
    * default search UI over the dialog.
    */
   public boolean onSearchRequested() {
    	
        return true;
    }

}
