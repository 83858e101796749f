/*
 * Simulates an hour away for a ranch whose cow has its helper on. Helper points are set both on
 * the ranch object and in the database, the game stops, the stored last-visit time is moved back
 * 3600 seconds, and the RanchActivity that restoreGameState starts is built; the summary dialog,
 * the barn and the helper points then show one hour's work.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cow's helper is on; the game stops and is started again an hour later: the cow's milk was collected meanwhile, and the summary says so. */
public class GridAwayTest extends GameTest {

	@Test
	public void helperCollectedMilkWhileAway() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		// 20 helper points, as the helper store sells them (its dialog's endless animations would stall the restart).
		user().getRanch().setAutomationPts(20);
		// Written to the database as well, so the stored game holds the same 20 points as the
		// object.
		DatabaseInterface.sharedInterface().updateUserAutomationPoints(20);
		((RanchBuilder) TRUserLayer.sharedUserLayer().objectAt(TRPoint.make(21, 27)).getRanchObj()).setAutomationEnabled(true);
		activity.onStopFunction();
		// An hour passes before the next start.
		activity.getSharedPreferences("UserDefaults", 0).edit().putLong(Util.TR_LAST_VISIT, Util.getLastVisitTime() - 3600).commit();
		// The restore starts a new RanchActivity, which is taken with getNextStartedActivity and
		// built in place of the old one.
		activity.restoreGameState(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		activity = Robolectric.buildActivity(RanchActivity.class, next).setup().get();
		waitForRanch();
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.summaryListView) != null);
		Dialog summary = BoosterFertilizerTest.dialogWith(R.id.summaryListView);
		assertEquals("In the last 1 hour while you were away your ranch produced:", ((TextView) summary.findViewById(R.id.txtTitleDescription)).getText().toString());
		// One milk item in barn slot 3, and the helper spent one point: 20 less 1 gives 19.
		assertEquals(1, user().getBarn().get(3).getCount());
		assertEquals(19, user().getRanch().getAutomationPts());
	}
}
