/*
 * Runs a modal dialog that shows the shared User's email, lets the player change it and sends the
 * change to the server. The constructor inflates the layout from resource ids in the passed map,
 * fills the field with the current email and wires the buttons. Save checks the trimmed input,
 * shows a spinner and sends a delayed handler message. handleMessage turns that message into
 * saveEmail, which posts a JSON request to "/user/update" and, on success, copies the returned
 * user fields into User. Dismissal releases the background bitmap and nulls the dialog and view
 * fields, so show() cannot be used again on the same instance.
 */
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

public class TapFriendEmail implements Handler.Callback {
	/**
	 * Message code that the save click sends and handleMessage dispatches on.
	 */
	protected static final int Email = 1;
	private boolean isClosing;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private HashMap<String, Integer> resources = null;
	private String EmailString = null;
	private EditText EmailField = null;
	private TransparentSpinnerDialog spiner = null;
	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so the object must be
	 * built on a thread that has a looper.
	 */
	public Handler splashHandler = new Handler(this);
	private TextView emailText = null;
	private TapFriendConfirmDialog confrmDialog = null;
	private Bitmap backgroundBitmap = null;
	/**
	 * Blocks repeat save clicks. Each warning callback and closePanel reset it, so it stays true
	 * for the whole of a valid save.
	 */
	boolean saveBtnClicked;

	/**
	 * Runs for every dismissal, whether from closePanel or the back key, and releases what the
	 * constructor took.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TapFriendProfile.profileBtnClicked = false;
			view = null;
			optionMenuDialog = null;
			emailText = null;
			EmailField = null;
		}
	};

	/**
	 * Every key looked up in the resource map must be present; a missing one yields a null Integer
	 * whose unboxing throws NullPointerException.
	 */
	public TapFriendEmail(HashMap<String, Integer> resource, TextView EmailText) {
		emailText = EmailText;
		resources = resource;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		view = layoutInflater.inflate(
				resources.get("TFEmailScreen_Layout"),
				null);

		RelativeLayout mainRelativeLayout = (RelativeLayout) view
				.findViewById(resources
						.get("TFEmailScreen_MAINLAYOUT"));

		// Fetched uncached, so this instance owns it until onDismiss unregisters it.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);

		spiner = new TransparentSpinnerDialog(
				resources
						.get("transparentSpinnerLayoutId"),
				resources
						.get("transparentSpinnerText"),
				resources.get("transparent"),
				"Wait..saving nick.",
				resources
						.get("transparentSpinnerMainLayout"));

		EmailField = (EditText) view
				.findViewById(resources
						.get("TFEmailScreen_EmailField"));

		TextView headingText = (TextView) view
				.findViewById(resources
						.get("TFEmailScreen_HeadingText"));
		headingText.setText("Email");
		Typeface myTypeface = Util.getTypeFace();
		headingText.setTypeface(myTypeface);

		TextView Text = (TextView) view.findViewById(resources
				.get("TFEmailScreen_Text"));
		Text.setText("Email: ");

		// An absent email is stored as the literal string "null"; in that case the field is left
		// empty rather than showing that text.
		if (!User.getSharedUser().getEmail().equals("null"))
			EmailField.setText(User.getSharedUser().getEmail());

		Button crossBtn = (Button) view
				.findViewById(resources
						.get("TFEmailScreen_crossBtn"));
		crossBtn.setOnClickListener(cancelBtnClickListener);

		Button saveBtn = (Button) view
				.findViewById(resources
						.get("TFEmailScreen_saveBtn"));
		saveBtn.setOnClickListener(saveBtnClickListener);
		saveBtn.setTypeface(myTypeface);

		Button cancelBtn = (Button) view
				.findViewById(resources
						.get("TFEmailScreen_cancelBtn"));
		cancelBtn.setOnClickListener(cancelBtnClickListener);
		cancelBtn.setTypeface(myTypeface);

		optionMenuDialog = GameContext.sharedGameContext().getDialog(
				resources.get("transparent"));
		// Scaling happens before the view is attached as the dialog's content.
		GapiViewFactory.getInstance().scaleView(view);
		optionMenuDialog.setContentView(view);
		optionMenuDialog.setOnDismissListener(onDismiss);
	}

