package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import java.util.HashMap;

/**
 * Holds one ranch's placed objects, keyed by the object id the database returns. Clouds and magic
 * hands are kept as a single entry under key 0.
 */
public class Ranch {
	
	private HashMap<Integer, RanchBuilder> ranchAnimals;
	private HashMap<Integer, RanchBuilding> ranchBuildings;
	private HashMap<Integer, RanchCloud> ranchClouds;
	private HashMap<Integer, RanchDecoration> ranchDecorations;
	private HashMap<Integer, RanchMagicHand> ranchMagicHands;
	private HashMap<Integer, RanchBuilder> ranchMakers;
	private HashMap<Integer, RanchSeederDecoration> ranchseederDecorations;
	
	private int rid = 0;
	private HashMap<String, Integer> ranchEventPlots_;
	
	/**
	 * Adds the object to the ranch and the database without charging for it
	 * and reports the outcome in the given message.
	 * @param obj
	 * @param message
	 * @return false if the object could not be placed
	 */
	public boolean addRanchObjectWithoutCost(RanchObject obj, Message message) {
		VirtualItem item = StoreManager.sharedManager()
				.getVirtualItem(obj.getType(), obj.getStoreId());
		int coins = 0, rc = 0, xp = 0;
		KRanchObjectType objectType = obj.getType();
		if (item!=null) {
			coins = item.getCoins();
			rc = item.getRc();
			xp = item.getXp();
			// When getSellPrice is positive, getSalePrice replaces whichever currency the item
			// costs in: coins if coins is above zero, otherwise rc. For example, coins 100 with
			// sale price 80 gives coins 80 and leaves rc unchanged.
			if (item != null && item.getSellPrice() > 0){
				if(coins > 0)
					coins = item.getSalePrice();
				else
					rc = item.getSalePrice();
			}
		}
		
		// An object with no store item, other than a cloud, is treated as costing 15 coins. These
		// values only decide which message branch runs below.
		if ( (item == null) && obj.type != KRanchObjectType.kRanchObjectCloud ) {
			coins = 15;
			rc = 0;
		} else if ( ((item != null) && item.getRc() == 0) 
				&& (item != null) && item.getCoins() == 0 
				&& obj.type != KRanchObjectType.kRanchObjectEventPlot 
				&& ! (obj.type == KRanchObjectType.kRanchObjectCloud && obj.storeId == 0) ) {

			//add to free item list
			DatabaseInterface.sharedInterface().addFreeItem(obj.getStoreId(), objectType);
			// Items costing neither coins nor rc are recorded as free items, except event plots
			// and clouds with store id 0. The user's free item list is refreshed afterwards so it
			// reads the new row.
			GameState.sharedState().getCurrentUser().updateFreeItems();
		}
		// ranch id 1 uses the single inserts, every other ranch the "multiple" ones
		if ( rid != 1 ) {
			// Each case inserts the object, stores the returned id in obj.objectId and then uses
			// that id as the map key. The insert must therefore come before the put.
			switch (obj.type) {
			case kRanchObjectCrop:
					obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchCrop((RanchCrop) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchCrops().put(obj.objectId,(RanchCrop) obj);
					TRNotificationManager.getInstance().registerNotificationForCrop((RanchCrop) obj);
			break;
			// The harvest time is set before the insert so the stored row carries the server time.
			case kRanchObjectTree:
				((RanchTree) obj).setLastHarvestTime(GameState.sharedState().getServerTime());
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchTree((RanchTree) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchTrees().put(obj.objectId,(RanchTree) obj);
				TRNotificationManager.getInstance().registerNotificationForTree((RanchTree) obj);
			break;
			case kRanchObjectDecoration:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchDecoration((RanchDecoration) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchDecorations().put(obj.objectId,(RanchDecoration) obj);
			break;
			case kRanchObjectMaker:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchMakers().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectAnimal:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchAnimals().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectPet:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchPets().put(obj.objectId,obj);
			break;
			case kRanchObjectShop:			
			case kRanchObjectBuilding:
			case kRanchObjectEventPlot:
			case kRanchObjectMonstreHome:
					obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilding((RanchBuilding) obj);
				if( item.getRc() == 0 && item.getCoins() == 0 && obj.getType() == KRanchObjectType.kRanchObjectEventPlot ) {
					
					// The building has already been inserted into the database by the call above
					// when this rejects, and it is not put into the buildings map.
					if(ranchEventPlots_ == null || ranchEventPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops()) {
						
						message.setType( KMessageType.kMessageFailure );
						String errorMsg = "You can only plant " + GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Event Plot/Plots at a time";	
						message.setDescription( errorMsg );
						
						return false;
					}
					
					//add to database event plot list					
					DatabaseInterface.sharedInterface().addFreeEventPlotAndTypeAndRanchBuildingId(obj.getStoreId(), KRanchObjectType.kRanchObjectEventPlot, obj.getObjectId(), rid);					
					// Every free plot is written under key "1", so this map never holds more than
					// one entry. The size check above therefore rejects only when one free plot is
					// already recorded and the max is 1 or less.
					ranchEventPlots_.put("1", obj.objectId);
					
					RanchEvent currentEvent = getCurrentEvent();
					if( currentEvent != null ) {
						FlurryHandler.logFestivalAction(Integer.toString(currentEvent.getStoreId()), 
								currentEvent.getVirtualItem().getName(), 
								Constants.kFestivalActionType.kFestivalActionPlaceEventPlot);
					}
				}
					
					GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings().put(obj.objectId,(RanchBuilding) obj);
					
				break;
			case kRanchObjectCloud:
				// Only one cloud is kept, at key 0. A new cloud adds its total time to it, for
				// example 3600 + 1800 = 5400, and the existing row is updated. In that case the
				// new obj is not stored and its objectId is not reassigned.
				if( ranchClouds.size() > 0 ) {
					RanchCloud crtCloud = ranchClouds.get( 0 );
					int totalTime = crtCloud.getTotalTime();
					
					crtCloud.setTotalTime(totalTime+((RanchCloud) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchCloud(crtCloud);
				}
				else {
						obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchCloud((RanchCloud) obj);
						GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().put( 0 ,(RanchCloud) obj);
				}
			
				break;
			case kRanchObjectMagicHand:
				
				// Magic hands merge the same way as clouds: one entry at key 0, with total times
				// summed.
				if( ranchMagicHands.size() > 0 ) {
					RanchMagicHand crtMagicHand = ranchMagicHands.get( 0 );
					int totalTime = crtMagicHand.getTotalTime();
					
					crtMagicHand.setTotalTime(totalTime+((RanchMagicHand) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchMagicHand(crtMagicHand);
				}
				else {
					obj.objectId = DatabaseInterface.sharedInterface().addRanchMagicHand((RanchMagicHand) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchMagicHands().put( 0 ,(RanchMagicHand) obj);
				}
				break;
			case KRanchObjectSeederDeco:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchSeederDecoration((RanchSeederDecoration) obj,true);
				GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations().put(obj.getObjectId(), (RanchSeederDecoration)obj);
					
				break;
			case kRanchObjectFertilizer:
				RanchFertilizer rf = (RanchFertilizer)obj;
				// Rain, greenhouse fertilizer and enchanted rain are never stored. An objectId of
				// -1 marks them.
				if(rf.isRain()||rf.isGreenHouseFertilizer() || rf.isEnchantedRain()) {
					rf.objectId = -1;
				} else {
					rf.objectId = DatabaseInterface.sharedInterface().addMultipleRanchFertilizer(rf);
					GameState.sharedState().getCurrentUser().getRanch().getRanchFertilizers().put(rf.objectId, (RanchFertilizer)obj);
				}
				break;
			case kRanchObjectCandy:
				RanchFertilizer candy = (RanchFertilizer)obj;
				// Only the "One-click Harvester" candy gets -1. Other candies are neither inserted
				// nor given an id here.
				if(candy.getName().equalsIgnoreCase("One-click Harvester")){
					candy.objectId = -1;
				}
				break;
			}
		}
		else {
			// The same per-type handling as above, using the single-row inserts. The seeder
			// decoration case is the reverse: it calls the multiple variant here and the single
			// one in the other branch.
			switch (obj.type) {
			case kRanchObjectCrop:
					obj.objectId = DatabaseInterface.sharedInterface().addRanchCrop((RanchCrop) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchCrops().put(obj.objectId,(RanchCrop) obj);
					TRNotificationManager.getInstance().registerNotificationForCrop((RanchCrop) obj);
			break;
			case kRanchObjectTree:
				((RanchTree) obj).setLastHarvestTime(GameState.sharedState().getServerTime());
				obj.objectId = DatabaseInterface.sharedInterface().addRanchTree((RanchTree) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchTrees().put(obj.objectId,(RanchTree) obj);
				TRNotificationManager.getInstance().registerNotificationForTree((RanchTree) obj);
			break;
			case kRanchObjectDecoration:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchDecoration((RanchDecoration) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchDecorations().put(obj.objectId,(RanchDecoration) obj);
			break;
			case kRanchObjectMaker:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchMakers().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectAnimal:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchAnimals().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectPet:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchPets().put(obj.objectId,obj);
			break;
			case kRanchObjectShop:			
			case kRanchObjectBuilding:
			case kRanchObjectEventPlot:
			case kRanchObjectMonstreHome:
					obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilding((RanchBuilding) obj);
				if( item.getRc() == 0 && item.getCoins() == 0 && obj.getType() == KRanchObjectType.kRanchObjectEventPlot ) {
					
					if(ranchEventPlots_ == null || ranchEventPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops()) {
						
						message.setType( KMessageType.kMessageFailure );
						String errorMsg = "You can only plant " + GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Event Plot/Plots at a time";	
						message.setDescription( errorMsg );
						
						return false;
					}
					
					//add to database event plot list					
					DatabaseInterface.sharedInterface().addFreeEventPlotAndTypeAndRanchBuildingId(obj.getStoreId(), KRanchObjectType.kRanchObjectEventPlot, obj.getObjectId(), rid);					
					ranchEventPlots_.put("1", obj.objectId);
					
					RanchEvent currentEvent = getCurrentEvent();
					if( currentEvent != null ) {
						FlurryHandler.logFestivalAction(Integer.toString(currentEvent.getStoreId()), 
								currentEvent.getVirtualItem().getName(), 
								Constants.kFestivalActionType.kFestivalActionPlaceEventPlot);
					}
				}
					
					GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings().put(obj.objectId,(RanchBuilding) obj);
					
				break;
			case kRanchObjectCloud:
				if( ranchClouds.size() > 0 ) {
					RanchCloud crtCloud = ranchClouds.get( 0 );
					int totalTime = crtCloud.getTotalTime();
					
					crtCloud.setTotalTime(totalTime+((RanchCloud) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchCloud(crtCloud);
				}
				else {
						obj.objectId = DatabaseInterface.sharedInterface().addRanchCloud((RanchCloud) obj);
						GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().put( 0 ,(RanchCloud) obj);
				}
			
				break;
			case kRanchObjectMagicHand:
				
				if( ranchMagicHands.size() > 0 ) {
					RanchMagicHand crtMagicHand = ranchMagicHands.get( 0 );
					int totalTime = crtMagicHand.getTotalTime();
					
					crtMagicHand.setTotalTime(totalTime+((RanchMagicHand) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchMagicHand(crtMagicHand);
				}
				else {
					obj.objectId = DatabaseInterface.sharedInterface().addRanchMagicHand((RanchMagicHand) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchMagicHands().put( 0 ,(RanchMagicHand) obj);
				}
				break;
			case KRanchObjectSeederDeco:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchSeederDecoration((RanchSeederDecoration) obj,true);
				GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations().put(obj.getObjectId(), (RanchSeederDecoration)obj);
					
				break;
			case kRanchObjectFertilizer:
				RanchFertilizer rf = (RanchFertilizer)obj;
				if(rf.isRain()||rf.isGreenHouseFertilizer() || rf.isEnchantedRain()) {
					rf.objectId = -1;
				} else {
					rf.objectId = DatabaseInterface.sharedInterface().addRanchFertilizer(rf);
					GameState.sharedState().getCurrentUser().getRanch().getRanchFertilizers().put(rf.objectId, (RanchFertilizer)obj);
				}
				break;
			case kRanchObjectCandy:
				RanchFertilizer candy = (RanchFertilizer)obj;
				if(candy.getName().equalsIgnoreCase("One-click Harvester")){
					candy.objectId = -1;
				}
				break;
			}
		}
		
		// Success is reported whenever the switch completes. Every branch below sets the same
		// description.
		message.setType( KMessageType.kMessageSuccess );
		if( coins > rc ) {
			message.setDescription( " " );
		}
		else if( coins == 0 && rc == 0 && xp != 0 ) {
			message.setDescription( " " );
		}
		else if( coins == 0 && rc == 0 && xp == 0 ) {
			message.setDescription( " " );
		}
		else {
			message.setDescription( " " );
		}
		return true;
	}

	
}
