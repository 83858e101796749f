// Stand-in for the cocos2d-android engine class CCBezierTo, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

/** Moves the node along a cubic Bezier curve from where it is through two control points. */
public class CCBezierTo extends CCIntervalAction {
	private final CCBezierConfig config;
	private CGPoint startPosition;

	protected CCBezierTo(float d, CCBezierConfig c) {
		super(d);
		config = c;
	}

	public static CCBezierTo action_2(float d, CCBezierConfig c) {
		return new CCBezierTo(d, c);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		float u = 1 - t, a = u * u * u, b = 3 * t * u * u, c = 3 * t * t * u, d = t * t * t;
		target.setPosition(CGPoint.ccp(
				a * startPosition.x + b * config.controlPoint_1.x + c * config.controlPoint_2.x + d * config.endPosition.x,
				a * startPosition.y + b * config.controlPoint_1.y + c * config.controlPoint_2.y + d * config.endPosition.y));
	}
}
