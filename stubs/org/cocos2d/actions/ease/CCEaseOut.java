// Stand-in for the cocos2d-android engine class CCEaseOut, drawing nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs its action over the same time, ending slowly: t is mapped to t^(1/rate). */
public class CCEaseOut extends CCEaseIn {
	protected CCEaseOut(CCIntervalAction action, float r) {
		super(action, r);
	}

	public static CCEaseOut action_2(CCIntervalAction action, float rate) {
		return new CCEaseOut(action, rate);
	}

	@Override
	public void update(float t) {
		other.update((float) Math.pow(t, 1 / rate));
	}
}
