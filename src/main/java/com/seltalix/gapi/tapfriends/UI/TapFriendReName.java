/*
 * Shows a dialog that edits the shared User's username, checks the entry locally and sends a
 * rename request to the server. The constructor builds the whole dialog from the email-screen
 * layout, relabelled for usernames, and show() displays it on the main thread. Save validates the
 * text, shows a spinner and posts a delayed RENAME message. handleMessage then calls saveNick,
 * whose callback updates the shared User, the stored userId preference and the labels passed in
 * from the profile panel. The static TapFriendProfile.lock and profileBtnClicked flags are cleared
 * here so the profile can open another editor once this one closes.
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
import android.text.InputFilter;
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

public class TapFriendReName implements Handler.Callback
{
	protected static final int RENAME = 1;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater;
	private HashMap<String, Integer> resources = null;
	private User user_info = null;
	/**
	 * Trimmed text read on Save. It is kept in a field because the delayed RENAME message carries
	 * no data and saveNick reads it later.
	 */
	private String Nick = null;
	private EditText NameField = null;
	private boolean isClosing;
	private TransparentSpinnerDialog spiner = null;
	public  Handler splashHandler = new Handler(this);
	private TextView nickText = null;
	private TapFriendConfirmDialog confrmDialog = null;
	private TextView uNameOfMainScreen = null;
	ILoadGameStateCallback loadGameStateCallback = null;
	private Bitmap backgroundBitmap = null;
	private TapFriendConfirmDialog passShow = null;
	private TextView emailFromProfile = null;

	public TapFriendReName(HashMap<String, Integer> resource,
			TextView NickText,TextView uName , TextView emailf,
			ILoadGameStateCallback callback){
		uNameOfMainScreen=uName;
		this.nickText=NickText;
		resources = resource;
		layoutInflater = (LayoutInflater) GameContext.sharedGameContext().getLayoutInflater();
		
		// Reuses the email screen's layout and ids; the heading, label and hint are overwritten
		// below so the form reads as a username form.
		view = layoutInflater.inflate(resources.get("TFEmailScreen_Layout"), null);
		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(resources.get("TFEmailScreen_MAINLAYOUT"));
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);
		
		 spiner = new TransparentSpinnerDialog(
				resources.get("transparentSpinnerLayoutId"),
				resources.get("transparentSpinnerText"), 
				resources.get("transparent"), "Wait..saving nick.",
				resources.get("transparentSpinnerMainLayout"));
		this.emailFromProfile=emailf;		
		user_info = User.getSharedUser();
		
		NameField = (EditText) view.findViewById(resources.get("TFEmailScreen_EmailField"));
		NameField.setHint("Username");
		
		TextView headingText =  (TextView) view.findViewById(resources.get("TFEmailScreen_HeadingText"));
		headingText.setText("Username");
		
		Typeface myTypeface = Util.getTypeFace();
		headingText.setTypeface(myTypeface);

		
		TextView text =  (TextView) view.findViewById(resources.get("TFEmailScreen_Text"));
		text.setText("Username: ");
		
		// Pre-fills the field with the current id unless that id is the literal text "null".
		if (!user_info.getUserId().equals("null"))	
			NameField.setText(user_info.getUserId());
	    
		Button crossBtn = (Button) view.findViewById(resources.get("TFEmailScreen_crossBtn"));
		crossBtn.setOnClickListener(cancelBtnClickListener);
		
		Typeface typeFace=Util.getTypeFace();
		Button saveBtn = (Button)  view.findViewById(resources.get("TFEmailScreen_saveBtn"));
		saveBtn.setOnClickListener(saveBtnClickListener);
		saveBtn.setTypeface(typeFace);
		
		Button cancelBtn = (Button)  view.findViewById(resources.get("TFEmailScreen_cancelBtn"));
		cancelBtn.setOnClickListener(cancelBtnClickListener);
		cancelBtn.setTypeface(typeFace);
		
		loadGameStateCallback = callback;		
		
		// Limits typing to 24 characters, the same upper bound that Save checks.
		InputFilter[] filters = new InputFilter[1];
		int maxLength = 24;
		filters[0] = new InputFilter.LengthFilter(maxLength);
		NameField.setFilters(filters);
		
		// The dialog is fully built here. show() only displays it and adds the key handling.
		optionMenuDialog = GameContext.sharedGameContext().getDialog(resources.get("transparent"));
		GapiViewFactory.getInstance().scaleView(view);
		optionMenuDialog.setContentView(view);
		optionMenuDialog.setOnDismissListener(onDismiss);
		
	}

	/**
	 * Releases the background bitmap and lets the profile's rows take taps again. lock is cleared
	 * separately, by closePanel or by the back key.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog)
		{
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TapFriendProfile.profileBtnClicked = false;
		}
	};
	

	public void closeWithAnimation(Object sender)
	{		
		if (!isClosing)
		{
			isClosing = true;
		}		
	}

	public void show()
	{
		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable()
		{
			public void run()
			{
				optionMenuDialog.show();
				// The back key clears lock before cancelling because this path does not go through
				// closePanel. The search key is consumed so that it does nothing.
				optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							TapFriendProfile.lock = false;
							optionMenuDialog.cancel();					
						}
	
						if (keyCode == KeyEvent.KEYCODE_SEARCH)
						{
							return true;
						}
						return false;
					}
				});
			}
		});
	}
	
	/**
	 * Resets both guards before cancelling. cancel then fires onDismiss, which clears
	 * profileBtnClicked.
	 */
	public void closePanel()
	{	
		saveBtnClicked = false;
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
	}
	View.OnClickListener cancelBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			
			closePanel();
		}
	};
	
	/**
	 * Blocks repeated Save taps. Every warning dialog's callbacks reset it. On the request path it
	 * stays set until closePanel runs.
	 */
	boolean saveBtnClicked = false;
	View.OnClickListener saveBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (!saveBtnClicked) {
				saveBtnClicked = true;
				// Checks run in this order: unchanged name, too long, too short, then the pattern.
				// For "ab cd ef" (8 characters) both length checks pass and the pattern rejects
				// the spaces. "player_01" passes every check and is sent.
				Nick = NameField.getText().toString().trim();
				if (Nick.equals(User.getSharedUser().getUserId().trim())){
					TapFriendConfirmDialog 
					warning = new TapFriendConfirmDialog(
							resources, 
							"There is no change in the username.", 
							true,
							false,
							new IConfirmDialogCallBack()
							{
								public void onSuccess()
								{
									saveBtnClicked = false;
								}

								public void onFailure()
								{
									saveBtnClicked = false;
								}
							});
					warning.show();
				}  else {
					if (Nick.length() > 24){
						TapFriendConfirmDialog 
						warning = new TapFriendConfirmDialog(
								resources, 
								"Username must be less than 25 characters.", 
								true,
								false,
								new IConfirmDialogCallBack()
								{
									public void onSuccess()
									{
										saveBtnClicked = false;
									}

									public void onFailure()
									{
										saveBtnClicked = false;
									}
								});
						warning.show();
					} else if (Nick.length() < 6){
						TapFriendConfirmDialog 
						warning = new TapFriendConfirmDialog(
								resources, 
								"Username must be atleast 6 characters long.", 
								true,
								false,
								new IConfirmDialogCallBack()
								{
									public void onSuccess()
									{
										saveBtnClicked = false;
									}

									public void onFailure()
									{
										saveBtnClicked = false;
									}
								});
						warning.show();
					} else {
						// Allows only letters, digits and underscore, from 6 to 24 of them.
						Pattern pattern =Pattern.compile("^[a-zA-Z0-9_]{6,24}$");
						Matcher matcher = pattern.matcher(Nick);
						boolean matchFound = matcher.matches();
						if (!matchFound) {
							TapFriendConfirmDialog 
							warning = new TapFriendConfirmDialog(
									resources, 
									"Special characters, punctuations and spaces are not allowed.", 
									true,
									false,
									new IConfirmDialogCallBack()
									{
										public void onSuccess()
										{
											saveBtnClicked = false;
										}

										public void onFailure()
										{
											saveBtnClicked = false;
										}
									});
							warning.show();
						}else if (!Nick.equals("")) {
							Log.i("Username",Nick);
							
								// The spinner appears at once. The request starts 1000 ms later,
								// when the RENAME message reaches handleMessage.
								spiner.show("Saving username...");
								Message msg = new Message();
								msg.what = RENAME;
								splashHandler.sendMessageDelayed(msg, 1000);
						}
					}
				}
							
			}
		}
	};

	/**
	 * Registers the response callback, then sends the current user's credentials, still under the
	 * old id, with the new name in params.user_id to the /user/rename action.
	 */
	public void saveNick(String nick) {
		TapFriends tapfriend = new TapFriends(new ITapFriendsCallback() {
			
			@Override
			public void onError(byte errorType) {
				// Closes any earlier confirm dialog before showing the failure dialog. That
				// dialog's button runs onErrorBtnDelegate, which also closes this panel.
				spiner.cancel();
				if (confrmDialog != null) {
					confrmDialog.closePanel(null);
				}
				confrmDialog=new TapFriendConfirmDialog(resources, "Network faliure", onErrorBtnDelegate, false);
				confrmDialog.show();
			}
			
			@Override
			public void onSuccess(String responseData) {
				boolean set = false;
				String msg = null;
				Log.i("Username", "HAS BEEN SAVED");
				User user_info = User.getSharedUser();
				
				JSONObject userJson;
				try {
					userJson = new JSONObject(responseData);
					// Status code "1" means the rename was accepted. The shared User is then
					// refreshed from data.user, and a JSON null password is stored as an empty
					// string.
					if (userJson.getJSONObject("status").getString("code").equals("1")){
		        		set = true;
		        		msg = "Username has been changed.";
						
						JSONObject user = userJson.getJSONObject("data").getJSONObject("user");
						user_info.setFirstName(user.getString("first_name"));
						user_info.setLastName(user.getString("last_name"));						
						user_info.setMessage(user.getString("message"));
						user_info.setUdid(user.getString("udid"));
						user_info.setUserId(user.getString("user_id"));
						user_info.setUserKey(user.getString("user_key"));
						user_info.setFriendsVersion(user.getString("friends_version"));						
						user_info.setPassword(user.isNull("password")?"":user.getString("password"));
						
						Log.i("username", "HAS BEEN SAVED");
						Log.i("Username", user_info.getUserId());
						
		        	} else {
		        		// On rejection the server's status message is shown. A JSON parse error
		        		// leaves set false and msg holding whatever was assigned before the error,
		        		// which may be null.
		        		msg = userJson.getJSONObject("status").getString("message");
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
								
				spiner.cancel();
				// Groups as (password non-empty) or (not saved). A user with a password, or any
				// failure, gets a single OK dialog handled by okBtnDelegate. A successful rename
				// for a user without a password saves the id immediately and is offered the
				// set-password dialog.
				if (User.getSharedUser().getPassword() != null && !User.getSharedUser().getPassword().equals("")|| !set) {
					confrmDialog=new TapFriendConfirmDialog(resources,msg, okBtnDelegate, false);
					 confrmDialog.show();
				} else {
					// Stores the new id under "userId" in the UserDefaults preferences, then
					// updates the profile's and main screen's labels before closing this panel.
					SharedPreferences preferences = GameContext.sharedGameContext().getSharedPreferences("UserDefaults",	
					Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userId", User.getSharedUser().getUserId());
					editor.commit();
					loadGameStateCallback.updateuserName();
					TapFriendReName.this.nickText.setText(User.getSharedUser().getUserId());
					uNameOfMainScreen.setText(User.getSharedUser().getUserId());
					passShow=new TapFriendConfirmDialog(resources,"Username has been changed. \nDo you also want to set password? ", 
							okPassDelegate, true, "Yes", "No");
					 passShow.show();
					closePanel();
				}
			}
			
			public void onStart() {
				
			}
				
			public void onProgress(int downloadedPercentage) {
				
			}
			
		});
		
		// String.valueOf turns a null field into the text "null" before it is quoted.
		User user = User.getSharedUser();
		// values are JSON-quoted so that quotes or backslashes cannot alter the request
		String json = " {\"credential\":"
				  + "{\"user_id\":"+JSONObject.quote(String.valueOf(user.getUserId()))+","
				  + "\"udid\":"+JSONObject.quote(String.valueOf(user.getUdid()))+","
	              + "\"password\":"+JSONObject.quote(String.valueOf(user.getPassword()))+"},"
	              + "\"params\":{\"user_id\":"+JSONObject.quote(String.valueOf(Nick))+"}}";

		tapfriend.performAction(json, "/user/rename");
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
			// Sends the value that Nick held at Save time, because the field is not changed while
			// the message waits.
			case RENAME:
				saveNick(Nick);
				break;
		}
		return false;
	}
	
	/**
	 * Runs for both outcomes of the OK dialog. After a failure the shared User was not changed, so
	 * the same id is written back and shown again.
	 */
	View.OnClickListener okBtnDelegate = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			SharedPreferences preferences = GameContext.sharedGameContext().getSharedPreferences("UserDefaults",	
			Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("userId", User.getSharedUser().getUserId());
			editor.commit();
			loadGameStateCallback.updateuserName();
			nickText.setText(User.getSharedUser().getUserId());
			uNameOfMainScreen.setText(User.getSharedUser().getUserId());
			if (confrmDialog != null) {
				confrmDialog.closePanel(null);
			}
			closePanel();
		}
	};
	
	/**
	 * closePanel has already cleared lock, so it is set again here to keep the profile's other
	 * editors closed while the password dialog is open.
	 */
	View.OnClickListener okPassDelegate = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			TapFriendPassAndEmail passDialog = new TapFriendPassAndEmail(resources,emailFromProfile);
			passDialog.show();
			if (passShow != null) {
				passShow.closePanel(null);
			}
			TapFriendProfile.lock = true;
		}
	};	
	
	
	/**
	 * Closes the error dialog and this panel; closePanel also resets lock and saveBtnClicked.
	 */
	View.OnClickListener onErrorBtnDelegate = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			if (confrmDialog != null) {
				confrmDialog.closePanel(null);
			}
			closePanel();
		}
	};
	
}
