// Stand-in for the cocos2d-android engine class CCEaseBackIn, drawing nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action over the same time, first pulling back a little before it goes. */
public class CCEaseBackIn extends CCIntervalAction {
	protected static final float OVERSHOOT = 1.70158f;
	protected final CCIntervalAction other;

	protected CCEaseBackIn(CCIntervalAction action) {
		super(action.getDuration());
		other = action;
	}

	public static CCEaseBackIn action_2(CCIntervalAction action) {
		return new CCEaseBackIn(action);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public void stop() {
		other.stop();
	}

	@Override
	public void update(float t) {
		other.update(t * t * ((OVERSHOOT + 1) * t - OVERSHOOT));
	}
}
