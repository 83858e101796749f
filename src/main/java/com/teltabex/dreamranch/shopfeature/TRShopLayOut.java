/*
 * Runs the roadside shop, a modal dialog in which the player picks units of barn items and sells
 * them for coins. The constructor closes the storage popup and pauses the cocos2d director. It
 * then inflates the layout, copies the barn into a name-sorted list and binds it to a horizontal
 * list through BarnItemAdapter. Selection state is split across barnListToSell (item id to units
 * picked), totalPriceToSell, totalSelectedUnits and each item's remaining-for-shop count. The
 * add-all click, the press-and-hold select and deselect timers, and the sell handler all change
 * these together. Selling hands each entry to the ranch and quest cache, then rebuilds the list
 * and zeroes the totals; closing resumes the director and re-enables user controls.
 */
package com.teltabex.dreamranch.shopfeature;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.adapters.SearchAdapter;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.tutorial.InGameTutorial;
import com.teltabex.dreamranch.util.HorizontialListView;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;

public class TRShopLayOut 
{
	private HorizontialListView horizontalListView = null;
	private EditText txtSearchItems = null;
	private Button cross = null;
	private TextView totalmoneyearn = null;
	private TextView playername = null;
	private TextView totalselecteditemcount = null;
	private Button sellbtnshop = null; 
	private Button shopinfobtn = null;
	private TextView emptyMsg = null;
	private Button btnSearchItems = null;
	private Button btnCancelSearch = null;
	/**
	 * Icon cache keyed by the Barn directory path plus the item name, so each icon is decoded or
	 * downloaded once and reused as rows are rebound. It is set to null on close, after which the
	 * guarded puts are skipped.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>(); 
	public static boolean barnItemClicked = false;
	BarnItemAdapter barnAdapter = null;
	int notification;
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater  = null; 
	KRanchObjectType currentKRanchObjectType = null;
	VirtualItem currentVirtualItem = null;
	RanchObject currentRanchObjectForDragging = null;
	/**
	 * The current user's barn map; only its values are copied into barnList, so sorting and search
	 * swaps never reorder the map itself.
	 */
	public HashMap<Integer, BarnCollectedItem> barn;
	public ArrayList<BarnCollectedItem> barnList = null;
	/**
	 * Barn item id to units picked for sale. Entries go up with add-all and the select timer and
	 * down with the deselect timer, always together with totalPriceToSell and totalSelectedUnits.
	 * Entries that fall to zero stay in the map.
	 */
	private HashMap<Integer, Integer> barnListToSell = new HashMap<Integer, Integer>(); 
	public boolean isRecentUpdateBtnTabs = false;
	public boolean isButtonTapped = false;
	boolean isClicked;
	/**
	 * Blocks repeated sells; set on the first tap and cleared only when the player presses OK on
	 * the success or the "select an item" dialog.
	 */
	private boolean isSellBtnClicked = false;
	/**
	 * Running coin value of the selection: the unit price times the units picked, summed over
	 * items.
	 */
	int totalPriceToSell;
	private RelativeLayout searchBtnLayout = null;
	
	/**
	 * Pauses the director so the ranch scene does not run under the dialog, and stops tick sounds,
	 * before the UI is built.
	 */
	public TRShopLayOut ()
	{
		(TRStoragePopup.getInstance()).close();
		CCDirector.sharedDirector().pause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		if(TRSoundPopUp.isTickSoundON())
			TRSoundPopUp.stopTickSounds();
		this.initilizeUi();
	}
	
	/**
	 * show() only posts the dialog creation to the main looper, so the rest of this method still
	 * finishes wiring the same view before it appears.
	 */
	private void initilizeUi()
	{
		this.context=CCDirector.theApp;				
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.shoplayouthorizantal, null);
		ViewFactory.getInstance().scaleView(view);
		this.show();
		
		barn = GameState.sharedState().getCurrentUser().getBarn();	
		// Each build starts with nothing selected: every item's remaining-for-shop count is reset
		// to its full barn count.
		barnList = new ArrayList<BarnCollectedItem>(barn.values());				
		int size = barnList.size();
		for(int j =0;j<size;j++)
		{
			barnList.get(j).setRemainingCountForShop(barnList.get(j).getCount());
		}	
		sortBarnItems();
				
		searchBtnLayout = (RelativeLayout) view.findViewById(R.id.shopSearchBtnLayout);
		txtSearchItems = (EditText) view.findViewById(R.id.shopTxtSearchItems);
		txtSearchItems.setTextColor(Color.parseColor("#FFFFFF"));
		emptyMsg = (TextView) view.findViewById(R.id.emptyMsg_shopLayout);
		btnCancelSearch = (Button) view.findViewById(R.id.shopBtnCancelSearchItems);
		btnSearchItems = (Button) view.findViewById(R.id.shopBtnSearchItems);	
		
