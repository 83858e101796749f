/*
 * Builds and shows modal game dialogs on a transparent-styled Android Dialog, filling message text
 * views and ok, cancel, center and close buttons from the arguments of one of several show
 * methods. Each instance owns one dialog: a show call fills the views, stores the caller's
 * TRDialogNotificationListener and shows the dialog; a button click disables the buttons, reports
 * onOk or onCancel to that listener and dismisses. Dismissal frees the level-up background bitmap,
 * nulls the dialog and its view fields, then reports onDismiss, and show calls made after a
 * click-driven dismissal do nothing. Back and search keys are swallowed, leaving buttons as the
 * way out.
 */
package com.teltabex.dreamranch.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.events.TREventEnergyStoreDialog;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

/**
 * Every dialog button, including the center button wired up in the out-of-energy case, routes its
 * clicks back to this instance's onClick.
 */
public class TRDialogManager implements View.OnClickListener {

	private Context context;
	public Dialog dialog;
	private View view;
	private LayoutInflater layoutInflater;
	private TextView message;
	private TextView message1;
	private TextView message2;
	private TextView message3;
	private TextView messageBold;
	public Button okButton;
	public Button cancelButton;
	public Button close;
	public RelativeLayout relative;
	/**
	 * Set by onClick when ok/btnok or cancel/close is pressed and reset by each show call, so
	 * callers can read which button closed the dialog.
	 */
	public boolean isOkPressed = false;
	public boolean isCancelPressed = false;
	/**
	 * Listener for the current showing; replaced by each show call and set to null after the
	 * dismiss listener has reported onDismiss.
	 */
	private TRDialogNotificationListener dialogNotification;
	/**
	 * Shared across all instances; each showLevelUpMsg call sets it to 2 and nothing here sets it
	 * back to 1.
	 */
	public static int flagShowLevelUpMsg=1;
	/**
	 * Loaded only for the level-up layout; stays null for other layouts.
	 */
	private Bitmap backgroundBitmap=null;
	/**
	 * Runs whenever the dialog goes away. The buttons disabled by onClick are re-enabled before
	 * onDestroy nulls them, and the listener is told last, after the view fields are released.
	 * dialogNotification is dereferenced here, so each show call needs a non-null listener.
	 */
	DialogInterface.OnDismissListener dismissListener=new DialogInterface.OnDismissListener() 
	{
	     @Override
	     public void onDismiss(DialogInterface dialog) 
	     {
	    	 // Hands the level-up background back to the texture manager before the reference is
	    	 // dropped.
	    	 TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
	    	 backgroundBitmap=null;
	    	 okButton.setEnabled(true);
	    	 if(cancelButton!=null) {    	 
	    		 cancelButton.setEnabled(true);
	    	 }
	         onDestroy();
	         dialogNotification.onDismiss();
	         dialogNotification=null;
	     }
	};
	/**
	 * Consuming back and search key events keeps the dialog from closing by key, so it ends only
	 * through its buttons or an explicit hide or onDestroy.
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_SEARCH)
				return true;
			else
				return false;
		}
	};

	/**
	 * The context argument is not used; the dialog is built on the cocos2d director's activity
	 * with the dialog_yes layout, which holds ok, cancel, close, center, four message text views
	 * and the bold line.
	 */
	private TRDialogManager(Context context) {

		this.context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.dialog_yes, null);
		ViewFactory.getInstance().scaleView(view);

