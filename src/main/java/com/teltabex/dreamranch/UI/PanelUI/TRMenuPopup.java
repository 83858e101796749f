/*
 * Builds the ranch game's main menu and its store, category, prize, help and mini-game screens as
 * Android dialogs shown over a paused cocos2d scene. The no-arg constructor inflates the main menu
 * and wires its buttons; show() then creates optionMenuDialog on the main looper, and the other
 * screens re-inflate `view` and set it as that same dialog's content. Purchases run from adapter
 * clicks through buyButtonPressed, which checks funds and local item files, downloads missing zips
 * with WebFetcher, and calls buyItem; prize claims follow claimPrizeListener into claimItem. The
 * static isClicked flag blocks double taps, the `notification` code tells the shared dialog
 * listeners which alert is answering, and closeStoreMenu resumes the director and restores user
 * input.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.teltabex.dreamranch.UI.TRAboutUs;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.gcmserver.GCMServerCallback;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.gallabex.ListViewPopup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.InviteUi.TRInvitePopUp;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRMapView;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRStoragePopup;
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
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.InviteRewardModel;
import com.teltabex.dreamranch.backend.model.MileStoneInviteModel;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.FeaturedItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KOperationType;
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
import com.seltalix.gapi.invitefriend.InviteFriendAcceptedInvitationCall;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.json.JSONArray;
import android.graphics.Color;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;
import com.teltabex.dreamranch.UI.adapters.SearchAdapter;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.store.StoreAutomation;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreFertilizer;
import org.cocos2d.types.CGRect;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;
import com.teltabex.dreamranch.UI.TRImageCapturePopup;
import com.teltabex.dreamranch.global.Constants;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import javax.microedition.khronos.opengles.GL10;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import com.teltabex.dreamranch.global.TRTutorialControls;
import com.seltalix.gapi.activity.BaseActivity;
import org.cocos2d.nodes.CCNode;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import com.teltabex.dreamranch.UI.adapters.FetchIconListener;
import android.graphics.BitmapFactory;
import com.teltabex.dreamranch.UI.adapters.GamesRestoreAdapter;
import com.teltabex.dreamranch.UI.adapters.MiniGameItemAdapter;
import com.teltabex.dreamranch.UI.adapters.VirtualPrizeItemAdapter;
import com.seltalix.gapi.restore.GameRestoreStruct;
import java.io.InputStream;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.global.TRAlertLayer;
import org.cocos2d.particlesystem.CCParticleExplosion;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import com.teltabex.dreamranch.UI.TRDailySpinPopUp;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerCategory;
import com.teltabex.dreamranch.global.DailySpinData;
import android.app.Activity;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.store.StoreCreature;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import java.util.Iterator;

public class TRMenuPopup implements android.os.Handler.Callback{
	private static final float CLOSE_EASE_IN_DURATION									= 0.5F;
	private static final float CLOSE_EASE_OUT_DURATION									= 0.1F;
	private static final float CLOSE_EASE_OUT_SCALE										= 1.05F;
	private static final int EASE_IN_OUT_RATE											= 3;
	private static final float EASE_OUT_DURATION										= 0.3F;
	private static final int EASE_OUT_SCALE												= 110;
	private static final float FIRST_EASE_IN_DURATION									= 0.001F;
	private static final float FIRST_EASE_IN_SCALE										= 0.01F;
	private static final float SECOND_EASE_IN_DURATION									= 0.1F;
	private static final float SECOND_EASE_IN_SCALE										= 0.9F;

	private static final int TRUI_MENU_TAG 												= 100;
	
	/**
	 * Button tags for the main menu. setMainMenuClickListeners gives the buttons these same values
	 * as Integer tags, setButtonisEnabled finds them again with findViewWithTag, and
	 * getButtonByTag maps each value back to its view id.
	 */
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU							= 108;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_ABOUT						= 124;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_BARN						= 116;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_COINS						= 122;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_CROSS						= 126;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_EXPAND					= 118;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_HELP						= 125;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_HELPERS					= 120;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_INVITE_BUTTON				= 119;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_MOVE						= 114;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_MULTI						= 112;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_NEIGHBOR					= 119;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_NEWLAND					= 2234;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL						= 111;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_PLOW						= 113;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_RANCH_BUCKS				= 123;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_REVIVE					= 121;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_SELL						= 115;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_SETTING					= 127;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_SPIN						= 128;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_STORE						= 117;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_WALLPAPER					= 129;
	private static final int TRUI_CONTROL_PANEL_MAIN_MENU_WALLPAPER_2				= 921;
	/*********************************Constants**********************************/
	
	private static final int TRUI_RIGHT_BOTTOM_BUTTON_TAG 								= 10;
	
	
	/**
	 * The message strings below are written out again as literals at their call sites, so a
	 * wording change has to be made in both places.
	 */
	private static final int TR_TITLE_LABEL_TAG 										= 3;
	private static final int TR_BOTTOM_ARROW_TAG 										= 103;
	private static final int TR_BOTTOM_ARROW_IMAGE_TAG 									= 104;
	private static final String TR_ACTION_MESSAGE 										= "Click on any object to %s";
	private static final String TR_CANT_APPLY_ENCHANTED_RAIN							= "All crops / trees on your ranch are fully grown. Harvest them & plant more to use the Enchanted Rain on them!";
	private static final int TR_NOT_ENOUGH_BUCKS_ALERT_TAG 								= 22224;
	private static final String TR_NOT_ENOUGH_BUCKS_TO_REVIVE_MESSAGE					= "You don't have enough %@s to revive your %s!\n\n";
	private static final String TR_NO_ELIGIBLE_CROP_TREE_TO_APPLY_ENCHANTED_RAIN		= "You do not have any eligible crops/trees on your Ranch. Plant more crops/trees & use the Enchanted Rain to grow them instantly!";
	private static final String TR_NO_GREENHOUSE_ELLIGIBLE_CROP_TO_APPLY_MAGIC_SPELL	= "Greenhouse Spell cannot be used as there are no eligible crops to instant grow in any of your greenhouses.";
	private static final String TR_NO_GREENHOUSE_TO_APPLY_MAGIC_SPELL					= "Greenhouse Spell cannot be applied as you do not have any greenhouses on your Ranch";
	/**
	 * Static double-tap guard shared by every instance and by other classes. A click flow sets it
	 * on entry, and the dialog callback that ends the flow clears it. show(), showHelp(),
	 * showMainMenuPopup(), showStorePopup() and showCategory() also clear it whenever a fresh
	 * screen is built.
	 */
	public static boolean isClicked =false;
	private static final String TR_REVIVE_CONFIRMATION_MESSAGE 							= "Would you like to revive %d crop(s) and %d tree(s) for %d %s?";
	
	private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_CROPS 				= "Would you like to revive %d crop(s) for %d %s?";
	
	private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_TREES 				= "Would you like to revive %d tree(s) for %d %s?";

	/**
	 * Static guard for the neighbor button. closeStoreMenu clears it, and
	 * isSocialBtnClicked/setSocialBtnClicked expose it to other classes.
	 */
	static boolean socialBtnClicked = false;

	// Handles the server reply for the terms-of-use acceptance and then shows the About popup.
	private static IWebFetcherCallback delegate = new IWebFetcherCallback() {
		
		@Override
		public void onProgress(int downloadedPercentage) {
		}
		
		@Override
		public void onSuccess(WebRequest webRequest, byte[] responseData) {
			// Newlines are stripped before the reply is parsed as one JSON object with "status"
			// and "message" fields.
			String jsonString = new String(responseData).replaceAll("\n", "");
			try {
				JSONObject json = new JSONObject(jsonString);
				// A "success" status stores the server's current terms version. From then on the
				// About click and the constructor see a match, so they open About directly and
				// stop pulsing the about button.
				if (json.getString("status").equalsIgnoreCase("success")) {
					Log.i("Success", "posted to server");
					Log.i("Success", json.getString("message"));
					SharedPreferenceManager.putString("user_tou_version",
							GameState.sharedState().getGameConnection().getTouVersion());
				} else {
					Log.i("failure", json.getString("message"));
					Log.i("Failure", "Not posted");
				}
			} catch (JSONException e) {
				// A malformed reply is only printed; the About popup below still opens.
				e.printStackTrace();
			}
			// In both the success and the failure branch the About popup opens. Unlike onError,
			// this path does not post to the main looper.
			TRAboutUs about_popup = new TRAboutUs();
			about_popup.show();
		}
		
		@Override
		public void onStart() {
		}
		
		// A transport error also opens the About popup.
		@Override
		public void onError(WebRequest webRequest, byte errorType) {
			Log.i("failure", "failure");
			// An empty stored version never equals the server version, so the next About tap posts
			// the agreement again and the menu keeps the pulsing about button.
			SharedPreferenceManager.putString("user_tou_version", "");
			// The popup is built on the main looper because this error callback comes from the
			// fetcher.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					TRAboutUs about_popup = new TRAboutUs();
					about_popup.show();
				}
			});
		}
	};

	/**
	 * Progress dialog shown while invite data is fetched. inviterCallBack cancels and nulls it on
	 * success, on a parse error and on a transport error.
	 */
	private TransparentSpinnerDialog Spinner;
	public Button btnCancelSearch;
	public Button btnSearchItems;
	public EditText txtSearchItems;
	private ScrollView userMessageScrollview;
	/**
	 * Periodic task that advances the user-message scroll. closeStoreMenu and menuOnDismiss cancel
	 * and null it together with scrollTimer.
	 */
	private TimerTask scrollerSchedule;
	/**
	 * Not written by the auto-scroll; moveScrollView computes its bottom limit from measured
	 * heights on each tick.
	 */
	private int verticalScrollMax;
	/**
	 * Written only through setEnableMenuPanel, as the inverse of its argument.
	 */
	private boolean menuDisabled;
	/**
	 * Makes closeWithAnimation run doEndingAnimation at most once per popup.
	 */
	private boolean isClosing;

	
	
	
	private static final String TR_REVIE_COMPLETED_MESSAGE 							= "All spoiled crops and trees have been revived";
	/**
	 * True while the help page replaces the menu. closeStoreMenu then unbinds and drops `view`
	 * itself, and menuOnDismiss skips that step. The runnable in showHelp clears it once the help
	 * dialog is up.
	 */
	private boolean helpBtnClicked= false;
	/**
	 * Activity context. closeStoreMenu sets it to null, so paths that can run after a close
	 * re-fetch it from the director before use.
	 */
	private Context context;
	/**
	 * Single dialog whose content view is swapped between the menu, store, category and help
	 * layouts. Most paths reuse it; show(), showHelp(), showStore() and
	 * navigateStoreFromUserMessage replace it with a new Dialog.
	 */
	private Dialog optionMenuDialog;
	private LayoutInflater layoutInflater;
	private Button buyButton;
	private Button aboutButton;
	/**
	 * Set by showEventPrizeStore. While it is true, closing with the cross button or claiming a
	 * prize removes the "getunclaimedprizes" preference.
	 */
	private boolean isPrizeClose = false;
	public ListView categoryListView;
	public ListView virtualItemListView;
	/**
	 * Type of the store whose items are listed. It picks the store index in StoreManager.stores
	 * and the on-disk directory, read as getDirectoriesName()[value() - 1].
	 */
	public KRanchObjectType currentKRanchObjectType;
	public KRanchObjectType tempKRanchObjectType;
	public VirtualItem currentVirtualItem;
	/**
	 * Item being claimed as a prize. claimPrizeListener fills it; claimItem and the prize download
	 * read it; the prize button clears it before opening the prize store.
	 */
	public VirtualItem currentPrizeVirtualItemToDownload;
	public boolean cmodel;
	/**
	 * Visible buttons counted in the store layout's first two rows. More than 14 turns on the
	 * paging controls.
	 */
	private int storeVisibleButtonsCount;
	private Button pageLayoutRightBtn;
	private Button pageLayoutLeftBtn;
	private RelativeLayout first_seed_menu_row;
	private RelativeLayout secondButtonLayout;
	private RelativeLayout third_menu_row;
	private TextView pagination_text;
	/**
	 * Index into the current store's category list. Buy, info, quest and speed-up clicks read it
	 * to find the tapped item.
	 */
	public int currentCategoryPos;
	public TextView titleTextView;
	public TextView titleTextViewTheme;
	public TextView noEventPrizeTextView;
	
	/**
	 * Read by the category screen's back button. When true, back returns to the store grid and
	 * clears the category selection.
	 */
	public boolean categoryShowing;
	/**
	 * While true, closeStoreMenu leaves user controls and the user layer disabled. Every close
	 * resets it to false. showMultiLandStore and watering set it.
	 */
	public static boolean isLandStoreClose=false;
	
	public boolean isClickedOkHelpInfo=false;
	Dialog helperInfoDialog;
	/**
	 * Set when a user-message link falls through to showStore. The category back button then hides
	 * itself and rebuilds the category list in CategoryAdapter mode 1.
	 */
	public static boolean isFromStore=false;
	public View helpview;
	Button reviveBtn;
	Button expandBtn;
	/**
	 * Blocks re-entry into buyItem's expansion branch while an expansion is being applied.
	 */
	private boolean isBuyExpand=false;
	/**
	 * Marks that the auto-harvest in progress is a claimed prize, not a purchase. The harvest
	 * task's completion uses it to reset the type to event and close the menu.
	 */
	public static boolean isFreeAutoHarvest = false;
	/**
	 * Marks that the fertilizer being applied is a claimed prize. claimItem records the prize only
	 * while this is set.
	 */
	public static boolean isFreeFertilizer = false;
	/**
	 * Non-cached bitmap shared by the menu, store and category backgrounds and by the transparent
	 * progress dialogs. Each replacement unregisters the previous one first, and
	 * onTransparentDialogDissmiss unregisters whatever the field holds at that moment.
	 */
	private Bitmap backGroundBitmap;
	private Bitmap helpBackGroundBitmap;
	/**
	 * Static. While it is true, many click handlers return at once and the store and category
	 * screens are not built. settingsListener sets it.
	 */
	public static boolean settingClicked=false;
	/**
	 * When true, dismissing the menu also hides the event main dialog.
	 */
	public static boolean onceOpened=false;
	/**
	 * Blocks repeated About taps; the About flow sets it.
	 */
	public static boolean aboutUsClicked=false;
	/**
	 * Set when the daily spin popup opens; spinListener ignores taps while it stays set.
	 */
	public static boolean isDailySpinOpen=false;
	public StoreCategoryModel selectedCategoryModel;
	public VirtualItem virtualItem;
	/**
	 * Count of applicable expansions left at the head of the reordered expansion list; the items
	 * after them are the ones that no longer apply.
	 */
	public int expandlistcount;
	public RelativeLayout searchBtnLayout;
	/**
	 * Per-instance guard for the invite button.
	 */
	private boolean isInviteBtnTapped=false;
	private Bitmap backGroundBitmapHelper;
	private RelativeLayout userMessageLayout;
	private TextView userMessageText;
	private Button userMessageBtn;
	private ProgressBar adsWaitingSpinner;
	private RelativeLayout adsAndMsgesBgLayout;
	private TextView advertisementText;
	private static final int TRUI_EVENT_BUTTON_TAG=107;
	private static final int TRUI_PRIZES_BUTTON_TAG=109;
	public int normalTextPaintFlag;
	/**
	 * Handler that calls back into this object. A message with what == 1 starts autoHarvestingTask
	 * through handleMessage.
	 */
	public Handler dialogHandler;
	private Button spinbtn;
	/**
	 * Set when flashPrize starts the pulse on a prize row.
	 */
	private boolean alreadyflashing=false;
	/**
	 * Themes list popup for the memory game. It is built once while null and set back to null when
	 * its OK button closes it.
	 */
	ListViewPopup lvp;
	private Timer scrollTimer;
	private int scrollPos;
	/**
	 * Static quest info popup. The speed-up confirmation closes it through getDialog().cancel()
	 * and then nulls it.
	 */
	public static TRQuestInfoPopup info=null;
	
	
	
	/**
	 * Ranch object that claimItem creates for a placeable prize.
	 */
	RanchObject currentRanchObjectForDragging;
	/**
	 * Spinner dialog from showWaitingDialog, assigned on the main looper and handed to the user
	 * layer's auto-harvest call.
	 */
	Dialog waitingDialog;
	Boolean isWaterOrSocialClicked;
	View.OnClickListener prizeButtonBtnClickListener;
	View.OnClickListener puzzleMiniGameBtnClickListener;
	View.OnClickListener helpBtnClickListener;
	View.OnClickListener aboutBtnClickListener;
	View.OnClickListener crossMenuBtnClickListener;
	DialogInterface.OnDismissListener helperDismissListener;
	View.OnClickListener ok_CrossClickListenerForHelperInfo;

	
	private TranslateAnimation arrowAnimationTutorial;
	
	/**
	 * Set by the revive button.
	 */
	private boolean isRevive;
	/**
	 * Spoiled crop and tree counts, refreshed from the current user before the menu is shown and
	 * again by the revive and store buttons. When both are zero the revive button is disabled.
	 */
	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;
	
	
	View.OnClickListener goBtnClickListener;

	
	
	
	
	
	
	
	
	/**
	 * Built in the constructor and started by handleMessage. An AsyncTask instance can be executed
	 * only once, so each popup supports a single auto-harvest run.
	 */
	AsyncTask<Void, Void, Void> autoHarvestingTask;
	/**
	 * Snapshot of unclaimed prizes, taken again on each claim tap so the row position indexes the
	 * current list.
	 */
	public ArrayList<RanchObject> prizeRanchObj;
	/**
	 * Prize being claimed. It is passed to claimPrizeForEvent and used as the drag selection for
	 * placeable prizes.
	 */
	public RanchPrize cuurentRanchPrizeobj;


	public View.OnClickListener MinigameListemer;
	

	/**
	 * Listener for creature resource downloads. Only its error callback acts, by offering a retry.
	 */
	private WebMultiDownloaderListener downloadCreatureItemsDelegate;

	/**
	 * Retry dialog listener for creature downloads; OK runs downloadCreatureItems again with the
	 * same delegate.
	 */
	TRDialogNotificationListener downloadCreatureItemsnotificationListener;

	/**
	 * Callbacks for the prize zip download started by sendRequestToDownloadEventPrizeResources.
	 */
	private IWebFetcherCallback downloadPrizeItemDelegate;
	
	public View.OnClickListener infoFeaturedItemClickListener;

	/**
	 * Root view of whichever screen is current. Each screen switch replaces it with a newly
	 * inflated layout, so references taken from the old view stop reaching the visible screen.
	 */
	public View view;

	

	

	

	private final int WAITINGDIALOG = 1;

	/**
	 * Index into StoreManager.stores of the open store, -1 until one is opened. The category back
	 * button reads it to rebuild that store's categories.
	 */
	private int currentStoreID = -1;


	/**
	 * Icon caches keyed by icon key. Adapters, FetchIconListener and setHelperLocalImage fill
	 * them; clearBitmapHash recycles every entry and nulls both maps when the menu is dismissed.
	 */
	public HashMap<String, Bitmap> categoryBitmapHashMap = new HashMap<String, Bitmap>();
	public HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
	/**
	 * Tells the shared dialog listeners which alert is answering: 1 revive confirmation, 2
	 * download error, 3 failed expansion, 33 not enough coins, 44 not enough bucks, 54 quest
	 * speed-up without enough bucks; -1 means none.
	 */
	private int notification = -1;
	/**
	 * Chooses what the retry dialog re-sends: true means the prize zip, false means the purchased
	 * item's zip.
	 */
	private boolean retryPrizeDownload = false;
	/**
	 * Ticks the auto-scroll waits at the bottom before jumping to the top. The counter falls from
	 * 15 to 0 and the next tick resets it, so the pause is 16 ticks, about 320 ms at the 20 ms
	 * timer period.
	 */
	private int limit = 15;

	private boolean TR_Buy_Enable = true;

	/**
	 * Cleared by buyItem when an expansion fails. buyButtonPressed then keeps the menu open once,
	 * so the failure alert stays over it, and sets the flag back to true.
	 */
	private boolean canExpand = true;








	/**
	 * Builds the main menu. It defines the listeners that depend on this instance, pauses the
	 * director and blocks user-layer input, inflates menu_popup, and disables the buttons that
	 * cannot be used now. The dialog itself is created later by show().
	 */
	public TRMenuPopup() {
		prizeButtonBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the shared tap guard and the settings flag block this button.
				if (isClicked || settingClicked)
					return;
				isClicked = true;
				// Cleared so no earlier claim's item is reused; claimPrizeListener sets it again
				// when a prize row is tapped.
				currentPrizeVirtualItemToDownload = null;
				TRUserLayer.sharedUserLayer().setCurrentTool(
						TRToolType.TR_MULTI_TOOL);
				showEventPrizeStore(KRanchObjectType.kRanchObjectEvent);

			}
		};
		puzzleMiniGameBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "minigameslist" attribute is a comma-separated list of names; each is
				// trimmed, so "Ranch Puzzle, Ranch Memory" yields "Ranch Puzzle" and "Ranch
				// Memory", the exact names MinigameListemer compares against.
				ConnectResponse response = GameLoader.getResponseObject();
				String gamesList = response.getCustomAttributesMap().get(
						"minigameslist");
				String[] tempGamesList = gamesList.split(",");
				ArrayList<String> games = new ArrayList<String>();
				for (int i = 0; i < tempGamesList.length; i++) {
					tempGamesList[i] = tempGamesList[i].trim();
					games.add(tempGamesList[i]);
				}
				showMiniGamesOptions(games);

			}
		};
		helpBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before closeStoreMenu so the close treats this as a switch to help:
				// closeStoreMenu unbinds and drops the menu view itself, and menuOnDismiss skips
				// that step.
				helpBtnClicked = true;
				closeStoreMenu();

				// closeStoreMenu has just set context and layoutInflater to null, so both are
				// fetched again before the help layout is inflated.
				context = CCDirector.sharedDirector().getActivity();
				layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				helpview = layoutInflater.inflate(R.layout.help, null);
				ViewFactory.getInstance().scaleView(helpview);
				RelativeLayout backGroundLayout = (RelativeLayout) helpview
						.findViewById(R.id.helpMainLayout);
				TextView titleText = (TextView) helpview
						.findViewById(R.id.HELPtEXT);

				Typeface myTypeface = Util.getTypeFace();
				titleText.setTypeface(myTypeface);

				// The help background is a non-cached bitmap, kept in its own field, apart from
				// backGroundBitmap.
				helpBackGroundBitmap = TextureManager.getInstance()
						.getNonCachedBitmap("helpbg.png");
				Drawable d = new BitmapDrawable(helpBackGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);

				final WebView webView = (WebView) helpview
						.findViewById(R.id.webview);
				final ProgressBar pBar = (ProgressBar) helpview
						.findViewById(R.id.progressBar1);
				// The spinner stays visible and the page stays hidden until onPageFinished swaps
				// them.
				pBar.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				String s = "";
				// The BUILD_TYPE manifest meta-data selects the help server. getMetaData returns
				// null when the entry is missing, and null takes the non-LIVE branch.
				if ("LIVE".equals(getMetaData("BUILD_TYPE")))
					s = "http://helpserver.example";
				else
					s = "http://devhelpserver.example";
				String url = s + "/help/dreamranch/ranch_help.html";

				// Transparent page background so the help panel bitmap shows through.
				webView.setBackgroundColor(0x00000000);
				webView.loadUrl(url);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

						// A load error shows an alert whose OK closes the menu; the spinner stays
						// up until then.
						TRDialogManager
								.getInstance(CCDirector.theApp)
								.show("Unable to connect server.", "", "OK", "",
										true, false,
										new TRDialogNotificationListener() {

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
						// mailto links open an email compose intent instead of loading. The text
						// after the scheme, trimmed, becomes the only recipient. The subject is
						// the feedback subject plus the build number, and the body comes from
						// Util.getEmailBody().
						if (url.startsWith("mailto:")) {
							String s = url.replaceFirst("mailto:", "").trim();
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT,
									GameContext.sharedGameContext()
											.getFeedBackEmailSubject()
											+ " "
											+ GameContext.sharedGameContext()
													.getBuildnumber());
							sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
									new String[] { s });

							String emailBody = "";
							emailBody += Util.getEmailBody();

							sendIntent.putExtra(
									android.content.Intent.EXTRA_TEXT, emailBody);
							sendIntent.setType("message/rfc822");
							GameController.startActivity(sendIntent);
						} else {
							// Any other link loads inside the same WebView; returning true tells
							// the WebView the URL has been handled here.
							webView.loadUrl(url);
						}
						return true;
					}
				});

				Button crossMenu = (Button) helpview.findViewById(R.id.cross_menu);
				crossMenu.setOnClickListener(crossMenuBtnClickListener);
				// Disables the menu panel and posts the help dialog; showHelp reuses helpview and
				// only inflates a bare copy if it is null.
				setEnableMenuPanel(false);
				showHelp();
			}
		};
		aboutBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// aboutUsClicked is never cleared inside this file, so this popup ignores later
				// About taps.
				if (aboutUsClicked)
					return;
				aboutUsClicked = true;
				setEnableMenuPanel(false);
				closeStoreMenu();
				// User controls and both control panels are disabled before the About screen, or
				// the agreement post that comes first, is shown.
				TRUserLayer.sharedUserLayer().setEnableUserControls(false);
				TRUserLayer.sharedUserLayer().getControlPanel()
						.setEnableControlPanel(false);
				TRUserLayer.sharedUserLayer().getTopControlPanel()
						.setEnableTopControlPanel(false);
				// When the stored terms version differs from the server's, the agreement is posted
				// first; `delegate` opens About once the reply or an error arrives.
				if (!SharedPreferenceManager.getString("user_tou_version", "")
						.equalsIgnoreCase(
								GameState.sharedState().getGameConnection()
										.getTouVersion()))
					saveInfoForIAgree();
				else {
					TRAboutUs about_popup = new TRAboutUs();
					about_popup.show();
				}
			}
		};
		crossMenuBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the prize list also drops the cached unclaimed-prizes preference.
				if (isPrizeClose) {
					SharedPreferenceManager.removeSharedPreferences("getunclaimedprizes");
				}
				closeStoreMenu();
			}
		};
		helperDismissListener = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

				// Releases the helper-info background bitmap when that dialog goes away and frees
				// the tap guard for the next tap.
				TextureManager.getInstance().unRegisterBitmap(
						backGroundBitmapHelper);
				backGroundBitmapHelper = null;

				isClicked = false;
			}
		};
		ok_CrossClickListenerForHelperInfo = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// OK and the cross share this listener; the flag lets only the first tap cancel
				// the dialog, and the cancel triggers helperDismissListener.
				if (isClickedOkHelpInfo)
					return;
				isClickedOkHelpInfo = true;

				helperInfoDialog.cancel();
				helperInfoDialog = null;
			}
		};
		goBtnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				UserMessageModel userMessage = GapiCoreEngine.getInstance()
						.getResponseObject().getUserMessageModel();
				// The user-message Go button only acts when the message names a store id.
				if (userMessage != null && userMessage.getStoreId().length() != 0) {
					int catVisibleId = userMessage.getCatId();
					userMessage.getItemId();
					// The user layer's table maps the message's store id to an object type; an id
					// missing from the table gives null.
					KRanchObjectType type = TRUserLayer.sharedUserLayer().storeVisibileIdWthKRanchObjectTypes
							.get(userMessage.getStoreId());
					// Barn items and currency open their own popups instead of the store, after
					// the menu is closed.
					if (type != null
							&& (type == KRanchObjectType.kRanchObjectBarnItem || type == KRanchObjectType.kRanchObjectCurrency)) {
						closeStoreMenu();
						if (type == KRanchObjectType.kRanchObjectBarnItem) {
							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
							TRUserLayer.sharedUserLayer().getControlPanel()
									.changeRightBottomImage("IconMulti.png");
							TRUserLayer.sharedUserLayer().setCurrentTool(
									TRToolType.TR_MULTI_TOOL);
							// The barn popup is posted to the main looper; controls are disabled
							// first so the ranch ignores taps until it shows.
							Handler mainHandler = new Handler(Looper.getMainLooper());
							Runnable showBarn = new Runnable() {
								@Override
								public void run() {
									TRBarnPopUp barn_poPopUp = new TRBarnPopUp();
									barn_poPopUp.show();
								}
							};
							mainHandler.post(showBarn);
						} else if (type == KRanchObjectType.kRanchObjectCurrency) {
							StoreCategoryModel currencyCategory = StoreManager.sharedManager()
									.getCategoryByVisibleId(type,
											(short) catVisibleId);
							// A currency category whose name contains "coin" opens the coin popup;
							// any other currency category opens the Buy Ranch Bucks popup.
							if (currencyCategory != null && currencyCategory.getName().contains("coin")) {
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										new TRgooglePopup("Buy Coins").show("coin", false);
									}
								});
							} else {
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
									}
								});
							}

						}
					} 
					else {
						// The dismiss listener is removed before dismissing, so menuOnDismiss does
						// not null the listeners, views and icon caches that the store screen
						// about to be built still needs.
						if(optionMenuDialog != null) {
							optionMenuDialog.setOnDismissListener(null);
							optionMenuDialog.dismiss();
						}
						StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(type,
								(short) catVisibleId);
						// With a category the item list opens directly; with a null category and a
						// known type the whole store opens; with neither, the menu is only marked
						// as not showing.
						navigateStoreFromUserMessage(type, category, 0);
					}

				}
			}
		};
		autoHarvestingTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				Runnable autoseedtask = new Runnable() {
					public void run() {
						// Skipped while another auto-harvest is running.
						if (!TRUserLayer._isAutoHarvesting) {
							TRUserLayer
									.sharedUserLayer()
									.applyAutoharvestonAllFullyGrownCropsAndTrees(
											currentVirtualItem,
											waitingDialog);
						}
					}
				};
				mainHandler.post(autoseedtask);
				return null;
			}

			@Override
			protected void onCancelled() {
				// After the task, whether cancelled or completed, the crop, tree and greenhouse
				// visuals are refreshed with the arguments 0.0, 0.1 and 0.2.
				TRUserLayer.sharedUserLayer().updateTRUICrops(0.0f);
				TRUserLayer.sharedUserLayer().updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().updateTRUIGreenhouses(0.2f);
				// For a harvest claimed as a prize, the flag and the current type are reset to the
				// event type before the menu closes.
				if (isFreeAutoHarvest) {
					isFreeAutoHarvest = false;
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
		MinigameListemer = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The row's tag holds the mini-game name; only the two names below start a game,
				// and any other name does nothing.
				String tag = v.getTag().toString();
				if (tag.equalsIgnoreCase("Ranch Puzzle")) {

					startPuzzleGame();

				} else if (tag.equalsIgnoreCase("Ranch Memory")) {
					StartMemoryGame();
				}

			}
		};
		downloadPrizeItemDelegate = new IWebFetcherCallback() {
			// Download states: DOWNLOADSTART while fetching, DOWNLOADCOMPLETE after success or
			// error.
			private final static int DOWNLOADSTART = 1;
			private final static int DOWNLOADCOMPLETE = 2;
			LayoutInflater layout = null;
			View vw = null;
			int downLoadState = 0;
			Dialog transparentDialog = null;
			TextView tv = null;

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onStart() {
				// Shows a transparent spinner dialog for the whole download; its dismiss listener
				// frees the background bitmap.
				layout = (LayoutInflater) CCDirector.sharedDirector().getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vw = layout.inflate(R.layout.transparentbackwithspinner, null);
				RelativeLayout backGroundLayout = (RelativeLayout) vw
						.findViewById(R.id.linearLayout1);
				backGroundBitmap = TextureManager.getInstance()
						.getNonCachedBitmap("alertbgnormal.png");
				Drawable d = new BitmapDrawable(backGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);
				tv = (TextView) vw.findViewById(R.id.textView1);
				downLoadState = DOWNLOADSTART;
				transparentDialog = new Dialog(CCDirector.sharedDirector()
						.getActivity(), R.style.Transparent);
				transparentDialog
						.setOnDismissListener(onTransparentDialogDissmiss);
				tv.setText(R.string.popupmenu_serveritemdownloading);

				ViewFactory.getInstance().scaleView(vw);
				transparentDialog.setContentView(vw);
				transparentDialog.show();
				transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						Log.i("onkey", arg1 + " == Onkey");
						// The back key is consumed only once the download has completed; while
						// fetching, back passes through to the dialog.
						if (arg1 == KeyEvent.KEYCODE_BACK
								&& (downLoadState == DOWNLOADCOMPLETE))
							return true;
						else
							return false;
					}
				});

			}

			@Override
			public void onSuccess(WebRequest request, byte[] data) {

				if (transparentDialog != null) {
					// The state is set before cancel so a back press during teardown is consumed.
					downLoadState = DOWNLOADCOMPLETE;
					transparentDialog.cancel();
				}

				String keyFile = null;
				try {
					// The key file lives at the type's server directory plus the object id plus
					// "/item.key". Writing the server key there marks the unpacked files as
					// matching that key; the claim and buy paths compare its first line with the
					// server key and skip the download when they match.
					keyFile = new String(Settings.getServerDirectory(Settings
							.getDirectoriesName()[currentKRanchObjectType.value() - 1])
							+ currentPrizeVirtualItemToDownload.getObjectId()
							+ "/item.key");

					File file = new File(keyFile);
					file.createNewFile();
					FileWriter wr = new FileWriter(file);

					wr.write(currentPrizeVirtualItemToDownload
							.getServerZipItem().getKey());

					wr.flush();
					wr.close();

					// The prize is claimed only after the key is written; if writing fails, the
					// error is logged and no claim is made.
					claimItem();
					closeStoreMenu();
					isClicked = false;
				} catch (IOException e) {
					Log.e("Key File", new RuntimeException(
							"Can not write data on key file.", e));
				}
			}

			@Override
			public void onError(WebRequest request, final byte errorType) {
				if (transparentDialog != null) {
					downLoadState = DOWNLOADCOMPLETE;
					transparentDialog.dismiss();
				}
				// Code 2 with retryPrizeDownload true sends the retry dialog's OK back to
				// sendRequestToDownloadEventPrizeResources.
				notification = 2;
				retryPrizeDownload = true;
				// The error dialog is posted to the main looper because this callback comes from
				// the fetcher.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				Runnable showError = new Runnable() {

					@Override
					public void run() {
						TRDialogManager
								.getInstance(
										CCDirector.sharedDirector().getActivity())
								.show(com.seltalix.gapi.core.Util
										.getErrorMessage(errorType)
										+ "Would you like to retry?", "Error",
										"Yes", "No", true, true,
										retryNotificationListener);

					}
				};
				mainHandler.post(showError);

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
				// A creature download error offers Retry and Cancel; Retry starts every pending
				// creature download again.
				TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
				dialogManager.show("Fail to Download Resources.", "", "Retry", "Cancel", true, true,
						downloadCreatureItemsnotificationListener);
				// The key listener returns false, so key events get the dialog's default handling.
				dialogManager.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
				if (isClicked) {
					return;
				}
				isClicked = true;

				// The tag is the row's index into StoreManager's featured item list; the item's
				// own type becomes the current type, so later buy steps use its store.
				int itemPos = Integer.parseInt(v.getTag().toString());
				StoreManager storeManager = StoreManager.sharedManager();
				currentVirtualItem = storeManager.featuredItemModel.get(itemPos).getVirtualItem();
				currentKRanchObjectType = currentVirtualItem.getItemType();
				TRInfoPopup info = new TRInfoPopup();
				info.Show(currentVirtualItem);
			}
		};
		// Messages posted to dialogHandler come back to handleMessage on this object.
		dialogHandler = new Handler(this);
		// Before the menu is built: the storage popup closes, the director pauses, the temporary
		// database connection closes, tick sounds stop and user-layer input is switched off.
		TRStoragePopup.getInstance().close();
		CCDirector.sharedDirector().pause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		if(TRSoundPopUp.isTickSoundON())
			TRSoundPopUp.stopTickSounds();
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.menu_popup, null);
		RelativeLayout backGroundLayout = (RelativeLayout) view
				.findViewById(R.id.menuRelativeLayout);
		titleTextView = (TextView) view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Util.getTypeFace();
		titleTextView.setTypeface(myTypeface);
		if (titleTextView != null) {
			// The title's original paint flags are kept so other code can restore them after
			// changing them.
			normalTextPaintFlag = titleTextView.getPaintFlags();
		}
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"bgpanel.png");
		Drawable d = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		aboutButton = (Button) view.findViewById(R.id.aboutbtn);
		// A stored terms version equal to the server's gives the plain about button; otherwise the
		// alternate style and a pulse on its layout mark unread terms.
		if (SharedPreferenceManager.getString("user_tou_version", "")
				.equalsIgnoreCase(
						GameState.sharedState().getGameConnection()
								.getTouVersion())) {
			aboutButton.setBackgroundResource(R.layout.about_button);
		} else {
			aboutButton.setBackgroundResource(R.layout.about_button2);
			flashAboutButton((RelativeLayout) view
					.findViewById(R.id.rellayoutabtbtn));
		}
		aboutButton.setOnClickListener(aboutBtnClickListener);
		// Finds the menu buttons, tags them and attaches their listeners; this must come before
		// the setButtonisEnabled calls below, which look the buttons up by those tags.
		setMainMenuClickListeners();
		isRevive = false;
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		// Revive (121) is disabled when nothing is spoiled.
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			setButtonisEnabled(121, false);
		}
		// Water (116) is disabled when the ranch cannot be watered now.
		if (GameState.sharedState().getCurrentUser().getRanch().canWater() == false) {
			setButtonisEnabled(116, false);
		}
		int count = 0;
		if (count <= 0) {
			setButtonisEnabled(118, false);
		}
		// On a neighbor's ranch every action on the player's own ranch is disabled and only the
		// neighbor/invite tag (119) stays enabled.
		if (GameState.sharedState().getCurrentUser().getIsNeighbor() == true) {
			setButtonisEnabled(112, false);
			setButtonisEnabled(113, false);
			setButtonisEnabled(114, false);
			setButtonisEnabled(115, false);
			setButtonisEnabled(117, false);
			setButtonisEnabled(118, false);
			setButtonisEnabled(119, true);
			setButtonisEnabled(122, false);
			setButtonisEnabled(123, false);
			setButtonisEnabled(120, false);
			setButtonisEnabled(121, false);
			setButtonisEnabled(129, false);
			setButtonisEnabled(921, false);
			setButtonisEnabled(2234, false);
			setButtonisEnabled(107, false);
			setButtonisEnabled(109, false);
			if (!TRUserLayer.sharedUserLayer().canWater) {
				setButtonisEnabled(116, false);
			} else {
				if (GameState.sharedState().shouldAvoidBookmarkButton == false) {
					if (count > 0) {
						setButtonisEnabled(116, false);
					}
				} else {
					count = 0;
					if (count > 0) {
						setButtonisEnabled(116, false);
					}
				}
			}
		}
		// The message and ad panel views are looked up and the Go button wired here; show() looks
		// them up again when the dialog opens.
		adsAndMsgesBgLayout = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout02);
		advertisementText = (TextView) view
				.findViewById(R.id.advertisementMessageText);
		userMessageLayout = (RelativeLayout) view
				.findViewById(R.id.UserMessageLayout);
		userMessageText = (TextView) view.findViewById(R.id.UserMessageText);
		userMessageBtn = (Button) view.findViewById(R.id.UserMessageBtn);
		adsWaitingSpinner = (ProgressBar) view.findViewById(R.id.adsloadingbar);
		userMessageBtn.setOnClickListener(goBtnClickListener);
		ViewFactory.getInstance().scaleView(view);

	}

	/**
	 * Shared by the coin, bucks, expansion and speed-up alerts; the `notification` field chooses
	 * the branch, so it must be set to the right code before the user answers.
	 */
	private TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog = false;
			// Code 1: revive every spoiled crop and tree, then refresh the top panel and the crop
			// and tree visuals.
			if (notification == 1) {
				GameState.sharedState().getCurrentUser().reviveAll();
				TRUserLayer usrlayer = TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			} else if (notification == 2) {
				isClicked = false;
			} else if (notification == 3) {
				isClicked = false;
				notification = -1;
			} else if (notification == 33 || notification == 44) {
				closeStoreMenu();
				if (notification == 44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				} else if (notification == 33) {
					coinsBtnClickListener.onClick(null);
				}
				isClicked = false;
				notification = -1;
			} else if (notification == 54) {
				closeStoreMenu();
				isClicked = false;
				notification = -1;
				new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
			}
		}

		@Override
		public void onDismiss() {
			// Dismissing clears the in-app flag, re-enables the panel for a revive and frees the
			// tap guard for codes 3 and 44.
			GameState.sharedState().isInappDialog = false;
			if (notification == 1) {
				setEnableMenuPanel(true);
			}
			if (notification == 3 || notification == 44) {
				isClicked = false;
			}
		}

		@Override
		public void onCancel() {
			// Cancel closes the menu and opens the invite popup with the user's stored milestones
			// and rewards.
			GameState.sharedState().isInappDialog = false;
			closeStoreMenu();
			new TRInvitePopUp(GameState.sharedState().getCurrentUser()
					.getArrayItems(), GameState.sharedState()
					.getCurrentUser().getArrayItemsRewards());
		}
	};

	/**
	 * Here notification 2 releases isClicked in onDismiss, while onOk starts the failed download again.
	 * The OK and dismiss branches are the other way round from notificationListener.
	 */
	private TRDialogNotificationListener retryNotificationListener = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog = false;
			if (notification == 1) {
				setEnableMenuPanel(true);
			}
			// Code 2 re-sends the download that failed: the prize zip when retryPrizeDownload is
			// set, otherwise the purchased item's zip.
			if (notification == 2) {
				if (retryPrizeDownload) {
					sendRequestToDownloadEventPrizeResources();
				} else {
					sendRequestToDownloadResources();
				}
			}
			if (notification == 3 || notification == 44) {
				isClicked = false;
			}
		}

		@Override
		public void onDismiss() {
			GameState.sharedState().isInappDialog = false;
			// Dismissing with code 1 performs the revive here, the reverse of
			// notificationListener.
			if (notification == 1) {
				GameState.sharedState().getCurrentUser().reviveAll();
				TRUserLayer usrlayer = TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			} else if (notification == 2) {
				isClicked = false;
			} else if (notification == 3) {
				isClicked = false;
				notification = -1;
			} else if (notification == 33 || notification == 44) {
				closeStoreMenu();
				if (notification == 44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				} else if (notification == 33) {
					coinsBtnClickListener.onClick(null);
				}
				isClicked = false;
				notification = -1;
			}
		}

		@Override
		public void onCancel() {
			// Cancel only clears the in-app flag and closes the menu.
			GameState.sharedState().isInappDialog = false;
			closeStoreMenu();
		}
	};

	/**
	 * Listener for the revive confirmation, which sets code 1; OK revives every spoiled crop and
	 * tree and refreshes the panels.
	 */
	private TRDialogNotificationListener notificationListenerReviveSuccessFul = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog = false;
			if (notification == 1) {
				GameState.sharedState().getCurrentUser().reviveAll();
				TRUserLayer usrlayer = TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			} else if (notification == 2) {
				isClicked = false;
			} else if (notification == 3) {
				isClicked = false;
				notification = -1;
			} else if (notification == 33 || notification == 44) {
				closeStoreMenu();
				if (notification == 44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				} else if (notification == 33) {
					coinsBtnClickListener.onClick(null);
				}
				isClicked = false;
				notification = -1;
			}
		}

		@Override
		public void onDismiss() {
			GameState.sharedState().isInappDialog = false;
			// Dismissing the revive confirmation only re-enables the menu panel; nothing is
			// revived.
			if (notification == 1) {
				setEnableMenuPanel(true);
			}
			if (notification == 3 || notification == 44) {
				isClicked = false;
			}
		}

		@Override
		public void onCancel() {
			GameState.sharedState().isInappDialog = false;
			closeStoreMenu();
		}
	};

	/**
	 * Listener for the "not enough bucks" revive alert.
	 */
	private TRDialogNotificationListener notificationListenerReviveLessBucks = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog = false;
			if (notification == 1) {
				GameState.sharedState().getCurrentUser().reviveAll();
				TRUserLayer usrlayer = TRUserLayer.sharedUserLayer();
				usrlayer.updateTopPanel();
				usrlayer.updateTRUICrops(0.1f);
				usrlayer.updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			} else if (notification == 2) {
				isClicked = false;
			} else if (notification == 3) {
				isClicked = false;
				notification = -1;
			} else if (notification == 33 || notification == 44) {
				closeStoreMenu();
				if (notification == 44) {
					TRUserLayer.sharedUserLayer().getControlPanel().bucks(null);
				} else if (notification == 33) {
					coinsBtnClickListener.onClick(null);
				}
				isClicked = false;
				notification = -1;
			}
			// After the code branches, OK always opens the Buy Ranch Bucks popup.
			new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
		}

		@Override
		public void onDismiss() {
			GameState.sharedState().isInappDialog = false;
			if (notification == 1) {
				setEnableMenuPanel(true);
			}
			if (notification == 3 || notification == 44) {
				isClicked = false;
			}
		}

		@Override
		public void onCancel() {
			GameState.sharedState().isInappDialog = false;
			closeStoreMenu();
			// Cancel closes the menu and opens the invite popup.
			new TRInvitePopUp(GameState.sharedState().getCurrentUser()
					.getArrayItems(), GameState.sharedState()
					.getCurrentUser().getArrayItemsRewards());
		}
	};

	View.OnClickListener settingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// settingClicked is set here and checked by many other buttons; nothing in this file
			// clears it.
			if (settingClicked) {
				return;
			}
			settingClicked = true;
			// The settings popup is shown and the menu closed from the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					TRSoundPopUp ts = new TRSoundPopUp();
					ts.show();
					closeStoreMenu();
				}
			});
		}
	};

	View.OnClickListener spinListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignored while a daily spin popup is open.
			if (isDailySpinOpen) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ConnectResponse response = GameLoader.getResponseObject();
					// The spin opens only when the "dialySpinEnabled" attribute is exactly "true"
					// and a "Jackpot" spinner category exists; otherwise the tap just closes the
					// menu.
					String dailySpinEnabled = response.getCustomAttributesMap().get("dialySpinEnabled");
					if (dailySpinEnabled != null && dailySpinEnabled.equals("true")
							&& DailySpinUtil.getVirtualItemCategory("Jackpot") != null) {
						isDailySpinOpen = true;
						showDailySpinPopup();
						// closeStoreMenu resumes the director, so the pause has to come after it
						// to keep the scene frozen under the spin popup.
						closeStoreMenu();
						if (TRSoundPopUp.isTickSoundON())
							TRSoundPopUp.stopTickSounds();
						CCDirector.sharedDirector().pause();
					} else {
						closeStoreMenu();
					}
				}
			});
		}
	};

	View.OnClickListener pagingButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The store has two pages: page 1 shows the first two button rows, page 2 the third
			// row; each arrow is disabled on the page it leads to.
			String s = v.getTag().toString();
			if (s.equals("pagerightbutton")) {
				first_seed_menu_row.setVisibility(View.GONE);
				secondButtonLayout.setVisibility(View.GONE);
				third_menu_row.setVisibility(View.VISIBLE);
				pageLayoutLeftBtn.setEnabled(true);
				pageLayoutRightBtn.setEnabled(false);
				pagination_text.setText("Page 2/2");
			} else if (s.equals("pageleftbutton")) {
				third_menu_row.setVisibility(View.GONE);
				first_seed_menu_row.setVisibility(View.VISIBLE);
				secondButtonLayout.setVisibility(View.VISIBLE);
				pageLayoutLeftBtn.setEnabled(false);
				pageLayoutRightBtn.setEnabled(true);
				pagination_text.setText("Page 1/2");
			}
		}
	};

	View.OnClickListener featuredItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// showCategory replaces `view` with the category layout, so the buttons below are
			// looked up in the new view.
			showCategory(1);
			Button backBtn = (Button) view.findViewById(R.id.btnBack);
			backBtn.setTypeface(Util.getTypeFace());
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back rebuilds the store grid and hides the keyboard left by the search
					// field.
					showStorePopup();
					hideKeyboard();
				}
			});
			// drop expansions that do not apply to the current ranch
			for (int i = 0; i < StoreManager.sharedManager().featuredItemModel.size(); i++) {
				// Expansions are removed from StoreManager's shared featured list itself, so the
				// removal also changes what later openings show. On the default ranch (id 1) an
				// expansion goes when its size is at most getGridSize()/4 or its description is
				// non-empty; elsewhere, when its size is at most that value or its description
				// differs from the land's name. For example, getGridSize() 48 gives 12: size 12 is
				// removed, size 16 kept. The i-- keeps the loop on the item that moved into the
				// freed slot.
				FeaturedItem featuredItem = StoreManager.sharedManager().featuredItemModel.get(i);
				if (featuredItem.getCatName().equalsIgnoreCase("Expand")) {
					VirtualItem vitem = null;
					StoreExpand tempStoreExpand = (StoreExpand) featuredItem.getVirtualItem();
					int gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
					boolean defaultRanch = Util.getLastVisitedRanchId() == 1;
					if (!defaultRanch) {
						vitem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand,
								Util.getLastVisitedRanchId());
					}
					if (defaultRanch) {
						if (tempStoreExpand.getExpandSize() <= gridSize
								|| !tempStoreExpand.getDescription().equals("")) {
							StoreManager.sharedManager().featuredItemModel.remove(i);
							i--;
						}
					} else if (vitem != null && (tempStoreExpand.getExpandSize() <= gridSize
							|| !tempStoreExpand.getDescription().trim().equalsIgnoreCase(vitem.getName().trim()))) {
						StoreManager.sharedManager().featuredItemModel.remove(i);
						i--;
					}
				}
			}
			// An empty list, after filtering, shows a "no featured item" message instead of an
			// adapter.
			if (StoreManager.sharedManager().featuredItemModel.size() <= 0) {
				titleTextView.setText("Featured Items");
				noEventPrizeTextView.setText("No featured item is available");
				noEventPrizeTextView.setVisibility(View.VISIBLE);
			} else {
				virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
				virtualItemListView.setBackgroundColor(0);
				virtualItemListView.setAdapter(new FeaturedItemAdapter(context, TRMenuPopup.this));
			}
		}
	};

	View.OnClickListener storesListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignored while settings are open.
			if (settingClicked) {
				return;
			}
			// During the tutorial the arrow that points at the seed button is removed once a store
			// button is tapped.
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				removeUpSeedAnimationStore();
			}
			// The button's tag names the store; each branch records the store's type and its index
			// in StoreManager.stores.
			String s = v.getTag().toString();
			showCategory(1);
			Button backBtn = (Button) view.findViewById(R.id.btnBack);
			backBtn.setTypeface(Util.getTypeFace());
			backBtn.setVisibility(View.VISIBLE);
			categoryListView = (ListView) view.findViewById(R.id.categoryListView);
			categoryListView.setBackgroundColor(0);
			virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
			virtualItemListView.setBackgroundColor(0);
			StoreManager storeManager = StoreManager.sharedManager();
			StoreModel store = null;
			if (s.equals("seed")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectCrop;
				currentStoreID = i;
			} else if (s.equals("fertilizer")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectFertilizer);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectFertilizer;
				currentStoreID = i;
			} else if (s.equals("cloud")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCloud);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectCloud;
				currentStoreID = i;
			} else if (s.equals("MagicalHand")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMagicalHand);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectMagicalHand;
				currentStoreID = i;
			} else if (s.equals("autoharvest")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectAutoharvest);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectAutoharvest;
				currentStoreID = i;
			} else if (s.equals("autoseeder")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectAutoSeeder);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectAutoSeeder;
				currentStoreID = i;
			} else if (s.equals("event")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectEvent);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
				currentStoreID = i;
			} else if (s.equals("helpers")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectHelper);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectHelper;
				currentStoreID = i;
			} else if (s.equals("tree")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectTree);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectTree;
				currentStoreID = i;
			} else if (s.equals("animal")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectAnimal);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectAnimal;
				currentStoreID = i;
			} else if (s.equals("maker")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMaker);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectMaker;
				currentStoreID = i;
			} else if (s.equals("building")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectBuilding);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectBuilding;
				currentStoreID = i;
			} else if (s.equals("decoration")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectDecoration);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectDecoration;
				currentStoreID = i;
			} else if (s.equals("MagicalHand")) {
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMagicalHand);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectMagicalHand;
				currentStoreID = i;
			} else if (s.equals("expand")) {
				// Opening expansions also switches the ranch tool to multi.
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectExpand);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectExpand;
				currentStoreID = i;
			}
			IconLoader.getInstance(3, 0).invalidate();
			// The event store lists its categories with EventCategoryAdapter. More than one
			// category shows the category list; exactly one shows that category's items directly;
			// an empty category list shows neither.
			if (s.equalsIgnoreCase("event")) {
				categoryListView.setAdapter(new EventCategoryAdapter(context, TRMenuPopup.this));
				virtualItemListView.setVisibility(View.GONE);
			} else if (store.categoryList != null && store.categoryList.size() > 1) {
				categoryListView.setAdapter(new CategoryAdapter(context, store, TRMenuPopup.this, 0));
				virtualItemListView.setVisibility(View.GONE);
			} else if (store.categoryList != null && store.categoryList.size() != 0) {
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.VISIBLE);
				// Fertilizer, cloud and auto-harvest items use CloudAdapter and helpers use
				// HelperAdapter; the remaining types use VirtualItemAdapter.
				if (s.equals("fertilizer")) {
					virtualItemListView.setAdapter(new CloudAdapter(context, store.categoryList.get(0),
							TRMenuPopup.this));
				} else if (s.equals("cloud") || s.equals("autoharvest")) {
					virtualItemListView.setAdapter(new CloudAdapter(context, store.categoryList.get(0),
							TRMenuPopup.this));
				} else if (s.equals("helpers")) {
					virtualItemListView.setAdapter(new HelperAdapter(context, store.categoryList.get(0),
							TRMenuPopup.this));
				} else if (s.equals("expand")) {
					// Expansions are reordered in place in the category's own item list.
					// Applicable ones stay at the front, sorted by position, and the rest are
					// moved to the end.
					VirtualItem vitem = null;
					boolean defaultRanch = Util.getLastVisitedRanchId() == 1;
					StoreCategoryModel tempCategory = store.categoryList.get(0);
					ArrayList<IStoreItemModel> tempList = tempCategory.items;
					ArrayList<IStoreItemModel> tempListtoAdd = new ArrayList<IStoreItemModel>();
					int gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
					if (!defaultRanch) {
						vitem = storeManager.getVirtualItem(KRanchObjectType.kRanchObjectRanchLand,
								Util.getLastVisitedRanchId());
					}
					// move expansions that do not apply to the current ranch to the end of the list
					int i;
					// On the default ranch an expansion is moved when its size is at most
					// getGridSize()/4 or its description is non-empty; on another ranch, when its
					// size is at most that value or its description differs from the land's name.
					// Expand items that StoreManager cannot resolve stay in place.
					for (i = 0; i < tempList.size(); i++) {
						VirtualItem expandItem = StoreManager.sharedManager().getVirtualItem(
								KRanchObjectType.kRanchObjectExpand, tempList.get(i).getVisible_id());
						if (expandItem != null) {
							StoreExpand tempStoreExpand = (StoreExpand) expandItem;
							if (defaultRanch) {
								if (tempStoreExpand.getExpandSize() <= gridSize
										|| !expandItem.getDescription().equals("")) {
									tempListtoAdd.add(tempList.get(i));
									tempList.remove(i);
									i--;
								}
							} else if (vitem != null && (tempStoreExpand.getExpandSize() <= gridSize
									|| !expandItem.getDescription().trim()
											.equalsIgnoreCase(vitem.getName().trim()))) {
								tempListtoAdd.add(tempList.get(i));
								tempList.remove(i);
								i--;
							}
						}
					}
					// Example: getGridSize() 64 gives 16. Sizes 12, 16, 20, 24 at positions 4, 3,
					// 2, 1 with empty descriptions become 24, 20 (sorted by position), then 12, 16
					// appended, and expandlistcount is 2.
					Collections.sort(tempList, new Comparator<IStoreItemModel>() {
						@Override
						public int compare(IStoreItemModel o1, IStoreItemModel o2) {
							return o1.getPosition() - o2.getPosition();
						}
					});
					expandlistcount = tempList.size();
					for (i = 0; i < tempListtoAdd.size(); i++) {
						tempList.add(tempListtoAdd.get(i));
					}
					virtualItemListView.setAdapter(new VirtualItemAdapter(context, tempCategory,
							TRMenuPopup.this, Util.menuPopUpAdapterTags.virtualitemadapter));
				} else {
					virtualItemListView.setAdapter(new VirtualItemAdapter(context, store.categoryList.get(0),
							TRMenuPopup.this, Util.menuPopUpAdapterTags.virtualitemadapter));
				}
			}
		}
	};

	public View.OnClickListener buyBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignored while another flow holds the tap guard; buyButtonPressed and its dialogs
			// release it.
			if (isClicked) {
				return;
			}
			isClicked = true;
			// The tag is the row index within the selected category. An out-of-range category or
			// row leaves selectedCategoryModel or currentVirtualItem holding the earlier
			// selection.
			int itemPos = Integer.parseInt(v.getTag().toString());
			StoreManager storeManager = StoreManager.sharedManager();
			int i = storeManager.getStoreIndexByType(currentKRanchObjectType);
			StoreModel store = storeManager.stores.get(i);
			List<StoreCategoryModel> categoryList = store.getCategoryList();
			if (currentCategoryPos >= 0 && currentCategoryPos < categoryList.size()) {
				selectedCategoryModel = categoryList.get(currentCategoryPos);
			}
			if (selectedCategoryModel != null) {
				List<IStoreItemModel> itemList = selectedCategoryModel.items;
				if (itemPos >= 0 && itemPos < itemList.size()) {
					currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType,
							itemList.get(itemPos).getVisible_id());
				}
			}
			buyButtonPressed();
		}
	};

	private DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Releases whatever bitmap backGroundBitmap holds when the dialog is dismissed, and
			// clears the field.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
		}
	};

	private IWebFetcherCallback buyItemDelegate = new IWebFetcherCallback() {
		private final static int DOWNLOADSTART = 1;
		private final static int DOWNLOADCOMPLETE = 2;
		LayoutInflater layout = null;
		View vw = null;
		int downLoadState = 0;
		Dialog transparentDialog = null;
		TextView tv = null;

		@Override
		public void onProgress(int progress) {
		}

		// Shows a transparent spinner for the purchased item's download.
		@Override
		public void onStart() {
			layout = (LayoutInflater) CCDirector.sharedDirector().getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vw = layout.inflate(R.layout.transparentbackwithspinner, null);
			RelativeLayout backGroundLayout = (RelativeLayout) vw
					.findViewById(R.id.linearLayout1);
			backGroundBitmap = TextureManager.getInstance()
					.getNonCachedBitmap("alertbgnormal.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			tv = (TextView) vw.findViewById(R.id.textView1);
			downLoadState = DOWNLOADSTART;

			transparentDialog = new Dialog(CCDirector.sharedDirector()
					.getActivity(), R.style.Transparent);
			transparentDialog
					.setOnDismissListener(onTransparentDialogDissmiss);
			tv.setText(R.string.popupmenu_serveritemdownloading);

			ViewFactory.getInstance().scaleView(vw);
			transparentDialog.setContentView(vw);
			transparentDialog.show();
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					Log.i("onkey", arg1 + " == Onkey");
					// The back key is always consumed, so the purchase download cannot be
					// dismissed by the user.
					if (arg1 == KeyEvent.KEYCODE_BACK)
						return true;
					else
						return false;
				}
			});

		}

		@Override
		public void onSuccess(WebRequest request, byte[] data) {

			if (transparentDialog != null) {
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.cancel();
			}

			String keyFile = null;
			// Writes the server key beside the unpacked files so the next purchase of this item
			// skips the download.
			try {
				keyFile = new String(Settings.getServerDirectory(Settings
						.getDirectoriesName()[currentKRanchObjectType.value() - 1])
						+ currentVirtualItem.getObjectId() + "/item.key");

				File file = new File(keyFile);
				file.createNewFile();
				FileWriter wr = new FileWriter(file);

				wr.write(currentVirtualItem.getServerZipItem().getKey());

				wr.flush();
				wr.close();
			} catch (IOException e) {
				Log.e("Key File", new RuntimeException(
						"Can not write data on key file.", e));
			}
			// Items from category id 1077 also start the creature resource downloads for the
			// current event.
			if (currentVirtualItem.getCategory().getCatId() == 1077) {
				downloadCreatureItems(downloadCreatureItemsDelegate);
			}
			// The item is bought only after its files are present. Ranch land keeps the menu open
			// because its confirmation dialog closes the menu itself.
			buyItem();
			if (currentKRanchObjectType != KRanchObjectType.kRanchObjectRanchLand) {
				closeStoreMenu();
			}
		}

		@Override
		public void onError(WebRequest request, final byte errorType) {
			if (transparentDialog != null) {
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.dismiss();
			}
			// Code 2 with retryPrizeDownload false makes the retry dialog's OK call
			// sendRequestToDownloadResources.
			notification = 2;
			retryPrizeDownload = false;
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable showError = new Runnable() {

				@Override
				public void run() {
					TRDialogManager
							.getInstance(
									CCDirector.sharedDirector().getActivity())
							.show(com.seltalix.gapi.core.Util
									.getErrorMessage(errorType)
									+ "Would you like to retry?", "Error",
									"Yes", "No", true, true,
									retryNotificationListener);

				}
			};
			mainHandler.post(showError);

		}
	};


	private DialogInterface.OnDismissListener menuOnDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// After a help switch, closeStoreMenu has already unbound the menu view, so the unbind
			// runs here only for ordinary closes.
			if (!helpBtnClicked) {
				unbindDrawables(view);
			}
			// Every cached icon is recycled and both maps are set to null.
			clearBitmapHash();
			if (scrollerSchedule != null) {
				scrollerSchedule.cancel();
				scrollerSchedule = null;
			}
			if (scrollTimer != null) {
				scrollTimer.cancel();
				scrollTimer = null;
			}

			// All view references are dropped, so the next screen must be rebuilt from a fresh
			// inflate.
			userMessageLayout = null;
			adsAndMsgesBgLayout = null;
			categoryListView = null;
			virtualItemListView = null;
			titleTextView = null;
			aboutButton = null;
			buyButton = null;
			expandBtn = null;
			reviveBtn = null;
			spinbtn=null;

			pageLayoutLeftBtn = null;
			pageLayoutRightBtn = null;
			first_seed_menu_row = null;
			secondButtonLayout = null;
			third_menu_row = null;
			pagination_text = null;
			if (!helpBtnClicked) {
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
			// Resets the event window's static flags and the map click flag so those windows
			// accept taps again.
			TREventMainView.setIsClicked(false);
			TREventMainView.isEnergyStoreOpened = false;
			TREventMainView.isGoButtonClicked = false;
			// The event main dialog is hidden only when onceOpened is set.
			if (onceOpened) {
				TREventMainView.sharedEventMainDialog().hideDialog();
			}
			TRMapView.isMapClicked = false;
		}

	};
	private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// During the tutorial, back is consumed and ignored; otherwise it closes the menu and
			// returns false so the dialog still handles the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					return true;
				} else {
					closeStoreMenu();
				}

			}
			return false;
		}
	};
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Marks the menu as no longer shown when the dialog is cancelled.
			TRUserLayer.sharedUserLayer().isMenuShowing = false;

		}
	};

	View.OnClickListener pntrBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tool button disables the panel, sets the bottom-right icon, closes the menu and
			// selects the matching ranch tool.
			setEnableMenuPanel(false);

			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
			// The multi tool also marks the menu hidden at once, on top of what closeStoreMenu
			// does.
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
	};

	View.OnClickListener plowBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setEnableMenuPanel(false);

			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconPlow.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_PLOW_TOOL);
		}
	};

	View.OnClickListener moveBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setEnableMenuPanel(false);

			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMove.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MOVE_TOOL);
		}
	};

	View.OnClickListener sellBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closeStoreMenu();
			setEnableMenuPanel(false);

			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconSell.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_SELL_TOOL);
		}
	};


	View.OnClickListener waterBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingClicked) {
				return;
			}
			// The menu closes first; watering() then arms isLandStoreClose for the next close,
			// after this close has already reset it.
			closeStoreMenu();
			watering();

		}
	};

	View.OnClickListener storeBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// During the tutorial the arrow pointing at the store button is removed.
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				removeUpArrowAnimationStore();
			}
			setEnableMenuPanel(false);
			// The store screen replaces the menu inside the same dialog; the spoiled counts are
			// refreshed first so a later return to the menu shows the right revive state.
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");

			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
			numOfSpoiledCrops = GameState.sharedState().getCurrentUser()
					.getTotalSpoiledCrops();
			numOfSpoiledTrees = GameState.sharedState().getCurrentUser()
					.getTotalSpoiledTrees();
			showStorePopup();
		}
	};

	View.OnClickListener expandBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
			closeStoreMenu();
		}
	};

	View.OnClickListener reviveBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (settingClicked) {
				return;
			}
			// The menu closes first, so the confirmation appears over the ranch.
			closeStoreMenu();
			isRevive = true;
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
			// Fewer than 1 Ranch Buck: the "not enough bucks" alert's OK leads to the bucks popup.
			if (GameState.sharedState().getCurrentUser().getRc() < 1) {
				if ((numOfSpoiledCrops != 0 && numOfSpoiledTrees != 0)
						|| numOfSpoiledCrops != 0 || numOfSpoiledTrees == 0) {
				}
				TRDialogManager
						.getInstance(
								CCDirector.sharedDirector().getActivity())
						.show("You don't have enough bucks", "Sorry", "OK", "", true, false,
								notificationListenerReviveLessBucks);

			} else {
				numOfSpoiledCrops = GameState.sharedState().getCurrentUser()
						.getTotalSpoiledCrops();
				numOfSpoiledTrees = GameState.sharedState().getCurrentUser()
						.getTotalSpoiledTrees();
				// With anything spoiled, the message names crops and trees, for example 3 crops
				// and 0 trees gives "Would you like to revive 3 crop(s) for 1 Ranch Buck?".
				// Nothing is asked when both counts are zero.
				if (!(numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0)) {
					// many plants cases 1 crops and 1 trees , 2 crops and 0
					// trees ,
					// 1 crops and 0 trees
					String message = String
							.format("Would you like to revive %d crop(s) and %d tree(s) for %d %s?",
									numOfSpoiledCrops, numOfSpoiledTrees,
									(short) 1, "Ranch Buck");
					if (numOfSpoiledTrees == 0) {
						message = String
								.format("Would you like to revive %d crop(s) for %d %s?",
										numOfSpoiledCrops, (short) 1,
										"Ranch Buck");
					} else if (numOfSpoiledCrops == 0) {
						message = String
								.format("Would you like to revive %d tree(s) for %d %s?",
										numOfSpoiledTrees, (short) 1,
										"Ranch Buck");
					}

					TRDialogManager
							.getInstance(
									CCDirector.sharedDirector()
											.getActivity())
							.show(message, "", "Yes", "No", true, true,
									notificationListenerReviveSuccessFul);
					// The code is set after show() returns, which is still before the user can
					// answer, so the listener sees 1.
					notification = 1;// for rc revive
				}
			}
		}
	};

	View.OnClickListener helperBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setEnableMenuPanel(false);

			// Switches the bottom-right icon to the helper icon and closes the menu.
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("storeIconHelper.png");
			closeStoreMenu();
		}
	};

	View.OnClickListener inviteBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isInviteBtnTapped)
				return;
			isInviteBtnTapped = true;

			closeStoreMenu();
			// Milestones already held on the user open the invite popup at once; otherwise they
			// are fetched first with a spinner shown.
			if (GameState.sharedState().getCurrentUser().getArrayItems().size() > 0) {
				FlurryHandler.logFlurryInviteBtnPressed();
				new TRInvitePopUp(GameState.sharedState().getCurrentUser()
						.getArrayItems(), GameState.sharedState()
						.getCurrentUser().getArrayItemsRewards());
			} else {
				Spinner = new TransparentSpinnerDialog(
						R.layout.transparentbackwithspinner, R.id.textView1,
						R.style.Transparent, "Fetching data from server...",
						R.id.linearLayout1);
				Spinner.show("Fetching Invite data from server...");
				ConnectResponse response = GameLoader.getResponseObject();
				IGapiConfiguration config = GapiCoreEngine.getInstance()
						.getConfiguration();
				InviteFriendAcceptedInvitationCall gcmServer = new InviteFriendAcceptedInvitationCall(
						inviterCallBack, config.getWebserviceUrl()
								+ "invitationMilestonesJson");
				// Asks the server for milestones, keyed by the inviter id from the connect
				// response; inviterCallBack handles the reply.
				gcmServer.performAction(response.getInviterId());

			}
			// The stored flag stops the invite button's pulse on later menus (see
			// setMainMenuClickListeners).
			if (!SharedPreferenceManager.getBoolean("isInviteButtonTapped",
					false)) {
				SharedPreferenceManager.putBoolean("isInviteButtonTapped", true);

			}
		}
	};

	GCMServerCallback inviterCallBack = new GCMServerCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public void onProgress(int arg0) {

		}

		@Override
		public void onSuccess(String responseData) {
			Log.i("Success", "Success IN GCM");
			JSONObject mJSON = null;
			try {
				mJSON = new JSONObject(responseData);
				ArrayList<MileStoneInviteModel> arrayItems = new ArrayList<MileStoneInviteModel>();
				// A missing "milestones" array gives no milestones. Each entry supplies status,
				// reward and detail, for example {"status":"done","reward":5,"detail":"x"} becomes
				// one model with reward 5.
				JSONArray jsonArray = mJSON.optJSONArray("milestones");
				int size = (jsonArray == null) ? 0 : jsonArray.length();

				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					MileStoneInviteModel inviteMileStone = new MileStoneInviteModel();
					inviteMileStone.status = jsonObject.optString("status");
					inviteMileStone.reward = jsonObject.optInt("reward");
					inviteMileStone.detail = jsonObject.optString("detail");
					arrayItems.add(inviteMileStone);
				}
				JSONArray jsonArrayAccept = mJSON
						.optJSONArray("accepted_invites");
				// Each accepted invite supplies date, invite_id, level and name; a missing array
				// gives an empty list.
				int size1 = (jsonArrayAccept == null) ? 0 : jsonArrayAccept.length();
				ArrayList<InviteRewardModel> arrayItemsRewards = new ArrayList<InviteRewardModel>();
				if (size1 > 0)
					for (int counter = 0; counter < size1; counter++) {
						JSONObject jsonObject = jsonArrayAccept
								.optJSONObject(counter);
						InviteRewardModel inviteReward = new InviteRewardModel();
						inviteReward.date = jsonObject.optLong("date");
						inviteReward.invite_id = jsonObject
								.optString("invite_id");
						inviteReward.level = jsonObject.optInt("level");
						inviteReward.name = jsonObject.optString("name");
						arrayItemsRewards.add(inviteReward);
					}

				// Stored on the user, so the next invite tap opens the popup without a fetch as
				// long as milestones is non-empty.
				GameState.sharedState().getCurrentUser()
						.setArrayItems(arrayItems);

				GameState.sharedState().getCurrentUser()
						.setArrayItemsRewards(arrayItemsRewards);
				FlurryHandler.logFlurryInviteBtnPressed();
				new TRInvitePopUp(GameState.sharedState().getCurrentUser()
						.getArrayItems(), GameState.sharedState()
						.getCurrentUser().getArrayItemsRewards());
				// The spinner is closed only after the popup is created; on a parse error it is
				// closed in the catch.
				Spinner.cancel();
				Spinner = null;
			} catch (JSONException e) {
				e.printStackTrace();
				if (Spinner != null) {
					Spinner.cancel();
					Spinner = null;
				}
			}

		}

		@Override
		public void onError(byte errorType) {
			Log.i("ERROR", "ERROR IN GCM");
			if (Spinner != null) {
				Spinner.cancel();
				Spinner = null;
			}
		}
	};

	View.OnClickListener neighborBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingClicked) {
				return;
			}
			// The session-status call runs before closing and init() after. closeStoreMenu clears
			// socialBtnClicked, so it is set again to keep blocking taps while the friend screen
			// loads.
			if (socialBtnClicked == true) {
				return;
			}
			socialBtnClicked = true;
			((RanchActivity) CCDirector.sharedDirector().getActivity())
					.getTapFriendResource().setFbSessionStatus();
			closeStoreMenu();
			socialBtnClicked = true;
			((RanchActivity) CCDirector.sharedDirector().getActivity())
					.getTapFriendResource().init();
		}
	};

	View.OnClickListener coinsBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingClicked) {
				return;
			}
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
			// The purchase popup opens before the menu closes.
			new TRgooglePopup("Buy Coins.").show("coin", false);
			closeStoreMenu();
		}
	};

	View.OnClickListener ranchBucksBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingClicked) {
				return;
			}
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
			new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
			closeStoreMenu();
		}
	};

	View.OnClickListener newLandBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isClicked || settingClicked)
				return;

			// The menu closes before the map window opens; the guard stays set for the map flow.
			closeStoreMenu();

			isClicked = true;
			Util.openMapWindow();
		}
	};

	View.OnClickListener wPaperBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isClicked)
				return;
			isClicked = true;

			TRDialogManager
					.getInstance(context)
					.show("Do you want to set Home Ranch as live wallpaper?",
							"", "Yes", "No", true, true,
							new TRDialogNotificationListener() {

								@Override
								public void onOk() {
									WallpaperManager m = WallpaperManager
											.getInstance(context);

									// When the active live wallpaper belongs to this package, an
									// alert says it is already set and every answer clears the
									// guard.
									if (m != null
											&& m.getWallpaperInfo() != null
											&& m.getWallpaperInfo()
													.getPackageName() != null
											&& m.getWallpaperInfo()
													.getPackageName()
													.equalsIgnoreCase(
															context.getPackageName())) {
										TRDialogManager
												.getInstance(context)
												.show("Home Ranch is already set as live wallpaper ",
														"", "OK", "", true,
														false,
														new TRDialogNotificationListener() {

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

									else if (Util
											.isIntentAvailable(
													context,
													"android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")) {
										// Otherwise the system live wallpaper chooser opens, if
										// any activity handles that action.
										Intent intent = new Intent();
										intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
										CCDirector.sharedDirector()
												.getActivity()
												.startActivity(intent);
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
	};
	View.OnClickListener eventButtonBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isClicked) {
				return;
			}
			isClicked = true;
			// Runs on the main looper because it closes the menu and shows dialogs.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {

					closeStoreMenu();

					RanchEvent ranchEvent = GameState.sharedState()
							.getCurrentUser().getRanch().getCurrentEvent();
					// Without a running event, the first event category's description is shown as
					// an alert, and the code returns there.
					if (ranchEvent == null) {
						StoreModel eventDict = StoreManager.sharedManager()
								.getDictionary(KRanchObjectType.kRanchObjectEvent);
						if (eventDict != null) {
							if (eventDict.categoryList != null) {
								if (eventDict.categoryList.size() > 0) {
									StoreCategoryModel vEventCat = (StoreCategoryModel) eventDict.categoryList
											.get(0);
									VirtualItemCategory eventCat = new VirtualItemCategory(
											vEventCat);
									TRDialogManager.getInstance(context).show(
											eventCat.getDescription(),
											"Event Alert", "OK", "", true,
											false,
											new TRDialogNotificationListener() {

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
									return;
								}
							}

						}
						// With no event category at all, a generic "no event" alert is shown; its
						// OK clears the tap guard and dismiss or cancel closes the touch blocker.
						Context context = CCDirector.sharedDirector().getActivity();

						TRDialogManager
								.getInstance(context)
								.show("No Event running at this time. Keep checking back for next special event!",
										"", "OK", "cancel", true, false,
										new TRDialogNotificationListener() {

											@Override
											public void onOk() {

												isClicked = false;
											}

											@Override
											public void onDismiss() {
												TRTransparentTouchBlocker
														.sharedTransparentDialog()
														.close();
											}

											@Override
											public void onCancel() {
												TRTransparentTouchBlocker
														.sharedTransparentDialog()
														.close();
											}
										});

					}

					StoreEvent storeEvent = null;
					if (ranchEvent != null) {
						storeEvent = (StoreEvent) ranchEvent.getVirtualItem();
					}

					// Without a running event there is no store event and nothing opens; otherwise
					// the event images are requested and the event window opens.
					if (storeEvent == null)
						return;

					new TREventServerImage().requestImagesDownload();
					Util.openEventWindow();
				}
			});

		}
	};

	final int arrowId = 10000;


	public View.OnClickListener claimPrizeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isClicked) {
				return;
			}
			isClicked = true;
			// Claiming from the prize list drops the cached unclaimed-prizes preference.
			if (isPrizeClose) {
				SharedPreferenceManager.removeSharedPreferences("getunclaimedprizes");
			}
			prizeRanchObj = GameState.sharedState().getCurrentUser().getRanch()
					.getAllUnclaimedPrizes();
			// The tag is the row's index into the freshly read unclaimed prize list.
			int itemPos = Integer.parseInt(v.getTag().toString());
			if (prizeRanchObj != null) {
				VirtualItem virtualItem = prizeRanchObj.get(itemPos).getVirtualItem();
				currentPrizeVirtualItemToDownload = virtualItem;
				currentVirtualItem = virtualItem;
				cuurentRanchPrizeobj = (RanchPrize) prizeRanchObj.get(itemPos);
			}

			// Server items whose current type is not one applied directly take the prize's own
			// type. Auto-harvest and fertilizer prizes are applied at once; any other server item
			// needs its files on disk with a matching key before it is claimed.
			if (currentPrizeVirtualItemToDownload.isServerItem()
					&& currentKRanchObjectType != KRanchObjectType.kRanchObjectFertilizer
					&& currentKRanchObjectType != KRanchObjectType.kRanchObjectHelper
					&& currentKRanchObjectType != KRanchObjectType.kRanchObjectExpand
					&& currentKRanchObjectType != KRanchObjectType.kRanchObjectCloud
					&& currentKRanchObjectType != KRanchObjectType.kRanchObjectAutoharvest
					&& currentKRanchObjectType != KRanchObjectType.kRanchObjectReadyProduct) {
				// check for server item
				currentKRanchObjectType = currentPrizeVirtualItemToDownload.getItemType();
				if (currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest) {

					isFreeAutoHarvest = true;
					claimItem();

				}

				else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
					isFreeFertilizer = true;
					claimItem();
				} else if (currentPrizeVirtualItemToDownload.isServerItem()) {

					String path = new String(
							Settings.getServerDirectory(Settings
									.getDirectoriesName()[currentKRanchObjectType
									.value() - 1])
									+ currentPrizeVirtualItemToDownload
											.getObjectId());

					// Files that fail verification, a missing key file, or a key that differs from
					// the server's all start the prize download; its success callback writes the
					// key and claims.
					if (Util.verifyServerData(path, currentKRanchObjectType,
							null)) {

						String filePath = new String(path + "/item.key");
						File keyFile = new File(filePath);
						if (keyFile.exists()) {
							try {

								DataInputStream dis = new DataInputStream(
										new FileInputStream(keyFile));
								String line = dis.readLine();
								String key = (line != null) ? line : "";

								String serverKey = new String(
										currentPrizeVirtualItemToDownload
												.getServerZipItem().getKey());

								if (key.equals(serverKey)) {
									claimItem();
									closeStoreMenu();
									isClicked = false;									
								} else {
									sendRequestToDownloadEventPrizeResources();
								}
							} catch (java.io.IOException x) {
								Log.e("keyString",
										new RuntimeException(
												"Can not read file from key String",
												x));
							}
						}

						else {

							sendRequestToDownloadEventPrizeResources();

						}
					}

					else {
						sendRequestToDownloadEventPrizeResources();
					}
				}
			} else if (currentPrizeVirtualItemToDownload.getItemType() == KRanchObjectType.kRanchObjectMagicalHand) {

				// A magical hand prize is added to the ranch without cost at (0,0), its message
				// floats over the scene, and the prize is marked claimed before the menu closes.
				RanchObject obj = GameState.sharedState().getCurrentUser()
						.getRanch()
						.createRanchObject(KRanchObjectType.kRanchObjectMagicalHand,
								currentPrizeVirtualItemToDownload.getStoreItemModel().getVisible_id(),
								TRPoint.make(0, 0));
				Message mp = new Message();

				GameState.sharedState().getCurrentUser().getRanch().addRanchObjectWithoutCost(obj, mp);
				CGPoint animatedLiveStockPoint = CGPoint.make(Util.screenSize().y / 2.0f, Util.screenSize().x / 2.0f);
				CCLabel live_stock_animated_label = TRAnimations
						.getAnimatedLabel(mp.getDescription(), animatedLiveStockPoint, ccColor3B.ccWHITE);
				if (live_stock_animated_label.getVisible()) {
					// Z-order 10000 keeps the floating label above the ranch layers.
					TRUserLayer.sharedUserLayer().getParent().addChild(live_stock_animated_label, 10000);
				}
				TRUserLayer.sharedUserLayer().showMagicHandsWithRanchObj(obj);
				GameState.sharedState().getCurrentUser().getRanch()
						.claimPrizeForEvent(cuurentRanchPrizeobj);
				isClicked = false;
				closeStoreMenu();
			}
		}
	};

	public View.OnClickListener infoButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isClicked) {
				return;
			}
			isClicked = true;

			// The tag is the row index in the current category; the info popup shows that item.
			int itemPos = Integer.parseInt(v.getTag().toString());
			StoreManager storeManager = StoreManager.sharedManager();
			int i = storeManager.getStoreIndexByType(currentKRanchObjectType);
			StoreModel store = storeManager.stores.get(i);
			currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType,
					(store.categoryList.get(currentCategoryPos).items.get(itemPos)).getVisible_id());
			TRInfoPopup info = new TRInfoPopup();
			info.Show(currentVirtualItem);
		}
	};
	public View.OnClickListener questLayoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (isClicked) {
					return;
				}
				isClicked = true;

				int itemPos = 0;
				// The info and claim buttons carry the row index as their tag; a tapped row
				// carries its view holder, whose info button holds the index.
				if (v.getId() == R.id.questInfoImageButton || v.getId() == R.id.questClaimRewardButton) {
					itemPos = Integer.parseInt(v.getTag().toString());
				} else {
					QuestAdapter.ViewHolder vvh = (QuestAdapter.ViewHolder) v.getTag();
					Number posValue = (Number) vvh.questInfoImageButton.getTag();
					itemPos = posValue.intValue();
				}
				Log.i("posValue", "posValue " + itemPos);
				StoreManager storeManager = StoreManager.sharedManager();

				int i = storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel store = storeManager.stores.get(i);
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType,
						store.categoryList.get(currentCategoryPos).items.get(itemPos).getVisible_id());

				RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch()
						.getRanchQuestByStoreId(((StoreQuest) currentVirtualItem).getObjectId());
				// Quests whose reward is partially claimed open nothing and release the guard.
				if (ranchQuest != null
						&& ranchQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED) {
					isClicked = false;
				} else {
					// The quest info popup gets a reference back to this menu and the row index.
					info = new TRQuestInfoPopup();
					info.setQuestMenuPopUp(TRMenuPopup.this);
					info.setitemPosition(itemPos);
					info.Show((StoreQuest) currentVirtualItem);
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), e);
			}
		}
	};

	public View.OnClickListener questSpeedUpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (isClicked) {
					return;
				}
				isClicked = true;

				final int itemPos = Integer.parseInt(v.getTag().toString());
				StoreManager storeManager = StoreManager.sharedManager();
				int i = storeManager.getStoreIndexByType(currentKRanchObjectType);
				StoreModel store = storeManager.stores.get(i);
				currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType,
						store.categoryList.get(currentCategoryPos).items.get(itemPos).getVisible_id());

				final RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch()
						.getRanchQuestByStoreId(((StoreQuest) currentVirtualItem).getObjectId());
				if (ranchQuest != null
						&& ranchQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED) {
					isClicked = false;
				} else {
					// The speed-up price is the quest's own speed-up bucks when that is positive,
					// otherwise the "defaultQuestSpeedUp" attribute; for example 0 with the
					// attribute "5" gives 5.
					long defaultQuestSpeedUpPrice ;
					if(((StoreQuest) ranchQuest.getVirtualItem()).getQuestSpeedupBucks() <= 0) {
						ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
						defaultQuestSpeedUpPrice = Integer.parseInt( response.getCustomAttributesMap().get("defaultQuestSpeedUp"));
					}
					else {
						defaultQuestSpeedUpPrice = ((StoreQuest) ranchQuest.getVirtualItem()).getQuestSpeedupBucks();
					}
					TRDialogManager
							.getInstance(
									CCDirector.sharedDirector().getActivity()
											.getApplicationContext())
							.show("Are you sure you want to speed up this quest? It will cost you "
											+ defaultQuestSpeedUpPrice
											+ " ranch bucks. ",
									"", "Yes", "No", true, true,
									new TRDialogNotificationListener() {

										@Override
										public void onOk() {
											User user = GameState
													.sharedState()
													.getCurrentUser();
											long rc = user.getRc();
											long defaultQuestSpeedUpPrice ;
											// The price is worked out again when OK is tapped.
											if(((StoreQuest) ranchQuest.getVirtualItem()).getQuestSpeedupBucks() <= 0) {
												ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
											    defaultQuestSpeedUpPrice = Integer.parseInt( response.getCustomAttributesMap().get("defaultQuestSpeedUp"));
											}
											else {
												defaultQuestSpeedUpPrice = ((StoreQuest) ranchQuest.getVirtualItem()).getQuestSpeedupBucks();
											}
											// The balance must be strictly greater than the price:
											// 5 bucks against a price of 5 is refused.
											if (rc > defaultQuestSpeedUpPrice) {

												user.updateRanchCoins(
														KOperationType.kOperationSubtractBucks,
														defaultQuestSpeedUpPrice);
												TRUserLayer
														.sharedUserLayer()
														.updateTopPanel();
												// After paying, the quest is sped up and the quest
												// list is rebuilt at the same row.
												ranchQuest.speedUp();
												StoreManager storeManager = StoreManager
														.sharedManager();
												int i = storeManager
														.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
												StoreModel store = storeManager.stores
														.get(i);
												setQuestAdapter(
														store.categoryList
																.get(0), itemPos);

												FlurryHandler
														.speedUpFlurryLogs(
																String.valueOf(defaultQuestSpeedUpPrice),
																String.valueOf(((StoreQuest) ranchQuest
																		.getVirtualItem())
																		.getObjectId()));

											} else {
												// Code 54 makes notificationListener's OK open the
												// Buy Ranch Bucks popup.
												notification = 54;
												TRDialogManager
														.getInstance(context)
														.show("You do not have enough bucks. Earn bucks by inviting friends or do In-App",
																"",
																"In-App",
																"Invite Friends",
																true, true,
																notificationListener);
											}

											// The quest info popup is closed whatever the outcome,
											// and the tap guard is released.
											if (info != null) {

												info.getDialog().cancel();
												info = null;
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
			} catch (Exception e) {
				Log.e(getClass().getName(), e);

			}
		}
	};





























	


	

	


	




	/**
	 * Builds the popup for screens opened straight into the store, prizes, mini-games or restore
	 * list. It defines the same listeners as the no-arg constructor but does not pause the
	 * director or block the user layer, and leaves the main menu buttons unwired. The boolean
	 * argument is not read here.
	 */
	public TRMenuPopup(boolean isMiniGameCall) {

		prizeButtonBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same behaviour as the no-arg constructor's prize button, with the guard written
				// as a condition.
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
				// Splits the comma-separated mini-game names and trims each, as in the other
				// constructor.
				String tempstring = (String) response.getCustomAttributesMap().get("minigameslist");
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
				// The LIVE build type selects the production help server; anything else, including
				// a missing meta-data entry, takes the development one.
				if("LIVE".equals(getMetaData("BUILD_TYPE"))) {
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
						// mailto links become an email intent addressed to the text after the
						// scheme; other links load in place.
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
				// Ignores repeat taps; when the terms version is out of date the agreement is
				// posted first.
				if (!aboutUsClicked) {
					aboutUsClicked = true;
					setEnableMenuPanel(false);
					closeStoreMenu();
					TRUserLayer.sharedUserLayer().setEnableUserControls(false);
					TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(false);
					TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(false);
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
					// Barn and currency messages open their own popups and return before any store
					// opens.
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
							if(currencyCategory!=null&&currencyCategory.getName().contains("coin"))
							{
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									new TRgooglePopup("Buy Coins").show("coin", false);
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
					// The dismiss listener is detached first so menuOnDismiss does not tear down
					// what the store screen needs.
					if(optionMenuDialog!=null)
					{
						optionMenuDialog.setOnDismissListener(null);
						optionMenuDialog.dismiss();
					}
					StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(kranchObjectType, (short)catId);
					navigateStoreFromUserMessage(kranchObjectType,category,0);
				}
			}
		};

		autoHarvestingTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Only posts the harvest to the main looper; the post-execute refresh matches the
				// other constructor.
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
				// Cancels the spinner, writes the prize key and claims the item, as in the no-arg
				// constructor's delegate.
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
						// Back is consumed only after the download has completed.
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
				// Routes the retry dialog's OK to the prize download.
				notification = 2;
				retryPrizeDownload = true;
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
				// Creature download errors offer a retry that restarts the same downloads.
				dialogManager.show("Fail to Download Resources.", "", "Retry", "Cancel", true, true, downloadCreatureItemsnotificationListener);
				dialogManager.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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

				// The tag is the featured list index; the item's own type becomes the current
				// type.
				if (!isClicked) {
					isClicked=true;
					int itemPos = Integer.parseInt(v.getTag().toString());

					StoreManager storeManager = StoreManager.sharedManager();
					currentVirtualItem = storeManager.featuredItemModel.get(itemPos).getVirtualItem();
					currentKRanchObjectType = currentVirtualItem.getItemType();
					
					TRInfoPopup info=new TRInfoPopup();
					info.Show(currentVirtualItem);
				}
			}
		};

		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.menu_popup, null);
		RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.menuRelativeLayout);		
		titleTextView = (TextView)view.findViewById(R.id.txtTitle);
		// The title starts hidden on this variant; screens that need it set their own title views.
		titleTextView.setVisibility(View.GONE);
		Typeface myTypeface = Util.getTypeFace(); 
		titleTextView.setTypeface(myTypeface);
		if(titleTextView != null){
			normalTextPaintFlag = titleTextView.getPaintFlags();
		}
		// The menu_popup layout is only a placeholder here; showCategory replaces `view` before
		// any dialog shows it.
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		ViewFactory.getInstance().scaleView(view);

	}


















	


















	public void setSearchBarVisibility(boolean value) {
		// INVISIBLE keeps the bar's space in the layout; the query text is cleared in either case.
		if(searchBtnLayout != null) {
			searchBtnLayout.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		}
		if(txtSearchItems!=null) {
			txtSearchItems.setText("");
		}
	}
	private void searchItems(String text, boolean isCancelSearchBtnClicked) {
		Log.d( "704","== Searching Items ==");
		// The current list adapter must implement SearchAdapter, since the cast has no check; the
		// cancel flag is passed through to reset the search.
		if(virtualItemListView != null) {
			ListAdapter lad = virtualItemListView.getAdapter();
			SearchAdapter sad = (SearchAdapter) lad;
			sad.search(text, isCancelSearchBtnClicked);
		}
	}
	public void buyButtonPressed() {
		// With no selected item the menu just closes.
		if(currentVirtualItem == null)
			closeStoreMenu();
		else {
			// An invalid purchase with a coin price opens the coin alert (code 33); otherwise a
			// bucks price opens the in-app alert (code 44). Each sets the code after show(),
			// before the user can answer.
			boolean isValidPurchase = GameState.sharedState().getCurrentUser().isValidPurchase(currentVirtualItem);
			if(! isValidPurchase) {
				if(currentVirtualItem.getCoins() > 0) {
					TRDialogManager.getInstance(context).show( "You do not have enough coins.","","OK","cancel",true,false,notificationListener);
					notification = 33;
					return ;
				}
				if(currentVirtualItem.getRc() > 0) {
					GameState.sharedState().isInappDialog = true ;
					TRDialogManager.getInstance(context).show("You do not have enough bucks. Earn bucks by inviting friends or do In-App","","In-App","Invite Friends",true,true,notificationListener);
					notification = 44;
					return;
				}			
	
			}
			// For an event crop with no energy left, checkIfOutOfEnergy shows its own alert and
			// returns true, which stops the purchase.
			boolean isEnergy = checkIfOutOfEnergy();
			if(!isEnergy) {
				// Server items other than fuel, auto-harvest and fertilizer need their unpacked
				// files: verified files with a key file whose first line equals the server key are
				// bought at once; anything else is downloaded, and buyItemDelegate buys after
				// success.
				if (currentVirtualItem.isServerItem() && currentKRanchObjectType != KRanchObjectType.kRanchObjectFuel &&  currentKRanchObjectType != KRanchObjectType.kRanchObjectAutoharvest && currentKRanchObjectType != KRanchObjectType.kRanchObjectFertilizer) {

					String path=new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1])+ currentVirtualItem.getObjectId());
					if(Util.verifyServerData(path, currentKRanchObjectType, null)) {
						String filePath =new String(path+"/item.key");
						File keyFile= new File(filePath);
						if(keyFile.exists()) {
							try {
								DataInputStream dis = new DataInputStream(new FileInputStream(keyFile));
								String line = dis.readLine();
								String key = (line != null) ? line : "";
								dis.close();
								String serverKey = new String(currentVirtualItem.getServerZipItem().getKey());
								if(key.equals(serverKey)) {
									buyItem();
									// Ranch land stays open because its confirmation dialog closes
									// the menu.
									if(currentKRanchObjectType != KRanchObjectType.kRanchObjectRanchLand) {
										closeStoreMenu();
									}
								} else {
									sendRequestToDownloadResources();
								}
							} catch (IOException x) {
								Log.e("keyString",new RuntimeException("Can not read file from key String",x));
							}
						} else {
							sendRequestToDownloadResources();
						}
					} else {
						sendRequestToDownloadResources();
					}
				} else  {
					buyItem();
					// canExpand false means buyItem just showed the failed-expansion alert, so the
					// menu stays open once and the flag is reset.
					if (canExpand != true) {
						canExpand = true ;
					} else {
						// Auto-harvest and ranch land keep the menu open because their own dialogs
						// continue the flow.
						if (currentKRanchObjectType != KRanchObjectType.kRanchObjectAutoharvest && currentKRanchObjectType != KRanchObjectType.kRanchObjectRanchLand) {
							closeStoreMenu();
						}
					}
				}
			}
		}
	}
	public void sendRequestToDownloadResources() {
		try {
			ConnectResponse response = GameLoader.getResponseObject() ;
			// The zip is fetched from the store server by its key and saved as <objectId>.zip
			// under the type's server directory plus the object id.
			String url = new String(response.getStoreServer()+ "image?key=" + currentVirtualItem.getServerZipItem().getKey());
			String baseDirectory = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
			String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);
			WebFetcher wf = new WebFetcher(buyItemDelegate , new WebDownloadRequest(url, null, new StringBuilder(String.valueOf(filePathwithoutObjType)).append(currentVirtualItem.getObjectId()).toString(), new StringBuilder(String.valueOf(currentVirtualItem.getObjectId())).append(".zip").toString()), 0);				
			wf.startFetchingAsynchronously();
		} catch (NullPointerException ex) {
			Log.e("Error:NullPointerException "+ TRMenuPopup.class.getName(), ex);
			showDialogOnBuyItemError();
		}
	}

