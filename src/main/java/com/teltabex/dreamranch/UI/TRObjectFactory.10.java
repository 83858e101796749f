package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreBuilder;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRInputStruct;
import com.teltabex.dreamranch.global.TROutputStruct;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// Static factory methods that build and configure the UI objects for ranch objects.
public class TRObjectFactory {
	
	//Builds the smoothie maker and returns it
	public static TRUIObject createSmoothieMakerWithRanchObject(RanchObject ranchObjectArg)
	{
		// Every sprite y below is written as height minus an offset, so changing this value moves
		// all sprites together. For example, the first top bar sprite sits at y = 200 - 93.9 =
		// 106.1.
		float height = 200;
		
		// The casts to RanchBuilder below require the argument to be a RanchBuilder, or a
		// ClassCastException is thrown.
		TRUIObject uiObject = new TRUIObject(ranchObjectArg);
		uiObject.setPlayRandomAnimations(true);
		uiObject.contentSize = CGSize.make(269,height);
		uiObject.baseDirectory = "Makers";			
		uiObject.outputEnabled = true;
		uiObject.inputEnabled = true;
		uiObject.inputEnabled = true;
		uiObject.outputEnabled = true;
		((RanchBuilder)ranchObjectArg).automaticInputSelection = false;
		// These counts size the arrays created below, so they must cover every index used later:
		// inputs 0 to 2 and output 0.
		uiObject.inputCount = 3;
		uiObject.outputCount = 1;
		
		//Calculate the layer position by converting grid points to real points
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		
		//Setup the input struct properly
		uiObject.inputs = new TRInputStruct[uiObject.inputCount];
		// The arrays are sized from inputCount and outputCount, so the counts must be set before
		// this line.
		uiObject.outputs = new TROutputStruct[uiObject.outputCount];
		
		int counter=0;
		for (counter=0; counter<uiObject.inputCount; counter++)
		{
			uiObject.inputs[counter] = new TRInputStruct();
			// Each bar holds exactly three sprites, at places 0 to 2, filled in below.
			uiObject.inputs[counter].inputPlace = new CCSprite[3];

		}
		for (counter=0; counter<uiObject.outputCount; counter++)
		{
			uiObject.outputs[counter] = new TROutputStruct();
			uiObject.outputs[counter].outputPlace = new CCSprite[3];
		}
		
		//manually set the positions.
		//Set output max and min
		uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,4);
		uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4,0);
		
		//Set grid size
		uiObject.gridSize = TRSize.tr_trs(8,10);
		
		 //top bar
		TRAnimatableSprite animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(202.9f, height - 93.9f), 4, false, true);
		// Output places are filled in reverse: place 2 is the highest x (202.9) and place 0 the
		// lowest (170.6).
		uiObject.outputs[0].outputPlace[2] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(186.3f, height - 101.7f), 4, false, true);
	    uiObject.outputs[0].outputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(170.6f, height - 110.4f), 4, false, true);
	    uiObject.outputs[0].outputPlace[0] = animSprite;
	    
	    CGPoint basePoint = CGPoint.ccp(7, height-69.2f);	    
	    uiObject.addSprite("base.png", basePoint, 2, true);
	    
	    //Assign inputs manually
		StoreBuilder storeObject = ((RanchBuilder)ranchObjectArg).getStoreBuilder();
	    // These names must match inputs defined in the store builder, and the array order here is
	    // the order the bars are laid out below.
	    uiObject.inputs[0].inputId = storeObject.getInputByName("inputbox1").inputId;
	    uiObject.inputs[1].inputId = storeObject.getInputByName("inputbox2").inputId;
	    uiObject.inputs[2].inputId = storeObject.getInputByName("milkbox").inputId;
	    	    
	    //Pass in to builder object
	    List<Integer> combined = new ArrayList<Integer>();
	    // Only the two trays are put in combinedInputs; the milk box (input 2) is left out.
	    combined.add(uiObject.inputs[0].inputId);
	    combined.add(uiObject.inputs[1].inputId);
	    ((RanchBuilder)ranchObjectArg).combinedInputs = combined;
	    
	    //left bar
	    uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4,8);
	    // The input grid ranges lie inside the 8 by 10 grid set above.
	    uiObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0,5);
	    
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png",CGPoint.ccp(57.6f, height - 106), 2, false, true);
	    uiObject.inputs[0].inputPlace[0] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png",CGPoint.ccp(57.6f, height - 95.2f), 2, false, true);
	    uiObject.inputs[0].inputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "12.png",CGPoint.ccp(57.6f, height - 85.2f), 2, false, true);
	    uiObject.inputs[0].inputPlace[2] = animSprite;
	    
	    //Right Bar
	    uiObject.inputs[1].inputMaxPoint = TRPoint.tr_trp(4, 5);
		uiObject.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 2);
	    
		animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png",CGPoint.ccp(102.8f, height - 129.3f), 2, false, true);
	    uiObject.inputs[1].inputPlace[0] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png",CGPoint.ccp(102.8f, height - 119.3f), 2, false, true);
	    uiObject.inputs[1].inputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "36.png",CGPoint.ccp(102.8f,height - 109.3f), 2, false, true);
	    uiObject.inputs[1].inputPlace[2] = animSprite;
	      
		//Milk maker
	    uiObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(8, 10);
		uiObject.inputs[2].inputMinPoint = TRPoint.tr_trp(4, 6);
	  
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png",CGPoint.ccp(95.5f, height - 77.3f), 3, false, true);
	    uiObject.inputs[2].inputPlace[0] = animSprite;
	    // The sub path index follows the image used: 13.png is 0, 13_1.png is 1 and 13_2.png is 2.
	    // It is set after the sprite is stored, but both refer to the same object.
	    animSprite.imageSubPath =0;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_1.png",CGPoint.ccp(94.8f, height - 75.2f), 4, false, true);
	    uiObject.inputs[2].inputPlace[1] = animSprite;
	    animSprite.imageSubPath = 1;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_2.png",CGPoint.ccp(93.6f, height - 72.5f), 5, false, true);
	    uiObject.inputs[2].inputPlace[2] = animSprite;
	    animSprite.imageSubPath = 2;
	    
	    //Base animations	    
	    animSprite= uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "g1.png", CGPoint.ccp(122.1f, height - 0.1f), 2, true,false);	       
	    animSprite.setTag(5);
	    animSprite.setDefaults(-1f, 0.03f, 0.03f, 0.5f);
		animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[] {"g2.png","g4.png","g7.png","g10.png","g13.png"});
		
	    //Idle animations
	    animSprite= uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "inputTray-Glow1.png", CGPoint.ccp(46.8f,height - 109.4f), 3, false,false);
	    animSprite.hideWhenStopped = true;
	    uiObject.inputs[0].idleAnimation = animSprite;
	    // Only input 0 and input 2 get an idle glow; input 1 has none.
	    uiObject.inputs[1].idleAnimation = null;
	    animSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
	    animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,new String[] {"inputTray-Glow1.png", "inputTray-Glow2.png"});

	    animSprite= uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "milk1.png", CGPoint.ccp(91.8f, height - 72.0f), 3, false,false);
	    animSprite.hideWhenStopped = true;
	    uiObject.inputs[2].idleAnimation = animSprite;
	    animSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
	    animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"milk1.png", "milk2.png"});
		
	    //Local animations
	    //input select animation
	    animSprite= uiObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(192.0f, height - 89.0f + 24.0f), 8, false, false);
	    animSprite.hideWhenStopped = true;
	    animSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
	    animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"localglow1.png", "localglow2.png"});
	    
	    
	    String imageName;
		//Button to select the output, showing the current output's icon
		imageName = ((RanchBuilder)ranchObjectArg).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		CCMenuItem homeIcon;
		
		//Item
		homeIcon  = CCMenuItemImage.item("transparent.png","transparent.png",uiObject,"callbackSelectOutput");		
		CCSprite itemImage = new CCSprite(imageName);
		// With a (0,0) anchor, the position below is the offset of the icon's bottom left corner
		// within the item.
		itemImage.setAnchorPoint(CGPoint.ccp(0,0));
		itemImage.setPosition(CGPoint.ccp(8.2f, 6.2f));
		// The user data lets the callback reach this uiObject from the menu item.
		homeIcon.setUserData(uiObject);
		// Tag 15 is used for the icon, the item and the menu alike.
		homeIcon.addChild(itemImage,1,15);
		homeIcon.setTag(15);

		CCMenu homeMenu = CCMenu.menu(homeIcon);
		homeMenu.setPosition(CGPoint.ccp(209.5f, height -84));
		
		uiObject.addChild(homeMenu,6,15);
				
		return uiObject;
	}
	
	public static TRUIObject createRanchCafeWithRanchObject(RanchObject ranchObjectArg)
	{
		// Height only feeds the sprite coordinates; the content size is set separately to 249 by
		// 196. Most y values also add 24. For example, the first top bar sprite is at 199 - 105.8
		// + 24 = 117.2.
		float height = 199;
		
		TRUIObject uiObject = new TRUIObject(ranchObjectArg);
		uiObject.setPlayRandomAnimations(true);
		uiObject.contentSize = CGSize.make(249,196);
		uiObject.baseDirectory = "Makers";			
		uiObject.outputEnabled = true;
		uiObject.inputEnabled = true;
		uiObject.inputEnabled = true;
		uiObject.outputEnabled = true;
		
		((RanchBuilder)ranchObjectArg).automaticInputSelection = false;
		// Four inputs: the array indexes 0 to 3 used below depend on this count.
		uiObject.inputCount = 4;
		uiObject.outputCount = 1;
		
		 //Calculate the layer position by converting grid points to real points
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
 
		//Setup the input struct properly
		uiObject.inputs = new TRInputStruct[uiObject.inputCount];
		uiObject.outputs = new TROutputStruct[uiObject.outputCount];

		int counter=0;
		for (counter=0; counter<uiObject.inputCount; counter++)
		{
			uiObject.inputs[counter] = new TRInputStruct();
			uiObject.inputs[counter].inputPlace = new CCSprite[3];
		}
		for (counter=0; counter<uiObject.outputCount; counter++)
		{
			uiObject.outputs[counter] = new TROutputStruct();
			uiObject.outputs[counter].outputPlace = new CCSprite[3];
		}
 
	    //manually set the positions.
	    //Set output max and min
	    uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(12, 4);
	    // The output covers grid x from 1 to 12, the full width of the 12 by 8 grid.
	    uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(1, 0);

	    //Set grid size
	    uiObject.gridSize =TRSize.tr_trs(12, 8);
	    // Only the cafe sets isTall.
	    uiObject.isTall = true;
 
	    //top bar
	    TRAnimatableSprite animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(225.5f, (height-105.8f) + 24), 4, false, true);
	    // As in the smoothie maker, output places go in reverse: place 2 is at the highest x.
	    uiObject.outputs[0].outputPlace[2] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(186.0f, (height-123.7f) + 24), 4, false, true);
	    uiObject.outputs[0].outputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(148.45f, (height-140.15f) + 24), 4, false, true);
	    uiObject.outputs[0].outputPlace[0] = animSprite;
 
	    CGPoint basePoint = CGPoint.ccp(35, height + 24);
	    uiObject.addSprite("cafe.png", basePoint, 2, true);
 
		//Assign inputs manually
		StoreBuilder storeObject = ((RanchBuilder)ranchObjectArg).getStoreBuilder();
		// Input order follows the four bars from left to right. Each name must exist in the store
		// builder.
		uiObject.inputs[0].inputId = storeObject.getInputByName("inputbox1").inputId;
		uiObject.inputs[1].inputId = storeObject.getInputByName("inputbox2").inputId;
		uiObject.inputs[2].inputId = storeObject.getInputByName("inputbox3").inputId;
		uiObject.inputs[3].inputId = storeObject.getInputByName("inputbox4").inputId;
		     
		//Pass in to builder object
		List<Integer> combined = new ArrayList<Integer>();
		// Unlike the smoothie maker, all four inputs go into combinedInputs.
		combined.add(uiObject.inputs[0].inputId);
		combined.add(uiObject.inputs[1].inputId);
		combined.add(uiObject.inputs[2].inputId);
		combined.add(uiObject.inputs[3].inputId);
		((RanchBuilder)ranchObjectArg).combinedInputs = combined;
	    
	    //Left Bar
	    uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
	    uiObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 7);
	    
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(44.25f, (height-139.15f) + 25), 4, false, true);
	    uiObject.inputs[0].inputPlace[0] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(44.6f, (height-134.3f) + 24), 4, false, true);
	    uiObject.inputs[0].inputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(46.05f, (height-129.0f) + 24), 4, false, true);
	    uiObject.inputs[0].inputPlace[2] = animSprite;
	    
		 //Second Bar
	    uiObject.inputs[1].inputMaxPoint = TRPoint.tr_trp(4, 7);
	    uiObject.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 5);
	   
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991248.png", CGPoint.ccp(57.5f, (height - 143.75f) + 24), 4, false, true);
	    uiObject.inputs[1].inputPlace[0] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991248.png", CGPoint.ccp(60.0f, (height - 139.6f) + 24), 4, false, true);
	    uiObject.inputs[1].inputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991248.png", CGPoint.ccp(61.0f, (height - 135.2f) + 24), 4, false, true);
	    uiObject.inputs[1].inputPlace[2] = animSprite;
	 
		//Third Bar
	    uiObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(4,5);
	    uiObject.inputs[2].inputMinPoint = TRPoint.tr_trp(0, 3);
	 
	 
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46.png", CGPoint.ccp(73.25f, (height-149.75f) + 24), 4, false, true);
	    uiObject.inputs[2].inputPlace[0] = animSprite;
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46.png", CGPoint.ccp(75.15f, (height - 145.3f) + 24), 4, false, true);
	    uiObject.inputs[2].inputPlace[1] = animSprite;
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "46.png", CGPoint.ccp(76.5f, (height - 141.4f) + 24), 4, false, true);
	    uiObject.inputs[2].inputPlace[2] = animSprite;
	 
		//Fourth Bar
	    uiObject.inputs[3].inputMaxPoint = TRPoint.tr_trp(4, 3);
	    uiObject.inputs[3].inputMinPoint = TRPoint.tr_trp(0, 0);
	 
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991188.png",CGPoint.ccp(88.75f, (height - 156.45f) + 24), 4, false, true);
	    uiObject.inputs[3].inputPlace[0] = animSprite;
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991188.png",CGPoint.ccp(89.75f, (height - 151.5f) + 24), 4, false, true);
	    uiObject.inputs[3].inputPlace[1] = animSprite;
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "991188.png", CGPoint.ccp(90.2f, (height - 146.7f) + 24), 4, false, true);
	    uiObject.inputs[3].inputPlace[2] = animSprite;
	 
	    //Base animations
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "chef1.png",CGPoint.ccp(74.45f, (height - 117.75f) + 24),3,false,false);
	    // The chef and the smoke below share tag 5.
	    animSprite.setTag(5);
	    animSprite.setDefaults(0, 0.3f, 2.0f, 1.0f);
	    animSprite.hideWhenStopped=true;
		animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"chef1.png","chef2.png","chef3.png","chef4.png","chef5.png","chef6.png","chef7.png","chef8.png"});
	 
	 
	    //Smoke
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_RANCH_CAFE_SMOKE, "1.png", CGPoint.ccp(225, height - 90f + 179), 0, false, false);
	    animSprite.setTag(5);
	    animSprite.hideWhenStopped=true;
	    animSprite.setDefaults(-1.0f, 0.2f, 0.03f, 0.0f);
	    animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"1.png", "2.png", "3.png", "4.png"});
	  
	 
	    //Idle animation
	    animSprite =uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "input-glow1.png", CGPoint.ccp(35f, (height - 133.2f) + 24), 3, false,false);
	    animSprite.hideWhenStopped=true;
	    uiObject.inputs[0].idleAnimation = animSprite;
	    // Only the first bar has an idle glow; the other three are left null.
	    uiObject.inputs[1].idleAnimation=null;
	    uiObject.inputs[2].idleAnimation=null;
	    uiObject.inputs[3].idleAnimation=null;

	    animSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
	    animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String [] {"input-glow1.png", "input-glow2.png"});
	 
		 
	    //Local animations
	    //input select animation
	    animSprite =uiObject.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(123f, (height - 59f) + 22), 8, false, false);
	    animSprite.hideWhenStopped = true;
	    animSprite.setDefaults(-1.0f, 0.2f, 0.2f, 0.0f);
	    animSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] { "localglow1.png", "localglow2.png"});
	 
	 
		String imageName;
		//Button to select the output, showing the current output's icon
		imageName = ((RanchBuilder)ranchObjectArg).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		CCMenuItem homeIcon;
		
		//Item
		homeIcon  = CCMenuItemImage.item("transparent.png","transparent.png",uiObject,"callbackSelectOutput");		
		CCSprite itemImage = new CCSprite(imageName);
		itemImage.setAnchorPoint(CGPoint.ccp(0,0));
		itemImage.setPosition(CGPoint.ccp(8f, 7f));
		// Here the item gets no user data, unlike the smoothie maker. The icon is added at z-order
		// 7.
		homeIcon.addChild(itemImage,7,15);
		homeIcon.setTag(15);
		

		CCMenu homeMenu = CCMenu.menu(homeIcon);
		// The menu sits at y = 199 - 59 = 140, near the selection glow added above at y = 199 - 59
		// + 22 = 162.
		homeMenu.setPosition(CGPoint.ccp(137f, height -59));
		
		uiObject.addChild(homeMenu,7,15);		
		
		return uiObject;
	}
}
