/*
 * Shows a store dialog of in-app currency packs for one currency type and starts purchases for
 * them through Google billing. setResources inflates the layout, wires the buttons, creates a
 * billing service and registers a purchase observer. It then fills up to six rows, three in a left
 * table and three in a right, from the chosen store category; a MORE/BACK button pages through
 * longer lists using the shared lastStartIndex cursor. lauchInAppWindow must follow setResources
 * because it shows the view built there. Cancelling the dialog runs a cleanup that unregisters the
 * observer, drops view and context references and calls the owner's cancel listener, while row
 * taps go to the owner's click listener with the store item as the view's tag.
 */
package com.teltabex.dreamranch.googleinappbilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRRewardBundleUI;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.TRTimer;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.backend.model.virtualitem.CurrencyVirtualItemModel;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.admob.IAdMobCallback;
import com.seltalix.gapi.modules.admob.IAdMobUIDialogue;
import com.seltalix.gapi.modules.inapp.CurrencyVirtualItem;
import com.seltalix.gapi.modules.inapp.IPayPalCallback;
import com.seltalix.gapi.modules.inapp.InAppPurchase;
import com.seltalix.gapi.modules.inapp.google.BillingService;
import com.seltalix.gapi.modules.inapp.google.BillingService.RequestPurchase;
import com.seltalix.gapi.modules.inapp.google.BillingService.RestoreTransactions;
import com.seltalix.gapi.modules.inapp.google.Consts;
import com.seltalix.gapi.modules.inapp.google.Consts.ResponseCode;
import com.seltalix.gapi.modules.inapp.google.PurchaseObserver;
import com.seltalix.gapi.modules.inapp.google.ResponseHandler;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.TapFriendsSignIn;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

/**
 * Also serves as the IAdMobUIDialogue handed to the ad delegate, which can then enable, disable or
 * hide the remove-ads button through the methods at the end.
 */