// Store popup. buyItem() handles purchases and actions chosen from it: buying items and checking
// the rules for fuel, land, harvesting, fertilizers, expansions and ranch objects.


	public void buyItem() {
		// Fuel is bought one unit at a time and the resulting message floats at the screen centre.
		if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFuel) {
			Message m = new Message();
			GameState.sharedState().getCurrentUser()
					.buyFuelandCountWithMessage(currentVirtualItem, 1, m);
			
			
			CGPoint mesgPoint  = Util.CenterScreen();
			CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(), mesgPoint, ccColor3B.ccWHITE);
			if (label != null) {
				TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
			}
		} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectRanchLand) {
			// Ranch land needs confirmation; OK closes the menu before the land is added.
			TRDialogManager.getInstance(context).show("Are you sure you would like to proceed with your purchase of the "+ currentVirtualItem.getName()+" Land ?",
					"", "Yes","No",true,true,new TRDialogNotificationListener() {
				
				@Override
				public void onOk() {
					closeStoreMenu();

					Message m = new Message();
					long created = GameState.sharedState().getCurrentUser().addNewRanchLand(currentVirtualItem, m);
					// addNewRanchLand returning 0 switches to the new land: the visit time and
					// last ranch are saved, the land name is stored as a preference key holding
					// its id, and the activity restores game state with argument 5. A positive
					// value shows a purchase message; a negative one an error.
					if (created == 0) {
						Util.saveVisitTime();
						Util.saveLastVisitedRanch(currentVirtualItem.getObjectId());
						SharedPreferenceManager.putInteger(""+StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId()).getName(), Util.getLastVisitedRanchId());
						Util.isMapSwitched = true;
						((RanchActivity) CCDirector.sharedDirector().getActivity()).restoreGameState(5);
					} else if(created > 0){
						VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, currentVirtualItem.getObjectId());
						final String ranchName;
						if(vItem != null ) {
							ranchName = vItem.getName();
						} else {
							ranchName = "";
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								TRDialogManager.getInstance(context).show("You have purchased "+ranchName, "", "OK", "", true, false, new TRDialogNotificationListener() {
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
						});
					} else {
						VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, currentVirtualItem.getObjectId());
						final String ranchName;
						if(vItem != null ) {
							ranchName = vItem.getName();
						} else {
							ranchName = "";
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								TRDialogManager.getInstance(context).show("Sorry ! There is some error while purchasing "+ranchName+". Please try Again. ", "", "OK", "", true, false, new TRDialogNotificationListener() {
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
						});
					}
			
					TRMenuPopup.isClicked = false;
				}
				
				@Override
				public void onDismiss() {
					TRMenuPopup.isClicked = false;
				}
				
				@Override
				public void onCancel() {
					TRMenuPopup.isClicked = false;
				}
			});
		} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest) {
			// The one-click harvest is refused while rain or a greenhouse spell is running, and
			// when no crop or tree is fully grown.
			if (TRUserLayer.sharedUserLayer().isRaining()) {
				TRDialogManager.getInstance(context).show("It is raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        			}
        			
        			@Override
        			public void onCancel() {
        			}
        		});
			} else if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
				TRDialogManager.getInstance(context).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "",
						"OK", "", true, false, new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        			}
        			
        			@Override
        			public void onCancel() {
        			}
        		});
			} else if (GameState.sharedState().getCurrentUser().canHarvestAll()) {
				TRDialogManager.getInstance(context).show("Are you sure you would like to proceed with your purchase of the One-click harvester?",
						"", "Yes","cancel",true,true,new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				// After confirmation the waiting spinner is posted to the main looper and
        				// a message with what == 1 reaches handleMessage about one second later,
        				// which starts autoHarvestingTask.
        				new Handler(Looper.getMainLooper()).post(new Runnable() {
        					@Override
        					public void run() {
        						waitingDialog = showWaitingDialog();
        					}
        				});
        				android.os.Message msg = new android.os.Message();
        				msg.what = 1;
        				dialogHandler.sendMessageDelayed(msg, 1000);
                        TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onCancel() {
        				TRMenuPopup.isClicked = false;
        			}
        		});
			} else {
				TRDialogManager.getInstance(context).show("No crops/trees are fully grown to harvest!", "", "OK", "cancel", true, false, new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onCancel() {
        				TRMenuPopup.isClicked = false;
        			}
        		});
			}
		}
		else {
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration) {
				StoreDecoration item = (StoreDecoration) currentVirtualItem;
				// check for snow land
				if (item.isSnowLand()) {
					// A snow-land decoration is refused when exactly one of "has a snow maker" and
					// "snow in inventory" holds; for example a snow maker on the ranch with no
					// snow in inventory returns here.
					Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
					boolean isSnowLand = ranch.hasSnowMaker();
					boolean isSnowinInventory = ranch.isSnowInInventory();
					if ((isSnowLand && !isSnowinInventory) || (!isSnowLand && isSnowinInventory)) {
						return;
					}
				}
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				if(item.isRain()) {
					// Plain rain is refused while rain, a greenhouse spell or enchanted rain is
					// running.
					if (TRUserLayer.sharedUserLayer().isRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notificationListener);
						return;
					} else if (TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()) {
						TRDialogManager.getInstance(context).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, new TRDialogNotificationListener() {
		        			@Override
		        			public void onOk() {
		        				TRMenuPopup.isClicked = false;
		        			}
		        			
		        			@Override
		        			public void onDismiss() {
		        			}
		        			
		        			@Override
		        			public void onCancel() {
		        			}
		        		});
						return;
					} else if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "", true, false, new TRDialogNotificationListener() {
		        			@Override
		        			public void onOk() {
		        				TRMenuPopup.isClicked = false;
		        			}
		        			
		        			@Override
		        			public void onDismiss() {
		        			}
		        			
		        			@Override
		        			public void onCancel() {
		        			}
		        		});
						return;
					}
				} 
			}
			
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				if(item.isGreenHouseFertilizer()) {
					// The local listener named notification shadows the int field, so these alerts
					// leave the field's code untouched.
					TRDialogNotificationListener notification = new TRDialogNotificationListener() {
						@Override
	        			public void onOk() {
	        				TRMenuPopup.isClicked = false;
	        			}
	        			@Override
	        			public void onDismiss() {
	        			}
	        			@Override
	        			public void onCancel() {
	        			}
					};
					if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()) {
						//already one spell is in progress. 
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					}
					else {
						// canApplyGreenHouseSpell returns -1 when there are no greenhouses and 0
						// when no crop in them can be grown; any other value lets the spell go on.
						int status = GameState.sharedState().getCurrentUser().canApplyGreenHouseSpell();
						if(status==-1) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be applied as you do not have any greenhouses on your Ranch", "", "OK", "", true, false, notification);
							return;
						}
						else if(status==0) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be used as there are no eligible crops to instant grow in any of your greenhouses.", "", "OK", "", true, false, notification);
							return;
						}
					}
				}
			}
			
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				final StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				if(item.isEnchantedRain()) {
					TRDialogNotificationListener notification = new TRDialogNotificationListener() {
						@Override
	        			public void onOk() {
	        				TRMenuPopup.isClicked = false;
	        			}
	        			
	        			@Override
	        			public void onDismiss() {
	        			}
	        			
	        			@Override
	        			public void onCancel() {
	        			}
					};
					if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()) {
						//already one spell is in progress. 
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					} 
					else {
						// canApplyEnchantedRain returns -1 when no crop or tree is eligible and 0
						// when all are fully grown.
						int status = GameState.sharedState().getCurrentUser().canApplyEnchantedRain();
						if(status==-1) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("You do not have any eligible crops/trees on your Ranch. Plant more crops/trees & use the Enchanted Rain to grow them instantly!", "", "OK", "", true, false, notification);
							return;
						}
						else if(status==0) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("All crops / trees on your ranch are fully grown. Harvest them & plant more to use the Enchanted Rain on them!", "", "OK", "", true, false, notification);
							return;
						}
					}
				}
			}
			
			int coins = currentVirtualItem.getCoins(); 
			currentVirtualItem.getRc();
			int saleCash = currentVirtualItem.getSalePrice();
			if(saleCash > 0) {
				int currentPrice = 0;
				if(coins > 0) {
				    currentPrice = currentVirtualItem.getSalePrice();
				}
				else {
				    currentPrice = currentVirtualItem.getSalePrice();
				}
			}
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop) {
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconSeed.png");
				if(TRUserLayer.sharedUserLayer().isAutoSeederOn() && !((StoreCrop)currentVirtualItem).isEventCrop())
                {
                    // With an auto seeder active, a non-event crop seeds through the seeder; when
                    // the player cannot pay, an alert is posted and the normal seed tool is
                    // selected instead.
                    TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
					// enough bucks/coins for the crop: seed it with the selected auto seeder
					if(TRUserLayer.sharedUserLayer().canProceedAutoSeeding())
					{
						TRUserLayer.sharedUserLayer().startSeedingWithAutoSeeder();
						TRUserLayer.sharedUserLayer().hideCurrentSelectedAutoSeeder();
						return;
					}
					else 
					{
						 // User does not have sufficient amount of coins and bucks 
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								TRDialogManager.getInstance(context).show("You don't have enough bucks/coins", "Sorry", "OK", "", true, false, new TRDialogNotificationListener() {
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
						});
					}
				}
				// Any other crop path ends with the seed tool and user controls enabled; every
				// other type starts from the multi tool.
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SEED_TOOL);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			} else {
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			
			// Animals, makers and auto seeders are placed with the create tool, keyed by store id
			// and type.
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoSeeder) {
				
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop) {
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SEED_TOOL);
			}
			else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectTree || currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectBuilding||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectEventPlot) {
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				if (currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration) {
					TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconDecoration.png");
				}
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				// Rain and enchanted rain resume the director, which the menu paused, so their
				// animations play.
				if (item.isRain()) {
					CCDirector.sharedDirector().resume();
					TRUserLayer.sharedUserLayer().showRainForInterval(currentVirtualItem);
				} else if (item.isEnchantedRain()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// The touch blocker covers the screen while enchanted rain is
							// prepared.
							TRTransparentTouchBlocker.sharedTransparentDialog().show("Preparing For Rain...");
						}
					});
					CCDirector.sharedDirector().resume();
					TRUserLayer.sharedUserLayer().showEnchantedRainForInterval(currentVirtualItem);
				} else if (item.isGreenHouseFertilizer()) {
					// The greenhouse spell flag is set before the spark animation starts, so other
					// purchases see it in progress.
					TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress(true);
					TRUserLayer.sharedUserLayer().startShowSparkAnimation(currentVirtualItem);
				} else {
					// Other fertilizers are placed on objects with the create tool.
					TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
					TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				}
			} else if (!isBuyExpand && currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand) {
				isBuyExpand = true;
				Message m = new Message();
				// expandRanchAndMessage fills the message either way. On success the layer grows
				// to the new size, the menu closes and the message floats at the centre.
				boolean expand = GameState.sharedState().getCurrentUser().getRanch().expandRanchAndMessage((StoreExpand)currentVirtualItem,m);
				if(expand) {
					canExpand = true;
					TRUserLayer.sharedUserLayer().expandRanch(((StoreExpand)currentVirtualItem).getExpandSize());
					closeStoreMenu();
					CGRect screenRect = CGRect.make(0,0,Util.screenSize().x, Util.screenSize().y);
					CGPoint midlePoint  = CGPoint.ccp(screenRect.size.height / 2, screenRect.size.width / 2);
					
					CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(), midlePoint,ccColor3B.ccWHITE);
					if (label != null) {
						TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
					}
					
					// The congratulation alert shows only from the map unlock level on, and only
					// once the "firsttime_NewLandPopup" preference is false.
					if (GameState.sharedState().getCurrentUser().getLevel() >= GameState.sharedState().getGameConnection().getMapUnlockLevel() &&
							!SharedPreferenceManager.getBoolean("firsttime_NewLandPopup", true)) {
						int expandSize = ((StoreExpand)currentVirtualItem).getExpandSize();
						// For example an expand size of 20 reads "expanded to 20X20".
						String expandMessage = "Your land has been successfully expanded to "+expandSize + "X"+expandSize;
						TRDialogManager.getInstance(context).show(expandMessage, "Congratulations!", "OK", "cancel", true, false, notificationListener);
					}
					
					TRUserLayer.sharedUserLayer().updateTopPanel();
					isBuyExpand = false;
				} else {
					// On failure the message is shown with code 3, whose answers free the tap
					// guard, and canExpand keeps buyButtonPressed from closing the menu.
					canExpand = false;
					TRDialogManager.getInstance(context).show(m.getDescription(), "", "OK", "cancel", true, false, notificationListener);
					notification = 3;
					isBuyExpand = false;
				}
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud) {
					Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();	
					// Clouds and magical hands are created at (0,0) and added with their normal
					// cost, unlike the prize path, which adds without cost.
					RanchObject obj = ranch.createRanchObject(currentKRanchObjectType, currentVirtualItem.getObjectId(), TRPoint.make(0,0));
					Message mp = new Message();
					ranch.addRanchObject(obj, mp);
					
					CGPoint mesgPoint = CGPoint.make(Util.screenSize().y/2.0f, Util.screenSize().x/2.0f);
					CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, ccColor3B.ccWHITE);
					if (label.getVisible()) {
						TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
					}
					
					TRUserLayer.sharedUserLayer().showCloudsWithRanchObj(obj);
				
				
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectMagicalHand) {
				Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();	
				RanchObject obj = ranch.createRanchObject(currentKRanchObjectType, currentVirtualItem.getObjectId(), TRPoint.make(0,0));
				Message mp = new Message();
				ranch.addRanchObject(obj, mp);
				CGPoint mesgPoint = CGPoint.make(Util.screenSize().y/2.0f, Util.screenSize().x/2.0f);
				CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, ccColor3B.ccWHITE);
				if (label.getVisible()) {
					TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
				}
				TRUserLayer.sharedUserLayer().showMagicHandsWithRanchObj(obj);
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper ||  currentKRanchObjectType == KRanchObjectType.kRanchObjectAutomation) {
				
				Message m = new Message();
				// Helpers and automations buy points, show the message, and refresh the top panel
				// and the automation bar.
				GameState.sharedState().getCurrentUser().buyAutomationPointsandMessage((StoreAutomation)currentVirtualItem, m);
				CGRect screenRect = CGRect.make(0,0,Util.screenSize().x, Util.screenSize().y);
				CGPoint midlePoint  = CGPoint.ccp(screenRect.size.height / 2, screenRect.size.width / 2);
			
				CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(), midlePoint, ccColor3B.ccWHITE);
				if (label != null) {
					TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
				} 
				
				TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
				TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
			}
		}
	}



	
	
	
	
	
	/**
	 * Walks the tree depth first and detaches every background drawable's callback, then empties
	 * each ViewGroup except AdapterViews, whose removeAllViews is unsupported and throws.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				Drawable drawable = view.getBackground();
				if (drawable instanceof BitmapDrawable) {

					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null)
						bitmap.isRecycled();
				}
				drawable.setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof AdapterView<?>))// ListView/GridView
					((ViewGroup) view).removeAllViews();
			}
		}
	}
	
	private void addMenuListener() {
		// Back-key handling only attaches when a dialog exists.
		if(optionMenuDialog != null) {
			optionMenuDialog.setOnKeyListener(menuOnKeyListener);
		}
	}
	
	public void show() {
		// The dialog is created on the main looper. The lines after the post run at once on the
		// caller's thread, before the dialog may exist.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				optionMenuDialog = null;
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				
				addMenuListener();
				
				optionMenuDialog.show();
			}
		});

		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			// reviveBtn and expandBtn come from setMainMenuClickListeners, which only the no-arg
			// constructor and showMainMenuPopup call, so show() suits the main menu only.
			reviveBtn.setEnabled(false);
			reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);

		}
		
		// Counts expansions that would still grow the ranch: size above getGridSize()/4, shown in
		// the store, and on a non-default ranch named for that land. With none, the expand button
		// is disabled. A missing expand category raises IndexOutOfBoundsException, which is only
		// logged.
		try {
			StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
					StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
			int count = 0;
			int gridSize;
			if(Util.getLastVisitedRanchId() == 1) {
				gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
				for (int i = 0; i < tempCategory.items.size(); i++) {
					VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(
							KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
					if (virtualItem != null) {
						StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
						if (tempStoreExpand.getExpandSize() > gridSize) {
							if (virtualItem.isDisplayInStore()) {
								count++;
							}
						}
					}
				}
			} else {
				gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
				VirtualItem vitem = (VirtualItem) StoreManager.sharedManager().getVirtualItem(
						KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
				for (int i = 0; i < tempCategory.items.size(); i++) {
					VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
					if (virtualItem != null) {
						StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
						if (tempStoreExpand.getExpandSize() > gridSize) {
							if (virtualItem.isDisplayInStore()) {
								if (virtualItem.getDescription().trim().equalsIgnoreCase(vitem.getName().trim())) {
									count++;
								}
							}
						}
					}
				}
			}
			if (count <= 0) {
				expandBtn.setEnabled(false);
				expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
			}
		}catch(IndexOutOfBoundsException e) {
			Log.e(TRMenuPopup.class.getName(), e);
		}
		isClicked = false;
		
		handleAdMobDisplay(view);
		
		Button pzl = (Button) view.findViewById(R.id.Btnminigame);

		RelativeLayout cowAd = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout02);
		RelativeLayout userMsgLyt = (RelativeLayout) view
				.findViewById(R.id.UserMessageLayout);
		// Outside the tutorial, with "ShowUserMessage" on, the mini-game button is enabled and the
		// user message panel replaces the ad layout; otherwise the ad layout shows and the
		// mini-game button is greyed.
		if (!TRUserLayer.sharedUserLayer().isTutorialRunning()
				&& SharedPreferenceManager.getBoolean("ShowUserMessage", true)) {
			pzl.setEnabled(true);
			cowAd.setVisibility(View.INVISIBLE);
			userMsgLyt.setVisibility(View.VISIBLE);
			pzl.setBackgroundResource(R.layout.minigamesbtnstyle);

		} else {

			pzl.setEnabled(false);
			userMsgLyt.setVisibility(View.INVISIBLE);
			cowAd.setVisibility(View.VISIBLE);
			pzl.setBackgroundResource(R.drawable.minigames3);
		}

		// Without rain or tutorial the mini-game and neighbor (119) buttons are enabled; otherwise
		// 119 is disabled.
		if (!TRUserLayer.sharedUserLayer().isRaining()
				&& !TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			pzl.setEnabled(true);
			pzl.setBackgroundResource(R.layout.minigamesbtnstyle);
			enablePopUpButton(view, 119, true);
		} else {

			enablePopUpButton(view, 119, false);
		}

		handleSpinBtn();
	}
	
	public void showHelp() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// helpview is null only when showHelp is called without the help button; then a
				// bare copy with just the background and cross button is inflated.
				if(helpview == null) {
					layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					helpview = layoutInflater.inflate(R.layout.help, null);
					RelativeLayout backGroundLayout = (RelativeLayout) helpview.findViewById(R.id.helpMainLayout);
					helpBackGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("helpbg.png");
					Drawable backgroundDrawable = new BitmapDrawable(helpBackGroundBitmap);
					backGroundLayout.setBackgroundDrawable(backgroundDrawable);
					Button crossMenu = (Button) helpview.findViewById(R.id.cross_menu);
					crossMenu.setOnClickListener(crossMenuBtnClickListener);
				}
				
				// A new dialog replaces the one closeStoreMenu cancelled; its dismiss listener is
				// attached after show().
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(helpview);
				
				addMenuListener();
				
				optionMenuDialog.show();
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				// Cleared once the help dialog is up, so later closes treat the menu view
				// normally.
				helpBtnClicked = false;
				
			}
		});
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			if(reviveBtn != null) {
				reviveBtn.setEnabled(false);
				reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
			}
		}
		
		// Same expansion count as show(), disabling the expand button on the menu view that was
		// last wired, not on the help page.
		StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
				StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
		int count = 0;
		int gridSize;
		if(Util.getLastVisitedRanchId() == 1) {
			gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
			for (int i = 0; i < tempCategory.items.size(); i++) {
				VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(
						KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
				if (virtualItem != null) {
					StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
					if (tempStoreExpand.getExpandSize() > gridSize) {
						if (virtualItem.isDisplayInStore()) {
							count++;
						}
					}
				}
			}
		} else {
			gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
			VirtualItem vitem = (VirtualItem) StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
			for (int i = 0; i < tempCategory.items.size(); i++) {
				VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
				if (virtualItem != null) {
					StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
					if (tempStoreExpand.getExpandSize() > gridSize) {
						if (virtualItem.isDisplayInStore()) {
							if (virtualItem.getDescription().trim().equalsIgnoreCase(vitem.getName().trim())) {
								count++;
							}
						}
					}
				}
			}
		}
		if (count <= 0) {
			expandBtn.setEnabled(false);
			expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
		}
		isClicked = false;
	}
	
	public void doStartingAnimation() {
		
	}

	public void doEndingAnimation() {
		
	}
	
	public void setTitle(String title) {
		
	}
	
	public void closeWithAnimation(Object sender) {
		// Runs the ending animation at most once.
		if (isClosing == false) {
			isClosing = true;
			this.doEndingAnimation();
		}

	}

	public static boolean isSocialBtnClicked() {
		return socialBtnClicked;
	}

	public static void setSocialBtnClicked(boolean socialBtnClicked) {
		TRMenuPopup.socialBtnClicked = socialBtnClicked;
	}

	public void purchaseCoins() {

	}
	
	public void startPuzzleGame() {
	// The snapshot flag is set on every call, before the settings check.
	Util.imagesnap = true;
	if (!settingClicked) {
		boolean isMiniGameEnabled = false;
		float minVersionToPlayMG = 1000.0F;
		ConnectResponse response = GameLoader.getResponseObject();
		String mgEnabled = (String) response.getCustomAttributesMap().get("isMGEnable");
		// The mini-game needs "mgEnableForAboveVersion" equal to "true" and an app version at
		// least "mgMinVersion". Without mgMinVersion the threshold stays 1000.0; with "2.5" a
		// version of 3.0 passes.
		if (null != response.getCustomAttributesMap().get("mgEnableForAboveVersion")) {
			if (((String) response.getCustomAttributesMap().get("mgEnableForAboveVersion"))
					.equalsIgnoreCase("true")) {
				isMiniGameEnabled = true;
			} else {
				isMiniGameEnabled = false;
			}
		}
		if(null != response.getCustomAttributesMap().get("mgMinVersion")) {
			minVersionToPlayMG = Float.parseFloat((String)response.getCustomAttributesMap().get("mgMinVersion"));
		}
		if (isMiniGameEnabled && (minVersionToPlayMG <= ((RanchActivity) CCDirector.sharedDirector().getActivity()).getGameContext().getVersionNumber())) {
			if (!isClicked) {
				isClicked = true;
				closeStoreMenu();
				// With the tip turned off, the snap button is added at once; otherwise the tip
				// popup shows first and its OK adds the button.
				if(SharedPreferenceManager.getBoolean("PUZZLE_TIP_POPUP_DISABLED", false)) {
					Util.isminigameclick=true;
					TRUserLayer.sharedUserLayer().getControlPanel().addSnapButton();
				}
				else {
					showPuzzleTipPopup();
				}
			}
		} else {
			// A disabled mini-game shows the server's "mgDisableMsg" text.
			String msg = (String) response.getCustomAttributesMap().get("mgDisableMsg");
			TRDialogManager.getInstance(CCDirector.theApp).show(msg, "Mini Game", "OK", "Cancel", true, false, new TRDialogNotificationListener() {
					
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
		}
	}
	
	public void StartMemoryGame() {
		
		// The menu dialog is dismissed directly instead of through closeStoreMenu, so the director
		// stays paused and user input stays off until the themes popup's OK restores them.
		optionMenuDialog.dismiss();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The themes popup is built only when none exists, so repeat calls while it is
				// open do nothing.
				if(lvp==null)
				{
					lvp=new ListViewPopup(CCDirector.sharedDirector().getActivity(),null,"Themes","OK",null,new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(null!=lvp)
							{
								if(lvp.isShowing())
								{
									lvp.dismiss();
									lvp=null;
									TRUserLayer.sharedUserLayer().setEnableUserControls(true);
									TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
									TRUserLayer.sharedUserLayer().isMenuShowing = false;
									CCDirector.sharedDirector().resume();
								}
							}
						}
					});
					if (!lvp.isShowing()) {
						lvp.display();
					}
				}
			}
		});
	}
	
	public void showPuzzleTipPopup() {
		Context context = CCDirector.sharedDirector().getActivity();

		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.puzzletipspopup, null);
		final Dialog dialog = new Dialog(context, R.style.Transparent);
		final CheckBox disableTipCheck = (CheckBox) view
				.findViewById(R.id.chkDisableTip);

		TextView dialogTitle = (TextView) view.findViewById(R.id.puzzletipTipHeading);

		dialogTitle.setTypeface(Util.getTypeFace());
		Button okBtn = (Button) view.findViewById(R.id.puzzletipTipOkButton);
		okBtn.setTypeface(Util.getTypeFace());
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// OK marks the game as started from the menu, adds the snap button, and stores the
				// checkbox choice under "PUZZLE_TIP_POPUP_DISABLED".
				Util.isminigameclick=true;
				dialog.cancel();
				TRUserLayer.sharedUserLayer().getControlPanel().addSnapButton();
				if (disableTipCheck.isChecked()) {
					SharedPreferenceManager
							.putBoolean("PUZZLE_TIP_POPUP_DISABLED",
									true);
				}
			}
		});
		
		ViewFactory.getInstance().scaleView(view);

		dialog.setContentView(view);
		dialog.show();
	}
	
	public static void launchPuzzle() {
		Log.d("704","Launch Puzzle");
		Log.d("704","RP_Snap val: "+SharedPreferenceManager.getInteger("RP_Snap", -1));
		int val;
		// "RP_Snap" steps through states: 1 is raised to 2, and 2 restores game state with
		// argument 74. Because the first check rewrites 1 before the second runs, a stored 1 also
		// triggers the restore in the same call. 3 is only logged.
		if (1 == SharedPreferenceManager.getInteger("RP_Snap", -1)) {
			val = 2;
			SharedPreferenceManager.putInteger("RP_Snap", val);
		}

		if (2 == SharedPreferenceManager.getInteger("RP_Snap", -1)) {
			Log.d("704","RP_Snap Captured: "+SharedPreferenceManager.getInteger("RP_Snap", -1));
			RanchActivity mainActivity = (RanchActivity)(CCDirector
					.sharedDirector().getActivity());
			mainActivity.restoreGameState(74);
		}
		if (3 == SharedPreferenceManager.getInteger("RP_Snap", -1)) {
			Log.d("704"," ***** SNAP CORRUPTED *****");
		}
	}

	public static void openGLsnap() {

		boolean viewfull = false;
		GL10 gl = CCDirector.gl;
		// Reads the whole GL frame at the window size. FLOAT_SIZE is 32/8 = 4 bytes per RGBA
		// pixel, so an 800x480 frame needs 1,536,000 bytes.
		int w = (int) CCDirector.sharedDirector().winSize().width;
		int h = (int) CCDirector.sharedDirector().winSize().height;
		int FLOAT_SIZE = Float.SIZE / 8;

		try {
			ByteBuffer bb = ByteBuffer.allocateDirect(w * h * FLOAT_SIZE);
			bb.order(ByteOrder.nativeOrder());
			gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
			int b[] = new int[w * h];
			bb.asIntBuffer().get(b);

			// The pixels are stored into a 565 bitmap and read back as shorts so the colour
			// channels can be fixed up below.
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

			// rows are read bottom-up, so fill the bitmap flipped
			bmp.setPixels(b, (w * (h - 1)), -w, 0, 0, w, h);

			b = null;

			int[] temp = (int[]) b;
			short[] sb = new short[w * h];

			// converting bitmap to 565
			ShortBuffer sbb = ShortBuffer.wrap(sb);
			// Copies the 565 pixels out so their red and blue fields can be swapped.
			bmp.copyPixelsToBuffer(sbb);

			for (int i = 0; i < w * h; ++i) {
				short v = sb[i];
				// Swaps the low 5 bits and the high 5 bits while keeping the 6 green bits. RGBA
				// bytes read as native-order ints on a little-endian device land with red and blue
				// exchanged, and this swap puts them back.
				sb[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0)| ((v & 0xf800) >> 11));
				

				// The capture counts as drawn once any converted pixel is positive as a signed
				// short; an all-zero frame falls back to the default puzzle popup.
				if (!viewfull) {
					
					if (sb[i] > 0) {
						viewfull = true;
					} else {
						viewfull = false;
					}
				}

			}

			if (viewfull) {

				// The corrected pixels are written back into the bitmap before it is saved.
				sbb.rewind();
				bmp.copyPixelsFromBuffer(sbb);
				saveScreenShot(bmp);
				Log.d("704","gl snap");

			} else {
				
				defaultPuzzlePopUp();
			}

		} catch (OutOfMemoryError e) {

			defaultPuzzlePopUp();
		}
	}
	
	private static void defaultPuzzlePopUp()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Button yesButton;
				Button  noButton;
				
				LayoutInflater layoutInflater = (LayoutInflater) CCDirector.
						sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View view = layoutInflater.inflate(R.layout.yesorno, null);
					
				TextView messageTextView = (TextView) view.findViewById(R.id.puzzleMsg);

				// The message comes from Util.getMediumMessage(). When the puzzle was not started
				// from the menu, the "~DEFAULT_MESSAGE_TOKEN~" value is replaced by the
				// MediumMessageOne string resource.
				messageTextView.setText(Util.getMediumMessage());
				
				if(!Util.isminigameclick)
				{
					String mediumMessage = Util.getMediumMessage();
					
					if(mediumMessage != null && !mediumMessage.trim().isEmpty() && mediumMessage.equalsIgnoreCase("~DEFAULT_MESSAGE_TOKEN~")) {
						messageTextView.setText(CCDirector.sharedDirector().getActivity().getString(R.string.MediumMessageOne));
					} else {
						messageTextView.setText(Util.getMediumMessage());
					}
					
				}
					
				yesButton = (Button) view.findViewById(R.id.btnYes);
				
				noButton  = (Button) view.findViewById(R.id.btnNo);
				yesButton.setTypeface(Util.getTypeFace());
				noButton.setTypeface(Util.getTypeFace());
				yesButton.setText("Remember me later");
					
				final Dialog myDialog = new Dialog(CCDirector.
							sharedDirector().getActivity(), R.style.Transparent);
						
				yesButton.setOnClickListener(new Button.OnClickListener()
				{
					public void onClick(View v) 
					{
						// Outside a menu start, the first button marks the start and asks the
						// activity to start the puzzle; otherwise it only closes.
						if(!Util.isminigameclick)
						{
							Util.isminigameclick=true;
							myDialog.cancel();
							((RanchActivity) CCDirector.sharedDirector()
									.getActivity()).startPuzzleGame();
						}
						else
						{
							myDialog.cancel();
						}
					}
				});
					
				noButton.setText("Big Remember Me");
					
				noButton.setOnClickListener(new Button.OnClickListener()
				{
					
					public void onClick(View v)
					{
						// Outside a menu start, the second button re-arms the snapshot flag before
						// closing.
						if(!Util.isminigameclick)
						{
							Util.imagesnap=true;
						}
						myDialog.cancel();
					}
				});
					
				myDialog.setContentView(view);
				myDialog.show();
			}
		});
	}
	
	public static boolean checkSDCardAccess() {
		File extPath = new File(Constants.SCREENSHOT_SAVE_PATH);
		// True when the screenshot directory exists or can be created.
		return (extPath.exists() || extPath.mkdirs());
	}

	public static void saveScreenShot(final Bitmap bmp) {
		if (checkSDCardAccess() && bmp != null) {
			try {
				// With the snapshot flag set, the frame is written as the puzzle image and
				// launchPuzzle moves the puzzle state forward. Otherwise it is saved to external
				// storage, added to the media store, and the capture popup opens on the main
				// looper with the flag re-armed.
				if (Util.imagesnap) {
					String appRootPath = Constants.SCREENSHOT_SAVE_PATH;
					FileOutputStream fos = new FileOutputStream(appRootPath
							+ "/" + "DRPuzSnap"
							+ ".png");
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					launchPuzzle();
				} else {
					FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/Ranch.png");
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					MediaStore.Images.Media.insertImage(
							CCDirector.theApp.getContentResolver(), bmp,
							"RANCH-IMAGE", null);
					out.flush();
					out.close();
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							Util.imagesnap = true;
							TRImageCapturePopup ts = new TRImageCapturePopup();
							ts.show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// Without writable storage a centred toast using the rightscratch layout reports it.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					View view = (View) LayoutInflater.from(
							CCDirector.sharedDirector().getActivity()).inflate(
							R.layout.rightscratch, null);
					TextView msg = (TextView) view.findViewById(R.id.tvMsg);
					msg.setText("SDCard Is Not Available!!!");
					Toast toast = new Toast(CCDirector.sharedDirector()
							.getActivity());
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(view);
					toast.show();
				}
			});
		}
	}





	


	protected Object getMetaData(String infoTag)
	{ 
		// Reads an entry from the application's manifest meta-data; a missing bundle or entry
		// gives null.
		PackageManager manager = BaseActivity.getContext().getPackageManager();
		Object result = null;
		try { 

			ApplicationInfo info = manager.getApplicationInfo(BaseActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			result = info.metaData != null ? info.metaData.get(infoTag) : null;
		}
		catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		return result;
	}

	public void closeStoreMenu() {
		isFromStore = false;

		// Automation buttons hidden for the menu are shown again once.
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

		// At tutorial step 4 the store arrow is hidden and the tutorial advances with argument 5.
		if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum==4) {
			hideArrowAnimation(null);	
			TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(5);		
		}
		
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
		// Rain sound restarts when plain rain is running, or enchanted rain is running and the
		// user layer holds a child with tag 121.
		if (( !TRUserLayer.isUserLayerNull()
				&& (TRUserLayer.sharedUserLayer().isRaining() )) ||
				( !TRUserLayer.isUserLayerNull()
						&& (TRUserLayer.sharedUserLayer().isEnchantedRaining() 
								&& echantedRain != null))
								) {
			TRUserLayer.sharedUserLayer().playRainSound();
		}

		// Resumes the scene the menu paused.
		CCDirector.sharedDirector().resume();
		if(optionMenuDialog!=null)
		{
			// Cancelling triggers menuOnDismiss; the inflater and context are dropped, so later
			// screens re-fetch them from the director.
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
		if (helpBtnClicked)
		{
			view = null;
		}
		socialBtnClicked = false;
	}

	public void setEnableMenuPanel(boolean enableMenuPanel) {
		// Stores the inverse of the argument.
		menuDisabled = !enableMenuPanel;
	}

	public boolean canRevive() {
		// A revive costs 1 Ranch Buck, so at least one is needed.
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
		// The int tag autoboxes to an Integer equal to the tags set with Integer.valueOf, so
		// findViewWithTag matches; a missing button is skipped.
		if (view != null) {
			Button oButton=(Button)view.findViewWithTag(buttonTag);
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
	
	
	private void showMainMenuPopup() {

		// Does nothing when closeStoreMenu has already set layoutInflater to null.
		if (layoutInflater != null) {

			view = layoutInflater.inflate(R.layout.menu_popup, null);
			RelativeLayout backGroundLayout = (RelativeLayout) view
					.findViewById(R.id.menuRelativeLayout);

			// The old background is unregistered before a new one is loaded.
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
					"bgpanel.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			setMainMenuClickListeners();
			ViewFactory.getInstance().scaleView(view);
			// set the view
			optionMenuDialog.setContentView(view);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			addMenuListener();

			numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
			numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();

			if( (numOfSpoiledCrops == 0) && (numOfSpoiledTrees == 0))
			{
				reviveBtn.setEnabled(false);
				reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
			}
			
			// Same expansion count as show(), using the land's name on non-default ranches.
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
			if (count<=0) 
			{
				expandBtn.setEnabled(false);
				expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
			}
			
			isClicked = false; 
			
			handleAdMobDisplay(view);
			
			// Rain or tutorial disables the neighbor/invite tag 119; otherwise it is enabled.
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

	public void startAutoScrolling() {
		// A java.util.Timer fires every 20 ms after 30 ms. Each tick posts to a Handler made on
		// the calling thread, so moveScrollView runs on that thread's looper.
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
		// The previous task is cancelled first so only one scroll task runs.
		scrollerSchedule = new TimerTask() {
			@Override
			public void run() {
				myHandler.post(Timer_Tick);
			}
		};

		// and here comes the "trigger" starting the timer ...
		scrollTimer.schedule(scrollerSchedule, 30, 20);

	}

	public void moveScrollView() {

		// Advances the scroll by one pixel per tick.
		scrollPos = (int) (userMessageScrollview.getScrollY() + 1.0);
		if (userMessageText != null && userMessageScrollview != null) {
			// The bottom is reached when the position reaches text height minus view height plus
			// twice the left padding; for example 300 − 100 + 2·5 = 210.
			if (scrollPos >= (userMessageText.getMeasuredHeight()
					- userMessageScrollview.getMeasuredHeight() + userMessageScrollview
					.getPaddingLeft() * 2)) {
				// At the bottom it waits `limit` ticks, then jumps to the top and refills the
				// counter.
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

	
	public void handleAdMobDisplay(final View view) {
		// Looks up the message and ad views on the given view, wires the Go button and starts the
		// auto-scroll.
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
		// Touching the scroll area clears the text's focus; returning false lets the ScrollView
		// handle the touch.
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

		// A user message fills the panel. The Go button is visible only when the message names a
		// store id and is disabled during the tutorial.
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
			// Without a message, the ad layout shows and the Go button is hidden.
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
			userMessageBtn.setVisibility(View.INVISIBLE);
		}

		final RelativeLayout cowAd = (RelativeLayout) view.findViewById(R.id.RelativeLayout02);
		final RelativeLayout userMsgLyt = (RelativeLayout) view.findViewById(R.id.UserMessageLayout);


		// The "ShowUserMessage" preference has the last word; visibility value 0 is View.VISIBLE.
		if (!SharedPreferenceManager.getBoolean("ShowUserMessage", true)) {
			userMsgLyt.setVisibility( View.INVISIBLE );
			cowAd.setVisibility(0);
		} else {
			cowAd.setVisibility( View.INVISIBLE );
			userMsgLyt.setVisibility(0);
		}

	}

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

		// Integer tags let setButtonisEnabled find these buttons; expand and helpers get string
		// tags because storesListener switches on them.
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
		// Expand and helpers open their stores through storesListener.
		expandBtn.setOnClickListener(storesListener);
		neighborBtn.setOnClickListener(neighborBtnClickListener);
		inviteButton.setOnClickListener(inviteBtnClickListener);
		// Until the invite button has been tapped once, its layout pulses; during the tutorial the
		// button is disabled instead.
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

		// Below the event unlock level the event row and the first-row wallpaper layout are hidden
		// and the second-row wallpaper layout is shown; otherwise the reverse.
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
		// Below the map unlock level the new land button shows the locked image and cannot be
		// clicked.
		if (GameState.sharedState().getCurrentUser().getLevel() < GameState.sharedState().getGameConnection().getMapUnlockLevel())
		{
			newLandButton.setBackgroundResource(R.drawable.mapmenuicon3);
			newLandButton.setClickable(false);
		}
		else {
			newLandButton.setBackgroundResource(R.layout.new_land_button);
			newLandButton.setClickable(true);
		}
		// Before tutorial step 12 every menu button is disabled except the store button, tag 117,
		// which gets the pointing arrow.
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

	





	
	/**
	 * Only views whose class is exactly Button are counted, and only when visible; every other
	 * child is searched recursively.
	 */
	private int getButtonsCount(View v, int startButtonsCount) {
		int buttonCount = startButtonsCount;
		ViewGroup vg = (ViewGroup) v;
		for(int i= 0; i< vg.getChildCount(); i++) {
		    View child = vg.getChildAt(i);
		    if(child.getClass().equals(Button.class))
		    {
		        if(child.getVisibility() == View.VISIBLE) {
		            buttonCount++;
		        }
		    }
		    else {
		        buttonCount = getButtonsCount(child, buttonCount);
		    }
		}
		return buttonCount;
	}
	private int getButtonsVisibleCount(View backGroundLayout) {
		
		int buttonCount = 0;
		ViewGroup vg =  (ViewGroup) backGroundLayout;
		for(int j=0; j < vg.getChildCount(); j++) {
		   View v = vg.getChildAt(j);
		   // Only the first two rows count; for example 8 + 7 visible buttons give 15, which is
		   // over 14 and turns on paging.
		   if(v.getId() == R.id.first_seed_menu_row || v.getId() == R.id.secondButtonLayout) {

		      buttonCount = getButtonsCount(v, buttonCount);
		   }
		}
		return buttonCount;
	}
	
	private void showStorePopup() {
		
		// Nothing is built while settings are open.
		if(!settingClicked) {
			if (context == null) {
				context = CCDirector.sharedDirector().getActivity();
			}
			if (layoutInflater == null) {
				layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			if (layoutInflater != null) {

				view = layoutInflater.inflate(R.layout.store, null);
				if (view != null) {
					ViewFactory.getInstance().scaleView(view);
					RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.storeRelativeLayout);
					// The count is taken before any listener runs; setStoreClickListeners reads it
					// for paging.
					storeVisibleButtonsCount = getButtonsVisibleCount(backGroundLayout);
					Log.i("testing", "storeVisibleButtonsCount " +storeVisibleButtonsCount);
					TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
					backGroundBitmap = null;
					backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
					Drawable d = new BitmapDrawable(backGroundBitmap);
					if (backGroundLayout != null) {
						backGroundLayout.setBackgroundDrawable(d);
					}

					// The store goes into the existing dialog only when one exists; listeners and
					// the message panel are set up first.
					if (optionMenuDialog != null) {

						optionMenuDialog.setOnDismissListener(menuOnDismiss);
						addMenuListener();
						setStoreClickListeners();
						handleAdMobDisplay(view);
						optionMenuDialog.setContentView(view);
					}
					isClicked = false;
					// The tutorial arrow points at the seed button.
					if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
						upSeedArrowAnimation();
					}
				}
			}
		}
	}
	private void setStoreClickListeners() {
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Util.getTypeFace();
		txtTitle.setTypeface(myTypeface);
		Button btnClose = (Button) view.findViewById(R.id.btnClose);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setTypeface(Util.getTypeFace());
		btnClose.setOnClickListener(crossMenuBtnClickListener);
		// During the tutorial, close and back are disabled.
		btnClose.setBackgroundResource(R.drawable.cross_normal);
		
		if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			btnClose.setEnabled(false);
			btnBack.setEnabled(false);
			btnBack.setBackgroundResource(R.drawable.btngrayout);

		}
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				// Back rebuilds the main menu in the same dialog and hides the keyboard.
				showMainMenuPopup();
				hideKeyboard();
			}
		});
		
		Button btnFeatured = (Button) view.findViewById(R.id.btnFeatured);
		btnFeatured.setEnabled(true);
		btnFeatured.setOnClickListener(featuredItemListener);

		Button seedBtn = (Button) view.findViewById(R.id.btnSeed);
		// Each tag is the key storesListener uses to choose the store.
		seedBtn.setTag("seed");
		seedBtn.setEnabled(true);
		seedBtn.setOnClickListener(storesListener);

		Button treeBtn = (Button) view.findViewById(R.id.btnTree);
		treeBtn.setTag("tree");
		treeBtn.setEnabled(true);
		treeBtn.setOnClickListener(storesListener);

		Button animalBtn = (Button) view.findViewById(R.id.btnAnimal);
		animalBtn.setTag("animal");
		animalBtn.setEnabled(true);
		animalBtn.setOnClickListener(storesListener);

		//round 2

		Button makerBtn = (Button) view.findViewById(R.id.btnMaker);
		makerBtn.setTag("maker");
		makerBtn.setEnabled(true);
		makerBtn.setOnClickListener(storesListener);

		Button buildingBtn = (Button) view.findViewById(R.id.btnBuilding);
		buildingBtn.setTag("building");
		buildingBtn.setEnabled(true);
		buildingBtn.setOnClickListener(storesListener);

		Button decorationBtn = (Button) view.findViewById(R.id.btnDecoration);
		decorationBtn.setTag("decoration");
		decorationBtn.setEnabled(true);
		decorationBtn.setOnClickListener(storesListener);

		//round 3
		
		Button fertilizerButton = (Button) view.findViewById(R.id.btnFertilizer);
		fertilizerButton.setTag("fertilizer");
		fertilizerButton.setEnabled(true);
		fertilizerButton.setOnClickListener(storesListener);

		Button cloudBtn = (Button) view.findViewById(R.id.btnCloud);
		cloudBtn.setTag("cloud");
		cloudBtn.setEnabled(true);
		cloudBtn.setOnClickListener(storesListener);

		Button harvestBtn = (Button) view.findViewById(R.id.btnHarvest);
		harvestBtn.setTag("autoharvest");
		harvestBtn.setEnabled(true);
		harvestBtn.setOnClickListener(storesListener);

		//round 4
		
		Button SeederBtn = (Button) view.findViewById(R.id.btnAutoSeeder);
		SeederBtn.setTag("autoseeder");
		SeederBtn.setEnabled(true);
		SeederBtn.setOnClickListener(storesListener);

		Button MagicalHandBtn = (Button) view.findViewById(R.id.btnMagicHand);
		MagicalHandBtn.setTag("MagicalHand");
		MagicalHandBtn.setEnabled(true);
		MagicalHandBtn.setOnClickListener(storesListener);
		
		Button eventBtn = (Button) view.findViewById(R.id.btnEvent);
		eventBtn.setTag("event");
		eventBtn.setEnabled(true);
		eventBtn.setOnClickListener(storesListener);
		
		first_seed_menu_row = (RelativeLayout) view.findViewById(R.id.first_seed_menu_row);
		secondButtonLayout = (RelativeLayout) view.findViewById(R.id.secondButtonLayout);
		third_menu_row = (RelativeLayout) view.findViewById(R.id.third_menu_row);
		// More than 14 buttons in the first two rows shows the paging controls;
		// pagingButtonListener flips between the rows.
		if(storeVisibleButtonsCount > 14) {
			RelativeLayout pageLayout = (RelativeLayout) view.findViewById(R.id.pageLayout);
			pageLayout.setVisibility(View.VISIBLE);
			pageLayoutLeftBtn = (Button) view.findViewById(R.id.pageLayoutLeftBtn);
			pageLayoutLeftBtn.setTag("pageleftbutton");
			pageLayoutLeftBtn.setOnClickListener(pagingButtonListener);

			pageLayoutRightBtn = (Button) view.findViewById(R.id.pageLayoutRightBtn);
			pageLayoutRightBtn.setTag("pagerightbutton");
			pageLayoutRightBtn.setOnClickListener(pagingButtonListener);
			pagination_text = (TextView) view.findViewById(R.id.pagination_text);
		}

		// The event store button is visible only from the event unlock level on and while the user
		// has a current event.
		if (GameState.sharedState().getCurrentUser().getLevel()>= GameState.sharedState().getGameConnection().getEventUnlockLevel() && 
				GameState.sharedState().getCurrentUser().getCurrentEvent_() != null) {
			eventBtn.setVisibility(View.VISIBLE);
		}
		else {
			eventBtn.setVisibility(View.INVISIBLE);
		}

		// During the tutorial only the button named by TRTutorialControls.disableStoreButton is
		// enabled.
		if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			enableAllStoreButtons(view, false);
			enableStoreButton(view, true);
		}
	}
	
	private void showCategory(int storeId) {

		if(!settingClicked) {
			if (layoutInflater == null) {
				layoutInflater = (LayoutInflater) CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			// Every call inflates a new category layout into `view`, replacing the previous
			// screen.
			view = layoutInflater.inflate(R.layout.categorystore, null);
			if (view != null) {
				RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.categoryMainLayout);
				
				// The previous background bitmap is unregistered before the new one is loaded.
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
				backGroundBitmap = null;
				backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
				Drawable d = new BitmapDrawable(backGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);
				
				searchBtnLayout = (RelativeLayout) view.findViewById(R.id.searchBtnLayout);
				txtSearchItems = (EditText) view.findViewById(R.id.txtSearchItems);
				btnCancelSearch = (Button)view.findViewById(R.id.btnCancelSearchItems);
				// Cancelling the search passes an empty query with the cancel flag so the adapter
				// restores its full list.
				btnCancelSearch.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {           
						searchItems("", true);
						txtSearchItems.setText("");
					}
				});
				btnSearchItems = (Button)view.findViewById(R.id.btnSearchItems);
				btnSearchItems.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {           

						// An empty query shows an alert instead of searching.
						if(txtSearchItems.getText().length() <= 0) {
							TRDialogManager.getInstance(CCDirector.theApp).show("Please make a valid search", "", "OK", "", true, false, new TRDialogNotificationListener() {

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
						else {
							searchItems(txtSearchItems.getText().toString(), false);
						}
					}
				});
				titleTextView = (TextView) view.findViewById(R.id.txtTitle);
				noEventPrizeTextView = (TextView) view.findViewById(R.id.noEventPrizeTxtView);
				noEventPrizeTextView.setVisibility(View.GONE);
				setCategoryClickListeners();

				// The layout goes into the dialog only when one exists; callers that create a
				// dialog later show it themselves.
				if (optionMenuDialog != null) {
					ViewFactory.getInstance().scaleView(view);
					optionMenuDialog.setContentView(view);
				}

				isClicked = false;
			}
		}
	}
	private void setCategoryClickListeners() {
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Util.getTypeFace();
		txtTitle.setTypeface(myTypeface);
		Button btnClose = (Button) view.findViewById(R.id.btnClose);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setTypeface(Util.getTypeFace());
		btnClose.setOnClickListener(crossMenuBtnClickListener);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				
				// The category back button is ignored while the tap guard is held.
				if(!isClicked) {
					hideKeyboard();
					setEnableMenuPanel(false);
					if(isFromStore) {
						Button btnBack = (Button) TRMenuPopup.this.view.findViewById(R.id.btnBack);
						btnBack.setTypeface(Util.getTypeFace());
						btnBack.setVisibility(View.GONE);
					}

					if(noEventPrizeTextView!=null) {
						noEventPrizeTextView.setVisibility(View.INVISIBLE);
					}
					// From an item list, back shows the categories again. A store with more than
					// one category rebuilds the category list; a single-category store goes back
					// to the main menu for expand and helpers, to the event categories for the
					// event store, and to the store grid otherwise.
					if(!categoryShowing) {
						virtualItemListView.setVisibility(View.INVISIBLE);
						categoryListView.setVisibility(View.VISIBLE);
						StoreManager sm = StoreManager.sharedManager();
						StoreModel c_Store = sm.stores.get(currentStoreID);
						if(c_Store.categoryList.size() > 1) {
							if(isFromStore) {
								categoryListView.setAdapter(new CategoryAdapter(context, c_Store, TRMenuPopup.this, 1));	
							}
							else {
								categoryListView.setAdapter(new CategoryAdapter(context, c_Store, TRMenuPopup.this, 0));
							}

						}
						else {
							currentCategoryPos = 0;
							selectedCategoryModel = c_Store.categoryList.get(currentCategoryPos);
							if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand || 
									currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
								showMainMenuPopup();
							}
							else {
								if(c_Store.getName().equalsIgnoreCase("Event")) {
									categoryListView.setAdapter(new EventCategoryAdapter(context, TRMenuPopup.this));
									virtualItemListView.setVisibility(View.GONE);
									categoryListView.setVisibility(View.VISIBLE);
								}
								else {
									showStorePopup();	
								}
							}
						}
					}
					else {
						// From the category list, back clears the selection and returns to the
						// store grid.
						currentCategoryPos = 0;
						selectedCategoryModel = null;
						showStorePopup();
					}
				}
			}
		});		
		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			btnClose.setEnabled(false);
			btnClose.setBackgroundResource(R.drawable.cross_grayout);
			btnBack.setEnabled(false);
			btnBack.setBackgroundResource(R.drawable.btngrayout);
		}
	}

	public void setVirturalItemAdaptor(ListView storeItemListView, Context _context, StoreCategoryModel cm) {
		// Forces the minigame type, so later buy and info clicks in this list look in that store.
		currentKRanchObjectType = KRanchObjectType.kRanchObjectMinigames;
		storeItemListView.setAdapter(new VirtualItemAdapter(_context, cm, this, Util.menuPopUpAdapterTags.virtualitemadapter));

	}
	
	public void hideKeyboard() {
		try {
			 // context may have been set to null by closeStoreMenu; the resulting exception is
			 // caught and printed.
			 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			   if(imm != null && txtSearchItems != null) {
			    imm.hideSoftInputFromWindow(txtSearchItems.getWindowToken(), 0);
			   }
			  } catch(Exception e) {
			   e.printStackTrace();
			  }
	}

	public void setHelperServerImage(String key, ImageView iconImage, ProgressBar iconSpinner, VirtualItem helpers) {
		// A cached, unrecycled bitmap is shown at once; otherwise a spinner shows while the icon
		// is fetched.
		Bitmap bmap = virtualItemBitmapHashMap.get(key);
		if(bmap!=null && !bmap.isRecycled()) {	
			iconSpinner.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(bmap);
		} else {	
			iconImage.setVisibility(View.GONE);
			iconSpinner.setVisibility(View.VISIBLE);
			FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, false, categoryBitmapHashMap, virtualItemBitmapHashMap, virtualItemListView);
			IconLoader iconLoader = IconLoader.getInstance(3,0);
			// The icon is fetched only for items with a server store item, saved as store.png in
			// the object's server directory; FetchIconListener updates the view and the caches.
			if(helpers.getServerStoreItem() != null) {
				ConnectResponse response = GameLoader.getResponseObject();
				String url = response.getStoreServer() + "image?key=" + helpers.getServerStoreItem().getKey();
				String localDir = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
				String localfilePath = Settings.getServerObjectDirectory(helpers.getObjectId(), localDir);
				WebDownloadRequest request = new WebDownloadRequest(url, null, localfilePath, "store.png");
				iconLoader.fetchIcon(request, iconListener);
			}
		}
	}
	
	public void setHelperLocalImage(String key, ImageView iconImage, ProgressBar iconSpinner, VirtualItem helpers) {
		Bitmap bmap = virtualItemBitmapHashMap.get(key);
		if(bmap!=null && !bmap.isRecycled()) {	
			iconSpinner.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(bmap);
		} else {
			// The helper asset image comes first; makers fall back to store.png in the directory
			// for object id minus one.
			String localDir = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
			Settings.getObjectDirectory(helpers.getObjectId(), localDir);
			bmap = getBitmap("Images/Helpers/store.png");
			if(bmap==null) {
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) {
					String filePath= Settings.getObjectDirectory((helpers.getObjectId()-1) , localDir);
					bmap = getBitmap(filePath + "store.png");
				}
			}
			// A found bitmap is shown and cached; otherwise the spinner stays.
			if(bmap!=null && !bmap.isRecycled()) {
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bmap);
				virtualItemBitmapHashMap.put(key, bmap);
			} else {
				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);
			}
		}
	}








	/** Shows the store for the given object type on the main thread. */
    public void showStore(final KRanchObjectType type) {
		// Nothing opens while settings are open; the director is paused only if it is running.
		if (!settingClicked) {
			if (!CCDirector.sharedDirector().getIsPaused()) {
				CCDirector.sharedDirector().pause();
				if (TRSoundPopUp.isTickSoundON()) {
					TRSoundPopUp.stopTickSounds();
				}
			}
			tempKRanchObjectType = type;

			Handler handler = new Handler(Looper.getMainLooper());

			handler.post(new Runnable() {

				@Override
				public void run() {
					// context must still be set here, since this path does not re-fetch it after
					// closeStoreMenu.
					optionMenuDialog = new Dialog(context,
							R.style.Transparent);
					optionMenuDialog.setOnDismissListener(menuOnDismiss);
					addMenuListener();

					showCategory(1);

					Button backBtn = (Button) view.findViewById(R.id.btnBack);
					backBtn.setTypeface(Util.getTypeFace());
					backBtn.setVisibility(View.GONE);

					categoryListView = (ListView) view
							.findViewById(R.id.categoryListView);

					categoryListView.setBackgroundColor(Color.TRANSPARENT);

					virtualItemListView = (ListView) view
							.findViewById(R.id.myvirtualitemListView);

					virtualItemListView.setBackgroundColor(Color.TRANSPARENT);

					categoryListView.setVisibility(View.GONE);
					virtualItemListView.setVisibility(View.GONE);

					StoreManager storeManager = StoreManager.sharedManager();
					int index = storeManager
							.getStoreIndexByType(tempKRanchObjectType);

					// An unknown type gives index -1; controls are re-enabled and no dialog is
					// shown.
					if (index == -1) {
						// No store for this object type
						TRUserLayer.sharedUserLayer()
								.setEnableUserControls(true);
						TRUserLayer.sharedUserLayer().isMenuShowing = false;
					} else {
						StoreModel store = storeManager.stores.get(index);
						currentKRanchObjectType = tempKRanchObjectType;
						currentStoreID = index;

						// The store event type uses the event category adapter.
						if (tempKRanchObjectType == KRanchObjectType.kRanchObjectStoreEvent) {
							categoryListView.setAdapter(new EventCategoryAdapter(
									context, TRMenuPopup.this));

							virtualItemListView.setVisibility(View.GONE);
							categoryListView.setVisibility(View.VISIBLE);
						} else if (store.categoryList.size() == 1) {
							categoryListView.setVisibility(View.GONE);
							virtualItemListView.setVisibility(View.VISIBLE);

	    						if (tempKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
								virtualItemListView
								.setAdapter(new CloudAdapter(context,
										store.categoryList.get(0),
										TRMenuPopup.this));
							} 
							else if(tempKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
								virtualItemListView
								.setAdapter(new HelperAdapter(context,
										store.categoryList.get(0),
										TRMenuPopup.this));
							}
							else if(tempKRanchObjectType == KRanchObjectType.kRanchObjectQuest) {
								virtualItemListView
								.setAdapter(new QuestAdapter(context,
										store.categoryList.get(0),
										TRMenuPopup.this));
								
								if(TRUserLayer.sharedUserLayer().isTutorialRunning()&& GameState.sharedState().currentTutorialNum!=14)
								{
									int tutorialNum=GameState.sharedState().currentTutorialNum;
								}
							}
							else if(type == KRanchObjectType.kRanchObjectExpand)
							{
								

								// Expansions are reordered in place exactly as in storesListener:
								// applicable ones first, sorted by position, then the rest;
								// expandlistcount counts the applicable ones.
								VirtualItem vitem = null;
								boolean defaulltRanch;
								if (Util.getLastVisitedRanchId() == 1) {
									defaulltRanch = true;
								} else
									defaulltRanch = false;

								StoreCategoryModel tempCategory = store.categoryList
										.get(0);
								ArrayList<IStoreItemModel> tempList = tempCategory.items;
								final ArrayList<IStoreItemModel> tempListtoAdd = new ArrayList<IStoreItemModel>();

								VirtualItem virtualItem;
								int max_expandableSize = GameState.sharedState()
										.getCurrentUser().getRanch()
										.getGridSize() / 4;

								if (!defaulltRanch)
									vitem = storeManager.getVirtualItem(
											KRanchObjectType.kRanchObjectRanchLand,
											Util.getLastVisitedRanchId());
								StoreExpand tempStoreExpand;
								// Items that do not fit are moved behind the sorted list
								for (int i = 0; i < tempList.size(); i++) {

									virtualItem = StoreManager
											.sharedManager()
											.getVirtualItem(
													KRanchObjectType.kRanchObjectExpand,
													tempList.get(i)
															.getVisible_id());

									if (virtualItem != null) {
										tempStoreExpand = (StoreExpand) virtualItem;
										if (defaulltRanch) {
											if (tempStoreExpand
													.getExpandSize() <= max_expandableSize
													|| !virtualItem
															.getDescription()
															.equals("")) {

												tempListtoAdd
														.add(tempList.get(i));
												tempList.remove(i);
												i--;
											}
										} else {
											if (vitem != null) {
												if (tempStoreExpand
														.getExpandSize() <= max_expandableSize
														|| !virtualItem
																.getDescription()
																.trim()
																.equalsIgnoreCase(
																		vitem.getName()
																				.trim())) {
													tempListtoAdd
															.add(tempList
																	.get(i));
													tempList.remove(i);
													i--;
												}
											}
										}
									}

								}

								Collections.sort(tempList,
										new Comparator<IStoreItemModel>() {

											@Override
											public int compare(
													IStoreItemModel o1,
													IStoreItemModel o2) {
												return o1.getPosition()
														- o2.getPosition();
											}
										});

								expandlistcount = tempList.size();
								for (int i = 0; i < tempListtoAdd.size(); i++)
									tempList.add(tempListtoAdd.get(i));							
								
								virtualItemListView
								.setAdapter(new VirtualItemAdapter(context,
										tempCategory, TRMenuPopup.this,
										Util.menuPopUpAdapterTags.virtualitemadapter));
								
							}

							else {
								
								
								virtualItemListView
										.setAdapter(new VirtualItemAdapter(
												context,
												store.categoryList.get(0),
												TRMenuPopup.this,
												Util.menuPopUpAdapterTags.virtualitemadapter));
							}
						} else {
							// Multi-category stores open on the category list, with
							// CategoryAdapter mode 1.
							categoryListView.setVisibility(View.VISIBLE);
							virtualItemListView.setVisibility(View.GONE);

							categoryListView
									.setAdapter(new CategoryAdapter(
											context,
											store,
											TRMenuPopup.this,
											1));
						}

							optionMenuDialog.show();					

						
					}

				}
			});

		}
	}

	public void showMultiLandStore(final KRanchObjectType type, String name) {
        // Runs on the calling thread with no post, releasing the tap guard first.
        isClicked = false;
		if (!CCDirector.sharedDirector().getIsPaused()) {
			CCDirector.sharedDirector().pause();
			if (TRSoundPopUp.isTickSoundON()) {
				TRSoundPopUp.stopTickSounds();
			}
		}

		tempKRanchObjectType = type;

		if (context == null) {
			context = CCDirector.sharedDirector().getActivity();
		}

		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (optionMenuDialog == null) {
			optionMenuDialog = new Dialog(context, R.style.Transparent);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			addMenuListener();
		}

		showCategory(1);
		Button backBtn = (Button) view.findViewById(R.id.btnBack);
		backBtn.setTypeface(Util.getTypeFace());
		backBtn.setVisibility(View.GONE);

		categoryListView = (ListView) view.findViewById(R.id.categoryListView);
		categoryListView.setBackgroundColor(Color.TRANSPARENT);

		virtualItemListView = (ListView) view
				.findViewById(R.id.myvirtualitemListView);
		virtualItemListView.setBackgroundColor(Color.TRANSPARENT);

		categoryListView.setVisibility(View.GONE);
		virtualItemListView.setVisibility(View.GONE);

		VirtualItem virtualItem;

		StoreManager storeManager = StoreManager.sharedManager();
		int index = storeManager.getStoreIndexByType(tempKRanchObjectType);

		StoreModel store = storeManager.stores.get(index);
		StoreCategoryModel tempCategory = store.categoryList.get(0);
		ArrayList<IStoreItemModel> tempList = tempCategory.items;

		// Move the lands matching the given name to the front
		int varTo = 0;
		for (int i = 0; i < tempList.size(); i++) {
			IStoreItemModel tempListtoAdd;
			virtualItem = StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectRanchLand,
					tempList.get(i).getVisible_id());
			if (virtualItem.getName().equalsIgnoreCase(name)) {
				tempListtoAdd = tempList.get(varTo);
				tempList.set(varTo, tempList.get(i));
				tempList.set(i, tempListtoAdd);
				varTo++;
			}
		}

		// The first two entries are then ordered by position; the list needs at least two lands
		// here.
		if (tempList.get(0).getPosition() > tempList.get(1).getPosition()) {
			IStoreItemModel tempListtoAdd = tempList.get(0);
			tempList.set(0, tempList.get(1));
			tempList.set(1, tempListtoAdd);
		}

		currentKRanchObjectType = tempKRanchObjectType;
		currentStoreID = index;

		if (store.categoryList.size() == 1) {
			categoryListView.setVisibility(View.GONE);
			virtualItemListView.setVisibility(View.VISIBLE);

			virtualItemListView.setAdapter(new VirtualItemAdapter(context,
					tempCategory, TRMenuPopup.this,
					Util.menuPopUpAdapterTags.virtualitemadapter));
		}

		// Makes the next closeStoreMenu leave user input disabled.
		isLandStoreClose = true;

		optionMenuDialog.show();

		// The land list has no search bar.
		setSearchBarVisibility(false);
	}

	public void showRestoreWindow() {
        isClicked = false;
		if (!CCDirector.sharedDirector().getIsPaused()) {
			CCDirector.sharedDirector().pause();
			if (TRSoundPopUp.isTickSoundON()) {
				TRSoundPopUp.stopTickSounds();
			}
		}

		if (context == null) {
			context = CCDirector.sharedDirector().getActivity();
		}

		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (optionMenuDialog == null) {
			optionMenuDialog = new Dialog(context, R.style.Transparent);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			addMenuListener();
		}

		showCategory(1);
		Button backBtn = (Button) view.findViewById(R.id.btnBack);
		backBtn.setVisibility(View.GONE);

		categoryListView = (ListView) view.findViewById(R.id.categoryListView);

		categoryListView.setBackgroundColor(Color.TRANSPARENT);

		virtualItemListView = (ListView) view
				.findViewById(R.id.myvirtualitemListView);

		virtualItemListView.setBackgroundColor(Color.TRANSPARENT);

		categoryListView.setVisibility(View.GONE);
		virtualItemListView.setVisibility(View.GONE);

		categoryListView.setVisibility(View.GONE);
		virtualItemListView.setVisibility(View.VISIBLE);

		// Saved game states come from the user layer; the restore adapter also receives the title
		// view.
		ArrayList<GameRestoreStruct> games = TRUserLayer.sharedUserLayer()
				.ranchGameStates();

		virtualItemListView.setAdapter(new GamesRestoreAdapter(context, games,
				titleTextView));

		optionMenuDialog.show();
	}

	public void showEventPrizeStore(KRanchObjectType type) {
		if (!CCDirector.sharedDirector().getIsPaused()) {
			CCDirector.sharedDirector().pause();
			if (TRSoundPopUp.isTickSoundON()) {
				TRSoundPopUp.stopTickSounds();
			}
		}
		tempKRanchObjectType = type;
		// Marks the prize list, so closing it clears the cached unclaimed-prizes preference.
		isPrizeClose = true;

		if (context == null) {
			context = CCDirector.sharedDirector().getActivity();
		}

		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (optionMenuDialog == null) {
			optionMenuDialog = new Dialog(context, R.style.Transparent);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			addMenuListener();
		}

		showCategory(1);
		Button backBtn = (Button) view.findViewById(R.id.btnBack);
		backBtn.setTypeface(Util.getTypeFace());
		backBtn.setVisibility(View.GONE);

		categoryListView = (ListView) view.findViewById(R.id.categoryListView);

		categoryListView.setBackgroundColor(Color.TRANSPARENT);

		virtualItemListView = (ListView) view
				.findViewById(R.id.myvirtualitemListView);

		virtualItemListView.setBackgroundColor(Color.TRANSPARENT);

		categoryListView.setVisibility(View.GONE);
		virtualItemListView.setVisibility(View.GONE);

		StoreManager storeManager = StoreManager.sharedManager();
		int index = storeManager.getStoreIndexByType(tempKRanchObjectType);

		// Without an event store the title reads "My Prizes" with the empty message, and input is
		// handed back to the ranch.
		if (index == -1) {
			titleTextView.setText("My Prizes");
			noEventPrizeTextView.setVisibility(View.VISIBLE);

			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		} else {
			ArrayList<RanchObject> prizeArray = GameState.sharedState()
					.getCurrentUser().getRanch().getAllUnclaimedPrizes();

			StoreModel store = storeManager.stores.get(index);

			currentKRanchObjectType = tempKRanchObjectType;
			currentStoreID = index;

			// Only a single-category event store lists prizes; the dialog is shown only if it is
			// not already up.
			if (store.categoryList.size() == 1) {
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.VISIBLE);

				virtualItemListView.setAdapter(new VirtualPrizeItemAdapter(
						context, prizeArray, TRMenuPopup.this));
			}
			if (!optionMenuDialog.isShowing()) {
				optionMenuDialog.show();
			}
		}

	}

	public void showMiniGamesOptions(ArrayList<String> Games) {
		if (!CCDirector.sharedDirector().getIsPaused()) {
			CCDirector.sharedDirector().pause();
			if (TRSoundPopUp.isTickSoundON()) {
				TRSoundPopUp.stopTickSounds();
			}
		}
		if (context == null) {
			context = CCDirector.sharedDirector().getActivity();
		}

		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (optionMenuDialog == null) {
			optionMenuDialog = new Dialog(context, R.style.Transparent);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			addMenuListener();
		}

		showCategory(1);
		Button backBtn = (Button) view.findViewById(R.id.btnBack);
		backBtn.setTypeface(Util.getTypeFace());
		backBtn.setVisibility(View.GONE);

		categoryListView = (ListView) view.findViewById(R.id.categoryListView);

		categoryListView.setBackgroundColor(Color.TRANSPARENT);

		virtualItemListView = (ListView) view
				.findViewById(R.id.myvirtualitemListView);

		virtualItemListView.setBackgroundColor(Color.TRANSPARENT);

		categoryListView.setVisibility(View.GONE);
		virtualItemListView.setVisibility(View.GONE);

		// An empty game list leaves both lists hidden but still shows the dialog.
		if (Games.size() > 0) {
			categoryListView.setVisibility(View.GONE);
			virtualItemListView.setVisibility(View.VISIBLE);

			virtualItemListView.setAdapter(new MiniGameItemAdapter(context,
					Games, TRMenuPopup.this));
		}
		if (!optionMenuDialog.isShowing()) {
			optionMenuDialog.show();
		}
	}

	public Bitmap getBitmap(String filePath) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = CCDirector.theApp.getAssets().open(filePath);
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			// Assets are decoded at 4444 to save memory; a missing file gives null and is only
			// logged.
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);

		} catch (IOException e) {
			Log.i("image not found", e.getMessage() + "");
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

	private void watering() {
		// Set after the menu's own close so the alert from canWaterToRanch appears while the ranch
		// stays disabled.
		isLandStoreClose = true;
		TRUserLayer.sharedUserLayer().getControlPanel()
				.changeRightBottomImage("IconMulti.png");
		TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
		canWaterToRanch();

		TRUserLayer.sharedUserLayer().canWater = false;
	}





	

	
	public void canWaterToRanch(){
		// The last watering time is stored per ranch under "TR_WATER_RANCH_KEY" plus the ranch id,
		// as server time.
		double passTime = SharedPreferenceManager.getLong("TR_WATER_RANCH_KEY" + GameState.sharedState().getCurrentUser().getRanch().getRid(), 0);
		double currentTime = GameState.sharedState().getServerTime();
		double diff =  currentTime - passTime;
		String msg = null;
		boolean earnXpCoins = false;
		
		// Zero means never watered: the time is stored and the reward granted.
		if(passTime == 0){
			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY" + GameState.sharedState().getCurrentUser().getRanch().getRid(), (long)currentTime);
			 earnXpCoins = true;
			 msg = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!", Integer.valueOf(50), Integer.valueOf(5));
		 } else if(diff < 7200){
			 msg = "You can water your crops, trees and animals once every 2 hours.";
			 earnXpCoins = false;
		} else {
			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY" + GameState.sharedState().getCurrentUser().getRanch().getRid(), (long)currentTime);
			earnXpCoins = true;
			msg = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!", Integer.valueOf(50), Integer.valueOf(5));
		}
		
		TRAlertLayer tr;
		// The reward message or the wait message is shown as a three-line alert layer.
		if(earnXpCoins){
			tr = new TRAlertLayer("You earned 50 coins and 5 xp", "for watering your crops, trees" , "and animals!");
		} else if(!earnXpCoins){
			tr = new TRAlertLayer("You can water your crops, trees" , "and animals once every 2 hours.", "");
		}
		else{
			tr = new TRAlertLayer(msg.substring(0, 27), msg.substring(28, 58), msg.substring(59, msg.length()));
		}
		TRGameLayer.sharedGameLayer().addChild(tr, 1000); 
		
		if(earnXpCoins){
			// The reward is 50 coins and 5 XP, with a water particle burst that removes itself
			// when done.
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, 50L);
			GameState.sharedState().getCurrentUser().updateXPandLevel(5);
			
			
			CCParticleExplosion emitter = (CCParticleExplosion)TRAnimations.getAnimatedWater();
	    	TRGameLayer.sharedGameLayer().addChild(emitter, 1004);
	    	ViewFactory.getInstance().scaleNode(emitter);
	    	emitter.setAutoRemoveOnFinish(true);
	    	emitter.dealloc(); 
		}
		TRUserLayer.sharedUserLayer().updateTopPanel();
		// The user layer stays disabled after watering.
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
	}
	

	public void disableBackButton(){
		layoutInflater = (LayoutInflater) CCDirector.sharedDirector()
		.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View view = layoutInflater.inflate(R.layout.categorystore, null);
		Button backBtn = (Button)view.findViewById(R.id.btnBack);
        backBtn.setTypeface(Util.getTypeFace());
        backBtn.setVisibility(View.GONE);
        ViewFactory.getInstance().scaleView(view);
	}
	
	public void showhelperInfo(){
		
		// The dialog is created even without an inflater, but content is set and it is shown only
		// when layoutInflater exists.
		helperInfoDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
		View v = null; 
		if(layoutInflater != null){
			isClickedOkHelpInfo = false;
			// inflate the xml & set it to dialog
			v = layoutInflater.inflate(R.layout.helperinfo, null);
			RelativeLayout backGroundLayout = (RelativeLayout) v.findViewById(R.id.helperMainLayout);
			// The helper background is freed by helperDismissListener.
			backGroundBitmapHelper = TextureManager.getInstance().getNonCachedBitmap("congratsalertbg.png");
			Drawable d= new BitmapDrawable(backGroundBitmapHelper);
			backGroundLayout.setBackgroundDrawable(d);
			helperInfoDialog.setContentView(v);
			helperInfoDialog.show();		
			helperInfoDialog.setOnDismissListener(helperDismissListener);
			
			Button crossBtn = (Button) v.findViewById(R.id.crossBtn);		
			TextView textView = (TextView) v.findViewById(R.id.textView1);
			textView.setTypeface(Util.getTypeFace());
			Button okBtn = (Button) v.findViewById(R.id.button1);
			crossBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
			okBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
			okBtn.setTypeface(Util.getTypeFace());
			ViewFactory.getInstance().scaleView(v);
		}
	}

	 private void clearBitmapHash(){
		 // Recycles every cached bitmap and then nulls both maps, so the icon lookups need new
		 // maps before they can run again.
		 if(categoryBitmapHashMap != null){
		    	ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(categoryBitmapHashMap.values());
		    	for(int i = 0; i < catBitmaps.size(); i++){
		    		Bitmap tempBitmap = catBitmaps.get(i);
		    		tempBitmap.recycle();
		    	}
		    	categoryBitmapHashMap.clear();
		    	categoryBitmapHashMap = null;
	     } 
	     if(virtualItemBitmapHashMap != null){
	    	 ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());
	    	 for(int i = 0; i < vitemBitmaps.size(); i++){
	    		 Bitmap tempBitmap = vitemBitmaps.get(i);
	    		 tempBitmap.recycle();
	    		 }
	    	virtualItemBitmapHashMap.clear();
	    	virtualItemBitmapHashMap = null;
	     }
	 }

	 public void showBackbtn()
	 {
		 // The back button shows only when the store was reached from a user message.
		 if (isFromStore) {
				final Button backBtn = (Button) view
						.findViewById(R.id.btnBack);
				backBtn.setTypeface(Util.getTypeFace());
				backBtn.setVisibility(View.VISIBLE);
			}
	 }
	public void navigateStoreFromUserMessage(final KRanchObjectType type,final StoreCategoryModel category,final int itemId){
		
			tempKRanchObjectType = type;
			Handler handler = new Handler(Looper.getMainLooper());
			// Runs on the main looper with a new dialog.
			handler.post( new Runnable() {

				@Override
				public void run() {
					if(context==null)
					{
						context = CCDirector.sharedDirector().getActivity();
					}
					optionMenuDialog = new Dialog(context, R.style.Transparent);
					optionMenuDialog.setOnDismissListener(menuOnDismiss);
					addMenuListener();
					showCategory(1);
					final Button backBtn = (Button) view
							.findViewById(R.id.btnBack);
					backBtn.setTypeface(Util.getTypeFace());
					backBtn.setVisibility(View.GONE);
					categoryListView = (ListView) view.findViewById(R.id.categoryListView);
					categoryListView.setBackgroundColor(Color.TRANSPARENT);
					
					virtualItemListView = (ListView) view
							.findViewById(R.id.myvirtualitemListView);
					virtualItemListView.setBackgroundColor(Color.TRANSPARENT);

					categoryListView.setVisibility(View.GONE);
					virtualItemListView.setVisibility(View.GONE);

					currentKRanchObjectType = tempKRanchObjectType;
					
					StoreManager storeManager = StoreManager.sharedManager();
					int index = storeManager.getStoreIndexByType(tempKRanchObjectType);
					StoreModel store = storeManager.stores.get(index);
					
					// The category's position in its store is found by visible id; the last match
					// wins.
					if(category != null){
						ArrayList<StoreCategoryModel> list = category.getStore().getCategoryList();
						for (int i = 0; i < list.size(); i++) {
							StoreCategoryModel categoryModel = list.get(i);
							if(category.getVisible_id() == categoryModel.getVisible_id()){
								currentCategoryPos = i;
							}
						}
						
					}
					
					if(category != null){
					
							selectedCategoryModel = category;
						
							categoryListView.setVisibility(View.GONE);
							virtualItemListView.setVisibility(View.VISIBLE);
							// The item list is scrolled to itemId's row, or to row 0 when no item
							// has that id.
							if (tempKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) 
							{
								virtualItemListView.setAdapter(new CloudAdapter(
										context, category,
										TRMenuPopup.this));
								virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));

							} 
							else if (tempKRanchObjectType ==KRanchObjectType.kRanchObjectHelper) 
							{
								
								virtualItemListView.setAdapter(new HelperAdapter(
										context, category,
										TRMenuPopup.this));
								virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));
							} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectQuest) {
										
								// Quests always list the store's first category.
								virtualItemListView.setAdapter(new QuestAdapter(
										context, store.categoryList.get(0),
										TRMenuPopup.this));
								virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));
								if (TRUserLayer.sharedUserLayer()
										.isTutorialRunning()
										&& GameState.sharedState().currentTutorialNum != 14) {
									int currentTutorialNum = GameState
											.sharedState().currentTutorialNum;
								}
							} else {
	
							// Expansions in the linked category are reordered in place, as in
							// storesListener.
							if (type == KRanchObjectType.kRanchObjectExpand) {
								
									ArrayList<IStoreItemModel> tempList = category.items;
									VirtualItem vitem = null;
									VirtualItem expandItem = null;
									StoreExpand tempStoreExpand = null;
									boolean defaulltRanch = Util
											.getLastVisitedRanchId() == 1 ? true
											: false;
									int gridSize = (int) (GameState
											.sharedState()
											.getCurrentUser()
											.getRanch()
											.getGridSize() / 4);
									ArrayList<IStoreItemModel>tempListtoAdd=new ArrayList<IStoreItemModel>();
									if (!defaulltRanch) {
										vitem = storeManager.getVirtualItem(
												KRanchObjectType.kRanchObjectRanchLand,
												Util.getLastVisitedRanchId());
									}
									// expansions that are already covered or belong to another ranch go to the end of the list
									int i;
									for (i = 0; i < tempList.size(); i++) {
										expandItem = StoreManager
												.sharedManager()
												.getVirtualItem(
														KRanchObjectType.kRanchObjectExpand,
														tempList.get(i)
																.getVisible_id());
										if (expandItem == null)
											continue;
										else {
											tempStoreExpand = (StoreExpand) expandItem;
											if (defaulltRanch) {
												{
													if (tempStoreExpand.getExpandSize() <= gridSize
															|| !expandItem.getDescription()
																	.equals("")) {
														tempListtoAdd.add(tempList.get(i));
														tempList.remove(i);
														i--;
													}
												}
											} else if (vitem != null) {
												if (tempStoreExpand
														.getExpandSize() <= gridSize
														|| !expandItem
																.getDescription()
																.trim()
																.equalsIgnoreCase(
																		vitem.getName()
																				.trim())) {
													tempListtoAdd.add(tempList.get(i));
													tempList.remove(i);
													i--;
												}
		
											}
										}
									}
									Collections.sort(tempList,
											new Comparator<IStoreItemModel>() {
		
												@Override
												public int compare(
														IStoreItemModel one,
														IStoreItemModel two) {
													return one.getPosition() - two.getPosition();
												}
											});
									expandlistcount = tempList.size();
									for(i=0 ; i < tempListtoAdd.size() ; i++)
									{
										tempList.add(tempListtoAdd.get(i));
									}
									
								}
							
							virtualItemListView
									.setAdapter(new VirtualItemAdapter(
											context, category,
											TRMenuPopup.this,Util.menuPopUpAdapterTags.virtualitemadapter));
							virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));
						}
					optionMenuDialog.show();
					}else if(type!=null){
						isFromStore=true;
						showStore(type);		

					}
					else
					{
						TRUserLayer.sharedUserLayer().isMenuShowing = false;
					}
				}

			});
		}

	 
	 
	public void enableAllPopUpButtons(View parentView, boolean enabled){
		
		// Looks up every main menu button by tag and sets them together. Disabled buttons get
		// fixed greyed images; enabled ones get their normal layout selectors.
		Button store = getButtonByTag(parentView, 117);
		Button expand = getButtonByTag(parentView, 118);
		Button social = getButtonByTag(parentView, 119);
		getButtonByTag(parentView, 122);
		getButtonByTag(parentView, 123);
		Button helper = getButtonByTag(parentView, 120);
		Button revive = getButtonByTag(parentView, 121);
		Button water = getButtonByTag(parentView, 116);
		Button about = getButtonByTag(parentView, 124);
		Button cross = getButtonByTag(parentView, 126);
		Button help = getButtonByTag(parentView, 125);
		Button wallPaper = getButtonByTag(parentView, 129);
		Button wallPaper_2 = getButtonByTag(parentView, 921);
		Button newLand = getButtonByTag(parentView, 2234);
		Button event = getButtonByTag(parentView, 107);
		Button prize = getButtonByTag(parentView, 109);
		Button settings = getButtonByTag(parentView, 127);
		settings.setEnabled(enabled);
		Button spin = getButtonByTag(parentView, 128);
		spin.setEnabled(enabled);
		cross.setEnabled(enabled);
		about.setEnabled(enabled);
		water.setEnabled(enabled);
		store.setEnabled(enabled);
		expand.setEnabled(enabled);
		social.setEnabled(enabled);
		newLand.setEnabled(enabled);
		helper.setEnabled(enabled);
		revive.setEnabled(enabled);
		help.setEnabled(enabled);
		wallPaper.setEnabled(enabled);
		wallPaper_2.setEnabled(enabled);
		event.setEnabled(enabled);
		prize.setEnabled(enabled);
		if (!enabled)
		{
			cross.setBackgroundResource(R.drawable.cross_grayout);
			about.setBackgroundResource(R.drawable.btn_about);
			water.setBackgroundResource(R.drawable.btn_water_disabled);
			store.setBackgroundResource(R.drawable.btn_store_disabled);
			expand.setBackgroundResource(R.drawable.btn_expand_disabled);
			social.setBackgroundResource(R.drawable.btnneighbor3);
			wallPaper.setBackgroundResource(R.drawable.freeze_wallpaper);
			wallPaper_2.setBackgroundResource(R.drawable.freeze_wallpaper);
			newLand.setBackgroundResource(R.drawable.mapmenuicon3);
			event.setBackgroundResource(R.drawable.btn_event_disable);
			prize.setBackgroundResource(R.drawable.btn_prize_disable);
			helper.setBackgroundResource(R.drawable.btn_storehelper_disabled);
			revive.setBackgroundResource(R.drawable.btn_revive_disabled);
			help.setBackgroundResource(R.drawable.btn_help_pressed);
			settings.setBackgroundResource(R.drawable.btnsetting1);
			spin.setBackgroundResource(R.drawable.btn_spin_to_win_3);
		}else{
			cross.setBackgroundResource(R.layout.close_buttonlayout);
			about.setBackgroundResource(R.layout.about_button);
			water.setBackgroundResource(R.layout.water_button);
			store.setBackgroundResource(R.layout.store_button);
			expand.setBackgroundResource(R.layout.expand_button);
			social.setBackgroundResource(R.layout.neighbor_button);
			wallPaper.setBackgroundResource(R.layout.wallpaper_button);
			wallPaper_2.setBackgroundResource(R.layout.wallpaper_button);
			newLand.setBackgroundResource(R.layout.new_land_button);
			event.setBackgroundResource(R.layout.event_button);
			prize.setBackgroundResource(R.layout.prize_button);
			helper.setBackgroundResource(R.layout.helpers_button);
			revive.setBackgroundResource(R.layout.revive_button);
			help.setBackgroundResource(R.layout.help_button);
			settings.setBackgroundResource(R.layout.settingbutton);
			spin.setBackgroundResource(R.layout.spintowinbutton);
		}
		
	}
	
	
	/**
	 * The enabled flag also picks the background; for tag 119 a disabled button gets the greyed
	 * neighbor image.
	 */
	public void enablePopUpButton(View parentView,int buttonTag, boolean enabled){
		if(parentView != null){
			Button b = getButtonByTag(parentView, buttonTag);
			b.setEnabled(enabled);
			setDefaultButtonBackground(parentView, buttonTag, enabled);
		}
	}



	//Enable all store buttons
	public void enableAllStoreButtons(View v,boolean enable)
	{
		// Sets every store category button, back, featured and close together, with matching
		// greyed or normal backgrounds.
		Button btnSeed=(Button)v.findViewById(R.id.btnSeed);
		btnSeed.setEnabled(enable);
		Button btnTree=(Button)v.findViewById(R.id.btnTree);
		btnTree.setEnabled(enable);
		Button btnAnimal=(Button)v.findViewById(R.id.btnAnimal);
		btnAnimal.setEnabled(enable);
		Button btnMaker=(Button)v.findViewById(R.id.btnMaker);
		btnMaker.setEnabled(enable);
		Button btnBuilding=(Button)v.findViewById(R.id.btnBuilding);
		btnBuilding.setEnabled(enable);
		Button btnDec=(Button)v.findViewById(R.id.btnDecoration);
		btnDec.setEnabled(enable);
		Button btnferilizer=(Button)v.findViewById(R.id.btnFertilizer);
		btnferilizer.setEnabled(enable);
		Button btnCloud=(Button)v.findViewById(R.id.btnCloud);
		btnCloud.setEnabled(enable);
		Button btnEvent=(Button)v.findViewById(R.id.btnEvent);
		btnEvent.setEnabled(enable);
		Button autoHarvestButton=(Button)v.findViewById(R.id.btnHarvest);
		autoHarvestButton.setEnabled(enable);
		
		Button autoseederBtn=(Button)v.findViewById(R.id.btnAutoSeeder);
		autoseederBtn.setEnabled(enable);

		Button magicalhandBtn=(Button)v.findViewById(R.id.btnMagicHand);
		magicalhandBtn.setEnabled(enable);
		
		Button btnBack=(Button)v.findViewById(R.id.btnBack);
		btnBack.setTypeface(Util.getTypeFace());
		btnBack.setEnabled(enable);
		Button btnFeatured=(Button)v.findViewById(R.id.btnFeatured);
		btnFeatured.setEnabled(enable);
		Button btnClose=(Button)v.findViewById(R.id.btnClose);
		btnClose.setEnabled(enable);
		if(!enable)
		{
			btnSeed.setBackgroundResource(R.drawable.btnstoreseed3);
			btnTree.setBackgroundResource(R.drawable.btnstoretree3);
			btnAnimal.setBackgroundResource(R.drawable.btnstoreanimal3);
			btnMaker.setBackgroundResource(R.drawable.btnstoremaker3);
			btnBuilding.setBackgroundResource(R.drawable.btnstorebuilding3);
			btnDec.setBackgroundResource(R.drawable.btnstoredecoration3);
			btnferilizer.setBackgroundResource(R.drawable.btnstorefertilizer3);
			btnCloud.setBackgroundResource(R.drawable.btn_cloud_disabled);
			btnEvent.setBackgroundResource(R.drawable.event_store_disable);
			autoHarvestButton.setBackgroundResource(R.drawable.btn_harvest_disabled);
			autoseederBtn.setBackgroundResource(R.drawable.autoseeder_3a);
			magicalhandBtn.setBackgroundResource(R.drawable.btnmagicalhand3);
			btnClose.setBackgroundResource(R.drawable.cross_grayout);
			btnBack.setBackgroundResource(R.drawable.btngrayout);
			btnFeatured.setBackgroundResource(R.drawable.btnstorefeatured3);
		}
		else
		{
			btnSeed.setBackgroundResource(R.layout.button_seed);
			btnTree.setBackgroundResource(R.layout.button_tree);
			btnAnimal.setBackgroundResource(R.layout.button_animal);
			btnMaker.setBackgroundResource(R.layout.button_maker);
			btnBuilding.setBackgroundResource(R.layout.button_building);
			btnDec.setBackgroundResource(R.layout.button_decoration);
			btnferilizer.setBackgroundResource(R.layout.button_fertilizer);
			btnCloud.setBackgroundResource(R.layout.button_cloud);
			btnEvent.setBackgroundResource(R.layout.button_eventstore);
			autoHarvestButton.setBackgroundResource(R.layout.button_harvest);
			autoseederBtn.setBackgroundResource(R.drawable.autoseeder_1a);
			magicalhandBtn.setBackgroundResource(R.drawable.btnmagicalhand1);
			btnClose.setBackgroundResource(R.layout.close_buttonlayout);
			btnBack.setBackgroundResource(R.layout.buttonlayout);
			btnFeatured.setBackgroundResource(R.layout.button_fratured);
		}
	}

	//Enable store buttons depending upon the store tag in which we do tutorial
	public void enableStoreButton(View v,boolean enable)
	{
		// Re-enables only the button named by the tutorial's store tag, compared
		// case-insensitively; a null tag changes nothing.
		String tag=TRTutorialControls.disableStoreButton;
		if(tag!=null)
		{
			if(tag.equalsIgnoreCase("seed"))
			{
				Button btnSeed=(Button)v.findViewById(R.id.btnSeed);
				btnSeed.setBackgroundResource(R.layout.button_seed);
				btnSeed.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("tree"))
			{
				Button btnTree=(Button)v.findViewById(R.id.btnTree);
				btnTree.setBackgroundResource(R.layout.button_tree);
				btnTree.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("animal"))
			{
				Button btnAnimal=(Button)v.findViewById(R.id.btnAnimal);
				btnAnimal.setBackgroundResource(R.layout.button_animal);
				btnAnimal.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("maker"))
			{
				Button btnMaker=(Button)v.findViewById(R.id.btnMaker);
				btnMaker.setBackgroundResource(R.layout.button_maker);
				btnMaker.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("building"))
			{
				Button btnBuilding=(Button)v.findViewById(R.id.btnBuilding);
				btnBuilding.setBackgroundResource(R.layout.button_building);
				btnBuilding.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("decoration"))
			{
				Button btnDec=(Button)v.findViewById(R.id.btnDecoration);
				btnDec.setBackgroundResource(R.layout.button_decoration);
				btnDec.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("fertilizer"))
			{
				Button btnferilizer=(Button)v.findViewById(R.id.btnFertilizer);
				btnferilizer.setBackgroundResource(R.layout.button_fertilizer);
				btnferilizer.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("cloud"))
			{
				Button btnCloud=(Button)v.findViewById(R.id.btnCloud);
				btnCloud.setBackgroundResource(R.layout.button_cloud);
				btnCloud.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("event"))
			{
				Button btnEvent=(Button)v.findViewById(R.id.btnEvent);
				btnEvent.setBackgroundResource(R.layout.button_eventstore);
				btnEvent.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("autoharvest"))
			{
				Button autoHarvestButton=(Button)v.findViewById(R.id.btnHarvest);
				autoHarvestButton.setBackgroundResource(R.layout.button_harvest);
				autoHarvestButton.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("autoseeder"))
			{
				Button autoseederBtn=(Button)v.findViewById(R.id.btnAutoSeeder);
				autoseederBtn.setBackgroundResource(R.layout.button_autoseeder);
				autoseederBtn.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("MagicalHand"))
			{
				Button magicalhandBtn=(Button)v.findViewById(R.id.btnMagicHand);
				magicalhandBtn.setBackgroundResource(R.layout.button_magical_hands);
				magicalhandBtn.setEnabled(enable);
			}
		}
	}


	public Button getButtonByTag(View theView, int Tag)
	{
		Button goButton=null;
		// Tags not listed here return null.
		switch(Tag)
		{
		case 116:
			goButton = (Button) theView.findViewById(R.id.waterbtn);
			break;
		case 117:
			goButton = (Button) theView.findViewById(R.id.storebtn);
			break;
		case 119:
			goButton = (Button) theView.findViewById(R.id.neighborbtn);
			break;
		case 118:	
			goButton = (Button) theView.findViewById(R.id.expandbtn);
			break;
		case 127:
			goButton = (Button) theView.findViewById(R.id.settingsbtn);
			break;
		case 125:
			goButton = (Button) theView.findViewById(R.id.helpbtn);
			break;
		case 120:
			goButton = (Button) theView.findViewById(R.id.storehelperbtn);
			break;
		case 124:
			goButton = (Button) theView.findViewById(R.id.aboutbtn);
			break;
		case 121:
			goButton = (Button) theView.findViewById(R.id.revivebtn);
			break;
			
		case 109:
			goButton = (Button) theView.findViewById(R.id.eventprizesbtn);
			break;
		case 107:	
			goButton = (Button) theView.findViewById(R.id.specialeventbtn);
			break;
			
		case 128:	
			goButton = (Button) theView.findViewById(R.id.spintowinbtn);
			break;
		
		case 129:	
			goButton = (Button) theView.findViewById(R.id.setwallpaperbtn);
			break;
			
		case 126:
			goButton = (Button) theView.findViewById(R.id.cross_menu);
			break;
			
		case 921:	
			goButton = (Button) theView.findViewById(R.id.setwallpaperbtn2row);
			break;
		case 2234:	
			goButton = (Button) theView.findViewById(R.id.newlandbutton);
			break;
			
		default:
			break;
		}
		return goButton;
	}
		

	public boolean setDefaultButtonBackground(View theButtonView, int Tag, boolean isNeighborHome)
	{
		// Returns false for tags not listed. Tags 113, 114, 115 and 129 are listed but change
		// nothing.
		boolean isTag = true;
		switch(Tag)
		{
		case 116:
			((Button) theButtonView.findViewById(R.id.waterbtn)).setBackgroundResource(R.layout.water_button);
			break;
		case 117:
			((Button) theButtonView.findViewById(R.id.storebtn)).setBackgroundResource(R.layout.store_button);
			break;
		case 119:
			if(isNeighborHome)
				((Button) theButtonView.findViewById(R.id.neighborbtn)).setBackgroundResource(R.layout.neighbor_button);
			else//hasBackToMyLand
				((Button) theButtonView.findViewById(R.id.neighborbtn)).setBackgroundResource(R.drawable.btnneighbor3);
			break;
		case 118:	
			((Button) theButtonView.findViewById(R.id.expandbtn)).setBackgroundResource(R.layout.expand_button);
			break;
		case 127:
			((Button) theButtonView.findViewById(R.id.settingsbtn)).setBackgroundResource(R.layout.settingbutton);
			break;
		case 125:
			((Button) theButtonView.findViewById(R.id.helpbtn)).setBackgroundResource(R.layout.help_button);
			break;

		case 120:
			((Button) theButtonView.findViewById(R.id.storehelperbtn)).setBackgroundResource(R.layout.helpers_button);
			break;

		case 124:
			((Button) theButtonView.findViewById(R.id.aboutbtn)).setBackgroundResource(R.layout.about_button);
			break;
		case 121:
			((Button) theButtonView.findViewById(R.id.revivebtn)).setBackgroundResource(R.layout.revive_button);
			break;
			
		case 113:
			break;
		case 114:	
			
			break;
			
		case 128:
			((Button) theButtonView.findViewById(R.id.spintowinbtn)).setBackgroundResource(R.layout.spintowinbutton);
			break;
			
		case 129:	
			break;
			
		case 126:
			((Button) theButtonView.findViewById(R.id.cross_menu)).setBackgroundResource(R.layout.close_buttonlayout);
			break;
			
		case 115:
			break;
			
		case 2234:
			((Button) theButtonView.findViewById(R.id.newlandbutton)).setBackgroundResource(R.layout.new_land_button);
			break;
		default:
			isTag = false;
			break;
		}
		return isTag;
	}

	/****************************************************************
	 * 	Arrow Animations
	 ****************************************************************/


	//start method
	public void upStoreArrowAnimation() //up to down
	{
		// The arrow gets id 10000 so removeUpArrowAnimationStore can find and remove it.
		ImageView arrowAnimationImageView = ((ImageView) view.findViewById(R.id.arrowImageLayout));
		arrowAnimationImageView.setVisibility(View.VISIBLE);
		arrowAnimationImageView.setId(10000);

		// Moves down 15 px to its place over 1500 ms and repeats forever (-1 is infinite).
		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15.0f, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(1500);
		arrowAnimationTutorial.setRepeatCount(-1);

		arrowAnimationImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();	 
	}

	public void stopFlashPrize(RelativeLayout convertView)
	{
		if(convertView!=null)
		{
			convertView.clearAnimation();
		}

	}
	/**
	 * Blink button
	 * @param btn
	 */
	private void flashButton(Button btn)
	{
		// Fades between full and half opacity every 500 ms, reversing, forever.
		Animation a = new AlphaAnimation((float) 1.0, (float) .5);
		a.setDuration(500);
		a.setInterpolator(new LinearInterpolator());
		a.setRepeatCount(Animation.INFINITE);
		a.setRepeatMode(Animation.REVERSE);
		btn.startAnimation(a);

	}
	private void flashAboutButton(final RelativeLayout convertView)
	{
		// Both animations keep alpha at 1, so they only act as 500 ms timers. Each end toggles the
		// layout's pressed state and starts the other, which makes the button blink pressed and
		// unpressed until its animation is cleared.
		final Animation animationDark = new AlphaAnimation(1, 1);
		animationDark.setDuration(500);//500
		final Animation animationLight = new AlphaAnimation(1, 1);
		animationLight.setDuration(500);//500

		animationDark.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(true);
				convertView.startAnimation(animationLight);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		animationLight.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(false);
				convertView.startAnimation(animationDark);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		convertView.startAnimation(animationDark);


	}
	/**
	 * Click Animation on Prize Button
	 * @param convertView
	 */
	public void flashPrize(final RelativeLayout convertView)
	{
		// Same pressed-state blink as flashAboutButton, and marks the prize as flashing.
		alreadyflashing=true;
		final Animation animationDark = new AlphaAnimation(1, 1);
		animationDark.setDuration(500);
		final Animation animationLight = new AlphaAnimation(1, 1);
		animationLight.setDuration(500);

		animationDark.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(true);
				convertView.startAnimation(animationLight);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		animationLight.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(false);
				convertView.startAnimation(animationDark);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		convertView.startAnimation(animationDark);


	}
	public void upSeedArrowAnimation()
	{
		// Arrow over the seed button in the store layout, on a 900 ms cycle.
		ImageView arrowAnimationImageView = ((ImageView) view.findViewById(R.id.tutorialStoreArrowImage));
		arrowAnimationImageView.setVisibility(View.VISIBLE);
		arrowAnimationImageView.setId(10000);

		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15.0f, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(900);
		arrowAnimationTutorial.setRepeatCount(-1);

		arrowAnimationImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();
	}

	public void hideArrowAnimation(RelativeLayout v)
	{
		if(v!=null)
		{
			v.clearAnimation();
			v.setVisibility(View.GONE);
		}
		// The field is dropped once the animation has started.
		if(arrowAnimationTutorial != null)
		{
			if(arrowAnimationTutorial.hasStarted())
				arrowAnimationTutorial = null;
		}
	}

	public void startArrowAnimation(RelativeLayout v, boolean isUpAnimation)
	{
		if(v!=null)
		{
			v.setVisibility(View.VISIBLE);
			// Up moves 15 px vertically into place; otherwise it slides 15 px horizontally from
			// the left.
			if(isUpAnimation)
				arrowAnimationTutorial =  new TranslateAnimation(0, 0, -15.0f, 0);//up to down
			else
				arrowAnimationTutorial =  new TranslateAnimation(-15.0f, 0, 0, 0);//left to right
			arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
			arrowAnimationTutorial.setDuration(900);
			arrowAnimationTutorial.setRepeatCount(-1);
			v.startAnimation(arrowAnimationTutorial);
		}
	}
	public void removeUpArrowAnimationStore()
	{
		// Removes the view with id 10000 from the main menu layout and drops the animation.
		RelativeLayout rl1=(RelativeLayout)view.findViewById(R.id.menuRelativeLayout);
		if(rl1!=null)
		{
			View v=rl1.findViewById(10000);
			rl1.removeView(v);
		}
		if(arrowAnimationTutorial != null)
			arrowAnimationTutorial = null;
	}

	public void removeUpSeedAnimationStore()
	{
		// Same removal, from the store layout.
		RelativeLayout rl1=(RelativeLayout)view.findViewById(R.id.storeRelativeLayout);
		if(rl1!=null)
		{
			View v=rl1.findViewById(10000);
			rl1.removeView(v);
		}
		if(arrowAnimationTutorial != null)
			arrowAnimationTutorial = null;
	}
	
	public void setQuestAdapter(StoreCategoryModel questCategory,int pos){  
		// Rebinds the quest list and scrolls back to the row just changed.
		QuestAdapter qa = new QuestAdapter(CCDirector.theApp, questCategory,this);
		Log.d("POSITION",pos+"");
		virtualItemListView.setAdapter(qa);
		virtualItemListView.setSelection(pos);
	}
	private int getPositionWithVisibleId(StoreCategoryModel storeCategory, int visibleId) {
		// index of the first item with the given visible id, 0 if none
		if (storeCategory != null && storeCategory.items != null) {
			for (int i = 0; i < storeCategory.items.size(); i++) {
				if (storeCategory.items.get(i).getVisible_id()==visibleId)
					return i;
			}
		}
		return 0;
	}


