/*
 * Holds one parsed sprite sheet. The two frame lists start empty and have no setters, so they are
 * filled in place through their getters.
 */
package com.teltabex.dreamranch.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * A sprite sheet as TRSpriteSheetParser reads it: the content size of the object and its static
 * and animated frames, in the order the sheet lists them.
 */
public class TRSpriteSheet
{
	/**
	 * Both content sizes stay 0 until the parser sets them.
	 */
	private float contentWidth;
	private float contentHeight;
	private List<TRSpriteSheetStaticFrame> spriteSheetStaticFrames = new ArrayList<TRSpriteSheetStaticFrame>();
	private List<TRSpriteSheetFrame> spriteSheetFrames = new ArrayList<TRSpriteSheetFrame>();
	
	public float getContentWidth()
	{
		return contentWidth;
	}
	
	public void setContentWidth(float contentWidth)
	{
		this.contentWidth = contentWidth;
	}
	
	public float getContentHeight()
	{
		return contentHeight;
	}
	
	public void setContentHeight(float contentHeight)
	{
		this.contentHeight = contentHeight;
	}
	
	/**
	 * Returns the live list, so whatever is added to it becomes part of this sheet, in the order
	 * added.
	 */
	public List<TRSpriteSheetStaticFrame> getSpriteSheetStaticFrames()
	{
		return spriteSheetStaticFrames;
	}
	
	public List<TRSpriteSheetFrame> getSpriteSheetFrames()
	{
		return spriteSheetFrames;
	}
}
