// Stand-in for the cocos2d-android engine class CCTexture2D, drawing nothing.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

/** An image's size; no pixels are kept. */
public class CCTexture2D {
	private final float width, height;

	public CCTexture2D(float w, float h) {
		width = w;
		height = h;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}
}