public void showDailySpinPopup(){
try{
    final TRDailySpinPopUp dailySpinPopUp =  new TRDailySpinPopUp();
    // Today's index comes from DailySpinUtil. The "yup" preference (default true) chooses between
    // keeping the daily run and restarting it.
    int today = DailySpinUtil.getToday(context);
    ConnectResponse response = GameLoader.getResponseObject();
    String jsonDailyspin = DailySpinUtil.getSpinnerString();
    final JSONObject dailySpinJson = new JSONObject(jsonDailyspin);
    boolean consectiveness_breaks = SharedPreferenceManager.getBoolean("yup", true);
    // Day 1 clears the "alldone" marker.
    if(today == 1){
        SharedPreferenceManager.putString("alldone", "-1");
    }
    // Within days 1–5 of a kept run, today's reward is stored once, as "coins_bucks"; for example
    // 100 coins and 2 bucks give "100_2". "-1" means not yet stored.
    if(today <= 5 && !consectiveness_breaks){
        String todayReward = SharedPreferenceManager.getString(String.format("day%d", today), "-1");
        if(todayReward.equals("-1")){
         DailySpinData dailySpinData = DailySpinUtil.populateDailySpindata(dailySpinJson,context);
            if(dailySpinData.getType().equals("virtualitem")){
                  dailySpinData.getVirtualitemID();
            }else{
                new StringBuilder(String.valueOf (dailySpinData.getAmount())).toString();
            }
            SharedPreferenceManager.putString(String.format("day%d", today),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
            SharedPreferenceManager.putString(String.format("infoday%d", today),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
        }
    }
    else if(consectiveness_breaks){
            // A restarted run stores the reward as day 1, resets days 2–5 to "-1" and clears
            // "alldone", but only when day 1 is not stored yet.
            String todayReward = SharedPreferenceManager.getString(String.format("day%d", 1), "-1");
            if(todayReward.equals("-1")){
                 DailySpinData dailySpinData = DailySpinUtil.populateDailySpindata(dailySpinJson,context);
                if(dailySpinData.getType().equals("virtualitem")){
                	  dailySpinData.getVirtualitemID();
                }else{
                	 new StringBuilder(String.valueOf (dailySpinData.getAmount())).toString();
                }
              
                SharedPreferenceManager.putString(String.format("infoday%d", today),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
                SharedPreferenceManager.putString(String.format("day%d", 1),new StringBuilder(String.valueOf (dailySpinData.getCoinsAmount())).append("_").append(dailySpinData.getBuckAmount()).toString());
                SharedPreferenceManager.putString(String.format("day%d", 2), "-1");
                SharedPreferenceManager.putString(String.format("day%d", 3), "-1");
                SharedPreferenceManager.putString(String.format("day%d", 4), "-1");
                SharedPreferenceManager.putString(String.format("day%d", 5), "-1");
                SharedPreferenceManager.putString("alldone", "-1");
              
            }
    }
    DailySpinUtil.populateDailySpindata(dailySpinJson,context);
    
    // The popup shows today's index.
    dailySpinPopUp.show(today);
}catch(Exception e){
    // Any failure reading the spin data shows an alert whose answers all hand input back to the
    // ranch.
    TRDialogManager.getInstance(context).show("There is some error in DailySpin Data", "DailySpin Data", "OK", "", true, false, new TRDialogNotificationListener() {
        
        @Override
        public void onOk() {
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);	
            TRUserLayer.sharedUserLayer().isMenuShowing = false;
        }
        
        @Override
        public void onDismiss() {
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);	
            TRUserLayer.sharedUserLayer().isMenuShowing = false;
        }
        
        @Override
        public void onCancel() {
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);	
            TRUserLayer.sharedUserLayer().isMenuShowing = false;
        }
    });
}
    
    }
