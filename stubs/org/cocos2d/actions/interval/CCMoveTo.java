// Stand-in for the cocos2d-android engine class CCMoveTo, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node in a straight line from where it is to a position. */
public class CCMoveTo extends CCIntervalAction {
	protected CGPoint endPosition, startPosition, delta;

	protected CCMoveTo(float d, CGPoint pos) {
		super(d);
		endPosition = pos;
	}

	public static CCMoveTo action(float d, CGPoint pos) {
		return new CCMoveTo(d, pos);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = aTarget.getPosition();
		delta = CGPoint.ccpSub(endPosition, startPosition);
	}

	@Override
	public void update(float t) {
		target.setPosition(CGPoint.ccp(startPosition.x + delta.x * t, startPosition.y + delta.y * t));
	}
}
