/*
 * Opens the main menu from the control panel and checks that its dialog is showing.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.teltabex.dreamranch.UI.TRUserLayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main menu's dialog, inflated from its layout by the game's own code. */
public class MainMenuTest extends GameTest {

	@Test
	public void mainMenuOpensItsDialog() throws Exception {
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog menu = ShadowDialog.getLatestDialog();
		// storebtn is found only if the menu's layout was inflated into the dialog.
		assertNotNull(menu.findViewById(R.id.storebtn));
	}
}
