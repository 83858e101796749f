/*
 * Credits purchased currency for order claims stored in the database, one order per cycle.
 * processClaimXML starts a background task that takes the first pending order, sends a signed
 * acknowledgement request to the checkout server and waits for it; the result comes back through
 * onSuccess or onError on this object. On an OK acknowledgement, onSuccess decodes the stored
 * claim, credits bucks or coins in one database transaction, deletes the claim, reports the
 * purchase to the web service and shows a dialog. Both callbacks then start the next cycle, and
 * the cycle ends once no claims are left. isTaskRunning stops processClaimXML from starting a
 * second cycle while one is active.
 */
package com.teltabex.dreamranch.inapp;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.dbinterface.TransactionOnlyDatabase;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KOperationType;
import com.seltalix.gapi.core.Base64;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.nodes.CCDirector;

public class PurchasedCurrencyClaimManager implements IWebFetcherCallback{
	private static PurchasedCurrencyClaimManager sharedClaimManager = null;
	/**
	 * Maps order number to Base64 claim XML. It is reloaded from DatabaseInterface at the start of
	 * every cycle, and onSuccess decodes the value for the acknowledged order.
	 */
	private HashMap<String, String> orderInProcess = null;
	/**
	 * onSuccess, onError, onPostExecute and onCancelled all clear this flag; only processClaimXML
	 * checks it before starting.
	 */
	private Boolean isTaskRunning = false;
	/**
	 * Reset at the start of each background run and filled from the claim XML in onSuccess. The
	 * posted success dialog reads currency and rewardtype when it runs.
	 */
	String currency  ="";
	String rewardtype = "";
	String priceInDollar ="";
	/**
	 * DOTALL lets a tag's content span lines, and the lazy group stops at the first closing tag.
	 */
	Pattern currencyAmount = Pattern.compile("<currency-amount>(.*?)</currency-amount>",Pattern.DOTALL);
	Pattern currencyType = Pattern.compile("<currency-type>(.*?)</currency-type>",Pattern.DOTALL);
	Pattern packagePrice = Pattern.compile("<package-price>(.*?)</package-price>",Pattern.DOTALL);
	 
	private PurchasedCurrencyClaimManager(){
		orderInProcess = new HashMap<String,String>();
	}
	
	/**
	 * shared Claim manager instance get.
	 * @return
	 */
	public static PurchasedCurrencyClaimManager sharedClaimManager(){
		if(sharedClaimManager==null){
			sharedClaimManager = new PurchasedCurrencyClaimManager();
		}
		return sharedClaimManager;
	}
	
	/**
	 * Claim processing logic start from here.
	 */
	public void processClaimXML(){
		if(!isTaskRunning){
			isTaskRunning = true;
			startClaimAsyncTask();
		}
	}
	
	/**
	 * The callbacks call this directly, so it starts a new task without checking isTaskRunning.
	 */
	private void startClaimAsyncTask(){
		if(!isTaskRunning){
			isTaskRunning = true;
		}
		if(orderInProcess!=null){
			orderInProcess.clear();
		}
		orderInProcess = DatabaseInterface.sharedInterface().getCurrencyOrderClaims();
		AsyncTask<Void, Void, Void> claimTask = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				if(orderInProcess!=null){
					
					rewardtype = "";
					currency  ="";
					priceInDollar ="";
					// Only the first key is handled per run, and HashMap iteration order decides
					// which order that is.
					Object os [] = orderInProcess.keySet().toArray();
					if(os.length>0){
						
						String oNo = os[0].toString();
						os = null;
						String predefinedString = "SIGNATURE_SALT_PLACEHOLDER";
						
						String signatureClaimString;
						try {
							// The hashed string is the fixed prefix, order number, game code and
							// user key, in that order. Its hash goes into the signature parameter.
							signatureClaimString = predefinedString+oNo+
							GapiCoreEngine.getInstance().getConfiguration().getGameCode()+
							User.getSharedUser().getUserKey();
							String signature = Util.generateSHA1Hash(signatureClaimString);
							String data = GameLoader.getResponseObject().getCheckOutServer()+
							"ack?udid="+User.getSharedUser().getUserKey()+"&"+
							"game="+GapiCoreEngine.getInstance().getConfiguration().getGameCode()+
							"&GV="+GapiCoreEngine.getInstance().getConfiguration().getGameVersion()+
							"&"+"order_number="+oNo+"&"+
							"signature="+signature;
							WebFetcher wf = new WebFetcher(PurchasedCurrencyClaimManager.this, new WebGetRequest(data, null), 0);
							// Fetching synchronously blocks this background thread until the
							// request completes. The result arrives through this object's
							// onSuccess or onError.
							wf.startFetchingSynchronously();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				return null;
			}
			protected void onCancelled() {
				super.onCancelled();
				isTaskRunning = false;
			}
			// Clears the flag when a run ends, including a run that found no pending claim, which
			// is what ends the cycle.
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				isTaskRunning = false;
			}
		};
		
		claimTask.execute();
	}

