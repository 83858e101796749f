package com.teltabex.dreamranch.UI.PanelUI;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.ViewFactory;

import java.util.ArrayList;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseBackIn;
import org.cocos2d.actions.ease.CCEaseBackOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class TRControlPanel extends CCLayer 
{
	
	/**
	 * Static, so every control panel shares this scale for the featured quest shift.
	 */
	public static float itemSacle = 1.0f;	
	public boolean isAnimationRunning;
	private boolean isSlidePannelMoveOut = false;
	public CCMenuItem item1 = null;	
	public float bottomScreenMrgin = 33.0f;
	private boolean isAlreadyClicked = false;
	private boolean panelMoving = false;
	private boolean isClosingTopPanel_;
	public CCMenu bottomMenu1;
	boolean isPanelOut;
	
	
	// 
	// Move the gift, event and featured quest items up.
	//
	public void moveUpMenuItems()
	{
		// Every item moves up by the same 50 points over 0.75 s, so the items keep their layout
		// relative to each other.
		final float moveUpLevelsItems = 50f;
		
		
		CCMenu menu = (CCMenu) getChild(100);
		if(menu != null)
		{
			CCMenuItem giftItem =(CCMenuItem) menu.getChild(120);
			if(giftItem != null)
			{
				CGPoint newPosition = CGPoint.make(giftItem.getPosition().x,giftItem.getPosition().y + moveUpLevelsItems );
				CCMoveTo giftAction = CCMoveTo.action(0.75f, newPosition);
				CCEaseBackIn giftAction1 = CCEaseBackIn.action_2( giftAction);
				giftItem.runAction(giftAction1);
			}
			
			CCMenuItem eventItem =(CCMenuItem) menu.getChild(3991);
			if(eventItem != null)
			{
				CGPoint newPosition = CGPoint.make(eventItem.getPosition().x,eventItem.getPosition().y + moveUpLevelsItems );
				CCMoveTo eventAction = CCMoveTo.action(0.75f, newPosition);
				CCEaseBackIn eventAction1 = CCEaseBackIn.action_2( eventAction);
				eventItem.runAction(eventAction1);
				// Sprite 3992 moves only when event item 3991 exists, so the two stay aligned.
				CCSprite sp = (CCSprite)getChild(3992);
				if(sp != null)
				{
					newPosition = CGPoint.make(sp.getPosition().x,sp.getPosition().y + moveUpLevelsItems );
					CCMoveTo spriteAction = CCMoveTo.action(0.75f, newPosition);
					CCEaseBackIn spriteAction1 = CCEaseBackIn.action_2( spriteAction);
					sp.runAction(spriteAction1);
				}
			}			
		}
		
		CCMenu m = (CCMenu) getChild(1990);
		if(m != null)
		{			
			CGPoint newPosition = CGPoint.make(m.getPosition().x,m.getPosition().y + moveUpLevelsItems );
			CCMoveTo featureQuestAction = CCMoveTo.action(0.75f, newPosition);
			CCEaseBackIn featureQuestAction1 = CCEaseBackIn.action_2( featureQuestAction);
			m.runAction(featureQuestAction1);			
			// During the tutorial, the featured quest menus stop taking touches once they move.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				m.setIsTouchEnabled(false);
		}
		
		CCMenu m1 = (CCMenu) getChild(1992);
		if(m1 != null)
		{			
			CGPoint newPosition = CGPoint.make(m1.getPosition().x,m1.getPosition().y + moveUpLevelsItems );
			CCMoveTo featureQuestAction = CCMoveTo.action(0.75f, newPosition);
			CCEaseBackIn featureQuestAction1 = CCEaseBackIn.action_2( featureQuestAction);
			m1.runAction(featureQuestAction1);			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning())
				m1.setIsTouchEnabled(false);					
		}
	
		moveUpCloudAndMagicHandPosition();		
		// Records that the top panel is out. moveUpMenuItems runs as part of movePanelIn.
		isPanelOut = true;
	}
	
	
	public void rearrangeFeaturedQuestButtonsDown()
	{
		
      CCMenu m = (CCMenu) getChild(1990);
	
      
      ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();
		int count=0;
		if(arr != null)
			count = arr.size();
        CCMenuItem mi = null;
		if(m != null)
		{
		
			// Menu 1990 looks for the first featured quest's button and falls back to the second.
			// Menu 1992 does the reverse. Button tags are quest object ids narrowed to int.
			if(count >0)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi == null && count >1)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi != null){
				// The shift is one item1 height times itemSacle, so item1 must be set before any
				// featured quest button is found. Calls to this method and to
				// rearrangeFeaturedQuestButtonsUp must pair up, or the buttons drift.
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y - itemSacle*item1.getContentSize().height));
	     }
		}
		
		CCMenu m1 = (CCMenu) getChild(1992);
		
		if(m1 != null)
		{ 
			if(count >1)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi == null && count >0)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi != null)
			{
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y - itemSacle*item1.getContentSize().height));
			}
		}
	
	}

	
	public void rearrangeFeaturedQuestButtonsUp()
	{
		
      CCMenu m = (CCMenu) getChild(1990);
   
      
      ArrayList<StoreQuest> arr = StoreManager.sharedManager().getFeaturedQuestArray();        
		int count=0;
		if(arr != null)
			count = arr.size();
		CCMenuItem mi = null;
		if(m != null)
		{
			if(count >0)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi == null && count >1)
				mi = (CCMenuItem)m.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi != null){
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y + itemSacle*item1.getContentSize().height));
	     }
		}
		
		CCMenu m1 = (CCMenu) getChild(1992);
		
		if(m1 != null)
		{
			if(count >1)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(1).getObjectId()));
			if(mi == null && count >0)
				mi = (CCMenuItem)m1.getChild((int)((long)arr.get(0).getObjectId()));
			if(mi != null)
			{
				mi.setPosition(CGPoint.ccp(mi.getPosition().x,mi.getPosition().y + itemSacle*item1.getContentSize().height));
			}
		}
	
	}
	
	public void enableControls(Object sender)
	{
		CCMenu menu = (CCMenu)getChild(100);
		if(menu != null)
		{
			// When menu 100 exists, the barn (106) and the top panel (102) are expected to exist
			// too. They are not null-checked.
			CCMenuItem barn = (CCMenuItem)menu.getChild(106);
			TRTopControlPanel topPanel = (TRTopControlPanel) getChild(102);
			barn.setIsEnabled(true);
			topPanel.setEnableTopControlPanel(true);
			((CCMenuItemToggle)menu.getChild(999)).setIsEnabled(true);
		}		
	}
	
	
	public void enableToggleButton(Object sender)
	{
		CCMenu menu = (CCMenu)getChild(100);
		CCMenuItemToggle topPanelToggle = (CCMenuItemToggle)menu.getChild(999);		
		topPanelToggle.setIsEnabled(true);
	
		enableTopLeftIcons(true);
		
	}
	
	
	public void movePanelOut()
	{
		CCMenu menu = (CCMenu)getChild(100);
		if(menu != null)
		{
			isAnimationRunning=true;			
					setButton(999,false,100); 	
				
			CCMenuItem barn = (CCMenuItem)menu.getChild(106);
			TRTopControlPanel topPanel = (TRTopControlPanel) getChild(102);
			topPanel.setEnableTopControlPanel(true);	
			// The barn and the top panel move a full screen width left, while the eye menu moves
			// only a third of it.
			CGPoint newBarnPosition = CGPoint.make(barn.getPosition().x - com.teltabex.dreamranch.util.Util.screenSize().x,barn.getPosition().y);
			CCMoveTo barnAction = CCMoveTo.action(0.75f, newBarnPosition);
			CCEaseBackOut barnAction1 = CCEaseBackOut.action_2( barnAction);
			barn.runAction(barnAction1);
			
			CCMenu eye = (CCMenu)getChild(12);
			eye.setIsTouchEnabled(true);
			CGPoint newEyePosition = CGPoint.make(eye.getPosition().x-com.teltabex.dreamranch.util.Util.screenSize().x/3,eye.getPosition().y);
			CCMoveTo eyeAction = CCMoveTo.action(0.75f, newEyePosition);
			CCEaseBackOut eyeAction1 = CCEaseBackOut.action_2( eyeAction);
			eye.runAction(eyeAction1);
			
			CGPoint newTopPanelPosition = CGPoint.make(topPanel.getPosition().x - com.teltabex.dreamranch.util.Util.screenSize().x,topPanel.getPosition().y);
			CCMoveTo topPanelAction = CCMoveTo.action(0.75f, newTopPanelPosition);
			CCEaseBackOut topPanelAction1 = CCEaseBackOut.action_2( topPanelAction);
			CCCallFuncN	 enablePanelinOutFuncAction = CCCallFuncN.action_2(this, "enableToggleButton");
			CCCallFuncN	 enableTopPanelControlsFuncAction = CCCallFuncN.action_2(this, "enableControls");
			CCCallFuncN	 enableControlsFuncActionAfterAnimation = CCCallFuncN.action_2(this, "enableControlsAfterAnimation");
			
			enableTopLeftIcons(false);
			moveDownMenuItems();    // DOWN MENU ITEMS 
			// The top panel moves for 0.75 s, then a 0.5 s step runs, and only then are the toggle
			// and the controls re-enabled, in that order.
			CCSequence sq = CCSequence.actions(topPanelAction1,CCFiniteTimeAction.action(0.5f),enablePanelinOutFuncAction,enableTopPanelControlsFuncAction,
					enableControlsFuncActionAfterAnimation);
			topPanel.runAction(sq);
		}		
	}
	
	public void movePanelIn()
	{
		CCMenu menu = (CCMenu)getChild(100);
		if(menu != null)
		{
			isAnimationRunning=true;
			setEnableControlPanel(false);
			CCMenuItem barn = (CCMenuItem)menu.getChild(106);
			barn.setIsEnabled(false);
			TRTopControlPanel topPanel = (TRTopControlPanel) getChild(102);
			topPanel.setEnableTopControlPanel(false);
			CGPoint newBarnPosition = CGPoint.make(barn.getPosition().x + com.teltabex.dreamranch.util.Util.screenSize().x,barn.getPosition().y);
			CCMoveTo barnAction = CCMoveTo.action(0.75f, newBarnPosition);
			CCEaseBackIn barnAction1 = CCEaseBackIn.action_2( barnAction);
			barn.runAction(barnAction1);
						
			CCMenu eye = (CCMenu)getChild(12);
			eye.setIsTouchEnabled(false);
            CGPoint newEyePosition = CGPoint.make(eye.getPosition().x+com.teltabex.dreamranch.util.Util.screenSize().x/3,eye.getPosition().y);
			CCMoveTo eyeAction = CCMoveTo.action(0.75f, newEyePosition);
			CCEaseBackIn eyeAction1 = CCEaseBackIn.action_2( eyeAction);
			eye.runAction(eyeAction1);
			
										
			CGPoint newTopPanelPosition = CGPoint.make(topPanel.getPosition().x + com.teltabex.dreamranch.util.Util.screenSize().x,topPanel.getPosition().y);
			CCMoveTo topPanelAction = CCMoveTo.action(0.75f, newTopPanelPosition);
			CCEaseBackIn topPanelAction1 = CCEaseBackIn.action_2( topPanelAction);
			enableTopLeftIcons(false);
			moveUpMenuItems();
			CCCallFuncN	 enableControlsFuncActionAfterAnimation = CCCallFuncN.action_2(this, "enableControlsAfterAnimation");
			CCCallFuncN	 enablePanelinOutFuncAction = CCCallFuncN.action_2(this, "enableToggleButton");
			// Unlike movePanelOut, this sequence never calls enableControls, so the barn and the
			// top panel stay disabled once the panel is back in.
			CCSequence sq = CCSequence.actions(topPanelAction1,CCFiniteTimeAction.action(0.5f),enablePanelinOutFuncAction,
					enableControlsFuncActionAfterAnimation);
			topPanel.runAction(sq);
		}
	}
	
	
	/**
	 * Toggle 999 is disabled here and re-enabled only by enableToggleButton at the end of the
	 * slide sequence, so the panel cannot be toggled again while it is still moving.
	 */
	public void topPanelInOut(Object sender)// WILL CALL WHEN THE TOP CONTROL PANEL INOUT BUTTON CLICK
	{
		
		CCMenu menu = (CCMenu)getChild(100);
		((CCMenuItemToggle)menu.getChild(999)).setIsEnabled(false);		
		
		// MOVE THE TOP PANNEL OUT AS MOVE IN ACCORDING TO WHICH BUTTON CLICKED
		CCMenuItemToggle b = (CCMenuItemToggle) sender; 
		// A non-zero toggle index moves the top panel back in; index 0 slides it out.
		if(b.selectedIndex() != 0)
		  movePanelIn();
		else
		{
		  movePanelOut();
		}
			
	}
	
	
	/**
	 * These are the five tool buttons in menu 222, all switched together.
	 */
	public void setEnableRightBottomMenu(boolean enable)
	{
		setButton(224, enable, 222);
		setButton(225, enable, 222);
		setButton(223, enable, 222);
		setButton(228, enable, 222);
		setButton(229, enable, 222);
	}
	
	public void setEnable(boolean enable, int buttonTag)
	{
		setButton(buttonTag, enable, 222);
	}

	
	//
	// Call Back for slide button good menu in animation.
	//
			
	public void slideCallBack()
	{
	  	
		// During the tutorial the tool buttons and toggle 108 are not re-enabled here, so the
		// tutorial keeps control of what can be clicked.
		if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(true);
			CCMenuItemToggle toggleItem = (CCMenuItemToggle)getChild(100).getChild( 108 );
			if(toggleItem != null){
				toggleItem.setIsEnabled(true);
			}
		}
		else
		{
			CCMenu rightBottomMenu = (CCMenu)getChild(100);
			CCMenuItem rightBottomButton = null;
			CGPoint point =  null;
			if(rightBottomMenu != null){
				rightBottomButton = (CCMenuItem)rightBottomMenu.getChild(108);
				if(rightBottomButton != null){
					point = rightBottomButton.getPosition();
				}
			}
			
		//	Show arrow right side of menu.
			if(GameState.sharedState().currentTutorialNum == 2)
			{
				if(point != null){
					TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
					TRUserLayer.sharedUserLayer().getTutorialWindow().showArrowRightAtPositionGameLayer(point.x - rightBottomButton.getContentSize().width * rightBottomButton.getScale() , tutorial_plow_arrow_pos);
				}
			}
			else if(GameState.sharedState().currentTutorialNum == 6)
			{
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(7);
				if(point != null){
					TRUserLayer.sharedUserLayer().getTutorialWindow().showArrowRightAtPositionGameLayer(point.x - rightBottomButton.getContentSize().width * rightBottomButton.getScale() , tutorial_multi_arrow_pos);
				}
			}
		}
		
		// Resetting these flags after the slide animation lets the tool buttons respond again.
		// Sell and storage set isClosingTopPanel_ and block the other tools until this runs.
		isClosingTopPanel_ = false;	// TIL HERE CANT MOVE THE TOOL BUTTONS IN ANIMATION
		isAlreadyClicked=false;
		isSlidePannelMoveOut = false;
	}
	
	// 
	// Slide the bottom tool menu out.
	//
		
	public void slideOutMenu()
	{
		isSlidePannelMoveOut = true;
		
		final float moveUpLevelItem = 300.0f;
		
		CCSprite bottomRightImage = (CCSprite) ((CCMenuItem) getChild(100).getChild(108)).getChild(232);
		CCTexture2D texArrowup = CCTextureCache.sharedTextureCache().addImage("arrowup.png");
		bottomRightImage.setTexture(texArrowup);
		CCMenuItemToggle toggleItem = (CCMenuItemToggle)getChild(100).getChild(108);
		// Index 0 and the up-arrow texture mark the menu as closed, so the next toggle slides it
		// back in.
		toggleItem.setSelectedIndex(0);

		if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(false);
			toggleItem.setIsEnabled(false);
		}
	
		
		// A y of -300 puts the tool menu below the bottom edge of the screen.
		CGPoint newPostion = CGPoint.make(bottomMenu1.getPosition().x, -moveUpLevelItem);
		CCMoveTo slideOutAction = CCMoveTo.action(0.6f, newPostion);		
		CCEaseBackIn slideOutAction1 = CCEaseBackIn.action_2( slideOutAction);
		CCSequence sq = CCSequence.actions(slideOutAction1,CCCallFunc.action(this, "slideCallBack"));		
		bottomMenu1.runAction(sq);
	}

	// 
	// Slide the bottom tool menu in.
	//
	
	private int tutorial_plow_arrow_pos = 0;
	private int tutorial_multi_arrow_pos = 0;

	public void slideInMenu()
	{
		isSlidePannelMoveOut = true;
				
		CCMenuItem arrowBtn = (CCMenuItem)getChild(100 ).getChild( 108 );
		CCSprite bottomRightImage = (CCSprite)arrowBtn.getChild(232);
		CCTexture2D texArrowDown = CCTextureCache.sharedTextureCache().addImage("arrowdown.png");
		bottomRightImage.setTexture( texArrowDown);
		if(!TRUserLayer.sharedUserLayer().isTutorialRunning())
		{
			setEnableRightBottomMenu(false);
			CCMenuItemToggle toggleItem = (CCMenuItemToggle)getChild(100).getChild( 108 );
			if(toggleItem != null)
				toggleItem.setIsEnabled(false);
		}
		
		int newPositionY = 0;
		// Margins under 20 scale by 4.9 (15 gives 73) and margins between 20 and 29 by 5.9 (25
		// gives 147). Exactly 20, 29 and above, including the default 33, use the scaled margin
		// plus 1.75 arrow-button heights.
		if (bottomScreenMrgin < 20)
		{
		    newPositionY = (int)(bottomScreenMrgin*4.9);
		}
		else if(bottomScreenMrgin >20 && bottomScreenMrgin<29)
		{
			newPositionY = (int)(bottomScreenMrgin*5.9);
		}
		else
			newPositionY = (int)(bottomScreenMrgin *ViewFactory.getInstance().ScalingFactor() + (arrowBtn.getContentSize().height*1.75*arrowBtn.getScale()));
			
		
		// These arrow heights are read by slideCallBack in tutorial steps 2 and 6. They stay 0
		// until this method has run at least once.
		tutorial_plow_arrow_pos = (int)(arrowBtn.getPosition().y + arrowBtn.getContentSize().height + newPositionY + bottomMenu1.getChild(228).getPosition().y);
		tutorial_multi_arrow_pos = (int)(arrowBtn.getPosition().y + arrowBtn.getContentSize().height + newPositionY + bottomMenu1.getChild(224).getPosition().y);
		
		CGPoint newPostion = CGPoint.make(bottomMenu1.getPosition().x, arrowBtn.getPosition().y + arrowBtn.getContentSize().height +newPositionY );
		CCMoveTo slideInAction = CCMoveTo.action(0.6f, newPostion);
		CCEaseBackOut slideInAction1 = CCEaseBackOut.action_2( slideInAction);
		CCSequence sq = CCSequence.actions(slideInAction1,CCCallFunc.action(this, "slideCallBack"));
		bottomMenu1.runAction(sq);
	 }

	public void multiTool(Object sender)
	{

		if(!isClosingTopPanel_ && !panelMoving)
	    {
	        TRStoragePopup.getInstance().close();
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			
			
      // Picking the multi tool in tutorial step 7 removes the arrow and advances the tutorial to
      // task 8.
      if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 7)
	      {
					TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowRightFromGameLayer();
					TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(8);
			 }
	     }
	
	}
	
	public void storeMenu(Object sender)
	{	
		// Offline mode, or a menu that is already showing, makes this a no-op.
		if(!GameState.sharedState().getCurrentUser().getIsOfflineMode())
		{
			if(!TRUserLayer.sharedUserLayer().isMenuShowing)
				showMainMenuWindow();
		}
	}

	public void sell(Object sender)
	{
		if(!isClosingTopPanel_ && !panelMoving){
			// Set before the slide starts so repeated clicks are ignored until slideCallBack
			// clears the flag.
			isClosingTopPanel_ = true;			
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconSell.png");
			slideOutMenu(); 
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SELL_TOOL);
		}
	}

	public void move(Object sender)
	{
		if(!isClosingTopPanel_ && !panelMoving){
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMove.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TOOL);
		}
	}

	public void storage(Object sender)
	{
		if(!isClosingTopPanel_ && !panelMoving){
			isClosingTopPanel_ = true;
			TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("iconMoveToStorage.png");
			slideOutMenu();
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_INVENTORY);
		}
	}

	
}
