package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.uiobjects.TRFloralGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRFlowerGarden;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreAutoSeeder;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.TRTaskQueue;
import com.teltabex.dreamranch.util.Util;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class TRUserLayer extends CCColorLayer {

    
    public static boolean isTouch = false;
    
    private static TRUserLayer sharedUserLayer = null;

    // magical hand mode: -1 none yet, 0 seeding, 1 harvesting
    public short magicHandMode = -1; // initially there is no mode , it is set either of 0 or 1

    // set magic hand automate input parameters
    public int currentCropCountForMagicalHand = 0;
    public CGPoint lastMagicalCropPosition;

    TRUIObject lastseededMagicalHandObject = null;
    TRUIObject lastplowedMagicalHandObject = null;

    // auto seeder
    private int currentSelectedAutoSeederId;
    private int currentAutoSeederSize;
    private boolean currentSelectedUIObjStoreId;
    private TRUIObject currentSelectedAutoSeederUIObject = null;
    public int SeederPatchCount = 0;
    public StringBuilder dbIDforMagicalHandCrops = null;
    public HashMap<Integer,Integer> barnIdsforMagicalHand = null;
    
    // object currently selected in store or extended store toolbox
    public int currenSelectedUIObjStoreId;
    public KRanchObjectType currenSelectedUIObjType;
            
    //object currently under selection
    boolean objDragingMode;
    public TRUIObject selectedForDraging;
    public TRUIObject selectedObj;
    TRToolType currentTool;
    
    public TRTaskQueue workQueue;
    public TRSize gridSize;
    TRUIObject gridObjects[][];
    public int patchesToSeedWithAutoSeeder;
    
     // selects the auto seeder patch and sets the auto seeder size
    public void turnAutoSeederOn(TRUIObject uiObject) {
        currenSelectedUIObjStoreId = -75;
        currenSelectedUIObjType =  KRanchObjectType.kRanchObjectAutoSeederPatch;
        currentSelectedAutoSeederId = uiObject.getRanchObj().getStoreId();
        VirtualItem virtualItem=StoreManager.sharedManager().getVirtualItem(uiObject.getRanchObj().getType(),uiObject.getRanchObj().getStoreId());
        // The cast assumes the store item for this ranch object is a StoreAutoSeeder.
        setCurrentAutoSeederSize(4*((StoreAutoSeeder)virtualItem).getSeederDimension());
        sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
        
    }
    
     /**
      * With enough fuel, opens the crop store's "Seed" category, falling back to the seed store
      * when that category is absent. Otherwise it opens the fuel store.
      */
     public void seedWithAutoSeeder(){
        
        StoreAutoSeeder seeder =(StoreAutoSeeder) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectAutoSeeder,currentSelectedAutoSeederId);
    
        if(GameState.sharedState().getCurrentUser().getFuel() >= seeder.getFuelConsumption()){       
            VirtualItemCategory vCategory =StoreManager.sharedManager().getCategory(KRanchObjectType.kRanchObjectCrop,"Seed");
          if(vCategory!=null){
              openStore(KRanchObjectType.kRanchObjectCrop,vCategory,null);
           }else{
               openSeedStore();
           }
        }else{
            openFuelStore();
        }
    
    }
  
 
    /**
     * Samples every fourth cell of the footprint and adds empty crops to
     * patchesToSeedWithAutoSeeder. It never resets that total, so the caller must. gridPoint plus
     * the footprint size must stay inside gridObjects.
     */
    public void calculateNumberOfPatchesToSeedAtPoint(CGPoint gridPoint){
        
      
        for (int i = 0; i < selectedForDraging.getGridSize().width; i += 4) {
            for (int j = 0; j < selectedForDraging.getGridSize().height; j += 4) {
                
                TRUIObject temp = (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                    if (temp!=null && temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop
                            &&
                            temp.getRanchObj().getStoreId()==0) {
                        patchesToSeedWithAutoSeeder++;
                    }
                }
            }
            
        }
        
          
    }
      
    /**
     * Runs once for the seeder's current footprint. A crop covering several cells is met once per
     * cell, so its patchCounter counts how many of its cells the footprint covers. Only a crop
     * with storeId 0 (empty) is counted.
     */
    public void startSeedingWithAutoSeeder(){
           CGPoint gridPoint = CGPoint.ccp(selectedForDraging.gridPosition.x,selectedForDraging.gridPosition.y);
            ArrayList<TRUIObject> patchObjects = new ArrayList<TRUIObject>();
            TRUIObject lastPatch = null;
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp = (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if (temp!=null && temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop && 
                            temp.getRanchObj().getStoreId()==0) {
                            
                            ((RanchCrop)temp.getRanchObj()).patchCounter++;
                            // The limit is 16 covered cells while the seeder size is 30 or less,
                            // and 12 above it. turnAutoSeederOn sets size = 4 * seederDimension,
                            // so dimension 7 (size 28) gives 16 and dimension 8 (size 32) gives
                            // 12.
                            int patchLimit=0;
                            if (sharedUserLayer().getCurrentAutoSeederSize() > 30) {
                                patchLimit =12;
                            } else {
                                patchLimit =16;
                            }
                            
                            // The counter is cleared as soon as the crop is taken. With limit 12,
                            // a fully covered 16-cell crop reaches 12, is queued and goes back to
                            // 0, then climbs to 4 on its remaining cells. isInQueue keeps it from
                            // being taken twice.
                            if(((RanchCrop)temp.getRanchObj()).patchCounter==patchLimit && !((RanchCrop)temp.getRanchObj()).isInQueue()){
                                SeederPatchCount++;
                                patchObjects.add(temp);
                                 ((RanchCrop)temp.getRanchObj()).autoseederId = currentSelectedAutoSeederId;
                                 ((RanchCrop)temp.getRanchObj()).setSeederUIObject(currentSelectedAutoSeederUIObject);
                                 ((RanchSeederDecoration)currentSelectedAutoSeederUIObject.getRanchObj()).seederPatchesCount++;
                                ((RanchCrop)temp.getRanchObj()).patchCounter=0;
                                
                                ((RanchCrop)temp.getRanchObj()).setInQueue(true);
                            }
                            // Only with limit 12: a crop reaching 8 covered cells is remembered. A
                            // later one overwrites it, so at most one such crop is kept. It is not
                            // marked in queue and gets no seeder id or count.
                            if(((RanchCrop)temp.getRanchObj()).patchCounter==(patchLimit)-4 && !((RanchCrop)temp.getRanchObj()).isInQueue() && patchLimit==12){
                                lastPatch = temp;
                            }
                        }
                    }
                }

            }

            if (lastPatch!=null && !patchObjects.contains(lastPatch)) {
                patchObjects.add(lastPatch);
            }
            // The whole batch is queued as one task at the grid position of the last patch in the
            // list, using the currently selected seed store id.
            if (patchObjects.size()>0) {
                TRPoint pos = patchObjects.get(patchObjects.size()-1).gridPosition;
                workQueue.addTaskInQueueForArray(patchObjects, pos, TRToolType.TR_AUTOSEEDER_TOOL, currenSelectedUIObjStoreId);
            }
            //after adding to task queue reset  autoseeder counter to 0. 
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp =  (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if ( temp!=null &&  temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop  && 
                            temp.getRanchObj().getStoreId()==0){
                            ((RanchCrop)temp.getRanchObj()).patchCounter=0;
                        }
                    }
                }
                
            }
    
    }
    
    /**
     * Dry run of the counting in startSeedingWithAutoSeeder. It marks nothing, resets every
     * counter afterwards, and asks whether the user can afford seeds for the crops that reach the
     * limit. It returns false when no crop qualifies. The extra lastPatch is not counted here.
     */
    public boolean canProceedAutoSeeding(){
     
        CGPoint gridPoint = CGPoint.ccp(selectedForDraging.gridPosition.x,selectedForDraging.gridPosition.y);
        ArrayList<TRUIObject> patchObjects = new ArrayList<TRUIObject>();
      
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp = (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if (temp!=null && temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop && 
                            temp.getRanchObj().getStoreId()==0) {
                            
                            ((RanchCrop)temp.getRanchObj()).patchCounter++;
                            int patchLimit=0;
                            if (sharedUserLayer().getCurrentAutoSeederSize() > 30) {
                                patchLimit =12;
                            } else {
                                patchLimit =16;
                            }
                            
                            if(((RanchCrop)temp.getRanchObj()).patchCounter==patchLimit && !((RanchCrop)temp.getRanchObj()).isInQueue()){
                                patchObjects.add(temp);
                                
                            } 
                        }
                    }
                }

            }

            // reset autoseeder counter to 0.
            for (int i = 0; i < selectedForDraging.getGridSize().width; i += 1) {
                for (int j = 0; j < selectedForDraging.getGridSize().height; j += 1) {

                    TRUIObject temp =  (TRUIObject) gridObjects[(int)gridPoint.x+i][(int)gridPoint.y+j];
                    if (selectedForDraging.getRanchObj().getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
                        if ( temp!=null &&  temp.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop  && 
                            temp.getRanchObj().getStoreId()==0){
                            ((RanchCrop)temp.getRanchObj()).patchCounter=0;
                        }
                    }
                }
                
            }
           
            if (patchObjects.size()>0) {
              return  GameState.sharedState().getCurrentUser().isValidPurchaseAndType(currenSelectedUIObjStoreId,KRanchObjectType.kRanchObjectCrop , patchObjects.size());
            }
     
        
        return false;
     }

    public void setCurrentAutoSeederSize(int currentAutoSeederSize) {
        this.currentAutoSeederSize = currentAutoSeederSize;
    }

    public int getCurrentAutoSeederSize() {
        return currentAutoSeederSize;
    }

    public void setCurrentSelectedUIObjStoreId(boolean currentSelectedUIObjStoreId) {
        this.currentSelectedUIObjStoreId = currentSelectedUIObjStoreId;
    }

    public boolean isCurrentSelectedUIObjStoreId() {
        return currentSelectedUIObjStoreId;
    }

    public void setSeederPatchCount(int seederPatchCount) {
        this.SeederPatchCount = seederPatchCount;
    }

    public int getSeederPatchCount() {
        return SeederPatchCount;
    }

    public void setCurrentSelectedAutoSeederUIObject(TRUIObject currentSelectedAutoSeederUIObject) {
        this.currentSelectedAutoSeederUIObject = currentSelectedAutoSeederUIObject;
    }

    public TRUIObject getCurrentSelectedAutoSeederUIObject() {
        return currentSelectedAutoSeederUIObject;
    }

    
    /**
     * Both hide and show require a selected auto-seeder UI object, and fail with a null pointer
     * otherwise.
     */
    public void hideCurrentSelectedAutoSeeder(){
        
        TRUIObject autoSeederUIObject = sharedUserLayer().getCurrentSelectedAutoSeederUIObject();
        autoSeederUIObject.stopOneClickAutoSeederAnimation();
           
    }
    public void showCurrentSelectedAutoSeeder(){
        
       sharedUserLayer().getCurrentSelectedAutoSeederUIObject().playSeederAnimation(true);
    }
    boolean updateTRUIEnable;
   
    public void setupdateTRUIEnable(Boolean state){
        this.updateTRUIEnable = state;
    }
    
     /**
      * Handles one touch point of a swipe over crops. magicHandMode locks the swipe to whichever
      * action happens first: once a harvest sets it to 1, the seed branch (0 or -1 only) cannot
      * run, and the reverse also holds. isTouch is static, so early returns hand back whatever an
      * earlier touch left there.
      */
     public boolean multiPleCropClick(CGPoint gridPointTemp) {

        // Created on first use, then filled across the touches of a swipe.
        if (dbIDforMagicalHandCrops == null) {
            dbIDforMagicalHandCrops = new StringBuilder();
        }
        
        if(barnIdsforMagicalHand == null){
            barnIdsforMagicalHand = new HashMap<Integer, Integer>();
            
        }
        CGPoint gridPoint = Settings.convertToGridPoint(this.convertToNodeSpace(gridPointTemp));
        if (objDragingMode) {
            return isTouch;
        }

        // Touches are ignored while the camera button is active or no control panel exists.
        if (sharedUserLayer() == null || sharedUserLayer().getControlPanel() == null || sharedUserLayer().getControlPanel().isCameraButtonActive()) {
            return isTouch; // touches should not be taken into consideration in this scenario
        }
        
        if ( (gridPoint.x < 0) || (gridPoint.y < 0) || (gridPoint.x >= gridSize.width)
                || (gridPoint.y >= gridSize.height)) {
            return isTouch; // touches outside our object grid not supported right now
        }

        selectedObj = objectAt(TRPoint.make((int)gridPoint.x, (int)gridPoint.y));
        
        KRanchObjectType currentObjectType = null;
        if (selectedObj != null) {
            currentObjectType = selectedObj.getRanchObj().getType();
        }
       
        if ((currentTool == TRToolType.TR_MULTI_TOOL || currentTool == TRToolType.TR_SEED_TOOL)
            && selectedObj != null && (currentObjectType ==  KRanchObjectType.kRanchObjectCrop ||  currentObjectType == KRanchObjectType.kRanchObjectGarden || currentObjectType ==KRanchObjectType.kRanchObjectFloralGreenhouse ||  currentObjectType == KRanchObjectType.kRanchObjectGreenhouse )){
          
             RanchCrop rc=null;
             TRUIObject currentTRUIObj = null;
             TRPoint trpoint = TRPoint.make((int)gridPoint.x, (int)gridPoint.y);
             StoreCrop storeCrop =  null;
             // storeCrop is null when no seed is selected. Each container check below is then
             // skipped, and only a harvest can follow.
             storeCrop =  (StoreCrop) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, this.currenSelectedUIObjStoreId);
             // A regular greenhouse only accepts regular crops. Floral greenhouses and gardens
             // only accept flowers. A mismatched seed ends the touch with false.
             if(currentObjectType == KRanchObjectType.kRanchObjectGreenhouse ){
                  currentTRUIObj = ((TRGreenHouse) (selectedObj.getAssociatedUIObject())).getCropToApplyMagicalHand(trpoint);
                 if(currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop){
                    rc =(RanchCrop) ((currentTRUIObj).getRanchObj());
                 }
                 if(storeCrop!=null &&   storeCrop.isRegularCrop() == false){
                     return false;
                 }
             }else if(currentObjectType == KRanchObjectType.kRanchObjectFloralGreenhouse){
                 currentTRUIObj = ((TRFloralGreenHouse) (selectedObj.getAssociatedUIObject())).getCropToApplyMagicalHand(trpoint);
                if(currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop){
                    
                       rc =(RanchCrop) ((currentTRUIObj).getRanchObj());
                }
                if( storeCrop!=null && storeCrop.isFlower() == false){
                   return false; 
                }
             }
             else if(currentObjectType == KRanchObjectType.kRanchObjectGarden){
                  currentTRUIObj = ((TRFlowerGarden) (selectedObj.getAssociatedUIObject())).getCropToApplyFertilizerAt(trpoint);
                 if(currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop){
                       rc =(RanchCrop) ((currentTRUIObj).getRanchObj());
                 }
                 if( storeCrop!=null && storeCrop.isFlower() == false){
                     return false;
                 }
             }else{
                  rc =(RanchCrop) ((selectedObj).getRanchObj());
                   currentTRUIObj = selectedObj;
                 if(storeCrop!=null && storeCrop.isRegularCrop() == false){
                     return false;
                 }
             
             }
             
             if(currentTRUIObj.isInTaskQueue()){
                 return false;
             }
             
            // Nothing to do when no crop was found, or when no seed is selected and the patch is
            // empty.
            if( rc==null || (this.currenSelectedUIObjStoreId<=0 && rc.getStoreId()<=0)){
                return false;
            }
                boolean spoiled = rc.isSpoiled();
                // plow the crop when it is grown or spoiled, the mode allows harvesting and the multi tool is active
                if ( (rc.isFullyGrown() || spoiled) && (magicHandMode == 1 || magicHandMode == -1)
                        && currentTool == TRToolType.TR_MULTI_TOOL) {
                            
                            // The first harvest swipe ever only shows the tutorial and harvests
                            // nothing. The preference flag makes this happen once.
                            if(!SharedPreferenceManager.getBoolean("isSwipeHarvestTutorialShown" , false)){     
                                SharedPreferenceManager.putBoolean("isSwipeHarvestTutorialShown" , true);
                                Util.showSwipeTutorialHarvestDialog(); 
                                return false;
                            }
                            magicHandMode = 1;
                            isTouch = true;
                           
                            TRAnimatableSprite animSprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                            // Spoiled crops yield nothing. Otherwise the first output's barn id is
                            // tallied per swipe, for example two wheat crops give {wheatBarnId:
                            // 2}.
                            if (!spoiled) {
                                StoreCrop storeCop = rc.getStoreCrop();
                                TROutput output =   (TROutput) storeCop.getOutputs().get(0);
                                BarnItem barnItem =  output.getOutputBarnItem();
                                if(barnIdsforMagicalHand.containsKey(barnItem.getBarnId())){
                                    int count =  barnIdsforMagicalHand.get(barnItem.getBarnId());
                                    barnIdsforMagicalHand.put(barnItem.getBarnId(),++count);
                                }else{
                                    barnIdsforMagicalHand.put(barnItem.getBarnId(),1);
                                }
                            }
                            rc.setStoreId(0);
                            rc.setSeedTime(0.0);
                            rc.setPlowed(true);
                            rc.setCachedVirtualItem(null);
                            rc.setAutoseederId(0);
                            // The grown crop's type and server flag are saved before the sprite is
                            // reset to the plowed frame, so the flying harvest sprite still shows
                            // the crop's texture.
                            int oldObjType = animSprite.getObjectType();
                            boolean oldisServerItem = animSprite.getisServerItem();
                            animSprite.setObjectType(0);
                            animSprite.isServerItem = false;
                            animSprite.setFrameIndex(0);
                            
                            // Centre of the crop in layer space: the touched cell plus half the
                            // crop's grid size.
                            CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridPoint.x + (currentTRUIObj.getGridSize().width / 2)),
                                    (gridPoint.y + (currentTRUIObj.getGridSize().height / 2))));
                            CGPoint pos = sharedUserLayer().convertToWorldSpace(point.x, point.y);
                            if(!spoiled){
                                try {
                                    animSprite.isServerItem = oldisServerItem;
                                    lastMagicalCropPosition = pos;
                                    // The animation goes on the parent's parent at z 12000 so it
                                    // draws above the ranch. Any exception is swallowed so a
                                    // failed animation never undoes the harvest already written to
                                    // the crop.
                                    parent_.getParent().addChild(TRAnimations.getAnimatedSprite(animSprite.getTexturePath(oldObjType), pos,null), 12000);
                                  
                                lastseededMagicalHandObject = currentTRUIObj;
                                } catch (Exception ex) {

                                }
                            }else{// for spoiled crop  no need to show plowed animation,only backend logic needs to occur   
                                lastplowedMagicalHandObject = currentTRUIObj;
                            }
                            // Object ids build up as a comma-terminated list, for example
                            // "12,15,".
                            dbIDforMagicalHandCrops.append(rc.getObjectId());
                            dbIDforMagicalHandCrops.append(",");
                }
              else if (rc.getStoreId()<=0 && (magicHandMode == 0 || magicHandMode == -1)) { // seed an empty patch

                    if ( !SharedPreferenceManager.getBoolean("isSwipeSeedTutorialShown" , false)) {
                        SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown" ,true);
                        Util.showSwipeTutorialSeedDialog(); 
                        return false;
                    }
                    magicHandMode = 0;
                
                    isTouch = true;
                    // The count is raised before the check so the purchase covers this crop plus
                    // all crops already seeded in the swipe, for example 4 when three are done. On
                    // failure it is lowered back.
                    currentCropCountForMagicalHand++;
                   
                    if (checValidPurchaseForMagicalHand(currentCropCountForMagicalHand)) {
                        RanchObject currentRanchObj = currentTRUIObj.getRanchObj();
                        lastseededMagicalHandObject = currentTRUIObj;
                        TRAnimatableSprite animSprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                        rc.setStoreId(this.currenSelectedUIObjStoreId);
                        rc.setCachedVirtualItem(null);
                        rc.autoseederId = 0;
                        rc.setSeedTime(GameState.sharedState().getServerTime());
                        rc.setPolinated(false);
                        
                        if(currentRanchObj.getVirtualItem() != null){
                            animSprite.isServerItem = currentRanchObj.getVirtualItem().isServerItem();
                        }
                        // rc already holds the new store id, and for a plain patch it is the same
                        // object as currentRanchObj. oldObjType is therefore the new seed's type,
                        // and the spawn sprite shows the seed just planted.
                        animSprite.setObjectType(currentRanchObj.getStoreId());
                        animSprite.setFrameIndex(1);
                        int oldObjType = animSprite.getObjectType();
                        CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp((gridPoint.x + (currentTRUIObj.getGridSize().width / 2)),
                                (gridPoint.y + (currentTRUIObj.getGridSize().height / 2))));
                        CGPoint pos = sharedUserLayer().convertToWorldSpace(point.x, point.y);
                        try {
                            lastMagicalCropPosition = pos;
                            parent_.getParent().addChild(TRAnimations.getSpawnSprite(animSprite.getTexturePath(oldObjType),pos), 12000);
                        } catch (Exception ex) {
                        }
                        workQueue.checkAndShowTreasureReward(currentRanchObj, gridPoint);
                        dbIDforMagicalHandCrops.append(rc.getObjectId());
                        dbIDforMagicalHandCrops.append(",");
                    } else{
                        currentCropCountForMagicalHand--;
                    }
               }
            
            
        } else {
            // Any other tool or object clears the selection.
            selectedObj = null;
        }
        
           return isTouch;
    }

     public boolean checValidPurchaseForMagicalHand( int count){
        
       return GameState.sharedState().getCurrentUser().isValidPurchaseAndType(currenSelectedUIObjStoreId,KRanchObjectType.kRanchObjectCrop , count);
     }
        
       // barn animation 
     
    private boolean barnAnimRunning = false;
   
  
    
    /**
     * Called through CCCallFuncN with the finished sprite as sender.
     */
    public void removeSprite(Object sender) {
        CCSprite sprite = (CCSprite) sender;
        removeSpriteFromParent(sprite);
        
        // bounce the barn item on the control panel
        TRControlPanel cPanel = getControlPanel();
        float defaultScale = cPanel.item1.getScale();
        // barnAnimRunning stops a new bounce from starting over one already running. It is cleared
        // only by barnAnimComplete, which the action looks up by that method name.
        if (!barnAnimRunning) {
                barnAnimRunning = true;
                
                // Bounce over 0.23 s: up to 1.3x, down to 0.5x, back to the scale read before the
                // bounce.
                cPanel.item1.runAction(   CCSequence.actions(  CCScaleTo.action(0.08f, 1.3f * defaultScale), CCScaleTo.action(0.08f, 0.5f * defaultScale),
                        CCScaleTo.action(0.07f, defaultScale), CCCallFuncN.action_2(this, "barnAnimComplete")));

               
            } 

       
    }

   public void removeSpawnAnimSprite(Object sender) {
        CCSprite sprite = (CCSprite) sender;
        removeSpriteFromParent(sprite);
     
   }


}