/** Handle spin button **/

public void handleSpinBtn(){
    ConnectResponse response = GameLoader.getResponseObject();
    // The spin button shows only when "dialySpinEnabled" is "true", a "Jackpot" category exists,
    // and that category has a current item; otherwise it is GONE.
    String dailySpinEnabled = (String)response.getCustomAttributesMap().get("dialySpinEnabled");
    if (dailySpinEnabled!=null  && dailySpinEnabled != "")
    {
    StoreSpinnerCategory  categoryItem = (StoreSpinnerCategory)DailySpinUtil.getVirtualItemCategory("Jackpot");
    
    //If dailySpinEnabled is false, don't show dailyspin icon
    if (!dailySpinEnabled.equals("true") || categoryItem == null || DailySpinUtil.getCurrentVitualItem(categoryItem.getItems()) == null)
    {
    	  spinbtn.setVisibility(View.GONE);
    }
    else
    	 spinbtn.setVisibility(View.VISIBLE);
    
    }
    else
    	spinbtn.setVisibility(View.GONE);
     
    
	}
public int getCurrentCategoryPos() {
	return currentCategoryPos;
}


public void setCurrentCategoryPos(int currentCategoryPos) {
	this.currentCategoryPos = currentCategoryPos;
}

public Dialog showWaitingDialog(){
    
    LayoutInflater inflater = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View vw = inflater.inflate(R.layout.transparentbackwithspinner, null);
    final RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById( R.id.linearLayout1 );
    // Uses the shared background field, which onTransparentDialogDissmiss releases.
    backGroundBitmap  = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
    final Drawable d = new BitmapDrawable(backGroundBitmap );
    backGroundLayout.setBackgroundDrawable(d);
    TextView tv = (TextView)vw.findViewById(R.id.textView1);
    Dialog waitingDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
    waitingDialog.setOnDismissListener(onTransparentDialogDissmiss);
    tv.setText(R.string.menu_harvestingmsg);
    
    ViewFactory.getInstance().scaleView(vw);
    
    waitingDialog.setContentView(vw);
    waitingDialog.show();
    waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Back and search are consumed, so the harvest spinner cannot be dismissed by the
            // user.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH ) {
                return true;
            }
            return false;
        }
    });
    
    return waitingDialog;
}
@Override
public boolean handleMessage(android.os.Message msg) {
    
    // Message 1, sent after the harvest confirmation, starts the harvest task.
    if(msg.what == 1){
        autoHarvestingTask.execute();
    }
    
    // Returning false lets the Handler run its own handleMessage as well.
    return false;
}

