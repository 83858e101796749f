/*
 * Shows the ranch order panel as a borderless, transparent dialog. The panel lists nine required
 * barn items, lets the player pick one, fill it from barn stock, and ship the whole order once all
 * nine are done. The constructor pauses the cocos2d director, loads or creates the order, inflates
 * and scales the layout, then posts the dialog and a countdown to the main looper; closePanel
 * undoes this and resumes the director. The selected slot lives in indexOfOrder, which the tick
 * button, the reward methods, the name hint and tickImage all read. Icons come from assets or a
 * store server and are cached per instance under the Barn directory path plus the item name.
 */
package com.teltabex.dreamranch.shopfeature;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.BarnUI.TRBarnPopUp;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.OrderManager;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.tutorial.InGameTutorial;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * Every method assumes barnItems has at least nine entries, because initlizeUi reads indices 0 to
 * 8 directly and the load button needs exactly nine completed items.
 */
public class TROrderUi {

	private Context			context	= null;
	private View			view	= null;
	private Dialog			optionMenuDialog	= null;
	private LayoutInflater	layoutInflater		= null;

	/**
	 * The nine slot icons, filled three at a time by setOrderImage. tickImage holds whichever tick
	 * view tickImage(int) looked up last.
	 */
	private android.widget.ImageView firstOrderimage, imgsecondorder,imgthirdorder, imgforthorder, imgfifthorder,
	imgsixthorder, imgseventhorder, imgeighthorder, imgninthorder, tickImage;

	ArrayList<ShopOrderModel>				shopOrderArray				= new ArrayList<ShopOrderModel>();

	/**
	 * Icon cache keyed by the Barn directory path plus the item name. Both asset decodes and
	 * server downloads store their bitmap here, so a repeated lookup skips the decode or the
	 * fetch.
	 */
	private HashMap<String, Bitmap>			virtualItemBitmapHashMap	= new HashMap<String, Bitmap>();
	private Button shopinfobtn;
	/**
	 * totalcollectionorder, coinsrewarded and xprewarded stay null until the first setOrderArea
	 * call finds them in the view.
	 */
	private TextView timer, notselectedtext, totalcollectionorder, coinsrewarded, xprewarded;
	private ImageView ordermainimage, coinimageordermain, xpimageordermain, coinimageordermainanimated,
			xpimageordermainanimated;
	private Button loadorderbtn, ordermainimagebutton;
	/**
	 * The running countdown. closePanel cancels it and sets it to null so that onFinish cannot
	 * call closePanel again after the panel is gone.
	 */
	private CountDownTimer ctd=null;

