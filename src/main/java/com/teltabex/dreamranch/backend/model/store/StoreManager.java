/*
 * Holds the game's loaded store catalog as one shared instance and turns raw store item models
 * into typed virtual items. The public stores list must hold the store models before any lookup or
 * population call runs, because every lookup walks it. A store is found by matching its name,
 * case-insensitively, against the name tied to each object type, and its categories are then
 * searched by visible id. populateAllStores and getVirtualItem share virtualItemMap, keyed by
 * object type value and item id, so an item built by either one is reused by the other, and both
 * add newly built featured items to featuredItemModel. Barn items, reward bundles and featured
 * quests sit in separate collections, and small switch helpers turn numeric codes into quest,
 * event, prize and object type values.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.virtualitem.FeaturedItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TREventStatus;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.global.TRSize;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reached only through sharedManager, so every caller reads and fills the same stores, caches and
 * maps.
 */
public class StoreManager {
	/**
	 * Used as the initial capacity of stores and as the exclusive upper bound on object type
	 * values: getVirtualItem and getCategory reject a type whose value is 0 or below, or 42 or
	 * above.
	 */
	private static final int TOTAL_STORES = 42;
	
	/**
	 * Each store is located by a case-insensitive scan of its name. List order matters only when
	 * two stores share a name, and then the earlier one wins.
	 */
	public ArrayList<StoreModel> stores = null;
	HashMap<String, String> freeGifts = null; 
	
	
	
	public HashMap<String, VirtualItem> virtualItemMap; // virtual item map keyed by object type value and store id
	private HashMap<String, VirtualItemCategory> categoryMap; // category map keyed by object type value and category name
	/**
	 * Stays null until the first setFeaturedQuest call, so readers get null rather than an empty
	 * list before then.
	 */
	private ArrayList<StoreQuest> featuredQuests;
	
	/**
	 * Cleared by destroy, after which sharedManager builds a fresh, empty manager.
	 */
	private static StoreManager sharedManager = null;
	// This hashmap will return me the reward depending on the reward id	
	private HashMap<String, StoreReward> rewardBundles_;
	
	/**
	 * Null until populateBarnHashMap finds a store named Barn. Keyed by each barn item's visible
	 * id.
	 */
	public HashMap<Integer, BarnItem> barnsList; 
	/**
	 * Appended to only when a featured item is first built and cached, by either getVirtualItem or
	 * populateAllStores. A cache hit returns or skips before the append, so no second entry is
	 * added for that key.
	 */
	public ArrayList<FeaturedItem> featuredItemModel ;
	
	/**
	 * Creates the instance lazily on the first call. After destroy, the next call returns a new
	 * manager whose stores list is empty until it is filled again.
	 */
	public static StoreManager sharedManager() {
		if (sharedManager == null) {
			sharedManager = new StoreManager();
		}
		return sharedManager;
	}

	private StoreManager() {
		stores = new ArrayList<StoreModel>(TOTAL_STORES);
		virtualItemMap = new HashMap<String, VirtualItem>(300);
		categoryMap = new HashMap<String, VirtualItemCategory>();
		rewardBundles_ = new HashMap<String, StoreReward>();
		featuredItemModel = new ArrayList<FeaturedItem>();
	}

	public StoreModel getDictionary(KRanchObjectType kRanchObjectType) {
		StoreModel model = null;
		if (kRanchObjectType.value() >0 || kRanchObjectType.value() < TOTAL_STORES) {
			// The position comes from the name match in getStoreIndexByType. A type with no mapped
			// store name, or whose store is not loaded, gives -1, and the method then returns
			// null.
			int index = sharedManager().getStoreIndexByType(kRanchObjectType);
			if (index != -1) {
				model = stores.get(index);
			}
		}
		return model;
	}


	/**
	 * Groups the ranch land items of the land store by their name.
	 * 
	 * @return the map of land items by name, or null if the land store has no categories
	 */
	public HashMap<String, ArrayList<StoreRanchLand>> getMapDictionary() {
		// The land store is found through the name Land. Items from every non-null category are
		// grouped under their name, keeping store order within each list, and equal names from
		// different categories merge into one list. Example: items named Hill, Hill and Valley
		// give {Hill=[first, second], Valley=[third]}.
		StoreModel dict = getDictionary(KRanchObjectType.kRanchObjectRanchLand);
		HashMap<String, ArrayList<StoreRanchLand>> mapDictionary = null;
		
		// A missing land store, a null category list or an empty one all return null rather than
		// an empty map, so callers must check for null.
		if ((dict == null) || ((dict != null && (dict.categoryList == null || dict.categoryList.size() <=0)))) {
			return null;
		}
		mapDictionary = new HashMap<String, ArrayList<StoreRanchLand>>();
		
		for (int i = 0; i<dict.categoryList.size(); i++) {
			new VirtualItemCategory(dict.categoryList.get(i));
			if(dict.categoryList.get(i) != null){
				for(int j = 0; j < dict.categoryList.get(i).items.size(); j++){
					// Each item is wrapped as a ranch land object so its name can be read. These
					// wrappers are new objects and are not added to virtualItemMap.
					StoreRanchLand ranch = new StoreRanchLand(dict.categoryList.get(i).items.get(j));
					if(mapDictionary.get(ranch.getName()) == null){
						ArrayList<StoreRanchLand> tempArray = new ArrayList<StoreRanchLand>();
						tempArray.add(ranch);
						mapDictionary.put(ranch.getName(), tempArray);
					}
					else{
						ArrayList<StoreRanchLand> tempArray = (ArrayList<StoreRanchLand>)mapDictionary.get(ranch.getName());
						tempArray.add(ranch);
						mapDictionary.put(ranch.getName(), tempArray);
					}
				}
			}
		}
		
		return mapDictionary;
	}
	
