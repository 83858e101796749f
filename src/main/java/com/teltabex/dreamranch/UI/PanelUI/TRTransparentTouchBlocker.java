/*
 * Keeps one shared transparent dialog that shows an inflated spinner layout with a "Loading ..."
 * label over the app. The instance is built lazily by sharedTransparentDialog() and uses
 * CCDirector.theApp as its context. show() and show(String) set the layout as the dialog's content
 * and display it. close() cancels the dialog and restores the default label. destory() cancels the
 * dialog and drops the instance, so the next access builds a fresh one.
 */
package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.nodes.CCDirector;

public class TRTransparentTouchBlocker {


	private static TRTransparentTouchBlocker sharedTransparentDialog;
	
	
	View view = null;
	TextView txtView = null; 
	private Dialog dialog = null;
	
	/**
	 * CCDirector.theApp must already be set, because it is both the dialog's context and the
	 * source of the layout inflater.
	 */
	private TRTransparentTouchBlocker() {		
		
		 dialog = new Dialog(CCDirector.theApp, R.style.Transparent);
		
			LayoutInflater mLinf = (LayoutInflater) CCDirector.theApp.getSystemService(
				    Context.LAYOUT_INFLATER_SERVICE);
			view = mLinf.inflate(R.layout.transparentbackwithspinner, null);
			ViewFactory.getInstance().scaleView(view);
			txtView = (TextView)view.findViewById(R.id.textView1);
			txtView.setText("        Loading ...      ");
		
	}


	/**
	 * Builds the instance on the first call and then returns that same one until destory() clears
	 * it.
	 */
	public static TRTransparentTouchBlocker sharedTransparentDialog() {
		if (sharedTransparentDialog == null) {
			sharedTransparentDialog  = new TRTransparentTouchBlocker();
		 }
		return sharedTransparentDialog;
	}
	
	
	public void show()
	{
		if(view !=null)
		{
			// Posted to the UI thread so callers on other threads can use it.
			CCDirector.theApp.runOnUiThread(new Runnable() {
				
				public void run() {
					dialog.setContentView(view);
					dialog.show();
					
				}
			});
		}
	}
	
	/**
	 * Unlike show(), this sets the label and shows the dialog directly on the calling thread.
	 */
	public void show(String message)
	{
		if(view !=null)
		{
			if(txtView != null)
				txtView.setText(message);
			
			dialog.setContentView(view);
			dialog.show();
		}
	}
	
	public void close()
	{
		
		if(dialog != null)
			dialog.cancel();
		
		// Restoring the label means a later plain show() displays the default text, not the last
		// message.
		if(txtView != null)
			txtView.setText("        Loading ...      ");
			
	}
	
	public static void destory()
	{
		if(sharedTransparentDialog!=null)
		{
			if(sharedTransparentDialog.dialog != null)
				sharedTransparentDialog.dialog.cancel();
				
			// Once these fields are cleared, show() on an old reference does nothing, because view
			// is null.
			sharedTransparentDialog.dialog = null;
			sharedTransparentDialog.view = null;
			sharedTransparentDialog.txtView = null;
		}
		sharedTransparentDialog = null;
	}
}
