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

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Builds the bread maker's UI object: three inputs, one output, and animated parts. It also sets
 * up a menu for choosing the output.
 */
public class TRObjectFactory
{

	//bread maker
	public static TRUIObject createBreadMakerWithRanchObject(RanchObject ranchObject) {
		CGPoint p;
		float height = 161.0F;
		TRAnimatableSprite animatableSprite;

		TRUIObject o = new TRUIObject(ranchObject);
		o.setPlayRandomAnimations(true);
		o.contentSize = CGSize.make(238.0F, height);
		o.baseDirectory = "Makers";
		o.outputEnabled = true;
		o.inputEnabled = true;
		o.inputEnabled = true;
		o.outputEnabled = true;

		o.inputCount = 3;
		o.outputCount = 1;

		// This relies on the grid position already being set when o is built from ranchObject.
		o.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(o.getGridPosition().x,
				o.getGridPosition().y)));

		//inputs
		o.inputs = new TRInputStruct[3];
		o.outputs = new TROutputStruct[1];

		// Each input gets three places, one for each sprite assigned below. Indexes above 2 would
		// throw.
		for (int i = 0; i < 3; i++) {
			o.inputs[i] = new TRInputStruct();
			o.inputs[i].inputPlace = new CCSprite[3];
		}

		// There is a single output with three places, matching outputCount.
		for (int i = 0; i < 1; i++) {
			o.outputs[i] = new TROutputStruct();
			o.outputs[i].outputPlace = new CCSprite[3];
		}

		o.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 4);
		o.outputs[0].outputMinPoint = TRPoint.tr_trp(5, 0);

		//outputs
		p = CGPoint.ccp(168.0F, height - 92.5F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,
				"47.png",
				p,
				1,
				false,
				true);

		o.outputs[0].outputPlace[0] = animatableSprite;

		p = CGPoint.ccp(156.2F, height - 86.5F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,
				"47.png",
				p,
				1,
				false,
				true);
		o.outputs[0].outputPlace[1] = animatableSprite;

		p = CGPoint.ccp(162.1F, height - 82.6F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,
				"47.png",
				p,
				1,
				false,
				true);
		o.outputs[0].outputPlace[2] = animatableSprite;

		// The factory requires ranchObject to be a RanchBuilder; any other RanchObject fails here
		// with a ClassCastException, as do the later casts.
		StoreBuilder storeBuilder = ((RanchBuilder) ranchObject).getStoreBuilder();
		//inputs
		o.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 3);
		o.inputs[0].inputMinPoint = TRPoint.tr_trp(2, 0);
		// The input order fixes the slot mapping: 0 is flour, 1 is egg and 2 is milk. The f, e and
		// m idle animations below are attached to the same indexes.
		o.inputs[0].inputId = storeBuilder.getInputByName("flourbox").inputId;
		o.inputs[1].inputId = storeBuilder.getInputByName("eggbox").inputId;
		o.inputs[2].inputId = storeBuilder.getInputByName("milkbox").inputId;

		p = CGPoint.ccp(117.1F, height - 105.7F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"46.png",
				p,
				2,
				false,
				true);
		o.inputs[0].inputPlace[0] = animatableSprite;

		// animatableSprite still points at the sprite just stored in place 0, so the subpath
		// applies to that sprite.
		animatableSprite.imageSubPath = 0;

		p = CGPoint.ccp(114.6F, height - 103.5F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"46_1.png",
				p,
				2,
				false,
				true);
		o.inputs[0].inputPlace[1] = animatableSprite;
		animatableSprite.imageSubPath = 1;

		p = CGPoint.ccp(110.8F, height - 102.3F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"46_2.png",
				p,
				2,
				false,
				true);
		o.inputs[0].inputPlace[2] = animatableSprite;

		animatableSprite.imageSubPath = 2;

		//inputs
		o.inputs[1].inputMaxPoint = TRPoint.tr_trp(3, 5);
		o.inputs[1].inputMinPoint = TRPoint.tr_trp(0, 3);

		p = CGPoint.ccp(82.3F, height - 112.2F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"44.png",
				p,
				4,
				false,
				true);
		// For this input the place index runs opposite to imageSubPath: place 2 gets "44.png" with
		// subpath 0, and place 0 gets "44_2.png" with subpath 2.
		o.inputs[1].inputPlace[2] = animatableSprite;

		animatableSprite.imageSubPath = 0;
		p = CGPoint.ccp(90.3F, height - 110.7F);

		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"44_1.png",
				p,
				3,
				false,
				true);
		o.inputs[1].inputPlace[1] = animatableSprite;

		animatableSprite.imageSubPath = 1;
		p = CGPoint.ccp(78.6F, height - 106.3F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"44_2.png",
				p,
				2,
				false,
				true);
		o.inputs[1].inputPlace[0] = animatableSprite;

		animatableSprite.imageSubPath = 2;

		//inputs
		o.inputs[2].inputMaxPoint = TRPoint.tr_trp(4, 8);
		o.inputs[2].inputMinPoint = TRPoint.tr_trp(0, 5);

		p = CGPoint.ccp(37.2F, height - 66.7F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"13.png",
				p,
				3,
				false,
				true);
		o.inputs[2].inputPlace[0] = animatableSprite;

		animatableSprite.imageSubPath = 0;
		p = CGPoint.ccp(35.6F, height - 63.7F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"13_1.png",
				p,
				3,
				false,
				true);
		o.inputs[2].inputPlace[1] = animatableSprite;

		animatableSprite.imageSubPath = 1;
		p = CGPoint.ccp(34.8F, height - 59.8F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"13_2.png",
				p,
				3,
				false,
				true);
		o.inputs[2].inputPlace[2] = animatableSprite;

		animatableSprite.imageSubPath = 2;

		//static objects...
		p = CGPoint.ccp(6.8F, height - 56.6F);
		o.addSprite("milkpot.png", p, 1, true);

		p = CGPoint.ccp(97.0F, height - 99.4F);
		o.addSprite("flourtray.png", p, 1, true);

		p = CGPoint.ccp(60.0F, height - 112.5F);
		o.addSprite("eggtray.png", p, 1, true);

		p = CGPoint.ccp(59.5F, height - 17.3F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION,
				"Baker1.png",
				p,
				0,
				true,
				true);
		// The baker, smoke and wheel all share tag 5.
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1.0F, 0.03F, 0.03F, 0.0F);

		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"Baker1.png", "Baker2.png", "Baker3.png"});

		//add the smoke
		p = CGPoint.ccp(153.2F, height + 41.5F);
		// The smoke sits at 161 + 41.5 = 202.5, above the content box. It is hidden whenever its
		// animation stops.
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_BREAD_MAKER_SMOKE,
				"1.png",
				p,
				0,
				false,
				false);
		animatableSprite.setTag(5);
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1.0F, 0.2F, 0.03F, 0.0F);

		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"1.png", "2.png", "3.png", "4.png"});

		//wheel
		p = CGPoint.ccp(130.1F, height - 1.5F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_BREAD_MAKER_WHEEL,
				"exhaust1.png",
				p,
				-1,
				true,
				false);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1.0F, 0.05F, 0.3F, 0.0F);

		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"exhaust1.png", "exhaust2.png"});

		// This gives 161 - 118.5 + 4 = 46.5.
		p = CGPoint.ccp(75.0F, height - 118.5F + 4.0F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,
				"e1.png",
				p,
				1,
				false,
				false);
		animatableSprite.hideWhenStopped = true;
		o.inputs[1].idleAnimation = animatableSprite;
		animatableSprite.setDefaults(-1.0F, 0.2F, 0.2F, 0.0F);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"e1.png", "e2.png"});

		p = CGPoint.ccp(31.3F, height - 55.7F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,
				"m1.png",
				p,
				1,
				false,
				false);
		animatableSprite.hideWhenStopped = true;
		o.inputs[2].idleAnimation = animatableSprite;
		animatableSprite.setDefaults(-1.0F, 0.2F, 0.2F, 0.0F);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"m1.png", "m2.png"});

		p = CGPoint.ccp(109.8F, height - 102.3F + 4.0F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,
				"f1.png",
				p,
				1,
				false,
				false);
		animatableSprite.hideWhenStopped = true;
		o.inputs[0].idleAnimation = animatableSprite;
		animatableSprite.setDefaults(-1.0F, 0.2F, 0.2F, 0.0F);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"f1.png", "f2.png"});

		((RanchBuilder) ranchObject).automaticInputSelection = false;

		//output selection
		p = CGPoint.ccp(170.6F, height - 16.0F);
		// A z of -10 puts the bubble behind the glow and the menu.
		o.addSprite("bubble-out-put.png", p, -10, true);

		animatableSprite = o.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION,
				"localglow1.png",
				CGPoint.ccp(172.8F, height - 36.0F + 22.0F),
				8,
				false,
				false);
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1.0F, 0.2F, 0.2F, 0.0F);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"localglow1.png", "localglow2.png"});

		CCMenuItem item;
		CCSprite sprite;

		// String.valueOf turns a null name into "null", giving "null_smallicon.png". The icon
		// shows the output current at creation and is not updated here.
		String imageURL = String.valueOf(((RanchBuilder) ranchObject).currentOutput().getOutputBarnItem().getName());
		imageURL = imageURL + "_smallicon.png";

		// The callback is looked up by its string name on o, so renaming callbackSelectOutput
		// breaks the button without a compile error.
		item = CCMenuItemImage.item("transparent.png",
				"transparent.png",
				o,
				"callbackSelectOutput");
		// The item carries o as user data, so the callback can reach the object without a lookup.
		item.setUserData(o);

		sprite = new CCSprite(imageURL);
		sprite.setAnchorPoint(CGPoint.ccp(0.0F, 0.0F));
		sprite.setPosition(CGPoint.ccp(8.2F, 6.2F));
		// The item, its icon and the menu all use tag 15. The icon's zero anchor places it by its
		// lower-left corner inside the item.
		item.addChild(sprite, 7, 15);

		item.setTag(15);

		//CCMenu
		CCMenu menu = CCMenu.menu(item);
		//position

		menu.setPosition(CGPoint.ccp(187.8F, height - 36.0F));
		//add to object

		o.addChild(menu, 7, 15);

		return o;
	}
}
