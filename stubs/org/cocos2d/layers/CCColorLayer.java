// Stand-in for the cocos2d-android engine class CCColorLayer, drawing nothing.
package org.cocos2d.layers;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/** A layer of a given size filled with a colour. */
public class CCColorLayer extends CCLayer {
	private ccColor4B color;

	protected CCColorLayer(ccColor4B c, float w, float h) {
		color = c;
		contentSize_ = CGSize.make(w, h);
	}

	public static CCColorLayer node(ccColor4B color, float w, float h) {
		return new CCColorLayer(color, w, h);
	}

	public float getWidth() {
		return contentSize_.width;
	}

	public float getHeight() {
		return contentSize_.height;
	}

	public void changeWidth(float w) {
		contentSize_ = CGSize.make(w, contentSize_.height);
	}

	public void changeHeight(float h) {
		contentSize_ = CGSize.make(contentSize_.width, h);
	}

	public void setColor(ccColor3B c) {
		color = new ccColor4B(c.r, c.g, c.b, color.a);
	}
}
