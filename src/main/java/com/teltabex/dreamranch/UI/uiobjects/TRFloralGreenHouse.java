/*
 * Manages a greenhouse that only accepts flowers. Its interior is the grid footprint minus
 * xGridMargin cells on each side horizontally and yGridMargin vertically, cut into 4x4-cell slots.
 * Each slot holds one crop UI object in greenHouseCrops, indexed by slot column and row. initCrops
 * fills that array from the model's crops and must run before the other methods, which all turn a
 * grid point or index into a slot. applyToolOnGreenHouse queues seed or harvest tasks on the user
 * layer's work queue or floats a message; harvestAll harvests every slot directly, and
 * updateGreenHouse matches sprite frames to crop growth.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRObjectFactory;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRFloralGreenHouse extends TRGreenHouse
{
    /**
     * Pixel nudge for crop sprites, set by calculateFactorToAdjustCropPatch and used only in
     * initCrops; it stays 0 for greenhouse sizes that method does not list.
     */
    float factorForCrops = 0;
    public TRFloralGreenHouse(TRUIObject parentObj)
    {
        super(parentObj);
    }

    public void applyToolOnGreenHouse(TRToolType tool, TRPoint pt)
    {
        // Converts the tapped grid point into interior coordinates; for example, gridPosition.x
        // 10, xGridMargin 1 and pt.x 16 give 5, which becomes slot column 1 after the divide
        // below.
        int actionPtX = pt.x - parentUIObject.gridPosition.x - xGridMargin;
        int actionPtY = pt.y - parentUIObject.gridPosition.y - yGridMargin;

        // Taps on the margins or outside the greenhouse are ignored, which also keeps the slot
        // indices inside greenHouseCrops.
        if (actionPtX < 0 || actionPtY < 0 || actionPtX >= parentUIObject.gridSize.width - xGridMargin * 2 || actionPtY >= parentUIObject.gridSize.height - yGridMargin * 2)
        {
            return;
        }

        // each crop occupies a 4x4 block of grid cells
        actionPtX = actionPtX / 4;
        actionPtY = actionPtY / 4;

        if (tool == TRToolType.TR_SEED_TOOL)
        {
            // A store id of 0 marks an empty slot; seeding only acts on empty slots.
            if (greenHouseCrops[actionPtX][actionPtY].getRanchObj().getStoreId() == 0)
            {
                // Looks up the seed the player has selected in the store by the user layer's
                // current store id.
                StoreCrop crop = (StoreCrop) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);

                if (!crop.isFlower())
                {
                    String msg = "You can only plant flowers in Floral Gardens.";
                    // The message is anchored at the slot's corner cell, with the margins added
                    // back, in world space.
                    CGPoint tempPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x + actionPtX * 4 + xGridMargin, parentUIObject.getGridPosition().y + actionPtY * 4 + yGridMargin));
                    CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);

                    CCLabel label = (CCLabel) TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccRED);

                    if (label != null)
                    {
                        TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
                    }
                }
                else
                {
                    // Opacity 150 dims the slot while its seeding task waits in the queue.
                    greenHouseCrops[actionPtX][actionPtY].setOpacity(150);
                    TRPoint pos = TRPoint.tr_trp(parentUIObject.getGridPosition().x + actionPtX * 4 + xGridMargin, parentUIObject.getGridPosition().y + actionPtY * 4 + yGridMargin);
                    TRUserLayer.sharedUserLayer().addTaskInQueueForObject(greenHouseCrops[actionPtX][actionPtY], pos, TRToolType.TR_SEED_TOOL, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);
                }
            }
        }
        else if (tool == TRToolType.TR_HARVEST_TOOL)
        {
            // Harvesting an empty slot opens the flower store instead, unless the slot is already
            // queued.
            if (greenHouseCrops[actionPtX][actionPtY].getRanchObj().getStoreId() == 0)
            {
                if (!greenHouseCrops[actionPtX][actionPtY].isInTaskQueue())
                {
                    TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");

                    if (!TRUserLayer.sharedUserLayer().isMenuShowing)
                    {
                        boolean openFlowerStore = true;

                        // Skips the store while the running queue task is a harvest, so harvesting
                        // across a row does not pop up the store at each empty slot.
                        if (TRUserLayer.sharedUserLayer().workQueue.isRunning &&
                            TRUserLayer.sharedUserLayer().workQueue.currentQueueElement != null &&
                            TRUserLayer.sharedUserLayer().workQueue.currentQueueElement.trToolType == TRToolType.TR_HARVEST_TOOL)
                        {
                            openFlowerStore = false;
                        }

                        if (openFlowerStore)
                        {
                            // Set before posting, so a second tap cannot open a second popup
                            // before the first appears.
                            TRUserLayer.sharedUserLayer().isMenuShowing = true;
                            
                            // The popup is built on the Android main thread, through its Looper,
                            // not on the calling thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
						        @Override
						        public void run()
						        {
								    TRMenuPopup popup =new TRMenuPopup();
						        	short catvisibleID=1032;
						        	StoreCategoryModel category=StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catvisibleID);
						        	popup.setCurrentCategoryPos(1);
						        	popup.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop,
									category, 0);
						        	}
						        });
                        }
                    }

                    greenHouseCrops[actionPtX][actionPtY].setOpacity(255);
                }
            }
            else
            {
                // Passing -1 asks the crop for its growth now; only fully grown crops, at 100 or
                // more, get a harvest task.
                if (((RanchCrop)greenHouseCrops[actionPtX][actionPtY].getRanchObj()).getGrowthInPercentage(-1) >= 100)
                {
                    TRPoint pos = TRPoint.make(parentUIObject.getGridPosition().x + actionPtX * 4, parentUIObject.getGridPosition().y + actionPtY * 4);
                    TRUserLayer.sharedUserLayer().addTaskInQueueForObject(greenHouseCrops[actionPtX][actionPtY], pos, TRToolType.TR_HARVEST_TOOL);
                }
                else
                {
                    greenHouseCrops[actionPtX][actionPtY].setOpacity(255);
                    // Otherwise the player sees the crop's remaining time in white at the slot.
                    String msg = ((RanchCrop)greenHouseCrops[actionPtX][actionPtY].getRanchObj()).getTimeLeftString();
                    CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x + actionPtX * 4 + xGridMargin, parentUIObject.getGridPosition().y + actionPtY * 4 + yGridMargin));
                    mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(mesgPoint.x, mesgPoint.y);

                    CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);

                    if (label != null)
                    {
                        TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
                    }
                }
            }
        }
        else if (tool == TRToolType.TR_MULTI_TOOL)
        {
            // The multi tool only floats the name of the slot's crop.
            greenHouseCrops[actionPtX][actionPtY].setOpacity(255);
            String msg = ((RanchCrop)greenHouseCrops[actionPtX][actionPtY].getRanchObj()).getName();
            CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x + actionPtX * 4 + xGridMargin, parentUIObject.getGridPosition().y + actionPtY * 4 + yGridMargin));
            mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(mesgPoint.x, mesgPoint.y);

            CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);

            if (label != null)
            {
                TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
            }
        }
    }

    /**
     * Maps a grid point to the crop object in that slot, as applyToolOnGreenHouse does. It returns
     * null for points outside the interior or when the parent is not a floral greenhouse.
     */
    public TRUIObject getCropToApplyMagicalHand(TRPoint pt)
    {
        TRUIObject crop = null;

        if (parentUIObject.getRanchObj().getType() == KRanchObjectType.kRanchObjectFloralGreenhouse)
        {
            int actionPtX = pt.x - parentUIObject.getGridPosition().x - xGridMargin;
            int actionPtY = pt.y - parentUIObject.getGridPosition().y - yGridMargin;

            if (actionPtX < 0 || actionPtY < 0 || actionPtX >= parentUIObject.getGridSize().width - xGridMargin * 2 || actionPtY >= parentUIObject.getGridSize().height - yGridMargin * 2)
            {
                return crop;
            }

            actionPtX = actionPtX / 4;
            actionPtY = actionPtY / 4;

            crop = greenHouseCrops[actionPtX][actionPtY];
        }

        return crop;
    }

    public void updateGreenHouse()
    {
        // Loop bounds are slot counts; for example, an interior 12 cells wide gives 3 columns.
        for (int i = 0; i < (parentUIObject.getGridSize().width - xGridMargin * 2) / 4; i++)
        {
            for (int j = 0; j < (parentUIObject.getGridSize().height - yGridMargin * 2) / 4; j++)
            {
                if (greenHouseCrops[i][j] != null)
                {
                    TRAnimatableSprite animSprite = greenHouseCrops[i][j].getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                    if (animSprite != null)
                    {
                        animSprite.setFrameIndex(((RanchCrop)greenHouseCrops[i][j].getRanchObj()).getCurrentStateImage());
                    }
                }
            }
        }
    }

    public void calculateFactorToAdjustCropPatch(TRUIObject parentObj)
    {
        // Slot counts come from the model size divided by 4. A 3x4 layout gets 6.5, 3x5 and 4x6
        // get 7.0, and any other layout keeps the current value.
        int spritesWidth = (int)(parentObj.getRanchObj().getSize().width / 4);
        int spritesHeight = (int)(parentObj.getRanchObj().getSize().height / 4);

        if (spritesWidth == 3 && spritesHeight == 4)
        {
            factorForCrops = 6.5f;
        }
        else if (spritesWidth == 3 && spritesHeight == 5)
        {
            factorForCrops = 7.0f;
        }
        else if (spritesWidth == 4 && spritesHeight == 6)
        {
            factorForCrops = 7.0f;
        }
    }

    @Override
    public void initCrops()
    {
        calculateFactorToAdjustCropPatch(parentUIObject);

        CGPoint cornerPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x, parentUIObject.getGridPosition().y));
        // Horizontal distance, in the parent's node space, between the greenhouse corner and where
        // grid point (0,0) converts to; it shifts crop positions into the parent's frame.
        int margin = (int)(parentUIObject.convertToNodeSpace(cornerPoint).x - Settings.convertGridPoint(CGPoint.ccp(0, 0)).x);

        RanchGreenhouse rgh = (RanchGreenhouse) parentUIObject.getRanchObj();
        int index = 0;
		// Crops are taken in the map's iteration order, one per slot; the model must hold at least
		// as many crops as there are slots, or get throws IndexOutOfBoundsException.
		List<RanchCrop> cropList = new ArrayList<RanchCrop>(rgh.getCrops().values());
        for (int i = 0; i < parentUIObject.gridSize.width - xGridMargin * 2; i += 4)
        {
            for (int j = 0; j < parentUIObject.gridSize.height - yGridMargin * 2; j += 4)
            {
                TRUIObject crop = TRObjectFactory.createCrop(cropList.get(index++));
                crop.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));

                // The slot comes from the crop's own gridPosition times 4, not from the loop
                // counters; the loops only set how many crops are read.
                int cropX = crop.gridPosition.x * 4;
                int cropY = crop.gridPosition.y * 4;

                if (cropX <= parentUIObject.gridSize.width && cropY <= parentUIObject.gridSize.height)
                {
                    CGPoint t = Settings.convertGridPoint(CGPoint.ccp(xGridMargin + cropX, yGridMargin + cropY));
                    // Shifts each sprite right by half the factor and down by the whole factor;
                    // with a factor of 7.0 that is 3.5 right and 7 down.
                    crop.setPosition(CGPoint.ccp(t.x + margin + factorForCrops / 2, t.y - factorForCrops));
                    greenHouseCrops[cropX / 4][cropY / 4] = crop;

                    // The z order comes from the grid point at the slot's far edge (the crop's
                    // height added), passed through Settings.zIndexAtGridPoint.
                    addChild(crop, Settings.zIndexAtGridPoint(TRPoint.make(xGridMargin + cropX, crop.getGridSize().height + cropY + yGridMargin)));
                }
            }
        }

        // Frames are synced once all slots are placed, so new crops show their current growth
        // stage.
        updateGreenHouse();
    }

    /**
     * Returns the number of crops whose harvest reported success and that have an animation
     * sprite; empty slots and unripe crops add nothing.
     */
    @Override
    public int harvestAll()
    {
        int noOfCrops = 0;

        if (parentUIObject.getRanchObj() == null)
        {
            return 0;
        }
        
        // One message is reused for every crop, so each success check reads the type left by the
        // harvest just done.
        Message mp=new Message();

        for (int i = 0; i < parentUIObject.getGridSize().width - xGridMargin * 2; i += 4)
        {
            for (int j = 0; j < parentUIObject.getGridSize().height - yGridMargin * 2; j += 4)
            {
                TRUIObject temp = greenHouseCrops[i / 4][j / 4];

                if (temp != null)
                {
                    RanchCrop r=(RanchCrop)temp.getRanchObj();
                    if (r != null && r.harvestWithMessage(mp))
                    {
                        TRAnimatableSprite animSprite = temp.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                        if (animSprite != null)
                        {
                            // After a harvest, the sprite's object type is set to the crop model's
                            // store id.
                            animSprite.setObjectType(temp.getRanchObj().getStoreId());
                            if(mp.getType() == KMessageType.kMessageSuccess)
                            {
                                noOfCrops++;
                                animSprite.setServerItem(false);
                            }
                        }
                    }
                }
            }
        }

        return noOfCrops;
    }
    
    /**
     * Indices are slot column and row, not grid cells; values outside the array throw
     * ArrayIndexOutOfBoundsException.
     */
    public TRUIObject getCropAtIndex(int x,int y)
    {
    	TRUIObject obj=greenHouseCrops[x][y];
    	return obj;
    }
}
