/*
 * Shows modal store dialogs: one lists the player's unclaimed ranch prizes, and one sells extra
 * memory-game time. Both entry points inflate the same store layout through showCategory and then
 * pick a list adapter. They share the dialog, inflater, title view and list fields kept on the
 * instance, and menuOnDismiss and closeStoreMenu tear that shared state down again. Row icons come
 * either from bundled assets or from a server download, whose listener caches the bitmap and asks
 * the list to rebind. A buy tap turns the tapped row into currentVirtualItem, buyButtonPressed
 * checks whether the player can pay, and buyItem makes a time purchase and reports it in a popup.
 */
package com.gallabex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.store.StoreBuilding;
import com.teltabex.dreamranch.backend.model.store.StoreDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreMemoryGameBuyTime;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import com.teltabex.dreamranch.backend.model.store.StoreRanchPuzzleBuyTime;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

/**
 * showTimeStore posts its work to the main thread itself, but showPuzzlePrizeStore touches views
 * directly, so it must be called on the main thread.
 */
public class TRMemoryReward{

	/**
	 * Shared by every instance and must be set before either show method runs; it supplies the
	 * inflater, the dialogs, the row layouts and the asset access in getBitmap.
	 */
	public static  android.content.Context context = null;
	/**
	 * Stops a second buy tap from being handled while the first is still in progress;
	 * buyBtnClickListener sets it, and in this class only closeStoreMenu and the
	 * not-enough-currency popup buttons clear it.
	 */
	public boolean isClicked;
	/**
	 * The type passed to the latest showPuzzlePrizeStore call, kept even when no store matches it;
	 * currentKRanchObjectType takes it over only once a store is found.
	 */
	private KRanchObjectType 		tempKRanchObjectType 		=	null;
	private LayoutInflater 			layoutInflater 				=	null;
	/**
	 * Kept between calls so showPuzzlePrizeStore can reuse it; closeStoreMenu cancels it and sets
	 * it to null, so the next show builds a fresh one.
	 */
	private Dialog 					optionMenuDialog 			=	null;
	private View                    view                        =   null;  
	/**
	 * Loaded uncached for each inflated layout; the previous bitmap is unregistered from
	 * TextureManager before it is replaced.
	 */
	private Bitmap 					backGroundBitmap             =  null;
	

	/**
	 * Written by showCategory on each inflate and read by both adapter constructors, so an adapter
	 * may only be created after showCategory has run.
	 */
	TextView titleTextView = null;
	TextView noEventPrizeTextView =  null;
	private ListView 				categoryListView 			=	null;
	private ListView 				virtualItemListView 		=	null; 
	/**
	 * Store type used by the adapters and the buy handler to look up items and asset directories;
	 * both show methods set it once a store index is known.
	 */
	private KRanchObjectType 		currentKRanchObjectType 	=   null;
	/**
	 * Index into StoreManager.stores of the store being shown, or -1 until a store has been found.
	 */
	private int 					currentStoreID 				=   -1;
	VirtualItem						virtualItem       			= null;
	ArrayList<RanchObject> 			prizeRanchObj 				= null;
	RanchPrize 						cuurentRanchPrizeobj 		=null;
	private VirtualItem 			currentPrizeVirtualItemToDownload            =  null;
	/**
	 * The item a buy acts on; buyBtnClickListener sets it from the tapped row, and
	 * VirtualPrizeItemAdapter.getView overwrites it with each row it binds.
	 */
	private VirtualItem				currentVirtualItem			=	null;
	private  boolean 				alreadyflashing 			=false;
	/**
	 * Filled only by FetchIconListener instances created with isCategory true.
	 */
	private HashMap<String,Bitmap> 	categoryBitmapHashMap   	=  new HashMap<String,Bitmap>();
	/**
	 * Thumbnail cache shared by both adapters and FetchIconListener; the two adapters build their
	 * keys differently (store, category and object id in the store list; item name and object id
	 * in the prize list).
	 */
	private HashMap<String,Bitmap> 	virtualItemBitmapHashMap   	=  new HashMap<String,Bitmap>();
	private boolean          		categoryShowing             =  false;
	/**
	 * Zero, used to reset a price label's paint flags; this clears the strike-through a recycled
	 * sale row may carry, together with any other flag set on that view.
	 */
	private int 					normalTextPaintFlag 		=  0;
	private StoreCategoryModel 		selectedCategoryModel        =   null;
	GenericPopup gp = null;
	private GenericPopup gpp;
	/**
	 * Seconds bought by the last time purchase, kept in a field so the popup's OK handler can pass
	 * it to IntroLayer.addTime later.
	 */
	private int timeInsec = 0;
	/**
	 * Rebuilt on each buy tap: the rc prices and the coin prices of every item in the first
	 * category, each array sorted ascending on its own, so index j of one does not describe the
	 * same item as index j of the other.
	 */
	private  int[] RCArr;
	private  int[] RCoinArr;
	
