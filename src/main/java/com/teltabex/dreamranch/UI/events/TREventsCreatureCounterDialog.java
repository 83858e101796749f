/*
 * Builds and shows a popup that counts progress toward a ranch event goal, next to a picture of a
 * creature or of the event's reward. The two constructors inflate the same layout and fill in the
 * counts. One uses a single creature operation and a bitmap it is given; the other reads the
 * current ranch's claimed and unclaimed prizes and loads a reward image based on the event status.
 * Callers set the two label strings and then call show(). Tapping cross or claim cancels the
 * dialog, and its dismiss listener runs closeDialog, which releases the views and the background
 * bitmap and clears both click flags.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchEventOperation;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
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

import org.cocos2d.nodes.CCDirector;

public class TREventsCreatureCounterDialog {

	private Context context = null;
	private LayoutInflater layoutInflater = null;

	private View view = null;
	private Dialog eventCreatureDialog = null;

	
	private TextView totalCollectedlabel;
	private TextView totalCollectedNumber;
	private TextView totalRequiredlabel;
	private TextView totalRequiredNumber;
	private ImageView imageCreature;
	

	private String totalCollected;
	private String totalRequired;

	private Button claimButton = null;
	private Button crossButton = null;
	/**
	 * Static, so one guard covers every instance. The first claim tap sets it, and it stays set
	 * until closeDialog or setIsClicked clears it, which blocks repeated taps from opening the
	 * store twice.
	 */
	private static boolean isClicked=false;
	/**
	 * Loaded without caching for each instance. closeDialog unregisters it with TextureManager, so
	 * each dialog must be dismissed for the bitmap to be released.
	 */
	Bitmap backgroundBitmap = null;
	private RelativeLayout mainLayout;
	 /**
	  * Opens bundled prize images. Both constructors set it before loadRewardImage can read it.
	  */
	 AssetManager manager = null;

	 /**
	  * Handles the claim tap at most once per dialog. It hides the event main view if one was
	  * given, then opens the event prize store.
	  */
	 View.OnClickListener claimButtonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isClicked){
					isClicked=true;
					if(eventMainView!=null){
					eventMainView.hideDialog();
					}
					// Posting to the main looper runs the cancel and the store popup after this
					// click handler returns. cancel dismisses the dialog, so closeDialog runs
					// before the store is built.
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							eventCreatureDialog.cancel();
							TRMenuPopup eventrMenuPopupObject = new TRMenuPopup();
							eventrMenuPopupObject
									.showEventPrizeStore(KRanchObjectType.kRanchObjectEvent);
						}
					});
						
				}
				
			}
		};

		/**
		 * The null check matters because closeDialog clears eventCreatureDialog, so a tap after
		 * dismissal does nothing.
		 */
		View.OnClickListener crossButtonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(eventCreatureDialog != null)
				eventCreatureDialog.cancel();
				
			}
		};

		/**
		 * Both buttons end up here, because cancel also dismisses the dialog. This keeps the
		 * cleanup in one place.
		 */
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeDialog();			
			}
			
		};
		
		/**
		 * The ranch's current event. loadRewardImage fetches it again if it is still null.
		 */
		RanchEvent currentEvent_ = null;

	/**
	 * Builds the creature form. The claim button stays hidden, the counts come from the
	 * operation's current amount and the creature's required amount, and eventMainView stays null,
	 * so a claim tap skips hiding it.
	 */
	public TREventsCreatureCounterDialog(Bitmap bmp, RanchEventOperation creature) {
		context = CCDirector.sharedDirector().getActivity();
		manager = CCDirector.theApp.getAssets();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.event_creature_counter, null);

		ViewFactory.getInstance().scaleView(view);

		mainLayout = (RelativeLayout)view.findViewById(R.id.RelativeLayout03);
		
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("creature_view" + "_bg.png");
		

		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainLayout.setBackgroundDrawable(d);
		
		totalCollectedlabel = (TextView)view.findViewById(R.id.TotalCollectedLabel) ;
		totalCollectedNumber = (TextView)view.findViewById(R.id.TotalCollectedNumber);
		totalRequiredlabel = (TextView)view.findViewById(R.id.TotalRequiredLabel);
		totalRequiredNumber = (TextView)view.findViewById(R.id.TotalRequiredNumber);
		imageCreature = (ImageView)view.findViewById(R.id.iamgeCreature);
		crossButton = (Button)view.findViewById(R.id.event_closeBtn);
		claimButton = (Button) view.findViewById(R.id.claim_button);	
		claimButton.setOnClickListener(claimButtonClickListener);
		crossButton.setOnClickListener(crossButtonClickListener);	
		
		claimButton.setVisibility(View.GONE);
		
		// A recycled bitmap cannot be drawn, so it is skipped and the layout's own image stays.
		if(bmp != null && !bmp.isRecycled()) {
			imageCreature.setImageBitmap(bmp);
		}
		
		// Appending "" passes a String. Passing a bare int to setText would be treated as a string
		// resource id.
		totalCollectedNumber.setText(creature.getCurrentAmount()+"");
		
		totalRequiredNumber.setText(creature.getCreatureInfo().getAmount()+"" );
		

	}
	
	
	
	private TREventMainView eventMainView;

	/**
	 * Builds the prize form from the current user's ranch. It also loads the event's reward image
	 * when the current event has a store item.
	 */
	public TREventsCreatureCounterDialog(TREventMainView eventView) {
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.event_creature_counter, null);

		ViewFactory.getInstance().scaleView(view);

		mainLayout = (RelativeLayout)view.findViewById(R.id.RelativeLayout03);
		
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("creature_view" + "_bg.png");
		

		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainLayout.setBackgroundDrawable(d);
		
		totalCollectedlabel = (TextView)view.findViewById(R.id.TotalCollectedLabel) ;
		totalCollectedNumber = (TextView)view.findViewById(R.id.TotalCollectedNumber);
		totalRequiredlabel = (TextView)view.findViewById(R.id.TotalRequiredLabel);
		totalRequiredNumber = (TextView)view.findViewById(R.id.TotalRequiredNumber);
		imageCreature = (ImageView)view.findViewById(R.id.iamgeCreature);
		crossButton = (Button)view.findViewById(R.id.event_closeBtn);

		claimButton = (Button) view.findViewById(R.id.claim_button);
		claimButton.setOnClickListener(claimButtonClickListener);
		crossButton.setOnClickListener(crossButtonClickListener);	

		manager = CCDirector.theApp.getAssets();
		
		RanchEvent ranchEvent = GameState.sharedState().getCurrentUser()
				.getRanch().getCurrentEvent();
		// The claim button shows only while at least one prize is still unclaimed.
		if (GameState.sharedState().getCurrentUser().getRanch()
				.getAllUnclaimedPrizes().size() > 0) {
			claimButton.setVisibility(View.VISIBLE);
		} else {
			claimButton.setVisibility(View.GONE);
		}
 // Claimed prizes for this event plus all unclaimed prizes. For example, 3 claimed and 2 unclaimed
 // gives 5, the collected field shows "3", and claim is visible.
 prizewon = GameState
		.sharedState().getCurrentUser().getRanch()
		.getClaimedPrizesCountforEvent(ranchEvent)
		+ GameState.sharedState().getCurrentUser().getRanch()
				.getAllUnclaimedPrizes().size();
		
		totalCollectedNumber.setText(GameState
				.sharedState().getCurrentUser().getRanch()
				.getClaimedPrizesCountforEvent(ranchEvent)+"" );
		
		totalRequiredNumber.setText(prizewon+"" );
		
		// Kept so a claim tap can hide the main event view before the prize store opens.
		this.eventMainView = eventView;
		
		
		currentEvent_ = GameState.sharedState().getCurrentUser()
				.getRanch().getCurrentEvent();
		if(currentEvent_ != null)
		{
			StoreEvent storeItem = (StoreEvent)currentEvent_.getVirtualItem();
			if(storeItem != null)
			loadRewardImage(storeItem);
		}
		
	}	
	
	
	private int prizewon;
	
	/**
	 * The label texts are copied from totalCollected and totalRequired here, once, so the setters
	 * must be called before show for them to appear.
	 */
	public void show() {
		totalCollectedlabel.setText(gettotalCollectedlabel());
		totalRequiredlabel.setText(gettotalRequiredlabel());

		eventCreatureDialog = new Dialog(context, R.style.Transparent);
		eventCreatureDialog.setContentView(view);

		

		
		eventCreatureDialog.show();
		// The dismiss listener is registered right after show. Any later cancel by either button
		// then reaches closeDialog.
		eventCreatureDialog.setOnDismissListener(dismissListener);
		eventCreatureDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming back and search keeps the dialog open, so only the cross or claim
				// buttons can close it.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_BACK)
					return true;

				else
					return false;
			}
		});
	}
	
	/**
	 * Resets TREventMainView's click flag so the main view can open the dialog again. It also
	 * drops the views and context and unregisters the background bitmap. It runs once per
	 * dismissal, and afterwards this instance's view fields are null.
	 */
	private void closeDialog() {
		TREventMainView.setIsClicked(false);
		context = null;
		layoutInflater = null;
		view = null;
		eventCreatureDialog = null;
		totalCollectedlabel = null;
		totalCollectedNumber = null;
		totalRequiredlabel = null;
		totalRequiredNumber = null;
		imageCreature = null;
		crossButton = null;
		mainLayout = null;
		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
		backgroundBitmap = null;
		isClicked = false;
	}
	
	/**
	 * Label text for the collected count, read only by show.
	 */
	public void settotalCollectedlabel(String total) {
		totalCollected = total;
	}

	public String gettotalCollectedlabel() {
		return totalCollected;
	}

	/**
	 * Label text for the required count, read only by show.
	 */
	public void settotalRequiredlabel(String total) {
		totalRequired = total;
	}

	public String gettotalRequiredlabel() {
		return totalRequired;
	}
	
	/**
	 * Lets other screens clear or set the shared claim guard.
	 */
	public static void setIsClicked(boolean isClicked) {
		TREventsCreatureCounterDialog.isClicked = isClicked;
	}

	/**
	 * Chooses the reward image source from the current event's status. While the event is in
	 * progress, it uses the store event's own image, downloaded or from assets. When completed or
	 * reset, it uses the store reward's image, from a file or from assets. Images are shown
	 * through setBitmapOnPrizeView or the download listener.
	 */
	public void loadRewardImage(StoreEvent theStoreEvent) {
		String mImagePath;
		if(currentEvent_ == null)
		{
			currentEvent_ = GameState.sharedState().getCurrentUser()
					.getRanch().getCurrentEvent();
		}
		switch (currentEvent_.getEventStatus()) {
		case TR_EVENT_IN_PROGRESS: {
			if(theStoreEvent == null)
			{
				return;
			}
			// Server items are fetched asynchronously from the store server by key into the
			// event's server object directory. The listener fills imageCreature later.
			if (theStoreEvent.isServerItem()) {
				mImagePath = Settings.getServerObjectDirectory(
						theStoreEvent.getObjectId(), "Event");
				ConnectResponse con = GameLoader.getResponseObject();
				String url = con.getStoreServer() + "image?key="+theStoreEvent.getServerStoreItem().getKey();
				IconLoader mIconLoader = IconLoader.getInstance(
						1, 0);
				WebDownloadRequest request = new WebDownloadRequest(url, null,
						mImagePath, "store.png");
				mIconLoader
						.fetchIcon(
								request,
								new FetchIconListener(imageCreature,
										null,theStoreEvent.getServerStoreItem().getKey()));
			} else {
				// Local items are decoded from bundled assets at the object directory plus the
				// event name and ".png". A missing asset is only logged, and the layout's image
				// stays.
				mImagePath = Settings.getObjectDirectory(
						theStoreEvent.getObjectId(), "Event");
				Bitmap bitmap = null;
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// ARGB_4444 asks for 16 bits per pixel, halving memory compared with
					// ARGB_8888.
					opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
					InputStream storeItemStream = manager.open(mImagePath+
							 theStoreEvent.getName()+".png");

					 bitmap = BitmapFactory.decodeStream(storeItemStream, null, opt);
					 setBitmapOnPrizeView(bitmap);
				} catch (Exception e) {
					Log.e("Announcement Win", e);
				}

			}	

		}
			break;
		// Looks up the reward for the event's reward id and stops if there is none. A server
		// reward is read from disk as "reward_" plus the bundle id, so bundle 7 gives the prize
		// path plus "reward_7.png".
		case TR_EVENT_COMPLETED: {
			int rewardID =  theStoreEvent.getEventRewardId();
			
			StoreReward currentStoreReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardID);
			RanchEvent currentEvent =  GameState.sharedState().getCurrentUser()
					.getRanch().getCurrentEvent();
			if (currentStoreReward == null)
				return;
			if(currentStoreReward.isServerItem())
			{
				mImagePath = Settings.getServerEventPrizePathForEventId(theStoreEvent
						.getObjectId());
				mImagePath = mImagePath+"reward_"+currentEvent.getRewardBundleId()+".png";
				setBitmapOnPrizeView(getBitmap(mImagePath));
			}else{
				
			mImagePath = Settings.getEventPrizePathForEventId(theStoreEvent.getObjectId());
			try {

				BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
					InputStream giftImageStream = manager.open(mImagePath
							+""+theStoreEvent.getName()+".png");
					 Bitmap creatureBitmap = BitmapFactory.decodeStream(
							giftImageStream, null, opt);
					 setBitmapOnPrizeView(creatureBitmap);
				} catch (Exception e) {
					Log.e("Announcement Win", e);
				}

			}

		}
			break;
		// Same lookup as the completed case. The server branch also makes the image visible, and a
		// second load below picks a source from the bundle id.
		case TR_EVENT_RESET: {
			int rewardID =  theStoreEvent.getEventRewardId();
			
			StoreReward currentStoreReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardID);
			RanchEvent currentEvent =  GameState.sharedState().getCurrentUser()
					.getRanch().getCurrentEvent();
			if (currentStoreReward == null)
				return;
			if(currentStoreReward.isServerItem())
			{
				mImagePath = Settings.getServerEventPrizePathForEventId(theStoreEvent
						.getObjectId());
				mImagePath = mImagePath+"reward_"+currentEvent.getRewardBundleId()+".png";
				setBitmapOnPrizeView(getBitmap(mImagePath));
				if (imageCreature != null)
				{
					imageCreature.setVisibility(View.VISIBLE);
				}
			}
			else{
				
			mImagePath = Settings.getEventPrizePathForEventId(theStoreEvent.getObjectId());
			try {

				BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
					InputStream giftImageStream = manager.open(mImagePath
							+""+theStoreEvent.getName()+".png");
					 Bitmap creatureBitmap = BitmapFactory.decodeStream(
							giftImageStream, null, opt);
					 setBitmapOnPrizeView(creatureBitmap);
				} catch (Exception e) {
					Log.e("Announcement Win", e);
				}

			}

			// A bundle id of 0 means the store item's image is downloaded by key into a per-key
			// directory. Any other id reloads the asset from the prize path.
			if (currentEvent.getRewardBundleId() == 0) {
				ConnectResponse con = GameLoader.getResponseObject();
				String url = con.getStoreServer() + "image?key="+theStoreEvent.getServerStoreItem().getKey();
				IconLoader mIconLoader = IconLoader.getInstance(1, 0);
				WebDownloadRequest request = new WebDownloadRequest(url, null,
						"/data/data/com.teltabex.dreamranch/"
								+ theStoreEvent.getServerStoreItem().getKey()
								+ "/", "store.png");
				mIconLoader
						.fetchIcon(
								request,
								new FetchIconListener(
										imageCreature,
										null, theStoreEvent.getServerStoreItem().getKey()));
			} else {
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
					InputStream giftImageStream = manager.open(mImagePath
							+""+theStoreEvent.getName()+".png");
					Bitmap creatureBitmap = BitmapFactory.decodeStream(
							giftImageStream, null, opt);
					setBitmapOnPrizeView(creatureBitmap);
				} catch (Exception e) {
					Log.e("Announcement Win", e);
				}
			}

		}
			break;
		}

	}
	/**
	 * Decodes a bitmap from a file path. A missing file is logged and gives null. The stream is
	 * closed in finally whether decoding succeeds or not.
	 */
	private Bitmap getBitmap(String path)
	  {
	    Bitmap bitmap = null;
	    FileInputStream fis = null;
	    try
	    {
	      fis = new FileInputStream(path);
	      BitmapFactory.Options opt = new BitmapFactory.Options();
	      opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
	      bitmap = BitmapFactory.decodeStream(fis, null, opt);
	    }
	    catch (IOException e)
	    {
	      Log.i("image not found", e.getMessage() + "");
	    }finally{
	      if(fis != null)
	        try {
	          fis.close();
	        } catch (IOException e) {
	          Log.e(getClass().getName(), e);
	        }
	    }
	    return bitmap;
	  }
	/**
	 * Shows the bitmap only if it is usable and the view still exists. After closeDialog,
	 * imageCreature is null, so late results are ignored.
	 */
	private void setBitmapOnPrizeView(Bitmap creatureBitmap) {
		if (creatureBitmap != null && !creatureBitmap.isRecycled())
		 {
			if((imageCreature != null))
			{
				imageCreature.setVisibility(View.VISIBLE);
			  imageCreature.setImageBitmap(creatureBitmap);
			}
		
		}
	}
	
	/**
	 * Receives asynchronous icon downloads for one ImageView, with an optional spinner and the
	 * item key.
	 */
	private class FetchIconListener implements IconListener {
		String key = null;
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;

		public FetchIconListener(ImageView image, ProgressBar spinner, String k) {
			iconImage = image;
			iconSpinner = spinner;
			key = k;
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
			if (iconSpinner != null)
				iconSpinner.setVisibility(View.GONE);
			// The spinner is hidden before this check, so it is cleared even when there is no
			// image view.
			if (iconImage == null)
				return;
			if (bitmap != null && !bitmap.isRecycled()) {
				iconImage.setImageBitmap(bitmap);
				iconImage.setVisibility(View.VISIBLE);
			} else {
				// If the download gave no usable bitmap, the saved file is deleted so it does not
				// stay on disk.
				File f = new File(request.getDownloadPath()
						+ request.getFileName());
				if (f.exists())
					f.delete();
			}
		}

		@Override
		public void onError(WebDownloadRequest request) {
			// On a failed download, any file left at the target path is removed.
			File f = new File(request.getDownloadPath() + request.getFileName());
			if (f.exists())
				f.delete();
		}

	}

}
