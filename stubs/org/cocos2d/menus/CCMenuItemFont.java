// Stand-in for the cocos2d-android engine class CCMenuItemFont, drawing nothing.
package org.cocos2d.menus;

/** A text button; the game only finds it in menus. */
public class CCMenuItemFont extends CCMenuItem {
	protected CCMenuItemFont(Object target, String selector) {
		super(target, selector);
	}
}
