/*
 * Tracks one quest a player has taken on, from acceptance through completion to reward claiming or
 * dropping. Per-step progress objects are built from the store quest definition and held in order.
 * Each is registered in the quest manager's shared operation cache. Progress is persisted through
 * the database interface as a comma-separated amount string plus a status value. The drop paths
 * and the claim paths in claimReward, fullyClaimReward and partiallyClaimReward remove the quest's
 * operations from that cache and then write the new status.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import android.database.sqlite.SQLiteDatabase;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.backend.model.virtualitem.TRQuestOperation;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RanchQuest extends RanchObject{
	/**
	 * Holds RanchQuestOperation instances in the same order as the store quest's operations.
	 * Position i matches the i-th amount in the saved data string, and dependentOp values index
	 * into it. Typed as Object, so every read casts.
	 */
	protected List<Object> currentOperations;
	protected TRQuestStatus questStatus;
	/**
	 * A value of 0 or below counts as unset; claimReward and partiallyClaimReward then copy the
	 * store quest's bundled id before picking a reward bundle.
	 */
	private int rewardBundleId;
	
	/*
	 * This method is used to quick drop a quest. It creates an object on the fly without
	 * caching quest operations and simply drops the quest without carrying out any UI operations
	 */
	public static void dropQuestByStoreId(int storeId) {
		// Passing false still inserts a database row, because the constructor always calls
		// addRanchQuest, but no operations are created or cached.
		RanchQuest rq = new RanchQuest(storeId, false);
		
		// Registered under the store id as a decimal string, for example 42 becomes "42".
		QuestManager.getQuestManager().getRanchQuests().put(Integer.toString(storeId), rq);
		// False skips cache removal, which is correct here because this instance never put
		// operations into the cache.
		rq.dropQuest(false);
	}
	
	
	public void deleteQuest() {
		// The drop marks the row dropped, logs the drop and clears cached operations before the
		// row itself is deleted.
		dropQuest(true);
		DatabaseInterface.sharedInterface().deleteQuest(this.objectId);
	}
	/**
	 * Leaves every field at its default; initOperations later sets the type and rebuilds the
	 * operations list.
	 */
	public RanchQuest() {
		
	}
	/**
	 * 
	 * @param storeId
	 * @param isCacheEntry should always be true except when the quest is getting dropped.
	 */
	public RanchQuest(int storeId,boolean isCacheEntry) {
		this.type = KRanchObjectType.kRanchObjectQuest;
		this.storeId = storeId;
		// Relies on storeId being assigned on the line above, since getVirtualItem resolves the
		// store quest from it.
		StoreQuest storeQuest = (StoreQuest)getVirtualItem();
		questStatus = TRQuestStatus.TR_QUEST_ACCEPTED;
		// The row is inserted with ACCEPTED status before any operations exist, and the returned
		// id becomes objectId for all later updates.
		this.objectId = DatabaseInterface.sharedInterface().addRanchQuest(this);
		currentOperations = new ArrayList<Object>();
		if(isCacheEntry) {
			// One RanchQuestOperation is created per store operation, in store order, so later
			// index-based links and amount strings line up.
			for (int i=0;i<storeQuest.getOperations().size();i++) {
			    RanchQuestOperation ranchQuestOperation = new RanchQuestOperation((TRQuestOperation)storeQuest.getOperations().get(i),this);
			    QuestManager.getQuestManager().getQuestsOperationCache().put(ranchQuestOperation.getKey(), ranchQuestOperation);
			    currentOperations.add(ranchQuestOperation);
			}
			// Links are set only after the whole list is built, because a dependency may point to
			// an operation at a later index.
			setPreviousOperations();
		}
		// Logged for every construction, including the throwaway instance used by
		// dropQuestByStoreId.
		FlurryHandler.logQuestEvent(storeQuest.getName() , TRQuestStatus.TR_QUEST_ACCEPTED);
	}
	/**
	 * Rebuilds operations from a saved amount string such as the one written by update(). Each
	 * amount is matched to the store operation at the same index.
	 */
	public void initOperations(String data,Ranch ranch,boolean isCacheEntery) {
		String[] amountArray = null;
		if(data != null) {
			// For example "3,,5" splits into "3", "" and "5", giving amounts 3, 0 and 5.
			// String.split drops trailing empty entries, and any operation without an entry keeps
			// amount 0.
			amountArray = data.split(",");
		}
		currentOperations = new ArrayList<Object>();
		this.type = KRanchObjectType.kRanchObjectQuest;
		StoreQuest storeQuest = (StoreQuest)getVirtualItem();
		// If the store quest cannot be resolved, the list stays empty and nothing is cached.
		if(storeQuest != null) {
			for (int i=0;i<storeQuest.getOperations().size();i++) {
				int amount = 0;
				if(amountArray != null && amountArray.length > i) {
					// An empty entry means 0; any other non-numeric text makes Integer.parseInt
					// throw NumberFormatException.
					if(amountArray[i].equalsIgnoreCase(""))
						amount = 0;
					else
				        amount = Integer.parseInt(amountArray[i]);
				}
			    RanchQuestOperation ranchQuestOperation = new RanchQuestOperation((TRQuestOperation)storeQuest.getOperations().get(i),this);
			    ranchQuestOperation.initCurrentAmount(amount);
			    QuestManager.getQuestManager().getQuestsOperationCache().put(ranchQuestOperation.getKey() , ranchQuestOperation);
			    currentOperations.add(ranchQuestOperation);
			}
			setPreviousOperations();
		}
		
		
	}
	/**
	 * dependentOp is a 1-based position in currentOperations, with 0 meaning no predecessor. For
	 * example, dependentOp 2 links to the operation at index 1.
	 */
	public void setPreviousOperations() {
		if(currentOperations != null) {
			for (int i=0;i<currentOperations.size();i++) {
				RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)currentOperations.get(i);
				int dependentOp = ranchQuestOperation.getOperation().getDependentOp();
				if(dependentOp != 0) {
					ranchQuestOperation.prevOperation = (RanchQuestOperation) currentOperations.get(dependentOp-1);
				}
				else {
					ranchQuestOperation.setPrevOperation(null);
				}
			}
		}
	}
	/**
	 * Each operation finishes itself. This method neither changes questStatus nor writes to the
	 * database; update() is what recomputes and persists them.
	 */
	public void speedUp() {
		if(currentOperations != null) {
			for (int i=0;i<currentOperations.size();i++) {
				RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)currentOperations.get(i);
				ranchQuestOperation.autoFinishOperation();
			}
		}
	}
	/**
	 * Serializes the current amounts and marks the quest completed when every operation is done.
	 * For amounts 3, 0 and 5 the data string is "3,0,5".
	 */
	public void update() {
		StringBuilder data = new StringBuilder();
		// Starts true, so a null or empty operation list also counts as all done and completes the
		// quest.
		boolean allDone = true;
		if(currentOperations != null) {
			for(int i=0;i<currentOperations.size();i++) {
			   RanchQuestOperation op =  (RanchQuestOperation)currentOperations.get(i);
			   if(!op.isCompleted()) {
				   allDone = false;;
			   }
			   if(i == 0) {
				  data.append(op.getCurrentAmount());
			   }
			   else {
				 data.append(",");
				 data.append(op.getCurrentAmount());
			   }
			}
		}
		
		// Completion work runs on every call while all operations are done, so calling again after
		// completion repeats the flash and the analytics event.
		if(allDone == true) {
			questStatus = TRQuestStatus.TR_QUEST_COMPLETED;
			StoreQuest storeQuest = (StoreQuest)getVirtualItem();
			if(storeQuest.isDisplayInStore() == true) {
				// Without a control panel to flash, the "isQuestGlowing" preference records the
				// glow so it can be shown later.
				if(TRUserLayer.sharedUserLayer().getControlPanel() != null) 
					TRUserLayer.sharedUserLayer().getControlPanel().flashQuest();
				else
					SharedPreferenceManager.putBoolean("isQuestGlowing", true);
				// While viewing a neighbour, the glow flag is stored even if the panel was
				// flashed.
				if(GameState.sharedState().getCurrentUser().getIsNeighbor() == true) {
					SharedPreferenceManager.putBoolean("isQuestGlowing", true);
				}
			}
			if(storeQuest.isFeaturedQuest() == true) {
				if(TRUserLayer.sharedUserLayer().getControlPanel() != null) {
					TRUserLayer.sharedUserLayer().getControlPanel().flashFeatureQuest(storeQuest.getObjectId());
				}	
			}
			FlurryHandler.logQuestEvent(storeQuest.getName() , TRQuestStatus.TR_QUEST_COMPLETED);
		}
		// Written on every call; if not all operations are done, the previously held status is
		// stored unchanged.
		DatabaseInterface.sharedInterface().updateQuestOperations(objectId, data.toString(), questStatus.value());
	}
	/**
	 * Same as update(), but writes the quest operations within the given transaction.
	 */
	
	public void update(SQLiteDatabase transactionDatabase) {
		StringBuilder data = new StringBuilder();
		boolean allDone = true;
			for(int i=0;i<currentOperations.size();i++) {
			   RanchQuestOperation op =  (RanchQuestOperation)currentOperations.get(i);
			   if(!op.isCompleted()) {
				   allDone = false;;
			   }
			   if(i == 0) {
				  data.append(op.getCurrentAmount());
			   }
			   else {
				 data.append(",");
				 data.append(op.getCurrentAmount());
			   }
			}
		
		if(allDone == true) {
			this.questStatus = TRQuestStatus.TR_QUEST_COMPLETED;
			StoreQuest storeQuest = (StoreQuest)getVirtualItem();
			if(storeQuest.isDisplayInStore() == true) {
				if(TRUserLayer.sharedUserLayer().getControlPanel() != null) 
					TRUserLayer.sharedUserLayer().getControlPanel().flashQuest();
				else
					SharedPreferenceManager.putBoolean("isQuestGlowing", true);
				if(GameState.sharedState().getCurrentUser().getIsNeighbor() == true) {
					SharedPreferenceManager.putBoolean("isQuestGlowing", true);
				}
			}
			if(storeQuest.isFeaturedQuest() == true) {
				if(TRUserLayer.sharedUserLayer().getControlPanel() != null) {
					TRUserLayer.sharedUserLayer().getControlPanel().flashFeatureQuest(storeQuest.getObjectId());
				}	
			}
			FlurryHandler.logQuestEvent(storeQuest.getName() , TRQuestStatus.TR_QUEST_COMPLETED);
		}
		DatabaseInterface.sharedInterface().updateQuestOperations(objectId, data.toString(), questStatus.value(),transactionDatabase);
	}
	/**
	 * Fully claims a completed quest and adds its reward to the ranch prizes. It also fills m with
	 * a success text or a failure.
	 */
	public void claimReward(Message m){
		// Only COMPLETED is accepted here; a partially claimed quest gets a failure message.
		if(questStatus != TRQuestStatus.TR_QUEST_COMPLETED) {
			m.setType(KMessageType.kMessageFailure);
			m.setDescription("");
		}
		else {
			if(currentOperations != null) {
				for(int i=0;i<currentOperations.size();i++) {
				   RanchQuestOperation op =  (RanchQuestOperation)currentOperations.get(i);
				   QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
				}
			}
			StoreQuest storeQuest = (StoreQuest)getVirtualItem();
			// The bundle id is read from the quest the ranch holds under this store id. That
			// lookup must find a quest, or the next line throws NullPointerException.
			RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(storeQuest.getObjectId());
			int questRewardId = storeQuest.getRewardId();
			// When the ranch quest has no bundle id (<= 0), it takes the store quest's bundled id,
			// as partiallyClaimReward does.
			if(rq.getRewardBundleId() <=0 && storeQuest.getRewardBundledId() >0 ){
				rq.setRewardBundleId(storeQuest.getRewardBundledId());
			}
			int bundleId = rq.getRewardBundleId();
			// The status is persisted as claimed, with an empty data string, before the reward is
			// granted.
			questStatus = TRQuestStatus.TR_QUEST_REWARD_CLAIMED;
			DatabaseInterface.sharedInterface().updateQuestOperations(objectId, "", questStatus.value());
			// A non-zero reward id selects a bundle from the store reward. Otherwise a reward is
			// built from the quest's own bucks, coins and XP with probability 100.
			if(questRewardId != 0 ) {
				
				TRRewardModel reward = getFinalRewardBunndleForQuestForRewardId(questRewardId, bundleId);
				// Stores the number of reward items for the unclaimed-prizes indicator.
				if(reward.getRewardItems() != null)
				SharedPreferenceManager.putInteger("getunclaimedprizes", reward.getRewardItems().size());
				GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(reward, Constants.kRanchPrizeOfType.kRanchPrizeOfQuest,storeQuest.getStoreId());
			}
			else{
				TRRewardModel reward = new TRRewardModel();
				reward.setRewardId(0);
				reward.setBucks(storeQuest.getRc());
				reward.setHelpers(0);
				reward.setClouds(0);
				reward.setRewardcoins(storeQuest.getCoins());
				reward.setXp(storeQuest.getXp());
				reward.setProb(100);
				reward.setDisplayText("");
				reward.setRewardItems(null);
				GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(reward,Constants.kRanchPrizeOfType.kRanchPrizeOfQuest,storeQuest.getStoreId());
			}
			
			// For example, coins 50 and rc 0 give "50 bonus coins"; coins 0 and rc 1 give "1 bonus
			// ranch buck"; coins 50 and rc 2 give "50 bonus coins, 2 ranch bucks". When both are 0
			// the text stays empty.
			String text = "";
			if(storeQuest.getCoins() > 0 && storeQuest.getRc() == 0) {
				text = storeQuest.getCoins()+" bonus coins"; 
			}
			else if(storeQuest.getRc() > 0 && storeQuest.getCoins() == 0) {
				String currencyname ;
				if(storeQuest.getRc() > 1) {
					currencyname =  "ranch bucks";
				}
				else {
					currencyname =  "ranch buck";
				}
				text = storeQuest.getRc()+" bonus "+currencyname; 
			}
			else if(storeQuest.getCoins() > 0 && storeQuest.getRc() > 0) {
				String currencyName;
				if(storeQuest.getRc() > 1) {
					currencyName =  "ranch bucks";
				}
				else {
					currencyName =  "ranch buck";
				}
				text = storeQuest.getCoins() + " bonus coins, "+storeQuest.getRc()+" "+currencyName;
			}
			m.setType(KMessageType.kMessageSuccess);
			// With 50 coins and 10 XP this reads "You received 50 bonus coins and 10 bonus XP".
			// The int cast truncates fractional XP.
			m.setDescription("You received "+text+" and "+(int)storeQuest.getXp()+" bonus XP");
			TRUserLayer.sharedUserLayer().updateTopPanel();
			FlurryHandler.logQuestEvent(storeQuest.getName() , TRQuestStatus.TR_QUEST_REWARD_CLAIMED);
	     }
	}
	/**
	 * Picks the claim path and window for this quest from its reward id, its current status and
	 * whether the reward model holds items or currency. If the ranch has no quest for this store
	 * id, nothing happens.
	 */
	public void questRewardForMultipleGifts(Message m){
		StoreQuest quest = (StoreQuest)getVirtualItem();
		RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
		
			TRRewardModel rewardModel = GameState.sharedState().getCurrentUser().getRanch().getRewardModelForQuest(quest.getObjectId());
			if(rq != null) {
				boolean isAnyItem = false;
				// Reward id 0 means a plain full claim; the reward window opens only if
				// claimReward reported success.
				if(quest.getRewardId() == 0) {
					   rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
						if(rq != null) {
							 Message m1 = new Message();
							 rq.claimReward(m1);
							 if(m1.getType() == KMessageType.kMessageSuccess) {
                                 Util.openRewardWindowWithReward(rewardModel, false, rq.getStoreId(),Constants.kRanchPrizeOfType.kRanchPrizeOfQuest);
							 }
							 // A featured quest is removed from the control panel once its reward
							 // is fully claimed.
							 if(quest.isFeaturedQuest() == true ) {
								 if(rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED) {
									 TRUserLayer.sharedUserLayer().getControlPanel().stopFeatureQuestGlow(quest.getObjectId());
									 TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(quest.getObjectId());
								 }
							 }
						}
						
					}
				else {
					if(rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() >0  )
						isAnyItem = true;
					Message m1 = new Message();
					// From COMPLETED: currency without items leads to a full claim. Items with
					// currency, or items alone, lead to a partial claim. Neither items nor
					// currency leads to no action.
					if(rq.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED ) {
						if(isAnyItem == false && (quest.getCoins() != 0 || quest.getRc() != 0 || quest.getXp() != 0 || rewardModel.getClouds() > 0 || rewardModel.getHelpers() > 0)){
							rq.claimReward(m1);
							if(m1.getType() == KMessageType.kMessageSuccess) {
								Util.openRewardWindowWithReward(rewardModel, false, rq.getStoreId(),Constants.kRanchPrizeOfType.kRanchPrizeOfQuest);
								TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
								if(rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED  ) {
									if( quest.isFeaturedQuest() == true) {
										TRUserLayer.sharedUserLayer().getControlPanel().stopFeatureQuestGlow(quest.getObjectId());
										TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(quest.getObjectId());
									}
								}
							}
							
						}
						else if(isAnyItem == true && (quest.getCoins() != 0 || quest.getRc() != 0 || quest.getXp() != 0 || rewardModel.getClouds() > 0 || rewardModel.getHelpers() > 0)) {
							rq.partiallyClaimReward(m1);
							if(m1.getType() == KMessageType.kMessageSuccess) {
								Util.openRewardWindowWithReward(rewardModel, false, rq.getStoreId(),Constants.kRanchPrizeOfType.kRanchPrizeOfQuest);
								TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
							}
						}
						else if(isAnyItem == true && quest.getCoins() == 0 && quest.getRc() == 0 && quest.getXp() == 0 && rewardModel.getClouds() <= 0 && rewardModel.getHelpers() <= 0) {
							rq.partiallyClaimReward(m1);
							if(m1.getType() == KMessageType.kMessageSuccess) {
								RanchPrize prize = GameState.sharedState().getCurrentUser().getRanch().getPrizeofType(Constants.kRanchPrizeOfType.kRanchPrizeOfQuest, rq.getStoreId());
								Util.openPrizeWindowWithPrize(prize);
							}
						}
				
					}
					else if(rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED) {
						
						if(isAnyItem == true && (quest.getCoins() != 0 || quest.getRc() != 0 || quest.getXp() != 0 || rewardModel.getClouds() > 0 || rewardModel.getHelpers() > 0)) {
							Util.openRewardWindowWithReward(rewardModel, true, rq.getStoreId(),Constants.kRanchPrizeOfType.kRanchPrizeOfQuest);
						}
						else {
							RanchPrize prize = GameState.sharedState().getCurrentUser().getRanch().getPrizeofType(Constants.kRanchPrizeOfType.kRanchPrizeOfQuest, rq.getStoreId());
							Util.openPrizeWindowWithPrize(prize);
						}
					}
					
				}
				
			}
		
		
	}
	
	/**
	 * The cache is cleared only when the caller says this instance's operations were cached.
	 * Status, database write and logging always happen.
	 */
	public void dropQuest(boolean isCacheEntry) {
		if(isCacheEntry) {
			if(currentOperations != null) {
				for(int i=0;i<currentOperations.size();i++) {
				   RanchQuestOperation op =  (RanchQuestOperation)currentOperations.get(i);
				   QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
				}
			}
		}
		questStatus = TRQuestStatus.TR_QUEST_DROPED;
		DatabaseInterface.sharedInterface().updateQuestOperations(objectId, "", questStatus.value());
		StoreQuest storeQuest = (StoreQuest)getVirtualItem();
		FlurryHandler.logQuestEvent(storeQuest.getName() , TRQuestStatus.TR_QUEST_DROPED);
	}
	/**
	 * Returns -1 when operations are missing or the index is outside 0 to size-1, so -1 is never a
	 * real amount here.
	 */
	public int currentAmountAtIndex(int index) {
		if(currentOperations != null && (index >= 0 && index <currentOperations.size())) {
			RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)currentOperations.get(index);
			int amount = ranchQuestOperation.getCurrentAmount();
			return amount ; 
		}
		return -1;
	}
	/**
	 * Returns null when there are no operations. Otherwise it builds a progress line such as
	 * "Milk: 2/5".
	 */
	public String getDisplayString() {
		if(currentOperations == null || currentOperations.size() == 0) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		// For a dependent chain only the last operation is shown, as it stands for the whole
		// chain.
		if(isDependentOperations()) {
			RanchQuestOperation  ranchQuestOperation =  (RanchQuestOperation)currentOperations.get(currentOperations.size() -1 );
			TRQuestOperation op = ranchQuestOperation.getOperation();
			StoreManager storeManager = StoreManager.sharedManager();
			BarnItem b;
            if((b = storeManager.getBarnItem(op.getBarnId())) != null) {
                str.append(b.getName());
                str.append(": ");
                str.append(ranchQuestOperation.getCurrentAmount());
                str.append("/");
                str.append(ranchQuestOperation.totalAmount());
            }
            else {
                str.append(ranchQuestOperation.getCurrentAmount());
                str.append("/");
                str.append(ranchQuestOperation.totalAmount());
            }
			
		}
		else {
			// Each independent operation adds its progress followed by a space.
			for (int i=0;i<currentOperations.size();i++) {
			   RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)currentOperations.get(i);
			   TRQuestOperation op = ranchQuestOperation.getOperation();
			   if(op.getTrOprationType() == TRQuestOperationType.TR_QUEST_COIN_OPERATION)  {
			   // The target balance is current coins minus progress plus the required amount. For
			   // example 500 coins, 100 progress and an amount of 300 give "Reach coins balance of
			   // 700coins".
			   long total = GameState.sharedState().getCurrentUser().getCoins() - ranchQuestOperation.getCurrentAmount();
			   total += (long) op.getAmount();
			   str.append("Reach coins balance of ");
			   str.append(total);
			   str.append("coins");
			   }
			   else {
			       StoreManager storeManager = StoreManager.sharedManager();
			       BarnItem b;
				   if((b = (BarnItem)storeManager.getBarnItem(op.getBarnId())) != null) {
					   // Progress is clamped for display: negative shows 0/total, and above total
					   // shows total/total.
					   if( ranchQuestOperation.getCurrentAmount() >= 0) {
						   if(ranchQuestOperation.getCurrentAmount() <= ranchQuestOperation.totalAmount())  {
							   str.append(b.getName());
							   str.append(": ");
							   str.append(ranchQuestOperation.getCurrentAmount());
							   str.append("/");
							   str.append(ranchQuestOperation.totalAmount());
						   }
						   else {
							   str.append(b.getName());
							   str.append(": ");
							   str.append(ranchQuestOperation.totalAmount());
							   str.append("/");
							   str.append(ranchQuestOperation.totalAmount());
						   }
					   }
					   else {
						   str.append(b.getName());
						   str.append(": ");
						   str.append("0");
						   str.append("/");
						   str.append(ranchQuestOperation.totalAmount());
						   
					   }
					   
				   }
				   else {
					   str.append(ranchQuestOperation.getCurrentAmount());
					   str.append("/");
					   str.append(ranchQuestOperation.totalAmount());
				   }
				   
			   }
			   
			   str.append(" ");
	 
		    }
		}
		
		
		return str.toString();
	}
	/**
	 * True as soon as any operation has a predecessor, which is set by setPreviousOperations.
	 */
	public boolean isDependentOperations() {
		if(currentOperations != null) {
			for(int i=0;i<currentOperations.size();i++) {
				RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)currentOperations.get(i);
				if(ranchQuestOperation.getPrevOperation() != null) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Returns the first operation with the lowest amount; amounts 4, 2, 2 pick index 1. An empty
	 * list throws IndexOutOfBoundsException.
	 */
	public RanchQuestOperation getMinimumValueOperation() {
		int min = ((RanchQuestOperation)currentOperations.get(0)).getCurrentAmount();
		int index = 0;
		for(int i=1;i<currentOperations.size();i++) {
			int currentAmount = ((RanchQuestOperation)currentOperations.get(i)).getCurrentAmount();
			
			if(min > currentAmount) {
				min = currentAmount;
				index = i;
			}
		}
		return (RanchQuestOperation)currentOperations.get(index);
	}
	/**
	 * Expired only for offers of type "time", matched ignoring case, whose limited-offer window is
	 * no longer valid.
	 */
	public boolean isQuestExpired() {
		StoreQuest storeQuest = (StoreQuest)getVirtualItem();
		return storeQuest.getLimitedOfferType().equalsIgnoreCase("time") && !storeQuest.isLimitedOfferValid();
	}
	/**
	 * Removes the cached operations, the manager's entry under the store id string and the
	 * database row, without writing a dropped status or logging.
	 */
	public void deleteQuestWithOperations() {
		if(currentOperations != null) {
			for(int i=0;i<currentOperations.size();i++) {
			   RanchQuestOperation op =  (RanchQuestOperation)currentOperations.get(i);
			   QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
			}
		}
		QuestManager.getQuestManager().getRanchQuests().remove(Integer.toString(storeId));
		DatabaseInterface.sharedInterface().deleteQuest(objectId);
	}
	public TRQuestStatus getQuestStatus() {
		return questStatus;
	}


	public void setQuestStatus(TRQuestStatus questStatus) {
		this.questStatus = questStatus;
	}


	public List<Object> getCurrentOperations() {
		return currentOperations;
	}


	public void setCurrentOperations(List<Object> currentOperations) {
		this.currentOperations = currentOperations;
	}


	public void setRewardBundleId(int rewardBundleId) {
		this.rewardBundleId = rewardBundleId;
	}


	public int getRewardBundleId() {
		return rewardBundleId;
	}
	
	/*Quest operations are fully claimed as a reward of a quest
	 * @param m message for operations on layer
	 */
	
	public void fullyClaimReward(Message m) {
		if(questStatus != TRQuestStatus.TR_QUEST_COMPLETED 
				&&  questStatus != TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED) {
			m.setType(KMessageType.kMessageFailure);
			m.setDescription("");
		}
		else {
			if(currentOperations != null) {
				for(int i=0;i<currentOperations.size();i++) {
				   RanchQuestOperation op =  (RanchQuestOperation)currentOperations.get(i);
				   QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
				}
			}
			questStatus = TRQuestStatus.TR_QUEST_REWARD_CLAIMED;
			DatabaseInterface.sharedInterface().updateQuestOperations(objectId, "", questStatus.value());
			m.setType(KMessageType.kMessageSuccess);
			m.setDescription("");
		}
		
	}
	/*Quest operations are partially claimed as a reward of a quest
	 * @param m message for operations on layer
	 */
	public void partiallyClaimReward(Message m) {
		if(questStatus != TRQuestStatus.TR_QUEST_COMPLETED
				&& questStatus != TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED) {
			m.setDescription("");
			m.setType(KMessageType.kMessageFailure);
			return;
		}
		if(currentOperations != null) {
			for(int i=0;i<currentOperations.size();i++) {
			   RanchQuestOperation op =  (RanchQuestOperation)currentOperations.get(i);
			   QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
			}
		}
		if(questStatus != TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED) {
			StoreQuest storeQuest = (StoreQuest)getVirtualItem();
			RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(storeQuest.getObjectId());
			int questRewardId = storeQuest.getRewardId();
			// The same bundle-id fallback as in claimReward: an unset id takes the store quest's
			// bundled id when that is positive.
			if(rq.getRewardBundleId() <=0 && storeQuest.getRewardBundledId() >0 ){
				rq.setRewardBundleId(storeQuest.getRewardBundledId());
			}
			int bundleId = rq.getRewardBundleId();
			TRRewardModel reward = getFinalRewardBunndleForQuestForRewardId(questRewardId, bundleId);
			if(reward.getRewardItems() != null && reward.getRewardItems().size() > 0 )
			SharedPreferenceManager.putInteger("getunclaimedprizes", reward.getRewardItems().size());
			// The prize is keyed here by the store quest's object id.
			GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(reward, Constants.kRanchPrizeOfType.kRanchPrizeOfQuest,storeQuest.getObjectId());
		}
		
		questStatus = TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED;
		DatabaseInterface.sharedInterface().updateQuestOperations(objectId, "", questStatus.value());
		m.setDescription("");
		m.setType(KMessageType.kMessageSuccess);
	}
	/**
	 * Looks up the store reward by id, then the bundle whose key is the decimal string of
	 * bundleId, so 3 becomes "3". HashMap.get returns null when no bundle has that key.
	 */
	public TRRewardModel getFinalRewardBunndleForQuestForRewardId(int rewardId,int bundleId){
		StoreReward storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
		HashMap<String,TRRewardModel> rewardBundles = storeReward.getRewardBundles();
		TRRewardModel reward = rewardBundles.get(String.valueOf(bundleId));
		return reward;
	}
}
