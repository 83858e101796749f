package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one ranch's state. The constructor also writes to the shared GameState connection, so
 * creating a Ranch has a side effect.
 */
public class Ranch {

    private int                                                 currentRating;
    private int                                                 totalRating;
    private HashMap<String, HashMap<String,List<RanchObject>>>  ranchInventory;
    /**
     * Keyed by Integer at both levels, while ranchInventory is keyed by String.
     */
    private HashMap<Integer, HashMap<Integer,List<RanchObject>>>  giftableInventory;
    /**
     * The counts are kept apart from the maps. Both start at 0 alongside empty maps.
     */
    private int                                                 inventoryCount;
    private int                                                 giftableInventoryCount;
    private int                                                 rid;
    private String                                              ranchName;
    private HashMap<String, RanchPetQuest>                      ranchPetQuests;
    private HashMap<String, RanchPetQuestOperation>             petQuestsOperationCache;
    private HashMap<String, RanchEvent>                         ranchEvents_;
    private HashMap<String, RanchEventOperation>                eventOperationCache;
    private HashMap<String, HashMap<String, HashMap<String,RanchPrize>>> prizes_;
    private HashMap<String, Integer>                            ranchEventPlots_;
    private HashMap<String, Integer>                            ranchFreeFlowerPlots_;
    /**
     * This map and the other per-type maps below are not created in the constructor, so they stay
     * null until assigned. ranchPetQuests is the same.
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
    private int                                                 gridSize;
    private int                                                 automationPts;
    private double                                              lastVisited;
    private boolean                                             hasRemovedAllCreatureForPrevEvent;
    private long                                                happyPassTime;


    public Ranch(){
        this.ranchInventory = new HashMap<String, HashMap<String,List<RanchObject>>>();
        this.rid = 0;
        // Starts at -1 rather than the default 0.
        this.happyPassTime = -1;
        // Null until set, so getRanchName can return null.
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
            // Every new Ranch resets this limit to 1, even one that replaces an existing ranch.
            // With no connection yet, the limit is left unchanged.
            GameState.sharedState().getGameConnection().setMaxFreeEventCrops(1);
        }


    }

    public String getRanchName() {
        return ranchName;
    }

    public void setRanchName(String name) {
        ranchName = name;
    }
}
