// Stand-in for the cocos2d-android engine class CCMenuItemToggle, drawing nothing.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/** A button that steps through its items; a tap advances it before calling the selector. */
public class CCMenuItemToggle extends CCMenuItem {
	private final CCMenuItem[] items;
	private int selectedIndex;

	protected CCMenuItemToggle(CCNode target, String selector, CCMenuItem[] list) {
		super(target, selector);
		items = list;
		setSelectedIndex(0);
	}

	public static CCMenuItemToggle item(CCNode target, String selector, CCMenuItem... items) {
		return new CCMenuItemToggle(target, selector, items);
	}

	public int selectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only the content size follows the index here; cocos2d-android also swaps the shown item,
	 * making the selected item this toggle's child.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		if (index >= 0 && index < items.length)
			setContentSize(items[index].getContentSize());
	}

	@Override
	public void selected() {
		super.selected();
		items[selectedIndex].selected();
	}

	@Override
	public void unselected() {
		super.unselected();
		items[selectedIndex].unselected();
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		super.setIsEnabled(enabled);
		for (CCMenuItem i : items)
			i.setIsEnabled(enabled);
	}

	@Override
	public void activate() {
		if (isEnabled)
			setSelectedIndex((selectedIndex + 1) % items.length);
		super.activate();
	}

	public void setOpacity(int opacity) {
		for (CCMenuItem i : items)
			if (i instanceof CCMenuItemSprite)
				((CCMenuItemSprite) i).setOpacity(opacity);
	}
}
