package com.teltabex.dreamranch.backend.model.ranch;

import android.content.Context;
import android.content.SharedPreferences;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TREventStatus;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.cocos2d.nodes.CCDirector;

public class Ranch {	
	
	private int rid = 0;
	private double lastVisited;
	private int totalRating;
	private int currentRating;
	private HashMap<Integer, RanchCrop> ranchCrops;
	private HashMap<Integer, RanchDecoration> ranchDecorations;
	private HashMap<Integer, RanchBuilding> ranchBuildings;
	private HashMap<Integer, RanchBuilder> ranchAnimals;
	private HashMap<Integer, RanchTree> ranchTrees;
	private HashMap<Integer, RanchBuilder> ranchMakers;
	private HashMap<Integer, RanchFertilizer> ranchFertilizers;		
	private HashMap<Integer, RanchCloud> ranchClouds;		
	private HashMap<Integer, RanchMagicHand> ranchMagicHands;
	private HashMap<Integer, RanchObject> ranchPets;
	/**
	 * Inventory is keyed by the type as a string, then by store id. Each list holds the objects of
	 * one store item.
	 */
	private HashMap<String, HashMap<String, List<RanchObject>>> ranchInventory = new HashMap<String, HashMap<String, List<RanchObject>>>();
	/**
	 * Giftable inventory is keyed by integer type, then by store id. Its size is tracked in
	 * giftableInventoryCount, not derived from the map.
	 */
	private HashMap<Integer, HashMap<Integer, List<RanchObject>>> giftableInventory = new HashMap<Integer, HashMap<Integer, List<RanchObject>>>();
	private int giftableInventoryCount = 0;
	private int inventoryCount = 0;
	private HashMap<String, RanchPetQuest> ranchPetQuests;
	private HashMap<String, RanchPetQuestOperation> petQuestsOperationCache;
	
		public boolean isGiftableInventoryFull()
		{
			// Storage counts as full at 200 objects or more.
			if(giftableInventoryCount >= 200)
			    return true;
			else 
				return false;
		}

		
		public void moveToGiftableStorage(RanchObject ranchObject, Message m)
		{
			// This overload always asks for the database write.
			moveToGiftableStorage(ranchObject, m, true);
		}

		
		public void moveToGiftableStorage(RanchObject ranchObject, Message m, boolean addToDB)
		{
			

		}
		public List<RanchObject> getAllGiftableInventoryObjects()
		{
			HashMap<Integer, List<RanchObject>> freeGifts = null;
			List<RanchObject> allObjectsArray =  new ArrayList<RanchObject>();

			
		    List<HashMap<Integer, List<RanchObject>>> giftableInventoryList = new ArrayList<HashMap<Integer, List<RanchObject>>>(giftableInventory.values());
		    int size = giftableInventoryList.size();
		    for (int i=0; i<size; i++)
		    {
		    	 HashMap<Integer, List<RanchObject>> objects =  giftableInventoryList.get(i);

			    Set<Integer> keys =  objects.keySet();
	    		Iterator<Integer> it = keys.iterator();
	    		while(it.hasNext())
	    		{
	    			List<RanchObject> objcts = objects.get(it.next());
	    			RanchObject obj = objcts.get(0);
	    		// Only the first object of each store-id list is returned, so each type and store
	    		// id appears at most once. A neighbor sees only gifts that were not themselves
	    		// received as gifts.
	    		if(GameState.sharedState().getCurrentUser().getIsNeighbor())
				{
					if(!obj.isRecievedGift())
					{
						String key = obj.type + "-" + obj.storeId;
						RanchObject obj2 = freeGifts != null ? (RanchObject) freeGifts.get(key) : null;
						if(obj2 != null)
							obj2.objectId = -100;
						
						allObjectsArray.add(obj);
					}
				}
				else
				{
					String key = obj.type + "-" + obj.storeId;
					RanchObject obj2 = freeGifts != null ? (RanchObject) freeGifts.get(key) : null;
					if(obj2 != null)
						obj2.objectId = -100;

					allObjectsArray.add(obj);
				}
	    		}

		    }

		    // Free gifts marked above are reset, the rest are added
		    if(freeGifts != null)
		    {
			    Set<Integer> keys =  freeGifts.keySet();
			    Iterator<Integer> it = keys.iterator();
			    freeGifts.size();
			    while(it.hasNext())
			    {
			    	RanchObject obj = (RanchObject) freeGifts.get(it.next());
			    	// -100 marks a free gift that already has an inventory entry of the same type
			    	// and store id. Such a gift gets its id set back to 0 and is not added a
			    	// second time. Unmarked free gifts are appended after all inventory objects.
			    	if(obj.objectId == -100)
			    		obj.objectId = 0;
			    	else
			    		allObjectsArray.add(obj);
			    }
		    }
			
			return allObjectsArray;
		}

