/*
 * Adapter for the store category list inside a TRMenuPopup. The constructor copies shared state
 * from the popup: the bitmap caches, the item list view, the object type and the title view. It
 * then reshapes store.categoryList in place before any row is drawn. getView binds each row with
 * its name, description, count of displayable items, a new tag and an icon taken from a cache,
 * from disk or from a server download. Tapping a row or its button swaps the category list for an
 * item list driven by CloudAdapter or VirtualItemAdapter.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private StoreModel store = null;
	private int decreaseCount;
	/**
	 * Maps each bound row and its Next button to the position last bound to it; the click listener
	 * resolves the tapped category through this map.
	 */
	private HashMap<View, Integer> categoryMap = new HashMap<View, Integer>();

	private HashMap<String, Bitmap> categoryBitmapHashMap;
	private HashMap<String, Bitmap> virtualItemBitmapHashMap;

	private KRanchObjectType currentKRanchObjectType = null;

	ListView virtualItemListView;
	int expandlistcount = 0;

	private TRMenuPopup menuPopUp;
	int normalTextPaintFlag;

	public CategoryAdapter(Context c, StoreModel store, TRMenuPopup pop,
			int decrease) {

		context = c;
		this.store = store;
		// Subtracted from the category count in getCount.
		decreaseCount = decrease;

		String title = store.getName();

		this.categoryBitmapHashMap = pop.categoryBitmapHashMap;
		this.virtualItemBitmapHashMap = pop.virtualItemBitmapHashMap;
		expandlistcount = pop.expandlistcount;
		virtualItemListView = pop.virtualItemListView;
		this.menuPopUp = pop;
		currentKRanchObjectType = pop.currentKRanchObjectType;
		normalTextPaintFlag = pop.normalTextPaintFlag;

		pop.titleTextView.setText(title);

		// Five names get a plural title, matched in any case: "Animal" shows as "Animals", while
		// other names keep the store name unchanged.
		if (title.equalsIgnoreCase("maker")
				|| title.equalsIgnoreCase("animal")
				|| title.equalsIgnoreCase("building")
				|| title.equalsIgnoreCase("decoration")
				|| title.equalsIgnoreCase("seed"))
			pop.titleTextView.setText(title + "s");

		// Selects the first category. If categoryList is null the constructor stops here, so the
		// filtering, sorting and search-bar hiding below are skipped.
		menuPopUp.categoryShowing = true;
		menuPopUp.currentCategoryPos = 0;

		if (this.store.categoryList != null)
			menuPopUp.selectedCategoryModel = this.store.categoryList
					.get(menuPopUp.currentCategoryPos);
		else
			return;

		StoreCategoryModel cmodelSave = null;

		// Reset here, so it becomes true only if a 1077 or 1078 category is found below.
		menuPopUp.cmodel = false;

		// Drop hidden categories and the items filtered out for the current user
		for (int i = 0; i < store.categoryList.size(); i++) {
			VirtualItemCategory itemCategor = null;

			StoreCategoryModel locmodel = (StoreCategoryModel) store.categoryList
					.get(i);

			if (locmodel != null) {

				itemCategor = new VirtualItemCategory(locmodel);
				if (itemCategor != null) {

					// After a removal the index is stepped back so the element that shifted into
					// slot i is checked next. For example, removing index 2 of 5 moves the old
					// index 3 into slot 2.
					if (itemCategor.isDisplayInStore() == false) {
						store.categoryList.remove(i);
						i--;
					} else {
						// Two passes drop items for which the current user's checkItems and then
						// checkFlowerGarden return true; each pass steps back after a removal.
						for (int j = 0; j < locmodel.items.size(); j++) {
							IStoreItemModel v_item = (IStoreItemModel) locmodel.items
									.get(j);
							if (GameState.sharedState()
									.getCurrentUser().checkItems(v_item
									.getVisible_id())) {
								locmodel.items.remove(j);
								j--;
							}
						}

						for (int k = 0; k < locmodel.items.size(); k++) {
							IStoreItemModel v_item = (IStoreItemModel) locmodel.items
									.get(k);
							if (GameState.sharedState()
									.getCurrentUser()
									.checkFlowerGarden(v_item.getVisible_id())) {
								locmodel.items.remove(k);
								k--;
							}
						}
					}
				}

			}
		}

		// Sorts only while no tutorial runs, in ascending getPosition order: positions 3 and 7
		// compare as -4, so 3 comes first.
		if (!TRUserLayer.sharedUserLayer().isTutorialRunning() == true)
		{
			Collections.sort(store.categoryList,
					new Comparator<StoreCategoryModel>() {

						@Override
						public int compare(StoreCategoryModel object1,
								StoreCategoryModel object2) {
							return object1.getPosition()
									- object2.getPosition();
						}
					});
		}

		// Moves category 1032 to the end. add() appends it, then remove(Object) deletes its first
		// occurrence, which is the original slot. When the loop reaches it again at the last
		// index, the size-1 check stops a second move.
		for (int j = 0; j < store.categoryList.size(); j++) {

			StoreCategoryModel model = (StoreCategoryModel) store.categoryList
					.get(j);

			if (model.getVisible_id() == 1032
					&& j != store.categoryList.size() - 1) {
				store.categoryList.add(model);
				store.categoryList.remove(model);

			}

		}

		// Takes every 1077/1078 category out of the list and appends the last one found at the
		// end. Because it sits last, getCount can exclude it by subtracting one when pop.cmodel is
		// true.
		for (int j = 0; j < store.categoryList.size(); j++) {
			StoreCategoryModel model = (StoreCategoryModel) store.categoryList
					.get(j);

			if (model.getVisible_id() == 1077
					|| model.getVisible_id() == 1078) {
				pop.cmodel = true;
				cmodelSave = model;
				store.categoryList.remove(model);
				j--;
			}
		}
		if (cmodelSave != null)
			store.categoryList.add(cmodelSave);
		menuPopUp.setSearchBarVisibility(false);
	}

	/**
	 * Handles taps on both the row and its Next button, since getView registers both in
	 * categoryMap. The listener records the selection and shows the back button. It hides the
	 * category list, invalidates the icon loader and shows the item list. Fertilizer stores get a
	 * CloudAdapter and a "Fertilizers" title; every other store gets a VirtualItemAdapter.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (categoryMap.containsKey(v)) {

				int position = ((Integer) categoryMap.get(v)).intValue();
				menuPopUp.currentCategoryPos = position;
				menuPopUp.selectedCategoryModel = (StoreCategoryModel) store.getCategoryList()
						.get(menuPopUp.currentCategoryPos);
				menuPopUp.showBackbtn();
				ListView categoryListView = menuPopUp.categoryListView;
				categoryListView.setVisibility(View.GONE);
				IconLoader.getInstance(3, 0)
						.invalidate();

				virtualItemListView.setVisibility(View.VISIBLE);
				if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {

					virtualItemListView.setAdapter(new CloudAdapter(context,
							store.categoryList.get(position), menuPopUp));
					menuPopUp.titleTextView.setText("Fertilizers");
					
				} else {

					virtualItemListView
							.setAdapter(new VirtualItemAdapter(context,
									store.categoryList.get(position), menuPopUp,
									Util.menuPopUpAdapterTags.virtualitemadapter));
				}
			}
		}
	};

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {

		// During a tutorial exactly two rows are shown. Otherwise the count is the list size,
		// minus one when a 1077/1078 category was moved to the end, minus decreaseCount. For
		// example, 6 categories with cmodel true and a decrease of 1 give 4 rows.
		if (store != null && store.categoryList != null) {
			if (TRUserLayer.sharedUserLayer().isTutorialRunning() == true)
				return 2;

			int Si = store.categoryList.size();

			if (menuPopUp.cmodel == true)
				Si = Si - 1;

			return Si - decreaseCount;
		}

		else
			return 0 - decreaseCount;

	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			// Positions index categoryList directly. This lines up because any 1077/1078 category
			// was moved to the end and getCount leaves it out.
			StoreCategoryModel vi = store.categoryList.get(position);
			if (convertView == null) {

				// The layout is looked up by resource name, then scaled once, only when the row is
				// first created.
				convertView = (RelativeLayout) View
						.inflate(
								context,
								context.getResources().getIdentifier(
										"categoryrow", "layout",
										context.getPackageName()), null);

				ViewFactory.getInstance().scaleView(convertView);
			}
			RelativeLayout relLayout = (RelativeLayout) convertView
					.findViewById(R.id.arrowLayoutVirtualItemRow);
			// The animated arrow appears only on the first row, only during a tutorial, and only
			// when that category is named "crops"; every other row hides it and stops the
			// animation.
			if (relLayout != null) {
				// Condition for CrossCategory arrow Appearance
				if (convertView != null && position == 0
						&& TRUserLayer.sharedUserLayer().isTutorialRunning()
						&& vi.getName().equalsIgnoreCase("crops")) {

					vi.getName();
					menuPopUp.startArrowAnimation(relLayout, false);
					relLayout.setVisibility(View.VISIBLE);

				}

				else {
					relLayout.setVisibility(View.INVISIBLE);
					menuPopUp.hideArrowAnimation(relLayout);
				}

			}
			TextView tdescription = (TextView) convertView
					.findViewById(R.id.descriptionText);
			if (vi.getDescription() != null) {
				tdescription.setText(vi.getDescription());
			}
			 // for image
			RelativeLayout imageLayout = (RelativeLayout) convertView
					.findViewById(R.id.iconImageLayout);
			TextView ttitle = (TextView) convertView.findViewById(R.id.txtName);
			ttitle.setText("" + vi.getName());

			// Counts only items that resolve to a VirtualItem for the current object type and are
			// displayed in the store. For example, 5 items with 1 unresolved and 1 hidden show "3
			// available".
			int itemCount = 0;
			for (int i = 0; i < vi.items.size(); i++) {

				StoreManager storeManager = StoreManager.sharedManager();
				VirtualItem item = storeManager.getVirtualItem(
						currentKRanchObjectType,
						(vi.items.get(i)).getVisible_id());

				if (item != null) {
					if (item.isDisplayInStore())
						itemCount++;
				}
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.txtCount);
			textView.setText("" + itemCount + " " + "available");

			ImageView imgNew = ((ImageView) convertView
					.findViewById(R.id.newcattag));

			if (vi.getIsNew())
				imgNew.setVisibility(View.VISIBLE);
			else
				imgNew.setVisibility(View.GONE);

			Button button = ((Button) convertView.findViewById(R.id.btnNext));
			button.setOnClickListener(clickListener);
			// Re-putting on every bind overwrites the stale position of a recycled button.
			categoryMap.put(button, position);

			String idFetched;
			// Cache key for the category icon, built as storeVisibleId_visibleId_thumb.
			idFetched = vi.storeVisibleId + "_" + vi.getVisible_id() + "_"
					+ "thumb";

			ImageView imageView;
			// The image view and spinner are rebuilt on each bind under fixed ids 1 and 2. This
			// lets the previous ones in a recycled row be found and removed first, so they do not
			// pile up.
			int imageViewId = 1;

			if (imageLayout.findViewById(imageViewId) != null) {
				imageView = (ImageView) imageLayout.findViewById(imageViewId);
				imageLayout.removeView(imageView);
			}
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setId(imageViewId);
			imageLayout.addView(imageView);
			ProgressBar iconSpinner;
			int spinnerId = 2;
			if (imageLayout.findViewById(spinnerId) != null) {
				iconSpinner = (ProgressBar) imageLayout.findViewById(spinnerId);
				imageLayout.removeView(iconSpinner);
			}
			iconSpinner = new ProgressBar(context);
			iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(spinnerId);

			imageLayout.addView(iconSpinner);

			// For non-local categories a cached bitmap is reused. Otherwise the icon comes from
			// the category's first item.
			if (vi.isLocal() == false) {
				Bitmap bitmap = (Bitmap) categoryBitmapHashMap.get(idFetched);

				if ((bitmap == null) || bitmap.isRecycled()) {

					imageView.setImageBitmap(null);
					iconSpinner.setVisibility(View.VISIBLE);

					IconLoader iconLoader = IconLoader.getInstance(3, 0);
					if (vi.items != null && vi.items.size() > 0) {

						// The row icon comes from the category's first item; an empty category
						// keeps the spinner.
						VirtualItem item = StoreManager.sharedManager()
								.getVirtualItem(currentKRanchObjectType,
										(vi.items.get(0)).getVisible_id());
						if (item != null) {

							if (item.getServerStoreItem() != null) {

								// Server items are downloaded from the store server's image
								// endpoint using the item's key and saved as store.png in the
								// server object directory. FetchIconListener later fills the image
								// view and hides the spinner. The directory-name array is indexed
								// with value() - 1, so type values count from 1.
								if (item.isServerItem()) {
									ConnectResponse response = GameLoader
											.getResponseObject();
									String remoteUrl = response.getStoreServer()
											+ "image?key="
											+ item.getServerStoreItem().getKey();
									String objectName = Settings
											.getDirectoriesName()[currentKRanchObjectType
											.value() - 1];
									String diskPath = Settings
											.getServerObjectDirectory(
													item.getObjectId(),
													objectName);
									WebDownloadRequest req = new WebDownloadRequest(
											remoteUrl, null, diskPath,
											"store.png");
									iconLoader.fetchIcon(req,
											new FetchIconListener(imageView,
													iconSpinner, idFetched,
													true, categoryBitmapHashMap,
													virtualItemBitmapHashMap,
													virtualItemListView));
								}
							} else {

								// Items with no server store item switch to a per-item key,
								// store_id_id_objectId_thumb, in the item bitmap cache.
								idFetched = vi.getStore_id() + "_" + vi.getId()
										+ "_" + item.getObjectId() + "_"
										+ "thumb";
								bitmap = (Bitmap) virtualItemBitmapHashMap
										.get(idFetched);
								if ((bitmap == null) || bitmap.isRecycled()) {

									String objectName = Settings
											.getDirectoriesName()[currentKRanchObjectType
											.value() - 1];
									String diskPath = Settings
											.getObjectDirectory(
													item.getObjectId(),
													objectName);
									// Expand stores use one fixed asset. Other types read
									// store.png from the item's object directory. Makers also fall
									// back to the directory of objectId - 1 when that file is
									// missing.
									if (currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand) {
										bitmap = menuPopUp
												.getBitmap("Images/Expand/store.png");
									} else {
										bitmap = menuPopUp
												.getBitmap(diskPath
														+ "store.png");
										if (bitmap == null
												&& currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) {
											diskPath = Settings
													.getObjectDirectory(
															item.getObjectId() - 1,
															objectName);
											bitmap = menuPopUp
													.getBitmap(diskPath
															+ "store.png");
										}
									}

									if ((bitmap != null && !bitmap.isRecycled())) {
										iconSpinner.setVisibility(View.GONE);
										imageView.setVisibility(View.VISIBLE);

										imageView.setImageBitmap(bitmap);
										virtualItemBitmapHashMap.put(idFetched,
												bitmap);
									} else {
										// With no bitmap the image is hidden and the spinner stays
										// visible.
										imageView.setVisibility(View.GONE);
										iconSpinner.setVisibility(View.VISIBLE);

									}
								} else {
									iconSpinner.setVisibility(View.GONE);
									imageView.setVisibility(View.VISIBLE);
									imageView.setImageBitmap(bitmap);

								}
							}
						}
					}

				} else {

					iconSpinner.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bitmap);

				}
			} else {
				// Local categories load store.png from the object directory named by the
				// category's own visible id.
				Bitmap bitmap = (Bitmap) categoryBitmapHashMap.get(idFetched);

				if ((bitmap == null) || bitmap.isRecycled()) {
					String objectName = Settings.getDirectoriesName()[currentKRanchObjectType
							.value() - 1];
					String diskPath = Settings.getObjectDirectory(
							vi.getVisible_id(), objectName);
					bitmap = menuPopUp.getBitmap(diskPath + "store.png");
					if ((bitmap != null && !bitmap.isRecycled())) {
						iconSpinner.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
						virtualItemBitmapHashMap.put(idFetched, bitmap);
					} else
						iconSpinner.setVisibility(View.VISIBLE);
				} else {
					iconSpinner.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bitmap);
				}

			}

			convertView.setVisibility(View.VISIBLE);
			// Registers the row itself so that tapping anywhere on it acts like the Next button.
			categoryMap.put(convertView, position);
			convertView.setOnClickListener(clickListener);

			// In tutorial step 4 only the first row is enabled. In other cases the enabled state
			// is left as it was, which a recycled row may carry over. The button then copies
			// whatever state the row ends up with.
			if (TRUserLayer.sharedUserLayer().isTutorialRunning() == true
					&& GameState.sharedState().currentTutorialNum == 4
					&& position == 0)
				convertView.setEnabled(true);
			else if (TRUserLayer.sharedUserLayer().isTutorialRunning() == true
					&& GameState.sharedState().currentTutorialNum == 4
					&& position != 0)
				convertView.setEnabled(false);
			button.setEnabled(convertView.isEnabled());
			// Rows for categories 1077 and 1078 are hidden even when they are bound.
			if (vi.getVisible_id() == 1077 || vi.getVisible_id() == 1078)
				convertView.setVisibility(View.GONE);
			else
				convertView.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
			// Any failure while binding is logged, and the row is returned as far as it was built,
			// which is null if inflation never ran.
			Log.e(getClass().getName(), ex);
			Log.i("getView", "error");
		}

		return convertView;
	}
}
