/*
 * Runs an endless drift cycle for one cloud sprite and its shadow. Each cycle places both at a
 * random grid point, fades them in, moves them sideways to another random x, and fades them out.
 * The cloud's sequence then calls renewCloudPositions again to start the next cycle. The four fade
 * actions are built once in the constructor and used again in every cycle. Both cloud and cshadow
 * must be set before the first call.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;

import java.util.Random;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/** Structure object to hold clouds sprite details */
public class CloudStruct
{
	public CCSprite	cloud;
	public CCSprite	cshadow;
	public int    	distance;
	public float  	time;
	public int		delay;
	public int 		deltaX;
	public int 		deltaY;
	public boolean	exiting;
	public boolean	entering;
	public boolean visible;
	public Random randomInt = new Random();
	CCIntervalAction cloudFadeOut= null ;
	CCIntervalAction cloudFadeIn= null ; 
	CCIntervalAction shadowFadeOut= null ;
	CCIntervalAction shadowFadeIn= null ;


	public CloudStruct()
	{                        
		cloudFadeOut= CCFadeOut.action_2(3.0f);
		cloudFadeIn = CCFadeIn.action_2(3.0f);
		shadowFadeOut= CCFadeOut.action_2(3.0f);
		shadowFadeIn = CCFadeIn.action_2(3.0f);

	}

	/**
	 * Takes an Object parameter because the CCCallFuncN below calls this method by name and passes
	 * it the acting node; the parameter itself is ignored.
	 */
	public void renewCloudPositions(Object sender)
	{
		CGPoint initialPoint = randomPoint();
		TRSize nSize = TRUserLayer.sharedUserLayer().gridSize;
		cloud.setPosition(initialPoint);
		// The shadow sits 6 units left of and 250 units below the cloud.
		cshadow.setPosition(CGPoint.ccpSub(initialPoint, CGPoint.ccp( 6, 250)));
		this.visible = true;
		
		CGPoint destinationPoint = randomPoint();
		// Drift speed is 20 layer units per second: start x 100 and end x 500 give 20 seconds.
		// Equal x values give a zero-length move.
		time = (float)Math.abs(initialPoint.x - destinationPoint.x) / 20.0f;						
		
		// Calls this method again once the cloud has drifted away, so the cloud keeps reappearing
		CCCallFuncN reLocateCloudAction = CCCallFuncN.action_2(this, "renewCloudPositions");
		
		// Only x changes, so the cloud keeps its starting height and drifts horizontally.
		CCIntervalAction cloudMOveTo = CCMoveTo.action(time, CGPoint.make(destinationPoint.x, initialPoint.y));
		CCIntervalAction cloudShadowMOveTo = CCMoveTo.action(time, CGPoint.make(destinationPoint.x, cshadow.getPosition().y));
		
		// Only the cloud's sequence ends with the callback, so the next cycle is driven by the
		// cloud alone, and the shadow sequence simply ends.
		CCIntervalAction cloudAction = CCSequence.actions(cloudFadeIn,cloudMOveTo,cloudFadeOut,reLocateCloudAction);
		CCIntervalAction cloudShadowAction = CCSequence.actions(shadowFadeIn,cloudShadowMOveTo,shadowFadeOut);
		
		cloud.setVisible(true);
		cshadow.setVisible(true);
		
		cloud.runAction(cloudAction);
		cshadow.runAction(cloudShadowAction);
	}	
	

	public CGPoint randomPoint() {
		TRSize nSize;
		nSize = TRUserLayer.sharedUserLayer().gridSize;

		// The coordinates are taken modulo the grid dimensions in grid units, then converted to
		// layer coordinates.
		int x = Util.arc4random() % nSize.width;
		int y = Util.arc4random() % nSize.height;
		CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y));
		return point;
	}

}
