/*
 * Fills the event store popup's category list and opens a category's items when its row is
 * clicked. The constructor takes the event categories from StoreManager, drops categories not
 * shown in the store and items the user already owns, and sorts by position. When the ranch
 * already has event plots, it moves the category with visible id 1078 to the end. getView binds
 * each row's text, available count, new tag and icon, and writes the object type it derives into
 * the shared TRMenuPopup. It also records each row's position in categoryMap, which the click
 * listener reads to switch the popup to a VirtualItemAdapter.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EventCategoryAdapter extends BaseAdapter
{
	
	/**
	 * Popup whose public fields (current type, selected category, bitmap caches, list views) are
	 * read and written by both getView and the click listener, so binding a row changes state that
	 * the next click uses.
	 */
	private TRMenuPopup menuPopUp;
	private android.content.Context context;

	/**
	 * Maps each bound row view to its list position; a recycled view is overwritten on rebind, so
	 * a click resolves to the position it was last bound to.
	 */
	private HashMap<View, Integer> categoryMap=new HashMap<View, Integer>();
	private ArrayList<StoreCategoryModel> categoryList=null;
	
	/**
	 * Stays true unless the ranch already has event plots; when false, getCount reports a single
	 * row and the 1078 row is hidden.
	 */
	private boolean showPlot = false;

	public EventCategoryAdapter(android.content.Context context,TRMenuPopup menupopup)
	{
		this.context=context;
		this.menuPopUp=menupopup;
		this.menuPopUp.titleTextView.setText("Event");
		// The dictionary values are copied into a new list, so the removals and sorting below
		// change only this list's membership and order, while the owned-item removal edits each
		// category's own items list.
		categoryList=new ArrayList<StoreCategoryModel>(
				StoreManager.sharedManager().getDictionaryForEvent(KRanchObjectType.kRanchObjectStoreEvent).values());

		// Marks the popup as showing categories and resets the selection index before the list is
		// built.
		menuPopUp.categoryShowing= true;
		menuPopUp.currentCategoryPos = 0;
		
		if(categoryList!=null)
		{
			showPlot= true;
			// The first entry is picked before filtering and sorting, when the event dictionary
			// holds at least one category.
			if (!categoryList.isEmpty())
				menuPopUp.selectedCategoryModel=categoryList.get(menuPopUp.currentCategoryPos);

			// Stepping i back after a removal keeps the next entry from being skipped: with [A, B,
			// C] and B hidden, B is removed at i = 1, i drops to 0, and the loop continues at 1
			// with C.
			for (int i = 0; i < categoryList.size(); i++) {
				StoreCategoryModel vcm = categoryList.get(i);
				if (vcm != null) {
					VirtualItemCategory vrtulItemCat=null;
					
					try
					{
						vrtulItemCat = new VirtualItemCategory(vcm);
					}
					catch (Exception e)
					{
						Log.w("Catagory ", "VirtualItemCategory is null");
						// A category whose VirtualItemCategory cannot be built stays in the list
						// and keeps all of its items.
						continue;
					}
					if (vrtulItemCat != null && !vrtulItemCat.isDisplayInStore()){
						categoryList.remove(i);
						i -= 1;
						continue;
					} 
					
					// drop items the user already owns
					for (int j = 0; j < vcm.items.size(); j++) {
						IStoreItemModel item = vcm.items.get(j);
						// The same step-back keeps j on the item that slid into the removed slot.
						if( GameState.sharedState().getCurrentUser().checkItems(item.getVisible_id())) {
							vcm.items.remove(j);
							j -=1;
						}
					}
				}
			}

			// Ascending by getPosition: positions 3 and 1 give 3 - 1 = 2, so the category with
			// position 1 sorts first.
			Collections.sort(categoryList, new Comparator<StoreCategoryModel>() {
				@Override
				public int compare(StoreCategoryModel lhs, StoreCategoryModel rhs) {
					return lhs.getPosition() - rhs.getPosition();
				}
			});
			
			StoreCategoryModel cmodel = null;
			
			// the ranch already has an event plot: move the plot category to the end and hide it
			if(GameState.sharedState().getCurrentUser().getRanch().getRanchEventPlots_() != null && GameState.sharedState().getCurrentUser().getRanch().getRanchEventPlots_().size() > 0) {
				showPlot=false;
				// Every category with visible id 1078 is removed, but cmodel keeps only the last
				// one found, so exactly one copy is appended at the end.
				for(int i = 0; i< categoryList.size(); i++) {
	        		StoreCategoryModel vcm = categoryList.get(i);
	        		if(vcm.getVisible_id() == 1078) {
	        			cmodel = vcm;
	        			categoryList.remove(vcm);
	        			i -= 1;
	        		}
	        	}
				 if(cmodel != null) {
					 categoryList.add(cmodel);
				 }			
			}
		}
	}
	
	public android.content.Context getContext() {
		return context;
	}
 
	public void setContext(android.content.Context context) {
		this.context = context;
	}

	/**
	 * With showPlot false only one row is reported, so the list binds position 0 alone.
	 */
	public int getCount()
	{
		int cnt= categoryList.size();
		if (!showPlot)
			cnt = 1;
		return cnt;
	}
 
	/**
	 * Rows are not looked up through getItem or getItemId; getView and the click listener read
	 * categoryList directly.
	 */
	public Object getItem(int position)
	{
		return null;
	}
 
	public long getItemId(int position)
	{
		return 0;
	}
	
	/**
	 * Reset for each row in getView. It holds the first matching index, or -1 when a row has no
	 * match.
	 */
	short firstAvailableItemPosition = -1;
	public View getView(final int position, View view, ViewGroup parent)
	{
		
		try {
			
			// The type set here for positions 0 and 1 is replaced when the category's visible id
			// is 1077 or 1078, and other positions keep the type left by the previous bind. It
			// must be set first, because the item count, the button tag and the icon lookups all
			// read currentKRanchObjectType.
			if(position == 0) {
				menuPopUp.currentKRanchObjectType = KRanchObjectType.kRanchObjectEventPlot;
			}
			else if(position == 1) {
				menuPopUp.currentKRanchObjectType = KRanchObjectType.kRanchObjectCrop; 
			}
			
			StoreCategoryModel vi = categoryList.get(position);
			 if (vi.getVisible_id() == 1077){
				menuPopUp.currentKRanchObjectType = KRanchObjectType.kRanchObjectCrop;
			} else if (vi.getVisible_id() == 1078) {
				menuPopUp.currentKRanchObjectType = KRanchObjectType.kRanchObjectBuilding;
			}
			if (view == null)
			{
				RelativeLayout categoryLayout = (RelativeLayout)	View.inflate(context,context.getResources().getIdentifier("categoryrow", "layout", context.getPackageName()),null);
				ViewFactory.getInstance().scaleView(categoryLayout);
				view=categoryLayout;
			}

			RelativeLayout arrowLayoutVirtualItemRow=(RelativeLayout)view.findViewById(R.id.arrowLayoutVirtualItemRow);
			if (arrowLayoutVirtualItemRow !=null)
			{
				// The tutorial arrow shows only on the first row while the tutorial runs and the
				// category name is "crops", ignoring case; every other row hides the arrow and
				// stops its animation, which clears it from recycled rows.
				if (view!=null && position==0 && TRUserLayer.sharedUserLayer().isTutorialRunning() && vi.getName().equalsIgnoreCase("crops") )
				{
					String catName=vi.getName();
					if (catName.equalsIgnoreCase("crops"))
						menuPopUp.startArrowAnimation(arrowLayoutVirtualItemRow, false);
					arrowLayoutVirtualItemRow.setVisibility(View.VISIBLE);
				}
				else
				{
					arrowLayoutVirtualItemRow.setVisibility(View.INVISIBLE);
					menuPopUp.hideArrowAnimation(arrowLayoutVirtualItemRow);
				}
			}

			TextView descriptionText = (TextView) view
					.findViewById(R.id.descriptionText);
			if (vi.getDescription() != null) {
				descriptionText.setText(vi.getDescription());
			}

			RelativeLayout iconImageLayout = (RelativeLayout) view
					.findViewById(R.id.iconImageLayout);

			TextView	txtName = (TextView) view.findViewById(R.id.txtName);
			txtName.setText(""+vi.getName());
			
			StoreManager sm = StoreManager.sharedManager();
			
			int availableCount = 0;
			firstAvailableItemPosition = -1;
 			// Counts items that StoreManager finds under the current type and that display in the
 			// store: if only indices 2 and 3 of four items qualify, the row reads "2 available"
 			// and firstAvailableItemPosition is 2.
 			for(int i = 0; i < vi.items.size(); i++) {
 				VirtualItem item = (VirtualItem) sm.getVirtualItem(menuPopUp.currentKRanchObjectType, vi.items.get(i).getVisible_id());
 				if (item != null && item.isDisplayInStore()) {
 					availableCount++;
 					if (firstAvailableItemPosition < 0)
 						firstAvailableItemPosition = (short)i;
 				}
 			}
 			TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
 			txtCount.setText(availableCount + " " + "available");
			
 			ImageView newTag = (ImageView)view.findViewById(R.id.newcattag);
			if(vi.getIsNew()) {
				newTag.setVisibility(View.VISIBLE);
			} else {
				newTag.setVisibility(View.GONE);
			}
			
			Button btnNext = (Button) view.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(clickListener);
			btnNext.setTag(menuPopUp.currentKRanchObjectType);
			
			// replace the icon image and spinner left over from a recycled row
			ImageView iconImage = null;
			// Ids 1 and 2 mark the icon and spinner children so a rebind can find and remove the
			// old ones before adding fresh ones.
			if(iconImageLayout.findViewById(1) != null) {
				iconImage = (ImageView) iconImageLayout.findViewById(1);
				iconImageLayout.removeView(iconImage);
			} 

			// Cache key such as "5_1077_thumb" for storeVisibleId 5 and visible id 1077.
			String imagePath = vi.storeVisibleId + "_"+vi.getVisible_id() +"_"+ "thumb";
			
			iconImage = new ImageView(context);
			iconImage.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iconImage.setId(1);
			iconImageLayout.addView(iconImage);

			ProgressBar iconSpinner = null;
			if(iconImageLayout.findViewById(2) != null) {
				iconSpinner = (ProgressBar) iconImageLayout.findViewById(2);
				iconImageLayout.removeView(iconSpinner);
			} 

			iconSpinner = new ProgressBar(context);
			iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(2);
			iconImageLayout.addView(iconSpinner);

			// Non-local categories first try the category bitmap cache, then take their icon from
			// the first available item.
			if(!vi.isLocal()) {
				Bitmap bitmap = menuPopUp.categoryBitmapHashMap.get(imagePath);
				if(bitmap != null && !bitmap.isRecycled()) {
					iconSpinner.setVisibility(View.GONE);
						iconImage.setVisibility(View.VISIBLE);
						iconImage.setImageBitmap(bitmap);
				}
				else {
					iconImage.setImageBitmap(null);
					iconSpinner.setVisibility(View.VISIBLE);
					IconLoader il = IconLoader.getInstance(3,0);
					
					if(vi.items != null) {
						// Both -1 (no available item) and 0 pick index 0; an empty items list
						// throws here, and the catch hides the row.
						VirtualItem virtualItem = (VirtualItem) sm.getVirtualItem(menuPopUp.currentKRanchObjectType, vi.items.get(firstAvailableItemPosition > 0 ? firstAvailableItemPosition  :0).getVisible_id());
						
						if(virtualItem != null) {
						
						if(virtualItem.getServerStoreItem() != null) {

							if (virtualItem.isServerItem()) {
								ConnectResponse cr = GameLoader.getResponseObject();
								// The URL joins the connect response's store server with the item
								// key; the icon is saved as store.png in the object's server
								// directory, and FetchIconListener gets the image, the spinner and
								// the caches to update.
								String serverurl = cr.getStoreServer() + "image?key="+ virtualItem.getServerStoreItem().getKey();
								
								// Directory names are indexed by type value minus one, so a type
								// whose value is 1 uses the first name.
								String localpath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), (Settings.getDirectoriesName()[menuPopUp.currentKRanchObjectType.value()-1]));
								WebDownloadRequest wdr = new WebDownloadRequest(serverurl,null,localpath,"store.png");
								il.fetchIcon(wdr, new FetchIconListener(iconImage, iconSpinner, imagePath, true,menuPopUp.categoryBitmapHashMap,menuPopUp.virtualItemBitmapHashMap,menuPopUp.virtualItemListView));
							}
						} else {
							// An item without a server store item is read from store.png in its
							// local object directory and cached under a key built from store id,
							// category id and object id.
							imagePath = vi.getStore_id()+"_"+vi.getId()+"_"+virtualItem.getObjectId()+"_"+"thumb";
							
							Bitmap bmp =  menuPopUp.virtualItemBitmapHashMap.get(imagePath);
							
							if(bmp == null || bmp.isRecycled()) {
								String directoryPath = Settings.getObjectDirectory(virtualItem.getObjectId(), (Settings.getDirectoriesName()[menuPopUp.currentKRanchObjectType.value()-1]));
								String path = directoryPath + "store" + ".png";
							    bmp = menuPopUp.getBitmap(path);
							    if(bmp != null && !bmp.isRecycled()) {
							    	menuPopUp.virtualItemBitmapHashMap.put(imagePath, bmp);
							    }
							}			
							
							if(bmp != null && !bmp.isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bmp);
							}
							else {
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
							}
						}
						}
					}
				}
			} else {
				Bitmap bitmap = menuPopUp.categoryBitmapHashMap.get(imagePath);

				if(bitmap != null && !bitmap.isRecycled()) {
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				} else {
					// Local categories load store.png from the directory of the category's own
					// visible id; if that fails, the spinner stays visible.
					String directoryPath = Settings.getObjectDirectory(vi.getVisible_id(), (Settings.getDirectoriesName()[menuPopUp.currentKRanchObjectType.value()-1]));
					String path = directoryPath + "store" + ".png";
				    bitmap = menuPopUp.getBitmap(path);
				    
					if (bitmap !=null && !bitmap.isRecycled()) {
						iconSpinner.setVisibility(View.GONE);
						iconImage.setVisibility(View.VISIBLE);
						iconImage.setImageBitmap(bitmap);
						menuPopUp.virtualItemBitmapHashMap.put(imagePath, bitmap);
					} else {
						iconSpinner.setVisibility(View.VISIBLE);
					}
				}
			}
			// Recorded after binding so a click on this view resolves to its current position; the
			// view's tag carries the type set for this row.
			categoryMap.put(view, position);

			view.setOnClickListener(clickListener);
			view.setTag(menuPopUp.currentKRanchObjectType);
			
			// With event plots present, the 1078 row is hidden even when it is bound.
			if(showPlot == false && vi.getVisible_id() == 1078)
 				view.setVisibility(View.GONE);	
 			else
 				view.setVisibility(View.VISIBLE);
			return view;
		} catch (Exception e) {
			// Any failure is logged and the row is returned hidden; a first bind gets a fresh row.
			Log.e(getClass().getName(), e);
			if (view == null)
			{
				RelativeLayout categoryLayout = (RelativeLayout)	View.inflate(context,context.getResources().getIdentifier("categoryrow", "layout", context.getPackageName()),null);
				ViewFactory.getInstance().scaleView(categoryLayout);
				view=categoryLayout;
			}
			view.setVisibility(View.GONE);
		}		
		
		// Reached only after the catch block has run.
		Log.i("getView", "error");
		return view;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only views recorded in categoryMap react to a click.
			if (categoryMap.containsKey(v)) {
				
				int index = categoryMap.get(v);
				menuPopUp.selectedCategoryModel = categoryList.get(index);
				// Visible id 1077 selects the crop type and that category's index among crop
				// categories. Visible id 1078 selects the event plot type, with its index looked
				// up among building categories. Any other id keeps the type and position already
				// on the popup.
				if(menuPopUp.selectedCategoryModel.getVisible_id() == 1077) {
					menuPopUp.currentCategoryPos = StoreManager.sharedManager().getCategoryIndexByVisibleId(KRanchObjectType.kRanchObjectCrop, (short) 1077);
					menuPopUp.currentKRanchObjectType = KRanchObjectType.kRanchObjectCrop;
				}
				else if(menuPopUp.selectedCategoryModel.getVisible_id() == 1078) {
					menuPopUp.currentCategoryPos = StoreManager.sharedManager().getCategoryIndexByVisibleId(KRanchObjectType.kRanchObjectBuilding,  (short) 1078);
					menuPopUp.currentKRanchObjectType = KRanchObjectType.kRanchObjectEventPlot;
				}
				// The category list is hidden and the icon loader invalidated before the item list
				// is shown with an adapter for the chosen category.
				menuPopUp.categoryListView.setVisibility(View.GONE);
				IconLoader.getInstance(3,0).invalidate();
				menuPopUp.virtualItemListView.setVisibility(View.VISIBLE);
				
				menuPopUp.virtualItemListView.setAdapter(new VirtualItemAdapter(context,categoryList.get(index),menuPopUp,Util.menuPopUpAdapterTags.virtualitemadapter));
			}
		}
	};
}
