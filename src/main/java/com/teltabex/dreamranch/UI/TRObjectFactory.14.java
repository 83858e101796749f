package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.events.TREventPlotEnergyCount;
import com.teltabex.dreamranch.UI.uiobjects.TREventPlot;
import com.teltabex.dreamranch.UI.uiobjects.TRFloralGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.util.Util;
import java.util.HashMap;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

public class TRObjectFactory {
	/**
	 * This is the public function that we use to create objects within the game.
	 *
	 * @param ranchObject a raw ranchObject with all the non-UI specific data of the item
	 * @param type the type of the Object that we are making, this will be used to define search directory
	 * @return the built UI object, or null when its data plist could not be read
	 */
	public static TRUIObject createRanchBuilder(RanchObject ranchObject, KRanchObjectType type) {
		boolean serverItem;
		TRUIObject obj = new TRUIObject(ranchObject);
		String baseDirectory;
		// Every type other than kRanchObjectAnimal, whatever it is, looks in "Makers".
		if(type == KRanchObjectType.kRanchObjectAnimal){
			baseDirectory = "Animals";
		}
		else {
			baseDirectory = "Makers";
		}
		obj.baseDirectory = baseDirectory;
		String fileName = "data.plist";
		String filePath;
		HashMap<String, Object> pListHashMap;
		// Server items are read from the downloaded objects directory, the rest from bundled assets
		if (Util.isWallpaper == true && ranchObject.getVirtualItem() == null)
			serverItem = false;
		else
			serverItem = ranchObject.getVirtualItem().isServerItem();
		// Only in wallpaper mode may the ranch object lack a virtual item, and then it is read
		// from bundled assets. Otherwise getVirtualItem() is called, so a virtual item is
		// required.
		if (serverItem) {
			filePath = Settings.getServerObjectDirectory(ranchObject.getStoreId(), baseDirectory);
			// Server items and bundled items use different PlistParser entry points, so the
			// directory and the parser must be switched together.
			pListHashMap = PlistParser.parseWithFilePath(filePath + fileName);
		}
		else {
			filePath = Settings.getObjectDirectory(ranchObject.getStoreId(), baseDirectory);
			pListHashMap = PlistParser.parse(filePath + fileName);
		}
		// A missing or unreadable data.plist makes this method return null, so callers must check
		// for null before using the result.
		if (pListHashMap != null) {

			setUIObjectAnimationAttributesForRanchBuilder(obj, pListHashMap, ranchObject, filePath);
		}else{
			obj = null;
		}
		return obj;
	}