		dialog = new Dialog(this.context, R.style.Transparent);
		dialog.setContentView(view);
		dialog.setOnDismissListener(dismissListener);
		dialog.setOnKeyListener(dialogOnKeyListener);
		okButton = (Button) dialog.findViewById(R.id.OkButton);
		cancelButton = (Button) dialog.findViewById(R.id.CancelButton);
		close=(Button)dialog.findViewById(R.id.dialog_yes_closeBtn);
		message = (TextView) dialog.findViewById(R.id.MessageText);
		message1 = (TextView) dialog.findViewById(R.id.TextView01);
		message2 = (TextView) dialog.findViewById(R.id.TextView02);
		message3 = (TextView) dialog.findViewById(R.id.TextView03);
		messageBold = (TextView) dialog.findViewById(R.id.MessageBold);
		Typeface myTypeface = Util.getTypeFace();
		okButton.setTypeface(myTypeface);
		cancelButton.setTypeface(myTypeface);
		// Unlike the layout constructor, this one wires ok, cancel and close clicks immediately.
		close.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	/**
	 * Builds a dialog from a given layout that must contain RelativeLayout02 and btnok; cancel and
	 * close stay null, and ok gets no click listener until setlevelUpLabels is called.
	 */
	public TRDialogManager(Context context,int layout)
	{
		
		this.context = context;	
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(layout, null);
		ViewFactory.getInstance().scaleView(view);
		
		// Only the level-up layout gets a runtime background: the bitmap is loaded uncached
		// through TextureManager, and the dismiss listener unregisters it.
		if(layout==R.layout.levelupmessage)
		{
			RelativeLayout backGroundLayout =(RelativeLayout)view.findViewById(R.id.levelUpMainrelativeLayout);
			backgroundBitmap=TextureManager.getInstance().getNonCachedBitmap("congratsalertbg.png");
			Drawable d = new BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			TextView txtTitle=(TextView)view.findViewById(R.id.textView1);
			Typeface myTypeface = Util.getTypeFace();
			txtTitle.setTypeface(myTypeface);
		}
		
		relative=(RelativeLayout)view.findViewById(R.id.RelativeLayout02);
		okButton = (Button)view.findViewById(R.id.btnok);
		dialog = new Dialog(context, R.style.Transparent);
		dialog.setContentView(view);
		dialog.setOnKeyListener(dialogOnKeyListener);
		dialog.setOnDismissListener(dismissListener);
		Typeface myTypeface = Util.getTypeFace();
		okButton.setTypeface(myTypeface);
	}
	
	/**
	 * Returns a fresh instance on each call, never a shared one, so each caller gets its own
	 * dialog.
	 */
	public static TRDialogManager getInstance(Context context){

		return new TRDialogManager(context);
	}
	
	/**
	 * Needed after constructing with the level-up layout and before showLevelUpMsg: it attaches
	 * the ok click handler and points the four message fields at that layout's text views, which
	 * the constructor leaves null.
	 */
	public void setlevelUpLabels()
	{
		okButton.setOnClickListener(this);
		message =(TextView)dialog.findViewById(R.id.textView01);
		message1= (TextView)dialog.findViewById(R.id.textView2);
		message2 = (TextView) dialog.findViewById(R.id.textView3);
		message3=(TextView)dialog.findViewById(R.id.textView4);
	}

	
	
	
	
