// Stand-in for the cocos2d-android engine class CCFollow, drawing nothing.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/** Moves its target each frame so that the followed node sits at the centre of the window. */
public class CCFollow extends CCAction {
	private final CCNode followed;

	protected CCFollow(CCNode followedNode) {
		followed = followedNode;
	}

	public static CCFollow action(CCNode followedNode) {
		return new CCFollow(followedNode);
	}

	@Override
	public void step(float dt) {
		CGSize win = CCDirector.sharedDirector().winSize();
		CGPoint p = followed.getPosition();
		target.setPosition(CGPoint.ccp(win.width / 2 - p.x, win.height / 2 - p.y));
	}

	@Override
	public boolean isDone() {
		return !followed.isRunning();
	}
}
