package com.teltabex.dreamranch.UI;
import android.view.Display;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.TRTaskQueue;
import com.teltabex.dreamranch.util.Util;

import java.util.HashMap;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * A singleton green ground layer for the current user's ranch. It holds the grid of UI objects,
 * the selection and drag state, the tool state and the edge "explore" panels.
 */
public class TRUserLayer extends CCColorLayer {

	public static final ccColor4B TR_LAND_COLOR_GREEN = new ccColor4B(50, 150, 50, 255);
	private static TRUserLayer sharedUserLayer = null;
	public HashMap<String, KRanchObjectType> storeVisibileIdWthKRanchObjectTypes = null;

	/**
	 * These defaults match the band for screens between 480 and 600 high, until addExploreText()
	 * picks a band.
	 */
	float factorUArrowX = 34.5f, factorUArrowY = 40, factorLArrowX = -78, factorLArrowY = 2, factorRArrowX = 0, factorRArrowY = 0, factorBArrowX = 39, factorBArrowY = -47;

	private int currentSelectedAutoSeederId;
	private boolean isAutoSeederOn = false;
	private boolean isGreenHouseSpellInProgress = false;
	boolean updateTRUIEnable;
	public int currenSelectedUIObjStoreId;
	TRToolType currentTool;
	boolean objDragingMode;
	boolean objSelectingMode;
	public int pauseAutomation;
	public boolean isEye;
	boolean isRestoreDialogue;
	public boolean controlEnabled;
	public TRUIObject overlapedUIObj;
	public TRUIObject selectedForDraging;
	public TRTaskQueue workQueue;
	public TRUIObject selectedObj;
	public TRSize gridSize;
	public KRanchObjectType currenSelectedUIObjType;
	public CGSize screenSize;
	public RanchObject selectedForDragingRanchObject_;
	public int patchesToSeedWithAutoSeeder;
	public boolean isHidden_;
	public boolean isExplorerClicked = false;
	User ranchUser;
	public boolean canWater;
	TRUIObject[][] gridObjects;
	TRUIObject currentFertilizer;
	boolean isTouchOnSelected;
	boolean disablePinching;
	CGPoint currentGridPointForDraging;
	TRPoint previousPositionOfSelected;
	TRPoint touchPosition;
	char visited;

	private CCMenuItemImage transparentButton;
	
	
	

	/**
	 * When there is no current user, none of this runs, and fields such as workQueue, gridSize and
	 * screenSize stay null.
	 */
	private TRUserLayer(ccColor4B color){
		super(color, 600, 600);

		ranchUser = GameState.sharedState().getCurrentUser();
		

		if(ranchUser != null){
			// Clearing the static flag makes the non-neighbour override apply to one layer build
			// only.
			if(ranchUser.getIsSuperUser() && RanchActivity.isGettingBySuper){
				ranchUser.setIsNeighbor(false);
				RanchActivity.isGettingBySuper = false;
			}

			updateTRUIEnable = true; 
			currenSelectedUIObjStoreId = 0;
			currenSelectedUIObjType = KRanchObjectType.kRanchObjectNone;
			objDragingMode = false;
			objSelectingMode = false;
			pauseAutomation = 0;
			isEye = true;
			isRestoreDialogue = false;
			controlEnabled = true;
			canWater = true;
			isGreenHouseSpellInProgress = false;
			overlapedUIObj = null;
			selectedForDraging = null;
			selectedObj = null;
			currentFertilizer = null;
			isTouchOnSelected = false;
			disablePinching = false;
			// Dragging starts at the grid centre; integer division turns a 41-cell grid into 20.
			currentGridPointForDraging = CGPoint.ccp(ranchUser.getRanch().getGridSize()/2,ranchUser.getRanch().getGridSize()/2);
			previousPositionOfSelected = TRPoint.make(0, 0);


			setIsTouchEnabled(true);
			currentTool = TRToolType.TR_MULTI_TOOL;

			workQueue = new TRTaskQueue();
			// The work queue is a child node at z 150, so it is part of this layer's node tree.
			addChild(workQueue, 150);

			gridSize = TRSize.tr_trs(ranchUser.getRanch().getGridSize(),ranchUser.getRanch().getGridSize());

			// The array is always 120 by 120 whatever the ranch grid size is, so grid coordinates
			// used as indexes must stay below 120.
			gridObjects  = new TRUIObject[120][120]; 

			// The layer grows with the grid plus an 800 margin; a 40 by 40 grid gives width 40 *
			// 15.375 * 2 + 800 = 2030 and height 40 * 7.875 * 2 + 800 = 1430.
			changeWidth(gridSize.width*15.375f*2+800); 
			changeHeight(gridSize.height*7.875f*2+800); 

			Display display =  CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay();
			// Display height goes into screenSize.width and display width into screenSize.height,
			// so screenSize.height is the horizontal extent wherever this layer uses it.
			screenSize = CGSize.make((float)display.getHeight(),(float)display.getWidth());

			// Centres the oversized layer on screen, so the offsets are usually negative; a
			// 1280-wide display and a 2030-wide layer give x = (1280 - 2030) / 2 = -375.
			setPosition(CGPoint.make((screenSize.height - getWidth())/2, (screenSize.width - getHeight())/2 ));

			touchPosition = new TRPoint();		

			loadViewOfUserLayer();
			visited='\0';
			isHidden_ = false;
			selectedForDragingRanchObject_ = null;

			// The id-to-type map is filled only once for each layer instance.
			if (storeVisibileIdWthKRanchObjectTypes == null)
				init_storeVisibileIdsKRanchObjectTypes();

			//bg sound
			if(!TRSoundPopUp.isSoundPlaying && TRSoundPopUp.isUserLayerPlayingSound)
				playGameSound(1f);

			patchesToSeedWithAutoSeeder = 0;
		}
	}

