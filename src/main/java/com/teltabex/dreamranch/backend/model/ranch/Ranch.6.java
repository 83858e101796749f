package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreGift;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.TRQuestOperation;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.cocos2d.nodes.CCDirector;

/**
 * Holds one ranch's placed objects, keyed by object id, and its storage inventory. A ranch id of 1
 * is the Home Ranch; any other id is a side ranch.
 */
public class Ranch {

	//ranch animal objects
	private HashMap<Integer,RanchBuilder> ranchAnimals;
	//ranch building objects
	private HashMap<Integer,RanchBuilding> ranchBuildings;
	//ranch decoration objects
	private HashMap<Integer,RanchDecoration> ranchDecorations;
	//ranch maker objects
	private HashMap<Integer,RanchBuilder> ranchMakers;
	//ranch tree objects
	private HashMap<Integer,RanchTree> ranchTrees;
	//ranch auto seeder objects
	private HashMap<Integer,RanchSeederDecoration> ranchseederDecorations; 

	/**
	 * Id of this ranch. moveToRanchAndMessage, getMaxExpand and getName all treat 1 as the Home
	 * Ranch.
	 */
	private int rid=0;

	//ranch inventory objects
	private HashMap<String, HashMap<String, List<RanchObject>>> ranchInventory = new HashMap<String, HashMap<String, List<RanchObject>>>();

	//ranch giftable inventory objects
	private HashMap<Integer, HashMap<Integer, List<RanchObject>>> giftableInventory = new HashMap<Integer, HashMap<Integer, List<RanchObject>>>();

	/**
	 * Stored objects are capped at 300, checked by isInventoryFull and worked around in claimGift.
	 */
	private int giftableInventoryCount = 0;
	private int inventoryCount = 0;


