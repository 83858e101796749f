/*
 * Builds and shows a dialog announcing the current ranch event and lets the player claim its
 * reward. The constructor inflates the congratulation layout, sets an uncached background bitmap
 * and the event's congratulation message, then calls downloadItem to add a row of creature cells
 * whose images come from bundled assets or from the store server through IconLoader. That call
 * also opens the event through TREventZipDownloader, whose onOk callback runs loadRewardImage to
 * choose the prize picture from the event status. After construction, show displays the dialog;
 * claiming cancels it, and the dismiss listener runs closeDialog, which re-enables user controls,
 * unregisters the background bitmap and drops the view references.
 */
package com.teltabex.dreamranch.UI.events;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchEventOperation;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TREventStatus;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;

/**
 * One instance serves one showing: closeDialog nulls the context and views that show needs, so a
 * new instance is built for each announcement.
 */
public class TREventAnnouncementWindow {
	
	private Context context = null;
	
	private LayoutInflater layoutInflater = null;
	private View view = null;
	private TextView congratsText2;
	private Dialog eventCongratsDialog = null; 
	private RelativeLayout wonlLayout;
	private RelativeLayout mainRelativeLayout;
	private Button claimButton;
	private Button closeButton;
	private Bitmap backGroundBitmap = null;
	/**
	 * Static, so the claim guard is shared by every instance; it is set by the first claim click
	 * and cleared only by closeDialog or setIsClicked.
	 */
	private static boolean isClicked= false;
	
	private RelativeLayout creature1;
	private RelativeLayout creature2;
	private RelativeLayout creature3;
	private RelativeLayout creature4;
	private RelativeLayout creature5;
	private RelativeLayout creature6;
	private RelativeLayout creature7;
	private LinearLayout creatureViewLinear;
	private View creatureView = null;
	/**
	 * Holds the seven creature cells in order, so index i of the sorted creature list is drawn
	 * into cell i.
	 */
	private ArrayList<RelativeLayout> creatureLayout = null;
	private ImageView prizeImage;
	private ImageView surpriseImage;
	AssetManager manager = null;
	/**
	 * Kept from the constructor because dialogNotificationListener passes it to loadRewardImage
	 * when the event download reports back.
	 */
	StoreEvent storeEvent = null;
	
