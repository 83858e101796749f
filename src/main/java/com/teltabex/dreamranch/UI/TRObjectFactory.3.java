package com.teltabex.dreamranch.UI;

import android.content.Context;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreBuilder;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRInputStruct;
import com.teltabex.dreamranch.global.TROutputStruct;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import aldaza.engine.WallpaperDirector;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TRObjectFactory {

	public static TRUIObject createBuildingRanchObject(RanchObject item) {
		TRUIObject obj = new TRUIObject(item);
		obj.isTall = true;
		// The item must be a RanchBuilding, or this cast throws ClassCastException.
		CGPoint offset = ((RanchBuilding)item).offsetPosition();
		// With a 2x2 grid, (2+2-1-1)/2 = 1, so the size is 30.75*1+30.75 = 61.5 wide and
		// 15.75*1+15.75 = 31.5 high, minus offset.y.
		obj.contentSize = CGSize.make((float) ((30.75 * (((obj.gridSize.width + obj.gridSize.height - 1) - 1) / 2)) + 30.75),
				(float) ((15.75 * (((obj.gridSize.width + obj.gridSize.height - 1) - 1) / 2)) + 15.75) - offset.y);
		obj.baseDirectory="Buildings";
		obj.outputEnabled = false;
        obj.inputEnabled = false;
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));
        
        TRSpriteSheetParser tSpriteSheetParser =  TRSpriteSheetParser.getInstance();
        TRSpriteSheet tSpriteSheet = null;
        InputStream is= null;
        // Outside the game app (theApp null), the wallpaper's context is used to open assets.
        Context context = CCDirector.theApp!=null?CCDirector.theApp:WallpaperDirector.appCtx;
        
        String dataFile = "data.plist";
        String filePath;
        
        //Step 1: Retrieve from Server Objects
        if (item.getVirtualItem().isServerItem()) {
			// Server items are read from a file on disk and parsed only if that file exists.
			filePath = Settings.getServerObjectDirectory(item.getStoreId(), "Buildings") + dataFile;
			
			try {
				File file = new File(filePath);
				
				if (file.exists() == true) {
					is = new FileInputStream(file);
					tSpriteSheet = tSpriteSheetParser.parse(is, item.getName());
				}
			} catch (IOException e) {
				Log.e(TRObjectFactory.class.getName(), e);
			} finally {
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }
		
		//Step 2: Retrieve from Local Objects
        if(item.getVirtualItem().isServerItem() == false || (tSpriteSheet == null && item.getVirtualItem().isServerItem())) {
        	// Reached for local items, and for server items whose sheet was missing or failed to
        	// parse.
        	int storeItemId;
        	// Fertilizer always loads its sheet from store item 1's directory, whatever its own
        	// store id.
        	if (item.type == KRanchObjectType.kRanchObjectFertilizer)
				storeItemId = 1;
			else
				storeItemId = item.getStoreId();
        	filePath = Settings.getObjectDirectory(storeItemId, "Buildings") + dataFile;
			
			try {
				is= context.getAssets().open(filePath);
				tSpriteSheet = tSpriteSheetParser.parse(is, item.getName());
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }
        
        if(tSpriteSheet != null) {
        	TRObjectFactory.setUIObjectAnimationAttributes(obj, tSpriteSheet);
        	return obj;
        }else {
			// Without a sprite sheet the object shows only a static "0.png", placed at offset.x
			// and the top of the content area.
			obj.addSprite( "0.png", CGPoint.ccp(offset.x, obj.contentSize.height), 0, true);
			return obj;
        }   
	}
	
	
	public static TRUIObject createCrop(RanchObject item) {
		TRUIObject obj = new TRUIObject(item);
		obj.setContentSize(CGSize.make(120f,60f));
		obj.setBaseDirectory("Crops");
		obj.setInputEnabled(false);
        obj.setOutputEnabled(false);
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
		
        // The crop starts on "1.png"; the seven frames below cover stages 0 to 6.
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,
				"1.png", 
				CGPoint.ccp(8.5f, obj.getContentSize().height - 2.5f),
				-100,
				true,
				false);
        
		String[] name2 = { "0.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png"};
		if(animatableSprite != null)
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
					name2);
		return obj;
    }
	
	public static TRUIObject createTree(RanchObject item) {
		String path;
		
		// In wallpaper mode an item may have no virtual item; outside that mode getVirtualItem()
		// must be non-null.
		if(Util.isWallpaper && item.getVirtualItem() == null) {
			path = Settings.getObjectDirectory(item.getStoreId(), "Trees");
		}else if(item.getVirtualItem().isServerItem()) {
			path = Settings.getServerObjectDirectory(item.getStoreId(), "Trees");
		}else {
			path = Settings.getObjectDirectory(item.getStoreId(), "Trees");
		}
		
		// This sprite is used only to measure "0.png", so the object's size follows the tree
		// image.
		CCSprite temp = CCSprite.sprite(path + "0.png");
		TRUIObject obj = new TRUIObject(item);
		obj.setContentSize(temp.getBoundingBox().size);
		obj.setBaseDirectory("Trees");
		obj.setInputEnabled(false);
        obj.setOutputEnabled(false);
        obj.setTall(true);
        
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "0.png", 
				CGPoint.ccp(0, obj.getContentSize().height + 15),
				0,
				true,
				false);
		String[] name2 = { "0.png", "1.png", "2.png", "3.png", "4.png", "5.png"};
		// Unlike createCrop, there is no null check, so a null from addAnimatableSprite throws
		// here.
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				name2);
        return obj;
    }
	
	
	public static TRUIObject createSheepWithRanchObject(RanchObject item) {
		// Must equal the content height below; the sprite y values are measured down from this top
		// edge.
		float totalHeight = 147.0f;
		TRUIObject sheepObj = new TRUIObject(item);
		sheepObj.contentSize = CGSize.make(245, 147);
        sheepObj.baseDirectory= "Animals";
		sheepObj.outputEnabled = true;
		sheepObj.inputEnabled = true;
		
		// The sheep always occupies a 10x10 grid, whatever the item's own size.
		sheepObj.gridSize = TRSize.tr_trs(10, 10);
	    sheepObj.setPlayRandomAnimations(true);
		sheepObj.inputEnabled = true;
		sheepObj.outputEnabled = true;
		sheepObj.inputCount = 1;
		sheepObj.outputCount = 1;
		
		sheepObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(sheepObj.gridPosition.x, sheepObj.gridPosition.y)));
		
		sheepObj.outputs=new TROutputStruct[1];
        sheepObj.inputs=new TRInputStruct[1];
		
		for(int i =0; i < 1; i++) {
			sheepObj.outputs[i]=new TROutputStruct();
        	sheepObj.inputs[i]=new TRInputStruct();
        	
			// Three places each, matching the three input sprites and the three output places set
			// below.
			sheepObj.inputs[i].inputPlace=new CCSprite[3];
			sheepObj.outputs[i].outputPlace=new CCSprite[3];
		}
		
		sheepObj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 10);
		sheepObj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 6);
		sheepObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 6);
		sheepObj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
		
		// The item must be a RanchBuilder whose store builder has an input named "inputbox";
		// otherwise this cast or field access throws.
		StoreBuilder sb = ((RanchBuilder)item).getStoreBuilder();
		sheepObj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		TRAnimatableSprite animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(47, totalHeight-78.8f), 1, false, true);
		sheepObj.inputs[0].inputPlace[0] = animatableSprite;
		// imageSubPath matches the inputPlace index, 0 to 2.
		animatableSprite.imageSubPath = 0;
		
	    animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2_1.png", CGPoint.ccp(47, totalHeight-78.8f), 1, false, true);
	    sheepObj.inputs[0].inputPlace[1] = animatableSprite;
	    animatableSprite.imageSubPath = 1;
	    
	    animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2_2.png", CGPoint.ccp(47, totalHeight-78.8f), 1, false, true);
	    sheepObj.inputs[0].inputPlace[2] = animatableSprite;
	    animatableSprite.imageSubPath = 2;
	    
	    CGPoint p = CGPoint.ccp(43.1f, totalHeight - 15.2f);
	    sheepObj.addSprite("sheep_barh_back.png", p, 0, true);
	    
	    p = CGPoint.ccp(128.2f, totalHeight - 30.1f);
	    sheepObj.addSprite("sheep_barh_front.png", p, 1, true);
	    
	    p = CGPoint.ccp(50.1f, totalHeight - 79.9f);
	    sheepObj.addSprite("sheep_eating_box_1.png", p, 0, true);
		
		float processTime = ((RanchBuilder)item).getTotalProcessTime();
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_FAT_KEY, "sheep_fat_1.png", CGPoint.ccp(88f, totalHeight-14.9f), 0, true, false);
		animatableSprite.setTag(5);
		
		// The process time is split over the three fat frames; a time of 30 gives 30/3 - 1 = 9.
		// Times below 3 make this negative.
		animatableSprite.setDefaults(-1, (float) (processTime / 3.0 - 1), 5, 0);
		
		String[] frames = { "sheep_fat_1.png",
			"sheep_fat_2.png",
			"sheep_fat_3.png"
		};
		
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, frames, false);
		
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_HEAD_KEY,
				"sheep_normal_face.png",
				CGPoint.ccp(69, totalHeight-24.0f),
				1,  true, true);
		
		String[] eyeblinkFrames = { "sheep_eye_blink_1.png",
			"sheep_eye_blink_3.png",
			"sheep_eye_blink_5.png",
			"sheep_eye_blink_7.png",
			"sheep_eye_blink_8.png",
			"sheep_eye_blink_9.png",
			"sheep_eye_blink_10.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_EYE_BLINK, eyeblinkFrames, true);
		
		String[] mohFrames = {"sheep_baah_1.png",
				"sheep_baah_2.png",
				"sheep_baah_3.png",
				"sheep_baah_4.png",
				"sheep_baah_5.png",
				"sheep_baah_6.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, mohFrames, false);
		
		String[] headTurnFrames = {	"sheep_turn_head_6.png",
				"sheep_turn_head_8.png",
				"sheep_turn_head_10.png",
				"sheep_turn_head_12.png",
				"sheep_turn_head_14.png",
				"sheep_turn_head_16.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_TURN, headTurnFrames, true);
		
				String[] idleFrames = { "sheep_sleep_12.png",
										     	"sheep_sleep_13.png",
										     	"sheep_sleep_14.png"};
				animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, idleFrames);
				animatableSprite.setTag(5);
		
		animatableSprite.setDefaults(-1,  (float)0.05, (float) 0.05, 0);
		
		String[] inputFrames = { "sheep_eat_1.png",
							          "sheep_eat_2.png",
							          "sheep_eat_3.png",
							          "sheep_eat_4.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, inputFrames, false);
		
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CloverG1.png", CGPoint.ccp(48.1f, totalHeight-76.9f), 0, false, false);
		// The clover is hidden whenever its animation is not running.
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0);
		String[] idleFrames2 = {"CloverG1.png", "CloverG2.png"};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, idleFrames2);
		
		// output places fall back to "40.png" when "14.png" cannot be loaded
		animatableSprite = null;
		try{
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(14.9f, totalHeight-51.1f), 1, false, false);
		}catch(Exception e) {
			
		}
		
		if(animatableSprite == null)
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(14.9f, totalHeight-51.1f), 1, false, false);
		sheepObj.outputs[0].outputPlace[0] = animatableSprite;
		
		// Only the first output place is wrapped in try; here only a null return switches to
		// "40.png".
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(13.8f, totalHeight-36.5f), 1, false, false);
		if(animatableSprite == null)
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(13.8f, totalHeight-36.5f), 1, false, false);
		sheepObj.outputs[0].outputPlace[1] = animatableSprite;
		
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(15.2f, totalHeight-21.4f), 1, false, false);
		if(animatableSprite == null)
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(15.2f, totalHeight-21.4f), 1, false, false);
		sheepObj.outputs[0].outputPlace[2] = animatableSprite;
		
		return sheepObj;
	}
	
}
