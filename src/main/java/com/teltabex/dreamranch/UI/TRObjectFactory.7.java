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

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// Static factory methods that build the vine factory, ketchup factory and dutch mill
// UI objects from a RanchObject, setting their size, grid, input and output points,
// sprites and animations.
public class TRObjectFactory 
{
	/**
	 * Builds the vine factory: 238 x 196 content, one input and one output, an 8 x 8 grid,
	 * process-timed mixer, lever and tube animations, and a menu button that selects the output.
	 */
	public static TRUIObject createVineFactoryWithRanchObject(RanchObject ranchObject)
    {
		float optionsMenuHistoryContentHeight = 196;
        float totalHeight = optionsMenuHistoryContentHeight;
        
        TRUIObject object = new TRUIObject(ranchObject);
        object.contentSize = CGSize.make(238, totalHeight);
        object.baseDirectory = "Makers";
        object.outputEnabled = true;
        object.inputEnabled = true;
        object.inputCount = 1;
        object.outputCount = 1;
       
        object.outputs = new TROutputStruct[object.outputCount];
        object.inputs = new TRInputStruct[object.inputCount];
        // Both arrays are filled by this one loop, which is bounded by outputCount, so inputCount
        // and outputCount must stay equal. Each side gets three place sprites, and slots 0 to 2
        // are all assigned below.
        for(int i = 0; i < object.outputCount; i++)
        {
        	object.outputs[i] = new TROutputStruct();
        	object.inputs[i] = new TRInputStruct();
            object.inputs[i].inputPlace = new CCSprite[3];
            object.outputs[i].outputPlace = new CCSprite[3];
        }
        // The output and input areas are given as min/max grid points within the 8 x 8 gridSize
        // set below.
        object.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 5);
        object.outputs[0].outputMinPoint = TRPoint.tr_trp(5, 0);
        object.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 5);
        object.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
        object.gridSize = TRSize.tr_trs(8, 8);
        
        // The cast needs ranchObject to be a RanchBuilder; any other RanchObject throws
        // ClassCastException here, before any sprite is added.
        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
      	// Every factory takes its input id from the store entry named "inputbox".
      	object.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
        
        // The layer position comes from the grid position the object already holds. It is set once
        // here and is not recomputed if the grid position changes later.
        object.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(object.getGridPosition().x, object.getGridPosition().y)));
        
        // Sprite y values are measured down from the top edge of contentSize. For example, 196 -
        // 47 = 149 puts the pipe 47 points below the top.
        CGPoint spritePosition  = CGPoint.ccp(37.0f, totalHeight - 47.0f);
        object.addSprite("pipe.png", spritePosition, -1, true);      
        
        spritePosition  = CGPoint.ccp(106.0f, totalHeight - 49.0f);
        object.addSprite("vineBox.png", spritePosition, 0, true); 
       
        
        TRAnimatableSprite animatableSprite;
        
        spritePosition  = CGPoint.ccp(185.0f, totalHeight - 103.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", spritePosition, 4, false, true);      
        // Output places are added in reverse index order. Slot i gets z-order 2 + i, so slot 0
        // draws lowest.
        object.outputs[0].outputPlace[2] = animatableSprite;
   
        spritePosition  = CGPoint.ccp(176.0f, totalHeight - 98.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", spritePosition, 3, false, true);      
        object.outputs[0].outputPlace[1] = animatableSprite;
       
        spritePosition  = CGPoint.ccp(164.9f, totalHeight - 94.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", spritePosition, 2, false, true);      
        object.outputs[0].outputPlace[0] = animatableSprite;
        
        
        
        spritePosition  = CGPoint.ccp(100.0f, totalHeight - 140.3f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", spritePosition, 3, false, true);      
        // The three input places stack with z-orders 3, 4 and 5, one above the other. The rack
        // sprite (z 1) stays behind them.
        object.inputs[0].inputPlace[0] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(100.0f, totalHeight - 128.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", spritePosition, 4, false, true);      
        object.inputs[0].inputPlace[1] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(100.0f, totalHeight - 116.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", spritePosition, 5, false, true);      
        object.inputs[0].inputPlace[2] = animatableSprite; 
        
        float processTime = ((RanchBuilder)ranchObject).getTotalProcessTime();
     
        spritePosition  = CGPoint.ccp(21.0f, totalHeight - 70.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "mixer1.png", spritePosition, 0, true, true);
        // It shares tag 5 (4 + 1) with the other process animations of this object.
        animatableSprite.setTag(4+1);
        // The duration scales with the builder's total process time, e.g. 10 gives 8. The frames
        // alternate mixer2 and mixer3 sixteen times before mixer4 and mixer5.
        animatableSprite.setDefaults(processTime * 0.8f, 0.1f, 0.1f, 0);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
	     {
    		"mixer2.png",
            "mixer3.png",
            "mixer2.png",
            "mixer3.png",
            "mixer2.png",
            "mixer3.png",
            "mixer2.png",
            "mixer3.png",
            "mixer2.png",
            "mixer3.png",
            "mixer2.png",
            "mixer3.png",
            "mixer2.png",
            "mixer3.png",
            "mixer2.png",
            "mixer3.png",
            "mixer4.png",
            "mixer5.png"
	     });
        
        spritePosition  = CGPoint.ccp(80.0f, totalHeight - 65.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_HANDLE_KEY, "lever1.png", spritePosition, 0, true, false);
        animatableSprite.setTag(4+1);
        // The first and last values scale with process time. With processTime 10 they are 0.5 and
        // 8.5, so the lever moves near the end of the cycle.
        animatableSprite.setDefaults(processTime * 0.05f, 0.09f, 0.09f, processTime * 0.85f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
  	    {
           "lever1.png",
           "lever2.png"
  	    });
        spritePosition  = CGPoint.ccp(57.0f, totalHeight - 2.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_TUBE_KEY, "Tube1.png", spritePosition, 0, true, true);
        animatableSprite.setTag(4+1);
        // All but the third value scale with process time. With processTime 10 this gives 1, 0.2,
        // 0.3 and 9.
        animatableSprite.setDefaults(processTime * 0.1f, 0.08f * processTime / 4.0f, 0.3f, processTime * 0.9f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
   	    {
            "Tube1.png",
		    "Tube2.png",
		    "Tube3.png",
		    "Tube4.png"
   	    });
         
        
        spritePosition  = CGPoint.ccp(88.8f, totalHeight - 116.0f);
        object.addSprite("Rack0.png", spritePosition, 1, true); 
          
        spritePosition  = CGPoint.ccp(89.2f, totalHeight - 141.2f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "RackG1.png", spritePosition, 3, false, false);
        // This sprite is hidden whenever its animation is not running.
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
  	    {
          "RackG1.png",
		  "RackG2.png"
  	    });
        
        ((RanchBuilder)ranchObject).automaticInputSelection = false;
        
        spritePosition  = CGPoint.ccp(115.600006f, totalHeight - 11.0f);
        // At z-order -10 the bubble draws behind every other sprite of this object.
        object.addSprite("bubble-out-put.png", spritePosition, -10, true);      
        
        // The glow sits 22 points above the output menu at totalHeight - 31.8: 164.2 + 22 = 186.2.
        spritePosition = CGPoint.ccp(115.600006f, totalHeight - 31.8f + 22.0f);
        animatableSprite = object.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", spritePosition, 8, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
   	    {
          "localglow1.png",
		  "localglow2.png"
   	    });
        
        // The menu icon texture is named after the current output's barn item, e.g. item name "x"
        // gives "x_smallicon.png". A file with that name must exist.
        String imageName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		
		spritePosition = CGPoint.ccp(130.6f, totalHeight - 31.8f);
	     
		// cocos2d finds the selector by its method name, so "callbackSelectOutput" must keep
		// matching a method on TRUIObject. A rename compiles but the tap then fails at runtime.
		CCMenuItem spriteButton = CCMenuItemImage.item("transparent.png", "transparent.png", object, "callbackSelectOutput");
		CCSprite menuContent = new CCSprite(imageName);
		// The button carries the owning object as user data, so the callback can reach it.
		spriteButton.setUserData(object);
		// With a bottom-left anchor, the icon's corner sits at (8.2, 6.2) inside the transparent
		// button.
		menuContent.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		menuContent.setPosition(CGPoint.ccp(8.2f, 6.2f));
		// The icon, the button and the menu all use tag 15.
		spriteButton.addChild(menuContent, 7, 15);
		spriteButton.setTag(15);
        CCMenu selectInputMenu = CCMenu.menu(spriteButton);
        selectInputMenu.setPosition(spritePosition);
        
        object.addChild(selectInputMenu, 7, 15);
       
        return object;
    }
    
    /**
     * Builds the ketchup factory: 238 x 162 content, with the same input/output layout and output
     * selection button as the vine factory. Its mixer, wheel and grinder animations use fixed
     * timings.
     */
    public static TRUIObject createKetchupFactoryWithRanchObject(RanchObject ranchObject)
    {
		float optionsMenuHistoryContentHeight = 162;
        float totalHeight = optionsMenuHistoryContentHeight;
        
        TRUIObject object = new TRUIObject(ranchObject);
        object.contentSize = CGSize.make(238, totalHeight);
        object.baseDirectory = "Makers";
        object.outputEnabled = true;
        object.inputEnabled = true;
        object.inputCount = 1;
        object.outputCount = 1;
       
        object.outputs = new TROutputStruct[object.outputCount];
        object.inputs = new TRInputStruct[object.inputCount];
        for(int i = 0; i < object.outputCount; i++)
        {
        	object.outputs[i] = new TROutputStruct();
        	object.inputs[i] = new TRInputStruct();
            object.inputs[i].inputPlace = new CCSprite[3];
            object.outputs[i].outputPlace = new CCSprite[3];
        }
        object.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
        object.outputs[0].outputMinPoint = TRPoint.tr_trp(2, 0);
        object.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 7);
        object.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 3);
        object.gridSize = TRSize.tr_trs(8, 8);
        
        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
      	object.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
        object.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(object.getGridPosition().x, object.getGridPosition().y)));
        
        CGPoint spritePosition  = CGPoint.ccp(112.0f, totalHeight - 21.1f);
        object.addSprite("Boiler.png", spritePosition, -1, true);      
        
        spritePosition  = CGPoint.ccp(122.9f, totalHeight - 79.0f);
        object.addSprite("Stole.png", spritePosition, 1, true); 
       
        
        TRAnimatableSprite animatableSprite;
        
        spritePosition  = CGPoint.ccp(147.9f, totalHeight - 110.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "20.png", spritePosition, 2, false, true);      
        object.outputs[0].outputPlace[0] = animatableSprite;
   
        spritePosition  = CGPoint.ccp(147.9f, totalHeight - 98.4f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "20.png", spritePosition, 3, false, true);      
        object.outputs[0].outputPlace[1] = animatableSprite;
       
        spritePosition  = CGPoint.ccp(147.9f, totalHeight - 86.6f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "20.png", spritePosition, 4, false, true);      
        object.outputs[0].outputPlace[2] = animatableSprite;
        
        
        
        spritePosition  = CGPoint.ccp(49.4f, totalHeight - 95.2f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", spritePosition, 3, false, true);      
        object.inputs[0].inputPlace[0] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(49.4f, totalHeight - 88.2f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", spritePosition, 4, false, true);      
        object.inputs[0].inputPlace[1] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(49.4f, totalHeight - 81.2f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "4.png", spritePosition, 5, false, true);      
        object.inputs[0].inputPlace[2] = animatableSprite; 
          
        spritePosition  = CGPoint.ccp(64.0f, totalHeight - 37.9f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "Mixer1.png", spritePosition, 0, true, true);
        animatableSprite.setTag(4+1);
        animatableSprite.setDefaults(-1, 0.1f, 0.1f, 0);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
    	{
            "Mixer4.png",
            "Mixer5.png",
		    "Mixer6.png",
		    "Mixer7.png",
		    "Mixer8.png"
    	});
        
        spritePosition  = CGPoint.ccp(131.0f, totalHeight - 71.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_KETCHUP_MAKER_WHEEL_KEY, "Wheel1.png", spritePosition, 1, true, true);
        animatableSprite.setTag(4+1);
        animatableSprite.setDefaults(-1, 0.6f, 0.3f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
   	    {
           "Wheel1.png",
           "Wheel2.png",
		   "Wheel3.png"
   	    });
        
        spritePosition  = CGPoint.ccp(32.1f, totalHeight - 0.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_KETCHUP_MAKER_GRINDER_KEY, "Grinder1.png", spritePosition, -1, true, false);
        animatableSprite.setTag(4+1);
        // The duration is fixed at 0.85 and does not scale with process time, unlike the vine
        // factory's lever and tube.
        animatableSprite.setDefaults(0.85f, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
   	    {
          "Grinder2.png",
	      "Grinder3.png",
	      "Grinder4.png",
	      "Grinder5.png"
   	    });
     
           
        spritePosition  = CGPoint.ccp(39.0f, totalHeight - 82.3f);
        object.addSprite("Rackinput0.png", spritePosition, 1, true); 
          
        spritePosition  = CGPoint.ccp(42.4f, totalHeight - 97.3f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "RackG1.png", spritePosition, 3, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
    	{
          "RackG1.png",
	      "RackG2.png"
    	});
        
        ((RanchBuilder)ranchObject).automaticInputSelection = false;
        
        // The bubble's y stacks two offsets, 162 - 16 - 20 = 126.
        spritePosition  = CGPoint.ccp(140.6f, totalHeight - 16.0f - 20.0f);
        object.addSprite("bubble-out-put.png", spritePosition, -1, true);      
        
        // The glow sits 22 points above the output menu's y (162 - 27 - 29.2 = 105.8, so 127.8),
        // but 15 points left of it in x.
        spritePosition = CGPoint.ccp(145.1f, totalHeight - 27.0f - 29.2f + 22.0f);
        animatableSprite = object.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", spritePosition, 8, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
     	{
          "localglow1.png",
		  "localglow2.png"
     	});
        
        String imageName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		
		spritePosition = CGPoint.ccp(160.1f, totalHeight - 27.0f - 29.2f);
	     
		CCMenuItem spriteButton = CCMenuItemImage.item("transparent.png", "transparent.png", object, "callbackSelectOutput");
		spriteButton.setUserData(object);
		CCSprite menuContent = new CCSprite(imageName);
		
		menuContent.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		menuContent.setPosition(CGPoint.ccp(8.2f, 6.2f));
		spriteButton.addChild(menuContent, 7, 15);
		spriteButton.setTag(15);
        CCMenu selectInputMenu = CCMenu.menu(spriteButton);
        
        selectInputMenu.setPosition(spritePosition);
        
        object.addChild(selectInputMenu, 7, 15);
        
        return object;
    }

    /**
     * Builds the dutch mill: 241.6 x 262.2 content, marked tall, with one input and one output. It
     * has fan and door animations and no output selection button.
     */
    public static TRUIObject createDutchMillWithRanchObject(RanchObject ranchObject)
    {
		float optionsMenuHistoryContentHeight = 262.2f;
        float totalHeight = optionsMenuHistoryContentHeight;
        
        TRUIObject object = new TRUIObject(ranchObject);
        object.contentSize = CGSize.make(241.6f, totalHeight);
        object.baseDirectory = "Makers";
        object.outputEnabled = true;
        object.inputEnabled = true;
        object.inputCount = 1;
        object.outputCount = 1;
        object.setTall(true);
       
        object.outputs = new TROutputStruct[object.outputCount];
        object.inputs = new TRInputStruct[object.inputCount];
        for(int i = 0; i < object.outputCount; i++)
        {
        	object.outputs[i] = new TROutputStruct();
        	object.inputs[i] = new TRInputStruct();
            object.inputs[i].inputPlace = new CCSprite[3];
            object.outputs[i].outputPlace = new CCSprite[3];
        }
        object.outputs[0].outputMaxPoint = TRPoint.tr_trp(5, 4);
        object.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);
        object.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
        object.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);
        object.gridSize = TRSize.tr_trs(8, 8);
        
        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
      	object.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
        object.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(object.getGridPosition().x, object.getGridPosition().y)));
        
        CGPoint spritePosition  = CGPoint.ccp(22.7f, totalHeight - 20.1F);
        object.addSprite("chakki.png", spritePosition, 0, true);
        
     
        TRAnimatableSprite animatableSprite;
        
        spritePosition  = CGPoint.ccp(83.6f, totalHeight - 207.9f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", spritePosition, 4, false, true);      
        object.outputs[0].outputPlace[0] = animatableSprite;
   
        spritePosition  = CGPoint.ccp(103.8f, totalHeight - 208.3f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", spritePosition, 3, false, true);      
        object.outputs[0].outputPlace[1] = animatableSprite;
       
        spritePosition  = CGPoint.ccp(96.8f, totalHeight - 196.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "46.png", spritePosition, 2, false, true);      
         // In the mill, slot 0 has the highest z-order (4) and slot 2 the lowest (2).
         object.outputs[0].outputPlace[2] = animatableSprite;
          
        
        spritePosition  = CGPoint.ccp(35.6f, totalHeight - 170.9f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", spritePosition, 3, false, true);      
        object.inputs[0].inputPlace[0] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(25.6f, totalHeight - 170.9f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", spritePosition, 4, false, true);      
        object.inputs[0].inputPlace[1] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(27.599998f, totalHeight - 160.9f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", spritePosition, 2, false, true);      
        object.inputs[0].inputPlace[2] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(15.6f, totalHeight - 2.9f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_DUTCH_MILL_KEY, "fan60.png", spritePosition, 0, true, false);
        animatableSprite.setTag(4+1);
        // The last value, 0.5, differs from the 0.0 used by the idle sprites. The three frames
        // step the fan through 60, 30 and 0.
        animatableSprite.setDefaults(-1, 0.08f, 0.08f, 0.5f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
    	{
           "fan60.png",
		   "fan30.png",
		   "fan0.png"
    	});
        
        spritePosition  = CGPoint.ccp(65.3f, totalHeight - 176.0F);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "doorG1.png", spritePosition, 3, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
       	{
          "doorG1.png",
	      "doorG2.png"
       	});
        return object;
    }
}
