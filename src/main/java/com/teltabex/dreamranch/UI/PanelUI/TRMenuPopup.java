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

/**
 * This is the main menu popup. Its many listeners and dialogs are held as fields, and as a
 * Handler.Callback it receives messages through handleMessage.
 */
public class TRMenuPopup implements android.os.Handler.Callback{
	private static final float CLOSE_EASE_IN_DURATION									= 0.5F;
	private static final float CLOSE_EASE_OUT_DURATION									= 0.1F;
	private static final float CLOSE_EASE_OUT_SCALE										= 1.05F;
	private static final int EASE_IN_OUT_RATE											= 3;
	private static final float EASE_OUT_DURATION										= 0.3F;
	/**
	 * This scale is an int, unlike the float scales, so it is not on the same scale as they are.
	 */
	private static final int EASE_OUT_SCALE												= 110;
	/**
	 * The opening runs in two steps. It first jumps almost instantly to 1% scale, then grows to
	 * 90% over the second duration.
	 */
	private static final float FIRST_EASE_IN_DURATION									= 0.001F;
	private static final float FIRST_EASE_IN_SCALE										= 0.01F;
	private static final float SECOND_EASE_IN_DURATION									= 0.1F;
	private static final float SECOND_EASE_IN_SCALE										= 0.9F;

	private static final int TRUI_MENU_TAG 												= 100;
	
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
	/**
	 * These two tags lie outside the 108–129 block used by the other main menu tags.
	 */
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
	
	
	private static final int TR_TITLE_LABEL_TAG 										= 3;
	private static final int TR_BOTTOM_ARROW_TAG 										= 103;
	private static final int TR_BOTTOM_ARROW_IMAGE_TAG 									= 104;
	/**
	 * This takes exactly one %s argument, the action name.
	 */
	private static final String TR_ACTION_MESSAGE 										= "Click on any object to %s";
	private static final String TR_CANT_APPLY_ENCHANTED_RAIN							= "All crops / trees on your ranch are fully grown. Harvest them & plant more to use the Enchanted Rain on them!";
	private static final int TR_NOT_ENOUGH_BUCKS_ALERT_TAG 								= 22224;
	private static final String TR_NOT_ENOUGH_BUCKS_TO_REVIVE_MESSAGE					= "You don't have enough %@s to revive your %s!\n\n";
	private static final String TR_NO_ELIGIBLE_CROP_TREE_TO_APPLY_ENCHANTED_RAIN		= "You do not have any eligible crops/trees on your Ranch. Plant more crops/trees & use the Enchanted Rain to grow them instantly!";
	private static final String TR_NO_GREENHOUSE_ELLIGIBLE_CROP_TO_APPLY_MAGIC_SPELL	= "Greenhouse Spell cannot be used as there are no eligible crops to instant grow in any of your greenhouses.";
	private static final String TR_NO_GREENHOUSE_TO_APPLY_MAGIC_SPELL					= "Greenhouse Spell cannot be applied as you do not have any greenhouses on your Ranch";
	/**
	 * This is static, so the flag is shared by all instances and stays set after a popup is gone
	 * until it is reset.
	 */
	public static boolean isClicked =false;
	/**
	 * The arguments go in this order: crop count, tree count, cost as an int, then the currency
	 * name.
	 */
	private static final String TR_REVIVE_CONFIRMATION_MESSAGE 							= "Would you like to revive %d crop(s) and %d tree(s) for %d %s?";
	
	/**
	 * The arguments go in this order: crop count, cost, then currency name. The tree variant below
	 * uses the same order.
	 */
	private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_CROPS 				= "Would you like to revive %d crop(s) for %d %s?";
	
	private static final String TR_REVIVE_CONFIRMATION_MESSAGE_FOR_TREES 				= "Would you like to revive %d tree(s) for %d %s?";

	/**
	 * This is static and package-visible, so other classes in this package can read or change it.
	 */
	static boolean socialBtnClicked = false;

