package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRTutorialControls;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.texture.TextureManager;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class TRMenuPopup implements Handler.Callback {

	public static boolean isClicked=false;
	static boolean socialBtnClicked = false;
	private LayoutInflater layoutInflater;
	public View view;
	private boolean helpBtnClicked;

	public static boolean isFromStore = false;
	public static boolean isLandStoreClose = false;
	public static TRQuestInfoPopup info = null;

	private int limit;
	private Timer scrollTimer;
	private int scrollPos;
	private TimerTask scrollerSchedule;
	private RelativeLayout userMessageLayout;
	private RelativeLayout adsAndMsgesBgLayout;
	private ScrollView userMessageScrollview;
	private TextView advertisementText;
	private Button userMessageBtn;
	private boolean menuDisabled;
	private ProgressBar adsWaitingSpinner;
	private Bitmap backGroundBitmap;
	private Button spinbtn;

	
	View.OnClickListener waterBtnClickListener;
	View.OnClickListener storeBtnClickListener;
	View.OnClickListener storesListener;
	View.OnClickListener reviveBtnClickListener;
	View.OnClickListener inviteBtnClickListener;
	View.OnClickListener neighborBtnClickListener;
	View.OnClickListener aboutBtnClickListener;
	View.OnClickListener helpBtnClickListener;
	View.OnClickListener goBtnClickListener;
	View.OnClickListener settingsListener;
	View.OnClickListener wPaperBtnClickListener;
	View.OnClickListener eventButtonBtnClickListener;
	View.OnClickListener prizeButtonBtnClickListener;
	View.OnClickListener newLandBtnClickListener;
	View.OnClickListener crossMenuBtnClickListener;
	View.OnClickListener spinListener;
	Button reviveBtn;
	Button expandBtn;
	private Context context;
	private Dialog optionMenuDialog;
	private DialogInterface.OnDismissListener menuOnDismiss;
	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;
	public VirtualItem virtualItem;
	View.OnClickListener puzzleMiniGameBtnClickListener;


	/**
	 * Reads a key from the application's manifest meta-data. It returns null when the package
	 * lookup fails (the stack trace is printed) or the key is absent.
	 */
	protected Object getMetaData(String infoTag)
	{ 
		PackageManager manager = BaseActivity.getContext().getPackageManager();
		Object result = null;
		try { 

			ApplicationInfo info = manager.getApplicationInfo(BaseActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			result = info.metaData.get(infoTag);
		}
		catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Undoes the menu state in order: flags, user controls, tutorial step, scroll timer, rain
	 * sound, then the paused director and the dialog.
	 */
	public void closeStoreMenu() {
		isFromStore = false;

		if(Util.automationBtnsVisibled){
			TRUserLayer.sharedUserLayer().showAutomationButtons(true);
			Util.automationBtnsVisibled=false;
		}
		TRUserLayer.sharedUserLayer().isMenuShowing = false;
		// isLandStoreClose keeps the user layer in front when the land store is opened.
		if(!isLandStoreClose){
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		}
		isLandStoreClose = false;

		// Closing the menu at tutorial step 4 moves the tutorial on to step 5.
		if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum==4) {
			hideArrowAnimation(null);	
			TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(5);		
		}
		
		// Both the task and the timer are cancelled so the timer thread stops posting scroll ticks
		// at views that belong to a closed dialog.
		if (scrollerSchedule != null) {
			scrollerSchedule.cancel();
			scrollerSchedule = null;
		}
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}

		TRUserLayer	layer = TRUserLayer.sharedUserLayer();
		TRUserLayer.sharedUserLayer();
		CCNode echantedRain = layer.getChild(121);
		// The rain sound restarts only while it is raining, or while enchanted rain is active and
		// its node (tag 121) is on the layer.
		if (( !TRUserLayer.isUserLayerNull()
				&& (TRUserLayer.sharedUserLayer().isRaining() )) ||
				( !TRUserLayer.isUserLayerNull()
						&& (TRUserLayer.sharedUserLayer().isEnchantedRaining() 
								&& echantedRain != null))
								) {
			TRUserLayer.sharedUserLayer().playRainSound();
		}

		CCDirector.sharedDirector().resume();
		if(optionMenuDialog!=null)
		{
			optionMenuDialog.cancel();
			optionMenuDialog = null;
			if(helpBtnClicked)
			{
				unbindDrawables(view);
			}
			System.gc();
			layoutInflater = null;
			context = null;

			IconLoader.getInstance(3, 0).invalidate();
		}
		// The view is dropped only on the help path; otherwise it is kept.
		if (helpBtnClicked)
		{
			view = null;
		}
		socialBtnClicked = false;
	}

	/**
	 * Stores the inverse, so `menuDisabled` is true when the panel is switched off.
	 */
	public void setEnableMenuPanel(boolean enableMenuPanel) {
		menuDisabled = !enableMenuPanel;
	}

	/**
	 * True when the current user's getRc() value is 1 or more.
	 */
	public boolean canRevive() {
		return GameState.sharedState().getCurrentUser().getRc() >= 1;
	}

	public void alertUserToConfirmRevive() {
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		if (numOfSpoiledCrops != 0 || numOfSpoiledTrees != 0) {

			String alertMsg = "Would you like to revive %d crop(s) and %d tree(s) for %d %s?"+ numOfSpoiledCrops + numOfSpoiledTrees + "1";

		}
	}

	public void showReviveErrorMessage() {

	}

	public void displayErrorMessage(String message) {
	}
	
	/**
	 * Method used to enable or disable the buttons on popup if the button exists else no action is performed
	 * @param buttonTag
	 * @param enableButton
	 */
	private void setButtonisEnabled(int buttonTag, boolean enableButton) {
		if (view != null) {
			Button oButton=(Button)view.getTag(buttonTag);
			if(oButton!=null)
				oButton.setEnabled(enableButton);
		}
	}

	public void dismissAlertView(Object alertView)
	{

	}

	public void dismissAlertViewWithYes(Object alertView)
	{

	}
	
	
	/**
	 * Does nothing while `layoutInflater` is null. `optionMenuDialog` must already exist, because
	 * the inflated view becomes its content.
	 */
	private void showMainMenuPopup() {

		if (layoutInflater != null) {

			view = layoutInflater.inflate(R.layout.menu_popup, null);
			RelativeLayout backGroundLayout = (RelativeLayout) view
					.findViewById(R.id.menuRelativeLayout);

			// The previous background bitmap is unregistered before a new non-cached one is
			// loaded, so reopening the menu does not leave the old bitmap registered.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
					"bgpanel.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			// Must run before the revive and expand checks below, because it assigns the
			// `reviveBtn` and `expandBtn` fields they use.
			setMainMenuClickListeners();
			ViewFactory.getInstance().scaleView(view);
			// set the view
			optionMenuDialog.setContentView(view);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			addMenuListener();

			numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
			numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();

			// Revive is disabled when nothing is spoiled.
			if( (numOfSpoiledCrops == 0) && (numOfSpoiledTrees == 0))
			{
				reviveBtn.setEnabled(false);
				reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
			}
			
			// Counts the expansions still on offer: items from the first category of the expand
			// store, shown in the store, whose expand size is larger than a quarter of the grid
			// size. Example: grid size 40 gives nMaxSize 10, so size 12 counts and size 10 does
			// not. Ranch 1 counts every such item. Other ranches count only items whose
			// description matches that ranch land's name, trimmed and case-insensitive.
			int count = 0;
			if(Util.getLastVisitedRanchId() ==1)
			{
				StoreCategoryModel tempCategory = StoreManager.sharedManager().stores
						.get(StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList
						.get(0);
				int nMaxSize = (GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4);
				for (int i = 0; i < tempCategory.items.size(); i++) {
					VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(
							KRanchObjectType.kRanchObjectExpand,
							tempCategory.items.get(i).getVisible_id());
					if (virtualItem != null) {
						StoreExpand tempStoreExpand = ((StoreExpand) virtualItem);
						if (tempStoreExpand.getExpandSize() > nMaxSize && virtualItem.isDisplayInStore()) {
							count++;
						}
					}
				}
			}
			
			else{
				StoreCategoryModel tempCategory = StoreManager.sharedManager().stores
						.get(StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList
						.get(0);
				int nMaxSize = (GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4);
				VirtualItem vitem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
				
				for (int i = 0; i < tempCategory.items.size(); i++) {
					VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(
							KRanchObjectType.kRanchObjectExpand,
							tempCategory.items.get(i).getVisible_id());
					if (virtualItem != null) {
						StoreExpand tempStoreExpand = ((StoreExpand) virtualItem);
						if (tempStoreExpand.getExpandSize() > nMaxSize && virtualItem.isDisplayInStore()) {
							if(virtualItem.getDescription().trim().equalsIgnoreCase(vitem.getName().trim()))
							count++;
						}
					}
				}
			}
			// With no expansion left to buy, the expand button is disabled.
			if (count<=0) 
			{
				expandBtn.setEnabled(false);
				expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
			}
			
			isClicked = false; 
			
			handleAdMobDisplay(view);
			
			// The control tagged 119 is disabled while it rains or the tutorial runs.
			if(TRUserLayer.sharedUserLayer().isRaining() || TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				enablePopUpButton(view, 	119, false);
			}
			else {
				enablePopUpButton(view, 	119, true);
			}
			handleSpinBtn();
		}
	}

	/**
	 * Must be called on the UI thread. The Handler binds to the calling thread's looper, so the
	 * timer thread only posts ticks and `moveScrollView` touches the views on that thread. The
	 * first tick comes after 30 ms, then every 20 ms.
	 */
	public void startAutoScrolling() {
		scrollTimer = new Timer();

		// define the task that the timer will run periodically
		// (this runs on the UI thread)
		Runnable Timer_Tick = new Runnable() {
			public void run() {
				moveScrollView();
			}
		};

		final Handler myHandler = new Handler();
		if (scrollerSchedule != null) {
			scrollerSchedule.cancel();
			scrollerSchedule = null;
		}
		scrollerSchedule = new TimerTask() {
			@Override
			public void run() {
				myHandler.post(Timer_Tick);
			}
		};

		// and here comes the "trigger" starting the timer ...
		scrollTimer.schedule(scrollerSchedule, 30, 20);

	}

	/**
	 * Advances the message one pixel per tick, about 50 pixels a second at the 20 ms period. At
	 * the bottom it waits `limit` ticks, then jumps back to the top and re-arms `limit` at 15, a
	 * pause of about 300 ms. `limit` starts at 0, so the first wrap is immediate. Example: text
	 * height 500, view height 200, left padding 10 gives a bottom threshold of 320.
	 */
	public void moveScrollView() {

		scrollPos = (int) (userMessageScrollview.getScrollY() + 1.0);
		if (userMessageText != null && userMessageScrollview != null) {
			if (scrollPos >= (userMessageText.getMeasuredHeight()
					- userMessageScrollview.getMeasuredHeight() + userMessageScrollview
					.getPaddingLeft() * 2)) {
				if (limit != 0) {
					limit--;
				} else {
					scrollPos = 0;
					userMessageScrollview.scrollTo(0, scrollPos);
					limit = 15;
				}
			} else {
				userMessageScrollview.smoothScrollTo(0, scrollPos);
			}

		}
	}
	private TextView userMessageText;

	
	public void handleAdMobDisplay(final View view) {
		adsAndMsgesBgLayout = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout02);

		advertisementText = (TextView) view
				.findViewById(R.id.advertisementMessageText);
		userMessageLayout = (RelativeLayout) view
				.findViewById(R.id.UserMessageLayout);
		userMessageText = (TextView) view.findViewById(R.id.UserMessageText);
		userMessageText.setSelected(true); // For scrolling
		userMessageBtn = (Button) view.findViewById(R.id.UserMessageBtn);
		adsWaitingSpinner = (ProgressBar) view.findViewById(R.id.adsloadingbar);

		userMessageBtn.setOnClickListener(goBtnClickListener);
		userMessageScrollview = (ScrollView) view
				.findViewById(R.id.ScrollView01);
		startAutoScrolling();
		// Returning false lets the scroll view still handle the touch after focus is cleared from
		// the message text.
		userMessageScrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (userMessageText.hasFocus())
					userMessageText.clearFocus();
				return false;
			}
		});

		advertisementText.setVisibility(TextView.GONE);
		UserMessageModel userMessage = GapiCoreEngine.getInstance()
				.getResponseObject().getUserMessageModel();
		ConnectResponse response = GameLoader.getResponseObject();
		
		if (response.getCustomMap() != null) {
		 String buyAds = (String) response.getCustomMap().get("BuyAds");
			 if (buyAds != null && !buyAds.equals("") && !buyAds.equalsIgnoreCase("No")) {
				 if (buyAds.equalsIgnoreCase("Yes")) {
				 }
			 }
		}

		// The go button is shown only when the message carries a non-empty store id. It is
		// disabled while the tutorial runs.
		if ( userMessage != null) {
			userMessageLayout.setVisibility(View.VISIBLE);
			userMessageText.setText(userMessage.getMessage());

			if (userMessage == null || userMessage.getStoreId().length() == 0) {
				userMessageBtn.setVisibility(View.INVISIBLE);
				userMessageBtn.setVisibility(View.INVISIBLE);
			}
			else {
				userMessageBtn.setVisibility(View.VISIBLE);
				userMessageBtn.setVisibility(View.VISIBLE);
			}
			if (TRUserLayer.sharedUserLayer().isTutorialRunning())
				userMessageBtn.setEnabled(false);
			else
				userMessageBtn.setEnabled(true);

		}
		else {
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
			userMessageBtn.setVisibility(View.INVISIBLE);
		}

		final RelativeLayout cowAd = (RelativeLayout) view.findViewById(R.id.RelativeLayout02);
		final RelativeLayout userMsgLyt = (RelativeLayout) view.findViewById(R.id.UserMessageLayout);


		// This runs last, so the "ShowUserMessage" preference (default true) decides which of the
		// two layouts is visible, whatever the branches above set. 0 is View.VISIBLE.
		if (!SharedPreferenceManager.getBoolean("ShowUserMessage", true)) {
			userMsgLyt.setVisibility( View.INVISIBLE );
			cowAd.setVisibility(0);
		} else {
			cowAd.setVisibility( View.INVISIBLE );
			userMsgLyt.setVisibility(0);
		}

	}

	/**
	 * Looks up the menu buttons in `view`, so `view` must be inflated first. It also assigns the
	 * `expandBtn`, `reviveBtn` and `spinbtn` fields.
	 */
	private void setMainMenuClickListeners() {
		Button waterBtn = (Button) view.findViewById(R.id.waterbtn);
		Button storeBtn = (Button) view.findViewById(R.id.storebtn);
		expandBtn = (Button) view.findViewById(R.id.expandbtn);
		reviveBtn = (Button) view.findViewById(R.id.revivebtn);
		Button helpersBtn = (Button) view.findViewById(R.id.storehelperbtn);
		Button neighborBtn = (Button) view.findViewById(R.id.neighborbtn);

		Button helpButton = (Button) view.findViewById(R.id.helpbtn);

		Button aboutButton = (Button) view.findViewById(R.id.aboutbtn);
		Button wPaperButton = (Button) view.findViewById(R.id.setwallpaperbtn);
		Button wPaperButtonRow2 = (Button) view
				.findViewById(R.id.setwallpaperbtn2row);
		Button eventButton = (Button) view
				.findViewById(R.id.specialeventbtn);
		Button prizeButton = (Button) view
				.findViewById(R.id.eventprizesbtn);
		Button newLandButton = (Button) view
				.findViewById(R.id.newlandbutton);

		Button puzzleMiniGameBtn = (Button) view
				.findViewById(R.id.Btnminigame);
		Button inviteButton = (Button) view.findViewById(R.id.setinvitebtn);
		Button settingsButton = (Button) view.findViewById(R.id.settingsbtn);
		Button crossMenu = (Button) view.findViewById(R.id.cross_menu); 
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);

		spinbtn = (Button) view.findViewById(R.id.spintowinbtn);
		Typeface myTypeface = Util.getTypeFace(); 
		txtTitle.setTypeface(myTypeface);

		waterBtn.setTag(Integer.valueOf(116));
		storeBtn.setTag(Integer.valueOf(117));
		expandBtn.setTag("expand");
		neighborBtn.setTag(Integer.valueOf(119));
		helpersBtn.setTag("helpers");
		reviveBtn.setTag(Integer.valueOf(121));
		aboutButton.setTag(Integer.valueOf(124));
		helpButton.setTag(Integer.valueOf(125));
		wPaperButton.setTag(Integer.valueOf(129));
		wPaperButtonRow2.setTag(Integer.valueOf(921));
		
		newLandButton.setTag(Integer.valueOf(2234));
		eventButton.setTag(Integer.valueOf(107));
		prizeButton.setTag(Integer.valueOf(109));
		inviteButton.setTag(Integer.valueOf(119));
		settingsButton.setTag(Integer.valueOf(127));
		spinbtn.setTag(Integer.valueOf(128));
		crossMenu.setTag(Integer.valueOf(126));

		waterBtn.setOnClickListener(waterBtnClickListener);
		storeBtn.setOnClickListener(storeBtnClickListener);
		expandBtn.setOnClickListener(storesListener);
		neighborBtn.setOnClickListener(neighborBtnClickListener);
		inviteButton.setOnClickListener(inviteBtnClickListener);
		// The invite button flashes until it has been tapped once. During the tutorial it is
		// disabled instead.
		if(!SharedPreferenceManager.getBoolean("isInviteButtonTapped", false))
		{
			if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				RelativeLayout rLayout = (RelativeLayout)view.findViewById(R.id.inviteLayout);
				flashAboutButton(rLayout);
			}
			else
			{
				inviteButton.setEnabled(false);
			}
		}
		helpersBtn.setOnClickListener(storesListener);
		reviveBtn.setOnClickListener(reviveBtnClickListener);

		if( (numOfSpoiledCrops == 0) && (numOfSpoiledTrees == 0))
		{
			setButtonisEnabled(121, false);
		}


		aboutButton.setOnClickListener(aboutBtnClickListener);
		helpButton.setOnClickListener(helpBtnClickListener);
		wPaperButton.setOnClickListener(wPaperBtnClickListener);
		wPaperButtonRow2.setOnClickListener(wPaperBtnClickListener);
		newLandButton.setOnClickListener(newLandBtnClickListener);
		eventButton.setOnClickListener(eventButtonBtnClickListener);
		prizeButton.setOnClickListener(prizeButtonBtnClickListener);
		puzzleMiniGameBtn.setOnClickListener(puzzleMiniGameBtnClickListener);
		
		settingsButton.setOnClickListener(settingsListener);
		spinbtn.setOnClickListener(spinListener);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);

		// Below the event unlock level the event row is hidden (8 is View.GONE) and the wallpaper
		// button moves to the second-row layout. Otherwise the first-row layout is used.
		if (GameState.sharedState().getCurrentUser().getLevel()< 
				GameState.sharedState().getGameConnection().getEventUnlockLevel())
		{
			RelativeLayout relativeLayout1 = (RelativeLayout) view
					.findViewById(R.id.menu_popup_event_relativelayout);
			RelativeLayout lwrelativeLayout2 = (RelativeLayout) view
					.findViewById(R.id.WallpaperLayout2row);
			RelativeLayout lwrelativeLayout = (RelativeLayout) view
					.findViewById(R.id.WallpaperLayout);

			relativeLayout1.setVisibility(8);
			eventButton.setVisibility(8);
			lwrelativeLayout.setVisibility(8);
			wPaperButton.setVisibility(0);
			wPaperButtonRow2.setVisibility(0);
			lwrelativeLayout2.setVisibility(0);
		}

		else {

			wPaperButtonRow2.setVisibility(0);
			RelativeLayout lwrelativeLayout2 = (RelativeLayout) view
					.findViewById(R.id.WallpaperLayout2row);
			lwrelativeLayout2.setVisibility(8);
			RelativeLayout lwrelativeLayout = (RelativeLayout) view
					.findViewById(R.id.WallpaperLayout);
			lwrelativeLayout.setVisibility(0);
			wPaperButton.setVisibility(0);
		}
		// Below the map unlock level the new land button shows the locked icon and ignores taps.
		if (GameState.sharedState().getCurrentUser().getLevel() < GameState.sharedState().getGameConnection().getMapUnlockLevel())
		{
			newLandButton.setBackgroundResource(R.drawable.mapmenuicon3);
			newLandButton.setClickable(false);
		}
		else {
			newLandButton.setBackgroundResource(R.layout.new_land_button);
			newLandButton.setClickable(true);
		}
		// Before tutorial step 12 every popup button is disabled except tag 117, the store button.
		// That button is re-enabled and an arrow points up at it.
		if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum < 12) {
			enableAllPopUpButtons(view,false);
			if(TRTutorialControls.disablePopUpButton != 117)
				TRTutorialControls.disablePopUpButton = 117;
			enablePopUpButton(view,TRTutorialControls.disablePopUpButton,true);
			upStoreArrowAnimation();
			if(TRUserLayer.sharedUserLayer().getTutorialWindow()!=null){
				TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
			}
			Util.setTutorialControl(Constants.TRTutorialEnableButton.TRTutorialEnableButtonSeed, true);
		}
	}
}
