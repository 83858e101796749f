package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.events.TREventPlotEnergyCount;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.TRSchedulerManager;
import com.teltabex.dreamranch.backend.model.store.StoreCreature;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchCurrency;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.kEventTrap;
import com.teltabex.dreamranch.util.Util;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import aldaza.engine.WallpaperUserLayer;

import org.cocos2d.actions.CCScheduler;

public class Ranch  {

    /*RanchEvent  variables*/

    private HashMap<String,RanchEventOperation>       eventOperationCache;

    /**
     * Event id -> "notClaimed" or "claimed" -> prize object id as a string -> prize.
     */
    private HashMap<String,HashMap<String,HashMap<String,RanchPrize>>>prizes_;

    /**
     * Only the count matters here; it is compared against the free event plot limit in
     * updateFreeEventPlots.
     */
    private HashMap<String,Integer>                  ranchEventPlots_;

    /**
     * Selects how removeAllCreaturesFromEventPlot clears creatures in the database; 1 takes the
     * single-call path.
     */
    private int rid=0;
    
    /**
     * Catches up the event energy gained since the last update and reschedules the refill timer.
     */
    public void rescheduleEventOnReset(RanchEvent event)
    {
        double currentTime=GameState.sharedState().getServerTime();
        double diff = (currentTime - event.getLastEnergyUpdateTime());   
        // Must be nonzero, since both the division and the modulo below use it.
        int energyRefillTime  = (int)GameState.sharedState().getCurrentUser().getCurrentEvent_().getEnergyRefillTime();
        // Whole refill periods since the last update, e.g. diff 250 with refill time 100 gives 2
        // energy, a remainder of 50 and a next tick in 50.
        int increamentAmount = (int)(diff /energyRefillTime);
        int lastTimeToIncrement = (int)diff % energyRefillTime;
        int timeToIncrement = (int)energyRefillTime-lastTimeToIncrement;
        event.setCurrentEnergy(event.getCurrentEnergy()+increamentAmount);
        // Clamped at the maximum, and no timer is started then, so a full event stops refilling
        // until energy is spent and rescheduled.
        if(event.getCurrentEnergy()>=GameState.sharedState().getGameConnection().getMaxEventEnergy())
        {
            event.setCurrentEnergy(GameState.sharedState().getGameConnection().getMaxEventEnergy());
        }
        else
        {
            TRSchedulerManager manager=TRSchedulerManager.getTRSchedulerManagerObject();
            manager.startTRScheduler(event.getSchedulerNotifier(),timeToIncrement);
        }
        
        if(increamentAmount>0)
        {
            // Set back by the remainder so the unfinished partial period still counts toward the
            // next unit; with no unit gained the old time is kept for the same reason.
            event.setLastEnergyUpdateTime((long)currentTime-lastTimeToIncrement);
        }
        // Persists whatever the branch, so the stored energy and timestamp match memory.
        DatabaseInterface.sharedInterface().updateEventEnergyAndEnergyAndEnergyTime(event.getObjectId(), event.getCurrentEnergy(), event.getLastEnergyUpdateTime());
    }

