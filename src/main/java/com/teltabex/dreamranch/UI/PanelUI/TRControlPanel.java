/*
 * Builds and runs the ranch scene's control layer: tool buttons, store, barn, quests, feature
 * quests, event, sale and fuel icons, and the top panel. The constructor picks one of two layouts.
 * An online player on their own ranch gets the full set, and a neighbor visit or offline play gets
 * a home button and maybe a bookmark button. Nodes are found again through integer tags with
 * getChild, so most methods depend on the tagged menus the constructor built. setButton and
 * setEnableControlPanel enable items, or disable them and dim them to opacity 120. Glows are
 * scheduled selectors that flip textures every 0.5 seconds, and their flags are stored in
 * SharedPreferenceManager so a new panel can resume them. Android dialogs are posted to the main
 * looper, and panel moves are cocos2d action sequences whose callbacks re-enable input and clear
 * guard flags such as panelMoving, isAnimationRunning, lock and superOkClicked.
 */
package com.teltabex.dreamranch.UI.PanelUI;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.seltalix.gapi.modules.sound.SoundHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import org.cocos2d.types.CGSize;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.NeighborActivity;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRSpriteSheetParser;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRgooglePopup;
import com.teltabex.dreamranch.backend.model.TRIconLoaderSprite;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.TRToolType;
import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.GLResourceHelper;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import java.util.List;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.ease.CCEaseBackOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.global.TRQuestStatus;
import java.util.ArrayList;
import org.cocos2d.types.ccColor3B;
import android.widget.Button;
import com.teltabex.dreamranch.backend.model.store.StoreGift;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.Settings;
import com.seltalix.gapi.activity.BaseActivity;
import org.cocos2d.actions.ease.CCEaseBackIn;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.opengl.CCTexture2D;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import com.teltabex.dreamranch.UI.TRLimitedSalePanel;
import com.teltabex.dreamranch.UI.events.TRTrapResultWindow;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.virtualitem.CurrencyVirtualItemModel;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import java.util.HashMap;

/**
 * A CCLayer whose children are tagged menus and sprites. Nearly every method finds its nodes with
 * getChild and the literal numbers that the constants below name, so changing a tag means changing
 * every literal use of it as well.
 */
public class TRControlPanel extends CCLayer {
	/**
	 * Tag of the TRIconLoaderSprite inside each feature quest button; setButton, removeIcon and
	 * downloadIconQuest find the loader by it.
	 */
	public static final int ICON_LOADER_TAG = 987656789;

	public static final int TRUI_EVENT_IMAGE_TAG = 3992;
	public static final int TRUI_EVENT_MENU_ITEM_TAG = 3991;
	public static final int TR_RIGHT_BOTTOM_ITEM_TAG = 229;
	public static final int TR_RIGHT_BOTTOM_BUTTON_TAG = 222;

	/**
	 * Normal and selected image names of the menu items. The constructor passes the same file
	 * names as literals, so a renamed image must change in both places.
	 */
	public static final String TR_MEIN_STORE_NORMAL_IMAGE = "menu1.png";
	public static final String TR_MEIN_STORE_SELECTED_IMAGE = "menu2.png";

	public static final String TR_MESSAGE_NORMAL_IMAGE = "envelop1.png";
	public static final String TR_MESSAGE_SELECTED_IMAGE = "envelop2.png";

	public static final String TR_EVENT_NORMAL_IMAGE = "iconevent1.png";
	public static final String TR_EVENT_SELECTED_IMAGE = "iconevent2.png";

	public static final String TR_GIFT_NORMAL_IMAGE = "giftbox.png";
	public static final String TR_GIFT_SELECTED_IMAGE = "giftbox-selected.png";

	public static final String TR_BARN_NORMAL_IMAGE = "btnmainBarn1.png";
	public static final String TR_BARN_SELECTED_IMAGE = "btnmainBarn2.png";
	public static final String TR_HELPER_NORMAL_IMAGE = "btnHelper1.png";
	public static final String TR_HELPER_SELECTED_IMAGE = "btnHelper2.png";

	public static final String TR_BUCK_NORMAL_IMAGE = "btnmainRanchBuck1.png";
	public static final String TR_BUCK_SELECTED_IMAGE = "btnmainRanchBuck2.png";

	public static final String TR_SOCIAL_NORMAL_IMAGE = "social.png";
	public static final String TR_SOCIAL_SELECTED_IMAGE = "social2.png";

	public static final String TR_PET_QUEST_NORMAL_IMAGE = "Iconquest1.png";
	public static final String TR_PET_QUEST_SELECTED_IMAGE = "Iconquest2.png";

	public static final String TR_QUEST_NORMAL_IMAGE = "Iconquest1.png";
	public static final String TR_QUEST_SELECTED_IMAGE = "Iconquest2.png";

	public static final String TR_FUEL_NORMAL_IMAGE = "fuelicon_normal.png";
	public static final String TR_FUEL_SELECTED_IMAGE = "fuelicon_selected.png";

	public static final String TR_MENU_NORMAL_IMAGE = "bgIcon1.png";
	public static final String TR_MENU_SELECTED_IMAGE = "bgIcon2.png";

	public static final String TR_MENU_SQUARE_NORMAL_IMAGE = "bgIconSquare1.png";
	public static final String TR_MENU_SQUARE_SELECTED_IMAGE = "bgIconSquare2.png";

	public static final String TR_Sale_Selected = "limitedBucksOfferIndicattorForHours.png";
	public static final String TR_MENU_GLOW_IMAGE = "menu-glow.png";

	public static final String TR_TOP_PANEL_VISIBILITY_IMAGE = "arrow_in.png";
	public static final String TR_TOP_PANEL_VISIBILITY_IMAGE_SELECTED = "arrow_in2.png";
	public static final String TR_TOP_PANEL_VISIBILITY_OFF_IMAGE = "arrow_out.png";
	public static final String TR_TOP_PANEL_VISIBILITY_OFF_IMAGE_SELECTED = "arrow_out2.png";

	/**
	 * Static, so every instance shares it. social, openEvent and openTrapResultWindow each act
	 * only while it is false and then set it to true; this class only ever sets it to true.
	 */
	public static boolean isClicked = false;
	/**
	 * Guards home() against a second tap; the constructor clears it so a newly built panel accepts
	 * one tap again.
	 */
	public static boolean homeClicked = false;
	/**
	 * Static scale shared by all items and kept across instances. The constructor replaces it with
	 * item1's scale after ViewFactory scaling, and later sizes and offsets multiply by it.
	 */
	public static float itemSacle = 1.0f;

	public static final int TRUI_TOP_CONTROL_PANEL_TAG = 102;

	public static final int TRUI_CONTROL_PANEL_RANCH_BUCK = 105;
	public static final int TRUI_CONTROL_PANEL_BARN = 106;
	public static final int TRUI_CONTROL_PANEL_HELP = 107;
	public static final int TRUI_CONTROL_PANEL_MAIN_MENU = 108;

	public static final int TRUI_CONTROL_PANEL_MAIN_MENU_PANEL = 111;
	public static final int TRUI_CONTROL_PANEL_HELP_BAR = 112;
	public static final int TRUI_CONTROL_PANEL_HELP_BAR_LABEL = 113;
	public static final int TRUI_CONTROL_PANEL_SOCIAL_MENU = 400;
	public static final int TRUI_FUEL_MENU_ITEM_TAG = 451;
	public static final int TRUI_FUEL_BAR = 1102;
	public static final int TRUI_FUEL_BAR_LABEL = 1103;
	public static final int TRUI_HOME_BUTTON_TAG = 114;

	public static final String SUPERUSER_IMAGE_ON = "superIcon1.png";
	public static final String SUPERUSER_IMAGE_OFF = "superIcon2.png";
	public static final String QAUSER_IMAGE_OFF = "QIcon2.png";
	public static final String QAUSER_IMAGE_ON = "QIcon1.png";

	public static final String TR_TAKING_PHOTO_MESSAGE = "Taking Screenshot. Please Wait...";

	public static final int TR_MENU_TOOL_TAG = 227;

	public static final int TR_MOVE_TOOL_TAG = 225;
	public static final int TR_SELL_TOOL_TAG = 223;
	public static final int TR_MULTI_TOOL_TAG = 224;
	public static final int TR_PLOW_TOOL_TAG = 228;
	public static final int TR_STORAGE_TOOL_TAG = 229;

	/**
	 * Current frame, 1 or 2, of each feature quest glow; startFeatureQuestGlow flips it to choose
	 * bgIcon1.png or bgIcon2.png.
	 */
	int featureQuestOneGlowIndex;
	int featureQuestTooGlowIndex;

	/**
	 * Frame of the event glow, flipped between 1 and 2 by startEventGlow to choose iconevent1.png
	 * or iconevent2.png.
	 */
	int eventGlowIndex;

	public boolean giftGlow;
	public int giftGlowIndex;

	public boolean receiveGiftGlow;
	public int receiveGiftGlowIndex;

	/**
	 * Frame of the quest glow, flipped between 2 and 3 by startGlow to choose Iconquest2.png or
	 * Iconquest3.png.
	 */
	public int questGlowIndex;

	public static final int TRUI_QUEST_MENU_TAG = 115;
	public static final int TRUI_QUEST_IMAGE_TAG = 117;
	public static final int TRUI_QUEST_MENU_ITEM_TAG = 116;

	public static final int TRUI_PHOTO_ICON_TAG = 119;
	public static final int TRUI_MESSAGE_ICON_TAG = 118;
	public static final int TRUI_GIFT_ICON_TAG = 120;
	public static final int TRUI_GIFT_IMAGE_TAG = 125;

	public static final int TRUI_MENU_TAG = 100;

	public static final int TRUI_PET_QUEST_MENU_TAG = 250;
	public static final int TRUI_PET_QUEST_IMAGE_TAG = 252;
	public static final int TRUI_PET_QUEST_MENU_ITEM_TAG = 251;

	public static final int TRUI_RECEIVE_GIFT_ITEM_TAG = 141;

	public static final int TRUI_RECEIVED_GIFT_BUBBLE_TAG = 145;
	public static final int TRUI_RECEIVED_GIFT_COUNT_LABEL_TAG = 144;
	public static final int TRUI_NOTIFICATION_BUBBLE_TAG = 143;

	public static final int TR_UI_FEATURE_QUEST_IMAGE = 315;
	public static final int TR_UI_FEATURE_QUEST_IMAGE_TOO = 316;

	public static final int TR_RANCH_BOTTOM_BOOKMARK_ITEM_TAG = 121;
	public static final int TR_RANCH_BOTTOM_BOOKMARK_MENU_TAG = 122;

	public static final int TRUI_NEXTNEIGHBOR_BUTTON_TAG = 123;

	public static final int TRUI_RECEIVE_GIFT_MENU_TAG = 140;
	public static final int TRUI_RECEIVE_GIFT_IMAGE_TAG = 142;

	public static final String TR_RANCH_PHOTO_SAVING_SUCCESS_MESSAGE = "Photo has been saved to Photo library of your device.";

	public static final String TR_RANCH_PHOTO_SAVING_ERROR_MESSAGE = "Unable to save photo to Photo library of your device.";
	public static final int TR_BOOKMARK_NAME_LENGTH_LIMIT = 20;

	public static final int TR_RANCH_SEND_GIFT_BUTTON_TAG = 124;
	public static final int TR_NEIGHBOR_SEND_GIFT_BUTTON_TAG = 130;

	public static final int TR_UPLOAD_PHOTO_TO_FACEBOOK_ALERT_TAG = 200;

	// Facebook_alert
	public static final String TR_UPLOAD_PHOTO_TO_FACEBOOK = "Do you want to upload this photo to your facebook account?";
	public static final String TR_UPLOADING_PHOTO_TO_FACEBOOK_ERROR = "There is some problem in uploading screen shot. Please check your internet connection and try again later.";

	public static final String TR_UPLOADING_PHOTO_TO_FACEBOOK_SUCCESSFULLY = "Photo Uploaded Successfully!!";

	public static final String TR_EMPTY_BARN_MESSAGE = "The barn and storage are empty.";

	public static final int TR_CLOUD_TEXT_TAG = 1001;

	public static final int TR_CLOUD_IMAGE_TAG = 1002;

	static final int TR_SOUND_MENU_TAG = 10;

	static final int TR_SOUND_MENU_ITEM_TAG = 11;
	public static final int TR_VISIBILITY_MENU_TAG = 12;
	public static final int TR_VISIBILITY_MENU_ITEM_TAG = 13;

	public static final int TR_GIFT_MESSAGE_TAG = 619843;

	public static final int TR_BOTTOM_ARROW_TAG = 103;
	public static final int TR_BOTTOM_ARROW_IMAGE_TAG = 104;
	public static final int TR_QUEST_COUNT_LABEL_TAG = 211;
	public static final int TR_QUEST_COUNT_BUBBLE_TAG = 212;
	public static final int TR_BOTTOM_ARROW_INDICATOR_IMAGE_TAG = 232;

	public static final int TR_TAG_BOOKMARK_TEXT_FIELD = 5003;

	public static final int TR_BOOKMARK_ALERT_TAG = 5004;

	public static final int TRUI_TOP_PANEL_IN_OUT = 999;
	private static final int TR_EYE_MENU_TAG = 998;

	public static final int TR_FEATURE_QUEST_BUTTON = 1989;
	public static final int TR_FEATURE_QUEST_BUTTON_MENU = 1990;

	public static final int TR_FEATURE_QUEST_BUTTON_TOO = 1991;
	public static final int TR_FEATURE_QUEST_BUTTON_TOO_MENU = 1992;

	static final String VISIBILITY_IMAGE = "visibilityOnn.png";
	static final String VISIBILITY_OFF_IMAGE = "visibilityOfff.png";

	static final String SOUND_IMAGE = "soundOn.png";
	static final String SOUND_OFF_IMAGE = "soundOff.png";

	public static final String LEGAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 ";
	/**
	 * True from the start of slideOutMenu or slideInMenu until slideCallBack; showHideTopPanel
	 * does nothing while it is set.
	 */
	private boolean isSlidePannelMoveOut = false;
	/**
	 * Left-column slots one, two and three button heights below the top row, set in the
	 * constructor; addEvent later moves eventButtonPosition.
	 */
	CGPoint eventButtonPosition = null;
	CGPoint questButtonPosition = null;
	CGPoint questTooButtonPosition = null;
	private View splashView = null;
	private Dialog optionDialog = null;
	private TextView loadingText = null;
	Dialog niegbhorAlertDialog = null;
	/**
	 * True while the bookmark OK handler is free. onOkPressed clears it, and the dismissal of each
	 * result message sets it back, so further OK taps are ignored until then.
	 */
	private boolean lock = true;

	/**
	 * Defaults only; the constructor replaces all four margins with values from the scaling factor
	 * and the screen height.
	 */
	float leftScreenMrgin = 35;
	float rightScreenMrgin = 35;
	float topScreenMrgin = 33;
	public float bottomScreenMrgin = 33;

	/**
	 * Barn button on the own ranch, home button on a neighbor visit. Its content size is the unit
	 * used for most button spacing in this class.
	 */
	public CCMenuItem item1 = null;

	public CCMenuItem item3 = null;

	public CCMenuItem item8 = null;

	public CCMenuItem item11 = null;

	/**
	 * Countdown label and menu of the limited sale icon, created by checkTimeLimitSale and
	 * refreshed by updateSaleIconTime.
	 */
	public CCLabel timeLabel = null;
	public CCMenu menu = null;

	private SoundHandler sound = null;

	private AnimationDrawable fanAnimation;
	private ImageView fanImage;
	private CCMenu itemSnapBtn;

	private boolean superFincCalled;
	private boolean qaBtnCLicked;
	public boolean isAnimationRunning;

	boolean isFuelBarPlaced;

	int currentStoreId;

	public boolean isGiftGlowing;
	public boolean isReceiveGiftGlowing;

	private boolean isAlreadyClicked = false;
	/**
	 * Whether the top panel is shown. showHideTopPanel flips it, and panelAniamtionFinished sets
	 * item visibility from it.
	 */
	private boolean panleVisible = true;
	/**
	 * Set while the showHideTopPanel animation runs. The tool handlers and bottomMenu ignore taps
	 * until panelAniamtionFinished clears it.
	 */
	private boolean panelMoving = false;
	/**
	 * Y positions for tutorial arrows, computed in slideInMenu and read in slideCallBack for
	 * tutorial steps 2 and 6.
	 */
	private int tutorial_plow_arrow_pos = 0;
	private int tutorial_multi_arrow_pos = 0;
	/**
	 * Visible id of the currency item on sale, stored by checkTimeLimitSale; openSaleWindow uses
	 * it to find the item for the sale panel.
	 */
	private int saleItemVisibleId = 0;
	private TranslateAnimation questToolTipArrowAnimation = null;

	boolean eventGlow = false;
	private boolean menuGlow = false;
	private boolean cameraGlow = false;
	/**
	 * Two-state toggles for the menu and camera glows; each tick flips the state and calls
	 * selected() or unselected() on the item, which makes it blink.
	 */
	private int menuGlowState = 0;
	private int cameraGlowState = 0;

	private CCMenuItem cameraGlowItem;

