/*
 * Holds the data for one skeleton. The previous and next fields link it into one list, and
 * nextSibling chains the skeletons that share a UI object. It also carries the skeleton's sprite,
 * its button, its timing and speed fields, and its state.
 */
package com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj;

import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.global.Constants;

import org.cocos2d.nodes.CCSprite;

public class SkeletonStruct {

	TRUIObject parentUIObject;
	SkeletonStruct previous;
	SkeletonStruct next;
	SkeletonStruct nextSibling;
	CCSprite sprite;
	int randTime;
	short speed;

	short counter;
	short currentIndex;
	boolean isSelected=false;
	boolean isStanding=false;
	SKButton button;
	Constants.SkeletonState state;
}
