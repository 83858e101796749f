// Stand-in for the cocos2d-android engine class CCSpriteFrame, drawing nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/** A rectangle of a texture, shown by a sprite as one frame. */
public class CCSpriteFrame {
	private final CCTexture2D texture;
	private final CGRect rect;

	protected CCSpriteFrame(CCTexture2D tex, CGRect r) {
		texture = tex;
		rect = r;
	}

	/**
	 * The offset is dropped here; cocos2d-android's frame keeps it.
	 */
	public static CCSpriteFrame frame(CCTexture2D tex, CGRect rect, CGPoint offset) {
		return new CCSpriteFrame(tex, rect);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public CGRect getRect() {
		return rect;
	}
}
