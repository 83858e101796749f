package com.teltabex.dreamranch.UI;

import android.content.Context;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import aldaza.engine.WallpaperDirector;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

/**
 * Builds the scene objects for ranch items: auto seeders, seeder patches, decorations, and
 * greenhouses in 2x2, 3x4, 3x5 and 4x6 sizes.
 */
public class TRObjectFactory {
	private static TRUIObject createSeederDecorationRanchObject(RanchObject ranchObject) {
		TRUIObject uiObject = new TRUIObject(ranchObject);
		CGPoint offset = ((RanchSeederDecoration)ranchObject).offsetPosition();
		// Footprint size in tiles along the isometric diagonal. Example: a 2x2 object gives 2+2-1
		// = 3.
		int gridSize = uiObject.getGridSize().width + uiObject.getGridSize().height - 1;
		// (gridSize - 1)/2 is integer division, so 3 and 4 both give a factor of 2. A 2x2 object
		// gets 61.5 x 31.5; a 1x1 object gets 30.75 x 15.75.
		float width = (float)(30.75 * (((gridSize - 1)/2) + 1));
		float height = (float)(15.75 * (((gridSize - 1)/2) + 1));
		// The decoration's vertical offset is taken off the height so the art sits on its tile.
		uiObject.setContentSize(CGSize.make(width,height - offset.y));
		uiObject.setBaseDirectory("AutoSeeder");
		uiObject.setInputEnabled(false);
		uiObject.setOutputEnabled(false);
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		
		Context context = CCDirector.theApp;
		if (context == null && Util.isWallpaper) {
			context = WallpaperDirector.appCtx;
        }
		HashMap<String,Object> tempHashMap = null;

		String xmlFileName = "data.plist";
		boolean isServerItem = ranchObject.getVirtualItem().isServerItem(); 
		if(isServerItem){
			String directory = Settings.getServerObjectDirectory(ranchObject.getStoreId(), "AutoSeeder");
			tempHashMap = (HashMap<String, Object>) PlistParser.parseWithFilePath(directory + xmlFileName);
		
		}	
		// Use the bundled data when the item is not a server item, or when the server copy gave no
		// plist. Fertilizer always reads the data for store id 1.
		if (!isServerItem || (tempHashMap == null && isServerItem)) {
			int storeId = ranchObject.getStoreId();
			if (ranchObject.getType() == KRanchObjectType.kRanchObjectFertilizer) {
            	storeId = 1;
            }
			String directory = Settings.getObjectDirectory(storeId, "AutoSeeder");
			tempHashMap = (HashMap<String, Object>) PlistParser.parseWithFilePath(directory + xmlFileName);			
        }
		// Only auto seeders take their layout from the plist. Other types, or a missing plist, get
		// a single static "0.png" placed at the top of the content box.
		if (tempHashMap != null && ranchObject.getType() == KRanchObjectType.kRanchObjectAutoSeeder){
			setUIObjectAnimationAttributesForAutoSeeder(uiObject, tempHashMap);
		}
		else{
			uiObject.addSprite("0.png",
					CGPoint.ccp(offset.x,uiObject.getContentSize().getHeight() ), 0, true);
		}
		// A transparent button covers the seeder and calls playDecorationTractorAnimation on
		// uiObject. Tags 1000, 1001 and 1002 mark the menu, its background and the button.
		CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png",uiObject,"playDecorationTractorAnimation");
		 
        CCSprite buttonBG = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage("btnOff1.png"));
        buttonBG.setAnchorPoint(CGPoint.ccp(0, 0));
        buttonBG.setPosition(CGPoint.ccp(0, 0));
        button.addChild(buttonBG, 4, 1001);
        button.setTag(1002);
		
		CCMenu menu = CCMenu.menu(button);
		// The menu sits at a fixed layer position, whatever the object's grid size.
		menu.setPosition(CGPoint.ccp(190,75));
		uiObject.addChild(menu,4,1000);
		
