/*
 * Shows a limited-time sale dialog for one currency item, with its struck-through regular price,
 * the sale price, the discount percentage and a countdown, and links its buy button to in-app
 * billing. Construction pauses the game director and stops other popups and sounds; the close
 * button or the Back key undoes this by resuming the director and re-enabling user controls. A
 * TRTimer calls updateSaleIconTime on each tick, which refreshes the countdown until the sale ends
 * and then disables the buy button and stops the timer. Purchase clicks are gated by one flag,
 * buyBtnClicked, which handleMessage and the billing-unavailable alert also clear.
 */
package com.teltabex.dreamranch.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.TRTimer;
import com.teltabex.dreamranch.backend.model.virtualitem.CurrencyVirtualItemModel;
import com.teltabex.dreamranch.googleinappbilling.InAppBillingManager;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.modules.inapp.CurrencyVirtualItem;
import com.seltalix.gapi.modules.inapp.google.BillingService;
import com.seltalix.gapi.modules.inapp.google.Consts;
import com.seltalix.gapi.modules.inapp.google.PurchaseObserver;
import com.seltalix.gapi.modules.inapp.google.ResponseHandler;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import org.cocos2d.nodes.CCDirector;

public class TRLimitedSalePanel {

	private LayoutInflater layoutInflater = null;
	private Dialog optionMenuDialog = null;
	private View view = null;
	private Context context = null;
	private TRTimer timer = null;
	/**
	 * Holds the last EnableButton message sent by InAppButtonClickListener.
	 */
	Message msg = null;
	private CurrencyVirtualItemModel virtualItem = null;
	private TextView title = null;
	private TextView detail = null;
	/**
	 * Values for Message.what: handleMessage clears buyBtnClicked on EnableButton and does nothing
	 * on SPINNER.
	 */
	private static final int SPINNER = 1;
	public static final int EnableButton = 2;
	private BillingService mBillingService = null;
	private Handler mHandler = null;
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver = null;
	private static final String TAG = "GoogleInappDialog";
	/**
	 * Passed as the developer payload to requestPurchase; nothing here assigns it, so it stays
	 * null.
	 */
	private String mPayloadContents = null;
	/**
	 * Preferences key that is written as true once a restore of transactions succeeds.
	 */
	private static final String DB_INITIALIZED = "db_initialized";
	/**
	 * True while a purchase click is being handled; further clicks are ignored until it is
	 * cleared.
	 */
	private Boolean buyBtnClicked;


	public TRLimitedSalePanel(CurrencyVirtualItemModel cvirtualItem){
		// Before the dialog is built, the storage popup is closed, the director paused and the
		// database closed temporarily; the close listener resumes the director.
		TRStoragePopup.getInstance().close();
		CCDirector.sharedDirector().pause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		if(TRSoundPopUp.isTickSoundON()) {
			TRSoundPopUp.stopTickSounds();
		}
		// Must be set before initilizeUi, because initialiazeUI reads the item's prices and name.
		virtualItem = cvirtualItem;              
		initilizeUi();
	}
	
	private void initilizeUi(){
		buyBtnClicked =  false;
		// Set here, before DungeonsPurchaseObserver is built below, because its constructor casts
		// this context to Activity; if theApp is not an Activity that cast throws
		// ClassCastException.
		context = CCDirector.theApp;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.limitedtime_sale, null);
		ViewFactory.getInstance().scaleView(view);
		// show only posts the dialog creation to the main looper, so the same view can still be
		// wired below.
		show();
		Button cross = (Button) view.findViewById(R.id.btnClose);
		cross.setOnClickListener(crossbtnclicklistner);

