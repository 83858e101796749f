// Stand-in for the cocos2d-android engine class CCMoveBy, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node by an offset from where it is. */
public class CCMoveBy extends CCMoveTo {
	private final CGPoint offset;

	protected CCMoveBy(float d, CGPoint by) {
		super(d, by);
		offset = by;
	}

	public static CCMoveBy action_4(float d, CGPoint by) {
		return new CCMoveBy(d, by);
	}

	@Override
	public void start(CCNode aTarget) {
		endPosition = CGPoint.ccpAdd(aTarget.getPosition(), offset);
		super.start(aTarget);
	}
}
