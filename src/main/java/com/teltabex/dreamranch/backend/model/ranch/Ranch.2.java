package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import java.util.HashMap;

/**
 * Holds one ranch's cloud and magic-hand singletons and its free-plot counters; rid picks whether
 * placements use the single-ranch or the multiple-ranch database calls.
 */
public class Ranch {

  private HashMap<Integer, RanchCloud> ranchClouds;
  private HashMap<Integer, RanchMagicHand> ranchMagicHands;
  private int rid = 0;

  private HashMap<String, Integer> ranchEventPlots_;
  private HashMap<String, Integer> ranchFreeFlowerPlots_;

  /**
   * Adds a ranch object, handling its price, its free-item bookkeeping and
   * its storage in the matching ranch collection.
   */
  public boolean addRanchObject(RanchObject ranchObject, Message m)
  {
    // Stays false unless the purchase check passes and the object is placed.
    boolean s = false;
    VirtualItem v = StoreManager.sharedManager().getVirtualItem(ranchObject.getType(), ranchObject.getStoreId());
    // All three stay 0 when the store has no matching item.
    int coins = 0, rc = 0, xp = 0;

    if(v != null)
    {
      coins = v.getCoins();
      rc = v.getRc();
      xp = v.getXp();
    }

    KRanchObjectType objType = ranchObject.type;

    // A sale price replaces whichever currency the item is priced in: coins 100 with sale 80 gives
    // coins 80, while coins 0 and rc 5 with sale 3 gives rc 3. If both base prices are 0, the sale
    // price goes to rc.
    if(v != null    && v.getSalePrice() > 0)
    {
      if(coins > 0)
        coins = v.getSalePrice();
      else
        rc = v.getSalePrice();
    }
    // With no store item, or one whose objectId is 0, the price is fixed at 15 coins and any rc is
    // dropped.
    if(v == null || v.getObjectId() == 0)
    {
      coins = 15;
      rc = 0;
    }

    User user = GameState.sharedState().getCurrentUser();
    // Tests the store's base prices, not the sale-adjusted ones, so an item is free only when both
    // base prices are 0. Free event plots are counted later, after the purchase check.
    if(v != null && v.getCoins() == 0 && v.getRc() == 0 && ranchObject.type != KRanchObjectType.kRanchObjectEventPlot)
    {
      if(ranchObject.type == KRanchObjectType.kRanchObjectGarden)
      {
        // The free flower garden cap reuses the server's free event crop limit.
        if(ranchFreeFlowerPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops())
        {
          m.setType(KMessageType.kMessageFailure);
          m.setDescription("You can only plant " +
                  GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Flower Garden at a time");
          return false;
        }
        // Recorded with the constant key "1".
        ranchFreeFlowerPlots_.put("" + 1, ranchObject.storeId);
        DatabaseInterface.sharedInterface().addFreeItem(ranchObject.storeId , objType);
      }
      else
      {
        DatabaseInterface.sharedInterface().addFreeItem(ranchObject.storeId , objType);        
      }
    }

    DatabaseInterface db = DatabaseInterface.sharedInterface();

    // Nothing is charged, stored or awarded unless this check passes; on failure only the message
    // is set.
    if(GameState.sharedState().getCurrentUser().isValidPurchase(ranchObject.getStoreId(), objType))
    {
      // Every successful placement awards at least 1 xp.
      if(xp == 0 ) xp = 1;
      // Only one currency is charged, the larger one. A tie, including a free item at 0 and 0,
      // goes to ranch bucks, so nothing is taken.
      if(coins > rc)
        GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins, coins);
      else
        GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);

      // ranch 1 uses the single-ranch DB calls, other ranches the multiple-ranch ones
      if(rid == 1)
      {
        // Crops have their own if, and the chain below starts fresh, but a crop matches none of
        // its branches.
        if(KRanchObjectType.kRanchObjectCrop == ranchObject.type )
        {
          ranchObject.objectId = db.addRanchCrop((RanchCrop)ranchObject);
          user.getRanch().getRanchCrops().put(ranchObject.objectId, (RanchCrop)ranchObject);
          TRNotificationManager.getInstance().registerNotificationForCrop((RanchCrop)ranchObject);
        }
        if(KRanchObjectType.kRanchObjectAutoSeeder == ranchObject.type )
        {
          ranchObject.setObjectId(DatabaseInterface.sharedInterface().addRanchSeederDecoration((RanchSeederDecoration)ranchObject, true));
          GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations().put(ranchObject.getObjectId(), (RanchSeederDecoration)ranchObject);

        }
        else if(KRanchObjectType.kRanchObjectDecoration == ranchObject.type)
        {
          ranchObject.objectId = db.addRanchDecoration((RanchDecoration)ranchObject);
          user.getRanch().getRanchDecorations().put(ranchObject.objectId, (RanchDecoration)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectBuilding == ranchObject.type
             || KRanchObjectType.kRanchObjectGreenhouse ==ranchObject.type
             || KRanchObjectType.kRanchObjectGarden == ranchObject.type
             || KRanchObjectType.kRanchObjectEventPlot == ranchObject.type
             ||KRanchObjectType.kRanchObjectFloralGreenhouse == ranchObject.type)
        {
          // A free event plot is checked against the cap before any building row is written, so a
          // rejected plot adds nothing to the database.
          if(v.getRc() == 0 && v.getCoins() == 0 && ranchObject.type == KRanchObjectType.kRanchObjectEventPlot)
          {
            if(ranchEventPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops())
            {
              m.setType(KMessageType.kMessageFailure);
              m.setDescription("You can only plant " +
                      GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Event Plot/Plots at a time");
              return false;
            }
            // The store id is read before the insert, and the free-plot record needs the objectId
            // the insert returns, so these calls must stay in this order.
            int storeId = ranchObject.storeId;
            ranchObject.objectId = db.addRanchBuilding((RanchBuilding)ranchObject);
            DatabaseInterface.sharedInterface().addFreeEventPlot(storeId , KRanchObjectType.kRanchObjectEventPlot, ranchObject.objectId,rid );
            // Uses the constant key "1".
            ranchEventPlots_.put("1", ranchObject.objectId);
            RanchEvent event = getCurrentEvent();
            if(event!= null)
              FlurryHandler.logFestivalAction(""+event.storeId,event.getVirtualItem().getName(),Constants.kFestivalActionType.kFestivalActionPlaceEventPlot);
          }
          else
          {
            ranchObject.objectId = db.addRanchBuilding((RanchBuilding)ranchObject);
          }
          user.getRanch().getRanchBuildings().put(ranchObject.objectId, (RanchBuilding)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectTree == ranchObject.type)
        {
          ((RanchTree)ranchObject).setLastHarvestTime(GameState.sharedState().getServerTime());
          ranchObject.objectId = db.addRanchTree((RanchTree)ranchObject);
          user.getRanch().getRanchTrees().put(ranchObject.objectId, (RanchTree)ranchObject);
          TRNotificationManager.getInstance().registerNotificationForTree((RanchTree)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectMaker == ranchObject.type)
        {
          ranchObject.objectId = db.addRanchBuilder((RanchBuilder)ranchObject);
          user.getRanch().getRanchMakers().put(ranchObject.objectId, (RanchBuilder)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectAnimal == ranchObject.type)
        {
          ranchObject.objectId = db.addRanchBuilder((RanchBuilder)ranchObject);
          user.getRanch().getRanchAnimals().put(ranchObject.objectId, (RanchBuilder)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectFertilizer == ranchObject.type)
        {
          RanchFertilizer  rf = (RanchFertilizer)ranchObject;
          // Greenhouse fertilizer and rain are not written to the DB
          if(rf.isRain() || rf.isGreenHouseFertilizer() || rf.isEnchantedRain())
          {
            // An objectId of -1 marks a fertilizer that is neither stored in the database nor put
            // in the fertilizer map.
            rf.objectId = -1;
          }
          else
          {
            rf.objectId = db.addRanchFertilizer(rf);
            user.getRanch().getRanchFertilizers().put(rf.objectId, rf);
          }
        }
        else if(KRanchObjectType.kRanchObjectCloud == ranchObject.type )
        {
          // Figure out if we already have this
          if(ranchClouds.size() > 0)
          {
            // A second cloud is not stored. Its time is added to the existing one at key 0: 3600
            // plus 1800 gives 5400. The incoming object keeps its own objectId.
            RanchCloud cloud = ranchClouds.get(0);
            int duration = cloud.getTotalTime();
            cloud.setTotalTime(((RanchCloud)ranchObject).getTotalTime() + duration);
            db.updateRanchCloud(cloud);
          }
          else
          {
            ranchObject.objectId = db.addRanchCloud((RanchCloud)ranchObject);

            // Set this explicitly to 0. Our assumption is that we will know
            // that there will only be one of these at a time, so we can treat
            // it as a singleton, with an objectId of 0
            user.getRanch().getRanchClouds().put(0, (RanchCloud)ranchObject);
          }
        }
        else if(KRanchObjectType.kRanchObjectMagicalHand == ranchObject.type )
        {
          // Figure out if we already have this
          if(ranchMagicHands.size() > 0)
          {
            // Same stacking as clouds: the new hand's time is added to the one stored at key 0.
            RanchMagicHand magico = ranchMagicHands.get(0);
            int duration = magico.getTotalTime();
            magico.setTotalTime(((RanchMagicHand)ranchObject).getTotalTime() + duration);
            db.updateRanchMagicHand(magico);
          }
          else
          {
            ranchObject.objectId = db.addRanchMagicHand((RanchMagicHand)ranchObject);
            // Set this explicitly to 0. Our assumption is that we will know
            // that there will only be one of these at a time, so we can treat
            // it as a singleton, with an objectId of 0
            user.getRanch().getRanchMagicHands().put(0, (RanchMagicHand)ranchObject);
          }
        }
        else if(KRanchObjectType.kRanchObjectAutoharvest == ranchObject.type)
        {
          RanchAutoHarvest  rf = (RanchAutoHarvest)ranchObject;

          // Only this exact name gets -1. No autoharvest is written to the database or kept in a
          // map here.
          if( rf.getName().equals("One-click Harvester") )
          {
            rf.objectId = -1;
          }
        }
        else if(KRanchObjectType.kRanchObjectPet == ranchObject.type)
        {
          ranchObject.objectId = db.addRanchBuilder((RanchBuilder)ranchObject);
          user.getRanch().getRanchPets().put(ranchObject.objectId, ranchObject);
        }
      }
      else
      {
        // Same dispatch as above, but through the multiple-ranch database calls.
        if(KRanchObjectType.kRanchObjectCrop == ranchObject.type )
        {
          ranchObject.objectId = db.addMultipleRanchCrop((RanchCrop)ranchObject);
          user.getRanch().getRanchCrops().put(ranchObject.objectId, (RanchCrop)ranchObject);
        }
        if(KRanchObjectType.kRanchObjectAutoSeeder == ranchObject.type )
        {
          // The true flag matches the single-ranch seeder call.
          ranchObject.setObjectId(DatabaseInterface.sharedInterface().addMultipleRanchSeederDecoration((RanchSeederDecoration)ranchObject, true));
          GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations().put(ranchObject.getObjectId(), (RanchSeederDecoration)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectDecoration == ranchObject.type)
        {
          ranchObject.objectId = db.addMultipleRanchDecoration((RanchDecoration)ranchObject);
          user.getRanch().getRanchDecorations().put(ranchObject.objectId, (RanchDecoration)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectBuilding == ranchObject.type
             || KRanchObjectType.kRanchObjectGreenhouse ==ranchObject.type
             || KRanchObjectType.kRanchObjectGarden == ranchObject.type
             || KRanchObjectType.kRanchObjectEventPlot == ranchObject.type
             ||KRanchObjectType.kRanchObjectFloralGreenhouse == ranchObject.type)
        {   if(v.getRc() == 0 && v.getCoins() == 0 && ranchObject.type == KRanchObjectType.kRanchObjectEventPlot)
          {
            // Same cap as on ranch 1, counted in the same ranchEventPlots_ map.
            if(ranchEventPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops())
            {
              m.setType(KMessageType.kMessageFailure);
              m.setDescription("You can only plant " +
                      GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Event Plot/Plots at a time");
              return false;
            }
            int storeId = ranchObject.storeId;
            ranchObject.objectId = db.addMultipleRanchBuilding((RanchBuilding)ranchObject);
            DatabaseInterface.sharedInterface().addFreeEventPlot(storeId , KRanchObjectType.kRanchObjectEventPlot, ranchObject.objectId,rid );
            ranchEventPlots_.put("1", ranchObject.objectId);
            RanchEvent event = getCurrentEvent();
            if(event!= null)
              com.teltabex.dreamranch.flurry.FlurryHandler.logFestivalAction(""+event.storeId,event.getVirtualItem().getName(),Constants.kFestivalActionType.kFestivalActionPlaceEventPlot);
          }
          else
          {
            ranchObject.objectId = db.addMultipleRanchBuilding((RanchBuilding)ranchObject);
          }

          user.getRanch().getRanchBuildings().put(ranchObject.objectId, (RanchBuilding)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectTree == ranchObject.type)
        {
          ((RanchTree)ranchObject).setLastHarvestTime(GameState.sharedState().getServerTime());
          ranchObject.objectId = db.addMultipleRanchTree((RanchTree)ranchObject);
          user.getRanch().getRanchTrees().put(ranchObject.objectId, (RanchTree)ranchObject);

          TRNotificationManager.getInstance().registerNotificationForTree((RanchTree)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectMaker == ranchObject.type)
        {
          ranchObject.objectId = db.addMultipleRanchBuilder((RanchBuilder)ranchObject);
          user.getRanch().getRanchMakers().put(ranchObject.objectId, (RanchBuilder)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectAnimal == ranchObject.type)
        {
          ranchObject.objectId = db.addMultipleRanchBuilder((RanchBuilder)ranchObject);
          user.getRanch().getRanchAnimals().put(ranchObject.objectId, (RanchBuilder)ranchObject);
        }
        else if(KRanchObjectType.kRanchObjectFertilizer == ranchObject.type)
        {
          RanchFertilizer  rf = (RanchFertilizer)ranchObject;
          // Greenhouse fertilizer and rain are not written to the DB
          if(rf.isRain() || rf.isGreenHouseFertilizer() || rf.isEnchantedRain())
          {
            rf.objectId = -1;
          }
          else
          {
            rf.objectId = db.addMultipleRanchFertilizer(rf);
            user.getRanch().getRanchFertilizers().put(rf.objectId, rf);
          }
        }
        else if(KRanchObjectType.kRanchObjectCloud == ranchObject.type )
        {
          // Figure out if we already have this
          if(ranchClouds.size() > 0)
          {
            // Stacking updates use the same database call on every ranch.
            RanchCloud cloud = ranchClouds.get(0);
            int duration = cloud.getTotalTime();
            cloud.setTotalTime(((RanchCloud)ranchObject).getTotalTime() + duration);
            db.updateRanchCloud(cloud);
          }
          else
          {
            ranchObject.objectId = db.addMultipleRanchCloud((RanchCloud)ranchObject);

            // Set this explicitly to 0. Our assumption is that we will know
            // that there will only be one of these at a time, so we can treat
            // it as a singleton, with an objectId of 0
            user.getRanch().getRanchClouds().put(0, (RanchCloud)ranchObject);
          }
        }
        else if(KRanchObjectType.kRanchObjectMagicalHand == ranchObject.type )
        {
          // Figure out if we already have this
          if(ranchMagicHands.size() > 0)
          {
            RanchMagicHand magico = ranchMagicHands.get(0);
            int duration = magico.getTotalTime();
            magico.setTotalTime(((RanchMagicHand)ranchObject).getTotalTime() + duration);
            db.updateRanchMagicHand(magico);
          }
          else
          {
            // Both the magic hand and the pet below use the same add calls as ranch 1.
            ranchObject.objectId = db.addRanchMagicHand((RanchMagicHand)ranchObject);
            // Set this explicitly to 0. Our assumption is that we will know
            // that there will only be one of these at a time, so we can treat
            // it as a singleton, with an objectId of 0
            user.getRanch().getRanchMagicHands().put(0, (RanchMagicHand)ranchObject);
          }
        }
        else if(KRanchObjectType.kRanchObjectAutoharvest == ranchObject.type)
        {
          RanchAutoHarvest  rf = (RanchAutoHarvest)ranchObject;

          if( rf.getName().equals("One-click Harvester") )
          {
            rf.objectId = -1;
          }
        }
        else if(KRanchObjectType.kRanchObjectPet == ranchObject.type)
        {
          ranchObject.objectId = db.addRanchBuilder((RanchBuilder)ranchObject);
          user.getRanch().getRanchPets().put(ranchObject.objectId, ranchObject);
        }
      }
      // XP is awarded only after the object has been handled.
      GameState.sharedState().getCurrentUser().updateXPandLevel(xp);
      m.setType(KMessageType.kMessageSuccess);
      // The message and purchase log follow the same coins-over-rc rule as the charge.
      if(coins > rc)
      {
        m.setDescription("-" + coins + " coins" + ", +" +xp + " xp");
        com.teltabex.dreamranch.flurry.FlurryHandler.logItemPurchased(v , ranchObject.type);
      }
      else
      {
        // A free item reports only the xp and logs no purchase.
        if(coins == 0 && rc == 0)
          m.setDescription("+" + xp + " xp");
        else
        {
          m.setDescription("-" + rc + " rb" + ", +" +xp + " xp");
          FlurryHandler.logItemPurchased(v , ranchObject.type);
        }
      }
      s = true;
    }
    else
    {
      m.setType(KMessageType.kMessageFailure);
      // Names the currency that would have been charged.
      if(coins > rc)
        m.setDescription("Not enough coins");
      else
        m.setDescription("Not enough rb");
    }
    return s;
  }

}
