/*
 * Plays a looping tutorial in a cocos2d layer: a hand sprite moves across six farm patches in a
 * zigzag, and each stop either reveals a seeded patch (type 0) or hides a grown patch and flies an
 * icon off it (any other type). The constructor builds all sprites, turns off the shared user
 * layer's controls and starts two things: the help label's reveal-and-shrink timers
 * (changeHelpLableAnimated and removeHelpLableAnimated) and the hand's action sequence, whose
 * callbacks drive ringAnimation and setPatch. After the sixth patch the OK button is enabled and
 * restartAnimation replays everything until okButtonCB calls destroy.
 */
package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBezierTo;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TRSwipeTutorialPopup extends CCLayer
{
    public final String TR_ALERT_BACKGROUND_IMAGE = "swipe/alertbg.png";
    
    /**
     * The three OK button paths also serve as the texture-cache keys that destroy evicts.
     */
    public final String TR_OK_NORMAL_BUTTON = "swipe/TickButton.png";
    public final String TR_OK_SELECTED_BUTTON = "swipe/TickButtonSelected.png";
    public final String TR_OK_DISABLED_BUTTON = "swipe/TickButtonDisable.png";
    
    public final String TR_EMPTY_PATCH = "swipe/empty-patch.png";
    public final String TR_SEEDED_PATCH = "swipe/seeded.png";
    public final String TR_GROWN_PATCH = "swipe/grown.png";
    public final String TR_HARVESTED_CROP = "swipe/harvestedCrop.png";
    public final String TR_RING = "swipe/ring.png";
    public final String TR_HAND = "swipe/hand-icon.png";
    public final String TR_GREEN_BASE = "swipe/base.png";
    
    CGSize winSize;
    CGPoint midPoint;
    
    private CCLayer patchBg;
    private CCSprite bgSprite;
    private CCSprite hand;
    private CCSprite greenBase;
    private CCSprite ring;
    
    private CCLabel helpText;
    
    private CCMenuItemImage okBtn;
    private CCMenu menu;
    
    /**
     * Patch centres in patchBg's local coordinates, in the order the hand visits them; adding
     * patchBg's position gives layer coordinates.
     */
    private ArrayList<CGPoint> patchPositions;
    
    /**
     * emptyPatches always gets six sprites; seededPatches is filled only when type is 0 and
     * grownPatches otherwise, so the other list stays empty.
     */
    private ArrayList<CCSprite> emptyPatches;
    private ArrayList<CCSprite> seededPatches;
    private ArrayList<CCSprite> grownPatches;
    
    /**
     * Full label width, captured on the first tick of each reveal; the reveal widens the label up
     * to this value.
     */
    private float maxWidth;
    private String instructionText ;
    private String seedText;
    private String harvestText;
    
    
    /**
     * True tells the next changeHelpLableAnimated tick to start a new reveal from zero width; set
     * by the constructor, removeHelpLableAnimated and restartAnimation.
     */
    private boolean firstCall;
    /**
     * 1 while the instruction text is shown; removeHelpLableAnimated moves it to 3 (seed) or 2
     * (harvest). Only the value 1 is tested, so the text swap happens once per cycle.
     */
    private int selectedString;
    
    private ArrayList<CCTexture2D> texturesArray;
    /**
     * Index of the patch setPatch acts on next, 0 to 6; the value 6 ends the cycle.
     */
    int pos = 0;
    /**
     * 0 runs the seeding demo; any other value runs the harvest demo.
     */
    private int type;
    
    public TRSwipeTutorialPopup(int type)
    {
        winSize = CCDirector.sharedDirector().winSize();
        midPoint = CGPoint.make(winSize.width / 2.0f, winSize.height / 2.0f);
        
        patchBg = null;
        bgSprite = null;
        hand = null;
        greenBase = null;
        ring = null;
        
        helpText = null;
        okBtn    = null;
        menu     = null;
        
        patchPositions = new ArrayList<CGPoint>();
        
        emptyPatches = new ArrayList<CCSprite>();
        seededPatches = new ArrayList<CCSprite>();
        grownPatches = new ArrayList<CCSprite>();
        
        instructionText = "Place your finger on the patch and hold";
        seedText = "Now swipe on the patches to seed";
        harvestText = "Now swipe on the patches to harvest";
        
        firstCall = true;
        selectedString = 1;
        
        texturesArray = new ArrayList<CCTexture2D>();
        
        // Player input on the shared user layer stays off until destroy turns it back on.
        TRUserLayer.sharedUserLayer().setEnableUserControls(false);
        TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
        
        this.type = type;
        
        bgSprite = CCSprite.sprite(TR_ALERT_BACKGROUND_IMAGE);
        bgSprite.setPosition(midPoint);
        bgSprite.setScale(1.35f);
        addChild(bgSprite, -1);
        
        // The whole layer is scaled rather than each sprite, so every fixed offset below is in
        // unscaled layout units and shrinks with the device ratios.
        this.setScaleX(0.75f * ViewFactory.getInstance().getWidthRatio());
        this.setScaleY(0.75f * ViewFactory.getInstance().getHeightRatio());
        
        //Crear patchs
        addEmptyPatches();
        // Overlays sit at z 2 inside patchBg, above the empty patches at z 1: seeded ones start
        // hidden and are revealed one by one, grown ones start visible and are hidden one by one.
        if(type == 0)
            addSeededPatches();
        else
            addGrownPatches();
        
        //Crear la base verde
        greenBase = CCSprite.sprite(TR_GREEN_BASE);
        greenBase.setPosition(midPoint);
        greenBase.setScale(2.0f);
        addChild(greenBase, 1);
        //Crear mano
        hand = CCSprite.sprite(TR_HAND);
        // Same start point that restartAnimation restores.
        hand.setPosition(midPoint.x - 330, midPoint.y - 60);
        hand.setScale(1.5f);
        addChild(hand, 10);
        //Crear Ring
        ring = CCSprite.sprite(TR_RING);
        // Centred on the first patch in layer coordinates, nudged 10 left and 10 up; at scale 0 it
        // stays invisible until ringAnimation grows it.
        ring.setPosition(CGPoint.ccpAdd(patchPositions.get(0), CGPoint.make(patchBg.getPosition().x - 10, patchBg.getPosition().y + 10)));
        ring.setAnchorPoint(0.5f, 0.5f);
        ring.setScale(0.0f);
        addChild(ring, 9);
        
        helpText = CCLabel.makeLabel(instructionText, "markerfeltnormal", 24);
        helpText.setColor(ccColor3B.ccRED);
        helpText.setAnchorPoint(0, 0);
        helpText.setPosition(midPoint.x - 360, midPoint.y + 170);
        addChild(helpText);
        
        okBtn = CCMenuItemImage.item(TR_OK_NORMAL_BUTTON, TR_OK_SELECTED_BUTTON, TR_OK_DISABLED_BUTTON, this, "okButtonCB");
        okBtn.setScale(2.0f);
        menu = CCMenu.menu(okBtn);
        menu.setPosition(midPoint.x + 300, midPoint.y - 120);
        // Stays disabled until setPatch has handled all six patches.
        okBtn.setIsEnabled(false);
        addChild(menu, 3);
        
        // Hidden until the first changeHelpLableAnimated tick crops the label to zero width and
        // shows it, so the full text never flashes first.
        helpText.setVisible(false);
        firstCall = true;
        schedule("changeHelpLableAnimated", 0.005f);
        
        startHandAnimation();
    }
    
    /**
     * Menu callback named in the CCMenuItemImage; tears the popup down through destroy.
     */
    public void okButtonCB(Object sender)
    {
        destroy();
    }
    
    /**
     * Lays out six empty patches using one unscaled patch size as the step, because the bounding
     * box is read before setScale(2.0f): i = 1..3 give (w,h), (2w,2h), (3w,3h) and i = 4..6 give
     * (4w,2h), (3w,h), (2w,0). patchPositions keeps this order, and setPatch uses the same
     * indices.
     */
    private void addEmptyPatches()
    {
        patchPositions.clear();
        
        // patchBg is created here, so the overlay methods and the ring and hand positions in the
        // constructor must run after this call.
        patchBg = CCLayer.node_2();
        patchBg.setPosition(midPoint.x - 260, midPoint.y - 80);
        patchBg.setAnchorPoint(0.5f, 0.5f);
        addChild(patchBg, 2);
        
        for(int i = 1; i <= 6; i++)
        {
            if( i<= 3)
            {
                CCSprite patch = CCSprite.sprite(TR_EMPTY_PATCH);
                patch.setPosition(i * patch.getBoundingBox().size.width, i * patch.getBoundingBox().size.height);
                patch.setAnchorPoint(0.5f, 0.5f);
                patch.setScale(2.0f);
                patchBg.addChild(patch, 1);
                patchPositions.add(patch.getPosition());
                emptyPatches.add(patch);
            }
            else
            {
                CCSprite patch = CCSprite.sprite(TR_EMPTY_PATCH);
                patch.setPosition(( 6 - i + 2) * patch.getBoundingBox().size.width, (6-i) * patch.getBoundingBox().size.height);
                patch.setAnchorPoint(0.5f, 0.5f);
                patch.setScale(2.0f);
                patchBg.addChild(patch, 1);
                patchPositions.add(patch.getPosition());
                emptyPatches.add(patch);
            }
        }
    }
    
    /**
     * Needs addEmptyPatches first; places six hidden seeded sprites on its positions.
     */
    private void addSeededPatches()
    {
        for(int i = 0; i < 6; i++)
        {
            CCSprite patch = CCSprite.sprite(TR_SEEDED_PATCH);
            patch.setPosition(patchPositions.get(i));
            patch.setAnchorPoint(0.5f, 0.5f);
            patch.setScale(2.0f);
            patch.setVisible(false);
            patchBg.addChild(patch, 2);
            seededPatches.add(patch);
        }
    }
    
    /**
     * Needs addEmptyPatches first; places six visible grown sprites on its positions.
     */
    private void addGrownPatches()
    {
        for(int i = 0; i < 6; i++)
        {
            CCSprite patch = CCSprite.sprite(TR_GROWN_PATCH);
            patch.setPosition(patchPositions.get(i));
            patch.setAnchorPoint(0.5f, 0.5f);
            patch.setScale(2.0f);
            patchBg.addChild(patch, 2);
            grownPatches.add(patch);
        }
    }
    
    /**
     * Queues two actions that run together on the hand. The first waits 2.5 s, then moves for 1 s
     * to half a patch height below the first patch centre and fires ringAnimation. It holds 2.5 s
     * and calls setPatch, then moves 0.5 s to each of the next five patches with a setPatch after
     * each. That is six setPatch calls, which takes pos to 6. The second waits 5 s and rocks the
     * hand to -20, 20 and back to 0 degrees, starting while the hand still holds on the first
     * patch (3.5 s to 6 s).
     */
    private void startHandAnimation()
    {
        float time = 0.5f;
        
        hand.runAction(CCSequence.actions(CCDelayTime.action_2(2.5f),CCMoveTo.action(1.0f, CGPoint.ccpAdd(patchPositions.get(0), CGPoint.make(patchBg.getPosition().x, patchBg.getPosition().y - emptyPatches.get(0).getBoundingBox().size.height / 2))),
                                                                  CCCallFuncN.action_2(this, "ringAnimation"), CCDelayTime.action_2(2.5f), CCCallFuncN.action_2(this, "setPatch"),
                                                                  CCMoveTo.action(time, CGPoint.ccpAdd(patchPositions.get(1), CGPoint.make(patchBg.getPosition().x, patchBg.getPosition().y - emptyPatches.get(0).getBoundingBox().size.height / 2))), CCCallFuncN.action_2(this, "setPatch"),
                                                                  CCMoveTo.action(time, CGPoint.ccpAdd(patchPositions.get(2), CGPoint.make(patchBg.getPosition().x, patchBg.getPosition().y - emptyPatches.get(0).getBoundingBox().size.height / 2))), CCCallFuncN.action_2(this, "setPatch"),
                                                                  CCMoveTo.action(time, CGPoint.ccpAdd(patchPositions.get(3), CGPoint.make(patchBg.getPosition().x, patchBg.getPosition().y - emptyPatches.get(0).getBoundingBox().size.height / 2))), CCCallFuncN.action_2(this, "setPatch"),
                                                                  CCMoveTo.action(time,CGPoint.ccpAdd(patchPositions.get(4), CGPoint.make(patchBg.getPosition().x, patchBg.getPosition().y - emptyPatches.get(0).getBoundingBox().size.height / 2))), CCCallFuncN.action_2(this, "setPatch"),
                                                                  CCMoveTo.action(time,CGPoint.ccpAdd(patchPositions.get(5), CGPoint.make(patchBg.getPosition().x, patchBg.getPosition().y - emptyPatches.get(0).getBoundingBox().size.height / 2))), CCCallFuncN.action_2(this, "setPatch"))
                                                                  );
        
        hand.runAction(CCSequence.actions(CCDelayTime.action_2((float)5.0f), CCRotateTo.action(time, -20), CCRotateTo.action(time * 2, 20), CCRotateTo.action(time * 2, 0)));
        
    }
    
    /**
     * Scale and opacity are reset because the previous run ended at full fade. The ring then grows
     * to 1.5 over 1 s and fades over 0.5 s.
     */
    public void ringAnimation(Object sender)
    {
        float time = 1.0f;
        ring.setScale(0.0f);
        ring.setOpacity(255);
        ring.runAction(CCSequence.actions(CCScaleTo.action(time, 1.5f), CCFadeOut.action_2(0.5f)));
    }
    
    /**
     * Shrinks the label by 40 texture pixels per tick. The first tick comes 0.5 s after the reveal
     * ends, and rescheduling on each tick keeps a 0.01 s interval. A 370-wide label goes 330, 290,
     * ... 10, and the next tick's -30 ends the shrink.
     */
    public void removeHelpLableAnimated(float dt)
    {
        unschedule("removeHelpLableAnimated");
        schedule("removeHelpLableAnimated", 0.01f);
        if(helpText != null)
        {
            helpText.setVisible(true);
            int width = (int)(helpText.getTextureRect().size.width - 40);
            if (width > 0)
            {
                CGRect rect = CGRect.make(helpText.getTextureRect().origin.x, helpText.getTextureRect().origin.y, width, helpText.getTextureRect().size.height);
                helpText.setTextureRect(rect);
            }
            else
            {
                // Shrink finished. Only on the instruction pass is the text swapped to the seed or
                // harvest prompt and a new reveal started 0.1 s later. After that prompt shrinks,
                // selectedString is 2 or 3 and the label stays hidden until restartAnimation.
                unschedule("removeHelpLableAnimated");
                helpText.setVisible(false);
                if(selectedString == 1)
                {
                    if(type== 0)
                    {
                        helpText.setString(seedText);
                        selectedString = 3;
                    }
                    else
                    {
                        helpText.setString(harvestText);
                        selectedString = 2;
                    }
                    
                    firstCall = true;
                    schedule("changeHelpLableAnimated", 0.1f);
                }
            }
        }
    }
    
    /**
     * Reveals the label left to right by widening its texture rect. A reveal's first tick resets
     * the interval to 0.005 s, since it may have been scheduled at 0.1 s, records maxWidth and
     * crops the label to zero. Later ticks add 20 until maxWidth is reached, then clamp, stop and
     * schedule the shrink 0.5 s later. A 370-wide label goes 0, 20, ... 360, then 380 is clamped
     * to 370.
     */
    public void changeHelpLableAnimated(float dt)
    {
        if(firstCall)
        {
            unschedule("changeHelpLableAnimated");
            schedule("changeHelpLableAnimated", 0.005f);
        }
        if(helpText != null)
        {
            float width;
            if(firstCall)
            {
                firstCall = false;
                maxWidth = helpText.getTextureRect().size.width;
                CGRect rect = CGRect.make(helpText.getTextureRect().origin.x, helpText.getTextureRect().origin.y, 0, helpText.getTextureRect().size.height);
                helpText.setTextureRect(rect);
                helpText.setVisible(true);
            }
            else
            {
                width = helpText.getTextureRect().size.width + 20 ;
                if (width < maxWidth)
                {
                    CGRect rect = CGRect.make(helpText.getTextureRect().origin.x, helpText.getTextureRect().origin.y, width, helpText.getTextureRect().size.height);
                    helpText.setTextureRect(rect);
                }
                else
                {
                    unschedule("changeHelpLableAnimated");
                    width = maxWidth;
                    CGRect rect = CGRect.make(helpText.getTextureRect().origin.x, helpText.getTextureRect().origin.y,  width, helpText.getTextureRect().size.height);
                    helpText.setTextureRect(rect);
                    schedule("removeHelpLableAnimated", 0.5f);
                }
                
            }
        }
    }
    
    /**
     * Fired by the hand sequence at each stop; pos picks the patch and is incremented in both
     * branches.
     */
    public void setPatch(Object sender)
    {
        if(type == 0)
            showSeededPatch(pos++);
        else
        {
            CCSprite smallIcon = CCSprite.sprite("memory/9.png");
            CGPoint position = grownPatches.get(pos).getPosition();
            smallIcon.setPosition(position);
            // The icon is a child of patchBg with tag pos, so its Bezier end point (-210, 330) is
            // in patchBg coordinates; removeIcons deletes it when the 0.8 s flight ends.
            patchBg.addChild(smallIcon, 2, pos);
            
            CCBezierConfig bezier = new CCBezierConfig();
            bezier.controlPoint_1 = CGPoint.ccp(position.x - 10, position.y - 15);
            bezier.controlPoint_2 = CGPoint.ccp(position.x - 20, position.y - 25);
            bezier.endPosition = CGPoint.ccp(-210, 330);
            
            smallIcon.runAction(CCSequence.actions(CCBezierTo.action_2(0.80f, bezier), CCCallFuncN.action_2(this, "removeIcons")));
            
            hideGrownPatch(pos++);
        }
        // After the sixth patch, enable OK and replay the demo 2 s later.
        if(pos == 6)
        {
            okBtn.setIsEnabled(true);
            schedule("restartAnimation", 2.0f);
        }
    }
    
    /**
     * CCCallFuncN passes the node that ran the action, here the flying icon sprite; removing it
     * with cleanup also stops its actions.
     */
    public void removeIcons(Object tag)
    {
        Log.d("Ranch", "Ranch Remove Icon " + tag);
        ((CCSprite)tag).removeFromParentAndCleanup(true);
    }
    
    private void showSeededPatch(int pos)
    {
        seededPatches.get(pos).setVisible(true);
    }
    
    private void hideGrownPatch(int pos)
    {
        grownPatches.get(pos).setVisible(false);
    }
    
    /**
     * Evicts each patch's texture from the shared cache and detaches the sprite; clearing the list
     * makes a repeated call do nothing.
     */
    private void deleteEmptyPatches()
    {
        for(int i = 0; i < emptyPatches.size(); i++)
        {
            CCTextureCache.sharedTextureCache().removeTexture(emptyPatches.get(i).getTexture());
            emptyPatches.get(i).removeFromParentAndCleanup(true);
        }
        
        emptyPatches.clear();
    }
    
    /**
     * Same eviction and detach as deleteEmptyPatches; in harvest mode the list is empty.
     */
    private void deleteSeededPatches()
    {
        for(int i = 0; i < seededPatches.size(); i++)
        {
            CCTextureCache.sharedTextureCache().removeTexture(seededPatches.get(i).getTexture());
            seededPatches.get(i).removeFromParentAndCleanup(true);
        }
        
        seededPatches.clear();
    }
    
    /**
     * Same eviction and detach as deleteEmptyPatches; in seeding mode the list is empty.
     */
    private void deleteGrownPatches()
    {
        for(int i = 0; i < grownPatches.size(); i++)
        {
            CCTextureCache.sharedTextureCache().removeTexture(grownPatches.get(i).getTexture());
            grownPatches.get(i).removeFromParentAndCleanup(true);
        }
        
        grownPatches.clear();
    }
    
    /**
     * Undoes setPatch's hiding on restart; in seeding mode the list is empty and the loop does
     * nothing.
     */
    private void showGrownPatches()
    {
        for(int i = 0; i < grownPatches.size(); i++)
        {
            grownPatches.get(i).setVisible(true);
        }
    }
    
    /**
     * Undoes setPatch's reveals on restart; in harvest mode the list is empty.
     */
    private void hideSeededPatches()
    {
        for(int i = 0; i < seededPatches.size(); i++)
        {
            seededPatches.get(i).setVisible(false);
        }
    }
    
    /**
     * Runs once, 2 s after the sixth patch. The label timers are stopped first so an unfinished
     * reveal or shrink cannot run alongside the new one. Then pos, hand, ring and text return to
     * their constructor state before the label, hand sequence and patches restart.
     */
    public void restartAnimation(float dt)
    {
        unschedule("restartAnimation");
        unschedule("changeHelpLableAnimated");
        unschedule("removeHelpLableAnimated");
        firstCall = true;
        pos = 0;
        hand.setPosition(midPoint.x - 330, midPoint.y - 60);
        ring.setPosition(CGPoint.ccpAdd(patchPositions.get(0), CGPoint.make(patchBg.getPosition().x - 10, patchBg.getPosition().y + 10)));
        helpText.setString(instructionText);
        selectedString = 1;
        schedule("changeHelpLableAnimated", 0.005f);
        startHandAnimation();
        showGrownPatches();
        hideSeededPatches();
    }
    /**
     * Removes each sprite, evicts its texture and nulls the field, so a repeated call skips it.
     * The button's three textures are evicted by their path keys. The user layer controls that the
     * constructor disabled are then restored.
     */
    public void destroy()
    {
        if(bgSprite != null)
        {
            CCTextureCache.sharedTextureCache().removeTexture(bgSprite.getTexture());
            bgSprite.removeFromParentAndCleanup(true);
            bgSprite = null;
        }
        
        if(greenBase != null)
        {
            CCTextureCache.sharedTextureCache().removeTexture(greenBase.getTexture());
            greenBase.removeFromParentAndCleanup(true);
            greenBase = null;
        }
        
        if(hand != null)
        {
            CCTextureCache.sharedTextureCache().removeTexture(hand.getTexture());
            hand.removeFromParentAndCleanup(true);
            hand = null;
        }
        
        if(ring != null)
        {
            CCTextureCache.sharedTextureCache().removeTexture(ring.getTexture());
            ring.removeFromParentAndCleanup(true);
            ring = null;
        }
        if(okBtn != null)
        {
            CCTextureCache.sharedTextureCache().removeTexture(TR_OK_NORMAL_BUTTON);
            CCTextureCache.sharedTextureCache().removeTexture(TR_OK_SELECTED_BUTTON);
            CCTextureCache.sharedTextureCache().removeTexture(TR_OK_DISABLED_BUTTON);
            okBtn.removeFromParentAndCleanup(true);
            okBtn = null;
        }
        
        if(menu != null)
        {
            menu.removeFromParentAndCleanup(true);
            menu = null;
        }
        
        if(helpText != null)
        {
            helpText.removeFromParentAndCleanup(true);
            helpText = null;
        }
        
        deleteEmptyPatches();
        deleteSeededPatches();
        deleteGrownPatches();
        // The popup stays in the scene; a restart due after the sixth patch would find no hand.
        unschedule("restartAnimation");
        
        TRUserLayer.sharedUserLayer().setEnableUserControls(true);
        TRUserLayer.sharedUserLayer().setEnableUserLayer(true);
    }
}
