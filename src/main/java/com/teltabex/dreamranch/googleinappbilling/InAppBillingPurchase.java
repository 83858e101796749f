/*
 * Carries one purchase of one SKU, named by the item description, from billing setup through the
 * purchase flow, a pending row in the local transaction table, the currency award, consumption on
 * Play and deletion of the row. Each instance owns its own IabHelper, and mSetupDone records
 * whether that setup has succeeded, so later steps can either skip it or run it again. A failed
 * step is re-posted to the main looper after InAppBillingManager.INAPP_RETRY_TIME milliseconds, so
 * the purchase keeps moving forward until the step succeeds. InAppBillingManager also enters the
 * award and consume path for purchases it finds unconsumed at start-up.
 */
package com.teltabex.dreamranch.googleinappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.googleinappbilling.util.IabHelper;
import com.teltabex.dreamranch.googleinappbilling.util.IabResult;
import com.teltabex.dreamranch.googleinappbilling.util.Inventory;
import com.teltabex.dreamranch.googleinappbilling.util.Purchase;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.inapp.GoogleInappPurchase;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.Stack;

public class InAppBillingPurchase  {

	/**
	 * The SKU this instance buys; owned purchases are matched against it.
	 */
	private String mVirtualItemDesc = null;
	private int mRequestCode;
	private IabHelper mHelper = null;
	/**
	 * Set only inside a successful setup callback; consumePurchase and checkIfOwned read it to
	 * decide whether to run setup first.
	 */
	private boolean mSetupDone = false;

	public InAppBillingPurchase(String vItemDesc) {
		this.mVirtualItemDesc = vItemDesc;
		this.mHelper = new IabHelper(BaseActivity.getContext(), InAppBillingManager.getInstance().base64EncodedPublicKey);

	}

