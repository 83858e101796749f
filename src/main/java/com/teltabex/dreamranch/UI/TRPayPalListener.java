/*
 * Credits a PayPal purchase to the current player. onSuccess adds bucks or coins to the user's
 * balance and purchase counters, then saves the offer data to the database. It then posts a
 * top-panel refresh to the main looper, sends a signed GET to the webservice in the background,
 * and posts a thank-you dialog. Failure and cancel do nothing.
 */
package com.teltabex.dreamranch.UI;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.global.KOperationType;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.inapp.IPayPalCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;

import java.io.Serializable;

import org.cocos2d.nodes.CCDirector;

public class TRPayPalListener implements IPayPalCallback, Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * These fields hold the last success values so the posted dialog runnable can read them.
	 */
	private String currencyType;
	private long rewardPoints;

	public TRPayPalListener() 
	{
	}

	@Override
	public void onSuccess(final String currencyType, long rewardPoints) {

		Log.i("reward", currencyType);
		Log.i("reward", Long.toString(rewardPoints));
		this.currencyType = currencyType;
		this.rewardPoints = rewardPoints;
		User user = GameState.sharedState().getCurrentUser();
		// Only a case-insensitive "buck" goes to ranch coins and purchased Rc; any other currency
		// counts as coins. For example, ("coin", 500) adds 500 coins and raises purchasedCoins by
		// 500.
		if (currencyType.equalsIgnoreCase("buck")) {
			user.updateRanchCoins(KOperationType.kOperationAddBucks,
					rewardPoints);
			user.setPurchasedRc(user.getPurchasedRc() + rewardPoints);
		} else {
			user.updateCoins(KOperationType.kOperationAddCoins, rewardPoints);
			user.setPurchasedCoins(user.getPurchasedCoins() + rewardPoints);
		}
		// Saves six user counters in the parameter order DatabaseInterface.updateOfferData takes.
		DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(), user.getOfferRc(), user.getPurchasedCoins(), user.getPurchasedRc(), user.getDeductedCoins(), user.getOfferRc());
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				
				TRUserLayer.sharedUserLayer().updateTopPanel();
			}
		};
		// The top-panel refresh runs on the main looper, not inline in this callback.
		mainHandler.post(myRunnable);
		
		long timestamp = System.currentTimeMillis();
		IGapiConfiguration config = GapiCoreEngine.getInstance()
				.getConfiguration();
		// The hash input joins the user key, the currency with "s", the amount, the game version,
		// the game code, the timestamp and a constant suffix. The same values except the suffix
		// are also sent in the URL below.
		String signatureKey = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey()
				+ currencyType + "s" + rewardPoints + config.getGameVersion()
				+ config.getGameCode() + timestamp
				+ "SIGNATURE_SALT_PLACEHOLDER";
		String signature = "";
		try {
			// If hashing throws, the exception is ignored and the request still goes out with no
			// signature value.
			signature = Util.generateSHA1Hash(signatureKey);
		} catch (Exception e) {
		}


		String url = config.getWebserviceUrl() + "inAppPurchased?" + "snuid="
				+ com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey() + "&game="
				+ config.getGameCode() + "&GV=" + config.getGameVersion()
				+ "&currencyType=" + currencyType + "s" + "&currency=" + rewardPoints
				+ "&ts=" + timestamp + "&signature=" + signature
				+ "&source=paypal" + "&type=userkey" + "&game2=TapRanch-Dream";
		WebFetcher fetcher = new WebFetcher(null, new WebGetRequest(url, null), 0);
		// The report is started asynchronously, and its outcome is not checked here.
		fetcher.startFetchingAsynchronously();
		Handler mainHandler1 = new Handler(Looper.getMainLooper());
		
		Runnable myRunnable1 = new Runnable() {
			@Override
			public void run() {
				// The text is built when the runnable runs, from the fields set above. For
				// example, 500 and "coin" give "...500 coins have been added to your account."
				TRDialogManager.getInstance(CCDirector.theApp).show(
						"Thanks for supporting us!     " + TRPayPalListener.this.rewardPoints + " "
								+ TRPayPalListener.this.currencyType + "s have been added to your account.",
							"",
							"",
							"",
							true,false,new TRDialogNotificationListener() {
								@Override
								public void onOk() {
									// Pressing OK on the thank-you dialog only requests a garbage
									// collection.
									System.gc();
								}

								@Override
								public void onDismiss() {

								}
								@Override
								public void onCancel() {
									
								}
							});
			}
		};
		mainHandler1.post(myRunnable1);
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onCancel() {
	}
}
