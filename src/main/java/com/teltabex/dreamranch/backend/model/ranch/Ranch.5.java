package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.TRDailySpinPopUp;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds one ranch's placed objects, each map keyed by object id, and a storage inventory of
 * objects taken off the ranch.
 */
public class Ranch {

	private HashMap<Integer, RanchBuilder> ranchAnimals;

	private HashMap<Integer, RanchBuilding> ranchBuildings;

	private HashMap<Integer, RanchCloud> ranchClouds;

	private HashMap<Integer, RanchCrop> ranchCrops;

	private HashMap<Integer, RanchDecoration> ranchDecorations;

	private HashMap<Integer, RanchBuilder> ranchMakers;

	private HashMap<String, RanchPetQuest> ranchPetQuests;

	private HashMap<Integer, RanchTree> ranchTrees;

	private HashMap<Integer, RanchSeederDecoration> ranchseederDecorations;
	
	private int rid = 0;

	/**
	 * Storage is nested by type, then by store id, both as strings. The outer key is the type's
	 * value and the inner key is the store id. For example, two stored copies of store id 12 of a
	 * type with value 3 sit under "3" -> "12" -> [a, b].
	 */
	private HashMap<String, HashMap<String, List<RanchObject>>> ranchInventory = new HashMap<String, HashMap<String, List<RanchObject>>>();

	/**
	 * Counts objects put into storage by moveToStorage and is checked against the 300 limit there.
	 */
	private int inventoryCount = 0;
	
