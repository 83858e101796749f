/*
 * Runs a five-day daily spin popup over a paused cocos2d scene, plus a paid jackpot spin. The
 * constructor inflates the layout, looks up the current Jackpot store item for its price and
 * texts, and wires the buttons; show then reads the per-day values "day1" to "day5" and "alldone"
 * from shared preferences, paints each day and opens the dialog on the main thread. A spin plays a
 * frame animation and posts a delayed message to handleMessage, which announces the reward, marks
 * the day done and opens a reward popup. Static flags block a second button action while one runs,
 * and the dismiss listener resets them and drops every view reference.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.InviteUi.TRInvitePopUp;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerCategory;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.SpinnerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.DailySpinData;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.DailySpinUtil;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

public class TRDailySpinPopUp implements android.os.Handler.Callback{
	
	/**
	 * Message codes for handleMessage: stopAnimation ends a jackpot spin (free day 5 or paid) and
	 * carries the reward text in msg.obj; stopSimpleAnimation ends a day 1 to 4 spin.
	 */
	private final static int stopAnimation = 1;
	private final static int stopSimpleAnimation = 2;
	
	/**
	 * Shared by all instances and set when the spin, jackpot or info button starts an action, so
	 * further taps are ignored. In this class it is cleared only by dismissListener,
	 * notification2.onOk, notification.onCancel and buyBucks.onDismiss.
	 */
	public static boolean isSpinPopupAnyBtnClicked = false;
	/**
	 * Set by the first free-spin tap and cleared only in dismissListener, so the free spin fires
	 * at most once per open popup.
	 */
	public static boolean isFreeSpinClicked = false;
	
	/**
	 * Set to true by getstringOfreward just before the prize is moved to storage; this class never
	 * clears it.
	 */
	public static boolean isDailySpinReward = false; 
	private Button btnDay5;
	/**
	 * Day of the five-day cycle, 1 to 5, given to show; 5 is the jackpot day. It picks which
	 * button animates and which "day%d" preference key is read and written.
	 */
	private int currentDay;
	private RanchObject ranchObject; 
	
	private Context context = null;
	/**
	 * Cost in bucks of a paid jackpot spin, taken from the Jackpot store item's getRc in the
	 * constructor and compared with the user's getRc before charging.
	 */
	private int price = 0;
	private  LayoutInflater layoutInflater = null;
	private  View view = null;
	
	private Dialog spinForFreeDialog = null;	
	
	private RelativeLayout arrowLeft1, arrowRight1;
	private RelativeLayout arrowLeft2, arrowRight2;
	private RelativeLayout day1BtnLayout, day2BtnLayout,day3BtnLayout, day4BtnLayout;
	
	private ImageView day1BtnAnimation, day2BtnAnimation,day3BtnAnimation, day4BtnAnimation;
	
	private TextView dayText;
	
	private ImageView jackpotBtnAnimation;
	private ImageView jackpotBtnAnimationOutput;
	
	private  Button btnDay1, btnDay2, btnDay3, btnDay4;
	private Button jackpotbtn;
	private  Button newInfoBtn;
	
	private  Button spinForFreebtn;
	private  Button jackpotSpinBtn;
	private  TextView popUpTitle;
	private  TextView jackpottext;
	private  TextView popUpMsg, remainingTimeInfo;
	private  ProgressBar progressbar;
	/**
	 * Becomes true once setDailySpinwithPreference meets a day whose stored value is neither "-1"
	 * nor "done", that is, today's free spin is still pending; show then disables the jackpot and
	 * close buttons, and the key listener swallows back.
	 */
	private  boolean toggleDaySpin = false;
	/**
	 * Starts true and is not reassigned in this class, so show starts the jackpot arrows whenever
	 * no day spin is pending.
	 */
	private  boolean toggleJackpotSpin = true;
	
	/**
	 * Overwritten on every setDailySpinwithPreference call; after show's loop it holds day 5's
	 * stored value, because day 5 is the last call.
	 */
	private  String day5Data = "";
	
	private  AnimationDrawable squareAnimation = null;
	private  AnimationDrawable spinAnimation = null;
	
	private boolean isDoneSpinning = false;
	
	/**
	 * Built in the constructor with this object as its Callback, so the delayed stopAnimation and
	 * stopSimpleAnimation messages arrive in handleMessage on the looper of the thread that ran
	 * the constructor.
	 */
	public android.os.Handler handler = null;
	
	/**
	 * Prize thumbnail for a jackpot spin, reset and filled by downloadItem. For server items the
	 * icon loader callback may fill it later, and handleMessage falls back to a stock gift image
	 * while it is still null.
	 */
	private Bitmap iconBitmap = null;
	
	Button crossMenu = null; 
	
    private TranslateAnimation arrowAnimation1 = null;
    private TranslateAnimation arrowAnimation2 = null;
    
    private StoreSpinnerCategory category = null;
	private StoreSpinnerItem spinnerItem = null;
	

	Animation.AnimationListener animListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			
		}
	};
    /**
     * Close button: clears the menu's daily-spin-open flag, then closeDialog cancels the dialog,
     * which leads to dismissListener.
     */
    View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TRMenuPopup.isDailySpinOpen = false;
			closeDialog();
		}
	};
    
    View.OnClickListener spinForFreeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both flags must be clear: isFreeSpinClicked limits the free spin to one use per open
			// popup, and isSpinPopupAnyBtnClicked blocks it while another action runs.
			if(!isSpinPopupAnyBtnClicked && ! isFreeSpinClicked)
			{
				isFreeSpinClicked = true;
				isSpinPopupAnyBtnClicked = true;
				
				// Enabled here because the already-claimed branch leaves the popup open with no
				// spin; the spin path disables it again in showAnimationOnCurrentlyDoneButton
				// until handleMessage runs.
				if (crossMenu != null) {
					crossMenu.setEnabled(true);
				}
				
				hideSpinForFreeAnimation();
				spinForFreebtn.setEnabled(false);
				
				// A day already marked "done" has been claimed, so the remaining wait is shown
				// instead of a spin, and notification2 greys out the spin button once the warning
				// is acknowledged.
				if (SharedPreferenceManager.getString(String.format("day%d", currentDay), "-1").equals("done"))
				{
					TRDialogManager warning = TRDialogManager.getInstance(CCDirector.theApp);
					
					warning.show(DailySpinUtil.getRemainingTimeForSpin(), "", "OK", null, true, false, notification2);
				
					String remainingTime = DailySpinUtil.getRemainingClaimtimeforDailySpin(context);
					remainingTimeInfo.setText(remainingTime);
				}
				else
				{
					// Day 5 is marked done here, together with "alldone", because handleMessage's
					// stopAnimation branch never writes a day key; "alldone" makes the next show
					// draw question marks on every day. Days 1 to 4 keep their stored coins_bucks
					// value until handleMessage has read it, and only then become "done".
					if (currentDay == 5)
					{
						SharedPreferenceManager.putString(String.format("day%d", currentDay), "done");
						SharedPreferenceManager.putString("alldone", "done");//All days are completed on Jackpot day
						
						spinImagesOfReward();
					}
					else
						spinImagesOfReward();
					
					
					
				}
			}
			
		}
	};
	
	View.OnClickListener spinJackpotListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ignored while another popup action runs. The jackpot spin button stays disabled
			// until a dialog callback or handleMessage enables it again.
			if(!isSpinPopupAnyBtnClicked)
			{
				isSpinPopupAnyBtnClicked = true;
				if (jackpotSpinBtn == null)
					jackpotSpinBtn = (Button) view.findViewById(R.id.jackpotspin);
				
				jackpotSpinBtn.setEnabled(false);
				// The prize image from an earlier jackpot spin is hidden before a new one starts.
				jackpotBtnAnimationOutput.setVisibility(View.GONE);

				TRDialogManager show25jackpot = TRDialogManager.getInstance(CCDirector.theApp);
				User user = GameState.sharedState().getCurrentUser();
				jackpotSpinBtn.setText("           " + price +" jackpot Spin");
				
				// The balance is compared with price, so with a price of 25 a balance of 24 opens
				// the buy-bucks prompt and a balance of 25 opens the confirmation.
				if (user.getRc() < price)
				{
					// Raised while the buy-bucks prompt is open; each buyBucks callback lowers it
					// again.
					GameState.sharedState().isInappDialog = true;
					
					String message = "You do not have enough bucks. Earn bucks by inviting friends or do In-App";
					show25jackpot.show(message, "", "In-App", "Invite Friends", true, true, buyBucks);
				}
				else
				{
					String message = "Are you sure you would like to spend " + price +" bucks for Jackpot Spin today?";
					show25jackpot.show(message, "", "Yes", "No", true, true, notification);
				}
			}
			
		}
	};
	
	/**
	 * Listener for the purchase confirmation. btnPressed records whether onOk (1) or onCancel (2)
	 * ran, so a later onDismiss re-enables the jackpot button only when the spin was not bought;
	 * onDismiss then resets it to 0 for the next prompt.
	 */
	TRDialogNotificationListener notification = new TRDialogNotificationListener() {

		int btnPressed = 0;
		
		@Override
		public void onOk() {

			User user = GameState.sharedState().getCurrentUser();
			if(jackpotSpinBtn != null)
			{
				jackpotSpinBtn.setText("           " + price +" jackpot Spin");
				// The price is charged before the animation starts; the prize is granted in
				// showAnimationOnCurrentlyDoneButton's day 5 branch through getstringOfreward.
				user.updateRanchCoins(KOperationType.kOperationSubtractBucks, price);

				spinImagesof25JackpotReward();
			}
			btnPressed = 1;

		}

		@Override
		public void onDismiss() {
			if(btnPressed != 1 && jackpotSpinBtn != null){
				jackpotSpinBtn.setEnabled(true);
			}
			btnPressed = 0;
		}

		@Override
		public void onCancel() {
			btnPressed = 2;
			if(jackpotSpinBtn != null){
				jackpotbtn.setVisibility(View.VISIBLE);
				jackpotbtn.setBackgroundResource(R.drawable.treasurechest);
			}
			
			// Declining clears the shared flag so other buttons work again; the jackpot spin
			// button itself is re-enabled by onDismiss.
			isSpinPopupAnyBtnClicked = false;
		}
	};

	/**
	 * Listener for the already-claimed warning from the free spin button: OK greys out the spin
	 * button and frees the other buttons.
	 */
	TRDialogNotificationListener notification2 = new TRDialogNotificationListener() {

		@Override
		public void onOk() {
			setSpinForFreeButtonDisabled();
			isSpinPopupAnyBtnClicked = false;
		}

		@Override
		public void onDismiss() {
			
		}

		@Override
		public void onCancel() {
			
		}
	}; 

	/**
	 * Buy-bucks prompt: OK opens the in-app purchase popup, cancel opens the invite popup, and
	 * dismissal re-enables the jackpot button and clears the shared flag.
	 */
	TRDialogNotificationListener buyBucks = new TRDialogNotificationListener() {
		
		@Override
		public void onOk() {
			GameState.sharedState().isInappDialog = false;
			TRgooglePopup docommand = new TRgooglePopup("Buy Ranch Bucks");
			docommand.show("buck",false);
			
		}
		
		@Override
		public void onDismiss() {
			GameState.sharedState().isInappDialog = false;
			
			if(jackpotSpinBtn != null)
				jackpotSpinBtn.setEnabled(true);
			isSpinPopupAnyBtnClicked = false;
		}
		
		

		@Override
		public void onCancel() {
			GameState.sharedState().isInappDialog = false;			
			new TRInvitePopUp(GameState.sharedState().getCurrentUser().getArrayItems(), GameState.sharedState().getCurrentUser().getArrayItemsRewards());
			
		}
	};
	
	View.OnClickListener infoButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Leaves isSpinPopupAnyBtnClicked set; this class clears it only in the listeners
			// named at its declaration.
			if(!isSpinPopupAnyBtnClicked)
			{
				isSpinPopupAnyBtnClicked = true;
				SpinnerItem item = DailySpinUtil.getSpinnerItemForReward();
				TRDailySpinInfoPopUp info = new TRDailySpinInfoPopUp(item, currentDay);
				info.show();
			}
			
		}
	};
	
	
	/**
	 * Runs whenever the dialog closes, including after closeDialog's cancel. It resets the shared
	 * flags, gives controls back to the user layer and nulls the view and data references, so
	 * showing this instance again would reach nulled views; each opening needs a new instance. It
	 * does not resume the cocos2d director; closeDialog does that.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			spinForFreeDialog=null;
			view=null;
			layoutInflater=null;
			context=null;			 
			TRUserLayer.sharedUserLayer().isMenuShowing = false;
			
			isFreeSpinClicked = false;
			isSpinPopupAnyBtnClicked = false;
			TRMenuPopup.isDailySpinOpen = false;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			
			category = null;
			spinnerItem = null;
			
			crossMenu = null; 
			
			arrowLeft1 = null;
			arrowLeft2 = null;
			arrowRight1 = null;
			arrowRight2 = null;
			
		    day1BtnLayout = null;
		    day2BtnLayout = null;
		    day3BtnLayout = null;
		    day4BtnLayout = null;
		    
		    day1BtnAnimation = null;
		    day2BtnAnimation = null;
		    day3BtnAnimation = null;
		    day4BtnAnimation = null;
		    
		    jackpotBtnAnimation = null;
		    
		    btnDay1 = null;
		    btnDay2 = null;
		    btnDay3 = null;
		    btnDay4 = null;
		    btnDay5 = null;
		    
		    jackpotbtn = null;
		    
		    newInfoBtn = null;
		    
		    spinForFreebtn = null;
		    jackpotSpinBtn = null;
		    
		    popUpTitle = null;
		    popUpMsg = null;
		    
		    squareAnimation = null;
		    spinAnimation = null;
			
		    arrowAnimation1 = null;
		    arrowAnimation2 = null;
		    
		    category = null;
		    spinnerItem = null;
		    
			iconBitmap = null;
		}
	};

	/**
	 * Pauses the cocos2d director first, and only closeDialog resumes it, so the popup has to be
	 * closed through closeDialog. The Handler is created on the calling thread, which needs a
	 * Looper; because handleMessage updates views, that is normally the main thread.
	 */
	public TRDailySpinPopUp()
	{
		
		CCDirector.sharedDirector().pause();
		
		context= CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.dailybonuspopup, null);
		
		arrowLeft1 = (RelativeLayout) view.findViewById(R.id.arrowleft_spinbtn);
		arrowRight1 = (RelativeLayout) view.findViewById(R.id.arrowright_spinbtn);
		
		arrowLeft2 = (RelativeLayout) view.findViewById(R.id.arrowleft_jackpotspin);
		arrowRight2 = (RelativeLayout) view.findViewById(R.id.arrowright_jackpotspin);
		
	    day1BtnLayout = (RelativeLayout) view.findViewById(R.id.day1btnlayout);
	    day2BtnLayout = (RelativeLayout) view.findViewById(R.id.day2btnlayout);
	    day3BtnLayout = (RelativeLayout) view.findViewById(R.id.day3btnlayout);
	    day4BtnLayout = (RelativeLayout) view.findViewById(R.id.day4btnlayout);
	    
	    day1BtnAnimation = (ImageView) view.findViewById(R.id.day1btnanim);
	    day2BtnAnimation = (ImageView) view.findViewById(R.id.day2btnanim);
	    day3BtnAnimation = (ImageView) view.findViewById(R.id.day3btnanim);
	    day4BtnAnimation = (ImageView) view.findViewById(R.id.day4btnanim);
	    
	    dayText = (TextView) view.findViewById(R.id.emptyfriendList);
	    dayText.setTypeface(Util.getTypeFace());
	    
	    jackpotBtnAnimation = (ImageView) view.findViewById(R.id.jackpotbtnanim);
	    jackpotBtnAnimationOutput = (ImageView) view.findViewById(R.id.outputAnim);
	    // Stays hidden until a jackpot spin ends and handleMessage puts the prize on it.
	    jackpotBtnAnimationOutput.setVisibility(View.INVISIBLE);
	    
	    btnDay1 = (Button)view.findViewById(R.id.day1btn);
	    btnDay2= (Button)view.findViewById(R.id.day2btn);
	    btnDay3 = (Button)view.findViewById(R.id.day3btn);
	    btnDay4 = (Button)view.findViewById(R.id.day4btn);
	    
	    jackpotbtn = (Button)view.findViewById(R.id.jackpotbtn);
	    
	    popUpTitle = (TextView) view.findViewById(R.id.dailybonustitle);
	    
	    Typeface myTypeface = Util.getTypeFace();
	    popUpTitle.setTypeface(myTypeface);
	    
	    jackpottext = (TextView) view.findViewById(R.id.jackpottext);
	    jackpottext.setTypeface(myTypeface);
	    
	    popUpMsg = (TextView) view.findViewById(R.id.dailybonusmsg);
	    
	    remainingTimeInfo = (TextView) view.findViewById(R.id.remainingtimeinfo);
	    progressbar = (ProgressBar) view.findViewById(R.id.timeremaininggprogress); 
	    
	    newInfoBtn = (Button)view.findViewById(R.id.newinfobtn);
	    spinForFreebtn = (Button)view.findViewById(R.id.spinbutton);
	    spinForFreebtn.setTypeface(Util.getTypeFace());
	    jackpotSpinBtn = (Button) view.findViewById(R.id.jackpotspin);
	    jackpotSpinBtn.setTypeface(Util.getTypeFace());
	    
	    setSpinnerItem();
	    spinnerItem = getSpinnerItem();
	    
	    // setSpinnerItem leaves spinnerItem null when neither the "Jackpot" category nor its
	    // current item is found, and this line then throws NullPointerException.
	    price = spinnerItem.getRc();
	    jackpotSpinBtn.setText("           " + price + " jackpot Spin");
	    
	    // All four arrows start hidden; show starts either the free-spin pair or the jackpot pair,
	    // depending on toggleDaySpin.
	    arrowLeft1.setVisibility(View.GONE);
	    arrowLeft2.setVisibility(View.GONE);
	    
	    arrowRight1.setVisibility(View.GONE);
	    arrowRight2.setVisibility(View.GONE);
	    
	    handler = new android.os.Handler(this);
	    
	    crossMenu = (Button)view.findViewById(R.id.cross_menu);
	    crossMenu.setOnClickListener(crossMenuBtnClickListener);
	    
	    spinForFreebtn.setOnClickListener(spinForFreeListener);
	    jackpotSpinBtn.setOnClickListener(spinJackpotListener);
	    newInfoBtn.setOnClickListener(infoButtonListener);
	    
	    // User-layer controls stay disabled while the popup exists; dismissListener re-enables
	    // them.
	    TRUserLayer.sharedUserLayer().setEnableUserControls(false);
	    
	    ViewFactory.getInstance().scaleView(view);
	
	}
	
	/**
	 * Plays the square frame animation on a day's overlay image. The start is posted because an
	 * AnimationDrawable started before its view is attached to a window may not run;
	 * squareAnimation keeps only the last one started.
	 */
	private void showSquareAnimation(final ImageView day)
	{
		day.setVisibility(View.VISIBLE);
	    day.setBackgroundResource(R.drawable.squareanimation);
	    
	    day.post(new Runnable() {
			
			@Override
			public void run() {
				 squareAnimation = (AnimationDrawable) day.getBackground();
			     squareAnimation.start();
			     
			
			}
		});
	    
	}
	
	
	/**
	 * Plays the spin animation on the given day's button and schedules the end of the spin 5
	 * seconds (5*1000 ms) later through handler. Days 1 to 4 send stopSimpleAnimation; day 5 also
	 * grants the prize at once through downloadItem and getstringOfreward and sends stopAnimation
	 * with the reward text, which is shown only when the message arrives. Any other value only
	 * disables the close button, which stays disabled until handleMessage runs.
	 */
	public void showAnimationOnCurrentlyDoneButton(int  day)
	{
		
		
		if (crossMenu != null) {
			crossMenu.setEnabled(false);
		}
		
		if(day == 1)
		{	
			btnDay1.setVisibility(View.VISIBLE);
			btnDay1.setBackgroundResource(R.drawable.animationofday);			
			
			btnDay1.post(new Runnable() {
				
				@Override
				public void run() {
					
					spinAnimation = (AnimationDrawable) btnDay1.getBackground();
					spinAnimation.start();
	 			     
					Message msg = new Message();
		   			msg.what = stopSimpleAnimation;					
		   			
		   			handler.sendMessageDelayed(msg, 5*1000);					
				}
			});
						
		}
		else if (day == 2)
		{			
			btnDay2.setVisibility(View.VISIBLE);
			btnDay2.setBackgroundResource(R.drawable.animationofday);			
			
			btnDay2.post(new Runnable() {
				
				@Override
				public void run() {
					
					spinAnimation = (AnimationDrawable) btnDay2.getBackground();
					spinAnimation.start();
	 			     
					Message msg = new Message();
		   			msg.what = stopSimpleAnimation;					
		   			
		   			handler.sendMessageDelayed(msg, 5*1000);					
				}
			});			            
		}
		else if (day == 3)
		{
			btnDay3.setVisibility(View.VISIBLE);
			btnDay3.setBackgroundResource(R.drawable.animationofday);			
			
			btnDay3.post(new Runnable() {
				
				@Override
				public void run() {
					
					spinAnimation = (AnimationDrawable) btnDay3.getBackground();
					spinAnimation.start();
	 			     
					Message msg = new Message();
		   			msg.what = stopSimpleAnimation;					
		   			
		   			handler.sendMessageDelayed(msg, 5*1000);					
				}
			});
			
		}
		else if (day == 4)
		{			
			btnDay4.setVisibility(View.VISIBLE);
			btnDay4.setBackgroundResource(R.drawable.animationofday);			
			
			btnDay4.post(new Runnable() {
				
				@Override
				public void run() {
					
					spinAnimation = (AnimationDrawable) btnDay4.getBackground();
					spinAnimation.start();
	 			     
					Message msg = new Message();
		   			msg.what = stopSimpleAnimation;					
		   			
		   			handler.sendMessageDelayed(msg, 5*1000);					
				}
			});
		}
		else if (day == 5)
		{
			if(jackpotbtn != null)
			{
				jackpotbtn.setVisibility(View.VISIBLE);
				jackpotbtn.setBackgroundResource(R.drawable.animationofday);				
				
				
				jackpotbtn.post(new Runnable() {
					
					@Override
					public void run() {
						
						spinAnimation = (AnimationDrawable) jackpotbtn.getBackground();
						spinAnimation.start();
						
						// The prize is chosen and put into storage when the animation starts, not
						// when it ends, so the icon fetch in downloadItem runs during the 5 second
						// animation before handleMessage reads iconBitmap.
						SpinnerItem currentSpinnerItem = DailySpinUtil.getSpinnerItemForReward();									
						
						downloadItem(currentSpinnerItem);
						String rewardMsg = getstringOfreward(currentSpinnerItem);
						
						Message msg = new Message();
			   			msg.what = stopAnimation;
			   			msg.obj  = rewardMsg;
			   			
			   			handler.sendMessageDelayed(msg, 5*1000);						
					}
				});
				
			}
			
		}
			
	}
	
	 
	
	/**
	 * Shows both free-spin arrows and slides the given arrow horizontally from fromX to toX pixels
	 * over 900 ms, repeating until it is cleared. arrowAnimation1 holds only the latest animation
	 * built; hideSpinForFreeAnimation uses it just to tell whether any was started.
	 */
	public void startSpinAnimation(RelativeLayout arrow, float fromX, float toX)
	{
		arrowLeft1.setVisibility(View.VISIBLE);
		arrowRight1.setVisibility(View.VISIBLE);
		
		arrowAnimation1 = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
		arrowAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimation1.setDuration(900);
		arrowAnimation1.setRepeatCount(Animation.INFINITE);
		
		arrow.startAnimation(arrowAnimation1);
	}
	
	/**
	 * Same motion as startSpinAnimation for the jackpot arrows, keeping the latest animation in
	 * arrowAnimation2.
	 */
	public void startJackpotAnimation(RelativeLayout arrow, float fromX, float toX)
	{
		arrowLeft2.setVisibility(View.VISIBLE);
		arrowRight2.setVisibility(View.VISIBLE);
		
		arrowAnimation2 = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
		arrowAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimation2.setDuration(900);
		arrowAnimation2.setRepeatCount(Animation.INFINITE);
		
		arrow.startAnimation(arrowAnimation2);
		
	}

	/**
	 * All work is posted to the main looper because it touches views and creates the Dialog. The
	 * order matters: the day loop has to run before toggleDaySpin is read, since
	 * setCurrentImageBeforeSpin is what sets it. The parameter becomes currentDay only when the
	 * posted runnable runs.
	 */
	public void show(final int curentDay)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run()
			{	
				setDialogMsgs();
				
				for (int i = 1; i <=5; i++)
				{
					// A missing key reads as "-1" and is drawn as a question mark.
					setDailySpinwithPreference(i, SharedPreferenceManager.getString(String.format("day%d", i), "-1"));			
				}
				
				String remainingTime = DailySpinUtil.getRemainingClaimtimeforDailySpin(context);				
				remainingTimeInfo.setText(remainingTime);
				
				progressbar.setProgress(DailySpinUtil.getRemainingDays());
				progressbar.invalidate();
				
				currentDay = curentDay;
				
				// On day 5 the label shows whether the jackpot is still pending: "JackPot Spin"
				// until "day5" is "done".
				if (currentDay == 5)
				{
					if (SharedPreferenceManager.getString("day5", "-1").equals("done"))
						spinForFreebtn.setText("Spin For Free");
					else
						spinForFreebtn.setText("JackPot Spin");
				}
				else
				{
					spinForFreebtn.setText("Spin For Free");
				}
				
				// With a day spin pending only the free spin is offered, and the close button
				// stays disabled until that spin is used.
				if (toggleDaySpin)
				{				
					startSpinForFreeAnimation();					
					spinForFreebtn.setEnabled(true);

					jackpotSpinBtn.setBackgroundResource(R.drawable.jackpotspinbuttondisabled);
					jackpotSpinBtn.setEnabled(false);
					
					crossMenu.setEnabled(false);
					
				}
				else
				{
					hideSpinForFreeAnimation();
					crossMenu.setEnabled(true);
				}
				
				// With no day spin pending the jackpot arrows play and the paid spin is offered.
				if(toggleJackpotSpin && ! toggleDaySpin )
				{					
					start25BucksJackpotAnimation();
					
					jackpotSpinBtn.setEnabled(true);
				}
				
				
				spinForFreeDialog = new Dialog(context, R.style.Transparent);			
				spinForFreeDialog.setContentView(view);

				spinForFreeDialog.show();
				spinForFreeDialog.setOnDismissListener(dismissListener);
				spinForFreeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		             @Override
		             public boolean onKey(DialogInterface dialog, int keyCode,
		                     KeyEvent event) {
		
		            	 // Search is always swallowed. Back is swallowed while a day spin is
		            	 // pending, so the popup cannot be left with the back key before spinning.
		            	 // Otherwise back closes the popup through closeDialog.
		            	 if (keyCode == KeyEvent.KEYCODE_BACK && toggleDaySpin == false) {
		            		 if (event.getAction() == KeyEvent.ACTION_UP) {
		            			 TRMenuPopup.isDailySpinOpen = false;
		            			 closeDialog();
		            		 }
		            		 return true;
		            	 }
		            	 if ((keyCode == KeyEvent.KEYCODE_SEARCH)||
		            			 (keyCode == KeyEvent.KEYCODE_BACK && toggleDaySpin == true)) {
		                     return true;
		
		                 }
		
		                 return false;
		
		             }
		
		         });				
			}
		});
		
				
	}
		
    /**
     * Looks up the store category named "Jackpot"; the cast assumes it is a StoreSpinnerCategory.
     */
    public void setSpinnerCategor()
    {
    	category = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
    }
    
    /**
     * Fills category lazily, then asks DailySpinUtil for the current item of that category; if no
     * category is found, spinnerItem keeps its previous value.
     */
    public void setSpinnerItem()
    {
    	if (category == null)
    		setSpinnerCategor();
    	
    	if (category != null)
    		spinnerItem = (StoreSpinnerItem) DailySpinUtil.getCurrentVitualItem(category.getItems());
    }
    
    /**
     * Reloads category and item when category is null, then puts the item's name and description
     * on the title and message; with no item found the texts keep what the layout gave them.
     */
    public void setDialogMsgs()
    {
    	if (category == null)
    	{
    		setSpinnerCategor();
    		setSpinnerItem();
    	}
    		
    	if (category != null && spinnerItem != null)
    	{
	    	popUpMsg.setText(spinnerItem.getDescription());
	    	
	    	popUpTitle.setText(spinnerItem.getName());
	    	
	    	Typeface myTypeface = Util.getTypeFace();
	    	
	    	popUpTitle.setTypeface(myTypeface);
    	}
    }
    
	public StoreSpinnerItem getSpinnerItem()
	{
		return spinnerItem;
	}
	
	public StoreSpinnerCategory getStoreCategory()
	{
		return category;
	}

	
	/**
	 * Clearing is skipped when no free-spin animation was ever started; the arrows are hidden
	 * either way.
	 */
	public void hideSpinForFreeAnimation()
	{
		if(arrowAnimation1 != null)
		{
			arrowLeft1.clearAnimation();
			arrowRight1.clearAnimation();
		}
		
		arrowLeft1.setVisibility(View.GONE);
		arrowRight1.setVisibility(View.GONE);
		
	}

	/**
	 * The left arrow slides from 15 px left of its place back to it while the right arrow slides
	 * from its place to 15 px left, each cycle restarting. The null checks matter because
	 * handleMessage calls this even after dismissListener has nulled the arrows.
	 */
	public void start25BucksJackpotAnimation()
	{
		if(arrowLeft2 != null)
			startJackpotAnimation(arrowLeft2, -15.0f, 0.0f);
		
		if(arrowRight2 != null)		
			startJackpotAnimation(arrowRight2, 0.0f, -15.0f);
		
	}
	
	
	/**
	 * Same motion for the free-spin arrows.
	 */
	public void startSpinForFreeAnimation()
	{
		if(arrowLeft1 != null)
			startSpinAnimation(arrowLeft1, -15.0f, 0.0f);
		
		if(arrowRight1 != null)
			startSpinAnimation(arrowRight1, 0.0f, -15.0f);	
	}
	
	/**
	 * Greys out the free spin button; does nothing once dismissListener has nulled it.
	 */
	public void setSpinForFreeButtonDisabled()
	{
		if (spinForFreebtn != null)
		{
			spinForFreebtn.setBackgroundResource(R.drawable.spinbuttondisabled);
			spinForFreebtn.setEnabled(false);
		}
		
	}

	public void setJackpotButtonDisabled()
	{
		jackpotSpinBtn.setBackgroundResource(R.drawable.jackpotspinbuttondisabled);
		jackpotSpinBtn.setEnabled(false);
	}
	
	/**
	 * Starts the button spin, with its delayed end message, for currentDay and the square overlay
	 * on the same day; day 5 uses the jackpot images.
	 */
	private void spinImagesOfReward()
	{		
		showAnimationOnCurrentlyDoneButton(currentDay);
		
	    if (currentDay == 1)
	    	showSquareAnimation(day1BtnAnimation);
		
	    if (currentDay == 2)
			showSquareAnimation(day2BtnAnimation);
	    
	    if (currentDay == 3)
			showSquareAnimation(day3BtnAnimation);
		
	    if (currentDay == 4)
			showSquareAnimation(day4BtnAnimation);		
	    
	    if (currentDay == 5)
	    	showSquareAnimation(jackpotBtnAnimation);
	    
		
	}
	/**
	 * The paid jackpot always takes the day 5 path, so it grants a store prize the same way the
	 * free day 5 spin does.
	 */
	private void  spinImagesof25JackpotReward()
    {
    	showAnimationOnCurrentlyDoneButton(5);
    	showSquareAnimation(jackpotBtnAnimation);
    }
	
    
    /**
     * Draws one day from its stored value: "-1" gives a question mark, "done" a green check, and
     * anything else, such as "300_2", the prize image and sets toggleDaySpin. When "alldone" is
     * "done", days 1 to 4 are reset to question marks and value is ignored. Day 5 has no
     * question-mark or done image, so only a pending day 5 changes its look, to a treasure chest.
     */
    public void setDailySpinwithPreference(int day, String value)
    {
    	//check for alldone
    	
   	
		if (SharedPreferenceManager.getString("alldone", "-1").equals("done"))
		{
        	for (int i=1; i<=5; i++)
        	{
        		setQuestionMarkonDay(i);        			
        	}
			
			return ;
		}
    	
    	
    	if (day == 5)
    	{
    		
    		day5Data = value;
    	}
    	else
    		day5Data = "";
    	
    	
    	if (value.equals("-1"))
    		setQuestionMarkonDay(day);
    	else if (value.equals("done"))
    		setDoneImage(day);
    	else
    		setCurrentImageBeforeSpin(day);
    	
    		 			
    }
    
	/**
	 * Handles days 1 to 4 only; day 5 and any other value fall to default and change nothing.
	 * setDoneImage works the same way.
	 */
	public void setQuestionMarkonDay(int day)
	{
		switch (day)
		{
		case 1:
		{			
			day1BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay1.setBackgroundResource(R.drawable.questionmark);			
			break;
		}
		case 2:
		{
			day2BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay2.setBackgroundResource(R.drawable.questionmark);			
			break;
		}
		case 3:
		{
			day3BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay3.setBackgroundResource(R.drawable.questionmark);
			break;
		}
		case 4:
		{
			day4BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay4.setBackgroundResource(R.drawable.questionmark);			
			break;
		}
		
		default:
			break;
		}
	}
	
	public void setDoneImage(int day)
	{
		switch (day)
		{
		case 1:
		{			
			day1BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay1.setBackgroundResource(R.drawable.greencheck);
			break;
		}
		case 2:
		{
			day2BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay2.setBackgroundResource(R.drawable.greencheck);			
			break;
		}
		case 3:
		{
			day3BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay3.setBackgroundResource(R.drawable.greencheck);			
			break;
		}
		case 4:
		{
			day4BtnLayout.setBackgroundResource(R.drawable.spinimagedisabled);
			btnDay4.setBackgroundResource(R.drawable.greencheck);			
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Marks the day as today's pending spin with the active frame and the coin image, or the
	 * treasure chest on day 5, and sets toggleDaySpin, which show uses to lock the popup until the
	 * spin is used.
	 */
	public void setCurrentImageBeforeSpin(int day)
	{
		switch (day)
		{
		case 1:
		{			
			day1BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay1.setBackgroundResource(R.drawable.coins);
			btnDay1.setMinimumWidth(30);
			toggleDaySpin = true;
			break;
		}
		case 2:
		{
			day2BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay2.setBackgroundResource(R.drawable.coins);
			btnDay2.setMinimumWidth(30);
			toggleDaySpin = true;
			break;
		}
		case 3:
		{
			day3BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay3.setBackgroundResource(R.drawable.coins);
			btnDay3.setMinimumWidth(30);
			toggleDaySpin = true;
			break;
		}
		case 4:
		{
			day4BtnLayout.setBackgroundResource(R.drawable.spinimage);
			btnDay4.setBackgroundResource(R.drawable.coins);
			btnDay4.setMinimumWidth(30);
			
			toggleDaySpin = true;			
			break;
		}
		case 5:
		{
			jackpotbtn.setVisibility(View.VISIBLE);
			jackpotbtn.setBackgroundResource(R.drawable.treasurechest);
			
			toggleDaySpin = true;
			break;
		}
		default:
			break;
		}
	}
	
	
	/**
	 * Does nothing once the dialog is gone. Otherwise it refreshes the top panel, cancels the
	 * dialog (leading to dismissListener, which nulls spinForFreeDialog), resumes the director
	 * paused by the constructor and restarts the rain sound when it is raining.
	 */
	public void closeDialog()
	{
		if(spinForFreeDialog != null)
		{
			TRUserLayer.sharedUserLayer().updateTopPanel();
			spinForFreeDialog.cancel();
			
			CCDirector.sharedDirector().resume();
			
			if (TRUserLayer.sharedUserLayer().isRaining())
			{
				TRUserLayer.sharedUserLayer().playRainSound();
			}			
		}		
	}

	/**
	 * Runs 5 seconds after a spin starts. It first re-enables the close, jackpot and spin buttons
	 * and restarts the jackpot arrows, then finishes the spin named by msg.what. Returning false
	 * lets the Handler's own handleMessage run too, which does nothing for the plain Handler built
	 * in the constructor.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		if (crossMenu != null)
			crossMenu.setEnabled(true);
		
		if (jackpotSpinBtn != null)
		{
			jackpotSpinBtn.setEnabled(true);
			jackpotSpinBtn.setBackgroundResource(R.layout.jackpotspinbtnlayout);
		}
		
		if (spinForFreebtn != null)
		{
			spinForFreebtn.setEnabled(true);			
		}
		
		start25BucksJackpotAnimation();
		
		
		switch (msg.what)
		{
			case stopAnimation:
			{
				if(spinAnimation != null)
					spinAnimation.stop();
				
				// The treasure chest is replaced by the prize image: the downloaded icon if it
				// arrived in time, otherwise a stock gift picture.
				if(jackpotbtn != null && jackpotBtnAnimationOutput != null )
				{
					jackpotbtn.setVisibility(View.GONE);
					
					jackpotBtnAnimationOutput.setVisibility(View.VISIBLE);
					if(iconBitmap != null)
						jackpotBtnAnimationOutput.setImageBitmap(iconBitmap);
					else
						jackpotBtnAnimationOutput.setImageResource(R.drawable.gift_for_jackpot);
				}
				
				String jackptRewardText = (String)msg.obj;
				TRDailySpinRewardPopUp jackpotreward = new TRDailySpinRewardPopUp();
				
				if(iconBitmap != null)
					jackpotreward.setSpinnerItemBitmap(iconBitmap );
				
				jackpotreward.setRewardString(jackptRewardText);
				jackpotreward.show();
				
				// The day of the last claim is stored as "lastavailedday" in both branches.
				SharedPreferenceManager.putInteger("lastavailedday", DailySpinUtil.getToday(context));
				
				break;
			}
			
			case stopSimpleAnimation:
			{				
				if(spinAnimation != null)
					spinAnimation.stop();
				
				// Read before it is overwritten with "done": the stored value holds the prize in
				// the form coins_bucks.
				String coinsbucks = SharedPreferenceManager.getString(String.format("day%d", currentDay), "-1");
				
				SharedPreferenceManager.putString(String.format("day%d",currentDay), "done");
				
				SharedPreferenceManager.putInteger("lastavailedday", DailySpinUtil.getToday(context));
				
				long bucks = 0, coins = 0;
				
				// For example "300_2" gives coins 300 and bucks 2, while a value with no
				// underscore, such as "-1", leaves both at 0. A part that is not an integer makes
				// Integer.parseInt throw NumberFormatException.
				String []coins_bucks = coinsbucks.split("_");
				
				Log.i("CoinsBucks", coinsbucks);
				if(coins_bucks.length > 1)
				{
					 coins = Integer.parseInt(coins_bucks[0]);
					 bucks = Integer.parseInt(coins_bucks[1]);
					
				}
				
				String rewardtext = claimedReward(currentDay, coins, bucks);
				
				TRDailySpinRewardPopUp reward = new TRDailySpinRewardPopUp();
				// Bucks in the prize choose the coin-and-buck picture for the reward popup,
				// otherwise the large coins picture; a null decode sets no picture.
				if (bucks>0) {
					
					Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.coinbuck);
					if (icon != null)
						reward.setSpinnerItemBitmap(icon);
				}
				else
				{
					Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.coinslarge);
					if (icon != null)
						reward.setSpinnerItemBitmap(icon);						
					
				}
				
				reward.setRewardString(rewardtext);				
				reward.show();
				
				break;
			}
			
			default:
				break;
		
		}
		
		return false;
	}
	
	/**
	 * Grants a store prize: it looks up the virtual item, builds a ranch object of the item's type
	 * at (0,0), records decorations and buildings in the database inventory to get their object
	 * id, moves the object into the ranch's storage and builds the reward text, which also pays
	 * the coin and buck bonus. The type is used as an index into KRanchObjectType.values(), so it
	 * must be a valid ordinal.
	 */
	private String getstringOfreward(SpinnerItem item) 
	{
		int type = item.getType();
		int storeid = item.getStoreID();
		
		VirtualItem viritem = DailySpinUtil.getVirtualItem(storeid, type);
		
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch(); 
				 
		StoreManager.sharedManager();
		
		KRanchObjectType[] list = KRanchObjectType.values();
		KRanchObjectType kType  = list[type];
		
		ranchObject = ranch.createRanchObject(kType,storeid,
				TRPoint.make(0, 0));
		
		int objectId;
		
        if(ranchObject.getType()==KRanchObjectType.kRanchObjectDecoration)
        {
        	objectId= DatabaseInterface.sharedInterface().addRanchDecorationInventory((RanchDecoration)ranchObject,1);
            ranchObject.setObjectId(objectId);
            
        }
        else if(ranchObject.getType()==KRanchObjectType.kRanchObjectBuilding)
        {
        	objectId=DatabaseInterface.sharedInterface().addRanchBuildingInventory((RanchBuilding)ranchObject,1);
            ranchObject.setObjectId(objectId);
        }
		
		isDailySpinReward = true;
		
		com.teltabex.dreamranch.global.Message message = new com.teltabex.dreamranch.global.Message();
   		
		ranch.moveToStorage(ranchObject, message);
			
		String rewardText = getRewardString(viritem);
		
		return rewardText;
		
	}
	
	/**
	 * Reads the fifth-day coin and buck bonus from the daily spin JSON and adds it to the user.
	 * For example, an item named Fence with 500 coins and 1 buck gives "You have won Fence , 500
	 * coins and 1 buck. Fence is moved into storage."; with 0 bucks only coins appear. If parsing
	 * throws, an error dialog is shown and the text built so far is still returned with the
	 * storage sentence.
	 */
	private String getRewardString(VirtualItem viritem)
	{
		int coins = 0, bucks = 0;
		
		String rewardText = "";
		
        JSONObject dailySpinJson;
        
        DailySpinData dailySpinData;
		
		try {
			String jsonDailyspin =  DailySpinUtil.getSpinnerString();		
			
			dailySpinJson = new JSONObject(jsonDailyspin);
			dailySpinData = DailySpinUtil.populateDailySpindatafifthDay(dailySpinJson,context);
			
			coins =dailySpinData.getCoinsAmount(); 
			bucks = dailySpinData.getBuckAmount();
			
			User user = GameState.sharedState().getCurrentUser();
			user.updateCoins(KOperationType.kOperationAddCoins, coins);
			
			rewardText = "You have won " + viritem.getName() + " and " + coins + " coins"; 
			
			if (bucks>0)
			{
				if (bucks>1)
				{
					user.updateRanchCoins(KOperationType.kOperationAddBucks, bucks);
					rewardText = "You have won " + viritem.getName() + " , " + coins + " coins and " + bucks + " bucks"; 
				}
				else
				{
					user.updateRanchCoins(KOperationType.kOperationAddBucks, bucks);
					rewardText = "You have won " + viritem.getName() + " , " + coins + " coins and " + bucks + " buck"; 
				}
			}
			
		} catch (Exception e) {

			// The error dialog's callbacks give controls back to the user layer and clear
			// isMenuShowing.
			TRDialogManager.getInstance(context).show("There is some error in DailySpin Data", "DailySpin Data", "OK", "", true, false,
					new TRDialogNotificationListener() {
						
						@Override
						public void onOk() {
							TRUserLayer.sharedUserLayer().setEnableUserControls(true);
							TRUserLayer.sharedUserLayer().isMenuShowing = false;
						}
						
						@Override
						public void onDismiss() {
							TRUserLayer.sharedUserLayer().setEnableUserControls(true);
							TRUserLayer.sharedUserLayer().isMenuShowing = false;
						}
						
						@Override
						public void onCancel() {
							TRUserLayer.sharedUserLayer().setEnableUserControls(true);
							TRUserLayer.sharedUserLayer().isMenuShowing = false;
						}
					});
					
		}
		
		
		return rewardText+". "+viritem.getName()+" is moved into storage.";
	}

	/**
	 * Loads the prize thumbnail into iconBitmap. Server items are fetched asynchronously from the
	 * store server, saved as store.png in the item's server directory and set from the loader
	 * callback; local items are decoded at once from assets. Directory names are indexed with type
	 * - 1, so types start at 1 here, and a server item without a server store item leaves
	 * iconBitmap null.
	 */
	public void downloadItem(SpinnerItem item)
	{
		
		iconBitmap = null;
		
		VirtualItem vItem = DailySpinUtil.getVirtualItem(item.getStoreID(), item.getType());
		
		if(vItem != null)
		{
			if (vItem.isServerItem()) {
				String thumbName = "vitem_" + vItem.getObjectId() + "_thumb";
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				if (vItem.getServerStoreItem() != null) {

					ConnectResponse response = GameLoader.getResponseObject();

					String url = response.getStoreServer() + "image?key="
							+ vItem.getServerStoreItem().getKey();

					// Set the file path
					String baseDirectory = Settings.getDirectoriesName()[item.getType() - 1];
					String filePath = Settings.getServerObjectDirectory(
							vItem.getObjectId(), baseDirectory);

					WebDownloadRequest request = new WebDownloadRequest(url,
							null, filePath, "store.png");
					iconLoader.fetchIcon(request, new IconListener() {

						@Override
						public void onSuccess(WebDownloadRequest request,
								Bitmap newbitmap) {
							 iconBitmap = newbitmap;
						}

						@Override
						public void onError(WebDownloadRequest request) {
								iconBitmap = null;
						}
					});
				}
			} else {
				String baseDirectory = Settings.getDirectoriesName()[item.getType() - 1];
				String filePath = Settings.getObjectDirectory(vItem.getObjectId(), baseDirectory);

				iconBitmap = getBitmap(filePath+"store.png"); 
						
			}
		}
	}
	
	
	 /**
	  * Decodes an asset image and returns null when the asset cannot be opened. ARGB_4444 uses 2
	  * bytes per pixel instead of the 4 of ARGB_8888, and the stream is closed in finally even
	  * when decoding fails.
	  */
	 private Bitmap getBitmap(String filePath) {

	      Bitmap bitmap = null;
	        
	      InputStream is = null;
	      try {
	         is = CCDirector.theApp.getAssets().open(filePath);

	         BitmapFactory.Options maskOpts = new BitmapFactory.Options();
	         maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;

	         bitmap = BitmapFactory.decodeStream(is, null, maskOpts);

	      }  catch (IOException e) {
	         Log.i("image not found", "" + e.getMessage());
	      } finally {
	         if (is != null) {
	            try {
	               is.close();
	            } catch (IOException ex) {
	               Log.e(getClass().getName(), ex);
	            }
	         }
	      }
	      return bitmap;
	   }
	
	/**
	 * Pays a day 1 to 4 prize to the current user and returns its text; any bucks also switch the
	 * currentDay button to the chest icon, otherwise to coins. For example coins 300 and bucks 1
	 * give "You have won 300 coins and 1 buck.", and bucks 0 gives "You have won 300 coins.".
	 */
	private String claimedReward(int day, long coins, long bucks)
	{

		User user = GameState.sharedState().getCurrentUser();
		user.updateCoins(KOperationType.kOperationAddCoins, coins);

		String rewardText = "You have won " + coins + " coins.";
		
		if (bucks>0)
		{
			user.updateRanchCoins(KOperationType.kOperationAddBucks, bucks);
			
			if(bucks>1)
				rewardText = "You have won " + coins + " coins and " + bucks + " bucks.";
			else
				rewardText = "You have won " + coins + " coins and " + bucks + " buck."; 
			
			if (currentDay == 1)
		    	btnDay1.setBackgroundResource(R.drawable.tressurechesticon);
			else if (currentDay == 2)
		    	btnDay2.setBackgroundResource(R.drawable.tressurechesticon);
			else if (currentDay == 3)
		    	btnDay3.setBackgroundResource(R.drawable.tressurechesticon);
			else if (currentDay == 4)
		    	btnDay4.setBackgroundResource(R.drawable.tressurechesticon);			
			
		}
		else
		{
			if (currentDay == 1)
		    	btnDay1.setBackgroundResource(R.drawable.coins);
			else if (currentDay == 2)
		    	btnDay2.setBackgroundResource(R.drawable.coins);
			else if (currentDay == 3)
		    	btnDay3.setBackgroundResource(R.drawable.coins);
			else if (currentDay == 4)
		    	btnDay4.setBackgroundResource(R.drawable.coins);			
		}
		
		return rewardText;
		
	}
}
