/*
 * Builds a popup with a message, an OK button, an optional Cancel button and a close button,
 * inflated from the popupdialog layout with the cocos2d app as context. Before the view is
 * attached, scaleValues computes ratios of the screen to an 800x480 design. UserMsgScaleView then
 * applies them to layout sizes, left and top margins and text sizes through the whole view tree. A
 * caller constructs the popup and calls show; close cancels it, and onDestroy drops the
 * references, after which show and close do nothing.
 */
package com.teltabex.dreamranch.UI.alertmessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class PopupDialog {
    
	private Dialog dialog = null;
	private TextView messageText = null;
	private View view = null;
	private Button okBtn = null;
	private Button cancelBtn = null;
	private Button closeBtn = null;
    private RelativeLayout popupMessage = null;
	private double widthRatio = 0.0;
	private double heightRatio = 0.0;
	private double minScalingFactor = 0.0;
	
	public PopupDialog(String message, String okBtnText, boolean showCancelBtn, String cancelBtnText, android.view.View.OnClickListener okBtnClickListener, android.view.View.OnClickListener cancelBtnClickListener)
	{
		dialog = new Dialog(CCDirector.theApp,R.style.Transparent);
		LayoutInflater inflater = (LayoutInflater)CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popupdialog,null);
		
		// scaleValues must run first because the ratios start at 0.0, which would shrink every
		// scaled size to zero. It throws a RuntimeException when the director's context is not an
		// Activity.
		this.scaleValues();
		UserMsgScaleView(view);
		
		dialog.setContentView(view);
		messageText = (TextView)view.findViewById(R.id.popupMessage);
		okBtn = (Button)view.findViewById(R.id.btnOK);
		cancelBtn = (Button)view.findViewById(R.id.btnCancel);
		
		messageText.setText(message);
		okBtn.setText(okBtnText);
		okBtn.setTypeface(Util.getTypeFace());
		closeBtn =(Button) view.findViewById(R.id.btnClose);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupDialog.this.close();
			}
		});
		
		RelativeLayout mainLayout = (RelativeLayout)view.findViewById(R.id.mydialog);
		
		InputStream is = null;
		// The background is decoded from the alertbg.png asset as RGB_565, which uses two bytes
		// per pixel and has no alpha. If opening or decoding fails, the exception is ignored and
		// the layout keeps its own background; the stream is closed either way.
		try {
			is = CCDirector.theApp.getAssets().open("alertbg.png");
            BitmapFactory.Options maskOpts = new BitmapFactory.Options();
            maskOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, maskOpts);
			Drawable drawable = new BitmapDrawable(bitmap);
			mainLayout.setBackgroundDrawable(drawable);
		}		
		catch (Exception e) {

		}
		finally
		{
	        if(is!=null)
			{
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
		
		
		// cancelBtnText is applied only when the button is shown.
		if(showCancelBtn)
		{
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelBtnText);
		}
		else
		{
			cancelBtn.setVisibility(View.GONE);
		}
        
		// A null listener makes the button just close the popup. A supplied listener replaces that
		// behaviour, so it must close the popup itself if that is wanted.
		if(okBtnClickListener == null)
		{
			okBtn.setOnClickListener(new android.view.View.OnClickListener()
			{
				public void onClick(View v) {
					PopupDialog.this.close();
				}
			});
		}
		else {
			okBtn.setOnClickListener(okBtnClickListener);
		}
		
		if(cancelBtnClickListener == null)
		{
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener()
			{
				public void onClick(View v) {
					PopupDialog.this.close();
				}
			});
		}
		else {
			cancelBtn.setOnClickListener(cancelBtnClickListener);
		}
        
        popupMessage = (RelativeLayout)view.findViewById(R.id.popupMessageLayout_popupDialog);
        
        // Buckets on the y of Util.screenSize(): 501 to 600 gives 380, 720 and up gives 410, any
        // other value above 320 gives 230, and 320 or less keeps the layout height. For example,
        // 650 matches neither of the first two branches and gets 230.
        if(Util.screenSize().y > 500 && Util.screenSize().y <= 600){
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams)popupMessage.getLayoutParams();
            params.height = 380;
            popupMessage.setLayoutParams(params);
        }
        else if(Util.screenSize().y >= 720)
        {
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams)popupMessage.getLayoutParams();
            params.height = 410;
            popupMessage.setLayoutParams(params);
        }
        else if(Util.screenSize().y > 320)
        {
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams)popupMessage.getLayoutParams();
            params.height = 230;
            popupMessage.setLayoutParams(params);
        }
	}
	
	// Ratios against an 800x480 layout designed at density 1.5
	private void scaleValues() {
		// Taking the longer side as width makes the ratios the same in either orientation. For
		// example, 1280x720 at density 2.0 gives widthRatio 1.6, heightRatio 1.5 and
		// minScalingFactor 1.5 × 1.5 / 2.0 = 1.125. The density term is needed because text sizes
		// are read back in pixels, which already include the device density.
		double devicetargetresolutionwidth = 800;
		double devicetargetresolutionheight = 480;
		double currentDPI = 1.5;
		Activity act = this.getCurrentActivity();
		
		Display display = act.getWindowManager().getDefaultDisplay();
		int screenwidth = Math.max(display.getWidth(), display.getHeight());
		int screenheight = Math.min(display.getWidth(), display.getHeight());
		widthRatio = screenwidth / devicetargetresolutionwidth;
		heightRatio = screenheight / devicetargetresolutionheight;
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		minScalingFactor = Math.min(widthRatio, heightRatio) * (currentDPI / metrics.density);
	}
	
	public void show()
	{
		if(dialog!= null)
		{
			dialog.show();
		}
	}
	
	public void close()
	{
		if(dialog != null)
		{
			// cancel also dismisses the dialog, so a listener set through setOnDismiss runs on
			// close too.
			dialog.cancel();
		}
	}
	
	public void setOnDismiss(DialogInterface.OnDismissListener dismissListener) {
		dialog.setOnDismissListener(dismissListener);
	}
    
    public void onDestroy() {
        dialog = null;
        view = null;
        messageText = null;
        okBtn = null;
        closeBtn = null;
        cancelBtn = null;
        popupMessage = null;
	}
	
	private Activity getCurrentActivity() {
		Context context = CCDirector.sharedDirector().getActivity();
		if (context instanceof Activity) {
			return (Activity) context;
		} else {
			throw new RuntimeException("The Current context is not an Activity");
		}
	}
	
	public void UserMsgScaleView(View v) {
		if (v == null)
			return;

		// Any exception, such as a view whose layout params are not MarginLayoutParams, stops the
		// traversal where it happens; views already scaled keep their new sizes.
		try {
			UserMsgRecursiveScaleView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void UserMsgRecursiveScaleView(View v) {
		// List items carry AbsListView params, which have no margins, so only width and height are
		// scaled.
		if (v.getLayoutParams() instanceof AbsListView.LayoutParams) {
			AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) v.getLayoutParams();
			if(linearParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && linearParams.width != ViewGroup.LayoutParams.MATCH_PARENT){
				linearParams.width = (int) (linearParams.width * widthRatio);
			}
			if(linearParams.height != ViewGroup.LayoutParams.WRAP_CONTENT && linearParams.height != ViewGroup.LayoutParams.MATCH_PARENT){
				linearParams.height = (int) (linearParams.height * heightRatio);
			}
			v.setLayoutParams(linearParams);
		} else {
			// A view with no layout params, such as a root inflated with a null parent, is not
			// resized, but its children still are.
			ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
			if (linearParams != null) {
				// WRAP_CONTENT and MATCH_PARENT are flags, not sizes, so they are left as is. For
				// example, a width of 200 at ratio 1.6 becomes 320.
				if(linearParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && linearParams.width != ViewGroup.LayoutParams.MATCH_PARENT){
					linearParams.width = (int) (linearParams.width * widthRatio);
				}
				// A TableRow left at width 0 gets the full design width; for example, 800 × 1.6 =
				// 1280.
				if (linearParams.width == 0 && v instanceof TableRow) {
					linearParams.width = (int) (800 * widthRatio);
				}
				if(linearParams.height != ViewGroup.LayoutParams.WRAP_CONTENT && linearParams.height != ViewGroup.LayoutParams.MATCH_PARENT){
					linearParams.height = (int) (linearParams.height * heightRatio);
				}
				// Only the left and top margins are scaled; the right and bottom margins stay as
				// laid out.
				linearParams.leftMargin = (int) (linearParams.leftMargin * widthRatio);
				linearParams.topMargin = (int) (linearParams.topMargin * heightRatio);
				v.setLayoutParams(linearParams);
			}
		}
		if (v instanceof ViewGroup) {
			int childViewCount = ((ViewGroup) v).getChildCount();
			for (int i = 0; i < childViewCount; i++) {
				UserMsgRecursiveScaleView(((ViewGroup) v).getChildAt(i));
			}
		} else {
			// Only leaf TextViews, Buttons included, get their text resized. The size is read and
			// set in pixels and multiplied by minScalingFactor; for example, 24 px at 1.125
			// becomes 27 px.
			if (v instanceof TextView) {
				float textSize = ((TextView) v).getTextSize();
				textSize = (float) (textSize * minScalingFactor);
				((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			}
		}
	}
}
