/*
 * Turns backend ranch objects into drawable cocos2d UI objects for the ranch scene.
 * createTRUIObjectOf first changes a store building's type based on its growth percentage and
 * category. It then asks the current user's ranch to create the model object and passes it to
 * createTRUIObjectWithRanchObject, which picks a builder from the object type and store id. Most
 * builders place sprites, animatable sprites, input and output slots and an output-selection menu
 * by hand, at fixed offsets measured from the content height. The rest read a data.plist or a
 * sprite sheet, from the server object directory for server items or from bundled assets
 * otherwise, and fill the same fields from it. The builders keep no state of their own; they write
 * into the TRUIObject they create and, for makers, into the RanchBuilder's automaticInputSelection
 * and combinedInputs.
 */
package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreBuilding;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import android.content.Context;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.seltalix.gapi.core.logger.Log;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import aldaza.engine.WallpaperDirector;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.store.StoreBuilder;
import com.teltabex.dreamranch.global.TRInputStruct;
import com.teltabex.dreamranch.global.TROutputStruct;
import com.teltabex.dreamranch.UI.uiobjects.TRBeeHive;
import com.teltabex.dreamranch.UI.uiobjects.TRFertilizer;
import java.util.List;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_ANIMATION_NONE;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_INPUT_ANIMATION;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_SKELETON_MAKER_SMOKE;
import static com.teltabex.dreamranch.global.TRAnimationKey.TRUI_TURKEY_EGG;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.teltabex.dreamranch.UI.InAppUI.TROutputSelectionWindow;
import com.teltabex.dreamranch.UI.uiobjects.TRFlowerGarden;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.UI.events.TREventPlotEnergyCount;
import com.teltabex.dreamranch.UI.uiobjects.TREventPlot;
import com.teltabex.dreamranch.UI.uiobjects.TRFloralGreenHouse;

public class TRObjectFactory {

	/**
	 * Creates the model object in the current user's ranch before its UI, so the returned UI
	 * object always wraps a newly created RanchObject. For buildings, the store entry's growth
	 * percentage overrides the requested type. A value of 0, or a missing entry, keeps
	 * kRanchObjectBuilding; -1 gives a garden; -99 gives an event plot. Any other value gives a
	 * floral greenhouse when the category id is 1100 and a plain greenhouse otherwise. For
	 * example, a building with growth percentage 50 in category 1100 is created as
	 * kRanchObjectFloralGreenhouse.
	 */
	public static TRUIObject createTRUIObjectOf( KRanchObjectType type, int storeId , TRPoint position){
		
		if(type == KRanchObjectType.kRanchObjectBuilding){
			// The store entry is fetched only to inspect its growth percentage and category; when
			// it is null, the type stays kRanchObjectBuilding and the object is drawn from a
			// sprite sheet.
			StoreBuilding sb = (StoreBuilding) StoreManager.sharedManager().getVirtualItem(type, storeId);
			if(sb!=null && sb.getGrowthPercentage() != 0)
			{
				if(sb.getGrowthPercentage() == -1)
					type = KRanchObjectType.kRanchObjectGarden;
				else if(sb.getGrowthPercentage() == -99)
					type = KRanchObjectType.kRanchObjectEventPlot;
				else if(sb.getCategory().getCatId() == 1100)
					type = KRanchObjectType.kRanchObjectFloralGreenhouse;
				else
					type = KRanchObjectType.kRanchObjectGreenhouse;
			}
		}
		// The changed type is what createRanchObject receives. The greenhouse cases of the
		// dispatcher cast the object to RanchGreenhouse, so if the created object is not one, the
		// cast throws and the dispatcher's catch returns null.
		Ranch r = GameState.sharedState().getCurrentUser().getRanch();
		RanchObject obj = r.createRanchObject(type, storeId, position);
		
		return createTRUIObjectWithRanchObject(obj);
	}
	
	/**
	 * Chooses a builder from the object's type and, for animals and makers, from its store id. The
	 * whole switch runs inside a try, so an exception from any builder is printed and turns into a
	 * null return. Such exceptions include a failed cast, a missing plist key or a number that
	 * does not parse. Callers must therefore handle null. Null is also returned for types with no
	 * case and for greenhouse sizes or maker store ids that no branch matches.
	 */
	public static TRUIObject createTRUIObjectWithRanchObject(RanchObject obj) {
		TRUIObject uiobj=null;
		try {
		switch (obj.getType()) {
		case kRanchObjectCrop:
			uiobj = createCrop(obj);
			break;
		case kRanchObjectTree:
			uiobj = createTree(obj);
			break;
		case kRanchObjectAnimal:
			// Store ids 3 and 4 are the two beehives built here, and 15 is the turkey, which is
			// skipped in wallpaper mode and gives null there. Every other animal is read from its
			// data.plist under Animals by createRanchBuilder.
			if(obj.getStoreId() == 3)
				uiobj = createBeeHiveWithRanchObject(obj);
			else if( obj.getStoreId() == 4)
				uiobj = createBeeHiveTreeWithRanchObject(obj);
			else if(obj.getStoreId() == 15)
				uiobj =(!Util.isWallpaper) ? createTurkeyWithRanchObject(obj) : null;
			else
				uiobj = createRanchBuilder(obj, obj.getType());
			break;
		// Each maker built here is keyed by a pair of store ids: 1/2, 5/6, 10/11, 15/16, 20/21,
		// 25/26, 30/31, 35/36, 40/41, 44/45, 50/51 and 54/55. When the store item reports
		// isUsingPlist, either id of the pair goes to createMakerUsingPList instead, so plist data
		// always takes priority over the built-in layout.
		case kRanchObjectMaker:
			// an odd store id without a plist is drawn as the maker of the store id before it
			if(obj.getStoreId() == 1){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createCheeseMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 2){
					if(!obj.getVirtualItem().isUsingPlist()){
						// The store id is swapped to the first id of the pair only around the
						// builder call and restored right after. The builder therefore reads the
						// first id's asset directory while the model keeps its own id once the
						// call returns.
						int temp = obj.getStoreId();
						obj.setStoreId(1);
						uiobj = createCheeseMakerWithRanchObject(obj);
						obj.setStoreId(temp);
					}else{
						uiobj = createMakerUsingPList(obj);
					}
			}else if(obj.getStoreId() == 5){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createWhoolFactoryWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 6){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(5);
					uiobj = createWhoolFactoryWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}else if(obj.getStoreId() == 10){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createVineFactoryWithRanchObject(obj) : createMakerUsingPList(obj) ;
			}else if(obj.getStoreId() == 11){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(10);
					uiobj = createVineFactoryWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}else if(obj.getStoreId() == 15){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ?  createKetchupFactoryWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 16){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(15);
					uiobj = createKetchupFactoryWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}else if(obj.getStoreId() == 20){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createDutchMillWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 21){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(20);
					uiobj = createDutchMillWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}else if(obj.getStoreId() == 25){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createBreadMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 26){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(25);
					uiobj = createBreadMakerWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}else if(obj.getStoreId() == 30){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createPieMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 31){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(30);
					uiobj = createPieMakerWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}else if(obj.getStoreId() == 35){
				uiobj =(!obj.getVirtualItem().isUsingPlist()) ?  createPopcornMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 36){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(35);
					uiobj = createPopcornMakerWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}else if(obj.getStoreId() == 40){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createSmoothieMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 41){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(40);
					uiobj = createSmoothieMakerWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}
			else if (obj.getStoreId() == 44 && !Util.isWallpaper){
				uiobj =(!obj.getVirtualItem().isUsingPlist()) ?  createSkeletonMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 45 && !Util.isWallpaper){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(44);
					uiobj = createSkeletonMakerWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}
			else if(obj.getStoreId() == 50){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createRanchCafeWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 51){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(50);
					uiobj = createRanchCafeWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			}
			
			else if(obj.getStoreId() == 54){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createChocolateMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 55){
				if(!obj.getVirtualItem().isUsingPlist()){
					int temp = obj.getStoreId();
					obj.setStoreId(54);
					uiobj = createChocolateMakerWithRanchObject(obj);
					obj.setStoreId(temp);
				}else{
					uiobj = createMakerUsingPList(obj);
				}
			} 
			else if(obj.getStoreId() == 991328||obj.getStoreId() == 991337 ){
				// these makers get no UI object
			}else if(obj.getStoreId() == 1912 ||obj.getStoreId() == 1913 || obj.getStoreId() == 1914 || obj.getStoreId() == 1915){
				// Store ids 1912 to 1915 always go to the plist builder without checking
				// isUsingPlist.
				uiobj = createMakerUsingPList(obj);
			}else{
				// Any other maker store id is drawn only when its store item uses a plist. There
				// is no built-in fallback for it, so the result is null otherwise.
				if(obj.getVirtualItem().isUsingPlist())
					uiobj = createMakerUsingPList(obj);
				else
					uiobj = null;
			}
			
			break;
			case kRanchObjectBuilding:
			// Plain buildings are drawn from a sprite sheet in the Buildings directory. Objects
			// whose type createTRUIObjectOf changed arrive under their own cases below instead.
			uiobj = createBuildingRanchObject(obj);
			break;
			case kRanchObjectFertilizer:
			// Fertilizers have a fixed layout and need no plist.
			uiobj = createFertilizerWithRanchObject(obj);
			break;
			 case kRanchObjectGreenhouse:
				// The greenhouse artwork is chosen by the store building's footprint in grid
				// cells. The sizes 8x8, 12x16, 12x20 and 16x24 map to the 2x2, 3x4, 3x5 and 4x6
				// builders, which is the footprint divided by four. Any other size leaves uiobj
				// null.
				TRSize size = ((RanchGreenhouse)obj).getStoreBuilding().getSize();
				 if (size.width == 8 && size.height == 8) {
					 uiobj = createGreeHouse2x2WithRanchObject(obj);
					}else if (size.width == 12 && size.height == 16) {
					 uiobj = createGreeHouse3x4WithRanchObject(obj);
					 }else if (size.width == 12 && size.height == 20) {
					 uiobj = createGreeHouse3x5WithRanchObject(obj);
					}
					else if (size.width == 16 && size.height == 24) {
					 uiobj = createGreeHouse4x6WithRanchObject(obj);
					 }
	         break;
	         case kRanchObjectDecoration:
	        	 // Decorations come from a sprite sheet with a single-image fallback, so they
	        	 // never return null on their own.
	        	 uiobj = createDecorationRanchObject(obj);
	         break;
	         case kRanchObjectGarden:
	        	 // Gardens tile their border from the grid size rather than from a plist.
	        	 uiobj = createGardenRanchObject(obj);
	         break;
	         case kRanchObjectEventPlot:
	        	 // Event plots draw the energy bar and animation only while an event is running.
	        	 uiobj = createEventPlotObject(obj);
	         break;
	         case kRanchObjectFloralGreenhouse:
	        	 // Floral greenhouses use the same four footprints as plain greenhouses, mapped to
	        	 // the floral builders. Any other size leaves uiobj null.
	        	 TRSize size1 = ((RanchGreenhouse)obj).getStoreBuilding().getSize();
				 if (size1.width == 8 && size1.height == 8) {
					 uiobj = createFloralGreenHouse2x2WithRanchObject(obj);
					}else if (size1.width == 12 && size1.height == 16) {
					 uiobj = createFloralGreenHouse3x4WithRanchObject(obj);
					 }else if (size1.width == 12 && size1.height == 20) {
					 uiobj = createFloralGreenHouse3x5WithRanchObject(obj);
					}
					else if (size1.width == 16 && size1.height == 24) {
					 uiobj = createFloralGreenHouse4x6WithRanchObject(obj);
					 }
	         break;
	         case kRanchObjectAutoSeeder:
	        	 // Auto seeders read their plist with PlistParser, unlike the decorations, which
	        	 // use the sprite sheet parser.
	        	 uiobj = createSeederDecorationRanchObject(obj);
	         break;
	         case kRanchObjectAutoSeederPatch:
	        	 // The seeder patch is an empty box with no artwork of its own.
	        	 uiobj = createAutoSeederPatchWithRanchObject(obj);
	         break;
		// Any other type gives null.
		default:
			break;
		}
		} catch (Exception e) {
			// Printing the error and returning null keeps one bad ranch object from stopping the
			// caller, which sees null exactly as it does for an unmatched case.
			e.printStackTrace();
			uiobj = null;
		}
		return uiobj;
	}	
	


	/**
	 * Builds an auto seeder: a box sized from the footprint, artwork from a data.plist, and a
	 * transparent button that triggers the tractor animation. The width and height grow by one
	 * step of 30.75 and 15.75 for every two units of the width + height - 1 sum. For a 2x2
	 * footprint the sum is 3 and (3-1)/2+1 = 2, so the box is 61.5 by 31.5 before the offset's y
	 * is taken off the height.
	 */
	private static TRUIObject createSeederDecorationRanchObject(RanchObject ranchObject) {
		TRUIObject uiObject = new TRUIObject(ranchObject);
		CGPoint offset = ((RanchSeederDecoration)ranchObject).offsetPosition();
		// The integer division in the next lines rounds the sum down to whole steps. A 3x2
		// footprint gives a sum of 4 and (4-1)/2+1 = 2 steps, the same as 2x2, while 3x3 gives 5
		// and 3 steps, so 92.25 by 47.25.
		int gridSize = uiObject.getGridSize().width + uiObject.getGridSize().height - 1;
		float width = (float)(30.75 * (((gridSize - 1)/2) + 1));
		float height = (float)(15.75 * (((gridSize - 1)/2) + 1));
		// The offset's y is subtracted from the height only, so a positive offset makes the box
		// shorter by that amount, and the fallback sprite below is placed against that shorter
		// top.
		uiObject.setContentSize(CGSize.make(width,height - offset.y));
		uiObject.setBaseDirectory("AutoSeeder");
		uiObject.setInputEnabled(false);
		uiObject.setOutputEnabled(false);
		// The layer position depends only on the grid position; the size and artwork chosen here
		// do not move the object.
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		
		Context context = CCDirector.theApp;
		if (context == null && Util.isWallpaper) {
			context = WallpaperDirector.appCtx;
        }
		HashMap<String,Object> tempHashMap = null;

		String xmlFileName = "data.plist";
		// A server item first tries its downloaded plist by absolute file path. If that returns
		// null, or the item is bundled, the plist is read from the bundled object directory
		// through PlistParser.parse.
		boolean isServerItem = ranchObject.getVirtualItem().isServerItem(); 
		if(isServerItem){
			String directory = Settings.getServerObjectDirectory(ranchObject.getStoreId(), "AutoSeeder");
			tempHashMap = (HashMap<String, Object>) PlistParser.parseWithFilePath(directory + xmlFileName);
		
		}	
		if (!isServerItem || (tempHashMap == null && isServerItem)) {
			int storeId = ranchObject.getStoreId();
			// A fertilizer-typed object reads store id 1's directory instead of its own.
			if (ranchObject.getType() == KRanchObjectType.kRanchObjectFertilizer) {
            	storeId = 1;
            }
			String directory = Settings.getObjectDirectory(storeId, "AutoSeeder");
			tempHashMap = (HashMap<String, Object>) PlistParser.parse(directory + xmlFileName);			
        }
		// The plist attributes are applied only to the auto seeder type. With no plist, or with
		// another type, a single static 0.png is placed at the offset's x and the top of the
		// content box.
		if (tempHashMap != null && ranchObject.getType() == KRanchObjectType.kRanchObjectAutoSeeder){
			setUIObjectAnimationAttributesForAutoSeeder(uiObject, tempHashMap);
		}
		else{
			uiObject.addSprite("0.png",
					CGPoint.ccp(offset.x,uiObject.getContentSize().getHeight() ), 0, true);
		}
		// The button calls playDecorationTractorAnimation on the UI object by selector name.
		// btnOff1.png sits inside it as child tag 1001, the button has tag 1002 and its menu has
		// tag 1000 at (190, 75), so each can be found by tag later.
		CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png",uiObject,"playDecorationTractorAnimation");
		 
        CCSprite buttonBG = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage("btnOff1.png"));
        buttonBG.setAnchorPoint(CGPoint.ccp(0, 0));
        buttonBG.setPosition(CGPoint.ccp(0, 0));
        button.addChild(buttonBG, 4, 1001);
        button.setTag(1002);
		
		CCMenu menu = CCMenu.menu(button);
		menu.setPosition(CGPoint.ccp(190,75));
		uiObject.addChild(menu,4,1000);
		
