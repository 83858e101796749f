/*
 * Builds a borderless dialog from a layout and scales the layout to the screen through
 * ViewFactory. It then puts the given picture into the dialog's image view and closes the dialog
 * when the close button is tapped.
 */
package com.syvovo.slidepuzzle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.ViewFactory;

/**
 * Shows the whole picture of the puzzle being played, closed by its button or back.
 */
public class PuzzlePreviewPopup extends Dialog
{
	public PuzzlePreviewPopup(SlidePuzzleActivity activity, Bitmap image)
	{
		super(activity, R.style.Transparent);
		// The title feature must be requested before setContentView; requesting it afterwards
		// makes the window throw.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(activity).inflate(R.layout.puzzlepreviewpopup, null);
		ViewFactory.getInstance().scaleView(view);
		setContentView(view);

		((ImageView) view.findViewById(R.id.ivpuzzlepreviewpopup)).setImageBitmap(image);
		view.findViewById(R.id.btnclosepuzzlepreviewpopup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