	/**
	 * Receives the Play result once the manager routes the activity result into
	 * mHelper.handleActivityResult.
	 */
	private IabHelper.OnIabPurchaseFinishedListener 
	mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		/** Called to notify that an in-app purcahse has finished */
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{			
			// A successful purchase is recorded first; awarding follows only after the pending row
			// is inserted.
			if (result.isSuccess() && purchase != null) {
				Log.v("Tag", "Testing PurchaseFinished Successful");

				/** Insert the particular transaction in the local database and then take the following action */
				insertInAppTransactionStatusEntry(purchase);

			} else if (result.isNotOwned()) {
				// The purchase may already be owned, so the inventory is checked for this SKU
				// rather than treating the result as a failure.
				Log.v("Tag", "Testing PurchaseFinished not owned; checking inventory");

				/** Only a purchase reported by the inventory query is recorded and awarded */
				checkIfOwned();

			} else if (result.isCancelled()) {
				Log.v("Tag", "Testing was cancelled");

				// The retry delay is read in seconds from a server-provided custom attribute; "3"
				// gives a check after 3000 ms.
				String inappCancelRetryTimeStr = (String) GapiCoreEngine.getInstance().getResponseObject().
									getCustomAttributesMap().get("inapp_cancel_retry_time");
				int inappCancelRetryTime = Util.parseInt(inappCancelRetryTimeStr);
				// A value of zero or less schedules no later ownership check.
				if(inappCancelRetryTime>0)
				{
					Handler myHandler = new Handler(Looper.getMainLooper());
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							checkIfOwned();
						}
					}, inappCancelRetryTime*1000);

				}
				
			} 
			else if(((purchase!=null)&&(purchase.getSku()!=null&&!(purchase.getSku().equals(mVirtualItemDesc))))||
						(result!=null&&result.isFailure()))
			{
				// This branch and the final else only log; no retry is scheduled for them.
				Log.v("Tag", "Testing onIabPurchaseFinished failed");
			}
			else
			{
				Log.v("Tag", "Testing onIabPurchase else case");
			}
		}// end of onIabPurchaseFinished
	};

	public IabHelper.OnIabPurchaseFinishedListener getmPurchaseFinishedListener()
	{
		return mPurchaseFinishedListener;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * The request code is stored before setup so the helper launches with the same code the
	 * manager maps to this object.
	 */
	public void launchPurchaseFlow(final int requestCode) {
		this.mRequestCode = requestCode;
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				if (result.isSuccess()) {
					mSetupDone = true;
					// The current context must be an Activity for the flow to start; the result
					// comes back through the activity's result handling.
					mHelper.launchPurchaseFlow(
							(Activity) BaseActivity.getContext(), mVirtualItemDesc,
							mRequestCode, mPurchaseFinishedListener);						
				} else {
					Log.v("Tag", "Testing cannot setup IabHelper of InAppBillingPurchase");
				}
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
	{	
		Log.v("Tag", "Testing handleActivityRsult of InAppBillingPurchase "+mSetupDone+" and "+requestCode+" and "+resultCode+" and "+data);
		// Hands the result to the helper, which calls mPurchaseFinishedListener for this request
		// code.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs setup only if it has not succeeded yet; if setup fails, nothing happens and no retry is
	 * made.
	 */
	private void checkIfOwned() {
		Log.v("Tag", "insdide checkIfOwned()");

		if(!mSetupDone)
		{

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result)
				{
					Log.v("Tag", "Testing response of startSetup in processAllInApps -- response:"+result.getResponse()+" and msg:"+result.getMessage());
					
					if (result.isSuccess()) {
						mSetupDone = true;
						matchSkus();

					}
				}
			});
		}
		else
		{
			matchSkus();
		}
	}
	private void matchSkus()
	{
		// Queries the whole inventory, then keeps only the unconsumed currency purchases that the
		// manager collects.
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				Log.v("Tag", "Testing queryingInventoryFinished");


				if(!result.isFailure()) {

					Log.v("Tag", "Testing queryInventoryAsync successful");
					Stack<Purchase> stackSku = InAppBillingManager.getInstance().getSkusNotConsumed(inventory);
					Log.v("Tag", "Testing queryInventoryAsync successful size of the stack is "+stackSku.size());
					// The size is captured first because pop shrinks the stack during the loop.
					int l = stackSku.size();
					for (int i = 0; i < l; i++) 
					{
						Purchase currentPurchase = (Purchase)stackSku.pop();
						Log.v("Tag", "currentPurchase.getSku(): "+currentPurchase.getSku());
						if((currentPurchase.getSku()).equals(mVirtualItemDesc))
						{
							Log.v("Tag", "if((currentPurchase.getSku()).equals(mVirtualItemDesc))");

							insertInAppTransactionStatusEntry(currentPurchase);
							// Stops at the first purchase of this SKU, so at most one is recorded
							// per check.
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Inserts a pending row with status 0 and awards currency only when no row exists yet for the
	 * order id. If a row already exists, this method does nothing.
	 */
	private void insertInAppTransactionStatusEntry(final Purchase purchase)
	{
		InAppTransactionStatus iapts = DatabaseInterface.sharedInterface()
														.getPendingInAppSkusStatus(purchase.getOrderId());
				
		if(iapts==null)
		{
			boolean status = DatabaseInterface.sharedInterface()
											.insertInAppTransactionStatus(new InAppTransactionStatus(
												purchase.getOrderId(), 
												purchase.getToken(),
												purchase.getSku(),0));
			
			// A failed insert is retried on its own until it succeeds, and only then is currency
			// awarded.
			if(status==false)
			{
				rescheduleInsertInAppTransactionStatusEntry(purchase);
				
			}
			else //inserted a new row
			{ 	
				awardCurrencyToUser(purchase);
			}
		}

	}
	
	private void rescheduleInsertInAppTransactionStatusEntry(final Purchase purchase)
	{
		Handler myHandler = new Handler(Looper.getMainLooper());
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				insertInAppTransactionStatusEntry(purchase);
			}

		}, InAppBillingManager.INAPP_RETRY_TIME);
	}

	/**
	 * Looks up the currency store model and the pending row for the order; if either is missing,
	 * it retries later. Status 0 leads to an award and then consumption; any other status goes
	 * straight to consumption.
	 */
	public void awardCurrencyToUser(final Purchase purchase)
	{
		StoreManager storeManager = StoreManager.sharedManager();
		int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCurrency);
		StoreModel model = storeManager.stores.get(i);
		
		InAppTransactionStatus tranStatus = DatabaseInterface.sharedInterface()
					.getPendingInAppSkusStatus(purchase.getOrderId());
					
		if(tranStatus!=null&& model!=null)
		{
			
			Log.v("Tag", "Testing transaction status returned has status "+tranStatus.getStatus());
			
			if(tranStatus.getStatus()==0)
			{
				PurchasedOrder purchasedOrder = GoogleInappPurchase.getInstance(model).getPurchaseOrderAgainstProductID(purchase.getSku());
				
				// The purchase is consumed only after the award reports success; otherwise the
				// award is retried, so the row stays in the table until then.
				boolean updationSuccessful = GoogleInappPurchase.getInstance(null).awardCurrency(purchasedOrder,
																			   purchase.getOrderId(),
																			   purchase.getSku(),
																			   purchase.getPurchaseState(),
																			   purchase.getPurchaseTime());
				Log.v("Tag", "Testing awarding Currency status "+updationSuccessful);
	
				if(updationSuccessful)
				{
					consumePurchase(purchase);
				}
				else
				{
					rescheduleAwardCurrencyToUser(purchase);
				}
			}
			else // the status in the database is not 0. Simply call consume.
			{
				// A non-zero status is treated as already awarded, so only consumption remains.
				Log.v("Tag", "Testing calling consume");

				consumePurchase(purchase);

			}
		}
		else
		{
			rescheduleAwardCurrencyToUser(purchase);
		}
		

	}
	
	private void rescheduleAwardCurrencyToUser(final Purchase purchase)
	{
		Log.v("Tag", "Testing retrying");

		Handler myHandler = new Handler(Looper.getMainLooper());
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				awardCurrencyToUser(purchase);
			}

		}, InAppBillingManager.INAPP_RETRY_TIME);
	}
	private void consumePurchase(final Purchase purchase)
	{
		// Skips setup when it has already succeeded on this helper; otherwise it sets up first and
		// retries the whole consume step if setup fails.
		if(mSetupDone==true)
		{
			this.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
		else
		{
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					
					public void onIabSetupFinished(IabResult result) 
					{
						Log.v("Tag", "Testing response of startSetup in consumePurchase -- response:"+result.getResponse()+" and msg:"+result.getMessage());
							if (result.isSuccess()) {
								mSetupDone = true;
								
								mHelper.consumeAsync(purchase, mConsumeFinishedListener);
							} else {
								rescheduleConsume(purchase);
								
						}
					}
			});

		}
	}
	
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
		public void onConsumeFinished(final Purchase purchase, IabResult result) 
		{	
			// Only a failure that reports not-owned is retried; every other outcome, including
			// other failures, goes on to delete the row.
			if (!result.isSuccess() && result.isNotOwned()) 
			{
				Log.v("Tag", "Testing consume fail; retrying");

				rescheduleConsume(purchase);
			} 
			else 
			{
				deleteInAppTransactionStatusEntry(purchase);
			}
		}
	};
	
	private void rescheduleConsume(final Purchase purchase)
	{
		Handler myHandler = new Handler(Looper.getMainLooper());
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				consumePurchase(purchase);
			}
		}, InAppBillingManager.INAPP_RETRY_TIME);
	}
	
	/**
	 * Removes the pending row for the order, which ends the purchase's lifecycle; a failed delete
	 * is only logged.
	 */
	private void deleteInAppTransactionStatusEntry(final Purchase purchase)
	{
		Log.v("Tag", "Testing consume success");
		
		boolean status = DatabaseInterface.sharedInterface().deleteInAppTransactionStatus(purchase.getOrderId());
		Log.v("Tag", "Testing deleting item from transaction status table - status "+status);
		if(status)
		{
			Log.v("Tag", "Testing hiding dialog");
		}
		else
		{
			Log.v("Tag", "Testing Transaction Delete Repeated Case...!");
							
		}
	}
	private void rescheduleDeletionInAppTransactionStatusEntry(final Purchase purchase)
	{
		Handler myHandler = new Handler(Looper.getMainLooper());
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				deleteInAppTransactionStatusEntry(purchase);
			}
		}, InAppBillingManager.INAPP_RETRY_TIME);

	}

}
