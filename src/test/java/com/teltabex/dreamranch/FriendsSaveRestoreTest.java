package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.global.KOperationType;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6: quitting saves the game on the server; About → Restore brings it back. */
public class FriendsSaveRestoreTest extends GameTest {

	@Test
	public void quitSavesAndRestoreBringsTheGameBack() throws Exception {
		String key = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		long coins = user().getCoins();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		runUntil(() -> savedGame(key).contains("status=\"OK\""), 30);

		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		activity.showRestoringScreen();
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30);
		Intent next = shadowOf(activity).peekNextStartedActivity();
		activity = Robolectric.buildActivity(RanchActivity.class, next).setup().get();
		waitForRanch();
		assertEquals(coins, user().getCoins());
	}

	private static String savedGame(String key) {
		try (InputStream in = new URL(GameServer.GAME_SERVER + "?type=userkey&userkey=" + key).openStream()) {
			return new String(in.readAllBytes());
		} catch (Exception e) {
			return "";
		}
	}
}
