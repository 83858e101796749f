/*
 * Shows an About panel inflated from a layout: version text comes from the game context, and the
 * company link, terms-of-use and privacy-policy text come from custom attributes in the engine's
 * connect response. The constructor builds the view and disables user controls. show() later wraps
 * that view in a transparent Dialog, created on the main looper. Closing through cancel re-enables
 * the user layer's controls, and any dismissal hands the background bitmap back to TextureManager
 * and clears TRMenuPopup.aboutUsClicked. Buttons lead to a feedback email chooser, a restore
 * confirmation via TRDialogManager, TRMenuPopup's restore window, or a TermsOfUsePopup.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

public class TRAboutUs implements Handler.Callback 
{
	/**
	 * Message code that the feedback click posts to BtnHandler and that handleMessage matches to
	 * end the click debounce.
	 */
	private static final int FEEDCLICKED = 1;
	private AnimationDrawable fanAnimation;
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog	= null;
	private LayoutInflater layoutInflater = null;
	private Button FeedbackButton =  null;
	private Button RestoreButton =  null;
	TextView tv1;
	TextView tv3;
	RanchActivity activity = null;
	public Handler BtnHandler = null;
	/**
	 * Set by a feedback click and cleared 1500 ms later by the FEEDCLICKED message; while it is
	 * true, further feedback taps do nothing, so quick repeated taps open one chooser.
	 */
	private boolean feedtnlicked = false;
	private ImageView fanImage;
	private View splashView = null;
	/**
	 * Loaded uncached in the constructor and handed back to TextureManager in onDismiss, then
	 * nulled.
	 */
	private Bitmap backGroundBitmap = null;
	private ConnectivityManager connectivityManager = null;
    private static TextView loadingText = null;
    private boolean isClosing;
    private static String RESTORE_DIALOG_TEXT = "Do you want to restore your game to previous state? Any changes made since last time saved will be lost?";
	
    
	/**
	 * Runs when the dialog is cancelled (close button, link views, restore-window button, back key
	 * through closePanel) and re-enables the user layer plus both control panels. show() attaches
	 * it only after the dialog is shown.
	 */
	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() 
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
			TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
		}
	};
	
	/**
	 * Back closes the panel and consumes the key. Volume keys return false so the system still
	 * changes volume. Every other key returns true and is swallowed while the panel is open.
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() 
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			boolean isSameEvent = true;
			
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				closePanel(null);
			}
			else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				isSameEvent = false;
			}
			
			return isSameEvent;
		}
	};
	
	/**
	 * An Android Dialog's cancel() ends in dismiss(), so this runs after every cancel path as well
	 * as after the direct dismiss in the restore handler.
	 */
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener()
    {
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			TRMenuPopup.aboutUsClicked = false;
            TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
            backGroundBitmap = null;
		}
    };
    
	View.OnClickListener feedbackBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The delayed message is sent before the try block, so the flag is reset even when
			// building or starting the intent throws.
			if(feedtnlicked == false)
			{
				feedtnlicked = true;
				Message msg = new Message();
				msg.what = FEEDCLICKED;
				BtnHandler.sendMessageDelayed(msg, 1500);
				
				try
				{
					// Subject is the feedback subject, a space and the build number; for example
					// subject "Feedback" and build "512" give "Feedback 512". The message/rfc822
					// type limits the chooser to mail apps.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					StringBuilder emailSubject = new StringBuilder();
					emailSubject.append(GameContext.sharedGameContext().getFeedBackEmailSubject()).append(" ").append(GameContext.sharedGameContext().getBuildnumber());
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject.toString());
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {GameContext.sharedGameContext().getFeedBackEmailAddress()});
					
					String emailBody = Util.getEmailBody();
					
					sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
					sendIntent.setType("message/rfc822");
					GameController.startActivity(Intent.createChooser(sendIntent, "Send Email"));
				}
				catch (Exception e)
				{
					Log.e(this.getClass().getName(), e);
				}
			}		
		}
	}; 

	/**
	 * Cancelling fires onCancelistener and then onDismiss. Afterwards the references to the
	 * dialog, view, inflater and context are dropped.
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(optionMenuDialog != null)
			{
				optionMenuDialog.cancel();
				optionMenuDialog = null;
				view = null;
				layoutInflater = null;
				context = null;
			}
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	}; 
	
	View.OnClickListener restoreBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// dismiss() fires onDismiss, which releases the background bitmap and clears the menu's
			// aboutUsClicked flag. User controls stay disabled; the restore confirmation's
			// callbacks re-enable them.
			if(optionMenuDialog != null)
			{
			    optionMenuDialog.dismiss();
			    TRDialogManager dialogManager = TRDialogManager.getInstance(CCDirector.theApp);
			    dialogManager.show(RESTORE_DIALOG_TEXT, "", "Yes", "No", true, true, notificationListener);
			}
		}
	}; 
	
	TextView termsOfUseLink0,termsOfUseLink;
	TextView privacyPolicyLink0,privacyPolicyLink;
	String termofuse = null;
	String privicyPolicy = null; 
	
	/**
	 * Shared by all four link views, and the clicked view's id picks the popup. The panel closes
	 * first, as with the close button, and a popup opens only when the matching server attribute
	 * ("tou" or "pp") was present.
	 */
	View.OnClickListener termsOfUseBtnListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v)
		{
			if(optionMenuDialog != null)
			{
				optionMenuDialog.cancel();
				optionMenuDialog = null;
				view = null;
				layoutInflater = null;
				context = null;
			}
			
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			if(v.getId()==R.id.txttoulink0 ||v.getId()==R.id.txttoulink){
				if (termofuse!=null){
					TermsOfUsePopup ts = new TermsOfUsePopup("Terms Of Use",termofuse);
					ts.show();
				}		
			}else if(v.getId()==R.id.txtpplink0 ||v.getId()==R.id.txtpplink){
				if (privicyPolicy!=null){
					TermsOfUsePopup ts = new TermsOfUsePopup("Privacy Policy",privicyPolicy);
					ts.show();
				}
			}
			
		}
	};
	
	/**
	 * Must run before show(), which relies on the context and inflated view set here. Controls are
	 * disabled at construction rather than when the dialog appears.
	 */
	public TRAboutUs ()	
	{
	    context = CCDirector.sharedDirector().getActivity();
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.about_us, null);
        RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.dialog_layout);
		TextView versiontext = (TextView)view.findViewById(R.id.textView8);
        final TextView companyTextView = (TextView)view.findViewById(R.id.textView5);
		
		GapiCoreEngine coreEngine = GapiCoreEngine.getInstance();
		ConnectResponse connectResponse = coreEngine.getResponseObject();
		final String companyUrl = (String)connectResponse.getCustomAttributesMap().get("companyEmail");
		termofuse = (String)connectResponse.getCustomAttributesMap().get("tou");
		privicyPolicy=(String)connectResponse.getCustomAttributesMap().get("pp");
		
		// Without a "companyEmail" attribute the text view keeps its layout text and gets no click
		// listener.
		if (companyUrl != null) 
		{
		    companyTextView.setText("Visit us at: "+ companyUrl);
			companyTextView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					viewIntent.setData(Uri.parse(companyUrl));
					GameController.startActivity(viewIntent);
					
				}
			});
		}
		
		// Builds "  Version: " + version + text_about_end + " " + build, plus " DEV" for any
		// non-LIVE build. Version "1.2" and build "512" on a test build give "  Version: 1.2", the
		// resource text, " 512 DEV".
		StringBuilder aboutText = new StringBuilder();
		aboutText.append("  Version: ");
		aboutText.append(((RanchActivity)CCDirector.sharedDirector().getActivity()).getGameContext().getVersionNumber());
		aboutText.append(context.getString(R.string.text_about_end));
		aboutText.append(" ");
		aboutText.append(((RanchActivity)CCDirector.sharedDirector().getActivity()).getGameContext().getBuildnumber());
		
		if (((RanchActivity)CCDirector.sharedDirector().getActivity()).getGameContext().getBuildType() != GameContext.BuildType.LIVE)
		{
		    aboutText.append(" ");
		    aboutText.append("DEV");
		}
		
		versiontext.setText(aboutText.toString());
		
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("aboutusbg.png");
		Drawable backgroundDrawable = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(backgroundDrawable);
		
		// Re-enabled by the cancel listener, closePanel, the close and link handlers, or the
		// restore confirmation's dismiss/cancel callbacks.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		
		Button crossMenu = (Button)view.findViewById(R.id.about_close);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);
		
		crossMenu.setTypeface(Util.getTypeFace());
		
		FeedbackButton = (Button)view.findViewById(R.id.about_feedback); 
		FeedbackButton.setOnClickListener(feedbackBtnClickListener);
		FeedbackButton.setTypeface(Util.getTypeFace());
		
		// Two restore buttons. about_restoregame opens TRMenuPopup's restore window through
		// restorekBtnClickListener, while about_restore asks for confirmation through
		// restoreBtnClickListener.
		RestoreButton = (Button)view.findViewById(R.id.about_restoregame); 
		RestoreButton.setOnClickListener(restorekBtnClickListener);
		RestoreButton.setTypeface(Util.getTypeFace());
		
		Button restore = (Button)view.findViewById(R.id.about_restore);
		restore.setOnClickListener(restoreBtnClickListener);
		
		termsOfUseLink0 = (TextView)view.findViewById(R.id.txttoulink0);
		termsOfUseLink = (TextView)view.findViewById(R.id.txttoulink);
		privacyPolicyLink0 = (TextView)view.findViewById(R.id.txtpplink0);
		privacyPolicyLink = (TextView)view.findViewById(R.id.txtpplink);
		
		termsOfUseLink0.setOnClickListener(termsOfUseBtnListener);
		termsOfUseLink.setOnClickListener(termsOfUseBtnListener);
		privacyPolicyLink0.setOnClickListener(termsOfUseBtnListener);
		privacyPolicyLink.setOnClickListener(termsOfUseBtnListener);
		
		termsOfUseLink0.setText(R.string.text_termsofuse_underlined);
		termsOfUseLink.setText(R.string.text_tou_underlined);
		
		privacyPolicyLink0.setText(R.string.text_privacypolicy_underlined);
		privacyPolicyLink.setText(R.string.text_pp_underlined);
		
		// A Handler built with only a callback binds to the constructing thread's looper, so
		// FEEDCLICKED is handled on that thread.
		BtnHandler = new Handler(this);
		
		// Scaling happens last, after every child view has been found and configured.
		ViewFactory.getInstance().scaleView(view);
	}

	/**
	 * Posting to the main looper lets callers on the game thread open the panel, since the Dialog
	 * must be created on the UI thread.
	 */
	public void show() 
	{          
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
               
               @Override
               public void run() 
               {
            	   optionMenuDialog = new Dialog(context, R.style.Transparent);
            	   optionMenuDialog.setContentView(view);
            	   optionMenuDialog.setOnDismissListener(onDismiss);
            	   optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
            	   optionMenuDialog.show();
            	   optionMenuDialog.setOnCancelListener(onCancelistener);
          	 }
		});
	}
	
	public void doStartingAnimation()
	{
		
	}
	
	public void doEndingAnimation()
	{
		
	}
	
	public void setTitle(String title)
	{

	}
	
    /**
     * The isClosing flag lets the ending animation start only on the first call.
     */
    public void closeWithAnimation(Object sender)
    {
        if(!isClosing)
        {
            isClosing = true;
            doEndingAnimation();
        }
    }
    
   
	/**
	 * Re-enables controls directly, and cancel() then runs onCancelistener, which enables them
	 * again. It expects optionMenuDialog to be set, which holds while the dialog is receiving
	 * back-key events.
	 */
	public void closePanel(Object sender)
	{
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		TRUserLayer.sharedUserLayer().getControlPanel().setEnableControlPanel(true);
		TRUserLayer.sharedUserLayer().getTopControlPanel().setEnableTopControlPanel(true);
		optionMenuDialog.cancel();
	}

	/**
	 * Returning false lets Handler run its own handleMessage as well, which does nothing for a
	 * plain Handler.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case FEEDCLICKED:
			{
				if (FeedbackButton != null) 
				{
					feedtnlicked = false;
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * Answers the restore confirmation. Yes switches the activity to its restoring screen, and
	 * dismissing or cancelling the prompt gives the user back control.
	 */
	TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() 
    {
		@Override
        public void onOk()
        {
		    activity = (RanchActivity)CCDirector.theApp;
		    activity.showRestoringScreen();
        }
        
		@Override
        public void onDismiss()
        {
		    TRUserLayer.sharedUserLayer().setEnableUserControls(true);
        }
        
		@Override
        public void onCancel()
        {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
        }
    };
    
    /**
     * Cancels the About dialog, then queues TRMenuPopup's restore window on the main looper so it
     * opens after this click handler returns.
     */
    View.OnClickListener restorekBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(optionMenuDialog != null)
            {
                optionMenuDialog.cancel();
                optionMenuDialog = null;
                view = null;
                layoutInflater = null;
                context = null;
            }
            
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    TRMenuPopup trmp = new TRMenuPopup();
                    trmp.showRestoreWindow();
                }
            });
            
        }
    }; 
}