		mHandler = new Handler();
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(context);
		// Registers the observer so that billing responses reach the callbacks of
		// DungeonsPurchaseObserver.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		// Fills the texts and starts the countdown timer.
		initialiazeUI();


	}
	public void show(){
		// get Dialog and set & show
		Handler threadHandler = new Handler(Looper.getMainLooper());
		threadHandler.post(new Runnable() {

			@Override
			public void run() {
				// Cancels any dialog that is already open, so repeated show calls leave only one
				// on screen.
				if(optionMenuDialog != null ) {
					optionMenuDialog.cancel();
					optionMenuDialog = null;
				}
				optionMenuDialog =  new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();
				optionMenuDialog.setOnKeyListener(dialogOnKeyListener);

			}
		});

	}

	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener () {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back runs the same close as the close button when the key is released. Every key is
			// consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Cleared on both the down and the up event of Back, before the close runs on up.
				TRUserLayer.sharedUserLayer().getControlPanel().isEnableSaleWindow =false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					crossbtnclicklistner.onClick(null);
				}
				return true;
			} else {
				return true;
			}
		}
	};



	public void initialiazeUI(){
		TextView realprice = (TextView) view.findViewById(R.id.realPrice);
		// Example: a buy price of 4.99 shows "$ 4.99 USD", drawn with a strike-through line.
		realprice.setText("$ "+Float.toString(virtualItem.getBuyPrice().getFloatValue("default_inapp"))+" USD");
		realprice.setPaintFlags( Paint.STRIKE_THRU_TEXT_FLAG);
		// The discount is a share of the regular price: a buy price of 10 and a sale price of 4
		// give (10 - 4) / 10 * 100 = 60.
		float percentage =((virtualItem.getBuyPrice().getFloatValue("default_inapp") - virtualItem.getSalePrice())/virtualItem.getBuyPrice().getFloatValue("default_inapp"))*100;
		if(percentage == 0) {
			percentage = 100.0f;
		}
		TextView discountPrice = (TextView) view.findViewById(R.id.discountedPrice);		
		discountPrice.setText("$ "+virtualItem.getSalePrice()+" USD");
		TextView amount = (TextView) view.findViewById(R.id.amount);		
		amount.setText(virtualItem.getName());
		TextView percentge = (TextView) view.findViewById(R.id.percentage);	
		// The int cast drops the fraction, so 33.7 shows as "-33%".
		percentge.setText("-"+(int)percentage+"%");

		Button purchaseButton = (Button) view.findViewById(R.id.ConfirmPurchaseBtn);
		// The buy button gets its click listener from a TRgooglePopup linked back to this panel,
		// and the item travels as the button's tag.
		TRgooglePopup trgooglePopup = new TRgooglePopup("Buy Coins.");
		trgooglePopup.setLimitedSalePannel(this);
		purchaseButton.setOnClickListener(trgooglePopup.getopenListener());
		purchaseButton.setTag(virtualItem);
		// Each onOk from the timer refreshes the countdown; dismiss and cancel are ignored.
		timer = new TRTimer(new TRDialogNotificationListener() {

			@Override
			public void onOk() {
				updateSaleIconTime();
			}

			@Override
			public void onDismiss() {	}
			@Override
			public void onCancel() { }
			
		});
		
		timer.start();
	}


	public void updateSaleIconTime(){
		// The "_enddate" attribute is parsed to a Date and converted from milliseconds to seconds.
		long endDate  = (Util.getDateFromString(virtualItem.getAttribute("_enddate")).getTime()/1000);

		// The stored end time for this item comes from the database, given the item's visible id
		// and the parsed end date.
		long endtime = DatabaseInterface.sharedInterface().getLimitedTimeSale(virtualItem.getVisible_id(), endDate);
		long currentTime =  GameState.sharedState().getServerTime();
		// Example: an end time of 10000 and a server time of 9400 leave 600 seconds for the time
		// label; 0 or less ends the sale.
		long remainingTime =  endtime-currentTime;
		String timeValue = Util.formattedTimeInMins(remainingTime);

		if(remainingTime>0){
			TextView time = (TextView) view.findViewById(R.id.timeValue);
			time.setText(timeValue);
		}else{
			// When time has run out, buying is disabled and the timer is stopped.
			Button purchaseButton = (Button) view.findViewById(R.id.ConfirmPurchaseBtn);
			purchaseButton.setEnabled(false);
			timer.stop();
		}
	}


	View.OnClickListener crossbtnclicklistner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The teardown inside runs only while a dialog exists, so a second close only repeats
			// the flag and director resets below.
			if(optionMenuDialog != null) {
				optionMenuDialog.cancel();
				if(!TRUserLayer.isUserLayerNull()) {
					if(TRUserLayer.sharedUserLayer().isRaining()){
						TRUserLayer.sharedUserLayer().playRainSound(); // If it was raining when this window was opened, resume the sound
					}
				}
				// The timer is stopped and dropped before view is set to null, because its ticks
				// read view.
				if(timer != null) {
					timer.stop();
					timer =null;
				}
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);//Enable user controls again when the popup closes
				view = null;
				layoutInflater = null;
				context = null;
				optionMenuDialog = null;
			}

			// These resets run on every close, whether or not a dialog was open.
			if(TRUserLayer.sharedUserLayer().getTopControlPanel()!= null){
				TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
			}
			TRUserLayer.sharedUserLayer().getControlPanel().isEnableSaleWindow =false;
			Util.isGoogleInAppOpened = false;
			// Matches the pause done in the constructor.
			CCDirector.sharedDirector().resume();

		}
	};

	/**
	 * On an EnableButton message, clears buyBtnClicked so the buy button accepts clicks again;
	 * always returns false.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.what == SPINNER) {
		} else if (msg.what == EnableButton) {
			buyBtnClicked=false;
		}
		return false;
	}

	/**
	 * Billing observer built on the panel's context, which must be an Activity; apart from the
	 * restore response, its callbacks only log.
	 */
	public class DungeonsPurchaseObserver extends PurchaseObserver {
		public DungeonsPurchaseObserver(Handler handler) {
			super((Activity)context, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			Log.i("INFO","GoogleInappDialog postPurchaseStateChange() ");

			Log.i(TAG, "supported: " + supported);
			
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

			Log.i("INFO","GoogleInappDialog postPurchaseStateChange() ");
			Log.i("INFO","GoogleInappDialog postPurchaseStateChange() (purchaseState = "+purchaseState+") {itemId = "+itemId+")");

		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			Log.i("INFO","GoogleInappDialog onRequestPurchaseResponse() ");

			Log.d(TAG, request.mProductId + ": " + responseCode);
			Log.i("INFO","GoogleInappDialog onRequestPurchaseResponse() responseCode = "+responseCode);

			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
			} else {
				Log.i(TAG, "purchase failed");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			Log.i("INFO","GoogleInappDialog onRestoreTransactionsResponse() responseCode = "+responseCode);

			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
				// Record in the shared preferences that the restore has completed.
				SharedPreferences prefs = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
				try {
					Thread.sleep(3000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}
	}
	public class InAppButtonClickListener implements View.OnClickListener{

		private IStoreItemModel vi = null;
		/**
		 * Creating a listener resets buyBtnClicked for the whole panel; with a null item, vi stays
		 * null and clicks do nothing.
		 */
		public InAppButtonClickListener(IStoreItemModel vi)
		{
			buyBtnClicked=false;
			if (vi == null) return;
			this.vi = vi;
		}

		@Override
		public void onClick(View view) {

			if (vi == null) return;
			if (mHandler == null) return;

			// The first click sets the flag and queues an EnableButton message on mHandler 500 ms
			// later; clicks made while the flag is set return at once.
			if ((buyBtnClicked == false)) {
				buyBtnClicked = true;
				msg = new Message();
				msg.what = EnableButton;
				mHandler.sendMessageDelayed(msg, 500);
			}else{
				return;
			}

			if (vi != null && mHandler != null ) {
				CurrencyVirtualItem cvi = new CurrencyVirtualItem(vi);

				// The newer billing API is used when it is supported; otherwise the older service
				// is asked, using the lowercased description as the product id, along with the
				// payload field.
				if (InAppBillingManager.getInstance().isNewApiSupported()) {
					InAppBillingManager.getInstance().launchPurchaseFlow(cvi);
				}else if (mBillingService != null && !mBillingService.requestPurchase(cvi.getDescription().toLowerCase(), mPayloadContents)) {
					// Shown only when the older service refuses the request; its OK button clears
					// buyBtnClicked so the user can try again.
					AlertDialog.Builder builder = GameContext.sharedGameContext().getAlertDialogBuilder();
					builder.setTitle("Can't make purchases");
					builder.setMessage(
					"The Market billing service is not available at this time. " +
					"You can continue to use this app but you won't be able to make purchases. ")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					buyBtnClicked=false;
					}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}

}
