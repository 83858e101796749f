package com.seltalix.gapi.modules.inapp;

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

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.admob.IAdMobCallback;
import com.seltalix.gapi.modules.admob.IAdMobUIDialogue;
import com.seltalix.gapi.modules.inapp.google.BillingService;
import com.seltalix.gapi.modules.inapp.google.Consts;
import com.seltalix.gapi.modules.inapp.google.PurchaseObserver;
import com.seltalix.gapi.modules.inapp.google.ResponseHandler;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import com.seltalix.gapi.tapfriends.UI.TapFriendsSignIn;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

/**
 * This class is used to generate the dialog and the layout window in which the product that user can buy is displayed.
 * it also consists of a click listener for each button
 * methods are provided to set the resources and style of the cells in which each product is displayed.
 */

public class GoogleInAppDialog implements InAppPurchase, Handler.Callback, IAdMobUIDialogue {

	private static final String TAG = "GoogleInappDialog";
	private static final int SPINNER = 1;
	public static boolean paypalInitializationComplete = false;

	
	// message what used to re-enable the buy buttons
	public static final int EnableButton = 2;

	private Context context = null;
	private StoreModel currencyStore = null; 
	private String currencyType = "buck";
	
	private ListView virtualItemListview = null;
	
	private Dialog GoogleDialog = null;
	private View v = null;
	private String mPayloadContents = null;
	private boolean buyBtnClicked = false;
	private BillingService mBillingService;
	private Handler mHandler;
	
	private Bitmap currencyImage = null;
	private String titleText = "";
	
	private View.OnClickListener onCancelMethod = null;
	private View.OnClickListener onClickMethod = null;

	
	Message msg = null;
	Button crossBtn = null;
	int style = 0;
	RelativeLayout bgPanelLayout = null;
	RelativeLayout progressLayout = null;
	private Activity activity;
	private IAdMobCallback adMobDelegate = null;
	private Button removeAdMobBtn = null;
	private int lastStartIndex;
	/*
	 * Resource ids of Layout
	 */
	private int layoutId;
	private int setbgToLayoutId;
	private int leftTableId;
	private int rightTableId;
	private int[] leftTableRowsId;
	private int[] rightTableRowsId;
	private int rowBg;
	private int imgCurrencyId;
	private int saleTagId;
	private int inappTextId;
	private int inappPriceId;
	private int salePriceTextId;
	private int closeMenuId;
	private int titleTextId;
	private int moreButtonId;
	private int claimbtn;
	private int offerCurrencyButtonId;
	private int offerCurrencyLayoutId;
	private Button offerButton;
	
	
	
	/**
	 * Constructor for InAppDialog class
	 * @param context
	 * 	Calling activity
	 * @param currencyStore
	 * 	list of store to step by step get information about product like name, quantity, price etc.
	 * @param currencyType
	 * 	name of currency, coin or buck.
	 * @param paypalDelegate
	 * 	PayPal callback.
	 * @param Spinner
	 * 	It is Transparent Spinner view.
	 * @param adMobdelegate
	 * 	It is delegate to launch admob layout and view.
	 */
	public GoogleInAppDialog(Context context, StoreModel currencyStore , String currencyType, 
			IPayPalCallback paypalDelegate ,TransparentSpinnerDialog Spinner,IAdMobCallback adMobdelegate) {
		this.context = context;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		this.activity=(Activity)context;
		this.currencyStore = currencyStore;
		// A null currencyType throws here. Any value other than "buck" or "coin" keeps the default
		// "buck".
		if(currencyType.equals("buck") || currencyType.equals("coin"))
			this.currencyType = currencyType;
		this.adMobDelegate = adMobdelegate;
		lastStartIndex=-1;
	}
	
