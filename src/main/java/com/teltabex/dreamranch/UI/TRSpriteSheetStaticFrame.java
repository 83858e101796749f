/*
 * Plain holder for one still image. Each field is set on its own and keeps its default (null
 * fileName, zero offsets and zIndex, visible false) until a setter runs.
 */
package com.teltabex.dreamranch.UI;

/**
 * A still image of a sprite sheet: its file, its offset from the top left of the object, its z
 * order and whether it shows.
 */
public class TRSpriteSheetStaticFrame
{
	private String fileName;
	private float offsetX;
	private float offsetY;
	private int zIndex;
	private boolean visible;
	
	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public float getOffsetX()
	{
		return offsetX;
	}
	
	public void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}
	
	public float getOffsetY()
	{
		return offsetY;
	}
	
	public void setOffsetY(float offsetY)
	{
		this.offsetY = offsetY;
	}
	
	/**
	 * The accessors keep the field's lower-case z, as getzIndex and setzIndex, the same as in
	 * TRSpriteSheetFrame.
	 */
	public int getzIndex()
	{
		return zIndex;
	}
	
	public void setzIndex(int zIndex)
	{
		this.zIndex = zIndex;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
