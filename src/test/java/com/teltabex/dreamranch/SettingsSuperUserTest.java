package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.seltalix.gapi.stub.GameServer;
import com.seltalix.gapi.tapfriends.UI.TapFriendsSignIn;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.KOperationType;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.cocos2d.menus.CCMenuItem;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 59: a super user types another player's name and that player's saved game replaces the ranch. */
public class SettingsSuperUserTest extends GameTest {

	@Test
	public void superUserLoadsAnotherPlayersGame() throws Exception {
		// The server names this user a super user; quitting saves the game, which is posted as another player's.
		String key = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		GameServer.markSuperUser(key);
		long coins = user().getCoins();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		runUntil(() -> get(GameServer.GAME_SERVER + "?type=userkey&userkey=" + key).contains("status=\"OK\""), 30);
		String state = get(GameServer.GAME_SERVER + "?type=userkey&userkey=" + key);
		JSONObject other = new JSONObject(get(GameServer.SOCIAL + "/user/generate?payload="
				+ URLEncoder.encode("{\"params\":{\"udid\":\"otherdevice\"}}", "UTF-8"))).getJSONObject("data").getJSONObject("user");
		post(other.getString("user_key"), Base64.getDecoder().decode(state.substring(state.indexOf("\">", state.indexOf("<GameState")) + 2, state.indexOf("</GameState>"))));

		// The next launch (a new process: the first run's skip flag is gone) connects as a super user, whose panel shows the super icon.
		TapFriendsSignIn.isSkip = false;
		activity = start();
		runUntil(() -> TRGameLayer.sharedGameLayer().userLayerExists() && TRUserLayer.sharedUserLayer().getControlPanel() != null, 60);
		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		((CCMenuItem) TRUserLayer.sharedUserLayer().getControlPanel().getChild(1011).getChild(1010)).activate();
		runTasksUntil(() -> QuestClaimTest.showing(R.id.udideditbox) != null);
		((EditText) QuestClaimTest.showing(R.id.udideditbox)).setText(other.getString("user_id"));
		QuestClaimTest.showing(R.id.ok).performClick();
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30);
		activity = Robolectric.buildActivity(RanchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		runUntil(() -> TRGameLayer.sharedGameLayer().userLayerExists() && TRUserLayer.sharedUserLayer().getControlPanel() != null, 60);
		assertEquals(coins, user().getCoins());
		assertTrue(user().getIsSuperUser());
		assertFalse(user().getIsNeighbor() || RanchActivity.isGettingBySuper);
	}

	private static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return "";
		}
	}

	/** Saves a game on the server as the given user's, from another device. */
	private static void post(String userKey, byte[] zip) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(GameServer.GAME_SERVER).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		StringBuilder b = new StringBuilder();
		String[][] fields = { { "userkey", userKey }, { "udid", "otherdevice" }, { "game", "ranch" }, { "level", "1" }, { "experience", "0" } };
		for (String[] f : fields)
			b.append("--XX\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n");
		b.append("--XX\r\nContent-Disposition: form-data; name=\"gamestate\"; filename=\"s.zip\"\r\n\r\n");
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(zip);
			out.write("\r\n--XX--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("status_code=\"1\""));
	}
}
