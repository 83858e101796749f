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

/**
 * This is the cocos2d layer for the main control panel. It defines the node tags, image names and
 * messages the panel uses, and holds the Android dialog listeners for adding a bookmark and for
 * the super-user dialog.
 */
public class TRControlPanel extends CCLayer {
	public static final int ICON_LOADER_TAG = 987656789;

	public static final int TRUI_EVENT_IMAGE_TAG = 3992;
	public static final int TRUI_EVENT_MENU_ITEM_TAG = 3991;
	public static final int TR_RIGHT_BOTTOM_ITEM_TAG = 229;
	public static final int TR_RIGHT_BOTTOM_BUTTON_TAG = 222;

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

	/**
	 * The quest and pet-quest icons use the same image files.
	 */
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
	 * These flags are static, so they are shared by every instance of the panel.
	 */
	public static boolean isClicked = false;
	public static boolean homeClicked = false;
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
	/**
	 * This has the same value, 229, as TR_RIGHT_BOTTOM_ITEM_TAG.
	 */
	public static final int TR_STORAGE_TOOL_TAG = 229;

	int featureQuestOneGlowIndex;
	int featureQuestTooGlowIndex;

	int eventGlowIndex;

	public boolean giftGlow;
	public int giftGlowIndex;

	public boolean receiveGiftGlow;
	public int receiveGiftGlowIndex;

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
	/**
	 * This matches the {1,20} bound in the bookmark name pattern. Change both together.
	 */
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

	/**
	 * This set allows letters, digits and space. The bookmark pattern allows letters, digits and
	 * underscore.
	 */
	public static final String LEGAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 ";
	private boolean isSlidePannelMoveOut = false;
	CGPoint eventButtonPosition = null;
	CGPoint questButtonPosition = null;
	CGPoint questTooButtonPosition = null;
	private View splashView = null;
	private Dialog optionDialog = null;
	private TextView loadingText = null;
	Dialog niegbhorAlertDialog = null;
	private boolean lock = true;

	float leftScreenMrgin = 35;
	float rightScreenMrgin = 35;
	float topScreenMrgin = 33;
	public float bottomScreenMrgin = 33;

	public CCMenuItem item1 = null;

	public CCMenuItem item3 = null;

	public CCMenuItem item8 = null;

	public CCMenuItem item11 = null;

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
	private boolean panleVisible = true;
	private boolean panelMoving = false;
	private int tutorial_plow_arrow_pos = 0;
	private int tutorial_multi_arrow_pos = 0;
	private int saleItemVisibleId = 0;
	private TranslateAnimation questToolTipArrowAnimation = null;

	boolean eventGlow = false;
	private boolean menuGlow = false;
	private boolean cameraGlow = false;
	private int menuGlowState = 0;
	private int cameraGlowState = 0;

	private CCMenuItem cameraGlowItem;

	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only SEARCH is consumed here, so BACK still closes dialogs that use this listener.
			if (keyCode == KeyEvent.KEYCODE_SEARCH)
				return true;
			else
				return false;
		}
	};
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Clearing the flag on every dismiss lets the bookmark button open its dialog again,
			// however the dialog was closed.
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
	View.OnClickListener onOkPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The lock stays false from the first press until a result dialog reports onDismiss
			// (or onOk for the invalid-name case), so repeated taps can't validate or save the
			// same name twice while a message is on screen.
			if (lock) {
				lock = false;
				String fname = ((EditText) v.getTag()).getText().toString();
				
				// Accepts 1 to 20 letters, digits or underscores, in line with
				// TR_BOOKMARK_NAME_LENGTH_LIMIT. For example, "my_ranch1" passes, while "my ranch"
				// and any 21-character name fail.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{1,20}$");
				Matcher matcher = pattern.matcher(fname);
				boolean matchFound = matcher.matches();
				
				// The empty name is checked first so it gets its own message, even though the
				// pattern would reject it too.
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
					// The format string has no specifiers, so the extra argument is ignored and
					// the text is shown as written.
					String message = String
							.format("Please enter valid bookmark name. Special characters, spaces and punctuations are not allowed.",
									Short.valueOf((short) 100));

					TRDialogManager.getInstance(CCDirector.theApp).show(
							message, "Invalid Bookmark Name.", "OK", "", true,
							false, new TRDialogNotificationListener() {

								@Override
								public void onOk() {

									// This branch releases the lock on onOk as well as on
									// onDismiss. The other result dialogs release it only on
									// onDismiss.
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
					// This branch runs when isBookmarkNmaeUnique returns true, and that result is
					// treated as the name already being taken.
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

				// The bookmark stores the neighbor currently being viewed, identified by its UDID
				// and game type, under the trimmed name the user entered.
				final Neighbor uNeighbor = new Neighbor();
				uNeighbor.setEmail("");
				uNeighbor.setGame(GameState.sharedState()
						.getNeighborGameType());
				uNeighbor.setName(fname.trim());
				uNeighbor.setType(2);
				uNeighbor.setUdid(GameState.sharedState().getNeighborUDID());

				// The bookmark is saved before the confirmation appears, so it exists even if the
				// dialog is never dismissed.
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

								// Analytics are logged only once the confirmation is dismissed,
								// and only for a bookmark that has been saved.
								FlurryHandler.logAddBookmark(uNeighbor);

							}

							@Override
							public void onCancel() {

							}
						});

				// The bookmark button is removed only when the input dialog exists and is
				// cancelled here.
				if (niegbhorAlertDialog != null) {
					niegbhorAlertDialog.cancel();
					removeBookmarkButton();
				}

			}
		}
	};
	EditText superUserext = null;
	Dialog superUserDialog = null;
	public Boolean isEnableSaleWindow = false;

	View.OnClickListener onSuperCancelPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// superOkClicked lets only the first press cancel the dialog. onSuperDismiss clears
			// the flag, so later presses do nothing until the dialog is dismissed.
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
	 * This field is declared after the listener that uses it. That works because the listener
	 * reads it through the enclosing instance when clicked, not while the object is being
	 * constructed.
	 */
	private boolean superOkClicked = false;

	private DialogInterface.OnKeyListener dialogSuperOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consuming BACK as well as SEARCH keeps the super-user dialog from closing by key, so
			// it closes only through its own buttons.
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					|| keyCode == KeyEvent.KEYCODE_BACK)
				return true;
			else
				return false;
		}
	};

	DialogInterface.OnDismissListener onSuperDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Both flags are reset on dismiss so the super-user dialog can be opened and cancelled
			// again.
			superOkClicked = false;
			superFincCalled = false;
		}
	};
	private boolean bookmarkMainBtnClicked = false;
	Bitmap backGroundBitmap = null;
	Dialog transparentDialog = null;

}
