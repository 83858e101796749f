/*
 * Shows a payment-option popup for buying in-game currency packages and launches the chosen
 * checkout. A store item tap (OpenDialog) splits the item name into an amount and a currency type,
 * then getResponseString fetches a JSON price list in an AsyncTask: onPreExecute opens a loading
 * panel through show, doInBackground stores the body in responseStringGlobal, and onPostExecute
 * counts the enabled payment options and either reveals their buttons or fires the single one
 * directly. The PayPal and Google Checkout listeners read the package URL from that same JSON and
 * hand it to GapiCoreEngine, whose callbacks store a Base64 order claim in the database. The
 * static flags isanyButtonClicked and oneButtonClicked block repeated taps, and the constructor
 * pauses the cocos2d director while closePanel resumes it.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.googleinappbilling.GoogleInAppDialog;
import com.teltabex.dreamranch.inapp.PurchasedCurrencyClaimManager;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.inapp.GoogleCheckOutWebView;
import com.seltalix.gapi.modules.inapp.IGoogleCheckoutCallback;
import com.seltalix.gapi.modules.inapp.IPayPalCheckoutCallback;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;
import com.seltalix.gapi.modules.inapp.google.BillingService;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.seltalix.gapi.texture.TextureManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2d.nodes.CCDirector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that splashHandler, built in show with this instance as its
 * callback, delivers the delayed SYNCH messages to handleMessage.
 */
public class TRgooglePopup implements Handler.Callback{
	
	
	private Context context = null;
	private View view = null;
	
	/**
	 * Name of the tapped store item, for example "500 Bucks"; OpenDialog splits it into currency
	 * and currencytype, and onPostExecute later uses it as the heading text.
	 */
	private String amount;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private Button crossMenu, checkout = null,googleInApp=null;
	private ProgressBar pbar=null;
	private Button paypalButton = null;
	private TextView headingText =null;
	private String urlType = "";
	/**
	 * Makes closeWithAnimation run doEndingAnimation at most once per instance.
	 */
	private boolean isClosing;
	Bitmap backgroundBitmap = null;
	/**
	 * Message codes handled by handleMessage; the launches in this class post SYNCH 2000 ms after
	 * a tap so the button disabled at tap time becomes clickable again.
	 */
	private static final int SYNCH = 1;
	protected static final int SPINNER = 2;
	protected static final int Btn = 3;
	/**
	 * Static, so it is shared by every instance; show replaces it on each call, it is handed to
	 * GoogleInAppDialog, and the cancel, dismiss and in-app cancel paths set it to null.
	 */
	public static TransparentSpinnerDialog Spinner = null;
	/**
	 * The last button made unclickable on tap; handleMessage makes it clickable again for every
	 * message code.
	 */
	public Button synchroinzedButton = null;
	Handler splashHandler = null;
	public boolean payPalClicked = false;
	private IStoreItemModel vi;
	GoogleInAppDialog gInAppDialog=null;
	TRLimitedSalePanel limitedSalePannel = null;
	private boolean isBillingSupported=false;
	/**
	 * Counts the payment options onPostExecute finds usable (store billing, PayPal, Checkout);
	 * OpenDialog resets it to 0 before each fetch. A count above 1 shows the choice list, while 1
	 * or 0 takes the direct path.
	 */
	private int decisiveInt = 0; 
	private boolean marketEnabled= false;
	private boolean paypalEnabled =false;
	private boolean checkoutEnabled = false;
	/**
	 * True from onPreExecute until onPostExecute; while it is set, show puts the option panel into
	 * its loading state.
	 */
	private boolean isWaitingForJSON =false;
	/**
	 * Tap guards shared by all instances: oneButtonClicked covers store item, offer and claim
	 * taps, isanyButtonClicked covers the option panel buttons. The dialog listeners and error
	 * listeners clear them again.
	 */
	public static boolean oneButtonClicked = false;
	public static boolean isanyButtonClicked = false;
	/**
	 * The two words of amount, for example "500" and "Bucks"; currency is the package key inside
	 * the JSON, and currencytype chooses the "bucks" or "coins" section.
	 */
	private String currency ="";
	private String currencytype = "";
	/**
	 * Raw body of the last successful price-list request; written on the background thread, then
	 * parsed by onPostExecute and by both checkout listeners.
	 */
	private String responseStringGlobal ="";
	private TextView textOption = null;
	/**
	 * The most recently scheduled SYNCH message, kept so newInAppCancelMethod can drop it.
	 */
	private Message msg = null;
	/**
	 * The heading argument is not used; the director is paused here and resumed only by
	 * closePanel, so a popup that never reaches closePanel leaves the game paused.
	 */
	public TRgooglePopup(String heading){
		CCDirector.sharedDirector().pause(); 
	}
	public void doStartingAnimation()
	{
		
	}
	
	public void doEndingAnimation()
	{
		
	}
	public void setTitle(String title)
	{
		
	}
	
	/**
	 * isClosing is never reset in this class, so a second call on the same instance does nothing.
	 */
	public void closeWithAnimation(Object sender)
	{
		if(isClosing == false)
		{
			isClosing = true;
			doEndingAnimation();
		}
	}
	
	
	
	
	 /**
	  * Runs when the option dialog is cancelled, whether by the cross button, closePanel or the
	  * single-option path: it re-enables user and panel controls, releases the background bitmap,
	  * drops view references and clears both tap guards and the daily spin flag. It does not
	  * resume the director; closePanel does that.
	  */
	 DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {
	   	public void onCancel(DialogInterface dialog) {
	   		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			if(TRUserLayer.sharedUserLayer().getControlPanel()!=null){
			 TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
			}
			if(TRUserLayer.sharedUserLayer().getTopControlPanel() != null){
				TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
				TRUserLayer.sharedUserLayer().getTopControlPanel().inAppBtnClicked = false;
			}
	   		// The bitmap came from getNonCachedBitmap in show, so it is unregistered here; nulling
	   		// it afterwards means the dismiss listener, which runs next, passes null instead of
	   		// the same bitmap.
	   		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
	   		backgroundBitmap = null;
	   		Spinner = null;
			view = null;
			pbar=null;
			context = null;
			crossMenu=null;
			optionMenuDialog=null;
			layoutInflater = null;
			checkout =null;
			paypalButton =null;
			headingText = null;
			isanyButtonClicked=false;
			textOption = null;
			googleInApp = null;
			  pbar =null;
			 oneButtonClicked =false;
		     TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
		}
	    };
	    
	
		
		
		
