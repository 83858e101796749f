// Stand-in for the cocos2d-android engine class CCAction, drawing nothing.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action run on a node: started once, then stepped each frame until it is done. */
public abstract class CCAction {
	public CCNode target;
	private int tag = -1;

	public void start(CCNode aTarget) {
		target = aTarget;
	}

	/**
	 * Keeps target set; cocos2d's stop clears it to null.
	 */
	public void stop() {
	}

	public boolean isDone() {
		return true;
	}

	/** Advances the action by dt seconds. */
	public abstract void step(float dt);

	/** Sets the action to the point t of its run, 0 at the start and 1 at the end. */
	public void update(float t) {
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
