// Stand-in for the cocos2d-android engine class CCScene, drawing nothing.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** The root of what the director runs, the size of the window. */
public class CCScene extends CCNode {
	protected CCScene() {
		isRelativeAnchorPoint_ = false;
		anchorPoint_ = CGPoint.ccp(0.5f, 0.5f);
		contentSize_ = CCDirector.sharedDirector().winSize();
	}

	public static CCScene node_2() {
		return new CCScene();
	}
}
