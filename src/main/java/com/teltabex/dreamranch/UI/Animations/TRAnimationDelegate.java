/*
 * Callback contract for being told that an animatable sprite finished the animation identified by
 * a key and a sub-key.
 */
package com.teltabex.dreamranch.UI.Animations;

import com.teltabex.dreamranch.global.TRAnimationKey;

public interface TRAnimationDelegate {

	public void animationDidFinishWithAnimationKeyWithSubKey(TRAnimatableSprite animatableEntity,TRAnimationKey animationKey,TRAnimationKey animationSubKey);
    
    
}
