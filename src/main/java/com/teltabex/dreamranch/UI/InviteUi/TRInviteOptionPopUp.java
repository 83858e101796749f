/*
 * Builds and shows a modal invite popup with Facebook, Twitter, email and SMS share buttons, a
 * close button and a help button that opens a web page in a second dialog. The constructor
 * inflates and wires the layout and disables the game layer's user controls; show() then builds
 * the dialog on the main thread. A shared boolean guard, isRecentUpdateBtnTabs, makes share and
 * help taps ignored while one is in progress. Any dismissal resets the owning popup's
 * isButtonTapped flag through setDelegateFlags and drops the held view and context references.
 */
package com.teltabex.dreamranch.UI.InviteUi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.facebook.android.FacebookManager;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

public class TRInviteOptionPopUp {
	private Context context = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private Dialog optionMenuDialog = null;

	private View helpview = null;
	private Bitmap helpBackGroundBitmap = null;
	private Dialog optionMenuDialogHelp;
	/**
	 * Set by every share and help tap; only a "No" on a confirmation dialog or closing the help
	 * dialog clears it, so the share paths that close the popup leave it set.
	 */
	private boolean isRecentUpdateBtnTabs = false;

	
	private TextView Title;

	/**
	 * At most one delegate is reset by setDelegateFlags, with invitePopup taking precedence over
	 * startPopup.
	 */
	private TRInvitePopUp invitePopup;
	private StartInvitePopUp startPopup;

	public TRInviteOptionPopUp() {
		// The activity from the cocos2d director serves as context for inflation and for the
		// Dialog built in show().
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater
				.inflate(R.layout.sendinvitepopup, null);
		
		ViewFactory.getInstance().scaleView(view);
		Title = (TextView) view.findViewById(R.id.Imagetitle);
		Typeface myTypeface = Util.getTypeFace();
		Title.setTypeface(myTypeface);
		// Game input stays disabled while this popup is up; in this class only openUrl turns it
		// back on.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		Button facebook = (Button) view.findViewById(R.id.capturesnap);
		facebook.setOnClickListener(postImageToFB);
		facebook.setTypeface(Util.getTypeFace());
		Button twitter = (Button) view.findViewById(R.id.capturesnap1);
		twitter.setOnClickListener(twitterBtnClickListener);
		twitter.setTypeface(Util.getTypeFace());
		Button email = (Button) view.findViewById(R.id.capturesnap2);
		email.setOnClickListener(emailsnapBtnClickListener);
		email.setTypeface(Util.getTypeFace());
		Button sms = (Button) view.findViewById(R.id.capturesnap3);
		sms.setOnClickListener(smsClickListener);

		Button crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		
		TextView textInvite = (TextView) view.findViewById(R.id.textInvite);
		textInvite.setTypeface(Util.getTypeFace());
		
		Button questionmarkbtn = (Button) view.findViewById(R.id.questionmarkbtn);
		questionmarkbtn.setOnClickListener(helpRecntListner);
	}

	public void setDelegateForStartPopUp(StartInvitePopUp popUp) {
		startPopup = popUp;
	}

	public void setDelegateForInvitePopUp(TRInvitePopUp popUp) {
		invitePopup = popUp;
	}

