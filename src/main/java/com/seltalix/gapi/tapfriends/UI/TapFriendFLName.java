package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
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

/**
 * Class for name dialog box.
 * 
 */
public class TapFriendFLName implements Handler.Callback {
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private HashMap<String, Integer> resources = null;
	private TransparentSpinnerDialog spiner = null;
	protected final static int NAME = 1;
	public Handler splashHandler = new Handler(this);	
	private TapFriendConfirmDialog confrmDialog = null;
	private EditText FnameField = null;
	private EditText LnameField = null;
	private String FnameString = null;
	private String LnameString = null;
	private TextView nameView = null;
	private TextView nameScreenTitle = null;
	
	private boolean isClosing;
	private Bitmap backgroundBitmap = null;

	/**
	 * True when the user already had a name, so saving is reported as an
	 * update; false when no name was set before.
	 */
	public boolean flNameSaved = false;

	/**
	 * Constructor for the class.
	 */
	public TapFriendFLName(HashMap<String, Integer> resource, TextView name) {
		nameView = name;
		resources = resource;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		view = layoutInflater.inflate(
				resources.get("TFNameScreen_Layout"), null);
		RelativeLayout mainRelativeLayout = (RelativeLayout) view
				.findViewById(resources.get("TFNameScreen_MainLayout"));
		backgroundBitmap = TextureManager.getInstance().
				getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);
		spiner = new TransparentSpinnerDialog(
				resources.get("transparentSpinnerLayoutId"),
				resources.get("transparentSpinnerText"),
				resources.get("transparent"), "Wait..saving nick.",
				resources.get("transparentSpinnerMainLayout"));
		
		nameScreenTitle = (TextView) 
				view.findViewById(resources.get("TFNameScreen_Title"));
		Typeface myTypeface = Util.getTypeFace();
		nameScreenTitle.setTypeface(myTypeface);

		FnameField = (EditText) view
				.findViewById(resources.get("TFNameScreen_FNameField"));
		LnameField = (EditText) view
				.findViewById(resources.get("TFNameScreen_LNameField"));
		if (!User.getSharedUser().getFirstName().equals("null"))
			FnameField.setText(User.getSharedUser().getFirstName());
		if (!User.getSharedUser().getLastName().equals("null"))
			LnameField.setText(User.getSharedUser().getLastName());
		Button crossBtn = (Button) view
				.findViewById(resources.get("TFNameScreen_crossBtn"));
		crossBtn.setOnClickListener(cancelBtnClickListener);
		crossBtn.setTypeface(myTypeface);

		Button saveBtn = (Button) view
				.findViewById(resources.get("TFNameScreen_saveBtn"));
		saveBtn.setOnClickListener(saveBtnClickListener);
		saveBtn.setTypeface(myTypeface);

		Button cancelBtn = (Button) view
				.findViewById(resources.get("TFNameScreen_cancelBtn"));
		cancelBtn.setOnClickListener(cancelBtnClickListener);
		cancelBtn.setTypeface(myTypeface);

