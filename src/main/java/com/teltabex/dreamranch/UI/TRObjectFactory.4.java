package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.TRBeeHive;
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
import com.teltabex.dreamranch.util.Util;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TRObjectFactory {

	/**
	 * Builds the cow: a 358.4 x 211 object on a 12x12 grid with one input and one output, each
	 * with three sprite slots.
	 */
	public static TRUIObject createCowWithRanchObject(RanchObject ranchObject)
	{
		float totalHeight = 211;
		TRUIObject cowObj = new TRUIObject(ranchObject);
		
		cowObj.contentSize = CGSize.make(358.4f, totalHeight);
		cowObj.baseDirectory = "Animals";
		cowObj.outputEnabled = true;
		cowObj.inputEnabled = true;
		cowObj.gridSize = TRSize.tr_trs(12, 12);
		cowObj.setPlayRandomAnimations(true);
		cowObj.inputEnabled = true;
		cowObj.outputEnabled = true;
		cowObj.inputCount = 1;
		cowObj.outputCount = 1;
		cowObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(cowObj.gridPosition.x, cowObj.gridPosition.y)));
		
		cowObj.outputs = new TROutputStruct[1];
		cowObj.inputs = new TRInputStruct[1];
		
		for (int i = 0; i < 1; i++)
		{
			cowObj.outputs[i] = new TROutputStruct();
			cowObj.inputs[i] = new TRInputStruct();
			
			// Three slots per side, matching the three inputPlace and three outputPlace sprites
			// assigned below; indexes 0..2 must stay within this size.
			cowObj.inputs[i].inputPlace = new CCSprite[3];
			cowObj.outputs[i].outputPlace = new CCSprite[3];
		}
		
		// The output region runs from (0,4) to (4,12) and the input region from (4,0) to (12,4),
		// both inside the 12x12 grid.
		cowObj.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 12);
		cowObj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 4);

		cowObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(12, 4);
		cowObj.inputs[0].inputMinPoint = TRPoint.tr_trp(4, 0);

		
		// The cast requires the object passed in to be a RanchBuilder; any other RanchObject fails
		// here with a ClassCastException.
		StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
		// In wallpaper mode the store is not consulted, so the store size stays untouched and
		// inputs[0].inputId keeps the value it has from TRInputStruct.
		if (!Util.isWallpaper)
		{
			// The store size is set from the cow's 12x12 grid only when it is still null, so a
			// size already stored is never overwritten.
			if (sb.getSize() == null)
			{
				sb.setSize(cowObj.gridSize);
			}
			// The input is linked to the store entry named "inputbox", and that lookup must return
			// an entry for this line to work.
			cowObj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		}
		
		cowObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(cowObj.gridPosition.x, cowObj.gridPosition.y)));
		

		// Sprite y values count down from the top edge, for example 211 - 33 = 178.
		CGPoint p = CGPoint.ccp(17.1f, totalHeight - 33);
		cowObj.addSprite("cow_bar_1.png", p, 0, true);
		p = CGPoint.ccp(120, totalHeight - 0);
		cowObj.addSprite("cow_bar_2.png", p, 0, true);
		p = CGPoint.ccp(133, totalHeight - 9);
		cowObj.addSprite("cow-body.png", p, 0, true);
		
		TRAnimatableSprite animatableSprite  = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_COW_HEAD_KEY, "cow_normal_face.png", CGPoint.ccp(203.6f, totalHeight - 26), 2, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_TURN, new String[] {"cow_turn_head_1.png", "cow_turn_head_3.png", "cow_turn_head_5.png", "cow_turn_head_7.png"}, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_EYE_BLINKING, new String[] {"cow_eye_blink_1.png", "cow_eye_blink_3.png", "cow_eye_blink_5.png", "cow_eye_blink_7.png", "cow_eye_blink_9.png", "cow_eye_blink_11.png", "cow_eye_blink_12.png","cow_eye_blink_11.png", "cow_eye_blink_12.png" }, true);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1, .1f, .05f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[] {"cow_eat_1.png", "cow_eat_2.png","cow_eat_3.png"});
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_FACE, new String[] {"cow_face_1.png", "cow_face_2.png", "cow_face_3.png"});
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[] {"cow_mooh_1.png", "cow_mooh_3.png", "cow_mooh_5.png", "cow_mooh_7.png", "cow_mooh_9.png"});
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[] {"cow_sleep_10.png", "cow_sleep_11.png", "cow_sleep_12.png", "cow_sleep_13.png"}, false);
		
		// The tail sits at y = 211 - 12 + 14 = 213, which is 2 above the content height.
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_COW_TAIL_KEY, "1.png", CGPoint.ccp(124.4f, totalHeight - 12 + 14), 1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"1.png", "3.png", "5.png", "7.png", "9.png", "10.png", "12.png", "14.png", "16.png"}, true);
		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_COW_BACK_LEG_KEY, "cow_back_leg_1.png", CGPoint.ccp(139, totalHeight - 80), -1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_back_leg_1.png"});
		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_COW_FRONT_RIGHT_LEG_KEY, "cow_front_right_leg_1.png", CGPoint.ccp(214, totalHeight - 90.7f), -1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_front_right_leg_1.png"});
		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_COW_FRONT_LEFT_LEG_KEY, "cow_front_left_leg_1.png", CGPoint.ccp(193.9f, totalHeight - 102.7f), -1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"cow_front_left_leg_1.png", "cow_front_left_leg_2.png", "cow_front_left_leg_3.png", "cow_front_left_leg_4.png","cow_front_left_leg_7.png","cow_front_left_leg_8.png" }, true);

		
		p = CGPoint.ccp(205, totalHeight - 104);
		cowObj.addSprite("cow_eating_box_0.png", p, 0, true);
		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1.png", CGPoint.ccp(246.5f, totalHeight - 100.5f), 1, false, true);
		cowObj.inputs[0].inputPlace[0] = animatableSprite;
		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1.png", CGPoint.ccp(230, totalHeight - 110), 1, false, true);
		cowObj.inputs[0].inputPlace[1] = animatableSprite;
		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "1.png", CGPoint.ccp(212.4f, totalHeight - 119), 1, false, true);
		cowObj.inputs[0].inputPlace[2] = animatableSprite;

		// Store id 1 shows "13.png" in its output slots; every other store id shows "38.png" at
		// the same three spots.
		if (ranchObject.getStoreId() == 1)
		{
			animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(54, totalHeight - 93), 1, false, true);
			// Slots are filled in reverse: slot 2 is at (54, 118) and slot 0 is at (123, 84).
			cowObj.outputs[0].outputPlace[2] = animatableSprite;
			
			animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(88, totalHeight - 111), 1, false, true);
			cowObj.outputs[0].outputPlace[1] = animatableSprite;
			
			animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(123, totalHeight - 127), 1, false, true);
			cowObj.outputs[0].outputPlace[0] = animatableSprite;
		}
		else
		{
			TRAnimatableSprite animatableSprite1 = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "38.png", CGPoint.ccp(54, totalHeight - 93), 1, false, true);
			cowObj.outputs[0].outputPlace[2] = animatableSprite1;
			
			animatableSprite1 = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "38.png", CGPoint.ccp(88, totalHeight - 111), 1, false, true);
			cowObj.outputs[0].outputPlace[1] = animatableSprite1;
			
			animatableSprite1 = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "38.png", CGPoint.ccp(123, totalHeight - 127), 1, false, true);
			cowObj.outputs[0].outputPlace[0] = animatableSprite1;
		}

		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CloverG1.png", CGPoint.ccp(200.5f, totalHeight - 97.5f), 1, false, false);
		// With hideWhenStopped set, the clover shows only while its animation is playing.
		animatableSprite.hideWhenStopped = true;
		
		animatableSprite.setDefaults(-1, .2f, .2f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"CloverG1.png", "CloverG2.png"});

		return cowObj;
		
	}
	
	/**
	 * Builds the bee hive: a 146 x 97 object on a 4x6 grid with output only. No inputs array is
	 * created here.
	 */
	public static TRUIObject createBeeHiveWithRanchObject(RanchObject ranchObject)
	{
		int totalHeight = 97;
		TRUIObject obj = new TRUIObject(ranchObject);
		obj.gridSize = TRSize.tr_trs(4, 6);
		obj.contentSize = CGSize.make(146, totalHeight);
		obj.baseDirectory = "Animals";
		obj.inputEnabled = false;
		obj.outputEnabled = true;
		obj.outputCount = 1;
		
		obj.outputs = new TROutputStruct[1];
		for (int i = 0; i < 1; i++)
		{
			obj.outputs[i] = new TROutputStruct();
			obj.outputs[i].outputPlace = new CCSprite[3];
		}
		
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 3);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));
		
		// The hive image is placed with y equal to the full content height, 97.
		CGPoint p = CGPoint.ccp(9f, obj.contentSize.height);
		obj.addSprite("hive.png", p, 0, true);
		TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(105, 49), 1, false, true);
		obj.outputs[0].outputPlace[2] = animatableSprite;
		
		animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(90, 40), 1, false, true);
		obj.outputs[0].outputPlace[1] = animatableSprite;
		
		animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "16.png", CGPoint.ccp(74, 32), 1, false, true);
		obj.outputs[0].outputPlace[0] = animatableSprite;
		
		TRBeeHive beeHive = new TRBeeHive(obj);
		beeHive.hiveInsidePoint = CGPoint.ccp(50, 56);
		// Worked out, y = 97 - 41 - 8.5 = 47.5.
		beeHive.hiveOutsidePoint = CGPoint.ccp(31.5f, totalHeight - 41 - 8.5f);
		// The TRBeeHive is added as a child and is also kept as associatedUIObject, so the hive
		// object can reach it.
		obj.addChild(beeHive);
		obj.associatedUIObject = beeHive;
		return obj;
	}
}
