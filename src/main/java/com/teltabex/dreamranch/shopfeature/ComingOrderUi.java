/*
 * Shows a dialog for an incoming order: three item icons, a live countdown to the order's
 * completion time, and a button that spends bucks to bring the order early. The constructor
 * inflates the layout and posts the dialog's creation to the main thread. It then fills in the
 * labels and starts the countdown, which relies on convertTime having already stored the remaining
 * milliseconds. Icons come either from bundled assets or from the store server through a shared
 * icon loader, and decoded bitmaps are cached per item. Closing from any path goes through
 * closePanel, which stops the timer, tears down the dialog and releases the inflated views.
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
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

public class ComingOrderUi {
	
	private Context context = null;
	private View view 	= null;
	private Dialog optionMenuDialog	= null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Decoded icons keyed by the Barn directory plus the item name, shared by asset loads and
	 * server downloads.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
	/**
	 * Running countdown; set on the main thread by orderTimer and cancelled and cleared by
	 * closePanel.
	 */
	private CountDownTimer ctd = null;
	private TROrder order;
	private List<TROrderBarmItem> barnItems;
	private TextView timer;
	private int bucksRequred;
	private final long seconds_in_milllies = 1000;
	private final long minutes_in_millies = seconds_in_milllies * 60;
	private final long hours_in_millies = minutes_in_millies * 60;
	/**
	 * Milliseconds until the order completes, written by convertTime and read when the countdown
	 * is created.
	 */
	private int dif_miliseconds;
	public ComingOrderUi(TROrder orderitem){
		
		// The same view object is passed to the dialog and then filled in by initlizeUi.
		context = CCDirector.theApp;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (View) layoutInflater.inflate(R.layout.comingorderui, null);
		ViewFactory.getInstance().scaleView(view);
		
		order =orderitem;
		barnItems = order.getBarnItems();
		// show only posts the dialog creation, so initlizeUi runs before the dialog exists.
		show();
		initlizeUi();
		
	
	}

	private void initlizeUi() {
		TextView buyitemtitle = (TextView) view.findViewById(R.id.buyitemtitle);
		buyitemtitle.setTypeface(Util.getTypeFace());
		
		TextView orderspeeddescription = (TextView) view.findViewById(R.id.orderspeeddescription);
		orderspeeddescription.setTypeface(Util.getTypeFace());
		
		TextView nextordertext = (TextView) view.findViewById(R.id.nextordertext);
		nextordertext.setTypeface(Util.getTypeFace());
		
		TextView speedupbtntext = (TextView) view.findViewById(R.id.speedupbtntext);
		speedupbtntext.setTypeface(Util.getTypeFace());
		
		TextView buckstext = (TextView) view.findViewById(R.id.buckstext);
		buckstext.setTypeface(Util.getTypeFace());
		
		// Integer.parseInt throws if the attribute is missing or not numeric, and that would stop
		// setup here.
		ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
		// Bucks needed to call the truck early come from the server's custom attributes.
		bucksRequred = Integer.parseInt((String)response.getCustomAttributesMap().get("bucksforcalltruck"));
		
		buckstext.setText(bucksRequred+"");
		
		Button btncomingorder  		= (Button)view.findViewById(R.id.btncomingorder);
		btncomingorder.setOnClickListener(speedupbtncclicklistner);
		
		Button cross  = (Button)view.findViewById(R.id.cross_menu);
		cross.setOnClickListener(crossbtnclicklistner);
		
		timer  = (TextView)view.findViewById(R.id.ordertimer);
		timer.setTypeface(Util.getTypeFace());
		
		// Called for its side effect of setting dif_miliseconds before orderTimer reads it; 1.5
		// hours formats as 1H : 30M : 0S until the first tick replaces it.
		String timeRemaing =convertTime((float) (1.5));
		timer.setText(timeRemaing);
		orderTimer();
		
	
		ImageView itemimg1  = (ImageView)view.findViewById(R.id.orderfirstimg);
		// Reads entries 0, 3 and 6, so the order needs at least seven barn items or this throws.
		downloadIcon(StoreManager.sharedManager().getBarnItem(barnItems.get(0).getBarnId()), itemimg1);
		
		ImageView itemimg2  = (ImageView)view.findViewById(R.id.ordersecondimg);
		downloadIcon(StoreManager.sharedManager().getBarnItem(barnItems.get(3).getBarnId()), itemimg2);
		
		ImageView itemimg3 = (ImageView)view.findViewById(R.id.orderthirdimg);
		downloadIcon(StoreManager.sharedManager().getBarnItem(barnItems.get(6).getBarnId()), itemimg3);
		
		Button btnitemimg1  = (Button)view.findViewById(R.id.orderfirstimgbtn);
		Button btnitemimg2  = (Button)view.findViewById(R.id.ordersecondimgbtn);
		Button btnitemimg3 = (Button)view.findViewById(R.id.orderthirdimgbtn);
		
		// All three buttons share one touch listener, and visibleHint tells them apart by view id.
		btnitemimg1.setOnTouchListener(orderdetailbtnclicklistner);
		btnitemimg2.setOnTouchListener(orderdetailbtnclicklistner);
		btnitemimg3.setOnTouchListener(orderdetailbtnclicklistner);
		
		
		
	}
	
	/**
	 * Shows the name of the touched order item while pressed and hides it on release.
	 */
	OnTouchListener orderdetailbtnclicklistner = new OnTouchListener() {
		
		@Override
		public boolean onTouch(final View v, MotionEvent arg1) {
			
			// Press shows the hint and release hides it; other actions such as move leave it as it
			// is.
			switch(arg1.getAction()){
			
				case MotionEvent.ACTION_DOWN:
					visibleHint(v.getId(),0);
				break;
				case MotionEvent.ACTION_UP:
					visibleHint(v.getId(),8);
				break;
				default:
				break;
			}

			// Returning false passes the event on to the button's own touch handling.
			return false;
		}
	};
    
    /**
     * Chooses the hint view and the barn item index from the touched button's id, then sets its
     * visibility (0 is View.VISIBLE, 8 is View.GONE) and its text. The first button uses
     * secondorderdetailbg with item 0, the second uses firstorderdetailbg with item 3, and the
     * third uses thirdorderdetailbg with item 6. Only these three buttons are registered, so the
     * default branch is never reached in practice.
     */
    private void visibleHint(int idText,int vis){
    	
       int position =0;
       Button hintbtn =null;
        
		switch (idText) {
		case R.id.orderfirstimgbtn:
				hintbtn = (Button)view.findViewById(R.id.secondorderdetailbg);
				position = 0;
			break;
		case R.id.ordersecondimgbtn:
				hintbtn = (Button)view.findViewById(R.id.firstorderdetailbg);
				position = 3;
			break;
		case R.id.orderthirdimgbtn:
				hintbtn = (Button)view.findViewById(R.id.thirdorderdetailbg);
				position = 6;
			break;
		default:
			break;
		}
		hintbtn.setVisibility(vis);
		hintbtn.setTypeface(Util.getTypeFace());
		hintbtn.setText(StoreManager.sharedManager().getBarnItem(barnItems.get(position).getBarnId()).getVirtualItem().getName());
}

	
	
	/**
	 * Speed-up: if the user's ranch coins cover the price, the panel closes, the bucks are
	 * subtracted, the user layer is told to run orderUnSecdular and the top panel is refreshed;
	 * otherwise a warning dialog appears and the order panel stays open.
	 */
	OnClickListener speedupbtncclicklistner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(GameState.sharedState().getCurrentUser().getRc() >= bucksRequred){
				// The dialog is closed before the coins change. Because closePanel is called
				// directly, the game director is not resumed here as it is by the close button.
				closePanel(null);
				GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks,bucksRequred);
				TRUserLayer.sharedUserLayer().orderUnSecdular();
				TRUserLayer.sharedUserLayer().updateTopPanel();
			}else{
				String message = "you have not enough bucks";
				TRDialogManager.getInstance(RanchActivity.getContext()).show(message, "Warning", 
				"Ok", "", true, false,
				new TRDialogNotificationListener(){
				
				 
			 		public void onOk(){
			 			// Clears the selection flag only when the warning is acknowledged; cancel
			 			// and dismiss do nothing.
			 			TRUserLayer.sharedUserLayer().isOrderUiSelected = false;
			 		}
				 	public void onCancel(){
					}
				 	
					@Override
					public void onDismiss() {
						
					}});
			}	
		}
	};
    
	OnClickListener crossbtnclicklistner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clears the flag and re-enables controls even when the dialog is already gone.
			TRUserLayer.sharedUserLayer().isOrderUiSelected = false;
			if(optionMenuDialog!=null){
				closePanel(null);
				if(TRUserLayer.isUserLayerNull() == false)
				{
					// Rain sound is restarted only when a user layer exists and it reports rain.
					if(TRUserLayer.sharedUserLayer().isRaining()){
						TRUserLayer.sharedUserLayer().playRainSound();
					}
				}
				// Resumes the game director, which the close button does and closePanel alone does
				// not.
				CCDirector.sharedDirector().resume();
				optionMenuDialog = null;
			}	
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};
	
	/**Stores the time left until the order completes and formats the given hours as hours, minutes and seconds.
	 *	@param secondsToConvert amount of hours to format
	 */
    private String convertTime(float secondsToConvert){
    	
    	long t = order.getCompletionTime();
    	long c= GameState.sharedState().getServerTime();
    	dif_miliseconds=(int) ((t-c)*1000); 
    	
    	int secs = (int)(secondsToConvert*60*60);
    	int seconds = secs %60;
    	int min = secs/60;
    	int minutes = min%60;
    	int hours = min/60;
    
    	return String.valueOf(hours + "H : " + minutes + "M : " + seconds + "S" );
    }

    public void show(){
    	
    	// Dialogs must be built on the UI thread, so creation is posted to the main looper
    	// whatever thread calls show.
    	android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
  	  handler.post(new Runnable() {
  	        public void run() {
				// Any dialog left from an earlier show is cancelled first so only one is open.
				if(optionMenuDialog != null){
					optionMenuDialog.cancel();
					optionMenuDialog=null;
				}
				optionMenuDialog = new Dialog(context,R.style.Transparent);
		    	optionMenuDialog.setContentView(view);
		    	optionMenuDialog.show();		
		    	optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
		    	
  	        }
  	    });
	 
    }
	
    DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
    	
		@Override
		public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event) {
			// Back closes the panel, but unlike the close button it does not resume the director
			// or re-enable user controls.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				TRUserLayer.sharedUserLayer().isOrderUiSelected = false;
				closePanel(null);
			}
	    	// Volume keys return false so the system still handles them; every other key,
	    	// including Back, is consumed.
	    	if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	    	    return false;
	    	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	    		
	    		return false;
	    	}
	    	else
	    		return true;
	    	
		}
	};
	
	/**
	 * Safe to call more than once: the timer and dialog are each cleared after being cancelled, so
	 * later calls skip them. After the dialog is torn down, context and inflater are nulled, so
	 * show cannot build a new dialog afterwards. The sender argument is not used.
	 */
	public void closePanel(Object sender){
		
		if(ctd != null){
			ctd.cancel();
			ctd = null;
		}
		if(optionMenuDialog!=null){
			optionMenuDialog.cancel();
			optionMenuDialog = null;
			unbindDrawables(view);
			System.gc();
			context   =null;
			layoutInflater = null;
			
	    	// Invalidates the same loader instance (3, 0) that downloadIcon uses for server icons.
	    	IconLoader loader = IconLoader.getInstance(3, 0);
	    	loader.invalidate();
			
		}
	}
	
	/**
	 * Walks the view tree depth first, detaching background drawable callbacks and removing
	 * children after they are visited. AdapterView is skipped because removeAllViews is not
	 * supported there.
	 */
	private void unbindDrawables(View view) {
	    if (view != null) {
	        if (view.getBackground() != null) {
	        			
	            Drawable d = view.getBackground();
	            if (d instanceof BitmapDrawable) {
	                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
	                if (bitmap != null) {
	                    bitmap.isRecycled();
	                }
	                
	            }
	            d.setCallback(null);
	        }
	    
	        if (view instanceof ViewGroup) {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            if (!(view instanceof AdapterView)){
	            ((ViewGroup) view).removeAllViews();
	            	}
	        }
	    }
	}

	
	
	/**
	 * Server items use a cached bitmap, or else hide the image and request store.png from the
	 * store server into the app's data directory, and FetchIconListener shows it later. If such an
	 * item has no store item, the image stays hidden. Non-server items are decoded from the asset
	 * key plus .png at ARGB_4444 and cached.
	 */
	private void downloadIcon(BarnItem barnItem, ImageView iconImage)  {
		AssetManager assetManager = CCDirector.sharedDirector().getActivity().getAssets();
		try {
			Bitmap bitmap = null;
			VirtualItem virtualItem = barnItem.getVirtualItem();
			String dir = Settings.getDirectory("Barn");
			if(virtualItem.isServerItem()){
				String key  = dir + barnItem.getName();
    			bitmap = virtualItemBitmapHashMap.get(key);
     			if(bitmap != null && !bitmap.isRecycled()){
     				iconImage.setVisibility(View.VISIBLE);
    				iconImage.setImageBitmap(bitmap);
    			}else{
    				FetchIconListener iconListener = new FetchIconListener(iconImage, null,key);
    				iconImage.setVisibility(View.GONE);
    				IconLoader iconLoader = IconLoader.getInstance(3, 0);
    				if(virtualItem.getServerStoreItem() != null){
    					com.seltalix.gapi.modules.gameloader.ConnectResponse response = GameLoader.getResponseObject();
    					String url = response.getStoreServer() + "image?key=" + virtualItem.getServerStoreItem().getKey();
    					String filePath = "/data/data/" + CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName() + "/" + dir+barnItem.getName()+ "/";
    					WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "store.png");
    					iconLoader.fetchIcon(request, iconListener);
    				}
    			}
			}else{
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
				String key  = dir + barnItem.getName();
				// A cached but recycled bitmap is decoded again but not put back in the cache.
				if(virtualItemBitmapHashMap.get(key) != null){

					bitmap = virtualItemBitmapHashMap.get(key);
					if(bitmap == null || bitmap.isRecycled()){
						bitmap = BitmapFactory.decodeStream(assetManager
								.open(key + ".png"), null, decodeOptions);
					}
				}else{
					bitmap = BitmapFactory.decodeStream(assetManager
							.open(key + ".png"), null, decodeOptions);
					if(bitmap != null && !bitmap.isRecycled()){
						if(virtualItemBitmapHashMap != null){
							virtualItemBitmapHashMap.put(key, bitmap);
						}
					}
				}
			}
			// For server items this second check repeats the display for a cache hit and does
			// nothing after a download request.
			if(bitmap != null && !bitmap.isRecycled()){
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
			}

		} catch (Exception e) {
			// Any failure, such as a missing asset, is logged and the image is left unchanged.
			Log.e(TRBarnPopUp.class.getName(), e);
		}
	}
	
