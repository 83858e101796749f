/*
 * Mutable holder for an output slot: min and max TRPoints plus the sprites placed there, with
 * plain accessors.
 */
package com.teltabex.dreamranch.global;

import org.cocos2d.nodes.CCSprite;

public class TROutputStruct{
	public TRPoint outputMinPoint;
	public TRPoint outputMaxPoint;
	public CCSprite[] outputPlace;
	
	public TRPoint getOutputMinPoint() {
		return outputMinPoint;
	}
	public void setOutputMinPoint(TRPoint outputMinPoint) {
		this.outputMinPoint = outputMinPoint;
	}
	public TRPoint getOutputMaxPoint() {
		return outputMaxPoint;
	}
	public void setOutputMaxPoint(TRPoint outputMaxPoint) {
		this.outputMaxPoint = outputMaxPoint;
	}
	public CCSprite[] getOutputPlace() {
		return outputPlace;
	}
	public void setOutputPlace(CCSprite[] outputPlace) {
		this.outputPlace = outputPlace;
	}
	
	/**
	 * Nulls all three fields, so every getter returns null afterwards.
	 */
	public void destroy()
	{
		outputMinPoint =null;
		outputMaxPoint=null;
		outputPlace=null;
	} 
	
}
