/*
 * Opens the helper store from the control panel and buys its first row, which gives 20 automation
 * points. It then taps the automation control nested in the cow at cell 21,27 and runs tasks until
 * barn item 3 appears. Points falling from 20 to 19 with one item collected tie one collection to
 * one point.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.global.TRPoint;

import org.junit.Test;

/** With helper points bought, a tap on the cow's automation toggle turns it on; its milk is collected for one point. */
public class BoosterAutomationTest extends GameTest {

	@Test
	public void automatedCowSpendsAPoint() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		layer.getControlPanel().helper(null);
		BoosterFertilizerTest.buyShown(0, 0);
		assertEquals(20, user().getRanch().getAutomationPts());
		TRUIObject cow = layer.objectAt(TRPoint.make(21, 27));
		GridTutorialPlowTest.tap(cow.getChild(14).getChild(14));
		assertTrue(((RanchBuilder) cow.getRanchObj()).automationEnabled());
		runTasksUntil(() -> user().getBarn().get(3) != null);
		assertEquals(1, user().getBarn().get(3).getCount());
		assertEquals(19, user().getRanch().getAutomationPts());
	}
}
