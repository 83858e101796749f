/*
 * Static helpers for the game, used without an instance. They hold process-wide flags and counters
 * that activities and layers set and read, and format second counts for timers and labels. They
 * compute screen and grid points and keep the last ranch and visit time in the "UserDefaults"
 * preferences. They open the game's windows by posting their construction to the main looper. They
 * also copy database files, write database errors into the database, post the player's level to
 * the web service, and start email, SMS, Twitter and Facebook sharing. Preference and resource
 * helpers get their Context from CCDirector.theApp, or from the wallpaper's context, so they work
 * in both modes. Many other helpers assume the user layer, the current user or the connect
 * response already exist.
 */
package com.teltabex.dreamranch.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import aldaza.engine.WallpaperDirector;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookManager;
import com.gallabex.TRMemoryReward;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.core.logger.PhoneStatus;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.syvovo.slidepuzzle.TRPuzzleReward;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRMapView;
import com.teltabex.dreamranch.UI.TRSwipeTutorialPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.events.TREventAnnouncementWindow;
import com.teltabex.dreamranch.UI.events.TREventEnergyStoreDialog;
import com.teltabex.dreamranch.UI.events.TREventMainView;
import com.teltabex.dreamranch.UI.events.TREventZipDownloader;
import com.teltabex.dreamranch.UI.events.TRRewardWindow;
import com.teltabex.dreamranch.UI.events.TRUpdateRewardWindow;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.CurrencyVirtualItemModel;
import com.teltabex.dreamranch.backend.model.virtualitem.TRServerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KNeighborType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.twitter.TwitterApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.json.JSONObject;

/**
 * The ranch game's own helper: process-wide flags, time formatting, screen helpers, the last
 * visited ranch and visit time, the window openers, and sharing. Times are in seconds, as the
 * server clock is.
 */
public final class Util {

	/** Tells the store adapters which list they fill. */
	public enum menuPopUpAdapterTags {
		featureditemadapter, virtualitemadapter
	}

	/*
	 * Flags and counters. Each starts at the value its readers expect before anything sets it.
	 */
	public static boolean isWallpaper = false;
	/** Set true by RanchActivity.onCreate, and by nothing else. */
	public static boolean isRanchActivityCreated = false;
	public static boolean isNeighborActivityCreated = false;
	public static boolean isNeighborLoaded = false;
	/** False: MultiLandActivity returns to a ranch that is already loaded. */
	public static boolean isFirstRanchActivity = false;
	public static boolean isLoadingUserRanch = false;
	/** Only ever set false, by the user layer once the first start has been handled. */
	public static boolean isFirstRun = true;
	public static boolean isGameResumed = false;
	public static boolean isMapSwitched = false;
	public static boolean isGoogleInAppOpened = false;
	public static boolean isminigameclick = false;
	/** True sends the next screenshot to the puzzle; the camera button clears it for one shot. */
	public static boolean imagesnap = true;
	public static boolean automationBtnsVisibled = false;
	public static boolean resumeAutomationPerformed = false;
	public static boolean displayFBDialog = false;
	public static boolean currentPrizesChanged = false;
	public static boolean isCoinsBuckAwarded = false;
	public static boolean modelPopulated = false;
	public static boolean skipRstPref = false;
	/** -1 until the first ranch object or the game state reads the last visited ranch. */
	public static int CurrentRanchid = -1;
	public static int NeighborVisitCount = 0;
	public static int awardedCoins = 0;
	public static int awardedBucks = 0;
	public static int currentStoreIdOfAutoSeeder = 0;
	public static int lastCreatureAnimationId = 0;
	public static int treasureCount = 0;
	public static int treasureSeedCounter = 0;
	public static long saleEndTime = 0;
	/** Reset to 0 after every greenhouse spell update. */
	public static double maxSeedTime = 0;
	/** Theme directory of the memory game, set before it starts. */
	public static String pathTheme = null;
	public static String inviteMessage = null;
	/**
	 * Created by twitterShare on first use and reused for the rest of the process.
	 */
	public static TwitterApp mTwitter = null;

	/**
	 * getLabel splits multi-row text on this.
	 */
	public static final String newline = "\n";
	/** UserDefaults key of the last visit time. */
	public static final String TR_LAST_VISIT = Constants.user_last_visited_time;
	public static final String senderID = "YOUR_GCM_SENDER_ID";

	/** UserDefaults key of the ranch shown last; 1 is the home ranch. */
	private static final String LAST_VISITED_RANCH_KEY = "lastVisitedRanchId";
	/** Connect response custom attribute holding the spoil thresholds as a JSON object. */
	private static final String SPOIL_TIME_ATTRIBUTE = "spoilTime";
	private static final Random random = new Random();
	/**
	 * Null until setNeighborType is first called.
	 */
	private static KNeighborType neighborType = null;
	private static CGPoint tutorialLastPoint = null;
	/**
	 * Counts incrementRainCount calls for this process; nothing here resets it.
	 */
	private static int rainCount = 0;

