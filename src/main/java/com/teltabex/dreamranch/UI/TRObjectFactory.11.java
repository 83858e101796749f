package com.teltabex.dreamranch.UI;

import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_ANIMATION_NONE;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_INPUT_ANIMATION;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_SKELETON_MAKER_SMOKE;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_TURKEY_EGG;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreBuilder;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRInputStruct;
import com.teltabex.dreamranch.global.TROutputStruct;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

// Static factory methods that build the skeleton maker and turkey UI objects for a given
// ranch object, wiring up their inputs, outputs, sprites and animations.
public class TRObjectFactory {

    /**
     * Builds the skeleton maker: two inputs and one output, each with three sprite slots.
     * ranchObject is cast to RanchBuilder several times, so any other RanchObject type throws
     * ClassCastException.
     */
    public static TRUIObject createSkeletonMakerWithRanchObject(RanchObject ranchObject) {
        float widthOfBaseImage = 354;
        float heightOfBaseImage = 356;
        TRUIObject sklMaker1 = new TRUIObject(ranchObject);
        sklMaker1.setPlayRandomAnimations(true);
        sklMaker1.contentSize = CGSize.make(widthOfBaseImage, heightOfBaseImage);
        sklMaker1.baseDirectory = "Makers";
        sklMaker1.outputEnabled = true;
        sklMaker1.inputEnabled = true;
        sklMaker1.inputEnabled = true;
        sklMaker1.outputEnabled = true;
        ((RanchBuilder)ranchObject).automaticInputSelection = false;
        sklMaker1.inputCount = 2;
        sklMaker1.outputCount = 1;
        // The layer position is derived from the object's grid position, so that position must
        // already be set when the constructor returns.
        sklMaker1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(sklMaker1.getGridPosition().x,sklMaker1.getGridPosition().y)));
        // The array lengths match inputCount and outputCount set above. Each struct gets a
        // three-element slot array, and every element is assigned further down.
        sklMaker1.inputs = new TRInputStruct[2];
        sklMaker1.outputs = new TROutputStruct[1];
        for(int ind = 0;ind < 2;++ind) {
            sklMaker1.inputs[ind] = new TRInputStruct();
            sklMaker1.inputs[ind].inputPlace = new CCSprite[3];
        }
        for(int ind = 0;ind < 1;++ind) {
            sklMaker1.outputs[ind] = new TROutputStruct();
            sklMaker1.outputs[ind].outputPlace = new CCSprite[3];
        }

        sklMaker1.outputs[0].outputMaxPoint = TRPoint.tr_trp(0,0);
        sklMaker1.outputs[0].outputMinPoint = TRPoint.tr_trp(0,0);

        sklMaker1.gridSize = TRSize.tr_trs(12,12);
        sklMaker1.isTall = true;

        CGPoint sklPos = null;
        // Sprite y values are measured down from the top of the base image. Here that is 356 - 116
        // = 240 in layer space.
        sklPos = CGPoint.ccp(41.9f,heightOfBaseImage - 116f);
        sklMaker1.addSprite("chamber-main.png", sklPos, -1,true);
        TRAnimatableSprite aniSpt = null;
        // All three output slots share one image and one position. They are filled from index 2
        // down to 0.
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_ANIMATION_NONE,"75.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        sklMaker1.outputs[0].outputPlace[2] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_ANIMATION_NONE,"75.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        sklMaker1.outputs[0].outputPlace[1] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_ANIMATION_NONE,"75.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        sklMaker1.outputs[0].outputPlace[0] = aniSpt;

        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
        sklMaker1.inputs[0].inputId = sb.getInputByName("inputbox1").inputId;
        sklMaker1.inputs[1].inputId = sb.getInputByName("inputbox2").inputId;
        sklMaker1.inputs[0].inputMaxPoint = TRPoint.tr_trp(5,12);
        sklMaker1.inputs[0].inputMinPoint = TRPoint.tr_trp(0,5);
        // The three slots of input 0 step down by 21.9 each (209.85, 231.75, 253.65), so slot 2
        // sits highest. The fourth argument drops from 5 to 3 along with it.
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1176.png", CGPoint.ccp(65.2f,heightOfBaseImage - 209.85f), 5, false, true);
        sklMaker1.inputs[0].inputPlace[2] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1176.png", CGPoint.ccp(65.2f,heightOfBaseImage - 231.75f), 4, false, true);
        sklMaker1.inputs[0].inputPlace[1] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1176.png", CGPoint.ccp(65.2f,heightOfBaseImage - 253.65f), 3, false, true);
        sklMaker1.inputs[0].inputPlace[0] = aniSpt;

        sklMaker1.inputs[1].inputMaxPoint = TRPoint.tr_trp(5,5);
        sklMaker1.inputs[1].inputMinPoint = TRPoint.tr_trp(0,0);
        // Input 1 repeats the same pattern with a spacing of 22 and the same 5, 4, 3 arguments.
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1174.png", CGPoint.ccp(129.95f,heightOfBaseImage - 238.05f), 5, false, true);
        sklMaker1.inputs[1].inputPlace[2] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1174.png", CGPoint.ccp(129.95f,heightOfBaseImage - 260.05f), 4, false, true);
        sklMaker1.inputs[1].inputPlace[1] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1174.png", CGPoint.ccp(129.95f,heightOfBaseImage - 282.05f), 3, false, true);
        sklMaker1.inputs[1].inputPlace[0] = aniSpt;



        // 20.6 is added to the base height (356 + 20.6 = 376.6), which puts this sprite above the
        // content size's top edge. The smoke sprites below use the same offset, except the one at
        // -20.
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_ANIMATION,"top1.png", CGPoint.ccp(76.2f ,20.6f + heightOfBaseImage), 3, true, false);

        aniSpt.setTag(5);
        aniSpt.setDefaults(-1, 0.3f, 0.3f, 0);
        aniSpt.hideWhenStopped = false;

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"top1.png", "top2.png"});

        aniSpt = sklMaker1.addAnimatableSprite(TRUI_SKELETON_MAKER_SMOKE, "1.png", CGPoint.ccp(162.0f, 67.0f + heightOfBaseImage) , 0, false, false);
        aniSpt.setTag(5);
        aniSpt.hideWhenStopped = true;
        aniSpt.setDefaults(-1, 0.2f, 0.03f, 0);

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"1.png", "2.png", "3.png", "4.png"});
        aniSpt.setRotation(-35);

        aniSpt = sklMaker1.addAnimatableSprite(TRUI_SKELETON_MAKER_SMOKE, "1.png", CGPoint.ccp(169.0f, -20.0f + heightOfBaseImage) , 10, false, false);
        aniSpt.setTag(5);
        aniSpt.hideWhenStopped = true;
        aniSpt.setDefaults(-1, 0.2f, 0.03f, 0);

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"1.png", "2.png", "3.png", "4.png"});

        aniSpt.setRotation(-35);

        aniSpt = sklMaker1.addAnimatableSprite(TRUI_SKELETON_MAKER_SMOKE, "1.png", CGPoint.ccp(98.0f, 20.0f + heightOfBaseImage), 0, false, false);
        aniSpt.setTag(5);
        aniSpt.hideWhenStopped = true;

        aniSpt.setDefaults(-1, 0.2f, 0.03f, 0);

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"1.png", "2.png", "3.png", "4.png"});

        aniSpt = sklMaker1.addAnimatableSprite(TRUI_SKELETON_MAKER_SMOKE, "1.png", CGPoint.ccp(230.0f, 33.0f + heightOfBaseImage), 0, false, false);
        aniSpt.setTag(5);
        aniSpt.hideWhenStopped = true;
        aniSpt.setDefaults(-1, 0.2f, 0.03f, 0);

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"1.png", "2.png", "3.png", "4.png"});
        aniSpt.setRotation(-60);

        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_ANIMATION,"chamber1.png", CGPoint.ccp(149.2f ,-116.1f + heightOfBaseImage), 0, true, false);
        aniSpt.setTag(5);
        aniSpt.setDefaults(-1, 0.2f, 0.03f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"chamber2.png", "chamber3.png","chamber4.png"});



        // The idle glow is kept on the input struct and hides while stopped. It is placed about 11
        // to 15 below the lowest slot of its input.
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_IDLE_ANIMATION,"input1-glow1.png", CGPoint.ccp(66.2f,heightOfBaseImage - 265.15f),3, false, false);
        aniSpt.hideWhenStopped = true;
        sklMaker1.inputs[0].idleAnimation = aniSpt;
        aniSpt.setDefaults(-1, 0.2f, 0.2f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"input1-glow1.png", "input1-glow2.png"});
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_IDLE_ANIMATION,"input2-glow1.png", CGPoint.ccp(132.2f ,heightOfBaseImage - 297.15f),3, false, false);
        aniSpt.hideWhenStopped = true;
        sklMaker1.inputs[1].idleAnimation = aniSpt;
        aniSpt.setDefaults(-1, 0.2f, 0.2f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"input2-glow1.png", "input2-glow2.png"});

        // The skeleton is added for the new UI object and then its skeleton pointer is removed
        // from the same manager.
        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).addSkeletonForUIObject(sklMaker1);
        // The skeleton pointer is read from associatedUIObject cast to SkeletonStructObject, so
        // that field must hold a SkeletonStructObject by now. Both calls look up the manager by
        // the ranch object's name.
        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).removeSkeleton(((SkeletonStructObject)sklMaker1.associatedUIObject).sklPtr_);
        return sklMaker1;
    }

    /**
     * Builds the turkey: one input and one output with three slots each. ranchObject must be a
     * RanchBuilder, as in the skeleton maker.
     */
    public static TRUIObject createTurkeyWithRanchObject(RanchObject ranchObject) {

        float heightOfBaseImage = 162;
        TRUIObject turkey1 = new TRUIObject(ranchObject);

        turkey1.inputs = new TRInputStruct[1];
        turkey1.outputs = new TROutputStruct[1];
        for(int ind = 0;ind < 1;++ind) {
            turkey1.inputs[ind] = new TRInputStruct();
            turkey1.inputs[ind].inputPlace = new CCSprite[3];
        }
        for(int ind = 0;ind < 1;++ind) {
            turkey1.outputs[ind] = new TROutputStruct();
            turkey1.outputs[ind].outputPlace = new CCSprite[3];
        }

        turkey1.playRandomAnimations = true;
        turkey1.contentSize = CGSize.make(278, 162);
        turkey1.baseDirectory = "Animals";

        turkey1.outputEnabled = true;
        turkey1.inputEnabled = true;
        turkey1.inputEnabled = true;
        turkey1.outputEnabled = true;
        ((RanchBuilder)ranchObject).automaticInputSelection = false;
        turkey1.inputCount = 1;
        turkey1.outputCount = 1;
        turkey1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(turkey1.gridPosition.x, turkey1.gridPosition.y)));

        turkey1.outputs[0].outputMaxPoint = TRPoint.tr_trp(0,0);
        turkey1.outputs[0].outputMinPoint = TRPoint.tr_trp(0,0);

        turkey1.gridSize = TRSize.tr_trs(12,8);


        CGPoint objectPos = null;

        // Most turkey sprites add 10 after subtracting from the base height. Here that is 162 - 0
        // + 10 = 172, and for the output base 162 - 56 + 10 = 116.
        objectPos = CGPoint.ccp(32f, heightOfBaseImage - 0f + 10);
        turkey1.addSprite("base1.png", objectPos, -1,true);

        objectPos = CGPoint.ccp(70.7f, heightOfBaseImage - 56f + 10);
        turkey1.addSprite("output-base.png", objectPos, 0, true);
        objectPos = CGPoint.ccp(176.65f, heightOfBaseImage - 21.9f + 10);
        turkey1.addSprite("input-base.png", objectPos, 0,true);


        objectPos = CGPoint.ccp(34.95f, heightOfBaseImage -54.1f + 10);
        turkey1.addSprite("fence.png",objectPos, 6, true);

        TRAnimatableSprite aniSpt = null;
        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"77.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        turkey1.outputs[0].outputPlace[2] = aniSpt;
        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"77.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        turkey1.outputs[0].outputPlace[1] = aniSpt;
        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"77.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        turkey1.outputs[0].outputPlace[0] = aniSpt;

        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();

        turkey1.inputs[0].inputId = sb.getInputByName("inputbox1").inputId;
        // The max point of this input equals the 12 x 8 grid size, so its region reaches the
        // grid's far corner from (9,5).
        turkey1.inputs[0].inputMaxPoint = TRPoint.tr_trp(12,8);
        turkey1.inputs[0].inputMinPoint = TRPoint.tr_trp(9,5);

        // imageSubPath is set to the slot index each image fills: 1209_2 to slot 2, 1209_1 to slot
        // 1, and 1209 to slot 0.
        aniSpt = turkey1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1209_2.png", CGPoint.ccp(178.15f,heightOfBaseImage - 24.05f + 10), 3, false, true);
        turkey1.inputs[0].inputPlace[2] = aniSpt;
        aniSpt.imageSubPath = 2;

        aniSpt = turkey1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1209_1.png", CGPoint.ccp(182.8f ,heightOfBaseImage - 29.45f + 10), 2, false, true);
        turkey1.inputs[0].inputPlace[1] = aniSpt;
        aniSpt.imageSubPath = 1;

        aniSpt = turkey1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1209.png",CGPoint.ccp(185.55f ,heightOfBaseImage - 34.2f + 10), 1, false, true);
        turkey1.inputs[0].inputPlace[0] = aniSpt;
        aniSpt.imageSubPath = 0;

        aniSpt = turkey1.addAnimatableSprite(TRUI_INPUT_ANIMATION,"turkey1.png", CGPoint.ccp(208,heightOfBaseImage - 35.65f + 10), 2, true, true);
        aniSpt.setTag(5);
        aniSpt.setDefaults(-1, 0.08f, 0.08f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"turkey1.png", "turkey2.png", "turkey3.png"});

        float processTime = ((RanchBuilder)ranchObject).getTotalProcessTime();
        aniSpt = turkey1.addAnimatableSprite(TRUI_TURKEY_EGG, "transparent.png", CGPoint.ccp(91.35f ,heightOfBaseImage - 49.2f + 10), 0, false, false);
        aniSpt.hideWhenStopped = true;
        aniSpt.setTag(5);
        // Every timing here scales with the total process time. For a process time of 100 this
        // gives 10, 100 * 0.08 / 4 = 2, a fixed 0.3, and 86.
        aniSpt.setDefaults(processTime * 0.1f, processTime * 0.08f / 4, 0.3f, processTime * 0.86f);

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"egg1.png", "egg2.png", "egg3.png", "egg4.png", "egg5.png","egg6.png", "egg7.png", "egg8.png"});


        // This y has no +10 shift: 162 - 71.65 = 90.35.
        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"WheatSeed.png", CGPoint.ccp(203,heightOfBaseImage - 71.65f), 1, false, false);
        aniSpt.setTag(5);
        aniSpt.hideWhenStopped = true;
        aniSpt.setDefaults(-1, 24, 0.08f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"WheatSeed.png"}, false);

        // Drawn at the same point as input-base.png (176.65, 162 - 21.9 + 10), so the glow lies
        // over the input base.
        aniSpt = turkey1.addAnimatableSprite(TRUI_INPUT_IDLE_ANIMATION,"input-glow1.png", CGPoint.ccp(176.65f, heightOfBaseImage - 21.9f + 10), 0, false, false);
        aniSpt.hideWhenStopped = true;
        turkey1.inputs[0].idleAnimation = aniSpt;
        aniSpt.setDefaults(-1, 0.2f, 0.2f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"input-glow1.png", "input-glow2.png"});


        // The same add-then-remove sequence as the skeleton maker. The removal depends on
        // associatedUIObject being a SkeletonStructObject.
        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).addSkeletonForUIObject(turkey1);
        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).removeSkeleton(((SkeletonStructObject)turkey1.associatedUIObject).sklPtr_);
        return turkey1;
    }
}
