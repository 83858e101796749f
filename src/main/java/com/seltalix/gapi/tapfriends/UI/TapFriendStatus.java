/*
 * Lets the player edit the shared user's status message in a popup dialog and send it to the
 * server. Save compares the trimmed text with the stored message: if nothing changed it shows a
 * warning, otherwise it shows a spinner and posts a delayed message to its own handler, which
 * calls updateStatus. updateStatus sends a "/user/update" request whose callback copies the
 * returned user into User.getSharedUser() and shows a result dialog. That dialog's OK button
 * refreshes the status label passed in and closes the panel, clearing the TapFriendProfile flags
 * the panel shares.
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

import org.json.JSONException;
import org.json.JSONObject;

public class TapFriendStatus implements Handler.Callback {

	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private HashMap<String, Integer> resources = null;
	private User user_info = null;
	private EditText StatusField = null;
	/**
	 * Guards against repeated Save taps; it is cleared only by the no-change warning's callbacks
	 * or by closePanel, so after a real update it stays set until the result dialog's OK closes
	 * the panel.
	 */
	boolean saveBtnClicked;
	private TransparentSpinnerDialog spiner = null;
	protected static final int STATUS = 1;
	/**
	 * Handles its own STATUS messages through handleMessage below.
	 */
	public Handler splashHandler = new Handler(this);
	private TextView StatusTextView = null;
	private TapFriendConfirmDialog confrmDialog = null;
	private String StatusMsg = null;
	private Bitmap backgroundBitmap = null;
	private boolean isClosing;
	/**
	 * Releases the popup background taken in the constructor and clears the profile button flag,
	 * whether the dialog is closed by the buttons, by back or by OK.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);// unregistering
																			// bitmap
																			// of
																			// popup
			backgroundBitmap = null;
			TapFriendProfile.profileBtnClicked = false;
		}
	};
	View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			closePanel();
		}
	};

	View.OnClickListener saveBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			if (saveBtnClicked == false) {
				saveBtnClicked = true;
				StatusMsg = StatusField.getText().toString().trim();
				TapFriendConfirmDialog warning;
				// Both sides are trimmed, so a status that differs only by leading or trailing
				// spaces counts as unchanged.
				if (StatusMsg
						.equals(User.getSharedUser().getMessage().trim())) {
					warning = new TapFriendConfirmDialog(resources,
							"There is no change in the status.", true, false,
							new IConfirmDialogCallBack() {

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

				} else {
					spiner.show("Updating status...");
					Message msg = new Message();
					msg.what = STATUS;
					// Delaying by 500 ms gives the spinner time to appear before updateStatus
					// starts the request.
					splashHandler.sendMessageDelayed(msg, 500);
				}

			}
		}
	};

	/**
	 * Inflates the layout from the resource ids in the map, so every key read here must be present
	 * or the intValue call throws.
	 */
	public TapFriendStatus(HashMap<String, Integer> resource,
			TextView statusTextView) {

		StatusTextView = statusTextView;
		resources = resource;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();

		view = layoutInflater.inflate(resources.get("TFEmailScreen_Layout")
				.intValue(), null);
		RelativeLayout mainRelativeLayout = (RelativeLayout) view
				.findViewById(resources.get("TFEmailScreen_MAINLAYOUT")
						.intValue());
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);

		spiner = new TransparentSpinnerDialog(resources.get(
				"transparentSpinnerLayoutId").intValue(), resources.get(
				"transparentSpinnerText").intValue(), resources.get(
				"transparent").intValue(), "Updating status...", resources.get(
				"transparentSpinnerMainLayout").intValue());

		// to get User Information
		user_info = User.getSharedUser();

		StatusField = (EditText) view.findViewById(resources.get(
				"TFEmailScreen_EmailField").intValue());
		StatusField.setHint("Status");

		TextView headingText = (TextView) view.findViewById(resources.get(
				"TFEmailScreen_HeadingText").intValue());
		headingText.setText("Status");

		Typeface myTypeface = Util.getTypeFace();
		headingText.setTypeface(myTypeface);

		TextView text = (TextView) view.findViewById(resources.get(
				"TFEmailScreen_Text").intValue());
		text.setText("Status: ");

		// The literal text "null" in the stored message is shown as an empty field.
		if (user_info.getMessage().equals("null")) {
			StatusField.setText("");
		} else {
			StatusField.setText(user_info.getMessage());
		}

		Button crossBtn = (Button) view.findViewById(resources.get(
				"TFEmailScreen_crossBtn").intValue());
		crossBtn.setOnClickListener(cancelBtnClickListener);
		Button saveBtn = (Button) view.findViewById(resources.get(
				"TFEmailScreen_saveBtn").intValue());

		saveBtn.setOnClickListener(saveBtnClickListener);
		Button cancelBtn = (Button) view.findViewById(resources.get(
				"TFEmailScreen_cancelBtn").intValue());

		cancelBtn.setOnClickListener(cancelBtnClickListener);
		optionMenuDialog = GameContext.sharedGameContext().getDialog(
				resources.get("transparent").intValue());
		GapiViewFactory.getInstance().scaleView(view);

		optionMenuDialog.setContentView(view);

		// set up onDismiss

		optionMenuDialog.setOnDismissListener(onDismiss);

		// Caps what can be typed to 35 characters; this is applied after the current message has
		// been put in the field.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(35);
		StatusField.setFilters(filters);

	}

	public void closeWithAnimation(Object sender) {
		if (isClosing == false) {
			isClosing = true;
		}
	}

	/**
	 * Posting to the main looper lets show be called from any thread, and the key listener is
	 * attached each time the dialog is shown.
	 */
	public void show() {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			public void run() {
				optionMenuDialog.show();

				optionMenuDialog
						.setOnKeyListener(new Dialog.OnKeyListener() {
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Back clears TapFriendProfile.lock and cancels the dialog, which
								// also runs onDismiss.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									TapFriendProfile.lock = false;
									optionMenuDialog.cancel();
								}

								// Returning true swallows the search key; every other key is left
								// to the dialog.
								if (KeyEvent.KEYCODE_SEARCH == keyCode) {
									return true;
								}

								return false;
							}
						});

			}

		};
		mainHandler.post(myRunnable);

	}

	/**
	 * Resets both the Save guard and the shared lock before cancelling, so the panel can be opened
	 * and saved again.
	 */
	public void closePanel() {
		saveBtnClicked = false;
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
	}

	/**
	 * Returning false lets the handler treat the message as not fully handled; only STATUS has an
	 * action.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case STATUS:
			updateStatus();
			break;

		}
		return false;
	}

	/**
	 * Builds the request body by string concatenation and hands it to TapFriends, whose callback
	 * below drives the spinner and the result dialog.
	 */
	public void updateStatus() {
		TapFriends friend = new TapFriends(new ITapFriendsCallback() {

			@Override
			public void onError(byte errorType) {
				Log.e("ERROR",
						new RuntimeException(
								"Password Failed"));
				spiner.cancel();
				// Any earlier result dialog is closed first so only one is on screen.
				if (confrmDialog != null) {
					confrmDialog.closePanel(null);
				}

				confrmDialog = new TapFriendConfirmDialog(resources,
						"Network Faliure", okBtnDelegate, false);

				confrmDialog.show();

			}

			@Override
			public void onSuccess(String responseData) {
				String msg = null;
				Log.i("Status ", "HAS BEEN Updated");
				try {
					JSONObject userJson = new JSONObject(responseData);
					// Code "1" means success; the returned user then replaces every field of the
					// shared user, including the message that okBtnDelegate later shows.
					if (userJson.getJSONObject("status").getString("code")
							.equals("1")) {
						msg = "Status has been Updated";
						JSONObject user = userJson.getJSONObject("data")
								.getJSONObject("user");
						// save user information
						User user_info = User.getSharedUser();
						user_info.setEmail(user.getString("email"));
						user_info.setFirstName((user.getString("first_name")));
						user_info.setLastName((user.getString("last_name")));
						user_info.setMessage(user.getString("message"));
						user_info.setUdid(user.getString("udid"));
						user_info.setUserId(user.getString("user_id"));
						user_info.setUserKey(user.getString("user_key"));
						user_info
								.setFriendsVersion(user
										.getString("friends_version"));
						// A JSON null password is stored as an empty string.
						user_info.setPassword((user.isNull("password") ? "" : user
										.getString("password")));
						Log.i("PASSWORD", "HAS BEEN SAVED");
						Log.i("email", user_info.getEmail());
						Log.i("FName", user_info.getFirstName());
						Log.i("LName", user_info.getLastName());

					} else {

						// On a failure code the server's status message is shown as the dialog
						// text.
						msg = userJson.getJSONObject("status").getString(
								"message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If parsing throws before msg is set, the result dialog is still shown, with a
				// null message.
				spiner.cancel();
				confrmDialog = new TapFriendConfirmDialog(resources, msg,
						okBtnDelegate, false);
				confrmDialog.show();

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int downloadedPercentage) {

			}

		});
		User user = User.getSharedUser();
		String parameters = "";
		// Only the status goes through JSONObject.quote, which adds the quotes and escapes it,
		// e.g. Hi "all" becomes "Hi \"all\"", while the other values are placed between literal
		// quotes as they are.
		parameters = "{\"credential\":{\"udid\":\"" + user.getUdid()
				+ "\",\"user_id\":\"" + user.getUserId()
				+ "\",\"password\":\"" + user.getPassword() + "\"}," +
				"\"params\":{\"password\":\""
						+ user.getPassword()
						+ "\",\"first_name\":\""
						+ user.getFirstName()
						+ "\",\"last_name\":\"" + user.getLastName()
						+ "\",\"message\":" + JSONObject.quote(StatusMsg) + ",\"email\":\""
						+ user.getEmail()
						+ "\""
						+ "}"
						+ "}";

		friend.performAction(parameters, "/user/update");

	}

	/**
	 * Runs for both success and failure results: the label shows whatever message the shared user
	 * now holds, then the whole panel is closed.
	 */
	View.OnClickListener okBtnDelegate = new View.OnClickListener() {
		public void onClick(View v) {
			confrmDialog.closePanel(null);
			StatusTextView.setText(User.getSharedUser().getMessage());
			closePanel();
		}
	};
}