    /*  Picks a creature to show on an event crop; returns -1 if none is shown. */
    public int getCreatureForCrop(int cid)
    {
        StoreEvent event = GameState.sharedState().getCurrentUser().getCurrentEvent_();
        if(event==null) return -1;

        TREventCropModel crop = event.getEventCrops().get(Integer.toString(cid));
        if(crop==null) return -1;

        // Roll is 0..100, so a crop probability of 100 always shows a creature and 0 shows one
        // only on a roll of 0.
        int probabilityToShowCreature = Util.arc4random()%(101);
        if(probabilityToShowCreature>crop.getCropProb()) return -1;

        // Walks creatures in sorted order and stops at the first one with no cached operation, or
        // at the first incomplete one. A creature on this crop is eligible if completed, or if it
        // is that first incomplete one. A creature not on this crop lets the walk continue only
        // when it is completed.
        ArrayList<TREventCropCreatureItem> sortedList = event.getSortedListOfCreatures();
        ArrayList<TREventCropCreatureItem> validCreatures  = new ArrayList<TREventCropCreatureItem>();

        int count = sortedList.size();
        for(int index=0;index<count;index++)
        {
            TREventCropCreatureItem item = sortedList.get(index);
            if(crop.getCreatures().get(Integer.toString(item.getCreatureId()))!=null)
            {
                String key =new StringBuilder(String.valueOf(item.getCreatureId())).append(",").append(event.getObjectId()).toString();
                RanchEventOperation op = eventOperationCache.get(key);
                if(op==null)
                    break;
                if(op.isCompleted()==false)
                {
                    validCreatures.add(item);
                    break;
                }
                else
                {
                    validCreatures.add(item);
                }
            }
            else
            {
                String key =new StringBuilder(String.valueOf(item.getCreatureId())).append(",").append(event.getObjectId()).toString();
                RanchEventOperation op = eventOperationCache.get(key);
                if(op==null)
                    break;
                if(op.isCompleted()==true)
                {
                }
                else
                {
                    break;
                }
            }
        }

        if(validCreatures.size()==0) return -1;
        // Weighted pick: each creature fills as many slots as its probability, e.g. weights 3 and
        // 1 give slots [0,0,0,1] and a 3 in 4 chance for the first. Weights of zero or less take
        // no slots.
        int arrLength =0;
        int validCreatureCount = validCreatures.size();
        for(int index=0;index<validCreatureCount;index++)
        {
            // Get the creature at index.
            int prob = validCreatures.get(index).getCreatureProb();
            if(prob>0)
            {
                arrLength = arrLength+ prob;
            }
        }

        int[] itemsList  = new int[arrLength];
        int counter = 0;
        int validCreaturesCount = validCreatures.size();
        for(int j=0;j<validCreaturesCount;j++)
        {
            // Get the creature at j.
            int totalNumber = validCreatures.get(j).getCreatureProb();
            for(int k=0;k<totalNumber;k++)
            {
                itemsList[counter++]=j;
            }
        }

        // When every weight is zero or less this returns 0 rather than -1.
        if(arrLength==0) return 0;
        int randomIndex = Util.arc4random()%(arrLength);
        
        int arrayIndex=itemsList[randomIndex];
        TREventCropCreatureItem creature =  validCreatures.get(arrayIndex);
        return creature.getCreatureId();
    }

    /**
     * Tries setCurrentRunningEvent once when no event is current; returns null if there is still
     * none or the ranch has no matching event.
     */
    public RanchEvent getCurrentEvent()
    {
        StoreEvent curEvent = GameState.sharedState().getCurrentUser().getCurrentEvent_();
        if(curEvent==null)
        {
            GameState.sharedState().getCurrentUser().setCurrentRunningEvent();
            curEvent = GameState.sharedState().getCurrentUser().getCurrentEvent_();
            if(curEvent==null)
                return null;
        }
        RanchEvent event = GameState.sharedState().getCurrentUser().getRanch().getRanchEventByStoreId(curEvent.getObjectId());
        if(event==null)
            return null;
        else
            return event;
    }


    public HashMap<String,TREventCropCreatureItem> getCreatureListForCrop(int cropId)
    {
        StoreEvent event= GameState.sharedState().getCurrentUser().getCurrentEvent_();
        if(event==null) return null;
        TREventCropModel crop = event.getEventCrops().get(Integer.toString(cropId));
        if(crop==null) return null;
        return crop.getCreatures();
    }