	public void show() {

		// Posting to the main looper lets show() be called from any thread; optionMenuDialog stays
		// null until the runnable has run.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog
						.setOnDismissListener(optionMenuDialogDismiss);
				optionMenuDialog.show();
				// Attached after show(); any key other than back returns false and gets default
				// handling.
				optionMenuDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Swallow the back key while the popup is open
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						});
			}
		});
	}

	OnClickListener twitterBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isRecentUpdateBtnTabs) {
				isRecentUpdateBtnTabs = true;
				setDelegateFlags();
				// cancel() fires optionMenuDialogDismiss, so setDelegateFlags runs a second time
				// there and the view references are cleared before sharing starts.
				optionMenuDialog.cancel();
				Util.twitterShare();
			}
		}
	};
	OnClickListener smsClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isRecentUpdateBtnTabs) {
				isRecentUpdateBtnTabs = true;
				// Only onCancel clears the guard, so answering "No" lets the user pick another
				// option, while onOk closes the popup and opens SMS.
				TRDialogManager.getInstance(RanchActivity.getContext()).show(
						"DreamRanch wants to open the SMS app. "
								+ "Do you want to proceed?", "Alert", "Yes",
						"No", true, true, new TRDialogNotificationListener() {

							@Override
							public void onOk() {
								optionMenuDialog.cancel();
								FlurryHandler.logFlurryInviteSMS();
								Util.smsShare();

							}

							@Override
							public void onDismiss() {

							}

							@Override
							public void onCancel() {
								isRecentUpdateBtnTabs = false;
							}
						});
			}
		}
	};

	OnClickListener postImageToFB = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isRecentUpdateBtnTabs) {
				isRecentUpdateBtnTabs = true;
				setDelegateFlags();
				// The cancel and Facebook post are posted to the main thread as well, so they run
				// after this click handler returns.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						optionMenuDialog.cancel();
						// The message comes from the connect response's "inviteFacebookMsg"
						// attribute: "<code>" is replaced by the inviter ID and "<newline>" by a
						// line break, so "Code: <code>" with inviter ID AB12 becomes "Code: AB12".
						ConnectResponse response = GameLoader
								.getResponseObject();
						String inviteMsg = (String) response
								.getCustomAttributesMap().get(
										"inviteFacebookMsg");
						String message = inviteMsg.replace("<code>",
								response.getInviterId()).replace("<newline>",
								"\n");
						Util.loginToFBAndPost(message, null,
								FacebookManager.postToFB.invitePost);
					}
				});
			}
		}
	};
	OnClickListener emailsnapBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isRecentUpdateBtnTabs) {
				isRecentUpdateBtnTabs = true;
				TRDialogManager.getInstance(RanchActivity.getContext()).show(
						"DreamRanch wants to open the "
								+ "Email app. Do you want to proceed?",
						"Alert", "Yes", "No", true, true,
						new TRDialogNotificationListener() {

							@Override
							public void onOk() {
								// The null check covers a popup that has already been dismissed
								// and had optionMenuDialog cleared; closing also resets
								// TRMenuPopup.settingClicked.
								if (optionMenuDialog != null) {
									optionMenuDialog.cancel();
									TRMenuPopup.settingClicked = false;
								}
								FlurryHandler.logFlurryInviteEmail();
								Util.emailShare();
							}

							@Override
							public void onDismiss() {

							}

							@Override
							public void onCancel() {
								isRecentUpdateBtnTabs = false;
							}
						});

			}
		}
	};

	/**
	 * Runs for every close of the popup, since all paths go through cancel(); clearing these
	 * fields means openUrl must fetch its own context again.
	 */
	OnDismissListener optionMenuDialogDismiss = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			setDelegateFlags();
			optionMenuDialog = null;
			view = null;
			layoutInflater = null;
			context = null;
			Title = null;
			


		}
	};

	/**
	 * Unlike the share buttons this is not guarded by isRecentUpdateBtnTabs.
	 */
	OnClickListener crossMenuBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			optionMenuDialog.cancel();
			setDelegateFlags();
		}

	};
	
	OnClickListener helpRecntListner= new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!isRecentUpdateBtnTabs) {
				isRecentUpdateBtnTabs = true;
				// The help page path is appended to the web service URL from the Gapi
				// configuration, so that base URL must end with a path separator.
				GapiCoreEngine coreGapi = GapiCoreEngine.getInstance();
				IGapiConfiguration configuration = coreGapi.getConfiguration();
				String helpUrl=(configuration.getWebserviceUrl()+"help/dreamranch_inviteFeatureInfo.html").toString();
				openUrl(helpUrl,"Invite Help");
			}
		}
	};
	
	/**
	 * Opens url in a separate help dialog layered over the popup. The guard set by the help button
	 * stays set until this dialog is closed.
	 */
	public void openUrl(String url,String titleText){
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		// Refetched because the popup's dismiss listener may already have set context to null.
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		helpview = layoutInflater.inflate(R.layout.help,
				null);
		ViewFactory.getInstance().scaleView(helpview);
		RelativeLayout mPlayPauseButtonLayout = (RelativeLayout) helpview
				.findViewById(R.id.helpMainLayout);
		TextView title=(TextView)helpview.findViewById(R.id.HELPtEXT);
		Typeface myTypeface = Util.getTypeFace();
		title.setTypeface(myTypeface);
		title.setText(titleText);
		// Loaded without caching and kept in helpBackGroundBitmap as the help panel's background.
		helpBackGroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"helpbg.png");
		Drawable d = new BitmapDrawable(helpBackGroundBitmap);
		mPlayPauseButtonLayout.setBackgroundDrawable(d);
		final WebView webview = (WebView) helpview.findViewById(R.id.webview);
		final ProgressBar pBar = (ProgressBar) helpview
				.findViewById(R.id.progressBar1);
		// The spinner shows and the page stays hidden until onPageFinished swaps their visibility.
		pBar.setVisibility(View.VISIBLE);
		webview.setVisibility(View.GONE);
		// Color 0 is fully transparent, letting the panel bitmap show through the page.
		webview.setBackgroundColor(0);

		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() 
			{
			    @Override
			    public void onReceivedError(WebView view, int errorCode,
			        String description, String failingUrl)
			     {
			        // Any load error shows a one-button alert whose callbacks do nothing, leaving
			        // the help dialog open.
			        TRDialogManager.getInstance(CCDirector.theApp).show("Unable to connect server.","","OK","",true,false,new TRDialogNotificationListener() {
						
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
					webview.setVisibility(View.VISIBLE);
				}
			});

		

		optionMenuDialogHelp = new Dialog(context, R.style.Transparent);
		optionMenuDialogHelp  .setContentView(helpview);
		// Clearing the guard on dismissal covers closes that bypass the cross button, such as the
		// back key.
		optionMenuDialogHelp.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isRecentUpdateBtnTabs = false;
			}
		});
		optionMenuDialogHelp.show();
		Button crossMenu = (Button) helpview.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(menuOnDismiss);
	
	}
	
	/**
	 * The null check and reset to null make repeated taps on the help close button do nothing
	 * after the first.
	 */
	private View.OnClickListener menuOnDismiss = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(optionMenuDialogHelp!=null){
				optionMenuDialogHelp.cancel();
				optionMenuDialogHelp=null;
				isRecentUpdateBtnTabs = false;
				
			}
		}
	};


	/**
	 * With both delegates null nothing happens; with both set only invitePopup is reset.
	 */
	private void setDelegateFlags() {
		if (invitePopup != null) {
			invitePopup.isButtonTapped = false;
		} else if (startPopup != null) {
			startPopup.isButtonTapped = false;

		}
	}
}
