package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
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
	private final int WAITINGDIALOG = 1;
	private boolean helpBtnClicked = false;

	private Context context = null;
	public View helpview = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private Button buyButton = null;
	private Button aboutButton = null;
	private boolean isPrizeClose = false;
	public ListView categoryListView = null;
	public ListView virtualItemListView = null;
	public KRanchObjectType currentKRanchObjectType = null;
	public KRanchObjectType tempKRanchObjectType = null;
	private int currentStoreID = -1;
	public VirtualItem currentVirtualItem = null;
	// current Virtual Item to download
	public VirtualItem currentPrizeVirtualItemToDownload = null;
	public boolean cmodel = false;
	private int storeVisibleButtonsCount = 0;

	private Button pageLayoutLeftBtn = null;
	private Button pageLayoutRightBtn = null;
	private RelativeLayout first_seed_menu_row = null;
	private RelativeLayout secondButtonLayout = null;
	private RelativeLayout third_menu_row = null;
	private TextView pagination_text = null;

	public int currentCategoryPos = 0;
	public HashMap<String, Bitmap> categoryBitmapHashMap = new HashMap<String, Bitmap>();
	public HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
	private int notification = -1;
	public static boolean isClicked;
	public TextView titleTextView = null;
	public TextView titleTextViewTheme = null;
	private int limit = 15;
	public TextView noEventPrizeTextView = null;
	public boolean categoryShowing = false;
	Dialog helperInfoDialog = null;
	Button reviveBtn = null;
	Button expandBtn = null;
	private boolean isBuyExpand = false;
	private Bitmap backGroundBitmap = null;
	private Bitmap helpBackGroundBitmap = null;
	public static boolean isFreeAutoHarvest = false;
	public static boolean isFreeFertilizer = false;
	public static boolean settingClicked = false;
	public static boolean onceOpened = false;
	public static boolean aboutUsClicked=false;
	public static boolean isDailySpinOpen=false;

	public static TRQuestInfoPopup info = null;
	static boolean socialBtnClicked = false;
	private boolean TR_Buy_Enable = true;
	public StoreCategoryModel selectedCategoryModel = null;

	private boolean canExpand = true;
	// only one object to hold current selected virtual item
	public VirtualItem virtualItem = null;
	public int expandlistcount = 0;
	public RelativeLayout searchBtnLayout = null;
	public boolean isClickedOkHelpInfo = false;

	private boolean isInviteBtnTapped = false;

	private Bitmap backGroundBitmapHelper = null;

	private RelativeLayout userMessageLayout = null;
	private TextView userMessageText = null;
	private Button userMessageBtn = null;
	private ProgressBar adsWaitingSpinner = null;
	private RelativeLayout adsAndMsgesBgLayout = null;
	private TextView advertisementText = null;
	public int normalTextPaintFlag = 0;

	public Handler dialogHandler = null;

	private Button spinbtn = null;

	private boolean alreadyflashing = false;
	ListViewPopup lvp=null;

	private TransparentSpinnerDialog Spinner;
	private TranslateAnimation arrowAnimationTutorial;
	private TimerTask scrollerSchedule;
	private Timer scrollTimer = null;
	private int scrollPos = 0;

	public TRMenuPopup() {
		prizeButtonBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isClicked is static, so it blocks taps across every menu instance until a
				// listener clears it. An open settings popup blocks this button as well.
				if (isClicked || settingClicked)
					return;
				isClicked = true;
				currentPrizeVirtualItemToDownload = null;
				TRUserLayer.sharedUserLayer().setCurrentTool(
						TRToolType.TR_MULTI_TOOL);
				showEventPrizeStore(KRanchObjectType.kRanchObjectEvent);

			}
		};
		puzzleMiniGameBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectResponse response = GameLoader.getResponseObject();
				String gamesList = response.getCustomAttributesMap().get(
						"minigameslist");
				// minigameslist is comma-separated, and each name is trimmed so it matches the
				// tags tested in MinigameListemer. For example, "Ranch Puzzle, Ranch Memory" gives
				// ["Ranch Puzzle", "Ranch Memory"].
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
				// This flag makes menuOnDismiss skip unbinding and nulling view when the help
				// screen replaces the menu.
				helpBtnClicked = true;
				closeStoreMenu();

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

				helpBackGroundBitmap = TextureManager.getInstance()
						.getNonCachedBitmap("helpbg.png");
				Drawable d = new BitmapDrawable(helpBackGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);

				final WebView webView = (WebView) helpview
						.findViewById(R.id.webview);
				final ProgressBar pBar = (ProgressBar) helpview
						.findViewById(R.id.progressBar1);
				pBar.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				String s = "";
				// The help page host depends on the BUILD_TYPE meta-data: "LIVE" picks the live
				// server, and any other value picks the dev server.
				if (getMetaData("BUILD_TYPE").equals("LIVE"))
					s = "http://helpserver.example";
				else
					s = "http://devhelpserver.example";
				String url = s + "/help/dreamranch/ranch_help.html";

				// A fully transparent background lets helpbg.png behind the WebView show through.
				webView.setBackgroundColor(0x00000000);
				webView.loadUrl(url);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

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
						// mailto links become an email send intent. The subject is the feedback
						// subject plus the build number, and the body is Util.getEmailBody(). Any
						// other link loads in this same WebView. Returning true in both cases
						// means the WebView never navigates on its own.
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
							webView.loadUrl(url);
						}
						return true;
					}
				});

				Button crossMenu = (Button) helpview.findViewById(R.id.cross_menu);
				crossMenu.setOnClickListener(crossMenuBtnClickListener);
				setEnableMenuPanel(false);
				showHelp();
			}
		};
		aboutBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aboutUsClicked)
					return;
				aboutUsClicked = true;
				setEnableMenuPanel(false);
				closeStoreMenu();
				TRUserLayer.sharedUserLayer().setEnableUserControls(false);
				TRUserLayer.sharedUserLayer().getControlPanel()
						.setEnableControlPanel(false);
				TRUserLayer.sharedUserLayer().getTopControlPanel()
						.setEnableTopControlPanel(false);
				// When the stored terms-of-use version differs from the server's, the agreement
				// flow is shown instead of About. The constructor runs the same test to choose the
				// flashing About button.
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
				if (isPrizeClose) {
					// With isPrizeClose set, closing drops the stored "getunclaimedprizes"
					// preference.
					SharedPreferenceManager.removeSharedPreferences("getunclaimedprizes");
				}
				closeStoreMenu();
			}
		};
		helperDismissListener = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

				// The helper background is released on every dismissal, and the shared click lock
				// is freed with it.
				TextureManager.getInstance().unRegisterBitmap(
						backGroundBitmapHelper);
				backGroundBitmapHelper = null;

				isClicked = false;
			}
		};
		ok_CrossClickListenerForHelperInfo = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isClickedOkHelpInfo)
					return;
				// Guards a second tap. After the first tap helperInfoDialog is null, so cancelling
				// again would fail.
				isClickedOkHelpInfo = true;

				helperInfoDialog.cancel();
				helperInfoDialog = null;
			}
		};
		goBtnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				UserMessageModel userMessage = GapiCoreEngine.getInstance()
						.getResponseObject().getUserMessageModel();
				// Nothing happens unless there is a user message with a non-empty store id.
				if (userMessage != null && userMessage.getStoreId().length() != 0) {
					int catVisibleId = userMessage.getCatId();
					userMessage.getItemId();
					KRanchObjectType type = TRUserLayer.sharedUserLayer().storeVisibileIdWthKRanchObjectTypes
							.get(userMessage.getStoreId());
					// Barn items and currency open their own popups instead of navigating the
					// store. For currency, a category name containing "coin" picks the coin
					// purchase; anything else picks Ranch Bucks.
					if (type != null
							&& (type == KRanchObjectType.kRanchObjectBarnItem || type == KRanchObjectType.kRanchObjectCurrency)) {
						closeStoreMenu();
						if (type == KRanchObjectType.kRanchObjectBarnItem) {
							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
							TRUserLayer.sharedUserLayer().getControlPanel()
									.changeRightBottomImage("IconMulti.png");
							TRUserLayer.sharedUserLayer().setCurrentTool(
									TRToolType.TR_MULTI_TOOL);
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
							if (currencyCategory != null && currencyCategory.getName().contains("coin")) {
								TRUserLayer.sharedUserLayer().setEnableUserControls(false);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										new TRgooglePopup("Buy Coins").show("buck", false);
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
						if(optionMenuDialog != null) {
							// The listener is removed before dismissing, so menuOnDismiss does not
							// run. This keeps view and the other fields it would null available
							// for navigateStoreFromUserMessage.
							optionMenuDialog.setOnDismissListener(null);
							optionMenuDialog.dismiss();
						}
						StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(type,
								(short) catVisibleId);
						navigateStoreFromUserMessage(type, category, 0);
					}

				}
			}
		};
		// doInBackground only posts the work to the main looper, since applying autoharvest
		// changes the scene. The posted task is skipped when TRUserLayer._isAutoHarvesting is
		// already set.
		autoHarvestingTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				Runnable autoseedtask = new Runnable() {
					public void run() {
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
				TRUserLayer.sharedUserLayer().updateTRUICrops(0.0f);
				TRUserLayer.sharedUserLayer().updateTRUITrees(0.1f);
				TRUserLayer.sharedUserLayer().updateTRUIGreenhouses(0.2f);
				// A free autoharvest prize closes the menu when the task ends, whether it finished
				// or was cancelled. The type is set to event first.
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

				String tag = v.getTag().toString();
				// Tags are compared without regard to case. Any other tag does nothing.
				if (tag.equalsIgnoreCase("Ranch Puzzle")) {

					startPuzzleGame();

				} else if (tag.equalsIgnoreCase("Ranch Memory")) {
					StartMemoryGame();
				}

			}
		};
		downloadPrizeItemDelegate = new IWebFetcherCallback() {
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
				layout = (LayoutInflater) CCDirector.sharedDirector().getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vw = layout.inflate(R.layout.transparentbackwithspinner, null);
				RelativeLayout backGroundLayout = (RelativeLayout) vw
						.findViewById(R.id.linearLayout1);
				// This is the same field that holds the menu panel background set in the
				// constructor. It is overwritten here and unregistered by
				// onTransparentDialogDissmiss when this dialog closes.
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
						// While the prize downloads, Back is passed on (false). Once downloadState
						// is DOWNLOADCOMPLETE, Back is consumed. buyItemDelegate instead always
						// consumes Back.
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

				// cancel() also dismisses, so onTransparentDialogDissmiss runs on success as well
				// as on error.
				if (transparentDialog != null) {
					downLoadState = DOWNLOADCOMPLETE;
					transparentDialog.cancel();
				}

				String keyFile = null;
				try {
					// getDirectoriesName() is indexed by value() - 1, so the type values start at
					// 1. For example, a type whose value() is 3 uses getDirectoriesName()[2]. The
					// key is written to <server directory>/<objectId>/item.key, and
					// claimPrizeListener reads this same file back to decide whether a download is
					// needed.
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
				// Code 2 tells retryNotificationListener to release isClicked when the retry
				// dialog is dismissed.
				notification = 2;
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
				TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
				dialogManager.show("Fail to Download Resources.", "", "Retry", "Cancel", true, true,
						downloadCreatureItemsnotificationListener);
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

				// The tag is an index into StoreManager's featuredItemModel, in its current order
				// after any expansions were removed.
				int itemPos = Integer.parseInt(v.getTag().toString());
				StoreManager storeManager = StoreManager.sharedManager();
				currentVirtualItem = storeManager.featuredItemModel.get(itemPos).getVirtualItem();
				currentKRanchObjectType = currentVirtualItem.getItemType();
				TRInfoPopup info = new TRInfoPopup();
				info.Show(currentVirtualItem);
			}
		};
		// Messages sent to dialogHandler arrive at this object's handleMessage.
		dialogHandler = new Handler(this);
		// Before the menu is built, the storage popup is closed, the game director is paused, the
		// temporary DB is closed and tick sounds are stopped.
		TRStoragePopup.getInstance().close();
		CCDirector.sharedDirector().pause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		if(TRSoundPopUp.isTickSoundON())
			TRSoundPopUp.stopTickSounds();
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		// isMenuShowing is cleared by onCancelistener and by the pointer tool button.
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
			// The original paint flags are kept so that changes to the title flags can be undone
			// later.
			normalTextPaintFlag = titleTextView.getPaintFlags();
		}
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"bgpanel.png");
		Drawable d = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		aboutButton = (Button) view.findViewById(R.id.aboutbtn);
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
		setMainMenuClickListeners();
		isRevive = false;
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		// Revive stays disabled when nothing is spoiled.
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			setButtonisEnabled(121, false);
		}
		if (GameState.sharedState().getCurrentUser().getRanch().canWater() == false) {
			setButtonisEnabled(116, false);
		}
		int count = 0;
		if (count <= 0) {
			setButtonisEnabled(118, false);
		}
		// On a neighbour's ranch, every button in this list except 119 is disabled.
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
	 * The notification field decides what these buttons do. Code 1 means reviving spoiled plants
	 * for bucks, and OK runs reviveAll and refreshes the panels. Code 2 is set by the download
	 * error paths. Codes 33 and 44 close the menu and open the coin or bucks purchase. Code 54
	 * comes from a quest speed-up that lacks bucks. Codes 3, 33, 44 and 54 are reset to -1 once
	 * handled.
	 */
	private TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() {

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
			} else if (notification == 54) {
				closeStoreMenu();
				isClicked = false;
				notification = -1;
				new TRgooglePopup("Buy Ranch Bucks").show("buck", false);
			}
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
			// The cancel button of dialogs that use this listener leads to the invite popup. This
			// is how "Invite Friends" in the speed-up dialog works.
			closeStoreMenu();
			new TRInvitePopUp(GameState.sharedState().getCurrentUser()
					.getArrayItems(), GameState.sharedState()
					.getCurrentUser().getArrayItemsRewards());
		}
	};

	/**
	 * Here notification 2 releases isClicked in onDismiss, while onOk only clears isInappDialog.
	 * The OK and dismiss branches are the other way round from notificationListener.
	 */
	private TRDialogNotificationListener retryNotificationListener = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog = false;
			if (notification == 1) {
				setEnableMenuPanel(true);
			}
			if (notification == 3 || notification == 44) {
				isClicked = false;
			}
		}

		@Override
		public void onDismiss() {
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
		public void onCancel() {
			GameState.sharedState().isInappDialog = false;
			closeStoreMenu();
		}
	};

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
			// This runs after the notification branches whatever the code, so OK here always ends
			// in the Buy Ranch Bucks popup.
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
			new TRInvitePopUp(GameState.sharedState().getCurrentUser()
					.getArrayItems(), GameState.sharedState()
					.getCurrentUser().getArrayItemsRewards());
		}
	};

	/**
	 * settingClicked blocks the water, store, revive, buy and social buttons while the sound
	 * settings popup is open.
	 */
	View.OnClickListener settingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingClicked) {
				return;
			}
			settingClicked = true;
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
			if (isDailySpinOpen) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ConnectResponse response = GameLoader.getResponseObject();
					String dailySpinEnabled = response.getCustomAttributesMap().get("dialySpinEnabled");
					// The attribute key "dialySpinEnabled" is used as it stands. The spin opens
					// only when the value is exactly "true" and a "Jackpot" category exists;
					// otherwise the menu simply closes.
					if (dailySpinEnabled != null && dailySpinEnabled.equals("true")
							&& DailySpinUtil.getVirtualItemCategory("Jackpot") != null) {
						isDailySpinOpen = true;
						showDailySpinPopup();
						closeStoreMenu();
						if (TRSoundPopUp.isTickSoundON())
							TRSoundPopUp.stopTickSounds();
						// The director is paused after closeStoreMenu, so the spin popup runs with
						// the scene paused.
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
			String s = v.getTag().toString();
			// Two pages. Page 1 shows the first two button rows and page 2 shows the third. The
			// arrow buttons enable only the way back.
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
			showCategory(1);
			Button backBtn = (Button) view.findViewById(R.id.btnBack);
			backBtn.setTypeface(Util.getTypeFace());
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStorePopup();
					hideKeyboard();
				}
			});
			// drop expansions that do not apply to the current ranch
			for (int i = 0; i < StoreManager.sharedManager().featuredItemModel.size(); i++) {
				FeaturedItem featuredItem = StoreManager.sharedManager().featuredItemModel.get(i);
				if (featuredItem.getCatName().equalsIgnoreCase("Expand")) {
					VirtualItem vitem = null;
					StoreExpand tempStoreExpand = (StoreExpand) featuredItem.getVirtualItem();
					// The same quarter-grid size is used by the expand store list. For example, a
					// grid size of 48 gives 12.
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
					} else if (vitem != null && tempStoreExpand.getExpandSize() > gridSize
							&& tempStoreExpand.getDescription().trim().equalsIgnoreCase(vitem.getName().trim())) {
						StoreManager.sharedManager().featuredItemModel.remove(i);
						i--;
					}
				}
			}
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
			if (settingClicked) {
				return;
			}
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				removeUpSeedAnimationStore();
			}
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
			// The tag must be one of these strings. store is read below for every tag except
			// "event".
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
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
				int i = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectExpand);
				store = storeManager.stores.get(i);
				currentKRanchObjectType = KRanchObjectType.kRanchObjectExpand;
				currentStoreID = i;
			}
			IconLoader.getInstance(3, 0).invalidate();
			if (s.equalsIgnoreCase("event")) {
				categoryListView.setAdapter(new EventCategoryAdapter(context, TRMenuPopup.this));
				virtualItemListView.setVisibility(View.GONE);
			} else if (store.categoryList != null && store.categoryList.size() > 1) {
				categoryListView.setAdapter(new CategoryAdapter(context, store, TRMenuPopup.this, 0));
				virtualItemListView.setVisibility(View.GONE);
			} else if (store.categoryList != null && store.categoryList.size() != 0) {
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.VISIBLE);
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
					// Expansions that do not apply to the current ranch are moved out of the
					// category's own items list and appended at the end. i-- re-reads the index
					// the next item shifted into. On the default ranch (last visited id 1), an
					// expansion moves when its size is at most a quarter of the grid or when it
					// has any description. On other ranches, it moves when its size is at most a
					// quarter of the grid or when its description differs from the land's name.
					// For example, a grid size of 64 gives 16, so a size-16 expansion is moved.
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
					// Only the expansions that apply are sorted, ascending by getPosition(). The
					// moved ones are added back afterwards in the order they were removed.
					Collections.sort(tempList, new Comparator<IStoreItemModel>() {
						@Override
						public int compare(IStoreItemModel o1, IStoreItemModel o2) {
							return o1.getPosition() - o2.getPosition();
						}
					});
					// expandlistcount is the number of applicable expansions that sit in front of
					// the appended ones. Record it before the append, because after the append the
					// list size also counts the moved items.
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
			if (isClicked) {
				return;
			}
			isClicked = true;
			int itemPos = Integer.parseInt(v.getTag().toString());
			StoreManager storeManager = StoreManager.sharedManager();
			int i = storeManager.getStoreIndexByType(currentKRanchObjectType);
			StoreModel store = storeManager.stores.get(i);
			List<StoreCategoryModel> categoryList = store.getCategoryList();
			// An out-of-range position keeps the previously selected category, and
			// currentVirtualItem keeps its earlier value.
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
					// Back is always consumed while a purchase downloads, whatever downloadState
					// holds.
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
			try {
				// Same path rule as the prize download: directory index value() - 1, then
				// objectId, then "/item.key". A failure to write the key is only logged. The
				// purchase still goes on to buyItem below.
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
			// Items in this one category also start downloadCreatureItems. If that fails, the user
			// gets a Retry dialog whose OK starts the same download again.
			if (currentVirtualItem.getCategory().getCatId() == 1077) {
				downloadCreatureItems(downloadCreatureItemsDelegate);
			}
			buyItem();
			// A ranch land purchase leaves the menu open. Every other type closes it once buyItem
			// has run.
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
			// Same error path as the prize download. The dialog is posted to the main looper
			// because this callback can arrive on another thread.
			notification = 2;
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

	Dialog waitingDialog = null;

	private DialogInterface.OnDismissListener menuOnDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// When help was opened from the menu, its view survives so the help screen can use it.
			if (!helpBtnClicked) {
				unbindDrawables(view);
			}
			clearBitmapHash();
			if (scrollerSchedule != null) {
				scrollerSchedule.cancel();
				scrollerSchedule = null;
			}
			if (scrollTimer != null) {
				scrollTimer.cancel();
				scrollTimer = null;
			}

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
			// The Go button listener is nulled, so this instance's user-message button cannot be
			// reused after dismissal.
			goBtnClickListener = null;
			TREventMainView.setIsClicked(false);
			TREventMainView.isEnergyStoreOpened = false;
			TREventMainView.isGoButtonClicked = false;
			if (onceOpened) {
				TREventMainView.sharedEventMainDialog().hideDialog();
			}
			TRMapView.isMapClicked = false;
		}

	};
	private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back does nothing while the tutorial runs. Otherwise the menu closes and false lets
			// the dialog handle the key too.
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
			TRUserLayer.sharedUserLayer().isMenuShowing = false;

		}
	};

	View.OnClickListener pntrBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setEnableMenuPanel(false);

			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			closeStoreMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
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

	Boolean isWaterOrSocialClicked = false;

	View.OnClickListener waterBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingClicked) {
				return;
			}
			closeStoreMenu();
			watering();

		}
	};

	View.OnClickListener storeBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				removeUpArrowAnimationStore();
			}
			setEnableMenuPanel(false);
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
			closeStoreMenu();
			isRevive = true;
			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("IconMulti.png");
			TRUserLayer.sharedUserLayer().setCurrentTool(
					TRToolType.TR_MULTI_TOOL);
			// Reviving costs 1 Ranch Buck, so a balance below 1 gets the "not enough bucks"
			// dialog. The OK of that dialog leads on to the bucks purchase.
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
				if (!(numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0)) {
					// many plants cases 1 crops and 1 trees , 2 crops and 0
					// trees ,
					// 1 crops and 0 trees
					String message = String
							.format("Would you like to revive %d crop(s) and %d tree(s) for %d %s?",
									numOfSpoiledCrops, numOfSpoiledTrees,
									(short) 1, "Ranch Buck");
					// The message names only the kinds that are spoiled. For example, 2 crops and
					// 0 trees gives "Would you like to revive 2 crop(s) for 1 Ranch Buck?".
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
					// This is set after show() and is read only when the user taps a button, so
					// the listener sees 1.
					notification = 1;// for rc revive
				}
			}
		}
	};

	View.OnClickListener helperBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setEnableMenuPanel(false);

			TRUserLayer.sharedUserLayer().getControlPanel()
					.changeRightBottomImage("storeIconHelper.png");
			closeStoreMenu();
		}
	};

	View.OnClickListener inviteBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Within this class the flag is only ever set, so the invite flow runs at most once
			// per menu instance.
			if (isInviteBtnTapped)
				return;
			isInviteBtnTapped = true;

			closeStoreMenu();
			// Invite data already cached on the user opens the popup at once. Otherwise it is
			// fetched from the web service's "invitationMilestonesJson" call for the inviter id,
			// and a spinner shows meanwhile.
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
				gcmServer.performAction(response.getInviterId());

			}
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
				JSONArray jsonArray = mJSON.optJSONArray("milestones");
				int size = jsonArray.length();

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
				int size1 = jsonArrayAccept.length();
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

				// The parsed milestones and accepted invites are cached on the user, so later taps
				// skip the fetch.
				GameState.sharedState().getCurrentUser()
						.setArrayItems(arrayItems);

				GameState.sharedState().getCurrentUser()
						.setArrayItemsRewards(arrayItemsRewards);
				FlurryHandler.logFlurryInviteBtnPressed();
				new TRInvitePopUp(GameState.sharedState().getCurrentUser()
						.getArrayItems(), GameState.sharedState()
						.getCurrentUser().getArrayItemsRewards());
				// The spinner closes only after the invite popup has been created.
				Spinner.cancel();
				Spinner = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(byte errorType) {
			Log.i("ERROR", "ERROR IN GCM");
		}
	};

	View.OnClickListener neighborBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingClicked) {
				return;
			}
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

									// If the live wallpaper already belongs to this package, the
									// user is only told so. Otherwise the live wallpaper chooser
									// is opened when some app can handle it.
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
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {

					closeStoreMenu();

					RanchEvent ranchEvent = GameState.sharedState()
							.getCurrentUser().getRanch().getCurrentEvent();
					// With no running event, the first event category's description is shown if
					// there is one. Otherwise the user sees the no-event message. In both cases
					// the event window is not opened.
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

					// The event window opens only for a running event that has a StoreEvent item,
					// after its images have been requested.
					if (storeEvent == null)
						return;

					new TREventServerImage().requestImagesDownload();
					Util.openEventWindow();
				}
			});

		}
	};

	final int arrowId = 10000;

	RanchObject currentRanchObjectForDragging = null;

	public View.OnClickListener claimPrizeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isClicked) {
				return;
			}
			isClicked = true;
			if (isPrizeClose) {
				SharedPreferenceManager.removeSharedPreferences("getunclaimedprizes");
			}
			prizeRanchObj = GameState.sharedState().getCurrentUser().getRanch()
					.getAllUnclaimedPrizes();
			int itemPos = Integer.parseInt(v.getTag().toString());
			// The tag is an index into getAllUnclaimedPrizes(), fetched fresh on every tap.
			if (prizeRanchObj != null) {
				VirtualItem virtualItem = prizeRanchObj.get(itemPos).getVirtualItem();
				currentPrizeVirtualItemToDownload = virtualItem;
				currentVirtualItem = virtualItem;
				cuurentRanchPrizeobj = (RanchPrize) prizeRanchObj.get(itemPos);
			}

			// This exclusion list is tested against currentKRanchObjectType as it was left by the
			// store last shown, not against the prize. Only after the test passes is
			// currentKRanchObjectType replaced by the prize's own type. From then on, the server
			// directory, the key file and claimItem all work on the prize's type.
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

					if (Util.verifyServerData(path, currentKRanchObjectType,
							null)) {

						String filePath = new String(path + "/item.key");
						File keyFile = new File(filePath);
						if (keyFile.exists()) {
							try {

								DataInputStream dis = new DataInputStream(
										new FileInputStream(keyFile));
								// Only the first line of item.key is compared. The writer stores
								// the key with no line break, so the whole file is that line. A
								// match claims without downloading. A different key, a missing
								// file, or a failed verifyServerData all start a new download
								// through sendRequestToDownloadEventPrizeResources.
								String key = new String(dis.readLine());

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

				// A magical hand prize is placed at the origin at no cost. Its message is shown as
				// an animated label, then the prize is marked claimed for the event.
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
					// The label is added only when getAnimatedLabel returns it visible.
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
				// Two kinds of view reach this listener. The info and claim buttons carry their
				// position as a string tag. A row carries a QuestAdapter.ViewHolder, whose info
				// button tag holds the position as a Number.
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
				// A quest whose reward is partially claimed opens nothing. The click lock is only
				// released.
				if (ranchQuest != null
						&& ranchQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED) {
					isClicked = false;
				} else {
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
					long defaultQuestSpeedUpPrice ;
					// A quest's own speed-up price is used only when it is positive. At zero or
					// below, the "defaultQuestSpeedUp" custom attribute is parsed as an int. The
					// price is worked out again in onOk, so the amount charged follows the values
					// current at confirmation.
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
											if(((StoreQuest) ranchQuest.getVirtualItem()).getQuestSpeedupBucks() <= 0) {
												ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
											    defaultQuestSpeedUpPrice = Integer.parseInt( response.getCustomAttributesMap().get("defaultQuestSpeedUp"));
											}
											else {
												defaultQuestSpeedUpPrice = ((StoreQuest) ranchQuest.getVirtualItem()).getQuestSpeedupBucks();
											}
											// The balance has to be strictly greater than the
											// price. With rc 5 and a price of 5, the speed-up is
											// refused and the not-enough-bucks dialog is shown
											// instead.
											if (rc > defaultQuestSpeedUpPrice) {

												user.updateRanchCoins(
														KOperationType.kOperationSubtractBucks,
														defaultQuestSpeedUpPrice);
												TRUserLayer
														.sharedUserLayer()
														.updateTopPanel();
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
												// Code 54 makes the "In-App" (OK) button of
												// notificationListener close the menu and open Buy
												// Ranch Bucks. The "Invite Friends" button is the
												// cancel action, which opens TRInvitePopUp.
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

											// Any open quest info dialog is cancelled whatever the
											// outcome, and the static reference is cleared.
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

}
