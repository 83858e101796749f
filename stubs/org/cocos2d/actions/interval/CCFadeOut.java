// Stand-in for the cocos2d-android engine class CCFadeOut, drawing nothing.
package org.cocos2d.actions.interval;

import java.lang.reflect.Method;

/** Fades the node out, from opacity 255 to 0, on nodes that have setOpacity(int). */
public class CCFadeOut extends CCIntervalAction {
	protected CCFadeOut(float d) {
		super(d);
	}

	public static CCFadeOut action_2(float d) {
		return new CCFadeOut(d);
	}

	@Override
	public void update(float t) {
		try {
			Method m = target.getClass().getMethod("setOpacity", int.class);
			m.invoke(target, (int) (255 * (1 - t)));
		} catch (NoSuchMethodException e) {
			// a node without opacity keeps its look
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
