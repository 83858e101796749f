package com.teltabex.dreamranch.UI;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.PanelUI.TRHelperSummaryPopup;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.uiobjects.TRClouds;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRMagicHand;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.modules.sound.SoundHandler;
import java.util.ArrayList;
import java.util.HashMap;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRUserLayer extends CCColorLayer {

    private boolean isClouds;
    SoundHandler bgSound = null;
    private boolean isMagicHandEnabled = false;
    private boolean isRainSoundPlaying = false;
    private boolean isOrderTruckSoundPlaying = false;
    private boolean isTractorSoundPlaying = false;
    User ranchUser = GameState.sharedState().getCurrentUser();
    public TRUIObject selectedForDraging;
    TRToolType currentTool;

    private static TRUserLayer sharedUserLayer = null;

    public String getReviveMessage() {

        int numOfSpoilCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
        int numOfSpoilTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees();
        // Stays null when nothing withered. Callers treat null as "no dialog".
        String reviveMessage = null;
        // Crops and trees both withered. Each singular/plural pairing gets its own wording, and
        // the last branch covers the remaining combinations.
        if ((numOfSpoilCrops != 0) && (numOfSpoilTrees != 0)) {
            if ((numOfSpoilCrops == 1) && (numOfSpoilTrees > 1)) {
                reviveMessage = String
                        .format("%d crop and %d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops, numOfSpoilTrees);
            } else if ((numOfSpoilTrees == 1) && (numOfSpoilCrops > 1)) {
                reviveMessage = String
                        .format("%d crops and %d tree withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops, numOfSpoilTrees);
            } else {
                reviveMessage = String
                        .format("%d crops and %d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops, numOfSpoilTrees);
            }

        } else if (numOfSpoilCrops != 0) {
            if (numOfSpoilCrops == 1) {
                reviveMessage = String
                        .format("%d crop withered while you were away. Would you like to revive it for 1 Buck?",
                                numOfSpoilCrops);
            } else {
                reviveMessage = String
                        .format("%d crops withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilCrops);
            }
        } else if (numOfSpoilTrees != 0) {
            if (numOfSpoilTrees == 1) {
                reviveMessage = String
                        .format("%d tree withered while you were away. Would you like to revive it for 1 Ranch Buck?",
                                numOfSpoilTrees);
            } else {
                reviveMessage = String
                        .format("%d trees withered while you were away. Would you like to revive them for 1 Ranch Buck?",
                                numOfSpoilTrees);
            }
        }

        return reviveMessage;
    }

    public void displayReviveMessageForSpoilTreeAndCrop(
            TRDialogNotificationListener dialogListener) {
        String reviveMessage = getReviveMessage();
        // No dialog when getReviveMessage returned null.
        if (reviveMessage != null) {
            this.displayReviveMessage(reviveMessage, dialogListener);
        }
    }

    private void displayReviveMessage(String reviveMessage,
                                      TRDialogNotificationListener dialogListener) {
        TRDialogManager manager = TRDialogManager.getInstance(CCDirector
                .sharedDirector().getActivity());
        manager.show(reviveMessage, "", "YES", "NO", true, true,
                dialogListener);
    }

    public void playRainSound() {
        // The flag stops a second start of the rain sound while it is marked playing. Nothing
        // starts when tick sounds are off.
        if ((!isRainSoundPlaying) && (TRSoundPopUp.isTickSoundON())) {
            isRainSoundPlaying = true;
            SoundHandler.getInstance().playTickSound(R.raw.rainsound, true);
        }
    }

    public void playOrderTruckSound() {
        if ((!isOrderTruckSoundPlaying) && (TRSoundPopUp.isTickSoundON())) {
            isOrderTruckSoundPlaying = true;
            SoundHandler.getInstance().playTickSound(R.raw.truckmovementsound, true);
        }
    }

    public void stopOrderTruckSound() {
        // stopAllTickSounds is shared by the rain, truck and tractor stop methods. The truck flag
        // is cleared only while tick sounds are on.
        if ((TRSoundPopUp.isTickSoundON())) {
            isOrderTruckSoundPlaying = false;
            SoundHandler bgSound = SoundHandler.getInstance();
            bgSound.stopAllTickSounds();
        }
    }


    public void playTractorSound() {
        if ((!isTractorSoundPlaying) && (TRSoundPopUp.isTickSoundON())) {
            isTractorSoundPlaying = true;
            SoundHandler.getInstance().playTickSound(R.raw.tractorsound, true);
        }
    }

    public void stopTractorSound() {
        if ((TRSoundPopUp.isTickSoundON())) {
            isTractorSoundPlaying = false;
            SoundHandler bgSound = SoundHandler.getInstance();
            bgSound.stopAllTickSounds();
        }
    }


    public void stopRainSound() {
        if ((TRSoundPopUp.isTickSoundON())) {
            isRainSoundPlaying = false;
            SoundHandler bgSound = SoundHandler.getInstance();
            bgSound.stopAllTickSounds();
        }

    }

    public void updateTopPanel() {
        // The top panel may not exist yet, so the refresh is skipped then.
        if (getTopControlPanel() != null)
            this.getTopControlPanel().updateTopPanel();
    }

    public void showCloudsWithRanchObj(RanchObject ranchObj) {
        if (sharedUserLayer().getTopControlPanel() != null)
            sharedUserLayer.getTopControlPanel().updateTopPanel();
        // Tag 39457 plus isClouds allow at most one clouds node, drawn at z 50000. Offline mode
        // shows none. The top panel is refreshed even when no clouds are added.
        if (!isClouds && !ranchUser.getIsOfflineMode()
                && getChild(39457) == null) {
            TRClouds clouds = new TRClouds((RanchCloud) ranchObj);
            this.addChild(clouds, 50000, 39457);
            isClouds = true;
        }
    }

    public void showMagicHandsWithRanchObj(RanchObject ranchObj) {
        if (sharedUserLayer().getTopControlPanel() != null)
            sharedUserLayer.getTopControlPanel().updateTopPanel();
        // Tag 9457 and isMagicHandEnabled are shared with showMagicHandsWithMagicalHandObject.
        // Either entry point therefore yields at most one magic hand.
        if (!isMagicHandEnabled && !ranchUser.getIsOfflineMode() && getChild(9457) == null) {
            TRMagicHand clouds = new TRMagicHand(
                    (RanchMagicHand) ranchObj);
            this.addChild(clouds, 50000, 9457);
            isMagicHandEnabled = true;
        }
    }

    public void showMagicHandsWithMagicalHandObject(RanchMagicHand ranchObj) {
        if (sharedUserLayer().getTopControlPanel() != null)
            sharedUserLayer.getTopControlPanel().updateTopPanel();
        if (!isMagicHandEnabled && !ranchUser.getIsOfflineMode() && getChild(9457) == null) {
            TRMagicHand clouds = new TRMagicHand(ranchObj);
            this.addChild(clouds, 50000, 9457);
            isMagicHandEnabled = true;
        }
    }

    static public Boolean _isAutoHarvesting = false;
    private Context context;

    public void applyAutoharvestonAllFullyGrownCropsAndTrees(
            final VirtualItem vItem, final Dialog waitingDialog) {

        // This static flag is cleared only at the end of the success branch. A failure result
        // leaves it set.
        _isAutoHarvesting = true;
        // Key 0 holds a StringBuilder[] of id lists: indices 0 and 2 are crop ids and index 1 is
        // tree ids. Key 1 maps barn item id to harvested count. Both casts depend on
        // getAutoHarvestIds keeping this layout.
        final HashMap<Integer, Object> totalIds = GameState.sharedState()
                .getCurrentUser().getAutoHarvestIds();
        final StringBuilder[] idofFullGrownCropsAndTrees = (StringBuilder[]) totalIds
                .get(0);
        final HashMap<Integer, Integer> BarnIds = (HashMap<Integer, Integer>) totalIds
                .get(1);
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        RanchObject obj = ranch.createRanchObject(
                KRanchObjectType.kRanchObjectAutoharvest,
                vItem.getObjectId(), TRPoint.make(
                        0, 0));
        // Ranch id 1 uses the single-land update. Any other ranch passes its id to the
        // multiple-lands variant.
        if (Util.getLastVisitedRanchId() == 1)
            DatabaseInterface.sharedInterface().autoHarvestUpdate(
                    (StringBuilder[]) idofFullGrownCropsAndTrees);
        else
            DatabaseInterface.sharedInterface().autoHarvestUpdateForMultipleLands(
                    (StringBuilder[]) idofFullGrownCropsAndTrees, Util.getLastVisitedRanchId());

        BarnCollectedItem collectedItem;
        int Barnid;
        int itemcount;
        User user = GameState.sharedState().getCurrentUser();
        for (Object key : BarnIds.keySet()) {
            Barnid = (Integer) key;
            itemcount = BarnIds.get(key);
            collectedItem = user.getBarn().get(Barnid);
            if (collectedItem == null) {
                user.getRanch().addBarnCollectedItem(Barnid, itemcount);

            } else {
                // An existing barn entry has its count replaced by the map value, not added to. A
                // missing entry is created through the ranch.
                collectedItem.setItemCount(itemcount);
            }
            // Quest cache keys have the form "<operation type>,<barn id>". The harvest quest
            // advances by the harvested count of each item.
            RanchQuestOperation operation = QuestManager.getQuestManager().getQuestsOperationCache().get
                    (TRQuestOperationType.TR_QUEST_HARVEST_OPERATION + "," + Barnid);
            if (operation != null)
                operation.addAmount(itemcount);
        }

        Message mp = new Message();

        // With a free auto-harvest, no ranch object is added and mp keeps the type and description
        // of a new Message. The failure check below then depends on that default.
        if (!TRMenuPopup.isFreeAutoHarvest) {
            ranch.addRanchObject(obj, mp);
            mp.setType(KMessageType.kMessageSuccess);
        }
        CGPoint mesgPoint = CGPoint.ccp(Util.screenSize().y / 2.0f,
                Util.screenSize().x / 2.0f);
        CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
                mesgPoint, ccColor3B.ccWHITE);
        // getAnimatedLabel can return null, and then no label is added.
        if (label != null) {
            this.getParent().addChild(label, 10000);
        }
        if (mp.getType() != KMessageType.kMessageFailure) {

            HashMap<Integer, RanchCrop> crops = ranchUser.getRanch()
                    .getRanchCrops();
            HashMap<Integer, RanchTree> trees = ranchUser.getRanch()
                    .getRanchTrees();

            // Sprite and greenhouse updates run inside one transaction. Every path from here must
            // reach endTransaction.
            DatabaseInterface.sharedInterface().beginTransaction();

            RanchCrop rc;
            TRUIObject uiObj;

            for (Object key : crops.keySet()) {
                rc = crops.get(key);
                uiObj = this.objectAt(rc.getPosition());
                // objectAt looks up by position, so the UI object must hold this exact RanchCrop
                // before its sprite is reset. Spoiled crops are left as they are.
                if (uiObj != null && uiObj.getRanchObj() == rc && !rc.isSpoiled()) {
                    TRAnimatableSprite animSprite = uiObj
                            .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                    if (animSprite != null) {
                        animSprite.setObjectType(uiObj.getRanchObj()
                                .getStoreId());
                        // A store id of 0 marks the sprite as not a server item.
                        if (rc.getStoreId() == 0) {
                            animSprite.isServerItem = false;
                        }
                    }
                }
            }

            RanchTree rt;

            for (Object key : trees.keySet()) {
                rt = trees.get(key);
                uiObj = this.objectAt(rt.getPosition());

                if (uiObj != null && uiObj.getRanchObj() == rt) {
                    // The fully-grown animation is stopped on every matched tree. The sprite is
                    // reset only for trees that are fully grown and not spoiled.
                    uiObj.stopFullyGrowTreeAnimation(0.0f);
                    TRAnimatableSprite animSprite = uiObj
                            .getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                    if (animSprite != null) {

                        if (rt.isFullyGrown() && !rt.isSpoiled())
                            animSprite.setObjectType(uiObj.getRanchObj()
                                    .getStoreId());

                    }
                }
            }

            HashMap<Integer, RanchBuilding> buildings = ranch
                    .getRanchBuildings();

            RanchBuilding rb;
            for (Object key : buildings.keySet()) {
                rb = buildings.get(key);
                // Only greenhouses are handled here. The associated UI object is cast to
                // TRGreenHouse and harvests all its contents.
                if (rb instanceof RanchGreenhouse) {
                    uiObj = this.objectAt(rb.getPosition());
                    if (uiObj != null) {
                        ((TRGreenHouse) uiObj.associatedUIObject)
                                .autoHarvestAll();
                    }
                }
            }

            DatabaseInterface.sharedInterface().endTransaction();

            this.updateTopPanel();

            // Each id list is comma-separated. The length check is needed because splitting an
            // empty string still yields one element. For example, [0]="3,5", [1]="" and [2]="8"
            // count as 3 crops and 0 trees.
            int noOfCrops = ((idofFullGrownCropsAndTrees[0].length() > 0) ? idofFullGrownCropsAndTrees[0].toString().split(",").length : 0) + ((idofFullGrownCropsAndTrees[2].length() > 0) ? idofFullGrownCropsAndTrees[2].toString().split(",").length : 0);
            int noOfTrees = (idofFullGrownCropsAndTrees[1].length() > 0) ? idofFullGrownCropsAndTrees[1].toString().split(",").length : 0;

            String crop = "";
            String tree = "";
            String message = "";
            // If both counts are 0, message stays empty and the dialog still shows.
            if (noOfCrops > 0 && noOfTrees > 0) {
                crop = (noOfCrops > 1) ? "s" : "";
                tree = (noOfTrees > 1) ? "s" : "";
                message = noOfCrops + " crop" + crop + " and " + noOfTrees + " tree" + tree + " have been harvested and moved to barn.";
            } else if (noOfTrees > 0) {
                String treeText = "";
                String Ishaveanser = "has";
                if (noOfTrees > 1) {
                    treeText = "s";
                    Ishaveanser = "have";
                }
                message = noOfTrees + " tree" + treeText + " " + Ishaveanser + " been harvested and moved to barn.";
            } else if (noOfCrops > 0) {
                String cropText = "";
                String Ishaveanser = "has";
                if (noOfCrops > 1) {
                    cropText = "s";
                    Ishaveanser = "have";
                }
                message = noOfCrops + " crop" + cropText + " " + Ishaveanser + " been harvested and moved to barn.";
            }
            TRDialogManager manager = TRDialogManager
                    .getInstance(this.context);

            // All three callbacks clear TRMenuPopup.isClicked, so the menu unlocks however the
            // dialog is closed.
            manager.show(message, "", "OK", "", true, false,
                    new TRDialogNotificationListener() {

                        @Override
                        public void onOk() {
                            TRMenuPopup.isClicked = false;
                        }

                        @Override
                        public void onDismiss() {
                            TRMenuPopup.isClicked = false;
                        }

                        @Override
                        public void onCancel() {
                            TRMenuPopup.isClicked = false;
                        }
                    });
            // The waiting dialog is cancelled only on the success path, after the summary dialog
            // is shown.
            waitingDialog.cancel();
            _isAutoHarvesting = false;
        }

    }

    public void applyGreenHouseSpellonAllGreenHouses(final VirtualItem vItem) {
        StringBuilder totalIds = GameState.sharedState()
                .getCurrentUser().getGreenHouseSpellIds();
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        RanchObject obj = ranch.createRanchObject(
                KRanchObjectType.kRanchObjectFertilizer,
                vItem.getObjectId(), TRPoint.tr_trp(
                        0, 0));
        if (Util.getLastVisitedRanchId() == 1)
            DatabaseInterface.sharedInterface().GreenHouseSpellUpdate(
                    (StringBuilder) totalIds);
        else
            DatabaseInterface.sharedInterface().GreenHouseSpellUpdateForMultipleLand((StringBuilder) totalIds,
                    Util.getLastVisitedRanchId());


        Message mp = new Message();

        // A free fertilizer skips adding the ranch object and forces success. A paid one relies on
        // addRanchObject to set mp's type and description.
        if (!TRMenuPopup.isFreeFertilizer) {
            ranch.addRanchObject(obj, mp);
        } else {
            mp.setType(KMessageType.kMessageSuccess);
        }
        CGPoint mesgPoint = Util.CenterScreen();
        CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(),
                mesgPoint, ccColor3B.ccWHITE);
        if (label != null) {
            this.getParent().addChild(label, 10000);
        }
        if (mp.getType() != KMessageType.kMessageFailure) {

            DatabaseInterface.sharedInterface().beginTransaction();

            DatabaseInterface.sharedInterface().endTransaction();

            this.updateTopPanel();

            // The greenhouse spell notification is registered only when the result is not a
            // failure.
            TRNotificationManager.getInstance().registerNotificationForGreenhouseSpell();

        }


    }

    public void applyEnchantedRainForFlowersCropsAndTrees() {

        StringBuilder[] totalIds = GameState.sharedState()
                .getCurrentUser().getEnchantedRainIds();
        if (Util.getLastVisitedRanchId() == 1)
            DatabaseInterface.sharedInterface().EnchantedRainUpdate(totalIds);
        else
            DatabaseInterface.sharedInterface().EnchantedRainUpdateforMultipleLand(totalIds, Util.getLastVisitedRanchId());
        // The rain quest key ends in ",0". The quest advances by exactly 1 per cast, whatever
        // number of objects is affected.
        RanchQuestOperation operation = QuestManager.getQuestManager().getQuestsOperationCache().get
                (TRQuestOperationType.TR_QUEST_RAIN_OPERATION + ",0");
        if (operation != null)
            operation.addAmount(1);
        TRNotificationManager.getInstance().registerNotificationForEnchantedRain();

    }

    /**
     * The flag is stored on the ranch first. Then the automation buttons of every animal and maker
     * found at its position are shown or hidden.
     */
    public void showAutomationButtons(boolean enable) {
        ranchUser.getRanch().setAutomationEnabled(enable);
        TRUIObject uiObj;
        Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
        HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();
        HashMap<Integer, RanchBuilder> makers = ranch.getRanchMakers();

        // Map values are copied into a list so they can be walked by index.
        ArrayList<RanchBuilder> objects = new ArrayList<RanchBuilder>(
                animals.values());
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            uiObj = objectAt(objects.get(i).getPosition());
            if (uiObj != null) {
                if (enable)
                    uiObj.showAutomationButton();
                else
                    uiObj.hideAutomationButton();
            }
        }
        objects = new ArrayList<RanchBuilder>(makers.values());
        size = objects.size();
        for (int i = 0; i < size; i++) {
            uiObj = objectAt(objects.get(i).getPosition());
            if (uiObj != null) {
                if (enable)
                    uiObj.showAutomationButton();
                else
                    uiObj.hideAutomationButton();
            }
        }
        // The dragged object is updated directly instead of through the position lookup. This is
        // skipped while the animal/maker create tool is active, and only RanchBuilder objects are
        // touched.
        if (currentTool != TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL && selectedForDraging != null
                && selectedForDraging.getRanchObj() instanceof RanchBuilder) {
            if (enable)
                selectedForDraging.showAutomationButton();
            else
                selectedForDraging.hideAutomationButton();
        }
    }

    public ArrayList<BarnCollectedItem> helperSummaryObjects;
    public ArrayList<Integer> helperSummaryCounts;
    public String helperSummaryMsg;

    public void showHelperSummaryPopup(float dtime) {
        // Unscheduling first makes this scheduled callback run only once.
        this.unschedule("showHelperSummaryPopup");
        if (helperSummaryObjects != null && helperSummaryObjects.size() > 0) {
            // The popup is Android UI, so it is posted to the main looper. The fields are read
            // when the Runnable runs, not when it is posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TRHelperSummaryPopup summary = new TRHelperSummaryPopup();
                    summary.Show(helperSummaryMsg, helperSummaryObjects, helperSummaryCounts);
                    // Clearing the fields after showing means a later call shows nothing until
                    // they are filled again.
                    helperSummaryMsg = null;
                    helperSummaryObjects = null;
                    helperSummaryCounts = null;
                }
            });
        }

    }

    public void showDailyBonusAlert(float dtime) {
        // Unscheduling first makes this scheduled callback run only once.
        this.unschedule("showDailyBonusAlert");
        // The coin count is read before posting and captured as final. A count of 0 shows no
        // alert.
        final int dailyBonusCoins = GameState.sharedState().getCurrentUser().getDailyBonusCoins();
        if (dailyBonusCoins != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TRDialogManager manager = TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity());
                    manager.show_ThreeLineMessage("You have just won", "" + dailyBonusCoins + " coins", "In the daily raffle!", "   Come back tomorrow and try your luck again", "Congratulations!", "OK", "c", true, false, new TRDialogNotificationListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onDismiss() {
                            // Dismissing refreshes the top panel so the new coin total appears.
                            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }

    }
}
