// Stand-in for the cocos2d-android engine class CCAnimate, drawing nothing.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** Shows the frames of an animation on a sprite in turn, each for the animation's delay. */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCTexture2D originalTexture;
	private CGRect originalRect;
	private int shown;

	protected CCAnimate(CCAnimation anim, boolean restore) {
		super(anim.frames().size() * anim.delay());
		animation = anim;
		restoreOriginalFrame = restore;
	}

	public static CCAnimate action(CCAnimation anim) {
		return new CCAnimate(anim, true);
	}

	public static CCAnimate action(CCAnimation anim, boolean restoreOriginalFrame) {
		return new CCAnimate(anim, restoreOriginalFrame);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		CCSprite sprite = (CCSprite) aTarget;
		originalTexture = sprite.getTexture();
		originalRect = sprite.getTextureRect();
		shown = -1;
	}

	@Override
	public void update(float t) {
		ArrayList<CCSpriteFrame> frames = animation.frames();
		if (frames.isEmpty())
			return;
		int i = Math.min(frames.size() - 1, (int) (t * frames.size()));
		if (i != shown) {
			shown = i;
			((CCSprite) target).setDisplayFrame(frames.get(i));
		}
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && originalTexture != null) {
			((CCSprite) target).setTexture(originalTexture);
			((CCSprite) target).setTextureRect(originalRect);
		}
	}
}