		// The adapter must be created after the search views are looked up, because its
		// constructor passes them to SearchAdapter.
		barnAdapter = new BarnItemAdapter(barnList);
		horizontalListView = (HorizontialListView) view.findViewById(R.id.gallery);
		horizontalListView.setAdapter(barnAdapter);
		// An empty barn leaves the list bound but shows the "Shop is empty" text in its place.
		if(barnList.isEmpty()){
			emptyMsg.setText("Shop is empty");
			emptyMsg.setVisibility(View.VISIBLE);
		}
		
		totalmoneyearn = (TextView)view.findViewById(R.id.totalmoneyearn);
		totalmoneyearn.setText("0");
		totalmoneyearn.setTypeface(Util.getTypeFace());

		playername =  (TextView)view.findViewById(R.id.playername);
		playername.setText(User.getSharedUser().getUserId()+"'s"+" Roadside Shop");
		playername.setTypeface(Util.getTypeFace());
		
		totalselecteditemcount =  (TextView)view.findViewById(R.id.totalselecteditemcount);
		totalselecteditemcount.setText("Total units: 0");
		totalselecteditemcount.setTypeface(Util.getTypeFace());		
				
		sellbtnshop = (Button)view.findViewById(R.id.sellbtnshop);
		sellbtnshop.setOnClickListener(sellBtnClickListner);
		
		shopinfobtn = (Button)view.findViewById(R.id.shopinfobtn);
		shopinfobtn.setOnClickListener(shopInfoBtnClick);

		cross = (Button)view.findViewById(R.id.cross_menu);
		cross.setOnClickListener(crossbtnclicklistner);		
		
		// Cancelling a search also throws away the whole selection. The list is rebuilt and
		// re-sorted from the barn, remaining counts are restored and both totals go back to zero.
		btnCancelSearch.setOnClickListener(new View.OnClickListener() 
		{  
			@Override
			public void onClick(View v) 
			{
				barn = GameState.sharedState().getCurrentUser().getBarn();
				barnList = new ArrayList<BarnCollectedItem>(barn.values());
				int size = barnList.size();
				for(int j =0;j<size;j++)
				{
					barnList.get(j).setRemainingCountForShop(barnList.get(j).getCount());
				}	
				sortBarnItems();
				barnListToSell.clear();
				totalPriceToSell = 0;
				totalSelectedUnits = 0;
				totalselecteditemcount.setText("Total units: 0");
				totalmoneyearn.setText(totalPriceToSell+"");
				txtSearchItems.setText("");
				// Every name contains the empty string, so all items match; countControl becomes
				// the full list size and the cancel button swaps back to search.
				searchItems("",true);
				showBarn();
				barnAdapter.notifyDataSetInvalidated();
				barnAdapter.notifyDataSetChanged();
			}
		});
		
