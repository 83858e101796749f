// Stand-in for the cocos2d-android engine class CCRotateTo, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Turns the node to an angle in degrees, the short way round. */
public class CCRotateTo extends CCIntervalAction {
	private final float angle;
	private float start, delta;

	protected CCRotateTo(float d, float a) {
		super(d);
		angle = a;
	}

	public static CCRotateTo action(float d, float angle) {
		return new CCRotateTo(d, angle);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		start = aTarget.getRotation() % 360;
		delta = (angle - start) % 360;
		if (delta > 180)
			delta -= 360;
		if (delta < -180)
			delta += 360;
	}

	@Override
	public void update(float t) {
		target.setRotation(start + delta * t);
	}
}
