/*
 * Builds and runs the invite panel as a transparent Android dialog over a paused cocos2d scene.
 * When the constructor gets no milestones, it shows a spinner and asks the web service for
 * milestones and accepted invites. The callback parses the JSON and calls initilizeUi, which
 * inflates the layout, wires the buttons and shows the dialog. Two tabs share one ListView:
 * BarnItemAdapter lists accepted invites and InventoryAdapter lists milestone rewards. Side
 * dialogs load a web page for recent updates or help, and a download path fetches a server item's
 * zip before handing the item to the user layer's move tool.
 */
package com.teltabex.dreamranch.UI.InviteUi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.InviteRewardModel;
import com.teltabex.dreamranch.backend.model.MileStoneInviteModel;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.gcmserver.GCMServerCallback;
import com.seltalix.gapi.invitefriend.InviteFriendAcceptedInvitationCall;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances start from the cached milestone and reward lists. When the milestone list is empty,
 * nothing is inflated until the server answers, so the view fields stay null until initilizeUi
 * runs.
 */
public class TRInvitePopUp {

	/**
	 * Static Variables
	 */
	private static boolean isBarnBtnSelected = true;
	/**
	 * Static, so it outlives a single panel. It is set when a barn row is tapped, and while it is
	 * true the switch to the rewards tab is ignored; initilizeUi sets it back to false.
	 */
	public static boolean barnItemClicked = false;
	
	/**
	 * Dialog 
	 */
	private Dialog optionMenuDialogHelp;
	
	/**
	 * TextView
	 */
	private TextView sendHistoryText;
	
	/**
	 * Button
	 */
	private Button acceptInviteBtn;
	
	/**
	 * Variables
	 */
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private Bitmap backGroundBitmap = null;
	/**
	 * Decoded asset bitmaps keyed by barn directory plus item name. clearBitmapHash recycles them
	 * and sets the map to null, and nothing in this class creates the map again.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
	private Button barnButton = null;
	private Button inventoryButton = null;
	private TextView emptyMsg = null;
	private BaseAdapter inventoryAdapter = null;
	private Bitmap currentSellItemBarnBitmap = null;
	private ListView virtualItemListview = null;
	BarnItemAdapter barnAdapter = null;
	/**
	 * State of the item being fetched. The type picks the server directory, the virtual item
	 * supplies the object id and the server key, and the ranch object is handed to the user layer
	 * once its files are ready.
	 */
	KRanchObjectType currentKRanchObjectType = null; 
	VirtualItem currentVirtualItem = null;
	RanchObject currentRanchObjectForDragging = null;
	private View helpview = null;
	private Bitmap helpBackGroundBitmap = null;
	/**
	 * The panel's own lists, filled by initilizeUi. While mileStoneArray is empty, show and
	 * showBarn do nothing.
	 */
	private ArrayList<MileStoneInviteModel >mileStoneArray;
	private TransparentSpinnerDialog Spinner;
    /**
     * isClicked blocks repeated taps on an inventory use button until an alert path clears it.
     * notification records which alert is open so the shared notificationListener picks its
     * branch; onError sets it to 2 for a failed download.
     */
    boolean isClicked;
    int notification;
    /**
     * Starts true and turns false from the stored per-device flag or from disableAcceptButton.
     * When false, tapping accept shows an alert instead of opening the accept popup.
     */
    private boolean isAcceptBtnEnabled = true;
    /**
     * Public double-tap guards. isRecentUpdateBtnTabs covers the web page dialogs and is cleared
     * by menuOnDismiss. isButtonTapped covers the send and accept buttons, and in this class only
     * the accept alert's onOk clears it.
     */
    public boolean isRecentUpdateBtnTabs=false;
    public boolean isButtonTapped=false;
    private ArrayList<InviteRewardModel> arrayItemsRewards;
	

	public TRInvitePopUp(ArrayList<MileStoneInviteModel >mileStoneArray,ArrayList<InviteRewardModel> arrayItemsRewards) {
		
		// Closes the storage popup, pauses the scene and closes the temporary database handle
		// before anything is built. The pause is released by closePanel, the cross button or the
		// fetch callbacks.
		TRStoragePopup.getInstance().close();
		CCDirector.sharedDirector().pause();
		DatabaseInterface.sharedInterface().closeDBTemp();
		
		if (TRSoundPopUp.isTickSoundON()) {
			TRSoundPopUp.stopTickSounds();
		}
		// Fresh lists, so initilizeUi can addAll into them. The argument lists are only read,
		// never kept as fields.
		this.mileStoneArray=new ArrayList<MileStoneInviteModel>();
		this.arrayItemsRewards=new ArrayList<InviteRewardModel>();
		// Zero milestones means the data is not loaded yet. A spinner is shown and the inviter id
		// is sent to the invitationMilestonesJson service; its callback builds the UI later. With
		// one or more milestones, the UI is built at once.
		if (mileStoneArray.size() < 1) {
			
			Spinner = new TransparentSpinnerDialog(R.layout.transparentbackwithspinner,	R.id.textView1, R.style.Transparent,"Fetching data from server...",R.id.linearLayout1);
			Spinner.show("Fetching Invite data from server...");

			ConnectResponse response = GameLoader.getResponseObject();
			GapiCoreEngine engine = GapiCoreEngine.getInstance();
			IGapiConfiguration config = engine.getConfiguration();
			InviteFriendAcceptedInvitationCall gcmServer = new InviteFriendAcceptedInvitationCall(inviterCallBack,config.getWebserviceUrl()+ "invitationMilestonesJson");
			gcmServer.performAction(response.getInviterId());

		} else {
			
			initilizeUi(mileStoneArray,arrayItemsRewards);

		}
		
	}
	
