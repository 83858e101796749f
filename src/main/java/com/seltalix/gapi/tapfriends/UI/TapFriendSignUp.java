/*
 * Shows a sign-up form in a dialog, checks the nickname, email and password on the device, and
 * then sends a register request built from the checked values. A valid tap on the sign-up button
 * stores the trimmed field strings, shows a spinner and queues a SIGNUP message on splashHandler.
 * handleMessage then calls signUpUser, which reads those stored strings. A successful reply fills
 * the shared User and opens a confirmation dialog whose OK button closes both dialogs and calls
 * ILoginCallBack.onSuccess. The constructor builds the view, and show must be called afterwards to
 * attach that view to a dialog.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.ITapFriendsCallback;
import com.seltalix.gapi.tapfriends.TapFriends;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TapFriendSignUp implements Handler.Callback{
	
	/**
	 * Message code queued by the sign-up listener; handleMessage starts registration only for this
	 * value.
	 */
	private static final int SIGNUP = 1;
	
	private boolean isClosing;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater= null;
	/**
	 * Maps layout and view names to Android resource ids; a missing key makes resources.get return
	 * null, and unboxing it into an int id throws NullPointerException.
	 */
	private HashMap<String, Integer> resources = null;
	ILoginCallBack callBackHandler = null;
	
	private TextView titleText = null;
	
	private EditText nickField = null;
	
	private EditText emailField = null;
	
	private EditText passField = null;
	
	private EditText rePassField = null;
	
	private Button cancelBtn = null;
	
	private Button signUpBtn = null;
	
	private TextView errorMsg = null;

	private TextView nickAstric = null;
	
	private TextView emailAstric = null;
	
	private TextView passAstric = null;
	
	private TextView rePassAstric = null;
	
	/**
	 * Written by signupBtnListener only after trimming, and read later by signUpUser to build the
	 * request body, so they hold the last submitted values.
	 */
	String nickFieldString= null;
	String emailFieldString= null;
	String passFieldString= null;
	String rePassFieldString= null;
	
	/**
	 * Built with the looper of the thread that runs the constructor, and delivers each message to
	 * this class's handleMessage.
	 */
	public Handler splashHandler= new Handler(this);
	
	private TransparentSpinnerDialog spiner = null;
	private TapFriendConfirmDialog confrmDialog = null;
	
	private Button crossBtn = null;
	
	/**
	 * Loaded outside the texture cache and unregistered in onDismiss once the dialog closes.
	 */
	private Bitmap backgroundBitmap = null;
	
	

	/**
	 * Inflates and scales the layout, sets the panel background, wires the buttons, and hides the
	 * error text and the four field markers until validation shows them; the cancel and cross
	 * buttons share one listener.
	 */
	public TapFriendSignUp(HashMap<String, Integer> resource, ILoginCallBack callBackHandler) {
		super();
		resources = resource;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		view = layoutInflater.inflate(resources.get("TFSignUp_Layout"), null);
		GapiViewFactory.getInstance().scaleView(view);
		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(resources.get("TFSignUp_mainLayout"));
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);
		this.callBackHandler = callBackHandler;
		titleText = (TextView)view.findViewById(resources.get("TFSignUp_Title"));
		Typeface myTypeface = Util.getTypeFace();
		titleText.setTypeface(myTypeface);
		
		nickField = (EditText)view.findViewById(resources.get("TFSignUp_Nick"));
		
		emailField = (EditText)view.findViewById(resources.get("TFSignUp_Email"));
		
		passField = (EditText)view.findViewById(resources.get("TFSignUp_Password"));
		
		rePassField = (EditText)view.findViewById(resources.get("TFSignUp_RePassword"));
		
		cancelBtn = (Button)view.findViewById(resources.get("TFSignUp_CancelBtn"));
		cancelBtn.setOnClickListener(cancelBtnClickListener);
		
		signUpBtn = (Button)view.findViewById(resources.get("TFSignUp_SignUpBtn"));
		signUpBtn .setOnClickListener(signupBtnListener);
		
		errorMsg = (TextView)view.findViewById(resources.get("TFSignUp_ErrorMsg"));
		errorMsg.setVisibility(View.GONE);
		nickAstric = (TextView)view.findViewById(resources.get("TFSignUp_NickFieldAstric"));
		nickAstric.setVisibility(View.GONE);
		
		emailAstric = (TextView)view.findViewById(resources.get("TFSignUp_EmailFieldAstric"));
		emailAstric.setVisibility(View.GONE);
		
		passAstric = (TextView)view.findViewById(resources.get("TFSignUp_PassFieldAstric"));
		passAstric.setVisibility(View.GONE);
		
		rePassAstric = (TextView)view.findViewById(resources.get("TFSignUp_RePassFieldAstric"));
		rePassAstric.setVisibility(View.GONE);
		
		spiner = new TransparentSpinnerDialog(resources.get("transparentSpinnerLayoutId"), resources.get("transparentSpinnerText"), 
				resources.get("transparent"), "Wait..signing up...",resources.get("transparentSpinnerMainLayout"));
		
		crossBtn = (Button)view.findViewById(resources.get("TFSignUp_crossBtn"));
		crossBtn.setOnClickListener(cancelBtnClickListener);
		
	}
	
	public void closeWithAnimation(Object sender) {
		if (!this.isClosing) {
			this.isClosing = true;
			
		}
	}
	
	/**
	 * Releases the background bitmap when the dialog is dismissed; setting the field to null keeps
	 * the released bitmap from being used again.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
		}
	};
	
	/**
	 * Creates and shows the dialog on the main looper, so show can be called from any thread; the
	 * view built in the constructor becomes its content.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post( new Runnable() {
			public void run() {
				optionMenuDialog = GameContext.sharedGameContext().getDialog(resources.get("transparent"));
				optionMenuDialog.setContentView(view);
				
				optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Any key event clears the sign-in click flag; the back key ends the
						// process, the search key is consumed, and other keys return false so the
						// dialog handles them.
						TapFriendMainSignIn.setClick(false);
						 boolean bReturnStatus  =false;
							if(keyCode == KeyEvent.KEYCODE_BACK) {
								android.os.Process.killProcess(android.os.Process.myPid());
								bReturnStatus = true;
							} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								bReturnStatus = true;
							}
							return bReturnStatus;
					}
				});
				optionMenuDialog.setOnDismissListener(onDismiss);
				optionMenuDialog.show();
			}
		});
		
	}
	
	public void closePanel(Object sender) {
		optionMenuDialog.cancel();
	}
	
	/**
	 * Cancelling the dialog also dismisses it, which runs onDismiss and frees the bitmap; the
	 * sign-in click flag is then cleared.
	 */
	View.OnClickListener cancelBtnClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.i("signup Dialog", "Cancel BTN");
			 optionMenuDialog.cancel();
			 TapFriendMainSignIn.setClick(false);
		}
	};
	
	/**
	 * Checks run in a fixed order, and the first failure shows one dialog and stops; for example,
	 * nickname "bob" fails the length check before its characters are tested, and the email is
	 * lowercased before matching.
	 */
	View.OnClickListener signupBtnListener =  new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			nickAstric.setVisibility(View.GONE);
			passAstric.setVisibility(View.GONE);
			rePassAstric.setVisibility(View.GONE);
			emailAstric.setVisibility(View.GONE);
			errorMsg.setVisibility(View.GONE);
			
			nickFieldString= nickField.getText().toString().trim();
			emailFieldString= emailField.getText().toString().trim().toLowerCase();
			passFieldString= passField.getText().toString().trim();
			rePassFieldString= rePassField.getText().toString().trim();
			
			if(nickFieldString == null || nickFieldString.equals("")) {
				nickAstric.setVisibility(View.VISIBLE);
				TapFriendConfirmDialog confirmDialog = new TapFriendConfirmDialog(resources, "Please enter username", true,
						false);
				confirmDialog.show();
			} 
			else if(nickFieldString.length() < 6) {
				TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Username must be atleast 6 characters long.", true,
						false);
				warning.show();
			} 
			else {
				// The upper bound also limits length, so a 21-character nickname such as
				// "abcdefghij_0123456789" reaches this branch and gets the special-characters
				// message.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
				Matcher matcher = pattern.matcher(nickFieldString);
				boolean matchFound = matcher.matches();
					if(!matchFound) {
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Special characters, punctuations and spaces are not allowed.", true,
							false);
					warning.show();
				} 
				else if(emailFieldString == null || emailFieldString.equals("")) {
					TapFriendConfirmDialog confirmDialog = new TapFriendConfirmDialog(resources, "Please enter email.", true,
							false);
					confirmDialog.show();
					emailAstric.setVisibility(View.VISIBLE);
				} else {
					pattern = Pattern.compile(
							"^([0-9a-zA-Z]([-\\.\\w]*[0-9a-zA-Z])?@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9})$");
					if(!pattern.matcher(emailFieldString).matches()) {
						
						TapFriendConfirmDialog confirmDialog = new TapFriendConfirmDialog(resources, "Email is not valid.", true,
								false);
						confirmDialog.show();
						
						emailAstric.setVisibility(View.VISIBLE);
					} 
					else {
						Pattern patternForPassword = Pattern.compile(
								"^[a-zA-Z0-9_]{3,20}$");
								// The match is computed here but only read after the length and
								// equality checks. By then the length is 6 to 20, so this test in
								// effect checks only the characters.
								Matcher matcherForPassword = patternForPassword.matcher(passFieldString);
								boolean matchFoundForPassword = matcherForPassword.matches();
								if(passFieldString.length() < 6) {
									passAstric.setVisibility(View.VISIBLE);
									TapFriendConfirmDialog confirmDialog = new TapFriendConfirmDialog(resources, "Password must be atleast of 6 characters.", true,
											false);
									confirmDialog.show();
								}
								
								else if(passFieldString.length() > 20) {
									TapFriendConfirmDialog confirmDialog = new TapFriendConfirmDialog(resources, "Password must be less than equal to 20 characters.", true,
											false);
									confirmDialog.show();
								}
								else if(!passFieldString.equals(rePassFieldString)) {
									TapFriendConfirmDialog confirmDialog = new TapFriendConfirmDialog(resources, "Password does not match.", true,
											false);
									confirmDialog.show();
									
									rePassAstric.setVisibility(View.VISIBLE);
								} else if(!matchFoundForPassword) {
									TapFriendConfirmDialog confirmDialog = new TapFriendConfirmDialog(resources, "Special characters are not allowed in password field.", true,
											false);
									confirmDialog.show();
								} else {
									Log.i("Username", nickFieldString);
									Log.i("email", emailFieldString);
									spiner.show("Signing up...");
									// Registration runs from handleMessage after a short delay
									Message msg = new Message();
									msg.what = SIGNUP;
									// Registration starts no sooner than 1000 ms after the tap, on
									// splashHandler's thread, while the spinner stays visible.
									splashHandler.sendMessageDelayed(msg, 1000);
									Log.i("signup Dialog", "signup BTN");
								}
					}
			}
		}
		}
	};
	
	/**
	 * Posts the nickname, password and email from the last valid submit to /user/register; the
	 * callback decides between storing the user, showing an inline error, or showing an error
	 * dialog.
	 */
	public void signUpUser() {
		TapFriends tapfriend = new TapFriends(new ITapFriendsCallback() {
			@Override
			public void onSuccess(String responseData) {
				JSONObject userJson;
				User user_info = User.getSharedUser();
				try {
					
					userJson = new JSONObject(responseData);
					String msg;
					// Only the code "1" counts as success; any other code shows the server's
					// status message inline in errorMsg and leaves this dialog open.
					String statusCode = userJson.getJSONObject("status").getString("code");
				if(statusCode.equals("1")) {
					msg = "Registered successfully.";
					// Any missing key throws JSONException; fields already copied to the shared
					// User before that point stay set.
					JSONObject user = userJson.getJSONObject("data").getJSONObject("user");
					user_info.setFirstName(user.getString("first_name"));
					user_info.setLastName(user.getString("last_name"));
					user_info.setMessage(user.getString("message"));
					user_info.setUdid(user.getString("udid"));
					user_info.setUserId(user.getString("user_id"));
					user_info.setUserKey(user.getString("user_key"));
					user_info.setFriendsVersion(user.getString("friends_version"));
					user_info.setPassword(user.getString("password"));
					
					spiner.cancel();
					// The OK button runs okBtnDelegate, which finishes the sign-up flow.
					confrmDialog = new TapFriendConfirmDialog(resources, msg, okBtnDelegate, false);
			    	confrmDialog.show();
			    	
					SharedPreferences userDefault = GameContext.sharedGameContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
					 userDefault.getBoolean("tutorialDisplayed",false);
					 
					 SharedPreferences.Editor editor = userDefault.edit();
			          // Writes tutorialDisplayed as false for the new account; commit saves the
			          // change synchronously.
			          editor.putBoolean("tutorialDisplayed", false);
			          editor.commit();
				} else {
					spiner.cancel();
					msg = userJson.getJSONObject("status").getString("message");
					errorMsg.setText(msg);
					errorMsg.setVisibility(View.VISIBLE);
				}
				
				} catch (JSONException e) {
					e.printStackTrace();
					spiner.cancel();
					confrmDialog = new TapFriendConfirmDialog(resources,"Error getting game data. Please try again later.",true, false);
					confrmDialog.show();
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onProgress(int downloadedPercentage) {
				
			}

			@Override
			public void onError(byte errorType) {
				spiner.cancel();
				// Error types 1 and 2 get their text from Util.getErrorMessage; every other type
				// gets the generic message.
				if (errorType != 1 && errorType != 2) {
					confrmDialog = new TapFriendConfirmDialog(resources,"Error getting game data. Please try again later.",true, false);
				} else {
					confrmDialog = new TapFriendConfirmDialog(resources, Util.getErrorMessage(errorType), true, false);
				}
				confrmDialog.show();
			}
		});
		
		User.getSharedUser();
		
		String json = "{\"params\":{\"user_id\":\""+nickFieldString+"\",\"password\":\""+passFieldString+"\",\"email\":\""+emailFieldString+"\"}}";
		tapfriend.performAction(json, "/user/register");
	}
	
	
	/**
	 * Closes the confirmation first, then cancels the sign-up dialog (running onDismiss), and only
	 * then reports success to the caller.
	 */
	View.OnClickListener okBtnDelegate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confrmDialog.closePanel(null);
			optionMenuDialog.cancel();
			
		    callBackHandler.onSuccess();

		}
	};

	
	/**
	 * Returning false means the Handler's own handleMessage is still called after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		if(msg.what == SIGNUP) {
			signUpUser();
			}
		return false;
	}
}
