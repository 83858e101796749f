/*
 * Shows a modal, translucent "busy" dialog with a text line over a background image taken from
 * TextureManager. The constructor builds the view and dialog at once, cancel throws away the view,
 * dialog and text view, and show or show(String) inflates and builds them again when needed. The
 * background bitmap is kept across cancels and reused. isRunning tells callers whether the dialog
 * is up.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

public class TransparentSpinnerDialog {
	View view = null;
	public Dialog transparentDialog = null;
	TextView txt = null;
	public boolean isRunning = false;
	private Bitmap backgroundBitmap = null;
	private int layoutMainId = 0;
	private int layoutId = 0;
	private int txtId = 0;
	private int transId = 0;
	private RelativeLayout backGroundLayout = null;
	/**
	 * The three ids select the layout, its text view and the dialog theme passed to getDialog;
	 * layoutMainId is the view that gets the background in show.
	 */
	public TransparentSpinnerDialog(int layoutId, int txtId, int transId,String Text,int layoutMainId) {
		this.layoutId = layoutId;
		LayoutInflater layInflater = GameContext.sharedGameContext()
				.getLayoutInflater();
		view = layInflater.inflate(layoutId, null);
		this.layoutMainId = layoutMainId;
		this.txtId=txtId;
		this.transId=transId;
		
			GapiViewFactory.getInstance().scaleView(view);
			initTransparentDialog();
		
		txt = (TextView) view.findViewById(txtId);
		txt.setText(Text);

	}

	/**
	 * Dropping the view and dialog here is what makes the next show rebuild them; backgroundBitmap
	 * is not released.
	 */
	public void cancel() {
		if (transparentDialog != null) {
			transparentDialog.cancel();
		}
		isRunning = false;

		view = null;
		transparentDialog = null;

		txt = null;
	}
    
	/**
	 * After a cancel this rebuilds the view without looking up txt again, so txt stays null and
	 * the text is whatever the layout holds.
	 */
	public void show() {
		if (view == null) {
			LayoutInflater layInflater = GameContext.sharedGameContext()
					.getLayoutInflater();
			view = layInflater.inflate(layoutId, null);
			
		}
		 backGroundLayout = (RelativeLayout) view
				 .findViewById(layoutMainId);

			// The background is loaded once and reused on every later show.
			if (backgroundBitmap == null) {
				backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
			}
			Drawable d = new BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
		if (transparentDialog == null) {

			GapiViewFactory.getInstance().scaleView(view);

			initTransparentDialog();
		}
		transparentDialog.show();

		isRunning = true;
	}

	/**
	 * Same as show, but it also finds the text view again after a re-inflate, so the new text can
	 * always be set.
	 */
	public void show(String Text) {
		if (view == null) {
			LayoutInflater layInflater = GameContext.sharedGameContext()
					.getLayoutInflater();
			view = layInflater.inflate(layoutId, null);
			txt = (TextView) view.findViewById(txtId);
		}
		 backGroundLayout = (RelativeLayout) view
				 .findViewById(layoutMainId);

			if (backgroundBitmap == null) {
				backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
				
			}
			Drawable d = new BitmapDrawable(backgroundBitmap);
			backGroundLayout.setBackgroundDrawable(d);
			
           txt.setText(Text);
		if (transparentDialog == null) {

			GapiViewFactory.getInstance().scaleView(view);
            
			initTransparentDialog();
		}
		transparentDialog.show();

		isRunning = true;
	}

	/**
	 * Must run after view is set, because the view becomes the dialog's content.
	 */
	private void initTransparentDialog() {

		transparentDialog = GameContext.sharedGameContext().getDialog(transId);
		transparentDialog.setOnDismissListener(onDismiss);
		transparentDialog.setContentView(view);
		transparentDialog.setOnKeyListener(keyListener);

	}

	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		public void onDismiss(DialogInterface dialog) {
		}
	};
	/**
	 * Consumes every key except volume up and down, so back cannot close the spinner; only cancel
	 * does.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP||keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
				return false;
			}
		
		return true;
		}
	};
}
