/*
 * Plays two neighbour visits against GameServer's social and game endpoints. A second account is
 * registered and logged in from another udid and made the user's friend; quitAndFetchSavedGame
 * then takes the user's own saved game, and post uploads it under that account's key so a
 * neighbour ranch exists. next follows each activity switch by building the started activity and
 * waiting for its ranch, and row reads list rows straight from their adapters. Coins and XP are
 * taken after the save, so each reward shows as a fixed difference.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 44 and 45, with the tutorial over and the terms not read: visit a random neighbour, earn the visit reward, bookmark the ranch and go home; then a friend from the list, both rewards paid at home. */
public class FriendsVisitTest extends GameTest {

	@Test
	public void visitBookmarkAndGoHome() throws Exception {
		// The user has ended the tutorial and never opened About: the terms version read differs from the connect's.
		QuestClaimTest.quitTutorial();
		assertTrue(!SharedPreferenceManager.getString("user_tou_version", "").equals(GameState.sharedState().getGameConnection().getTouVersion()));
		// Bob, another device's player, is on the user's friends list. Quitting saves this game; the
		// server keeps a copy as Bob's ranch.
		String bob = new JSONObject(get(GameServer.SOCIAL + "/user/register?payload={\"params\":{\"user_id\":\"bob_farmer\",\"password\":\"secret1\"}}"))
				.getJSONObject("data").getJSONObject("user").getString("user_key");
		get(GameServer.SOCIAL + "/user/login?payload={\"credential\":{\"user_id\":\"bob_farmer\",\"password\":\"secret1\"},\"params\":{\"udid\":\"otherdevice\",\"game_abbr\":\"TRA\"}}");
		// The friend-add request names the current user by id and udid, with an empty password.
		com.seltalix.gapi.tapfriends.model.User me = com.seltalix.gapi.tapfriends.model.User.getSharedUser();
		get(GameServer.SOCIAL + "/user/friend/add?payload={\"credential\":{\"user_id\":\"" + me.getUserId() + "\",\"password\":\"\",\"udid\":\"" + me.getUdid()
				+ "\"},\"params\":{\"friend_key\":\"" + bob + "\"}}");
		// The decoded zip of the quit's upload is sent unchanged as the friend's game.
		post(bob, quitAndFetchSavedGame(activity));
		// Both visits' rewards are checked against these: 20 coins per visit, 10 XP in all.
		long coins = user().getCoins(), xp = user().getXp();

		activity.showNeighbourLoadingScreen(0, null);
		Activity neighbour = next(activity, NeighborActivity.class);
		assertTrue(user().getIsNeighbor());
		// While on the neighbour's ranch the visit's coins sit in the nCoins preference; they
		// reach the user only on return home, as the check after home shows.
		assertEquals(20, SharedPreferenceManager.getInteger("nCoins", 0));

		TRUserLayer.sharedUserLayer().getControlPanel().addBookmark(null);
		// The bookmark dialog is built in later looper tasks, so tasks run one at a time until its
		// name box exists.
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.udideditbox) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.udideditbox)).setText("pal_1");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Pressing ok stored the neighbour under the friend's key.
		assertTrue(DatabaseInterface.sharedInterface().checkNeighbour(bob));
		// The name check answers true for a name already taken.
		assertTrue(GameState.sharedState().isBookmarkNmaeUnique("pal_1") && !GameState.sharedState().isBookmarkNmaeUnique("pal_2"));

		TRUserLayer.sharedUserLayer().getControlPanel().home(null);
		// Home starts a new RanchActivity; the field is replaced so later calls act on the home
		// game, where the 20 coins are now added.
		activity = (RanchActivity) next(neighbour, RanchActivity.class);
		assertEquals(coins + 20, user().getCoins());

		// A friend's visit: Bob's row of the TapFriends list, his profile, then his game's Visit.
		TRUserLayer.sharedUserLayer().getControlPanel().social(null);
		// The friends list fills after a server call, so its adapter is read repeatedly until the
		// bob_farmer row appears.
		runTasksUntil(() -> row(R.id.friendslist, "bob_farmer") != null);
		row(R.id.friendslist, "bob_farmer").performClick();
		// An empty prefix matches any row, so this waits for the profile list's first row; its
		// removebtn view starts the visit, as the next call expecting NeighborActivity shows.
		runTasksUntil(() -> row(R.id.friendProfileListView, "") != null);
		row(R.id.friendProfileListView, "").findViewById(R.id.removebtn).performClick();
		neighbour = next(activity, NeighborActivity.class);
		// The user stays a while on Bob's ranch: its panel's scheduled ticks run.
		run(2);
		TRUserLayer.sharedUserLayer().getControlPanel().home(null);
		activity = (RanchActivity) next(neighbour, RanchActivity.class);
		// The second visit adds another 20, 40 coins in all, and 10 XP above the start.
		assertEquals(coins + 40, user().getCoins());
		assertEquals(xp + 10, user().getXp());
	}

	/** The first row of the top dialog's list whose name text starts with the given text. */
	private static View row(int listId, String text) {
		// QuestClaimTest.showing gives null while no dialog shows the list; the loop's guards then
		// fall through to null so callers keep waiting.
		ListView list = (ListView) QuestClaimTest.showing(listId);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with no recycled view, so rows off screen are
			// searched too and a click runs that row's own listener.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.neighborudid)).getText().toString().startsWith(text))
				return row;
		}
		return null;
	}

	/** Builds the activity the given one started and runs it until its ranch is shown. */
	static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
		// Peeking waits without taking the intent; getNextStartedActivity then takes it, so a
		// later call does not find the same one again.
		runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 30);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the game switched to another activity class than the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		waitForRanch();
		return a;
	}

	/** The user quits, which saves the game on the server; gives the saved game. */
	static byte[] quitAndFetchSavedGame(RanchActivity activity) throws Exception {
		// Read before quitting, since the key is needed to query the server once the game has
		// stopped.
		String key = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		// Polls until the server holds this user's game with an OK status, failing after 30 s.
		runUntil(() -> get(GameServer.GAME_SERVER + "?type=userkey&userkey=" + key).contains("status=\"OK\""), 30);
		String state = get(GameServer.GAME_SERVER + "?type=userkey&userkey=" + key);
		// Finds the GameState element, skips past the two characters quote and bracket that close
		// its opening tag, cuts up to the closing tag and decodes that Base64 text into the saved
		// zip's bytes.
		return Base64.getDecoder().decode(state.substring(state.indexOf("\">", state.indexOf("<GameState")) + 2, state.indexOf("</GameState>")));
	}

	static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			// ISO-8859-1 maps each byte to one char, so the text can be cut by index and the
			// Base64 stays unchanged.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			// Any failure gives an empty string, which the callers' contains checks treat as not
			// yet saved.
			return "";
		}
	}

	/** Saves a game on the server as the given user's, from another device. */
	static void post(String userKey, byte[] zip) throws Exception {
		// The body is written by hand as multipart/form-data with boundary XX: five text fields,
		// then the zip as a file part named gamestate.
		HttpURLConnection c = (HttpURLConnection) new URL(GameServer.GAME_SERVER).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		StringBuilder b = new StringBuilder();
		String[][] fields = { { "userkey", userKey }, { "udid", "otherdevice" }, { "game", "ranch" }, { "level", "1" }, { "experience", "0" } };
		for (String[] f : fields)
			b.append("--XX\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n");
		// The file part's header closes the text; the zip bytes follow raw, then the closing
		// boundary.
		b.append("--XX\r\nContent-Disposition: form-data; name=\"gamestate\"; filename=\"s.zip\"\r\n\r\n");
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(zip);
			out.write("\r\n--XX--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		// Fails unless the server's reply reports status_code 1 for the upload.
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("status_code=\"1\""));
	}
}
