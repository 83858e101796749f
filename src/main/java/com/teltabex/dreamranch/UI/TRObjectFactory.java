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

public class TRObjectFactory {

	/**
	 * Builds a ranch object of the given type and store id at position, then its UI object.
	 * Building types may first be remapped to a plot type by their store item. Returns null when
	 * no UI object can be made.
	 */
	public static TRUIObject createTRUIObjectOf( KRanchObjectType type, int storeId , TRPoint position){
		
		if(type == KRanchObjectType.kRanchObjectBuilding){
			StoreBuilding sb = (StoreBuilding) StoreManager.sharedManager().getVirtualItem(type, storeId);
			// A growth percentage of 0, or no store item found, keeps the building type. Any other
			// value turns the building into a plot type before the ranch object is made. -1 gives
			// a garden and -99 an event plot. Otherwise category 1100 gives a floral greenhouse
			// and the rest a plain greenhouse.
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
		Ranch r = GameState.sharedState().getCurrentUser().getRanch();
		// The ranch object is created in the current user's ranch before any UI work. It stays
		// there even when the UI step below returns null.
		RanchObject obj = r.createRanchObject(type, storeId, position);
		
		return createTRUIObjectWithRanchObject(obj);
	}
	
	/**
	 * Maps a ranch object to its UI object by type and, for animals and makers, by store id.
	 * Returns null for unhandled ids, sizes and types.
	 */
	public static TRUIObject createTRUIObjectWithRanchObject(RanchObject obj) {
		TRUIObject uiobj=null;
		// Any exception from a creator is printed and turned into a null result, so callers must
		// handle null.
		try {
		switch (obj.getType()) {
		case kRanchObjectCrop:
			uiobj = createCrop(obj);
			break;
		case kRanchObjectTree:
			uiobj = createTree(obj);
			break;
		case kRanchObjectAnimal:
			// Store ids 3, 4 and 15 get their own creators. With Util.isWallpaper set, id 15 gets
			// no UI object. Every other animal id goes through the ranch builder.
			if(obj.getStoreId() == 3)
				uiobj = createBeeHiveWithRanchObject(obj);
			else if( obj.getStoreId() == 4)
				uiobj = createBeeHiveTreeWithRanchObject(obj);
			else if(obj.getStoreId() == 15)
				uiobj =(!Util.isWallpaper) ? createTurkeyWithRanchObject(obj) : null;
			else
				uiobj = createRanchBuilder(obj, obj.getType());
			break;
		case kRanchObjectMaker:
			// an odd store id without a plist is drawn as the maker of the store id before it
			if(obj.getStoreId() == 1){
				uiobj = (!obj.getVirtualItem().isUsingPlist()) ? createCheeseMakerWithRanchObject(obj) : createMakerUsingPList(obj);
			}else if(obj.getStoreId() == 2){
					if(!obj.getVirtualItem().isUsingPlist()){
						// The id swap must be undone after the call, or the ranch object keeps the
						// borrowed id. If the creator throws, the restore line never runs and the
						// object keeps the borrowed id.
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
				// These four ids always use the plist maker without checking isUsingPlist.
				uiobj = createMakerUsingPList(obj);
			}else{
				// Any maker id not listed above gets a UI object only when its item uses a plist.
				if(obj.getVirtualItem().isUsingPlist())
					uiobj = createMakerUsingPList(obj);
				else
					uiobj = null;
			}
			
			break;
			case kRanchObjectBuilding:
			uiobj = createBuildingRanchObject(obj);
			break;
			case kRanchObjectFertilizer:
			uiobj = createFertilizerWithRanchObject(obj);
			break;
			 case kRanchObjectGreenhouse:
				TRSize size = ((RanchGreenhouse)obj).getStoreBuilding().getSize();
				 // Only these four footprints are drawn. Any other size leaves uiobj null. The
				 // cast needs obj to be a RanchGreenhouse; otherwise the exception is caught and
				 // null is returned.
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
	        	 uiobj = createDecorationRanchObject(obj);
	         break;
	         case kRanchObjectGarden:
	        	 uiobj = createGardenRanchObject(obj);
	         break;
	         case kRanchObjectEventPlot:
	        	 uiobj = createEventPlotObject(obj);
	         break;
	         case kRanchObjectFloralGreenhouse:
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
	        	 uiobj = createSeederDecorationRanchObject(obj);
	         break;
	         case kRanchObjectAutoSeederPatch:
	        	 uiobj = createAutoSeederPatchWithRanchObject(obj);
	         break;
		// Types with no case here produce null.
		default:
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
			uiobj = null;
		}
		return uiobj;
	}	
	
}