     // Try to trap the creature with the given currency and report the outcome.
    public HashMap<String,Object> catchCreature(int cid,int eid,KRanchCurrency currency,int storeid)
    {
         // Without a current event, the result holds only the two ids and no trap status.
         HashMap<String,Object> dict = new HashMap<String,Object>();
         dict.put("creatureID",Integer.toString(cid));
         dict.put("eventID",Integer.toString(eid));

         RanchEvent currentEvent = getCurrentEvent();
         if(currentEvent!=null)
         {
             StoreEvent storeEvent = (StoreEvent)currentEvent.getVirtualItem();
             String festId=Integer.toString(storeEvent.getObjectId());
             String festname = storeEvent.getName();
             // Rolls are 0..100 and compared with <=, so a threshold of 100 always succeeds.
             int probability = Util.arc4random()%(101);

             TREventCropModel eventCrop = storeEvent.getEventCrops().get(Integer.toString(storeid));
             TREventCropCreatureItem eventCreature = eventCrop.getCreatures().get(Integer.toString(cid));

             if(currency==KRanchCurrency.kRanchCurrencyCoins)
             {
                 if(probability<=eventCreature.getTrapWithCoins()) // Got it.
                 {
                     // A catch raises the cached operation amount by one; with no cached operation
                     // the catch is still reported and logged.
                     String key=new StringBuilder(String.valueOf(cid)).append(",").append(eid).toString();
                     RanchEventOperation op = eventOperationCache.get(key);
                     if(op!=null)
                     {
                         op.addAmount(1);
                     }
                     dict.put("eventTrapStatus",Integer.toString(kEventTrap.kEventTrapCatchWithCoins.value()));
                     FlurryHandler.logFestivalAction(festId,festname,Constants.kFestivalActionType.kFestivalActionCaptureCreature);
                 }
                 else // Check with probability to miss.
                 {
                     // A second, independent roll decides whether a missed coin trap earns the
                     // event's miss reward; a null reward bundle falls back to a plain miss.
                     int missingProb=Util.arc4random()%(101);
                     if(missingProb<=storeEvent.getProbMissedWithCoins())
                     {
                         int missRewardId = storeEvent.getCoinsMissRewardId();
                         TRRewardModel  model = calculateFinalRewardBundle(missRewardId);
                         if(model==null)
                         {					
                             dict.put("eventTrapStatus",Integer.toString(kEventTrap.kEventTrapMissWithCoins.value()));
                             FlurryHandler.logFestivalAction(festId,festname,Constants.kFestivalActionType.kFestivalActionMissCreature);
                         }
                         else{
                             // The reward is stored as an event prize before the status is set,
                             // and the bundle is returned under "rewardmodel".
                             addFinalRewardToMyPrizes(model,Constants.kRanchPrizeOfType.kRanchPrizeOfEvent,-1);
                             dict.put("eventTrapStatus",Integer.toString(kEventTrap.kEventTrapMissWithCoinsAndWin.value()));
                             FlurryHandler.logFestivalAction(festId,festname,Constants.kFestivalActionType.kFestivalActionMissCreatureAndGetReward);
                             dict.put("rewardmodel", model);
                         }
                     }
                     else
                     {
                         dict.put("eventTrapStatus",kEventTrap.kEventTrapMissWithCoins);
                         FlurryHandler.logFestivalAction(festId,festname,Constants.kFestivalActionType.kFestivalActionMissCreature);
                     }
                 }
             }
             else
             {
                 // Bucks traps have no miss reward path.
                 if(probability<=eventCreature.getTrapWithBucks()) // Got it.
                 {
                     String key=new StringBuilder(String.valueOf(cid)).append(",").append(eid).toString();
                     RanchEventOperation op = eventOperationCache.get(key);
                     if(op!=null)
                     {
                         op.addAmount(1);
                     }
                     dict.put("eventTrapStatus",kEventTrap.kEventTrapCatchWithBucks);
                     FlurryHandler.logFestivalAction(festId,festname,Constants.kFestivalActionType.kFestivalActionCaptureCreature);
                 }
                 else
                 {
                     dict.put("eventTrapStatus",kEventTrap.kEventTrapMissWithBucks);
                     FlurryHandler.logFestivalAction(festId,festname,Constants.kFestivalActionType.kFestivalActionMissCreature);
                 }
             }
         }
         return dict;
    }

