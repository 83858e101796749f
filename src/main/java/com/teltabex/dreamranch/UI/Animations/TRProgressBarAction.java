/*
 * Timed action that grows a progress-bar sprite across its target for the action's duration. The
 * bar is created up front, attached to the target on the first update, and its horizontal scale
 * then follows the elapsed fraction.
 */
package com.teltabex.dreamranch.UI.Animations;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class TRProgressBarAction extends CCIntervalAction {

	CCSprite progressBar = CCSprite.sprite("innerbar.png");
	CCLabel label;
	
	public TRProgressBarAction(float d) {
		super(d);
		progressBar.setAnchorPoint(CGPoint.ccp(0, 0));
		progressBar.setScaleX(0);
		progressBar.setPosition(CGPoint.make(0, -1));
		// Tag 2 marks it as attached, so each update after the first skips addChild.
		progressBar.setTag(1); //1 means it hasn't been added yet to the node
	}

	@Override
	public CCIntervalAction reverse() {
		return null;
	}
	
	public void startWithTarget (CCNode aTarget)
	{
		super.start(aTarget);
	}
	
	@Override
	public void update(float t) {
		
		if (progressBar.getTag() == 1)
		{
			((CCSprite)target).addChild(progressBar);
			progressBar.setTag(2);
		}
		
		// Left-bottom anchoring makes the bar grow from its left edge; t = 0.5 shows it at half
		// width.
		progressBar.setScaleX(t);
	}
}
