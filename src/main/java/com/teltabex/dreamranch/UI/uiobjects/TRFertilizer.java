/*
 * Shows how many uses a fertilizer has left and applies it to crops and trees when the player taps
 * them. applyFertilizerOn turns a tap on a garden or event plot into the crop under the tap, then
 * asks the model crop or tree to take the fertilizer. On success it plays a short frame animation
 * on the target and refreshes the label, then schedules updateCropSelector half a second later to
 * move the target's sprite to its new growth frame; on failure it floats the model's message in
 * red. Once uses reach zero, the fertilizer is deleted from the ranch and taken off the user
 * layer. uiObjBackup carries the target from the apply call to the scheduled refresh.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimationDelegate;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.notification.TRNotificationManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRFertilizer extends CCLayer implements TRAnimationDelegate
{
    public static final  String FONT_NAME = "Arial-BoldMT";
    public static final  int FONT_SIZE = 14;

    public CCLabel label;
    /**
     * The parent's ranch object must be a RanchFertilizer, because setUsesLeft and
     * applyFertilizerOn cast it without checking.
     */
    public TRUIObject parentUIObject;
    /**
     * Set on each successful application and cleared by updateCropSelector; a second success
     * before the timer fires replaces the earlier target, so only the latest one gets its frame
     * refreshed.
     */
    TRUIObject uiObjBackup;
    

    public TRFertilizer(TRUIObject parentObj)
    {
        super();
        parentUIObject = parentObj;
        label = CCLabel.makeLabel(" ", FONT_NAME, FONT_SIZE);
        // The label must be created first, because setUsesLeft writes into it.
        setUsesLeft();
        label.setPosition(CGPoint.ccp(49,38));
        addChild(label);
    }

    /**
     * Builds a four-frame sprite, plays it once on the target and lets it delete itself when it
     * stops, so repeated applications leave no sprites behind.
     */
    public void addAnimatableSprite(TRUIObject uiObj)
    {
        String spriteCenterName = "animation/1.png";
        int spriteCenterCount = -1;
        String spriteTagName = "Fertilizers";
        TRAnimatableSprite sprite = new TRAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE, spriteCenterName, spriteCenterCount, false, spriteTagName, false);
        CGPoint pos=CGPoint.ccp(0,0);
        sprite.setAnchorPoint(CGPoint.ccp(0.5f,0.0f));
        pos= CGPoint.ccpSub(pos,CGPoint.make(0,sprite.getContentSize().height));

        sprite.setVisible(true);
        sprite.setPosition(CGPoint.make(pos.x + sprite.getContentSize().width / 2, pos.y));
        String animationFrames[] = new String[4];
        animationFrames[0] = "animation/2.png";
        animationFrames[1] = "animation/4.png";
        animationFrames[2] = "animation/6.png";
        animationFrames[3] = "animation/8.png";

        sprite.addAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, animationFrames);
        sprite.setDefaults(0.100000f, 0.050000f, 0.0f, 0);
        sprite.setHideWhenStopped(true);
        sprite.setRemoveWhenStopped(true);
        // Centres the sprite horizontally on the target, 10 units above its bottom edge; with the
        // bottom-centre anchor set above, the sprite grows upward from there.
        sprite.setPosition(CGPoint.make(uiObj.getContentSize().width / 2, 10));

        // A z order of 25001 draws the sprite above any child of the target with a lower z order.
        uiObj.addChild(sprite, 25001);
        sprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
    }

    public void setUsesLeft()
    {
        RanchFertilizer r=(RanchFertilizer)parentUIObject.getRanchObj();
        label.setString(String.format("%d", r.getUsesLeft()));
        // Pads values below 10 with one leading space, so 7 shows as " 7" and 12 as "12".
        int uses=((RanchFertilizer)parentUIObject.getRanchObj()).getUsesLeft();
        // pad single digits so the label stays aligned
        if(uses<10)
            label.setString(" "+uses);
        else
            label.setString(uses+"");
    }

    /**
     * Returns true only when this use emptied the fertilizer and removed it from the ranch; it
     * returns false both on an ordinary success and on failure.
     */
    public boolean applyFertilizerOn(TRUIObject uiObj, TRPoint actionPoint)
    {
        boolean cropIsInTaskQueue = false;

        // Gardens and event plots hold many crops, so the target becomes the crop under
        // actionPoint; the flag makes a failure message appear at the tapped point, not at the
        // plot's centre.
        if (uiObj != null && uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGarden && uiObj.getAssociatedUIObject() != null)
        {
            uiObj = ((TRFlowerGarden) uiObj.getAssociatedUIObject()).getCropToApplyFertilizerAt(actionPoint);
            cropIsInTaskQueue = true;
        }
        else if (uiObj != null && uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectEventPlot && uiObj.getAssociatedUIObject() != null)
        {
            uiObj = ((TREventPlot) uiObj.getAssociatedUIObject()).getCropToApplyFertilizerAt(actionPoint);
            cropIsInTaskQueue = true;
        }

        // The plot lookup can find no crop under the point, which ends up here as null.
        if (uiObj == null)
            return false;

        if (uiObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectCrop && uiObj.getRanchObj().getType() != KRanchObjectType.kRanchObjectTree)
        {
            return false;
        }

        boolean taskPerformed = false;
        
        // The model fills this message; on failure its description becomes the red floating text.
        Message m= new Message();

        if (uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop)
        {
            taskPerformed = ((RanchCrop) uiObj.getRanchObj()).applyFertilizer((RanchFertilizer) parentUIObject.getRanchObj(),m);
        }
        else if (uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectTree)
        {
            taskPerformed = ((RanchTree) uiObj.getRanchObj()).applyFertilizer((RanchFertilizer) parentUIObject.getRanchObj(),m);
        }

        if (taskPerformed)
        {
            addAnimatableSprite(uiObj);
            setUsesLeft();
            
            uiObjBackup = uiObj;
            // The delay lets the model's new growth state be read once the animation has started;
            // updateCropSelector then unschedules itself, so it runs only once.
            schedule( "updateCropSelector", 0.5f);

            if (uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop)
            {
                TRNotificationManager.getInstance().registerNotificationForFertilizedCrop((RanchCrop) uiObj.getRanchObj());
            }
            else if (uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectTree)
            {
                TRNotificationManager.getInstance().registerNotificationForFertilizedTree((RanchTree) uiObj.getRanchObj());
            }
        }
        else
        {
            CGPoint mesgPoint;

            if (cropIsInTaskQueue)
            {
                CGPoint tempPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(actionPoint.x, actionPoint.y));
                mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);
            }
            else
            {
                // Uses the centre of the object's grid footprint; for example, gridPosition
                // (10,20) with size 4x4 gives the point (12,22).
                CGPoint tempPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(uiObj.getGridPosition().x + uiObj.getGridSize().width / 2, uiObj.getGridPosition().y + uiObj.getGridSize().height / 2));
                mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);
            }

            CCLabel label1 = TRAnimations.getAnimatedLabel(m.getDescription(), mesgPoint, ccColor3B.ccRED);

            if(label1!=null)
            {
                TRGameLayer.sharedGameLayer().addChild(label1, 10000);
            }
        }

        // Checked whether the application succeeded or failed, so an empty fertilizer is removed
        // either way.
        int uses = ((RanchFertilizer) parentUIObject.getRanchObj()).getUsesLeft();
        if (uses <= 0)
        {
            Message mp1=new Message();
            // Removes the fertilizer from the model, the layer's grid map and the scene, then
            // resets the control panel's tool icon.
            GameState.sharedState().getCurrentUser().getRanch().deleteRanchObject(parentUIObject.getRanchObj(), mp1);
            TRUserLayer.sharedUserLayer().removeObjectAt(parentUIObject.getGridPosition(), parentUIObject);
            TRUserLayer.sharedUserLayer().removeChild(parentUIObject, true);
            TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
            return true;
        }

        return false;
    }

    public void updateCropSelector(float dtime)
    {
        unschedule( "updateCropSelector");
        if (uiObjBackup != null)
        {
            // Only the target's base animation sprite is updated; if it has none, the backup is
            // still cleared.
            TRAnimatableSprite animSprite = (TRAnimatableSprite) uiObjBackup.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
            int tempIndex = 0;
            if (animSprite != null)
            {
                if (uiObjBackup.getRanchObj().getType() == KRanchObjectType.kRanchObjectCrop)
                {
                    animSprite.setFrameIndex(((RanchCrop) uiObjBackup.getRanchObj()).getCurrentStateImage());
                }
                else if (uiObjBackup.getRanchObj().getType() == KRanchObjectType.kRanchObjectTree)
                {
                    tempIndex = ((RanchTree) uiObjBackup.getRanchObj()).getCurrentStateImage();
                    animSprite.setFrameIndex(tempIndex);

                    // A tree whose state image index reaches 4 also plays
                    // playFullyGrowTreeAnimation.
                    if (tempIndex == 4)
                    {
                        uiObjBackup.playFullyGrowTreeAnimation();
                    }
                }
            }

            uiObjBackup = null;
        }
    }

    public void setSelected(boolean value)
    {
        // Shows or hides the parent's child fetched with 6, if present, as the selection marker.
        CCNode ferSel = parentUIObject.getChild(6);
        if(ferSel!=null)
            ((CCSprite)ferSel).setVisible(value);
    }

    /**
     * Nothing is needed here, because the sprite hides and removes itself when it stops.
     */
    public void animationDidFinishWithAnimationKeyWithSubKey(TRAnimatableSprite animatableSprite, TRAnimationKey animKey, TRAnimationKey subAnimKey)
    {

    }



}