		public List<RanchObject> createArrayInGiftableInventory(int storeId)
		{
			List<RanchObject> inventoryDecoration =  new ArrayList<RanchObject>();
			return inventoryDecoration;
		}

		public boolean isGiftValidToSend(RanchObject ranchObject)
		{
			
			String s = ranchObject.type + "-" + ranchObject.storeId;
			RanchObject obj = null;
			boolean f = false;
			HashMap<String,List<RanchObject>> inventoryDic = null;
			// Only simple-type inventory, keyed by the type as a string, is searched. Any other
			// inventory type is never valid to send.
			if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
			   inventoryDic = ranchInventory.get(""+ranchObject.type);
			else
				inventoryDic = null;
				
			if(inventoryDic != null)
			{

				List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId);
				
			
				if(inventoryArray!=null)
				{
					RanchObject obj1 = inventoryArray.get(0); 
					if(obj1!=null)
					{
					    if(obj1.getVirtualItem().isGiftable() && ranchObject.objectId==obj.objectId) 
					    	f = true;
					}
				}
				else
					f= false;
			}
			else
				f = false;
			
			return f;
		}
		public void deleteGiftAndMarkUserGame(RanchObject ranchObject, String udid, String game)
		{
			
			// A free gift is never taken out of inventory. It only records the send time for this
			// udid and game, which starts that recipient's 24-hour wait.
			if(ranchObject.isFreeGift())
			{
				markUserForFreeGiftStoreIdUserIdGame(ranchObject.type, ranchObject.storeId, udid, game);
				
			}
			else
			{
				// Seeders, decorations and buildings also lose their database row. Other types are
				// removed from inventory only.
				deleteFromInventory(ranchObject);
				
				
				
				if(ranchObject.getType()==KRanchObjectType.kRanchObjectAutoSeeder)
				{
					DatabaseInterface.sharedInterface().deleteSeederDecoration(ranchObject.getObjectId(), ranchObject.getRanchId());					
				}
				else if(ranchObject.type == KRanchObjectType.kRanchObjectDecoration)
					DatabaseInterface.sharedInterface().deleteDecoration(ranchObject.objectId, ranchObject.getRanchId());
					
				else if(ranchObject.type == KRanchObjectType.kRanchObjectBuilding)
					DatabaseInterface.sharedInterface().deleteBuilding(ranchObject.objectId, ranchObject.getRanchId());
				
			}
			
			
		}

		public boolean addGiftIntoGiftableStorageAndStoreId(KRanchObjectType type, int storeId)
		{
			// The object gets its database id from the add call of its type before it is stored,
			// so that the giftable entry and the row share one id. Types other than seeder,
			// decoration and building keep their default id.
			RanchObject ranchObject = createRanchObject(type, storeId, TRPoint.tr_trp(0, 0));
			ranchObject.setRecievedGift(true);
			Message mp = new Message();
			if(type == KRanchObjectType.kRanchObjectAutoSeeder)
			{
				ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchSeederDecoration((RanchSeederDecoration) ranchObject, true);
				
			}
			else if(type == KRanchObjectType.kRanchObjectDecoration)
			{
				ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration((RanchDecoration) ranchObject);
			}
			else if(type == KRanchObjectType.kRanchObjectBuilding)
			{
				ranchObject.objectId= DatabaseInterface.sharedInterface().addRanchBuilding((RanchBuilding) ranchObject);
				
			}
			
			moveToGiftableStorage(ranchObject, mp);
			
			
			if(mp.getType()==KMessageType.kMessageFailure)
			{
					// The cap check is passed by lowering the count for one retry. With a count of
					// 205, the difference is 6, so the retry runs at 199 and the count returns to
					// 205 afterwards. A received gift is therefore stored even when storage is
					// over 200.
					int diffrence = this.getGiftableInventoryCount()-200 + 1;//+1 for this object as well
					giftableInventoryCount -= diffrence;
					moveToGiftableStorage(ranchObject, mp);
					giftableInventoryCount += diffrence;

			}
		
			return true;
		}

		public boolean isAnyGiftableObject(RanchObject ranchObject)
		{
			HashMap<Integer,List<RanchObject>> inventoryDic = null;
			// Only non-simple inventory types are searched here, keyed by integer type and then
			// store id. The first object in the list decides the result, and it is true when that
			// object was not received as a gift.
			if(ranchObject.inventoryType != TRInventoryType.trInventoryTypeSimple.value())
				inventoryDic = giftableInventory.get(ranchObject.type);
			else
				inventoryDic = null;

			if(inventoryDic != null)
			{
				List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId);
				if(inventoryArray!=null)
				{
					RanchObject obj = inventoryArray.get(0);
					if(	!obj.isRecievedGift())
						return true;
								
				}
				else
					return  false;
			}
			else
				return false;
			return false;
		}

		public void markUserForFreeGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
		{
			double currentTime = GameState.sharedState().getServerTime();	
			// The key format must match the one built in isUserValidForFreeGiftStoreIdUserIdGame
			// and getRemainingTimetoSendGiftStoreIdUserIdGame. udid and game are joined with no
			// separator.
			String key = "fg," + type+ "-" + storeId+ "," +  udid+  game;
			SharedPreferences getPrefs = CCDirector.theApp.getSharedPreferences(
					"UserDefaults", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = getPrefs.edit();
			// The time is stored as a float, so it is rounded. The 24-hour window in the readers
			// is measured against this rounded value, not the exact server time.
			editor.putFloat(key, (float)currentTime);
			editor.commit();
			
		}
		
		
		//is user valid for gift sending
		public boolean isUserValidForFreeGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
		{
			boolean flag = false;
			SharedPreferences prefs = CCDirector.theApp.getSharedPreferences(
				    "UserDefaults", Context.MODE_PRIVATE);
			String key = "fg," + type+ "-" + storeId+ ","+  udid+  game;
			double d = prefs.getFloat(key, 0.0F);

			// A stored 0 means no free gift was recorded, so the user is valid. Example: a gift
			// sent at T blocks until T+86400. A check at T+3600 gives false, and a check at
			// T+86400 gives true.
			if(d!=0)
			{
				double currentTime = GameState.sharedState().getServerTime();	

			
				currentTime = currentTime - d;

				if(currentTime < 24*60*60)
				{
					// a free gift was already sent within the last day
				}
				else
					flag = true;
			
			}
			else
				flag = true;
		
			return flag;
		}

		public double getRemainingTimetoSendGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
		{
			double remain = 0;
			SharedPreferences prefs = CCDirector.theApp.getSharedPreferences(
				    "UserDefaults", Context.MODE_PRIVATE);
			String key = "fg," + type+ "-" + storeId + "," + udid+ game;
			double d = prefs.getFloat(key, 0.0F);

			if(d==0)
			{
				remain = 0;
			}
			else
			{
				double currentTime = GameState.sharedState().getServerTime();	

				// Example: sent at 1000 and now 5000 gives 1000+86400-5000 = 82400 seconds. Once
				// the window has passed, the result is negative rather than clamped to 0.
				remain = d + 24*60*60 -currentTime; 
			}
			return remain;
		}
		
		public int getRid() {
			return rid;
		}		

		public void setRid(int rid) {
			this.rid = rid;
		}		

		public double getLastVisited() {
			return lastVisited;
		}		

		public void setLastVisited(double lastVisited) {
			this.lastVisited = lastVisited;
		}		

		public int getTotalRating() {
			return totalRating;
		}		

		public void setTotalRating(int totalRating) {
			this.totalRating = totalRating;
		}		

		public int getCurrentRating() {
			return currentRating;
		}		

		public void setCurrentRating(int currentRating) {
			this.currentRating = currentRating;
		}

		public HashMap<Integer, RanchCrop> getRanchCrops() {
			return ranchCrops;
		}

		public void setRanchCrops(HashMap<Integer, RanchCrop> ranchCrops) {
			this.ranchCrops = ranchCrops;
		}

		public HashMap<Integer, RanchDecoration> getRanchDecorations() {
			return ranchDecorations;
		}

		public void setRanchDecorations(
				HashMap<Integer, RanchDecoration> ranchDecorations) {
			this.ranchDecorations = ranchDecorations;
		}

		public HashMap<Integer, RanchBuilding> getRanchBuildings() {
			return ranchBuildings;
		}

		public void setRanchBuildings(
				HashMap<Integer, RanchBuilding> ranchBuildings) {
			this.ranchBuildings = ranchBuildings;
		}

		public HashMap<Integer, RanchBuilder> getRanchAnimals() {
			return ranchAnimals;
		}

		public void setRanchAnimals(HashMap<Integer, RanchBuilder> ranchAnimals) {
			this.ranchAnimals = ranchAnimals;
		}

		public HashMap<Integer, RanchTree> getRanchTrees() {
			return ranchTrees;
		}

		public void setRanchTrees(HashMap<Integer, RanchTree> ranchTrees) {
			this.ranchTrees = ranchTrees;
		}

		public HashMap<Integer, RanchBuilder> getRanchMakers() {
			return ranchMakers;
		}

		public void setRanchMakers(HashMap<Integer, RanchBuilder> ranchMakers) {
			this.ranchMakers = ranchMakers;
		}

		public HashMap<Integer, RanchFertilizer> getRanchFertilizers() {
			return ranchFertilizers;
		}

		public void setRanchFertilizers(
				HashMap<Integer, RanchFertilizer> ranchFertilizers) {
			this.ranchFertilizers = ranchFertilizers;
		}

		public HashMap<Integer, RanchCloud> getRanchClouds() {
			return ranchClouds;
		}

		public void setRanchClouds(HashMap<Integer, RanchCloud> ranchClouds) {
			this.ranchClouds = ranchClouds;
		}

		public HashMap<Integer, RanchMagicHand> getRanchMagicHands() {
			return ranchMagicHands;
		}

		public void setRanchMagicHands(
				HashMap<Integer, RanchMagicHand> ranchMagicHands) {
			this.ranchMagicHands = ranchMagicHands;
		}
	
		public HashMap<String, HashMap<String, List<RanchObject>>> getRanchInventory() {
			return ranchInventory;
		}
		public void setRanchInventory(
				HashMap<String, HashMap<String, List<RanchObject>>> ranchInventory) {
			this.ranchInventory = ranchInventory;
		}
		public HashMap<Integer, HashMap<Integer, List<RanchObject>>> getGiftableInventory() {
			return giftableInventory;
		}
		public void setGiftableInventory(
				HashMap<Integer, HashMap<Integer, List<RanchObject>>> giftableInventory) {
			this.giftableInventory = giftableInventory;
		}

		public HashMap<Integer, RanchObject> getRanchPets() {
			return ranchPets;
		}

		public void setRanchPets(HashMap<Integer, RanchObject> ranchPets) {
			this.ranchPets = ranchPets;
		}

		public int getInventoryCount() {
			return inventoryCount;
		}

		public void setInventoryCount(int inventoryCount) {
			this.inventoryCount = inventoryCount;
		}

		public int getGiftableInventoryCount() {
			return giftableInventoryCount;
		}

		public void setGiftableInventoryCount(int giftableInventoryCount) {
			this.giftableInventoryCount = giftableInventoryCount;
		}

		public HashMap<String, RanchPetQuest> getRanchPetQuests() {
			return ranchPetQuests;
		}

		public void setRanchPetQuests(HashMap<String, RanchPetQuest> ranchPetQuests) {
			this.ranchPetQuests = ranchPetQuests;
		}

		public HashMap<String, RanchPetQuestOperation> getPetQuestsOperationCache() {
			return petQuestsOperationCache;
		}

		public void setPetQuestsOperationCache(HashMap<String, RanchPetQuestOperation> petQuestsOperationCache) {
			this.petQuestsOperationCache = petQuestsOperationCache;
		}

		// True when a server item's stored key file is missing or differs from the server key
		private boolean chechkKey(VirtualItem currentVirtualItem, String path)
		{
			
			
			boolean flag = false;
			// Items that are not server items are never flagged. A missing item.key file is
			// flagged. A read error is logged and leaves the result false.
			if(currentVirtualItem.isServerItem())
			{
		
				String string = path + "/item.key";
				 File f = new File(string);
				 if(!f.exists())
					 flag=true;
				 else
				 {
					 
					 
					 DataInputStream dataIs;
					try {
						dataIs = new DataInputStream(new FileInputStream(f));
						// Only the first line of the file is compared with the server key.
						String keyStringOfFile = new String(dataIs.readLine());
						String str = new String(currentVirtualItem.getServerZipItem().getKey());
						if(!keyStringOfFile.equals(str))
							flag = true;
					} catch (IOException x) {
						Log.e("keyString", new RuntimeException("Can not read file from key String", x));
						
					}	
					 
			
				 }
			}
			
			return flag;
		}

		public int getUnacceptedReqularQuestCount()
		{
			int count = 0;
			
			StoreManager manager = StoreManager.sharedManager();
			int index = manager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
			if(index!=-1)
			{
				// Only the first category of the quest store is counted. When that store has no
				// categories, 0 is returned without updating the stored "questCount". When there
				// is no quest store at all, 0 is stored.
				if(manager.stores.get(index).getCategoryList().size()==0)
					return 0;
			
				StoreCategoryModel dict = (StoreCategoryModel) manager.stores.get(index).getCategoryList().get(0);
				
				if(dict!=null)
				{
					 ArrayList<IStoreItemModel> array = dict.items;
					
					for(int i=0; i<array.size(); i++)
					{
						StoreQuest obj = (StoreQuest)manager.getVirtualItem(KRanchObjectType.kRanchObjectQuest,array.get(i).getVisible_id());
						
						
						// A quest counts when it is shown in the store, is not an expired
						// time-limited offer, has its level requirement met, and has no RanchQuest
						// yet.
						if(obj!= null && obj.isDisplayInStore())
						{
							boolean isQuestExpired = false;
							if(obj.getLimitedOfferType().equalsIgnoreCase("time"))
							{
								if(!obj.isLimitedOfferValid())
									isQuestExpired = true;

							}
							if(!isQuestExpired)
							{ 
								
							
								if(GameState.sharedState().getCurrentUser().getLevel() >= obj.getLevelRequired())
								{
									
									
									// Accepted quests are looked up on the current user's ranch,
									// not on this instance.
									RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(obj.getObjectId());
									if(rq ==null)
										++count;
								}
							}
						}
					
					}
				}
			}
			SharedPreferenceManager.putInteger("questCount", count);
			return count;
		}

		public HashMap<String, HashMap<String, List<RanchObject>>> getInventory()
		{
			return ranchInventory;
		}
		
		public RanchEvent getRanchEventByStoreId(int storeId)
		{

			// This reads the current user's ranch events, not this instance's. Events are keyed by
			// the decimal string of the store id.
			if(GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_()!=null && GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_().size() != 0)
			{
			    return GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_().get(Integer.toString(storeId));
			}
			return null;

		}
		
		private HashMap<String, RanchEvent> ranchEvents_;

		public void setRanchEvents_(HashMap<String, RanchEvent> ranchEvents_) {
			this.ranchEvents_ = ranchEvents_;
		}

		public HashMap<String, RanchEvent> getRanchEvents_() {
			return ranchEvents_;
		}

		public HashMap<String, HashMap<String, RanchPrize>> createDictInDict( HashMap<String, HashMap<String, HashMap<String, RanchPrize>>> dic, String key)
		{
			HashMap<String, HashMap<String, RanchPrize>> createdDict = new HashMap<String, HashMap<String, RanchPrize>>();
			// Any map already stored under the key is replaced by a new empty one.
			dic.put(key, createdDict);
			return createdDict;
		}
			
		public RanchEvent startEventWithStoreId(int eventId)
		{

			RanchEvent re = null;
	
				// The map is created on first use. null is returned when an event with this id
				// already exists, and the existing one is left untouched.
				if(ranchEvents_==null)
					ranchEvents_ = new HashMap<String, RanchEvent>();
					
				if(ranchEvents_.get(Integer.toString(eventId))!=null)
					re = null;
				else
				{
				
					re = new RanchEvent(eventId,true);

					ranchEvents_.put(Integer.toString(eventId), re);

				}
			
			return re;
		}
		private HashMap<String, RanchEventOperation> eventOperationCache;

		public HashMap<String, RanchEventOperation> getEventOperationCache() {
			return eventOperationCache;
		}
		public void setEventOperationCache(
			HashMap<String, RanchEventOperation> eventOperationCache) {
			this.eventOperationCache = eventOperationCache;
		}
		private HashMap<String, HashMap<String, HashMap<String, RanchPrize>>> prizes_;

		public HashMap<String, HashMap<String, HashMap<String, RanchPrize>>> getPrizes_() {
			return prizes_;
		}
		public void setPrizes_(HashMap<String, HashMap<String, HashMap<String, RanchPrize>>> prizes_) {
			this.prizes_ = prizes_;
		}
		/**
		 * Events are stored under the decimal string of eventId, the same key used by
		 * startEventWithStoreId.
		 */
		public RanchEvent resetEventWithStoreId(int eventId, int bundleId)
		{
			RanchEvent re = null;
			
			if(ranchEvents_==null)
				ranchEvents_ = new HashMap<String, RanchEvent>();
			
			if(ranchEvents_.get(eventId)!=null)
				re = null;
			else
			{
			
				
				re = new RanchEvent(eventId, true, TREventStatus.TR_EVENT_RESET, bundleId);
				re.setRewardBundleId(bundleId);
				ranchEvents_.put(Integer.toString(eventId), (RanchEvent)re);

			}
		
			return re;
		}
		
		public void resetCurrentEvent()
		{
			int eventId = 0;
			int rewardBundleId = 0;
			RanchEvent currentRanchEvent = getCurrentEvent();
	    	// Energy and its last update time are read before deleteEventWithOperations, because
	    	// the event created by the reset starts without them and gets them copied back.
	    	StoreEvent storeEvent = (StoreEvent) currentRanchEvent.getVirtualItem();
	    
	    	int temp = storeEvent.getEventRewardId();
			HashMap<String, TRRewardModel> bundles = StoreManager.sharedManager().getStoreRewardforRewardId(temp).getRewardBundles();
			
			// The chosen bundle is kept only when the reward has exactly one bundle. Otherwise the
			// reset event gets bundle id 0.
			if(bundles.size() == 1)
			{
				
			rewardBundleId = currentRanchEvent.getRewardBundleId();
					
			
			}
		
	    	// The old event is unscheduled before it is deleted, and the replacement is
	    	// rescheduled only after its energy is restored.
	    	unscheduleRanchEvent();
	    	
	    	int energy = currentRanchEvent.getCurrentEnergy();
	    	double lastEnergy = currentRanchEvent.getLastEnergyUpdateTime();
	    	eventId = currentRanchEvent.getStoreId();			
	    	currentRanchEvent.deleteEventWithOperations();
	    	currentRanchEvent = resetEventWithStoreId(eventId, rewardBundleId);
	    	currentRanchEvent.setCurrentEnergy(energy);
	    	currentRanchEvent.setLastEnergyUpdateTime((long)lastEnergy);
	    	rescheduleEventOnReset(currentRanchEvent);
	    
	    	String festId = Integer.toString(eventId);
			String festName = currentRanchEvent.getVirtualItem().getName();																			
			FlurryHandler.logFestivalAction(festId, festName, Constants.kFestivalActionType.kFestivalActionResetScore);
			
		}
}
