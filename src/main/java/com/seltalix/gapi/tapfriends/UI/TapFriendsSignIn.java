/*
 * Runs the TapFriends username and password sign-in dialog. showLogin inflates the layout and
 * wires the buttons. The click listeners check the input, then post delayed messages to
 * splashHandler. handleMessage turns each message code into a manual login, an automatic login
 * from the shared User, a guest account request or a password reset. Each of these builds a JSON
 * body for a TapFriends request, and the request's callback reads the status code and either fills
 * the shared User and "UserDefaults" preferences or shows a dialog. The dismiss listener nulls
 * every view reference, so any code that touches those views must run while the dialog is open.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.ITapFriendsCallback;
import com.seltalix.gapi.tapfriends.TapFriends;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TapFriendsSignIn implements Handler.Callback {

	/**
	 * Message codes read by handleMessage; listeners and callbacks post one of these to
	 * splashHandler rather than calling the work directly.
	 */
	protected static final int SYNC = 0;
	protected static final int PERFORMLOGIN = 1;
	protected static final int GENERATEUSER = 2;
	private static final int SPINNER = 3;
	protected static final int SHOWSPINNER=4;
	protected static final int PERFORMAUTOLOGIN=5;
	/**
	 * Shared across instances; set true once a login response has been copied into the shared
	 * User, and set false by logOutUser.
	 */
	public static boolean isLogin = false;
	private Dialog loginScreen = null;
	/**
	 * Set true when a manual login is submitted or a guest account is requested, and false when
	 * sign-up starts.
	 */
	public static boolean loadDB = false;
	/**
	 * Set true when guest generation starts; nothing in this class sets it back.
	 */
	public static boolean isSkip = false;
	private View loginView = null;
	private HashMap<String, Integer> resources = null;
	/**
	 * Reference taken from User.getSharedUser() as soon as a login response arrives; logOutUser
	 * hands it back to setUser.
	 */
	private User cacheUser = null;
	/**
	 * Picks which request the Retry button repeats: true after performLogin sends, false after
	 * performAutoLogin sends.
	 */
	private boolean manualLogin = false;
	
	
	/**
	 * Stores the resource map and login callback and creates the spinner; the public constructor
	 * chains to this one.
	 */
	private TapFriendsSignIn(HashMap<String, Integer> resources,
			ILoginCallBack callBackHandler) {
		this.resources = resources;
		this.callBackHandler = callBackHandler;
		initSpinnerDialog();
		
	}
	/**
	 * Also records the game-state callback, which is passed on to every TapFriendMainSignIn this
	 * class opens and receives the user JSON when a login-as-different-user succeeds.
	 */
	public TapFriendsSignIn(HashMap<String, Integer> resources,
			ILoginCallBack callBackHandler,ILoadGameStateCallback gameStateCallback) {
		this(resources,callBackHandler);
		this.gameStateCallback=gameStateCallback;
		initSpinnerDialog();

	}


	/**
	 * Gets onSuccess after a login completes and is then set to null, so one instance reports
	 * success at most once.
	 */
	private ILoginCallBack callBackHandler = null;
	private TextView userAstirk = null;
	private TextView passAstrik = null;
	private TextView errorMessage = null;
	private TextView loginTitle = null;
	private ILoadGameStateCallback gameStateCallback = null;
	/**
	 * Request callbacks cancel this spinner and set it to null, so every caller recreates it
	 * through initSpinnerDialog when it finds null.
	 */
	private TransparentSpinnerDialog spinnerDialog=null;
	
	public void showLogin() {
		LayoutInflater layInflater = (LayoutInflater) GameContext
				.sharedGameContext().getLayoutInflater();
		// The resource map translates logical names into layout and view ids; every key used here
		// must be present, because unboxing a missing (null) entry throws NullPointerException.
		loginView = layInflater.inflate(resources.get("tfloginscreen"), null);
		GapiViewFactory.getInstance().scaleView(loginView);
		
		RelativeLayout mainRelativeLayout = (RelativeLayout) loginView
				.findViewById(resources.get("loginBackground"));

		// Loaded uncached; the dismiss listener unregisters it and drops the reference.
		backgroundBitmap=TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
				
		mainRelativeLayout.setBackgroundDrawable(d);

		loginScreen = GameContext.sharedGameContext().getDialog(
				resources.get("transparent"));

				
				
		loginScreen.setContentView(loginView);
		loginScreen.setOnDismissListener(dismissListerner);
		// Returning true consumes Back and Search, so the dialog can only be closed through its
		// own buttons.
		loginScreen.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		});

		loginTitle = (TextView) loginView.findViewById(resources
				.get("tfLoginTitle"));
		Typeface myTypeface = Util.getTypeFace();
		loginTitle.setTypeface(myTypeface);
		userAstirk = (TextView) loginView.findViewById(resources
				.get("tfLoginUsernameFieldAstric"));
		passAstrik = (TextView) loginView.findViewById(resources
				.get("tfLoginPasswordFieldAstriclogin"));

		errorMessage = (TextView) loginView.findViewById(resources
				.get("tfLoginErrorMsg"));
		// Validation markers start hidden; the check methods show them when a field fails.
		userAstirk.setVisibility(View.GONE);
		passAstrik.setVisibility(View.GONE);
		errorMessage.setVisibility(View.GONE);
		Button loginBtn = (Button) loginView.findViewById(resources
				.get("tfLoginBtn"));

		Button cancelBtn = (Button) loginView.findViewById(resources.
				get("tfLoginSkipBtn"));
		
		Button signUpBtn = (Button) loginView.findViewById(resources
				.get("tfLoginSignupBtn"));
		resetBtn = (Button) loginView.findViewById(resources
				.get("tfLoginResetBtn"));

		Button closeButton = (Button) loginView.findViewById(resources
				.get("newCrossBtn"));
		
		// While the popup's login-as-different-user flag is set, the close button only clears that
		// flag and closes. Otherwise it goes back to the main sign-in screen.
		if (TapFriendsPopup.isLoginAsDiffClicked() && resetBtn!=null){
			closeButton.setOnClickListener(CloseListener_loginAsDiff);
		}else{
		closeButton.setOnClickListener(closeListener);
		}
		signUpBtn.setOnClickListener(signUpBtnListener);

		loginBtn.setOnClickListener(loginBtnClicked);
		cancelBtn.setOnClickListener(cancelBtnClicked);
		resetBtn.setOnClickListener(resetBtnListener);

		try {
			loginScreen.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialog.cancel also ends in dismiss, so this runs on every close path. After it runs,
	 * loginView, the marker views, errorMessage and resetBtn are all null.
	 */
	private DialogInterface.OnDismissListener dismissListerner = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			loginScreen = null;
			loginView = null;
			userAstirk = null;
			passAstrik = null;
			errorMessage = null;
			resetBtn = null;
			loginTitle = null;
		}

	};

	/**
	 * The checks run in a fixed order and only the first failure is shown. For example, "ab" gives
	 * the length warning and "bob!" gives the characters warning. "bob" with "12345" gives the
	 * password-length warning. "bob" with "secret1" passes and schedules PERFORMLOGIN one second
	 * later.
	 */
	View.OnClickListener loginBtnClicked = new View.OnClickListener() {

		public void onClick(View v) {
			
			EditText userName = (EditText) loginView
					.findViewById(resources.get("tfLoginusernameField"));

			EditText userPass = (EditText) loginView.findViewById(resources
					.get("tfLoginPassWordField"));
			String usernameString = userName.getText().toString().trim();
			String passwordString = userPass.getText().toString().trim();
			
			if(usernameString.length()<3){
				TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
						resources, "Username must be atleast 3 characters long.", true,
						false);
				warning.show();
			}
			else{
			// Three to twenty letters, digits or underscores. A 21-character name reaches this
			// check and gets the characters message, because the earlier test only rejects lengths
			// below 3.
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{3,20}$");
			       Matcher matcher = pattern.matcher(usernameString);
			       boolean matchFound = matcher.matches();
			       if(!matchFound)
			       {
			    	   TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
								resources, "Special characters are not allowed.", true,
								false);
						warning.show();  
			       }else{
			    	  
			    	   Pattern patternForPassword = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
								       Matcher matcherForPassword = patternForPassword.matcher(passwordString);
								       boolean matchFoundForPassword = matcherForPassword.matches();  
								       // Length is tested before the pattern, so a short password
								       // gets the length message even if it also has other
								       // characters.
								       if(passwordString.length()<6){
						    	   			TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
													resources, "Password must be atleast 6 characters long.", true,
													false);
											warning.show();
										}
								       else if(!matchFoundForPassword)
								       {
								    	   TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
													resources, "Special characters are not allowed in password field.", true,
													false);
											warning.show();  
								       }else{
				
					// The spinner is shown in the same main-thread turn that posts the message, so
					// it is visible before the delayed login runs.
					loadDB = true;
						Message msg = new Message();
						msg.what = PERFORMLOGIN;
							splashHandler.sendMessageDelayed(msg, 1000);
						
						if (spinnerDialog == null) {
							initSpinnerDialog();
						}
						spinnerDialog.show("  Signing in ... ");
			       }
						}
			}

		}
	};

	/**
	 * An empty (untrimmed) name shows the markers and sends nothing. Otherwise the reset button
	 * stays disabled until a SYNC message re-enables it, and the name travels to resetPassword in
	 * msg.obj.
	 */
	View.OnClickListener resetBtnListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			EditText userName = (EditText) loginView
					.findViewById(resources.get("tfLoginusernameField"));

			String name = userName.getEditableText().toString();
			if (name.length() == 0) {
				userAstirk.setVisibility(View.VISIBLE);
				errorMessage.setVisibility(View.VISIBLE);
				errorMessage.setText("* Enter username ");
			} else {

				resetBtn.setEnabled(false);
			
				if (spinnerDialog == null) {
					initSpinnerDialog();
				}
				spinnerDialog.show("Recovering password...");
				Message msg = new Message();
				msg.what = SPINNER;
				msg.obj = name;
				splashHandler.sendMessageDelayed(msg, 1000);

			}
		}
	};

	/**
	 * A Handler built with a Callback uses the Looper of the constructing thread, so all delayed
	 * steps run on that thread.
	 */
	public Handler splashHandler = new Handler(this);

	/**
	 * Returning false lets the Handler's own handleMessage run as well, which for a plain Handler
	 * does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case PERFORMLOGIN:
			performLogin();

			break;
		case SPINNER:
			Log.i("Recovering PASSWORD OF :", (String) msg.obj);
			resetPassword((String) msg.obj);

			break;
		case GENERATEUSER:
			generateUser();

			break;
		case SYNC:
			// Posted 200 ms after a reset response of either kind, ending the disabled period
			// begun by the reset click.
			resetBtn.setEnabled(true);
		break;
		case SHOWSPINNER:
			if (spinnerDialog == null) {
				initSpinnerDialog();
			}
			spinnerDialog.show("  Signing in ... ");
		break;
		case PERFORMAUTOLOGIN:
			performAutoLogin();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Reads the fields again when the message arrives, so any edits made during the one-second
	 * delay are included. The username is trimmed, but the password is put into the body exactly
	 * as typed.
	 */
	private void performLogin() {
		try {

			EditText userName = (EditText) loginView
					.findViewById(resources.get("tfLoginusernameField"));

			EditText userPass = (EditText) loginView.findViewById(resources
					.get("tfLoginPassWordField"));
			IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();
			String json = "{\"credential\":{\"user_id\":\""
					+ userName.getEditableText().toString().trim() + "\",\"password\":\""
					+ userPass.getEditableText() + "\"},\"params\":{"
					+ "\"udid\":\"" + config.getUdid() + "\",\"game_abbr\":\""+config.getGameCode()+"\",\"level\":1,\"device\":\"" + config.getDeviceType() + "\",\"os_type\":\"" + config.getOsType() + "\",\"os_version\":\"" + config.getOsVersion() + "\",\"game_version\":\"" + config.getGameVersion() + "\"}}";
			
			TapFriends friend = new TapFriends(loginCallBack);
			// checkPassword repeats the username check, so its markers are set again. If either
			// check fails, the spinner is cancelled and no request is sent.
			if (!checkUserName(userName) || !checkPassword(userName, userPass)) {
				if (spinnerDialog!= null) {

					spinnerDialog.cancel();
				}

			} else {
				userAstirk.setVisibility(View.VISIBLE);
				errorMessage.setVisibility(View.INVISIBLE);
			passAstrik.setVisibility(View.VISIBLE);
				// Recorded before sending, so an onError Retry repeats the manual login instead of
				// the automatic one.
				manualLogin = true;
				friend.performAction(json, "/user/login");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only an empty string fails here; whitespace-only names pass this check.
	 */
	private boolean checkUserName(EditText userName) {
		boolean result = false;
		if (!userName.getEditableText().toString().equals("")) {
			userAstirk.setVisibility(View.GONE);
			errorMessage.setVisibility(View.GONE);
			result = true;
		} else {
			userAstirk.setVisibility(View.VISIBLE);
			errorMessage.setVisibility(View.VISIBLE);
			errorMessage.setText("* Enter User");
		}
		return result;
	}

	/**
	 * Needs at least six characters. The result of the checkUserName call is not used; the call
	 * only refreshes the username markers.
	 */
	private boolean checkPassword(EditText user, EditText password) {
		boolean result = false;
		checkUserName(user);
		if (password.getEditableText().toString().equals("") 
				|| password.getEditableText().toString().length() < 6 ) {
				passAstrik.setVisibility(View.VISIBLE);
				errorMessage.setVisibility(View.VISIBLE);
				errorMessage.setText("* Password must 6 character.");
			} else {
				result = true;
			}
		return result;

	}

	public void loginUser() {
		}

	/**
	 * Puts the reference saved by the last login response back into the shared User. Both branches
	 * clear isLogin, so the password test does not change the result.
	 */
	public void logOutUser() {
		User.getSharedUser().destroy();
		User.getSharedUser().setUser(cacheUser);
		Log.i("LOGOUT","Logging out user");
		if(User.getSharedUser().getPassword()==null || User.getSharedUser().getPassword().equals("") ||  User.getSharedUser().getPassword().equals("null"))
		{	
			isLogin = false;
		}else{
			isLogin = false;
		}
	}
	
	
	/**
	 * Skip button: cancels any spinner in progress, shows a fresh one and schedules GENERATEUSER
	 * one second later.
	 */
	View.OnClickListener cancelBtnClicked = new View.OnClickListener() {
		public void onClick(View v) {
				if(spinnerDialog!=null)
				{
					spinnerDialog.cancel();
				}	
				if (spinnerDialog == null) {
									initSpinnerDialog();
								}
								spinnerDialog.show("  Signing in ... ");
								Message msg = new Message();
								msg.what = GENERATEUSER;
								splashHandler.sendMessageDelayed(msg, 1000);
		}
	};

	/**
	 * Shared by manual and automatic login. The status code picks the branch: any code other than
	 * "1" or "1001" shows the server message with a period added. "1001" without the
	 * login-as-different-user flag asks for confirmation. Everything else, including "1001" with
	 * that flag set, is treated as success.
	 */
	ITapFriendsCallback loginCallBack = new ITapFriendsCallback() {

		public void onSuccess(String responseData) {
			try {
				cacheUser = User.getSharedUser();
				JSONObject response = new JSONObject(responseData);
				// The main sign-in screen is hidden and the spinner dropped before branching, so
				// every branch starts without them.
				TapFriendMainSignIn.hideScreen();
				if (spinnerDialog != null) {
					spinnerDialog.cancel();
					spinnerDialog = null;

				}
				if (!response.getJSONObject("status").getString("code")
						.equals("1") && !response.getJSONObject("status").getString("code")
						.equals("1001")) {
					
					String msg=new StringBuilder(String.valueOf(response.getJSONObject("status").getString("message"))).append(".").toString();
					TapFriendConfirmDialog dialog = new TapFriendConfirmDialog(
							resources, msg, true, false,
							new IConfirmDialogCallBack() {

								@Override
								public void onSuccess() {
									// Unless actionType is 1, acknowledging the message brings
									// back the existing main sign-in screen, or builds a new one
									// when none exists.
									if (TapFriendMainSignIn.actionType != 1) {
										
									
										if(!TapFriendMainSignIn.isNull())
										{
											TapFriendMainSignIn.showScreen();
										}else{
											TapFriendMainSignIn signIn = new TapFriendMainSignIn(
													resources, callBackHandler, gameStateCallback);
											signIn.showMainLogin();
										}

									}
								}

								@Override
								public void onFailure() {

								}
							});
					dialog.show();
				} else if ((response.getJSONObject("status").getString("code")
						.equals("1001")) && !TapFriendsPopup.isLoginAsDiffClicked()) {

					// The dialog shows "You are logged in on another device." with two choices.
					// Accepting copies data.user into the shared User, saves it and reports
					// success. Declining closes the login dialog and returns to main sign-in, and
					// it clears the stored credentials only when no main sign-in instance exists.
					TapFriendConfirmDialog dialog = null;
					dialog = new TapFriendConfirmDialog(
							resources,
							"You are logged in on another device.",
							true,
							true,
							new IConfirmDialogCallBack() {

								@Override
								public void onSuccess() {
									try{
									User.getSharedUser().destroy();
									User friend = User.getSharedUser();
									JSONObject user = response.getJSONObject(
											"data").getJSONObject("user");
									// Optional fields map JSON null to "". udid, user_id, user_key
									// and friends_version are required: a missing one throws
									// JSONException, which skips isLogin, the saved preferences
									// and the callback.
									friend.setEmail(user.isNull("email")?"":user.getString("email"));
									friend.setFirstName(user.isNull("first_name")?"":user.getString("first_name"));
									friend.setLastName(user.isNull("last_name")?"":user.getString("last_name"));
									friend.setMessage(user.isNull("message")?"":user.getString("message"));
									friend.setUdid(user.getString("udid"));
									friend.setUserId(user.getString("user_id"));
									friend.setUserKey(user.getString("user_key"));
									friend.setFriendsVersion(user.getString("friends_version"));
									// Android's org.json getString returns the text "null" for a
									// JSON null, which is stored as an empty password here.
									if (user.getString("password")
											.equals("null")) {
										friend.setPassword("");
									} else {
										friend.setPassword(user
												.getString("password"));
									}
									isLogin = true;
									if (loginScreen != null
											&& loginScreen.isShowing()) {
										loginScreen.cancel();
									}
									// Mode 0 is MODE_PRIVATE; commit writes synchronously, so
									// these keys are saved before the callback runs.
									SharedPreferences prefs = GameContext.sharedGameContext().getSharedPreferences("UserDefaults", 0);
								    SharedPreferences.Editor editor = prefs.edit();
								    editor.putString("userKey", friend.getUserKey());
								    editor.putString("userId", friend.getUserId());
								    editor.putString("password", friend.getPassword());
								    editor.commit();
									callBackHandler.onSuccess();
									callBackHandler=null;
									}catch(JSONException ex){
										ex.printStackTrace();
									}
									// Runs after the try block, so the splash is hidden even when
									// parsing failed.
									TapFriendMainSignIn.hideSplash();
									

								}

								@Override
								public void onFailure() {

									if (loginScreen != null) {
										loginScreen.cancel();
									}
									TapFriendMainSignIn.hideSplash();
									if(!TapFriendMainSignIn.isNull()){
										TapFriendMainSignIn.showScreen();
									}else{
										SharedPreferences prefs = GameContext.sharedGameContext().getSharedPreferences("UserDefaults", 0);
									    SharedPreferences.Editor editor = prefs.edit();
									    editor.remove("userKey");
									    editor.remove("userId");
									    editor.remove("password");
									    editor.commit();
										TapFriendMainSignIn signIn = new TapFriendMainSignIn(
													resources, callBackHandler, gameStateCallback);
										signIn.showMainLogin();

									}
								
								}

							});
					dialog.show();
				} else {
					try {
						// Login as a different user only passes the raw user JSON to
						// gameStateCallback and leaves the shared User and the stored preferences
						// unchanged.
						if(TapFriendsPopup.isLoginAsDiffClicked())
						{
						
	                        JSONObject userJasonObj = response.getJSONObject("data").getJSONObject("user");
	                         gameStateCallback.OnSignInAsDiffUser(userJasonObj);
						}
						else{
						// Clears the shared User and reuses the same instance, then fills it with
						// the same field rules as the confirmation path above.
						User.getSharedUser().destroy();
					User friend = User.getSharedUser();
					JSONObject user = response.getJSONObject("data")
							.getJSONObject("user");
					friend.setEmail(user.isNull("email")?"":user.getString("email"));
					friend.setFirstName(user.isNull("first_name")?"":user.getString("first_name"));
					friend.setLastName(user.isNull("last_name")?"":user.getString("last_name"));
					friend.setMessage(user.isNull("message")?"":user.getString("message"));
					friend.setUdid(user.getString("udid"));
					friend.setUserId(user.getString("user_id"));
					friend.setUserKey(user.getString("user_key"));
					friend.setFriendsVersion(user.getString("friends_version"));
					if (user.getString("password").equals("null")) {
						friend.setPassword("");
					} else {
						friend.setPassword(user.getString("password"));
					}
					isLogin = true;
					if (loginScreen != null && loginScreen.isShowing()) {
						loginScreen.cancel();
					}
					SharedPreferences prefs = GameContext.sharedGameContext().getSharedPreferences("UserDefaults", 0);
				    SharedPreferences.Editor editor = prefs.edit();
				    editor.putString("userKey", friend.getUserKey());
				    editor.putString("userId", friend.getUserId());
				    editor.putString("password", friend.getPassword());
				    editor.commit();
					callBackHandler.onSuccess();
						}
					// Closes the login dialog on both the login-as-different-user path and the
					// normal path, then drops the callback so success is reported only once.
					if (loginScreen != null && loginScreen.isShowing()) {
						loginScreen.cancel();
					}
					callBackHandler=null;
				}catch(JSONException ex){
					ex.printStackTrace();
				}
				}
			} catch (JSONException ex) {
			}
		}

		// Shows Retry and Quit. Retry reposts PERFORMLOGIN or PERFORMAUTOLOGIN, chosen by
		// manualLogin, after 110 ms. Quit kills the process when actionType is 4. Otherwise,
		// unless the login-as-different-user flag is set, it closes this dialog and shows main
		// sign-in.
		public void onError(byte errorType) {
			if(spinnerDialog!= null){
				spinnerDialog.cancel();
				spinnerDialog=null;
			}
			 TapFriendMainSignIn.hideSplash();
			 TapFriendMainSignIn.setClick(false);
			 String msg=Util.getErrorMessage(errorType);
				TapFriendConfirmDialog retryDialog=new TapFriendConfirmDialog(resources, msg, true, true,"Retry","Quit", new IConfirmDialogCallBack() {
					@Override
					public void onSuccess() {
						if(spinnerDialog==null)
						{
							initSpinnerDialog();
						}
						spinnerDialog.show("  Signing in ... ");
						Message msg = new Message();
						msg.what = manualLogin ? PERFORMLOGIN : PERFORMAUTOLOGIN;
						splashHandler.sendMessageDelayed(msg,110);
						
					}
					
					@Override
					public void onFailure() {
						if (TapFriendMainSignIn.actionType != 4) {
							if (!TapFriendsPopup.isLoginAsDiffClicked()) {

								if (loginScreen != null) {
									loginScreen.cancel();
								}
								if (!TapFriendMainSignIn.isNull()) {
									TapFriendMainSignIn.showScreen();
								} else {
									TapFriendMainSignIn signIn = new TapFriendMainSignIn(
											resources, callBackHandler,
											gameStateCallback);
									signIn.showMainLogin();
								}
							}
						} else {
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
							
					}
				});
				retryDialog.show();
				
			
		}

		public void onProgress(int downloadedPercentage) {
			
		}

		public void onStart() {
			
		}
	};

	/**
	 * performAutoLogin reads its credentials from User.getSharedUser(), so it logs in whatever
	 * account the shared User holds when sign-up reports success.
	 */
	View.OnClickListener signUpBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
		

			loadDB = false;
			TapFriendSignUp signupPopoup = new TapFriendSignUp(resources,
					new ILoginCallBack() {

						@Override
						public void onSuccess() {
							performAutoLogin();
						}

						@Override
						public void gameClose() {
							
						}
					});
			signupPopoup.show();
		}
	};
	/**
	 * Logs in with the stored shared User instead of typed fields, hiding main sign-in first. Used
	 * after sign-up, after guest generation and by the Retry button.
	 */
	public void performAutoLogin() {
		try {
			TapFriendMainSignIn.hideScreen();
			TapFriendMainSignIn.setClick(false);
			IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();
			String json ;
			
			// Users without a password are identified by their device udid
			if (User.getSharedUser().getPassword().equals("")) {
				json = "{\"credential\":{\"user_id\":\""
						+ User.getSharedUser().getUserId() + "\",\"password\":\""
						+ User.getSharedUser().getPassword() + "\",\"udid\":\""+config.getUdid()+"\"},\"params\":{"
						+ "\"udid\":\"" + config.getUdid() + "\",\"game_abbr\":\""+config.getGameCode()+"\",\"level\":1,\"device\":\"" + config.getDeviceType() + "\",\"os_type\":\"" + config.getOsType() + "\",\"os_version\":\"" + config.getOsVersion() + "\",\"game_version\":\"" + config.getGameVersion() + "\"}}";
			}else{
			// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes
			// inside the password, so the template leaves the password value unquoted.
			json = "{\"credential\":{\"user_id\":\""
					+ User.getSharedUser().getUserId() + "\",\"password\":"
					+ JSONObject.quote(User.getSharedUser().getPassword()) + "},\"params\":{"
					+ "\"udid\":\"" + config.getUdid() + "\",\"game_abbr\":\""+config.getGameCode()+"\",\"level\":1,\"device\":\"" + config.getDeviceType() + "\",\"os_type\":\"" + config.getOsType() + "\",\"os_version\":\"" + config.getOsVersion() + "\",\"game_version\":\"" + config.getGameVersion() + "\"}}";
			}
			TapFriends friend = new TapFriends(loginCallBack);
			// Cleared so that an onError Retry repeats this automatic login.
			manualLogin = false;
			friend.performAction(json, "/user/login");
		} catch (Exception e) {

		}
	}
	/**
	 * Does the same as the sign-up button: opens TapFriendSignUp and runs an automatic login when
	 * it succeeds.
	 */
	protected void signUp() {
	
		loadDB = false;
		TapFriendSignUp signupPopoup = new TapFriendSignUp(resources,
				new ILoginCallBack() {

					@Override
					public void onSuccess() {
						performAutoLogin();
					}

					@Override
					public void gameClose() {
						
					}
				});
		signupPopoup.show();
	}

	/**
	 * Asks the server to create a guest account for this device's udid and signs in with it. For
	 * example, a response with code "1" and password null stores "" as the password.
	 * performAutoLogin then takes its empty-password branch and sends the udid inside the
	 * credential. data.user is read before the code is checked, so a response without it throws
	 * and is only printed.
	 */
	protected void generateUser() {
		loadDB = true;
		isSkip = true;
		TapFriends tapFriends = new TapFriends(new ITapFriendsCallback() {

			public void onSuccess(String responseData) {
				try {
					TapFriendMainSignIn.setClick(false);
					JSONObject userJson = new JSONObject(responseData);
					JSONObject user = userJson.getJSONObject("data").getJSONObject("user");
					User friend = User.getSharedUser();
					if (userJson.getJSONObject("status").getString("code").equals("1")) {
						friend.setEmail(user.getString("email"));
						friend.setFirstName(user.isNull("first_name")?"":user.getString("first_name"));
						friend.setLastName(user.isNull("last_name")?"":user.getString("last_name"));
						friend.setMessage(user.isNull("message")?"":user.getString("message"));
						friend.setUdid(user.getString("udid"));
						friend.setUserId(user.getString("user_id"));
						friend.setUserKey(user.getString("user_key"));
						friend.setFriendsVersion(user.getString("friends_version"));
						if (user.getString("password").equals("null")) {
							friend.setPassword("");
						} else {
							friend.setPassword(user.getString("password"));
						}
						performAutoLogin();
					} else {
						TapFriendMainSignIn.setClick(false);
						TapFriendConfirmDialog dialog = new TapFriendConfirmDialog(
								resources, Util.getErrorMessage((byte) 9), true, false,
								new IConfirmDialogCallBack() {

									@Override
									public void onSuccess() {
										TapFriendMainSignIn signIn = new TapFriendMainSignIn(
												resources, callBackHandler, gameStateCallback);
										signIn.showMainLogin();
									}

									@Override
									public void onFailure() {

									}
								});
						dialog.show();
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}

			public void onStart() {
				
			}

			public void onProgress(int downloadedPercentage) {
				
			}

			// After a network error, acknowledging the dialog removes the "skip" preference and
			// kills the process, unless actionType is 3.
			public void onError(byte errorType) {
				TapFriendMainSignIn.hideSplash();
				TapFriendMainSignIn.setClick(false);
				TapFriendConfirmDialog dialog = new TapFriendConfirmDialog(
						resources, Util.getErrorMessage(errorType), true, false,
						new IConfirmDialogCallBack() {

							@Override
							public void onSuccess() {
								if (TapFriendMainSignIn.actionType != 3) {
									SharedPreferences prefs = GameContext.sharedGameContext().getSharedPreferences("UserDefaults", 0);
									SharedPreferences.Editor editor = prefs.edit();
									editor.remove("skip");
									editor.commit();
									android.os.Process.killProcess(android.os.Process
											.myPid());
								}
							}

							@Override
							public void onFailure() {

							}
						});
				dialog.show();
			}
		});
		String Udid = GapiCoreEngine.getInstance().getConfiguration().getUdid();
		String json = "{\"params\":{\"udid\":\"" + Udid + "\"}}";
		tapFriends.performAction(json, "/user/generate");
	}

	/**
	 * Clears the login-as-different-user flag, so the next showLogin wires the ordinary close
	 * button.
	 */
	View.OnClickListener CloseListener_loginAsDiff = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TapFriendMainSignIn.setClick(false);
			TapFriendsPopup.setLoginAsDiffClicked(false);
			if (loginScreen != null) {
				loginScreen.cancel();
			}
		}
	};

	

	/**
	 * Returns to main sign-in, reusing its screen when an instance still exists and building one
	 * otherwise.
	 */
	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TapFriendMainSignIn.setClick(false);
			if (loginScreen != null) {
				loginScreen.cancel();
			}

			if (!TapFriendMainSignIn.isNull()) {
				TapFriendMainSignIn.showScreen();
			} else {
				TapFriendMainSignIn mainLogin = new TapFriendMainSignIn(
						resources, callBackHandler,gameStateCallback);
				mainLogin.showMainLogin();
			}

			

		}

	};

	/**
	 * Kept as a field so the SYNC message can re-enable the button; the dismiss listener sets it
	 * to null.
	 */
	private Button resetBtn = null;
	/**
	 * A status code of "0" shows the server's own message; any other code shows the fixed recovery
	 * text. The success and error paths both drop the spinner and post SYNC after 200 ms.
	 */
	private ITapFriendsCallback resetCallBack = new ITapFriendsCallback() {
		public void onSuccess(String responseData) {
			try {

				JSONObject userJson = new JSONObject(responseData);
				String response = userJson.getJSONObject("status").getString(
						"message").trim();

				if (userJson.getJSONObject("status").getString("code")
						.equalsIgnoreCase("0")) {
					TapFriendConfirmDialog confirmationDialog = new TapFriendConfirmDialog(
							resources, response, true, false);

					confirmationDialog.show();
				} else {
					TapFriendConfirmDialog confirmationDialog = new TapFriendConfirmDialog(
							resources,
							"Your password has been recovered and sent to your registered email. ",
							true, false);
					confirmationDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (spinnerDialog != null) {

				spinnerDialog.cancel();
				spinnerDialog=null;
			}
			Message msg = new Message();
			msg.what = SYNC;
			splashHandler.sendMessageDelayed(msg, 200);
		}

		@Override
		public void onError(byte errorType) {
			TapFriendConfirmDialog confirmationDialog = new TapFriendConfirmDialog(
					resources,
					"Password recovery failed. No internet connectivity.", true,
					false);
			confirmationDialog.show();
			if (spinnerDialog != null) {
				spinnerDialog.cancel();
				spinnerDialog=null;
			}
			Message msg = new Message();
			msg.what = SYNC;
			splashHandler.sendMessageDelayed(msg, 200);

		}

		public void onStart() {
			
		}
		
		public void onProgress(int downloadedPercentage) {
			
		}

	};

	/**
	 * The name comes straight from msg.obj untrimmed; JSONObject.quote makes it a valid JSON
	 * string whatever characters it holds.
	 */
	private void resetPassword(String userName) {
		userAstirk.setVisibility(View.INVISIBLE);
		errorMessage.setVisibility(View.INVISIBLE);
		String json = "{\"params\":{\"user_id\":" + JSONObject.quote(userName) + "}}";
		TapFriends friend = new TapFriends(resetCallBack);
		friend.performAction(json, "/user/reset-password");
	}


	/**
	 * Set in showLogin; TextureManager unregisters it on dismiss.
	 */
	private Bitmap backgroundBitmap=null;

	/**
	 * Decodes an asset with RGB_565, two bytes per pixel and no alpha, so memory is half that of
	 * ARGB_8888. Returns null if the asset cannot be opened or decoded, and the finally block
	 * closes the stream on every path.
	 */
	public static Bitmap getBitmap(String filePath) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {

			is = GameContext.sharedGameContext().getAssetManager().open(filePath);
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();

			maskOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;

	}
	
	/**
	 * Does nothing when resources is null, leaving spinnerDialog as it was; otherwise it replaces
	 * any existing spinner with a new one.
	 */
	private void initSpinnerDialog()
	{
		if(resources!=null){
			spinnerDialog=new TransparentSpinnerDialog(resources.get("transparentSpinnerLayoutId"),
					resources.get("transparentSpinnerText"),
					resources.get("transparent"), "  Signing in ... ",
					resources.get("transparentSpinnerMainLayout"));
		}
	}
}
