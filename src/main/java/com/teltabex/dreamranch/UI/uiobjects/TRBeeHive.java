/*
 * Runs a five-bee animation between a hive object and a clover crop, then credits the hive with
 * output. startAnimation launches the bees out of the hive. moveToUserLayer moves each bee to the
 * enclosing layer, and once the last bee arrives it starts chase actions toward the clover.
 * waitForActionsToStop polls until every chase is done, then either schedules hover or calls
 * enterBackInHive, depending on polinated. hover calls returnToHive, which re-enters the same
 * polling loop, and enterBackInHive schedules produceOutput. The clover's RanchCrop stays locked
 * from startAnimation until produceOutput or onExit.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.Animations.TRChaseAction;
import com.teltabex.dreamranch.UI.Animations.TRScaleFadeTo;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.util.Util;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRBeeHive extends CCLayer
{
	/**
	 * Fixed pool of five sprites; a null bees[0] means they have not been created yet, and onExit
	 * nulls every slot so the next run recreates them.
	 */
	TRAnimatableSprite			bees[];
	/**
	 * Offset of each bee from the clover's position when its chase starts; hover adds it back to
	 * the clover's current position.
	 */
	CGPoint 					beeCloverObjDiff[];
	CGPoint 					beeParentUIObjDiff[];
	/**
	 * Points in the parent object's own space, since bees are its children whenever these are
	 * used; initBees, startAnimation and enterBackInHive read them.
	 */
	public CGPoint 				hiveInsidePoint;
	public CGPoint 				hiveOutsidePoint;
	
	TRUIObject 					cloverObj;
	TRUIObject 					parentUIObject;
	/**
	 * Keeps the original parent so onEnter can restore parentUIObject after onExit clears it.
	 */
	TRUIObject 					ownerUIObject;
	/**
	 * Static, so speed and hover duration are shared by every hive and setBeesSpeed changes them
	 * all.
	 */
	static float 				beesSpeed = 3.5f;
	static float 				beesHoverDuration = 3.0f;
	/**
	 * Sum of hover tick times, compared against beesHoverDuration and reset when hovering ends.
	 */
	float 						totalTimeToHover;
	boolean 					hoverDirection;
	/**
	 * Vertical bob offset, stepped by one unit per hover tick and reversed on reaching 4 or -4.
	 */
	float						hoverDistance;
	
	/**
	 * False on the outbound trip and true after hovering; it selects the branch
	 * waitForActionsToStop takes once the bees arrive.
	 */
	boolean						polinated;
	public boolean				isAnimating;
	public static final boolean TR_BEE_HOVER_UP = true;
	public static final boolean TR_BEE_HOVER_DOWN = false;

	
	public TRBeeHive(TRUIObject parentObj)
	{
		parentUIObject = parentObj;
		ownerUIObject = parentObj;
		bees = new TRAnimatableSprite[5];
		beeCloverObjDiff = new CGPoint[5];
		beeParentUIObjDiff = new CGPoint[5];
		bees[0] = null;
	}
	
	/**
	 * Creates the bees as children of the parent object at the inside point with scale 0, so they
	 * are invisible until startAnimation grows them; a null result stops the loop early.
	 */
	void initBees()
	{
		String []frameNames = {"Bee_1.png","Bee_2.png","Bee_3.png","Bee_4.png"};
		for(int i = 0; i < 5; i++)
		{
			bees[i] = parentUIObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"Bee_1.png",hiveInsidePoint,1,true,false);
			if(bees[i] == null)
			{
				break;
			}
			bees[i].addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, frameNames);
			bees[i].setAnchorPoint(CGPoint.ccp(0.5f,0.5f));
			bees[i].setPosition(hiveInsidePoint);
			bees[i].setScale(0.0f);
		}
	}
	
	public void startAnimation(TRUIObject cloverObject)
	{	
		// Starts only when idle, attached to a scene, and given a clover that is not yet
		// pollinated; the cast requires the clover's ranch object to be a RanchCrop.
		if(!isAnimating && this.getParent() != null && cloverObject != null && !((RanchCrop)cloverObject.getRanchObj()).isPolinated())
		{
			if(bees[0] == null)
				initBees();
			
			cloverObj = cloverObject;
	 		((RanchCrop)cloverObj.getRanchObj()).setLocked(true);
			isAnimating = true;
			polinated = false;
			float delay = 0.0f;
			// Each bee's target is 10 to 30 units from (20,83) in a direction computed from this
			// angle, which starts at 0 to 5 and grows by 30 per bee.
			float randomAngleDegs = Util.arc4random() % 6;
			for(int i = 0; i < 5; i++)
			{
				// Frame delay between 0.06 and 0.09, so the bees flap out of sync.
				float bT = 0.06f + Util.arc4random() % 4 / 100.0f;
				bees[i].setScaleX(1.0f);
				bees[i].setScaleY(1.0f);
				bees[i].setScale(0.0f);
				bees[i].setOpacity(0);
				bees[i].playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,-1.0f,bT,bT);
				bees[i].setVisible(true);
				// Flight time to the hive exit, between 0.3 and 0.6.
				float t = .3f + Util.arc4random() % 4 / 10.0f;
			
				float randomDistance = Util.arc4random() % 21 + 10;
				float randomAngle = randomAngleDegs;
				CGPoint randomPoint = CGPoint.ccp((float)(randomDistance*Math.cos(randomAngle)), (float)(randomDistance*Math.sin(randomAngle)));	
				randomPoint = CGPoint.ccpAdd(randomPoint, CGPoint.ccp(20,83));
				// Each bee waits its stagger, grows and fades in over 0.15, flies to the exit,
				// drifts to its random point, and then calls back into moveToUserLayer.
				bees[i].runAction(CCSequence.actions(CCDelayTime.action_2(delay),
						TRScaleFadeTo.action(0.15f, 1.0f, 1.0f, 255.0f),
						CCMoveTo.action(t,hiveOutsidePoint),
						CCMoveTo.action(0.8f,randomPoint),
						CCCallFuncN.action_2(this,"moveToUserLayer")));
				// Delays accumulate t+0.15, so bees leave one after another; for example, t values
				// of 0.3 and then 0.5 give the second bee a delay of 0.45.
				delay += (t+0.15);
				randomAngleDegs += 30.0f;
			}
		}
	}
	
	/**
	 * Adds the parent's position to turn parent-local coordinates into those of the parent's
	 * parent. It then reparents the bee there at z 25001 with cleanup off, so it can fly over
	 * other objects toward the clover.
	 */
	public void moveToUserLayer(Object object)
	{
		CCSprite bee = (CCSprite)object;
		CCNode uiLayer = parentUIObject.getParent();
		
		bee.setPosition(CGPoint.ccpAdd(bee.getPosition(), parentUIObject.getPosition()));
		parentUIObject.removeChild(bee,false);
		uiLayer.addChild(bee,25001);
		// The bee with index 4 always arrives last, because each later bee's arrival time exceeds
		// the previous one's by its own t+0.15.
		if(bee == bees[4]) // Last one added at the parent layer's end... we need to wait a little bit for those bees to move to the clover position.
		{
			float randomAngleDegs = Util.arc4random() % 6;
			for(int i = 0; i < 5; i++)
			{
				float randomDistance = Util.arc4random() % 21 + 10;
				float randomAngle = randomAngleDegs;
				CGPoint randomPoint = CGPoint.ccp((float)(randomDistance*Math.cos(randomAngle)), (float)(randomDistance*Math.sin(randomAngle)));	
				randomPoint = CGPoint.ccpAdd(randomPoint, CGPoint.ccp(-5,50));
				// The target is the clover's grid cell converted to layer space, plus (-5,50),
				// plus the random offset.
				randomPoint = CGPoint.ccpAdd(randomPoint, Settings.convertGridPointToLayerPoint(CGPoint.ccp(cloverObj.getGridPosition().x,cloverObj.getGridPosition().y)));
				// Scale X is -1 for rightward travel, matching the chase's rightDirectionScaleX,
				// so the sprite faces where it flies.
				if(randomPoint.x > bees[i].getPosition().x && bees[i].getScaleX() != -1.0f)
					bees[i].setScaleX(-1.0f);
				else if(randomPoint.x < bees[i].getPosition().x && bees[i].getScaleX() != 1.0f)
					bees[i].setScaleX(1.0f);
				beeCloverObjDiff[i] = CGPoint.ccpSub(randomPoint, cloverObj.getPosition());
				// The chase follows the clover object, and tag i+1 lets waitForActionsToStop find
				// it with getAction.
				TRChaseAction chase = TRChaseAction.action(beesSpeed,randomPoint,cloverObj);
				chase.rightDirectionScaleX = -1.0f;
				chase.flipObject = true;
				chase.customStop = true;
				chase.setTag(i+1);
				bees[i].runAction(chase);
				randomAngleDegs += 30.0f;
			}
			
			this.schedule("waitForActionsToStop",1.5f);
		}
	}
	
	/**
	 * Counts the bees whose chase reports targetReached. A stray bee that is 150 units farther out
	 * than bee (i+1)%4 on either axis is snapped next to it and counted as done. For i=4 that
	 * neighbour is bee 1.
	 */
	public void waitForActionsToStop(float dt)
	{
		int beesCompletedActions = 0;
		int i;
		for(i = 0; i < 5; i++)
		{
			TRChaseAction chaseAction = (TRChaseAction)bees[i].getAction(i+1);
			if(chaseAction == null || !chaseAction.targetReached)
			{
				if(Math.abs(bees[i].getPosition().x) > (Math.abs(bees[(i+1)%4].getPosition().x)+150) || Math.abs(bees[i].getPosition().y) > (Math.abs(bees[(i+1)%4].getPosition().y)+150)){
					bees[i].setPosition(CGPoint.ccp(bees[(i+1)%4].getPosition().x-.25f, bees[(i+1)%4].getPosition().y+.15f));
					if(chaseAction != null)
						chaseAction.targetReached = true;
					beesCompletedActions++; // Let's say it has been completed... if it goes out of its deadly boundaries!
				}
			}
			else
				beesCompletedActions++;
		}
		if(beesCompletedActions == 5)
		{
			// If the parent is detached, the schedule is left running and the method returns after
			// stopping the chases; onExit unschedules it.
			if(parentUIObject != null && parentUIObject.getParent() != null)
				this.unschedule("waitForActionsToStop");
			for(i = 0; i < 5; i++)
			{
				TRChaseAction chaseAction = (TRChaseAction)bees[i].getAction(i+1);				
				beeParentUIObjDiff[i] = CGPoint.ccpSub(bees[i].getPosition(), parentUIObject.getPosition());
				if(chaseAction != null)
					chaseAction.stopFlag = true;
			}
			
			if(parentUIObject == null || parentUIObject.getParent() == null)
				return;
			
			// On the outbound trip, a clover removed in the meantime skips hovering and sends the
			// bees straight back; otherwise they bob every 0.05. On the return trip they enter the
			// hive.
			if(!polinated)
			{
				if(cloverObj.getParent() == null)
				{
					polinated = true;
					returnToHive();
					return;
				}
				this.schedule("hover",0.05f);
			}
			else
			{
				enterBackInHive();
			}
		}
	}
	
	/**
	 * Each tick places every bee at the clover plus its saved offset plus hoverDistance. Starting
	 * from 0 with direction DOWN, the offset runs -1 to -4, flips, and climbs to 4. This continues
	 * while the clover exists, has store id 1, and total time stays within beesHoverDuration.
	 */
	public void hover(float dt) // Make sure this method is put after the last set of bees's action has been stopped!
	{
		if(parentUIObject == null || parentUIObject.getParent() == null)
		{
			this.unschedule("hover");
			return;
		}

		if(cloverObj.getParent() != null && totalTimeToHover <= beesHoverDuration
				&& ((RanchCrop)cloverObj.getRanchObj()).getStoreId() == 1)
		{
			float moveBy = 1.0f;
			if(hoverDirection == TR_BEE_HOVER_DOWN)
				moveBy *= -1;			
			for(int i = 0; i < 5; i++)
			{
				bees[i].setPosition(CGPoint.ccpAdd(cloverObj.getPosition(),CGPoint.ccp(beeCloverObjDiff[i].x, beeCloverObjDiff[i].y + hoverDistance)));
			}
			hoverDistance += moveBy;
			
			if(hoverDistance >= 4.0f || hoverDistance <= -4.0f)
				hoverDirection = !hoverDirection;
			
			totalTimeToHover += dt;
		}
		else
		{
			// Pollination is recorded only when growth has reached 100 percent, and the clover's
			// frame is refreshed to match; polinated is set regardless, so the bees always return.
			if(cloverObj.getParent() != null && ((RanchCrop)cloverObj.getRanchObj()).getStoreId() == 1){
			 	if(((RanchCrop)cloverObj.getRanchObj()).getGrowthInPercentage(-1.0) >= 100.0f){
			 		((RanchCrop)cloverObj.getRanchObj()).setIsPolinated(true);
			 		
			 		TRAnimatableSprite cloverAnimatableSprite = cloverObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
					if(cloverAnimatableSprite != null)
						cloverAnimatableSprite.setFrameIndex(((RanchCrop)cloverObj.getRanchObj()).getCurrentStateImage());
			 	}
			 }
			polinated = true;
			totalTimeToHover = 0.0f;
			
			this.unschedule("hover");
			returnToHive();
		}
	}
	
	/**
	 * Chases bees to points 10 to 30 units around (10,50) from the parent's position, following
	 * the parent. It reuses the polling loop, which now sees polinated true and calls
	 * enterBackInHive.
	 */
	public void returnToHive()
	{
		if(parentUIObject == null || parentUIObject.getParent() == null)
		{
			return;
		}
		
		float randomAngleDegs = Util.arc4random() % 6;
		for(int i = 0; i < 5; i++)
		{
			float randomDistance = Util.arc4random() % 21 + 10;
			float randomAngle = randomAngleDegs;
			CGPoint randomPoint = CGPoint.ccp((float)(randomDistance*Math.cos(randomAngle)), (float)(randomDistance*Math.sin(randomAngle)));	
			randomPoint = CGPoint.ccpAdd(randomPoint, CGPoint.ccp(10,50));
			randomPoint = CGPoint.ccpAdd(randomPoint, CGPoint.ccp(parentUIObject.getPosition().x, parentUIObject.getPosition().y));
			if(randomPoint.x > bees[i].getPosition().x && bees[i].getScaleX() != -1.0f)
				bees[i].setScaleX(-1.0f);
			else if(randomPoint.x < bees[i].getPosition().x && bees[i].getScaleX() != 1.0f)
				bees[i].setScaleX(1.0f);
			
			TRChaseAction chase = TRChaseAction.action(beesSpeed,randomPoint,parentUIObject);
			chase.rightDirectionScaleX = -1.0f;
			chase.flipObject = true;
			chase.customStop = true;
			chase.setTag(i+1);
			bees[i].runAction(chase);
			randomAngleDegs += 30.0f;
		}
		
		this.schedule("waitForActionsToStop",1.5f);
	}
	
	/**
	 * Reverses moveToUserLayer by subtracting the parent's position and reparenting each bee at z
	 * 1. Each bee then waits its stagger, flies to the inside point over 0.8, and shrinks and
	 * fades to zero.
	 */
	public void enterBackInHive()
	{
		if(parentUIObject == null || parentUIObject.getParent() == null)
		{
			return;
		}
		
		float delay = 0.0f;
		for(int i = 0; i < 5; i++)
		{
			CGPoint newPoint = CGPoint.ccpSub(bees[i].getPosition(), parentUIObject.getPosition());
			bees[i].getParent().removeChild(bees[i],false);
			parentUIObject.addChild(bees[i],1);
			float t = .3f + Util.arc4random() % 4 / 10.0f;
			
			bees[i].setScaleX(-1);
			bees[i].setPosition(newPoint);
			bees[i].runAction(CCSequence.actions(
					CCMoveTo.action(0,newPoint),
					CCDelayTime.action_2(delay),
					CCMoveTo.action(0.8f,hiveInsidePoint),
					TRScaleFadeTo.action(0.12f, 0.0f, 0.0f, 0.0f)));
			
			delay += t;
		}
		// delay now totals every bee's t, for example 2.0, so produceOutput fires at 3.0, after
		// the last bee's flight.
		this.schedule("produceOutput",1.0f+delay);
	}
	
	/**
	 * Unschedules itself so it runs once, and clears isAnimating. If the clover is gone it returns
	 * without unlocking it. For a pollinated clover it adds a Message as input 0 of the hive's
	 * RanchBuilder, then floats its description from the hive's grid centre, refreshes the top
	 * panel, and recalculates the builder state.
	 */
	public void produceOutput(float dttime)
	{
		this.unschedule("produceOutput");
		isAnimating = false;
		if(cloverObj.getParent() == null)
			return;
		
		((RanchCrop)cloverObj.getRanchObj()).setLocked(false);
		
		for(int i = 0; i < 5; i++)
		{
			bees[i].setVisible(false);
			bees[i].stopAnimation();
		}
		
		if(cloverObj.getParent() == null || !((RanchCrop)cloverObj.getRanchObj()).isPolinated() || parentUIObject == null)
		{
			cloverObj = null;
			return;
		}
		
		// Create message
		Message mesg = new Message();
		((RanchBuilder)parentUIObject.getRanchObj()).addInput(0,mesg);
		
		CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x + parentUIObject.getGridSize().width/2,parentUIObject.getGridPosition().y + parentUIObject.getGridSize().height/2));
		mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(mesgPoint.x, mesgPoint.y);
	
		CCLabel outputInfo = TRAnimations.getAnimatedLabel(mesg.getDescription(), mesgPoint, ccColor3B.ccWHITE);
		if(outputInfo != null)
			parentUIObject.getParent().getParent().addChild(outputInfo,10000);
		
		TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
		((RanchBuilder)parentUIObject.getRanchObj()).calculateCurrentState();
	}
	
	/**
	 * Restores the parent before super.onEnter, since onExit nulled it.
	 */
	@Override
	public void onEnter()
	{
		parentUIObject = ownerUIObject;
		super.onEnter();
	}
	
	/**
	 * Unlocks the clover, nulls the parent so pending callbacks return early, and stops all three
	 * schedules and every chase. It removes the bees if their layer is still in a running scene,
	 * then empties the pool.
	 */
	@Override
	public void onExit() 
	{
		if(cloverObj != null && cloverObj.getParent() != null)
			((RanchCrop)cloverObj.getRanchObj()).setLocked(false);
		
		parentUIObject = null;
		this.unschedule("waitForActionsToStop");
		this.unschedule("hover");
		this.unschedule("produceOutput");
		isAnimating = false;
		
		if(bees[0] != null)
		{
			CCNode uiLayer = bees[0].getParent();
			for(int i = 0; i < 5; i++)
			{
				TRChaseAction chase = (TRChaseAction)bees[i].getAction(i+1);
				if(chase != null)
					chase.stopFlag = true;
				if(uiLayer != null && uiLayer.getParent() != null && uiLayer.isRunning())
					uiLayer.removeChild(bees[i],true);
				bees[i] = null;
			}
		}
		super.onExit();
	}

	/**
	 * Writes the static fields, so the new speed and hover duration apply to every hive.
	 */
	public void setBeesSpeed(float speed, float hDuration) {
		beesSpeed = speed;
		beesHoverDuration = hDuration;
	}
}
