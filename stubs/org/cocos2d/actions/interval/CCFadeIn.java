// Stand-in for the cocos2d-android engine class CCFadeIn, drawing nothing.
package org.cocos2d.actions.interval;

import java.lang.reflect.Method;

/** Fades the node in, from opacity 0 to 255, on nodes that have setOpacity(int). */
public class CCFadeIn extends CCIntervalAction {
	protected CCFadeIn(float d) {
		super(d);
	}

	public static CCFadeIn action_2(float d) {
		return new CCFadeIn(d);
	}

	@Override
	public void update(float t) {
		try {
			Method m = target.getClass().getMethod("setOpacity", int.class);
			m.invoke(target, (int) (255 * t));
		} catch (NoSuchMethodException e) {
			// a node without opacity keeps its look
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
