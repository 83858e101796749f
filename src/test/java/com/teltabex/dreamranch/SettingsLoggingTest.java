/*
 * Follows purchase logging through to the server stub. Ten decorations are placed so that their
 * transactions go out together in one dazzle request. The logged request is cut apart and parsed
 * as JSON. One more purchase after the batch is found serialized in the user's trans.ser file,
 * which is read both with plain Java serialization and through DazzleRequest. Finally, a failed
 * asset copy must leave a row that names the asset in tr_exception_log.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltalix.gapi.dazzle.DazzleRequest;
import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Purchases reach the log server in one batch, a later one waits in the user's file; a failed file copy is kept in the exception log. */
public class SettingsLoggingTest extends GameTest {

	@Test
	public void purchasesReachTheLogServerAndErrorsTheExceptionLog() throws Exception {
		// Ten stone paths placed (the connect call's count threshold) send their transactions in one batch.
		Ranch ranch = user().getRanch();
		for (int i = 0; i < 10; i++) {
			// Each decoration of id 702 goes on row 20 at x = 20 + 2i, so the ten land at x = 20,
			// 22, …, 38.
			ranch.addRanchObject(ranch.createRanchObject(KRanchObjectType.kRanchObjectDecoration, 702, TRPoint.make(20 + 2 * i, 20)), new Message());
		}
		// The batch is sent asynchronously, so the loop runs until the stub logs a line starting
		// with "dazzle ", up to the limit of 10.
		runUntil(() -> GameServer.getLogs().stream().anyMatch(l -> l.startsWith("dazzle ")), 10);
		String log = GameServer.getLogs().stream().filter(l -> l.startsWith("dazzle ")).findFirst().get();
		// The JSON begins five characters after "json=", just past the marker, and the slice ends
		// at the line's last closing brace; the transactions are in trans_list.
		JSONArray trans = new JSONObject(log.substring(log.indexOf("json=") + 5, log.lastIndexOf('}'))).getJSONArray("trans_list");
		assertEquals(10, trans.length());
		// The tenth transaction, at index 9, must read Stone Path, paid in coins, at a price of
		// 30.
		assertEquals("Stone Path:coins:30", trans.getJSONObject(9).getString("item_name") + ":" + trans.getJSONObject(9).getString("currency")
				+ ":" + trans.getJSONObject(9).getString("price"));
		// Once the server has taken the batch, a log not sent yet is kept in the user's file, where the next start reads it back.
		run(1);
		// Placed at x = 40, past the ten paths that ended at x = 38.
		ranch.addRanchObject(ranch.createRanchObject(KRanchObjectType.kRanchObjectDecoration, 702, TRPoint.make(40, 20)), new Message());
		String key = com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey();
		// The relative path is resolved against the test's working directory. The serialized list
		// must hold exactly the one unsent transaction.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("data/data/com.teltabex.dreamranch/" + key + "/trans.ser"))) {
			assertEquals(1, ((List<?>) in.readObject()).size());
		}
		// Reading the same file through the game's own reader must give the same single entry, so
		// the writer and the reader agree on the format.
		List<?> saved = DazzleRequest.getInstance().readFromFile("trans.ser");
		assertNotNull(saved);
		assertEquals(1, saved.size());

		// The game's file copy fails on a missing asset; the error is kept, committed, in the exception log.
		Util.copyAssetToSDRAM("missing.sqlite", "/data/data/com.teltabex.dreamranch/missing.sqlite", activity, "/data/data/com.teltabex.dreamranch/");
		// The query reads exception_body from rows with sr_number above 0, and the body must name
		// the missing asset.
		assertTrue(QuestAcceptTest.query("SELECT exception_body FROM tr_exception_log WHERE sr_number > ?", 0).contains("missing.sqlite"));
	}
}
