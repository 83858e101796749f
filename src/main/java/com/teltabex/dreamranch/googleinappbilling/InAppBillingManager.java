/*
 * Coordinates Google Play in-app billing for the game's currency store through one shared
 * instance. Each purchase is launched as an InAppBillingPurchase and stored under a rising request
 * code, so the later activity result can be routed back to the object that started it.
 * processAllInApps sets up a helper, queries the Play inventory, reconciles it with the local
 * pending-transaction table in syncDb, and then hands each unconsumed purchase to a new
 * InAppBillingPurchase to be awarded and consumed. If the reconciliation fails, it is retried on
 * the main looper every INAPP_RETRY_TIME milliseconds with the same inventory.
 */
package com.teltabex.dreamranch.googleinappbilling;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.CurrencyVirtualItemModel;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.googleinappbilling.util.IabHelper;
import com.teltabex.dreamranch.googleinappbilling.util.IabResult;
import com.teltabex.dreamranch.googleinappbilling.util.Inventory;
import com.teltabex.dreamranch.googleinappbilling.util.Purchase;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.modules.inapp.CurrencyVirtualItem;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreItemModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class InAppBillingManager {

	/**
	 * Used only by the start-up inventory path in processAllInApps; each InAppBillingPurchase
	 * builds its own helper.
	 */
	private static IabHelper mHelper;
	
	private static InAppBillingManager manager = null;
	/**
	 * The next request code to hand out, shared by all callers because it is static.
	 */
	private static int requestCodes = 10001;
	/**
	 * Pending purchase flows keyed by request code; an entry is added in launchPurchaseFlow and
	 * removed when its activity result arrives.
	 */
	private HashMap<Integer, InAppBillingPurchase> handleActivityResponseMap = new HashMap<Integer, InAppBillingPurchase>();
	/**
	 * Delay before every retry in both billing classes: 5000 ms.
	 */
	public static int INAPP_RETRY_TIME = 5000;//millisecond
	Stack<Purchase> stackSku;

	/**
	 * Encoded key string passed to every IabHelper created here and in InAppBillingPurchase.
	 */
	String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmkdPWOkLrmH3pT6dK6IDOp6ZVH400rMhPOgXiHVFZJApROjzt0wMV8m+6DufVT5LPdg2FKjWlYcpoM3CfhodFuarqTIGgv408wAtp1/f2EozSzWZmhmhAz3fpuboZg70prbywCgpcSiEULeidfgDF9VNiHI9VkNqB92uzigsDNdW3Ms1qwhN9EhXRGyZsmhlvLtVuYbdEnPEcEVn381QGogOk8QFDAmY/EfB2EUH6JNdDkXJO416yDjc9lP+FP7TXDZNgDTfBi9iyOuWXhZs8hv9iehgs/i1oAZ1qC0BKXObQbPc06Z269EdM1yt8A+67S6+Z4ZVeUT0k/SBuv9Z2QIDAQAB";
	
	/** Tells if the new API is supported */
    private boolean newApiSupported = false;
	
	private InAppBillingManager()
	{

	}        
	/**
	 * Lazily creates the single instance; there is no locking, so the first call is expected on
	 * one thread.
	 */
	public static InAppBillingManager getInstance()
	{
	     if(manager == null)
	     {
	    	 manager = new InAppBillingManager();
	     }
	     return manager;
	}
	
	public boolean isNewApiSupported() {
        return newApiSupported;
    }
    
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	Log.v("Tag", "Testing in handleActivityResult of InAppBillingManager");
    	
    	// remove makes each request code route only once; a second result for the same code finds
    	// no entry.
    	InAppBillingPurchase iabPurchase = handleActivityResponseMap.remove(requestCode);
    	Log.v("Tag", "Testing in handleActivityResult correponding purchase "+iabPurchase);

        return iabPurchase.handleActivityResult(requestCode, resultCode, data);
    }
	
	public void launchPurchaseFlow(CurrencyVirtualItem vi) 
	{
		CurrencyVirtualItemModel cvi = new CurrencyVirtualItemModel(vi);
		InAppBillingPurchase iabPurchase = new InAppBillingPurchase(cvi.getDescription());
		Log.v("Tag", "Testing launchPurchaseFlow on InAppBillingManager "+iabPurchase);
		
		// For example, the first purchase gets 10001 and the next gets 10002.
		int requestCode = getRequestCode();
		Log.v("Tag", "Testing requestCode "+requestCode);

		// Setup and launch run asynchronously, so storing the entry on the next line still comes
		// before the activity result can arrive.
		iabPurchase.launchPurchaseFlow(requestCode);
		
		InAppBillingPurchase temp = handleActivityResponseMap.put(requestCode, iabPurchase);
		Log.v("Tag", "Testing launchPurchaseFlow "+temp);
	}        
	/**
	* @return request code
	*/
	public int getRequestCode() {
		// Post-increment: the caller gets the current counter, and the counter then moves on by
		// one.
		int returnValue = requestCodes;
		requestCodes++;
		return returnValue;
	}
	
	public void processAllInApps() 
	{
		// Replaces any earlier shared helper each time this is called.
		mHelper = new IabHelper(BaseActivity.getContext(), base64EncodedPublicKey);
		
		// newApiSupported takes whatever startSetup returns; inventory work happens only later,
		// inside the callback, and only if setup succeeds.
		newApiSupported = mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) 
            {
            	Log.v("Tag", "Testing response of startSetup in processAllInApps -- response:"+result.getResponse()+" and msg:"+result.getMessage());
            	
                if (result.isSuccess())
                {
                	mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() 
                	{
                				@Override
                				public void onQueryInventoryFinished(IabResult result,
				                         Inventory inventory) 
                				{
                					Log.v("Tag", "Testing queryingInventoryFinished");

									// A failed inventory query is dropped without a retry; only a
									// successful one triggers reconciliation.
									if(!result.isFailure()) 
									{
										trySyncingDb(inventory);
									}
                				}
                	});
                }
            }
        });
		Log.v("Tag", "Testing returnThing - newApiSupported "+newApiSupported);
	}
	
	private void trySyncingDb(final Inventory inventory)
	{
			Log.v("Tag", "Testing queryingInventoryFinished Successful");

			// Unconsumed purchases are collected first, so the same stack feeds both the database
			// sync and the awarding loop.
			Stack<Purchase> stackSku = getInstance().getSkusNotConsumed(inventory);
			
			/** We Will Call syncDb to store all entries of the skus Not Consumed in the database.*/
			
			boolean status = getInstance().syncDb(inventory,stackSku);
								
			// Currency is awarded only after the database matches the inventory, because
			// awardCurrencyToUser requires a pending row for the order.
			if(status==true)
			{
				Log.v("Tag", "Testing size of stackSku is "+stackSku.size());

				if(stackSku.size()>0)
				{		
					/** Now we will be calling the following function for every entry stored in the stack */
					int l = stackSku.size();
					// The size is captured before the loop because each pop shrinks the stack;
					// with four entries, testing stackSku.size() in the loop would stop after two.
					for (int i = 0; i < l; i++) 
					{
						Purchase purchase = (Purchase)stackSku.pop();
						// A fresh purchase object is created for each SKU; its setup flag starts
						// false, so consuming first sets up its own helper.
						new InAppBillingPurchase(purchase.getSku()).awardCurrencyToUser(purchase);
					}
				}
			}
			else
			{
				// Retries with the same inventory snapshot and reruns both the collection and the
				// sync.
				Handler myHandler = new Handler(Looper.getMainLooper());
				myHandler.postDelayed(new Runnable() {

							@Override
							public void run()
							{
								trySyncingDb(inventory);
							}

				}, INAPP_RETRY_TIME);
			}		
	
	}
	
	/**
	 * Reconciles the pending-transaction table with the purchases Play still reports, matching
	 * them by order id. For example, server {A,B} and database {B,C} insert A with status 0 and
	 * delete C. It returns false on the first database failure and leaves earlier changes in
	 * place; the caller then retries from a fresh read.
	 */
	public boolean syncDb(Inventory inventory, Stack<Purchase> serverItems)
	{
		Log.v("Tag", "Testing syncingdb");
		// Read once, before any inserts, so rows added by the first pass are not reconsidered in
		// the deletion pass.
		Stack<InAppTransactionStatus> dbItems = DatabaseInterface.sharedInterface().getAllPendingTransactions();
											
		for(int i=0;i<serverItems.size();i++)
		{	
			boolean found = false;
			
			for(InAppTransactionStatus tranStatus : dbItems)
			{	
				
				if(tranStatus.getOrderId().equals(serverItems.get(i).getOrderId()))
				{
					
					found = true;
					break;
				}
			}
					
			if(found==false)
			{
				// New rows start at status 0, which awardCurrencyToUser treats as not yet awarded.
				boolean status = DatabaseInterface.sharedInterface().insertInAppTransactionStatus(new InAppTransactionStatus(serverItems.get(i).getOrderId(), 
																				 serverItems.get(i).getToken(),
																				 serverItems.get(i).getSku(), 0));
				Log.v("Tag", "Testing syncingdb inserting a row - status "+status);
				if(status==false)
				{
				  return false;
				}
			}
		}
		
		// Any row whose order Play no longer reports is deleted.
		for(InAppTransactionStatus tranStatus : dbItems)
		{
			boolean found = false;
			
			for(int i=0;i<serverItems.size();i++)
			{	
				if(tranStatus.getOrderId().equals(serverItems.get(i).getOrderId()))
				{
					found = true;
					break;
				}
			}
					
			if(found==false)
			{
				boolean status = DatabaseInterface.sharedInterface().deleteInAppTransactionStatus(tranStatus.getOrderId());
				Log.v("Tag", "Testing syncingdb deleting a row - status "+status);
				if(status==false)
				{
					return false;
				}
			}
		}	
		return true;
	}


	/**
	 * Walks every item in every category of the currency store and pushes the inventory's purchase
	 * for each item whose description is an owned SKU. Because the result is a stack, the last
	 * item found is popped first.
	 */
	public Stack<Purchase> getSkusNotConsumed(Inventory inventory)
	{
		StoreManager storeManager = StoreManager.sharedManager();
		
		Stack<Purchase> skus = new Stack<Purchase>();
		
		// When no positive store index is found, an empty stack is returned, so callers award
		// nothing.
		int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCurrency);
		
		if(i > 0)
		{
			StoreModel model = storeManager.stores.get(i); 
		
			ArrayList<StoreCategoryModel> categoryList = storeManager.stores.get(i).getCategoryList();
				
			for(int index=0; index < categoryList.size(); index++)
			{
				int lenItems =  categoryList.get(index).items.size();
				
				for(int ind=0; ind < lenItems; ind++)
				{
					StoreItemModel virtualItem = (StoreItemModel)categoryList.get(index).items.get(ind);
					
					CurrencyVirtualItem cvi = new CurrencyVirtualItem(virtualItem);
					// The item description serves as the Play SKU, the same value
					// InAppBillingPurchase receives as vItemDesc.
					if(inventory.hasPurchase(cvi.getDescription()))
					{
						skus.push(inventory.getPurchase(cvi.getDescription()));
					}
				}
			}
			return skus;
		}
		else
		{
			return skus;
		}
	}

}
