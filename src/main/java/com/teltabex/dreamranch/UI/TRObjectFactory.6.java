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
 * Builds the on-screen objects for the ranch makers. Each method expects ranchObject to be a
 * RanchBuilder; any other RanchObject fails with a ClassCastException at the first cast.
 */
public class TRObjectFactory {
	/**
	 * Builds a 238 x 177 cheese maker with one input and one output, each shown through three
	 * stacked sprite slots.
	 */
	public static TRUIObject createCheeseMakerWithRanchObject(RanchObject ranchObject){
		// Sprite y values below are measured down from the top edge and flipped into cocos2d's
		// bottom-up space, e.g. 177 - 109.1 = 67.9.
		float totalHeight = 177;

		TRUIObject fabric = new TRUIObject(ranchObject);	
		fabric.contentSize = CGSize.make(238, totalHeight);
		fabric.baseDirectory = "Makers";
		fabric.outputEnabled = true;
		fabric.inputEnabled = true;
		// The counts must match the lengths of the arrays allocated next; the loop fills every
		// entry, so no struct is left null.
		fabric.inputCount = 1;
		fabric.outputCount = 1;
		fabric.outputs = new TROutputStruct[1];
		fabric.inputs = new TRInputStruct[1];
		for(int i=0; i < 1; ++i)
		{
			fabric.outputs[i] = new TROutputStruct();
			fabric.inputs[i] = new TRInputStruct();
			fabric.inputs[i].inputPlace = new CCSprite[3];
			fabric.outputs[i].outputPlace = new CCSprite[3];
		}
		fabric.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,4);
		fabric.outputs[0].outputMinPoint = TRPoint.tr_trp(2,0);
		fabric.inputs[0].inputMaxPoint   = TRPoint.tr_trp(5,8);
		fabric.inputs[0].inputMinPoint   = TRPoint.tr_trp(0,4);
		((RanchBuilder)ranchObject).automaticInputSelection = false;
		StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
		// The store must hold an input named "inputbox"; a null result ends in a
		// NullPointerException on inputId.
		fabric.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		fabric.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(fabric.getGridPosition().x, fabric.getGridPosition().y)));
		CGPoint pos = CGPoint.ccp(96.2f,totalHeight - 109.1f);
		fabric.addSprite("cheezpot.png", pos,-2,true);
		pos = CGPoint.ccp(21.1f,totalHeight - 35.1f);
		fabric.addSprite("milkpot.png", pos,0,true);
		
		// Output slots are filled so that each slot's z order rises with its index (slot 0 at 1,
		// slot 2 at 3), drawing higher slots over lower ones.
		TRAnimatableSprite addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png", CGPoint.ccp(144.3f,totalHeight - 81.2f), 3, false, true);
		fabric.outputs[0].outputPlace[2] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png", CGPoint.ccp(143.4f,totalHeight - 94.2f), 2, false, true);
		fabric.outputs[0].outputPlace[1] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png", CGPoint.ccp(143.8f,totalHeight - 108.5f), 1, false, true);
		fabric.outputs[0].outputPlace[0] = addedSprite;
		// The three input sprites share one position and differ only by image and by imageSubPath
		// 0, 1 and 2, which match their slot index.
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(48.f,totalHeight - 77.2f),0,false, true);
		fabric.inputs[0].inputPlace[0] = addedSprite;
		addedSprite.imageSubPath = 0;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_1.png", CGPoint.ccp(48.f,totalHeight - 77.2f),0,false, true);
		fabric.inputs[0].inputPlace[1] = addedSprite;
		addedSprite.imageSubPath = 1;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_2.png", CGPoint.ccp(48.f,totalHeight - 77.2f),0,false, true);
		fabric.inputs[0].inputPlace[2] = addedSprite;
		addedSprite.imageSubPath = 2;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "CM_MLevel0.png", CGPoint.ccp(96.50f,totalHeight - 1.40f),0,true, true);
		addedSprite.setTag(5);
		addedSprite.setDefaults(-1, 0.03f, 0.03f, 0.5f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CM_MLevel1.png","CM_MLevel2.png","CM_MLevel3.png"} );

		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_CHEESE_MAKER_WHEEL, "wheel1.png", CGPoint.ccp(91.00f,totalHeight - 55.f),0,true, false);
		addedSprite.setTag(5);
		addedSprite.setDefaults(-1, 0.05f, 0.3f, 0.f);
		// The three wheel frames are listed twice, so one pass of the animation turns the wheel
		// through two cycles.
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"wheel1.png","wheel2.png","wheel3.png","wheel1.png","wheel2.png","wheel3.png"} );
		
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CMG1.png", CGPoint.ccp(32.6f,totalHeight - 68.9f),3,false, false);
		addedSprite.hideWhenStopped = true;
		addedSprite.setDefaults(-1, 0.2f, 0.2f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CMG1.png","CMG2.png"} );
		// The glow sits 15 left of and 22 above the selection menu placed below: (175.2, 163)
		// against (190.2, 141).
		addedSprite = fabric.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(175.2f,totalHeight - 36.f + 22.f),8,false, false);
		addedSprite.hideWhenStopped = true;
		addedSprite.setDefaults(-1, 0.2f, 0.2f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"} );
		((RanchBuilder)ranchObject).automaticInputSelection = false;
		
		pos = CGPoint.ccp(170.6f,totalHeight - 16.f);
		// Z order -10 draws the bubble behind the other sprites of this object.
		fabric.addSprite("bubble-out-put.png", pos,-10,true);
		
		// Output selection button showing the icon of the current output
		String buttonName= ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		// cocos2d looks the selector up by name on fabric, so the callbackSelectOutput method must
		// keep exactly that name.
		CCMenuItem itemButton = CCMenuItemImage.item("transparent.png", "transparent.png", fabric, "callbackSelectOutput");
		itemButton.setUserData(fabric);
		// The icon reflects the output that is current when the object is built; an item named "x"
		// loads "x_smallicon.png".
		CCSprite subButton = new CCSprite(buttonName);
		// Anchored at its lower-left corner, so (8.2, 6.2) is the icon's offset inside the
		// transparent button.
		subButton.setAnchorPoint(CGPoint.ccp(0.f,0.f));
		subButton.setPosition(CGPoint.ccp(8.2f,6.2f));
		itemButton.addChild(subButton,7,15);
		itemButton.setTag(15);
        CCMenu menu = org.cocos2d.menus.CCMenu.menu(itemButton);
        menu.setPosition(CGPoint.ccp(190.2f,totalHeight - 36.f));
        fabric.addChild(menu,7,15);
		return fabric;		
	}
	
	/**
	 * Uses the same layout scheme as the cheese maker, but with an explicit 8 x 8 grid; the input
	 * area (0,3)-(3,8) and the output area (4,0)-(8,4) stay within those bounds.
	 */
	public static TRUIObject createWhoolFactoryWithRanchObject(RanchObject ranchObject){
		float totalHeight = 177;

		TRUIObject fabric = new TRUIObject(ranchObject);	
		fabric.contentSize = CGSize.make(238, totalHeight);
		fabric.baseDirectory = "Makers";
		fabric.outputEnabled = true;
		fabric.inputEnabled = true;
		fabric.inputCount = 1;
		fabric.outputCount = 1;
		fabric.outputs = new TROutputStruct[1];
		fabric.inputs = new TRInputStruct[1];
		for(int i=0; i < 1; ++i)
		{
			fabric.outputs[i] = new TROutputStruct();
			fabric.inputs[i] = new TRInputStruct();
			fabric.inputs[i].inputPlace = new CCSprite[3];
			fabric.outputs[i].outputPlace = new CCSprite[3];
		}
		fabric.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,4);
		fabric.outputs[0].outputMinPoint = TRPoint.tr_trp(4,0);
		fabric.inputs[0].inputMaxPoint   = TRPoint.tr_trp(3,8);
		fabric.inputs[0].inputMinPoint   = TRPoint.tr_trp(0,3);
		fabric.gridSize = TRSize.tr_trs(8, 8);
		StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
		// The store must hold an input named "inputbox", or the inputId access throws a
		// NullPointerException.
		fabric.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		fabric.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(fabric.getGridPosition().x, fabric.getGridPosition().y)));
		CGPoint pos = CGPoint.ccp(134.9f,totalHeight - 96.0f);
		fabric.addSprite("belt.png", pos,1,true);
		
		// Here the output slots rise in z from 2 to 4 with their index, each sitting about 6
		// points above the previous one.
		TRAnimatableSprite addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png", CGPoint.ccp(162.9f,totalHeight - 105.f), 2, false, true);
		fabric.outputs[0].outputPlace[0] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png", CGPoint.ccp(162.9f,totalHeight - 99.f), 3, false, true);
		fabric.outputs[0].outputPlace[1] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png", CGPoint.ccp(163.1f,totalHeight - 92.7f), 4, false, true);
		fabric.outputs[0].outputPlace[2] = addedSprite;
		// The input slots follow the same rule as the outputs: z rises from 3 to 5 with the index,
		// each slot sitting about 9 points higher.
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "45.png", CGPoint.ccp(46.0f,totalHeight - 104.2f),3,false, true);
		fabric.inputs[0].inputPlace[0] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "45.png", CGPoint.ccp(46.0f,totalHeight - 95.4f),4,false, true);
		fabric.inputs[0].inputPlace[1] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "45.png", CGPoint.ccp(46.0f,totalHeight - 86.7f),5,false, true);
		fabric.inputs[0].inputPlace[2] = addedSprite;
		
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_WOOL_MAKER_KEY, "mb0.png", CGPoint.ccp(60.0f,totalHeight - 7.8f),0,true, true);
		addedSprite.setTag(5);
		addedSprite.setDefaults(-1, 0.03f, 0.03f, 0.5f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"mb0.png","mb1.png","mb2.png"} );
		pos = CGPoint.ccp(29.1f,totalHeight - 91.5f);
		fabric.addSprite("Stole0.png", pos,0,true);

		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "WoolG1.png", CGPoint.ccp(28.6f,totalHeight - 103.4f),3,false, false);
		addedSprite.hideWhenStopped = true;
		addedSprite.setDefaults(-1, 0.2f, 0.2f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"WoolG1.png","WoolG2.png"} );
		
		((RanchBuilder)ranchObject).automaticInputSelection = false;
		
		pos = CGPoint.ccp(65.600006f,totalHeight - 8.f);
		fabric.addSprite("bubble-out-put.png", pos,-10,true);

		// Uses the same offset as the cheese maker: 15 left of and 22 above the menu at (80.4,
		// 148.5).
		addedSprite = fabric.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(65.40001f,totalHeight - 28.5f + 22.f),8,false, false);
		addedSprite.hideWhenStopped = true;
		addedSprite.setDefaults(-1, 0.2f, 0.2f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"} );
		
		// Output selection button showing the icon of the current output
		String buttonName= ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		// The selector is resolved by name on fabric, so callbackSelectOutput must not be renamed.
		CCMenuItem itemButton = CCMenuItemImage.item("transparent.png", "transparent.png", fabric, "callbackSelectOutput");
		CCSprite subButton = new CCSprite(buttonName);
		itemButton.setUserData(fabric);
		subButton.setAnchorPoint(CGPoint.ccp(0.f,0.f));
		subButton.setPosition(CGPoint.ccp(8.2f,6.2f));
		itemButton.addChild(subButton,7,15);
		itemButton.setTag(15);
        CCMenu menu = org.cocos2d.menus.CCMenu.menu(itemButton);
        menu.setPosition(CGPoint.ccp(80.40001f,totalHeight - 28.5f));
        fabric.addChild(menu,7,15);
		return fabric;		
	}
	

}