	/**
	 * Runs either straight from the constructor or from inviterCallBack after the server reply is
	 * parsed. It copies the lists, inflates and wires the layout, applies the stored accept state,
	 * then shows the dialog and selects the invites tab.
	 */
	private void initilizeUi(ArrayList<MileStoneInviteModel >mileStoneArray,ArrayList<InviteRewardModel> arrayItemsRewards) {
		
		this.mileStoneArray.addAll(mileStoneArray);
		this.arrayItemsRewards.addAll(arrayItemsRewards);
		
		// Starts from the app context. openUrl later replaces both context and layoutInflater with
		// the activity's, and the adapters inflate rows through whatever layoutInflater holds when
		// getView runs.
		context = CCDirector.theApp;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.invitelayout, null);
		barnButton = (Button)view.findViewById(R.id.BarnTabBtn);
		inventoryButton = (Button)view.findViewById(R.id.InventoryTabBtn);
		barnButton.setOnClickListener(barnBtnClickListener);
		inventoryButton.setOnClickListener(inventoryBtnClickListener);
		emptyMsg = (TextView) view.findViewById(R.id.emptyMsg_barnStore);
		virtualItemListview = (ListView) view.findViewById(R.id.virtualItemsListView);
		virtualItemListview.setDividerHeight(0);
		sendHistoryText = (TextView) view.findViewById(R.id.textinvite);
		sendHistoryText.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		// isBarnBtnSelected is static, so this branch follows the tab picked in an earlier panel.
		// setVisibility(0) is View.VISIBLE and setVisibility(8) is View.GONE.
		if (isBarnBtnSelected) {
			barnAdapter = new BarnItemAdapter(this.arrayItemsRewards);
			sendHistoryText.setVisibility(0);
			if (barnAdapter.getCount() <= 0) {
				emptyMsg.setVisibility(View.VISIBLE);
				emptyMsg.setText("No User Accepted Your Invite Yet");
			} else {
				emptyMsg.setVisibility(View.GONE);
			}
			setSelectedStorageTabImage();
		} else {
			sendHistoryText.setVisibility(8);
			// RefreshInventoryAdapter must come first, because setInventoryAdatpterList reads
			// inventoryAdapter without a null check.
			RefreshInventoryAdapter();
			setInventoryAdatpterList();
			setSelectedStorageTabImage();
		}
		// Blocks touches on the scene behind the panel. The close paths and the cancel listener
		// set them back to true.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		Button crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		barnItemClicked = false;
		
		ViewFactory.getInstance().scaleView(view);
		
		ConnectResponse response = GameLoader.getResponseObject();
		TextView inviteId=(TextView)view.findViewById(R.id.invitid);
		inviteId.setText("My Invite Id: ");
		inviteId.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		TextView inviteIdvalue=(TextView)view.findViewById(R.id.invitidvalue);
		inviteIdvalue.setText( response.getInviterId());
		
		TextView invitname=(TextView)view.findViewById(R.id.invitname);
		invitname.setText("My Name: ");
		invitname.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		TextView invitnameValue=(TextView)view.findViewById(R.id.invitnamevalue);
		invitnameValue.setText( User.getSharedUser().getUserId());
		
		
		Button sendInviteBtn = (Button) view.findViewById(R.id.sendinvitebtn);
		sendInviteBtn.setOnClickListener(sendInviteBtnClickListener);
		
		acceptInviteBtn = (Button) view.findViewById(R.id.acceptinvitebtn);
		acceptInviteBtn.setOnClickListener(acceptInviteBtnClickListener);
		
		Button recentUpdateBtn=(Button) view.findViewById(R.id.recentUpdateBtn);
		recentUpdateBtn.setOnClickListener(updateRecntListner);
		
		TextView recentUpdatetext=(TextView)view.findViewById(R.id.recentUpdatetext);
		recentUpdatetext.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		recentUpdatetext.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		Button questionmarkbtn=(Button)view.findViewById(R.id.questionmarkbtn);
		
		questionmarkbtn.setOnClickListener(helpRecntListner);
		
		TextView sendinvitebtntext=(TextView)view.findViewById(R.id.sendinvitebtntext);
		sendinvitebtntext.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		TextView acceptinvitebtntext=(TextView)view.findViewById(R.id.acceptinvitebtntext);
		acceptinvitebtntext.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		// The device id is appended to the preference keys, so the accept state is kept per
		// device.
		TelephonyManager telephonyManager=(TelephonyManager)RanchActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String udid=telephonyManager.getDeviceId();
		
		// A stored true for this device disables the accept button from the start and swaps in its
		// disabled background.
		if (SharedPreferenceManager.getBoolean("isAcceptFeatureEnabled"+udid, false)) {
			isAcceptBtnEnabled = false;
			acceptInviteBtn.setBackgroundResource(R.drawable.greeninvitebtndisabled);
		}
		
