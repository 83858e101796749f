// Stand-in for the cocos2d-android engine class CCIntervalAction, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** An action spread over its duration: each frame update(t) gets the share of it elapsed. */
public class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float d) {
		super(d);
	}

	/** No caller reverses an engine action. */
	public CCIntervalAction reverse() {
		// This throws even for CCMoveBy, CCFadeIn or CCSequence, whose cocos2d-android versions
		// return their reversed action.
		throw new UnsupportedOperationException();
	}
}
