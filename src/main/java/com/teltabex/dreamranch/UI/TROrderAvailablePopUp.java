/*
 * A self-contained dialog that shows an order-available message with a title, a body text and a
 * reward text, all in the game typeface. Both the OK and close buttons dismiss it and call
 * TRUserLayer.addTruck() once; they differ only in whether the truck is added before or after
 * dismissing.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

public class TROrderAvailablePopUp extends Dialog implements android.view.View.OnClickListener {

	Context context;
	private Button btnOk;
	private View view = null;

	public TROrderAvailablePopUp(Context context, String txt, String txtReward) {

		super(context, R.style.Transparent);

		this.context = context;

		// Window features must be requested before setContentView below, or Android throws a
		// runtime exception.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.order_available, null);

		ViewFactory.getInstance().scaleView(view);

		setContentView(view);

		// Dialog.findViewById works here only because setContentView has already run.
		TextView titleTv = (TextView) findViewById(R.id.txtcongratulations);
		Typeface myTypeface = Util.getTypeFace();
		titleTv.setTypeface(myTypeface);

		TextView congrattxt = (TextView) findViewById(R.id.txtbody);
		congrattxt.setTypeface(myTypeface);
		congrattxt.setText(txt);
		
		TextView txtRewardMsg = (TextView) findViewById(R.id.txtRewardMsg);
		txtRewardMsg.setTypeface(myTypeface);
		txtRewardMsg.setText(txtReward);

		btnOk = (Button) view.findViewById(R.id.btnokpcp);
		btnOk.setTypeface(Util.getTypeFace());
		btnOk.setOnClickListener(this);

		View closeBtn = view.findViewById(R.id.btnclosepcp);
		closeBtn.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		// This dialog is the click listener for both buttons, so the view id decides which action
		// runs.
		if (v.getId() == R.id.btnokpcp)
		{
			btnOkAction();
		}
		else if(v.getId() == R.id.btnclosepcp)
		{
			// The close button dismisses before adding the truck, while OK does the reverse. Both
			// end with one truck added.
			dismiss();
			TRUserLayer.sharedUserLayer().addTruck();
		}
	}
	
	private void btnOkAction() {
		TRUserLayer.sharedUserLayer().addTruck();
		dismiss();
	}
}
