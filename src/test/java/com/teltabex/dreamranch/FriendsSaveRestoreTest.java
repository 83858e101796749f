/*
 * Drives a first-run game through About → Restore and TapFriends → Neighbor while the server holds
 * no game for this user, then quits to save and restores. Every click goes through
 * QuestClaimTest's helpers, which act on the newest dialog, so each click must come after the one
 * that opened its dialog. savedGame polls GameServer with the user's key until the quit's upload
 * reports an OK status. The restore is judged by coins alone: the count taken at the start must
 * come back after 1000 are added.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KOperationType;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5, 6, 43–45 and 58: with no saved game, About → Restore tells of the failure and About opens again; TapFriends → Neighbor with no other ranch tells of the failure and TapFriends opens again; quitting saves the game on the server; Restore brings it back. */
public class FriendsSaveRestoreTest extends GameTest {

	@Test
	public void quitSavesAndRestoreBringsTheGameBack() throws Exception {
		// Read at the start because savedGame needs this key to ask the server for the user's game
		// after the quit.
		String key = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		long coins = user().getCoins();
		// The terms were agreed before, so the menu's About button does not flash.
		SharedPreferenceManager.putString("user_tou_version", "1");
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		QuestClaimTest.clickLatest(R.id.aboutbtn);
		QuestClaimTest.clickLatest(R.id.about_restore);
		QuestClaimTest.clickLatest(R.id.OkButton);
		// No game is saved yet: the server's failure is told, and Ok closes it.
		runTasksUntil(() -> QuestClaimTest.showing(R.id.MessageText) != null
				&& ((TextView) QuestClaimTest.showing(R.id.MessageText)).getText().toString().contains("communicating with server"));
		QuestClaimTest.clickLatest(R.id.OkButton);
		// About opens again after the restore.
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		QuestClaimTest.clickLatest(R.id.aboutbtn);
		QuestClaimTest.clickLatest(R.id.about_close);

		// TapFriends → Neighbor with no other ranch on the server tells of the failure; after Ok
		// the TapFriends button opens TapFriends again.
		TRUserLayer.sharedUserLayer().getControlPanel().social(null);
		QuestClaimTest.clickLatest(R.id.neighborbtn);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.MessageText) != null
				&& ((TextView) QuestClaimTest.showing(R.id.MessageText)).getText().toString().contains("communicating with server"));
		QuestClaimTest.clickLatest(R.id.OkButton);
		TRUserLayer.sharedUserLayer().getControlPanel().social(null);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.neighborbtn) != null);
		BoosterFertilizerTest.dialogWith(R.id.neighborbtn).findViewById(R.id.closeBtn).performClick();

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		// The quit uploads while the looper runs, so frames of 16 ms are run until the server's
		// answer holds an OK status, failing after 30 s.
		runUntil(() -> savedGame(key).contains("status=\"OK\""), 30);

		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		activity.showRestoringScreen();
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30);
		Intent next = shadowOf(activity).peekNextStartedActivity();
		// The restore ends by starting a new RanchActivity; it is built from that intent and
		// replaces the field, so later helpers act on it.
		activity = Robolectric.buildActivity(RanchActivity.class, next).setup().get();
		waitForRanch();
		assertEquals(coins, user().getCoins());
	}

	private static String savedGame(String key) {
		try (InputStream in = new URL(GameServer.GAME_SERVER + "?type=userkey&userkey=" + key).openStream()) {
			return new String(in.readAllBytes());
		} catch (Exception e) {
			// Any exception gives an empty string, so the caller's contains check fails and
			// runUntil keeps polling.
			return "";
		}
	}
}
