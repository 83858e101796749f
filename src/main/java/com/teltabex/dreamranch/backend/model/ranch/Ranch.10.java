package com.teltabex.dreamranch.backend.model.ranch;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreMinigames;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Ranch state for one ranch id: automation points, grid size, magic hands, seeder decorations, and
 * the lookups and grants for reward bundles.
 */
public class Ranch 
{	
	private int rid = 0;
	private int gridSize;
	private int automationPts; 
	/**
	 * Stays -1 until sethappyPassTime is called.
	 */
	private long happyPassTime = -1;
	
	private HashMap<Integer, RanchMagicHand> ranchMagicHands;
	private HashMap<Integer, RanchSeederDecoration> ranchseederDecorations;
	
	public RanchPrize getPrizeofType(Constants.kRanchPrizeOfType ranchPrizeType,int storeID)
	{
		RanchPrize prizeModel = null;
		KRanchObjectType winItemType;
		int 			winItemStoreId;
		switch (ranchPrizeType) {
		case kRanchPrizeOfQuest:
		{
			// A store id of 0 yields no prize.
			if(storeID==0)
			{
				return prizeModel;
			}
			StoreQuest storeQuest = (StoreQuest)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, storeID);
			RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(storeQuest.getObjectId());
			if(rq==null)
			{
				return prizeModel;
			}else
			{
				// Copy the store quest's bundle id onto the ranch quest only when the ranch quest
				// has none (<=0). This changes the ranch quest itself.
				if(rq.getRewardBundleId()<=0 && storeQuest.getRewardBundledId()>0)
				{
					rq.setRewardBundleId(storeQuest.getRewardBundledId());
				}
				int bundleIdIndex =rq.getRewardBundleId();
				int rewardId = storeQuest.getRewardId();
				StoreReward storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
				HashMap<String ,TRRewardModel> rewardBundes =storeReward.getRewardBundles();
				TRRewardModel  rewardModel = rewardBundes.get(String.valueOf(bundleIdIndex));
				HashMap<String ,String> bundleItems = rewardModel.getRewardItems();
				Iterator<String> it = bundleItems.keySet().iterator();
				while(it.hasNext())
				{
					Object key = it.next();
					String temp = bundleItems.get(key);
					winItemStoreId = Integer.parseInt(temp);
					int temInt = Integer.parseInt(temp);
					winItemType   = StoreManager.sharedManager().getObjectAgainstIndex(temInt);
					prizeModel = getPrizeModelFromUnclaimedPrizesofType(ranchPrizeType, storeID, winItemType, winItemStoreId);
					// The first matching unclaimed prize wins. HashMap iteration order is not
					// defined, so with several matches the returned one can vary.
					if(prizeModel!=null)
						break;
				}
				
			}
			break;
		}
		case kRanchPrizeOfUpdate:
		{
			ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
			// Unlike checkAndGiveRewardOnUpdate, this has no default for a missing
			// "updateRewardId". The parse then throws instead of giving no prize.
			int rewardId = Integer.parseInt((String)response.getCustomAttributesMap().get("updateRewardId"));
			int bundleIdIndex = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(rewardId);
			StoreReward storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
			HashMap<String ,TRRewardModel> rewardBundes =storeReward.getRewardBundles();
			TRRewardModel  rewardModel = rewardBundes.get(String.valueOf(bundleIdIndex));
			HashMap<String ,String> bundleItems = rewardModel.getRewardItems();
			Iterator<String> it = bundleItems.keySet().iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				String temp = bundleItems.get(key);
				winItemStoreId = Integer.parseInt(temp);
				int temInt = Integer.parseInt(temp);
				winItemType   = StoreManager.sharedManager().getObjectAgainstIndex(temInt);
				prizeModel =getPrizeModelFromUnclaimedPrizesofType(ranchPrizeType, storeID, winItemType, winItemStoreId);
				if(prizeModel!=null)
					break;
			}			
			break;
		}
		case kRanchPrizeOfEvent:
		{
			if(storeID==0)
			{
				return prizeModel;
			}
			StoreEvent storeEvent = (StoreEvent)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectEvent, storeID);
			RanchEvent event= GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
			// Without a current event, no event prize is looked up.
			if(event==null)
			{
				return prizeModel;
			}
			int bundleIdIndex =event.getRewardBundleId();			
			int rewardId = storeEvent.getEventRewardId();
			StoreReward storeReward = StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
			HashMap<String ,TRRewardModel> rewardBundes =storeReward.getRewardBundles();
			TRRewardModel  rewardModel = rewardBundes.get(String.valueOf(bundleIdIndex));
			HashMap<String ,String> bundleItems = rewardModel.getRewardItems();
			Iterator<String> it = bundleItems.keySet().iterator();
			while(it.hasNext())
			{
				String temp =bundleItems.get(it.next());
				winItemStoreId = Integer.parseInt(temp);
				// The parsed store id is used again as a key into the same bundle map, and the
				// item type index comes from that second entry.
				temp = bundleItems.get(String.valueOf(winItemStoreId));
				int temInt = Integer.parseInt(temp);
				winItemType   = StoreManager.sharedManager().getObjectAgainstIndex(temInt);
				prizeModel = getPrizeModelFromUnclaimedPrizesofType(ranchPrizeType, storeID, winItemType, winItemStoreId);
				if(prizeModel!=null)
					break;
			}			
			break;
		}
		case kRanchPrizeOfMinigame:
		{
			if(storeID==0)
			{
				return prizeModel;
			}
			StoreMinigames gameitem = (StoreMinigames)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectMinigames, storeID);
			int rewardId = gameitem.getMemoryGame_reward_id();
			int bundleIdIndex = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(rewardId);
			StoreReward storeReward 			= StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
			HashMap<String ,TRRewardModel> rewardBundes =storeReward.getRewardBundles();
			TRRewardModel  rewardModel = rewardBundes.get(String.valueOf(bundleIdIndex));
			HashMap<String ,String> bundleItems = rewardModel.getRewardItems();
			Iterator<String> it = bundleItems.keySet().iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				String temp = bundleItems.get(key);
				winItemStoreId = Integer.parseInt(temp);
				int temInt = Integer.parseInt(temp);
				winItemType   = StoreManager.sharedManager().getObjectAgainstIndex(temInt);
				// Unlike the other cases, the prize is matched on the bundle key, not on the item
				// value used as store id.
				int idBundle = Integer.parseInt(key+"");
				prizeModel = getPrizeModelFromUnclaimedPrizesofType(ranchPrizeType, storeID, winItemType, idBundle);
				if(prizeModel!=null)
					break;
			}
			
			break;
		}
		default:
			break;
		}
		
		return prizeModel;	
	}
	/**
	 * Searches the current unclaimed prizes for one of the given prize type, source id, item store
	 * id and item type. Returns null when none matches.
	 */
	public RanchPrize getPrizeModelFromUnclaimedPrizesofType(Constants.kRanchPrizeOfType prizetype,int ranchQuestorStoreId ,KRanchObjectType winItemType,int winQuestStoreID)
	{
		RanchPrize dummyPrizeModel = null;
		
		ArrayList<RanchObject> unclaimedPrizeModels = getAllUnclaimedPrizes();
		for(int i=0;i<unclaimedPrizeModels.size();i++)
		{
	
			// Every entry from getAllUnclaimedPrizes is expected to be a RanchPrize. Any other
			// type throws ClassCastException.
			dummyPrizeModel  = (RanchPrize)unclaimedPrizeModels.get(i);
			// Event prizes match on event id. All other prize types match on prize store id.
			if(prizetype==Constants.kRanchPrizeOfType.kRanchPrizeOfEvent)
			{
				if(	(dummyPrizeModel.getPrizeType() == prizetype)   &&
						(dummyPrizeModel.getEventId() == ranchQuestorStoreId)   && 
						(dummyPrizeModel.getStoreId()==winQuestStoreID) &&
						(dummyPrizeModel.getType() ==winItemType))
					{
						return dummyPrizeModel;
					}
				
			}else
			{
				if(	(dummyPrizeModel.getPrizeType() == prizetype)   &&
						(dummyPrizeModel.getPrizeStoreId() == ranchQuestorStoreId)   && 
						(dummyPrizeModel.getStoreId()==winQuestStoreID) &&
						(dummyPrizeModel.getType() ==winItemType))
					{
						return dummyPrizeModel;
					}
				
			}
				

			
		}
		
		return null;

		
	}
	public boolean automationEnabled() {
		// The key is per ranch id. If nothing was stored, automation counts as enabled.
		return SharedPreferenceManager.getBoolean("TR_AutomationEnabled" + rid, true);
	}
	public void setAutomationEnabled(boolean enable) {
		SharedPreferenceManager.putBoolean("TR_AutomationEnabled" + rid, enable);
	}	

	public void setAutomationPts(int pts)
	{
		int amount = 0;
		TRQuestOperationType type = TRQuestOperationType.TR_QUEST_NO_OPERATION;
		// A drop counts as helper use and a rise as a buy. For example, 5 -> 3 records a use of 2,
		// and 3 -> 5 records a buy of 2. An equal value records a buy of 0.
		if(pts < this.automationPts)
		{
			amount = this.automationPts - pts;
			type = TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION;
		}
		else
		{
			amount = pts - this.automationPts;
			type = TRQuestOperationType.TR_QUEST_HELPER_BUY_OPERATION;
		}
		RanchQuestOperation tempOp = QuestManager.getQuestManager().getQuestsOperationCache().get(type + "," + 0);
		if(tempOp != null)
		{
			tempOp.addAmount(amount);
		}
		RanchPetQuestOperation op = GameState.sharedState().getCurrentUser().getRanch().
				petQuestsOperationCache.get(TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION + "" + KRanchObjectType.kRanchObjectHelper + "" + 0);
		if(op != null)
		{
			op.addAmount(amount);
		}
		// Assign last, because both amounts above are computed from the old value.
		this.automationPts = pts;
	}

	public long gethappyPassTime()
	{
		return happyPassTime;
	}
	public void sethappyPassTime(long happyPassTime_)
	{
		this.happyPassTime = happyPassTime_;
	}
	
	/**
	 * Sets the value without touching quest operations, unlike setAutomationPts.
	 */
	public void initAutomationPts(int pts)
	{
		this.automationPts = pts;
	}
	
	public int getAutomationPts()
	{
		return automationPts;
	}
	
	public void setGridSize(int size)
	{
		this.gridSize = size;
	}
	
	public int getGridSize()
	{
		return gridSize;
	}
	/**
	 * Never goes below zero. The new value is persisted after the quest operations are updated.
	 */
	public void decrementAutomationpoints()
	{
		if(automationPts > 0)
		{
			setAutomationPts(automationPts-1);
			// Rid 1 is stored in the user record. Every other rid is stored in the ranch record
			// under its rid.
			if(getRid() == 1)
			{
				//normal user
				DatabaseInterface.sharedInterface().updateUserAutomationPoints(automationPts);
			}
			else
			{
				DatabaseInterface.sharedInterface().updateRanchAutomationPoints(automationPts,rid);
			}
		}
	}
	public void setRanchseederDecorations(HashMap<Integer, RanchSeederDecoration> ranchseederDecorations)
	{
		this.ranchseederDecorations = ranchseederDecorations;
	}
	
	public HashMap<Integer, RanchSeederDecoration> getRanchseederDecorations()
	{
		return ranchseederDecorations;
	}
	public void checkAndGiveRewardOnUpdate()
    {
		TRRewardModel rewardModel = null;
        // One-shot flag shared by all ranches. It is set only inside the posted task, not here, so
        // it stays false until the main thread runs that task.
        boolean isAwarded = SharedPreferenceManager.getBoolean("rewardGivenOnUpdate",false);
        if(!isAwarded){
        	SharedPreferenceManager.getInteger("eventDownloadStatus",0);
        	SharedPreferenceManager.putInteger("eventDownloadStatus",3);
        	FlurryManager.logOnDownloadEvent(3);
        	
            ConnectResponse response =GapiCoreEngine.getInstance().getResponseObject();
            // A missing "updateRewardId" reads as 0 and skips the grant. A non-numeric value
            // throws NumberFormatException.
            int rewardid = Integer.parseInt(response.getCustomAttributesMap().get("updateRewardId")==null?"0":(String)response.getCustomAttributesMap().get("updateRewardId"));
            if(rewardid>0)
            {
                StoreReward rewardStore  = StoreManager.sharedManager().getStoreRewardforRewardId(rewardid);
                int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(rewardid);
                rewardModel  =rewardStore.getRewardBundles().get(rewardBundleId+"");
                rewardModel.setXp(rewardModel.getXp()+1);
                
                final TRRewardModel rewardModelFinal = rewardModel;
                // Prizes and UI are updated on the main looper, so they happen after this method
                // returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						SharedPreferenceManager.putBoolean("rewardGivenOnUpdate",true);
		                if(rewardModelFinal.getRewardItems()!=null)
			                if(rewardModelFinal.getRewardItems().size()>0)
			                	SharedPreferenceManager.putInteger("getunclaimedprizes", rewardModelFinal.getRewardItems().size());
		                GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(rewardModelFinal, Constants.kRanchPrizeOfType.kRanchPrizeOfUpdate,0);
                        TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                        Util.openUpdateRewardWindowWithReward(rewardModelFinal,0);

					}
				});
                  
            
            }
            
            
        }
        // Runs on every call, whether or not the update reward was granted.
        TRUserLayer.sharedUserLayer().awaradMagicalHand();
    }
	
	public void giveRewardWithRewardID(int Rewardid,int type){
		
		TRRewardModel rewardModel = null;
		if(Rewardid>0)
		{
			StoreReward rewardStore  = StoreManager.sharedManager().getStoreRewardforRewardId(Rewardid);
			int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(Rewardid);
			rewardModel  =rewardStore.getRewardBundles().get(rewardBundleId+"");
			final TRRewardModel rewardModelFinal = rewardModel;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(rewardModelFinal.getRewardItems()!=null)
                        if(rewardModelFinal.getRewardItems().size()>0)
                            SharedPreferenceManager.putInteger("getunclaimedprizes",rewardModelFinal.getRewardItems().size());
                    GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(rewardModelFinal, Constants.kRanchPrizeOfType.kRanchPrizeOfInvite,0);
                    TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                    Util.openUpdateRewardWindowWithReward(rewardModelFinal, type);

                }
            });
		}
        
	}
    public void giveRewardWithRewardIDInvite(int Rewardid,int type){

        TRRewardModel rewardModel = null;
        if(Rewardid>0)
        {
            StoreReward rewardStore  = StoreManager.sharedManager().getStoreRewardforRewardId(Rewardid);
            int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(Rewardid);
            rewardModel  =rewardStore.getRewardBundles().get(rewardBundleId+"");
            // Invite XP is added to the total right away, before the posted task grants the
            // bundle.
            GameState.sharedState().setTotalXpInvite(GameState.sharedState().getTotalXpInvite()+rewardModel.getXp());
            final TRRewardModel rewardModelFinal = rewardModel;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(rewardModelFinal.getRewardItems()!=null)
                        if(rewardModelFinal.getRewardItems().size()>0)
                            SharedPreferenceManager.putInteger("getunclaimedprizes",rewardModelFinal.getRewardItems().size());
                    GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizesInvite(rewardModelFinal, Constants.kRanchPrizeOfType.kRanchPrizeOfInvite,0);
                    TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                    Util.openUpdateRewardWindowWithReward(rewardModelFinal, type);
                }
            });
        }

    }
	public void AwardMagicalHandwithRanchObject(RanchObject hand)
	{
		// Only one magic hand is kept, under key 0. Time from a new hand is added to it instead of
		// storing a second entry.
		if(ranchMagicHands.size()>0)
		{
			RanchMagicHand prevHand = ranchMagicHands.get(0);
			prevHand.setTotalTime(prevHand.getTotalTime() + ((RanchMagicHand)hand).getTotalTime());
			DatabaseInterface.sharedInterface().updateRanchMagicHand(prevHand);			
		}
		else
		{
			// Store the database id on the object before it goes into the map.
			hand.objectId = DatabaseInterface.sharedInterface().addRanchMagicHand((RanchMagicHand)hand);
			GameState.sharedState().getCurrentUser().getRanch().getRanchMagicHands().put(0,(RanchMagicHand)hand);
		}
	}
	/**
	 * Builds a short label for a reward bundle. Returns null when Rewardid <= 0, and "" when no
	 * part of the bundle is positive.
	 */
	public String getRewardDetailWithRewardID(int Rewardid)
	{
		TRRewardModel rewardModel = null;
		
		String results = null;
		if(Rewardid>0)
		{
			StoreReward rewardStore  = StoreManager.sharedManager().getStoreRewardforRewardId(Rewardid);
			int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(Rewardid);
			rewardModel  =rewardStore.getRewardBundles().get(rewardBundleId+"");
			int TotalValidRewards =0;
			results ="";
			// Each positive part overwrites results, so with one part the label is that part. For
			// example, bucks 10 alone gives "10 Bucks". Two or more parts give "Bundle Reward".
			if(rewardModel.getBucks()>0)
			{
				results = rewardModel.getBucks()+" Bucks";
				TotalValidRewards++;
			}
				
			if(rewardModel.getRewardcoins()>0)
			{
				results = rewardModel.getRewardcoins()+" Coins";
				TotalValidRewards++;
			}
			if(rewardModel.getHelpers()>0)
			{
				results =rewardModel.getHelpers()+" Helpers";
				TotalValidRewards++;
			}
			if(rewardModel.getXp()>0)
			{
				results =rewardModel.getXp()+" XP";
				TotalValidRewards++;
			}
			if(rewardModel.getClouds()>0)
			{
				results =rewardModel.getClouds()+" Clouds";
				TotalValidRewards++;
			}
			if(rewardModel.getRewardItems()!=null)
				if(rewardModel.getRewardItems().size()>0)
				{	results =rewardModel.getRewardItems().size()+"Special item(s)";
				TotalValidRewards++;
				}
			if(TotalValidRewards>1)
				results ="Bundle Reward";
		}
		
		return results;
	}
	
	/**
	 * The bundle id is taken as given, not computed through calculateFinalRewardBundleId like the
	 * other grant methods.
	 */
	public void giveOrderRewardWithRewardIDandBundleID(int Rewardid,int rewardBUndleId,short orderSpecialTime){
		
		TRRewardModel rewardModel = null;
		if(Rewardid>0)
		{
			StoreReward rewardStore  = StoreManager.sharedManager().getStoreRewardforRewardId(Rewardid);
			rewardModel  =rewardStore.getRewardBundles().get(rewardBUndleId+"");
			final TRRewardModel rewardModelFinal = rewardModel;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(rewardModelFinal.getRewardItems()!=null)
                        if(rewardModelFinal.getRewardItems().size()>0)
                            SharedPreferenceManager.putInteger("getunclaimedprizes",rewardModelFinal.getRewardItems().size());
                    GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(rewardModelFinal, Constants.kRanchPrizeOfType.kRanchPrizeOfOrder,0);
                    TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                    Util.openUpdateRewardWindowWithReward(rewardModelFinal, orderSpecialTime);
                }
            });

		}
        
	}
}