		// The seeder animation is started and then stopped at once, so the object is returned in
		// its stopped state.
		uiObject.playSeederAnimation(true);
		uiObject.stopSeederAnimation();
		return uiObject;
	}
	/**
	 * Builds an auto seeder patch as an empty box sized from the footprint, with no sprites and no
	 * plist, using the same step formula as the decorations. For a 4x4 footprint the sum is 7 and
	 * (7-1)/2+1 = 4, giving 123 by 63. Unlike the seeder, it takes no offset off the height.
	 */
	private static TRUIObject createAutoSeederPatchWithRanchObject(RanchObject ranchObject) {
		TRUIObject uiObject = new TRUIObject(ranchObject);
		int gridSize = uiObject.gridSize.width + uiObject.gridSize.height - 1;
		float width = (float)(30.75 * (((gridSize - 1)/2) + 1));
		float height = (float)(15.75 * (((gridSize - 1)/2) + 1));
		
		uiObject.setContentSize(CGSize.make(width,height ));
		uiObject.baseDirectory="AutoSeeder";
		uiObject.setInputEnabled(false);
		uiObject.setOutputEnabled(false);
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.gridPosition.x, uiObject.gridPosition.y)));

		return uiObject;
	}
	/**
	 * Applies an auto seeder plist. contentsize replaces the content size, and each staticimages
	 * entry adds a base.png at its offset. Each animations entry with a non-empty images list adds
	 * an animatable sprite under its key, with its defaults and one sub-animation made of all its
	 * images. A missing key makes toString throw, which ends in the dispatcher's catch.
	 */
	private static void setUIObjectAnimationAttributesForAutoSeeder(TRUIObject uiObject, HashMap<String, Object> hashMap) {
		if (hashMap != null) {
			int count;
			// The content height read here is also the reference for every offset below, so it has
			// to be read first.
			HashMap<String, Object> tempHashMap = (HashMap<String, Object>)hashMap.get("contentsize");
			float height = Float.parseFloat(tempHashMap.get("height").toString());
			float width = Float.parseFloat(tempHashMap.get("width").toString());
			CGSize contentSize = CGSize.make(width, height);
			uiObject.contentSize = contentSize;
			ArrayList<HashMap<String, Object>> tempArray = (ArrayList<HashMap<String, Object>>)hashMap.get("staticimages");
			if (tempArray != null && tempArray.size() > 0) {
				for (count = 0; count < tempArray.size(); count++) {
					tempHashMap = (HashMap<String, Object>)tempArray.get(count);
					HashMap<String, Object> positionOffsetHashMap = (HashMap<String, Object>)tempHashMap.get("positionoffset");
					float offsetX = Float.parseFloat(positionOffsetHashMap.get("x").toString());
					// Static offsets are measured down from the top (height minus y), while
					// animation offsets are measured up from it (height plus y). With a height of
					// 80 and a y of 20, a static image sits at 60 and an animation at 100.
					float offsetY = height - Float.parseFloat(positionOffsetHashMap.get("y").toString());
					// Every static entry uses the same file, base.png; only the entry's offset
					// changes.
					uiObject.addSprite("base.png", CGPoint.ccp(offsetX, offsetY ),0  /*z-order*/, true);
				}
			}
			tempArray = (ArrayList<HashMap<String, Object>>)hashMap.get("animations");
			if (tempArray != null && tempArray.size() > 0) {
				for (count = 0; count < tempArray.size(); count++) {
					tempHashMap = (HashMap<String, Object>)tempArray.get(count);
					ArrayList<String> img = (ArrayList<String>)tempHashMap.get("images");
					if (img != null && img.size() > 0) {
						HashMap<String, Object> positionOffsetHashMap = (HashMap<String, Object>)tempHashMap.get("positionoffset");
						float offsetX = Float.parseFloat(positionOffsetHashMap.get("x").toString());
						float offsetY = Float.parseFloat(positionOffsetHashMap.get("y").toString());
						// The key is stored as a string, parsed to an int and mapped through
						// TRAnimationKey.getAnimationKey. The first image name becomes the
						// sprite's starting frame, and the visible flag decides whether it shows
						// before any animation plays.
						TRAnimationKey animationKey = TRAnimationKey.getAnimationKey(Integer.parseInt((String) tempHashMap.get("key")));
						boolean isVisible = Boolean.parseBoolean(tempHashMap.get("visible").toString());
						TRAnimatableSprite animatableSprite = uiObject.addAnimatableSprite(animationKey, img.get(0).toString(), CGPoint.ccp(offsetX, height +offsetY  ),0, isVisible, true);
						// The four defaults are read from the default, interval, delay and wait
						// entries and passed in that order, which is the order setDefaults takes
						// them.
						animatableSprite.setDefaults(Float.parseFloat((tempHashMap.get("default")).toString()),
															(float)Float.parseFloat((tempHashMap.get("interval"))
															.toString()),(float)Float.parseFloat((tempHashMap.get("delay"))
																	.toString()),(float)Float.parseFloat((tempHashMap.get("wait"))
																			.toString()) );
						// The subkey is registered as a raw int, so it does not need to match a
						// TRAnimationKey constant.
						animatableSprite.addAnimationWithSubKey(Integer.parseInt(tempHashMap.get("subkey").toString()), img.toArray(new String[0]));
					}
				}
			}			
		}
	}
	/**
	 * Builds the smallest greenhouse, 241.6 by 183.1, from three slices and a TRGreenHouse child.
	 * Every slice position is measured from the building height and then shifted by offsetPosition
	 * (10, 4). The child is shifted by the same amount, so the slices and the child share one
	 * origin shift. The whole object is scaled to 0.93 at the end.
	 */
	public static TRUIObject createGreeHouse2x2WithRanchObject(RanchObject ranchObject) {
		float ObjForegroundOmit = 71.0f;
		float buildingHeight = 183.1f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(241.6f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		// isTall marks the object as tall, as every greenhouse, building and tall maker in this
		// file does.
		uiObject.isTall = true;
		
		CGPoint offsetPosition = CGPoint.ccp(10, 4);
		float columnOffset = 0.0f;

		float scale = 0.93f;
		// The sparkle is optional: any exception while adding it is swallowed, and the greenhouse
		// is built without it. Its position works out to (18.4 + 3 + 2, 183.1 - 115 + 71 + 52) =
		// (23.4, 191.1), and z 4 puts it over the slices.
		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(18.4f+3.0f+2.0f, buildingHeight-115 + ObjForegroundOmit+52.0f), 4 /*z-order*/, false, true);
								
			// The frames go 1, 2, 3, 4, 3, 2, up and back down, so repeating the sequence gives a
			// smooth back-and-forth. hideWhenStopped keeps the sparkle hidden whenever it is not
			// playing.
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		position = CGPoint.ccp(columnOffset+2, buildingHeight  - 0);
		position = CGPoint.ccpAdd(position, offsetPosition);
		// 1.png and 2.png are added at z -1, behind 0.png at z 1, so 0.png is drawn over both.
		// With the offset added, 1.png sits at (2 + 10, 183.1 + 4) = (12, 187.1).
		uiObject.addSprite("1.png", position, -1,true);

		
		position = CGPoint.ccp(columnOffset +123, buildingHeight - 5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position,-1,true);
		

		position = CGPoint.ccp(columnOffset, buildingHeight - 5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);
		

		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		// The child gets the same (10, 4) shift as the slices.
		greeHouse.setPosition(offsetPosition);
		
		uiObject.addChild(greeHouse);
		// associatedUIObject keeps the TRGreenHouse child, so code that holds only the outer UI
		// object can reach it.
		uiObject.associatedUIObject = greeHouse;

		// Scaling to 0.93 shrinks the sprites and the child together; in cocos2d the content size
		// set above is not changed by the scale.
		uiObject.setScale(scale);
		return uiObject;
	}

	/**
	 * Same layout as the 2x2 greenhouse, with a 470 by 289 box (168 + 121) and an offset of (20,
	 * 5). The sparkle lands at (34.4 + 60, 289 - 115 + 68) = (94.4, 242).
	 */
	public static TRUIObject createGreeHouse3x4WithRanchObject(RanchObject ranchObject) {
		float buildingHeight = 168.0f + 121.0f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(470.0f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		uiObject.isTall = true;
		
		CGPoint offsetPosition = CGPoint.ccp(20.0f, 5.0f);
		float columnOffset = 0;

		float scale = 0.93f;

		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(34.4f+60.0f, buildingHeight-115 + 68), 4 /*z-order*/, false, true);
								
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		
		// The back slice ends at (-6 + 20, 289 + 15 + 5) = (14, 309), slightly above the box,
		// while 0.png ends at (15, 299) on top of it.
		position = CGPoint.ccp(columnOffset -6, buildingHeight + 15);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("1.png", position, -1,true);

		position = CGPoint.ccp(columnOffset + 174, buildingHeight + 7);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position, -1,true);

		position = CGPoint.ccp(columnOffset -5, buildingHeight +5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);

		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		greeHouse.setPosition(offsetPosition);
		
		uiObject.addChild(greeHouse);

		uiObject.associatedUIObject = greeHouse;
		uiObject.setScale(scale);
		return uiObject;
	}

	/**
	 * Same layout, with a 475.9 by 330.8 box (209.8 + 121). The sparkle lands at (88.4, 330.8 -
	 * 115 + 73) = (88.4, 288.8).
	 */
	public static TRUIObject createGreeHouse3x5WithRanchObject(RanchObject ranchObject) {
		float buildingHeight = 209.8f + 121.0f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(475.9f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		uiObject.isTall = true;
		
		CGPoint offsetPosition = CGPoint.ccp(20.0f, 5.0f);
		float columnOffset= 0;

		float scale = 0.93f;

		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(28.4f+60.0f, buildingHeight-115 + 73), 4 /*z-order*/, false, true);
								
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		
		// Negative x offsets push the back slices left of the box origin: 1.png ends at (-64 + 20,
		// 330.8 + 16 + 5) = (-44, 351.8).
		position = CGPoint.ccp(columnOffset -64, buildingHeight + 16);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("1.png", position, -1,true);

		position = CGPoint.ccp(columnOffset +117, buildingHeight + 6);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position, -1,true);
		

		position = CGPoint.ccp(columnOffset -63, buildingHeight + 5);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);
		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		greeHouse.setPosition(offsetPosition);
		
		uiObject.addChild(greeHouse);

		uiObject.associatedUIObject = greeHouse;

		uiObject.setScale(scale);
		return uiObject;
	}
	
	/**
	 * Same layout, with a 594.6 by 418 box (296 + 122). The sparkle sits at (161.4, 418 - 115) =
	 * (161.4, 303), with no extra lift.
	 */
	public static TRUIObject createGreeHouse4x6WithRanchObject(RanchObject ranchObject) {
		float buildingHeight = 296.0f + 122.0f;

		TRUIObject uiObject = new TRUIObject(ranchObject);
		uiObject.contentSize = CGSize.make(594.6f, buildingHeight);
		uiObject.baseDirectory = "Buildings";
		uiObject.outputEnabled = false;
		uiObject.inputEnabled = false;
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));
		uiObject.isTall = true;

		CGPoint offsetPosition = CGPoint.ccp(20.0f, 5.0f);
		float columnOffset= 0;

		float scale = 0.93f;
		
		try {
			//-------Sparkles animation
			TRAnimatableSprite animatableSprite =  uiObject.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png",
										CGPoint.ccp(41.4f+120.0f, buildingHeight-115), 4 /*z-order*/, false, true);
								
			String[] Array = new String[]{"1.png", "2.png", "3.png","4.png","3.png", "2.png" };
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,Array);
			animatableSprite.hideWhenStopped =true;
			
		} catch (Exception e) {
		}
		
		CGPoint position;
		
		
		// 1.png ends at (-70 + 20, 418 - 1 + 5) = (-50, 422), and 0.png at (-48, 416).
		position = CGPoint.ccp(columnOffset - 70, buildingHeight -1);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("1.png", position, -1,true);

		position = CGPoint.ccp(columnOffset + 178, buildingHeight - 6);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("2.png", position, -1,true);

		position = CGPoint.ccp(columnOffset - 68, buildingHeight - 7);
		position = CGPoint.ccpAdd(position, offsetPosition);
		uiObject.addSprite("0.png", position, 1,true);
		// childeren
		TRGreenHouse greeHouse = new TRGreenHouse(uiObject);
		greeHouse.setPosition(offsetPosition);	
		uiObject.addChild(greeHouse);
		uiObject.associatedUIObject = greeHouse;
		uiObject.setScale(scale);
		return uiObject;
	}

	

	/**
	 * Builds a decoration from its sprite sheet data.plist, sized by the same footprint steps as
	 * the auto seeder. A server item first tries the downloaded file, if it exists, through a
	 * FileInputStream. A bundled item, or a server item whose file was missing or failed to parse,
	 * is read from the app assets. When neither gives a sheet, a single 0.png is drawn at the
	 * offset's x and the top of the box.
	 */
	public static TRUIObject createDecorationRanchObject(RanchObject ranchObject) {
		TRUIObject uiObject = new TRUIObject(ranchObject);
		CGPoint offset = ((RanchDecoration)ranchObject).offsetPosition();
		int gridSize = uiObject.getGridSize().width + uiObject.getGridSize().height-1;
		float width = (float)(30.75 * (((gridSize - 1)/2) + 1));
		float height = (float)(15.75 * (((gridSize - 1)/2) + 1));
		uiObject.setContentSize(CGSize.make(width,height - offset.y));
		uiObject.setBaseDirectory("Decorations");
		uiObject.setInputEnabled(false);
		uiObject.setOutputEnabled(false);
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.getGridPosition().x, uiObject.getGridPosition().y)));

		TRSpriteSheetParser spriteSheetParser = TRSpriteSheetParser.getInstance();
		TRSpriteSheet spriteSheet = null;
		InputStream inputStream = null;

		// Reading the assets needs a Context. It is the cocos2d director's app, or, in wallpaper
		// mode when that is null, the wallpaper director's context.
		Context context = CCDirector.theApp;
        if (context == null && Util.isWallpaper) {
        	context = WallpaperDirector.appCtx;
        }
        
        String xmlFileName = "data.plist";
        // isServerItem is read once and used for both the download attempt and the fallback test
        // below.
        boolean isServerItem = ranchObject.getVirtualItem().isServerItem();
        if(isServerItem){
			String directory = Settings.getServerObjectDirectory(ranchObject.getStoreId(), "Decorations") ;
			try {
				File xmlFile = new File(directory + xmlFileName);
				// A missing file is not an error here: spriteSheet stays null and the asset
				// fallback below runs.
				if (xmlFile.exists()) {
					inputStream = new FileInputStream(xmlFile);
					spriteSheet = spriteSheetParser.parse(inputStream, ranchObject.getName());
				}
			} catch (IOException e) {
				// Read errors on the downloaded file are logged and also leave spriteSheet null,
				// so the bundled copy is tried next.
				Log.e(TRObjectFactory.class.getName(), e);
			} finally {
				// Closing in finally releases the stream whether or not parsing succeeded; an
				// error while closing is only logged.
				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }	
		// The spriteSheet == null && isServerItem part covers a server item whose downloaded sheet
		// could not be read.
		if (!isServerItem || (spriteSheet == null && isServerItem)) {
			int storeId = ranchObject.getStoreId();
            if (ranchObject.getType() == KRanchObjectType.kRanchObjectFertilizer) {
            	storeId = 1;
            }
			String directory = Settings.getObjectDirectory(storeId, "Decorations") ;		
			try {			
				// An IOException from the assets is dropped without logging. spriteSheet then
				// stays null and the single-sprite default below is used.
				inputStream = context.getAssets().open(directory + xmlFileName);
				spriteSheet = spriteSheetParser.parse(inputStream, ranchObject.getName());
			} catch (IOException e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }
		if (spriteSheet != null) {
			// A sheet replaces the computed content size with its own and adds all its frames, so
			// the footprint box above only matters for the fallback.
			setUIObjectAnimationAttributes(uiObject,spriteSheet);
		}
		else{
			uiObject.addSprite("0.png",
					CGPoint.ccp(offset.x,uiObject.getContentSize().getHeight() ), 0, true);
		}
		return uiObject;
	}


	/**
	 * Uses the same two-step sprite sheet lookup as decorations, for the Buildings directory, and
	 * marks the object tall. The content size is written out inline. For an 8x8 footprint, (8 + 8
	 * - 1 - 1) / 2 = 7 in integer math, so the width is 30.75 * 7 + 30.75 = 246 and the height is
	 * 15.75 * 8 = 126, minus the offset's y.
	 */
	public static TRUIObject createBuildingRanchObject(RanchObject item) {
		TRUIObject obj = new TRUIObject(item);
		obj.isTall = true;
		CGPoint offset = ((RanchBuilding)item).offsetPosition();
		obj.contentSize = CGSize.make((float) ((30.75 * (((obj.gridSize.width + obj.gridSize.height - 1) - 1) / 2)) + 30.75),
				(float) ((15.75 * (((obj.gridSize.width + obj.gridSize.height - 1) - 1) / 2)) + 15.75) - offset.y);
		obj.baseDirectory="Buildings";
		obj.outputEnabled = false;
        obj.inputEnabled = false;
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));
        
        TRSpriteSheetParser tSpriteSheetParser =  TRSpriteSheetParser.getInstance();
        TRSpriteSheet tSpriteSheet = null;
        InputStream is= null;
        // The context comes from the cocos2d director when it is set and from the wallpaper
        // director otherwise, whatever the wallpaper flag says.
        Context context = CCDirector.theApp!=null?CCDirector.theApp:WallpaperDirector.appCtx;
        
        String dataFile = "data.plist";
        String filePath;
        
        //Step 1: Retrieve from Server Objects
        if (item.getVirtualItem().isServerItem()) {
			filePath = Settings.getServerObjectDirectory(item.getStoreId(), "Buildings") + dataFile;
			
			try {
				File file = new File(filePath);
				
				// Only an existing downloaded file is opened; otherwise the bundled lookup below
				// runs.
				if (file.exists() == true) {
					is = new FileInputStream(file);
					tSpriteSheet = tSpriteSheetParser.parse(is, item.getName());
				}
			} catch (IOException e) {
				Log.e(TRObjectFactory.class.getName(), e);
			} finally {
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }
		
		//Step 2: Retrieve from Local Objects
        if(item.getVirtualItem().isServerItem() == false || (tSpriteSheet == null && item.getVirtualItem().isServerItem())) {
        	// A fertilizer-typed object reads store id 1's directory; every other object reads its
        	// own store id.
        	int storeItemId;
        	if (item.type == KRanchObjectType.kRanchObjectFertilizer)
				storeItemId = 1;
			else
				storeItemId = item.getStoreId();
        	filePath = Settings.getObjectDirectory(storeItemId, "Buildings") + dataFile;
			
			try {
				is= context.getAssets().open(filePath);
				tSpriteSheet = tSpriteSheetParser.parse(is, item.getName());
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						Log.e(TRObjectFactory.class.getName(), e);
					}
				}
			}
        }
        
        // Both branches return obj. The sheet path sets the content size and sprites from the
        // sheet, while the other keeps the computed box and adds 0.png at its top, shifted by the
        // offset's x.
        if(tSpriteSheet != null) {
        	TRObjectFactory.setUIObjectAnimationAttributes(obj, tSpriteSheet);
        	return obj;
        }else {
			obj.addSprite( "0.png", CGPoint.ccp(offset.x, obj.contentSize.height), 0, true);
			return obj;
        }   
	}
	
	
	/**
	 * Crops are a fixed 120 by 60 box holding one animatable sprite, whose seven frames 0.png to
	 * 6.png are registered as one animation under TRUI_ANIMATION_NONE. The sprite is added at z
	 * -100, below everything else on the object. A null result from addAnimatableSprite is
	 * tolerated by skipping the animation.
	 */
	public static TRUIObject createCrop(RanchObject item) {
		TRUIObject obj = new TRUIObject(item);
		obj.setContentSize(CGSize.make(120f,60f));
		obj.setBaseDirectory("Crops");
		obj.setInputEnabled(false);
        obj.setOutputEnabled(false);
        // Only the grid position decides where the crop appears; the fixed size is the same for
        // every crop.
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
		
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,
				"1.png", 
				CGPoint.ccp(8.5f, obj.getContentSize().height - 2.5f),
				-100,
				true,
				false);
        
		String[] name2 = { "0.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png"};
		if(animatableSprite != null)
			animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
					name2);
		return obj;
    }
	
	/**
	 * The tree's size comes from its artwork: 0.png is loaded once from the chosen directory only
	 * to read its bounding box, which becomes the content size. In wallpaper mode, an item with no
	 * virtual item uses the bundled directory. Otherwise, server items use the download directory
	 * and the rest use the bundled one.
	 */
	public static TRUIObject createTree(RanchObject item) {
		String path;
		
		if(Util.isWallpaper && item.getVirtualItem() == null) {
			path = Settings.getObjectDirectory(item.getStoreId(), "Trees");
		}else if(item.getVirtualItem().isServerItem()) {
			path = Settings.getServerObjectDirectory(item.getStoreId(), "Trees");
		}else {
			path = Settings.getObjectDirectory(item.getStoreId(), "Trees");
		}
		
		// The measuring sprite is a separate CCSprite and is not added to the object; only its
		// size is kept.
		CCSprite temp = CCSprite.sprite(path + "0.png");
		TRUIObject obj = new TRUIObject(item);
		obj.setContentSize(temp.getBoundingBox().size);
		obj.setBaseDirectory("Trees");
		obj.setInputEnabled(false);
        obj.setOutputEnabled(false);
        obj.setTall(true);
        
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x, obj.getGridPosition().y)));
        // The animated sprite is placed 15 points above the top of the box, and frames 0.png to
        // 5.png form its single animation.
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "0.png", 
				CGPoint.ccp(0, obj.getContentSize().height + 15),
				0,
				true,
				false);
		String[] name2 = { "0.png", "1.png", "2.png", "3.png", "4.png", "5.png"};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				name2);
        return obj;
    }
	
	
	/**
	 * Builds a sheep barn by hand on a 10x10 grid, with one input and one output of three slots
	 * each. The input and output areas are given as grid min and max points, and the input id is
	 * taken from the store builder entry named inputbox. The head sprite gathers several
	 * sub-animations, and the fat sprite's timing is tied to the builder's total process time.
	 */
	public static TRUIObject createSheepWithRanchObject(RanchObject item) {
		float totalHeight = 147.0f;
		TRUIObject sheepObj = new TRUIObject(item);
		sheepObj.contentSize = CGSize.make(245, 147);
        sheepObj.baseDirectory= "Animals";
		sheepObj.outputEnabled = true;
		sheepObj.inputEnabled = true;
		
		sheepObj.gridSize = TRSize.tr_trs(10, 10);
	    sheepObj.setPlayRandomAnimations(true);
		sheepObj.inputEnabled = true;
		sheepObj.outputEnabled = true;
		sheepObj.inputCount = 1;
		sheepObj.outputCount = 1;
		
		sheepObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(sheepObj.gridPosition.x, sheepObj.gridPosition.y)));
		
		sheepObj.outputs=new TROutputStruct[1];
        sheepObj.inputs=new TRInputStruct[1];
		
		// The loop runs once because there is a single input and output. Each slot array holds
		// three sprites, filled below from index 0 to 2.
		for(int i =0; i < 1; i++) {
			sheepObj.outputs[i]=new TROutputStruct();
        	sheepObj.inputs[i]=new TRInputStruct();
        	
			sheepObj.inputs[i].inputPlace=new CCSprite[3];
			sheepObj.outputs[i].outputPlace=new CCSprite[3];
		}
		
		// The output area runs from grid point (0, 6) to (8, 10), and the input area from (0, 0)
		// to (4, 6).
		sheepObj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 10);
		sheepObj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 6);
		sheepObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 6);
		sheepObj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
		
		StoreBuilder sb = ((RanchBuilder)item).getStoreBuilder();
		sheepObj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		// The three input slots share one position and differ only in their image file and in
		// imageSubPath 0, 1 and 2. They start hidden.
		TRAnimatableSprite animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2.png", CGPoint.ccp(47, totalHeight-78.8f), 1, false, true);
		sheepObj.inputs[0].inputPlace[0] = animatableSprite;
		animatableSprite.imageSubPath = 0;
		
	    animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2_1.png", CGPoint.ccp(47, totalHeight-78.8f), 1, false, true);
	    sheepObj.inputs[0].inputPlace[1] = animatableSprite;
	    animatableSprite.imageSubPath = 1;
	    
	    animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "2_2.png", CGPoint.ccp(47, totalHeight-78.8f), 1, false, true);
	    sheepObj.inputs[0].inputPlace[2] = animatableSprite;
	    animatableSprite.imageSubPath = 2;
	    
	    CGPoint p = CGPoint.ccp(43.1f, totalHeight - 15.2f);
	    sheepObj.addSprite("sheep_barh_back.png", p, 0, true);
	    
	    p = CGPoint.ccp(128.2f, totalHeight - 30.1f);
	    sheepObj.addSprite("sheep_barh_front.png", p, 1, true);
	    
	    p = CGPoint.ccp(50.1f, totalHeight - 79.9f);
	    sheepObj.addSprite("sheep_eating_box_1.png", p, 0, true);
		
		// The fat animation's interval follows the process time: with a process time of 30 it is
		// 30 / 3 - 1 = 9, so the three fat frames step about once per third of the process.
		float processTime = ((RanchBuilder)item).getTotalProcessTime();
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_FAT_KEY, "sheep_fat_1.png", CGPoint.ccp(88f, totalHeight-14.9f), 0, true, false);
		animatableSprite.setTag(5);
		
		animatableSprite.setDefaults(-1, (float) (processTime / 3.0 - 1), 5, 0);
		
		String[] frames = { "sheep_fat_1.png",
			"sheep_fat_2.png",
			"sheep_fat_3.png"
		};
		
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, frames, false);
		
		// The head collects eye blink, baah, head turn, sleep (under the idle subkey) and eat
		// (under the input animation subkey). Its defaults are set between the sleep and eat
		// frames.
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_SHEEP_HEAD_KEY,
				"sheep_normal_face.png",
				CGPoint.ccp(69, totalHeight-24.0f),
				1,  true, true);
		
		String[] eyeblinkFrames = { "sheep_eye_blink_1.png",
			"sheep_eye_blink_3.png",
			"sheep_eye_blink_5.png",
			"sheep_eye_blink_7.png",
			"sheep_eye_blink_8.png",
			"sheep_eye_blink_9.png",
			"sheep_eye_blink_10.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_EYE_BLINK, eyeblinkFrames, true);
		
		String[] mohFrames = {"sheep_baah_1.png",
				"sheep_baah_2.png",
				"sheep_baah_3.png",
				"sheep_baah_4.png",
				"sheep_baah_5.png",
				"sheep_baah_6.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, mohFrames, false);
		
		String[] headTurnFrames = {	"sheep_turn_head_6.png",
				"sheep_turn_head_8.png",
				"sheep_turn_head_10.png",
				"sheep_turn_head_12.png",
				"sheep_turn_head_14.png",
				"sheep_turn_head_16.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_SHEEP_SKEY_HEAD_TURN, headTurnFrames, true);
		
				String[] idleFrames = { "sheep_sleep_12.png",
										     	"sheep_sleep_13.png",
										     	"sheep_sleep_14.png"};
				animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, idleFrames);
				animatableSprite.setTag(5);
		
		animatableSprite.setDefaults(-1,  (float)0.05, (float) 0.05, 0);
		
		String[] inputFrames = { "sheep_eat_1.png",
							          "sheep_eat_2.png",
							          "sheep_eat_3.png",
							          "sheep_eat_4.png"
		};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, inputFrames, false);
		
		// The clover glow starts hidden and hides again when stopped, so it shows only while the
		// input idle animation plays.
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CloverG1.png", CGPoint.ccp(48.1f, totalHeight-76.9f), 0, false, false);
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0);
		String[] idleFrames2 = {"CloverG1.png", "CloverG2.png"};
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, idleFrames2);
		
		// output places fall back to "40.png" when "14.png" cannot be loaded
		animatableSprite = null;
		// Only the first output slot wraps the 14.png lookup in a try. An exception there leaves
		// the sprite null, which the next check treats like a null return and so falls back to
		// 40.png.
		try{
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(14.9f, totalHeight-51.1f), 1, false, false);
		}catch(Exception e) {
			
		}
		
		if(animatableSprite == null)
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(14.9f, totalHeight-51.1f), 1, false, false);
		sheepObj.outputs[0].outputPlace[0] = animatableSprite;
		
		// The second and third slots rely on addAnimatableSprite returning null to trigger the
		// 40.png fallback. An exception here is not caught in this method and ends in the
		// dispatcher's catch.
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(13.8f, totalHeight-36.5f), 1, false, false);
		if(animatableSprite == null)
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(13.8f, totalHeight-36.5f), 1, false, false);
		sheepObj.outputs[0].outputPlace[1] = animatableSprite;
		
		animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "14.png", CGPoint.ccp(15.2f, totalHeight-21.4f), 1, false, false);
		if(animatableSprite == null)
			animatableSprite = sheepObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "40.png", CGPoint.ccp(15.2f, totalHeight-21.4f), 1, false, false);
		sheepObj.outputs[0].outputPlace[2] = animatableSprite;
		
		return sheepObj;
	}
	


	/**
	 * Builds a cow barn by hand on a 12x12 grid, with one input and one output of three slots
	 * each. Outside wallpaper mode it also gives the store builder a size when it has none, and
	 * reads the input id by name. In wallpaper mode the store builder is not touched, and inputId
	 * is left as the new input struct set it.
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
			
			cowObj.inputs[i].inputPlace = new CCSprite[3];
			cowObj.outputs[i].outputPlace = new CCSprite[3];
		}
		
		// The output area runs from (0, 4) to (4, 12), and the input area from (4, 0) to (12, 4).
		cowObj.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 12);
		cowObj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 4);

		cowObj.inputs[0].inputMaxPoint = TRPoint.tr_trp(12, 4);
		cowObj.inputs[0].inputMinPoint = TRPoint.tr_trp(4, 0);

		
		StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
		if (!Util.isWallpaper)
		{
			if (sb.getSize() == null)
			{
				// The builder's size is taken from the UI grid size only when it is missing; an
				// existing size is kept.
				sb.setSize(cowObj.gridSize);
			}
			cowObj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		}
		
		cowObj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(cowObj.gridPosition.x, cowObj.gridPosition.y)));
		

		CGPoint p = CGPoint.ccp(17.1f, totalHeight - 33);
		cowObj.addSprite("cow_bar_1.png", p, 0, true);
		p = CGPoint.ccp(120, totalHeight - 0);
		cowObj.addSprite("cow_bar_2.png", p, 0, true);
		p = CGPoint.ccp(133, totalHeight - 9);
		cowObj.addSprite("cow-body.png", p, 0, true);
		
		// The head sprite gathers turn, blink, eat, face, mooh and sleep animations. Tag 5 is the
		// same tag the other builders give their animated parts.
		TRAnimatableSprite animatableSprite  = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_COW_HEAD_KEY, "cow_normal_face.png", CGPoint.ccp(203.6f, totalHeight - 26), 2, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_TURN, new String[] {"cow_turn_head_1.png", "cow_turn_head_3.png", "cow_turn_head_5.png", "cow_turn_head_7.png"}, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_EYE_BLINKING, new String[] {"cow_eye_blink_1.png", "cow_eye_blink_3.png", "cow_eye_blink_5.png", "cow_eye_blink_7.png", "cow_eye_blink_9.png", "cow_eye_blink_11.png", "cow_eye_blink_12.png","cow_eye_blink_11.png", "cow_eye_blink_12.png" }, true);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1, .1f, .05f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[] {"cow_eat_1.png", "cow_eat_2.png","cow_eat_3.png"});
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_COW_SKEY_HEAD_FACE, new String[] {"cow_face_1.png", "cow_face_2.png", "cow_face_3.png"});
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, new String[] {"cow_mooh_1.png", "cow_mooh_3.png", "cow_mooh_5.png", "cow_mooh_7.png", "cow_mooh_9.png"});
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[] {"cow_sleep_10.png", "cow_sleep_11.png", "cow_sleep_12.png", "cow_sleep_13.png"}, false);
		
		animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_COW_TAIL_KEY, "1.png", CGPoint.ccp(124.4f, totalHeight - 12 + 14), 1, true, true);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"1.png", "3.png", "5.png", "7.png", "9.png", "10.png", "12.png", "14.png", "16.png"}, true);
		
		// The legs are drawn at z -1, behind the body; only the front left leg has more than one
		// frame.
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

		// Store id 1 fills the output slots with 13.png, and any other cow store id with 38.png.
		// In both cases slot 2 sits at (54, 118), slot 1 at (88, 100) and slot 0 at (123, 84).
		if (ranchObject.getStoreId() == 1)
		{
			animatableSprite = cowObj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "13.png", CGPoint.ccp(54, totalHeight - 93), 1, false, true);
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
		animatableSprite.hideWhenStopped = true;
		
		animatableSprite.setDefaults(-1, .2f, .2f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"CloverG1.png", "CloverG2.png"});

		return cowObj;
		
	}
	
	/**
	 * Builds a beehive that has an output but no input, on a 4x6 grid, 146 by 97. The output slot
	 * positions are absolute rather than measured from the height. A TRBeeHive child gets the
	 * hive's inside and outside points and is kept as associatedUIObject. The outside point works
	 * out to (31.5, 97 - 41 - 8.5) = (31.5, 47.5).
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
		
		// The output area runs from (0, 0) to (4, 3), the lower half of the 4x6 grid.
		obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 3);
		obj.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);
		obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.gridPosition.x, obj.gridPosition.y)));
		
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
		beeHive.hiveOutsidePoint = CGPoint.ccp(31.5f, totalHeight - 41 - 8.5f);
		obj.addChild(beeHive);
		obj.associatedUIObject = beeHive;
		return obj;
	}



	
	/**
	 * Builds a chicken coop by hand on a 12x8 grid, with one input and one output slot set. Three
	 * chicken heads share TRUI_CHICKEN_COOP_HEAD_KEY but have their own artwork, positions and
	 * setDefaults values, which staggers their timing. A hidden 0.png head at the rear chicken's
	 * spot has only a mooh animation.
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
		newObject.outputs = new TROutputStruct[1];
		newObject.inputs = new TRInputStruct[1];
		for (int i=0;i<1 ;i++) 
		{
			newObject.outputs[i] = new TROutputStruct();
			newObject.inputs[i] = new TRInputStruct();
			newObject.inputs[i].inputPlace = new CCSprite[3];
			newObject.outputs[i].outputPlace = new CCSprite[3];
		}

		// The output area runs from (0, 4) to (4, 8), and the input area from (5, 4) to (18, 8).
		newObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 8);
		newObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 4);
		
		newObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(18, 8);
		newObject.inputs[0].inputMinPoint = TRPoint.tr_trp(5, 4);

		StoreBuilder sb = ((RanchBuilder) ranchObject).getStoreBuilder();
		newObject.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		newObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newObject.gridPosition.x,newObject.gridPosition.y)));
		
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
		// ET1.png is a static base under the three 44.png output slots that follow.
		newObject.addSprite("ET1.png", CGPoint.ccp(73.1f, totalHeight-102.1f),0,true);
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png", CGPoint.ccp(83.9f, totalHeight-105.4f), 0, false, true);
		newObject.outputs[0].outputPlace[0] = animatableSprite;

		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png", CGPoint.ccp(101.1f, totalHeight-109.2f), 0, false, true);
		newObject.outputs[0].outputPlace[1] = animatableSprite;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "44.png", CGPoint.ccp(90.9f, totalHeight-114.6f), 0, false, true);
		newObject.outputs[0].outputPlace[2] = animatableSprite;
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "3.png", CGPoint.ccp(212.3f, totalHeight-45), 1, false, true);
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
	 * Builds a rabbit hutch by hand on a 6x6 grid. Each output slot tries 17.png first and falls
	 * back to 45.png when addAnimatableSprite returns null. The input slots use 5.png and its _1
	 * and _2 variants, with imageSubPath 0 to 2.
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

		// The output area runs from (4, 0) to (6, 3), and the input area from (0, 0) to (4, 2).
		newObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(6, 3);
		newObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);
		
		newObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 2);
		newObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);

		StoreBuilder sb = ((RanchBuilder) ranchObject).getStoreBuilder();
		newObject.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		newObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newObject.gridPosition.x,newObject.gridPosition.y)));
		
		TRAnimatableSprite animatableSprite;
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
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, new String[]{"Sleep01.png","Sleep03.png","Sleep05.png","Sleep07.png","Sleep08.png","Sleep09.png","Sleep11.png"}, false);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1, 0.05f, 0.05f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION, new String[]{"Eat01_03.png","Eat02_03.png","Eat03_03.png","Eat04_03.png","Eat05_03.png"}, false);
		//Box
		animatableSprite = newObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "BoxG1.png", CGPoint.ccp(122.3f, totalHeight-78.1f), 0, false, false);
		animatableSprite.hideWhenStopped = true;
		animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0);
		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"BoxG1.png","BoxG2.png"});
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
	 * A fertilizer is a fixed 96 by 68.5 box with a plain image and a selected image placed 10
	 * points above its top. The selected image starts hidden and gets tag 6, so it can be found by
	 * tag. A TRFertilizer child is attached and kept as associatedUIObject.
	 */
	public static TRUIObject createFertilizerWithRanchObject(RanchObject ranchObject) {
		float totalHeight = 68.5f;
		TRUIObject newObject = new TRUIObject(ranchObject);
		newObject.contentSize = CGSize.make(96,totalHeight);
		newObject.baseDirectory = "Fertilizers";
		newObject.outputEnabled = false;
		newObject.inputEnabled = false;
		newObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(newObject.getGridPosition().x,newObject.getGridPosition().y)));
		CGPoint p = CGPoint.ccp(18.0f, newObject.contentSize.height+10);
		newObject.addSprite("fertilizer.png", p, 0, true);
		p = CGPoint.ccp(20.0f, newObject.contentSize.height+10);
		newObject.addSprite("fertilizer_selected.png", p, 0, false).setTag(6);
		TRFertilizer ts = new TRFertilizer(newObject);
		newObject.addChild(ts);
		newObject.associatedUIObject = ts;
		
		return newObject;

	}

	


	/**
	 * Builds the cheese maker by hand, 238 by 177, with one input and one output of three slots
	 * each. It also gets the output-selection button that the other built-in makers share: a
	 * transparent menu item showing the current output's small icon. automaticInputSelection is
	 * switched off on the RanchBuilder, so the choice of input is left to the player.
	 */
	public static TRUIObject createCheeseMakerWithRanchObject(RanchObject ranchObject){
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
		// The output area runs from (2, 0) to (8, 4), and the input area from (0, 4) to (5, 8).
		fabric.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,4);
		fabric.outputs[0].outputMinPoint = TRPoint.tr_trp(2,0);
		fabric.inputs[0].inputMaxPoint   = TRPoint.tr_trp(5,8);
		fabric.inputs[0].inputMinPoint   = TRPoint.tr_trp(0,4);
		((RanchBuilder)ranchObject).automaticInputSelection = false;
		StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
		fabric.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		fabric.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(fabric.getGridPosition().x, fabric.getGridPosition().y)));
		CGPoint pos = CGPoint.ccp(96.2f,totalHeight - 109.1f);
		// cheezpot.png sits at z -2, behind the output slots and the milk pot.
		fabric.addSprite("cheezpot.png", pos,-2,true);
		pos = CGPoint.ccp(21.1f,totalHeight - 35.1f);
		fabric.addSprite("milkpot.png", pos,0,true);
		
		// The output slots are filled from index 2 down to 0, with z falling from 3 to 1. Slot 2
		// is the highest, at y 95.8, and is drawn over the others; slot 0 is the lowest, at y
		// 68.5.
		TRAnimatableSprite addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png", CGPoint.ccp(144.3f,totalHeight - 81.2f), 3, false, true);
		fabric.outputs[0].outputPlace[2] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png", CGPoint.ccp(143.4f,totalHeight - 94.2f), 2, false, true);
		fabric.outputs[0].outputPlace[1] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "21.png", CGPoint.ccp(143.8f,totalHeight - 108.5f), 1, false, true);
		fabric.outputs[0].outputPlace[0] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13.png", CGPoint.ccp(48.f,totalHeight - 77.2f),0,false, true);
		fabric.inputs[0].inputPlace[0] = addedSprite;
		addedSprite.imageSubPath = 0;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_1.png", CGPoint.ccp(48.f,totalHeight - 77.2f),0,false, true);
		fabric.inputs[0].inputPlace[1] = addedSprite;
		addedSprite.imageSubPath = 1;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "13_2.png", CGPoint.ccp(48.f,totalHeight - 77.2f),0,false, true);
		fabric.inputs[0].inputPlace[2] = addedSprite;
		addedSprite.imageSubPath = 2;
		// The milk level sprite runs under TRUI_INPUT_ANIMATION. CM_MLevel0 is its starting image,
		// and levels 1 to 3 are the frames it plays.
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "CM_MLevel0.png", CGPoint.ccp(96.50f,totalHeight - 1.40f),0,true, true);
		addedSprite.setTag(5);
		addedSprite.setDefaults(-1, 0.03f, 0.03f, 0.5f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CM_MLevel1.png","CM_MLevel2.png","CM_MLevel3.png"} );

		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_CHEESE_MAKER_WHEEL, "wheel1.png", CGPoint.ccp(91.00f,totalHeight - 55.f),0,true, false);
		addedSprite.setTag(5);
		addedSprite.setDefaults(-1, 0.05f, 0.3f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"wheel1.png","wheel2.png","wheel3.png","wheel1.png","wheel2.png","wheel3.png"} );
		
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION, "CMG1.png", CGPoint.ccp(32.6f,totalHeight - 68.9f),3,false, false);
		addedSprite.hideWhenStopped = true;
		addedSprite.setDefaults(-1, 0.2f, 0.2f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"CMG1.png","CMG2.png"} );
		// The glow uses addAnimatableSpriteWithoutPath, the same call the plist builder uses for
		// TRUI_INPUT_SELECTION_BUTTON_ANIMATION. At z 8 it lands at (175.2, 163), 22 above the
		// menu's y of 141.
		addedSprite = fabric.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(175.2f,totalHeight - 36.f + 22.f),8,false, false);
		addedSprite.hideWhenStopped = true;
		addedSprite.setDefaults(-1, 0.2f, 0.2f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"} );
		((RanchBuilder)ranchObject).automaticInputSelection = false;
		
		pos = CGPoint.ccp(170.6f,totalHeight - 16.f);
		// The bubble at z -10 is under every other sprite of the maker.
		fabric.addSprite("bubble-out-put.png", pos,-10,true);
		
		// Output selection button showing the icon of the current output
		String buttonName= ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		// The menu item's images are transparent, and the visible icon is a child sprite named
		// after the current output barn item plus _smallicon.png. The item calls
		// callbackSelectOutput on the UI object by selector name, and setUserData lets the handler
		// reach the UI object.
		CCMenuItem itemButton = CCMenuItemImage.item("transparent.png", "transparent.png", fabric, "callbackSelectOutput");
		itemButton.setUserData(fabric);
		CCSprite subButton = new CCSprite(buttonName);
		subButton.setAnchorPoint(CGPoint.ccp(0.f,0.f));
		subButton.setPosition(CGPoint.ccp(8.2f,6.2f));
		// The icon child, the button and the menu all use tag 15, and the menu sits at z 7, over
		// the maker's sprites.
		itemButton.addChild(subButton,7,15);
		itemButton.setTag(15);
        CCMenu menu = org.cocos2d.menus.CCMenu.menu(itemButton);
        menu.setPosition(CGPoint.ccp(190.2f,totalHeight - 36.f));
        fabric.addChild(menu,7,15);
		return fabric;		
	}
	
	/**
	 * Builds the wool factory by hand on an 8x8 grid, 238 by 177, laid out like the cheese maker
	 * but with a belt, a stole and an mb0 to mb2 machine animation. The input slots use 45.png at
	 * z 3 to 5 and the output slots 18.png at z 2 to 4, both rising with the slot index.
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
		// The output area runs from (4, 0) to (8, 4), and the input area from (0, 3) to (3, 8).
		fabric.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,4);
		fabric.outputs[0].outputMinPoint = TRPoint.tr_trp(4,0);
		fabric.inputs[0].inputMaxPoint   = TRPoint.tr_trp(3,8);
		fabric.inputs[0].inputMinPoint   = TRPoint.tr_trp(0,3);
		fabric.gridSize = TRSize.tr_trs(8, 8);
		StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
		fabric.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
		
		fabric.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(fabric.getGridPosition().x, fabric.getGridPosition().y)));
		CGPoint pos = CGPoint.ccp(134.9f,totalHeight - 96.0f);
		fabric.addSprite("belt.png", pos,1,true);
		
		TRAnimatableSprite addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png", CGPoint.ccp(162.9f,totalHeight - 105.f), 2, false, true);
		fabric.outputs[0].outputPlace[0] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png", CGPoint.ccp(162.9f,totalHeight - 99.f), 3, false, true);
		fabric.outputs[0].outputPlace[1] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "18.png", CGPoint.ccp(163.1f,totalHeight - 92.7f), 4, false, true);
		fabric.outputs[0].outputPlace[2] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "45.png", CGPoint.ccp(46.0f,totalHeight - 104.2f),3,false, true);
		fabric.inputs[0].inputPlace[0] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "45.png", CGPoint.ccp(46.0f,totalHeight - 95.4f),4,false, true);
		fabric.inputs[0].inputPlace[1] = addedSprite;
		addedSprite = fabric.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "45.png", CGPoint.ccp(46.0f,totalHeight - 86.7f),5,false, true);
		fabric.inputs[0].inputPlace[2] = addedSprite;
		
		// The machine animation is drawn just below the top of the box and is visible from the
		// start.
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
		
		// The bubble, glow and menu are grouped near the top left: the menu at (80.4, 148.5), with
		// the glow 22 above it at 170.5.
		pos = CGPoint.ccp(65.600006f,totalHeight - 8.f);
		fabric.addSprite("bubble-out-put.png", pos,-10,true);

		addedSprite = fabric.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(65.40001f,totalHeight - 28.5f + 22.f),8,false, false);
		addedSprite.hideWhenStopped = true;
		addedSprite.setDefaults(-1, 0.2f, 0.2f, 0.f);
		addedSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png","localglow2.png"} );
		
		// Output selection button showing the icon of the current output
		String buttonName= ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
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
	


// Static factory methods that build the vine factory, ketchup factory and dutch mill
// UI objects from a RanchObject, setting their size, grid, input and output points,
// sprites and animations.

	public static TRUIObject createVineFactoryWithRanchObject(RanchObject ranchObject)
    {
		// Builds the maker for store ids 10 and 11 by hand on an 8x8 grid, 238 by 196. Its arrays
		// are sized from inputCount and outputCount. Three of its animations take their timing
		// from the builder's total process time, so they slow down or speed up with it.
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
        // Both arrays are filled in one loop bounded by outputCount, which relies on inputCount
        // being equal to it; both are 1 here.
        for(int i = 0; i < object.outputCount; i++)
        {
        	object.outputs[i] = new TROutputStruct();
        	object.inputs[i] = new TRInputStruct();
            object.inputs[i].inputPlace = new CCSprite[3];
            object.outputs[i].outputPlace = new CCSprite[3];
        }
        // The output area runs from (5, 0) to (8, 5), and the input area from (0, 0) to (5, 5).
        object.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 5);
        object.outputs[0].outputMinPoint = TRPoint.tr_trp(5, 0);
        object.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 5);
        object.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 0);
        object.gridSize = TRSize.tr_trs(8, 8);
        
        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
      	object.inputs[0].inputId = sb.getInputByName("inputbox").inputId;
        
        object.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(object.getGridPosition().x, object.getGridPosition().y)));
        
        CGPoint spritePosition  = CGPoint.ccp(37.0f, totalHeight - 47.0f);
        object.addSprite("pipe.png", spritePosition, -1, true);      
        
        spritePosition  = CGPoint.ccp(106.0f, totalHeight - 49.0f);
        object.addSprite("vineBox.png", spritePosition, 0, true); 
       
        
        TRAnimatableSprite animatableSprite;
        
        spritePosition  = CGPoint.ccp(185.0f, totalHeight - 103.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", spritePosition, 4, false, true);      
        object.outputs[0].outputPlace[2] = animatableSprite;
   
        spritePosition  = CGPoint.ccp(176.0f, totalHeight - 98.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", spritePosition, 3, false, true);      
        object.outputs[0].outputPlace[1] = animatableSprite;
       
        spritePosition  = CGPoint.ccp(164.9f, totalHeight - 94.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "19.png", spritePosition, 2, false, true);      
        object.outputs[0].outputPlace[0] = animatableSprite;
        
        
        
        spritePosition  = CGPoint.ccp(100.0f, totalHeight - 140.3f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", spritePosition, 3, false, true);      
        object.inputs[0].inputPlace[0] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(100.0f, totalHeight - 128.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", spritePosition, 4, false, true);      
        object.inputs[0].inputPlace[1] = animatableSprite; 
        
        spritePosition  = CGPoint.ccp(100.0f, totalHeight - 116.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "11.png", spritePosition, 5, false, true);      
        object.inputs[0].inputPlace[2] = animatableSprite; 
        
        // With a process time of 60, the mixer's default is 48 (0.8 of it). The lever's default is
        // 3, with a wait of 51. The tube's default is 6, with an interval of 0.08 * 60 / 4 = 1.2
        // and a wait of 54.
        float processTime = ((RanchBuilder)ranchObject).getTotalProcessTime();
     
        spritePosition  = CGPoint.ccp(21.0f, totalHeight - 70.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "mixer1.png", spritePosition, 0, true, true);
        animatableSprite.setTag(4+1);
        animatableSprite.setDefaults(processTime * 0.8f, 0.1f, 0.1f, 0);
        // The mixer frames alternate mixer2 and mixer3 eight times and end on mixer4 and mixer5,
        // giving one 18-frame sequence.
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
        // The lever has its own key, TRUI_VINE_MAKER_HANDLE_KEY, so it can be played apart from
        // the input animation.
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_HANDLE_KEY, "lever1.png", spritePosition, 0, true, false);
        animatableSprite.setTag(4+1);
        animatableSprite.setDefaults(processTime * 0.05f, 0.09f, 0.09f, processTime * 0.85f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
  	    {
           "lever1.png",
           "lever2.png"
  	    });
        spritePosition  = CGPoint.ccp(57.0f, totalHeight - 2.0f);
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_VINE_MAKER_TUBE_KEY, "Tube1.png", spritePosition, 0, true, true);
        animatableSprite.setTag(4+1);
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
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
  	    {
          "RackG1.png",
		  "RackG2.png"
  	    });
        
        ((RanchBuilder)ranchObject).automaticInputSelection = false;
        
        // The bubble sits 11 below the top at z -10, and the glow and menu are placed near it.
        spritePosition  = CGPoint.ccp(115.600006f, totalHeight - 11.0f);
        object.addSprite("bubble-out-put.png", spritePosition, -10, true);      
        
        spritePosition = CGPoint.ccp(115.600006f, totalHeight - 31.8f + 22.0f);
        animatableSprite = object.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", spritePosition, 8, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, 0.2f, 0.2f, 0.0f);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]
   	    {
          "localglow1.png",
		  "localglow2.png"
   	    });
        
        // The icon name comes from the builder's current output, so the button shows whatever
        // output the model holds when the object is built.
        String imageName = ((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		
		spritePosition = CGPoint.ccp(130.6f, totalHeight - 31.8f);
	     
		CCMenuItem spriteButton = CCMenuItemImage.item("transparent.png", "transparent.png", object, "callbackSelectOutput");
		CCSprite menuContent = new CCSprite(imageName);
		spriteButton.setUserData(object);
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
     * Builds the maker for store ids 15 and 16 by hand, 238 by 162 on an 8x8 grid, with boiler,
     * mixer, wheel and grinder animations. Its three 20.png output slots are stacked at one x,
     * 11.6 apart, with z rising from 2 to 4.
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
        // The output area runs from (2, 0) to (8, 4), and the input area from (0, 3) to (3, 7).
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
        // The mixer starts on Mixer1.png, but its animation plays Mixer4 to Mixer8.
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
        // The grinder's default is a fixed 0.85 rather than a share of the process time. It sits
        // at the top of the box at z -1.
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_KETCHUP_MAKER_GRINDER_KEY, "Grinder1.png", spritePosition, -1, true, false);
        animatableSprite.setTag(4+1);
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
        
        // The bubble and button sit lower than on the cheese maker: the menu y is 162 - 27 - 29.2
        // = 105.8, and the glow is 22 above it at 127.8.
        spritePosition  = CGPoint.ccp(140.6f, totalHeight - 16.0f - 20.0f);
        object.addSprite("bubble-out-put.png", spritePosition, -1, true);      
        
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
     * Builds a tall maker for store ids 20 and 21 by hand, 241.6 by 262.2 on an 8x8 grid. It adds
     * no output-selection button, bubble or glow, and does not change automaticInputSelection.
     * Only the fan animation and a door idle glow move.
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
        // The output area runs from (0, 0) to (5, 4), and the input area from (0, 4) to (4, 8).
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
        // The fan is drawn 2.9 below the top of the box and plays fan60, fan30 and fan0 in turn.
        animatableSprite = object.addAnimatableSprite(TRAnimationKey.TRUI_DUTCH_MILL_KEY, "fan60.png", spritePosition, 0, true, false);
        animatableSprite.setTag(4+1);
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



	//bread maker
	public static TRUIObject createBreadMakerWithRanchObject(RanchObject ranchObject) {
		// Builds the maker for store ids 25 and 26 by hand, with three inputs (flourbox, eggbox
		// and milkbox, in that order) and one output. No gridSize is set here, so the object keeps
		// whatever TRUIObject gave it. Each input gets its own grid area, three slots and an idle
		// glow.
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

		// inputCount 3 matches the three input structs built below and the three names looked up
		// from the store builder.
		o.inputCount = 3;
		o.outputCount = 1;

		o.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(o.getGridPosition().x,
				o.getGridPosition().y)));

		//inputs
		o.inputs = new TRInputStruct[3];
		o.outputs = new TROutputStruct[1];

		for (int i = 0; i < 3; i++) {
			o.inputs[i] = new TRInputStruct();
			o.inputs[i].inputPlace = new CCSprite[3];
		}

		for (int i = 0; i < 1; i++) {
			o.outputs[i] = new TROutputStruct();
			o.outputs[i].outputPlace = new CCSprite[3];
		}

		// The output area runs from (5, 0) to (8, 4).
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

		StoreBuilder storeBuilder = ((RanchBuilder) ranchObject).getStoreBuilder();
		//inputs
		o.inputs[0].inputMaxPoint = TRPoint.tr_trp(5, 3);
		o.inputs[0].inputMinPoint = TRPoint.tr_trp(2, 0);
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

		// The egg input's slots are filled in reverse. Slot 2 gets 44.png with imageSubPath 0 at z
		// 4, and slot 0 gets 44_2.png with imageSubPath 2 at z 2.
		p = CGPoint.ccp(82.3F, height - 112.2F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,
				"44.png",
				p,
				4,
				false,
				true);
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
		// The baker is visible from the start and plays Baker1 to Baker3 as the input animation.
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION,
				"Baker1.png",
				p,
				0,
				true,
				true);
		animatableSprite.setTag(5);
		animatableSprite.setDefaults(-1.0F, 0.03F, 0.03F, 0.0F);

		animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
				new String[]{"Baker1.png", "Baker2.png", "Baker3.png"});

		//add the smoke
		p = CGPoint.ccp(153.2F, height + 41.5F);
		// The smoke starts 41.5 above the top of the box, outside its content area, and is hidden
		// when stopped.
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
		// The exhaust sits at z -1, just under the top, behind the maker's front.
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

		p = CGPoint.ccp(75.0F, height - 118.5F + 4.0F);
		animatableSprite = o.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION,
				"e1.png",
				p,
				1,
				false,
				false);
		animatableSprite.hideWhenStopped = true;
		// Each idle glow is stored on its own input struct (egg here, milk and flour below), which
		// ties each glow to one input.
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

		// String.valueOf turns a null name into the text null instead of throwing, so the icon
		// name becomes null_smallicon.png in that case.
		String imageURL = String.valueOf(((RanchBuilder) ranchObject).currentOutput().getOutputBarnItem().getName());
		imageURL = imageURL + "_smallicon.png";

		item = CCMenuItemImage.item("transparent.png",
				"transparent.png",
				o,
				"callbackSelectOutput");
		item.setUserData(o);

		sprite = new CCSprite(imageURL);
		sprite.setAnchorPoint(CGPoint.ccp(0.0F, 0.0F));
		sprite.setPosition(CGPoint.ccp(8.2F, 6.2F));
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



    /**
     * Builds a tall maker for store ids 30 and 31 by hand, 246 by 231, with two inputs (inputbox
     * and honeybox) and one output. automaticInputSelection is switched off before any slot is
     * built.
     */
    public static TRUIObject createPieMakerWithRanchObject(RanchObject ranchObject) {
        float totalHeight = 231.0f;
        TRUIObject obj = new TRUIObject(ranchObject);
        obj.setPlayRandomAnimations(true);
        obj.contentSize = CGSize.make(246, 231);
        obj.baseDirectory = "Makers";
        obj.outputEnabled = true;
        obj.inputEnabled = true;
        
        obj.inputEnabled = true;
        obj.outputEnabled = true;
        
        RanchBuilder buildFromRanch = (RanchBuilder)ranchObject;
        buildFromRanch.automaticInputSelection = false;
        obj.inputCount = 2;
        obj.outputCount = 1;        
        
        obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(obj.getGridPosition().x,
                        obj.getGridPosition().y)));                                                                         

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
        // The output area runs from (4, 0) to (8, 3).
        obj.outputs[0].outputMaxPoint = TRPoint.tr_trp(8, 3);
        obj.outputs[0].outputMinPoint = TRPoint.tr_trp(4, 0);

        CGPoint p;

        obj.setTall(true);
        // outputs
        TRAnimatableSprite animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", CGPoint.ccp(193.6f, totalHeight-145.0f), 4, false, true);
        obj.outputs[0].outputPlace[2] = animatableSprite;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", CGPoint.ccp(180.6f, totalHeight-151.8f), 4, false, true);
        obj.outputs[0].outputPlace[1] = animatableSprite;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "49.png", CGPoint.ccp(167.6f, totalHeight-158.5f), 4, false, true);
        obj.outputs[0].outputPlace[0] = animatableSprite;
        
        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();
        
        // inputs
        obj.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
        // The first input runs from (0, 5) to (4, 8); the honey input, set further down, runs from
        // (4, 5) to (8, 8).
        obj.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 5);
        obj.inputs[0].inputId = sb.getInputByName("inputbox").inputId;

        // The honey input gets its id here but its grid area only after the first input's slots
        // have been added.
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
        animatableSprite.imageSubPath = 0;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16_1.png", CGPoint.ccp( 85.0f, totalHeight-116.0f), 4, false, true);
        obj.inputs[1].inputPlace[1] = animatableSprite;
        animatableSprite.imageSubPath = 1;
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION, "16_2.png", CGPoint.ccp( 84.0f, totalHeight-100.0f), 5, false, true);
        obj.inputs[1].inputPlace[2] = animatableSprite;
        animatableSprite.imageSubPath = 2;        
        
        // horn
         p = CGPoint.ccp(81.6f, totalHeight-99.9f);
        // huny_0.png and factory_basic.png are static at z 1, under the animated parts that use z
        // 2 and up.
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
        
        // m moves the glow and the menu down together. The glow lands at 231 - 53.4 - 13.2 + 19 =
        // 183.4, and the menu at 231 - 59.4 - 13.2 = 158.4.
        float m = 13.2f;
         animatableSprite = obj.addAnimatableSpriteWithoutPath(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION, "localglow1.png", CGPoint.ccp(182.5f, totalHeight-53.4f-m+19), 8, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setDefaults(-1, .2f, .2f, 0);
         animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"localglow1.png", "localglow2.png"});
        
        String buttonName = new StringBuilder(String.valueOf(((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName())).append("_smallicon.png").toString();
        CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png", obj, "callbackSelectOutput");
        
        CCSprite buttonImage = new CCSprite(buttonName);
        button.setUserData(obj); // reference for menu callback
        buttonImage.setAnchorPoint(CGPoint.ccp(0, 0));
        buttonImage.setPosition(CGPoint.ccp(8.2f, 6.3f));
        // Here the icon is added at z 1 and the menu at z 6, lower than the z 7 the cheese-style
        // makers use.
        button.addChild(buttonImage, 1, 15);
        
        button.setTag(15);

        CCMenu menu = CCMenu.menu(button);
        menu.setPosition(CGPoint.ccp(196.5f, totalHeight-59.4f-m));

        obj.addChild(menu, 6, 15);
        
        // The two idle glows are stored on inputs 0 and 1 in turn, one per input.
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

        // The same three frames are reused for every subkey registered below.
        String[] arr = {"1.png", "2.png", "3.png"};
        
        
         animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_PIE_MAKER_FRUIT_ANI, "1.png", CGPoint.ccp(101, totalHeight-2.2f), 3, false, false);
        animatableSprite.hideWhenStopped = true;
        animatableSprite.setTag(5);
        animatableSprite.setDefaults(0.2f, 0.4f, 0.09f, 0);


        // Eleven integer subkeys, 49 to 58 and 76, all map to the same three frames, so playing
        // any of them shows the same sequence. The sprite starts hidden and hides when stopped.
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
     * Builds the maker for store ids 35 and 36 by hand, 238 by 204 on an 8x8 grid, with one input
     * and one output. It has no output-selection button. The output slots rise in z from 3 to 5 as
     * their index rises.
     */
    public static TRUIObject createPopcornMakerWithRanchObject(RanchObject ranchObject) {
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
    // The output area runs from (0, 0) to (4, 8), and the input area from (4, 0) to (8, 4).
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

    // The popping animation starts hidden and hides again when stopped, so it shows only while the
    // input animation plays.
    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION, "PopCorn2.png", CGPoint.ccp( 84.5f, totalHeight-78.1f), 2, false, false);
    animatableSprite.setTag(5);
    animatableSprite.hideWhenStopped = true;
    animatableSprite.setDefaults(-1, .07f, .1f, 0);
    animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"PopCorn2.png", "PopCorn3.png"});

    animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_POPCORN_MAKER_PIPE, "pipe1.png", CGPoint.ccp( 65.1f, totalHeight-10.0f), 0, true, true);
    animatableSprite.setTag(5);
    animatableSprite.setDefaults(-1, 0.05f, .3f, 0);
    animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[]{"pipe1.png", "pipe2.png"});    

    // The smoke starts 50 above the top of the box.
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

