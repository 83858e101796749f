// Stand-in for the cocos2d-android engine class CCActionManager, drawing nothing.
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * Steps every running action once a frame while the director is not paused; an action that is
 * done is stopped and removed. Actions of a node that is not running wait until it enters.
 */
public class CCActionManager {
	private static CCActionManager shared;

	private static class Entry {
		CCAction action;
		CCNode target;
		boolean paused, removed;
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public static CCActionManager sharedManager() {
		if (shared == null)
			shared = new CCActionManager();
		return shared;
	}

	public static void purgeSharedManager() {
		shared = null;
	}

	public static void resetSharedManager() {
		shared = null;
	}

	public void addAction(CCAction action, CCNode target, boolean paused) {
		Entry e = new Entry();
		e.action = action;
		e.target = target;
		// Paused is kept per action; in cocos2d it is per target, so actions added to a paused
		// target stay paused.
		e.paused = paused;
		entries.add(e);
		action.start(target);
	}

	private void remove(Entry e) {
		e.removed = true;
		entries.remove(e);
	}

	public void removeAction(CCAction action) {
		for (Entry e : entries)
			if (e.action == action) {
				remove(e);
				return;
			}
	}

	public void removeAllActions() {
		for (Entry e : entries.toArray(new Entry[0]))
			remove(e);
	}

	public void removeAllActions(CCNode target) {
		for (Entry e : entries.toArray(new Entry[0]))
			if (e.target == target)
				remove(e);
	}

	/**
	 * Tag -1 matches like any tag; cocos2d asserts the tag is not the invalid one.
	 */
	public CCAction getAction(int tag, CCNode target) {
		for (Entry e : entries)
			if (e.target == target && e.action.getTag() == tag)
				return e.action;
		return null;
	}

	public void pauseTarget(CCNode target) {
		for (Entry e : entries)
			if (e.target == target)
				e.paused = true;
	}

	public void resumeTarget(CCNode target) {
		for (Entry e : entries)
			if (e.target == target)
				e.paused = false;
	}

	public void tick(float dt) {
		for (Entry e : entries.toArray(new Entry[0])) {
			if (e.paused || e.removed)
				continue;
			e.action.step(dt);
			if (!e.removed && e.action.isDone()) {
				remove(e);
				e.action.stop();
			}
		}
	}
}
