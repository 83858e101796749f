/*
 * Builds and shows a modal dialog for trapping an event creature on a crop plot, paid with either
 * bucks or coins plus energy. The constructor inflates and scales the layout, fills the event
 * texts, starts the creature thumbnail load and launches an AsyncTask. When that task completes,
 * it sets the two pay-button images, loads the cost labels and posts creation of the Dialog to the
 * main looper. Both pay buttons share the isClicked guard; each path checks the balance, calls
 * isValidTrap, then plays a trap animation or shows an out-of-energy prompt before cancelling the
 * dialog. Dismissal runs closeDialog, which unregisters the background bitmap, nulls the view
 * references and resets the static click flags.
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
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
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
import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropModel;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchCurrency;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.kCreatureAnimationKey;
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
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

/**
 * TR EVENT TRAP WINDOW
 * This class displays Trap window.
 */
public class TRTrapWindow 
{
	/**
	 * Texts for the coin, bucks and energy checks. The bucks one is completed by appending "Bucks"
	 * in buckTrapperPressed, and the energy one by appending " to trap the " and the creature
	 * name.
	 */
	private String TR_NOT_ENOUGH_COINS_TO_BUY = "You don't have enough coins";
	private String TR_NOT_ENOUGH_BUCKS_TO_BUY = "You don't have enough ";
	private String TR_NOT_ENOUGH_ENERGY = "You do not have enough energy";
	
	
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private View view = null;
	private Dialog catchCreatureDialog = null; 
	/**
	 * Loaded uncached from TextureManager for the window background; closeDialog unregisters it
	 * and drops the reference.
	 */
	Bitmap backgroundBitmap = null;
	private Bitmap creatureImageBitmap = null;
	private ImageView iconImage = null;
	private ProgressBar iconSpinner = null;
	/**
	 * Lets both pay buttons handle one tap at a time. Dialog callbacks, a missing creature entry
	 * and closeDialog set it back to false.
	 */
	private boolean isClicked = false;
	 
	/**
	 * The plot object the window belongs to. Its ranch object's store id selects the event crop,
	 * and it plays the creature animations.
	 */
	private TRUIObject parentObject = null;
	/**
	 * Looked up from the store by creatureId and may be null; then the title, description and
	 * thumbnail keep their layout defaults.
	 */
	private VirtualItem creatureVirtualItem = null;	
	
	/**
	 * Used as String.valueOf(creatureId) to key the event crop's creature map.
	 */
	private int creatureId;
	
	//Region propertise for event window.
	private RelativeLayout mainLayout;
	private TextView eventCatchToolInstruction;
	private TextView eventCatchCreatureWantedText;
	private RelativeLayout netCatchLayout;
	private RelativeLayout boomCtachLayout;
	private Button closeButton;
	private TextView netCtachBucks;
	private TextView netCtachEnergy;
	private TextView boomCtachBucks;
	private TextView boomCtachEnergy;
	private TextView titleText;
	private TextView descriptionText;
	
	/**
	 * Takes its context from CCDirector's activity, so a director activity must exist when this
	 * runs. The listener fields are instance initializers, so they are already set when the
	 * constructor body attaches them.
	 */
	public TRTrapWindow(int cId,TRUIObject pObj) 
	{
		creatureId = cId;
		parentObject = pObj;
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.event_catch_creature_layout, null);
		ViewFactory.getInstance().scaleView(view);
		
		mainLayout = (RelativeLayout)view.findViewById(R.id.event_catch_creature_main);
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("event_congratulation.png");				
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainLayout.setBackgroundDrawable(d);
		
		eventCatchToolInstruction = (TextView)view.findViewById(R.id.event_catch_tool_instruction);
		eventCatchCreatureWantedText = (TextView)view.findViewById(R.id.event_catch_creature_wantedText);		
		netCatchLayout = (RelativeLayout)view.findViewById(R.id.event_catch_net_button_relativelayout);
		boomCtachLayout = (RelativeLayout)view.findViewById(R.id.event_catch_boom_button_relativelayout);
		// Runs after netCatchLayout and boomCtachLayout are looked up, because its completion step
		// reads them and skips a null layout. When it finishes it calls show(), so constructing
		// this object is enough to put the window on screen.
		new getImagesAsync().execute(new String[]{null});
		closeButton = (Button)view.findViewById(R.id.close_button);
		netCtachBucks = (TextView)view.findViewById(R.id.event_net_bucksText);
		netCtachEnergy = (TextView)view.findViewById(R.id.event_net_energyText);
		boomCtachBucks = (TextView)view.findViewById(R.id.event_boom_bucksText);
		boomCtachEnergy = (TextView)view.findViewById(R.id.event_boom_energyText);	
		