		// show posts the dialog only when milestones exist. showBarn then forces the invites tab,
		// so the panel opens there even when the static flag chose the rewards tab above.
		show();
		showBarn();
	}
	
	/**
	 * Shows the invite panel.
	 */
	public void show () {
		// Posting to the main looper keeps dialog work on the UI thread whatever thread calls
		// show. Any earlier dialog is cancelled first, so calling show twice still leaves one
		// dialog.
		if (mileStoneArray.size() >= 1) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (optionMenuDialog != null) {
						optionMenuDialog.cancel();
						optionMenuDialog = null;
					}
					optionMenuDialog = new Dialog(context, R.style.Transparent);
					optionMenuDialog.setContentView(view);
					optionMenuDialog.show();
					// The cancel listener frees the spinner background bitmap and the cached asset
					// bitmaps whenever this dialog is cancelled, whichever path cancels it.
					optionMenuDialog.setOnCancelListener(onCancelistener);
					optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
				}
			});
		}
	}
    
	/**
	 * This function is used to close this popUp panel.
	 * @param sender Object of sender
	 */
	public void closePanel (Object sender) {
		// The rain sound is replayed only when the user layer exists and it is raining, before the
		// scene resumes.
		if (!TRUserLayer.isUserLayerNull()) {
			if (TRUserLayer.sharedUserLayer().isRaining()) {
				TRUserLayer.sharedUserLayer().playRainSound();
			}
		}
		CCDirector.sharedDirector().resume();
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		// Cancelling fires onCancelistener, which re-enables controls and releases bitmaps. The
		// dialog field itself is not cleared here.
		if (optionMenuDialog != null) {
			optionMenuDialog.cancel();
		}
	}
	
	/**
	 * Runs after every cancel of the panel dialog. It unregisters the background bitmap from the
	 * texture manager before dropping the reference, then recycles the cached asset bitmaps.
	 */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
			clearBitmapHash();
		}
	};
	
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog , int keyCode , KeyEvent event) {
			// Back closes the panel and is consumed. The volume keys return false so the system
			// still changes the volume. Every other key is consumed and ignored.
			boolean isPress = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closePanel(null);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || 
						keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				isPress = false;
			}
			return isPress;
		}
		
	};
	
	/**
	 * This listener listens click event of cross menu button.
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Drops the asset bitmap cache, then cancels the dialog, replays rain if needed and
			// resumes the scene. Unlike closePanel, it also sets optionMenuDialog to null.
			if (virtualItemBitmapHashMap != null) {
				virtualItemBitmapHashMap.clear();
			}
			virtualItemBitmapHashMap = null;
			if (optionMenuDialog != null) {
				optionMenuDialog.cancel();
				if (!TRUserLayer.isUserLayerNull()) {
					if (TRUserLayer.sharedUserLayer().isRaining()) {
						TRUserLayer.sharedUserLayer().playRainSound();
					}
				}
				CCDirector.sharedDirector().resume();
				optionMenuDialog = null;
			}
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	}; 
	
	/**
	 * This listener listens click event of the send invite button.
	 */
	View.OnClickListener sendInviteBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Stops a second tap from opening another option popup before the first appears. The
			// popup receives this panel as its delegate.
			if(!isButtonTapped)
			{
			isButtonTapped=true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					TRInviteOptionPopUp ts=new TRInviteOptionPopUp();
					ts.show();ts.setDelegateForInvitePopUp(TRInvitePopUp.this);
				}
			});
			}
		}
	};
	
	/**
	 * This listener listens click event of the accept invite button.
	 */
	View.OnClickListener acceptInviteBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			if(!isButtonTapped)
			{
			isButtonTapped=true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The accept path is closed for this device, so an alert explains why instead
					// of opening the accept popup.
					if (!isAcceptBtnEnabled) {
						TelephonyManager telephonyManager=(TelephonyManager)RanchActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
						String udid=telephonyManager.getDeviceId();
						String message = "";
						// When isAcceptedByUser is false for this device, the device message is
						// shown; otherwise the user message is shown.
						if (!SharedPreferenceManager.getBoolean("isAcceptedByUser"+udid, false)) {
							message = "Invitation already accepted on this device";
						} else {
							message = "You already accepted invitation";
						}
						TRDialogManager.getInstance(RanchActivity.getContext()).show(message, "Alert", "Ok", "", true, false,
								new TRDialogNotificationListener() {
							@Override	
							public void onOk() {
								// Clearing the guard here lets the send and accept buttons respond
								// again after the alert.
								isButtonTapped=false;
							}
							@Override
							public void onDismiss() {
								
							}
							@Override
							public void onCancel() {
								
							}
						});
						return;
					}
			// On this path isButtonTapped stays set. The accept popup gets this panel, which it
			// can use to call disableAcceptButton.
			TRAcceptInvitePopUp ts = new TRAcceptInvitePopUp(TRInvitePopUp.this);
			ts.show();
				}
			});
			}
		}
	};
	
	/**
	 * This listener listens click event on Barns Items.
	 */
	View.OnClickListener onBarnItemClick = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Guarded by the static barnItemClicked, which stays true afterwards. A cached bitmap
			// is reused while it is live; otherwise the image is read from assets as ARGB_4444,
			// which takes two bytes per pixel instead of four.
			if (!barnItemClicked) {
				barnItemClicked = true;
				BarnCollectedItem b = (BarnCollectedItem) v.getTag();
				BarnItem barnItem = b.getBarnItem();
				
				String dir = Settings.getDirectory("Barn");
				AssetManager manager = CCDirector.sharedDirector().getActivity().getAssets();
				BitmapFactory.Options maskOpts = new BitmapFactory.Options(); 
				maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				// The asset path is the barn directory plus the item name plus ".png". A cached
				// bitmap that was recycled is decoded again but not written back to the map.
				String key = dir + barnItem.getName();
				
				try {
					if (virtualItemBitmapHashMap.get(key) != null) {
						currentSellItemBarnBitmap = (Bitmap)virtualItemBitmapHashMap.get(key);
						if (currentSellItemBarnBitmap == null || currentSellItemBarnBitmap.isRecycled()) {
							currentSellItemBarnBitmap = BitmapFactory.decodeStream(manager.open(key + ".png"), null, maskOpts);
						}
					} else {
						currentSellItemBarnBitmap = BitmapFactory.decodeStream(manager.open(key + ".png"), null, maskOpts);
						
						if (currentSellItemBarnBitmap != null && !currentSellItemBarnBitmap.isRecycled()) {
							if (virtualItemBitmapHashMap != null) {
								virtualItemBitmapHashMap.put(key, currentSellItemBarnBitmap);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * This method clear all Bitmap stored in hash table and remove them.
	 */
	private void clearBitmapHash () {
		// Copies the values before recycling so the loop does not walk the live map. Null or
		// already recycled bitmaps are skipped. The map is then cleared and set to null, so later
		// calls do nothing.
		if (virtualItemBitmapHashMap != null) {
			ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(virtualItemBitmapHashMap.values());
			for (int i = 0; i < vitemBitmaps.size(); i++) {
				Bitmap tempBitmap = vitemBitmaps.get(i);
				if (tempBitmap != null && tempBitmap.isRecycled() == false) {
					tempBitmap.recycle();
				}
			}
			virtualItemBitmapHashMap.clear();
			virtualItemBitmapHashMap = null;
		}
	} 
	
	View.OnClickListener barnBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			showBarn();
		}
	};
	
	/**
	 * This method is used to show the accepted invites list in the panel.
	 */
	public void showBarn () {
		
		// Does nothing until milestones exist, which also keeps it from touching views that are
		// not inflated yet.
		if (mileStoneArray.size() >= 1) {
			
			isBarnBtnSelected = true;
			setSelectedStorageTabImage();
			// Created once and kept. It holds the panel's own rewards list, not a copy.
			if (barnAdapter == null) {
				barnAdapter = new BarnItemAdapter(this.arrayItemsRewards);
			}
			
			if ( barnAdapter.getCount() <= 0) {
				emptyMsg.setVisibility(View.VISIBLE);
				emptyMsg.setText("No User Accepted Your Invite Yet");
			} else {
				emptyMsg.setVisibility(View.GONE);
			}
			
			RelativeLayout rv=(RelativeLayout)view.findViewById(R.id.sendinvitelayout);
           rv.setVisibility(View.VISIBLE);
		
           
           // The invites column header appears only when there are accepted invites. The rewards
           // header is hidden below in either case.
           if(arrayItemsRewards.size()!=0)
           {
			RelativeLayout header=(RelativeLayout)view.findViewById(R.id.header1);
	        header.setVisibility(View.VISIBLE);
			View headerLayout=(View)header.findViewById(R.id.headerlayout1);
			
			TextView serialNo=(TextView)headerLayout.findViewById(R.id.serialNumber);
			serialNo.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
			
			TextView type=(TextView)headerLayout.findViewById(R.id.inviteename);
			type.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
			
			TextView name=(TextView)headerLayout.findViewById(R.id.level);
			name.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
			
			TextView rewards=(TextView)headerLayout.findViewById(R.id.inviteid);
			rewards.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
			
			TextView acceptdate=(TextView)headerLayout.findViewById(R.id.acceptdate);
			acceptdate.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
			
           }
			RelativeLayout header2=(RelativeLayout)view.findViewById(R.id.header2);
			header2.setVisibility(View.GONE);
			
			
				virtualItemListview.setAdapter(barnAdapter);
		}
	}
	
	View.OnClickListener inventoryBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Ignored while a barn row click is pending. The rewards adapter is built once and
			// reused, and the send invite area is hidden on this tab.
			if (!barnItemClicked) {
				isBarnBtnSelected = false;
				setSelectedStorageTabImage();
				if (inventoryAdapter == null) {
					RefreshInventoryAdapter();
				}
				RelativeLayout rv=(RelativeLayout)view.findViewById(R.id.sendinvitelayout);
				  rv.setVisibility(View.GONE);
				
					setInventoryAdatpterList();
				
			}
		}
	};
	
	/**
	 * Callback for a server item's zip download. onStart shows a spinner dialog, onSuccess writes
	 * the key file and hands off the item, and onError offers a retry through
	 * notificationListener.
	 */
	private IWebFetcherCallback useItemDelegate = new IWebFetcherCallback() {

		private static final int DOWNLOADSTART = 1;
		private static final int DOWNLOADCOMPLETE = 2;
		LayoutInflater layout = null;
		View vw = null;
		// DOWNLOADSTART while the spinner is up, DOWNLOADCOMPLETE once success or error closes it.
		int downLoadState = 0;
		Dialog transparentDialog = null;
		TextView tv = null;
		
		@Override
		public void onProgress (int arg0) { }

		@Override
		public void onSuccess (WebRequest arg0 , byte[] arg1) {
			if (transparentDialog != null) {
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.cancel();
			}
			try {
				// Type values index the directory names from 1, so value 1 maps to element 0. The
				// key file sits in the object's folder, for example serverDir/objectId/item.key.
				String  keyFile = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) 
						+ currentVirtualItem.getObjectId() + "/item.key");
				File file = new File(keyFile);
				file.createNewFile();
				FileWriter wr = new FileWriter(file);
				// The saved server key is what downloadRanchObject later compares to decide
				// whether the files on disk can be reused without downloading.
				wr.write(currentVirtualItem.getServerZipItem().getKey());
				wr.flush();
				wr.close();
				TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = currentRanchObjectForDragging;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_RANCH_TOOL);
				closePanel(null);
			} catch (IOException e) {
				Log.e("Key File", new RuntimeException("Can not write data on key file.", e));
			}
		}

		@Override
		public void onStart () {
			layout = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vw = layout.inflate(R.layout.transparentbackwithspinner, null);
			RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
			// Kept in the panel field, not a local, so onCancelistener can unregister it when the
			// panel is cancelled.
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			tv = (TextView) vw.findViewById(R.id.textView1);
			downLoadState = DOWNLOADSTART;
			transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(), R.style.Transparent);
			tv.setText(R.string.popupmenu_serveritemdownloading);
			ViewFactory.getInstance().scaleView(vw);
			transparentDialog.setContentView(vw);
			transparentDialog.show();
			transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey (DialogInterface dialog , int keyCode , KeyEvent event) {
					boolean result = true;

					Log.i("onkey" , keyCode + " == Onkey");
					// Back is consumed with no action whether or not the download has finished, so
					// back cannot close the spinner. Other keys return false and pass through.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (downLoadState == DOWNLOADCOMPLETE) {
						}
					} else {
						result = false;
					}
					return result;
				}
			});
		}
		
		@Override
		public void onError (WebRequest arg0 , byte errorType) {
			if (transparentDialog != null) {
				downLoadState = DOWNLOADCOMPLETE;
				transparentDialog.dismiss();
			}
			// Marks the open alert as a failed download so the shared listener either clears
			// isClicked or retries. The alert is posted to the main looper and shows the error
			// text followed by the retry question.
			notification = 2;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run () {	
					TRDialogManager.getInstance( CCDirector.sharedDirector().getActivity()).show(Util.getErrorMessage(errorType) + "Would you like to retry?", "Error",
							"No", "Yes", true, true, notificationListener);	
				}
			});
		}
		
	};
	
	private TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() {
		
		@Override
		public void onOk () {
	
			// For 2, only isClicked is cleared so the use button works again. For 3, notification
			// is also reset to -1. Case 1 does nothing.
			if (notification == 1) {
			}
			else if (notification == 2) { //Case When Resource Download Fail
				isClicked=false;
			} else if (notification == 3) {
				isClicked = false;
				notification = -1;
			}

		}
		
		@Override
		public void onDismiss () {
			if(notification==3)
			{
				isClicked=false;
			}
		}
		
		@Override
		public void onCancel () {
			
			if (notification == 1) {
			} else if (notification == 2) {
				// A retry for a failed download checks the object folder again, then resends the
				// request using the type and item still stored from the failed attempt.
				String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) + currentVirtualItem.getObjectId());
				com.teltabex.dreamranch.util.Util.verifyServerData(path, currentKRanchObjectType, null);
				sendRequestToDownloadResources();
			}
			if(notification==3)
			{
				isClicked=false;
			}
		}
		
	};
	
	View.OnClickListener onInventoryItemUseBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Only the first tap acts until isClicked is cleared. Local items go straight to the
			// move tool and close the panel; server items may need their files downloaded first.
			if (!isClicked) {
				isClicked = true;
				if (v != null) {
					RanchObject ranchObject = (RanchObject) v.getTag();
					if (ranchObject != null) {
						if (ranchObject.getVirtualItem().isServerItem()) {
							currentRanchObjectForDragging = ranchObject;
							downloadRanchObject(ranchObject);
						} else {
							TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = ranchObject;
							TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_RANCH_TOOL);
							closePanel(null);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Reuses files on disk when verifyServerData passes and the first line of item.key equals the
	 * item's server key; any other outcome starts a download. A file with no line reads as an
	 * empty key. It hands off currentRanchObjectForDragging, which the use button sets before
	 * calling.
	 */
	public void downloadRanchObject (RanchObject obj) {
		currentKRanchObjectType =  obj.type;
		currentVirtualItem = obj.getVirtualItem();
		
			String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) 
				    + currentVirtualItem.getObjectId());
			if (com.teltabex.dreamranch.util.Util.verifyServerData(path, currentKRanchObjectType, null)) {
				String key = null;
				String filePath = new String(path + "/item.key"); 
				File keyFile = new File(filePath);
				if (keyFile.exists()) {
					
					try {
						DataInputStream dis = new DataInputStream(new FileInputStream(keyFile));
						String line = dis.readLine();
						key = (line != null) ? line : "";
						
						String  serverKey = new String(currentVirtualItem.getServerZipItem().getKey());
						if (key.equals(serverKey)) {
							TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = currentRanchObjectForDragging;
							TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_RANCH_TOOL);
							closePanel(null);
						} else {
							sendRequestToDownloadResources();
						}
					} catch (IOException x) {
						// A read error is only logged. No download starts and the panel stays
						// open.
						Log.e("keyString", new RuntimeException("Can not read file from key String", x));
					}
				} else {
					sendRequestToDownloadResources();
				}
			} else {
				sendRequestToDownloadResources();
			}
	}
	/**
	 * The URL is the store server plus "image?key=" plus the item's key. The zip is saved as
	 * objectId.zip in the object's server folder. The fetch runs asynchronously and reports to
	 * useItemDelegate.
	 */
	public void sendRequestToDownloadResources () {
		ConnectResponse response = (ConnectResponse)GameLoader.getResponseObject();
		String url =  new String(response.getStoreServer() + "image?key=" + currentVirtualItem.getServerZipItem().getKey());
		String baseDirectory = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);
		WebFetcher wf = new WebFetcher(useItemDelegate, new WebDownloadRequest(url,null,filePathwithoutObjType + currentVirtualItem.getObjectId(), currentVirtualItem.getObjectId() + ".zip"), 0);
		wf.startFetchingAsynchronously();
	}
	
	/**
	 * Rows for accepted invites: serial number, name, level, invite id and the formatted accept
	 * date.
	 */
	final class BarnItemAdapter extends BaseAdapter {
		
		public  ArrayList<InviteRewardModel> barnItems = null;
		public BarnItemAdapter (ArrayList<InviteRewardModel> arrayItemsRewards) {
			barnItems = arrayItemsRewards;
		}
		
		@Override
		public int getCount () {
			// A null list counts as zero rows, which showBarn turns into the empty message.
			return (barnItems == null)? 0 : barnItems.size();
		}
		@Override
		public Object getItem (int position) {
			return barnItems.get(position);
		}
		@Override
		public long getItemId (int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(int position , View convertView , ViewGroup parent) {
			// A recycled row is reused as is; every field below is rewritten for the new position.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.trinviterow, (ViewGroup) CCDirector.sharedDirector().getActivity().findViewById(R.layout.barnstore));
				ViewFactory.getInstance().scaleView(convertView);
			}
			
			RelativeLayout rv=(RelativeLayout)convertView.findViewById(R.id.sendinvitelayout);
			// Odd positions get the rowone background and even positions rowtwo. Position 0 is the
			// first row: it shows serial 1 with the rowtwo background.
			if(position%2!=0)
			{
				rv.setBackgroundResource(R.drawable.invitebgrowone);
			}
			else
			{
				rv.setBackgroundResource(R.drawable.invitebgrowtwo);
			}
			
				TextView barnname = (TextView) convertView.findViewById(R.id.serialNumber);
				barnname.setText(""+ (position+1));
				
				TextView detail = (TextView) convertView.findViewById(R.id.inviteename);
				detail.setText(""+ barnItems.get(position).name);
				detail.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
				
				TextView status = (TextView) convertView.findViewById(R.id.level);
				status.setText("" + barnItems.get(position).level);
				status.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
				
				TextView reward = (TextView) convertView.findViewById(R.id.inviteid);
				reward.setText("" + barnItems.get(position).invite_id );
				reward.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
				
				
				TextView acceptdate = (TextView) convertView.findViewById(R.id.acceptdate);
				// The stored date is a long read with optLong, turned into display text by
				// getCurrentDay.
				acceptdate.setText("" + 	com.teltabex.dreamranch.util.Util.getCurrentDay(barnItems.get(position).date) );
				acceptdate.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
			
		    
			return convertView;
		}
	}
	
	/**
	 * Rows for milestones. list refers to the panel's mileStoneArray itself, not a copy, and
	 * getView also reads that field directly.
	 */
	final class InventoryAdapter extends BaseAdapter {
		
		public Object[] storeIds = null;
		ArrayList<MileStoneInviteModel> list=null;
		public InventoryAdapter () {
			list=mileStoneArray;
		}
		@Override
		public int getCount () {
			
			return list.size();
		}
		@Override
		public Object getItem (int position) {
		
			return list.get(position);
		}
		@Override
		public long getItemId (int position) {
			return 0;
		}
		@Override
		public View getView(int position , View convertView , ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.trinviterewardslayout, (ViewGroup) CCDirector.sharedDirector().getActivity().findViewById(R.layout.barnstore));
				ViewFactory.getInstance().scaleView(convertView);
			}
			
			RelativeLayout rv=(RelativeLayout)convertView.findViewById(R.id.sendinvitelayout);
			// Same alternation as the invites rows, using the reward backgrounds: position 0 gets
			// rowtwo.
			if(position%2!=0)
			{
				rv.setBackgroundResource(R.drawable.rewardbgrowone);
			}
			else
			{
				rv.setBackgroundResource(R.drawable.rewardbgrowtwo);
			}
			
				TextView barnname = (TextView) convertView.findViewById(R.id.serialNumber);
				Log.i("barn", ""+position);
				barnname.setText(""+ (position+1));
				
				TextView detail = (TextView) convertView.findViewById(R.id.inviteename);
				Log.i("barn", ""+position);
				detail.setText(""+ mileStoneArray.get(position).detail);
				detail.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
				
				TextView status = (TextView) convertView.findViewById(R.id.level);
				Log.i("barn", ""+position);
				status.setText("" + mileStoneArray.get(position).status );
				status.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
				
				ImageView imgTick = (ImageView)convertView.findViewById(R.id.tickImage);
				// The tick shows when the status text lacks "Not". For example, "Completed" shows
				// it and "Not Completed" hides it.
				if(!list.get(position).status.contains("Not"))
				{
					imgTick.setVisibility(View.VISIBLE);
				}
				else
				{
					imgTick.setVisibility(View.GONE);
				}
				
				TextView reward = (TextView) convertView.findViewById(R.id.inviteid);
				Log.i("barn", ""+position);
				reward.setText("" + mileStoneArray.get(position).reward );
				reward.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
			
			 
			    
			    ImageView im=(ImageView)convertView.findViewById(R.id.coinImage);
			    // The numeric reward id is replaced by its detail text from the ranch, and the
			    // icon is chosen from that text by substring in the order Bucks, XP, Clouds,
			    // Coins, then a gift icon. A text with both Bucks and Coins gets the bucks icon. A
			    // reward id of 0 leaves the icon background unchanged.
			    int rewardId = mileStoneArray.get(position).reward;
			    String ss=GameState.sharedState().getCurrentUser().getRanch().getRewardDetailWithRewardID(rewardId);
			    reward.setText(""+ ss);
			    
			    if(rewardId!=0)
			    {
			    if(ss.contains("Bucks"))
			    {
			    	im.setBackgroundResource(R.drawable.bucks);
			    }
			    else if(ss.contains("XP"))
			     {
			    	 im.setBackgroundResource(R.drawable.topiconstar);
			     }
			    else if(ss.contains("Clouds"))
			     {
			    	 im.setBackgroundResource(R.drawable.cloudmini);
			     }
			    else if(ss.contains("Coins"))
			    {
			    	im.setBackgroundResource(R.drawable.coin);
			    }
			    else
			    {
			    	im.setBackgroundResource(R.drawable.gifticon);
			    }
			    }
			    
			   
			return convertView;
		}
	}
	
	/**
	 * Always builds a new adapter over mileStoneArray.
	 */
	public void RefreshInventoryAdapter () {	
		inventoryAdapter = null;
		inventoryAdapter  = new InventoryAdapter();
	}
	
	public void setInventoryAdatpterList () {
		// Shows "Storage is empty" when there are no milestones. It then swaps the headers,
		// showing the rewards header and hiding the invites header, before attaching the adapter.
		if (inventoryAdapter.getCount() <= 0) {
			emptyMsg.setVisibility(View.VISIBLE);
			emptyMsg.setText("Storage is empty");
		} else {
			emptyMsg.setVisibility(View.GONE);
		}
		
		RelativeLayout header=(RelativeLayout)view.findViewById(R.id.header2);
        header.setVisibility(View.VISIBLE);
        RelativeLayout header1=(RelativeLayout)view.findViewById(R.id.header1);
        header1.setVisibility(View.GONE);
		View headerLayout=(View)header.findViewById(R.id.headerlayout2);
		
		TextView serialNo=(TextView)headerLayout.findViewById(R.id.serialNumber);
		serialNo.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		TextView type=(TextView)headerLayout.findViewById(R.id.inviteename);
		type.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		TextView name=(TextView)headerLayout.findViewById(R.id.level);
		name.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		
		TextView rewards=(TextView)headerLayout.findViewById(R.id.inviteid);
		rewards.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
	
		
		virtualItemListview.setAdapter(inventoryAdapter);
	}
	
	/**
	 * Swaps the tab backgrounds and shows the send history text only on the invites tab.
	 */
	private void setSelectedStorageTabImage () {
		if (isBarnBtnSelected) {
			
			sendHistoryText.setVisibility(0);
			barnButton.setBackgroundResource(R.drawable.invitebtnselected);			
			inventoryButton.setBackgroundResource(R.layout.reward_layout_tab);
			
		} else {
			
			sendHistoryText.setVisibility(8);
			inventoryButton.setBackgroundResource(R.drawable.rewardbtnselected);			
			barnButton.setBackgroundResource(R.layout.invite_layout_tab);
			
		}
	}
	
	View.OnClickListener updateRecntListner = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			
			// The page depends on the active tab: accepted invitations for the invites tab,
			// milestones otherwise, each with the inviter id as a query parameter.
			if (!isRecentUpdateBtnTabs) {
				GapiCoreEngine engine = GapiCoreEngine.getInstance();
				IGapiConfiguration config = engine.getConfiguration();
				ConnectResponse response = (ConnectResponse)GameLoader.getResponseObject();
				String url;
				if(isBarnBtnSelected)  
				{
					url= new String(config.getWebserviceUrl()+"acceptedInvitations?inviterId="+response.getInviterId());
				}
				else
				{
					url=new String(config.getWebserviceUrl()+"invitationMilestones?inviterId="+response.getInviterId());
				}
				// Set before the dialog opens. menuOnDismiss is the path in this class that clears
				// it.
				isRecentUpdateBtnTabs = true;
				openUrl(url, "Recent Updates");
			}
			
		}
	};
	
	View.OnClickListener helpRecntListner = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			
			if (!isRecentUpdateBtnTabs) {
				isRecentUpdateBtnTabs = true;
				GapiCoreEngine engine = GapiCoreEngine.getInstance();
				IGapiConfiguration config = engine.getConfiguration();
				String url = new String(config.getWebserviceUrl()+"help/dreamranch_inviteFeatureInfo.html");
				openUrl(url, "Invite Help");
			}
			
		}
	};
	
	/**
	 * Re-enables scene controls, then opens a second dialog over the panel. The web view stays
	 * hidden behind a progress bar until onPageFinished swaps them. A load error shows an alert.
	 */
	public void openUrl(String url, String title) {
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		helpview = layoutInflater.inflate(R.layout.help, null);
		ViewFactory.getInstance().scaleView(helpview);
		RelativeLayout backGroundLayout = (RelativeLayout) helpview.findViewById(R.id.helpMainLayout);
		TextView titleText=(TextView)helpview.findViewById(R.id.HELPtEXT);
		Typeface myTypeface=com.teltabex.dreamranch.util.Util.getTypeFace();
		titleText.setTypeface(myTypeface);
		titleText.setText(title);
		// Kept in a field alongside the help view, which otherwise holds no reference to it.
		helpBackGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("helpbg.png");
		Drawable d = new BitmapDrawable(helpBackGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		final WebView webView=(WebView)helpview.findViewById(R.id.webview);
		final ProgressBar pBar=(ProgressBar)helpview.findViewById(R.id.progressBar1);
		pBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				TRDialogManager.getInstance(CCDirector.theApp).show("Unable to connect server.","", "OK","", true, false,
						new TRDialogNotificationListener() {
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
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
		
		optionMenuDialogHelp = new Dialog(context, R.style.Transparent);
		optionMenuDialogHelp.setContentView(helpview);
		optionMenuDialogHelp.show();
		
		Button crossMenu = (Button) helpview.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(menuOnDismiss);
	}
	
	private View.OnClickListener menuOnDismiss = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Closing the help dialog is what lets the updates and help buttons open a page again.
			if (optionMenuDialogHelp != null) {
				optionMenuDialogHelp.cancel();
				optionMenuDialogHelp = null;
				isRecentUpdateBtnTabs = false;
			}
		}
	};
	
	/**
	 * Parses the server reply. Each milestone gives status, reward and detail; each accepted
	 * invite gives date, invite_id, level and name. Missing arrays count as empty, and missing
	 * keys fall back to the opt defaults.
	 */
	GCMServerCallback inviterCallBack = new GCMServerCallback() {
		
		@Override
		public void onSuccess (String responseData) {
			Log.i("Success","Success IN GCM");
			try {
				JSONObject json=new JSONObject(responseData);
				
				ArrayList<MileStoneInviteModel>arrayItems=new ArrayList<MileStoneInviteModel>();
				
				JSONArray jsonArray=json.optJSONArray("milestones");
				int size=(jsonArray == null) ? 0 : jsonArray.length();
				
				for(int i=0;i<size;i++)
				{
					JSONObject jsonObject=jsonArray.optJSONObject(i);
					MileStoneInviteModel inviteMileStone=new MileStoneInviteModel();
					inviteMileStone.status=jsonObject.optString("status");
					inviteMileStone.reward=jsonObject.optInt("reward");
					inviteMileStone.detail=jsonObject.optString("detail");
					arrayItems.add(inviteMileStone);
				}
				
				
				JSONArray jsonArrayAccept=json.optJSONArray("accepted_invites");
				int size1=(jsonArrayAccept == null) ? 0 : jsonArrayAccept.length();
				
				ArrayList<InviteRewardModel> arrayItemsRewards=new ArrayList<InviteRewardModel>();
				
				if(size1>0)
				{
				for(int i=0;i<size1;i++)
				{
					JSONObject jsonObject=jsonArrayAccept.optJSONObject(i);
					InviteRewardModel inviteReward=new InviteRewardModel();
					inviteReward.date=jsonObject.optLong("date");
					inviteReward.invite_id=jsonObject.optString("invite_id");
					inviteReward.level=jsonObject.optInt("level");
					inviteReward.name=jsonObject.optString("name");
					arrayItemsRewards.add(inviteReward);
				}
				
				}
				
				// Stores both parsed lists on the current user before the UI is built from them.
				GameState.sharedState().getCurrentUser().setArrayItems(arrayItems);
				GameState.sharedState().getCurrentUser().setArrayItemsRewards(arrayItemsRewards);
				
				// Logs the invite-button analytics event only when the reply parsed.
				FlurryHandler.logFlurryInviteBtnPressed();
				initilizeUi(arrayItems,arrayItemsRewards);
				// With zero milestones no panel is shown, so the game is resumed here.
				if (arrayItems.size() < 1) {
					CCDirector.sharedDirector().resume();
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				}
				// The spinner is removed only after initilizeUi has run. A JSONException skips
				// the UI build; the catch removes the spinner and resumes the director.
				Spinner.cancel();
				Spinner = null;
				
			} catch (JSONException e) {
				e.printStackTrace();
				if (Spinner != null) {
					Spinner.cancel();
					Spinner = null;
				}
				CCDirector.sharedDirector().resume();
			}
			
		}
		
		@Override
		public void onStart() {
			
			
		}
		
		@Override
		public void onProgress(int progress) {
			
		}
		
		@Override
		public void onError(byte errorType) {
			// The spinner is removed on error. No panel is built, and the pause set in the
			// constructor is released.
			if (Spinner != null) {
				Spinner.cancel();
				Spinner = null;
			}
			CCDirector.sharedDirector().resume();
		}
	};
	
	/**
	 * Sets the flag to false and swaps in the disabled background, so later accept taps show the
	 * already-accepted alert.
	 */
	public void disableAcceptButton(boolean isEnabled) {
		isAcceptBtnEnabled = false;
		acceptInviteBtn.setBackgroundResource(R.drawable.greeninvitebtndisabled);
	}
	
}
