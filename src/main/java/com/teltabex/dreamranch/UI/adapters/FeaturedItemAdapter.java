/*
 * Feeds the store popup's list of featured items. The constructor copies a filtered subset of the
 * store manager's featured list into dataset, and getView binds each entry into a recycled row
 * with its icon, prices, badges, lock state and tutorial hints. The popup passed in supplies the
 * search widgets, the bitmap caches and the list view, all shared by reference, and buy and info
 * taps are handed back to it. A search reorders dataset in place by moving matches to the front,
 * then sets countControl so getCount exposes only those front rows. Icons come from the shared
 * bitmap cache, from local image files, or from the store server through IconLoader, with a
 * spinner shown until one is set.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreBuilding;
import com.teltabex.dreamranch.backend.model.store.StoreDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import com.teltabex.dreamranch.backend.model.virtualitem.FeaturedItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drives the countControl field and search widget helpers inherited from SearchAdapter. The
 * popup's search views, caches, list view and object type are read once in the constructor, so
 * they must be set before it runs.
 */
public class FeaturedItemAdapter extends SearchAdapter {

	private Context context;
	int expandlistcount = 0;
	/**
	 * Paint flags without strike-through, restored on the price text of rows that are not on sale.
	 */
	int normalTextPaintFlag;
	/**
	 * Both maps are the popup's own objects, not copies, so an icon stored by this adapter is
	 * visible to anything else using the same popup. Keys have the form
	 * storeId_categoryId_objectId_thumb.
	 */
	private HashMap<String, Bitmap> categoryBitmapHashMap;
	private HashMap<String, Bitmap> virtualItemBitmapHashMap;
	ListView virtualItemListView;
	private TRMenuPopup menuPopUp;
	/**
	 * Overwritten with each bound row's type in getView; both image helpers read it to pick
	 * directories.
	 */
	private KRanchObjectType currentKRanchObjectType = null;
	/**
	 * Filtered copy of the featured list; search reorders it in place.
	 */
	private ArrayList<FeaturedItem> dataset;