	public static TRUIObject createEventPlotObject(RanchObject ranchObject){
		CGSize contentSize = CGSize.make(241.6f,183.1f);

		TRUIObject obj = new TRUIObject(ranchObject);
		obj.contentSize = contentSize;
		obj.baseDirectory = "Event Plots";
		obj.outputEnabled = false;
		obj.inputEnabled = false;
		obj.isTall = true;
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));

		TREventPlotEnergyCount temp = new TREventPlotEnergyCount();
		temp.initilializeBarWithEnergy(ranchObject);
		// The energy bar is only attached while the ranch has a current event. Outside an event
		// the plot has no bar child.
		if (GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null){
			temp.disableEnergyCount();
			temp.updateEventEnergyBar();
			temp.setPosition(CGPoint.ccp(134.0f, 391.0f));
			obj.addChild(temp, -2, 777);
		}

		// Integer division truncates. For example, a gridSize of 8x12 gives width 2 and height 3,
		// and a width of 10 would also give 2.
		int width = obj.gridSize.width / 4;
		int height = obj.gridSize.height / 4;

		///////start adding elements to make an event plot look beautiful
		float aaa = (float)height * 61;
		float bbb = (float) height * 31;
		obj.addSprite("arch_2.png", CGPoint.ccp(50.0f, 113.0f+aaa+21.0f), -1, true);

		CGPoint pRB = CGPoint.ccp(125.0f, 100.0f);
		CGPoint pRT = CGPoint.ccp(127.5f-aaa, 100.0f+bbb);
		// This draws one pair of "1.png" tiles per width unit, each pair 65 right and 32 up from
		// the last. Width 0 draws none.
		for (int i = 0; i < width; i++){
			obj.addSprite("1.png", pRB, 22, true);
            obj.addSprite("1.png", pRT, 10, true);
			pRB = CGPoint.ccpAdd(pRB, CGPoint.ccp(65.0f, 32.0f));
			pRT = CGPoint.ccpAdd(pRT, CGPoint.ccp(65.0f, 32.0f));
		}

		CGPoint pL = CGPoint.ccp(120.0f-aaa, 73.0f+bbb);
		// When height equals width, the correction terms are zero and pR starts at (130, 77 +
		// aaa).
		CGPoint pR = CGPoint.ccp(130.0f-(height - width) * 61.5f, 77.0f + aaa - (height - width) * 31.5f);
		// This draws one pair of "0.png" tiles per height unit, stepping 65 right and 32 down.
		for (int j = height - 1; j >= 0; j--){
			obj.addSprite("0.png", pL, 20, true);
            obj.addSprite("0.png", pR, 18, true);
			pL = CGPoint.ccpAdd(pL, CGPoint.ccp(65.0f, -32.0f));
			pR = CGPoint.ccpAdd(pR, CGPoint.ccp(65.0f, -32.0f));
		}
		/////elements all added

        TRAnimatableSprite animatableSprite;
        // The TRUI_ANIMATION_NONE frames are always registered, but they only start playing when a
        // current event exists.
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_EVENT_PLOT_ANIMATION, "11.png", CGPoint.ccp(95.0f, 93.0f + aaa + 16.0f + 21.0f), -1, true, true);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"11.png", "12.png"});
        if (GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null){
        	animatableSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, -1.0f, 0.20f, 0.20f);
        }

		CGPoint padd = CGPoint.ccp(10.0f, 4.0f);

        float scale = 0.93f;
        TREventPlot fer = new TREventPlot(obj);
		fer.setPosition(padd);
		// Z 19 sits between the tile layers. It draws over the right tiles (18) and the top row
		// (10), and under the left tiles (20) and the bottom row (22).
		obj.addChild(fer, 19);
		obj.associatedUIObject = fer;
		// The scale is set on the parent, so it also shrinks every child added above.
		obj.setScale(scale);
		return obj;
	}


	public static TRUIObject createFloralGreenHouse2x2WithRanchObject(RanchObject ranchObject)  {
		CGSize contentSize = CGSize.make(241.6f,183.1f);
        float buildingHeight = contentSize.height;
		TRUIObject obj = new TRUIObject(ranchObject);
		obj.contentSize = contentSize;
		obj.baseDirectory = "Buildings";
		obj.outputEnabled = false;
		obj.inputEnabled = false;

		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));

		obj.isTall = true;
        // Any exception while setting up the spark is swallowed, so the greenhouse is still built,
        // only without the spark.
        try {
            TRAnimatableSprite animatableSprite;
            // The y offsets add up to buildingHeight + 48, which is 231.1 for this 183.1 height.
            animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png", CGPoint.ccp(25.4f, buildingHeight - 115.0f + 71.0f + 52.0f + 40.0f), 4, false, true);
            // The frames run 1 to 4 and back through 3 and 2, so the loop returns to frame 1
            // without showing frames 1 or 4 twice in a row.
            String[] arr = {"1.png", "2.png", "3.png", "4.png", "3.png", "2.png"};
            animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, arr);
            animatableSprite.hideWhenStopped = true;
        } catch (Exception e) {
        }
		CGPoint padd = CGPoint.ccp(10.0f, 4.0f);


		// The y offsets add up to buildingHeight + 37. After padd this puts the sprite at (6,
		// 224.1).
		CGPoint p = CGPoint.ccp(-4.0f, 33.0f + buildingHeight - 8.0f + 9.0f + 3.0f);
		p = CGPoint.ccpAdd(p, padd);
		obj.addSprite("1.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(119.0f, 30.0f + buildingHeight- 8.0f + 11.0f + 1.0f + 3.0f), padd);
		obj.addSprite("2.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(-5.0f, 74.0f + buildingHeight - 16.0f + 8.0f + 3.0f), padd);
		// With z 1 this sprite draws over the building node, which uses the default z 0. "1.png"
		// and "2.png" at z -1 draw behind it.
		obj.addSprite("0.png", p, 1, true);

        float scale = 0.93f;
        TRFloralGreenHouse fer = new TRFloralGreenHouse(obj);
		// The building node is shifted by the same padd as the sprites, so both stay aligned.
		fer.setPosition(padd);
		obj.addChild(fer);
		obj.associatedUIObject = fer;
		obj.setScale(scale);
		return obj;
	}

	public static TRUIObject createFloralGreenHouse3x4WithRanchObject(RanchObject ranchObject)  {
		CGSize contentSize = CGSize.make(470.0f,289.0f);
		float buildingHeight = contentSize.height;
		TRUIObject obj = new TRUIObject(ranchObject);
		obj.contentSize = contentSize;
		obj.baseDirectory = "Buildings";
		obj.outputEnabled = false;
		obj.inputEnabled = false;

		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,obj.getGridPosition().y)));

		obj.isTall = true;
        try {
            TRAnimatableSprite animatableSprite;
            // The spark y here is buildingHeight - 47, which is 242 for this 289 height.
            animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png", CGPoint.ccp(94.4f, buildingHeight - 115.0f + 68.0f), 4, false, true);
            String[] arr = {"1.png", "2.png", "3.png", "4.png", "3.png", "2.png"};
            animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, arr);
            animatableSprite.hideWhenStopped = true;
        } catch (Exception e) {
        }
		CGPoint padd = CGPoint.ccp(20.0f, 5.0f);


		CGPoint p = CGPoint.ccp(-7.0f, 23.0f + buildingHeight);
		p = CGPoint.ccpAdd(p, padd);
		obj.addSprite("1.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(180.0f, 23.0f + buildingHeight), padd);
		obj.addSprite("2.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(-11.0f, 37.0f + buildingHeight), padd);
		obj.addSprite("0.png", p, 1, true);

        float scale = 0.93f;
		TRFloralGreenHouse fer = new TRFloralGreenHouse(obj);
		fer.setPosition(padd);
		obj.addChild(fer);
		obj.associatedUIObject = fer;
		obj.setScale(scale);
		return obj;
	}

	public static TRUIObject createFloralGreenHouse3x5WithRanchObject(RanchObject ranchObject)  {
		CGSize contentSize = CGSize.make(475.9f,330.8f);
		float buildingHeight = contentSize.height;
		TRUIObject obj = new TRUIObject(ranchObject);
		obj.contentSize = contentSize;
		obj.baseDirectory = "Buildings";
		obj.outputEnabled = false;
		obj.inputEnabled = false;
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,obj.getGridPosition().y)));

		obj.isTall = true;
        try {
            TRAnimatableSprite animatableSprite;
            animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png", CGPoint.ccp(88.4f, buildingHeight - 115.0f + 73.0f), 4, false, true);
            String[] arr = {"1.png", "2.png", "3.png", "4.png", "3.png", "2.png"};
            animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, arr);
            animatableSprite.hideWhenStopped = true;
        } catch (Exception e) {
        }
		CGPoint padd = CGPoint.ccp(20.0f, 5.0f);


		CGPoint p = CGPoint.ccp(-67.0f, 13.0f + buildingHeight);
		p = CGPoint.ccpAdd(p, padd);
		obj.addSprite("1.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(121.0f, 15.0f + buildingHeight), padd);
		obj.addSprite("2.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(-65.0f, 23.0f + buildingHeight), padd);
		obj.addSprite("0.png", p, 1, true);

        float scale = 0.93f;
		TRFloralGreenHouse fer = new TRFloralGreenHouse(obj);
		fer.setPosition(padd);
		obj.addChild(fer);
		obj.associatedUIObject = fer;
		obj.setScale(scale);
		return obj;
	}

	public static TRUIObject createFloralGreenHouse4x6WithRanchObject(RanchObject ranchObject)  {
		CGSize contentSize = CGSize.make(594.6f,418.0f);
		float buildingHeight = contentSize.height;
		TRUIObject obj = new TRUIObject(ranchObject);
		obj.contentSize = contentSize;
		obj.baseDirectory = "Buildings";
		obj.outputEnabled = false;
		obj.inputEnabled = false;
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,obj.getGridPosition().y)));

		obj.isTall = true;

        try {
            TRAnimatableSprite animatableSprite;
            // The spark sits exactly 115 below the top of the content, at y 303 for this 418
            // height.
            animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png", CGPoint.ccp(161.4f, buildingHeight - 115.0f), 4, false, true);
            String[] arr = {"1.png", "2.png", "3.png", "4.png", "3.png", "2.png"};
            animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, arr);
            animatableSprite.hideWhenStopped = true;
        } catch (Exception e) {
        }
		CGPoint padd = CGPoint.ccp(20.0f, 5.0f);


		CGPoint p = CGPoint.ccp(-70.0f, buildingHeight - 12.0f);
		p = CGPoint.ccpAdd(p, padd);
		obj.addSprite("1.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(184.0f, buildingHeight - 7.0f), padd);
		obj.addSprite("2.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(-71.0f, buildingHeight - 2.0f), padd);
		obj.addSprite("0.png", p, 1, true);

        float scale = 0.93f;
		TRFloralGreenHouse fer = new TRFloralGreenHouse(obj);
		fer.setPosition(padd);
		obj.addChild(fer);
		obj.associatedUIObject = fer;
		obj.setScale(scale);
		return obj;
	}
}