		optionMenuDialog = GameContext.sharedGameContext().getDialog(
				resources.get("transparent"));
		GapiViewFactory.getInstance().scaleView(view);
		optionMenuDialog.setContentView(view);
		optionMenuDialog.setOnDismissListener(onDismiss);
	}

	/**
	 * Marks the panel as closing.
	 * 
	 * @param sender
	 *            Who called this function
	 */
	public void closeWithAnimation(Object sender) {
		if (!isClosing) {
			isClosing = true;
		}
	}

	/**
	 * Shows the dialog.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				optionMenuDialog.show();
				optionMenuDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								boolean consume = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									TapFriendProfile.lock = false;
									optionMenuDialog.cancel();
								}
								if (keyCode == KeyEvent.KEYCODE_SEARCH) {
									consume = true;
								}
								return consume;
							}
						});
			}
		});
	}

	/**
	 * Closes the panel.
	 */
	public void closePanel() {
		saveBtnClicked=false;
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
	}

	/**
	 * This dismisListener is called when optionMenuDialog is dismissed.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TapFriendProfile.profileBtnClicked = false;
			view = null;
			optionMenuDialog = null;
			FnameField = null;
			LnameField = null;
			nameView = null;
			optionMenuDialog = null;
			nameScreenTitle = null;
		}
	};
	
	/**
	 * Click listener of panel cancel button.
	 */
	View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			closePanel();

		}
	};

	boolean saveBtnClicked=false;
	/**
	 * Click listener of panel save button.First checks for special characters
	 * in name fields, then for empty fields.
	 */
	View.OnClickListener saveBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(!saveBtnClicked){
			saveBtnClicked = true;
			FnameString = FnameField.getText().toString().trim();
			LnameString = LnameField.getText().toString().trim();

			Pattern pattern = Pattern.compile("^[a-zA-Z0-9_ ]{0,20}$");
			Matcher matcherF = pattern.matcher(FnameString);
			Matcher matcherL = pattern.matcher(LnameString);
			boolean matchFoundF = matcherF.matches();
			boolean matchFoundL = matcherL.matches();

			if (matchFoundF && matchFoundL) {
				if (FnameString.equals(""))  {
					IConfirmDialogCallBack callBack = new IConfirmDialogCallBack() {
						
						public void onSuccess() {
							saveBtnClicked=false;
						}
						
						public void onFailure() {
							saveBtnClicked = false;
						}
					};
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
							resources, "Please enter first name.", true,
							false,callBack);
					warning.show();
					
				}
				else if(LnameString.equals("")) {
					IConfirmDialogCallBack callBack = new IConfirmDialogCallBack() {
						
						public void onSuccess() {
							saveBtnClicked=false;
						}
						
						public void onFailure() {
							saveBtnClicked = false;
						}
					};
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
							resources, "Please enter last name.", true, false,callBack);
					warning.show();
				}
				else if (FnameString.equals(User.getSharedUser().getFirstName().trim()) &&
						LnameString.equals(User.getSharedUser().getLastName().trim())) {
					IConfirmDialogCallBack callBack = new IConfirmDialogCallBack() {
						
						public void onSuccess() {
							saveBtnClicked = false;
						}
						
						public void onFailure() {
							saveBtnClicked=false;
						}
					};
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
							resources, "There is no change in the name.", true, false,callBack);
					warning.show();
				}else {
					if (User.getSharedUser().getFirstName().trim().equals("")
							&& User.getSharedUser().getLastName().trim().equals(""))
						flNameSaved = false;
					else
						flNameSaved = true;
					spiner.show("Saving Name...");
					Message msg = new Message();
					msg.what = NAME;
					splashHandler.sendMessageDelayed(msg, 1000);
				}
			} else {
				IConfirmDialogCallBack callBack = new IConfirmDialogCallBack() {
					
					public void onSuccess() {
						saveBtnClicked=false;
					}
					
					public void onFailure() {
						saveBtnClicked=false;
					}
				};
				TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
						resources, "Special characters are not allowed.", true,
						false,callBack);
				warning.show();
			}
		}
	  }
	};

	/**
	 * Escapes a value for embedding inside a JSON string literal.
	 */
	private static String jsonEscape(String value) {
		if (value == null)
			return "";
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Sends the first name and last name to the server.
	 */
	public void saveName() {
		TapFriends friend = new TapFriends(new ITapFriendsCallback() {
			public void onError(byte errorType) {
				Log.e("NameScreen_Profile", new RuntimeException("FAIL"));
				spiner.cancel();
				if (confrmDialog != null)
					confrmDialog.closePanel(null);
				confrmDialog = new TapFriendConfirmDialog(resources,
						"Network faliure", okBtnDelegate, false);
				confrmDialog.show();
			}

			public void onProgress(int downloadedPercentage) {
			}

			public void onStart() {
				
			}
		
			public void onSuccess(String responseData) {
				String msg;
				if (flNameSaved)
					msg = "Name has been updated.";
				else
					msg = "Name has been saved.";
				Log.i("NameScreen_Profile " , "HAS BEEN Updated");
				try {
					JSONObject userJson = new JSONObject(responseData);
					if (userJson.getJSONObject("status").getString("code")
							.equals("1")) {
						JSONObject user = userJson.getJSONObject("data")
								.getJSONObject("user");
						User user_info = User.getSharedUser();
						user_info.setEmail(user.getString("email"));
						user_info.setFirstName(user.getString("first_name"));
						user_info.setLastName(user.getString("last_name"));
						user_info.setMessage(user.getString("message"));
						user_info.setUdid(user.getString("udid"));
						user_info.setUserId(user.getString("user_id"));
						user_info.setUserKey(user.getString("user_key"));
						user_info.setFriendsVersion(user
								.getString("friends_version"));
						user_info.setPassword(user.isNull("password") ? ""
								: user.getString("password"));
						Log.i("PASSWORD", "HAS BEEN SAVED");
						Log.i("email", user_info.getEmail());
						Log.i("FName", user_info.getFirstName());
						Log.i("LName", user_info.getLastName());

					} else {
						msg = userJson.getJSONObject("status").getString(
								"message");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				spiner.cancel();
				confrmDialog = new TapFriendConfirmDialog(resources, msg,
						okBtnDelegate, false);
				confrmDialog.show();
			
			}
		});

		User user = User.getSharedUser();
		String json = "{\"credential\":{\"udid\":\"" + jsonEscape(user.getUdid())
				+ "\",\"user_id\":\"" + jsonEscape(user.getUserId()) + "\",\"password\":\""
				+ jsonEscape(user.getPassword())+ "\"}," + "\"params\":{\"password\":\""
				+ jsonEscape(user.getPassword()) + "\",\"first_name\":\""
				+ jsonEscape(FnameString) + "\",\"last_name\":\""
				+ jsonEscape(LnameString) + "\",\"message\":\""
				+ jsonEscape(user.getMessage()) + "\",\"email\":\""
				+ jsonEscape(user.getEmail()) + "\"}" + "}";

		friend.performAction(json, "/user/update");
	}

	/**
	 * OK button click listener of the confirm dialog shown from the
	 * saveName function.
	 */
	View.OnClickListener okBtnDelegate = new View.OnClickListener() {
		public void onClick(View v) {
			confrmDialog.closePanel(null);
			closePanel();
			nameView.setText(User.getSharedUser().getFirstName() + " "
					 +	User.getSharedUser().getLastName());

		}
	};

	/**
	 * Handles the delayed save message posted by the save button.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case NAME:
			saveName();
			break;
		}
		return false;
	}
}
