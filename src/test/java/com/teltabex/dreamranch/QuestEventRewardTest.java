/*
 * Completes the festival by adding catches straight to its operations. It then goes through the
 * announcement window and the score window's claim, checking prizes, the reward line shown, coins
 * and the event rows. The game picks the reward bundle, so the expected prize count and
 * announcement text follow whichever bundle was chosen. The score window is first opened and
 * closed with Back, to check that input returns to the ranch before the real claim.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchEventOperation;
import com.teltabex.dreamranch.global.TREventStatus;
import com.teltabex.dreamranch.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The last creature caught completes the festival and grants its reward; the announcement's claim shows it, and the
 * score window's claim pays the bonus for creatures caught beyond the amount and starts the festival again.
 */
public class QuestEventRewardTest extends GameTest {

	@Test
	public void festivalRewardAndBonusAreClaimed() throws Exception {
		QuestClaimTest.quitTutorial();
		RanchEvent event = user().getRanch().getCurrentEvent();
		int prizes = user().getRanch().getAllUnclaimedPrizes().size();
		// Catches as Ranch.catchCreature counts them: 4 crows (one beyond the 3 asked) and 2 moles.
		for (RanchEventOperation op : event.getCurrentOperations())
			op.addAmount(op.getCreatureInfo().getCreatureId() == 2101 ? 4 : 2);
		assertEquals(TREventStatus.TR_EVENT_COMPLETED, event.getEventStatus());
		// Bundle 1 of reward 5002 holds 500 coins and a golden apple tree, bundle 2 five bucks.
		boolean tree = event.getRewardBundleId() == 1;
		assertEquals(prizes + (tree ? 1 : 0), user().getRanch().getAllUnclaimedPrizes().size());
		// data lists creature-amount pairs, followed by status 2 and the chosen bundle.
		assertEquals("2101-4,2102-2:2:" + event.getRewardBundleId(),
				QuestAcceptTest.query("SELECT data || ':' || eventstatus || ':' || rewardbundleid FROM tr_events WHERE id = ?", event.getObjectId()));

		// The trap result window opens the announcement after the completing catch; its claim shows the reward's first line.
		Util.openEventCompletedAnnouncementWindow();
		QuestClaimTest.clickLatest(R.id.claim_button);
		// Waits for a showing dialog whose line reads the first entry of the chosen bundle.
		runTasksUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.textView4) != null
				&& ((TextView) d.findViewById(R.id.textView4)).getText().toString().equals(tree ? "  500 Coins" : "  5 RANCH BUCKS")));

		// Back on the score window closes it unclaimed and gives the ranch its input back.
		TRUserLayer.sharedUserLayer().getControlPanel().openEvent(null);
		QuestClaimTest.clickLatest(R.id.event_reset_button);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.claimPrizeBtn) != null);
		BoosterFertilizerTest.dialogWith(R.id.claimPrizeBtn).onBackPressed();
		// Both conditions must hold, the dialog gone and controlEnabled back on, before the window
		// is opened again.
		runTasksUntil(() -> QuestClaimTest.showing(R.id.claimPrizeBtn) == null && TRUserLayer.sharedUserLayer().controlEnabled);

		long coins = user().getCoins();
		TRUserLayer.sharedUserLayer().getControlPanel().openEvent(null);
		QuestClaimTest.clickLatest(R.id.event_reset_button);
		// This time the claim button is clicked.
		QuestClaimTest.clickLatest(R.id.claimPrizeBtn);
		// One crow beyond the amount, at the crow's 10-coin sell price.
		assertEquals(coins + 10, user().getCoins());
		RanchEvent again = user().getRanch().getCurrentEvent();
		// The reset event's counts start again from 0.
		assertEquals(0, again.getCurrentOperations().get(0).getCurrentAmount());
		// The completed festival's row gives way to a reset one.
		assertEquals(null, QuestAcceptTest.query("SELECT data FROM tr_events WHERE id = ?", event.getObjectId()));
		assertEquals("" + TREventStatus.TR_EVENT_RESET.value(), QuestAcceptTest.query("SELECT eventstatus FROM tr_events WHERE id = ?", again.getObjectId()));
	}
}
