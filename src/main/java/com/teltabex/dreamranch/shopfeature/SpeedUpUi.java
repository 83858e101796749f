/*
 * Shows a modal panel that lets the player finish one order immediately by paying bucks for the
 * crops the barn is still missing. The constructor inflates and scales the layout, posts the
 * dialog's creation to the main thread, and then fills in the texts, buttons and item icon. The
 * speed-up button recomputes the shortfall, charges the bucks, and hands control back to the
 * owning TROrderUi for rewards, area reset and animation. If the player is short of bucks, it
 * offers in-app purchase or friend invites instead. closePanel is the shared teardown path for the
 * speed-up, close and back-key routes, and icons are loaded either from app assets or from the
 * store server through IconLoader.
 */
package com.teltabex.dreamranch.shopfeature;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.InviteUi.TRInvitePopUp;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.File;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class SpeedUpUi {
    
    private Context context = null;
    private View view  = null;
    private Dialog optionMenuDialog = null;
    private LayoutInflater layoutInflater = null;
    
    // cache of icon bitmaps, keyed by barn directory and item name.
    private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
    
    /**
     * The order line being sped up; its barn id, required count and per-unit speed-up price drive
     * every figure on the panel.
     */
    TROrderBarmItem orderitem;
    /**
     * Owner panel that is notified after a successful speed-up, and whose tap flag is cleared on
     * close.
     */
    private TROrderUi orderUi = null;
    
    /**
     * show() only posts work to the main looper, so when this runs on the main thread initlizeUi
     * fills the already inflated view before the dialog is actually built and displayed.
     */
    public SpeedUpUi(TROrderUi aorderUi,TROrderBarmItem order) {
        
        context = CCDirector.theApp;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.speeduporderui, null);
        ViewFactory.getInstance().scaleView(view);

        orderitem=order;
        orderUi = aorderUi;
        show();
        initlizeUi();
    }
    /**
     * Fills the panel with the shortfall and its price. For example, an order of 10 with 4 of that
     * item in the barn shows 6 required, and at 5 bucks per unit the price reads 30. If the barn
     * has no entry for the item, the held count stays 0, so the whole order count is shown.
     */
    private void initlizeUi()
    {
        final TextView buyitemtitle=(TextView)view.findViewById(R.id.buyitemtitle);
        buyitemtitle.setTypeface(Util.getTypeFace());
        
        final TextView orderspeeddescription=(TextView)view.findViewById(R.id.orderspeeddescription);
        orderspeeddescription.setTypeface(Util.getTypeFace());
        
        final TextView cropsrequired=(TextView)view.findViewById(R.id.cropsrequired);
        cropsrequired.setTypeface(Util.getTypeFace());
        int requiredcount=0;
        if(GameState.sharedState().getCurrentUser().getBarn().containsKey(orderitem.getBarnId()))
        {
        	BarnCollectedItem item=(BarnCollectedItem)GameState.sharedState().getCurrentUser().getBarn().get(orderitem.getBarnId());
        	requiredcount=item.getCount();
        }
        requiredcount = orderitem.getCount() - requiredcount;
        cropsrequired.setText(requiredcount+"");
        
        
        final TextView speedupbtntext=(TextView)view.findViewById(R.id.speedupbtntext);
        speedupbtntext.setTypeface(Util.getTypeFace());
        
        final TextView buckstext=(TextView)view.findViewById(R.id.buckstext);
        buckstext.setTypeface(Util.getTypeFace());
        buckstext.setText((orderitem.getSpeedupBucks()* requiredcount)+"");
        
        Button speedUpActionBtn=(Button)view.findViewById(R.id.speedupbtn);
        speedUpActionBtn.setOnClickListener(speedupbtncclicklistner);
        
        Button cross=(Button)view.findViewById(R.id.cross_menu);
        cross.setOnClickListener(crossbtnclicklistner);
        
        ImageView orderimg=(ImageView)view.findViewById(R.id.orderimg);
        // The icon comes from the store's barn item definition for the order's barn id, not from
        // the order object itself.
        BarnItem item = StoreManager.sharedManager().getBarnItem(orderitem.getBarnId());
        downloadIcon(item, orderimg);
    }
    
    /**
     * Builds the dialog on the main thread whatever thread calls this, and cancels any dialog it
     * already holds first, so repeated calls leave only one on screen.
     */
    public void show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (optionMenuDialog != null) {
                    optionMenuDialog.cancel();
                    optionMenuDialog = null;
                }
                optionMenuDialog = new Dialog(context, R.style.Transparent);
                optionMenuDialog.setContentView(view);
                optionMenuDialog.show();
                optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
            }
        });
    }
    
    /**
     * Teardown shared by the speed-up, close and back-key paths. It does nothing once the dialog
     * reference is null, so a second call is a no-op. It clears the owner's order-complete tap
     * flag, detaches the view tree, drops the context and inflater, and invalidates the IconLoader
     * instance created with the same (3, 0) arguments used for fetching.
     */
    public void closePanel(Object sender) {
        if (optionMenuDialog != null) {
        	orderUi.isOrderCompleteBtnTaped = false;
            optionMenuDialog.cancel();
            optionMenuDialog = null;
            unbindDrawables(view);
            System.gc();
            layoutInflater = null;
            context = null;
            IconLoader.getInstance(3, 0).invalidate();
        }
    }
    /**
     * Walks the view tree depth-first, clearing each background drawable's callback. Children are
     * visited before removeAllViews so the whole subtree is reached. AdapterView is excluded from
     * removal because it does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view == null)
            return;
        if (view.getBackground() != null) {
            Drawable drawable = view.getBackground();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                    }
                }
            }
            drawable.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            if (!(view instanceof AdapterView<?>))
                ((ViewGroup) view).removeAllViews();
        }
    }
    /**
     * Recomputes the shortfall at click time rather than reusing the figure shown, so barn changes
     * made while the panel was open are priced in.
     */
    View.OnClickListener speedupbtncclicklistner=new View.OnClickListener()
    {

		@Override
		public void onClick(View v) {
			int requiredcount=0;
	        if(GameState.sharedState().getCurrentUser().getBarn().containsKey(orderitem.getBarnId()))
	        {
	        	BarnCollectedItem item=(BarnCollectedItem)GameState.sharedState().getCurrentUser().getBarn().get(orderitem.getBarnId());
	        	requiredcount=item.getCount();
	        }  
	        int quantity=orderitem.getCount()-requiredcount;
	        // Affordability check against the player's bucks, using the same price as the
	        // displayed total. For example, 6 missing at 5 each needs at least 30.
	        if(GameState.sharedState().getCurrentUser().getRc() >= orderitem.getSpeedupBucks()*quantity)
	        {
	        	
	            Ranch ranch =GameState.sharedState().getCurrentUser().getRanch();
	            if(ranch!=null)
	            {
	            	// Consumes the units the player already holds of this item, using the held
	            	// count rather than the shortfall, and only when a ranch exists.
	            	ranch.sellSpecificBarnItemAndQuantity(orderitem.getBarnId(), requiredcount);
	            }
	            // The panel is closed before the bucks are deducted and before the owner grants
	            // rewards, resets order area 8 and animates the load button.
	            closePanel(null);
	            GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks,orderitem.getSpeedupBucks()*quantity);
	            orderUi.giveSingleOrderRewardsFromBucks();
	            orderUi.resetOrderArea(8);
	            orderUi.runAnimationOnLoadBtn();
	        }
	        else
	        {
	        	CCDirector.sharedDirector();
	            // The positive button leads to the in-app bucks store and the negative button
	            // opens the invite popup. Both clear GameState's isInappDialog flag before opening
	            // the next screen.
	            TRDialogManager.getInstance(CCDirector.theApp).show("You do not have enough bucks. Earn bucks by inviting friends or do In-App", "", "In-App", "Invite Friends", true, true, new TRDialogNotificationListener() {
	                public void onOk() {                //InApp
	                	GameState.sharedState().isInappDialog = false;
	                	new TRgooglePopup("Buy Ranch Bucks").show("buck",false);
	                }
	                
	                public void onCancel() {   //Invite Friends
	                	GameState.sharedState().isInappDialog = false;
	                	new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
	                }
	                @Override
	                public void onDismiss() {
	
	                }
	            });
	        }
		}
    	
    };
    /**
     * Besides closing, this resumes the rain sound when the user layer exists and it is raining,
     * and re-enables user controls even when the dialog was already gone.
     */
    View.OnClickListener crossbtnclicklistner=new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            if(optionMenuDialog != null)
            {
                closePanel(null);
                if(! TRUserLayer.isUserLayerNull())
                {
                    if(TRUserLayer.sharedUserLayer().isRaining() == true)
                    {
                        TRUserLayer.sharedUserLayer().playRainSound();
                    }        
                }    
                optionMenuDialog = null;
            }
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);
        }
    };
    
    /**
     * Back closes the panel. Volume keys return false so the system still adjusts volume, and
     * every other key is reported as handled.
     */
    private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
            boolean flag = true;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closePanel(null);
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                flag = false;
            return flag;
        }
    };
    

    /**
     * Loads the barn item icon into mImage. The cache key is the barn directory plus the item
     * name, such as the directory followed by Wheat. Server items use the cache or an asynchronous
     * download. Other items are decoded from the asset at key plus ".png" with ARGB_4444, which
     * uses half the memory of ARGB_8888. Any exception, including a missing asset, is logged and
     * leaves the image as it was.
     */
    private void downloadIcon(final BarnItem FeedItem,ImageView mImage ) {
        
        AssetManager assetManager = CCDirector.sharedDirector().getActivity().getAssets();
        
        try {
           
            VirtualItem virtualItem = FeedItem.getVirtualItem();
            Bitmap mBitmap = null;
            String commonPath = Settings.getDirectory("Barn");
            
            if (virtualItem.isServerItem()) {
                
                FetchIconListener iconListener = null;
                String key = commonPath + "" + FeedItem.getName() ;
                mBitmap = virtualItemBitmapHashMap.get(key);
                
                // A cached bitmap is used only if it has not been recycled; otherwise the image is
                // hidden until the download listener shows it.
                if(mBitmap != null && !mBitmap.isRecycled())
                {
                    mImage.setVisibility(View.VISIBLE);
                    mImage.setImageBitmap(mBitmap);
                }
                else
                {
                    iconListener = new FetchIconListener( mImage, null, key);
                    mImage.setVisibility(View.GONE);
                    
                    IconLoader iconLoader = IconLoader.getInstance( 3, 0);
                    
                    // the icon is stored as store.png under /Barn/<item name>/
                    if(virtualItem.getServerStoreItem() != null)
                    {
                        ConnectResponse resp = GameLoader.getResponseObject();
                        // The download URL is built from the store server in the game loader's
                        // connect response and the item's server store key. The file is saved
                        // under the app's private data directory, in a folder named after the
                        // item.
                        String fileUrl = resp.getStoreServer()+"image?key="+virtualItem.getServerStoreItem().getKey();
                        
                        String directoryPath = "/data/data/"+ CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName()+"/" + commonPath + "" + FeedItem.getName()+"/";    
                        
                        WebDownloadRequest request = new WebDownloadRequest( fileUrl, null, directoryPath, "store.png");
                        iconLoader.fetchIcon(request, iconListener);                
                    }
                }
            } else {
                
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                String key = commonPath + "" + FeedItem.getName();
                
                // check if bitmap exists in hashmap.
                if(virtualItemBitmapHashMap.get(key) != null)
                {
                    // A non-null cached bitmap that has been recycled is decoded again, but the
                    // fresh copy is not written back to the cache.
                    mBitmap = virtualItemBitmapHashMap.get(key);
                    
                    // if bitmap doesn't exist in hashmap/last time it was
                    // recycled we need to decode the resource again.
                    if(mBitmap == null || mBitmap.isRecycled())
                    {
                        mBitmap = BitmapFactory.decodeStream(assetManager.open(key+".png"), null, options);
                        
                    }
                }else
                {
                    mBitmap = BitmapFactory.decodeStream(assetManager.open(key+".png"), null, options);
                    if(mBitmap != null  && !mBitmap.isRecycled())
                    {
                        if(virtualItemBitmapHashMap != null)
                        {
                            virtualItemBitmapHashMap.put(key, mBitmap);   
                        }
                    }
                }
            }
            
            // Shared final step for the cache-hit and asset paths. A download that is still
            // pending leaves mImage hidden here.
            if(mBitmap != null  && !mBitmap.isRecycled())
            {
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageBitmap(mBitmap);
            }
        } catch (Exception e) {
            Log.e(TRBarnPopUp.class.getName(), e);
        }
               
        
    }
    
    
    /**
     * Download callback bound to one ImageView and one cache key, so a finished download fills
     * that specific icon and cache slot.
     */
    private class FetchIconListener implements IconListener {

        
        ImageView iconImage = null;
        ProgressBar iconSpinner = null;
        String key = "";
        public FetchIconListener(ImageView istore, ProgressBar ispinner, String key) {
            this.iconImage = istore;
            this.iconSpinner = ispinner;
            this.key = key;
        }

        /**
         * Removes whatever file the failed download left at its target path, so a later fetch does
         * not pick up a partial file.
         */
        public void onError(WebDownloadRequest request) {
            File file = new File(request.getDownloadPath()+request.getFileName());
            if (file.exists())
                file.delete();
        }

        /**
         * Caches only non-null icons, but still makes the image visible and sets the bitmap even
         * when the icon is null. With no target ImageView, it deletes the saved file and submits
         * the same request again with itself as the listener.
         */
        public void onSuccess(WebDownloadRequest request, Bitmap icon) {
            if (iconSpinner != null) {
                iconSpinner.setVisibility(View.GONE);
            }
            if (iconImage != null) {
                if(icon != null)
                {
                    if (virtualItemBitmapHashMap != null) {
                        virtualItemBitmapHashMap.put(key, icon);
                    }
                }
                iconImage.setVisibility( View.VISIBLE);
                iconImage.setImageBitmap(icon);
                
            } else {
                File file = new File(request.getDownloadPath() + request.getFileName());
                if (file.exists())
                    file.delete();
                IconLoader iconLoader = IconLoader.getInstance(3, 0);
                iconLoader.fetchIcon(request, this);
            }
        }

    }
}