	/**
	 * Opens the prize list for a store type. Pausing the director first freezes the game scene
	 * behind the dialog; the tick sounds are stopped only when the director was running, so a call
	 * made while already paused changes nothing there. When no store matches the type the dialog
	 * is not shown; instead user controls are handed back and the menu flag is cleared, as if the
	 * menu had closed at once.
	 */
	public void showPuzzlePrizeStore(KRanchObjectType kRanchObjectType)
	{
		if(!CCDirector.sharedDirector().getIsPaused())
		{
			CCDirector.sharedDirector().pause();
			
			if(TRSoundPopUp.isTickSoundON())
			     TRSoundPopUp.stopTickSounds();
		}
					
		tempKRanchObjectType =   kRanchObjectType;
		if(layoutInflater != null){
		}else{
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// The dialog must exist before showCategory runs, because showCategory sets the inflated
		// view as content only when optionMenuDialog is non-null.
		if (optionMenuDialog == null)
		{	
			optionMenuDialog = new Dialog(context , R.style.Transparent);
			optionMenuDialog.setOnDismissListener(menuOnDismiss);
			optionMenuDialog.setOnKeyListener(menuOnKeyListener);
		}		
		// Replaces view, titleTextView and noEventPrizeTextView with newly inflated ones, which
		// every lookup below relies on.
		showCategory(1);
		Button backBtn = (Button) view.findViewById(R.id.btnBack);
		backBtn.setVisibility(View.GONE);
		categoryListView = (ListView) view.findViewById(R.id.categoryListView);
		categoryListView.setBackgroundColor(Color.TRANSPARENT);
		virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
		virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
		// Both lists start hidden; only the single-category case below makes the item list
		// visible, so a store with several categories opens an empty panel.
		categoryListView.setVisibility(View.GONE);
		virtualItemListView.setVisibility(View.GONE);
		StoreManager storeManager = StoreManager.sharedManager();
		int index = storeManager.getStoreIndexByType(tempKRanchObjectType);
		// -1 means StoreManager has no store for this type.
		if (index == -1)
		{
			titleTextView.setText("My Prizes");
			noEventPrizeTextView.setVisibility(View.VISIBLE);
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			IntroLayer.addTime(0);
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}
		else
		{	
			// The rows come from the current user's ranch, not from the store model; the store
			// only decides whether the list is shown.
			ArrayList<RanchObject> prizeArray=			GameState.sharedState().getCurrentUser().getRanch().getAllUnclaimedPrizes();
			StoreModel store = storeManager.stores.get(index);		
			currentKRanchObjectType = tempKRanchObjectType;
			currentStoreID = index;
	           
			// With exactly one category the prize adapter takes over the list; its constructor
			// also sets the title and the no-prize label.
			if (store.categoryList.size() == 1)
			{
				categoryListView.setVisibility(View.GONE);
				virtualItemListView.setVisibility(View.VISIBLE);
				virtualItemListView.setAdapter(new VirtualPrizeItemAdapter(context,prizeArray));
			}
			
			// Shown whenever a store was found, whatever its category count.
			optionMenuDialog.show();
		}
	}
	
	 /**
	  * Inflates the store layout, gives it the background panel, scales it and wires the close
	  * button. Unregistering the old background before loading the new one leaves a single panel
	  * bitmap registered with TextureManager per inflate.
	  */
	 private  void showCategory(int storeId) {
			if(layoutInflater != null){
			}else{
				layoutInflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			  view = layoutInflater.inflate(R.layout.categorystore, null);
			
			if( view != null){
				RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.categoryMainLayout);

    			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
				
		    	backGroundBitmap = null;
				backGroundBitmap =  TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
					
				Drawable d =new BitmapDrawable(backGroundBitmap);
				
			    backGroundLayout.setBackgroundDrawable(d);
				
				titleTextView = 	(TextView) view.findViewById(R.id.txtTitle);
				noEventPrizeTextView = 	(TextView) view.findViewById(R.id.noEventPrizeTxtView);
				noEventPrizeTextView.setVisibility(View.GONE);
				
				// Scaling runs once over the whole tree, after the text views are found and before
				// the dialog takes the view.
				ViewFactory.getInstance().scaleView(view);
				
				setCategoryClickListeners();
				
				if (optionMenuDialog != null)
				{
				    // With no dialog yet the view stays unattached; both callers create the dialog
				    // before calling this.
				    optionMenuDialog.setContentView(view);
				}				
		     }
		}
	 /**
	  * Applies the shared typeface to the title and routes the close button to
	  * crossMenuBtnClickListener; the back button gets a listener with an empty body and is hidden
	  * by both show methods.
	  */
	 private void setCategoryClickListeners(){
		 TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			Typeface myTypeface = Util.getTypeFace();
			txtTitle.setTypeface(myTypeface);
		 Button btnClose = (Button) view.findViewById(R.id.btnClose);
		 Button btnBack = (Button) view.findViewById(R.id.btnBack);
		 btnClose.setOnClickListener(crossMenuBtnClickListener);
		 btnBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			}
		});
		 
    }
	 
	 /**
	  * Drops the view references whenever the dialog goes away, including through cancel in
	  * closeStoreMenu, so nothing may use them until showCategory inflates again;
	  * noEventPrizeTextView is not cleared here.
	  */
	 private  DialogInterface.OnDismissListener menuOnDismiss = new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				categoryListView = null;
				virtualItemListView = null;
				titleTextView =  null;
				view = null;
			}
		};
		
		/**
		 * Returning true marks a key as handled by the dialog. Only the volume keys return false,
		 * so the system still changes the volume. Every other key stays consumed, back included,
		 * so back never dismisses this dialog: KEYCODE_BACK outside a tutorial skips both volume
		 * checks and returns the initial true. The close button is the way out.
		 */
		private  DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {
			
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = true;
				if (keyCode == KeyEvent.KEYCODE_BACK && TRUserLayer.sharedUserLayer().isTutorialRunning()) {
					flag = true;
				}else{
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
						flag = false;
					}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
						flag = false;						
					}
				}
				return flag;
			}
		};
		 
		 
		 /**
		  * Passes zero seconds to IntroLayer.addTime, as the no-store path of showPuzzlePrizeStore
		  * does, then tears the dialog down.
		  */
		 OnClickListener crossMenuBtnClickListener = new OnClickListener() {
			public void onClick(View v) {
				IntroLayer.addTime(0);
				closeStoreMenu();
			}
		};	
		
		/**
		 * Resolves the tapped row to a store item. getView stores each row's position as its buy
		 * button tag, so a tag of 2 parses to 2 and selects the third item of the store's first
		 * category. A position outside the list leaves currentVirtualItem as it was. Only category
		 * 0 is used, which matches the single-category case, the only case in which the item list
		 * is shown.
		 */
		OnClickListener buyBtnClickListener = new OnClickListener() {
			public void onClick(View v) {		
				if(!isClicked)
				{
				      isClicked=true;
				      
				      int itemPos = Integer.parseInt(v.getTag().toString());
				      StoreManager storeManager = StoreManager.sharedManager();
					  int i = storeManager.getStoreIndexByType(currentKRanchObjectType);
					  StoreModel store = storeManager.stores.get(i);
					  List<StoreCategoryModel> categoryList = store.getCategoryList();
					  selectedCategoryModel = categoryList.get(0);
					  if(selectedCategoryModel != null)
						{
							List<IStoreItemModel> itemList = selectedCategoryModel.items;
							if(itemPos >= 0 && itemPos < itemList.size())
							{
								currentVirtualItem = storeManager.getVirtualItem(currentKRanchObjectType, itemList.get(itemPos).getVisible_id());
							}
							// Each item's prices are looked up again: items priced 5, 0 and 2 rc
							// and 0, 100 and 0 coins give RCArr {0, 2, 5} and RCoinArr {0, 0,
							// 100}.
							RCArr=new int[itemList.size()];
							RCoinArr=new int[itemList.size()];
							for (int j = 0; j < itemList.size(); j++) {
								VirtualItem cvi=storeManager.getVirtualItem(currentKRanchObjectType,itemList.get(j).getVisible_id()); 
								RCArr[j]=cvi.getRc();
								RCoinArr[j]=cvi.getCoins();
							}
							Arrays.sort(RCArr);
							Arrays.sort(RCoinArr);
							
						}
					buyButtonPressed();
				}
			}
		};
		
		
		
		
		
		/**
		 * Makes a prize row blink by toggling its pressed state. Both animations hold alpha at
		 * 1.0, so they change nothing visually and act only as 500 ms timers. When the first ends
		 * the row is set pressed and the second starts; when the second ends the row is released
		 * and the first starts again. The cycle therefore repeats every second until
		 * stopFlashPrize clears the animation.
		 */
		private void flashPrize(final RelativeLayout convertView){
			 
			 alreadyflashing = true;
			 // Create Alpha animation
			 	final Animation animation1 = new AlphaAnimation(1.0f, 1.0f);
			 	animation1.setDuration(500);
			 	 
			 	final Animation animation2 = new AlphaAnimation(1.0f, 1.0f);
			 	animation2.setDuration(500);
			 	 
			 	
			 	animation1.setAnimationListener(new AnimationListener() {
					
					public void onAnimationStart(Animation arg0) {
						
					}
					
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					public void onAnimationEnd(Animation arg0) {
						convertView.setPressed(true);
						convertView.startAnimation(animation2);
					}
				});
			 	
			 	animation2.setAnimationListener(new AnimationListener() {
					
					public void onAnimationStart(Animation arg0) {
								
					}
					
					public void onAnimationRepeat(Animation arg0) {
						 
					}
					
					public void onAnimationEnd(Animation arg0) {
						convertView.setPressed(false);
						convertView.startAnimation(animation1);
					}
				});
		// Start Aniamtion
			 convertView.startAnimation(animation1);
			 
		 }
		 
		 /**
		  * Clears whatever animation is running on the row; getView calls it before deciding
		  * whether to flash, so a recycled row does not keep blinking for its new position. The
		  * pressed state left by the last half-cycle is not reset here.
		  */
		 private void stopFlashPrize(RelativeLayout convertView){
			 
			 if(convertView != null){
					 convertView.clearAnimation();
			 }
			 
		 }
		 
		 
		 /**
		  * Decodes an image from the app's assets. It returns null when the file is missing (the
		  * IOException is logged) or when BitmapFactory cannot decode it. ARGB_4444 takes two
		  * bytes per pixel instead of the four of ARGB_8888, halving thumbnail memory at the cost
		  * of colour depth. The stream is closed in every case.
		  */
		 private  Bitmap getBitmap(String filePath) {
				Bitmap bitmap = null;
				
				InputStream is = null;
				try {
					is = context.getAssets().open(filePath);        
			
					BitmapFactory.Options maskOpts = new BitmapFactory.Options();
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					bitmap = BitmapFactory.decodeStream(is, null, maskOpts);
				} catch (IOException e) {
					Log.i("image not found" , e.getMessage() + "");
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							Log.e(getClass().getName(), e);
						}
					}
				}
				return bitmap;
			}
		 
		 /**
		  * Opens the store that sells memory-game time. The work is posted to the main looper
		  * because Android dialogs and views must be created on the main thread, which lets other
		  * threads call this method. A new dialog is built every time, and it must exist before
		  * showCategory so the inflated layout becomes its content. Unlike showPuzzlePrizeStore,
		  * this method does not pause the director.
		  */
		 public void showTimeStore()
			{
				new Handler(Looper.getMainLooper()).post(new Runnable() 
				{
					public void run()
					{
			 			optionMenuDialog = new Dialog(context , R.style.Transparent);
						optionMenuDialog.setOnDismissListener(menuOnDismiss);
						optionMenuDialog.setOnKeyListener(menuOnKeyListener);	
						
						showCategory(1);
						Button backBtn = (Button) view.findViewById(R.id.btnBack);
						backBtn.setVisibility(View.GONE);
						categoryListView = (ListView) view.findViewById(R.id.categoryListView);
						categoryListView.setBackgroundColor(Color.TRANSPARENT);
						
						virtualItemListView = (ListView) view.findViewById(R.id.myvirtualitemListView);
						virtualItemListView.setBackgroundColor(Color.TRANSPARENT);
						categoryListView.setVisibility(View.GONE);
						virtualItemListView.setVisibility(View.GONE);					
						
						

						StoreManager storeManager = StoreManager.sharedManager();

						int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectMemoryGameBuyTime);
						StoreModel store = storeManager.stores.get(index);
						
						currentKRanchObjectType = KRanchObjectType.kRanchObjectMemoryGameBuyTime;
						currentStoreID = index;
						
						
						// The adapter gets the store's only category; with more categories both
						// lists stay hidden and the dialog still opens.
						if (store.categoryList.size() == 1)
						{
							categoryListView.setVisibility(View.GONE);
							virtualItemListView.setVisibility(View.VISIBLE);
							virtualItemListView.setAdapter(new VirtualItemAdapter(context , store.categoryList.get(0)));
						}
						optionMenuDialog.show();
					}
				});
			}
		 
		 /**
		  * Lists one store category's items with icon, price, XP, sale and lock state, and wires
		  * each row's buy button to buyBtnClickListener.
		  */
		 class VirtualItemAdapter extends BaseAdapter {
				private StoreCategoryModel category                 =  null;
				HashMap<Button,Integer> VgItemHashMap = new HashMap<Button,Integer>();
				TextView downloadingText = null;
				OnClickListener clickListener = new OnClickListener() {
					public void onClick(View v) {
					}
				};
				
				

				private Context context; 
				
				public VirtualItemAdapter(Context context , StoreCategoryModel category) {
					super();
					this.context = context;
					this.category = category;
					// Names longer than 13 characters are cut to 10 plus an ellipsis: "Memory Game
					// Bonus" (17 characters) becomes "Memory Gam...", while a 12-character name is
					// shown whole.
					String storeName = category.getName();
					if(storeName.length() > 13){
						titleTextView.setText(storeName.substring(0 ,10 )+"...");
					}
					else{
						titleTextView.setText(storeName);
					}
					categoryShowing = true;
					categoryShowing = false;
			
			

					// Items flagged not to appear in the store are removed from the category's own
					// item list, so the filtering persists in the store model and row positions
					// index the filtered list. After a removal the index steps back, so the
					// element that slid into the freed slot is checked: with [A, B, C] and B
					// hidden, index 1 removes B and drops to 0, and the loop's increment then
					// checks C at 1. Items with no matching virtual item are kept.
					if(this.category.items != null)
					{
						StoreManager sm = StoreManager.sharedManager();
						for( int index = 0 ; index < this.category.items.size(); index++)
						{
							VirtualItem virtualItem = sm.getVirtualItem(currentKRanchObjectType, category.items.get(index).getVisible_id() );
							if(virtualItem != null)
							{
								if(virtualItem.isDisplayInStore() == false)
								{
									this.category.items.remove(index);
									index--;
								}
							}
						}
					}
				}

				public Context getContext() {
					return context;
				}

				public void setContext(Context context) {
					this.context = context;
				}

				/**
				 * Zero rows when the category or its item list is null.
				 */
				public int getCount() {
					return (this.category != null && this.category.items != null)? this.category.items.size() : 0 ;
				}

				/**
				 * Rows never go through getItem or getItemId; they read straight from
				 * category.items.
				 */
				public Object getItem(int position) {
					return null;
				}

				public long getItemId(int position) {
					return 0;
				}

				/**
				 * Binds one row. A null item from StoreManager sends the method to the final
				 * return null. Any exception is logged, and the row is returned as far as it was
				 * bound.
				 */
				public View getView(int position, View convertView, ViewGroup parent) {
					
					try{
					if(this.category.items != null){
						StoreManager sm = StoreManager.sharedManager();
						VirtualItem 	virtualItem   		=   sm.getVirtualItem(currentKRanchObjectType,this.category.items.get(position).getVisible_id());
						if(virtualItem != null){
						// New rows are inflated by layout name, and their child views are cached
						// in a ViewHolder tag so recycled rows skip the lookups; scaling runs
						// once, at inflate time.
						if(convertView == null){
							convertView =  (RelativeLayout)View.inflate(context,  context.getResources().getIdentifier("virtualitemrow", "layout", context.getPackageName()), null);
							ViewHolder viewHolder = new ViewHolder();
							viewHolder.arrowLayoutVirtualItemRow = (RelativeLayout) convertView.findViewById(R.id.arrowLayoutVirtualItemRow);
							viewHolder.infoButton = (ImageButton)convertView.findViewById(R.id.imgBtnInfo);
							viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
							viewHolder.newFlag = (RelativeLayout) convertView.findViewById(R.id.newTagLayout);
							viewHolder.saleFlag = (RelativeLayout) convertView.findViewById(R.id.saleTagLayout);
							viewHolder.description = (TextView) convertView.findViewById(R.id.des_VirtualItem);
							viewHolder.iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
							viewHolder.soldOutBtn = (Button) convertView.findViewById(R.id.soldOutVIRow);
							viewHolder.buyButton = (Button)convertView.findViewById(R.id.btnNext);
							viewHolder.txtBuy = (TextView)convertView.findViewById(R.id.txtBuy);
							viewHolder.txtBuy.setTypeface(Util.getTypeFace());
							viewHolder.lvlRequired = (TextView)convertView.findViewById(R.id.levelRequiredText);
							viewHolder.imgStar  =  (ImageView) convertView.findViewById(R.id.imgStar);
							viewHolder.txtXp = (TextView)convertView.findViewById(R.id.txtXp);
							viewHolder.txtPrice= (TextView)convertView.findViewById(R.id.txtPrice);
							viewHolder.imgCurrency  = (ImageView)convertView.findViewById(R.id.imgCurrency);
							viewHolder.salePrice = (TextView)convertView.findViewById(R.id.saleTxtPrice);
							viewHolder.txtHarvestTime = (TextView) convertView.findViewById(R.id.txtHarvestTime);
							viewHolder.txtSellingPrice = (TextView) convertView.findViewById(R.id.txtSellingPrice);
							viewHolder.txtTravelTime2 = (TextView) convertView.findViewById(R.id.txttraveltime2);
							convertView.setTag(viewHolder);
							ViewFactory.getInstance().scaleView(convertView);
						}
					    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
					    // The info button appears only for maker, animal and helper stores, tagged
					    // with the row position.
					    if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper)
					    {
					    	viewHolder.infoButton.setVisibility(View.VISIBLE);
					    	viewHolder.infoButton.setTag(position);
					    }
					    else
					    {
					    	viewHolder.infoButton.setVisibility(View.INVISIBLE);
					    }
					    
						if(virtualItem != null)
						{
							if(virtualItem.getName() != null)
							  viewHolder.txtName.setText(virtualItem.getName());
							
							// For ranch land the description replaces the name set just above.
							if(currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectRanchLand))
								viewHolder.txtName.setText(virtualItem.getDescription());
							
							// Flags are set both ways because a recycled row may still show the
							// previous item's state; convertView is always non-null here, so the
							// else branches always run.
							if(virtualItem.isNew()){
								viewHolder.newFlag.setVisibility(View.VISIBLE);
							}
							else if(convertView != null)
								viewHolder.newFlag.setVisibility(View.GONE);
							
							if(virtualItem.isSale()){
								viewHolder.saleFlag.setVisibility(View.VISIBLE);
							}
							else if(convertView != null)
								viewHolder.saleFlag.setVisibility(View.GONE);
							
							// Names containing "house" always show the description, prefixed by
							// the remaining sale time while on sale; other items show only the
							// remaining time, and only while on sale.
							if(virtualItem.getName() != null && virtualItem.getName().contains("house")){
								viewHolder.description.setVisibility(View.VISIBLE);
								if(virtualItem.isSale()){
									viewHolder.description.setText(virtualItem.getTimeLeftString()+virtualItem.getDescription());
								}
								else
									viewHolder.description.setText(virtualItem.getDescription());
								}
							else{
								if(virtualItem.isSale()){
									viewHolder.description.setVisibility(View.VISIBLE);
									viewHolder.description.setText(virtualItem.getTimeLeftString());	
								}
								else
									viewHolder.description.setVisibility(View.GONE);	
							}
							
							// the icon and spinner are rebuilt on every bind, found again by ids 1 and 2
							ImageView iconImage;
							// Replacing the views instead of reusing them means a download started
							// for a previous item still holds the old, detached views, so its late
							// result cannot land on this recycled row.
							if(viewHolder.iconImageLayout.findViewById(1) != null)
							{
								iconImage = (ImageView) viewHolder.iconImageLayout.findViewById(1);
								viewHolder.iconImageLayout.removeView(iconImage);
							}
							iconImage = new ImageView(context);
							iconImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
							iconImage.setId(1);
							viewHolder.iconImageLayout.addView(iconImage);
							
							ProgressBar iconSpinner;
							if(viewHolder.iconImageLayout.findViewById(2) != null)
							{
								iconSpinner = (ProgressBar) viewHolder.iconImageLayout.findViewById(2);
								viewHolder.iconImageLayout.removeView(iconSpinner);
							}
							iconSpinner = new ProgressBar(context);
							iconSpinner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
							iconSpinner.setPadding(5, 5, 5, 5);
							iconSpinner.setId(2);
							viewHolder.iconImageLayout.addView(iconSpinner);
							
							
							if(virtualItem.isServerItem()){
								// The key joins store id, category id and object id: store 4,
								// category 2 and object 17 give "4_2_17_thumb". A server item
								// missing from the cache is downloaded as store.png into its
								// server directory; the listener caches the result under the same
								// key, so the next bind finds it. When the item has no server
								// store entry no request is made and the spinner stays.
								String key = new StringBuilder().append(this.category.getStore_id()).append("_").append(this.category.getId()).append("_").append(virtualItem.getObjectId()).append("_").append("thumb").toString();
								
								Bitmap bitmap = virtualItemBitmapHashMap.get(key); 
								// A recycled bitmap cannot be drawn, so a recycled cache entry
								// counts as missing.
								if(bitmap != null && !bitmap.isRecycled())
								{
									iconSpinner.setVisibility(View.GONE);
									iconImage.setVisibility(View.VISIBLE);
									iconImage.setImageBitmap(bitmap);
								}
								else
								{
									FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, false);
									iconImage.setVisibility(View.GONE);
									iconSpinner.setVisibility(View.VISIBLE);
									IconLoader iconLoader = IconLoader.getInstance(3, 0);
					    			if (virtualItem.getServerStoreItem() != null)
					    			{
					    				ConnectResponse response =  GameLoader.getResponseObject();
						    			String url = new StringBuilder().append(response.getStoreServer()).append("image?key=").append(virtualItem.getServerStoreItem().getKey()).toString();
						    			String baseDirectory = Settings.getDirectoriesName()[36];
							    		String filePath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), baseDirectory);
							    		WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "store.png");
							    		iconLoader.fetchIcon(request, iconListener);
					    			}
								}
							}
							else{
								// Local items use the same key scheme but are decoded from bundled
								// assets and cached here after the first successful load.
								String key = new StringBuilder().append(this.category.getStore_id()).append("_").append(this.category.getId()).append("_").append(virtualItem.getObjectId()).append("_").append("thumb").toString();
								Bitmap bitmap = virtualItemBitmapHashMap.get(key); 
								
								if(bitmap != null && !bitmap.isRecycled())
								{
									iconSpinner.setVisibility(View.GONE);
									iconImage.setVisibility(View.VISIBLE);
									iconImage.setImageBitmap(bitmap);
								}
								else
								{
									String baseDirectory = Settings.getDirectoriesName()[36];
									String filePath;
									// Clouds share one asset folder and expansions one fixed
									// image, so neither path depends on the object id.
									if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud)
									{
										filePath = "Images/Clouds/";
									}
									else
									{
										filePath = Settings.getObjectDirectory(virtualItem.getObjectId() , baseDirectory);
									}
									
									if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand){
										 bitmap =  getBitmap("Images/Expand/store.png");
									}
									else{
										bitmap =  getBitmap(new StringBuilder().append(filePath).append("store.png").toString());
										// Maker items fall back to the directory of the preceding
										// object id: object 12 with no store.png of its own tries
										// the directory built for 11.
										if(bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker){
											 filePath = Settings.getObjectDirectory((virtualItem.getObjectId()-1) , baseDirectory);
											 bitmap =  getBitmap(new StringBuilder().append(filePath).append("store.png").toString());
										}
										
									}
									if(bitmap != null && !bitmap.isRecycled()){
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
								
							}
								
							// buyBtnClickListener parses this tag back into an item index.
							viewHolder.buyButton.setTag(position);
							// Below the required level the row shows a lock and the required
							// level, truncated to an int, instead of buy controls; the buy
							// listener is attached only in the unlocked branch.
							if(GameState.sharedState().getCurrentUser().getLevel() < virtualItem.getLevelRequired()){
								viewHolder.buyButton.setVisibility(View.INVISIBLE);
								viewHolder.txtBuy.setVisibility(View.INVISIBLE);
								ImageView lockImage = (ImageView)convertView.findViewById(R.id.lockImage);
								lockImage.setVisibility(View.VISIBLE);
								viewHolder.soldOutBtn.setVisibility(View.INVISIBLE);
								viewHolder.lvlRequired.setText("Level Required : "+(int)virtualItem.getLevelRequired());
							}else{
								// A time-limited sale that has run out shows the sold-out button
								// instead of buy; an active one restores buy and, for maker,
								// animal and helper stores, the info button.
								if(virtualItem.isSale() && virtualItem.getLimitedOfferType().equalsIgnoreCase("time")){
									if(!virtualItem.isLimitedOfferValid()){
										viewHolder.buyButton.setVisibility(View.INVISIBLE);
										viewHolder.txtBuy.setVisibility(View.INVISIBLE);
										viewHolder.soldOutBtn.setVisibility(View.VISIBLE);
										
										viewHolder.infoButton.setVisibility(View.INVISIBLE);
										}else{
										viewHolder.buyButton.setVisibility(View.VISIBLE);
										viewHolder.txtBuy.setVisibility(View.VISIBLE);
										viewHolder.soldOutBtn.setVisibility(View.INVISIBLE);
										if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker || currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper)
									    {
											viewHolder.infoButton.setVisibility(View.VISIBLE);
									    }
									}
								}else{
									viewHolder.buyButton.setVisibility(View.VISIBLE);
									viewHolder.txtBuy.setVisibility(View.VISIBLE);
									viewHolder.soldOutBtn.setVisibility(View.INVISIBLE);
								}
								
								ImageView lockImage = (ImageView)convertView.findViewById(R.id.lockImage);
								lockImage.setVisibility(View.INVISIBLE);
								viewHolder.buyButton.setOnClickListener(buyBtnClickListener);
								viewHolder.lvlRequired.setText("");
							}
							
							// A travel time of -1 reads as instant. Any other non-zero value is
							// formatted from the item's creation time, which needs the item to be
							// a StoreRanchLand because it is cast to one.
							if(virtualItem.getTravelTime() != 0){
								String str;
								if(virtualItem.getTravelTime() == -1)
									str = "Travel Time: INSTANT ";
								else
									str =  "Travel Time: "+Util.formattedTimeInDays(((StoreRanchLand)virtualItem).getCreationTime()); 
									
								viewHolder.txtTravelTime2.setText(str);
							}
							else{
								viewHolder.txtTravelTime2.setVisibility(View.GONE);
							}
									
							// Zero XP hides the label and star; otherwise the value is truncated,
							// so 12.7 shows "+12 XP".
							if(virtualItem.getXp() == 0)
							{
								viewHolder.txtXp.setVisibility(View.GONE);
								viewHolder.imgStar.setVisibility(View.GONE);
							}else{
								viewHolder.txtXp.setText("+"+(int)virtualItem.getXp()+" XP");
								viewHolder.txtXp.setVisibility(View.VISIBLE);
								viewHolder.imgStar.setVisibility(View.VISIBLE);
							}
							// An item priced at zero in both currencies is labelled Free and its
							// price is hidden.
							if(virtualItem.getCoins() == 0 && virtualItem.getRc() == 0)
							{
								viewHolder.txtPrice.setVisibility(View.GONE);
								viewHolder.imgCurrency.setVisibility(View.GONE);
								viewHolder.txtBuy.setText("Free");
							}else{
								viewHolder.txtPrice.setVisibility(View.VISIBLE);
								viewHolder.imgCurrency.setVisibility(View.VISIBLE);
								viewHolder.txtBuy.setText("Buy");
							}
							
							// Coins take precedence over rc, so an item priced in both shows only
							// coins. On sale the regular price is struck through and the sale
							// price is shown beside it; otherwise the flags are reset to
							// normalTextPaintFlag.
							if(virtualItem.getCoins() != 0)
							{
								viewHolder.txtPrice.setText(virtualItem.getCoins() +" Coins");
								viewHolder.imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
								
								if(virtualItem.isSale()){
									viewHolder.salePrice.setVisibility(View.VISIBLE);
									viewHolder.salePrice.setText(virtualItem.getSalePrice() +" Coins");
									
									viewHolder.txtPrice.setPaintFlags(viewHolder.txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
								}
								else{
									viewHolder.salePrice.setVisibility(View.GONE);
									viewHolder.txtPrice.setPaintFlags(normalTextPaintFlag);
									
								}	
								
							}
							else if(virtualItem.getRc() != 0)
							{
								viewHolder.txtPrice.setText(virtualItem.getRc()+" Rb");
								viewHolder.imgCurrency.setBackgroundResource(R.drawable.topiconbucks);
								
								if(virtualItem.isSale()){
									viewHolder.salePrice.setVisibility(View.VISIBLE);
									
									viewHolder.salePrice.setText(virtualItem.getSalePrice() +" Rb");
									viewHolder.txtPrice.setPaintFlags(viewHolder.txtPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
								}
								else{
									viewHolder.salePrice.setVisibility(View.GONE);
									viewHolder.txtPrice.setPaintFlags(normalTextPaintFlag);
								}	
							}
							// Puzzle buy-time items show their description in the harvest-time
							// field.
							if(virtualItem instanceof StoreRanchPuzzleBuyTime){
								viewHolder.txtHarvestTime.setText(virtualItem.getDescription()); 
							}
							
							// During tutorial step 4 only the first row can be used; outside that
							// step this code leaves the enabled state untouched.
							if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4 && position == 0)
							{
								viewHolder.buyButton.setEnabled(true);
								convertView.setEnabled(true);
							}
							else if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 4 && position != 0)
							{
								viewHolder.buyButton.setEnabled(false);
								convertView.setEnabled(false);
							}
							
						}
					
						return convertView;
						}
					}
					return null;
					}catch(Exception e){
						Log.e(getClass().getName(), e);		
						Log.i("getView" , "error");
						return convertView;
					}
				 }
				
					

				 
				/**
				 * Child views of one inflated virtualitemrow, stored as the row's tag.
				 */
				class ViewHolder{
					public TextView  description;
					public RelativeLayout newFlag;
					public RelativeLayout saleFlag;
					public RelativeLayout iconImageLayout;
					public TextView txtName;
					public Button buyButton;
					public Button soldOutBtn;
					public RelativeLayout arrowLayoutVirtualItemRow;
					public TextView lvlRequired;
					public TextView txtHarvestTime;
					public TextView txtSellingPrice;
					
					public TextView txtXp;
					public TextView txtPrice;
					public TextView salePrice;
					public TextView txtBuy;
					public TextView txtTravelTime2;
					ImageView imgStar;
					ImageView imgCurrency;
					ImageButton infoButton;
				}
			}

		/**
		 * Lists the player's unclaimed prizes in the store row layout, each with a Claim button
		 * that only tells the player to claim at the ranch; rows below a stored count blink.
		 */
		class VirtualPrizeItemAdapter extends BaseAdapter {
						private StoreCategoryModel category        =  null;
						HashMap<Button,Integer> VgItemHashMap = new HashMap<Button,Integer>();
						ArrayList<RanchObject> prizeRanchObj = null;
						TextView downloadingText = null;
						OnClickListener clickListener = new OnClickListener() {
							
							public void onClick(View v) {
							}
						};
						
						private Context context; 
						
						/**
						 * The title is fixed, and the no-prize label is shown only when the list
						 * is empty.
						 */
						public VirtualPrizeItemAdapter(Context context , ArrayList<RanchObject> prizeArray) {
							super();
							this.context = context;
							prizeRanchObj = prizeArray;
							titleTextView.setText("My Prizes");
							
							if(prizeRanchObj.size() == 0)
								noEventPrizeTextView.setVisibility(View.VISIBLE);
							else
								noEventPrizeTextView.setVisibility(View.GONE);
							
							// After this loop the outer virtualItem field holds the last prize's
							// item, or keeps its earlier value when there are no prizes.
							for( int index = 0 ; index < this.prizeRanchObj.size(); index++)
							{
								virtualItem   		=   prizeRanchObj.get(index).getVirtualItem();
							}
						}
		
						public Context getContext() {
							return context;
						}
		
						public void setContext(Context context) {
							this.context = context;
						}
		
						/**
						 * A null list and an empty list both give zero rows.
						 */
						public int getCount() {
							return (this.prizeRanchObj == null || this.prizeRanchObj.size() == 0 )? 0 : this.prizeRanchObj.size() ;
						}
		
						public Object getItem(int position) {
							return null;
						}
		
						/**
						 * Unlike VirtualItemAdapter, ids here are the positions.
						 */
						public long getItemId(int position) {
							return position;
						}
		
						/**
						 * Binds one prize row. The cast below requires every entry in the list to
						 * be a RanchPrize. Any exception is logged and the row is returned as far
						 * as it was bound.
						 */
						public View getView(int position, View convertView, ViewGroup parent) {
							
							try{
							if(this.prizeRanchObj != null){
								
								VirtualItem virtualItem = prizeRanchObj.get(position).getVirtualItem();
								// These outer fields are overwritten on every bind, so they
								// describe whichever row the list bound last, not a row the user
								// chose.
								cuurentRanchPrizeobj = (RanchPrize)prizeRanchObj.get(position);
								currentPrizeVirtualItemToDownload = virtualItem;
								currentVirtualItem		=  virtualItem;
								
								if(virtualItem != null)
							{
								if(convertView == null){
									convertView =  (RelativeLayout)View.inflate(context, context.getResources().getIdentifier("virtualitemrow", "layout", context.getPackageName()), null);
									ViewHolder viewHolder = new ViewHolder();
									// The blink target here is the row's
									// virtual_item_relativelayout, not the arrow layout the store
									// adapter looks up.
									viewHolder.arrowLayoutVirtualItemRow = (RelativeLayout) convertView.findViewById(R.id.virtual_item_relativelayout);
									viewHolder.infoButton = (ImageButton)convertView.findViewById(R.id.imgBtnInfo);
									viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
									viewHolder.newFlag = (RelativeLayout) convertView.findViewById(R.id.newTagLayout);
									viewHolder.saleFlag = (RelativeLayout) convertView.findViewById(R.id.saleTagLayout);
									viewHolder.description = (TextView) convertView.findViewById(R.id.des_VirtualItem);
									viewHolder.iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
									viewHolder.soldOutBtn = (Button) convertView.findViewById(R.id.soldOutVIRow);
									viewHolder.buyButton = (Button)convertView.findViewById(R.id.btnNext);
									viewHolder.txtBuy = (TextView)convertView.findViewById(R.id.txtBuy);
									viewHolder.lvlRequired = (TextView)convertView.findViewById(R.id.levelRequiredText);
									viewHolder.imgStar  =  (ImageView) convertView.findViewById(R.id.imgStar);
									viewHolder.txtXp = (TextView)convertView.findViewById(R.id.txtXp);
									viewHolder.txtPrice= (TextView)convertView.findViewById(R.id.txtPrice);
									viewHolder.imgCurrency  = (ImageView)convertView.findViewById(R.id.imgCurrency);
									viewHolder.salePrice = (TextView)convertView.findViewById(R.id.saleTxtPrice);
									viewHolder.txtHarvestTime = (TextView) convertView.findViewById(R.id.txtHarvestTime);
									viewHolder.txtSellingPrice = (TextView) convertView.findViewById(R.id.txtSellingPrice);
								
									convertView.setTag(viewHolder);
									ViewFactory.getInstance().scaleView(convertView);
								}
							
							    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
							    
							    // Any blink left over from the row's previous position is stopped
							    // first; the check below restarts it only when this position
							    // qualifies.
							    stopFlashPrize(viewHolder.arrowLayoutVirtualItemRow); // stop blinking
                                
							   
							    // rows below the stored count of unclaimed prizes keep blinking
							    if(viewHolder.arrowLayoutVirtualItemRow != null)
							    { 
							    	// A stored value of 2 makes positions 0 and 1 blink; with the
							    	// default 0, none do.
							    	if(position < SharedPreferenceManager.getInteger("getunclaimedprizes",0))
							    	    flashPrize(viewHolder.arrowLayoutVirtualItemRow);
							    }
							  
							    
							    
							    // Prize rows never show the level or info controls.
							    viewHolder.lvlRequired.setVisibility(View.GONE);
							    viewHolder.infoButton.setVisibility(View.GONE);
								viewHolder.infoButton.setTag(position);
							    
								if(virtualItem != null)
								{
									if(virtualItem.getName() != null)
									  viewHolder.txtName.setText(virtualItem.getName());
									
									
									// The match is case-sensitive: "Rain" matches but "rain" does
									// not. INVISIBLE keeps the description's space in the layout
									// for other prizes.
									if(virtualItem.getName() != null && ( virtualItem.getName().contains("house") || virtualItem.getName().contains("Harvester") || virtualItem.getName().contains("Rain")))
									 {
										viewHolder.description.setVisibility(View.VISIBLE);
										viewHolder.description.setText(virtualItem.getDescription());
									 }
									else{
										
										viewHolder.description.setVisibility(View.INVISIBLE);	
										
									}
									
									ImageView iconImage;
									// The icon and spinner are replaced as in the store adapter,
									// for the same reason.
									if(viewHolder.iconImageLayout.findViewById(1) != null)
									{
										iconImage = (ImageView) viewHolder.iconImageLayout.findViewById(1);
										viewHolder.iconImageLayout.removeView(iconImage);
									}
									iconImage = new ImageView(context);
									iconImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
									iconImage.setId(1);
									viewHolder.iconImageLayout.addView(iconImage);
									
									ProgressBar iconSpinner;
									if(viewHolder.iconImageLayout.findViewById(2) != null)
									{
										iconSpinner = (ProgressBar) viewHolder.iconImageLayout.findViewById(2);
										viewHolder.iconImageLayout.removeView(iconSpinner);
									}
									iconSpinner = new ProgressBar(context);
									iconSpinner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
									iconSpinner.setPadding(5, 5, 5, 5);
									iconSpinner.setId(2);
									viewHolder.iconImageLayout.addView(iconSpinner);
									
									if(virtualItem.isServerItem()){
										// Keys here are built from item name and object id: name
										// "Barn" and object 9 give "Barn_9_thumb", a different
										// scheme from the store adapter's.
										String key = new StringBuilder().append(virtualItem.getName()).append("_").append(virtualItem.getObjectId()).append("_").append("thumb").toString();
										Bitmap bitmap =	virtualItemBitmapHashMap.get(key); 
										if(bitmap != null && !bitmap.isRecycled())
										{
											iconSpinner.setVisibility(View.GONE);
											iconImage.setVisibility(View.VISIBLE);
											iconImage.setImageBitmap(bitmap);
										}
										else
										{
											FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, false);
											iconImage.setVisibility(View.GONE);
											iconSpinner.setVisibility(View.VISIBLE);
											IconLoader iconLoader = IconLoader.getInstance(3, 0);
							    			if (virtualItem.getServerStoreItem() != null)
							    			{
							    				ConnectResponse response =  GameLoader.getResponseObject();
								    			String url = new StringBuilder().append(response.getStoreServer()).append("image?key=").append(virtualItem.getServerStoreItem().getKey()).toString();
								    			// The base directory is picked by the store type's
								    			// value minus one, so a type with value 5 uses entry
								    			// 4; it follows the store being shown, not the
								    			// prize's own type.
								    			String baseDirectory = Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
									    		String filePath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), baseDirectory);
									    		WebDownloadRequest request = new WebDownloadRequest(url, null, filePath, "store.png");
									    		iconLoader.fetchIcon(request, iconListener);
							    			}
										}
									}
									else{
										String key = new StringBuilder().append(virtualItem.getName()).append("_").append(virtualItem.getObjectId()).append("_").append("thumb").toString();
										Bitmap bitmap = virtualItemBitmapHashMap.get(key);
										
										if(bitmap != null && !bitmap.isRecycled())
										{
											iconSpinner.setVisibility(View.GONE);
											iconImage.setVisibility(View.VISIBLE);
											iconImage.setImageBitmap(bitmap);
										}
										else
										{
											String baseDirectory = Settings.getDirectoriesName()[currentKRanchObjectType.value() - 1];
											String filePath;
											if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud)
											{
												filePath = "Images/Clouds/";
											}
											else
											{
												filePath = Settings.getObjectDirectory(virtualItem.getObjectId() , baseDirectory);
											}
											
											if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand){
												 bitmap =  getBitmap("Images/Expand/store.png");
											}
											else{
												bitmap =  getBitmap(new StringBuilder().append(filePath).append("store.png").toString());
												if(bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker){
													 filePath = Settings.getObjectDirectory((virtualItem.getObjectId()-1) , baseDirectory);
													 bitmap =  getBitmap(new StringBuilder().append(filePath).append("store.png").toString());
												}
												
											}
											if(bitmap != null && !bitmap.isRecycled()){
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
									}
										
									viewHolder.buyButton.setTag(position);
									// The Claim listener is replaced on each bind and only opens
									// an informational popup; it changes no prize state here.
									viewHolder.txtBuy.setText("Claim");
									
									
									viewHolder.buyButton.setOnClickListener(new OnClickListener() {
												public void onClick(View v) {
													new GenericPopup(context , "Claim Prize", "You have to visit the ranch to claim your prize!", "","OK     ", null, null, false).show();
												}});
									  // Price, XP and sale parts are all hidden; the rc text
									  // written to txtPrice stays hidden.
									  viewHolder.newFlag.setVisibility(View.GONE);
									  viewHolder.saleFlag.setVisibility(View.GONE);
									  viewHolder.txtXp.setVisibility(View.GONE);
									  viewHolder.imgStar.setVisibility(View.GONE);
									  viewHolder.txtPrice.setVisibility(View.GONE);
									  viewHolder.imgCurrency.setVisibility(View.GONE);
									  viewHolder.salePrice.setVisibility(View.GONE);
									  viewHolder.txtPrice.setText(virtualItem.getRc() +" Rb");
									  viewHolder.salePrice.setVisibility(View.GONE);
									
											// Decorations and buildings show their sell price in
											// the harvest-time field and hide the selling-price
											// field; other prizes show their name string there and
											// the sell price in its own field.
											if((virtualItem instanceof StoreDecoration) || (virtualItem instanceof StoreBuilding)){
												viewHolder.txtHarvestTime.setText(virtualItem.getStoreWindowItemSellPriceString()); 
												viewHolder.txtSellingPrice.setVisibility(View.GONE);
											}
											else{
												viewHolder.txtHarvestTime.setText(virtualItem.getStoreWindowItemNameString()); 
												 viewHolder.txtSellingPrice.setText(virtualItem.getStoreWindowItemSellPriceString());
												 viewHolder.txtSellingPrice.setVisibility(View.VISIBLE);
											}
									}
								
								
			
								
									return convertView;
								}
									}
									return null;
									}catch(Exception e){
										Log.e(getClass().getName(), e);
										Log.i("getView" , "error");	
										return convertView;
									}
								 }
								
									
		
								 
								/**
								 * The same child views as the store adapter's holder, without the
								 * travel-time label.
								 */
								class ViewHolder{
									public TextView  description;
									public RelativeLayout newFlag;
									public RelativeLayout saleFlag;
									public RelativeLayout iconImageLayout;
									public TextView txtName;
									public Button buyButton;
									public Button soldOutBtn;
									public RelativeLayout arrowLayoutVirtualItemRow;
									public TextView lvlRequired;
									public TextView txtHarvestTime;
									public TextView txtSellingPrice;
									
									public TextView txtXp;
									public TextView txtPrice;
									public TextView salePrice;
									public TextView txtBuy;
									ImageView imgStar;
									ImageView imgCurrency;
									ImageButton infoButton;
								}
							}
									/**
									 * Receives IconLoader results for one row's icon views. On
									 * success the bitmap is cached under the row's key and the
									 * list is told to rebind, so the next getView takes the cached
									 * path. On error the partial file is deleted.
									 */
									private class FetchIconListener implements IconListener
									{
										ImageView iconImage = null;
										ProgressBar iconSpinner = null;
										String key = "";
										boolean isCategory = false;
										/**
										 * Set on the first retry, so an image that keeps failing
										 * to decode is requested twice in all.
										 */
										boolean retried = false;
										
										public FetchIconListener(ImageView iconImage, ProgressBar iconSpinner, String key, boolean isCategory)
										{
											this.iconImage = iconImage;
											this.iconSpinner = iconSpinner;
											this.key = key;
											this.isCategory = isCategory;
										}
										
										
										public void onError(WebDownloadRequest request) 
										{
											// Deleting the file at download path plus file name
											// keeps a later fetch for this request from picking up
											// a partial file.
											File f = new File(request.getDownloadPath() + request.getFileName());
											if (f.exists())
											{
												f.delete();
											}
										}
								
										
										public void onSuccess(WebDownloadRequest request, Bitmap bitmap)
										{
											// The spinner is hidden even when no bitmap arrived.
											if (iconSpinner != null)
												iconSpinner.setVisibility(View.GONE);
								
											if (this.iconImage != null)
											{
											
												if (bitmap != null)
												{
													// Category icons go to their own map; row icons go
													// to virtualItemBitmapHashMap, the map both adapters
													// read.
													if(isCategory)
												    {
												       if(categoryBitmapHashMap != null)
												            categoryBitmapHashMap.put(key, bitmap);
												    }
													else
													{
														if(virtualItemBitmapHashMap != null){
														   virtualItemBitmapHashMap.put(key, bitmap);
														}
													}
													iconImage.setVisibility(View.VISIBLE);
													iconImage.setImageBitmap(bitmap);
													
													// Rebinding rebuilds every visible row's icon views,
													// which now find the bitmap in the cache; the views
													// this listener holds may already be detached.
													if(virtualItemListView != null){
														ListAdapter la = virtualItemListView.getAdapter();
														if(la != null){
															((BaseAdapter)la).notifyDataSetChanged();
														}
													}
												}
												else
												{
													// an undecodable download is deleted and fetched once more
													File f = new File(request.getDownloadPath() + request.getFileName());
													if (f.exists())
													{
														f.delete();
													}
													if (!retried)
													{
														retried = true;
														IconLoader iconLoader = IconLoader.getInstance(3, 0);
														iconLoader.fetchIcon(request, this);
													}
												}
											}
										}
									}
									
									
									/**
									 * Cancelling fires menuOnDismiss, which drops the view
									 * references, and nulling the dialog and inflater makes the
									 * next show method create both again. System.gc is only a
									 * request to the runtime. isClicked is reset even when no
									 * dialog was open.
									 */
									public void closeStoreMenu()
									{
										if(optionMenuDialog != null){
											optionMenuDialog.cancel();	
											optionMenuDialog = null;
											System.gc();
											layoutInflater = null;
										    IconLoader.getInstance(3, 0).invalidate();
										}
										
										isClicked=false;
										
									}
																		
									/**
									 * Ends the buy flow for currentVirtualItem; a null item just
									 * closes the menu. When the user cannot pay, coins are checked
									 * before rc, so an item priced in both reports missing coins.
									 * Either button of each error popup clears isClicked. An
									 * invalid purchase with neither price above zero falls through
									 * to buyItem.
									 */
									public void buyButtonPressed()
									{
									    if (currentVirtualItem == null)
									    {
									    	closeStoreMenu();
									    	return;
									    }
									    
										boolean isValidPurchase = GameState.sharedState().getCurrentUser().isValidPurchase(currentVirtualItem);
									    
										if (!isValidPurchase)
										{
											if (currentVirtualItem.getCoins() > 0)
											{
												
												gp = new GenericPopup(context , "Error", "You don't have enough coins.", "OK  ", "Cancel  ", new View.OnClickListener() {
													
													public void onClick(View v) {
														isClicked = false;
													}
												}, new View.OnClickListener() {
													
													public void onClick(View v) {
														isClicked = false;
													}
												}, true);
												gp.show();
												return;
											}
											else if (currentVirtualItem.getRc() > 0)
											{
												gp = new GenericPopup(context , "Error", "You don't have enough bucks.", "OK  ", "Cancel  ", new View.OnClickListener() {
													
													public void onClick(View v) {
														gp.cancel();
														isClicked = false;
													}
												}, new View.OnClickListener() {
													
													public void onClick(View v) {
														gp.cancel();
														isClicked = false;
													}
												}, true);
												gp.show();
												return; 
											}
										}
										
										buyItem();
									}
									
									/**
									 * Acts only for the memory-game time store; other types do
									 * nothing here. The purchase runs only when no earlier
									 * confirmation popup is pending in gpp; otherwise the existing
									 * popup is shown again. Time reaches IntroLayer only when OK
									 * is tapped: an additional time of 30 shows "You have
									 * successfully bought 30 seconds.", and OK calls addTime(30).
									 * The store closes right after the popup appears.
									 */
									public void buyItem() {
										
										if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMemoryGameBuyTime){
											 if(gpp == null){
												Message msg = new Message();
												timeInsec = ((StoreMemoryGameBuyTime)currentVirtualItem).getAdditionalTime();
												GameState.sharedState().getCurrentUser().buyTimeandAddWithMessage(currentVirtualItem, 1, msg);
												gpp = new GenericPopup(context , "Time Purchased", "You have successfully bought "+timeInsec+" seconds.", "", "OK     ", null, new OnClickListener() {
													
													public void onClick(View v) {
														gpp.dismiss();
														gpp = null;
														IntroLayer.addTime(timeInsec);
													}
												}, true);
											}
											gpp.show();
											closeStoreMenu();
										}
										
									}
									
								  
}
