package com.teltabex.dreamranch.UI.uiobjects;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/** Structure object to hold butterfly sprite details */
public class ButterflyStruct
{
	public short		frameIndex; 	
	public short		butterflyType;
	/**
	 * Null until a sprite is assigned to this struct.
	 */
	public CCSprite		sprite		= null;
	public short		behaviourIndex;
	public CGPoint 		pos;
}
