package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.store.StoreCloud;
import com.teltabex.dreamranch.backend.model.store.StoreMagicalHand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.cocos2d.types.CGPoint;

// Represents a user's ranch and the objects placed on it.
public class Ranch {

	private HashMap<Integer, RanchBuilder> ranchAnimals;
	private HashMap<Integer, RanchBuilding> ranchBuildings;
	private HashMap<Integer, RanchCloud> ranchClouds;
	private HashMap<Integer, RanchCrop> ranchCrops;
	private HashMap<Integer, RanchDecoration> ranchDecorations;
	private HashMap<Integer, RanchFertilizer> ranchFertilizers;
	private HashMap<Integer, RanchMagicHand> ranchMagicHands;
	private HashMap<Integer, RanchBuilder> ranchMakers;
	private HashMap<Integer, RanchObject> ranchPets;
	private HashMap<Integer, RanchTree> ranchTrees;
	private HashMap<Integer, RanchSeederDecoration> ranchseederDecorations;
	/**
	 * Event plot deletions pass this id, while the other deletions pass the object's own ranch id.
	 */
	private int rid = 0;
	/**
	 * Keyed by the free event plot id as a String, matching the String.valueOf key used in
	 * deleteRanchObject.
	 */
	private HashMap<String,Integer> ranchEventPlots_;

	/* *****************************************************************************************
	 * 
	 * Ranch Object API
	 * 
	 * ****************************************************************************************/

	// Creates and returns a new RanchObject for the given object type and store id.
	public RanchObject createRanchObject(KRanchObjectType type, int storeID,TRPoint worldCoordinatePoint) {
		RanchObject object = null;

		if(KRanchObjectType.kRanchObjectCrop == type) {
			object = new RanchCrop();
			((RanchCrop)object).setIsPolinated(false);
		} 
		else if(KRanchObjectType.kRanchObjectAnimal == type){
			object = new RanchBuilder();
		} 
		else if(KRanchObjectType.kRanchObjectMaker == type){
			object = new RanchBuilder();
		} 
		else if(KRanchObjectType.kRanchObjectDecoration == type) {
			object = new RanchDecoration();
		} 
		else if(KRanchObjectType.kRanchObjectBuilding == type) {
			object = new RanchBuilding();
		} 
		else if(    (type == KRanchObjectType.kRanchObjectGreenhouse) 
				|| (type == KRanchObjectType.kRanchObjectGarden)
				|| (type == KRanchObjectType.kRanchObjectEventPlot)
				|| (type == KRanchObjectType.kRanchObjectFloralGreenhouse))
		{
			object = new RanchGreenhouse();
			object.type = type;
			object.storeId = storeID;
			((RanchGreenhouse)object).initCrops();
		} 
		else if(KRanchObjectType.kRanchObjectTree == type) {
			// A new tree starts its harvest time at the current server time.
			object = new RanchTree();
			((RanchTree)object).setLastHarvestTime(GameState.sharedState().getServerTime());
		} 
		else if(KRanchObjectType.kRanchObjectFertilizer == type){
			object = new RanchFertilizer();
			object.type = type;
			object.storeId = storeID;
			RanchFertilizer rf = (RanchFertilizer)object;
			// A new fertilizer starts with all of its uses left.
			rf.initUsesLeft(rf.getTotalUses());
		}
		else if(KRanchObjectType.kRanchObjectCloud == type){
			object = new RanchCloud();
			// Set here as well as below because the store lookup on the next line reads
			// object.type and object.storeId.
			object.type = type;
			object.storeId = storeID;
			((RanchCloud)object).setTotalTime(((StoreCloud)StoreManager.sharedManager().getVirtualItem(object.type,object.storeId)).getTotalTime());
		}
		else if(KRanchObjectType.kRanchObjectMagicalHand == type){
			object = new RanchMagicHand();
			// Set early because the store lookup on the next line reads object.type and
			// object.storeId.
			object.type = type;
			object.storeId = storeID;
			((RanchMagicHand)object).setTotalTime(((StoreMagicalHand)StoreManager.sharedManager().getVirtualItem(object.type,object.storeId)).getTotalTime());
		}
		else if(KRanchObjectType.kRanchObjectAutoharvest == type){
			object = new RanchAutoHarvest();
			object.type = type;
			object.storeId = storeID;
			RanchAutoHarvest raoh = (RanchAutoHarvest)object;
			// A new auto harvest starts with all of its uses left.
			raoh.initUsesLeft(raoh.totalUses());
		}
		else if(KRanchObjectType.kRanchObjectPet == type) {
			object = new RanchPet();
		}
		else if(KRanchObjectType.kRanchObjectAutoSeeder == type){
			object = new RanchSeederDecoration();
		}
		else if(KRanchObjectType.kRanchObjectAutoSeederPatch == type){
			object = new RanchAutoSeederPatch();
			object.setStoreId(-75);
			object.type = KRanchObjectType.kRanchObjectAutoSeederPatch;
			object.position = worldCoordinatePoint;
			((RanchAutoSeederPatch)object).setSize(TRUserLayer.sharedUserLayer().getCurrentAutoSeederSize());
		}

		// Runs after every branch, so any type, storeId or position set inside a branch is
		// replaced by the arguments. A type with no branch leaves object null, and this line then
		// throws NullPointerException.
		object.type = type;
		object.storeId = storeID;
		object.position = worldCoordinatePoint;

		// Decorations, buildings and auto seeders keep created unset.
		if((object.type != KRanchObjectType.kRanchObjectDecoration) && (object.type != KRanchObjectType.kRanchObjectBuilding) && (object.type != KRanchObjectType.kRanchObjectAutoSeeder)) {
			object.created = GameState.sharedState().getServerTime();
		}

		// Pets are created as RanchPet but are cast to RanchBuilder here, so this cast only
		// succeeds while RanchPet is a RanchBuilder.
		if((object.type == KRanchObjectType.kRanchObjectMaker) || (object.type == KRanchObjectType.kRanchObjectAnimal) || (object.type == KRanchObjectType.kRanchObjectPet)){
			((RanchBuilder)object).initBuilderInputs();
		}

		return object;
	}

