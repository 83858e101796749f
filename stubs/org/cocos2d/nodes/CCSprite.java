// Stand-in for the cocos2d-android engine class CCSprite, drawing nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** A node showing (a rectangle of) a texture; its content size is the rectangle's size. */
public class CCSprite extends CCNode {
	public boolean flipX_;
	private CCTexture2D texture;
	private CGRect rect = CGRect.make(0, 0, 0, 0);
	private int opacity = 255;
	private ccColor3B color = ccColor3B.ccWHITE;

	public CCSprite() {
		anchorPoint_ = CGPoint.ccp(0.5f, 0.5f);
	}

	public CCSprite(String path) {
		this(CCTextureCache.sharedTextureCache().addImage(path));
	}

	public CCSprite(CCTexture2D tex) {
		this();
		setTexture(tex);
	}

	public static CCSprite sprite(String path) {
		return new CCSprite(path);
	}

	public static CCSprite sprite(CCTexture2D tex) {
		return new CCSprite(tex);
	}

	public static CCSprite sprite(CCTexture2D tex, CGRect r) {
		CCSprite s = new CCSprite(tex);
		s.setTextureRect(r);
		return s;
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite();
		s.setDisplayFrame(frame);
		return s;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	/** Shows the whole texture. */
	public void setTexture(CCTexture2D tex) {
		texture = tex;
		CGSize s = tex == null ? CGSize.make(0, 0) : tex.getContentSize();
		setTextureRect(CGRect.make(0, 0, s.width, s.height));
	}

	public CGRect getTextureRect() {
		return CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
	}

	public void setTextureRect(CGRect r) {
		rect = CGRect.make(r.origin.x, r.origin.y, r.size.width, r.size.height);
		setContentSize(r.size.width, r.size.height);
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		texture = frame.getTexture();
		setTextureRect(frame.getRect());
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int o) {
		// Opacity and color are only stored here; cocos2d-android's sprite tints its drawn quad
		// with them.
		opacity = o;
	}

	public void setColor(ccColor3B c) {
		color = c;
	}

	public void setFlipX(boolean f) {
		flipX_ = f;
	}
}