	/**
	 * Only the store event type builds a map; every other type returns null. The two visible ids
	 * serve both as category ids for the search and, as strings, as map keys. The key "1077" holds
	 * the crop store's category and "1078" the building store's category, and an entry is null
	 * when its store has no category with that id.
	 */
	public HashMap<String, StoreCategoryModel> getDictionaryForEvent(KRanchObjectType kRanchObjectType) {
		HashMap<String, StoreCategoryModel> map = null;
		if (kRanchObjectType == KRanchObjectType.kRanchObjectStoreEvent) {
			short ItemCropCatVisibleID = 1077;
			short categoryVisibleID = 1078;
			//add crop category
			StoreCategoryModel vItemCropCat = sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop, ItemCropCatVisibleID);
			StoreCategoryModel vItemBuildingCat = sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectBuilding, categoryVisibleID);
			
			map = new HashMap<String, StoreCategoryModel>();
			map.put("1077",vItemCropCat);
			map.put("1078", vItemBuildingCat);
		}
		return map;
	}


	

	public void setDictionary(KRanchObjectType kRanchObjectType, StoreModel dictionary) {
		if (kRanchObjectType.value() > 0 && kRanchObjectType.value() < TOTAL_STORES) { 
			if (stores.get(kRanchObjectType.value() -1) == dictionary) {
				return;
			}
			
		}
	}

	public KRanchObjectType getStoreType(StoreModel storeModel) {
		KRanchObjectType retType = null;
		switch (storeModel.getVisible_id()) {
		case 1:
			retType = KRanchObjectType.kRanchObjectCrop;
			break;
			
			//TODO: need to support other cases
		}
		return retType;
	}


	/**
	 * Codes 1 to 7 map to the quest statuses in order; for example, 4 gives reward claimed. Code
	 * 1, zero, negatives and anything above 7 all give not-started, so an unknown code looks the
	 * same as a real not-started one.
	 */
	public TRQuestStatus getQuestStatus(byte index)
	{
		TRQuestStatus returnStatus = TRQuestStatus.TR_QUEST_NOTSTARTED;
		switch (index)
		{
		case 1:
			returnStatus = TRQuestStatus.TR_QUEST_NOTSTARTED;
			break;
		case 2:
			returnStatus = TRQuestStatus.TR_QUEST_ACCEPTED;
			break;
		case 3:
			returnStatus = TRQuestStatus.TR_QUEST_COMPLETED;
			break;
		case 4:
			returnStatus = TRQuestStatus.TR_QUEST_REWARD_CLAIMED;
			break;	
		case 5:
			returnStatus = TRQuestStatus.TR_QUEST_DROPED;
			break;	
		case 6:
			returnStatus = TRQuestStatus.TR_QUEST_LOCKED;
			break;	
		case 7:
			returnStatus = TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED;
			break;	
		default:
			returnStatus = TRQuestStatus.TR_QUEST_NOTSTARTED;
			break;
		}

		return returnStatus;
	}

	/**
	 * Codes 1 to 3 map to in progress, completed and reward claimed. Every other value, including
	 * 0 and negatives, gives reset.
	 */
	public TREventStatus getEventStatus(int index)
	{
		TREventStatus returnStatus = TREventStatus.TR_EVENT_RESET;
		switch (index)
		{
		case 1:
			returnStatus = TREventStatus.TR_EVENT_IN_PROGRESS;
			break;
		case 2:
			returnStatus = TREventStatus.TR_EVENT_COMPLETED;
			break;
		case 3:
			returnStatus = TREventStatus.TR_EVENT_REWARD_CLAIMED;
			break;	
		default:
			returnStatus = TREventStatus.TR_EVENT_RESET;
			break;
		}

		return returnStatus;
	}
	
	
	/**
	 * Maps numeric object codes to types; for example, 25 gives the event type. Codes 22, 31, 32,
	 * 34 to 40 and anything outside 0 to 42 fall to the default and give none.
	 */
	public KRanchObjectType getObjectAgainstIndex(int index){

		KRanchObjectType Obj_t = KRanchObjectType.kRanchObjectNone;
		switch (index)
		{
		case 0:
			Obj_t = KRanchObjectType.kRanchObjectNone;
			break;
		case 1:
			Obj_t = KRanchObjectType.kRanchObjectCrop;
			break;
		case 2:
			Obj_t = KRanchObjectType.kRanchObjectTree;
			break;
		case 3:
			Obj_t = KRanchObjectType.kRanchObjectDecoration;
			break;
		case 4:
			Obj_t = KRanchObjectType.kRanchObjectAnimal;
			break;
		case 5:
			Obj_t = KRanchObjectType.kRanchObjectMaker;
			break;
		case 6 :
			Obj_t = KRanchObjectType.kRanchObjectBuilding;
			break;
		case 7:
			Obj_t = KRanchObjectType.kRanchObjectHelper;
			break;
		case 8:
			Obj_t = KRanchObjectType.kRanchObjectFertilizer;
			break;
		case 9:
			Obj_t = KRanchObjectType.kRanchObjectBarnItem;
			break;
		case 10:
			Obj_t = KRanchObjectType.kRanchObjectGreenhouse;
			break;
		case 11:
			Obj_t = KRanchObjectType.kRanchObjectExpand;
			break;
		case 12:
			Obj_t = KRanchObjectType.kRanchObjectAutomation;
			break;
		case 13:
			Obj_t = KRanchObjectType.kRanchObjectQuest;
			break;
		case 14:
			Obj_t = KRanchObjectType.kRanchObjectCloud;
			break;
		case 15:
			Obj_t = KRanchObjectType.kRanchObjectReadyProduct;
			break;
		case 16:
			Obj_t = KRanchObjectType.kRanchObjectAutoharvest;
			break;
		case 17:
			Obj_t = KRanchObjectType.kRanchObjectGift;
			break;
		case 18:
			Obj_t = KRanchObjectType.kRanchObjectGarden;
			break;
		case 19:
			Obj_t = KRanchObjectType.kRanchObjectGiftCard;
			break;
		case 20:
			Obj_t = KRanchObjectType.kRanchObjectPet;
			break;
		case 21:
			Obj_t = KRanchObjectType.kRanchObjectPetQuest;
			break;
		case 23:
			Obj_t = KRanchObjectType.kRanchObjectSpinner;
			break;
		case 24:
			Obj_t = KRanchObjectType.kRanchObjectTutorial;
			break;
		case 25 :
			Obj_t = KRanchObjectType.kRanchObjectEvent;
			break;
		case 26:
			Obj_t = KRanchObjectType.kRanchObjectCreature;
			break;
		case 27:
			Obj_t = KRanchObjectType.kRanchObjectEnergy;
			break;
		case 28:
			Obj_t = KRanchObjectType.kRanchObjectStoreEvent;
			break;
		case 29:
			Obj_t = KRanchObjectType.kRanchObjectEventPlot;
			break;
		case 30:
			Obj_t = KRanchObjectType.kRanchObjectReward;
			break;
		case 33:
			Obj_t = KRanchObjectType.kRanchObjectAutoSeeder;
			break;
		case 41 :
			Obj_t = KRanchObjectType.kRanchObjectMagicalHand;
			break;
		case 42 :
			Obj_t = KRanchObjectType.kRanchObjectOrder;
			break;
		default:
			Obj_t = KRanchObjectType.kRanchObjectNone;
			break;
		}
		return  Obj_t;
	}

	//TODO: Need to get other index as well
	public int getStoreIndexByType(KRanchObjectType kRanchObjectType) {
		// Each case scans stores in list order and takes the first store whose name matches
		// case-insensitively. The result is a position in stores, not the type's value.
		// Greenhouse, store event and event plot all resolve to the Building store, and the barn
		// item type resolves to Barn. Types without a case, such as gift or pet, return -1, as
		// does any type whose store name is not loaded.
		int index = -1;
		int storeCount = stores.size();
		switch (kRanchObjectType) {
		case kRanchObjectNone:
			index = -1;
			break;
		case kRanchObjectCrop:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Seed")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectTree:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Tree")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectDecoration : 
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Decoration")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectAnimal : 
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Animal")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectMaker:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Maker")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectBuilding :
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Building")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectHelper : 
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Helper")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectFertilizer : 
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Fertilizer")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectBarnItem : 
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Barn")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectGreenhouse : 
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Building")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectExpand:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Expand")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectQuest:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Quest")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectCloud:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Cloud")) {
					index = i; 
					break;
				}
			}
			break; 
		case kRanchObjectReadyProduct:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("ReadyProducts")) {
					index = i; 
					break;
				}
			}
			break; 
		case  kRanchObjectAutoharvest  : 
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Autoharvest")) {
					index = i; 
					break;
				}
			}
			break; 
		case kRanchObjectCurrency:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Currency")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectSpinner:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Spinner")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectEvent:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Event")) {
					index = i; 
					break;
				}
			}
			break;
		case 	kRanchObjectCreature:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Creature")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectEnergy:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Energy")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectStoreEvent:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Building")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectEventPlot:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Building")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectRanchLand:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Land")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectAutoSeeder:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Autoseeder")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectFuel:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Fuel")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectRanchPuzzle:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("RanchPuzzle")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectRanchPuzzleBuyTime:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("RanchPuzzleBuyTime")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectRanchEventTrap:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Traps")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectMinigames:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Minigames")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectMemoryGameBuyTime:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("MemoryGameBuyTime")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectMagicalHand:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("MagicalHand")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectOrder:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Order")) {
					index = i; 
					break;
				}
			}
			break;
		case kRanchObjectReward:
			for (int i = 0; i< storeCount; i++) {
				if (stores.get(i).getName().equalsIgnoreCase("Reward")) {
					index = i;
					break;
				}
			}
			break;
		default:
			index = -1;
			break;
		}
		return index;
	}

	/***
	 * Populate Barn HashMap with the item type and their HashMap for fast retrieval. This will be done only in case of Barn.
	 */
	public synchronized void populateBarnHashMap() {
		// Finds the barn store by name. If none is loaded, barnsList keeps its previous value,
		// which is null on a fresh manager. The method is synchronized, so two calls cannot build
		// the map at the same time.
		int index = getStoreIndexByType(KRanchObjectType.kRanchObjectBarnItem);
		IStoreItemModel itemModel = null;
		StoreModel store;
		if (index >= 0) {
			store = stores.get(index);
			int catListSize = store.getCategoryList().size();
			// One map is created for the store and holds the items of every category.
			barnsList = new HashMap<Integer, BarnItem>();
			// Items from every category go into the one map keyed by visible id, so a later item
			// whose id was already seen replaces the earlier one.
			for(int i = 0; i < catListSize; i++){
				StoreCategoryModel catModel  = (StoreCategoryModel) store.getCategoryList().get(i);
				ArrayList<IStoreItemModel> itemLists = catModel.items;
				int itemListSize = itemLists.size();
				for (int j = 0; j < itemListSize; j++) {
					itemModel = itemLists.get(j);
					BarnItem barnItem = new BarnItem();
					// The barn id comes from the item's visible id and the store id from its store
					// visible id. getBarnItem looks items up by the barn id.
					barnItem.setBarnId(itemModel.getVisible_id());
					barnItem.setName(itemModel.getName());
					barnItem.setStoreId(itemModel.getStoreVisibleId());
					try {
						// The coins entry of the sell price is read as a float and truncated
						// toward zero, so 12.9 becomes 12. Any exception is logged, and the item
						// is still stored without its unit price set.
						barnItem.setUnitPrice((int)itemModel.getSellPrice().getFloatValue("coins"));
					} catch (Exception e) {
						Log.e(StoreManager.class.getName(), e);
					}
					barnsList.put(barnItem.getBarnId(), barnItem);
				}
			}
		}
	}
	
	/**
	 * Returns null both before populateBarnHashMap has built the map and for an id the map has no
	 * item for.
	 */
	public BarnItem getBarnItem(int barnId) {
		return (barnsList != null) ? barnsList.get(barnId) : null;
	}
	
	/**
	 * This method returns the item model of the given store by Id.
	 * 
	 * @param store  is the store to search in
	 * @param type  is the store type (not used)
	 * @param storeId is the id of the store item.
	 * @return the item model, or null if no category holds it
	 */
	private IStoreItemModel getItemStoreByIDandType(StoreModel store, KRanchObjectType type, int storeId ) {
		// Categories are searched in list order, and the first one holding the id wins. The id is
		// narrowed to short, so values above 32767 wrap; for example, 32768 becomes -32768. The
		// type argument does not affect the search.
		IStoreItemModel itemModel = null;
		int catListSize = store.getCategoryList().size();
		for(int i = 0; i < catListSize; i++){
			StoreCategoryModel catModel  = (StoreCategoryModel) store.getCategoryList().get(i);
			itemModel = catModel.getStoreItemModel((short)storeId);
			if (itemModel != null)
				break;
		}
		return itemModel;
	}
	
	/***
	 * This function will check if the virtual item already exists then it will simply return the virtual item
	 * else simply check the store Item Model if it exists then it will create the new virtual item and cache it in the virtual Map.
	 * 
	 * @param type
	 * @param storeId
	 * @return
	 */
	public VirtualItem getVirtualItem(KRanchObjectType type, int storeId ) {
		// An empty or null store list, a null type, a type value outside 1 to 41, or a zero id
		// each return null before the cache is read.
		if (stores == null ||  stores.size() == 0 || type == null)  return null;; 
		if (type.value() <= 0 || type.value() >= TOTAL_STORES) return null;
		if (storeId == 0 ) return null;
		
		// Greenhouse, garden, event plot and floral greenhouse items live in the Building store,
		// so the type is rewritten before the cache key is built. A greenhouse with id 12 and a
		// building with id 12 therefore share one key and one cached object.
		if (type == KRanchObjectType.kRanchObjectGreenhouse || type == KRanchObjectType.kRanchObjectGarden || type == KRanchObjectType.kRanchObjectEventPlot || type==KRanchObjectType.kRanchObjectFloralGreenhouse)
			type = KRanchObjectType.kRanchObjectBuilding;
	
		// The key is the type value, an underscore and the id. populateAllStores writes keys in
		// the same form, so an item built there is returned here without being rebuilt.
		VirtualItem vi = (VirtualItem) virtualItemMap.get(type.value() + "_" + storeId);
		if (vi != null) return vi;
		
		// An auto seeder patch is built here rather than read from a store. Its width and height
		// both take the user layer's current auto seeder size. It is never cached, so each call
		// returns a new object that reflects the current size.
		if (type == KRanchObjectType.kRanchObjectAutoSeederPatch) {
			VirtualItem v = new VirtualItem();
			v.setObjectId(-75);
			v.setItemType(KRanchObjectType.kRanchObjectAutoSeederPatch);
			TRSize ssize = new TRSize();
			ssize.width = TRUserLayer.sharedUserLayer().getCurrentAutoSeederSize();
			ssize.height = TRUserLayer.sharedUserLayer().getCurrentAutoSeederSize();;
			v.setSize(ssize);
			return v;
		}
		
		int index = getStoreIndexByType(type);
		IStoreItemModel itemModel = null;
		// A type with no loaded store returns null before any category is searched.
		if (index == -1) return null;
		StoreModel store = stores.get(index);
		StoreCategoryModel catModel  = null;
		int catListSize = store.getCategoryList().size();
		// The id is narrowed to short, as in getItemStoreByIDandType. After the loop, catModel
		// holds the category where the item was found, or the last category when none held it; the
		// featured entry below uses it.
		for(int i = 0; i < catListSize; i++){
			catModel  = (StoreCategoryModel) store.getCategoryList().get(i);
			itemModel = catModel.getStoreItemModel((short)storeId);
			if (itemModel != null)
				break;
		}
		
		// The store name picks the subclass, and every branch also needs a found item. When no
		// category holds the id, vi stays null and nothing is cached. Animal and Maker both use
		// the builder class.
		if (store.getName().equalsIgnoreCase("Seed") && itemModel != null){
			StoreCrop sc = new StoreCrop(itemModel);
			vi = sc;	
		}
		else if (store.getName().equalsIgnoreCase("Minigames") && itemModel != null){
			StoreMinigames sg = new StoreMinigames(itemModel);
			vi = sg;	
		}
		else if (store.getName().equalsIgnoreCase("Tree") && itemModel != null){
			StoreTree st = new StoreTree(itemModel);
			vi = st;
		}
		else if (store.getName().equalsIgnoreCase("Autoseeder") && itemModel != null){
			StoreAutoSeeder st = new StoreAutoSeeder(itemModel);
			vi = st;
		}
		else if (store.getName().equalsIgnoreCase("Fuel") && itemModel != null){
			StoreFuel st = new StoreFuel(itemModel);
			vi = st;
		}
		else if (store.getName().equalsIgnoreCase("Decoration") && itemModel != null){
			StoreDecoration sd = new StoreDecoration(itemModel);
			vi = sd;
		}
		else if (store.getName().equalsIgnoreCase("Building") && itemModel != null){
			StoreBuilding sb = new StoreBuilding(itemModel);
			vi = sb;
		}
		else if (store.getName().equalsIgnoreCase("Expand") && itemModel != null){
			StoreExpand se = new StoreExpand(itemModel);
			vi = se;
		}
		else if (store.getName().equalsIgnoreCase("Cloud") && itemModel != null) {
			StoreCloud sc = new StoreCloud(itemModel);
			vi = sc;
		}
		else if (store.getName().equalsIgnoreCase("MagicalHand") && itemModel != null) {
			StoreMagicalHand sc = new StoreMagicalHand(itemModel);
			vi = sc;
		}
		else if (store.getName().equalsIgnoreCase("RanchPuzzle") && itemModel != null) {
			StoreRanchPuzzle rp = new StoreRanchPuzzle(itemModel);
			vi = rp;
		}
		else if (store.getName().equalsIgnoreCase("RanchPuzzleBuyTime") && itemModel != null) {
			StoreRanchPuzzleBuyTime rp = new StoreRanchPuzzleBuyTime(itemModel);
			vi = rp;
		}
		else if (store.getName().equalsIgnoreCase("MemoryGameBuyTime") && itemModel != null) {
			StoreMemoryGameBuyTime rp = new StoreMemoryGameBuyTime(itemModel);
			vi = rp;
		}
		else if(store.getName().equalsIgnoreCase("Traps") && itemModel != null){
			VirtualItem rp = new VirtualItem(itemModel);
			vi = rp;
		}
		else if (store.getName().equalsIgnoreCase("AutoHarvest") && itemModel != null) {
			StoreAutoHarvest sc = new StoreAutoHarvest(itemModel);
			vi = sc;
		}		
		else if (store.getName().equalsIgnoreCase("Quest") && itemModel != null){

			// Built with both flags false, whereas populateAllStores builds quests with the second
			// flag set to true.
			StoreQuest sq = new StoreQuest(itemModel, false, false);
			vi = sq;
				
		}
		else if (store.getName().equalsIgnoreCase("Event") && itemModel != null) {
			StoreEvent se = new StoreEvent(itemModel);
			vi = se;
		}
		else if (store.getName().equalsIgnoreCase("Creature") && itemModel != null) {
			StoreCreature se = new StoreCreature(itemModel);
			vi = se;
		}
		else if (store.getName().equalsIgnoreCase("Energy") && itemModel != null) {
			StoreEnergy se = new StoreEnergy(itemModel);
			vi = se;
		}
		else if (store.getName().equalsIgnoreCase("Reward") && itemModel != null) {
			StoreReward se = new StoreReward(itemModel);
			vi = se;
		}
		else if (store.getName().equalsIgnoreCase("Land") && itemModel != null) {
			StoreRanchLand se = new StoreRanchLand(itemModel);
			vi = se;
		}
		else if (itemModel != null && (store.getName().equalsIgnoreCase("Animal") || store.getName().equalsIgnoreCase("Maker")))
		{
			StoreBuilder sbu = new StoreBuilder(itemModel);
			vi = sbu;
		}
		else if (store.getName().equalsIgnoreCase("Fertilizer") && itemModel != null)
		{
			StoreFertilizer sf = new StoreFertilizer(itemModel);
			vi = sf;
		}
		else if (store.getName().equalsIgnoreCase("Barn") && itemModel != null)
		{
			// The barn item only holds the new virtual item. The plain virtual item is what gets
			// cached and returned, not the barn item.
			BarnItem bi = new BarnItem();
			bi.cachedVirtualItem = new VirtualItem(itemModel);
			vi = bi.cachedVirtualItem;
		}
		else if (store.getName().equalsIgnoreCase("Helper") && itemModel != null) 
		{
			StoreAutomation sf = new StoreAutomation(itemModel);
			// The _operations attribute is trimmed and parsed as an integer to give automation
			// points. A value that does not parse, such as "abc", gives 0, and a missing attribute
			// leaves the points unset.
			String temp = itemModel.getAttribute("_operations");
			if (temp!=null)
			{
				try{
				sf.setAutomationPoints(Integer.parseInt(temp.trim()));
				}catch (Exception e) {
					sf.setAutomationPoints(0);
				}
			}
			vi = sf;
		}
		else if(store.getName().equalsIgnoreCase("Spinner") && itemModel != null)
		{
			StoreSpinnerItem ssi = new StoreSpinnerItem(itemModel);
			vi = ssi;
		}
		
		// cache the virtual item
		if (vi != null) {
			virtualItemMap.put(type.value() + "_" + storeId, vi);
			// This line runs only when an item is first built, because a cache hit returns
			// earlier. The featured entry records the store id, the id of the category found above
			// and the store name.
			if(vi.getIsFeatured()) { // the add in featured model
				if ( catModel != null) {
					FeaturedItem _featuredItem = new FeaturedItem(vi,store.getId(),catModel.getId(),store.getName());
					featuredItemModel.add(_featuredItem);
				}
			}
		}
		
		return vi;
	}


	/**
	 * Walks every loaded store except Barn, whose items populateBarnHashMap handles, and builds
	 * and caches a virtual item for each store item so that later getVirtualItem calls hit the
	 * cache. Items already cached are skipped, so a repeat call adds only items that are new since
	 * the last pass. Each category in a processed store must be non-null, because its item list is
	 * read directly.
	 */
	public void populateAllStores() {
		VirtualItem vi = null;
		int totalStore = stores.size();
		KRanchObjectType storeType = null;
		int catListSize;
		
		for(int i = 0; i < totalStore; i++){
			StoreModel store = stores.get(i);
			if (store.getName().equalsIgnoreCase("Barn")) {
				continue;
			}
			catListSize = store.getCategoryList().size();
			for(int j = 0; j < catListSize; j++){
				StoreCategoryModel catModel  = (StoreCategoryModel) store.getCategoryList().get(j);
				// Only spinner stores register their categories, keyed by the spinner type value,
				// an underscore and the category name. getCategory reads this map, so it finds
				// entries only for spinner categories.
				if (store.getName().equalsIgnoreCase("Spinner") && catModel != null)	{
					// The spinner category wrapper is stored, not the raw category model.
					StoreSpinnerCategory storeSpinnerCategory = new StoreSpinnerCategory(catModel);
					storeType = KRanchObjectType.kRanchObjectSpinner;
					categoryMap.put(storeType.value() + "_" + catModel.getName(), storeSpinnerCategory);
				}
				for(int k = 0; k < catModel.items.size(); k++){
					IStoreItemModel itemModel = catModel.items.get(k);
					// vi is reset for each item. An item in a store that matches no branch
					// therefore leaves vi null and is neither cached nor featured.
					vi = null;
					if (itemModel != null) {
						if (store.getName().equalsIgnoreCase("Seed") && itemModel != null){
						storeType = KRanchObjectType.kRanchObjectCrop;
							// Each branch sets the type used in the key first. When that key is
							// already cached, continue skips the item, which also skips the
							// caching and featured steps at the end.
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
						if (vi != null) continue;
							StoreCrop sc = new StoreCrop(itemModel);
							vi = sc;	
						}
						else if (store.getName().equalsIgnoreCase("Minigames") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectMinigames;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreMinigames sc = new StoreMinigames(itemModel);
							vi = sc;	
						}
						else if (store.getName().equalsIgnoreCase("Autoseeder") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectAutoSeeder;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreAutoSeeder sc = new StoreAutoSeeder(itemModel);
							vi = sc;	
						}
						else if (store.getName().equalsIgnoreCase("Tree") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectTree;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreTree st = new StoreTree(itemModel);
							vi = st;
						}
						else if (store.getName().equalsIgnoreCase("Decoration") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectDecoration;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreDecoration sd = new StoreDecoration(itemModel);
							vi = sd;
						}
						else if (store.getName().equalsIgnoreCase("Building") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectBuilding;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreBuilding sb = new StoreBuilding(itemModel);
							vi = sb;
						}
						else if (store.getName().equalsIgnoreCase("Expand") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectExpand;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreExpand se = new StoreExpand(itemModel);
							vi = se;
						}
						else if (store.getName().equalsIgnoreCase("Cloud") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectCloud;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreCloud sc = new StoreCloud(itemModel);
							vi = sc;
						}
						else if (store.getName().equalsIgnoreCase("MagicalHand") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectMagicalHand;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreMagicalHand sc = new StoreMagicalHand(itemModel);
							vi = sc;
						}
						else if (store.getName().equalsIgnoreCase("RanchPuzzle") && itemModel != null) {
							
							storeType = KRanchObjectType.kRanchObjectRanchPuzzle;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreRanchPuzzle se = new StoreRanchPuzzle(itemModel);
							vi = se;
							
						}
						else if (store.getName().equalsIgnoreCase("AutoHarvest") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectAutoharvest;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreAutoHarvest sc = new StoreAutoHarvest(itemModel);
							vi = sc;
						}	
						else if (store.getName().equalsIgnoreCase("MemoryGameBuyTime") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectMemoryGameBuyTime;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreMemoryGameBuyTime sc = new StoreMemoryGameBuyTime(itemModel);
							vi = sc;
						}	
						else if (store.getName().equalsIgnoreCase("RanchPuzzleBuyTime") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectRanchPuzzleBuyTime;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreRanchPuzzleBuyTime se = new StoreRanchPuzzleBuyTime(itemModel);
							vi = se;
						}
						else if(store.getName().equalsIgnoreCase("Traps") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectRanchEventTrap;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							VirtualItem vit = new VirtualItem(itemModel);
							vi = vit;
						}
						else if (store.getName().equalsIgnoreCase("Quest") && itemModel != null){
							storeType = KRanchObjectType.kRanchObjectQuest;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreQuest sq = new StoreQuest(itemModel, false, true);
							vi = sq;
							
						}
						else if (store.getName().equalsIgnoreCase("Event") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectEvent;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreEvent se = new StoreEvent(itemModel);
							vi = se;
						}
						else if (store.getName().equalsIgnoreCase("Order") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectOrder;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreOrder so  = new StoreOrder(itemModel);
							vi = so;
							
							// set the minimum level for the order
							if(GameState.sharedState().getMinimumLevelForOrder() == -1){
								// Only the first order built while the game state's minimum order
								// level is still -1 sets that level. Later orders leave it
								// unchanged, so the value comes from whichever order appears first
								// in store and category order.
								GameState.sharedState().setMinimumLevelForOrder(so.getMinLevel());
							}
							
						
						}
						else if (store.getName().equalsIgnoreCase("Creature") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectCreature;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreCreature sc = new StoreCreature(itemModel);
							vi = sc;
						}
						else if (store.getName().equalsIgnoreCase("Energy") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectEnergy;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreEnergy se = new StoreEnergy(itemModel);
							vi = se;
						}
						else if (store.getName().equalsIgnoreCase("Reward") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectReward;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreReward sr = new StoreReward(itemModel);
							vi = sr;
							// Rewards are also indexed by their visible id as a decimal string,
							// the same form getStoreRewardforRewardId builds with
							// Integer.toString. A reward that is already cached skips this step.
							addRewardToRewardBundles_((sr.getStoreItemModel().getVisible_id())+"",sr);
						}
						else if (store.getName().equalsIgnoreCase("Fuel") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectFuel;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreFuel sl = new StoreFuel(itemModel);
							vi = sl;
						}
						else if (store.getName().equalsIgnoreCase("Land") && itemModel != null) {
							storeType = KRanchObjectType.kRanchObjectRanchLand;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreRanchLand sl = new StoreRanchLand(itemModel);
							vi = sl;
						}
						
						else if (itemModel != null && (store.getName().equalsIgnoreCase("Animal") || store.getName().equalsIgnoreCase("Maker")))
						{
							// One branch serves both stores, and the store name picks the type.
							// Animal and maker items with the same visible id therefore get
							// separate cache keys.
							if (store.getName().equalsIgnoreCase("Animal")) {
								storeType = KRanchObjectType.kRanchObjectAnimal;
							} else {
								storeType = KRanchObjectType.kRanchObjectMaker;
							}
							vi = (VirtualItem)virtualItemMap.get(storeType.value() + "_" +itemModel.getVisible_id());
							// A cached animal or maker item still has its item type reset to the
							// current store's type before it is skipped.
							if (vi != null ) {
								vi.setItemType(storeType);
								continue;
							}
							StoreBuilder sbu = new StoreBuilder(itemModel);
							sbu.setItemType(storeType);
							vi = sbu;
							
						}
						else if (store.getName().equalsIgnoreCase("Fertilizer") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectFertilizer;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreFertilizer sf = new StoreFertilizer(itemModel);
							vi = sf;
						}
						else if (store.getName().equalsIgnoreCase("Helper") && itemModel != null) 
						{
							storeType = KRanchObjectType.kRanchObjectHelper;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() +"_" + itemModel.getVisible_id());
							if (vi != null)  continue;
							StoreAutomation sf = new StoreAutomation(itemModel);
							String temp = itemModel.getAttribute("_operations");
							if (temp!=null)
							{
								try{
								sf.setAutomationPoints(Integer.parseInt(temp.trim()));
								}catch (Exception e) {
									sf.setAutomationPoints(0);
								}
							}
							vi = sf;
						}
						else if(store.getName().equalsIgnoreCase("Spinner") && itemModel != null)
						{
							storeType = KRanchObjectType.kRanchObjectSpinner;
							vi = (VirtualItem)virtualItemMap.get(storeType.value() + "_" + itemModel.getVisible_id());
							if (vi != null) continue;
							StoreSpinnerItem storeSpinnerItem = new StoreSpinnerItem(itemModel);
							vi = storeSpinnerItem;
						}
							// The new item is cached under the type value and its visible id. A
							// featured item is also added to featuredItemModel with the current
							// store id, category id and store name.
							if (vi != null) {
								virtualItemMap.put(storeType.value() + "_" + itemModel.getVisible_id(), vi);
								if(vi.getIsFeatured()) { // the add in featured model
									FeaturedItem _featuredItem = new FeaturedItem(vi,store.getId(),catModel.getId(),store.getName());
									featuredItemModel.add(_featuredItem);
								}
							}
					}
				}
			}
		}
	}
	
	public ArrayList<StoreQuest> getFeaturedQuestArray() {
		return featuredQuests;
	}

	/**
	 * The list is created on first use and keeps insertion order. Adding the same quest twice
	 * makes it appear twice.
	 */
	public void setFeaturedQuest(StoreQuest quest) {
		if ( featuredQuests == null ) {
		 	featuredQuests = new ArrayList<StoreQuest>();
		}
		featuredQuests.add(quest);
	}

	/**
	 * Returns the first featured quest whose object id equals the given id. Returns null when no
	 * quest has been added or none matches.
	 */
	public StoreQuest getFeaturedQuestForStoreId(int storeId) {
		
		if (featuredQuests != null) {	
			int r = featuredQuests.size();
			
			for (int k = 0 ; k < r; k++) {
				StoreQuest fQuest = featuredQuests.get(k);
				if (fQuest.getObjectId() == storeId) return fQuest;
			}
			
		}else {
			return null;
		}
		
		return null;
	}

	/**
	 * The store position comes from getStoreIndexByType, so the type must map to a loaded store.
	 * Categories are compared by visible id in list order; the first match is returned, or null
	 * when none matches.
	 */
	public StoreCategoryModel getCategoryByVisibleId(KRanchObjectType kRanchObjectType, short categoryVisibleId) {
		int index = getStoreIndexByType(kRanchObjectType);
		
		StoreModel store = stores.get(index);
		StoreCategoryModel category;
		for(int i = 0; i < store.categoryList.size(); i++) {
			category = store.categoryList.get(i);
			if (category.getVisible_id() == categoryVisibleId) {
				return category;
			}
		}
		return null;
	}
	
	/**
	 * Searches the same way as getCategoryByVisibleId but returns the category's position in the
	 * store's list, or -1 when no category has that id.
	 */
	public int getCategoryIndexByVisibleId(KRanchObjectType kRanchObjectType, short categoryVisibleId) {
		int index = getStoreIndexByType(kRanchObjectType);
		
		StoreModel store = stores.get(index);
		StoreCategoryModel category;
		for(int i = 0; i < store.categoryList.size(); i++) {
			category = store.categoryList.get(i);
			if (category.getVisible_id() == categoryVisibleId) {
				return i;
			}
		}
		return -1;
	}
	
	/***
	 * This Function will get me the category from the category hashmap. OR it will return me null.
	 * 
	 * @param type  this will tell me about the store type
	 * @param storeName  the name to the store
	 * @return
	 */
	public VirtualItemCategory getCategory(KRanchObjectType type, String storeName) {
		// An empty store list or a type value outside 1 to 41 returns null. The key joins the type
		// value and the given name with an underscore, as populateAllStores does for spinner
		// categories, so the name must be a category name for a match.
		if (stores.size() == 0 || (type.value() <= 0 || type.value() >= TOTAL_STORES)) return null;
		VirtualItemCategory vic = (VirtualItemCategory)categoryMap.get(type.value() + "_" + storeName); // category map key prefixed with the object type
		if (vic == null) return null;
		return vic;
	}

	
	/**
	 * Only the static reference is dropped; the old instance's maps are not cleared. Code still
	 * holding that instance keeps seeing its data, while sharedManager builds a new one.
	 */
	public static void destroy(){
		sharedManager = null;
	}

	/**
	 * This will return the reward from hashmap rewardBundles_
	 * with primary key as rewards id (store visible id). 
	 * @param rewardid
	 * @return
	 */
	public StoreReward getStoreRewardforRewardId(int rewardid) {
		// Keys are decimal strings, so a reward id of 42 looks up "42". Returns null when the map
		// has been set to null or holds no reward under that id.
		if(rewardBundles_ == null) return null;
		else return rewardBundles_.get(Integer.toString(rewardid));
	}

	
	/**
	 * Replaces the whole map, discarding the rewards populateAllStores collected. After a null is
	 * set here, lookups return null until addRewardToRewardBundles_ creates a new map.
	 */
	public void setRewardBundles_(HashMap<String, StoreReward> rewardBundles) {
		this.rewardBundles_ = rewardBundles;
	}

	/**
	 * Creates the map if it is null. A second reward under the same key replaces the first.
	 */
	public void  addRewardToRewardBundles_(String key,StoreReward reward){
		if (rewardBundles_ == null)	rewardBundles_ = new HashMap<String, StoreReward>();
		rewardBundles_.put(key, reward);
	}
	
	/**
	 * Codes 1 and 3 to 8 map to the event, puzzle, update, memory game, invite, hidden treasure
	 * and order prizes. Code 2 and every other value give the quest prize.
	 */
	public Constants.kRanchPrizeOfType getKRanchPrizeOfType(int index)
	{
		Constants.kRanchPrizeOfType retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfQuest;
	
		switch (index) {
			case  3:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle;
			break;
			case  5:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame;
			break;
			case  1:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfEvent;
			break;
			case  6:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfInvite;
			break;
			case  7:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfHiddenTreasure;
			break;
			case  4:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfUpdate;
			break;
			case  8:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfOrder;
			break;
			default:
			retobj = Constants.kRanchPrizeOfType.kRanchPrizeOfQuest;
			break;
		}
		return  retobj;
	}
}
