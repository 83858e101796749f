/*
 * Shows a full-screen, four-page help dialog for the ranch's current event, with text taken from
 * the store event's help contents. The constructor builds the layout, shows the dialog and loads
 * two page-two images from disk. show() then posts LOADFRAME to this object's Handler, which
 * builds page one and, through a later "download" message, fills the creature cells and the prize
 * image. Back and Continue move pageNum and call the matching page loader. A stored
 * "isIntroHelpLoaded" flag picks between the "introHelp" and "help" texts and sets which buttons
 * appear. Dismissing the dialog re-enables the user layer and nulls most fields.
 */
package com.teltabex.dreamranch.UI.events;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.PanelUI.TRTransparentTouchBlocker;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchEventOperation;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.ranch.TREventHelpModel;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

/**
 * Handles its own delayed messages through Handler.Callback. The Handler made in the constructor
 * dispatches to handleMessage on the looper of the thread that built this object.
 */
public class TREventHelpView implements Handler.Callback {

	/**
	 * These four constants are msg.what codes read by handleMessage: 1 reveals Continue, 2 reveals
	 * OK, 3 loads page one and 4 fills the creature row and prize image.
	 */
	private static final int showContinuebtn = 1;

	private static final int showOkBtn = 2;
	
	private static final int LOADFRAME = 3;
	
	private static final int download = 4;

	private Context context;

	/**
	 * Current help page, from 1 to 4. The Back and Continue listeners change it by one after their
	 * switch, so the switch always sees the page being left. Page one hides Back and page four
	 * hides Continue, which keeps the value in range.
	 */
	private int pageNum;
	
	private View viewRow;
	/**
	 * The seven creature cells of the inflated row, in order. Index i receives the i-th creature
	 * of the sorted event list in downloadItem().
	 */
	private ArrayList<RelativeLayout> creatureLayout = null;

	private RelativeLayout creature1;
	private RelativeLayout creature2;
	private RelativeLayout creature3;
	private RelativeLayout creature4;
	private RelativeLayout creature5;
	private RelativeLayout creature6;
	private RelativeLayout creature7;
	private RelativeLayout mainLayout;

	Bitmap backgroundBitmap = null;
	Bitmap imageBitmap = null;
	private LayoutInflater layoutInflater;

	private Button crossMenu;
	private Button continueButton;
	private Button moreQuestions;
	private Button backButton;
	private Button okButton;
	private ImageView prizeImage;
	private ImageView questionMarkImage; 
	private TextView eventName;
	private TextView eventDescription;
	private RelativeLayout infoImage;
	private Dialog eventTutorialMainPopup;
	private RanchEvent currentRanchEvent;
	/**
	 * Cache of downloaded creature icons, keyed by server store key. FetchIconListener.onSuccess
	 * fills it, and downloadItem reads it to skip a new download. It is nulled on close, after
	 * which onSuccess stops caching.
	 */
	private HashMap<String, Bitmap> bitmapsHashMap = null;
	private StoreEvent storeEventItem;
	AssetManager manager = null;
	private View creatureView = null;
	private LinearLayout creatureViewLinear;
	private ProgressBar progressBar = null;
	/**
	 * Built with this object as callback. All four page-flow messages go through it.
	 */
	public Handler handler = null;
	private View view;

