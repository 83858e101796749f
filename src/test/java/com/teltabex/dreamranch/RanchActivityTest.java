/*
 * Checks the state left by the launch that GameTest performs. It looks for a non-empty user key, a
 * connect response, loaded stores, a non-empty SQLite file in the folder named after the user key,
 * a level 1 user and a built control panel. A final query matches the response's server time to
 * the first Connect_Log row, and that row counts only if its device send time is not after its
 * receive time.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.store.StoreManager;

import java.io.File;

import org.junit.Test;

/** The start: login, connect (logged), stores, the user's database and the ranch on screen. */
public class RanchActivityTest extends GameTest {

	@Test
	public void startShowsTheNewUsersRanch() {
		String userKey = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		assertFalse(userKey.isEmpty());
		assertNotNull(GameLoader.getResponseObject());
		assertFalse(StoreManager.sharedManager().stores.isEmpty());
		// The database path is built from the user key, so a change in either the key or the
		// folder layout breaks this check.
		assertTrue(new File("/data/data/com.teltabex.dreamranch/databases/" + userKey + "/tapranch.sqlite").length() > 0);
		assertEquals(1, user().getLevel());
		assertNotNull(TRUserLayer.sharedUserLayer().getControlPanel());
		// The connect's times are logged: the server's, as its headers gave them, and the device's.
		assertEquals(GameLoader.getResponseObject().getServerRequestRecievedTime(), QuestAcceptTest.query(
				"SELECT request_recieved_time FROM Connect_Log WHERE device_sent_time <= device_received_time AND sr_number = ?", 1));
	}
}
