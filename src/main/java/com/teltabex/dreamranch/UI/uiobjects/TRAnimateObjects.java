package com.teltabex.dreamranch.UI.uiobjects;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * A sprite that plays a frame animation on a child sprite and can move back and forth between two
 * points, flipping at each end.
 */
public class TRAnimateObjects extends CCSprite
{
	private String filepath;
	private String filename;
	private CGPoint source_point;
	private CGPoint destination_point;

	private int flip=0;
	private float duration=30; //default value
	CCSprite sp;

	public static final int ACTION_REPEAT_FOREVER=0;
	public static final int ACTION_REPEAT_ONCE=1;

	public TRAnimateObjects(String path, String file_name, int flip)
	{
		this.filepath = path;
		this.filename = file_name;
		this.flip = flip;
	}
	
	
	/** 
	* To animate any object we need to pass some parameters to its animate method.
	* @param layDelay specifies the delay in movement of its frames.
	* @param action_type passes the type of action to be performed once or forever.
	* @param image_name specifies image name that needs animation. 
	*/	
	public void animate(CGPoint shadow_point, float layDelay, boolean shadow_flag, int action_type, String image_name)
	{
		// This stops actions on this node only, including a move in progress. The child's
		// animation keeps running.
		this.stopAllActions();
		// The frames come from filepath + filename + ".plist" and are looked up as image_name
		// followed by a digit and ".png".
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(filepath+filename+".plist");
	
		// Creates the animated sprite on first use
		if(sp==null)
		{
			// The child is created once, from frame 0. Later calls reuse it and only start a new
			// animation on it.
			sp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(image_name + 0 + ".png"));
			this.addChild(sp, 1);
		}

		int i=0;
		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

		// Up to five frames, 0 to 4, are used. Missing ones are skipped, which shortens the loop.
		for(i=0; i<=4; i++)
		{
			CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(image_name + i + ".png");
			if(frame != null)
				animFrames.add(frame);
		}
		CCAnimation animation = CCAnimation.animation("animated_object", layDelay, animFrames);
		
		CCAction actions;
		// Any action_type other than ACTION_REPEAT_FOREVER plays the animation once.
		switch (action_type)
		{
			case  ACTION_REPEAT_FOREVER:
				actions = CCRepeatForever.action(CCAnimate.action(animation,false));
				break;
				
			default:
				actions =  CCRepeat.action(CCAnimate.action(animation,false),1);
				break;
		}
		sp.runAction(actions);
		
	}

	
	/** 
	 * To move any object to destination and back, we need to pass some parameters to its move method.
	 * @param source_point position of the object.
	 * @param destination_point denotes the destination to which object needs to be moved from source position.
	 * @param duration specifies the time required to reach the destination.
	 */	
	public void move(CGPoint source_point, CGPoint destination_point, float duration)
	{
			this.source_point = source_point;
			this.destination_point = destination_point;
			this.duration = duration;		
			CCMoveTo actionMove = CCMoveTo.action(duration, destination_point);
			CCCallFuncN actionMoveDone = CCCallFuncN.action_2(this, "spriteMoveFinished");

			CCSequence actions = CCSequence.actions(actionMove, actionMoveDone);
		    this.runAction(actions);			

	}

	/**
	 * Runs at the end of each leg. It toggles the flip and starts the reverse leg, so the
	 * back-and-forth continues until the actions are stopped. A flip value other than 0 or 1
	 * leaves the orientation unchanged.
	 */
	public void spriteMoveFinished(Object sender)
	{		
		if (flip==0)
		{
			flip = 1;
			setFlipX(true);
		}
		else if (flip==1)
		{
			flip = 0;
			setFlipX(false);
		}
		move(destination_point, source_point, duration);		
	}

	/**
	 * This stops only the child's frame animation. Movement on this node continues.
	 */
	public void stopTruckAnimation()
	{
		sp.stopAllActions();
	}				
}