	// Handles the server reply for the terms-of-use acceptance and then shows the About popup.
	private static IWebFetcherCallback delegate = new IWebFetcherCallback() {
		
		@Override
		public void onProgress(int downloadedPercentage) {
		}
		
		// This callback is static, so every instance shares it, and it touches no instance state.
		@Override
		public void onSuccess(WebRequest webRequest, byte[] responseData) {
			// The response bytes are decoded with the platform default charset, and line breaks
			// are stripped before the JSON is parsed.
			String jsonString = new String(responseData).replaceAll("\n", "");
			try {
				JSONObject json = new JSONObject(jsonString);
				// A reply without a "status" or "message" key throws JSONException, which is
				// caught below, so the About popup still opens.
				if (json.getString("status").equalsIgnoreCase("success")) {
					Log.i("Success", "posted to server");
					Log.i("Success", json.getString("message"));
					// The accepted terms version is stored only when the server reports success,
					// matched without regard to case.
					SharedPreferenceManager.putString("user_tou_version",
							GameState.sharedState().getGameConnection().getTouVersion());
				} else {
					Log.i("failure", json.getString("message"));
					Log.i("Failure", "Not posted");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The About popup opens after any reply that reaches onSuccess, whether it reports
			// success, failure or cannot be parsed.
			TRAboutUs about_popup = new TRAboutUs();
			about_popup.show();
		}
		
		@Override
		public void onStart() {
		}
		
		// A transport error does not open the About popup.
		@Override
		public void onError(WebRequest webRequest, byte errorType) {
			Log.i("failure", "failure");
			// After an error the stored terms version is overwritten with an empty string rather
			// than kept.
			SharedPreferenceManager.putString("user_tou_version", "");
		}
	};

	private TransparentSpinnerDialog Spinner;
	public Button btnCancelSearch;
	public Button btnSearchItems;
	public EditText txtSearchItems;
	private ScrollView userMessageScrollview;
	/**
	 * The scroll schedule works with scrollTimer, verticalScrollMax and scrollPos to drive
	 * scrolling of the message view.
	 */
	private TimerTask scrollerSchedule;
	private int verticalScrollMax;
	private boolean menuDisabled;
	private boolean isClosing;

	
	
	
	private static final String TR_REVIE_COMPLETED_MESSAGE 							= "All spoiled crops and trees have been revived";
	/**
	 * This is final with no initializer, so every constructor must assign it exactly once.
	 */
	private final int WAITINGDIALOG;
	private boolean helpBtnClicked= false;
	private boolean TR_Buy_Enable 														= false;
	private Context context;
	private Dialog optionMenuDialog;
	private LayoutInflater layoutInflater;
	private Button buyButton;
	private Button aboutButton;
	private boolean isPrizeClose = false;
	public ListView categoryListView;
	public ListView virtualItemListView;
	public KRanchObjectType currentKRanchObjectType;
	public KRanchObjectType tempKRanchObjectType;
	public VirtualItem currentVirtualItem;
	public VirtualItem currentPrizeVirtualItemToDownload;
	public boolean cmodel;
	private int currentStoreID;
	private int storeVisibleButtonsCount;
	private Button pageLayoutRightBtn;
	private Button pageLayoutLeftBtn;
	private RelativeLayout first_seed_menu_row;
	private RelativeLayout secondButtonLayout;
	private RelativeLayout third_menu_row;
	private TextView pagination_text;
	public int currentCategoryPos;
	/**
	 * Category and item images are cached by string key. Each map holds its bitmaps for as long as
	 * the popup instance lives.
	 */
	public HashMap<String,Bitmap> categoryBitmapHashMap;
	public HashMap<String,Bitmap> virtualItemBitmapHashMap;
	public TextView titleTextView;
	public TextView titleTextViewTheme;
	public TextView noEventPrizeTextView;
	
	public boolean categoryShowing;
	/**
	 * This static flag outlives any single popup instance, as do the other static flags below.
	 */
	public static boolean isLandStoreClose=false;
	
	public boolean isClickedOkHelpInfo=false;
	Dialog helperInfoDialog;
	private int limit;
	private int notification;
	public static boolean isFromStore=false;
	public View helpview;
	Button reviveBtn;
	Button expandBtn;
	private boolean isBuyExpand=false;
	/**
	 * These free-use flags are static, so a value set by one popup is seen by every other
	 * instance.
	 */
	public static boolean isFreeAutoHarvest = false;
	public static boolean isFreeFertilizer = false;
	private Bitmap backGroundBitmap;
	private Bitmap helpBackGroundBitmap;
	public static boolean settingClicked=false;
	public static boolean onceOpened=false;
	public static boolean aboutUsClicked=false;
	public static boolean isDailySpinOpen=false;
	public StoreCategoryModel selectedCategoryModel;
	private boolean canExpand;
	public VirtualItem virtualItem;
	public int expandlistcount;
	public RelativeLayout searchBtnLayout;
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
	public Handler dialogHandler;
	private Button spinbtn;
	private boolean alreadyflashing=false;
	ListViewPopup lvp;
	private Timer scrollTimer;
	private int scrollPos;
	public static TRQuestInfoPopup info=null;
	private TRDialogNotificationListener notificationListener;
	private TRDialogNotificationListener retryNotificationListener;
	private TRDialogNotificationListener notificationListenerReviveSuccessFul;
	
	private TRDialogNotificationListener notificationListenerReviveLessBucks;
	
	View.OnClickListener settingsListener;
	View.OnClickListener spinListener;
	
	View.OnClickListener pagingButtonListener;
	View.OnClickListener featuredItemListener;
	View.OnClickListener storesListener;
	public View.OnClickListener buyBtnClickListener;
	RanchObject currentRanchObjectForDragging;
	public View.OnClickListener claimPrizeListener;
	public View.OnClickListener infoButtonClickListener;
	/**
	 * This runs when the transparent spinner dialog is dismissed.
	 */
	private DialogInterface.OnDismissListener onTransparentDialogDissmiss;
	private IWebFetcherCallback buyItemDelegate;
	Dialog waitingDialog;
	private DialogInterface.OnDismissListener menuOnDismiss;
	private DialogInterface.OnKeyListener menuOnKeyListener;
	DialogInterface.OnCancelListener onCancelistener;
	View.OnClickListener pntrBtnClickListener;
	View.OnClickListener plowBtnClickListener;
	View.OnClickListener moveBtnClickListener;
	View.OnClickListener sellBtnClickListener;
	/**
	 * This is boxed, so it starts as null. Reading it as a plain boolean before it is assigned
	 * throws NullPointerException.
	 */
	Boolean isWaterOrSocialClicked;
	View.OnClickListener waterBtnClickListener;
	View.OnClickListener storeBtnClickListener;
	View.OnClickListener expandBtnClickListener;
	View.OnClickListener reviveBtnClickListener;
	View.OnClickListener helperBtnClickListener;
	View.OnClickListener inviteBtnClickListener;
	GCMServerCallback inviterCallBack;
	View.OnClickListener neighborBtnClickListener;
	View.OnClickListener coinsBtnClickListener;
	View.OnClickListener ranchBucksBtnClickListener;
	View.OnClickListener newLandBtnClickListener;
	View.OnClickListener wPaperBtnClickListener;
	View.OnClickListener eventButtonBtnClickListener;
	View.OnClickListener prizeButtonBtnClickListener;
	View.OnClickListener puzzleMiniGameBtnClickListener;
	View.OnClickListener helpBtnClickListener;
	View.OnClickListener aboutBtnClickListener;
	View.OnClickListener crossMenuBtnClickListener;
	DialogInterface.OnDismissListener helperDismissListener;
	View.OnClickListener ok_CrossClickListenerForHelperInfo;

	
	private TranslateAnimation arrowAnimationTutorial;
	
	private boolean isRevive;
	/**
	 * These counts fill the revive confirmation messages above, and both are used by the combined
	 * message.
	 */
	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;
	
	
	View.OnClickListener goBtnClickListener;

	
	
	public View.OnClickListener questLayoutClickListener;
	
	public View.OnClickListener questSpeedUpClickListener;
	
	
	/**
	 * This is also final, so every constructor must assign it.
	 */
	final int arrowId;
	
	
	
	/**
	 * This holds the auto-harvest background task so it can be reached after it starts.
	 */
	AsyncTask<Void, Void, Void> autoHarvestingTask;
	public ArrayList<RanchObject> prizeRanchObj;
	public RanchPrize cuurentRanchPrizeobj;


	public View.OnClickListener MinigameListemer;
	

	private WebMultiDownloaderListener downloadCreatureItemsDelegate;

	TRDialogNotificationListener downloadCreatureItemsnotificationListener;

	private IWebFetcherCallback downloadPrizeItemDelegate;
	
	public View.OnClickListener infoFeaturedItemClickListener;

	public View view;

	

	

	
}
