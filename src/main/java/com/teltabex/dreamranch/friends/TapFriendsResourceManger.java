/*
 * Builds a table from string keys to this app's Android resource ids, which the TapFriends library
 * receives so its screens can use this app's layouts, views, drawables and styles. It also turns
 * that library's callbacks into game actions. init shows a "Connecting" spinner dialog and posts a
 * delayed message to splashHandler, and handleMessage then runs loadTapFriend, which passes the
 * dialog, the table and the bookmark list to TapFriendMain. The save, sign-in-as-another-user and
 * Facebook logout paths each show a similar spinner and post a delayed message whose what code
 * handleMessage maps to a RanchActivity call. The transparentDialog field is shared by all these
 * paths: each new dialog replaces it, and the dismiss listener sets it back to null.
 */
package com.teltabex.dreamranch.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.tapfriends.TapFriendMain;
import com.seltalix.gapi.tapfriends.UI.ILoadGameStateCallback;
import com.seltalix.gapi.tapfriends.UI.ILoginCallBack;
import com.seltalix.gapi.tapfriends.UI.TapFriendsPopup;
import com.seltalix.gapi.tapfriends.model.Friend;
import com.seltalix.gapi.texture.TextureManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that splashHandler, built with this as its callback, sends every
 * posted message to handleMessage.
 */
public class TapFriendsResourceManger implements Callback {
	/**
	 * HashMap for resources
	 */
	private HashMap<String, Integer> resourcesTF = null;
	/**
	 * Message what codes for splashHandler. GAMESTATESAVE, LOGOUT and SIGNINGINFORDIFFUSER each
	 * select a branch in handleMessage.
	 */
	protected static final int SIGNINGINFORD =0;
	protected static final int GAMESTATESAVE = 2;
	protected static final int LOGOUT = 3;
	protected static final int SIGNINGINFORDIFFUSER = 4;

	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object, so the
	 * delayed messages below run on that thread.
	 */
	public Handler splashHandler = new Handler(this);
	/**
	 * Kept distinct from the protected codes so handleMessage can tell the load request apart from
	 * the save and logout requests.
	 */
	private static final int CALLTAPFRIEND = 1;
	/**
	 * The spinner dialog currently shown, if any. Each path below replaces it with a new Dialog,
	 * and it is handed to TapFriendMain by loadTapFriend.
	 */
	Dialog transparentDialog;  
	/**
	 * Background image for the spinner, kept across dialogs. It is reloaded only when it is null
	 * or has been recycled, except in performLogout, which always reloads it.
	 */
	private Bitmap backgroundBitmap = null;

	// **************Constructor will use for put everything in map*************************

