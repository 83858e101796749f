/*
 * Builds a password-change dialog from a map of resource ids, checks the three password fields
 * when Save is pressed, and then sends a profile update carrying the new password. The save click
 * shows a spinner and posts a PASSWORD message with a one-second delay. handleMessage turns that
 * message into savePassword, whose callback copies the server's user record into the shared User
 * and opens a confirm dialog. That dialog's OK button stores the password in SharedPreferences and
 * closes the panel. The saveBtnClicked flag and the static TapFriendProfile flags are shared
 * across these steps, and onDismiss nulls the views, so an instance serves one showing only.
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

/**
 * <i>TapFriendPassword</i> class is used to implement change password of Tap Friends.
 */
public class TapFriendPassword implements Handler.Callback{
	/** contains friends resources */
	private HashMap<String, Integer> resources = null;
	/** contains the user info */
	private User user_info = null;
	/** is used to close dialog with animation */
	private boolean isClosing;
	/** prevents the save button from being handled twice */
	boolean saveBtnClicked;
	/** delays the password save request */
	public Handler splashHandler = new Handler(this);
	/**
	 * Message code that the save click posts to splashHandler; handleMessage runs savePassword
	 * only for this value.
	 */
	protected static final int PASSWORD = 1;
	/** dialog to confirm password change result */ 
	private TapFriendConfirmDialog confrmDialog = null;
	/** password edit box */
	private EditText pass = null;
	/** password edit box */
	private EditText newPass = null;
	/** password edit box */
	private EditText confPass = null;
	/** used to show hide old password edit box */
	private RelativeLayout oldPassLayout = null;
	/** contains the entered existing password */
	private String passString = null;
	/** contains new password */
	private String newPassString = null;
	
	/** contains new confirmation password */
	private String confPassString = null;
	
	/**
	 * Loaded outside the texture cache for the panel background and unregistered from
	 * TextureManager in onDismiss.
	 */
	private Bitmap backgroundBitmap = null;
	
	/** password screen title */
	private TextView passwordScreenTitle = null;
	/**
	 * TapFriendPassword constructor
	 */
	public TapFriendPassword(HashMap<String, Integer> resource) {
		// Every key looked up below must be in the map: a missing key yields a null Integer, and
		// unboxing it for findViewById or inflate throws a NullPointerException.
		resources = resource;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		view = layoutInflater.inflate(resources.get("TFPasswordScreen_Layout"),null);
		RelativeLayout mainRelativeLayout=(RelativeLayout)view.findViewById(resources.get("TFPasswordScreen_MainLayout"));
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		spiner = new TransparentSpinnerDialog(resources.get("transparentSpinnerLayoutId"), resources.get("transparentSpinnerText"),resources.get("transparent"),"Wait..saving nick.", resources.get("transparentSpinnerMainLayout"));
		user_info = User.getSharedUser();
		passwordScreenTitle = (TextView)view.findViewById(resources.get("TFPasswordScreen_TextHeader"));
		Typeface myTypeface = Util.getTypeFace();
		passwordScreenTitle.setTypeface(myTypeface);
		oldPassLayout = (RelativeLayout)view.findViewById(resources.get("TFPasswordScreen_oldPassLayout"));
		pass = (EditText)view.findViewById(resources.get("TFPasswordScreen_Pass"));
		newPass = (EditText)view.findViewById(resources.get("TFPasswordScreen_NewPass"));
		confPass = (EditText)view.findViewById(resources.get("TFPasswordScreen_ConfirmPass"));
		Button crossBtn=(Button)view.findViewById(resources.get("TFPasswordScreen_crossBtn"));
		crossBtn.setOnClickListener(cancelBtnClickListener);
		
		Button saveBtn=(Button)view.findViewById(resources.get("TFPasswordScreen_saveBtn"));
		saveBtn.setOnClickListener(saveBtnClickListener);
		saveBtn.setTypeface(myTypeface);
		Button cancelBtn=(Button)view.findViewById(resources.get("TFPasswordScreen_cancelBtn"));
		cancelBtn.setOnClickListener(cancelBtnClickListener);
		cancelBtn.setTypeface(myTypeface);
		
		// The old-password row is shown only when the shared user already has a non-empty
		// password, and that visibility decides which checks the save handler applies.
		if(user_info.getPassword() != null && !user_info.getPassword().equals("")){
			oldPassLayout.setVisibility(RelativeLayout.VISIBLE);
			
		}else{
			oldPassLayout.setVisibility(RelativeLayout.GONE);
		}
		// The dismiss listener set below is the only place the bitmap and view references are
		// released, so it must be attached before the dialog can close.
		optionMenuDialog = GameContext.sharedGameContext().getDialog(resources.get("transparent"));
		GapiViewFactory.getInstance().scaleView(view);
		optionMenuDialog.setContentView(view);
		optionMenuDialog.setOnDismissListener(onDismiss);
	}	
	/** contains option menu dialog */
	private Dialog optionMenuDialog = null;
	/** contains layout inflater */
	private LayoutInflater layoutInflater = null;
	/** contains tap friend password view */
	private View view = null;
	/** variable to show spinner while the password is saving */
	private TransparentSpinnerDialog spiner = null;
	/**
	 * this method marks the panel as closing
	 * @param sender id
	 */
	public void closeWithAnimation(Object sender) {
		if(!isClosing) {
			isClosing = true;
		}
	}
	
