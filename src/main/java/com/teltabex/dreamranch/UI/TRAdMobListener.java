/*
 * Sells ad removal for in-game bucks. removeAdmob keeps the UI delegate and asks the user to
 * confirm at a price read from shared preferences. On Yes with a large enough balance, it disables
 * the delegate's button and posts a BuyAds custom attribute through GapiCoreEngine. The post's
 * callback deducts the price, refreshes the top panel and hides the button on success, or reports
 * the problem and re-enables the button on failure. isSuccess stops the confirmation's onDismiss
 * from re-enabling the button while the post is pending.
 */
package com.teltabex.dreamranch.UI;

import android.content.Context;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KOperationType;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.admob.IAdMobCallback;
import com.seltalix.gapi.modules.admob.IAdMobUIDialogue;
import com.seltalix.gapi.modules.customattribute.IPostCustomAttributesCallback;

public class TRAdMobListener implements IAdMobCallback {

	private Context context;
	private boolean isSuccess = false;
	
	public TRAdMobListener(Context context) {
		this.context = context;
	}
	
	/**
	 * Read again on every use, falling back to 20 bucks when no value is stored.
	 */
	public int getRemoveAdmobAmount()
	{
	    return SharedPreferenceManager.getInteger("ADMOB_REMOVE_PRICE", 20);
	}
	
	private IAdMobUIDialogue delegate;
	/**
	 * The price is read again here, at server reply time, and subtracted from the current user's
	 * coins; at price 20 a balance of 35 becomes 15.
	 */
	IPostCustomAttributesCallback postCustomAttributes = new IPostCustomAttributesCallback()
    {
        
        @Override
        public void onSuccess(String message)
        {
            int adsPrice = getRemoveAdmobAmount();
            User user = GameState.sharedState().getCurrentUser();
            user.updateRanchCoins(KOperationType.kOperationSubtractBucks, adsPrice);
            TRUserLayer.sharedUserLayer().updateTopPanel();
            updateBuyAdsFlag(true);
            if(delegate != null)
                delegate.hideRemoveAdMobButton();
            
            TRDialogManager.getInstance(context).show("Ads have been Successfully removed", "", "Ok", "", true, false, new TRDialogNotificationListener() 
            {
                @Override
                public void onOk() 
                {
                }
                @Override
                public void onDismiss() 
                {
                }
                @Override
                public void onCancel() 
                {
                }
            });
        }

        @Override
        public void onFailure(String error)
        {
            TRDialogManager.getInstance(context).show("Problem Occured , Please try again", "", "Ok", "", true, false, new TRDialogNotificationListener() 
            {
                @Override
                public void onOk() 
                {
                }
                @Override
                public void onDismiss() 
                {
                }
                @Override
                public void onCancel() 
                {
                }
            });
            // Re-enabled after a failure so the user can try the purchase again.
            delegate.enableRemoveAdMobButton();
        }
    };
	
	@Override
	public void removeAdmob(IAdMobUIDialogue delegate) 
	{
		// Reset per request so a success from an earlier attempt cannot stop the button being
		// re-enabled.
		isSuccess = false;
		this.delegate = delegate;
		int adsPrice = getRemoveAdmobAmount();
		
	    TRDialogManager.getInstance(context).show("Would You like to remove Ads for "+ adsPrice +" Bucks", "", "Yes", "No", true, true, new TRDialogNotificationListener() 
	    {

            @Override
            public void onOk()
            {
                User user = GameState.sharedState().getCurrentUser();
                long gameBucks = user.getRc();
                int adsPrice = getRemoveAdmobAmount();
                
                // The balance is a long compared with an int price: balance 19 against price 20
                // shows the not-enough-bucks dialog, while 20 proceeds.
                if(gameBucks >= adsPrice)
                {
                    isSuccess = true;
                    TRAdMobListener.this.delegate.disableRemoveAdMobButton();
                    
                    GapiCoreEngine coreEngine = GapiCoreEngine.getInstance();
                    coreEngine.postCustomAttribute(postCustomAttributes, "{\"BuyAds\":\"yes\"}");
                }
                else
                {
                    TRDialogManager.getInstance(context).show("You dont have enough bucks", "", "Ok", "", true, false, new TRDialogNotificationListener() 
                    {
                        @Override
                        public void onOk() 
                        {
                        }
                        @Override
                        public void onDismiss() 
                        {
                        }
                        @Override
                        public void onCancel() 
                        {
                        }
                    });
                }
            }

            @Override
            public void onDismiss()
            {
                // After a successful Yes the button stays disabled until the server callback
                // re-enables it or hides it.
                if(!isSuccess)
                    TRAdMobListener.this.delegate.enableRemoveAdMobButton();
            }

            @Override
            public void onCancel()
            {
                TRAdMobListener.this.delegate.enableRemoveAdMobButton();
            }
        });
	}

	private void updateBuyAdsFlag(boolean b)
    {
    }
	
	@Override
	public boolean getBuyAdsFlag()
	{
		return true;
	}

}
