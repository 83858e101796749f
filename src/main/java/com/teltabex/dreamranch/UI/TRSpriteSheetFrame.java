/*
 * Plain holder for one animation's settings. Only images is a list: it is created empty and filled
 * through getImages. Every other field is set on its own and keeps its Java default (null, 0, 0f
 * or false) until then.
 */
package com.teltabex.dreamranch.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation of a sprite sheet: its animation key and sub key, its images in play order, its
 * timing (default duration, interval, delay, wait), its offset, z order and flags.
 */
public class TRSpriteSheetFrame
{
	private String key;
	private String subKey;
	private int defaultKey;
	private int zIndex;
	private float interval;
	private float delay;
	private float wait;
	private float offsetX;
	private float offsetY;
	/**
	 * Both flags start false until their setters are called.
	 */
	private boolean reversible;
	private boolean visible;
	private List<String> images = new ArrayList<String>();
	
	public String getKey()
	{
		return key;
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public String getSubKey()
	{
		return subKey;
	}
	
	public void setSubKey(String subKey)
	{
		this.subKey = subKey;
	}
	
	public int getDefaultKey()
	{
		return defaultKey;
	}
	
	public void setDefaultKey(int defaultKey)
	{
		this.defaultKey = defaultKey;
	}
	
	/**
	 * The accessors keep the field's lower-case z, as getzIndex and setzIndex, so code looking for
	 * getZIndex will not find them.
	 */
	public int getzIndex()
	{
		return zIndex;
	}
	
	public void setzIndex(int zIndex)
	{
		this.zIndex = zIndex;
	}
	
	public float getInterval()
	{
		return interval;
	}
	
	public void setInterval(float interval)
	{
		this.interval = interval;
	}
	
	public float getDelay()
	{
		return delay;
	}
	
	public void setDelay(float delay)
	{
		this.delay = delay;
	}
	
	public float getWait()
	{
		return wait;
	}
	
	public void setWait(float wait)
	{
		this.wait = wait;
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
	
	public boolean isReversible()
	{
		return reversible;
	}
	
	public void setReversible(boolean reversible)
	{
		this.reversible = reversible;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	/**
	 * Returns the live list, so images appended to it keep the order they were added in.
	 */
	public List<String> getImages()
	{
		return images;
	}
}
