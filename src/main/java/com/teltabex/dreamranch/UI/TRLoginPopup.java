/*
 * Builds a login dialog from the login layout and shows it on the main thread. The no-argument
 * constructor inflates the view from the director's activity and attaches only the login button
 * listener; show posts the dialog creation to the main looper. A login click logs the username
 * field text and then calls closePanel, which dismisses the dialog and drops the view, inflater
 * and context.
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
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.seltalix.gapi.core.logger.Log;

import org.cocos2d.nodes.CCDirector;

public class TRLoginPopup {
	public Context context = null;
	public View view = null;
	public Dialog optionMenuDialog = null;
	private boolean isClosing;
	public LayoutInflater layoutInflater = null;
	Button loginBtn = null;
	Button cancelBtn = null;

	public TRLoginPopup() {
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.login, null);
		
		 loginBtn = (Button)view.findViewById(R.id.loginButton);
		 loginBtn.setOnClickListener(loginBtnClickListener);

	}
	/**
	 * Takes two listeners but stores neither, and leaves every field null.
	 */
	public TRLoginPopup(View.OnClickListener clicklistner, View.OnClickListener cancellistner) {

	}
	public void show() {
		Handler threadHandler = new Handler(Looper.getMainLooper());
		threadHandler.post(new Runnable() {

			@Override
			public void run() {
				// A new Dialog is made on each run, replacing the reference held before.
				optionMenuDialog = new Dialog(context, R.style.Transparent);
				optionMenuDialog.setContentView(view);
				optionMenuDialog.show();
				optionMenuDialog.setOnCancelListener(onCancelistener);
			}
		});
	}


	public void setTitle(String str){

	}


	DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {

		}
	};
	View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			closePanel(null);

		}
	};
	View.OnClickListener loginBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView user = (TextView) view.findViewById(R.id.usernameField);
			Log.i("username", "" + user.getText());
			closePanel(null);

		}
	};
	public void doStartingAnimation() {

		
	}
	public void doEndingAnimation() {
		
	}
	public void closeWithAnimation(Object sender)
	{
		// isClosing is set on the first call and never cleared here, so doEndingAnimation runs at
		// most once per instance.
		if(!this.isClosing)
		{
			this.isClosing = true;
			this.doEndingAnimation();
		}
	}
	public void closePanel(Object sender)
	{
		// Does nothing before show's post has run or after an earlier close, because
		// optionMenuDialog is then null.
		if(optionMenuDialog != null){
			optionMenuDialog.dismiss();
			optionMenuDialog = null;
			 view = null;
			 layoutInflater = null;
			 context = null;
		}
	}
}
