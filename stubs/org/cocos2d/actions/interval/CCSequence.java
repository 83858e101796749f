// Stand-in for the cocos2d-android engine class CCSequence, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after the other; each is started when reached and stopped when over. */
public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int started, finished;

	protected CCSequence(CCFiniteTimeAction[] list) {
		super(total(list));
		actions = list;
	}

	private static float total(CCFiniteTimeAction[] list) {
		float d = 0;
		for (CCFiniteTimeAction a : list)
			d += a.getDuration();
		return d;
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
		list[0] = first;
		System.arraycopy(rest, 0, list, 1, rest.length);
		return new CCSequence(list);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		started = finished = 0;
	}

	@Override
	public void update(float t) {
		float now = t * duration, begin = 0;
		for (int i = 0; i < actions.length; i++) {
			CCFiniteTimeAction a = actions[i];
			float d = a.getDuration();
			if (i >= finished) {
				if (now < begin && t < 1)
					return;
				if (i >= started) {
					a.start(target);
					started = i + 1;
				}
				if (t < 1 && now < begin + d) {
					a.update((now - begin) / d);
					return;
				}
				finished = i + 1;
				a.update(1);
				a.stop();
			}
			begin += d;
		}
	}

	@Override
	public void stop() {
		if (started > finished)
			actions[finished].stop();
	}
}