	/**
	 * Places an object on this ranch, writes it to the database and reports the result in m. Home
	 * Ranch objects and side ranch objects live in separate tables ("Multiple" calls). Moving
	 * within the same kind only resets the inventory flag and position. Moving across kinds
	 * deletes the old row and inserts a new one, so objectId changes. Map entries therefore use
	 * the id read after that step.
	 */
	public void moveToRanchAndMessage(RanchObject ranchObject,Message m){ 

		// Failure is set first, so if any step throws, m still reports failure.
		m.setType(KMessageType.kMessageFailure);
		m.setDescription("");
		//ranch id of object is unset, so set it to 1
		if(ranchObject.ranchId==0)
			ranchObject.ranchId=1;

		//ranch id of moved ranch object
		int prevRanchId=ranchObject.ranchId;
		//changing ranch id to the current ranch
		ranchObject.ranchId=rid;

		DatabaseInterface db=DatabaseInterface.sharedInterface();

		if(rid==1){
			if(ranchObject.getType()==KRanchObjectType.kRanchObjectAutoSeeder){
				if(prevRanchId==1){
					DatabaseInterface.sharedInterface().setSeederDecorationInventoryValueForObject(ranchObject.getObjectId(), 0,ranchObject.getRanchId());
					DatabaseInterface.sharedInterface().setSeederDecorationPosition(ranchObject.getObjectId(), ranchObject.getPosition(), ranchObject.getRanchId());
				}else{
					// Delete before add: the object leaves the side ranch table and gets a fresh
					// Home Ranch row and id.
					DatabaseInterface.sharedInterface().deleteMultipleRanchSeederDecoration(ranchObject.getObjectId());
					//a new object id is created for the home ranch
					ranchObject.objectId=DatabaseInterface.sharedInterface().addRanchSeederDecoration((RanchSeederDecoration)ranchObject,false);
					DatabaseInterface.sharedInterface().setSeederDecorationPosition(ranchObject.getObjectId(), ranchObject.getPosition(), ranchObject.getRanchId());	

				}
				
				ranchseederDecorations.put(ranchObject.getObjectId(), (RanchSeederDecoration)ranchObject);
			}
			else if( ranchObject.type==KRanchObjectType.kRanchObjectDecoration){
				//move the decoration to Home Ranch

				if(prevRanchId==1){
					ranchDecorations.put(ranchObject.objectId,(RanchDecoration)ranchObject);
					db.setDecorationInventoryValueForObject(ranchObject.objectId,0,ranchObject.getRanchId());
					db.setDecorationPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());

				}else{
					//deleting multiple object decoration
					db.deleteMultipleRanchDecoration(ranchObject.getObjectId());
					//completely fresh decoration addition
					ranchObject.objectId=db.addRanchDecoration((RanchDecoration)ranchObject);
					//pushing decoration to the ranch hash map
					ranchDecorations.put(ranchObject.objectId,(RanchDecoration)ranchObject);
					//changing the position in home ranch
					db.setBuildingPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());

				}
			}
			else if(ranchObject.type==KRanchObjectType.kRanchObjectTree){
				if(prevRanchId==1){
					ranchTrees.put(ranchObject.objectId,(RanchTree)ranchObject);
					db.setTreeInventoryValueForObject(ranchObject.objectId,0,ranchObject.ranchId);
					db.setTreePosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}else{
					db.deleteMultipleRanchTree(ranchObject.getObjectId());

					ranchObject.objectId=db.addRanchTree((RanchTree)ranchObject);
					ranchTrees.put(ranchObject.objectId,(RanchTree)ranchObject);
					db.setTreePosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());
				}
				TRNotificationManager.getInstance().registerNotificationForTree((RanchTree) ranchObject);
			}else if(ranchObject.type==KRanchObjectType.kRanchObjectAnimal){

				if(prevRanchId==1){
					ranchAnimals.put(ranchObject.objectId,(RanchBuilder)ranchObject);
					db.setBuilderInventoryValueForObject(ranchObject.objectId,0,ranchObject.getRanchId());
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());				
				}else{
					db.deleteMultipleRanchBuilder(ranchObject.getObjectId());
					ranchObject.objectId=db.addRanchBuilder((RanchBuilder)ranchObject);
					ranchAnimals.put(ranchObject.objectId,(RanchBuilder)ranchObject);
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());
				}
				// Resets the happy timer on the user's current ranch. The preference key uses the
				// new object id, so it must come after any re-insert.
				GameState.sharedState().getCurrentUser().getRanch().sethappyPassTime(GameState.sharedState().getServerTime()); 	
				SharedPreferenceManager.putBoolean("RanchObjectHappy"+ranchObject.getObjectId(),true);
				((RanchBuilder) ranchObject).checkHappy=1;
			}
			else if(ranchObject.type==KRanchObjectType.kRanchObjectMaker){
				//move the maker to Home Ranch

				if(prevRanchId==1){
					ranchMakers.put(ranchObject.objectId,(RanchBuilder)ranchObject);
					db.setBuilderInventoryValueForObject(ranchObject.objectId,0,ranchObject.getRanchId());
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());

				}else{
					//deleting multiple object maker
					db.deleteMultipleRanchBuilder(ranchObject.getObjectId());
					//completely fresh maker addition
					ranchObject.objectId=db.addRanchBuilder((RanchBuilder)ranchObject);

					//pushing maker to the ranch hash map
					ranchMakers.put(ranchObject.objectId,(RanchBuilder)ranchObject);
					//changing the position in home ranch
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());

				}
			}
			else if(ranchObject.type==KRanchObjectType.kRanchObjectBuilding){
				//move the building to Home Ranch

				if(prevRanchId==1){
					ranchBuildings.put(ranchObject.objectId,(RanchBuilding)ranchObject);
					db.setBuildingInventoryValueForObject(ranchObject.objectId,0,ranchObject.getRanchId());
					db.setBuildingPosition(ranchObject.objectId,ranchObject.position, 1);


				}else{
					//deleting multiple object building
					db.deleteMultipleRanchBuilding(ranchObject.getObjectId());
					//completely fresh building addition
					ranchObject.objectId=db.addRanchBuilding((RanchBuilding)ranchObject);
					//pushing building to the ranch hash map
					ranchBuildings.put(ranchObject.objectId,(RanchBuilding)ranchObject);
					//changing the position in home ranch
					db.setDecorationPosition(ranchObject.objectId,ranchObject.position, Util.getLastVisitedRanchId());


				}
			}
		}else{
			if(ranchObject.getType()==KRanchObjectType.kRanchObjectAutoSeeder){
				if(prevRanchId!=1){
					DatabaseInterface.sharedInterface().setSeederDecorationInventoryValueForObject(ranchObject.getObjectId(), 0,ranchObject.getRanchId());
					DatabaseInterface.sharedInterface().setSeederDecorationPosition(ranchObject.getObjectId(), ranchObject.getPosition(), ranchObject.getRanchId());
				}else{
					// The reverse of the home branch: the Home Ranch row is dropped and a side
					// ranch row is added, giving a new id.
					DatabaseInterface.sharedInterface().deleteRanchSeederDecoration(ranchObject.getObjectId());
					ranchObject.objectId= DatabaseInterface.sharedInterface().addMultipleRanchSeederDecoration((RanchSeederDecoration) ranchObject, false);
					DatabaseInterface.sharedInterface().setDecorationPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());
				}
				
				ranchseederDecorations.put(ranchObject.getObjectId(), (RanchSeederDecoration) ranchObject);
			}
			else if( ranchObject.type==KRanchObjectType.kRanchObjectDecoration){

				//move the decoration to Side Ranch
				if(prevRanchId!=1){
					db.setDecorationInventoryValueForObject(ranchObject.getObjectId(),0, ranchObject.ranchId);
					db.setDecorationPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}else{
					//deleting ranch decoration object from ranch
					db.deleteRanchDecoration(ranchObject.objectId);
					//completely fresh decoration addition
					ranchObject.objectId=db.addMultipleRanchDecoration((RanchDecoration)ranchObject);
					db.setDecorationPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}
				//pushing decoration to the ranch hash map
				ranchDecorations.put(ranchObject.objectId,(RanchDecoration)ranchObject);
			}
			else if (ranchObject.type==KRanchObjectType.kRanchObjectTree) {
				if(prevRanchId!=1){
					db.setTreeInventoryValueForObject(ranchObject.objectId,0,ranchObject.ranchId);
					db.setTreePosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}else{
					db.deleteRanchTree(ranchObject.objectId);
					ranchObject.objectId=db.addMultipleRanchTree((RanchTree)ranchObject);
					db.setTreePosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}
				//pushing trees to the ranch hash map
				ranchTrees.put(ranchObject.objectId,(RanchTree)ranchObject);
				TRNotificationManager.getInstance().registerNotificationForTree((RanchTree) ranchObject);
			}
			else if (ranchObject.type==KRanchObjectType.kRanchObjectAnimal) {
				if(prevRanchId!=1){
					db.setBuilderInventoryValueForObject(ranchObject.getObjectId(),0,ranchObject.ranchId);
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}else{
					db.deleteRanchBuilder(ranchObject.objectId);
					ranchObject.objectId=db.addMultipleRanchBuilder((RanchBuilder)ranchObject);
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}
				ranchAnimals.put(ranchObject.objectId,(RanchBuilder)ranchObject);
				// Same happy reset as the home branch. The key again needs the post-move id.
				GameState.sharedState().getCurrentUser().getRanch().sethappyPassTime(GameState.sharedState().getServerTime()); 
				SharedPreferenceManager.putBoolean("RanchObjectHappy"+ranchObject.getObjectId(),true);
				((RanchBuilder) ranchObject).checkHappy=1;
			} else if (ranchObject.type==KRanchObjectType.kRanchObjectMaker) {
				if(prevRanchId!=1){
					db.setBuilderInventoryValueForObject(ranchObject.getObjectId(),0,ranchObject.ranchId);
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}else{
					db.deleteRanchBuilder(ranchObject.objectId);
					ranchObject.objectId=db.addMultipleRanchBuilder((RanchBuilder)ranchObject);
					db.setBuilderPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}
				ranchMakers.put(ranchObject.objectId,(RanchBuilder)ranchObject);		
			} else if (ranchObject.type==KRanchObjectType.kRanchObjectBuilding) {
				if(prevRanchId!=1){
					db.setBuildingInventoryValueForObject(ranchObject.objectId,0,ranchObject.ranchId);
					db.setBuildingPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}else{
					db.deleteRanchBuilding(ranchObject.getObjectId());
					ranchObject.objectId=db.addMultipleRanchBuilding((RanchBuilding)ranchObject);
					db.setBuildingPosition(ranchObject.objectId,ranchObject.position, ranchObject.ranchId);
				}
				ranchBuildings.put(ranchObject.objectId,(RanchBuilding)ranchObject);		
			}
		}
		// Only reached when nothing above threw. Object types not listed still report success
		// without any database write.
		m.setType(KMessageType.kMessageSuccess);
		m.setDescription("Moved to ranch");
	}

	/**
	 * Removes one stored object. It is removed only if it is the head of its store id list; any
	 * other object leaves the inventory unchanged. Only the simple inventory type is looked up.
	 */
	public void deleteFromInventory(RanchObject ranchObject) {

		HashMap<String, List<RanchObject>> inventoryDic = null;
		if (ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple
				.value()) { 
			inventoryDic = ranchInventory.get(ranchObject.type.value()+"");

		}
		if (inventoryDic != null) {
			List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId+"");
			if (inventoryArray != null) {
				// Safe while empty lists are always removed, as done below.
				RanchObject obj = inventoryArray.get(0);
				if (ranchObject.objectId == obj.objectId) {
					inventoryArray.remove(0);
					if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple
							.value() ){
						inventoryCount--; 
					}
					else{
						giftableInventoryCount--;
					}
					// Drop the empty list so the next lookup sees null instead of an empty list.
					if (inventoryArray.size() <= 0) {
						inventoryDic.remove(ranchObject.storeId + "");
					}
				}
			}
		}
	}


	/**
	 * Removes qty objects from the head of the list and deletes each from the database. qty must
	 * not exceed the list size, or remove(0) throws partway. The counter is lowered by qty even
	 * when qty is 0 or negative.
	 */
	public void deleteQuantityFromInventory(RanchObject ranchObject, int qty) {

		HashMap<String, List<RanchObject>> inventoryDic = null;
		if (ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple
				.value()) {
			inventoryDic = ranchInventory.get(ranchObject.type.value()+"");

		}
		if (inventoryDic != null) {
			List<RanchObject> inventoryArray = inventoryDic.get(ranchObject.storeId+"");
			if (inventoryArray != null) {
				RanchObject obj = inventoryArray.get(0);
				if (ranchObject.objectId == obj.objectId) {
					// Removes from the front, so which objects go depends on list order, not on
					// ranchObject.
					for (int i = 0; i < qty; i++) {
						RanchObject object = inventoryArray.remove(0);
						deleteInventoryObjectFromDb(object);
					}
					if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple
							.value() ){
						inventoryCount -= qty; 
					}
					else{
						giftableInventoryCount -= qty;
					}
					if (inventoryArray.size() <= 0) {
						inventoryDic.remove(ranchObject.storeId + "");
					}
				}
			}
		}
	}

	/**
	 * Replaces any sub-map already stored for this type, dropping its contents.
	 */
	public HashMap<String, List<RanchObject>> createInventorySubDictionaryOfType(
			KRanchObjectType type) {
		HashMap<String, List<RanchObject>> inventoryDec = new HashMap<String, List<RanchObject>>();
		ranchInventory.put(type.value()+"", inventoryDec);
		return inventoryDec;
	}

	public List<RanchObject> createArrayInSubDictionaryOfInventoryWithKey(
			HashMap<String, List<RanchObject>> inventoryDec, int storeId) {
		List<RanchObject> inventoryDecoration = new ArrayList<RanchObject>();
		inventoryDec.put(storeId+"", inventoryDecoration);
		return inventoryDecoration;
	}

	/**
	 * Giftable inventory uses Integer keys, unlike the String keys of ranchInventory.
	 */
	public HashMap<Integer, List<RanchObject>> createGiftableInventorySubDictionaryOfType(
			KRanchObjectType type) {
		HashMap<Integer, List<RanchObject>> inventoryDec = new HashMap<Integer, List<RanchObject>>();
		giftableInventory.put(type.value(), inventoryDec);
		return inventoryDec;
	}

	/***
	 * This method checks if snow maker is on the current ranch or not
	 * 
	 * @return true if snow maker is on the current ranch otherwise false
	 */
	public boolean hasSnowMaker() {
		boolean snow = false;
		HashMap<Integer, RanchDecoration> decorDict = ranchDecorations;
		Iterator<Integer> it = decorDict.keySet().iterator();
		while (it.hasNext()) {
			RanchDecoration decor = (RanchDecoration) decorDict.get(it.next());
			if (decor.isSnowLand()) {
				snow = true;
				break;
			}
		}
		return snow;
	}

	/**
	 * Matches the exact class name, so subclasses of RanchDecoration are never counted as snow.
	 */
	public boolean isSnowInInventory() {
		List<RanchObject> inventoryArray = getAllInventoryObjects();
		for (RanchObject inventory : inventoryArray) {
			if (inventory.getClass().getSimpleName().equals("RanchDecoration")) {
				RanchDecoration decor = (RanchDecoration) inventory;
				if (decor.isSnowLand()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only the first operation found in the quest cache decides the result; the loop breaks after
	 * it. If that operation's quest is accepted but expired, the quest is deleted and the result
	 * stays false. Otherwise a dialog names the blocking quest and true is returned.
	 */
	public boolean isQuestConflict(int storeId) {

		boolean z= false;
		StoreQuest storeQuest = (StoreQuest) StoreManager
				.sharedManager().getVirtualItem(
						KRanchObjectType.kRanchObjectQuest, storeId);
		if (storeQuest == null) {
			Log.e("Store ID +++++++------>>>>>>>>>!!!!!!-------- ", new Exception(storeId + ""));
		}
		for (int i = 0; i < storeQuest.getOperations().size(); i++) {
			TRQuestOperation questOp = (TRQuestOperation) storeQuest.getOperations().get(i);
			RanchQuestOperation operation = (RanchQuestOperation) QuestManager.getQuestManager()
					.getQuestsOperationCache().get(questOp.getTrOprationType() + "," + questOp.getBarnId());
			if (operation == null) {
				continue;
			} else {
				if (operation.questRef.questStatus == TRQuestStatus.TR_QUEST_ACCEPTED
						&& operation.getQuestRef().isQuestExpired()) {
					operation.getQuestRef().deleteQuestWithOperations();


				} else{
					StoreQuest questConflict= (StoreQuest) operation.questRef.getVirtualItem();

					String errMessage = "Complete \""
							+ questConflict.getName() + "\" quest first!";
					// The listener does nothing, so the dialog is only a notice.
					TRDialogManager.getInstance(CCDirector.theApp).show(
							errMessage, "", "OK", "", true, false,
							new TRDialogNotificationListener() {

								@Override
								public void onOk() {
								}

								@Override
								public void onDismiss() {
								}

								@Override
								public void onCancel() {
								}
							});
					z= true;
				}
				break;
			}
		}
		return z;
	}
	
	/**
	 * Creates the gifted object at (0,0), stamps it with the gift end date and stores it. Only
	 * seeders, decorations and buildings get a database row here; other types keep the id from
	 * createRanchObject.
	 */
	public void claimGift(StoreGift gift) {
		// Adds a gift in inventory virtual item
		RanchObject ranchObject = createRanchObject(gift.getType(),
				gift.getStoreId(), TRPoint.tr_trp(0, 0));
		ranchObject.created = gift.getEndDate();
		Message mp = new Message();

		// add ranch objects in database and also persist in inventory
		if (gift.getType() == KRanchObjectType.kRanchObjectAutoSeeder) {
			ranchObject.objectId = DatabaseInterface.sharedInterface()
					.addRanchSeederDecoration((RanchSeederDecoration) ranchObject, true);
		}
		else if (gift.getType() == KRanchObjectType.kRanchObjectDecoration) {
			ranchObject.objectId = DatabaseInterface.sharedInterface()
					.addRanchDecoration((RanchDecoration) ranchObject);
		} else if (gift.getType() == KRanchObjectType.kRanchObjectBuilding) {
			ranchObject.objectId = DatabaseInterface.sharedInterface()
					.addRanchBuilding((RanchBuilding) ranchObject);
		}

		moveToStorage(ranchObject, mp);
		// inventory full: temporarily lower the count so the gift can still be stored
		if (mp.getType() == KMessageType.kMessageFailure) {
			// Brings inventoryCount down to 299, one below the cap, for the retry. Example: 305
			// gives a difference of 6, so the count is 299 during the call, then 6 is added back.
			int diffrence = inventoryCount - 300 + 1;
			inventoryCount -= diffrence;
			moveToStorage(ranchObject, mp);
			inventoryCount += diffrence;
		}
	}


	/**
	 * 300 is the same cap that claimGift works around.
	 */
	public boolean isInventoryFull() {
		if(inventoryCount >= 300){
			return true;
		}
		return false;
	}

	/**
	 * Largest expand size among all store expand items. Returns -1 off the Home Ranch or when the
	 * store has no expand items.
	 */
	public int getMaxExpand() {
		int maxExpand = -1;
		StoreModel dic;
		StoreExpand vItem;
		StoreCategoryModel temp ;
		if (rid == 1) {
			dic = StoreManager.sharedManager().getDictionary(
					KRanchObjectType.kRanchObjectExpand);
			if (dic != null) {
				for (int i = 0; i < dic.categoryList.size(); i++) {
					temp = dic.categoryList.get(i);
					for (int j = 0; j < temp.items.size(); j++) {
						vItem = (StoreExpand) temp.items.get(j);
						if (maxExpand < vItem.getExpandSize())
							maxExpand = vItem.getExpandSize();
					}
				}
			}
		}
		return maxExpand;
	}

	/**
	 * Only the Home Ranch has a name; side ranches get an empty string.
	 */
	public String getName(){
		String name="";
		if(rid==1){
			name="Home Land";
		}
		return name;
	}

}