	/**
	 * Writes the outcome text into m. Returns true only when the grid size was changed, saved and
	 * paid for. Grid size is the expansion size times 4, so an expansion of size 10 gives grid 40.
	 */
	public boolean expandRanchAndMessage(StoreExpand storeExpand, Message m) {
		boolean expansionSuccessed = false;
		
		int coins = storeExpand.getCoins();
		int rc = storeExpand.getRc();
		int xp = storeExpand.getXp();
		
		// A sale price replaces the price in the expansion's own currency: coins if it has a coin
		// price, otherwise rc.
		if (storeExpand.getSalePrice() > 0) {
			if (coins > 0) {
				coins = storeExpand.getSalePrice();
			} else {
				rc = storeExpand.getSalePrice();
			}
		}
		
		User user = GameState.sharedState().getCurrentUser();

		if (user.isValidPurchase(storeExpand)) {
			if (user.getRanch().getGridSize() == (storeExpand.getExpandSize() * 4)) {
				m.setType(KMessageType.kMessageFailure);
				m.setDescription("Sorry! You have already purchased this expansion!");
				expansionSuccessed = false;
			} else if (user.getRanch().getGridSize() >= (storeExpand.getExpandSize() * 4)) {
				m.setType(KMessageType.kMessageFailure);
				m.setDescription("Sorry! You have already purchased this expansion!");
				expansionSuccessed = false;
			} else if (user.getRanch().getGridSize() != (storeExpand.getPreviousSize() * 4)) {
				m.setType(KMessageType.kMessageFailure);
				m.setDescription("Buy  " + storeExpand.getPreviousSize() + " X " + storeExpand.getPreviousSize() + "  first");

				expansionSuccessed = false;
			} else {

				// XP is granted first. The larger of coins and rc is charged, and on a tie rc is
				// charged.
				user.updateXPandLevel(xp);

				m.setType(KMessageType.kMessageSuccess);

				if (coins > rc) {
					m.setDescription("-" + coins + " coins, +" + xp + " xp");
					user.updateCoins(KOperationType.kOperationSubtractCoins, coins);
				} else {
					m.setDescription("-" + rc + " rb, +" + xp + " xp");
					user.updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);
				}
				GameState.sharedState().getCurrentUser().getRanch().setGridSize(storeExpand.getExpandSize() * 4);
				// Ranch id 1 stores its grid size on the user record. Every other ranch stores it
				// by its own id.
				int ranchId = Util.getLastVisitedRanchId();
				if (ranchId == 1)
					DatabaseInterface.sharedInterface().updateUserGridSize(storeExpand.getExpandSize() * 4);
				else
					DatabaseInterface.sharedInterface().updateRanchGridSize(storeExpand.getExpandSize() * 4, ranchId);
				expansionSuccessed = true;
				if(rc > coins){
					FlurryHandler.logItemPurchased(storeExpand, KRanchObjectType.kRanchObjectExpand);
				} else if(coins > rc){
					FlurryHandler.logItemPurchased(storeExpand, KRanchObjectType.kRanchObjectExpand);

				}
			}
		} else {
			m.setType(KMessageType.kMessageFailure);
			if (coins > rc)
				m.setDescription("Not enough coins");
			else
				m.setDescription("Not enough rb");
			expansionSuccessed = false;

		}
		return (expansionSuccessed);
	}
	
	
	/**
	 * False when the crop, tree or animal map is null. Because && binds tighter than ||, the
	 * emptiness test fails only when all three maps are empty.
	 */
	public boolean canWater(){
		
		if((ranchCrops == null) || (ranchTrees == null)  ||   (ranchAnimals == null) ||
		   (ranchCrops.size() == 0) && (ranchTrees.size()==0)  &&  (ranchAnimals.size()==0))
		{
			return false;
		}
		
		return true;
		
	}
	
	//get RanchQuest object from questManager.ranchQuests
	public RanchQuest getRanchQuestByStoreId(int storeId) {
		RanchQuest rq;
		
		if (QuestManager.getQuestManager().getRanchQuests() == null
				|| QuestManager.getQuestManager().getRanchQuests().size() == 0) {
			return null;
		}
		// Quest keys are the store id as a decimal string.
		rq = (RanchQuest) QuestManager.getQuestManager().getRanchQuests().get(""+(storeId));
		return rq;
	}

	/**
	 * Returns the new quest only when there is no conflict and none exists yet for this store id.
	 * Otherwise it returns null, so a caller cannot tell a conflict from a quest already running.
	 */
	public RanchQuest startQuestByStoreId(int storeId) {
		RanchQuest rq = null;
		if (QuestManager.getQuestManager().getRanchQuests() == null) {
			QuestManager.getQuestManager().setRanchQuests(new HashMap<>());
		}
		if (!isQuestConflict(storeId)) {
			if (QuestManager.getQuestManager().getRanchQuests().get("" + (storeId)) == null) {
				rq = new RanchQuest(storeId, true);
				QuestManager.getQuestManager().getRanchQuests().put("" + (storeId), rq);
			}
		}
		return rq;
	}
	
	//start the pet missions
	public boolean startPetQuestByStoreId(int storeId) {
		// The pet quest map is created on first use.
		if(ranchPetQuests == null){
			ranchPetQuests = new HashMap<String,RanchPetQuest>();
		}
		return (ranchPetQuests.get(storeId) == null);	
	}

	//get the rancobjects that are requested to be downloaded on the device
	public List<RanchObject> getItemsToDownload() {
		List<RanchObject> result = new ArrayList<RanchObject>();
		
		List<List<RanchObject>> data = new ArrayList<List<RanchObject>>(6);
		
		// Null maps become empty lists so every slot below can be indexed.
		data.add(ranchCrops != null ?  new ArrayList<RanchObject>(ranchCrops.values()) :  new ArrayList<RanchObject>());
		data.add(ranchTrees != null ? new ArrayList<RanchObject>(ranchTrees.values()) : new ArrayList<RanchObject>());
		data.add(ranchDecorations != null ?  new ArrayList<RanchObject>(ranchDecorations.values()) :new ArrayList<RanchObject>());
		data.add(ranchBuildings != null ?  new ArrayList<RanchObject>(ranchBuildings.values()) :  new ArrayList<RanchObject>());
		data.add(ranchMakers != null ?  new ArrayList<RanchObject>(ranchMakers.values()) :  new ArrayList<RanchObject>());
		data.add(ranchAnimals != null ? new ArrayList<RanchObject>(ranchAnimals.values()) :   new ArrayList<RanchObject>());
		data.add(ranchseederDecorations != null ?  new ArrayList<RanchObject>(ranchseederDecorations.values()) : new ArrayList<RanchObject>());
	
		
		HashMap<String,VirtualItem> dupllicates = new HashMap<String,VirtualItem>();
		int size = data.size();
		
		for (int i = 0; i < 7; i++) 
		{
			int size1 = data.get(i).size();
			for (int j = 0; j < size1; j++) 
			{
				RanchObject obj = data.get(i).get(j);
				RanchGreenhouse greenhouse = null;
				
				KRanchObjectType type = obj.type;
				// These types use the building directory. They are cast to RanchGreenhouse so the
				// crops they hold are checked as well.
				if (type == KRanchObjectType.kRanchObjectGreenhouse 
						|| type == KRanchObjectType.kRanchObjectGarden
						|| type == KRanchObjectType.kRanchObjectEventPlot
						|| type == KRanchObjectType.kRanchObjectFloralGreenhouse) 
				{
					type = KRanchObjectType.kRanchObjectBuilding;
					greenhouse = (RanchGreenhouse) obj;
					
				}			
				
				if(obj.getVirtualItem() != null)
				{
					// The directory table is indexed by type value minus one.
					String baseDirectory = Settings.getDirectoriesName()[type.value() - 1];
					String path = Settings.getServerObjectDirectory(obj.getVirtualItem().getObjectId(), baseDirectory);
					VirtualItem vItem = obj.getVirtualItem();
                    // The key joins name and object id, e.g. "Barn" and 7 give "Barn7".
                    if(dupllicates.get(vItem.getName()+vItem.getObjectId()) == null)
                    {
                        dupllicates.put(vItem.getName()+vItem.getObjectId(), vItem);
                    
                        // An object is added when its local data fails verification, or when it
                        // verifies but chechkKey returns true.
                        if (!Util.verifyServerData(path, obj.type, obj.getVirtualItem().getServerZipItem())) 
                        {
                            result.add(obj);
                        }
                        else
                        {
                        	if(chechkKey(obj.getVirtualItem(),path))
                        		result.add(obj);
                        }
                    }
					// A greenhouse's crops are checked after the greenhouse itself, only if they
					// are server items, and share the same duplicate map.
					if (greenhouse != null) 
					{
						for (RanchObject crop : greenhouse.getCrops().values()) 
						{
							obj = crop;
							type = obj.type;
							String baseDirectory1 = Settings.getDirectoriesName()[type.value() - 1];
							
								vItem = obj.getVirtualItem();
							
							if(vItem != null) {
								path = Settings.getServerObjectDirectory(vItem.getObjectId(), baseDirectory1);
								if(vItem.isServerItem())
								{
									if(dupllicates.get(vItem.getName()+vItem.getObjectId()) == null)
									{
										dupllicates.put(vItem.getName()+vItem.getObjectId(),vItem);
										if (!Util.verifyServerData(path, obj.type, obj.getVirtualItem().getServerZipItem())) 
										{
											result.add(obj);
                            			}
										else
                            			{
                            				if(chechkKey(obj.getVirtualItem(),path))
                            					result.add(obj);
                            			}
                            		}
								}
                        	}
                    	}
                                                
                	}
                
            	}
			
        	}
        
    	}
		// Event creatures are built as temporary objects from their store ids. Only server items
		// that fail verification are added, with no duplicate check.
		RanchEvent event = getValidRanchEvent();
		if (event != null) {
			StoreEvent storeEvent = (StoreEvent) event.getVirtualItem();
			if (storeEvent != null) {
				HashMap<String, TREventCropCreatureItem> creatures = storeEvent
						.getCreatureList();
				for (String key : creatures.keySet()) {
					RanchObject objC = new RanchObject();
					TREventCropCreatureItem currentCreature = creatures.get(key);
					objC.setStoreId(currentCreature.getCreatureId());
					objC.setType(KRanchObjectType.kRanchObjectCreature);
					String baseDirectory = Settings.getDirectoriesName()[objC
					                    								.getType().value() - 1];
					String path = Settings.getServerObjectDirectory(objC
							.getVirtualItem().getObjectId(), baseDirectory);
					VirtualItem vItem = objC.getVirtualItem();
					if (vItem.isServerItem()
							&& !Util.verifyServerData(path, objC.getType(),
									objC.getVirtualItem().getServerZipItem())) {
						result.add(objC);
					}
				}
			}
		}
		
		// For any ranch other than id 1, the ranch land asset is checked as well, under the
		// "Ranch" directory.
		if(rid != 1)
        {
        	RanchObject obj = new RanchObject();
        	obj.type = KRanchObjectType.kRanchObjectRanchLand;
        	obj.storeId = rid;
        	String Path = Settings.getServerObjectDirectory(obj.getVirtualItem().getObjectId(),"Ranch");
        	VirtualItem vItem = obj.getVirtualItem();
            if(vItem.isServerItem())
            {
	        	if (!Util.verifyServerData(Path, obj.getType(), obj.getVirtualItem().getServerZipItem())) 
	            {
	                result.add(obj);
	                
	            }
            }
        }
		
		return result;
	}
	
	// Download Items of current user present in ranch
	public int downloadItems(WebMultiDownloaderListener downloadItemsDelegate) {
		
		List<RanchObject> items = getItemsToDownload();
		if (items.size() > 0)
		{
			// The download status starts at 0. The first pass sets it to 14 during the tutorial
			// and 1 otherwise. Only statuses 0 and 1 are logged.
			int tutorialNo = SharedPreferenceManager.getInteger("current_tutorial_step", -1);
			int status = SharedPreferenceManager.getInteger("eventDownloadStatus", 0);
		 	boolean showTutorial = false;
		 	boolean isDevConnect = (GapiCoreEngine.getInstance().getResponseObject().getDevStat().equalsIgnoreCase("exist"))? true : false; 
		 	
		 	
		 	// Because && binds before ||, a dev connection only suppresses the first-run case. The
		 	// tutorial also counts when its step is below 16, or when no step is saved and XP is
		 	// 0.
		 	if ( !isDevConnect && Util.isFirstRun || ( (tutorialNo != -1) && (tutorialNo < 16) ) 
		 			|| ( (tutorialNo == -1) && (GameState.sharedState().getCurrentUser().getXp() == 0) ) ) {
		 		showTutorial = true;
		 	}
			
			if ( showTutorial && (status == 0) ) {
				SharedPreferenceManager.putInteger("eventDownloadStatus", 14);
				FlurryManager.logOnDownloadEvent(status);
			} else if (status == 0) {
				SharedPreferenceManager.putInteger("eventDownloadStatus", 1);
				FlurryManager.logOnDownloadEvent(status);
				FlurryManager.logOnDownloadEvent(4);
			} else if (status == 1) {
				FlurryManager.logOnDownloadEvent(status);
			}
		}
			 
		int value = 0;
		
		// Requests fill the array from index 0, and counter holds how many were filled.
		WebDownloadRequest[] resources = new WebDownloadRequest[items.size()];
		int counter = 0;
		if(items != null && items.size() > 0)
		{
			for (RanchObject item : items) 
			{
				if(item.getVirtualItem() != null && item.getVirtualItem().isServerItem())
				{
					KRanchObjectType type = item.getType();
					
					if (type == KRanchObjectType.kRanchObjectGarden || type == KRanchObjectType.kRanchObjectGreenhouse
							|| type == KRanchObjectType.kRanchObjectFloralGreenhouse) 
					{
                    	type = KRanchObjectType.kRanchObjectBuilding;
                  	}
					// The local path is the type's server directory plus the object id. The file
					// is saved there as objectId.zip.
					String path = Settings.getServerDirectory(Settings.getDirectoriesName()[type.value() - 1])+ item.getVirtualItem().getObjectId();
					String url = "";
					if (!Util.verifyServerData(path, type, item.getVirtualItem().getServerZipItem())) {
						ConnectResponse response = GameLoader.getResponseObject();
						// The asset is fetched from the store server's image endpoint using the
						// zip item's key.
						url = response.getStoreServer() + "image?key=" + item.getVirtualItem().getServerZipItem().getKey();
						
						resources[counter] = new WebDownloadRequest(url, null, path, item.getVirtualItem().getObjectId() + ".zip");
						counter++;
					}
					else
					{
                    	if(chechkKey(item.getVirtualItem(),path))
                    	{
                    		ConnectResponse response = GameLoader.getResponseObject();
        					url = response.getStoreServer() + "image?key=" + item.getVirtualItem().getServerZipItem().getKey();
        					
        					resources[counter] = new WebDownloadRequest(url, null, path,item.getVirtualItem().getObjectId() + ".zip");
        					counter++;
                    	}
					}
					
				}
			}
			
			if (counter > 0) {
				// The activity's counter is set before downloading starts so it matches the number
				// of queued requests.
				RanchActivity.downloadCounter = counter;
				WebMultiDownloader downloader = new WebMultiDownloader(downloadItemsDelegate, 10, 0, resources, true);
				downloader.startDownloading();
			} else {
				value = 1;
			}
		}else
		{
			value = 1;
		}
		
		return value;
	}
	
	
	
	
	
	/**
	 * Returns the time left on the first cloud the map's iterator gives, truncated to int, or -1
	 * when there is no cloud. HashMap order is unspecified.
	 */
	public int remaningTimeOfClouds() {
		int remainingTime = -1;
		
		if (ranchClouds != null) {
			Set<Integer> keys = ranchClouds.keySet();

			Iterator<Integer> it = keys.iterator();
		
			RanchCloud object = null;
			if (it.hasNext()) {
				object = ranchClouds.get(it.next());
			}
			
			if (object != null) {
				remainingTime = (int)object.timeRemaining();	
			}
		}
		return remainingTime;
	}
	
	
	
	///////////////////////////////////////////////////////////////
	//                                                           //
	//       Inventory functions
	//                                                           //
	///////////////////////////////////////////////////////////////
	
	public List<RanchObject> getAllInventoryObjects() {
		List<RanchObject> allObjectsArray = new ArrayList<RanchObject>();
		
		Collection<HashMap<String, List<RanchObject>>> ranchInventoryList = ranchInventory.values();
		Iterator<HashMap<String, List<RanchObject>>> ranchInventryIterator = ranchInventoryList.iterator();
		
		while ( ranchInventryIterator.hasNext() ) {
			HashMap<String, List<RanchObject>> objects = ranchInventryIterator.next();

			Set<String> keys = objects.keySet();

			Iterator<String> it = keys.iterator();
			String key;
			
			while ( it.hasNext() ) {
				key = it.next();
				// Check for the available item in the inventory
				if ( ( objects.get(key) == null ) || 
						(	( objects.get(key) != null )  && ( objects.get(key).size() == 0 )  )  ) {
					break;
				}
				allObjectsArray.add(objects.get(key).get(0));
			}
		}
		
		return allObjectsArray;
	}
	
	/**
	 * Counts stored copies only for objects of the simple inventory type. Returns -1 when the type
	 * is not simple or nothing is stored under that store id.
	 */
	public int getCountOfInventoryObject(RanchObject ranchObject) {	
		HashMap<String, List<RanchObject>> inventoryDic = null;
		
		if (ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value()) {
			inventoryDic = ranchInventory.get( "" + (ranchObject.type.value()));
		}
		
		if (inventoryDic != null) {
			List<RanchObject> inventoryArray = inventoryDic.get("" + ranchObject.storeId);
			if (inventoryArray != null) return inventoryArray.size();
		}
		
		return -1;
	}
	
	public void moveToStorage(RanchObject ranchObject, Message m) 
	{
		moveToStorage(ranchObject,m,true);
	}
	
	/**
	 * Storage holds 300 objects unless the daily spin reward flag is set. Any successful move
	 * clears that flag, so it lifts the limit for one move. With addToDB false, only memory is
	 * updated.
	 */
	public void moveToStorage(RanchObject ranchObject, Message m, boolean addToDB){
		if ((inventoryCount >= 300) && (!TRDailySpinPopUp.isDailySpinReward) ) {

			m.setType(KMessageType.kMessageFailure);
			m.setDescription("Storage is full");
		} else {
			TRDailySpinPopUp.isDailySpinReward = false;
			HashMap<String, List<RanchObject>> inventoryDic = ranchInventory
					.get(""
							+ (ranchObject.type.value()));
			if (inventoryDic == null) {
				inventoryDic = createInventorySubDictionaryOfType(ranchObject.type);
			}

			List<RanchObject> inventoryArray = (List<RanchObject>) inventoryDic
					.get(""
							+ (ranchObject.storeId));
			if (inventoryArray == null) {
				inventoryArray = createArrayInSubDictionaryOfInventoryWithKey(
						inventoryDic, ranchObject.storeId);
			}
			// The object joins storage before it is removed from its placed map. It is marked
			// simple so getCountOfInventoryObject can find it.
			inventoryArray.add(ranchObject);
			inventoryCount = inventoryCount + 1;
			ranchObject.inventoryType = TRInventoryType.trInventoryTypeSimple.value(); 
			if (ranchObject.getType() == KRanchObjectType.kRanchObjectAutoSeeder) {
				// The placed maps are keyed by objectId. The value 1 written to the database marks
				// the object as stored.
				ranchseederDecorations.remove(ranchObject.objectId);
				if (addToDB)
				DatabaseInterface.sharedInterface()
						.setSeederDecorationInventoryValueForObject(
								ranchObject.objectId, 1,ranchObject.getRanchId());
			} else if (ranchObject.type == KRanchObjectType.kRanchObjectDecoration) {

				if (ranchDecorations != null) {
					ranchDecorations.remove(ranchObject.objectId);
				}
				
				if (addToDB)
				DatabaseInterface.sharedInterface()
						.setDecorationInventoryValueForObject(
								ranchObject.objectId, 1,ranchObject.getRanchId());
			} else if (ranchObject.type == KRanchObjectType.kRanchObjectBuilding) {

				if (ranchBuildings != null) {
					ranchBuildings.remove(ranchObject.objectId);
				}
				if (addToDB)
				DatabaseInterface.sharedInterface()
						.setBuildingInventoryValueForObject(ranchObject.objectId,
								1, ranchObject.getRanchId());

			} else if (ranchObject.type == KRanchObjectType.kRanchObjectTree) {
				if (ranchTrees != null) {
					ranchTrees.remove(ranchObject.objectId);
				}
				if (addToDB)
				DatabaseInterface.sharedInterface()
						.setTreeInventoryValueForObject(ranchObject.objectId, 1,ranchObject.getRanchId());

				// Notifications tied to this tree are checked once it leaves the ranch.
				TRNotificationManager.getInstance().checkNotificationForDeletedTree(((RanchTree) ranchObject));
			} else if (ranchObject.type == KRanchObjectType.kRanchObjectAnimal) {
				if (ranchAnimals != null)
					ranchAnimals.remove(ranchObject.objectId);
				if (addToDB)
				DatabaseInterface
						.sharedInterface()
						.setBuilderInventoryValueForObject(ranchObject.objectId,
								1, ranchObject.getRanchId());
			} else if (ranchObject.type == KRanchObjectType.kRanchObjectMaker) {
				if (ranchMakers != null) {
					ranchMakers.remove(ranchObject.objectId);
				}
				if (addToDB)
				DatabaseInterface.sharedInterface()
						.setBuilderInventoryValueForObject(ranchObject.objectId,
								1, ranchObject.getRanchId());
			}
			m.setType(KMessageType.kMessageSuccess);
			m.setDescription("Moved to storage");
		}
	}

	
}