		titleText = (TextView)view.findViewById(R.id.event_catch_title_text);
		descriptionText = (TextView)view.findViewById(R.id.event_catch_creature_desText);
				
		closeButton.setOnClickListener(closeButtonClickListener);
		netCatchLayout.setOnClickListener(netCatchlayoutClickListener);
		boomCtachLayout.setOnClickListener(boomCtachLayoutClickListener);
		
		iconImage = (ImageView)view.findViewById(R.id.creatureImage);
		iconSpinner = (ProgressBar)view.findViewById(R.id.creatureImageProgressBar);
		setServerMsgForEvent();	
		// Must come before loadCreatureImage, which reads creatureVirtualItem and does nothing
		// when it is null.
		creatureVirtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, creatureId);			
		loadCreatureImage();
		
		if(creatureVirtualItem != null)
		{
			// The title comes from the user's current event rather than the creature item; the
			// description comes from the item.
			String eventCreatureCatchTitleMsg = GameState.sharedState().getCurrentUser().getCurrentEvent_().getEvent_Catch_Creature_TitleMsg();							
			titleText.setText(eventCreatureCatchTitleMsg);					
		    Typeface myTypeface = Util.getTypeFace();		
			titleText.setTypeface(myTypeface);
			descriptionText.setText(creatureVirtualItem.getDescription());
		}
	}
	/**
	 * This method displays the event server message.
	 */
	private void setServerMsgForEvent()
	{
		String eventCatchToolMsg = GameState.sharedState().getCurrentUser().getCurrentEvent_().getEvent_catch_tool_msg();	
		String eventWantedMsg = GameState.sharedState().getCurrentUser().getCurrentEvent_().getWanted_Text();	
		if(eventCatchToolMsg != null)
		{
			// Longer tool messages are cut to 52 characters plus " ...". A 60-character text shows
			// its first 52 characters and the suffix, 56 in all.
			if(eventCatchToolMsg.length() > 52)
			{
				String subString = eventCatchToolMsg.substring(0, 52);
				eventCatchToolInstruction.setText(subString+" ...");				
			}
			else
			{
				eventCatchToolInstruction.setText(eventCatchToolMsg);
			}
		}
		if(eventWantedMsg != null)
		{
			// The wanted text uses a 75-character limit and a four-dot suffix, so a 100-character
			// text becomes 79 characters.
			if(eventWantedMsg.length() > 75)
			{
				String subString = eventWantedMsg.substring(0, 75);
				eventCatchCreatureWantedText.setText(subString+"....");				
			}
			else
			{
				eventCatchCreatureWantedText.setText(eventWantedMsg);
			}
		}		
	}
	
	/**
	 * The net button takes the bucks images and the boom button the coins images. Index 1 is the
	 * pressed image; index 0 serves the enabled state and every other state.
	 */
	private void setCatchButtonImages()
	{
		Bitmap[] images;
		if(netCatchLayout != null)
		{
			images = TREventServerImage.getBucksButtonImages();
			if(images != null)
			{				
				netCatchLayout.setBackgroundDrawable(null);
				// StateListDrawable uses the first state set that matches, in insertion order.
				// Pressed must come before enabled, or a pressed button would show the normal
				// image; the empty set matches anything and acts as fallback.
				StateListDrawable buttonSate = new StateListDrawable();
				buttonSate.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(images[1]));			
				buttonSate.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(images[0]));
				buttonSate.addState(new int[]{}, new BitmapDrawable(images[0]));
				netCatchLayout.setBackgroundDrawable(buttonSate);
				
			}
		}
		if(boomCtachLayout != null)
		{
			images = TREventServerImage.getCoinsButtonImages();
			if(images != null)
			{				
				boomCtachLayout.setBackgroundDrawable(null);
				StateListDrawable buttonSate = new StateListDrawable();
				buttonSate.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(images[1]));			
				buttonSate.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(images[0]));
				buttonSate.addState(new int[]{}, new BitmapDrawable(images[0]));
				boomCtachLayout.setBackgroundDrawable(buttonSate);					
			}
		}
	}
		
	/**
	 * This method loads the text labels of the all information for creature like
	 * How much coins,bucks, needed energy etc.
	 */
	private void loadTextLabels()
	{
		// Costs are found through the ranch's current event, its StoreEvent, the crop keyed by the
		// plot's store id, then the creature keyed by creatureId. If only the creature is missing,
		// all four labels show "-". If the event, store event or crop is missing, the labels keep
		// their layout text.
		RanchEvent currentEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		if(currentEvent != null)
		{
			StoreEvent storeEvent = (StoreEvent) currentEvent.getVirtualItem();
			if(storeEvent != null)
			{
				int cropId = parentObject.getRanchObj().getStoreId();		
				TREventCropModel eventCrop = storeEvent.getEventCrops().get(String.valueOf(cropId));
				
				if(eventCrop != null)
				{
					TREventCropCreatureItem eventCreature =  eventCrop.getCreatures().get(String.valueOf(creatureId));
					if(eventCreature != null)
					{
						// Net labels show the bucks cost and the energy charged with bucks; boom
						// labels show the coin cost and the coin-path energy.
						netCtachBucks.setText(""+eventCreature.getDeductBucks());
						netCtachEnergy.setText(""+eventCreature.getDeductEnergyForBucks());
						boomCtachBucks.setText(""+eventCreature.getDeductCoins());
						boomCtachEnergy.setText(""+eventCreature.getDeductEnergy());	
					}
					else
					{
						netCtachBucks.setText("-");
						netCtachEnergy.setText("-");
						boomCtachBucks.setText("-");
						boomCtachEnergy.setText("-");	
					}
				}			
			}
		}//end of if.
	}
	
	/**
	 * Runs once from the constructor and carries no data in its parameter or result.
	 */
	class getImagesAsync extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Blocks touches while the task runs; onPostExecute closes the blocker after show()
			// has posted the dialog.
			TRTransparentTouchBlocker.sharedTransparentDialog().show("Loading...");
		}
		@Override
		protected String doInBackground(String... params) 
		{
			// Does no view work on the worker thread; onPostExecute sets the button images on the
			// UI thread before show(), so the dialog never appears before the button images are set.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			TRTrapWindow.this.setCatchButtonImages();
			TRTrapWindow.this.show();
			TRTransparentTouchBlocker.sharedTransparentDialog().close();			
		}		
	}
	
	/**
	 * Runs loadTextLabels on the calling thread, then posts the Dialog creation to the main
	 * looper. catchCreatureDialog stays null until that runnable runs, which the null checks in
	 * the click handlers cover.
	 */
	public void show()
	{		
		loadTextLabels();
		
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			
			@Override
			public void run() 
			{			
				catchCreatureDialog = new Dialog(context,R.style.Transparent);	
				catchCreatureDialog.setContentView(view);
				// Attached before show, so every cancel or dismiss of this dialog leads to
				// closeDialog.
				catchCreatureDialog.setOnDismissListener(dismissListener);
				catchCreatureDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
				{		
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// if keycode is search or back then swallow it
						if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) 
						{
							return true;
						}
						
						return false;
					}
				});
				catchCreatureDialog.show();
			}
		});				
	}
	
	/**
	 * Runs from the dismiss listener. Afterwards view, context and the button fields are null, so
	 * a new TRTrapWindow is needed to show the window again.
	 */
	private void closeDialog()
	{
		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
		backgroundBitmap = null;
		context = null;
		layoutInflater = null;
		view = null;
		catchCreatureDialog = null;
		netCatchLayout = null;
		closeButton = null;
		boomCtachLayout = null;
	    netCtachBucks = null;
		netCtachEnergy = null;
		boomCtachBucks = null;
		boomCtachEnergy = null;
		// This reset also ends the successful trap paths, where no dialog callback clears
		// isClicked.
		isClicked = false;
		TRUIObject.isTrapWindowClicked = false;
	}
	
	/**** CLICK LISTENERS*/
	View.OnClickListener closeButtonClickListener = new View.OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			// Plays the same seeds-grown animation that a failed trap plays.
			if(parentObject != null)
				parentObject.playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyOnSeedsGrown);
			 if(catchCreatureDialog != null)
				 catchCreatureDialog.cancel();
			 
			 // Of the exits, only this listener re-enables the user layer and controls.
			 TRUserLayer.sharedUserLayer().setEnableUserLayer(true);		
			 TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			 TRUIObject.isTrapWindowClicked = false;			
		}
	};
		
	View.OnClickListener netCatchlayoutClickListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			// Work is posted to the main looper. If the event has no tool-trap message, isClicked
			// is released and no trap is attempted, so the bucks path always needs a confirmation
			// text.
			if(!isClicked)
			{
				isClicked = true;
				
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{		
					@Override
					public void run()
					{					
						String tool_trapMsg = GameState.sharedState().getCurrentUser().getCurrentEvent_().getEvent_ToolTrap_Msg();
						if(tool_trapMsg == null)
							isClicked = false;
						if(tool_trapMsg != null)
						{
							TRDialogManager.getInstance(context).show(tool_trapMsg, " ", "Yes", "No", true, true, new TRDialogNotificationListener() 
							{				
								@Override
								public void onOk() 
								{
									// Released before buckTrapperPressed, which may start another
									// prompt whose callbacks release it again.
									isClicked = false;
									buckTrapperPressed();	
									TRUIObject.isTrapWindowClicked = false;
								}
								
								@Override
								public void onDismiss() 
								{
									isClicked = false;
								}
								
								@Override
								public void onCancel() 
								{
									isClicked = false;
								}
							});	
						}	
					}
				});
			}	
		}
	};
	
	View.OnClickListener boomCtachLayoutClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{			
			// Unlike the bucks button, the coin trap runs at once with no confirmation prompt.
			if(!isClicked)
			{
				isClicked = true;
				coinTrapperPressed();	
				TRUIObject.isTrapWindowClicked = false;
			}
		}
	};
	
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() 
	{	
		@Override
		public void onDismiss(DialogInterface dialog) 
		{			 
			// Clears this window's state first, then the plot-energy flag so the plot button can
			// be used again.
			closeDialog();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run() 
				{
				}
			}, 2000l);
			TREventPlotEnergyCount.evetPlotButtonClicked = false;
		}
	};
	
	/**
	 * For a server item, the spinner shows while store.png is downloaded from the store server's
	 * image endpoint into the server object directory; FetchIconListener then swaps in the bitmap.
	 * If the item has no server store item, the spinner stays and no fetch starts. A local item
	 * decodes store.png from the assets path at once; if that fails, the spinner stays visible.
	 */
	private void loadCreatureImage()
	{
		if(creatureVirtualItem != null)
		{
			if(creatureVirtualItem.isServerItem())
			{			
				String key = "vitem_"+creatureVirtualItem.getObjectId()+"_thumb";
				FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, true);
				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);
				
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				
				if (creatureVirtualItem.getServerStoreItem() != null)
				{
					ConnectResponse response = GameLoader.getResponseObject();
					String url = response.getStoreServer()+"image?key="+creatureVirtualItem.getServerStoreItem().getKey();
					
					// Directory names are indexed by object type value minus one, so a type value
					// of 3 would read index 2.
					String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectCreature.value()-1];					
					String filePath = Settings.getServerObjectDirectory(creatureVirtualItem.getObjectId(), baseDirectory);						
					
					WebDownloadRequest request = new WebDownloadRequest(url, null, 
							filePath, "store.png");
					
					iconLoader.fetchIcon(request, iconListener);
				}					
			}
			else
			{
				String s = "vitem_"+creatureVirtualItem.getObjectId()+"_thumb";
				String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectCreature.value()-1];				
				String filePath = Settings.getObjectDirectory(creatureVirtualItem.getObjectId(), baseDirectory);	
				Bitmap bitmap = getBitmap(filePath+"store.png");
					
				if(bitmap != null && !bitmap.isRecycled())
				{	
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				}
				else
				{
					iconImage.setVisibility(View.GONE);
					iconSpinner.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Returns a bitmap for the given asset path
	 * @param url asset path of the image
	 * @return the decoded bitmap, or null if it could not be loaded
	 */
	private Bitmap getBitmap(String url) 
	{
	    // Reads from the app's assets through CCDirector.theApp, not the file system. An
	    // IOException is logged and null is returned, and decodeStream also yields null for
	    // undecodable data.
	    InputStream is = null;
	    Bitmap bitmap = null;
	    
	    try
	    {
	    	is = CCDirector.theApp.getAssets().open(url);
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // ARGB_4444 stores two bytes per pixel, half of ARGB_8888, at the cost of colour
	        // depth.
	        o.inPreferredConfig = Bitmap.Config.ARGB_4444;
	   	    bitmap = BitmapFactory.decodeStream(is, null, o);
	    }
	    catch (IOException e)
	    {
	    	Log.i("image not found",e.getMessage()+"");
	    }
	    finally
	    {
	    	// Closed in finally so the stream is released whether decoding succeeded or threw.
	    	if (is != null)
	    		try { is.close();} catch (IOException e) {Log.e(getClass().getName(), e);}
	    }
	    
	    return bitmap;
	}
	
	/**
	 * Download callback for the creature thumbnail. It holds its own view references, set from the
	 * window's fields when loadCreatureImage creates it.
	 */
	private class FetchIconListener implements IconListener
	{
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;
		
		public FetchIconListener( ImageView img, ProgressBar pb, String key, boolean isCategory )
		{
			this.iconImage = img;
			this.iconSpinner = pb;
			this.key = key;
			this.isCategory = isCategory;
		}
		
		@Override
		public void onError(WebDownloadRequest request) 
		{
			// Removes whatever was written at the download path plus file name; the spinner stays
			// visible.
			File f = new File(request.getDownloadPath()+request.getFileName());
			if(f.exists())
				f.delete();
		}
		
		@Override
		public void onSuccess(WebDownloadRequest req, Bitmap bitmap) 
		{	
			// Each view is checked for null on its own, so a present spinner is hidden even
			// without an image view.
			if( iconSpinner != null )
				iconSpinner.setVisibility(View.GONE);
			
			if( iconImage != null )
			{					
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
			}
			else
			{
				// no image view to show it in: drop the file and fetch the image again
				File f = new File(req.getDownloadPath()+req.getFileName());
				if(f.exists())
					f.delete();
				
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				
				iconLoader.fetchIcon(req, this);
			}
		}		
	}// end of icon listener
	
	
	/**
	 * A missing event cancels the window; a missing crop or creature entry only releases isClicked
	 * and leaves it open. Too few coins opens a prompt whose OK opens the coin purchase popup.
	 * Otherwise isValidTrap with coins decides between the out-of-energy prompt with the
	 * seeds-grown animation and the trap-with-coins animation; both cancel the window.
	 */
	private void coinTrapperPressed()
	{		
		User currentUser = GameState.sharedState().getCurrentUser();
		RanchEvent currentEvent = currentUser.getRanch().getCurrentEvent();
		
		if(currentEvent == null)
		{
			if(catchCreatureDialog != null)
				catchCreatureDialog.cancel();	
			return;			
		}
		
		// Reads the event's cached virtual item and casts it to StoreEvent; the bucks path reads
		// getVirtualItem instead.
		StoreEvent event =(StoreEvent) currentEvent.getCachedVirtualItem();  													
		int cropId = parentObject.getRanchObj().getStoreId();				
		TREventCropModel eventCrop = event.getEventCrops().get(String.valueOf(cropId));				
		TREventCropCreatureItem eventCreature = eventCrop != null ? eventCrop.getCreatures().get(String.valueOf(creatureId)) : null;
		if(eventCreature == null)
		{
			isClicked = false;
			return;
		}
			
	    // With 90 coins and a cost of 100 the prompt opens; with exactly 100 the check passes on
	    // to isValidTrap.
	    if(currentUser.getCoins() < eventCreature.getDeductCoins())
	    {
	    	TRDialogManager.getInstance(context).show(TR_NOT_ENOUGH_COINS_TO_BUY, "", "OK", "", true, false, new TRDialogNotificationListener() 
			{
					@Override
					public void onOk() 
					{
						isClicked = false;
						new TRgooglePopup("Buy Coins").show("coin",false);
					}
					
					@Override
					public void onDismiss() {
						isClicked = false;
					}
					
					@Override
					public void onCancel() 
					{
						isClicked = false;
					}
			});
	    }
	    else
	    {			
			Message m = new Message();
			// The Message object is filled by isValidTrap if at all; it is not read here.
			if(!currentUser.isValidTrap(event, currentEvent, cropId, creatureId, KRanchCurrency.kRanchCurrencyCoins,m))
			{						
				showOutOfEnergyDialog();											
				// Animations play only when the plot object and its creature button both exist.
				if(parentObject != null && parentObject.getCreatureButton() != null)
					parentObject.playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyOnSeedsGrown);				
				if(catchCreatureDialog != null)
					catchCreatureDialog.cancel();								
			}
			else
			{
				if(parentObject != null && parentObject.getCreatureButton() != null)
					parentObject.playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyTrapWithCoins);	
				if(catchCreatureDialog != null)
					catchCreatureDialog.cancel();				
			}
	    }    
	}
	
	/**
	 *  Trapper pressed.
	 */
	private void buckTrapperPressed()
	{
		// Mirrors coinTrapperPressed, comparing getRc with the bucks cost and passing the bucks
		// currency. It is reached only from the confirmation prompt's OK.
		User currentUser = GameState.sharedState().getCurrentUser();
		RanchEvent currentEvent = currentUser.getRanch().getCurrentEvent();
		
		if(currentEvent == null)
		{
			if(catchCreatureDialog != null)
				catchCreatureDialog.cancel();	
			return;			
		}
				
		StoreEvent event = (StoreEvent)currentEvent.getVirtualItem();
		int cropId = parentObject.getRanchObj().getStoreId();						
		TREventCropModel eventCrop = event.getEventCrops().get(String.valueOf(cropId));										
		TREventCropCreatureItem eventCreature = eventCrop != null ? eventCrop.getCreatures().get(String.valueOf(creatureId)) : null;
		if(eventCreature == null)
		{
			isClicked = false;
			return;
		}
			
	    if(currentUser.getRc() < eventCreature.getDeductBucks())
	    {
	    	// Opens with a null second argument where the coin prompt passes an empty string; its
	    	// OK opens the bucks purchase popup.
	    	TRDialogManager.getInstance(context).show(TR_NOT_ENOUGH_BUCKS_TO_BUY+"Bucks", null, "OK", "", true, false, new TRDialogNotificationListener() 
			{							
				@Override
				public void onOk() 
				{
					isClicked = false;
					new TRgooglePopup("Buy Ranch Bucks").show("buck",false);
				}				
				@Override
				public void onDismiss() {
					isClicked = false;
				}			
				@Override
				public void onCancel() 
				{
					isClicked = false;
				}
			});
	    }
	    else
	    {			
	    	Message m = new Message();
			if(!currentUser.isValidTrap(event, currentEvent, cropId, creatureId, KRanchCurrency.kRanchCurrencyBucks, m))
			{						
				showOutOfEnergyDialog();				
				if(parentObject != null && parentObject.getCreatureButton() != null)
					parentObject.playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyOnSeedsGrown);
				if(catchCreatureDialog != null)
					catchCreatureDialog.cancel();
			}
			else
			{
				if(parentObject != null && parentObject.getCreatureButton() != null)
					parentObject.playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyTrapWithBucks);	
				if(catchCreatureDialog != null)
					catchCreatureDialog.cancel();
			}
	    }   
	}
	
	/**
	 *  Show out of energy message.
	 */
	public void showOutOfEnergyDialog()
	{
		// Builds the text from creatureVirtualItem.getName(), so creatureVirtualItem must be
		// non-null here. The prompt is shown before the callers cancel the trap window.
		TRDialogManager dialogManager = TRDialogManager.getInstance(context);
		dialogManager.show(TR_NOT_ENOUGH_ENERGY+" to trap the "+creatureVirtualItem.getName(), "Out Of Energy", "Get More Energy", "", false, false, new TRDialogNotificationListener() 
		{		
			@Override
			public void onOk() 
			{
				// OK opens the energy store and releases the click guard; dismiss and cancel only
				// release it.
				Util.openEnergyStoreWindow();
				isClicked = false;
			}
			
			@Override
			public void onDismiss() {
				isClicked = false;
			}
			
			@Override
			public void onCancel() 
			{
				isClicked = false;
			}
		});
		// Called after show so the close button is added to the prompt that was just displayed.
		dialogManager.showCloseBtn();
	}
	
}
