/*
 * Sets out what a skeleton manager must do: create a skeleton for a UI object, remove one, and
 * queue one as a task, plus two initializers.
 */
package com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj;

import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;

public interface TRISkeletonMgr {

	public void addSkeletonForUIObject(TRUIObject uiObject);
	
	public void removeSkeleton(SkeletonStruct skelPtr);

	public void addSkeletonToTaskQueue(SkeletonStruct skelPtr);
	
	public void initWithSkeleton();
	
	public void initWithTurkey();

	/**
	 * Interface fields are implicitly public static final, so these are fixed constants shared by
	 * every implementation rather than per-manager state.
	 */
	final int currentNoOfSkeletons_=0;
	final float interval_=0;
	final boolean isSkeletonsAnimating_=false;
	final float speedX_=0;
	final float speedY_=0;
	final SkeletonStruct head_=null;
	final HashMap<String, String> images_=null;
	final HashMap<String, String> selectedImages_=null;
	final CGPoint initialPointMargin_=null;
}
