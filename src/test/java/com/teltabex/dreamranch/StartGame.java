/*
 * Drives the game from the command line as a Robolectric test: play starts the activity, lets the
 * main looper run, then hands each line of the action file to act and calls print after it. act
 * turns a line into a touch on the GL surface, a click or key on the top window, typed text or
 * more looper time, and print reports the showing dialog's texts and the player's numbers. top and
 * print both go by ShadowDialog's latest dialog. The one assertion only checks that a current user
 * exists at the end.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part for the game. It starts the stand-in server, builds RanchActivity,
 * runs the main looper for -Dseconds (default 30), then plays the actions of the file named by
 * -Dactions, one a line: "tap X Y" (on the game view), "click ID" (a view of the top window by its id
 * name), "type TEXT" (into the focused field of the top window), "back", "wait SECONDS". After each
 * step it prints what the screen shows. -Dlog prints the game's log as well.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void play() throws Exception {
		if (System.getProperty("log") != null) {
			ShadowLog.stream = System.out;
		}
		RanchActivity activity = GameTest.start();
		GameTest.run(Double.parseDouble(System.getProperty("seconds", "30")));
		print("start");
		String actions = System.getProperty("actions");
		if (actions != null && !actions.isEmpty()) {
			for (String line : Files.readAllLines(new File(actions).toPath())) {
				line = line.trim();
				// Trimming first means lines of spaces and indented '#' lines are skipped too.
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				act(activity, line);
				print(line);
			}
		}
		assertNotNull(GameState.sharedState().getCurrentUser());
	}

	/** The root view of the top window: the last dialog shown, else the activity. */
	static View top(RanchActivity activity) {
		// getLatestDialog is the last dialog created, so once it is dismissed the activity's
		// window is used even if an older dialog still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return activity.getWindow().getDecorView();
	}

	static void act(RanchActivity activity, String line) throws InterruptedException {
		// The limit 2 keeps the argument whole: "type big red barn" gives "type" and rest "big red
		// barn", and a bare "back" gives rest "".
		String[] words = line.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "tap":
			// "tap 240 400" gives x 240 and y 400; fewer than two numbers throws
			// ArrayIndexOutOfBoundsException.
			String[] xy = rest.split("\\s+");
			float x = Float.parseFloat(xy[0]);
			float y = Float.parseFloat(xy[1]);
			long now = SystemClock.uptimeMillis();
			// Both events share the down time, with the up 50 ms later, so the game sees one short
			// press at one point.
			activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			break;
		case "click":
			int id = activity.getResources().getIdentifier(rest, "id", activity.getPackageName());
			View view = top(activity).findViewById(id);
			if (view == null) {
				System.out.println("no view " + rest + " in the top window");
			} else {
				view.performClick();
			}
			break;
		case "type":
			View focus = top(activity).findFocus();
			if (focus instanceof EditText) {
				((EditText) focus).append(rest);
			} else {
				System.out.println("no field has the focus");
			}
			break;
		case "back":
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog acts on Back at the key-up that follows a key-down, so both are sent.
			if (dialog != null && dialog.isShowing()) {
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				activity.onBackPressed();
			}
			break;
		case "wait":
			// wait skips the one-second run below, and an unknown action runs no game time at all.
			GameTest.run(Double.parseDouble(rest));
			return;
		default:
			System.out.println("unknown action: " + line);
			return;
		}
		GameTest.run(1);
	}

	/** Prints the texts of the top window's visible views and the player's coins, bucks, XP and level. */
	static void print(String step) {
		System.out.println("== after " + step);
		StringBuilder texts = new StringBuilder();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog is scanned, never the activity's views, so with no dialog the
		// screen prints as the ranch.
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), texts);
		}
		System.out.println("screen: " + (texts.length() == 0 ? "(the ranch)" : texts));
		User user = GameState.sharedState().getCurrentUser();
		if (user != null) {
			System.out.println("coins " + user.getCoins() + ", bucks " + user.getRc() + ", XP " + user.getXp() + ", level " + user.getLevel()
					+ (TRUserLayer.sharedUserLayer().getControlPanel() != null ? ", control panel shown" : ""));
		}
	}

	private static void texts(View view, StringBuilder out) {
		// INVISIBLE and GONE both stop here, so a hidden group hides all its children's texts too;
		// the remaining texts join depth-first as "A | B", with empty ones left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
