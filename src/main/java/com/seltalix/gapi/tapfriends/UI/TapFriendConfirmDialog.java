/*
 * Builds a yes/no confirmation view and shows it in a dialog on the main thread. Layout and view
 * ids are looked up by name in the resource map, so a missing key fails with a
 * NullPointerException while the value is unboxed. Constructors inflate and scale the view, wire
 * the buttons and set the texts. show() posts dialog creation to the main looper. The button
 * listeners report to the optional IConfirmDialogCallBack and cancel the dialog. The dismiss
 * listener then drops every view reference, so each instance serves a single showing.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.util.HashMap;

public class TapFriendConfirmDialog {

	private View view = null;
	/**
	 * Null until the runnable posted by show() runs, and null again once the dialog is dismissed.
	 */
	private Dialog optionMenuDialog = null;
	private boolean isClosing;
	private LayoutInflater layoutInflater = null;
	private Button oKBtn = null;
	private Button cancelBtn = null;
	private TextView msgText = null;
	private HashMap<String, Integer> resources = null;
	/**
	 * Set only by the constructors that take a callback; both button listeners check it for null.
	 */
	IConfirmDialogCallBack callBack = null;
	public RelativeLayout relativeBg = null;
	
	/**
	 * OK runs the caller's listener instead of okBtnClickListener, so no callback is involved on
	 * OK. Cancel still uses the built-in listener, which closes the dialog.
	 */
	public TapFriendConfirmDialog(HashMap<String, Integer> resource , String msg,OnClickListener okBtnDelegate)
	{		
		this.resources = resource;
		this.layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		this.view = this.layoutInflater.inflate(resources.get("TFConfirmDialog_Layout"), null);
		GapiViewFactory.getInstance().scaleView(this.view);
		relativeBg = ((RelativeLayout) this.view.findViewById(resources.get("TFConfirmDialog_Bg")));
		oKBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_OkBtn")));
		Typeface type = Util.getTypeFace();
		oKBtn.setTypeface(type);
		oKBtn.setOnClickListener(okBtnDelegate);
		oKBtn.setText("Yes     ");
		cancelBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_CancelBtn")));
		cancelBtn.setOnClickListener(this.cancelBtnClickListener);
		cancelBtn.setText("No     ");
		msgText = ((TextView)this.view.findViewById(resources.get("TFConfirmDialog_TextMessage")));
		msgText.setText(msg);
	}
	
/**
 * Button labels stay as the layout defines them; cancel is removed from the layout when
 * CancelBtnVisible is false.
 */
public TapFriendConfirmDialog(HashMap<String, Integer> resource , String msg,OnClickListener okBtnDelegate , boolean CancelBtnVisible)
{		
		this.resources = resource;
		this.layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		this.view = this.layoutInflater.inflate(resources.get("TFConfirmDialog_Layout"), null);
		GapiViewFactory.getInstance().scaleView(this.view);
		relativeBg = ((RelativeLayout) this.view.findViewById(resources.get("TFConfirmDialog_Bg")));
		oKBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_OkBtn")));
		Typeface type = Util.getTypeFace();
		oKBtn.setTypeface(type);
		oKBtn.setOnClickListener(okBtnDelegate);
		cancelBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_CancelBtn")));
		cancelBtn.setOnClickListener(this.cancelBtnClickListener);
		msgText = ((TextView)this.view.findViewById(resources.get("TFConfirmDialog_TextMessage")));
		msgText.setText(msg);
		
		if(!CancelBtnVisible)
			cancelBtn.setVisibility(View.GONE);
		
	}

/**
 * Unlike the other constructors, this one also applies the typeface to the cancel button and the
 * message.
 */
public TapFriendConfirmDialog(HashMap<String, Integer> resource , String msg,OnClickListener okBtnDelegate , boolean CancelBtnVisible, String okBtnText, String cancelBtnText)
{		
		this.resources = resource;
		this.layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		this.view = this.layoutInflater.inflate(resources.get("TFConfirmDialog_Layout"), null);
		GapiViewFactory.getInstance().scaleView(this.view);
		relativeBg = ((RelativeLayout) this.view.findViewById(resources.get("TFConfirmDialog_Bg")));
		oKBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_OkBtn")));
		Typeface type = Util.getTypeFace();
		oKBtn.setTypeface(type);
		oKBtn.setOnClickListener(okBtnDelegate);
		oKBtn.setText(okBtnText);
		cancelBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_CancelBtn")));
		cancelBtn.setTypeface(type);
		cancelBtn.setOnClickListener(this.cancelBtnClickListener);
		cancelBtn.setText(cancelBtnText);
		msgText = ((TextView)this.view.findViewById(resources.get("TFConfirmDialog_TextMessage")));
		msgText.setTypeface(type);
		msgText.setText(msg);
		
		if(!CancelBtnVisible)
			cancelBtn.setVisibility(View.GONE);
		else{
			oKBtn.setText(okBtnText);
			cancelBtn.setText(cancelBtnText);
		}
		
	}

/**
 * Field initializers run before any constructor body, so okBtnClickListener is already set when
 * assigned here. Both buttons shown get the shared "YesNoBtnLayout" background; otherwise each
 * hidden button is set to GONE.
 */
