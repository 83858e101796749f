package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.InAppUI.TROutputSelectionWindow;
import com.teltabex.dreamranch.UI.uiobjects.TRBeeHive;
import com.teltabex.dreamranch.UI.uiobjects.TRFlowerGarden;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreBuilder;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRInputStruct;
import com.teltabex.dreamranch.global.TROutputStruct;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TRObjectFactory {
	
	public static TRUIObject createChocolateMakerWithRanchObject(RanchObject obj)
	{
		float totalHeight = 172.0f;
		
		
		TRUIObject uiObject = new TRUIObject(obj);
		
		uiObject.setPlayRandomAnimations(true);
		uiObject.contentSize = CGSize.make(316,totalHeight);
		uiObject.baseDirectory = "Makers";
		uiObject.outputEnabled = true;
		
		uiObject.inputEnabled = true;
		uiObject.inputEnabled = true;
		uiObject.outputEnabled = true;
		uiObject.inputCount = 3;
		uiObject.outputCount = 1;
		
		
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x,uiObject.getGridPosition().y)));
		
		uiObject.inputs = new TRInputStruct[3];
		uiObject.outputs = new TROutputStruct[1];
		
		for (int i = 0; i < 3; i++) {
			uiObject.inputs[i] = new TRInputStruct();
			uiObject.inputs[i].inputPlace = new CCSprite[3];
		}
		
		for (int i = 0; i < 1; i++) {
			uiObject.outputs[i] = new TROutputStruct();
			uiObject.outputs[i].outputPlace = new CCSprite[3];			
		}	
		uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
		uiObject.gridSize = TRSize.tr_trs(8, 12);

		
		TRAnimatableSprite sprite = null;
		
		// Output Places
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"79.png",CGPoint.ccp(194.8f,totalHeight-239.9f+147.7f),2,false,true);
		uiObject.outputs[0].outputPlace[0] = sprite;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"79.png",CGPoint.ccp(204.7f,totalHeight-234.9f+147.7f),2,false,true);
		uiObject.outputs[0].outputPlace[1] = sprite;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"79.png",CGPoint.ccp(215.8f,totalHeight-229.8f+147.7f),2,false,true);
		uiObject.outputs[0].outputPlace[2] = sprite;
		
		

		
		// Throws ClassCastException unless the object is a RanchBuilder.
		StoreBuilder sb = ((RanchBuilder)obj).getStoreBuilder();
		
		// Input Places
		
		uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 8);
		uiObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);
		// Index 0 is cocoa, 1 sugar, 2 milk; the places and idle glows below follow this order.
		uiObject.inputs[0].inputId = sb.getInputByName("cocoabox").inputId;
		
		uiObject.inputs[1].inputId = sb.getInputByName("sugarbox").inputId;
		
		uiObject.inputs[2].inputId = sb.getInputByName("milkbox").inputId;
		

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1188.png",CGPoint.ccp(65.59999f,totalHeight-234.8f+147.7f),2,false,true);
		uiObject.inputs[0].inputPlace[0] = sprite;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1188.png",CGPoint.ccp(65.59999f,totalHeight-225.0f+147.7f),2,false,true);
		uiObject.inputs[0].inputPlace[1] = sprite;    
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1188.png",CGPoint.ccp(65.59999f,totalHeight-214.5f+147.7f),2,false,true);
		uiObject.inputs[0].inputPlace[2] = sprite;    
		
		uiObject.inputs[1].inputMaxPoint = TRPoint.tr_trp(3, 12);
		uiObject.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 8);
		
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1248.png",CGPoint.ccp(5.899994f,totalHeight-185.0f+147.7f),4,false,true);
		// Sugar places are filled top down, the top one getting index 2 and the highest z, so
		// upper boxes draw over lower ones.
		uiObject.inputs[1].inputPlace[2] = sprite;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1248.png",CGPoint.ccp(5.899994f,totalHeight-194.0f+147.7f),3,false,true);
		uiObject.inputs[1].inputPlace[1] = sprite;    
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1248.png",CGPoint.ccp(5.899994f,totalHeight-203.0f+147.7f),2,false,true);
		uiObject.inputs[1].inputPlace[0] = sprite;    

		
		uiObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(4, 4);
		uiObject.inputs[2].inputMinPoint = TRPoint.tr_trp(0, 0);


		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13.png",CGPoint.ccp(140.5f,totalHeight-258.6f+147.7f),3,false,true);
		uiObject.inputs[2].inputPlace[0] = sprite;
		// Each milk place uses its own image, and imageSubPath records which of the three it is.
		sprite.imageSubPath = 0;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13_1.png",CGPoint.ccp(139.4f,totalHeight-255.4f+147.7f),3,false,true);
		uiObject.inputs[2].inputPlace[1] = sprite;
		sprite.imageSubPath = 1;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13_2.png",CGPoint.ccp(138.0f,totalHeight-247.6f+147.7f),3,false,true);
		uiObject.inputs[2].inputPlace[2] = sprite;
		sprite.imageSubPath = 2;

		
		// x is 25 - 57 = -32, so the base extends left of the object's origin.
		CGPoint p = CGPoint.ccp(25-57.0f,totalHeight-6.0f);
		uiObject.addSprite("base.png",p,1,true);
		

		p = CGPoint.ccp(54.0f,totalHeight-94.8f+147.7f);
		uiObject.addSprite("top.png",p,1,true);

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION,"anim0.png",CGPoint.ccp(25+28.0f,totalHeight-151.8f+147.7f),0, true,true);
		
		// Only this sprite is checked for null; the ones below are used directly.
		if (sprite != null)
		{
			sprite.setTag(5);
			sprite.setDefaults(-1f, .04f, .06f, 0);
			sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
								new String[] {"anim1.png","anim2.png","anim3.png"});	
		}
		
		// Unlike the other sprites, the smoke's y is a fixed 299 rather than derived from
		// totalHeight.
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_CHOCOLATE_MAKER_SMOKE,"1.png",CGPoint.ccp(96.0f,299.0f),0, false,false);
		sprite.setTag(5);
		sprite.hideWhenStopped = true;
		sprite.setDefaults(-1f, 2f*.10f, .03f, 0);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
							new String[] {"1.png","2.png","3.png","4.png"});
		

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_CHOCOLATE_MAKER_PIPE,"pipe1.png",CGPoint.ccp(84.8f,totalHeight-81.9f+147.7f),1,true,true);
		sprite.setTag(5);
		sprite.setDefaults(-1f, .05f, .3f, 0);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[] {"pipe1.png","pipe2.png"});

		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"glow1.png",CGPoint.ccp(49.899994f,totalHeight-235.7f+147.7f),1,false,false);
		sprite.hideWhenStopped = true;
		uiObject.inputs[0].idleAnimation = sprite;
		sprite.setDefaults(-1f, .2f, .2f, 0);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[] {"glow1.png","glow2.png"});

		
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"m1.png",CGPoint.ccp(135.8f,totalHeight-246.2f+147.7f),1,false,false);
		sprite.hideWhenStopped = true;
		uiObject.inputs[2].idleAnimation = sprite;
		sprite.setDefaults(-1f, .2f, .2f, 0);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[] {"m1.png","m2.png"});
		
		
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,"glow1.png",CGPoint.ccp(25-21.0f-13.0f,totalHeight-204.8f+147.7f),1,false,false);
		sprite.hideWhenStopped = true;
		uiObject.inputs[1].idleAnimation = sprite;
		sprite.setDefaults(-1f, .2f, .2f, 0);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[] {"glow1.png","glow2.png"});
		
	
		((RanchBuilder)obj).automaticInputSelection = false;
		
		p = CGPoint.ccp(152.6f+15.0f,20.0f+totalHeight);
		uiObject.addSprite("bubble-out-put.png",p,-10,true);
	
		sprite = uiObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION,"localglow1.png",CGPoint.ccp(167.1f,totalHeight-0.29f+22.0f),8,false,false);
		sprite.hideWhenStopped = true;
		sprite.setDefaults(-1f, .2f, .2f, 0);
		sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[] {"localglow1.png","localglow2.png"});
		
		
		// The current output must exist and have a barn item, or this throws before the button is
		// built.
		String path = ((RanchBuilder)obj).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		
		// button that opens the output selection window
		CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png",uiObject, "callbackSelectOutput");
		// we store the uiObject on the button user data
		button.setUserData(uiObject);
		
		// icon of the current output
		CCSprite buttonImage = new CCSprite(path);
		// Anchoring at the corner makes (8, 7) the icon's bottom-left offset inside the button.
		buttonImage.setAnchorPoint(CGPoint.ccp(0, 0));
		buttonImage.setPosition(CGPoint.ccp(8, 7));
		// The icon, the button and the menu all use tag 15, so a tag lookup on the button finds
		// the icon and one on uiObject finds the menu.
		button.addChild(buttonImage, 7, 15);
		button.setTag(15);
		// the button has to be placed in a menu to be shown
		CCMenu menu = CCMenu.menu(button);
		menu.setPosition(CGPoint.ccp(182.1f,totalHeight-0.29f));
		uiObject.addChild(menu,7,15);
		
		
		
		return uiObject;
		
	};
	
	public static TRUIObject createBeeHiveTreeWithRanchObject(RanchObject obj)
	{
		int totalHeight = 221;
		
		
		TRUIObject uiObject = new TRUIObject(obj);
		
		uiObject.gridSize = TRSize.tr_trs(4, 6);
		uiObject.contentSize = CGSize.make(150,totalHeight);
		uiObject.baseDirectory = "Animals";
		uiObject.inputEnabled = false;
		uiObject.outputEnabled = true;
		uiObject.outputCount = 1;
		uiObject.outputs = new TROutputStruct[1];
		
		for (int i = 0; i < 1; i++) {
			uiObject.outputs[i] = new TROutputStruct();
			uiObject.outputs[i].outputPlace = new CCSprite[3];
		}
		uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 3);
		uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);
				
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.gridPosition.x,uiObject.gridPosition.y)));	
		// Marked tall like the garden, unlike the chocolate maker.
		uiObject.setTall(true);
		
		// The background is anchored at the top of the 221-high content area.
		CGPoint p = CGPoint.ccp(10,uiObject.contentSize.height);
		uiObject.addSprite("hive.png",p,0,true); // background
	
		TRAnimatableSprite sprite = null;

		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"16.png",CGPoint.ccp(107.0f,55),1,false,true);
		// Places are filled from index 2 down, so place 0 is the lowest-left spot at (74, 39).
		uiObject.outputs[0].outputPlace[2] = sprite;

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"16.png",CGPoint.ccp(91.0f,47),1,false,true);
		uiObject.outputs[0].outputPlace[1] = sprite;

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"16.png",CGPoint.ccp(74.0f,39),1,false,true);
		uiObject.outputs[0].outputPlace[0] = sprite;		
		
		
		// The hive is both a child and the associated object, so it is drawn with the tree and
		// reachable from it.
		TRBeeHive beeHive = new TRBeeHive(uiObject);
		
		beeHive.hiveInsidePoint = CGPoint.ccp(64,66);
		beeHive.hiveOutsidePoint = CGPoint.ccp(34,54);
		uiObject.addChild(beeHive);
		uiObject.associatedUIObject = beeHive;
		
		
		return uiObject;
		
		
	};
	
	
	public void callbackSelectOutput(Object sender)
	{
		
		
		// The window opens only for the ranch owner with the multi tool selected; otherwise the
		// tap does nothing.
		if (GameState.sharedState().getCurrentUser().getIsNeighbor() == false && TRUserLayer.sharedUserLayer().getCurrentToolType() == TRToolType.TR_MULTI_TOOL)
		{
			// The sender is the button, whose user data holds the TRUIObject.
			TROutputSelectionWindow outputSelectionWindow = new TROutputSelectionWindow(sender);
			outputSelectionWindow.show();
		}
	}
	
	public static void setUIObjectAnimationAttributes(TRUIObject object, TRSpriteSheet spriteSheet)
	{
		// With no sheet the object is left untouched; otherwise its content size becomes the
		// sheet's size.
		if (spriteSheet != null)
		{
			float height = spriteSheet.getContentHeight();
			float width = spriteSheet.getContentWidth();
			
			CGSize contentSize = CGSize.make(width, height);
			object.contentSize = contentSize;
			
			List<TRSpriteSheetStaticFrame> spriteSheetStaticFrames = spriteSheet.getSpriteSheetStaticFrames();
			
			if (spriteSheetStaticFrames != null)
			{
				int spriteSheetStaticFrameCount = spriteSheetStaticFrames.size();
				
				TRSpriteSheetStaticFrame spriteSheetStaticFrame = null;
				for (int i = 0; i < spriteSheetStaticFrameCount; i++)
				{
					spriteSheetStaticFrame = spriteSheetStaticFrames.get(i);
					
					// Static frame offsets count down from the top; for a sheet 200 high, offsetY
					// 30 gives y 170.
					object.addSprite(spriteSheetStaticFrame.getFileName(), CGPoint.ccp(spriteSheetStaticFrame.getOffsetX(), 
						    (height - spriteSheetStaticFrame.getOffsetY())), spriteSheetStaticFrame.getzIndex(), spriteSheetStaticFrame.isVisible());
				}
			}
			
			List<TRSpriteSheetFrame> spriteSheetFrames = spriteSheet.getSpriteSheetFrames();
			
			TRAnimatableSprite animatableSprite = null;
			
			if (spriteSheetFrames != null)
			{
				int spriteSheetFramesCount = spriteSheetFrames.size();
				
				for (int i = 0; i < spriteSheetFramesCount; i++)
				{
					TRSpriteSheetFrame spriteSheetFrame = spriteSheetFrames.get(i);
					
					List<String> images = spriteSheetFrame.getImages();
					
					// A frame with no images is skipped; the first image is the sprite's starting
					// picture.
					if (images != null && images.size() > 0)
					{
						float x = spriteSheetFrame.getOffsetX();
						float y = spriteSheetFrame.getOffsetY();
						
						// Key and sub key are numeric strings; a non-numeric one throws
						// NumberFormatException.
						TRAnimationKey key = TRAnimationKey.getAnimationKey(Integer.parseInt(spriteSheetFrame.getKey()));
						
						// Animated frames add the offset to the height instead of subtracting it,
						// so their offsets use the opposite sign to static frames.
						animatableSprite = object.addAnimatableSprite(key, images.get(0), CGPoint.ccp(x, (height + y)), spriteSheetFrame.getzIndex(), spriteSheetFrame.isVisible(), spriteSheetFrame.isReversible());
						
						animatableSprite.setDefaults(spriteSheetFrame.getDefaultKey(), spriteSheetFrame.getInterval(), spriteSheetFrame.getDelay(), spriteSheetFrame.getWait());
						
						animatableSprite.addAnimationWithSubKey(Integer.parseInt(spriteSheetFrame.getSubKey()), images.toArray(new String[] {}));
						
						animatableSprite.playAnimationWithSubKey(Integer.parseInt(spriteSheetFrame.getSubKey()));
					}
				}
			}
		}
	}
	
	public static TRUIObject createGardenRanchObject(RanchObject obj)
	{
		float totalHeight = 183.1f;

		
		TRUIObject uiObject = new TRUIObject(obj);
		
		uiObject.contentSize = CGSize.make(241.6f,totalHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x,uiObject.getGridPosition().y)));	
		uiObject.setTall(true);
		
		// Integer division: one border tile per full 4 grid cells, so a grid of 8x12 gives width 2
		// and height 3, and anything under 4 draws no border on that axis.
		int width = uiObject.gridSize.width / 4;
		int height = uiObject.gridSize.height / 4;
		
		// Shift that moves the back corner left and up by the garden's depth; with height 3, aaa
		// is 183 and bbb is 93.
		float aaa = height * 61.0f;
		float bbb = height * 31.0f;
		
		CGPoint pB = CGPoint.ccp(125.0f,57.0f);
		CGPoint pT = CGPoint.ccp(127.5f-aaa,57.5f+bbb);
		// Front and back edges each get width tiles, stepping (65, 32) along one isometric axis.
		for (int i = 0; i < width; i++)
		{
			uiObject.addSprite("1.png",pB,22,true);
			uiObject.addSprite("1.png",pT,10,true);
			
			pB = CGPoint.ccpAdd(pB, CGPoint.ccp(65, 32));
			pT = CGPoint.ccpAdd(pT, CGPoint.ccp(65, 32));
		}
		
		CGPoint pL = CGPoint.ccp(119.5f-aaa,29.5f+bbb);
		// Right edge start; with width 2 and height 3 this is (63.5, 182.0).
		CGPoint pR = CGPoint.ccp(125.0f-(height-width)*61.5f,30.5f+aaa-(height-width)*31.5f);
		// Side edges step (65, -32) along the other axis, height tiles each.
		for (int i = height-1; i >= 0; i--)
		{
			uiObject.addSprite("0.png",pL,20,true);
			uiObject.addSprite("0.png",pR,18,true);

			pL = CGPoint.ccpAdd(pL, CGPoint.ccp(65, -32));
			pR = CGPoint.ccpAdd(pR, CGPoint.ccp(65, -32));
		}
				
		CGPoint padd = CGPoint.ccp(10, 4);
		float scale = 0.93f;
		
		TRFlowerGarden fer = new TRFlowerGarden(uiObject);
		fer.setPosition(padd);
	    // Z 19 puts the flowers above the back (10) and right (18) edges but under the left (20)
	    // and front (22) edges.
	    uiObject.addChild(fer, 19);
		uiObject.associatedUIObject = fer;
		// Scale is applied to the whole object, so the border and flower garden shrink together.
		uiObject.setScale(scale);
		
		return uiObject;
		
	};
}