public void sendRequestToDownloadEventPrizeResources(){

    // Fetches the prize item's zip into its server directory; downloadPrizeItemDelegate writes the
    // key and claims on success.
    ConnectResponse response = GameLoader.getResponseObject();

    {
     
        String url = new String(response.getStoreServer()
        		+ "image?key=" 		
        		+ currentPrizeVirtualItemToDownload.getServerZipItem().getKey());
            // Server Download Zip files
        String baseDirectory = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
        String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);

        WebFetcher wf = new WebFetcher(downloadPrizeItemDelegate, 
                                       new WebDownloadRequest(url, null, 
                                                              filePathwithoutObjType
                                                              + currentPrizeVirtualItemToDownload.getObjectId(), 
                                                              new StringBuilder(String.valueOf (currentPrizeVirtualItemToDownload.getObjectId())).append(".zip").toString()), 0);
        
        wf.startFetchingAsynchronously();
        
    }
    
}

public void claimOrPartiallyClaimQuestStatusWithPrize(RanchPrize prize, StoreQuest quest) {
    RanchQuest rq =  GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
    
    // When the prize's status can be updated the quest reward is fully claimed; otherwise only
    // partially.
    if ( GameState.sharedState().getCurrentUser().getRanch().canUpdateStatusOf(prize.getPrizeType(), prize.getPrizeStoreId()) ) {
        

        if ( rq != null) {
            Message m = new Message();
            rq.fullyClaimReward(m);
            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
            
            // A fully claimed featured quest stops glowing and leaves the featured list.
            if ( rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED ) {
                
                // If quest is in FQ list flush it out
                if ( quest.isFeaturedQuest()) {
                    
                    // Stoping the glow FQ on adding the quest if glow enable
                    TRUserLayer.sharedUserLayer().getControlPanel().stopFeatureQuestGlow(quest.getObjectId());
                    TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(quest.getObjectId());
                    
                }
            }
            
        }
    } else {

        if ( rq != null) {
            Message m = new Message();
            rq.partiallyClaimReward(m);
            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
            
        }
        
    }
    
}


