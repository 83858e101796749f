/*
 * Withers a sown crop in memory, then revives it through the main menu's Revive button and its
 * Yes. The test checks full growth, the one-buck charge, a free second reviveAll and the stored
 * seed time.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.global.Message;

import org.junit.Test;

/** Main menu Revive, Yes: the withered alfalfa is grown again for 1 ranch buck. */
public class GridReviveTest extends GameTest {

	@Test
	public void witheredCropIsRevivedForABuck() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		RanchCrop crop = BoosterFertilizerTest.plot(32, 42);
		assertTrue(crop.setSeed(101, new Message()));
		// Grown two days ago, so a day past the spoil time.
		crop.setSeedTime(crop.getSeedTime() - 2 * 86400);
		// The shifted time alone makes it spoiled, with no reload needed.
		assertTrue(crop.isSpoiled());
		long bucks = user().getRc();
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.revivebtn) != null);
		// Revive opens a question whose OkButton answers Yes.
		BoosterFertilizerTest.dialogWith(R.id.revivebtn).findViewById(R.id.revivebtn).performClick();
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.OkButton) != null);
		Dialog ask = BoosterFertilizerTest.dialogWith(R.id.OkButton);
		ask.findViewById(R.id.OkButton).performClick();
		runTasksUntil(() -> !crop.isSpoiled());
		// Revived means fully grown: 100 % within half a percent.
		assertEquals(100, crop.getGrowthInPercentage(-1.0), 0.5);
		assertEquals(bucks - 1, user().getRc());
		// With nothing withered, reviving charges nothing.
		user().reviveAll();
		assertEquals(bucks - 1, user().getRc());
		// The revived seed time is also what tr_crop holds.
		assertEquals("" + (long) crop.getSeedTime(), QuestAcceptTest.query("SELECT CAST(seedtime AS INTEGER) FROM tr_crop WHERE cid = ?", crop.getObjectId()));
	}
}