		btnSearchItems.setOnClickListener(new View.OnClickListener() 
		{  
			@Override
			public void onClick(View v) 
			{				
				// An empty search box gives an OK-only notice instead of running a search.
				if(txtSearchItems.getText().length()>0)			
					searchItems(txtSearchItems.getText().toString(), false);	
				else
					TRDialogManager.getInstance(CCDirector.theApp).show("Please make a valid search", "", "OK","",true, false,	new TRDialogNotificationListener() {						

							@Override
							public void onOk() {														
								
							}
							
							@Override
							public void onDismiss() {															
							}
							
							@Override
							public void onCancel() {															
							}
						});				
			}
		});
	}	
	
	private int totalSelectedUnits = 0;
	private View selectedView = null;  
	/**
	 * Shows the item's name over its row while the transparent button is held and hides it on
	 * release. The button's tag is the row view, and the row's tag is the BarnCollectedItem that
	 * getView set. Returning true consumes the whole gesture.
	 */
	View.OnTouchListener detailbtnclicklistner = new View.OnTouchListener() 
	{		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{										
			View convertView = (View)v.getTag();
			BarnCollectedItem b = (BarnCollectedItem)convertView.getTag();			
			Button btn = (Button) convertView.findViewById(R.id.firstorderdetailbg);
			TextView firstorderdetailbgtext = (TextView) convertView.findViewById(R.id.firstorderdetailbgtext);
			
			switch (event.getAction()){ 
			case MotionEvent.ACTION_DOWN:				
				firstorderdetailbgtext.setText(StoreManager.sharedManager().getBarnItem(b.getBarnItemId()).getName());
				firstorderdetailbgtext.setTypeface(Util.getTypeFace());
				btn.setVisibility(View.VISIBLE);
				firstorderdetailbgtext.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
				btn.setVisibility(View.INVISIBLE);
				firstorderdetailbgtext.setVisibility(View.INVISIBLE);
				break;
			}
			return true;	
		}
	};
	
	/**
	 * Add-all moves every remaining unit of the row's item into the selection in one step.
	 * Example: 5 units remain at 12 coins each. The map entry grows by 5, the total grows by 60,
	 * remaining drops to 0, units shown grows by 5, select is disabled and deselect is enabled.
	 */
	View.OnClickListener onBarnItemClick = new View.OnClickListener()
	{
		@SuppressWarnings("boxing")
		@Override
		public void onClick(View v) 
		{	
			View convertView = (View)v.getTag();
			BarnCollectedItem b = (BarnCollectedItem)convertView.getTag();
			if(b.getRemainingCountForShop()!=0)
			{	
				int count = b.getRemainingCountForShop();
				
				if(!barnListToSell.containsKey(b.getBarnItemId()))
				{	
					barnListToSell.put(b.getBarnItemId(), count);
				}
				else
				{
					barnListToSell.put(b.getBarnItemId(), (barnListToSell.get(b.getBarnItemId()) + count));
				}
				 totalPriceToSell = totalPriceToSell + (b.getUnitPrice() * count);
				 totalmoneyearn.setText(totalPriceToSell+"");
				 b.setRemainingCountForShop(b.getRemainingCountForShop() - count);
				 TextView units = (TextView)convertView.findViewById(R.id.total);
				 units.setText(b.getRemainingCountForShop()+"x");
				 units.setTypeface(Util.getTypeFace());
				 totalSelectedUnits = totalSelectedUnits + count;
				 totalselecteditemcount.setText("Total units: "+totalSelectedUnits);
				 Button selectbtn = (Button) convertView.findViewById(R.id.selectbtn);
				 selectbtn.setEnabled(false);
				 Button deselectbtn = (Button) convertView.findViewById(R.id.deselectbtn);
				 deselectbtn.setEnabled(true);				
			}
		}
	};
	
	/**
	 * On press, records the row in selectedView, which the timer reads, and starts the repeat
	 * timer. On release or cancel, stops it and refreshes the row buttons. Only one row can be
	 * held at a time, since selectedView is shared. Returning false lets the button still show its
	 * pressed state.
	 */
	View.OnTouchListener ordeItemClickPlusTouch = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				   selectedView = (View)v.getTag();
				   timerIncrease.start();					
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				timerIncrease.cancel();
				BarnCollectedItem b = (BarnCollectedItem)selectedView.getTag();
				 // The timer may have used up every unit while the button was held, so select is
				 // disabled only then; deselect is always enabled, because at least one unit was
				 // picked on press if any remained.
				 if(b.getRemainingCountForShop()==0)
				 {
					 Button selectbtn = (Button) selectedView.findViewById(R.id.selectbtn);
					 selectbtn.setEnabled(false);
				 }
				 Button deselectbtn = (Button) selectedView.findViewById(R.id.deselectbtn);
				 deselectbtn.setEnabled(true);				
				break;
			}
			return false;
		}
	};
	
	/**
	 * Ticks every 100 ms for up to 50,000,000 ms, about 13.9 hours, so in practice it runs until
	 * ACTION_UP or ACTION_CANCEL cancels it. Each tick moves one unit from remaining to selected
	 * and adds one unit price to the total.
	 */
	CountDownTimer timerIncrease = new CountDownTimer(50000000, 100) 
	{
	     // CountDownTimer calls onTick as soon as it starts, so even a brief tap moves one unit.
	     // With the 50,000,000 ms window, the > 300 test only skips ticks in its final 300 ms.
	     public void onTick(long millisUntilFinished) 
	     {
	    	  if( millisUntilFinished == 0 || millisUntilFinished > 300)
	    	  {
	    		  BarnCollectedItem b = (BarnCollectedItem)selectedView.getTag();
	    		  if(b.getRemainingCountForShop() != 0)
	    		  {
	    			if(!barnListToSell.containsKey(b.getBarnItemId()))
	    			{
	    				barnListToSell.put(b.getBarnItemId(), 1);
	    			}
	    			else
	    			{
	    				barnListToSell.put(b.getBarnItemId(), (barnListToSell.get(b.getBarnItemId()) + 1));
	    			}		
	    			totalPriceToSell = totalPriceToSell + b.getUnitPrice();
	    			totalmoneyearn.setText(totalPriceToSell+"");	    			
	    			b.setRemainingCountForShop(b.getRemainingCountForShop() - 1);	    			 
	    			TextView units = (TextView)selectedView.findViewById(R.id.total);
	    			units.setText(b.getRemainingCountForShop()+"x");
	    			units.setTypeface(Util.getTypeFace());
	    			totalSelectedUnits = totalSelectedUnits + 1;
	    			totalselecteditemcount.setText("Total units: "+totalSelectedUnits);	    			
	    		 }
	    	  }	      
	     }
	     public void onFinish() {}
	};
	
	/**
	 * The mirror of the plus handler: the press starts timerDcrease on the row, and the release
	 * stops it. Deselect is turned off once nothing of this item is picked (remaining equals the
	 * barn count), and select is turned back on.
	 */
	View.OnTouchListener ordeItemClickMinusTouch = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				   selectedView = (View)v.getTag();
				   timerDcrease.start();					
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				timerDcrease.cancel();	
				BarnCollectedItem b = (BarnCollectedItem)selectedView.getTag();
				 if(b.getRemainingCountForShop()==b.getCount())
				 {
					 Button deselectbtn = (Button) selectedView.findViewById(R.id.deselectbtn);
					 deselectbtn.setEnabled(false);
				 }
				 Button selectbtn = (Button) selectedView.findViewById(R.id.selectbtn);
				 selectbtn.setEnabled(true);				 
				break;
			}
			return false;
		}
	};
	
	/**
	 * Each tick returns one unit to the row while any are picked (count minus remaining above 0)
	 * and the map entry is positive. Example: count 10, remaining 7, entry 3, price 4. One tick
	 * gives entry 2, remaining 8, total minus 4 and units minus 1.
	 */
	CountDownTimer timerDcrease = new CountDownTimer(50000000, 100) 
	{
	     public void onTick(long millisUntilFinished) 
	     {
	    	  if( millisUntilFinished == 0 || millisUntilFinished > 300)
	    	  {
	    		BarnCollectedItem b = (BarnCollectedItem)selectedView.getTag();
	    		if((b.getCount() - b.getRemainingCountForShop()) > 0)
	    		{
	    			if(barnListToSell.containsKey(b.getBarnItemId()))
	    			{
	    				if(barnListToSell.get(b.getBarnItemId()) > 0)
	    				{
	    					barnListToSell.put(b.getBarnItemId(), (barnListToSell.get(b.getBarnItemId()) - 1));
	    					totalPriceToSell = totalPriceToSell - b.getUnitPrice();
	    					totalmoneyearn.setText(totalPriceToSell+"");
	    					b.setRemainingCountForShop(b.getRemainingCountForShop() + 1);
	    					TextView units = (TextView)selectedView.findViewById(R.id.total);
	    					units.setText(b.getRemainingCountForShop()+"x");
	    					units.setTypeface(Util.getTypeFace());
	    					totalSelectedUnits = totalSelectedUnits - 1;
	    					totalselecteditemcount.setText("Total units: "+totalSelectedUnits);
	    				}
	    			}
	    		 }
	    	  }	      
	     }
	     public void onFinish() {}
	};
	
	/**
	 * Closes the shop first, so the director is resumed and controls enabled, and then opens
	 * InGameTutorial with argument 0.
	 */
	View.OnClickListener shopInfoBtnClick = new View.OnClickListener() {
        public void onClick(View v) {
           closePanel(null);
           new InGameTutorial(0).show();
        }
     };
	
	 /**
	  * The isSellBtnClicked latch stops a second tap from selling again until the resulting dialog
	  * is acknowledged.
	  */
	 View.OnClickListener sellBtnClickListner = 	new View.OnClickListener() 
	 {
		@SuppressWarnings("boxing")
		@Override
		public void onClick(View v) 
		{					
			if(!isSellBtnClicked)
			{
				isSellBtnClicked = true;
				int size = barnListToSell.size();
				// Both tests are needed. Deselecting leaves zero-valued entries behind, so a
				// non-empty map can still hold no units; in that case the total is 0 and the
				// prompt is shown.
				if(size != 0 && totalPriceToSell!=0)
				{
					int prevCount;
					for(Iterator<Integer> iterator = barnListToSell.keySet().iterator(); iterator.hasNext();)
					{
						Integer key=iterator.next();
						Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
						if(ranch!=null)
						{
							prevCount = barnListToSell.get(key);
							ranch.sellSpecificBarnItemAndQuantity(key, prevCount);
							RanchQuestOperation operation;
							TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_SELL_OPERATION;
							int amount= prevCount;
							// The quest cache is keyed by the operation type's string form, a
							// comma and the barn item id. An id with no sell quest returns null
							// and simply updates no quest.
							operation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(operationType 
									                       + "," + key);
							if(operation!=null)
							{	
							operation.addAmount(amount);
							}
						}
					}
					
					// The sale changed the barn counts, so the list is rebuilt from the barn and
					// not patched.
					if(barnList!=null)
					{
						barnList.clear();
						barnList = null;
					}
						
					barn = GameState.sharedState().getCurrentUser().getBarn();
				
					
					barnList = new ArrayList<BarnCollectedItem>(barn.values());								
					 int sizeBarn = barnList.size();
					for(int j =0;j<sizeBarn;j++)
					{
						barnList.get(j).setRemainingCountForShop(barnList.get(j).getCount());
					}

					
					sortBarnItems();	
					TRUserLayer.sharedUserLayer().updateTopPanel(); 
					
					// The message is built before the total is zeroed further down; moving the
					// reset above this line would report 0 coins.
					String message = "Items were successfully sold for "+totalPriceToSell+" coins";					
					TRDialogManager.getInstance(RanchActivity.getContext()).show(message, "Success", "Ok", "", true, false, new TRDialogNotificationListener() 
					{											
						@Override
						public void onOk() 
						{
							isSellBtnClicked = false;
						}
						
						@Override
						public void onDismiss() {}
						
						@Override
						public void onCancel() {}
					});
										
					barnListToSell.clear();
					totalPriceToSell = 0;
					totalSelectedUnits = 0;
					totalselecteditemcount.setText("Total units: "+0);
					totalmoneyearn.setText(totalPriceToSell+"");
					txtSearchItems.setText("");
					searchItems("",true);
					showBarn();
					barnAdapter.notifyDataSetInvalidated();
					barnAdapter.notifyDataSetChanged();					
				}
				else
				{					
					openDialog("Please select some items to sell");					
				}
			}
		}
	};
		
	/**
	 * Closes the shop through the cross button. It drops the icon cache, cancels the dialog,
	 * restores the rain sound if raining, resumes the director and re-enables controls. Because
	 * the cache is already null by the time onCancelistener runs clearBitmapHash, that call finds
	 * nothing to recycle.
	 */
	View.OnClickListener crossbtnclicklistner = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{		
			if(virtualItemBitmapHashMap!=null)
			{
				virtualItemBitmapHashMap.clear();												
			}
			virtualItemBitmapHashMap = null; 
			
			if(optionMenuDialog !=null)
			{
				optionMenuDialog.cancel();
				if(!TRUserLayer.isUserLayerNull()) {
					if(TRUserLayer.sharedUserLayer().isRaining()){
						TRUserLayer.sharedUserLayer().playRainSound();
					}
				}
				CCDirector.sharedDirector().resume();
				optionMenuDialog = null; 
				
				if(TRUserLayer.sharedUserLayer().getShopUi()!=null) 
				{
					TRUserLayer.sharedUserLayer().getShopUi().makeUisNull();	
					TRUserLayer.sharedUserLayer().getOrderUi().makeUisNull();	
				}
			}
			if(barnListToSell!=null)
			{
				barnListToSell.clear();
				barnListToSell = null;
			}
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};
	
	/**
	 * Back closes the panel, and returning true marks the key as handled so the dialog does not
	 * process it again.
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() 
	{
   		@Override
   		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
   		{
   			boolean dismiss = false;
   			if(keyCode == KeyEvent.KEYCODE_BACK)
   			{
   				closePanel(null); 
   				dismiss = true;
   			}
   			return dismiss;
   		}
   	};
   	/**
   	 * Runs whenever the dialog is cancelled, whether by the cross button, closePanel or show()
   	 * replacing an older dialog. It re-enables controls and recycles the cached icons.
   	 */
   	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			clearBitmapHash();
		}		
	};
   		  

	/**
	 * getCount shows only the search matches while countControl is not -1, and otherwise the size
	 * of the list given at construction. getItem always reads the outer barnList field, so a
	 * rebuilt barnList is shown without a new adapter.
	 */
	final class BarnItemAdapter extends SearchAdapter
	{		
		@Override
		public int getCount() 
		{			
			if(countControl != -1)
			{
				return countControl;
			}
			else
			{
				return barnItems == null ? 0 : barnItems.size();	
			}
		}

		@Override
		public Object getItem(int position) 
		{
			return barnList.get(position);
		} 

		@Override
		public long getItemId(int position) 
		{							
			return 0;
		}

		public ArrayList<BarnCollectedItem> barnItems = null;

		public BarnItemAdapter(ArrayList<BarnCollectedItem> barnItems) 
		{		
			super(txtSearchItems, btnSearchItems, btnCancelSearch, searchBtnLayout, emptyMsg);
			this.barnItems = barnItems;					
		}

		/**
		 * Matches case-insensitive substrings of item names, moves the matches to the front by
		 * swapping and limits the count to them. Example: [Apple, Corn, Egg, Milk] with "e" gives
		 * indices [0, 2]. Swapping 2 with 1 gives [Apple, Egg, Corn, Milk], and countControl is 2.
		 * The list stays in this swapped order until it is rebuilt and re-sorted.
		 */
		@Override
		public void search(String text, boolean isCancelSearchBtnClicked) 
		{	
			Log.d("tag", "Searching Collection");
			showNoResultsFound(false);
			ArrayList<Integer> indices = new ArrayList<Integer>();
			
			int matchedItems = 0;
			
			for(int i=0;i<barnList.size();i++)
			{
				BarnCollectedItem item = barnList.get(i);
				String name = item.getBarnItem().getName();
				name = name.toLowerCase();
				if (name.contains(text.toLowerCase()))
				{
					indices.add(i);
					matchedItems++;
				}			
			}
			
			// move the matching items to the front of the list
			for(int i=0;i<indices.size();i++)
			{
				BarnCollectedItem itemTemp = barnList.get(indices.get(i));
				barnList.set(indices.get(i), barnList.get(i));
				barnList.set(i, itemTemp);		
			}				
			
			countControl = indices.size();
			
			// With no matches the count is 0, so the list is blank and the no-results message is
			// shown.
			if(countControl == 0)
			{
				showNoResultsFound(true);
			}
			
			if(isCancelSearchBtnClicked)
			{
				switchSearchAndCancelButtons(false);
			}
			else
				switchSearchAndCancelButtons(true);
							
			notifyDataSetChanged();
			notifyDataSetInvalidated();
			hideKeyboard();
		}

		/**
		 * Every button in a row is tagged with the row view, and the row is tagged with its
		 * BarnCollectedItem at the end. The touch and click handlers follow these two tags back to
		 * the item, so the final setTag must stay.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) 
			{
				convertView = layoutInflater.inflate(R.layout.shopitem, (ViewGroup)CCDirector.sharedDirector().
						getActivity().findViewById(R.layout.shoplayouthorizantal));
				ViewFactory.getInstance().scaleView(convertView);
			}

			AssetManager manager = CCDirector.sharedDirector().getActivity().getAssets();
			
								
			BarnCollectedItem barnCollectedItem = (BarnCollectedItem)getItem(position);
			BarnItem barnItem = barnCollectedItem.getBarnItem();
			Bitmap bitmap = null;
			ImageView iconImage = (ImageView) convertView.findViewById(R.id.iconImageLayout);			
			Button btn = (Button) convertView.findViewById(R.id.firstorderdetailbg);
			btn.setVisibility(View.INVISIBLE);
			TextView firstorderdetailbgtext= (TextView) convertView.findViewById(R.id.firstorderdetailbgtext);
			firstorderdetailbgtext.setVisibility(View.INVISIBLE);
			// add all button
			Button addallbtn = (Button) convertView.findViewById(R.id.addallbtn);
			addallbtn.setOnClickListener(onBarnItemClick);
			addallbtn.setTag(convertView);
			TextView addallbtntext = (TextView) convertView.findViewById(R.id.addallbtntext);
			addallbtntext.setTypeface(Util.getTypeFace());
			Button detailTransparentBtn = (Button) convertView.findViewById(R.id.transparentbtn);
			detailTransparentBtn.setTag(convertView);//tag added
			detailTransparentBtn.setOnTouchListener(detailbtnclicklistner);
		
			// setting spinner
			if(context==null)
			{
				context = CCDirector.theApp;
			} 
			final RelativeLayout iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconlayout);
			ProgressBar iconSpinner = null;
			// A recycled row still holds the spinner with id 2 from its previous binding; it is
			// removed first so spinners do not pile up.
			if (iconImageLayout.findViewById(2) != null) {
				iconSpinner = (ProgressBar) iconImageLayout.findViewById(2);
				iconImageLayout.removeView(iconSpinner);
			}
			iconSpinner = new ProgressBar(context);	
			ViewGroup.LayoutParams paramsRl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			iconSpinner.setLayoutParams(paramsRl);
			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(2);
			iconSpinner.bringToFront();
			iconImageLayout.addView(iconSpinner);

			String unitprice = barnCollectedItem.getUnitPrice()+ " Coins";
			
			TextView barnunitprice = (TextView)convertView.findViewById(R.id.coinstext);
			barnunitprice.setText(unitprice);
			barnunitprice.setTypeface(Util.getTypeFace());
			
			TextView units = (TextView)convertView.findViewById(R.id.total);

			Button selectbtn = (Button)convertView.findViewById(R.id.selectbtn);
			selectbtn.setOnTouchListener(ordeItemClickPlusTouch);
			selectbtn.setTag(convertView);
			// Select is enabled only while units remain, and deselect only while some are picked.
			// A rebound row therefore matches the current selection.
			selectbtn.setEnabled(barnCollectedItem.getRemainingCountForShop() != 0);
			
			Button deselectbtn = (Button)convertView.findViewById(R.id.deselectbtn);
			deselectbtn.setOnTouchListener(ordeItemClickMinusTouch);
			
			if(barnCollectedItem.getRemainingCountForShop() == barnCollectedItem.getCount())
				deselectbtn.setEnabled(false);
			else
				deselectbtn.setEnabled(true);
			
			deselectbtn.setTag(convertView);
			
			units.setText(barnCollectedItem.getRemainingCountForShop() +"x");
			units.setTypeface(Util.getTypeFace());
			Button button = (Button)convertView.findViewById(R.id.imagebtn);					
					
			// Server items come from the cache or are downloaded through IconLoader. Local items
			// are decoded from assets as key + ".png" and cached. Any exception, such as a missing
			// asset, is swallowed and the row is returned with only its spinner.
			try {
				VirtualItem virtualItem = barnItem.getVirtualItem();
				String dir = Settings.getDirectory("Barn");
				if (virtualItem.isServerItem()) {
					String key = dir + barnItem.getName(); 
					bitmap = virtualItemBitmapHashMap.get(key);
					if (bitmap == null || bitmap.isRecycled()) { 
						FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, true);
						iconImage.setVisibility(View.GONE);
						iconSpinner.setVisibility(View.VISIBLE);
						IconLoader iconLoader = IconLoader.getInstance(3, 0);
						if (virtualItem.getServerStoreItem() != null) {
							ConnectResponse response = GameLoader.getResponseObject();
							String url = response.getStoreServer() + "image?key=" + virtualItem.getServerStoreItem().getKey();
							// The download goes to the app's data directory under the Barn path
							// and the item name, as store.png; FetchIconListener deletes this file
							// on error.
							String filePath = "/data/data/" + CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName() + "/" + dir + barnItem.getName() + "/"; // Directory where the file needs to be downloaded.
							WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "store.png");
							iconLoader.fetchIcon(request, iconListener);
						}     
					}
				} else {
					BitmapFactory.Options maskOpts = new BitmapFactory.Options();
					// ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which keeps a full
					// barn of icons smaller in memory.
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					String key = dir + barnItem.getName();
					if (virtualItemBitmapHashMap.get(key) != null) {
						bitmap = virtualItemBitmapHashMap.get(key);
						if(bitmap == null || bitmap.isRecycled())
							bitmap = BitmapFactory.decodeStream(
								manager.open(key + ".png"), null, maskOpts);
					} else {
						bitmap = BitmapFactory.decodeStream(
								manager.open(key + ".png"), null, maskOpts);  
						if(bitmap!=null && !bitmap.isRecycled() && virtualItemBitmapHashMap!=null)
							virtualItemBitmapHashMap.put(key, bitmap);
					}
				}	
				// A bitmap that is null or recycled leaves the spinner visible; a server icon
				// still downloading is finished later by FetchIconListener.
				if (bitmap == null || bitmap.isRecycled()) {
					iconSpinner.setVisibility(View.VISIBLE);
				} else{
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				}
			} catch (Exception e) {	
			}
						
			convertView.setTag(barnCollectedItem);		
			return convertView;
		}
	}
	/**
	 * Finishes one server icon download. On error it deletes the partial file so a later fetch
	 * starts over. On success it caches the bitmap under the same key getView uses and shows it.
	 * If it has no ImageView, it deletes the file and requests the icon again.
	 */
	private class FetchIconListener implements IconListener {
		/**
         *  Listener for receiving the icon.
         *  On success, the image is shown.
         *  On error, the downloaded file is deleted.
         */
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;
        public FetchIconListener(ImageView imageView, ProgressBar spinner, String key, boolean isCategory) {
                iconImage = imageView;
                iconSpinner = spinner;
                this.key = key;
                this.isCategory = isCategory;
        }           
        @Override
        public void onError(WebDownloadRequest request) {
        	File f = new File(request.getDownloadPath() + request.getFileName());
	        if(f.exists()) {
	            f.delete();
	        }
        }           
        @Override	
        public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {                            
            /* On success, display the image in the appropriate ui. */
            if (iconSpinner != null) 
            {
            	iconSpinner.setVisibility(View.GONE);
            }                        
            if(iconImage != null) {
            	if (bitmap != null) {
                	if(virtualItemBitmapHashMap!=null)
                    	virtualItemBitmapHashMap.put(key, bitmap);
                }
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setImageBitmap(bitmap);
                // Refreshing the adapter makes getView rebind its rows, and these now find the
                // bitmap in the cache.
                ListAdapter la = horizontalListView.getAdapter();
	        	if(la != null) {
	        		((BaseAdapter) la).notifyDataSetChanged();
	        	}
            } else {
            	File f = new File(request.getDownloadPath() + request.getFileName());
    	        if(f.exists()) {
    	            f.delete();
    	        }
	            IconLoader iconLoader = IconLoader.getInstance(3, 0);
	            iconLoader.fetchIcon(request, this);
            }
    	}            
    }
	
	/**
	 * Routes the search to the adapter through SearchAdapter; does nothing before the list view
	 * exists.
	 */
	private void searchItems(String text, boolean isCancelSearchBtnClicked)
	{
		if(horizontalListView != null)
		{
			ListAdapter lad = horizontalListView.getAdapter();
			SearchAdapter sad = (SearchAdapter) lad;
			sad.search(text, isCancelSearchBtnClicked);
		}
	}
	
	/**
	 * Sorts by name, ignoring case, so "apple" comes before "Corn"; search and cancel depend on
	 * this order being restored after each rebuild.
	 */
	public void sortBarnItems(){
		if(barnList!=null)
		{
			Collections.sort(barnList, new Comparator<BarnCollectedItem>() {
				@Override
				public int compare(BarnCollectedItem item1, BarnCollectedItem item2) {
					return item1.getBarnItem().getName().compareToIgnoreCase(item2.getBarnItem().getName());
				}			
			});
		}
	}
	
	/**
	 * Re-binds the adapter for a non-empty list so the list view picks up the rebuilt barnList.
	 */
	public void showBarn() 
	{   
		if(barnList.isEmpty()){
			emptyMsg.setText("Shop is empty");
			emptyMsg.setVisibility(View.VISIBLE);
		} else {
			if(barnAdapter == null)
				barnAdapter = new BarnItemAdapter(barnList);
			horizontalListView.setAdapter(barnAdapter);
		}
	}
		
	/**
	 * Restores the game on leaving: the rain sound if raining, the director and user controls. It
	 * then stops both repeat timers and nulls them, so no select or deselect touch may reach this
	 * instance afterward. Cancelling the dialog then runs onCancelistener.
	 */
	public void closePanel(Object sender)
	{			
		if(!TRUserLayer.isUserLayerNull()) {
			if(TRUserLayer.sharedUserLayer().isRaining()){
				TRUserLayer.sharedUserLayer().playRainSound();
			}
		}
		if(TRUserLayer.sharedUserLayer().getShopUi() != null)
		{
			TRUserLayer.sharedUserLayer().getShopUi().makeUisNull();
			TRUserLayer.sharedUserLayer().getOrderUi().makeUisNull();
		}
		CCDirector.sharedDirector().resume();
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		
		timerDcrease.cancel();
		timerIncrease.cancel();
		timerDcrease = null;
		timerIncrease = null;
		if(optionMenuDialog !=null)
		optionMenuDialog.cancel();
	}
	
	/**
	 * The Dialog is created and shown on the main looper. Any previous dialog is cancelled first
	 * so that only one holds the view, and the key and cancel listeners are attached after show().
	 */
	public void show()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() 
		{
			public void run()
			{
				if(optionMenuDialog!=null)
				{
					optionMenuDialog.cancel();
					optionMenuDialog = null; 
				}
				optionMenuDialog = new Dialog (context, R.style.Transparent);			
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();		
				optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
				optionMenuDialog.setOnCancelListener(onCancelistener);
			}
		});
	}
	
	/**
	 * Recycles every cached bitmap to free its pixel memory, then drops the map. Rows still
	 * showing these bitmaps must be gone first, which holds when this runs from the dialog's
	 * cancel.
	 */
	private void clearBitmapHash() {
		if(virtualItemBitmapHashMap != null) {
			ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());
			for(int i = 0; i < vitemBitmaps.size(); i++) {
				Bitmap tempBitmap = (Bitmap) vitemBitmaps.get(i);
				if (tempBitmap != null && !tempBitmap.isRecycled()) {
					tempBitmap.recycle();
					tempBitmap = null;
				}	
			}
			virtualItemBitmapHashMap.clear();
			virtualItemBitmapHashMap = null;
		}
	}
	/**
	 * Shows the "select an item" notice on the main looper; its OK clears isSellBtnClicked so the
	 * sell button responds again.
	 */
	private void openDialog(final String message) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() 
		{
			public void run()
			{
				TRDialogManager.getInstance(RanchActivity.getContext()).show(message,
						"Select an item!!", "Ok", "", true, false, new TRDialogNotificationListener() 
				{					
					@Override
					public void onOk() 
					{
						isSellBtnClicked = false;
					}					
					@Override
					public void onDismiss() {}					
					@Override
					public void onCancel() {}
				});
			}
		});
	}
}
