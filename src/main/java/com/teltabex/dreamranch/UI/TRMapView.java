/*
 * Shows a zoomable world map of ranch lands as a cocos2d layer laid over the game layer, and turns
 * taps on the map into ranch switches or popups. The constructor disables the ranch view, adds the
 * background and buttons, then calls downloadMapZip. That call either loads a map image already on
 * disk or starts an async download whose callback object unzips it and builds the map sprite.
 * addItemsToMap, and reLoadItemsToMap every three seconds, place an invisible button and a status
 * icon for each land on that sprite, and the touch handlers pan and pinch-zoom it. The static
 * isMapClicked flag lets only one tap at a time open a popup or a ranch switch, and each dialog or
 * early return clears it again.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.facebook.android.FacebookManager;
import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.modules.zipunzip.ZipUtil;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * A 600x600 colour layer. The map sprite, the background and the buttons are its children, and
 * land markers are children of the map sprite, so they move and scale with it.
 */
public class TRMapView extends CCColorLayer
{
	
	/**
	 * Static, so it is shared across instances. It is set when loadMap or infoPopClickListener
	 * accepts a tap, which blocks further taps. It is cleared by the offline dialog callbacks, by
	 * loadMap's early returns and by removeMapLayer().
	 */
	public static boolean isMapClicked =false;
	/** The x scale. */
	private float xscale = Util.screenSize().x / 800;