    // Shows building items in the store only while fewer event plots than the free limit exist.
    public void updateFreeEventPlots(HashMap<String,VirtualItemCategory> catDict)
    {

        // Every building item is shown or hidden together by the current event plot count.
        for(String key : catDict.keySet())
        {
            VirtualItemCategory cat = catDict.get(key);
            ArrayList<VirtualItem> virtualItems = (ArrayList<VirtualItem>) cat.getVirtualItems();
            int virtualItemsCount = virtualItems.size();
            for(int j=0;j<virtualItemsCount;j++)
            {
                VirtualItem item = virtualItems.get(j);
                if(item.getItemType()==KRanchObjectType.kRanchObjectBuilding)
                {
                    if(ranchEventPlots_.size()<GameState.sharedState().getGameConnection().getMaxFreeEventCrops())
                        item.setDisplayInStore(true);
                    else
                        item.setDisplayInStore(false);
                }
            }
        }
    }

    // This method returns a valid event from the ranch. Expired events
    // are deleted from the ranch.
    public synchronized RanchEvent  getValidRanchEvent()
    {
        // If several events are unexpired, the one returned depends on map iteration order.
        RanchEvent currentEvent =null;
        if(getRanchEvents_()!=null)
        {
            // Expired events are collected first and deleted after the loop, so the map is not
            // changed while its key set is iterated.
            ArrayList<RanchEvent> tempArrayList = new ArrayList<RanchEvent>(1);
            
            for(String key : getRanchEvents_().keySet())
            {
                RanchEvent event = getRanchEvents_().get(key);
                if(event.isEventExpired())
                {
                    tempArrayList.add(event);
                }
                else
                {
                    currentEvent = event;
                }
            }
            for(RanchEvent tempEvent : tempArrayList)
            {
                tempEvent.deleteEventWithOperationsFromRanch(this);
            }
        }
        return currentEvent;
    }

    public int addPrizeForEvent(int eventId,int storeId,KRanchObjectType type,int ppid,Constants.kRanchPrizeOfType tpe)
    {
        HashMap<String,  HashMap<String,RanchPrize>> prizesDict;
        prizesDict = prizes_.get(Integer.toString(eventId));
        
        // Event and "notClaimed" maps are created on first use.
        if(prizesDict==null)
        {
            prizesDict = new HashMap<String,HashMap<String,RanchPrize>>();
            prizes_.put(Integer.toString(eventId), prizesDict);
        }
        
        HashMap<String,RanchPrize> prize = prizesDict.get("notClaimed");
        if(prize==null)
        {
            prize = new HashMap<String,RanchPrize>();
            prizesDict.put("notClaimed", prize);
        }
        
        RanchPrize obj = new RanchPrize();
        obj.setStoreId(storeId);
        obj.setType(type);
        obj.setEventId(eventId);
        obj.setPrizeType(tpe);
        obj.setPrizeStoreId(ppid);
        // The prize is keyed by the id the database insert returns.
        obj.setObjectId(DatabaseInterface.sharedInterface().addPrize(storeId,type.value(),eventId,ppid,tpe));
        prize.put(Integer.toString(obj.objectId), obj);
        int dbID = obj.objectId;
        return dbID;
    }


    /**
     * Missing event or "notClaimed" maps are created even though the prize is only removed from
     * them.
     */
    public void claimPrizeForEvent(RanchPrize obj)
    {
        int eventId = obj.getEventId();

        HashMap<String,HashMap<String,RanchPrize>> prizesDict;
        prizesDict = prizes_.get(Integer.toString(eventId));
        if(prizesDict==null)
        {
          prizesDict = new HashMap<String,HashMap<String,RanchPrize>>();
          prizes_.put(Integer.toString(eventId), prizesDict);
        }
        
        HashMap<String,RanchPrize> prize = prizesDict.get("notClaimed");
        if(prize==null)
        {
            prize = new HashMap<String,RanchPrize>();
            prizesDict.put("notClaimed", prize);
        }
        
        // Removed from the unclaimed map before the database update, so if no row is updated the
        // prize is in neither map.
        prize.remove(Integer.toString(obj.objectId));

        int isUpdated = DatabaseInterface.sharedInterface().updatePrizeStatus(obj.getObjectId(),1);
        // Moved to "claimed" only when the database reports at least one updated row.
        if(isUpdated>0)
        {
            HashMap<String,RanchPrize> claimedPrize = prizesDict.get("claimed");
            if(claimedPrize==null)
            {
                claimedPrize = new HashMap<String,RanchPrize>();
                prizesDict.put("claimed", claimedPrize);
            }

            claimedPrize.put(Integer.toString(obj.getObjectId()), obj);
        }
    }

