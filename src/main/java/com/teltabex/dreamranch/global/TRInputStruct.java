/*
 * Mutable holder for one input slot: the sprites shown there, min and max TRPoints, an id, an
 * idle-animation sprite and an idle time. Each field has a plain getter and setter.
 */
package com.teltabex.dreamranch.global;

import java.util.Date;

import org.cocos2d.nodes.CCSprite;

public class TRInputStruct{


	 public CCSprite[] inputPlace;
	 public TRPoint inputMinPoint;
	 public TRPoint inputMaxPoint;
	 public int inputId;
	 public CCSprite idleAnimation;
	 Date idleTime;
	 
	 public TRPoint getInputMinPoint() {
		return inputMinPoint;
	}
	public void setInputMinPoint(TRPoint inputMinPoint) {
		this.inputMinPoint = inputMinPoint;
	}
	public TRPoint getInputMaxPoint() {
		return inputMaxPoint;
	}
	public void setInputMaxPoint(TRPoint inputMaxPoint) {
		this.inputMaxPoint = inputMaxPoint;
	}
	public int getInputId() {
		return inputId;
	}
	public void setInputId(int inputId) {
		this.inputId = inputId;
	}
	public CCSprite[] getInputPlace() {
		return inputPlace;
	}
	public void setInputPlace(CCSprite[] inputPlace) {
		this.inputPlace = inputPlace;
	}
	
	public CCSprite getIdleAnimation() {
		return idleAnimation;
	}
	public void setIdleAnimation(CCSprite idleAnimation) {
		this.idleAnimation = idleAnimation;
	}
	public Date getIdleTime() {
		return idleTime;
	}
	public void setIdleTime(Date idleTime) {
		this.idleTime = idleTime;
	}
	/**
	 * Releases only the sprite array; the points, id, idle sprite and idle time keep their values.
	 */
	public void destroy() {
			
		inputPlace = null;
	}
	
}
