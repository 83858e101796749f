/*
 * Binds a category's fertilizer store items to list rows in the store popup. The constructor takes
 * shared state from the TRMenuPopup: the bitmap caches, list view, object type and normal paint
 * flags. It then drops items the StoreManager marks as not shown in the store and sorts the rest
 * by position. getView looks up each item's StoreFertilizer and reuses rows through ViewHolder. It
 * fills in name, tags, description, price and XP, and shows either the buy controls or a sold-out
 * button. Icons come from the shared cache or from local files, and for server items from an
 * IconLoader fetch whose FetchIconListener fills the same cache and redraws the list.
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
import com.teltabex.dreamranch.backend.model.store.StoreFertilizer;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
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
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FertilizerAdapter extends SearchAdapter
{
	private Context context = null;

	/**
	 * Cache shared with the popup and passed on to each FetchIconListener; this adapter only reads
	 * and forwards it.
	 */
	private HashMap<String, Bitmap> categoryBitmapHashMap;

	/**
	 * Item icon cache shared with the popup, keyed as "storeId_categoryId_objectId_thumb"; filled
	 * here for local icons and by FetchIconListener for downloaded ones.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap;
	private StoreCategoryModel category = null;

	ListView virtualItemListView;

	private ImageView featuredImage = null;

	HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();

	TextView downloadingText = null;

	private TRMenuPopup menuPopUp = null;

	private KRanchObjectType currentKRanchObjectType = null;

	int expandlistcount = 0;

	public FertilizerAdapter(Context context, StoreCategoryModel category, TRMenuPopup menupopup)
	{
		super(menupopup.txtSearchItems, menupopup.btnSearchItems, menupopup.btnCancelSearch, menupopup.searchBtnLayout, menupopup.noEventPrizeTextView);
		this.context = context;
		this.category = category;
		// Also stores the category in the inherited categoryDataset field.
		categoryDataset = category;

		// The title is the category name plus "s", so "Fertilizer" becomes "Fertilizers".
		menupopup.titleTextView.setText(new StringBuilder(String.valueOf(category.getName())).append("s").toString());

		menupopup.categoryShowing = false;

		this.categoryBitmapHashMap = menupopup.categoryBitmapHashMap;

		this.virtualItemBitmapHashMap = menupopup.virtualItemBitmapHashMap;

		this.expandlistcount = menupopup.expandlistcount;

		this.virtualItemListView = menupopup.virtualItemListView;

		this.menuPopUp = menupopup;

		currentKRanchObjectType = menupopup.currentKRanchObjectType;
		
		this.normalTextPaintFlag = menupopup.normalTextPaintFlag;
		
		// Removal happens in place on the category's own list, so every holder of that list sees
		// the filtered, sorted order.
		if (this.category.items != null)
		{
			StoreManager sm = StoreManager.sharedManager();

			for (int i = 0; i < this.category.items.size(); i++)
			{
				VirtualItem virtualItem = sm.getVirtualItem(currentKRanchObjectType, category.items.get(i).getVisible_id());
				if ((virtualItem != null) && (!virtualItem.isDisplayInStore()))
				{
					// After a removal the later elements shift left, so i is stepped back to check
					// the element that now sits at i.
					this.category.items.remove(i);
					i--;
				}
			}
			// Sorting is ascending by position: positions 3 and 1 compare as 3 - 1 = 2, so
			// position 1 comes first.
			Collections.sort(this.category.items, new Comparator<IStoreItemModel>()
			{
				public int compare(IStoreItemModel seedStruct1, IStoreItemModel seedStruct2)
				{
					return seedStruct1.getPosition() - seedStruct2.getPosition();
				}
			});
		}
	}

	public int getCount()
	{
		int totalItems = 0;
		// Any countControl other than -1 takes precedence over the list size. With -1, a null
		// category or item list yields 0.
		if(countControl != -1)
			totalItems = countControl;

		else
		{
			if ((this.category != null) && (this.category.items != null))
				totalItems = this.category.items.size();
		}

		return totalItems;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0L;
	}

	/**
	 * Paint flags for an unstruck price, copied from the popup; used to clear the strike-through
	 * that sale rows add to a reused view.
	 */
	int normalTextPaintFlag;
	/**
	 * Returns null when the category has no item list, and an empty view when no virtual item
	 * matches the visible id.
	 * Any exception is logged and convertView is returned as it stands, which may be null.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		try
		{
			if (this.category.items == null)
				return null;

			StoreManager sm = StoreManager.sharedManager();

			StoreFertilizer fertilizer = (StoreFertilizer) sm.getVirtualItem(this.currentKRanchObjectType, this.category.items.get(position).getVisible_id());

			// The blank view has no tag, so if it is later passed back as convertView a full row
			// is inflated in its place.
			if (fertilizer == null) {
				return new View(context);
			}
			// Rows are inflated by layout name and their children looked up once; the holder in
			// the tag lets later calls skip findViewById.
			if ((convertView == null) || (convertView.getTag() == null))
			{
				convertView = (RelativeLayout) View.inflate(context, context.getResources().getIdentifier("fertilizervirtualitemrow", "layout", context.getPackageName()), null);

				holder = new ViewHolder();

				holder.txtName = ((TextView) convertView.findViewById(R.id.txtName));

				holder.newFertilizerTagLayout = ((RelativeLayout) convertView.findViewById(R.id.newFertilizerTagLayout));

				holder.saleFertilizerTagLayout = ((RelativeLayout) convertView.findViewById(R.id.saleFertilizerTagLayout));

				holder.description = ((TextView) convertView.findViewById(R.id.txtDescription));

				holder.iconImageLayout = ((RelativeLayout) convertView.findViewById(R.id.virtualItemIconLayout));

				holder.soldOutBtn = ((Button) convertView.findViewById(R.id.soldOutFertilizer));

				holder.buyButton = ((Button) convertView.findViewById(R.id.btnBuy));
				holder.txtBuy = ((TextView) convertView.findViewById(R.id.txtBuy));
				holder.txtBuy.setTypeface(Util.getTypeFace());

				holder.txtXp = ((TextView) convertView.findViewById(R.id.textXP));

				holder.txtPrice = ((TextView) convertView.findViewById(R.id.txtPrice));
				holder.imgCurrency = ((ImageView) convertView.findViewById(R.id.imgCurrency));
				holder.saletxtPriceFert = ((TextView) convertView.findViewById(R.id.saletxtPriceFert));

				holder.featuredImage = ((ImageView) convertView.findViewById(R.id.featuredImage1));

				convertView.setTag(holder);

				// Scaling is applied only to a newly inflated row, so reused rows are not scaled a
				// second time.
				ViewFactory.getInstance().scaleView(convertView);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Each visibility and text below is set on both branches because a reused row still
			// carries the previous item's state.
			if (fertilizer.getIsFeatured())
				holder.featuredImage.setVisibility(View.VISIBLE);
			else
				holder.featuredImage.setVisibility(View.INVISIBLE);

			if ((fertilizer.getName() == null) || (fertilizer.getName().equals("")))
			{
				holder.txtName.setVisibility(View.GONE);
			}
			else
			{
				holder.txtName.setVisibility(View.VISIBLE);
				holder.txtName.setText(fertilizer.getName());
			}

			if (fertilizer.isNew())
				holder.newFertilizerTagLayout.setVisibility(View.VISIBLE);
			else {
				holder.newFertilizerTagLayout.setVisibility(View.GONE);
			}
			if (fertilizer.isSale())
				holder.saleFertilizerTagLayout.setVisibility(View.VISIBLE);
			else {
				holder.saleFertilizerTagLayout.setVisibility(View.GONE);
			}

			String temp = fertilizer.getDescription();
			// The description is hidden first so that a null description does not leave the
			// previous item's text showing.
			holder.description.setVisibility(View.INVISIBLE);
			if (temp != null)
			{
				holder.description.setVisibility(View.VISIBLE);
				if (fertilizer.isSale())
				{

					holder.description.setText(new StringBuilder(String.valueOf(temp)).append("\n").append(fertilizer.getTimeLeftString()).toString());
				}
				else
				{
					holder.description.setText(fertilizer.getDescription());
				}
			}

			// Coins take precedence over Rb. On sale, the list price is struck through and the
			// sale price is shown beside it; for example, 50 coins on sale for 40 shows struck "50
			// Coins" and "40 Coins".
			if (fertilizer.getCoins() != 0)
			{
				holder.txtPrice.setText(new StringBuilder(String.valueOf(fertilizer.getCoins())).append(" Coins").toString());

				holder.imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
				if (fertilizer.isSale())
				{
					holder.saletxtPriceFert.setVisibility(View.VISIBLE);
					holder.saletxtPriceFert.setText(new StringBuilder(String.valueOf(fertilizer.getSalePrice())).append(" Coins").toString());

					holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else {
					holder.saletxtPriceFert.setVisibility(View.GONE);

					// Resetting to the stored flags removes a strike-through left by a sale item
					// that used this row before.
					holder.txtPrice.setPaintFlags(normalTextPaintFlag);
				}
			}
			else if (fertilizer.getRc() != 0)
			{
				holder.txtPrice.setText(new StringBuilder(String.valueOf(fertilizer.getRc())).append(" Rb").toString());

				holder.imgCurrency.setBackgroundResource(R.drawable.topiconbucks);
				if (fertilizer.isSale())
				{
					holder.saletxtPriceFert.setVisibility(View.VISIBLE);
					holder.saletxtPriceFert.setText(new StringBuilder(String.valueOf(fertilizer.getSalePrice())).append(" Rb").toString());

					holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else {
					holder.saletxtPriceFert.setVisibility(View.GONE);
					holder.txtPrice.setPaintFlags(normalTextPaintFlag);
				}

			}

			// Ids 1 and 2 mark the icon and spinner inside iconImageLayout. Any old pair is
			// removed and a new pair added on each bind, so a fetch still pending from an earlier
			// bind writes into views that are no longer in the row.
			int id = 1;

			ImageView iconImage = null;

			if (holder.iconImageLayout.findViewById(id) != null)
			{
				iconImage = (ImageView) holder.iconImageLayout.findViewById(id);
				holder.iconImageLayout.removeView(iconImage);
			}
			iconImage = new ImageView(context);

			iconImage.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			iconImage.setId(id);
			iconImage.bringToFront();
			holder.iconImageLayout.addView(iconImage);

			id = 2;

			ProgressBar iconSpinner = null;

			if (holder.iconImageLayout.findViewById(id) != null)
			{
				iconSpinner = (ProgressBar) holder.iconImageLayout.findViewById(id);
				holder.iconImageLayout.removeView(iconSpinner);
			}
			iconSpinner = new ProgressBar(this.context);

			iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(id);
			iconSpinner.bringToFront();
			holder.iconImageLayout.addView(iconSpinner);

			// Server items and bundled items use the same cache key; only the source of a missing
			// bitmap differs.
			if (fertilizer.isServerItem())
			{
				// For store 4, category 7 and object 12 the key is "4_7_12_thumb", the same key
				// FetchIconListener stores under.
				String key = new StringBuilder(String.valueOf(this.category.getStore_id())).append("_").append(this.category.getId()).append("_").append(fertilizer.getObjectId()).append("_").append("thumb").toString();

				Bitmap bitmap = (Bitmap) this.virtualItemBitmapHashMap.get(key);

				// A recycled bitmap counts as missing and is loaded again.
				if ((bitmap == null) || (bitmap.isRecycled()))
				{
					FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, false, this.categoryBitmapHashMap, this.virtualItemBitmapHashMap, this.virtualItemListView);

					// Values 8 and 0 are View.GONE and View.VISIBLE: the spinner shows until the
					// listener delivers the bitmap.
					iconImage.setVisibility(8);
					iconSpinner.setVisibility(0);

					IconLoader iconLoader = IconLoader.getInstance(3, 0);

					// Without a server store item no fetch starts and the spinner stays visible.
					if (fertilizer.getServerStoreItem() != null)
					{
						ConnectResponse response = GameLoader.getResponseObject();
						// The image URL is the store server address followed by "image?key=" and
						// the item's server key.
						String url = new StringBuilder(String.valueOf(response.getStoreServer())).append("image?key=").append(fertilizer.getServerStoreItem().getKey()).toString();

						// The directory list is indexed by object type value minus one, so type
						// value 1 uses the first entry.
						String rootDirectory = Settings.getDirectoriesName()[(currentKRanchObjectType.value() - 1)];

						String downloadPath = Settings.getServerObjectDirectory(fertilizer.getObjectId(), rootDirectory);

						WebDownloadRequest request = new WebDownloadRequest(url, null, downloadPath, "store.png");

						iconLoader.fetchIcon(request, iconListener);
					}
				}
				else
				{
					iconSpinner.setVisibility(8);
					iconImage.setVisibility(0);
					iconImage.setImageBitmap(bitmap);
				}
			}
			else
			{
				String key = new StringBuilder(String.valueOf(this.category.getStore_id())).append("_").append(this.category.getId()).append("_").append(fertilizer.getObjectId()).append("_").append("thumb").toString();

				Bitmap bitmap = (Bitmap) this.virtualItemBitmapHashMap.get(key);

				if ((bitmap == null) || (bitmap.isRecycled()))
				{
					String rootDirectory = Settings.getDirectoriesName()[(this.currentKRanchObjectType.value() - 1)];

					String downloadPath = Settings.getObjectDirectory(fertilizer.getObjectId(), rootDirectory);

					// Bundled items read "store.png" from the object's directory through the
					// popup.
					bitmap = this.menuPopUp.getBitmap(new StringBuilder(String.valueOf(downloadPath)).append("store.png").toString());

					// For kRanchObjectMaker, a missing icon is looked up again in the directory of
					// the previous object id, for example 11 when object 12 has none.
					if ((bitmap == null) && (this.currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker))
					{
						downloadPath = Settings.getObjectDirectory(fertilizer.getObjectId() - 1, rootDirectory);

						bitmap = this.menuPopUp.getBitmap(new StringBuilder(String.valueOf(downloadPath)).append("store.png").toString());
					}

					// No download is tried for bundled items, so a missing file leaves the spinner
					// showing.
					if ((bitmap == null) || (bitmap.isRecycled()))
					{
						iconImage.setVisibility(8);
						iconSpinner.setVisibility(0);
					}
					else
					{
						iconSpinner.setVisibility(8);
						iconImage.setVisibility(0);
						iconImage.setImageBitmap(bitmap);
						// Caching the loaded bitmap lets later binds of this row skip the file
						// read.
						this.virtualItemBitmapHashMap.put(key, bitmap);
					}

				}
				else
				{
					iconSpinner.setVisibility(8);
					iconImage.setVisibility(0);
					iconImage.setImageBitmap(bitmap);
				}

			}

			if (fertilizer.getXp() >= 0) {
				// The cast to int drops any fraction of the XP value.
				holder.txtXp.setText(" +" + (int) fertilizer.getXp() + " XP");
			}

			// The position in the tag tells the popup's shared click listener which item's buy
			// button was pressed.
			holder.buyButton.setTag(Integer.valueOf(position));

			holder.buyButton.setOnClickListener(this.menuPopUp.buyBtnClickListener);
			// Only sale items whose limited offer type is "time" (any case) can show the sold-out
			// button, and only once the offer is no longer valid.
			if ((fertilizer.isSale()) && (fertilizer.getLimitedOfferType().equalsIgnoreCase("time")))
			{

						if (!fertilizer.isLimitedOfferValid())
						{
							holder.buyButton.setVisibility(View.INVISIBLE);
							holder.txtBuy.setVisibility(View.INVISIBLE);
							holder.soldOutBtn.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.buyButton.setVisibility(View.VISIBLE);
							holder.txtBuy.setVisibility(View.VISIBLE);
							holder.soldOutBtn.setVisibility(View.INVISIBLE);
						}

			}
			else {
				if (holder.soldOutBtn != null)
					holder.soldOutBtn.setVisibility(View.INVISIBLE);

				if (holder.buyButton != null) {
					holder.buyButton.setVisibility(View.VISIBLE);
					holder.txtBuy.setVisibility(View.VISIBLE);
				}

			}
		}
		catch (Exception e)
		{

			// Any failure while binding is logged, and the method falls through to return
			// convertView.
			Log.e(getClass().getName(), e);
			Log.i("getView", "error");
		}
		return convertView;
	}

	/**
	 * Holds a row's child views between binds; getView fills the fields it uses when the row is
	 * inflated.
	 */
	class ViewHolder
	{
		TextView txtName;
		ImageView featuredImage;
		ImageView imgStar;
		RelativeLayout arrowLayoutVirtualItemRow;
		RelativeLayout iconImageLayout;
		ImageView imgCurrency;
		TextView txtPrice;
		TextView saletxtPriceFert;
		Button buyButton;
		TextView txtBuy;
		Button soldOutBtn;
		ImageButton infoButton;
		TextView description;
		RelativeLayout newFertilizerTagLayout;
		RelativeLayout saleFertilizerTagLayout;
		TextView txtXp;

		ViewHolder()
		{
		}
	}
}