public class GoogleInAppDialog implements InAppPurchase,
		Handler.Callback, IAdMobUIDialogue {

	
	public static boolean paypalInitializationComplete = false;
	
	private static final String TAG = "GoogleInappDialog";
	/**
	 * Message code that handleMessage accepts and ignores, returning false.
	 */
	private static final int SPINNER = 1;	
	private Context context = null;
	private StoreModel currencyStore = null;		
	/**
	 * Selects the store category: "buck" uses categoryList index 0, and any other value uses index
	 * 1.
	 */
	private String currencyType = "buck"; 
	private ListView virtualItemListview = null;	
	private Dialog GoogleDialog = null;	
	/**
	 * Root view inflated by setResources; it is null before that and after cleanup, which the
	 * listener setters check for.
	 */
	private View v = null;	
	private String mPayloadContents = null;
	/**
	 * Shared by all InAppButtonClickListener instances, so only one purchase click is accepted
	 * until the flag is cleared.
	 */
	private boolean buyBtnClicked = false;
	private Bitmap currencyImage = null;
	private String titleText = "";
		
	//Animation values
	private int timeValue;
	/**
	 * Started when a row with remaining time-limited sale time is filled; its onOk callback
	 * refreshes the countdown through updateSaleIconTime.
	 */
	private TRTimer timer;
	/**
	 * Only one sale is tracked: the last time-limited row filled on a page overwrites these two
	 * fields.
	 */
	private int saleItemId;
	private TableRow saleRow;
	
	//UI Values
	int style = 0;
	/**
	 * View ids supplied by setResources and looked up in the inflated layout.
	 */
	private int layoutId, setbgToLayoutId, leftTableId, rightTableId;
	private int saleTagId, rowBg,closeMenuId,offerCurrencyButtonId,offerCurrencyLayoutId;
	private int titleTextId,moreButtonId,claimbtn,rewardId,timeimageBackground;
	/**
	 * Row ids per table; populateCurrencyItems indexes entries 0 to 2, so each array needs at
	 * least three entries when the category has that many items for the table.
	 */
	private int[] leftTableRowsId;
	private int[] rightTableRowsId;
	private int imgCurrencyId,inappTextId,inappPriceId,salePriceTextId;
		
	/**
	 * Forwards a row tap to the owner's listener; the tapped row background carries its
	 * IStoreItemModel as tag, set in populateCurrencyItems.
	 */
	View.OnClickListener rowListener = new View.OnClickListener(){        	
     	public void onClick(View v) {        		
     		if(onClickMethod != null)
     			onClickMethod.onClick(v);        		
     	}
     };
     
     View.OnClickListener bonusDetailButtonListener = new View.OnClickListener(){        	
      	public void onClick(View v) {
      		// The tag is the parsed _reward_id set in populateCurrencyItems; ids of zero or below
      		// do nothing.
      		int rewardId = (Integer)v.getTag();
      		if(rewardId > 0)
      		{
      			StoreReward rewardStore = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
      			// The bundle actually shown is chosen by the current user's ranch, and that id, as
      			// a string, is the key into the reward's bundle map.
      			int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(rewardId);
      			final TRRewardModel rewardModel = (TRRewardModel) rewardStore.getRewardBundles().get(String.valueOf(rewardBundleId));
      			rewardModel.getRewardItems();
      			//Launch the ui on UI Thread:
      			new Handler(Looper.getMainLooper()).post(new Runnable() {
				   @Override
				   public void run() {
					   //This just lanuches a UI, nothing needs to be stored:
					   new TRRewardBundleUI(rewardModel);
				   }
			   });
      		}
      		
      	}
      };
     
	/**
	 * Last EnableButton message built by a buy click; cleared on cleanup.
	 */
	Message msg = null;
	private Button offerButton;
	Button crossBtn = null;	
	RelativeLayout bgPanelLayout = null;
	RelativeLayout progressLayout = null;
	private IAdMobCallback adMobDelegate;
	private Button removeAdMobBtn = null;
	/**
	 * Paging cursor for populateCurrencyItems; -1 means the next fill starts at the first page.
	 */
	private int lastStartIndex;
	
    /**
     * Passes this dialog itself so the delegate can call back into the remove-ads button methods.
     */
    OnClickListener removeAdMobBtnListener = new OnClickListener(){
    	public void onClick(View v) {
    		adMobDelegate.removeAdmob(GoogleInAppDialog.this);
    	}
    };
        
	/**
	 * The context must be an Activity, since it is cast for the purchase observer and preferences;
	 * the dialog has no view until setResources builds it.
	 */
	public GoogleInAppDialog(Context context, StoreModel currencyStore, String currencyType, IPayPalCallback paypalDelegate, 
			TransparentSpinnerDialog Spinner, IAdMobCallback adMobdelegate) {
		
		this.context = context;		
		
		activity = (Activity)context;
		this.currencyStore = currencyStore;
		// Any value other than "buck" or "coin" leaves the default "buck"; a null currencyType
		// throws NullPointerException here.
		if (currencyType.equals("buck") || currencyType.equals("coin"))
			this.currencyType = currencyType;
		this.adMobDelegate = adMobdelegate;
		// -1 makes the first populateCurrencyItems call show the first page.
		lastStartIndex = -1;
	}
	
	/**
	 * Called once, with a null view, at the end of cleanup.
	 */
	private OnClickListener onCancelMethod = null;
	private OnClickListener onClickMethod = null;
	
	/**
	 * Must be called once, on a thread with a Looper, before lauchInAppWindow: it builds
	 * everything show() and the listeners rely on.
	 */
	public void setResources(int layoutId, int setbgToLayoutId, int leftTableId, int rightTableId, int[] leftTableRowsId, int[] rightTableRowsId, int rowBg,
				int imgCurrencyId, int saleTagId, int inappTextId, int inappPriceId, int salePriceTextId, int moreButtonId,
				int removeAddMob, int closeMenuId, int style,
				Bitmap currencyImg,String titleText,int titleTextId,int offerCurrencyButtonId,int offerCurrencyLayoutId,int claimId,int rewardId,int timeValue,int timebackground) {		
		this.style = style;
		this.layoutId = layoutId; 
		this.setbgToLayoutId = setbgToLayoutId;
		this.leftTableId = leftTableId;
		this.rightTableId = rightTableId;
		this.leftTableRowsId = leftTableRowsId;
		this.rightTableRowsId = rightTableRowsId;
		this.rowBg = rowBg;
		this.imgCurrencyId = imgCurrencyId;
		this.saleTagId = saleTagId;
		this.inappTextId = inappTextId;
		this.inappPriceId = inappPriceId;
		this.salePriceTextId = salePriceTextId;
		this.moreButtonId = moreButtonId;
		this.claimbtn = claimId;
		this.closeMenuId = closeMenuId;		
		this.currencyImage = currencyImg;
		this.titleText = titleText;
		
		this.titleTextId = titleTextId;
		this.offerCurrencyButtonId = offerCurrencyButtonId;
		this.offerCurrencyLayoutId = offerCurrencyLayoutId;
		this.rewardId = rewardId;
		this.timeimageBackground = timebackground;
		this.timeValue = timeValue;
		// new Handler() binds to the calling thread's Looper; the observer is given this handler,
		// and the buy listener queues its EnableButton message on it.
		mHandler = new Handler();
		// Built after the constructor has set activity, which the observer's super constructor
		// receives.
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(context);
		// Registered here and unregistered in onCancelCleanUp, so billing responses reach this
		// dialog's observer only until cleanup.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = layoutInflater.inflate(layoutId, null);
		GapiViewFactory.getInstance().scaleView(v);
		bgPanelLayout = (RelativeLayout) v.findViewById(setbgToLayoutId);
		
		Bitmap backgroundBitmap = TapFriendsSignIn.getBitmap("bgpanel.png");

		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		bgPanelLayout.setBackgroundDrawable(backgroundDrawable);
		TextView titleView = (TextView)v.findViewById(titleTextId);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "markerfeltnormal.ttf");
		titleView.setTypeface(myTypeface);
		titleView.setText(this.titleText);
		crossBtn = (Button) v.findViewById(closeMenuId);
		// Cancelling rather than dismissing triggers the cancel listener set in show(), which runs
		// the cleanup.
		crossBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GoogleDialog != null)
					GoogleDialog.cancel();
			}
		});
		removeAdMobBtn = (Button) v.findViewById(removeAddMob);
		removeAdMobBtn.setOnClickListener(removeAdMobBtnListener);
		
		// Only onOk does work; each tick refreshes the countdown of the tracked sale row.
		timer = new TRTimer(new TRDialogNotificationListener() {

			@Override
			public void onDismiss() {
				// Do nothing
			}

			@Override
			public void onOk() {
				updateSaleIconTime();
			}

			@Override
			public void onCancel() {
				// Do nothing
			}
			
		});
		// Runs after the timer exists, because filling a time-limited sale row starts it.
		populateCurrencyItems();
				
		Button moreButton = (Button) v.findViewById(moreButtonId);
		moreButton.setText("MORE");
		Button claimBtn = (Button) v.findViewById(claimbtn);
		
		StoreCategoryModel category ;
		
		// Same category choice as populateCurrencyItems; the offer button is optional in the
		// layout, so it is shown only if found.
		if("buck".equals(currencyType)){
		category = currencyStore.categoryList.get(0) ;
		offerButton = (Button) v.findViewById(offerCurrencyButtonId);
		if(offerButton!=null){
			offerButton.setBackgroundResource(offerCurrencyLayoutId);
			offerButton.setVisibility(View.VISIBLE);
		}
		
		}
		else{
		category = currencyStore.categoryList.get(1) ;
		offerButton = (Button) v.findViewById(offerCurrencyButtonId);
		if(offerButton!=null)
			{offerButton.setBackgroundResource(offerCurrencyLayoutId);
			offerButton.setVisibility(View.VISIBLE);}
		}
		
		// Two tables of three rows show six items, so a single page suffices up to six and the
		// MORE button is hidden.
		if(category.items.size()<=6)
		{
			moreButton.setVisibility(View.GONE);
		}
		else
		{
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setEnabled(true);
			moreButton.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					// Each click moves to the next page, or wraps to the first after the last,
					// based on lastStartIndex.
					populateCurrencyItems();
				}
			});
		}
		};

	/**
	 * After this the instance cannot be shown again, since the view, context and billing objects
	 * are dropped; the owner's cancel listener runs last.
	 */
	private void onCancelCleanUp() {

		v = null;
		bgPanelLayout = null;
		progressLayout = null;
		currencyImage = null;
		crossBtn = null;		
		// Unregistering happens before the reference is nulled, otherwise the observer could no
		// longer be removed from ResponseHandler.
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
		mDungeonsPurchaseObserver = null;
		GoogleDialog = null;
		context = null;
		activity = null;
		offerButton=null;
		msg = null;
        titleText = null;
        adMobDelegate = null;
        mBillingService = null;
        leftTableRowsId = null;
        mHandler = null;
    	rightTableRowsId = null;
    	dialogOnKeyListener = null;
    	onClickMethod = null;
    	removeAdMobBtn = null;
    	removeAdMobBtnListener = null;
    	currencyType = null;
		// Cleared after the call so a second cleanup does not notify the owner twice.
		if (onCancelMethod != null) {
			onCancelMethod.onClick(null);
			onCancelMethod = null;
		}
	}
	
	/**
	 * Called on each timer tick; relies on saleItemId and saleRow set when a time-limited row was
	 * filled.
	 */
	public void updateSaleIconTime()
	 {
		CurrencyVirtualItemModel vi = Util.getVirtualItemAgainstSaleItem(saleItemId);
	 
		 // isTimeSaleExsist returns the remaining sale time; once it is no longer positive the
		 // timer stops and the last shown text stays as it was.
		 if(vi.isTimeSaleExsist() > 0)
		 {
		 	String time = Util.formattedTimeInMins(vi.isTimeSaleExsist());
		 	// this.timeValue is the view id; the local TextView shadows that field name here and
		 	// in populateCurrencyItems.
		 	TextView timeValue  = (TextView) saleRow.findViewById(this.timeValue);
		 	timeValue.setText(time);
		 }
		 else
		 {
			 timer.stop();
		 }
	 }
	
	/**
     * <code>populateCurrencyItems</code> method populates all currencies from the currency store items
     * into the save view. Also, sets onclickListenser to each view of the list item.
     * 
     */
	 private void populateCurrencyItems()
	 {		 
		 StoreCategoryModel category ;
		 if("buck".equals(currencyType))
		 {
			category = currencyStore.categoryList.get(0) ;
		 }
		 else
		 {
			category = currencyStore.categoryList.get(1) ;
		 }
		 
		 // Update the more button text
		 //
		 Button moreButton = (Button) v.findViewById(moreButtonId);
		 // Paging trace with 8 items: the first call shows items 0 to 5 and leaves lastStartIndex
		 // at 6. The second call decrements it to 5, so startIndex is 6, shows items 6 and 7, and
		 // resets it to -1; a third call starts at 0 again. The label reads BACK on every page
		 // after the first.
		 if(lastStartIndex != -1)
		 {
			 lastStartIndex --;
			 moreButton.setText("BACK");
		 }
		 else
		 {
			 moreButton.setText("MORE");
		 }		 
		 
		 // Equals the index after the last item shown, since a cursor other than -1 was just
		 // decremented; the cursor is then set to startIndex so it tracks j during the loop.
		 int startIndex = lastStartIndex * 1 + 1;
		 lastStartIndex ++;
		 int j = startIndex;
		 
		 TableLayout leftTable = (TableLayout) v.findViewById(leftTableId);
		 TableLayout rightTable = (TableLayout) v.findViewById(rightTableId);
		 
		 // Set all the rows to invisible initially
		 //
		 for(int i = 0; i < leftTableRowsId.length; i++)
		 {
			 // Every row is hidden first, so rows left over from a fuller previous page disappear
			 // when fewer items remain.
			 TableRow tempRow = (TableRow) leftTable.findViewById(leftTableRowsId[i]);
			 tempRow.setVisibility(View.GONE);
		 }
		 for(int i = 0; i < rightTableRowsId.length; i++)
		 {
			 TableRow tempRow = (TableRow) rightTable.findViewById(rightTableRowsId[i]);
			 tempRow.setVisibility(View.GONE);
		 }		 
		 
		 // Fills at most three left rows; i picks the row id and j the item index.
		 for(int i = 0; i < 3 && j < category.items.size(); ++j, ++i)
		 {
			IStoreItemModel vi = category.items.get(j);
			
			// The buy price and all sale checks below are read through this wrapper.
			CurrencyVirtualItemModel cVi = new CurrencyVirtualItemModel(vi);
			Boolean isSaleOff = false;
			TableRow row = (TableRow) leftTable.findViewById(leftTableRowsId[i]);
			row.setVisibility(View.VISIBLE);		
			RelativeLayout rowBackground = (RelativeLayout) row.findViewById(rowBg);			
			rowBackground.setOnClickListener(rowListener);
			rowBackground.setTag(vi);
			ImageView imageCurrency = (ImageView) row.findViewById(imgCurrencyId);
			imageCurrency.setImageBitmap(currencyImage);			
			TextView inappTextView = (TextView) row.findViewById(inappTextId);
			inappTextView.setText(vi.getName());
			Log.i("VI", vi.getName());			
			TextView normalPriceText = (TextView) row.findViewById(inappPriceId);
			Log.i("NORmal price", normalPriceText+"");
			// For a buy price of 0.99 this reads "$0.99 USD"; Float.toString prints 1 as "1.0",
			// giving "$1.0 USD".
			normalPriceText.setText("$" + Float.toString(cVi.getBuyPrice().getFloatValue("default_inapp")) + " USD");

			// A non-numeric _reward_id makes Integer.parseInt throw NumberFormatException.
			if(vi.getAttribute("_reward_id") != null && !"".equals(vi.getAttribute("_reward_id")))
			{
				Button bonusDetail = (Button) row.findViewById(rewardId);
				bonusDetail.setVisibility(View.VISIBLE);
				bonusDetail.setTag(Integer.parseInt(vi.getAttribute("_reward_id")));
				bonusDetail.setOnClickListener(bonusDetailButtonListener);
			}
			// A time-limited sale with time left shows the countdown, struck-through price, sale
			// price and tag; with no time left all four sale views are hidden.
			if(cVi.isTimeLimitSale())
			{
				if(cVi.isTimeSaleExsist() > 0)
				{
					TextView timeValue = (TextView) row.findViewById(this.timeValue);
					timeValue.setText(Util.formattedTimeInMins(cVi.isTimeSaleExsist()));
					timeValue.setVisibility(View.VISIBLE);
					
					ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
					timeBackgroundImage.setVisibility(View.VISIBLE);
					saleItemId = vi.getVisible_id();
					saleRow = row;
					// isSaleOff marks that this row's sale views are already set, so the block
					// below neither overwrites nor hides them.
					timer.start();
					isSaleOff = true;
					
					// Takes the name view's paint flags plus strike-through and applies them to
					// the price view.
					normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
					salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
					salePriceTextView.setVisibility(View.VISIBLE);
					
					ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
					saleTagImage.setVisibility(View.VISIBLE);
				}
				else
				{
					// Make invisible all i.e textview for current price, ImageView for sale tag.
					//
					TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
					salePriceTextView.setVisibility(View.GONE);
					
					ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
					saleTagImage.setVisibility(View.GONE);
					
					TextView timeValue = (TextView) row.findViewById(this.timeValue);
					timeValue.setVisibility(View.GONE);
					
					ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
					timeBackgroundImage.setVisibility(View.GONE);
					
				}
			}
						
			
			// Entered unless the item is a time-limited sale inside its dates and not past its
			// end. A plain sale still running then shows its price and tag without a countdown,
			// and a row with no active sale has every sale view hidden.
			if(!cVi.isTimeLimitSale() || !cVi.isTimeSaleExsistBetweenDates() || cVi.isCurrentTimeGreaterEndDate())
			{
				if(cVi.isSale() && !isSaleOff  && !cVi.isCurrentTimeGreaterEndDate())	
				{					
					normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
					salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
					salePriceTextView.setVisibility(View.VISIBLE);
					
					ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
					saleTagImage.setVisibility(View.VISIBLE);
					
					TextView timeValue = (TextView) row.findViewById(this.timeValue);
					timeValue.setVisibility(View.GONE);
					
					ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
					timeBackgroundImage.setVisibility(View.GONE);
					
				}
				else if(!isSaleOff)
				{
					TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
					salePriceTextView.setVisibility(View.GONE);
					
					ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
					saleTagImage.setVisibility(View.GONE);
					
					TextView timeValue = (TextView) row.findViewById(this.timeValue);
					timeValue.setVisibility(View.GONE);
					
					ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
					timeBackgroundImage.setVisibility(View.GONE);
				}
			}
			// Code to handle displaying more button
			//
			if((lastStartIndex + 1) >= category.items.size())
			{
				lastStartIndex = -1;
				break;
			}
			else
				lastStartIndex ++;
		 }
					 
		 // If remainign number of items in the list is more than 3, then make right list visible
		 //
		 int createNewStartIndex = lastStartIndex;
		 // With an empty category neither loop body runs, lastStartIndex stays 0, and the right
		 // table is shown with all its rows hidden.
		 if(lastStartIndex != -1)
		 {
			 rightTable.setVisibility(View.VISIBLE);
			 j = createNewStartIndex;
			 int i = 0;
			 // Fills up to three right rows from where the left table stopped, using the same sale
			 // rules.
			 for( ; i < 3 && j < category.items.size(); ++j, i++)
				 {
					 boolean isSaleOff = false;
					 IStoreItemModel vi = category.items.get(j);
					 CurrencyVirtualItemModel cVi = new CurrencyVirtualItemModel(vi);					 
					 TableRow row = (TableRow) rightTable.findViewById(rightTableRowsId[i]);
					 row.setVisibility(View.VISIBLE);
					 RelativeLayout rowBackground = (RelativeLayout) row.findViewById(rowBg);
					 rowBackground.setOnClickListener(rowListener);
					 rowBackground.setTag(vi);
					 ImageView imageCurrency = (ImageView) row.findViewById(imgCurrencyId);
					 imageCurrency.setImageBitmap(currencyImage);
					 TextView inappTextView = (TextView) row.findViewById(inappTextId);
					 inappTextView.setText(vi.getName());					
					 TextView normalPriceText = (TextView) row.findViewById(inappPriceId);
					 normalPriceText.setText("$" + Float.toString(cVi.getBuyPrice().getFloatValue("default_inapp")) + " USD");
					 if(cVi.isTimeLimitSale())
					 {
						 if(cVi.isTimeSaleExsist() > 0)
						 {
							 TextView timeValue = (TextView) row.findViewById(this.timeValue);
							 timeValue.setText(Util.formattedTimeInMins(cVi.isTimeSaleExsist()));
							 timeValue.setVisibility(View.VISIBLE);
								
							 ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
							 timeBackgroundImage.setVisibility(View.VISIBLE);
							 saleItemId = vi.getVisible_id();
							 saleRow = row;
							 timer.start();
							 isSaleOff = true;
							
							 normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							 TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
							 salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
							 salePriceTextView.setVisibility(View.VISIBLE);
							 ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
							 saleTagImage.setVisibility(View.VISIBLE);
						}
						else
						{
							 // Make invisible all i.e textview for current price, ImageView for sale tag.
							 //
							 TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
							 salePriceTextView.setVisibility(View.GONE);
							 
							 ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
							 saleTagImage.setVisibility(View.GONE);
							 
							 TextView timeValue = (TextView) row.findViewById(this.timeValue);
							 timeValue.setVisibility(View.GONE);
							 
							 ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
							 timeBackgroundImage.setVisibility(View.GONE);
						}
					 }
					 
					 // Unlike the left rows, the reward button is set after the time-sale block;
					 // the order does not matter because the two touch different views.
					 if(vi.getAttribute("_reward_id") != null && !"".equals(vi.getAttribute("_reward_id")))
					 {
						 Button bonusDetail = (Button) row.findViewById(rewardId);
						 bonusDetail.setVisibility(View.VISIBLE);
					 	 bonusDetail.setTag(Integer.parseInt(vi.getAttribute("_reward_id")));
					 	 bonusDetail.setOnClickListener(bonusDetailButtonListener);
					 }
					 if(!cVi.isTimeLimitSale() || !cVi.isTimeSaleExsistBetweenDates() || cVi.isCurrentTimeGreaterEndDate())
					 {
						 if(cVi.isSale() && !isSaleOff && !cVi.isCurrentTimeGreaterEndDate())	
						 {
							 normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							 TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
							 salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
							 salePriceTextView.setVisibility(View.VISIBLE);
							 
							 ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
							 saleTagImage.setVisibility(View.VISIBLE);
							 
							 TextView timeValue = (TextView) row.findViewById(this.timeValue);
							 timeValue.setVisibility(View.GONE);
							 
							 ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
							 timeBackgroundImage.setVisibility(View.GONE);
							
						 }
						 else if(!isSaleOff)
						 {
							 TextView salePriceTextView = (TextView) row.findViewById(salePriceTextId);
							 salePriceTextView.setVisibility(View.GONE);
							 
							 ImageView saleTagImage = (ImageView) row.findViewById(saleTagId);
							 saleTagImage.setVisibility(View.GONE);
							 
							 TextView timeValue = (TextView) row.findViewById(this.timeValue);
							 timeValue.setVisibility(View.GONE);
							 
							 ImageView timeBackgroundImage = (ImageView) row.findViewById(timeimageBackground);
							 timeBackgroundImage.setVisibility(View.GONE);
						}
					}
				// Code to handle displaying more button
				//
						
				if((lastStartIndex + 1) >= category.items.size())
				{
					lastStartIndex = -1;
					break;
				}
				else
					lastStartIndex ++;
			}
		}
		else
		{
			 // The left table alone held the remaining items.
			 rightTable.setVisibility(View.GONE);
		}
	 }

	 /**
	  * Works only after setResources and before cleanup, while v exists; null listeners are
	  * ignored and a layout without the offer button is skipped.
	  */
	 public void setOfferCurrencyClickListener(OnClickListener clkList) {
			if (clkList != null) {
				if (v != null){
					offerButton = (Button)v.findViewById(offerCurrencyButtonId);
					if(offerButton!=null)
					offerButton.setOnClickListener(clkList);
				}
			}
		}
	 /**
	  * Same conditions as the offer listener, applied to the claim button.
	  */
	 public void setClaimClickListener(OnClickListener clkList) {
			if (clkList != null) {
				if (v != null){
					
					Button claimBtn = (Button)v.findViewById(claimbtn);
					if(claimBtn!=null)
						claimBtn.setOnClickListener(clkList);
				}
			}
		}
	
	public void setLoadingDialog(Dialog loadingDialog) {
	}
	
	
	 /**
	  * Needs setResources first, since show() uses the view and style built there; each call
	  * creates a new Dialog around the same view.
	  */
	 public void lauchInAppWindow() {		
			show();			
		}
		
		private Handler mHandler;
	    private DungeonsPurchaseObserver mDungeonsPurchaseObserver; 
	    private BillingService mBillingService;
	    private Activity activity;
	    
	    
		
	    private void show() {
	    	
			GoogleDialog = new Dialog(context, style);
			GoogleDialog.setContentView(v);
			GoogleDialog.setOnKeyListener(dialogOnKeyListener);
			// Both the close button and the BACK key cancel the dialog, and this listener then
			// runs the cleanup.
			GoogleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					hide();
					v = null;
					bgPanelLayout = null;
				}
			});
			GoogleDialog.show();
		}
	    
	    // Consumes every key except BACK, which is left to cancel the dialog.
	    private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode != KeyEvent.KEYCODE_BACK;
			}
		};
	
		/**
		 * The listener runs once at cleanup, with a null view argument.
		 */
		public void setOnCancelMethod(OnClickListener ocl) {
			onCancelMethod = ocl;
		}
	
		
		/**
		 * Receives taps on any currency row; the view's tag is that row's IStoreItemModel.
		 */
		public void setOnClickMethod(OnClickListener ocl) {
			onClickMethod = ocl;
		}
	
		
		/**
		 * Runs the cleanup only; it does not dismiss GoogleDialog, whose reference the cleanup
		 * drops.
		 */
		public void hide() {
			onCancelCleanUp();
		}
		
	    
	    /**
	     * Receives billing callbacks through ResponseHandler while registered; every callback only
	     * logs, except a successful restore.
	     */
	    public class DungeonsPurchaseObserver extends PurchaseObserver {
	        /**
	         * Reads the outer activity field, so it must be constructed before cleanup nulls it.
	         */
	        public DungeonsPurchaseObserver(Handler handler)
	        { super(activity, handler); }
	        
	        public void onBillingSupported(boolean supported) {
	        	android.util.Log.i("INFO", "GoogleInappDialog postPurchaseStateChange() " );
	            android.util.Log.i("GoogleInappDialog", "supported: " + supported);
	        }
	        
			public void onPurchaseStateChange(
					com.seltalix.gapi.modules.inapp.google.Consts.PurchaseState purchaseState,
					String itemId, int quantity, long purchaseTime,
					String developerPayload) {
				android.util.Log.i("GoogleInappDialog", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

				android.util.Log.i("INFO", "GoogleInappDialog postPurchaseStateChange() " );
				android.util.Log.i("INFO", "GoogleInappDialog postPurchaseStateChange() " +
						"(purchaseState = " + purchaseState + ") {itemId = " + itemId + ")" );
			}
	
	
			public void onRequestPurchaseResponse(RequestPurchase request,
					ResponseCode responseCode) {
				android.util.Log.i("INFO", "GoogleInappDialog onRequestPurchaseResponse() " );
	            android.util.Log.d("GoogleInappDialog", request.mProductId + ": " + responseCode);
	            android.util.Log.i("INFO", "GoogleInappDialog onRequestPurchaseResponse() " + "responseCode = " + responseCode );
	            // Each response code only produces a log line.
	            if (responseCode == ResponseCode.RESULT_OK) {
	                android.util.Log.i("GoogleInappDialog", "purchase was successfully sent to server");
	            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
	                android.util.Log.i("GoogleInappDialog", "user canceled purchase");
	            } else {
	                android.util.Log.i("GoogleInappDialog", "purchase failed");
	            }
			}
	
	
			public void onRestoreTransactionsResponse(RestoreTransactions request,
					ResponseCode responseCode) {
				android.util.Log.i("INFO", "GoogleInappDialog onRestoreTransactionsResponse() " +
						"responseCode = " + responseCode );
	            if (responseCode == ResponseCode.RESULT_OK) {
	                android.util.Log.d("GoogleInappDialog", "completed RestoreTransactions request");
	                // Records in the activity's private preferences, under DB_INITIALIZED, that
	                // restore completed; commit writes synchronously.
	                SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
	                SharedPreferences.Editor edit = prefs.edit();
	                edit.putBoolean(DB_INITIALIZED, true);
	                edit.commit();
					try {
						// Blocks the calling thread for three seconds after recording the flag.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            } else {
	                android.util.Log.d("GoogleInappDialog", "RestoreTransactions error: " + responseCode);
	            }
			}
	    }
	    
	    /**
	     * Preference key written after a successful restore.
	     */
	    private static final String DB_INITIALIZED = "db_initialized";
	    
	    
	    public void showList() {
			virtualItemListview.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}

	/**
	 * EnableButton clears buyBtnClicked so a buy listener accepts clicks again; every case returns
	 * false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {			
		case SPINNER:
			return false;
		case EnableButton:
			buyBtnClicked = false;
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * Message code queued 500 ms after a buy click.
	 */
	public final static int EnableButton = 2;
	
	
	// Class for creating a listener for each inapp button so that when clicked
	// can send the appropriate 'vi' object.
	//
	public class InAppButtonClickListener implements OnClickListener
	{
		private IStoreItemModel vi = null;
		
		/**
		 * Constructing a listener also clears the shared buyBtnClicked flag, re-enabling purchases
		 * for all listeners.
		 */
		public InAppButtonClickListener(IStoreItemModel vi)
		{
			buyBtnClicked = false;
			if(vi != null)
				this.vi = vi;
		}
		
		public void onClick(View view) {
			
			// Requires mHandler, so clicks before setResources or after cleanup do nothing;
			// buyBtnClicked drops repeat taps while a purchase starts.
			if(vi != null && mHandler != null && !buyBtnClicked){
				
				buyBtnClicked = true;
				msg = new Message();
				msg.what = EnableButton;
				// Queues the EnableButton message on mHandler 500 ms later.
				mHandler.sendMessageDelayed(msg, 500);
				
			if(vi != null)
				{
					CurrencyVirtualItem cvi = new CurrencyVirtualItem(vi);			
					
					// Uses the newer billing flow when supported, otherwise the legacy service
					// with the lower-cased item description as product id.
					if(InAppBillingManager.getInstance().isNewApiSupported())
					{
							InAppBillingManager.getInstance().launchPurchaseFlow(cvi);
					}
					else
					{
						// When requestPurchase returns false an alert is shown, and its OK button
						// clears buyBtnClicked so the user can tap again; a null service skips
						// both.
						if (mBillingService != null && !mBillingService.requestPurchase(cvi.getDescription().toLowerCase(), mPayloadContents)) {
							AlertDialog.Builder builder = GameContext.sharedGameContext().getAlertDialogBuilder();
							builder.setTitle("Can't make purchases");
					        builder.setMessage("The Market billing service is not available at this time. You can continue to use this app but you won't be able to make purchases. ")
					               .setCancelable(false)
					               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					                   public void onClick(DialogInterface dialog, int id) {
					                	   buyBtnClicked = false;
					                   }
					               });
					        AlertDialog alert = builder.create();
							alert.show();
						}
					}
					
				}
			}
		}
	}
	
	@Override
	public void disableRemoveAdMobButton() {		
			// removeAdMobBtn exists only between setResources and cleanup; calls outside that
			// window throw NullPointerException.
			removeAdMobBtn.setEnabled(false);
			removeAdMobBtn.setClickable(false);
	}
	
	@Override
	public void enableRemoveAdMobButton() {
		// Reverses disableRemoveAdMobButton.
		removeAdMobBtn.setEnabled(true);
		removeAdMobBtn.setClickable(true);
	}
	
	@Override
	public void hideRemoveAdMobButton() {		
		// GONE also removes the button's space from the layout.
		removeAdMobBtn.setVisibility(View.GONE);
	}
	
}
