/*
 * Sets a server message naming the currency store and its Bucks category, then quits the tutorial
 * and opens the main menu. The message text must show there. Its button must open the buy-bucks
 * store, recognised by its title and by the 10-bucks row.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The server's message in the main menu; its Go leads to the store it names, here the bucks packs. */
public class CurrencyServerMessageTest extends GameTest {

	static {
		// The currency store (visible id 9), its Bucks category (91).
		GameServer.setUserMessage("Bucks packs are back!", "9", 91, 1001);
	}

	@Test
	public void goOnTheServerMessageOpensTheBucksPacks() throws Exception {
		QuestClaimTest.quitTutorial();
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		// The menu dialog is built through queued tasks; the wait needs it shown and holding the
		// message button.
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.UserMessageBtn) != null);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("Bucks packs are back!", ((TextView) menu.findViewById(R.id.UserMessageText)).getText().toString());
		menu.findViewById(R.id.UserMessageBtn).performClick();
		// The store becomes the latest dialog. Its 10-bucks row shows that the Bucks category was
		// opened.
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.google_in_app_button_11) != null);
		Dialog store = ShadowDialog.getLatestDialog();
		assertEquals("Buy Ranch Bucks", ((TextView) store.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("10 Bucks", ((TextView) store.findViewById(R.id.google_in_app_button_11).findViewById(R.id.txtName)).getText().toString());
	}
}
