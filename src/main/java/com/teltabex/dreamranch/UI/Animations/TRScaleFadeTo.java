/*
 * Scale-to action that also fades a sprite's opacity linearly over the same duration. start
 * records the target's current opacity, and update interpolates scale (using the start and delta
 * values CCScaleTo's start sets up) and opacity together. When applyOnChildren is set, the same
 * opacity is pushed to each direct child.
 */
package com.teltabex.dreamranch.UI.Animations;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class TRScaleFadeTo extends CCScaleTo {

	/**
	 * When true, every direct child of the target must be a CCSprite, since each one is cast.
	 */
	public boolean applyOnChildren;
	float startOpacity, endOpacity;
	
	/**
	 * Uniform-scale variant; its return type is the base CCScaleTo even though a TRScaleFadeTo is
	 * built.
	 */
	public static CCScaleTo action (float duration, float scale, float opacity)
	{
		return action_2(duration, scale , opacity);
	}
	
	public static TRScaleFadeTo action_2 (float duration, float scale, float opacity)
	{
		return new TRScaleFadeTo(duration, scale, opacity);
	}
	
	public static TRScaleFadeTo action (float duration, float sx, float sy, float opacity)
	{
		return new TRScaleFadeTo(duration, sx, sy, opacity);
	}
	
	public TRScaleFadeTo(float duration, float sx, float sy, float opacity) {
		super(duration, sx, sy);
		endOpacity = opacity;
	}
	
	public TRScaleFadeTo(float duration, float scale,  float opacity) {
		super(duration, scale);
		endOpacity = opacity;
	}
	
	@Override
	public CCScaleTo copy()
	{
		return new TRScaleFadeTo(duration, endScaleX, endScaleY, endOpacity);
	}
	
	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		
		// Read here rather than at construction so the fade starts from whatever opacity the
		// sprite has when the action runs.
		startOpacity = ((CCSprite)target).getOpacity();
	}
	
	@Override
	public void update(float t)
	{
		target.setScaleX(startScaleX + deltaX * t);
		target.setScaleY(startScaleY + deltaY * t);
		
		// Linear blend: from 255 toward 0 at t = 0.5 gives 127.5, which the int cast turns into
		// 127.
		float opacity = (startOpacity + (endOpacity - startOpacity) * t);
		((CCSprite)target).setOpacity( (int) opacity );
		
		if (applyOnChildren)
		{
			for (int i = 0; i < target.getChildren().size(); i++)
				((CCSprite)target.getChildren().get(i)).setOpacity( (int)opacity );
		}
	}
}
