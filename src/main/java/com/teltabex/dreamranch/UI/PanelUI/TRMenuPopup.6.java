package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRImageCapturePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.texture.TextureManager;
import com.gallabex.ListViewPopup;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;

public class TRMenuPopup implements Handler.Callback {

	private Dialog optionMenuDialog;
	public View view;
	public View helpview;
	private Context context;
	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;
	private boolean isClosing;
	private Bitmap helpBackGroundBitmap;
	private boolean helpBtnClicked;
	ListViewPopup lvp;
	Button expandBtn,reviveBtn;

	public VirtualItem virtualItem;
	
	/**
	 * Set when the mini game starts; reset in show() and showHelp().
	 */
	public static boolean isClicked=false;
	static boolean socialBtnClicked = false;
	public static boolean settingClicked=false;
	
	private LayoutInflater layoutInflater;
	
	private DialogInterface.OnDismissListener menuOnDismiss;
	private DialogInterface.OnKeyListener menuOnKeyListener;
	
	View.OnClickListener crossMenuBtnClickListener;
	
	/**
	 * Detaches drawable callbacks recursively, children first, so views can be released.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				Drawable drawable = view.getBackground();
				if (drawable instanceof BitmapDrawable) {

					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null)
						bitmap.isRecycled();
				}
				drawable.setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				// AdapterView does not support removeAllViews and throws, so list and grid views
				// keep their children.
				if (!(view instanceof AdapterView<?>))// ListView/GridView
					((ViewGroup) view).removeAllViews();
			}
		}
	}
	
	private void addMenuListener() {
		if(optionMenuDialog != null) {
			optionMenuDialog.setOnKeyListener(menuOnKeyListener);
		}
	}
	
	public void show() {
		// The dialog is built on the main looper, so when show() is called from the main thread,
		// the button states below are set on view before the dialog appears.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				optionMenuDialog = null;
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				
				addMenuListener();
				
				optionMenuDialog.show();
			}
		});

		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			reviveBtn.setEnabled(false);
			reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);

		}
		
		try {
			StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
					StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
			int count = 0;
			int gridSize;
			// Expand offers count only when their size exceeds a quarter of the grid size. For a
			// grid size of 40 the limit is 10, so size 12 counts and size 10 does not. On any
			// ranch other than id 1, the offer's description must also match the ranch land's
			// name.
			if(Util.getLastVisitedRanchId() == 1) {
				gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
				for (int i = 0; i < tempCategory.items.size(); i++) {
					VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(
							KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
					if (virtualItem != null) {
						StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
						if (tempStoreExpand.getExpandSize() > gridSize) {
							if (virtualItem.isDisplayInStore()) {
								count++;
							}
						}
					}
				}
			} else {
				gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
				VirtualItem vitem = (VirtualItem) StoreManager.sharedManager().getVirtualItem(
						KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
				for (int i = 0; i < tempCategory.items.size(); i++) {
					VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
					if (virtualItem != null) {
						StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
						if (tempStoreExpand.getExpandSize() > gridSize) {
							if (virtualItem.isDisplayInStore()) {
								if (virtualItem.getDescription().trim().equalsIgnoreCase(vitem.getName().trim())) {
									count++;
								}
							}
						}
					}
				}
			}
			if (count <= 0) {
				expandBtn.setEnabled(false);
				expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
			}
		}catch(IndexOutOfBoundsException e) {
			Log.e(TRMenuPopup.class.getName(), e);
		}
		isClicked = false;
		
		handleAdMobDisplay(view);
		
		Button pzl = (Button) view.findViewById(R.id.Btnminigame);

		RelativeLayout cowAd = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout02);
		RelativeLayout userMsgLyt = (RelativeLayout) view
				.findViewById(R.id.UserMessageLayout);
		if (!TRUserLayer.sharedUserLayer().isTutorialRunning()
				&& SharedPreferenceManager.getBoolean("ShowUserMessage", true)) {
			pzl.setEnabled(true);
			cowAd.setVisibility(View.INVISIBLE);
			userMsgLyt.setVisibility(View.VISIBLE);
			pzl.setBackgroundResource(R.layout.minigamesbtnstyle);

		} else {

			pzl.setEnabled(false);
			userMsgLyt.setVisibility(View.INVISIBLE);
			cowAd.setVisibility(View.VISIBLE);
			pzl.setBackgroundResource(R.drawable.minigames3);
		}

		// This check runs after the user-message check and overrides it. When it is not raining
		// and no tutorial runs, the mini-game button is enabled either way.
		if (!TRUserLayer.sharedUserLayer().isRaining()
				&& !TRUserLayer.sharedUserLayer().isTutorialRunning()) {
			pzl.setEnabled(true);
			pzl.setBackgroundResource(R.layout.minigamesbtnstyle);
			enablePopUpButton(view, 119, true);
		} else {

			enablePopUpButton(view, 119, false);
		}

		handleSpinBtn();
	}
	
	public void showHelp() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The help view is inflated once and reused on later calls, keeping the same
				// background bitmap.
				if(helpview == null) {
					layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					helpview = layoutInflater.inflate(R.layout.help, null);
					RelativeLayout backGroundLayout = (RelativeLayout) helpview.findViewById(R.id.helpMainLayout);
					helpBackGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("helpbg.png");
					Drawable backgroundDrawable = new BitmapDrawable(helpBackGroundBitmap);
					backGroundLayout.setBackgroundDrawable(backgroundDrawable);
					Button crossMenu = (Button) helpview.findViewById(R.id.cross_menu);
					crossMenu.setOnClickListener(crossMenuBtnClickListener);
				}
				
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(helpview);
				
				addMenuListener();
				
				optionMenuDialog.show();
				optionMenuDialog.setOnDismissListener(menuOnDismiss);
				helpBtnClicked = false;
				
			}
		});
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
		if (numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0) {
			if(reviveBtn != null) {
				reviveBtn.setEnabled(false);
				reviveBtn.setBackgroundResource(R.drawable.btn_revive_disabled);
			}
		}
		
		// Unlike show(), no IndexOutOfBoundsException is caught here, so an empty store list or
		// category list propagates to the caller.
		StoreCategoryModel tempCategory = StoreManager.sharedManager().stores.get(
				StoreManager.sharedManager().getStoreIndexByType(KRanchObjectType.kRanchObjectExpand)).categoryList.get(0);
		int count = 0;
		int gridSize;
		if(Util.getLastVisitedRanchId() == 1) {
			gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
			for (int i = 0; i < tempCategory.items.size(); i++) {
				VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(
						KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
				if (virtualItem != null) {
					StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
					if (tempStoreExpand.getExpandSize() > gridSize) {
						if (virtualItem.isDisplayInStore()) {
							count++;
						}
					}
				}
			}
		} else {
			gridSize = GameState.sharedState().getCurrentUser().getRanch().getGridSize() / 4;
			VirtualItem vitem = (VirtualItem) StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId());
			for (int i = 0; i < tempCategory.items.size(); i++) {
				VirtualItem virtualItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectExpand, tempCategory.items.get(i).getVisible_id());
				if (virtualItem != null) {
					StoreExpand tempStoreExpand = (StoreExpand) virtualItem;
					if (tempStoreExpand.getExpandSize() > gridSize) {
						if (virtualItem.isDisplayInStore()) {
							if (virtualItem.getDescription().trim().equalsIgnoreCase(vitem.getName().trim())) {
								count++;
							}
						}
					}
				}
			}
		}
		if (count <= 0) {
			expandBtn.setEnabled(false);
			expandBtn.setBackgroundResource(R.drawable.btn_expand_disabled);
		}
		isClicked = false;
	}
	
	public void doStartingAnimation() {
		
	}

	public void doEndingAnimation() {
		
	}
	
	public void setTitle(String title) {
		
	}
	
	public void closeWithAnimation(Object sender) {
		// isClosing is only ever set here, so later calls on the same instance do nothing.
		if (isClosing == false) {
			isClosing = true;
			this.doEndingAnimation();
		}

	}

	public static boolean isSocialBtnClicked() {
		return socialBtnClicked;
	}

	public static void setSocialBtnClicked(boolean socialBtnClicked) {
		TRMenuPopup.socialBtnClicked = socialBtnClicked;
	}

	public void purchaseCoins() {

	}
	
	public void startPuzzleGame() {
	Util.imagesnap = true;
	// When settingClicked is set, nothing beyond the imagesnap flag happens.
	if (!settingClicked) {
		boolean isMiniGameEnabled = false;
		// The minimum version defaults to 1000, and the mini game is enabled only when
		// "mgEnableForAboveVersion" is "true" and the game version reaches this minimum. A
		// non-numeric "mgMinVersion" makes parseFloat throw NumberFormatException.
		float minVersionToPlayMG = 1000.0F;
		ConnectResponse response = GameLoader.getResponseObject();
		String mgEnabled = (String) response.getCustomAttributesMap().get("isMGEnable");
		if (null != response.getCustomAttributesMap().get("mgEnableForAboveVersion")) {
			if (((String) response.getCustomAttributesMap().get("mgEnableForAboveVersion"))
					.equalsIgnoreCase("true")) {
				isMiniGameEnabled = true;
			} else {
				isMiniGameEnabled = false;
			}
		}
		if(null != response.getCustomAttributesMap().get("mgMinVersion")) {
			minVersionToPlayMG = Float.parseFloat((String)response.getCustomAttributesMap().get("mgMinVersion"));
		}
		if (isMiniGameEnabled && (minVersionToPlayMG <= ((RanchActivity) CCDirector.sharedDirector().getActivity()).getGameContext().getVersionNumber())) {
			// isClicked blocks a second start until show() or showHelp() resets it.
			if (!isClicked) {
				isClicked = true;
				closeStoreMenu();
				// After the user ticks the tip checkbox once, the snap button is added directly
				// and the tip popup is skipped.
				if(SharedPreferenceManager.getBoolean("PUZZLE_TIP_POPUP_DISABLED", false)) {
					Util.isminigameclick=true;
					TRUserLayer.sharedUserLayer().getControlPanel().addSnapButton();
				}
				else {
					showPuzzleTipPopup();
				}
			}
		} else {
			String msg = (String) response.getCustomAttributesMap().get("mgDisableMsg");
			TRDialogManager.getInstance(CCDirector.theApp).show(msg, "Mini Game", "OK", "Cancel", true, false, new TRDialogNotificationListener() {
					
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
		}
	}
	
	public void StartMemoryGame() {
		
		// optionMenuDialog must already exist from show() or showHelp(), or this throws
		// NullPointerException.
		optionMenuDialog.dismiss();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only one theme list exists at a time. Its OK handler clears lvp and restores
				// user controls and the director.
				if(lvp==null)
				{
					lvp=new ListViewPopup(CCDirector.sharedDirector().getActivity(),null,"Themes","OK",null,new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(null!=lvp)
							{
								if(lvp.isShowing())
								{
									lvp.dismiss();
									lvp=null;
									TRUserLayer.sharedUserLayer().setEnableUserControls(true);
									TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
									TRUserLayer.sharedUserLayer().isMenuShowing = false;
									CCDirector.sharedDirector().resume();
								}
							}
						}
					});
					if (!lvp.isShowing()) {
						lvp.display();
					}
				}
			}
		});
	}
	
	public void showPuzzleTipPopup() {
		Context context = CCDirector.sharedDirector().getActivity();

		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.puzzletipspopup, null);
		final Dialog dialog = new Dialog(context, R.style.Transparent);
		final CheckBox disableTipCheck = (CheckBox) view
				.findViewById(R.id.chkDisableTip);

		TextView dialogTitle = (TextView) view.findViewById(R.id.puzzletipTipHeading);

		dialogTitle.setTypeface(Util.getTypeFace());
		Button okBtn = (Button) view.findViewById(R.id.puzzletipTipOkButton);
		okBtn.setTypeface(Util.getTypeFace());
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Util.isminigameclick=true;
				dialog.cancel();
				TRUserLayer.sharedUserLayer().getControlPanel().addSnapButton();
				// The preference is written only when the box is checked. Leaving it unchecked
				// keeps the tip for the next start.
				if (disableTipCheck.isChecked()) {
					SharedPreferenceManager
							.putBoolean("PUZZLE_TIP_POPUP_DISABLED",
									true);
				}
			}
		});
		
		ViewFactory.getInstance().scaleView(view);

		dialog.setContentView(view);
		dialog.show();
	}
	
	public static void launchPuzzle() {
		Log.d("704","Launch Puzzle");
		Log.d("704","RP_Snap val: "+SharedPreferenceManager.getInteger("RP_Snap", -1));
		int val;
		// A stored 1 is promoted to 2 first, so the check below fires in the same call. An unset
		// value reads as -1 and does nothing. A stored 3 only logs.
		if (1 == SharedPreferenceManager.getInteger("RP_Snap", -1)) {
			val = 2;
			SharedPreferenceManager.putInteger("RP_Snap", val);
		}

		if (2 == SharedPreferenceManager.getInteger("RP_Snap", -1)) {
			Log.d("704","RP_Snap Captured: "+SharedPreferenceManager.getInteger("RP_Snap", -1));
			RanchActivity mainActivity = (RanchActivity)(CCDirector
					.sharedDirector().getActivity());
			mainActivity.restoreGameState(74);
		}
		if (3 == SharedPreferenceManager.getInteger("RP_Snap", -1)) {
			Log.d("704"," ***** SNAP CORRUPTED *****");
		}
	}

	public static void openGLsnap() {

		boolean viewfull = false;
		GL10 gl = CCDirector.gl;
		int w = (int) CCDirector.sharedDirector().winSize().width;
		int h = (int) CCDirector.sharedDirector().winSize().height;
		int FLOAT_SIZE = Float.SIZE / 8;

		try {
			// The buffer holds w*h*4 bytes, one 4-byte RGBA pixel per screen pixel (Float.SIZE / 8
			// is 4). For a 480x320 screen that is 614400 bytes. A large screen can raise
			// OutOfMemoryError, which falls back to the default puzzle popup.
			ByteBuffer bb = ByteBuffer.allocateDirect(w * h * FLOAT_SIZE);
			bb.order(ByteOrder.nativeOrder());
			gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
			int b[] = new int[w * h];
			bb.asIntBuffer().get(b);

			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

			// rows are read bottom-up, so fill the bitmap flipped
			bmp.setPixels(b, (w * (h - 1)), -w, 0, 0, w, h);

			b = null;

			int[] temp = (int[]) b;
			short[] sb = new short[w * h];

			// converting bitmap to 565
			ShortBuffer sbb = ShortBuffer.wrap(sb);
			bmp.copyPixelsToBuffer(sbb);

			for (int i = 0; i < w * h; ++i) {
				short v = sb[i];
				// Swaps the 5-bit red and blue fields of each RGB_565 pixel and keeps green
				// (0x7e0) in place. For example 0x001F becomes 0xF800.
				sb[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0)| ((v & 0xf800) >> 11));
				

				// Once one converted pixel is positive as a signed short, viewfull stays true for
				// the rest of the loop. A frame where no pixel qualifies, such as an all-black
				// read, is treated as empty and shows the default popup instead of saving.
				if (!viewfull) {
					
					if (sb[i] > 0) {
						viewfull = true;
					} else {
						viewfull = false;
					}
				}

			}

			if (viewfull) {

				// The buffer position is at the end after copyPixelsToBuffer, so it must be
				// rewound before the swapped pixels are copied back.
				sbb.rewind();
				bmp.copyPixelsFromBuffer(sbb);
				saveScreenShot(bmp);
				Log.d("704","gl snap");

			} else {
				
				defaultPuzzlePopUp();
			}

		} catch (OutOfMemoryError e) {

			defaultPuzzlePopUp();
		}
	}
	
	private static void defaultPuzzlePopUp()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Button yesButton;
				Button  noButton;
				
				LayoutInflater layoutInflater = (LayoutInflater) CCDirector.
						sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View view = layoutInflater.inflate(R.layout.yesorno, null);
					
				TextView messageTextView = (TextView) view.findViewById(R.id.puzzleMsg);

				messageTextView.setText(Util.getMediumMessage());
				
				// Outside a mini-game click, the placeholder token is replaced with the localized
				// default message.
				if(!Util.isminigameclick)
				{
					String mediumMessage = Util.getMediumMessage();
					
					if(mediumMessage != null && !mediumMessage.trim().isEmpty() && mediumMessage.equalsIgnoreCase("~DEFAULT_MESSAGE_TOKEN~")) {
						messageTextView.setText(CCDirector.sharedDirector().getActivity().getString(R.string.MediumMessageOne));
					} else {
						messageTextView.setText(Util.getMediumMessage());
					}
					
				}
					
				yesButton = (Button) view.findViewById(R.id.btnYes);
				
				noButton  = (Button) view.findViewById(R.id.btnNo);
				yesButton.setTypeface(Util.getTypeFace());
				noButton.setTypeface(Util.getTypeFace());
				yesButton.setText("Remember me later");
					
				final Dialog myDialog = new Dialog(CCDirector.
							sharedDirector().getActivity(), R.style.Transparent);
						
				yesButton.setOnClickListener(new Button.OnClickListener()
				{
					public void onClick(View v) 
					{
						// The flag is set before starting the puzzle, so repeated taps cannot
						// start it twice.
						if(!Util.isminigameclick)
						{
							Util.isminigameclick=true;
							myDialog.cancel();
							((RanchActivity) CCDirector.sharedDirector()
									.getActivity()).startPuzzleGame();
						}
						else
						{
							myDialog.cancel();
						}
					}
				});
					
				noButton.setText("Big Remember Me");
					
				noButton.setOnClickListener(new Button.OnClickListener()
				{
					
					public void onClick(View v)
					{
						if(!Util.isminigameclick)
						{
							Util.imagesnap=true;
						}
						myDialog.cancel();
					}
				});
					
				myDialog.setContentView(view);
				myDialog.show();
			}
		});
	}
	
	public static boolean checkSDCardAccess() {
		File extPath = new File(Constants.SCREENSHOT_SAVE_PATH);
		// True when the screenshot directory already exists or could be created.
		return (extPath.exists() || extPath.mkdirs());
	}

	public static void saveScreenShot(final Bitmap bmp) {
		if (checkSDCardAccess() && bmp != null) {
			try {
				// With imagesnap set, the snapshot goes to the puzzle file and the puzzle
				// launches. Otherwise it is saved as Ranch.png, added to the media store, and
				// imagesnap is set back to true for the next capture.
				if (Util.imagesnap) {
					String appRootPath = Constants.SCREENSHOT_SAVE_PATH;
					FileOutputStream fos = new FileOutputStream(appRootPath
							+ "/" + "DRPuzSnap"
							+ ".png");
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					launchPuzzle();
				} else {
					FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/Ranch.png");
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					MediaStore.Images.Media.insertImage(
							CCDirector.theApp.getContentResolver(), bmp,
							"RANCH-IMAGE", null);
					out.flush();
					out.close();
					// UI work is posted to the main looper because this runs after openGLsnap
					// reads pixels through the GL context, not from the UI thread.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							Util.imagesnap = true;
							TRImageCapturePopup ts = new TRImageCapturePopup();
							ts.show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					View view = (View) LayoutInflater.from(
							CCDirector.sharedDirector().getActivity()).inflate(
							R.layout.rightscratch, null);
					TextView msg = (TextView) view.findViewById(R.id.tvMsg);
					msg.setText("SDCard Is Not Available!!!");
					Toast toast = new Toast(CCDirector.sharedDirector()
							.getActivity());
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(view);
					toast.show();
				}
			});
		}
	}
}