// Static factory methods that build and configure the UI objects for ranch objects.

	
	//Builds the smoothie maker and returns it
	public static TRUIObject createSmoothieMakerWithRanchObject(RanchObject ranchObjectArg)
	{
		// Builds the maker for store ids 40 and 41 by hand, 269 by 200 on an 8x10 grid, with three
		// inputs (inputbox1, inputbox2 and milkbox) and one output. The ids of the first two
		// inputs are also given to the RanchBuilder as combinedInputs. Only inputs 0 and 2 get
		// idle glows.
		float height = 200;
		
		TRUIObject uiObject = new TRUIObject(ranchObjectArg);
		uiObject.setPlayRandomAnimations(true);
		uiObject.contentSize = CGSize.make(269,height);
		uiObject.baseDirectory = "Makers";			
		uiObject.outputEnabled = true;
		uiObject.inputEnabled = true;
		uiObject.inputEnabled = true;
		uiObject.outputEnabled = true;
		((RanchBuilder)ranchObjectArg).automaticInputSelection = false;
		uiObject.inputCount = 3;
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
		uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(8,4);
		uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(4,0);
		
		//Set grid size
		uiObject.gridSize = TRSize.tr_trs(8,10);
		
		 //top bar
		TRAnimatableSprite animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(202.9f, height - 93.9f), 4, false, true);
		uiObject.outputs[0].outputPlace[2] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(186.3f, height - 101.7f), 4, false, true);
	    uiObject.outputs[0].outputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "62.png", CGPoint.ccp(170.6f, height - 110.4f), 4, false, true);
	    uiObject.outputs[0].outputPlace[0] = animSprite;
	    
	    CGPoint basePoint = CGPoint.ccp(7, height-69.2f);	    
	    uiObject.addSprite("base.png", basePoint, 2, true);
	    
	    //Assign inputs manually
		StoreBuilder storeObject = ((RanchBuilder)ranchObjectArg).getStoreBuilder();
	    uiObject.inputs[0].inputId = storeObject.getInputByName("inputbox1").inputId;
	    uiObject.inputs[1].inputId = storeObject.getInputByName("inputbox2").inputId;
	    uiObject.inputs[2].inputId = storeObject.getInputByName("milkbox").inputId;
	    	    
	    //Pass in to builder object
	    List<Integer> combined = new ArrayList<Integer>();
	    // combinedInputs holds input ids, not slot indexes. If inputbox1 and inputbox2 had ids 7
	    // and 9, the list would be [7, 9].
	    combined.add(uiObject.inputs[0].inputId);
	    combined.add(uiObject.inputs[1].inputId);
	    ((RanchBuilder)ranchObjectArg).combinedInputs = combined;
	    
	    //left bar
	    uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4,8);
	    // Input 0 runs from (0, 5) to (4, 8), input 1 from (0, 2) to (4, 5), and the milk input
	    // from (4, 6) to (8, 10).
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
	    // Input 1 has no glow of its own, so its idleAnimation is set to null.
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
		itemImage.setAnchorPoint(CGPoint.ccp(0,0));
		itemImage.setPosition(CGPoint.ccp(8.2f, 6.2f));
		homeIcon.setUserData(uiObject);
		homeIcon.addChild(itemImage,1,15);
		homeIcon.setTag(15);

		CCMenu homeMenu = CCMenu.menu(homeIcon);
		homeMenu.setPosition(CGPoint.ccp(209.5f, height -84));
		
		uiObject.addChild(homeMenu,6,15);
				
		return uiObject;
	}
	
	/**
	 * Builds a tall maker for store ids 50 and 51 by hand, on a 12x8 grid, with four inputs, all
	 * of them passed as combinedInputs, and one output. Most y positions add 24 to a value
	 * measured from the layout height of 199, while the content height is 196.
	 */
	public static TRUIObject createRanchCafeWithRanchObject(RanchObject ranchObjectArg)
	{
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
	    uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(1, 0);

	    //Set grid size
	    uiObject.gridSize =TRSize.tr_trs(12, 8);
	    uiObject.isTall = true;
 
	    //top bar
	    TRAnimatableSprite animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(225.5f, (height-105.8f) + 24), 4, false, true);
	    uiObject.outputs[0].outputPlace[2] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(186.0f, (height-123.7f) + 24), 4, false, true);
	    uiObject.outputs[0].outputPlace[1] = animSprite;
	    animSprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, "78.png", CGPoint.ccp(148.45f, (height-140.15f) + 24), 4, false, true);
	    uiObject.outputs[0].outputPlace[0] = animSprite;
 
	    // The cafe artwork sits 24 above the layout height, at 199 + 24 = 223.
	    CGPoint basePoint = CGPoint.ccp(35, height + 24);
	    uiObject.addSprite("cafe.png", basePoint, 2, true);
 
		//Assign inputs manually
		StoreBuilder storeObject = ((RanchBuilder)ranchObjectArg).getStoreBuilder();
		uiObject.inputs[0].inputId = storeObject.getInputByName("inputbox1").inputId;
		uiObject.inputs[1].inputId = storeObject.getInputByName("inputbox2").inputId;
		uiObject.inputs[2].inputId = storeObject.getInputByName("inputbox3").inputId;
		uiObject.inputs[3].inputId = storeObject.getInputByName("inputbox4").inputId;
		     
		//Pass in to builder object
		List<Integer> combined = new ArrayList<Integer>();
		combined.add(uiObject.inputs[0].inputId);
		combined.add(uiObject.inputs[1].inputId);
		combined.add(uiObject.inputs[2].inputId);
		combined.add(uiObject.inputs[3].inputId);
		((RanchBuilder)ranchObjectArg).combinedInputs = combined;
	    
	    //Left Bar
	    uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(4, 8);
	    // The four inputs split the x range 0 to 4 by y: 7 to 8, 5 to 7, 3 to 5 and 0 to 3.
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
	    animSprite.setTag(5);
	    // The chef starts hidden and hides when stopped, so it appears only while the input
	    // animation plays.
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
	    // Only input 0 gets a glow; the other three are set to null.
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
		// The icon offset here is (8, 7), and the menu sits at (137, 140).
		itemImage.setPosition(CGPoint.ccp(8f, 7f));
		homeIcon.addChild(itemImage,7,15);
		homeIcon.setTag(15);
		

		CCMenu homeMenu = CCMenu.menu(homeIcon);
		homeMenu.setPosition(CGPoint.ccp(137f, height -59));
		
		uiObject.addChild(homeMenu,7,15);		
		
		return uiObject;
	}