	private Util() {
	}

	/** The game's activity, or the wallpaper's context when the wallpaper runs alone. */
	private static Context context() {
		// Both are static fields. Preferences and resources are read through this so the helpers
		// work from the game and from the wallpaper.
		return CCDirector.theApp != null ? CCDirector.theApp : WallpaperDirector.appCtx;
	}

	private static void runOnUiThread(Runnable r) {
		// Posting puts every opener's window on the main thread, after that thread's current task,
		// even when the call comes from a game or network thread.
		new Handler(Looper.getMainLooper()).post(r);
	}

	/*
	 * Time
	 */

	/** Two largest units, e.g. 4800 gives "1h 20m" and 45 gives "45s". */
	public static String formatTime(int seconds) {
		// Negative counts, such as an offer that has already ended, print as "0s".
		if (seconds < 0)
			seconds = 0;
		// Each entry is what is left after the larger units: 90061 gives {1, 1, 1, 1}.
		int[] values = { seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60 };
		String[] units = { "d", "h", "m", "s" };
		StringBuilder sb = new StringBuilder();
		int shown = 0;
		for (int i = 0; i < values.length && shown < 2; i++) {
			// Seconds are printed at zero only when nothing larger was printed, so 0 gives "0s"
			// and never an empty string.
			if (values[i] > 0 || (i == 3 && shown == 0)) {
				sb.append(shown > 0 ? " " : "").append(values[i]).append(units[i]);
				shown++;
			} else if (shown > 0) {
				// Shown units must be adjacent: 3601 prints "1h" and stops at the zero minutes
				// instead of skipping on to "1s".
				break;
			}
		}
		return sb.toString();
	}

	public static String formattedTime(int seconds) {
		return formattedTime((long) seconds);
	}

	/** Words, two largest units: 7500 gives "2 hours 5 minutes". Zero or less gives "". */
	public static String formattedTime(long seconds) {
		long[] values = { seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60 };
		String[] units = { "day", "hour", "minute", "second" };
		StringBuilder sb = new StringBuilder();
		int shown = 0;
		// The seconds > 0 test makes zero and negative input return "", unlike formatTime.
		for (int i = 0; i < values.length && shown < 2 && seconds > 0; i++) {
			if (values[i] > 0) {
				// Plural "s" only above 1: 3660 gives "1 hour 1 minute".
				sb.append(shown > 0 ? " " : "").append(values[i]).append(" ").append(units[i]).append(values[i] > 1 ? "s" : "");
				shown++;
			} else if (shown > 0) {
				// As in formatTime, a zero unit ends the text: 86460 gives "1 day", because the
				// zero hours stop the loop before the minute.
				break;
			}
		}
		return sb.toString();
	}