	public void onError(WebRequest request, byte status) {
		// The lazy group needs a following &. The ack URL always puts signature after
		// order_number, so the number is found.
		Pattern p = Pattern.compile("order_number=(.*?)&");
		Matcher m = p.matcher(request.getQuery());
		if(m.find()){
			String orderNo = m.group(1);
			orderInProcess.remove(orderNo);
		}
		isTaskRunning = false;
		// The restart reloads the claims from the database before sending the next request.
		startClaimAsyncTask();
	}

	public void onProgress(int data) {	
	}

	public void onStart() {	
	}

	public void onSuccess(WebRequest request, byte[] response) {
		isTaskRunning = false;
		TRDialogNotificationListener notifier = new TRDialogNotificationListener() {

			@Override
			public void onOk() {

				// Do Nothing

			}

			@Override
			public void onDismiss() {

				// Do Nothing

			}

			@Override
			public void onCancel() {

				// Do Nothing

			}
		};
		String responseString = new String(response);
		// Group 1 keeps the quotes, so status="OK" yields "OK" with quotes, hence the quoted
		// comparison below. A missing tag leaves status empty and takes the failure branch.
		Pattern statusType = Pattern.compile("<gco-ack-response status=(.*?)>");
		Pattern orderNo = Pattern.compile("<order-number>(.*?)</order-number>");
		Matcher matcher = statusType.matcher(responseString);
		Matcher m2 = orderNo.matcher(responseString);
		String oNo = null;
		String status="";		
		if(matcher.find()){
			status = matcher.group(1);
		}
		
		if(status.equalsIgnoreCase("\"OK\""))
		{
			if(m2.find()){				
				oNo = m2.group(1);
			}
			String claimXML = "";
			try {
				// The claim is stored Base64-encoded. A decode IOException logs and returns before
				// startClaimAsyncTask, so no next cycle starts from this call.
				claimXML = new String(Base64.decode(orderInProcess.get(oNo).toString()));
			} catch (IOException e) {
				Log.e("Log", e);
				return;
			}
			
			 
			matcher = currencyAmount.matcher(claimXML);
			if(matcher.find()){
				currency = matcher.group(1);
			}
			
			matcher = currencyType.matcher(claimXML);
			if(matcher.find()){
				rewardtype = matcher.group(1);
			}
			
			matcher = packagePrice.matcher(claimXML);
			if(matcher.find()){
				priceInDollar = matcher.group(1);
			}
			
			if(rewardtype!=null && !rewardtype.equals("") && currencyType!=null && !currencyType.equals("")){
				com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
				
				// A type of buck or bucks, in any case, adds bucks; any other non-empty type adds
				// coins.
				if(rewardtype.equalsIgnoreCase("buck") || rewardtype.equalsIgnoreCase("bucks")){
					
					SQLiteDatabase transactionDatabase = TransactionOnlyDatabase.getDatabase();
					// The credit, the offer-data update and the claim removal share one
					// transaction. If Long.parseLong or another step throws,
					// setTransactionSuccessful is skipped and endTransaction rolls the database
					// changes back. The database is closed either way.
					try{
						transactionDatabase.beginTransaction();
						user.updateRanchCoins(KOperationType.kOperationAddBucks, Long.parseLong(currency), transactionDatabase);
						user.setPurchasedRc(user.getPurchasedRc()+Long.parseLong(currency));
						
						DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(), user.getOfferRc(), 
								user.getPurchasedCoins(), user.getPurchasedRc(), user.getDeductedCoins(), user.getOfferRc(), transactionDatabase);
						
						DatabaseInterface.sharedInterface().removeCurrencyOrderClaim(oNo, transactionDatabase);
						orderInProcess.remove(oNo);
						transactionDatabase.setTransactionSuccessful();
					}finally{
						transactionDatabase.endTransaction();
						TransactionOnlyDatabase.closeDatabase();
					}
				}else{
					
					SQLiteDatabase transactionDatabase = TransactionOnlyDatabase.getDatabase();
					try{
						transactionDatabase.beginTransaction();
						
						user.updateCoins(KOperationType.kOperationAddCoins,Long.parseLong(currency),transactionDatabase);
						user.setPurchasedCoins(user.getPurchasedCoins()+Long.parseLong(currency));
						
						DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(), user.getOfferRc(), 
								user.getPurchasedCoins(), user.getPurchasedRc(), user.getDeductedCoins(), user.getOfferRc(), transactionDatabase);
						
						DatabaseInterface.sharedInterface().removeCurrencyOrderClaim(oNo, transactionDatabase);
						orderInProcess.remove(oNo);
						
						transactionDatabase.setTransactionSuccessful();
					}finally{
						transactionDatabase.endTransaction();
						TransactionOnlyDatabase.closeDatabase();
					}
				}
				
				boolean isPayPal = false;
				if(claimXML.contains("paypal-order")){
					isPayPal = true;
					// When the claim contains this marker, rewardtype gains an s here. The hash
					// and URL below then append one more s to whatever it holds.
					rewardtype += "s";
					Log.i("PayPal order", "Payment Succeeded");
				}else{
					Log.i("Google Check out", "Payment Succeeded");
				}
				
				// One timestamp feeds both the hashed string and the ts parameter, so the two
				// always match.
				long ts = System.currentTimeMillis();
				IGapiConfiguration config=  GapiCoreEngine.getInstance().getConfiguration();
				
				// The hashed fields are user key, reward type plus s, amount, game version, game
				// code, timestamp and the fixed suffix, in that order. A hashing failure leaves
				// the signature empty.
				String s =  User.getSharedUser().getUserKey() + rewardtype + "s" + currency + config.getGameVersion() + config.getGameCode() + ts + "SIGNATURE_SALT_PLACEHOLDER";
				String signature = "";
				try{
					signature = Util.generateSHA1Hash(s);
				}catch (Exception e) {					
				}
				
				FlurryHandler.logOffers("1", rewardtype, currency, isPayPal ? "Paypal" : "GoogleCheckout", priceInDollar);
				
				String url = config.getWebserviceUrl()+ "inAppPurchased?snuid=" + User.getSharedUser().getUserKey() + "&" +
						"game=" + config.getGameCode() + "&" +
						"GV=" + config.getGameVersion() +"&"+
						"currencyType="+rewardtype + "s&currency="+currency + "&" +
						"ts="+ts + "&" +
						"signature="+signature + "&"+
						"source="+(isPayPal ?"paypal":"googlecheckout") + "&type=userkey&amount=" + priceInDollar +
						"&game2=TapRanch-Dream";
				// A fire-and-forget report with no callback, so its outcome does not affect the
				// claim, which has already been removed.
				new WebFetcher(null, new WebGetRequest(url, null), 0).startFetchingAsynchronously();	
				// UI updates are posted to the main looper so they run on the UI thread, whatever
				// thread delivers this callback.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {					
						TRDialogManager.getInstance(CCDirector.theApp).show("Thanks for supporting us! " + currency + " " + rewardtype + " have been added to your account.", "", "", "", true, false, notifier);						
					}
				});
				
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(TRUserLayer.sharedUserLayer().getTopControlPanel() != null){
							TRUserLayer.sharedUserLayer().updateTopPanel();
						}
					}
				});
			}
		}		
		else
		{
			// Any status other than the quoted OK shows the failure dialog, and the claim stays in
			// the database.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {					
					TRDialogManager.getInstance(CCDirector.theApp).show("Your In App purchase failed.", "In App Purchase Failed", "OK", "", true, false, notifier);					
				}
			});			
		}
		// Runs after either branch to handle the next pending order; when none remain, the
		// background task returns at once.
		startClaimAsyncTask();
	}
}