	/**
	 * Android dismisses a dialog after cancelling it, so this usually runs right after
	 * onCancelistener and repeats the same cleanup; it also runs alone when the dialog is
	 * dismissed without a cancel.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
	   	public void onDismiss(DialogInterface dialog) {
	   		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
	   		if(TRUserLayer.sharedUserLayer().getControlPanel()!=null){
			 TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
	   		}
	   		if(TRUserLayer.sharedUserLayer().getTopControlPanel() != null){
				TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
				TRUserLayer.sharedUserLayer().getTopControlPanel().inAppBtnClicked = false;
			}
	   		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
	   		backgroundBitmap = null;
	   		Spinner = null;
	   		view = null;
	   		context = null;
	   		optionMenuDialog=null;
	   		layoutInflater = null;
	   		checkout =null;
	   		paypalButton =null;
	   		headingText = null;
	   		crossMenu = null;
	   		isanyButtonClicked=false;
	   		oneButtonClicked =false;
	   		textOption = null;
	   		pbar = null;
	    TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
		}
	    };
	    
	
		
	

 /**
  * Cross button of the option panel: cancels the dialog, drops references and clears the guards,
  * then closePanel restores controls and resumes the director. Because optionMenuDialog was nulled
  * first, closePanel does not cancel it a second time.
  */
 View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// A second tap before the first finishes is ignored; the flag is cleared again inside
			// the same handler.
			if( !isanyButtonClicked)
			{
			isanyButtonClicked =true;
			if(optionMenuDialog!=null)
			 {
				optionMenuDialog.cancel();
				optionMenuDialog = null;
				view = null;
				layoutInflater = null;
				context = null;
				isanyButtonClicked=false;
				oneButtonClicked =false;
				
			 }
			closePanel(null);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}
			}
		};
		
	
	     /**
	      * Google Checkout option. Also called directly with a null view by onPostExecute when
	      * Checkout is the only option, which is why the button handling is skipped when v is
	      * null.
	      */
	     View.OnClickListener checkoutBtnClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!isanyButtonClicked)
				{
				isanyButtonClicked =true;
				
				if(v!=null)
				 {
					 
					((Button)v).setClickable(false);
					synchroinzedButton = (Button)v;
					
				 }

				GoogleCheckOutWebView.setWebViewBg(R.id.webviewLayoutBk);
				 RanchActivity.googleCheckOut =true;
				 String URLCoins ="";
			    try {
			    	// The JSON is parsed again on every tap. Expected shape:
			    	// {"status":"OK","bucks":{"googlecheckout":{"500":{"url":"..."}}}}, where
			    	// currency "500" selects the package and its "url" is opened.
			    	JSONObject responseJSON = new JSONObject(responseStringGlobal);
			    	if(responseJSON.getString("status").equals("OK"))
			    	{
			    		if(currencytype.equals("Bucks"))
						{
							JSONObject bucksJSON = responseJSON.getJSONObject("bucks");
							if(bucksJSON!=null){
								 JSONObject paypalObject = bucksJSON.getJSONObject("googlecheckout");
								 if(paypalObject!=null){
									try {
										// A missing package key throws a JSONException that is
										// swallowed here, so nothing is launched, yet the panel
										// below still closes.
										JSONObject object = paypalObject.getJSONObject(""+currency);
										if(object!=null){
											URLCoins = object.getString("url");
											// claimDelegate receives the result; the resource ids
											// describe the layout of the checkout web window.
											GapiCoreEngine.getInstance().doGoogleCheckout(CCDirector.sharedDirector().getActivity(), URLCoins, urlType, claimDelegate, R.layout.help,R.id.helpMainLayout,R.id.cross_menu,R.id.HELPtEXT ,R.id.progressBar1,R.id.webview,R.style.Transparent,R.id.claimBtnInGoogle);
											// Re-enables the tapped button after 2 s through
											// handleMessage; when v was null, synchroinzedButton
											// still refers to whichever button was stored earlier.
											msg = new Message();
									 		 msg.what = SYNCH;
											if(splashHandler != null)
											 splashHandler.sendMessageDelayed(msg, 2000);
										}
									} catch (JSONException e) {
										// no package for this amount: nothing to open
									}
								}
							}
						}
                       else if(currencytype.equals("Coins"))
						{
       						JSONObject bucksJSON = responseJSON.getJSONObject("coins");
							if(bucksJSON!=null){
								 JSONObject paypalObject = bucksJSON.getJSONObject("googlecheckout");
								  if(paypalObject!=null){
									try {
										JSONObject object = paypalObject.getJSONObject(""+currency);
										if(object!=null){
											URLCoins = object.getString("url");
											GapiCoreEngine.getInstance().doGoogleCheckout(CCDirector.sharedDirector().getActivity(), URLCoins, urlType, claimDelegate, R.layout.help,R.id.helpMainLayout,R.id.cross_menu,R.id.HELPtEXT ,R.id.progressBar1,R.id.webview,R.style.Transparent,R.id.claimBtnInGoogle);
											msg = new Message();
									 		 msg.what = SYNCH;
											if(splashHandler != null)
											 splashHandler.sendMessageDelayed(msg, 2000);
										}
									} catch (JSONException e) {
										// no package for this amount: nothing to open
									}
								}
							}
						}
			    	}
			    } catch (JSONException e) {
			     // Reached when the body is not valid JSON or "status" or the currency section is
			     // missing; errorListener clears both guards whatever the user picks.
			     e.printStackTrace();
			     TRDialogManager error = TRDialogManager.getInstance(CCDirector.theApp);
				 error.show("An Unexpected error occured. Please try Later.", null, "OK", "Cancel", true, false, errorListener);
			    }
			    // Runs on every path, so the option panel is always closed and the director
			    // resumed after a Checkout attempt.
			    isanyButtonClicked = false;
			    closePanel(null);
				}
				}
		  };		
		
		  
		      
		     /**
		      * PayPal option, following the same steps as the Checkout listener but reading the
		      * "paypal" section and launching doPayPalCheckout with payPalDelegate. onPostExecute
		      * also calls it with a null view when PayPal is the only option.
		      */
		     View.OnClickListener paypalMECLcheckoutBtnClickListener = new View.OnClickListener() {
				
				public void onClick(View v) {
					
					if(!isanyButtonClicked)
					{
					isanyButtonClicked =true;
					if(v!=null)
					 {
						 
						((Button)v).setClickable(false);
						synchroinzedButton = (Button)v;
						
					 }
					
					
					GoogleCheckOutWebView.setWebViewBg(R.id.webviewLayoutBk);
					RanchActivity.googleCheckOut =true;
					

					
					   // Filled from the package's "url" field; it stays empty when no package
					   // matches, and then no checkout is started.
					   String URLCoins ="";
				    try {
				    	JSONObject responseJSON = new JSONObject(responseStringGlobal);
				    	if(responseJSON.getString("status").equals("OK"))
				    	{
				    		if(currencytype.equals("Bucks"))
							{
								JSONObject bucksJSON = responseJSON.getJSONObject("bucks");
								if(bucksJSON!=null){
									 JSONObject paypalObject = bucksJSON.getJSONObject("paypal");
									 if(paypalObject!=null){
										try {
											JSONObject object = paypalObject.getJSONObject(""+currency);
											if(object!=null){
												URLCoins = object.getString("url");
												GapiCoreEngine.getInstance().doPayPalCheckout(CCDirector.sharedDirector().getActivity(), URLCoins, urlType, payPalDelegate, R.layout.help,R.id.helpMainLayout,R.id.cross_menu,R.id.HELPtEXT ,R.id.progressBar1,R.id.webview,R.style.Transparent,R.id.claimBtnInGoogle);
												msg = new Message();
										 		 msg.what = SYNCH;
												if(splashHandler != null)
												 splashHandler.sendMessageDelayed(msg, 2000);
											}
										} catch (JSONException e) {
											// no package for this amount: nothing to open
										}
									}
								}
							}
	                       else if(currencytype.equals("Coins"))
							{
	       						JSONObject bucksJSON = responseJSON.getJSONObject("coins");
								if(bucksJSON!=null){
									 JSONObject paypalObject = bucksJSON.getJSONObject("paypal");
									  if(paypalObject!=null){
										try {
											JSONObject object = paypalObject.getJSONObject(""+currency);
											if(object!=null){
												URLCoins = object.getString("url");
												GapiCoreEngine.getInstance().doPayPalCheckout(CCDirector.sharedDirector().getActivity(), URLCoins, urlType, payPalDelegate, R.layout.help,R.id.helpMainLayout,R.id.cross_menu,R.id.HELPtEXT ,R.id.progressBar1,R.id.webview,R.style.Transparent,R.id.claimBtnInGoogle);
												msg = new Message();
										 		 msg.what = SYNCH;
												if(splashHandler != null)
												 splashHandler.sendMessageDelayed(msg, 2000);
											}
										} catch (JSONException e) {
											// no package for this amount: nothing to open
										}
									}
								}
	       						
							}
				    	}
				    } catch (JSONException e) {
				     TRDialogManager error = TRDialogManager.getInstance(CCDirector.theApp);
					 error.show("An Unexpected error occured. Please try Later.", null, "OK", "Cancel", true, false, errorListener);
					 e.printStackTrace();
				    }
				    isanyButtonClicked = false;
				    closePanel(null);
					}
					}
			  };			  
			
		      
			     /**
			      * Offer button of the in-app window (set in showInAppUI): disables the button,
			      * opens TROfferPopup for urlType and closes this panel. oneButtonClicked stays
			      * set until the posted runnable has shown the offer popup.
			      */
			     View.OnClickListener offerCurrencyBtnClickListener = new View.OnClickListener() {
					
					public void onClick(View v) {
					if(!oneButtonClicked)
					{
						oneButtonClicked =true;
						 ((Button)v).setClickable(false);
						 synchroinzedButton = (Button)v;

					    
					      // The offer popup is built in a runnable on the main looper, so it opens
					      // only after this handler, including its closePanel call, has returned.
					      Handler mainHandler = new Handler(CCDirector.theApp.getMainLooper());
					       mainHandler.post(new Runnable() {
					    	   public void run()
								{
					    		  
					    		   TROfferPopup offerPop = new TROfferPopup(urlType);
					    	    	offerPop.show();
					    	    	oneButtonClicked =false;
								}
					    	   
					       });
					       
						
					     // Same 2 s SYNCH re-enable as the checkout paths.
					     msg = new Message();
						 msg.what = SYNCH;
					if(splashHandler != null)
					splashHandler.sendMessageDelayed(msg, 2000);
				    
			
					closePanel(null);}
					} 
				  };
			
					     
					     
					     
					     /**
					      * Result callback shared by doGoogleCheckout and the claim window opened
					      * by MyClickListener.
					      */
					     private IGoogleCheckoutCallback claimDelegate = new IGoogleCheckoutCallback(){

								@Override
								public void onError(byte errorType) {
									// The message text comes from Util.getErrorMessage for the
									// given error byte.
									TRDialogManager.getInstance(CCDirector.theApp).show(Util.getErrorMessage(errorType), "", "OK", "", true, false, notifier);
								}

								// Only dismiss and cancel clear the guards; onOk leaves them
								// untouched.
								TRDialogNotificationListener notifier = new TRDialogNotificationListener() {
							           public void onOk() {}

							           public void onDismiss() { isanyButtonClicked = false; oneButtonClicked=false;}

							           public void onCancel() { isanyButtonClicked = false; oneButtonClicked =false;}
							       };

								@Override
								public void onSuccess(String claimXML) {
									  // Example: for claimXML containing <gco-claim-response
									  // status="OK"> and <order-number>123</order-number>, status
									  // becomes "\"OK\"" with the quotes included, and the order
									  // number becomes "123".
									  Pattern p2 = Pattern.compile("<gco-claim-response status=(.*?)>");
									  Pattern p3 = Pattern.compile("<order-number>(.*?)</order-number>");
									  String	status ="";
									  Matcher m2 = p3.matcher(claimXML);
									  Matcher m1 = p2.matcher(claimXML);
									  if(m1.find())
										   status = m1.group(1);
									  // The captured status keeps its quotes, hence the quoted
									  // literal. Any other status, or no match at all, shows the
									  // failure dialog; an OK status without an order number
									  // stores nothing and shows nothing.
									  if(status.equalsIgnoreCase("\"OK\"")){
									  if(m2.find())
									  {
										  String oNo = m2.group(1);
										  // The whole claim XML is stored Base64-encoded under its
										  // order number, and the claim manager is then asked to
										  // process the stored claims.
										  String payload = Base64.encodeToString(claimXML.getBytes(), 0, claimXML.length(), Base64.DEFAULT);
										 DatabaseInterface.sharedInterface().insertCurrencyOrderClaim(oNo,payload);
										 PurchasedCurrencyClaimManager.sharedClaimManager().processClaimXML();
									  } 
									  }
									  else
									  {
										  TRDialogManager.getInstance(CCDirector.theApp).show("Your In App purchase failed.", "In App Purchase Failed", "OK", "", true, false, notifier);
									  }
								}
								
							};
							
							
							
			/**
			 * Returning false for key codes 4, 24 and 25 leaves those keys to their default
			 * handling; every other key is consumed and does nothing while the panel is up.
			 */
			private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener(){
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode ==4 || keyCode == 24 || keyCode ==25){
							return false;
					}
					return true;
				}
			};

				
				/**
				 * Result callback for doPayPalCheckout.
				 */
				IPayPalCheckoutCallback payPalDelegate = new IPayPalCheckoutCallback(){
				
								@Override
								public void onError(byte errorType) {
									// The errorType is not used; every PayPal error shows the same
									// fixed text, and dismiss or cancel clears the guards.
									TRDialogManager.getInstance(CCDirector.theApp).show("PAYPAL ERROR", "PayPal Error", "OK", "", true, false, new TRDialogNotificationListener(){
						                  public void onOk() {}
						                  public void onDismiss() { isanyButtonClicked = false; oneButtonClicked = false;}
						                  public void onCancel() { isanyButtonClicked = false; oneButtonClicked =false;}
						              });

								}

								@Override
								public void onSuccess(PurchasedOrder PO) {
									 // Builds a claim fragment in the same tag form as a Checkout
									 // claim. Example: amount 500, type Bucks, price 4.99, order
									 // 123 gives
									 // "<currency-amount>500</currency-amount><currency-type>Bucks</currency-type><package-price>4.99</package-price><order-number>123</order-number><paypal-order
									 // />".
									 String currencyAmount = "<currency-amount>"+PO.getCurrencyAmount()+"</currency-amount>";
									 String currencyType = "<currency-type>"+PO.getCurrencyType()+"</currency-type>";
									 String packagePrice = "<package-price>"+PO.getPriceInDollar()+"</package-price>";
									 String orderNumber = "<order-number>"+PO.getOrderNumber()+"</order-number>";
									 String paypalOrder = "<paypal-order />";
									 String orderClaim = currencyAmount+currencyType+packagePrice+orderNumber+paypalOrder;
									 // Stored the same way as the Checkout claim, so one claim
									 // manager handles both payment routes.
									 String payload = Base64.encodeToString(orderClaim.getBytes(), 0, orderClaim.length(), Base64.DEFAULT);
								 DatabaseInterface.sharedInterface().insertCurrencyOrderClaim(PO.getOrderNumber(),payload);
								 PurchasedCurrencyClaimManager.sharedClaimManager().processClaimXML();
									 
								
								}
				};		

								
		
				      /**
				       * Called by the cancel wrapper that showInAppUI gives to GoogleInAppDialog,
				       * just before closePanel. It releases the bitmap and nulls almost every
				       * field, including the listeners and itself, so later taps routed to this
				       * instance find null listeners. oneButtonClicked is cleared partway through,
				       * so the guard does not stay set.
				       */
				      private android.view.View.OnClickListener newInAppCancelMethod = new View.OnClickListener(){
				  
										public void onClick(View v) {
											if(!oneButtonClicked)
											{
											oneButtonClicked=true;
									 		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
									   		backgroundBitmap = null;
									   		Spinner = null;
									   		view = null;
									   		optionMenuDialog=null;
									   		layoutInflater = null;
									   		checkout =null;
									   		paypalButton =null;
									   		headingText = null;
									   		pbar=null;
									   		urlType = null;
									   		synchroinzedButton = null;
									   		splashHandler = null;
									   		googleInApp =null;
									   		vi = null;
									   		responseStringGlobal = null;
									   		claimDelegate = null;
									   		oneButtonClicked =false;
									   		onCancelistener = null;
									   		onDismissListener = null;
									   		checkoutBtnClickListener = null;
									   		paypalMECLcheckoutBtnClickListener = null;
									   		payPalDelegate = null;
									   		OpenDialog = null;
									   		newInAppCancelMethod = null;
									   		offerCurrencyBtnClickListener = null;
									   		context = null;
									   		gInAppDialog =  null;
									   		googleInAppBtnListener = null;
									   		menuOnKeyListener= null;
									   		errorListener = null;
									   		errorListener2 = null;
									   		textOption = null;
									   		currency = null;
									   		currencytype = null;
									   		// The message's payload is dropped before the
									   		// reference itself.
									   		if(msg!=null && msg.obj!=null)
									   		{
									   			msg.obj = null;
									   		}
									   		if(msg!=null)
									   		{
									   			msg = null;
									   		}
									   		amount =null;
									   		crossMenuBtnClickListener=null; 
									   		// Lets the top control panel's in-app button be
									   		// pressed again.
									   		if(TRUserLayer.sharedUserLayer().getTopControlPanel() != null)
												TRUserLayer.sharedUserLayer().getTopControlPanel().inAppBtnClicked = false;
									   		TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
											}
									   		
										}
					       };
					       
					    
					       	     /**
					       	      * Every outcome of the error dialog clears both guards so the
					       	      * panel buttons respond again.
					       	      */
					       	     TRDialogNotificationListener errorListener = new TRDialogNotificationListener() {
					     			public void onOk() {  oneButtonClicked = false;isanyButtonClicked =false;isanyButtonClicked = false;}

					     			public void onDismiss() { oneButtonClicked =false; isanyButtonClicked =false;isanyButtonClicked = false;}

					     			public void onCancel() { oneButtonClicked = false;isanyButtonClicked =false;isanyButtonClicked = false;}
					     		};
	     
					     		  /**
					     		   * Used for the "No Billing Option" dialog and resets the same
					     		   * guards.
					     		   */
					     		  TRDialogNotificationListener errorListener2 = new TRDialogNotificationListener() {
							     			public void onOk() {  oneButtonClicked = false;isanyButtonClicked =false; isanyButtonClicked = false;}

							     			public void onDismiss() { oneButtonClicked =false; isanyButtonClicked =false;isanyButtonClicked = false; }

							     			public void onCancel() { oneButtonClicked = false;isanyButtonClicked =false;isanyButtonClicked = false;}
							     		};		
							     			
					       
					       
							       
					       /**
					        * Store item tap handler, returned by getopenListener and set on
					        * GoogleInAppDialog. It resets the option counters before each fetch so
					        * results from a previous item do not carry over.
					        */
					       private android.view.View.OnClickListener OpenDialog = new View.OnClickListener(){
									
										public void onClick(View v) {
											if(!oneButtonClicked)
											{
												oneButtonClicked =true;
										
									
										decisiveInt  = 0;
										marketEnabled =false;
										paypalEnabled = false;
										checkoutEnabled= false;
										isanyButtonClicked = false;
										// The tag must be an IStoreItemModel, and its name is used
										// as the amount text.
										vi = (IStoreItemModel) v.getTag();
									    amount = vi.getName();
									   
									    
									  if(amount!=null)
									  {
									    // Split on single spaces: "500 Bucks" gives currency "500"
									    // and currencytype "Bucks"; a one-word name leaves both
									    // values from the previous tap unchanged.
									    String[] arr = amount.split(" ");
									    if(arr.length>1)
									    {
									    	 currency = arr[0];
									    	 currencytype = arr[1];
									    }
									  }
											    	// oneButtonClicked stays true until onPostExecute's
											    	// single-option path or a dialog listener clears it.
											    	getResponseString(currencytype);
										
								}
									}
					       	};		
					       					       
					       	
					    
					       
							       
					       		/**
					       		 * Store billing option: cancels the option panel, then runs the
					       		 * in-app purchase listener for the tapped item vi. When
					       		 * gInAppDialog is null, limitedSalePannel is used instead, so
					       		 * setLimitedSalePannel must have been called first.
					       		 */
					       		private View.OnClickListener googleInAppBtnListener = new View.OnClickListener(){
									public void onClick(View v) {

										if(!isanyButtonClicked)
										{
										isanyButtonClicked =true;
										if(optionMenuDialog!=null)
										{
										optionMenuDialog.cancel();
										}
										if (gInAppDialog != null) {
											GoogleInAppDialog.InAppButtonClickListener iapplistn = gInAppDialog.new InAppButtonClickListener(vi);
											iapplistn.onClick(null);
									

										} else {

											TRLimitedSalePanel.InAppButtonClickListener iapplistn = limitedSalePannel.new InAppButtonClickListener(vi);
											iapplistn.onClick(null);									
										}
									
										// Cleared again by closePanel.
										com.teltabex.dreamranch.util.Util.isGoogleInAppOpened = true;
											isanyButtonClicked = false;
										}
									}
				       	};		
				       					       
							
				  
									       
							/**
							 * Hands OpenDialog to callers that build store item buttons, so their
							 * taps start the option flow.
							 */
							public View.OnClickListener getopenListener() {
								return OpenDialog;
							}
									   
									    
									    
									/**
									 * With ToggleOptions true it builds the option panel (in its
									 * loading state while isWaitingForJSON is set) and shows it as
									 * a dialog. With false it opens the in-app store window
									 * through showInAppUI, using type as urlType.
									 */
									public void show(String type,boolean ToggleOptions) {
										isanyButtonClicked = false;
										// new Handler(callback) binds to the calling thread's
										// looper, so show must be called on a looper thread;
										// onPreExecute runs on the main thread.
										splashHandler = new Handler(TRgooglePopup.this);
										this.context = CCDirector.sharedDirector().getActivity();
										// A fresh spinner replaces the static one on every call.
										Spinner = new TransparentSpinnerDialog(R.layout.transparentbackwithspinner,R.id.textView1, R.style.Transparent, "Loading Paypal..", R.id.linearLayout1);
										// Closes the storage popup before this one opens.
										TRStoragePopup.getInstance().close();
										if(ToggleOptions)
										{	
											this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											this.view = layoutInflater.inflate(R.layout.bucks_popup,null);
											ViewFactory.getInstance().scaleView(view);	
											
											RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.bucksMainLayout);
											// Loaded without caching; the cancel and dismiss
											// listeners and newInAppCancelMethod unregister it.
											backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("loadingwindowginapp.png");
											Drawable d = new BitmapDrawable(backgroundBitmap);
											mainRelativeLayout.setBackgroundDrawable(d);

											TRUserLayer.sharedUserLayer().setEnableUserControls(false);
											this.crossMenu = (Button) view.findViewById(R.id.cross_menu);
											crossMenu.setOnClickListener(crossMenuBtnClickListener);

											this.checkout = (Button) view.findViewById(R.id.GoogleCheckout);
											checkout.setOnClickListener(checkoutBtnClickListener);
											this.paypalButton = (Button) view.findViewById(R.id.Button01);
											paypalButton.setOnClickListener(paypalMECLcheckoutBtnClickListener);
											this.googleInApp = (Button) view.findViewById(R.id.gInApp);
											googleInApp.setOnClickListener(googleInAppBtnListener);

											this.pbar =(ProgressBar) view.findViewById(R.id.waiting);
											textOption = (TextView) view.findViewById(R.id.textoption);
											headingText = (TextView) view.findViewById(R.id.google_Textview);
											Typeface myTypeface=com.teltabex.dreamranch.util.Util.getTypeFace();
											
											headingText.setTypeface(myTypeface);
											// Loading state: only the progress bar and "Please
											// Wait..." are visible and the cross is disabled, so
											// the panel cannot be closed by its own button until
											// onPostExecute enables it again in the multi-option
											// case or cancels it.
											if(isWaitingForJSON && ToggleOptions)
											{
												pbar.setVisibility(View.VISIBLE);
												checkout.setVisibility(View.GONE);
												paypalButton.setVisibility(View.GONE);
												googleInApp.setVisibility(View.GONE);
												textOption.setVisibility(View.VISIBLE);

												textOption.setText("Please Wait...");
												headingText.setText("Loading...");
												crossMenu.setEnabled(false);

											}
										}
										// The dialog is created in a runnable on the main looper,
										// and urlType is only assigned when that runnable runs.
										Handler mainHandler =new Handler(CCDirector.theApp.getMainLooper());
										   mainHandler.post(new Runnable() {
										    	   public void run()
													{
									
													urlType = type;
													if(ToggleOptions)
													{	
													optionMenuDialog = new Dialog(context, R.style.Transparent);
													if(view == null){
														view = layoutInflater.inflate(R.layout.bucks_popup,null);
														ViewFactory.getInstance().scaleView(view);
													}
												    optionMenuDialog.setContentView(view);
												    optionMenuDialog.show();
												    // The listeners are attached after show, so the
												    // cancel and dismiss cleanup applies to every later
												    // close.
												    optionMenuDialog.setOnDismissListener(onDismissListener);
												    optionMenuDialog.setOnCancelListener(onCancelistener);
												    optionMenuDialog.setOnKeyListener(menuOnKeyListener);
												    
													}
													else
													{
														
														 showInAppUI();
													}
													}
										    	});
										
									}//End of show
				
					

									
									
				/**
				 * Restores user and panel controls, cancels the option dialog if it is still
				 * referenced, clears the in-app opened flag and resumes the director paused in the
				 * constructor.
				 */
				public void closePanel(Object sender)
				{
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
					if(TRUserLayer.sharedUserLayer().getControlPanel()!=null){
					 TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
					}
					if(TRUserLayer.sharedUserLayer().getTopControlPanel() != null){
						TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
					}
					if(optionMenuDialog != null){
						optionMenuDialog.cancel();
					}
					   com.teltabex.dreamranch.util.Util.isGoogleInAppOpened =false;
				    CCDirector.sharedDirector().resume(); 
				}
				     

				
				/**
				 * Needed by googleInAppBtnListener whenever no GoogleInAppDialog has been created.
				 */
				public void setLimitedSalePannel(TRLimitedSalePanel pannel) {
				limitedSalePannel = pannel;

				}

				/**
				 * Maps "Bucks" to "buck" and "Coins" to "coin" and appends the result to
				 * Constants.TrGooglePopup_url, for example the base URL followed by "buck"; any
				 * other type appends nothing.
				 */
				public void getResponseString(String type)
				{
					String urlCurrencytype ="";
					if(type.equals("Bucks"))
					{
						urlCurrencytype = "buck";
					}
                    else if(type.equals("Coins"))
                    {
                    	urlCurrencytype = "coin"; 
					}
                   final String url = "" + Constants.TrGooglePopup_url + urlCurrencytype;
						// onPreExecute and onPostExecute run on the main thread, doInBackground on
						// a worker thread; execute is called at the end of this method.
						AsyncTask<Void, Void, Void> asyntask = new AsyncTask<Void, Void, Void>() {
	
							@Override
							protected void onCancelled() {
								super.onCancelled();
							}


							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								
								// onPostExecute runs after doInBackground has finished, so
								// responseStringGlobal written there is visible here.
								isWaitingForJSON =false;
								// Devices whose phone type is PHONE_TYPE_NONE get the PayPal
								// button hidden at this point.
								TelephonyManager tManager = (TelephonyManager) CCDirector.sharedDirector().getActivity().getSystemService(Context.TELEPHONY_SERVICE);
								if(tManager.getPhoneType() ==  TelephonyManager.PHONE_TYPE_NONE){
								    if(paypalButton == null)
								    	paypalButton = (Button) view.findViewById(R.id.Button01);
								    paypalButton.setVisibility(View.GONE);
								}
								ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
								 // Store billing counts only when the connect response's
								 // "inappEnabled" attribute is "true" (any case) and
								 // BillingService reports support; each success adds 1 to
								 // decisiveInt.
								 String be = (String) response.getCustomAttributesMap().get("inappEnabled");
								 if(be!=null && be.equalsIgnoreCase("true"))
								 {
								 BillingService billingService = new BillingService();
								 billingService.setContext(CCDirector.theApp);
								  isBillingSupported = billingService.checkBillingSupported();
								  if(isBillingSupported)
								  {
									  decisiveInt = decisiveInt + 1;
									  marketEnabled = true;
								  }
								  else
								  {
									  marketEnabled = false;
								  }
								  
								 }
								 else
								 {
									 marketEnabled =false;
								 }
								// Options are evaluated only while the option dialog still exists;
								// once a cancel has nulled it, nothing further happens here.
								if(optionMenuDialog!=null)
				                 {			
								    try {
								    	// Same JSON as the listeners use. Within the chosen
								    	// section, a missing "paypal" or "googlecheckout" object
								    	// or a missing package key hides that button, and a
								    	// present package counts only when the matching
								    	// "paypalEnabled" or "checkoutEnabled" attribute is
								    	// "true".
								    	JSONObject responseJSON = new JSONObject(responseStringGlobal);
								    	if(responseJSON.getString("status").equals("OK"))
								    	{
								    		if(currencytype.equals("Bucks"))
											{
												JSONObject bucksJSON = responseJSON.getJSONObject("bucks");
												if(bucksJSON!=null){
													// a missing payment section only hides its button
													JSONObject paypalObject = null;
													// A missing payment section throws here; the catch
													// hides the button and leaves paypalObject null so
													// the lookup below is skipped.
													try {
														paypalObject = bucksJSON.getJSONObject("paypal");
													} catch (JSONException e) {
														paypalButton.setVisibility(View.GONE);
													}
													 if(paypalObject!=null){
														try {
															JSONObject object = paypalObject.getJSONObject(""+currency);
															if(object!=null){
																String payPalRes = (String) response.getCustomAttributesMap().get("paypalEnabled");
															    if(payPalRes!=null && payPalRes.equalsIgnoreCase("true"))
															    {
															    paypalEnabled = true;	
															    decisiveInt = decisiveInt + 1;
															    }
															    else
															    {
																 paypalButton.setVisibility(View.GONE);
															    }
															}
															else
															{
																paypalButton.setVisibility(View.GONE);
															}
														} catch (JSONException e) {
															if(paypalButton!=null)
																paypalButton.setVisibility(View.GONE);
														}
													}
													
													// Same lookup for the Checkout section and its
													// button.
													JSONObject checkoutObject = null;
													try {
														checkoutObject = bucksJSON.getJSONObject("googlecheckout");
													} catch (JSONException e) {
														checkout.setVisibility(View.GONE);
													}
													 if(checkoutObject!=null){
														try {
															JSONObject object = checkoutObject.getJSONObject(""+currency);
															if(object!=null){
																String payPalRes = (String) response.getCustomAttributesMap().get("checkoutEnabled");
															    if(payPalRes!=null && payPalRes.equalsIgnoreCase("true"))
															    {
															    	checkoutEnabled = true;	
															    	decisiveInt = decisiveInt + 1;
															    }
															    else
															    {
																 checkout.setVisibility(View.GONE);
															    }
															}
															else
															{
																checkout.setVisibility(View.GONE);
															}
														} catch (JSONException e) {
															if(checkout!=null)
																checkout.setVisibility(View.GONE);
														}
													}
												}
												
											}
			                                 else if(currencytype.equals("Coins"))
											{
			       						    // The Coins branch repeats the Bucks checks on the
			       						    // "coins" section.
			       						    JSONObject bucksJSON = responseJSON.getJSONObject("coins");
											if(bucksJSON!=null){
												// a missing payment section only hides its button
												JSONObject paypalObject = null;
												try {
													paypalObject = bucksJSON.getJSONObject("paypal");
												} catch (JSONException e) {
													paypalButton.setVisibility(View.GONE);
												}
												 if(paypalObject!=null){
													try {
														JSONObject object = paypalObject.getJSONObject(""+currency);
														if(object!=null){
															String payPalRes = (String) response.getCustomAttributesMap().get("paypalEnabled");
															  
														    if(payPalRes!=null && payPalRes.equalsIgnoreCase("true"))
														    {
														    	paypalEnabled = true;	
														    	decisiveInt = decisiveInt + 1;
														    }
														    else
														    {
														    	paypalButton.setVisibility(View.GONE);
															    }
														}
														else
														{
															paypalButton.setVisibility(View.GONE);
														}
													} catch (JSONException e) {
														if(paypalButton!=null)
															paypalButton.setVisibility(View.GONE);
													}
												}
											       
												JSONObject checkoutObject = null;
												try {
													checkoutObject = bucksJSON.getJSONObject("googlecheckout");
												} catch (JSONException e) {
													checkout.setVisibility(View.GONE);
												}
												 if(checkoutObject!=null){
													try {
														JSONObject object = checkoutObject.getJSONObject(""+currency);
														if(object!=null){
															String payPalRes = (String) response.getCustomAttributesMap().get("checkoutEnabled");
														    if(payPalRes!=null && payPalRes.equalsIgnoreCase("true"))
														    {
														    	checkoutEnabled = true;	
														    	decisiveInt = decisiveInt + 1;
														    }
														    else
														    {
															 
															 checkout.setVisibility(View.GONE);
														    }
														}
														else
														{
															checkout.setVisibility(View.GONE);
														}
													} catch (JSONException e) {
														if(checkout!=null)
															checkout.setVisibility(View.GONE);
													}
												}
											}
									}
								    	}
	
								    } catch (JSONException e) {
								     // If the last request failed, responseStringGlobal still
								     // holds whatever it held before, and it is that text that
								     // gets parsed here.
								     TRDialogManager error = TRDialogManager.getInstance(CCDirector.theApp);
									 error.show("An Unexpected error occured. Please try Later.", null, "OK", "Cancel", true, false, errorListener);
									 e.printStackTrace();
								    }
								    // Example: billing supported and PayPal enabled gives 2, so
								    // the list shows those two buttons, the heading becomes amount
								    // and the cross is enabled. Only Checkout gives 1, so the
								    // panel is cancelled and the Checkout listener fires directly;
								    // 0 shows the "No Billing Option" dialog.
								    if(decisiveInt>1){
								    	textOption.setVisibility(View.VISIBLE);
								    		textOption.setText("Choose one of the payment options below");
								    		headingText.setText(amount);
								    		pbar.setVisibility(View.GONE);
								    		crossMenu.setEnabled(true);
								    		if(paypalEnabled){
								    			paypalButton.setVisibility(View.VISIBLE);
								    		}
								    		if(checkoutEnabled){
								    			checkout.setVisibility(View.VISIBLE);
								    		}
								    		if(marketEnabled){
								    			googleInApp.setVisibility(View.VISIBLE);
								    			
								    		}
								    	}
								    	else
								    	{
								    		// at most one option: open it directly
								    		if(optionMenuDialog!=null)
								    		{
								    			 // The panel is cancelled before the launch. When
								    			 // several flags are set the order of preference is
								    			 // PayPal, then Checkout, then store billing, but
								    			 // only one can be set on this path.
								    			 optionMenuDialog.cancel();
								    			 if(paypalEnabled){
												    
											    	if(paypalMECLcheckoutBtnClickListener!=null){
											    		paypalMECLcheckoutBtnClickListener.onClick(null);
											    		isanyButtonClicked = false;
											    	}
											    }
											    else if(checkoutEnabled){
											    
											    	if(checkoutBtnClickListener!=null)
											    	{
											    		checkoutBtnClickListener.onClick(null);
											    		isanyButtonClicked =false;
											    	}
											    }
											   else if(marketEnabled){
												   
											    	if(googleInAppBtnListener!=null){
											    		googleInAppBtnListener.onClick(null);
											    		isanyButtonClicked =false;
											    	}
											    }
											    else
											    {
											    	// errorListener2 clears both guards when this dialog
											    	// closes.
											    	TRDialogManager noOption = TRDialogManager.getInstance(CCDirector.theApp);
											    	noOption.show("No Billing Option is available.", null, "OK", "Cancel", true, false, errorListener2);
												    
											    }
								    		}
								    		// Lets store item taps through again on the
								    		// single-option path; in the multi-option case it is
								    		// cleared by the dialog's cancel or dismiss cleanup.
								    		oneButtonClicked =false;
								    	}
								   
								}
								
							}
							@Override
							protected void onPreExecute() {
								
								super.onPreExecute();
								 // Opens the loading panel before the request starts. amount is
								 // passed as the type, so it is what the posted runnable in show
								 // stores in urlType.
								 isWaitingForJSON = true;
								 show(amount, true);
								 
							}
							@Override
							protected Void doInBackground(Void... arg0) {
				
								// Blocking GET on the worker thread. A 200 response stores the
								// whole body as a string; any other status closes the content
								// stream and throws IOException so the same catch handles it.
								// Failures are only printed.
								HttpClient httpclient = new DefaultHttpClient();

								HttpGet httpget = new HttpGet(url); 
						        HttpResponse response;
						        try {
						            response = httpclient.execute(httpget);

					            StatusLine statusLine = response.getStatusLine();
					            if(statusLine.getStatusCode() == 200){
					                ByteArrayOutputStream out = new ByteArrayOutputStream();
					                response.getEntity().writeTo(out);
					                out.close();
					                String responseString = out.toString();
					             	responseStringGlobal = responseString;
					         
					            } else{
					                //Closes the connection.
					                response.getEntity().getContent().close();
					                // The reason phrase becomes the exception message, which is
					                // printed by the catch below.
					                throw new IOException(statusLine.getReasonPhrase());
					            }
					        } catch (ClientProtocolException e) {
					        	e.printStackTrace();
					        	
					        } catch (IOException e) {
					        	e.printStackTrace();
								
					        }
					        

							// Nothing is returned; onPostExecute reads the shared fields instead.
							return null;
							}
						};
							asyntask.execute();
				}
				
               

				/**
				 * All three codes make synchroinzedButton clickable again; SYNCH and Btn also
				 * clear payPalClicked, and SPINNER shows the spinner text. Returning false lets
				 * the Handler run its own handleMessage as well.
				 */
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what == SYNCH )
					{
						if (synchroinzedButton != null) {
							synchroinzedButton.setClickable(true);
						}
						payPalClicked = false;
					}
					else if(msg.what == SPINNER)
					{
						if(Spinner!=null)
						{
					    Spinner.show("Loading Google InApp..");
						}
						if (synchroinzedButton != null) {
							synchroinzedButton.setClickable(true);
						}
					}
					else if(msg.what == Btn)
					{
					if (synchroinzedButton != null) {
						synchroinzedButton.setClickable(true);
					}
					payPalClicked = false;
					}
					return false;
				}

				/**
				 * Opens the in-app store window for urlType; the store named "Currency"
				 * (case-insensitive) is used, the last match wins, and index 0 is used when none
				 * matches.
				 */
				private void showInAppUI() {
					 
					List<StoreModel> stores = StoreManager.sharedManager().stores;
					int index=0;
					// The loop does not stop at a match, so duplicates resolve to the highest
					// index.
					for (int i = 0, size = stores.size(); i < size; i++) {
						if(stores.get(i).getName().equalsIgnoreCase("Currency")) {
							index=i;
						}
					}
					// Compared by reference with the "buck" literal; every other reference takes
					// the coins branch.
					if (urlType == "buck") {
						
						gInAppDialog = new GoogleInAppDialog(context, stores.get(index), "buck", new TRPayPalListener(), Spinner, new TRAdMobListener(context));
						Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bucks);
						gInAppDialog.setResources(R.layout.new_google_inapp, R.id.newRel,R.id.google_in_app_tableView_1,R.id.google_in_app_tableView_2, new int[] {
								R.id.google_in_app_button_11, R.id.google_in_app_button_12,
								R.id.google_in_app_button_13 }, new int[] {
								R.id.google_in_app_button_21,
								R.id.google_in_app_button_22,
								R.id.google_in_app_button_23 },
								R.id.RowLayout,R.id.imgCurrency,R.id.saleTag,R.id.txtName,R.id.txtPrice,R.id.saleTxtPrice,R.id.google_in_app_more_button,R.id.removeAdMobBtn,R.id.cross_menu,
								R.style.Transparent, temp,
								"Buy Ranch Bucks",R.id.txtTitle, R.id.offer_currency_button,R.layout.offer_bucks_buttonlayout,R.id.claimBtnInGoogle,R.id.bonusDetail,R.id.timeValue,R.id.redbox);	
						
						// Claim, offer, cancel and item tap listeners are wired so item taps
						// return to OpenDialog and restart the option flow.
						gInAppDialog.setClaimClickListener(new MyClickListener());
						gInAppDialog.setOfferCurrencyClickListener(offerCurrencyBtnClickListener);
						// The cancel wrapper releases this instance's references first, then
						// closePanel resumes the director.
						gInAppDialog.setOnCancelMethod(new android.view.View.OnClickListener(){

							public void onClick(View v) {
								if(newInAppCancelMethod!=null)
								{
								newInAppCancelMethod.onClick(null);
								}
								closePanel(null);
								
							}
				       	});
						gInAppDialog.setOnClickMethod(OpenDialog);
						gInAppDialog.lauchInAppWindow();
					} else {
						gInAppDialog = new GoogleInAppDialog(context,stores.get(index), "coin", new TRPayPalListener(), Spinner, new TRAdMobListener(context));
						Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.coins);
						gInAppDialog.setResources(R.layout.new_google_inapp, R.id.newRel,R.id.google_in_app_tableView_1,R.id.google_in_app_tableView_2, new int[] {
								R.id.google_in_app_button_11, R.id.google_in_app_button_12,
								R.id.google_in_app_button_13 }, new int[] {
								R.id.google_in_app_button_21,
								R.id.google_in_app_button_22,
								R.id.google_in_app_button_23},R.id.RowLayout,R.id.imgCurrency,R.id.saleTag,
								R.id.txtName,R.id.txtPrice,R.id.saleTxtPrice,R.id.google_in_app_more_button,R.id.removeAdMobBtn,R.id.cross_menu,R.style.Transparent, temp,
								"Buy Coins",R.id.txtTitle,R.id.offer_currency_button,R.layout.offer_coins_buttonlayout,R.id.claimBtnInGoogle,R.id.bonusDetail,R.id.timeValue,R.id.redbox);
						
						gInAppDialog.setClaimClickListener(new MyClickListener());
						gInAppDialog.setOfferCurrencyClickListener(offerCurrencyBtnClickListener);
						gInAppDialog.setOnCancelMethod(new android.view.View.OnClickListener(){

							public void onClick(View v) {
								if(newInAppCancelMethod!=null)
								{
								newInAppCancelMethod.onClick(null);
								}
								closePanel(null);
								
							}
				       	});
						
						
						gInAppDialog.setOnClickMethod(OpenDialog);
					gInAppDialog.lauchInAppWindow();
					}
					
					// closePanel clears this flag.
					com.teltabex.dreamranch.util.Util.isGoogleInAppOpened = true;
					
					
				}

				/**
				 * Claim button of the in-app window: opens the claim window with claimDelegate and
				 * closes this panel.
				 */
				class MyClickListener implements View.OnClickListener {

					
					public void onClick(View v) {
						((Button) v).setClickable(false);
						// Stored so handleMessage can make the button clickable again after the
						// SYNCH delay.
						synchroinzedButton = (Button) v;
						Handler mainHandler =new Handler(CCDirector.theApp.getMainLooper());
						   mainHandler.post(new Runnable() {
						    	   public void run()
									{
									// The guard is checked inside the posted runnable, and it is
									// set and cleared around the openClaimWindow call, which is
									// passed a null where the checkout paths pass a URL.
									if(!oneButtonClicked){
										oneButtonClicked =true;
										GapiCoreEngine gapi = GapiCoreEngine.getInstance();
		
										// Context may have been nulled by an earlier cancel, so
										// the activity is fetched again.
										if (context == null)
											context = CCDirector.sharedDirector().getActivity();
										gapi.openClaimWindow(context, null,	claimDelegate,R.layout.help,R.id.helpMainLayout,R.id.cross_menu,R.id.HELPtEXT ,R.id.progressBar1,R.id.webview,R.style.Transparent,R.id.claimBtnInGoogle);
										oneButtonClicked =false;
									}
									}
						    	   
						       });
						
						
						// Re-enables the claim button 2 s later through handleMessage.
						msg = new Message();
						 msg.what = SYNCH;
					if(splashHandler != null)
					splashHandler.sendMessageDelayed(msg, 2000);
				    
						// Runs at once, before the posted runnable opens the claim window.
						closePanel(null);
					}
				}
	
}
