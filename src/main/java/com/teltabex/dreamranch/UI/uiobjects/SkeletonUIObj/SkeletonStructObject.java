/*
 * Tracks the skeletons of one UI object as a chain through nextSibling, with sklPtr_ as the head
 * and count_ as the length; initWithUIObject must run first so that uiObject_ is set.
 * setCurrentNoOfInputs asks the ranch's skeleton manager to add or remove skeletons until the
 * count matches the ranch's output count. addSiblingToTaskQueue queues the unselected ones.
 */
package com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;

public class SkeletonStructObject {

	TRUIObject uiObject_=null;
	
	public SkeletonStruct sklPtr_=null;
	int count_=0;
	
	public static SkeletonStructObject skeletonObject()
	{
		return new SkeletonStructObject();
	}
	
	public void initWithUIObject(TRUIObject uiObj)
	{
		sklPtr_=null;
		count_=0;
		uiObject_=uiObj;
	}
	
	public void  removeSibling(SkeletonStruct skeletonPtr)
	{
		// A skeleton other than the head is unlinked by walking from the head to its predecessor;
		// a skeleton that is not in the chain leaves the chain and count_ unchanged.
		if (skeletonPtr!=sklPtr_) {
			SkeletonStruct tempPtr=sklPtr_;
			while(tempPtr.nextSibling!=null) {
				if (tempPtr.nextSibling==skeletonPtr) {
					tempPtr.nextSibling=tempPtr.nextSibling.nextSibling;
					skeletonPtr.nextSibling=null;
					count_--;
					if(count_==0)
						sklPtr_=null;
					break;
				}
				tempPtr=tempPtr.nextSibling;
			}
		}
		else {
			sklPtr_=sklPtr_.nextSibling;
			count_--;
			if(count_==0)
				sklPtr_=null;
		}
	}
	
	public void setCurrentNoOfInputs()
	{
		int currentNoOfInputs=((RanchBuilder)uiObject_.getRanchObj()).getCurrentNumberOfOutputs();
		// For example, 2 outputs with count_ at 5 gives diff -3, so removeSkeleton is called three
		// times, each time with sklPtr_ as it stands then.
		int diff=currentNoOfInputs-count_;
		
		if(diff<0)
		{
			diff=diff*-1;
			for(int i=0; i<diff;i++)
			{
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(
						uiObject_.getRanchObj().getName()).removeSkeleton(sklPtr_);
			}
		}
		else
			if(diff>0)
			{
				for(int i=0;i<diff;i++){
					TRUserLayer.sharedUserLayer().skeletonMgrWithName(
							uiObject_.getRanchObj().getName()).addSkeletonForUIObject(uiObject_);
				}
			}
	}
	
	public void addSiblingToTaskQueue()
	{
		if(sklPtr_!=null)
		{
			SkeletonStruct tempPtr=sklPtr_;

			while(tempPtr!=null)
			{
				if(!tempPtr.isSelected)
					TRUserLayer.sharedUserLayer().skeletonMgrWithName(sklPtr_.parentUIObject.getRanchObj().getName()).addSkeletonToTaskQueue(tempPtr);
				
				tempPtr=tempPtr.nextSibling;
			}
		}
		
	}
}
