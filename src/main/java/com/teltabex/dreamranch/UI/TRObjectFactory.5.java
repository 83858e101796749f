package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.TRFertilizer;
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
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Builds the on-screen objects for ranch items. Each method sets size, grid footprint, input and
 * output slots and layered sprites. Sprite positions are written as totalHeight minus a top-down
 * offset.
 */
public class TRObjectFactory {

	
	/**
	 * Builds the chicken coop, which has one input and one output, each with three sprite places.
	 * ranchObject must be a RanchBuilder, or the cast below throws ClassCastException.
	 */
	public static TRUIObject createChickenCoop3WithRanchObject(RanchObject ranchObject) {
		float totalHeight = 184;
		TRUIObject newObject = new TRUIObject(ranchObject);
		newObject.contentSize = CGSize.make(330,184);
		newObject.baseDirectory = "Animals";
		newObject.outputEnabled = true;
		newObject.inputEnabled = true;
		newObject.gridSize = TRSize.tr_trs(12, 8);
		newObject.setPlayRandomAnimations(true);
		newObject.inputEnabled = true;
		newObject.outputEnabled = true;
		newObject.inputCount = 1;
		newObject.outputCount = 1;
		// The arrays are sized to match inputCount and outputCount of 1, so the loop below only
		// ever fills index 0.
		newObject.outputs = new TROutputStruct[1];
		newObject.inputs = new TRInputStruct[1];
		for (int i=0;i<1 ;i++) 
		{
			newObject.outputs[i] = new TROutputStruct();
			newObject.inputs[i] = new TRInputStruct();
			// Each slot holds three sprites, filled in place order 0 to 2 further down.
			newObject.inputs[i].inputPlace = new CCSprite[3];
			newObject.outputs[i].outputPlace = new CCSprite[3];
		}

		// The output and input areas are grid rectangles given by a min and a max corner.
		newObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 8);
		newObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 4);
		
		newObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(18, 8);
		newObject.inputs[0].inputMinPoint = TRPoint.tr_trp(5, 4);

		// The input id comes from the store entry named "inputbox". The same lookup is used for
		// every object that takes input.
		StoreBuilder sb = ((RanchBuilder) ranchObject).getStoreBuilder();
		newObject.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		// The position is computed from gridPosition as it stands right after construction.
		// Nothing in this method sets gridPosition.
		newObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newObject.gridPosition.x,newObject.gridPosition.y)));
		
		// With totalHeight 184, the offset of 63 gives y = 121.
		CGPoint p = CGPoint.ccp(60.1f, totalHeight-63);
		newObject.addSprite("barh1.png", p, 1, true);
		p = CGPoint.ccp(44, totalHeight-13);
		newObject.addSprite("barh2.png", p, -2, true);
		p = CGPoint.ccp(194.3f, totalHeight-27.9f);
		newObject.addSprite("clover_eating_box_1.png", p, 0, true);

		//Rear chicken
		TRAnimatableSprite animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "0.png", CGPoint.ccp(221,totalHeight-54.1f), 1, false, false);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[]{"0.png"}, false);

		//Front chicken
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH1.png", CGPoint.ccp(167,totalHeight- 46.9f), 1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH1_turnhead_1.png","CH1_turnhead_3.png","CH1_turnhead_5.png"}, true);
		// Tag 5 is shared by the three chickens and the falling seed, so a lookup by that tag can
		// reach any of them.
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1, 0.05f, 0.05f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH1_eat_1.png","CH1_eat_3.png","CH1_eat_5.png"}, false);
		//Middle chicken
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH2.png", CGPoint.ccp(221, totalHeight-54.1f), 1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH2_turnhead_1.png","CH2_turnhead_3.png","CH2_turnhead_5.png"}, true);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1, 0.05f, 0.08f, 0.1f);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH2_eat_1.png","CH2_eat_3.png","CH2_eat_5.png"}, false);
		//middle falls
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "WheatSeed.png", CGPoint.ccp(198, totalHeight-104), 0, false, false);
		animatableSprite.setTag(5);
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1,24.0f, 0.08f, 0.0f);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"WheatSeed.png"}, false);
		//Front last chicken
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_CHICKEN_COOP_HEAD_KEY, "CH3.png", CGPoint.ccp(124.8f, totalHeight-83.8f), 1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_CHICKEN_COOP_SKEY_HEAD_TURN, new String[]{"CH3_turnhead_1.png","CH3_turnhead_3.png","CH3_turnhead_5.png"}, true);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1,0.05f, 0.11f, .2f);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"CH3_eat_1.png","CH3_eat_3.png","CH3_eat_5.png"}, false);
		//clover_eating_box_1 Animation (Idle)
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CloverG1.png", CGPoint.ccp(194.3f, totalHeight-27.9f), 0, false, false);
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CloverG1.png","CloverG2.png"});
		newObject.addSprite("ET1.png", CGPoint.ccp(73.1f, totalHeight-102.1f),0,true);
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png", CGPoint.ccp(83.9f, totalHeight-105.4f), 0, false, true);
		// The three "44.png" sprites fill the output places in order 0, 1 and 2.
		newObject.outputs[0].outputPlace[0] = animatableSprite;

		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png", CGPoint.ccp(101.1f, totalHeight-109.2f), 0, false, true);
		newObject.outputs[0].outputPlace[1] = animatableSprite;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png", CGPoint.ccp(90.9f, totalHeight-114.6f), 0, false, true);
		newObject.outputs[0].outputPlace[2] = animatableSprite;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3.png", CGPoint.ccp(212.3f, totalHeight-45), 1, false, true);
		// imageSubPath matches the place index (0, 1, 2) for each input sprite.
		newObject.inputs[0].inputPlace[0] = animatableSprite;
		animatableSprite.imageSubPath = 0;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_1.png", CGPoint.ccp(207.8f, totalHeight-40), 1, false, true);
		newObject.inputs[0].inputPlace[1]= animatableSprite;
		animatableSprite.imageSubPath = 1;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3_2.png", CGPoint.ccp(206.6f, totalHeight-36.1f), 1, false, true);
		newObject.inputs[0].inputPlace[2]= animatableSprite;
		animatableSprite.imageSubPath = 2;

		return newObject;

	}
	
	
	/**
	 * Builds the rabbit. It follows the coop layout with a 6x6 grid and one input and one output
	 * of three places each. ranchObject must be a RanchBuilder.
	 */
	public static TRUIObject createRabbitWithRanchObject(RanchObject ranchObject) {
		float totalHeight = 127;
		TRUIObject newObject = new TRUIObject(ranchObject);
		newObject.contentSize = CGSize.make(243,127);
		newObject.baseDirectory = "Animals";
		newObject.outputEnabled = true;
		newObject.inputEnabled = true;
		newObject.gridSize = TRSize.tr_trs(6, 6);
		newObject.setPlayRandomAnimations(true);
		newObject.inputEnabled = true;
		newObject.outputEnabled = true;
		newObject.inputCount = 1;
		newObject.outputCount = 1;
		newObject.outputs = new TROutputStruct[1];
		newObject.inputs = new TRInputStruct[1];
		for (int i=0;i<1 ;i++) 
		{
			newObject.outputs[i] = new TROutputStruct();
			newObject.inputs[i] = new TRInputStruct();
			newObject.inputs[i].inputPlace = new CCSprite[3];
			newObject.outputs[i].outputPlace = new CCSprite[3];
		}

		newObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(6, 3);
		newObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
		
		newObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 2);
		newObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);

		StoreBuilder sb = ((RanchBuilder) ranchObject).getStoreBuilder();
		newObject.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		newObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newObject.gridPosition.x,newObject.gridPosition.y)));
		
		TRAnimatableSprite animatableSprite;
		// With totalHeight 127, the offset of 33.3 gives y = 93.7.
		CGPoint p = CGPoint.ccp(28.6f, totalHeight-33.3f);
		newObject.addSprite("Barh02.png", p, 0, true);
		p = CGPoint.ccp(56.9f, totalHeight-47.4f);
		newObject.addSprite("Barh01.png", p, 2, true);
		p = CGPoint.ccp(90.8f, totalHeight-50.0f);
		newObject.addSprite("Body1.png", p, 1, true);
		p = CGPoint.ccp(124.3f, totalHeight-80.1f);
		newObject.addSprite("Box1.png", p, 0, true);
		//Tail
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_RABBIT_TAIL_KEY, "Tail01_06.png", CGPoint.ccp(86.0f, totalHeight-39.9f), 0, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"Tail01_06.png","Tail02_06.png","Tail03_06.png"}, true);
		//head
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_RABBIT_HEAD_KEY, "rabbit_normal_face.png", CGPoint.ccp(103.1f, totalHeight-32.0f), 1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[]{"Sniff01_03.png","Sniff02_03.png","Sniff03_03.png","Sniff04_03.png","Sniff06_03.png"}, false);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_RABBIT_SKEY_HEAD_TURN, new String[]{"Look@t03_03.png","Look@t07_03.png","Look@t11_03.png","Look@t13_03.png","Look@t15_03.png"}, true);
		// The sleep frames are registered under TRUI_IDLE_SKEY. The coop has no such sub key.
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[]{"Sleep01.png","Sleep03.png","Sleep05.png","Sleep07.png","Sleep08.png","Sleep09.png","Sleep11.png"}, false);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1, 0.05f, 0.05f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"Eat01_03.png","Eat02_03.png","Eat03_03.png","Eat04_03.png","Eat05_03.png"}, false);
		//Box
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "BoxG1.png", CGPoint.ccp(122.3f, totalHeight-78.1f), 0, false, false);
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"BoxG1.png","BoxG2.png"});
		// If the "17.png" sprite comes back null, "45.png" is added at the same point and z -2 and
		// goes into the same output place.
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "17.png", CGPoint.ccp(170.1f, totalHeight-67.1f), -2, false, true);
		if (animatableSprite == null)
			animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "45.png", CGPoint.ccp(170.1f, totalHeight-67.1f), -2, false, true);
		newObject.outputs[0].outputPlace[0] = animatableSprite;
		
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "17.png", CGPoint.ccp(170, totalHeight-61), -2, false, true);
		if (animatableSprite == null)
			animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "45.png", CGPoint.ccp(170, totalHeight-61), -2, false, true);
		newObject.outputs[0].outputPlace[1] = animatableSprite;
		
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "17.png", CGPoint.ccp(170, totalHeight-53), -2, false, true);
		if (animatableSprite == null)
			animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "45.png", CGPoint.ccp(170, totalHeight-53), -2, false, true);
		newObject.outputs[0].outputPlace[2] = animatableSprite;
		
		// Input places take "5.png", "5_1.png" and "5_2.png", with imageSubPath equal to the place
		// index.
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "5.png", CGPoint.ccp(141.4f, totalHeight-83.4f), 1, false, true);
		newObject.inputs[0].inputPlace[0] = animatableSprite;
		animatableSprite.imageSubPath = 0;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "5_1.png", CGPoint.ccp(129.9f, totalHeight-88.3f), 1, false, true);
		newObject.inputs[0].inputPlace[1] = animatableSprite;
		animatableSprite.imageSubPath = 1;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "5_2.png", CGPoint.ccp(137.8f, totalHeight-81.0f), 1, false, true);
		newObject.inputs[0].inputPlace[2] = animatableSprite;
		animatableSprite.imageSubPath = 2;

		return newObject;

	}

	
	/**
	 * Builds a fertilizer item. It has no inputs or outputs, so the inputs, outputs and counts are
	 * left unset. Its behaviour is attached through a TRFertilizer child.
	 */
	public static TRUIObject createFertilizerWithRanchObject(RanchObject ranchObject) {
		float totalHeight = 68.5f;
		TRUIObject newObject = new TRUIObject(ranchObject);
		newObject.contentSize = CGSize.make(96,totalHeight);
		newObject.baseDirectory = "Fertilizers";
		newObject.outputEnabled = false;
		newObject.inputEnabled = false;
		newObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newObject.getGridPosition().x,newObject.getGridPosition().y)));
		// Both sprites are placed 10 above the content height: 68.5 + 10 = 78.5.
		CGPoint p = CGPoint.ccp(18.0f, newObject.contentSize.height+10);
		newObject.addSprite("fertilizer.png", p, 0, true);
		p = CGPoint.ccp(20.0f, newObject.contentSize.height+10);
		// The selected image is tagged 6 so it can be found by tag. It differs from the normal
		// image in x (20 vs 18) and in the last argument to addSprite.
		newObject.addSprite("fertilizer_selected.png", p, 0, false).setTag(6);
		TRFertilizer ts = new TRFertilizer(newObject);
		newObject.addChild(ts);
		// The same TRFertilizer is both a child node and associatedUIObject, so the node and the
		// field refer to the same instance.
		newObject.associatedUIObject = ts;
		
		return newObject;

	}

	
}