	public TREventAnnouncementWindow() {
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.event_congratulation_dialog, null);
		mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.congratsMainLayout);
		congratsText2 = (TextView)view.findViewById(R.id.CongratsText2);
		wonlLayout = (RelativeLayout)view.findViewById(R.id.wonLayout);
		claimButton = (Button)view.findViewById(R.id.claim_button);
		closeButton = (Button)view.findViewById(R.id.cross_button);
		
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("event_congratulation.png");
		Drawable backgroundDrawable = new BitmapDrawable(backGroundBitmap);
		
		mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		claimButton.setOnClickListener(claimButtontnClickListener);
		closeButton.setOnClickListener(claimButtontnClickListener);
		
		
		
		// All field initializers, including currentEvent_ declared further down, run before this
		// body, so the field is still null here and the event is read from the current user's
		// ranch.
		if (currentEvent_ == null)
			currentEvent_ = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();

		storeEvent = (StoreEvent)currentEvent_.getVirtualItem();
		
		// With no store event the message text stays as the layout defines it; downloadItem still
		// runs with the null value.
		if(storeEvent != null)
		{
			HashMap<String, TREventCropCreatureItem> creatureDict = storeEvent.getCreatureList();
			
			if (creatureDict != null && creatureDict.size() > 0)
			{
				// Only the first key in the HashMap's iteration order is read, and that order is
				// not defined, so which creature is taken is not fixed.
				Iterator<String> iterator = creatureDict.keySet().iterator();
				int creatureId=0;
				if (iterator.hasNext()) {
					Object key = iterator.next();
					TREventCropCreatureItem creatureItem = creatureDict.get(key);
					creatureId = creatureItem.getCreatureId();
				}
				VirtualItem item = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, creatureId);
				if(item != null)
				{
					item.getCategory().getName();
				}
				// The message is shown with one trailing space appended.
				congratsText2.setText(storeEvent.getEvent_Congratulation_msg() + " ");
			}
		}
		
		// Set before downloadItem, because the downloader callback it starts leads to
		// loadRewardImage, whose asset branches open files through this manager.
		manager=CCDirector.theApp.getAssets();
		downloadItem(storeEvent);
		ViewFactory viewFactory = ViewFactory.getInstance();
		// Scaling runs after downloadItem has added the creature row, so the row is scaled
		// together with the dialog.
		viewFactory.scaleView(view);
	}

	public void show() {
		// A new Dialog is created on each call, using the Transparent style and the view built in
		// the constructor.
		eventCongratsDialog = new Dialog(context, R.style.Transparent);
		eventCongratsDialog.setContentView(view);
		eventCongratsDialog.show();
		// Closing the touch blocker is posted to the main looper, so it runs after the current
		// message has finished, once the dialog is up.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				TRTransparentTouchBlocker.sharedTransparentDialog().close();
			}
		});
		
		// cancel() on the dialog also dismisses it, so every way this dialog ends passes through
		// this listener and closeDialog.
		eventCongratsDialog.setOnDismissListener(dismissListener);
		// Back and Search are consumed, so the player can leave only through the two buttons.
		eventCongratsDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Return true if we handled the key.
				return (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK);
			}
		});
	}

	/**
	 * User controls and the user layer are re-enabled first; the bitmap is unregistered before its
	 * reference is cleared, so TextureManager receives the actual bitmap. Clearing isClicked lets
	 * a later announcement be claimed.
	 */
	private void closeDialog() {
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
		backGroundBitmap = null;
		
		context = null;
		layoutInflater = null;
		view = null;
		eventCongratsDialog = null; 
		congratsText2 = null;
		wonlLayout = null;
		claimButton = null;
		closeButton = null;
		mainRelativeLayout = null;
		isClicked = false;
		
		creature1 = null;
		creature2 = null;
		creature3 = null;
		creature4 = null;
		creature5 = null;
		creature6  = null;
		creature7 = null;
		creatureLayout = null;
	}

	/**
	 * Lets code outside this class reset the shared claim guard.
	 */
	public static void setIsClicked(boolean isClicked_) {
		isClicked = isClicked_;
	}

	/**
	 * Attached to both the claim and the cross button, so closing also claims. Only the first
	 * click reaches claimPrize; later clicks are ignored until closeDialog clears the flag.
	 */
	OnClickListener claimButtontnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isClicked)
			{
				isClicked = true;
				claimPrize();
			}
		}
	};
	
	/**
	 * Cancels the dialog without claiming; the cancel goes through dismissListener and so through
	 * closeDialog.
	 */
	OnClickListener crossButtontnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (eventCongratsDialog != null)
				eventCongratsDialog.cancel();
		}
	};
	
	/**
	 * Re-reads the event, then looks up its reward by the store event's reward id and picks a
	 * bundle whose map key is the bundle id as a string, e.g. bundle 2 gives key "2".
	 */
	public void claimPrize(){
		currentEvent_ = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		 // This local shadows the storeEvent field and is taken from the event just re-read.
		 StoreEvent storeEvent = (StoreEvent)currentEvent_.getVirtualItem();  
		 int bundleId = currentEvent_.getRewardBundleId();
		 int rewardId = storeEvent.getEventRewardId();
		 StoreReward storeReward = (StoreReward)StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
		 
		 HashMap<String, TRRewardModel> rewardBundes = storeReward.getRewardBundles();
		 TRRewardModel rewardFinalModel = rewardBundes.get(String.valueOf(bundleId));
		 
		 int winBucks = rewardFinalModel.getBucks();
		 int winHelpers = rewardFinalModel.getHelpers();
		 int winCoins = rewardFinalModel.getRewardcoins();
		 int winClouds = rewardFinalModel.getClouds();
		 int winXps = rewardFinalModel.getXp();
		 // When all five amounts are zero or below the prize window opens; e.g. bucks 0 and coins
		 // 50 go to the reward window with this model instead.
		 if (winBucks <= 0 && winCoins <= 0 && winHelpers <= 0  && winClouds <= 0  && winXps <= 0)
			 Util.openPrizeWindow();
		 else
			 Util.openRewardWindowWithReward(rewardFinalModel, false);
		 // Cancelling after the next window has opened ends this dialog through dismissListener.
		 if (eventCongratsDialog != null)
			 eventCongratsDialog.cancel();  
	}
	
	
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			closeDialog();
		}
	};
	 
	/**
	 * Set in the constructor and refreshed by claimPrize; loadRewardImage reads it only if still
	 * null.
	 */
	RanchEvent currentEvent_ = null;

	/**
	 * Chooses the picture for prizeImage by event status: in progress shows the event's own image,
	 * completed shows the prize, reset shows the prize and then replaces it; any other status
	 * leaves the view untouched.
	 */
	public void loadRewardImage(StoreEvent storeEvent)
	{
		
		
		if (currentEvent_ == null)
			currentEvent_ = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
			   
			switch (currentEvent_.getEventStatus()) {
			case TR_EVENT_IN_PROGRESS:
				if(storeEvent != null)
				{
					String imagePath =  null;
					// A server event is fetched asynchronously from the store server's image URL
					// built from its store key and saved as store.png in the server object
					// directory; other events are decoded from assets at directory + name +
					// ".png".
					if(storeEvent.isServerItem())
					{
						imagePath = Settings.getServerObjectDirectory(storeEvent.getObjectId(), "Event");
					}else
					{
						 imagePath = Settings.getObjectDirectory(storeEvent.getObjectId(), "Event");					
					}
					Bitmap eventImage = null;
					if(storeEvent.isServerItem())
					{
						ConnectResponse response =  GameLoader.getResponseObject();
						String url =  response.getStoreServer() + "image?key=" + storeEvent.getServerStoreItem().getKey();
						IconLoader iconLoader = IconLoader.getInstance(1, 0);
						WebDownloadRequest request = new WebDownloadRequest(url,null,imagePath, "store.png");
						iconLoader.fetchIcon(request, new FetchIconListener(prizeImage,null,storeEvent.getServerStoreItem().getKey(),false,0));
					}else
					{
						try {
							 BitmapFactory.Options maskOpts = new BitmapFactory.Options();			 		
							 // ARGB_4444 keeps two bytes per pixel, half the size of the default
							 // ARGB_8888.
							 maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
							 eventImage = BitmapFactory.decodeStream(manager.open(imagePath + storeEvent.getName() + ".png"), null, maskOpts);
							 setBitmapOnPrizeView(eventImage);
							 } catch (Exception e) {
							  Log.e("Announcement Win",e);
							 }
					}
					
				}
				break;
				
			case TR_EVENT_COMPLETED:
			{
				// A completed event shows the prize; the bundle id comes from the event re-read
				// from the ranch.
				int rewardId = storeEvent.getEventRewardId();
				StoreReward storeReward = (StoreReward)StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
				RanchEvent event = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
				
				if(storeReward != null)
				{
					String imagePath =  null;
					if(storeReward.isServerItem())
					{
						// Server prizes are read from storage as reward_<bundle>.png in the
						// event's prize directory, e.g. bundle 3 gives reward_3.png; getBitmap
						// returns null when the file is missing and the view is then left as it
						// is.
						imagePath = Settings.getServerEventPrizePathForEventId(storeEvent.getObjectId());
						imagePath = imagePath +"reward_" +  event.getRewardBundleId() + ".png";
						Bitmap b = getBitmap(imagePath);
						setBitmapOnPrizeView(b);
					}else
					{
						 // Asset prizes use the event's name, so every bundle of an asset event
						 // shows the same picture.
						 imagePath = Settings.getEventPrizePathForEventId(storeEvent.getObjectId());
						 try {
							 BitmapFactory.Options maskOpts = new BitmapFactory.Options();			 		
							 maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
							 Bitmap streamImage = BitmapFactory.decodeStream(manager.open(imagePath + storeEvent.getName() + ".png"), null, maskOpts);
							 setBitmapOnPrizeView(streamImage);
							 } catch (Exception e) {
							  Log.e("Announcement Win",e);
							 }
					}
				}	
			}
				break;
			case TR_EVENT_RESET:
			{
				// A reset event first sets the prize exactly as the completed case does, and then
				// runs the second step below.
				int rewardId = storeEvent.getEventRewardId();
				StoreReward storeReward = (StoreReward)StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
				RanchEvent event = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
				String imagePath = null;
				if(storeReward != null)
				{
					if(storeReward.isServerItem())
					{
						imagePath = Settings.getServerEventPrizePathForEventId(storeEvent.getObjectId());
						imagePath = imagePath +"reward_" +  event.getRewardBundleId() + ".png";
						Bitmap b = getBitmap(imagePath);
						setBitmapOnPrizeView(b);
					}else
					{
						 imagePath = Settings.getEventPrizePathForEventId(storeEvent.getObjectId());
						 Bitmap streamImage = null;
						 try {
							 BitmapFactory.Options maskOpts = new BitmapFactory.Options();			 		
							 maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
							 streamImage = BitmapFactory.decodeStream(manager.open(imagePath + storeEvent.getName() + ".png"), null, maskOpts);
							 setBitmapOnPrizeView(streamImage);
							 } catch (Exception e) {
							  Log.e("Announcement Win",e);
							 }
					}
					// Bundle 0 of a server event replaces the prize shown above with the event's
					// store image. Any other case decodes the same asset prize again.
					if(event.getRewardBundleId() == 0 && storeEvent.isServerItem()){
						
						ConnectResponse response =  GameLoader.getResponseObject();
						String url =  response.getStoreServer() + "image?key=" + storeEvent.getServerStoreItem().getKey();
						IconLoader iconLoader = IconLoader.getInstance(1, 0);
						// The download folder is named after the store key inside the app's data
						// directory, not the server object directory used in the in-progress case.
						WebDownloadRequest request = new WebDownloadRequest(url,null,"/data/data/com.teltabex.dreamranch/"+ storeEvent.getServerStoreItem().getKey() + "/", "store.png");
						iconLoader.fetchIcon(request, new FetchIconListener(prizeImage,null,storeEvent.getServerStoreItem().getKey(),false,0));
					}else
					{
						 try {
							 BitmapFactory.Options maskOpts = new BitmapFactory.Options();			 		
							 maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
							 Bitmap eventImage = BitmapFactory.decodeStream(manager.open(imagePath + storeEvent.getName() + ".png"), null, maskOpts);
							 setBitmapOnPrizeView(eventImage);
							 } catch (Exception e) {
							  Log.e("Announcement Win",e);
							 }
					}
				}
			}
				break;
				
			default:
				break;
			}
	}
	
		/**
		 * Fills an ImageView from a downloaded bitmap and hides an optional spinner; the key and
		 * flag passed to the constructor are not kept.
		 */
		private class FetchIconListener implements IconListener {
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		int i = 0;
		/**
		 * Per listener, so each fetch is retried at most once.
		 */
		boolean retried = false;
		public FetchIconListener(ImageView img,ProgressBar pb,String key, boolean isCategory, int i) {
			iconImage = img;
			iconSpinner = pb;
			this.i = i;
			
			
			
		}

		@Override
		public void onError(WebDownloadRequest request) {
			// Deletes whatever file the request wrote at download path + file name; the spinner is
			// left as it is and no retry is made.
			File f = new File(request.getDownloadPath() + request.getFileName());
			if(f.exists())
				f.delete();
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
			if (iconImage != null) {
				if ((bitmap != null) && !(bitmap.isRecycled())) {
					iconImage.setImageBitmap(bitmap);
					iconImage.setVisibility(View.VISIBLE);
					// surpriseImage is the dialog's field, so a success for any listener,
					// including a creature cell, hides it.
					if (surpriseImage != null)
						surpriseImage.setVisibility(View.GONE);
				}else
				{
					// Broken download: remove the file and fetch once more, keeping the spinner up
					File f = new File(request.getDownloadPath() + request.getFileName());
					if(f.exists())
						f.delete();

					if(!retried)
					{
						retried = true;
						// The retry reuses the same request on the loader returned by
						// getInstance(3, 0) and passes this listener, whose retried flag is now
						// set.
						IconLoader iconLoader = IconLoader.getInstance(3, 0);
						iconLoader.fetchIcon(request, this);
						return;
					}
				}
			}
			// The spinner is hidden when the image was set, the one retry also failed, or there
			// was no image view to fill; the retry returns first and leaves it visible.
			if (iconSpinner != null)
				iconSpinner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the creature row inside the won layout, starts the event download that later loads
	 * the prize picture, then fills one cell per sorted creature.
	 */
	public void downloadItem(StoreEvent storeEvent)
	{
		// The row layout is looked up by its resource name "eventrow" at run time rather than
		// through an R constant.
		creatureView = (RelativeLayout) View.inflate(context, context.getResources().getIdentifier("eventrow", "layout", context.getPackageName()), null);
		creatureViewLinear = (LinearLayout)creatureView.findViewById(R.id.creatureMainLayout);
		creature1 = (RelativeLayout)creatureView.findViewById(R.id.event_help_creature_cell_1);
		creature2 = (RelativeLayout)creatureView.findViewById(R.id.event_help_creature_cell_2);
		creature3 = (RelativeLayout)creatureView.findViewById(R.id.event_help_creature_cell_3);
		creature4 = (RelativeLayout)creatureView.findViewById(R.id.event_help_creature_cell_4);
		creature5 = (RelativeLayout)creatureView.findViewById(R.id.event_help_creature_cell_5);
		creature6 = (RelativeLayout)creatureView.findViewById(R.id.event_help_creature_cell_6);
		creature7 = (RelativeLayout)creatureView.findViewById(R.id.event_help_creature_cell_7);
		
		creatureLayout=new ArrayList<RelativeLayout>();
		creatureLayout.add(0,creature1);
		creatureLayout.add(1,creature2);
		creatureLayout.add(2,creature3);
		creatureLayout.add(3,creature4);
		creatureLayout.add(4,creature5);
		creatureLayout.add(5,creature6);
		creatureLayout.add(6,creature7);
		
		// Index i is used on the sorted creatures, the event operations and the seven cells, so
		// the sorted list must have no more entries than the operations list and no more than
		// seven.
		RanchEvent ranchEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		ArrayList<RanchEventOperation> creatureList = ranchEvent.getCurrentOperations();
		ArrayList<TREventCropCreatureItem> cropCreatureList = GameState.sharedState().getCurrentUser().getCurrentEvent_().getSortedListOfCreatures();
		
		// prizeImage and surpriseImage are found before the downloader starts, because its
		// callback leads to code that writes into them; setBitmapOnPrizeView does nothing while
		// prizeImage is null.
		prizeImage = (ImageView)creatureView.findViewById(R.id.event_help_mainUI_prize_image);
		surpriseImage = (ImageView)creatureView.findViewById(R.id.event_help_mainUI_surprise_image);
		
		wonlLayout.addView(creatureView);
		
		TREventZipDownloader eventZipDownloader = new TREventZipDownloader(dialogNotificationListener);
    	eventZipDownloader.openEventWindow(storeEvent,false);
		
	    
		int size =cropCreatureList.size();
		for (int i = 0; i < size; i++) {
			TREventCropCreatureItem creatureItem = cropCreatureList.get(i);
			RanchEventOperation creature = creatureList.get(i);
			
			downloadItem(creatureItem,i,creature,creatureLayout.get(i));
		}
	}
	
	/**
	 * Only onOk has an effect: it loads the prize picture for the field storeEvent; cancel and
	 * dismiss leave the dialog as it is.
	 */
	TRDialogNotificationListener dialogNotificationListener = new TRDialogNotificationListener()
    {
		@Override
		public void onOk() {
			loadRewardImage(storeEvent);
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onDismiss() {
			
		}
    	
    };
	
	/**
	 * Shows one creature cell with 10 pixels of right padding. Server creatures are fetched
	 * asynchronously with the cell's spinner handed to the listener; asset creatures are decoded
	 * from the Barn directory at once and the spinner is not touched.
	 */
	public void downloadItem(TREventCropCreatureItem creatureItem,int i,RanchEventOperation creature, RelativeLayout cellView)
	{
		cellView.setVisibility(View.VISIBLE);
		ImageView cellImage = (ImageView) cellView.findViewById(R.id.event_help_creature_image);
		cellView.setPadding(0, 0, 10, 0);
		
		
		ProgressBar progressBar = (ProgressBar) cellView.findViewById(R.id.event_help_creature_imageSpinner);
				
		VirtualItem viritem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, creatureItem.getCreatureId());
		//***If item is server item
		if(viritem.isServerItem())
		{
		viritem.getServerStoreItem().getKey();												
			ConnectResponse response =  GameLoader.getResponseObject();
			String url =  response.getStoreServer() + "image?key=" + viritem.getServerStoreItem().getKey();
			IconLoader iconLoader = IconLoader.getInstance(1, 0);
			WebDownloadRequest request = new WebDownloadRequest(url,null, "/data/data/com.teltabex.dreamranch/"+ viritem.getServerStoreItem().getKey()+ "/", "store.png");
			iconLoader.fetchIcon(request, new FetchIconListener(cellImage,progressBar,viritem.getServerStoreItem().getKey(),false,i));
			
		}else
		{
			
			String dir = Settings.getDirectory("Barn");
			// Only IOException is caught, so a missing asset is logged and the cell keeps the
			// layout's image.
			try {
				Bitmap streamImage = null;
				manager=CCDirector.theApp.getAssets();
				 BitmapFactory.Options maskOpts = new BitmapFactory.Options();			 		
				 maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				streamImage = BitmapFactory.decodeStream(manager.open(dir+viritem.getName()+".png"), null, maskOpts);
				
				if (streamImage != null && !streamImage.isRecycled()) {
					cellImage.setVisibility(View.VISIBLE);
					cellImage.setImageBitmap(streamImage);
				}
			} catch (IOException e) {
				Log.e(this.getClass().getName(), e);
			}
			
	    
		}
		
		// Whatever happens to the image, the counters are hidden and the complete button is shown
		// in every cell.
		Button btnComplete = (Button)cellView.findViewById(R.id.event_creature_btn_complete);
		TextView currentTextView = (TextView)cellView.findViewById(R.id.event_help_mainUI_remaining_count);
		TextView totalTextView = (TextView)cellView.findViewById(R.id.event_help_mainUI_total_count);
		currentTextView.setVisibility(View.GONE);
		totalTextView.setVisibility(View.GONE);
		btnComplete.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Decodes a file from local storage in ARGB_4444 and returns null when the file cannot be
	 * opened or decoded; the stream is closed in finally on both paths.
	 */
	private Bitmap getBitmap(String featuredPhotoUrl)
	{
		Bitmap bitmap = null;
		
		InputStream fileInputStream = null;
		
		try 
		{
			fileInputStream = new  FileInputStream(featuredPhotoUrl);
			
			
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();			 		
			 maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		bitmap = BitmapFactory.decodeStream(fileInputStream,null,maskOpts);
		
		} 
		catch (IOException e1) 
		{
			// A missing file is logged at info level and null is returned.
			Log.i("image not found",""+e1.getMessage());
		}
		finally
		{
			try 
			{
				if(fileInputStream != null) fileInputStream.close();
			} catch (IOException e)
			{
				Log.e(this.getClass().getName(), e);
			}
		}
	
		return bitmap;
	}
	
	/**
	 * Null or recycled bitmaps are skipped, and so is every call made before downloadItem has
	 * found prizeImage; otherwise the view is made visible and filled.
	 */
	private void setBitmapOnPrizeView(Bitmap bitmap)
	{
		if(bitmap !=null && !bitmap.isRecycled() && prizeImage != null)
		{
			prizeImage.setVisibility(View.VISIBLE);
			prizeImage.setImageBitmap(bitmap);
		}
	}
}