	public int getCurrentSelectedAutoSeederId() {
		return currentSelectedAutoSeederId;
	}

	public void setCurrentSelectedAutoSeederId(int currentSelectedAutoSeederId) {
		this.currentSelectedAutoSeederId = currentSelectedAutoSeederId;
	}

	public boolean isAutoSeederOn() {
		return isAutoSeederOn;
	}

	public void setIsAutoSeederOn(boolean isAutoSeederOn) {
		this.isAutoSeederOn = isAutoSeederOn;
	}

	/**
	 * Built lazily on first call; after destroy() the next call builds a new layer and reads the
	 * current user again.
	 */
	public static synchronized TRUserLayer sharedUserLayer() {
		if(sharedUserLayer == null)
			sharedUserLayer = new TRUserLayer(TR_LAND_COLOR_GREEN);
		return sharedUserLayer;
	}

	public boolean _isElementInQueue(TRUIObject _obj){
		return workQueue.isElementInQueue(_obj);
	}

	/**
	 * Drops the grid, stops the work queue and forgets the instance, so the next sharedUserLayer()
	 * call starts fresh.
	 */
	public static void destroy() {

		if(sharedUserLayer != null) {
			sharedUserLayer.gridObjects = null;
		}

		if(sharedUserLayer!=null && sharedUserLayer.workQueue!=null) 
			sharedUserLayer.workQueue.destroy();
		sharedUserLayer=null;
	}

