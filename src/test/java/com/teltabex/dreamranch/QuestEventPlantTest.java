/*
 * Buys the free event plot through the event store, places it and sows a pumpkin in it. It then
 * checks energy, coins, the event row and the pumpkin's creature list. Other tests also call
 * sowPumpkin and afterwards read slot, the cell it sowed, which is set only once placement has
 * succeeded.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;

import java.util.Set;

import org.junit.Test;

/** The festival's Go opens the event store; a free event plot is placed and a pumpkin sown in it takes 5 energy. */
public class QuestEventPlantTest extends GameTest {

	@Test
	public void pumpkinIsSownInAnEventPlot() throws Exception {
		QuestClaimTest.quitTutorial();
		RanchEvent event = user().getRanch().getCurrentEvent();
		int energy = event.getCurrentEnergy();
		long coins = user().getCoins();
		RanchCrop pumpkin = sowPumpkin();
		// The crop found in the plot has store id 105, the pumpkin.
		assertEquals(105, pumpkin.getStoreId());
		assertEquals(energy - 5, event.getCurrentEnergy());
		// Sowing a pumpkin costs 5 energy and 15 coins.
		assertEquals(coins - 15, user().getCoins());
		// The row reads currentenergy:currentplotamount, with the plot count now 1.
		assertEquals((energy - 5) + ":1", QuestAcceptTest.query("SELECT currentenergy || ':' || currentplotamount FROM tr_events WHERE id = ?", event.getObjectId()));
		// The pumpkin lists only its own creature, not the melon's.
		assertEquals(Set.of("2101"), ((StoreEvent) event.getVirtualItem()).getEventCrops().get("105").getCreatures().keySet());
	}

	/** The grid cell of the sown slot. */
	static TRPoint slot;

	/** Buys the free event plot (event store, Event Plots), places it and sows a pumpkin (Event Crops) in its first slot. */
	static RanchCrop sowPumpkin() {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		layer.getControlPanel().openEvent(null);
		QuestClaimTest.clickLatest(R.id.event_go_button);
		// The buy switches the layer to the maker tool, which the wait below watches for.
		BoosterFertilizerTest.buyShown(1, 0);
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
		// One tap drags the plot to a free spot, a tap on it places it.
		BoosterFertilizerTest.tapGrid(24, 12, () -> layer.selectedForDraging.getGridPosition().y < 20);
		TRPoint at = layer.selectedForDraging.getGridPosition();
		// Tapping one cell in from the plot's corner places it; the wait ends when the ranch has
		// one event plot.
		BoosterFertilizerTest.tapGrid(at.x + 1, at.y + 1, () -> user().getRanch().getRanchEventPlots_().size() == 1);
		RanchGreenhouse plot = (RanchGreenhouse) layer.objectAt(at).getRanchObj();
		layer.getControlPanel().openEvent(null);
		QuestClaimTest.clickLatest(R.id.event_go_button);
		// Tab 0, item 0 is the pumpkin; buying it switches the layer to the seed tool.
		BoosterFertilizerTest.buyShown(0, 0);
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_SEED_TOOL);
		// The first slot lies two cells in from the plot's corner on both axes.
		slot = TRPoint.make(at.x + 2, at.y + 2);
		BoosterFertilizerTest.tapGrid(slot.x, slot.y, () -> user().getRanch().getCurrentEvent().getCurrentPlantedCropsCount() == 1);
		// Empty slots have store id 0, so the sown pumpkin is the only crop with a nonzero id.
		return plot.getCrops().values().stream().filter(c -> c.getStoreId() != 0).findFirst().get();
	}
}
