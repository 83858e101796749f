/*
 * Builds and runs a dialog where the player types an invite code and submits it to the web service
 * to accept an invitation. The constructor inflates the layout, sets a background bitmap and wires
 * the buttons, and show() posts the dialog's display to the main looper. On submit, the code is
 * checked against the player's own id from GameLoader's connect response. The request fields and
 * the configured secret key are signed with SHA-1 and sent through AcceptInvitationWithInviteCode,
 * with inviterCallBack receiving the outcome. The isButtonTapped flag blocks repeated submits
 * until a callback path clears it, while closePanel() and the dismiss listener reset shared flags
 * on TRInvitePopUp and TapFriendProfile.
 */
package com.teltabex.dreamranch.UI.InviteUi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.gcmserver.GCMServerCallback;
import com.seltalix.gapi.invitefriend.AcceptInvitationWithInviteCode;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.tapfriends.UI.ILoadGameStateCallback;
import com.seltalix.gapi.tapfriends.UI.TapFriendProfile;
import com.seltalix.gapi.tapfriends.UI.TransparentSpinnerDialog;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup where the user enters an invite code to accept an invitation.
 */
public class TRAcceptInvitePopUp {

	/** The view. */
	private View view = null;

	/** The option menu dialog. */
	private Dialog optionMenuDialog = null;

	/** The layout inflater. */
	private LayoutInflater layoutInflater = null;

	/** The is closing. */
	private boolean isClosing = false;

	/** The invite code input field. */
	private EditText emailField_EmailScreen;

	protected static final int RENAME = 1;

	/** The is button tapped. */
	private boolean isButtonTapped = false;

	/** The background bitmap. */
	private Bitmap backgroundBitmap = null;

	/**
	 * Parent invite popup. Its isRecentUpdateBtnTabs and isButtonTapped flags are written here,
	 * and its disableAcceptButton(false) is called once the acceptance succeeds or the server
	 * reports it was already made.
	 */
	TRInvitePopUp trInvitePopUp;

