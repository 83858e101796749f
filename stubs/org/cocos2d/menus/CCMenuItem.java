// Stand-in for the cocos2d-android engine class CCMenuItem, drawing nothing.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** A button of a menu: when tapped it calls target.selector(this), if enabled and given. */
public class CCMenuItem extends CCNode {
	private final Object target;
	private final String selector;
	boolean isEnabled = true;
	boolean isSelected;

	protected CCMenuItem(Object t, String s) {
		target = t;
		selector = s;
		anchorPoint_ = CGPoint.ccp(0.5f, 0.5f);
	}

	public void setIsEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public void selected() {
		isSelected = true;
	}

	public void unselected() {
		isSelected = false;
	}

	public void activate() {
		if (!isEnabled || target == null || selector == null)
			return;
		try {
			Method m = target.getClass().getMethod(selector, Object.class);
			m.setAccessible(true);
			m.invoke(target, this);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
