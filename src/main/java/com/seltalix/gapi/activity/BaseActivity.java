/*
 * Keeps a static reference to whichever activity was last created or resumed, so it follows the
 * foreground activity. When the system reports low memory, it shows a one-button alert. Subclasses
 * must supply an exception manager.
 */
package com.seltalix.gapi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.seltalix.gapi.core.logger.ExceptionManager;

/**
 * Base of the game's activities. Keeps the activity in front as the context the gapi layer and
 * the game's helpers use, and warns the player once memory runs low.
 */
public abstract class BaseActivity extends Activity {

	/** The activity last created or resumed. */
	protected static Context context = null;

	/** Set while a button's action runs, so a second tap does nothing until it is cleared. */
	public static boolean isClicked = false;

	/** Whether onLowMemory shows its warning; a subclass clears it to stop further warnings. */
	protected boolean showLowMemoryDialog = true;

	public static Context getContext() {
		return context;
	}

	/** The handler that reports a crash of this activity, or null for none. */
	protected abstract ExceptionManager getExceptionManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume because returning to an activity does not run onCreate, and
		// otherwise the static would still name the activity shown before.
		context = this;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Skipped while the activity is finishing, when it has no screen left to show the dialog
		// on.
		if (showLowMemoryDialog && !isFinishing()) {
			new AlertDialog.Builder(this).setTitle("Low memory")
					.setMessage("Your device is running low on memory. Closing other applications will keep the game running smoothly.")
					.setPositiveButton("OK", null).show();
		}
	}
}
