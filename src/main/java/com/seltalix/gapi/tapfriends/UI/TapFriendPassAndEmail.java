/*
 * Shows a modal panel where the signed-in user sets an email and a new password, checks the input
 * locally, and sends it to the "/user/update" action. The constructor inflates the layout from the
 * resource-id map, wires the buttons and prepares the dialog, and show() must be called afterwards
 * to display it on the main thread. Save runs a chain of checks, then posts a delayed message to
 * splashHandler, whose handleMessage calls savePassword. The server reply updates the shared User
 * and opens a confirm dialog whose OK button stores the password and closes both panels.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TapFriendPassAndEmail implements Callback {

	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private HashMap<String, Integer> resources = null;
	/**
	 * Shown while the update request is in flight and cancelled in both the success and the error
	 * callback.
	 */
	private TransparentSpinnerDialog spiner = null;
	/**
	 * Bound to the looper of the thread that constructs this panel, with this object as callback,
	 * so the delayed save message reaches handleMessage.
	 */
	public Handler splashHandler = new Handler(this);
	/**
	 * Holds the dialog for the latest server reply; it is replaced on each reply, and the OK
	 * delegates close it through this field.
	 */
	private TapFriendConfirmDialog confrmDialog = null;

	private EditText pass = null;
	private EditText newPass = null;
	private EditText email = null;
	private RelativeLayout oldPassLayout = null;

	/**
	 * Trimmed snapshots of the three inputs, taken on each save press; savePassword reads
	 * newPassString and emailString from here, so it depends on the save handler having filled
	 * them first.
	 */
	private String passString = null;
	private String newPassString = null;
	private String emailString = null;
	/**
	 * Loaded uncached for this panel alone and released in onDismiss.
	 */
	private Bitmap backgroundBitmap = null;
	protected static final int PASSWORD = 1;
	private TextView emailFromProfile = null;
	/**
	 * Blocks repeated save presses: set on the first press and cleared only by callBackDelegate
	 * when a validation warning closes.
	 */
	boolean isClicked = false;
	private boolean isClosing;

	public TapFriendPassAndEmail(HashMap<String, Integer> resource, TextView emailf) 
	{

		resources = resource;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		view = layoutInflater.inflate(resources
				.get("TFPasswordScreen_Layout").intValue(), null);
		RelativeLayout mainRelativeLayout = (RelativeLayout) view
				.findViewById(resources.get("TFPasswordScreen_MainLayout").intValue());

		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		emailFromProfile = emailf;
		// The spinner text given here is replaced by the text passed to show() in the save
		// handler.
		spiner = new TransparentSpinnerDialog(resources.get("transparentSpinnerLayoutId"), resources.get("transparentSpinnerText"), resources.get("transparent"), "Wait..saving nick.", resources.get("transparentSpinnerMainLayout"));
		TextView HeaderText = (TextView) view
				.findViewById(resources.get("TFPasswordScreen_TextHeader").intValue());
		Typeface myTypeface = Util.getTypeFace();
		HeaderText.setTypeface(myTypeface);

		// One TextView variable is reused for three labels; each lookup rebinds it to a different
		// view.
		TextView oldPassText = (TextView) view
				.findViewById(resources.get("TFPasswordScreen_ConfirmText").intValue());
		oldPassText.setText("Email:");

		oldPassText = (TextView) view
				.findViewById(resources.get("TFPasswordScreen_OldPassText").intValue());
		oldPassText.setText("Password:");

		oldPassText = (TextView) view
				.findViewById(resources.get("TFPasswordScreen_PassText").intValue());
		oldPassText.setText("Confirm Password:");

		oldPassLayout = (RelativeLayout)view
				.findViewById(resources.get("TFPasswordScreen_oldPassLayout").intValue());

		pass = (EditText) view
				.findViewById(resources.get("TFPasswordScreen_Pass").intValue());
		pass.setHint("Password");

		newPass = (EditText) view
				.findViewById(resources.get("TFPasswordScreen_NewPass").intValue());
		newPass.setHint("Confirm Password");

		// The view under the "TFPasswordScreen_ConfirmPass" key serves as the email input,
		// matching the "Email:" label set on the ConfirmText view above.
		email = (EditText) view
				.findViewById(resources.get("TFPasswordScreen_ConfirmPass").intValue());
		email.setHint("Email");
		email.setInputType(InputType.TYPE_CLASS_TEXT);
		// A stored email is prefilled unless it is blank or the literal text "null", in which case
		// the field starts empty.
		String existingEmail = User.getSharedUser().getEmail().trim();
		if(existingEmail != null && !existingEmail.equals("") && !existingEmail.equals("null"))
		{
			email.setText(existingEmail);
		}
		else
		{
			email.setText("");
		}
		Button crossBtn = (Button) view
				.findViewById(resources.get("TFPasswordScreen_crossBtn").intValue());
		crossBtn.setOnClickListener(cancelBtnClickListener);

		Button saveBtn = (Button) view
				.findViewById(resources.get("TFPasswordScreen_saveBtn").intValue());
		saveBtn.setOnClickListener(saveBtnClickListener);

		Button cancelBtn = (Button) view
				.findViewById(resources.get("TFPasswordScreen_cancelBtn").intValue());
		cancelBtn.setOnClickListener(cancelBtnClickListener);

		oldPassLayout.setVisibility(View.VISIBLE); 
		// The dialog comes from GameContext with the "transparent" resource id; the view is scaled
		// before it becomes the content.
		optionMenuDialog = GameContext.sharedGameContext().getDialog(resources.get("transparent").intValue());
		GapiViewFactory.getInstance().scaleView(view);
		optionMenuDialog.setContentView(view);
		// Every exit path (cross, cancel, back key, result OK buttons) ends in cancel(), which
		// dismisses the dialog and so runs this listener.
		optionMenuDialog.setOnDismissListener(onDismiss);
	}

	/**
	 * Only sets isClosing on the first call; later calls do nothing.
	 */
	public void closeWithAnimation(Object sender)
	{
		if(!this.isClosing)
		{
			this.isClosing = true;
		}

	}

	public void show() {
		// Posting to the main looper lets show() be called from any thread; the key listener is
		// installed right after the dialog appears.
		new Handler(Looper.getMainLooper()).post(new Runnable(){      
			public void run(){
				optionMenuDialog.show();
				optionMenuDialog.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back clears the profile lock before cancelling, as closePanel does;
						// search is consumed and every other key is left to the dialog.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							TapFriendProfile.lock = false;
							optionMenuDialog.cancel();
						}
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						} else {
							return false;
						}
					}
				});
			}
		});

	}

	public void closePanel()
	{
		// The lock is cleared before cancel() so the profile screen is free again once onDismiss
		// runs.
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
	}

	private OnDismissListener onDismiss = new OnDismissListener()
	{

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Releasing the bitmap here rather than in closePanel means the back-key path frees it
			// too.
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TapFriendProfile.profileBtnClicked = false;
		}

	};

	/**
	 * Cancel button click listener
	 */

	OnClickListener cancelBtnClickListener = new OnClickListener() {
		public void onClick(View v) {
			closePanel();
		}
	};

	OnClickListener saveBtnClickListener = new OnClickListener() {
		public void onClick(View v) 
		{	
			if(isClicked == false)
			{
				isClicked = true;
				passString = pass.getText().toString().trim();
				newPassString = newPass.getText().toString().trim();
				emailString = email.getText().toString().trim();
				// Checks run in order: email present, email format, at least one password field
				// filled, password length, password characters, confirmation match. The first
				// failure shows a warning whose callBackDelegate clears isClicked so the user can
				// retry.
				if(emailString.equals(""))
				{
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Please enter an email.", true, false, "OK", "", callBackDelegate );
					warning.show();	
				}
				else
				{
					// Requires a local part that starts and ends with a letter or digit, one or
					// more dot-terminated domain labels, and a final part of 2 to 9 letters.
					Pattern pattern = Pattern.compile("^([0-9a-zA-Z]([-\\.\\w]*[0-9a-zA-Z])?@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9})$");
					Matcher matcher = pattern.matcher(emailString);
					boolean matchFound = matcher.matches();
					if (!matchFound) 
					{
						TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Enter correct email.", true, false, "OK", "", callBackDelegate );
						warning.show();	
					} 
					else
					{
						// Rejects only when both fields are empty; an empty password with a filled
						// confirmation falls through to the length check below.
						if(passString.equals("") && newPassString.equals(""))
						{
							TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Please enter the password.", true, false, "OK", "", callBackDelegate );
							warning.show();	
						}
						else
						{
							// The pattern allows 3 to 20 letters, digits or underscores, but the
							// length check runs first, so the working range is 6 to 20: "abc12"
							// fails as too short, "abc-12" fails on the hyphen, "abc_12" passes.
							Pattern patternForPassword = Pattern.compile("^[a-zA-Z0-9_]{3,20}$");
							Matcher matcherForPassword = patternForPassword.matcher(passString);
							boolean matchFoundForPassword = matcherForPassword.matches();
							if(passString.length()<6)
							{
								TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Please enter at least 6 characters for the password.", true, false, "OK", "", callBackDelegate );
								warning.show();	
							}
							else if(!matchFoundForPassword)
							{
								TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Special characters are not allowed in password field.", true, false, "OK", "", callBackDelegate );
								warning.show();	
							}
							else
							{
								// Both values were trimmed, so surrounding spaces do not cause a
								// mismatch.
								if(!newPassString.equals(passString))
								{
									TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Password does not match.", true, false, "OK", "", callBackDelegate );
									warning.show();	
								}
								else
								{
									// The request goes out after 1000 ms through splashHandler
									// with what = 1, which handleMessage maps to savePassword;
									// isClicked stays set on this path.
									spiner.show("Saving information...");
									Message msg = new Message();
									msg.what = 1;
									splashHandler.sendMessageDelayed(msg, 1000);
								}
							}
						}
					}
				}
			}


		}
	};

	/**
	 * This is a ok button listener for confirm dialog
	 */
	OnClickListener okBtnDelegate  = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stores the password the server returned (copied into User in onSuccess), not the
			// typed field, under "password" in "UserDefaults".
			SharedPreferences sharedPreferences=GameContext.sharedGameContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
			Editor sharedPrefEdit=sharedPreferences.edit();
			sharedPrefEdit.putString("password", User.getSharedUser().getPassword());
			sharedPrefEdit.commit();
			// The profile screen's email label is refreshed from User, so it shows the value the
			// server confirmed.
			emailFromProfile.setText(User.getSharedUser().getEmail());
			confrmDialog.closePanel(null);
			closePanel();
		}
	};
	/**
	 * This is a ok button listener for confirm dialog
	 */
	OnClickListener errorOkBtnDelegate  = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the failure dialog and this panel without touching preferences or the profile
			// label.
			confrmDialog.closePanel(null);
			closePanel();
		}
	};

	/*
	 * This method handles the messages comes from the Handler
	 */

	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 1 starts a save; returning false lets the Handler's own handleMessage run
		// as well, which does nothing because the Handler is not subclassed.
		if(msg.what == 1)
		{
			savePassword();
		}
		return false;
	}
	
	/**
	 * The credential block authenticates with the current stored password while params carries the
	 * new one, so the shared User's password changes only when the server answers with code "1".
	 */
	public void savePassword()
	{
		TapFriends friend = new TapFriends(new ITapFriendsCallback(){		 

			@Override
			public void onStart() {		
			}

			@Override
			public void onProgress(int downloadedPercentage) {
			}

			@Override
			public void onSuccess(String responseData) {
				String msg = null;
				Log.i("Profile ", "HAS BEEN Updated");
				try {	
					JSONObject userJson=new JSONObject(responseData);
					JSONObject status=userJson.getJSONObject("status");
					String code=status.getString("code");	
					// Code "1" copies every user field from data.user into the shared User, and a
					// JSON null password becomes empty.
					if(code.equals("1")){

						msg = "Information has been updated.";
						JSONObject user=userJson.getJSONObject("data").getJSONObject("user");			
						User user_info=User.getSharedUser();		
						user_info.setEmail(user.getString("email"));
						user_info.setFirstName(user.getString("first_name"));
						user_info.setLastName(user.getString("last_name"));
						user_info.setMessage(user.getString("message"));
						user_info.setUdid(user.getString("udid"));
						user_info.setUserId(user.getString("user_id"));
						user_info.setUserKey(user.getString("user_key"));
						user_info.setFriendsVersion(user.getString("friends_version"));
						user_info.setPassword((user.isNull("password") ? "" : user.getString("password")));
						Log.i("PASSWORD", "HAS BEEN SAVED");
						Log.i("email", user_info.getEmail());
						Log.i("FName", user_info.getFirstName());
						Log.i("LName", user_info.getLastName());
					}
					else
					{
						// Any other code shows the server's own status message.
						msg=status.getString("message");		
					}
				} catch (JSONException e) {	
					e.printStackTrace();
				}
				spiner.cancel();
				confrmDialog = new TapFriendConfirmDialog(resources, msg, okBtnDelegate, false);
				confrmDialog.show();
			}

			@Override
			public void onError(byte errorType) {
				Log.e("ERROR", new RuntimeException("Password Failed"));
				spiner.cancel();
				// A dialog from an earlier reply may still be open; it is closed before the
				// failure dialog replaces it.
				if(confrmDialog != null)
				{
					confrmDialog.closePanel(null);
				}
				confrmDialog = new TapFriendConfirmDialog(resources, "Network Faliure", errorOkBtnDelegate, false);
				confrmDialog.show();
			}

		});

		User user = User.getSharedUser();
		// Every value passes through quote, so quotes or backslashes in a name or message are
		// escaped and a null field becomes an empty JSON string.
		String json="{\"credential\":{\"udid\":"+quote(user.getUdid())+",\"user_id\":"+quote(user.getUserId())+",\"password\":"+quote(user.getPassword())+"},\"params\":{\"password\":"+quote(newPassString)+",\"first_name\":"+quote(user.getFirstName())+",\"last_name\":"+quote(user.getLastName())+",\"message\":"+quote(user.getMessage())+",\"email\":"+quote(emailString)+"}}";
		friend.performAction(json, "/user/update");
	}

	/**
	 * Quotes and escapes a value for use inside the request JSON.
	 */
	private static String quote(String value)
	{
		// A null value is replaced with an empty string before quoting, so a missing field still
		// yields valid JSON.
		return JSONObject.quote(value == null ? "" : value);
	}

	/**
	 * This is a callBack Handler for confirm dialog
	 */
	IConfirmDialogCallBack callBackDelegate = new IConfirmDialogCallBack(){

		// Either outcome of a warning dialog re-enables the save button.
		@Override
		public void onSuccess() {
			isClicked = false;

		}


		@Override
		public void onFailure() {
			isClicked  = false;

		}

	};
}
