/*
 * Holds the state of one ranch and the game actions that change it. That state covers placed
 * objects in per-type maps keyed by object id, a storage inventory, events, prizes and helper
 * points. Purchases, free placements, sales, storage moves and gift claims update the in-memory
 * maps and the matching database rows together. They use the single-ranch database calls when rid
 * is 1 and the "multiple" variants for any other ranch. Most methods reach shared singletons
 * (GameState, StoreManager, DatabaseInterface, the user layer) for prices, server time,
 * persistence and UI refresh, and several act on the current user's ranch rather than this
 * instance. Event, quest and reward methods draw weighted random bundles from store reward tables
 * and record won items as prizes, which are reloaded from the database whenever
 * Util.currentPrizesChanged is set.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import java.util.HashMap;
import java.util.List;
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
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.store.StoreCloud;
import com.teltabex.dreamranch.backend.model.store.StoreMagicalHand;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRSize;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import org.cocos2d.types.CGPoint;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.TRDailySpinPopUp;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.model.store.StoreGift;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.TRQuestOperation;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import org.cocos2d.nodes.CCDirector;
import android.content.Context;
import android.content.SharedPreferences;
import com.teltabex.dreamranch.global.TREventStatus;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import com.teltabex.dreamranch.UI.events.TREventPlotEnergyCount;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.TRSchedulerManager;
import com.teltabex.dreamranch.backend.model.store.StoreCreature;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.KRanchCurrency;
import com.teltabex.dreamranch.global.kEventTrap;
import java.util.Collections;
import java.util.Comparator;
import aldaza.engine.WallpaperUserLayer;
import org.cocos2d.actions.CCScheduler;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.backend.model.store.StoreReward;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.backend.model.store.StoreMinigames;

public class Ranch {

    private int                                                 currentRating;
    private int                                                 totalRating;
    /**
     * Number of objects held in ranchInventory. moveToStorage refuses new objects once it reaches
     * 300, and the inventory delete methods lower it as copies leave storage.
     */
    private int                                                 inventoryCount;
    /**
     * Counter for the giftable storage. It is checked against 200 by isGiftableInventoryFull and
     * lowered by the inventory delete methods for objects whose inventory type is not the simple
     * one.
     */
    private int                                                 giftableInventoryCount;
    /**
     * Id of this ranch. A value of 1 routes database writes to the single-ranch calls
     * (addRanchCrop, updateUserGridSize and so on); any other value uses the "multiple" calls and
     * the ranch-specific updates that take the ranch id.
     */
    private int                                                 rid;
    private String                                              ranchName;
    /**
     * Pet quests keyed by the decimal string of their store id; the map is created lazily by
     * startPetQuestByStoreId.
     */
    private HashMap<String, RanchPetQuest>                      ranchPetQuests;
    /**
     * Pet quest operations. setAutomationPts looks them up with a key made by concatenating the
     * operation type, the object type and 0 with no separator.
     */
    private HashMap<String, RanchPetQuestOperation>             petQuestsOperationCache;
    /**
     * Running events keyed by the decimal string of the event store id, as written by
     * startEventWithStoreId and read by getRanchEventByStoreId.
     */
    private HashMap<String, RanchEvent>                         ranchEvents_;
    /**
     * Event operations keyed "creatureId,eventObjectId". getCreatureForCrop reads their completion
     * state, and catchCreature adds one to the amount on a successful catch.
     */
    private HashMap<String, RanchEventOperation>                eventOperationCache;
    /**
     * Prizes grouped three levels deep: event id string, then "notClaimed" or "claimed", then
     * prize object id string. addPrizeForEvent fills the first group, claimPrizeForEvent moves
     * entries to the second, and getAllUnclaimedPrizes rebuilds the whole map from the database
     * when prizes have changed.
     */
    private HashMap<String, HashMap<String, HashMap<String,RanchPrize>>> prizes_;
    /**
     * Free event plots placed on this ranch. Every put in this class uses the key "1", so these
     * puts alone never raise its size above one. Its size is compared with the server maximum of
     * free event crops before another free plot may be placed.
     */
    private HashMap<String, Integer>                            ranchEventPlots_;
    /**
     * Free flower gardens, also kept under the single key "1" and checked against the same server
     * maximum in addRanchObject.
     */
    private HashMap<String, Integer>                            ranchFreeFlowerPlots_;
    /**
     * The placed-object maps below are keyed by database object id and stay null until their
     * setters are called, because the constructor does not create them. Clouds and magic hands are
     * the exception to the keying: each is kept as a single entry under key 0.
     */
    private HashMap<Integer, RanchCrop>                         ranchCrops;
    private HashMap<Integer, RanchTree>                         ranchTrees;
    private HashMap<Integer, RanchObject>                       ranchPets;
    private HashMap<Integer, RanchBuilder>                      ranchAnimals;
    private HashMap<Integer, RanchBuilder>                      ranchMakers;
    private HashMap<Integer, RanchFertilizer>                   ranchFertilizers;
    private HashMap<Integer, RanchMagicHand>                    ranchMagicHands;
    private HashMap<Integer, RanchCloud>                        ranchClouds;
    private HashMap<Integer, RanchBuilding>                     ranchBuildings;
    private HashMap<Integer, RanchDecoration>                   ranchDecorations;
    private HashMap<Integer, RanchSeederDecoration>             ranchseederDecorations;
    /**
     * Stored as the expansion size times 4, so a 6 x 6 expansion is kept as 24;
     * expandRanchAndMessage compares store sizes against this scaled value.
     */
    private int                                                 gridSize;
    /**
     * Helper points available to automation. The reward and purchase paths save the new total to
     * the user row when rid is 1 and to the ranch row otherwise.
     */
    private int                                                 automationPts;
    private double                                              lastVisited;
    private boolean                                             hasRemovedAllCreatureForPrevEvent;


    /**
     * Creates the inventory, event, prize and event-plot maps and zeroes the counters. rid starts
     * at 0 until setRid is called, and with 0 every rid == 1 check takes the non-home path.
     */
    public Ranch(){
        // Replaces the map already built by the field initializer of ranchInventory further down.
        this.ranchInventory = new HashMap<String, HashMap<String,List<RanchObject>>>();
        this.rid = 0;
        // Stays -1 until moveToRanchAndMessage stores a server time when an animal is placed from
        // storage.
        this.happyPassTime = -1;
        this.ranchName = null;
        this.petQuestsOperationCache = new HashMap<String, RanchPetQuestOperation>();
        this.ranchEvents_ = new HashMap<String, RanchEvent>();
        this.eventOperationCache = new HashMap<String, RanchEventOperation>();
        this.prizes_ = new HashMap<String, HashMap<String, HashMap<String, RanchPrize>>>();

        this.ranchEventPlots_ = new HashMap<String, Integer>();
        this.ranchFreeFlowerPlots_ = new HashMap<String, Integer>();

        this.inventoryCount = 0;
        this.giftableInventory = new HashMap<Integer, HashMap<Integer,List<RanchObject>>>();
        this.giftableInventoryCount = 0;

        // A fresh ranch allows one free event crop
        if (GameState.sharedState().getGameConnection()!=null){
            GameState.sharedState().getGameConnection().setMaxFreeEventCrops(1);
        }


    }

    public String getRanchName() {
        return ranchName;
    }

    public void setRanchName(String name) {
        ranchName = name;
    }





  /**
   * Adds a ranch object, handling its price, its free-item bookkeeping and
   * its storage in the matching ranch collection.
   */
  public boolean addRanchObject(RanchObject ranchObject, Message m)
  {
    // Returned at the end. The free-garden and free-event-plot limit checks return false directly
    // instead.
    boolean s = false;
    // Prices and XP come from the store item for this type and store id. When no item exists, all
    // three stay 0 until the default below applies.
    VirtualItem v = StoreManager.sharedManager().getVirtualItem(ranchObject.getType(), ranchObject.getStoreId());
    int coins = 0, rc = 0, xp = 0;

    if(v != null)
    {
      coins = v.getCoins();
      rc = v.getRc();
      xp = v.getXp();
    }

    KRanchObjectType objType = ranchObject.type;

    // A positive sale price replaces whichever currency the item is priced in. An item costing 100
    // coins with sale price 80 is charged 80 coins, while an item priced only in rb gets rc
    // replaced instead.
    if(v != null    && v.getSalePrice() > 0)
    {
      if(coins > 0)
        coins = v.getSalePrice();
      else
        rc = v.getSalePrice();
    }
    // Objects with no store item, or whose store item has object id 0, are charged a flat 15
    // coins, overriding any sale price set above.
    if(v == null || v.getObjectId() == 0)
    {
      coins = 15;
      rc = 0;
    }

    User user = GameState.sharedState().getCurrentUser();
    // Items whose store prices are both zero are free. Each free item except an event plot is
    // recorded through addFreeItem; event plots are limited separately further down, once the
    // building branch is reached.
    if(v != null && v.getCoins() == 0 && v.getRc() == 0 && ranchObject.type != KRanchObjectType.kRanchObjectEventPlot)
    {
      if(ranchObject.type == KRanchObjectType.kRanchObjectGarden)
      {
        // Only one entry can be put into ranchFreeFlowerPlots_ on this path. With a limit of 1, a
        // second free garden fails here before anything is charged or stored.
        if(ranchFreeFlowerPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops())
        {
          m.setType(KMessageType.kMessageFailure);
          m.setDescription("You can only plant " +
                  GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Flower Garden at a time");
          return false;
        }
        // Key "1" is reused, so this put overwrites rather than adds, and the check above then
        // sees size 1.
        ranchFreeFlowerPlots_.put("" + 1, ranchObject.storeId);
        DatabaseInterface.sharedInterface().addFreeItem(ranchObject.storeId , objType);
      }
      else
      {
        DatabaseInterface.sharedInterface().addFreeItem(ranchObject.storeId , objType);        
      }
    }

    DatabaseInterface db = DatabaseInterface.sharedInterface();

    // User decides whether the purchase is affordable for this store id and type; the currency is
    // then chosen by comparing the two prices.
    if(GameState.sharedState().getCurrentUser().isValidPurchase(ranchObject.getStoreId(), objType))
    {
      // Every successful placement grants at least 1 XP, even when the store item gives none.
      if(xp == 0 ) xp = 1;
      // The larger price decides the currency: coins are taken when coins exceed rc, otherwise rb.
      // A free item, with both prices at 0, therefore goes through updateRanchCoins with 0.
      if(coins > rc)
        GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins, coins);
      else
        GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);

      // ranch 1 uses the single-ranch DB calls, other ranches the multiple-ranch ones
      if(rid == 1)
      {
        // Each branch stores the new database id in objectId before putting the object into the
        // current user's ranch map, because the maps are keyed by that id.
        if(KRanchObjectType.kRanchObjectCrop == ranchObject.type )
        {
          ranchObject.objectId = db.addRanchCrop((RanchCrop)ranchObject);
          user.getRanch().getRanchCrops().put(ranchObject.objectId, (RanchCrop)ranchObject);
          TRNotificationManager.getInstance().registerNotificationForCrop((RanchCrop)ranchObject);
        }
        // This if starts a new chain after the crop check. A crop tested here matches none of the
        // following branches, so it falls through without further work.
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
          // A free event plot is capped by the server maximum. When the cap is reached, the
          // message carries the limit text and false is returned.
          if(v.getRc() == 0 && v.getCoins() == 0 && ranchObject.type == KRanchObjectType.kRanchObjectEventPlot)
          {
            if(ranchEventPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops())
            {
              m.setType(KMessageType.kMessageFailure);
              m.setDescription("You can only plant " +
                      GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Event Plot/Plots at a time");
              return false;
            }
            int storeId = ranchObject.storeId;
            // The building row is inserted first because addFreeEventPlot links the free-plot
            // record to the new object id.
            ranchObject.objectId = db.addRanchBuilding((RanchBuilding)ranchObject);
            DatabaseInterface.sharedInterface().addFreeEventPlot(storeId , KRanchObjectType.kRanchObjectEventPlot, ranchObject.objectId,rid );
            // Remembering the plot under key "1" makes later free plots fail the size check above,
            // until deleteRanchObject clears this map.
            ranchEventPlots_.put("1", ranchObject.objectId);
            // The placement is logged with the running event's store id and name; nothing is
            // logged when no current event resolves.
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
          // The tree's notification is registered after insertion, once its object id is set.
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
            // Rain, greenhouse fertilizer and enchanted rain get object id -1 and are neither
            // inserted nor put into ranchFertilizers.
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
            // An existing cloud is extended instead of adding a second one. A 10-unit cloud plus a
            // new 5-unit cloud becomes one cloud of 15, and only that row is updated.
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
            // Same single-entry rule as clouds: the magic hand at key 0 gains the new hand's total
            // time, and only its row is updated.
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

          // Only the auto-harvest named "One-click Harvester" is marked -1. Any other auto-harvest
          // keeps its object id, and no auto-harvest is written to the database or stored in a map
          // here.
          if( rf.getName().equals("One-click Harvester") )
          {
            rf.objectId = -1;
          }
        }
        else if(KRanchObjectType.kRanchObjectPet == ranchObject.type)
        {
          // Pets share the builder table with animals and makers but are kept in ranchPets.
          ranchObject.objectId = db.addRanchBuilder((RanchBuilder)ranchObject);
          user.getRanch().getRanchPets().put(ranchObject.objectId, ranchObject);
        }
      }
      else
      {
        // Ranches other than 1 repeat the same branches with the "multiple" database calls. On
        // this path crops do not register a notification, while the home-ranch crop branch does.
        if(KRanchObjectType.kRanchObjectCrop == ranchObject.type )
        {
          ranchObject.objectId = db.addMultipleRanchCrop((RanchCrop)ranchObject);
          user.getRanch().getRanchCrops().put(ranchObject.objectId, (RanchCrop)ranchObject);
        }
        if(KRanchObjectType.kRanchObjectAutoSeeder == ranchObject.type )
        {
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
      // XP and level are updated once, after the object has been stored; the limit-check failures
      // above never reach this point.
      GameState.sharedState().getCurrentUser().updateXPandLevel(xp);
      m.setType(KMessageType.kMessageSuccess);
      // The message repeats the currency choice made for the charge: coins when coins exceed rc,
      // otherwise rb. Free items show only the XP and are not logged as purchases.
      if(coins > rc)
      {
        m.setDescription("-" + coins + " coins" + ", +" +xp + " xp");
        com.teltabex.dreamranch.flurry.FlurryHandler.logItemPurchased(v , ranchObject.type);
      }
      else
      {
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
      // On a failed purchase nothing is charged or stored, and the text names the currency the
      // item is priced in.
      m.setType(KMessageType.kMessageFailure);
      if(coins > rc)
        m.setDescription("Not enough coins");
      else
        m.setDescription("Not enough rb");
    }
    return s;
  }



	
	
	
	/**
	 * Adds the object to the ranch and the database without charging for it
	 * and reports the outcome in the given message.
	 * @param obj
	 * @param message
	 * @return false if the object could not be placed
	 */
	public boolean addRanchObjectWithoutCost(RanchObject obj, Message message) {
		VirtualItem item = StoreManager.sharedManager()
				.getVirtualItem(obj.getType(), obj.getStoreId());
		int coins = 0, rc = 0, xp = 0;
		KRanchObjectType objectType = obj.getType();
		if (item!=null) {
			coins = item.getCoins();
			rc = item.getRc();
			xp = item.getXp();
			if (item != null && item.getSellPrice() > 0){
				if(coins > 0)
					coins = item.getSalePrice();
				else
					rc = item.getSalePrice();
			}
		}
		
		// Missing store items default to 15 coins, except clouds. The prices only steer the
		// message branch at the end, since nothing is charged here.
		if ( (item == null) && obj.type != KRanchObjectType.kRanchObjectCloud ) {
			coins = 15;
			rc = 0;
		} else if ( ((item != null) && item.getRc() == 0) 
				&& (item != null) && item.getCoins() == 0 
				&& obj.type != KRanchObjectType.kRanchObjectEventPlot 
				&& ! (obj.type == KRanchObjectType.kRanchObjectCloud && obj.storeId == 0) ) {

			//add to free item list
			DatabaseInterface.sharedInterface().addFreeItem(obj.getStoreId(), objectType);
			// Free items are recorded and the user's free-item state refreshed. Event plots, and
			// clouds with store id 0, are left out of this list.
			GameState.sharedState().getCurrentUser().updateFreeItems();
		}
		// ranch id 1 uses the single inserts, every other ranch the "multiple" ones
		if ( rid != 1 ) {
			// The test is the inverse of addRanchObject: this first switch serves every ranch
			// other than 1 and uses the "multiple" calls for most types. Types with no case are
			// neither inserted nor stored.
			switch (obj.type) {
			case kRanchObjectCrop:
					obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchCrop((RanchCrop) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchCrops().put(obj.objectId,(RanchCrop) obj);
					TRNotificationManager.getInstance().registerNotificationForCrop((RanchCrop) obj);
			break;
			case kRanchObjectTree:
				((RanchTree) obj).setLastHarvestTime(GameState.sharedState().getServerTime());
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchTree((RanchTree) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchTrees().put(obj.objectId,(RanchTree) obj);
				TRNotificationManager.getInstance().registerNotificationForTree((RanchTree) obj);
			break;
			case kRanchObjectDecoration:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchDecoration((RanchDecoration) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchDecorations().put(obj.objectId,(RanchDecoration) obj);
			break;
			case kRanchObjectMaker:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchMakers().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectAnimal:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchAnimals().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectPet:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchPets().put(obj.objectId,obj);
			break;
			case kRanchObjectShop:			
			case kRanchObjectBuilding:
			case kRanchObjectEventPlot:
			case kRanchObjectMonstreHome:
					// The four cases above share the building table and ranchBuildings.
					obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuilding((RanchBuilding) obj);
				if( item.getRc() == 0 && item.getCoins() == 0 && obj.getType() == KRanchObjectType.kRanchObjectEventPlot ) {
					
					// A null event-plot map counts as full. At the cap the method returns false
					// with the limit text in the message.
					if(ranchEventPlots_ == null || ranchEventPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops()) {
						
						message.setType( KMessageType.kMessageFailure );
						String errorMsg = "You can only plant " + GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Event Plot/Plots at a time";	
						message.setDescription( errorMsg );
						
						return false;
					}
					
					//add to database event plot list					
					DatabaseInterface.sharedInterface().addFreeEventPlotAndTypeAndRanchBuildingId(obj.getStoreId(), KRanchObjectType.kRanchObjectEventPlot, obj.getObjectId(), rid);					
					// The free-plot record is linked to the new building id. The plot is then
					// remembered under key "1", so the next free plot hits the cap.
					ranchEventPlots_.put("1", obj.objectId);
					
					RanchEvent currentEvent = getCurrentEvent();
					if( currentEvent != null ) {
						FlurryHandler.logFestivalAction(Integer.toString(currentEvent.getStoreId()), 
								currentEvent.getVirtualItem().getName(), 
								Constants.kFestivalActionType.kFestivalActionPlaceEventPlot);
					}
				}
					
					GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings().put(obj.objectId,(RanchBuilding) obj);
					
				break;
			case kRanchObjectCloud:
				// Same single-cloud rule as addRanchObject: an existing entry at key 0 has its
				// total time extended and saved; otherwise the new cloud becomes the key-0 entry.
				if( ranchClouds.size() > 0 ) {
					RanchCloud crtCloud = ranchClouds.get( 0 );
					int totalTime = crtCloud.getTotalTime();
					
					crtCloud.setTotalTime(totalTime+((RanchCloud) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchCloud(crtCloud);
				}
				else {
						obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchCloud((RanchCloud) obj);
						GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().put( 0 ,(RanchCloud) obj);
				}
			
				break;
			case kRanchObjectMagicalHand:
				
				// The magic hand follows the same key-0 rule: extend and update the existing one,
				// or store the new one at key 0.
				if( ranchMagicHands.size() > 0 ) {
					RanchMagicHand crtMagicHand = ranchMagicHands.get( 0 );
					int totalTime = crtMagicHand.getTotalTime();
					
					crtMagicHand.setTotalTime(totalTime+((RanchMagicHand) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchMagicHand(crtMagicHand);
				}
				else {
					obj.objectId = DatabaseInterface.sharedInterface().addRanchMagicHand((RanchMagicHand) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchMagicHands().put( 0 ,(RanchMagicHand) obj);
				}
				break;
			case kRanchObjectAutoSeeder:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchSeederDecoration((RanchSeederDecoration) obj,true);
				GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations().put(obj.getObjectId(), (RanchSeederDecoration)obj);
					
				break;
			case kRanchObjectFertilizer:
				RanchFertilizer rf = (RanchFertilizer)obj;
				// Rain-type fertilizers are marked -1 and kept out of the table and the map, as in
				// addRanchObject.
				if(rf.isRain()||rf.isGreenHouseFertilizer() || rf.isEnchantedRain()) {
					rf.objectId = -1;
				} else {
					rf.objectId = DatabaseInterface.sharedInterface().addMultipleRanchFertilizer(rf);
					GameState.sharedState().getCurrentUser().getRanch().getRanchFertilizers().put(rf.objectId, (RanchFertilizer)obj);
				}
				break;
			// Candy objects are handled as fertilizers. Only the one named "One-click Harvester"
			// (case-insensitive) gets -1, and none are inserted or stored.
			case kRanchObjectCandy:
				RanchFertilizer candy = (RanchFertilizer)obj;
				if(candy.getName().equalsIgnoreCase("One-click Harvester")){
					candy.objectId = -1;
				}
				break;
			}
		}
		else {
			// The home ranch repeats the same cases with the single-ranch database calls.
			switch (obj.type) {
			case kRanchObjectCrop:
					obj.objectId = DatabaseInterface.sharedInterface().addRanchCrop((RanchCrop) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchCrops().put(obj.objectId,(RanchCrop) obj);
					TRNotificationManager.getInstance().registerNotificationForCrop((RanchCrop) obj);
			break;
			case kRanchObjectTree:
				((RanchTree) obj).setLastHarvestTime(GameState.sharedState().getServerTime());
				obj.objectId = DatabaseInterface.sharedInterface().addRanchTree((RanchTree) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchTrees().put(obj.objectId,(RanchTree) obj);
				TRNotificationManager.getInstance().registerNotificationForTree((RanchTree) obj);
			break;
			case kRanchObjectDecoration:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchDecoration((RanchDecoration) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchDecorations().put(obj.objectId,(RanchDecoration) obj);
			break;
			case kRanchObjectMaker:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchMakers().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectAnimal:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchAnimals().put(obj.objectId,(RanchBuilder) obj);
			break;
			case kRanchObjectPet:
				obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilder((RanchBuilder) obj);
				GameState.sharedState().getCurrentUser().getRanch().getRanchPets().put(obj.objectId,obj);
			break;
			case kRanchObjectShop:			
			case kRanchObjectBuilding:
			case kRanchObjectEventPlot:
			case kRanchObjectMonstreHome:
					obj.objectId = DatabaseInterface.sharedInterface().addRanchBuilding((RanchBuilding) obj);
				if( item.getRc() == 0 && item.getCoins() == 0 && obj.getType() == KRanchObjectType.kRanchObjectEventPlot ) {
					
					if(ranchEventPlots_ == null || ranchEventPlots_.size() >= GameState.sharedState().getGameConnection().getMaxFreeEventCrops()) {
						
						message.setType( KMessageType.kMessageFailure );
						String errorMsg = "You can only plant " + GameState.sharedState().getGameConnection().getMaxFreeEventCrops() + " Event Plot/Plots at a time";	
						message.setDescription( errorMsg );
						
						return false;
					}
					
					//add to database event plot list					
					DatabaseInterface.sharedInterface().addFreeEventPlotAndTypeAndRanchBuildingId(obj.getStoreId(), KRanchObjectType.kRanchObjectEventPlot, obj.getObjectId(), rid);					
					ranchEventPlots_.put("1", obj.objectId);
					
					RanchEvent currentEvent = getCurrentEvent();
					if( currentEvent != null ) {
						FlurryHandler.logFestivalAction(Integer.toString(currentEvent.getStoreId()), 
								currentEvent.getVirtualItem().getName(), 
								Constants.kFestivalActionType.kFestivalActionPlaceEventPlot);
					}
				}
					
					GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings().put(obj.objectId,(RanchBuilding) obj);
					
				break;
			case kRanchObjectCloud:
				if( ranchClouds.size() > 0 ) {
					RanchCloud crtCloud = ranchClouds.get( 0 );
					int totalTime = crtCloud.getTotalTime();
					
					crtCloud.setTotalTime(totalTime+((RanchCloud) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchCloud(crtCloud);
				}
				else {
						obj.objectId = DatabaseInterface.sharedInterface().addRanchCloud((RanchCloud) obj);
						GameState.sharedState().getCurrentUser().getRanch().getRanchClouds().put( 0 ,(RanchCloud) obj);
				}
			
				break;
			case kRanchObjectMagicalHand:
				
				if( ranchMagicHands.size() > 0 ) {
					RanchMagicHand crtMagicHand = ranchMagicHands.get( 0 );
					int totalTime = crtMagicHand.getTotalTime();
					
					crtMagicHand.setTotalTime(totalTime+((RanchMagicHand) obj).getTotalTime());
					
					DatabaseInterface.sharedInterface().updateRanchMagicHand(crtMagicHand);
				}
				else {
					obj.objectId = DatabaseInterface.sharedInterface().addRanchMagicHand((RanchMagicHand) obj);
					GameState.sharedState().getCurrentUser().getRanch().getRanchMagicHands().put( 0 ,(RanchMagicHand) obj);
				}
				break;
			case kRanchObjectAutoSeeder:
				obj.objectId = DatabaseInterface.sharedInterface().addMultipleRanchSeederDecoration((RanchSeederDecoration) obj,true);
				GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations().put(obj.getObjectId(), (RanchSeederDecoration)obj);
					
				break;
			case kRanchObjectFertilizer:
				RanchFertilizer rf = (RanchFertilizer)obj;
				if(rf.isRain()||rf.isGreenHouseFertilizer() || rf.isEnchantedRain()) {
					rf.objectId = -1;
				} else {
					rf.objectId = DatabaseInterface.sharedInterface().addRanchFertilizer(rf);
					GameState.sharedState().getCurrentUser().getRanch().getRanchFertilizers().put(rf.objectId, (RanchFertilizer)obj);
				}
				break;
			case kRanchObjectCandy:
				RanchFertilizer candy = (RanchFertilizer)obj;
				if(candy.getName().equalsIgnoreCase("One-click Harvester")){
					candy.objectId = -1;
				}
				break;
			}
		}
		
		// Success is reported on every path that reaches here. Each branch sets the description to
		// a single space, so the animated label that addClouds and the reward methods build from
		// it carries no visible text.
		message.setType( KMessageType.kMessageSuccess );
		if( coins > rc ) {
			message.setDescription( " " );
		}
		else if( coins == 0 && rc == 0 && xp != 0 ) {
			message.setDescription( " " );
		}
		else if( coins == 0 && rc == 0 && xp == 0 ) {
			message.setDescription( " " );
		}
		else {
			message.setDescription( " " );
		}
		return true;
	}

	

// Represents a user's ranch and the objects placed on it.



	/* *****************************************************************************************
	 * 
	 * Ranch Object API
	 * 
	 * ****************************************************************************************/

	// Creates and returns a new RanchObject for the given object type and store id.
	public RanchObject createRanchObject(KRanchObjectType type, int storeID,TRPoint worldCoordinatePoint) {
		RanchObject object = null;

		if(KRanchObjectType.kRanchObjectCrop == type) {
			// New crops start unpollinated, which getRandonGrownClover and getFullyGrownClovers
			// require before they pick a crop.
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
			// Greenhouses, gardens, event plots and floral greenhouses share RanchGreenhouse. Type
			// and store id are set before initCrops runs, and are set again after the chain.
			object = new RanchGreenhouse();
			object.type = type;
			object.storeId = storeID;
			((RanchGreenhouse)object).initCrops();
		} 
		else if(KRanchObjectType.kRanchObjectTree == type) {
			object = new RanchTree();
			((RanchTree)object).setLastHarvestTime(GameState.sharedState().getServerTime());
		} 
		else if(KRanchObjectType.kRanchObjectFertilizer == type){
			object = new RanchFertilizer();
			object.type = type;
			object.storeId = storeID;
			RanchFertilizer rf = (RanchFertilizer)object;
			// Type and store id are set before the total uses is read, and uses left starts at
			// that full total.
			rf.initUsesLeft(rf.getTotalUses());
		}
		else if(KRanchObjectType.kRanchObjectCloud == type){
			object = new RanchCloud();
			object.type = type;
			object.storeId = storeID;
			((RanchCloud)object).setTotalTime(((StoreCloud)StoreManager.sharedManager().getVirtualItem(object.type,object.storeId)).getTotalTime());
		}
		else if(KRanchObjectType.kRanchObjectMagicalHand == type){
			object = new RanchMagicHand();
			object.type = type;
			object.storeId = storeID;
			((RanchMagicHand)object).setTotalTime(((StoreMagicalHand)StoreManager.sharedManager().getVirtualItem(object.type,object.storeId)).getTotalTime());
		}
		else if(KRanchObjectType.kRanchObjectAutoharvest == type){
			object = new RanchAutoHarvest();
			object.type = type;
			object.storeId = storeID;
			RanchAutoHarvest raoh = (RanchAutoHarvest)object;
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
			// The patch gets store id -75 and the world point here. The common lines after the
			// chain overwrite type, store id and position for every branch with the method
			// arguments.
			object.setStoreId(-75);
			object.type = KRanchObjectType.kRanchObjectAutoSeederPatch;
			object.position = worldCoordinatePoint;
			((RanchAutoSeederPatch)object).setSize(TRUserLayer.sharedUserLayer().getCurrentAutoSeederSize());
		}

		object.type = type;
		object.storeId = storeID;
		object.position = worldCoordinatePoint;

		// Creation time is stamped for every type except decorations, buildings and auto seeders.
		if((object.type != KRanchObjectType.kRanchObjectDecoration) && (object.type != KRanchObjectType.kRanchObjectBuilding) && (object.type != KRanchObjectType.kRanchObjectAutoSeeder)) {
			object.created = GameState.sharedState().getServerTime();
		}

		// Makers, animals and pets are used as RanchBuilder and get their input slots set up
		// before being returned.
		if((object.type == KRanchObjectType.kRanchObjectMaker) || (object.type == KRanchObjectType.kRanchObjectAnimal) || (object.type == KRanchObjectType.kRanchObjectPet)){
			((RanchBuilder)object).initBuilderInputs();
		}

		return object;
	}

	/**
	 * Sells a placed object. It credits the sell price, removes the object from the current user's
	 * ranch map and from its database table, and records it as sold. Types without a branch still
	 * get the credit and the sold record.
	 */
	public void deleteRanchObject(RanchObject ranchObject, Message m) {
		Ranch r = GameState.sharedState().getCurrentUser().getRanch();
		int objectId = ranchObject.objectId;
		int coins = ranchObject.getSellPrice();

		m.setType(KMessageType.kMessageSuccess);
		// A zero or negative sell price gives an empty description and no coin update.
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
			// For an event plot, the free-plot record is looked up and deleted first. The whole
			// ranchEventPlots_ map is then cleared, so a new free plot can be placed afterwards.
			if(ranchObject.type == KRanchObjectType.kRanchObjectEventPlot) {
				// Delete the free event plot record of this building and drop the cached event plots.
				int fpid = DatabaseInterface.sharedInterface().getFreeEventPlotIdForRanchBuildingAndRanchId(ranchObject.getObjectId(), rid);
				DatabaseInterface.sharedInterface().deleteFreeEventPlotAndTypeAndRanchBuildingIdAndRanchId(ranchObject.getStoreId(), ranchObject.getType(), ranchObject.getObjectId(),rid);
				ranchEventPlots_.remove(String.valueOf(fpid));
				ranchEventPlots_.clear();
			}

			// The concrete class name, not the type, picks the table: any RanchGreenhouse instance
			// is deleted as a greenhouse, and other building types as plain buildings.
			if(ranchObject.getClass().getName().contains("RanchGreenhouse") == true) {
				
				// Removing an event plot lowers the event's crop count by the number of planted
				// crops (store id above 0) it held, counted only while an event is running. Every
				// crop's greenhouse link is cleared either way.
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
							crop.greenhouseRef = null;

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
			// Clouds and magic hands are removed by their fixed key 0, not by object id.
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
	 * Deletes the database row of a stored object by type and records it as sold, without touching
	 * ranchInventory or the placed-object maps; gardens share the building table.
	 * deleteQuantityFromInventory calls it once per removed copy.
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

	/**
	 * Creates a barn entry with a database id and puts it into the user's barn under its barn item
	 * id, replacing any entry already held for that id.
	 */
	public BarnCollectedItem addBarnCollectedItem(int barnId, int count) {
		BarnCollectedItem b = new BarnCollectedItem();
		b.setBarnItemId(barnId);
		b.setCount(count);
		b.setObjectId(DatabaseInterface.sharedInterface().addBarnCollectedItem(b));
		b.setDbStatus((byte) 51);
		GameState.sharedState().getCurrentUser().getBarn().put(b.getBarnItemId(),b);
		return b;
	}

	/**
	 * Same as addBarnCollectedItem but skips the database, leaving object id -1.
	 */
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

		// The first matching crop closer than this large start value replaces it; null comes back
		// only when no crop matches.
		float minDist = 9999999.0f;

		CGPoint p = CGPoint.ccp(position.x,position.y);

		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());
		int size = ranchCropList.size();

		for(int i = 0; i < size; i++) {

			RanchCrop r1 = ranchCropList.get(i);

			//Get only those crops that are non-polinated, with storeId=1, unlocked, and full grown!
			if((r1.isPolinated() == false) && (r1.storeId == 1) && (r1.isLocked() == false) && (r1.isFullyGrown())) {
				// Plain distance from the given point. With matches at distances 30 and 12, the
				// loop ends holding the crop at 12.
				float dist = CGPoint.ccpDistance(p,CGPoint.ccp(r1.position.x,r1.position.y));
				if(dist < minDist) {
					minDist = dist;
					r = r1;
				}
			}
		}
		return r;
	}

	/**
	 * Unlike getRandonGrownClover, returns every match and also drops crops withered at the given
	 * time. Growth is read through getGrowthInPercentage(-1.0) and must reach 100.
	 */
	public List<RanchCrop> getFullyGrownClovers(double time) {
		List<RanchCrop> clovers  = new ArrayList<RanchCrop>();
		List<RanchCrop> ranchCropList = new ArrayList<RanchCrop>(ranchCrops.values());
		int size = ranchCropList.size();

		for(int i = 0; i < size; i++) {

			RanchCrop r1 = ranchCropList.get(i);

			//Get only those crops that are non-polinated, with storeId=1, unlocked, not withered and full grown!
			if((r1.isPolinated() == false) && (r1.storeId == 1) && (r1.isLocked() == false) && (r1.witheredAtTime((long) time) == false) && (r1.getGrowthInPercentage(-1.0) >= 100.0f)) {
				clovers.add(r1);
			}
		}

		return clovers;
	}

	/**
	 * Credits the summed barn value, then empties both the in-memory barn and its table. An empty
	 * barn returns before any credit.
	 */
	public void sellAllBarnItems() {
		HashMap<Integer, BarnCollectedItem> barnCollection = GameState.sharedState().getCurrentUser().getBarn();

		if(barnCollection.size() == 0) {
			return;
		}
		int amount = getAllBarnItemsPrice();
		GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins,amount);
		barnCollection.clear();

		//Update database
		DatabaseInterface.sharedInterface().emptyAllBarn();
	}

	public void sellSpecificBarnItemAndQuantity(int barnId, int qty) {
		// A quantity of zero, or more than is held, is ignored without a message. Selling all 5 of
		// an item removes its entry and row; selling 2 of 5 leaves a count of 3 and updates the
		// row.
		if (qty == 0 || qty > getBarnItemQuantity(barnId)) {
			return;
		}
		int amount = getSpecificBarnItemPriceAndQuantity(barnId,qty);
		User user = GameState.sharedState().getCurrentUser();
		user.updateCoins(KOperationType.kOperationAddCoins, amount);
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
		// getCountOfInventoryObject gives -1 for objects not in simple storage, so any positive
		// quantity exceeds it and the sale is ignored.
		if (qty == 0 || qty > ranch.getCountOfInventoryObject(ranchObject)) {
			return;
		}
		// Coins are credited from the store sell price before the stored copies are removed and
		// their rows deleted by deleteQuantityFromInventory.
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
			// Example: 3 items at 10 and 2 at 5 give 40 coins.
			total += (b.getCount() * b.getUnitPrice());
		}
		return total;
	}

	public int getSpecificBarnItemPriceAndQuantity(int barnId, int qty) {
		BarnCollectedItem b = GameState.sharedState().getCurrentUser().getBarn().get(barnId);
		return b.getUnitPrice() * qty;
	}

	public int getSpecificInventoryItemPriceAndQuantity(RanchObject ranchObject, int qty) {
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
		// All crop updates run in one database transaction, which is closed after the UI refresh
		// below.
		DatabaseInterface.sharedInterface().beginTransaction();

		Message m = new Message(); 
		int size = 0;
		List<RanchBuilding> ranchBuildingList = new ArrayList<RanchBuilding>(ranchBuildings.values());
		size = ranchBuildingList.size();

		for(int i = 0; i < size; i++) {

				RanchBuilding obj = ranchBuildingList.get(i);

				if((obj != null) 
						&& ((obj.type == KRanchObjectType.kRanchObjectGreenhouse) 
								|| (obj.type == KRanchObjectType.kRanchObjectFloralGreenhouse)))
				{

					HashMap<Integer, RanchCrop> crop = ((RanchGreenhouse)obj).getCrops();

					// The crops are copied to an array before the loop walks them.
					Object crops[] = crop.values().toArray();

					for(int j = 0; j < crops.length; j++) {
						RanchCrop temp = (RanchCrop)crops[j]; 
						// Do not apply fertilizer if the crop is already fully grown.
						if ((temp != null) && (!temp.isFullyGrown())) {
							// Crops that are fully grown or have store id 0 are skipped. The
							// message filled by applyFertilizer is never shown.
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

	public void applyRainFertilizer(RanchFertilizer rainFertilizer) {

		DatabaseInterface.sharedInterface().beginTransaction();

		Message m = new Message();
		int size = 0;

		// Rain reaches open-field crops first, then crops in gardens and event plots, then trees.
		// Greenhouse and floral greenhouse crops are not reached by this method.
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
		if (operation != null) {
			operation.addAmount(1);
		}
		DatabaseInterface.sharedInterface().endTransaction();		
		
		//Register the notification for the rain fertilizer.
		TRNotificationManager.getInstance().registerNotificationForRain();	
	}












	

	/**
	 * Simple storage: object type value as a string, then store id as a string, then the stored
	 * copies of that item. The constructor also creates this map.
	 */
	private HashMap<String, HashMap<String, List<RanchObject>>> ranchInventory = new HashMap<String, HashMap<String, List<RanchObject>>>();

	
	public boolean expandRanchAndMessage(StoreExpand storeExpand, Message m) {
		boolean expansionSuccessed = false;
		
		int coins = storeExpand.getCoins();
		int rc = storeExpand.getRc();
		int xp = storeExpand.getXp();
		
		// A positive sale price replaces the priced currency, as in addRanchObject.
		if (storeExpand.getSalePrice() > 0) {
			if (coins > 0) {
				coins = storeExpand.getSalePrice();
			} else {
				rc = storeExpand.getSalePrice();
			}
		}
		
		User user = GameState.sharedState().getCurrentUser();

		if (user.isValidPurchase(storeExpand)) {
			// Grid sizes are stored times 4. From a 4 x 4 grid stored as 16, buying 6 x 6
			// (previous size 4) succeeds and stores 24, and buying it again hits the
			// already-purchased text. Buying 8 x 8 (previous size 6) from 16 asks for the 6 x 6
			// first.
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

				// XP is granted before the charge, and only when all size checks pass.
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
				// The database row is chosen by the last visited ranch id from Util, not by rid.
				int ranchId = Util.getLastVisitedRanchId();
				if (ranchId == 1)
					DatabaseInterface.sharedInterface().updateUserGridSize(storeExpand.getExpandSize() * 4);
				else
					DatabaseInterface.sharedInterface().updateRanchGridSize(storeExpand.getExpandSize() * 4, ranchId);
				expansionSuccessed = true;
				// Both branches log the same purchase, and equal prices log nothing.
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
	
	
	public boolean canWater(){
		
		// && binds tighter than ||, so this reads: any of the three maps is null, or all three are
		// empty. A ranch holding only animals can therefore still be watered.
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
		// Quests are keyed by the decimal string of the store id.
		rq = (RanchQuest) QuestManager.getQuestManager().getRanchQuests().get(""+(storeId));
		return rq;
	}

	/**
	 * Returns the new quest, or null when isQuestConflict blocks it (which may also show a dialog)
	 * or when the quest already exists.
	 */
	public RanchQuest startQuestByStoreId(int storeId) {
		RanchQuest rq = null;
		if (QuestManager.getQuestManager().getRanchQuests() == null) {
			// The quest map is created on first use so the lookups below never see null.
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
		if(ranchPetQuests == null){
			ranchPetQuests = new HashMap<String,RanchPetQuest>();
		}
		// Only reports whether the pet quest is absent; nothing is added to the map here.
		return (ranchPetQuests.get("" + storeId) == null);	
	}

	//get the rancobjects that are requested to be downloaded on the device
	public List<RanchObject> getItemsToDownload() {
		List<RanchObject> result = new ArrayList<RanchObject>();
		
		// Seven placed-object lists are gathered (the 6 is only a capacity hint). The loop below
		// walks indexes 0 to 6, matching the seven adds.
		List<List<RanchObject>> data = new ArrayList<List<RanchObject>>(6);
		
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
				// Greenhouse types use the building directory and keep a reference, so that their
				// planted crops are checked as well.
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
					// Directory names are indexed by the type's value minus 1.
					String baseDirectory = Settings.getDirectoriesName()[type.value() - 1];
					String path = Settings.getServerObjectDirectory(obj.getVirtualItem().getObjectId(), baseDirectory);
					VirtualItem vItem = obj.getVirtualItem();
                    // Each item name plus object id is checked only once, and later objects of the
                    // same item are skipped. An item is queued when its server data fails
                    // verification or its stored key file differs (chechkKey).
                    if(dupllicates.get(vItem.getName()+vItem.getObjectId()) == null)
                    {
                        dupllicates.put(vItem.getName()+vItem.getObjectId(), vItem);
                    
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
					// Crops inside the greenhouse are checked only when their item is a server
					// item, each in its own type's directory, with the same duplicate rule.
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
		// Creatures of the valid event are queued as synthetic RanchObjects of creature type, only
		// when server-side and unverified; no key check applies to them. getValidRanchEvent also
		// deletes expired events from this ranch.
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
		
		// Ranches other than 1 also need their land art, looked up with rid as the store id in the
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
		
		// Returns 1 when nothing is queued, and 0 when downloads were handed to the
		// multi-downloader with the given delegate.
		List<RanchObject> items = getItemsToDownload();
		if (items.size() > 0)
		{
			int tutorialNo = SharedPreferenceManager.getInteger("current_tutorial_step", -1);
			int status = SharedPreferenceManager.getInteger("eventDownloadStatus", 0);
		 	boolean showTutorial = false;
		 	boolean isDevConnect = (GapiCoreEngine.getInstance().getResponseObject().getDevStat().equalsIgnoreCase("exist"))? true : false; 
		 	
		 	
		 	// && binds first: the tutorial counts as due on a non-developer first run, when a
		 	// stored tutorial step below 16 exists, or when no step is stored and the user has 0
		 	// XP.
		 	if ( !isDevConnect && Util.isFirstRun || ( (tutorialNo != -1) && (tutorialNo < 16) ) 
		 			|| ( (tutorialNo == -1) && (GameState.sharedState().getCurrentUser().getXp() == 0) ) ) {
		 		showTutorial = true;
		 	}
			
			// Moves the stored download status away from 0, writing a different value when the
			// tutorial is due, and logs the previous status; a status of 1 is only logged again.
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
		
		// The array is sized for every queued item, but only server items whose data is unverified
		// or whose key differs fill it; counter tracks how many were filled.
		WebDownloadRequest[] resources = new WebDownloadRequest[items.size()];
		int counter = 0;
		if(items != null && items.size() > 0)
		{
			for (RanchObject item : items) 
			{
				if(item.getVirtualItem() != null && item.getVirtualItem().isServerItem())
				{
					KRanchObjectType type = item.getType();
					
					// Garden and greenhouse types download into the building directory.
					if (type == KRanchObjectType.kRanchObjectGarden || type == KRanchObjectType.kRanchObjectGreenhouse
							|| type == KRanchObjectType.kRanchObjectFloralGreenhouse) 
					{
                    	type = KRanchObjectType.kRanchObjectBuilding;
                  	}
					String path = Settings.getServerDirectory(Settings.getDirectoriesName()[type.value() - 1])+ item.getVirtualItem().getObjectId();
					String url = "";
					if (!Util.verifyServerData(path, type, item.getVirtualItem().getServerZipItem())) {
						ConnectResponse response = GameLoader.getResponseObject();
						// The URL is the store server plus the item's zip key, and the file is
						// saved as objectId.zip under the path.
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
				// downloadCounter is set to the number of requests before downloading starts.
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
	 * Returns the remaining time of the single cloud (the first key, normally 0), or -1 when there
	 * is no map or no cloud.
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
		// Returns one representative per store id, the first stored copy. Within a type's map, a
		// null or empty list ends the scan of that type, so entries after it in iteration order
		// are not returned.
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
	
	public int getCountOfInventoryObject(RanchObject ranchObject) {	
		HashMap<String, List<RanchObject>> inventoryDic = null;
		
		// Only simple-storage objects are looked up. -1 means the type or the store id has no
		// list.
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
	 * With addToDB false the storage change stays in memory and the database inventory flag is not
	 * written.
	 */
	public void moveToStorage(RanchObject ranchObject, Message m, boolean addToDB){
		// A daily spin reward may go past the 300 cap. The flag is cleared on every successful
		// store, whether or not it was needed.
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
			// The object joins the list for its store id and is counted. Its inventory type
			// becomes simple, so the count and delete methods can find it.
			inventoryArray.add(ranchObject);
			inventoryCount = inventoryCount + 1;
			ranchObject.inventoryType = TRInventoryType.trInventoryTypeSimple.value(); 
			// The object then leaves its placed-object map and, unless addToDB is false, its row
			// is flagged with inventory value 1. Types with no branch are stored but stay in their
			// map.
			if (ranchObject.getType() == KRanchObjectType.kRanchObjectAutoSeeder) {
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

				// A stored tree no longer keeps its notification.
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

	






	//ranch giftable inventory objects
	private HashMap<Integer, HashMap<Integer, List<RanchObject>>> giftableInventory = new HashMap<Integer, HashMap<Integer, List<RanchObject>>>();



	/**
	 * Places a stored object on this ranch, which may differ from the ranch it was stored from.
	 * Between ranches of the same kind (home or not), the row keeps its id, its inventory flag
	 * goes to 0 and its position is saved. Across home and other ranches, the row is deleted from
	 * the old table and reinserted, giving a new object id. ranchInventory and inventoryCount are
	 * not changed here.
	 */
	public void moveToRanchAndMessage(RanchObject ranchObject,Message m){ 

		// The failure state set first is replaced with success at the end of every path.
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
					db.setDecorationPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());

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
				// Placing an animal restarts the happy timer and sets a preference flag keyed by
				// its object id, which may be the new one.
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
					db.setBuildingPosition(ranchObject.objectId,ranchObject.position, ranchObject.getRanchId());


				}
			}
		}else{
			if(ranchObject.getType()==KRanchObjectType.kRanchObjectAutoSeeder){
				if(prevRanchId!=1){
					DatabaseInterface.sharedInterface().setSeederDecorationInventoryValueForObject(ranchObject.getObjectId(), 0,ranchObject.getRanchId());
					DatabaseInterface.sharedInterface().setSeederDecorationPosition(ranchObject.getObjectId(), ranchObject.getPosition(), ranchObject.getRanchId());
				}else{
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
		m.setType(KMessageType.kMessageSuccess);
		m.setDescription("Moved to ranch");
	}

	/**
	 * Removes one stored copy, but only when the given object is the first in its list; otherwise
	 * nothing changes. An emptied list is dropped from the type map.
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
					if (inventoryArray.size() <= 0) {
						inventoryDic.remove(ranchObject.storeId + "");
					}
				}
			}
		}
	}


	/**
	 * Removes qty copies from the front of the list when the given object is first in it, deleting
	 * each row and recording it as sold. qty must not exceed the list size;
	 * sellSpecificInventoryItemAndQuantity checks this before calling.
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
	 * Creates and registers an empty store-id map for the type, replacing any existing one.
	 */
	public HashMap<String, List<RanchObject>> createInventorySubDictionaryOfType(
			KRanchObjectType type) {
		HashMap<String, List<RanchObject>> inventoryDec = new HashMap<String, List<RanchObject>>();
		ranchInventory.put(type.value()+"", inventoryDec);
		return inventoryDec;
	}

	/**
	 * Creates and registers an empty list under the store id string, replacing any existing list.
	 */
	public List<RanchObject> createArrayInSubDictionaryOfInventoryWithKey(
			HashMap<String, List<RanchObject>> inventoryDec, int storeId) {
		List<RanchObject> inventoryDecoration = new ArrayList<RanchObject>();
		inventoryDec.put(storeId+"", inventoryDecoration);
		return inventoryDecoration;
	}

	/**
	 * Giftable storage keys types by their integer value, not by a string.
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
	 * Checks one representative per store id. The exact simple class name is compared, so
	 * subclasses of RanchDecoration are not considered.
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
	 * stays false. Otherwise a dialog names the blocking quest and true is returned. A store id
	 * with no quest in the store gives true, so no quest is started for it.
	 */
	public boolean isQuestConflict(int storeId) {

		boolean z= false;
		StoreQuest storeQuest = (StoreQuest) StoreManager
				.sharedManager().getVirtualItem(
						KRanchObjectType.kRanchObjectQuest, storeId);
		if (storeQuest == null) {
			Log.e("Store ID +++++++------>>>>>>>>>!!!!!!-------- ", new Exception(storeId + ""));
			return true;
		}
		for (int i = 0; i < storeQuest.getOperations().size(); i++) {
			TRQuestOperation questOp = (TRQuestOperation) storeQuest.getOperations().get(i);
			// Cached operations are keyed "operationType,barnId".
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
					// The dialog only shows the text; all of its listener methods are empty.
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
	 * The gift object gets the gift end date as its creation time. Only auto seeders, decorations
	 * and buildings get a database row before storage.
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
			// Example with 305 stored: the difference is 6, the count drops to 299 so the 300
			// check passes, storing adds 1 to reach 300, and adding 6 back gives 306. The gift is
			// stored even past the cap.
			int diffrence = inventoryCount - 300 + 1;
			inventoryCount -= diffrence;
			moveToStorage(ranchObject, mp);
			inventoryCount += diffrence;
		}
	}


	public boolean isInventoryFull() {
		if(inventoryCount >= 300){
			return true;
		}
		return false;
	}

	/**
	 * Returns the largest expand size across all expansion store categories for the home ranch;
	 * other ranches, or a missing store, give -1.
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
	 * Only the home ranch has a name here; every other ranch gets an empty string.
	 */
	public String getName(){
		String name="";
		if(rid==1){
			name="Home Land";
		}
		return name;
	}


	
	
		public boolean isGiftableInventoryFull()
		{
			if(giftableInventoryCount >= 200)
			    return true;
			else 
				return false;
		}

		
		public void moveToGiftableStorage(RanchObject ranchObject, Message m)
		{
			moveToGiftableStorage(ranchObject, m, true);
		}

		
		public void moveToGiftableStorage(RanchObject ranchObject, Message m, boolean addToDB)
		{
			

		}
		/**
		 * Collects the first object of every store-id list in the giftable inventory. When the
		 * current user's neighbor flag is set, gifts the player received are left out.
		 */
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
	    			// Each store-id list is expected to hold at least one object.
	    			RanchObject obj = objcts.get(0);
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

		/**
		 * Only simple-storage objects qualify, and only when the object is the first copy of its
		 * store id and its store item is giftable.
		 */
		public boolean isGiftValidToSend(RanchObject ranchObject)
		{
			
			String s = ranchObject.type + "-" + ranchObject.storeId;
			RanchObject obj = null;
			boolean f = false;
			HashMap<String,List<RanchObject>> inventoryDic = null;
			if(ranchObject.inventoryType == TRInventoryType.trInventoryTypeSimple.value())
			   inventoryDic = ranchInventory.get(""+ranchObject.type.value());
			else
				inventoryDic = null;
				
			if(inventoryDic != null)
			{

				List<RanchObject> inventoryArray = inventoryDic.get(""+ranchObject.storeId);
				
			
				if(inventoryArray!=null)
				{
					RanchObject obj1 = inventoryArray.get(0); 
					if(obj1!=null)
					{
					    if(obj1.getVirtualItem().isGiftable() && ranchObject.objectId==obj1.objectId) 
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
		/**
		 * A free gift only stamps the send time for that recipient and game. Any other gift leaves
		 * storage, and for auto seeders, decorations and buildings its row is deleted.
		 */
		public void deleteGiftAndMarkUserGame(RanchObject ranchObject, String udid, String game)
		{
			
			if(ranchObject.isFreeGift())
			{
				markUserForFreeGiftStoreIdUserIdGame(ranchObject.type, ranchObject.storeId, udid, game);
				
			}
			else
			{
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

		/**
		 * Creates a received gift, inserts a row for the three persisted types and stores it,
		 * lowering the count temporarily against the 200 cap as claimGift does against 300. Always
		 * returns true.
		 */
		public boolean addGiftIntoGiftableStorageAndStoreId(KRanchObjectType type, int storeId)
		{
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
					int diffrence = this.getGiftableInventoryCount()-200 + 1;//+1 for this object as well
					giftableInventoryCount -= diffrence;
					moveToGiftableStorage(ranchObject, mp);
					giftableInventoryCount += diffrence;

			}
		
			return true;
		}

		/**
		 * Looks only at non-simple objects in the giftable inventory and reports whether the first
		 * copy of that store id was not received as a gift.
		 */
		public boolean isAnyGiftableObject(RanchObject ranchObject)
		{
			HashMap<Integer,List<RanchObject>> inventoryDic = null;
			if(ranchObject.inventoryType != TRInventoryType.trInventoryTypeSimple.value())
				inventoryDic = giftableInventory.get(ranchObject.type.value());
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

		/**
		 * Stores the server time as a float under a key built from "fg,", the type, the store id,
		 * the user id and the game, in the "UserDefaults" preferences.
		 */
		public void markUserForFreeGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
		{
			double currentTime = GameState.sharedState().getServerTime();	
			String key = "fg," + type+ "-" + storeId+ "," +  udid+  game;
			SharedPreferences getPrefs = CCDirector.theApp.getSharedPreferences(
					"UserDefaults", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = getPrefs.edit();
			editor.putFloat(key, (float)currentTime);
			editor.commit();
			
		}
		
		
		//is user valid for gift sending
		public boolean isUserValidForFreeGiftStoreIdUserIdGame(KRanchObjectType type, int storeId, String udid, String game)
		{
			// Valid when no send time is stored, or when at least 86400 seconds (24*60*60) have
			// passed. With a stored 1000 and server time 50000 the gap is 49000, which is too
			// soon; at 90000 the gap is 89000, which is valid.
			boolean flag = false;
			SharedPreferences prefs = CCDirector.theApp.getSharedPreferences(
				    "UserDefaults", Context.MODE_PRIVATE);
			String key = "fg," + type+ "-" + storeId+ ","+  udid+  game;
			double d = prefs.getFloat(key, 0.0F);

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

		/**
		 * Remaining seconds before the next free gift: a send at 1000 with server time 50000 gives
		 * 1000 + 86400 - 50000 = 37400. It is 0 when nothing was sent and goes negative once the
		 * day has passed.
		 */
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
			if(currentVirtualItem.isServerItem())
			{
		
				// The key file sits at path/item.key, and only its first line is compared with the
				// server key.
				String string = path + "/item.key";
				 File f = new File(string);
				 if(!f.exists())
					 flag=true;
				 else
				 {
					 
					 
					 DataInputStream dataIs;
					try {
						dataIs = new DataInputStream(new FileInputStream(f));
						String line = dataIs.readLine();
						String keyStringOfFile = (line != null) ? line : "";
						String str = new String(currentVirtualItem.getServerZipItem().getKey());
						if(!keyStringOfFile.equals(str))
							flag = true;
					} catch (IOException x) {
						// A read failure is logged and leaves the result false, so the item is not
						// queued again.
						Log.e("keyString", new RuntimeException("Can not read file from key String", x));
						
					}	
					 
			
				 }
			}
			
			return flag;
		}

		/**
		 * Counts quests in the first quest category that are displayed, not past a time-limited
		 * offer, within the user's level and not yet started. The count is saved under
		 * "questCount", but an empty category list returns 0 without saving.
		 */
		public int getUnacceptedReqularQuestCount()
		{
			int count = 0;
			
			StoreManager manager = StoreManager.sharedManager();
			int index = manager.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
			if(index!=-1)
			{
				if(manager.stores.get(index).getCategoryList().size()==0)
					return 0;
			
				StoreCategoryModel dict = (StoreCategoryModel) manager.stores.get(index).getCategoryList().get(0);
				
				if(dict!=null)
				{
					 ArrayList<IStoreItemModel> array = dict.items;
					
					for(int i=0; i<array.size(); i++)
					{
						StoreQuest obj = (StoreQuest)manager.getVirtualItem(KRanchObjectType.kRanchObjectQuest,array.get(i).getVisible_id());
						
						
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
		
		/**
		 * Reads the current user's ranch, not necessarily this instance; returns null when that
		 * ranch has no events.
		 */
		public RanchEvent getRanchEventByStoreId(int storeId)
		{

			if(GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_()!=null && GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_().size() != 0)
			{
			    return GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_().get(Integer.toString(storeId));
			}
			return null;

		}
		

		public void setRanchEvents_(HashMap<String, RanchEvent> ranchEvents_) {
			this.ranchEvents_ = ranchEvents_;
		}

		public HashMap<String, RanchEvent> getRanchEvents_() {
			return ranchEvents_;
		}

		/**
		 * Adds an empty map under the key and returns it, replacing any map already there.
		 */
		public HashMap<String, HashMap<String, RanchPrize>> createDictInDict( HashMap<String, HashMap<String, HashMap<String, RanchPrize>>> dic, String key)
		{
			HashMap<String, HashMap<String, RanchPrize>> createdDict = new HashMap<String, HashMap<String, RanchPrize>>();
			dic.put(key, createdDict);
			return createdDict;
		}
			
		/**
		 * Returns null when an event with this id already exists, so callers can tell a fresh
		 * start from a repeat.
		 */
		public RanchEvent startEventWithStoreId(int eventId)
		{

			RanchEvent re = null;
	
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

		public HashMap<String, RanchEventOperation> getEventOperationCache() {
			return eventOperationCache;
		}
		public void setEventOperationCache(
			HashMap<String, RanchEventOperation> eventOperationCache) {
			this.eventOperationCache = eventOperationCache;
		}

		public HashMap<String, HashMap<String, HashMap<String, RanchPrize>>> getPrizes_() {
			return prizes_;
		}
		public void setPrizes_(HashMap<String, HashMap<String, HashMap<String, RanchPrize>>> prizes_) {
			this.prizes_ = prizes_;
		}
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
				ranchEvents_.put(Integer.toString(eventId), re);

			}
		
			return re;
		}
		
		/**
		 * Rebuilds the running event while keeping its energy. The scheduler is stopped and the
		 * energy and last update time are saved. The event and its operations are then deleted, a
		 * reset event is created, and the saved values are restored before rescheduling. A current
		 * event must exist.
		 */
		public void resetCurrentEvent()
		{
			int eventId = 0;
			int rewardBundleId = 0;
			RanchEvent currentRanchEvent = getCurrentEvent();
	    	StoreEvent storeEvent = (StoreEvent) currentRanchEvent.getVirtualItem();
	    
	    	int temp = storeEvent.getEventRewardId();
			HashMap<String, TRRewardModel> bundles = StoreManager.sharedManager().getStoreRewardforRewardId(temp).getRewardBundles();
			
			// The previous reward bundle is kept only when the event's reward has a single bundle;
			// otherwise 0 is passed.
			if(bundles.size() == 1)
			{
				
			rewardBundleId = currentRanchEvent.getRewardBundleId();
					
			
			}
		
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


    /*RanchEvent  variables*/




    
    /**
     * Catches up the event energy gained since the last update and reschedules the refill timer.
     */
    public void rescheduleEventOnReset(RanchEvent event)
    {
        // Example: 1000 seconds since the last update with a 300-second refill adds 3 energy and
        // leaves 100 seconds of progress. The next refill is scheduled in 200 seconds, and the
        // last update time moves to now minus 100, so the partial progress is kept.
        double currentTime=GameState.sharedState().getServerTime();
        double diff = (currentTime - event.getLastEnergyUpdateTime());   
        int energyRefillTime  = (int)GameState.sharedState().getCurrentUser().getCurrentEvent_().getEnergyRefillTime();
        int increamentAmount = (int)(diff /energyRefillTime);
        int lastTimeToIncrement = (int)diff % energyRefillTime;
        int timeToIncrement = (int)energyRefillTime-lastTimeToIncrement;
        event.setCurrentEnergy(event.getCurrentEnergy()+increamentAmount);
        // At or above the server maximum the energy is capped and no refill timer is started.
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
            event.setLastEnergyUpdateTime((long)currentTime-lastTimeToIncrement);
        }
        DatabaseInterface.sharedInterface().updateEventEnergyAndEnergyAndEnergyTime(event.getObjectId(), event.getCurrentEnergy(), event.getLastEnergyUpdateTime());
    }

    /*  Picks a creature to show on an event crop; returns -1 if none is shown. */
    public int getCreatureForCrop(int cid)
    {
        StoreEvent event = GameState.sharedState().getCurrentUser().getCurrentEvent_();
        if(event==null) return -1;

        TREventCropModel crop = event.getEventCrops().get(Integer.toString(cid));
        if(crop==null) return -1;

        // A roll of 0 to 100 above the crop's probability shows nothing: with a crop probability
        // of 40, a roll of 55 returns -1.
        int probabilityToShowCreature = Util.arc4random()%(101);
        if(probabilityToShowCreature>crop.getCropProb()) return -1;

        // Creatures are walked in the event's sorted order. For creatures on this crop, completed
        // ones are collected, and the first uncompleted one is collected and ends the walk. A
        // creature not on this crop lets the walk continue only when completed. A creature with no
        // cached operation ends the walk.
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
        int arrLength =0;
        int validCreatureCount = validCreatures.size();
        // Weighted pick: each valid creature takes as many slots as its probability. Probabilities
        // 2 and 3 give slots [0,0,1,1,1], so the second creature wins three times in five.
        // Non-positive probabilities get no slots.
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

        // When every probability is 0 this returns 0, not -1.
        if(arrLength==0) return 0;
        int randomIndex = Util.arc4random()%(arrLength);
        
        int arrayIndex=itemsList[randomIndex];
        TREventCropCreatureItem creature =  validCreatures.get(arrayIndex);
        return creature.getCreatureId();
    }

    /**
     * Asks the user to resolve its running event when none is cached, then returns that event's
     * RanchEvent from the current user's ranch, or null.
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
         // The returned map always holds creatureID and eventID. eventTrapStatus, and rewardmodel
         // for a miss that wins a reward, are added only when a current event exists.
         HashMap<String,Object> dict = new HashMap<String,Object>();
         dict.put("creatureID",Integer.toString(cid));
         dict.put("eventID",Integer.toString(eid));

         RanchEvent currentEvent = getCurrentEvent();
         if(currentEvent!=null)
         {
             StoreEvent storeEvent = (StoreEvent)currentEvent.getVirtualItem();
             String festId=Integer.toString(storeEvent.getObjectId());
             String festname = storeEvent.getName();
             // One roll of 0 to 100 at or below the creature's coin (or bucks) trap value catches
             // it and adds 1 to its operation keyed "cid,eid".
             int probability = Util.arc4random()%(101);

             TREventCropModel eventCrop = storeEvent.getEventCrops().get(Integer.toString(storeid));
             TREventCropCreatureItem eventCreature = eventCrop.getCreatures().get(Integer.toString(cid));

             if(currency==KRanchCurrency.kRanchCurrencyCoins)
             {
                 if(probability<=eventCreature.getTrapWithCoins()) // Got it.
                 {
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
                     // A coin miss rolls again. At or below the event's miss probability a reward
                     // bundle is drawn, and when one exists it is added to the prizes as an event
                     // prize.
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
        RanchEvent currentEvent =null;
        if(getRanchEvents_()!=null)
        {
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
                    // When several events are unexpired, the last one in map iteration order is
                    // returned.
                    currentEvent = event;
                }
            }
            // Expired events are deleted only after the key loop has finished.
            for(RanchEvent tempEvent : tempArrayList)
            {
                tempEvent.deleteEventWithOperationsFromRanch(this);
            }
        }
        return currentEvent;
    }

    /**
     * Inserts the prize row first so that its database id can key the entry under "notClaimed" for
     * this event; that id is also returned.
     */
    public int addPrizeForEvent(int eventId,int storeId,KRanchObjectType type,int ppid,Constants.kRanchPrizeOfType tpe)
    {
        HashMap<String,  HashMap<String,RanchPrize>> prizesDict;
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
        
        RanchPrize obj = new RanchPrize();
        obj.setStoreId(storeId);
        obj.setType(type);
        obj.setEventId(eventId);
        obj.setPrizeType(tpe);
        obj.setPrizeStoreId(ppid);
        obj.setObjectId(DatabaseInterface.sharedInterface().addPrize(storeId,type.value(),eventId,ppid,tpe));
        prize.put(Integer.toString(obj.objectId), obj);
        int dbID = obj.objectId;
        return dbID;
    }


    /**
     * The prize leaves "notClaimed" before the database update. It joins "claimed" only when
     * updatePrizeStatus reports a changed row; otherwise it is in neither map until the next
     * reload.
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
        
        prize.remove(Integer.toString(obj.objectId));

        int isUpdated = DatabaseInterface.sharedInterface().updatePrizeStatus(obj.getObjectId(),1);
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
        // When a prize change has been flagged, the whole prize map is cleared and refilled from
        // the database before it is read.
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
                // Sorted by object id, highest first.
                return o2.getObjectId()-o1.getObjectId();
            }
        };

        Collections.sort(array,comparator);
        return array;
    }


    /**
     * Does nothing without a current event. Otherwise it clears the scheduling flags, stops the
     * "updateEnergy" selector and destroys the scheduler manager.
     */
    public void unscheduleRanchEvent()
    {
        RanchEvent event=getCurrentEvent();
        
        if(event!=null)
        {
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
              // Only catches above the required amount pay: 7 caught of 5 required at a sell price
              // of 10 gives 20, and fewer than required counts as 0.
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
                // The UI object is taken from the wallpaper layer when running as a wallpaper,
                // otherwise from the user layer, and its greenhouse view is refreshed.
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
         // The home ranch clears the database with false only; other ranches call it with both
         // true and false.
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
                    // The energy bar is the plot's child with tag 777.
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
                    TREventPlotEnergyCount plotEnergyLevel = (TREventPlotEnergyCount)TRUserLayer.sharedUserLayer().objectAt(obj.getPosition()).getChild(777);
                    plotEnergyLevel.disableEnergyCount();
                }
            }
        }
    }



    public int getClaimedPrizesCountforEvent(RanchEvent event)
    {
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
            totalCount = unClaimedPrized.size()+getClaimedPrizesCountforEvent(event);
        }
        return totalCount;
    }




	
	
	/**
	 * Picks one bundle of a reward at random, weighted by bundle probability. Returns null when
	 * the reward or its bundles are missing.
	 */
	public TRRewardModel calculateFinalRewardBundle(int rewardId){
		
		// Find the reward bundle probability distribution 
		StoreReward storeRewardItem =  StoreManager.sharedManager().getStoreRewardforRewardId(rewardId);
		if(storeRewardItem != null){
			
			HashMap<String,TRRewardModel> bundlesDict = storeRewardItem.getRewardBundles();
			int bundlesDictCount = bundlesDict.size();
			ArrayList<String> bundlesDictkeys = new ArrayList<String>();
			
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
					// Example: bundles with probabilities 30 and 70 give a roll of 0 to 100. Rolls
					// 0 to 30 pick the first and 31 to 100 the second, because the first bundle
					// whose running total reaches the roll wins. Bundle order follows the key set.
					int prob = Util.arc4random() % (totalProbability + 1); // Range 0 to totalProbability
					int tempProb = 0;
					
					for(int i = 0; i < allKeysCount; i++){ // Using allKeysCount instead of totalProbability. 
						TRRewardModel model = (TRRewardModel)bundlesDict.get((String)bundlesDictkeys.get(i)); 
						tempProb += model.getProb();
						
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
	 * Same draw as calculateFinalRewardBundle, but returns the chosen bundle's reward id, or 0
	 * when nothing is found.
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
	
	public void addFinalRewardToMyPrizes(TRRewardModel rewardModel, Constants.kRanchPrizeOfType ppt,int ppId){
		// This function also adds the automation points and clouds returned in the rewardModel to the ranch
		
		ArrayList<String> keys = null;
		int eId;
		// Sets the event id stored with item prizes: -99 for puzzles, -999 for memory games, and
		// -1 for invite, update, quest, order and in-app rewards. Any other type takes the running
		// event's id and forces ppId to -1.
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
			
		// The currency, helper, XP, cloud and prize changes are written inside one database
		// transaction.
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
		if(rewardModel.getXp()>0){
			// adding experience to user and updating user level
			GameState.sharedState().getCurrentUser().updateXPandLevel(rewardModel.getXp());
		}
		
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
			
			
			// Puzzle and memory-game rewards skip both the floating label and the cloud reward
			// display.
			if(label!= null && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
				// Add it to the container layer
				
				TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
			}
			
			if(ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfPuzzle && ppt != 	Constants.kRanchPrizeOfType.kRanchPrizeOfMemoryGame){
				// Show the clouds directly as the reward

				TRUserLayer.sharedUserLayer().showCloudsAsRewardWithRanchObj(obj);
			}
		
		}
		
		// Reward items map store id strings to type index strings. Each pair becomes one prize
		// through addPrizeForEvent and sets the prize-change flag, so the reload below picks it
		// up.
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
	 * Adds one hidden-treasure prize with event id -1, then reloads the unclaimed prizes.
	 */
	public void addRanchItemsForHiddenTreasure(int storeId, KRanchObjectType type){
		addPrizeForEvent(-1,storeId, type, 0, Constants.kRanchPrizeOfType.kRanchPrizeOfHiddenTreasure);
		Util.currentPrizesChanged = true;
		// Update the global prize list
		getAllUnclaimedPrizes();
		}

	/**
	 * Adds points directly, without the quest counting done by setAutomationPts, and saves the
	 * total to the user or ranch row.
	 */
	public void addAutomationPoints(int count){
		automationPts += count;
		if(rid==1)
			DatabaseInterface.sharedInterface().updateUserAutomationPoints(this.getAutomationPts());
		else
			DatabaseInterface.sharedInterface().updateRanchAutomationPoints(this.getAutomationPts(),this.getRid());
	}
	
	/**
	 * Adds a cloud of the given length through addRanchObjectWithoutCost, extending any existing
	 * cloud, then shows a label and the cloud reward view.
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
	 * Same flow as addFinalRewardToMyPrizes, except that XP is not granted and the order and
	 * in-app types are not in the -1 group, so they take the running event's id.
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
				// This path needs a current event, and it forces ppId to -1.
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
	 * A quest with reward id 0 gets a model built from its own prices and XP. Otherwise the bundle
	 * id comes from the started quest or from the store quest, where -2 triggers a fresh draw that
	 * is cached on both and saved for the quest. A bundle id of -1 gives null.
	 */
	public TRRewardModel getRewardModelForQuest(int questStoreId){
		TRRewardModel rewardModel = null;
		StoreQuest s = (StoreQuest)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, questStoreId);
		
		if(s!=null){
			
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
				
				if(rq!=null && rq.getRewardBundleId() != 0){
					rewardBundleId = rq.getRewardBundleId();
				}else{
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
	 * A bundle id of -1 triggers a draw. A reward id of 0 or less returns null.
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
	
	public boolean shouldRemoveAllCreaturesFromEventPlot(){
		// Returns true if any one of the creatures in ANY of the plots is not from the current event.
		
		StoreEvent storeEvent = (StoreEvent) GameState.sharedState().getCurrentUser().getCurrentEvent_();
		
		if(storeEvent!=null){
			HashMap<Integer,RanchBuilding> ranchBuildings = this.getRanchBuildings();
			
			if(ranchBuildings!=null){
				for(Object key : ranchBuildings.keySet()){
					RanchBuilding obj = ranchBuildings.get(key);
					
					if(obj.type==KRanchObjectType.kRanchObjectEventPlot){
						HashMap<Integer,RanchCrop> crops = (((RanchGreenhouse)obj).getCrops());
						
						if(crops !=null){
							Iterator<Integer> iterator = crops.keySet().iterator();
		                    
							while (iterator.hasNext()) {
								Integer cropKey = iterator.next();
								
	                            RanchCrop temp = crops.get(cropKey);
	                            
	                            // Crops with event id 0 carry no event and are ignored.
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
	 * Reloads when flagged, then treats any prize missing from the unclaimed list as claimed,
	 * including prizes that were never added.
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
	 * A quest counts as completed only when it has been started and every item store id in its
	 * chosen bundle appears among the claimed prizes stored for that quest. Store id 0 is never
	 * completed.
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
	


	/**
	 * -1 until an animal is placed on a ranch from storage.
	 */
	private long happyPassTime = -1;
	
	
	/**
	 * Finds the first unclaimed prize matching an item of the reward bundle tied to the source.
	 * Quest uses the started quest's bundle, copying the store quest's bundle id when the started
	 * one is 0 or less. Update and memory game draw a fresh bundle, and event uses the current
	 * event's bundle. Store id 0 returns null for quest, event and memory game.
	 */
	public RanchPrize getPrizeofType(Constants.kRanchPrizeOfType ranchPrizeType,int storeID)
	{
		RanchPrize prizeModel = null;
		KRanchObjectType winItemType;
		int 			winItemStoreId;
		switch (ranchPrizeType) {
		case kRanchPrizeOfQuest:
		{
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
					winItemStoreId = Integer.parseInt(key.toString());
					int temInt = Integer.parseInt(temp);
					winItemType   = StoreManager.sharedManager().getObjectAgainstIndex(temInt);
					prizeModel = getPrizeModelFromUnclaimedPrizesofType(ranchPrizeType, storeID, winItemType, winItemStoreId);
					if(prizeModel!=null)
						break;
				}
				
			}
			break;
		}
		case kRanchPrizeOfUpdate:
		{
			ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
			// The update reward id comes from the server's custom attribute "updateRewardId".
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
				winItemStoreId = Integer.parseInt(key.toString());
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
				String key = it.next();
				String temp = bundleItems.get(key);
				winItemStoreId = Integer.parseInt(key);
				int temInt = Integer.parseInt(temp);
				winItemType   = StoreManager.sharedManager().getObjectAgainstIndex(temInt);
				prizeModel = getPrizeModelFromUnclaimedPrizesofType(ranchPrizeType, storeID, winItemType, winItemStoreId);
				if(prizeModel!=null)
					break;
			}			
			break;
		}
		case kRanchPrizeOfMemoryGame:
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
				// The prize is matched on the bundle key, the item's store id.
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
	 * Event prizes match on event id, and all other prize types on the prize store id, together
	 * with the item store id and type.
	 */
	public RanchPrize getPrizeModelFromUnclaimedPrizesofType(Constants.kRanchPrizeOfType prizetype,int ranchQuestorStoreId ,KRanchObjectType winItemType,int winQuestStoreID)
	{
		RanchPrize dummyPrizeModel = null;
		
		ArrayList<RanchObject> unclaimedPrizeModels = getAllUnclaimedPrizes();
		for(int i=0;i<unclaimedPrizeModels.size();i++)
		{
	
			dummyPrizeModel  = (RanchPrize)unclaimedPrizeModels.get(i);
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
	/**
	 * Stored per ranch under "TR_AutomationEnabled" plus rid; enabled when never set.
	 */
	public boolean automationEnabled() {
		return SharedPreferenceManager.getBoolean("TR_AutomationEnabled" + rid, true);
	}
	public void setAutomationEnabled(boolean enable) {
		SharedPreferenceManager.putBoolean("TR_AutomationEnabled" + rid, enable);
	}	

	public void setAutomationPts(int pts)
	{
		int amount = 0;
		TRQuestOperationType type = TRQuestOperationType.TR_QUEST_NO_OPERATION;
		// The change is reported to quests as helper use when points fall and as a helper purchase
		// otherwise. Going from 5 to 3 adds 2 to the use operation, going from 5 to 8 adds 3 to
		// the buy operation, and an unchanged value adds 0 to the buy operation.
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
		// The pet quest operation is always the helper-use one, so it also receives purchase
		// amounts.
		RanchPetQuestOperation op = GameState.sharedState().getCurrentUser().getRanch().
				petQuestsOperationCache.get(TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION + "" + KRanchObjectType.kRanchObjectHelper + "" + 0);
		if(op != null)
		{
			op.addAmount(amount);
		}
		// The total is not saved here; decrementAutomationpoints saves it after calling this
		// method.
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
	 * Sets the points without any quest counting.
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
	 * Does nothing at 0. Otherwise it takes one point through setAutomationPts, counted as helper
	 * use, and saves the total.
	 */
	public void decrementAutomationpoints()
	{
		if(automationPts > 0)
		{
			setAutomationPts(automationPts-1);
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
	/**
	 * Gives the app-update reward once. The server's "updateRewardId" attribute (0 when missing)
	 * picks the reward, a bundle is drawn and its XP raised by 1. The grant, the done flag, the
	 * top panel refresh and the reward window then run later on the main thread. The magical hand
	 * award runs every time.
	 */
	public void checkAndGiveRewardOnUpdate()
    {
		TRRewardModel rewardModel = null;
        boolean isAwarded = SharedPreferenceManager.getBoolean("rewardGivenOnUpdate",false);
        if(!isAwarded){
        	SharedPreferenceManager.getInteger("eventDownloadStatus",0);
        	SharedPreferenceManager.putInteger("eventDownloadStatus",3);
        	FlurryManager.logOnDownloadEvent(3);
        	
            ConnectResponse response =GapiCoreEngine.getInstance().getResponseObject();
            int rewardid = Integer.parseInt(response.getCustomAttributesMap().get("updateRewardId")==null?"0":(String)response.getCustomAttributesMap().get("updateRewardId"));
            if(rewardid>0)
            {
                StoreReward rewardStore  = StoreManager.sharedManager().getStoreRewardforRewardId(rewardid);
                int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(rewardid);
                rewardModel  =rewardStore.getRewardBundles().get(rewardBundleId+"");
                rewardModel.setXp(rewardModel.getXp()+1);
                
                final TRRewardModel rewardModelFinal = rewardModel;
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
        TRUserLayer.sharedUserLayer().awaradMagicalHand();
    }
	
	/**
	 * Draws a bundle and posts the grant to the main thread as an invite-type prize, storing the
	 * number of reward items under "getunclaimedprizes". Reward ids of 0 or less do nothing.
	 */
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
    /**
     * Like giveRewardWithRewardID, but the bundle's XP is added here to the game state's invite XP
     * total, and the grant goes through addFinalRewardToMyPrizesInvite, which grants no XP itself.
     */
    public void giveRewardWithRewardIDInvite(int Rewardid,int type){

        TRRewardModel rewardModel = null;
        if(Rewardid>0)
        {
            StoreReward rewardStore  = StoreManager.sharedManager().getStoreRewardforRewardId(Rewardid);
            int rewardBundleId = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundleId(Rewardid);
            rewardModel  =rewardStore.getRewardBundles().get(rewardBundleId+"");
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
	/**
	 * Extends the key-0 magic hand by the new hand's time, or stores the new hand as the key-0
	 * entry.
	 */
	public void AwardMagicalHandwithRanchObject(RanchObject hand)
	{
		if(ranchMagicHands.size()>0)
		{
			RanchMagicHand prevHand = ranchMagicHands.get(0);
			prevHand.setTotalTime(prevHand.getTotalTime() + ((RanchMagicHand)hand).getTotalTime());
			DatabaseInterface.sharedInterface().updateRanchMagicHand(prevHand);			
		}
		else
		{
			hand.objectId = DatabaseInterface.sharedInterface().addRanchMagicHand((RanchMagicHand)hand);
			GameState.sharedState().getCurrentUser().getRanch().getRanchMagicHands().put(0,(RanchMagicHand)hand);
		}
	}
	/**
	 * Describes a freshly drawn bundle, and each later nonzero part overwrites the text. Bucks of
	 * 10 alone gives "10 Bucks", while bucks and coins together give "Bundle Reward". Returns null
	 * for reward ids of 0 or less.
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
	 * Uses the given bundle id instead of drawing one and posts an order-type grant. The short is
	 * passed on as the reward window's type.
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
