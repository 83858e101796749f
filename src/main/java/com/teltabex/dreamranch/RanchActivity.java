/*
 * Starts the game: onCreate sets up the full-screen landscape window, fills the shared GameContext
 * and starts the Gapi engine with a device id and the stored user key, then covers the GL view
 * with a loading dialog. The first onStart builds the cocos2d scene and runs one of two paths.
 * Either it runs login, then connect, then loadRanch, then the item downloads, then showGrid, or
 * it goes straight to loadRanch when another activity came back with Util.isLoadingUserRanch set.
 * Leaving for another activity always goes through destroyGrid and startGameActivity, whose
 * jumping flag stops onStop from saving and killing the process. Any other stop posts the game
 * state and ends the process.
 */
package com.teltabex.dreamranch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.LoadingScreen;
import com.teltabex.dreamranch.UI.PanelUI.DialogListener;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRSpriteSheetParser;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.InviteRewardModel;
import com.teltabex.dreamranch.backend.model.MileStoneInviteModel;
import com.teltabex.dreamranch.backend.model.TimeCounter;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.exceptionhandler.TRAExceptionManager;
import com.teltabex.dreamranch.friends.TapFriendsResourceManger;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KNeighborType;
import com.teltabex.dreamranch.hiddentresure.TRHiddenTreasureReward;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.widgetservice.RemoteWidgetServiceConnection;
import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GapiConfiguration;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.gcmserver.GCMServer;
import com.seltalix.gapi.gcmserver.GCMServerCallback;
import com.seltalix.gapi.invitefriend.InviteFriendAcceptedInvitationCall;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.IGameLoaderCallback;
import com.seltalix.gapi.modules.gamestate.GetGameStateManager;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.gamestate.IPostGameStateCallback;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.ILoginCallBack;
import com.seltalix.gapi.tapfriends.UI.TapFriendMainSignIn;
import com.seltalix.gapi.tapfriends.UI.TapFriendsPopup;
import com.seltalix.gapi.tapfriends.UI.TapFriendsSignIn;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;
import java.util.ArrayList;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.GLResourceHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher activity: logs the user in, connects to the game server, loads the stores and the
 * user's ranch, and shows the grid. Other activities come back to it with Util.isLoadingUserRanch
 * set, in which case the login and the connect are skipped.
 */
public class RanchActivity extends BaseActivity {
	/** Number of item graphics being downloaded, shown as "Downloading item X of N". */
	public static int downloadCounter = 0;
	public static boolean isGettingBySuper = false;
	/**
	 * Cleared when a game-state post finishes, whether it succeeded or failed.
	 */
	public static boolean savedFlag = false;
	/** Set before the checkout activity opens, so that onStop keeps the process. */
	public static boolean googleCheckOut = false;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this instance, so static
	 * callers always reach the newest activity.
	 */
	private static RanchActivity instance = null;
	/**
	 * Each user's database sits in a sub-directory named by the user key under this path. The
	 * connect, restore and post paths all build that same path.
	 */
	private static final String DB_DIRECTORY = "//data/data/com.teltabex.dreamranch/databases/";

	/**
	 * The content view. init attaches it to the shared CCDirector, so init must run after onCreate
	 * has created it.
	 */
	CCGLSurfaceView mGLSurfaceView;
	/**
	 * The root scene made in init. showGrid adds the game layer to it, so it must exist before any
	 * loadRanch.
	 */
	CCScene scene = null;
	/**
	 * Holds the loading screen. It is null after hideLoadingScreen, and a new one is created each
	 * time showLoadingScreen runs.
	 */
	Dialog optionMenuDialog = null;
	/**
	 * Kept only to forward window focus changes to the loading screen.
	 */
	LoadingScreen loadingScreen = null;
	/**
	 * The view setLoadingText writes into. Once it is nulled on hide, progress text updates do
	 * nothing.
	 */
	View splashView = null;
	private TapFriendsResourceManger tapFriendResource = null;
	/**
	 * When true, a successful post signs the user out through switchUser with no next user. It is
	 * reset on a failed post and in switchUser.
	 */
	private boolean loggingOff = false;
	/** Set while another activity of the game is being started, so that onStop keeps the process. */
	private boolean jumping = false;
	/**
	 * Makes init and login run once per instance, even if onStart is called again after onStop
	 * returned early.
	 */
	private boolean started = false;
	/**
	 * The 1-based item number shown while downloading. It never passes downloadCounter, and it is
	 * reset to 1 on retry and when the downloads finish.
	 */
	private int currentDownloadCounter = 1;
	/**
	 * Created in showGrid and disconnected in onDestroy. It stays null if the grid was never
	 * shown.
	 */
	private RemoteWidgetServiceConnection widgetConnection = null;

