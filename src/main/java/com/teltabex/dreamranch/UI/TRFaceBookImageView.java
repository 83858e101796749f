/*
 * Previews the ranch snapshot saved on external storage and posts it, with a user-typed message,
 * through Util.loginToFBAndPost. The constructor inflates the layout, sets the background bitmap
 * and creates the dialog. Callers then call setImagetoView to load the image and show to display
 * it on the main thread. Pressing post dismisses the dialog, re-enables user controls and restores
 * automation buttons if they were flagged. The dismiss listener recycles both bitmaps and nulls
 * the views and dialog.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.facebook.android.FacebookManager;
import com.seltalix.gapi.texture.TextureManager;

import org.cocos2d.nodes.CCDirector;

public class TRFaceBookImageView {

	private View view=null;
	private Dialog fbImageUploadDialog =null;
	private Context context =null;
	private Button postBtn = null;
	private LayoutInflater layoutInflater = null;
	private ImageView imageToPost=null;
	private Bitmap backGroundBitmap=null;
	private EditText fbmsgtxt =null;
	private Bitmap bi=null;

	public TRFaceBookImageView() {
		// Any failure here is only logged, leaving the later fields null.
		try{
			context = CCDirector.sharedDirector().getActivity();
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.ranch_image_to_fb_dialog, null);
			ViewFactory.getInstance().scaleView(view);
			RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(R.id.fbImageParentLayout);
			fbmsgtxt=(EditText)view.findViewById(R.id.fbmsgtxt);
			backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("outputselectionbg.png");
			Drawable d = new BitmapDrawable(backGroundBitmap);
			mainRelativeLayout.setBackgroundDrawable(d);
			imageToPost=(ImageView)view.findViewById(R.id.fb_image_to_post);
			postBtn = (Button)view.findViewById(R.id.btnFbPost);
			postBtn.setOnClickListener(clickLictener);

			// The translucent, title-less theme lets the inflated layout's own background show as
			// the whole dialog.
			fbImageUploadDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			fbImageUploadDialog.setOnDismissListener(dismissListener);

		}catch(Exception e){
			Log.i("tag", e.getMessage());
		}

	}

	public void setImagetoView(){
		// decodeFile returns null when Ranch.png is absent or undecodable. bi then stays null and
		// the post button shows an error alert instead.
		bi= BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Ranch.png");
		 
		 if(bi != null){
			 fbmsgtxt.setText("");
			 imageToPost.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			 imageToPost.setImageBitmap(bi);
		 }
		
	}

	View.OnClickListener clickLictener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				// With an image, the typed text and bitmap are handed to the Facebook helper.
				// Without one, an alert is shown whose OK dismisses this dialog if it still
				// exists.
				if(bi!=null){
						String fbMsgText=fbmsgtxt.getText().toString();
						Util.loginToFBAndPost(fbMsgText,bi,FacebookManager.postToFB.imagePost);
						 
				}else{
					TRDialogManager.getInstance(context).show("Sorry! Image is not loaded from SD Card. ", null, "Ok",null, true,false,new TRDialogNotificationListener() {
						
						@Override
						public void onOk() {
							if(fbImageUploadDialog!=null)
								fbImageUploadDialog.dismiss();
						}
						
						@Override
						public void onDismiss() {
						}
						
						@Override
						public void onCancel() {
						}
					});
				}
				   
				// Runs in both branches, so the dialog closes right after posting or after the
				// alert is raised.
				destroy();
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
				if(Util.automationBtnsVisibled)
				{
					TRUserLayer.sharedUserLayer().showAutomationButtons(true);
					Util.automationBtnsVisibled = false;						
				}			

		}
	};
	/**
	 * Runs on every dismissal, whether from destroy or from the system. It recycles the background
	 * and snapshot bitmaps and drops the view references.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			fbImageUploadDialog = null;
			view = null;
			imageToPost = null;
			layoutInflater = null;			
			backGroundBitmap.recycle();	
			if(bi != null)
				bi.recycle();
			backGroundBitmap = null;	
			bi = null;
		
		}
	};


	public void hideKeyboard() {  
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if(imm != null && fbmsgtxt != null)
			imm.hideSoftInputFromWindow(fbmsgtxt.getWindowToken(), 0);
	}

	public void show(){
		// Posting to the main looper keeps dialog work on the UI thread whatever thread calls
		// show.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable(){
			public void run(){
				if(fbImageUploadDialog != null)
				{
					fbImageUploadDialog.setContentView(view);
					fbImageUploadDialog.show();
				}

				// Any key event restores user controls and automation buttons. Returning false
				// lets the default handling, such as back closing the dialog, still happen.
				fbImageUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
						TRUserLayer.sharedUserLayer().setEnableUserControls(true);
						if(Util.automationBtnsVisibled)
						{
							TRUserLayer.sharedUserLayer().showAutomationButtons(true);
							Util.automationBtnsVisibled = false;						
						}
						return false;
					}
				});
			}
		});
	}

	public void destroy() {

		// Dismissing triggers dismissListener, which does the cleanup.
		if(fbImageUploadDialog != null)
			fbImageUploadDialog.dismiss();

	}

}