	public void deleteRanchObject(RanchObject ranchObject, Message m) {
		// The maps are changed on the current user's ranch, which need not be this instance. The
		// rid and ranchEventPlots_ used for event plots below belong to this instance.
		Ranch r = GameState.sharedState().getCurrentUser().getRanch();
		int objectId = ranchObject.objectId;
		int coins = ranchObject.getSellPrice();

		// Coins are credited before the type dispatch. Every type therefore pays out, including
		// one that no branch matches, and every type is recorded as sold at the end.
		m.setType(KMessageType.kMessageSuccess);
		if(coins > 0)
		{
			m.setDescription("+" + coins + " coins");
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins,coins);
		}
		else{
			m.setDescription("");
		}

		if(KRanchObjectType.kRanchObjectCrop == ranchObject.type) {
			r.ranchCrops.remove(objectId);
		  DatabaseInterface.sharedInterface().deleteCrop(objectId,ranchObject.getRanchId());
		  TRNotificationManager.getInstance().checkNotificationForDeletedCrop((RanchCrop)ranchObject);
		}
		else if(KRanchObjectType.kRanchObjectAnimal == ranchObject.type) {
			r.ranchAnimals.remove(objectId);
		  DatabaseInterface.sharedInterface().deleteBuilder(objectId,ranchObject.getRanchId());
		}
		else if(KRanchObjectType.kRanchObjectAutoSeeder == ranchObject.type) {
			r.ranchseederDecorations.remove(objectId);
			DatabaseInterface.sharedInterface().deleteSeederDecoration(objectId,ranchObject.getRanchId());
		}
		else if(KRanchObjectType.kRanchObjectDecoration == ranchObject.type) {
			r.ranchDecorations.remove(objectId);
		  DatabaseInterface.sharedInterface().deleteDecoration(objectId,ranchObject.getRanchId());
		}
		else if(    (KRanchObjectType.kRanchObjectBuilding 		== ranchObject.type) 
				|| (KRanchObjectType.kRanchObjectGreenhouse 		== ranchObject.type) 
				|| (KRanchObjectType.kRanchObjectGarden 			== ranchObject.type
				|| (KRanchObjectType.kRanchObjectEventPlot 		== ranchObject.type)
				|| (KRanchObjectType.kRanchObjectFloralGreenhouse == ranchObject.type)))
		{
			if(ranchObject.type == KRanchObjectType.kRanchObjectEventPlot) {
				// Delete the free event plot record of this building and drop the cached event plots.
				int fpid = DatabaseInterface.sharedInterface().getFreeEventPlotIdForRanchBuildingAndRanchId(ranchObject.getObjectId(), rid);
				DatabaseInterface.sharedInterface().deleteFreeEventPlotAndTypeAndRanchBuildingIdAndRanchId(ranchObject.getStoreId(), ranchObject.getType(), ranchObject.getObjectId(),rid);
				ranchEventPlots_.remove(String.valueOf(fpid));
				// Empties the whole event plot cache, not only the entry for fpid.
				ranchEventPlots_.clear();
			}

			// Greenhouse, garden, event plot and floral greenhouse are all built as
			// RanchGreenhouse by createRanchObject, so this class name test sends them to
			// deleteGreenhouse and other buildings to deleteBuilding. The test matches a substring
			// of the fully qualified class name.
			if(ranchObject.getClass().getName().contains("RanchGreenhouse") == true) {
				
				if(ranchObject.type == KRanchObjectType.kRanchObjectEventPlot) {
					RanchEvent currentEvent = getCurrentEvent();
					HashMap<Integer, RanchCrop> crops = ((RanchGreenhouse)ranchObject).getCrops();
					int plantedCropCount = 0;
					
					if(crops != null) {
						for(
								Iterator iterator = crops.keySet().iterator(); 
								iterator.hasNext();) 
						{
							int key = (Integer) iterator.next();
							RanchCrop crop = crops.get(key);
							// Detaches each crop from the greenhouse being deleted.
							crop.greenhouseRef = null;

							// Only slots with a storeId above 0 count as planted. Nothing is
							// counted when there is no current event, and in that case no
							// subtraction is made below.
							if( (crop.getStoreId() > 0) && (currentEvent != null) ) {
								plantedCropCount++;
							}
						}
					}
					
					if(currentEvent != null) {
						currentEvent.updateEventCropCount(KOperationType.kOperationSubtractEventCropCount, plantedCropCount);
					}
				}
				
			  DatabaseInterface.sharedInterface().deleteGreenhouse(objectId,ranchObject.getRanchId());
			}
			else {
			  DatabaseInterface.sharedInterface().deleteBuilding(objectId,ranchObject.getRanchId());
			}

			r.ranchBuildings.remove(objectId);
		}
		else if(KRanchObjectType.kRanchObjectTree == ranchObject.type) {
			r.ranchTrees.remove(objectId);
		  DatabaseInterface.sharedInterface().deleteTree(objectId,ranchObject.getRanchId());
		  TRNotificationManager.getInstance().checkNotificationForDeletedTree((RanchTree)ranchObject);
		}
		else if(KRanchObjectType.kRanchObjectMaker == ranchObject.type) {
			r.ranchMakers.remove(objectId);
		  DatabaseInterface.sharedInterface().deleteBuilder(objectId,ranchObject.getRanchId());
		}
		else if(KRanchObjectType.kRanchObjectFertilizer == ranchObject.type) {
			r.ranchFertilizers.remove(objectId);
			DatabaseInterface.sharedInterface().deleteFertilizer(objectId,ranchObject.ranchId);
		}
		else if(KRanchObjectType.kRanchObjectCloud == ranchObject.type) {
			// Removes the entry stored under key 0, not the one under objectId. The magic hand
			// branch below does the same.
			r.ranchClouds.remove(0);
			DatabaseInterface.sharedInterface().deleteCloud(objectId,ranchObject.getRanchId());
		}
		else if(KRanchObjectType.kRanchObjectMagicalHand == ranchObject.type) {
			r.ranchMagicHands.remove(0);
			DatabaseInterface.sharedInterface().deleteMagicHand(objectId,ranchObject.getRanchId());
		}
		else if(KRanchObjectType.kRanchObjectPet == ranchObject.type) {
			r.ranchPets.remove(objectId);
			DatabaseInterface.sharedInterface().deleteBuilder(objectId,ranchObject.getRanchId());
		}
		DatabaseInterface.sharedInterface().addSoldItem(ranchObject);
	}

	/**
	 * Only deletes database rows and records the sale. The in-memory maps and the coins are left
	 * unchanged. Types not listed here are only recorded as sold.
	 */
	public void deleteInventoryObjectFromDb(RanchObject ranchObject) {
		int objectId = ranchObject.objectId;
		if( KRanchObjectType.kRanchObjectDecoration == ranchObject.type) {
			DatabaseInterface.sharedInterface().deleteDecoration(objectId,ranchObject.getRanchId());
		}
		else if(KRanchObjectType.kRanchObjectAutoSeeder == ranchObject.type) {
			DatabaseInterface.sharedInterface().deleteSeederDecoration(objectId,ranchObject.getRanchId());
		}
		else if((KRanchObjectType.kRanchObjectBuilding==ranchObject.type) || (KRanchObjectType.kRanchObjectGarden == ranchObject.type)) {
			DatabaseInterface.sharedInterface().deleteBuilding(objectId,ranchObject.getRanchId());
		}
		else if( KRanchObjectType.kRanchObjectTree == ranchObject.type) {
			DatabaseInterface.sharedInterface().deleteTree(objectId,ranchObject.getRanchId());
		}
		else if( (KRanchObjectType.kRanchObjectAnimal == ranchObject.type) || (KRanchObjectType.kRanchObjectMaker == ranchObject.type)) {
			DatabaseInterface.sharedInterface().deleteBuilder(objectId,ranchObject.getRanchId());
		}
		DatabaseInterface.sharedInterface().addSoldItem(ranchObject);
	}

	public BarnCollectedItem addBarnCollectedItem(int barnId, int count) {
		BarnCollectedItem b = new BarnCollectedItem();
		b.setBarnItemId(barnId);
		b.setCount(count);
		// The object id comes from the database insert. The NoDb variant below stores -1 instead.
		b.setObjectId(DatabaseInterface.sharedInterface().addBarnCollectedItem(b));
		b.setDbStatus((byte) 51);
		// The barn is keyed by barn item id, so an existing entry for the same item is replaced
		// and its count is not added to.
		GameState.sharedState().getCurrentUser().getBarn().put(b.getBarnItemId(),b);
		return b;
	}

	public void addBarnCollectedItemNoDb(int barnId, int count) {
		BarnCollectedItem b = new BarnCollectedItem();
		b.setBarnItemId(barnId);
		b.setCount(count);
		b.setObjectId(-1);
		b.setDbStatus((byte) 17);
		GameState.sharedState().getCurrentUser().getBarn().put(b.getBarnItemId(),b);
	}
	
	//Returns the nearest fully grown, unlocked, non-polinated crop with a storeId = 1.
	public RanchCrop getRandonGrownClover(TRPoint position) {
		RanchCrop r = null;

		// Crops at this distance or farther are never chosen, and null is returned when no crop
		// qualifies. On equal distances the first crop reached in HashMap order is kept.
		float minDist = 9999999.0f;

		CGPoint p = CGPoint.ccp(position.x,position.y);

		// Loops over a copy of the values, so changes to ranchCrops during the loop do not affect
		// it.
		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());
		int size = ranchCropList.size();

		for(int i = 0; i < size; i++) {

			RanchCrop r1 = ranchCropList.get(i);

			//Get only those crops that are non-polinated, with storeId=1, unlocked, and full grown!
			if((r1.isPolinated() == false) && (r1.storeId == 1) && (r1.isLocked() == false) && (r1.isFullyGrown())) {
				float dist = CGPoint.ccpDistance(p,CGPoint.ccp(r1.position.x,r1.position.y));
				if(dist < minDist) {
					minDist = dist;
					r = r1;
				}
			}
		}
		return r;
	}

	public List<RanchCrop> getFullyGrownClovers(double time) {
		List<RanchCrop> clovers  = new ArrayList<RanchCrop>();
		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());
		int size = ranchCropList.size();

		for(int i = 0; i < size; i++) {

			// Unlike getRandonGrownClover, this also skips withered crops. The long cast truncates
			// any fraction of time.
			RanchCrop r1 = ranchCropList.get(i);

			//Get only those crops that are non-polinated, with storeId=1, unlocked, not withered and full grown!
			if((r1.isPolinated() == false) && (r1.storeId == 1) && (r1.isLocked() == false) && (r1.witheredAtTime((long) time) == false) && (r1.getGrowthInPercentage(-1.0) >= 100.0f)) {
				clovers.add(r1);
			}
		}

		return clovers;
	}

	public void sellAllBarnItems() {
		HashMap<Integer, BarnCollectedItem> barnCollection = GameState.sharedState().getCurrentUser().getBarn();

		// An empty barn returns before any coins are credited or the database is touched.
		if(barnCollection.size() == 0) {
			return;
		}
		// The price must be read before clear(), because it is summed over the barn entries.
		int amount = getAllBarnItemsPrice();
		GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins,amount);
		barnCollection.clear();

		//Update database
		DatabaseInterface.sharedInterface().emptyAllBarn();
	}

	public void sellSpecificBarnItemAndQuantity(int barnId, int qty) {
		// Requires barnId to be in the barn, because getBarnItemQuantity reads the entry without a
		// null check. Coins are credited before the barn entry changes.
		if (qty == 0 || qty > getBarnItemQuantity(barnId)) {
			return;
		}
		int amount = getSpecificBarnItemPriceAndQuantity(barnId,qty);
		User user = GameState.sharedState().getCurrentUser();
		user.updateCoins(KOperationType.kOperationAddCoins, amount);
		// Selling the full quantity removes the entry and its row. A partial sale lowers the
		// count: 10 held and 4 sold leaves 6.
		if (qty == getBarnItemQuantity(barnId)) {
			BarnCollectedItem b = user.getBarn().get(barnId);
			user.getBarn().remove(b.getBarnItemId());
			DatabaseInterface.sharedInterface().deleteBarnItem(b.getBarnItemId());
		}
		else {
			BarnCollectedItem b = user.getBarn().get(barnId);
			b.setCount(b.getCount()-qty);
			DatabaseInterface.sharedInterface().updateBarnCollectedItem(b);
		}
	}

	public void sellSpecificInventoryItemAndQuantity(RanchObject ranchObject, int qty) {
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		if (qty == 0 || qty > ranch.getCountOfInventoryObject(ranchObject)) {
			return;
		}
		int amount = getSpecificInventoryItemPriceAndQuantity(ranchObject,qty);
		User user = GameState.sharedState().getCurrentUser();
		user.updateCoins(KOperationType.kOperationAddCoins, amount);
		if (qty > ranch.getCountOfInventoryObject(ranchObject)) {
			return;
		}
		else {
			ranch.deleteQuantityFromInventory(ranchObject, qty);
		}
	}

	//Returns the total price in coins.
	public int getAllBarnItemsPrice() {
		int total = 0;
		HashMap<Integer, BarnCollectedItem> barn = GameState.sharedState().getCurrentUser().getBarn();
		Set<Integer> keys = barn.keySet();

		for(Integer key : keys) {
			BarnCollectedItem b = barn.get(key);
			// Uses int arithmetic. For example, 3 items at 5 coins and 2 items at 10 coins give
			// 35. Totals above Integer.MAX_VALUE wrap around.
			total += (b.getCount() * b.getUnitPrice());
		}
		return total;
	}

	public int getSpecificBarnItemPriceAndQuantity(int barnId, int qty) {
		BarnCollectedItem b = GameState.sharedState().getCurrentUser().getBarn().get(barnId);
		// For example, a unit price of 7 and a qty of 4 give 28 coins. Throws if barnId is not in
		// the barn.
		return b.getUnitPrice() * qty;
	}

	public int getSpecificInventoryItemPriceAndQuantity(RanchObject ranchObject, int qty) {
		// Priced from the store item's sell price times qty, not from the object's own
		// getSellPrice.
		return ranchObject.getVirtualItem().getSellPrice()*qty;
	}

	public int getBarnItemQuantity(int barnId) {
		BarnCollectedItem b = GameState.sharedState().getCurrentUser().getBarn().get(barnId);
		return b.getCount();
	}

	public HashMap<String, String> getRanchAsDictionary() {
		return null;
	}

	public TRSize getSizeOfObjectAndType(int storeId, KRanchObjectType type) {
		return TRSize.tr_trs(0,0);
	}

	/* *****************************************************************************************
	 * 
	 * Ranch Fertilizer Section
	 * 
	 * ****************************************************************************************/

	public void applyGreenHouseFertilizer(RanchFertilizer fertilizer) {
		// One transaction covers every per-crop update.
		DatabaseInterface.sharedInterface().beginTransaction();

		// One Message is shared by every applyFertilizer call and is never returned.
		Message m = new Message(); 
		int size = 0;
		List<RanchBuilding> ranchBuildingList = new ArrayList<RanchBuilding>(ranchBuildings.values());
		size = ranchBuildingList.size();

		for(int i = 0; i < size; i++) {

				RanchBuilding obj = ranchBuildingList.get(i);

				// Only greenhouses and floral greenhouses are fertilized; gardens and event plots
				// are not. The RanchGreenhouse cast below relies on createRanchObject building
				// these types that way.
				if((obj != null) 
						&& ((obj.type == KRanchObjectType.kRanchObjectGreenhouse) 
								|| (obj.type == KRanchObjectType.kRanchObjectFloralGreenhouse)))
				{

					HashMap<Integer, RanchCrop> crop = ((RanchGreenhouse)obj).getCrops();

					Object crops[] = crop.values().toArray();

					for(int j = 0; j < crops.length; j++) {
						RanchCrop temp = (RanchCrop)crops[j]; 
						// Do not apply fertilizer if the crop is already fully grown.
						if ((temp != null) && (!temp.isFullyGrown())) {
							// Slots with storeId 0 are skipped.
							if(temp.getStoreId()!=0) {
								temp.applyFertilizer(fertilizer,m);
							}
						}
					}
				}
		}

		// Update the greenhouses and the top panel in the UI.
		TRUserLayer.sharedUserLayer().updateTRUIGreenhouses(0.1f);
		TRUserLayer.sharedUserLayer().updateTopPanel();
		
		DatabaseInterface.sharedInterface().endTransaction();
	}

	/**
	 * Rain reaches field crops, gardens, event plots and trees, but not greenhouses or floral
	 * greenhouses.
	 */
	public void applyRainFertilizer(RanchFertilizer rainFertilizer) {

		DatabaseInterface.sharedInterface().beginTransaction();

		Message m = new Message();
		int size = 0;

		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());

		size = ranchCropList.size();

		for(int i = 0; i < size; i++) {

			RanchCrop r = ranchCropList.get(i);
			r.applyFertilizer(rainFertilizer,m);
		}

		// Apply rain to gardens and event plots
		if (ranchBuildings != null) {
			List<RanchObject> ranchBuildingList = new ArrayList<RanchObject>(ranchBuildings.values());
			size = ranchBuildingList.size();

			for(int i = 0; i < size; i++) {
				RanchBuilding obj = (RanchBuilding)ranchBuildingList.get(i);
				if(obj.type == KRanchObjectType.kRanchObjectGarden ||obj.type == KRanchObjectType.kRanchObjectEventPlot) {
					// Gardens and event plots are built as RanchGreenhouse, which this cast
					// requires.
					HashMap<Integer, RanchCrop> crops = ((RanchGreenhouse)obj).getCrops();
					Collection cropValues = crops.values();
					for(Iterator iterator = cropValues.iterator(); iterator.hasNext();) {
						RanchCrop temp = (RanchCrop)iterator.next();
						temp.applyFertilizer(rainFertilizer,m);
					}
				}
			}
		}

		// Apply rain to trees
		List<RanchTree> ranchTreeList = new ArrayList<RanchTree>(ranchTrees.values());
		size = ranchTreeList.size();
		for(int i=0; i < size; i++) {
			RanchTree t = ranchTreeList.get(i);
			t.applyFertilizer(rainFertilizer, m); 
		}

		// Count the rain for the rain quest operation, if one is cached.
		RanchQuestOperation operation = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_RAIN_OPERATION+","+0);
		// The cache key is the operation type and 0 joined by a comma. One rain adds 1, however
		// many crops were watered.
		if (operation != null) {
			operation.addAmount(1);
		}
		// The notification is registered only after the transaction ends.
		DatabaseInterface.sharedInterface().endTransaction();		
		
		//Register the notification for the rain fertilizer.
		TRNotificationManager.getInstance().registerNotificationForRain();	
	}

}
