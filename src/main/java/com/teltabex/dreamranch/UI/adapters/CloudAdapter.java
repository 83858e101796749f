/*
 * Binds one store category's items to rows of the store popup's item list, for the object type
 * held in currentKRanchObjectType. The constructor copies shared state from the TRMenuPopup: its
 * search widgets, the two bitmap caches, the list view, the paint flag and the object type. It
 * also sets the popup title and filters and sorts the category's item list in place. getView looks
 * up each row's VirtualItem through StoreManager and reuses or inflates a row with a ViewHolder.
 * It fills in the labels, tags and price, then shows an icon from the cache, from disk or from an
 * IconLoader download. Buy buttons go to the popup's shared listener, with the row position as the
 * tag.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.teltabex.dreamranch.backend.model.store.StoreAutoHarvest;
import com.teltabex.dreamranch.backend.model.store.StoreCloud;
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

public class CloudAdapter extends SearchAdapter{
	
	/**
	 * Same object as categoryDataset from the superclass; the constructor removes entries from its
	 * items list, so both see the filtered and sorted list.
	 */
	private StoreCategoryModel category = null;
	private Context context;
	/**
	 * Both maps belong to the popup and are shared with it; rows read from the second one and put
	 * local icons into it, under keys shaped like storeId_categoryId_objectId_thumb.
	 */
	private HashMap<String, Bitmap> categoryBitmapHashMap;
	private HashMap<String, Bitmap> virtualItemBitmapHashMap;
	HashMap<Button,Integer> VgItemHashMap = new HashMap<Button,Integer>();
	
	TextView downloadingText = null;
	private KRanchObjectType currentKRanchObjectType = null;
	int expandlistcount = 0;
	ListView virtualItemListView;
	private TRMenuPopup menuPopUp;
	/**
	 * Paint flags taken from the popup; non-sale rows reset txtPrice to this value to clear a
	 * strike-through left behind by a recycled sale row.
	 */
	int normalTextPaintFlag;

	/**
	 * Holds a row's child views, stored as the row's tag, so a recycled row skips the findViewById
	 * calls.
	 */
	class ViewHolder{
		TextView txtName;
		TextView description;
		RelativeLayout iconImageLayout;
		ImageButton infoButton;
		ImageView imgStar;
		ImageView imgCurrency;
		ImageView featuredImage;
		Button buyButton;
		Button soldOutBtn;
		RelativeLayout arrowLayoutVirtualItemRow;
		TextView txtXp;
		TextView txtPrice;
		TextView saletxtPriceFert;
		TextView txtBuy;
		RelativeLayout newFertilizerTagLayout;
		RelativeLayout saleFertilizerTagLayout;
	}
	
	/**
	 * The popup's fields must already be set, since they are read here and handed to the
	 * superclass.
	 */
	public CloudAdapter(Context context,StoreCategoryModel dataSet,TRMenuPopup menupopup) {
	    super(menupopup.txtSearchItems,menupopup.btnSearchItems,menupopup.btnCancelSearch,menupopup.searchBtnLayout,menupopup.noEventPrizeTextView);
		this.context = context;
		category = dataSet;
		categoryDataset=dataSet;
		categoryBitmapHashMap = menupopup.categoryBitmapHashMap;
		virtualItemBitmapHashMap = menupopup.virtualItemBitmapHashMap;
		this.expandlistcount = menupopup.expandlistcount;
		this.virtualItemListView = menupopup.virtualItemListView;
		this.menuPopUp = menupopup;
		currentKRanchObjectType = menupopup.currentKRanchObjectType;
		normalTextPaintFlag = menupopup.normalTextPaintFlag;
		
		// Title examples: fertilizer category "Fertilizer" becomes "Fertilizers"; other
		// non-auto-harvest names get an "s" only if they lack one, so "Clouds" stays; auto-harvest
		// "Harvest" becomes "Harvester".
		if(currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer)
		{
			menupopup.titleTextView.setText(dataSet.getName()+"s");
		}else if(currentKRanchObjectType != KRanchObjectType.kRanchObjectAutoharvest){
			menupopup.titleTextView.setText( (dataSet.getName().endsWith("s"))?dataSet.getName():dataSet.getName()+"s");
		}else{
			menupopup.titleTextView.setText(dataSet.getName()+"er");
		}
		
		menupopup.categoryShowing = false;

		// Removes items whose VirtualItem is marked not for display. Items with no VirtualItem are
		// kept. The i-- re-checks the index the next item shifted into: with [A,B,C] and B hidden,
		// B is removed at i=1, i becomes 0, and the loop goes on with C at index 1.
		if(this.category.items != null){
			StoreManager sm = StoreManager.sharedManager();
			for(int i=0; i<category.items.size(); i++){
				VirtualItem item = sm.getVirtualItem(currentKRanchObjectType, category.items.get(i).getVisible_id());
				if((item != null) && !item.isDisplayInStore()){
					category.items.remove(i);
					i--;
				}
			}
			
			// Ascending by position, so positions 3,1,2 become 1,2,3.
			Collections.sort(category.items, new Comparator<IStoreItemModel>(){
				public int compare(IStoreItemModel item1, IStoreItemModel item2){
					return item1.getPosition() - item2.getPosition();
				}
			});
		}
	}

	/**
	 * countControl comes from SearchAdapter; any value other than -1 overrides the category's item
	 * count.
	 */
	@Override
	public int getCount() {
		
		if(countControl != -1)
		{
			return countControl;
		}
		else{
			if (category != null && category.items != null){
				return category.items.size();
			}else{
				return 0;
			}
		}
	}

	/**
	 * Rows are identified only by position, which is also the tag carried by the buy button.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns a filled row. When items is null or no VirtualItem is found, it returns an empty
	 * View. On any exception it returns convertView unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		VirtualItem vItem = null;
		try {
			if(category.items != null){
				StoreManager sm = StoreManager.sharedManager();
				// The cast is chosen by object type; every type other than fertilizer and cloud is
				// cast to StoreAutoHarvest. A failing cast lands in the catch below.
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer){
					vItem = (StoreFertilizer)sm.getVirtualItem(currentKRanchObjectType,category.items.get(position).getVisible_id());
				}
				else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud){
					vItem = (StoreCloud)sm.getVirtualItem(currentKRanchObjectType,category.items.get(position).getVisible_id());
				}
				else{
					vItem = (StoreAutoHarvest)sm.getVirtualItem(currentKRanchObjectType,category.items.get(position).getVisible_id());
				}
				if (vItem != null){
					// A convertView whose tag is not a ViewHolder is replaced; the layout is
					// looked up by name at run time.
					if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
						RelativeLayout convertViewTemp = (RelativeLayout) View.inflate(
								this.context, 
								this.context.getResources().getIdentifier("fertilizervirtualitemrow", 
										"layout",
										this.context.getPackageName()), 
										null);
		
						convertView = (View)convertViewTemp;
						
						holder = new ViewHolder();
						holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
						holder.newFertilizerTagLayout = (RelativeLayout)convertView.findViewById(R.id.newFertilizerTagLayout);
						holder.saleFertilizerTagLayout = (RelativeLayout)convertView.findViewById(R.id.saleFertilizerTagLayout);
						holder.description = (TextView)convertView.findViewById(R.id.txtDescription);
						holder.iconImageLayout = (RelativeLayout)convertView.findViewById(R.id.virtualItemIconLayout);
						holder.soldOutBtn = (Button)convertView.findViewById(R.id.soldOutFertilizer);
						holder.buyButton = (Button) convertView.findViewById(R.id.btnBuy);
						holder.txtBuy=(TextView)convertView.findViewById(R.id.txtBuy);
						holder.txtBuy.setTypeface(Util.getTypeFace());
						holder.txtXp = (TextView)convertView.findViewById(R.id.textXP);
						holder.txtPrice = (TextView)convertView.findViewById(R.id.txtPrice);
						holder.imgCurrency = (ImageView) convertView.findViewById(R.id.imgCurrency);
						holder.saletxtPriceFert = (TextView)convertView.findViewById(R.id.saletxtPriceFert);
						holder.featuredImage = (ImageView)convertView.findViewById(R.id.featuredImage1);
						convertView.setTag(holder);
						// Scaling happens only at inflation, so reused rows are not scaled twice.
						ViewFactory.getInstance().scaleView(convertView);
					}
					else{
						holder = (ViewHolder) convertView.getTag();
					}
					
					//Featured mark
					if (vItem.getIsFeatured()) {
						holder.featuredImage.setVisibility(View.VISIBLE);
					}else{
						holder.featuredImage.setVisibility(View.INVISIBLE);
					}
					
					// A null or empty name hides the label entirely (GONE), so it takes no space.
					if(vItem.getName() != null && !vItem.getName().equals("")){
						holder.txtName.setVisibility(View.VISIBLE);
						holder.txtName.setText(vItem.getName());
					}else{
						holder.txtName.setVisibility(View.GONE);
					}
					
					//New and sale tags
					if(vItem.isNew())
						holder.newFertilizerTagLayout.setVisibility(View.VISIBLE);
					else
						holder.newFertilizerTagLayout.setVisibility(View.GONE);
					
					if(vItem.isSale()){
						holder.saleFertilizerTagLayout.setVisibility(View.VISIBLE);
					}
					else
						holder.saleFertilizerTagLayout.setVisibility(View.GONE);
					
					//Description
					String temp = vItem.getDescription();
					// Starts INVISIBLE so it keeps its space when there is no description. A sale
					// adds the time left on a second line.
					holder.description.setVisibility(View.INVISIBLE);
					if(temp != null){
						holder.description.setVisibility(View.VISIBLE);
						if(vItem.isSale()){
							String stringToDisplay = temp + "\n" + vItem.getTimeLeftString();
							holder.description.setText(stringToDisplay);
						}
						else{
							holder.description.setText(vItem.getDescription());
						}
					}
					
					// Coins take precedence over Rb. When both are zero, the price text and
					// currency icon keep whatever the recycled row last showed.
					if(vItem.getCoins() != 0){
						holder.txtPrice.setText(vItem.getCoins() + " Coins");
						holder.imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
						if(vItem.isSale())
						{
							holder.saletxtPriceFert.setVisibility(View.VISIBLE);
							holder.saletxtPriceFert.setText(vItem.getSalePrice() + " Coins" );
							// The OR adds strike-through to the existing flags; the sale price is
							// shown beside the struck-out price.
							holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}
						else{
							holder.saletxtPriceFert.setVisibility(View.GONE);
							holder.txtPrice.setPaintFlags(normalTextPaintFlag);//Remove cross sign on text view
						}
					}
					else if(vItem.getRc() != 0){
						holder.txtPrice.setText(vItem.getRc() + " Rb");
						holder.imgCurrency.setBackgroundResource(R.drawable.topiconbucks);
						if(vItem.isSale())
						{
							holder.saletxtPriceFert.setVisibility(View.VISIBLE);
							holder.saletxtPriceFert.setText(vItem.getSalePrice() + " Rb" );
							holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}else
						{
							holder.saletxtPriceFert.setVisibility(View.GONE);
							holder.txtPrice.setPaintFlags(normalTextPaintFlag);//Remove cross sign on text view
						}
						
					}
					
					//Icon image and loading spinner
					int imageViewId = 1;
					// Fixed ids 1 and 2 mark the icon and spinner added at run time. Any earlier
					// ones are removed first, so a recycled row never builds up extra children.
					if(holder.iconImageLayout.findViewById(imageViewId) != null)
					{
						ImageView iconImage1 = (ImageView)holder.iconImageLayout.findViewById(imageViewId);
						holder.iconImageLayout.removeView((View)iconImage1);
					}
						
					ImageView iconImage = new ImageView(this.context);
					iconImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
					iconImage.setId(imageViewId);
					iconImage.bringToFront();
					holder.iconImageLayout.addView(iconImage);
					
					int progressBarId = 2;
					if(holder.iconImageLayout.findViewById(progressBarId) != null)
					{
						ProgressBar iconSpinner1 = (ProgressBar)holder.iconImageLayout.findViewById(progressBarId);
						holder.iconImageLayout.removeView((View)iconSpinner1);
					}
						
					ProgressBar iconSpinner = new ProgressBar(this.context);
					iconSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
					iconSpinner.setPadding(5, 5, 5, 5);
					iconSpinner.setId(progressBarId);
					iconSpinner.bringToFront();
					
					holder.iconImageLayout.addView(iconSpinner);
					
					// Server items use the cache first. On a miss, the spinner shows and a
					// download of store.png from the store server starts; the listener receives
					// both caches and the list view. Without a server store item, no download
					// starts and the spinner stays.
					if(vItem.isServerItem()){
						String bitmapKey = category.getStore_id()+"_"+category.getId()+"_"+vItem.getObjectId()+"_thumb";
						Bitmap bitmap = virtualItemBitmapHashMap.get(bitmapKey);
						if(bitmap != null && !bitmap.isRecycled()){
							iconSpinner.setVisibility(View.GONE);
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);
						}
						else{
							FetchIconListener listener = new FetchIconListener(iconImage,iconSpinner,bitmapKey,false,categoryBitmapHashMap,virtualItemBitmapHashMap,virtualItemListView);
							iconImage.setVisibility(View.GONE);
							iconSpinner.setVisibility(View.VISIBLE);
							
							IconLoader loader = IconLoader.getInstance(3,0);
							
							if(vItem.getServerStoreItem() != null){
								ConnectResponse response = GameLoader.getResponseObject();
								String filePath = response.getStoreServer()+"image?key="+vItem.getServerStoreItem().getKey();
								// getDirectoriesName is indexed by the enum value minus one.
								String localPathName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
								localPathName = Settings.getServerObjectDirectory(vItem.getObjectId(),localPathName);
								String localFileName = "store.png";
								
								WebDownloadRequest request = new WebDownloadRequest(filePath,null,localPathName,localFileName);
								loader.fetchIcon(request, listener);
							}
						}
					}
					else{
						// Local items are taken from the cache or loaded through the popup from
						// store.png on disk. Fertilizers use a per-object directory. Makers retry
						// once with objectId-1 if the first lookup fails. A found bitmap is cached
						// so later binds hit it. If none is found, the spinner stays and no load
						// is started.
						String bitmapKey = category.getStore_id()+"_"+category.getId()+"_"+vItem.getObjectId()+"_thumb";
						Bitmap bitmap = virtualItemBitmapHashMap.get(bitmapKey);
						if(bitmap != null && !bitmap.isRecycled()){
							iconSpinner.setVisibility(View.GONE);
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);
						}
						else{
							String filePath = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
							filePath = Settings.getDirectory(filePath);
							if(currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer){
								filePath = Settings.getObjectDirectory(vItem.getObjectId(),Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]);
							}
							String aKeyStore = filePath + "store.png";
							Bitmap aBitmapIcon = menuPopUp.getBitmap(aKeyStore);
							if(aBitmapIcon == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker){
								filePath = Settings.getObjectDirectory(vItem.getObjectId()-1,Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]);
								aKeyStore = filePath + "store.png";	
								aBitmapIcon = menuPopUp.getBitmap(aKeyStore);
							}
							if(aBitmapIcon != null && !aBitmapIcon.isRecycled()){
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(aBitmapIcon);
							    virtualItemBitmapHashMap.put(bitmapKey, aBitmapIcon);
							}
							else{
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
							}
						}
					}
					
					// A negative XP leaves the text from the recycled row; 15 XP shows as " +15
					// XP".
					if(vItem.getXp() >= 0){
						holder.txtXp.setText(" +"+ (int)vItem.getXp()+" XP");
					}
					
					// The position tag lets the one shared listener know which row was pressed.
					holder.buyButton.setTag(position);
					holder.buyButton.setOnClickListener(menuPopUp.buyBtnClickListener);

					// Only time-limited sales can show Sold Out: a valid offer shows Buy, an
					// expired one shows the sold-out button in its place.
					if(vItem.isSale() && vItem.getLimitedOfferType().equalsIgnoreCase("time")){
						if(vItem.isLimitedOfferValid()){
							holder.buyButton.setVisibility(View.VISIBLE);
							holder.txtBuy.setVisibility(View.VISIBLE);
							holder.soldOutBtn.setVisibility(View.INVISIBLE);
						}
						else{
							holder.buyButton.setVisibility(View.INVISIBLE);
							holder.txtBuy.setVisibility(View.INVISIBLE);
							holder.soldOutBtn.setVisibility(View.VISIBLE);
						}
					}
					else{
						if(holder.soldOutBtn != null){
							holder.soldOutBtn.setVisibility(View.INVISIBLE);
						}
						if(holder.buyButton != null){
							holder.buyButton.setVisibility(View.VISIBLE);
							holder.txtBuy.setVisibility(View.VISIBLE);
						}
					}
					return convertView;
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e);
			Log.i("getView","error");
			return convertView;
		}
		
		// Reached when items is null or no VirtualItem matched, so the list gets a blank row.
		return new View(this.context);
	}	
	
}
