/*
 * Builds the rows of a store list for one category of helper items inside the menu popup. The
 * constructor copies shared state from the popup and sets the title. It then removes items whose
 * virtual item is marked as not shown in the store, and sorts the rest with featured items first,
 * then by position. getView resolves each item to a StoreAutomation through StoreManager and fills
 * a cached row holder. It swaps in a new icon and spinner, hands image loading to the popup, and
 * sets the buy, lock and sold-out state from the player level and the sale's validity. The filter
 * and sort change the passed category's item list in place, so the caller sees the same order.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreAutomation;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class HelperAdapter extends SearchAdapter {

	private Context context;
	private StoreCategoryModel category = null;

	HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
	TextView downloadingText = null;
	private KRanchObjectType currentKRanchObjectType = null;
	private TRMenuPopup menuPopUp;
	int expandlistcount = 0;
	int normalTextPaintFlag;
	ListView virtualItemListView;

	public HelperAdapter(Context context, StoreCategoryModel category, TRMenuPopup menuPopUp) {
		// The search field, buttons, layout and empty-state text all come from the popup, so the
		// popup must have built them before this adapter is created.
		super(menuPopUp.txtSearchItems,
				menuPopUp.btnSearchItems,
				menuPopUp.btnCancelSearch,
				menuPopUp.searchBtnLayout,
				menuPopUp.noEventPrizeTextView);

		this.expandlistcount = menuPopUp.expandlistcount;
		this.virtualItemListView = menuPopUp.virtualItemListView;

		this.menuPopUp = menuPopUp;
		this.currentKRanchObjectType = menuPopUp.currentKRanchObjectType;
		this.normalTextPaintFlag = menuPopUp.normalTextPaintFlag;
		this.context = context;
		this.category = category;
		// categoryDataset is inherited from SearchAdapter. Assigning it here makes the base class
		// hold the same category object that is filtered and sorted below.
		categoryDataset = this.category;

		// The title is the category name with an "s" appended, e.g. "Helper" becomes "Helpers".
		// String.valueOf turns a null name into "null".
		menuPopUp.titleTextView.setText(new StringBuilder(String.valueOf(category.getName())).append("s").toString());
		menuPopUp.categoryShowing = false;

		if (this.category.items != null) {

			StoreManager sm = StoreManager.sharedManager();

			// After a removal the index is stepped back, so the item that slides into the freed
			// slot is still checked. Items with no matching virtual item (null) are kept.
			for (int index = 0; index < this.category.items.size(); index++) {

				VirtualItem virtualItem = sm.getVirtualItem(currentKRanchObjectType, category.items.get(index).getVisible_id());

				if (virtualItem != null && !virtualItem.isDisplayInStore()) {
					this.category.items.remove(index);
					index--;
				}

			}
			// The comparator puts featured items before non-featured ones and breaks ties by
			// ascending position. For example, a featured item at position 5 against a plain item
			// at position 1 returns -1, so the featured item comes first. Two plain items at
			// positions 3 and 7 give -4.
			Collections.sort(this.category.items, new Comparator<IStoreItemModel>() {

				public int compare(IStoreItemModel o1, IStoreItemModel o2) {
					StoreManager sm = StoreManager.sharedManager();

					VirtualItem vi1 = sm.getVirtualItem(currentKRanchObjectType, o1.getVisible_id());
					boolean featured1 = vi1 != null && vi1.getIsFeatured();

					vi1 = sm.getVirtualItem(currentKRanchObjectType, o2.getVisible_id());
					boolean featured2 = vi1 != null && vi1.getIsFeatured();

					if (featured1 != featured2) {
						return featured1 ? -1 : 1;
					}

					return (o1.getPosition() - o2.getPosition());
				}
			});
		}

	}

	@Override
	public int getCount() {
		// countControl is inherited, and any value other than -1 takes precedence over the list
		// size.
		if (countControl != -1)
			return countControl;
		else if (category != null && category.items != null) {
			return category.items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are found by position in getView rather than through getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the child views of one inflated helpersitemrow and is stored as that row's tag.
	 */
	class ViewHolder {
		RelativeLayout newFlag, saleFlag;
		TextView txtName, txtDescription, txtPrice, txtXP, txtBuy, lvlRequired, timeLeftString, salePrice;
		Button buyButton, soldOutBtn;
		RelativeLayout iconImageLayout;
		ImageView featuredImage;
		RelativeLayout rellayoutabtbtn;
		ImageView imgCurrency;
		ImageButton infoButton;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			if (category.items == null) {
				return null;
			}

			StoreManager sm = StoreManager.sharedManager();
			// The cast expects each item in this category to resolve to a StoreAutomation. Any
			// exception, this cast included, is caught at the end and the incoming convertView is
			// returned.
			StoreAutomation helpers = (StoreAutomation) sm.getVirtualItem(currentKRanchObjectType,
					category.items.get(position).getVisible_id());

			// An unknown item gets a bare placeholder View with no tag. If that view is later
			// recycled, the tag check below inflates a real row in its place.
			if (helpers == null) {
				return new View(context);
			}

			ViewHolder holder = null;

			// The row layout is looked up by name at runtime through getIdentifier rather than
			// through an R constant.
			if (convertView == null || convertView.getTag() == null) {

				convertView = (RelativeLayout) android.view.View.inflate(
						context,
						context.getResources().getIdentifier("helpersitemrow", "layout", context.getPackageName()),
						null);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.newFlag = (RelativeLayout) convertView.findViewById(R.id.newHelptagLayout);
				holder.saleFlag = (RelativeLayout) convertView.findViewById(R.id.salehelptagLayout);
				holder.infoButton = (ImageButton) convertView.findViewById(R.id.imgBtnInfo);
				holder.txtDescription = (TextView) convertView.findViewById(R.id.txtHarvestTime);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
				holder.imgCurrency = (ImageView) convertView.findViewById(R.id.imgCurrency);
				holder.salePrice = (TextView) convertView.findViewById(R.id.saletxtPriceHelper);
				holder.iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
				holder.txtXP = (TextView) convertView.findViewById(R.id.txtXp);
				holder.buyButton = (Button) convertView.findViewById(R.id.btnNext);
				holder.txtBuy = (TextView) convertView.findViewById(R.id.txtBuy);
				holder.txtBuy.setTypeface(Util.getTypeFace());
				holder.lvlRequired = (TextView) convertView.findViewById(R.id.levelRequiredText);
				holder.soldOutBtn = (Button) convertView.findViewById(R.id.soldOutHelper);
				holder.timeLeftString = (TextView) convertView.findViewById(R.id.heplperTimeLeftString);
				holder.featuredImage = (ImageView) convertView.findViewById(R.id.featuredImage);

				convertView.setTag(holder);
				// Scaling runs only when a row is first inflated, so a reused row is not scaled
				// again.
				ViewFactory.getInstance().scaleView(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (helpers.getIsFeatured()) {
				holder.featuredImage.setVisibility(View.VISIBLE);
			} else {
				holder.featuredImage.setVisibility(View.INVISIBLE);
			}

			if (helpers.getName() != null && helpers.getName().equals("") == false) {
				holder.txtName.setVisibility(View.VISIBLE);
				holder.txtName.setText(helpers.getName());
			} else {
				holder.txtName.setVisibility(View.GONE);
			}

			if (helpers.isNew()) {
				holder.newFlag.setVisibility(View.VISIBLE);
			} else {
				holder.newFlag.setVisibility(View.GONE);
			}

			if (helpers.isSale()) {
				holder.saleFlag.setVisibility(View.VISIBLE);
			} else {
				holder.saleFlag.setVisibility(View.GONE);
			}

			// info icon
			if (holder.infoButton != null) {
				holder.infoButton.setVisibility(View.VISIBLE);
				holder.infoButton.setTag("helper");
				holder.infoButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TRMenuPopup.isClicked) {
							TRMenuPopup.isClicked = true;
							menuPopUp.showhelperInfo();
						}
					}
				});
			}

			if (helpers.getDescription() != null) {
				holder.txtDescription.setText(helpers.getDescription());
			}

			// Coins are checked first, so an item with both a coin price and an Rb price shows
			// coins.
			if (helpers.getCoins() != 0) {
				holder.txtPrice.setText(helpers.getCoins() + " Coins");
				holder.imgCurrency.setBackgroundResource(R.drawable.topiconcoins);

				if (helpers.isSale()) {
					holder.salePrice.setVisibility(View.VISIBLE);
					holder.salePrice.setText(helpers.getSalePrice() + " Coins");
					// On sale, the strike-through is ORed onto the current paint flags. Non-sale
					// rows restore normalTextPaintFlag, taken from the popup, so a reused sale row
					// loses its strike.
					holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					holder.salePrice.setVisibility(View.GONE);

					holder.txtPrice.setPaintFlags(normalTextPaintFlag);
				}
			} else if (helpers.getRc() != 0) {
				holder.txtPrice.setText(helpers.getRc() + " Rb");
				holder.imgCurrency.setBackgroundResource(R.drawable.topiconbucks);

				if (helpers.isSale()) {
					holder.salePrice.setVisibility(View.VISIBLE);
					holder.salePrice.setText(helpers.getSalePrice() + " Rb");

					holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					holder.salePrice.setVisibility(View.GONE);
					holder.txtPrice.setPaintFlags(normalTextPaintFlag);
				}

			}

			// replace the icon and spinner left over from a recycled row
			int imageViewId = 1;

			// The icon and spinner are found by the fixed ids 1 and 2 inside iconImageLayout. Any
			// old children with those ids are removed before new ones are added, so a reused row
			// never shows the previous item's image.
			if (holder.iconImageLayout.findViewById(imageViewId) != null) {

				ImageView iconImage = (ImageView) holder.iconImageLayout.findViewById(imageViewId);
				holder.iconImageLayout.removeView(iconImage);
			}

			ImageView iconImage = new ImageView(context);
			iconImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			iconImage.setId(imageViewId);
			iconImage.bringToFront();
			holder.iconImageLayout.addView(iconImage);

			int progressBarId = 2;

			if (holder.iconImageLayout.findViewById(progressBarId) != null) {

				ProgressBar iconSpinner = (ProgressBar) holder.iconImageLayout.findViewById(progressBarId);
				holder.iconImageLayout.removeView(iconSpinner);
			}

			ProgressBar iconSpinner = new ProgressBar(context);
			iconSpinner.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(progressBarId);
			iconSpinner.bringToFront();
			holder.iconImageLayout.addView(iconSpinner);

			// The image key is storeId_categoryId_objectId_thumb, e.g. store 3, category 12 and
			// object 40 give "3_12_40_thumb".
			String key = new StringBuilder().append(category.getStore_id()).append("_").append(category.getId()).append("_").append(helpers.getObjectId()).append("_")
					.append("thumb").toString();

			// load asset into the imageView
			if (helpers.isServerItem()) {
				// Loading is handed to the popup along with both views and the item. Server items
				// and local items go through separate popup methods.
				menuPopUp.setHelperServerImage(key, iconImage, iconSpinner, helpers);
			} else {
				menuPopUp.setHelperLocalImage(key, iconImage, iconSpinner, helpers);
			}

			// XP is cast to int before display. A negative value leaves whatever XP text the row
			// already held.
			if (helpers.getXp() >= 0)
				holder.txtXP.setText(" +"+ (int)helpers.getXp() + " XP");

			// The row position goes on the buy button's tag for the popup's shared buy listener.
			holder.buyButton.setTag(position);
			Button soldOutButton = (Button) convertView.findViewById(R.id.soldOutHelper);

			// If the player's level is below the requirement, the buy controls and sold-out button
			// are hidden and the lock is shown. The requirement is written out, e.g. "Level
			// Required : 10".
			if (GameState.sharedState().getCurrentUser().getLevel() < helpers.getLevelRequired()) {

				holder.buyButton.setVisibility(View.INVISIBLE);

				holder.txtBuy.setVisibility(View.INVISIBLE);

				((ImageView) convertView.findViewById(R.id.lockImage)).setVisibility(View.VISIBLE);
				soldOutButton.setVisibility(View.INVISIBLE);
				holder.lvlRequired.setText("Level Required : " + (int) helpers.getLevelRequired());
			} else {

				// A time-limited sale, matched to "time" without regard to case, shows the
				// sold-out button and hides the info button once the offer is no longer valid.
				if (helpers.isSale() && helpers.getLimitedOfferType().equalsIgnoreCase("time")) {

					if (!helpers.isLimitedOfferValid()) {

						holder.buyButton.setVisibility(View.INVISIBLE);
						holder.txtBuy.setVisibility(View.INVISIBLE);
						soldOutButton.setVisibility(View.VISIBLE);
						holder.infoButton.setVisibility(View.INVISIBLE);
					} else {

						holder.buyButton.setVisibility(View.VISIBLE);
						holder.txtBuy.setVisibility(View.VISIBLE);
						soldOutButton.setVisibility(View.INVISIBLE);
						holder.infoButton.setVisibility(View.VISIBLE);
					}

				} else {

					holder.buyButton.setVisibility(View.VISIBLE);
					holder.txtBuy.setVisibility(View.VISIBLE);
					soldOutButton.setVisibility(View.INVISIBLE);
				}

				((ImageView) convertView.findViewById(R.id.lockImage)).setVisibility(View.INVISIBLE);
				// The buy listener is attached only in the unlocked branch, where the buy button
				// can be visible.
				holder.buyButton.setOnClickListener(menuPopUp.buyBtnClickListener);
				holder.lvlRequired.setText("");
			}
			// time left
			if (helpers.isSale()) {
				holder.timeLeftString.setVisibility(View.VISIBLE);
				holder.timeLeftString.setText(helpers.getTimeLeftString());
			} else {
				holder.timeLeftString.setVisibility(View.INVISIBLE);
			}

			return convertView;
		} catch (Exception e) {
			// Any failure is logged and the row is returned as filled so far. This is null if the
			// failure came before a view was inflated.
			Log.e(this.getClass().getName(), e);

			Log.i("getView", "error");
			return convertView;
		}
	}
}