	/**
	 * Adds four "explore" panels, one on each edge of the grid, each with an image, a tap area, a
	 * caption, an unlock label and, while locked, a lock sprite. Child tags run from 5500 to 5505,
	 * and the panels are tagged 1234565 to 1234568.
	 */
	public void addExploreText(){
		// arrow offsets depend on the screen height
		if(Util.screenSize().y >= 1080) {
			factorUArrowX = 67; factorUArrowY = 40; factorLArrowX = -110; factorLArrowY = 4; factorRArrowX = -32; factorRArrowY = -1; factorBArrowX = 71; factorBArrowY = -47;
		}else if(Util.screenSize().y > 600) {
			factorUArrowX = 47; factorUArrowY = 40; factorLArrowX = -89; factorLArrowY = 3; factorRArrowX = -12; factorRArrowY = -1; factorBArrowX = 51; factorBArrowY = -47;
		}
		else if(Util.screenSize().y == 600) {
			factorUArrowX = 36.5f; factorUArrowY = 40; factorLArrowX = -80; factorLArrowY = 2; factorRArrowX = -2; factorRArrowY = 0; factorBArrowX = 42; factorBArrowY = -47;
		}
		else if((Util.screenSize().y > 480) && (Util.screenSize().y < 600) ) {
			factorUArrowX = 34.5f; factorUArrowY = 40; factorLArrowX = -78; factorLArrowY = 2; factorRArrowX = 0; factorRArrowY = 0; factorBArrowX = 39; factorBArrowY = -47;
		}else if((Util.screenSize().y == 480) ) {
			factorUArrowX = 31; factorUArrowY = 40; factorLArrowX = -73; factorLArrowY = 2; factorRArrowX = 4; factorRArrowY = 0; factorBArrowX = 34; factorBArrowY = -47;
		}else {
			factorUArrowX = 19; factorUArrowY = 40; factorLArrowX = -62; factorLArrowY = 2; factorRArrowX = 16; factorRArrowY = 0; factorBArrowX = 26; factorBArrowY = -47;
		}

		if(GameState.sharedState().getCurrentUser().getRanch().getRid() == 0){
		}

		CCLayer tempLayer = null;
		CCLabel tempText = null;
		CCLabel tempUnlockLevel = null;
		CCMenuItemImage tempImg = null, transparentButton = null;
		CCMenu tempMenu = null;
		CCSprite lockSprite = null;
		String fontname = "markerfeltnormal";

		String btnText = "Explore New Lands", btnText2 = "Unlock at level "+GameState.sharedState().getGameConnection().getMapUnlockLevel();

		//map level unlock
		boolean isLevelUnlocked = GameState.sharedState().getCurrentUser().getLevel() < GameState.sharedState().getGameConnection().getMapUnlockLevel() ? false : true;
		if(isLevelUnlocked)
			btnText2 = "Tap Here";

		int fontsize = 35;
		int fontsize2 = 30;
		float rotAngle = 28.9f;
		float rotAngle2 = 25f;

		float height2 = Util.screenSize().y;
		// No panels are added at all when the last visited ranch id is 1.
		boolean ldL16 = Util.getLastVisitedRanchId() == 1 ? true : false;

		//right arrow text
		if(!ldL16){
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreR.png", "exploreR.png", this, "openMap");
			// The image is disabled, so taps go only to the transparent button laid over it at the
			// same point.
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + factorRArrowX + 7, gridSize.height/2 + factorRArrowY)));
			transparentButton.setContentSize(295, 211);
			transparentButton.setRotation(rotAngle);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + factorRArrowX + 7, gridSize.height/2 + factorRArrowY)));
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			tempLayer.addChild(tempMenu, 1, 5500);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(rotAngle - 2);
			tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 33 + 7, gridSize.height/2 + 3)));
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);

			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			tempUnlockLevel.setRotation(rotAngle - 2);
			tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 30 + 7, gridSize.height/2 + 4 - 2)));
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 1, 5503);

			// When locked, the tap area is disabled and a lock sprite covers the label; openMap
			// also checks the level on its own.
			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setScale(2);
				lockSprite.setRotation(rotAngle);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width + 30 + 7, gridSize.height/2 + 11.5f)));
				tempLayer.addChild(lockSprite, 1, 5502);
			}
			tempLayer.setAnchorPoint(0, 0);
			addChild(tempLayer, 1, 1234566);					
		}

		//up arrow text
		if(!ldL16){
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreU.png", "exploreU.png", this, "openMap");
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorUArrowX + 8, gridSize.height + factorUArrowY + 4)));
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorUArrowX + 8, gridSize.height + factorUArrowY + 4)));
			transparentButton.setContentSize(295, 211);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(-rotAngle2);
			tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) + 3 - 3 + 8, gridSize.height + 42 + 4)));
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);	
			tempLayer.addChild(tempMenu, 2, 5500);


			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) + 8, gridSize.height + 38 + 4)));
			tempUnlockLevel.setRotation(-rotAngle2);
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 1000, 5503);

			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setScale(2);
				lockSprite.setRotation(-rotAngle2);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 8.2f + 8, gridSize.height + 39.0f + 4)));

				tempLayer.addChild(lockSprite, 1000, 5502);
			}

			tempLayer.setAnchorPoint(0, 0);
			addChild(tempLayer, 3, 1234565);	
		}

		//left arrow text
		if(!ldL16){
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreL.png", "exploreL.png", this, "openMap");
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX, (gridSize.height/2) - factorLArrowY - 3)));
			transparentButton.setContentSize(295, 211);
			transparentButton.setRotation(rotAngle);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX, (gridSize.height/2) - factorLArrowY - 3)));
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(rotAngle + 2);	
			tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-41+4, (gridSize.height/2) +1 - 3)));
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);
			tempLayer.addChild(tempMenu, 3, 5500);

			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-41, (gridSize.height/2) - 1 - 3)));
			tempUnlockLevel.setRotation(rotAngle + 2);
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 3, 5503);

			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setRotation(rotAngle);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-40, (gridSize.height/2) + 8.2f - 3)));
				lockSprite.setScale(2);

				tempLayer.addChild(lockSprite, 3, 5502);
			}
			tempLayer.setAnchorPoint(0, 0);
			addChild(tempLayer, 599, 1234567);
		}

		//bottom arrow text
		if(!ldL16){
			tempLayer = CCLayer.node_2();
			tempImg = CCMenuItemImage.item("exploreB.png", "exploreB.png", this, "openMap");
			tempImg.setIsEnabled(false);
			transparentButton = CCMenuItemImage.item("transparent.png", "transparent.png", this, "openMap");
			transparentButton.setIsEnabled(true);
			transparentButton.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorBArrowX , factorBArrowY - 4)));
			transparentButton.setContentSize(295, 211);
			transparentButton.setRotation(-rotAngle2);
			transparentButton.setTag(5501);
			transparentButton.setScale(1);
			tempImg.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - factorBArrowX + 1  , factorBArrowY - 4)));
			tempImg.setScale(1.5f);
			tempImg.setTag(5504);
			tempMenu = CCMenu.menu(tempImg, transparentButton);
			tempText = CCLabel.makeLabel(btnText, fontname, fontsize);
			tempText.setRotation(-rotAngle2 - 4);
			tempText.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempText, 1000, 5505);
			tempLayer.addChild(tempMenu, 3, 5500);

			tempUnlockLevel = CCLabel.makeLabel(btnText2, fontname, fontsize2);
			// On screens under 480 high, the bottom caption and unlock label move 2 grid units
			// further left.
			if(Util.screenSize().y < 480) {
				tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 6, -38-3)));
				tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 5, -42-3)));
			}
			else {
				tempText.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 4, -38-3)));
				tempUnlockLevel.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2) - 3, -42-3)));
			}

			// Raising rotAngle2 only after the bottom text is rotated gives the unlock label and
			// lock -29 degrees, the same tilt the text got from -25 - 4.
			rotAngle2 = 29;
			tempUnlockLevel.setRotation(-rotAngle2);
			tempUnlockLevel.setColor(ccColor3B.ccBLACK);
			tempLayer.addChild(tempUnlockLevel, 3, 5503);


			if(!isLevelUnlocked){
				transparentButton.setIsEnabled(false);

				lockSprite = CCSprite.sprite("lock.png");
				lockSprite.setRotation(-rotAngle2);
				lockSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridSize.width/2)  -15+3, -42-3)));
				lockSprite.setScale(2);

				tempLayer.addChild(lockSprite, 3, 5502);

			}
			tempLayer.setAnchorPoint(0, 0);
			addChild(tempLayer, 599, 1234568);
		}
	}

	/**
	 * The sender is cast to CCMenuItemImage, so only menu-item images may call this.
	 */
	public void openMap(Object sender){
		// Below the unlock level, this shows a floating label on the tapped item and never opens
		// the map.
		if(GameState.sharedState().getGameConnection().getMapUnlockLevel() > GameState.sharedState().getCurrentUser().getLevel()) {
			int tempzOrder = gridSize.height+25;

			// The label is added to the tapped item, so (-4, 0) is measured from that item and not
			// from the layer.
			CCLabel label = TRAnimations.getAnimatedLabel("Map will be unlocked at level "+GameState.sharedState().getGameConnection().getMapUnlockLevel(), CGPoint.ccp(-4, 0), ccColor3B.ccWHITE);
			label.setAnchorPoint(0.5f, 0.5f);
			((CCMenuItemImage)sender).addChild(label, 10000);
			return; 
		}
		// isExplorerClicked stays true here, so later taps do nothing until something clears it;
		// taps are also ignored while controls are disabled.
		if(!isExplorerClicked && controlEnabled ) {
			isExplorerClicked = true;

			TRMapView.isMapClicked = false;
			Util.openMapWindow();
		}
	}

}
