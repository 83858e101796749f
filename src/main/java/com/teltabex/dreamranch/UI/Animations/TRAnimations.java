/*
 * Builds cocos2d nodes for short game effects, each ready to add to a parent: particle bursts,
 * floating text labels, and sprites that fly along a Bezier curve toward a control-panel icon.
 * Each factory configures the node and starts its actions before returning it, so the caller only
 * has to add it to the scene. Where cleanup is set up, it comes from autoRemoveOnFinish on
 * emitters or from callbacks that actions invoke by method name on the shared TRUserLayer.
 * getAnimatedLabel keeps static state in lastX, lastY and lastTime, shared by every caller, to
 * drop a repeat label at nearly the same spot.
 */
package com.teltabex.dreamranch.UI.Animations;

import android.graphics.Rect;
import android.util.Log;

import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRTopControlPanel;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.hiddentresure.HiddenTresureRewardModel;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

import java.util.Date;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCBezierTo;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4F;

 public class TRAnimations {
	  /**
	   * Half-width in points of the box around the last label position, compared with strict
	   * inequalities, inside which a new label counts as a repeat.
	   */
	  static final int POSITION_MARGIN = 5;
	  static final String TR_ANIMATED_TEXT_FONT = "Arial-BoldMT";
	  static final int TR_ANIMATED_TEXT_FONT_SIZE = 15;
	  static final int TR_ANIMATED_TEXT_FONT_SIZE_SMALL = 12;
	  public static final int TR_SNOW_FALLING_DURATION = 10;
	  /**
	   * Counter that getAnimatedWater advances on each call, cycling through 1..4.
	   */
	  public static int waterIndex = 1;
	  /**
	   * lastX, lastY and lastTime hold the position and whole-second timestamp of the last label
	   * getAnimatedLabel produced or suppressed.
	   */
	  static int lastX = 0;
	  static int lastY = 0;
	  static double lastTime = 0;
	    static final ccColor3B ccDARKGREEN = new ccColor3B( 255, 167, 40);
	 
		/**
		 * Shorthand that wraps the four float channels into a new ccColor4F, used by the emitter
		 * factories below.
		 */
		public static ccColor4F ccc4f(
				float r,
				float g,
				float b,
				float a
				)
				{
					final ccColor4F c = new ccColor4F(r,g,b,a);
					return c;
				}
	// waterSplashAnimation
  public static CCParticleSystem getAnimatedWater()
  {

      // Burst of 25 particles from screen centre, shot upward at 90 degrees ±25 at 250±40 speed
      // and pulled down by gravity of -185, so the drops arc and fall back.
      CCParticleExplosion emitter = CCParticleExplosion.node(25);
      emitter.setPosition(Util.CenterScreen());
		emitter.setStartColor( ccc4f( 1.0f, 1.0f, 1.0f, 1.0f) );
        emitter.setEndColor( ccc4f( 1.0f, 1.0f, 1.0f, 1.0f ) );
        emitter.setStartSize(80.0f);
        emitter.setStartSizeVar(30.0f);
        emitter.setEndSize(40.0f);
        emitter.setEndSizeVar(30.0f);
        emitter.setSpeed(250.00f);
        emitter.setSpeedVar(40.00f);
    	emitter.setLife(3.0f);
        // gravity
        emitter.setGravity(CGPoint.ccp(0, -185.0f));
        emitter.setAngle(90.0f);
        emitter.setAngleVar(25.0f);	
        emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("drop1.png"));
        // The counter runs 2, 3, 4, then resets on reaching 5, so it stays within 1..4.
        waterIndex++;
        if(waterIndex==5)
        {
        	waterIndex=1;
        }        
        // Emission stops after 0.65 s, but each particle lives 3 s; autoRemoveOnFinish lets the
        // system detach itself once the last particle dies.
        emitter.setDuration(0.65f);       
        emitter.setAutoRemoveOnFinish(true);  
        return emitter;


  }

  /**
   * Unlike the other factories this is an instance method, so a TRAnimations object is needed to
   * call it; it sets no texture or position of its own.
   */
  public CCParticleSystem getAnimatedFireworks()
  { 
      CCParticleExplosion emitter = CCParticleExplosion.node(8);  
      emitter.setStartSize(20.0f);
      emitter.setStartSizeVar(10.0f);
      emitter.setCenterOfGravity(CGPoint.ccp(0, -40));
      emitter.setAngle(90);
      emitter.setAngleVar(10);

      emitter.setGravity(CGPoint.ccp(0, -20.0f));
      emitter.setPosVar(CGPoint.ccp(10.0f, 0));
      emitter.setDuration(3.00f);
      emitter.setAutoRemoveOnFinish(true);
      return emitter;
  }

  public static CCLabel getAnimatedLabel(String text, CGPoint pos,ccColor3B color)
  {
	  // An empty string yields no label, so callers must handle a null return.
	  if(text != null && "".equals(text))
      {
          return null;
      }
	  // The millisecond count is divided as a long before the cast, so this is whole seconds; with
	  // lastTime also whole seconds, the 0.45 margin makes the time test pass only when
	  // presentTime is not later than lastTime.
	  double presentTime = (double)((new Date()).getTime()/1000);
	  // Repeat suppression: with last position (100,200), a label at (103,198) in the same second
	  // returns null; the stored position still moves to the new point, but lastTime does not
	  // change.
	  if (pos.x<lastX+POSITION_MARGIN && pos.x>lastX-POSITION_MARGIN &&
      pos.y<lastY+POSITION_MARGIN && pos.y>lastY-POSITION_MARGIN && presentTime <= lastTime + .45)
      {
          lastX = (int) pos.x;
          lastY = (int) pos.y;
          return null;
      }
	  
	  CCLabel label;
      String[] rows = null;
      if(text != null)
      {
          // Text is split on Util.newline; each piece becomes one row of the label.
          rows = text.split(Util.newline);
      }      
      
      float rowHeight = 25.0f;
      int textSize;
      // Screens narrower than 800 px wide use the 12-point font, wider ones the 15-point font.
      if(Util.screenSize().x<800){
          textSize = TR_ANIMATED_TEXT_FONT_SIZE_SMALL;
      }else{
          textSize = TR_ANIMATED_TEXT_FONT_SIZE;
      }      
      
      // For several rows the first row is the parent label and each later row is a child; a single
      // row uses a plain label sized to its text.
      if(rows.length>1)
      {
    	  // Fixed box two-thirds of the screen width and one row high, so every row is centred in
    	  // the same width.
    	  label = CCLabel.makeLabel(rows[0], CGSize.make(Util.screenSize().x/1.5f,rowHeight), 
    			   CCLabel.TextAlignment.CENTER, 
    			   TR_ANIMATED_TEXT_FONT, textSize);
              for(int i = 1; i< rows.length; i++)
              {  
            	  CCLabel newLabel = CCLabel.makeLabel(rows[i], CGSize.make(label.getContentSize().width,rowHeight), CCLabel.TextAlignment.CENTER, TR_ANIMATED_TEXT_FONT, textSize);
                  // Child positions are relative to the parent: row i sits i row heights below the
                  // parent's centre, e.g. row 1 at height/2 - 25.
                  newLabel.setPosition(CGPoint.ccp(label.getContentSize().width/2, label.getContentSize().height/2 - i * rowHeight ));
                  newLabel.setColor(color);
                  label.addChild(newLabel);
              }

      }else
      {    	  	  
    	  label = CCLabel.makeLabel(text, TR_ANIMATED_TEXT_FONT, textSize);
      }
      label.setColor(color);
      // Lifts the label above the given point by 19 plus half the total row height, e.g. two rows
      // give 19 + 25 = 44; this changes the caller's CGPoint object itself.
      pos.y += 19.f + rowHeight /2*rows.length;
 	
      label.setPosition(CGPoint.ccp(pos.x,pos.y));
      lastX = (int) pos.x;
      lastY = (int) pos.y;    
              
	// Only single-row labels are clamped to the screen; multi-row labels keep the raised position
	// as is.
	if(rows.length ==1)
{
            // Width and height are built from the screen's y and x, so below screen.size.height
            // holds the horizontal extent and screen.size.width the vertical one.
            CGRect screen = CGRect.make(0,0,Util.screenSize().y,Util.screenSize().x);
            CGPoint pos1 = label.getPosition();      
            // The anchor offset in pixels is used as the label's extent on each side of its
            // position for the left, bottom, right and top edge checks.
            if(label.getPosition().x-label.getAnchorPointInPixels().x <0)
            {
                pos1.x = label.getAnchorPointInPixels().x;
            }
            if(label.getPosition().y-label.getAnchorPointInPixels().y <0)
            {
                pos1.y = label.getAnchorPointInPixels().y;
            }
            if(label.getPosition().x + label.getAnchorPointInPixels().x >screen.size.height)
            {
                pos1.x = screen.size.height - label.getAnchorPointInPixels().x;
            }
            if(label.getPosition().y+label.getAnchorPointInPixels().y > screen.size.width-60) // 60 - offset for top layer
            {
                pos1.y = screen.size.width - label.getAnchorPointInPixels().y - 60; 
            }
            label.setPosition(pos1);
            // Replacing pos makes the upward move below start from the clamped position rather
            // than the raw one.
            pos = pos1;
}
float duration = 1.7f;
TRScaleFadeTo traction =  new TRScaleFadeTo(0.3f,1.0f,0.0f);
// The fade starts after duration - 0.4 = 1.3 s, so it overlaps the end of the 1.7 s rise.
label.runAction(CCSequence.actions(CCDelayTime.action_2(duration-0.4f),traction));  
// Rises 30 points over 1.7 s, then calls removeLabel on the shared user layer by name, so that
// method must exist there with a node parameter.
label.runAction(CCSequence.actions(CCMoveTo.action(duration, CGPoint.ccp(pos.x, pos.y+30)),CCCallFuncN.action_2(TRUserLayer.sharedUserLayer(),"removeLabel")));

// lastTime is updated only when a label is actually produced.
lastTime = presentTime;

// Scaling is applied after the positions and actions are set.
ViewFactory.getInstance().scaleNode(label);

return label;
  }

  /**
   * Removal passes cleanup true, so actions still running on the label are stopped with it; a null
   * node is ignored.
   */
  public static void removeLabel(final CCNode label)
  {
      if(label!=null)
          label.getParent().removeChild(label, true);
  }
  /**
   * 16 heart particles at double scale, thrown up at 450 speed within ±35 degrees of vertical and
   * pulled down hard by gravity of -500.
   */
  public static CCParticleSystem getAnimatedHearts() {
      CCParticleExplosion emitter = CCParticleExplosion.node(16);
      emitter.setPosition(Util.CenterScreen());
      emitter.setScale(2.f);
      emitter.setStartColor(ccc4f(1.f,1.f,1.f,1.f));
      emitter.setEndColor(ccc4f(1.f,1.f,1.f,1.f));
      // basic
      emitter.setStartSize(25.f);
      emitter.setStartSizeVar(5.f);
      emitter.setEndSize(25.f);
      emitter.setEndSizeVar(5.f);
      // speed of particles
      emitter.setSpeed(450.f);

      // Particles live 8.5 s while emission lasts 5 s, so the system is removed well after
      // emission ends.
      emitter.setLife(8.5f);
      // gravity
      emitter.setGravity(CGPoint.ccp( 0, -500));
      emitter.setAngle(90);
      emitter.setAngleVar(35);
      // texture
      emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("heart.png"));
      emitter.setDuration(5.0f);
      emitter.setAutoRemoveOnFinish(true);
      // These grey colours with zero variance replace the white start and end colours set above,
      // because they are applied last.
      ccColor4F color = new ccColor4F();
      ccColor4F colorVar = new ccColor4F();
      color.r =.8f;
      color.g =.8f;     
      color.b =.8f;
      color.a =1.0f;
      
      colorVar.r =0.0f;
      colorVar.g =0.0f;     
      colorVar.b =0.0f;
      colorVar.a =0.0f;
      
      emitter.setStartColor(color);
      emitter.setStartColorVar(colorVar);
      emitter.setEndColor(color);
      emitter.setEndColorVar(colorVar);
      
      return emitter;
  }

  
  /**
   * The sprite grows from a bottom-left anchor at double scale and curves from pos toward a panel
   * item chosen by the reward kind, then the panel icon and reward callbacks fire in that order.
   */
  public static CCSprite getHiddenTreasureAnimatedSprite(String filePath, CGPoint pos, HiddenTresureRewardModel reward )
  {
	  
      Log.v("getHiddenTreasureAnimatedSprite",filePath);
      TRControlPanel cPanel = TRUserLayer.sharedUserLayer().getControlPanel();
        
      CCSprite imageView = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(filePath));
      imageView.setPosition(pos);
      imageView.setAnchorPoint(CGPoint.ccp(0, 0));
      imageView.setScale(2.f);
      
      float duration = 1.7f;
     
      TRScaleFadeTo traction =  new TRScaleFadeTo(0.5f,1.0f,0.0f);
      
      CCBezierConfig bezier = new CCBezierConfig();
      // Both control points lie below-left of the start, so the path dips before heading to its
      // end point.
      bezier.controlPoint_1 = CGPoint.ccp(pos.x-10,pos.y-15);
      bezier.controlPoint_2 = CGPoint.ccp(pos.x-20, pos.y-25);
      
      
      CCCallFuncND callFuntion =null;
      
    
      // A positive type means an item reward, which flies to a bottom panel item; otherwise the
      // reward is currency and flies to a top-panel counter.
      if(reward.type>0)
      {
          if(reward.type == KRanchObjectType.kRanchObjectHelper.value() ||
        		  reward.type == KRanchObjectType.kRanchObjectAutomation.value())
          {              
        	  bezier.endPosition = cPanel.item3.getPosition();     
        	  callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",cPanel.item3);
          }else if(reward.type == KRanchObjectType.kRanchObjectCloud.value())
          {

              bezier.endPosition = cPanel.item1.getPosition();
              // Cloud rewards fly to item1 but pass null as the icon to animate.
              callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",null);              
          }
          else
          {
              bezier.endPosition = cPanel.item8.getPosition();
              callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",cPanel.item8);
          }
      }else
      {
          // Child tag 102 of the control panel is cast to the top panel that holds the currency
          // icons.
          TRTopControlPanel topPanel = (TRTopControlPanel)cPanel.getChild(102);
          // Only the first positive amount picks the target, checked as coins, then XP, then
          // bucks.
          if(reward.coins > 0)
          {            
              // Offsets along x from item1 are scaled by the width ratio, e.g. a ratio of 1.5
              // moves the coins target 75 points right of item1.
              bezier.endPosition = CGPoint.make(cPanel.item1.getPosition().x+50*ViewFactory.getInstance().getWidthRatio(), cPanel.item1.getPosition().y); 
        	  callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",topPanel.coinsItem);
          }
          else if(reward.XP > 0)
          {
              bezier.endPosition = CGPoint.make(cPanel.item1.getPosition().x+380*ViewFactory.getInstance().getWidthRatio(), cPanel.item1.getPosition().y); 
        	  callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",topPanel.starSprite);
          }
          else if(reward.bucks>0)
          {
              bezier.endPosition = CGPoint.make(cPanel.item1.getPosition().x+210*ViewFactory.getInstance().getWidthRatio(), cPanel.item1.getPosition().y); 
        	  callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",topPanel.bucksItem);
          }
 
      }
      // Built for every reward kind; it runs on the user layer's work queue after the flight.
      CCCallFuncND rewardFuntion = CCCallFuncND.action(TRUserLayer.sharedUserLayer().workQueue,"addHiddenTreasureReward",reward);      
      
      // Two actions run at once: the fade after 1.3 s, and the 1.7 s flight followed by the two
      // callbacks.
      imageView.runAction(CCSequence.actions(CCDelayTime.action_2(duration-0.4f),traction));      
      imageView.runAction(CCSequence.actions(CCBezierTo.action_2(duration,bezier),
                                                                        callFuntion,rewardFuntion));
      return imageView;

  }
	  
  public static CCSprite getHiddenOrderAnimatedSprite(String filePath, CGPoint pos2, TROrder reward , int coins,int xps,int bucks )
  {
      // The grid position is mapped to layer space and then to world space, so the sprite starts
      // on screen where the order sits on the grid.
      CGPoint point = Settings.convertGridPointToLayerPoint(pos2);
	  
	  CGPoint pos = TRUserLayer.sharedUserLayer().convertToWorldSpace(point);
	  
      // Logs under the same tag as the treasure variant.
      Log.v("getHiddenTreasureAnimatedSprite",filePath);
      TRControlPanel cPanel = TRUserLayer.sharedUserLayer().getControlPanel();
        
      CCSprite imageView = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(filePath));
      imageView.setPosition(pos);
      imageView.setAnchorPoint(CGPoint.ccp(0, 0));
      imageView.setScale(2.f);
      
      float duration = 1.7f;
     
      TRScaleFadeTo traction =  new TRScaleFadeTo(0.5f,1.0f,0.0f);
      
      CCBezierConfig bezier = new CCBezierConfig();
      bezier.controlPoint_1 = CGPoint.ccp(pos.x-10,pos.y-15);
      bezier.controlPoint_2 = CGPoint.ccp(pos.x-20, pos.y-25);
      
      
      CCCallFuncND callFuntion =null;
      
    
      imageView.runAction(CCSequence.actions(CCDelayTime.action_2(duration-0.4f),traction));      
      TRTopControlPanel topPanel = (TRTopControlPanel)cPanel.getChild(102);
      // Each positive amount starts its own flight and panel callback on this sprite, so coins, XP
      // and bucks can all run at the same time on one node.
      if(coins > 0)
      {            
          bezier.endPosition = CGPoint.make(cPanel.item1.getPosition().x+50*ViewFactory.getInstance().getWidthRatio(), cPanel.item1.getPosition().y); 
    	  callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",topPanel.coinsItem);
          imageView.runAction(CCSequence.actions(CCBezierTo.action_2(duration,bezier), callFuntion));
      }
      if(xps > 0)
      {
          bezier.endPosition = CGPoint.make(cPanel.item1.getPosition().x+380*ViewFactory.getInstance().getWidthRatio(), cPanel.item1.getPosition().y); 
    	  callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",topPanel.starSprite);
          imageView.runAction(CCSequence.actions(CCBezierTo.action_2(duration,bezier), callFuntion));
      }
      if(bucks>0)
      {
          bezier.endPosition = CGPoint.make(cPanel.item1.getPosition().x+210*ViewFactory.getInstance().getWidthRatio(), cPanel.item1.getPosition().y); 
    	  callFuntion = CCCallFuncND.action(cPanel,"cPanalIconAnimation",topPanel.bucksItem);
          imageView.runAction(CCSequence.actions(CCBezierTo.action_2(duration,bezier), callFuntion));
      }
 
      
      return imageView;

  }
    public static CCParticleSystem showStarsForHiddenReward()
    {

        // Burst of 30 star particles lasting 1 s, each living between 0 and 2 s.
        CCParticleExplosion emitter =CCParticleExplosion.node(30);
                
        emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("star.png"));      
       
        emitter.setAutoRemoveOnFinish(true); 
        emitter.setDuration(1.0f);
        emitter.setScale(1.5f);
        emitter.setLife(1.0f);
        
        emitter.setLifeVar(1.0f);
        
        emitter.setStartSize(10.0f);
        emitter.setStartSizeVar(.5f);
        
        emitter.setStartColor(ccc4f(1.0f,1.0f,1.0f,1.0f));
        emitter.setEndColor(ccc4f(1.0f,1.0f,1.0f,1.0f));
     
        
        
        // This colour, applied to both the colours and their variance, replaces the white start
        // and end colours set just above.
        ccColor4F color = ccc4f(218.0f, 165.0f, 32.0f, 1.f);

        emitter.setStartColor(color);
        emitter.setStartColorVar(color);
        emitter.setEndColor(color);
        emitter.setEndColorVar(color);
        
        return emitter;
    }
    
   /**
    * ext is the image path; the sprite curves to item1 and the user layer's removeSprite callback
    * removes it on arrival.
    */
   public static CCSprite getAnimatedSprite(String ext, CGPoint pos, Rect idd)
    {
       TRControlPanel cPanel = TRUserLayer.sharedUserLayer().getControlPanel();
        
        CCSprite imageView = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(ext));
        imageView.setPosition(pos);
        imageView.setAnchorPoint(CGPoint.ccp(0, 0));
        imageView.setScale(2.0f);
        
        float duration = 1.7f;
       
        TRScaleFadeTo traction =  new TRScaleFadeTo(0.5f,1.0f,0.0f);
        
        CCBezierConfig bezier = new CCBezierConfig();
        bezier.controlPoint_1 = CGPoint.ccp(pos.x-10,pos.y-15);
        bezier.controlPoint_2 = CGPoint.ccp(pos.x-20, pos.y-25);
        
        // The end point is item1's position read at creation, so later panel movement is not
        // followed.
        bezier.endPosition = cPanel.item1.getPosition();        
        
        imageView.runAction(CCSequence.actions(CCDelayTime.action_2(duration-0.4f),traction));      
        
        imageView.runAction(CCSequence.actions(CCBezierTo.action_2(duration,bezier), 
                                                                          CCCallFuncN.action_2(TRUserLayer.sharedUserLayer(),"removeSprite")));

        
        return imageView;
    }
    public static CCSprite getSpawnSprite(String filePath,CGPoint pos)
    {
        CCTexture2D tex =CCTextureCache.sharedTextureCache().addImage(filePath); 
        CCSprite imageView = CCSprite.sprite(tex);

        // Starts 40 points above pos and ends 20 below it, a 60-point drop over 1.7 s.
        imageView.setPosition(pos.x,pos.y+40);
        imageView.setAnchorPoint(CGPoint.ccp(0, 0));
        imageView.setScale(1.3f);

  
        float duration = 1.7f;

       TRScaleFadeTo traction =  new TRScaleFadeTo(1.0f,0.2f,0.0f);

       // CCSpawn runs the scale-fade and the move together; the removal callback follows only the
       // move.
       imageView.runAction(CCSpawn.actions(traction, 
    		   CCSequence.actions(CCMoveTo.action(duration, CGPoint.ccp(pos.x, pos.y-20)), CCCallFuncN.action_2(TRUserLayer.sharedUserLayer(), "removeSpawnAnimSprite"))));

       return imageView;
   }

}