		// The seeder animation is started and then stopped straight away, so the object is
		// returned in its stopped state.
		uiObject.playSeederAnimation(true);
		uiObject.stopSeederAnimation();
		return uiObject;
	}
	/**
	 * Uses the same grid-based sizing as the seeder decoration, but there is no offset to subtract
	 * and no sprites are added.
	 */
	private static TRUIObject createAutoSeederPatchWithRanchObject(RanchObject ranchObject) {
		TRUIObject uiObject = new TRUIObject(ranchObject);
		int gridSize = uiObject.gridSize.width + uiObject.gridSize.height - 1;
		float width = (float)(30.75 * (((gridSize - 1)/2) + 1));
		float height = (float)(15.75 * (((gridSize - 1)/2) + 1));
		
		uiObject.setContentSize(CGSize.make(width,height ));
		uiObject.baseDirectory="AutoSeeder";
		uiObject.setInputEnabled(false);
		uiObject.setOutputEnabled(false);
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.gridPosition.x, uiObject.gridPosition.y)));

		return uiObject;
	}
	/**
	 * Reads "contentsize", then "staticimages", then "animations". A null map does nothing. A
	 * missing "contentsize" or a missing required key inside an entry throws.
	 */
	private static void setUIObjectAnimationAttributesForAutoSeeder(TRUIObject uiObject, HashMap<String, Object> hashMap) {
		if (hashMap != null) {
			int count;
			HashMap<String, Object> tempHashMap = (HashMap<String, Object>)hashMap.get("contentsize");
			float height = Float.parseFloat(tempHashMap.get("height").toString());
			float width = Float.parseFloat(tempHashMap.get("width").toString());
			CGSize contentSize = CGSize.make(width, height);
			uiObject.contentSize = contentSize;
			ArrayList<HashMap<String, Object>> tempArray = (ArrayList<HashMap<String, Object>>)hashMap.get("staticimages");
			// An absent or empty list adds no sprites.
			if (tempArray != null && tempArray.size() > 0) {
				for (count = 0; count < tempArray.size(); count++) {
					tempHashMap = (HashMap<String, Object>)tempArray.get(count);
					HashMap<String, Object> positionOffsetHashMap = (HashMap<String, Object>)tempHashMap.get("positionoffset");
					float offsetX = Float.parseFloat(positionOffsetHashMap.get("x").toString());
					// Static image y is measured down from the top (height - y). Animation y below
					// is added to height instead, so the two offsets have opposite signs.
					float offsetY = height - Float.parseFloat(positionOffsetHashMap.get("y").toString());
					uiObject.addSprite("base.png", CGPoint.ccp(offsetX, offsetY ),0  /*z-order*/, true);
				}
			}
			tempArray = (ArrayList<HashMap<String, Object>>)hashMap.get("animations");
			if (tempArray != null && tempArray.size() > 0) {
				for (count = 0; count < tempArray.size(); count++) {
					tempHashMap = (HashMap<String, Object>)tempArray.get(count);
					ArrayList<String> img = (ArrayList<String>)tempHashMap.get("images");
					// Animation entries without images are skipped.
					if (img != null && img.size() > 0) {
						HashMap<String, Object> positionOffsetHashMap = (HashMap<String, Object>)tempHashMap.get("positionoffset");
						float offsetX = Float.parseFloat(positionOffsetHashMap.get("x").toString());
						float offsetY = Float.parseFloat(positionOffsetHashMap.get("y").toString());
						// "key" must be stored as a String holding an integer. A plist integer
						// here fails the cast.
						TRAnimationKey animationKey = TRAnimationKey.getAnimationKey(Integer.parseInt((String) tempHashMap.get("key")));
						boolean isVisible = Boolean.parseBoolean(tempHashMap.get("visible").toString());
						TRAnimatableSprite animatableSprite = uiObject.addAnimatableSprite(animationKey, img.get(0).toString(), CGPoint.ccp(offsetX, height +offsetY  ),0, isVisible, true);
						// "default", "interval", "delay" and "wait" are all required.
						animatableSprite.setDefaults(Float.parseFloat((tempHashMap.get("default")).toString()),
															(float)Float.parseFloat((tempHashMap.get("interval"))
															.toString()),(float)Float.parseFloat((tempHashMap.get("delay"))
																	.toString()),(float)Float.parseFloat((tempHashMap.get("wait"))
																			.toString()) );
						// The whole image list becomes the frames for "subkey". The first image
						// was already used as the initial sprite.
						animatableSprite.addAnimationWithSubKey(Integer.parseInt(tempHashMap.get("subkey").toString()), img.toArray(new String[0]));
					}
				}
			}			
		}
	}
	public static TRUIObject createGreeHouse2x2WithRanchObject(RanchObject ranchObject) {
		// Sparkle y here is 183.1 - 115 + 71 + 52 = 191.1.
		float ObjForegroundOmit = 71.0f;
		float buildingHeight = 183.1f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(241.6f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		uiObject.isTall = true;
		
		CGPoint offsetPosition = CGPoint.ccp(10, 4);
		float columnOffset = 0.0f;

		float scale = 0.93f;
		// If the sparkle animation fails to build, the greenhouse is still built, just without
		// sparkles.
		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(18.4f+3.0f+2.0f, buildingHeight-115 + ObjForegroundOmit+52.0f), 4 /*z-order*/, false, true);
								
			// The frames go up to 4 and back down to 2, so looping has no jump back to frame 1.
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			// The sparkle sprite is added hidden and also hides whenever its animation stops.
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		// Every sprite position is shifted by offsetPosition, and the TRGreenHouse child gets the
		// same offset, so the layers stay aligned.
		position = CGPoint.ccp(columnOffset+2, buildingHeight  - 0);
		position = CGPoint.ccpAdd(position, offsetPosition);
		// "1.png" and "2.png" use z-order -1 and "0.png" uses 1, so "0.png" draws over both.
		uiObject.addSprite("1.png", position, -1,true);

		
		position = CGPoint.ccp(columnOffset +123, buildingHeight - 5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position,-1,true);
		

		position = CGPoint.ccp(columnOffset, buildingHeight - 5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);
		

		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		greeHouse.setPosition(offsetPosition);
		
		uiObject.addChild(greeHouse);
		uiObject.associatedUIObject = greeHouse;

		// The 0.93 scale is applied after layout; contentSize holds the unscaled size.
		uiObject.setScale(scale);
		return uiObject;
	}

	public static TRUIObject createGreeHouse3x4WithRanchObject(RanchObject ranchObject) {
		// 168 + 121 = 289. The 3x5 and 4x6 builders add the same 121 or 122 to their own base
		// heights.
		float buildingHeight = 168.0f + 121.0f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(470.0f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		uiObject.isTall = true;
		
		CGPoint offsetPosition = CGPoint.ccp(20.0f, 5.0f);
		float columnOffset = 0;

		float scale = 0.93f;

		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(34.4f+60.0f, buildingHeight-115 + 68), 4 /*z-order*/, false, true);
								
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		
		position = CGPoint.ccp(columnOffset -6, buildingHeight + 15);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("1.png", position, -1,true);

		position = CGPoint.ccp(columnOffset + 174, buildingHeight + 7);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position, -1,true);

		position = CGPoint.ccp(columnOffset -5, buildingHeight +5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);

		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		greeHouse.setPosition(offsetPosition);
		
		uiObject.addChild(greeHouse);

		uiObject.associatedUIObject = greeHouse;
		uiObject.setScale(scale);
		return uiObject;
	}

	public static TRUIObject createGreeHouse3x5WithRanchObject(RanchObject ranchObject) {
		float buildingHeight = 209.8f + 121.0f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(475.9f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		uiObject.isTall = true;
		
		CGPoint offsetPosition = CGPoint.ccp(20.0f, 5.0f);
		float columnOffset= 0;

		float scale = 0.93f;

		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(28.4f+60.0f, buildingHeight-115 + 73), 4 /*z-order*/, false, true);
								
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		
		position = CGPoint.ccp(columnOffset -64, buildingHeight + 16);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("1.png", position, -1,true);

		position = CGPoint.ccp(columnOffset +117, buildingHeight + 6);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position, -1,true);
		

		position = CGPoint.ccp(columnOffset -63, buildingHeight + 5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);
		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		greeHouse.setPosition(offsetPosition);
		
		uiObject.addChild(greeHouse);

		uiObject.associatedUIObject = greeHouse;

		uiObject.setScale(scale);
		return uiObject;
	}
	
	public static TRUIObject createGreeHouse4x6WithRanchObject(RanchObject ranchObject) {
		float buildingHeight = 296.0f + 122.0f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(594.6f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		uiObject.isTall = true;

		CGPoint offsetPosition = CGPoint.ccp(20.0f, 5.0f);
		float columnOffset= 0;

		float scale = 0.93f;
		
		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(41.4f+120.0f, buildingHeight-115), 4 /*z-order*/, false, true);
								
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		
		position = CGPoint.ccp(columnOffset - 70, buildingHeight -1);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("1.png", position, -1,true);

		position = CGPoint.ccp(columnOffset + 178, buildingHeight - 6);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position, -1,true);

		position = CGPoint.ccp(columnOffset - 68, buildingHeight - 7);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);
		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		greeHouse.setPosition(offsetPosition);	
		uiObject.addChild(greeHouse);
		uiObject.associatedUIObject = greeHouse;
		uiObject.setScale(scale);
		return uiObject;
	}

	

	/**
	 * Sizing matches the seeder decoration, but sprite data comes from a sprite sheet entry named
	 * after the object.
	 */
	public static TRUIObject createDecorationRanchObject(RanchObject ranchObject) {
		try {
		TRUIObject uiObject = new TRUIObject(ranchObject);
		CGPoint offset = ((RanchDecoration)ranchObject).offsetPosition();
		int gridSize = uiObject.getGridSize().width + uiObject.getGridSize().height-1;
		float width = (float)(30.75 * (((gridSize - 1)/2) + 1));
		float height = (float)(15.75 * (((gridSize - 1)/2) + 1));
		uiObject.setContentSize(CGSize.make(width,height - offset.y));
		uiObject.setBaseDirectory("Decorations");
		uiObject.setInputEnabled(false);
		uiObject.setOutputEnabled(false);
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));

		TRSpriteSheetParser spriteSheetParser = TRSpriteSheetParser.getInstance();
		TRSpriteSheet spriteSheet = null;
		InputStream inputStream = null;

		// In wallpaper mode, CCDirector.theApp can be null, so the wallpaper's app context is used
		// instead.
		Context context = CCDirector.theApp;
        if (context == null && Util.isWallpaper) {
        	context = WallpaperDirector.appCtx;
        }
        
        String xmlFileName = "data.plist";
        boolean isServerItem = ranchObject.getVirtualItem().isServerItem();
        if(isServerItem){
			String directory = Settings.getServerObjectDirectory(ranchObject.getStoreId(), "Decorations") ;
			try {
				File xmlFile = new File(directory + xmlFileName);
				// A missing server file is not an error. spriteSheet stays null and the bundled
				// asset is tried next.
				if (xmlFile.exists()) {
					inputStream = new FileInputStream(xmlFile);
					spriteSheet = spriteSheetParser.parse(inputStream, ranchObject.getName());
				}
			} catch (IOException e) {
				Log.e(TRObjectFactory.class.getName(), e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
						// The stream is cleared after closing, so if the asset open below throws,
						// the finally block does not close the server stream a second time.
						inputStream = null;
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }	
		// Use the bundled asset when the item is not a server item or its server sheet could not
		// be read. Fertilizer always reads store id 1.
		if (!isServerItem || (spriteSheet == null && isServerItem)) {
			int storeId = ranchObject.getStoreId();
            if (ranchObject.getType() == KRanchObjectType.kRanchObjectFertilizer) {
            	storeId = 1;
            }
			String directory = Settings.getObjectDirectory(storeId, "Decorations") ;		
			try {			
				inputStream = context.getAssets().open(directory + xmlFileName);
				spriteSheet = spriteSheetParser.parse(inputStream, ranchObject.getName());
			} catch (IOException e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }
		if (spriteSheet != null) {
			setUIObjectAnimationAttributes(uiObject,spriteSheet);
		}
		else{
			uiObject.addSprite("0.png",
					CGPoint.ccp(offset.x,uiObject.getContentSize().getHeight() ), 0, true);
		}
		return uiObject;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