	/**
	 * Needs a thread with a Looper, because new Handler(this) binds to the current thread's
	 * looper. The dialog is shown here already, before any page content is set; page one is filled
	 * later when show() posts LOADFRAME.
	 */
	public TREventHelpView(int pageNo) {
		pageNum = pageNo;
		context = CCDirector.sharedDirector().getActivity();
		manager = context.getAssets();
		handler = new Handler(this);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentRanchEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		view = layoutInflater.inflate(R.layout.events_tutorial_first_ui, null);
		ViewFactory.getInstance().scaleView(view);
		mainLayout = (RelativeLayout) view.findViewById(R.id.maintutorialwindow);
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("eventbg.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainLayout.setBackgroundDrawable(d);
		eventName = (TextView) view.findViewById(R.id.eventName);
		eventDescription = (TextView) view.findViewById(R.id.eventDesc);
		
		Typeface myTypeface = Util.getTypeFace();
		eventName.setTypeface(myTypeface);
		infoImage = (RelativeLayout) view.findViewById(R.id.tutorialCenterImage1);
		
		// These two views must be found before loadSecondScreenServerImages runs at the end of the
		// constructor. That method skips a view that is null.
		imageView1_pageTwo = (ImageView) view.findViewById(R.id.imageView1_evntHelp);
		imageView2_pageTwo = (ImageView) view.findViewById(R.id.imageView2_evntHelp);
		okButton = (Button) view.findViewById(R.id.okHelpbtn);
		okButton.setOnClickListener(okBtnClickListener);
		crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		backButton = (Button) view.findViewById(R.id.backButton);
		backButton.setTypeface(Util.getTypeFace());
		backButton.setOnClickListener(backBtnClickListener);
		
		moreQuestions = (Button) view.findViewById(R.id.moreQuestionsBtn);
		moreQuestions.setOnClickListener(moreQuestionsBtnClickListener);
		continueButton = (Button) view.findViewById(R.id.continuebtn);
		continueButton.setOnClickListener(continueBtnClickListener);
		progressBar = (ProgressBar) view.findViewById(R.id.helpprogressbar);
		progressBar.setVisibility(View.GONE);
		bitmapsHashMap = new HashMap<String, Bitmap>();

		// A full-screen, title-less theme, so the help pages cover the whole game screen.
		eventTutorialMainPopup =  new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		eventTutorialMainPopup.setContentView(view);
		eventTutorialMainPopup.show();
		eventTutorialMainPopup.setOnDismissListener(dismissListener);
		eventTutorialMainPopup.setOnCancelListener(cancelListener);
		// Consumes the Search and Back keys, so the hardware keys cannot close the dialog. Only
		// the cross and OK buttons end it, and both go through cancel().
		eventTutorialMainPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				} else {
					return false;
				}
			}
		});
		// All five buttons start hidden. Each page loader then reveals the set that suits its page
		// and mode.
		hideBackButton();
		hideCloseButton();
		hideContinueButton();
		hideMoreQuestionsbutton();

		hideOkButton();
		// The order matters: loadSecondScreenServerImages reads storeEventItem.getObjectId(), so
		// the store event must be set first. The cast requires that the current event's virtual
		// item is a StoreEvent; otherwise a ClassCastException ends construction.
		curEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		storeEventItem = (StoreEvent) curEvent.getVirtualItem();
		loadSecondScreenServerImages();
	}

	/**
	 * Builds the creature row and fills it. The "eventrow" layout is looked up by name at run
	 * time. Its seven cells go into creatureLayout, the row is attached to infoImage, and one cell
	 * is filled per creature in the sorted event list. It runs from the "download" message after
	 * page one has loaded.
	 */
	public void downloadItem()
	{
		creatureView = (RelativeLayout) View.inflate(context,context.getResources().getIdentifier("eventrow", "layout", context.getPackageName()), null);
		creatureViewLinear = (LinearLayout) creatureView.findViewById(R.id.creatureMainLayout);
		prizeImage = (ImageView) creatureView.findViewById(R.id.event_help_mainUI_prize_image);
		questionMarkImage  = (ImageView) creatureView.findViewById(R.id.event_help_mainUI_surprise_image);
		creature1 = (RelativeLayout) creatureView.findViewById(R.id.event_help_creature_cell_1);
		creature2 = (RelativeLayout) creatureView.findViewById(R.id.event_help_creature_cell_2);
		creature3 = (RelativeLayout) creatureView.findViewById(R.id.event_help_creature_cell_3);
		creature4 = (RelativeLayout) creatureView.findViewById(R.id.event_help_creature_cell_4);
		creature5 = (RelativeLayout) creatureView.findViewById(R.id.event_help_creature_cell_5);
		creature6 = (RelativeLayout) creatureView.findViewById(R.id.event_help_creature_cell_6);
		creature7 = (RelativeLayout) creatureView.findViewById(R.id.event_help_creature_cell_7);
		
		creatureLayout = new ArrayList<RelativeLayout>();
		creatureLayout.add(0, creature1);
		creatureLayout.add(1, creature2);
		creatureLayout.add(2, creature3);
		creatureLayout.add(3, creature4);
		creatureLayout.add(4, creature5);
		creatureLayout.add(5, creature6);
		creatureLayout.add(6, creature7);

		// The row is attached before the cells are filled. loadPageTwoWithFrame removes this same
		// view, and loadPageOneWithFrame(true) adds it back without rebuilding it.
		infoImage.addView(creatureView);

		RanchEvent ranchEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		if (ranchEvent != null)
		{
			ArrayList <RanchEventOperation> creatureList = ranchEvent.getCurrentOperations();
			ArrayList<TREventCropCreatureItem> cropCreatureList = GameState.sharedState().getCurrentUser().getCurrentEvent_().getSortedListOfCreatures();

			// The loop count comes from the sorted creature list, and the operation list is read
			// at the same index. With three creatures, for example, cells 0 to 2 are filled and
			// cells 3 to 6 keep the visibility set in the layout.
			int size = cropCreatureList.size();
			for ( int i = 0; i < size; i++)
			{
				TREventCropCreatureItem creatureItem = cropCreatureList.get(i);
				RanchEventOperation creature = creatureList.get(i);
				downloadItem(creatureItem, i, creature, creatureLayout.get(i));
			}
		}
		// Hides the spinner that loadPageOneWithFrame showed. Scaling runs last, after the cells
		// have their content.
		progressBar.setVisibility(View.GONE);
		ViewFactory.getInstance().scaleView(creatureView);
	}

	/**
	 * Posts to the main looper so the dialog is shown there. The touch blocker is closed in a
	 * second post, so it closes only after the show call has run. LOADFRAME goes through this
	 * object's handler 10 ms later and loads page one.
	 */
	public void show() {

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				eventTutorialMainPopup.show();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						TRTransparentTouchBlocker.sharedTransparentDialog().close();
					}
				});
			}
		});
		Message msg = new Message();
		msg.what = LOADFRAME;
		handler.sendMessageDelayed(msg, 10);	
	}


	/**
	 * cancel() calls the empty cancel listener and then dismisses the dialog. Dismissal runs
	 * closeDialog() through dismissListener.
	 */
	OnClickListener crossMenuBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (eventTutorialMainPopup != null)
				eventTutorialMainPopup.cancel();
		}
	};

	/**
	 * Storing 1 under "isIntroHelpLoaded" makes every later opening use the "help" texts, which
	 * show Close and Continue at once. The event window is opened before this dialog is cancelled.
	 */
	OnClickListener okBtnClickListener = new OnClickListener() {
		@Override            
		public void onClick(View v) {
			SharedPreferenceManager.putInteger("isIntroHelpLoaded", 1);
			Util.openEventWindow();	
			TRTransparentTouchBlocker.sharedTransparentDialog().close();
			if (eventTutorialMainPopup != null)
				eventTutorialMainPopup.cancel();
		}
	};

	/**
	 * Uses the static isClicked flag so repeated taps open only one confirmation dialog.
	 */
	OnClickListener moreQuestionsBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isClicked) {
				isClicked = true;
				openFeedback();
			}
		}
	};

	/**
	 * Static, so the flag is shared by every instance of this view. setIsClicked lets other
	 * classes reset it.
	 */
	private static boolean isClicked = false;
	/**
	 * Asks the user to confirm before leaving the game to send an email. Yes runs
	 * Util.eventHelpFeedback and clears TRMenuPopup.isClicked. This class's flag is cleared only
	 * in the dialog's onDismiss and onCancel callbacks.
	 */
	private void openFeedback() {
		Context context = CCDirector.sharedDirector().getActivity();
		TRDialogManager.getInstance(context).show("Leaving Dream Ranch to send an email, Continue?", "", "Yes", "No", true, true, new TRDialogNotificationListener() {
			public void onOk() {
				TRMenuPopup.isClicked = false;
				Util.eventHelpFeedback();

			}
			public void onDismiss() {       
				isClicked = false;
			}
			public void onCancel() {
				isClicked = false;
			}
		});

	}

	/**
	 * From page two, the server images are hidden and page one is loaded with fromBackBtn true, so
	 * the existing creature row is re-attached instead of downloaded again. For example, on page 3
	 * Back loads page two and pageNum then becomes 2.
	 */
	OnClickListener backBtnClickListener = new OnClickListener() {

		@Override            
		public void onClick(View v) {
			switch (pageNum) {
			case 2:
				/**
				 * Hide the second screen images.
				 */
				hideSecondScreenServerImages();
				loadPageOneWithFrame(true);
				break;
			case 3:
				loadPageTwoWithFrame();
				break;
			case 4:
				loadPageThreeWithFrame();
				break;
			default:
				break;
			}
			pageNum = pageNum - 1;
		}
	};

	/**
	 * Going from page one to page two removes the creature row inside loadPageTwoWithFrame.
	 * Leaving page two hides its server images first.
	 */
	OnClickListener continueBtnClickListener = new OnClickListener() {
		@Override            
		public void onClick(View v) {
			switch (pageNum) {
			case 1:
				loadPageTwoWithFrame();
				break;
			case 2:
				/**
				 * Hide the second screen images.
				 */
				hideSecondScreenServerImages();
				loadPageThreeWithFrame();
				break;
			case 3:
				loadPageFourWithFrame();
				break;
			default:
				break;
			}
			pageNum = pageNum + 1 ;
		}
	};



	/**
	 * Each show and hide helper checks its button for null, because closeDialog nulls the buttons.
	 * A delayed message handled after close then does nothing to that button.
	 */
	private void showContinueButton() {
		if (continueButton != null) {
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setEnabled(true);
		}
	}

	private void hideContinueButton() {
		if (continueButton != null) {
			continueButton.setVisibility(View.GONE);
			continueButton.setEnabled(false);
		}
	}


	private void showMoreQuestionsbutton() {
		if (moreQuestions != null) {
			moreQuestions.setVisibility(View.VISIBLE);
			moreQuestions.setEnabled(true);		
		}
	}
	private void hideMoreQuestionsbutton() {
		if (moreQuestions != null) {
			moreQuestions.setVisibility(View.GONE);
			moreQuestions.setEnabled(false);
		}
	}

	private void showBackButton() {
		if (backButton != null) {
			backButton.setEnabled(true);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	private void hideBackButton() {
		if (backButton != null) {
			backButton.setEnabled(false);
			backButton.setVisibility(View.GONE);
		}
	}

	private void showCloseButton() {
		if (crossMenu != null) {
			crossMenu.setEnabled(true);
			crossMenu.setVisibility(View.VISIBLE);
		}
	}

	private void hideCloseButton() {
		if (crossMenu != null) {
			crossMenu.setEnabled(false);
			crossMenu.setVisibility(View.GONE);
		}
	}


	private void showOkButton() {
		if (okButton != null) {
			okButton.setEnabled(true);
			okButton.setVisibility(View.VISIBLE);
		}
	}

	private void hideOkButton() {
		if (okButton != null) {
			okButton.setEnabled(false);
			okButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Left empty; the cleanup work is done by dismissListener, which also runs after a cancel.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};

	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			closeDialog();
		}
	};

	/**
	 * Gives control back to the game: it re-enables the user layer and user controls and clears
	 * the click flags of TREventMainView and TRControlPanel. It then drops the references this
	 * view holds and recycles the page-two bitmaps. Any later method that reads these fields sees
	 * null.
	 */
	private void closeDialog() {
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TREventMainView.setIsClicked(false);
		curEvent = null;
		storeEventItem = null;
		view = null;
		layoutInflater = null;
		context = null;
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		crossMenu = null;
		continueButton = null;
		moreQuestions = null;
		backButton = null;
		eventName = null;
		infoImage = null;
		mainLayout = null;
		eventDescription = null;
		crossMenuBtnClickListener = null;
		continueBtnClickListener = null;
		moreQuestionsBtnClickListener = null;
		cancelListener = null;
		backBtnClickListener = null;
		dismissListener = null;
		okBtnClickListener = null;
		okButton = null;
		currentRanchEvent = null;
		bitmapsHashMap = null;
		manager = null;
		creatureView = null;
		prizeImage = null;
		creatureViewLinear = null;
		questionMarkImage = null;
		handler = null;
		TRControlPanel.isClicked = false;
		creature1 = null;
		creature2 = null;
		creature3 = null;
		creature4 = null;
		creature5 = null;
		creature6 = null;
		creature7 = null;
		creatureLayout = null;
		progressBar = null;
		releaseSecondScreenServerImages();
	}

	/**
	 * Lets other classes reset the static guard used by the More Questions button.
	 */
	public static void setIsClicked(boolean b) {
		isClicked = b;
	}

	/**
	 * The two page-two image views and the bitmaps decoded for them. These bitmaps are owned here:
	 * they are recycled when replaced in loadSecondScreenServerImages and when released on close.
	 */
	ImageView imageView1_pageTwo = null,  imageView2_pageTwo = null;
	Bitmap bitmapForImageView1 = null, bitmapForImageView2 = null;


	private void showSecondScreenServerImages() {
		if (imageView1_pageTwo != null)
			imageView1_pageTwo.setVisibility(View.VISIBLE);
		if (imageView2_pageTwo != null)
			imageView2_pageTwo.setVisibility(View.VISIBLE);
	}


	/**
	 * Uses INVISIBLE instead of GONE, so the views keep their place in the layout while other
	 * pages show.
	 */
	private void hideSecondScreenServerImages() {
		if (imageView1_pageTwo != null)
			imageView1_pageTwo.setVisibility(View.INVISIBLE);
		if (imageView2_pageTwo != null)
			imageView2_pageTwo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Nulls the two views, then recycles each bitmap not already recycled and clears its field.
	 */
	private void releaseSecondScreenServerImages() {
		if (imageView1_pageTwo != null)
			imageView1_pageTwo = null;
		if (imageView2_pageTwo != null)
			imageView2_pageTwo = null;

		if (bitmapForImageView1 != null) {
			if (!bitmapForImageView1.isRecycled()) {
				bitmapForImageView1.recycle();
			}
			bitmapForImageView1 = null;	
		}
		if (bitmapForImageView2 != null) {
			if (!bitmapForImageView2.isRecycled()) {
				bitmapForImageView2.recycle();
			}
			bitmapForImageView2 = null;	
		}
	}

	RanchEvent currentEvent_ = null;

	/**
	 * Looks up the event's server object directory from the store event id and decodes
	 * "plot_icon-TR-2.png" and "trap_icon-TR-2.png" from it. The views stay invisible until page
	 * two calls showSecondScreenServerImages. If a file is missing, getBitmap returns null and
	 * that view gets no new bitmap.
	 */
	private void loadSecondScreenServerImages() {
		String imagePath = Settings.getServerObjectDirectory(storeEventItem.getObjectId(), "Event");
		if (imageView1_pageTwo != null) {
			imageView1_pageTwo.setVisibility(View.INVISIBLE);
			// Recycles the previous bitmap before decoding its replacement, so repeated loads do
			// not keep two decoded copies.
			if (bitmapForImageView1 != null) {
				if (!bitmapForImageView1.isRecycled()) {
					bitmapForImageView1.recycle();
				}
				bitmapForImageView1 = null;	
			}
			bitmapForImageView1 = getBitmap(imagePath + "plot_icon-TR-2.png");
			if (bitmapForImageView1 != null) {
				if (!bitmapForImageView1.isRecycled()) {
					imageView1_pageTwo.setImageBitmap(bitmapForImageView1);
				}
			}
		}
		if (imageView2_pageTwo != null) { 
			imageView2_pageTwo.setVisibility(View.INVISIBLE);
			if (bitmapForImageView2 != null) {
				if (!bitmapForImageView2.isRecycled()) {
					bitmapForImageView2.recycle();
				}
				bitmapForImageView2 = null;	
			}
			bitmapForImageView2 = getBitmap(imagePath + "trap_icon-TR-2.png");
			if (bitmapForImageView2 != null) {
				if (!bitmapForImageView2.isRecycled()) {
					imageView2_pageTwo.setImageBitmap(bitmapForImageView2);
				}
			}
		}
	}

	private void removeSecondScreenServerImages() {
		if (imageView1_pageTwo != null) {
			imageView1_pageTwo.setImageBitmap(bitmapForImageView1);
			if (bitmapForImageView1 != null) {
				if (!bitmapForImageView1.isRecycled()) {
					bitmapForImageView1.recycle();
				}
				bitmapForImageView1 = null;	
			}
		}
		if (imageView2_pageTwo != null && bitmapForImageView2 != null) {
			if (!bitmapForImageView2.isRecycled()) {
				bitmapForImageView2.recycle();
			}
			bitmapForImageView2 = null;	
		}
	}


	/**
	 * Fills page one. The stored flag picks the "help" or "introHelp" map, and "Page1" is read
	 * from it. The spinner stays visible until downloadItem() hides it. The whole method does
	 * nothing once closeDialog has nulled the view.
	 */
	public void loadPageOneWithFrame(boolean fromBackBtn) {
		if (view != null) {
			progressBar.setVisibility(View.VISIBLE);
			TREventHelpModel helpModel = null;
			// The flag defaults to 0, so the first opening shows the intro texts until the OK
			// button stores 1.
			int isSimpleHelp = SharedPreferenceManager.getInteger("isIntroHelpLoaded", 0 );
			if (isSimpleHelp == 1) {
				if (storeEventItem != null) {
					HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem.getHelpContents();
					if (helpHashMap != null) {
						HashMap<String, TREventHelpModel> helpMap = helpHashMap.get("help");
						if (helpMap != null) {
							helpModel = helpMap.get("Page1");
						}
					}
				}
			} else {
				if (storeEventItem != null) {
					HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem.getHelpContents();
					if (helpHashMap != null) {
						HashMap<String, TREventHelpModel> helpMap =	helpHashMap.get("introHelp");
						if (helpMap != null) {
							helpModel = helpMap.get("Page1");
						}
					}
				}
			}


			// If a map or page entry is missing, helpModel stays null and the title and
			// description keep their earlier text.
			if (helpModel != null) {
				String title = storeEventItem.getName();
				String desc = helpModel.getText();
				if (eventName != null && title != null)
					eventName.setText(title);
				if (eventDescription != null && desc != null) {
					eventDescription.setText(desc);
				}

			}

			if (infoImage != null) {
				imageBitmap = TextureManager.getInstance().getNonCachedBitmap("event_part_main.png");
				Drawable d = new BitmapDrawable(imageBitmap);
				infoImage.setBackgroundDrawable(d);
			}

			hideBackButton();
			hideOkButton();
			// In intro mode, Close stays hidden and Continue appears only after the 100 ms
			// showContinuebtn message. In help mode, both appear at once.
			if (isSimpleHelp == 1) {
				showContinueButton();
				showCloseButton();
			} else {
				hideCloseButton();
			    Message msg = new Message();
			    msg.what = showContinuebtn;
				handler.sendMessageDelayed(msg, 100);
			}

			// A first load sends "download" 1 ms later, so the row is built after this call
			// returns, on the handler's looper. Coming back from page two, the row built before is
			// re-attached instead.
			if (!fromBackBtn){
				Message msg = new Message();
				msg.what = download;
				handler.sendMessageDelayed(msg, 1);
			} else if (creatureView!= null) {
				progressBar.setVisibility(View.GONE);
				infoImage.addView(creatureView); 
			}
	
		}
	}

	/**
	 * Fills page two. It detaches the creature row, reads "Page2", and shows the two server
	 * images. In help mode it offers Back, Close and Continue. In intro mode all three are hidden
	 * and only OK appears after a 100 ms message, so the intro ends on this page.
	 */
	public void loadPageTwoWithFrame() {
		if (infoImage != null && creatureView != null) {
			infoImage.removeView(creatureView);
		}
		TREventHelpModel helpModel = null;
		int isSimpleHelp = SharedPreferenceManager.getInteger(
				"isIntroHelpLoaded", 0);
		if (isSimpleHelp == 1) {
			if (storeEventItem != null) {
				HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem
						.getHelpContents();
				if (helpHashMap != null) {
					HashMap<String, TREventHelpModel> helpMap = helpHashMap
							.get("help");
					if (helpMap != null) {
						helpModel = helpMap.get("Page2");
					}
				}
			}
		} else {
			if (storeEventItem != null) {
				HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem
						.getHelpContents();
				if (helpHashMap != null) {
					HashMap<String, TREventHelpModel> helpMap = helpHashMap
							.get("introHelp");
					if (helpMap != null) {
						helpModel = helpMap.get("Page2");
					}
				}
			}	
		}

		if (helpModel != null) {
			String title = storeEventItem.getName();
			String desc = helpModel.getText();
			if (eventName != null && title != null)
				eventName.setText(title);
			if (eventDescription != null && desc != null) {
				eventDescription.setText(desc);
			}

		}
		if (infoImage != null) {
			imageBitmap = TextureManager.getInstance().getNonCachedBitmap(
					"event_part_main.png");
			Drawable d = new BitmapDrawable(imageBitmap);
			infoImage.setBackgroundDrawable(d);
		}
		/**
		 * Server Image.
		 */
		showSecondScreenServerImages();

		if (isSimpleHelp == 1) {
			showBackButton();
			showCloseButton();
			showContinueButton();
			hideOkButton();
		} else {
			hideBackButton();
			hideContinueButton();
			hideCloseButton();
			Message msg = new Message();
			msg.what = showOkBtn;
			handler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * Fills page three with the "Page3" text and the tutorial_3.png image. More Questions is
	 * hidden again, which matters when the user comes back from page four.
	 */
	public void loadPageThreeWithFrame() {
		TREventHelpModel helpModel = null;
		int isSimpleHelp = SharedPreferenceManager.getInteger("isIntroHelpLoaded", 0);
		if (isSimpleHelp == 1) {
			if (storeEventItem != null) {
				HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem.getHelpContents();
				if (helpHashMap != null) {
					HashMap<String, TREventHelpModel> helpMap = helpHashMap.get("help");
					if (helpMap != null) {
						helpModel = helpMap.get("Page3");
					}
				}
			}
		} else {
			if (storeEventItem != null) {
				HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem.getHelpContents();
				if (helpHashMap != null) {
					HashMap<String, TREventHelpModel> helpMap = helpHashMap.get("introHelp");
					if (helpMap != null) {
						helpModel = helpMap.get("Page3");
					}
				}
			}	
		}

		if (helpModel != null) {
			String title = storeEventItem.getName();
			String desc = helpModel.getText();
			if (eventName != null && title != null)
				eventName.setText(title);
			if (eventDescription != null && desc != null) {
				eventDescription.setText(desc);
			}

		}
		if (infoImage != null) {
			imageBitmap = TextureManager.getInstance().getNonCachedBitmap("tutorial_3.png");
			Drawable d = new BitmapDrawable(imageBitmap);
			infoImage.setBackgroundDrawable(d);
		}

		showBackButton();
		showCloseButton();
		showContinueButton();
		hideMoreQuestionsbutton();
	}

	/**
	 * Fills the last page. The previous image bitmap is unregistered from TextureManager before
	 * tutorial_4.png replaces it. Continue is hidden and More Questions is shown.
	 */
	public void loadPageFourWithFrame() {
		TREventHelpModel helpModel = null;
		int isSimpleHelp = SharedPreferenceManager.getInteger("isIntroHelpLoaded", 0);
		if (isSimpleHelp == 1) {
			if (storeEventItem != null) {
				HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem.getHelpContents();
				if (helpHashMap != null) {
					HashMap<String, TREventHelpModel> helpMap = helpHashMap.get("help");
					if (helpMap != null) {
						helpModel = helpMap.get("Page4");
					}
				}
			}

		} else {
			if (storeEventItem != null) {
				HashMap<String, HashMap<String, TREventHelpModel>> helpHashMap = storeEventItem.getHelpContents();
				if (helpHashMap != null) {
					HashMap<String, TREventHelpModel> helpMap = helpHashMap.get("introHelp");
					if (helpMap != null) {
						helpModel = helpMap.get("Page4");
					}
				}
			}
		}

		if (helpModel != null) {
			String title = storeEventItem.getName();
			String desc = helpModel.getText();
			if (eventName != null && title != null)
				eventName.setText(title);
			if (eventDescription != null && desc != null) {
				eventDescription.setText(desc);
			}

		}

		if (infoImage != null) {
			if (imageBitmap != null) {
				TextureManager.getInstance().unRegisterBitmap(imageBitmap);
				imageBitmap = null;
			}
			imageBitmap = TextureManager.getInstance().getNonCachedBitmap("tutorial_4.png");
			Drawable d = new BitmapDrawable(imageBitmap);
			infoImage.setBackgroundDrawable(d);
		}
		showCloseButton();
		showBackButton();
		hideContinueButton();
		showMoreQuestionsbutton();
	}

	/**
	 * Uses the event captured in the constructor. The question-mark image is visible only while
	 * the event is in progress; the prize image is made visible in all four listed statuses. Any
	 * other status leaves both views unchanged.
	 */
	public void updateButtonsOnEventStatus() {
		switch (currentRanchEvent.getEventStatus()) {
		case TR_EVENT_IN_PROGRESS:
			if( questionMarkImage !=null ){
				questionMarkImage.setVisibility(View.VISIBLE);
			}
			if ( prizeImage !=null) {
				prizeImage.setVisibility(View.VISIBLE);
			}
			break;
		case TR_EVENT_COMPLETED:
			if( questionMarkImage !=null ){
				questionMarkImage.setVisibility(View.GONE);
			}
			if ( prizeImage !=null) {
				prizeImage.setVisibility(View.VISIBLE);
			}
			break;
		case TR_EVENT_REWARD_CLAIMED:
			if( questionMarkImage !=null ){
				questionMarkImage.setVisibility(View.GONE);
			}
			if ( prizeImage !=null) {
				prizeImage.setVisibility(View.VISIBLE);
			}
			break;
		case TR_EVENT_RESET:
			if( questionMarkImage !=null ){
				questionMarkImage.setVisibility(View.GONE);
			}
			if ( prizeImage !=null) {
				prizeImage.setVisibility(View.VISIBLE);
			}
			break;	
		}

	}
	/**
	 * Sets the prize image from the event's status. currentEvent_ is fetched once and then reused.
	 * While in progress, a server event's store image is downloaded, and a local event's asset
	 * named after the event is decoded. When completed or reset, the reward from StoreManager
	 * picks between a file on disk and an asset.
	 */
	public void loadRewardImage(StoreEvent storeEvent) {
		if (currentEvent_ == null) {
			currentEvent_ = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		}

		switch (currentEvent_.getEventStatus()) {
		case TR_EVENT_IN_PROGRESS:
			if (storeEvent != null) {
				if (storeEvent.isServerItem()) {
					String imagePath = Settings.getServerObjectDirectory(storeEvent.getObjectId(), "Event");
					
					ConnectResponse response = GameLoader.getResponseObject();
					// The download address is the store server plus "image?key=" plus the item's
					// key. For a key "abc" this becomes the server's "image?key=abc".
					String url = response.getStoreServer() + "image?key=" + storeEvent.getServerStoreItem().getKey();
					IconLoader iconLoader = IconLoader.getInstance(1, 0);
					WebDownloadRequest request = new WebDownloadRequest(url, null, imagePath, "store.png");
					
					iconLoader.fetchIcon(request,new FetchIconListener(prizeImage, null, storeEvent.getServerStoreItem().getKey()));

		
				} else {
					String imagePath = Settings.getObjectDirectory(storeEvent.getObjectId(), "Event");
					InputStream is;
					Bitmap bitmap;
					try {
						Options maskOpts = new Options();
						// ARGB_4444 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a
						// 100×100 image takes 20,000 bytes instead of 40,000.
						maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
						is = manager.open(imagePath + storeEvent.getName() + ".png");
						bitmap = BitmapFactory.decodeStream(is,null,maskOpts);
						setBitmapOnPrizeView(bitmap);
					} catch (Exception e) {
						Log.e("Announcement Win", e);
					}
				}

			}
			break;
		case TR_EVENT_COMPLETED:
			Bitmap bitmap;
			int rewardId = storeEvent.getEventRewardId();
			StoreReward storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
			RanchEvent event = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
			if (storeReward != null) {
				String imagePath = "";
				InputStream is;
				if (storeReward.isServerItem()) {
					imagePath = Settings.getServerEventPrizePathForEventId(storeEvent.getObjectId());
					// For a reward bundle id of 7, the file read is "reward_7.png" inside the
					// event's server prize directory.
					imagePath = imagePath + "reward_"+ event.getRewardBundleId() + ".png";
					setBitmapOnPrizeView(getBitmap(imagePath));
					// Once the reward is known, the question mark gives way to the prize image.
					if (questionMarkImage != null)
						questionMarkImage.setVisibility(View.GONE);
					if (prizeImage != null)
						prizeImage.setVisibility(View.VISIBLE);

					
				} else {
					
					imagePath = Settings.getEventPrizePathForEventId(storeEvent.getObjectId());
					try {
						Options maskOpts = new Options();
						maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
						is = manager.open(imagePath + storeEvent.getName() + ".png");
						bitmap = BitmapFactory.decodeStream(is,null,maskOpts);
						setBitmapOnPrizeView(bitmap);
					} catch (Exception e) {
						Log.e("Announcement Win", e);
					}
				}
			}
		break;
		case TR_EVENT_RESET:
		// The reset case repeats the completed case's reward lookup and first image load. It then
		// makes a second load, chosen by the bundle id below.
		bitmap = null;
		rewardId = storeEvent.getEventRewardId();
		storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
		event = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
		if (storeReward != null) {
			String imagePath = "";
			InputStream is;
			if (storeReward.isServerItem()) {
				imagePath = Settings.getServerEventPrizePathForEventId(storeEvent.getObjectId());
				imagePath = imagePath + "reward_"+ event.getRewardBundleId() + ".png";
				setBitmapOnPrizeView(getBitmap(imagePath));
				if (questionMarkImage != null)
					questionMarkImage.setVisibility(View.GONE);
				if (prizeImage != null)
					prizeImage.setVisibility(View.VISIBLE);

			} else {
				imagePath = Settings.getEventPrizePathForEventId(storeEvent.getObjectId());
				try {
					Options maskOpts = new Options();
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					is = manager.open(imagePath + storeEvent.getName() + ".png");
					bitmap = BitmapFactory.decodeStream(is,null,maskOpts);
					setBitmapOnPrizeView(bitmap);
				} catch (Exception e) {
					Log.e("Announcement Win", e);
				}
			}
			
			// A bundle id of 0 on a server event fetches the event's store image from the server.
			// Otherwise the bundled asset is decoded again.
			if (event.getRewardBundleId() == 0 && storeEvent.isServerItem()) {
				ConnectResponse response = GameLoader.getResponseObject();
				String url = response.getStoreServer() + "image?key=" + storeEvent.getServerStoreItem().getKey();
				IconLoader iconLoader = IconLoader.getInstance(1, 0);
				WebDownloadRequest request = new WebDownloadRequest(url, null, "/data/data/com.teltabex.dreamranch/"+storeEvent.getServerStoreItem().getKey()+"/", "store.png");
				iconLoader.fetchIcon(request,new FetchIconListener(prizeImage, null, storeEvent.getServerStoreItem().getKey()));
			} else {
				try {
					Options maskOpts = new Options();
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					is = manager.open(imagePath + storeEvent.getName() + ".png");
					bitmap = BitmapFactory.decodeStream(is,null,maskOpts);
					setBitmapOnPrizeView(bitmap);
				} catch (Exception e) {
					Log.e("Announcement Win", e);
				}
			}
		}
		break;	
		}
	}

	/**
	 * Current event, read in the constructor to obtain storeEventItem. It is cleared in
	 * closeDialog.
	 */
	private RanchEvent curEvent;

	/**
	 * Fills one creature cell. It makes the cell visible and looks up the creature's virtual item.
	 * For a server item, it uses the cached bitmap or starts a download whose listener hides the
	 * cell's spinner. Other items get no image here. The remaining label always reads "0" and the
	 * total shows the creature's amount: an amount of 12 gives "0" and "12".
	 */
	public void downloadItem( TREventCropCreatureItem creatureItem , int i, RanchEventOperation creature, RelativeLayout cellView ) {


		cellView.setVisibility(View.VISIBLE);
			ImageView cellImage = (ImageView) cellView.findViewById(R.id.event_help_creature_image);
			TextView txtRemainingEnergy = (TextView) cellView.findViewById(R.id.event_help_mainUI_remaining_count);
			TextView txtTotalEnergy = (TextView) cellView.findViewById(R.id.event_help_mainUI_total_count);
			ProgressBar cellImageSpinner = (ProgressBar) cellView.findViewById(R.id.event_help_creature_imageSpinner);
			cellView.setPadding(0,0,5,0);

			VirtualItem viritem = StoreManager.sharedManager().getVirtualItem(
					KRanchObjectType.kRanchObjectCreature, creatureItem.getCreatureId());


			if (viritem.isServerItem()) {

				String key = viritem.getServerStoreItem().getKey();
				// The tag is set on the whole row, so after the loop it holds the key of the last
				// server creature filled.
				creatureView.setTag(key);

				Bitmap bitmap = bitmapsHashMap.get(key);
				if (bitmap != null && !bitmap.isRecycled()) {
					cellImageSpinner.setVisibility(View.GONE);
					cellImage.setVisibility(View.VISIBLE);
					cellImage.setImageBitmap(bitmap);

				} else {
					ConnectResponse response = GameLoader.getResponseObject();
					String url = response.getStoreServer() + "image?key=" + key;
					IconLoader iconLoader = IconLoader.getInstance(1, 0);
					String filePath = "/data/data/com.teltabex.dreamranch/event/"+key;
					// The folder has no trailing slash and the file name starts with one. For key
					// "k", the listener's getDownloadPath() + getFileName() gives
					// ".../event/k/store.png".
					WebDownloadRequest request = new WebDownloadRequest(url, null, filePath , "/store.png");
					iconLoader.fetchIcon(request,new FetchIconListener(cellImage, cellImageSpinner,key));
				}
			}

				 creature.getCurrentAmount();
				 int totalCount = creature.getCreatureInfo().getAmount();

				 
				 txtRemainingEnergy.setText("0");
				 txtTotalEnergy.setText(""+totalCount);
	}
  
    /**
     * Non-static, so a finished download can store its bitmap in the outer bitmapsHashMap under
     * its key. It keeps the target image view and an optional spinner; the prize image passes no
     * spinner.
     */
    private class FetchIconListener implements IconListener {

    	ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		String key;

		public FetchIconListener(ImageView img, ProgressBar spinner, String key) {
			iconImage = img;
			iconSpinner = spinner;
			this.key =key;
		}
		
		/**
		 * Deletes any file left at the request's path, so a failed download does not leave a
		 * partial file on disk.
		 */
		@Override
		public void onError(WebDownloadRequest request) {
			// Remove the failed download.
			File f = new File(request.getDownloadPath()
					+ request.getFileName());
			if (f.exists()) {
				f.delete();
			}
		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
			if (iconSpinner != null)
				iconSpinner.setVisibility(View.GONE);
				if (iconImage != null) {
					if (bitmap != null && !bitmap.isRecycled()) {
						
						if (bitmapsHashMap != null) {
							bitmapsHashMap.put(key, bitmap);
						}
						iconImage.setImageBitmap(bitmap);
						iconImage.setVisibility(View.VISIBLE);

					} else {
						File f = new File(request.getDownloadPath()
								+ request.getFileName());
						if (f.exists()) {
							f.delete();
						}
					}
				}
		}
	}

    /**
     * Ignores a null or recycled bitmap, so a failed decode leaves whatever the prize view showed
     * before.
     */
    private void setBitmapOnPrizeView(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			if (prizeImage != null) {
				prizeImage.setVisibility(View.VISIBLE);
				prizeImage.setImageBitmap(bitmap);
			}
		}
	}
    /**
     * The download case builds the row first, because loadRewardImage and
     * updateButtonsOnEventStatus use the prize and question-mark views found there. Returning
     * false lets the Handler's own handleMessage run too, and for a plain Handler that does
     * nothing.
     */
    @Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case showContinuebtn: 
			showContinueButton();
			break;
		case showOkBtn:
			showOkButton();
			break;
		case LOADFRAME:
			loadPageOneWithFrame(false);
			break;
		case download:
			downloadItem();
			loadRewardImage(storeEventItem);
			updateButtonsOnEventStatus();
			break;
		default :

		}
		return false;
	}
    /**
     * Decodes a file path at 2 bytes per pixel. A missing file raises FileNotFoundException, which
     * is logged, and null is returned; decodeStream also returns null for data it cannot decode.
     * The stream is closed in finally whether or not decoding succeeded.
     */
    private Bitmap getBitmap(String s) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(s);
			Options maskOpts = new Options();
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);
		} catch (IOException e) {
			Log.i("image not found", ""+e.getMessage());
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

}
