// Stand-in for the cocos2d-android engine class CCMenuItemSprite, drawing nothing.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/** A button shown by a normal, a selected and a disabled sprite; its size is the normal one's. */
public class CCMenuItemSprite extends CCMenuItem {
	private final CCSprite normalImage, selectedImage, disabledImage;

	protected CCMenuItemSprite(CCSprite normal, CCSprite selected, CCSprite disabled, CCNode target, String selector) {
		super(target, selector);
		normalImage = normal;
		selectedImage = selected;
		disabledImage = disabled;
		setContentSize(normal.getContentSize());
	}

	public void setOpacity(int opacity) {
		for (CCSprite s : new CCSprite[] { normalImage, selectedImage, disabledImage })
			if (s != null)
				s.setOpacity(opacity);
	}
}
