// Stand-in for the cocos2d-android engine class CCScheduler, drawing nothing.
package org.cocos2d.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The game's clock. A timer calls the public method of its name taking a float on its target,
 * with the seconds elapsed since it last fired, once at least its interval has passed (every
 * frame when the interval is 0 or less). The director ticks it once a frame while not paused.
 * A target+selector has one timer: scheduling it again only sets the new interval.
 */
public class CCScheduler {
	private static CCScheduler shared;

	private static class Timer {
		Object target;
		String selector;
		Method method;
		float interval, elapsed;
		boolean paused, removed;
	}

	private final ArrayList<Timer> timers = new ArrayList<Timer>();

	public static CCScheduler sharedScheduler() {
		if (shared == null)
			shared = new CCScheduler();
		return shared;
	}

	public static void purgeSharedScheduler() {
		shared = null;
	}

	public static void resetSharedScheduler() {
		shared = null;
	}

	private Timer find(String selector, Object target) {
		for (Timer t : timers)
			if (t.target == target && t.selector.equals(selector))
				return t;
		return null;
	}

	public void schedule(String selector, Object target, float interval, boolean paused) {
		Timer t = find(selector, target);
		if (t == null) {
			t = new Timer();
			t.target = target;
			t.selector = selector;
			try {
				t.method = target.getClass().getMethod(selector, float.class);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			}
			t.method.setAccessible(true);
			// Paused is kept per timer and set only when the timer is created; in cocos2d it is
			// per target.
			t.paused = paused;
			timers.add(t);
		}
		t.interval = interval;
	}

	private void remove(Timer t) {
		t.removed = true;
		timers.remove(t);
	}

	public void unschedule(String selector, Object target) {
		Timer t = find(selector, target);
		if (t != null)
			remove(t);
	}

	public void unscheduleAllSelectors() {
		for (Timer t : timers.toArray(new Timer[0]))
			remove(t);
	}

	public void unscheduleAllSelectors(Object target) {
		for (Timer t : timers.toArray(new Timer[0]))
			if (t.target == target)
				remove(t);
	}

	public void pauseTarget(Object target) {
		for (Timer t : timers)
			if (t.target == target)
				t.paused = true;
	}

	public void resumeTarget(Object target) {
		for (Timer t : timers)
			if (t.target == target)
				t.paused = false;
	}

	/** Fires the due timers; a timer removed by an earlier callback of this tick does not fire. */
	public void tick(float dt) {
		for (Timer t : timers.toArray(new Timer[0])) {
			if (t.paused || t.removed)
				continue;
			// dt is added from the first tick; a new cocos2d timer spends its first tick resetting
			// its clock to 0.
			t.elapsed += dt;
			if (t.elapsed < t.interval)
				continue;
			float elapsed = t.elapsed;
			t.elapsed = 0;
			try {
				t.method.invoke(t.target, elapsed);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
