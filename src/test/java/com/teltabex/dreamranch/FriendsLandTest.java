/*
 * Buys two lands from the map and travels to each. The first, bought with coins, needs an hour's
 * travel that is sped up for 2 bucks. Travel follows the game's start of MultiLandActivity and the
 * ranch activity it starts, and the ranch id and the last visited id must then be the new land's.
 * The second land, paid in bucks, is ready at once. Finally, a MultiLandActivity paused and
 * stopped right after setup must not start the ranch. Helpers find map markers, press Yes in the
 * matching confirm dialog and follow the activity chain.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRMapView;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.util.Util;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * On the map the user buys a land with coins, speeds up the hour-long travel (the minimum
 * cost, 2 bucks) and the game switches to it; a land bought with bucks is ready at once.
 */
public class FriendsLandTest extends GameTest {

	@Test
	public void buySpeedUpAndSwitchLand() throws Exception {
		QuestClaimTest.quitTutorial();
		// The user has read the terms and tapped Invite before: the menu the land store builds then
		// starts no endless blinking, which would keep Robolectric's looper busy for ever.
		SharedPreferenceManager.putString("user_tou_version", GameState.sharedState().getGameConnection().getTouVersion());
		SharedPreferenceManager.putBoolean("isInviteButtonTapped", true);
		user().setLevel(5);
		user().updateCoins(KOperationType.kOperationAddCoins, 5000);
		// coins is the balance before the 5000-coin gift. Since the balance returns to it after
		// the purchase, the land costs exactly those 5000.
		long bucks = user().getRc(), coins = user().getCoins() - 5000;
		TRUserLayer.sharedUserLayer().openMap(null);
		// The map builds its markers over several steps; more than 4 children is taken as loaded.
		runUntil(() -> map() != null && map().getChildren().size() > 4, 20);
		// Sunny Valley lies at (200, 150) of the map; its tap target 10 points below.
		map().loadMap(marker(200, 140));
		BoosterFertilizerTest.buyShown(0, 0);
		confirm("Sunny Valley");
		// The land store closes.
		runTasksUntil(() -> !TRMapView.isMapClicked);
		assertEquals(coins, user().getCoins());
		// Bought with coins, the land takes an hour to reach.
		assertEquals(3600, user().getRanchLandStatus(StoreManager.sharedManager().getMapDictionary().get("Sunny Valley").get(0)), 1);
		// Tapping the marker of a land still in travel brings up its speed-up button.
		map().loadMap(marker(200, 140));
		QuestClaimTest.clickLatest(R.id.speedupButtonLayout);
		confirm("speed up");
		travel();
		assertEquals(2401, user().getRanch().getRid());
		assertEquals(2401, Util.getLastVisitedRanchId());
		assertEquals(bucks - 2, user().getRc());

		// Snowy Hills costs bucks only: a premium land, ready at once, so the game goes there.
		user().updateRanchCoins(KOperationType.kOperationAddBucks, 20);
		TRUserLayer.sharedUserLayer().openMap(null);
		runUntil(() -> map() != null && map().getChildren().size() > 4, 20);
		map().loadMap(marker(320, 230));
		BoosterFertilizerTest.buyShown(0, 1);
		confirm("Snowy Hills");
		travel();
		assertEquals(2402, user().getRanch().getRid());
		assertEquals(bucks - 2, user().getRc());

		// The user leaves the splash of the next trip before it opens the ranch: the game stays away.
		activity.restoreGameState(Constants.TR_JUMP_TO_MULTILAND_ACTIVITY);
		runTasksUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The splash is paused and stopped right after setup. Six steps later it must have started
		// no ranch activity.
		Activity splash = Robolectric.buildActivity(MultiLandActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop().get();
		run(6);
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	/** Presses Yes in the dialog whose message names the text, once it shows. */
	private static void confirm(String text) {
		// Dialogs come through queued tasks, so tasks run until one matches.
		runTasksUntil(() -> yes(text) != null);
		yes(text).performClick();
	}

	/** The Yes button of the showing dialog whose message names the text. */
	private static View yes(String text) {
		// Scans every dialog ever shown and skips hidden ones. The message matches by substring,
		// so part of it is enough, and the first match wins.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.MessageText) != null && ((TextView) d.findViewById(R.id.MessageText)).getText().toString().contains(text))
				return d.findViewById(R.id.OkButton);
		return null;
	}

	/** The game leaves the ranch for MultiLandActivity, which opens the ranch of the land chosen. */
	private void travel() {
		// There are two hops: the ranch starts MultiLandActivity, which starts the ranch again.
		// The field activity is replaced, and the wait ends once the user layer and its control
		// panel exist.
		runTasksUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Activity travel = Robolectric.buildActivity(MultiLandActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		runTasksUntil(() -> shadowOf(travel).peekNextStartedActivity() != null);
		activity = Robolectric.buildActivity(RanchActivity.class, shadowOf(travel).getNextStartedActivity()).setup().get();
		runTasksUntil(() -> TRGameLayer.sharedGameLayer().userLayerExists() && TRUserLayer.sharedUserLayer().getControlPanel() != null);
	}

	private static TRMapView map() {
		return (TRMapView) TRGameLayer.sharedGameLayer().getChild(336699);
	}

	/** The map's tap target (a menu item) at a point of the map image. */
	private static CCMenuItem marker(float x, float y) {
		// Searches one level down for a CCMenu at exactly the given point. A node with no children
		// gives an empty list, and float positions are compared exactly, so the point must equal
		// the menu's set position.
		for (CCNode n : map().getChildren())
			for (CCNode m : n.getChildren() == null ? new java.util.ArrayList<CCNode>() : n.getChildren())
				if (m instanceof CCMenu && m.getPosition().x == x && m.getPosition().y == y)
					return (CCMenuItem) m.getChildren().get(0);
		throw new AssertionError("no marker at " + x + "," + y);
	}
}
