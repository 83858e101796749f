/*
 * Shows a modal store dialog over the slide-puzzle game that lists either the user's unclaimed
 * prizes or extra puzzle time to buy. showPuzzlePrizeStore and showTimeStore each set up the
 * dialog, inflate its content through showCategory and attach one of two BaseAdapter subclasses to
 * the item ListView. Rows take their icons from a per-instance bitmap map, from asset files
 * through getBitmap, or from the store server through FetchIconListener. A buy tap goes from
 * buyBtnClickListener to buyButtonPressed, which checks funds, and then to buyItem, which adds
 * time only for the buy-time store. The click flags, the current object type and the current
 * virtual item are shared state that the listeners read, and closeStoreMenu resets them when it
 * drops the dialog.
 */
package com.syvovo.slidepuzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

public class TRPuzzleReward {
	/**
	 * Static, so every instance shares it; it has to be set before any show method runs, because
	 * the inflater, the dialogs, the popups and the asset reads all come from it.
	 */
	public static Context context = null;
	/**
	 * Filled by buyBtnClickListener with the bucks price of every item in the first category and
	 * then sorted ascending; RCoinArr holds the coin prices in the same way, so index 0 is the
	 * cheapest item and not the tapped one.
	 */
	private  int[] RCArr;
	private  int[] RCoinArr;
	/**
	 * Purchase confirmation popup. buyItem builds it only while it is null, and its OK handler
	 * sets it back to null, so at most one such popup exists at a time.
	 */
	private GenericPopup gpp;
	/**
	 * Blocks repeated buy taps. The first tap sets it, and closeStoreMenu or a button on an
	 * insufficient-funds popup clears it.
	 */
	public boolean isClicked;
	/**
	 * Type passed to the latest showPuzzlePrizeStore call; the close button reads it to decide
	 * whether to make the time call on close.
	 */
	private KRanchObjectType tempKRanchObjectType = null;
	private LayoutInflater layoutInflater = null;
	private Dialog optionMenuDialog = null;
	private View view = null;
	private Bitmap backGroundBitmap = null;
	TextView titleTextView = null;
	TextView noEventPrizeTextView = null;
	private ListView categoryListView = null;
	private ListView virtualItemListView = null;
	/**
	 * Type of the store on screen. Both adapters, the buy listener and buyItem branch on it, and
	 * showTimeStore sets it to the buy-time type.
	 */
	private KRanchObjectType currentKRanchObjectType = null;
	private int currentStoreID = -1;
	VirtualItem virtualItem = null;
	ArrayList<RanchObject> prizeRanchObj = null;
	RanchPrize cuurentRanchPrizeobj = null;
	private VirtualItem  currentPrizeVirtualItemToDownload = null;
	private VirtualItem  currentVirtualItem = null;
	private boolean alreadyflashing = false;
	/**
	 * Icon cache keyed by the strings the adapters build. It lives as long as this object and not
	 * just one dialog, so a reopened store reuses any bitmap that has not been recycled.
	 */
	private HashMap<String, Bitmap> categoryBitmapHashMap = new HashMap<String, Bitmap> ();
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap> ();
	private boolean categoryShowing = false;
	/**
	 * Paint flags given back to non-sale prices. Because the value is zero, applying it clears
	 * every flag on the text, including the strike-through that sale rows set.
	 */
	private int normalTextPaintFlag = 0;
	private StoreCategoryModel selectedCategoryModel = null; 
	GenericPopup gp = null; 
	/**
	 * Seconds from the last time purchase. It is kept in a field so that the popup's OK handler
	 * can pass it on after buyItem has returned.
	 */
	private int timeInsec = 0; 

