// Stand-in for the cocos2d-android engine class CCGLSurfaceView, drawing nothing.
package org.cocos2d.opengl;

import java.util.ArrayList;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/**
 * The view the game is shown in; a plain view here. Its touches go first to the running scene's
 * touch-enabled visible menus, topmost first: a menu that takes the touch down keeps the whole
 * touch. Otherwise every touch-enabled layer of the scene gets it through ccTouches*.
 */
public class CCGLSurfaceView extends View {
	private CCMenu menuTouched;

	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are handled at once on the UI thread here; cocos2d-android's view queues them to
		// its touch dispatcher, which passes them to registered handlers by priority.
		CCNode scene = CCDirector.sharedDirector().getRunningScene();
		if (scene == null)
			return true;
		int action = event.getActionMasked();
		ArrayList<CCMenu> menus = new ArrayList<CCMenu>();
		ArrayList<CCLayer> layers = new ArrayList<CCLayer>();
		collect(scene, true, menus, layers);
		if (action == MotionEvent.ACTION_DOWN) {
			menuTouched = null;
			for (int i = menus.size() - 1; i >= 0 && menuTouched == null; i--)
				if (menus.get(i).ccTouchBegan(event))
					menuTouched = menus.get(i);
		}
		if (menuTouched != null) {
			CCMenu menu = menuTouched;
			if (action == MotionEvent.ACTION_MOVE)
				menu.ccTouchMoved(event);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				menuTouched = null;
			if (action == MotionEvent.ACTION_UP)
				menu.ccTouchEnded(event);
			if (action == MotionEvent.ACTION_CANCEL)
				menu.ccTouchCancelled(event);
			return true;
		}
		for (CCLayer layer : layers) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				layer.ccTouchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				layer.ccTouchesCancelled(event);
				break;
			}
		}
		return true;
	}

	/** The touch-enabled layers of a running tree in drawing order; menus only when shown. */
	private static void collect(CCNode node, boolean shown, ArrayList<CCMenu> menus, ArrayList<CCLayer> layers) {
		shown &= node.getVisible();
		if (node instanceof CCLayer && ((CCLayer) node).getIsTouchEnabled() && node.isRunning()) {
			if (!(node instanceof CCMenu))
				layers.add((CCLayer) node);
			else if (shown)
				menus.add((CCMenu) node);
		}
		for (CCNode c : node.getChildren())
			collect(c, shown, menus, layers);
	}
}
