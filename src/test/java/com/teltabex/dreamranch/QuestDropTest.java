/*
 * Starts two quests in the model and drains bucks to exactly the price of the alfalfa quest's
 * speed-up. It shows that the speed-up and an early claim both fail and leave the row as it was.
 * It then drops the third listed quest through its info window. Quest state is checked both in the
 * model and in the database, through the QuestAcceptTest helpers.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRQuestStatus;

import org.junit.Test;

/** A speed-up needs more bucks than its price (and an unfinished quest is not claimed); a quest is dropped from its info window. */
public class QuestDropTest extends GameTest {

	@Test
	public void speedUpNeedsMoreBucksThanThePriceAndAQuestIsDropped() throws Exception {
		RanchQuest harvest = user().getRanch().startQuestByStoreId(1701);
		RanchQuest rain = user().getRanch().startQuestByStoreId(1703);
		// The alfalfa quest's speed-up costs 2 bucks; with exactly 2 it is refused.
		user().updateRanchCoins(KOperationType.kOperationSubtractBucks, user().getRc() - 2);
		ListView list = QuestClaimTest.openQuestList();
		list.getAdapter().getView(0, null, list).findViewById(R.id.questSpeedUpButton).performClick();
		// OK tries the speed-up; with the balance equal to the price it fails, so the status stays
		// accepted and no bucks are taken.
		QuestClaimTest.clickLatest(R.id.OkButton);
		assertEquals(TRQuestStatus.TR_QUEST_ACCEPTED, harvest.getQuestStatus());
		assertEquals(2, user().getRc());
		// Nor can an unfinished quest be claimed.
		Message m = new Message();
		// claimReward reports the failure through the message instead of throwing.
		harvest.claimReward(m);
		assertEquals(KMessageType.kMessageFailure, m.getType());
		assertEquals("2:", QuestAcceptTest.questRow(1701));
		// The refusal dialog from the speed-up is still showing.
		TextView message = (TextView) QuestClaimTest.showing(R.id.MessageText);
		assertTrue(message.getText().toString().startsWith("You do not have enough bucks"));

		// Row 2 of the list is the rain quest, 1703.
		list.getAdapter().getView(2, null, list).findViewById(R.id.questInfoImageButton).performClick();
		QuestClaimTest.clickLatest(R.id.dropButton);
		// The first Drop leads to a second Drop button, which also has to be clicked before the
		// quest is dropped.
		QuestClaimTest.clickLatest(R.id.dropButton);
		assertEquals(TRQuestStatus.TR_QUEST_DROPED, rain.getQuestStatus());
		// A dropped quest's row reads status 5 with empty data.
		assertEquals("5:", QuestAcceptTest.questRow(1703));
	}
}