	/**
	 * Shows a one-message dialog unless the activity is gone, the dialog was released or it is
	 * already on screen; in those cases the call is silently dropped and the listener is not
	 * stored. Button styling depends on which buttons are visible and, in some cases, on the exact
	 * message text.
	 */
	public void show(String messageBody,String messageBold,String okButtonText,String cancelButtonText, boolean isOkButtonVisible,boolean isCancelButtonVisible,
			TRDialogNotificationListener notificationListener){

		if(context==null || ((Activity)context).isFinishing() || dialog==null)
		{/*Do nothing*/}
		else
		{
			if(!dialog.isShowing()){	   
			
					// 4 is View.INVISIBLE; close stays hidden unless the cancel check below turns
					// it on.
					close.setVisibility(4);
					isOkPressed = false;
					isCancelPressed = false;
					this.message.setText(messageBody);
	
					// A null or empty bold line is hidden with INVISIBLE, which keeps its space in
					// the layout.
					if (messageBold != null
						&& !messageBold.equalsIgnoreCase("")) {
					this.messageBold.setVisibility(View.VISIBLE);
					this.messageBold.setText(messageBold);
					this.messageBold.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					this.messageBold.setVisibility(View.INVISIBLE);
				}
	
				if (isOkButtonVisible && isCancelButtonVisible)
				{
					// messageBody must be non-null here. For a body ending in harvester?, the
					// buttons get image backgrounds and blank text; when a button text is null or
					// empty, that button keeps whatever text and background it already had.
					if (messageBody.endsWith("harvester?")) {
					
						if (okButtonText != null&& !okButtonText.equalsIgnoreCase("")) {
							okButton.setBackgroundResource(R.layout.autoharvestyesbtn);
							okButton.setText("    ");
						}
						if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")) {					
							cancelButton.setBackgroundResource(R.layout.autoharvestcancelbtn);
							cancelButton.setText("    ");
						}
					} 
					else {
						// Quest-styled buttons get trailing spaces after their text and fall back
						// to Yes and No; e.g. okButtonText "Buy" becomes "Buy    ".
						if (okButtonText != null && !okButtonText.equalsIgnoreCase("")) {					
							okButton.setBackgroundResource(R.layout.questbuttonlayout);
							okButton.setText(okButtonText + "    ");
						} else {
								okButton.setBackgroundResource(R.layout.questbuttonlayout);
							okButton.setText("Yes     ");
						}
						if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")) {				
							cancelButton.setBackgroundResource(R.layout.questbuttonlayout);
							cancelButton.setText(cancelButtonText + "    ");
						} else {
							cancelButton.setBackgroundResource(R.layout.questbuttonlayout);
							cancelButton.setText("No    ");
						}
					}
				} else if (messageBold != null&& messageBold.contains("Out Of Energy")&& (messageBody.startsWith("You do not have enough energy to trap") || messageBody.startsWith("You do not have enough energy to buy"))) {
					// Reached when not both buttons are visible, the bold line contains Out Of
					// Energy and the body starts with one of the two energy phrases; the center
					// button takes the ok text, and onClick reports onOk for it.
					Button centerButton = (Button) dialog.findViewById(R.id.CenterButton);
					centerButton.setVisibility(View.VISIBLE);
					centerButton.setOnClickListener(this);
					centerButton.setTypeface(Util.getTypeFace());
					if (okButtonText != null&& !okButtonText.equalsIgnoreCase("")) {
						centerButton.setText(okButtonText);
						centerButton.setBackgroundResource(R.layout.dialogbtnlayout);
					}
					// The visibility lines after this block reapply the flags, so a button whose
					// flag is true is shown again next to the center button.
					okButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
	
				} else {
					// Default styling: plain dialog buttons, with OK and Cancel when no text is
					// given.
					if (okButtonText != null && !okButtonText.equalsIgnoreCase("")) {
							okButton.setText(okButtonText);
							okButton.setBackgroundResource(R.layout.dialogbtnlayout);
						} else {
							okButton.setText("OK");
							okButton.setBackgroundResource(R.layout.dialogbtnlayout);
						}
						if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")) {
							cancelButton.setText(cancelButtonText);
							cancelButton.setBackgroundResource(R.layout.dialogbtnlayout);
						} else {
							cancelButton.setText("Cancel");
							cancelButton.setBackgroundResource(R.layout.dialogbtnlayout);
						}
				}
	