	/**
	 * Swallows only the search key, so back can still close the bookmark dialog.
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH)
				return true;
			else
				return false;
		}
	};
	/**
	 * Lets addBookmark accept taps again once the bookmark dialog is gone, however it was closed.
	 */
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			bookmarkMainBtnClicked = false;
		}
	};
	View.OnClickListener onCancelPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (niegbhorAlertDialog != null) {
				niegbhorAlertDialog.cancel();
			}
		}
	};
	/**
	 * Checks the typed bookmark name and saves the visited ranch as a bookmark. The EditText comes
	 * from the button's tag, which alertView sets.
	 */
	View.OnClickListener onOkPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (lock) {
				lock = false;
				String fname = ((EditText) v.getTag()).getText().toString();
				
				// Accepts 1 to 20 letters, digits or underscores. For example farm_1 matches,
				// while my ranch (it has a space) and any 21-character name do not.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{1,20}$");
				Matcher matcher = pattern.matcher(fname);
				boolean matchFound = matcher.matches();
				
				// Checked first so an empty field gets its own message. A name made only of spaces
				// passes this test and is caught by the regex branch below.
				if (fname.length() < 1) {
					String message = "Bookmark should be of at least 1 character. ";
					TRDialogManager.getInstance(CCDirector.theApp).show(
							message, "Invalid Bookmark Name.", "OK", "", true,
							false, new TRDialogNotificationListener() {

								@Override
								public void onOk() {

								}

								@Override
								public void onDismiss() {
									lock = true;

								}

								@Override
								public void onCancel() {

								}
							});
					return;
				} else if (fname.trim().equals("") || matchFound == false) {
					String message = String
							.format("Please enter valid bookmark name. Special characters, spaces and punctuations are not allowed.",
									Short.valueOf((short) 100));

					TRDialogManager.getInstance(CCDirector.theApp).show(
							message, "Invalid Bookmark Name.", "OK", "", true,
							false, new TRDialogNotificationListener() {

								@Override
								public void onOk() {

									lock = true;
								}

								@Override
								public void onDismiss() {
									lock = true;

								}

								@Override
								public void onCancel() {

								}
							});

					return;
				} else if (GameState.sharedState().isBookmarkNmaeUnique(fname)) {
					String message = "This name is already in use. Please choose another name.";
					TRDialogManager.getInstance(CCDirector.theApp).show(
							message, "Invalid Bookmark Name.", "OK", "", true,
							false, new TRDialogNotificationListener() {

								@Override
								public void onOk() {
								}

								@Override
								public void onDismiss() {

									lock = true;

								}

								@Override
								public void onCancel() {

								}
							});
					return;
				}

				// The bookmark gets type 2 and the trimmed name. The game type and UDID of the
				// ranch being visited come from GameState, and the email stays empty.
				final Neighbor uNeighbor = new Neighbor();
				uNeighbor.setEmail("");
				uNeighbor.setGame(GameState.sharedState()
						.getNeighborGameType());
				uNeighbor.setName(fname.trim());
				uNeighbor.setType(2);
				uNeighbor.setUdid(GameState.sharedState().getNeighborUDID());

				GameState.sharedState().addBookMark(uNeighbor);

				TRDialogManager.getInstance(CCDirector.theApp).show(
						"Bookmark has been saved.", "", "OK", "", true, false,
						new TRDialogNotificationListener() {

							@Override
							public void onOk() {

							}

							@Override
							public void onDismiss() {

								lock = true;

								// Logged on dismissal, after the user has closed the confirmation
								// message.
								FlurryHandler.logAddBookmark(uNeighbor);

							}

							@Override
							public void onCancel() {

							}
						});

				// Closing the input dialog also removes the add-bookmark button, so no second
				// bookmark can be started from it during this visit.
				if (niegbhorAlertDialog != null) {
					niegbhorAlertDialog.cancel();
					removeBookmarkButton();
				}

			}
		}
	};
	/**
	 * Text field and dialog of the super-user lookup, created in superUser and read by
	 * onSuperOkPressed.
	 */
	EditText superUserext = null;
	Dialog superUserDialog = null;
	public Boolean isEnableSaleWindow = false;

	/**
	 * Ignores cancel while a lookup is running, because superOkClicked is then already true and
	 * the handler returns. Otherwise it sets the flag and closes the dialog, and onSuperDismiss
	 * clears both guards.
	 */
	View.OnClickListener onSuperCancelPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (superOkClicked == false)
				superOkClicked = true;
			else
				return;
			if (superUserDialog != null) {
				superUserDialog.cancel();
			}
		}
	};
	/**
	 * Set while a super-user lookup runs. Each error and invalid-name path clears it so the user
	 * can try again.
	 */
	private boolean superOkClicked = false;

	/**
	 * Swallows back and search, so the super-user dialog closes only through its buttons.
	 */
	private DialogInterface.OnKeyListener dialogSuperOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					|| keyCode == KeyEvent.KEYCODE_BACK)
				return true;
			else
				return false;
		}
	};

	/**
	 * Clears both super-user guards so superUser can open the dialog again.
	 */
	DialogInterface.OnDismissListener onSuperDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			superOkClicked = false;
			superFincCalled = false;
		}
	};
	private boolean bookmarkMainBtnClicked = false;
	Bitmap backGroundBitmap = null;
	Dialog transparentDialog = null;



	/**
	 * Asks the server for the user key that belongs to the typed name, then loads that user's game
	 * state into the running activity. A spinner dialog covers the wait, and every result path
	 * cancels it.
	 */
	View.OnClickListener onSuperOkPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!superOkClicked){
				
				superOkClicked = true;
				String userKeyString = superUserext.getText().toString().trim();
				if(userKeyString!=null && !userKeyString.equals("")){
					String serverLocationString = "";
					// getMetaData returns null when the key is absent, so any value other than
					// exactly LIVE selects the second server location.
					Object environmentInfo = getMetaData("BUILD_TYPE");
					if("LIVE".equals(environmentInfo)){
						serverLocationString = "http://api.example";
					}else{
						serverLocationString = "http://dev-api.example";
					}
					// the user id is JSON-quoted so it cannot alter the payload structure
					String url = serverLocationString + "/user/getkey?payload={\"params\":{\"user_id\":"+JSONObject.quote(userKeyString)+"}}";
				
						IWebFetcherCallback mycall = new IWebFetcherCallback() {
							
							@Override
							public void onSuccess(WebRequest webRequest, byte[] responseData) {
								String str = new String(responseData);
								
								try {
									// Expects a JSON object whose data object holds user_key. A
									// missing field throws JSONException and goes to the catch
									// block, which releases the guard and closes the spinner.
									JSONObject jsonObj = new JSONObject(str);
									JSONObject jsonObj2 = jsonObj.getJSONObject("data");
									String userKey = jsonObj2.getString("user_key");
									// A user_key equal to the text null, in any letter case, is
									// treated as an unknown user.
									if(! userKey.equalsIgnoreCase("null")){
										transparentDialog.cancel();
										// Marks the coming restore as a super-user load, then
										// stores the key of the user to visit before the game
										// state is requested.
										RanchActivity.isGettingBySuper = true;
										User.getSharedUser().setCurrentVisitedFriendUserKey(userKey);
										// The path argument places the fetched data in the app's
										// databases directory, in a folder named after the current
										// user's key.
										GapiCoreEngine.getInstance().getGameState(new IGetGameStateCallback() {
											
											@Override
											public void onSuccess(String message, String data) {
												// Gets the shared database interface before
												// restoreGameState(0) rebuilds the ranch from the
												// fetched state.
												DatabaseInterface.sharedInterface();
												((RanchActivity)CCDirector.sharedDirector().getActivity()).restoreGameState(0);		
											}
											
											@Override
											public void onFailure(byte errorType) {
												
											}
										}, 0, 0, "//data/data/com.teltabex.dreamranch/databases/"+User.getSharedUser().getUserKey()+"/", 4);
										if(superUserDialog != null){
											superUserDialog.cancel();
										}
									}else{
										TRDialogManager.getInstance(CCDirector.theApp).show("Invalid Username. Please try again .",
												"","Ok","",true,false, new TRDialogNotificationListener() {
											@Override
											public void onOk() {
												superOkClicked = false;
											}
											@Override
											public void onDismiss() {
												superOkClicked = false;
												
											}
											@Override
											public void onCancel() {
												superOkClicked = false;
											}
										});
										transparentDialog.cancel();
									}
									
								} catch (JSONException e) {
									Log.e(getClass().getName(), e);
									superOkClicked = false;
									transparentDialog.cancel();
								}
								
							}
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onError(WebRequest webRequest, byte errorType) {
								// Shows the library's message for this error type; closing that
								// message in any way releases the OK guard.
								TRDialogManager.getInstance(CCDirector.theApp).show(com.seltalix.gapi.core.Util.getErrorMessage(errorType),
										"","Ok","",true,false, new TRDialogNotificationListener() {
									@Override
									public void onOk() {
										superOkClicked = false;
									}
									@Override
									public void onDismiss() {
										superOkClicked = false;
										
									}
									@Override
									public void onCancel() {
										superOkClicked = false;
									}
								});
								transparentDialog.cancel();
							}
							
							@Override
							public void onProgress(int downloadedPercentage) {
								
							}


						};	
						// Starts the request first and builds the spinner dialog after it;
						// transparentDialog is the dialog the callbacks cancel.
						WebFetcher webFetch = new WebFetcher(mycall, new WebGetRequest(url, null), 0);
						webFetch.startFetchingAsynchronously();
						LayoutInflater vi = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View vw = vi.inflate(R.layout.transparentbackwithspinner, null);
						RelativeLayout backGroundLayout = (RelativeLayout)vw.findViewById(R.id.linearLayout1);
						
						// An uncached bitmap, so onTransparentDialogDissmiss unregisters it when
						// the spinner closes.
						backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
						
						Drawable d = new BitmapDrawable(backGroundBitmap);
						
						backGroundLayout.setBackgroundDrawable(d);
						
						
						TextView tv = (TextView)vw.findViewById(R.id.textView1);
						transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
						transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
						tv.setText("Loading User...");
						// Scales the inflated view with ViewFactory, as the other dialogs in this
						// class do.
						ViewFactory.getInstance().scaleView(vw);
						transparentDialog.setContentView(vw);
						transparentDialog.show();
						transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								Log.i("onkey", keyCode+" == Onkey");
								// swallow the back key while the user is loading
								return keyCode == 4;
								
							}
						});

				}else{
					TRDialogManager.getInstance(CCDirector.theApp).show("Please Enter UserKey.",
							"","OK","",true,false, new TRDialogNotificationListener() {
						@Override
						public void onOk() {
							superOkClicked = false;
						}
						@Override
						public void onDismiss() {
							superOkClicked = false;
							
						}
						@Override
						public void onCancel() {
							superOkClicked = false;
						}
					});
				}
				
			}
			
		}
	};
	/**
	 * Frees the spinner's background bitmap and drops the reference, so each lookup loads a new
	 * one.
	 */
	private  DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;	
		}
	};
	/**
	 * Releases the qaUser guard once the button of its dialog is pressed.
	 */
	DialogInterface.OnClickListener oklis = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			qaBtnCLicked = false;
		}
	};
	/**
	 * Field initializers run before the constructor body, so the margin formulas there can already
	 * use winSize.
	 */
	public CGSize winSize = CGSize.make(com.teltabex.dreamranch.util.Util.screenSize().x,
			com.teltabex.dreamranch.util.Util.screenSize().y);
	/**
	 * Set by sell and storage while their slide-out runs and cleared in slideCallBack. Tool
	 * handlers and showHideTopPanel do nothing while it is set.
	 */
	private boolean isClosingTopPanel_;
	public boolean glow;
	public boolean isQuestGlowing;
	private CCMenuItem menuItemImage;
	public CCMenu bottomMenu1;
	private CGPoint rightButtonPos;
	/**
	 * State of the two feature quest glows: which slots glow, the quest id shown in each, and
	 * whose turn it is in startFeatureQuestGlow.
	 */
	boolean isFeatureQuestOneGlowing;
	boolean isFeatureQuestTooGlowing;
	/**
	 * Set to true by moveUpMenuItems and false by moveDownMenuItems. addFeatureQuestImage and
	 * addEvent read it to choose which row positions apply.
	 */
	boolean isPanelOut;
	int questToGlowOne;
	int questToGlowToo;
	int numberOfGlowingFeatureQuests;
	boolean firstTime;
	boolean isEventGlowing_;