	public TapFriendsResourceManger(){

		// 40 is only the initial capacity. The HashMap grows as the entries below are added.
		resourcesTF = new HashMap<String, Integer>(40);

		// A later put with an existing key overwrites that key's value, so each key resolves to
		// the last value stored for it.
		resourcesTF.put("tfmainscreen_mainbuttons",R.id.mainbuttons);
		resourcesTF.put("tfmainscreen_neighborbtn",R.id.neighborbtn);
		resourcesTF.put("tfmainscreen_saveGameBtn",R.id.saveGameBtn);
		resourcesTF.put("tfmainscreen_closeBtn",R.id.closeBtn);
		resourcesTF.put("tfmainscreen_userudid",R.id.userudid);
		resourcesTF.put("tfmainscreen_randomneighbor",R.id.randomneighbor);
		resourcesTF.put("tfmainscreen_emptylisttext",R.id.emptylisttext);
		resourcesTF.put("tfmainscreen_freindslayout",R.id.freindslayout);

		resourcesTF.put("tfmainscreen_userid",R.id.useridTextView);
		resourcesTF.put("tfmainscreen_change",R.id.change);
		resourcesTF.put("tfmainscreen_search",R.id.search);
		resourcesTF.put("tfmainscreen_friendslist",R.id.friendslist);
		resourcesTF.put("tfmainscreen_emptylisttext",R.id.emptylisttext);

		resourcesTF.put("tfmainscreen_icon", R.id.starimage);
		resourcesTF.put("bookmarkImage", R.drawable.star);
		resourcesTF.put("bookmarkImage2", R.drawable.friendstar);

		resourcesTF.put("tfmainscreen_login",R.id.loginbtn);
		resourcesTF.put("tfmainscreen_loginDisable",R.id.loginbtnDisable);
		resourcesTF.put("tfmainscreen_loginAsDiff",R.id.loginbtndiff);
		resourcesTF.put("tfmainscreen_fbLogin",R.id.fbLoginBtn);
		resourcesTF.put("tfmainscreen_fbLogout",R.id.fbLogoutBtn);
		// Stored as 0 or 1 rather than as an id. It starts at 0 and is rewritten by
		// setFbSessionStatus and onFbLogout whenever the Facebook state changes.
		resourcesTF.put("tfmainscreen_fbSessionExists", 0);

		resourcesTF.put("tfmainscreen_Mainlayout",R.id.mainlayout);

		// Layout resource for the yes/no button row, as opposed to the view ids above it.
		resourcesTF.put("YesNoBtnLayout",R.layout.questbuttonlayout);

		resourcesTF.put("tf_friendprofile_userId",R.id.userId);
		resourcesTF.put("tf_friendprofile_userEmail",R.id.userEmail);
		resourcesTF.put("tf_friendprofile_backBtn",R.id.backBtn);
		resourcesTF.put("tf_friendprofile_friendProfileListView",R.id.friendProfileListView);
		resourcesTF.put("tf_friendprofile_MainLayout",R.id.friendProfileMainLayout);

		// Two keys may share one value, as TFSearch_BackBtn and tf_friendprofile_backBtn both do
		// with R.id.backBtn. Only the keys must be distinct.
		resourcesTF.put("TFSearch_BackBtn",R.id.backBtn);
		resourcesTF.put("TFSearch_SearchBtn",R.id.searchBtn);
		resourcesTF.put("TFSearch_SearchText",R.id.searchText);
		resourcesTF.put("TFSearch_SeachList",R.id.searchFriendListView);

		resourcesTF.put("mainLayoutId", R.layout.tfmainscreen);
		resourcesTF.put("searchLayoutId", R.layout.tf_searchfriend);
		resourcesTF.put("profileLayoutId", R.layout.tf_friendprofile);
		resourcesTF.put("changeNickLayoutId", R.layout.tf_change_nick);
		resourcesTF.put("", R.layout.tfmainscreen);
		resourcesTF.put("tflistrowTextView", R.id.neighborudid);
		resourcesTF.put("tflistrowremoveBtn", R.id.removebtn);
		// A style resource id, the same Transparent style this class uses for its own spinner
		// dialogs.
		resourcesTF.put("transparent", R.style.Transparent);
		resourcesTF.put("searchMainLayout", R.id.searchFrndMainLayout);
		resourcesTF.put("searchMoreResults", R.id.moreResultBtn);

		resourcesTF.put("tfloginscreen",R.layout.login);
		resourcesTF.put("tfLoginTitle",R.id.loginTxt);
		resourcesTF.put("tfLoginusernameField",R.id.usernameField);
		resourcesTF.put("tfLoginPassWordField",R.id.passwordField);
		resourcesTF.put("tfLoginBtn",R.id.loginButton);
		resourcesTF.put("tfLoginPasswordFieldAstriclogin",R.id.passwordFieldAstric_login);
		resourcesTF.put("tfLoginUsernameFieldAstric",R.id.usernameFieldAstric_login);
		resourcesTF.put("tfLoginErrorMsg",R.id.login_errorMsg);
		resourcesTF.put("tfLoginSkipBtn",R.id.login_skipButton);
		resourcesTF.put("tfLoginSignupBtn",R.id.SignupButton);
		resourcesTF.put("tfLoginResetBtn",R.id.login_resetButton);

		resourcesTF.put("loginBackground", R.id.LoginRelativeLayout);

		resourcesTF.put("tffriendsNoResults", R.id.emptylisttext);
		resourcesTF.put("tfsearchNoResults", R.id.emptyfriendList);
		resourcesTF.put("tfprofileNoResults", R.id.emptyfriendgamesList);
		resourcesTF.put("addFriendsImage", R.drawable.addfriend1);
		// Despite the key name, the value is a layout resource, not a drawable.
		resourcesTF.put("visitImage", R.layout.nextbuttonlayout);
		resourcesTF.put("negbhoorcomingsoon", R.id.nbrBtn);

		// The same spinner layout and view ids that init and the callbacks inflate and fill
		// themselves.
		resourcesTF.put("transparentSpinnerLayoutId",R.layout.transparentbackwithspinner);
		resourcesTF.put("transparentSpinnerText", R.id.textView1);
		resourcesTF.put("transparentSpinnerMainLayout", R.id.linearLayout1);
		resourcesTF.put("searchSpinner", R.id.progressBarsearch);


		resourcesTF.put("addFriendImage", R.drawable.addfriend1);

		resourcesTF.put("TFConfirmDialog_Layout", R.layout.dialog_yes);
		resourcesTF.put("TFConfirmDialog_MessageBold", R.id.MessageBold);
		resourcesTF.put("TFConfirmDialog_TextMessage", R.id.MessageText);
		resourcesTF.put("TFConfirmDialog_OkBtn", R.id.OkButton);
		resourcesTF.put("TFConfirmDialog_CancelBtn", R.id.CancelButton);
		resourcesTF.put("TFConfirmDialog_Bg", R.id.RelativeLayout02);

		resourcesTF.put("TFSignUp_Layout",R.layout.signup);
		resourcesTF.put("TFSignUp_Title", R.id.signup_title);
		resourcesTF.put("TFSignUp_Nick", R.id.NickField_SignUp);
		resourcesTF.put("TFSignUp_Email", R.id.emailField_sigup);
		resourcesTF.put("TFSignUp_Password", R.id.PasswordField_SignUp);
		resourcesTF.put("TFSignUp_RePassword", R.id.rePasswordField_SignUp);
		resourcesTF.put("TFSignUp_CancelBtn", R.id.CancelButton_Signup);
		resourcesTF.put("TFSignUp_SignUpBtn", R.id.signUpButton_Signup);
		resourcesTF.put("TFSignUp_ErrorMsg", R.id.errorMsg_signup);
		resourcesTF.put("TFSignUp_NickFieldAstric", R.id.nickFieldAstric_Signup);
		resourcesTF.put("TFSignUp_EmailFieldAstric", R.id.emailFieldAstric_signup);
		resourcesTF.put("TFSignUp_PassFieldAstric", R.id.PasswordFieldAstric_Signup);
		resourcesTF.put("TFSignUp_RePassFieldAstric", R.id.rePassFieldAstric_Signup);
		resourcesTF.put("TFSignUp_crossBtn", R.id.crossBtn_SignUpScreen);
		resourcesTF.put("TFSignUp_mainLayout", R.id.SignUpMainLayout);
		resourcesTF.put("playBtn",R.id.playBtn);

		resourcesTF.put("TFProfile_ProfileLayout", R.layout.change_layout_tf);
		resourcesTF.put("TFProfileTitle", R.id.accountSettingsTitle);
		resourcesTF.put("TFProfile_NameLayout", R.id.NameLayout_Profile);
		resourcesTF.put("TFProfile_FLNameLayout", R.id.FLNameLayout_Profile);
		resourcesTF.put("TFProfile_EmailLayout", R.id.EmailLayout_Profile);
		resourcesTF.put("TFProfile_PasswordLayout", R.id.PasswordLayout_Profile);
		resourcesTF.put("TFProfile_NameText", R.id.NameText_Profile);
		resourcesTF.put("TFProfile_FLNameText", R.id.FLNameText_Profile);
		resourcesTF.put("TFProfile_EmailText", R.id.EmailText_Profile);
		resourcesTF.put("TFProfile_crossBtn", R.id.crossBtn_Profile);
		resourcesTF.put("TFProfile_MainLayout", R.id.changelayoutMainRelative);


		resourcesTF.put("TFNameScreen_Layout", R.layout.name_screen_profile);
		resourcesTF.put("TFNameScreen_Title", R.id.nameScreen_title);
		resourcesTF.put("TFNameScreen_FNameField", R.id.FNameField_NameScreen);
		resourcesTF.put("TFNameScreen_LNameField", R.id.LNameField_NameScreen);
		resourcesTF.put("TFNameScreen_saveBtn", R.id.saveBtn_NameScreen);
		resourcesTF.put("TFNameScreen_cancelBtn", R.id.cancelBtn_NameScreen);
		resourcesTF.put("TFNameScreen_crossBtn", R.id.crossBtn_NameScreen);
		resourcesTF.put("TFNameScreen_MainLayout", R.id.nameScreenMainLayout);


		resourcesTF.put("TFEmailScreen_Layout", R.layout.email_screen_profile);
		resourcesTF.put("TFEmailScreen_EmailField", R.id.emailField_EmailScreen);
		resourcesTF.put("TFEmailScreen_saveBtn", R.id.saveBtn_EmailScreen);
		resourcesTF.put("TFEmailScreen_cancelBtn", R.id.cancelBtn_EmailScreen);
		resourcesTF.put("TFEmailScreen_crossBtn", R.id.crossBtn_EmailScreen);
		resourcesTF.put("TFEmailScreen_Text", R.id.emailText_EmailScreen);
		resourcesTF.put("TFEmailScreen_HeadingText", R.id.headingText_EmailScreen);
		resourcesTF.put("TFEmailScreen_MAINLAYOUT", R.id.emailScreenMainLayout);


		resourcesTF.put("TFPasswordScreen_Layout", R.layout.password_screen_profile);
		resourcesTF.put("TFPasswordScreen_Pass", R.id.OldPassField_PassScreen);
		resourcesTF.put("TFPasswordScreen_NewPass", R.id.NewPassField_PassScreen);
		resourcesTF.put("TFPasswordScreen_ConfirmPass", R.id.ConfirmField_PassScreen);
		resourcesTF.put("TFPasswordScreen_saveBtn", R.id.saveBtn_PassScreen);
		resourcesTF.put("TFPasswordScreen_cancelBtn", R.id.cancelBtn_PassScreen);
		resourcesTF.put("TFPasswordScreen_crossBtn", R.id.crossBtn_PassScreen);
		resourcesTF.put("TFPasswordScreen_oldPassLayout", R.id.OldPass_Layout_PassScreen);
		resourcesTF.put("TFPasswordScreen_MainLayout", R.id.passScreenMainLayout);
		resourcesTF.put("TFPasswordScreen_TextHeader", R.id.TextHeader_PassScreen);
		resourcesTF.put("TFPasswordScreen_ConfirmText", R.id.TextConfrimField_PassScreen);
		resourcesTF.put("TFPasswordScreen_OldPassText", R.id.passText1_PassScreen);
		resourcesTF.put("TFPasswordScreen_PassText", R.id.passText2_PassScreen);


		resourcesTF.put("newSignInLayout", R.layout.mainlogin);
		resourcesTF.put("newSkipBtn", R.id.newSkipBtn);
		resourcesTF.put("newSignInBtn", R.id.newLogIn);
		resourcesTF.put("newSignUpBtn", R.id.newSingUp);
		resourcesTF.put("newCrossBtn", R.id.crossBtn_loginScreen);


		// The GoogleCheckout keys point at the help layout and its cross button, WebView and
		// progress bar.
		resourcesTF.put("GoogleCheckout_MainLayout", R.layout.help);
		resourcesTF.put("GoogleCheckout_CrossBtn", R.id.cross_menu);
		resourcesTF.put("GoogleCheckout_WebView", R.id.webview);
		resourcesTF.put("GoogleCheckout_ProgressBar", R.id.progressBar1);

	}


