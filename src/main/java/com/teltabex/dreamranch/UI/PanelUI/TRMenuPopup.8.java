package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.adapters.CategoryAdapter;
import com.teltabex.dreamranch.UI.adapters.EventCategoryAdapter;
import com.teltabex.dreamranch.UI.adapters.FetchIconListener;
import com.teltabex.dreamranch.UI.adapters.VirtualItemAdapter;
import com.teltabex.dreamranch.backend.GameState.GameState;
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
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.texture.TextureManager;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

public class TRMenuPopup implements Handler.Callback {
	
	public static boolean isClicked;
	public static boolean settingClicked = false;
	public static boolean isFromStore = false;
	private Button pageLayoutLeftBtn;
	private Button pageLayoutRightBtn;
	private Context context;
	private LayoutInflater layoutInflater;
	private Dialog optionMenuDialog;
	private int currentStoreID;
	public int currentCategoryPos;
	public StoreCategoryModel selectedCategoryModel;
	public HashMap<String, Bitmap> categoryBitmapHashMap;
	public HashMap<String, Bitmap> virtualItemBitmapHashMap;
	public Button btnSearchItems;
	public Button btnCancelSearch;
	public EditText txtSearchItems;
	public RelativeLayout searchBtnLayout;
	public ListView virtualItemListView;
	public ListView categoryListView;

	private RelativeLayout first_seed_menu_row;
	private RelativeLayout secondButtonLayout;
	private RelativeLayout third_menu_row;
	private TextView pagination_text;

	public TextView titleTextView;

	public TextView noEventPrizeTextView;

	public KRanchObjectType currentKRanchObjectType;
	public boolean categoryShowing;
	private int storeVisibleButtonsCount;
	private Bitmap backGroundBitmap;
	View.OnClickListener pagingButtonListener;
	View.OnClickListener featuredItemListener;
	View.OnClickListener storesListener;
	private DialogInterface.OnDismissListener menuOnDismiss;
	View.OnClickListener crossMenuBtnClickListener;
	public View view;

	
	/**
	 * Counts visible Buttons under v and adds them to startButtonsCount. Only views whose class is
	 * exactly Button are counted. Every other child is cast to ViewGroup and searched, so
	 * subclasses of Button are descended into rather than counted. Invisible and GONE buttons add
	 * nothing.
	 */
	private int getButtonsCount(View v, int startButtonsCount) {
		int buttonCount = startButtonsCount;
		ViewGroup vg = (ViewGroup) v;
		for(int i= 0; i< vg.getChildCount(); i++) {
		    View child = vg.getChildAt(i);
		    if(child.getClass().equals(Button.class))
		    {
		        if(child.getVisibility() == View.VISIBLE) {
		            buttonCount++;
		        }
		    }
		    else {
		        buttonCount = getButtonsCount(child, buttonCount);
		    }
		}
		return buttonCount;
	}
	/**
	 * Only the direct children first_seed_menu_row and secondButtonLayout are searched, so buttons
	 * in third_menu_row never add to the total. setStoreClickListeners uses the result to decide
	 * whether paging controls appear.
	 */
	private int getButtonsVisibleCount(View backGroundLayout) {
		
		int buttonCount = 0;
		ViewGroup vg =  (ViewGroup) backGroundLayout;
		for(int j=0; j < vg.getChildCount(); j++) {
		   View v = vg.getChildAt(j);
		   if(v.getId() == R.id.first_seed_menu_row || v.getId() == R.id.secondButtonLayout) {

		      buttonCount = getButtonsCount(v, buttonCount);
		   }
		}
		return buttonCount;
	}
	
