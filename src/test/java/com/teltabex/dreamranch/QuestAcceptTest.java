/*
 * Accepts quest 1701 through the quest menu, then checks that the ranch model and the game's
 * SQLite file agree. The query helpers open the per-user database read-only, at a path built from
 * the shared user's key. Other quest and event tests reuse these helpers to read rows.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;

import org.junit.Test;

/** The Quest button lists the quests; a row's info opens the quest and Accept starts it, once. */
public class QuestAcceptTest extends GameTest {

	@Test
	public void questIsAcceptedFromTheQuestMenu() throws Exception {
		ListView list = QuestClaimTest.openQuestList();
		// Three quests are offered at the start.
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.questInfoImageButton).performClick();
		QuestClaimTest.clickLatest(R.id.acceptButton);
		RanchQuest quest = user().getRanch().getRanchQuestByStoreId(1701);
		// The row's id matches the object id the model gave the quest.
		assertEquals(quest.getObjectId() + "", rowId(1701));
		// Right after accepting, the status is 2 and the data is empty.
		assertEquals("2:", questRow(1701));
		// The quest's harvest operation is taken: the same quest is refused a second time.
		assertNull(user().getRanch().startQuestByStoreId(1701));
		assertEquals(quest, user().getRanch().getRanchQuestByStoreId(1701));
	}

	/** "status:data" of the quest's row in the game's database. */
	static String questRow(int storeId) {
		return query("SELECT status || ':' || data FROM tr_quests WHERE storeid = ?", storeId);
	}

	private static String rowId(int storeId) {
		return query("SELECT id FROM tr_quests WHERE storeid = ?", storeId);
	}

	static String query(String sql, int storeId) {
		String key = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		// The file sits under a folder named by the user key, so the shared user must be set
		// before any query; try-with-resources closes both the cursor and the read-only handle.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.teltabex.dreamranch/databases/" + key + "/tapranch.sqlite", null,
				SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, new String[] { "" + storeId })) {
			// Only the first column of the first row is read; when there is no row the result is
			// null, which the reward test relies on after a row is replaced.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
