// Stand-in for the cocos2d-android engine class CCLayer, drawing nothing.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * A node the size of the window that can take touches: while touch is enabled and the layer
 * runs, the GL view passes it every touch not taken by a menu. Its position is its lower-left
 * corner; it scales and rotates about its centre.
 */
public class CCLayer extends CCNode {
	private boolean isTouchEnabled;

	public CCLayer() {
		isRelativeAnchorPoint_ = false;
		anchorPoint_ = CGPoint.ccp(0.5f, 0.5f);
		contentSize_ = CCDirector.sharedDirector().winSize();
	}

	public static CCLayer node() {
		return new CCLayer();
	}

	public static CCLayer node_2() {
		return new CCLayer();
	}

	public boolean getIsTouchEnabled() {
		return isTouchEnabled;
	}

	public void setIsTouchEnabled(boolean enabled) {
		// This only stores the flag; cocos2d-android's CCLayer also registers the layer with
		// CCTouchDispatcher, or removes it, while the layer is running.
		isTouchEnabled = enabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