	public FeaturedItemAdapter(Context context, TRMenuPopup menupopup) {
		super(menupopup.txtSearchItems, menupopup.btnSearchItems, menupopup.btnCancelSearch, menupopup.searchBtnLayout, menupopup.noEventPrizeTextView);
		this.context = context;
		categoryBitmapHashMap = menupopup.categoryBitmapHashMap;
		virtualItemBitmapHashMap = menupopup.virtualItemBitmapHashMap;
		expandlistcount = menupopup.expandlistcount;
		virtualItemListView = menupopup.virtualItemListView;
		menuPopUp = menupopup;
		currentKRanchObjectType = menupopup.currentKRanchObjectType;
		normalTextPaintFlag = menupopup.normalTextPaintFlag;
		// Keeps every entry whose category is not Expand, and only those Expand entries that fit
		// the ranch last visited.
		ArrayList<FeaturedItem> templist = StoreManager.sharedManager().featuredItemModel;
		dataset = new ArrayList<FeaturedItem>();

		for (int i = 0; i < templist.size(); i++) {

			if (templist.get(i).getCatName().equalsIgnoreCase("Expand")) {
				boolean defaulltRanch = false;
				VirtualItem vitem = null;
				StoreExpand tempStoreExpand = (StoreExpand)(((FeaturedItem) templist.get(i)).getVirtualItem());
				// A quarter of the ranch grid size; an expansion is offered only if its size is
				// larger. With a grid size of 40 this gives 10, so an expand of size 12 is kept
				// and one of size 8 is dropped.
				int gridSize =  GameState.sharedState().getCurrentUser().getRanch().getGridSize()/4;
				// ranch id 1 is the default ranch
				if (Util.getLastVisitedRanchId() == 1) {
					defaulltRanch = true;
				}

				if (defaulltRanch == false) {
					vitem = (VirtualItem)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
				}

				if(defaulltRanch)
				{
					// On the default ranch only expansions with an empty description qualify.
					if (tempStoreExpand.getExpandSize() > gridSize && tempStoreExpand.getDescription().equals("")){
						dataset.add((templist.get(i)));	
					}
				}
				else
				{
					// On any other ranch the expansion's description must name the visited ranch
					// land, ignoring case and surrounding spaces; if no ranch land item is found
					// for that id, the expansion is left out.
					if (vitem != null && (tempStoreExpand.getExpandSize() > gridSize) && tempStoreExpand.getDescription().trim().equalsIgnoreCase(vitem.getName().trim())) {
						//comparing name of expander & ranch
						dataset.add((templist.get(i)));
					}
				}
			} else {
				dataset.add((templist.get(i)));
			}
		}
		menupopup.titleTextView.setText("Featured Items");
	}
	/**
	 * Matches case-insensitively on item names; textToSearch must be non-null, and an empty string
	 * matches every item.
	 */
	@Override
	public void search(String textToSearch, boolean isCanceledSearchBtn) {
		Log.d("tag", "Searching Featured Item Collection");
		showNoResultsFound(false);
		int counter = 0;
		ArrayList<Integer> searchResultItemsPosition = new ArrayList<Integer>();
		for(int i = 0; i < dataset.size(); i++) {
			VirtualItem item = dataset.get(i).getVirtualItem();
			String name = item.getName();
			name = name.toLowerCase();
			if(name.contains(textToSearch.toLowerCase())) {
				searchResultItemsPosition.add(i);
				counter++;
			}
		}

		// getCount returns this value, so the list shows only the first countControl rows.
		countControl = searchResultItemsPosition.size();
		if(countControl == 0)
			showNoResultsFound(true);

		// Passes true when the match is partial or empty; when every item matches, the value
		// follows isCanceledSearchBtn, so a cancel gets false.
		if(countControl == 0 || (countControl > 0 && countControl < dataset.size())) {
			switchSearchAndCancelButtons(true);
		}
		else if(countControl > 0 && countControl == dataset.size()) {
			if(isCanceledSearchBtn)
				switchSearchAndCancelButtons(false);
			else
				switchSearchAndCancelButtons(true);
		}

		// move the matching items to the front of the list
		for(int i = 0; i < searchResultItemsPosition.size(); i++) {
			// Positions are ascending and each is at least i, so swapping slot i with the i-th
			// match fills the front in order without disturbing later matches. Matches at 2 and 5
			// swap slot 2 with 0, then slot 5 with 1. The non-matching items stay reordered for
			// later searches.
			FeaturedItem itemTemp = dataset.get(searchResultItemsPosition.get(i));
			dataset.set(searchResultItemsPosition.get(i), dataset.get(i));
			dataset.set(i, itemTemp);
		}

		// Both notifications are sent so the list rebinds every row against the reordered data.
		notifyDataSetChanged();
		notifyDataSetInvalidated();
		hideKeyboard();
	}
	
