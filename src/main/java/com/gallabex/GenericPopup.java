package com.gallabex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

public class GenericPopup extends Dialog {

	/** Context of the class. */
	Context context;
	/** The inflated layout. */
	View view;

	TextView titleHeader;

	/** The cancel button. */
	Button btnCancel;

	/** The confirm button. */
	Button btnConfirm;

	Button btnCenter;
	
	Button btnClose;

	/**
	 * Initialises the popup dialog and sets the two button texts. What happens
	 * when either of the buttons are clicked is defined as a parameter of
	 * OnClickListener type.
	 * 
	 * @param context
	 *            the context
	 * @param title
	 *            the title of popup
	 * @param body
	 *            the body text
	 * @param confirmText
	 *            the confirm button text
	 * @param cancelText
	 *            the cancel button text
	 * @param confirmCL
	 *            the a click listener for the confirm button
	 * @param cancelCL
	 *            the click listener for the cancel button
	 * @param hideCloseBtn
	 *            whether the close button is hidden
	 */
	public GenericPopup(Context context, String title, String body,
			String confirmText, String cancelText,
			View.OnClickListener confirmCL, View.OnClickListener cancelCL, boolean hideCloseBtn) {
		super(context, R.style.Transparent);
		this.context = context;

		// requestFeature must run before setContentView below, or the platform throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.genericpopup, null);

		// Scaled before being attached, and only once, because scaling compounds.
		ViewFactory.getInstance().scaleView(view);
		this.setContentView(view);

		// Every id looked up here must exist in the layout, or the calls below throw.
		titleHeader = (TextView) view.findViewById(R.id.txttitlegp);
		titleHeader.setText(title);
		Typeface tf = Util.getTypeFace();
		titleHeader.setTypeface(tf);
		

		final TextView bodyTextView = (TextView) view
				.findViewById(R.id.txtbodygp);
		bodyTextView.setText(body);

		btnCancel = (Button) view.findViewById(R.id.btncancelgp);
		btnCancel.setText(cancelText);
		btnCancel.setOnClickListener(cancelCL);

		btnConfirm = (Button) view.findViewById(R.id.btnokgp);
		btnConfirm.setText(confirmText);
		btnConfirm.setOnClickListener(confirmCL);
		
		Typeface btnTf = Util.getTypeFace();
		btnConfirm.setTypeface(btnTf);
		
		// The centre button reuses the cancel text and listener and stays hidden unless
		// single-button mode applies.
		btnCenter = (Button) view.findViewById(R.id.btncentergp);
		btnCenter.setText(cancelText);
		btnCenter.setOnClickListener(cancelCL);
		btnCenter.setVisibility(View.GONE);
	    btnCenter.setTypeface(btnTf);
		
		btnCancel.setTypeface(btnTf);
	
		
		btnCancel.setBackgroundResource(R.layout.questbuttonlayout);
		btnConfirm.setBackgroundResource(R.layout.questbuttonlayout);
		
		btnClose = (Button) view.findViewById(R.id.btngpclose);
		// INVISIBLE rather than GONE keeps the close button's space in the layout.
		if(hideCloseBtn){
			btnClose.setVisibility(View.INVISIBLE);
		}
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});

		// Single-button mode applies when both confirmText is empty and confirmCL is null. A null
		// confirmText throws here.
		if (confirmText.length() == 0 && confirmCL == null) {
			btnConfirm.setVisibility(View.INVISIBLE);
			btnCancel.setVisibility(View.INVISIBLE);
			btnCenter.setVisibility(View.VISIBLE);
			// With no cancel listener, the centre button dismisses the popup. A supplied cancelCL
			// must dismiss it itself.
			if(cancelCL == null ){
				btnCenter.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GenericPopup.this.dismiss();
					}
				});
			}
		}

	}

	/**
	 * Back is swallowed, so the popup closes only through its buttons.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// inhibit search dialog from actually being brought up
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		return super.onKeyDown(keyCode, event);
	}

}
