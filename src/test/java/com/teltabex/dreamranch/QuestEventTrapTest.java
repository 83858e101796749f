/*
 * Runs one trap round of the ranch's current event from start to finish. The tutorial is quit, a
 * pumpkin is sown and fully grown, and the multi-tool is chosen. The pumpkin's grid slot is then
 * tapped until the net button shows. The net is bought and the purchase confirmed, and then the
 * result title, the buck balance, the crop's creature and the event's saved row are checked in
 * turn.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;

import org.junit.Test;

/** A crow comes to a grown pumpkin; a tap on it opens the trap window and the net (1 buck, a sure catch) catches it. */
public class QuestEventTrapTest extends GameTest {

	@Test
	public void crowOnAPumpkinIsTrapped() throws Exception {
		QuestClaimTest.quitTutorial();
		// The event is read before sowing so that its object id can key the tr_events lookup at
		// the end.
		RanchEvent event = user().getRanch().getCurrentEvent();
		RanchCrop pumpkin = QuestEventPlantTest.sowPumpkin();
		pumpkin.fullyGrow(0);
		TRUserLayer.sharedUserLayer().getControlPanel().multiTool(null);
		BoosterFertilizerTest.tapGrid(QuestEventPlantTest.slot.x, QuestEventPlantTest.slot.y,
				() -> QuestClaimTest.showing(R.id.event_catch_net_button_relativelayout) != null);
		// The grid tap must have put creature 2101 on the pumpkin; the catch and the saved row
		// below depend on that creature.
		assertEquals(2101, pumpkin.getCreatureId());
		// The balance is read after the creature has appeared, so the later check counts only the
		// net's price.
		long bucks = user().getRc();
		QuestClaimTest.clickLatest(R.id.event_catch_net_button_relativelayout);
		QuestClaimTest.clickLatest(R.id.OkButton);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.catchMissTitle) != null);
		assertEquals("Success!!", ((TextView) QuestClaimTest.showing(R.id.catchMissTitle)).getText().toString());
		assertEquals(bucks - 1, user().getRc());
		// After the catch, the crop's creature id must read -1.
		assertEquals(-1, pumpkin.getCreatureId());
		// One crow of three caught, no mole.
		assertEquals("2101-1,2102-0", QuestAcceptTest.query("SELECT data FROM tr_events WHERE id = ?", event.getObjectId()));
	}
}
