/*
 * Builds a reusable full-screen dialog with a title, body text and either two buttons or one
 * centred button. Confirm uses btnText and listener, while cancel and the centre button share
 * btnText2 and listener2. When btnText is empty and listener is null, the dialog switches to
 * single-button mode. The back and search keys never close it.
 */
package com.syvovo.slidepuzzle;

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

public class GenericPopup extends Dialog
{
	Context context;
	View view;
	TextView titleHeader;
	Button btnCancel, btnConfirm,btnClose, btnCenter;
	
	/**
	 * btnText must not be null because its length is read below; the given listeners are attached
	 * as they are, so they must dismiss the dialog themselves when that is wanted.
	 */
	public GenericPopup( Context context, String title, 
			String body, String btnText, String btnText2, 
			View.OnClickListener listener, View.OnClickListener listener2, boolean hideCloseButton)
	{
		super(context, R.style.Transparent);
		this.context = context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.genericpopup, null);
		ViewFactory.getInstance().scaleView(view);
		setContentView(view);
		
		titleHeader = (TextView) view.findViewById( R.id.txttitlegp );
		titleHeader.setText(title);
		titleHeader.setTypeface( Util.getTypeFace() );
		
		((TextView)view.findViewById( R.id.txtbodygp )).setText(body);

		btnCancel = (Button)view.findViewById( R.id.btncancelgp );
		btnCancel.setText(btnText2);
		btnCancel.setOnClickListener(listener2);
		
		btnConfirm = (Button)view.findViewById( R.id.btnokgp );
		btnConfirm.setText(btnText);
		btnConfirm.setOnClickListener(listener);
		
		Typeface myTypeface = Util.getTypeFace();
		btnConfirm.setTypeface( myTypeface );
		
		btnCenter = (Button)view.findViewById( R.id.btncentergp );
		btnCenter.setText(btnText2);
		btnCenter.setOnClickListener(listener2);
		// Hidden by default and shown only in the single-button branch below.
		btnCenter.setVisibility(View.GONE);
		btnCenter.setTypeface( myTypeface );
		
		btnCancel.setTypeface( myTypeface );
		
		( (Button) view.findViewById( R.id.btncancelgp ) ).setBackgroundResource( R.layout.questbuttonlayout );
		( (Button) view.findViewById( R.id.btnokgp ) ).setBackgroundResource( R.layout.questbuttonlayout );

		btnClose= (Button) view.findViewById( R.id.btngpclose );
		// INVISIBLE keeps the close button's space in the layout, unlike GONE.
		if(hideCloseButton)
			btnClose.setVisibility(View.INVISIBLE);
		btnClose.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			dismiss();
				
			}
		});
		// Example: btnText "" with listener null hides confirm and cancel and shows the centre
		// button labelled btnText2; if listener2 is also null, the centre button just dismisses.
		if(btnText.length()==0 &&  listener==null){
			
			btnConfirm.setVisibility(View.INVISIBLE);
			btnCancel.setVisibility(View.INVISIBLE);
			btnCenter.setVisibility(View.VISIBLE);
			if( listener2==null )
			btnCenter.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				dismiss();
					
				}
			});
			
		}
		
		
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so the dialog closes only through its buttons.
		return;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the search key; every other key goes to Dialog's default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
	     return true;
	     }else{
	         return super.onKeyDown(keyCode, event);
	     }
	}
}
