// Stand-in for the cocos2d-android engine class CCCallFunc, drawing nothing.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Calls the public method of the given name on its receiver, once, when the action runs. */
public class CCCallFunc extends CCFiniteTimeAction {
	protected Object receiver;
	protected String selector;
	private boolean called;

	protected CCCallFunc(Object t, String s) {
		super(0);
		receiver = t;
		selector = s;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		// The method is called on the first update after start, not in start itself, which is when
		// cocos2d-android's CCCallFunc calls it.
		called = false;
	}

	@Override
	public void update(float t) {
		if (called)
			return;
		called = true;
		execute();
	}

	protected void execute() {
		call(new Class<?>[0]);
	}

	protected void call(Class<?>[] types, Object... args) {
		try {
			Method m = receiver.getClass().getMethod(selector, types);
			m.setAccessible(true);
			m.invoke(receiver, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
