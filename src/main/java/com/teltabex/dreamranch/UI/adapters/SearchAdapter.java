/*
 * Filters the store category held in categoryDataset by a case-insensitive substring match on item
 * names, and moves the matches to the front of its item list. It leaves the number of matches in
 * countControl. It also manages the search widgets passed to the constructor: it swaps the search
 * and cancel buttons, shows a "No results found" label when nothing matches, and hides the soft
 * keyboard after each search. For the "Expand" category, an item is a candidate only if it is an
 * expansion larger than a quarter of the ranch grid and belongs to the ranch last visited.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public class SearchAdapter extends BaseAdapter {
	
	protected StoreCategoryModel categoryDataset = null;
	protected int indices[];

	public int countControl = -1;
	private EditText txtSearchItems;
	private Button btnSearchItems;
	private Button btnCancelSearch;
	private RelativeLayout searchBtnLayout = null;
	TextView noEventPrizeTextView = null;	
	private Context context = null;
	public SearchAdapter(EditText txtSearchItems, Button btnSearchItems, Button btnCancelSearch, RelativeLayout searchBtnLayout, TextView noEventPrizeTextView)
	{
		// The activity from the cocos2d director is kept as the context, because hideKeyboard
		// needs it to reach the input method service.
		context=CCDirector.sharedDirector().getActivity();
		this.txtSearchItems = txtSearchItems;
		this.btnSearchItems = btnSearchItems;
		this.btnCancelSearch = btnCancelSearch;
		this.searchBtnLayout = searchBtnLayout;
		this.noEventPrizeTextView = noEventPrizeTextView;
		// The widgets start in the idle state: the label is hidden and the search button shows in
		// place of cancel.
		showNoResultsFound(false);
		switchSearchAndCancelButtons(false);
		// For Tutorial...
		if(TRUserLayer.sharedUserLayer().isTutorialRunning())
			setSearchBarVisibility(false);
		else
			setSearchBarVisibility(true);
	}

	public void showNoResultsFound(boolean isVisible)
	{
		if(noEventPrizeTextView != null)
		{
			if(isVisible)
			{
				noEventPrizeTextView.setVisibility(View.VISIBLE);
				noEventPrizeTextView.setText("No results found");
			}
			else
			{
				noEventPrizeTextView.setVisibility(View.GONE);
				noEventPrizeTextView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void switchSearchAndCancelButtons(boolean isSearching)
	{
		if(btnSearchItems != null)
		{
			if(isSearching)
			{
				btnSearchItems.setVisibility(View.INVISIBLE);
				btnCancelSearch.setVisibility(View.VISIBLE);
			}
			else
			{
				btnSearchItems.setVisibility(View.VISIBLE);
				btnCancelSearch.setVisibility(View.INVISIBLE);				
			}
		}		
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}


	/**
	 * When categoryDataset is null, nothing can match, so countControl becomes 0 and the
	 * no-results label is shown.
	 */
	public void search(String query, boolean isCancelSearchBtnClicked) //case insensitive search
	{
		Log.d("tag","Searching Collection");
		showNoResultsFound(false);
		ArrayList<Integer> indices = new ArrayList<Integer>();
		int count = 0;
		boolean defaulltRanch = false;		
		VirtualItem vitem = null;
		if(null != categoryDataset)
		{
			// Ranch id 1 counts as the default ranch. For any other ranch, the ranch-land item
			// with that id is looked up, and its name must match the description of an expansion.
			if(categoryDataset.getName().trim().equalsIgnoreCase("Expand"))
			{
				if(Util.getLastVisitedRanchId() == 1){
					defaulltRanch = true;

				}else{
					defaulltRanch = false;


				}
				if(!defaulltRanch){
					vitem =  StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
				}

			}

			for(int i=0; i < categoryDataset.items.size(); i++)
			{
				IStoreItemModel item = categoryDataset.items.get(i);
				if(categoryDataset.getName().trim().equalsIgnoreCase("Expand")){
					VirtualItem virtualitm =  StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand,(item.getVisible_id()));
					StoreExpand tempStoreExpand = (StoreExpand) virtualitm;
					// Expansions no larger than a quarter of the grid are skipped. For example, a
					// grid size of 40 gives 10, so an expand size of 12 qualifies and 10 does not.
					int gridSize	= GameState.sharedState().getCurrentUser().getRanch().getGridSize()/4;

					if(defaulltRanch){
						// On the default ranch, only expansions with an empty description are
						// candidates.
						if(tempStoreExpand.getExpandSize() > gridSize && tempStoreExpand.getDescription().equals("")){ //Land Size and previous
							//Expand Ranch Land

							String name = item.getName();
							name = name.toLowerCase();
							if (name.contains(query.toLowerCase())) //if string contains query then add to list and increase count.
							{
								indices.add(i);
								count++;
							}

						}


					}else{

						// On other ranches, the trimmed description must equal the land name,
						// ignoring case. If the land item was not found, nothing in this category
						// matches.
						if(vitem != null && tempStoreExpand.getExpandSize() > gridSize  && tempStoreExpand.getDescription().trim().equalsIgnoreCase(vitem.getName().trim() ) ){ 	

							String name = item.getName(); 
							name = name.toLowerCase();
							if (name.contains(query.toLowerCase())) //if string contains query then add to list and increase count.
							{
								indices.add(i);
								count++;
							}

						}



					}


				}

				else {

					String name = item.getName(); 
					name = name.toLowerCase();
					if (name.contains(query.toLowerCase())) //if string contains query then add to list and increase count.
					{
						indices.add(i);
						count++;
					}
				}


			}


			// The indices are ascending, so each match moves to position i. For example, with
			// matches at 2 and 5, [a,b,M1,c,d,M2] becomes [M1,b,a,c,d,M2] and then
			// [M1,M2,a,c,d,b]. The non-matching items do not keep their order.
			for(int i=0; i<indices.size(); i++) //move the matched items to the front of the list by swapping.
			{
				IStoreItemModel item_temp = categoryDataset.items.get(indices.get(i));			
				categoryDataset.items.set(indices.get(i), categoryDataset.items.get(i));	
				categoryDataset.items.set(i,item_temp);   //swaps each time
			}	

		}
		// Since the matches now lead the list, countControl gives both the match count and how
		// many leading items are results.
		countControl = indices.size();

		if(countControl == 0){
			showNoResultsFound(true);
		}

		// A cancel click restores the search button. Any other search shows the cancel button.
		if(isCancelSearchBtnClicked)
		{
			switchSearchAndCancelButtons(false);
		}
		else
		{
			switchSearchAndCancelButtons(true);
		}

		notifyDataSetChanged();

		notifyDataSetInvalidated();
		hideKeyboard();
	}
	
	public void hideKeyboard()
	{
		// If the search field was not supplied, the keyboard is left as it is.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(null != imm && txtSearchItems != null)
		{
			imm.hideSoftInputFromWindow(txtSearchItems.getWindowToken(), 0);
		}
	}	
	/**
	 * Changing the visibility also clears any query typed into the search field.
	 */
	private void setSearchBarVisibility(boolean isVisible)
	{
		if(null != searchBtnLayout)
		{
			searchBtnLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}		
		if(txtSearchItems != null)
		{
			txtSearchItems.setText("");
		}	
	}
}
