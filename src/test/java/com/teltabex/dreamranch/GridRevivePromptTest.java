/*
 * Withers a sown crop by moving its seed time two days back and saving it. The test then stops the
 * activity and restores the game state as after a land switch. It builds the started activity and
 * waits for the withered-crop prompt. Yes must revive the crop, charge one ranch buck and persist
 * the new seed time. The prompt helper finds the dialog by its message text.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The ranch is loaded again after a land switch with a withered alfalfa; the prompt's Yes revives it for 1 ranch buck. */
public class GridRevivePromptTest extends GameTest {

	@Test
	public void reloadPromptRevivesWitheredCrop() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		RanchCrop crop = BoosterFertilizerTest.plot(32, 42);
		assertTrue(crop.setSeed(101, new Message()));
		// Sown two days ago, so a day past the spoil time.
		crop.setSeedTime(crop.getSeedTime() - 2 * 86400);
		// Written to the database so that the ranch loaded again holds the withered crop.
		DatabaseInterface.sharedInterface().updateRanchCrop(crop);
		long bucks = user().getRc();
		activity.onStopFunction();
		// The ranch is loaded again as after a switch of land (TRMenuPopup sets the flag, then restores).
		Util.isMapSwitched = true;
		activity.restoreGameState(0);
		// Robolectric builds the activity that restoreGameState started and takes it through
		// setup; the test's activity field now refers to it.
		activity = Robolectric.buildActivity(RanchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitForRanch();
		runTasksUntil(() -> prompt() != null);
		assertEquals("1 crop withered while you were away. Would you like to revive it for 1 Buck?",
				((TextView) prompt().findViewById(R.id.MessageText)).getText().toString());
		prompt().findViewById(R.id.OkButton).performClick();
		// Looked up on the reloaded ranch rather than reusing crop.
		RanchCrop again = BoosterFertilizerTest.plot(32, 42);
		runTasksUntil(() -> !again.isSpoiled());
		assertEquals(bucks - 1, user().getRc());
		// The revived seed time is in tr_crop, compared as whole seconds.
		assertEquals("" + (long) again.getSeedTime(), QuestAcceptTest.query("SELECT CAST(seedtime AS INTEGER) FROM tr_crop WHERE cid = ?", again.getObjectId()));
	}

	private static Dialog prompt() {
		// Scans every dialog shown so far and skips hidden ones. It returns the first one whose
		// message mentions withered; null lets runTasksUntil keep waiting.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = d.isShowing() ? (TextView) d.findViewById(R.id.MessageText) : null;
			if (text != null && text.getText().toString().contains("withered")) return d;
		}
		return null;
	}
}
