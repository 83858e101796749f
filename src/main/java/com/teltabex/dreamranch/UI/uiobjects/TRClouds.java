/*
 * Animates four cloud sprites with their shadows drifting across the ranch grid, and shows a
 * countdown label with a small cloud icon for the ranch's cloud object. Entering the scene calls
 * start, which places each cloud at a random grid point, fades it in, moves it sideways toward a
 * point near the grid's far edge, fades it out and calls renewCloudPositions on its CloudStruct. A
 * 5-second schedule refreshes the countdown. When the object's time runs out, the countdown is
 * removed, the object is deleted from the current user's ranch and this layer detaches itself.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRClouds extends CCLayer {
	boolean cloudsAnimating_;
	CCIntervalAction cloudFadeOut = null;
	CCIntervalAction cloudFadeIn = null;
	CCIntervalAction shadowFadeOut = null;
	CCIntervalAction shadowFadeIn = null;
	private CCLabel labelTimeRemaining_;
	CCSprite spriteTimeRemaining_;
	private CloudStruct[] cloudArray_;
	int cloudsInVisible_;
	RanchCloud ranchObj_;
	int time_;

	/**
	 * Builds all four cloud and shadow sprites up front, so start only has to position and animate
	 * them.
	 */
	public TRClouds(RanchCloud ranchObj) {
		cloudFadeOut = CCFadeOut.action_2(3);
		cloudFadeIn = CCFadeIn.action_2(3);
		shadowFadeOut = CCFadeOut.action_2(3);
		shadowFadeIn = CCFadeIn.action_2(3);	
		cloudArray_= new CloudStruct[4];
		for(int i=0; i <4;i++) {
			cloudArray_[i] = new CloudStruct();
			// For a non-negative random value, rand is 1 to 4, so the scale is 0.9 to 1.2; for
			// example, rand 3 gives 1.1. The shadow copies the cloud's scale so the pair stay the
			// same size.
			int rand = (Util.arc4random() % 4) + 1;
			cloudArray_[i].cloud = CCSprite.sprite("cloud.png");
			cloudArray_[i].cloud.setScale((rand /10f)+0.8f);
			cloudArray_[i].cshadow = CCSprite.sprite("cloud-shadow.png");
			cloudArray_[i].cshadow.setScale(cloudArray_[i].cloud.getScale());
		}
		ranchObj_= ranchObj;
	}
	
	@Override
	public void onEnter() {

		super.onEnter();
		start();
		
	}

	@Override
	public void onExit() {
		
		super.onExit();
		stop();
	}

	public void start() {
		if (!cloudsAnimating_) {
			for (int i = 0; i < 4; i++) {
				CGPoint randPoint = randomPoint();
				TRSize gridSize = TRUserLayer.sharedUserLayer().gridSize;
				// Only the x of this converted point is used, as the horizontal target that every
				// cloud moves toward.
				CGPoint gridLayerSize = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
						gridSize.width - 70, gridSize.height - 70));

				cloudArray_[i].cloud.setPosition(randPoint);
				
				// The shadow sits 6 units left of and 250 units below its cloud.
				cloudArray_[i].cshadow.setPosition(CGPoint.ccpSub(
								randPoint, CGPoint.ccp(6, 250)));
				 
				cloudArray_[i].visible = true;

				CCCallFuncN reLocateCloudAction = CCCallFuncN.action_2(
						cloudArray_[i], "renewCloudPositions");
				
				// The duration gives a speed of 20 layer units per second; for example, a distance
				// of 400 takes 20 seconds, plus the 3-second fades on either side.
				float time = Math.abs(randPoint.x - gridLayerSize.x) / 20.0f;
				
				CCIntervalAction cloudMOveTo = CCMoveTo.action(time,
						CGPoint.make(gridLayerSize.x,
								randPoint.y));
				// The shadow keeps its own y, so it stays 250 units below the cloud while both
				// travel to the same x.
				CCIntervalAction cloudShadowMOveTo = CCMoveTo.action(time,
						CGPoint.make(gridLayerSize.x,
								cloudArray_[i].cshadow.getPosition().y));

				CCIntervalAction cloudAction = CCSequence.actions(cloudFadeIn,
						cloudMOveTo, cloudFadeOut, reLocateCloudAction);
				// Only the cloud's sequence ends with the renewCloudPositions callback; the shadow
				// sequence has none.
				CCIntervalAction cloudShadowAction = CCSequence.actions(
						shadowFadeIn, cloudShadowMOveTo, shadowFadeOut);
				cloudArray_[i].cloud.runAction(cloudAction);
				cloudArray_[i].cshadow.runAction(cloudShadowAction);
				// Z-order 1 for the cloud and -1 for the shadow draws the shadow beneath it.
				addChild(cloudArray_[i].cloud,1);
				addChild(cloudArray_[i].cshadow,-1);
			}
			addTimeRemainingTextField();
			schedule("updateCloudsPositionSelector", 5f);
		}
	}

	public void stop() {
		
		if(this !=null){

		cloudsAnimating_=false;
		// Removing with cleanup also stops any actions still running on the sprites.
		unschedule("updateCloudsPositionSelector");
		for(int i=0; i<4; i++){
			removeChild(cloudArray_[i].cloud, true);
			removeChild(cloudArray_[i].cshadow, true);
			
		}
		}
	}

	public CGPoint randomPoint() {
		TRSize gridSize = TRUserLayer.sharedUserLayer().gridSize;
		// Picks grid coordinates in the ranges [0, width) and [0, height), then converts them to
		// layer space.
		int x = Util.arc4random() % gridSize.width;
		int y = Util.arc4random() % gridSize.height;
		return Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y));
	}
	
	public void updateCloudsPositionSelector(float dt)
	{
		updateTimeRemainingText();
	}
	
	/**
	 * The label and icon are attached to the grandparent node under tags 1001 and 1002. When a
	 * node with that tag already exists it is reused, so repeated starts do not add duplicates.
	 */
	public void addTimeRemainingTextField()
	{
		if (!GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
			if(parent_.getParent().getChild(1001)!= null) {
				labelTimeRemaining_ = (CCLabel)parent_.getParent().getChild(1001);
			}
			else
			{
				labelTimeRemaining_ = CCLabel.makeLabel(Util.formattedTimeInDays((long)ranchObj_.timeRemaining()), "Helvetica-Bold", 12);
				labelTimeRemaining_.setAnchorPoint(CGPoint.ccp(0,0));
				labelTimeRemaining_.setTag(1001);
				parent_.getParent().addChild(labelTimeRemaining_);
				
				// Positions are given for an 800x480 layout and scaled to the screen; for example,
				// on a screen 1600 wide, x = 140*1600/800 = 280.
				labelTimeRemaining_.setPosition(CGPoint.ccp((float)(140*Util.screenSize().x/800), (float)(375*Util.screenSize().y/480)));
				
			}
			if(parent_.getParent().getChild(1002) != null) {
				spriteTimeRemaining_ = (CCSprite)parent_.getParent().getChild(1002);
			}
			else
			{
				spriteTimeRemaining_ = CCSprite.sprite("cloud-mini.png");
				spriteTimeRemaining_.setTag(1002);
				getParent().getParent().addChild(spriteTimeRemaining_);
				ViewFactory.getInstance().scaleNode(spriteTimeRemaining_);
				ViewFactory.getInstance().scaleNode(labelTimeRemaining_);
				
				spriteTimeRemaining_.setPosition(CGPoint.ccp((float)(75*Util.screenSize().x/800), (float)(370*Util.screenSize().y/480)));
				spriteTimeRemaining_.setAnchorPoint(CGPoint.ccp(0,0));
				
			}
						
			// Black text is used over snow land, because white would not stand out there.
			boolean isSnowLandOnRanch = TRUserLayer.sharedUserLayer().isSnowLandOnRanch();
			if(isSnowLandOnRanch)
			{
				labelTimeRemaining_.setColor(ccColor3B.ccBLACK);
			}
			else
			{
				labelTimeRemaining_.setColor(ccColor3B.ccWHITE);
			}
		}
	}
	
	public void updateTimeRemainingText()
	{
		if (!GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
			boolean isSnowLandOnRanch = TRUserLayer.sharedUserLayer().isSnowLandOnRanch();
			
			// The value is truncated to whole units before it is formatted as days.
			double timeRemaining = ranchObj_.timeRemaining();
			if (timeRemaining>0){
					if(isSnowLandOnRanch){labelTimeRemaining_.setColor(ccColor3B.ccBLACK);}
					else{labelTimeRemaining_.setColor(ccColor3B.ccWHITE);}
				labelTimeRemaining_.setString(Util.formattedTimeInDays((long)timeRemaining));
			}
			else {
				// Once time reaches zero or below, the countdown nodes are removed and the ranch
				// object is deleted. Removing this layer from its parent then leads to onExit,
				// which calls stop.
				getParent().getParent().removeChild(labelTimeRemaining_, true);				
				getParent().getParent().removeChild(spriteTimeRemaining_, true);
				Message mp = new Message();
				Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
				ranch.deleteRanchObject(ranchObj_, mp); 
				TRUserLayer.sharedUserLayer().setIsClouds(false);	
				parent_.removeChild(this, true);
		
				}
			}
	 }

	/**
	 * The null checks cover the case where the countdown was never created, for example for a
	 * neighbour.
	 */
	public void setTimerTextPosition(CGPoint lPos, CGPoint sPos)
	{
		if(labelTimeRemaining_!= null)
		{
			labelTimeRemaining_.setPosition(lPos);
		}
		if(spriteTimeRemaining_!=null)
		{
			spriteTimeRemaining_.setPosition(sPos);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		for(int i=0; i<4; i++) {
			cloudArray_[i].cloud =null;
			cloudArray_[i].cshadow = null;
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
