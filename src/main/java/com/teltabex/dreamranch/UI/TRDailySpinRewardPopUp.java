/*
 * Shows a modal dialog announcing a jackpot spin reward, with a title, a reward text and an image
 * that the caller supplies through the two setters before or after calling show(). The constructor
 * binds the views and points both the cross and OK buttons at one listener that cancels the
 * dialog. show() creates the dialog on the main thread and refreshes the user layer's top panel.
 * On dismiss, user controls are re-enabled, the shared TRDailySpinPopUp flag is cleared, and every
 * reference is nulled.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.nodes.CCDirector;

public class TRDailySpinRewardPopUp
{

	private TextView rewardtext;
	private TextView titletext;
	private Button okButton;
	AssetManager manager = null;

	private Dialog dailySpinRewardPopup;
	/**
	 * Used by both the cross and OK buttons; cancel() leads to dismissListener, which does the
	 * cleanup.
	 */
	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			closeDialog();
			TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;

		}
	};

	/**
	 * It also nulls the context, the view and both listeners, so an instance cannot be shown again
	 * after it has been dismissed.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			TRDailySpinPopUp.isSpinPopupAnyBtnClicked = false;
			dailySpinRewardPopup = null;
			view = null;
			layoutInflater = null;
			context = null;
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			crossMenu = null;
			okButton = null;
			rewardtext = null;
			titletext = null;
			manager = null;
			jackpotImage = null;
			
			crossMenuBtnClickListener = null;
			dismissListener = null;
			

		}
	};

	/**
	 * Field initializers run before the constructor, so the layout exists when the constructor
	 * looks up its views.
	 */
	private Context context = CCDirector.sharedDirector().getActivity();
	private LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private View view = layoutInflater.inflate(R.layout.jackpotspinreward, null);
	private Button crossMenu;
	private ImageView jackpotImage;

	public TRDailySpinRewardPopUp()
	{

		rewardtext = (TextView) view.findViewById(R.id.rewardtext);
		jackpotImage = (ImageView) view.findViewById(R.id.jackpotImage);
		crossMenu = (Button) view.findViewById(R.id.cross_menu);
		titletext = (TextView) view.findViewById(R.id.dailybonustitle);
		Typeface myTypeface = Util.getTypeFace();
		titletext.setTypeface(myTypeface);

		// cross button
		crossMenu.setOnClickListener(crossMenuBtnClickListener);

		// ok Button
		okButton = (Button) view.findViewById(R.id.dbrewardOK);
		Typeface myTypeface1 = Util.getTypeFace();
		okButton.setTypeface(myTypeface1);
		okButton.setOnClickListener(crossMenuBtnClickListener);

		// Scaling happens after all child views have been looked up.
		ViewFactory.getInstance().scaleView(view);

	}

	public void show()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				dailySpinRewardPopup = new Dialog(context, R.style.Transparent);
				dailySpinRewardPopup.setContentView(view);
				dailySpinRewardPopup.show();
				
				// The top panel is refreshed when the reward becomes visible.
				TRUserLayer.sharedUserLayer().updateTopPanel();
				dailySpinRewardPopup.setOnDismissListener(dismissListener);
				dailySpinRewardPopup.setOnKeyListener(new Dialog.OnKeyListener()
				{

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{

						if (keyCode == KeyEvent.KEYCODE_SEARCH)
						{

							return true;
						}
						return false;
					}
				});

			}
		});

	}

	public void closeDialog()
	{
		if (dailySpinRewardPopup != null)
		{
			dailySpinRewardPopup.cancel();
		}
	}

	/**
	 * A null bitmap leaves whatever image the layout already shows.
	 */
	public void setSpinnerItemBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
			jackpotImage.setImageBitmap(bitmap);

	}

	/**
	 * A null string leaves the layout's default reward text in place.
	 */
	public void setRewardString(String rewardString)
	{
		if (rewardString != null)
			rewardtext.setText(rewardString);
	}

}
