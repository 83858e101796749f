/*
 * Accepts the user's invite code on the server for a friend at level 3. It restarts the game by
 * restoring state 0 and building the activity that starts. It then waits until 5 bucks arrive and
 * runs two more steps to check they are paid once. The main menu's Invite must show a rewards tab
 * that lists 4 milestones.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A friend accepts the user's invite code; the next start pays the reached milestone once, and the main menu's
 * Invite shows the milestones on its rewards tab.
 */
public class FriendsInviteTest extends GameTest {

	@Test
	public void acceptedInvitePaysTheMilestoneOnce() throws Exception {
		String code = GameLoader.getResponseObject().getInviterId();
		// The inviter code comes from the loader's response, so the acceptance is tied to this
		// user.
		try (InputStream in = new URL(GameServer.WEB + "invitationReceiptAck?inviterId=" + code
				+ "&inviteeId=friend1&inviteeLevel=3&inviteeSocialName=Bob").openStream()) {
			assertTrue(new String(in.readAllBytes()).contains("OK"));
		}
		long bucks = user().getRc();
		activity.restoreGameState(0);
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30);
		activity = Robolectric.buildActivity(RanchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitForRanch();
		// The award comes some time after start-up, so the balance is polled; run(2) afterwards
		// gives a second payment time to appear.
		runUntil(() -> user().getRc() == bucks + 5, 30);
		run(2);
		assertEquals(bucks + 5, user().getRc());
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		QuestClaimTest.clickLatest(R.id.setinvitebtn);
		QuestClaimTest.clickLatest(R.id.InventoryTabBtn);
		assertTrue(QuestClaimTest.showing(R.id.header2).isShown());
		assertEquals(4, ((ListView) QuestClaimTest.showing(R.id.virtualItemsListView)).getAdapter().getCount());
	}
}
