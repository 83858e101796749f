/*
 * Shows a restore notice dialog. The constructor pauses the cocos2d director and inflates the
 * layout, show() builds the dialog and swallows the search key, and the close and continue buttons
 * share one handler. That handler cancels the dialog, drops the held references and re-enables
 * user controls.
 */
package com.teltabex.dreamranch.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.nodes.CCDirector;

public class TRRestoreWindow {

	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private View view = null;
	private Dialog spinForFreeDialog = null;

	public TRRestoreWindow() {
		// The director is paused as soon as the window is built, before show() is called.
		CCDirector.sharedDirector().pause();
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.restorewindow, null);
		ViewFactory.getInstance().scaleView(view);

		Button crossMenu = (Button) view.findViewById(R.id.cross_menu);
		crossMenu.setOnClickListener(crossMenuBtnClickListener);

		Button continueBut = (Button) view.findViewById(R.id.restore_continue);
		// Continue reuses the close handler, so both buttons behave the same.
		continueBut.setOnClickListener(crossMenuBtnClickListener);
	}

	public void show() {
		spinForFreeDialog = new Dialog(context, R.style.Transparent);
		spinForFreeDialog.setContentView(view);
		spinForFreeDialog.show();
		spinForFreeDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the search key is consumed. Returning false for other keys leaves back to
				// cancel the dialog as usual.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// After the first click the references are cleared, so a repeated click only
			// re-enables user controls.
			if (spinForFreeDialog != null) {
				spinForFreeDialog.cancel();
				spinForFreeDialog = null;
				view = null;
				layoutInflater = null;
				context = null;
			}

			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		}
	};
}
