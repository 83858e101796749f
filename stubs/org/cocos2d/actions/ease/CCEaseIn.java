// Stand-in for the cocos2d-android engine class CCEaseIn, drawing nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action over the same time, starting slowly: t is mapped to t^rate. */
public class CCEaseIn extends CCIntervalAction {
	protected final CCIntervalAction other;
	protected final float rate;

	protected CCEaseIn(CCIntervalAction action, float r) {
		super(action.getDuration());
		other = action;
		rate = r;
	}

	public static CCEaseIn action_2(CCIntervalAction action, float rate) {
		return new CCEaseIn(action, rate);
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
		other.update((float) Math.pow(t, rate));
	}
}
