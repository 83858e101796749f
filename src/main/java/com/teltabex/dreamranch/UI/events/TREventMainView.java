package com.teltabex.dreamranch.UI.events;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.TRTimer;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchEventOperation;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TREventStatus;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TREventMainView implements android.os.Handler.Callback {

	private static final int LOADINGVIEW = 0;
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private View view = null;
	private Dialog eventMainDialog = null;
	private RelativeLayout mainLayout;
	private Bitmap backgroundBitmap = null;
	private Bitmap centerBitmap = null;
	Bitmap prizeBitmapForCreature = null;
	private Button helpButton;
	private Button closeButton;
	private Button energyButton;
	private Button goButton;
	private Button claimResetButton;
	private Button claimPrizeButton;
	private RelativeLayout eventprizeLayout;
	private ImageView questionMarkImage;
	private ImageView eventPrizePlus;
	private ProgressBar progressbar;
	private TextView remainingEnergy;
	private TextView totalEnergy;
	private TextView eventDayText;
	private TextView eventHourText;
	private TextView eventMinText;
	private TextView eventSecText;
	private int days;
	private int hours;
	private int mins;
	private int secs;
	private TextView energyRefillMin;
	private TextView energyRefillSec;
	private TextView eventHeadingText;
	private LinearLayout energyRemainingTimeBar;
	private TextView eventDescText;
	private RelativeLayout creature1;
	private RelativeLayout creature2;
	private RelativeLayout creature3;
	private RelativeLayout creature4;
	private RelativeLayout creature5;
	private RelativeLayout creature6;
	private RelativeLayout creature7;
	private RelativeLayout centerLayout;
	/**
	 * Static, so the counts are shared by every instance and survive a close and reopen. The
	 * instance setters below write to these same static fields.
	 */
	private static int currentCount = 13;
	private static int totalCount = 12;
	private Bitmap bmp;
	private HashMap<String, Bitmap> bitmapsHashMap = null;
	AssetManager manager = null;
	private String energyMins = "";
	private String energySecs = "";
	private TRTimer timer = null;
	ImageView surpriseImage = null;
	private HashMap<String, RanchEventOperation> creatureMap = null;
	private HashMap<String, View> creatureViewMap = null;
	/**
	 * Static so that updateEnergy() can reach it without an instance. closeDialog() clears it, and
	 * updateEnergy() then looks it up again.
	 */
	private static RanchEvent currentRanchEvent = null;

	public static boolean isGoButtonClicked = false;
	private static boolean isClicked = false;
	private StoreEvent currentEvent;
	RanchEvent currentEvent_ = null;
	Handler dialogHandler = null;
	private ArrayList<RelativeLayout> creatureLayout = null;
	public static boolean isEnergyStoreOpened = false;
	public static TREventMainView eventMainView = null;
	private int totalEnergyValue;
	private int remainingEnergyValue;

	/**
	 * It is button click listener for help button. It shows the EventHelpView
	 * on click
	 */
	OnClickListener helpButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// isClicked is a static guard shared by every button and creature cell, so only one
			// popup opens at a time. It is reset by show(), closeDialog() and setIsClicked().
			if (!isClicked) {
				if (!isGoButtonClicked) {
					isClicked = true;
					// The touch blocker is raised before the help view is posted, so taps made
					// before it appears do not reach the view underneath.
					TRTransparentTouchBlocker.sharedTransparentDialog().show();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							TREventHelpView eventHelp = new TREventHelpView(1);
							eventHelp.show();
						}
					});
				}
			}
		}
	};

	/**
	 * It is button click listener for close button to close the event window
	 */
	OnClickListener closeButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClicked) {
				isClicked = true;
				hideDialog();
			}
		}
	};

	/**
	 * It is button click listener for the energy refill button. It shows the
	 * Energy Store
	 */
	OnClickListener energyButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClicked) {
				isClicked = true;
				// isClicked stays true after the store opens and must be reset elsewhere, for
				// example through setIsClicked().
				Util.openEnergyStoreWindow();
			}
		}
	};

	/**
	 * It is button click listener for go button.It opens the event store
	 */
	OnClickListener goButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isGoButtonClicked) {
				if (!isClicked) {
					isGoButtonClicked = true;
					// The store opens only when both event objects exist and the server time lies
					// strictly between the event's start and end. In every other case an alert is
					// shown, and each alert callback clears isGoButtonClicked so the button works
					// again.
					if (GameState.sharedState().getCurrentUser()
							.getCurrentEvent_() != null
							&& GameState.sharedState().getCurrentUser()
									.getRanch().getCurrentEvent() != null
							&& (GameState.sharedState().getServerTime() > GameState
									.sharedState().getCurrentUser()
									.getCurrentEvent_().getStartDateInLong())
							&& (GameState.sharedState().getServerTime() < GameState
									.sharedState().getCurrentUser()
									.getCurrentEvent_().getEndDateInLong())) {

						hideDialog();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								TRMenuPopup menuPopup = new TRMenuPopup();
								menuPopup
										.showStore(KRanchObjectType.kRanchObjectStoreEvent);
							}
						});
					} else {
						TRDialogManager.getInstance(context).show(
								"No Event running at this time. Keep checking back for next special event!",
								"Event Alert", "OK", "cancel", true, false,
								new TRDialogNotificationListener() {

									@Override
									public void onOk() {
										hideDialog();
										isGoButtonClicked = false;
									}

									@Override
									public void onDismiss() {
										hideDialog();
										isGoButtonClicked = false;
									}

									@Override
									public void onCancel() {
										isGoButtonClicked = false;
									}
								});
					}
				}

			}
		}
	};

	/**
	 * It is button click listener for the claim prize button. It opens the
	 * event store menu window
	 */
	OnClickListener claimButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClicked) {
				isClicked = true;
				hideDialog();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						TRMenuPopup menuPopup = new TRMenuPopup();
						menuPopup
								.showEventPrizeStore(KRanchObjectType.kRanchObjectEvent);
					}
				});
			}
		}
	};

	/**
	 * It is button click listener for the claim reset button.
	 */
	OnClickListener claimResetButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClicked) {
				isClicked = true;
				// The score window receives this view so it can act on the open event dialog.
				TREventScoreWindow eventscore = new TREventScoreWindow(
						TREventMainView.this);
				eventscore.show();
			}
		}
	};

	/**
	 * It is button click listener for the userprize layout
	 */
	OnClickListener eventPrizeLayoutClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClicked) {
				isClicked = true;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						TREventsCreatureCounterDialog event = new TREventsCreatureCounterDialog(
								TREventMainView.this);
						event.settotalCollectedlabel("Prize Claimed: ");
						event.settotalRequiredlabel("Prize Won: ");
						event.show();
					}
				});
			}
		}
	};

	/**
	 * This is creator for creating object of TREventMainView
	 */
	private TREventMainView() {
		// Builds the whole layout once. The background bitmaps are loaded uncached, and
		// closeDialog() must unregister them.
		TRMenuPopup.onceOpened = true;
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.event_main_layout, null);
		ViewFactory.getInstance().scaleView(view);
		mainLayout = (RelativeLayout) view
				.findViewById(R.id.event_main_layout);
		backgroundBitmap = TextureManager.getInstance()
				.getNonCachedBitmap("eventbg.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainLayout.setBackgroundDrawable(d);
		helpButton = (Button) view.findViewById(R.id.event_help_button);
		closeButton = (Button) view.findViewById(R.id.event_close_button);
		energyButton = (Button) view
				.findViewById(R.id.event_mainUI_energyButton);
		goButton = (Button) view.findViewById(R.id.event_go_button);
		claimResetButton = (Button) view.findViewById(R.id.event_reset_button);
		claimPrizeButton = (Button) view
				.findViewById(R.id.event_mainUI_prizeClaim_button);
		eventprizeLayout = (RelativeLayout) view
				.findViewById(R.id.event_prize_Layout);
		questionMarkImage = (ImageView) view
				.findViewById(R.id.event_mainUI_prize_image);
		surpriseImage = (ImageView) view
				.findViewById(R.id.event_mainUI_surprise_image);
		eventPrizePlus = (ImageView) view
				.findViewById(R.id.event_mainUI_prizePlus);
		progressbar = (ProgressBar) view
				.findViewById(R.id.energyRemainingProgressMainUI);
		remainingEnergy = (TextView) view
				.findViewById(R.id.event_mainUI_remaining_energy);
		totalEnergy = (TextView) view
				.findViewById(R.id.event_mainUI_total_energy);
		eventDayText = (TextView) view
				.findViewById(R.id.event_day_Text);
		eventHourText = (TextView) view
				.findViewById(R.id.event_hour_Text);
		eventMinText = (TextView) view
				.findViewById(R.id.event_min_Text);
		eventSecText = (TextView) view
				.findViewById(R.id.event_sec_Text);
		energyRefillMin = (TextView) view
				.findViewById(R.id.event_mainUI_refill_energyMin);
		energyRefillSec = (TextView) view
				.findViewById(R.id.event_mainUI_refill_energySec);
		eventHeadingText = (TextView) view
				.findViewById(R.id.event_heading_text);
		energyRemainingTimeBar = (LinearLayout) view
				.findViewById(R.id.linearLayout1);
		Typeface myTypeface = Util.getTypeFace();
		eventHeadingText.setTypeface(myTypeface);
		eventDescText = (TextView) view
				.findViewById(R.id.event_mainUI_des_textView1);
		creature1 = (RelativeLayout) view
				.findViewById(R.id.event_creature_cell_1);
		creature2 = (RelativeLayout) view
				.findViewById(R.id.event_creature_cell_2);
		creature3 = (RelativeLayout) view
				.findViewById(R.id.event_creature_cell_3);
		creature4 = (RelativeLayout) view
				.findViewById(R.id.event_creature_cell_4);
		creature5 = (RelativeLayout) view
				.findViewById(R.id.event_creature_cell_5);
		creature6 = (RelativeLayout) view
				.findViewById(R.id.event_creature_cell_6);
		creature7 = (RelativeLayout) view
				.findViewById(R.id.event_creature_cell_7);
		creatureLayout = new ArrayList<RelativeLayout>();
		creatureLayout.add(0, creature1);
		creatureLayout.add(1, creature2);
		creatureLayout.add(2, creature3);
		creatureLayout.add(3, creature4);
		creatureLayout.add(4, creature5);
		creatureLayout.add(5, creature6);
		creatureLayout.add(6, creature7);
		centerLayout = (RelativeLayout) view
				.findViewById(R.id.event_center_layoutbg);
		centerBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"event_part_main.png");
		Drawable d1 = new BitmapDrawable(centerBitmap);
		centerLayout.setBackgroundDrawable(d1);
		helpButton.setOnClickListener(helpButtonClickListener);
		closeButton.setOnClickListener(closeButtonClickListener);
		energyButton.setOnClickListener(energyButtonClickListener);
		goButton.setOnClickListener(goButtonClickListener);
		claimPrizeButton.setOnClickListener(claimButtonClickListener);
		claimResetButton.setOnClickListener(claimResetButtonClickListener);
		eventprizeLayout.setOnClickListener(eventPrizeLayoutClickListener);
		creatureMap = GameState.sharedState().getCurrentUser().getRanch()
				.getEventOperationCache();
		currentEvent = GameState.sharedState().getCurrentUser()
				.getCurrentEvent_();

		currentRanchEvent = GameState.sharedState().getCurrentUser().getRanch()
				.getCurrentEvent();

		// The timer, dialog, asset manager and message handler are created only when both the
		// store event and the ranch event exist. Otherwise those fields stay null.
		if (currentEvent != null && currentRanchEvent != null) {
			setRemainingEnergy(GameState.sharedState().getCurrentUser()
					.getRanch().getCurrentEvent().getCurrentEnergy());
			setTotalEnergy(GameState.sharedState().getGameConnection()
					.getMaxEventEnergy());
			eventHeadingText.setText(currentEvent.getName());
			eventDescText.setText(currentEvent.getDescription());

			timer = new TRTimer(new TRDialogNotificationListener() {
				@Override
				public void onOk() {
					updateEnergyUI();
					updateTimeUI();
				}

				@Override
				public void onDismiss() {
				}

				@Override
				public void onCancel() {

				}
			});

			manager = CCDirector.theApp.getAssets();
			dialogHandler = new Handler(this);
			eventMainDialog = new Dialog(context,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			eventMainDialog.setContentView(view);
			eventMainDialog.setOnDismissListener(dismissListener);
			eventMainDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back and search are consumed so the dialog cannot be left by hardware keys.
					// It closes only through the close, go or claim paths, which also restore the
					// user layer and click flags.
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							|| keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}

	/**
	 * This is used to return the object of this class
	 * 
	 * @return the shared TREventMainView, created on first use
	 */
	public static TREventMainView sharedEventMainDialog() {
		// Created lazily on first use. closeDialog() sets eventMainView back to null so the next
		// call builds a new view.
		if (eventMainView == null) {
			eventMainView = new TREventMainView();
		}
		return eventMainView;
	}

	/**
	 * This method checks for the current TREventMainView object and
	 * 
	 * @return <b><code>true</code></b> if current TREventMainView object exists;
	 *         <b><code>false</code></b> if TREventMainView object does not exist.
	 */
	public static boolean isDialogExists() {
		// True from the first sharedEventMainDialog() until the dialog is dismissed. Hiding the
		// dialog does not change it.
		if (eventMainView != null) {
			return true;
		}
		return false;
	}

	/**
	 * Fills the creature cells of the event view
	 * 
	 * @return always <code>true</code>
	 */
	@SuppressWarnings("unchecked")
	public boolean getView() {
		if (currentEvent == null) {
			currentEvent = GameState.sharedState().getCurrentUser()
					.getCurrentEvent_();
		}
		// Creature i of the sorted store list is paired with operation i of the ranch event and
		// with layout cell i. All three lists must be in the same order. There are only seven
		// cells, so an event with more than seven creatures throws at creatureLayout.get(7).
		ArrayList<TREventCropCreatureItem> creatureArrayList = currentEvent
				.getSortedListOfCreatures();
		int size = creatureArrayList.size();
		bitmapsHashMap = new HashMap<String, Bitmap>(size);
		TREventCropCreatureItem creatureItem;
		ArrayList<RanchEventOperation> creatureList = currentRanchEvent
				.getCurrentOperations();
		RanchEventOperation creature;
		creatureViewMap = new HashMap<String, View>(size);
		for (int i = 0; i < size; i++) {
			creatureItem = creatureArrayList.get(i);
			creature = creatureList.get(i);
			downloadItem(creatureItem, i, creature, creatureLayout.get(i));
		}
		return true;
	}

	/**
	 * This method is used to perform the download of the image on the
	 * creatureLayout its name and other information.
	 * 
	 * @param creatureItem
	 *            This is the object of the TREventCropCreatureItem for the
	 *            current store item
	 * @param i
	 *            This is the current index value of the loop in which the
	 *            download is performed.
	 * @param creature
	 *            This is the object of the RanchEventOperation in the current
	 *            Operation of the event view
	 * @param creatureView
	 *            This is the object of the View on which the download image and
	 *            other information is set
	 */
	public void downloadItem(TREventCropCreatureItem creatureItem, int i,
			final RanchEventOperation creature, RelativeLayout creatureView) {
		final VirtualItem viritem = StoreManager.sharedManager()
				.getVirtualItem(KRanchObjectType.kRanchObjectCreature,
						creatureItem.getCreatureId());
		creatureView.setVisibility(View.VISIBLE);
		ImageView creatureImage = (ImageView) creatureView
				.findViewById(R.id.event_creature_image);
		ProgressBar creatureImageSpinner = (ProgressBar) creatureView
				.findViewById(R.id.event_creature_imageSpinner);
		// Only server items get a tag and an image. The click listener below reads the tag back to
		// find the cached bitmap for the counter dialog.
		if (viritem.isServerItem()) {
			String key = viritem.getServerStoreItem().getKey();
			creatureView.setTag(key);
			Bitmap bitmap = bitmapsHashMap.get(key);
			// A cached bitmap is reused only while it has not been recycled. closeDialog()
			// recycles them, so after a reopen the image is fetched again.
			if (bitmap != null && !bitmap.isRecycled()) {
				creatureImageSpinner.setVisibility(View.GONE);
				creatureImage.setVisibility(View.VISIBLE);
				creatureImage.setImageBitmap(bitmap);
			} else {
				ConnectResponse response = GameLoader.getResponseObject();
				String url = response.getStoreServer() + "image?key=" + key;
				IconLoader iconLoader = IconLoader.getInstance(1, 0);
				String filePath = "/data/data/com.teltabex.dreamranch/event/" + key;
				final WebDownloadRequest request = new WebDownloadRequest(url,
						null, filePath, "/store.png");
				iconLoader.fetchIcon(request, new FetchIconListener(
						creatureImage, creatureImageSpinner, key));
			}
		}

		creatureView.setPadding(0, 0, 5, 0);
		Button btnComplete = (Button) creatureView
				.findViewById(R.id.event_creature_btn_complete);
		TextView currentTextView = (TextView) creatureView
				.findViewById(R.id.event_mainUI_remaining_count);
		TextView totalTextView = (TextView) creatureView
				.findViewById(R.id.event_mainUI_total_count);

		// These locals shadow the static counters of the same name. Once the collected amount
		// reaches the required amount (for example 5 of 5), the counts are replaced by the
		// complete button.
		int currentCount = creature.getCurrentAmount();
		int totalCount = creature.getCreatureInfo().getAmount();
		currentTextView.setText(currentCount + "");
		totalTextView.setText(totalCount + "");
		if (currentCount >= totalCount) {
			currentTextView.setVisibility(View.GONE);
			totalTextView.setVisibility(View.GONE);
			btnComplete.setVisibility(View.VISIBLE);
		} else {
			currentTextView.setVisibility(View.VISIBLE);
			totalTextView.setVisibility(View.VISIBLE);
			btnComplete.setVisibility(View.GONE);
		}

		creatureView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (!isClicked) {
					// The counter dialog receives the bitmap cached under this cell's key, which
					// may be null if the download has not finished.
					isClicked = true;
					TREventsCreatureCounterDialog creatureCounter = new TREventsCreatureCounterDialog(
							view.getTag() != null ? bitmapsHashMap.get(view.getTag().toString()) : null,
							creature);
					creatureCounter.settotalCollectedlabel("Total Collected: ");
					creatureCounter.settotalRequiredlabel("Total Required: ");
					creatureCounter.show();
				}
			}
		});
	}

	/**
	 * This method is used to show the EventMainDialog on the screen. The
	 * content of the view is filled in shortly after, through a delayed
	 * message.
	 */
	public void show() {
		// The dialog is shown on the main looper. The timer and the delayed load message are
		// started right away from the calling thread. claimResetButton stays invisible until
		// updateButtonsOnEventStatus() sets it from the event status.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (claimResetButton != null) {
					claimResetButton.setVisibility(View.INVISIBLE);
				}

				isClicked = false;
				eventMainDialog.show();
			}
		});
		timer.start();
		// The 500 ms delay lets the dialog be posted and shown before the content is loaded into
		// it.
		Message msg = new Message();
		msg.what = LOADINGVIEW;
		dialogHandler.sendMessageDelayed(msg, 500L);

	}

	/**
	 * This method is used to close the EventMainDialog whenever its required
	 */
	private void closeDialog() {
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);

		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
		}
		if (centerBitmap != null && !centerBitmap.isRecycled()) {
			TextureManager.getInstance().unRegisterBitmap(centerBitmap);
			centerBitmap = null;
		}

		currentEvent = null;
		currentRanchEvent = null;
		context = null;
		layoutInflater = null;
		view = null;
		eventMainDialog = null;
		helpButton = null;
		closeButton = null;
		energyButton = null;
		goButton = null;
		claimPrizeButton = null;
		claimResetButton = null;
		eventprizeLayout = null;
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		surpriseImage = null;
		questionMarkImage = null;
		TRMenuPopup.isClicked = false;
		TRControlPanel.isClicked = false;
		isClicked = false;
		creatureMap = null;
		creatureViewMap = null;

		if (bitmapsHashMap != null) {
			for (Bitmap bitmap : bitmapsHashMap.values()) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		creature1 = null;
		creature2 = null;
		creature3 = null;
		creature4 = null;
		creature5 = null;
		creature6 = null;
		creature7 = null;
		creatureLayout = null;
		eventMainView = null;
	}

	/**
	 * Releases the view when the event dialog is dismissed
	 */
	OnDismissListener dismissListener = new OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			closeDialog();
		}
	};

	/**
	 * This method is used to set the total energy to the variable of the
	 * EventMainDialog
	 * 
	 * @param totalEnergy
	 *            This is the total Energy of the player
	 */
	public void setTotalEnergy(int totalEnergy) {
		this.totalEnergyValue = totalEnergy;
	}

	/**
	 * This method is used to get the total Energy of the player
	 * 
	 * @return The total energy of the player
	 */
	public int getTotalEnergy() {
		return this.totalEnergyValue;
	}

	/**
	 * This method is used to set the remaining energy of the player.
	 * 
	 * @param energy
	 *            This is the remaining energy of the player
	 */
	public void setRemainingEnergy(int energy) {
		this.remainingEnergyValue = energy;
	}

	/**
	 * It returns the Remaining energy of the player
	 * 
	 * @return The remaining energy of the player
	 */
	public int getRemainingEnergy() {
		return this.remainingEnergyValue;
	}

	/**
	 * This method is used to set the isClicked to true or false for resetting
	 * the views clicks
	 */
	public static void setIsClicked(boolean bool) {
		isClicked = bool;
	}

	/**
	 * This is used to calculate and return the energy remaining in percentage
	 * so that the progress bar is showm whether energy on remained or it is to
	 * be refilled
	 * 
	 * @param remEnergy
	 *            It is the remaining energy of the player
	 * @param totEnergy
	 *            It is the total energy of the player
	 * @return the energy in percent
	 */
	private int getEnergyProgress(int remEnergy, int totEnergy) {
		// The division is done in double and rounded up, so any nonzero energy shows at least 1%.
		// For example, 7 of 20 gives 35, and 1 of 30 gives 3.33, shown as 4.
		return (int) Math.ceil((remEnergy / (double) totEnergy) * 100);
	}

	/**
	 * It sets the value of the total count of the creatures in the event
	 * 
	 * @param count
	 *            total count of the creature in the event
	 */
	public void setTotalCount(int count) {
		this.totalCount = count;
	}

	/**
	 * It gets the value of the total count of the creatures in the event
	 * 
	 * @return total count of the creatures in the current event
	 */
	public static int getTotalCount() {
		return totalCount;
	}

	/**
	 * It sets the value of the current count of the creatures in the event
	 * 
	 * @param count
	 *            current count of the creature in the event
	 */
	public void setCurrentCount(int count) {
		this.currentCount = count;
	}

	/**
	 * It gets the value of the current count of the creatures in the event
	 * 
	 * @return current count of the creatures in the current event
	 */
	public static int getCurrentCount() {
		return currentCount;
	}

	/**
	 * This is used to set the remaining time for the current event countdown
	 * timer
	 * 
	 * @param timer
	 *            The timer value to be set for the event
	 */
	private void setRemainingTime(long timer) {
		// A negative time, meaning the event end has passed, leaves the previous day, hour, minute
		// and second values in place. The formatted string must split on "_" into at least four
		// integers, or parseInt and the array indexing throw.
		if (timer >= 0) {
			String time[] = Util.formatTimer2(timer).split("_");
			days = Integer.parseInt(time[0]);
			hours = Integer.parseInt(time[1]);
			mins = Integer.parseInt(time[2]);
			secs = Integer.parseInt(time[3]);
		}
		return;
	}

	/**
	 * It sets the remaining time of the event energy replenish
	 * 
	 * @param refillTimer
	 *            time left until the energy is refilled
	 */
	private void setRemainingEnergyTime(long refillTimer) {
		// Only the first two "_" parts are used, as minutes and seconds. Extra parts are ignored,
		// and a negative time keeps the last shown values.
		if (refillTimer >= 0) {
			String energytimer[] = Util.formatTimer(refillTimer).split("_");
			for (int i = 0; i < energytimer.length; i++) {
				if (i == 0) {
					energyMins = energytimer[i];
				} else if (i == 1) {
					energySecs = energytimer[i];
				}
			}
		}
		return;
	}

	/**
	 * This is used to update the timer UI
	 */
	private void updateTimeUI() {
		// The events are re-read on every tick so the countdown follows changes to the game state
		// while the dialog is open.
		currentEvent = GameState.sharedState().getCurrentUser()
				.getCurrentEvent_();
		currentRanchEvent = GameState.sharedState().getCurrentUser().getRanch()
				.getCurrentEvent();
		if (currentEvent != null && currentRanchEvent != null) {
			setRemainingEnergyTime((long) currentRanchEvent
					.getEnergyRemainingTime());

			energyRefillMin.setText(energyMins);
			energyRefillSec.setText(energySecs);
			setRemainingTime(currentEvent.getEndDateInLong()
					- GameState.sharedState().getServerTime());
			eventDayText.setText(days + "");
			eventHourText.setText(hours + "");
			eventMinText.setText(mins + "");
			eventSecText.setText(secs + "");
		}
	}

	/**
	 * it is used to update the energy bar UI
	 */
	@SuppressWarnings("deprecation")
	private void updateEnergyUI() {
		currentEvent = GameState.sharedState().getCurrentUser()
				.getCurrentEvent_();
		currentRanchEvent = GameState.sharedState().getCurrentUser().getRanch()
				.getCurrentEvent();
		if (currentEvent != null && currentRanchEvent != null) {
			Drawable d1;
			// This full/not-full check uses the value stored on the previous tick, because the
			// fresh energy is only read a few lines below. A refill therefore changes the button
			// state one tick after the count changes.
			if (getRemainingEnergy() >= getTotalEnergy()) {
				// At full energy the refill countdown is hidden and the refill button is disabled
				// but drawn pressed. Below full, the countdown shows and the button is active.
				energyRemainingTimeBar.setVisibility(View.GONE);
				energyButton.setEnabled(false);
				d1 = (Drawable) CCDirector.sharedDirector().theApp
						.getResources()
						.getDrawable(R.drawable.energy_refill_selected1);
				energyButton.setPressed(true);
			} else {
				energyRemainingTimeBar.setVisibility(View.VISIBLE);
				energyButton.setEnabled(true);
				energyButton.setPressed(false);
				d1 = (Drawable) CCDirector.sharedDirector().theApp
						.getResources()
						.getDrawable(R.drawable.energy_refill_normal);
			}
			setRemainingEnergy(currentRanchEvent.getCurrentEnergy());
			remainingEnergy.setText(this.getRemainingEnergy() + "");
			totalEnergy.setText(this.getTotalEnergy() + "");
			energyButton.setBackgroundDrawable(d1);
			progressbar.setProgress(this.getEnergyProgress(
					this.getRemainingEnergy(), this.getTotalEnergy()));
			progressbar.invalidate();
		}
	}

	/**
	 * This is used to update the UI button of the event dialog(GO button and
	 * claim prize button) on the basis of the event status obtained from the
	 * ranchEvent_ object.
	 */

	public void updateButtonsOnEventStatus() {
		currentRanchEvent = GameState.sharedState().getCurrentUser().getRanch()
				.getCurrentEvent();
		if (currentRanchEvent != null) {

			// In progress: the question mark and go button are shown and the prize cell is
			// inactive. Completed: claim, reset and the prize cell become active. Reward claimed:
			// go returns but the reward image is not reloaded. Reset: go is shown and the reward
			// image is reloaded. Any other status leaves the buttons unchanged.
			switch (currentRanchEvent.getEventStatus()) {
			case TR_EVENT_IN_PROGRESS: {
				surpriseImage.setVisibility(View.VISIBLE);

				StoreEvent storeEvent = (StoreEvent) currentRanchEvent
						.getVirtualItem();
				loadRewardImage(storeEvent);

				questionMarkImage.setVisibility(View.VISIBLE);
				surpriseImage.setVisibility(View.VISIBLE);
				claimPrizeButton.setVisibility(View.GONE);
				claimPrizeButton.setEnabled(false);
				goButton.setVisibility(View.VISIBLE);
				goButton.setEnabled(true);
				claimResetButton.setVisibility(View.GONE);
				claimResetButton.setEnabled(false);
				eventPrizePlus.setVisibility(View.GONE);
				// The prize cell is inactive while the event runs. It becomes tappable once the
				// event has completed, been claimed or been reset.
				eventprizeLayout.setEnabled(false);
			}
				break;
			case TR_EVENT_COMPLETED: {
				surpriseImage.setVisibility(View.VISIBLE);

				StoreEvent storeEvent = (StoreEvent) currentRanchEvent
						.getVirtualItem();
				loadRewardImage(storeEvent);

				questionMarkImage.setVisibility(View.GONE);
				claimPrizeButton.setVisibility(View.VISIBLE);
				claimPrizeButton.setEnabled(true);
				goButton.setVisibility(View.GONE);
				goButton.setEnabled(false);
				claimResetButton.setVisibility(View.VISIBLE);
				claimResetButton.setEnabled(true);
				eventPrizePlus.setVisibility(View.VISIBLE);
				eventprizeLayout.setEnabled(true);
			}
				break;
			case TR_EVENT_REWARD_CLAIMED:
				surpriseImage.setVisibility(View.VISIBLE);
				questionMarkImage.setVisibility(View.GONE);
				claimPrizeButton.setVisibility(View.GONE);
				claimPrizeButton.setEnabled(false);
				goButton.setVisibility(View.VISIBLE);
				goButton.setEnabled(true);
				claimResetButton.setVisibility(View.GONE);
				claimResetButton.setEnabled(false);
				eventPrizePlus.setVisibility(View.VISIBLE);
				eventprizeLayout.setEnabled(true);
				break;
			case TR_EVENT_RESET: {
				surpriseImage.setVisibility(View.VISIBLE);

				StoreEvent storeEvent = (StoreEvent) currentRanchEvent
						.getVirtualItem();
				loadRewardImage(storeEvent);

				questionMarkImage.setVisibility(View.GONE);
				claimPrizeButton.setVisibility(View.GONE);
				claimPrizeButton.setEnabled(false);
				goButton.setVisibility(View.VISIBLE);
				goButton.setEnabled(true);
				claimResetButton.setVisibility(View.GONE);
				claimResetButton.setEnabled(false);
				eventPrizePlus.setVisibility(View.VISIBLE);
				eventprizeLayout.setEnabled(true);
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * This is used to update the energy on the ranchEvent_ object so that the
	 * UI updation can be performed later
	 * 
	 * @param energy
	 *            This is the value of the energy to be updated; -1 refills
	 *            the energy to the maximum
	 */
	public static void updateEnergy(int energy) {
		// Static, so it works without an open dialog by falling back to the ranch's current event.
		// If there is none, the call does nothing.
		if (currentRanchEvent == null) {
			currentRanchEvent = GameState.sharedState().getCurrentUser()
					.getRanch().getCurrentEvent();
		}
		if (currentRanchEvent != null) {
			// Passing -1 tops up to the maximum by adding the difference. For example, with a
			// maximum of 30 and a current energy of 12, it adds 18. Any other value is added as
			// given.
			if (energy == -1) {
				currentRanchEvent.updateEventEnergy(
						KOperationType.kOperationAddEnergy, GameState
								.sharedState().getGameConnection()
								.getMaxEventEnergy()
								- currentRanchEvent.getCurrentEnergy());

			} else {
				currentRanchEvent.updateEventEnergy(
						KOperationType.kOperationAddEnergy, energy);
			}
		}
	}

	/**
	 * This is used to load the bitmap from the specified Path passed to it.
	 * 
	 * @param filePath
	 *            This is the path of the image whose bitmap we require.
	 * @return The Bitmap of the image from the path
	 */

	private Bitmap getBitmap(String filePath) {
		Bitmap bmp = null;
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(filePath);
			Options masksOpt = new Options();
			// ARGB_4444 stores two bytes per pixel instead of four for ARGB_8888. A missing file
			// raises FileNotFoundException, an IOException, so the method returns null.
			masksOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bmp = BitmapFactory.decodeStream(inStream, null, masksOpt);
		} catch (IOException i) {
			Log.i("image not found", "" + i.getMessage());
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException i) {
					Log.e(this.getClass().getName(), i);
				}
			}
		}
		return bmp;
	}

	/**
	 * This is used to set the image of the loaded bitmap in the event view
	 * 
	 * @param bmp
	 *            The b itmap of the image to be loaded in the UI objects which
	 *            are present in the current even view.
	 */
	private void setBitmapOnPrizeView(Bitmap bmp) {
		// Does nothing if the bitmap is null or recycled, or if the view has already been released
		// by closeDialog().
		if (bmp != null && !bmp.isRecycled() && surpriseImage != null) {
			surpriseImage.setVisibility(View.VISIBLE);
			surpriseImage.setImageBitmap(bmp);
		}
	}

	/**
	 * This is used to update the UI of the prize before the claim prize is
	 * selected
	 * 
	 * @param storeEvent
	 *            The object of the current StoreEvent is passed to it
	 */
	@SuppressWarnings("deprecation")
	public void loadRewardImage(StoreEvent storeEvent) {
		// currentEvent_ is looked up once and kept. It is separate from the static
		// currentRanchEvent that the status update refreshes, and it must be non-null when the
		// switch reads its status.
		if (currentEvent_ == null) {
			currentEvent_ = GameState.sharedState().getCurrentUser().getRanch()
					.getCurrentEvent();
		}

		switch (currentEvent_.getEventStatus()) {
		case TR_EVENT_IN_PROGRESS: {
			if (storeEvent != null) {
				String imagePath;
				// Server events are downloaded into their server object directory. Bundled events
				// are read from assets at the event directory plus the event name plus ".png".
				if (storeEvent.isServerItem()) {
					imagePath = Settings.getServerObjectDirectory(
							storeEvent.getObjectId(), "Event");
					ConnectResponse response = GameLoader.getResponseObject();
					String url = response.getStoreServer() + "image?key="
							+ storeEvent.getServerStoreItem().getKey();
					IconLoader iconLoader = IconLoader.getInstance(1, 0);
					WebDownloadRequest request = new WebDownloadRequest(url,
							null, imagePath, "store.png");
					iconLoader
							.fetchIcon(
									request,
									new FetchIconListener(
											surpriseImage,
											null,
											storeEvent
													.getServerStoreItem()
													.getKey()));
				} else {
					imagePath = Settings.getObjectDirectory(
							storeEvent.getObjectId(), "Event");
					try {
						BitmapFactory.Options masksOpt = new Options();
						masksOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
						Bitmap bmp = BitmapFactory.decodeStream(
								manager.open(imagePath + storeEvent.getName()
										+ ".png"), null, masksOpt);
						setBitmapOnPrizeView(bmp);
					} catch (Exception e) {
						Log.e("Announcement Win", e);
					}
				}
			}
		}
			break;
		case TR_EVENT_COMPLETED: {
			// storeEvent must be non-null from here on, because it is dereferenced without a check
			// in the completed and reset branches.
			int rewardId = storeEvent.getEventRewardId();
			StoreReward storeReward = StoreManager.sharedManager()
					.getStoreRewardforRewardId(rewardId);
			RanchEvent event = GameState.sharedState().getCurrentUser()
					.getRanch().getCurrentEvent();
			if (storeReward != null) {
				String imagePath;
				if (storeReward.isServerItem()) {
					imagePath = Settings
							.getServerEventPrizePathForEventId(storeEvent
									.getObjectId());
					// The server prize file name comes from the ranch event's bundle id. For
					// example, bundle 3 gives "reward_3.png". The break below leaves the whole
					// switch once this image is set.
					imagePath += "reward_" + event.getRewardBundleId() + ".png";
					setBitmapOnPrizeView(getBitmap(imagePath));
					if (questionMarkImage != null) {
						questionMarkImage.setVisibility(View.GONE);
					}
					break;
				} else {
					imagePath = Settings.getEventPrizePathForEventId(storeEvent
							.getObjectId());
					try {
						BitmapFactory.Options masksOpt = new Options();
						masksOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
						Bitmap bmp = BitmapFactory.decodeStream(
								manager.open(imagePath + storeEvent.getName()
										+ ".png"), null, masksOpt);
						setBitmapOnPrizeView(bmp);
					} catch (Exception e) {
						Log.e("Announcement Win", e);
					}
				}

			}
		}
			break;
		case TR_EVENT_RESET: {
			int rewardId = storeEvent.getEventRewardId();
			StoreReward storeReward = StoreManager.sharedManager()
					.getStoreRewardforRewardId(rewardId);
			RanchEvent event = GameState.sharedState().getCurrentUser()
					.getRanch().getCurrentEvent();
			if (storeReward != null) {
				String imagePath;
				if (storeReward.isServerItem()) {
					imagePath = Settings
							.getServerEventPrizePathForEventId(storeEvent
									.getObjectId());
					// The same server prize file is decoded as in the completed branch. The
					// question mark is hidden and the surprise image is forced visible.
					imagePath += "reward_" + event.getRewardBundleId() + ".png";
					setBitmapOnPrizeView(getBitmap(imagePath));

					if (questionMarkImage != null) {
						questionMarkImage.setVisibility(View.GONE);
					}
					if (surpriseImage != null) {
						surpriseImage.setVisibility(View.VISIBLE);
					}

				} else {
					imagePath = Settings.getEventPrizePathForEventId(storeEvent
							.getObjectId());
					try {
						BitmapFactory.Options masksOpt = new Options();
						masksOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
						Bitmap bmp = BitmapFactory.decodeStream(
								manager.open(imagePath + storeEvent.getName()
										+ ".png"), null, masksOpt);
						setBitmapOnPrizeView(bmp);
					} catch (Exception e) {
						Log.e("Announcement Win", e);
					}
				}
				// A second image is chosen after the first. A bundle id of 0 fetches the store
				// image from the server into a folder named after the store key, and any other id
				// decodes the asset prize image again.
				if (event.getRewardBundleId() == 0) {
					ConnectResponse response = GameLoader.getResponseObject();
					String url = response.getStoreServer() + "image?key="
							+ storeEvent.getServerStoreItem().getKey();
					IconLoader iconLoader = IconLoader.getInstance(1, 0);
					WebDownloadRequest request = new WebDownloadRequest(url,
							null,
							"/data/data/com.teltabex.dreamranch/" + storeEvent.getServerStoreItem().getKey() + "/",
							"store.png");
					iconLoader.fetchIcon(request, new FetchIconListener(
							surpriseImage, null, storeEvent
									.getServerStoreItem().getKey()));
				} else {
					try {
						BitmapFactory.Options masksOpt = new Options();
						masksOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
						Bitmap bmp = BitmapFactory.decodeStream(
								manager.open(imagePath + storeEvent.getName()
										+ ".png"), null, masksOpt);
						setBitmapOnPrizeView(bmp);
					} catch (Exception e) {
						Log.e("Announcement Win", e);
					}
				}
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * This is used for downloading the image of the current event
	 * 
	 */
	private class FetchIconListener implements IconListener {

		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key;

		/**
		 * pb may be null when only an image is updated, as for the prize image.
		 */
		public FetchIconListener(ImageView img, ProgressBar pb, String key) {
			iconImage = img;
			iconSpinner = pb;
			this.key = key;
		}

		@Override
		public void onError(WebDownloadRequest request) {
			// A failed download removes any partial file, so the next attempt downloads again
			// instead of reading a broken image.
			File f = new File(request.getDownloadPath() + request.getFileName());
			if (f.exists()) {
				f.delete();
			}
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap iconImage2) {

			// Creature cells pass a spinner, while the prize image passes null.
			if (iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}
			if (iconImage != null) {
				if (iconImage2 != null && !iconImage2.isRecycled()) {
					// The bitmap is stored under its key so that creature clicks can find it and
					// closeDialog() can recycle it. After the close the map is not cleared, but
					// its bitmaps are recycled.
					if (bitmapsHashMap != null) {
						bitmapsHashMap.put(key, iconImage2);
					}
					iconImage.setImageBitmap(iconImage2);
					iconImage.setVisibility(View.VISIBLE);
				} else {
					// A download that decodes to no usable bitmap is deleted, the same as on
					// error.
					File f = new File(request.getDownloadPath()
							+ request.getFileName());
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * This is used to handle the message that fills in the content of the
	 * EventMainView
	 * 
	 * @param msg
	 *            This is the message; LOADINGVIEW loads the view content
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// LOADINGVIEW is sent by show() 500 ms after the dialog is posted. The creature cells,
		// timers, energy bar and buttons are filled here, and only then is the touch blocker
		// closed. Returning false also lets the Handler's own handleMessage run, which does
		// nothing for a plain Handler built with this callback.
		if (msg.what == LOADINGVIEW) {
			getView();
			updateTimeUI();
			updateEnergyUI();
			updateButtonsOnEventStatus();
			TRTransparentTouchBlocker.sharedTransparentDialog().close();

		}
		return false;
	}

	/**
	 * This method is used to hide the EventMainDialog on the screen
	 */
	public void hideDialog() {
		// hide() does not dismiss the dialog, so closeDialog() does not run. The views, bitmaps
		// and singleton stay alive and can be shown again, and the timer is only stopped so that
		// show() can restart it.
		if (eventMainDialog != null) {
			eventMainDialog.hide();
		}
		if (creatureLayout != null) {
			for (int i = 0; i < creatureLayout.size(); i++) {
				creatureLayout.get(i).setVisibility(View.GONE);
			}
		}
		if (view != null) {
			// view is null only after closeDialog(), and then so is claimPrizeButton, so this
			// guard also covers that button.
			claimPrizeButton.setVisibility(View.GONE);
		}
		// The user layer is re-enabled unless the land store close flag is set.
		if (!TRMenuPopup.isLandStoreClose) {
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
		if (timer != null) {
			timer.stop();
		}
		TRMenuPopup.isClicked = false;
		TRControlPanel.isClicked = false;
	}

	/**
	 * This method is used to cancel the EventMainDialog from the screen
	 */
	public void cancelDialog() {
		if (eventMainDialog != null) {
			// cancel() dismisses the dialog, which triggers dismissListener and thus
			// closeDialog(). After this the singleton is cleared and must be rebuilt through
			// sharedEventMainDialog().
			eventMainDialog.cancel();
		}
	}
}