	/**
	 * Opens the prize list for the given type, or only resets game state when no store exists for
	 * that type.
	 */
	public void showPuzzlePrizeStore(KRanchObjectType kRanchType)
	{ 
		// The game director is paused only if it is running and the list is not for minigames. The
		// tick sound stops together with it so it does not keep playing under the dialog.
		if (CCDirector.sharedDirector().getIsPaused()==false&&kRanchType!=KRanchObjectType.kRanchObjectMinigames)
		{   
			CCDirector.sharedDirector().pause();
			if(TRSoundPopUp.isTickSoundON())
			{
				TRSoundPopUp.stopTickSounds();
			}
		}

		this.tempKRanchObjectType = kRanchType;

		// The inflater is created lazily because closeStoreMenu sets it to null, and a later open
		// needs a new one.
		if (this.layoutInflater == null)
		{
			this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// The dialog has to exist before showCategory runs, because showCategory sets the content
		// view only on a non-null dialog. The dismiss and key listeners are attached once per
		// dialog instance.
		if (this.optionMenuDialog == null)
		{

			this.optionMenuDialog = new Dialog(context, R.style.Transparent);

			this.optionMenuDialog.setOnDismissListener(menuOnDismiss);
			this.optionMenuDialog.setOnKeyListener(menuOnKeyListener);
		}

		// Inflates a new view on every call, so the buttons and lists below are looked up again in
		// that new view and not reused from an earlier open.
		showCategory(1);
		Button backBtn = (Button) this.view.findViewById(R.id.btnBack);
		backBtn.setVisibility(View.GONE);
		this.categoryListView = (ListView) this.view.findViewById(R.id.categoryListView);
		this.categoryListView.setBackgroundColor(0);

		this.virtualItemListView = (ListView) this.view.findViewById(R.id.myvirtualitemListView);
		this.virtualItemListView.setBackgroundColor(0);

		// Both lists start hidden. Only the single-category or minigame branch below makes the
		// item list visible.
		this.categoryListView.setVisibility(View.GONE);
		this.virtualItemListView.setVisibility(View.GONE);


		StoreManager sm = StoreManager.sharedManager();
		int storeId = sm.getStoreIndexByType(this.tempKRanchObjectType);
		// When no store matches the type, the empty-prize text is shown, user controls are
		// re-enabled, the time call is made unless the type is minigames, and the dialog is never
		// shown.
		if (storeId == -1) {

			titleTextView.setText("My Prizes");
			noEventPrizeTextView.setVisibility(View.VISIBLE);

			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			if (this.tempKRanchObjectType != KRanchObjectType.kRanchObjectMinigames)
			{
				SlidePuzzleActivity.addTime(0, true);
			}

			TRUserLayer.sharedUserLayer().isMenuShowing = false;
		}

		else {

			// The rows come from the ranch's unclaimed prizes and not from the store's items. The
			// store model is used only for its category count.
			ArrayList<RanchObject> unclaimedPrizeObjs = GameState.sharedState().getCurrentUser().getRanch().getAllUnclaimedPrizes();
			StoreModel storeModel = sm.stores.get(storeId);


			this.currentKRanchObjectType = this.tempKRanchObjectType;
			this.currentStoreID = storeId;

			// An adapter is attached only for a store with exactly one category or for minigames.
			// In any other case the dialog opens with both lists hidden and only the title bar
			// shows.
			if ((storeModel.categoryList.size() == 1) || (this.tempKRanchObjectType == KRanchObjectType.kRanchObjectMinigames))
			{
				this.categoryListView.setVisibility(View.GONE);

				this.virtualItemListView.setVisibility(View.VISIBLE); 

				this.virtualItemListView.setAdapter(new VirtualPrizeItemAdapter(context, unclaimedPrizeObjs));		
			}

			this.optionMenuDialog.show();

		}
	}

	/**
	 * Inflates the store layout, replaces the panel background with a freshly loaded bitmap,
	 * scales the view and wires the title and buttons. It then makes the view the dialog's content
	 * if a dialog exists, so the caller must create the dialog first.
	 */
	private void showCategory(int storeId)
	{
		if (this.layoutInflater == null) {
			this.layoutInflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
		}

		this.view = this.layoutInflater.inflate(R.layout.categorystore, null);
		if (this.view != null)
		{
			RelativeLayout l1 = (RelativeLayout)this.view.findViewById(R.id.categoryMainLayout);

			// The previous background is unregistered before the new one is loaded, so repeated
			// opens do not pile up panel bitmaps; it is a non-cached load, so every inflate gets
			// its own copy.
			TextureManager.getInstance().unRegisterBitmap(this.backGroundBitmap);
			this.backGroundBitmap = null;
			this.backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
			Drawable dr = new BitmapDrawable(this.backGroundBitmap);
			l1.setBackgroundDrawable(dr);


			this.titleTextView = ((TextView)this.view.findViewById(R.id.txtTitle));  
			this.noEventPrizeTextView = ((TextView)this.view.findViewById(R.id.noEventPrizeTxtView)); 
			// Hidden by default; the callers decide whether to show it, depending on whether a
			// store or any prizes exist.
			this.noEventPrizeTextView.setVisibility(View.GONE);
			// Scaling runs after the child views are found but before the view becomes the dialog
			// content, so the dialog shows the scaled sizes.
			ViewFactory.getInstance().scaleView(this.view);

			setCategoryClickListeners();
			if (this.optionMenuDialog != null) {
				this.optionMenuDialog.setContentView(this.view);
			}
		}
	}
	/**
	 * Runs whenever the dialog closes, including the cancel in closeStoreMenu. It drops the view
	 * references so that the next open finds the views again, and it clears the activity's click
	 * flag.
	 */
	private DialogInterface.OnDismissListener menuOnDismiss = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog)
		{
			// Only these view fields are cleared; the bitmap caches and the current type stay, so
			// the next open can reuse the cached icons.
			TRPuzzleReward.this.categoryListView = null;
			TRPuzzleReward.this.virtualItemListView = null;

			TRPuzzleReward.this.titleTextView = null;
			TRPuzzleReward.this.view = null;

			SlidePuzzleActivity.isClicked=false;
		}
	}; 

	/**
	 * Returning true consumes the key, so back never dismisses this dialog and it closes only
	 * through the close button or closeStoreMenu. During a tutorial, back also clears the
	 * activity's click flag.
	 */
	private DialogInterface.OnKeyListener menuOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			if ((keyCode == KeyEvent.KEYCODE_BACK) && TRUserLayer.sharedUserLayer().isTutorialRunning())
			{
				SlidePuzzleActivity.isClicked=false;

				return true;
			}

			// Let the volume keys through to the system
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			{
				return false;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				return false;
			}
			return true;
		}
	};




	/**
	 * Must run after this.view has been inflated. It sets the shared typeface on the title, sends
	 * the close button to crossMenuBtnClickListener and gives the back button an empty handler,
	 * since both callers hide that button.
	 */
	private void setCategoryClickListeners()
	{
		TextView txtTitle = (TextView)this.view.findViewById(R.id.txtTitle);
		Typeface myTypeface = Util.getTypeFace();
		txtTitle.setTypeface(myTypeface);

		Button btnClose = (Button)this.view.findViewById(R.id.btnClose);
		Button btnBack = (Button)this.view.findViewById(R.id.btnBack);
		btnClose.setOnClickListener(this.crossMenuBtnClickListener);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
	}
	/**
	 * The time call on close is skipped for minigames, which mirrors the open, where the director
	 * is not paused for minigames. The store then closes through closeStoreMenu.
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{   

			if(tempKRanchObjectType!=KRanchObjectType.kRanchObjectMinigames)
			{
				SlidePuzzleActivity.addTime(0, true);
			}

			closeStoreMenu();
		}

	};

	/**
	 * Both animations keep alpha at 1, so the row never fades. They act only as 500 ms timers
	 * whose end listeners flip the pressed state, which gives a 500 ms on, 500 ms off blink that
	 * loops until stopFlashPrize breaks it. The alreadyflashing field is set here but never
	 * cleared in this file.
	 */
	private void flashPrize(final RelativeLayout convertView) {
		alreadyflashing = true;

		final Animation in = new AlphaAnimation(1.0f, 1.0f);
		in.setDuration(500);

		final Animation out = new AlphaAnimation(1.0f, 1.0f);
		out.setDuration(500);
		// Alternate the pressed state on each animation end to make the row blink
		in.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation arg0)
			{
				convertView.setPressed(true);
				convertView.startAnimation(out);
			}

			@Override
			public void onAnimationRepeat(Animation arg0){}
			@Override
			public void onAnimationStart(Animation arg0){}
		});
		out.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation arg0) {
				convertView.setPressed(false);
				convertView.startAnimation(in);
			}
			@Override
			public void onAnimationRepeat(Animation arg0){}
			@Override
			public void onAnimationStart(Animation arg0){}
		});
		convertView.startAnimation(in);
	}


	/**
	 * Accepts null. The prize adapter calls it on every bind before deciding to flash, because a
	 * recycled row view can still carry the blink loop of the row it showed before.
	 */
	private void stopFlashPrize(final RelativeLayout convertView) {
		if(convertView != null)
		{
			// Clearing ends the animation, and its end listener would start the other one, so the
			// listener goes first; the row is left unpressed.
			if(convertView.getAnimation() != null)
				convertView.getAnimation().setAnimationListener(null);
			convertView.clearAnimation();
			convertView.setPressed(false);
		}
	}


	/**
	 * Callback for one icon download, bound to one row's image and spinner. On success it caches
	 * the bitmap under its key in the category or the item map, shows it and refreshes the list.
	 * On a null bitmap it deletes the file and fetches once more.
	 */
	private class FetchIconListener implements IconListener
	{
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key = "";
		boolean isCategory = false;
		/**
		 * Limits the refetch to one per listener. The spinner is hidden at the start of every
		 * success callback, so a second null result leaves the row with neither a spinner nor an
		 * image.
		 */
		boolean retried = false;

		public FetchIconListener(ImageView iconImage, ProgressBar spinner, String key, boolean isCategory)
		{
			this.iconImage = iconImage;
			this.iconSpinner = spinner;
			this.key = key;
			this.isCategory = isCategory;
		}

		@Override
		public void onError(WebDownloadRequest request)
		{ 
			// Deletes any file written at the request's download path so that a later fetch does
			// not find a partial image. There is no retry here, and the row keeps its spinner.
			File file = new File(request.getDownloadPath() + request.getFileName());

			if(file.exists())
			{
				file.delete();
			}
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap)
		{
			// 8 is View.GONE and 0 is View.VISIBLE. These set the same states that the adapters
			// set with the named constants.
			if (this.iconSpinner != null) {
				this.iconSpinner.setVisibility(8);
			}
			if (this.iconImage != null)
			{
				if (bitmap != null)
				{

					if (this.isCategory)
					{
						if (TRPuzzleReward.this.categoryBitmapHashMap != null) {
							TRPuzzleReward.this.categoryBitmapHashMap.put(this.key, bitmap);
						}
					}
					else
					{

						if (TRPuzzleReward.this.virtualItemBitmapHashMap != null) {
							TRPuzzleReward.this.virtualItemBitmapHashMap.put(this.key, bitmap);
						}
					}

					this.iconImage.setVisibility(0);
					this.iconImage.setImageBitmap(bitmap);
					// Refreshing the adapter rebinds the visible rows, and on rebind getView finds
					// the bitmap in the cache and skips the download.
					if (TRPuzzleReward.this.virtualItemListView != null)
					{
						ListAdapter adapter = TRPuzzleReward.this.virtualItemListView.getAdapter();
						if (adapter != null) {
							((BaseAdapter)adapter).notifyDataSetChanged();
						}
					}
				}
				else
				{
					// Discard the bad download and fetch it once more
					File f = new File(request.getDownloadPath() + request.getFileName());
					if(f.exists())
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
	 * Lists the items of one store category with name, tags, icon, price and a buy button wired to
	 * buyBtnClickListener. In this file only showTimeStore uses it.
	 */
	class VirtualItemAdapter extends BaseAdapter {
		private Context context;
		private StoreCategoryModel category = null;
		HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
		TextView downloadingText = null;
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {}
		};

		public VirtualItemAdapter(Context context, StoreCategoryModel category)
		{
			this.context = context;
			this.category = category;
			String storeName = category.getName();
			// Names longer than 13 characters are cut to their first 10 plus "...", so a
			// 15-character name shows as 13 characters, while a name of 11 to 13 characters shows
			// in full.
			if (storeName.length() > 13)
			{
				TRPuzzleReward.this.titleTextView.setText(storeName.substring(0, 10) + "...");
			}
			else {
				TRPuzzleReward.this.titleTextView.setText(storeName);
			}
			TRPuzzleReward.this.categoryShowing = true;

			TRPuzzleReward.this.categoryShowing = false;
			// Items whose virtual item is marked as not shown in the store are removed from the
			// category's own list, so the shared store model changes. The index-- step re-checks
			// the element that moves into the freed slot: after removing index 2, the old index 3
			// is checked next as index 2.
			if (this.category.items != null)
			{
				StoreManager sm = StoreManager.sharedManager();

				for (int index = 0; index < this.category.items.size(); index++)
				{
					VirtualItem vi = sm.getVirtualItem(
							TRPuzzleReward.this.currentKRanchObjectType, 
							category.items.get(index).getVisible_id());
					if ((vi != null) && (!vi.isDisplayInStore()))
					{
						this.category.items.remove(index);
						index--;
					}
				}
			}
		}

		public Context getContext()
		{
			return this.context;
		}

		public void setContext(Context context)
		{
			this.context = context;
		}

		/**
		 * Counts the items left after the constructor's filtering, or returns zero when there is
		 * no category or item list.
		 */
		public int getCount()
		{
			if ((this.category != null) && (this.category.items != null)) {
				return this.category.items.size();
			}
			return 0;
		}

		/**
		 * Rows pass their position through view tags instead, so neither getItem nor getItemId is
		 * used for lookup.
		 */
		public Object getItem(int position)
		{	
			return null;
		}

		public long getItemId(int position)
		{	
			return 0L;
		}

		/**
		 * Looks up the virtual item for the position and fills a recycled or new row. It returns
		 * null when the item list is null or the lookup finds nothing. Any exception is logged,
		 * and the passed convertView is returned, which may itself be null.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				if (this.category.items != null)
				{
					StoreManager sm = StoreManager.sharedManager();
					final VirtualItem vi = sm.getVirtualItem(
							TRPuzzleReward.this.currentKRanchObjectType, 
							this.category.items.get(position).getVisible_id());
					if (vi != null)
					{
						ViewHolder holder;
						// The row layout is resolved by name at runtime. A new row stores a holder
						// of its child views in its tag, and a recycled row reuses that holder.
						if (convertView == null)
						{
							int xml = this.context.getResources().getIdentifier("virtualitemrow", "layout", this.context.getPackageName());
							convertView = (RelativeLayout)View.inflate(this.context, xml, null);
							holder = new ViewHolder();
							holder.arrowLayoutVirtualItemRow = ((RelativeLayout)convertView.findViewById(R.id.arrowLayoutVirtualItemRow));
							holder.infoButton = ((ImageButton)convertView.findViewById(R.id.imgBtnInfo));

							holder.txtName = ((TextView)convertView.findViewById(R.id.txtName));

							holder.newFlag = ((RelativeLayout)convertView.findViewById(R.id.newTagLayout));
							holder.saleFlag = ((RelativeLayout)convertView.findViewById(R.id.saleTagLayout));
							holder.description = ((TextView)convertView.findViewById(R.id.des_VirtualItem));
							holder.iconImageLayout = ((RelativeLayout)convertView.findViewById(R.id.iconImageLayout));
							holder.soldOutBtn = ((Button)convertView.findViewById(R.id.soldOutVIRow));
							holder.buyButton = ((Button)convertView.findViewById(R.id.btnNext));
							holder.txtBuy = ((TextView)convertView.findViewById(R.id.txtBuy));
							holder.txtBuy.setTypeface(Util.getTypeFace());
							holder.lvlRequired = ((TextView)convertView.findViewById(R.id.levelRequiredText));
							holder.imgStar = ((ImageView)convertView.findViewById(R.id.imgStar));
							holder.txtXp = ((TextView)convertView.findViewById(R.id.txtXp));
							holder.txtPrice = ((TextView)convertView.findViewById(R.id.txtPrice));
							holder.imgCurrency = ((ImageView)convertView.findViewById(R.id.imgCurrency));
							holder.salePrice = ((TextView)convertView.findViewById(R.id.saleTxtPrice));
							holder.txtHarvestTime = ((TextView)convertView.findViewById(R.id.txtHarvestTime));
							holder.txtSellingPrice = ((TextView)convertView.findViewById(R.id.txtSellingPrice));
							holder.txtTravelTime2 = ((TextView)convertView.findViewById(R.id.txttraveltime2));
							convertView.setTag(holder);
							ViewFactory.getInstance().scaleView(convertView);
						}
						else {
							holder = (ViewHolder)convertView.getTag();
						}
						// The info button shows only for maker, animal and helper items, and its
						// tag carries the row position like the buy button's.
						if ((TRPuzzleReward.this.currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) || (TRPuzzleReward.this.currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal) || (TRPuzzleReward.this.currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper))
						{
							holder.infoButton.setVisibility(View.VISIBLE);
							holder.infoButton.setTag(Integer.valueOf(position));
						}
						else
						{
							holder.infoButton.setVisibility(View.INVISIBLE);
						}

						if (vi.getName() != null) {
							holder.txtName.setText(vi.getName());
						}

						// For ranch land the description overwrites the name that was set just
						// above.
						if (TRPuzzleReward.this.currentKRanchObjectType.equals(KRanchObjectType.kRanchObjectRanchLand)) {
							holder.txtName.setText(vi.getDescription());
						}
						if (vi.isNew())
						{
							holder.newFlag.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.newFlag.setVisibility(View.GONE);
						}
						if (vi.isSale())
						{
							holder.saleFlag.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.saleFlag.setVisibility(View.GONE);
						}
						// Items whose name lacks "house" show a description only while on sale,
						// and then only the time-left text. Items with "house" always show their
						// description, with the time-left text in front of it while on sale.
						if ((vi.getName() == null) || (!vi.getName().contains("house"))) {
							if (vi.isSale())
							{
								holder.description.setVisibility(View.VISIBLE);
								holder.description.setText(vi.getTimeLeftString());
							}
							else
							{
								holder.description.setVisibility(View.GONE);
							}
						}
						else if (vi.isSale())
						{
							holder.description.setVisibility(View.VISIBLE);
							holder.description.setText(vi.getTimeLeftString() + vi.getDescription());
						}
						else
						{
							holder.description.setVisibility(View.VISIBLE);
							holder.description.setText(vi.getDescription());
						}
						// The old icon view (id 1) and spinner (id 2) are removed before new ones
						// are added, so a recycled row never holds two of each. A download still
						// running for the old row updates the removed views.
						int BITMAP_ID = 1;
						if (holder.iconImageLayout.findViewById(BITMAP_ID) != null)
						{
							ImageView iv = (ImageView)holder.iconImageLayout.findViewById(BITMAP_ID);
							holder.iconImageLayout.removeView(iv);
						}
						ImageView iconImage = new ImageView(this.context);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -1);
						iconImage.setLayoutParams(params);
						iconImage.setId(BITMAP_ID);
						holder.iconImageLayout.addView(iconImage);

						int PROGRESS_BAR_ID = 2;
						if (holder.iconImageLayout.findViewById(PROGRESS_BAR_ID) != null)
						{
							ProgressBar pb = (ProgressBar)holder.iconImageLayout.findViewById(PROGRESS_BAR_ID);
							holder.iconImageLayout.removeView(pb);
						}
						ProgressBar iconSpinner = new ProgressBar(this.context);
						AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(-1, -1);
						iconSpinner.setLayoutParams(params2);
						iconSpinner.setPadding(5, 5, 5, 5);
						iconSpinner.setId(PROGRESS_BAR_ID);

						holder.iconImageLayout.addView(iconSpinner);
						Bitmap bm = null;
						// The cache key joins store id, category id and object id, so store 2,
						// category 5 and object 17 give "2_5_17_thumb". On a miss the spinner
						// shows and the image downloads as store.png into the object's server
						// folder; without a server store item nothing is fetched and the spinner
						// stays.
						if (vi.isServerItem())
						{
							String key = this.category.getStore_id() + "_" + this.category.getId() + "_" + vi.getObjectId() + "_" + "thumb";
							bm = (Bitmap)TRPuzzleReward.this.virtualItemBitmapHashMap.get(key);
							if ((bm == null) || (bm.isRecycled()))
							{
								FetchIconListener fetchIconListener = new FetchIconListener(iconImage, iconSpinner, key, false);
								iconImage.setVisibility(8);
								iconSpinner.setVisibility(0);
								IconLoader iconLoader = IconLoader.getInstance(3, 0);


								if (vi.getServerStoreItem() != null)
								{
									ConnectResponse rs = GameLoader.getResponseObject();
									String iconURLString = rs.getStoreServer() + "image?key=" + vi.getServerStoreItem().getKey();
									// The directory name array is indexed by the type's value
									// minus one, so a type whose value is 3 reads element 2.
									String objectName = Settings.getDirectoriesName()[(TRPuzzleReward.this.currentKRanchObjectType.value() - 1)];
									String objectPath = Settings.getServerObjectDirectory(vi.getObjectId(), objectName);
									WebDownloadRequest downloadRequest = new WebDownloadRequest(iconURLString, null, objectPath, "store.png");
									iconLoader.fetchIcon(downloadRequest, fetchIconListener);
								}

							}
							else
							{
								iconSpinner.setVisibility(8);
								iconImage.setVisibility(0);
								iconImage.setImageBitmap(bm);
							}
						}
						else
						{
							// Local items use the same key but read from assets: clouds use one
							// fixed folder, expansions one fixed file, and all other types their
							// object folder. A maker item without its own image falls back to the
							// folder of object id minus one.
							String key = this.category.getStore_id() + "_" + this.category.getId() + "_" + vi.getObjectId() + "_" + "thumb";
							bm = (Bitmap)TRPuzzleReward.this.virtualItemBitmapHashMap.get(key);
							if ((bm == null) || (bm.isRecycled()))
							{
								String objectName = Settings.getDirectoriesName()[(TRPuzzleReward.this.currentKRanchObjectType.value() - 1)];
								String imagePath="";
								if(TRPuzzleReward.this.currentKRanchObjectType.value()==KRanchObjectType.kRanchObjectCloud.value())
								{
									imagePath="Images/Clouds/";
								}
								else
								{
									imagePath = Settings.getObjectDirectory(vi.getObjectId(), objectName);
								}


								if (TRPuzzleReward.this.currentKRanchObjectType.value() == KRanchObjectType.kRanchObjectExpand.value())
								{
									bm = TRPuzzleReward.this.getBitmap("Images/Expand/store.png");
								}
								else
								{
									bm = TRPuzzleReward.this.getBitmap(imagePath + "store.png");
									if ((bm == null) && (TRPuzzleReward.this.currentKRanchObjectType.value() == KRanchObjectType.kRanchObjectMaker.value()))
									{
										imagePath = Settings.getObjectDirectory(vi.getObjectId() - 1, objectName);
										bm = TRPuzzleReward.this.getBitmap(imagePath + "store.png");
									}
								}

								// Only a successful load is cached. When no image loads, the
								// spinner keeps showing and the next bind tries the assets again.
								if ((bm == null) || (bm.isRecycled()))
								{
									iconImage.setVisibility(8);
									iconSpinner.setVisibility(0);
								}
								else
								{
									iconSpinner.setVisibility(8);
									iconImage.setVisibility(0);
									iconImage.setImageBitmap(bm);
									TRPuzzleReward.this.virtualItemBitmapHashMap.put(key, bm);
								}

							}
							else
							{
								iconSpinner.setVisibility(8);
								iconImage.setVisibility(0);
								iconImage.setImageBitmap(bm);
							}
						}
						holder.buyButton.setTag(Integer.valueOf(position));

						// If the user's level is below the requirement, the buy controls hide and
						// the lock shows. For example, a user at level 4 looking at an item that
						// needs level 6 sees "Level Required : 6".
						if (GameState.sharedState().getCurrentUser().getLevel() < vi.getLevelRequired())
						{
							holder.buyButton.setVisibility(View.INVISIBLE);
							holder.txtBuy.setVisibility(View.INVISIBLE);
							ImageView lockIcon = (ImageView)convertView.findViewById(R.id.lockImage);
							lockIcon.setVisibility(View.VISIBLE);
							holder.soldOutBtn.setVisibility(View.INVISIBLE);
							holder.lvlRequired.setText("Level Required : " + (int) vi.getLevelRequired());
						}
						else
						{
							// A time-limited sale that has expired shows the sold-out button and
							// hides the info button. A valid one shows the buy controls and brings
							// the info button back for the three types that have it. Every other
							// unlocked item simply shows the buy controls.
							if ((vi.isSale()) && (vi.getLimitedOfferType().equalsIgnoreCase("time")))
							{
								if (!vi.isLimitedOfferValid())
								{
									holder.buyButton.setVisibility(View.INVISIBLE);
									holder.txtBuy.setVisibility(View.INVISIBLE);
									holder.soldOutBtn.setVisibility(View.VISIBLE);
									holder.infoButton.setVisibility(View.INVISIBLE);
								}
								else
								{
									holder.buyButton.setVisibility(View.VISIBLE);
									holder.txtBuy.setVisibility(View.VISIBLE);
									holder.soldOutBtn.setVisibility(View.INVISIBLE);

									if ((TRPuzzleReward.this.currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) || (TRPuzzleReward.this.currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal) || (TRPuzzleReward.this.currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper)) {
										holder.infoButton.setVisibility(View.VISIBLE);
									}
								}
							}
							else
							{
								holder.buyButton.setVisibility(View.VISIBLE);
								holder.txtBuy.setVisibility(View.VISIBLE);
								holder.soldOutBtn.setVisibility(View.INVISIBLE);
							}
							ImageView lockIcon = (ImageView)convertView.findViewById(R.id.lockImage);
							lockIcon.setVisibility(View.INVISIBLE);

							// The buy listener is attached only on unlocked rows, and locked rows
							// keep their buy button invisible.
							holder.buyButton.setOnClickListener(TRPuzzleReward.this.buyBtnClickListener);
							holder.lvlRequired.setText("");
						}
						// A travel time of 0 hides the line and -1 shows "INSTANT". Any other
						// value casts the item to StoreRanchLand and formats its creation time in
						// days.
						if (vi.getTravelTime() != 0)
						{
							String time = null;
							if (vi.getTravelTime() == -1)
								time = "Travel Time: INSTANT ";
							else {
								time = "Travel Time: " + Util.formattedTimeInDays(((StoreRanchLand)vi).getCreationTime());
							}
							holder.txtTravelTime2.setText(time);
						}
						else {
							holder.txtTravelTime2.setVisibility(View.GONE);
						}

						if (vi.getXp() == 0)
						{
							holder.txtXp.setVisibility(View.GONE);
							holder.imgStar.setVisibility(View.GONE);
						}
						else
						{
							holder.txtXp.setText("+" + (int) vi.getXp() + " XP");
							holder.txtXp.setVisibility(View.VISIBLE);
							holder.imgStar.setVisibility(View.VISIBLE);
						}
						// An item with no coin price and no bucks price hides both the price and
						// the currency icon and labels its button "Free".
						if ((vi.getCoins() == 0) && (vi.getRc() == 0))
						{
							holder.txtPrice.setVisibility(View.GONE);
							holder.imgCurrency.setVisibility(View.GONE);
							holder.txtBuy.setText("Free");
						}
						else
						{
							holder.txtPrice.setVisibility(View.VISIBLE);
							holder.imgCurrency.setVisibility(View.VISIBLE);
							holder.txtBuy.setText("Buy");
						}
						// A coin price takes precedence over a bucks price, so an item priced at
						// 50 coins and 3 bucks shows "50 Coins". On sale, 0x10 is
						// Paint.STRIKE_THRU_TEXT_FLAG, so the old price is struck through and the
						// sale price is shown beside it.
						if (vi.getCoins() != 0)
						{
							holder.txtPrice.setText(vi.getCoins() + " Coins");
							holder.imgCurrency.setBackgroundResource(R.drawable.topiconcoins);
							if (vi.isSale())
							{
								holder.salePrice.setVisibility(View.VISIBLE);
								holder.salePrice.setText(vi.getSalePrice() + " Coins");
								holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | 0x10);
							}
							else
							{
								holder.salePrice.setVisibility(View.GONE);
								holder.txtPrice.setPaintFlags(TRPuzzleReward.this.normalTextPaintFlag);
							}
						}
						else if (vi.getRc() != 0)
						{

							holder.txtPrice.setText(vi.getRc() + " Rb");
							holder.imgCurrency.setBackgroundResource(R.drawable.topiconbucks);
							if (vi.isSale())
							{
								holder.salePrice.setVisibility(View.VISIBLE);
								holder.salePrice.setText(vi.getSalePrice() + " Rb");
								holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | 0x10);
							}
							else
							{
								holder.salePrice.setVisibility(View.GONE);
								holder.txtPrice.setPaintFlags(TRPuzzleReward.this.normalTextPaintFlag);
							}
						}
						// Buy-time items show their description in the field the layout names for
						// harvest time.
						if ((vi instanceof StoreRanchPuzzleBuyTime))
						{
							holder.txtHarvestTime.setText(vi.getDescription());
						}

						// While tutorial step 4 runs, only the first row and its buy button are
						// enabled. Outside that step the enabled state is left as it was,
						// including on recycled rows.
						if(TRUserLayer.sharedUserLayer().isTutorialRunning()&&GameState.sharedState().currentTutorialNum==4&&position==0){
							holder.buyButton.setEnabled(true);
							convertView.setEnabled(true);
						}
						else if(TRUserLayer.sharedUserLayer().isTutorialRunning()&&GameState.sharedState().currentTutorialNum==4&&position!=0)
						{
							holder.buyButton.setEnabled(false);
							convertView.setEnabled(false);
						}
						return convertView;
					}
				}
				return null;
			}
			catch (Exception e)
			{
				Log.e(getClass().getName(), e);
				Log.i("getView", "error");
				return convertView;
			}
		}

		/**
		 * Holds a row's child views so that a recycled row skips the findViewById lookups.
		 */
		class ViewHolder     
		{
			RelativeLayout arrowLayoutVirtualItemRow;
			ImageButton infoButton;
			TextView txtName;
			RelativeLayout newFlag;
			RelativeLayout saleFlag;
			RelativeLayout iconImageLayout;
			TextView description;
			Button soldOutBtn;
			Button buyButton;
			TextView txtBuy;
			TextView lvlRequired;
			ImageView imgStar;
			TextView txtXp;
			TextView txtPrice;
			ImageView imgCurrency;
			TextView salePrice;
			TextView txtHarvestTime;
			TextView txtTravelTime2;
			TextView txtSellingPrice;

			ViewHolder() {} 
		}
	}

	/**
	 * Canceling fires menuOnDismiss. The dialog and inflater are dropped so the next open builds
	 * new ones, and pending icon loads are invalidated. The two click flags are reset even when no
	 * dialog was open.
	 */
	public void closeStoreMenu()
	{ 

		if (this.optionMenuDialog != null)
		{
			this.optionMenuDialog.cancel();
			this.optionMenuDialog = null;
			System.gc();
			this.layoutInflater = null;
			IconLoader.getInstance(3, 0).invalidate();
		}
		isClicked=false;
		SlidePuzzleActivity.buyButtonClicked=false;
	}

	/**
	 * Reads the row position from the button tag and looks the store up again by the current type.
	 * It always takes the first category, which matches the single-category store that
	 * showTimeStore shows. A position outside the list leaves currentVirtualItem unchanged. It
	 * then fills the sorted price arrays and continues in buyButtonPressed.
	 */
	View.OnClickListener buyBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(!isClicked)
			{
				isClicked=true;
				// getView stores the position as an Integer, so parsing its string gives the
				// position back.
				int position = Integer.parseInt(v.getTag().toString());

				StoreManager sm = StoreManager.sharedManager();
				int storeId = sm.getStoreIndexByType(TRPuzzleReward.this.currentKRanchObjectType);
				StoreModel store = sm.stores.get(storeId);
				List<StoreCategoryModel> categories = store.getCategoryList();

				selectedCategoryModel = categories.get(0);
				if (selectedCategoryModel != null)
				{
					List<IStoreItemModel> items = selectedCategoryModel.items;
					if ((position >= 0) && (position < items.size())) {
						TRPuzzleReward.this.currentVirtualItem = sm.getVirtualItem(TRPuzzleReward.this.currentKRanchObjectType, items.get(position).getVisible_id());
					}	
					RCArr=new int[items.size()];
					RCoinArr = new int[items.size()];
					for (int i=0;i<items.size();i++)
					{
						VirtualItem cvi= sm.getVirtualItem(TRPuzzleReward.this.currentKRanchObjectType, items.get(i).getVisible_id());
						RCArr[i]=((int)cvi.getRc());
						RCoinArr[i]=((int)cvi.getCoins());
					}

					Arrays.sort(RCArr);
					Arrays.sort(RCoinArr);
				}
				buyButtonPressed();  

			}	

		}	

	};

	/**
	 * With no current item the store simply closes. For an item the user cannot afford, the coin
	 * check comes first, so an item with both prices shows the coins message. An invalid purchase
	 * with both prices at zero still goes on to buyItem.
	 */
	public void buyButtonPressed()
	{
		if (this.currentVirtualItem == null)
		{
			closeStoreMenu();
		}
		else
		{
			boolean isAPurchase = GameState.sharedState().getCurrentUser().isValidPurchase(this.currentVirtualItem);
			if (!isAPurchase)
			{
				if (this.currentVirtualItem.getCoins() > 0)
				{
					// Showing either popup returns with isClicked still set, so the buttons stay
					// blocked until the user presses a popup button. The coins popup's buttons
					// only clear the flag, while the bucks popup's buttons also cancel it.
					gp = new GenericPopup(context, "Error", "You don't have enough coins.", "OK  ", 
							"Cancel  ", new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							isClicked=false;
						}
					}, new View.OnClickListener()
					{
						@Override
						public void onClick(View paramView)
						{
							isClicked=false;
						}
					}
							, true);
					gp.show();
					return;
				}
				if (this.currentVirtualItem.getRc() > 0)
				{
					gp = new GenericPopup(context, "Error", "You don't have enough bucks.", "OK  ", 
							"Cancel  ", new View.OnClickListener()
					{
						@Override
						public void onClick(View paramView1) {
							gp.cancel();
							isClicked=false;
						}
					}, new View.OnClickListener()
					{
						@Override
						public void onClick(View paramView)
						{
							gp.cancel();
							isClicked=false;
						}
					}, true);
					gp.show();
					return;			
				}
			}   
			this.buyItem();
		}
	}

	/**
	 * Acts only for the buy-time store. It reads the extra seconds, buys through the current user
	 * with a message object and confirms in a popup. The time goes into the puzzle only when OK is
	 * pressed: a 30-second item shows "You have successfully bought 30 seconds." and then passes
	 * 30 to addTime.
	 */
	public void buyItem() {

		if(currentKRanchObjectType == KRanchObjectType.kRanchObjectRanchPuzzleBuyTime)
		{
			if(gpp == null)
			{
				Message m = new Message();
				timeInsec = ((StoreRanchPuzzleBuyTime)currentVirtualItem).getAdditionalTime();
				GameState.sharedState().getCurrentUser().buyTimeandAddWithMessage(this.currentVirtualItem, 1,m);
				gpp = new GenericPopup(context, "Time Purchased", "You have successfully bought " + timeInsec + " seconds.", "","OK     ", null ,new View.OnClickListener(){
					@Override	
					public void onClick(View v) {
						gpp.dismiss();
						gpp = null;
						SlidePuzzleActivity.addTime(timeInsec,true);

					}
				}, true);
			}

			// The store closes right after the popup is shown, so the popup stays over the game by
			// itself. Because gpp is reused while non-null, a second call before OK shows the same
			// popup again without buying again.
			gpp.show();
			closeStoreMenu();
		} 

	}


	/**
	 * Lists the ranch's unclaimed prizes in the store row layout, with prices, tags and XP hidden.
	 * Each row's button reads "Claim" and opens a popup telling the user to visit the ranch.
	 */
	class VirtualPrizeItemAdapter extends BaseAdapter {
		private Context context;
		private StoreCategoryModel category = null;
		HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
		ArrayList<RanchObject> prizeRanchObj  = null;
		TextView downloadingText = null;
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {}
		};


		public VirtualPrizeItemAdapter(Context context, ArrayList<RanchObject> unclaimedPrizeObjs) {
			this.context = context;
			prizeRanchObj = unclaimedPrizeObjs;

			// The title is fixed, and the empty-prize text shows only when the list has no
			// entries.
			TRPuzzleReward.this.titleTextView.setText("My Prizes");


			if (prizeRanchObj.size() == 0)
			{
				TRPuzzleReward.this.noEventPrizeTextView.setVisibility(View.VISIBLE);
			} 
			else
			{
				TRPuzzleReward.this.noEventPrizeTextView.setVisibility(View.GONE);
			}  
			// The loop leaves virtualItem holding the last prize's item; with an empty list the
			// field keeps its earlier value.
			for (int i = 0; i < prizeRanchObj.size(); i++)
			{
				VirtualItem vitem = prizeRanchObj.get(i).getVirtualItem();
				TRPuzzleReward.this.virtualItem = vitem;
			}	
		}

		public Context getContext()
		{
			return this.context;
		}

		public void setContext(Context context)
		{
			this.context = context;
		}

		public int getCount()
		{
			// An empty list and a null list both give a count of zero.
			if ((this.prizeRanchObj != null)&& (this.prizeRanchObj.size()!= 0)) 
			{ 	
				return this.prizeRanchObj.size(); 



			}
			else {
				return 0;
			}

		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			try
			{
				if (this.prizeRanchObj != null)
				{
					VirtualItem vi =  prizeRanchObj.get(position).getVirtualItem();

					// Every bind overwrites these shared fields with this row's prize, so after
					// the list draws they hold whichever row was bound last. The cast requires
					// each entry to be a RanchPrize; a failed cast is caught below.
					TRPuzzleReward.this.cuurentRanchPrizeobj = (RanchPrize) prizeRanchObj.get(position);
					TRPuzzleReward.this.currentPrizeVirtualItemToDownload = vi;
					TRPuzzleReward.this.currentVirtualItem = vi;

					if (vi != null)
					{
						ViewHolder holder;
						if (convertView == null)
						{

							int xml = this.context.getResources().getIdentifier("virtualitemrow", "layout", this.context.getPackageName());
							convertView = (RelativeLayout)View.inflate(this.context, xml, null);
							holder = new ViewHolder(); 
							// Unlike the store adapter, this holder field points at the row's
							// outer layout, which is the view that blinks.
							holder.arrowLayoutVirtualItemRow = ((RelativeLayout)convertView.findViewById(R.id.virtual_item_relativelayout));
							holder.infoButton = ((ImageButton)convertView.findViewById(R.id.imgBtnInfo));

							holder.txtName = ((TextView)convertView.findViewById(R.id.txtName));
							holder.newFlag = ((RelativeLayout)convertView.findViewById(R.id.newTagLayout));
							holder.saleFlag = ((RelativeLayout)convertView.findViewById(R.id.saleTagLayout));
							holder.description = ((TextView)convertView.findViewById(R.id.des_VirtualItem));
							holder.iconImageLayout = ((RelativeLayout)convertView.findViewById(R.id.iconImageLayout));
							holder.soldOutBtn = ((Button)convertView.findViewById(R.id.soldOutVIRow));
							holder.buyButton = ((Button)convertView.findViewById(R.id.btnNext));
							holder.txtBuy = ((TextView)convertView.findViewById(R.id.txtBuy));
							holder.lvlRequired = ((TextView)convertView.findViewById(R.id.levelRequiredText));
							holder.imgStar = ((ImageView)convertView.findViewById(R.id.imgStar));
							holder.txtXp = ((TextView)convertView.findViewById(R.id.txtXp));
							holder.txtPrice = ((TextView)convertView.findViewById(R.id.txtPrice));
							holder.imgCurrency = ((ImageView)convertView.findViewById(R.id.imgCurrency));
							holder.salePrice = ((TextView)convertView.findViewById(R.id.saleTxtPrice));
							holder.txtHarvestTime = ((TextView)convertView.findViewById(R.id.txtHarvestTime));
							holder.txtSellingPrice = ((TextView)convertView.findViewById(R.id.txtSellingPrice));

							convertView.setTag(holder); 
							ViewFactory.getInstance().scaleView(convertView);
						} 
						else
						{
							holder = (ViewHolder)convertView.getTag();

						}

						// The blink is stopped before the check because the row view may be
						// recycled from a blinking row. The first N rows then blink, where N is
						// the count stored under "getunclaimedprizes" (default 0, so nothing
						// blinks when it is unset). With N equal to 2, rows 0 and 1 blink.
						stopFlashPrize(holder.arrowLayoutVirtualItemRow);

						// Newly received prizes blink
						if(holder.arrowLayoutVirtualItemRow != null && position < SharedPreferenceManager.getInteger("getunclaimedprizes", 0)) 
						{
							flashPrize(holder.arrowLayoutVirtualItemRow);
						}


						// Prize rows never show a level requirement or the info button. The tag is
						// still set so that it matches the store rows.
						holder.lvlRequired.setVisibility(View.GONE);
						holder.infoButton.setVisibility(View.GONE);
						holder.infoButton.setTag(Integer.valueOf(position));  

						if (vi.getName() != null)
						{
							holder.txtName.setText(vi.getName());
						}

						{
							// Only names containing "house", "Harvester" or "Rain" show a
							// description. 0 is VISIBLE and 4 is INVISIBLE, so the empty
							// description still takes up its space.
							if ((vi.getName() != null) && ((vi.getName().contains("house")) || (vi.getName().contains("Harvester")) || (vi.getName().contains("Rain"))))
							{
								holder.description.setVisibility(0);
								holder.description.setText(vi.getDescription());
							}
							else
							{
								holder.description.setVisibility(4);
							}
						}
						int BITMAP_ID = 1;

						if (holder.iconImageLayout.findViewById(BITMAP_ID) != null)
						{
							ImageView iv = (ImageView)holder.iconImageLayout.findViewById(BITMAP_ID);
							holder.iconImageLayout.removeView(iv);
						}

						ImageView iconImage = new ImageView(this.context);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -1);
						iconImage.setLayoutParams(params);
						iconImage.setId(BITMAP_ID);
						holder.iconImageLayout.addView(iconImage);

						int PROGRESS_BAR_ID = 2;
						if (holder.iconImageLayout.findViewById(PROGRESS_BAR_ID) != null)
						{
							ProgressBar pb = (ProgressBar)holder.iconImageLayout.findViewById(PROGRESS_BAR_ID);
							holder.iconImageLayout.removeView(pb);
						}
						ProgressBar iconSpinner = new ProgressBar(this.context);
						AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(-1, -1);
						iconSpinner.setLayoutParams(params2);
						iconSpinner.setPadding(5, 5, 5, 5);
						iconSpinner.setId(PROGRESS_BAR_ID);

						holder.iconImageLayout.addView(iconSpinner);
						Bitmap bm = null;
						String key;
						if (vi.isServerItem())
						{
							// Prize keys join name and object id, for example "Barn_12_thumb".
							// They share the cache map with the store keys, which start with
							// numeric ids.
							key = vi.getName() + "_" + vi.getObjectId() + "_" + "thumb";
							bm = (Bitmap)TRPuzzleReward.this.virtualItemBitmapHashMap.get(key);
							if ((bm == null) || (bm.isRecycled()))
							{
								FetchIconListener fetchIconListener = new FetchIconListener(iconImage, iconSpinner, key, false);
								iconImage.setVisibility(8);
								iconSpinner.setVisibility(0);
								IconLoader iconLoader = IconLoader.getInstance(3, 0);


								if (vi.getServerStoreItem() != null)
								{
									ConnectResponse rs = GameLoader.getResponseObject();
									String iconURLString = rs.getStoreServer() + "image?key=" + vi.getServerStoreItem().getKey();
									String objectName = Settings.getDirectoriesName()[(TRPuzzleReward.this.currentKRanchObjectType.value() - 1)];
									String objectPath = Settings.getServerObjectDirectory(vi.getObjectId(), objectName);
									WebDownloadRequest downloadRequest = new WebDownloadRequest(iconURLString, null, objectPath, "store.png");
									iconLoader.fetchIcon(downloadRequest, fetchIconListener);
								}

							}
							else
							{
								iconSpinner.setVisibility(8);
								iconImage.setVisibility(0);
								iconImage.setImageBitmap(bm);
							}
						}
						else
						{

							key = vi.getName() + "_" + vi.getObjectId() + "_" + "thumb";
							bm = (Bitmap)TRPuzzleReward.this.virtualItemBitmapHashMap.get(key);
							if ((bm == null) || (bm.isRecycled()))
							{

								String objectName = Settings.getDirectoriesName()[(TRPuzzleReward.this.currentKRanchObjectType.value() - 1)];
								String imagePath="";

								if(TRPuzzleReward.this.currentKRanchObjectType.value()==KRanchObjectType.kRanchObjectCloud.value())
								{
									imagePath="Images/Clouds/";
								}
								else
								{
									imagePath = Settings.getObjectDirectory(vi.getObjectId(), objectName);
								}

								if (TRPuzzleReward.this.currentKRanchObjectType.value() == KRanchObjectType.kRanchObjectExpand.value())
								{
									bm = TRPuzzleReward.this.getBitmap("Images/Expand/store.png");
								}
								else
								{
									bm = TRPuzzleReward.this.getBitmap(imagePath + "store.png");
									if ((bm == null) && (TRPuzzleReward.this.currentKRanchObjectType.value() == KRanchObjectType.kRanchObjectMaker.value()))
									{
										imagePath = Settings.getObjectDirectory(vi.getObjectId() - 1, objectName);
										bm = TRPuzzleReward.this.getBitmap(imagePath + "store.png");
									}
								}

								if ((bm == null) || (bm.isRecycled()))
								{
									iconImage.setVisibility(8);
									iconSpinner.setVisibility(0);
								}
								else
								{
									iconSpinner.setVisibility(8);
									iconImage.setVisibility(0);
									iconImage.setImageBitmap(bm);
									TRPuzzleReward.this.virtualItemBitmapHashMap.put(key, bm);
								}

							}
							else
							{
								iconSpinner.setVisibility(8);
								iconImage.setVisibility(0);
								iconImage.setImageBitmap(bm);
							}
						}

						holder.buyButton.setTag(Integer.valueOf(position));

						holder.txtBuy.setText("Claim");

						holder.buyButton.setOnClickListener(new View.OnClickListener()
						{
							@Override	
							public void onClick(View v) {

								GenericPopup gp = new GenericPopup(context, "Claim Prize", "You have to visit the ranch to claim your prize!", "","OK     ", null ,null, false);
								gp.show();

							}});


						// The store-only parts of the row are hidden. The price text is still
						// filled in, but it stays hidden.
						holder.newFlag.setVisibility(8);
						holder.saleFlag.setVisibility(8);
						holder.txtXp.setVisibility(8);
						holder.imgStar.setVisibility(8);
						holder.txtPrice.setVisibility(8);
						holder.imgCurrency.setVisibility(8);
						holder.salePrice.setVisibility(8);

						holder.txtPrice.setText(vi.getRc() + " Rb");
						holder.salePrice.setVisibility(8);


						// Decorations and buildings show their sell-price string in the harvest
						// field and hide the selling price. All other prizes show their name
						// string there and the sell price in its own field.
						if ((vi instanceof StoreDecoration) || (vi instanceof StoreBuilding))
						{

							holder.txtHarvestTime.setText(vi.getStoreWindowItemSellPriceString());
							holder.txtSellingPrice.setVisibility(View.GONE);

						}
						else
						{
							holder.txtHarvestTime.setText(vi.getStoreWindowItemNameString());
							holder.txtSellingPrice.setText(vi.getStoreWindowItemSellPriceString());

							holder.txtSellingPrice.setVisibility(View.VISIBLE);
						}

						return convertView;

					}
				}
				return null;
			}
			catch (Exception e)
			{
				Log.e(getClass().getName(), e);
				Log.i("getView", "error");
				return convertView;
			}
		}

		class ViewHolder
		{
			RelativeLayout arrowLayoutVirtualItemRow;
			ImageButton infoButton;
			TextView txtName;
			RelativeLayout newFlag;
			RelativeLayout saleFlag;
			RelativeLayout iconImageLayout;
			TextView description;
			Button soldOutBtn;
			Button buyButton;
			TextView txtBuy;
			TextView lvlRequired;
			ImageView imgStar;
			TextView txtXp;
			TextView txtPrice;
			ImageView imgCurrency;
			TextView salePrice;
			TextView txtHarvestTime;
			TextView txtSellingPrice;

			ViewHolder() {} 


		}


	}


	/**
	 * Opens the path relative to the app's assets folder and decodes it as ARGB_4444, which uses 2
	 * bytes per pixel instead of the 4 of ARGB_8888, so a 100 by 100 image takes 20,000 bytes. It
	 * returns null when the file cannot be opened, and the stream is closed in the finally block.
	 */
	private Bitmap getBitmap(String fileName) {


		Bitmap bmp = null;
		InputStream is = null;
		try
		{



			is = context.getAssets().open(fileName);


			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bmp = BitmapFactory.decodeStream(is , null, maskOpts);
		}
		catch (IOException e)
		{
			Log.i("image not found", "" + e.getMessage());
		}
		finally
		{
			if (is != null)
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					Log.e(getClass().getName(), e);
				}
		}
		return bmp;

	}


	/**
	 * Posting to the main looper runs the setup on the UI thread, where dialogs and views have to
	 * be built, so this method can be called from another thread. Unlike showPuzzlePrizeStore, it
	 * always creates a new dialog and does not pause the director.
	 */
	public void showTimeStore() {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			public void run() {

				TRPuzzleReward.this.optionMenuDialog = new Dialog(context, R.style.Transparent);

				TRPuzzleReward.this.optionMenuDialog.setOnDismissListener(menuOnDismiss);
				TRPuzzleReward.this.optionMenuDialog.setOnKeyListener(menuOnKeyListener);

				// The dialog is assigned just above, so showCategory sets the new view as its
				// content.
				showCategory(1);
				Button backBtn = (Button) TRPuzzleReward.this.view.findViewById(R.id.btnBack);
				backBtn.setVisibility(View.GONE);
				TRPuzzleReward.this.categoryListView = (ListView) TRPuzzleReward.this.view.findViewById(R.id.categoryListView);
				TRPuzzleReward.this.categoryListView.setBackgroundColor(0);

				TRPuzzleReward.this.virtualItemListView = (ListView) TRPuzzleReward.this.view.findViewById(R.id.myvirtualitemListView);
				TRPuzzleReward.this.virtualItemListView.setBackgroundColor(0);

				TRPuzzleReward.this.categoryListView.setVisibility(View.GONE);
				TRPuzzleReward.this.virtualItemListView.setVisibility(View.GONE);

				StoreManager sm = StoreManager.sharedManager();
				// The store is found by the buy-time type, which also becomes the current type
				// that the buy path and buyItem check.
				int storeId = sm.getStoreIndexByType(KRanchObjectType.kRanchObjectRanchPuzzleBuyTime);
				StoreModel storeModel = sm.stores.get(storeId);


				TRPuzzleReward.this.currentKRanchObjectType = KRanchObjectType.kRanchObjectRanchPuzzleBuyTime;
				TRPuzzleReward.this.currentStoreID = storeId;

				// Items show only when the store has exactly one category. The adapter filters out
				// hidden items and takes the title from the category name.
				if (storeModel.categoryList.size() == 1)
				{
					TRPuzzleReward.this.categoryListView.setVisibility(View.GONE);

					TRPuzzleReward.this.virtualItemListView.setVisibility(View.VISIBLE); 
					TRPuzzleReward.this.virtualItemListView.setAdapter(new VirtualItemAdapter(context, storeModel.categoryList.get(0)));
				}

				TRPuzzleReward.this.optionMenuDialog.show();


			}

		});


	}

}