public void claimItem(){
    KRanchObjectType storeItemType_ = currentPrizeVirtualItemToDownload.getItemType();
    
    
    // Placeable prizes are created at (0,0), selected for dragging, and placed with the free
    // create tool.
    if(storeItemType_ == KRanchObjectType.kRanchObjectAutoSeeder ||
       storeItemType_ == KRanchObjectType.kRanchObjectAnimal ||
       storeItemType_ == KRanchObjectType.kRanchObjectMaker ||
       storeItemType_ == KRanchObjectType.kRanchObjectDecoration ||
       storeItemType_ == KRanchObjectType.kRanchObjectBuilding ||
       storeItemType_ == KRanchObjectType.kRanchObjectTree){
        // create ranch object
        
        
        RanchObject ranchObject = GameState.sharedState().getCurrentUser().getRanch().createRanchObject(storeItemType_ , currentPrizeVirtualItemToDownload.getStoreItemModel().getVisible_id(), TRPoint.tr_trp(0, 0));
        
        
      
        
        currentRanchObjectForDragging = ranchObject;
        
     
         
        
        TRUserLayer.sharedUserLayer().setSelectForDragingRanchObject(cuurentRanchPrizeobj);
        TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentPrizeVirtualItemToDownload.getObjectId();
        TRUserLayer.sharedUserLayer().currenSelectedUIObjType = storeItemType_;
        TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_  = cuurentRanchPrizeobj;
        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_WITHOUT_COST_TOOL);
    }else if(storeItemType_ == KRanchObjectType.kRanchObjectAutoharvest || 
            storeItemType_ == KRanchObjectType.kRanchObjectFertilizer ||
            storeItemType_ == KRanchObjectType.kRanchObjectReadyProduct){
        // Auto-harvest prizes go through claimFreeAutoHarvest's confirmation.
        if(storeItemType_ == KRanchObjectType.kRanchObjectAutoharvest){
            claimFreeAutoHarvest();
        }else if(storeItemType_ == KRanchObjectType.kRanchObjectFertilizer ){
        	if(((StoreFertilizer)currentPrizeVirtualItemToDownload).isRain() ){
        		// Rain prizes act only when it is not raining; a running greenhouse spell shows an
        		// alert instead.
        		if (!TRUserLayer.sharedUserLayer().isRaining() ){
        			if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
        				TRDialogManager.getInstance(context).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, new TRDialogNotificationListener() {
        				    
        				    @Override
        				    public void onOk() {
        				    	
        				    	isClicked = false;
        				    	
        				    }
        				    
        				    @Override
        				    public void onDismiss() {
        				    }
        				    
        				    @Override
        				    public void onCancel() {
        				
        				    }
        				});
        			}else{
        		// The rain starts before the prize is marked claimed; quest prizes also update
        		// their quest.
        		TRUserLayer.sharedUserLayer().showRainForInterval(currentPrizeVirtualItemToDownload);
        
        				    //mark prize.
        				    RanchPrize prize = cuurentRanchPrizeobj;
                        if (prize != null) {
                            // prize.claim 
                            GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(prize );
                            if ( prize.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest ) {
                                StoreQuest quest = (StoreQuest) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prize.getPrizeStoreId());
                                claimOrPartiallyClaimQuestStatusWithPrize(prize, quest);
                            }
                        }
                    
        			}
        		}
        	}else {
        		if(((StoreFertilizer)currentPrizeVirtualItemToDownload).isEnchantedRain()){
        			
        			 final TRDialogNotificationListener notification = new TRDialogNotificationListener() {
        				    
        				    @Override
        				    public void onOk() {
        				    	isClicked = false;
        				    	isFreeFertilizer = false;
        				    	closeStoreMenu();
        				    }
        				    
        				    @Override
        				    public void onDismiss() {
        				    	
        				    }
        				    
        				    @Override
        				    public void onCancel() {
        				
        				    }
        				};
        			// Enchanted rain prizes are refused during a greenhouse spell, rain or
        			// enchanted rain, and when canApplyEnchantedRain returns -1 or 0; the alert's
        			// OK closes the menu.
        			if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
        				TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
        				
        				return;
        			}
        			if(TRUserLayer.sharedUserLayer().isRaining()){
        				TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false,notification);
        				
        				return;
        			}
        			if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
        			    TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "cancel", true, false,notification);
        			    
        				return ; 
        			}
        			 int status = GameState.sharedState().getCurrentUser().canApplyEnchantedRain();
        		       
        		       if ( status == -1 ) {
        		           TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("You do not have any eligible crops/trees on your Ranch. Plant more crops/trees & use the Enchanted Rain to grow them instantly!", "", "OK", "", true, false,notification);
        		           return ;
        		       }
        		       
        		       if ( status == 0 ) {
        		           TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("All crops / trees on your ranch are fully grown. Harvest them & plant more to use the Enchanted Rain on them!", "", "OK", "", true, false,notification);
        		           
        		           return;
        		       }
        		}
        		
        		
        		if(((StoreFertilizer) currentPrizeVirtualItemToDownload).isEnchantedRain()){
        			// The prize is recorded only for a free fertilizer claim; then the touch
        			// blocker shows, the director resumes, the rain starts and the menu closes.
        			if(isFreeFertilizer){
            			 RanchPrize prize = cuurentRanchPrizeobj;
                         if (prize != null) {
                             // prize.claim 
                             GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(prize );
                             if ( prize.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest ) {
                                 StoreQuest quest = (StoreQuest) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prize.getPrizeStoreId());
                                 claimOrPartiallyClaimQuestStatusWithPrize(prize, quest);
                             }
                         }
            		}
        			new Handler(Looper.getMainLooper()).post(new Runnable() {
    				    
    				    @Override
    				    public void run() {
    				        TRTransparentTouchBlocker transparentDialog = TRTransparentTouchBlocker.sharedTransparentDialog();
    				        transparentDialog.show("Preparing For Rain...");
    				    }
    				});
    				//Resume ccdirector thread, if paused
    				//This is to make sure, rain animation & band animations are shown for enchanted rain.
    				CCDirector.sharedDirector().resume();
		            TRUserLayer.sharedUserLayer().showEnchantedRainForInterval(currentPrizeVirtualItemToDownload);
        		    closeStoreMenu();
        		}
        		else if(((StoreFertilizer) currentPrizeVirtualItemToDownload).isGreenHouseFertilizer()){
        			final TRDialogNotificationListener notification = new TRDialogNotificationListener() {
        			    
        			    @Override
        			    public void onOk() {
        			    }
        			    
        			    @Override
        			    public void onDismiss() {
        			    }
        			    
        			    @Override
        			    public void onCancel() {
        			
        			    }
        			};
        		// Greenhouse prizes are refused during a spell, with no greenhouses (-1) or with
        		// no eligible crops (0); each refusal also clears the free flag and closes the
        		// menu.
        		if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
        			TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
        			isFreeFertilizer = false;
        			closeStoreMenu();
        			return;
        		}
        		 int status = GameState.sharedState().getCurrentUser().canApplyGreenHouseSpell();
        	       
        	       if ( status == -1 ) {
        	    	   TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be applied as you do not have any greenhouses on your Ranch", "", "OK", "", true, false,notification);
        	           
        	    	   isFreeFertilizer = false;
        	    	   closeStoreMenu();
        	           return ;
        	       }
        	       
        	       if ( status == 0 ) {
        	    	   TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be used as there are no eligible crops to instant grow in any of your greenhouses.", "", "OK", "", true, false,notification);
        	           
        	    	   isFreeFertilizer = false;
        	    	   closeStoreMenu();
        	           return;
        	       }
        	       
        				// The spell flag is set before the spark animation; the prize is then
        				// marked claimed and the menu closes.
        				TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress( true);
	                        TRUserLayer.sharedUserLayer().startShowSparkAnimation(currentPrizeVirtualItemToDownload);
                             //mark prize claimed but dont add resource since fertilizer
	                    RanchPrize prize = cuurentRanchPrizeobj;
                         if (prize != null) {
                             // prize.claim 
                             GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(prize );
                             if ( prize.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest ) {
                                 StoreQuest quest = (StoreQuest) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prize.getPrizeStoreId());
                                 claimOrPartiallyClaimQuestStatusWithPrize(prize, quest);
                             }
        		}
                         closeStoreMenu();
        	   }	
        		
        	else {
        		
        		// Other fertilizer prizes are placed with the free create tool.
        		TRUserLayer.sharedUserLayer().setSelectForDragingRanchObject(cuurentRanchPrizeobj);
                TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentPrizeVirtualItemToDownload.getObjectId();
                
                TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_  = cuurentRanchPrizeobj;
                TRUserLayer.sharedUserLayer().currenSelectedUIObjType = storeItemType_;
                TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_WITHOUT_COST_TOOL);
                closeStoreMenu();
        	    }
            }
               
            }
        }
       
    
}


	
	

	

	
	
	
	
	/*
	 * Downloads creature items using the default listener
	 */
	public int downloadCreatureItemsWithDefaultDelegate()	{
		// Downloads with this popup's own listener, so failures offer its retry dialog.
		return downloadCreatureItems(this.downloadCreatureItemsDelegate);		
	}
	
	/**
	 * Gathers the store creatures of the current event's creature list and downloads the zips that
	 * are missing or outdated. Returns 0 when a download starts and 1 when there is nothing to
	 * fetch.
	 */
	public int downloadCreatureItems(WebMultiDownloaderListener downloadItemsDelegate)	{
		
		ArrayList<StoreCreature> creatures = new ArrayList<StoreCreature>();
		/** Download Images */
		HashMap<String, TREventCropCreatureItem> creaturesMap=GameState.sharedState().getCurrentUser().getCurrentEvent_().getCreatureList();
		StoreCreature sc = null;
		for (TREventCropCreatureItem cret : creaturesMap.values())
		{
			sc = (StoreCreature)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, cret.getCreatureId());
			creatures.add(sc);
		}
		/** Resources server downloader request objects */
		WebDownloadRequest[] resources = new WebDownloadRequest[creatures.size()];
	
		/** Downloader object */
		WebMultiDownloader downloader;
		/** Counter of resources requiring download */
		int counter = 0;
		/** Current Store Item being downloaded */
		StoreCreature item;
		/** Request url */
		String url;
		/** Directory path of the item */
		String path;
		// A server creature needs a download when its files fail verification or Util.checkKey
		// reports a changed key.
		KRanchObjectType type;
		/** Check the resources */
		if(creatures != null && creatures.size() > 0 )	{
			/** Iterate through all resources */
			for(Iterator<StoreCreature> i=creatures.iterator(); i.hasNext();) {
				/** Get item */
				item = i.next();
				
				/** If present at server and not present on local storage then prepare for download */
				if(item != null && item.isServerItem() )	{
					/** Get the type of item */
					type = item.getItemType();
					/** Calculate the Path to the directory */
					path = Settings.getServerDirectory(Settings.getDirectoriesName()[type.value() - 1])+item.getObjectId();
					
					if ( !Util.verifyServerData(path, type, item.getServerZipItem()) ) {
						/** Prepare request key */
						ConnectResponse response = GameLoader.getResponseObject();
						url = response.getStoreServer() + "image?key=" + item.getServerZipItem().getKey();
						/**If not present in local storage it means that the key is invalid */
						resources[counter] = new WebDownloadRequest( url , null , path , item.getObjectId() + ".zip");
						++counter;
					} else { 
						/** Also check if the key has been changed for the object */
						if ( Util.checkKey(item, path) ) {
							/** Prepare request key */
							ConnectResponse response = GameLoader.getResponseObject();
							url = response.getStoreServer() + "image?key=" +  item.getServerZipItem().getKey();
							resources[counter] = new WebDownloadRequest( url , null , path , item.getObjectId()+ ".zip");
							++counter;
						}
					}
					
				}

			}//-- for
			
			// The requests run in one multi-downloader with the arguments 10, 0 and true.
			if ( counter > 0 ) {
				/** Create the downloader object and start downloading */
				downloader = new WebMultiDownloader( downloadItemsDelegate, 10, 0, resources, true);
				downloader.startDownloading();
			} else {
				return 1;
			}
				
				
		}//-- if
		else {
			
			return 1;
		}
		
		return 0;

	}
	
	public boolean checkIfOutOfEnergy()
	{
		// Only event crops use energy; with no current event the check passes.
		if (this.currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop && this.currentVirtualItem!=null && ((StoreCrop)this.currentVirtualItem).isEventCrop()) {
			// check how much energy
			if (GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() == null) return false;
			int currentEnergy = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().getCurrentEnergy();
			String TR_NOT_ENOUGH_ENERGY = "You do not have enough energy";
			TRDialogManager tdm = TRDialogManager.getInstance(this.context);
			// Zero or less energy shows the "Out Of Energy" alert, whose button opens the energy
			// store, and returns true to stop the purchase.
			if ( currentEnergy <= 0 )
			{
				//out of energy
				tdm.show(TR_NOT_ENOUGH_ENERGY + " to buy the "+ this.currentVirtualItem.getName(), "Out Of Energy", "Get More Energy", "",false ,false,  new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {
						Util.openEnergyStoreWindow();
						closeStoreMenu();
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
				tdm.showCloseBtn();
				// The OK button is widened to 500 dip in pixels and given the normal default
				// typeface.
				float pix = Util.convertDip_px(500);
		        if(tdm.okButton != null) {
		            tdm.okButton.setWidth((int) pix);
		            tdm.okButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		        }
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Applies a claimed one-click harvester, only while the current type is auto-harvest. Rain
	 * refuses it, with nothing grown it shows an alert, and otherwise it asks for confirmation
	 * first.
	 */
	public void claimFreeAutoHarvest() {
		//check if it is kRanchObjectAutoharvest.
		if (this.currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest) {
			//cannot be triggered in rain.
			if (TRUserLayer.sharedUserLayer().isRaining()) {
				TRDialogManager.getInstance(context).show("It is raining. Please wait for rain to stop.", "", "OK", "cancel", true ,false,  new TRDialogNotificationListener() {

					@Override
					public void onOk() {						
					}					
					@Override
					public void onDismiss() {
						isClicked = false;
						isFreeAutoHarvest = false;
						currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					}					
					@Override
					public void onCancel() {
					}
				});
				return;
			}
			//cannot be triggered if there is no object left to grow.
			boolean canHarvestAll = GameState.sharedState().getCurrentUser().canHarvestAll();
			if (canHarvestAll) {
				TRDialogManager.getInstance(context).show("Are you sure you would like to proceed with the One-click harvester?", "", "Yes", "cancel", true ,true,  new TRDialogNotificationListener() {
					@Override
					public void onOk() {	
				      // OK shows the waiting spinner, starts the harvest about a second later
				      // through dialogHandler, and records the prize (and its quest) when claimed
				      // for free.
				      new Handler(Looper.getMainLooper()).post(new Runnable() {
				          @Override
				          public void run() {
				        	  waitingDialog = showWaitingDialog();
				          }
				      });
					android.os.Message msg=new android.os.Message();
					msg.what = 1;
					dialogHandler.sendMessageDelayed(msg,1000);
					isClicked = false;
					if (isFreeAutoHarvest) {
						GameState.sharedState().getCurrentUser().getRanch().claimPrizeForEvent(cuurentRanchPrizeobj);
						RanchPrize prizeOfPayLoad = cuurentRanchPrizeobj;
						if (prizeOfPayLoad != null && prizeOfPayLoad.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest) {
							StoreQuest quest = (StoreQuest)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prizeOfPayLoad.getPrizeStoreId());
							claimOrPartiallyClaimQuestStatusWithPrize(prizeOfPayLoad, quest);
						}
					}
					}					
					@Override
					public void onDismiss() {
						isClicked = false;
						currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					}					
					@Override
					public void onCancel() {
						isFreeAutoHarvest = false;
					}
				});
				return;
			}else{
				//show out-of-growing-crops-and-trees-to-harvest-error
				TRDialogManager.getInstance(context).show("No crops/trees are fully grown to harvest!", "", "OK", "cancel", true ,false,  new TRDialogNotificationListener() {

					@Override
					public void onOk() {						
					}					
					@Override
					public void onDismiss() {
						isClicked = false;
						isFreeAutoHarvest = false;
						currentKRanchObjectType = KRanchObjectType.kRanchObjectEvent;
					}					
					@Override
					public void onCancel() {
					}
				});
				return;
			}
		}
	}

	public void showDialogOnBuyItemError() {
		// Code 2 with retryPrizeDownload false makes the retry dialog re-send the purchase
		// download; the message uses error type 7.
		this.notification = 2;
		this.retryPrizeDownload = false;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        Activity activity = CCDirector.sharedDirector().getActivity();
	        TRDialogManager tdm = TRDialogManager.getInstance(activity);
	        tdm.show(com.seltalix.gapi.core.Util.getErrorMessage((byte)7)+"Would you like to retry?", "Error", "Yes", "No", true, true, retryNotificationListener );	
	        }
		});
	}	
	private void saveInfoForIAgree(){
		// Posts the terms agreement to the "saveAboutusInfo" web service with game identifiers and
		// the user's key as headers; `delegate` stores the version and opens About.
		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("game", "TRA");
		headerMap.put("game2", "TapRanch-Dream");
		headerMap.put("udid", com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey());
		WebPostRequest saveAboutusInfo = new WebPostRequest(GapiCoreEngine.getInstance().getConfiguration().getWebserviceUrl()+"saveAboutusInfo", headerMap);
		WebFetcher wf = new WebFetcher(delegate, saveAboutusInfo, 0);
		wf.startFetchingAsynchronously();
	}
}
