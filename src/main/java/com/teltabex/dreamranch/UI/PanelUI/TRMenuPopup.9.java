package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.adapters.CategoryAdapter;
import com.teltabex.dreamranch.UI.adapters.CloudAdapter;
import com.teltabex.dreamranch.UI.adapters.EventCategoryAdapter;
import com.teltabex.dreamranch.UI.adapters.GamesRestoreAdapter;
import com.teltabex.dreamranch.UI.adapters.HelperAdapter;
import com.teltabex.dreamranch.UI.adapters.MiniGameItemAdapter;
import com.teltabex.dreamranch.UI.adapters.QuestAdapter;
import com.teltabex.dreamranch.UI.adapters.VirtualItemAdapter;
import com.teltabex.dreamranch.UI.adapters.VirtualPrizeItemAdapter;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.restore.GameRestoreStruct;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.cocos2d.nodes.CCDirector;

/**
 * Shows store, restore, prize and mini-game lists in one dialog. Every show method pauses the
 * director and stops tick sounds first; all but showStore create the dialog only once and reuse
 * it.
 */
public class TRMenuPopup implements Handler.Callback {

	private LayoutInflater layoutInflater;
	private Dialog optionMenuDialog;
	private Context context;
	private boolean isPrizeClose;
	public static boolean isLandStoreClose = false;
	public static boolean settingClicked = false;

	/** The currently active or new store object type are stored here. */
	public KRanchObjectType currentKRanchObjectType, tempKRanchObjectType;
	private int currentStoreID;
	public int expandlistcount;

	public View view;
	public ListView categoryListView, virtualItemListView;

	public TextView titleTextView, noEventPrizeTextView;

	public static boolean isClicked;
	public VirtualItem virtualItem;
	private DialogInterface.OnDismissListener menuOnDismiss;

	/** Shows the store for the given object type on the main thread. */
    public void showStore(final KRanchObjectType type) {
		// While settings are open, the call does nothing.
		if (!settingClicked) {
			if (!CCDirector.sharedDirector().getIsPaused()) {
				CCDirector.sharedDirector().pause();
				if (TRSoundPopUp.isTickSoundON()) {
					TRSoundPopUp.stopTickSounds();
				}
			}
			tempKRanchObjectType = type;

			// The dialog and views are built inside a Runnable posted to the main looper, so this
			// may be called from the game thread. Fields read inside run() have their values at
			// run time, not at call time.
			Handler handler = new Handler(Looper.getMainLooper());

			handler.post(new Runnable() {

				@Override
				public void run() {
					// A new dialog is made on every call. The context field must already be set,
					// because this method never fills it.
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

					// Both lists start hidden. Each branch below makes only the one it uses
					// visible.
					categoryListView.setVisibility(View.GONE);
					virtualItemListView.setVisibility(View.GONE);

					StoreManager storeManager = StoreManager.sharedManager();
					int index = storeManager
							.getStoreIndexByType(tempKRanchObjectType);

					// With no store for the type, user controls come back and the dialog is never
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

						// The event store always gets the category list, however many categories
						// it has.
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
								

								VirtualItem vitem = null;
								boolean defaulltRanch;
								// Ranch id 1 counts as the default ranch.
								if (Util.getLastVisitedRanchId() == 1) {
									defaulltRanch = true;
								} else
									defaulltRanch = false;

								StoreCategoryModel tempCategory = store.categoryList
										.get(0);
								ArrayList<IStoreItemModel> tempList = tempCategory.items;
								final ArrayList<IStoreItemModel> tempListtoAdd = new ArrayList<IStoreItemModel>();

								VirtualItem virtualItem;
								// Integer division: a grid size of 42 gives 10.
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
										// On the default ranch an item is moved back if it fits in
										// max_expandableSize or has a non-empty description.
										if (defaulltRanch) {
											if (tempStoreExpand
													.getExpandSize() <= max_expandableSize
													|| !virtualItem
															.getDescription()
															.equals("")) {

												tempListtoAdd
														.add(tempList.get(i));
												tempList.remove(i);
												// Stepping back after the remove makes the next pass
												// re-read this index, which now holds the item that
												// was after the removed one.
												i--;
											}
										} else {
											// On other ranches an item is moved back if it fits,
											// or if its description is not the visited land's name
											// (trimmed, case ignored). When vitem is null, nothing
											// is moved and the whole list is sorted.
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

								// expandlistcount counts only the sorted leading items, not the
								// ones appended below.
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
							categoryListView.setVisibility(View.VISIBLE);
							virtualItemListView.setVisibility(View.GONE);

							categoryListView
									.setAdapter(new CategoryAdapter(
											context,
											store,
											TRMenuPopup.this,
											1));
						}

							// Shown for every branch that has a store, including ones that set no
							// adapter.
							optionMenuDialog.show();					

						
					}

				}
			});

		}
	}

	public void showMultiLandStore(final KRanchObjectType type, String name) {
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

		// The lookups below read from view, so view must be set after this call.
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

		// The first two items are put in position order whether or not both matched. This needs at
		// least two items in the category.
		if (tempList.get(0).getPosition() > tempList.get(1).getPosition()) {
			IStoreItemModel tempListtoAdd = tempList.get(0);
			tempList.set(0, tempList.get(1));
			tempList.set(1, tempListtoAdd);
		}

		currentKRanchObjectType = tempKRanchObjectType;
		currentStoreID = index;

		// When the store has more than one category, no adapter is set and both lists stay hidden.
		if (store.categoryList.size() == 1) {
			categoryListView.setVisibility(View.GONE);
			virtualItemListView.setVisibility(View.VISIBLE);

			virtualItemListView.setAdapter(new VirtualItemAdapter(context,
					tempCategory, TRMenuPopup.this,
					Util.menuPopUpAdapterTags.virtualitemadapter));
		}

		// Set before showing so the dialog's close handling knows a land store was open.
		isLandStoreClose = true;

		optionMenuDialog.show();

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
		// Set before the store lookup, so it is true even when no prize store exists.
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

		// With no prize store, the title and "no prize" text are set but the dialog is not shown.
		// User controls come back instead.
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

			if (store.categoryList.size() == 1) {
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.VISIBLE);

				// The adapter lists unclaimed prizes from the current ranch, not the store's
				// items.
				virtualItemListView.setAdapter(new VirtualPrizeItemAdapter(
						context, prizeArray, TRMenuPopup.this));
			}
			// Guarded so a repeated call does not show the dialog twice.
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

		// With an empty list, both lists stay hidden but the dialog is still shown.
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
			// ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888. A 100×100 image
			// takes about 20 KB instead of 40 KB.
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);

		} catch (IOException e) {
			// Returns null when the asset cannot be opened. Appending "" keeps the log call from
			// getting a null message.
			Log.i("image not found", e.getMessage() + "");
		} finally {
			// The stream is closed on every path. A failure while closing is only logged and does
			// not change the result.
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
		isLandStoreClose = true;
		TRUserLayer.sharedUserLayer().getControlPanel()
				.changeRightBottomImage("IconMulti.png");
		TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
		canWaterToRanch();

		// Cleared only after canWaterToRanch has run with the multi tool already selected.
		TRUserLayer.sharedUserLayer().canWater = false;
	}

}