    public ArrayList<RanchObject> getAllUnclaimedPrizes()
    {
        // Flag is cleared before the reload; the whole cache is rebuilt from the database.
        if(Util.currentPrizesChanged)
        {
            Util.currentPrizesChanged=false;
            prizes_.clear();
            DatabaseInterface.sharedInterface().getPrizes(this);
        }

        ArrayList<RanchObject>  array = new ArrayList<RanchObject>();
        for(String dicKey : prizes_.keySet())
        {
            HashMap<String,RanchPrize> unclaimedPrizes = prizes_.get(dicKey).get("notClaimed");
            if(unclaimedPrizes!=null)
            {
                for(String itemKey : unclaimedPrizes.keySet())
                {
                    RanchObject obj = unclaimedPrizes.get(itemKey);
                    array.add(obj);
                }
            }
        }

        Comparator<RanchObject> comparator = new Comparator<RanchObject> (){

            @Override
            public int compare(RanchObject o1,RanchObject o2)
            {
                // Higher object ids come first.
                return o2.getObjectId()-o1.getObjectId();
            }
        };

        Collections.sort(array,comparator);
        return array;
    }


    public void unscheduleRanchEvent()
    {
        RanchEvent event=getCurrentEvent();
        
        if(event!=null)
        {
            // Static flags are reset so the next scheduling starts from a clean state.
            RanchEvent.isScheduled = false;
            RanchEvent.firstTimeScheduled=false;
            CCScheduler.sharedScheduler().unschedule("updateEnergy",event);
            TRSchedulerManager  manager=TRSchedulerManager.getTRSchedulerManagerObject();
            manager.destroy();
        }
    }


