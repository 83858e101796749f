/*
 * Follows a new user's tutorial through its first steps by tapping cocos2d nodes and the grid. It
 * checks GameState's step count after each tap and the 15-coin plot purchase. The two tap helpers,
 * which the other tests share, turn a point in a node's space into view coordinates. They then
 * send a down and an up touch to the activity's GL view.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.global.Settings;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** A new user's tutorial: bottom menu, plow tool, a tap on the plot; the plot is bought and the tutorial moves on. */
public class GridTutorialPlowTest extends GameTest {

	@Test
	public void tutorialLeadsTheNewUserToPlow() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		TRControlPanel panel = layer.getControlPanel();
		long coins = user().getCoins();
		int crops = user().getRanch().getRanchCrops().size();
		assertTrue(layer.isTutorialRunning());
		assertEquals(1, GameState.sharedState().currentTutorialNum);
		// Children are taken by tag: 108 under 100 of the panel is the tutorial's first button,
		// and the step moves from 1 to 2.
		tap(panel.getChild(100).getChild(108));
		run(1);
		assertEquals(2, GameState.sharedState().currentTutorialNum);
		// The second bottom-menu item takes the tutorial to step 3 and hands over a plot to drag.
		tap(panel.bottomMenu1.getChildren().get(1));
		assertEquals(3, GameState.sharedState().currentTutorialNum);
		TRUIObject plot = layer.selectedForDraging;
		assertNotNull(plot);
		// The plot's middle is its grid corner plus half its size on each axis.
		tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(plot.getGridPosition().x + plot.getGridSize().width / 2,
				plot.getGridPosition().y + plot.getGridSize().height / 2)));
		runUntil(() -> user().getRanch().getRanchCrops().size() == crops + 1, 20);
		// Placing the plot costs 15 coins, and the tutorial reaches step 4.
		assertEquals(coins - 15, user().getCoins());
		assertEquals(4, GameState.sharedState().currentTutorialNum);
	}

	/** A user's tap at the middle of a node. */
	static void tap(CCNode node) {
		// A node's position is in its parent's space, the space the other overload expects.
		tap(node.getParent(), node.getPosition());
	}

	/** A user's tap on the game view at a point of the parent's space. */
	static void tap(CCNode parent, CGPoint p) {
		// Goes from parent space to world space to the view's UI coordinates, which the director
		// flips in y.
		CGPoint ui = CCDirector.sharedDirector().convertToUI(parent.convertToWorldSpace(p));
		long t = SystemClock.uptimeMillis();
		RanchActivity activity = (RanchActivity) CCDirector.theApp;
		// A down and an up 50 ms apart at one point, sent straight to the activity's GL view, make
		// a tap rather than a drag.
		activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ui.x, ui.y, 0));
		activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, ui.x, ui.y, 0));
	}
}
