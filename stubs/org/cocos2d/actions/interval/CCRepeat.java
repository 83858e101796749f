// Stand-in for the cocos2d-android engine class CCRepeat, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action the given number of times in a row. */
public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction inner;
	private final int times;
	private int done;

	protected CCRepeat(CCFiniteTimeAction action, int n) {
		super(action.getDuration() * n);
		inner = action;
		times = n;
	}

	public static CCRepeat action(CCFiniteTimeAction action, int times) {
		return new CCRepeat(action, times);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		done = 0;
		inner.start(aTarget);
	}

	@Override
	public void update(float t) {
		float now = t >= 1 ? times : t * times;
		while (done < times && done + 1 <= now) {
			inner.update(1);
			inner.stop();
			if (++done < times)
				inner.start(target);
		}
		if (done < times)
			inner.update(now - done);
	}

	@Override
	public void stop() {
		if (done < times)
			inner.stop();
	}
}