	/**
	 * Gives code without a Context the live activity. Returns null before the first onCreate and
	 * after the current instance is destroyed.
	 */
	public static Context getContext() {
		return instance;
	}

	/**
	 * Reads the flag set by the last connect response. Before a connect it is whatever
	 * ConnectResponse holds by default.
	 */
	public static boolean isDebuggingOn() {
		return ConnectResponse.isDebuggingOn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A restored instance is never rebuilt: the game singletons would be half-initialised.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Assigned before any engine setup, so code that calls getContext during initialisation
		// already gets this activity.
		instance = this;
		CCDirector.theApp = this;
		Util.isRanchActivityCreated = true;
		// Window features must be requested before setContentView further down, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		GameContext gameContext = GameContext.sharedGameContext();
		gameContext.setContext(this);
		// Stays 1.0 if the version name is not a plain float. For example, "1.2.3" makes
		// parseFloat throw, the catch logs it, and the build number is then never set either,
		// because that call comes after the parse.
		float version = 1.0f;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = Float.parseFloat(info.versionName);
			gameContext.setBuildnumber(info.versionCode);
		} catch (Exception e) {
			Log.e(getClass().getName(), e);
		}
		gameContext.setVersionNumber(version);
		// A missing key gives no "LIVE" match below, so the development host is chosen.
		String buildType = getMetaData("BUILD_TYPE");
		gameContext.setBuildType(buildType);
		// Feedback mails (About, help page links) go to support; crash reports too, or to the developers while debugging.
		gameContext.setFeedBackEmailAddress("support@studio.example");
		gameContext.setFeedBackEmailSubject(getString(R.string.app_name) + " Feedback");
		gameContext.setExceptionReportingEmailAddress("crash@studio.example");
		gameContext.setExceptionEmailSubject(getString(R.string.app_name) + " Crash Report");

		// The webservice host follows BUILD_TYPE, as the super-user call of TRControlPanel does.
		String webserviceUrl = "LIVE".equals(buildType) ? "http://api.example/" : "http://dev-api.example/";
		// ANDROID_ID can be null or empty on some devices. In that case the id stored under "udid"
		// is reused, or a hex string from System.nanoTime() is made and saved, so later runs send
		// the same id.
		String udid = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		if (udid == null || udid.equals("")) {
			udid = getSharedPreferences("UserDefaults", 0).getString("udid", Long.toHexString(System.nanoTime()));
			getSharedPreferences("UserDefaults", 0).edit().putString("udid", udid).commit();
		}
		// "0" is sent to the engine while no user has signed in yet. login later reads the same
		// preference file.
		String userKey = getSharedPreferences("UserDefaults", 0).getString("userKey", "0");
		// The engine must be initialised here, before login, connect or any game-state call in the
		// later callbacks.
		GapiCoreEngine.getInstance().initialize(GapiConfiguration.getGapiConfiguration(webserviceUrl, udid, Build.MODEL,
				Build.VERSION.RELEASE, Constants.GAME, version, DB_DIRECTORY, "tapranch.sqlite", "TapRanch-Dream",
				"android", "ranch", gameContext.getBuildnumber(), (byte) 1, Constants.SECRETKEY,
				"data/data/com.teltabex.dreamranch/stores/", "market://details?id=com.teltabex.dreamranch", "android",
				userKey, "1"));
		GapiCoreEngine.getInstance().setGoogleInAppDataManager(new com.teltabex.dreamranch.googleinappbilling.TRGoogleInAppDataManager());