public TapFriendConfirmDialog(HashMap<String, Integer> resource , String msg, boolean OkBtnVisible , boolean CancelBtnVisible)
{		
		this.resources = resource;
		this.layoutInflater = GameContext.sharedGameContext().getLayoutInflater();
		this.view = this.layoutInflater.inflate(resources.get("TFConfirmDialog_Layout"), null);
		GapiViewFactory.getInstance().scaleView(this.view);
		relativeBg = ((RelativeLayout) this.view.findViewById(resources.get("TFConfirmDialog_Bg")));
		oKBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_OkBtn")));
		Typeface type = Util.getTypeFace();
		oKBtn.setTypeface(type);
		oKBtn.setOnClickListener(okBtnClickListener);
		cancelBtn = ((Button)this.view.findViewById(resources.get("TFConfirmDialog_CancelBtn")));
		cancelBtn.setOnClickListener(this.cancelBtnClickListener);
		msgText = ((TextView)this.view.findViewById(resources.get("TFConfirmDialog_TextMessage")));
		msgText.setText(msg);
		if((OkBtnVisible)&& (CancelBtnVisible)){
			oKBtn.setBackgroundResource(resources.get("YesNoBtnLayout"));
			oKBtn.setVisibility(View.VISIBLE);
			
			cancelBtn.setBackgroundResource(resources.get("YesNoBtnLayout"));
			cancelBtn.setVisibility(View.VISIBLE);
		}else{
			if(!OkBtnVisible)
				oKBtn.setVisibility(View.GONE);
			if(!CancelBtnVisible)
				cancelBtn.setVisibility(View.GONE);
		}
	}

public TapFriendConfirmDialog(HashMap<String, Integer> resource , String msg, boolean OkBtnVisible , boolean CancelBtnVisible, IConfirmDialogCallBack callBack)
{	
	// The callback is assigned after delegation, which is early enough because clicks can only
	// happen once the dialog is shown.
	this(resource,msg,OkBtnVisible,CancelBtnVisible);	
	this.callBack = callBack;
			
}

public TapFriendConfirmDialog(HashMap<String, Integer> resource , String msg, boolean OkBtnVisible , boolean CancelBtnVisible, String okBtnText, String cancelBtnText, IConfirmDialogCallBack callBack)
{	
	this(resource,msg,OkBtnVisible,CancelBtnVisible);	
	this.callBack = callBack;
	// Visible pairs get five trailing spaces, so "Yes" becomes "Yes     ". If either button is
	// hidden, the texts are set unpadded.
	if((OkBtnVisible)&& (CancelBtnVisible))
	{
		oKBtn.setText(okBtnText + "     ");
		oKBtn.setTypeface(Util.getTypeFace());
		cancelBtn.setText(cancelBtnText + "     ");
	}
	else
	{
		oKBtn.setText(okBtnText);
		cancelBtn.setText(cancelBtnText);
	}
}

/**
 * Only sets isClosing to true, once; the dialog itself stays open.
 */
public void closeWithAnimation(Object sender)
{
	if (!isClosing)
	{
		isClosing = true;
	}
}

public void show()
{
	
	// Posting to the main looper lets show() be called from any thread. It also means the dialog
	// does not exist yet when show() returns, so closePanel called right after finds null and does
	// nothing.
	Handler handler = new Handler(Looper.getMainLooper());
	handler.post(new Runnable() {

		@Override
		public void run() {
			optionMenuDialog = GameContext.sharedGameContext().getDialog( resources.get("transparent"));
			optionMenuDialog.setContentView(TapFriendConfirmDialog.this.view);
			
			optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning true consumes every key, so the back key never dismisses the
					// dialog; it only clears TapFriendsPopup.isLogoutClick.
					if (keyCode == KeyEvent.KEYCODE_BACK ) {
						TapFriendsPopup.isLogoutClick = false;
					
					}
					return true;
				}
			});
			optionMenuDialog.show();
			optionMenuDialog.setOnDismissListener(dismissListener);
			
		}
	});

}

/**
 * cancel() also triggers the dismiss listener, which clears the references. The null check covers
 * calls made before show's runnable or after dismissal.
 */
public void closePanel(Object sender)
{	
	
	if(this.optionMenuDialog != null){
		this.optionMenuDialog.cancel();		
	}
}

/**
 * Hides the dialog without dismissing it, so the references survive. This throws
 * NullPointerException before show's runnable has run or after dismissal.
 */
public void hidePanel()
{
	this.optionMenuDialog.hide();		
	  
}



/**
 * onFailure is reported before the dialog is cancelled.
 */
OnClickListener cancelBtnClickListener = new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		Log.i("Confirm Dialog", "Cancel BTN");
		if(callBack != null)
			callBack.onFailure();
		if(optionMenuDialog != null){
			optionMenuDialog.cancel();
		}
		
	}
};

/**
 * Set on the first OK tap so repeated taps are ignored, which makes onSuccess fire at most once
 * per instance.
 */
boolean okBtnClicked = false;

OnClickListener okBtnClickListener = new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if(!okBtnClicked){
			okBtnClicked = true;
			Log.i("Confirm Dialog", "OK BTN");
			if(callBack != null)
				callBack.onSuccess();
			
			if(optionMenuDialog != null){
				optionMenuDialog.cancel();
			}
		}
	}
};

/**
 * Clears every reference so the views can be released. After this, a second show() on the same
 * instance has no view left to display.
 */
DialogInterface.OnDismissListener  dismissListener = new DialogInterface.OnDismissListener() {
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		view = null;
		optionMenuDialog = null;
		oKBtn = null;
		cancelBtn = null;
		msgText = null;
		relativeBg = null;
		
	}
};

}
