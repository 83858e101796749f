/*
 * Opens the main menu twice and taps Water each time; only the first tap pays 50 coins and 5 XP.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.teltabex.dreamranch.UI.TRUserLayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Main menu → Water: 50 coins and 5 XP, then nothing more within two hours. */
public class GridWaterTest extends GameTest {

	@Test
	public void wateringPaysOnceInTwoHours() throws Exception {
		long coins = user().getCoins();
		long xp = user().getXp();
		for (int i = 0; i < 2; i++) {
			TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
			runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.waterbtn) != null);
			Dialog menu = ShadowDialog.getLatestDialog();
			menu.findViewById(R.id.waterbtn).performClick();
			// Waits for the menu to close so the next round's latest dialog is a fresh one.
			runTasksUntil(() -> !menu.isShowing());
			// Both rounds compare with the first balances, so the second watering must leave coins
			// and XP unchanged.
			assertEquals(coins + 50, user().getCoins());
			assertEquals(xp + 5, user().getXp());
		}
	}
}