	@Override
	public int getCount() {
		// A value of -1 means no search count is set, so the whole dataset is listed; after a
		// search only the front rows holding the matches are counted.
		if(countControl != -1)
			return countControl;
		else {
			if(dataset != null)
				return dataset.size();
			else 
				return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds dataset[position], which after a search is the reordered entry, into a row, reusing
	 * convertView when given.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		try{
			VirtualItem virtualItem = dataset.get(position).getVirtualItem();

			String storeId = dataset.get(position).getStoreId();
			String categoryId = dataset.get(position).getCategoryId();

			// Must be set before the image helpers below, which read this field.
			currentKRanchObjectType =  virtualItem.getItemType();
			// Inflates virtualitemrow by name only when no row is recycled, caches its child views
			// in a ViewHolder through setTag and scales the row once. Recycled rows reuse that
			// holder, so each visible state below is reset per position.
			if (convertView == null) {
				convertView = (RelativeLayout) View.inflate(context,
						context.getResources().getIdentifier(
								"virtualitemrow",
								"layout",
								context.getPackageName()
								), null);

				holder = new ViewHolder();
				holder.arrowLayoutVirtualItemRow = (RelativeLayout)convertView.findViewById(R.id.arrowLayoutVirtualItemRow);
				holder.infoButton = (ImageButton)convertView.findViewById(R.id.imgBtnInfo);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.newFlag = (RelativeLayout) convertView.findViewById(R.id.newTagLayout);
				holder.saleFlag = (RelativeLayout) convertView.findViewById(R.id.saleTagLayout);
				holder.description = (TextView) convertView.findViewById(R.id.des_VirtualItem);
				holder.iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
				holder.soldOutBtn = (Button) convertView.findViewById(R.id.soldOutVIRow);
				holder.buyButton = (Button) convertView.findViewById(R.id.btnNext);
				holder.txtBuy = (TextView) convertView.findViewById(R.id.txtBuy);
				holder.txtBuy.setTypeface(Util.getTypeFace());
				holder.lvlRequired = (TextView) convertView.findViewById(R.id.levelRequiredText);

				holder.imgStar = (ImageView) convertView.findViewById( R.id.imgStar);
				holder.txtXp = (TextView) convertView.findViewById(R.id.txtXp);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
				holder.imgCurrency = (ImageView) convertView.findViewById(R.id.imgCurrency);
				holder.salePrice = (TextView) convertView.findViewById(R.id.saleTxtPrice);
				holder.txtHarvestTime = (TextView) convertView.findViewById(R.id.txtHarvestTime);
				holder.txtSellingPrice = (TextView) convertView.findViewById(R.id.txtSellingPrice);
				holder.txtTravelTime2 = (TextView) convertView.findViewById(R.id.txttraveltime2);
				holder.featuredImage = (ImageView) convertView.findViewById(R.id.featuredImage);

				convertView.setTag(holder);
				ViewFactory.getInstance().scaleView(convertView);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.featuredImage.setVisibility(View.VISIBLE);
			//startArrowAnimation
			if (holder.arrowLayoutVirtualItemRow != null)  {
				// The tutorial arrow appears only on the first row, while a tutorial runs and that
				// row is alfalfa.
				if(convertView != null && position == 0 && TRUserLayer.sharedUserLayer().isTutorialRunning() &&
						virtualItem.getName().equalsIgnoreCase("alfalfa")){
					menuPopUp.startArrowAnimation(holder.arrowLayoutVirtualItemRow, false);
					holder.arrowLayoutVirtualItemRow.setVisibility(View.VISIBLE);	
				}else{
					holder.arrowLayoutVirtualItemRow.setVisibility(View.GONE);
					menuPopUp.hideArrowAnimation(holder.arrowLayoutVirtualItemRow);
				}
			}
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
				holder.infoButton.setVisibility(View.VISIBLE);
				// the info listener reads StoreManager.featuredItemModel, which a search does not reorder
				holder.infoButton.setTag(StoreManager.sharedManager().featuredItemModel.indexOf(dataset.get(position)));
				holder.infoButton.setOnClickListener(menuPopUp.infoFeaturedItemClickListener);
			}else{
				holder.infoButton.setVisibility(View.INVISIBLE);
			}
			if (virtualItem.getName() != null) {
				holder.txtName.setText(virtualItem.getName());
			}
			// Ranch land rows show their description in place of the name.
			if(currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectRanchLand)){
				holder.txtName.setText(virtualItem.getDescription());
			}
			if (virtualItem.isNew()) {
				holder.newFlag.setVisibility(View.VISIBLE);
			} else {
				holder.newFlag.setVisibility(View.GONE);
			}
			if (virtualItem.isSale()) {
				holder.saleFlag.setVisibility(View.VISIBLE);
			} else {
				holder.saleFlag.setVisibility(View.GONE);
			}
			// Names containing house show the description, prefixed with the time left when on
			// sale; other sale items show only the time left; the four types below then force the
			// description visible.
			if (virtualItem.getName() != null && 
					virtualItem.getName().contains("house")) {
				holder.description.setVisibility(android.view.View.VISIBLE);
				if (virtualItem.isSale()) {
					holder.description.setText(virtualItem.getTimeLeftString() + virtualItem.getDescription());
				} else {
					holder.description.setText(virtualItem.getDescription());
				}
			}else if(virtualItem.isSale()){
				holder.description.setVisibility(android.view.View.VISIBLE);
				holder.description.setText(virtualItem.getTimeLeftString());	
			}
			else {
				holder.description.setVisibility(android.view.View.GONE);
			}
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectAutomation ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest ) {
				holder.description.setVisibility(android.view.View.VISIBLE);
				if (virtualItem.getDescription() != null) {
					holder.description.setText(virtualItem.getDescription());
				}
			}

			// A recycled row still holds the icon and spinner added last time under ids 1 and 2;
			// removing them first keeps just one of each in the layout.
			if (((RelativeLayout) holder.iconImageLayout).findViewById(1) != null) {
				ImageView iconImage = (ImageView) ((RelativeLayout) holder.iconImageLayout)
						.findViewById(1);
				((RelativeLayout) holder.iconImageLayout).removeView(iconImage);
			}
			ImageView iconImage = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			iconImage.setLayoutParams(params);
			iconImage.setId(1);
			((RelativeLayout) holder.iconImageLayout).addView(iconImage);

			if (((RelativeLayout) holder.iconImageLayout).findViewById(2) != null) {
				ProgressBar iconSpinner = (ProgressBar) ((RelativeLayout) holder.iconImageLayout)
						.findViewById(2);
				((RelativeLayout) holder.iconImageLayout).removeView(iconSpinner);
			}
			ProgressBar iconSpinner = new ProgressBar(context);
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			iconSpinner.setLayoutParams(params1);
			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(2);
			((RelativeLayout) holder.iconImageLayout).addView(iconSpinner);


			// Cache key; store 3, category 7 and object 42 give 3_7_42_thumb.
			String key = String.valueOf(storeId) + "_" + categoryId + "_"
					+ virtualItem.getObjectId() + "_" + "thumb";
			// Automation items load through the popup's helper image methods; other items use this
			// adapter's loaders, picked by isServerItem.
			if (virtualItem.isServerItem()) {
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectAutomation){
					menuPopUp.setHelperServerImage(key, iconImage, iconSpinner, virtualItem);
				}else{
					setServerFeaturedItemImage(key, iconImage, iconSpinner, virtualItem);
				}
			}
			else {
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectAutomation){
					menuPopUp.setHelperLocalImage(key, iconImage, iconSpinner, virtualItem);
				}else{
					setLocalFeaturedItemImage(key, iconImage, iconSpinner, virtualItem);
				}
			}
			
			// The buy listener uses this position as an index into dataset in its current,
			// possibly search-reordered, order.
			holder.buyButton.setTag(position);	
			// Below the required level the row shows the lock and level text in place of the buy
			// and sold-out buttons.
			if(GameState.sharedState().getCurrentUser().getLevel() < virtualItem.getLevelRequired()){
				holder.buyButton.setVisibility(View.INVISIBLE);
				holder.txtBuy.setVisibility(View.INVISIBLE);
				((ImageView)convertView.findViewById(R.id.lockImage)).setVisibility(View.VISIBLE);
				holder.soldOutBtn.setVisibility(View.INVISIBLE);
				holder.lvlRequired.setText("Level Required : "+(int)virtualItem.getLevelRequired());
			}
			else {
				// A time-limited sale whose offer is no longer valid shows as sold out and hides
				// the info button.
				if(virtualItem.isSale() && virtualItem.getLimitedOfferType().equalsIgnoreCase("time")){
					if(!virtualItem.isLimitedOfferValid()){
						holder.buyButton.setVisibility(View.INVISIBLE);
						holder.txtBuy.setVisibility(View.INVISIBLE);
						holder.soldOutBtn.setVisibility(View.VISIBLE);
						holder.infoButton.setVisibility(View.INVISIBLE);
					}else{
						holder.buyButton.setVisibility(View.VISIBLE);
						holder.txtBuy.setVisibility(View.VISIBLE);
						holder.soldOutBtn.setVisibility(View.INVISIBLE);
						if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper){
							holder.infoButton.setVisibility(View.VISIBLE);
						}
					}

				}else{
					holder.buyButton.setVisibility(View.VISIBLE);
					holder.txtBuy.setVisibility(View.VISIBLE);
					holder.soldOutBtn.setVisibility(View.INVISIBLE);
				}
				((ImageView) convertView.findViewById(R.id.lockImage)).setVisibility(View.INVISIBLE);
				holder.buyButton.setOnClickListener(new BuyFeaturedItemClickListener());
				// Clears level text a locked row may have left behind.
				holder.lvlRequired.setText("");
			}


			// A travel time of -1 means instant. Any other non-zero value casts the item to
			// StoreRanchLand and formats its creation time; a failed cast falls to the catch
			// below.
			if (virtualItem.getTravelTime() != 0) {
				String s;
				if (virtualItem.getTravelTime() == -1)
					s = "Travel Time: INSTANT ";
				else {
					s = "Travel Time: "
							+ Util.formattedTimeInDays(((StoreRanchLand) virtualItem)
									.getCreationTime());
				}
				holder.txtTravelTime2.setText(s);
				holder.txtTravelTime2.setVisibility(View.VISIBLE);
			} else {
				holder.txtTravelTime2.setVisibility(View.GONE);
			}
			if (virtualItem.getXp() == 0) {
				holder.txtXp.setVisibility(View.GONE);
				holder.imgStar.setVisibility(View.GONE);
			} else {
				holder.txtXp.setText("+" + (int) virtualItem.getXp() + " XP");
				holder.txtXp.setVisibility(View.VISIBLE);
				holder.imgStar.setVisibility(View.VISIBLE);
			}
			// When both prices are zero the button reads Free and the price is hidden.
			if (virtualItem.getCoins() == 0 && virtualItem.getRc() == 0) {
				holder.txtPrice.setVisibility(View.GONE);
				holder.imgCurrency.setVisibility(View.GONE);
				holder.txtBuy.setText("Free");
			} else {
				holder.txtPrice.setVisibility(View.VISIBLE);
				holder.imgCurrency.setVisibility(View.VISIBLE);
				holder.txtBuy.setText("Buy");
			}

			// Coins take precedence over Rb when both are set. On sale the original price is
			// struck through and the sale price shown; otherwise the saved flags remove any
			// strike-through a recycled row carried.
			if (virtualItem.getCoins() != 0){
				holder.txtPrice.setText(virtualItem.getCoins() + " Coins");
				holder.imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
				if(virtualItem.isSale()){
					holder.salePrice.setVisibility(View.VISIBLE);
					holder.salePrice.setText(virtualItem.getSalePrice()+ " Coins");
					holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else {
					holder.salePrice.setVisibility(View.GONE);
					holder.txtPrice.setPaintFlags(normalTextPaintFlag);
				} 
			} else if (virtualItem.getRc() != 0) {
				holder.txtPrice.setText(virtualItem.getRc() + " Rb");
				holder.imgCurrency.setBackgroundResource(R.drawable.topiconbucks);

				if(virtualItem.isSale()){
					holder.salePrice.setVisibility(View.VISIBLE);
					holder.salePrice.setText(virtualItem.getSalePrice()+ " Rb");
					holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else {
					holder.salePrice.setVisibility(View.GONE);
					holder.txtPrice.setPaintFlags(normalTextPaintFlag);
				} 
			}
			// Decorations and buildings show only the sell price string, in the harvest time
			// field; other items show the name string there and the sell price in its own field.
			if (virtualItem instanceof StoreDecoration || virtualItem instanceof StoreBuilding) {
				holder.txtHarvestTime.setText(virtualItem
						.getStoreWindowItemSellPriceString());
			} else {
				holder.txtHarvestTime.setText(virtualItem
						.getStoreWindowItemNameString());
				holder.txtSellingPrice.setText(virtualItem
						.getStoreWindowItemSellPriceString());
			}
			// During tutorial step 4 only the first row and its buy button are enabled; at other
			// steps, or with no tutorial running, the enabled state is not touched.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4 && position == 0){
				holder.buyButton.setEnabled(true);
				convertView.setEnabled(true);
			}
			else if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4 && position != 0){
				holder.buyButton.setEnabled(false);
				convertView.setEnabled(false);
			}
		} catch (Exception e) {
			// Any binding error is logged, and the row is returned as far as it got bound.
			Log.e(getClass().getName(), e);
			Log.i("getView", "error");

		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, found once at inflation and stored as the row's tag.
	 */
	class ViewHolder {

		ImageView featuredImage;

		TextView description;
		RelativeLayout iconImageLayout;
		RelativeLayout arrowLayoutVirtualItemRow;
		RelativeLayout newFlag;
		RelativeLayout saleFlag;
		TextView txtName;
		TextView txtBuy;
		TextView lvlRequired;
		ImageButton infoButton;
		Button buyButton;
		Button soldOutBtn;
		ImageView imgStar;
		TextView txtXp;
		TextView txtPrice;
		ImageView imgCurrency;
		TextView salePrice;
		TextView txtHarvestTime;
		TextView txtSellingPrice;
		TextView txtTravelTime2;

	}

	/**
	 * Shows a cached bitmap at once. A missing or recycled one hides the image, shows the spinner
	 * and asks IconLoader to download the icon, leaving display and caching to FetchIconListener,
	 * which receives the key, both views, both caches and the list view.
	 */
	private void setServerFeaturedItemImage(final String key, final ImageView iconImage, final ProgressBar iconSpinner, final VirtualItem virtualItem) {
		Bitmap bitmap = null;

		bitmap = virtualItemBitmapHashMap.get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			FetchIconListener iconListener = new FetchIconListener(
					iconImage, iconSpinner, key,
					false, categoryBitmapHashMap,
					virtualItemBitmapHashMap, virtualItemListView);


			iconImage.setVisibility(View.GONE);
			iconSpinner.setVisibility(View.VISIBLE);

			IconLoader iconLoader = IconLoader
					.getInstance(3, 0);

			// Without a server store item no request is made and the spinner stays.
			if (virtualItem.getServerStoreItem() != null) {

				ConnectResponse response = GameLoader.getResponseObject();
				// Requests the store server's image endpoint with the item's key. The file is
				// saved as store.png in this object's server directory, whose name comes from the
				// current type's value used as a one-based index into the directory names.
				String url = response.getStoreServer() + "image" + "?key="
						+ virtualItem.getServerStoreItem().getKey();
				String dir = Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
				String filePath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), dir);
				WebDownloadRequest request = new WebDownloadRequest(url,
						null, filePath, "store.png");
				iconLoader.fetchIcon(request, iconListener);
			}
		} 
		else {
			iconSpinner.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(bitmap);
		}


	}
	/**
	 * On a cache miss, loads the store icon from local image files through the popup and caches it
	 * under key; if nothing loads, the spinner stays in place of the icon.
	 */
	private void setLocalFeaturedItemImage(final String key, final ImageView iconImage, final ProgressBar iconSpinner, final VirtualItem virtualItem) {
		Bitmap bitmap = null;
		bitmap = virtualItemBitmapHashMap.get(key);

		if(bitmap == null || bitmap.isRecycled())
		{
			String dir = Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
			String filePath;
			// Clouds share one folder rather than a per-object directory.
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud)
			{
				filePath = "Images" + "/"  + "Clouds" +"/";
			}
			else
				filePath = Settings.getObjectDirectory(virtualItem.getObjectId(), dir);

			// Expansions all use one fixed store image.
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand){
				bitmap = menuPopUp.getBitmap("Images/Expand/store" + ".png");
			} else {
				bitmap = menuPopUp.getBitmap(filePath + "store.png");
				// A maker whose own folder yields no store.png falls back to the folder of the
				// previous object id.
				if(bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker)
				{
					filePath = Settings.getObjectDirectory((virtualItem.getObjectId()-1), dir);
					bitmap = menuPopUp.getBitmap(filePath + "store.png");
				}
			} 
			if (bitmap != null && !bitmap.isRecycled()) {	
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
				virtualItemBitmapHashMap.put(key, bitmap);
			}
			else{
				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);
			}
		} 
		else {
			iconSpinner.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(bitmap);
		}
	}
	/**
	 * Hands the tapped row's item and type to the popup for purchase.
	 */
	class BuyFeaturedItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The popup's static isClicked flag is set first, so further taps do nothing until it
			// is cleared.
			if (!TRMenuPopup.isClicked){
				TRMenuPopup.isClicked = true;
				// The tag holds the dataset position set in getView.
				int itemPos = Integer.parseInt(v.getTag().toString());
				menuPopUp.currentVirtualItem = dataset.get(itemPos).getVirtualItem();
				menuPopUp.currentKRanchObjectType =  menuPopUp.currentVirtualItem.getItemType();
				// buyButtonPressed runs only when the item and this adapter's type field, last set
				// by getView, are both non-null.
				if(menuPopUp.currentVirtualItem != null && currentKRanchObjectType != null)
				{
					menuPopUp.buyButtonPressed();
				}
			}
		}
	} 
}
