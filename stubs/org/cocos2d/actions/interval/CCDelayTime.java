// Stand-in for the cocos2d-android engine class CCDelayTime, drawing nothing.
package org.cocos2d.actions.interval;

/** Waits its duration and changes nothing. */
public class CCDelayTime extends CCIntervalAction {
	protected CCDelayTime(float d) {
		super(d);
	}

	public static CCDelayTime action_2(float d) {
		return new CCDelayTime(d);
	}
}
