/*
 * Shows a change-nickname popup. The constructor inflates and scales the layout from the current
 * activity and wires the cross, add and update buttons. show() posts the dialog's creation to the
 * main looper, and the add and update buttons swap which of two button layouts is visible.
 * closePanel dismisses the dialog and clears the context and view, so the same instance must not
 * be shown again after closing.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.nodes.CCDirector;

public class TRChangeNickPopUp 
{
		private Context  context=null;
	    private  View parentView=null;
	    private Dialog optionMenuDialog= null;
	    private LayoutInflater  layoutInflater=null; 
	    /**
	     * Set once by closeWithAnimation and never cleared, so later calls do nothing.
	     */
	    private boolean isClosing;
	    Button crossBtn=null;
	    Button addBtn=null;
	    Button updateBtn=null;
	    
	    /**
	     * Back cancels the dialog without running closePanel, so the dialog field and views stay
	     * set.
	     */
	    DialogInterface.OnCancelListener onCancelistener=new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
			}
		} ;
	
	public TRChangeNickPopUp() {
		
		
		context=CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 parentView =layoutInflater.inflate(R.layout.tf_change_nick, null); 
			ViewFactory.getInstance().scaleView(parentView);
			crossBtn  = (Button)parentView.findViewById(R.id.cross_menu_tapfriend);
			crossBtn.setOnClickListener(crossBtnClickListener);
			
			addBtn = (Button)parentView.findViewById(R.id.addButton);
			addBtn.setOnClickListener(addBtnClickListener);
			
			updateBtn = (Button)parentView.findViewById(R.id.updateButton);
			updateBtn.setOnClickListener(updateBtnClickListener);
	}
	
	
	public void doStartingAnimation() {
			
	}
	
	public void doEndingAnimation() {
	}
	
	
	public void setTitle(String title) 
	{
		
	}
	
	public void closeWithAnimation(Object sender) 
	{
		if (!isClosing) {
			isClosing = true;
			doEndingAnimation();
			}
	}
	
	
	/**
	 * Does nothing unless show() has already created the dialog. Because show() posts its work, a
	 * close called right after show() can run before the dialog exists.
	 */
	public void closePanel(final Object sender) 
	{
			if ( optionMenuDialog!= null) {
				
				optionMenuDialog.dismiss();
				 optionMenuDialog=null;
					 parentView =  null;
					 layoutInflater = null;
					 context=null;
			}
	
	}
	
	
	public void show() {

		new Handler(Looper.getMainLooper()).post(new Runnable() {

			
			public void run() {
				
				// Reads context and parentView when the runnable runs; if closePanel has already
				// cleared them, this has no view to show.
				optionMenuDialog = new Dialog(context,R.style.Transparent);				
				optionMenuDialog.setContentView(parentView);
				optionMenuDialog.show();
				optionMenuDialog.setOnCancelListener(onCancelistener);
			}
		});

	}


	View.OnClickListener crossBtnClickListener =new View.OnClickListener() {
		
		public void onClick(View v) {
			
			closePanel(null);
		}
	};
	
	/**
	 * Hides the add layout and reveals the update layout; updateBtnClickListener reverses this.
	 */
	View.OnClickListener addBtnClickListener =new View.OnClickListener() {
		
		public void onClick(View v) {
			RelativeLayout add= (RelativeLayout)parentView.findViewById(R.id.addButtonLayout);
			add.setVisibility(View.GONE);
			
			RelativeLayout update= (RelativeLayout)parentView.findViewById(R.id.updateButtonLayout);
			update.setVisibility(View.VISIBLE);
			
		}
	};
	
	View.OnClickListener updateBtnClickListener =new View.OnClickListener() {
		
		public void onClick(View v) {
			RelativeLayout add= (RelativeLayout)parentView.findViewById(R.id.addButtonLayout);
			add.setVisibility(View.VISIBLE);
			
			RelativeLayout update= (RelativeLayout)parentView.findViewById(R.id.updateButtonLayout);
			update.setVisibility(View.GONE);
			
		}
	};
	
}
