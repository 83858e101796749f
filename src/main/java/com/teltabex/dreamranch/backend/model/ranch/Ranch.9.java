package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Ranch state for the current user: event plots, buildings and automation points, plus the logic
 * that draws, grants and checks rewards. A rid of 1 keeps automation points on the user record;
 * any other rid keeps them on the ranch record.
 */
public class Ranch{

	private int rid=0;
	private HashMap<String, Integer> ranchEventPlots_;
	
	private HashMap<Integer, RanchBuilding> ranchBuildings;
	private int automationPts;
	private boolean hasRemovedAllCreatureForPrevEvent;
	
	/**
	 * Weighted random pick of one bundle for rewardId. Returns null if the reward is unknown or
	 * has no bundles. A single bundle is returned without drawing.
	 */
	public TRRewardModel calculateFinalRewardBundle(int rewardId){
		
		// Find the reward bundle probability distribution 
		StoreReward storeRewardItem =  StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
		if(storeRewardItem != null){
			
			HashMap<String,TRRewardModel> bundlesDict = storeRewardItem.getRewardBundles();
			int bundlesDictCount = bundlesDict.size();
			ArrayList<String> bundlesDictkeys = new ArrayList<String>();
			
			// HashMap iteration order is not defined, so the order of these keys decides which
			// bundle owns which slice of the cumulative range.
			for(String key : bundlesDict.keySet())
				bundlesDictkeys.add(key);
			
			if(bundlesDictCount != 0){
				int allKeysCount = bundlesDictkeys.size();
				
				if(allKeysCount == 1){
					// Only 1 key exists
					// No use in randomly generating an integer, simply return the only key. 
					return (TRRewardModel) bundlesDict.get(bundlesDictkeys.get(0));
				}else{
					// The total probability
					int totalProbability = 0;
					
					for(int i = 0; i < bundlesDict.size(); i++){
						
						TRRewardModel model = (TRRewardModel)bundlesDict.get((String) bundlesDictkeys.get(i).toString());
						totalProbability += model.getProb();
					}
					// The draw covers 0..totalProbability inclusive. With probs 30 and 70, prob is
					// 0..100; values 0..30 (31 of 101) pick the first bundle and 31..100 pick the
					// second.
					int prob = Util.arc4random() % (totalProbability + 1); // Range 0 to totalProbability
					int tempProb = 0;
					
					for(int i = 0; i < allKeysCount; i++){ // Using allKeysCount instead of totalProbability. 
						TRRewardModel model = (TRRewardModel)bundlesDict.get((String)bundlesDictkeys.get(i)); 
						tempProb += model.getProb();
						
						// Because prob never exceeds the total, the last bundle always matches if
						// no earlier one does.
						if(prob <= tempProb){ // return the first bundle whose cumulative probability reaches prob
							return model;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same weighted draw as calculateFinalRewardBundle, but it returns the chosen bundle's reward
	 * id. Returns 0 when the reward is unknown or has no bundles.
	 */
	public int calculateFinalRewardBundleId(int rewardId){
		StoreReward storeRewardItem = (StoreReward) StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
		
		if(storeRewardItem!=null){
			HashMap<String,TRRewardModel> bundlesDict = storeRewardItem.getRewardBundles();
			
			if(bundlesDict.size() != 0){
				ArrayList<String> allKeys = new ArrayList<String>();
				for (String key: bundlesDict.keySet()){
					// Store all the keys for the reward bundle list
					allKeys.add(key);
				}	
				int allKeysCount = allKeys.size();
				
				if (allKeysCount == 1){
					// Only 1 key exists
					// No use in randomly generating an integer, simply return the only key. 
					return bundlesDict.get(allKeys.get(0)).getRewardId();
				}else {
					// The total probability
					int totalProbability = 0;
					
					for(int i = 0; i < allKeysCount; i++){
						TRRewardModel model = bundlesDict.get(allKeys.get(i));
						totalProbability += model.getProb();
					}
					int prob = Util.arc4random() % (totalProbability + 1); // Range 0 to totalProbability
					
					int tempProb = 0;
					
					for(int i = 0; i < bundlesDict.size(); i++){
						TRRewardModel model = bundlesDict.get(allKeys.get(i));
						tempProb += model.getProb();
						
						if(prob <= tempProb){ // return the first bundle whose cumulative probability reaches prob
							return model.getRewardId();
						}
					}
					return 0;
				}
					
			}
		}
		return 0;
	}
	
	/**
	 * eId tags where the prize came from: -99 for puzzle, -999 for memory game, -1 for the types
	 * listed below. Any other type uses the current event's id and forces ppId to -1, so it
	 * requires a current event.
	 */
	public void addFinalRewardToMyPrizes(TRRewardModel rewardModel, Constants.kRanchPrizeOfType ppt,int ppId){
		// This function also adds the automation points and clouds returned in the rewardModel to the ranch
		
		ArrayList<String> keys = null;
		int eId;
		if(ppt ==  Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle){
			eId = -99;
		}else if (ppt ==  Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
			eId = -999;
		}else{
			if(ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfInvite||
			    ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfUpdate||
					ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfQuest||
					ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle||
					ppt==Constants.kRanchPrizeOfType.kRanchPrizeOfOrder||
					ppt==Constants.kRanchPrizeOfType.KRanchPrizeOfInApp){
				
				eId = -1;
			}else{
				StoreEvent storeEvent = (StoreEvent) GameState.sharedState().getCurrentUser().getCurrentEvent_();
				eId = storeEvent.getObjectId();
				ppId=-1;
			}
		}
			
		// Currency, automation, XP, cloud and item grants run between beginTransaction and
		// endTransaction.
		DatabaseInterface.sharedInterface().beginTransaction();
		
		if(rewardModel.getBucks()>0){
			GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationAddBucks, rewardModel.getBucks());
		}
		if(rewardModel.getRewardcoins()>0){
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, rewardModel.getRewardcoins());
		}
		if(rewardModel.getHelpers()>0){
			// Add to ranch automation points
			automationPts += rewardModel.getHelpers();
			// rid 1 stores automation points on the user; other ranches store them on their own
			// row.
			if(rid==1){
				// user update automation points
				DatabaseInterface.sharedInterface().updateUserAutomationPoints(this.getAutomationPts());
			}else{
				// ranch update automatin points
				DatabaseInterface.sharedInterface().updateRanchAutomationPoints(this.getAutomationPts(),this.getRid());
			}
		}
		if(rewardModel.getXp()>0){
			// adding experience to user and updating user level
			GameState.sharedState().getCurrentUser().updateXPandLevel(rewardModel.getXp());
		}
		
		if(rewardModel.getClouds()>0){
			// Add clouds to ranch
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
			
			// Add clouds to the ranch
			RanchCloud obj = new RanchCloud();
			// Only the cloud's duration matters here. It is created at server time and belongs to
			// this ranch.
			obj.position = TRPoint.make(0, 0); // Position doesn't matter
			obj.setTotalTime(rewardModel.getClouds());
			obj.setType(KRanchObjectType.kRanchObjectCloud);
			obj.setRanchId(this.rid);
			obj.setCreated(GameState.sharedState().getServerTime());
			
			Message mp = new Message();
			
			ranch.addRanchObjectWithoutCost(obj, mp); // Result is ignored; the cloud is added without checking.
			CGPoint mesgPoint = CGPoint.make(Util.screenSize().y/2, Util.screenSize().x/2);
			
			CCLabel label = (CCLabel) TRAnimations.getAnimatedLabel(mp.getDescription(),mesgPoint, ccColor3B.ccWHITE);
			
			
			// Puzzle and memory game rewards get no floating label and no cloud popup.
			if(label!= null && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
				// Add it to the container layer
				
				TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
			}
			
			if(ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
				// Show the clouds directly as the reward

				TRUserLayer.sharedUserLayer().showCloudsAsRewardWithRanchObj(obj);
			}
		
		}
		
		HashMap<String,String> items = (HashMap<String,String>)rewardModel.getRewardItems();
		HashMap<String,String> currentPrizes = new HashMap();	
		keys = new ArrayList<String>();
		
		// A null item map leaves keys empty, so no item prizes are added.
		if (items == null || items.keySet() == null){
			
		}else{
			Object[] itemsKeyList = items.keySet().toArray();
			
			for(int i = 0; i < itemsKeyList.length;i++){
				keys.add(itemsKeyList[i].toString());
			}
		}	
		
		int keysCount = keys.size();
		
		for(int m = 0; m <keysCount;m++){
			String key = (String)keys.get(m);
			// Each item key is a store id and each value is an object-type index. Both are parsed
			// as integers, so non-numeric text throws NumberFormatException before endTransaction
			// is reached.
			int value = Integer.parseInt((String)items.get(key));
			KRanchObjectType type = StoreManager.sharedManager().getObjectAgainstIndex(value);
			currentPrizes.put("1",Integer.toString(this.addPrizeForEvent(eId, Integer.parseInt(key), type, ppId,ppt)));
			Util.currentPrizesChanged = true;
		}
		
		// The unclaimed-prize list is refreshed only after the transaction ends.
		DatabaseInterface.sharedInterface().endTransaction();
		
		// Update the global prize list
		getAllUnclaimedPrizes();
		
	}
	
	/**
	 * Hidden-treasure prizes use event id -1 and ppId 0, outside any transaction.
	 */
	public void addRanchItemsForHiddenTreasure(int storeId, KRanchObjectType type){
		addPrizeForEvent(-1,storeId, type, 0, Constants.kRanchPrizeOfType.kRanchPrizeOfHiddenTreasure);
		Util.currentPrizesChanged = true;
		// Update the global prize list
		getAllUnclaimedPrizes();
		}

	/**
	 * Adds count to the in-memory total, then writes the new total to the user row when rid is 1,
	 * otherwise to the ranch row.
	 */
	public void addAutomationPoints(int count){
		automationPts += count;
		if(rid==1)
			DatabaseInterface.sharedInterface().updateUserAutomationPoints(this.getAutomationPts());
		else
			DatabaseInterface.sharedInterface().updateRanchAutomationPoints(this.getAutomationPts(),this.getRid());
	}
	
	/**
	 * Unlike the prize path, this always shows the cloud reward popup, whatever the source.
	 */
	public void addClouds(int hours) {
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();

		// Add clouds to the ranch
		RanchCloud obj = new RanchCloud();
		obj.position = TRPoint.make(0, 0); // Position doesn't matter
		obj.setTotalTime(hours);
		obj.setType(KRanchObjectType.kRanchObjectCloud);
		obj.setRanchId(this.rid);
		obj.setCreated(GameState.sharedState().getServerTime());

		Message mp = new Message();
		ranch.addRanchObjectWithoutCost(obj, mp);
		// Result is ignored; the cloud is added without checking.
		CGPoint mesgPoint =  CGPoint.make(Util.screenSize().y / 2,
				Util.screenSize().x / 2);
				
		CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
				mesgPoint, ccColor3B.ccWHITE);
		if (label != null) {
			// Add it to the container layer
			TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
		}

			TRUserLayer.sharedUserLayer().showCloudsAsRewardWithRanchObj(obj);

	}

	
	/**
	 * Same as addFinalRewardToMyPrizes, except no XP is granted. Also, only invite, update, quest
	 * and puzzle get eId -1; order and in-app fall through to the current event's id.
	 */
	public void addFinalRewardToMyPrizesInvite(TRRewardModel rewardModel, Constants.kRanchPrizeOfType ppt,int ppId){
		// This function also adds the automation points and clouds returned in the rewardModel to the ranch
		
		ArrayList<String> keys = null;
		int eId;
		if(ppt ==  Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle){
			eId = -99;
		}else if (ppt ==  Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
			eId = -999;
		}else{
			if(ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfInvite||
			    ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfUpdate||
					ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfQuest||
					ppt== Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle){
				
				eId = -1;
			}else{
				StoreEvent storeEvent = (StoreEvent) GameState.sharedState().getCurrentUser().getCurrentEvent_();
				eId = storeEvent.getObjectId();
				ppId=-1;
			}
		}
			
		DatabaseInterface.sharedInterface().beginTransaction();
		
		if(rewardModel.getBucks()>0){
			GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationAddBucks, rewardModel.getBucks());
		}
		if(rewardModel.getRewardcoins()>0){
			GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, rewardModel.getRewardcoins());
		}
		if(rewardModel.getHelpers()>0){
			// Add to ranch automation points
			automationPts += rewardModel.getHelpers();
			if(rid==1){
				// user update automation points
				DatabaseInterface.sharedInterface().updateUserAutomationPoints(this.getAutomationPts());
			}else{
				// ranch update automatin points
				DatabaseInterface.sharedInterface().updateRanchAutomationPoints(this.getAutomationPts(),this.getRid());
			}
		}
		// Experience is not granted for this reward
		rewardModel.getXp();
		
		if(rewardModel.getClouds()>0){
			// Add clouds to ranch
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
			
			// Add clouds to the ranch
			RanchCloud obj = new RanchCloud();
			obj.position = TRPoint.make(0, 0); // Position doesn't matter
			obj.setTotalTime(rewardModel.getClouds());
			obj.setType(KRanchObjectType.kRanchObjectCloud);
			obj.setRanchId(this.rid);
			obj.setCreated(GameState.sharedState().getServerTime());
			
			Message mp = new Message();
			
			ranch.addRanchObjectWithoutCost(obj, mp); // Result is ignored; the cloud is added without checking.
			CGPoint mesgPoint = CGPoint.make(Util.screenSize().y/2, Util.screenSize().x/2);
			
			CCLabel label = (CCLabel) TRAnimations.getAnimatedLabel(mp.getDescription(),mesgPoint, ccColor3B.ccWHITE);
			
			
			if(label!= null && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
				// Add it to the container layer
				
				TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
			}
			
			if(ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
				// Show the clouds directly as the reward

				TRUserLayer.sharedUserLayer().showCloudsAsRewardWithRanchObj(obj);
			}
		
		}
		
		HashMap<String,String> items = (HashMap<String,String>)rewardModel.getRewardItems();
		HashMap<String,String> currentPrizes = new HashMap();	
		keys = new ArrayList<String>();
		
		if (items == null || items.keySet() == null){
			
		}else{
			Object[] itemsKeyList = items.keySet().toArray();
			
			for(int i = 0; i < itemsKeyList.length;i++){
				keys.add(itemsKeyList[i].toString());
			}
		}	
		int keysCount = keys.size();
		
		for(int m = 0; m <keysCount;m++){
			String key = (String)keys.get(m);
			int value = Integer.parseInt((String)items.get(key));
			KRanchObjectType type = StoreManager.sharedManager().getObjectAgainstIndex(value);
			currentPrizes.put("1",Integer.toString(this.addPrizeForEvent(eId, Integer.parseInt(key), type, ppId,ppt)));
			Util.currentPrizesChanged = true;
		}
		
		DatabaseInterface.sharedInterface().endTransaction();
		
		// Update the global prize list
		getAllUnclaimedPrizes();
		
	}
	
	/**
	 * Returns the quest's reward model, or null if the quest is unknown, the bundle id is -1, or
	 * the bundle is missing.
	 */
	public TRRewardModel getRewardModelForQuest(int questStoreId){
		TRRewardModel rewardModel = null;
		StoreQuest s = (StoreQuest)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, questStoreId);
		
		if(s!=null){
			
			// A reward id of 0 means no bundle: bucks, coins and XP come straight from the quest,
			// with prob 100 and no items.
			if(s.getRewardId() == 0){
				// Item has no reward bundle; build the reward from the quest values.
				rewardModel = new TRRewardModel();
				rewardModel.setRewardId(0);
				rewardModel.setBucks(s.getRc());
				rewardModel.setHelpers(0);
				rewardModel.setClouds(0);
				rewardModel.setRewardcoins(s.getCoins());
				rewardModel.setXp(s.getXp());
				rewardModel.setProb(100);
				rewardModel.setDisplayText("");
				rewardModel.setRewardItems(null);
			}else{
				int rewardBundleId;
				
				RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(s.getObjectId());
				
				// A non-zero bundle id already stored on the ranch quest takes precedence over any
				// new draw.
				if(rq!=null && rq.getRewardBundleId() != 0){
					rewardBundleId = rq.getRewardBundleId();
				}else{
					// -2 on the store quest means no bundle has been drawn yet. The draw is cached
					// on the store quest and, when a ranch quest exists, also stored and persisted
					// on it.
					if (s.getRewardBundledId() == -2){
						s.setRewardBundledId(GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(s.getRewardId()));
						rewardBundleId = s.getRewardBundledId();
						if (rq!=null){
							rq.setRewardBundleId(rewardBundleId);
							// Persist the chosen bundle id for the quest
							DatabaseInterface.sharedInterface().setQuestRewardBundleIdforQuest(rewardBundleId, rq.getStoreId());
						}
					}else
						rewardBundleId = s.getRewardBundledId();
				}
				
				if (rewardBundleId != -1){
					StoreReward rewardStore = StoreManager.sharedManager().getStoreRewardforRewardId(s.getRewardId());
					if(rewardStore != null && rewardStore.getRewardBundles() != null)
						rewardModel = rewardStore.getRewardBundles().get(rewardBundleId+"");
				}
			}
			
		}
		
		return rewardModel;
	}
	