    public int getTotalBonusOfCreatures(ArrayList<RanchEventOperation> creatureList)
    {
        if(creatureList.size()==0) return 0;
        RanchEvent event = getCurrentEvent();
        if(event==null)
          return 0;

        int bonus=0;
        int creatureListCount = creatureList.size();
        for(int i=0;i<creatureListCount;i++)
        {
          RanchEventOperation creature = creatureList.get(i);
          if(creature!=null)
          {
              // Only creatures beyond the required amount earn a bonus, e.g. 7 caught of 5
              // required at a sell price of 20 gives 40.
              int extraCreatures = creature.getCurrentAmount()-creature.getCreatureInfo().getAmount();
              if(extraCreatures<0)
                 extraCreatures=0;
              StoreCreature creatureItem = (StoreCreature)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature,creature.getCreatureInfo().getCreatureId());
              if(creatureItem!=null)
              {
                  bonus =bonus+creatureItem.getSellPrice()*extraCreatures;
              }

          }
        }
        return bonus;
    }

    /*
    *  Remove all creatures from the event plots.
    */

    public void removeAllCreaturesFromEventPlot()
    {
        HashMap<Integer,RanchBuilding> ranchBuildingsHash = getRanchBuildings();
        for(Integer key : ranchBuildingsHash.keySet())
        {
            RanchBuilding obj = ranchBuildingsHash.get(key);
            if(obj.type==KRanchObjectType.kRanchObjectEventPlot)
            {
                HashMap<Integer,RanchCrop>crops = ((RanchGreenhouse)obj).getCrops();
                for(Integer cropsKey : crops.keySet())
                {
                    RanchCrop temp = crops.get(cropsKey);
                    // -1 clears the creature while keeping the crop's event id.
                    temp.setCreature(-1,temp.getEventId());
                }
                
                TRUIObject  plotObj;
                // The plot view is looked up in whichever user layer is active, so the greenhouse
                // shows the cleared crops.
                if(Util.isWallpaper)
                    plotObj = WallpaperUserLayer.sharedUserLayer().objectAt(obj.getPosition());
                else
                    plotObj = TRUserLayer.sharedUserLayer().objectAt(obj.getPosition());
                if(plotObj!=null)
                {
                    ((TRGreenHouse)plotObj.getAssociatedUIObject()).updateGreenHouse();
                }
            }
        }
        
        RanchEvent event=getCurrentEvent();
        if(event!=null)
        {
         DatabaseInterface dbObj = DatabaseInterface.sharedInterface();
         // When rid is 1 only the false variant is cleared; otherwise both variants are cleared
         // for the event's store id.
         if(rid==1)
           dbObj.removeCreaturesFromCrops(false,event.getStoreId());
         else
         {
           dbObj.removeCreaturesFromCrops(true,event.getStoreId());
           dbObj.removeCreaturesFromCrops(false,event.getStoreId());
         }
        }
     }

    public void updateEnergyOnAllEventPlots()
    {
        HashMap<Integer,RanchBuilding>  ranchBuildingsHash = getRanchBuildings();
        for(Integer key:ranchBuildingsHash.keySet())
        {
            RanchBuilding obj = ranchBuildingsHash.get(key);
            if(obj!=null  && obj.getType()==KRanchObjectType.kRanchObjectEventPlot)
            {
                TRUIObject  plotObj =  TRUserLayer.sharedUserLayer().objectAt(obj.getPosition());
                if(plotObj!=null)
                {
                    TREventPlotEnergyCount plotEnergyLevel = (TREventPlotEnergyCount) plotObj.getChild(777);
                    plotEnergyLevel.updateEventEnergyBar();
                }
            }
        }
    }

    public void removeEnergyCountFromAllPlots()
    {
        HashMap<Integer,RanchBuilding>  ranchBuildingsHash = getRanchBuildings();
        if(ranchBuildingsHash!=null)
        {
            for(Integer key : ranchBuildingsHash.keySet())
            {
                RanchBuilding  obj = ranchBuildingsHash.get(key);
                if(obj.getType()==KRanchObjectType.kRanchObjectEventPlot)
                {
                    // Every event plot is expected to have a view with a child tagged 777; unlike
                    // updateEnergyOnAllEventPlots there is no null check here.
                    TREventPlotEnergyCount plotEnergyLevel = (TREventPlotEnergyCount)TRUserLayer.sharedUserLayer().objectAt(obj.getPosition()).getChild(777);
                    plotEnergyLevel.disableEnergyCount();
                }
            }
        }
    }



    public int getClaimedPrizesCountforEvent(RanchEvent event)
    {
        // Prizes are looked up by the event's store id, so they must have been added with that
        // value as their event id.
        HashMap<String,HashMap<String,RanchPrize>> myPrizes = prizes_.get(Integer.toString(event.getStoreId()));
        if(myPrizes!=null)
        {
            HashMap<String,RanchPrize> claimedPrized= myPrizes.get("claimed");
            if(claimedPrized!=null)
            {
                return claimedPrized.size();
            }
        }
        return 0;
    }
    
    public int getTotalPrizesCountForEvent(RanchEvent event)
    {
        int  totalCount = 0;

        HashMap<String,HashMap<String,RanchPrize>> myPrizes = prizes_.get(Integer.toString(event.storeId));
        if(myPrizes!=null)
        {
            HashMap<String,RanchPrize> unClaimedPrized = myPrizes.get("notClaimed");
            // Assumes an existing event entry always has a "notClaimed" map, which
            // addPrizeForEvent and claimPrizeForEvent always create.
            totalCount = unClaimedPrized.size()+getClaimedPrizesCountforEvent(event);
        }
        return totalCount;
    }

}
