/*
 * Claims an event prize from the main menu: a prize for object 802 of fertilizer type is added,
 * the Event prizes list shows it as its only row, and that row's button claims it. Afterwards no
 * unclaimed prize remains and TRUserLayer reports rain.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Main menu, Event prizes, Claim a won Rain: it rains and the prize leaves My Prizes. */
public class StorePrizeClaimTest extends GameTest {

	@Test
	public void claimingARainPrizeMakesItRainAndMarksItClaimed() throws Exception {
		Ranch ranch = user().getRanch();
		ranch.addPrizeForEvent(0, 802, KRanchObjectType.kRanchObjectFertilizer, 0, Constants.kRanchPrizeOfType.kRanchPrizeOfEvent);
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.eventprizesbtn).performClick();
		ListView prizes = (ListView) menu.findViewById(R.id.myvirtualitemListView);
		// Waits for the prize list to hold exactly the one prize added above.
		runTasksUntil(() -> prizes.getAdapter() != null && prizes.getAdapter().getCount() == 1);
		prizes.getAdapter().getView(0, null, prizes).findViewById(R.id.btnNext).performClick();
		// The claim counts as done once the ranch has no unclaimed prizes left.
		runTasksUntil(() -> ranch.getAllUnclaimedPrizes().isEmpty());
		assertTrue(TRUserLayer.sharedUserLayer().isRaining());
	}
}
