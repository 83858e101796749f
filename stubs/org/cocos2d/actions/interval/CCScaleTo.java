// Stand-in for the cocos2d-android engine class CCScaleTo, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node from its scale to the given one. */
public class CCScaleTo extends CCIntervalAction {
	protected float startScaleX, startScaleY, endScaleX, endScaleY, deltaX, deltaY;

	protected CCScaleTo(float d, float s) {
		this(d, s, s);
	}

	protected CCScaleTo(float d, float sx, float sy) {
		super(d);
		endScaleX = sx;
		endScaleY = sy;
	}

	public static CCScaleTo action(float d, float s) {
		return new CCScaleTo(d, s);
	}

	public static CCScaleTo action(float d, float sx, float sy) {
		return new CCScaleTo(d, sx, sy);
	}

	public CCScaleTo copy() {
		return new CCScaleTo(duration, endScaleX, endScaleY);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startScaleX = aTarget.getScaleX();
		startScaleY = aTarget.getScaleY();
		deltaX = endScaleX - startScaleX;
		deltaY = endScaleY - startScaleY;
	}

	@Override
	public void update(float t) {
		target.setScaleX(startScaleX + deltaX * t);
		target.setScaleY(startScaleY + deltaY * t);
	}
}