	/**
	 * Created anew on each valid submit; the callback paths cancel it and set it to null, so each
	 * submit gets a fresh one.
	 */
	private TransparentSpinnerDialog Spinner;

	
	View.OnClickListener helpRecntListner = new View.OnClickListener() {

		public void onClick(View arg0) {

			// The parent's flag stops a second help page from opening while one is pending;
			// nothing in this class sets it back to false.
			if (trInvitePopUp.isRecentUpdateBtnTabs == false) {
				trInvitePopUp.isRecentUpdateBtnTabs = true;
				GapiCoreEngine gapiCoreEngine = GapiCoreEngine.getInstance();
				IGapiConfiguration config = gapiCoreEngine.getConfiguration();
				// The help path is joined to the configured web service URL with no separator, so
				// that base URL must already end in a slash to give a well-formed address.
				String url = "" + config.getWebserviceUrl() + "help/dreamranch_inviteFeatureInfo.html";

				trInvitePopUp.openUrl(url, "Invite Help");
			}

		}
	};

	
	/** The on dismiss. */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		// Every way of closing the dialog (cancel button, cross, back key, closePanel) ends here,
		// which runs closePanel once more and unregisters the background bitmap from
		// TextureManager. The field is then nulled so the popup no longer holds the bitmap.
		public void onDismiss(DialogInterface dialog) {
			closePanel();
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TapFriendProfile.profileBtnClicked = false;
		}
	};

	View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			closePanel();
		}
	};

	ILoadGameStateCallback loadGameStateCallback = null;
	View.OnClickListener submitBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The guard drops taps while a validation alert or a server request is outstanding.
			if (!isButtonTapped) {
				isButtonTapped = true;
				String inviterId = emailField_EmailScreen.getText().toString().trim();
				
				ConnectResponse response = GameLoader.getResponseObject();
				// Despite its name, this holds the player's own id from the connect response, and
				// it is compared with the typed code below.
				String inviteeId = response.getInviterId();

				// Rejects a code that equals the player's own id, is empty after trimming, or is
				// longer than six characters. For example, "AB12" passes, while "AB12345" (seven
				// characters) gets the length alert.
				if (inviterId.equals(inviteeId) || inviterId.length() > 6 || inviterId.length() == 0) {
					String msg;

					// TODO Need to change the language of Invite Code

					if (inviterId.equals(inviteeId))
						msg = "You can not accept your own invite.";
					else
						msg = "Invite Code" + " must be equal to " + 6 + " characters.";
					TRDialogManager.getInstance(RanchActivity.getContext()).show(msg, "Alert", "Ok", "", true, false,
							new TRDialogNotificationListener() {

								@Override
								public void onOk() {

									// Only the Ok button re-enables submission; the empty
									// onDismiss and onCancel leave isButtonTapped set.
									isButtonTapped = false;

								}

								@Override
								public void onDismiss() {
								}

								@Override
								public void onCancel() {
								}
							});
				} else {
					
					
					Spinner = new TransparentSpinnerDialog(R.layout.transparentbackwithspinner, R.id.textView1,
							R.style.Transparent, "Fetching data from server...", R.id.linearLayout1);

					Spinner.show("Fetching data from server...");
					GapiCoreEngine coreEngine = GapiCoreEngine.getInstance();
					IGapiConfiguration iright = coreEngine.getConfiguration();
					String secretkey = iright.getSecretKey();
					String inviteeSocialName = User.getSharedUser().getUserId();
					// The level is turned into its decimal string, so level 7 adds "7" to the
					// signed data.
					String inviteeLevel = GameState.sharedState().getCurrentUser().getLevel() + "";
					// The hash input is a plain concatenation of code, own id, user id, level and
					// secret key, in that order; changing any term or the order changes the
					// signature sent with the request.
					String data = inviterId + inviteeId + inviteeSocialName + inviteeLevel + secretkey;
					try {
						String generatedSignature = Util.generateSHA1Hash(data);

						// Posts to webserviceUrl + "invitationReceiptAck", and all results come
						// back through inviterCallBack.
						AcceptInvitationWithInviteCode gcmServer = new AcceptInvitationWithInviteCode(inviterCallBack,
								iright.getWebserviceUrl() + "invitationReceiptAck");
						gcmServer.performAction(inviterId, inviteeId, inviteeSocialName, inviteeLevel,
								generatedSignature);

					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	GCMServerCallback inviterCallBack = new GCMServerCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public void onError(byte errorIndex) {
			// A transport error re-enables submit and removes the spinner, but the dialog stays
			// open so the player can retry.
			isButtonTapped = false;

			if (Spinner != null) {

				Spinner.cancel();
				Spinner = null;
			}
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onSuccess(String data) {
			Log.i("Success", "Success IN GCM");
		
			
			JSONObject cashResponse = null;
			try {
				cashResponse = new JSONObject(data);
				String status = cashResponse.optString("status");
				// The comparison ignores case, so "ok" also counts as accepted.
				if (status.equalsIgnoreCase("OK")) {

					FlurryHandler.logFlurryInviteAccepted();

					ConnectResponse response = GameLoader.getResponseObject();
					// Marks the cached connect response as rewarded, using the string "true"
					// rather than a boolean.
					response.setIsInviteeRewarded("true");
					closePanel();
					trInvitePopUp.disableAcceptButton(false);
					
					// The reward id comes from the connect response's custom attributes. A missing
					// key or a non-numeric value makes Integer.parseInt throw
					// NumberFormatException, which the JSONException handler below does not catch.
					String rewardId = (String) response.getCustomAttributesMap().get("inviteeRewardID");
					GameState.sharedState().getCurrentUser().getRanch()
							.giveRewardWithRewardID(Integer.parseInt(rewardId), 2);

					TelephonyManager tManager = (TelephonyManager) RanchActivity.getContext().getSystemService(
							Context.TELEPHONY_SERVICE);
					String udid = tManager.getDeviceId();

					// Both preference keys end with the device id, so these flags are kept per
					// device.
					SharedPreferenceManager.putBoolean("isAcceptFeatureEnabled" + udid, true);
					isButtonTapped = false;
					SharedPreferenceManager.putBoolean("isAcceptedByUser" + udid, true);
					

				} else {
					final String message = cashResponse.optString("message");
					
					TRDialogManager.getInstance(RanchActivity.getContext()).show(message, "Alert", "Ok", "", true, false,
							new TRDialogNotificationListener() {

								@Override
								public void onOk() {

									// The popup closes on Ok whatever the message; only the flag
									// updates below depend on its wording.
									closePanel();
									
									// A case-sensitive substring test on the server message. This
									// branch sets isAcceptFeatureEnabled but not isAcceptedByUser,
									// and it leaves isButtonTapped set for any other refusal.
									if (message.contains("already"))
									{
										TelephonyManager tManager = (TelephonyManager) RanchActivity.getContext().getSystemService(
												Context.TELEPHONY_SERVICE);
										String udid = tManager.getDeviceId();

										SharedPreferenceManager.putBoolean("isAcceptFeatureEnabled" + udid, true);
										trInvitePopUp.disableAcceptButton(false);
										isButtonTapped = false;
									}
									
									
								}

								@Override
								public void onDismiss() {
								}

								@Override
								public void onCancel() {
								}
							});
				}
			} catch (JSONException e) {
				// Malformed JSON re-enables submit; the spinner is still removed by the block
				// after the try.
				isButtonTapped = false;
				e.printStackTrace();
			}

			
			// Reached after accepted, refused and unparsable responses alike, so the spinner is
			// dismissed in each of these cases.
			if (Spinner != null) {

				Spinner.cancel();
				Spinner = null;
			}
		}

	};

	/**
	 * Instantiates a new accept invite popup.
	 */
	public TRAcceptInvitePopUp(TRInvitePopUp trInviteObj) {

		trInvitePopUp = trInviteObj;
		layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		// Inflated with no parent, so the view is attached only when setContentView places it in
		// the dialog.
		view = layoutInflater.inflate(R.layout.acceptinvitepopup, null);

		RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.emailScreenMainLayout);

		// A non-cached bitmap that this popup owns until onDismiss unregisters it.
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");

		Drawable drawble = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(drawble);
		optionMenuDialog = GameContext.sharedGameContext().getDialog(R.style.Transparent);
		// ---then set view---

		GapiViewFactory.getInstance().scaleView(view);
		optionMenuDialog.setContentView(view);
		optionMenuDialog.setOnDismissListener(onDismiss);
		Button crossBtn = (Button) view.findViewById(R.id.crossBtn_EmailScreen);
		crossBtn.setOnClickListener(cancelBtnClickListener);

		TextView headingText_EmailScreen = (TextView) view.findViewById(R.id.headingText_EmailScreen);
		headingText_EmailScreen.setText("Accept Invite");
		// TODO Need to change language
		headingText_EmailScreen.setTypeface(Util.getTypeFace());

		TextView emailText_EmailScreen = (TextView) view.findViewById(R.id.emailText_EmailScreen);

		// TODO Need to change langauge
		emailText_EmailScreen.setText("Invite Code");

		emailText_EmailScreen.setTypeface(Util.getTypeFace());

		

		TextView instructiontext = (TextView) view.findViewById(R.id.instructiontext);

		instructiontext.setTypeface(Util.getTypeFace());

		emailField_EmailScreen = (EditText) view.findViewById(R.id.emailField_EmailScreen);
		// TODO Need Change language
		emailField_EmailScreen.setHint("Invite Code");

		Button aveBtn_EmailScreen = (Button) view.findViewById(R.id.saveBtn_EmailScreen);
		// TODO Need Change language
		aveBtn_EmailScreen.setText("Submit");
		aveBtn_EmailScreen.setTypeface(Util.getTypeFace());

		Button cancelBtn_EmailScreen = (Button) view.findViewById(R.id.cancelBtn_EmailScreen);
		// TODO Need Change language
		cancelBtn_EmailScreen.setText("Cancel");
		cancelBtn_EmailScreen.setTypeface(Util.getTypeFace());
		cancelBtn_EmailScreen.setOnClickListener(cancelBtnClickListener);
		aveBtn_EmailScreen.setOnClickListener(submitBtnClickListener);

		Button questionmarkbtn = (Button) view.findViewById(R.id.questionmarkbtn);
		questionmarkbtn.setOnClickListener(helpRecntListner);

	}

	/**
	 * Marks the panel as closing.
	 * 
	 * @param sender
	 *            the sender
	 */
	public void closeWithAnimation(Object sender) {
		if (isClosing == false) {
			isClosing = true;
		}
	}

	/**
	 * Show.
	 */
	public void show() {
		Handler handler = null;
		// Posting to the main looper lets show() be called from any thread, and the key listener
		// is installed only after the dialog is shown.
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			public void run() {
				optionMenuDialog.show();
				optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back clears TapFriendProfile.lock and cancels the dialog, which leads to
						// onDismiss. Search is consumed by returning true, and every other key
						// goes to default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// For the back button
							TapFriendProfile.lock = false;
							optionMenuDialog.cancel();
						}
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							// For the search key
							return true;
						}
						return false;
					}
				});
			}
		});
	}

	/**
	 * Close panel.
	 */
	public void closePanel() {
		// Also resets the parent's isButtonTapped. Cancelling here triggers onDismiss, which calls
		// closePanel again; that second cancel on an already dismissed Dialog does not dismiss
		// again, so the calls do not loop.
		TapFriendProfile.lock = false;
		optionMenuDialog.cancel();
		trInvitePopUp.isButtonTapped = false;
	}
}
