/*
 * Runs one long scenario in the TapFriends popup. It registers a second account on the social
 * server, sets the user's password, finds that account, adds it as a friend and removes it, then
 * logs out. A new account signs up, gains coins and logs out. The first user signs in again with
 * his local database deleted and must get back his key and coins. He then switches to the new
 * account, after a wrong password is refused, with her database deleted too. logOut and restart
 * rebuild the activity the game starts, pressUntil repeats taps the popup ignores, and
 * QuestClaimTest's clickLatest and showing find views.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalix.gapi.stub.GameServer;
import com.seltalix.gapi.tapfriends.model.User;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.KOperationType;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * In the TapFriends popup the user sets a password, finds another player, adds and
 * removes the friend and logs out; a new player signs up and logs out; the first signs in again, on a
 * device without his database, and gets his saved game; he logs in as the second player through
 * "Log in as another user" and gets her saved game.
 */
public class FriendsAccountTest extends GameTest {

	@Test
	public void passwordFriendsLogoutAndSignIn() throws Exception {
		// The account is registered straight through the server's register endpoint, so the search
		// below has one account to find.
		try (InputStream in = new URL(GameServer.SOCIAL + "/user/register?payload={\"params\":{\"user_id\":\"bob_farmer\",\"password\":\"secret1\"}}").openStream()) {
			assertTrue(new String(in.readAllBytes()).contains("\"code\":\"1\""));
		}
		// id and key are kept to sign in again later and to name this user's database folder.
		String id = User.getSharedUser().getUserId(), key = User.getSharedUser().getUserKey();
		TRUserLayer.sharedUserLayer().getControlPanel().social(null);
		QuestClaimTest.clickLatest(R.id.change);
		// A tap on the user id row and the panel closed at once: the row's popup stays away.
		QuestClaimTest.clickLatest(R.id.NameLayout_Profile);
		QuestClaimTest.showing(R.id.crossBtn_Profile).performClick();
		// 2.5 steps outlast the popup's 2-second lock on its buttons, so the next tap is taken.
		run(2.5);
		QuestClaimTest.clickLatest(R.id.change);
		QuestClaimTest.clickLatest(R.id.PasswordLayout_Profile);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.NewPassField_PassScreen) != null);
		((EditText) QuestClaimTest.showing(R.id.NewPassField_PassScreen)).setText("ranch42");
		((EditText) QuestClaimTest.showing(R.id.ConfirmField_PassScreen)).setText("ranch42");
		QuestClaimTest.clickLatest(R.id.saveBtn_PassScreen);
		// The shared user holds the new password only after the server's answer, so it is polled.
		runUntil(() -> "ranch42".equals(User.getSharedUser().getPassword()), 20);
		QuestClaimTest.clickLatest(R.id.OkButton);
		QuestClaimTest.clickLatest(R.id.crossBtn_Profile);
		// With a password the logout button shows.
		runTasksUntil(() -> QuestClaimTest.showing(R.id.loginbtn).getVisibility() == View.VISIBLE);

		// pressUntil is used because the tap just made may still hold the buttons' lock.
		pressUntil(R.id.search, () -> QuestClaimTest.showing(R.id.searchText) != null);
		((EditText) QuestClaimTest.showing(R.id.searchText)).setText("bob");
		QuestClaimTest.clickLatest(R.id.searchBtn);
		ListView results = (ListView) QuestClaimTest.showing(R.id.searchFriendListView);
		runUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1, 20);
		// In a search result row, the removebtn view adds the player; the friends list then holds
		// bob_farmer alone.
		results.getAdapter().getView(0, null, results).findViewById(R.id.removebtn).performClick();
		runTasksUntil(() -> friends() != null && friends().getAdapter() != null && friends().getAdapter().getCount() == 1);
		assertEquals("bob_farmer", ((TextView) friends().getAdapter().getView(0, null, friends()).findViewById(R.id.neighborudid)).getText().toString());
		QuestClaimTest.clickLatest(R.id.OkButton);
		// In the friends list the same id removes the friend once OK confirms it.
		friends().getAdapter().getView(0, null, friends()).findViewById(R.id.removebtn).performClick();
		QuestClaimTest.clickLatest(R.id.OkButton);
		runUntil(() -> friends().getAdapter() != null && friends().getAdapter().getCount() == 0, 20);

		// The game saved at logout holds 1000 more coins than a new ranch.
		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		// The balance is read after the gift, so it is the value the server copy must return at
		// sign-in.
		long coins = user().getCoins();
		logOut();
		// A new player signs up on this device and gets a ranch of its own.
		QuestClaimTest.clickLatest(R.id.newSingUp);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.NickField_SignUp) != null);
		((EditText) QuestClaimTest.showing(R.id.NickField_SignUp)).setText("carol_farmer");
		((EditText) QuestClaimTest.showing(R.id.emailField_sigup)).setText("carol@mail.example");
		((EditText) QuestClaimTest.showing(R.id.PasswordField_SignUp)).setText("carol99");
		((EditText) QuestClaimTest.showing(R.id.rePasswordField_SignUp)).setText("carol99");
		QuestClaimTest.clickLatest(R.id.signUpButton_Signup);
		runUntil(() -> QuestClaimTest.showing(R.id.OkButton) != null, 20);
		QuestClaimTest.clickLatest(R.id.OkButton);
		waitForRanch();
		assertEquals("carol_farmer", User.getSharedUser().getUserId());
		user().updateCoins(KOperationType.kOperationAddCoins, 500);
		long carolCoins = user().getCoins();
		String carolKey = User.getSharedUser().getUserKey();

		// She logs out; the first player signs in with the new password on a device that keeps no database of his,
		// and gets the game saved on the server.
		TRUserLayer.sharedUserLayer().getControlPanel().social(null);
		logOut();
		// Deleting this user's database files makes the sign-in load the game from the server
		// rather than from disk. The folder is named by the user key.
		for (File f : new File("/data/data/com.teltabex.dreamranch/databases/" + key).listFiles())
			f.delete();
		QuestClaimTest.clickLatest(R.id.newLogIn);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.usernameField) != null);
		((EditText) QuestClaimTest.showing(R.id.usernameField)).setText(id);
		((EditText) QuestClaimTest.showing(R.id.passwordField)).setText("ranch42");
		QuestClaimTest.clickLatest(R.id.loginButton);
		waitForRanch();
		assertEquals(key, User.getSharedUser().getUserKey());
		// The same key and coin total show the game saved at logout came back.
		assertEquals(coins, user().getCoins());

		// He logs in as her through "Log in as another user", on the device without her database: a wrong password
		// is refused; the right one saves his game and starts again with the game she saved.
		for (File f : new File("/data/data/com.teltabex.dreamranch/databases/" + carolKey).listFiles())
			f.delete();
		TRUserLayer.sharedUserLayer().getControlPanel().social(null);
		pressUntil(R.id.loginbtndiff, () -> QuestClaimTest.showing(R.id.usernameField) != null);
		((EditText) QuestClaimTest.showing(R.id.usernameField)).setText("carol_farmer");
		((EditText) QuestClaimTest.showing(R.id.passwordField)).setText("wrong99");
		QuestClaimTest.clickLatest(R.id.loginButton);
		runUntil(() -> QuestClaimTest.showing(R.id.MessageText) != null, 20);
		assertEquals("Invalid user id or password.", ((TextView) QuestClaimTest.showing(R.id.MessageText)).getText().toString());
		QuestClaimTest.clickLatest(R.id.OkButton);
		((EditText) QuestClaimTest.showing(R.id.passwordField)).setText("carol99");
		QuestClaimTest.clickLatest(R.id.loginButton);
		// The right password makes the game restart as her, so the activity is rebuilt before
		// checking.
		restart();
		waitForRanch();
		assertEquals(carolKey, User.getSharedUser().getUserKey());
		assertEquals(carolCoins, user().getCoins());
	}

	/** Logout in the TapFriends popup: the game is saved and starts again at the sign-in screen. */
	private void logOut() throws InterruptedException {
		// pressUntil repeats the logout tap until the confirm dialog shows; its OK then saves and
		// restarts the game.
		pressUntil(R.id.loginbtn, () -> QuestClaimTest.showing(R.id.OkButton) != null);
		QuestClaimTest.clickLatest(R.id.OkButton);
		restart();
	}

	/** The game starts again as the activity it started. */
	private void restart() throws InterruptedException {
		// Waits, up to 30 of runUntil's steps, for the activity the current one started. It builds
		// that activity through setup and replaces the field, so later helpers act on the new
		// game.
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30);
		activity = Robolectric.buildActivity(RanchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	/** The popup's buttons take no tap for 2 s after one of them: the user taps again until it answers. */
	private static void pressUntil(int id, BooleanSupplier answered) throws InterruptedException {
		// Each round taps once, then checks the answer. showing(id) must find the view every
		// round, or performClick throws a NullPointerException.
		runUntil(() -> {
			QuestClaimTest.showing(id).performClick();
			return answered.getAsBoolean();
		}, 20);
	}

	/**
	 * Null when no friends list is showing, which the first wait on it allows for.
	 */
	private static ListView friends() {
		return (ListView) QuestClaimTest.showing(R.id.friendslist);
	}
}