// Static factory methods that build the skeleton maker and turkey UI objects for a given
// ranch object, wiring up their inputs, outputs, sprites and animations.


    public static TRUIObject createSkeletonMakerWithRanchObject(RanchObject ranchObject) {
        // Builds a tall maker for store ids 44 and 45 by hand, 354 by 356 on a 12x12 grid, with
        // inputbox1 and inputbox2 and one output whose grid area is the single point (0, 0). At
        // the end, the skeleton manager for the object's name is given the UI object and then
        // asked to remove the skeleton held in associatedUIObject.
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
        sklMaker1.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(sklMaker1.getGridPosition().x,sklMaker1.getGridPosition().y)));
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

        // Min and max are both (0, 0), so the output area is a single grid point.
        sklMaker1.outputs[0].outputMaxPoint = TRPoint.tr_trp(0,0);
        sklMaker1.outputs[0].outputMinPoint = TRPoint.tr_trp(0,0);

        sklMaker1.gridSize = TRSize.tr_trs(12,12);
        sklMaker1.isTall = true;

        CGPoint sklPos = null;
        sklPos = CGPoint.ccp(41.9f,heightOfBaseImage - 116f);
        sklMaker1.addSprite("chamber-main.png", sklPos, -1,true);
        TRAnimatableSprite aniSpt = null;
        // The three output slots share one position, (233.3, 233), and z 4.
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
        // Input 0 runs from (0, 5) to (5, 12), and input 1 from (0, 0) to (5, 5).
        sklMaker1.inputs[0].inputMinPoint = TRPoint.tr_trp(0,5);
        // Input slots are filled from index 2 down to 0, each 21.9 lower than the one before, with
        // z falling from 5 to 3. Slot 2 sits at 356 - 209.85 = 146.15 and slot 0 at 102.35.
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1176.png", CGPoint.ccp(65.2f,heightOfBaseImage - 209.85f), 5, false, true);
        sklMaker1.inputs[0].inputPlace[2] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1176.png", CGPoint.ccp(65.2f,heightOfBaseImage - 231.75f), 4, false, true);
        sklMaker1.inputs[0].inputPlace[1] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1176.png", CGPoint.ccp(65.2f,heightOfBaseImage - 253.65f), 3, false, true);
        sklMaker1.inputs[0].inputPlace[0] = aniSpt;

        sklMaker1.inputs[1].inputMaxPoint = TRPoint.tr_trp(5,5);
        sklMaker1.inputs[1].inputMinPoint = TRPoint.tr_trp(0,0);
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1174.png", CGPoint.ccp(129.95f,heightOfBaseImage - 238.05f), 5, false, true);
        sklMaker1.inputs[1].inputPlace[2] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1174.png", CGPoint.ccp(129.95f,heightOfBaseImage - 260.05f), 4, false, true);
        sklMaker1.inputs[1].inputPlace[1] = aniSpt;
        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_OBJECT_ANIMATION,"1174.png", CGPoint.ccp(129.95f,heightOfBaseImage - 282.05f), 3, false, true);
        sklMaker1.inputs[1].inputPlace[0] = aniSpt;



        aniSpt = sklMaker1.addAnimatableSprite(TRUI_INPUT_ANIMATION,"top1.png", CGPoint.ccp(76.2f ,20.6f + heightOfBaseImage), 3, true, false);

        aniSpt.setTag(5);
        aniSpt.setDefaults(-1, 0.3f, 0.3f, 0);
        aniSpt.hideWhenStopped = false;

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"top1.png", "top2.png"});

        // The four smoke sprites share TRUI_SKELETON_MAKER_SMOKE, with different positions and z
        // values. Two are rotated by -35 degrees and one by -60.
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

        // The cast on the next line expects addSkeletonForUIObject to have left a
        // SkeletonStructObject in associatedUIObject. Its sklPtr_ is what removeSkeleton receives.
        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).addSkeletonForUIObject(sklMaker1);
        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).removeSkeleton(((SkeletonStructObject)sklMaker1.associatedUIObject).sklPtr_);
        return sklMaker1;
    }

    /**
     * Builds a turkey pen by hand for animal store id 15, 278 by 162 on a 12x8 grid, with one
     * input and one output whose grid area is the point (0, 0). Its arrays are built before the
     * other fields. It ends with the same skeleton manager calls as the skeleton maker.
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

        // Every static part is raised by 10 over its height-relative value; base1.png sits at y
        // 172.
        objectPos = CGPoint.ccp(32f, heightOfBaseImage - 0f + 10);
        turkey1.addSprite("base1.png", objectPos, -1,true);

        objectPos = CGPoint.ccp(70.7f, heightOfBaseImage - 56f + 10);
        turkey1.addSprite("output-base.png", objectPos, 0, true);
        objectPos = CGPoint.ccp(176.65f, heightOfBaseImage - 21.9f + 10);
        turkey1.addSprite("input-base.png", objectPos, 0,true);


        objectPos = CGPoint.ccp(34.95f, heightOfBaseImage -54.1f + 10);
        turkey1.addSprite("fence.png",objectPos, 6, true);

        TRAnimatableSprite aniSpt = null;
        // The three output slots share one position, (233.3, 39), and z 4.
        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"77.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        turkey1.outputs[0].outputPlace[2] = aniSpt;
        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"77.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        turkey1.outputs[0].outputPlace[1] = aniSpt;
        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"77.png", CGPoint.ccp(233.3f,heightOfBaseImage - 123f), 4, false, true);
        turkey1.outputs[0].outputPlace[0] = aniSpt;

        StoreBuilder sb = ((RanchBuilder)ranchObject).getStoreBuilder();

        turkey1.inputs[0].inputId = sb.getInputByName("inputbox1").inputId;
        // The input area runs from (9, 5) to (12, 8), the far corner of the 12x8 grid.
        turkey1.inputs[0].inputMaxPoint = TRPoint.tr_trp(12,8);
        turkey1.inputs[0].inputMinPoint = TRPoint.tr_trp(9,5);

        // Input slots are filled from index 2 down to 0, with z falling from 3 to 1.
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

        // The egg animation's timing comes from the process time. With 100, the default is 10, the
        // interval 100 * 0.08 / 4 = 2, the delay 0.3 and the wait 86. Its first image is
        // transparent.png, so nothing shows before the egg frames play.
        float processTime = ((RanchBuilder)ranchObject).getTotalProcessTime();
        aniSpt = turkey1.addAnimatableSprite(TRUI_TURKEY_EGG, "transparent.png", CGPoint.ccp(91.35f ,heightOfBaseImage - 49.2f + 10), 0, false, false);
        aniSpt.hideWhenStopped = true;
        aniSpt.setTag(5);
        aniSpt.setDefaults(processTime * 0.1f, processTime * 0.08f / 4, 0.3f, processTime * 0.86f);

        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"egg1.png", "egg2.png", "egg3.png", "egg4.png", "egg5.png","egg6.png", "egg7.png", "egg8.png"});


        aniSpt = turkey1.addAnimatableSprite(TRUI_ANIMATION_NONE,"WheatSeed.png", CGPoint.ccp(203,heightOfBaseImage - 71.65f), 1, false, false);
        aniSpt.setTag(5);
        aniSpt.hideWhenStopped = true;
        aniSpt.setDefaults(-1, 24, 0.08f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"WheatSeed.png"}, false);

        aniSpt = turkey1.addAnimatableSprite(TRUI_INPUT_IDLE_ANIMATION,"input-glow1.png", CGPoint.ccp(176.65f, heightOfBaseImage - 21.9f + 10), 0, false, false);
        aniSpt.hideWhenStopped = true;
        turkey1.inputs[0].idleAnimation = aniSpt;
        aniSpt.setDefaults(-1, 0.2f, 0.2f, 0);
        aniSpt.addAnimationWithSubKey(TRUI_ANIMATION_NONE,
                new String[]{"input-glow1.png", "input-glow2.png"});


        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).addSkeletonForUIObject(turkey1);
        TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).removeSkeleton(((SkeletonStructObject)turkey1.associatedUIObject).sklPtr_);
        return turkey1;
    }

	
	/**
	 * Builds the maker for store ids 54 and 55 by hand, 316 by 172 on an 8x12 grid, with three
	 * inputs (cocoabox, sugarbox and milkbox) and one output. Most y values are written as 172 - a
	 * + 147.7; for example, the first output slot sits at 172 - 239.9 + 147.7 = 79.8.
	 */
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
		// The output area runs from (4, 0) to (8, 4).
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
		
		

		
		StoreBuilder sb = ((RanchBuilder)obj).getStoreBuilder();
		
		// Input Places
		
		uiObject.inputs[0].inputMaxPoint = TRPoint.tr_trp(3, 8);
		// Cocoa runs from (0, 4) to (3, 8), sugar from (0, 8) to (3, 12), and milk from (0, 0) to
		// (4, 4).
		uiObject.inputs[0].inputMinPoint = TRPoint.tr_trp(0, 4);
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
		
		
		// The sugar slots are filled from index 2 down to 0, with z falling from 4 to 2.
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1248.png",CGPoint.ccp(5.899994f,totalHeight-185.0f+147.7f),4,false,true);
		uiObject.inputs[1].inputPlace[2] = sprite;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1248.png",CGPoint.ccp(5.899994f,totalHeight-194.0f+147.7f),3,false,true);
		uiObject.inputs[1].inputPlace[1] = sprite;    
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"1248.png",CGPoint.ccp(5.899994f,totalHeight-203.0f+147.7f),2,false,true);
		uiObject.inputs[1].inputPlace[0] = sprite;    

		
		uiObject.inputs[2].inputMaxPoint = TRPoint.tr_trp(4, 4);
		uiObject.inputs[2].inputMinPoint = TRPoint.tr_trp(0, 0);


		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13.png",CGPoint.ccp(140.5f,totalHeight-258.6f+147.7f),3,false,true);
		uiObject.inputs[2].inputPlace[0] = sprite;
		sprite.imageSubPath = 0;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13_1.png",CGPoint.ccp(139.4f,totalHeight-255.4f+147.7f),3,false,true);
		uiObject.inputs[2].inputPlace[1] = sprite;
		sprite.imageSubPath = 1;
		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_OBJECT_ANIMATION,"13_2.png",CGPoint.ccp(138.0f,totalHeight-247.6f+147.7f),3,false,true);
		uiObject.inputs[2].inputPlace[2] = sprite;
		sprite.imageSubPath = 2;

		
		// base.png is placed 32 left of the origin (25 - 57) and 6 below the top.
		CGPoint p = CGPoint.ccp(25-57.0f,totalHeight-6.0f);
		uiObject.addSprite("base.png",p,1,true);
		

		p = CGPoint.ccp(54.0f,totalHeight-94.8f+147.7f);
		uiObject.addSprite("top.png",p,1,true);

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_INPUT_ANIMATION,"anim0.png",CGPoint.ccp(25+28.0f,totalHeight-151.8f+147.7f),0, true,true);
		
		// If addAnimatableSprite returns null, the tag, defaults and frames of this sprite are
		// skipped and the maker is built without them.
		if (sprite != null)
		{
			sprite.setTag(5);
			sprite.setDefaults(-1f, .04f, .06f, 0);
			sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE,
								new String[] {"anim1.png","anim2.png","anim3.png"});	
		}
		
		// The smoke is placed at the absolute point (96, 299), not relative to the height.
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
		
		
		
		// The sugar glow's x works out to 25 - 21 - 13 = -9, left of the box origin.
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
		
		
		// The icon name is built from the current output, as in the other makers.
		String path = ((RanchBuilder)obj).currentOutput().getOutputBarnItem().getName() + "_smallicon.png";
		
		// button that opens the output selection window
		CCMenuItem button = CCMenuItemImage.item("transparent.png", "transparent.png",uiObject, "callbackSelectOutput");
		// we store the uiObject on the button user data
		button.setUserData(uiObject);
		
		// icon of the current output
		CCSprite buttonImage = new CCSprite(path);
		buttonImage.setAnchorPoint(CGPoint.ccp(0, 0));
		buttonImage.setPosition(CGPoint.ccp(8, 7));
		button.addChild(buttonImage, 7, 15);
		button.setTag(15);
		// the button has to be placed in a menu to be shown
		CCMenu menu = CCMenu.menu(button);
		menu.setPosition(CGPoint.ccp(182.1f,totalHeight-0.29f));
		uiObject.addChild(menu,7,15);
		
		
		
		return uiObject;
		
	};
	
	/**
	 * Builds a tall beehive variant for animal store id 4, 150 by 221 on a 4x6 grid, with an
	 * output but no input. It follows createBeeHiveWithRanchObject, with its own hive points and
	 * slot positions.
	 */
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
		// The output area runs from (0, 0) to (4, 3).
		uiObject.outputs[0].outputMaxPoint = TRPoint.tr_trp(4, 3);
		uiObject.outputs[0].outputMinPoint = TRPoint.tr_trp(0, 0);
				
		uiObject.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObject.gridPosition.x,uiObject.gridPosition.y)));	
		uiObject.setTall(true);
		
		CGPoint p = CGPoint.ccp(10,uiObject.contentSize.height);
		uiObject.addSprite("hive.png",p,0,true); // background
	
		TRAnimatableSprite sprite = null;

		
		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"16.png",CGPoint.ccp(107.0f,55),1,false,true);
		uiObject.outputs[0].outputPlace[2] = sprite;

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"16.png",CGPoint.ccp(91.0f,47),1,false,true);
		uiObject.outputs[0].outputPlace[1] = sprite;

		sprite = uiObject.addAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE,"16.png",CGPoint.ccp(74.0f,39),1,false,true);
		uiObject.outputs[0].outputPlace[0] = sprite;		
		
		
		TRBeeHive beeHive = new TRBeeHive(uiObject);
		
		// The inside and outside points are given to the TRBeeHive child, which is kept as
		// associatedUIObject.
		beeHive.hiveInsidePoint = CGPoint.ccp(64,66);
		beeHive.hiveOutsidePoint = CGPoint.ccp(34,54);
		uiObject.addChild(beeHive);
		uiObject.associatedUIObject = beeHive;
		
		
		return uiObject;
		
		
	};
	
	
	/**
	 * Opens the output-selection window for the pressed button, but only when the current user is
	 * not marked as a neighbor and the multi tool is active; otherwise the tap does nothing. The
	 * sender is passed on unchanged, so the window receives the menu item that was pressed.
	 */
	public void callbackSelectOutput(Object sender)
	{
		
		
		if (GameState.sharedState().getCurrentUser().getIsNeighbor() == false && TRUserLayer.sharedUserLayer().getCurrentToolType() == TRToolType.TR_MULTI_TOOL)
		{
			TROutputSelectionWindow outputSelectionWindow = new TROutputSelectionWindow(sender);
			outputSelectionWindow.show();
		}
	}
	
	/**
	 * Fills a UI object from a parsed sprite sheet. The sheet's size replaces the content size,
	 * and each static frame becomes a plain sprite. Each frame with images becomes an animatable
	 * sprite that starts playing its subkey at once. Static frames are placed at height minus
	 * their y offset and animated frames at height plus it. With a height of 150 and a y of 20,
	 * the first sits at 130 and the second at 170. A null sheet changes nothing.
	 */
	public static void setUIObjectAnimationAttributes(TRUIObject object, TRSpriteSheet spriteSheet)
	{
		if (spriteSheet != null)
		{
			float height = spriteSheet.getContentHeight();
			float width = spriteSheet.getContentWidth();
			
			CGSize contentSize = CGSize.make(width, height);
			// The content size is replaced before any frame is placed, because every y below is
			// computed from this height.
			object.contentSize = contentSize;
			
			List<TRSpriteSheetStaticFrame> spriteSheetStaticFrames = spriteSheet.getSpriteSheetStaticFrames();
			
			// A sheet with no static frames skips straight to the animated ones.
			if (spriteSheetStaticFrames != null)
			{
				int spriteSheetStaticFrameCount = spriteSheetStaticFrames.size();
				
				TRSpriteSheetStaticFrame spriteSheetStaticFrame = null;
				for (int i = 0; i < spriteSheetStaticFrameCount; i++)
				{
					spriteSheetStaticFrame = spriteSheetStaticFrames.get(i);
					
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
					
					// Frames with no images are skipped entirely, so no sprite is added for them.
					if (images != null && images.size() > 0)
					{
						float x = spriteSheetFrame.getOffsetX();
						float y = spriteSheetFrame.getOffsetY();
						
						// Keys and subkeys are stored as strings in the sheet and parsed here; a
						// non-numeric value throws NumberFormatException.
						TRAnimationKey key = TRAnimationKey.getAnimationKey(Integer.parseInt(spriteSheetFrame.getKey()));
						
						animatableSprite = object.addAnimatableSprite(key, images.get(0), CGPoint.ccp(x, (height + y)), spriteSheetFrame.getzIndex(), spriteSheetFrame.isVisible(), spriteSheetFrame.isReversible());
						
						animatableSprite.setDefaults(spriteSheetFrame.getDefaultKey(), spriteSheetFrame.getInterval(), spriteSheetFrame.getDelay(), spriteSheetFrame.getWait());
						
						animatableSprite.addAnimationWithSubKey(Integer.parseInt(spriteSheetFrame.getSubKey()), images.toArray(new String[] {}));
						
						// Playing right after adding means every sheet animation runs as soon as
						// the object is built.
						animatableSprite.playAnimationWithSubKey(Integer.parseInt(spriteSheetFrame.getSubKey()));
					}
				}
			}
		}
	}
	
	/**
	 * Builds a garden plot, 241.6 by 183.1, whose border is tiled from its grid size. It then adds
	 * a TRFlowerGarden child at (10, 4), among the border tiles in z order, and scales the whole
	 * object to 0.93.
	 */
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
		
		// Grid sizes are divided by 4 in integer math to get tile counts. An 8x8 grid gives a
		// width and height of 2, and any side under 4 gives 0 tiles.
		int width = uiObject.gridSize.width / 4;
		int height = uiObject.gridSize.height / 4;
		
		// With a height of 2, aaa = 122 and bbb = 62, so the top row starts at (127.5 - 122, 57.5
		// + 62) = (5.5, 119.5) and the bottom row at (125, 57).
		float aaa = height * 61.0f;
		float bbb = height * 31.0f;
		
		CGPoint pB = CGPoint.ccp(125.0f,57.0f);
		CGPoint pT = CGPoint.ccp(127.5f-aaa,57.5f+bbb);
		// One 1.png is placed per width tile, on the bottom edge at z 22 and on the top edge at z
		// 10, each step moving 65 right and 32 up.
		for (int i = 0; i < width; i++)
		{
			uiObject.addSprite("1.png",pB,22,true);
			uiObject.addSprite("1.png",pT,10,true);
			
			pB = CGPoint.ccpAdd(pB, CGPoint.ccp(65, 32));
			pT = CGPoint.ccpAdd(pT, CGPoint.ccp(65, 32));
		}
		
		CGPoint pL = CGPoint.ccp(119.5f-aaa,29.5f+bbb);
		// When the height equals the width, pR starts at (125, 30.5 + aaa); with a height of 2
		// that is (125, 152.5).
		CGPoint pR = CGPoint.ccp(125.0f-(height-width)*61.5f,30.5f+aaa-(height-width)*31.5f);
		// The side edges run height times, counting down, and each step moves 65 right and 32
		// down. 0.png goes at z 20 on the left and z 18 on the right.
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
	    // The child goes in at z 19, above the top row and right side and below the left side and
	    // bottom row.
	    uiObject.addChild(fer, 19);
		uiObject.associatedUIObject = fer;
		uiObject.setScale(scale);
		
		return uiObject;
		
	};