	// Shows the connecting dialog and schedules loading of TapFriends
	public void init(){
		// The (int) cast truncates the XP. Since it is stored on every call, the library sees the
		// XP as it was when init last ran.
		resourcesTF.put("UserXp", (int)GameState.sharedState().getCurrentUser().getXp());
		LayoutInflater inflater = (LayoutInflater)CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so no parent layout params are applied to the root.
		View vw = inflater .inflate(R.layout.transparentbackwithspinner,(ViewGroup)null);
		RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
		// Reuses the cached bitmap. A recycled bitmap cannot be drawn, so that case also triggers
		// a reload.
		if(backgroundBitmap == null || backgroundBitmap.isRecycled()){
			backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
		}
		Drawable d =new  BitmapDrawable(backgroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);	
		TextView tv = (TextView) vw.findViewById(R.id.textView1);
		Typeface myTypeface = Util.getTypeFace();
		tv.setTypeface(myTypeface);
		tv.setText("Connecting to Server ...");
		// A fresh Dialog on every call. The field now points at it, and any earlier reference is
		// dropped.
		transparentDialog =new  Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
		// When this dialog goes away, the listener resets the social button flag and clears the
		// field.
		transparentDialog.setOnDismissListener(onDismiss);
		
		// Scales the view tree before it becomes the dialog content.
		ViewFactory.getInstance().scaleView(vw);
		transparentDialog.setContentView(vw);
		transparentDialog.show();  
		
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		// loadTapFriend runs in a later message, at least 200 ms after show() has returned,
		// instead of inside this call.
		Message msg = new Message();     
		msg.what = CALLTAPFRIEND; 
		splashHandler.sendMessageDelayed(msg,200);
	}
	/**
	 * Returns the live map, not a copy, so a caller's changes affect what loadTapFriend passes on.
	 */
	public HashMap<String, Integer> getResourcesTF() {
		return resourcesTF;
	}