	private TextView cointextordermainanimated, xptextordermainanimated;
	private ImageButton tickorder;
	/**
	 * Milliseconds left until the order's completion time. convertTime writes it and the
	 * CountDownTimer built in orderTimer reads it, so convertTime must run before that posted
	 * runnable does.
	 */
	private int	dif_miliseconds;
	/**
	 * Unit sizes used by onTick to split a millisecond count into hours, minutes and seconds.
	 */
	private final long seconds_in_milllies = 1000, minutes_in_millies = seconds_in_milllies * 60,
			hours_in_millies = minutes_in_millies * 60;
	
	
	/**
	 * Makes the view visible and rotates it for 1.7 s. The four-float RotateAnimation constructor
	 * treats the pivot values as absolute pixel offsets from the view's left and top edges.
	 */
	private void runRewardAnimation(ImageView img, float fromDegrees, float toDegrees, float pivotXValue,
			float pivotYValue) {
		// 0 is View.VISIBLE.
		img.setVisibility(0);
		final RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees, pivotXValue, pivotYValue);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setDuration(1700);
		img.startAnimation(rotateAnim);
		rotateAnim.setAnimationListener(anim_listener);
	}

	/**
	 * Makes the label visible and slides it 40 pixels up over 1.7 s, the same length as the icon
	 * rotation, so the icons and labels vanish together.
	 */
	private void runAnimationOntext(TextView txt) {
		txt.setVisibility(0);
		final TranslateAnimation tranlateAnim = new TranslateAnimation(0, 0, 0, -40);
		tranlateAnim.setDuration(1700);
		txt.startAnimation(tranlateAnim);
		tranlateAnim.setAnimationListener(textanim_listener);
	}

	/**
	 * Both reward icons share this listener. Either rotation ending hides and clears both icons,
	 * and since both rotations run for 1700 ms they end together.
	 */
	private AnimationListener	anim_listener	= new AnimationListener()
												{

													@Override
													public void onAnimationStart(Animation a) {

													}

													@Override
													public void onAnimationRepeat(Animation a) {

													}

													@Override
													public void onAnimationEnd(Animation a) {

														// 8 is View.GONE; clearing the animation afterwards
														// stops the finished animation from being reapplied
														// on the next draw.
														xpimageordermainanimated.setVisibility(8);
														coinimageordermainanimated.setVisibility(8);
														xpimageordermainanimated.clearAnimation();
														coinimageordermainanimated.clearAnimation();
													}
												};

	/**
	 * The same pattern for the two floating "+n" labels started by runAnimationOntext.
	 */
	private AnimationListener	textanim_listener	= new AnimationListener()
														{

															@Override
															public void onAnimationStart(Animation a) {

															}

															@Override
															public void onAnimationRepeat(Animation a) {

															}

															@Override
															public void onAnimationEnd(Animation a) {

																xptextordermainanimated.setVisibility(8);
																cointextordermainanimated.setVisibility(8);
																xptextordermainanimated.clearAnimation();
																cointextordermainanimated.clearAnimation();
															}
														};

	/**
	 * Back closes the panel. Volume keys return false so the system still changes the volume, and
	 * every other key is consumed so it never reaches the game underneath.
	 */
	private OnKeyListener		dialogOnKeyListener		= new OnKeyListener()
														{

															public boolean onKey(DialogInterface dialog, int keyCode,
																	KeyEvent event) {
																if (keyCode == KeyEvent.KEYCODE_BACK) {
																	closePanel(null);
																}

																if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
																	return false;
																}
																return true;
															}

														};

	/**
	 * Loaded from the database in the constructor, or freshly created for the player's level when
	 * none is stored.
	 */
	TROrder									order;
	/**
	 * The order's line items. Slot i on screen (buttons, icons, ticks and count labels) always
	 * refers to barnItems.get(i).
	 */
	private List<TROrderBarmItem>			barnItems			= null;
	/**
	 * Double-tap guard for the tick button. It is public, and the speed-up path in
	 * orderCompletedBtn leaves it set when it hands this panel to SpeedUpUi.
	 */
	public boolean							isOrderCompleteBtnTaped	= false;

	/**
	 * Setup happens in a fixed order: close the storage popup, pause the scene, close the
	 * temporary database handle and stop tick sounds, then inflate the layout, load the order, and
	 * finally wire up the views.
	 */
	public TROrderUi() {
		super();
		TRStoragePopup.getInstance().close();
		// Paused for as long as the panel is open; closePanel resumes it.
		CCDirector.sharedDirector().pause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		if (TRSoundPopUp.isTickSoundON()) {
			TRSoundPopUp.stopTickSounds();
		}
		context = CCDirector.theApp;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.shoporderui, null);
		ViewFactory.getInstance().scaleView(view);

		order = DatabaseInterface.sharedInterface().getRanchOrder();
		// With no stored order, one is generated for the current level and registered with the
		// user layer and the game state, so the rest of the game sees the same order.
		if (order == null) {
			order = OrderManager.sharedManager().createOderForLevel(GameState.sharedState().getCurrentUser().getLevel());
			TRUserLayer.sharedUserLayer().showOrder();
			GameState.sharedState().setUserOrder(order);
		}
		barnItems = order.getBarnItems();

		// show() only posts to the main looper, so when the constructor runs on that thread the
		// view setup below finishes before the dialog appears. The view itself already exists,
		// having been inflated above.
		show();
		initlizeUi();
		setButtonClickListnerForOrderDetail();

		// show the tick on orders that are already completed
		int barmItemSize = barnItems.size();
		// tickImage decides visibility from barnItems.get(indexOfOrder), not from its argument, so
		// indexOfOrder is set to i first. After the loop indexOfOrder is the last completed index,
		// or stays -1 when none is complete.
		for (int i = 0; i < barmItemSize; i++) {
			if (barnItems.get(i).getCompletionStatus()) {
				indexOfOrder = i;
				tickImage(i);
			}

		}

	}

	public void show() {

		// Posted to the main looper so that Dialog creation and show run on the UI thread even
		// when the caller is the cocos2d thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Making sure there is no existing option menu
				if (optionMenuDialog != null) {
					// Cancels any dialog left over from an earlier show() before making a new one,
					// so only one panel is ever on screen.
					optionMenuDialog.cancel();
					optionMenuDialog = null;
				}
				// Create dialog with a theme having no border and transparent
				// background
				optionMenuDialog = new Dialog(context, R.style.Transparent);

				// set content view with the inflated view
				optionMenuDialog.setContentView(view);
				// Show the dialog
				optionMenuDialog.show();

				// Handle key down event
				optionMenuDialog.setOnKeyListener(dialogOnKeyListener);

			}
		});
	}

	// Close option menu dialog
	public void closePanel(Object sender) {
		// Game-side state is restored first: the order-UI flag is cleared, rain sound resumes if
		// it is raining, controls are re-enabled, and the shop and order UIs drop their views.
		TRUserLayer.sharedUserLayer().isOrderUiSelected = false;
		if (!TRUserLayer.isUserLayerNull() && TRUserLayer.sharedUserLayer().isRaining()) {
			TRUserLayer.sharedUserLayer().playRainSound();
		}
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		if (TRUserLayer.sharedUserLayer().getShopUi() != null) {
			TRUserLayer.sharedUserLayer().getShopUi().makeUisNull();
		}
		if (TRUserLayer.sharedUserLayer().getOrderUi() != null) {
			TRUserLayer.sharedUserLayer().getOrderUi().makeUisNull();
		}
		// Cancelling here stops the countdown from ticking into views that are about to be
		// unbound, and from calling closePanel again when it ends.
		if (ctd != null) {
			ctd.cancel();
			ctd = null;
		}

		if (xptextordermainanimated != null)
			xptextordermainanimated.clearAnimation();
		if (xptextordermainanimated != null)
			cointextordermainanimated.clearAnimation();
		if (xptextordermainanimated != null)
			xpimageordermainanimated.clearAnimation();
		if (xptextordermainanimated != null)
			coinimageordermainanimated.clearAnimation();

		// Only the call that still sees a live dialog does the teardown: it cancels the dialog,
		// unbinds the view tree, drops the inflater and context, and invalidates the shared icon
		// loader. Later calls skip this block because optionMenuDialog is null.
		if (optionMenuDialog != null) {
			optionMenuDialog.cancel();
			optionMenuDialog = null;
			unbindDrawables(view);
			System.gc();
			layoutInflater = null;
			context = null;
			IconLoader.getInstance(3, 0).invalidate();
		}
		// Runs on every call, matching the pause done in the constructor.
		CCDirector.sharedDirector().resume();
	}

	// On close it removes all its children view, to make it null
	private void unbindDrawables(View view) {
		// Walks the view tree depth first and detaches each background drawable's callback, so
		// drawables no longer keep a reference to their views.
		if (view != null) {

			if (view.getBackground() != null) {
				Drawable d = view.getBackground();
				if (d instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable) d).getBitmap();
					if (b != null && !b.isRecycled()) {
						b.isRecycled();
					}
				}
				d.setCallback(null);
			}

			if (view instanceof ViewGroup) {
				// Children are visited before removeAllViews, since removing them first would
				// leave nothing to walk.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				// AdapterView is skipped because its removeAllViews throws
				// UnsupportedOperationException.
				if (!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			}

		}
	}

	// Its method is used to initilize difrrent view of the order ui and set
	// click listners on them;
	private void initlizeUi() {
		TextView ordertitile = (TextView) view.findViewById(R.id.ordertitile);
		ordertitile.setTypeface(Util.getTypeFace());

		notselectedtext = (TextView) view.findViewById(R.id.notselectedtext);
		notselectedtext.setTypeface(Util.getTypeFace());

		StoreReward storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(order.getRewardId());
		TRRewardModel rewardModel = null;
		if (storeReward != null)
			rewardModel = (TRRewardModel) storeReward.getRewardBundles().get(String.valueOf(order.getBundleId()));

		TextView coinsrewardedintotal = (TextView) view.findViewById(R.id.coinsrewardedintotal);
		coinsrewardedintotal.setTypeface(Util.getTypeFace());

		TextView timerlabel = (TextView) view.findViewById(R.id.timerlabel);
		timerlabel.setTypeface(Util.getTypeFace());

		timer = (TextView) view.findViewById(R.id.timer);
		timer.setTypeface(Util.getTypeFace());
		// Called mainly to set dif_miliseconds as a side effect, which orderTimer needs. For 1.5 h
		// it returns 5400 s, which becomes "1H : 30M : 0S"; that text shows until the first tick
		// replaces it.
		String s = convertTime(1.5f);
		timer.setText(s);
		// Only posts the timer creation, so the countdown starts on a later main-thread pass.
		orderTimer();
		TextView completeshipment = (TextView) view.findViewById(R.id.completeshipment);
		completeshipment.setTypeface(Util.getTypeFace());

		TextView xpvaluefirstorder = (TextView) view.findViewById(R.id.xpvaluefirstorder);
		xpvaluefirstorder.setTypeface(Util.getTypeFace());
		// Each slot's label shows how many of that item the order needs. Fewer than nine items
		// makes one of these get calls throw IndexOutOfBoundsException.
		xpvaluefirstorder.setText(String.valueOf(barnItems.get(0).getCount()));

		TextView xpvaluesecondorder = (TextView) view.findViewById(R.id.xpvaluesecondorder);
		xpvaluesecondorder.setTypeface(Util.getTypeFace());
		xpvaluesecondorder.setText(String.valueOf(barnItems.get(1).getCount()));

		TextView xpvaluethirdorder = (TextView) view.findViewById(R.id.xpvaluethirdorder);
		xpvaluethirdorder.setTypeface(Util.getTypeFace());
		xpvaluethirdorder.setText(String.valueOf(barnItems.get(2).getCount()));

		TextView xpvalueforthorder = (TextView) view.findViewById(R.id.xpvalueforthorder);
		xpvalueforthorder.setTypeface(Util.getTypeFace());
		xpvalueforthorder.setText(String.valueOf(barnItems.get(3).getCount()));

		TextView xpvaluefifthorder = (TextView) view.findViewById(R.id.xpvaluefifthorder);
		xpvaluefifthorder.setTypeface(Util.getTypeFace());
		xpvaluefifthorder.setText(String.valueOf(barnItems.get(4).getCount()));


		TextView xpvaluesixthorder = (TextView) view.findViewById(R.id.xpvaluesixthorder);
		xpvaluesixthorder.setTypeface(Util.getTypeFace());
		xpvaluesixthorder.setText(String.valueOf(barnItems.get(5).getCount()));

		TextView xpvalueseventhorder = (TextView) view.findViewById(R.id.xpvalueseventhorder);
		xpvalueseventhorder.setTypeface(Util.getTypeFace());
		xpvalueseventhorder.setText(String.valueOf(barnItems.get(6).getCount()));

		TextView xpvalueeigththorder = (TextView) view.findViewById(R.id.xpvalueeigththorder);
		xpvalueeigththorder.setTypeface(Util.getTypeFace());
		xpvalueeigththorder.setText(String.valueOf(barnItems.get(7).getCount()));

		TextView xpvalueninthorder = (TextView) view.findViewById(R.id.xpvalueninthorder);
		xpvalueninthorder.setTypeface(Util.getTypeFace());
		xpvalueninthorder.setText(String.valueOf(barnItems.get(8).getCount()));

		final Button cross = (Button) view.findViewById(R.id.cross_menu);
		cross.setOnClickListener(crossbtnclicklistner);

		firstOrderimage = (android.widget.ImageView) view.findViewById(R.id.imgfirstorder);
		imgsecondorder = (android.widget.ImageView) view.findViewById(R.id.imgsecondorder);
		imgthirdorder = (android.widget.ImageView) view.findViewById(R.id.imgthirdorder);
		imgforthorder = (android.widget.ImageView) view.findViewById(R.id.imgforthorder);

		imgfifthorder = (android.widget.ImageView) view.findViewById(R.id.imgfifthorder);

		imgsixthorder = (android.widget.ImageView) view.findViewById(R.id.imgsixthorder);
		imgseventhorder = (android.widget.ImageView) view.findViewById(R.id.imgseventhorder);
		imgeighthorder = (android.widget.ImageView) view.findViewById(R.id.imgeighthorder);
		imgninthorder = (android.widget.ImageView) view.findViewById(R.id.imgninthorder);

		// Only items 0, 3 and 6 are loaded. setOrderImage copies each bitmap into its whole group
		// of three slots, so every group shows the icon of its first item.
		downloadIcon(StoreManager.sharedManager().getBarnItem(barnItems.get(0).getBarnId()), firstOrderimage, 0);
		downloadIcon(StoreManager.sharedManager().getBarnItem(barnItems.get(3).getBarnId()), imgforthorder, 3);
		downloadIcon(StoreManager.sharedManager().getBarnItem(barnItems.get(6).getBarnId()), imgseventhorder, 6);

		shopinfobtn = (Button) view.findViewById(R.id.infoorder);
		shopinfobtn.setOnClickListener(shopInfoBtnClick);

		// These overlays are animated by callAnimation and cleared in closePanel.
		coinimageordermainanimated = (ImageView) view.findViewById(R.id.coinimageordermainanimated);
		xpimageordermainanimated = (ImageView) view.findViewById(R.id.xpimageordermainanimated);
		cointextordermainanimated = (TextView) view.findViewById(R.id.cointextordermainanimated);
		xptextordermainanimated = (TextView) view.findViewById(R.id.xptextordermainanimated);

	}

	/**
	 * id is the index that downloadIcon was given: 0, 3 and 6 each fill a group of three slots,
	 * while -1 (used for the large detail image) and any other value change nothing.
	 */
	private void setOrderImage(Bitmap btmp, int i) {
		switch (i) {
		case 0:
			firstOrderimage.setVisibility(0);
			firstOrderimage.setImageBitmap(btmp);
			imgsecondorder.setVisibility(0);
			imgsecondorder.setImageBitmap(btmp);
			imgthirdorder.setVisibility(0);
			imgthirdorder.setImageBitmap(btmp);
			break;
		case 3:
			imgforthorder.setVisibility(0);
			imgforthorder.setImageBitmap(btmp);
			imgfifthorder.setVisibility(0);
			imgfifthorder.setImageBitmap(btmp);
			imgsixthorder.setVisibility(0);
			imgsixthorder.setImageBitmap(btmp);
			break;
		case 6:
			imgseventhorder.setVisibility(0);
			imgseventhorder.setImageBitmap(btmp);
			imgeighthorder.setVisibility(0);
			imgeighthorder.setImageBitmap(btmp);
			imgninthorder.setVisibility(0);
			imgninthorder.setImageBitmap(btmp);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the detail area for the selected item only while its current count is at most the
	 * required count. A completed item has current set to count + 1 (for example 6 against 5),
	 * which fails this check.
	 */
	private void setOrderArea() {
		TROrderBarmItem orderitem = barnItems.get(indexOfOrder);
		if (orderitem.getCurrentCount() <= orderitem.getCount()) {
			tickorder.setVisibility(0);
			// A non-null xpimageordermain means the detail views were already looked up, so they
			// are just shown again with resetOrderArea(0). On the first selection they are found,
			// made visible and given a typeface.
			if (xpimageordermain != null) {

				resetOrderArea(0);
				setOrderAreaValues();
			} else {
				notselectedtext.setVisibility(android.view.View.GONE);
				totalcollectionorder = (TextView) view.findViewById(R.id.totalcollectionorder);
				totalcollectionorder.setTypeface(Util.getTypeFace());
				totalcollectionorder.setVisibility(android.view.View.VISIBLE);

				coinsrewarded = (TextView) view.findViewById(R.id.coinsrewarded);
				coinsrewarded.setTypeface(Util.getTypeFace());
				coinsrewarded.setVisibility(android.view.View.VISIBLE);

				xprewarded = (TextView) view.findViewById(R.id.xprewarded);
				xprewarded.setTypeface(Util.getTypeFace());
				xprewarded.setVisibility(android.view.View.VISIBLE);

				ordermainimage = (ImageView) view.findViewById(R.id.ordermainimage);
				ordermainimage.setVisibility(android.view.View.VISIBLE);

				ordermainimagebutton = (Button) view.findViewById(R.id.ordermainimagebutton);
				// Touch listener on the main image; pressing it shows the item-name hint.
				ordermainimagebutton.setOnTouchListener(orderdetailbtnclicklistner);

				coinimageordermain = (ImageView) view.findViewById(R.id.coinimageordermain);
				coinimageordermain.setVisibility(android.view.View.VISIBLE);

				xpimageordermain = (ImageView) view.findViewById(R.id.xpimageordermain);
				xpimageordermain.setVisibility(android.view.View.VISIBLE);

				setOrderAreaValues();
			}

		}

	}

	/**
	 * Reads how many of the item the player holds (0 when it is not in the barn) and shows it as
	 * "held/required". Coins are required × unit price, and XP comes from the line item. For
	 * example, holding 3 of a required 5 priced at 10 shows "3/5" and "50".
	 */
	private void setOrderAreaValues() {

		int count = 0;
		BarnItem item = StoreManager.sharedManager().getBarnItem(barnItems.get(indexOfOrder).getBarnId());
		if (GameState.sharedState().getCurrentUser().getBarn().containsKey(item.getBarnId())) {
			count = ((BarnCollectedItem) GameState.sharedState().getCurrentUser().getBarn().get(item.getBarnId())).getCount();
		}

		this.totalcollectionorder.setText(new StringBuilder(String.valueOf(count)).append("/")
				.append(barnItems.get(indexOfOrder).getCount()).toString());

		this.coinsrewarded.setText(new StringBuilder(String.valueOf(barnItems.get(indexOfOrder).getCount()
				* item.getUnitPrice())).toString());

		this.xprewarded.setText(new StringBuilder(String.valueOf(barnItems.get(indexOfOrder).getXp())).toString());

		// Passes id -1 so only the large image changes and the slot icons stay untouched.
		downloadIcon(item, ordermainimage, -1);

	}

	/**
	 * A value of 0 (VISIBLE) shows the details and hides the "not selected" text; any other value
	 * (8, GONE, after a completion) hides the details and shows that text again. This needs
	 * setOrderArea to have run once, because these fields are null before that.
	 */
	public void resetOrderArea(int visibilityValue) {
		if (visibilityValue == 0)
			notselectedtext.setVisibility(android.view.View.GONE);
		else
			notselectedtext.setVisibility(android.view.View.VISIBLE);
		totalcollectionorder.setVisibility(visibilityValue);
		coinsrewarded.setVisibility(visibilityValue);
		xprewarded.setVisibility(visibilityValue);
		ordermainimage.setVisibility(visibilityValue);
		coinimageordermain.setVisibility(visibilityValue);
		xpimageordermain.setVisibility(visibilityValue);
		tickorder.setVisibility(visibilityValue);

	}

	/**
	 * -1 until a slot is tapped or the constructor finds a completed item; every method indexes
	 * barnItems with it.
	 */
	private int	indexOfOrder	= -1;

	/**
	 * All nine slot buttons share one listener that tells them apart by view id. The tick and
	 * truck buttons get their own listeners, and the truck button's enabled state is set right
	 * away.
	 */
	private void setButtonClickListnerForOrderDetail() {

		Button firstorderbtn = (Button) view.findViewById(R.id.firstorderbtn);
		firstorderbtn.setOnClickListener(orderBtnClickListner);

		Button secondorderbtn = (Button) view.findViewById(R.id.secondorderbtn);
		secondorderbtn.setOnClickListener(orderBtnClickListner);

		Button thirdorderbtn = (Button) view.findViewById(R.id.thirdorderbtn);
		thirdorderbtn.setOnClickListener(orderBtnClickListner);

		Button forthorderbtn = (Button) view.findViewById(R.id.forthorderbtn);
		forthorderbtn.setOnClickListener(orderBtnClickListner);

		Button fifthorderbtn = (Button) view.findViewById(R.id.fifthorderbtn);
		fifthorderbtn.setOnClickListener(orderBtnClickListner);


		Button sixthorderbtn = (Button) view.findViewById(R.id.sixthorderbtn);
		sixthorderbtn.setOnClickListener(orderBtnClickListner);

		Button seventhorderbtn = (Button) view.findViewById(R.id.seventhorderbtn);
		seventhorderbtn.setOnClickListener(orderBtnClickListner);

		Button eigthorderbtn = (Button) view.findViewById(R.id.eigthorderbtn);
		eigthorderbtn.setOnClickListener(orderBtnClickListner);

		Button ninthorderbtn = (Button) view.findViewById(R.id.ninthorderbtn);
		ninthorderbtn.setOnClickListener(orderBtnClickListner);

		tickorder = (ImageButton) view.findViewById(R.id.tickorder);
		tickorder.setOnClickListener(orderCompletedBtn);

		loadorderbtn = (Button) view.findViewById(R.id.loadorderbtn);
		loadorderbtn.setOnClickListener(loadTruckbtnclicklistner);
		runAnimationOnLoadBtn();

	}

	/**
	 * Becomes true on the first slot tap and stays true, so the tick button then goes past its
	 * "select an order" check.
	 */
	private boolean	isOrderClicked		= false;

	/**
	 * Pays a coin bonus for finishing early. It reads minutes-per-coin from the server's custom
	 * attributes and works in the same seconds that convertTime multiplies by 1000. For example,
	 * 3600 s left with 10 minutes per coin gives 60 / 10 = 6 coins. parseInt throws if the
	 * attribute is missing or not a number.
	 */
	private void giveTimeBonus(TROrder order) {

		GapiCoreEngine instance = GapiCoreEngine.getInstance();
		final ConnectResponse response = instance.getResponseObject();
		int minutesPerCoin = Integer.parseInt((String) response.getCustomAttributesMap().get("timebonusminutespercoin"));
		long difference = order.getCompletionTime() - GameState.sharedState().getServerTime();
		if (difference > 0) {

			int minutesRemaining = (int) (difference / 60);
			if (minutesRemaining >= minutesPerCoin) {
				int bonusCoins = minutesRemaining / minutesPerCoin;

				GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, bonusCoins);

				openDialog("You get time bonus of " + bonusCoins + " coins for completing order before time");

				TRUserLayer.sharedUserLayer().updateTopPanel();
			}
		}

	}

	/**
	 * Closes the panel before opening tutorial screen 1, so the two dialogs never stack.
	 */
	private OnClickListener	shopInfoBtnClick	= new OnClickListener()
												{
													public void onClick(View v) {
														closePanel(null);
														InGameTutorial popup = new InGameTutorial(1);
														popup.show();
													}
												};
	/**
	 * Counts the completed line items; shipping is allowed only when all nine are done.
	 */
	private OnClickListener	loadTruckbtnclicklistner= new OnClickListener()
														{
															@Override
															public void onClick(View v) {
																int count = 0;
																for (int listsize = 0; listsize < barnItems.size(); listsize++) {
																	if (barnItems.get(listsize).getCompletionStatus()) {
																		count++;
																	}
																}

																if (count != 9) {
																	// The hint dialog is posted to the main looper, like
																	// show(), so it is built on the UI thread.
																	new Handler(Looper.getMainLooper()).post(new Runnable() {

																		@Override
																		public void run() {

																			String msg = "Please complete all orders than tap on truck button";
																			TRDialogManager
																					.getInstance(RanchActivity.getContext()).show(msg,
																							"Congratulations!!", "Ok", "", true,
																							false, new TRDialogNotificationListener() {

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

																else {

																	// The panel closes first so that the reward sprites
																	// animate on the game scene instead of behind the
																	// dialog.
																	if (optionMenuDialog != null) {
																		closePanel(null);
																		if (!TRUserLayer.isUserLayerNull()
																				&& TRUserLayer.sharedUserLayer().isRaining()) {
																			TRUserLayer.sharedUserLayer().playRainSound();
																		}
																		optionMenuDialog = null;
																	}

																	// The user-layer flag stops a second tap from adding
																	// another set of reward sprites while the first
																	// animation is still running.
																	if (!TRUserLayer.sharedUserLayer().isOrderRewardAnimationRunning) {
																		TRUserLayer.sharedUserLayer().isOrderRewardAnimationRunning = true;
																		FlurryHandler.logOrderFlurryEvent(order);
																		StoreReward storeReward = StoreManager.sharedManager()
																				.getStoreRewardforRewardId(order.getRewardId());
																		// Bundles are keyed by the bundle id turned into a
																		// string, the same lookup that initlizeUi does.
																		TRRewardModel rewardModel = (TRRewardModel) storeReward.getRewardBundles()
																				.get(order.getBundleId() + "");

																		// One sprite is added per nonzero reward type. Each
																		// sprite carries only its own amount in the coin, XP
																		// or bucks argument, with zeros in the other two.
																		if (rewardModel.getRewardcoins() > 0) {
																			TRUserLayer
																					.sharedUserLayer()
																					.getParent()
																					.addChild(
																							TRAnimations
																									.getHiddenOrderAnimatedSprite(
																											"rewardCoin.png",
																											CGPoint.ccp(12, 0), order,
																											rewardModel.getRewardcoins(),
																											0, 0), 12000);
																		}
																		if (rewardModel.getXp() > 0) {
																			TRUserLayer
																					.sharedUserLayer()
																					.getParent()
																					.addChild(
																							TRAnimations
																									.getHiddenOrderAnimatedSprite(
																											"rewardXP.png", CGPoint
																													.ccp(12, 0), order,
																											0, rewardModel.getXp(), 0),
																							12000);
																		}

																		if (rewardModel.getBucks() > 0) {
																			TRUserLayer
																					.sharedUserLayer()
																					.getParent()
																					.addChild(
																							TRAnimations
																									.getHiddenOrderAnimatedSprite(
																											"IconRanchBucks.png",
																											CGPoint.ccp(12, 0), order,
																											0, 0,
																											rewardModel.getBucks()),
																							12000);
																		}

																		// Starts the reward sequence for all the sprites
																		// added above.
																		TRUserLayer.sharedUserLayer().runOrderRewardAnimation();
																	}
																}
															}

														};

	/**
	 * Closes the panel if it is still open. Controls are re-enabled on every tap, even when the
	 * dialog is already gone.
	 */
	private OnClickListener	crossbtnclicklistner	= new OnClickListener()
													{
														public void onClick(View v) {
															TRUserLayer.sharedUserLayer().isOrderUiSelected = false;
															if (optionMenuDialog != null) {
																closePanel(null);
																if (!TRUserLayer.isUserLayerNull()
																		&& TRUserLayer.sharedUserLayer().isRaining()) {
																	TRUserLayer.sharedUserLayer().playRainSound();
																}
																optionMenuDialog = null;
																if(TRUserLayer.sharedUserLayer().getShopUi()!=null)
																{
																	TRUserLayer.sharedUserLayer().getShopUi().makeUisNull();
																	TRUserLayer.sharedUserLayer().getOrderUi().makeUisNull();
																}
															}

															TRUserLayer.sharedUserLayer().setEnableUserControls(true);
														}
													};

	private OnClickListener	orderCompletedBtn	= new OnClickListener()
												{
													public void onClick(View v) {
														// Guards against double taps. The flag is cleared
														// here on the no-selection, already-complete and
														// success paths; while it stays set, further taps do
														// nothing.
														if (!isOrderCompleteBtnTaped) {
															isOrderCompleteBtnTaped = true;
															if (!isOrderClicked) {
																openDialog("Please select any order");
																isOrderCompleteBtnTaped = false;
															} else {
																// indexOfOrder is valid here because isOrderClicked
																// is only set by a slot tap, which maps to an index
																// from 0 to 8.
																TROrderBarmItem barmItem = barnItems.get(indexOfOrder);
																if (barmItem.getCompletionStatus()) {
																	isOrderCompleteBtnTaped = false;
																} else {
																	StoreManager.sharedManager().getBarnItem(barmItem.getBarnId());
																	int orderBarmItemCountFromCurrentUsersBarn = 0;
																	if (GameState.sharedState().getCurrentUser().getBarn()
																			.containsKey(barmItem.getBarnId())) {
																		orderBarmItemCountFromCurrentUsersBarn = ((BarnCollectedItem) GameState
																				.sharedState().getCurrentUser().getBarn()
																				.get(barmItem.getBarnId())).getCount();
																	}

																	// With enough stock, the item is filled from the
																	// barn. Needing 5 and holding 7 first records 7 and
																	// saves it; giveSingleOrderCompletionRewards then
																	// sets current to 6, sells 5 and pays out. With too
																	// little stock SpeedUpUi opens instead, and the tap
																	// guard stays set on that path.
																	if (barmItem.getCount() <= orderBarmItemCountFromCurrentUsersBarn) {
																		barmItem.setCurrentCount(orderBarmItemCountFromCurrentUsersBarn);
																		DatabaseInterface.sharedInterface().updateOrder(order);
																		tickImage(indexOfOrder);
																		giveSingleOrderCompletionRewards();
																		// 8 hides the detail area, and runAnimationOnLoadBtn
																		// enables the truck if this was the ninth completed
																		// item.
																		resetOrderArea(8);
																		runAnimationOnLoadBtn();
																		isOrderCompleteBtnTaped = false;
																	} else {
																		new SpeedUpUi(TROrderUi.this, barmItem);
																	}
																}
															}
														}
													}
												};

	/**
	 * Marks the selected item complete by setting current to required + 1, saves the order and
	 * ticks the slot. It then sells the required quantity from the ranch, adds XP, refreshes the
	 * top panel and floats the coin value. For example, 5 items at a unit price of 10 show "+50".
	 */
	public void giveSingleOrderCompletionRewards() {
		TROrderBarmItem barmItem = barnItems.get(indexOfOrder);
		barmItem.setCurrentCount(barmItem.getCount() + 1);
		DatabaseInterface.sharedInterface().updateOrder(order);
		tickImage(indexOfOrder);
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		if (ranch != null)
			ranch.sellSpecificBarnItemAndQuantity(barmItem.getBarnId(), barmItem.getCount());

		GameState.sharedState().getCurrentUser().updateXPandLevel(barmItem.getXp());
		TRUserLayer.sharedUserLayer().updateTopPanel();
		callAnimation(
				(barmItem.getCount() * StoreManager.sharedManager().getBarnItem(barmItem.getBarnId()).getUnitPrice()),
				barmItem.getXp());
	}

	/**
	 * Completes the selected item the same way, but instead of selling barn items it adds required
	 * × unit price coins to the player directly, then grants XP and plays the same animation.
	 */
	public void giveSingleOrderRewardsFromBucks() {
		TROrderBarmItem barmItem = barnItems.get(indexOfOrder);
		barmItem.setCurrentCount(barmItem.getCount() + 1);
		DatabaseInterface.sharedInterface().updateOrder(order);
		tickImage(indexOfOrder);

		GameState.sharedState()
				.getCurrentUser()
				.updateCoins(KOperationType.kOperationAddCoins,
						barmItem.getCount() * StoreManager.sharedManager().getBarnItem(barmItem.getBarnId()).getUnitPrice());
		GameState.sharedState().getCurrentUser().updateXPandLevel(barmItem.getXp());
		TRUserLayer.sharedUserLayer().updateTopPanel();
		callAnimation(
				(barmItem.getCount() * StoreManager.sharedManager().getBarnItem(barmItem.getBarnId()).getUnitPrice()),
				barmItem.getXp());
	}

	/**
	 * Maps the tapped button to a slot index from 0 to 8. Tapping an already completed slot leaves
	 * the current selection and detail area unchanged.
	 */
	private OnClickListener	orderBtnClickListner	= new OnClickListener()
													{

														@Override
														public void onClick(View v) {

															isOrderClicked = true;
															int index = -1;

															switch (v.getId()) {
															case R.id.firstorderbtn:
																index = 0;
																break;
															case R.id.secondorderbtn:
																index = 1;
																break;
															case R.id.thirdorderbtn:
																index = 2;
																break;
															case R.id.forthorderbtn:
																index = 3;
																break;
															case R.id.fifthorderbtn:
																index = 4;
																break;

															case R.id.sixthorderbtn:
																index = 5;
																break;
															case R.id.seventhorderbtn:
																index = 6;
																break;
															case R.id.eigthorderbtn:
																index = 7;
																break;
															case R.id.ninthorderbtn:
																index = 8;
																break;
															default:
																break;
															}

															// Only the nine slot buttons use this listener and
															// each one is mapped above, so index is never -1 at
															// this point.
															TROrderBarmItem barmItem = barnItems.get(index);

															if (!barmItem.getCompletionStatus()) {
																indexOfOrder = index;
																setOrderArea();
															}
														}
													};

	/**
	 * While the detail area is shown (the tick button is not GONE), pressing shows the item-name
	 * hint and releasing hides it. Returning false leaves the touch to the button's normal
	 * handling.
	 */
	private OnTouchListener	orderdetailbtnclicklistner	= new OnTouchListener()
														{

															@Override
															public boolean onTouch(View v, MotionEvent motionEvent) {
																if (tickorder.getVisibility() != 8) {
																	switch (motionEvent.getAction()) {

																	case MotionEvent.ACTION_DOWN:
																		visibleHint(v.getId(), android.view.View.VISIBLE);
																		break;
																	case MotionEvent.ACTION_UP:
																		visibleHint(v.getId(), android.view.View.GONE);
																		break;
																	default:
																		break;
																	}
																}
																return false;
															}

														};

	/**
	 * Shows a message with a fixed title and a single OK button; all three callbacks do nothing.
	 */
	private void openDialog(String msg) {

		TRDialogManager.getInstance(RanchActivity.getContext()).show(msg, "Congratulations!!", "Ok", "",
				true, false, new TRDialogNotificationListener() {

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

	/**
	 * Finds the tick view for slot id, but whether it shows depends on
	 * barnItems.get(indexOfOrder), so callers set indexOfOrder to id first. An id outside 0 to 8
	 * leaves tickImage null, and nothing changes.
	 */
	private void tickImage(int id) {

		if (tickImage != null) {
			tickImage = null;
		}
		switch (id) {
		case 0:
			tickImage = (ImageView) view.findViewById(R.id.tickImagefirstorderbtn);
			break;
		case 1:
			tickImage = (ImageView) view.findViewById(R.id.tickImagesecondorderbtn);
			break;
		case 2:
			tickImage = (ImageView) view.findViewById(R.id.tickImagethirdorderbtn);
			break;
		case 3:
			tickImage = (ImageView) view.findViewById(R.id.tickImageforthorderbtn);
			break;
		case 4:
			tickImage = (ImageView) view.findViewById(R.id.tickImagefifthorderbtn);
			break;

		case 5:
			tickImage = (ImageView) view.findViewById(R.id.tickImagesixthorderbtn);
			break;
		case 6:
			tickImage = (ImageView) view.findViewById(R.id.tickImageseventhorderbtn);
			break;
		case 7:
			tickImage = (ImageView) view.findViewById(R.id.tickImageeigthorderbtn);
			break;
		case 8:
			tickImage = (ImageView) view.findViewById(R.id.tickImageninthorderbtn);
			break;
		default:
			break;
		}

		tickImageVisibility(tickImage, barnItems.get(indexOfOrder));
	}

	/**
	 * Shows the tick only for a completed item and hides it otherwise, so it can also clear a
	 * tick.
	 */
	private void tickImageVisibility(ImageView img, TROrderBarmItem barmItem) {
		if (img != null) {
			int vistiblity = barmItem.getCompletionStatus() ? android.view.View.VISIBLE : android.view.View.GONE;
			img.setVisibility(vistiblity);
		}
	}

	/**
	 * One shared hint button and label serve every slot, whatever id is passed; the text is always
	 * the name of the currently selected item.
	 */
	private void visibleHint(int id, int visiblity) {

		Button hintbtn = (Button) view.findViewById(R.id.firstorderdetailbg);
		TextView hinttext = (TextView) view.findViewById(R.id.firstorderdetailbgtext);
		hinttext.setTypeface(Util.getTypeFace());

		hinttext.setVisibility(visiblity);
		hintbtn.setVisibility(visiblity);
		hinttext.setText(StoreManager.sharedManager().getBarnItem(barnItems.get(indexOfOrder).getBarnId()).getVirtualItem()
				.getName());

	}

	/**
	 * Server items use the cache when it holds a bitmap that has not been recycled; otherwise the
	 * view is hidden and the icon is fetched, with FetchIconListener showing and caching it later.
	 * Local items are decoded from assets as key + ".png" in ARGB_4444, which uses half the memory
	 * of ARGB_8888. Any exception, such as a missing asset, is logged and the view is left as it
	 * was.
	 */
	private void downloadIcon(BarnItem barnItem, ImageView img_virtualitem, int id) {
		AssetManager assetManager = CCDirector.sharedDirector().getActivity().getAssets();

		try {
			VirtualItem virtualItem = barnItem.getVirtualItem();
			String dirPath = Settings.getDirectory("Barn");

			Bitmap b = null;

			if (virtualItem.isServerItem()) {

				// One key both names the cache entry and, for local items, forms the asset path.
				final String key = dirPath + barnItem.getName();

				b = virtualItemBitmapHashMap.get(key);

				if (b != null && !b.isRecycled()) {
					img_virtualitem.setVisibility(ImageView.VISIBLE);
					img_virtualitem.setImageBitmap(b);
					setOrderImage(b, id);
				} else {
					FetchIconListener iconListener = new FetchIconListener(img_virtualitem, null, key, id);
					img_virtualitem.setVisibility(ImageView.GONE);

					IconLoader iconLoader = IconLoader.getInstance(3, 0);
					// With no server store item nothing is fetched, and the view stays hidden.
					if (virtualItem.getServerStoreItem() != null) {
						ConnectResponse storeServerResponse = GameLoader.getResponseObject();
						// The URL is the store server address followed by "image?key=" and the
						// item's key. The file is saved as store.png in a per-item folder under
						// the app's data directory.
						String imageUrl = storeServerResponse.getStoreServer() + "image" + "?key="
								+ virtualItem.getServerStoreItem().getKey();
						String downloadImagePath = "/data/data/" + CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName()
								+ "/" + dirPath + barnItem.getName() + "/";

						WebDownloadRequest request = new WebDownloadRequest(imageUrl, null, downloadImagePath, "store.png");

						iconLoader.fetchIcon(request, iconListener);
					}

				}
			} else {
				BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				bfOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;

				final String key = dirPath + barnItem.getName();

				// A cached bitmap that has been recycled is decoded again from assets, but the new
				// copy is not put back into the cache.
				if (virtualItemBitmapHashMap.get(key) != null) {
					b = virtualItemBitmapHashMap.get(key);
					if (b == null || b.isRecycled()) {
						b = BitmapFactory.decodeStream(assetManager.open(key + ".png"), null, bfOptions);
					}
				} else {
					InputStream inputStream = assetManager.open(key + ".png");
					b = BitmapFactory.decodeStream(inputStream, null, bfOptions);

					if (b != null && !b.isRecycled() && virtualItemBitmapHashMap != null) {
						virtualItemBitmapHashMap.put(key, b);
					}
				}
			}

			// Shared display step for both branches; a null result, such as a pending download,
			// leaves the view as it was.
			if (b != null && !b.isRecycled()) {
				img_virtualitem.setVisibility(ImageView.VISIBLE);
				img_virtualitem.setImageBitmap(b);
				setOrderImage(b, id);
			}
		} catch (Exception e) {
			Log.e(TRBarnPopUp.class.getName(), e);
		}
	}

	/**
	 * Keeps the target view, optional spinner, cache key and slot id, so a finished download lands
	 * in the right place and its slot group.
	 */
	private class FetchIconListener implements IconListener {

		ImageView	iconImage	= null;
		ProgressBar	iconSpinner	= null;
		String		key			= "";
		int			tag;

		public FetchIconListener(ImageView img, ProgressBar spinner, String cacheKey, int id) {
			iconImage = img;
			iconSpinner = spinner;
			key = cacheKey;
			tag = id;
		}

		/**
		 * Deletes whatever file exists at the request's path and file name after a failed
		 * download.
		 */
		@Override
		public void onError(WebDownloadRequest downloadRequest) {
			File f = new File(downloadRequest.getDownloadPath() + downloadRequest.getFileName());
			if (f.exists()) {
				f.delete();
			}
		}

		/**
		 * Hides the spinner, caches a non-null bitmap under the key and shows it, spreading it
		 * across the slot group through setOrderImage.
		 */
		@Override
		public void onSuccess(WebDownloadRequest downloadRequest, Bitmap bitmap) {
			if (iconSpinner != null) {
				iconSpinner.setVisibility(ImageView.GONE);
			}

			if (iconImage != null) {
				if (bitmap != null && virtualItemBitmapHashMap != null) {
					virtualItemBitmapHashMap.put(key, bitmap);
				}
				iconImage.setVisibility(ImageView.VISIBLE);
				iconImage.setImageBitmap(bitmap);
				setOrderImage(bitmap, tag);
			} else {
				File f = new File(downloadRequest.getDownloadPath() + downloadRequest.getFileName());
				if (f.exists()) {
					f.delete();
				}
				IconLoader iconLoader = IconLoader.getInstance(3, 0);
				iconLoader.fetchIcon(downloadRequest, this);
			}
		}

	}

	/**
	 * Sets dif_miliseconds to (completion time − server time) × 1000 as a side effect, then
	 * formats num hours as text. For example, 2.25 h is 8100 s, which gives "2H : 15M : 0S".
	 */
	private String convertTime(float num) {
		dif_miliseconds = (int) ((order.getCompletionTime() - GameState.sharedState().getServerTime()) * 1000);
		int seconds = (int) (num * 60 * 60);
		String hrs, min, sec;
		sec = ((int) (seconds % 60)) + "";
		num = ((float) seconds) / 60;
		min = ((int) num) % 60 + "";
		int difMinute = ((int) num);
		hrs = difMinute / 60 + "";
		String time = hrs + "H : " + min + "M : " + sec + "S";
		return time;
	}

	/**
	 * The CountDownTimer is built inside a main-looper post because it needs a Looper thread for
	 * its Handler. It ticks once per second from dif_miliseconds and closes the panel when it
	 * ends; a zero or negative start makes onFinish run right away.
	 */
	public void orderTimer() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

				ctd = new CountDownTimer(dif_miliseconds, 1000) {
					@Override
					public void onTick(long arg0) {
						long now = new Date().getTime();

						long hours = arg0 / hours_in_millies;
						long remaining_miliseconds = arg0 % hours_in_millies;
						long minutes = remaining_miliseconds / minutes_in_millies;
						remaining_miliseconds = remaining_miliseconds % minutes_in_millies;
						long seconds = remaining_miliseconds / seconds_in_milllies;
						String timeRemaiming = "";

						timer.setTypeface(Util.getTypeFace());
						timer.setGravity(Gravity.CENTER);
						// Units that are zero from the left are dropped: 3,725,000 ms shows "1H :
						// 2M : 5S", 65,000 ms shows "1M : 5S" and 5,000 ms shows "5S".
						if (hours <= 0) {
							if (minutes <= 0) {
								timeRemaiming = seconds + "S";
							} else {
								timeRemaiming = minutes + "M : " + seconds + "S";
							}
						} else {
							timeRemaiming = hours + "H : " + minutes + "M : " + seconds + "S";
						}
						timer.setText(timeRemaiming);
					}

					@Override
					public void onFinish() {

						closePanel(null);
					}

				}.start();
			}
		});
	}

	/**
	 * Rotates the XP icon 195° and the coin icon 180° around different pixel pivots, and floats
	 * "+coins" and "+xp" labels upward. The animation listeners hide all four after 1.7 s.
	 */
	public void callAnimation(int count, int xp) {
		runRewardAnimation(xpimageordermainanimated, 0, 180 + 15, -5, -105);
		runRewardAnimation(coinimageordermainanimated, 0, 180, -85, -185);
		cointextordermainanimated.setText("+" + count);
		xptextordermainanimated.setText("+" + xp);
		runAnimationOntext(cointextordermainanimated);
		runAnimationOntext(xptextordermainanimated);
	}

	/**
	 * Enables the truck button, starts its pulse and shows "Order is ready!" only when exactly
	 * nine items are complete; otherwise the button stays disabled. It runs at setup and again
	 * after each completed item.
	 */
	public void runAnimationOnLoadBtn() {
		int listSize = barnItems.size();
		int count = 0;
		for (int listsize = 0; listsize < listSize; listsize++) {
			if (barnItems.get(listsize).getCompletionStatus()) {
				count++;
			}
		}

		if (count == 9) {
			loadorderbtn.setEnabled(true);
			Animation pulseAnimation = AnimationUtils.loadAnimation(RanchActivity.getContext(), R.anim.scaleanimation);
			loadorderbtn.startAnimation(pulseAnimation);
			notselectedtext.setText("Order is ready!");
		} else {
			loadorderbtn.setEnabled(false);
		}

	}

}