	/**
	 * this method shows option menu dialog
	 */
	public void show()
	{
		// Showing is posted to the main looper, so show may be called from any thread; the key
		// listener is attached in the same runnable, after the dialog is displayed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				optionMenuDialog.show();
				optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Back resets TapFriendProfile.lock and cancels, but false is still
							// returned, so default handling continues; Search is consumed by
							// returning true.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								TapFriendProfile.lock = false;
								optionMenuDialog.cancel();
							} 
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								 return true;
							}
							 return false;
						}
					});
			}});
	}
	
	/**
	 * this method closes the dialog on button click
	 */
	public void closePanel(){
		// Clears the double-click guard so a later save is possible; cancel also dismisses the
		// dialog, which runs onDismiss.
		saveBtnClicked = false;
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
	}
		
	/**
	 * this method specifies dismiss listener and clear the references
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
				// After this cleanup the dialog and EditText fields are null, so show, closePanel
				// or a save click on this instance would fail with a NullPointerException.
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
				backgroundBitmap = null;
				TapFriendProfile.profileBtnClicked = false;			
				view = null;
				optionMenuDialog = null;
				oldPassLayout = null;
				pass = null;
				newPass = null;
				confPass = null;
				passwordScreenTitle=null;
		}
	};

	/**
	 * this method close option menu dialog on cancel button click
	 */
	View.OnClickListener cancelBtnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			closePanel();
		}
		
	};
	
	/**
	 * this method save user information if new information is entered on save button click
	 */
	View.OnClickListener saveBtnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The guard stays set until a warning dialog reports onSuccess or onFailure, or until
			// closePanel runs, so repeated taps during validation or the network call are ignored.
			if(!saveBtnClicked){
				saveBtnClicked = true;
				passString= pass.getText().toString().trim();
				newPassString = newPass.getText().toString().trim();
				confPassString = confPass.getText().toString().trim();
				
				// Applies only when the old-password row is hidden. If the stored password is an
				// empty string and both new fields are blank, this branch wins over the Please
				// enter password branch below, because it is checked first.
				if(!oldPassLayout.isShown() && (newPassString.equals(User.getSharedUser().getPassword()) && confPassString.equals(User.getSharedUser().getPassword()))){
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "You did not changed the password.",true, false, new IConfirmDialogCallBack() {
						@Override
						public void onSuccess() {
							saveBtnClicked = false;
						}
						
						@Override
						public void onFailure() {
							saveBtnClicked = false;
							
						}
					});
					warning.show();
				}else if(passString.equals("") && newPassString.equals("") && confPassString.equals("")) {
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Please enter password.",true, false, new IConfirmDialogCallBack() {
						@Override
						public void onSuccess() {
							saveBtnClicked = false;
						}
						
						@Override
						public void onFailure() {
							saveBtnClicked = false;
							
						}
					});
					warning.show();
				}else if(pass.isShown() && !passString.equals(User.getSharedUser().getPassword())){
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Enter correct existing password.",true, false, new IConfirmDialogCallBack() {
						@Override
						public void onSuccess() {
							saveBtnClicked = false;
						}
						
						@Override
						public void onFailure() {
							saveBtnClicked = false;
							
						}
					});
					warning.show();
				}else{
					// The pattern allows letters, digits and underscore, 3 to 20 characters, but
					// the length check below runs first, so the accepted range is 6 to 20. For
					// example, abc12 gets the six-character warning and abc-123 gets the
					// special-characters warning.
					Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{3,20}$");
					Matcher matcher = pattern.matcher(newPassString);
					boolean matchFound = matcher.matches();

				if (newPassString.length() < 6) {
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Please enter at least 6 characters for the password.",true, false, new IConfirmDialogCallBack() {
						@Override
						public void onSuccess() {
							saveBtnClicked = false;
						}
						
						@Override
						public void onFailure() {
							saveBtnClicked = false;
							
						}
					});
					warning.show();
					} else if (!matchFound) {
						TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources,"Special characters are not allowed in password field.",true, false, new IConfirmDialogCallBack() {
							@Override
							public void onSuccess() {
								saveBtnClicked = false;
							}

							@Override
							public void onFailure() {
								saveBtnClicked = false;

							}
						});
						warning.show();
					}else if(!newPassString.equals(confPassString)){
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "Password does not match.",true, false, new IConfirmDialogCallBack() {
						@Override
						public void onSuccess() {
							saveBtnClicked = false;
						}
						
						@Override
						public void onFailure() {
							saveBtnClicked = false;
							
						}
					});
					warning.show();
				}else if(passString.equals(newPassString) && newPassString.equals(confPassString)){
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(resources, "There is no change in the password.",true, false, new IConfirmDialogCallBack() {
						@Override
						public void onSuccess() {
							saveBtnClicked = false;
						}
						
						@Override
						public void onFailure() {
							saveBtnClicked = false;
							
						}
					});
					warning.show();
				}else{
					// savePassword is not called here directly: the message is delivered about
					// 1000 ms later on the looper of the thread that created splashHandler, and
					// saveBtnClicked stays true meanwhile.
					spiner.show("Saving password...");
					
					Message msg = new Message();
					msg.what = PASSWORD;
					splashHandler.sendMessageDelayed(msg, 1000);
				}
			}
		}
		}
		
	};
	
	/**
	 * this method stores the new password and closes the dialogs on OK button click
	 */
	View.OnClickListener okBtnDelegate = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Stores the shared user's password, which onSuccess has just replaced with the
			// server's value, under the password key of the UserDefaults preferences, then closes
			// both dialogs.
			SharedPreferences settings=GameContext.sharedGameContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			editor.putString("password",User.getSharedUser().getPassword());
			editor.commit();
			confrmDialog.closePanel(null);
			closePanel();
		}
		
	};
	
	/**
	 * Used for the network-failure dialog; it closes both dialogs without writing preferences.
	 */
	View.OnClickListener errorOkBtnDelegate = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			confrmDialog.closePanel(null);
			closePanel();
		}
		
	};

	/** escapes a value for use inside a JSON string literal */
	private static String jsonEscape(String value) {
		// JSONObject.quote adds surrounding double quotes and escapes the content; the substring
		// removes only those outer quotes. For example, a"b becomes "a\"b" and then a\"b. Null is
		// treated as an empty string.
		String quoted = JSONObject.quote(value == null ? "" : value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 *
	 * this method save the password
	 */
	public void savePassword(){
			// The callback takes the server reply to the user update; spinner.cancel runs on both
			// the success and the error path.
			TapFriends friend = new TapFriends(new ITapFriendsCallback() {
				
				@Override
				public void onStart() {}
				
				@Override
				public void onSuccess(String responseData) {
					String msg = null; 
					com.seltalix.gapi.core.logger.Log.i("Profile ","HAS BEEN Updated");
					try {
						JSONObject userJson = new JSONObject(responseData);
						// A status code of "1" counts as success. The returned user object then
						// overwrites the shared User field by field, and a JSON null password
						// becomes an empty string.
						if(userJson.getJSONObject("status").getString("code").equals("1")){
							msg = "Password has been updated.";
							JSONObject user = userJson.getJSONObject("data").getJSONObject("user");
							User user_info = User.getSharedUser();
							user_info.setEmail(user.getString("email"));
							user_info.setFirstName(user.getString("first_name"));
							user_info.setLastName(user.getString("last_name"));
							user_info.setMessage(user.getString("message"));
							user_info.setUdid(user.getString("udid"));
							user_info.setUserId(user.getString("user_id"));
							user_info.setUserKey(user.getString("user_key"));
							user_info.setFriendsVersion(user.getString("friends_version"));
							user_info.setPassword(user.isNull("password") ? "" : user.getString("password"));
							com.seltalix.gapi.core.logger.Log.i("PASSWORD","HAS BEEN SAVED");
							com.seltalix.gapi.core.logger.Log.i("email",user_info.getEmail());
							com.seltalix.gapi.core.logger.Log.i("FName",user_info.getFirstName());
							com.seltalix.gapi.core.logger.Log.i("LName",user_info.getLastName());
							
						}else{
							// On any other code, the server's status message becomes the confirm
							// text.
							msg = userJson.getJSONObject("status").getString("message");
						}
						
					}catch (JSONException e) {
						e.printStackTrace();
					}
					spiner.cancel();
					// The OK delegate is the same whether the status was success or not, so OK
					// always writes the shared user's current password to preferences.
					confrmDialog  = new TapFriendConfirmDialog(resources, msg, okBtnDelegate, false);
					confrmDialog.show();
				}
				
				@Override
				public void onProgress(int downloadedPercentage) {}
				
				@Override
				public void onError(byte errorType) {
					com.seltalix.gapi.core.logger.Log.e("ERROR", new RuntimeException("Password Failed"));
					spiner.cancel();
					// Closes any confirm dialog left open before replacing it with the failure
					// dialog.
					if(confrmDialog != null){
						confrmDialog.closePanel(null);
					}
					confrmDialog = new TapFriendConfirmDialog(resources, "Network Failure", errorOkBtnDelegate, false);
					confrmDialog.show();
				}
			});
			User user = User.getSharedUser();
			// The credential block authenticates with the password currently stored on the shared
			// User, which is empty or null for a user without one. The params block sends the new
			// password together with the unchanged name, message and email, each escaped by
			// jsonEscape.
			String s = "{\"credential\":" +
					"{" +
					"\"udid\":\"" + jsonEscape(user.getUdid()) + "\"," +
					"\"user_id\":\"" + jsonEscape(user.getUserId()) + "\"," +
					"\"password\":\"" + jsonEscape(user.getPassword()) + "\"" +
					"}," +
					"\"params\":" +
					"{" +
					"\"password\":\"" + jsonEscape(newPassString) + "\"," +
					"\"first_name\":\"" + jsonEscape(user.getFirstName()) + "\"," +
					"\"last_name\":\"" + jsonEscape(user.getLastName()) + "\"," +
					"\"message\":\"" + jsonEscape(user.getMessage()) + "\"," +
					"\"email\":\"" + jsonEscape(user.getEmail()) + "\"" +
					"}" +
					"}";
			friend.performAction(s, "/user/update");	
	}
	/*(non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as unhandled, although savePassword has already run
		// for PASSWORD.
		if (msg.what == PASSWORD) {
			savePassword();
		}
		return false;
	}
}
