/*
 * Lowers the festival energy, opens the festival window and its energy store through the control
 * panel, and buys the first pack with bucks. It then checks the event's energy, the user's bucks
 * and the event's row in the database.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.global.KOperationType;

import org.junit.Test;

/** The festival window's energy button opens the energy store; a pack bought with bucks adds its energy. */
public class QuestEventEnergyTest extends GameTest {

	@Test
	public void energyPackIsBoughtWithBucks() throws Exception {
		QuestClaimTest.quitTutorial();
		RanchEvent event = user().getRanch().getCurrentEvent();
		// Energy spent on event crops, as planting a pumpkin and a moon melon would.
		event.updateEventEnergy(KOperationType.kOperationSubtractEnergy, 15);
		int energy = event.getCurrentEnergy();
		long bucks = user().getRc();
		TRUserLayer.sharedUserLayer().getControlPanel().openEvent(null);
		QuestClaimTest.clickLatest(R.id.event_mainUI_energyButton);
		// The pack cells are filled (and their buttons given listeners) once the store has loaded.
		runTasksUntil(() -> QuestClaimTest.showing(R.id.energy_cell_priceText) != null
				&& ((TextView) QuestClaimTest.showing(R.id.energy_cell_priceText)).length() > 0);
		// The buy button is clicked only after the price text is filled, because before that it
		// has no listener.
		QuestClaimTest.clickLatest(R.id.Energy_cell_buy_btn);
		// The confirmation's "Yes" is its second button.
		QuestClaimTest.clickLatest(R.id.CancelButton);
		// One pack gives 10 energy for 1 buck.
		assertEquals(energy + 10, event.getCurrentEnergy());
		assertEquals(bucks - 1, user().getRc());
		// The row's currentenergy matches the model's new value.
		assertEquals("" + (energy + 10), QuestAcceptTest.query("SELECT currentenergy FROM tr_events WHERE id = ?", event.getObjectId()));
	}
}
