/*
 * Builds a profile panel that shows the shared User's id, first and last name and email, and turns
 * taps on its four rows into popups that edit each value. The constructor inflates and fills the
 * view, and show() creates and displays the dialog on the main thread. A row tap sets the static
 * profileBtnClicked flag and posts a delayed message to popupHandler. handleMessage then opens the
 * matching editor, guarded by the static lock flag. Both flags are shared with the editor classes,
 * which clear them as they close. onDismiss releases the background bitmap and resets the flags.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.util.HashMap;

public class TapFriendProfile implements Handler.Callback
{
	/**
	 * Message codes for popupHandler; handleMessage maps each one to a single editor popup.
	 */
	public static final int USERNAMECLICK = 1;
	public static final int NAMECLICK = 2;
	public static final int EMAILCLICK = 3;
	public static final int PASSWORDCLICK = 5;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater;
	private HashMap<String, Integer> resources = null;
	private User user_info = null;
	private TextView titleText = null;
	private TextView nameText = null;
	private TextView flNameText = null;
	private TextView emailText = null;
	private TextView uNameOfMainScreen = null;
	ILoadGameStateCallback loadGameStateCallback = null;
	private boolean isClosing;
	/**
	 * Static so that editor dialogs can clear it. A row tap sets it, and this panel's onDismiss
	 * and the rename dialog's onDismiss clear it. While it is true, further row taps are ignored.
	 */
	public static boolean profileBtnClicked = false;
	/**
	 * Static guard that lets only one editor popup open at a time. A show*Popup method sets it
	 * when it opens an editor, and editors such as TapFriendReName clear it on close or on the
	 * back key.
	 */
	public static boolean lock = false;
	
	/**
	 * Created during field initialisation with no explicit Looper, so the constructor must run on
	 * a thread that has one. Delayed row messages are delivered back to handleMessage on that
	 * thread.
	 */
	public Handler popupHandler = new Handler(this);
	private Bitmap backgroundBitmap = null;
	/**
	 * Parent popup. When it is non-null, onDismiss refreshes its logout button and drops this
	 * panel's view references.
	 */
	private TapFriendsPopup tapFriendPop = null;

	public TapFriendProfile(HashMap<String, Integer> resource,
			TextView uName ,
			ILoadGameStateCallback callback, TapFriendsPopup tfPopUp)
	{	
		tapFriendPop = tfPopUp;
		
		resources = resource;
		layoutInflater = (LayoutInflater) GameContext.sharedGameContext().getLayoutInflater();
		
		// Resource ids are looked up by name in the caller's map. A missing key returns null and
		// fails when unboxed, so every key used here must be present.
		view = layoutInflater.inflate(resources.get("TFProfile_ProfileLayout"), null);
		GapiViewFactory.getInstance().scaleView(view );

		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(resources.get("TFProfile_MainLayout"));
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		backgroundBitmap = TapFriendsSignIn.getBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backgroundBitmap);
		mainRelativeLayout.setBackgroundDrawable(d);
		
		user_info = User.getSharedUser();
		uNameOfMainScreen=uName;
		loadGameStateCallback = callback;
		titleText = (TextView) view.findViewById(resources.get("TFProfileTitle"));
		
		Typeface myTypeface = Util.getTypeFace();
		titleText.setTypeface(myTypeface);
		nameText = (TextView) view.findViewById(resources.get("TFProfile_NameText"));
		flNameText = (TextView) view.findViewById(resources.get("TFProfile_FLNameText"));
		emailText = (TextView) view.findViewById(resources.get("TFProfile_EmailText"));
				
		nameText.setText(user_info.getUserId());
		// Names that are null or end in the text "null" are blanked so that the combined line
		// below never shows that text. The shared User itself is changed, not just the label. With
		// first name "Ann" and last name null, the label reads "Ann " with a trailing space.
		if (user_info.getFirstName() == null || user_info.getFirstName().endsWith("null")) 
			user_info.setFirstName("");
				
		if (user_info.getLastName() == null || user_info.getLastName().endsWith("null")) 
			user_info.setLastName("");
		
		// The email label is set only when a real value is present; otherwise it keeps the
		// layout's own text.
		if (user_info.getEmail() != null && (!user_info.getEmail().equals("null"))) 
			emailText.setText(user_info.getEmail());
				
		flNameText.setText(user_info.getFirstName() + " " + user_info.getLastName());
		
		RelativeLayout nameLayout = (RelativeLayout) view.findViewById(resources.get("TFProfile_NameLayout"));
		nameLayout.setOnClickListener(nameLayoutListener);	
		
		RelativeLayout flNameLayout = (RelativeLayout) view.findViewById(resources.get("TFProfile_FLNameLayout"));
		flNameLayout.setOnClickListener(flNameLayoutListener);	
		
		RelativeLayout emailLayout = (RelativeLayout) view.findViewById(resources.get("TFProfile_EmailLayout"));
		emailLayout.setOnClickListener(emailLayoutListener);	
		
		RelativeLayout passwordLayout = (RelativeLayout) view.findViewById(resources.get("TFProfile_PasswordLayout"));
		passwordLayout.setOnClickListener(passwordLayoutListener);
		
		Button crossBtn = (Button) view.findViewById(resources.get("TFProfile_crossBtn"));
		crossBtn.setOnClickListener(cancelBtnClickListener);

	}	 

	
	/**
	 * Runs on dismiss and also on cancel, because cancel ends in a dismiss. Clearing both click
	 * flags lets the parent's buttons and this panel's rows react again. Removing pending messages
	 * stops a delayed row tap from opening an editor after the panel has gone.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog)
		{
			TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
			backgroundBitmap = null;
			TapFriendsPopup.btnClicked = false;
			profileBtnClicked = false;
			if (tapFriendPop != null) {
				tapFriendPop.updateLogoutBtn();
				popupHandler.removeCallbacksAndMessages(null);
				view = null;
				optionMenuDialog = null;
				nameText = null;
				flNameText = null;
				emailText = null;
				uNameOfMainScreen = null;
				titleText = null;
			}
		}
	};

	public void closeWithAnimation(Object sender)
	{		
		if (!isClosing)
		{
			isClosing = true;
		}		
	}

	/**
	 * The dialog is created inside the posted runnable, so optionMenuDialog stays null until it
	 * runs. closePanel and the cross button depend on that runnable having completed. The dismiss
	 * listener is attached after the dialog is shown.
	 */
	public void show()
	{
		Handler handler = new Handler(Looper.getMainLooper());
	    handler.post(new Runnable()
	    {
			public void run()
		    {
				optionMenuDialog = GameContext.sharedGameContext().getDialog( resources.get("transparent"));
				optionMenuDialog.setContentView(view );		
		 		optionMenuDialog.show();
		 		optionMenuDialog.setOnDismissListener(onDismiss);
		    }
	    });
	}

	public void closePanel(Object sender)
	{		
		optionMenuDialog.cancel();
	}

	View.OnClickListener cancelBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Log.i("signup Dialog", "Cancel BTN");		
			optionMenuDialog.cancel();	
		}
	};

	View.OnClickListener nameLayoutListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The shared flag together with the 200 ms delay means only the first tap on any row
			// is acted on until a dismiss resets profileBtnClicked.
			if (!profileBtnClicked)
			{
				profileBtnClicked = true;
				Message msg = new Message();
				msg.what = USERNAMECLICK;
				popupHandler.sendMessageDelayed(msg, 200);
			}			
		}
	};

	View.OnClickListener flNameLayoutListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (!profileBtnClicked)
			{
				profileBtnClicked = true;
				Message msg = new Message();
				msg.what = NAMECLICK;
				popupHandler.sendMessageDelayed(msg, 200);
			}			
		}
	};

	View.OnClickListener emailLayoutListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (!profileBtnClicked)
			{
				profileBtnClicked = true;
				Message msg = new Message();
				msg.what = EMAILCLICK;
				popupHandler.sendMessageDelayed(msg, 200);
			}
			
		}
	};

	View.OnClickListener passwordLayoutListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{		
			if (!profileBtnClicked)
			{
				profileBtnClicked = true;
				Message msg = new Message();
				msg.what = PASSWORDCLICK;
				popupHandler.sendMessageDelayed(msg, 200);
			}
		}
	};

	private void showUserNamePopup()
	{
		if (!lock) {
			lock = true;
			// The editor receives this panel's text views and the main screen's name view so it
			// can update them itself after a successful rename.
			TapFriendReName reNameNick = new TapFriendReName(resources, nameText,uNameOfMainScreen,emailText, loadGameStateCallback);
			reNameNick.show();
			
			// Runs right after the editor is posted for display and before any rename, so it only
			// re-applies the current id.
			nameText.setText(User.getSharedUser().getUserId());
		}
	}

	private void shoNamePopup()
	{
		if (!lock) {
			lock = true;
			TapFriendFLName changeName = new TapFriendFLName(resources, flNameText);
			changeName.show();	
		}		
	}

	private void showEmailPopup()
	{
		if (!lock) {
			lock = true;
			TapFriendEmail changeEmail = new TapFriendEmail(resources, emailText);
			changeEmail.show();
		}
	}

	private void showPasswordPopup()
	{
		if (!lock) {
			lock = true;
			TapFriendPassword changePass = new TapFriendPassword(resources);
			changePass.show();
		}
	}

	/**
	 * Returning false lets the Handler's own handleMessage run as well; unknown codes do nothing
	 * here.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case USERNAMECLICK:
			showUserNamePopup();
			break;
		
		case NAMECLICK:
			shoNamePopup();
			break;
		
		case EMAILCLICK:
			showEmailPopup();
			break;
		
		case PASSWORDCLICK:
			showPasswordPopup();
			break;

		}
		
		
		return false;
	}
}