	/**
	 * A rewardBundleId of -1 triggers a fresh draw. Bundles are looked up by the id's decimal
	 * string. Returns null if rewardId is not positive.
	 */
	public TRRewardModel getRewardModelForPuzzle(int rewardId, int rewardBundleId){
		TRRewardModel rewardModel = null;
		
		if(rewardId > 0){
			
			if(rewardBundleId == -1){
				rewardBundleId = this.calculateFinalRewardBundleId(rewardId);
			}
			
			if (rewardBundleId != -1){
				StoreReward rewardStore = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
				if(rewardStore != null && rewardStore.getRewardBundles() != null)
					rewardModel = rewardStore.getRewardBundles().get(rewardBundleId+"");
			}
			
		}
		
		return rewardModel;
	}
	
	/**
	 * Returns false when there is no current event. Crops with event id 0 never force removal.
	 */
	public boolean shouldRemoveAllCreaturesFromEventPlot(){
		// Returns true if any one of the creatures in ANY of the plots is not from the current event.
		
		StoreEvent storeEvent = (StoreEvent) GameState.sharedState().getCurrentUser().getCurrentEvent_();
		
		if(storeEvent!=null){
			HashMap<Integer,RanchBuilding> ranchBuildings = this.getRanchBuildings();
			
			if(ranchBuildings!=null){
				for(Object key : ranchBuildings.keySet()){
					RanchBuilding obj = ranchBuildings.get(key);
					
					if(obj.type==KRanchObjectType.kRanchObjectEventPlot){
						// Every event plot is treated as a RanchGreenhouse to read its crops.
						HashMap<Integer,RanchCrop> crops = (((RanchGreenhouse)obj).getCrops());
						
						if(crops !=null){
							Iterator<Integer> iterator = crops.keySet().iterator();
		                    
							while (iterator.hasNext()) {
								Integer cropKey = iterator.next();
								
	                            RanchCrop temp = crops.get(cropKey);
	                            
	                            if(temp.getEventId() != 0 && temp.getEventId() != storeEvent.getObjectId()){
	                            	// Creature SHOULD be removed
	                            	return true;
	                            }
	                            
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Refreshes the unclaimed list and matches on objectId only. A prize absent from that list
	 * counts as claimed.
	 */
	public boolean isPrizeClaimed(RanchPrize prize){
		ArrayList<RanchObject> unclaimedPrizes = this.getAllUnclaimedPrizes();
		
		for(RanchObject p : unclaimedPrizes){
			if(p.objectId == prize.getObjectId()){
				// Prize is found in the unclaimed list. Return false. 
				return false;
			}
		}
		// Prize isn't found in the unclaimed list, therefore it must have been claimed.
		return true;
	}
	
	public HashMap<String, Integer> getRanchEventPlots_() {
		return ranchEventPlots_;
	}
	public void setRanchEventPlots_(HashMap<String, Integer> ranchEventPlots_) {
		this.ranchEventPlots_ = ranchEventPlots_;
	}
	
	public void setHasRemovedAllCreatureForPrevEvent(
			boolean hasRemovedAllCreatureForPrevEvent) {
		this.hasRemovedAllCreatureForPrevEvent = hasRemovedAllCreatureForPrevEvent;
	}
	
	public boolean hasRemovedAllCreatureForPrevEvent() {
		return hasRemovedAllCreatureForPrevEvent;
	}
	
	/**
	 * Quests update only once all their prizes are claimed. Puzzles always can. Every other type
	 * returns false.
	 */
	public boolean canUpdateStatusOf(Constants.kRanchPrizeOfType type, int storeId){
		// This function CANNOT be used for things such as puzzle which have multiple objects corresponding to one reward i.e. one-to-many, when sold/discarded. 
		
		boolean canUpdate = false;
		switch (type) {
		case kRanchPrizeOfQuest:
			canUpdate = isQuestCompleted(storeId);
			break;
		case kRanchPrizeOfPuzzle:
			canUpdate = true;
			break;
		default:
			break;
		}
		return canUpdate;
	}
	
	/**
	 * storeId 0 or no ranch quest gives false. The store quest, its reward and the chosen bundle
	 * must all exist here.
	 */
	public boolean isQuestCompleted(int storeId){
		if(storeId == 0){
			return false;
		}else{
			StoreQuest storeQuest = (StoreQuest)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, storeId);
			RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(storeId);
			
			if(rq!=null){
				int bundleIdIndex = rq.getRewardBundleId();
				int rewardId = storeQuest.getRewardId();
				
				StoreReward storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
				
				HashMap<String,TRRewardModel> rewardBundes = storeReward.getRewardBundles();
				TRRewardModel rewardModel =  rewardBundes.get(bundleIdIndex+"");
				
				HashMap<String,String> bundleItems = (HashMap<String,String>)rewardModel.getRewardItems();
				
				Set<String> storeIds = bundleItems.keySet();
				Iterator<String> itr = storeIds.iterator();
				HashMap<String,String> claimedPrizes = DatabaseInterface.sharedInterface().getClaimedPrizeOfStoreId(storeId);
				String curKey;
				
				// Check to make sure all prizes for the quest are claimed
				while(itr.hasNext()){
					curKey = itr.next();
					if (claimedPrizes.get(curKey) == null)
						return false;
				}
				
			}else{
				return false;
			}
		}
		
		return true;
	}
	
}
