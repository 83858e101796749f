// Stand-in for the cocos2d-android engine class CCEaseBackOut, drawing nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs its action over the same time, going a little past the end and settling back. */
public class CCEaseBackOut extends CCEaseBackIn {
	protected CCEaseBackOut(CCIntervalAction action) {
		super(action);
	}

	public static CCEaseBackOut action_2(CCIntervalAction action) {
		return new CCEaseBackOut(action);
	}

	@Override
	public void update(float t) {
		t -= 1;
		other.update(t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1);
	}
}
