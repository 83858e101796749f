/*
 * Runs ranch actions one at a time, each behind a short progress bar drawn over the target object.
 * The add methods append TRQueueElement entries and schedule doNextTask when nothing is running.
 * doNextTask takes the head of the queue and hands it to applyAppropriateToolOnQueueElement, or to
 * applyAutoSeederToolOnQueueElement for auto-seeding. Those methods build a bar whose action
 * sequence ends by calling a callback by name; the callback changes the ranch model, shows a
 * floating message and calls moveToNextTask, which drops the head and schedules the next task. The
 * bar, its layer position and the in-progress flag are static, so every instance shares them.
 * Seeding can also roll a hidden treasure reward.
 */
package com.teltabex.dreamranch.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.Animations.TRProgressBarAction;
import com.teltabex.dreamranch.UI.PanelUI.TRControlPanel;
import com.teltabex.dreamranch.UI.PanelUI.TRTopControlPanel;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.BuilderInput;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchPrize;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.store.StoreAutoSeeder;
import com.teltabex.dreamranch.backend.model.store.StoreAutomation;
import com.teltabex.dreamranch.backend.model.store.StoreCloud;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreFuel;
import com.teltabex.dreamranch.backend.model.store.StoreMagicalHand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.global.trRanchLandType;
import com.teltabex.dreamranch.hiddentresure.HiddenTresureRewardModel;
import com.teltabex.dreamranch.hiddentresure.TRHiddenTreasureReward;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRTaskQueue extends CCLayer {

    /**
     * Pending elements in arrival order. The element being processed always stays at index 0 until
     * moveToNextTask removes it, so new elements must only be appended.
     */
    public List<TRQueueElement> queue;
    /**
     * Holds only the harvest elements that are still pending. It caps harvest tasks at 20 in the
     * three-argument addTaskInQueueForObject, and moveToNextTask removes entries as they finish.
     */
    List<TRQueueElement> harvestQueueCount = new ArrayList<TRQueueElement>(20);
    /**
     * Set by doNextTask to the head of the queue. The callbacks, the magic-hand quest count and
     * showHiddenTreasureReward all read it, so it must still point at the running element when
     * they run.
     */
    public TRQueueElement currentQueueElement;
    /**
     * Static, so it is shared by all instances. While true, doNextTask starts nothing new; it is
     * cleared in moveToNextTask, in the add methods when they start the queue, in the constructor
     * and in destroy.
     */
    static boolean taskInProgress = false;
    /**
     * The single bar on screen. It is static, so a new bar from any instance replaces the old one,
     * and removeProgressBar always detaches the old bar before a new one is built.
     */
    public static CCNode progressBar;
    /**
     * The bar's position in user-layer coordinates, saved before conversion to world space, so
     * setProgressBarPosition can convert and clamp it again on later calls.
     */
    public static CGPoint progressBarPosition;
    /**
     * Length passed to TRProgressBarAction for every bar. The magic-hand crop case overrides it
     * with zero.
     */
    public static float progressBarDuration = 0.25f;
    public static CCLabel actionLabel;
    public static CGPoint actionLabelPosition;
    static final int TR_DESCRIPTION_BOX_ABOVE_PROGRESS_BAR = 19;
    /**
     * True from the moment doNextTask dispatches an element until moveToNextTask or doNextTask
     * finds the queue empty. The add methods only schedule doNextTask while it is false.
     */
    public boolean isRunning;

    public int info;

    /**
     * Creating an instance clears the static in-progress flag, which every other instance also
     * reads.
     */
    public TRTaskQueue() {
        queue = new ArrayList<TRQueueElement>();
        currentQueueElement = null;
        taskInProgress = false;
    }

    /**
     * Compares each element's trObj with equals, from the head to the tail, and stops at the first
     * match.
     */
    public boolean isElementInQueue(TRUIObject _obj) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).trObj.equals(_obj)) {
                return true;
            }
        }

        return false;
    }

    public CCNode getProgressBar() {
        return progressBar;
    }

    /**
     * Writes the static field, so the new duration applies to every later bar from every instance.
     */
    public void setProgressBarDuration(float _duration) {
        progressBarDuration = _duration;
    }

    /**
     * Converts the saved layer position to world space, then keeps the bar on screen. The anchor
     * offset in pixels times the scale is used as the distance from the bar's position to each
     * edge. The rectangle is built with screen y as width and screen x as height, and the checks
     * use them crosswise, so in effect x is bounded by screen x and y by screen y minus 60.
     * Example: anchor x of 50 at scale 1.5 gives 75, so a bar at x 30 moves to x 75.
     */
    public static void setProgressBarPosition() {
        CCNode _progressBar = progressBar;

        if (_progressBar != null) {
            _progressBar.setPosition(TRUserLayer.sharedUserLayer().convertToWorldSpace(progressBarPosition.x, progressBarPosition.y));
            CGRect screenSize = CGRect.make(0.0f, 0.0f, Util.screenSize().y, Util.screenSize().x);
            CGPoint p = _progressBar.getPosition();
            if (_progressBar.getPosition().x - _progressBar.getAnchorPointInPixels().x * _progressBar.getScale() < 0) {
                p.x = _progressBar.getAnchorPointInPixels().x * _progressBar.getScale();
            }
            if (_progressBar.getPosition().y - _progressBar.getAnchorPointInPixels().y * _progressBar.getScale() < 0) {
                p.y = _progressBar.getAnchorPointInPixels().y * _progressBar.getScale();
            }

            if (_progressBar.getPosition().x + _progressBar.getAnchorPointInPixels().x
                    * _progressBar.getScale() > screenSize.size.height) {
                p.x = screenSize.size.height - _progressBar.getAnchorPointInPixels().x
                        * _progressBar.getScale();
            }
            // The upper bound on y leaves a 60-point band at the top of the screen that the bar
            // never enters.
            if (_progressBar.getPosition().y + _progressBar.getAnchorPointInPixels().y
                    * _progressBar.getScale() > screenSize.size.width - 60) {
                p.y = screenSize.size.width - _progressBar.getAnchorPointInPixels().y
                        * _progressBar.getScale() - 60;
            }

            _progressBar.setPosition(p);
        }
    }

    /**
     * Converts actionLabelPosition from user-layer space to world space. It does nothing while
     * there is no label.
     */
    public void setActionLabelPosition() {
        if (actionLabel != null) {
            actionLabel.setPosition(TRUserLayer.sharedUserLayer().convertToWorldSpace(actionLabelPosition.x, actionLabelPosition.y));
        }
    }

    /**
     * Only drops the static reference; the node stays attached to its parent.
     */
    public static void setProgressBarNil() {
        progressBar = null;
    }

    /**
     * Unscheduling all selectors on this layer cancels a pending doNextTask. The queue is left
     * null: the three-argument addTaskInQueueForObject creates a new list, while the other add
     * methods call queue.add on it directly.
     */
    public void destroy() {
        TRTaskQueue.setProgressBarNil();
        CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
        this.queue = null;
        taskInProgress = false;
    }

    /**
     * Builds the bar over the element's object and starts it. When the TRProgressBarAction
     * finishes, CCCallFunc calls the method named by selector on this object. msg is a verb label
     * inside the bar; dMessage is a name bar placed 19 points above it. The bar is added to the
     * user layer's parent rather than to the user layer, which is why its position is converted to
     * world space.
     */
    public void showProgressBar(TRQueueElement queueElement, String msg, String dMessage, String selector) {
        removeProgressBar();

        TRPoint progressBarPos = TRPoint.tr_trp(queueElement.trObj.getGridPosition().x, queueElement.trObj.getGridPosition().y);
        CCSprite pBar;
        pBar = CCSprite.sprite("progressbox.png");
        progressBar = pBar;
        // Grid sizes are ints, so halving truncates. A 3x3 object at grid (10,4) gives a centre of
        // (11,5), and that point is converted to layer coordinates.
        progressBar.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(progressBarPos.x
                + queueElement.trObj.getGridSize().width / 2,
                progressBarPos.y + queueElement.trObj.getGridSize().height / 2)));
        progressBar.setTag(1111);
        // For greenhouse crops, and for output collection on an object whose associated UI object
        // is a skeleton, the bar goes at the element's own trPoint instead of the object's
        // footprint centre.
        if ((queueElement.trObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop && ((RanchCrop) queueElement.trObj.getRanchObj()).isInGreenhouse())
                || (queueElement.trObj.getAssociatedUIObject() != null && queueElement.trToolType == TRToolType.TR_COLLECT_OUTPUT && queueElement.trObj.getAssociatedUIObject() instanceof SkeletonStructObject)) {//change for the coin collection on click
            progressBar.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(queueElement.trPoint.x, queueElement.trPoint.y)));// In Green House Case
        }
        // Saved in layer space before the conversion to world space just below, so
        // setProgressBarPosition can redo the conversion later.
        progressBarPosition = progressBar.getPosition();
        progressBar.setPosition(TRUserLayer.sharedUserLayer().convertToWorldSpace(progressBar.getPosition().x, progressBar.getPosition().y));
        if (msg != null) {
            CCLabel msglabel = CCLabel.makeLabel(msg, "Arial-BoldMT", 11.0f);

            msglabel.setColor(ccColor3B.ccWHITE);
            msglabel.setAnchorPoint(0, 0);
            msglabel.setPosition(4, 1);
            progressBar.addChild(msglabel, 1000);

        }

        if (dMessage != null) {
            CCSprite dBar = CCSprite.sprite("BarName.png");
            // A crop that still carries an auto-seeder id uses up one seeder patch here. The
            // layer-wide patch count and the seeder's own count both drop by one, and the crop's
            // id is cleared so the same crop never counts twice. The name bar becomes the seeder's
            // patch image.
            if (queueElement.trObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop && ((RanchCrop) queueElement.trObj.getRanchObj()).autoseederId != 0) {

                TRUserLayer.sharedUserLayer().playTractorSound();

                TRUserLayer.sharedUserLayer().SeederPatchCount--;
                int currentVItemId = ((RanchCrop) queueElement.trObj.getRanchObj()).autoseederId;
                String filePath = Settings.getServerObjectDirectory(currentVItemId, "AutoSeeder");
                dBar = CCSprite.sprite(filePath + "patch.png");
                ((RanchCrop) queueElement.trObj.getRanchObj()).autoseederId = 0;
                TRUIObject Seeder = ((RanchCrop) queueElement.trObj.getRanchObj()).getSeederUIObject();
                --(((RanchSeederDecoration) Seeder.getRanchObj()).seederPatchesCount);
                Seeder.playSeederAnimation(false);

                // Once the seeder has no patches left, it keeps animating only if it is switched
                // on; otherwise its animation stops.
                if (((RanchSeederDecoration) Seeder.getRanchObj()).seederPatchesCount <= 0) {
                    if (Seeder.isSeederOn) {
                        Seeder.playSeederAnimation(true);
                    } else {
                        Seeder.stopSeederAnimation();
                    }
                }
            } else {
                TRUserLayer.sharedUserLayer().stopTractorSound();
            }
            // The text is measured once at 11 points. Up to 138 wide it stays on one line at
            // (4,2). Between 138 and 168 it is laid out again in a 165x27 box and squeezed to 0.85
            // by 0.65. At 168 or more it is split into two lines.
            CCLabel msglabel = CCLabel.makeLabel(dMessage, "Arial-BoldMT", 11.0f);
            float width = msglabel.getContentSize().width;
            if (width > 138 && width < 168) {
                msglabel = CCLabel.makeLabel(dMessage, CGSize.make(165, 27), CCLabel.TextAlignment.LEFT, "Arial-BoldMT", 11.0f);
                msglabel.setScaleX(0.85f);
                msglabel.setScaleY(0.65f);
                msglabel.setPosition(CGPoint.ccp(4, 2));
                msglabel.setAnchorPoint(CGPoint.make(0, 0));

            } else if (width >= 168) {
                // The split happens at character 28. Text over 46 characters keeps characters 28
                // to 45 on the second line and adds "...". Example: a 60-character name gives 28
                // characters, then 18 characters plus the ellipsis. The name bar is stretched to
                // 1.5 times its height to fit both lines.
                String subString1 = "", subString2 = "";
                if (dMessage.length() > 46) {
                    subString1 = dMessage.substring(0, 28);
                    subString2 = dMessage.substring(28, 46);
                    subString2 += "...";
                } else {
                    subString1 = dMessage.substring(0, 28);
                    subString2 = dMessage.substring(28);
                }
                msglabel = Util.getLabel(subString1 + "\n" + subString2, CGPoint.make(5, 5), CCLabel.TextAlignment.LEFT, "Arial-BoldMT", 10, ccColor3B.ccWHITE);
                dBar.setScaleY(1.5f);
                msglabel.setScaleY(0.65f);
                msglabel.setPosition(CGPoint.ccp(4, 2));
                msglabel.setAnchorPoint(CGPoint.make(0, 0));
            } else {
                msglabel.setPosition(CGPoint.ccp(4, 2));
            }
            dBar.setPosition(CGPoint.ccp(0, 19));
            dBar.setTag(1111);
            dBar.setAnchorPoint(0, 0);
            progressBar.addChild(dBar);
            msglabel.setColor(ccColor3B.ccWHITE);
            msglabel.setAnchorPoint(0, 0);
            dBar.addChild(msglabel, 1000);
        }
        TRUserLayer.sharedUserLayer().getParent().addChild(progressBar);
        float progressDuration = progressBarDuration;
        if (queueElement.trObj.getRanchObj().getClass().getName().equals("RanchBuilder") && ((RanchBuilder) queueElement.trObj.getRanchObj()).automationEnabled) {
            progressDuration /= 2;
        }

        // With the magic hand active on a crop, the bar is hidden and gets zero duration, so the
        // callback fires as soon as the sequence runs. It also counts one magical-hand quest
        // operation.
        if (progressBar != null && TRUserLayer.sharedUserLayer().isMagicHand() && queueElement.trObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop) {
            progressBar.setVisible(false);
            progressDuration = 0;
            TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_MagicalHand;

            StoreCrop s = ((RanchCrop) queueElement.trObj.getRanchObj()).getStoreCrop();
            // This reads currentQueueElement, which is the same element as queueElement when the
            // call comes from applyAppropriateToolOnQueueElement. The barn id comes from the
            // crop's store crop when it has one, otherwise from info parsed as a crop store id.
            if (currentQueueElement.info != null || s != null) {
                String id;
                if (s != null) {
                    TROutput output = (TROutput) s.getOutputs().get(0);
                    BarnItem b = output.getOutputBarnItem();
                    id = "" + b.getBarnId();
                } else {
                    VirtualItem currentCrop = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, Integer.parseInt(currentQueueElement.info.toString()));
                    BarnItem b = ((TROutput) ((StoreCrop) currentCrop).getOutputs().get(0)).getOutputBarnItem();
                    id = "" + b.getBarnId();
                }
                // Quest operations are cached under the key "operationType,barnId". A missing
                // entry means no quest is tracking this crop, and nothing is counted.
                RanchQuestOperation operation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(operationType + "," + id);
                if (operation != null) {
                    operation.addAmount(1);
                }
            }
        }

        // The sequence runs the bar animation first and then the callback. Removing the bar with
        // cleanup before it ends stops the sequence, so the callback never runs.
        ViewFactory.getInstance().scaleNode(progressBar);
        TRProgressBarAction progressAction = new TRProgressBarAction(progressDuration);
        CCCallFunc callfunc = CCCallFunc.action(this, selector);
        CCSequence seq = CCSequence.actions(progressAction, callfunc);
        progressBar.runAction(seq);

        // Clamps the bar, which was just added, inside the screen.
        setProgressBarPosition();
    }

    /**
     * Auto-seeder version of showProgressBar. The position comes from trObj when present,
     * otherwise from the last patch in patchObj. There are no greenhouse or magic-hand cases, and
     * a fixed scale of 1.5 is used instead of ViewFactory. When the first patch still has an
     * auto-seeder id, that seeder's small barn image is placed above the bar.
     */
    public void showProgressBarAutoSeeder(TRQueueElement queueElement, String msg, String dMessage, String selector) {
        TRPoint progressBarPos;

        int x;
        int y;
        int width;
        int height;
        if (queueElement.trObj != null) {
            width = queueElement.trObj.gridSize.width;
            height = queueElement.trObj.gridSize.height;
            x = queueElement.trObj.gridPosition.x;
            y = queueElement.trObj.gridPosition.y;
        } else {
            width = queueElement.patchObj.get(queueElement.patchObj.size() - 1).gridSize.width;
            height = queueElement.patchObj.get(queueElement.patchObj.size() - 1).gridSize.height;
            x = queueElement.patchObj.get(queueElement.patchObj.size() - 1).gridPosition.x;
            y = queueElement.patchObj.get(queueElement.patchObj.size() - 1).gridPosition.y;
        }
        // Positions are read before the old bar is removed; removing it does not change them.
        removeProgressBar();

        progressBarPos = TRPoint.tr_trp(x, y);
        progressBar = CCSprite.sprite("progressbox.png");
        progressBar.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(progressBarPos.x + width / 2,
                progressBarPos.y
                        + height / 2)));

        progressBar.setTag(1111);

        progressBarPosition = progressBar.getPosition();
        progressBar.setPosition(TRUserLayer.sharedUserLayer().convertToWorldSpace(progressBar.getPosition().x, progressBar.getPosition().y));
        if (msg != null) {
            CCLabel msglabel = CCLabel.makeLabel(msg, "Arial-BoldMT", 11.0f);

            msglabel.setColor(ccColor3B.ccWHITE);
            msglabel.setAnchorPoint(0, 0);
            msglabel.setPosition(4, 1);
            progressBar.addChild(msglabel, 1000);
        }

        if (dMessage != null) {
            CCSprite dBar = CCSprite.sprite("BarName.png");
            // The name-bar branch reads patchObj.get(0), so when dMessage is given, patchObj must
            // hold at least one patch even if trObj is set.
            if (queueElement.patchObj.get(0).getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop && ((RanchCrop) queueElement.patchObj.get(0).getRanchObj()).autoseederId != 0) {
                String filePath = Settings.getServerObjectDirectory(((RanchCrop) queueElement.patchObj.get(0).getRanchObj()).autoseederId, "AutoSeeder");
                CCSprite smallTractor = CCSprite.sprite(filePath + "barn.png");
                smallTractor.setAnchorPoint(CGPoint.ccp(0, 0));
                smallTractor.setPosition(CGPoint.ccp(4, progressBar.getContentSize().height + 20));
                progressBar.addChild(smallTractor, 2000);
            }
            CCLabel msglabel = CCLabel.makeLabel(dMessage, "Arial-BoldMT", 11.0f);
            float width1 = msglabel.getContentSize().width;
            if (width1 > 138 && width1 < 168) {
                msglabel = CCLabel.makeLabel(dMessage, CGSize.make(165, 27), CCLabel.TextAlignment.LEFT, "Arial-BoldMT", 11.0f);
                msglabel.setScaleX(0.85f);
                msglabel.setScaleY(0.65f);
                msglabel.setPosition(CGPoint.ccp(4, 2));
                msglabel.setAnchorPoint(CGPoint.make(0, 0));

            } else if (width1 >= 168) {
                String subString1 = "", subString2 = "";
                // Unlike showProgressBar, the second line keeps up to character 49. Example: a
                // 60-character name keeps characters 28 to 49, which is 22 characters, and adds
                // "...".
                if (dMessage.length() > 46) {
                    subString1 = dMessage.substring(0, 28);
                    subString2 = dMessage.substring(28, Math.min(50, dMessage.length()));
                    subString2 += "...";
                } else {
                    subString1 = dMessage.substring(0, 28);
                    subString2 = dMessage.substring(28);
                }
                msglabel = Util.getLabel(subString1 + "\n" + subString2, CGPoint.make(5, 5), CCLabel.TextAlignment.LEFT, "Arial-BoldMT", 10, ccColor3B.ccWHITE);
                dBar.setScaleY(1.5f);
                msglabel.setScaleY(0.65f);
                msglabel.setPosition(CGPoint.ccp(4, 2));
                msglabel.setAnchorPoint(CGPoint.make(0, 0));
            } else {
                msglabel.setPosition(CGPoint.ccp(4, 2));
            }
            dBar.setPosition(CGPoint.ccp(0, 19));
            dBar.setTag(1111);
            dBar.setAnchorPoint(0, 0);
            progressBar.addChild(dBar);
            msglabel.setColor(ccColor3B.ccWHITE);
            msglabel.setAnchorPoint(0, 0);
            dBar.addChild(msglabel, 1000);
        }

        TRUserLayer.sharedUserLayer().getParent().addChild(progressBar);
        float progressDuration = progressBarDuration;

        // Set before the bar is started, and setProgressBarPosition then uses this scale for its
        // edge offsets.
        progressBar.setScale(1.5f);
        TRProgressBarAction progressAction = new TRProgressBarAction(progressDuration);
        CCCallFunc callfunc = CCCallFunc.action(this, selector);
        CCSequence seq = CCSequence.actions(progressAction, callfunc);
        progressBar.runAction(seq);

        setProgressBarPosition();
    }

    /**
     * Detaches and forgets the current bar. Every new bar and every callback calls this first.
     * When the layer's seeder patch count has run out, the tractor sound stops and the animation
     * state of each seeder decoration is worked out again.
     */
    public void removeProgressBar() {

        // A count below zero is reset to 0 here before the seeders are examined.
        if (TRUserLayer.sharedUserLayer().SeederPatchCount <= 0) {
            TRUserLayer.sharedUserLayer().SeederPatchCount = 0;
            TRUserLayer.sharedUserLayer().stopTractorSound();

            // The HashMap values are copied into a list, so the order in which seeders are
            // examined is not defined.
            HashMap<Integer, RanchSeederDecoration> array = GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations();
            List<RanchSeederDecoration> objects = null;
            if (array != null) {
                objects = new ArrayList<RanchSeederDecoration>(array.values());
            }
            for (int i = 0; objects != null && i < objects.size(); i++) {

                RanchSeederDecoration ranchSeeder = objects.get(i);
                RanchObject ranchObject = ranchSeeder;
                if (ranchObject.getType() == KRanchObjectType.kRanchObjectAutoSeeder) {
                    TRUIObject Seeder = TRUserLayer.sharedUserLayer().objectAt(ranchObject.getPosition());
                    // A seeder that is switched on keeps playing. A switched-off seeder with no
                    // patches left is reset to 0 and stopped. One that still has patches adds them
                    // to the layer count when the running total is smaller. Example: two
                    // switched-off seeders with 3 and 2 patches, seen in that order: the first
                    // raises the layer count from 0 to 3; for the second, 3 < 2 is false, so it is
                    // stopped.
                    if (Seeder.isSeederOn) {
                        Seeder.playSeederAnimation(true);
                    } else if (((RanchSeederDecoration) Seeder.getRanchObj()).seederPatchesCount <= 0) {
                        ((RanchSeederDecoration) Seeder.getRanchObj()).seederPatchesCount = 0;
                        Seeder.stopSeederAnimation();
                    } else if (TRUserLayer.sharedUserLayer().SeederPatchCount < ((RanchSeederDecoration) Seeder.getRanchObj()).seederPatchesCount && ((RanchSeederDecoration) Seeder.getRanchObj()).seederPatchesCount > 0) {
                        TRUserLayer.sharedUserLayer().SeederPatchCount = (((RanchSeederDecoration) Seeder.getRanchObj()).seederPatchesCount + TRUserLayer.sharedUserLayer().SeederPatchCount);
                    } else {
                        Seeder.stopSeederAnimation();
                    }
                }
            }
        }
        // Cleanup true also stops the bar's pending call sequence. Tag 1111 is given to both the
        // bar and its name bar, and any child with that tag on this layer is removed too.
        if (progressBar != null && progressBar.getParent() != null) {
            progressBar.getParent().removeChild(progressBar, true);
            if (this.getChild(1111) != null) {
                this.removeChild(this.getChild(1111), true);
            }
        }
        progressBar = null;
    }

    /**
     * Finishes the head element. This must only run while currentQueueElement is queue.get(0),
     * because it removes index 0 without checking.
     */
    public void moveToNextTask() {

        // Objects were dimmed to 130 when queued, so full opacity and the queue flag are restored
        // here. Sold objects are skipped because their callback has already removed them from the
        // layer.
        if (currentQueueElement.trObj != null && currentQueueElement.trToolType != TRToolType.TR_SELL_TOOL) {
            try {
                currentQueueElement.trObj.setOpacity(255);
                currentQueueElement.trObj.setInTaskQueue(false);
            } catch (Exception e) {
                Log.e(getClass().getName(), e);
            }
        }
        harvestQueueCount.remove(currentQueueElement);
        queue.remove(0);
        taskInProgress = false;
        // The 0.01 delay starts the next element on a later tick instead of inside this call. When
        // the queue is empty, the temporary database handle is closed.
        if (queue.size() > 0) {
            this.schedule("doNextTask", 0.01f);
        } else {
            isRunning = false;
            DatabaseInterface.sharedInterface().closeDBTemp();
        }
    }

    /**
     * Runs by name when the bar's action sequence ends, or is called directly for input that
     * cannot be accepted. It applies the tool's model change, builds a Message mp that each branch
     * fills, shows it, refreshes the panels and ends the transaction. Any exception is logged and
     * moveToNextTask still runs, so the queue never stalls.
     */
    public void callbackQueueTaskElement() {
        try {
            removeProgressBar();
            Ranch r = GameState.sharedState().getCurrentUser().getRanch();
            TRUIObject currentTRUIObj = currentQueueElement.trObj;
            RanchObject currentRanchObj = currentTRUIObj.getRanchObj();

            boolean displayMessage = false;
            Message mp = new Message();

            CGPoint mesgPoint;// for display of text
            // Both branches place the message at the footprint centre, measured from the element's
            // trPoint rather than the object's grid position.
            if (currentRanchObj.getType() == KRanchObjectType.kRanchObjectCrop && ((RanchCrop) currentRanchObj).isInGreenhouse()) {
                CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentQueueElement.trPoint.x + (currentTRUIObj.getGridSize().width / 2), currentQueueElement.trPoint.y + (currentTRUIObj.getGridSize().height / 2)));// In Green House Case
                mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(point.x, point.y);
            } else {
                CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentQueueElement.trPoint.x + (currentTRUIObj.getGridSize().width / 2), currentQueueElement.trPoint.y + (currentTRUIObj.getGridSize().height / 2)));
                mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(point.x, point.y);
            }

            //begin transaction unless seeding or harvesting
            if (currentQueueElement.trToolType != TRToolType.TR_SEED_TOOL && currentQueueElement.trToolType != TRToolType.TR_HARVEST_TOOL) {
                DatabaseInterface.sharedInterface().beginTransaction();
            }

            // Every branch that sets displayMessage shows mp's description after the switch.
            // Failed placements remove the UI object and switch back to the multi tool.
            switch (currentQueueElement.trToolType) {
                case TR_PLOW_TOOL: {
                    // Plowing adds the plot to the ranch model. On failure the half-placed plot is
                    // removed from the grid and the layer, and the hover reference is cleared if
                    // it pointed at it.
                    r.addRanchObject(currentQueueElement.trObj.getRanchObj(), mp);
                    if (mp.getType() == KMessageType.kMessageFailure) {
                        if (TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj) {
                            TRUserLayer.sharedUserLayer().overlapedUIObj = null;
                        }
                        TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
                        TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj, true);
                        currentTRUIObj = null;
                        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
                    }
                    displayMessage = true;
                    // During tutorial 3, a point offset by (6,6) from the plot is stored in memory
                    // and in shared preferences, and the tutorial moves to step 4.
                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 3) {
                        TRPoint tempPoint = currentTRUIObj.getGridPosition();
                        Util.setTutorialLastPoint(CGPoint.make(tempPoint.x + 6, tempPoint.y + 6));
                        SharedPreferenceManager.putInteger("tutorialX", tempPoint.x + 6);
                        SharedPreferenceManager.putInteger("tutorialY", tempPoint.y + 6);
                        TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                        TRUserLayer.sharedUserLayer().getTutorialWindow().setCurrentTutorialStepIndex(4);
                        TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(4);
                    }
                }
                break;

                case TR_MOVE_TO_STORAGE_TOOL: {

                    // Giftable items go to a separate storage. Everything that follows runs only
                    // when the move succeeds.
                    VirtualItem currentvItem = currentRanchObj.getVirtualItem();
                    if (currentvItem.isGiftable()) {
                        r.moveToGiftableStorage(currentRanchObj, mp);
                    } else {
                        r.moveToStorage(currentRanchObj, mp);
                    }
                    if (mp.getType() == KMessageType.kMessageSuccess) {
                        if (TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj) {
                            TRUserLayer.sharedUserLayer().overlapedUIObj = null;
                        }
                        // Animals and makers are emptied before they are stored: automation is
                        // switched off, pending outputs are collected, and the processor and all
                        // inputs are deleted from the database.
                        if (currentRanchObj.getType() == KRanchObjectType.kRanchObjectMaker || currentRanchObj.getType() == KRanchObjectType.kRanchObjectAnimal) {
                            if (((RanchBuilder) currentRanchObj).automationEnabled()) {
                                ((RanchBuilder) currentRanchObj).setAutomationEnabled(false);
                            }
                            int totalOutputs = currentRanchObj.getCurrentNumberOfOutputs();
                            if (currentTRUIObj.isOutputEnabled() == true && totalOutputs > 0) {
                                String outputLabel = new StringBuilder().append(totalOutputs).toString();//create animated label
                                // Example: 3 pending outputs give "3 units of output have been
                                // moved to Barn"; 1 gives "1 unit of output has been moved to
                                // Barn". The loop then collects all 3 one at a time.
                                if (totalOutputs > 1) {
                                    outputLabel += " units of output have";
                                } else {
                                    outputLabel += " unit of output has";
                                }
                                outputLabel += " been moved to Barn";
                                ccColor3B color = ccColor3B.ccWHITE;
                                CCLabel label = TRAnimations.getAnimatedLabel(outputLabel, mesgPoint, color);
                                if (label != null) {
                                    currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                                    if (TRTaskQueue.this != null) {
                                        if (TRTaskQueue.this.parent_ != null) {
                                            if (TRTaskQueue.this.parent_.getParent() != null) {
                                                TRTaskQueue.this.parent_.getParent().addChild(label, 10000);
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < totalOutputs; i++) {
                                    currentTRUIObj.setOutputUnSelected();
                                    currentRanchObj.collectOutput(mp);
                                    currentRanchObj.calculateCurrentState();
                                    currentTRUIObj.outputCollected();
                                }
                            }
                            if (((RanchBuilder) currentRanchObj).processor != null) {
                                ((RanchBuilder) currentRanchObj).processor.removeFromDb();
                                ((RanchBuilder) currentRanchObj).processor = null;
                            }

                            // Each input list is drained by repeatedly removing index 0 as many
                            // times as its starting size, so every entry is deleted from the
                            // database and the list ends empty.
                            Iterator<Integer> it = ((RanchBuilder) currentRanchObj).inputs.keySet().iterator();
                            while (it.hasNext()) {
                                List<BuilderInput> inputArray = ((RanchBuilder) currentRanchObj).inputs.get(it.next());
                                int inputSize = inputArray.size();
                                for (int i = 0; i < inputSize; i++) {
                                    BuilderInput input = inputArray.get(0);
                                    input.removeFromDb();
                                    inputArray.remove(0);
                                }
                            }
                        }
                        TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
                        TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj, true);
                        currentTRUIObj.isselected = false;
                        // Storing a snow-land decoration turns the ranch land back to green.
                        if (currentRanchObj instanceof RanchDecoration && ((RanchDecoration) currentRanchObj).isSnowLand()) {
                            TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandGreen);
                        }
                        // The tree's current growth is written to the database before the tree
                        // leaves the ranch.
                        if (currentRanchObj.getType() == KRanchObjectType.kRanchObjectTree) {
                            ((RanchTree) currentRanchObj).setTreeGrowth(((RanchTree) currentRanchObj).getGrowth());
                            DatabaseInterface.sharedInterface().setTreeGrowth((RanchTree) currentRanchObj, currentRanchObj.getRanchId());
                        }
                    }

                    displayMessage = true;
                }
                break;

                case TR_CREATE_ANIMAL_MAKER_TOOL: {
                    // The create tool places a purchased object. A successful snow-land decoration
                    // turns the ranch land to snow.
                    r.addRanchObject(currentRanchObj, mp);

                    if (mp.getType() == KMessageType.kMessageFailure) {
                        if (TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj) {
                            TRUserLayer.sharedUserLayer().overlapedUIObj = null;
                        }
                        TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
                        TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj, true);
                        currentTRUIObj = null;
                        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
                    }
                    if (currentTRUIObj != null && currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectFertilizer) {
                        if (currentTRUIObj != null) {
                            currentTRUIObj.getRanchObj().getObjectId();
                        }
                    }
                    if (currentTRUIObj != null && currentRanchObj instanceof RanchDecoration && ((RanchDecoration) currentRanchObj).isSnowLand()) {
                        TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandSnow);
                    }
                    displayMessage = true;
                }

                break;
                case TR_MOVE_TO_RANCH_TOOL: {
                    // Moving from storage back to the ranch. Makers and animals get their inputs
                    // initialised, the automation pause counter is reset to 0, and the automation
                    // buttons are shown or hidden to match the ranch-wide automation flag.
                    r.moveToRanchAndMessage(currentRanchObj, mp);
                    if (mp.getType() == KMessageType.kMessageFailure) {
                        if (TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj) {
                            TRUserLayer.sharedUserLayer().overlapedUIObj = null;
                        }
                        TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
                        TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj, true);
                        currentTRUIObj = null;
                        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
                    }

                    if (currentTRUIObj != null) {
                        if (currentRanchObj instanceof RanchDecoration && ((RanchDecoration) currentRanchObj).isSnowLand()) {
                            TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandSnow);
                        }
                    }
                    if (currentRanchObj.getType() == KRanchObjectType.kRanchObjectMaker || currentRanchObj.getType() == KRanchObjectType.kRanchObjectAnimal) {
                        ((RanchBuilder) currentRanchObj).initBuilderInputs();
                        TRUserLayer.sharedUserLayer().pauseAutomation = 0;
                        if (GameState.sharedState().getCurrentUser().getRanch().automationEnabled()) {
                            TRUserLayer.sharedUserLayer().showAutomationButtons(true);
                        } else {
                            TRUserLayer.sharedUserLayer().showAutomationButtons(false);
                        }
                    }
                    // Trees refresh their UI growth state after they are placed again.
                    if (currentRanchObj.type == KRanchObjectType.kRanchObjectTree) {
                        TRUserLayer.sharedUserLayer().updateTRUITrees(0.1f);
                    }
                    displayMessage = true;
                }
                break;
                case TR_COLLECT_OUTPUT: {
                    // When the element carries a skeleton struct, that skeleton is removed from
                    // the manager named after the ranch object.
                    if (currentQueueElement.info != null && currentQueueElement.info instanceof SkeletonStructObject) {
                        TRUserLayer.sharedUserLayer().skeletonMgrWithName(currentRanchObj.getName()).removeSkeleton(((SkeletonStructObject) currentQueueElement.info).sklPtr_);
                    }
                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 10) {
                        TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                        TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(11);
                    }
                    // Only one output is collected per queued element.
                    currentTRUIObj.setOutputUnSelected();
                    currentRanchObj.collectOutput(mp);
                    currentRanchObj.calculateCurrentState();
                    currentTRUIObj.outputCollected();
                    displayMessage = true;
                    // Each automated collect or input action uses one step of the layer's pause
                    // counter and one of the object's automated count, but only while the pause
                    // counter is above zero.
                    if (currentTRUIObj.getAutomatedInputOutput() > 0) {
                        if (TRUserLayer.sharedUserLayer().pauseAutomation > 0) {
                            --(TRUserLayer.sharedUserLayer().pauseAutomation);
                            currentTRUIObj.setAutomatedInputOutput(currentTRUIObj.getAutomatedInputOutput() - 1);
                        }
                    }
                }
                break;
                case TR_SET_INPUT: {

                    // Tutorial step 11 moves on to step 12. After that, info must be a numeric
                    // string: it is parsed as the store id of the input to add.
                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 11) {
                        TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                        TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(12);
                    }

                    ((RanchBuilder) currentRanchObj).addInput(Integer.parseInt(currentQueueElement.info.toString()), mp);
                    currentRanchObj.calculateCurrentState();
                    currentTRUIObj.updateInputOutput();
                    currentTRUIObj.stopInputIdleAnimations();
                    currentTRUIObj.playInputAnimations();

                    if (currentTRUIObj.getAutomatedInputOutput() > 0) {
                        if (TRUserLayer.sharedUserLayer().pauseAutomation > 0) {
                            --(TRUserLayer.sharedUserLayer().pauseAutomation);
                            currentTRUIObj.setAutomatedInputOutput(currentTRUIObj.getAutomatedInputOutput() - 1);
                        }
                    }
                    currentTRUIObj.playInputAnimations();
                    displayMessage = true;
                }
                break;
                case TR_HARVEST_TOOL: {
                    // Only crops and trees are harvested. The sprite frame is updated afterwards:
                    // crops only when the harvest succeeded, trees every time.
                    if (currentRanchObj.getType() == KRanchObjectType.kRanchObjectCrop) {
                        ((RanchCrop) currentRanchObj).harvestWithMessage(mp);
                    } else if (currentRanchObj.getType() == KRanchObjectType.kRanchObjectTree) {
                        ((RanchTree) currentRanchObj).harvestWithMessage(mp);
                    }
                    TRAnimatableSprite sprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                    currentTRUIObj.stopFullyGrowTreeAnimation(1f);
                    if (sprite != null) {
                        sprite.setObjectType(currentTRUIObj.getRanchObj().getStoreId());
                        if (currentTRUIObj != null && currentRanchObj.getType() == KRanchObjectType.kRanchObjectCrop && mp.getType() == KMessageType.kMessageSuccess) {
                            sprite.isServerItem = false;
                            sprite.setFrameIndex(((RanchCrop) currentRanchObj).getCurrentStateImage());
                        } else if (currentTRUIObj != null && currentRanchObj.getType() == KRanchObjectType.kRanchObjectTree) {
                            sprite.setFrameIndex(((RanchTree) currentRanchObj).getCurrentStateImage());
                        }
                    }
                    displayMessage = true;

                    // Harvesting moves tutorial 8 on to step 9, and tutorial 12 on to step 13.
                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 8) {
                        TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
                        TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(9);
                    }

                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 12) {
                        TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowRightFromUserLayer();
                        TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(13);
                    }
                }
                break;
                case TR_SELL_TOOL: {
                    if (TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj) {
                        TRUserLayer.sharedUserLayer().overlapedUIObj = null;
                    }
                    // The object is deleted from the ranch model first, then from the grid and the
                    // layer, and its associated UI object is detached.
                    GameState.sharedState().getCurrentUser().getRanch().deleteRanchObject(currentRanchObj, mp);
                    TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.getGridPosition(), currentTRUIObj);
                    TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj, true);
                    currentTRUIObj.setAssociatedUIObject(null);
                    if (currentRanchObj instanceof RanchDecoration && ((RanchDecoration) currentRanchObj).isSnowLand()) {
                        TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandGreen);
                    }

                    // The name test uses contains, which matches the fully qualified class name.
                    // Selling a greenhouse cancels harvest notifications and registers them again
                    // from the shortest remaining harvest time.
                    if (currentRanchObj.getClass().getName().contains("RanchGreenhouse")) {	//For notification alarm
                        TRNotificationManager.getInstance().cancelHarvestNotifications(CCDirector.theApp);
                        TRNotificationManager.getInstance().registerNotificationForMinHarvestTime();
                    }

                    displayMessage = true;
                }
                break;
                case TR_MOVE_TOOL:
                    break;
                case TR_SEED_TOOL: {
                    // info is parsed as the store id of the seed. A seeding that did not fail
                    // outside the tutorial counts toward the hidden treasure.
                    TRAnimatableSprite sprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);

                    ((RanchCrop) currentRanchObj).setSeed(Integer.parseInt(currentQueueElement.info.toString()), mp);
                    if (mp.getType() != KMessageType.kMessageFailure) {
                        if (TRUserLayer.sharedUserLayer().isTutorialRunning() == false) {
                            checkAndShowTreasureReward(currentRanchObj, null);
                        }
                    }
                    if (currentRanchObj.getVirtualItem() != null) {
                        sprite.isServerItem = currentRanchObj.getVirtualItem().isServerItem();
                    }
                    sprite.setObjectType(currentRanchObj.getStoreId());
                    sprite.setFrameIndex(((RanchCrop) currentRanchObj).getCurrentStateImage());
                    sprite.setFrameIndex(((RanchCrop) currentRanchObj).getCurrentStateImage());
                    ((RanchCrop) currentRanchObj).setInQueue(false);
                    // A failed seeding switches back to the multi tool. A successful one registers
                    // a harvest notification for the crop.
                    if (mp != null && mp.getType() == KMessageType.kMessageFailure) {
                        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
                    } else if (mp != null && mp.getType() == KMessageType.kMessageSuccess) {
                        TRNotificationManager.getInstance().registerNotificationForCrop(((RanchCrop) currentRanchObj));	//For notification alarm
                    }
                    displayMessage = true;

                    // Seeding during tutorial 5 moves it on to step 6.
                    if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 5) {
                        TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(6);
                    }
                }
                break;
                case TR_CREATE_WITHOUT_COST_TOOL: {
                    // info is cast to RanchPrize, so this tool must be queued with a RanchPrize or
                    // a null info. A prize that is already claimed is refused with a failure
                    // message and is not placed.
                    RanchPrize prize = (RanchPrize) currentQueueElement.info;
                    if (r.isPrizeClaimed(prize)) {
                        mp.setType(KMessageType.kMessageFailure);
                        mp.setDescription("Prize already claimed and placed on ranch");
                    } else {
                        r.addRanchObjectWithoutCost(currentRanchObj, mp);
                    }

                    if (mp.getType() == KMessageType.kMessageSuccess) {
                        //check if it's prize then claim the prize with prize dictionary. Must have prize object type included in
                        RanchPrize prize1 = (RanchPrize) currentQueueElement.info;
                        // After a successful placement the prize is marked as claimed. Quest
                        // prizes then claim the quest reward, fully when canUpdateStatusOf allows
                        // it and partially otherwise; both paths share the same Message.
                        if (prize1 != null) {
                            r.claimPrizeForEvent(prize1);
                            if (prize1.getPrizeType() == Constants.kRanchPrizeOfType.kRanchPrizeOfQuest) {
                                StoreQuest quest = (StoreQuest) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectQuest, prize1.getStoreId());
                                RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(quest.getObjectId());
                                Message m;
                                m = mp;
                                if (GameState.sharedState().getCurrentUser().getRanch().canUpdateStatusOf(prize1.getPrizeType(), prize1.getPrizeStoreId())) {
                                    if (rq != null) {
                                        rq.fullyClaimReward(m);
                                        if (m.getType() == KMessageType.kMessageSuccess) {
                                            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                                            // When the quest reward ends up fully claimed and the
                                            // quest is featured, the control panel stops its glow
                                            // and drops it.
                                            if (rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED) {
                                                if (quest.isFeaturedQuest()) {
                                                    TRUserLayer.sharedUserLayer().getControlPanel().stopFeatureQuestGlow(quest.getObjectId());
                                                    TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(quest.getObjectId());
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (rq != null) {
                                        rq.partiallyClaimReward(m);
                                        if (m.getType() == KMessageType.kMessageSuccess) {
                                            TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                                            if (rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED) {
                                                if (quest.isFeaturedQuest()) {
                                                    TRUserLayer.sharedUserLayer().getControlPanel().stopFeatureQuestGlow(quest.getObjectId());
                                                    TRUserLayer.sharedUserLayer().getControlPanel().dropFeaturedQuest(quest.getObjectId());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (mp.getType() == KMessageType.kMessageFailure) {
                        // A failed free placement is removed from the grid and the layer in the
                        // same way as the other placement tools.
                        if (TRUserLayer.sharedUserLayer().overlapedUIObj == currentTRUIObj) {
                            TRUserLayer.sharedUserLayer().overlapedUIObj = null;
                        }
                        TRUserLayer.sharedUserLayer().removeObjectAt(currentTRUIObj.gridPosition, currentTRUIObj);
                        TRUserLayer.sharedUserLayer().removeChild(currentTRUIObj, true);
                        currentTRUIObj = null;
                        TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
                    }

                    if (currentTRUIObj != null && currentTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectFertilizer) {
                        if (currentTRUIObj != null) {
                            currentTRUIObj.getRanchObj().getObjectId();
                        }
                    }
                    if (currentTRUIObj != null && currentRanchObj instanceof RanchDecoration && ((RanchDecoration) currentRanchObj).isSnowLand()) {
                        TRUserLayer.sharedUserLayer().setRanchLand(trRanchLandType.trRanchLandSnow);
                    }
                    displayMessage = true;
                }
                break;
                default:
                    break;
            }
            // Success is shown in white and anything else in red. Empty or null descriptions show
            // nothing. The label goes to this layer's grandparent at z 10000, so it draws above
            // the ranch.
            if (displayMessage == true) {
                ccColor3B color;
                if (mp.getType() == KMessageType.kMessageSuccess) {
                    color = ccColor3B.ccWHITE;
                } else {
                    color = ccColor3B.ccRED;
                }
                if (mp.getDescription() != null && !mp.getDescription().equals("")) {
                    CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, color);
                    if (label != null) {
                        if (TRTaskQueue.this != null) {
                            if (TRTaskQueue.this.parent_ != null) {
                                if (TRTaskQueue.this.parent_.getParent() != null) {
                                    TRTaskQueue.this.parent_.getParent().addChild(label, 10000);
                                }
                            }
                        }
                    }
                }
            }
            // The panels are refreshed after every tool so that currency, XP and automation values
            // match the model.
            TRTopControlPanel topControlPanel = TRUserLayer.sharedUserLayer().getTopControlPanel();
            if (topControlPanel != null) {
                topControlPanel.updateTopPanel();
            }
            TRControlPanel controlPanel = TRUserLayer.sharedUserLayer().getControlPanel();
            if (controlPanel != null) {
                controlPanel.updateAutomationBar();
            }
            //end transaction
            DatabaseInterface.sharedInterface().endTransaction();
        } catch (Exception e) {
            Log.e(getClass().getName(), e);
        }
        // Runs outside the try block, so the queue moves on even when the tool failed.
        moveToNextTask();
    }

    /**
     * currentRanchObj must be a RanchCrop. Each seeding adds one to the crop's treasure counter.
     * When no random target exists (0), a new one is generated. When the counter reaches the
     * target, both are reset to 0, so counting starts again and the next call draws a fresh target,
     * and a reward is rolled.
     */
    public void checkAndShowTreasureReward(RanchObject currentRanchObj, CGPoint point) {

        // The counter is increased before the target is checked.
        int tcounter = ((RanchCrop) currentRanchObj).getTreasureSeedCounter();
        tcounter++;
        ((RanchCrop) currentRanchObj).setTreasureSeedCounter(tcounter);

        int checkIfRandCropRequired = ((RanchCrop) currentRanchObj).getCropRandomTreasureCount();

        if (checkIfRandCropRequired == 0) {
            //Create random treasure count for next occurrence
            ((RanchCrop) currentRanchObj).generateRandomTreasureCount();
        }
        // Example: with a target of 5, the fifth counted seeding matches the target and resets
        // both values to 0. With a target of 0, generateRandomTreasureCount has just set a new
        // one.
        int tCount = ((RanchCrop) currentRanchObj).getTreasureSeedCounter();
        if (tCount == ((RanchCrop) currentRanchObj).getCropRandomTreasureCount()) {

            ((RanchCrop) currentRanchObj).setCropRandomTreasureCount(0);
            ((RanchCrop) currentRanchObj).setTreasureSeedCounter(0);
            //Show random reward as per configured probability
            ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
            // The server's "rewardProbability" attribute is read as an integer percentage; 25
            // gives 0.25. A missing or non-numeric value throws, and the caller's catch block
            // handles it.
            double rewardProbability = Integer.parseInt((String) response.getCustomAttributesMap().get("rewardProbability")) * 0.01;

            double rand = Math.random();
            // Math.random returns values from 0 up to but not including 1, so a value of 25 shows
            // a reward on about a quarter of the rolls.
            if (rand <= rewardProbability) {
                showHiddenTreasureReward(null, (RanchCrop) currentRanchObj, point);
            }
        }
    }

    /**
     * Chooses the bar's verb and name for the head element, then starts its bar, which ends in
     * callbackQueueTaskElement. Some elements end here without a bar: a collect with no outputs
     * and a harvest below 100 percent growth go straight to moveToNextTask, and input that cannot
     * be accepted goes straight to the callback. An element with no UI object or ranch object
     * resets the automation pause and is skipped.
     */
    public void applyAppropriateToolOnQueueElement(TRQueueElement queueElement) {
        if (queueElement.trObj != null && queueElement.trObj.getRanchObj() != null) {
            TRUIObject queueTRUIObj = queueElement.trObj;
            String progressBarMsg = null;
            String progressBarName = null;
            // The name comes from the store item with the object's store id. When that lookup
            // finds nothing, a string info is parsed as the store id instead, as in seeding where
            // the crop has no seed yet.
            VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(queueTRUIObj.getRanchObj().type, queueTRUIObj.getRanchObj().getStoreId());
            if (vItem == null && queueElement.info != null && queueElement.info instanceof String) {
                vItem = StoreManager.sharedManager().getVirtualItem(queueTRUIObj.getRanchObj().getType(), Integer.parseInt((String) queueElement.info));
            }
            if (vItem != null) {
                progressBarName = vItem.getName();
            }
            switch (queueElement.trToolType) {
                case TR_PLOW_TOOL:
                    progressBarMsg = String.format("Plowing");
                    break;
                case TR_COLLECT_OUTPUT: {
                    if (queueTRUIObj.getRanchObj().getCurrentNumberOfOutputs() <= 0) {
                        moveToNextTask();
                        return;
                    }
                    // For animals and makers the name shown is the output item's name, not the
                    // builder's.
                    if (queueTRUIObj.getRanchObj().type == KRanchObjectType.kRanchObjectAnimal || queueTRUIObj.getRanchObj().type == KRanchObjectType.kRanchObjectMaker) {
                        progressBarName = ((RanchBuilder) queueTRUIObj.getRanchObj()).getOutputItemName();	//Output item name.
                    }
                    progressBarMsg = "Collecting";
                }
                break;
                case TR_SELL_TOOL: {
                    // Reads currentQueueElement, which doNextTask sets to this same element.
                    // Automation is switched off before a sale, and the layer's pause counter is
                    // reset.
                    if (currentQueueElement.trObj.getRanchObj() instanceof RanchBuilder) {
                        if (((RanchBuilder) currentQueueElement.trObj.getRanchObj()).automationEnabled() && TRUserLayer.sharedUserLayer().pauseAutomation > 0) {
                            TRUserLayer.sharedUserLayer().pauseAutomation = 0;
                        }
                    }
                    if (currentQueueElement.trObj.getRanchObj() instanceof RanchBuilder) {
                        if (((RanchBuilder) currentQueueElement.trObj.getRanchObj()).automationEnabled == true) {
                            ((RanchBuilder) currentQueueElement.trObj.getRanchObj()).setAutomationEnabled(false);
                        }
                    }
                    vItem = queueTRUIObj.getRanchObj().getVirtualItem();
                    // Items with a positive sell price are labelled "Selling"; all others are
                    // labelled "Deleting".
                    if (vItem != null && vItem.getSellPrice() > 0) {
                        progressBarMsg = String.format("Selling ");
                    } else {
                        progressBarMsg = String.format("Deleting ");
                    }
                }
                break;
                case TR_CREATE_ANIMAL_MAKER_TOOL:
                    if (queueTRUIObj.getRanchObj().getClass().getName().equals("RanchCrop") || queueTRUIObj.getRanchObj().getClass().getName().equals("RanchTree")) {
                        progressBarMsg = String.format("Planting ");
                    } else {
                        progressBarMsg = String.format("Placing ");
                    }
                    break;
                case TR_MOVE_TO_RANCH_TOOL:
                    progressBarMsg = String.format("Placing ");
                    break;
                case TR_MOVE_TOOL:
                    break;
                case TR_SEED_TOOL:
                    progressBarMsg = String.format("Seeding ");
                    break;
                case TR_MOVE_TO_STORAGE_TOOL:
                    progressBarMsg = "Moving ";
                    break;
                case TR_SET_INPUT: {
                    // A refused input goes straight to the callback, so addInput runs there and
                    // its failure message is shown without a bar.
                    if (!queueTRUIObj.getRanchObj().canAddInput(Integer.parseInt((String) queueElement.info))) {
                        callbackQueueTaskElement();
                        return;
                    }
                    progressBarName = ((RanchBuilder) queueTRUIObj.getRanchObj()).inputItemName;
                    if (queueTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal) {
                        progressBarMsg = String.format("Feeding ");
                    } else if (queueTRUIObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectMaker) {
                        progressBarMsg = String.format("Adding ");
                    }
                }
                break;
                case TR_HARVEST_TOOL: {
                    RanchObject rObj;
                    RanchCrop crop = null;
                    RanchTree tree = null;
                    rObj = queueTRUIObj.getRanchObj();

                    if (rObj.getType() == KRanchObjectType.kRanchObjectCrop) {
                        crop = (RanchCrop) rObj;
                    } else if (rObj.getType() == KRanchObjectType.kRanchObjectTree) {
                        tree = (RanchTree) rObj;
                    }
                    // The -1 argument is passed unchanged to getGrowthInPercentage. Anything below
                    // 100 is not ready, and the element is skipped.
                    if ((crop != null && crop.getGrowthInPercentage(-1) < 100) || (tree != null && tree.getGrowthInPercentage(-1) < 100)) {
                        moveToNextTask();
                        return;
                    }
                    // Spoiled crops show "Plowing dead crop" and spoiled trees show "Reviving",
                    // but both use the same harvest callback.
                    if (crop != null) {
                        if (crop.isSpoiled()) {
                            progressBarMsg = String.format("Plowing dead crop");
                        } else {
                            progressBarMsg = String.format("Harvesting");
                        }
                    } else if (tree != null) {
                        if (tree.isSpoiled()) {
                            progressBarMsg = String.format("Reviving");
                        } else {
                            progressBarMsg = String.format("Harvesting");
                        }
                    }

                }
                break;
                case TR_CREATE_WITHOUT_COST_TOOL:
                    if (queueTRUIObj.getRanchObj().getClass().getName().equals("RanchCrop") || queueTRUIObj.getRanchObj().getClass().getName().equals("RanchTree")) {
                        progressBarMsg = "Planting ";
                    } else {
                        progressBarMsg = "Placing ";
                    }
                    break;
                default:
                    progressBarMsg = "Placing ";
                    break;
            }
            // The callback is passed by name, so renaming callbackQueueTaskElement requires
            // changing this string too.
            this.showProgressBar(queueElement, progressBarMsg, progressBarName, "callbackQueueTaskElement");
        } else {
            TRUserLayer.sharedUserLayer().pauseAutomation = 0;
            moveToNextTask();
        }
    }

    /**
     * Queues one object. Harvest elements are accepted only while fewer than 20 harvest elements
     * are pending; other tools have no limit. Null objects and objects that report isInTaskQueue
     * are ignored. Except for input and collect, the object is dimmed to 130 until moveToNextTask
     * restores it.
     */
    public void addTaskInQueueForObject(TRUIObject obj, TRPoint point, TRToolType toolType) {
        if ((this.harvestQueueCount == null || harvestQueueCount.size() < 20) || toolType != TRToolType.TR_HARVEST_TOOL) {
            if (obj != null && !obj.isInTaskQueue()) {
                TRQueueElement queueElement = new TRQueueElement(obj, point, toolType);
                if (queue == null) {
                    queue = new ArrayList<TRQueueElement>();
                }
                queue.add(queueElement);
                if (toolType == TRToolType.TR_HARVEST_TOOL) {
                    harvestQueueCount.add(queueElement);
                }
                if (toolType != TRToolType.TR_SET_INPUT && toolType != TRToolType.TR_COLLECT_OUTPUT) {
                    obj.setOpacity(130);
                }
                // The element has just been added, so the queue is never empty here and the test
                // comes down to isRunning. Example: the first tap starts the queue; a second tap
                // while the first bar runs only appends.
                if (!isRunning || queue.isEmpty()) {
                    taskInProgress = false;
                    this.schedule("doNextTask", 0.01f);
                }
            }
        }
    }

    /**
     * The integer is stored as a decimal string, for example 42 becomes "42", because the seed and
     * input paths parse info with Integer.parseInt. There is no harvest limit here, and queue must
     * not be null.
     */
    public void addTaskInQueueForObject(TRUIObject obj, TRPoint point, TRToolType toolType, int inf) {
        if (obj != null && !obj.isInTaskQueue()) {
            TRQueueElement queueElement = new TRQueueElement(obj, point, toolType, inf + "");
            queue.add(queueElement);
            if (toolType != TRToolType.TR_SET_INPUT && toolType != TRToolType.TR_COLLECT_OUTPUT) {
                obj.setOpacity(130);
            }
            if (!isRunning || queue.isEmpty()) {
                taskInProgress = false;
                this.schedule("doNextTask", 0.01f);
            }
        }
    }

    /**
     * infoRef is stored as it is. The callbacks cast it, for example to RanchPrize for free
     * placement or to SkeletonStructObject for collection.
     */
    public void addTaskInQueueForObject(TRUIObject obj, TRPoint point, TRToolType toolType, Object infoRef) {
        if (obj != null && !obj.isInTaskQueue()) {
            TRQueueElement queueElement = new TRQueueElement(obj, point, toolType, infoRef);
            queue.add(queueElement);
            if (toolType != TRToolType.TR_SET_INPUT && toolType != TRToolType.TR_COLLECT_OUTPUT) {
                obj.setOpacity(130);
            }
            if (!isRunning || queue.isEmpty()) {
                taskInProgress = false;
                this.schedule("doNextTask", 0.01f);
            }
        }
    }

    /**
     * Seeds every patch of an auto-seeder element in one step, then charges currency, XP and fuel
     * once for the batch. The first patch sets the message point and the store crop used for
     * prices. An unaffordable batch shows "Not enough currency" in red and is skipped before any
     * transaction begins.
     */
    public void callbackQueueTaskElementForAutoSeeder() {
        try {
            removeProgressBar();

            ArrayList<TRUIObject> patches = currentQueueElement.patchObj;
            TRUIObject currentTRUIObj = patches.get(0);
            RanchObject currentRanchObj = currentTRUIObj.getRanchObj();
            boolean displayMessage = false;
            Message mp = new Message();


            CGPoint point = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentQueueElement.trPoint.x + (currentTRUIObj.getGridSize().width / 2), currentQueueElement.trPoint.y + (currentTRUIObj.getGridSize().height / 2)));
            CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(point.x, point.y);

            // info holds the seed's store id as a string, set by addTaskInQueueForArray.
            int storeid = Integer.parseInt(currentQueueElement.info.toString());

            User user = GameState.sharedState().getCurrentUser();

            // The full batch is checked first, with the patch count as the quantity.
            if (!user.isValidPurchaseAndType(storeid, KRanchObjectType.kRanchObjectCrop, patches.size())) {
                mp.setType(KMessageType.kMessageFailure);
                ccColor3B color = ccColor3B.ccRED;

                TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
                CCLabel label = TRAnimations.getAnimatedLabel("Not enough currency", mesgPoint, color);
                if (label != null) {
                    if (this != null) {
                        if (this.parent_ != null) {
                            if (this.parent_.getParent() != null) {
                                this.parent_.getParent().addChild(label, 10000);
                            }
                        }
                    }
                }
                moveToNextTask();
                return;
            }
            DatabaseInterface.sharedInterface().beginTransaction();

            int cropAutoSeederId = 0;
            // Server time is read once, so every patch in the batch gets the same seed time.
            long currentTime = GameState.sharedState().getServerTime();
            Util.currentStoreIdOfAutoSeeder = storeid;
            int totalXP = 0;
            int totalCoins =0, TotalRC = 0;
            StringBuilder[] id = new StringBuilder[]{new StringBuilder()};
            ((RanchCrop) currentRanchObj).setStoreId(storeid);
            StoreCrop sc = ((RanchCrop) currentRanchObj).getStoreCrop();
            int fluryCount = 0;

            // Per-object UI updates are switched off while patches change and switched on again
            // after the loop.
            TRUserLayer.sharedUserLayer().setupdateTRUIEnable(false);
            int i;
            for (i = 0; i < patches.size(); i++) {
                currentTRUIObj = patches.get(i);
                currentRanchObj = currentTRUIObj.getRanchObj();
                RanchCrop crop = (RanchCrop) currentRanchObj;

                int coins = sc.getCoins();
                int rc = sc.getRc();
                int coinPrice = sc.getSalePrice();
                				// A positive sale price replaces the currency the crop costs.
                				// Example: 10 coins, 0 bucks and a sale price of 8 give 8 coins. A
                				// crop priced in bucks would have its bucks replaced instead.
                				if (coinPrice > 0) {
									if (coins > 0) {
										coins = coinPrice;
									} else {
										rc = coinPrice;
									}
								}
                // The loop stops at the first patch that fails isValidPurchase. From then on, i
                // counts only the patches that were seeded.
                if (!user.isValidPurchase(storeid, KRanchObjectType.kRanchObjectCrop)) {
                    break;
                }
                // Each seeded patch gives at least 1 XP, even when the store crop gives 0.
                int xp = sc.getXp();
                if (xp == 0) {
                    xp = 1;
                }
                totalXP += xp;
                totalCoins += coins;
                TotalRC	+= rc;

				// Seeded crop object ids are collected as a comma-separated list for the batch
				// database update.
				if(storeid != 0){
	                id[0].append(crop.getObjectId());
	                id[0].append(",");
	                fluryCount++;
				}

                TRAnimatableSprite sprite = currentTRUIObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
                // Each crop gets the new store id, a cleared cached item and auto-seeder id, the
                // shared seed time, cleared pollination, and sprite frame 1.
                crop.setStoreId(storeid);
                if (currentRanchObj.getVirtualItem() != null) {
                    sprite.isServerItem = currentRanchObj.getVirtualItem().isServerItem();
                }
                crop.setCachedVirtualItem(null);
                crop.setAutoseederId(0);
                crop.setSeedTime(currentTime);
                crop.setIsPolinatedForSeeder(false);
                sprite.setObjectType(storeid);
                sprite.setFrameIndex(1);

                crop.setInQueue(false);
                if (mp != null && mp.getType() == KMessageType.kMessageFailure) {
                    TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
                }
                displayMessage = true;
                cropAutoSeederId = crop.getAutoseederId();
            }
            // Purchases are logged only when one currency total is larger than the other; equal
            // totals log nothing.
            TRUserLayer.sharedUserLayer().setupdateTRUIEnable(true);
			//flurry call
			if(TotalRC > totalCoins)
				FlurryHandler.logItemPurchasedForSeeder(sc, KRanchObjectType.kRanchObjectCrop, fluryCount);
			else if(totalCoins > TotalRC)
				FlurryHandler.logItemPurchasedForSeeder(sc, KRanchObjectType.kRanchObjectCrop, fluryCount);
				
            // The trailing comma is removed, so ids 17, 18 and 19 become "17,18,19".
            if (id[0].length() > 0 && id[0].charAt(id[0].length() - 1) == ',') {
                id[0].setLength(id[0].length() - 1);
            }
            // Ranch id 1 uses the single-land update; any other ranch passes its id to the
            // multi-land variant.
            if (Util.getLastVisitedRanchId() == 1) {
                DatabaseInterface.sharedInterface().autoSeederUpdate(id);
            } else {
                DatabaseInterface.sharedInterface().autoSeederUpdateForMultipleLands(id, Util.getLastVisitedRanchId());
            }
            	user.updateXPandLevel(totalXP);
            	
            	// The batch is charged in coins when the coin total is larger, otherwise in bucks.
            	if (totalCoins > TotalRC) {
            		user.updateCoins(KOperationType.kOperationSubtractCoins, totalCoins);
            	} else {
            		user.updateRanchCoins(KOperationType.kOperationSubtractBucks, TotalRC);
            	}

            //Load Quest Operation for the AutoSeeder seeding

            TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_AUTOSEEDER_SEED_OPERATION;
            RanchQuestOperation operation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(operationType + "," + cropAutoSeederId);
            if (operation != null) {
                operation.addAmount(1);
            }

            if (TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 5) {
                TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(6);
            }

            // The message is rebuilt from the last processed patch's store crop, multiplied by the
            // patch count i. Example: 3 patches at 10 coins and 2 XP give "-30 coins, +6 xp".
            sc = ((RanchCrop) currentRanchObj).getStoreCrop();
            int coins = sc.getCoins();
            int rc = sc.getRc();
            int xp = sc.getXp() * i;
            if (sc.getSalePrice() > 0) {
                if (coins > 0) {
                    coins = sc.getSalePrice();
                } else {
                    rc = sc.getSalePrice();
                }
            }

            String currency;
            int amount;
            if (coins > rc) {
                currency = "coins";
                amount = coins * i;
            } else {
                currency = "bucks";
                amount = rc * i;
            }
            mp.setDescription(new StringBuilder().append("-").append(amount).append(" ").append(currency).append(", +").append(xp).append(" xp").toString());

            if (displayMessage == true) {
                ccColor3B color;
                if (mp.getType() == KMessageType.kMessageSuccess) {
                    color = ccColor3B.ccWHITE;
                } else {
                    color = ccColor3B.ccRED;
                }
                if (mp.getDescription() != null && !mp.getDescription().equals("")) {
                    CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, color);
                    if (label != null) {
                        if (TRTaskQueue.this != null) {
                            if (TRTaskQueue.this.parent_ != null) {
                                if (TRTaskQueue.this.parent_.getParent() != null) {
                                    TRTaskQueue.this.parent_.getParent().addChild(label, 10000);
                                }
                            }
                        }
                    }
                }
            }
            TRTopControlPanel topControlPanel = TRUserLayer.sharedUserLayer().getTopControlPanel();
            if (topControlPanel != null) {
                topControlPanel.updateTopPanel();
            }

            TRControlPanel controlPanel = TRUserLayer.sharedUserLayer().getControlPanel();
            if (controlPanel != null) {
                controlPanel.updateAutomationBar();
            }

            // Fuel goes down by the selected seeder's consumption once per batch, whatever the
            // number of patches. Example: 50 fuel with a consumption of 5 leaves 45, which is
            // saved and shown.
            StoreAutoSeeder v = (StoreAutoSeeder) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectAutoSeeder, TRUserLayer.sharedUserLayer().getCurrentSelectedAutoSeederId());
            int fuel = GameState.sharedState().getCurrentUser().getFuel() - v.getFuelConsumption();
            GameState.sharedState().getCurrentUser().setFuel(fuel);
            DatabaseInterface.sharedInterface().updateFuel(fuel);
            TRUserLayer.sharedUserLayer().updateFuelBar();
            TRUserLayer.sharedUserLayer().showCurrentSelectedAutoSeeder();

            //end transaction
            DatabaseInterface.sharedInterface().endTransaction();
            // A harvest notification is registered only for the last patch's crop.
            if (mp != null && mp.getType() == KMessageType.kMessageSuccess) {
                TRNotificationManager.getInstance().registerNotificationForCrop(((RanchCrop) currentRanchObj));//For notification alarm
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e);
        }
        moveToNextTask();
    }

    /**
     * Names the bar after the first patch's store item, falling back to the seed id in info, and
     * starts the auto-seeder bar, which ends in callbackQueueTaskElementForAutoSeeder. An element
     * whose first patch has no ranch object resets the automation pause and is skipped.
     */
    public void applyAutoSeederToolOnQueueElement(TRQueueElement queueElement) {
        if (queueElement != null && queueElement.patchObj.get(0).getRanchObj() != null) {
            TRUIObject queueTRUIObj = queueElement.patchObj.get(0);
            String progressBarName = null;
            String progressBarMsg = null;
            VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(queueTRUIObj.getRanchObj().type, queueTRUIObj.getRanchObj().getStoreId());
            if (vItem == null && queueElement.info != null && queueElement.info instanceof String) {
                vItem = StoreManager.sharedManager().getVirtualItem(queueTRUIObj.getRanchObj().getType(), Integer.parseInt((String) queueElement.info));
            }
            if (vItem != null) {
                progressBarName = vItem.getName();
            }
            progressBarMsg = "Auto Seeding ";
            this.showProgressBarAutoSeeder(queueElement, progressBarMsg, progressBarName, "callbackQueueTaskElementForAutoSeeder");
        } else {
            TRUserLayer.sharedUserLayer().pauseAutomation = 0;
            moveToNextTask();
        }
    }

    /**
     * Queues a batch of patches, with the seed id stored as a string. Unlike the single-object
     * methods, it does not check the in-queue flag, dim the objects or apply the harvest limit.
     */
    public void addTaskInQueueForArray(ArrayList<TRUIObject> trObjs, TRPoint point, TRToolType toolType, int inf) {
        TRQueueElement queueElement = new TRQueueElement(trObjs, point, toolType, inf + "");
        queue.add(queueElement);
        if (!isRunning || queue.isEmpty()) {
            taskInProgress = false;
            this.schedule("doNextTask", 0.01f);
        }
    }

    /**
     * Starts the head element. Any scheduled or direct call that arrives while a task is running
     * does nothing; that task's moveToNextTask schedules the next one.
     */
    public void doNextTask(float dtime) {
        // The scheduler repeats a selector, so it unschedules itself first to make each scheduling
        // run just once.
        this.unschedule("doNextTask");

        if (!taskInProgress) {
            if (queue != null && queue.size() > 0) {
                taskInProgress = true;
                isRunning = true;
                currentQueueElement = queue.get(0);
                // Auto-seeder elements carry a patch list instead of a single object, so they take
                // their own apply and callback path.
                if (currentQueueElement.trToolType != TRToolType.TR_AUTOSEEDER_TOOL) {
                    applyAppropriateToolOnQueueElement(currentQueueElement);
                } else {
                    this.applyAutoSeederToolOnQueueElement(currentQueueElement);
                }
            } else {
                isRunning = false;
            }
        }
    }

    /**
     * Loads an image from the app's assets at reduced colour depth. A missing file is logged and
     * null is returned; the stream is closed in every case.
     */
    private Bitmap getBitmap(String filePath) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = CCDirector.theApp.getAssets().open(filePath);
            BitmapFactory.Options maskOpts = new BitmapFactory.Options();
            maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = BitmapFactory.decodeStream(inputStream, null, maskOpts);
        } catch (IOException e) {
            Log.i("image not found", "" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(getClass().getName(), e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Credits a hidden treasure reward. The two Object parameters let it act as a callback. A
     * positive type means an item: fuel, cloud time, automation points or a ranch item. Otherwise
     * only the first positive value among coins, XP and bucks is credited. Example: 0 coins, 20 XP
     * and 5 bucks credits only the 20 XP.
     */
    public void addHiddenTreasureReward(Object sender, Object rewards) {
        HiddenTresureRewardModel reward = (HiddenTresureRewardModel) rewards;
        if (reward.type > 0) {

            VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.getAnimationKey(reward.type), reward.storeId);
            if (vItem.getItemType() == KRanchObjectType.kRanchObjectFuel) {
                GameState.sharedState().getCurrentUser().addFuel(((StoreFuel) vItem).getFuelAmount());
                TRUserLayer.sharedUserLayer().getControlPanel().updateFuelBar();

            } else if (vItem.getItemType() == KRanchObjectType.kRanchObjectCloud) {
                GameState.sharedState().getCurrentUser().getRanch().addClouds(((StoreCloud) vItem).getTotalTime());

            } else if (vItem.getItemType() == KRanchObjectType.kRanchObjectHelper || vItem.getItemType() == KRanchObjectType.kRanchObjectAutomation) {
                GameState.sharedState().getCurrentUser().getRanch().addAutomationPoints(((StoreAutomation) vItem).getAutomationPoints());
                TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();

            } else {
                GameState.sharedState().getCurrentUser().getRanch().addRanchItemsForHiddenTreasure(reward.storeId, KRanchObjectType.getAnimationKey(reward.type));
            }
        } else {
            if (reward.coins > 0) {
                GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins, reward.coins);
            } else if (reward.XP > 0) {
                GameState.sharedState().getCurrentUser().updateXPandLevel(reward.XP);
            } else if (reward.bucks > 0) {
                GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationAddBucks, reward.bucks);
            }
            TRUserLayer.sharedUserLayer().updateTopPanel();
        }
    }

    /**
     * Draws a reward and shows it as a floating label and an animated sprite, then plays stars.
     * The crediting logic is in addHiddenTreasureReward; here the reward model is only passed to
     * getHiddenTreasureAnimatedSprite.
     */
    public void showHiddenTreasureReward(String name, RanchCrop currentRanchObj, CGPoint point) {

        HiddenTresureRewardModel reward = TRHiddenTreasureReward.sharedTRHiddenTreasureReward().getRandomRewardOnProbability(true);
        VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.getAnimationKey(reward.type), reward.storeId);
        // A fuel reward is drawn again with the other flag when the ranch has no seeder
        // decorations.
        if (reward.type > 0 && vItem.getItemType() == KRanchObjectType.kRanchObjectFuel && GameState.sharedState().getCurrentUser().getRanch().getRanchseederDecorations().isEmpty()) {
            reward = TRHiddenTreasureReward.sharedTRHiddenTreasureReward().getRandomRewardOnProbability(false);
        }

        CGPoint position;
        // In touch mode the crop's own position is used, or the given point for greenhouse crops.
        // Otherwise the current element's trPoint is used, so the queue must have a current
        // element.
        if (TRUserLayer.isTouch) {
            if (currentRanchObj.isInGreenhouse() && point != null) {
                position = Settings.convertGridPointToLayerPoint(point);
            } else {
                position = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentRanchObj.getPosition().x, currentRanchObj.getPosition().y));
            }
        } else {
            position = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentQueueElement.trPoint.x, currentQueueElement.trPoint.y));
        }

        CGPoint myPosition = TRUserLayer.sharedUserLayer().convertToWorldSpace(position);

        String filePath = "";
        if (reward.type > 0) {
            vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.getAnimationKey(reward.type), reward.storeId);
            // The item type value minus one indexes the list of directory names.
            String baseDirectory = Settings.getDirectoriesName()[vItem.getItemType().value() - 1];
            String msg = " " + vItem.getName();
            if (vItem.isServerItem()) {
                filePath = Settings.getServerObjectDirectoryThumb(vItem.getObjectId(), baseDirectory + "/");
                if (vItem.getItemType() == KRanchObjectType.kRanchObjectFuel) {
                    filePath = "Images/Fuel/";
                }
            } else {
                if (vItem.getItemType() == KRanchObjectType.kRanchObjectCloud) {
                    filePath = "Images/Clouds/";
                    // Cloud and magic-hand labels pass total time times 3600 minus 60 to
                    // Util.formatTime. Example: a total of 2 gives 7140.
                    msg = " " + Util.formatTime(((StoreCloud) vItem).getTotalTime() * 60 * 60 - 60) + " Clouds";
                } else if (vItem.getItemType() == KRanchObjectType.kRanchObjectHelper || vItem.getItemType() == KRanchObjectType.kRanchObjectAutomation) {
                    filePath = "Images/Helpers/";
                } else if (vItem.getItemType() == KRanchObjectType.kRanchObjectMagicalHand) {
                    filePath = "Images/MagicHands/";
                    msg = " " + Util.formatTime(((StoreMagicalHand) vItem).getTotalTime() * 60 * 60 - 60) + " Magical Hand";
                } else {
                    filePath = Settings.getObjectDirectory(vItem.getObjectId(), baseDirectory);
                }

                // The bitmap is loaded only to check that store.png exists. When it is missing,
                // fuel uses the shared fuel folder and other items use the directory of the
                // previous object id.
                Bitmap bitmap = getBitmap(filePath + "store.png");
                if (bitmap == null) {
                    if (vItem.getItemType() == KRanchObjectType.kRanchObjectFuel) {
                        filePath = "Images/Fuel/";
                    } else {
                        filePath = Settings.getObjectDirectory(vItem.getObjectId() - 1, baseDirectory);
                    }
                }
            }
            CCLabel label = TRAnimations.getAnimatedLabel("+" + msg, myPosition, ccColor3B.ccWHITE);
            // Label and sprite go to this layer's grandparent, at z 10000 and 12000, so the sprite
            // draws above the label.
            CCNode parent = ((CCNode) TRTaskQueue.this.parent_).getParent();
            if (parent != null && label != null) {
                parent.addChild(label, 10000);
            }
            parent = ((CCNode) TRTaskQueue.this.parent_).getParent();
            parent.addChild(TRAnimations.getHiddenTreasureAnimatedSprite(filePath + "store.png", myPosition, reward), 12000);
        } else {
            String msg = "";
            // Currency rewards pick their icon with the same priority as addHiddenTreasureReward:
            // coins, then XP, then bucks.
            if (reward.coins > 0) {
                filePath = "rewardCoin.png";
                msg = " " + reward.coins + " coins";
            } else if (reward.XP > 0) {
                filePath = "rewardXP.png";
                msg = " " + reward.XP + " XP";

            } else if (reward.bucks > 0) {
                filePath = "IconRanchBucks.png";
                msg = " " + reward.bucks + " bucks";
            }
            CCLabel label = TRAnimations.getAnimatedLabel("+" + msg, myPosition, ccColor3B.ccWHITE);
            CCNode parent = ((CCNode) TRTaskQueue.this.parent_).getParent();
            if (parent != null && label != null) {
                parent.addChild(label, 10000);
            }
            parent = ((CCNode) TRTaskQueue.this.parent_).getParent();
            parent.addChild(TRAnimations.getHiddenTreasureAnimatedSprite(filePath, myPosition, reward), 12000);
        }
        // Stars use the layer-space position because they are added to the user layer itself.
        this.showStarAnimation(position);
    }

    /**
     * The particle system is placed on the user layer at z 25000 and removes itself when it
     * finishes, so nothing here has to keep or release it.
     */
    private void showStarAnimation(CGPoint position) {
        CCParticleSystem stars = TRAnimations.showStarsForHiddenReward();
        TRUserLayer.sharedUserLayer().addChild(stars, 25000);
        stars.setPosition(position);
        stars.setAutoRemoveOnFinish(true);
    }

}