/**
 * Layer holding the ranch's on-screen control buttons and their handlers.
 */


    public TRControlPanel() {
        // Margins scale with ViewFactory's factor, and the bottom margin is 5.3% of the screen
        // height. For a factor of 1.5 and a screen 480 high: left 37.5, right 30, top 37.5, bottom
        // 25.44.
        leftScreenMrgin = 25.0F * ViewFactory.getInstance().ScalingFactor();
        rightScreenMrgin = 20.0F * ViewFactory.getInstance().ScalingFactor();
        topScreenMrgin = 25.0F * ViewFactory.getInstance().ScalingFactor();
        bottomScreenMrgin = 0.053F * winSize.height;
        homeClicked = false;

             // An online player on their own ranch gets the full layout; the else branch covers
             // neighbor visits and offline mode.
             if(!(GameState.sharedState().getCurrentUser().getIsNeighbor()) && !(GameState.sharedState().getCurrentUser().getIsOfflineMode()))
        {
            //Barn
            this.item1=CCMenuItemImage.item("btnmainBarn1.png", "btnmainBarn2.png", this, "barn");
            this.item1.setScale(itemSacle);
            // itemSacle is then read back from item1, so later items and offsets use the scale
            // ViewFactory gave the barn button.
            ViewFactory.getInstance().scaleNode(this.item1);
            this.itemSacle=this.item1.getScale();

            //Help
            this.item3=CCMenuItemImage.item("btnHelper1.png", "btnHelper2.png", this, "helper");
            this.item3.setScale(itemSacle);

            //Tools menu toggle
            CCMenuItemToggle item4=CCMenuItemToggle.item(this,"bottomMenu", 
                    CCMenuItemImage.item("bgIconSquare1.png", "bgIconSquare2.png", "bgIconSquare2.png", null, null),
                    CCMenuItemImage.item("bgIconSquare1.png", "bgIconSquare2.png", "bgIconSquare2.png", null, null));
            item4.setScale(itemSacle);

            // Tags 106, 107 and 108 are TRUI_CONTROL_PANEL_BARN, _HELP and _MAIN_MENU. setButton,
            // showHideTopPanel, changeRightBottomImage and the slide methods find these items by
            // them.
            this.item1.setTag(106);
            this.item3.setTag(107);
            item4.setTag(108);

            // Barn at the top-left corner and helper at the bottom-left corner, both on the
            // margins.
            this.item1.setPosition(CGPoint.ccp(leftScreenMrgin, (winSize.height - topScreenMrgin)));
            this.item3.setPosition(CGPoint.ccp(leftScreenMrgin, bottomScreenMrgin));
            
            
            item4.setPosition(CGPoint.ccp((winSize.width-rightScreenMrgin), bottomScreenMrgin));

              CCMenuItem img[]=new CCMenuItem[2];

              img[0]=CCMenuItemImage.item("visibilityOnn.png", "visibilityOnn.png", null,null);
               img[1]=CCMenuItemImage.item("visibilityOfff.png", "visibilityOfff.png", null,null);

         // Index 0 shows the visibility-on image; visibilityOff passes selectedIndex()==0 on as
         // the visibility of trees and buildings.
         CCMenuItemToggle   toggleEye = CCMenuItemToggle.item(this, "visibilityOff", img[0], img[1]);
          toggleEye.setTag(13);
          toggleEye.setScale(itemSacle);
          // One scaled button width in from the right, minus the left margin, on the top row. For
          // example, a width of 800, a margin of 25 and a 50-pixel button give x 725.
          CGPoint eyeLocation=CGPoint.ccp(((winSize.width-leftScreenMrgin)-(this.item1.getContentSize().width)*(itemSacle)),(winSize.height - topScreenMrgin));
        toggleEye.setPosition(eyeLocation);
          CCMenu   menuEye = CCMenu.menu(toggleEye);
          menuEye.setPosition(0,0);

          playBackgroundMusic();
          // Added at z 2 under tag 12 (TR_VISIBILITY_MENU_TAG), which setEnableControlPanel and
          // the panel animations look up.
          this.addChild(menuEye,2,12);


          if (GameState.sharedState().getCurrentUser().getIsSuperUser())
          {
          CCMenuItem   btnSuper[] = new CCMenuItem[1];
                 btnSuper[0]=CCMenuItemImage.item("superIcon1.png", "superIcon2.png", null,null);

          CCMenuItemToggle    toggleSuperUser = CCMenuItemToggle.item(this, "superUser",  btnSuper[0]);
            toggleSuperUser.setTag(1010);
            toggleSuperUser.setScale(itemSacle);
      // One button width right of the barn and one button height below the top row.
      CGPoint superUserPos=CGPoint.ccp(leftScreenMrgin+this.item1.getContentSize().width*(itemSacle),(winSize.height - topScreenMrgin)-this.item1.getContentSize().height*(itemSacle));


        toggleSuperUser.setPosition(superUserPos);
          CCMenu  menuSuperUser = CCMenu.menu(toggleSuperUser);
          menuSuperUser.setPosition(0,0);
          this.addChild(menuSuperUser,3,1011);
          }

          if(GameState.sharedState().getCurrentUser().getIsQAUser())
          {
          CCMenuItem QAimg[] = new CCMenuItem[1];
          QAimg[0]=CCMenuItemImage.item("QIcon1.png", "QIcon2.png", null,null);

          CCMenuItemToggle toggleQA = CCMenuItemToggle.item(this,"qaUser", QAimg[0]);
            toggleQA.setTag(1012);
            toggleQA.setScale(itemSacle);
		// In the right-margin column, one button height below the top row. Its menu has touch
		// disabled.
		CGPoint qaPos=CGPoint.ccp((winSize.width-rightScreenMrgin),(winSize.height - topScreenMrgin)-this.item1.getContentSize().height*(itemSacle));
        toggleQA.setPosition(qaPos);
          CCMenu  menuQA = CCMenu.menu(toggleQA);
          menuQA.setPosition(0,0);
          this.addChild(menuQA,3,1013);
            menuQA.setIsTouchEnabled(false);
          }

      // Slots in the left column, going down from the top row in steps of one button height. With
      // a height of 480, a top margin of 25 and 50-pixel scaled buttons: event at 405, quest at
      // 355, second quest at 305.
      eventButtonPosition=CGPoint.ccp(leftScreenMrgin,(winSize.height - topScreenMrgin)-this.item1.getContentSize().height*(itemSacle));
      questButtonPosition=CGPoint.ccp(leftScreenMrgin,(winSize.height - topScreenMrgin)-(this.item1.getContentSize().height*itemSacle*2));
      questTooButtonPosition=CGPoint.ccp(leftScreenMrgin,(winSize.height - topScreenMrgin)-(this.item1.getContentSize().height*itemSacle*3));
     
      
      
            // Automation points bar under tag 112, with its label under tag 113;
            // updateAutomationBar rewrites the label as N op.
            CCSprite imageToTest=CCSprite.sprite("AutomationBar.png");
            imageToTest.setTag(112);
            ViewFactory.getInstance().scaleNode(imageToTest);
            CCLabel label=CCLabel.makeLabel(new StringBuilder(String.valueOf(GameState.sharedState().getCurrentUser().getRanch().getAutomationPts())).append(" op").toString(),"Arial-BoldMT",13);
            label.setAnchorPoint(CGPoint.ccp(1,1));
            label.setPosition(CGPoint.ccp(72,19));
            label.setTag(113);
            imageToTest.addChild(label);
            imageToTest.setPosition(CGPoint.ccp(leftScreenMrgin+this.item1.getContentSize().width*(itemSacle),bottomScreenMrgin));
            this.addChild(imageToTest,-1,112);

      
      
            // Tool icon on the toggle; changeRightBottomImage swaps its texture to show the
            // current tool.
            CCSprite image=CCSprite.sprite("IconMulti.png");
            
            image.setPosition(CGPoint.ccpAdd(image.getAnchorPoint(), CGPoint.ccp(20,20)));
            item4.addChild(image,1);
            image.setTag(104);
            
            // The five tools of the slide-up menu; each one reaches its handler through the
            // selector name.
            CCMenuItem item9=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "multiTool");
            CCMenuItem item5=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "plow");
            CCMenuItem item6=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "move");
            CCMenuItem item7=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "sell");
            CCMenuItem item10=CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "storage");
            item8=CCMenuItemImage.item("menu1.png", "menu2.png", "menu2.png",this, "storeMenu");
            menuItemImage=item8;
            
            // Tags 223 to 229 are the TR_*_TOOL_TAG constants. setEnableRightBottomMenu enables
            // the tools by these values, and slideInMenu reads 228 and 224 for the tutorial
            // arrows.
            item8.setTag(227);
            item5.setTag(228);
            item6.setTag(225);
            item7.setTag(223);
            item10.setTag(229);
            item9.setTag(224);
            
            item5.setScale(itemSacle);
            item6.setScale(itemSacle);
            item7.setScale(itemSacle);
            item10.setScale(itemSacle);
            item9.setScale(itemSacle);

            // Each tool button gets its icon as child tag 2, which setButton dims for menu 222.
            CCSprite image1=CCSprite.sprite("iconMoveToStorage.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item10.addChild(image1,1,2);

            image1=CCSprite.sprite("IconPlow.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item5.addChild(image1,1,2);


            image1=CCSprite.sprite("IconMove.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item6.addChild(image1,1,2);


            image1=CCSprite.sprite("IconSell.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item7.addChild(image1,1,2);

            image1=CCSprite.sprite("IconMulti.png");
            image1.setPosition(CGPoint.ccpAdd(image1.getAnchorPoint(), CGPoint.ccp(20,20)));
            item9.addChild(image1,1,2);

            // Stacked vertically with 2 pixels of padding between items.
            bottomMenu1 = CCMenu.menu(item10,item5, item6, item7,item9);
            this.bottomMenu1.alignItemsVertically(2);
            this.addChild(bottomMenu1);
            
            // Parked at y -300, below the screen; slideInMenu lifts it into view and slideOutMenu
            // sends it back to -300.
            this.bottomMenu1.setPosition(CGPoint.ccp((winSize.width-rightScreenMrgin),-300));
            bottomMenu1.setTag(222);
            rightButtonPos=this.bottomMenu1.getPosition();

            // Index 0 is the arrow_in image. topPanelInOut moves the top panel in when the index
            // is not 0 and out when it is 0.
            CCMenuItemToggle topPanelInOut=CCMenuItemToggle.item(this,"topPanelInOut",
                    CCMenuItemImage.item("arrow_in.png", "arrow_in2.png", "arrow_in2.png", null, null),
                    CCMenuItemImage.item("arrow_out.png", "arrow_out2.png", "arrow_out2.png", null, null));
            topPanelInOut.setTag(999);
            topPanelInOut.setPosition(CGPoint.ccp((winSize.width-rightScreenMrgin),(winSize.height-topScreenMrgin)));
            topPanelInOut.setScale(itemSacle);

            item8.setScale(itemSacle);
            // Store button on the bottom row, one scaled button width plus the left margin in from
            // the right edge.
            item8.setPosition(CGPoint.ccp((winSize.width-(leftScreenMrgin+this.item1.getContentSize().width*(itemSacle))),bottomScreenMrgin));

            // Main menu under tag 100 (TRUI_MENU_TAG), the menu that most lookups in this class go
            // through.
            CCMenu menu=CCMenu.menu(this.item1,this.item3,item4,item8, topPanelInOut);
            menu.setPosition(CGPoint.ccp(0,0));
            this.addChild(menu,0,100);

            // Arrow indicator (tag 232) on the tool toggle; slideOutMenu and slideInMenu swap it
            // between arrowup and arrowdown.
            CCSprite arrow=CCSprite.sprite("arrowup.png");
            arrow.setPosition(CGPoint.ccpAdd(arrow.getAnchorPoint(), CGPoint.ccp(32,33)));
            item4.addChild(arrow,2);
            arrow.setTag(232);
            isClosingTopPanel_=false;

            isFeatureQuestOneGlowing=false;
            isFeatureQuestTooGlowing=false;
            isPanelOut=false;

            questToGlowOne=0;
            questToGlowToo=0;

            numberOfGlowingFeatureQuests=0;
            // The feature quest buttons need item1 and the slot positions above, so they are added
            // after them.
            addFeatureQuestButtons();
            
              // Adds the limited sale icon when a currency item has a running time-limited sale.
              checkTimeLimitSale();
        TRIconLoaderSprite loadTreasureRewadImage=new TRIconLoaderSprite();
        loadTreasureRewadImage.downloadTreasureRewardImages();
        

        // On the first launch the first-time flag is stored and the event flashes. Later launches
        // flash it only if the glow was still on when it was last stored.
        firstTime=SharedPreferenceManager.getBoolean("eventfirstTime-TRA", false);
        isEventGlowing_=SharedPreferenceManager.getBoolean("isEventGlowing-TRA", false);
                if(!firstTime)
                {
            SharedPreferenceManager.putBoolean("eventfirstTime-TRA", true);
            flashEvent();
           }
                else if(isEventGlowing_)
                   {
            flashEvent();
                   }
        // The top panel is added only after item1 has been placed, because showTopPanel takes its
        // size and position from item1.
        this.showTopPanel();
        this.flashMainMenu();
        }
         else{
        if (GameState.sharedState().getCurrentUser().getIsNeighbor()) {
            // Neighbor visit: a home button at the bottom-right takes the place of the tool
            // toggle, under the same menu tag 100.
            item1 = CCMenuItemImage.item("neighbor_home_normal.png", "neighbor_home_selected.png", this, "home");
            item1.setTag(114);
            item1.setPosition(CGPoint.ccp(winSize.width - rightScreenMrgin, bottomScreenMrgin));
            item1.setScale(itemSacle);
            CCMenu menu = CCMenu.menu(item1);
            menu.setPosition(CGPoint.ccp(0, 0));
            addChild(menu, 0, 100);
            
                        // The watering flag lives on the shared user layer; when it is off, button
                        // 108 is greyed through setButton.
                        if(!TRUserLayer.sharedUserLayer().canWater)
                        {
                            TRUserLayer.sharedUserLayer().canWater=false;
                            setButton(108, false, 100);
                        }
                        else
                        {
                            int updateWater=0;
                            if(!GameState.sharedState().shouldAvoidBookmarkButton)
                            {
                               if(updateWater>4)
                               {
                                    TRUserLayer.sharedUserLayer().canWater=false;
                                    setButton(108, false);
                               }
                            }
                            else
                            {
                                if(updateWater>10)
                                   {
                                        TRUserLayer.sharedUserLayer().canWater=false;
                                        setButton(108, false);
                                   }
                            }
                        }
                       
                // bookmark only a visited ranch that is not yet a neighbour
                if(!(User.getSharedUser().getCurrentVisitedFriendUserKey().length()<1) || DatabaseInterface.sharedInterface().checkNeighbour(GameState.sharedState().getNeighborUDID()))
                           ;
                   else
                    this.addBookmarkButton();
                        
        }
        // Neighbor and offline layouts also get the top panel; showTopPanel itself skips a
        // neighbor when TRTopControlPanel.showPanel() is false.
        this.isClosingTopPanel_=false;
        this.showTopPanel();
        }
                
        this.glow=false;
        GameState state = GameState.sharedState();
        // True unless the user is both a neighbor and offline; addQuest and the inner test make
        // their own checks.
        if(!state.getCurrentUser().getIsNeighbor() || !state.getCurrentUser().getIsOfflineMode())
        {
            addQuest();
            // The stored glow flag defaults to true. It is also turned on when the server has more
            // unaccepted regular quests than the stored questCount, for example 3 against 2.
            isQuestGlowing = SharedPreferenceManager.getBoolean("isQuestGlowing",true);
            int questcount = SharedPreferenceManager.getInteger("questCount",0);
            if(!state.getCurrentUser().getIsNeighbor() && !state.getCurrentUser().getIsOfflineMode())
            {
                int servercount = state.getCurrentUser().getRanch().getUnacceptedReqularQuestCount();
                if(servercount > questcount) {
                    isQuestGlowing=true;
                }
            }

            if(this.isQuestGlowing)
            {
                flashQuest();
            }
        }
        
        // The bubble and its count are refreshed on every construction; updateQuestCount removes
        // the bubble when the count is 0.
        this.addQuestBubble();
        this.updateQuestCount();
 
    
    
     // flashReceivedGift runs only when GameState reports that the received-gifts request
     // succeeded.
     if(GameState.sharedState().recievedGiftsRequestSuccess) {
        flashReceivedGift();
     }
    
	}

    /**
     * Menu of the camera button (tag 77444), or null when none is shown.
     */
    public CCMenu getItemSnapBtn() {
        return itemSnapBtn;
    }

    /**
     * Stores the menu in itemSnapBtn, the field addSnapButton fills and getItemSnapBtn returns.
     */
    public void CCMenu(CCMenu itemSnapBtn) {
        this.itemSnapBtn = itemSnapBtn;
    }

   public void openGifts(Object sender){
   }
   
   public void receiveGift(Object sender) {
   }
   
   /**
    * Opens the main menu window only when online and when no other menu is showing.
    */
   public void mainMenu(Object sender) {
   if(!GameState.sharedState().getCurrentUser().getIsOfflineMode()){
       if(!TRUserLayer.sharedUserLayer().isMenuShowing){
       showMainMenuWindow();
           }
   }
  }
   /**
    * Opening the barn resets the tool to the multi tool and its icon, then builds the popup on the
    * main thread, where Android views must be created.
    */
   public void barn(Object sender) {

      TRUserLayer.sharedUserLayer().setEnableUserControls(false);
      TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
     
      TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                 @Override
                         public void run() {
                             TRBarnPopUp barn_poPopUp = new TRBarnPopUp();
                             barn_poPopUp.show();
                             }      
        });

   }

   /**
    * Blocks user controls and opens the buy-bucks popup on the main thread.
    */
   public void bucks(Object sender) {

     TRUserLayer.sharedUserLayer().setEnableUserControls(false);

             new Handler(Looper.getMainLooper()).post(new Runnable() {
                 @Override
                         public void run() {
                             new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
                             }      
        });

   }

   /**
    * Shows the automation buttons when automation is off and hides them when it is on. With zero
    * or fewer automation points the helper store opens as well.
    */
   public void helper(Object sender) {

       if(GameState.sharedState().getCurrentUser().getRanch().automationEnabled())
       {
            TRUserLayer.sharedUserLayer().showAutomationButtons(false);
       }
       else
       {
            TRUserLayer.sharedUserLayer().showAutomationButtons(true);
       }

       if((GameState.sharedState().getCurrentUser().getRanch().getAutomationPts())<=0)
       {
           openHelperWindow();
       }
   }

   /**
    * isMenuShowing blocks a second store while one is open; this method is what sets it.
    */
   public void openFuelStore(Object sender) {
       
           if (!TRUserLayer.sharedUserLayer().isMenuShowing) {
               TRUserLayer.sharedUserLayer().isMenuShowing = true;
               TRUserLayer.sharedUserLayer().setEnableUserControls(false);
               TRUserLayer.sharedUserLayer().setEnableUserControls(false);
               openFuelWindow();
           }
   }

    /**
     * Disables controls and the user layer, then initialises the activity's getTapFriendResource()
     * on the main thread. isClicked stops a second start.
     */
    public void social(Object sender) {
        TRUserLayer.sharedUserLayer().setEnableUserControls(false);
        TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TRControlPanel.isClicked) {
                    TRControlPanel.isClicked = true;
                    ((RanchActivity) CCDirector.sharedDirector().getActivity()).getTapFriendResource().init();
                }
            }
        });
    }

    /** Tears down the neighbour's ranch and relaunches the player's own ranch. */
    public void home(Object sender) {
        // The order matters. The database path and bitmaps are reset first, then the scene and its
        // singletons are destroyed, then cocos2d's action manager, scheduler and texture cache are
        // emptied and purged. Only after that is RanchActivity started and the current activity
        // finished, and the cast requires that activity to be a NeighborActivity.
        if (!homeClicked) {
            homeClicked = true;
            DatabaseInterface.isNeighbour = false;
            DatabaseInterface.sharedInterface().setDefaultDBPath();

            com.teltabex.dreamranch.util.Util.isLoadingUserRanch = true;

            TextureManager.getInstance().unRegisterAllBitmaps();

            TRGameLayer.sharedGameLayer().removeAllChildren(true);
            TRGameLayer.sharedGameLayer().setUserLayer(null);
            TRUserLayer.destroy();
            TRGameLayer.destroy();
            TRStoragePopup.getInstance().destroy();
            GameState.sharedState().destroyGameState();
            TRSpriteSheetParser.getInstance().destroy();
            GLResourceHelper.sharedHelper().removeAllLoader();
            CCActionManager.sharedManager().removeAllActions();

            CCActionManager.purgeSharedManager();

            CCScheduler.sharedScheduler().unscheduleAllSelectors();

            CCScheduler.purgeSharedScheduler();

            CCTextureCache.sharedTextureCache().removeAllTextures();
            CCTextureCache.purgeSharedTextureCache();
            System.gc();
            Intent in = new Intent(CCDirector.sharedDirector().getActivity(), RanchActivity.class);
            // NEW_TASK lets the activity start from the director's activity reference.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CCDirector.sharedDirector().getActivity().startActivity(in);
            ((NeighborActivity) CCDirector.theApp).finish();
        }
    }

    public void nextNeighbor(Object sender) {
    }

    public void userMessage(Object sender) {
    }

    public void sendGiftToFriend(Object sender) {
    }

   public void takePhoto(Object sender) {
   }

   public void runFlashAnimation() {
   }

   public void fadeOutAnimation() {
   }

   public void christmasGift(Object sender) {
   }




	/**
	 * Opens the window only when TRDialogManager.flagShowLevelUpMsg is 1, then sets the flag to 1,
	 * so a call made while it holds another value only arms the next call. For example, with the
	 * flag at 0 nothing opens and the flag becomes 1; the next tap opens the window.
	 */
	public void showMainMenuWindow() {
		if (TRDialogManager.flagShowLevelUpMsg == 1) {
			TRUserLayer.sharedUserLayer().showMainMenuWindow();
		}
		TRDialogManager.flagShowLevelUpMsg = 1;
	}

	/**
	 * Adds the top control panel (tag 102) once, stretches it to the space right of item1, and
	 * slides it to (0, 3) with an overshooting ease.
	 */
	public void showTopPanel() {

		com.teltabex.dreamranch.backend.model.User currentUser = GameState.sharedState().getCurrentUser();
		// On a neighbor visit the panel appears only when TRTopControlPanel.showPanel() allows it.
		if (currentUser.getIsNeighbor() && !TRTopControlPanel.showPanel())
			return;

		CCNode tempPanel = getChild(102);
		// Needs item1 for size and position, and adds nothing when a panel already exists.
		if (tempPanel == null && item1 != null) {
			TRTopControlPanel panel = new TRTopControlPanel();
			panel.setPosition(CGPoint.ccp(0, 20));

			CCMenuItem top = item1;

			addChild(panel, 100, 102);

			/**
			 * anchor point used to scale the panel
			 */
			float distance = winSize.width - (top.getContentSize().width * 4);
			distance = distance - 30;
			float scalDistance = top.getContentSize().width
					* (top.getScale() - 1);
			distance = distance - (4 * scalDistance);
			CCSprite tempSprite = panel.topPanel;
			tempSprite.setAnchorPoint(0f, 0.7f);

		    //intial scale of panel after we calculate the background for it
			float scal = 1f
					+ (distance - tempSprite.getContentSize().width)
					/ tempSprite.getContentSize().width;
			// 1 + (d - w)/w equals d/w, so the sprite is stretched to exactly the distance; with d
			// 530 and a sprite 265 wide, the x scale is 2.
			tempSprite.setScaleX(scal);

			// Screens wider than 480 get a 40-pixel gap, a 10-pixel lift and a height of 0.7 times
			// the x scale; narrower ones get 30, 5 and 0.9.
			if (winSize.width > 480) {
				/**
				 * position the panel
				 */
				tempSprite
						.setPosition(CGPoint.ccp(top.getPosition().x
								+ top.getContentSize().width + 40,
								top.getPosition().y + 10));
				tempSprite.setScaleY(0.7f * scal);
			} else {
				/**
				 * position the panel
				 */
				tempSprite.setPosition(CGPoint.ccp(top.getPosition().x
						+ top.getContentSize().width + 30, top.getPosition().y
						+ 5));
				tempSprite.setScaleY(0.9f * scal);
			}

			/** Animation of panel */

			CCIntervalAction action = CCMoveTo.action(0.3f, CGPoint.ccp(0, 3));
			CCAction easeBackOut = CCEaseBackOut.action_2(action);
			panel.runAction(easeBackOut);
		}
	}

	/**
	 * Slides the top panel and the buttons around it out of view, or back, depending on
	 * panleVisible, and locks input until panelAniamtionFinished. Nothing happens while another
	 * panel move, a tool slide or the panel in/out animation is running.
	 */
	public void showHideTopPanel() {
		if (!this.panelMoving && !isAnimationRunning && !isClosingTopPanel_
				&& !isSlidePannelMoveOut) {

			// disabling user control while showing panel
			setEnableControlPanel(false);

			CCMenu menu = (CCMenu) getChild(100);
			if (menu != null) {
				this.panelMoving = true;

				// Hiding uses +250 and showing uses -250, so every node moves by a multiple of top
				// and a hide followed by a show cancels out. For example, hiding moves the eye
				// menu up 250, the automation bar left 500 and the game layer's cloud nodes left
				// 1000.
				int top = 250;
				if (panleVisible) {
					panleVisible = false;
				} else {
					top = -250;
					panleVisible = true;
				}

				CCMenu menu2 = (CCMenu) getChild(12);
				if (menu2 != null) {
					CGPoint pos = menu2.getPosition();
					CCMoveTo action = CCMoveTo.action(0.3f,
							CGPoint.ccp(pos.x, pos.y + top));
					menu2.runAction(action);
				}

				// Sprite for flag

				CCSprite bookMarkflag = (CCSprite) this
						.getChild(112);
				if (bookMarkflag != null) {
					CGPoint pos = bookMarkflag.getPosition();
					CCMoveTo action = CCMoveTo.action(0.2f,
							CGPoint.ccp(pos.x - top * 2, pos.y));
					bookMarkflag.runAction(action);

					CCMenuItem bookMarkMenu = (CCMenuItem) menu
							.getChild(107);

					if (bookMarkMenu != null) {
						CGPoint pos1 = bookMarkMenu.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.2f,
								CGPoint.ccp(pos1.x - top * 2, pos1.y));
						bookMarkMenu.runAction(action1);

					}
				}

				// The cloud label and image are children of the game layer, not of this layer,
				// under tags 1002 and 1001.
				CCNode m = TRGameLayer.sharedGameLayer().getChild(1002);
				if (m != null) {
					CGPoint pos = m.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x - top * 4, pos.y));
					CCNode mSprite = TRGameLayer.sharedGameLayer().getChild(1001);
					if (mSprite != null) {
						CGPoint pos1 = mSprite.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x - top * 4, pos1.y));
						mSprite.runAction(action1);
					}

					m.runAction(action);
				}

				// quest and task
				m = (CCMenu) getChild(115);
				if (m != null) {
					CGPoint pos = m.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					m.runAction(action);
					CCSprite mSprite = (CCSprite) getChild(212);
					if (mSprite != null) {
						CGPoint pos1 = mSprite.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x + top * 2, pos1.y));
						mSprite.runAction(action1);
					}
				}

				CCMenuItem buttonItem = (CCMenuItem) menu
						.getChild(108);
				if (buttonItem != null) {
					CGPoint pos = buttonItem.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					buttonItem.runAction(action);
					CCSprite icon = (CCSprite) this
							.getChild(104);
					if (icon != null) {
						CGPoint pos1 = icon.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x + top * 2, pos1.y));
						icon.runAction(action1);
					}
				}

				// shop
				CCMenuItem btn = ((CCMenuItem) menu
						.getChild(227));
				if (btn != null) {
					CGPoint pos = btn.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					btn.runAction(action);

				}

				// right bottom menu
				m = (CCMenu) getChild(222);
				if (m != null) {
					CGPoint pos = m.getPosition();
					CCMoveTo action = CCMoveTo.action(0.2f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					m.runAction(action);

				}
				// menu

				CCMenuItem menuItem = (CCMenuItem) menu.getChild(108);
				if (menuItem != null) {
					CGPoint pos = menuItem.getPosition();
					CCMoveTo action = CCMoveTo.action(0.2f,
							CGPoint.ccp(pos.x + top * 2, pos.y));
					menuItem.runAction(action);
				}

				// QuestImage
				CCSprite questImage = (CCSprite) getChild(117);
				if (questImage != null) {
					questImage.setVisible(false);
				}

				CCNode m2 = TRGameLayer.sharedGameLayer().getChild(3001);
				if (m2 != null) {
					CGPoint pos = m2.getPosition();
					CCMoveTo action = CCMoveTo.action(0.1f,
							CGPoint.ccp(pos.x + top * 4, pos.y));
					CCNode hSprite = TRGameLayer.sharedGameLayer().getChild(3002);
					if (hSprite != null) {
						CGPoint pos1 = hSprite.getPosition();
						CCMoveTo action1 = CCMoveTo.action(0.1f,
								CGPoint.ccp(pos1.x + top * 4, pos1.y));
						hSprite.runAction(action1);
					}
					m2.runAction(action);
				}

				// When hiding, the top-left items vanish at the start. When showing,
				// panelAniamtionFinished makes them visible after the move.
				if (!panleVisible) {

					CCMenuItem menuItem1 = (CCMenuItem) menu.getChild(106);
					if (menuItem1 != null)
						menuItem1.setVisible(panleVisible);

					// gift
					menuItem1 = (CCMenuItem) menu.getChild(120);
					if (menuItem1 != null)
						menuItem1.setVisible(panleVisible);

					// event
					menuItem1 = (CCMenuItem) menu.getChild(3991);
					if (menuItem1 != null) {
						menuItem1.setVisible(panleVisible);
						CCSprite eventSprite = (CCSprite) getChild(3992);
						if (eventSprite != null)
							eventSprite.setVisible(panleVisible);
					}

					menuItem1 = (CCMenuItem) menu.getChild(999);
					if (menuItem1 != null)
						menuItem1.setVisible(panleVisible);

					CCMenu lMenu = (CCMenu) getChild(1990);
					if (lMenu != null)
						lMenu.setVisible(panleVisible);

					lMenu = (CCMenu) getChild(1992);
					if (lMenu != null)
						lMenu.setVisible(panleVisible);

				}

				CCNode tempPanel = this.getChild(102);
				if (tempPanel != null) {
					TRTopControlPanel panel = (TRTopControlPanel) tempPanel;
					// The panel stays disabled until the finishing callback enables it again.
					panel.setEnableTopControlPanel(false);

					CCIntervalAction mvAction = CCMoveTo.action(0.5f, CGPoint
							.ccp(panel.getPosition().x,
									panel.getPosition().y + top));
					// Integer division makes 1 / top equal 0, so the CCMoveBy only adds a
					// 0.3-second wait before panelAniamtionFinished runs.
					panel.runAction(CCSequence.actions(mvAction, CCMoveBy
							.action_4(0.3f, CGPoint.ccp(0, 1 / top)),
							CCCallFuncN.action_2(this,
									"panelAniamtionFinished")));

				}
			}
		}
	}

	/**
	 * Callback at the end of the showHideTopPanel sequence. It restores item visibility, enables
	 * the barn, the top panel and the whole control panel, and clears panelMoving.
	 */
	public void panelAniamtionFinished(Object sender) {
		CCMenu menu = (CCMenu) getChild(100);
		CCSprite menuItem = (CCSprite) getChild(117);
		if (menuItem != null) {
			menuItem.setVisible(panleVisible);
		}

		if (panleVisible) {
			CCMenuItem barn = ((CCMenuItem) menu
					.getChild(106));
			if (barn != null) {
				barn.setVisible(panleVisible);
			}
			barn = ((CCMenuItem) menu.getChild(120));
			if (barn != null) {
				barn.setVisible(panleVisible);
			}
			CCMenuItem m = (CCMenuItem) menu
					.getChild(3991);
			if (m != null) {
				m.setVisible(panleVisible);
				CCSprite msprite = (CCSprite) getChild(3992);
				if (msprite != null) {
					msprite.setVisible(panleVisible);
				}
			}

			m = (CCMenuItem) menu.getChild(999);
			if (m != null)
				m.setVisible(panleVisible);

			CCMenu m2=(CCMenu)getChild(1990);
			if (m2 != null)
				m2.setVisible(panleVisible);	

			m2=(CCMenu)getChild(1992);
			if (m2 != null)
				m2.setVisible(panleVisible);	

		}
		// Runs in both directions; the barn item (106) must exist in menu 100.
		CCMenuItem barn = (CCMenuItem) menu.getChild(106);
		barn.setIsEnabled(true);

		CCNode tempPanel = getChild(102);
		if (tempPanel != null) {
			((TRTopControlPanel) tempPanel).setEnableTopControlPanel(true);
		}

		setEnableControlPanel(true);
		panelMoving = false;

	}

	/**
	 * Enables or greys the home button (114) in menu 100.
	 */
	public void setHomeButtonDisable(Boolean flag) {
		setButton(114, flag.booleanValue(), 100);
	}

	// Change the image of the right bottom icon
	public void changeRightBottomImage(String imageString) {		
			// Requires menu 100 to hold item 108 with the icon sprite 104, which only the
			// own-ranch layout builds.
			CCMenuItem item = (CCMenuItem) (getChild(100)
					.getChild(108));
			CCSprite sp = (CCSprite) item.getChild(104);			
			sp.setTexture(CCTextureCache.sharedTextureCache().addImage(imageString));
		
	}
	
	
	/**
	 * Enables or greys every control in one pass. Buttons absent from the current layout are
	 * skipped by the null checks in setButton.
	 */
	public void setEnableControlPanel(boolean enable) { //will enable or disable all the buttons in the panel

		setButton(987656789, enable, 1990);
		setButton(987656789, enable, 1992);
		setButton(13, enable, 12);
		setButton(106, enable, 100);
		setButton(107, enable, 100);
		setButton(108, enable, 100);
		setButton(251, enable, 100);
		setButton(116, enable, 115);
		setButton(227, enable, 100);
		setButton(120, enable, 100);
		setButton(141, enable, 100);
		setButton(3991, enable, 100);
		// The sale icon sits in its own menu, so it is toggled directly.
		if(item11 != null){
			item11.setIsEnabled(enable);
		}
		setEnableRightBottomMenu(enable);

		if (isAnimationRunning)
			setButton(999, false, 100); // stays disabled while the animation is running
	    else
	    	setButton(999, enable, 100);
	
		// The next-neighbor, home and send-gift buttons exist only on neighbor visits.
		if (GameState.sharedState().getCurrentUser().getIsNeighbor()) {
			setButton(123, enable, 123);
			setButton(114, enable, 100);
			setButton(124, enable, 100);
		}
		
		
		enableTopLeftIcons(enable); 
			
}

	/**
	 * Enables one item of menu 100, and the bookmark button (121 in menu 122), without changing
	 * opacity. On a neighbor visit item 108 is then disabled whenever the user layer or the ranch
	 * reports that watering is not allowed. Menu 100 and the item must exist.
	 */
	public void setButton(int buttonTag, boolean enable) {
		CCMenu mmenu = (CCMenu) getChild(100);

		CCMenuItem mitem = (CCMenuItem) (mmenu.getChild(buttonTag));

		mitem.setIsEnabled(enable);
		// update the bookmark button's enabled state
		CCMenu bookmarkMenu = (CCMenu) getChild(122);
		if (bookmarkMenu != null) {
			mitem = (CCMenuItem) bookmarkMenu
					.getChild(121);
			mitem.setIsEnabled(enable);
		}

		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
		if (user.getIsNeighbor()) {
			if (userLayer.canWater
					&& user.getRanch()
							.canWater()) { 
			} else {
				mitem = (CCMenuItem) mmenu.getChild(108);
				mitem.setIsEnabled(false);
			}
			if (!userLayer.canWater) {

				userLayer.canWater = false;
				mitem = (CCMenuItem) mmenu.getChild(108);
				mitem.setIsEnabled(false);
			} else {

				int count = 0;
				if(GameState.sharedState().shouldAvoidBookmarkButton){
					count = 0;
					if (count > 10) {
						userLayer.canWater = false;
						mitem = (CCMenuItem) mmenu.getChild(108);
						mitem.setIsEnabled(false);
					}
				}
				else{
					
					if (count > 4) {
						userLayer.canWater = false;
						mitem = (CCMenuItem) mmenu.getChild(108);
						mitem.setIsEnabled(false);
					}
				}
			}

		}
	}




	/**
	 * Enables or greys one item of the menu tagged menuTag: opacity 255 when enabled, 120 when
	 * not. Menus 1990 and 1992 are handled whole, every item and its loaded icon, which is why
	 * callers pass 0 as buttonTag for them.
	 */
	public void setButton(int buttonTag, boolean enable, int menuTag) { // will enable or disable the actual button from the menu

		float disable = 255f;
		if (!enable)
			disable = 120f;

		CCMenu mmenu = (CCMenu) getChild(menuTag);

		if (mmenu != null) {
			CCMenuItemImage mitem = null;

			if (menuTag == 1990) {

				List<CCNode> mmenuItems = mmenu.getChildren();
				for (int i = 0; i < mmenuItems.size(); ++i) {
					mitem = (CCMenuItemImage) mmenuItems.get(i);
					if (mitem != null) {
						mitem.setIsEnabled(enable);
						mitem.setOpacity((int) disable);

						TRIconLoaderSprite imageLoader = (TRIconLoaderSprite) mitem.getChild(987656789);
						if (imageLoader != null) {
							CCSprite baseSpriteTop = imageLoader.getImageView();
							if (baseSpriteTop != null) {
								baseSpriteTop.setOpacity((int) disable);
							}
						}
					}
				}
			}	

			if (menuTag == 1992) {

				List<CCNode> mmenuItems = mmenu.getChildren();
				for (int i = 0; i < mmenuItems.size(); ++i) {
					mitem = (CCMenuItemImage) mmenuItems.get(i);
					if (mitem != null) {
						mitem.setIsEnabled(enable);
						mitem.setOpacity((int) disable);

						TRIconLoaderSprite imageLoader = (TRIconLoaderSprite) mitem.getChild(987656789);
						if (imageLoader != null) {
							CCSprite baseSpriteTop = imageLoader.getImageView();
							if (baseSpriteTop != null) {
								baseSpriteTop.setOpacity((int) disable);
							}
						}
					}
				}
			}	


			// if the item type is toggle button
			if (mmenu.getChild(buttonTag) instanceof CCMenuItemToggle) {
				CCMenuItemToggle menuItemToggle = (CCMenuItemToggle) mmenu
						.getChild(buttonTag);
				if (menuItemToggle != null) {
					menuItemToggle.setIsEnabled(enable);
					menuItemToggle.setOpacity((int) disable);
					// Some items have a second sprite that must be dimmed with them. The gift
					// image is a child of the item, while the received gift, pet quest and quest
					// images are children of this layer.
					if (menuTag == 100) {
						if (buttonTag == 120) {
							CCSprite tempSprite = (CCSprite) menuItemToggle
									.getChild(125);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 141) {
							CCSprite tempSprite = (CCSprite) getChild(142);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 251) {
							CCSprite tempSprite = (CCSprite) getChild(252);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 116) {
							CCSprite tempSprite = (CCSprite) getChild(117);
							tempSprite.setOpacity((int) disable);
						} else if (buttonTag == 108) {
							// The tool toggle carries both its icon (104) and its arrow (232).
							CCSprite tempSprite = (CCSprite) menuItemToggle.getChild(104);
							tempSprite.setOpacity((int) disable);
							tempSprite = (CCSprite) menuItemToggle.getChild(232);
							tempSprite.setOpacity((int) disable);
						}
					} else if (menuTag == 222) {
						// Tool buttons in menu 222 dim their icon, child tag 2.
						CCSprite tempSprite = (CCSprite) menuItemToggle
								.getChild(2);
						tempSprite.setOpacity((int) disable);
					}
				}
			} else {
				mitem = (CCMenuItemImage) mmenu.getChild(buttonTag);
				if (mitem != null) {

					mitem.setIsEnabled(enable);
					mitem.setOpacity((int) disable);
					if (menuTag == 100) {
						if (buttonTag == 120) {

							CCSprite tmp = (CCSprite) mitem.getChild(125);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 141) {

							CCSprite tmp = (CCSprite) getChild(142);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 251) {

							CCSprite tmp = (CCSprite) getChild(252);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 116) {

							CCSprite tmp = (CCSprite) getChild(117);
							tmp.setOpacity((int) disable);

						} else if (buttonTag == 108) { // Menu Button

							CCSprite tempSprite = (CCSprite) mitem
									.getChild(104);
							tempSprite.setOpacity((int) disable);

							tempSprite = (CCSprite) mitem.getChild(232);
							tempSprite.setOpacity((int) disable);

						} else if (buttonTag == 3991) {

							// The event glow image exists only while the event glows.
							if (getChild(3992) != null) {
								CCSprite tmp = (CCSprite) getChild(3992);
								tmp.setOpacity((int) disable);
							}
						}
					} else if (menuTag == 222) {

						CCSprite tempSprite = (CCSprite) mitem.getChild(2);
						tempSprite.setOpacity((int) disable);

					}
				}
			}
		}
	}


	/**
	 * Removes the sender sprite, then pulses node up 30 percent and back in two steps of 0.08
	 * seconds. For example, a scale of 0.8 goes to 1.04 and returns to 0.8.
	 */
	public void cPanalIconAnimation(Object sender, Object node) {
		CCSprite line = (CCSprite) sender;
		line.removeFromParentAndCleanup(true);
		
		if(node!=null) {
			CCNode selectedIcon = ((CCNode) node);
			float selectedIconScaleX = selectedIcon.getScaleX();
			float selectedIconScaleY = selectedIcon.getScaleY();
			selectedIcon.runAction(CCSequence.actions(
					CCScaleTo.action(0.08f, selectedIconScaleX * 1.3f, selectedIconScaleY * 1.3f), 
					CCScaleTo.action(0.08f, selectedIconScaleX, selectedIconScaleY)));
		}
	}

	// enabling the user controls
	public void enableUserControls() {
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
	}

	public void displayErrorMessage(String message) {

	}

	public void storeOpened() {
		showTopPanel();

	}

	/**
	 * Blocks user controls and opens the helper store on the main thread.
	 */
	public void openHelperWindow() {
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				TRMenuPopup popup = new TRMenuPopup();
				popup.showStore(KRanchObjectType.kRanchObjectHelper);
			}
		});
	}



	
	
	





	
    
    
    
	/**
	 * Blocks user controls and opens the fuel store on the main thread.
	 */
	public void openFuelWindow(){
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            	TRMenuPopup menu = new TRMenuPopup();
        		menu.showStore(KRanchObjectType.kRanchObjectFuel);
            }
        });
	}
	
	public void displayHelperMessage(){
		
	}
	
	/**
	 * Sets the automation bar's label to the ranch's current points, for example 12 op; does
	 * nothing when the bar or the label is missing.
	 */
	public void updateAutomationBar(){
		
		CCSprite automationBar = (CCSprite)getChild(112);
		if ( automationBar != null ){
			CCLabel autoCount = (CCLabel)automationBar.getChild(113);
			if ( autoCount != null ){
				int autoPts = GameState.sharedState().getCurrentUser().getRanch().getAutomationPts();
				autoCount.setString(autoPts + " op");
			}
		}
		
	}
	
	/**
	 * Adds the quest button (116 in menu 115) for an online player on their own ranch, when either
	 * node is missing. x is the right edge minus both margins and two button widths: width 800,
	 * margins 25 and 20, and 50-pixel buttons give 800 - 20 - (25 + 100) = 655.
	 */
	public void addQuest(){
		
		boolean isNeighbor = GameState.sharedState().getCurrentUser().getIsNeighbor();
		boolean isOffline = GameState.sharedState().getCurrentUser().getIsOfflineMode();
		CCMenuItem item;
		
		if ( !isNeighbor && !isOffline && (getChild(115) == null || getChild(115).getChild(116) == null) ){
			item = CCMenuItemImage.item("Iconquest1.png", "Iconquest2.png",this, "openQuest");
			item.setTag(116);
			item.setScale(itemSacle);
			CCMenu menu = CCMenu.menu(item);
			menu.setPosition(0, 0);
			menu.setTag(115);
			float x = 2 * (item1.getContentSize().width * itemSacle);
			item.setPosition(CGPoint.ccp(winSize.width- rightScreenMrgin -(leftScreenMrgin + x), bottomScreenMrgin));
			this.addChild(menu);
		}
	}
	
	/**
	 * Adds the camera button once (menu 77444), syncs the automation-button flag in Util, starts
	 * the glow, disables the control panel and sets isExplorerClicked.
	 */
	public void addSnapButton(){
		if(getChild(77444)==null){
			boolean enable = GameState.sharedState().getCurrentUser().getRanch().automationEnabled();
			if ( enable ){
				TRUserLayer.sharedUserLayer().showAutomationButtons(false);
				Util.automationBtnsVisibled = true;
			}else{
				Util.automationBtnsVisibled = false;
			}
			CCMenuItem item = CCMenuItemImage.item("cameralight.png", "cameraglow.png", "cameradark.png", this, "takesnapcb");
			cameraGlowItem = item;
			item.setScale(itemSacle);
			itemSnapBtn = CCMenu.menu(item);
			itemSnapBtn.setPosition(0, 0);
			itemSnapBtn.setTag(77444);
			// Left of centre: half the width, minus the right margin, plus 75, minus one scaled
			// button width.
			item.setPosition(CGPoint.ccp(winSize.width / 2 - rightScreenMrgin + 75 - item1.getContentSize().width * itemSacle, bottomScreenMrgin));
			this.addChild(itemSnapBtn);
			flashCameraButton();
			TRUserLayer.sharedUserLayer().setEnableControlPanel(false);
			TRUserLayer.sharedUserLayer().isExplorerClicked = true;
		}
	}
	
	public boolean isCameraButtonActive() {
        return (getChild(77444) != null);
    }

	/**
	 * Hides the button, records the snap in preferences and schedules the capture one second
	 * later.
	 */
	public void takesnapcb(Object s){
		Util.skipRstPref =true;
		SharedPreferenceManager.putInteger("RP_Snap", 1);
		itemSnapBtn.setVisible(false);
		itemSnapBtn.setOpacity(255);
		this.schedule("capturesnap", 1.0f);
	}
	
	/**
	 * Unschedules itself first so the capture runs only once, then takes the snapshot and removes
	 * the camera button.
	 */
	public void capturesnap(float dt){
		this.unschedule("capturesnap");
		Util.isminigameclick = false;
		TRMenuPopup.openGLsnap();
		dismantleCameraButton();
	}
	
	/**
	 * Re-enables the control panel, stops the camera glow and removes the button menu. itemSnapBtn
	 * is used before the null check, so this must run only while the button exists.
	 */
	public void dismantleCameraButton() {
		Util.isminigameclick = false;
		TRUserLayer.sharedUserLayer().setEnableControlPanel(true);
		itemSnapBtn.setVisible(false);
		this.unschedule("cameraButtonGlow");
		this.removeChild(getItemSnapBtn(), true);
		if ( getItemSnapBtn() != null )
			getItemSnapBtn().dealloc();
		this.itemSnapBtn=null;
	}
	
	public void flashCameraButton(){
		this.schedule("cameraButtonGlow", 0.5f);
	}

    /**
     * Runs every 0.5 seconds, flipping cameraGlowState and showing the item unselected or
     * selected.
     */
    public void cameraButtonGlow(float dt){
    	
    	if ( cameraGlowState == 0 ){
    		cameraGlowState = 1;
    		cameraGlowItem.unselected();	
    	}else if ( cameraGlowState == 1 ){
    		cameraGlowState = 0;
    		cameraGlowItem.selected();
    	}
    	
    }
	/**
	 * Starts the quest glow for an online player on their own ranch unless startGlow has already
	 * set glow. It makes sure the quest button, glow image and bubble exist, then refreshes the
	 * count.
	 */
	public void flashQuest(){
		
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if ( !user.getIsNeighbor() && !user.getIsOfflineMode()){
			if ( !glow ){
				addQuest();
				questGlowIndex = 2;
				addQuestImage();
				addQuestBubble();
				updateQuestCount();
			}
		}
	}
	

    public void addPetQuest(){
	
	}
    
    public void flashGift(){
		
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if ( !user.getIsNeighbor() && !user.getIsOfflineMode()){
			giftGlowIndex = 2;
			addGiftImage();
		}
	}
    
    /**
     * Adds the glow sprite (117) over the quest button, or at the origin when the button is
     * missing. It then schedules startGlow and stores the glowing flag so the next construction
     * resumes the glow.
     */
    public void addQuestImage(){
		
		CCSprite sprite;
		if ( getChild(117) == null ){
			
			sprite = CCSprite.sprite("Iconquest2.png");
			sprite.setScale(itemSacle);
			CGPoint pos = CGPoint.zero();
			
			if ( getChild(115) != null ){
				
				CCMenuItem questItem = (CCMenuItem) getChild(115).getChild(116);
				if ( questItem != null ){
					
					pos.x = questItem.getPosition().x;
					pos.y = questItem.getPosition().y;
					
				}
				
			}
			
			sprite.setPosition(pos);
			addChild(sprite,0,117);
			
		}
		
		this.schedule("startGlow", 0.5f);
		isQuestGlowing = true;
        SharedPreferenceManager.putBoolean("isQuestGlowing", isQuestGlowing);
	}
	
    public void flashMainMenu(){
		
    	this.schedule("startMenuButtonGlow", 0.5f);
    }
    
    /**
     * Blinks the store button every 0.5 seconds until the stored user_tou_version equals the game
     * connection's getTouVersion(), then unschedules itself. During tutorial steps below 14, ticks
     * are skipped.
     */
    public void startMenuButtonGlow(float dt){
    	if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum < 14) {
			return;
		}
    	String user_tou_version=SharedPreferenceManager.getString("user_tou_version","");
		if(user_tou_version.equalsIgnoreCase(GameState.sharedState().getGameConnection().getTouVersion())){
			this.unschedule("startMenuButtonGlow");
		}else{
	    	if ( menuGlowState == 0 ){
	    		menuGlowState = 1;
	    		menuItemImage.unselected();	
	    	}else if ( menuGlowState == 1 ){
	    		menuGlowState = 0;
	    		menuItemImage.selected();
	    	}
		}
    }
    
    /**
     * Adds the quest count bubble (212) with its label (211) once, offset up and right of the
     * quest button: 23 pixels when itemSacle is above 1, else 20. The label starts at 0 and
     * updateQuestCount sets the real count.
     */
    public void addQuestBubble(){


		boolean isNeighbor = GameState.sharedState().getCurrentUser().getIsNeighbor();
		boolean isOffline = GameState.sharedState().getCurrentUser().getIsOfflineMode();
		CCMenuItem questItem = null;

		if ( getChild(212) == null && !isNeighbor && !isOffline ){
			CCSprite bubble = CCSprite.sprite("bubble.png");
			bubble.setScale(itemSacle);
			addChild(bubble,1);

			CGPoint pos = CGPoint.zero();

			if ( getChild(115) != null ){

				questItem = (CCMenuItem) getChild(115).getChild(116);

			}
			
			if ( questItem != null ){
				
				if ( itemSacle > 1){
					
					pos.x = questItem.getPosition().x + 23;
					pos.y = questItem.getPosition().y + 23;
					
				}else{
					
					pos.x = questItem.getPosition().x + 20;
					pos.y = questItem.getPosition().y + 20;
					
				}
			}
			bubble.setPosition(pos);
			bubble.setTag(212);

			CCLabel countLabel = CCLabel.makeLabel(Integer.toString(0), "Arial-BoldMT", 18);
			countLabel.setColor(ccColor3B.ccc3(255, 255, 255));
			countLabel.setPosition(CGPoint.ccpAdd(bubble.getAnchorPoint(), CGPoint.ccp(17, 16)));
			countLabel.setTag(211);
			bubble.addChild(countLabel);
		}

	}
	public void removeQuestBubble(){
		CCNode node = getChild(212);
		if(node!=null)
			node.removeFromParentAndCleanup(true);
	}
	/**
	 * Writes the number of unaccepted regular quests into the bubble. A count of 0 removes the
	 * bubble, and addQuestBubble must run again before a later count can show.
	 */
	public void updateQuestCount(){


		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if ( !user.getIsNeighbor() && !user.getIsOfflineMode()){
			int count = user.getRanch().getUnacceptedReqularQuestCount();
			if ( getChild(212)!=null ){
				CCLabel label = (CCLabel)getChild(212).getChild(211);
				if ( label != null ){
					if ( count == 0 ){
						label.setString("0");
						removeQuestBubble();
					} else
						label.setString(Integer.toString(count));
				}
			}

		}
	}
	public void addGiftImage(){
		
    }
    
    /**
     * Every 0.5 seconds swaps the glow image between Iconquest2.png and Iconquest3.png, skipping
     * ticks during tutorial steps below 14. Setting glow turns flashQuest into a no-op until
     * stopQuestGlow clears it.
     */
    public void startGlow(float dt){
		
    	if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum < 14) {
			return;
		}
		CCSprite qImg;
		glow = true;
		
		// toggle between the two quest icon frames
		if (questGlowIndex == 2){
			questGlowIndex = 3;
		}else{
			questGlowIndex = 2;
		}
		
		qImg = (CCSprite) getChild(117);
		if ( qImg != null ){
			qImg.setTexture(CCTextureCache.sharedTextureCache().addImage("Iconquest" + questGlowIndex + ".png"));
		}
		
	}
	
	/**
	 * Removes completed quests from the user's feature list before counting, so the count matches
	 * the list used afterwards; a null list counts as 0.
	 */
	private int showFeatureQuestButtons(){
		GameState.sharedState().getCurrentUser().removeCompletedQuestsFromList();
		ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();	
		
		int numberOfButtons = 0;
		
		if(array != null){
			numberOfButtons = array.size();
		}
		return numberOfButtons;
	}
	
	/**
	 * Builds up to two feature quest buttons, each in its own menu (1990 and 1992). Each item's
	 * tag is its quest's object id, which openFeatureQuest, the glow methods and dropFeaturedQuest
	 * use to find it. A completed quest gets its glow at once.
	 */
	public void addFeatureQuestButtons(){
		CGPoint pos = CGPoint.ccp(0, 0);
		CGPoint firstQuestpos;
		TRIconLoaderSprite imageThumbnail;
		StoreQuest questt;
		CCMenuItem featureQuest, featureQuestToo;
		int questStoreId;
		
		int numberOfButtons = showFeatureQuestButtons();
		if(numberOfButtons != 0 && numberOfButtons > 0){
			CCNode menu = getChild(100);
			ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();
			if(getChild(1990) == null){
				featureQuest = CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "openFeatureQuest");
				featureQuest.setScale(itemSacle);

				imageThumbnail = new TRIconLoaderSprite(array.get(0));
				imageThumbnail.setTag(987656789);
				imageThumbnail.setPosition(CGPoint.ccp(20, 22));
				featureQuest.addChild(imageThumbnail,10,987656789);
				
				// The placeholder tag -2 is replaced by the object id a few lines below.
				featureQuest.setTag(-2);
				
				questt = array.get(0);

 
				CCMenu feature = CCMenu.menu(featureQuest);
				feature.setPosition(CGPoint.ccp(0,0));
				questStoreId = questt.getObjectId();
				featureQuest.setTag(questStoreId);
				feature.setTag(1990);
				// During the tutorial the menu's items are greyed and this one is disabled.
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false,1990);
					featureQuest.setIsEnabled(false);
				}
				
				firstQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle);
				
				// The first button takes the quest slot when an event button exists, and the event
				// slot otherwise.
				if(getChild(100) != null && getChild(100).getChild(3991) != null){
					pos = questButtonPosition;
				}
				else{
					pos = eventButtonPosition;
				}
				
				menu.getChild(120);
				
				featureQuest.setPosition(pos);
				addChild(feature,0);
				
				downloadIconQuest(questt);
				
				RanchQuest q = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questStoreId);
				if ( q != null && q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED ){
					addFeatureQuestImage(questStoreId);
					
				}
			
			}
			if(numberOfButtons > 1 && getChild(1992) == null){
				featureQuestToo = CCMenuItemImage.item("bgIcon1.png", "bgIcon2.png", "bgIcon2.png", this, "openFeatureQuest");
				featureQuestToo.setScale(itemSacle);

				imageThumbnail = new TRIconLoaderSprite(array.get(1));
				imageThumbnail.setTag(987656789);
				imageThumbnail.setPosition(CGPoint.ccp(20, 22));
				featureQuestToo.addChild(imageThumbnail,10,987656789);
				
				featureQuestToo.setTag(-2);
				
				questt = array.get(1);

				CCMenu featureToo = CCMenu.menu(featureQuestToo);
				featureToo.setPosition(CGPoint.ccp(0,0));
				questStoreId = array.get(1).getObjectId();
				featureQuestToo.setTag(questStoreId);
				featureToo.setTag(1992);
				// Only y is reassigned, so the second button keeps the x held in pos: the first
				// slot's x when the first button was just built, and 0 otherwise.
				if(getChild(100) != null && getChild(100).getChild(3991) != null){
					pos.y = questTooButtonPosition.y;
				}
				else{
					pos.y = questButtonPosition.y;
				}
				
				featureQuestToo.setPosition(pos);
				addChild(featureToo,0);
				
				downloadIconQuest(questt);
				
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false, 1992);
					featureQuestToo.setIsEnabled(false);
				}
				
				RanchQuest q = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questStoreId);
				if ( q != null && q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED ){
					addFeatureQuestImage(questStoreId);
				
				}
			}
		}
	}
	
	/**
	 * Opens the info popup for the feature quest whose object id is the sender's tag.
	 * isMenuShowing blocks a second popup, and the quest glow is stopped.
	 */
	public void openFeatureQuest(Object sender) {
		if ( !TRUserLayer.sharedUserLayer().isMenuShowing ){
			TRUserLayer.sharedUserLayer().isMenuShowing = true;
			
			final int objectId = ((CCMenuItem)sender).getTag();
			stopQuestGlow();

			TRUserLayer.sharedUserLayer().setEnableUserControls(false);

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ArrayList<StoreQuest> array = GameState.sharedState().getCurrentUser().getFeatureQuest();
					StoreQuest currentQuest = null;

					for(int itemPos = 0; itemPos < array.size(); itemPos++){
						if(array.get(itemPos).getObjectId() == objectId){
							currentQuest = array.get(itemPos);
							break;
						}
					}

					TRQuestInfoPopup info = new TRQuestInfoPopup();
					info.Show(currentQuest);
				}
			});
		}
	}

	/**
	 * Starts the glow of the feature quest button tagged questId, in whichever of the two menus
	 * holds it.
	 */
	public void flashFeatureQuest(int questId){

		if ( !GameState.sharedState().getCurrentUser().getIsNeighbor() && !GameState.sharedState().getCurrentUser().getIsOfflineMode()){
			CCMenuItem item,itemToo;
			item = null; itemToo = null;

			if ( getChild(1990) != null ){
				item = (CCMenuItem) ((CCMenu)getChild(1990)).getChild(questId);
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false,1990);
					if ( item != null )
						item.setIsEnabled(false);
				}
			}

			if ( getChild(1992) != null ){
				itemToo = (CCMenuItem) ((CCMenu)getChild(1992)).getChild(questId);
				if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					setButton(0,false,1992);
					if ( itemToo != null )
						itemToo.setIsEnabled(false);
				}
			}

			if ( item != null || itemToo != null ){
				addFeatureQuestImage(questId);

			}
		}
	}
	
	/**
	 * Attaches a glow sprite to the button of questId and schedules startFeatureQuestGlow. The
	 * button's y position decides whether the sprite goes in slot one (tag 315) or slot two (316).
	 */
	private void addFeatureQuestImage(int questId){
		
		final int posOneTag = 315,
				posTooTag = 316;
		
		CCSprite sprite;
		CCMenuItem item;
		boolean posOne;
		CGPoint pos, questButtonPosition, questTooButtonPosition, firstQuestpos, secondQuestpos;
		
		item = null;
		
		if ( getChild(1990) != null ){
			item = (CCMenuItem) getChild(1990).getChild(questId);
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				setButton(0,false,1990);
				if ( item != null ) {
					item.setIsEnabled(false);
				}
			}
		}
		
		if ( item == null && getChild(1992) != null ){
			item = (CCMenuItem) getChild(1992).getChild(questId);
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				setButton(0,false,1992);
				if ( item != null )
					item.setIsEnabled(false);
			}
		}
		
		
		if ( item != null){
			pos = item.getPosition();
			posOne = false;
			questButtonPosition = this.questButtonPosition;
			questTooButtonPosition = this.questTooButtonPosition;
			
			// The slot rows shift down one button height when the event button exists. With the
			// top row at 455 and 50-pixel buttons, the slots are at 405 and 355 without an event,
			// and at 355 and 305 with one.
			if ( getChild(100) != null && getChild(100).getChild(3991) == null ){
				
				firstQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle);
				secondQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle * 2);
				
			}else{
				
				firstQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle * 2);
				secondQuestpos = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin - item1.getContentSize().height  * itemSacle * 3);
				
			}
			
			// decide whether the item sits in the first feature quest slot
			if (!isPanelOut){
				
				// Panel not out: slot one is the first row, or the event row when an event button
				// exists.
				if ( pos.y == firstQuestpos.y ){
					
					posOne = true;
					
				}else if ( pos.y == eventButtonPosition.y ){
					
					if ( getChild(100) != null && getChild(100).getChild(3991) != null ){
						posOne = true;
					}
				}
				
			}else if ( isPanelOut ){
				
				// Panel out: slot one matches the second row when there is no event, or the first
				// row when there is one.
				if ( pos.y == secondQuestpos.y && getChild(100) != null && getChild(100).getChild(3991) == null ){
					posOne = true;
				}else if ( pos.y == firstQuestpos.y && getChild(100) != null && getChild(100).getChild(3991) != null ){
					posOne = true;
				}
				
			}
			
			if ( posOne){
				
				sprite = (CCSprite) item.getChild(posOneTag);
				
			}else{
				
				sprite = (CCSprite) item.getChild(posTooTag);
				
			}
			
			// A slot without a glow sprite gets a new one made from bgIcon2.png, anchored at its
			// corner.
			if ( sprite == null ){
				
				sprite = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage("bgIcon2.png"));
				sprite.setAnchorPoint(CGPoint.ccp(0, 0));
				
			}
			
			if ( posOne ){
				sprite.setTag(posOneTag);
				item.addChild(sprite,0, posOneTag);	
        		isFeatureQuestOneGlowing = true;
        		questToGlowOne = questId;
        		numberOfGlowingFeatureQuests = 1;
			}else{
				sprite.setTag(posTooTag);
				item.addChild(sprite,0, posTooTag);
				
				isFeatureQuestTooGlowing = true;
				questToGlowToo = questId;
				numberOfGlowingFeatureQuests = 2;
			}
			
			// Unscheduling first keeps a single timer however many quests glow.
			unschedule("startFeatureQuestGlow");
			this.schedule("startFeatureQuestGlow", 0.5f);
			
		}
		
	}


	
	
	
	
	


	/**
	 * Every 0.5 seconds flips the glow frame between bgIcon1.png and bgIcon2.png.
	 * numberOfGlowingFeatureQuests passes the turn from slot one to slot two within the same tick,
	 * so with both glowing both flip on each tick. If the count starts at 2, the first tick flips
	 * only slot two.
	 */
	public void startFeatureQuestGlow(float dt){
		if(!isFeatureQuestOneGlowing && isFeatureQuestTooGlowing){
			numberOfGlowingFeatureQuests=2;
		}
		if(!isFeatureQuestTooGlowing && isFeatureQuestOneGlowing){
			numberOfGlowingFeatureQuests=1;
		}
		
		if(isFeatureQuestOneGlowing && numberOfGlowingFeatureQuests==1){
			if(featureQuestOneGlowIndex==2)
				featureQuestOneGlowIndex=1;
			else
				featureQuestOneGlowIndex=2;
			if (this.getChild(1990)!= null && this.getChild(1990).getChild(questToGlowOne)!= null){
				CCSprite featureGlowImage=(CCSprite)this.getChild(1990).getChild(questToGlowOne).getChild(315);
				if (featureGlowImage!= null)
					featureGlowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("bgIcon"+featureQuestOneGlowIndex+".png"));
			}
			if(isFeatureQuestTooGlowing)
				numberOfGlowingFeatureQuests=2;
		}
		
		if(isFeatureQuestTooGlowing && numberOfGlowingFeatureQuests==2){
			if(featureQuestTooGlowIndex==2)
				featureQuestTooGlowIndex=1;
			else
				featureQuestTooGlowIndex=2;
			
			if (this.getChild(1992)!= null && this.getChild(1992).getChild(questToGlowToo)!= null){
				CCSprite featureGlowImage=(CCSprite)this.getChild(1992).getChild(questToGlowToo).getChild(316);
				if (featureGlowImage!= null)
					featureGlowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("bgIcon"+featureQuestTooGlowIndex+".png"));
			}
			if(isFeatureQuestOneGlowing)
				numberOfGlowingFeatureQuests=1;
		}
	}
	/**
	 * Removes the glow of questId from whichever slot has it, resets that slot's frame, and stops
	 * the timer once neither slot glows. During the tutorial the button stays disabled.
	 */
	public void stopFeatureQuestGlow(int questId){
		if (isFeatureQuestOneGlowing){
			CCMenu m   = (CCMenu)this.getChild(1990);
			if (m != null){
				CCMenuItem mi = (CCMenuItem)m.getChild(questId);
				if (mi!= null){
					CCSprite sp = (CCSprite)mi.getChild(315);
					if (sp != null){
						isFeatureQuestOneGlowing=false;
						featureQuestOneGlowIndex=1;
						mi.removeChild(sp, true);
						if(!isFeatureQuestTooGlowing)
							unschedule("startFeatureQuestGlow");
					}
					
					if (TRUserLayer.sharedUserLayer().isTutorialRunning()){
						this.setButton(0, false, 1990);
						mi.setIsEnabled(false);
					}
	
				}
			}
		}
		if (isFeatureQuestTooGlowing){
			CCMenu m   = (CCMenu)this.getChild(1992);
			if (m != null){
				CCMenuItem mi = (CCMenuItem)m.getChild(questId);
				if (mi!= null){
					CCSprite sp = (CCSprite)mi.getChild(316);
					if (sp != null){
						isFeatureQuestTooGlowing=false;
						featureQuestTooGlowIndex=2;
						mi.removeChild(sp, true);
						if(!isFeatureQuestOneGlowing)
							unschedule("startFeatureQuestGlow");
					}

					
					if (TRUserLayer.sharedUserLayer().isTutorialRunning()){
						this.setButton(0, false, 1992);
						mi.setIsEnabled(false);
					}
				}
			}
		}
	}
	/**
	 * Removes an item's glow sprite (315, or else 316) and its loaded icon, but leaves the item
	 * itself.
	 */
	public void removeIcon(int miTag, int menuTag){
		CCMenu menu=(CCMenu)this.getChild(menuTag);
		CCMenuItem menuItem=null;
		if(menu!=null)
			menuItem=(CCMenuItem)menu.getChild(miTag);
		if(menuItem!=null){
			if(menuItem.getChild(315)!=null){
				CCSprite sp=(CCSprite)menuItem.getChild(315);
				sp.removeFromParentAndCleanup(true);
			}
			else if(menuItem.getChild(316)!=null){
				CCSprite sp=(CCSprite)menuItem.getChild(316);
				sp.removeFromParentAndCleanup(true);
			}
			
			TRIconLoaderSprite iconLoader=(TRIconLoaderSprite)menuItem.getChild(987656789);
			if(iconLoader!=null){
				iconLoader.removeImage();
			}
		}
			

	}

	/**
	 * Removes the quest with storeId from the feature list and refills its button. With more than
	 * one quest left, the button is given the tag of a remaining quest the other slot does not
	 * show, and its icon is reloaded. Otherwise the button's menu is removed and the other slot's
	 * button moves into its place.
	 */
	public void dropFeaturedQuest(int storeId){
		StoreQuest sq=GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(storeId);
		TRControlPanel panel=TRUserLayer.sharedUserLayer().getControlPanel();
		if(sq!=null){
			ArrayList<StoreQuest> fqArray=GameState.sharedState().getCurrentUser().getFeatureQuest();
			if(fqArray!=null){
				for(int i=0;i< fqArray.size();i++){
					if(sq.getObjectId()== fqArray.get(i).getObjectId()){
						fqArray.remove(i);
						CCMenu m= (CCMenu)panel.getChild(1990);
						CCMenu mToo   = (CCMenu)panel.getChild(1992);
						if(m==null && mToo==null)
							return;
						
						CCMenuItem item=null;
						CCMenuItem itemToo=null;
						if(m!=null)
							item =(CCMenuItem)m.getChild(sq.getObjectId());
						if(mToo!=null)
							itemToo=(CCMenuItem)mToo.getChild(sq.getObjectId());
						
						if(item!=null){
							
							
							// Looks only at the first two remaining quests for the one the other
							// slot shows.
							for(int z=0;z<fqArray.size() && z!=2;z++){
								itemToo=(CCMenuItem)mToo.getChild(fqArray.get(z).getObjectId());
								if(itemToo!=null){
									break;
								}
							}
							if(fqArray.size()>1){
								TRUserLayer.sharedUserLayer().getControlPanel().removeIcon(item.getTag(), 1990);
								// Picks the first remaining quest unless the other slot already
								// shows it, in which case it picks the second.
								if(itemToo.getTag()!=fqArray.get(0).getObjectId()){									
									item.setTag(fqArray.get(0).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(0));
									return;
								}
								else{
									item.setTag(fqArray.get(1).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(1));
									return;
								}
								
							}
							else{
								CGPoint pos=item.getPosition();
								panel.removeChild(m, true);
								if(itemToo!=null){
									itemToo.setPosition(pos);
								}
								return;
							}	
						}
						else if(itemToo!=null){
							for(int z=0;z<fqArray.size() && z!=2;z++){
								item=(CCMenuItem)m.getChild(fqArray.get(z).getObjectId());
								if(item!=null){
									
									break;
								}
							}
							
							if(fqArray.size()>1){
								TRUserLayer.sharedUserLayer().getControlPanel().removeIcon(itemToo.getTag(), 1992);
								if(item.getTag()!=fqArray.get(0).getObjectId()){									
									itemToo.setTag(fqArray.get(0).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(0));
									return;
								}
								else{
									itemToo.setTag(fqArray.get(1).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(1));
									return;
								}
							}
							else{
								panel.removeChild(mToo, true);
								return;
							}
						}
						return;
					}
				}
			}

		}
	}

	public void startGiftGlow(float dt){
		
	}
	/**
	 * Stops startGlow, clears and stores the glowing flag, resets the frame to 2 and removes the
	 * glow image.
	 */
	public void stopQuestGlow()
	{
		unschedule("startGlow");
		glow = false;
		isQuestGlowing=glow;
		SharedPreferenceManager.putBoolean("isQuestGlowing", isQuestGlowing);
		questGlowIndex=2;
		
		CCNode n=getChild(117);
		if (n!= null){
			this.removeChild(n, true);
		}
	}
	public void stopGiftGlow()
	{
	}

	  
	
	  /**
	   * call to check whether the usermessage icon is currently in menu
	   */
	  public boolean isUserMessageIcon() {
	    // Looks for item 118 in menu 100, which must exist.
	    CCNode menu=this.getChild(100);
	    if (menu.getChild(118) != null) {
	      return true;
	    }
	    return false;
	  }
	  
	  
	  
	  /**
	   * open quest
	   * @param sender the menu item that triggered the call
	   */
	   public void openQuest(Object sender) {
		   
		   // If tutorial step 13 is running, the tap moves the tutorial to step 14.
		   if(!TRUserLayer.sharedUserLayer().isMenuShowing){
		   		TRUserLayer.sharedUserLayer().isTutorialBtnCrossed = true;
		   		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
		   			if(GameState.sharedState().currentTutorialNum == 13)
		   			{
		   				TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
		   				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(14);
		   			}
		   		}
		   		
		   		
		   		stopQuestGlow();
		   		// show tip
		   		final boolean showQuestTip = SharedPreferenceManager.getBoolean("showQuestTip", true);		   		
		   		// Opens the quest store on the main thread, then, when the tip is on, posts the
		   		// tip dialog to run after it.
		   		new Handler(Looper.getMainLooper()).post(new Runnable() {
		   			
		   			@Override
		   			public void run() {
		   				TRMenuPopup menu = new TRMenuPopup();
		   				menu.showStore(KRanchObjectType.kRanchObjectQuest);
		   				
		   				if (showQuestTip) 
						{
		   					new Handler(Looper.getMainLooper()).post(new Runnable() {
		   						
		   						@Override
		   						public void run() {
		   							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		   							
		   							Context context = CCDirector.sharedDirector().getActivity();
		   							
		   							LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   							final View view = layoutInflater.inflate(R.layout.questimportanttippopup, null);
		   							ViewFactory.getInstance().scaleView(view);
		   							final Dialog optionMenuDialog1 = new Dialog(context, R.style.Transparent);
		   							
		   							RelativeLayout tutorialArrowLayout = (RelativeLayout)view.findViewById(R.id.okArrowLayout);
		   							if(tutorialArrowLayout != null)
		   							{
		   								if(TRUserLayer.sharedUserLayer().isTutorialRunning())
		   								{
		   									tutorialArrowLayout.setVisibility(View.VISIBLE);
		   									startQuestTipArrowAnimation(tutorialArrowLayout);
		   								}
		   								else
		   								{
		   									finishQuestTipArrowAnimation();
		   									tutorialArrowLayout.setVisibility(View.GONE);
		   								}
		   							}
		   							
		   							optionMenuDialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
										
										@Override
										public boolean onKey(DialogInterface dialog,
												int keyCode, KeyEvent event) {
											
											// During the tutorial back and search are swallowed,
											// so the tip closes only through OK.
											if ((keyCode==android.view.KeyEvent.KEYCODE_BACK && TRUserLayer.sharedUserLayer().isTutorialRunning())
													|| (keyCode==android.view.KeyEvent.KEYCODE_SEARCH && TRUserLayer.sharedUserLayer().isTutorialRunning()) )
											{
												return true;
											} 
											return false;
										}
									});
		   							optionMenuDialog1.setContentView(view);
		   							optionMenuDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
											finishQuestTipArrowAnimation();
										}
									});
		   							
		   							
		   							Button okBtn = (Button)view.findViewById(R.id.questTipOkButton);
		   							okBtn.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		   							okBtn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) 
										{
											
											// OK stores showQuestTip as the opposite of the hide
											// checkbox's selected state, then closes the dialog.
											TRUserLayer.sharedUserLayer().isTutorialBtnCrossed = false;
											
											
											if(TRUserLayer.sharedUserLayer().isTutorialRunning())
											{
												int currentTutorialNum = GameState.sharedState().currentTutorialNum;
											}
											
											Button hideButton = (Button) view.findViewById(R.id.questHideTip);
							   				User user = User.getSharedUser();
							   			 	if (hideButton.isSelected()) 
											{
												SharedPreferenceManager.putBoolean("showQuestTip", false);
											} 
											else
											{
												SharedPreferenceManager.putBoolean("showQuestTip", true);
											}
											optionMenuDialog1.cancel();
										}
									});
		   							
		   							Button hideBtn = (Button)view.findViewById(R.id.questHideTip);
		   							
		   							// The hide checkbox is locked while tutorial step 14 runs.
		   							if(TRUserLayer.sharedUserLayer().isTutorialRunning() && 
		   									GameState.sharedState().currentTutorialNum == 14)
		   							{
		   								(hideBtn).setEnabled(false);
		   							}
		   							else
		   							{
		   								(hideBtn).setEnabled(true);
		   							}
		   							
		   							// Flips the selected state and swaps between the checkbox1 and
		   							// checkbox2 backgrounds to show it.
		   							hideBtn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v)
										{
											if(v.isSelected())
											{
												v.setSelected(false);
												Drawable d1 = v.getContext().getResources().getDrawable(R.drawable.checkbox1);
												v.setBackgroundDrawable(d1); 
												
											}
											else
											{
												v.setSelected(true);
												Drawable d1 = v.getContext().getResources().getDrawable(R.drawable.checkbox2);
												v.setBackgroundDrawable(d1); 
											}
										}
									});
		   							
		   							optionMenuDialog1.show();
		   							
		   							
		   						}
		   					});
							
							
	   					}
		   			}
		   		});
		   		// Runs right after posting, before the dialog exists, so it stores the value read
		   		// above; the OK handler overwrites it later.
		   		SharedPreferenceManager.putBoolean("showQuestTip", showQuestTip);
		   		
		   }
		  
	    }
	   
	  /**
	   * Adds the add-bookmark button (121 in menu 122) at the bottom-left; setButton also enables
	   * or disables this item.
	   */
	  public void addBookmarkButton()
	  {	
		  
		  CCMenuItem bookmarkButton=CCMenuItemImage.item("addbookmarknormal.png", "addbookmarkselected.png", this, "addBookmark");
		  bookmarkButton.setTag(121);
		  bookmarkButton.setScale(itemSacle);
		  CCMenu menu=CCMenu.menu(bookmarkButton);
		  menu.setTag(122);
		  menu.setPosition(CGPoint.ccp(leftScreenMrgin, bottomScreenMrgin));
		  this.addChild(menu);   
	  }
	  
	  public void removeBookmarkButton()
	  {
		  this.removeChild(122, true);
	  }
	  
	  /**
	   * bookmarkMainBtnClicked allows only one bookmark flow at a time; the limit message or the
	   * name dialog's dismissal clears it. The limit message reads: You have reached maximum limit
	   * of 100 bookmarks.
	   */
	  public void addBookmark(Object sender) {
		  
		  if (bookmarkMainBtnClicked == false)
		  {
		  bookmarkMainBtnClicked = true;
		  if (!GameState.sharedState().canBookmarkBeAdded())
		  {
			  String messageStrFormat = "You have reached " +
			  			   "maximum limit of %d bookmarks.";
			  String messageStr = String.format(messageStrFormat, 
					  Short.valueOf((short) 100));
			  
			  TRDialogManager.getInstance(CCDirector.theApp).show(messageStr, "Cannot Add Bookmark", "OK", "", true, false, new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {bookmarkMainBtnClicked = false;}
					
					@Override
					public void onDismiss() {bookmarkMainBtnClicked = false;}

					@Override
					public void onCancel() {bookmarkMainBtnClicked = false;}
				});
			return;
			  
		  }
		  
		  String userName = GameState.sharedState().getCurrentUser().getName();
		  if (userName != null && userName.length() <= 1)
		  {
			  
		  }
		  
		  this.alertView(1, "dsad");
		  }
		  
	  }

		
		
	  /**
	   * Builds the bookmark name dialog on the main thread, and neither argument is used. The OK
	   * button carries the EditText as its tag for onOkPressed.
	   */
	  public void alertView(Integer buttonIndex, String username)
	   {
		   new Handler(Looper.getMainLooper()).post(new Runnable() {
		  
		  @Override
		  public void run()
		  {
			LayoutInflater layoutInflater = (LayoutInflater) CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View neighborAlertDialogView = layoutInflater.inflate(R.layout.addbookmarkeditbox, null);
			ViewFactory.getInstance().scaleView(neighborAlertDialogView);
			
			final EditText udidText = (EditText) neighborAlertDialogView.findViewById(R.id.udideditbox);
				
			
		  		Button okButton = (Button) neighborAlertDialogView.findViewById(R.id.ok);
		  		okButton.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		  		okButton.setTag(udidText);
		  		okButton.setOnClickListener(onOkPressed);
		  		
		  		Button cancelButton = (Button) neighborAlertDialogView.findViewById(R.id.cancel);
		  		cancelButton.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		  		cancelButton.setOnClickListener(onCancelPressed);
		  		
		  		
		  		niegbhorAlertDialog = new Dialog(CCDirector.theApp, R.style.Transparent);
		  		
		  		niegbhorAlertDialog.setContentView(neighborAlertDialogView);
		  		niegbhorAlertDialog.setOnDismissListener(onDismiss);
		  		niegbhorAlertDialog.setOnKeyListener(dialogOnKeyListener);
		  		
		  		
		  		niegbhorAlertDialog.show();
		
		  }
		  
			});
		  
	  }
	  
	  
	public void dismissAlertView(Object sender)
	{
		
	}
	
	 public void dismissAlertViewWithYes(Object sender)
	 {
		
	 }
	  
	 public void dismissAlertViewWithNo(Object sender)
	 {
		 
	 }
	  
	 public void uploadPhotoSuccessfull()
	 {
		 
	 }
	
	 public void uploadPhotoUnsuccessfull()
	 {
		 
	 }
	 
	 ///////////////////////////////////////////////////////////////
	   //                                                           //
	   //                     Gift Section                          //
	   //                                                           //
	   ///////////////////////////////////////////////////////////////
	 
	  public void verifyGiftClaimDate(Object sender)
	  {
		  
	  }
	  
	   public void claimGift(StoreGift gift)
	   {
		   
	    
	   }
	   
	   public void showGiftMessage(StoreGift gift)
	   {
		   
	   }
	   	
	   public boolean isGiftUnlockToday()
	   {
		   return false;
	   }
	   
	   /**
	    * Returns early for a neighbor who is offline, when menu 100 is missing, or when the gift
	    * item (120) is already there.
	    */
	   public void addGiftbox()
	   {
		   com.teltabex.dreamranch.backend.model.User user=GameState.sharedState().getCurrentUser();
		   if(user.getIsNeighbor() && user.getIsOfflineMode())
			   return;
		   
		   if(this.getChild(100)!= null){
			   if(this.getChild(100).getChild(120)!= null)
			   {
				   return;
			   }
		   }else
		   {
			   return;   
		   }
		   
	   }
	   
	   /**
	    * Menu 100 must exist; the gift item (120) is removed from it.
	    */
	   public void removeGiftAndAddNextGift()
	   {
		    CCNode menu=getChild(100);
		    CCNode giftIcon=menu.getChild(120);
		    menu.removeChild(giftIcon, true);
	   }
	   	
	   public boolean isGiftIconAdded()
	   {
		   if(this.getChild(100)!= null && this.getChild(100).getChild(120)!= null)
			   return true;
		   return false;
	   }
	   
	   public void addReceivedGift()
	   {
	   }
	   
	   /**
	    * Adds the received gift bubble (145) once at (45, 75), with a label (144) showing 0.
	    */
	   public void addBubble()
	   {
		   if(getChild(145) == null)
		   {
			   int count = 0;

			   CCSprite bubble = CCSprite.sprite("bubble.png");
			   this.addChild(bubble, 10);
			   bubble.setPosition(CGPoint.ccp(45, 75));
			   bubble.setTag(145);
			   
				CCLabel countLabel = CCLabel.makeLabel(String.valueOf(count), "Arial-BoldMT", 12);
				countLabel.setColor(ccColor3B.ccc3(255, 255, 255));
				countLabel.setPosition(CGPoint.ccpAdd(bubble.getAnchorPoint(), CGPoint.ccp(13, 10)));
				countLabel.setTag(144);
				bubble.addChild(countLabel);	

		   }
	   }

	
	   



	
	public void removeBubble()
	{
		CCNode n=getChild(145);
		if(n!=null)
		{
			n.removeFromParentAndCleanup(true);
		}
	}
	
	public void updateReceivedGiftsCount()
	{
	}
	
	public void flashReceivedGift()
	{
	}

	
	public void addReceivedGiftImage()
	{
	}
	
	public void startReceivedGiftGlow(float time)
	{
	}
	
	
	public void stopReceivedGiftGlow()
	{
	}
	
	/**
	 * Watering is allowed once: the flag is cleared and item 108 is disabled.
	 */
	public void water(Object sender)
	{
		TRUserLayer ul=TRUserLayer.sharedUserLayer();
		if(ul.canWater)
		{
			ul.canWater=false;
		}
		this.setButton(108, false);
	}
	public void openPetQuest(Object sender)
	{
	}
	
	public void playBackgroundMusic() {
  }
	
	  public void musicToggle(Object sender) {
	  }
	  /**
	   * Toggle index 0 is the on image, so index 0 means trees and buildings are visible.
	   */
	  public void visibilityOff(Object sender) {
		    CCMenuItemToggle temp = (CCMenuItemToggle) sender;
		    TRUserLayer.sharedUserLayer().setVisibilityOfTreesAndBuildings(temp.selectedIndex()==0);
	  }
	  

	  /**
	   * Expects child 10 to hold item 11; the next method likewise expects child 12 to hold item
	   * 13.
	   */
	  public void setEnableSoundControl(boolean enable)
	  {
		  CCMenuItem soundBut= (CCMenuItem) this.getChild(10).getChild(11);
		  soundBut.setIsEnabled(enable);
	  }
	  public void setEnableVisibilityControl(boolean enable)
	  {
		  CCMenuItem visibilityButton= (CCMenuItem) this.getChild(12).getChild(13);
		  visibilityButton.setIsEnabled(enable);
	  }
	  /**
	   * Opens the user-name dialog for the super-user lookup on the main thread. superFincCalled
	   * blocks a second dialog until onSuperDismiss clears it, and input is limited to 20
	   * characters.
	   */
	  public void superUser(Object sender) {
		  if (!superFincCalled) {
				superFincCalled = true;
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
	
					@Override
					public void run() {
						final int maxLength = 20;
						LayoutInflater inflater = (LayoutInflater) CCDirector.theApp.getSystemService
								(Context.LAYOUT_INFLATER_SERVICE);
						View addCacheDialogView = inflater.inflate(R.layout.addbookmarkeditbox, null);
						TextView messageText = (TextView) addCacheDialogView.findViewById(R.id.textView1);
						messageText.setText("Enter Username to get GameState");
						
						superUserext = (EditText) addCacheDialogView.findViewById(R.id.udideditbox);
						superUserext.setHint("Enter Username To get GameState");
						InputFilter[] FilterArray1 = new InputFilter[1];
			    		FilterArray1[0] = new InputFilter.LengthFilter(maxLength);
			    		superUserext.setFilters(FilterArray1);
			    		
						Button okButton = (Button) addCacheDialogView.findViewById(R.id.ok);
						okButton.setText("Ok");
						okButton.setOnClickListener(onSuperOkPressed);
						Button cancelButton = (Button) addCacheDialogView.findViewById(R.id.cancel);
						cancelButton.setOnClickListener(onSuperCancelPressed);
						superUserDialog = new Dialog(CCDirector.theApp, R.style.Transparent);
						superUserDialog.setContentView(addCacheDialogView);
						superUserDialog.setOnDismissListener(onSuperDismiss);
						superUserDialog.setOnKeyListener(dialogSuperOnKeyListener);
						superUserDialog.show();
					}
				});
			}
	  }
	  /**
	   * Shows a test dialog; qaBtnCLicked blocks repeats until its button runs oklis.
	   */
	  public void qaUser(Object sender) {
		  
		  if(qaBtnCLicked==false){
		   qaBtnCLicked=true;
		  
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.post(new Runnable() {
		  		@Override
		  		public void run() {
		  			AlertDialog.Builder ab = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
		  			ab.setMessage("QA user Btn pressed");
		  			ab.setTitle("QA user Dialog");
		  			ab.setNegativeButton("ok", oklis);
		  			
		  			ab.create().show();
		  		}
		  	});
		  }
	  }
	  
	  
	  /**
	   * Reads a value from the application's manifest meta-data. Returns null when there is no
	   * meta-data bundle, no such key, or the package lookup fails.
	   */
	  protected Object getMetaData(String infoTag) {
		  PackageManager manager = BaseActivity.getContext().getPackageManager();
		  Object result = null;
		  try {
		   ApplicationInfo info = manager.getApplicationInfo(
		     BaseActivity.getContext().getPackageName(),
		     PackageManager.GET_META_DATA);
		   result = info.metaData != null ? info.metaData.get(infoTag) : null;
		  } catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		  }
		  return result;
		 }
	  	  
	  /**
	   * Finds the feature quest button for the quest in menu 1990, or else in 1992, and loads its
	   * icon into the button's TRIconLoaderSprite. Server quests load through
	   * loadIconWithServerItem. If that is not used or returns false, the local store.png path is
	   * set, and when no sprite can be made from it the icon falls back to the image of the
	   * quest's barn item or store item.
	   */
	  public void downloadIconQuest(StoreQuest quest) {
		 	CCMenu featureMenu = (CCMenu) this.getChild(1990);
			
			CCMenuItem featureQuestMenu = (CCMenuItem) featureMenu.getChild(quest.getObjectId());
			if(featureQuestMenu == null) {
				featureMenu = (CCMenu) this.getChild(1992);
				featureQuestMenu = (CCMenuItem) featureMenu.getChild(quest.getObjectId());
			}
			TRIconLoaderSprite iconImageView = (TRIconLoaderSprite) featureQuestMenu.getChild(987656789);
			
			 int barnId = quest.getBarnId();
			 int storeId = quest.getStoreId();
	
			 String [] dir = Settings.getDirectoriesName();
			 // The directory list is indexed by object type value minus one.
			 String baseDirectory = dir[KRanchObjectType.kRanchObjectQuest.value() - 1];
			 String filePath = "";
			 if(quest.isServerItem())
				 filePath = Settings.getServerObjectDirectory(quest.getObjectId(), baseDirectory);
			 else
				 filePath = Settings.getObjectDirectory(quest.getObjectId(), baseDirectory);
				
			 boolean flag = true;
			 if(quest.isServerItem())
	     		flag = iconImageView.loadIconWithServerItem(quest.getServerStoreItem(), filePath, quest);
	    	if (! flag) {
		    	 
				filePath =  Settings.getObjectDirectory(quest.getObjectId(), baseDirectory);
				iconImageView.setImage(filePath+"store.png");
	    	     CCSprite sp = CCSprite.sprite(filePath+"/store.png");
				if(sp == null) {
					// A barn id takes precedence over a store id for the fallback.
					if (barnId != 0) {
						BarnItem bItem = StoreManager.sharedManager().getBarnItem(barnId);
						if (bItem != null && bItem.getStoreId() != 0 && bItem.getType().value() != 0) {					
							VirtualItem vItem = bItem.getVirtualItem();
							if(vItem != null) {
								String []directory = Settings.getDirectoriesName();
								String basDirectory = directory[bItem.getType().value() - 1];
								 String imageName;
								if(vItem.isServerItem())
									 imageName = Settings.getServerObjectDirectory(vItem.getObjectId(), basDirectory);
								 else
									 imageName = Settings.getObjectDirectory(vItem.getObjectId(), basDirectory);
								 
								    			
					    	   iconImageView.loadIconWithServerItem(vItem.getServerStoreItem(), imageName, quest);
					    	}						
						}
					} else if (storeId != 0) {
						String directory = Settings.getDirectoriesName()[quest.getType().value() - 1];
						VirtualItem vItem = quest.getVirtualItem();
						if(vItem != null) {
							String imageName;
							// Expansions, helpers and clouds use the store.png of their type
							// directory instead of a folder for each item.
							if(quest.getType() == KRanchObjectType.kRanchObjectExpand || quest.getType() == KRanchObjectType.kRanchObjectHelper || quest.getType() == KRanchObjectType.kRanchObjectCloud)
							{	
								imageName  = Settings.getDirectory(directory);
								iconImageView.setImage(imageName+"/store.png");
								
							}else { // if server object then take server image properties...
								if(vItem.isServerItem()) {  	
									 imageName = Settings.getServerObjectDirectory(vItem.getObjectId(), directory);
								} else {
									 imageName = Settings.getObjectDirectory(vItem.getObjectId(), directory);
								}
						    	
							   if(vItem.isServerItem()) {
								
								 iconImageView.loadIconWithServerItem(vItem.getServerStoreItem(), imageName, quest);
							   }
							   else {			
								   sp = CCSprite.sprite(imageName+"/store.png");
								   // A local item with no sprite in its own folder falls back to
								   // the folder of object id minus one.
								   if(sp == null) {
									   imageName = Settings.getObjectDirectory(vItem.getObjectId()-1, directory);					   
					    	    		   
								   }								   
								   sp = CCSprite.sprite(imageName+"/store.png");
								   iconImageView.setImage(imageName+"/store.png");
							   }
							 }	
						}
					}
				}
	       	}
			
	   }
		
	  

	  /**
	   * Eases the cloud label and image (1001, 1002) and the nodes tagged 3001 and 3002 of this
	   * layer's parent down 45 pixels over 0.75 seconds; moveUpCloudAndMagicHandPosition reverses
	   * it.
	   */
	  public void moveDownCloudPosition()
	  {
		  CCLabel mc = (CCLabel)parent_.getChild(1001);
		  if (mc != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc.getPosition().x, mc.getPosition().y - 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  mc.runAction(easeAction);
		  }
		  
		  CCSprite mcs = (CCSprite)parent_.getChild(1002);
		  if (mcs != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs.getPosition().x, mcs.getPosition().y - 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  	mcs.runAction(easeAction);
		  	  
		  }
		  
		  CCLabel mc1 = (CCLabel)parent_.getChild(3001);
		  if (mc1 != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc1.getPosition().x, mc1.getPosition().y - 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  mc1.runAction(easeAction);
		  }
		  
		  CCSprite mcs1 = (CCSprite)parent_.getChild(3002);
		  if (mcs1 != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs1.getPosition().x, mcs1.getPosition().y - 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  	mcs1.runAction(easeAction);
		  	  
		  }
	  }

	  /**
	   * Enables or greys the top-left icons (gift, feature quests, event), and sets the parent's
	   * cloud nodes and its 3992 node to opacity 255 or 120.
	   */
	  public void enableTopLeftIcons(boolean enable)
	  {
		  setButton(120, enable, 100);
		  setButton(0, enable, 1990);
		  setButton(0, enable, 1992);
		  setButton(3991, enable, 100);
		  float opacity=255;
		  if(!enable)
			  opacity=120;
		  CCLabel mc = (CCLabel)parent_.getChild(1001);
		  if (mc != null) {
			  	mc.setOpacity((int) opacity);
	      }
		  CCSprite mcs = (CCSprite)parent_.getChild(1002);
		  if (mcs != null) {
			  	mcs.setOpacity((int) opacity);
	      }
		  CCLabel mc1 = (CCLabel)parent_.getChild(3001);
		  if (mc1 != null) {
			  	mc1.setOpacity((int) opacity);
	      }
		  CCSprite mcs1 = (CCSprite)parent_.getChild(3002);
		  if (mcs1 != null) {
			  	mcs1.setOpacity((int) opacity);
	      }
		  CCSprite sp = (CCSprite)parent_.getChild(3992);
		  if (sp != null) {
			  	sp.setOpacity((int) opacity);
	      }
		  
	  }

	  public void moveUpCloudAndMagicHandPosition()
	  {
		  CCLabel mc = (CCLabel)parent_.getChild(1001);
		  if (mc != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc.getPosition().x, mc.getPosition().y + 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  mc.runAction(easeAction);
		  	  
		  }
		  
		  CCSprite mcs = (CCSprite)parent_.getChild(1002);
		  if (mcs != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs.getPosition().x, mcs.getPosition().y + 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  	mcs.runAction(easeAction);
		  	  
		  }
		  
		  CCLabel mc1 = (CCLabel)parent_.getChild(3001);
		  if (mc1 != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc1.getPosition().x, mc1.getPosition().y + 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  mc1.runAction(easeAction);
		  	  
		  }
		  
		  CCSprite mcs1 = (CCSprite)parent_.getChild(3002);
		  if (mcs1 != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs1.getPosition().x, mcs1.getPosition().y + 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  	mcs1.runAction(easeAction);
		  	  
		  }
	  }
	  
	  /**
	   * Eases the gift, event and feature quest items down 50 pixels, moves the clouds down 45 and
	   * sets isPanelOut to false; moveUpMenuItems is the reverse. During the tutorial the feature
	   * quest menus lose touch.
	   */
	  public void moveDownMenuItems() 
	  {		  
		    CCMenu mc = (CCMenu)getChild(100);
	    	if (mc != null) {
	    			CCMenuItem temp = (CCMenuItem) mc.getChild(120);
				    if (temp != null) {
					  CGPoint temporaryStorage = CGPoint.make(temp.getPosition().x, temp.getPosition().y - 50);
					  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
					  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
					  temp.runAction(easeAction);
				   }
				  
				  CCMenuItem temp1 = (CCMenuItem) mc.getChild(3991);
				    if (temp1 != null) {
					  CGPoint temporaryStorage = CGPoint.make(temp1.getPosition().x, temp1.getPosition().y - 50);
					  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
					  CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
					  temp1.runAction(easeAction);
					  CCSprite sp = (CCSprite)this.getChild(3992);
					    if (sp != null) {
							  CGPoint temporaryStorageSp= CGPoint.make(sp.getPosition().x, sp.getPosition().y - 50);
							  CCMoveTo moveSp= CCMoveTo.action(0.75f, temporaryStorageSp);
							  CCEaseBackIn easeActionSp = CCEaseBackIn.action_2(moveSp);
							  sp.runAction(easeActionSp);
						   } 
				   } 
		  } 
		  
	    	CCMenu m = (CCMenu)getChild(1990);
	    	if (m != null) {
				  CGPoint temporaryStorage = CGPoint.make(m.getPosition().x, m.getPosition().y - 50);
				  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
				  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
				  m.runAction(easeAction);	
				  if(TRUserLayer.sharedUserLayer().isTutorialRunning())
					  m.setIsTouchEnabled(false);
		  } 
		  
		    CCMenu m2 = (CCMenu)getChild(1992);
	    	if (m2 != null) {
				  CGPoint temporaryStorage = CGPoint.make(m2.getPosition().x, m2.getPosition().y - 50);
				  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
				  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
				  m2.runAction(easeAction);	
				  if(TRUserLayer.sharedUserLayer().isTutorialRunning())
					  m2.setIsTouchEnabled(false);
		  } 
		  
		  moveDownCloudPosition();
			isPanelOut = false;
	  }  

	
	
	
	// 
	// Move the gift, event and featured quest items up.
	//
	public void moveUpMenuItems()
	{
		// The same 50-pixel step as moveDownMenuItems, so a move down followed by a move up puts
		// items back where they started.
		final float moveUpLevelsItems = 50f;
		
		
		CCMenu menu = (CCMenu) getChild(100);
		if(menu != null)
		{
			CCMenuItem giftItem =(CCMenuItem) menu.getChild(120);
			if(giftItem != null)
			{
				CGPoint newPosition = CGPoint.make(giftItem.getPosition().x,giftItem.getPosition().y + moveUpLevelsItems );
				CCMoveTo giftAction = CCMoveTo.action(0.75f, newPosition);
				CCEaseBackIn giftAction1 = CCEaseBackIn.action_2( giftAction);
				giftItem.runAction(giftAction1);
			}
			
			CCMenuItem eventItem =(CCMenuItem) menu.getChild(3991);
			if(eventItem != null)
			{
				CGPoint newPosition = CGPoint.make(eventItem.getPosition().x,eventItem.getPosition().y + moveUpLevelsItems );
				CCMoveTo eventAction = CCMoveTo.action(0.75f, newPosition);
				CCEaseBackIn eventAction1 = CCEaseBackIn.action_2( eventAction);
				eventItem.runAction(eventAction1);
				CCSprite sp = (CCSprite)getChild(3992);
				if(sp != null)
				{
					newPosition = CGPoint.make(sp.getPosition().x,sp.getPosition().y + moveUpLevelsItems );
					CCMoveTo spriteAction = CCMoveTo.action(0.75f, newPosition);
					CCEaseBackIn spriteAction1 = CCEaseBackIn.action_2( spriteAction);
					sp.runAction(spriteAction1);
				}
			}			
		}
		
		CCMenu m = (CCMenu) getChild(1990);
		if(m != null)
		{			
			CGPoint newPosition = CGPoint.make(m.getPosition().x,m.getPosition().y + moveUpLevelsItems );
			CCMoveTo featureQuestAction = CCMoveTo.action(0.75f, newPosition);
			CCEaseBackIn featureQuestAction1 = CCEaseBackIn.action_2( featureQuestAction);
			m.runAction(featureQuestAction1);			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				m.setIsTouchEnabled(false);
		}
		
		CCMenu m1 = (CCMenu) getChild(1992);
		if(m1 != null)
		{			
			CGPoint newPosition = CGPoint.make(m1.getPosition().x,m1.getPosition().y + moveUpLevelsItems );
			CCMoveTo featureQuestAction = CCMoveTo.action(0.75f, newPosition);
			CCEaseBackIn featureQuestAction1 = CCEaseBackIn.action_2( featureQuestAction);
			m1.runAction(featureQuestAction1);			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				m1.setIsTouchEnabled(false);					
		}
	
		moveUpCloudAndMagicHandPosition();		
		isPanelOut = true;
	}
	
	
	/**
	 * Moves the feature quest buttons down one scaled button height, for example 50 pixels, making
	 * room above them; addEvent calls it before placing the event button.
	 */
	public void rearrangeFeaturedQuestButtonsDown()
	{
		
      CCMenu m = (CCMenu) getChild(1990);
	
      
      ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();
		int count=0;
		if(arr != null)
			count = arr.size();
        CCMenuItem mi = null;
		if(m != null)
		{
		
			if(count >0)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi == null && count >1)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi != null){
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y - itemSacle*item1.getContentSize().height));
	     }
		}
		
		CCMenu m1 = (CCMenu) getChild(1992);
		
		if(m1 != null)
		{ 
			if(count >1)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi == null && count >0)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi != null)
			{
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y - itemSacle*item1.getContentSize().height));
			}
		}
	
	}

	
	/**
	 * The reverse of rearrangeFeaturedQuestButtonsDown: moves the buttons up one scaled button
	 * height.
	 */
	public void rearrangeFeaturedQuestButtonsUp()
	{
		
      CCMenu m = (CCMenu) getChild(1990);
   
      
      ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();        
		int count=0;
		if(arr != null)
			count = arr.size();
		CCMenuItem mi = null;
		if(m != null)
		{
			if(count >0)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi == null && count >1)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi != null){
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y + itemSacle*item1.getContentSize().height));
	     }
		}
		
		CCMenu m1 = (CCMenu) getChild(1992);
		
		if(m1 != null)
		{
			if(count >1)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi == null && count >0)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi != null)
			{
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y + itemSacle*item1.getContentSize().height));
			}
		}
	
	}
	
	/**
	 * Sequence callback that enables the barn, the top panel and the in/out toggle again. Menu 100
	 * must hold 106 and 999, and the top panel must exist.
	 */
	public void enableControls(Object sender)
	{
		CCMenu menu = (CCMenu)getChild(100);
		if(menu != null)
		{
			CCMenuItem barn = (CCMenuItem)menu.getChild(106);
			TRTopControlPanel topPanel = (TRTopControlPanel) getChild(102);
			barn.setIsEnabled(true);
			topPanel.setEnableTopControlPanel(true);
			((CCMenuItemToggle)menu.getChild(999)).setIsEnabled(true);
		}		
	}
	
	
	/**
	 * Sequence callback that enables the in/out toggle and the top-left icons again.
	 */
	public void enableToggleButton(Object sender)
	{
		CCMenu menu = (CCMenu)getChild(100);
		CCMenuItemToggle topPanelToggle = (CCMenuItemToggle)menu.getChild(999);		
		topPanelToggle.setIsEnabled(true);
	
		enableTopLeftIcons(true);
		
	}
	
	
	/**
	 * Slides the barn and the top panel one screen width left and the eye menu a third of that,
	 * and moves the left items down. Input stays off until the sequence's callbacks run, and
	 * isAnimationRunning keeps the toggle disabled meanwhile.
	 */
	public void movePanelOut()
	{
		CCMenu menu = (CCMenu)getChild(100);
		if(menu != null)
		{
			isAnimationRunning=true;			
					setButton(999,false,100); 	
				
			CCMenuItem barn = (CCMenuItem)menu.getChild(106);
			TRTopControlPanel topPanel = (TRTopControlPanel) getChild(102);
			topPanel.setEnableTopControlPanel(true);	
			CGPoint newBarnPosition = CGPoint.make(barn.getPosition().x - com.teltabex.dreamranch.util.Util.screenSize().x,barn.getPosition().y);
			CCMoveTo barnAction = CCMoveTo.action(0.75f, newBarnPosition);
			CCEaseBackOut barnAction1 = CCEaseBackOut.action_2( barnAction);
			barn.runAction(barnAction1);
			
			CCMenu eye = (CCMenu)getChild(12);
			eye.setIsTouchEnabled(true);
			CGPoint newEyePosition = CGPoint.make(eye.getPosition().x-com.teltabex.dreamranch.util.Util.screenSize().x/3,eye.getPosition().y);
			CCMoveTo eyeAction = CCMoveTo.action(0.75f, newEyePosition);
			CCEaseBackOut eyeAction1 = CCEaseBackOut.action_2( eyeAction);
			eye.runAction(eyeAction1);
			
			CGPoint newTopPanelPosition = CGPoint.make(topPanel.getPosition().x - com.teltabex.dreamranch.util.Util.screenSize().x,topPanel.getPosition().y);
			CCMoveTo topPanelAction = CCMoveTo.action(0.75f, newTopPanelPosition);
			CCEaseBackOut topPanelAction1 = CCEaseBackOut.action_2( topPanelAction);
			CCCallFuncN	 enablePanelinOutFuncAction = CCCallFuncN.action_2(this, "enableToggleButton");
			CCCallFuncN	 enableTopPanelControlsFuncAction = CCCallFuncN.action_2(this, "enableControls");
			CCCallFuncN	 enableControlsFuncActionAfterAnimation = CCCallFuncN.action_2(this, "enableControlsAfterAnimation");
			
			enableTopLeftIcons(false);
			moveDownMenuItems();    // DOWN MENU ITEMS 
			// After the 0.75-second move and a 0.5-second pause, the toggle, the top panel
			// controls and the whole control panel come back, in that order.
			CCSequence sq = CCSequence.actions(topPanelAction1,CCFiniteTimeAction.action(0.5f),enablePanelinOutFuncAction,enableTopPanelControlsFuncAction,
					enableControlsFuncActionAfterAnimation);
			topPanel.runAction(sq);
		}		
	}
	
	/**
	 * The reverse of movePanelOut: the barn and top panel slide one screen width right, the eye a
	 * third of that, and the left items move up. Everything stays disabled until
	 * enableControlsAfterAnimation.
	 */
	public void movePanelIn()
	{
		CCMenu menu = (CCMenu)getChild(100);
		if(menu != null)
		{
			isAnimationRunning=true;
			setEnableControlPanel(false);
			CCMenuItem barn = (CCMenuItem)menu.getChild(106);
			barn.setIsEnabled(false);
			TRTopControlPanel topPanel = (TRTopControlPanel) getChild(102);
			topPanel.setEnableTopControlPanel(false);
			CGPoint newBarnPosition = CGPoint.make(barn.getPosition().x + com.teltabex.dreamranch.util.Util.screenSize().x,barn.getPosition().y);
			CCMoveTo barnAction = CCMoveTo.action(0.75f, newBarnPosition);
			CCEaseBackIn barnAction1 = CCEaseBackIn.action_2( barnAction);
			barn.runAction(barnAction1);
						
			CCMenu eye = (CCMenu)getChild(12);
			eye.setIsTouchEnabled(false);
            CGPoint newEyePosition = CGPoint.make(eye.getPosition().x+com.teltabex.dreamranch.util.Util.screenSize().x/3,eye.getPosition().y);
			CCMoveTo eyeAction = CCMoveTo.action(0.75f, newEyePosition);
			CCEaseBackIn eyeAction1 = CCEaseBackIn.action_2( eyeAction);
			eye.runAction(eyeAction1);
			
										
			CGPoint newTopPanelPosition = CGPoint.make(topPanel.getPosition().x + com.teltabex.dreamranch.util.Util.screenSize().x,topPanel.getPosition().y);
			CCMoveTo topPanelAction = CCMoveTo.action(0.75f, newTopPanelPosition);
			CCEaseBackIn topPanelAction1 = CCEaseBackIn.action_2( topPanelAction);
			enableTopLeftIcons(false);
			moveUpMenuItems();
			CCCallFuncN	 enableControlsFuncActionAfterAnimation = CCCallFuncN.action_2(this, "enableControlsAfterAnimation");
			CCCallFuncN	 enablePanelinOutFuncAction = CCCallFuncN.action_2(this, "enableToggleButton");
			CCSequence sq = CCSequence.actions(topPanelAction1,CCFiniteTimeAction.action(0.5f),enablePanelinOutFuncAction,
					enableControlsFuncActionAfterAnimation);
			topPanel.runAction(sq);
		}
	}
	
	
	/**
	 * The toggle is disabled at once, and enableToggleButton enables it again at the end of either
	 * move.
	 */
	public void topPanelInOut(Object sender)// WILL CALL WHEN THE TOP CONTROL PANEL INOUT BUTTON CLICK
	{
		
		CCMenu menu = (CCMenu)getChild(100);
		((CCMenuItemToggle)menu.getChild(999)).setIsEnabled(false);		
		
		// MOVE THE TOP PANNEL OUT AS MOVE IN ACCORDING TO WHICH BUTTON CLICKED
		CCMenuItemToggle b = (CCMenuItemToggle) sender; 
		// An index other than 0 moves the panel in; index 0 moves it out.
		if(b.selectedIndex() != 0)
		  movePanelIn();
		else
		{
		  movePanelOut();
		}
			
	}
	
	
	/**
	 * Enables or greys the five tool buttons in menu 222.
	 */
	public void setEnableRightBottomMenu(boolean enable)
	{
		setButton(224, enable, 222);
		setButton(225, enable, 222);
		setButton(223, enable, 222);
		setButton(228, enable, 222);
		setButton(229, enable, 222);
	}
	
	public void setEnable(boolean enable, int buttonTag)
	{
		setButton(buttonTag, enable, 222);
	}

	
	//
	// Call Back for slide button good menu in animation.
	//
			
	public void slideCallBack()
	{
	  	
		// Outside the tutorial the tools and the toggle are enabled again. During the tutorial
		// nothing is enabled here; instead an arrow points at the plow (step 2) or the multi tool
		// (step 6), one scaled button width left of the toggle.
		if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(true);
			CCMenuItemToggle toggleItem = (CCMenuItemToggle)getChild(100).getChild( 108 );
			if(toggleItem != null){
				toggleItem.setIsEnabled(true);
			}
		}
		else
		{
			CCMenu rightBottomMenu = (CCMenu)getChild(100);
			CCMenuItem rightBottomButton = null;
			CGPoint point =  null;
			if(rightBottomMenu != null){
				rightBottomButton = (CCMenuItem)rightBottomMenu.getChild(108);
				if(rightBottomButton != null){
					point = rightBottomButton.getPosition();
				}
			}
			
		//	Show arrow right side of menu.
			if(GameState.sharedState().currentTutorialNum == 2)
			{
				if(point != null){
					TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
					TRUserLayer.sharedUserLayer().getTutorialWindow().showArrowRightAtPositionGameLayer(point.x - rightBottomButton.getContentSize().width * rightBottomButton.getScale() , tutorial_plow_arrow_pos);
				}
			}
			else if(GameState.sharedState().currentTutorialNum == 6)
			{
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(7);
				if(point != null){
					TRUserLayer.sharedUserLayer().getTutorialWindow().showArrowRightAtPositionGameLayer(point.x - rightBottomButton.getContentSize().width * rightBottomButton.getScale() , tutorial_multi_arrow_pos);
				}
			}
		}
		
		isClosingTopPanel_ = false;	// TIL HERE CANT MOVE THE TOOL BUTTONS IN ANIMATION
		isAlreadyClicked=false;
		isSlidePannelMoveOut = false;
	}
	
	// 
	// Slide the bottom tool menu out.
	//
		
	public void slideOutMenu()
	{
		// Blocks showHideTopPanel until slideCallBack.
		isSlidePannelMoveOut = true;
		
		final float moveUpLevelItem = 300.0f;
		
		CCSprite bottomRightImage = (CCSprite) ((CCMenuItem) getChild(100).getChild(108)).getChild(232);
		CCTexture2D texArrowup = CCTextureCache.sharedTextureCache().addImage("arrowup.png");
		bottomRightImage.setTexture(texArrowup);
		CCMenuItemToggle toggleItem = (CCMenuItemToggle)getChild(100).getChild(108);
		// Index 0 is the out state, so the next tap on the toggle slides the menu in.
		toggleItem.setSelectedIndex(0);

		// Outside the tutorial, the tools and the toggle are disabled during the slide;
		// slideCallBack enables them again.
		if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(false);
			toggleItem.setIsEnabled(false);
		}
	
		
		CGPoint newPostion = CGPoint.make(bottomMenu1.getPosition().x, -moveUpLevelItem);
		CCMoveTo slideOutAction = CCMoveTo.action(0.6f, newPostion);		
		CCEaseBackIn slideOutAction1 = CCEaseBackIn.action_2( slideOutAction);
		CCSequence sq = CCSequence.actions(slideOutAction1,CCCallFunc.action(this, "slideCallBack"));		
		bottomMenu1.runAction(sq);
	}

	// 
	// Slide the bottom tool menu in.
	//
	

	public void slideInMenu()
	{
		isSlidePannelMoveOut = true;
				
		CCMenuItem arrowBtn = (CCMenuItem)getChild(100 ).getChild( 108 );
		CCSprite bottomRightImage = (CCSprite)arrowBtn.getChild(232);
		CCTexture2D texArrowDown = CCTextureCache.sharedTextureCache().addImage("arrowdown.png");
		bottomRightImage.setTexture( texArrowDown);
		if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(false);
			CCMenuItemToggle toggleItem = (CCMenuItemToggle)getChild(100).getChild( 108 );
			if(toggleItem != null)
				toggleItem.setIsEnabled(false);
		}
		
		// Extra lift above the toggle, chosen by the bottom margin. For example, a margin of 18
		// gives 88 and a margin of 25.44 gives 150. A margin of exactly 20, or of 29 or more, uses
		// the scaling formula.
		int newPositionY = 0;
		if (bottomScreenMrgin < 20)
		{
		    newPositionY = (int)(bottomScreenMrgin*4.9);
		}
		else if(bottomScreenMrgin >20 && bottomScreenMrgin<29)
		{
			newPositionY = (int)(bottomScreenMrgin*5.9);
		}
		else
			newPositionY = (int)(bottomScreenMrgin *ViewFactory.getInstance().ScalingFactor() + (arrowBtn.getContentSize().height*1.75*arrowBtn.getScale()));
			
		
		// Rows for the tutorial arrows: the menu's target y plus the y of the plow (228) or multi
		// (224) item inside the menu.
		tutorial_plow_arrow_pos = (int)(arrowBtn.getPosition().y + arrowBtn.getContentSize().height + newPositionY + bottomMenu1.getChild(228).getPosition().y);
		tutorial_multi_arrow_pos = (int)(arrowBtn.getPosition().y + arrowBtn.getContentSize().height + newPositionY + bottomMenu1.getChild(224).getPosition().y);
		
		CGPoint newPostion = CGPoint.make(bottomMenu1.getPosition().x, arrowBtn.getPosition().y + arrowBtn.getContentSize().height +newPositionY );
		CCMoveTo slideInAction = CCMoveTo.action(0.6f, newPostion);
		CCEaseBackOut slideInAction1 = CCEaseBackOut.action_2( slideInAction);
		CCSequence sq = CCSequence.actions(slideInAction1,CCCallFunc.action(this, "slideCallBack"));
		bottomMenu1.runAction(sq);
	 }

	/**
	 * Selects the multi tool after closing the storage popup; tutorial step 7 moves on to step 8.
	 */
	public void multiTool(Object sender)
	{

		if(!isClosingTopPanel_ && !panelMoving)
	    {
	        TRStoragePopup.getInstance().close();
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			
			
      if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 7)
	      {
					TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowRightFromGameLayer();
					TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(8);
			 }
	     }
	
	}
	
	public void storeMenu(Object sender)
	{	
		if(!GameState.sharedState().getCurrentUser().getIsOfflineMode())
		{
			if(!TRUserLayer.sharedUserLayer().isMenuShowing)
				showMainMenuWindow();
		}
	}

	/**
	 * Sell and storage also set isClosingTopPanel_, so other tools are ignored until
	 * slideCallBack.
	 */
	public void sell(Object sender)
	{
		if(!isClosingTopPanel_ && !panelMoving){
			isClosingTopPanel_ = true;			
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconSell.png");
			slideOutMenu(); 
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SELL_TOOL);
		}
	}

	public void move(Object sender)
	{
		if(!isClosingTopPanel_ && !panelMoving){
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMove.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TOOL);
		}
	}

	public void storage(Object sender)
	{
		if(!isClosingTopPanel_ && !panelMoving){
			isClosingTopPanel_ = true;
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("iconMoveToStorage.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_INVENTORY);
		}
	}

	




    




	public void plow(Object sender) {

		if (!isClosingTopPanel_ && !panelMoving) {
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconPlow.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_PLOW_TOOL);
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()){
			if(GameState.sharedState().currentTutorialNum == 2){
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(3);
			}}
		}
	}

	/**
	 * isAlreadyClicked blocks taps until slideCallBack. Selected index 1 slides the tools in and
	 * index 0 slides them out; during tutorial step 1 the first slide-in moves the tutorial to
	 * step 2.
	 */
	public void bottomMenu(Object sender) {
		if (!isAlreadyClicked && !panelMoving) {
			isAlreadyClicked = true;
			boolean isPanelOut_ = !(((CCMenuItemToggle) sender).selectedIndex() != 0);
			if (!isPanelOut_) {
				slideInMenu();
				if(!GameState.sharedState().isTutorialDone){
					if(GameState.sharedState().currentTutorialNum == 1){
						TRUserLayer.sharedUserLayer().getTutorialWindow().setTutorialString("Welcome!\n\n Tap on the bottom right menu to   \n     select plow tool.    ");
						TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(2);
					}
				}
			} else {
				slideOutMenu();
			}
		}
	}

    /**
     * Enables the quest button at opacity 255, or disables it and dims it to 120.
     */
    public void enableQuestMenuButton(boolean enable)
    {

        CCMenu menu =(CCMenu)(getChild(115));

        if(menu != null)
        {
            CCMenuItem btn = (CCMenuItem)(menu.getChild(116));
            btn.setIsEnabled(enable);
            if(!enable)
                ((CCMenuItemImage)btn).setOpacity(120);
            else
                ((CCMenuItemImage)btn).setOpacity(255);
        }
    }

	/**
	 * Slides the tip arrow from 15 pixels left back into place every 900 ms, repeating
	 * indefinitely.
	 */
	public void startQuestTipArrowAnimation(final RelativeLayout v) {
		questToolTipArrowAnimation = new TranslateAnimation(-15, 0, 0, 0);
		questToolTipArrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		questToolTipArrowAnimation.setDuration(900);
		questToolTipArrowAnimation.setRepeatCount(Animation.INFINITE);
		v.startAnimation(questToolTipArrowAnimation);
	
	}

	/**
	 * Only clears the stored reference, and only once the animation has started.
	 */
	public void finishQuestTipArrowAnimation() {
		if (questToolTipArrowAnimation != null
				&& questToolTipArrowAnimation.hasStarted()) {
		    questToolTipArrowAnimation = null;
		}
	}

	/**
	 * Final sequence callback. It clears isAnimationRunning before enabling the panel, so
	 * setEnableControlPanel enables the in/out toggle too.
	 */
	public void enableControlsAfterAnimation(Object sender) {

		isAnimationRunning = false;
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);

	}

	/**
	 * Adds the event button (3991) to menu 100 once the user has reached the unlock level and the
	 * ranch has a current event. The feature quests move down a row first. With the panel out, the
	 * slot is 0.30 of an unscaled button height below the top row, for example 455 - 15 = 440 for
	 * a 50-pixel button.
	 */
	public void addEvent() {

		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if (!user.getIsNeighbor() && !user.getIsOfflineMode()){
			if((getChild(100) == null || getChild(100).getChild(3991) == null)
			&& user.getLevel() >= GameState.sharedState().getGameConnection().getEventUnlockLevel()
			&& user.getRanch().getCurrentEvent() != null) {
				rearrangeFeaturedQuestButtonsDown();

				eventButtonPosition = CGPoint.ccp(leftScreenMrgin, winSize.height - topScreenMrgin -(item1.getContentSize().height *itemSacle));
				if(isPanelOut) {
					eventButtonPosition = CGPoint.ccp(leftScreenMrgin , winSize.height - topScreenMrgin - (item1.getContentSize().height * 0.30f ));
					
				}

				CCMenuItem item = CCMenuItemImage.item("iconevent1.png",
						"iconevent2.png", "iconevent2.png", this, "openEvent");

				CCMenu menu = (CCMenu) getChild(100);
				item.setTag(3991);
				if(isPanelOut) {
					
				}
				item.setScale(itemSacle);
				item.setPosition(eventButtonPosition);
				menu.addChild(item, 0);
			}
		}
	}

	/**
	 * eventGlow is set by the first startEventGlow tick, so flashing again while the event glows
	 * does nothing.
	 */
	public void flashEvent() {
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();

		if (!user.getIsNeighbor() && !user.getIsOfflineMode() && !eventGlow) {
			addEvent();
			SharedPreferenceManager.putBoolean("eventfirstTime-TRA", true);
			eventGlowIndex = 2;
			addEventImage();
		}
	}


	/**
	 * Adds the glow image (3992) over the event button, schedules its glow and stores the flag.
	 * When the level is too low or there is no event, the first-time flag is cleared so a later
	 * construction tries again.
	 */
	public void addEventImage() {
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if (getChild(3992) == null
				&& !user.getIsNeighbor() && !user.getIsOfflineMode()) {
			if (getChild(100) == null) {
				addEvent();
			}
			if(user.getLevel() < GameState.sharedState().getGameConnection().getEventUnlockLevel()) {
				SharedPreferenceManager.putBoolean("eventfirstTime-TRA", false);

			} else if(user.getRanch().getCurrentEvent() == null) {
				SharedPreferenceManager.putBoolean("eventfirstTime-TRA", false);

			} else {
			if (isPanelOut){

			}

			if (getChild(3992) == null) {
				CCSprite glowImage = CCSprite.sprite("iconevent2.png");
				CCMenu menu = (CCMenu) getChild(100);
				if (menu != null) {
					CCMenuItem eventButton = (CCMenuItem) menu
							.getChild(3991);
					// Takes the position of the event button in menu 100, which addEvent places
					// when the conditions above hold.
					glowImage.setPosition(eventButton.getPosition());
					glowImage.setScale(itemSacle);
					addChild(glowImage, 0, 3992);
				}

			}
			schedule("startEventGlow", 0.5f);
			isEventGlowing_ = true;
			SharedPreferenceManager.putBoolean("isEventGlowing-TRA",
					isEventGlowing_);

		}}

	}

	/**
	 * Every 0.5 seconds swaps the glow image between iconevent1.png and iconevent2.png.
	 */
	public void startEventGlow(float dt) {
		eventGlow = true;

		if (eventGlowIndex == 2)
			eventGlowIndex = 1;
		else
			eventGlowIndex = 2;

		final CCSprite giftImage = (CCSprite) getChild(3992);
		if (giftImage != null) {
			giftImage.setTexture(CCTextureCache.sharedTextureCache().addImage(
					"iconevent" + eventGlowIndex + ".png"));

		}

	}

	/**
	 * With no current event, it shows the description of the event store's first category, and
	 * closing that message closes the touch blocker. With an event, the event window opens on the
	 * main thread. isClicked blocks repeats.
	 */
	public void openEvent(Object sender) {
		if(!isClicked){
			isClicked = true;
			stopEventGlow();

			com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
			RanchEvent event = user.getRanch().getCurrentEvent();

			if (event == null) {

				StoreModel dict = StoreManager.sharedManager()
						.getDictionary(KRanchObjectType.kRanchObjectEvent);

				VirtualItemCategory vic = null;

				// Open Default
				if (dict != null && dict.categoryList != null
						&& dict.categoryList.size() > 0) {
					StoreCategoryModel categoryModel = (StoreCategoryModel) dict.categoryList
							.get(0);
					vic = new VirtualItemCategory(categoryModel);
				}

				if (vic != null) {

					TRDialogManager.getInstance(CCDirector.theApp).show(vic.getDescription(), "Event Alert", "OK", "", true, false, new TRDialogNotificationListener() {

						@Override
						public void onOk() {

						}

						@Override
						public void onDismiss() {

							TRTransparentTouchBlocker.sharedTransparentDialog().close();
						}

						@Override
						public void onCancel() {

						}
					});
				}

			} else {

				StoreEvent eventItem = (StoreEvent) event.getVirtualItem();

				if (eventItem != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							com.teltabex.dreamranch.util.Util.openEventWindow();
						}
					});

				}
			}
		}
	}

	/**
	 * Acts only while the glow flag is set: it stops the timer, stores the flag as off and removes
	 * the glow image.
	 */
	public void stopEventGlow() {
		if (isEventGlowing_) {
			unschedule("startEventGlow");
			eventGlow = false;
			isEventGlowing_ = false;
			SharedPreferenceManager.putBoolean("isEventGlowing-TRA",
					isEventGlowing_);
			eventGlowIndex = 2;
			removeChild(getChild(3992), true);

		}
	}

	/**
	 * Removes the event button and moves the feature quests up into the rows it used: the first
	 * slot one button height below the top row, the second two.
	 */
	public void removeEventIcon() {
		CCMenu menu = (CCMenu) getChild(100);
		CCMenuItem giftIcon = (CCMenuItem) menu.getChild(3991);
		if (giftIcon != null) {
			stopEventGlow();
			menu.removeChild(giftIcon, true);
			CCMenu m = (CCMenu) getChild(1990);
			ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();
			int count = arr.size();
			CCMenuItem mi = null;
			if (m!= null) {
				if (count > 0)
					mi = (CCMenuItem) m.getChild(arr.get(0).getObjectId());
				if (mi == null && count > 1)
					mi = (CCMenuItem) m.getChild(arr.get(1).getObjectId());
				if (mi != null)
					mi.setPosition(leftScreenMrgin , winSize.height - topScreenMrgin -(item1.getContentSize().height *itemSacle) );
			}

			m = (CCMenu) getChild(1992);
			if (m!= null) {
				if (count > 1)
					mi = (CCMenuItem) m.getChild(arr.get(1).getObjectId());
				if (mi == null && count > 0)
					mi = (CCMenuItem) m.getChild(arr.get(0).getObjectId());
				if (mi != null)
					mi.setPosition(leftScreenMrgin, winSize.height - topScreenMrgin -((item1.getContentSize().height *itemSacle))*2);
			}

		}
	}



	/**
	 * Opens the trap result window, but only while isClicked is still clear.
	 */
	public void openTrapResultWindow(HashMap<String, Object> info) {
		if(!isClicked){
			isClicked = true;
			TRTrapResultWindow wind = new TRTrapResultWindow(info);
			wind.show();
		}

	}

	/**
	 * When the fuel item (451) exists, rewrites its label, for example as 7 Gallon(s).
	 */
	public void updateFuelBar() {
		
		if(getChild(100) != null && ((CCMenu)getChild(100)).getChild(451) !=null && ((CCMenu)getChild(100)).getChild(451) != null){
		
		CCMenuItem btn = (CCMenuItem) ((CCMenu)getChild(100)).getChild(451);
		if(btn.getChild(1103) != null){
			CCLabel fuelLabel = (CCLabel) btn.getChild(1103);
			if (fuelLabel != null) {
				com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
				fuelLabel.setString(String.valueOf(user.getFuel()) + " Gallon(s)");
			}}
		}
	}


	/**
	 * Adds the fuel item once, 50 pixels left of the middle on the bottom row (x 350 on a screen
	 * 800 wide), with its gallon label under tag 1103. isFuelBarPlaced blocks a second add until
	 * removeFuelBar runs.
	 */
	public void addFuelBar() {

		if(!isFuelBarPlaced){
			CCMenuItem item = CCMenuItemImage.item("fuelicon_normal.png",
					"fuelicon_selected.png", "fuelicon_selected.png", this, "openFuelStore");
			item.setScale(itemSacle);
			int positionX= 88;
	        CCLabel automationLabel = CCLabel.makeLabel(String.valueOf(GameState.sharedState().getCurrentUser().getFuel()) + " Gallon(s)", "Arial-BoldMT", 16);
	        automationLabel.setAnchorPoint(CGPoint.ccp(0.5f, 1.00f));
	        automationLabel.setPosition(CGPoint.ccp(positionX, 32));
	        automationLabel.setTag(1103);
	        item.addChild(automationLabel);

			CCMenu menu = (CCMenu) getChild(100);
			item.setTag(451);

			float width = (winSize.width/2) -50;



			item.setPosition(CGPoint.ccp(width, bottomScreenMrgin));
			menu.addChild(item, 0);
			isFuelBarPlaced =true;
		}
 	}

	/**
	 * Menu 100 must exist; the fuel item (451) is removed from it.
	 */
	public void removeFuelBar(){

		isFuelBarPlaced =false;
		CCMenu giftMenu = (CCMenu) getChild(100);
		CCMenuItem giftItem = (CCMenuItem) giftMenu
				.getChild(451);
		giftMenu.removeChild(giftItem, true);
	}

	/**
	 * Runs every 0.1 seconds and shows the time left until Util.saleEndTime, in black when
	 * isSnowLandOnRanch is true and in white otherwise. When no time is left, it removes the label
	 * and the sale menu and unschedules itself.
	 */
	public void updateSaleIconTime(float dt) {
		TRUserLayer	 gameLayer = (TRUserLayer) TRUserLayer.sharedUserLayer();
		boolean isSnowLandOnRanch = gameLayer.isSnowLandOnRanch();

		long currentTime = GameState.sharedState().getServerTime();
		long remainingTime = com.teltabex.dreamranch.util.Util.saleEndTime - currentTime ;
		 String time = com.teltabex.dreamranch.util.Util.formattedTimeInMins(remainingTime);
		 if(remainingTime > 0)
		 {
			 android.util.Log.e("MQ I am in remainingTime" , "remaining");
			 if(isSnowLandOnRanch)
			 {
				 timeLabel.setColor(ccColor3B.ccBLACK);
			 }
			 else
			 timeLabel.setColor(ccColor3B.ccWHITE);
			 timeLabel.setString(time);
		 }
		 else
		 {
			 android.util.Log.e("MQ I am in remainingTime<0" , "remaining");
			 item11.removeChild(timeLabel, true);
				removeChild(menu,true);
			 unschedule("updateSaleIconTime");
		 }
	}

	/*
	 * Shows the time limited sale icon for a currency item whose sale is running
	 */
	public void checkTimeLimitSale() {

		// Neighbors never get the sale icon.
		com.teltabex.dreamranch.backend.model.User user = GameState.sharedState().getCurrentUser();
		if (!user.getIsNeighbor()) {

			List<StoreModel> stores = StoreManager.sharedManager().stores;
			int size = stores.size();
			int index = 0;
			// Keeps the last store named Currency, ignoring letter case; index stays 0 when no
			// store matches.
			for (int i = 0; i < size; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Currency")) {
					index = i;
				}
			}
			for (int i = 0; i < stores.get(index).categoryList.size(); i++) {
				StoreCategoryModel category = stores.get(index).categoryList.get(i);
				for (int j = 0; j < category.items.size(); j++) {

					IStoreItemModel cvi = category.items.get(j);
					CurrencyVirtualItemModel vi = new CurrencyVirtualItemModel(cvi);
					// The first currency item in a category with a running time-limited sale gets
					// the icon, placed at the right side of the screen at mid-height.
					if (vi.isTimeLimitSale() && vi.isTimeSaleExsist() > 0) {
						saleItemVisibleId = vi.getVisible_id();
						String time = com.teltabex.dreamranch.util.Util.formattedTimeInMins(vi.isTimeSaleExsist());

						item11 = CCMenuItemImage.item(
								"limitedBucksOfferIndicattorForHours.png",
								"limitedBucksOfferIndicattorForHours.png",
								"limitedBucksOfferIndicattorForHours.png", this,
								"openSaleWindow");
						item11.setPosition(CGPoint.ccp(winSize.width
								- (2*rightScreenMrgin), winSize.height/2));
						item11.setScale(itemSacle);
						 menu = CCMenu.menu(item11);
						menu.addChild(item11);
						menu.setPosition(CGPoint.ccp(0, 0));				
					    timeLabel = CCLabel.makeLabel(time, "Helvetica-Bold", 13.5f);
						timeLabel.setPosition(60, 20);
						item11.addChild(timeLabel);
						
						addChild(menu, 0);
						schedule("updateSaleIconTime", 0.1f);
						// break ends only this category's item loop; the outer loop goes on to the
						// next category.
						break;
					}
				}

			}
		}
	}

	/**
	 * isEnableSaleWindow blocks repeats. While the tutorial is still pending (a new device on its
	 * first run, a stored tutorial step below 16, or no stored step and 0 XP), the guard is
	 * released and no window opens. Otherwise the sale panel for saleItemVisibleId is built on the
	 * main thread.
	 */
	public void openSaleWindow(Object sender) {

		if (!isEnableSaleWindow) {
			isEnableSaleWindow = true;

			GameState.sharedState().getCurrentUser();
			boolean showTutorial = false;
			int tutorialNo = SharedPreferenceManager.getInteger("current_tutorial_step", -1);
			if((!GapiCoreEngine.getInstance().getResponseObject().getDevStat().equalsIgnoreCase("exist")
					&& com.teltabex.dreamranch.util.Util.isFirstRun)
					|| (tutorialNo != -1 && tutorialNo < 16)
					|| (tutorialNo == -1 && GameState.sharedState().getCurrentUser().getXp() == 0))
			{
				showTutorial=true;
				isEnableSaleWindow = false; // held back: a later tap opens it

			}
			if(!showTutorial){
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						new TRLimitedSalePanel(
								com.teltabex.dreamranch.util.Util.getVirtualItemAgainstSaleItem(saleItemVisibleId));
					}
				});
			}
		}

	}


}
