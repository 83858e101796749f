/*
 * Shows how long a magic hand ranch object has left, using a label and icon placed on this layer's
 * grandparent, and tears everything down when the time runs out. Entering the scene creates or
 * reuses those nodes and schedules a refresh every 5 seconds; leaving unschedules it. On expiry it
 * removes both nodes, deletes the ranch object, clears the user layer's magic hand flag and
 * removes itself. Nothing is shown or updated while viewing a neighbor's ranch.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRMagicHand extends CCLayer
{
	private CCLabel labelTimeRemaining_;
	int time_;
	RanchMagicHand ranchObj_;
	CCSprite spriteTimeRemaining_;
	public TRMagicHand(RanchMagicHand ranchObj)
	{
		ranchObj_ = ranchObj;
	}

	public void onEnter()
	{
		super.onEnter();
		start();
	}
	public void onExit()
	{
		super.onExit();
		stop();
	}
	public void start()
	{
		addTimeRemainingTextField();
		// Runs every 5 seconds; this must happen after being added to a parent, since the text
		// field setup walks parent_.getParent().
		this.schedule("updateMagicHandsPositionSelector", 5);
	}
	public void stop()
	{
		if(this != null)
		{
			this.unschedule("updateMagicHandsPositionSelector");
		}
	}

	public void  updateMagicHandsPositionSelector(float dt)
	{
		updateTimeRemainingText();
	}

	public void addTimeRemainingTextField()
	{
		if(GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
			return;
		}
		// Tags 3001 and 3002 let a later instance reuse the label and icon already on the
		// grandparent instead of stacking duplicates.
		if(parent_.getParent().getChild(3001) != null)
			labelTimeRemaining_ = (CCLabel)parent_.getParent().getChild(3001);
		else
		{
			labelTimeRemaining_ = CCLabel.makeLabel(Util.formattedTimeInDays((long)ranchObj_.timeRemaining()), "Helvetica-Bold", 12);
			labelTimeRemaining_.setTag(3001);
			parent_.getParent().addChild(labelTimeRemaining_);
			// Positions are given for an 800×480 layout and scaled to the screen, e.g. on 1600×960
			// the label lands at (1280, 750).
			labelTimeRemaining_.setPosition(CGPoint.ccp(640*Util.screenSize().x/800,375*Util.screenSize().y/480));
			labelTimeRemaining_.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		}

		if(parent_.getParent().getChild(3002) != null)
			spriteTimeRemaining_ = (CCSprite)parent_.getParent().getChild(3002);
		else
		{
			spriteTimeRemaining_ = CCSprite.sprite("Magical_Hand_Icon.png");
			spriteTimeRemaining_.setTag(3002);
			getParent().getParent().addChild(spriteTimeRemaining_);
			ViewFactory.getInstance().scaleNode(spriteTimeRemaining_);
			ViewFactory.getInstance().scaleNode(labelTimeRemaining_);
			spriteTimeRemaining_.setPosition(CGPoint.ccp(580*Util.screenSize().x/800,370*Util.screenSize().y/480));
			spriteTimeRemaining_.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		}
		
		// Black text on snowy ranches, white otherwise, for contrast.
		boolean isWinter = TRUserLayer.sharedUserLayer().isSnowLandOnRanch();
		if(isWinter)
			labelTimeRemaining_.setColor(ccColor3B.ccBLACK);
		else
			labelTimeRemaining_.setColor(ccColor3B.ccWHITE);
	}

	public void updateTimeRemainingText()
	{
		if(GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
			return;
		}
		double t;
		Ranch ranch;
		Message mp;
		boolean isWinter = TRUserLayer.sharedUserLayer().isSnowLandOnRanch();
		t = ranchObj_.timeRemaining();
		if(t > 0)
		{
			if(isWinter)
				labelTimeRemaining_.setColor(ccColor3B.ccBLACK);
			else
				labelTimeRemaining_.setColor(ccColor3B.ccWHITE);
			
			labelTimeRemaining_.setString(Util.formattedTimeInDays((long)t));
		}
		else
		{
			// Time is up: the label and icon leave the grandparent before the model object is
			// deleted and this layer removes itself, which also runs onExit and unschedules the
			// timer.
			this.getParent().getParent().removeChild(labelTimeRemaining_, true);
			this.getParent().getParent().removeChild(spriteTimeRemaining_, true);
			 mp = new Message();
			 ranch = GameState.sharedState().getCurrentUser().getRanch();
			ranch.deleteRanchObject(ranchObj_, mp);
			TRUserLayer.sharedUserLayer().setMagicHand(false);
			this.parent_.removeChild(this, true);
		}
	}

	/**
	 * Null checks cover the neighbor case, where addTimeRemainingTextField returns before creating
	 * either node.
	 */
	public void setTimerTextPosition(CGPoint lPos, CGPoint sPos)
	{
		if(labelTimeRemaining_ != null)
			labelTimeRemaining_.setPosition(lPos);
		if(spriteTimeRemaining_ != null)
			spriteTimeRemaining_.setPosition(sPos);
	}
	
	protected void finalize() throws Throwable 
	{
        try {
            super.finalize();
           
        } catch (Throwable t) {
           t.printStackTrace();
        }
    }
}