/**
 * Builds UI objects from property-list data: fills a UI object's attributes, sprites,
 * inputs, outputs, animations and small icon, and builds a maker object from its
 * property-list file.
 */

	
	public static TRUIObject setUIObjectAnimationAttributesForRanchBuilder(TRUIObject obj, HashMap<String, Object> pListDict, RanchObject ranchObject, String filePath)
	{
		// Reads a maker or animal data.plist into the UI object. basicattributes gives the size,
		// flags, counts and grid size. Then come the static images, the outputs and inputs with
		// their grid areas, slot sprites and idle animations, combineinputs, and the animations
		// with simple and sound sub-animations. Last come an optional small icon button and an
		// optional moveabletoranch block for the skeleton manager. Every value is read through
		// toString and parsed, so a missing key throws; the body's try prints the error and
		// returns null.
		try{
			
			obj.setTall(true);

			
			HashMap<String, Object>basicAttributes=(HashMap<String, Object>)pListDict.get("basicattributes");
			HashMap<String, Object> contentSize=(HashMap<String, Object>)basicAttributes.get("contentsize");
			float  width=Float.parseFloat(contentSize.get("width").toString());
			float  height=Float.parseFloat(contentSize.get("height").toString());
			
			// Each flag is parsed with Boolean.parseBoolean, so any text other than true, in any
			// letter case, reads as false.
			obj.playRandomAnimations=Boolean.parseBoolean(basicAttributes.get("playrandomanimation").toString());
			
			obj.contentSize=CGSize.make(width, height);
		
			obj.inputEnabled=Boolean.parseBoolean(basicAttributes.get("inputenabled").toString());
		
			obj.outputEnabled=Boolean.parseBoolean(basicAttributes.get("outputenabled").toString());
		
			((RanchBuilder)ranchObject).automaticInputSelection=Boolean.parseBoolean(basicAttributes.get("automaticinputselection").toString());
			
			// The counts are parsed as shorts; a value above 32767 throws and ends in the catch.
			obj.inputCount=Short.parseShort(basicAttributes.get("inputcount").toString());
			
			obj.outputCount=Short.parseShort(basicAttributes.get("outputcount").toString());

			// The layer position depends only on the grid position, so it can be set before the
			// plist's gridsize replaces gridSize.
			obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((obj.getGridPosition().x), (obj.getGridPosition().y))));

			
			HashMap<String, Object> gridsize=(HashMap<String, Object>)basicAttributes.get("gridsize");
			int gridSizeWidth=Integer.parseInt(gridsize.get("width").toString());
			int gridSizeHeight=Integer.parseInt(gridsize.get("height").toString());
			obj.gridSize=TRSize.tr_trs(gridSizeWidth, gridSizeHeight);
			
			obj.isTall=Boolean.parseBoolean(basicAttributes.get("istall").toString());

			
			ArrayList<HashMap<String, Object>> staticImages=(ArrayList<HashMap<String, Object>>)pListDict.get("staticimages");
			if(staticImages!=null && staticImages.size()>0){
				int staticImagesCount=staticImages.size();
				for (int i = 0; i < staticImagesCount; i++) {
					HashMap<String, Object> staticImage=(HashMap<String, Object>)staticImages.get(i);
					String imageName=staticImage.get("filename").toString();
					int zindex=Integer.parseInt(staticImage.get("zindex").toString());
					boolean isVisible=Boolean.parseBoolean(staticImage.get("visible").toString());
					HashMap<String, Object>positionOffset= (HashMap<String, Object>)staticImage.get("positionoffset");
					float posX=Float.parseFloat(positionOffset.get("x").toString());
					float posY=Float.parseFloat(positionOffset.get("y").toString());
					// Static image offsets are used as given, not measured from the content height
					// as in setUIObjectAnimationAttributes.
					obj.addSprite(imageName,CGPoint.ccp(posX, posY),zindex,isVisible);
					
				}
			}
			

			
			
			ArrayList<HashMap<String, Object>> outputs=(ArrayList<HashMap<String, Object>>)pListDict.get("outputs");
			if(outputs!=null && outputs.size()>0){
				int outPutsCount=outputs.size();
				// The outputs array is sized from the plist list, not from outputcount. When the
				// plist has no outputs, the array is left as TRUIObject made it.
				obj.outputs=new TROutputStruct[outPutsCount];
				for (int i=0;i<outPutsCount;i++) {
					obj.outputs[i]=new TROutputStruct();
					HashMap<String, Object> output=(HashMap<String, Object>)outputs.get(i);
					HashMap<String, Object> minimumDict=(HashMap<String, Object>)output.get("minpoint");
					int xPoint=Integer.parseInt(minimumDict.get("x").toString());
			
					int yPoint=Integer.parseInt(minimumDict.get("y").toString());
			
					HashMap<String, Object> maxDictionary=(HashMap<String, Object>)output.get("maxpoint");
					int maxXPoint=Integer.parseInt(maxDictionary.get("x").toString());
					int maxYPoint=Integer.parseInt(maxDictionary.get("y").toString());
			
					obj.outputs[i].outputMaxPoint=TRPoint.tr_trp(maxXPoint, maxYPoint);
					obj.outputs[i].outputMinPoint=TRPoint.tr_trp(xPoint, yPoint);
						
					ArrayList<HashMap<String, Object>> outputSprites=(ArrayList<HashMap<String, Object>>)output.get("outputsprite");
					if(outputSprites!=null && outputSprites.size()>0){
						int outputSpritesCount=outputSprites.size();
						// The slot array length equals the outputsprite count, so a plist can give
						// more or fewer than the three slots the built-in makers use. With no
						// outputsprite list, outputPlace is not set here.
						obj.outputs[i].outputPlace=new CCSprite[outputSpritesCount];
						for (int j=0;j<outputSpritesCount;j++) {
							HashMap<String, Object> outputSprite=(HashMap<String, Object>)outputSprites.get(j);
							int intkey=Integer.parseInt(outputSprite.get("key").toString());
							String imageName=outputSprite.get("filename").toString();
							int zindex=Integer.parseInt(outputSprite.get("zindex").toString());
						
							boolean reversible=Boolean.parseBoolean(outputSprite.get("reversible").toString());
							boolean isVisible=Boolean.parseBoolean(outputSprite.get("visible").toString());
							HashMap<String, Object>spritePosition= (HashMap<String, Object>)outputSprite.get("position");
							float posX=Float.parseFloat(spritePosition.get("x").toString());
							float posY=Float.parseFloat(spritePosition.get("y").toString());
							
							TRAnimationKey key=TRAnimationKey.getAnimationKey(intkey);
							TRAnimatableSprite animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
							// imagesubpath is optional and is parsed as a short when present.
							if(outputSprite.get("imagesubpath")!=null){
								String imagePath=outputSprite.get("imagesubpath").toString();
								animatableSprite.imageSubPath=Short.parseShort(imagePath);
							}
							
							obj.outputs[i].outputPlace[j]=animatableSprite;
						}
					}
			
				}
			
			}
			
			StoreBuilder sb=((RanchBuilder)ranchObject).getStoreBuilder();
			
			ArrayList<HashMap<String, Object>> inputs=(ArrayList<HashMap<String, Object>>)pListDict.get("inputs");
			if( inputs!=null && inputs.size()>0){
				int inputsCount=inputs.size();
				obj.inputs=new TRInputStruct[inputsCount];
				for (int i=0;i<inputsCount;i++) {
					obj.inputs[i]=new TRInputStruct();
					HashMap<String, Object> input=(HashMap<String, Object>)inputs.get(i);
					HashMap<String, Object> minimumDict=(HashMap<String, Object>)input.get("minpoint");
					int xPoint=Integer.parseInt(minimumDict.get("x").toString());
					int yPoint=Integer.parseInt(minimumDict.get("y").toString());
			
					HashMap<String, Object> maxDictionary=(HashMap<String, Object>)input.get("maxpoint");
					int maxXPoint=Integer.parseInt(maxDictionary.get("x").toString());
					int maxYPoint=Integer.parseInt(maxDictionary.get("y").toString());
			
					obj.inputs[i].inputMaxPoint=TRPoint.tr_trp(maxXPoint, maxYPoint);
					obj.inputs[i].inputMinPoint=TRPoint.tr_trp(xPoint, yPoint);
					// The input box name links the plist entry to the store builder's input, whose
					// id is copied onto the struct.
					String inputBoxName=input.get("inputboxname").toString();
					if(sb!=null||!Util.isWallpaper){
					obj.inputs[i].inputId=sb.getInputByName(inputBoxName).inputId;
					}
					ArrayList<HashMap<String, Object>> intputSprites=(ArrayList<HashMap<String, Object>>)input.get("inputsprite");
					if(intputSprites!=null && intputSprites.size()>0){
						int intputSpritesCount=intputSprites.size();
						obj.inputs[i].inputPlace=new CCSprite[intputSpritesCount];
						for (int j=0;j<intputSpritesCount;j++) {
							HashMap<String, Object> intputSprite=(HashMap<String, Object>)intputSprites.get(j);
							int intKey=Integer.parseInt(intputSprite.get("key").toString());
							String imageName=intputSprite.get("filename").toString();
							int zindex=Integer.parseInt(intputSprite.get("zindex").toString());
						
							boolean reversible=Boolean.parseBoolean(intputSprite.get("reversible").toString());
							boolean isVisible=Boolean.parseBoolean(intputSprite.get("visible").toString());
							HashMap<String, Object>spritePosition= (HashMap<String, Object>)intputSprite.get("position");
							float posX=Float.parseFloat(spritePosition.get("x").toString());
							float posY=Float.parseFloat(spritePosition.get("y").toString());
							
							TRAnimationKey key=TRAnimationKey.getAnimationKey(intKey);
							TRAnimatableSprite animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
							if(intputSprite.get("imagesubpath")!=null){
								String imagePath=intputSprite.get("imagesubpath").toString();
								animatableSprite.imageSubPath=Short.parseShort(imagePath);
							}
							
							obj.inputs[i].inputPlace[j]=animatableSprite;
						}
					}
					else{
						// An input with no inputsprite list still gets three empty slots.
						obj.inputs[i].inputPlace=new CCSprite[3];
					}
					
					ArrayList<HashMap<String, Object>> idleAnimations =(ArrayList<HashMap<String, Object>>)input.get("idleanimation");
					if(idleAnimations!=null &&idleAnimations.size()>0){
						int idleAnimationsCount=idleAnimations.size();
						// Each idle entry overwrites idleAnimation, so when there are several
						// entries the input keeps the last one; all of them are still added to the
						// object as sprites.
						for (int l=0;l<idleAnimationsCount;l++) {
							HashMap<String, Object> idleAnimation=(HashMap<String, Object>)idleAnimations.get(l);
							int intKey=Integer.parseInt(idleAnimation.get("key").toString());
							String imageName=idleAnimation.get("filename").toString();
							int zindex=Integer.parseInt(idleAnimation.get("zindex").toString());
						
							boolean reversible=Boolean.parseBoolean(idleAnimation.get("reversible").toString());
							boolean isVisible=Boolean.parseBoolean(idleAnimation.get("visible").toString());
							boolean hideWhenStopped=Boolean.parseBoolean(idleAnimation.get("hidewhenstopped").toString());
							HashMap<String, Object>positionOffset=(HashMap<String, Object>) idleAnimation.get("positionoffset");
							float posX=Float.parseFloat(positionOffset.get("x").toString());
							float posY=Float.parseFloat(positionOffset.get("y").toString());
						
							TRAnimationKey key=TRAnimationKey.getAnimationKey(intKey);
							TRAnimatableSprite animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
							animatableSprite.hideWhenStopped=hideWhenStopped;
							if(idleAnimation.get("tag")!=null){
								int tagValue=Integer.parseInt(idleAnimation.get("tag").toString());
						
							}
							obj.inputs[i].idleAnimation=animatableSprite;
							
							// The plist key is spelled setdafaults. Its values are read by name
							// and passed in setDefaults' order: default, interval, delay, wait.
							HashMap<String, Object> setDefaults=(HashMap<String, Object>)idleAnimation.get("setdafaults");
							if(setDefaults!=null){
								float defaultValue=Float.parseFloat(setDefaults.get("default").toString());
								float wait=Float.parseFloat(setDefaults.get("wait").toString());
								float delay=Float.parseFloat(setDefaults.get("delay").toString());
								float interval=Float.parseFloat(setDefaults.get("interval").toString());
								
								animatableSprite.setDefaults(defaultValue, interval, delay, wait);

							}
							ArrayList<HashMap<String, Object>> subanimations=(ArrayList<HashMap<String, Object>>)idleAnimation.get("subanimations");
							if( subanimations!=null && subanimations.size()>0){
								int subanimationsCount=subanimations.size();
								for (int k=0;k<subanimationsCount;k++) {
									HashMap <String,Object> subAnimation=(HashMap<String, Object>)subanimations.get(k);
									ArrayList<String> textureNames=(ArrayList<String>)subAnimation.get("images");
									int subkey=Integer.parseInt(subAnimation.get("subkey").toString());
									animatableSprite.addAnimationWithSubKey(subkey, textureNames.toArray(new String[] {}));
								}
								
							}
							
						}
						
					}
					else{
				
								// With no idle list, the input's idleAnimation is set to null.
								obj.inputs[i].idleAnimation=null;
						
					}
						
			
				}
			
			}
			// combineinputs holds input indexes, which are turned into input ids: [0, 2] becomes
			// [inputs[0].inputId, inputs[2].inputId]. An index outside the inputs array throws,
			// and the method returns null.
			ArrayList<Object>combinedInputsArray=(ArrayList<Object>)pListDict.get("combineinputs");
			if(combinedInputsArray!=null&& combinedInputsArray.size()>0){
				List<Integer>combinedInputs=new ArrayList<Integer>();
				int combinedInputsArraySize=combinedInputsArray.size();
				for (int i=0;i<combinedInputsArraySize;i++) {
					int inputNo=Integer.parseInt(combinedInputsArray.get(i).toString());
			
					combinedInputs.add(obj.inputs[inputNo].inputId);
			
				}
				((RanchBuilder)ranchObject).combinedInputs=combinedInputs;
			}
			// The animations are added after inputs and outputs, so a later sprite with the same z
			// is drawn over the slot sprites.
			ArrayList<HashMap<String, Object>>animations=(ArrayList<HashMap<String, Object>>)pListDict.get("animations");
			if(animations!=null && animations.size()>0){
				int animationsCount=animations.size();
				for (int i=0;i <animationsCount;i++) {
					HashMap<String, Object> animation=(HashMap<String, Object>)animations.get(i);
					if(animation.get("CCTexture2D")!=null){
						int textureID=Integer.parseInt(animation.get("CCTexture2D").toString());
					}
					int intKey=Integer.parseInt(animation.get("key").toString());
					String imageName=animation.get("filename").toString();
					int zindex=Integer.parseInt(animation.get("zindex").toString());
				
					boolean reversible=Boolean.parseBoolean(animation.get("reversible").toString());
					boolean isVisible=Boolean.parseBoolean(animation.get("visible").toString());
					boolean hideWhenStopped=Boolean.parseBoolean(animation.get("hidewhenstopped").toString());
					HashMap<String, Object>positionOffset=(HashMap<String, Object>) animation.get("positionoffset");
					float posX=Float.parseFloat(positionOffset.get("x").toString());
					float posY=Float.parseFloat(positionOffset.get("y").toString());
				
					TRAnimationKey key=TRAnimationKey.getAnimationKey(intKey);
					TRAnimatableSprite animatableSprite;
					// The selection glow is added without a path, as in the built-in makers; every
					// other key goes through addAnimatableSprite.
					if(key==TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION){
						animatableSprite=obj.addAnimatableSpriteWithoutPath(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
					}
					else{
						animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
					}
						
					// hidewhenstopped is required for every animation, not just the idle ones.
					animatableSprite.hideWhenStopped=hideWhenStopped;
						
					if(animation.get("tag")!=null){
						int tagValue=Integer.parseInt(animation.get("tag").toString());
						animatableSprite.setTag(tagValue);
								
					}
					HashMap<String, Object> setDefaults=(HashMap<String, Object>)animation.get("setdafaults");
					if(setDefaults!=null){
						float defaultValue=Float.parseFloat(setDefaults.get("default").toString());
						float wait=Float.parseFloat(setDefaults.get("wait").toString());
						float delay=Float.parseFloat(setDefaults.get("delay").toString());
						float interval=Float.parseFloat(setDefaults.get("interval").toString());
								
						animatableSprite.setDefaults(defaultValue, interval, delay, wait);

					}
					HashMap <String,Object>subanimations=(HashMap<String, Object>)animation.get("subanimations");
					if(subanimations!=null){
						ArrayList<HashMap<String, Object>> simpleAnimations=(ArrayList<HashMap<String, Object>>)subanimations.get("simpleanimation");
						if(simpleAnimations!=null &&simpleAnimations.size()>0){
							int simpleAnimationsCount=simpleAnimations.size();
							for (int l=0;l<simpleAnimationsCount;l++) {
								HashMap<String, Object> simpleAnimation=(HashMap<String, Object>)simpleAnimations.get(l);
								ArrayList<String> textureNames=(ArrayList<String>)simpleAnimation.get("images");
								int subKey=Integer.parseInt(simpleAnimation.get("subkey").toString());
								boolean isRandom=Boolean.parseBoolean(simpleAnimation.get("israndom").toString());
								TRAnimationKey convertedKey= TRAnimationKey.getAnimationKey(subKey);
								// A subkey with no matching TRAnimationKey is registered by its
								// raw number, without israndom; a known key is registered as the
								// enum, with israndom.
								if(convertedKey==null){
									animatableSprite.addAnimationWithSubKey(subKey, textureNames.toArray(new String[] {}));
								}
								else{
									animatableSprite.addAnimationWithSubKey(convertedKey, textureNames.toArray(new String[]  {}),isRandom);
								}
							
							}
						
						}
						ArrayList<HashMap<String, Object>> soundAnimations=(ArrayList<HashMap<String, Object>>)subanimations.get("soundanimation");
						if(soundAnimations!=null && soundAnimations.size()>0){
							int soundAnimationsCount=soundAnimations.size();
							for (int m=0;m<soundAnimationsCount;m++) {
								HashMap<String, Object> soundAnimation=(HashMap<String, Object>)soundAnimations.get(m);
								String soundFileName=soundAnimation.get("soundfilename").toString();
								int soundsubKey=Integer.parseInt(soundAnimation.get("soundsubkey").toString());
								Boolean loop =Boolean.parseBoolean(soundAnimation.get("isloop").toString());
								TRAnimationKey convertedKey= TRAnimationKey.getAnimationKey(soundsubKey);
								// Sounds are skipped in wallpaper mode. The path joins the
								// directory, the key's string form, the sound subkey and the file
								// name with slashes; bundled items get local put in front of the
								// directory. With soundsubkey 3 and file a.ogg, the path ends in
								// the key, then /3/a.ogg.
								if(!Util.isWallpaper){
								if(ranchObject.getVirtualItem().isServerItem()){
								
									
									animatableSprite.addSoundWithSubKey(convertedKey, filePath+key+"/"+soundsubKey+"/"+soundFileName);
								}
								else{
									animatableSprite.addSoundWithSubKey(convertedKey, "local"+filePath+key+"/"+soundsubKey+"/"+soundFileName);
								}
								}
							}
						
						}
					
					}
				
				}
			
			}
		
			HashMap<String, Object> smallIcon=(HashMap<String, Object>)basicAttributes.get("smallicon");
			
			if(smallIcon!=null){
				// The small icon builds the same transparent output-selection button as the
				// built-in makers. It loads the icon through getPathForFile with
				// TRUI_SMALL_ICON_KEY, and takes its positions and tag from the plist.
				String outputButtonname=((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName()+"_smallicon.png";
				CCMenuItem button=CCMenuItemImage.item("transparent.png", "transparent.png",obj,"callbackSelectOutput");
				button.setUserData(obj);
				String fullFilePath=obj.getPathForFile(outputButtonname,TRAnimationKey.TRUI_SMALL_ICON_KEY);
				CCSprite buttonImage=CCSprite.sprite(fullFilePath);
				buttonImage.setAnchorPoint(CGPoint.ccp(0, 0));
				int tag=Integer.parseInt(smallIcon.get("tag").toString());
				int zindex=Integer.parseInt(smallIcon.get("tag").toString());
				HashMap<String, Object> buttonImagePosition=(HashMap<String, Object>)smallIcon.get("buttonimageposition");
				float buttonPointX=Float.parseFloat(buttonImagePosition.get("x").toString());
				float buttonPointY=Float.parseFloat(buttonImagePosition.get("y").toString());
				buttonImage.setPosition(buttonPointX, buttonPointY);
				HashMap<String, Object> menuPosition=(HashMap<String, Object>)smallIcon.get("menuposition");
				float menuPointX=Float.parseFloat(menuPosition.get("x").toString());
				float menuPointY=Float.parseFloat(menuPosition.get("y").toString());
				
				
				button.addChild(buttonImage,zindex,tag); 
				
				button.setTag(tag);

				// The menu is positioned from menuposition, and the icon inside the button from
				// buttonimageposition.
				CCMenu menu=CCMenu.menu(button);
				menu.setPosition(menuPointX, menuPointY);
				
				obj.addChild(menu, zindex, tag);
				

			}
		
			//===setting the skeleton attributes===//
			HashMap<String, Object> moveableDict=(HashMap<String, Object>)pListDict.get("moveabletoranch");
			
			// The skeleton calls run only when the plist has moveabletoranch and a skeleton
			// manager exists for the object's name. The manager gets the dictionary first, then
			// the UI object, and is then asked to remove the skeleton held in associatedUIObject.
			if(moveableDict!=null&&TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName())!=null){
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).setBuilderAttributes(moveableDict);
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).addSkeletonForUIObject(obj);
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).removeSkeleton(((SkeletonStructObject) obj.associatedUIObject).sklPtr_);
			}
			
			
			return obj;
		}
		catch(Exception e){
			// Any failure returns null rather than the partly filled object.
			e.printStackTrace();
			return null;
		}
	
	}

	/**
	 * Reads a maker's data.plist and applies it: from the server directory by file path for server
	 * items, or from bundled assets otherwise. There is no fallback from server to bundled data
	 * here. A null dictionary makes the first lookup in
	 * setUIObjectAnimationAttributesForRanchBuilder throw, which that method catches, so the
	 * result is null.
	 */
	public static TRUIObject createMakerUsingPList(RanchObject ranchObject){
		
		TRUIObject obj = new TRUIObject(ranchObject);
		String filePath;
		// The same directory is also passed on, so the sound paths built from the plist point into
		// it.
		boolean isServer=ranchObject.getVirtualItem().isServerItem();
		String fileName= "data.plist";
		if(isServer){
			filePath=Settings.getServerObjectDirectory(ranchObject.getStoreId(), "Makers");
		}
		else{
			filePath= Settings.getObjectDirectory(ranchObject.getStoreId(), "Makers"); 
		}
		
		obj.baseDirectory="Makers";
		HashMap<String, Object> pListDict = isServer ? PlistParser.parseWithFilePath(filePath+fileName) : PlistParser.parse(filePath+fileName);		
		TRUIObject makerUIObject=setUIObjectAnimationAttributesForRanchBuilder(obj, pListDict, ranchObject,filePath);
		return makerUIObject;
	}


	/**
	 * This is the public function that we use to create objects within the game.
	 *
	 * @param ranchObject a raw ranchObject with all the non-UI specific data of the item
	 * @param type the type of the Object that we are making, this will be used to define search directory
	 * @return the built UI object, or null when its data plist could not be read
	 */
	public static TRUIObject createRanchBuilder(RanchObject ranchObject, KRanchObjectType type) {
		// Animals are read from the Animals directory and every other type from Makers. Unlike
		// createMakerUsingPList, this method checks for a null dictionary itself and returns null
		// in that case.
		boolean serverItem;
		TRUIObject obj = new TRUIObject(ranchObject);
		String baseDirectory;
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
		// A wallpaper object with no virtual item counts as bundled, so its plist comes from the
		// assets.
		if (serverItem) {
			filePath = Settings.getServerObjectDirectory(ranchObject.getStoreId(), baseDirectory);
			pListHashMap = PlistParser.parseWithFilePath(filePath + fileName);
		}
		else {
			filePath = Settings.getObjectDirectory(ranchObject.getStoreId(), baseDirectory);
			pListHashMap = PlistParser.parse(filePath + fileName);
		}
		if (pListHashMap != null) {

			setUIObjectAnimationAttributesForRanchBuilder(obj, pListHashMap, ranchObject, filePath);
		}else{
			obj = null;
		}
		return obj;
	}

	/**
	 * Builds an event plot, 241.6 by 183.1, under Event Plots and marked tall. It has an arch, a
	 * tiled border like the garden, an animated 11.png and 12.png sprite and a TREventPlot child.
	 * The energy bar is added, and the sprite animated, only while the current user's ranch has a
	 * current event.
	 */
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
		// The bar is initialised for every plot, but it is attached only when an event is running,
		// at (134, 391) with z -2 and tag 777; otherwise it is not added to the object.
		temp.initilializeBarWithEnergy(ranchObject);
		if (GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null){
			temp.disableEnergyCount();
			temp.updateEventEnergyBar();
			temp.setPosition(CGPoint.ccp(134.0f, 391.0f));
			obj.addChild(temp, -2, 777);
		}

		// As in the garden, the grid is divided by 4 in integer math to get tile counts.
		int width = obj.gridSize.width / 4;
		int height = obj.gridSize.height / 4;

		///////start adding elements to make an event plot look beautiful
		float aaa = (float)height * 61;
		float bbb = (float) height * 31;
		obj.addSprite("arch_2.png", CGPoint.ccp(50.0f, 113.0f+aaa+21.0f), -1, true);

		CGPoint pRB = CGPoint.ccp(125.0f, 100.0f);
		CGPoint pRT = CGPoint.ccp(127.5f-aaa, 100.0f+bbb);
		for (int i = 0; i < width; i++){
			obj.addSprite("1.png", pRB, 22, true);
            obj.addSprite("1.png", pRT, 10, true);
			pRB = CGPoint.ccpAdd(pRB, CGPoint.ccp(65.0f, 32.0f));
			pRT = CGPoint.ccpAdd(pRT, CGPoint.ccp(65.0f, 32.0f));
		}

		CGPoint pL = CGPoint.ccp(120.0f-aaa, 73.0f+bbb);
		// pR starts 5 further right and 46.5 higher than in the garden: with equal sides and a
		// height of 2 it is (130, 199).
		CGPoint pR = CGPoint.ccp(130.0f-(height - width) * 61.5f, 77.0f + aaa - (height - width) * 31.5f);
		for (int j = height - 1; j >= 0; j--){
			obj.addSprite("0.png", pL, 20, true);
            obj.addSprite("0.png", pR, 18, true);
			pL = CGPoint.ccpAdd(pL, CGPoint.ccp(65.0f, -32.0f));
			pR = CGPoint.ccpAdd(pR, CGPoint.ccp(65.0f, -32.0f));
		}
		/////elements all added

        TRAnimatableSprite animatableSprite;
        // The animated sprite is visible from the start at (95, 93 + aaa + 37), 16 above the arch.
        animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_EVENT_PLOT_ANIMATION, "11.png", CGPoint.ccp(95.0f, 93.0f + aaa + 16.0f + 21.0f), -1, true, true);
        animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, new String[] {"11.png", "12.png"});
        if (GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null){
        	// The animation plays with -1, 0.20 and 0.20 as its parameters, only while an event
        	// exists; otherwise the sprite stays on 11.png.
        	animatableSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, -1.0f, 0.20f, 0.20f);
        }

		// The child, the (10, 4) shift and the 0.93 scale match the garden.
		CGPoint padd = CGPoint.ccp(10.0f, 4.0f);

        float scale = 0.93f;
        TREventPlot fer = new TREventPlot(obj);
		fer.setPosition(padd);
		obj.addChild(fer, 19);
		obj.associatedUIObject = fer;
		obj.setScale(scale);
		return obj;
	}


	/**
	 * The floral counterpart of createGreeHouse2x2WithRanchObject, with the same 241.6 by 183.1
	 * box, (10, 4) offset and 0.93 scale, but its own slice offsets and a TRFloralGreenHouse
	 * child. The sparkle sits at (25.4, 183.1 - 115 + 71 + 52 + 40) = (25.4, 231.1).
	 */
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
        try {
            TRAnimatableSprite animatableSprite;
            animatableSprite = obj.addAnimatableSprite(TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY, "1.png", CGPoint.ccp(25.4f, buildingHeight - 115.0f + 71.0f + 52.0f + 40.0f), 4, false, true);
            String[] arr = {"1.png", "2.png", "3.png", "4.png", "3.png", "2.png"};
            animatableSprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, arr);
            animatableSprite.hideWhenStopped = true;
        } catch (Exception e) {
        }
		CGPoint padd = CGPoint.ccp(10.0f, 4.0f);


		// With padd added, the back slice lands at (-4 + 10, 33 + 183.1 - 8 + 9 + 3 + 4) = (6,
		// 224.1).
		CGPoint p = CGPoint.ccp(-4.0f, 33.0f + buildingHeight - 8.0f + 9.0f + 3.0f);
		p = CGPoint.ccpAdd(p, padd);
		obj.addSprite("1.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(119.0f, 30.0f + buildingHeight- 8.0f + 11.0f + 1.0f + 3.0f), padd);
		obj.addSprite("2.png", p, -1, true);

		p = CGPoint.ccpAdd(CGPoint.ccp(-5.0f, 74.0f + buildingHeight - 16.0f + 8.0f + 3.0f), padd);
		obj.addSprite("0.png", p, 1, true);

        float scale = 0.93f;
        TRFloralGreenHouse fer = new TRFloralGreenHouse(obj);
		fer.setPosition(padd);
		obj.addChild(fer);
		obj.associatedUIObject = fer;
		obj.setScale(scale);
		return obj;
	}

	/**
	 * A 470 by 289 box with a (20, 5) offset. The slices sit 23 to 37 above the top; for example,
	 * 1.png lands at (-7 + 20, 23 + 289 + 5) = (13, 317).
	 */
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
            // The sparkle lands at (94.4, 289 - 115 + 68) = (94.4, 242).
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

	/**
	 * A 475.9 by 330.8 box. 1.png lands at (-67 + 20, 13 + 330.8 + 5) = (-47, 348.8), and the
	 * sparkle at (88.4, 288.8).
	 */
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

	/**
	 * A 594.6 by 418 box, with the sparkle at (161.4, 303). 1.png lands at (-70 + 20, 418 - 12 +
	 * 5) = (-50, 411).
	 */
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