	/**
	 * This is basically resources id for different layout/view, which is used in inflater method.
	 * @param layoutId
	 * 	layoutId is for InAppDialog_layout.xml 
	 * @param setbgToLayoutId
	 * layout that gets bgpanel.png as background
	 * @param leftTableId
	 * 	It is left table id
	 * @param rightTableId
	 * 	It is right table id
	 * @param leftTableRowsId
	 * 	It is array of rows in left table
	 * @param rightTableRowsId
	 * 	It is array of rows in right table
	 * @param rowBg
	 * 	background id for layout of each inAppDialog cell
	 * @param imgCurrencyId
	 * 	imageCurrency id
	 * @param saleTagId
	 * 	salesTag id, If item on sale then sales tag will be displayed
	 * @param inappTextId
	 * 	inappTextId is id of name of virtual item
 	 * @param inappPriceId
	 * 	inappPriceId is id of buying cost of virtual item
	 * @param salePriceTextId
	 * 	salePrice id is id of selling cost of virtual item 
	 * @param moreButtonId
	 * 	moreButton id to make current view to some other item list
	 * @param closeMenuId
	 * id of the close button
	 * @param style
	 * style of dialog
	 * @param currencyImg
	 * currency image.
	 * @param titleText 
	 * name of dialog
	 * @param titleTextId
	 * id for TextView with in InAppDialog
	 */
	public void setResources(final int layoutId, final int setbgToLayoutId, final int leftTableId,final int rightTableId, 
							final int[] leftTableRowsId,final int[] rightTableRowsId,
							final int rowBg,final int imgCurrencyId , final int saleTagId, final int inappTextId,
							final int inappPriceId, final int salePriceTextId,
							final int moreButtonId, final int removeAddMob,final int closeMenuId , final int style, 
							final Bitmap currencyImg, final String titleText, final int titleTextId,
							final int offerCurrencyButtonId, final int offerCurrencyLayoutId,final int claimId) {
		
		this.style=style;
		this.layoutId = layoutId;
		this.setbgToLayoutId=setbgToLayoutId;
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
		
		mHandler = new Handler();
		
		// The observer's constructor reads activity, which the constructor sets. mHandler must
		// exist before this line.
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);

		mBillingService = new BillingService();
		mBillingService.setContext(context);

