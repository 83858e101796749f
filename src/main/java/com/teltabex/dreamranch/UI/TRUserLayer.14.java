package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreRanchLand;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import java.util.HashMap;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemFont;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class TRUserLayer extends CCColorLayer {

	private static TRUserLayer sharedUserLayer = null;



	private boolean isAutoSeederOn = false;

	// Offsets of the explore arrows on the up, left, right and bottom sides
	float factorUArrowX = 34.5f;
	float factorUArrowY = 40.0f;
	float factorLArrowX = -78.0f;
	float factorLArrowY = 2.0f;
	float factorRArrowX = 0.0f;
	float factorRArrowY = 0.0f;
	float factorBArrowX = 39.0f;
	float factorBArrowY = -47.0f;


	/**
	 * This is read once at construction. Other methods ask GameState for the current user on every
	 * call.
	 */
	User ranchUser = GameState.sharedState().getCurrentUser();
	/**
	 * gridSize must be set before drawSideBoundary or adjustExploreTextOnExpand runs, because both
	 * dereference it.
	 */
	public TRSize gridSize;


	public void saveDefaultViewOfUserLayer(int ranchId){
	}
	public void adjustThemeOnExpand(){

		// Ranch 1 keeps its theme and only moves the explore controls. Any other ranch has its
		// theme and boundary rebuilt for the new grid size.
		if(GameState.sharedState().getCurrentUser().getRanch().getRid() == 1 ){
			adjustExploreTextOnExpand();
		}
		else{
			// removeTheme already removes the side boundary. The second call finds no tag 789
			// child and does nothing.
			this.removeTheme();
			this.removeSideBoundary();
			this.addRanchTheme();
			this.adjustExploreTextOnExpand();
		}
	}
	public void adjustSideBoundaryOnExpand(){
		String filePath = null;
		if(GameState.sharedState().getCurrentUser().getRanch().getRid() != 1 ){
			filePath = "data.plist";
			String objectPath = Settings.getServerObjectDirectory(GameState.sharedState().getCurrentUser().getRanch().getRid(), "Ranch");
			filePath = objectPath.concat(filePath);
			@SuppressWarnings("unused")
			Object object  = PlistParser.parseWithFilePath(filePath);
		}


	}
	public void drawSideBoundary(HashMap<String, Object> upDict,HashMap<String, Object> leftDict,HashMap<String, Object> rgtDict,HashMap<String, Object> bottomDict,String objectPath){
		{
			float anchorXCorner;
			float anchorYCorner;
			int loaded_x;
			CCSprite upleftCornerSprite;
			String upSideNonCornerImage;
			CCSprite upsideNonCornerSprite;
			float anchorXSimple;
			float anchorYSimple;

			StoreRanchLand ranchLand = (StoreRanchLand)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand,GameState.sharedState().getCurrentUser().getRanch().getRid());

			CCColorLayer dummyLayer = this;
			// The ranch land colour is applied only when the ranch has no snow maker. Otherwise
			// the layer keeps the colour it already has.
			if(!GameState.sharedState().getCurrentUser().getRanch().hasSnowMaker())
			dummyLayer.setColor(ranchLand.getRGBColor());
			CCLayer fogTreeLayer  = CCLayer.node();
			// All boundary sprites hang under this one layer with tag 789, so removeSideBoundary
			// can drop them together. Drawing again without removing it first stacks a second
			// layer with the same tag.
			addChild(fogTreeLayer,1,789);
			HashMap<String, Object> boundaryImages  = (HashMap<String, Object>) upDict.get("boundaryImages");
			//up
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){

				// Anchors go through toString before Float.parseFloat, so a plist value may be a
				// string or a number. A missing key throws NullPointerException, and non-numeric
				// text throws NumberFormatException.
				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite t  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				// The up corner sits half a cell below the top row, at (width, height - 0.5), and
				// the up tiles share that y.
				t.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width,gridSize.height-0.5f)));

				t.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner ,anchorYCorner));
				fogTreeLayer.addChild(t);

				upSideNonCornerImage = objectPath + boundaryImages.get("simple");
				// Simple tiles step 4 cells back from the far end while the index stays at or
				// above 0. For example, width 18 gives tiles at 14, 10, 6 and 2, and a width under
				// 4 gives the corner sprite alone.
				for(loaded_x=gridSize.width-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(upSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(loaded_x,gridSize.height-0.5f)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}
			}
			//Left
			boundaryImages  = (HashMap<String, Object>) leftDict.get("boundaryImages");
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){
				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite l  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				l.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(0,gridSize.height-0.5f)));

				l.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner, anchorYCorner));
				fogTreeLayer.addChild(l);

				String leftSideNonCornerImage = objectPath + boundaryImages.get("simple");
				for(loaded_x = gridSize.height-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(leftSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(0,loaded_x)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}

			}
			//Right
			boundaryImages  = (HashMap<String, Object>) rgtDict.get("boundaryImages");
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){
				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite r  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				r.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width,0)));

				r.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner, anchorYCorner));
				fogTreeLayer.addChild(r);
				String rgtSideNonCornerImage = objectPath + boundaryImages.get("simple");
				for(loaded_x = gridSize.height-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(rgtSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width,loaded_x)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}

			}

			//Bottom
			boundaryImages  = (HashMap<String, Object>) bottomDict.get("boundaryImages");
			if(boundaryImages != null && boundaryImages.keySet().size() != 0){
				anchorXCorner = Float.parseFloat(boundaryImages.get("anchorXCorner").toString());
				anchorYCorner = Float.parseFloat(boundaryImages.get("anchorYCorner").toString());

				CCSprite b  = CCSprite.sprite(objectPath + boundaryImages.get("corner"));
				b.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(0,0)));

				b.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXCorner, anchorYCorner));
				fogTreeLayer.addChild(b);
				String bottomSideNonCornerImage = objectPath + boundaryImages.get("simple");
				for(loaded_x = gridSize.width-4; loaded_x >= 0;loaded_x = loaded_x-4){

					anchorXSimple = Float.parseFloat(boundaryImages.get("anchorXSimple").toString());
					anchorYSimple = Float.parseFloat(boundaryImages.get("anchorYSimple").toString());
					CCSprite tr  = CCSprite.sprite(bottomSideNonCornerImage);

					tr.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(loaded_x,0)));
					tr.setAnchorPoint(org.cocos2d.types.CGPoint.ccp(anchorXSimple, anchorYSimple));
					fogTreeLayer.addChild(tr);
				}

			}



		}

	}
	public void setEnableExploreButton(Boolean isEnableExploreText){
		// Nothing changes below the map unlock level or in offline mode.
		if(GameState.sharedState().getCurrentUser().getLevel() >= GameState.sharedState().getGameConnection().getMapUnlockLevel() && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			CCLayer rightLayer = (CCLayer)this.getChild(1234566);
			CCMenu menu = (CCMenu)rightLayer.getChild(5500);
			CCMenuItemFont tempMenuItemFont = (CCMenuItemFont)menu.getChild(5501);
			tempMenuItemFont.setIsEnabled(isEnableExploreText);
			CCLayer child = (CCLayer)this.getChild(1234567);
			menu =(CCMenu) rightLayer.getChild(5500);
		 	tempMenuItemFont = (CCMenuItemFont)menu.getChild(5501);
			tempMenuItemFont.setIsEnabled(isEnableExploreText);

			child = (CCLayer)this.getChild(1234565);
			menu =(CCMenu) rightLayer.getChild(5500);
			tempMenuItemFont = (CCMenuItemFont)menu.getChild(5501);
			tempMenuItemFont.setIsEnabled(isEnableExploreText);

			child = (CCLayer)this.getChild(1234568);
			menu =(CCMenu) rightLayer.getChild(5500);
			tempMenuItemFont = (CCMenuItemFont)menu.getChild(5501);
			tempMenuItemFont.setIsEnabled(isEnableExploreText);
		}
	}
	public void adjustExploreTextOnExpand(){
		// Side layer tags are 1234565 up, 1234566 right, 1234567 left and 1234568 bottom. Each
		// side is skipped when its layer is absent.
		CCLayer rgtLayer = (CCLayer) this.getChild(1234566);
		if(rgtLayer !=null){
			CCLabel exploreLabel1 = (CCLabel)rgtLayer.getChild(5503);
			// gridSize values are ints, so height/2 truncates. Height 15 puts the right label at
			// grid y 2 + 7 = 9.
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(30+gridSize.width+7,2+gridSize.height/2)));
			exploreLabel1 = (CCLabel)rgtLayer.getChild(5505);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(33+gridSize.width+7,3+gridSize.height/2)));
			CCSprite tempSprite = (CCSprite)rgtLayer.getChild(5502);
			// Sprite 5502 may already be gone, because updateExploreText removes it, hence the
			// null check. Labels 5503 and 5505 and menu items 5501 and 5504 are cast without a
			// check and must be present.
			if(tempSprite!=null)
			tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width+31+7,gridSize.height/2+12.5f)));
			CCMenu exploreMenuItem = (CCMenu)rgtLayer.getChild(5500);
			CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
			// Items 5501 and 5504 get the same position so they overlay each other. With width 20,
			// height 20 and zero right factors this is grid (27, 10).
			sampleExplore1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width+factorRArrowX+7,factorRArrowY+gridSize.height/2)));
			CCMenuItemImage sampleExplore2 = (CCMenuItemImage) exploreMenuItem.getChild(5504);
			sampleExplore2.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width+factorRArrowX+7,factorRArrowY+gridSize.height/2)));

		}
		CCLayer upLayer = (CCLayer) this.getChild(1234565);
		if(upLayer !=null){
			CCLabel exploreLabel1 = (CCLabel)upLayer.getChild(5503);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2+8,4+39+gridSize.height)));
			exploreLabel1 = (CCLabel)upLayer.getChild(5505);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2+8,4+42+gridSize.height)));
			CCSprite tempSprite = (CCSprite)upLayer.getChild(5502);
			if(tempSprite!=null)
			tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-8.2f+8,38+gridSize.height+4)));
			CCMenu exploreMenuItem = (CCMenu)upLayer.getChild(5500);
			CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
			sampleExplore1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorUArrowX+8,factorUArrowY+gridSize.height+4)));
			CCMenuItemImage sampleExplore2 = (CCMenuItemImage) exploreMenuItem.getChild(5504);
			sampleExplore2.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorUArrowX+8,factorUArrowY+gridSize.height+4)));

		}
		CCLayer leftLayer = (CCLayer) this.getChild(1234567);
		if(leftLayer !=null){
			CCMenu menu = (CCMenu)leftLayer.getChild(5500);
			CCMenuItemImage tempMenuItem =(CCMenuItemImage)menu.getChild(5501);
			// Left-side x values are fixed negative offsets and do not follow width; only y
			// follows height.
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX,gridSize.height/2-factorLArrowY-3)));
			tempMenuItem =(CCMenuItemImage)menu.getChild(5504);
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(factorLArrowX,gridSize.height/2-factorLArrowY-3)));
			CCLabel exploreLabel1 = (CCLabel)leftLayer.getChild(5503);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-41.0f,gridSize.height/2+1-3)));
			exploreLabel1 = (CCLabel)leftLayer.getChild(5505);
			exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-37.0f,gridSize.height/2+1-3)));
			CCSprite tempSprite = (CCSprite)leftLayer.getChild(5502);
			if(tempSprite!=null)
			tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(-40.0f,gridSize.height/2+11.2f-3)));


		}
		CCLayer bottomLayer = (CCLayer) this.getChild(1234568);
		if(bottomLayer !=null){
			CCLabel exploreLabel1 = (CCLabel)bottomLayer.getChild(5503);
			// Screens shorter than 480 shift the bottom labels two cells further left than larger
			// screens do.
			if(Util.screenSize().y<480.0f){
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-5,-45)));
				exploreLabel1 = (CCLabel)bottomLayer.getChild(5505);
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-6,-41)));
				CCSprite tempSprite = (CCSprite)bottomLayer.getChild(5502);
				if(tempSprite!=null)
				tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-12,-45)));
			}
			else{
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-3,-45)));
				exploreLabel1 = (CCLabel)bottomLayer.getChild(5505);
				exploreLabel1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-4,-41)));
				CCSprite tempSprite = (CCSprite)bottomLayer.getChild(5502);
				if(tempSprite!=null)
				tempSprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-12,-45)));
			}


			CCMenu menu = (CCMenu)bottomLayer.getChild(5500);
			CCMenuItemImage tempMenuItem =(CCMenuItemImage)menu.getChild(5501);
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorBArrowX,factorBArrowY-4)));
			tempMenuItem =(CCMenuItemImage)menu.getChild(5504);
			tempMenuItem.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridSize.width/2-factorBArrowX,factorBArrowY-4)));

		}
	}

	/**
	 * Tags 1234561 to 1234564 and the boundary layer 789 make up the theme.
	 */
	public void removeTheme(){

		this.removeSideBoundary();

		if(this.getChild(1234562)!=null)
		removeChild(1234562,true);
		if(this.getChild(1234563)!=null){

		}
		removeChild(1234563,true);

		if(this.getChild(1234561)!=null)
		removeChild(1234561,true);

		if(this.getChild(1234564)!=null)
		removeChild(1234564,true);
	}
	public void removeSideBoundary(){
		if(this.getChild(789)!=null)
		removeChild(789,true);

	}

	public void updateExploreText(){
		if(GameState.sharedState().getCurrentUser().getLevel() >= GameState.sharedState().getGameConnection().getMapUnlockLevel()){

			// The stored value defaults to -1 and is set to 1 at the end. So this rewrite happens
			// once per installation, and only after the user reaches the map unlock level.
			int tempInt = SharedPreferenceManager.getInteger("isExploreTextUpdated", -1);
			if(tempInt<=0){
				CCLayer rgtLayer = (CCLayer) this.getChild(1234566);
				if(rgtLayer !=null){
					// Removing sprite 5502 here is why the position code tolerates its absence.
					rgtLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)rgtLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)rgtLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);


				}
				CCLayer leftLayer = (CCLayer) this.getChild(1234567);
				if(leftLayer !=null){
					leftLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)leftLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)leftLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);
				}
				CCLayer upperLayer = (CCLayer) this.getChild(1234565);
				if(upperLayer !=null){
					upperLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)upperLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)upperLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);
				}
				CCLayer bottomLayer = (CCLayer) this.getChild(1234568);
				if(bottomLayer !=null){
					bottomLayer.removeChild(5502, true);
					CCLabel exploreLabel = (CCLabel)bottomLayer.getChild(5503);
					exploreLabel.setString("Tap Here");
					CCMenu exploreMenuItem = (CCMenu)bottomLayer.getChild(5500);
					CCMenuItemImage sampleExplore1 = (CCMenuItemImage) exploreMenuItem.getChild(5501);
					sampleExplore1.setIsEnabled(true);

				}
				SharedPreferenceManager.putInteger("isExploreTextUpdated",1);


			}
		}
	}
	public void saveViewOfTRUserLayer(){

		{
			// This checks ranchUser, captured when the layer was built, not the user GameState
			// returns now. A neighbor's ranch never overwrites the saved view.
			if(ranchUser.getIsNeighbor() != true){
				// Each key is a name plus the current game and ranch id, for example
				// "positionX,-<game>,-<rid>", so a view is stored per game and ranch. Changing
				// this format leaves earlier saved values unread.
				String str = String.format("%s,-%s,-%d","scaleKey",Util.getCurrentGame(),GameState.sharedState().getCurrentUser().getRanch().getRid());
				SharedPreferenceManager.putFloat(str, this.scaleX_);
				str = String.format("%s,-%s,-%d","positionX",Util.getCurrentGame(),GameState.sharedState().getCurrentUser().getRanch().getRid());
				SharedPreferenceManager.putFloat(str,this.position_.x);
				str = String.format("%s,-%s,-%d","positionY",Util.getCurrentGame(),GameState.sharedState().getCurrentUser().getRanch().getRid());
				SharedPreferenceManager.putFloat(str,this.position_.y);
			}

		}




	}

	public void updateFuelBar(){
		// The fuel bar is left alone on a neighbor's ranch and in offline mode; the same guard is
		// used by add and remove.
		if(GameState.sharedState().getCurrentUser().getIsNeighbor() != true && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			TRControlPanel tempControlPanel = this.getControlPanel();
			tempControlPanel.updateFuelBar();
		}
	}

	public void addFuelBar(){
		if(GameState.sharedState().getCurrentUser().getIsNeighbor() != true && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			TRControlPanel tempControlPanel = this.getControlPanel();
			tempControlPanel.addFuelBar();
		}
	}

	public void removeFuelBar(){
		if(GameState.sharedState().getCurrentUser().getIsNeighbor() != true && GameState.sharedState().getCurrentUser().getIsOfflineMode() != true){
			TRControlPanel tempControlPanel = this.getControlPanel();
			tempControlPanel.removeFuelBar();
		}
	}
	public void turnOffAllAutoSeeders(){
		Ranch tempRanch = GameState.sharedState().getCurrentUser().getRanch();
		HashMap<Integer, RanchSeederDecoration> seederDecorationDictionary = tempRanch.getRanchseederDecorations();
		TRPoint position;
		RanchObject object = null;
		TRUIObject tempUIobject = null;
		for(Integer key:seederDecorationDictionary.keySet() ){
			object = seederDecorationDictionary.get(key);
			position = object.getPosition();
			// Every seeder decoration must have a UI object at its position with menu 1000, item
			// 1002 and sprite 1001. A missing one throws.
			tempUIobject = TRUserLayer.sharedUserLayer().objectAt(position);
			CCMenu seederMenu =(CCMenu) tempUIobject.getChild(1000);
			CCMenuItem menuItem = (CCMenuItem)seederMenu.getChild(1002);
			CCSprite offOnSprite = (CCSprite)menuItem.getChild(1001);
			// The off texture comes from the shared cache, so calls after the first reuse the
			// loaded image.
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("btnOff1.png");
			tempUIobject.stopSeederAnimation();
			offOnSprite.setTexture(texture);
			tempUIobject.setSeederOn(false);
		}
		// With every seeder switched off, the flag is cleared and the fuel bar is removed.
		isAutoSeederOn = false;
		removeFuelBar();
	}
}
