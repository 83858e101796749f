// Stand-in for the cocos2d-android engine class CCShake, drawing nothing.
package org.cocos2d.actions.interval;

import java.util.Random;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Jiggles the node around its position by up to strengthX/strengthY points, then puts it back. */
public class CCShake extends CCIntervalAction {
	private static final Random random = new Random();
	private final float strengthX, strengthY;
	private CGPoint startPosition;

	protected CCShake(float d, float sx, float sy) {
		super(d);
		strengthX = sx;
		strengthY = sy;
	}

	public static CCShake action(float d, float strengthX, float strengthY) {
		return new CCShake(d, strengthX, strengthY);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		if (t >= 1) {
			target.setPosition(startPosition);
			return;
		}
		float dx = (random.nextFloat() * 2 - 1) * strengthX, dy = (random.nextFloat() * 2 - 1) * strengthY;
		target.setPosition(CGPoint.ccp(startPosition.x + dx, startPosition.y + dy));
	}
}
