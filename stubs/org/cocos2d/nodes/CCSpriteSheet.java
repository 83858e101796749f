// Stand-in for the cocos2d-android engine class CCSpriteSheet, drawing nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

/** A parent for sprites that share one texture. */
public class CCSpriteSheet extends CCNode {
	private final CCTexture2D texture;

	protected CCSpriteSheet(CCTexture2D tex) {
		texture = tex;
	}

	/**
	 * The capacity is ignored here; in cocos2d-android it sizes the sheet's texture atlas.
	 */
	public static CCSpriteSheet spriteSheet(String path, int capacity) {
		return new CCSpriteSheet(CCTextureCache.sharedTextureCache().addImage(path));
	}

	public static CCSpriteSheet spriteSheet(CCTexture2D tex, int capacity) {
		return new CCSpriteSheet(tex);
	}
}
