/*
 * Shows a paged help dialog and, once it is dismissed, records the tutorial as finished and opens
 * the screen it introduces. kind picks a row of PAGES and page indexes within it. The next button
 * advances page, and every way out of the dialog ends in the single dismiss listener.
 */
package com.teltabex.dreamranch.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.shopfeature.TROrderUi;
import com.teltabex.dreamranch.shopfeature.TRShopLayOut;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.nodes.CCDirector;

/**
 * The help pages of the roadside shop (kind 0) or of truck orders (kind 1), one text a page with
 * next and close buttons. Callers show it on the UI thread. However it closes, it counts as seen:
 * its preference is set and the shop or the order window the player asked for opens.
 */
public class InGameTutorial {
	/**
	 * Rows are indexed by kind, so only 0 and 1 are valid. Each row lists five string resource ids
	 * in display order.
	 */
	private static final int[][] PAGES = {
		{ R.string.tutorial_popup_message1, R.string.tutorial_popup_message2, R.string.tutorial_popup_message3,
			R.string.tutorial_popup_message4, R.string.tutorial_popup_message5 },
		{ R.string.tutorial_popup_message6, R.string.tutorial_popup_message7, R.string.tutorial_popup_message8,
			R.string.tutorial_popup_message9, R.string.tutorial_popup_message10 } };

	private final int kind;
	/**
	 * Kept on the instance, so the next button's listener sees the page it advanced.
	 */
	private int page = 0;

	public InGameTutorial(int kind) {
		this.kind = kind;
	}

	public void show() {
		Context context = CCDirector.theApp;
		View view = LayoutInflater.from(context).inflate(R.layout.tutorial, null);
		ViewFactory.getInstance().scaleView(view);
		final Dialog dialog = new Dialog(context, R.style.Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		final TextView text = (TextView) view.findViewById(R.id.tutorialText);
		text.setText(PAGES[kind][page]);
		view.findViewById(R.id.tutorialnext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With five pages, a tap on page 4 makes page 5, which fails page < 5, so the
				// dialog closes instead of indexing past the row.
				page++;
				if (page < PAGES[kind].length) {
					text.setText(PAGES[kind][page]);
				} else {
					dialog.dismiss();
				}
			}
		});
		view.findViewById(R.id.tutorialClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Set on dismiss rather than in each button, so there is one place that ends the tutorial.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Any kind other than 0 takes the order branch, which also sets isOrderUiSelected
				// before TROrderUi is created.
				if (kind == 0) {
					SharedPreferenceManager.putBoolean("isShopTutorialFinished", true);
					new TRShopLayOut();
				} else {
					SharedPreferenceManager.putBoolean("isOrderTutorialFinished", true);
					TRUserLayer.sharedUserLayer().isOrderUiSelected = true;
					new TROrderUi();
				}
			}
		});
		dialog.show();
	}
}
