/*
 * Builds the rows of a store popup list in one of two modes chosen by the tag: featured items
 * taken from the store manager's featured list, or the items of one store category. The
 * constructor copies shared state from the popup (bitmap caches, list view, object type, paint
 * flag) and prepares the data. For featured items it filters expand offers by ranch and grid size.
 * For a category it drops items not meant for display, sorts the rest, and during the tutorial
 * moves alfalfa and wheat to the first two slots. getCount decides how many rows are shown, and
 * getView fills a recycled row through helpers for the icon, buy button, price, XP, info button
 * and travel time. Buy clicks on featured rows record the chosen item on the popup before calling
 * its buy routine; category rows use the popup's own buy listener.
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
import com.teltabex.dreamranch.util.Util.menuPopUpAdapterTags;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class VirtualItemAdapter extends SearchAdapter{
	/**
	 * The category whose items are listed. getCount treats a null value as featured mode and
	 * counts the dataset instead.
	 */
	private StoreCategoryModel category = null;
	HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
	TextView downloadingText = null;	
	/**
	 * Copied from the popup. In featured mode getView overwrites it with each row's own item type
	 * before calling the helpers, so the icon path, info button and price checks follow the row
	 * being drawn.
	 */
	private KRanchObjectType currentKRanchObjectType =null;
	/**
	 * Row count used instead of the item list size when the category holds expands.
	 */
	int expandlistcount=0;
	/**
	 * Read only in downloadThumbImage, where a crop value here selects the thumbnail directory for
	 * server icons.
	 */
	private KRanchObjectType tempKRanchObjectType=null;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * Selects the mode: featureditemadapter reads rows from dataset, virtualitemadapter reads them
	 * from category.items.
	 */
	menuPopUpAdapterTags tag;
	private HashMap<String, Bitmap>categoryBitmapHashMap;
	/**
	 * Icon cache shared with the popup, keyed "storeId_categoryId_objectId_thumb", so a row drawn
	 * again reuses its bitmap instead of reloading it.
	 */
	private HashMap<String, Bitmap>virtualItemBitmapHashMap;
	ListView virtualItemListView;
	private TRMenuPopup menuPopUp;
	/**
	 * Filtered featured entries. Row positions and buy-button tags index straight into this list.
	 */
	private ArrayList<FeaturedItem> dataset;
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}

	private Context context;

	/**
	 * Paint flags for unstruck price text. Prices that are not on sale are reset to this value,
	 * because a recycled row may still carry the strike-through added for an earlier sale item.
	 */
	int normalTextPaintFlag;
	
	public VirtualItemAdapter (Context context, StoreCategoryModel category,TRMenuPopup menupopup,menuPopUpAdapterTags tag)
	{
		// Hands the popup's search field, buttons, layout and empty-result text to the search
		// superclass.
		super( menupopup.txtSearchItems,menupopup.btnSearchItems,menupopup.btnCancelSearch,
				menupopup.searchBtnLayout,menupopup.noEventPrizeTextView);
		
		this.context = context;
		this.category= category;
		this.categoryDataset=category;


		this.tag=tag;
		categoryBitmapHashMap=menupopup.categoryBitmapHashMap;
		virtualItemBitmapHashMap=menupopup.virtualItemBitmapHashMap;
		expandlistcount=menupopup.expandlistcount;
		virtualItemListView=menupopup.virtualItemListView;
		menuPopUp = menupopup;	
		currentKRanchObjectType=menupopup.currentKRanchObjectType;
		normalTextPaintFlag=menupopup.normalTextPaintFlag;
		tempKRanchObjectType=menupopup.tempKRanchObjectType;
		
		if(tag==menuPopUpAdapterTags.featureditemadapter)
		{
			ArrayList<FeaturedItem> templist=StoreManager.sharedManager().featuredItemModel;
			dataset = new ArrayList<FeaturedItem>();
			VirtualItem vitem=null;
			// Entries other than Expand pass straight through. Expand entries are kept only when
			// they fit the ranch the player last visited and are larger than the current grid.
			for(int i=0;i<templist.size();i++) {  				
			boolean defaulltRanch=false;
			if(templist.get(i).getCatName().equalsIgnoreCase("Expand")){
				StoreExpand tempStoreExpand=(StoreExpand)templist.get(i).getVirtualItem();
				// One quarter of the ranch grid size is compared with the expand size. For
				// example, a grid size of 40 gives 10, so an expand of size 12 is kept and one of
				// size 10 is dropped.
				int gridSize=GameState.sharedState().getCurrentUser().getRanch().getGridSize()/4;
				// A last visited ranch id of 1 is handled as the default ranch.
				if (Util.getLastVisitedRanchId()==1)
	    		{
					defaulltRanch=true;
	    		}
				if (!defaulltRanch){
					// For other ranches, the ranch-land item with that id is looked up; its name
					// is later matched against the expand's description.
					vitem= StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
				}
				if (defaulltRanch){
					// expand for default ranch
					if (tempStoreExpand.getExpandSize()>gridSize &&tempStoreExpand.getDescription().equals("")){
						dataset.add(templist.get(i));}
			}else{
				// expand for ranches other than the default one
				if (vitem!=null&&tempStoreExpand.getExpandSize()>gridSize&&tempStoreExpand.getDescription().trim().equalsIgnoreCase(vitem.getName().trim()))
						dataset.add(templist.get(i));
					}
			}else
				dataset.add(templist.get(i));
			}
			menupopup.titleTextView.setText("Featured Items");
		}else{
		String storeName= category.getName();
			menupopup.titleTextView.setText(storeName);
			// "maker" becomes "makers" in the title, for example "Maker" shows as "Makers".
			if(storeName.equalsIgnoreCase("maker")){
				menupopup.titleTextView.setText(storeName+"s");
			}
			menupopup.categoryShowing=true;
			menupopup.categoryShowing=false;
		if (this.category.items!=null)
		{
			StoreManager sm = StoreManager.sharedManager();
			
			//check for items to be removed based on display setting
			int index;
			VirtualItem virtualItem;
			// Items whose virtual item says not to display in the store are removed from the
			// category's own list, so the passed-in category changes too. The index steps back
			// after each removal so the item that shifts into the freed slot is checked as well.
			// Items with no matching virtual item are kept.
			for (index = 0; index < this.category.items.size(); index++) {
				virtualItem = sm.getVirtualItem (currentKRanchObjectType, category.items.get(index).getVisible_id());
				if (virtualItem != null && !virtualItem.isDisplayInStore()) {
					this.category.items.remove(index);
					index--;
				}
			}
			
			// The title comes from the first remaining item, when a ranch-land category keeps a
			// displayable item.
			if(currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectRanchLand) && !this.category.items.isEmpty()){
				menupopup.titleTextView.setText(this.category.items.get(0).getName());			
				}
			// Featured items sort ahead of the rest, and each group follows by ascending position.
			// Ranch land and expand lists keep their given order.
			if (!currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectRanchLand) && !currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectExpand)) //don't sort if ranches or expands
			Collections.sort(this.category.items, new Comparator<IStoreItemModel>() {
				
				@Override
				public int compare(IStoreItemModel o1, IStoreItemModel o2) {
					StoreManager sm = StoreManager.sharedManager();
					VirtualItem virtualItem1 = sm.getVirtualItem(currentKRanchObjectType, o1.getVisible_id());
					VirtualItem virtualItem2 = sm.getVirtualItem(currentKRanchObjectType, o2.getVisible_id());
					// For example, a featured item at position 5 sorts before a non-featured item
					// at position 1. Two non-featured items at positions 3 and 1 give 3 - 1 = 2,
					// so position 1 comes first.
					if (virtualItem1.getIsFeatured() != virtualItem2.getIsFeatured()) {
						return virtualItem1.getIsFeatured() ? -1 : 1;
					}
					else {
						return o1.getPosition() - o2.getPosition();
					}
				}
			});

		// The first item after sorting, or null when the list is empty. It is used to test whether
		// alfalfa already leads the list.
		VirtualItem virtualItem1 = this.category.items.isEmpty() ? null : sm.getVirtualItem(currentKRanchObjectType, category.items.get(0).getVisible_id()); 
		
		// During the tutorial, alfalfa is swapped into slot 0 and wheat into slot 1, matching the
		// two rows getCount shows then. For example, [wheat, corn, alfalfa] becomes [alfalfa,
		// corn, wheat] and then [alfalfa, wheat, corn].
		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			
			if (virtualItem1 != null && virtualItem1.getName().equalsIgnoreCase("alfalfa") == false) {
				// When no alfalfa is found the loop ends with index equal to the size, so the swap
				// below is skipped.
				for (index = 0; index < this.category.items.size(); index++) {
					virtualItem = sm.getVirtualItem (currentKRanchObjectType, category.items.get(index).getVisible_id());
					if (virtualItem != null && virtualItem.getName().equalsIgnoreCase("alfalfa")) {
						break;
					}
				}
				if (index < this.category.items.size()) {
					IStoreItemModel alfalfaItem = this.category.items.get(index);
					IStoreItemModel tempItem = this.category.items.get(0);
					// Swapping rather than inserting keeps the displaced item in the list, at the
					// slot alfalfa left.
					this.category.items.set(0, alfalfaItem);
					this.category.items.set(index, tempItem);
				}
			}
			
			// The same search and swap is repeated for the second slot with wheat.
			virtualItem1 = sm.getVirtualItem(currentKRanchObjectType, category.items.get(1).getVisible_id()); 	
			if (virtualItem1 != null && virtualItem1.getName().equalsIgnoreCase("wheat") == false) {
				for (index = 0; index < this.category.items.size(); index++) {
					virtualItem = sm.getVirtualItem (currentKRanchObjectType, category.items.get(index).getVisible_id());
					if (virtualItem != null && virtualItem.getName().equalsIgnoreCase("wheat")) {
						break;
					}
				}
				if (index < this.category.items.size()) {
					IStoreItemModel wheatItem = this.category.items.get(index);
					IStoreItemModel tempItem = this.category.items.get(1);
					this.category.items.set(1, wheatItem);
					this.category.items.set(index, tempItem);
				}
			}
		}
		
		
	}
		}
		
	
		
	}
	
	/**
	 * In both modes a countControl value other than -1 takes precedence. Otherwise featured mode
	 * counts the dataset, or returns 0 when there is none.
	 */
	@Override
	public int getCount() {		
		int fileCount;
		if(category==null){
			
			if (countControl != -1) {
				fileCount = countControl;
			} 
			else if(dataset != null)
				fileCount = dataset.size();
			 else
				fileCount = 0; 
		}else{
		
		// Ranch-land categories always show 2 rows. While the tutorial runs, every type except
		// minigames also shows 2 rows. Outside those cases, expands use expandlistcount and other
		// categories show all their items.
		if (countControl != -1) {
			fileCount = countControl;
		} else if((!TRUserLayer.sharedUserLayer().isTutorialRunning() 
				|| currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectMinigames)) && !currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectRanchLand)){
			if(currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectExpand)){
				fileCount=expandlistcount;}
				else
					fileCount = (category == null || category.items == null) ? 0 : category.items.size();
		} else {
			fileCount = 2;
		}
	}
		return fileCount;
	}

	/**
	 * Rows are not fetched through getItem; getView and the buy listeners index category.items or
	 * dataset directly by position.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	
	/**
	 * Listener for Buy button on virtual item row
	 */
	public View.OnClickListener BuyFeaturedItemClickListener = new View.OnClickListener() {
		// Acts only while the shared popup flag is clear and sets it at once, so further clicks
		// are ignored while the flag stays set.
		@Override
		public void onClick(View v) {
			
			if(!TRMenuPopup.isClicked)
			{
				TRMenuPopup.isClicked = true;
			
			// get virtual item of the buy button click
			int tag = Integer.parseInt(v.getTag().toString());
			menuPopUp.currentVirtualItem = dataset.get(tag).getVirtualItem();
			// Both the item and its type are set on the popup before buyButtonPressed, which works
			// from those popup fields.
			menuPopUp.currentKRanchObjectType=menuPopUp.currentVirtualItem.getItemType();
			if(menuPopUp.currentVirtualItem==null|| currentKRanchObjectType==null)
				return;			
			menuPopUp.buyButtonPressed();
			
		}
			
		}
	};	

	
	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		// Any exception while building a row is logged, and the convertView passed in is returned
		// in place of a new row.
		try{
		
		ViewHolder holder = null;
		View view = null;
		
		String storeId = null;
		String categoryId = null;
		
		VirtualItem virtualItem = null;
		
		
		// Category mode resolves the row's virtual item by the current type and the item's visible
		// id. A category with no item list yields a blank view.
		if (tag==menuPopUpAdapterTags.virtualitemadapter){
			if (category.items == null) {
				return new View(context);
			}
			
			StoreManager sm = StoreManager.sharedManager();
		 virtualItem = sm.getVirtualItem(currentKRanchObjectType, category.items.get(position).getVisible_id());
		storeId = category.getStore_id();
		categoryId = category.getId();
		}
		// Featured mode takes the item, store id and category id from the entry. It also switches
		// the type on both the popup and this adapter to the row's own type before the helpers
		// below run.
		if (tag==menuPopUpAdapterTags.featureditemadapter){
			virtualItem=dataset.get(position).getVirtualItem();
			storeId = dataset.get(position).getStoreId();
			categoryId = dataset.get(position).getCategoryId();
			menuPopUp.currentKRanchObjectType=virtualItem.getItemType();
			currentKRanchObjectType=virtualItem.getItemType();
		}

		
		// Rows whose item cannot be resolved return an empty view.
		if (virtualItem != null){
			
			// A row is inflated when there is no recycled view, or when the recycled view has no
			// holder tag. New rows are scaled once through ViewFactory, and recycled rows reuse
			// their holder.
			if (convertView == null || convertView.getTag() == null){
				if (tag==menuPopUpAdapterTags.virtualitemadapter || tag==menuPopUpAdapterTags.featureditemadapter){	
				
					convertView= inflateLayout("virtualitemrow");
					holder = holderDescriptionVirtualFeatured(convertView);}
					
					
					convertView.setTag(holder);
				
				ViewFactory.getInstance().scaleView(convertView);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(virtualItem.getIsFeatured()){
				holder.featuredImage.setVisibility(View.VISIBLE);
			}
			else{
				holder.featuredImage.setVisibility(View.INVISIBLE);
			}
			
			// Set arrow for first time buy item in tutorial
			if (holder.arrowLayoutVirtualItemRow != null) {
				// The tutorial arrow appears only on row 0, only while the tutorial runs, and only
				// when that row is alfalfa. Any other row hides it and stops its animation, so a
				// recycled row does not keep the arrow.
				if (convertView !=null && position == 0 && (TRUserLayer.sharedUserLayer().isTutorialRunning())&& virtualItem.getName().equalsIgnoreCase("alfalfa")) {
					menuPopUp.startArrowAnimation(holder.arrowLayoutVirtualItemRow, false);
					holder.arrowLayoutVirtualItemRow.setVisibility(View.VISIBLE);
				}
				else {
					holder.arrowLayoutVirtualItemRow.setVisibility(View.GONE);
					menuPopUp.hideArrowAnimation(holder.arrowLayoutVirtualItemRow);
				}
			}

			infoBtnVisibility(holder,position);


			
				
			if (virtualItem.getName()!=null){
				holder.txtName.setText(virtualItem.getName());	
			}


			// Ranch-land rows replace the name just set with the item's description.
			if(currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectRanchLand)){
				holder.txtName.setText(virtualItem.getDescription());			
				
			}


			if(virtualItem.isNew()){
				holder.newFlag.setVisibility(View.VISIBLE);
			}else{
				holder.newFlag.setVisibility(View.GONE);
			}


			if(virtualItem.isSale()){
				holder.saleFlag.setVisibility(View.VISIBLE);
			}
			else{
				holder.saleFlag.setVisibility(View.GONE);
			}
			
			
			// Names containing "house" (case-sensitive) always show the description, prefixed by
			// the time-left string when on sale. Other sale items show only the time left, and
			// every remaining item hides the description.
			if(virtualItem.getName() != null && virtualItem.getName().contains("house")){
				holder.description.setVisibility(View.VISIBLE);
				if(virtualItem.isSale()){
					holder.description.setText(virtualItem.getTimeLeftString()+virtualItem.getDescription());
				
				}else{
					holder.description.setText(virtualItem.getDescription());
				}
			}
			else if(virtualItem.isSale()){
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(virtualItem.getTimeLeftString());
				
			}
			else{
				holder.description.setVisibility(View.GONE);
			}
			
			
            
			downloadThumbImage(categoryId,storeId,virtualItem,holder);	
			
            //Buy button Visibility
			holder.buyButton.setTag(position);
			// buyBtnVisibility runs after infoBtnVisibility, so its expired-offer case can hide an
			// info button shown earlier.
			buyBtnVisibility(virtualItem,holder,convertView);
			
			
			//travel time needs to be set
			travelTimeVisibility(virtualItem,holder);
			
			//xp and coin image
			xpCoinImgVisibility(virtualItem,holder);
			
			//Coins&royal buck visibility
			priceSaleVisibility(virtualItem,holder);
			//checking the instance
			if(virtualItem instanceof StoreDecoration||virtualItem instanceof StoreBuilding)
			{
				
				holder.txtHarvestTime.setText(virtualItem.getStoreWindowItemSellPriceString());
			}
			else
			{
				
				holder.txtHarvestTime.setText(virtualItem.getStoreWindowItemNameString());
				holder.txtSellingPrice.setText(virtualItem.getStoreWindowItemSellPriceString());
				
			}
			

			//text on Buy button
			if(currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectMinigames))
			{
				holder.buyButton.setVisibility(View.GONE);
				holder.txtBuy.setText("");
				
			}
			else if (TRUserLayer.sharedUserLayer().isTutorialRunning()
					&& GameState.sharedState().currentTutorialNum == 4 && position == 0) { // first buyable item for ALFALFA tutorial no.4
				holder.buyButton.setEnabled(true);
				convertView.setEnabled(true);
			
			} else if (TRUserLayer.sharedUserLayer().isTutorialRunning()
					&& GameState.sharedState().currentTutorialNum == 4 && position != 0) {
				holder.buyButton.setEnabled(false);
				convertView.setEnabled(false);
			}
			view = convertView;
		}
		 return view != null ? view : new View(context);
		}
		 catch (Exception e) {
			Log.e(getClass().getName(), e);
			Log.i("getView", "error");
			return convertView;
		}
}


	/**
	 * When both coins and Rb are 0 the price is hidden and the button reads "Free". Coins are
	 * shown when nonzero, even if Rb is set too. For example, 50 coins on sale for 40 shows "50
	 * Coin(s)" struck through and "40 Coin(s)" beside it.
	 */
	private void priceSaleVisibility(VirtualItem virtualItem, ViewHolder holder) {
		
		
		if(virtualItem.getCoins()== 0 && virtualItem.getRc()== 0)
		{
			holder.txtPrice.setVisibility(View.GONE);
			holder.imgCurrency.setVisibility(View.GONE);
			holder.txtBuy.setText("Free");
		}
		else {
			holder.txtPrice.setVisibility(View.VISIBLE);
			holder.imgCurrency.setVisibility(View.VISIBLE);
			holder.txtBuy.setText("Buy");
		}


		if(virtualItem.getCoins()!= 0){
			holder.txtPrice.setText(virtualItem.getCoins()+" Coin(s)");
			holder.imgCurrency.setBackgroundResource(R.drawable.topiconcoins);

			if(virtualItem.isSale()){
				holder.salePrice.setVisibility(View.VISIBLE);
				holder.salePrice.setText(virtualItem.getSalePrice()+" Coin(s)");
				// The strike flag is added with OR so the row's other paint flags stay set.
				holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				holder.salePrice.setVisibility(View.GONE);
				holder.txtPrice.setPaintFlags(normalTextPaintFlag);
			}
		}
		else if(virtualItem.getRc() != 0){
			
			holder.txtPrice.setText(virtualItem.getRc()+" Rb");
			holder.imgCurrency.setBackgroundResource(R.drawable.topiconbucks);
			
			if(virtualItem.isSale()){
				holder.salePrice.setVisibility(View.VISIBLE);
				holder.salePrice.setText(virtualItem.getSalePrice()+" Rb");
				holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				holder.salePrice.setVisibility(View.GONE);
				holder.txtPrice.setPaintFlags(normalTextPaintFlag);
			}
		}
	}

	/**
	 * A player below the required level sees a lock image and, for example, "Level Required : 12"
	 * in place of the buy button; this case sets no click listener. Time-limited sale offers that
	 * are no longer valid show sold out and hide the info button. Otherwise the buy button is
	 * shown and given the mode's listener, and the level text is cleared.
	 */
	private void buyBtnVisibility(VirtualItem virtualItem,ViewHolder holder,View convertView) {
		
		//set visibility of buy button
		if (GameState.sharedState().getCurrentUser().getLevel() < virtualItem.getLevelRequired()){	
			holder.buyButton.setVisibility(View.INVISIBLE);
			holder.txtBuy.setVisibility(View.INVISIBLE);
			((ImageView)convertView.findViewById(R.id.lockImage)).setVisibility(View.VISIBLE);
			holder.soldOutBtn.setVisibility(View.INVISIBLE);
			holder.lvlRequired.setText("Level Required : "+(int)virtualItem.getLevelRequired());

		}
		else{
		
			if(virtualItem.isSale() && virtualItem.getLimitedOfferType().equalsIgnoreCase("time") ){	
				if(!virtualItem.isLimitedOfferValid()){
					holder.buyButton.setVisibility(View.INVISIBLE);
					holder.txtBuy.setVisibility(View.INVISIBLE);
					holder.soldOutBtn.setVisibility(View.VISIBLE);
					// hide the INFO button for expired limited offers
					holder.infoButton.setVisibility(View.INVISIBLE);
				}
				else{
					holder.buyButton.setVisibility(View.VISIBLE);
					holder.txtBuy.setVisibility(View.VISIBLE);
					holder.soldOutBtn.setVisibility(View.INVISIBLE);
					//show INFO button in limited edition case as well
					if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker 
							|| currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal
							|| currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper)
					    holder.infoButton.setVisibility(View.VISIBLE);
				}
			}else{
				holder.buyButton.setVisibility(View.VISIBLE);
				holder.txtBuy.setVisibility(View.VISIBLE);
				holder.soldOutBtn.setVisibility(View.INVISIBLE);
		
			}	
			((ImageView)convertView.findViewById(R.id.lockImage)).setVisibility(View.INVISIBLE);
				
			if(tag==menuPopUpAdapterTags.featureditemadapter){
				holder.buyButton.setOnClickListener(BuyFeaturedItemClickListener);}else{
				holder.buyButton.setOnClickListener(menuPopUp.buyBtnClickListener);
				}
			holder.lvlRequired.setText("");
			
			
		}
		
	
	}

	private void xpCoinImgVisibility(VirtualItem virtualItem,ViewHolder holder) {
	
		// Zero XP hides both the text and the star. Otherwise the XP is cast to int, for example
		// "+25 XP".
		if(virtualItem.getXp()== 0)
		{
			holder.txtXp.setVisibility(View.GONE);
			holder.imgStar.setVisibility(View.GONE);
		}
		else {
			holder.txtXp.setText("+"+(int)virtualItem.getXp()+" XP");
			holder.txtXp.setVisibility(View.VISIBLE);
			holder.imgStar.setVisibility(View.VISIBLE);
			
			
		}		
	}

	/**
	 * The layout id is looked up by name at runtime, and the root view is cast to RelativeLayout,
	 * so the named layout's root must be one.
	 */
	private View inflateLayout(String resourceId) {
		return (RelativeLayout) View.inflate(
				context, context.getResources()
				.getIdentifier(resourceId, "layout", context.getPackageName()),null);
	}

	/**
	 * Removes the image view with id 1 and the spinner with id 2 left by an earlier use of the
	 * row, then adds fresh ones with the same ids. A download still pending for an earlier row
	 * therefore holds the removed views, not the new ones.
	 */
	private void downloadThumbImage(String categoryId,String storeId,
			VirtualItem virtualItem,ViewHolder holder) {
		

		if (holder.iconImageLayout.findViewById(1) != null) {
			ImageView iconImage = (ImageView) holder.iconImageLayout.findViewById(1);
			holder.iconImageLayout.removeView(iconImage);
		}
		
		
		 ImageView iconImage = new ImageView(context);
		 iconImage.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		 iconImage.setId(1);
		 holder.iconImageLayout.addView(iconImage);
		 
		
		if (holder.iconImageLayout.findViewById(2) != null) {
			ProgressBar iconSpinner = (ProgressBar) holder.iconImageLayout.findViewById(2);
			holder.iconImageLayout.removeView(iconSpinner);
		}
		
		ProgressBar iconSpinner = new ProgressBar(context);
		iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		iconSpinner.setPadding(5, 5, 5, 5);
		iconSpinner.setId(2);
		holder.iconImageLayout.addView(iconSpinner);
		
		
		if (virtualItem.isServerItem()) {
			// Server items are first looked up in the shared cache. On a miss, the spinner shows
			// while IconLoader fetches the image, and the listener receives the new views, the
			// key, both caches and the list view.
			String bitmapKey = storeId + "_" + categoryId + "_" + virtualItem.getObjectId() + "_" + "thumb";
			Bitmap bm = virtualItemBitmapHashMap.get (bitmapKey);
			if (bm != null && !bm.isRecycled()) {
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bm);
			}
			else {
				FetchIconListener iconListener= new FetchIconListener(iconImage, iconSpinner, bitmapKey, false, categoryBitmapHashMap, virtualItemBitmapHashMap, virtualItemListView);
				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);
				
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				if (virtualItem.getServerStoreItem() != null) {
					ConnectResponse connResponse = GameLoader.getResponseObject();
					// The URL is the store server address followed by "image?key=" and the server
					// item's key. When the item has no server store item, no request is made and
					// the spinner stays.
					String url = connResponse.getStoreServer()+ "image" + "?key="+virtualItem.getServerStoreItem().getKey();
					// The directory name is indexed by the type's value minus one, so a type value
					// of 1 uses the first name.
					String gameObjectName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
					String destinationFolder = Settings.getServerObjectDirectory(virtualItem.getObjectId(), gameObjectName);

					// Crop icons are saved in the thumbnail directory when either the current type
					// or the temporary type is crop.
					if (tempKRanchObjectType == KRanchObjectType.kRanchObjectCrop || currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop) {
						destinationFolder = Settings.getServerObjectDirectoryThumb(virtualItem.getObjectId(), gameObjectName);
					}
					
					WebDownloadRequest downloadRequest = new WebDownloadRequest(url,null, destinationFolder, "store.png");
					iconLoader.fetchIcon(downloadRequest, iconListener);
				}
			}
		} 
		else {
			String bitmapKey = storeId + "_" + categoryId+ "_" + virtualItem.getObjectId() + "_" + "thumb";
			Bitmap bm = virtualItemBitmapHashMap.get (bitmapKey);
			if (bm != null && !bm.isRecycled()) {
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bm);
			}
			else {
				
				// Local icons come from fixed folders for clouds and magic hands, and from the
				// object's own directory for other types. Expands always use one shared expand
				// image.
				String gameObjectName = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
				String filePath;
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud){
					filePath = "Images/Clouds/";
				}
				else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMagicalHand){
					
					filePath = "Images/MagicHands/";
				}
				else
					filePath = Settings.getObjectDirectory(virtualItem.getObjectId(), gameObjectName);
				
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand)
					bm = menuPopUp.getBitmap("Images/Expand/store.png");
				else{
				
				bm = menuPopUp.getBitmap(filePath +"store.png");
				// When a maker has no image in its own folder, the folder of the previous object
				// id is tried. For example, maker 7 falls back to maker 6's store.png.
				if (bm == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) {
					filePath = Settings.getObjectDirectory(virtualItem.getObjectId()-1, gameObjectName);
					bm = menuPopUp.getBitmap(filePath +"store.png");
				}}

				
				// A bitmap that loads is cached under the row key. When none loads, the spinner
				// stays visible.
				if (bm != null && !bm.isRecycled()) {
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bm);
					virtualItemBitmapHashMap.put (bitmapKey, bm);
				}
				else {
					iconImage.setVisibility(View.GONE);
					iconSpinner.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	/**
	 * Only makers, animals and helpers get an info button. Its tag is the row position, which the
	 * popup's info listener reads.
	 */
	private void infoBtnVisibility(ViewHolder holder,int position) {

		if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker 
				|| currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal
				|| currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
			holder.infoButton.setVisibility(View.VISIBLE);
			holder.infoButton.setTag(position);
			holder.infoButton.setOnClickListener(menuPopUp.infoButtonClickListener);
		}
		else {
			holder.infoButton.setVisibility(View.INVISIBLE);
		}
	}

	private void travelTimeVisibility(VirtualItem virtualItem,ViewHolder holder) {
		
		// A travel time of 0 hides the text. A value of -1 reads "Travel Time: INSTANT ". Any
		// other value formats the ranch land's creation time in days.
		if(virtualItem.getTravelTime() != 0){
			String travelTimeString = "Travel Time: ";
			if (virtualItem.getTravelTime() == -1)
				travelTimeString += "INSTANT ";
			else
				travelTimeString += Util.formattedTimeInDays(((StoreRanchLand)virtualItem).getCreationTime());
			holder.txtTravelTime2.setText(travelTimeString);
			
		}		
		else
		{
			holder.txtTravelTime2.setVisibility(View.GONE);
		}		
	}

	
	
	/**
	 * Looks up every child view of a row once so that recycled rows reuse them through the tag. It
	 * also applies the game typeface to the buy label.
	 */
	private ViewHolder holderDescriptionVirtualFeatured(View convertView) {
		ViewHolder holder= new ViewHolder();
		

		holder.arrowLayoutVirtualItemRow = (RelativeLayout) convertView.findViewById(R.id.arrowLayoutVirtualItemRow);
		holder.infoButton=(ImageButton) convertView.findViewById(R.id.imgBtnInfo);
		holder.txtName=(TextView) convertView.findViewById(R.id.txtName);
		holder.newFlag=(RelativeLayout) convertView.findViewById(R.id.newTagLayout);
		holder.saleFlag=(RelativeLayout) convertView.findViewById(R.id.saleTagLayout);
		holder.description=(TextView) convertView.findViewById(R.id.des_VirtualItem);
		holder.iconImageLayout = (RelativeLayout)convertView.findViewById(R.id.iconImageLayout);
		
		holder.soldOutBtn=(Button) convertView.findViewById(R.id.soldOutVIRow);
		holder.buyButton=(Button) convertView.findViewById(R.id.btnNext);
		holder.txtBuy = (TextView)convertView.findViewById(R.id.txtBuy);
		holder.txtBuy.setTypeface(Util.getTypeFace());
		holder.lvlRequired=(TextView) convertView.findViewById(R.id.levelRequiredText);
		holder.imgStar=(ImageView) convertView.findViewById(R.id.imgStar);
		holder.txtXp=(TextView) convertView.findViewById(R.id.txtXp);
		holder.txtPrice=(TextView) convertView.findViewById(R.id.txtPrice);
		holder.imgCurrency=(ImageView) convertView.findViewById(R.id.imgCurrency);
		holder.salePrice=(TextView) convertView.findViewById(R.id.saleTxtPrice);
		holder.txtHarvestTime=(TextView) convertView.findViewById(R.id.txtHarvestTime);
		
		holder.txtSellingPrice=(TextView) convertView.findViewById(R.id.txtSellingPrice);
		holder.txtTravelTime2=(TextView) convertView.findViewById(R.id.txttraveltime2);
		holder.featuredImage=(ImageView) convertView.findViewById(R.id.featuredImage);
		return holder;
	}
	
	/**
	 * Child views of one row, stored as the row's tag by getView.
	 */
	class ViewHolder {
		RelativeLayout arrowLayoutVirtualItemRow;
		ImageButton infoButton;
		TextView txtName;
		RelativeLayout newFlag;
		RelativeLayout saleFlag;
		TextView description;
		RelativeLayout iconImageLayout;
		ImageView imgStar;
		TextView txtXp;
		TextView txtPrice;
		ImageView imgCurrency;
		TextView salePrice;
		Button soldOutBtn;
		Button buyButton;
		TextView txtBuy;
		TextView lvlRequired;
		TextView txtHarvestTime;
		TextView txtSellingPrice;
		TextView txtTravelTime2;
		ImageView featuredImage;
	}


	
	
}
