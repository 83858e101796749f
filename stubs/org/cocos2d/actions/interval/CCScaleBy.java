// Stand-in for the cocos2d-android engine class CCScaleBy, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Multiplies the node's scale by a factor. */
public class CCScaleBy extends CCScaleTo {
	private final float factor;

	protected CCScaleBy(float d, float s) {
		super(d, s);
		factor = s;
	}

	public static CCScaleBy action_4(float d, float s) {
		return new CCScaleBy(d, s);
	}

	@Override
	public void start(CCNode aTarget) {
		endScaleX = aTarget.getScaleX() * factor;
		endScaleY = aTarget.getScaleY() * factor;
		super.start(aTarget);
	}
}