	/**
	 * Does nothing while settingClicked is set. Listeners are wired and the layout installed only
	 * when the dialog exists.
	 */
	private void showStorePopup() {
		
		if(!settingClicked) {
			if (context == null) {
				context = CCDirector.sharedDirector().getActivity();
			}
			if (layoutInflater == null) {
				layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			if (layoutInflater != null) {

				view = layoutInflater.inflate(R.layout.store, null);
				if (view != null) {
					ViewFactory.getInstance().scaleView(view);
					RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.storeRelativeLayout);
					// This count must be taken before setStoreClickListeners runs, because that
					// method reads it. It is also taken before the event button's visibility
					// changes, so it follows the layout as inflated.
					storeVisibleButtonsCount = getButtonsVisibleCount(backGroundLayout);
					Log.i("testing", "storeVisibleButtonsCount " +storeVisibleButtonsCount);
					// Each inflate loads a fresh non-cached background, so the previous one is
					// unregistered first.
					TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
					backGroundBitmap = null;
					backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
					Drawable d = new BitmapDrawable(backGroundBitmap);
					if (backGroundLayout != null) {
						backGroundLayout.setBackgroundDrawable(d);
					}

					if (optionMenuDialog != null) {

						optionMenuDialog.setOnDismissListener(menuOnDismiss);
						addMenuListener();
						setStoreClickListeners();
						handleAdMobDisplay(view);
						optionMenuDialog.setContentView(view);
					}
					isClicked = false;
					if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
						upSeedArrowAnimation();
					}
				}
			}
		}
	}
	/**
	 * Reads the view field, so the store layout must be assigned there first.
	 */
	private void setStoreClickListeners() {
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Util.getTypeFace();
		txtTitle.setTypeface(myTypeface);
		Button btnClose = (Button) view.findViewById(R.id.btnClose);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setTypeface(Util.getTypeFace());
		btnClose.setOnClickListener(crossMenuBtnClickListener);
		btnClose.setBackgroundResource(R.drawable.cross_normal);
		
		if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			btnClose.setEnabled(false);
			btnBack.setEnabled(false);
			btnBack.setBackgroundResource(R.drawable.btngrayout);

		}
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				showMainMenuPopup();
				hideKeyboard();
			}
		});
		
		Button btnFeatured = (Button) view.findViewById(R.id.btnFeatured);
		btnFeatured.setEnabled(true);
		btnFeatured.setOnClickListener(featuredItemListener);

		Button seedBtn = (Button) view.findViewById(R.id.btnSeed);
		// The shared storesListener receives every store button, and the tag set here is what
		// tells them apart.
		seedBtn.setTag("seed");
		seedBtn.setEnabled(true);
		seedBtn.setOnClickListener(storesListener);

		Button treeBtn = (Button) view.findViewById(R.id.btnTree);
		treeBtn.setTag("tree");
		treeBtn.setEnabled(true);
		treeBtn.setOnClickListener(storesListener);

		Button animalBtn = (Button) view.findViewById(R.id.btnAnimal);
		animalBtn.setTag("animal");
		animalBtn.setEnabled(true);
		animalBtn.setOnClickListener(storesListener);

		//round 2

		Button makerBtn = (Button) view.findViewById(R.id.btnMaker);
		makerBtn.setTag("maker");
		makerBtn.setEnabled(true);
		makerBtn.setOnClickListener(storesListener);

		Button buildingBtn = (Button) view.findViewById(R.id.btnBuilding);
		buildingBtn.setTag("building");
		buildingBtn.setEnabled(true);
		buildingBtn.setOnClickListener(storesListener);

		Button decorationBtn = (Button) view.findViewById(R.id.btnDecoration);
		decorationBtn.setTag("decoration");
		decorationBtn.setEnabled(true);
		decorationBtn.setOnClickListener(storesListener);

		//round 3
		
		Button fertilizerButton = (Button) view.findViewById(R.id.btnFertilizer);
		fertilizerButton.setTag("fertilizer");
		fertilizerButton.setEnabled(true);
		fertilizerButton.setOnClickListener(storesListener);

		Button cloudBtn = (Button) view.findViewById(R.id.btnCloud);
		cloudBtn.setTag("cloud");
		cloudBtn.setEnabled(true);
		cloudBtn.setOnClickListener(storesListener);

		Button harvestBtn = (Button) view.findViewById(R.id.btnHarvest);
		harvestBtn.setTag("autoharvest");
		harvestBtn.setEnabled(true);
		harvestBtn.setOnClickListener(storesListener);

		//round 4
		
		Button SeederBtn = (Button) view.findViewById(R.id.btnAutoSeeder);
		SeederBtn.setTag("autoseeder");
		SeederBtn.setEnabled(true);
		SeederBtn.setOnClickListener(storesListener);

		Button MagicalHandBtn = (Button) view.findViewById(R.id.btnMagicHand);
		MagicalHandBtn.setTag("MagicalHand");
		MagicalHandBtn.setEnabled(true);
		MagicalHandBtn.setOnClickListener(storesListener);
		
		Button eventBtn = (Button) view.findViewById(R.id.btnEvent);
		eventBtn.setTag("event");
		eventBtn.setEnabled(true);
		eventBtn.setOnClickListener(storesListener);
		
		first_seed_menu_row = (RelativeLayout) view.findViewById(R.id.first_seed_menu_row);
		secondButtonLayout = (RelativeLayout) view.findViewById(R.id.secondButtonLayout);
		third_menu_row = (RelativeLayout) view.findViewById(R.id.third_menu_row);
		// Paging controls are shown and wired only with more than 14 visible buttons in the first
		// two rows. With 14 or fewer, pageLayoutLeftBtn, pageLayoutRightBtn and pagination_text
		// keep whatever they held before.
		if(storeVisibleButtonsCount > 14) {
			RelativeLayout pageLayout = (RelativeLayout) view.findViewById(R.id.pageLayout);
			pageLayout.setVisibility(View.VISIBLE);
			pageLayoutLeftBtn = (Button) view.findViewById(R.id.pageLayoutLeftBtn);
			pageLayoutLeftBtn.setTag("pageleftbutton");
			pageLayoutLeftBtn.setOnClickListener(pagingButtonListener);

			pageLayoutRightBtn = (Button) view.findViewById(R.id.pageLayoutRightBtn);
			pageLayoutRightBtn.setTag("pagerightbutton");
			pageLayoutRightBtn.setOnClickListener(pagingButtonListener);
			pagination_text = (TextView) view.findViewById(R.id.pagination_text);
		}

		// The event button appears only when the user's level has reached the event unlock level
		// and a current event exists. INVISIBLE keeps its place in the layout.
		if (GameState.sharedState().getCurrentUser().getLevel()>= GameState.sharedState().getGameConnection().getEventUnlockLevel() && 
				GameState.sharedState().getCurrentUser().getCurrentEvent_() != null) {
			eventBtn.setVisibility(View.VISIBLE);
		}
		else {
			eventBtn.setVisibility(View.INVISIBLE);
		}

		// Every store button is disabled before enableStoreButton runs. In the reverse order the
		// blanket disable would override it.
		if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			enableAllStoreButtons(view, false);
			enableStoreButton(view, true);
		}
	}
	
	private void showCategory(int storeId) {

		if(!settingClicked) {
			if (layoutInflater == null) {
				// The inflater comes from CCDirector.theApp, and this path never sets the context
				// field.
				layoutInflater = (LayoutInflater) CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			view = layoutInflater.inflate(R.layout.categorystore, null);
			if (view != null) {
				RelativeLayout backGroundLayout = (RelativeLayout) view.findViewById(R.id.categoryMainLayout);
				
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
				backGroundBitmap = null;
				backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
				Drawable d = new BitmapDrawable(backGroundBitmap);
				backGroundLayout.setBackgroundDrawable(d);
				
				searchBtnLayout = (RelativeLayout) view.findViewById(R.id.searchBtnLayout);
				txtSearchItems = (EditText) view.findViewById(R.id.txtSearchItems);
				btnCancelSearch = (Button)view.findViewById(R.id.btnCancelSearchItems);
				btnCancelSearch.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {           
						// The search is reset before the field text is cleared.
						searchItems("", true);
						txtSearchItems.setText("");
					}
				});
				btnSearchItems = (Button)view.findViewById(R.id.btnSearchItems);
				btnSearchItems.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {           

						// An empty field shows a message instead of searching, and every button of
						// that message does nothing.
						if(txtSearchItems.getText().length() <= 0) {
							TRDialogManager.getInstance(CCDirector.theApp).show("Please make a valid search", "", "OK", "", true, false, new TRDialogNotificationListener() {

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
						else {
							searchItems(txtSearchItems.getText().toString(), false);
						}
					}
				});
				titleTextView = (TextView) view.findViewById(R.id.txtTitle);
				noEventPrizeTextView = (TextView) view.findViewById(R.id.noEventPrizeTxtView);
				noEventPrizeTextView.setVisibility(View.GONE);
				setCategoryClickListeners();

				if (optionMenuDialog != null) {
					// Scaling is applied only when a dialog is present to receive the view.
					ViewFactory.getInstance().scaleView(view);
					optionMenuDialog.setContentView(view);
				}

				isClicked = false;
			}
		}
	}
	private void setCategoryClickListeners() {
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Util.getTypeFace();
		txtTitle.setTypeface(myTypeface);
		Button btnClose = (Button) view.findViewById(R.id.btnClose);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setTypeface(Util.getTypeFace());
		btnClose.setOnClickListener(crossMenuBtnClickListener);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				
				// Back presses are ignored while isClicked is set. showStorePopup and showCategory
				// reset it to false once their layout is built.
				if(!isClicked) {
					hideKeyboard();
					setEnableMenuPanel(false);
					if(isFromStore) {
						// Qualified with TRMenuPopup.this because the onClick parameter named view
						// hides the field that holds the inflated layout.
						Button btnBack = (Button) TRMenuPopup.this.view.findViewById(R.id.btnBack);
						btnBack.setTypeface(Util.getTypeFace());
						btnBack.setVisibility(View.GONE);
					}

					if(noEventPrizeTextView!=null) {
						noEventPrizeTextView.setVisibility(View.INVISIBLE);
					}
					// With items showing, back goes up to the category list. With the category
					// list showing, it returns to the store popup.
					if(!categoryShowing) {
						virtualItemListView.setVisibility(View.INVISIBLE);
						categoryListView.setVisibility(View.VISIBLE);
						StoreManager sm = StoreManager.sharedManager();
						StoreModel c_Store = sm.stores.get(currentStoreID);
						if(c_Store.categoryList.size() > 1) {
							if(isFromStore) {
								// The last argument is 1 when the list was reached from the store
								// and 0 otherwise.
								categoryListView.setAdapter(new CategoryAdapter(context, c_Store, TRMenuPopup.this, 1));	
							}
							else {
								categoryListView.setAdapter(new CategoryAdapter(context, c_Store, TRMenuPopup.this, 0));
							}

						}
						else {
							// A store with one category has no list to go back to, so back skips
							// it. Expand and Helper objects go to the main menu, the Event store
							// shows its own category adapter, and other stores return to the store
							// popup. get(0) needs at least one category.
							currentCategoryPos = 0;
							selectedCategoryModel = c_Store.categoryList.get(currentCategoryPos);
							if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand || 
									currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper) {
								showMainMenuPopup();
							}
							else {
								if(c_Store.getName().equalsIgnoreCase("Event")) {
									categoryListView.setAdapter(new EventCategoryAdapter(context, TRMenuPopup.this));
									virtualItemListView.setVisibility(View.GONE);
									categoryListView.setVisibility(View.VISIBLE);
								}
								else {
									showStorePopup();	
								}
							}
						}
					}
					else {
						currentCategoryPos = 0;
						selectedCategoryModel = null;
						showStorePopup();
					}
				}
			}
		});		
		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			btnClose.setEnabled(false);
			btnClose.setBackgroundResource(R.drawable.cross_grayout);
			btnBack.setEnabled(false);
			btnBack.setBackgroundResource(R.drawable.btngrayout);
		}
	}

	public void setVirturalItemAdaptor(ListView storeItemListView, Context _context, StoreCategoryModel cm) {
		// Sets the object type as a side effect. The image methods below index the directory list
		// by this type.
		currentKRanchObjectType = KRanchObjectType.kRanchObjectMinigames;
		storeItemListView.setAdapter(new VirtualItemAdapter(_context, cm, this, Util.menuPopUpAdapterTags.virtualitemadapter));

	}
	
	public void hideKeyboard() {
		try {
			 // Any exception, including one from a null context, is printed and swallowed. Nothing
			 // happens when there is no search field.
			 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			   if(imm != null && txtSearchItems != null) {
			    imm.hideSoftInputFromWindow(txtSearchItems.getWindowToken(), 0);
			   }
			  } catch(Exception e) {
			   e.printStackTrace();
			  }
	}

	public void setHelperServerImage(String key, ImageView iconImage, ProgressBar iconSpinner, VirtualItem helpers) {
		Bitmap bmap = virtualItemBitmapHashMap.get(key);
		// A recycled bitmap still in the cache counts as a miss and is loaded again.
		if(bmap!=null && !bmap.isRecycled()) {	
			iconSpinner.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(bmap);
		} else {	
			iconImage.setVisibility(View.GONE);
			iconSpinner.setVisibility(View.VISIBLE);
			FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner, key, false, categoryBitmapHashMap, virtualItemBitmapHashMap, virtualItemListView);
			IconLoader iconLoader = IconLoader.getInstance(3,0);
			// Without a server store item nothing is fetched, and the spinner stays visible.
			if(helpers.getServerStoreItem() != null) {
				ConnectResponse response = GameLoader.getResponseObject();
				// The URL is the store server from the connect response, then image?key= and the
				// item's key. The file is saved as store.png in the object's server directory.
				String url = response.getStoreServer() + "image?key=" + helpers.getServerStoreItem().getKey();
				// value() is shifted down by one to index the directory names, so value 3 reads
				// index 2.
				String localDir = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
				String localfilePath = Settings.getServerObjectDirectory(helpers.getObjectId(), localDir);
				WebDownloadRequest request = new WebDownloadRequest(url, null, localfilePath, "store.png");
				iconLoader.fetchIcon(request, iconListener);
			}
		}
	}
	
	public void setHelperLocalImage(String key, ImageView iconImage, ProgressBar iconSpinner, VirtualItem helpers) {
		Bitmap bmap = virtualItemBitmapHashMap.get(key);
		if(bmap!=null && !bmap.isRecycled()) {	
			iconSpinner.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(bmap);
		} else {
			String localDir = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
			Settings.getObjectDirectory(helpers.getObjectId(), localDir);
			// The fixed helper path is tried first for every object type.
			bmap = getBitmap("Images/Helpers/store.png");
			if(bmap==null) {
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) {
					// Makers fall back to the directory of the previous object id, so objectId 5
					// reads store.png from the directory for 4.
					String filePath= Settings.getObjectDirectory((helpers.getObjectId()-1) , localDir);
					bmap = getBitmap(filePath + "store.png");
				}
			}
			if(bmap!=null && !bmap.isRecycled()) {
				iconSpinner.setVisibility(View.GONE);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bmap);
				// Only successful loads are cached. On failure the spinner stays, and the next
				// call tries the files again.
				virtualItemBitmapHashMap.put(key, bmap);
			} else {
				iconImage.setVisibility(View.GONE);
				iconSpinner.setVisibility(View.VISIBLE);
			}
		}
	}
}
