/*
 * Builds a full-screen promotion popup from an inflated layout, fills it with a promotion's text
 * and a downloaded icon, and shows it on the main thread over the activity's decor view. While it
 * is up, the shared user layer and its controls are turned off, and hide turns them back on. The
 * dismiss listener clears the images, re-enables the buttons and posts a delayed DISMISS message.
 * handleMessage uses that message to unregister the background bitmap. The skip button only hides
 * the popup; the click-here button hides it and then opens the promotion URL with a VIEW intent.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.connectmodel.PromotionModel;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.tapjoy.TapjoyFeaturedAppObject;

import java.io.File;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class TRPrestitialPopUp implements Handler.Callback{

	private int x = 0;
	private int y = 0;
	private int width = 0; 
	private int height = 0;
	
	private ImageView backgroundImageview = null;
	private TextView supportingMessage = null;
	
	private ImageView prestitialIcon = null;
	private TextView prestitialDescription = null;
	
	private ImageView checkbox = null;
	private TextView checkboxDescription = null;
	
	
	private Button skipButton = null;
	private Button clickhereButton = null;
	private boolean isChecked = false;
	private Bitmap iconBitmap = null;
	private Bitmap backgroundBitmap = null;
	
	private PromotionModel promotion = null;
	private TapjoyFeaturedAppObject tjcModel = null;
	private RelativeLayout iconImageLayout = null;
	
	/**
	 * Built in the constructor with this object as its callback, so the delayed DISMISS message
	 * sent by the dismiss listener comes back to handleMessage on the thread that created the
	 * popup.
	 */
	private Handler DismissHandler = null;
	//Context in which to show pop up.
	private Context context = null;
	
	private PopupWindow popupWindow = null;
	private ProgressBar iconSpinner = null;
	
	/**
	 * Message code used both to send and to recognise the delayed release of the background
	 * bitmap; handleMessage does nothing for any other code.
	 */
	private  final static int DISMISS = 1;
	
	
	Activity activity = null;
	
	View view = null;
	Dialog transDialog = null;
	LayoutInflater layoutInflater ;
	
	public Integer index_messages = 0;
	
	public TRPrestitialPopUp(Context aContext) {
		
		context = aContext;
		// The cast throws ClassCastException unless the context is an Activity. The activity
		// supplies the inflater service, the decor view used as the popup anchor, and
		// startActivity.
		activity = (Activity) aContext;
		layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    view = layoutInflater.inflate(R.layout.prestitial, null);
	   
	    backgroundImageview = (ImageView) view.findViewById(R.id.prestitialBackgroundImageview);
	    
	    skipButton = (Button) view.findViewById(R.id.prestitial_skipButton);
	    clickhereButton = (Button) view.findViewById(R.id.prestitial_clickhereButton);
	   
	    prestitialIcon = (ImageView)view.findViewById(R.id.prestitialIcon);
	    supportingMessage = (TextView) view.findViewById(R.id.prestitial_message);
	    prestitialDescription = (TextView) view.findViewById(R.id.prestitialDescription);
	    checkboxDescription = (TextView) view.findViewById(R.id.prestitial_checkbox_message);
	    
	    checkbox = (ImageView) view.findViewById(R.id.prestitialCheckBox);
	    iconImageLayout = (RelativeLayout) view.findViewById(R.id.prestitialIconBackground);
	    checkbox.setOnClickListener(checkBoxListener);
	    
	   
	    skipButton.setOnClickListener(skipButtonListener);
	    clickhereButton.setOnClickListener(clickhereButtonListener);
	    
	    // The popup size comes from the screen size, not from the anchor view. Both show methods
	    // pass this width and height to update, so the popup covers the whole screen unless
	    // SetPosition changes them first.
	    CGSize winSize = CGSize.make(Util.screenSize().x, Util.screenSize().y);
	    
	    ViewFactory.getInstance().scaleView(view);
	    RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.prestitial_main_layout);
	    // handleMessage later unregisters this same bitmap from the TextureManager and drops the
	    // reference, two seconds after a dismissal.
	    backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("presitialbg.png");
  
	 	Drawable d = new BitmapDrawable(backgroundBitmap);
	 	backGroundLayout.setBackgroundDrawable(d);
	 	
	    popupWindow = new PopupWindow(view);
	    popupWindow.setAnimationStyle(R.style.Animation_Popup);
	    
	    height = (int) winSize.getHeight();
	    width = (int) winSize.getWidth();
	    
	   
	    prestitialIcon.setImageBitmap(null);
	    
		// User input is blocked from construction on, before anything is shown. show repeats this,
		// and only hide, which the skip and click-here buttons both reach, turns it back on.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
			
		popupWindow.setOnDismissListener(onDismissListener);
		
		DismissHandler = new Handler(this);
	
	}
	
	
	/**
	 * Resets both buttons and the checked flag so one popup object can be shown again, starts the
	 * icon download, and sets the text from the model. The display itself is posted to the main
	 * looper because a PopupWindow must be shown on the UI thread, so callers may be on another
	 * thread.
	 */
	public void show(final PromotionModel promotionModel) {
	
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		
		//disable userlayer
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		 
		skipButton.setEnabled(true);
		clickhereButton.setEnabled(true);
		
		promotion = promotionModel;
		isChecked = false;
		
		//Download iconof the App
		setIcononPerstitial(promotionModel.getPromotionThumbnailURL());
		
		//set promotion message.
		prestitialDescription.setText(promotionModel.getPromotionText());
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		 
        Runnable runnable = new Runnable() {
        	public void run() {
        		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
        		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
        		// update runs after showAtLocation because PopupWindow.update has no effect on a
        		// popup that is not showing; it then resizes the popup to the stored width and
        		// height at 0,0.
        		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        		popupWindow.update(0, 0, width, height);
        	}
        };
        mainHandler.post(runnable);
	    
	}
	
	
	/**
	 * Tapjoy variant: it writes the offer's redirect URL and store ID into the given
	 * PromotionModel, so the click-here button later opens the offer link. For an amount of 50 the
	 * text starts "Get 50 ", followed by the cost, two spaces, "Bucks when you install and run "
	 * and the name. Unlike the other show, it does not disable the user layer before posting; that
	 * happens only inside the posted runnable.
	 */
	public void show(TapjoyFeaturedAppObject tjcModel, PromotionModel promotionModel) {
		 
		skipButton.setEnabled(true);
		clickhereButton.setEnabled(true);
		
		promotion = promotionModel;
		
		promotion.setPromotionURL(tjcModel.redirectURL);
		promotion.setPromotionID(tjcModel.storeID);
		
		isChecked = false;
		
		//Download iconof the App
		setIcononPerstitial(tjcModel.iconURL);
		
		//set promotion message.
		int amount = tjcModel.amount;
		String cost = tjcModel.cost;
		String name = tjcModel.name;
		
		
		prestitialDescription.setText( "Get " + amount + " " + cost +"  Bucks when you install and run " + name + " ");
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		 
        Runnable runnable = new Runnable() {
        	public void run() {
        		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
        		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
        		// Uses CENTER_HORIZONTAL where the other show uses CENTER_VERTICAL; the following
        		// update still sizes the popup to the stored width and height.
        		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
        		popupWindow.update(0, 0, width, height);
        	}
        };
        mainHandler.post(runnable);
	    
	}
	
	
	
	public boolean isShowing() {
		return (popupWindow != null && popupWindow.isShowing());
	}
	
	/**
	 * Controls come back before dismiss; dismiss then fires onDismissListener, which does the
	 * image and bitmap cleanup.
	 */
	public void hide() {
		
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		popupWindow.dismiss();
	}
	
	/**
	 * Only drops the icon container and spinner references, so it must not be followed by
	 * setIcononPerstitial, which adds a spinner to that container.
	 */
	public void onDestroy() {

		iconImageLayout = null;
		iconSpinner = null;
	
	}
	
	
	/**
	 * width and height set here are the values the show methods pass to update after showing.
	 */
	public void SetPosition(int x, int y, int width, int height) {
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
	}
	
	/**
	 * Each call adds a new ProgressBar to the icon container and deletes any earlier promotion.png
	 * in the user's downloads/promotion directory, so the new download writes a fresh file of the
	 * same name. The listener hides the spinner once a bitmap arrives.
	 */
	public void setIcononPerstitial(String url) {
		
		
		this.iconSpinner = new ProgressBar(this.context);
        this.iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.iconSpinner.setPadding(5, 5, 5, 5);
        this.iconSpinner.setVisibility(View.VISIBLE);
        this.iconSpinner.setId(2);
        this.iconImageLayout.addView(iconSpinner);
        
        IconLoader iconLoader = IconLoader.getInstance(1, 2);
        
        CCDirector.sharedDirector();
		// The path ends in a slash because the existence check appends the file name directly,
		// while WebDownloadRequest receives the directory and the name separately.
		String filePath = "/data/data/"+CCDirector.theApp.getPackageName() +"/"+User.getSharedUser().getUserKey()+ "/downloads/promotion/";
        //Check if the file exists
        File tmpFile = new File(filePath + "promotion.png");
        if(tmpFile.exists()) {
        	tmpFile.delete();
        }
        
        WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "promotion.png");
        iconLoader.fetchIcon(request, new PerstitalIconListner());
            
		
	}
	/**
	 * Only a non-null bitmap hides the spinner and shows the icon; on an error or a null bitmap
	 * the spinner stays visible and only a log line is written.
	 */
	private final class PerstitalIconListner implements IconListener {
	        
	        public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
	             
	            if (bitmap != null) {
	            	
	                iconSpinner.setVisibility(View.GONE);
	                prestitialIcon.setImageBitmap(bitmap);
	                prestitialIcon.postInvalidate();
	               Log.i("tjc", "Image found");
	            }
	        }

	        public void onError(WebDownloadRequest request) {
	            Log.i("tjc", "Image not found");
	        }
	}
	
	/**
	 * Runs on every dismissal, including one started by hide. It clears both image views and
	 * re-enables both buttons so the next show starts fresh, and it refreshes the top panel only
	 * when the game layer reports that a user layer exists.
	 */
	PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		public void onDismiss() {
			prestitialIcon.setImageBitmap(null);
			backgroundImageview.setImageBitmap(null);
			skipButton.setEnabled(true);
			clickhereButton.setEnabled(true);
			
			if (iconBitmap != null && !iconBitmap.isRecycled()) 
			{
				  iconBitmap.recycle();
			}
			iconBitmap = null;
			
			 // the background bitmap is released later in handleMessage
			 Message msg = new Message();
			 msg.what = DISMISS;
			 DismissHandler.sendMessageDelayed(msg, 2000);
			
			if(TRGameLayer.sharedGameLayer().userLayerExists())  {
				TRUserLayer.sharedUserLayer().updateTopPanel();
			}
		}
	};
		
	public View.OnClickListener checkBoxListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			
		}
	};
	
	public View.OnClickListener skipButtonListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			hide();
		}
	};
	
	
	/**
	 * Both buttons are disabled at once so a second tap cannot start another intent; the dismiss
	 * listener triggered by hide enables them again. Any exception from opening the URL, such as a
	 * null URL or no activity able to handle it, is caught and ignored.
	 */
	public View.OnClickListener clickhereButtonListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			
			skipButton.setEnabled(false);
			clickhereButton.setEnabled(false);
			
			hide();
			try {
		    	String composeedURL = promotion.getPromotionURL();
		    	Log.i("AHOO", composeedURL);
		    	
		    	Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(composeedURL));
		    	Activity acc = (Activity) context;
		    	acc.startActivity(intent);
		    	
			} catch(Exception e) {
				
			}
		
		}
	};


	//Releases the background bitmap some time after the popup was dismissed.
	public boolean handleMessage(Message msg) {
		// Returning false marks the message as not handled, so Handler also passes it to its own
		// handleMessage, which for a plain Handler does nothing.
		if(msg.what == DISMISS) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
		}
			
		return false;
	}
	
	

}
