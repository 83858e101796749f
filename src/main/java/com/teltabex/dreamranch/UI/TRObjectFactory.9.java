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

/**
 * Static builders that assemble a TRUIObject for one maker type, laying out its sprites, its input
 * and output slots and its animations.
 */
public class TRObjectFactory extends Object {

    /**
     * Builds the pie maker node with two inputs, one output and its animated parts.
     */
    public static TRUIObject createPieMakerWithRanchObject(RanchObject ranchObject) {
        // Sprite y values below are written as totalHeight minus a top-down offset, which turns
        // them into bottom-up positions. For example, 231 - 145.0 puts the top output slot at y
        // 86.0. contentSize repeats 231 as a literal, so the two must change together.
        float totalHeight = 231.0f;
        TRUIObject obj = new TRUIObject(ranchObject);
        obj.setPlayRandomAnimations(true);
        obj.contentSize = CGSize.make(246, 231);
        obj.baseDirectory = "Makers";
        obj.outputEnabled = true;
        obj.inputEnabled = true;
        
        obj.inputEnabled = true;
        obj.outputEnabled = true;
        
        // This cast throws ClassCastException unless ranchObject is a RanchBuilder. The store
        // builder lookup and the output icon lookup below depend on the same rule.
        RanchBuilder buildFromRanch = (RanchBuilder)ranchObject;
        buildFromRanch.automaticInputSelection = false;
        obj.inputCount = 2;
        obj.outputCount = 1;        
        
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,
                        obj.getGridPosition().y)));                                                                         

        // These arrays are sized to match inputCount and outputCount. Each struct holds exactly
        // three place sprites, so place indexes must stay within 0..2.
        obj.inputs = new TRInputStruct[2];
        obj.outputs = new TROutputStruct[1];
        int i;
        for (i = 0; i < 2; i++) {
            obj.inputs[i] = new TRInputStruct();
            obj.inputs[i].inputPlace = new CCSprite[3];

        }
        for (i = 0; i < 1; i++) {
            obj.outputs[i] = new TROutputStruct();
            obj.outputs[i].outputPlace = new CCSprite[3];
            
        }
        // These are the min and max grid corners of the output area. The two inputs take
        // (0,5)-(4,8) and (4,5)-(8,8), so the three areas do not overlap.
        obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 3);
        obj.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);

        CGPoint p;

        obj.setTall(true);
        // outputs
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", CGPoint.ccp(193.6f, totalHeight-145.0f), 4, false, true);
        // Output places are filled from index 2 down to 0, so place 0 is the lowest and leftmost
        // of the three and place 2 the highest and rightmost.
        obj.outputs[0].outputPlace[2] = animatableSprite;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", CGPoint.ccp(180.6f, totalHeight-151.8f), 4, false, true);
        obj.outputs[0].outputPlace[1] = animatableSprite;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", CGPoint.ccp(167.6f, totalHeight-158.5f), 4, false, true);
        obj.outputs[0].outputPlace[0] = animatableSprite;
        
        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
        
        // inputs
        obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
        obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 5);
        // Input ids are looked up by name, so these strings must match the names the store builder
        // holds.
        obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;

        obj.inputs[1].inputId = sb.getInputByName("honeybox").inputId;
        
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", CGPoint.ccp( 14.5f, totalHeight-134.3f), 2, false, true);
        obj.inputs[0].inputPlace[0] = animatableSprite;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", CGPoint.ccp( 14.0f, totalHeight-119.0f), 2, false, true);
        obj.inputs[0].inputPlace[1] = animatableSprite;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "9.png", CGPoint.ccp( 14.0f, totalHeight-106.0f), 2, false, true);
        obj.inputs[0].inputPlace[2] = animatableSprite;        
        

        obj.inputs[1].inputMaxPoint = TRPoint.tr_trp(8, 8);
        obj.inputs[1].inputMinPoint = TRPoint.tr_trp(4, 5);
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16.png", CGPoint.ccp( 87.0f,totalHeight-129.0f), 3, false, true);
        obj.inputs[1].inputPlace[0] = animatableSprite;
        // imageSubPath matches the place index, because each honey place uses its own image (16,
        // 16_1, 16_2).
        animatableSprite.imageSubPath = 0;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16_1.png", CGPoint.ccp( 85.0f, totalHeight-116.0f), 4, false, true);
        obj.inputs[1].inputPlace[1] = animatableSprite;
        animatableSprite.imageSubPath = 1;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16_2.png", CGPoint.ccp( 84.0f, totalHeight-100.0f), 5, false, true);
        obj.inputs[1].inputPlace[2] = animatableSprite;
        animatableSprite.imageSubPath = 2;        
        
        // horn
         p = CGPoint.ccp(81.6f, totalHeight-99.9f);
        obj.addSprite("huny_0.png", p, 1, true);
        
		// background image
        p = CGPoint.ccp(11.7f, totalHeight-0.0f);
		obj.addSprite("factory_basic.png", p, 1, true);
        

         animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "drop_sheet1.png", CGPoint.ccp(130.0f, totalHeight-102.5f), 2, true, true);
        animatableSprite.setTag(5);
        animatableSprite.setDefaults(-1, .03f, .03f, 0);
         animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"drop_sheet1.png", "drop_sheet2.png", "drop_sheet3.png"});
        
        //smoke
         animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_SMOKE, "smoke1.png", CGPoint.ccp(172.3f, 17+(totalHeight-37.0f)), 5, false, false);
        animatableSprite.setTag(5);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, .2f, .03f, 0);
         animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"smoke1.png", "smoke2.png", "smoke3.png", "smoke4.png"});
        
        
        //nut
         animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_NUT, "fruit_ani_1.png", CGPoint.ccp( 120.0f, totalHeight-56.5f), 1, true, false);
        animatableSprite.setTag(5);
        animatableSprite.setDefaults(0.9f, .05f, .3f, .3f);
         animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"fruit_ani_1.png", "fruit_ani_2.png", "fruit_ani_3.png"});
        
        // leaver
         animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_LEAVER, "huny_off.png", CGPoint.ccp(103.5f, totalHeight-155.5f), 1, true, false);
        animatableSprite.setTag(5);
        animatableSprite.setDefaults(.01f, .8f, 0, 0);
         animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"huny_off.png", "huny_on.png"});
        
        // m is a shared vertical offset that keeps the glow and the selection menu aligned. The
        // glow sits at y = 231 - 53.4 - 13.2 + 19 = 183.4 and the menu at y = 231 - 59.4 - 13.2 =
        // 158.4.
        float m = 13.2f;
         animatableSprite = obj.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(182.5f, totalHeight-53.4f-m+19), 8, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, .2f, .2f, 0);
         animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png", "localglow2.png"});
        
        // The icon file name comes from the current output's barn item. String.valueOf turns a
        // null name into "null", which gives "null_smallicon.png".
        String buttonName = new StringBuilder(String.valueOf(((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName())).append("_smallicon.png").toString();
        // Both item images are transparent. The visible icon is the child sprite added below, and
        // taps call callbackSelectOutput on obj.
        CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png", obj, "callbackSelectOutput");
        
        CCSprite buttonImage = new CCSprite(buttonName);
        button.setUserData(obj); // reference for menu callback
        buttonImage.setAnchorPoint(CGPoint.ccp(0, 0));
        buttonImage.setPosition(CGPoint.ccp(8.2f, 6.3f));
        // The icon, the button and the menu all carry tag 15.
        button.addChild(buttonImage, 1, 15);
        
        button.setTag(15);

        CCMenu menu = CCMenu.menu(button);
        menu.setPosition(CGPoint.ccp(196.5f, totalHeight-59.4f-m));

        obj.addChild(menu, 6, 15);
        
        // Each idle animation is stored on its own input struct, so the two inputs can show idle
        // states separately.
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "bg1.png", CGPoint.ccp( 12.5f, totalHeight-170.3f+30), 1, false, false);
        animatableSprite.hideWhenStopped = true;
        obj.inputs[0].idleAnimation = animatableSprite;
        animatableSprite.setDefaults(-1, .2f, .2f, 0);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"bg1.png", "bg2.png"});
        
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "hg1.png", CGPoint.ccp( 78.6f, totalHeight-99.9f+2), 1, false, false);
        animatableSprite.hideWhenStopped = true;
        obj.inputs[1].idleAnimation = animatableSprite;
        animatableSprite.setDefaults(-1, .2f, .2f, 0);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"hg1.png", "hg2.png"});

        String[] arr = {"1.png", "2.png", "3.png"};
        
        
         animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_FRUIT_ANI, "1.png", CGPoint.ccp(101, totalHeight-2.2f), 3, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setTag(5);
        animatableSprite.setDefaults(0.2f, 0.4f, 0.09f, 0);


        // The same three frames are registered under each sub key from 49 to 58 and under 76, so
        // any of these keys plays the same animation.
        animatableSprite.addAnimationWithSubKey(49, arr);
        animatableSprite.addAnimationWithSubKey(50, arr);
        animatableSprite.addAnimationWithSubKey(51, arr);
        animatableSprite.addAnimationWithSubKey(52, arr);
        animatableSprite.addAnimationWithSubKey(53, arr);
        animatableSprite.addAnimationWithSubKey(54, arr);
        animatableSprite.addAnimationWithSubKey(55, arr);
        animatableSprite.addAnimationWithSubKey(56, arr);
        animatableSprite.addAnimationWithSubKey(57, arr);
        animatableSprite.addAnimationWithSubKey(58, arr);   // :
        animatableSprite.addAnimationWithSubKey(76, arr);   // L
        
              
        return obj;
    }
    
    
       

    
    

    /**
     * Builds the popcorn maker node with one input and one output. The RanchBuilder cast at the
     * store builder lookup throws unless ranchObject is one.
     */
    public static TRUIObject createPopcornMakerWithRanchObject(RanchObject ranchObject) {
     // contentSize uses totalHeight directly here, so changing it both resizes the node and shifts
     // every sprite. For example, 204 - 128.2 puts output place 0 at y 75.8.
     float totalHeight = 204.0f;   
        
    TRUIObject obj = new TRUIObject(ranchObject);
    obj.contentSize = CGSize.make(238, totalHeight);
    obj.baseDirectory = "Makers";
    obj.outputEnabled = true;
    obj.inputEnabled = true;
    obj.inputCount = 1;
    obj.outputCount = 1;

    obj.inputs = new TRInputStruct[1];
    obj.outputs = new TROutputStruct[1];
    int i;
    for (i = 0; i < 1; i++) {
        obj.inputs[i] = new TRInputStruct();
        obj.inputs[i].inputPlace = new CCSprite[3];
        obj.outputs[i] = new TROutputStruct();
        obj.outputs[i].outputPlace = new CCSprite[3];
    }
    // The output covers grid corners (0,0)-(4,8) and the input covers (4,0)-(8,4), both inside the
    // 8x8 gridSize set below.
    obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 8);
    obj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);

    obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(8, 4);
    obj.inputs[0].inputMinPoint = TRPoint.tr_trp(4, 0);
        
        
    obj.gridSize = TRSize.tr_trs(8, 8);

    StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
    obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
        
    obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,
                obj.getGridPosition().y)));
        
    CGPoint p = CGPoint.ccp(112.0f, totalHeight-21.1f);        

    // stole
     p = CGPoint.ccp(14.0f, totalHeight-129.0f);        
    obj.addSprite("Stole.png", p, 1, true);

    // Places are filled from 0 to 2 here, and place 0 is the lowest and rightmost. This ordering
    // differs from the pie maker.
    TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", CGPoint.ccp( 83.1f, totalHeight-128.2f), 3, false, true);
    obj.outputs[0].outputPlace[0] = animatableSprite;
    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", CGPoint.ccp( 65.1f, totalHeight-122.2f), 4, false, true);
    obj.outputs[0].outputPlace[1] = animatableSprite;
    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "61.png", CGPoint.ccp( 48.0f, totalHeight-114.7f), 5, false, true);
    obj.outputs[0].outputPlace[2] = animatableSprite;

    p = CGPoint.ccp(135.0f, totalHeight-112.6f);          
    obj.addSprite("input.png", p, 3, true);

    
    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3.png", CGPoint.ccp( 153.3f, totalHeight-129.4f), 3, false, true);
    obj.inputs[0].inputPlace[0] = animatableSprite;
    animatableSprite.imageSubPath = 0;
    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_1.png", CGPoint.ccp( 148.3f, totalHeight-122.5f), 4, false, true);
    obj.inputs[0].inputPlace[1] = animatableSprite;
    animatableSprite.imageSubPath = 1;
    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_2.png", CGPoint.ccp( 146.3f, totalHeight-116.3f), 5, false, true);
    obj.inputs[0].inputPlace[2] = animatableSprite;
    animatableSprite.imageSubPath = 2;     

    p = CGPoint.ccp(37.5f, totalHeight-32.0f);
    obj.addSprite("PopCorn1.png", p, 2, true); 

    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "PopCorn2.png", CGPoint.ccp( 84.5f, totalHeight-78.1f), 2, false, false);
    animatableSprite.setTag(5);
    animatableSprite.hideWhenStopped = true;
    animatableSprite.setDefaults(-1, .07f, .1f, 0);
    animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"PopCorn2.png", "PopCorn3.png"});

    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_POPCORN_MAKER_PIPE, "pipe1.png", CGPoint.ccp( 65.1f, totalHeight-10.0f), 0, true, true);
    animatableSprite.setTag(5);
    animatableSprite.setDefaults(-1, 0.05f, .3f, 0);
    animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"pipe1.png", "pipe2.png"});    

    // The smoke starts at y 50 + 204 = 254, above the 204-high content box.
    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_POPCORN_MAKER_SMOKE, "1.png", CGPoint.ccp( 85, 50+totalHeight), 0, false, false);
    animatableSprite.setTag(5);
    animatableSprite.hideWhenStopped = true;
    animatableSprite.setDefaults(-1, .2f, .03f, 0);
    animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"1.png", "2.png", "3.png", "4.png"});


      animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "Input1.png", CGPoint.ccp( 144.3f, totalHeight-113.5f), 3, false, false);
    animatableSprite.hideWhenStopped = true;
    animatableSprite.setDefaults(-1, .2f, .2f, 0);
    animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"Input1.png", "Input2.png"});

    return obj;
    
    }
}
