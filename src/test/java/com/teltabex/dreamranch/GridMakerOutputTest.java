/*
 * Buys the dairy, places it with two grid taps, opens its output window through the dairy's own
 * button, picks the second output and confirms. The choice is checked in the model and in the
 * tr_builder row.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;

import org.junit.Test;

/** A bought dairy's select-output button opens the output window; picking butter makes it the dairy's output. */
public class GridMakerOutputTest extends GameTest {

	@Test
	public void dairyIsSetToMakeButter() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectMaker, 0);
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL && layer.selectedForDraging != null);
		// A tap on a free cell moves the dairy there; a tap on it places it.
		BoosterFertilizerTest.tapGrid(12.5f, 12.5f, () -> layer.selectedForDraging.getGridPosition().x < 20);
		TRPoint at = layer.selectedForDraging.getGridPosition();
		// Half a cell in from the corner lands on the dairy itself; the tap places it, which the
		// maker count reaching 1 confirms.
		BoosterFertilizerTest.tapGrid(at.x + 0.5f, at.y + 0.5f, () -> user().getRanch().getRanchMakers().size() == 1);
		TRUIObject dairy = layer.objectAt(at);
		runTasksUntil(() -> !dairy.isInTaskQueue() && layer.getCurrentToolType() == TRToolType.TR_MULTI_TOOL);
		// Children are taken by tag: tag 15 under tag 15 of the dairy's node is the button that
		// opens the output window.
		GridTutorialPlowTest.tap(dairy.getChild(15).getChild(15));
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.outputname) != null);
		// Clicking the first child of the second row under linearLayout1 picks butter; button2
		// then confirms it.
		Dialog window = BoosterFertilizerTest.dialogWith(R.id.outputname);
		((ViewGroup) ((ViewGroup) window.findViewById(R.id.linearLayout1)).getChildAt(1)).getChildAt(0).performClick();
		window.findViewById(R.id.button2).performClick();
		RanchBuilder maker = (RanchBuilder) dairy.getRanchObj();
		// Index 1 matches the row clicked, barn item 9 is what that output yields, and tr_builder
		// stores the same index.
		assertEquals(1, maker.currentOutputIndex());
		assertEquals(9, maker.currentOutput().getBarnItemId());
		assertEquals("1", QuestAcceptTest.query("SELECT currentoutput FROM tr_builder WHERE id = ?", maker.getObjectId()));
	}
}
