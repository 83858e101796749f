// Stand-in for the cocos2d-android engine class CCSpawn, drawing nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions together; it lasts as long as the longest. */
public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final boolean[] finished;

	protected CCSpawn(CCFiniteTimeAction[] list) {
		super(longest(list));
		actions = list;
		finished = new boolean[list.length];
	}

	private static float longest(CCFiniteTimeAction[] list) {
		float d = 0;
		for (CCFiniteTimeAction a : list)
			d = Math.max(d, a.getDuration());
		return d;
	}

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
		list[0] = first;
		System.arraycopy(rest, 0, list, 1, rest.length);
		return new CCSpawn(list);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		for (int i = 0; i < actions.length; i++) {
			finished[i] = false;
			actions[i].start(aTarget);
		}
	}

	@Override
	public void update(float t) {
		float now = t * duration;
		for (int i = 0; i < actions.length; i++) {
			if (finished[i])
				continue;
			float d = actions[i].getDuration();
			if (t < 1 && now < d) {
				actions[i].update(now / d);
			} else {
				finished[i] = true;
				actions[i].update(1);
				actions[i].stop();
			}
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++)
			if (!finished[i])
				actions[i].stop();
	}
}