		// Registered here and unregistered in onCancelCleanUp.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// show() puts this view into the dialog, so setResources must run before lauchInAppWindow.
		v = layoutInflater.inflate(this.layoutId, null);
		GapiViewFactory.getInstance().scaleView(v);
		this.bgPanelLayout = 
			(RelativeLayout) v.findViewById(this.setbgToLayoutId);
		Bitmap	backgroundBitmap = TapFriendsSignIn.getBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap); 
		this.bgPanelLayout.setBackgroundDrawable(d);
		
		TextView titleView = (TextView) v.findViewById(this.titleTextId);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"markerfeltnormal.ttf");
		titleView.setTypeface(myTypeface);
		titleView.setText(this.titleText);

		crossBtn = (Button) v.findViewById(this.closeMenuId);
		crossBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() fires the OnCancelListener set in show(), which releases the dialog's
				// resources. Before show() there is no dialog and the click does nothing.
				if(GoogleDialog != null)
					GoogleDialog.cancel();
			}
		});
		
		this.populateCurrencyItems();
		
		Button moreButton = (Button) v.findViewById(this.moreButtonId);
		moreButton.setText("MORE");
		
		Button claimButton = (Button) v.findViewById(this.claimbtn);
 
		StoreCategoryModel category=null;
		if("buck".equals(currencyType)){
			
			 // "buck" uses category 0 and every other type uses category 1, the same choice
			 // populateCurrencyItems makes.
			 category = currencyStore.categoryList.get(0);
			 offerButton =(Button) v.findViewById(offerCurrencyButtonId);
			 if(this.offerButton!=null)
			 {
				 offerButton.setBackgroundResource(this.offerCurrencyLayoutId);
				 offerButton.setVisibility(View.VISIBLE);
			 }			
		}else{
			category = currencyStore.categoryList.get(1);
			offerButton = (Button)v.findViewById(offerCurrencyButtonId);
			 if(this.offerButton!=null){
				 offerButton.setBackgroundResource(this.offerCurrencyLayoutId);
				 offerButton.setVisibility(View.VISIBLE);
			 }
		}
		// Two tables of three rows fit six items on one page, so the MORE button is needed only
		// beyond that.
		if(category.items.size() <= 6 )
			moreButton.setVisibility(View.GONE);
		else{
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setEnabled(true);
				moreButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						populateCurrencyItems();
					}
				});
		}
	}

	/*
	 * @Desc to perform all cleanup operation  
	 * 
	 */
	private void onCancelCleanUp(){
		v = null;
		bgPanelLayout = null;
		progressLayout = null;
		currencyImage = null;
		crossBtn = null;		
		// Unregister before dropping the reference, since unregister is given the same observer
		// object that was registered.
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
		mDungeonsPurchaseObserver = null;
		GoogleDialog = null;	
		context = null;
		activity = null;
		offerButton = null;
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
		// The store layout's cancel callback runs last and only once, with a null view, after
		// every field has been released.
		if(onCancelMethod != null){
			onCancelMethod.onClick(null);
			onCancelMethod = null;
		}
	}
	/*
	 * Populates digital goods for table on left and right and also get called automatically for more button.
	 * It just skip items which has been already displayed
	 */
	private void populateCurrencyItems(){
		StoreCategoryModel category=null;
		if("buck".equals(currencyType))
			 category = currencyStore.categoryList.get(0);
		else
			category = currencyStore.categoryList.get(1);
		Button moreButton = (Button) v.findViewById(this.moreButtonId);
		
		// A value other than -1 means a further page remains, so the button offers BACK while that
		// last page is shown. A value of -1 means this call returns to the first page.
		if(lastStartIndex!=-1){
			lastStartIndex--;
			moreButton.setText("BACK");
		}else
			moreButton.setText("MORE");
			
		// Paging works as a toggle. With 8 items, the first call starts at 0, fills items 0-2 on
		// the left and 3-5 on the right, and leaves lastStartIndex at 6. The next call steps back
		// to 5, starts at 6, shows items 6 and 7 and resets lastStartIndex to -1, so the call
		// after that starts at 0 again.
		int startIndexForLeftTable  = lastStartIndex*1+1;
		lastStartIndex +=1;
		int l=startIndexForLeftTable;
		TableLayout cLp = (TableLayout) v.findViewById(this.leftTableId);
		TableLayout cRp = (TableLayout) v.findViewById(this.rightTableId);
		
		TableRow tempRow = null;
			
		// Every row is hidden first so that rows filled for the previous page do not stay visible
		// when the new page has fewer items.
		for(int i = 0; i < this.leftTableRowsId.length; i++){
			tempRow = (TableRow) cLp.findViewById(leftTableRowsId[i]);
			tempRow.setVisibility(View.GONE);
		}
		for(int i = 0; i < this.rightTableRowsId.length; i++){
			tempRow = (TableRow) cRp.findViewById(this.rightTableRowsId[i]);
			tempRow.setVisibility(View.GONE);
		}
		// each table shows at most 3 items; lastStartIndex becomes -1 once the list is exhausted
		int ind=0;
		// Rows are looked up by ind, so each row id array needs at least 3 entries. With an empty
		// category nothing is filled, lastStartIndex stays 0, and the right table is shown with
		// all its rows hidden.
		for( ind =0;ind < 3&&
							(l < category.items.size());l++,ind++){
			IStoreItemModel vi=category.items.get(l);
			CurrencyVirtualItem cVi = new CurrencyVirtualItem(vi);
			
			tempRow = (TableRow) cLp.findViewById(this.leftTableRowsId[ind]);
			tempRow.setVisibility(View.VISIBLE);
			RelativeLayout rowBackground = (RelativeLayout) tempRow.findViewById(this.rowBg);
			rowBackground.setOnClickListener(this.rowListener);
			// The row keeps its item as its tag, so the registered click method can read from the
			// clicked view which item was tapped.
			rowBackground.setTag(vi);
			//image buck coin
			ImageView imageCurrency = (ImageView) tempRow.findViewById(this.imgCurrencyId);
			imageCurrency.setImageBitmap(this.currencyImage);
			//description
			TextView inappTextView = (TextView) tempRow.findViewById(this.inappTextId);
			inappTextView.setText(vi.getName());
			Log.i("VI",vi.getName());
			//normal price
			TextView normalPriceText = (TextView) tempRow.findViewById(this.inappPriceId);
			Log.i("NORmal price", normalPriceText+"");
			// Float.toString gives "$0.99 USD" for 0.99 and "$1.0 USD" for 1.
			normalPriceText.setText("$" + (Float.toString(cVi.getBuyPrice().getFloatValue("default_inapp"))) + " USD");
			if(cVi.isSale()){
				// The strike-through is built from the name view's paint flags plus
				// STRIKE_THRU_TEXT_FLAG, then applied to the price text.
				normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 	
				
				TextView salePriceTextView = (TextView) tempRow.findViewById(this.salePriceTextId);
				salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
				salePriceTextView.setVisibility(View.VISIBLE);
				
				ImageView saleTagImage = (ImageView) tempRow.findViewById(this.saleTagId);
				saleTagImage.setVisibility(View.VISIBLE);
			}
			else{
				TextView salePriceTextView = (TextView) tempRow.findViewById(this.salePriceTextId);
				salePriceTextView.setVisibility(View.GONE);
				
				ImageView saleTagImage = (ImageView) tempRow.findViewById(this.saleTagId);
				saleTagImage.setVisibility(View.GONE);
			}
			if(lastStartIndex+1 <category.items.size())
				lastStartIndex +=1;
			else 
			{	
				// The -1 set here hides the right table below and makes the next call start again
				// from item 0.
				this.lastStartIndex=-1;
				break;
			}
		}
		int startIndexForRightTable = lastStartIndex;		
		if(this.lastStartIndex!=-1){
			cRp.setVisibility(View.VISIBLE);
			for(ind = 0,l=startIndexForRightTable;ind < 3
				&&l < (category.items.size());l++,ind++){
				IStoreItemModel vi=category.items.get(l);
				CurrencyVirtualItem cVi = new CurrencyVirtualItem(vi);
				
				tempRow = (TableRow)cRp.findViewById(this.rightTableRowsId[ind]);
				tempRow.setVisibility(View.VISIBLE);
				RelativeLayout rowBackground = (RelativeLayout) tempRow.findViewById(this.rowBg);
				rowBackground.setOnClickListener(this.rowListener);
				rowBackground.setTag(vi);	
				//image buck coin
				ImageView imageCurrency = (ImageView) tempRow.findViewById(this.imgCurrencyId);
				imageCurrency.setImageBitmap(this.currencyImage);
				//description
				TextView inappTextView = (TextView) tempRow.findViewById(this.inappTextId);
				inappTextView.setText(vi.getName());
				//normal price
				TextView normalPriceText = (TextView) tempRow.findViewById(this.inappPriceId);
				normalPriceText.setText("$" + (Float.toString(cVi.getBuyPrice().getFloatValue("default_inapp"))) + " USD");
				if(cVi.isSale()){
					normalPriceText.setPaintFlags(inappTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 	
					
					TextView salePriceTextView = (TextView) tempRow.findViewById(this.salePriceTextId);
					salePriceTextView.setText("$" + cVi.getSalePrice() + " USD");
					salePriceTextView.setVisibility(View.VISIBLE);
					
					ImageView saleTagImage = (ImageView) tempRow.findViewById(this.saleTagId);
					saleTagImage.setVisibility(View.VISIBLE);
				}
				else{
					TextView salePriceTextView = (TextView) tempRow.findViewById(this.salePriceTextId);
					salePriceTextView.setVisibility(View.GONE);
					
					ImageView saleTagImage = (ImageView) tempRow.findViewById(this.saleTagId);
					saleTagImage.setVisibility(View.GONE);
				}
				if(lastStartIndex+1<category.items.size())
					lastStartIndex +=1;
				else 
					{	this.lastStartIndex=-1 ;
						break;
					}
			}
		}else
			cRp.setVisibility(View.GONE);
		
			
	}
	
	public void setOfferCurrencyClickListener(View.OnClickListener clkList) {
		
		// Ignored when the listener is null, or when the view has not been inflated yet or was
		// released by hide().
		if(clkList == null || v == null)
			return;
		
		this.offerButton = (Button)v.findViewById(offerCurrencyButtonId);
		if(this.offerButton != null){
			this.offerButton.setOnClickListener(clkList);
		}		
	}
	
	public void setClaimClickListener(View.OnClickListener clkList){
		// Same guard as the offer button: a null listener or a released view leaves the claim
		// button unchanged.
		if(clkList == null || v == null)
			return;
		
		Button claimBtn = (Button)v.findViewById(this.claimbtn);
		if(claimBtn != null){
			claimBtn.setOnClickListener(clkList);
		}		
	}

	// the loading dialog is not used by this dialog
	public void setLoadingDialog(Dialog loadingDialog){
	}
	
	@Override
	public void lauchInAppWindow() {
		this.show();
	}
	/**
	 * Show the In App Purchase Dialog Screen in active activity
	 */
	private void show() {
		// Uses the context from the constructor and the style and view from setResources. After
		// hide() the context is null.
		this.GoogleDialog = new Dialog(this.context, this.style );				
		
		this.GoogleDialog.setContentView(v);
		this.GoogleDialog.setOnKeyListener(dialogOnKeyListener);
		
		this.GoogleDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// hide() releases v, context and the key listener, so a new setResources call is
				// needed before the dialog can be shown again.
				GoogleInAppDialog.this.hide();	
				GoogleInAppDialog.this.v = null;
				GoogleInAppDialog.this.bgPanelLayout  = null;
			}			
		});
		
		this.GoogleDialog.show();
	}

	
	/**
	 * registers callback method of store layout to setOnCancelListener callback.
	 * @param ocl
	 * object parameter of store layout
	 */
	public void setOnCancelMethod(View.OnClickListener ocl) {
		this.onCancelMethod = ocl;
	}
	/**
	 * registers callback method of store layout to handle click operation.
	 * @param ocl
	 * object parameter of store layout
	 */
	public void setOnClickMethod(View.OnClickListener ocl) {
		this.onClickMethod = ocl;
	}
	
	// releases all resources held by the dialog
	public void hide() {					
		onCancelCleanUp();
	}
	/*
	 * Handle message send to UI thread
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
        // SPINNER messages and unknown codes are ignored. Returning false leaves the message to
        // the Handler.
        if(msg.what != SPINNER){
        	if(msg.what == EnableButton)
        		this.buyBtnClicked = false;
    	}
		return false;
	}
	/**
	 * This method is used to Show List view when inapp store is open in phone.
	 */
	public void showList(){
		
		if(virtualItemListview != null)
			virtualItemListview.setVisibility(View.VISIBLE);
		if(progressLayout != null)
			progressLayout.setVisibility(View.GONE);
	}
	@Override
	public void disableRemoveAdMobButton() {
		removeAdMobBtn.setEnabled(false);
		removeAdMobBtn.setClickable(false);
	}
	@Override
	public void enableRemoveAdMobButton() {
		removeAdMobBtn.setEnabled(true);
		removeAdMobBtn.setClickable(true);
	}
	@Override
	public void hideRemoveAdMobButton() {
		removeAdMobBtn.setVisibility(View.GONE);
	}
	
	
	    /*
	     * Client side In app purchase process 
	     */
	    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
	    private static final String DB_INITIALIZED = "db_initialized";

	/*
	 * Row clicks are forwarded to the registered click method
	 */
	
	OnClickListener rowListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(onClickMethod != null)
				onClickMethod.onClick(v);
			
		}
	};

	
	
	/**
	 * Forwards the remove-AdMob request to the AdMob delegate.
	 */
	OnClickListener removeAdMobBtnListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// adMobDelegate is null after hide().
			GoogleInAppDialog.this.adMobDelegate.removeAdmob(GoogleInAppDialog.this);
		}
	};
	
	
	/**
	 * Observer for the billing service callbacks
	 */
	public class DungeonsPurchaseObserver extends PurchaseObserver {
	    public DungeonsPurchaseObserver(Handler handler) {
	        super(GoogleInAppDialog.this.activity, handler);
	    }

	    @Override
	    public void onBillingSupported(boolean supported) {
			android.util.Log.i("INFO","GoogleInappDialog postPurchaseStateChange() ");
			android.util.Log.i(GoogleInAppDialog.TAG,"supported: " + supported);
	    }

	    @Override
	    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
	            int quantity, long purchaseTime, String developerPayload) {				         
			android.util.Log.i("GoogleInappDialog","onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
			android.util.Log.i("INFO","GoogleInappDialog postPurchaseStateChange() ");
			android.util.Log.i("INFO","GoogleInappDialog postPurchaseStateChange() (purchaseState = " + purchaseState+") {itemId = "+itemId+")"); 
		}

	    @Override
	    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
	            Consts.ResponseCode responseCode) {
			android.util.Log.i("INFO","GoogleInappDialog onRequestPurchaseResponse() ");
			android.util.Log.d("GoogleInappDialog",request.mProductId + ": " + responseCode);
			android.util.Log.i("INFO","GoogleInappDialog onRequestPurchaseResponse() responseCode = "+responseCode);
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				android.util.Log.i("GoogleInappDialog", "purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				android.util.Log.i("GoogleInappDialog", "user canceled purchase");					
			} else {
				android.util.Log.i("GoogleInappDialog", "purchase failed");
			}				
	    }

	    @Override
	    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
	            Consts.ResponseCode responseCode) {
	    	
			android.util.Log.i("INFO","GoogleInappDialog onRestoreTransactionsResponse() responseCode = "+responseCode);
	        if (responseCode == Consts.ResponseCode.RESULT_OK) {
			android.util.Log.d("GoogleInappDialog","completed RestoreTransactions request");
			Activity a = GoogleInAppDialog.this.activity;                    
			SharedPreferences prefs = (SharedPreferences) a.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.edit();
			// The literal key matches DB_INITIALIZED. commit writes the flag synchronously before
			// continuing.
			editor.putBoolean("db_initialized", true);
			editor.commit();
			try {
				// Blocks the calling thread for 3 seconds after a successful restore.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			} else {
				android.util.Log.d("GoogleInappDialog","RestoreTransactions error: " + responseCode);
			}
	    }

	}

	public class InAppButtonClickListener implements OnClickListener {

		private IStoreItemModel vi = null;
		
		public InAppButtonClickListener(IStoreItemModel vi){
			// Creating a listener resets the outer buyBtnClicked flag, which is shared by every
			// listener. A null item leaves this listener doing nothing on click.
			buyBtnClicked = false;
			if(vi != null){
				this.vi = vi;
			}			
		}
		
		@Override
		public void onClick(View v) {
			
			// buyBtnClicked stops repeated taps from sending several purchase requests while one
			// is pending.
			if(this.vi != null 
					&& mHandler != null
					&& buyBtnClicked == false){
				
				buyBtnClicked = true;
				msg = new Message();
				// 2 is EnableButton, and handleMessage clears buyBtnClicked on that value, which
				// lets the buy button work again.
				msg.what = 2;
				mHandler.sendMessageDelayed(msg,500);
				
				if(this.vi != null){
					CurrencyVirtualItem cvi = new CurrencyVirtualItem(this.vi);
					if(mBillingService != null 
						&& !mBillingService.requestPurchase(cvi.getDescription().toLowerCase(), mPayloadContents) ){
							AlertDialog.Builder builder = GameContext.sharedGameContext().getAlertDialogBuilder();
							builder.setTitle("Can't make purchases");
							// setCancelable(false) means the alert can only be closed through OK,
							// which clears buyBtnClicked after a failed request.
							builder.setMessage("The Market billing service is not available at this time. " +
					            		"You can continue to use this app but you won't be able to make purchases. ")
					            		.setCancelable(false)
					            	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					            		@Override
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
	
	/*****
	 * 
	 * Lets the back key through to the dialog and consumes every other key.
	 * 	
	 *****/
	private  DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			
			// Returning false for back lets the dialog cancel itself and run the cleanup in
			// onCancel. Every other key is consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return false;
			}
			
			return true ;
		}
	};
}
