/*
 * Shows the prizes held on the user's ranch as claimable rows in a TRMenuPopup list. The
 * constructor copies the popup's bitmap caches, list view, object type and paint flag, sets the
 * title to "My Prizes" and toggles the empty-prize label. getView binds one prize per row and
 * writes that prize and its virtual item into the popup's current-item fields, so those fields
 * hold the row rendered last. Rows whose position is below the stored count of unclaimed prizes
 * flash. Icons come from the shared cache, keyed as name_objectId_thumb, or else from a store
 * download or local asset files. Each row's buy button becomes "Claim", tagged with its position
 * for the popup's claimPrizeListener.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.store.StoreBuilding;
import com.teltabex.dreamranch.backend.model.store.StoreDecoration;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.ArrayList;
import java.util.HashMap;

public class VirtualPrizeItemAdapter  extends BaseAdapter {

	private android.content.Context context;
	/**
	 * This cache and the category cache are shared with the popup, so a bitmap stored here is
	 * visible to it and to FetchIconListener.
	 */
	private HashMap<String,Bitmap> virtualItemBitmapHashMap;
	private HashMap<String,Bitmap> categoryBitmapHashMap;
	private TRMenuPopup menuPopUp;
	private StoreCategoryModel category = null;
	HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();

	ArrayList<RanchObject> prizeRanchObj = null;
	TextView downloadingText = null;
	private KRanchObjectType currentKRanchObjectType = null;
	ListView virtualItemListView;
	int normalTextPaintFlag;
	int expandlistcount = 0;

	public VirtualPrizeItemAdapter(Context c, ArrayList<RanchObject> prizeRanchObj2, TRMenuPopup menupopup) 
	{		
		context = c;
		prizeRanchObj = prizeRanchObj2;
		categoryBitmapHashMap = menupopup.categoryBitmapHashMap;
		virtualItemBitmapHashMap = menupopup.virtualItemBitmapHashMap;
		expandlistcount = menupopup.expandlistcount;
		virtualItemListView = menupopup.virtualItemListView;
		menuPopUp = menupopup;
		currentKRanchObjectType = menupopup.currentKRanchObjectType;
		normalTextPaintFlag = menupopup.normalTextPaintFlag;
		menuPopUp.titleTextView.setText("My Prizes");
		// An empty list shows the no-prizes label in place of rows.
		if(prizeRanchObj.size() == 0) // used for no event prizes on user's ranch.
		{
			menuPopUp.noEventPrizeTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			menuPopUp.noEventPrizeTextView.setVisibility(View.GONE);
		}
		RanchObject r = null;
		// After this loop the popup's virtualItem is the item of the last prize. With an empty
		// list it is left unchanged.
		for(int i=0;i < prizeRanchObj.size(); i++)
		{
			r = prizeRanchObj.get(i);
			menupopup.virtualItem = r.getVirtualItem();
		}
	}

	public android.content.Context getContext() {
		return context;
	}

	public void setContext(android.content.Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if(prizeRanchObj != null)
		{
			int prizeCount =0;
			if(prizeRanchObj.size() == 0){
				prizeCount = 0;
			}
			else
			{
				prizeCount = prizeRanchObj.size(); 
			}
			return prizeCount;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Holds a row's subviews. It is stored as the row's tag so a recycled row needs no further
	 * lookups.
	 */
	class ViewHolder
	{
		RelativeLayout arrowLayoutVirtualItemRow,iconImageLayout;
		TextView txtName,txtPrice,description,txtSellingPrice,txtHarvestTime,txtBuy,lvlRequired, txtXp, salePrice;
		ImageView imgCurrency, imgStar;
		Button  buyButton;
		ImageButton infoButton;
		RelativeLayout newFlag;
		RelativeLayout saleFlag;
		Button soldOutBtn;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		try
		{
			if(prizeRanchObj != null)
			{
				final RanchObject rObj = prizeRanchObj.get(position);
				VirtualItem virtualItem = rObj.getVirtualItem();

				// Every element is cast to RanchPrize. A ClassCastException here falls into the
				// catch below.
				menuPopUp.cuurentRanchPrizeobj = (RanchPrize) prizeRanchObj.get(position);
				menuPopUp.currentPrizeVirtualItemToDownload = virtualItem;
				menuPopUp.currentVirtualItem = virtualItem;
				final ViewHolder holder;
				if(virtualItem != null)
				{
					currentKRanchObjectType =  virtualItem.getItemType();
					// A new row is inflated when none is recycled or the recycled one lacks a
					// holder, such as the bare placeholder View returned further down.
					if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) 
					{
						// The row layout is found by name at runtime, not through R.layout.
						int resource = context.getResources().getIdentifier("virtualitemrow", "layout", context.getPackageName());
						convertView = (RelativeLayout)RelativeLayout.inflate(context,resource, null);

						holder = new ViewHolder();
						holder.arrowLayoutVirtualItemRow = (RelativeLayout)convertView.findViewById(R.id.virtual_item_relativelayout);
						holder.infoButton = (ImageButton) convertView.findViewById(R.id.imgBtnInfo);
						holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
						holder.newFlag = (RelativeLayout) convertView.findViewById(R.id.newTagLayout);
						holder.saleFlag = (RelativeLayout) convertView.findViewById(R.id.saleTagLayout);

						holder.description = (TextView) convertView.findViewById(R.id.des_VirtualItem);
						holder.iconImageLayout = (RelativeLayout)convertView.findViewById(R.id.iconImageLayout);
						holder.soldOutBtn = (Button) convertView.findViewById(R.id.soldOutVIRow);
						holder.buyButton = (Button) convertView.findViewById(R.id.btnNext);
						holder.txtBuy = (TextView) convertView.findViewById(R.id.txtBuy);
						holder.txtBuy.setTypeface(Util.getTypeFace());
						holder.lvlRequired = (TextView) convertView.findViewById(R.id.levelRequiredText);
						holder.imgStar = (ImageView) convertView.findViewById(R.id.imgStar);
						holder.txtXp = (TextView) convertView.findViewById(R.id.txtXp);
						holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
						holder.imgCurrency = (ImageView) convertView.findViewById(R.id.imgCurrency);
						holder.salePrice = (TextView) convertView.findViewById(R.id.saleTxtPrice);
						holder.txtHarvestTime = (TextView) convertView.findViewById(R.id.txtHarvestTime);
						holder.txtSellingPrice = (TextView) convertView.findViewById(R.id.txtSellingPrice);
						convertView.setTag(holder);
						// Scaling happens only on inflation, so recycled rows are not scaled a
						// second time.
						ViewFactory.getInstance().scaleView(convertView);

					}
					else 
					{
						holder = (ViewHolder) convertView.getTag();
					}	

					// A recycled row may still be flashing from another position, so it is stopped
					// before the check below.
					menuPopUp.stopFlashPrize(holder.arrowLayoutVirtualItemRow);

					if(holder.arrowLayoutVirtualItemRow != null)
					{
						// The stored "getunclaimedprizes" count marks the leading rows as new. For
						// example, a count of 2 flashes positions 0 and 1.
						if(position < SharedPreferenceManager.getInteger("getunclaimedprizes", 0))
						{
							menuPopUp.flashPrize(holder.arrowLayoutVirtualItemRow);//animation...
						}
					}
					holder.lvlRequired.setVisibility(View.GONE);
					holder.infoButton.setVisibility(View.GONE);
					holder.infoButton.setTag(position);
					holder.infoButton.setOnClickListener(menuPopUp.infoButtonClickListener);

					if(virtualItem.getName() != null)
						holder.txtName.setText(virtualItem.getName());

					// The match is case-sensitive, so "House" would not show a description while
					// "Farmhouse" would.
					if(virtualItem.getName() != null && ((virtualItem.getName().contains("house")) || (virtualItem.getName().contains("Harvester")) || (virtualItem.getName().contains("Rain"))))
					{
						holder.description.setVisibility(View.VISIBLE);
						holder.description.setText(virtualItem.getDescription());

					}
					else
					{
						holder.description.setVisibility(View.INVISIBLE);
					}

					//Setting Layout for Icons.
					final int IMAGE_VIEW_ID = 1;
					final int PROGRESS_ID = 2;
					ImageView iconImage = null;
					// The fixed ids 1 and 2 let the icon and spinner left by an earlier bind be
					// found and removed, so a recycled row never stacks up icon views.
					if(holder.iconImageLayout.findViewById(IMAGE_VIEW_ID) != null)
					{
						iconImage = (ImageView)holder.iconImageLayout.findViewById(IMAGE_VIEW_ID);
						holder.iconImageLayout.removeView(iconImage);
					}
					iconImage = new ImageView(context);
					iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 

					iconImage.setId(IMAGE_VIEW_ID);
					holder.iconImageLayout.addView(iconImage);

					ProgressBar iconSpinner = null;
					if(holder.iconImageLayout.findViewById(PROGRESS_ID) != null)
					{
						iconSpinner = (ProgressBar)holder.iconImageLayout.findViewById(PROGRESS_ID);
						holder.iconImageLayout.removeView(iconSpinner);
					}
					iconSpinner = new ProgressBar(context);
					iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					iconSpinner.setPadding(5, 5, 5, 5);
					iconSpinner.setId(PROGRESS_ID);
					holder.iconImageLayout.addView(iconSpinner);	


					if(virtualItem.isServerItem()){//if it is a Server Item

						//bitmap keys used by store sync HashMap for easy finding
						String bitmapKey = virtualItem.getName() + "_" + virtualItem.getObjectId() + "_" + "thumb"; 
						// A cache hit shows the bitmap at once. On a miss, the spinner shows and
						// FetchIconListener gets the views, the key and both caches to finish the
						// load.
						Bitmap bitmap = virtualItemBitmapHashMap.get(bitmapKey);

						if(bitmap != null && !bitmap.isRecycled()){
							//if image in new bitmaphash set it
							iconSpinner.setVisibility(View.GONE);
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);
						} else {

							//download image 
							FetchIconListener listener = new FetchIconListener(iconImage, iconSpinner, bitmapKey, false, categoryBitmapHashMap, virtualItemBitmapHashMap, virtualItemListView);
							iconImage.setVisibility(View.GONE);
							iconSpinner.setVisibility(View.VISIBLE);
							IconLoader loader = IconLoader.getInstance(3, 0);
							// Without a server store item no request is made, and the spinner
							// stays visible.
							if(virtualItem.getServerStoreItem() != null)
							{
								ConnectResponse resp = GameLoader.getResponseObject();
								// The image is asked for by store key and saved as store.png in
								// the item's server-object directory.
								String storeUrl = resp.getStoreServer() + "image?key=" + virtualItem.getServerStoreItem().getKey();
								// Type values start at 1, so value 1 maps to the first directory
								// name.
								String baseDir = Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
								String localDir = Settings.getServerObjectDirectory(virtualItem.getObjectId(), baseDir);
								WebDownloadRequest req = new WebDownloadRequest(storeUrl, null, localDir, "store.png");//store path
								loader.fetchIcon(req, listener);
							}
						}
					}

					else{//if it is not a Sever Item

						String bitmapKey = virtualItem.getName() + "_" + virtualItem.getObjectId() + "_" + "thumb"; 
						Bitmap bitmap = virtualItemBitmapHashMap.get(bitmapKey);

						if(bitmap != null && !bitmap.isRecycled()){
							iconSpinner.setVisibility(View.GONE);
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);


						}else{

							String baseDir = Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1]; 
							String localDir = "";
							if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud) {
							}
							// Magical hands use one shared directory, and expansions use one
							// shared image, whatever their object id.
							if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMagicalHand)
								localDir = "Images/MagicHands/";
							else
								localDir = Settings.getObjectDirectory(virtualItem.getObjectId(), baseDir);

							if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand)
								bitmap = menuPopUp.getBitmap("Images/Expand/store.png");
							else
							{
								bitmap = menuPopUp.getBitmap(localDir + "store.png");
								// A maker with no image falls back to the directory of the
								// previous object id. For example, id 7 tries id 6.
								if(bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker)
								{
									localDir = Settings.getObjectDirectory((virtualItem.getObjectId()-1), baseDir);
									bitmap = menuPopUp.getBitmap(localDir + "store.png");
								}
							}

							if(bitmap != null && !bitmap.isRecycled()){

								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);

								// Storing the locally loaded bitmap means later binds of the same
								// item take the cache path.
								virtualItemBitmapHashMap.put(bitmapKey, bitmap);			               	
							}
							else{

								// If no local image is found, the spinner stays in place of the
								// icon.
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
							}
						}
					}


					//Setting Layout for Icons Ending..
					holder.buyButton.setTag(position);
					holder.txtBuy.setText("Claim");
					holder.buyButton.setOnClickListener(menuPopUp.claimPrizeListener);
					holder.newFlag.setVisibility(View.GONE);
					holder.saleFlag.setVisibility(View.GONE);
					holder.txtXp.setVisibility(View.GONE);
					holder.imgStar.setVisibility(View.GONE);

					// The price text is still set below, but it stays hidden in the prize list.
					holder.txtPrice.setVisibility(View.GONE);
					holder.imgCurrency.setVisibility(View.GONE);
					holder.salePrice.setVisibility(View.GONE);

					holder.txtPrice.setText("" + virtualItem.getRc()+" Rb"); //RC cost price
					holder.salePrice.setVisibility(View.GONE);
					// For decorations and buildings the harvest-time field shows the sell price
					// and the selling-price field is hidden. Other items show their name string
					// and sell price.
					if(virtualItem instanceof StoreDecoration || virtualItem instanceof StoreBuilding){
						holder.txtHarvestTime.setText(virtualItem.getStoreWindowItemSellPriceString());
						holder.txtSellingPrice.setVisibility(View.GONE);
					}else {
						holder.txtHarvestTime.setText(virtualItem.getStoreWindowItemNameString());
						holder.txtSellingPrice.setText(virtualItem.getStoreWindowItemSellPriceString());
						holder.txtSellingPrice.setVisibility(View.VISIBLE);
					}

					return convertView;
				}
			}
			// The placeholder is used when the list is null or the prize has no virtual item. Its
			// tag is not a ViewHolder, so reusing it forces a fresh inflate.
			return new View(context);
		}
		catch(Exception e)
		{
			// Any failure while binding is logged, and the recycled view is returned as passed in,
			// which may be null.
			Log.e(getClass().getName(), e);
			Log.i("getView", "error");
			return convertView;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
}
