package com.teltabex.dreamranch.UI.Animations;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Moves the target toward the chased node plus the offset it had at creation. It ends through
 * isDone, not through elapsed time.
 */
public class TRChaseAction extends CCIntervalAction {

	 
	 CGPoint targetPosition;
	 CGPoint targetPositionDiff;
	 
	 CGPoint delta;
	 float speed;

	 CCNode chaseObject;

	 public boolean targetReached ;
	 public float rightDirectionScaleX;
	 public boolean stopFlag;
	 public boolean customStop;
	 public boolean flipObject;

	 public static TRChaseAction action(float speed, CGPoint pos, CCNode chaseObject){
	        	 return new TRChaseAction(speed,pos,chaseObject);
	     }
	 /**
	  * t is both the interval duration and the per-update step in points.
	  */
	 protected TRChaseAction(float t, CGPoint pos, CCNode chaseObject) {
	        
	        super(t);
	        targetPosition = pos;
	        speed=t;
	        this.chaseObject = chaseObject;
	        targetReached = false;               
	        // This offset is kept, so the target holds its starting position relative to the
	        // chased node.
	        targetPositionDiff = CGPoint.ccpSub(targetPosition, chaseObject.getPosition());
	        stopFlag = false;
	        customStop = false;
	        flipObject = false;
	        
	    }

	 @Override
	 public boolean isDone()
	 {
		       // With customStop set, only stopFlag ends the action and reaching the goal does
		       // not.
		       if(customStop)
		       {
		           return stopFlag;
		       }
		       return targetReached;
	 }

	 @Override
	 public void update(float dt)
	 {
		 // The direction is computed on the first update and recomputed when the chased node has
		 // moved since it was last seen.
		 // Otherwise the previous delta is reused.
		 if (delta == null || targetPosition.x != chaseObject.getPosition().x || targetPosition.y != chaseObject.getPosition().y )
		  { 
			         targetPosition = chaseObject.getPosition(); // store target position


			         delta =  CGPoint.ccpSub(CGPoint.ccpAdd(chaseObject.getPosition(), targetPositionDiff),target.getPosition());
			         
			         if(flipObject)
			         {
			             // rightDirectionScaleX must be set before flipObject is enabled, because
			             // its default is 0.
			             if(delta.x<0 && ((CCSprite)target).getScaleX()!=rightDirectionScaleX*-1) // moving left: flip sprite
			             {
			                 ((CCSprite)target).setScaleX(rightDirectionScaleX*-1);
			             }else if(delta.x>0 && ((CCSprite)target).getScaleX()!=rightDirectionScaleX) // back to normal (facing right)
			             {
			            	 ((CCSprite)target).setScaleX(rightDirectionScaleX);
			             }
			         }
			        
			         // Scales so the larger axis equals speed, e.g. (30,10) at speed 3 becomes
			         // (3,1).
			         float length = Math.max(Math.abs(delta.x),Math.abs( delta.y)); // proportionally change direction x , y to achieve speed*velocity
			         if(length != 0)
			         {
			        	 delta.x *= (speed/length);
			        	 delta.y *= (speed/length);
			         }
			   
		  }
		 // Because of else-if, at most one axis is clamped per update.
		 if(Math.abs(delta.x)>speed) // limit movement speed along x axis
		  {
		    if(delta.x<0)
		    {
		      delta.x = -speed;
		    }
		    else
		    {
		      delta.x = speed;
		    }
		  }
		 else if(Math.abs(delta.y)>speed) // limit movement speed along y axis
		  {
		    if(delta.y<0)
		    {
		      delta.y = -speed;
		    }
		    else
		    {
		      delta.y = speed;
		    }
		  }
		  CGPoint newPos = CGPoint.ccpAdd(target.getPosition(), delta);      
		  CGPoint posDiff = CGPoint.ccpSub(CGPoint.ccpAdd(chaseObject.getPosition(), targetPositionDiff) , newPos);

		  // Moves only while the chased node has a parent and the gap on some axis exceeds speed.
		  // Removing the chased node from the scene therefore ends the chase.
		  if( (chaseObject.getParent() != null) && (!(Math.abs(posDiff.x)<=speed) || !(Math.abs(posDiff.y)<=speed)) )
          {
		     target.setPosition(newPos); // update with new position

          }
		  else
		  {
		    targetReached = true; // target reached flag


		  }	 

	 }

	 @Override
	 public CCIntervalAction reverse() {
	        // Reversing is not supported.
	        return null;
	 }

}
