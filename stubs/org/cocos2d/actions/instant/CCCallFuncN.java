// Stand-in for the cocos2d-android engine class CCCallFuncN, drawing nothing.
package org.cocos2d.actions.instant;

/** Calls receiver.selector(node) with the node running the action. */
public class CCCallFuncN extends CCCallFunc {
	protected CCCallFuncN(Object t, String s) {
		super(t, s);
	}

	public static CCCallFuncN action_2(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	protected void execute() {
		call(new Class<?>[] { Object.class }, target);
	}
}
