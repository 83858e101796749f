/*
 * Presents an accept-invite dialog where the player types a friend's invite code, sees their own
 * code, or opens the invite-friends screen. Submit checks the code locally, then sends a
 * SHA-1-signed acceptance request and waits behind a spinner for inviterCallBack. An OK status
 * marks the invitee as rewarded, stores a per-device preference flag, grants the invitee reward
 * and closes the panel; any other status shows an alert. The public isButtonTapped flag lets only
 * one button action run at a time, and it is cleared when an alert is acknowledged or a request
 * ends. Every close reaches closePanel, which restores the user layer.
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
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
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

public class StartInvitePopUp  {

	protected static final int RENAME = 1;
	private View view=null;
    private Dialog optionMenuDialog=null;
    private LayoutInflater layoutInflater=null;
    ILoadGameStateCallback loadGameStateCallback=null;
    /**
     * Loaded without caching for the panel background, and handed back to TextureManager in the
     * dismiss listener.
     */
    private Bitmap backgroundBitmap = null;
    /**
     * Non-null only while an acceptance request is in flight. Each callback outcome cancels it and
     * clears it.
     */
    private TransparentSpinnerDialog Spinner;
    
    private EditText emailField_EmailScreen;
    private boolean isClosing;  
    /**
     * Shared by all three buttons. The first tap sets it, and later taps are ignored until one of
     * the paths below clears it.
     */
    public boolean isButtonTapped;  
    
    public StartInvitePopUp()
    {
    	// The dialog is built and given its content here, so show() only has to display it.
    	// scaleView runs before setContentView.
    	layoutInflater = GameContext.sharedGameContext().getLayoutInflater ();
    	view = layoutInflater.inflate(R.layout.acceptinviteatstartpopup, null);
    	RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.emailScreenMainLayout);
    	backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
    	Drawable backgroundDrawable = new BitmapDrawable( backgroundBitmap );
    	mainRelativeLayout.setBackgroundDrawable( backgroundDrawable );
    	
        optionMenuDialog =GameContext.sharedGameContext().getDialog ( R.style.Transparent ) ;

        GapiViewFactory.getInstance().scaleView(view);
        optionMenuDialog.setContentView( view );
        optionMenuDialog.setOnDismissListener(onDismiss);
        
        Button crossBtn = ( Button )view.findViewById(R.id.crossBtn_EmailScreen );
        crossBtn.setOnClickListener(cancelBtnClickListener );
        
        TextView headingText_EmailScreen = (TextView)view.findViewById(R.id.headingText_EmailScreen);
        headingText_EmailScreen.setText("Accept Invite");
        headingText_EmailScreen.setTypeface(Util.getTypeFace());
        
        TextView emailText_EmailScreen = ( TextView )view.findViewById( R.id.emailText_EmailScreen );
        emailText_EmailScreen.setText( "Invite Code");
        emailText_EmailScreen.setTypeface(Util.getTypeFace());
        
        TextView friendinvitetext = ( TextView )view.findViewById( R.id.friendinvitetext );
        friendinvitetext.setTypeface(Util.getTypeFace());
        
        ConnectResponse response = GameLoader.getResponseObject();

        TextView invitecodetext = ( TextView )view.findViewById( R.id.invitecodetext );
        // The player's own code is the connect response's inviter id, the same value that submit
        // compares against.
        invitecodetext.setText("Your Invite Code is: "+response.getInviterId());
        invitecodetext.setTypeface(Util.getTypeFace());
        
        
        TextView instruction = ( TextView )view.findViewById( R.id.instruction );
        instruction.setTypeface(Util.getTypeFace());
        

        
        emailField_EmailScreen = ( EditText )view.findViewById( R.id.emailField_EmailScreen );
        emailField_EmailScreen.setHint("Invite Code");
              
        Button aveBtn_EmailScreen = (Button)view.findViewById(R.id.saveBtn_EmailScreen);
        aveBtn_EmailScreen.setText("Submit");
        aveBtn_EmailScreen.setTypeface(Util.getTypeFace());
       
        Button cancelBtn_EmailScreen = (Button)view.findViewById(R.id.cancelBtn_EmailScreen);
        cancelBtn_EmailScreen.setText("Cancel");
        cancelBtn_EmailScreen.setTypeface(Util.getTypeFace());
        
        Button invitefriendbtn = (Button)view.findViewById(R.id.invitefriendbtn);
        invitefriendbtn.setText("Invite Friends");
        invitefriendbtn.setTypeface(Util.getTypeFace());

        // The cross button and Cancel share one listener, so both obey the isButtonTapped guard.
        cancelBtn_EmailScreen.setOnClickListener(cancelBtnClickListener );
        aveBtn_EmailScreen.setOnClickListener(submitBtnClickListener);
        invitefriendbtn.setOnClickListener(inviteBtnClickListener);
    }

    public void closeWithAnimation( Object sender )
    {
	  	if(!isClosing)
	  	{ 
	  		isClosing = true; 
	  	}
    }

    public void show()
    {
		// Show the dialog on the main thread
		Handler mHandler = new Handler(Looper.getMainLooper());
		final Runnable r = new Runnable() {
		     public void run() {
		    	 // The key listener is attached only after the dialog is shown on the main thread.
		    	 // Search is consumed. Back releases TapFriendProfile.lock and cancels the dialog
		    	 // but still returns false.
		    	 optionMenuDialog.show();
				 optionMenuDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
				 { 
					 @Override
					 public boolean onKey( DialogInterface arg0, int keyCode, KeyEvent arg2 )
					 {
						 boolean fb = false;
						 if( keyCode == KeyEvent.KEYCODE_SEARCH )
							 fb = true;
						 
						 
						 if( keyCode == KeyEvent.KEYCODE_BACK ) {
							 TapFriendProfile.lock = false;
							 optionMenuDialog.cancel();
						 }
						 
						 return fb;
					 }
				 } );
		     	}
		};
		mHandler.post( r );
    	
    }
    
    private Dialog.OnDismissListener onDismiss = new Dialog.OnDismissListener() {
		// Fires however the dialog closes, so the bitmap is released and the profile-button flag
		// is reset in one place. closePanel then restores the user layer even when the close came
		// from the back key.
		public void onDismiss( DialogInterface dialog ) {
			TextureManager.getInstance().unRegisterBitmap( backgroundBitmap );
			backgroundBitmap = null;
			
			TapFriendProfile.profileBtnClicked = false;
			closePanel();
		}
	};
	
	 View.OnClickListener cancelBtnClickListener=new View.OnClickListener() {
	  		
		@Override
		public void onClick(View arg0) {
			if(!isButtonTapped) {
		        isButtonTapped=true;
		        closePanel();
			}
		}
	};
	
	View.OnClickListener inviteBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(!isButtonTapped) {
		        isButtonTapped=true;
		        // The option screen gets this popup as its delegate after it is shown.
		        // isButtonTapped is left set on this path.
		        TRInviteOptionPopUp startInviteScreen = new TRInviteOptionPopUp();
				startInviteScreen.show();
				startInviteScreen.setDelegateForStartPopUp(StartInvitePopUp.this);
			}
		}
	};
	
	View.OnClickListener submitBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(!isButtonTapped) {
		        isButtonTapped=true;
		

			// Trimming means a code entered with surrounding spaces still compares equal.
			String temp_code = emailField_EmailScreen.getText().toString().trim();
			ConnectResponse response = GameLoader.getResponseObject();
			String inviteId = response.getInviterId();
			
			// Rejected locally are the player's own code, an empty entry and anything over 6
			// characters. The own-code test decides the message first. "ABCDEFG" (7 characters) or
			// "" gets the length text, while a 4-character code passes this check and goes to the
			// server.
			if((temp_code.equals(inviteId))||temp_code.length() > 6 || temp_code.length() == 0) {

				String alertString;
				
				if(temp_code.equals(inviteId)) { 
					 alertString = "You cannot accept your own invite.";
				}
				else { 
					 alertString = "Invite Code must be equal to 6 characters.";
				}
				
				TRDialogManager.getInstance( RanchActivity.getContext() ).show( alertString, "Alert", "Ok", "", true, false, new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {
						// Acknowledging the alert re-enables the buttons so the code can be
						// corrected.
						isButtonTapped=false;

					}
					
					@Override
					public void onDismiss() { }
					
					@Override
					public void onCancel() { }
				} );
				
			
			}
			else {			
				Spinner = new TransparentSpinnerDialog(R.layout.transparentbackwithspinner,R.id.textView1,R.style.Transparent,"Fetching data from server...", R.id.linearLayout1 );    
				Spinner.show( "Fetching data from server...");
				
				GapiCoreEngine gapiCoreObject = GapiCoreEngine.getInstance(); 
				IGapiConfiguration gapiConfig = gapiCoreObject.getConfiguration();
				String secret = gapiConfig.getSecretKey();
				// The typed code is sent as the inviter, and the player's own id is sent as the
				// invitee.
				String inviterId = temp_code;
				String inviteeId = response.getInviterId();
				String inviteeSocialId = User.getSharedUser().getUserId();
				String inviteeLevel = String.valueOf(GameState.sharedState().getCurrentUser().getLevel());
				try {
					// SHA-1 of inviterId, inviteeId, inviteeSocialId, inviteeLevel and the
					// configured secret key, joined in that order with no separator. Changing any
					// value or the order changes the hash.
					String signature = Util.generateSHA1Hash(inviterId+inviteeId+inviteeSocialId+inviteeLevel+secret);

					// Results arrive in inviterCallBack. The endpoint is the configured webservice
					// URL with "invitationReceiptAck" appended.
					AcceptInvitationWithInviteCode gcmServer = new AcceptInvitationWithInviteCode(inviterCallBack, gapiConfig.getWebserviceUrl()+"invitationReceiptAck");
					gcmServer.performAction(inviterId, inviteeId, inviteeSocialId , inviteeLevel,signature);
					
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
		public void onError(byte errorCode) {
			Log.i("ERROR", "ERROR IN GCM");
			// A failed request clears the guard and the spinner so the player can submit again.
			isButtonTapped=false;
			if(Spinner != null) {
				Spinner.cancel();
				Spinner = null;
			}
		}
		
		@Override
		public void onProgress(int progress) {
		}
		
		@Override
		public void onSuccess(String response) {
			Log.i("Success", "Success IN GCM");
			
			JSONObject responseObject;
			try {
				responseObject = new JSONObject(response);
				// Only a status of "OK", in any letter case, counts as success; otherwise the
				// response's message field is shown. On success the panel closes first. Then a
				// preference keyed by "isAcceptFeatureEnabled" plus the device id is set, and the
				// reward whose id is parsed from the "inviteeRewardID" custom attribute is
				// granted.
				if(responseObject.optString("status").equalsIgnoreCase("OK")) {
					ConnectResponse connectResponse = GameLoader.getResponseObject();
					connectResponse.setIsInviteeRewarded("true");
					closePanel();
					
					TelephonyManager telemgr = (TelephonyManager)RanchActivity.getContext().getSystemService( Context.TELEPHONY_SERVICE );
					String udid = telemgr.getDeviceId();
					SharedPreferenceManager.putBoolean("isAcceptFeatureEnabled"+udid, true );
					GameState.sharedState().getCurrentUser().getRanch().giveRewardWithRewardID(Integer.parseInt((String) connectResponse.getCustomAttributesMap().get("inviteeRewardID")), 2);

					isButtonTapped=false;
				}
				else {
					
					TRDialogManager.getInstance( RanchActivity.getContext() ).show( responseObject.optString("message"), "Alert", "Ok", "", true, false, new TRDialogNotificationListener() {
						
						@Override
						public void onOk() {
							isButtonTapped=false;

						}
						
						@Override
						public void onDismiss() { }
						
						@Override
						public void onCancel() { }
					} );
					
				}
			} catch (JSONException e) {
				// For an unparseable response the guard is reset so the player can retry.
				isButtonTapped=false;
				e.printStackTrace();
			}
			// Runs after every outcome of the try, so the spinner goes away on OK, on an error
			// status and on a parse failure alike.
			if(Spinner != null) {
				Spinner.cancel();
				Spinner = null;
			}
		}
		
		@Override
		public void onStart() {
		}
	};

	/**
	 * Re-enables user controls and the user layer and releases TapFriendProfile.lock before
	 * cancelling, then calls orderFeatureArrivalPopup. When called directly, the cancel fires
	 * onDismiss, which runs this method a second time.
	 */
	public void closePanel() {
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
		TapFriendProfile.lock = false;
		
    	optionMenuDialog.cancel();
    	
    	TRUserLayer.sharedUserLayer().orderFeatureArrivalPopup();
	}
}
