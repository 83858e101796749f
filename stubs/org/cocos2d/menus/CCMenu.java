// Stand-in for the cocos2d-android engine class CCMenu, drawing nothing.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A layer of menu items, placed at the centre of the window. It takes a touch that lands on one
 * of its visible, enabled items before any layer sees it: the item is selected while the finger
 * is on it, and activated when the finger lifts there.
 */
public class CCMenu extends CCLayer {
	private CCMenuItem tracked;

	protected CCMenu() {
		CGSize win = CCDirector.sharedDirector().winSize();
		setPosition(win.width / 2, win.height / 2);
		setIsTouchEnabled(true);
	}

	public static CCMenu menu() {
		return new CCMenu();
	}

	public static CCMenu menu(CCMenuItem... items) {
		CCMenu menu = new CCMenu();
		for (CCMenuItem i : items)
			menu.addChild(i);
		return menu;
	}

	/** Stacks the items top to bottom around the menu's origin, padding apart. */
	public void alignItemsVertically(float padding) {
		float height = -padding;
		for (CCNode c : getChildren())
			height += c.getContentSize().height * c.getScaleY() + padding;
		float y = height / 2;
		for (CCNode c : getChildren()) {
			float h = c.getContentSize().height * c.getScaleY();
			c.setPosition(0, y - h / 2);
			y -= h + padding;
		}
	}

	public void setOpacity(int opacity) {
		for (CCNode c : getChildren()) {
			if (c instanceof CCMenuItemSprite)
				((CCMenuItemSprite) c).setOpacity(opacity);
			else if (c instanceof CCMenuItemToggle)
				((CCMenuItemToggle) c).setOpacity(opacity);
		}
	}

	private CCMenuItem itemAt(MotionEvent event) {
		CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		for (CCNode c : getChildren()) {
			if (!(c instanceof CCMenuItem) || !c.getVisible() || !((CCMenuItem) c).isEnabled)
				continue;
			CGPoint p = c.convertToNodeSpace(touch);
			CGSize s = c.getContentSize();
			if (p.x >= 0 && p.y >= 0 && p.x <= s.width && p.y <= s.height)
				return (CCMenuItem) c;
		}
		return null;
	}

	/** Takes the touch when it lands on an item. */
	public boolean ccTouchBegan(MotionEvent event) {
		tracked = itemAt(event);
		if (tracked != null)
			tracked.selected();
		return tracked != null;
	}

	public void ccTouchMoved(MotionEvent event) {
		CCMenuItem item = itemAt(event);
		if (item == tracked)
			return;
		if (tracked != null)
			tracked.unselected();
		tracked = item;
		if (item != null)
			item.selected();
	}

	public void ccTouchEnded(MotionEvent event) {
		CCMenuItem item = tracked;
		tracked = null;
		if (item != null) {
			item.unselected();
			item.activate();
		}
	}

	public void ccTouchCancelled(MotionEvent event) {
		if (tracked != null)
			tracked.unselected();
		tracked = null;
	}
}
