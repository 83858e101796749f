/*
 * Checks a double level-up caused by a single XP gain. XP is set just below the level 3 threshold.
 * A plot is taken from the bottom menu and plowed by tapping its centre, and the game loop runs
 * until the user is at level 3. Coins, bucks, the saved tr_user row and the level-up text are then
 * checked against the two levels' rewards.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.global.Settings;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** XP from plowing lifts a user one XP short of level 2 past levels 2 and 3, paying both levels' rewards. */
public class QuestLevelUpTest extends GameTest {

	@Test
	public void xpGainRaisesTheLevelAndPaysItsRewards() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		TRControlPanel panel = layer.getControlPanel();
		QuestClaimTest.quitTutorial();
		// Level 2 needs 50 XP and level 3 150; each pays 1 buck and 50 coins per level.
		user().setXp(149);
		long coins = user().getCoins();
		long bucks = user().getRc();
		// The second child of the first bottom menu leaves a new plot selected for dragging, and
		// the next lines read that plot.
		GridTutorialPlowTest.tap(panel.bottomMenu1.getChildren().get(1));
		TRUIObject plot = layer.selectedForDraging;
		// The plot's centre is computed in grid cells as position plus half of its size, then
		// converted to layer coordinates, so the tap lands on the plot and plows it.
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(plot.getGridPosition().x + plot.getGridSize().width / 2,
				plot.getGridPosition().y + plot.getGridSize().height / 2)));
		runUntil(() -> user().getLevel() == 3, 20);
		// Worked: plowing costs 15 coins and the two levels pay 50 × 2 = 100 and 50 × 3 = 150, so
		// the balance changes by −15 + 250 = +235.
		assertEquals(coins - 15 + 100 + 150, user().getCoins());
		assertEquals(bucks + 2, user().getRc());
		// The database row for uid 1, joined as level:xp:coins, must match the in-memory user,
		// which shows that the level-up was saved.
		assertEquals("3:" + user().getXp() + ":" + user().getCoins(), QuestAcceptTest.query("SELECT level || ':' || xp || ':' || coins FROM tr_user WHERE uid = ?", 1));
		runTasksUntil(() -> QuestClaimTest.showing(R.id.textView01) != null);
		assertEquals("You are now at level 3!", ((TextView) QuestClaimTest.showing(R.id.textView01)).getText().toString());
	}
}