		// The GL view becomes the content first, and the loading dialog then covers it until the
		// grid is built.
		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);
		tapFriendResource = new TapFriendsResourceManger();
		showLoadingScreen();
		// Paired with FlurryAgent.onEndSession in onStopFunction.
		FlurryAgent.onStartSession(this, Constants.FLURRY_APPID);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set again on every start, as onCreate and onResume also do, so the game always comes
		// back in landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (started) {
			return;
		}
		started = true;
		// init runs before either path, because both paths end in showGrid adding to the scene
		// init creates.
		init();
		if (Util.isLoadingUserRanch) {
			// The login, the connect response and the stores are still in memory.
			Util.isLoadingUserRanch = false;
			loadRanch();
		} else {
			login();
		}
	}

	private void init() {
		// The director is a singleton that outlives activities in the process, so the view and the
		// 60 fps interval are set again for each new activity.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);
		scene = CCScene.node_2();
		// A scene left running by an earlier activity in the process is emptied, popped and
		// cleaned up before the new scene starts.
		if (CCDirector.sharedDirector().getRunningScene() != null) {
			CCScene sce = CCDirector.sharedDirector().getRunningScene();
			sce.removeAllChildren(true);
			CCDirector.sharedDirector().popScene();
			sce.removeFromParentAndCleanup(true);
		}
		CCDirector.sharedDirector().runWithScene(scene);
	}

	/**
	 * Returns an empty string when the key is missing, when the application has no metadata at all
	 * (the NullPointerException is caught), or when the lookup fails.
	 */
	private String getMetaData(String key) {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * TapFriends login: a first run generates a user, saved credentials log in again, anything else
	 * shows the sign-in screen.
	 */
	private void login() {
		// Auto-login needs both userKey and userId. switchUser either removes both, which leads to
		// the main login, or writes both for the next user, which leads to auto-login as that
		// user.
		SharedPreferences prefs = getSharedPreferences("UserDefaults", 0);
		TapFriendMainSignIn signIn = new TapFriendMainSignIn(tapFriendResource.getResourcesTF(), loginCallBack, null);
		if (prefs.getString("userKey", null) != null && prefs.getString("userId", null) != null) {
			User user = User.getSharedUser();
			user.setUserKey(prefs.getString("userKey", ""));
			user.setUserId(prefs.getString("userId", ""));
			// A missing password is sent as empty. switchUser stores an empty string for a JSON
			// password of "null".
			user.setPassword(prefs.getString("password", ""));
			signIn.performAutoLogin();
		} else {
			signIn.showMainLogin();
		}
	}

	/**
	 * Success hides the sign-in splash and connects. Closing the sign-in ends the process, since
	 * there is nothing to show without a user.
	 */
	private ILoginCallBack loginCallBack = new ILoginCallBack() {
		@Override
		public void onSuccess() {
			TapFriendMainSignIn.hideSplash();
			connect();
		}

		@Override
		public void gameClose() {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	private void connect() {
		// Runs before every connect, including the Retry of a failed one.
		GameLoader.destory();
		GapiCoreEngine.getInstance().connectGame(gameLoaderCallback);
	}

	private IGameLoaderCallback gameLoaderCallback = new IGameLoaderCallback() {
		@Override
		public void onSuccess(ArrayList<StoreModel> storeModels) {
			// As in the puzzle: once the server turns debugging on, a crash opens a mail with its report.
			if (isDebuggingOn())
				Thread.setDefaultUncaughtExceptionHandler(getExceptionManager());
			// The push service answers in GCMIntentService, which hands the id to callonSuccess.
			com.google.android.gcm.GCMRegistrar.register(RanchActivity.this, Util.senderID);
			// A new user's database is copied from the bundled one (the live wallpaper's copy is made from the
			// user's, in DatabaseInterface.copyWallpaperDB); the stores' items load the game state as they are built.
			String userDirectory = DB_DIRECTORY + User.getSharedUser().getUserKey() + "/";
			// Read before the copy below creates the file, so a first run on this device is still
			// recognised further down.
			boolean userDbExists = new File(userDirectory + "tapranch.sqlite").exists();
			if (!userDbExists)
				Util.copyAssetToSDRAM("tapranch.sqlite", userDirectory + "tapranch.sqlite", RanchActivity.this, userDirectory);
			// The store list is replaced rather than appended, so a reconnect does not duplicate
			// stores. The barn map is filled before the stores are populated.
			StoreManager.sharedManager().stores.clear();
			StoreManager.sharedManager().stores.addAll(storeModels);
			StoreManager.sharedManager().populateBarnHashMap();
			StoreManager.sharedManager().populateAllStores();
			// The Application object must be a TimeCounter. Its clock starts from the server's
			// game start time in the connect response.
			TimeCounter timeCounter = (TimeCounter) getApplication();
			timeCounter.setTime(GameLoader.getResponseObject().getGameStartTime());
			timeCounter.start();
			// The hidden treasure rewards come with the connect response; the control panel fetches their images.
			TRHiddenTreasureReward.sharedTRHiddenTreasureReward().parseJsonData();
			// Decided before the copy above and the stores' load create the user's database.
			if (!userDbExists && !TapFriendsSignIn.isSkip) {
				// A user signing in on this device gets the game saved on the server, if any.
				GapiCoreEngine.getInstance().getGameState(new IGetGameStateCallback() {
					@Override
					public void onSuccess(String message, String data) {
						// The open database and game state are dropped so that loadRanch rebuilds
						// the user from the files the fetch targeted in the user's directory.
						DatabaseInterface.sharedInterface().destroyDb();
						GameState.sharedState().destroyGameState();
						loadRanch();
					}

					@Override
					public void onFailure(byte errorType) {
						// Without a saved game, the ranch loads from the database copied from the
						// assets.
						loadRanch();
					}
				}, 0, 1, DB_DIRECTORY + User.getSharedUser().getUserKey() + "/", GetGameStateManager.USERKEY);
			} else {
				loadRanch();
			}
			// Only a generated user's first connect skips the fetch: a player signing in later in this process gets the saved game.
			TapFriendsSignIn.isSkip = false;
			// The connect's latency: the server's receive and send times beside the device's, in seconds.
			ConnectResponse response = GameLoader.getResponseObject();
			// Device times are Date milliseconds divided by 1000 with integer division, so 1999 ms
			// is logged as "1".
			DatabaseInterface.sharedInterface().insertConnectLog(response.getServerRequestRecievedTime(), response.getServerResponseSentTime(),
					"" + ConnectResponse.connectReceiveTime.getTime() / 1000, "" + ConnectResponse.connectSentTime.getTime() / 1000);
		}

		@Override
		public void onFailure(byte errorType) {
			// Connect errors can only be retried or quit. Quit ends the process, and dismissing
			// the dialog does nothing.
			TRDialogManager.getInstance(RanchActivity.this).show(com.seltalix.gapi.core.Util.getErrorMessage(errorType), "",
					"Retry", "Quit", true, true, new TRDialogNotificationListener() {
						@Override
						public void onOk() {
							connect();
						}

						@Override
						public void onDismiss() {
						}

						@Override
						public void onCancel() {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
		}

		@Override
		public void onCancel() {
		}
	};

	private void loadRanch() {
		// The shared scheduler and action manager are called only for their side effect of
		// creating the shared instances again, because destroyGrid purges them before each switch
		// of activity.
		CCDirector.sharedDirector().resume();
		CCScheduler.sharedScheduler();
		CCActionManager.sharedManager();
		// The current user is marked as the owner, not a visited neighbour.
		GameState.sharedState().getCurrentUser().setIsNeighbor(false);
		// Google purchases left unconsumed by an earlier run are awarded now that the user and stores are loaded.
		com.teltabex.dreamranch.googleinappbilling.InAppBillingManager.getInstance().processAllInApps();
		// A return of 1 shows the grid at once. Any other value leaves it to downloadStatus, which
		// shows the grid when no request is left submitted.
		int value = GameState.sharedState().getCurrentUser().getRanch().downloadItems(downloadItemsDelegate);
		if (1 == value) {
			showGrid();
		}
	}

	/**
	 * The user layer is attached before its grid objects are built, and the game layer is added to
	 * the scene from init. The loading screen is hidden later, from the frame loop.
	 */
	public void showGrid() {
		TRGameLayer gameLayer = TRGameLayer.sharedGameLayer();
		TRUserLayer userLayer = TRUserLayer.sharedUserLayer();
		gameLayer.setUserLayer(userLayer);
		userLayer.initializeGridObjects();
		scene.addChild(gameLayer);
		// The home-screen widget gets today's daily spin day and claim time left, read from the loaded user.
		widgetConnection = new RemoteWidgetServiceConnection(this);
		widgetConnection.safelyQueryMessage();
	}

	/**
	 * Turns download progress into the loading text and shows the grid when the last request is
	 * done. The same delegate is reused for the Retry path.
	 */
	private WebMultiDownloaderListener downloadItemsDelegate = new WebMultiDownloaderListener() {
		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onSuccess(WebRequest request, byte[] data) {
			// The count is capped at the total. With downloadCounter at 3, onStart shows 1 of 3,
			// the successes show 2 and 3, and the last success stays at 3 of 3.
			if (currentDownloadCounter < downloadCounter) {
				currentDownloadCounter++;
			}
			setLoadingText("Downloading item " + currentDownloadCounter + " of " + downloadCounter);
		}

		@Override
		public void onStart() {
			setLoadingText("Downloading item " + currentDownloadCounter + " of " + downloadCounter);
		}

		@Override
		public void onError(WebRequest request, byte errorCode) {
			// Retry restarts every item download from item 1. Cancel only closes the dialog, so
			// the loading screen stays up.
			TRDialogManager.getInstance(RanchActivity.this).show("Fail to Download Resources.", "", "Retry", "Cancel",
					true, true, new TRDialogNotificationListener() {
						@Override
						public void onOk() {
							currentDownloadCounter = 1;
							GameState.sharedState().getCurrentUser().getRanch().downloadItems(downloadItemsDelegate);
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
		public void downloadStatus(WebMultiDownloader downloader, int total, int submitted) {
			// The counters are reset only here, after showGrid, so the next ranch load starts
			// again from "1 of N".
			if (submitted == 0) {
				showGrid();
				currentDownloadCounter = 1;
				downloadCounter = 0;
			}
		}
	};

	/**
	 * The dialog consumes Back and Search by returning true, so the user cannot close the loading
	 * screen. Other keys get the default handling.
	 */
	private void showLoadingScreen() {
		loadingScreen = new LoadingScreen(this);
		splashView = loadingScreen.showLoadingScreen();
		optionMenuDialog = new Dialog(this, R.style.Transparent);
		optionMenuDialog.setContentView(splashView);
		optionMenuDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		optionMenuDialog.show();
	}

	/** Called from the frame loop once the grid is built. */
	public void hideLoadingScreen() {
		// The dialog has to be dismissed on the UI thread, and this method is called from the
		// frame loop, so the work is posted with runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (optionMenuDialog != null) {
					optionMenuDialog.dismiss();
				}
				optionMenuDialog = null;
				splashView = null;
			}
		});
	}

	/**
	 * Does nothing once the loading screen is hidden.
	 */
	private void setLoadingText(String text) {
		if (splashView != null) {
			((TextView) splashView.findViewById(R.id.connectingText)).setText(text);
		}
	}

	/** Replaces the user's database with the game saved on the server, then reloads the ranch. */
	public void showRestoringScreen() {
		// A new loading dialog is shown for the restore even though the grid is still on screen.
		// On failure it is hidden again and the current ranch stays.
		showLoadingScreen();
		setLoadingText(getString(R.string.message_restore_game_acquiring));
		GapiCoreEngine.getInstance().getGameState(new IGetGameStateCallback() {
			@Override
			public void onSuccess(String message, String data) {
				setLoadingText(getString(R.string.message_restore_game_parsing));
				// After the database is replaced, restoreGameState(0) takes the default branch.
				// That starts a new RanchActivity with isLoadingUserRanch set, which loads the
				// restored database without a login.
				DatabaseInterface.sharedInterface().replaceDbWithRestoreDb();
				restoreGameState(0);
			}

			@Override
			public void onFailure(byte errorType) {
				hideLoadingScreen();
				TRDialogManager.getInstance(RanchActivity.this).show(com.seltalix.gapi.core.Util.getErrorMessage(errorType),
						"", "Ok", "", true, false, new DialogListener());
			}
		}, DatabaseInterface.sharedInterface().getXp(), GameState.sharedState().getCurrentUser().getLevel(),
				DB_DIRECTORY + User.getSharedUser().getUserKey() + "/", GetGameStateManager.USERKEY);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Null until showLoadingScreen runs, so a focus change before that is ignored.
		if (loadingScreen != null) {
			loadingScreen.onWindowFocusChanged(hasFocus);
		}
	}

	public TapFriendsResourceManger getTapFriendResource() {
		return tapFriendResource;
	}

	public GameContext getGameContext() {
		return GameContext.sharedGameContext();
	}

	/** Tears down the grid and the engine's shared objects before another activity takes over. */
	private void destroyGrid() {
		// The layers are detached and destroyed first. Then the loaders, actions, scheduler and
		// textures are removed and their shared instances purged, so the next activity's cocos2d
		// objects start empty.
		TRGameLayer.sharedGameLayer().removeAllChildren(true);
		TRGameLayer.sharedGameLayer().setUserLayer(null);
		TRUserLayer.destroy();
		TRGameLayer.destroy();
		TRStoragePopup.getInstance().destroy();
		TRSpriteSheetParser.getInstance().destroy();
		GLResourceHelper.sharedHelper().removeAllLoader();
		CCActionManager.sharedManager().removeAllActions();
		CCActionManager.purgeSharedManager();
		CCScheduler.sharedScheduler().unscheduleAllSelectors();
		CCScheduler.purgeSharedScheduler();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCTextureCache.purgeSharedTextureCache();
	}

	/**
	 * jumping is set before finish so that this instance's onStop returns early instead of saving
	 * and killing the process the new activity runs in.
	 */
	private void startGameActivity(Class<?> activity) {
		jumping = true;
		Intent in = new Intent(this, activity);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
		finish();
	}

	/**
	 * Leaves the ranch for the activity the code names (Constants.TR_JUMP_TO_...); 0 reloads the
	 * ranch from its database.
	 */
	public void restoreGameState(int code) {
		// The database is closed and the game state dropped for every code.
		// Util.isLoadingUserRanch tells the next RanchActivity to skip the login and the connect.
		// Code 0 and any unknown code reach the default branch and restart RanchActivity.
		DatabaseInterface.sharedInterface().closeDBTemp();
		destroyGrid();
		GameState.sharedState().destroyGameState();
		Util.isLoadingUserRanch = true;
		switch (code) {
		case Constants.TR_JUMP_TO_NEIGHBOUR_ACTIVITY:
			startGameActivity(NeighborActivity.class);
			break;
		case Constants.TR_JUMP_TO_MULTILAND_ACTIVITY:
			startGameActivity(MultiLandActivity.class);
			break;
		case Constants.TR_JUMP_TO_PUZZLE_GAME_ACTIVITY:
			startGameActivity(com.syvovo.slidepuzzle.SlidePuzzleActivity.class);
			break;
		case Constants.TR_JUMP_TO_MEMORY_GAME_ACTIVITY:
			startGameActivity(com.gallabex.main.class);
			break;
		default:
			startGameActivity(RanchActivity.class);
			break;
		}
	}

	public void restoreMiniGameState(String themeDirPath) {
		// Stored in Util for the memory game to read after the switch.
		Util.pathTheme = themeDirPath;
		restoreGameState(Constants.TR_JUMP_TO_MEMORY_GAME_ACTIVITY);
	}

	public void startPuzzleGame() {
		restoreGameState(Constants.TR_JUMP_TO_PUZZLE_GAME_ACTIVITY);
	}

	/**
	 * Visits a neighbour: 0 a random one, 1 a friend or bookmark by user key, 5 a friend by udid.
	 */
	public void showNeighbourLoadingScreen(final int type, String id) {
		// On success the neighbour's database becomes the current one. If no user can be loaded
		// from it, the default path and game state are restored and the outcome is reported as
		// failure code 9.
		IGetGameStateCallback callback = new IGetGameStateCallback() {
			@Override
			public void onSuccess(String message, String data) {
				DatabaseInterface.isNeighbour = true;
				// The visited ranch is named by its user key, as bookmarks keep it.
				GameState.sharedState().setNeighborUDID(data);
				GameState.sharedState().setNeighborGameType(GapiCoreEngine.getInstance().getConfiguration().getGameName());
				Util.setNeighborType(type == Constants.NEIGHBORRANDOM_TAG ? KNeighborType.kNeighborTypeRandom : KNeighborType.kNeighborTypeFriend);
				GameState.sharedState().loadUserWithDBPathAndType(Constants.NEIGHBOUR_DB_PATH, type);
				if (GameState.sharedState().getCurrentUser() == null) {
					DatabaseInterface.isNeighbour = false;
					DatabaseInterface.sharedInterface().setDefaultDBPath();
					GameState.sharedState().destroyGameState();
					onFailure((byte) 9);
					return;
				}
				DatabaseInterface.sharedInterface().closeDBTemp();
				destroyGrid();
				startGameActivity(NeighborActivity.class);
			}

			@Override
			public void onFailure(byte errorType) {
				// Lets the control panel accept clicks again after a failed visit.
				TRControlPanel.isClicked = false;
				TRDialogManager.getInstance(RanchActivity.this).show(com.seltalix.gapi.core.Util.getErrorMessage(errorType),
						"", "Ok", "", true, false, new DialogListener());
			}
		};
		// The current user's xp is cast to int and sent with the level on every route.
		int xp = (int) GameState.sharedState().getCurrentUser().getXp();
		int level = GameState.sharedState().getCurrentUser().getLevel();
		// A random visit clears the remembered friend key. The udid tag remembers the id and uses
		// the FRIEND fetch. Every other type goes to getFriendGameState with the id.
		if (type == Constants.NEIGHBORRANDOM_TAG) {
			User.getSharedUser().setCurrentVisitedFriendUserKey("");
			GapiCoreEngine.getInstance().getGameState(callback, xp, level, Constants.NEIGHBOUR_DB_PATH, GetGameStateManager.NEIGHBOUR);
		} else if (type == Constants.NEIGHBORWITHUDID_TAG) {
			User.getSharedUser().setCurrentVisitedFriendUserKey(id);
			GapiCoreEngine.getInstance().getGameState(callback, xp, level, Constants.NEIGHBOUR_DB_PATH, GetGameStateManager.FRIEND);
		} else {
			GapiCoreEngine.getInstance().getFriendGameState(callback, xp, level, Constants.NEIGHBOUR_DB_PATH, id);
		}
	}

	public void setLoggingOff(boolean loggingOff) {
		this.loggingOff = loggingOff;
	}

	/** Uploads the user's database; after a logout the credentials are dropped and the login shown again. */
	public void postGameStateUtility() {
		postGameState(null);
	}

	/** Saves the current user's game, then signs in as the user of userJson. */
	public void GamePostForDiffUserSignin(JSONObject userJson) {
		postGameState(userJson);
	}

	/**
	 * Uploads the whole user database file with its xp and level. Only a successful post leads to
	 * a user switch.
	 */
	private void postGameState(final JSONObject nextUser) {
		GapiCoreEngine.getInstance().postGameState(new IPostGameStateCallback() {
			@Override
			public void onSuccess() {
				savedFlag = false;
				tapFriendResource.closTranparentDialog();
				if (loggingOff || nextUser != null) {
					switchUser(nextUser);
				}
			}

			@Override
			public void onFailure(byte errorCode) {
				savedFlag = false;
				// A failed post cancels a pending logout, so a later save does not sign the user
				// out.
				loggingOff = false;
				tapFriendResource.closTranparentDialog();
				TRDialogManager.getInstance(RanchActivity.this).show(com.seltalix.gapi.core.Util.getErrorMessage(errorCode),
						"", "Ok", "", true, false, new DialogListener());
			}
		}, DB_DIRECTORY + User.getSharedUser().getUserKey() + "/tapranch.sqlite", DatabaseInterface.sharedInterface().getXp(),
				GameState.sharedState().getCurrentUser().getLevel());
	}

	/** Drops the current user and starts again with the next one's credentials, or with the login. */
	private void switchUser(JSONObject nextUser) {
		SharedPreferences.Editor editor = getSharedPreferences("UserDefaults", 0).edit();
		// The old credentials are always removed, and "skip" is cleared. With a next user, its
		// credentials are written, so the next start auto-logs in as that user.
		editor.remove("userKey").remove("userId").remove("password").putBoolean("skip", false);
		if (nextUser != null) {
			try {
				editor.putString("userKey", nextUser.getString("user_key"));
				editor.putString("userId", nextUser.getString("user_id"));
				// The JSON text "null" is stored as an empty password. If a key is missing, the
				// catch stops the remaining puts, so for example a missing password leaves the new
				// userKey and userId with no password stored.
				editor.putString("password", nextUser.getString("password").equals("null") ? "" : nextUser.getString("password"));
			} catch (JSONException e) {
				Log.e(getClass().getName(), e);
			}
		}
		editor.commit();
		loggingOff = false;
		TapFriendsPopup.setLoginAsDiffClicked(false);
		// Every per-user singleton is dropped before the restart, and isLoadingUserRanch is
		// cleared so the new instance goes through login and connect again.
		DatabaseInterface.sharedInterface().destroyDb();
		destroyGrid();
		GameState.sharedState().destroyGameState();
		User.getSharedUser().destroy();
		StoreManager.destroy();
		Util.isLoadingUserRanch = false;
		startGameActivity(RanchActivity.class);
	}

	/** Gives each reached invite milestone's reward once. */
	public void giveRewardsToInvitor(ArrayList<MileStoneInviteModel> milestones, final ArrayList<InviteRewardModel> acceptedInvites) {
		// A null list returns at once. An empty list triggers one fetch, and the method recurses
		// only with a non-empty result, so it cannot loop.
		if (milestones == null || milestones.isEmpty()) {
			// At start-up the milestones are not fetched yet: they are fetched as the invite popup does.
			if (milestones != null && GameLoader.getResponseObject() != null) {
				new InviteFriendAcceptedInvitationCall(new GCMServerCallback() {
					@Override
					public void onSuccess(String response) {
						JSONArray array = null;
						try {
							array = new JSONObject(response).getJSONArray("milestones");
						} catch (JSONException e) {
							Log.e(getClass().getName(), e);
							return;
						}
						ArrayList<MileStoneInviteModel> fetched = new ArrayList<MileStoneInviteModel>();
						for (int i = 0; i < array.length(); i++) {
							MileStoneInviteModel milestone = new MileStoneInviteModel();
							milestone.status = array.optJSONObject(i).optString("status");
							milestone.reward = array.optJSONObject(i).optInt("reward");
							fetched.add(milestone);
						}
						if (!fetched.isEmpty()) {
							giveRewardsToInvitor(fetched, acceptedInvites);
						}
					}

					@Override
					public void onError(byte errorCode) {
					}

					@Override
					public void onProgress(int progressDownloadPercent) {
					}

					@Override
					public void onStart() {
					}
				}, GapiCoreEngine.getInstance().getConfiguration().getWebserviceUrl() + "invitationMilestonesJson")
						.performAction(GameLoader.getResponseObject().getInviterId());
			}
			return;
		}
		// Rewards are keyed by position. For example, with statuses "Reached" and "Not reached",
		// only index 0 is rewarded and "inviteMilestoneRewarded0" is set, so the next call skips
		// it.
		for (int i = 0; i < milestones.size(); i++) {
			MileStoneInviteModel milestone = milestones.get(i);
			String key = "inviteMilestoneRewarded" + i;
			if (!milestone.status.contains("Not") && !SharedPreferenceManager.getBoolean(key, false)) {
				SharedPreferenceManager.putBoolean(key, true);
				GameState.sharedState().getCurrentUser().getRanch().giveRewardWithRewardIDInvite(milestone.reward, 0);
			}
		}
	}

	/** Hands the GCM registration id to the game's push server. */
	public void callonSuccess(String gcmRegistrationId) {
		// Skipped until a connect has produced a response, because the push server's URL comes
		// from it.
		ConnectResponse response = GameLoader.getResponseObject();
		if (response == null) {
			return;
		}
		// The result of the registration is ignored, whether it succeeds or fails.
		new GCMServer().callService(new GCMServerCallback() {
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(byte errorCode) {
			}

			@Override
			public void onProgress(int progressDownloadPercent) {
			}

			@Override
			public void onStart() {
			}
		}, response.getGvsGcmUrl(), gcmRegistrationId, Constants.GAME, java.util.Locale.getDefault().getLanguage(),
				"" + getGameContext().getVersionNumber(), "" + response.getvStat());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the billing flows' codes (InAppBillingManager hands them out from 10001 up) are its own.
		if (requestCode >= 10001) {
			com.teltabex.dreamranch.googleinappbilling.InAppBillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The director pauses and the database closes while the activity is in the background.
		// onResume resumes only the director.
		CCDirector.sharedDirector().onPause();
		DatabaseInterface.sharedInterface().closeDBTemp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		CCDirector.sharedDirector().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops caused by moving to another game activity, the checkout or the in-app purchase
		// flow keep the process. Any other stop saves the game and ends the process.
		if (jumping || googleCheckOut || Util.isGoogleInAppOpened) {
			return;
		}
		Util.isRanchActivityCreated = false;
		onStopFunction();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Saves what a stop must keep: the visit time and the game state on the server. */
	public void onStopFunction() {
		FlurryAgent.onEndSession(this);
		// Saving needs both a connect response and a loaded user. The last visit is stored as
		// server time before the game state is posted.
		if (GameLoader.getResponseObject() != null && GameState.sharedState().getCurrentUser() != null) {
			SharedPreferences.Editor editor = getSharedPreferences("UserDefaults", 0).edit();
			editor.putLong(Util.TR_LAST_VISIT, GameState.sharedState().getServerTime());
			editor.commit();
			Util.saveVisitTime();
			postGameStateUtility();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only set if the grid was shown.
		if (widgetConnection != null) {
			widgetConnection.safelyDisconnectTheService();
		}
		// A new instance started through startGameActivity may already have replaced instance
		// before this old one is destroyed. It is kept in that case.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected ExceptionManager getExceptionManager() {
		// A new handler is returned on each call. connect installs it as the default
		// uncaught-exception handler when debugging is on.
		return new TRAExceptionManager();
	}

	@Override
	public void onBackPressed() {
		// Yes saves the game and ends the process at once. No and dismiss leave the game running.
		TRDialogManager.getInstance(this).show("Are you sure you want to quit? ", "", "Yes", "No", true, true,
				new TRDialogNotificationListener() {
					@Override
					public void onOk() {
						onStopFunction();
						android.os.Process.killProcess(android.os.Process.myPid());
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
