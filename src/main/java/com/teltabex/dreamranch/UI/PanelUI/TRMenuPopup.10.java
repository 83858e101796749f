package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.adapters.CloudAdapter;
import com.teltabex.dreamranch.UI.adapters.HelperAdapter;
import com.teltabex.dreamranch.UI.adapters.QuestAdapter;
import com.teltabex.dreamranch.UI.adapters.VirtualItemAdapter;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRAlertLayer;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.particlesystem.CCParticleExplosion;

public class TRMenuPopup implements Handler.Callback {

	public int currentCategoryPos;
	private Context context;
	private LayoutInflater layoutInflater;
	public View view;
	public KRanchObjectType currentKRanchObjectType;
	private Dialog optionMenuDialog;
	public ListView virtualItemListView, categoryListView;
	public static boolean isFromStore = false;
	public VirtualItem virtualItem;
	public HashMap<String, Bitmap> categoryBitmapHashMap,
			virtualItemBitmapHashMap;

	public KRanchObjectType tempKRanchObjectType;

	public StoreCategoryModel selectedCategoryModel;
	
	public int expandlistcount;

	private DialogInterface.OnDismissListener menuOnDismiss;
	
	/**
	 * Watering is rate-limited per ranch: the last watering time is stored under a key built from
	 * the current ranch id, so each ranch has its own two-hour window.
	 */
	public void canWaterToRanch(){
		double passTime = SharedPreferenceManager.getLong("TR_WATER_RANCH_KEY" + GameState.sharedState().getCurrentUser().getRanch().getRid(), 0);
		double currentTime = GameState.sharedState().getServerTime();
		double diff =  currentTime - passTime;
		String msg = null;
		boolean earnXpCoins = false;
		
		// A stored value of 0 means this ranch has never been watered, so the first watering
		// always pays out and records the current server time.
		if(passTime == 0){
			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY" + GameState.sharedState().getCurrentUser().getRanch().getRid(), (long)currentTime);
			 earnXpCoins = true;
			 msg = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!", Integer.valueOf(50), Integer.valueOf(5));
		 } else if(diff < 7200){
			 msg = "You can water your crops, trees and animals once every 2 hours.";
			 earnXpCoins = false;
		} else {
			SharedPreferenceManager.putLong("TR_WATER_RANCH_KEY" + GameState.sharedState().getCurrentUser().getRanch().getRid(), (long)currentTime);
			earnXpCoins = true;
			msg = String.format("You earned %d coins and %d xp for watering your crops, trees and animals!", Integer.valueOf(50), Integer.valueOf(5));
		}
		
		TRAlertLayer tr;
		if(earnXpCoins){
			tr = new TRAlertLayer("You earned 50 coins and 5 xp", "for watering your crops, trees" , "and animals!");
		} else if(!earnXpCoins){
			tr = new TRAlertLayer("You can water your crops, trees" , "and animals once every 2 hours.", "");
		}
		else{
			tr = new TRAlertLayer(msg.substring(0, 27), msg.substring(28, 58), msg.substring(59, msg.length()));
		}
		TRGameLayer.sharedGameLayer().addChild(tr, 1000); 
		
		// The reward amounts here (50 coins, 5 xp) must be kept in step with the hard-coded alert
		// text above.
		if(earnXpCoins){
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, 50L);
			GameState.sharedState().getCurrentUser().updateXPandLevel(5);
			
			
			CCParticleExplosion emitter = (CCParticleExplosion)TRAnimations.getAnimatedWater();
	    	TRGameLayer.sharedGameLayer().addChild(emitter, 1004);
	    	ViewFactory.getInstance().scaleNode(emitter);
	    	emitter.setAutoRemoveOnFinish(true);
	    	emitter.dealloc(); 
		}
		// These calls run on every path, so the user layer and its controls are switched off after
		// the alert is added, whether or not a reward was granted.
		TRUserLayer.sharedUserLayer().updateTopPanel();
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
	}
	

	public void disableBackButton(){
		layoutInflater = (LayoutInflater) CCDirector.sharedDirector()
		.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View view = layoutInflater.inflate(R.layout.categorystore, null);
		Button backBtn = (Button)view.findViewById(R.id.btnBack);
        backBtn.setTypeface(Util.getTypeFace());
        backBtn.setVisibility(View.GONE);
        ViewFactory.getInstance().scaleView(view);
	}
	
	/**
	 * Nothing is shown unless layoutInflater has already been set; otherwise only an empty dialog
	 * object is created.
	 */
	public void showhelperInfo(){
		
		helperInfoDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
		View v = null; 
		if(layoutInflater != null){
			// The flag is reset before the dialog appears, so the shared OK and cross listener
			// starts from a clean state each time.
			isClickedOkHelpInfo = false;
			// inflate the xml & set it to dialog
			v = layoutInflater.inflate(R.layout.helperinfo, null);
			RelativeLayout backGroundLayout = (RelativeLayout) v.findViewById(R.id.helperMainLayout);
			backGroundBitmapHelper = TextureManager.getInstance().getNonCachedBitmap("congratsalertbg.png");
			Drawable d= new BitmapDrawable(backGroundBitmapHelper);
			backGroundLayout.setBackgroundDrawable(d);
			helperInfoDialog.setContentView(v);
			helperInfoDialog.show();		
			helperInfoDialog.setOnDismissListener(helperDismissListener);
			
			Button crossBtn = (Button) v.findViewById(R.id.crossBtn);		
			TextView textView = (TextView) v.findViewById(R.id.textView1);
			textView.setTypeface(Util.getTypeFace());
			Button okBtn = (Button) v.findViewById(R.id.button1);
			// The cross and OK buttons share one listener, so closing either way runs the same
			// handling.
			crossBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
			okBtn.setOnClickListener(ok_CrossClickListenerForHelperInfo);
			okBtn.setTypeface(Util.getTypeFace());
			ViewFactory.getInstance().scaleView(v);
		}
	}
	private Bitmap backGroundBitmapHelper;
	Dialog helperInfoDialog;
	public boolean isClickedOkHelpInfo;
	DialogInterface.OnDismissListener helperDismissListener;
	View.OnClickListener ok_CrossClickListenerForHelperInfo;

	 /**
	  * Every cached bitmap is recycled and both maps are set to null, so no caller may keep or
	  * draw these bitmaps afterwards. The values are copied into a list before the loop.
	  */
	 private void clearBitmapHash(){
		 if(categoryBitmapHashMap != null){
		    	ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(categoryBitmapHashMap.values());
		    	for(int i = 0; i < catBitmaps.size(); i++){
		    		Bitmap tempBitmap = catBitmaps.get(i);
		    		tempBitmap.recycle();
		    	}
		    	categoryBitmapHashMap.clear();
		    	categoryBitmapHashMap = null;
	     } 
	     if(virtualItemBitmapHashMap != null){
	    	 ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());
	    	 for(int i = 0; i < vitemBitmaps.size(); i++){
	    		 Bitmap tempBitmap = vitemBitmaps.get(i);
	    		 tempBitmap.recycle();
	    		 }
	    	virtualItemBitmapHashMap.clear();
	    	virtualItemBitmapHashMap = null;
	     }
	 }

	 public void showBackbtn()
	 {
		 // view must already be inflated when isFromStore is true, or the lookup below fails.
		 if (isFromStore) {
				final Button backBtn = (Button) view
						.findViewById(R.id.btnBack);
				backBtn.setTypeface(Util.getTypeFace());
				backBtn.setVisibility(View.VISIBLE);
			}
	 }
	/**
	 * All dialog and view work is posted to the main looper, because Android views may only be
	 * touched on the UI thread.
	 */
	public void navigateStoreFromUserMessage(final KRanchObjectType type,final StoreCategoryModel category,final int itemId){
		
			tempKRanchObjectType = type;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post( new Runnable() {

				@Override
				public void run() {
					if(context==null)
					{
						context = CCDirector.sharedDirector().getActivity();
					}
					optionMenuDialog = new Dialog(context, R.style.Transparent);
					optionMenuDialog.setOnDismissListener(menuOnDismiss);
					addMenuListener();
					// view must be non-null after showCategory(1), because the back button and
					// both list views are looked up in it next.
					showCategory(1);
					final Button backBtn = (Button) view
							.findViewById(R.id.btnBack);
					backBtn.setTypeface(Util.getTypeFace());
					backBtn.setVisibility(View.GONE);
					categoryListView = (ListView) view.findViewById(R.id.categoryListView);
					categoryListView.setBackgroundColor(Color.TRANSPARENT);
					
					virtualItemListView = (ListView) view
							.findViewById(R.id.myvirtualitemListView);
					virtualItemListView.setBackgroundColor(Color.TRANSPARENT);

					categoryListView.setVisibility(View.GONE);
					virtualItemListView.setVisibility(View.GONE);

					currentKRanchObjectType = tempKRanchObjectType;
					
					StoreManager storeManager = StoreManager.sharedManager();
					int index = storeManager.getStoreIndexByType(tempKRanchObjectType);
					StoreModel store = storeManager.stores.get(index);
					
					// If several categories share the visible id, the last match wins. If none
					// matches, currentCategoryPos keeps its previous value.
					if(category != null){
						ArrayList<StoreCategoryModel> list = category.getStore().getCategoryList();
						for (int i = 0; i < list.size(); i++) {
							StoreCategoryModel categoryModel = list.get(i);
							if(category.getVisible_id() == categoryModel.getVisible_id()){
								currentCategoryPos = i;
							}
						}
						
					}
					
					if(category != null){
					
							selectedCategoryModel = category;
						
							categoryListView.setVisibility(View.GONE);
							virtualItemListView.setVisibility(View.VISIBLE);
							if (tempKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) 
							{
								virtualItemListView.setAdapter(new CloudAdapter(
										context, category,
										TRMenuPopup.this));
								virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));

							} 
							else if (tempKRanchObjectType ==KRanchObjectType.kRanchObjectHelper) 
							{
								
								virtualItemListView.setAdapter(new HelperAdapter(
										context, category,
										TRMenuPopup.this));
								virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));
							} else if (tempKRanchObjectType == KRanchObjectType.kRanchObjectQuest) {
										
								// Quest items always come from the store's first category, not
								// from the category that was passed in.
								virtualItemListView.setAdapter(new QuestAdapter(
										context, store.categoryList.get(0),
										TRMenuPopup.this));
								virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));
								if (TRUserLayer.sharedUserLayer()
										.isTutorialRunning()
										&& GameState.sharedState().currentTutorialNum != 14) {
									int currentTutorialNum = GameState
											.sharedState().currentTutorialNum;
								}
							} else {
	
							// For expansions, category.items is reordered in place. Entries that
							// stay available are sorted first, and the rest are appended after
							// them.
							if (type == KRanchObjectType.kRanchObjectExpand) {
								
									ArrayList<IStoreItemModel> tempList = category.items;
									VirtualItem vitem = null;
									VirtualItem expandItem = null;
									StoreExpand tempStoreExpand = null;
									// Ranch id 1 is treated as the default ranch. Any other ranch
									// id causes its land item to be looked up, which is used to
									// match expansion descriptions.
									boolean defaulltRanch = Util
											.getLastVisitedRanchId() == 1 ? true
											: false;
									// The grid size is divided by 4 before comparing. For example,
									// a grid size of 40 gives 10, so any expansion of size 10 or
									// less counts as already covered.
									int gridSize = (int) (GameState
											.sharedState()
											.getCurrentUser()
											.getRanch()
											.getGridSize() / 4);
									ArrayList<IStoreItemModel>tempListtoAdd=new ArrayList<IStoreItemModel>();
									if (!defaulltRanch) {
										vitem = storeManager.getVirtualItem(
												KRanchObjectType.kRanchObjectRanchLand,
												Util.getLastVisitedRanchId());
									}
									// expansions that are already covered or belong to another ranch go to the end of the list
									int i;
									for (i = 0; i < tempList.size(); i++) {
										expandItem = StoreManager
												.sharedManager()
												.getVirtualItem(
														KRanchObjectType.kRanchObjectExpand,
														tempList.get(i)
																.getVisible_id());
										// An entry with no matching expand item is left where it
										// is and is sorted with the available entries.
										if (expandItem == null)
											continue;
										else {
											tempStoreExpand = (StoreExpand) expandItem;
											if (defaulltRanch) {
												{
													// On the default ranch, an expansion is moved aside
													// if it is already covered or if it has any
													// description.
													if (tempStoreExpand.getExpandSize() <= gridSize
															|| !expandItem.getDescription()
																	.equals("")) {
														tempListtoAdd.add(tempList.get(i));
														tempList.remove(i);
														// The index is stepped back after removal so the
														// element that shifts into slot i is not skipped.
														i--;
													}
												}
											} else if (vitem != null) {
												if (tempStoreExpand
														.getExpandSize() <= gridSize
														|| !expandItem
																.getDescription()
																.trim()
																.equalsIgnoreCase(
																		vitem.getName()
																				.trim())) {
													tempListtoAdd.add(tempList.get(i));
													tempList.remove(i);
													i--;
												}
		
											}
										}
									}
									Collections.sort(tempList,
											new Comparator<IStoreItemModel>() {
		
												@Override
												public int compare(
														IStoreItemModel one,
														IStoreItemModel two) {
													return one.getPosition() - two.getPosition();
												}
											});
									// expandlistcount holds only the available expansions, counted
									// before the moved-aside entries are appended.
									expandlistcount = tempList.size();
									for(i=0 ; i < tempListtoAdd.size() ; i++)
									{
										tempList.add(tempListtoAdd.get(i));
									}
									
								}
							
							virtualItemListView
									.setAdapter(new VirtualItemAdapter(
											context, category,
											TRMenuPopup.this,Util.menuPopUpAdapterTags.virtualitemadapter));
							virtualItemListView.setSelection(getPositionWithVisibleId(category,itemId));
						}
					// The dialog is shown only when a category was given. Without one, the store
					// is opened by type, or the menu is marked as not showing when the type is
					// also null.
					optionMenuDialog.show();
					}else if(type!=null){
						isFromStore=true;
						showStore(type);		

					}
					else
					{
						TRUserLayer.sharedUserLayer().isMenuShowing = false;
					}
				}

			});
		}

	 
	 
	/**
	 * Every tag must exist under parentView, because each button found is dereferenced without a
	 * null check.
	 */
	public void enableAllPopUpButtons(View parentView, boolean enabled){
		
		Button store = getButtonByTag(parentView, 117);
		Button expand = getButtonByTag(parentView, 118);
		Button social = getButtonByTag(parentView, 119);
		getButtonByTag(parentView, 122);
		getButtonByTag(parentView, 123);
		Button helper = getButtonByTag(parentView, 120);
		Button revive = getButtonByTag(parentView, 121);
		Button water = getButtonByTag(parentView, 116);
		Button about = getButtonByTag(parentView, 124);
		Button cross = getButtonByTag(parentView, 126);
		Button help = getButtonByTag(parentView, 125);
		Button wallPaper = getButtonByTag(parentView, 129);
		Button wallPaper_2 = getButtonByTag(parentView, 921);
		Button newLand = getButtonByTag(parentView, 2234);
		Button event = getButtonByTag(parentView, 107);
		Button prize = getButtonByTag(parentView, 109);
		Button settings = getButtonByTag(parentView, 127);
		settings.setEnabled(enabled);
		Button spin = getButtonByTag(parentView, 128);
		spin.setEnabled(enabled);
		cross.setEnabled(enabled);
		about.setEnabled(enabled);
		water.setEnabled(enabled);
		store.setEnabled(enabled);
		expand.setEnabled(enabled);
		social.setEnabled(enabled);
		newLand.setEnabled(enabled);
		helper.setEnabled(enabled);
		revive.setEnabled(enabled);
		help.setEnabled(enabled);
		wallPaper.setEnabled(enabled);
		wallPaper_2.setEnabled(enabled);
		event.setEnabled(enabled);
		prize.setEnabled(enabled);
		// Disabled buttons get fixed drawables, while enabled buttons get their layout-based
		// backgrounds back. A button added here needs an entry in both branches.
		if (!enabled)
		{
			cross.setBackgroundResource(R.drawable.cross_grayout);
			about.setBackgroundResource(R.drawable.btn_about);
			water.setBackgroundResource(R.drawable.btn_water_disabled);
			store.setBackgroundResource(R.drawable.btn_store_disabled);
			expand.setBackgroundResource(R.drawable.btn_expand_disabled);
			social.setBackgroundResource(R.drawable.btnneighbor3);
			wallPaper.setBackgroundResource(R.drawable.freeze_wallpaper);
			wallPaper_2.setBackgroundResource(R.drawable.freeze_wallpaper);
			newLand.setBackgroundResource(R.drawable.mapmenuicon3);
			event.setBackgroundResource(R.drawable.btn_event_disable);
			prize.setBackgroundResource(R.drawable.btn_prize_disable);
			helper.setBackgroundResource(R.drawable.btn_storehelper_disabled);
			revive.setBackgroundResource(R.drawable.btn_revive_disabled);
			help.setBackgroundResource(R.drawable.btn_help_pressed);
			settings.setBackgroundResource(R.drawable.btnsetting1);
			spin.setBackgroundResource(R.drawable.btn_spin_to_win_3);
		}else{
			cross.setBackgroundResource(R.layout.close_buttonlayout);
			about.setBackgroundResource(R.layout.about_button);
			water.setBackgroundResource(R.layout.water_button);
			store.setBackgroundResource(R.layout.store_button);
			expand.setBackgroundResource(R.layout.expand_button);
			social.setBackgroundResource(R.layout.neighbor_button);
			wallPaper.setBackgroundResource(R.layout.wallpaper_button);
			wallPaper_2.setBackgroundResource(R.layout.wallpaper_button);
			newLand.setBackgroundResource(R.layout.new_land_button);
			event.setBackgroundResource(R.layout.event_button);
			prize.setBackgroundResource(R.layout.prize_button);
			helper.setBackgroundResource(R.layout.helpers_button);
			revive.setBackgroundResource(R.layout.revive_button);
			help.setBackgroundResource(R.layout.help_button);
			settings.setBackgroundResource(R.layout.settingbutton);
			spin.setBackgroundResource(R.layout.spintowinbutton);
		}
		
	}
	
	
	public void enablePopUpButton(View parentView,int buttonTag, boolean enabled){
		// A null parentView makes this call a no-op. A tag that is missing from parentView still
		// fails at b.setEnabled.
		if(parentView != null){
			Button b = getButtonByTag(parentView, buttonTag);
			b.setEnabled(enabled);
			setDefaultButtonBackground(parentView, buttonTag, enabled);
		}
	}
}
