package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.util.HashMap;

/**
 * The Class TapFriendMainSignIn.All login, sign up or logging property of 
 * the user is handeled by class.
 * 
 */
public class TapFriendMainSignIn implements android.os.Handler.Callback {
	HashMap<String, Integer> resources = null;
	private final static int SIGNIN = 1;
	private final static int SIGNUP = 2;
	private final static int SKIP = 3;
	public Handler splashHandler = null;
	private View loginView = null;
	private static TransparentSpinnerDialog spinnerDialog = null;
	Button signInBtn = null;
	Button signUpBtn = null;
	Button skipBtn = null;
	private static boolean isClicked=false;
	public static byte actionType = 0;
	/**
	 * Instance variable for delegates.
	 */
	private ILoginCallBack callBackHandler = null;
	private ILoadGameStateCallback gameStateCallback = null;
	
	private static Dialog loginScreen=null;
	
	/**
	 *  Constructor of the class.
	 *  @param    resources a  HashMap object that contains resource name to resource id integer  
	 */
	
	public TapFriendMainSignIn(
			HashMap<String, Integer> resources,
			ILoginCallBack callBackHandler ,ILoadGameStateCallback gameStateCallback) {
		splashHandler = new Handler(this);
		this.resources = resources;
		initSpinnerDialog();
		this.callBackHandler = callBackHandler;
		this.gameStateCallback = gameStateCallback;
	}

	/**
	 * Function to show the main signIn.
	 */
	
	public void showMainLogin() {
		boolean isFirstRun  = GameContext.sharedGameContext().getSharedPreferences(
				"UserDefaults", Context.MODE_PRIVATE).
					getBoolean("skip",true);
		if(isFirstRun){
			Message msg = new Message();
			msg.what = SKIP;
			splashHandler.sendMessageDelayed(msg,1000);
		}else{
		isClicked=false;
		LayoutInflater layInflater = GameContext
		.sharedGameContext().getLayoutInflater();
		loginView = layInflater.inflate(
				resources.get("newSignInLayout"), null);
		loginScreen = GameContext.sharedGameContext()
		.getDialog(
				resources
						.get("transparent"));
		GapiViewFactory.getInstance().scaleView(loginView);
		loginScreen.setContentView(
				loginView);
		loginScreen.setOnDismissListener(loginScreenDismisListener);
		loginScreen.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {
				boolean consume = true;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					android.os.Process
							.killProcess(android.os.Process
									.myPid());					
				}else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					consume = true;
				} else {
					consume = false;
				}
				return consume;
			}
		});
		loginScreen.show();
		signInBtn = (Button) loginView
				.findViewById(resources.get("newSignInBtn"));
		signUpBtn = (Button) loginView
				.findViewById(resources.get("newSignUpBtn"));
		skipBtn = (Button) loginView
				.findViewById(resources.get("newSkipBtn"));
		
		signInBtn.setTypeface(Util.getTypeFace());
		signUpBtn.setTypeface(Util.getTypeFace());
		skipBtn.setTypeface(Util.getTypeFace());
		signInBtn.setOnClickListener(signInListener);
		signUpBtn.setOnClickListener(signUpListener);
		skipBtn.setOnClickListener(skipListener);
		}

	}

	/**
	 * Onclick.Listener for sign in button.  
	 *
	 */
	View.OnClickListener signInListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(!isClicked){
				isClicked=true;
			signIn();
			}
		}
	};
	
	/**
	 * Opens the sign-in screen.
	 *
	 */
	private void signIn() {
		TapFriendsSignIn signIn = new TapFriendsSignIn(resources, callBackHandler ,gameStateCallback);		
		signIn.showLogin();
		actionType = SIGNIN;
	}
  
	/**
	 * Onclick.Listener for sign  up button.  
	 *
	 */
	View.OnClickListener signUpListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(!isClicked){
				isClicked=true;
			signUp();
			}
		}
	};
	
	/**
	 * Opens the sign-up screen.
	 *
	 */
	private void signUp() {
		TapFriendsSignIn signIn = new TapFriendsSignIn(resources, callBackHandler ,gameStateCallback);
		signIn.signUp();
		actionType = SIGNUP;
	}
	
	/**
	 * Onclick.Listener for skip button.Directly skip to
	 * the main menu. User is generated automatically. 
	 *
	 */
	View.OnClickListener skipListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(!isClicked){
				isClicked=true;
				actionType = SKIP;
				Message msg = new Message();
				msg.what = SKIP;
				splashHandler.sendMessageDelayed(msg, 1000);
				if(spinnerDialog==null)
					initSpinnerDialog();
				spinnerDialog.show();
			}
		}
	};
	
	/**
	 * Function to skip to main menu after generating the user in
	 * back end by calling generateUser().
	 *
	 */
	private void skip(){
		if(spinnerDialog==null)
			initSpinnerDialog();
		spinnerDialog.show();
		TapFriendsSignIn signIn = new TapFriendsSignIn(resources, callBackHandler ,gameStateCallback);
		signIn.generateUser();	
		SharedPreferences userDefault = GameContext.sharedGameContext().getSharedPreferences(
				"UserDefaults", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userDefault.edit();
		editor.putBoolean("skip", false);
		editor.commit();
	}
	
	/**
	 * Performs the automatic login.
	 *
	 */
	public void performAutoLogin(){
		TapFriendsSignIn signIn = new TapFriendsSignIn(resources, callBackHandler ,gameStateCallback);
		signIn.performAutoLogin();
		actionType = 4;
	}
	
	/**
	 * Handles the delayed messages posted by the buttons by calling the
	 * matching method.
	 *
	 */	
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SIGNIN:
			signIn();
			break;
		case SIGNUP:
			signUp();
			break;
		case SKIP:
			skip();
			break;
		}
		return false;
	}
	/**
	 * Hides the login screen.
	 *
	 */
	public static void hideScreen() {

		if (loginScreen != null) {
				loginScreen.cancel();				
		}

	}
	/**
	 * Hides the spinner dialog when login succeeds or fails.
	 *
	 */
	public static void hideSplash() {
		if (spinnerDialog != null) {
			spinnerDialog.cancel();
			spinnerDialog=null;

		}
	}
	
	/**
	 * Resets the click lock so the login screen buttons respond again.
	 * The value is ignored.
	 *
	 */
	public static void setClick(boolean value){
		
		isClicked=false;
	}
	
	/**
	 * Shows the login screen.
	 *
	 */
	public static void showScreen() {
			if (loginScreen != null) {
				loginScreen.show();				
		}

	}
	/**
	 * Check whether login screen is null or not .
	 *
	 */	
	public static Boolean isNull(){
		
		return loginScreen!=null ? false : true;
	}
	/**
	 * Creates the spinner dialog when resources are available.
	 *
	 */	
	private void initSpinnerDialog() {
		if (resources != null) {
			spinnerDialog = new TransparentSpinnerDialog(
					resources
							.get("transparentSpinnerLayoutId"),
					resources.get("transparentSpinnerText"),
					resources.get("transparent"),
					"  Signing in ... ", 
					resources.get("transparentSpinnerMainLayout"));
		}
	}
	/**
	 * On dismiss listener of login screen.
	 *
	 */
	DialogInterface.OnDismissListener loginScreenDismisListener = new DialogInterface.OnDismissListener() {

		
		public void onDismiss(DialogInterface dialog) {
			loginView = null;
			loginScreen = null;
			signInBtn = null;
			signUpBtn = null;
			skipBtn = null;
		}
	};
}
