/*
 * Harvests two plots into quest 1701, then speeds up and claims quests through the quest list's
 * buttons. After each step it checks bucks, coins, XP, database rows and unclaimed prizes. The
 * static helpers open the quest menu, wait for a view in a showing dialog and click it, and end
 * the tutorial. Other tests in the package call these helpers, so their polling has to cope with
 * dialogs that appear late.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.global.TRToolType;

import org.junit.Test;

/** Jobs 32 and 33: harvests feed an accepted quest, a speed-up completes it and its reward is claimed into the prizes; a prize of currency alone is paid at once. */
public class QuestClaimTest extends GameTest {

	@Test
	public void harvestFeedsTheQuestWhichIsSpedUpAndClaimed() throws Exception {
		// The quest is started before the harvests so that they count toward it.
		RanchQuest quest = user().getRanch().startQuestByStoreId(1701);
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		quitTutorial();
		// The two grown alfalfa plots are harvested through the task queue, as the harvest tool queues them.
		for (int x : new int[] { 32, 36 }) {
			TRPoint p = TRPoint.make(x, 46);
			// Each plot is queued as the harvest tool would queue it, and the queue runs as game
			// time passes.
			layer.addTaskInQueueForObject(layer.objectAt(p), p, TRToolType.TR_HARVEST_TOOL);
		}
		// Waits, giving up after 20, for the first requirement to reach 2, one count per plot.
		runUntil(() -> quest.currentAmountAtIndex(0) == 2, 20);
		// Still status 2, now with 2 counted.
		assertEquals("2:2", QuestAcceptTest.questRow(1701));

		// Dairy Farmer's prize is bundle 2 of the same reward, currency alone: 2 bucks and 20 XP.
		RanchQuest dairy = user().getRanch().startQuestByStoreId(1702);
		// Row 1 of the list holds the dairy quest; its speed-up is confirmed with OK.
		openQuestList().getAdapter().getView(1, null, null).findViewById(R.id.questSpeedUpButton).performClick();
		clickLatest(R.id.OkButton);
		long bucks = user().getRc(), xp = user().getXp();
		// Completed, it heads the list.
		ListView list = (ListView) showing(R.id.myvirtualitemListView);
		list.getAdapter().getView(0, null, list).findViewById(R.id.questClaimRewardButton).performClick();
		assertEquals(TRQuestStatus.TR_QUEST_REWARD_CLAIMED, dairy.getQuestStatus());
		assertEquals(bucks + 2, user().getRc());
		assertEquals(xp + 20, user().getXp());

		// Bucks are read again after the dairy prize, so the next check measures only the
		// speed-up's price of 2.
		bucks = user().getRc();
		openQuestList().getAdapter().getView(0, null, null).findViewById(R.id.questSpeedUpButton).performClick();
		clickLatest(R.id.OkButton);
		// After the speed-up the row reads status 3 with data 5.
		assertEquals("3:5", QuestAcceptTest.questRow(1701));
		assertEquals(bucks - 2, user().getRc());

		long coins = user().getCoins();
		int prizes = user().getRanch().getAllUnclaimedPrizes().size();
		list = (ListView) showing(R.id.myvirtualitemListView);
		// The completed quest now heads the list, so row 0 holds its claim button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.questClaimRewardButton).performClick();
		// Bundle 1 of the quest's reward: 100 coins now, the fence waits among the prizes.
		assertEquals(TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED, quest.getQuestStatus());
		// Once partly claimed, the row reads status 7 with empty data.
		assertEquals("7:", QuestAcceptTest.questRow(1701));
		assertEquals(coins + 100, user().getCoins());
		// One more unclaimed prize, the fence.
		assertEquals(prizes + 1, user().getRanch().getAllUnclaimedPrizes().size());
	}

	/** Opens the quest menu with the Quest button, closes its tip and gives the quest list. */
	static ListView openQuestList() {
		// null stands where the pressed button's view would be passed.
		TRUserLayer.sharedUserLayer().getControlPanel().openQuest(null);
		// The tip shown on opening is closed first, so that the list's dialog is the one found
		// next.
		clickLatest(R.id.questTipOkButton);
		return (ListView) showing(R.id.myvirtualitemListView);
	}

	/** Clicks a view of the top dialog once it shows. */
	static void clickLatest(int id) {
		// The view is looked up again after the wait rather than kept from inside the condition.
		runTasksUntil(() -> showing(id) != null);
		showing(id).performClick();
	}

	static View showing(int id) {
		// dialogWith finds the dialog that holds the id; a null result lets callers poll until one
		// shows.
		Dialog dialog = BoosterFertilizerTest.dialogWith(id);
		return dialog == null ? null : dialog.findViewById(id);
	}

	/** The user quits the tutorial and closes the Magical Hand notice. */
	static void quitTutorial() {
		TRUserLayer.sharedUserLayer().getTutorialWindow().endTutorial(false);
		clickLatest(R.id.OkButton);
	}
}
