package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.InviteUi.TRInvitePopUp;
import com.teltabex.dreamranch.UI.TRAboutUs;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRMapView;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.UI.adapters.CategoryAdapter;
import com.teltabex.dreamranch.UI.adapters.CloudAdapter;
import com.teltabex.dreamranch.UI.adapters.EventCategoryAdapter;
import com.teltabex.dreamranch.UI.adapters.FeaturedItemAdapter;
import com.teltabex.dreamranch.UI.adapters.HelperAdapter;
import com.teltabex.dreamranch.UI.adapters.QuestAdapter;
import com.teltabex.dreamranch.UI.adapters.VirtualItemAdapter;
import com.teltabex.dreamranch.UI.events.TREventMainView;
import com.teltabex.dreamranch.UI.events.TREventServerImage;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.InviteRewardModel;
import com.teltabex.dreamranch.backend.model.MileStoneInviteModel;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.FeaturedItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.DailySpinUtil;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.gcmserver.GCMServerCallback;
import com.seltalix.gapi.invitefriend.InviteFriendAcceptedInvitationCall;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.seltalix.gapi.texture.TextureManager;
import com.gallabex.ListViewPopup;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRMenuPopup implements Handler.Callback {

	/**
	 * Static re-entry guard shared by every instance. Handlers set it on entry, and dialog
	 * callbacks or completions clear it. Any path that leaves it true makes every guarded button
	 * in the menu ignore taps.
	 */
	public static boolean isClicked;
	public static boolean isFreeAutoHarvest = false;
	public static boolean isFreeFertilizer = false;
	public static boolean settingClicked = false;
	public static boolean onceOpened = false;
	public static boolean aboutUsClicked = false;
	public static boolean isDailySpinOpen=false;
	public static TRQuestInfoPopup info = null;
	static boolean socialBtnClicked = false;

	private boolean isInviteBtnTapped=false;

	private final int WAITINGDIALOG = 1;
	private boolean TR_Buy_Enable = true;

	private Context context;

	private LayoutInflater layoutInflater;

	private Button buyButton;
	private Button aboutButton;

	private boolean isPrizeClose=false;

	public ListView categoryListView;
	public ListView virtualItemListView;

	public KRanchObjectType currentKRanchObjectType;
	public KRanchObjectType tempKRanchObjectType;
	private int currentStoreID = -1;

	public VirtualItem currentVirtualItem;
	public boolean cmodel = false;

	public int currentCategoryPos;

	public HashMap<String, Bitmap> categoryBitmapHashMap = new HashMap<String, Bitmap>();
	public HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();

	public TextView titleTextView;

	public boolean categoryShowing;

	public int expandlistcount=0;

	private RelativeLayout userMessageLayout;
	private TextView userMessageText;
	private Button userMessageBtn;

	private RelativeLayout adsAndMsgesBgLayout;


	public int normalTextPaintFlag;


	public Handler dialogHandler;

	ListViewPopup lvp = null;


	/**
	 * Default dialog listener. What it does is chosen entirely by the notification code set before
	 * the dialog closes. Cancel reopens the invite popup with the cached invite lists.
	 */
	private TRDialogNotificationListener notificationListener=new TRDialogNotificationListener() {

		@Override
		public void onOk() {

			// Every callback clears the in-app dialog flag first, whatever the code, so it never
			// stays set after the dialog goes away.
			GameState.sharedState().isInappDialog=false;
			if(notification==1)
			{
				User u=GameState.sharedState().getCurrentUser();
				u.reviveAll();

				TRUserLayer usrlayer=TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}

			else if(notification==2)
			{
				isClicked=false;
			}
			else if(notification==3)
			{
				isClicked=false;
				// Resetting to -1 stops a later dialog from replaying this branch.
				notification=-1;
			}
			else if(notification==33||notification==44)
			{
				// The store menu is closed before the coins or bucks flow opens, so the purchase
				// screen is not stacked on top of it.
				closeStoreMenu();
				if(notification==44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				}else if(notification==33) {
					coinsBtnClickListener.onClick(null);
				}
				isClicked=false;
				notification=-1;
			}
			else if(notification==54)
			{
				closeStoreMenu();
				isClicked=false;
				notification=-1;
				new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
			}

		}

		@Override
		public void onDismiss() {

			GameState.sharedState().isInappDialog=false;
			if(notification==1)
			{
				setEnableMenuPanel(true);
			}
			if(notification==3||notification==44)
			{
				isClicked=false;
			}
		}

		@Override
		public void onCancel() {
			GameState.sharedState().isInappDialog=false;
			closeStoreMenu();
			new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
		}
	};
	/**
	 * Dialog result code read by the listeners above after the user answers: -1 none, 1 revive, 2
	 * download error, 3, 33 coins, 44 bucks, 54 not enough bucks. It is a single shared field, so
	 * a new dialog that changes it also changes how an older open dialog's buttons behave.
	 */
	private int notification=-1;

	/**
	 * Same codes as notificationListener, but the roles of Ok and dismiss are swapped: here the
	 * revive happens on dismiss, and the menu panel is re-enabled on Ok.
	 */
	private TRDialogNotificationListener retryNotificationListener=new TRDialogNotificationListener() {

		@Override
		public void onOk() {

			GameState.sharedState().isInappDialog=false;
			if(notification==1)
			{
				setEnableMenuPanel((true));
			}
			if(notification==3||notification==44)
			{
				isClicked=false;
			}

		}

		@Override
		public void onDismiss() {

			GameState.sharedState().isInappDialog=false;
			if(notification==1)
			{
				User u=GameState.sharedState().getCurrentUser();
				u.reviveAll();

				TRUserLayer usrlayer=TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}

			else if(notification==2)
			{
				isClicked=false;
			}
			else if(notification==3)
			{
				isClicked=false;
				notification=-1;
			}
			else if(notification==33||notification==44)
			{
				closeStoreMenu();
				if(notification==44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				}else if(notification==33) {
					coinsBtnClickListener.onClick(null);
				}
				isClicked=false;
				notification=-1;
			}

		}

		@Override
		public void onCancel() {

			GameState.sharedState().isInappDialog=false;
			closeStoreMenu();
		}
	};
	private TRDialogNotificationListener notificationListenerReviveSuccessFul = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog=false;
			if(notification==1)
			{
				User u=GameState.sharedState().getCurrentUser();
				u.reviveAll();

				TRUserLayer usrlayer=TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}

			else if(notification==2)
			{
				isClicked=false;
			}
			else if(notification==3)
			{
				isClicked=false;
				notification=-1;
			}
			else if(notification==33||notification==44)
			{
				closeStoreMenu();
				if(notification==44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				}else if(notification==33) {
					coinsBtnClickListener.onClick(null);
				}
				isClicked=false;
				notification=-1;
			}

		}

		@Override
		public void onDismiss() {
			GameState.sharedState().isInappDialog=false;
			if(notification==1)			{
				setEnableMenuPanel(true);
			}
			if(notification==3||notification==44){
				isClicked=false;
			}
		}

		@Override
		public void onCancel() {
			GameState.sharedState().isInappDialog=false;
			closeStoreMenu();
		}
	};
	/**
	 * Used when revive is refused for lack of bucks. Ok always ends by opening the bucks purchase
	 * popup, whatever the code.
	 */
	private TRDialogNotificationListener notificationListenerReviveLessBucks =  new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog=false;
			if(notification==1)
			{
				User u=GameState.sharedState().getCurrentUser();
				u.reviveAll();

				TRUserLayer usrlayer=TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}

			else if(notification==2)
			{
				isClicked=false;
			}
			else if(notification==3)
			{
				isClicked=false;
				notification=-1;
			}
			else if(notification==33||notification==44)
			{
				closeStoreMenu();

				if(notification==44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				}
				else if(notification==33) {
					coinsBtnClickListener.onClick(null);
				}
				
				isClicked=false;
				notification=-1;
			}
			new TRgooglePopup("Buy Ranch Bucks").show("buck", false);

		}

		@Override
		public void onDismiss() {
			GameState.sharedState().isInappDialog=false;
			if(notification==1)
			{
				setEnableMenuPanel(true);
			}
			if(notification==3||notification==44)
			{
				isClicked=false;
			}
		}

		@Override
		public void onCancel() {
			GameState.sharedState().isInappDialog=false;
			closeStoreMenu();
			new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
		}
	};
	private ProgressBar adsWaitingSpinner;
	private TextView advertisementText;
	private Button spinbtn;
	private boolean alreadyflashing=false;

	OnClickListener settingsListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// settingClicked also blocks stores, water, revive and purchase buttons while the
			// sound popup is pending.
			if(!settingClicked)
			{
				settingClicked=true;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						TRSoundPopUp ts=null;
						ts=new TRSoundPopUp();
						ts.show();
						closeStoreMenu();

					}

				});
			}
		}
	};

	// Spin btn
	OnClickListener spinListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(!isDailySpinOpen)
			{
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
					
					ConnectResponse response = GameLoader.getResponseObject();
					// The daily spin opens only when the server attribute is exactly the string
					// true and a Jackpot category exists; otherwise the menu just closes.
					String enabled = (String) response.getCustomAttributesMap().get("dialySpinEnabled");
					if(enabled!=null&&enabled.equals("true")&&DailySpinUtil.getVirtualItemCategory("Jackpot")!=null)
					{
						isDailySpinOpen = true;
	
						showDailySpinPopup();
	
						closeStoreMenu();
						if (TRSoundPopUp.isTickSoundON())
						TRSoundPopUp.stopTickSounds();
						// The cocos2d director is paused while the spin popup is open, and ticking
						// sounds are stopped first.
						CCDirector.sharedDirector().pause();
					}
					else
					{
						closeStoreMenu();
					}
					}

				});
			}
		}
	};
	private Timer scrollTimer=null;
	private int scrollPos = 0;
	
	OnClickListener pagingButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tags select a page: page 2 shows only the third row and disables the right button;
			// page 1 restores the first two rows.
			String buttonName = v.getTag().toString();
			if(buttonName.equals("pagerightbutton"))
			{
				first_seed_menu_row.setVisibility(View.GONE);
				secondButtonLayout.setVisibility(View.GONE);
				third_menu_row.setVisibility(View.VISIBLE);
				pageLayoutLeftBtn.setEnabled(true);
				pageLayoutRightBtn.setEnabled(false);
				pagination_text.setText("Page 2/2");
			}
			else if(buttonName.equals("pageleftbutton"))
			{
				third_menu_row.setVisibility(View.GONE);
				first_seed_menu_row.setVisibility(View.VISIBLE);
				secondButtonLayout.setVisibility(View.VISIBLE);
				pageLayoutLeftBtn.setEnabled(false);
				pageLayoutRightBtn.setEnabled(true);
				pagination_text.setText("Page 1/2");
			}
		}
	};

	OnClickListener featuredItemListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showCategory(1);
			Button backBtn =(Button)view.findViewById(R.id.btnBack);
			backBtn.setTypeface(Util.getTypeFace());
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showStorePopup();
					hideKeyboard();
				}
			});
			// This filters the shared StoreManager.featuredItemModel list in place, so removed
			// expand entries stay gone for every later reader of that list.
			for(int i=0;i<StoreManager.sharedManager().featuredItemModel.size();i++)
			{
				FeaturedItem templist=StoreManager.sharedManager().featuredItemModel.get(i);

				if(templist.getCatName().equalsIgnoreCase("Expand"))
				{
					boolean defaulltRanch=false;
					VirtualItem vitem=null;
					StoreExpand tempStoreExpand=(StoreExpand)templist.getVirtualItem();
					int gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize()/4;
					short id = Util.getLastVisitedRanchId();
					if(id==1)
					{
						defaulltRanch=true;
					}
					if(!defaulltRanch)
					{
						 vitem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
					}
					if(defaulltRanch)
					{
						// On the default ranch, an expand is dropped when its size is at most the
						// current grid size or when its description ties it to a particular ranch
						// land (non-empty).
						if(tempStoreExpand.getExpandSize()<=gridSize||!tempStoreExpand.getDescription().equals(""))
						{
							// i-- after remove(i) keeps the element that moved into slot i from
							// being skipped.
							StoreManager.sharedManager().featuredItemModel.remove(i);
							i--;
						}

					}
					else
					{
						// On any other ranch, an expand is dropped when it is larger than the grid
						// and its description names this ranch's land item. If the land item is
						// not found, nothing is dropped.
						if(vitem!=null&&tempStoreExpand.getExpandSize()>gridSize&&tempStoreExpand.getDescription().trim().equalsIgnoreCase(vitem.getName().trim()))
						{
							StoreManager.sharedManager().featuredItemModel.remove(i);
							i--;
						}
					}

				}
			}
			// If filtering removed every entry, a message is shown and no list adapter is set.
			if(StoreManager.sharedManager().featuredItemModel.size()<=0)
			{
				titleTextView.setText("Featured Items");
				noEventPrizeTextView.setText("No featured item is available");
				noEventPrizeTextView.setVisibility(View.VISIBLE);
				return;
			}
			else
			{
				virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
				virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
				virtualItemListView.setAdapter(new FeaturedItemAdapter(context, TRMenuPopup.this));
			}
		}
	};

	OnClickListener storesListener =  new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!settingClicked) {
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()){
					removeUpSeedAnimationStore();
				}
				String tag = (String) v.getTag().toString();
				showCategory(1);
				Button backBtn =(Button)view.findViewById(R.id.btnBack);
				backBtn.setTypeface(Util.getTypeFace());
				backBtn.setVisibility(View.VISIBLE);
				int startIndex = 0;
				categoryListView = (ListView) view.findViewById(R.id.categoryListView);
				categoryListView.setBackgroundColor(Color.TRANSPARENT);
				virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
				virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
				StoreManager storeManager = StoreManager.sharedManager();

				int i=0;
				StoreModel virtualItemStoreModel = null;
				
				// Each tag selects the store by object type and records both the type and the
				// store index for later buy and info taps. A tag matching none of these leaves
				// virtualItemStoreModel null.
				if(tag.equals("seed"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectCrop;
					currentStoreID = i;
				}
				else if(tag.equals("fertilizer"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectFertilizer);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectFertilizer;
					currentStoreID = i;
				}
				else if(tag.equals("cloud"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCloud);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectCloud;
					currentStoreID = i;
				}
				else if(tag.equals("MagicalHand"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMagicalHand);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectMagicalHand;
					currentStoreID = i;
				}
				else if(tag.equals("autoharvest"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectAutoharvest);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectAutoharvest;
					currentStoreID = i;
				}
				else if (tag.equals("autoseeder")) {
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectAutoSeeder);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectAutoSeeder;
					currentStoreID = i;
				}
				else if (tag.equals("event")) {
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectEvent);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					currentStoreID = i;
				}
				else if(tag.equals("helpers"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectHelper);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectHelper;
					currentStoreID = i;
				}
				else if(tag.equals("tree"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectTree);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectTree;
					currentStoreID = i;
				}
				else if(tag.equals("animal"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectAnimal);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectAnimal;
					currentStoreID = i;
				}
				else if(tag.equals("maker"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMaker);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectMaker;
					currentStoreID = i;
				}
				else if(tag.equals("building"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectBuilding);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectBuilding;
					currentStoreID = i;
				}
				else if(tag.equals("decoration"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectDecoration);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectDecoration;
					currentStoreID = i;
				}
				else if(tag.equals("MagicalHand"))
				{
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMagicalHand);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectMagicalHand;
					currentStoreID = i;
				}
				else if (tag.equals("expand")) {
					// Opening the expand store also switches the player's tool back to the multi
					// tool.
					TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
					i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectExpand);
					virtualItemStoreModel = storeManager.stores.get(i);
					currentKRanchObjectType = KRanchObjectType.kRanchObjectExpand;
					currentStoreID = i;
				}
				IconLoader.getInstance(3,0).invalidate();
				
				// Check if it is event category then don't check for first category children count. Just directly show all categories.
				if(tag.equalsIgnoreCase("event")){
					// Update category list view
					categoryListView.setAdapter(new EventCategoryAdapter(context, TRMenuPopup.this));
					virtualItemListView.setVisibility(View.GONE);
				}
				else if (virtualItemStoreModel.categoryList != null &&  virtualItemStoreModel.categoryList.size() > startIndex+1) {

					// Update category list view
					categoryListView.setAdapter(new CategoryAdapter(context, virtualItemStoreModel, TRMenuPopup.this, startIndex));
					virtualItemListView.setVisibility(View.GONE);
				} else if (virtualItemStoreModel.categoryList != null && virtualItemStoreModel.categoryList.size() != 0) {

					categoryListView.setVisibility(View.GONE);
					virtualItemListView.setVisibility(View.VISIBLE);

					// Update virtual Item list view
					if(tag.equals("fertilizer")){
						virtualItemListView.setAdapter(new CloudAdapter(context, virtualItemStoreModel.categoryList.get(startIndex), TRMenuPopup.this));
					}
					else if (tag.equals("cloud") || tag.equals("autoharvest") ) {
						virtualItemListView.setAdapter(new CloudAdapter(context, virtualItemStoreModel.categoryList.get(startIndex), TRMenuPopup.this));
					} 
					else if (tag.equals("helpers") ) {
						virtualItemListView.setAdapter(new HelperAdapter(context, virtualItemStoreModel.categoryList.get(startIndex), TRMenuPopup.this));
					} 
					else {
						// Expand items are split in place: entries the player cannot use are moved
						// out of the category's own item list into tempListtoAdd, the rest are
						// sorted by position, and the moved entries are appended at the end.
						// expandlistcount records how many usable entries lead the list. For
						// example, 5 items with 2 unusable gives 3 sorted usable items followed by
						// the 2 unusable ones, and expandlistcount = 3.
						if(tag.equals("expand"))
						{
							List<IStoreItemModel> tempList;
							List<IStoreItemModel> tempListtoAdd=new ArrayList<IStoreItemModel>();
							VirtualItem vitem=null;
							boolean defaulltRanch=false;
							short id = Util.getLastVisitedRanchId();
							// Ranch id 1 is the default ranch. Any other id looks up the matching
							// ranch-land item, whose name is compared with each expand's
							// description.
							if(id==1)
							{
								defaulltRanch=true;
							}
							
							StoreCategoryModel tempCategory=virtualItemStoreModel.categoryList.get(startIndex);
							tempList=tempCategory.items;
							// The grid size is divided by 4 before it is compared with expand
							// sizes. For example, a grid size of 40 gives 10, so on the default
							// ranch every expand of size 10 or less is moved to the tail.
							int gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize()/4;
							if(!defaulltRanch)
							{
								vitem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
							}
							for(int p=0;p<tempList.size();p++)
							{
								VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempList.get(p).getVisible_id());
								if(virtualItem!=null)
								{
									StoreExpand tempStoreExpand=(StoreExpand)virtualItem;
									if(defaulltRanch)
									{
										if(tempStoreExpand.getExpandSize()<=gridSize||!virtualItem.getDescription().equals(""))
										{
											tempListtoAdd.add(tempList.get(p));
											// Removing shifts the next element into index p, so
											// p-- makes the loop look at that index again instead
											// of skipping it.
											tempList.remove(p);
											p--;
										}
									}
									else
									{
										if(vitem!=null&&(tempStoreExpand.getExpandSize()<=gridSize||!virtualItem.getDescription().trim().equalsIgnoreCase(vitem.getName().trim())))
										{
											tempListtoAdd.add(tempList.get(p));
											tempList.remove(p);
											p--;
										}
									}
								}
							}
							Collections.sort(tempList, new Comparator<IStoreItemModel>() {
					
								@Override
								public int compare(IStoreItemModel o1, IStoreItemModel o2) {
									// Subtraction comparator: it relies on positions being small
									// enough that o1 - o2 cannot overflow int.
									return o1.getPosition() - o2.getPosition();
								}
								
							});
							expandlistcount= tempList.size();
							for(int p=0;p<tempListtoAdd.size();p++)
							{
								tempList.add(tempListtoAdd.get(p));
							}
							virtualItemListView.setAdapter(new VirtualItemAdapter(context, tempCategory, TRMenuPopup.this,Util.menuPopUpAdapterTags.virtualitemadapter));
						}
						else
						{
							virtualItemListView.setAdapter(new VirtualItemAdapter(context, virtualItemStoreModel.categoryList.get(startIndex),TRMenuPopup.this,Util.menuPopUpAdapterTags.virtualitemadapter));
						}
					}
				}
			}
		}
	};
	
	public OnClickListener buyBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isClicked) {
				isClicked = true;
				// The tag is the item's index in the selected category.
				int itemPos = Integer.parseInt(v.getTag().toString());
				StoreManager storeManager = StoreManager.sharedManager();
				int i = (int) storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel virtualItemStoreModel = storeManager.stores.get(i);
				List<StoreCategoryModel> categoryList = virtualItemStoreModel.getCategoryList();

				// An out-of-range category position keeps the previously selected category, and an
				// out-of-range item index keeps the previous currentVirtualItem.
				if(currentCategoryPos >= 0 && currentCategoryPos < categoryList.size()){
					selectedCategoryModel = categoryList.get(currentCategoryPos);
				}
				if (selectedCategoryModel != null) {
					List<IStoreItemModel> storeItems = selectedCategoryModel.items;
					if(itemPos >= 0 && itemPos < storeItems.size()){
						currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType,	storeItems.get(itemPos).getVisible_id());
					}
				}

				buyButtonPressed();
			}
		}
	};

	RanchObject currentRanchObjectForDragging=null;
	
	public OnClickListener claimPrizeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isClicked) {
				isClicked=true;
				if(isPrizeClose)
				{
					SharedPreferenceManager.removeSharedPreferences("getunclaimedprizes");
				}
				// The unclaimed prize list is fetched again on every tap, and the button tag is
				// taken as an index into it, so the tag must match this list's order.
				prizeRanchObj=GameState.sharedState().getCurrentUser().getRanch().getAllUnclaimedPrizes();
				// get selected item position
				int itemPos = Integer.parseInt(v.getTag().toString());
				if(prizeRanchObj!=null){	
					VirtualItem virtualItem = prizeRanchObj.get(itemPos).getVirtualItem();
					currentPrizeVirtualItemToDownload = virtualItem;
					currentVirtualItem = virtualItem;
					cuurentRanchPrizeobj  = (RanchPrize) prizeRanchObj.get(itemPos);
				}
				
				// currentKRanchObjectType here is still the type of the store that was open. Only
				// server prizes opened from other store types take this path, and the type is then
				// replaced by the prize's own type.
				if(currentPrizeVirtualItemToDownload.isServerItem()
					&&currentKRanchObjectType != KRanchObjectType.kRanchObjectFertilizer
					&&currentKRanchObjectType != KRanchObjectType.kRanchObjectHelper
					&&currentKRanchObjectType != KRanchObjectType.kRanchObjectExpand
					&&currentKRanchObjectType != KRanchObjectType.kRanchObjectCloud
					&&currentKRanchObjectType != KRanchObjectType.kRanchObjectAutoharvest
					&&currentKRanchObjectType != KRanchObjectType.kRanchObjectReadyProduct)
				{
					currentKRanchObjectType = currentPrizeVirtualItemToDownload.getItemType();
					if(currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest)
					{
						// Free autoharvest and free fertilizer prizes are claimed through
						// claimItem with a flag marking them free. The autoharvest flag is cleared
						// again when autoHarvestingTask finishes.
						isFreeAutoHarvest=true;
						claimItem();
					}
					else if(currentKRanchObjectType==KRanchObjectType.kRanchObjectFertilizer)
					{
						isFreeFertilizer=true;	
						claimItem();
					}
					else if(currentPrizeVirtualItemToDownload.isServerItem())
					{
						// Directory names are indexed from 0 while type values start at 1, hence
						// value()-1. For example, a type with value 3 uses
						// getDirectoriesName()[2].
						String path=Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) + currentPrizeVirtualItemToDownload.getObjectId();
						if(Util.verifyServerData(path,currentKRanchObjectType,null))
						{
							// item.key holds the key of the last downloaded copy. If its first
							// line equals the server key, the local files are current and the
							// prize is claimed without downloading. A missing file or a different
							// key starts a download.
							String keyFile = path+"/item.key";
	
							File file = new File(keyFile);
							if(file.exists())
							{
								try {
									DataInputStream keyBufferFileRead = new DataInputStream(new FileInputStream(file));
									String key = new String(keyBufferFileRead.readLine());
									String serverKey = new String(currentPrizeVirtualItemToDownload.getServerZipItem().getKey());
									if(key.equals(serverKey))
									{
										claimItem();
										closeStoreMenu();
										isClicked=false;
									}
									else
										sendRequestToDownloadEventPrizeResources();	
								} catch (IOException e) {
									Log.e("keyString", new RuntimeException("Can not read file from key String", e));
								}
							}
							else
							{
								sendRequestToDownloadEventPrizeResources();
							}
						}
						else
						{
							sendRequestToDownloadEventPrizeResources();
						}
					}
				}
				else if(currentPrizeVirtualItemToDownload.getItemType()==KRanchObjectType.kRanchObjectMagicalHand)
				{
					// A magical-hand prize becomes a ranch object at (0,0), added without cost,
					// and is marked claimed after it is shown.
					RanchObject obj = GameState.sharedState().getCurrentUser().getRanch().createRanchObject(KRanchObjectType.kRanchObjectMagicalHand, currentPrizeVirtualItemToDownload.getStoreItemModel().getVisible_id(), TRPoint.make(0, 0));
					Message mp = new Message();
					GameState.sharedState().getCurrentUser().getRanch().addRanchObjectWithoutCost(obj, mp);
					CGPoint mesgPoint = CGPoint.make((float)Util.screenSize().y/2, (float)Util.screenSize().x/2);
					CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, ccColor3B.ccWHITE);
					if(label.getVisible())
						TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
					TRUserLayer.sharedUserLayer().showMagicHandsWithRanchObj(obj);
					GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(cuurentRanchPrizeobj);
					isClicked = false;
					closeStoreMenu();
				}
			}
		}
	};

	public OnClickListener infoButtonClickListener  = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isClicked) {
				isClicked=true;
				// get selected item position
				int itemPos = Integer.parseInt(v.getTag().toString());
				StoreManager storeManager = StoreManager.sharedManager();
				int i = (int) storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel virtualItemStoreModel = storeManager.stores.get(i);
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, virtualItemStoreModel.categoryList.get(currentCategoryPos).items.get(itemPos).getVisible_id());
				TRInfoPopup info=new TRInfoPopup();
				info.Show(currentVirtualItem);
			}
		}
	};

	public OnClickListener questLayoutClickListener  = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try
			{
				if (!isClicked) {
				isClicked=true;
				int itemPos;
				// The two quest buttons carry the position as a string tag. A tap on the row
				// itself carries a ViewHolder whose info button tag holds the position as a
				// Number.
				if(v.getId()==R.id.questInfoImageButton || v.getId()==R.id.questClaimRewardButton){
					itemPos = Integer.parseInt(v.getTag().toString());
				}
				else
					itemPos = ((Number)((QuestAdapter.ViewHolder)v.getTag()).questInfoImageButton.getTag()).intValue();
				
				Log.i("posValue", "posValue "+itemPos);
				StoreManager storeManager = StoreManager.sharedManager();
				int i = (int) storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel virtualItemStoreModel = storeManager.stores.get(i);
				
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, virtualItemStoreModel.categoryList.get(currentCategoryPos).items.get(itemPos).getVisible_id());			
				RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(((StoreQuest)currentVirtualItem).getObjectId());
				
				// A partially claimed quest opens nothing; only the guard is released.
				if(ranchQuest!=null && ranchQuest.getQuestStatus()==TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED)
				{
					isClicked = false;
				}
				else
				{
					info=new TRQuestInfoPopup();
					info.setQuestMenuPopUp(TRMenuPopup.this);
					info.setitemPosition(itemPos);
					info.Show((StoreQuest)currentVirtualItem);
				}
				
				
				}
			}
			catch(Exception ex)
			{
				// Any exception is only logged, so a failure after isClicked was set leaves it
				// set.
				Log.e(getClass().getName(), ex	);
			}
		
		}
		
		
	};
	
	public OnClickListener questSpeedUpClickListener  = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try
			{
			if (!isClicked) {
				isClicked=true;
				// get selected item position
				final int itemPos = Integer.parseInt(v.getTag().toString());
				StoreManager storeManager = StoreManager.sharedManager();
				int i = (int) storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel virtualItemStoreModel = storeManager.stores.get(i);
				
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, virtualItemStoreModel.categoryList.get(currentCategoryPos).items.get(itemPos).getVisible_id());
				final RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(((StoreQuest)currentVirtualItem).getObjectId());
				if(ranchQuest!=null && ranchQuest.getQuestStatus()==TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED)
					isClicked = false;
				else
				{
				long bucks;
				// A speed-up cost of zero or less falls back to the server attribute
				// defaultQuestSpeedUp, which must hold an integer string.
				if(((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks()<=0){
					ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
					bucks = Integer.parseInt((String)response.getCustomAttributesMap().get("defaultQuestSpeedUp"));
				}
				else
					bucks = ((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks();
				TRDialogManager dialogManager=TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity().getApplicationContext());
				dialogManager.show("Are you sure you want to speed up this quest? It will cost you "+ bucks +" ranch bucks. ", "", "Yes", "No", true, true, new TRDialogNotificationListener() {
	
					@Override
					public void onOk() {
						User user = GameState.sharedState().getCurrentUser();
						long rc = user.getRc();
						long bucks;
						// The cost is worked out again when Ok is pressed, in the same way as for
						// the message.
						if(((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks()<=0){
							ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
							bucks = Integer.parseInt((String)response.getCustomAttributesMap().get("defaultQuestSpeedUp"));
						}
						else
							bucks = ((StoreQuest)ranchQuest.getVirtualItem()).getQuestSpeedupBucks();
						// The balance must be strictly greater than the cost. For example, 5 bucks
						// cannot pay a cost of 5.
						if(rc>bucks){
							user.updateRanchCoins(KOperationType.kOperationSubtractBucks, bucks);
							TRUserLayer.sharedUserLayer().updateTopPanel();
							ranchQuest.speedUp();
							StoreManager storeManager = StoreManager.sharedManager();
							int i = (int) storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
							StoreModel virtualItemStoreModel = storeManager.stores.get(i);
							// The quest list is rebuilt from the first category of the quest store
							// so the sped-up quest shows its new state.
							setQuestAdapter(virtualItemStoreModel.categoryList.get(0),itemPos);
							FlurryHandler.speedUpFlurryLogs(""+bucks, ((StoreQuest)ranchQuest.getVirtualItem()).getObjectId()+"");
						}
						else
						{
							// Code 54 makes notificationListener's Ok open the bucks purchase
							// popup.
							notification = 54;
							TRDialogManager.getInstance(context).show("You do not have enough bucks. Earn bucks by inviting friends or do In-App" , "", "In-App", "Invite Friends", true, true, TRMenuPopup.this.notificationListener);
						}
						if(info!=null){
							info.getDialog().cancel();
							info=null;
						}
						isClicked = false;
					}
	
					@Override
					public void onDismiss() {
						isClicked = false;
					}
	
					@Override
					public void onCancel() {
						
					}
				});
			}
			}
			}
			catch(Exception ex)
			{
				Log.e(getClass().getName(), ex);
			}
		}
	};

	/**
	 * Releases the spinner background that each download delegate's onStart registers with
	 * TextureManager.
	 */
	private DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
		}
	};

	private IWebFetcherCallback buyItemDelegate = new IWebFetcherCallback() {

		private static final int DOWNLOADSTART = 1;
		private static final int DOWNLOADCOMPLETE = 2;

		LayoutInflater layout = null;
		View vw = null;
		int downLoadState = 0;
		Dialog transparentDialog = null;
		TextView tv = null;

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onSuccess(WebRequest request, byte[] data) {
			if(transparentDialog != null){
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.cancel();	
			}

			try {
				// Writes the key file next to the downloaded item, in the same place the claim
				// path checks (see item.key above). This lets a later request for the same item
				// skip the download.
				String keyFile = Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) + currentVirtualItem.getObjectId() + "/item.key";
				File file = new File(keyFile);
				file.createNewFile();

				FileWriter wr = new FileWriter(file);
				wr.write(currentVirtualItem.getServerZipItem().getKey());
				wr.flush();
				wr.close();
			} catch (IOException e) {
				Log.e("Key File", new RuntimeException("Can not write data on key file.", e));
			}
			// Items in this category also need their creature resources, so that download is
			// started before buyItem.
			if(currentVirtualItem.getCategory().getCatId() == 1077)
			{
				downloadCreatureItems(downloadCreatureItemsDelegate);
			}
			buyItem();
			// Ranch-land purchases leave the store open; every other type closes it.
			if(currentKRanchObjectType != KRanchObjectType.kRanchObjectRanchLand)
				closeStoreMenu();
		}

		@Override
		public void onStart() {
			layout = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vw = layout.inflate(R.layout.transparentbackwithspinner, null);
			RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			tv = (TextView) vw.findViewById(R.id.textView1);

			downLoadState = DOWNLOADSTART;
			transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
			transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
			tv.setText(R.string.popupmenu_serveritemdownloading);
			ViewFactory.getInstance().scaleView(vw);
			transparentDialog.setContentView(vw);
			transparentDialog.show();
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.i("onkey", keyCode+" == Onkey");
					// Back is consumed, so the download spinner cannot be dismissed with the back
					// key.
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}

		@Override
		public void onError(WebRequest request, final byte errorType) {
			if(transparentDialog != null){
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.dismiss();	
			}
			// Code 2 tells retryNotificationListener this is a download error dialog.
			notification = 2;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity());

					dialogManager.show(com.seltalix.gapi.core.Util.getErrorMessage(errorType)+"Would you like to retry?", "Error", "Yes", "No", true, true, retryNotificationListener);
				}

			});
		}
	};


	public TRMenuPopup(boolean isMiniGameCall) {

		prizeButtonBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the prize store from the event store type, with no prize download pending.
				if (!isClicked && !settingClicked) {
					isClicked = true;
					currentPrizeVirtualItemToDownload = null;
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
					showEventPrizeStore(KRanchObjectType.kRanchObjectEvent);
				}
			}
		};

		puzzleMiniGameBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectResponse response = GameLoader.getResponseObject();
				String tempstring = (String) response.getCustomAttributesMap().get("minigameslist");
				// The attribute is a comma-separated list whose entries are trimmed. For example,
				// "Ranch Puzzle, Ranch Memory" yields two names, matched without regard to case in
				// MinigameListemer.
				String list[] = tempstring.split(",");
				ArrayList<String> lst = new ArrayList<String>();
				for(int i=0 ;i <list.length;i++)
				{
					lst.add(list[i].trim());
				}
				showMiniGamesOptions(lst);
			}
		};

		helpBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This flag stops menuOnDismiss from unbinding and dropping the view while help is
				// shown.
				helpBtnClicked = true;
				closeStoreMenu();
				context = CCDirector.sharedDirector().getActivity();
				layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				helpview = layoutInflater.inflate(R.layout.help, null);
				ViewFactory.getInstance().scaleView(helpview);
				final RelativeLayout backGroundLayout1 = (RelativeLayout) helpview.findViewById(R.id.helpMainLayout);		
				TextView titleText = (TextView)helpview.findViewById(R.id.HELPtEXT);
				Typeface myTypeface = Util.getTypeFace(); 
				titleText.setTypeface(myTypeface);
				helpBackGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("helpbg.png");
				Drawable d = new BitmapDrawable(helpBackGroundBitmap);
				backGroundLayout1.setBackgroundDrawable(d);

				final WebView webView = (WebView) helpview.findViewById(R.id.webview);
				final ProgressBar pBar = (ProgressBar) helpview.findViewById(R.id.progressBar1);
				pBar.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);

				String BaseUrl = "";
				// The BUILD_TYPE meta-data value LIVE selects the live help host; any other value
				// uses the dev host.
				if(getMetaData("BUILD_TYPE").equals("LIVE")) {
					BaseUrl = "http://live.help.example";
				} else {
					BaseUrl = "http://dev.help.example";
				}
				String url = BaseUrl+"/help/dreamranch/ranch_help.html";
				webView.setBackgroundColor(0);
				webView.loadUrl(url);

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
						dialogManager.show("Unable to connect server.", "", "OK", "", true, false, new TRDialogNotificationListener(){

							@Override
							public void onOk() {
								closeStoreMenu();
							}

							@Override
							public void onDismiss() {

							}
							@Override
							public void onCancel() {
							}

						});
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						pBar.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// mailto links become an email send intent whose subject carries the build
						// number. Every other link loads inside the same WebView, and true stops
						// the system from handling it.
						if (url.startsWith("mailto:")) {
							String to = url.replaceFirst("mailto:", "").trim();
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder(String.valueOf(GameContext.sharedGameContext().getFeedBackEmailSubject())).append(" ").append(GameContext.sharedGameContext().getBuildnumber()).toString());
							sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
							String emailMessage = "";
							emailMessage+=Util.getEmailBody();
							sendIntent.putExtra(Intent.EXTRA_TEXT,emailMessage);
							sendIntent.setType("message/rfc822");
							GameController.startActivity(sendIntent);
						} else {
							webView.loadUrl(url);
						}
						return true;
					}
				});
				Button crossMenu = (Button)helpview.findViewById(R.id.cross_menu);
				crossMenu.setOnClickListener(crossMenuBtnClickListener);
				setEnableMenuPanel(false);
				showHelp();
			}
		};

		aboutBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!aboutUsClicked) {
					aboutUsClicked = true;
					setEnableMenuPanel(false);
					closeStoreMenu();
					TRUserLayer.sharedUserLayer().setEnableUserControls(false);
					TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(false);
					TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(false);
					// If the stored terms-of-use version differs from the server's, the agree flow
					// runs instead of About Us.
					if (!SharedPreferenceManager.getString("user_tou_version", "").equalsIgnoreCase(GameState.sharedState().getGameConnection().getTouVersion())) {
						saveInfoForIAgree();
					} else {
						TRAboutUs about_popup = new TRAboutUs();
						about_popup.show();
					}
				}
			}
		};

		crossMenuBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPrizeClose)
				{
					SharedPreferenceManager.removeSharedPreferences("getunclaimedprizes");
				}
				closeStoreMenu();
			}
		};

		helperDismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmapHelper);
				backGroundBitmapHelper = null;
				isClicked = false;
			}
		};

		ok_CrossClickListenerForHelperInfo = new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Guards against a second tap cancelling a dialog that has already been released.
				if(!isClickedOkHelpInfo) {
					isClickedOkHelpInfo =true;
					helperInfoDialog.cancel();
					helperInfoDialog=null;
				}
			}
		};

		goBtnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserMessageModel userMessage = GapiCoreEngine.getInstance().getResponseObject().getUserMessageModel();
				if(userMessage!=null&&userMessage.getStoreId().length()!=0)
				{
					int catId = userMessage.getCatId();
					userMessage.getItemId();
					KRanchObjectType kranchObjectType = null;
					kranchObjectType = TRUserLayer.sharedUserLayer().storeVisibileIdWthKRanchObjectTypes.get(userMessage.getStoreId());
					// Barn and currency messages open their own popups rather than a store page.
					if(kranchObjectType!=null&&(kranchObjectType==KRanchObjectType.kRanchObjectBarnItem||kranchObjectType==KRanchObjectType.kRanchObjectCurrency))
					{
						closeStoreMenu();
						if(kranchObjectType==KRanchObjectType.kRanchObjectBarnItem)
						{
							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
							TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
							TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									TRBarnPopUp barn_poPopUp = new TRBarnPopUp();
									barn_poPopUp.show();
								}

							});
						}
						else if(kranchObjectType==KRanchObjectType.kRanchObjectCurrency)
						{
							StoreCategoryModel currencyCategory = StoreManager.sharedManager().getCategoryByVisibleId(kranchObjectType, (short)catId);
							// A currency category whose name contains "coin" opens coin purchase;
							// any other opens bucks.
							if(currencyCategory!=null&&currencyCategory.getName().contains("coin"))
							{
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									new TRgooglePopup("Buy Coins").show("buck", false);
								}
								});
							}
							else
							{
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
									}
								});
							}
						}
						return;
					}
					if(optionMenuDialog!=null)
					{
						// The listener is removed first so dismissing the option menu here does
						// not run its dismiss handling.
						optionMenuDialog.setOnDismissListener(null);
						optionMenuDialog.dismiss();
					}
					StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(kranchObjectType, (short)catId);
					navigateStoreFromUserMessage(kranchObjectType,category,0);
				}
			}
		};

		// An AsyncTask instance can execute only once, so this task can run a single time per
		// TRMenuPopup. doInBackground only posts the harvest to the main looper, because the user
		// layer must be touched on the UI thread.
		autoHarvestingTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (!TRUserLayer._isAutoHarvesting) {
							TRUserLayer.sharedUserLayer().applyAutoharvestonAllFullyGrownCropsAndTrees(currentVirtualItem, waitingDialog);
						}
					}
				});
				return null;
			}

			@Override
			protected void onCancelled() {
				TRUserLayer.sharedUserLayer().updateTRUICrops(0.0f);
				TRUserLayer.sharedUserLayer().updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().updateTRUIGreenhouses(0.2f);
				if (isFreeAutoHarvest) {
					isFreeAutoHarvest = false;
					// After a free autoharvest the type is set back to Event, the store a prize is
					// claimed from, and the menu is closed.
					currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					closeStoreMenu();
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				TRUserLayer.sharedUserLayer().updateTRUICrops(0.0f);
				TRUserLayer.sharedUserLayer().updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().updateTRUIGreenhouses(0.2f);
				if (isFreeAutoHarvest) {
					isFreeAutoHarvest = false;
					currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					closeStoreMenu();
				}
			}
		};

		prizeRanchObj = null;
		cuurentRanchPrizeobj = null;

		MinigameListemer = new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String miniGameName = v.getTag().toString();
				if(miniGameName.equalsIgnoreCase("Ranch Puzzle"))
				{
					startPuzzleGame();
				}else if(miniGameName.equalsIgnoreCase("Ranch Memory"))
				{
					StartMemoryGame();
				}
			}
		};

		downloadPrizeItemDelegate = new IWebFetcherCallback() {

			private static final int DOWNLOADSTART = 1;
			private static final int DOWNLOADCOMPLETE = 2;

			LayoutInflater layout = null;
			View vw = null;
			int downLoadState = 0;
			Dialog transparentDialog = null;
			TextView tv = null;

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onSuccess(WebRequest request, byte[] data) {
				if(transparentDialog != null){
					downLoadState = DOWNLOADCOMPLETE;
					transparentDialog.cancel();	
				}

				try {
					String keyFile = Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) + currentPrizeVirtualItemToDownload.getObjectId() + "/item.key";
					File file = new File(keyFile);
					file.createNewFile();

					FileWriter wr = new FileWriter(file);
					wr.write(currentPrizeVirtualItemToDownload.getServerZipItem().getKey());
					wr.flush();
					wr.close();

					// The prize is claimed and the guard released only after the key file has been
					// written.
					claimItem();
					closeStoreMenu();
					isClicked=false;
				} catch (IOException e) {
					Log.e("Key File", new RuntimeException("Can not write data on key file.", e));
				}

			}

			@Override
			public void onStart() {
				layout = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vw = layout.inflate(R.layout.transparentbackwithspinner, null);
				RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
				backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
				Drawable d = new BitmapDrawable(backGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);
				tv = (TextView) vw.findViewById(R.id.textView1);

				downLoadState = DOWNLOADSTART;
				transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
				transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
				tv.setText(R.string.popupmenu_serveritemdownloading);
				ViewFactory.getInstance().scaleView(vw);
				transparentDialog.setContentView(vw);
				transparentDialog.show();
				transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						Log.i("onkey", keyCode+" == Onkey");
						// Unlike buyItemDelegate, back is consumed only after the download has
						// finished; while it runs the key is passed on.
						if(keyCode == KeyEvent.KEYCODE_BACK && downLoadState == DOWNLOADCOMPLETE)
						{
							return true;
						}
						return false;
					}
				});
			}

			@Override
			public void onError(WebRequest request, final byte errorType) {
				if(transparentDialog != null){
					downLoadState = DOWNLOADCOMPLETE;
					transparentDialog.dismiss();	
				}
				notification = 2;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity());

						dialogManager.show(com.seltalix.gapi.core.Util.getErrorMessage(errorType)+"Would you like to retry?", "Error", "Yes", "No", true, true, retryNotificationListener);
					}

				});
			}
		};

		downloadCreatureItemsDelegate = new WebMultiDownloaderListener() {

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onSuccess(WebRequest request, byte[] data) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(WebRequest request, byte errorType) {
				TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
				dialogManager.show("Fail to Download Resources.", "", "Retry", "Cancel", true, true, downloadCreatureItemsnotificationListener);
				dialogManager.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Returning false lets the back key act normally on the resource-failure
						// dialog.
						return false;
					}
				});
			}

			@Override
			public void downloadStatus(WebMultiDownloader downloader, int downloaded, int total) {

			}
		};

		downloadCreatureItemsnotificationListener = new TRDialogNotificationListener() {

			@Override
			public void onOk() {
				downloadCreatureItems(downloadCreatureItemsDelegate);
			}

			@Override
			public void onDismiss() {

			}

			@Override
			public void onCancel() {

			}
		};

		infoFeaturedItemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isClicked) {
					isClicked=true;
					int itemPos = Integer.parseInt(v.getTag().toString());

					StoreManager storeManager = StoreManager.sharedManager();
					// The featured list mixes item types, so the type comes from the item rather
					// than from the open store.
					currentVirtualItem = storeManager.featuredItemModel.get(itemPos).getVirtualItem();
					currentKRanchObjectType = currentVirtualItem.getItemType();
					
					TRInfoPopup info=new TRInfoPopup();
					info.Show(currentVirtualItem);
				}
			}
		};

		// The menu view is built after all listeners exist and is scaled to the screen.
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.menu_popup, null);
		RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.menuRelativeLayout);		
		titleTextView = (TextView)view.findViewById(R.id.txtTitle);
		titleTextView.setVisibility(View.GONE);
		Typeface myTypeface = Util.getTypeFace(); 
		titleTextView.setTypeface(myTypeface);
		if(titleTextView != null){
			// The title's original paint flags are saved so they can be restored after other
			// styling.
			normalTextPaintFlag = titleTextView.getPaintFlags();
		}
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		ViewFactory.getInstance().scaleView(view);

	}

	private boolean helpBtnClicked = false;
	private TransparentSpinnerDialog Spinner;

	Dialog waitingDialog = null;

	public TextView noEventPrizeTextView;

	private Bitmap backGroundBitmap;
	private Bitmap helpBackGroundBitmap;
	private Dialog optionMenuDialog;

	/**
	 * Dismiss cleanup releases bitmaps, cancels scroll timers and drops view references.
	 * goBtnClickListener is set only in the constructor, so after this the instance no longer has
	 * it.
	 */
	private DialogInterface.OnDismissListener menuOnDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			if(helpBtnClicked==false){
				unbindDrawables(view);
			}

			clearBitmapHash();
			
			if(scrollerSchedule!=null){
				scrollerSchedule.cancel();
				scrollerSchedule = null;
			}
			
			if(scrollTimer!=null){
				scrollTimer.cancel();
				scrollTimer = null;
			}
			
			userMessageLayout = null;
			adsAndMsgesBgLayout = null;
			categoryListView=null;
			virtualItemListView=null;
			titleTextView = null;
			aboutButton = null;
			buyButton = null;
			expandBtn = null;
			reviveBtn = null;
			spinbtn =null;
			pageLayoutLeftBtn = null;
			pageLayoutRightBtn = null;
			first_seed_menu_row = null;
			secondButtonLayout = null;
			third_menu_row = null;
			pagination_text = null;

			if(helpBtnClicked==false){
				view = null;
			}

			userMessageLayout = null;
			userMessageText = null;
			userMessageBtn = null;
			adsAndMsgesBgLayout = null;
			adsWaitingSpinner = null;
			advertisementText = null;

			arrowAnimationTutorial = null;
			goBtnClickListener = null;
			TREventMainView.setIsClicked(false);
			TREventMainView.isEnergyStoreOpened = false;
			TREventMainView.isGoButtonClicked = false;
			// The event main dialog is hidden only if it has been opened once.
			if(onceOpened)
				TREventMainView.sharedEventMainDialog().hideDialog();

			TRMapView.isMapClicked = false;
		}
	};

	private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			boolean flag = false;
			// While the tutorial runs, back is consumed and the menu stays open.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (!TRUserLayer.sharedUserLayer().isTutorialRunning()) {

					closeStoreMenu();

				} else {
					flag = true;
				}

			}

			return flag;
		}
	};

	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};

	public View helpview;

	View.OnClickListener pntrBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");

			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};

	View.OnClickListener plowBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconPlow.png");

			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_PLOW_TOOL);
		}
	};
	View.OnClickListener moveBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMove.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TOOL);
		}
	};

	View.OnClickListener sellBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeStoreMenu();
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconSell.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SELL_TOOL);
		}
	};

	Boolean isWaterOrSocialClicked = false;
	View.OnClickListener waterBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!settingClicked) {
				closeStoreMenu();
				watering();
			}
		}
	};


	View.OnClickListener storeBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(TRUserLayer.sharedUserLayer().isTutorialRunning()){
				removeUpArrowAnimationStore();
			}
			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");

			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);

			// The spoiled counts are recorded when the store opens.
			numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
			numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
			showStorePopup();

		}
	};

	View.OnClickListener expandBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");

			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			closeStoreMenu();

		}
	};

	public RelativeLayout searchBtnLayout;

	private Bitmap backGroundBitmapHelper = null;

	View.OnClickListener reviveBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!settingClicked) {
				closeStoreMenu();
				isRevive = true;

				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");

				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
				User user = GameState.sharedState().getCurrentUser();
				// Revive costs a fixed 1 buck. With none, the lack-of-bucks dialog is shown
				// instead.
				if(user.getRc() < 1){
					TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("You don't have enough bucks", "Sorry", "OK", "", true, false, notificationListenerReviveLessBucks);
				}
				else{

					numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
					numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
					String message = "";

					// With nothing spoiled, no dialog is shown. The message leaves out whichever
					// count is zero.
					if(numOfSpoiledCrops != 0 || numOfSpoiledTrees != 0){
						message = String.format("Would you like to revive %d crop(s) and %d tree(s) for %d %s?", numOfSpoiledCrops, numOfSpoiledTrees,(short) 1, "Ranch Buck");
						if(numOfSpoiledTrees == 0)
							message = String.format("Would you like to revive %d crop(s) for %d %s?", numOfSpoiledCrops, (short) 1, "Ranch Buck");
						else if(numOfSpoiledCrops == 0)
							message = String.format("Would you like to revive %d tree(s) for %d %s?", numOfSpoiledTrees,(short) 1, "Ranch Buck");
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show(message, "", "Yes", "No", true, true, notificationListenerReviveSuccessFul);
						// Code 1 is set right after show; the listener reads it only when the user
						// answers.
						notification=1;
					}
				}
			}
		}

	};
	
	View.OnClickListener helperBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			setEnableMenuPanel(false);
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconHelper.png");
			closeStoreMenu();

		}
	};

	View.OnClickListener inviteBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Instance guard that nothing in this class clears, so the invite button works once
			// per TRMenuPopup.
			if(!isInviteBtnTapped)
			{
				isInviteBtnTapped = true;
				closeStoreMenu();
				// Milestones already cached on the user open the invite popup at once; otherwise
				// they are fetched from the server first.
				if(GameState.sharedState().getCurrentUser().getArrayItems().size() > 0)
				{
					FlurryHandler.logFlurryInviteBtnPressed();
					new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
				}
				else
				{
					Spinner = new TransparentSpinnerDialog(R.layout.transparentbackwithspinner, R.id.textView1, R.style.Transparent, "Fetching data from server...", R.id.linearLayout1);
					Spinner.show("Fetching Invite data from server...");
					ConnectResponse response = GameLoader.getResponseObject();
					GapiCoreEngine engine = GapiCoreEngine.getInstance();
					IGapiConfiguration config = engine.getConfiguration();
					InviteFriendAcceptedInvitationCall gcmServer = new InviteFriendAcceptedInvitationCall(inviterCallBack, config.getWebserviceUrl() + "invitationMilestonesJson");
					gcmServer.performAction(response.getInviterId());
				}
				if(!SharedPreferenceManager.getBoolean("isInviteButtonTapped", false))
				{
					SharedPreferenceManager.putBoolean("isInviteButtonTapped", true);
				}
			}
		}
	};

	GCMServerCallback inviterCallBack = new GCMServerCallback() {

		@Override
		public void onError(byte errorType) {
			Log.i("ERROR", "ERROR IN GCM");
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(String response) {
			Log.i("Success", "Success IN GCM");
			try {
				JSONObject json = new JSONObject(response);
				ArrayList<MileStoneInviteModel> arrayItems = new ArrayList<MileStoneInviteModel>();
				// Both arrays must be present: optJSONArray gives null when a key is missing.
				JSONArray jsonArray = json.optJSONArray("milestones");
				int size = jsonArray.length();
				for(int i=0; i<size; i++)
				{
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					MileStoneInviteModel inviteMileStone = new MileStoneInviteModel();
					inviteMileStone.status = jsonObject.optString("status");
					inviteMileStone.reward = jsonObject.optInt("reward");
					inviteMileStone.detail = jsonObject.optString("detail");
					arrayItems.add(inviteMileStone);
				}
				JSONArray jsonArrayAccept = json.optJSONArray("accepted_invites");
				int size1 = jsonArrayAccept.length();
				ArrayList<InviteRewardModel> arrayItemsRewards = new ArrayList<InviteRewardModel>();
				if(size1 > 0)
				{
					for(int i=0; i<size1; i++)
					{
						JSONObject jsonObject = jsonArrayAccept.optJSONObject(i);
						InviteRewardModel inviteReward = new InviteRewardModel();
						inviteReward.date = jsonObject.optLong("date");
						inviteReward.invite_id = jsonObject.optString("invite_id");
						inviteReward.level = jsonObject.optInt("level");
						inviteReward.name = jsonObject.optString("name");
						arrayItemsRewards.add(inviteReward);
					}
				}
				GameState.sharedState().getCurrentUser().setArrayItems(arrayItems);
				GameState.sharedState().getCurrentUser().setArrayItemsRewards(arrayItemsRewards);
				FlurryHandler.logFlurryInviteBtnPressed();
				new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
				// The spinner is closed only after a successful parse.
				Spinner.cancel();
				Spinner = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener neighborBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// socialBtnClicked is static and is not cleared here, so it blocks later neighbor taps
			// until other code resets it.
			if (!settingClicked && !socialBtnClicked) {
				socialBtnClicked = true;
				((RanchActivity) CCDirector.sharedDirector().getActivity()).getTapFriendResource().setFbSessionStatus();
				closeStoreMenu();
				socialBtnClicked = true;
				((RanchActivity) CCDirector.sharedDirector().getActivity()).getTapFriendResource().init();
			}
		}
	};

	View.OnClickListener coinsBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!settingClicked) {
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
				new TRgooglePopup("Buy Coins.").show("coin", false);
				closeStoreMenu();
			}
		}
	};

	View.OnClickListener ranchBucksBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!settingClicked) {
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
				new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
				closeStoreMenu();
			}
		}
	};

	Button reviveBtn;
	Button expandBtn;

	public TextView titleTextViewTheme;

	private int limit = 15;
	private boolean isBuyExpand = false;

	public StoreCategoryModel selectedCategoryModel = null;

	private boolean canExpand = true;
	View.OnClickListener newLandBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (!isClicked && !settingClicked)
			{
				closeStoreMenu();
				isClicked = true;
				Util.openMapWindow();
			}
		}
	};

	View.OnClickListener wPaperBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClicked) {
				isClicked = true;
				
				TRDialogManager.getInstance(context).show("Do you want to set Home Ranch as live wallpaper?", "", "Yes", "No", true, true, new TRDialogNotificationListener()
				{	
					@Override
					public void onOk() {
						WallpaperManager m = WallpaperManager.getInstance(context);
						  // The prompt only checks whether this app's package already owns the
						  // live wallpaper. If the chooser intent is unavailable, nothing happens.
						  if(m!=null && m.getWallpaperInfo()!=null && m.getWallpaperInfo().getPackageName()!=null && m.getWallpaperInfo().getPackageName().equalsIgnoreCase(context.getPackageName()))
						  {
						        TRDialogManager.getInstance(context).show("Home Ranch is already set as live wallpaper ", "", "OK", "", true, false, new TRDialogNotificationListener()
								{	
									@Override
									public void onOk() {
										isClicked = false;
									}
									

									@Override
									public void onDismiss() {
										isClicked = false;
									}

									@Override
									public void onCancel() {
										isClicked = false;
									}
								});
						  }
						  else
						  {
							  if(Util.isIntentAvailable(context, WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))
							  {
				     				Intent intent = new Intent();
				     				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				     				CCDirector.sharedDirector().getActivity().startActivity(intent);
							  }
						  }
					}

					@Override
					public void onDismiss() {
						isClicked = false;
					}

					@Override
					public void onCancel() {
						isClicked = false;
					}
				}); 
			}
		}
	};

	View.OnClickListener eventButtonBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!isClicked) {
				isClicked = true;
				
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						closeStoreMenu();
						
						RanchEvent ranchEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
						// With no running event, the first event category's description is shown
						// if the event store has one, and the handler returns. Otherwise a generic
						// message is shown.
						if(ranchEvent==null)
						{
							StoreModel storeModel= StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
							if(storeModel!=null&&storeModel.categoryList!=null&&storeModel.categoryList.size()>0)
							{
								StoreCategoryModel eventDict = storeModel.categoryList.get(0);
								final VirtualItemCategory eventCat = new VirtualItemCategory(eventDict);
								TRDialogManager.getInstance(context).show(eventCat.getDescription(), "Event Alert", "OK", "", true, false, new TRDialogNotificationListener() {
				
								@Override
								public void onCancel() {
										
								}
				
								@Override
								public void onOk() {
				
								}
				
								@Override
								public void onDismiss() {
				
								}
							});
							
							return;	
							}
							Context context = CCDirector.sharedDirector().getActivity();
				            TRDialogManager.getInstance(context).show("No Event running at this time. Keep checking back for next special event!", "", "OK", "cancel", true, false, new TRDialogNotificationListener() {

								@Override
								public void onCancel()
								{
									TRTransparentTouchBlocker.sharedTransparentDialog().close();
								}

								@Override
								public void onOk()
								{
									isClicked=false;
								}

								@Override
								public void onDismiss()
								{
									TRTransparentTouchBlocker.sharedTransparentDialog().close();
								}
							});
						}
						StoreEvent storeEvent = null;
						if(ranchEvent!=null)
						{
							storeEvent = (StoreEvent)ranchEvent.getVirtualItem();
						}
		
						// The event window opens only for a running event, after its images have
						// been requested.
						if(storeEvent!=null)
						{
							TREventServerImage image = new TREventServerImage();
							image.requestImagesDownload();
							Util.openEventWindow();
						}
					}
				});	
			}
		}
	};

	public VirtualItem currentPrizeVirtualItemToDownload = null;

	private RelativeLayout secondButtonLayout;
	private RelativeLayout first_seed_menu_row;
	private RelativeLayout third_menu_row;
	private TextView pagination_text;
	private Button pageLayoutRightBtn;
	private Button pageLayoutLeftBtn;
	private int storeVisibleButtonsCount=0;
	private TimerTask scrollerSchedule;

	public VirtualItem virtualItem;
	Dialog helperInfoDialog=null;
	public boolean isClickedOkHelpInfo=false;

	private TranslateAnimation arrowAnimationTutorial;

	final int arrowId = 10000;
}
