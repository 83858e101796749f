// Stand-in for the cocos2d-android engine class CCFiniteTimeAction, drawing nothing.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action that lasts duration seconds; on its own it changes nothing, a plain pause. */
public class CCFiniteTimeAction extends CCAction {
	protected float duration;
	private float elapsed;

	protected CCFiniteTimeAction(float d) {
		duration = d;
	}

	public static CCFiniteTimeAction action(float d) {
		return new CCFiniteTimeAction(d);
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}
}
