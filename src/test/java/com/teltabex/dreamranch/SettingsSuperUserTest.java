/*
 * Covers the super user path across two launches. In the first launch, the stub marks the user as
 * a super user, quitting saves the game, and a freshly generated second player gets that save
 * posted under its key. The second launch resets the sign-in skip flag and waits for the ranch,
 * then opens the super icon. The other player's id is entered, and the test follows the restart
 * into the loaded game.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seltalix.gapi.stub.GameServer;
import com.seltalix.gapi.tapfriends.UI.TapFriendsSignIn;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.KOperationType;

import java.net.URLEncoder;

import org.cocos2d.menus.CCMenuItem;
import org.json.JSONObject;
import org.junit.Test;

/** A super user types another player's name and that player's saved game replaces the ranch. */
public class SettingsSuperUserTest extends GameTest {

	@Test
	public void superUserLoadsAnotherPlayersGame() throws Exception {
		// The server names this user a super user; quitting saves the game, which is posted as another player's.
		String key = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		GameServer.markSuperUser(key);
		// Coins are read before the save. The loaded game must show this balance, not the one
		// raised by the 1000-coin gift later on.
		long coins = user().getCoins();
		byte[] zip = FriendsVisitTest.quitAndFetchSavedGame(activity);
		// The stub creates a new user for an unknown device id. Its user object supplies the key
		// used for posting and the id typed in later.
		JSONObject other = new JSONObject(FriendsVisitTest.get(GameServer.SOCIAL + "/user/generate?payload="
				+ URLEncoder.encode("{\"params\":{\"udid\":\"otherdevice\"}}", "UTF-8"))).getJSONObject("data").getJSONObject("user");
		FriendsVisitTest.post(other.getString("user_key"), zip);

		// The next launch (a new process: the first run's skip flag is gone) connects as a super user, whose panel shows the super icon.
		TapFriendsSignIn.isSkip = false;
		activity = start();
		waitForRanch();
		// The coins are added only in this session, so the ranch on screen differs from the saved
		// game that will replace it.
		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		((CCMenuItem) TRUserLayer.sharedUserLayer().getControlPanel().getChild(1011).getChild(1010)).activate();
		runTasksUntil(() -> QuestClaimTest.showing(R.id.udideditbox) != null);
		((EditText) QuestClaimTest.showing(R.id.udideditbox)).setText(other.getString("user_id"));
		QuestClaimTest.showing(R.id.ok).performClick();
		// OK restarts into a new RanchActivity, which becomes the test's activity for the checks
		// below.
		activity = (RanchActivity) FriendsVisitTest.next(activity, RanchActivity.class);
		assertEquals(coins, user().getCoins());
		assertTrue(user().getIsSuperUser());
		// After the load the user must be flagged neither as a neighbour nor as still being
		// fetched by a super user.
		assertFalse(user().getIsNeighbor() || RanchActivity.isGettingBySuper);
	}
}
