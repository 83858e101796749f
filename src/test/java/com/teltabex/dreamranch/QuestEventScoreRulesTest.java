/*
 * Works on the ranch model alone. A regular field refuses an event seed, the operations' amounts
 * are raised by hand to check the bonus sum, and the festival reward's XP is shown to come once
 * per round and again after a reset.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchEventOperation;
import com.teltabex.dreamranch.global.Message;

import org.junit.Test;

/** Rules of jobs 36 and 39: event crops only in event plots; the score bonus; the festival reward granted once per round. */
public class QuestEventScoreRulesTest extends GameTest {

	@Test
	public void bonusCountsExtraCreaturesAndTheRewardComesOncePerRound() throws Exception {
		Ranch ranch = user().getRanch();
		Message m = new Message();
		m.setDescription("");
		RanchCrop field = BoosterFertilizerTest.plot(32, 42);
		// Seed 105 is an event crop; a regular field refuses it and stays empty.
		assertFalse(field.setSeed(105, m));
		assertEquals(0, field.getStoreId());

		RanchEvent event = ranch.getCurrentEvent();
		RanchEventOperation crows = event.getCurrentOperations().get(0), moles = event.getCurrentOperations().get(1);
		assertEquals(2101, crows.getCreatureInfo().getCreatureId());
		// 2 crows of 3 earn nothing, 4 moles of 2 earn 2 x 20 coins.
		crows.addAmount(2);
		moles.addAmount(4);
		// The bonus counts only catches beyond each requirement: 0 for crows, plus (4 - 2) x 20 =
		// 40 for moles.
		assertEquals(40, ranch.getTotalBonusOfCreatures(event.getCurrentOperations()));

		// The last crow completes the round: the reward's 50 XP, once; a crow more adds 10 coins of bonus.
		long xp = user().getXp();
		crows.addAmount(1);
		assertEquals(xp + 50, user().getXp());
		// A catch beyond completion leaves XP unchanged.
		crows.addAmount(1);
		assertEquals(xp + 50, user().getXp());
		// 40 + (4 - 3) x 10 = 50.
		assertEquals(50, ranch.getTotalBonusOfCreatures(event.getCurrentOperations()));

		// A new round after the reset grants the reward again.
		ranch.resetCurrentEvent();
		for (RanchEventOperation op : ranch.getCurrentEvent().getCurrentOperations())
			op.addAmount(op.getCreatureInfo().getAmount());
		// A second 50 XP, 100 in all.
		assertEquals(xp + 100, user().getXp());
	}
}
