/*
 * Makes an invisible tappable skeleton button: all three states use the same transparent sprite,
 * and a tap calls the delegate's buttonCallback, named here by string, so renaming that method
 * stops taps from reaching it.
 */
package com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj;

import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class SKButton extends CCMenuItemImage {

	protected SKButton(CCSprite normal, CCSprite selected, CCSprite disabled,
			CCNode target, String selector) {
		super(normal,selected,disabled,target,selector);
	}
	
	public SKButton(SkeletonStruct skeleton , SkButtonDelegate delegate) {
		this(CCSprite.sprite("SKtransparent.png"),
				CCSprite.sprite("SKtransparent.png"),
				CCSprite.sprite("SKtransparent.png"), delegate, "buttonCallback");

		setIsEnabled(true);
	}
}