	View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			closePanel();
		}
	};

	View.OnClickListener saveBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if(!saveBtnClicked)
			{
				saveBtnClicked=true;
				EmailString = EmailField.getText().toString().trim();
				// This check runs before the empty check: if the stored email is "" and the field
				// is blank, the "no change" warning appears instead of "Please enter an email."
				if (EmailString.equals(User.getSharedUser().getEmail().trim())) {
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
							resources, "There is no change in the email.", true, false,
							new IConfirmDialogCallBack() { 
								@Override
								public void onSuccess() {
									saveBtnClicked=false;

								}

								@Override
								public void onFailure() {
									saveBtnClicked=false;
								}
							});
					warning.show();
				} else if (EmailString.equals("")) {
					TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
							resources, "Please enter an email.", true, false,
							new IConfirmDialogCallBack() {
								@Override
								public void onSuccess() {
									saveBtnClicked=false;
								}

								@Override
								public void onFailure() {
									saveBtnClicked=false;
								}
							});
					warning.show();
				} else {
					Pattern pattern = Pattern
							.compile("^([0-9a-zA-Z]([-\\.\\w]*[0-9a-zA-Z])?@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9})$");
					Matcher matcher = pattern.matcher(EmailString);
					boolean matchFound = matcher.matches();
					if (!matchFound) {
						TapFriendConfirmDialog warning = new TapFriendConfirmDialog(
								resources, "Enter correct email.", true, false,
								new IConfirmDialogCallBack() {
									@Override
									public void onSuccess() {
										saveBtnClicked=false;
									}

									@Override
									public void onFailure() {
										saveBtnClicked=false;
									}
								});
						warning.show();
					} else {
						Log.i("Username", EmailString);
						// The spinner stays up until one of the saveEmail callbacks cancels it.
						spiner.show("Saving email...");
						// The actual save runs from handleMessage after a short delay
						Message msg = new Message();
						msg.what = Email;
						// The request is sent from handleMessage 1000 ms later, reading
						// EmailString as it was captured at click time.
						splashHandler.sendMessageDelayed(msg, 1000);
					}
				}
			}
		}
	};

	public void closeWithAnimation(Object sender) {
		if (!isClosing) {

			isClosing = true;

		}

	}

	public void show() {
		// Posting to the main looper lets show() be called from any thread. The key listener is
		// attached right after the dialog appears.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				optionMenuDialog.show();
				optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Cancelling triggers onDismiss. Returning false still lets the back key
						// reach the default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							TapFriendProfile.lock = false;
							optionMenuDialog.cancel();
						}
						// Key code 84 is consumed so the dialog takes no further action on it.
						if (keyCode == 84) {

							return true;
						}
						return false;
					}
				});
			}
		});
	}

	/**
	 * Reached from both close buttons and the OK button of the result dialog. cancel() fires
	 * onDismiss, which clears the view fields.
	 */
	public void closePanel() {
		
		saveBtnClicked=false;
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
	}

	/**
	 * Sends the current password, names and message unchanged together with the new email. The
	 * credential block is built from the same shared User.
	 */
	public void saveEmail(String email) {
		TapFriends friend = new TapFriends(new ITapFriendsCallback() {

			public void onStart() {

			}

			@Override
			public void onSuccess(String responseData) {
				String msg = null;
				Log.i("Profile ", "HAS BEEN Updated");
				try {
					JSONObject userJson = new JSONObject(responseData);
					// Only a status code of "1" updates User. Otherwise the server's status
					// message is shown as the result text.
					if (userJson.getJSONObject("status").getString("code")
							.equals("1")) {
						msg = "Email has been updated.";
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
						// A JSON null password is stored as "" instead of the string "null".
						user_info
								.setPassword(user.isNull("password") ? ""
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
				// The spinner is closed before the result dialog opens. That dialog's OK button
				// runs okBtnDelegate.
				spiner.cancel();
				confrmDialog = new TapFriendConfirmDialog(resources, msg,
						okBtnDelegate, false);
				confrmDialog.show();

			}

			@Override
			public void onProgress(int downloadedPercentage) {

			}

			@Override
			public void onError(byte errorType) {
				Log.e("ERROR", new RuntimeException("Password failed"));
				spiner.cancel();
				// Any earlier result dialog is closed before the field is replaced, so only one
				// stays open.
				if (confrmDialog != null) {
					confrmDialog.closePanel(null);
				}
				confrmDialog = new TapFriendConfirmDialog(resources,
						"Network faliure", okBtnDelegate, false);
				confrmDialog.show();
			}
		});
		User user = User.getSharedUser();
		String json = "{\"credential\":{\"udid\":"
				+ jsonQuote(user.getUdid())
				+ ",\"user_id\":"
				+ jsonQuote(user.getUserId())
				+ ",\"password\":"
				+ jsonQuote(user.getPassword())
				+ "},"
				+ "\"params\":{\"password\":"
				+ jsonQuote(user.getPassword())
				+ ",\"first_name\":"
				+ jsonQuote(user.getFirstName())
				+ ",\"last_name\":"
				+ jsonQuote(user.getLastName())
				+ ",\"message\":" + jsonQuote(user.getMessage())
				+ ",\"email\":" + jsonQuote(email) + "}}";
		friend.performAction(json, "/user/update");
	}

	// Quoted and escaped JSON string literal; null becomes ""
	private static String jsonQuote(Object value) {
		// For example, a"b becomes "a\"b" with its quotes escaped, and null becomes "", which
		// keeps the concatenated request valid JSON.
		return JSONObject.quote(value == null ? "" : String.valueOf(value));
	}

	/**
	 * Used on both success and error. User changes only on success, so after an error the caller's
	 * TextView gets the old email back.
	 */
	View.OnClickListener okBtnDelegate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			confrmDialog.closePanel(null);
			emailText.setText(User.getSharedUser().getEmail());
			closePanel();
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as unhandled by this callback.
		switch (msg.what) {
		case Email:
			saveEmail(EmailString);
			break;
		}
		return false;
	}

}