	/** Countdown with days: "1d 02:03:04", or "02:03:04" under a day. */
	public static String formattedTimeInDays(long seconds) {
		if (seconds < 0)
			seconds = 0;
		String hms = String.format("%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
		// Hours wrap at 24 because whole days go in front: 90061 gives "1d 01:01:01".
		return seconds >= 86400 ? (seconds / 86400) + "d " + hms : hms;
	}

	/** Countdown in hours, minutes and seconds: 90061 gives "25:01:01". */
	public static String formattedTimeInMins(long seconds) {
		if (seconds < 0)
			seconds = 0;
		// Hours are not wrapped, so counts over a day show more than 24 hours.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Minutes and seconds joined by "_": 125 gives "02_05". */
	public static String formatTimer(long seconds) {
		if (seconds < 0)
			seconds = 0;
		// Minutes are not wrapped at the hour: 3725 gives "62_05".
		return String.format("%02d_%02d", seconds / 60, seconds % 60);
	}

	/** Days, hours, minutes and seconds joined by "_": 90061 gives "1_01_01_01". */
	public static String formatTimer2(long seconds) {
		if (seconds < 0)
			seconds = 0;
		return String.format("%d_%02d_%02d_%02d", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
	}

	public static String getRemainingLimitedOfferTime(long seconds) {
		// 5400 gives "1h 30m left".
		return formatTime((int) seconds) + " left";
	}

	/**
	 * Store dates read "yyyy-MM-dd HH:mm:ss" in GMT, as the catalogue's limit start times do.
	 * Text that does not parse gives null.
	 */
	public static Date getDateFromString(String date) {
		// Each call makes its own formatter, so concurrent callers share no SimpleDateFormat
		// state.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(date);
		} catch (Exception e) {
			Log.e(Util.class.getName(), e);
			return null;
		}
	}

	/** The day of an epoch-seconds time, e.g. "05-03-2024". */
	public static String getCurrentDay(long seconds) {
		// Seconds are scaled to milliseconds for Date; the day is taken in the device's default
		// time zone, not in GMT as in getDateFromString.
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date(seconds * 1000));
	}

	/*
	 * Numbers
	 */

	/** Non-negative, as callers take it modulo a count. */
	public static int arc4random() {
		// nextInt(MAX_VALUE) gives 0 to MAX_VALUE - 1, never negative, so a modulo of the result
		// stays in range.
		return random.nextInt(Integer.MAX_VALUE);
	}

	/** 0 for null or non-numeric text. */
	public static int parseInt(String value) {
		try {
			// trim accepts padded text such as " 42 "; null throws inside the try and also gives
			// 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String[] getSplitedStringwithDelimeter(String range, String delimiter) {
		return DailySpinUtil.getSplitedStringwithDelimeter(range, delimiter);
	}

	/**
	 * One threshold from the JSON object in the connect response's spoil attribute. Without it
	 * (wallpaper, no connect yet) nothing spoils: the percentage caps at 100 and the times are
	 * far out of reach.
	 */
	public static int getspoilTimeValueFromJson(String key) {
		// The fallback depends only on the key name: keys ending in "percentage" get 100, all
		// others half of MAX_VALUE, so adding a further time up to that size still fits in an int.
		int fallback = key.endsWith("percentage") ? 100 : Integer.MAX_VALUE / 2;
		ConnectResponse response = GameLoader.getResponseObject();
		if (response == null || response.getCustomAttributesMap() == null)
			return fallback;
		Object json = response.getCustomAttributesMap().get(SPOIL_TIME_ATTRIBUTE);
		if (json == null)
			return fallback;
		try {
			// toString lets the attribute be any object whose text is JSON; optInt returns the
			// fallback for a missing or non-numeric key.
			return new JSONObject(json.toString()).optInt(key, fallback);
		} catch (Exception e) {
			Log.e(Util.class.getName(), e);
			return fallback;
		}
	}

	/*
	 * Screen
	 */

	/** Display size in pixels, landscape: x is the longer side. */
	public static CGPoint screenSize() {
		DisplayMetrics metrics = context().getResources().getDisplayMetrics();
		// Taking the max and min gives the same result however the device is held: 1080x1920 in
		// portrait still gives (1920, 1080).
		return CGPoint.make(Math.max(metrics.widthPixels, metrics.heightPixels), Math.min(metrics.widthPixels, metrics.heightPixels));
	}

	public static CGPoint CenterScreen() {
		CGPoint size = screenSize();
		return CGPoint.ccp(size.x / 2, size.y / 2);
	}

	public static float convertDip_px(int dip) {
		// dip times the display density: 10 dip at density 1.5 gives 15 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context().getResources().getDisplayMetrics());
	}

	/**
	 * Grid point of a theme reference (Constants.kThemeReferencePoint): Z is 0, W and H the grid
	 * width and height, W2 and H2 their halves.
	 */
	public static CGPoint getReferencePoint(int reference) {
		// The grid is read from the user layer on every call, so that layer must already exist.
		float w = TRUserLayer.sharedUserLayer().gridSize.width;
		float h = TRUserLayer.sharedUserLayer().gridSize.height;
		switch (reference) {
		case 2: return CGPoint.ccp(0, h);
		case 3: return CGPoint.ccp(w, 0);
		case 4: return CGPoint.ccp(w, h);
		case 5: return CGPoint.ccp(w / 2, h);
		case 6: return CGPoint.ccp(w, h / 2);
		case 7: return CGPoint.ccp(w / 2, 0);
		case 8: return CGPoint.ccp(0, h / 2);
		// Any value other than 2 to 8 gives the origin.
		default: return CGPoint.ccp(0, 0);
		}
	}

	public static Typeface getTypeFace() {
		return com.seltalix.gapi.core.Util.getTypeFace();
	}

	/**
	 * A label of one or more rows split on newline; each further row is a child label 25 points
	 * below the one before, in a box as wide as dimension.x.
	 */
	public static CCLabel getLabel(String text, CGPoint dimension, CCLabel.TextAlignment alignment, String fontName, int fontSize, ccColor3B color) {
		// Row spacing is fixed at 25, whatever fontSize is.
		float rowHeight = 25;
		String[] rows = text.split(newline);
		// Single-row text keeps the label's natural size; dimension and alignment apply only to
		// multi-row text.
		if (rows.length <= 1) {
			CCLabel label = CCLabel.makeLabel(text, fontName, fontSize);
			label.setColor(color);
			return label;
		}
		CCLabel label = CCLabel.makeLabel(rows[0], CGSize.make(dimension.x, rowHeight), alignment, fontName, fontSize);
		label.setColor(color);
		for (int i = 1; i < rows.length; i++) {
			// Each further row is a child of the first label, so it moves and scales with it, and
			// its position is relative to the first label's box.
			CCLabel row = CCLabel.makeLabel(rows[i], CGSize.make(label.getContentSize().width, rowHeight), alignment, fontName, fontSize);
			// Rows are centred in the first label and stepped down: with a first label 25 high,
			// row 1 sits at y -12.5 and row 2 at -37.5.
			row.setPosition(CGPoint.ccp(label.getContentSize().width / 2, label.getContentSize().height / 2 - (i * rowHeight)));
			row.setColor(color);
			label.addChild(row);
		}
		return label;
	}

	/*
	 * Last visited ranch and visit time
	 */

	public static void saveLastVisitedRanch(int ranchId) {
		// commit writes synchronously, so the id is on disk before the call returns.
		context().getSharedPreferences("UserDefaults", 0).edit().putInt(LAST_VISITED_RANCH_KEY, ranchId).commit();
	}

	public static short getLastVisitedRanchId() {
		// Stored as an int but returned as a short; with nothing saved, the home ranch 1 comes
		// back.
		return (short) context().getSharedPreferences("UserDefaults", 0).getInt(LAST_VISITED_RANCH_KEY, 1);
	}

	/** Stores the server time under TR_LAST_VISIT in "UserDefaults". */
	public static void saveVisitTime() {
		// The server clock is used instead of the device clock, so the saved value can be compared
		// with later server times.
		context().getSharedPreferences("UserDefaults", 0).edit().putLong(TR_LAST_VISIT, GameState.sharedState().getServerTime()).commit();
	}

	public static long getLastVisitTime() {
		// 0 when no visit was ever saved.
		return context().getSharedPreferences("UserDefaults", 0).getLong(TR_LAST_VISIT, 0);
	}

	/*
	 * Windows. Each is built on the UI thread.
	 */

	public static void openMapWindow() {
		runOnUiThread(new Runnable() {
			public void run() {
				new TRMapView(ccColor4B.ccc4(0, 0, 0, 0));
			}
		});
	}

	/** Shows the event window; the event's zip must already be there (downloadEventContents). */
	public static void openEventWindow() {
		runOnUiThread(new Runnable() {
			public void run() {
				TREventMainView.sharedEventMainDialog().show();
			}
		});
	}

	public static void openEnergyStoreWindow() {
		runOnUiThread(new Runnable() {
			public void run() {
				new TREventEnergyStoreDialog().show();
			}
		});
	}

	public static void openEventCompletedAnnouncementWindow() {
		runOnUiThread(new Runnable() {
			public void run() {
				new TREventAnnouncementWindow().show();
			}
		});
	}

	/** Fetches the event's zip when it is missing, then opens the event window if asked. */
	public static void downloadEventContents(StoreEvent event, boolean shouldOpenEvent) {
		// Not posted to the UI thread as the openers around it are.
		new TREventZipDownloader().openEventWindow(event, shouldOpenEvent);
	}

	/** The "My Prizes" window, listing every unclaimed prize. */
	public static void openPrizeWindow() {
		runOnUiThread(new Runnable() {
			public void run() {
				new TRMenuPopup().showEventPrizeStore(KRanchObjectType.kRanchObjectEvent);
			}
		});
	}

	/** The prize just won is among the unclaimed prizes the window lists. */
	public static void openPrizeWindowWithPrize(RanchPrize prize) {
		openPrizeWindow();
	}

	public static void openPrizeWindowWithPrizeforMemory(RanchPrize prize) {
		runOnUiThread(new Runnable() {
			public void run() {
				// TRMemoryReward takes its context from a static field, set from the director's
				// activity each time before the window is built.
				TRMemoryReward.context = CCDirector.sharedDirector().getActivity();
				new TRMemoryReward().showPuzzlePrizeStore(KRanchObjectType.kRanchObjectEvent);
			}
		});
	}

	public static void openPrizeWindowWithPrizeforPuzzle(RanchPrize prize) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Here the static context is filled in only when empty; one set earlier is kept.
				if (TRPuzzleReward.context == null)
					TRPuzzleReward.context = CCDirector.sharedDirector().getActivity();
				new TRPuzzleReward().showPuzzlePrizeStore(KRanchObjectType.kRanchObjectEvent);
			}
		});
	}

	public static void openRewardWindowWithReward(TRRewardModel reward, boolean completed) {
		// -1 and null mean there is no parent prize.
		openRewardWindowWithReward(reward, completed, -1, null);
	}

	/** parentId and parentType name the prize the window's claim button opens. */
	public static void openRewardWindowWithReward(final TRRewardModel reward, final boolean completed, final int parentId, final Constants.kRanchPrizeOfType parentType) {
		runOnUiThread(new Runnable() {
			public void run() {
				// All three listener callbacks are empty, so closing the window triggers nothing
				// here.
				TRRewardWindow window = new TRRewardWindow(CCDirector.sharedDirector().getActivity(), R.layout.levelupmessage, new TRDialogNotificationListener() {
					public void onOk() {
					}

					public void onDismiss() {
					}

					public void onCancel() {
					}
				});
				// The parent fields are set before showRewardWindow so they are in place when the
				// window is shown.
				window.parentId_ = parentId;
				window.parentType_ = parentType;
				window.showRewardWindow(reward, completed);
			}
		});
	}

	/** type 0 normal, 1 inviter, 2 invitee, 3 invite milestone. */
	public static void openUpdateRewardWindowWithReward(final TRRewardModel reward, final int type) {
		runOnUiThread(new Runnable() {
			public void run() {
				new TRUpdateRewardWindow(CCDirector.sharedDirector().getActivity(), reward, type).show();
			}
		});
	}

	/** An order's reward, with its time bonus. */
	public static void openUpdateRewardWindowWithReward(final TRRewardModel reward, final short timeBonus) {
		runOnUiThread(new Runnable() {
			public void run() {
				new TRUpdateRewardWindow(CCDirector.sharedDirector().getActivity(), reward, timeBonus, Constants.kRanchPrizeOfType.kRanchPrizeOfOrder).show();
			}
		});
	}

	public static void showSwipeTutorialSeedDialog() {
		// Argument 0 picks the seeding variant, and z order 10000 puts it above the scene's other
		// children.
		CCDirector.sharedDirector().getRunningScene().addChild(new TRSwipeTutorialPopup(0), 10000);
	}

	public static void showSwipeTutorialHarvestDialog() {
		// Argument 1 picks the harvesting variant, at the same z order as the seeding one.
		CCDirector.sharedDirector().getRunningScene().addChild(new TRSwipeTutorialPopup(1), 10000);
	}

	/*
	 * Tutorial
	 */

	/** Disables the whole control panel, then enables the one button the step asks for. */
	public static void setTutorialControl(Constants.TRTutorialEnableButton button, boolean enable) {
		TRControlPanel panel = TRUserLayer.sharedUserLayer().getControlPanel();
		// Everything is disabled first so only the step's one button stays usable; enable false
		// leaves the whole panel off.
		panel.setEnableControlPanel(false);
		if (!enable)
			return;
		switch (button) {
		// The numbers are the control panel's own button tags and setButton arguments; they must
		// match what TRControlPanel uses.
		case TRTutorialEnableButtonArrow: panel.setButton(108, true, 100); break;
		case TRTutorialEnableButtonStore: panel.setButton(227, true, 100); break;
		case TRTutorialEnableButtonPlow: panel.setButton(228, true, 222); break;
		case TRTutorialEnableButtonMulti: panel.setButton(224, true, 222); break;
		case TRTutorialEnableButtonMove: panel.setButton(225, true, 222); break;
		case TRTutorialEnableButtonSell: panel.setButton(223, true, 222); break;
		case TRTutorialEnableButtonQuest: panel.setButton(116, true, 115); break;
		default: break; // seeds are picked inside the store window, which guards its own buttons
		}
	}

	/** Where the tutorial's plowed patch is. */
	public static void setTutorialLastPoint(CGPoint point) {
		tutorialLastPoint = point;
	}

	/*
	 * Ranch helpers
	 */

	/** The menu (tag 14) with the on/off automation toggle (tag 14) of a maker or animal. */
	public static CCMenu getAutomationButtonWithPosition(TRUIObject obj) {
		// Each item uses one image for both states; the toggle flips between the on and off items
		// and calls callbackAutomationButton on obj.
		CCMenuItem on = CCMenuItemImage.item("automationOn.png", "automationOn.png", null, null);
		CCMenuItem off = CCMenuItemImage.item("automationOff.png", "automationOff.png", null, null);
		CCMenuItemToggle toggle = CCMenuItemToggle.item(obj, "callbackAutomationButton", on, off);
		toggle.setTag(14);
		CCMenu menu = CCMenu.menu(toggle);
		menu.setTag(14);
		// Placed at the object's horizontal centre, a quarter of its height up, in the object's
		// own coordinates.
		menu.setPosition(CGPoint.ccp(obj.contentSize.width / 2, obj.contentSize.height / 4));
		return menu;
	}

	/** Shows the builder's current output on its output selection button. */
	public static void changeSelectOutputButtonImageOfTRUIObject(TRUIObject obj) {
		// The cast is unchecked, so obj must hold a RanchBuilder with a current output. The icon
		// is that output's barn item name plus "_smallicon.png".
		changeSelectOutputButtonImageOfTRUIObjectForServerItem(obj, ((RanchBuilder) obj.getRanchObj()).currentOutput().getOutputBarnItem().getName() + "_smallicon.png");
	}

	/** The output selection menu, its button and the icon on it are all tagged 15. */
	public static void changeSelectOutputButtonImageOfTRUIObjectForServerItem(TRUIObject obj, String imagePath) {
		CCNode menu = obj.getChild(15);
		// Each step tolerates null, so an object without this menu is left unchanged.
		CCNode button = menu != null ? menu.getChild(15) : null;
		CCSprite icon = button != null ? (CCSprite) button.getChild(15) : null;
		if (icon != null)
			icon.setTexture(CCTextureCache.sharedTextureCache().addImage(imagePath));
	}

	/** Copies of the barn's items keyed by store id, under the barn item type. */
	public static HashMap<Integer, Object> copyBarnAndInventoryDictionary(HashMap<Integer, BarnCollectedItem> barn) {
		// New BarnCollectedItem objects are made, so changing the copy leaves the barn's items
		// untouched; only the fields set below are carried over.
		HashMap<Integer, BarnCollectedItem> copy = new HashMap<Integer, BarnCollectedItem>();
		for (Integer key : barn.keySet()) {
			BarnCollectedItem item = barn.get(key);
			BarnCollectedItem c = new BarnCollectedItem();
			c.setObjectId(item.getObjectId());
			c.setBarnItemId(item.getBarnItemId());
			c.initCount(item.getCount());
			c.setDbStatus(item.getDbStatus());
			c.setRemainingCountForShop(item.getRemainingCountForShop());
			copy.put(key, c);
		}
		HashMap<Integer, Object> dictionary = new HashMap<Integer, Object>();
		// The copy is wrapped in an outer map keyed by the barn item type's value.
		dictionary.put(KRanchObjectType.kRanchObjectBarnItem.value(), copy);
		return dictionary;
	}

	/** Adds what visiting neighbours earned (Constants.NEIGHBOR_COINS, NEIGHBOR_XP) to the user. */
	public static void updateCoinsXpAwardedbyNeighbor() {
		int coins = SharedPreferenceManager.getInteger(Constants.NEIGHBOR_COINS, 0);
		int xp = SharedPreferenceManager.getInteger(Constants.NEIGHBOR_XP, 0);
		// Nothing to do when neither counter holds anything.
		if (coins == 0 && xp == 0)
			return;
		// Both counters are zeroed before the amounts are applied, so a second call does not add
		// them again.
		SharedPreferenceManager.putInteger(Constants.NEIGHBOR_COINS, 0);
		SharedPreferenceManager.putInteger(Constants.NEIGHBOR_XP, 0);
		User user = GameState.sharedState().getCurrentUser();
		// Negative stored values are skipped, not subtracted.
		if (coins > 0)
			user.updateCoins(KOperationType.kOperationAddCoins, coins);
		if (xp > 0)
			user.updateXPandLevel(xp);
	}

	/**
	 * Animals may be loved once in each 2-hour window of the ranch. When a window has run out a
	 * new one starts (kept under TR_HAPPY_RANCH_KEY) and every animal is unhappy again.
	 */
	public static boolean canCheckHappy() {
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		long now = GameState.sharedState().getServerTime();
		// -1 means the ranch has no window start in memory yet; it is read from preferences, or
		// set to now on the very first check.
		if (ranch.gethappyPassTime() == -1) {
			long start = SharedPreferenceManager.getLong(Constants.TR_HAPPY_RANCH_KEY, -1);
			if (start == -1) {
				start = now;
				SharedPreferenceManager.putLong(Constants.TR_HAPPY_RANCH_KEY, start);
			}
			ranch.sethappyPassTime(start);
		}
		// Example: with a window started at 1000 and now at 7000, 6000 is under 7200, so this
		// returns false. At 8200 a new window starts at 8200.
		if (now - ranch.gethappyPassTime() < 2 * 3600)
			return false;
		ranch.sethappyPassTime(now);
		SharedPreferenceManager.putLong(Constants.TR_HAPPY_RANCH_KEY, now);
		for (RanchBuilder animal : ranch.getRanchAnimals().values()) {
			// Each animal's flag is cleared both in preferences, under TR_OBJECT_HAPPY_KEY plus
			// its object id, and in memory.
			SharedPreferenceManager.putBoolean(Constants.TR_OBJECT_HAPPY_KEY + animal.getObjectId(), false);
			animal.checkHappy = 0;
		}
		return true;
	}

	/** The item of the currency store whose visible id is given. */
	public static CurrencyVirtualItemModel getVirtualItemAgainstSaleItem(int visibleId) {
		for (StoreModel store : StoreManager.sharedManager().stores) {
			// The store is found by name, ignoring case.
			if (!store.getName().equalsIgnoreCase("Currency"))
				continue;
			for (StoreCategoryModel category : store.categoryList) {
				for (int i = 0; i < category.items.size(); i++) {
					// Each raw item is wrapped in a new model to read its visible id; the first
					// match is returned, and null when there is none.
					CurrencyVirtualItemModel item = new CurrencyVirtualItemModel(category.items.get(i));
					if (item.getVisible_id() == visibleId)
						return item;
				}
			}
		}
		return null;
	}

	/** True when the item's downloaded data is unpacked in its folder. */
	public static boolean verifyServerData(String path, KRanchObjectType type, TRServerItem serverItem) {
		// Only checks that the folder lists at least one entry; list gives null for a missing path
		// or a non-directory.
		String[] files = new File(path).list();
		return files != null && files.length > 0;
	}

	/** True when the folder's item.key is missing or differs from the item's current key. */
	public static boolean checkKey(VirtualItem item, String path) {
		File keyFile = new File(path + "/item.key");
		// A missing key file counts as a changed key.
		if (!keyFile.exists())
			return true;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(keyFile));
			String key = reader.readLine();
			// Only the first line is read as the key; readLine gives null for an empty file, which
			// does not equal a non-null key, so that also counts as changed.
			reader.close();
			return !item.getServerZipItem().getKey().equals(key);
		} catch (IOException e) {
			Log.e(Util.class.getName(), e);
			// A read error reports the key as unchanged.
			return false;
		}
	}

	public static KNeighborType getNeighborType() {
		return neighborType;
	}

	/** Set by whoever loads a neighbour's ranch, before it is shown. */
	public static void setNeighborType(KNeighborType type) {
		neighborType = type;
	}

	public static void incrementRainCount() {
		rainCount++;
	}

	public static int getRainCount() {
		return rainCount;
	}

	public static String getCurrentGame() {
		return Constants.GAME;
	}

	public static boolean isIntentAvailable(Context context, String action) {
		// MATCH_DEFAULT_ONLY limits the query to activities accepting the default category, the
		// ones startActivity would reach with this intent.
		return context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/*
	 * Files
	 */

	/** Copies an APK asset to destinationFile, creating destinationDirectory first. */
	public static void copyAssetToSDRAM(String assetName, String destinationFile, Context context, String destinationDirectory) {
		try {
			// The mkdirs result is not checked; a folder that could not be made shows up as the
			// IOException below.
			new File(destinationDirectory).mkdirs();
			copyStream(context.getAssets().open(assetName), new FileOutputStream(destinationFile));
		} catch (IOException e) {
			logDBExceptions(e);
		}
	}

	/**
	 * Copies the SQLite database fromDirectory/fileName over toDirectory/fileName. A file shorter
	 * than the SQLite header (such as the one DatabaseInterface.changeFile leaves when the database
	 * is missing) is not copied.
	 */
	public static void copyFile(String fromDirectory, String toDirectory, String fileName) {
		File target = new File(toDirectory, fileName);
		File source = new File(fromDirectory, fileName);
		// A missing, short or non-SQLite source returns early and leaves the existing target file
		// untouched.
		if (!isSQLiteFile(source))
			return;
		try {
			new File(toDirectory).mkdirs();
			copyStream(new FileInputStream(source), new FileOutputStream(target));
		} catch (IOException e) {
			logDBExceptions(e);
		}
	}

	private static boolean isSQLiteFile(File file) {
		// A missing file has length 0 and stops here; 100 bytes is the SQLite header size, so
		// anything shorter cannot be a database.
		if (file.length() < 100)
			return false;
		byte[] header = new byte[15];
		try {
			FileInputStream in = new FileInputStream(file);
			int read = in.read(header);
			in.close();
			// Compares the first 15 bytes with the text every SQLite 3 file starts with; the NUL
			// that ends that header string is not read.
			return read == 15 && new String(header, "US-ASCII").equals("SQLite format 3");
		} catch (IOException e) {
			return false;
		}
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read stops returning data.
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		// Both streams are closed here, so callers pass freshly opened streams and do not use them
		// afterwards.
		in.close();
		out.close();
	}

	/** Logs a database error and keeps it in the game's exception log (tr_exception_log), which is saved with the game. */
	public static void logDBExceptions(Exception e) {
		Log.e("DB", e);
		// Not while the database itself is being set up: its errors would come back here.
		if (DatabaseInterface.isDBExists())
			DatabaseInterface.sharedInterface().insertException(new Date().toString(), ExceptionManager.getStackTrace(e));
	}

	public static void logExceptions() {
		// Only logs a warning; with no exception passed in, nothing is written to the database.
		Log.w("DB", "a database schema update failed");
	}

	/*
	 * Server
	 */

	/** Reports a level-up; the answer is not needed. */
	public static void PostUserLevelToServer(String userKey, String game, String time, int level) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userkey", userKey);
		params.put("game", game);
		params.put("ts", time);
		params.put("level", String.valueOf(level));
		// With no listener given, nothing handles the response; the URL is the configured web
		// service base plus "postUserLevel".
		new WebFetcher(null, new WebPostRequest(GapiCoreEngine.getInstance().getConfiguration().getWebserviceUrl() + "postUserLevel", params), 0).startFetchingAsynchronously();
	}

	/*
	 * Sharing and mail
	 */

	/** The invite the server gives, with the user's invite code in place of "<code>". */
	private static String getInviteText() {
		ConnectResponse response = GameLoader.getResponseObject();
		// Expects a connect response holding this attribute; "<newline>" markers also become real
		// line breaks.
		String text = (String) response.getCustomAttributesMap().get("inviteFacebookMsg");
		return text.replace("<code>", response.getInviterId()).replace("<newline>", "\n");
	}

	/** Device and player details appended to every mail to support. */
	public static String getEmailBody() {
		StringBuilder body = new StringBuilder("\n\n\n******Do not change below********\n\n");
		body.append(PhoneStatus.fetchStatus().toString());
		// This is the platform library's User, not the game's User model imported above.
		body.append("\nUser id = ").append(com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserId());
		return body.toString();
	}

	/** The server's message for the snapshot puzzle prompt, or the app's own. */
	public static String getMediumMessage() {
		ConnectResponse response = GameLoader.getResponseObject();
		// Falls back to the app's own string when there is no response, no attribute map or no
		// message.
		Object message = response != null && response.getCustomAttributesMap() != null ? response.getCustomAttributesMap().get("mediumMessage") : null;
		return message != null ? message.toString() : context().getString(R.string.MediumMessageOne);
	}

	public static void emailShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the chooser to mail apps.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Join me on Dream Ranch");
		intent.putExtra(Intent.EXTRA_TEXT, getInviteText());
		GameController.startActivity(Intent.createChooser(intent, "Send Email"));
	}

	public static void smsShare() {
		// "smsto:" with no number opens messaging with only the body filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getInviteText());
		GameController.startActivity(intent);
	}

	/** Signs in to Twitter; TwitterDialogListener posts inviteMessage once signed in. */
	public static void twitterShare() {
		// Kept in a static field so the listener can post it after sign-in finishes on its own
		// thread.
		inviteMessage = getInviteText();
		if (mTwitter == null)
			mTwitter = new TwitterApp(CCDirector.sharedDirector().getActivity(), Constants.TWITTER_CONSUMER_KEY, Constants.TWITTER_CONSUMER_SECRET);
		// A new listener replaces the last one each time, so only the latest share hears the
		// result.
		mTwitter.setListener(new TwitterDialogListener());
		mTwitter.authorize();
	}

	/** Opens a feedback mail to support about the running event. */
	public static void eventHelpFeedback() {
		GameContext gameContext = GameContext.sharedGameContext();
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The subject is the configured feedback subject, then the build number, then "Event".
		intent.putExtra(Intent.EXTRA_SUBJECT, gameContext.getFeedBackEmailSubject() + " " + gameContext.getBuildnumber() + " Event");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { gameContext.getFeedBackEmailAddress() });
		intent.putExtra(Intent.EXTRA_TEXT, getEmailBody());
		intent.setType("message/rfc822");
		GameController.startActivity(Intent.createChooser(intent, "Send Email"));
	}

	/*
	 * Facebook, through the game's FacebookManager
	 */

	public static void loginToFB() {
		// Each Facebook helper forwards to the shared FacebookManager, so the session state lives
		// there, not in this class.
		FacebookManager.sharedFacebookManager().loginToFB();
	}

	public static void loginToFBAndPost(String message, Bitmap image, FacebookManager.postToFB kind) {
		FacebookManager.sharedFacebookManager().loginToFBAndPost(message, image, kind);
	}

	public static void logoutFB() {
		FacebookManager.sharedFacebookManager().logoutFB();
	}

	public static void logoutFB(AsyncFacebookRunner.RequestListener listener) {
		FacebookManager.sharedFacebookManager().logoutFB(listener);
	}

	public static Facebook getFBInstance() {
		return FacebookManager.sharedFacebookManager().getFBInstance();
	}

	public static boolean getIsValidFBSession() {
		return FacebookManager.sharedFacebookManager().getIsValidFBSession();
	}

	public static void setIsValidFBSession(boolean valid) {
		FacebookManager.sharedFacebookManager().setIsValidFBSession(valid);
	}
}
