// Stand-in for the cocos2d-android engine class CCCallFuncND, drawing nothing.
package org.cocos2d.actions.instant;

/** Calls receiver.selector(node, data) with the node running the action and the given data. */
public class CCCallFuncND extends CCCallFuncN {
	private final Object data;

	protected CCCallFuncND(Object t, String s, Object d) {
		super(t, s);
		data = d;
	}

	public static CCCallFuncND action(Object target, String selector, Object data) {
		return new CCCallFuncND(target, selector, data);
	}

	@Override
	protected void execute() {
		call(new Class<?>[] { Object.class, Object.class }, target, data);
	}
}