	/** The y scale. */
	private float yscale = Util.screenSize().y / 480;
    /**
     * Stored only by the first call to setFeatureItem, which then sets featuredBuy_ so later calls
     * keep the first item.
     */
    private VirtualItem vItem;
    private boolean featuredBuy_;
	/**
	 * Finger spacing recorded at the last pinch event, so each move scales by the change since
	 * then. A one-finger drag start sets it to -1.
	 */
	float touchesDistance;
	/**
	 * Midpoint of the two fingers when a pinch begins, in this layer's node space.
	 */
	CGPoint centerPoint;
	/**
	 * The map sprite. It stays null until downloadMapZip finds the map on disk or the download
	 * succeeds. Touch handling depends on it, and reLoadItemsToMap returns early while it is null.
	 */
	CCSprite mapcs;
	/**
	 * GL-space point and map position captured at the start of a one-finger drag. Each move
	 * offsets the map from them.
	 */
	CGPoint initialTouchPoint;
	CGPoint initialTouchPosition;
	/**
	 * Non-cached background bitmap of the download dialog. The dialog's dismiss listener
	 * unregisters it and sets it back to null.
	 */
	private Bitmap backGroundBitmap = null;
	/**
	 * 1 while dragging with one finger, 2 while pinching.
	 */
	private int touchType = 0;
	/**
	 * Ranch id the user is on now. It is refreshed on each marker build and compared with land
	 * object ids to find the current land.
	 */
	private int currentRanch_;
	/**
	 * Snapshot of the map dictionary's keys taken once in the constructor. Land button tags are
	 * indexes into it, and loadMap reads keysArray[tag] to find the tapped land.
	 */
	private Object[] keysArray;
	/**
	 * Maps each land key to its variants. The first entry supplies the marker position.
	 */
	private HashMap<String, ArrayList<StoreRanchLand>> mapDictionary = null;
	private CCSprite glowCurren1;
	/**
	 * Frame number (1 or 2) of the blinking current-ranch glow, flipped by repeatchange.
	 */
	private int imageOneSetZero;
	/**
	 * Land whose category zip is being downloaded. onSuccess reads it to name the key file and the
	 * unzip folder.
	 */
	private StoreRanchLand currentVirtualItem;
	/**
	 * Set per land while markers are built: true when any of its variants is the current ranch,
	 * and that land then gets the glow instead of a status icon.
	 */
	boolean isCurrent = false;
	/**
	 * Tag of the last tapped land, handed to the speed-up popup.
	 */
	private int ranchToLoad;
	/**
	 * Built from the display as (height, width), so screenSize.width is the display height. The
	 * pan clamps therefore compare x against screenSize.height and y against screenSize.width.
	 */
	CGSize screenSize;
	/**
	 * True while the offline error dialog is pending, so repeated taps return at once instead of
	 * stacking dialogs. Each of the dialog's callbacks resets it.
	 */
	private boolean noConnectivity = false;
	
	
    /**
     * Callback for the map zip download. onStart shows a modal spinner dialog, onSuccess closes it
     * and builds the map sprite, and onError shows the error and removes the whole layer.
     */
    private IWebFetcherCallback buyItemDelegate = new IWebFetcherCallback() {
		
    	LayoutInflater layout = null;
 		View vw = null;
 		// Goes from DOWNLOADSTART in onStart to DOWNLOADCOMPLETE in onSuccess.
 		int downLoadState = 0;
 		private static final int DOWNLOADSTART = 1;
 		private static final int DOWNLOADCOMPLETE = 2;
 		Dialog transparentDialog = null;
 		TextView tv = null;
 		
 		// Runs for both the cancel in onSuccess and the dismiss in onError, so the dialog's bitmap
 		// is released on either path.
 		private DialogInterface.OnDismissListener onTransparentDialogDissmiss = 
 			new DialogInterface.OnDismissListener() {
 			
 			@Override
 			public void onDismiss(DialogInterface dialog) {
 				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
 				backGroundBitmap = null;
 			}
 		};
 		
		@Override
		public void onProgress(int progress) {
			
		}
		
		@Override
		public void onSuccess(WebRequest request, byte[] data) {
			// The dialog exists only if onStart ran. Cancelling it fires the dismiss listener,
			// which frees the background bitmap.
			if(transparentDialog != null)
 			{
 				downLoadState = DOWNLOADCOMPLETE;
 				transparentDialog.cancel();
 			
 			}
			
			 try {
				 	// The enum's string form is parsed as a 1-based index, hence the -1 into the
				 	// zero-based directory name array.
				 	String[] directories = Settings.getDirectoriesName();
					KRanchObjectType temp = KRanchObjectType.kRanchObjectRanchLand;
					int tempAgin    = Integer.parseInt(temp.toString()); 	
					String baseDirectory = directories[tempAgin-1];
				 	// Key file path: server directory for ranch lands, then the category id, then
				 	// "/key". downloadMapZip checks this same path to decide whether to download
				 	// again.
				 	String keyFile = new String(Settings.getServerDirectory(
							Settings.getDirectoriesName()[Integer.parseInt(
							        KRanchObjectType.kRanchObjectRanchLand.toString())-1]) + 
						currentVirtualItem.getCategory().getCatId() + "/key");
					File file = new File(keyFile);
					// Writing the zip item's key here marks the download as done. If the write
					// throws, the catch below skips building the map.
					file.createNewFile();
					FileWriter wr = new FileWriter(file);
					wr.write(currentVirtualItem.getServerZipItem().getKey());
					wr.close();
					String path = Settings.getServerObjectDirectory(
				            currentVirtualItem.getCategory().getCatId(), baseDirectory);
					try {
						// Unzips in place into the land's object folder. A failure is only
						// printed, and loading map.png still goes ahead.
						ZipUtil.extractZipContentsOfSourceFile(path, path);
					} catch (GapiException e) {
						e.printStackTrace();
					}
					
					String filePath1 = new StringBuilder(String.valueOf(path)).append("map.png").toString();
					mapcs = CCSprite.sprite(filePath1);
					CGSize winSize = CCDirector.sharedDirector().winSize();
					// Each axis is scaled on its own so the map fills the window exactly. For
					// example, a 1600x960 image on an 800x480 window gets 0.5 on both axes.
					mapcs.setScaleX(winSize.width/mapcs.getContentSize().width);
					mapcs.setScaleY(winSize.height/mapcs.getContentSize().height);
					// Markers are added to the sprite before the sprite is added at z 1, which
					// puts it above the background (z 0) and below the explore image and buttons
					// (z 2).
					addItemsToMap();
					addChild(mapcs,1);
			
			} 
			 catch (IOException e) {
					Log.e("Key File", new RuntimeException("Can not write data on key file.", e));
			}
            
		}
		
		@Override
		public void onStart() {
			// Builds a full-screen transparent dialog with a spinner, a scaled background bitmap
			// and a "downloading" text, then shows it.
			layout = (LayoutInflater)CCDirector.sharedDirector().getActivity().getSystemService(
	        		CCDirector.sharedDirector().getActivity().LAYOUT_INFLATER_SERVICE);
 	        vw = layout.inflate(R.layout.transparentbackwithspinner, null);
 	        ViewFactory.getInstance().scaleView(vw);
 	        
 	        RelativeLayout backGroundLayout = (RelativeLayout)vw.findViewById(R.id.linearLayout1);
 	        backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			tv = (TextView)vw.findViewById(R.id.textView1);
			downLoadState = DOWNLOADSTART;
			
					transparentDialog = new Dialog(
		        		CCDirector.sharedDirector().getActivity(), R.style.Transparent);
			
					transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
					tv.setText(R.string.popupmenu_serveritemdownloading);
					transparentDialog.setContentView(vw);
					transparentDialog.show();
					transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					    @Override
					    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					        Log.i("onkey", keyCode+ " == Onkey");
					        // Swallow the back key so the download dialog stays open
					        return keyCode == KeyEvent.KEYCODE_BACK;
					    }
					});
				
		}
		
		@Override
		public void onError(WebRequest request, byte errorType) {
			// A download failure shows the library's message for the error type. Pressing OK
			// re-enables controls, closes any spinner dialog and tears the layer down through
			// removeMapLayer().
			TRDialogManager dialog = 
				TRDialogManager.getInstance(CCDirector.theApp);
			dialog.show(
				com.seltalix.gapi.core.Util.getErrorMessage(errorType), "", "OK", "", true, false,
				new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {
						TRUserLayer.sharedUserLayer().
				 			setEnableUserControls(true);
						if(transparentDialog != null){
							transparentDialog.dismiss();
						}
						
						removeMapLayer();
					}
					
					@Override
					public void onDismiss() {					
					}

					@Override
					public void onCancel() {
						
					}
				});
		}
	};
    
	/**
	 * Opens the map: hides the storage popup, disables the ranch view, builds the background and
	 * buttons, loads the map, then attaches itself to the game layer.
	 */
	public TRMapView(ccColor4B color)
	{
		super(color, 600, 600);
		
		// The ranch view is disabled while the map is open. Both flags are restored by either
		// removeMapLayer, or at once when there is no map data.
		if(TRStoragePopup.getInstance() != null)
		{
			TRStoragePopup.getInstance().close();
		}
		
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		
		
		featuredBuy_ = false;
        // Needed for the ccTouches handlers below to receive events.
        this.setIsTouchEnabled(true);
       
        CCDirector.sharedDirector().getRunningScene();
       
        // Puts the layer's origin at the window centre, which is why children below use signed
        // offsets such as 370*xscale or -210*yscale.
        this.setPosition(CGPoint.make(
        		(CCDirector.sharedDirector().winSize()).width/2, 
        		CCDirector.sharedDirector().winSize().height/2));
        Display display = CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay(); 
        screenSize = CGSize.make(display.getHeight(),display.getWidth());
        // With no map dictionary nothing is built and the layer is never added to the game layer;
        // the else branch just restores the ranch view.
        mapDictionary = StoreManager.sharedManager().getMapDictionary();
        if(mapDictionary != null)
        {
		// Key order is fixed here for the layer's lifetime. Both marker builders and loadMap index
		// this array.
		keysArray = mapDictionary.keySet().toArray();
		StoreModel storeModel = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectRanchLand);
		if(storeModel != null && storeModel.categoryList != null && storeModel.categoryList.size() > 0)
		{
			StoreCategoryModel eventDict = storeModel.categoryList.get(0);
			VirtualItemCategory itemCategory = new VirtualItemCategory(eventDict);
			itemCategory.getName();
		}
		CCSprite backgroundImageView = new CCSprite("mapbg.png");
		// Stretched per axis to the window size, as with the map sprite.
		float sx =  CCDirector.sharedDirector().winSize().width  / backgroundImageView.getContentSize().getWidth(); 
		float sy = CCDirector.sharedDirector().winSize().height / backgroundImageView.getContentSize().getHeight();
		backgroundImageView.setScaleX(sx);
		backgroundImageView.setScaleY(sy);
		backgroundImageView.setPosition(0, 0);
		addChild(backgroundImageView,0);
		
		// Half of the layer's content size. With the 600x600 size from super both halves are 300,
		// so the explore image's x is -(300 - W/4)*xscale for an image W wide.
		float temp  = this.getContentSize().getWidth()/2;
		float temp1 = this.getContentSize().getHeight()/2;

		
		CCSprite  exploreImage = new CCSprite("explorenewlands.png");
		exploreImage.setScaleX(xscale*2);
		exploreImage.setScaleY(yscale*1.2f);		
		exploreImage.setPosition(-(temp-exploreImage.getContentSize().getWidth()/4)*xscale,(temp1-exploreImage.getContentSize().getHeight()*1.15f)*yscale);
		addChild(exploreImage,2);	
		
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CCMenuItemImage canButton = CCMenuItemImage.item("btnCancel1.png", "btnCancel2.png", this,"removeMapLayer");
		// Window aspect ratio minus half the button's aspect ratio. For example, 800x480 (1.667)
		// with a 100x50 button (2 → 1) gives 0.667, which ViewFactory then adjusts.
		float scale_= (winSize.width/winSize.height)-(canButton.getContentSize().width/canButton.getContentSize().height)/2;
		canButton.setScale(scale_);
		CCMenu menu = CCMenu.menu(canButton);
		// cocos2d resolves the selector by name with the sender argument, so this reaches
		// removeMapLayer(Object), not the no-argument version.
		menu.setPosition(CGPoint.make(370*xscale, 205*yscale));
		addChild(menu,2);
		ViewFactory.getInstance().scaleNode(canButton);
		
	CCMenuItemImage infoButton = CCMenuItemImage.item("btnInfo1.png", "btnInfo2.png", this,"infoPopClickListener");
	scale_= (winSize.width/winSize.height);
	infoButton.setScale(scale_);
	ViewFactory.getInstance().scaleNode(infoButton);
	CCMenu menu1 = CCMenu.menu(infoButton);
	menu1.setPosition(CGPoint.make(375*xscale, -210*yscale));
	addChild(menu1,2);
		// Either builds the map at once from disk or starts the download, whose callbacks finish
		// the job later.
		downloadMapZip();
		TRGameLayer.sharedGameLayer().addChild(this, 1000, 336699);
		// Every 3 seconds the markers are rebuilt so status icons follow game state. The call does
		// nothing until the map sprite exists.
		schedule("reLoadItemsToMap",3);
        }
        else
        {
        	TRUserLayer.sharedUserLayer().setEnableUserControls(true);
        	TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
        }
		
	}
	
	/**
	 * Opens the map info popup at most once per accepted tap. It is posted to the main looper
	 * because Android views must be created on the UI thread.
	 */
	public void infoPopClickListener(Object sender)
	{
		if(!isMapClicked)
		{
			isMapClicked =true;
			new Handler(Looper.getMainLooper()).post(new Runnable() 
			{
				@Override
				public void run()
				{
				 TRMapInfoPopUp info = new TRMapInfoPopUp();
				 info.show();
				}
			});
		}
	}
	
	/**
	 * Cancel button handler. Besides tearing down the layer like removeMapLayer(), it clears
	 * TRMenuPopup.isLandStoreClose and, if a level-up post is pending, offers to share it on
	 * Facebook.
	 */
	public void removeMapLayer(Object sender)
    {
		// Stops the rebuild timer before the layer is removed, so it no longer touches the map
		// sprite.
		unschedule("reLoadItemsToMap");
		TRMenuPopup.isLandStoreClose = false;
			TRGameLayer.sharedGameLayer().removeChild(this, true);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			TRUserLayer.sharedUserLayer().isExplorerClicked=false;
			unschedule("repeatchange");
			// The flag is consumed here, so the prompt appears once per pending achievement.
			if(Util.displayFBDialog)
			{
				Util.displayFBDialog =false;
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run()
					{

						String messageString = "Do you want to publish this achievement on your facebook wall?";


						TRDialogManager.getInstance(CCDirector.theApp).show(messageString, "", "Yes", "No", true, true, new TRDialogNotificationListener() {

							@Override
							public void onOk()
							{
								// When Util.isminigameclick is set, only a failure toast is shown
								// and nothing is posted.
								if(!Util.isminigameclick)
								{

									String  username  = User.getSharedUser().getUserId();
									String message = username + " is now on level " + GameState.sharedState().getCurrentUser().getLevel() + " on Dream Ranch! Checkout Dream Ranch for Android";
									TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
									Util.loginToFBAndPost(message, null, FacebookManager.postToFB.levelUpPost);

								}
								else
								{
									Toast.makeText(CCDirector.theApp, "Facebook connection failed. Please try later.", Toast.LENGTH_SHORT).show();
								}
								// Both Yes and No go on to the feature-arrival popup.
								TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
							}

							@Override
							public void onDismiss() {

							}

							@Override
							public void onCancel() {
								TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
							}
						});

					}
				});

			}
	}
	/**
	 * Used by the download error path. It removes the layer from the game layer and clears
	 * isMapClicked.
	 */
	public void removeMapLayer()
	{
		unschedule("reLoadItemsToMap");
		TRGameLayer.sharedGameLayer().removeChild(this, true);
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TRUserLayer.sharedUserLayer().isExplorerClicked=false;
		isMapClicked =false;
		unschedule("repeatchange");
	}
	
	/**
	 * Two fingers start a pinch by recording their GL-space distance. One finger starts a drag
	 * only when the map is zoomed past 1.2*screenSize.width/contentHeight. For example, a display
	 * height of 480 and a content height of 960 give 0.6. Any exception, such as a null map
	 * sprite, is swallowed and the touch is not consumed.
	 */
	@Override
	 public boolean ccTouchesBegan(MotionEvent event)
	{
		boolean consumed = false;
		try {
			if(event.getPointerCount() == 2)
			{
				touchType = 2;
			CGPoint t1Point = CGPoint.make(event.getX(0), event.getY(0));
			CGPoint t2Point = CGPoint.make(event.getX(1), event.getY(1));
			t1Point = CCDirector.sharedDirector().convertToGL(t1Point);
			t2Point = CCDirector.sharedDirector().convertToGL(t2Point);
			touchesDistance = CGPoint.ccpDistance(t1Point, t2Point);
			// This GL-space midpoint is overwritten two lines below by the midpoint in node space.
			centerPoint = CGPoint.ccpMidpoint(t2Point, t1Point);
			t1Point = convertToNodeSpace(t1Point);
			centerPoint = CGPoint.ccpMidpoint(
				convertToNodeSpace(t2Point),
				t1Point);
			consumed = true;
			
			}
			else if(event.getPointerCount() == 1)
			{
				if(mapcs.getScale() > 1.2*screenSize.width/mapcs.getContentSize().height)
				{
					touchesDistance = -1;
					touchType = 1;
					CGPoint point = CGPoint.make(event.getX(),event.getY());
					initialTouchPoint = CCDirector.sharedDirector().convertToGL(point);
					initialTouchPosition = mapcs.getPosition();
					consumed = true;
				}
			
			}
		} catch (Exception e) {
		}
		return consumed;
	}

	/**
	 * A pinch changes the scale by the change in finger distance divided by 200. For example,
	 * fingers moving from 100 to 300 pixels apart add 1.0. A one-finger move drags the map within
	 * the edge clamps.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		boolean consumed = false;
		try {
		CGPoint p = CGPoint.make(event.getX(0), event.getY(0));
		p = CCDirector.sharedDirector().convertToGL(p);

		if(event.getPointerCount() == 2)
		{
			touchType = 2;
			CGPoint touch1Loc = CGPoint.make( event.getX(0), event.getY(0) );
			CGPoint touch2Loc = CGPoint.make( event.getX(1), event.getY(1) );
			float curDistance = CGPoint.ccpDistance( touch1Loc, touch2Loc );
			float scaleValue ;
			if ( curDistance > touchesDistance )
			{
				 scaleValue = mapcs.getScale()+((curDistance-touchesDistance)/200);

			}
			else  
				if(mapcs.getScaleX() > 0 && mapcs.getScaleY() > 0)
				{
				 // Shrinking is allowed only while both axis scales are positive; otherwise the
				 // scale is left as it is.
				 scaleValue = mapcs.getScale()-((touchesDistance-curDistance)/200);
				}
				else
				{
				 scaleValue = mapcs.getScale();
				}

			// Lower bound is screenSize.width/(contentWidth-800). For example, 480/(1600-800)
			// gives 0.6. A width of exactly 800 makes the bound infinite, which the 3.1 cap then
			// clamps.
			if(scaleValue < screenSize.width/ (mapcs.getContentSize().getWidth() - 800))
			{
				scaleValue =screenSize.width/(mapcs.getContentSize().getWidth() - 800) ;
			}
			if(scaleValue > 3.1f)
			{
				scaleValue =  3.1f ;
			}
			// Values at or below 0.422 are ignored, so the map keeps its previous scale.
			if(scaleValue > 0.422)
			{
				mapcs.setScale(scaleValue);

			}
			// Updating the baseline makes the zoom incremental per move event rather than relative
			// to where the pinch began.
			touchesDistance = curDistance;
			consumed = true;
		}
		else if(event.getPointerCount() == 1)
		{
			if(mapcs.getScale() > 1.2*screenSize.width/mapcs.getContentSize().height)
			{
				CGPoint point = p;
				// Map position is the drag-start position plus the finger's offset since then:
				// initialPosition - (initialTouch - current).
				point =CGPoint.ccpSub(initialTouchPoint, point);
				point =CGPoint.ccpSub(initialTouchPosition, point);
				// The left limit is half the extra width added by zooming. For example, a 1600
				// wide map at scale 1.5 can move right by (2400-1600)/2 = 400.
				if(point.x > (mapcs.getContentSize().width*mapcs.getScale() - mapcs.getContentSize().width)/2 )
				{
					point.x = (mapcs.getContentSize().width*mapcs.getScale() - mapcs.getContentSize().width)/2;
				}
				else if(point.x+mapcs.getContentSize().width +(mapcs.getContentSize().width*mapcs.getScale() - mapcs.getContentSize().width)/2.0 < screenSize.height)
				{
					point.x += screenSize.height-(point.x+mapcs.getContentSize().width)-((mapcs.getContentSize().width*mapcs.getScale()- mapcs.getContentSize().width)/2.0);
					point.x -= CCDirector.sharedDirector().winSize().width/6.5;
				}
		
				// Same clamping on the vertical axis, against the display height
				// (screenSize.width), with a fixed 100-pixel pull-back.
				if(point.y > (mapcs.getContentSize().height*mapcs.getScale() - mapcs.getContentSize().height)/2 )
				{
					point.y = (mapcs.getContentSize().height*mapcs.getScale() - mapcs.getContentSize().height)/2;
				}
				else if(point.y+mapcs.getContentSize().height +(mapcs.getContentSize().height*mapcs.getScale() - mapcs.getContentSize().height)/2.0 < screenSize.width)
				{
					point.y += screenSize.width-(point.y+mapcs.getContentSize().height)-((mapcs.getContentSize().height*mapcs.getScale()- getHeight())/2.0);
					point.y -=100;
				}
				
				mapcs.setPosition(point);
				consumed  = true;
			}
		
		}
		} catch (Exception e) {
		}
		return consumed;
	}	

	/**
	 * Only acts when the ending event still reports two pointers. A map zoomed below 1 snaps back
	 * to fit-window scale, and the map always eases back to the origin over 0.3 seconds.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		boolean consumed = false;
		CGSize winSize = CCDirector.sharedDirector().winSize();
		if (event.getPointerCount() == 2)
		{
			if(mapcs.getScale() <1)
			{
				mapcs.setScaleX(winSize.width/mapcs.getContentSize().width);
				mapcs.setScaleY(winSize.height/mapcs.getContentSize().height);
			}
			
			CCEaseIn action = CCEaseIn.action_2(CCMoveTo.action(0.3f,CGPoint.ccp(0, 0)),2.0f);
			mapcs.runAction(action);
			consumed = true;
		}		
		return consumed;
	}
	
	 /**
	  * Uses the first variant of the first key. Its category holds the shared map zip. It needs
	  * keysArray to be non-empty and expects mapDictionary to be set, as the constructor ensures
	  * before calling.
	  */
	 public void downloadMapZip() 
	 {
		String[] directories = Settings.getDirectoriesName();
		KRanchObjectType temp = KRanchObjectType.kRanchObjectRanchLand;
		int tempAgin    = Integer.parseInt(temp.toString()); 	
		String baseDirectory = directories[tempAgin-1];
		ArrayList<StoreRanchLand> map =null;
		if(mapDictionary != null)
		{
			 map  = mapDictionary.get(keysArray[0]);
		}
		StoreRanchLand ranchLand = map.get(0);
		
		currentVirtualItem = ranchLand;
		String keyFile = new String(Settings.getServerDirectory(
				Settings.getDirectoriesName()[Integer.parseInt(
					KRanchObjectType.kRanchObjectRanchLand.toString())-1]) + 
				currentVirtualItem.getCategory().getCatId() + "/key");
		File file = new File(keyFile);
	    // An existing key file means an earlier download was unpacked, so map.png is loaded
	    // straight from the object folder.
	    if (file.exists()) 
		{
	    		CGSize winSize = CCDirector.sharedDirector().winSize();
	    		String path = Settings.getServerObjectDirectory(
			           ranchLand.getCategory().getCatId(), baseDirectory);
	    		String filePath1 = new StringBuilder(String.valueOf(path)).append("map.png").toString();
	    		mapcs = CCSprite.sprite(filePath1);
	    		mapcs.setScaleX(winSize.width/mapcs.getContentSize().width);
	    		mapcs.setScaleY(winSize.height/mapcs.getContentSize().height);
	    		addItemsToMap();
	    		addChild(mapcs,1);
	    
        } 
	    else 
	    {
	    		sendRequestToDownloadResources(ranchLand, directories);
	    }
        
	}
	
	/**
	 * Downloads the category zip from the store server as "image?key=<zip key>", saving it as
	 * <catId>.zip under the ranch-land server directory. A null pointer here, for example with no
	 * connect response, is only logged, and no dialog appears.
	 */
	private void sendRequestToDownloadResources(StoreRanchLand ranchLand,String[] directories) 
	{	
		try {
			ConnectResponse response = GameLoader.getResponseObject();
			
			String url = new String(response.getStoreServer() + "image?key=" +
					ranchLand.getCategory().getServerZipItem().getKey());
			int tempAgin    = Integer.parseInt(KRanchObjectType.kRanchObjectRanchLand.toString()); 	
			String baseDirectory = directories[tempAgin-1];
			String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);			
			WebFetcher wf = new WebFetcher(buyItemDelegate,
				    new WebDownloadRequest(url, null,
					    filePathwithoutObjType + ranchLand.getCategory().getCatId(), //location
					    ranchLand.getCategory().getCatId() + ".zip" //filename
					    ),
					0);
			// Asynchronous. Results come back through buyItemDelegate's onStart, onSuccess and
			// onError.
			wf.startFetchingAsynchronously();
		} catch (NullPointerException ex) {
			Log.e("Error:NullPointerException " + TRMenuPopup.class.getName(), ex);
		}
	
	}
	
	public void loadDidFinishWithSuccess() 
	 {
		 CCSprite image = new CCSprite("map.png");
		 addChild(image);
	 }
	/**
	 * Places the current-ranch glow at (x, y) on the map and an arrow just above it at (x+2,
	 * y+40). The glow gets tag 2 so repeatchange can find it, and a blink is scheduled every half
	 * second.
	 */
	public void addImageForReapetForEver(float x,float y)
	{
		
		glowCurren1 =  CCSprite.sprite("currentRanch1.png");
		CCSprite glowCurren2 =  CCSprite.sprite("currentRanchArrow.png");

		imageOneSetZero =1;
		glowCurren1.setPosition(x, y);
		glowCurren2.setPosition(2+x, 40+y);
		mapcs.addChild(glowCurren1 , 0, 2);
		mapcs.addChild(glowCurren2 , 0);
		this.schedule("repeatchange", 0.5f);
	}

	/**
	 * Called every 0.5 s: flips between frames 1 and 2 and swaps the tagged glow sprite's texture
	 * to the matching image. It does nothing if no child has tag 2.
	 */
	public void repeatchange(float dtime)
	{
		// Toggle the glow sprite between its two frames
		CCSprite eventGlowImage =(CCSprite) mapcs.getChild(2);
		
		if (imageOneSetZero == 1 )
		{
			imageOneSetZero = 2;
		}
		else
		{
			imageOneSetZero = 1;
		}
		if(eventGlowImage != null)
		{
			eventGlowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("currentRanch" +imageOneSetZero+ ".png" ));
		}
			
		
	}
	/**
	 * Order of checks decides the code: 3 coming soon, 4 when the land status is 0, 2 when it is
	 * positive (loadMap treats it as remaining time), 1 when the user's level is too low, 5 when
	 * it is -1, otherwise -1. For example, a level 5 user on a level 8 land with status -1 gets 1,
	 * because the level check comes first.
	 */
	public int getStatus(StoreRanchLand mapItem)
	{
	    int status = -1;
	    double ranchLandStatus = GameState.sharedState().getCurrentUser().getRanchLandStatus(mapItem);
	    if (mapItem.isComingSoon())
	    {
	    	status = 3;
	    }
	    else if (ranchLandStatus == 0)
	    {
	    	status =  4;
	    }
	    else if (ranchLandStatus > 0)
	    {
	    	status = 2;
	    }
	    else if (mapItem.getLevelRequired() > GameState.sharedState().getCurrentUser().getLevel())
	    {
	    	status = 1;
	    }
	    else if (ranchLandStatus == -1)
	    {
	    	status = 5;
	    }
	    
	    return status;
	}
	public void addItemsToMap()
	{
		// The current ranch id must be read before the loop, which compares it with each variant's
		// object id.
		currentRanch_ = GameState.sharedState().getCurrentUser().getRanch().getRid();
		
		
		// When the last visited ranch id is 1 the home spot shows the glow. Otherwise it gets an
		// invisible button tagged 15, which loadMap handles as the home ranch.
		if(Util.getLastVisitedRanchId()==1)
		{
			addImageForReapetForEver(320,235);
		}
		else
		{
			CCMenuItemImage infoButton = CCMenuItemImage.item("transparent.png", "transparent.png", this,"loadMap");
			infoButton.setScale(1.5f);
			CCMenu menu1 = CCMenu.menu();
			menu1.addChild(infoButton,0,15);
			menu1.setPosition(330, 237);
			mapcs.addChild(menu1,0);
		}
		for(int i=0;i < keysArray.length;i++)
		{
			ArrayList<StoreRanchLand>  maps = null;
			boolean levelReached = false;
			   maps = mapDictionary.get(keysArray[i]);
			   if(maps != null)
			   {
				   StoreRanchLand mapItem = maps.get(0);
				   // Invisible button over the land, tagged with its index i so loadMap can find
				   // the land's key again.
				   CCMenuItemImage infoButton = CCMenuItemImage.item("transparent.png", "transparent.png", this,"loadMap");
				   infoButton.setScale(1.5f);
				   CCMenu menu1 = CCMenu.menu();
				   menu1.addChild(infoButton,0,i);
				   menu1.setPosition(mapItem.getPosition().x, mapItem.getPosition().y-10);
				   mapcs.addChild(menu1);
				   CCSprite statusImageView =null;
	
				   // For a level-1 land with two variants, the status comes from the second
				   // variant.
				   if(mapItem.getLevelRequired() == 1 && maps.size() ==2)
				   {
					   mapItem = maps.get(1);
				   }
				   int status = getStatus(mapItem);
				   
				   // Ends true only if some variant's object id is the current ranch, in which
				   // case the glow is drawn there.
				   for(int j=0;j< maps.size();j++)
				   {
					   if(currentRanch_ == maps.get(j).getObjectId())
					   {
						   addImageForReapetForEver(mapItem.getPosition().x,mapItem.getPosition().y-25);
						   isCurrent = true;
						   break;
					   }
					   isCurrent =false;
				   }
				   // Ends true only if the user's level meets every variant's requirement.
				   for(int j=0;j< maps.size();j++)
				   {
					   if(GameState.sharedState().getCurrentUser().getLevel() < maps.get(j).getLevelRequired())
					   {
						   levelReached = false;
						   break;
					   }
					   levelReached =true;
				   }
				   if(!isCurrent)
				   {
				  
				   // Reachable lands show a clock while their status is 2 and nothing otherwise.
				   // Other lands show coming soon, a lock for status 1 or 5, a clock for 2, or
				   // nothing.
				   if(levelReached)
				   {
					   if(status == 2)
					   {
						    statusImageView = new CCSprite("timeremainingicon.png");
						    statusImageView.setScale(0.25f);
					   }
					   else
					   {
				   			statusImageView = new CCSprite("transparent.png");
					   }
				   }
					
					else if (status == 3)
					{
								statusImageView = new CCSprite("comingSoonIcon.png");
					}
					else if (status == 1 ||
							status == 5)
					{
								statusImageView = new CCSprite("lock.png");
					}
					else if (status == 2)
					{
						   statusImageView = new CCSprite("timeremainingicon.png");
						   statusImageView.setScale(0.25f);
					}
					else
					{
						statusImageView = new CCSprite("transparent.png");
					}
				   }
				   // The current land gets no status icon, only the glow.
				   if(!isCurrent)
				   {

				   statusImageView.setPosition(mapItem.getPosition().x, mapItem.getPosition().y);
				   mapcs.addChild(statusImageView,6);
				   }
			   }
			
		}
	}
	public void setFeatureItem(VirtualItem vItm)
	{
		if(!featuredBuy_)
		{
			vItem = vItm;
			featuredBuy_ = true;
		}
		
	}
	public void loadDefaultRanch(Object sender)
	{
		if(currentRanch_ != 0)
		{
			
		}
	}
	
	/**
	 * Loads the map.
	 *
	 * @param sender the sender
	 */
	public void loadMap(Object sender)
	{
		// Once set after the first pass, the loop's next pass returns at the top. The body
		// therefore runs once for the tapped land, and only its first variant is compared with the
		// current ranch.
		boolean notFirstVisit = false;
		if(!isMapClicked)
		{
			isMapClicked =true;
		CCMenuItem temp =(CCMenuItem) sender;
		// Tag 15 is the home ranch button. When online it saves the previous ranch id under
		// "last", marks ranch 1 as last visited and restores game state with 5.
		if(temp.getTag() == 15)
		{
			if(com.seltalix.gapi.core.Util.isConnectedToInternet())
			{
				SharedPreferenceManager.putDouble("last",Util.getLastVisitedRanchId());
				Util.saveLastVisitedRanch(1);
				Util.isMapSwitched = true;
				((RanchActivity)CCDirector.sharedDirector().getActivity()).restoreGameState(5);
				return ;
			}
			else if(noConnectivity)
			{
				return;
			}
			else
			{
				noConnectivity = true;
		    	new Handler(Looper.getMainLooper()).post(new Runnable() 
		    	{
					
			        @Override
			        public void run()
			        {
			    	  TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).
			    		show("You must be connected to the internet to play DreamRanch.", "Error","OK", "Yes", true, false,
			    			      		new TRDialogNotificationListener() {
			    			        			
			    			        			@Override
			    			        			public void onOk() {
			    			        				noConnectivity = false;
			    			        				isMapClicked = false;
			    			        				
			    			        			}
			    			        			
			    			        			@Override
			    			        			public void onDismiss() {
			    			        				noConnectivity = false;
			    			        				isMapClicked = false;
			    			        			}

												@Override
												public void onCancel() {
													noConnectivity = false;
				    			        				isMapClicked = false;
												}
			    			        		});
			        	
			        }
				});
				return;
			}
		}

		 // Land buttons carry their index into keysArray as their tag.
		 ArrayList<StoreRanchLand>  maps = mapDictionary.get(keysArray[temp.getTag()]);
		
		for(int i=0;i< maps.size();i++)
		{
			if(currentRanch_ == maps.get(i).getObjectId() || notFirstVisit)
			{
				isMapClicked =false;
				return;
			}
			 notFirstVisit = true;
			StoreRanchLand mapItem = maps.get(0);
			int coins = mapItem.getCoins();
			int rcoin = mapItem.getRc();
			// When there are two variants and the first costs more in Rc than in coins, the second
			// variant is used. For example, coins 500 with rc 10 keeps the first, while coins 0
			// with rc 5 switches to the second.
			if(rcoin > coins)
			{
				if(maps.size() ==2)
				mapItem = maps.get(1);
			}
			int status = getStatus(mapItem);
			String ranchName  = mapItem.getName();
			ranchToLoad = temp.getTag();
			if(!mapItem.isComingSoon())
			{
				// Locked lands open the multi-land store under the first variant's name. The store
				// is skipped if that land is coming soon.
				if(status == 1 ||  status == 5)
				{
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						@Override
						public void run()
						{

							ArrayList<StoreRanchLand>  maps = mapDictionary.get(keysArray[temp.getTag()]);
							String storeName1 ="";
							if(maps != null)
							{
								StoreRanchLand mapItem = maps.get(0);
								if( mapItem.isComingSoon())
								{
									return;
								}
								storeName1 = mapItem.getName();

							}
							TRMenuPopup tr = new TRMenuPopup();
							tr.showMultiLandStore(KRanchObjectType.kRanchObjectRanchLand,storeName1);
						}
					}); 
					return;
				}
				else if(status == 2)
				{
					double remainingTime = GameState.sharedState().getCurrentUser().
					  getRanchLandStatus(mapItem);
					StoreRanchLand landItem = mapItem;
			
					new Handler(Looper.getMainLooper()).post(new Runnable() 
					{
						@Override
						public void run()
						{
						 TRSpeedUpPopUp speedup = new TRSpeedUpPopUp(ranchToLoad,ranchName);
				       	 speedup.setDisplayText(
				       			landItem, ranchName,remainingTime);
				       	 speedup.show();		
						}
					}); 
				
					return ;
				}
				else
					if(status == 4)
						{
					
					if(com.seltalix.gapi.core.Util.isConnectedToInternet())
				       {	
						SharedPreferenceManager.putDouble("last",Util.getLastVisitedRanchId());	
						Util.saveVisitTime();
							int ranchId = DatabaseInterface.sharedInterface().getRanchIdByName(
							mapItem.getName());
						
							if(temp.getTag() == 15)
							{
							 Util.saveLastVisitedRanch(1);
							}
							else
								Util.saveLastVisitedRanch(ranchId);
							if(currentRanch_ == ranchId)
							{
								isMapClicked =false;
								return ;
							}
								
							 Util.isMapSwitched = true;
				       ((RanchActivity)CCDirector.sharedDirector().getActivity()).restoreGameState(5);
				       
				      
				       }
				       else
				       {
				    	   if(noConnectivity)
				    	   {
				   			return ;
				    	   }
				   		else
				   		{
				   			noConnectivity = true;
				       	new Handler(Looper.getMainLooper()).post(new Runnable() 
				        {
							
					        @Override
					        public void run()
					        {
					    	  TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).
					    		show("You must be connected to the internet to play DreamRanch.", "Error","OK", "Yes", true, false,
					    			      		new TRDialogNotificationListener() {
					    			        			
					    			        			@Override
					    			        			public void onOk() {
					    			        				noConnectivity = false;
					    			        				isMapClicked = false;
					    			        				
					    			        			}
					    			        			
					    			        			@Override
					    			        			public void onDismiss() {
					    			        				noConnectivity = false;
					    			        				isMapClicked = false;
					    			        			}

														@Override
														public void onCancel() {
															noConnectivity = false;
						    			        				isMapClicked = false;
														}
					    			        		});
					        	
					        }
						});
				       }
				       }
				    }
			}
			else
			{
				// Coming-soon lands only clear the click guard.
				isMapClicked =false;
				return;
			}
		
	
			
			
			
			}
		
			
		}
	}
	
	/**
	 * Timer callback. It stops the blink, removes every marker from the map and rebuilds them
	 * exactly as addItemsToMap does, so locks, clocks and the glow follow changes in game state.
	 */
	public void reLoadItemsToMap(float dTime)
	{
		if(mapcs == null)
		{
			return;
		}
		// Must stop before the glow sprite is removed; addImageForReapetForEver schedules the
		// blink again if a current land is found.
		unschedule("repeatchange");
		mapcs.removeAllChildren(true);
		currentRanch_ = GameState.sharedState().getCurrentUser().getRanch().getRid();
		if(Util.getLastVisitedRanchId()==1)
		{
			addImageForReapetForEver(320,235);
		}
		else
		{
			CCMenuItemImage infoButton = CCMenuItemImage.item("transparent.png", "transparent.png", this,"loadMap");
			infoButton.setScale(1.5f);
			CCMenu menu1 = CCMenu.menu();
			menu1.addChild(infoButton,0,15);
			menu1.setPosition(330, 237);
			mapcs.addChild(menu1,0);
		}
		for(int i=0;i < keysArray.length;i++)
		{
			ArrayList<StoreRanchLand>  maps = null;
			 boolean levelReached = false;
			   maps = mapDictionary.get(keysArray[i]);
			   if(maps != null)
			   {
				   
				   StoreRanchLand mapItem = maps.get(0);
				   CCMenuItemImage infoButton = CCMenuItemImage.item("transparent.png", "transparent.png", this,"loadMap");
				   infoButton.setScale(1.5f);
				   CCMenu menu1 = CCMenu.menu();
				   menu1.addChild(infoButton,0,i);
				   menu1.setPosition(mapItem.getPosition().x, mapItem.getPosition().y-10);
				   mapcs.addChild(menu1);
				   CCSprite statusImageView =null;
	
				   if(mapItem.getLevelRequired() == 1 && maps.size() ==2)
				   {
					   mapItem = maps.get(1);
				   }
				   
				   int status = getStatus(mapItem);
				   
				   for(int j=0;j< maps.size();j++)
				   {
					   if(currentRanch_ == maps.get(j).getObjectId())
					   {
						   addImageForReapetForEver(mapItem.getPosition().x,mapItem.getPosition().y-25);
						   isCurrent = true;
						   break;
					   }
					   isCurrent =false;
				   }
				   for(int j=0;j< maps.size();j++)
				   {
					   if(GameState.sharedState().getCurrentUser().getLevel() < maps.get(j).getLevelRequired())
					   {
						   levelReached = false;
						   break;
					   }
					   levelReached =true;
				   }
				   if(!isCurrent)
				   {
				  
				   if(levelReached)
				   {
					   if(status == 2)
					   {
						    statusImageView = new CCSprite("timeremainingicon.png");
						    statusImageView.setScale(0.25f);
					   }
					   else
					   {
				   			statusImageView = new CCSprite("transparent.png");
					   }
				   }
					
					else if (status == 3)
					{
								statusImageView = new CCSprite("comingSoonIcon.png");
					}
					else if (status == 1 ||
							status == 5)
					{
								statusImageView = new CCSprite("lock.png");
					}
					else if (status == 2)
					{
						   statusImageView = new CCSprite("timeremainingicon.png");
						   statusImageView.setScale(0.25f);
					}
					else
					{
						statusImageView = new CCSprite("transparent.png");
					}
				   }
				   if(!isCurrent)
				   {

				   statusImageView.setPosition(mapItem.getPosition().x, mapItem.getPosition().y);
				   mapcs.addChild(statusImageView,6);
				   }
			   }
			
		}
	}

}
