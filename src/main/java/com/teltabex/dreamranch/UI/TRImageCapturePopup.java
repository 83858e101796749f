/*
 * Shows a popup with three buttons for the captured ranch snapshot. One closes it and opens
 * TRFaceBookImageView, one just closes it, and one opens an e-mail chooser with Ranch.png
 * attached. The constructor inflates and styles the view and disables user controls. show() then
 * creates and displays the dialog on the main thread. Cancelling the dialog triggers its dismiss
 * listener, which releases the background bitmap and clears the references.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.controller.GameController;
import com.seltalix.gapi.texture.TextureManager;

import java.io.File;

import org.cocos2d.nodes.CCDirector;

/**
 * Popup offering to post, keep or e-mail the captured ranch snapshot.
 *
 */
public class TRImageCapturePopup 
{
	private Context context = null;
	private View   view     = null;
	private LayoutInflater layoutInflater = null;
	private Dialog optionMenuDialog = null;
	private Bitmap backGroundBitmap = null;
	private TextView Title;

	public TRImageCapturePopup() 
	{
		context = CCDirector.sharedDirector().getActivity();

		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.image_capture, null);

		ViewFactory.getInstance().scaleView(view);
		Title = (TextView)view.findViewById(R.id.Imagetitle);
		Typeface myTypeface=Util.getTypeFace();
		Title.setTypeface(myTypeface);
		// Controls stay disabled until a button handler, or the Facebook view it opens, re-enables
		// them.
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);

		Button capture1 = (Button)view.findViewById(R.id.capturesnap);
		capture1.setOnClickListener(postImageToFB);
		capture1.setTypeface(Util.getTypeFace());

		Button capture2 = (Button)view.findViewById(R.id.capturesnap1);
		capture2.setOnClickListener(savesnapBtnClickListener);
		capture2.setTypeface(Util.getTypeFace());

		Button capture3 = (Button)view.findViewById(R.id.capturesnap2);
		capture3.setOnClickListener(emailsnapBtnClickListener);
		capture3.setTypeface(Util.getTypeFace());

		RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.ImageLayoutMain);
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backGroundBitmap);
		
		backGroundLayout.setBackgroundDrawable(d);

	}

	/**
	 * Closes the popup, resets TRMenuPopup.settingClicked and restores controls and automation
	 * buttons. It writes no file itself.
	 */
	View.OnClickListener savesnapBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			// optionMenuDialog exists only after show()'s posted runnable has run, and the dismiss
			// listener sets it back to null.
			if(optionMenuDialog != null) 
			{
				optionMenuDialog.cancel();
				TRMenuPopup.settingClicked = false;
			}
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			if(Util.automationBtnsVisibled)
			{
				TRUserLayer.sharedUserLayer().showAutomationButtons(true);
				Util.automationBtnsVisibled = false;						
			}
		}
	};

	View.OnClickListener postImageToFB = new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				public void run()
				{
					// Cancelling fires the dismiss listener, which nulls context.
					// TRFaceBookImageView fetches its own context from CCDirector and takes over
					// re-enabling controls.
					optionMenuDialog.cancel();
					TRFaceBookImageView dialog=new TRFaceBookImageView();
					dialog.setImagetoView();
					dialog.show();
				}
			});
		}
	};

	View.OnClickListener emailsnapBtnClickListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{

			if(optionMenuDialog != null) 
			{
				optionMenuDialog.cancel();
				TRMenuPopup.settingClicked = false;
			}

			// Builds a file URI for Ranch.png at the external storage root, the same file
			// TRFaceBookImageView decodes.
			String path = Environment.getExternalStorageDirectory().toString();
			File file = new File(path, "Ranch.png");
			Uri pngUri = Uri.fromFile(file);

			if(Util.automationBtnsVisibled)
			{
				TRUserLayer.sharedUserLayer().showAutomationButtons(true);
				Util.automationBtnsVisibled = false;						
			}

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			// The message/rfc822 type steers the chooser toward e-mail apps.
			emailIntent.setType("message/rfc822");

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Sunny Pasture - Meadowlark Games");

			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Dear Friend Come Join Me & Have A Ranch Like This Of Your Own :)");

			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, pngUri);

			GameController.startActivity(Intent.createChooser(emailIntent, "Send email..."));  	

			// Controls are re-enabled as soon as the chooser is launched, without waiting for the
			// e-mail app to return.
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};

	DialogInterface.OnDismissListener optionMenuDialogDismiss = new DialogInterface.OnDismissListener()
	{

		@Override
		public void onDismiss(DialogInterface arg0) 
		{
			// The bitmap is handed back to TextureManager rather than recycled here.
			if(backGroundBitmap != null)
				TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);

			optionMenuDialog = null;
			view             = null;
			layoutInflater   = null;
			context          = null;
			Title            = null;

		}
	};

	public void show() 
	{    	
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				// The dialog is built inside the posted runnable, so optionMenuDialog stays null
				// until the main thread runs it. It relies on context and view, which the dismiss
				// listener clears.
				optionMenuDialog = new Dialog(context, R.style.Transparent);            
				optionMenuDialog.setContentView(view);        
				optionMenuDialog.setOnDismissListener(optionMenuDialogDismiss);            
				optionMenuDialog.show();

				// Swallow the back key so the popup can only be closed by its buttons
				optionMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
				{
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) 
					{
						// Returning true consumes the key, and every other key falls through to
						// default handling.
						if(keyCode == KeyEvent.KEYCODE_BACK)
						{
							return true;
						}
						return false;
					}
				});

			}
		});
	}
}
