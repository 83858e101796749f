/*
 * Handles taps on skeleton buttons, but only while the multi tool is active. If the skeleton's
 * ranch has automation enabled, it shows a floating "Automation Enabled" label at the skeleton's
 * world position. Otherwise it asks the skeleton manager, looked up by ranch name, to queue that
 * skeleton as a task.
 */
package com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj;

import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.global.TRToolType;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

public class SkButtonDelegate extends CCNode {

	private SkeletonStruct sklPtr_ = null;
	private int tempInteger = 0;
	
	public SkButtonDelegate(SkeletonStruct skeleton,int value)
	{
		sklPtr_ = skeleton;
		tempInteger = value;
	}
	
	public void buttonCallback(Object sender) {
		// Taps made with any other tool, or with no skeleton attached, do nothing.
		if (TRUserLayer.sharedUserLayer().getCurrentToolType() == TRToolType.TR_MULTI_TOOL)
		{
			if(sklPtr_!=null)
			{
				if(((RanchBuilder)sklPtr_.parentUIObject.getRanchObj()).automationEnabled())
				{
					String msg="Automation Enabled";
					CCLabel label=TRAnimations.getAnimatedLabel(msg, 
							TRUserLayer.sharedUserLayer().convertToWorldSpace(sklPtr_.sprite.getPosition()), ccColor3B.ccWHITE);
					
					if(label!=null)
					{
						// The label is added to the user layer's parent at z-order 10000 so it
						// draws above lower-ordered siblings there.
						TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
					}
				}
				else
					TRUserLayer.sharedUserLayer().skeletonMgrWithName(
							sklPtr_.parentUIObject.getRanchObj().getName()).addSkeletonToTaskQueue(sklPtr_);
			}

		}
	}
}
