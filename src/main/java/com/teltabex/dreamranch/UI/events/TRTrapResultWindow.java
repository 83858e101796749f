/*
 * Shows the result of an event trap attempt as a modal Android dialog: a catch, a plain miss, or a
 * miss that still grants a reward. The constructor inflates the layout and wires the buttons, and
 * show() fills in texts, images and button visibility through updateUI before it builds the Dialog
 * on the main looper. The info map passed in drives everything, read under the keys
 * "eventTrapStatus", "creatureID" and "rewardmodel", together with the current user's event from
 * GameState. Every button closes through Dialog.cancel, whose cancel and dismiss listeners release
 * the registered bitmaps, drop view references and re-enable the user layer, so each instance is
 * meant to be shown once.
 */
package com.teltabex.dreamranch.UI.events;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.kEventTrap;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TRTrapResultWindow
{
	/**
	 * Background texture taken from TextureManager in the constructor; the close listeners
	 * unregister it unless it is already recycled.
	 */
	Bitmap							backgroundBitmap	= null;
	Bitmap							image				= null;

	/**
	 * Info map from the caller; values are read with toString and Integer.parseInt, so a missing
	 * key throws NullPointerException and a non-numeric value throws NumberFormatException.
	 */
	HashMap<String, Object>			creatureInfo		= null;
	
	private final String 			SUCCESS_TEXT="You successfully caught a ";
	private final String 			FAILURE_EMPTY_TEXT="You missed! \nThe %@ escaped when you were trying to catch it!";
	
	private View					view;
	private LayoutInflater			layoutInflater;
	private Context					context;
	private RelativeLayout			mainLayout;

	private TextView				title;
	private TextView				description;
	private Button					crossMenu;
	
	private Button					cancelButton;
	private Button					viewButton;
	private Button					claimPrizeButton;

	private ImageView				iconImage;
	private ProgressBar				iconSpinner;
	/**
	 * Set by the claim-prize and view handlers so that a second tap before the dialog closes is
	 * ignored; both close listeners reset it.
	 */
	private boolean isClicked=false;
	
	
	View.OnClickListener crossMenuBtnClickListener=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			closeDialog();
		}
	};
	
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
	{

		@Override
		public void onCancel(DialogInterface dialog) 
		{
			// Runs when any handler calls Dialog.cancel; cancel also dismisses, so dismissListener
			// follows and finds the bitmap fields already null here, which keeps the bitmaps from
			// being unregistered twice.
			eventCatchMissDialog=null;

			if(backgroundBitmap!=null && !backgroundBitmap.isRecycled() )
			{
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			}

			if(image!=null && !image.isRecycled() )
			{
				TextureManager.getInstance().unRegisterBitmap(image);
			}
			
			backgroundBitmap=null;
			image=null;
			view=null;
			layoutInflater=null;
			context=null;
			// Gives input back to the game's user layer and controls, and TRControlPanel.isClicked
			// is cleared below so the panel accepts taps again.
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);			
			crossMenu=null;
			title=null;
			iconImage=null;
			iconSpinner=null;
			mainLayout=null;
			description=null;
			crossMenuBtnClickListener=null;
			cancelListener=null;
			TRControlPanel.isClicked = false;
			
			isClicked = false;
		}
	};
	
	DialogInterface.OnDismissListener dismissListener= new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			
			// Only a successful catch can open the event-completed announcement, and only once
			// this dialog is gone; updateUI hid every button in that case, so the cross button is
			// the way out and leads straight into the announcement.
			int status_=Integer.parseInt(creatureInfo.get("eventTrapStatus").toString());
			
			if(status_==kEventTrap.kEventTrapCatchWithBucks.value()
					|| status_==kEventTrap.kEventTrapCatchWithCoins.value()){
				RanchEvent event = GameState.sharedState().
					 getCurrentUser().getRanch().getCurrentEvent();
				if(event!=null){
					if(event.showAnnoucementWindow()){
						Util.openEventCompletedAnnouncementWindow();
					}
				}
			}
			
			eventCatchMissDialog=null;

			if(backgroundBitmap!=null && !backgroundBitmap.isRecycled() )
			{
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			}

			if(image!=null && !image.isRecycled() )
			{
				TextureManager.getInstance().unRegisterBitmap(image);
			}
			
			backgroundBitmap=null;
			image=null;
			view=null;
			layoutInflater=null;
			context=null;			
			crossMenu=null;
			title=null;
			iconImage=null;
			iconSpinner=null;
			mainLayout=null;
			description=null;
			crossMenuBtnClickListener=null;
			cancelListener=null;
			dismissListener=null;
			TRControlPanel.isClicked = false;
			
			isClicked = false;
		}
	};

	public 	TRTrapResultWindow(HashMap<String, Object> info)
	{
		// The cocos2d director's activity is the context the dialog is later built on.
		context = CCDirector.sharedDirector().getActivity();
		
		layoutInflater=(LayoutInflater) context.getSystemService( android.content.Context.LAYOUT_INFLATER_SERVICE );
		view=layoutInflater.inflate(R.layout.events_catch_miss_dialog, null);
		mainLayout=(RelativeLayout)view.findViewById(R.id.catchMissLayout);
		// A non-cached bitmap, so this window holds it until a close listener unregisters it.
		backgroundBitmap=TextureManager.getInstance().getNonCachedBitmap("event_congratulation.png");
		Drawable d=new BitmapDrawable(backgroundBitmap);
		mainLayout.setBackgroundDrawable(d);


		title=(TextView)view.findViewById(R.id.catchMissTitle);
		Typeface myTypeface =  Util.getTypeFace();
		title.setTypeface(myTypeface);
		
		description=(TextView)view.findViewById(R.id.catchMissDesc);
		crossMenu = (Button) view.findViewById(R.id.cross_menu);

		cancelButton=(Button)view.findViewById(R.id.cancelButton_trapWin);
		cancelButton.setTypeface(Util.getTypeFace());
		cancelButton.setOnClickListener(cancelButtonListner);
		
		viewButton=(Button)view.findViewById(R.id.viewButton_trapWin);
		viewButton.setTypeface(Util.getTypeFace());
		viewButton.setOnClickListener(viewButtonListner);
		
		claimPrizeButton=(Button)view.findViewById(R.id.claimPrizeButton_trapWin);
		claimPrizeButton.setTypeface(Util.getTypeFace());
		claimPrizeButton.setOnClickListener(claimPrizeButtonListner);
		
		// The cross button shares the claim-prize handler, so closing through the cross also runs
		// claimPrize and opens any reward stored in the info map.
		crossMenu.setOnClickListener(claimPrizeButtonListner);
		
		iconImage = (ImageView) view.findViewById(R.id.eventInfoImage);
		iconSpinner = (ProgressBar) view.findViewById(R.id.eventInfoImageSpinner);

		// Only stored here; nothing is parsed until show calls updateUI.
		creatureInfo = info;
	}
	
	private Dialog	eventCatchMissDialog;

	public void show()
	{
		// updateUI runs on the caller's thread before the dialog exists, so eventCatchMissDialog
		// is still null while texts and buttons are set.
		updateUI();
		ViewFactory.getInstance().scaleView(view);

		// Dialog creation is posted to the main looper so it runs on the UI thread whichever
		// thread calls show.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
		@Override
		public void run() {
			eventCatchMissDialog = new Dialog(context, R.style.Transparent);
			eventCatchMissDialog.setContentView(view);
			eventCatchMissDialog.setOnDismissListener(TRTrapResultWindow.this.dismissListener);

			// Set the cancel listener for the dialog to release its resources
			// when the dialog is cancelled
			eventCatchMissDialog.setOnCancelListener(cancelListener);

			// Swallow the search and back keys so the dialog stays open
			eventCatchMissDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}

						// Other keys return false so the dialog's default key handling still
						// applies.
						return false;
					}
			});

			eventCatchMissDialog.show();
		}
	});
		
	}
	
	private void setTitleText(String titleText)
	{
		if (title != null) {
			title.setText(titleText);
		}
	}
	
	private void setDescription(String desc)
	{
		if (description != null) {
			description.setText(desc);
		}
	}
	
	private void setBitmapImage()
	{
		if (iconImage != null && image != null) {
			iconImage.setImageBitmap(image);
		}
	}
	
	/**
	 * Uses cancel rather than dismiss so the cancel listener's cleanup also runs.
	 */
	private void closeDialog()
	{
		if(eventCatchMissDialog != null)
		{
			eventCatchMissDialog.cancel();
		}		
	}
	
	/**
	 * Requires a current StoreEvent; its sorry-image width, height and x/y offsets size and place
	 * the icon for every outcome, not only misses. A fresh LayoutParams carries no rules, so any
	 * alignment the layout file gave iconImage is replaced by top-left margins: for example,
	 * 120x90 with x 40 and y 60 puts the image 40 px from the left and 60 px from the top of its
	 * parent.
	 */
	public void setIconImageParameters(){

		StoreEvent curEvent = GameState.sharedState().
				getCurrentUser().getCurrentEvent_();
		
		int width = curEvent.getSorryimage_w();
		int height = curEvent.getSorryimage_h();
		int margin_x = curEvent.getSorryimage_x();
		int margin_y = curEvent.getSorryimage_y();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(margin_x, margin_y, 0, 0);
		iconImage.setLayoutParams(params);	
		
	}
	
	/**
	 * Looked up by updateUI and read by loadCreatureImage and setMissedImage; null when the store
	 * has no creature with the given ID.
	 */
	VirtualItem creatureVirtualItem=null;
	public void updateUI()
	{
		// The status picks one of four paths: a catch with bucks or coins, a miss with bucks or
		// coins, a miss with coins plus a reward, or any other value, which sets only the title
		// and keeps the layout's default text, image and buttons.
		int status_=Integer.parseInt(creatureInfo.get("eventTrapStatus").toString());
		int creatureId=Integer.parseInt(creatureInfo.get("creatureID").toString());
		
		creatureVirtualItem=StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, creatureId);

		
		
		setIconImageParameters();
		
		if(status_==kEventTrap.kEventTrapCatchWithBucks.value() ||
				status_==kEventTrap.kEventTrapCatchWithCoins.value())
		{
			setTitleText("Success!!");

			// Without a matching creature the description keeps its layout default.
			if(creatureVirtualItem!=null)
			{
				setDescription(GameState.sharedState().
						getCurrentUser().getCurrentEvent_().
						getSuccess_msg()+" ");
			}
			
			loadCreatureImage();
			RanchEvent event = GameState.sharedState().
					getCurrentUser().getRanch().getCurrentEvent();

			// If the announcement window will follow, every button is hidden because the dismiss
			// listener opens it; otherwise the player can view the event or cancel. With no ranch
			// event, the visibilities stay as inflated.
			if(event!=null){
				if(event.showAnnoucementWindow()){
					
					if(viewButton!=null)
						viewButton.setVisibility(View.GONE);
					
					if(cancelButton!=null)
						cancelButton.setVisibility(View.GONE);
				
					if(claimPrizeButton!=null)
						claimPrizeButton.setVisibility(View.GONE);
					
				}	
				else{
					
					if(viewButton!=null)
						viewButton.setVisibility(View.VISIBLE);
					
					if(cancelButton!=null)
						cancelButton.setVisibility(View.VISIBLE);
				
					if(claimPrizeButton!=null)
						claimPrizeButton.setVisibility(View.GONE);
				}
			}
		}else if(status_==kEventTrap.kEventTrapMissWithBucks.value() || 
				status_==kEventTrap.kEventTrapMissWithCoins.value())
		{
			setTitleText("Sorry!!");
			StoreEvent curEvent = GameState.sharedState().
					getCurrentUser().getCurrentEvent_();
			
			String sorryMsgDes = curEvent.getSorryMessage();
			setDescription(sorryMsgDes);
			
			// false selects missed.png as the image file.
			setMissedImage(false);
			
			if(viewButton!=null)
				viewButton.setVisibility(View.GONE);
			
			if(cancelButton!=null)
				cancelButton.setVisibility(View.GONE);
		
			if(claimPrizeButton!=null)
				claimPrizeButton.setVisibility(View.GONE);
			
			
		}else if(status_==kEventTrap.kEventTrapMissWithCoinsAndWin.value())
		{
			setTitleText("Sorry!!");
			StoreEvent curEvent = GameState.sharedState().
					getCurrentUser().getCurrentEvent_();
			
			
			
			String sorryMsgDes = curEvent.getSorry_msg_with_reward();
			setDescription(sorryMsgDes);
			// true selects missed_with_gift.png; only the claim button is shown, so the player
			// closes the dialog by claiming the reward from the info map.
			setMissedImage(true);
			
			if(claimPrizeButton!=null)
				claimPrizeButton.setVisibility(View.VISIBLE);
			
			if(viewButton!=null)
				viewButton.setVisibility(View.GONE);
			
			if(cancelButton!=null)
				cancelButton.setVisibility(View.GONE);			
		}else
		{
			setTitleText("Sorry!!");
		}
	}
	
	/**
	 * Plain close: cancels the dialog and lets the listeners release resources; no reward or event
	 * window follows.
	 */
	View.OnClickListener cancelButtonListner=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if(eventCatchMissDialog!=null)
			{
				eventCatchMissDialog.cancel();
			}
		}
	};

	/**
	 * Reads the TRRewardModel stored under "rewardmodel"; with no map or no model nothing happens
	 * and the dialog stays open. Positive bucks, coins, helpers, clouds or XP open the reward
	 * window. Reward items without any such amount open the prize window instead, and a reward
	 * with neither opens nothing.
	 */
	private void claimPrize()
	{
		if(creatureInfo!=null)
		{
			TRRewardModel rewardFinalModel=(TRRewardModel)creatureInfo.get("rewardmodel");
			if(rewardFinalModel!=null)
			{
				HashMap<String,String> items=rewardFinalModel.getRewardItems();
				if(items==null || items.size()==0)
				{
					int winBucks = rewardFinalModel.getBucks();
					int winHelpers = rewardFinalModel.getHelpers();
					int winCoins = rewardFinalModel.getRewardcoins();
					int winClouds = rewardFinalModel.getClouds();
					int winXps = rewardFinalModel.getXp();
					if ((winBucks > 0) || (winCoins > 0) || (winHelpers > 0)||(winClouds > 0)||(winXps > 0) ) {
						Util.openRewardWindowWithReward(rewardFinalModel,false);
					}
				}
				else
				{
					// Records how many reward items are pending before any window opens; for
					// example, 2 items stores 2 under "getunclaimedprizes".
					SharedPreferenceManager.putInteger("getunclaimedprizes",items.size());
					
					int winBucks = rewardFinalModel.getBucks();
					int winHelpers = rewardFinalModel.getHelpers();
					int winCoins = rewardFinalModel.getRewardcoins();
					int winClouds = rewardFinalModel.getClouds();
					int winXps = rewardFinalModel.getXp();					

					if ((winBucks > 0) || (winCoins > 0) || (winHelpers > 0)||(winClouds > 0)||(winXps > 0) ) {
						Util.openRewardWindowWithReward(rewardFinalModel,false);
					} else {
						Util.openPrizeWindow();
					}

				}

				if(eventCatchMissDialog!=null)
				{
					eventCatchMissDialog.cancel();
				}
			}
		}
	}
	
	View.OnClickListener claimPrizeButtonListner=new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// The flag stops a second tap from cancelling and claiming twice before the listeners
			// reset it.
			if (!isClicked) {

				isClicked = true;
				
				// Cancelling first starts the cleanup; claimPrize still sees the stored info map,
				// which neither listener clears.
				if (eventCatchMissDialog != null) {
					eventCatchMissDialog.cancel();
				}
				claimPrize();
			}
		}
	};
	
	View.OnClickListener viewButtonListner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			if (!isClicked) {
				
				isClicked = true;
				
				if (eventCatchMissDialog != null) {
					eventCatchMissDialog.cancel();
				}	
				openEvent();
			}
			
		}
	};
	
	/**
	 * With no active ranch event, shows an alert with the description of the first event category
	 * in the store, and nothing at all if the store has no event categories. Otherwise opens the
	 * event window when the event has a store item. The alert's three callbacks are empty, so it
	 * only informs.
	 */
	public void openEvent(){
		
		RanchEvent event = GameState.sharedState().
				getCurrentUser().getRanch().getCurrentEvent();
		
		if(event == null){
			StoreModel storeModel = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);

			if ((storeModel != null) && (storeModel.categoryList != null) && (storeModel.categoryList.size() > 0)) {
				StoreCategoryModel eventDict = storeModel.categoryList.get(0);
				VirtualItemCategory eventCat = new VirtualItemCategory(eventDict);

				TRDialogManager.getInstance(context).show(eventCat.getDescription(),"Event Alert","OK","",true,
						false, new TRDialogNotificationListener() {
					@Override
					public void onOk() {
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onCancel() {
					}

				});
			}
		} else{
			StoreEvent eventItem = (StoreEvent)event.getVirtualItem();
			if(eventItem != null)
				Util.openEventWindow();
				
		}
	}

	/**
	 * Shows a downloaded icon in the given view and hides the spinner. On error it deletes the
	 * file at the request's download path plus file name, and the spinner stays visible.
	 */
	private class FetchIconListener implements IconListener 
	{
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;

		public FetchIconListener(ImageView img,
								 ProgressBar pb,
								 String key,
								 boolean isCategory) 
		{
			this.iconImage = img;
			this.iconSpinner = pb;
			this.key = key;
			this.isCategory = isCategory;
		}

		// Called when the icon has been downloaded.
		public void onSuccess(final WebDownloadRequest request, final Bitmap bitmap) {
			if (iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}

			if (iconImage != null) {
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
			} else {
				File f = new File(request.getDownloadPath() + request.getFileName());

				if (f.exists()) {
					f.delete();
				}

				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				iconLoader.fetchIcon(request, this);
			}
		}

		public void onError(WebDownloadRequest request) {
			File f = new File(request.getDownloadPath() + request.getFileName());

			if (f.exists()) {
				f.delete();
			}
		}
	}

	private void loadCreatureImage()
	{
		if(creatureVirtualItem!=null)
		{
			if(creatureVirtualItem.isServerItem())
			{
				// Server creatures are downloaded, and the spinner shows until FetchIconListener
				// puts the image in place.
				String key="vitem_"+creatureVirtualItem.getObjectId()+"_thumb";
				FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, true);

				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);

				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				
				String url = null;

				// If the item has no server store item, no request is made and the spinner stays
				// visible.
				if (creatureVirtualItem != null && creatureVirtualItem.getServerStoreItem() != null) {
					ConnectResponse response = GameLoader.getResponseObject();
					// The URL is the store server from the game loader response followed by
					// image?key= and the item's store key; the file is saved as caught.png in the
					// creature's server object directory.
					url = response.getStoreServer() + "image?key=" + creatureVirtualItem.getServerStoreItem().getKey();
					// Directory names are indexed by the object type's value minus one.
					String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectCreature.value() - 1];
				    String filePath= Settings.getServerObjectDirectory(creatureVirtualItem.getObjectId(), baseDirectory);
					WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "caught.png");
					iconLoader.fetchIcon(request, iconListener);
				}
				
			}else
			{
				// Bundled creatures read caught.png from the app assets under the object
				// directory; if decoding fails, the spinner is left showing instead of an image.
				String key="vitem_"+creatureVirtualItem.getObjectId()+"_thumb";
				String baseDirectory= Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectCreature.value()-1];
				String filePath= Settings.getObjectDirectory(creatureVirtualItem.getObjectId(), baseDirectory);

				Bitmap bitmap =getBitmap(filePath+"caught.png");

				if(bitmap!=null && !bitmap.isRecycled())
				{
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				}else
				{
					iconImage.setVisibility(View.GONE);
					iconSpinner.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Opens the path in the app's assets and decodes it as ARGB_4444, two bytes per pixel. It
	 * returns null if the asset is missing, logging the message, or if decoding fails, and the
	 * stream is closed in every case.
	 */
	private Bitmap getBitmap(String filePath)
	{
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			is = CCDirector.theApp.getAssets().open(filePath);
			BitmapFactory.Options maskOpts=new BitmapFactory.Options();
			maskOpts.inPreferredConfig=Bitmap.Config.ARGB_4444;
			
			bitmap = BitmapFactory.decodeStream(is,null,maskOpts);

		} catch (IOException e) {
			Log.i("image not found",""+ e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(getClass().getName(), e);
				}
			}
		}

		return bitmap;
	}
	
	/**
	 * creatureVirtualItem is set by updateUI before this is called. An unknown creature ID leaves
	 * it null, and then no image is loaded. Only server items are
	 * handled here. If a server item has no server store item, the bundled asset path is used
	 * instead.
	 */
	private void setMissedImage(boolean missedWithGift)
	{
		if(creatureVirtualItem!=null && creatureVirtualItem.isServerItem())
		{
			String key="vitem_"+creatureVirtualItem.getObjectId()+"_thumb";
			FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, true);

			iconImage.setVisibility(View.GONE);
			iconSpinner.setVisibility(View.VISIBLE);

			IconLoader iconLoader = IconLoader.getInstance(3, 0);
			
			String url = null;

			if (creatureVirtualItem != null && creatureVirtualItem.getServerStoreItem() != null) {
				ConnectResponse response = GameLoader.getResponseObject();
				url = response.getStoreServer() + "image?key=" + creatureVirtualItem.getServerStoreItem().getKey();
				String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectCreature.value() - 1];
			    String filePath= Settings.getServerObjectDirectory(creatureVirtualItem.getObjectId(), baseDirectory);
				// missedWithGift picks the saved file name, so the two miss variants are stored as
				// separate files in the same directory.
				WebDownloadRequest request;
				if(missedWithGift)
				{
					request = new WebDownloadRequest(url, null, filePath, "missed_with_gift.png");
				}
				else
				{
					request = new WebDownloadRequest(url, null, filePath, "missed.png");
				}
				
				iconLoader.fetchIcon(request, iconListener);
			}else
			{
				// This lookup matches loadCreatureImage's bundled path but uses the miss file
				// names; a failed decode leaves the spinner visible.
				String baseDirectory= Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectCreature.value()-1];
				String filePath= Settings.getObjectDirectory(creatureVirtualItem.getObjectId(), baseDirectory);

				Bitmap bitmap=null;
				
				if(missedWithGift)
				{
					bitmap = getBitmap(filePath+"missed_with_gift.png");
				}
				else
				{
					bitmap = getBitmap(filePath+"missed.png");
				}
				
				if(bitmap!=null && !bitmap.isRecycled())
				{
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				}else
				{
					iconImage.setVisibility(View.GONE);
					iconSpinner.setVisibility(View.VISIBLE);
				}
			}
			
		}
	
	}
	
}