/**
 * Callback for one icon download, holding the target view, an optional spinner (null here) and the
 * cache key.
 */
private class FetchIconListener implements IconListener {
	
	ImageView iconImage = null;
	ProgressBar iconSpinner = null;
	String key = "";
	public FetchIconListener(ImageView img, ProgressBar pb,String k) {
		iconImage = img;
		iconSpinner = pb;
		key = k;
	}
	public void onSuccess(WebDownloadRequest request,Bitmap bitmap){
		if(iconSpinner != null){
			iconSpinner.setVisibility(View.GONE);
		}
		// With a target view, the bitmap is cached and shown; without one, the downloaded file is
		// deleted and the same request is fetched again with this listener.
		if(iconImage != null){
			if(bitmap != null && virtualItemBitmapHashMap != null){	
				virtualItemBitmapHashMap.put(key, bitmap);
			}
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(bitmap);
		}
		else{
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists())
				f.delete();
			IconLoader loader = IconLoader.getInstance(3, 0);
  		 	loader.fetchIcon(request,this);
		}
	}
	/**
	 * Removes a partly written file so a later request does not pick it up.
	 */
	public void onError(WebDownloadRequest request){
		File f = new File(request.getDownloadPath() + request.getFileName());
		if(f.exists())
			f.delete();
	}
}

	
	public void orderTimer(){
		
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
  	  handler.post(new Runnable() {
  	        public void run() {
				
  	        	// Ticks every second for dif_miliseconds. For example, 3,725,000 ms left gives
  	        	// hours = 1, remainder 125,000, minutes = 2, seconds = 5, so the text is 1H : 2M :
  	        	// 5S. At 45,000 ms the hours and minutes are zero, so only 45S is shown.
  	        	ctd =  new CountDownTimer(dif_miliseconds, 1000) {

				public void onTick(long millisUntilFinished) { 
					 // curtime is read but never used in the formatting.
					 Date d = new Date();
					 long curtime = d.getTime();
					 long left = millisUntilFinished; // miliseconds e.g. 5000
		    		  long hours = left / hours_in_millies;
		    		  long left_from_hours = left % hours_in_millies;
		    		  long minutes = left_from_hours / minutes_in_millies;
		    		  long left_from_minutes = left_from_hours %  minutes_in_millies;
		    		  long seconds = (left_from_minutes / seconds_in_milllies);   
		    		  String time= "";
		    		  timer.setTypeface(Util.getTypeFace());
		    		  timer.setGravity(Gravity.CENTER);
		    		  if(hours <= 0){
		    			  if(minutes <= 0){
		    				  time = String.valueOf(seconds + "S");
		    			  }else{
		    				  time = String.valueOf(minutes + "M" + " : " + seconds + "S");
		    			  }
			    	}else{
			    		time = String.valueOf(hours + "H" + " : " + minutes + "M" + " : " + seconds + "S");
			    	}
					
					timer.setText(time);
					
				}
				
				// When the countdown runs out, the selection flag is cleared and the panel closes
				// on its own.
				public void onFinish() {
					TRUserLayer.sharedUserLayer().isOrderUiSelected = false;
					closePanel(null);
				}
					  
			}.start();
  	        }
  	    });

	}
}