				// These run for every branch and override the GONE set in the energy case.
				cancelButton.setVisibility(isCancelButtonVisible ? View.VISIBLE: View.GONE);
				okButton.setVisibility(isOkButtonVisible ? View.VISIBLE : View.GONE);
				// Stored just before showing; a dropped call leaves the field unchanged.
				dialogNotification = notificationListener;
				if(context==null || ((Activity)context).isFinishing())
				{/*Do nothing*/}
				else
				{				
					// The close cross appears only alongside a visible cancel button, and not when
					// the cancel text is server time in any letter case; e.g. cancel "Later" shows
					// it, cancel "SERVER TIME" does not.
					if(isCancelButtonVisible && (!"server time".equalsIgnoreCase(cancelButtonText)))
					{
						close.setVisibility(View.VISIBLE);
					}
					dialog.show();
				}
			}
		}
	}
	/**
	 * Fills four message lines plus the bold line and shows the dialog under the same drop rules
	 * as show; buttons keep their current backgrounds, texts fall back to Ok and Cancel, and the
	 * close cross stays hidden.
	 */
	public void show_ThreeLineMessage(String messageBody,String messageBody1,String messageBody2,String messageBody3,
			String messageBoldBody,String okButtonText,String cancelButtonText, boolean isOkButtonVisible,
			boolean isCancelButtonVisible,TRDialogNotificationListener notificationListener){

		if(context==null || ((Activity)context).isFinishing() || dialog==null){
			
		}else{
			if(!dialog.isShowing()){
			
				close.setVisibility(4);
				isOkPressed = false;
				isCancelPressed = false;
				message1.setVisibility(View.VISIBLE);
				message2.setVisibility(View.VISIBLE);
				message3.setVisibility(View.VISIBLE);
				
				message.setText(messageBody);
				message1.setText(messageBody1);
				message2.setText(messageBody2);
				message3.setText(messageBody3);
				if(messageBoldBody!=null && !messageBoldBody.equalsIgnoreCase("")){
					messageBold.setVisibility(View.VISIBLE);
					messageBold.setText(messageBoldBody);
					messageBold.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				else
					messageBold.setVisibility(View.INVISIBLE);
				if (okButtonText != null && !okButtonText.equalsIgnoreCase("")){
					okButton.setText(okButtonText);
				}
				else
					okButton.setText("Ok");
				if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")){
					cancelButton.setText(cancelButtonText);
				}
				else
					cancelButton.setText("Cancel");
	            cancelButton.setVisibility(isCancelButtonVisible?View.VISIBLE:View.GONE);
	            okButton.setVisibility(isOkButtonVisible?View.VISIBLE:View.GONE);
	            dialogNotification = notificationListener;
	            if(context==null || ((Activity)context).isFinishing())
				{/*Do nothing*/}
				else
				dialog.show();
			}
		}
		
	}
	
	/**
	 * Shows the level-up layout after setlevelUpLabels has been called, without checking whether
	 * the dialog is already showing or released. With buylabels false the third and fourth lines
	 * are GONE, so only the first two appear.
	 */
	public void showLevelUpMsg(String milestonesIncVal, String mileStnMsg,String mileStnMsg1,String mileStnMsg2,TRDialogNotificationListener notificationListener,boolean buylabels ){

		if(context==null || ((Activity)context).isFinishing())
		{
			/*Do nothing*/
		}
		else
		{
			flagShowLevelUpMsg=2;
			isOkPressed = false;
			isCancelPressed = false;
			message.setVisibility(View.VISIBLE);
			message1.setVisibility(View.VISIBLE);
			message2.setVisibility(View.VISIBLE);
			message3.setVisibility(View.VISIBLE);
			if(!buylabels)
			{
				message2.setVisibility(View.GONE);
				message3.setVisibility(View.GONE);
			}
			message.setText(milestonesIncVal);
			message1.setText(mileStnMsg);
			message2.setText(mileStnMsg1);
			message3.setText(mileStnMsg2);
			okButton.setText("OK");
           
            dialogNotification = notificationListener;
            if(context==null || ((Activity)context).isFinishing())
			{/*Do nothing*/}
			else
            dialog.show();
		}
		
	}
	/**
	 * Same as the overload above but with caller-supplied ok text and no OK fallback, so a null
	 * okButtonText is passed straight to setText.
	 */
	public void showLevelUpMsg(String milestonesIncVal, String mileStnMsg,String mileStnMsg1,String mileStnMsg2,String okButtonText,TRDialogNotificationListener notificationListener,boolean buylabels ){

		if(context==null || ((Activity)context).isFinishing())
		{
			
		}
		else
		{
			flagShowLevelUpMsg=2;
			isOkPressed = false;
			isCancelPressed = false;
			message.setVisibility(View.VISIBLE);
			message1.setVisibility(View.VISIBLE);
			message2.setVisibility(View.VISIBLE);
			message3.setVisibility(View.VISIBLE);
			if(!buylabels)
			{
				message2.setVisibility(View.GONE);
				message3.setVisibility(View.GONE);
			}
			message.setText(milestonesIncVal);
			message1.setText(mileStnMsg);
			message2.setText(mileStnMsg1);
			message3.setText(mileStnMsg2);
			okButton.setText(okButtonText);
            
            dialogNotification = notificationListener;
            if(context==null || ((Activity)context).isFinishing())
			{/*Do nothing*/}
			else
            dialog.show();
		}
		
	}
	/**
	 * Makes the close cross visible, first looking it up and wiring its click handler when the
	 * field is null, as with the layout constructor; the second check covers layouts that have no
	 * such button.
	 */
	public void showCloseBtn()
	{
		if(dialog!=null){
			if(close==null){
				close=(Button)dialog.findViewById(R.id.dialog_yes_closeBtn);
				close.setOnClickListener(this);
			}
			if(close!=null)
				close.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Any click first disables ok and cancel so they cannot be tapped again before dismissal; the
	 * dismiss listener re-enables them. Views that are not Buttons leave id at 0 and match no
	 * case, so they only disable the buttons. Each handled case reports to the listener before
	 * hide, so the listener sees onOk or onCancel, then onDismiss from the dismiss listener.
	 */
	public void onClick(View v) {

		int id = 0;

		if (v instanceof Button)
			id = ((Button) v).getId();
		
		if(okButton != null)
			okButton.setEnabled(false);
		
		if(cancelButton != null)
			cancelButton.setEnabled(false);
		
		switch (id) {
		case R.id.OkButton:

			if (dialog != null) {
				isOkPressed = true;
				
				dialogNotification.onOk();
				
				hide();
			}
			break;
		case R.id.btnok:

			if (dialog != null) {
				isOkPressed = true;
				
				dialogNotification.onOk();
				
				hide();
			}
			break;
			
		// The center button reports onOk but, unlike ok, leaves isOkPressed false.
		case R.id.CenterButton:

			if (dialog != null) {
				
				dialogNotification.onOk();
				hide();
			}
			break;
		case R.id.CancelButton:

			if (dialog != null) {
				isCancelPressed = true;
				
				dialogNotification.onCancel();
				
				hide();
			}
			break;

		// The close cross counts as a cancel. It re-enables the user layer and its controls only
		// when no tutorial is running and the land store and map flags are clear, and it sets the
		// energy store DismissClick flag. For an in-app dialog it reports onDismiss instead of
		// onCancel.
		case R.id.dialog_yes_closeBtn:

			if (dialog != null) {
				isCancelPressed = true;
				if(!(TRUserLayer.sharedUserLayer().isTutorialRunning()) && !TRMenuPopup.isLandStoreClose && !TRMapView.isMapClicked){
					TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
					TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				}
				TREventEnergyStoreDialog.DismissClick=true;
				if(!GameState.sharedState().isInappDialog)
					dialogNotification.onCancel();
				else
				{
					dialogNotification.onDismiss();
					GameState.sharedState().isInappDialog=true;
				}
				
				hide();
			}
			break;
		}
	}

	
	/**
	 * Clearing context first makes every later show call on this instance return early; dismissing
	 * then triggers the dismiss listener, which runs onDestroy and notifies the listener.
	 */
	public void hide(){

		context = null;
		view = null;
		dialog.dismiss();
	}
	
	/**
	 * Cancels a visible dialog and releases the dialog and its view references; afterwards show,
	 * show_ThreeLineMessage and showWithCrossVisibility find a null dialog and do nothing.
	 */
	public void onDestroy(){
		if(dialog!=null && dialog.isShowing())
		{
			dialog.cancel();
		}
		dialog = null;

		message = null;
		message1 = null;
		message2 = null;
		message3 = null;
		messageBold = null;
		okButton = null;
		cancelButton = null;
		relative=null;
		close=null;
	}
	
	/**
	 * Works like show, except that when crossbtnVisibility is false the close cross is hidden
	 * afterwards. That hiding also runs when the dialog was already showing, but not when the
	 * activity finished between the checks, which returns early.
	 */
	public void showWithCrossVisibility(String messageBody,String messageBold,String okButtonText,String cancelButtonText, boolean isOkButtonVisible,
			boolean isCancelButtonVisible,TRDialogNotificationListener notificationListener,boolean crossbtnVisibility){

		if(context==null || ((Activity)context).isFinishing()){
			
		}else{
			if(dialog!=null&& !dialog.isShowing()){
			
				close.setVisibility(4);
				isOkPressed = false;
				isCancelPressed = false;
				this.message.setText(messageBody);
	
				if(messageBold!=null && !messageBold.equalsIgnoreCase("")){
					this.messageBold.setVisibility(View.VISIBLE);
					this.messageBold.setText(messageBold);
					this.messageBold.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				else
					this.messageBold.setVisibility(View.INVISIBLE);
				
				if (isOkButtonVisible && isCancelButtonVisible){
					if(messageBody.endsWith("harvester?")){
					
						if (okButtonText != null && !okButtonText.equalsIgnoreCase("")){
							okButton.setBackgroundResource(R.layout.autoharvestyesbtn);
							okButton.setText("    ");
						}
						if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")){					
							cancelButton.setBackgroundResource(R.layout.autoharvestcancelbtn);
							cancelButton.setText("    ");
						}
					}else{
						if (okButtonText != null && !okButtonText.equalsIgnoreCase("")){					
							okButton.setBackgroundResource(R.layout.questbuttonlayout);
							okButton.setText(okButtonText+"    ");
						}else
						{
								okButton.setBackgroundResource(R.layout.questbuttonlayout);
							okButton.setText("Yes     ");
						}
						if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")){				
							cancelButton.setBackgroundResource(R.layout.questbuttonlayout);
							cancelButton.setText(cancelButtonText+"    ");
						}else{
							cancelButton.setBackgroundResource(R.layout.questbuttonlayout);
							cancelButton.setText("No    ");
						}
					}
				}else if (messageBold!=null&&messageBold.contains("Out Of Energy")&&(messageBody.startsWith("You do not have enough energy to trap") || messageBody.startsWith("You do not have enough energy to buy")))
				{
					Button centerButton=(Button)dialog.findViewById(R.id.CenterButton);
					centerButton.setVisibility(View.VISIBLE);
					centerButton.setOnClickListener(this);
					centerButton.setTypeface(Util.getTypeFace());
					if (okButtonText != null && !okButtonText.equalsIgnoreCase(""))
					{
						centerButton.setText(okButtonText);
						centerButton.setBackgroundResource(R.layout.dialogbtnlayout);
					}
					okButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
					
				}else{
					if (okButtonText != null && !okButtonText.equalsIgnoreCase("")){
						okButton.setText(okButtonText);
						okButton.setBackgroundResource(R.layout.dialogbtnlayout);
					}else{
						okButton.setText("OK");
						okButton.setBackgroundResource(R.layout.dialogbtnlayout);
					}
					if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")){
						cancelButton.setText(cancelButtonText);
						cancelButton.setBackgroundResource(R.layout.dialogbtnlayout);
					}else{
						cancelButton.setText("Cancel");
						cancelButton.setBackgroundResource(R.layout.dialogbtnlayout);
					}
				}
	            cancelButton.setVisibility(isCancelButtonVisible?View.VISIBLE:View.GONE);
	            okButton.setVisibility(isOkButtonVisible?View.VISIBLE:View.GONE);
	            dialogNotification = notificationListener;
	            if(context==null || ((Activity)context).isFinishing()){
	            	return;
				}else{
					if(isCancelButtonVisible && (!"server time".equalsIgnoreCase(cancelButtonText)))
						close.setVisibility(View.VISIBLE);
					dialog.show();
				}
			}
			// Runs after dialog.show, so it overrides the cancel-based close visibility set above;
			// crossbtnVisibility true leaves that choice as it is.
			if(close!=null && !crossbtnVisibility)
				close.setVisibility(View.GONE);
		}

	}
}