	/**
	 * Replaces the whole table. Later puts of UserXp and the Facebook flag then go into the new
	 * map.
	 */
	public void setResourcesTF(HashMap<String, Integer> resourcesTF) {
		this.resourcesTF = resourcesTF;
	}


	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==CALLTAPFRIEND){
			loadTapFriend();
		}else if(msg.what == GAMESTATESAVE){
			// savedFlag is set before postGameStateUtility, so that call already sees the game as
			// saved.
			RanchActivity.savedFlag=true;
			((RanchActivity)CCDirector.sharedDirector().getActivity()).postGameStateUtility();
		}else if(msg.what == LOGOUT){
			((RanchActivity)CCDirector.sharedDirector().getActivity()).setLoggingOff(true);
			((RanchActivity)CCDirector.sharedDirector().getActivity()).postGameStateUtility();
			// The field may already be null if the dialog was dismissed. cancel() also fires
			// onDismiss, which nulls the field.
			if(transparentDialog != null)
			transparentDialog.cancel();
		}else if(msg.what == SIGNINGINFORDIFFUSER){
			// msg.obj carries the JSON user object that OnSignInAsDiffUser attached to the
			// message.
			JSONObject userJasonObj =  (JSONObject)msg.obj;
			((RanchActivity)CCDirector.sharedDirector().getActivity()).GamePostForDiffUserSignin(userJasonObj);
		}
		return false;

	}

	private OnDismissListener onDismiss = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) 
		{
			// Resets the social button flag and drops the dialog reference, so
			// closTranparentDialog and the LOGOUT branch do not cancel a dialog that is already
			// gone.
			TRMenuPopup.setSocialBtnClicked(false);
			transparentDialog =null;
		}
	};

	/**
	 * Passed to TapFriendMain. A successful login clears TRControlPanel.isClicked, and gameClose
	 * does nothing.
	 */
	ILoginCallBack logIn = new ILoginCallBack() {


		@Override
		public void onSuccess() {
			TRControlPanel.isClicked = false;

		}

		@Override
		public void gameClose() {

		}

	};

	public void loadTapFriend() {
		// Takes whatever dialog the field holds at this moment. After init, that is the
		// "Connecting" spinner.
		TapFriendMain tf = new TapFriendMain(transparentDialog,tfloadGameStateCallBack,logIn);
		// The energy refill time is saved only when a current event exists, truncated to int,
		// before the library is initialised.
		if(GameState.sharedState().getCurrentUser().getCurrentEvent_()!=null){
			SharedPreferenceManager.putInteger("energyRefillTime", (int)GameState.sharedState().getCurrentUser().getCurrentEvent_().getEnergyRefillTime());
		}

		// The bookmark list is rebuilt from the database on every load.
		tf.initTapFriends(resourcesTF,getBookmarks());
	}

	/**
	 * Receives TapFriends UI events. Most of them forward to RanchActivity or show a spinner and
	 * defer the work through splashHandler.
	 */
	private ILoadGameStateCallback tfloadGameStateCallBack = new ILoadGameStateCallback() {

		@Override
		public void onNieghbourStateDownload(String userId) { 
			
			// The three download callbacks differ in the first argument given to
			// showNeighbourLoadingScreen (0, 1 or 5). Only this one clears Util.isGameResumed
			// first.
			Util.isGameResumed=false;
			((RanchActivity)CCDirector.sharedDirector().getActivity()).showNeighbourLoadingScreen(0,userId);
		}

		@Override
		public void onFriendStateDownload(String userId) { 
			((RanchActivity)CCDirector.sharedDirector().getActivity()).showNeighbourLoadingScreen(1,userId);

		}

		@Override
		public void onGameLogoutCallBack() {
			// The logout request gets requestListener, whose every outcome, success included, ends
			// in performLogout. The flag is then recomputed right away.
			Util.logoutFB(requestListener);
			setFbSessionStatus();
		}

		@Override
		public void onGameStateSaveClick() { 
			// Same spinner setup as init but with a save message. Its GAMESTATESAVE message fires
			// 1000 ms after show().
			LayoutInflater inflater = (LayoutInflater)CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vw = inflater .inflate(R.layout.transparentbackwithspinner,(ViewGroup)null);
			RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
			if(backgroundBitmap == null || backgroundBitmap.isRecycled()){
				backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			}
			Drawable d =new  BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);	
			TextView tv = (TextView) vw.findViewById(R.id.textView1);
			tv.setText("Saving your game state...");
			transparentDialog =new  Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
			transparentDialog.setOnDismissListener(onDismiss);
			
			ViewFactory.getInstance().scaleView(vw);
			transparentDialog.setContentView(vw);
			transparentDialog.show();  
			Message msg = new Message();     
			msg.what = GAMESTATESAVE; 
			splashHandler.sendMessageDelayed(msg,1000);

		}

		@Override
		public void OnBookMarkDeleted(Friend friend) { 
			// Builds a Neighbor from the friend's user key and the configured game name, to
			// identify the row that deleteNeighbor removes.
			Neighbor neghbor= new Neighbor();
			neghbor.setUdid(friend.getUserKey());
			neghbor.setGame(GapiCoreEngine.getInstance().getConfiguration().getGameName());
			DatabaseInterface.sharedInterface().deleteNeighbor(neghbor);
			// Clears the existing list object in place before replacing it, so any other holder of
			// the old list also sees it empty. The reload then reflects the database after the
			// delete.
			TapFriendsPopup.bookmarks.clear();
			TapFriendsPopup.bookmarks= getBookmarks();
		}

		@Override
		public void OnFriendStateDownloadWithUdid(String Udid) { 
			((RanchActivity)CCDirector.sharedDirector().getActivity()).showNeighbourLoadingScreen(5,Udid);


		}

		@Override
		public void updateuserName() { 

		}

		@Override
		public void OnTapFriendsClose() { 
			// Turns user controls and the user layer back on when the TapFriends UI closes,
			// matching what init turned on.
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);	
			TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		}

		@Override
		public void OnSignInAsDiffUser(JSONObject userJasonObj) { 
			
			
			LayoutInflater inflater = (LayoutInflater)CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vw = inflater .inflate(R.layout.transparentbackwithspinner,(ViewGroup)null);
			RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
			if(backgroundBitmap == null || backgroundBitmap.isRecycled()){
				backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			}
			Drawable d =new  BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);	
			TextView tv = (TextView) vw.findViewById(R.id.textView1);
			// Logs out of Facebook without a listener, unlike onGameLogoutCallBack, and refreshes
			// the flag before showing the spinner.
			tv.setText("Saving Previous game state...");
			Util.logoutFB();
			setFbSessionStatus();
			transparentDialog =new  Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
			transparentDialog.setOnDismissListener(onDismiss);
			 
			ViewFactory.getInstance().scaleView(vw);
			transparentDialog.setContentView(vw);
			transparentDialog.show();
			
			// The JSON travels in msg.obj and reaches GamePostForDiffUserSignin about 1000 ms
			// later through the SIGNINGINFORDIFFUSER branch.
			Message msg = new Message();     
			msg.what = SIGNINGINFORDIFFUSER; 
			msg.obj = userJasonObj;
			splashHandler.sendMessageDelayed(msg,1000);                
			
		}

		@Override
		public void onFbLogin() {
			// The flag is recomputed straight after the login call, from whatever session state
			// exists at that point.
			Util.loginToFB();
			setFbSessionStatus();
		}

		@Override
		public void onFbLogout() {
			// Clears the stored session and sets the flag to 0 and the global validity to false
			// directly, instead of going through setFbSessionStatus.
			Util.logoutFB();
			SessionStore.clear(CCDirector.theApp);
			resourcesTF.put("tfmainscreen_fbSessionExists", 0);
			Util.setIsValidFBSession(false);
			Util.getFBInstance().setAccessExpires(22);
		}
	};



	/**
	 * Builds one Friend for each stored neighbour, marked as a bookmark. A null neighbour map
	 * gives an empty list, and the order follows HashMap iteration, which is unspecified.
	 */
	public ArrayList<Friend> getBookmarks() {
		ArrayList<Friend> friends = new ArrayList<Friend>();
		HashMap<String,Neighbor>uerNeighbors = DatabaseInterface.sharedInterface().getUserNeighbor();
		if(uerNeighbors != null){
			for (Neighbor neighbor : (uerNeighbors).values()) {
				Friend tempFrnd = new Friend(); 
				tempFrnd.setFirstName(neighbor.getName());
				tempFrnd.setUserKey(neighbor.getUdid());
				tempFrnd.setBookmark(true);
				friends.add(tempFrnd);
			}
		}
		return friends;
	}

	/**
	 * cancel() fires the dismiss listener, which sets the field to null.
	 */
	public void closTranparentDialog() {
		if(transparentDialog != null)
		transparentDialog.cancel();		
	}


	public void setFbSessionStatus() {
		// && binds tighter than ||, so this reads as (instance exists and its session is valid) or
		// the global flag is set. For example, a null instance with the flag true still stores 1.
		if (Util.getFBInstance() != null && Util.getFBInstance().isSessionValid() || Util.getIsValidFBSession()){
			resourcesTF.put("tfmainscreen_fbSessionExists", 1);
		}
		else{
			// The invalid case also clears the global flag, so a later check cannot pass on a
			// stale true.
			resourcesTF.put("tfmainscreen_fbSessionExists", 0);
			Util.setIsValidFBSession(false);
		}

	}
	/**
	 * All five outcomes act the same way: clear the stored session, mark it invalid and run
	 * performLogout. Success and each kind of failure therefore all end in the save-and-logout
	 * path.
	 */
	AsyncFacebookRunner.RequestListener requestListener=new AsyncFacebookRunner.RequestListener()
			{

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) 
		{
			SessionStore.clear(CCDirector.theApp);
			Util.setIsValidFBSession(false);
			performLogout();
		}

		@Override
		public void onIOException(IOException e, Object state) 
		{
			SessionStore.clear(CCDirector.theApp);
			Util.setIsValidFBSession(false);
			performLogout();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state)
		{
			SessionStore.clear(CCDirector.theApp);
			Util.setIsValidFBSession(false);
			performLogout();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) 
		{
			SessionStore.clear(CCDirector.theApp);
			Util.setIsValidFBSession(false);
			performLogout();
		}

		@Override
		public void onComplete(String response, Object state) 
		{
			SessionStore.clear(CCDirector.theApp);
			Util.setIsValidFBSession(false);
			performLogout();
		}
		
			};
			
			/**
			 * AsyncFacebookRunner calls its listener from a background thread, so the dialog work
			 * is posted to the main Looper, where views may be touched.
			 */
			private void performLogout()
			{
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						LayoutInflater inflater = (LayoutInflater)CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View vw = inflater .inflate(R.layout.transparentbackwithspinner,(ViewGroup)null);
						RelativeLayout backGroundLayout = (RelativeLayout) vw.findViewById(R.id.linearLayout1);
						// Reloads the bitmap on every call, without the null or recycled check the
						// other paths use.
						backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
						Drawable d =new  BitmapDrawable(backgroundBitmap);
						backGroundLayout.setBackgroundDrawable(d);	
						TextView tv = (TextView) vw.findViewById(R.id.textView1);
						tv.setText("Saving Game ...");
						transparentDialog = new  Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
						transparentDialog.setOnDismissListener(onDismiss);
						ViewFactory.getInstance().scaleView(vw);
						transparentDialog.setContentView(vw);
						// Swallow the back key so the saving dialog stays up
						transparentDialog.setOnKeyListener(new Dialog.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface arg0, int keyCode,
									KeyEvent event) {
								// Only the up event of the back key is consumed. The key-down
								// passes through, and other keys are left to the default handling.
								if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
									return true;
								}
								else
								{
									return false;
								}
							}
						});
						transparentDialog.show();  
						Message msg = new Message();     
						msg.what = LOGOUT; 
						// About 2000 ms after show(), the LOGOUT branch marks logging off, posts
						// the game state and cancels this dialog.
						splashHandler.sendMessageDelayed(msg,2000); 
					}
				});
				
			} 
}
