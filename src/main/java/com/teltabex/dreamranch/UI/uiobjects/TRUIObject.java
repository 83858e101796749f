/*
 * Renders one ranch object on the grid as a cocos2d layer and drives its taps, animations and
 * input/output slots. Static sprites and animatable sprites are added through the addSprite
 * family, and opacity, color and animation calls then fan out over those lists. A tap enters
 * didSelectAt, which shows a label, marks an animal happy, or queues an input or collect task on
 * the shared user layer; finished animations and updateInputOutput redraw the slot sprites from
 * the backend object's state. performAutomaion spends automation points to queue the same tasks
 * without taps. Separate groups handle the auto-seeder toggle, the grown-tree glow, the heart
 * flash and the crop creature with its trap payout; setInputCount/setOutputCount and contentSize
 * must be set before the slot, positioning and culling code runs.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimationDelegate;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.Animations.TRHighlightLayer;
import com.teltabex.dreamranch.UI.InAppUI.TROutputSelectionWindow;
import com.teltabex.dreamranch.UI.TREventButton;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.events.TREventPlotEnergyCount;
import com.teltabex.dreamranch.UI.events.TRTrapWindow;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.BuilderInput;
import com.teltabex.dreamranch.backend.model.ranch.BuilderOutput;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchAutoSeederPatch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropModel;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchCurrency;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRInputStruct;
import com.teltabex.dreamranch.global.TROutputStruct;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.global.kCreatureAnimationKey;
import com.teltabex.dreamranch.interfaces.TRMoveToStorageDelegate;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import aldaza.engine.WallpaperUserLayer;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * A layer tied to one RanchObject. It is the animation delegate for its own sprites, so finished
 * animations come back into animationDidFinish, and it is the move-to-storage delegate handed to
 * TRStoragePopup.
 */
public class TRUIObject extends CCLayer implements TRMoveToStorageDelegate, TRAnimationDelegate {
	
	/**
	 * Last opacity applied by setOpacity, used to skip repeat calls; it starts at 0, so a first
	 * call with 0 changes nothing.
	 */
	private int opacity;
    /**
     * Last tint applied by setColor; null until the first call, which therefore always applies.
     */
    private ccColor3B color;
    /**
     * When true and the user layer is not in its isEye mode, setOpacity forces every requested
     * opacity to 70.
     */
    public boolean isTall;
    
    /**
     * Frame counter for the grown-tree glow; fullyGrowTreeSelector advances and wraps it.
     */
    public int glowTreeFlashingIndex;
    /**
     * isInTaskQueue makes setOutputState return without redrawing, and every add*ToTaskQueue
     * method clears it again after queueing.
     */
    private boolean moveable, animateable, isInTaskQueue;
    /**
     * Own content size that the getContentSize/setContentSize overrides return and store in place
     * of the node's; transformAnchor, visit culling and button placement all read it, so it must
     * be set before setPosition is called.
     */
    public CGSize contentSize;
	/**
	 * Plain sprites created by addSprite; setOpacity and setColor walk this list.
	 */
	private List<CCSprite> sprites;
	/**
	 * Object animations created by addAnimatableSprite; the lookup, play, stop, opacity and color
	 * methods all iterate it.
	 */
	private List<TRAnimatableSprite> animatableSprites;
	private ArrayList animateableSprites;
	/**
	 * Creature sprites are kept apart from animatableSprites, so opacity and color changes skip
	 * them; the list is created lazily by the creature add methods and dropped by removeCreature.
	 */
	private List<TRAnimatableSprite> creatureAnimateableSprites;
	
	/**
	 * Gates for input and output behavior: taps only hit-test inputs when inputEnabled, and
	 * updateInputOutput only refreshes the enabled side.
	 */
	public boolean inputEnabled, outputEnabled;
	/**
	 * Keeps playInputAnimations and stopInputAnimations from running twice in a row.
	 */
	private boolean inputAnimationsRunning;
	/**
	 * Backend model this layer draws; most methods cast it to RanchBuilder, RanchCrop or RanchTree
	 * depending on its type.
	 */
	private RanchObject ranchObj;
	/**
	 * Grid origin and footprint, used to hit-test input/output areas and to place labels and
	 * hearts at the object's center.
	 */
	public TRPoint gridPosition;
	public TRSize gridSize;
	public String baseDirectory;
	/**
	 * Non-null while a creature sits on this crop; isCreaturePresentOnCrop and openTrapWindow test
	 * it.
	 */
	private TREventButton creatureButton_;
	/**
	 * Written by visit on every frame: true when the layer was culled as off-screen.
	 */
	public boolean isHidden;
	/**
	 * A companion object whose type changes behavior here: TRBeeHive alters opacity and automation
	 * checks, TRGreenHouse takes neighbor taps, and SkeletonStructObject takes output refreshes
	 * and automated collection.
	 */
	public Object associatedUIObject;
	/**
	 * Arrays sized by setInputCount/setOutputCount; the slot lookups index outputs[0] with places
	 * 0 to 2, so at least one output with three places is expected wherever outputs are drawn.
	 */
	public TRInputStruct[] inputs;
    public TROutputStruct[] outputs;
    public short inputCount, outputCount;
    /**
     * May be set to true before the layer enters the scene; onEnter then turns it into a real
     * schedule.
     */
    public boolean playRandomAnimations = false;
	/**
	 * Set while input or greenhouse-spark animations play, so the random-animation timer leaves
	 * the sprites alone.
	 */
	private boolean animationsDisabled = false;
	private boolean sold;
	/**
	 * Counts every task that performAutomaion queues, one per collection or input.
	 */
	private int automatedInputOutput;

	/**
	 * Time of the last input interaction; playRandomAnimation switches to the idle animation once
	 * more than 180 seconds have passed since then.
	 */
	private Date idleTime = new Date();
	/**
	 * Track which of the three output slots currently shows its "_selected" frame, so select and
	 * unselect only touch slots in the opposite state.
	 */
	private boolean selectedOutput_1, selectedOutput_2, selectedOutput_3;
    private TRHighlightLayer border;
    private CCSprite spriteSheet;
    private CCNode specialBehaviour;
    /**
     * Tag given to the invisible heart-button menu created by showHappyButton.
     */
    private static final int TRUI_OBJECT_HEART_TAG = 954;
    public boolean creatureCreated = true;
    private boolean isAutomationBtnShowing = false;
    public boolean isselected = false;
    private static final String TR_HAPPY_MSG = "+2 XP";
    /**
     * Non-null while the heart flash is running, which also keeps showHappyButton from adding a
     * second one.
     */
    private CCSprite flashingHeartSprite = null;
    /**
     * Whether this auto-seeder is the active one; playDecorationTractorAnimation toggles it and
     * clears it on every other seeder.
     */
    public boolean isSeederOn;
    
    /**
     * Copies grid position and size from the model, so later moves of the model need
     * setGridPosition to keep hit tests right; counts, arrays and the automation counter keep
     * their Java defaults (0 and null).
     */
    public TRUIObject(RanchObject ranchObj) {
    	super();
    	this.ranchObj = ranchObj;
		this.sprites = new ArrayList<CCSprite>();
		this.animatableSprites = new ArrayList<TRAnimatableSprite>();
		this.gridPosition = ranchObj.getPosition();
		this.gridSize = ranchObj.getSize();
		this.selectedOutput_1 = false;
		this.selectedOutput_2 = false;
		this.selectedOutput_3 = false;
		this.spriteSheet = null;
    }
    
    /**
     * Builds a grid-only layer with no model; every method that reads ranchObj needs setRanchObj
     * first.
     */
    public TRUIObject(TRPoint gridPos, TRSize gridSize2) {
    	super();
    	this.sprites = new ArrayList<CCSprite>();
		this.animatableSprites = new ArrayList<TRAnimatableSprite>();
		this.gridPosition = gridPos;
		this.gridSize = gridSize2;
		this.selectedOutput_1 = false;
		this.selectedOutput_2 = false;
		this.selectedOutput_3 = false;
		this.automatedInputOutput = 0;
		this.inputCount = 0;
		this.outputCount = 0;
		this.inputs = null;
		this.outputs = null;
		this.spriteSheet = null;
		this.specialBehaviour = null;
    }
    
    /**
     * The setter below only schedules when the value changes, so the flag is cleared first; a true
     * value set before entering the scene thereby becomes an active random-animation schedule.
     */
    @Override
    public void onEnter() {
    	super.onEnter();
    	if (playRandomAnimations) {
    		playRandomAnimations = false;
    		setPlayRandomAnimations(true);
    	}
    }
    
    /**
     * Toggles this auto-seeder on or off. It does nothing for unsaved objects (id 0), sold ones,
     * during neighbor activity, or when the current tool is neither the multi tool nor the
     * animal-maker tool.
     */
    public void playDecorationTractorAnimation(Object sender) {
    	if (this.ranchObj.getObjectId() == 0 || isSold() || Util.isNeighborActivityCreated) {
    		return;
    	}
    	
    	if (TRUserLayer.sharedUserLayer().getCurrentToolType() != TRToolType.TR_MULTI_TOOL && TRUserLayer.sharedUserLayer().getCurrentToolType() != TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL) {
    		return;
    	}
    	
          // Turning on: every seeder decoration on the ranch, this one included, is first switched
          // off, and then this one alone is switched on.
          if(!isSeederOn){
        	  Ranch r = GameState.sharedState().getCurrentUser().getRanch();
        	  HashMap<Integer, RanchSeederDecoration> seeders= r.getRanchseederDecorations();
        	  Object[] allKeys = seeders.keySet().toArray();
        	  for(int i=0;i<allKeys.length;i++){
        		 RanchObject object = seeders.get(allKeys[i]);
        		 TRPoint pos = object.getPosition();
        		 // Each seeder position must map to a TRUIObject carrying the child path used
        		 // below, or the cast chain fails.
        		 TRUIObject seederObject = TRUserLayer.sharedUserLayer().objectAt(pos);
        		 
        		 // The switch image is found by tag path: menu 1000, then item 1002, then sprite
        		 // 1001.
        		 CCSprite buttonImage = (CCSprite)((CCMenuItem)((CCMenu)seederObject.getChild(1000)).getChild(1002)).getChild(1001); 
        		 buttonImage.setTexture(CCTextureCache.sharedTextureCache().addImage("btnOff1.png"));
        		 
        		 seederObject.stopSeederAnimation();
        		 seederObject.isSeederOn = false;
        	  }
        	  TRUserLayer.sharedUserLayer().setCurrentSelectedAutoSeederUIObject(TRUIObject.this);
        	  
        		 TRUserLayer.sharedUserLayer().setIsAutoSeederOn(false);
        	      	  
          CCSprite buttonImage = (CCSprite)((CCMenuItem)((CCMenu)TRUIObject.this.getChild(1000)).getChild(1002)).getChild(1001); 
          buttonImage.setTexture(CCTextureCache.sharedTextureCache().addImage("btnOn1.png"));
    	  isSeederOn = true;
		
		// Turning on adds the fuel bar, and the off branch removes it, so the two must stay
		// paired.
		TRUserLayer.sharedUserLayer().addFuelBar();
		
    	  this.playSeederAnimation(true);	 
		TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
    	
    	TRUserLayer.sharedUserLayer().setIsAutoSeederOn(true);
    	TRUserLayer.sharedUserLayer().turnAutoSeederOn(this);
    	TRUserLayer.sharedUserLayer().setCurrentSelectedAutoSeederId(this.ranchObj.getStoreId());
    	
    	TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
        }else{
        	CCSprite buttonImage = (CCSprite)((CCMenuItem)((CCMenu)TRUIObject.this.getChild(1000)).getChild(1002)).getChild(1001); 
            buttonImage.setTexture(CCTextureCache.sharedTextureCache().addImage("btnOff1.png"));
        	isSeederOn = false;
        	
        	TRUserLayer.sharedUserLayer().removeFuelBar();
        	
        	TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
        	this.stopSeederAnimation();
        	TRUserLayer.sharedUserLayer().setIsAutoSeederOn(false);
        	TRUserLayer.sharedUserLayer().setCurrentSelectedAutoSeederId(0);
        }
    }
    
    /**
     * The first loop shows or hides every animatable sprite. If it meets a sprite with sub-key
     * NONE that is already animating, it returns at once, leaving later sprites' visibility
     * unchanged and starting nothing; otherwise every sprite whose key is NONE is started.
     */
    public void playSeederAnimation(boolean showAnimation) {
    	TRAnimatableSprite animSprite;
    	for (int i = 0; i < animatableSprites.size(); i++) {
			animSprite = animatableSprites.get(i);
			if(!showAnimation) {
				animSprite.setVisible(false);
			}
			else {
				animSprite.setVisible(true);
			}
			if (animSprite.getAnimationSubKey() == TRAnimationKey.TRUI_ANIMATION_NONE) {
				if (animSprite.isAnimating()) {
					return;
				}
			}
		}
    	
    	for (int i = 0; i < animatableSprites.size(); i++) {
			animSprite = animatableSprites.get(i);
			if (animSprite.getKey() == TRAnimationKey.TRUI_ANIMATION_NONE) {
				animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
			}
		}
    }
    
	/**
	 * Loads a static sprite and tracks it in sprites. A server item is first tried in its server
	 * directory; a local path is used when the item is not from the server or that load gave no
	 * texture; fertilizer uses the plain base directory instead of a per-store-id one. Returns
	 * null when no texture could be loaded.
	 */
	public CCSprite addSprite(String fileName, CGPoint pos, int zIndex, boolean initiallyVisible ) {
		CCSprite sp = null;
		boolean serverItem = false;
		if(ranchObj != null && ranchObj.getVirtualItem()!= null)
			serverItem = ranchObj.getVirtualItem().isServerItem();
		 
		if(serverItem){
			String s = Settings.getServerObjectDirectory(ranchObj.getStoreId(), baseDirectory) + fileName;
			try {
				sp = CCSprite.sprite(s);
			} catch (Exception e) {
				Log.e(getClass().getName(), e);
				sp = null;
			}
		}
		
		// Reached for local items, and for server items whose server-path load failed or produced
		// no texture.
		if(!serverItem || ((sp == null || sp.getTexture() == null) && serverItem)){
			int sid = this.ranchObj.getStoreId();
			String path;
			if(this.ranchObj.getType() == KRanchObjectType.kRanchObjectFertilizer)
				path= Settings.getDirectory(this.baseDirectory) + fileName;
			else
				path= Settings.getObjectDirectory(sid, this.baseDirectory) + fileName;
			
			try {
				sp = CCSprite.sprite(path);
			} catch (Exception e) {
				Log.e(getClass().getName(), e);
				sp = null;
			}
		}
		if (sp == null || sp.getTexture() == null)
			return null;
		// pos is the sprite's top-left corner: with pos (10,100) and a 40-px-high image, the
		// bottom-left origin lands at (10,60).
		sp.setAnchorPoint(CGPoint.ccp(0, 0));
		sp.setPosition(CGPoint.ccpSub(pos, CGPoint.ccp(0, sp.getContentSize().height)));
		sp.setVisible(initiallyVisible);
		sprites.add(sp);
		addChild(sp, zIndex);
		
		return sp;
	}

	
	
	/**
	 * Cuts a sub-rectangle from a texture in the local object directory; server directories are
	 * not consulted here. Placement matches the other overload, with pos as the top-left corner.
	 */
	public CCSprite addSprite(String fileName, CGRect rect, CGPoint pos, int zIndex, boolean initiallyVisible ) {
		
	    CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(Settings.getObjectDirectory(ranchObj.getStoreId(), baseDirectory) + fileName);
	    CCSprite sp = CCSprite.sprite(texture, rect);
	    
	    if ( sp == null )
	        return null;
	    
	    sp.setAnchorPoint(CGPoint.ccp(0, 0));
	    sp.setPosition(CGPoint.ccpSub(pos, CGPoint.ccp(0, sp.getContentSize().height)));
	    sp.setVisible(initiallyVisible);
	    
	    sprites.add(sp);
	    addChild(sp, zIndex);

	    return sp;
	}
	

	/**
	 * Creates an animatable sprite anchored at bottom center, so x is shifted by half its width:
	 * pos (10,100) with a 30x40 frame gives p (10,60) and final position (25,60). Any exception is
	 * printed and null is returned.
	 */
	public TRAnimatableSprite addAnimatableSprite(TRAnimationKey key, String fileName, CGPoint pos, int zIndex, boolean initiallyVisible, boolean reversible) {
		TRAnimatableSprite animateableSprite = null;
		boolean serverItem = false;
		try {
	    	if(ranchObj != null && ranchObj.getVirtualItem()!= null)
				serverItem = ranchObj.getVirtualItem().isServerItem();
	    
	    	animateableSprite = new TRAnimatableSprite(key, fileName, ranchObj.getStoreId(), reversible, baseDirectory, serverItem);
	    	animateableSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
	    	
	    	CGPoint p = CGPoint.ccpSub(pos, CGPoint.ccp(0, animateableSprite.getContentSize().height));
	    	animateableSprite.setVisible(initiallyVisible);
	    	animateableSprite.setPosition(CGPoint.ccp(p.x + animateableSprite.getContentSize().width / 2, p.y));
	    	
	    	animatableSprites.add(animateableSprite);
	    	addChild(animateableSprite, zIndex);
		} catch (Exception e) {
			e.printStackTrace();
			animateableSprite = null;
		}
		

    	return animateableSprite;
	}

	/**
	 * Same placement as addAnimatableSprite, but the sprite is built from the key and file name
	 * alone, without store id, base directory or server lookup, and with no exception handling.
	 */
	public TRAnimatableSprite addAnimatableSpriteWithoutPath(TRAnimationKey key, String fileName, CGPoint pos, int zIndex, boolean initiallyVisible, boolean reversible) {
		TRAnimatableSprite animateableSprite = null;
	    animateableSprite = new TRAnimatableSprite(key, fileName);
	    animateableSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));

	    CGPoint p = CGPoint.ccpSub(pos, CGPoint.ccp(0, animateableSprite.getContentSize().height));
	    animateableSprite.setVisible(initiallyVisible);
	    animateableSprite.setPosition(CGPoint.ccp(p.x + animateableSprite.getContentSize().width / 2, p.y));

	    animatableSprites.add(animateableSprite);
	    addChild(animateableSprite, zIndex);

	    return animateableSprite;
	}
	
	/**
	 * Returns the first tracked sprite whose key value equals key's value, or null when there is
	 * none.
	 */
	public TRAnimatableSprite getAnimatableSprite(TRAnimationKey key){
		if(animatableSprites!=null) {
			TRAnimatableSprite obj = null;
			int size = animatableSprites.size();
			for(int i=0;i<size;i++){
				obj = animatableSprites.get(i);
				if(obj.getKey().value() == key.value()){
					return obj;
				}
			}
		}
		return null;
	}
	
	/**
	 * Creature variant: the sprite goes into creatureAnimateableSprites, so
	 * getCreatureAnimatableSprite finds it while opacity and color loops skip it.
	 */
	public TRAnimatableSprite addAnimatableSprite(kCreatureAnimationKey key, String fileName, String imagePath, String baseDir, int objType, CGPoint pos, int zIndex, boolean initiallyVisible, boolean reversible,boolean serverItem) {
		// remember the creature type whose animation key could not be resolved
		try {
			// A lookup that returns null or throws both record objType in
			// Util.lastCreatureAnimationId; creation continues either way.
			if(KRanchObjectType.getAnimationKey(objType)==null){
			    Util.lastCreatureAnimationId = objType;
			}
		} catch (Exception e) {
			Util.lastCreatureAnimationId = objType;
		}
	    TRAnimatableSprite animateableSprite = new TRAnimatableSprite(key, fileName, imagePath,objType, reversible, baseDir,serverItem );
	    animateableSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
	    
	    CGPoint p = CGPoint.ccpSub(pos, CGPoint.ccp(0, animateableSprite.getContentSize().height));
	    animateableSprite.setVisible(initiallyVisible);
	    animateableSprite.setPosition(CGPoint.ccp(p.x + animateableSprite.getContentSize().width / 2, p.y));
	    
	    if(creatureAnimateableSprites == null)
	    	creatureAnimateableSprites = new ArrayList<TRAnimatableSprite>();
	    
	    creatureAnimateableSprites.add(animateableSprite);
	    addChild(animateableSprite, zIndex);

	    return animateableSprite;
	}
	
	/**
	 * Neighbor and offline views never animate inputs. With one input, every sprite keyed as an
	 * input-idle animation is started and inputId is ignored; with more, inputId indexes the
	 * inputs array, which is how updateInputOutput calls it (loop index, not input id).
	 */
	public void playInputIdleAnimations(int inputId) {
		
		User user = GameState.sharedState().getCurrentUser();
		if (user.getIsNeighbor() || user.getIsOfflineMode()) {
			return;
		}
		
		TRAnimatableSprite animSprite;
		
		// The selection-button animation, if present, is started together with the first idle
		// animation and is left alone when already running.
		TRAnimatableSprite inputSelectionAniSprite = (TRAnimatableSprite)getAnimatableSprite(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION);
		
		if(inputCount == 1) {
			int size = animatableSprites.size();
			for(int i=0;i<size;i++){
				animSprite = animatableSprites.get(i);
				if (animSprite!=null && animSprite.getKey().value() == TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION.value())
				{
					if(!animSprite.isAnimating()) {
						animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
						if(inputSelectionAniSprite != null && !inputSelectionAniSprite.isAnimating())
							inputSelectionAniSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
					}
				}
			}
		}
		else if(inputCount > 1) {
			animSprite = (TRAnimatableSprite)inputs[inputId].getIdleAnimation();
			if (animSprite != null) {
				if(!animSprite.isAnimating()) {
					animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
					if(inputSelectionAniSprite != null && !inputSelectionAniSprite.isAnimating())
						inputSelectionAniSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
				}
			}
		}
	}
	
	/**
	 * Stops every input-idle sprite and the selection-button animation; neighbor and offline views
	 * return without touching them.
	 */
	public void stopInputIdleAnimations() {
		
		User user = GameState.sharedState().getCurrentUser();
		if (user.getIsNeighbor() || user.getIsOfflineMode()) {
			return;
		}
		
		int size = animatableSprites.size();
		TRAnimatableSprite animSprite;
		
		for(int i=0;i<size;i++){
			animSprite = animatableSprites.get(i);
			if (animSprite!=null && animSprite.getKey().value() == TRAnimationKey.TRUI_INPUT_IDLE_ANIMATION.value())
			{
				if (animSprite.isAnimating())
					animSprite.stopAnimation();
			}
		}
		
		TRAnimatableSprite inputSelectionAniSprite = (TRAnimatableSprite)getAnimatableSprite(TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION);
		if(inputSelectionAniSprite != null && inputSelectionAniSprite.isAnimating())
			inputSelectionAniSprite.stopAnimation();
		
	}
	
	/**
	 * Applies one opacity to the object's sprites. The isTall override happens before the cache
	 * check, so tall objects go to 70 once and later calls return early.
	 */
	public void setOpacity(int opacityValue) {
		
		if(isTall && !TRUserLayer.sharedUserLayer().isEye){
			opacityValue = 70;
		}
		
		if (opacityValue == opacity) {
			return;
		}

		opacity = opacityValue;
		
		int size = sprites.size();
		for(int i=0;i<size;i++)
			sprites.get(i).setOpacity(opacity);

		//outputs anim
		if(associatedUIObject == null || !(associatedUIObject instanceof TRBeeHive)) {
			TRAnimatableSprite animSprite;
			size = animatableSprites.size();
			for (int i = 0; i < size; i++) {
				animSprite = animatableSprites.get(i);
				animSprite.setOpacity(opacity);
			}
			// Tag 15 is used three levels deep here: menu, item inside it, sprite inside that.
			CCMenu garone = (CCMenu) getChild(15);
			if(garone != null) {
				garone.setOpacity(opacityValue);
				CCMenuItem item = (CCMenuItem)garone.getChild(15);
				if(item != null) {
					CCSprite sp =(CCSprite) item.getChild(15);
					if(sp != null)
						sp.setOpacity(opacityValue);
				}
			}
		}
		else {
			for(int i=0;i<3;i++) {
				outputs[0].getOutputPlace()[i].setOpacity(opacityValue);
			}
		}
	}
	
	/**
	 * Bottom center of contentSize, in layer coordinates.
	 */
	public CGPoint transformAnchor() {
		return CGPoint.ccp(contentSize.width / 2, 0);
	}
	
	/**
	 * The point passed in becomes the layer's bottom center: width 120 and setPosition(300,200)
	 * places the node origin at (240,200).
	 */
	@Override
	public void setPosition(CGPoint newPosition) {
		super.setPosition(CGPoint.ccpSub(newPosition, transformAnchor()));
	}
	
	/**
	 * Skips the work when r, g and b match the last color; otherwise every animatable and plain
	 * sprite is tinted.
	 */
	public void setColor(ccColor3B colorValue) {
		if (color != null && (colorValue.r == color.r) && (colorValue.g == color.g) && (colorValue.b == color.b))
		{
			return;
		}
		
		color = colorValue;
		
		int size;
		size = animatableSprites.size();
		for (int i = 0; i < size; i++) {
			animatableSprites.get(i).setColor(colorValue);
		}
		
		size = sprites.size();
		for (int i = 0; i < size; i++){
			sprites.get(i).setColor(colorValue);
		}
	}
	
	/** AnimationDelegate **/
	
	public void animationDidFinish(TRAnimatableSprite animatableSprite, TRAnimationKey animKey, TRAnimationKey subAnimKey) {
		// Finished-animation hook. Creature keys are compared to animKey by numeric value: jumping
		// clears the shared trap flag; the two trap keys pay out a catch; any other key refreshes
		// slots when input or output is enabled.
		if(animKey.value() == kCreatureAnimationKey.kCreatureAnimationSubKeyJumping.value()) {
			isTrapWindowClicked = false;
		}
		// Bucks trap: removes the creature, charges the event creature's buck cost and energy,
		// records the catch, clears the crop's creature (-1), opens the result window and logs the
		// festival purchase.
		if(animKey.value() == kCreatureAnimationKey.kCreatureAnimationSubKeyTrapWithBucks.value()) {
			isTrapWindowClicked = false;
        	removeCreature();
        	
        	if(ranchObj instanceof RanchCrop)
        	{
	        	RanchEvent currentEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
	        	if(currentEvent != null) {
	        		StoreEvent event = (StoreEvent)currentEvent.getVirtualItem();
	        	
        		
	        		// The event crop is keyed by this crop's store id as a string, and the
	        		// creature by the crop's creature id as a string; both entries must exist in
	        		// the event data.
	        		TREventCropModel eventCrop = (TREventCropModel)event.getEventCrops().get(String.valueOf(ranchObj.getStoreId()));
	        		TREventCropCreatureItem eventCreature = (TREventCropCreatureItem)eventCrop.getCreatures().get(String.valueOf(((RanchCrop)ranchObj).getCreatureId()));

	        		GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationSubtractBucks, eventCreature.getDeductBucks());
	        		currentEvent.updateEventEnergy(KOperationType.kOperationSubtractEnergy, eventCreature.getDeductEnergyForBucks());
	        		TRUserLayer.sharedUserLayer().updateTopPanel();
	        		
	        		// catchCreature reads the crop's creature id, so it must run before
	        		// setCreature(-1) clears it.
	        		HashMap<String,Object> trap  = GameState.sharedState().getCurrentUser().getRanch().catchCreature(((RanchCrop)ranchObj).getCreatureId(), ((RanchCrop)ranchObj).getEventId(), KRanchCurrency.kRanchCurrencyBucks, ranchObj.getStoreId());
	        		
	        		((RanchCrop)ranchObj).setCreature(-1, ((RanchCrop)ranchObj).getEventId());
	        		
	        		if(TRUserLayer.sharedUserLayer().getControlPanel() != null) {
	        			TRUserLayer.sharedUserLayer().getControlPanel().openTrapResultWindow(trap);
	        		}
	        		
	        		String festId = String.valueOf(event.getObjectId());
        			String festName = event.getName();
        			
	        		FlurryHandler.logFestivalItemBuyForTrap(festId, festName, eventCreature.getDeductBucks()+"", true);
	        		FlurryHandler.logFestivalAction(festId, festName, Constants.kFestivalActionType.kFestivalActionUseBuckTrap);
	        		
	        	}
        	}
		}
		else if(animKey.value() == kCreatureAnimationKey.kCreatureAnimationSubKeyTrapWithCoins.value()) {
			isTrapWindowClicked = false;
			removeCreature();
			
			if(ranchObj instanceof RanchCrop) {
				RanchEvent currentEvent = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
				if(currentEvent != null) {
					StoreEvent event = (StoreEvent)currentEvent.getVirtualItem();
					TREventCropModel eventCrop = (TREventCropModel)event.getEventCrops().get(String.valueOf(ranchObj.getStoreId()));
					TREventCropCreatureItem eventCreature = (TREventCropCreatureItem)eventCrop.getCreatures().get(String.valueOf(((RanchCrop)ranchObj).getCreatureId()));
					
					GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationSubtractCoins, eventCreature.getDeductCoins());
					currentEvent.updateEventEnergy(KOperationType.kOperationSubtractEnergy, eventCreature.getDeductEnergy());
					
					TRUserLayer.sharedUserLayer().updateTopPanel();
					
					HashMap<String, Object> trap = GameState.sharedState().getCurrentUser().getRanch().catchCreature(((RanchCrop)ranchObj).getCreatureId(), ((RanchCrop)ranchObj).getEventId(), KRanchCurrency.kRanchCurrencyCoins,ranchObj.getStoreId());
					
					((RanchCrop)ranchObj).setCreature(-1, ((RanchCrop)ranchObj).getEventId());
					
					TRUserLayer.sharedUserLayer().getControlPanel().openTrapResultWindow(trap);
					
					String festId = String.valueOf(event.getObjectId());
        			String festName = event.getName();
        			
        			FlurryHandler.logFestivalItemBuyForTrap(festId, festName, eventCreature.getDeductCoins()+"", false);
        			FlurryHandler.logFestivalAction(festId, festName, Constants.kFestivalActionType.kFestivalActionUseCoinTrap);
				}
			}
		}
		else {
			if(inputEnabled || outputEnabled) {
				updateInputOutput();
			}
		}
	}
	
	/**
	 * Handles a tap at grid point p and returns true only when the tap queued an input or collect
	 * task or was swallowed by tutorial step 9 or 10. Order: neighbor/offline label, happy(),
	 * automation message, input hit, output hit, then a fallback message for animals and makers.
	 */
	public boolean didSelectAt(TRPoint p) {
		// Labels are added to the grandparent node, so taps on a layer not attached two levels
		// deep are ignored.
		if (this.getParent() == null || this.getParent().getParent() == null)
			return false;
		// -1 means no input was hit; the hit test only runs when inputs are enabled and also
		// resets that input's idle time.
		int tag = -1;
		if (inputEnabled) {
			idleTime = new Date();
			tag = inputIndexAtPoint(p);
		}
		
		User user = GameState.sharedState().getCurrentUser();
		if (user.getIsNeighbor() || user.getIsOfflineMode()) {
			String figureName = "";
			// In neighbor or offline view, greenhouses and gardens pass the tap to their
			// TRGreenHouse companion, which must be set as associatedUIObject.
			if (ranchObj.getType() == KRanchObjectType.kRanchObjectGreenhouse || ranchObj.getType() == KRanchObjectType.kRanchObjectGarden) {
				TRGreenHouse gh = (TRGreenHouse)associatedUIObject;
				gh.applyToolOnGreenHouse(TRToolType.TR_MULTI_TOOL, p);
				return false;
			}
			else{
				figureName = ranchObj.getName();
			}
			CCLabel label;
			String msg;
			msg = figureName;
			CGPoint mesgPoint;
			CGPoint temp;
			temp = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x
					+ gridSize.width / 2, gridPosition.y + gridSize.height / 2));
			mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(
					temp.x, temp.y);
			label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
			if (label != null) {
				this.getParent().getParent().addChild(label, 10000);
			}
			playBaahAnimation();
			return false;
		}
		
		// A tap that makes an animal happy is consumed here and goes no further.
		if(happy()) return false;
		
		// With automation on, taps never queue tasks: a tap off every slot shows the builder's own
		// message, a tap on a slot shows "Automation Enabled".
		if((ranchObj.getType() == KRanchObjectType.kRanchObjectAnimal ||
			 ranchObj.getType() == KRanchObjectType.kRanchObjectMaker) && ((RanchBuilder)ranchObj).automationEnabled) {
			String msg;
			CCLabel label;
			
			if (tag == -1 && outputIndexAtPoint(p) == -1) {
				msg = ((RanchBuilder)ranchObj).getDisplayMessage();
			} else {
				msg = "Automation Enabled";
			}
			
			CGPoint mesgPoint;
			CGPoint temp;
			temp = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
					getGridPosition().x + getGridSize().width / 2,
					getGridPosition().y + getGridSize().height / 2.0f));
			
			mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(temp.x, temp.y);
			label = TRAnimations.
					getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
			if (label != null) {
				this.getParent().getParent().addChild(label, 10000);
			}
			
			if(!isselected) {
				mesgPoint.x = mesgPoint.x - 51 + 130;
				mesgPoint.y = mesgPoint.y + 44 - 80;
				CCDirector.sharedDirector().convertToUI(mesgPoint);
				TRUserLayer.sharedUserLayer().objectAt(ranchObj.getPosition());
			}
			playBaahAnimation();
			return false;
		}
		
		// Queues the tapped input only while that input holds at most 3 items.
		if (inputEnabled && tag != -1 && ranchObj.getCurrentNumberOfInputs(tag) <= 3) {
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() && (GameState.sharedState().currentTutorialNum == 9 || GameState.sharedState().currentTutorialNum == 10)) {
				return true;
			}
			
			stopInputIdleAnimations();
			addInputToTaskQueue(tag);
			return true;
		}
		
		// Queues collection only when the tap hits an output area and at least one output exists;
		// addOutputToTaskQueue may still refuse and show the reason.
		if (outputEnabled && outputIndexAtPoint(p) != -1 && ranchObj.getCurrentNumberOfOutputs() > 0) {
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 9) {
				return true;
			}
			
			addOutputToTaskQueue();
			return true;
		}
		
		// Fallback for animals and makers: shows the display message, refreshes slots and plays
		// the head animation; the tap is not consumed.
		if(ranchObj.getType() == KRanchObjectType.kRanchObjectAnimal||
				ranchObj.getType() == KRanchObjectType.kRanchObjectMaker) {
				
				String msg;
				CCLabel label;
				
				msg = ((RanchBuilder)ranchObj).getDisplayMessage();
				CGPoint mesgPoint;
				CGPoint temp;
				
				temp = Settings.convertGridPointToLayerPoint(CGPoint.ccp(
						getGridPosition().x + getGridSize().width / 2,
						getGridPosition().y + getGridSize().height / 2.0f));
				
				mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(temp.x, temp.y);
				
				label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
				CCNode parent  = this.getParent();
				if(parent == null)
					return false;
				parent = parent.getParent();
				if(parent == null)
					return false;
				if (label != null) {
					parent.addChild(label, 10000);
				}
				
				
				if(!TRUserLayer.sharedUserLayer().isTutorialRunning() && !isselected) {
					mesgPoint.x = mesgPoint.x - 51 + 130;
					mesgPoint.y = mesgPoint.y + 44 - 80;
					CCDirector.sharedDirector().convertToUI(mesgPoint);
					TRUserLayer.sharedUserLayer().objectAt(ranchObj.getPosition());
				}
				updateInputOutput();
				playBaahAnimation();
			}
		return false;
	}
	
	/**
	 * Offers the move-to-storage popup for decorations, buildings, trees, auto-seeders, animals
	 * and makers, not in neighbor or offline view and not while selected; the popup sits 29 px
	 * right and 24 px up from the object's center.
	 */
	public void showMoveToStoragePopup() {
		if ((ranchObj.getType() == KRanchObjectType.kRanchObjectDecoration ||
				ranchObj.getType() == KRanchObjectType.kRanchObjectBuilding ||
				ranchObj.getType() == KRanchObjectType.kRanchObjectTree || 
				ranchObj.getType() == KRanchObjectType.kRanchObjectAutoSeeder || 
				ranchObj.getType() == KRanchObjectType.kRanchObjectAnimal 
				|| ranchObj.getType() == KRanchObjectType.kRanchObjectMaker)
				&& ranchObj.getType() != KRanchObjectType.kRanchObjectGreenhouse) {
			ranchObj.getName();
			CGPoint mesgPoint;
			CGPoint temp;

			temp = Settings
					.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x
							+ gridSize.width / 2, gridPosition.y
							+ gridSize.height / 2.0f));
			mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(
					temp.x, temp.y);
			
			
			User user = GameState.sharedState().getCurrentUser();
			if(user.getIsNeighbor() || user.getIsOfflineMode()) {
				return;
			}
			else {
				if(!isselected) {
					mesgPoint.x = mesgPoint.x - 51 + 80;
					mesgPoint.y = mesgPoint.y + 44 - 20;
					CGPoint storagePoint = CCDirector
							.sharedDirector().convertToUI(mesgPoint);
					TRUIObject Seeder = TRUserLayer.sharedUserLayer()
							.objectAt(ranchObj.getPosition());
					
				    // Because && binds tighter than ||, the work-queue check applies only to the
				    // tree clause; every other listed type passes straight through.
				    if(ranchObj.getType() == KRanchObjectType.kRanchObjectAutoSeeder || 
				    		ranchObj.getType() == KRanchObjectType.kRanchObjectDecoration ||
				    		ranchObj.getType() == KRanchObjectType.kRanchObjectBuilding ||
				    		ranchObj.getType() == KRanchObjectType.kRanchObjectAnimal 
							 || ranchObj.getType() == KRanchObjectType.kRanchObjectMaker ||
							 ranchObj.getType() == KRanchObjectType.kRanchObjectTree &&
							!TRUserLayer.sharedUserLayer()._isElementInQueue(Seeder))  {
						
						// Trees get the popup only while not fully grown and not spoiled.
						if(ranchObj.getType() == KRanchObjectType.kRanchObjectTree) {
							if((ranchObj.getType() == KRanchObjectType.kRanchObjectTree && !((RanchTree)ranchObj).isFullyGrown()) && !((RanchTree)ranchObj).isSpoiled()) {
								TRStoragePopup.getInstance().show((int) storagePoint.x,(int) storagePoint.y, this);
							}
						}
						else {
							TRStoragePopup.getInstance().show((int) storagePoint.x,(int) storagePoint.y, this);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Both delegate to the model cast as RanchBuilder, so they are valid only for builder objects.
	 */
	public boolean isInputUnderProcessing() {
		return ((RanchBuilder)ranchObj).isProcessingInput();
	}
	
	public boolean isAutomationEnabled() {
		return ((RanchBuilder)ranchObj).automationEnabled();
	}
	
	/**
	 * Returns true as soon as any input slot holds at least one item, false when all are empty or
	 * inputCount is 0.
	 */
	public boolean getBuilderInputsCount() {
		for (int i=0; i<inputCount; i++) {
			if(((RanchBuilder)ranchObj).getCurrentNumberOfInputs(inputs[i].getInputId()) > 0)
				return true;
		}
		
	return false;
	}
	
	/**
	 * Dry run of input automation: walks the inputs, spending one of the ranch's automation points
	 * per empty input and counting them in the model's addInputPendingCount. Returns false, with
	 * the count reset to 0, as soon as an empty input cannot accept an item; beehives always
	 * return false. Example: 2 points and 3 empty addable inputs give a pending count of 2 and
	 * true.
	 */
	public boolean isInputUnderAutomationProcessing() {

		if (associatedUIObject != null
				&& associatedUIObject instanceof TRBeeHive) {
			return false;
		}

		int points = GameState.sharedState().getCurrentUser().getRanch()
				.getAutomationPts();

		((RanchBuilder) ranchObj).addInputPendingCount = 0;
		for (int i = 0; i < inputCount; i++) {
			if (points > 0 && ((RanchBuilder) ranchObj)
					.getCurrentNumberOfInputs(inputs[i].getInputId()) <= 0) {
				boolean canAdd = ranchObj.canAddInput(inputs[i].getInputId());
				if (!canAdd) {
					((RanchBuilder) ranchObj).addInputPendingCount = 0;
					return false;
				}
				((RanchBuilder) ranchObj).addInputPendingCount++;
				points--;
			}
		}

		return true;
	}
	
	/**
	 * Plays the head sound animation on the idle sprite unless it is already in its input or
	 * head-sound sub-animation, so repeated taps do not restart it.
	 */
	public void playBaahAnimation() {
		TRAnimatableSprite animSprite = (TRAnimatableSprite)getAnimatableSprite(TRAnimationKey.TRUI_IDLE_KEY);
		if(animSprite != null) {
			TRAnimationKey key = animSprite.getAnimationSubKey();
			if(key.value() != TRAnimationKey.TRUI_INPUT_ANIMATION.value() && key.value() != TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH.value()) {
				animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMAL_HEAD_SKEY_MOOH, 0.1f, 0.15f, 0.05f);
			}
		}
	}
	
	/**
	 * Runs only while the model is processing input and input animations are not already running.
	 * For each sprite tagged 5 it tries the input sub-animation, then the sub-key numbered by the
	 * processing output index, then the plain animation.
	 */
	public void playInputAnimations() {
		if (this.inputAnimationsRunning || !ranchObj.isProcessingInput()) {
			return;
		}
		
		// Random animations are held off until stopInputAnimations clears this again.
		animationsDisabled = true;
		inputAnimationsRunning = true;
		
		int size = animatableSprites.size();
		TRAnimatableSprite animSprite;
		
		for (int i = 0; i < size; i++) {
			animSprite = (TRAnimatableSprite) animatableSprites.get(i);
			if (animSprite.getTag() == 5) {
				boolean animationFound = animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_INPUT_ANIMATION);
				if (!animationFound) {
					int outputIndex = ((RanchBuilder) ranchObj).getProcessingOutputIndex();
					animationFound = animSprite.playAnimationWithSubKey(outputIndex);
				}
				if (!animationFound) {
					animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
				}
			}
		}
	}
	
	/**
	 * Stops every tag-5 sprite and lets random animations resume; does nothing unless input
	 * animations were started.
	 */
	public void stopInputAnimations() {
		if (!this.inputAnimationsRunning)
			return;

		inputAnimationsRunning = false;
		
		int size = animatableSprites.size();
		TRAnimatableSprite animSprite;
		
		for (int i = 0; i < size; i++) {
			animSprite = (TRAnimatableSprite) animatableSprites.get(i);
			if (animSprite.getTag() == 5) {
				animSprite.stopAnimation();
			}
		}
		
		animationsDisabled = false;
	}
	
	/**
	 * Queues a set-input task for this object with the input id as payload.
	 */
	public void addInputToTaskQueue(int tag) {
		TRUserLayer.sharedUserLayer().addTaskInQueueForObject(this, getGridPosition(), TRToolType.TR_SET_INPUT, tag);
		isInTaskQueue = false;
	}
	
	/**
	 * Asks the model whether collection is possible; on refusal the Message text floats over the
	 * object, otherwise the top output is marked selected and a collect task is queued.
	 */
	public void addOutputToTaskQueue() {
		Message mp = new Message();
		if(!((RanchBuilder)ranchObj).canCollect(mp)) {
			//show some info label
			CGPoint mesgPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x + gridSize.width/2, gridPosition.y + gridSize.height/2));
			mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(mesgPoint.x, mesgPoint.y);
			CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, ccColor3B.ccWHITE);
			if (label != null) {
				this.getParent().getParent().addChild(label, 10000);
			}
		} else {
			setOutputSelected();
			TRUserLayer.sharedUserLayer().addTaskInQueueForObject(this, getGridPosition(), TRToolType.TR_COLLECT_OUTPUT);
			isInTaskQueue = false;
		}
	}
	
	/**
	 * Queues collection at a given grid point straight on the work queue, without the canCollect
	 * check.
	 */
	public void addOutputToTaskQueueAtGridPoint(TRPoint gridPoint, Object obj) {
		setOutputSelected();
		TRUserLayer.sharedUserLayer().workQueue.addTaskInQueueForObject(this, gridPoint, TRToolType.TR_COLLECT_OUTPUT, obj);
		isInTaskQueue = false;
	}
	
	/** Misc **/
	
	public TRAnimatableSprite getRandomAnimatableSprite() {
		// Walks the sprites, and at each one that has random animations stops with a chance of
		// about one in three (nextInt() % 3 ranges from -2 to 2). When no stop happens it returns
		// the last sprite in the list, which may lack random animations, or null for an empty
		// list.
		TRAnimatableSprite ret = null;
		int size = animatableSprites.size();
		for (int i = 0; i < size; i++) {
			ret = animatableSprites.get(i);
			if (ret != null) {
    			if (ret.hasRandomAnimations()) {
    				
    				Random r = new Random();
    				int val = r.nextInt() % 3;
    				if (val == 0) {
    					break;
    				}
    			}
    		}
		}
		
		return ret;
	}
	
	/**
	 * Greenhouses only. Returns without effect if any sprite with sub-key NONE is already
	 * animating; otherwise blocks random animations and starts the spark sprites.
	 */
	public void playSparkAnimation() {
		if(ranchObj.getType() == KRanchObjectType.kRanchObjectGreenhouse || ranchObj.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse) {
			
			int size = animatableSprites.size();
			TRAnimatableSprite animSprite;
			for(int i=0;i<size;i++){
				animSprite = animatableSprites.get(i);
				if (animSprite.getAnimationSubKey() == TRAnimationKey.TRUI_ANIMATION_NONE) {
					if (animSprite.isAnimating()) {
						return;
					}
				}
			}
			animationsDisabled = true;
			for (int i = 0; i < size; i++) {
				animSprite = (TRAnimatableSprite) animatableSprites.get(i);
				if (animSprite.getKey() == TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY)
				{
					boolean animationFound = animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, -1, 0.1f, 0);
					if (!animationFound) {
						animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, -1, 0.1f, 0);
					}
				}
			}
		}
	}
	/**
	 * Stops the first spark sprite found animating and clears the user layer's greenhouse-spell
	 * flag; if none is animating the flag is left as it was.
	 */
	public void stopSparkAnimation() {
		if(ranchObj.getType() == KRanchObjectType.kRanchObjectGreenhouse || ranchObj.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse) {
			int size = animatableSprites.size();
			TRAnimatableSprite animSprite;
			for(int i=0;i<size;i++){
				animSprite = animatableSprites.get(i);
				if (animSprite.getKey() == TRAnimationKey.TRUI_GREEN_HOUSE_SPARK_KEY)
				{
					if (animSprite.isAnimating()) {
						animSprite.stopAnimation();
						TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress(false);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Scheduled random-animation tick. It unschedules itself and reschedules with a new wait of
	 * (arc4random % 10) + 1 seconds, e.g. 7 gives 8 s. When random animations are off or disabled
	 * it changes nothing, so the existing schedule keeps firing at its last interval.
	 */
	public void playRandomAnimation(float t) {
		if(playRandomAnimations && !animationsDisabled) {
			unschedule("playRandomAnimation");
			
			// Starts as the current time in milliseconds and becomes seconds since idleTime; a
			// missing idleTime is reset to now and counts as 0.
			double elapsedTimeInSec = new Date().getTime();
			if(idleTime != null) {
				elapsedTimeInSec = (elapsedTimeInSec - idleTime.getTime())/1000;
			} else {
				idleTime = new Date();
				elapsedTimeInSec = 0;
			}
			
			if(elapsedTimeInSec > 180) {
				
				TRAnimatableSprite animSprite = (TRAnimatableSprite) getAnimatableSprite(TRAnimationKey.TRUI_IDLE_KEY);
				if(animSprite != null && !animSprite.isAnimating() ) {
					animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, -1, 0.4f, 0.3f);
				}
			} else {
				// Random animation length is 0.1 plus arc4random % 3 seconds.
				float duration = 0.1f + Util.arc4random() % 3;
				TRAnimatableSprite animSprite = getRandomAnimatableSprite();
				if(animSprite != null && !animSprite.isAnimating()) {
					animSprite.playRandomAnimationwithDuration(duration, 0.15f, 0.1f, 0);
				}
			}
			float waitDuration = Util.arc4random() % 10 + 1;
			schedule("playRandomAnimation", waitDuration);
		}
	}
	
	/**
	 * Restarts the idle animation from the beginning and hides every input and output slot sprite;
	 * outputs[0] must exist.
	 */
	public void playIdleAnimation() {
		TRAnimatableSprite animSprite = (TRAnimatableSprite) getAnimatableSprite(TRAnimationKey.TRUI_IDLE_KEY);
		if (animSprite != null) {
			animSprite.stopAnimation();
			animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_IDLE_SKEY, -1, 0.4f, 0.3f);
		}
		
		//hide all the input and output places
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < inputCount; j++) {
				TRInputStruct input = inputs[j];
			    if (input != null && input.getInputPlace()[i] != null) {
			    	input.getInputPlace()[i].setVisible(false);
			    }
			}
		}
		
		for (int i = 0; i < 3; i++) {
		    TRAnimatableSprite output = (TRAnimatableSprite)outputs[0].getOutputPlace()[i];
		    if (output != null) {
		    	output.setVisible(false);
		    }
		}
	}
	
	/**
	 * Acts only on a real change. Turning on schedules the first tick after (arc4random % 20) + 6
	 * seconds, e.g. 33 gives 19 s; turning off unschedules it.
	 */
	public void setPlayRandomAnimations(boolean val) {
		if (playRandomAnimations != val) {
			playRandomAnimations = val;
			if (playRandomAnimations) {
				float duration = Util.arc4random() % 20 + 6;
				schedule("playRandomAnimation", duration);
			} else {
				unschedule("playRandomAnimation");
			}
		}
	}
	
	public boolean playRandomAnimations() {
		return playRandomAnimations;
	}
	
	/** update state **/
	
	public void updateInputOutput() {
		// Recomputes model state and redraws input and output slots, then with both enabled and
		// automation off starts the idle animation of any input empty for over 30 seconds, and
		// finally offers the heart button.
		if (inputEnabled) {
			ranchObj.calculateCurrentState();
			setInputState();
		}
		
		if (outputEnabled) {
			ranchObj.calculateCurrentState();
			setOutputState(ranchObj.getCurrentNumberOfOutputs());
		}
		
		if (inputEnabled && outputEnabled) {
			
			//show idle animation if a particular input has no food, after 30 seconds
			if (!((RanchBuilder)ranchObj).automationEnabled) {
				for (int i=0; i<inputCount; i++) {
					// This local shadows the field only inside the loop body; the loop bound above
					// still reads the field.
					int inputCount = ranchObj.getCurrentNumberOfInputs(inputs[i].getInputId());
					if(inputCount == 0) {
						// With no idle time recorded, diff stays the full current timestamp, so
						// the idle animation plays at once; otherwise, for example, an idle time
						// 45 s ago gives 45 > 30 and plays it.
						long diff = 0;
						java.util.Date tm = new java.util.Date();
						
						diff = tm.getTime();
						if (inputs[i] != null) {
							if (inputs[i].getIdleTime() != null) {
								long diff1 = inputs[i].getIdleTime().getTime();
								diff = diff - diff1;
							}
						}
						if (diff/1000.0 > 30) {
							playInputIdleAnimations(i);
						}
					}
				}
			}
		}
		
		showHappyButton();
	}
	
	/** states **/
	
	public int inputIndexAtPoint(TRPoint p) {
		// Half-open hit test in grid units, relative to gridPosition: with gridPosition (10,20)
		// and an input area from (0,1) to (2,3), p (11,22) hits and p (12,22) misses. Returns the
		// input's id, not its index, and resets that input's idle time.
		for (int i = 0; i < inputCount; i++) {
	        TRInputStruct input = inputs[i];
	        if (p.x >= gridPosition.x + input.getInputMinPoint().x &&
	                p.x < gridPosition.x + input.getInputMaxPoint().x &&
	                p.y >= gridPosition.y + input.getInputMinPoint().y &&
	                p.y < gridPosition.y + input.getInputMaxPoint().y) {
	        	input.setIdleTime(new Date());
	            return input.getInputId();
	        }
	    }
		return (-1);
	}
	
	/**
	 * Same half-open hit test for output areas, but returns the array index, or -1 on a miss.
	 */
	public int outputIndexAtPoint(TRPoint p) {
		for (int i = 0; i < outputCount; i++) {
	        TROutputStruct output = outputs[i];
	        if (p.x >= gridPosition.x + output.getOutputMinPoint().x &&
	                p.x < gridPosition.x + output.getOutputMaxPoint().x &&
	                p.y >= gridPosition.y + output.getOutputMinPoint().y &&
	                p.y < gridPosition.y + output.getOutputMaxPoint().y) {
	            return i;
	        }
	    }
	    return (-1);
	}
	
	/**
	 * For each input shows the first up-to-three queued items, framed by their barn ids, and hides
	 * unused places. A null state for any input ends the method, leaving later inputs untouched.
	 */
	public void setInputState() {
		TRInputStruct input;
		for (int i = 0; i < inputCount; i++) {
			input = inputs[i];
			int itag = input.getInputId();
	        List<BuilderInput> array = ranchObj.getInputState(itag);
	        
	        if (array == null) {
	            return;
	        }
	        
	        for (int j = 0; j < 3; j++) {
	        	if(j < array.size()) {
		        	BuilderInput bInput = (BuilderInput)array.get(j);
		            if (input != null && input.getInputPlace()[j] != null) {
		            	input.getInputPlace()[j].setVisible(true);
		            	((TRAnimatableSprite)input.getInputPlace()[j]).setFrame(bInput.getBarnItem().getBarnId());
		            }
	        	} else {
	        		if (input != null && input.getInputPlace()[j] != null) {
	        			input.getInputPlace()[j].setVisible(false);
	        		}
	        	}
	        }
	    }
	}
	
	/**
	 * Called when a new output shows up: resets all idle clocks and restarts input animations so
	 * they reflect the model's new processing state.
	 */
	public void outputGenerated() {
		for (int i = 0; i < inputCount; i++) {
			inputs[i].setIdleTime(new Date());
		}
		idleTime = new Date();
		stopInputAnimations();
		playInputAnimations();
	}
	
	public void outputCollected() {
		updateInputOutput();
		playInputAnimations();
	}
	
	/**
	 * Shows output places 0..count-1 of outputs[0] and hides the rest. Only a place going from
	 * hidden to visible gets a fresh frame and triggers outputGenerated: with count 2 and place 1
	 * hidden, place 1 is framed and shown and place 2 is hidden.
	 */
	public void setOutputState(int count) {
		
		if(associatedUIObject != null && associatedUIObject instanceof SkeletonStructObject)
		{
			((SkeletonStructObject)associatedUIObject).setCurrentNoOfInputs();
		}
		
		List<BuilderOutput> outputState = ranchObj.getOutputState();
		// While this object is in the task queue, slot visibility is frozen.
		if (outputState == null || isInTaskQueue)
			return;
		
		TRAnimatableSprite output;
		boolean outputGenerated = false;
		for (int i = 0; i < 3; i++) {
			//only single output
			output = (TRAnimatableSprite)outputs[0].getOutputPlace()[i];
			if (output!= null) {
				if (i < count) {
					if (!output.getVisible()) {
						outputGenerated = true;
					
						output.setFrame(ranchObj.getOutputImage(i));
						output.setVisible(outputGenerated);
					}
				} else {
					output.setVisible(false);
				}
			}
		}
		if (outputGenerated) {
			outputGenerated();
		}
	}
	
	/**
	 * Marks the highest unselected slot among the current outputs. The cases fall through on
	 * purpose: with 3 outputs and slot 3 already selected, control drops to case 2 and marks slot
	 * 2. Counts of 0 or above 3 change nothing.
	 */
	public void setOutputSelected() {
		TRAnimatableSprite output1, output2, output3;
		output1 = (TRAnimatableSprite)outputs[0].getOutputPlace()[0];
		output2 = (TRAnimatableSprite)outputs[0].getOutputPlace()[1];
		output3 = (TRAnimatableSprite)outputs[0].getOutputPlace()[2];
		
		String selected = "_selected";
		int tempCurrentOutputs;
		tempCurrentOutputs = ranchObj.getCurrentNumberOfOutputs();
		switch (tempCurrentOutputs) {
			case 3:
				if (!this.selectedOutput_3) {
					this.selectedOutput_3 = true;
					output3.setFrame(ranchObj.getOutputImage(2), selected);
					break;
				}
			case 2:
				if(!this.selectedOutput_2) {
					this.selectedOutput_2 = true;
					output2.setFrame(ranchObj.getOutputImage(1), selected);
					break;
				}
			case 1:
				if (!this.selectedOutput_1) {
					this.selectedOutput_1 = true;
					output1.setFrame(ranchObj.getOutputImage(0), selected);
				}
		}
	}
	
	/**
	 * Unlike selection, there is no fall-through: only the slot whose number equals the current
	 * output count is reset, e.g. 2 outputs clears only slot 2.
	 */
	public void setOutputUnSelected() {
		TRAnimatableSprite output1, output2, output3;
		output1 = (TRAnimatableSprite) outputs[0].getOutputPlace()[0];
		output2 = (TRAnimatableSprite) outputs[0].getOutputPlace()[1];
		output3 = (TRAnimatableSprite) outputs[0].getOutputPlace()[2];
		
		int tempCurrentOutputs;
		tempCurrentOutputs = ranchObj.getCurrentNumberOfOutputs();
		switch (tempCurrentOutputs) {
			case 1:
				if (this.selectedOutput_1) {
					this.selectedOutput_1 = false;
					output1.setFrame(ranchObj.getOutputImage(0));
				}
				break;
			case 2:
				if (this.selectedOutput_2) {
					this.selectedOutput_2 = false;
					output2.setFrame(ranchObj.getOutputImage(1));
				}
				break;
			case 3:
				if(this.selectedOutput_3) {
					this.selectedOutput_3 = false;
					output3.setFrame(ranchObj.getOutputImage(2));
				}
				break;
			default:
				break;
				
		}
	}
	
	/**
	 * Creates the highlight border on first use and afterwards only recolors it; isVisible matters
	 * only at creation.
	 */
	public void showHighlightWithBorder(boolean isVisible, ccColor3B color){
		if(border == null){
			float val = 0;
			float yOffset = 0;
			float xOffset = 0;
			CGPoint centerAnchorPoint = CGPoint.ccp(0, 0);
			// Greenhouses get a footprint 1.6 cells larger and a shifted center; the byte cast
			// truncates, so a 4x4 footprint becomes 5x5.
			if(ranchObj.getType() == KRanchObjectType.kRanchObjectGreenhouse){
				val = 1.6f;
				xOffset = val;
				yOffset = val;
				centerAnchorPoint = CGPoint.ccp(val / 3, val / 2.5f);
				centerAnchorPoint = Settings.convertGridPoint(centerAnchorPoint);
				
				centerAnchorPoint = CGPoint.ccpSub(centerAnchorPoint, ((CCNode)associatedUIObject).getPosition());
			}
			
			TRSize ts = TRSize.tr_trs((byte)(gridSize.width+ xOffset), (byte)(gridSize.height + yOffset));
			border = (TRHighlightLayer)TRHighlightLayer.layerWithGridSize(ts, color, isVisible);
			border.setPosition(CGPoint.ccpSub(CGPoint.ccp(contentSize.width / 2, 0), centerAnchorPoint));
			addChild(border,-99);
			// Auto-seeder patches remember their color and later recolor only when handed a
			// different color object, compared by reference.
			if(ranchObj.getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
				((RanchAutoSeederPatch)ranchObj).setPreviousColorofSeederPatch(color);
			}
			
		}
		else {
			if (ranchObj.getType() == KRanchObjectType.kRanchObjectAutoSeederPatch) {
				if (((RanchAutoSeederPatch)ranchObj).getPreviousColorofSeederPatch() != color) {
					border.setColor(color);
					((RanchAutoSeederPatch)ranchObj).setPreviousColorofSeederPatch(color);
				}
			} else {
				border.setColor(color);
			}
		}
	}
	
	/**
	 * Removes the border; the next showHighlightWithBorder builds a fresh one.
	 */
	public void hideHighlight() {
		if (border != null) {
			removeChild(border, true);
			border = null;
		}
	}
	
	/**
	 * Allocates the input array once, with empty slots that are filled elsewhere; later calls are
	 * ignored, so the count is fixed after the first call.
	 */
	public void setInputCount(byte value) {
		if (inputs == null) {
			inputCount = value;
			inputs = new TRInputStruct[value];
			for (int i = 0; i < inputCount; i++ ) {
				if (inputs[i] != null) {
					inputs[i].setIdleTime(new Date());
				}
			}
		}
	}
	
	/**
	 * Same one-time allocation for outputs.
	 */
	public void setOutputCount(byte value) {
		if (outputs == null) {
			outputCount = value;
			outputs = new TROutputStruct[value];
		}
	}
	
	/**
	 * Toggle callback for the automation switch. The toggle has already changed its index when
	 * this runs, so a refused change is undone by setting the opposite of the index read: when the
	 * button is showing but the tool is not the multi tool, when controls are disabled, or when no
	 * automation points remain. Otherwise index 1 disables automation and index 0 enables it.
	 */
	public void callbackAutomationButton(Object sender) {
		boolean selectedIndex;
		if (isAutomationBtnShowing() && TRUserLayer.sharedUserLayer().getCurrentToolType() != TRToolType.TR_MULTI_TOOL) {
			if(((CCMenuItemToggle)sender).selectedIndex()==1)
				selectedIndex = true;
			else
				selectedIndex = false;
			int newIndex = selectedIndex ? 0 : 1 ;
			
			((CCMenuItemToggle)sender).setSelectedIndex(newIndex);
			return;
		}
		
		if (!TRUserLayer.sharedUserLayer().controlEnabled) {
			
			if(((CCMenuItemToggle)sender).selectedIndex()==1)
				selectedIndex = true;
			else
				selectedIndex = false;
			int newIndex = selectedIndex ? 0 : 1 ;
			
			((CCMenuItemToggle)sender).setSelectedIndex(newIndex);
			
			return;
		}
		
		if(((CCMenuItemToggle)sender).selectedIndex()==1)
			selectedIndex = true;
		else
			selectedIndex = false;
		int points = GameState.sharedState().getCurrentUser().getRanch().getAutomationPts();
		if (points <= 0) {
			//reset
			((CCMenuItemToggle)sender).setSelectedIndex(selectedIndex ? 0 : 1);
		} else {
			stopInputIdleAnimations();
			
			((RanchBuilder)ranchObj).setAutomationEnabled(!selectedIndex);
		}
	}
	
	/**
	 * Builder objects only. Reuses the tag-14 menu or creates it through Util, sets the toggle to
	 * 1 when automation is off and 0 when on, and places it at center x, a quarter of the height
	 * up.
	 */
	public void showAutomationButton() {
		
		if (ranchObj instanceof RanchBuilder) {
			
			CCMenu menu = (CCMenu)getChild(14);
			if (menu == null) {
				menu = Util.getAutomationButtonWithPosition(this);
				addChild(menu, 1000000);
			}
			
			CCMenuItemToggle item = (CCMenuItemToggle)menu.getChild(14);
			
			if (item != null) {
				item.setSelectedIndex(!((RanchBuilder)ranchObj).automationEnabled? 1 : 0);
			}
			menu.setPosition(CGPoint.ccp(contentSize.width / 2, contentSize.height / 4));
			
			setAutomationBtnShowing(true);
		}
	}
	
	public void hideAutomationButton() {
		CCMenu menu = (CCMenu)getChild(14);
		if (menu != null) {
			removeChild(menu, true);
			setAutomationBtnShowing(false);
		}
	}
	
	/**
	 * Enables or disables touches on the tag-14 menu without removing it.
	 */
	public void setEnableAutomationButton(boolean enabled) {
		CCMenu menu = (CCMenu)getChild(14);
		if (menu != null) {
			menu.setIsTouchEnabled(enabled);
		}
	}
	
	/**
	 * One automation step. Returns false only while the user layer's pauseAutomation counter is
	 * above 0; every other path returns true. Non-builders and builders with automation off do
	 * nothing, and an empty point balance turns automation off and refreshes the button.
	 */
	public boolean performAutomaion() {
		int points;
		int totalOutputs;
		if (!(ranchObj instanceof RanchBuilder)) {
			return true;
		}
		
		if (!((RanchBuilder)ranchObj).automationEnabled) {
    		return true;
    	}
		
		User user = GameState.sharedState().getCurrentUser();
		if (user.getRanch().getAutomationPts() <= 0) {
			
			((RanchBuilder)ranchObj).setAutomationEnabled(false);
			//update automation-button
			showAutomationButton();
			
			return true;
		}
		
		if (TRUserLayer.sharedUserLayer().pauseAutomation > 0) {
			return false;
		}
		
		// A local budget: points are counted down here to cap how many tasks are queued, not
		// deducted from the ranch.
		points = user.getRanch().getAutomationPts();
		
		totalOutputs = ranchObj.getCurrentNumberOfOutputs();
		if (this.outputEnabled || totalOutputs > 0) {
			setOutputState(totalOutputs);
			Message mp = new Message();
			if(((RanchBuilder)ranchObj).canCollect(mp)) {
				// Queues one collection per output while budget remains, bumping pauseAutomation
				// so later steps wait, and routing skeleton objects through their sibling queue.
				for (int j = 0; j < totalOutputs; j++) {
					if (points > 0) {
						TRUserLayer.sharedUserLayer().pauseAutomation++;
						automatedInputOutput++;
						
						if(associatedUIObject != null && associatedUIObject instanceof SkeletonStructObject)
							((SkeletonStructObject)associatedUIObject).addSiblingToTaskQueue();
						else
							addOutputToTaskQueue();
						points--;
					}
				}
			}
		}
		
		if (this.inputEnabled) {
			setInputState();
			int newPoints = 0;
			
			if (!ranchObj.isProcessingInput()) {
				
				// A pending count left from an earlier step means its input tasks are still
				// outstanding, so no new ones are planned.
				if (((RanchBuilder)ranchObj).addInputPendingCount > 0) {
					return true;
				}
				
				if (points > 0) {
					
					boolean canAdd = true;
					((RanchBuilder)ranchObj).addInputPendingCount = 0;
					// Plans which empty inputs to fill, one point each; a single input that cannot
					// accept an item cancels the whole plan. Example: 3 points left after
					// collecting 2 outputs gives 1 point, so only the first empty addable input is
					// planned.
					for (int i=0; i<inputCount; i++) {
						if(points > 0 && ((RanchBuilder)ranchObj).getCurrentNumberOfInputs(inputs[i].getInputId()) <= 0) {
							canAdd = ranchObj.canAddInput(inputs[i].getInputId());
							if(!canAdd) {
								((RanchBuilder)ranchObj).addInputPendingCount = 0;
								break;
							}
							((RanchBuilder)ranchObj).addInputPendingCount++;
							points--;
							newPoints++;
						}
					}
					
					if(canAdd) {
						for (int i=0; i<inputCount; i++) {
							boolean skip = false;
							// Inputs listed in combinedInputs before its last entry are skipped,
							// so a combined group is queued once: with [4,7], input 4 is skipped
							// and 7 is queued.
							if (((RanchBuilder)ranchObj).combinedInputs != null) {
								int size = ((RanchBuilder)ranchObj).combinedInputs.size();
								for (int j = 0; j < size - 1; j++) {
									if (((RanchBuilder)ranchObj).combinedInputs.get(j) == inputs[i].getInputId()) {
										skip = true;
										break;
									}
								}
							}
							if (skip)
								continue;
							
							if (newPoints > 0 && ((RanchBuilder)ranchObj).getCurrentNumberOfInputs(inputs[i].getInputId()) <= 0) {
								addInputToTaskQueue(inputs[i].getInputId());
								TRUserLayer.sharedUserLayer().pauseAutomation++;
								automatedInputOutput++;
								newPoints--;
							}
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Culls off-screen objects outside wallpaper mode, with a 40 px margin and the parent's x
	 * scale used for both axes: on an 800 px wide screen, a world x of 850 exceeds 840 and the
	 * layer is not drawn. isHidden records the outcome.
	 */
	@Override
	public void visit(GL10 gl) {
		// skip drawing when the object lies outside the visible screen area
		if (!Util.isWallpaper) {
			CCNode parent = getParent();
			CGPoint p = parent.convertToWorldSpace(getPosition().x, getPosition().y);
			if (p.x + (contentSize.width + 40)*parent.getScaleX() < 0 || p.x > Util.screenSize().x + 40 || 
					p.y + (contentSize.height + 40)*parent.getScaleX() < 0 || p.y > Util.screenSize().y + 40) {
				isHidden = true;
				return;
			}
		}
		isHidden = false;
		
		super.visit(gl);
	}
	
	/**
	 * For an animal that Util.canCheckHappy allows or that is not yet happy: stops the heart
	 * flash, adds 2 XP, floats "+2 XP", advances tutorial step 9, shows hearts and saves the happy
	 * state. Returns true so didSelectAt treats the tap as used.
	 */
	public boolean happy() {
		if(ranchObj.getType() == KRanchObjectType.kRanchObjectAnimal && (Util.canCheckHappy() || !getIsHappy()) ) {
			stopHeartFlashAnimation();
			
			User user = GameState.sharedState().getCurrentUser();
			if(user != null)
				user.updateXPandLevel(2);
			if (!TRUserLayer.isUserLayerNull()) {
				TRUserLayer.sharedUserLayer().updateTopPanel();
			}
			CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x+gridSize.width/2, gridPosition.y+gridSize.height/2)));
			CCLabel label = TRAnimations.getAnimatedLabel(TR_HAPPY_MSG, mesgPoint, ccColor3B.ccWHITE);
			if (label != null && this.getParent() != null && this.getParent().getParent() != null) {
				this.getParent().getParent().addChild(label, 10000);
			}
			
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum == 9) {
				TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromUserLayer();
				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(10);
			}
			
			showHearts();
			setIsHappy(true);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Saves the flag under "RanchObjectHappy" plus the object id and caches it on the builder as 1
	 * or 0.
	 */
	public void setIsHappy(boolean isHappy) {
		SharedPreferenceManager.putBoolean("RanchObjectHappy"+ranchObj.getObjectId(), isHappy);
		((RanchBuilder)ranchObj).checkHappy = (short)(isHappy ? 1 : 0);
	}
	
	/**
	 * A cached value of -1 means not yet loaded; the saved preference is read once and cached,
	 * with a missing key counting as not happy.
	 */
	public boolean getIsHappy() {
		if(((RanchBuilder)ranchObj).checkHappy == -1)
			((RanchBuilder)ranchObj).checkHappy = (short)(SharedPreferenceManager.getBoolean("RanchObjectHappy"+ranchObj.getObjectId(), false) ? 1 : 0);
		
		return ((RanchBuilder)ranchObj).checkHappy != 1 ? false : true;
	}
	
	/**
	 * Two heart bursts, the second 40 px right and 40 px down from the object's center; they are
	 * created even when the user layer is gone but then not added, and only the first is set to
	 * remove itself when done.
	 */
	public void showHearts() {
		CGPoint myPosition = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x+gridSize.width/2, gridPosition.y+gridSize.height/2));
		
		CCParticleSystem heartsFirst = TRAnimations.getAnimatedHearts();
		if (!TRUserLayer.isUserLayerNull()) {
			TRUserLayer.sharedUserLayer().addChild(heartsFirst, 25000);
		}
		CCParticleSystem heartsSecond = TRAnimations.getAnimatedHearts();
		if (!TRUserLayer.isUserLayerNull()) {
			TRUserLayer.sharedUserLayer().addChild(heartsSecond, 25000);
		}
		heartsFirst.setPosition(myPosition);
		heartsFirst.setAutoRemoveOnFinish(true);
		
		CGPoint otherPosition = CGPoint.ccp(myPosition.x + 40, myPosition.y - 40);
		heartsSecond.setPosition(otherPosition);
		
		heartsFirst.dealloc();
		
	}
	
	/**
	 * Wallpaper counterpart of showHearts, adding the bursts to the wallpaper layer without a null
	 * check.
	 */
	public void showHearts_Wallpaper() {
		CGPoint myPosition = Settings.convertGridPointToLayerPoint(CGPoint.ccp(gridPosition.x+gridSize.width/2, gridPosition.y+gridSize.height/2));
		
		CCParticleSystem heartsFirst = TRAnimations.getAnimatedHearts();
		WallpaperUserLayer.sharedUserLayer().addChild(heartsFirst, 25000);
		
		CCParticleSystem heartsSecond = TRAnimations.getAnimatedHearts();
		WallpaperUserLayer.sharedUserLayer().addChild(heartsSecond, 25000);
		
		heartsFirst.setPosition(myPosition);
		
		CGPoint otherPosition = CGPoint.ccp(myPosition.x + 40, myPosition.y - 40);
		heartsSecond.setPosition(otherPosition);
		
		heartsFirst.setAutoRemoveOnFinish(true);
		
		heartsFirst.dealloc();
		
	}
	
	public void showFireworks() {
		addFireworks();
	}
	public void addFireworks() {
		
	}
	public void playFireworkAnimation(float t) {
		
	}

	public void addAnimatableSpriteSheet(TRAnimationKey key, String path, String fileName, CGPoint pos, int zIndex, boolean initiallyVisible, boolean reversible) {
		
	}

	@Override
	public void animationDidFinishWithAnimationKeyWithSubKey(TRAnimatableSprite animatableSprite, TRAnimationKey animKey, TRAnimationKey subAnimKey) {
		
	}
	
	private static final int TR_FIREWORKS_TAG = 789291;
	private static final int TR_SNOW_TAG = 789292;
	private static final short MARGIN = 40;
	private static final float TR_FIREWORKS_ANIMATION_DELAY = 10;
	private static final float TR_SNOW_ANIMATION_DELAY = 20;
	private static final int TR_SNOW_FALLING_DURATION = 10;//seconds
	private static final String TR_CANNOT_MOVE_TO_INVENTORY_MSG = "You cannot move this decoration into storage!";
	
	public TRSize getGridSize() {
		return gridSize;
	}
	public void setGridSize(TRSize gridSize) {
		this.gridSize = gridSize;
	}
	public TRPoint getGridPosition() {
		return gridPosition;
	}
	public void setGridPosition(TRPoint gridPosition) {
		this.gridPosition = gridPosition;
	}
	public boolean isMoveable() {
		return moveable;
	}
	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
	}
	public boolean isAnimateable() {
		return animateable;
	}
	public void setAnimateable(boolean animateable) {
		this.animateable = animateable;
	}
	public boolean isInTaskQueue() {
		return isInTaskQueue;
	}
	public void setInTaskQueue(boolean isInTaskQueue) {
		this.isInTaskQueue = isInTaskQueue;
	}
	public List<CCSprite> getSprites() {
		return sprites;
	}
	public void setSprites(List<CCSprite> sprites) {
		this.sprites = sprites;
	}
	public List<TRAnimatableSprite> getAnimatableSprites() {
		return animatableSprites;
	}
	public void setAnimatableSprites(List<TRAnimatableSprite> animatableSprites) {
		this.animatableSprites = animatableSprites;
	}
	public int getOpacity() {
		return opacity;
	}
	public ccColor3B getColor() {
		return color;
	}
	/**
	 * Returns this class's own field, so engine code reading the content size sees the value from
	 * setContentSize below.
	 */
	@Override
	public CGSize getContentSize() {
		return contentSize;
	}
	@Override
	public void setContentSize(CGSize contentSize) {
		this.contentSize = contentSize;
	}
	public String getBaseDirectory() {
		return baseDirectory;
	}
	public void setBaseDirectory(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}
	public RanchObject getRanchObj() {
		return ranchObj;
	}
	public void setRanchObj(RanchObject ranchObj) {
		this.ranchObj = ranchObj;
	}
	public boolean isInputEnabled() {
		return inputEnabled;
	}
	public void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}
	public boolean isOutputEnabled() {
		return outputEnabled;
	}
	public void setOutputEnabled(boolean outputEnabled) {
		this.outputEnabled = outputEnabled;
	}
	public boolean isInputAnimationsRunning() {
		return inputAnimationsRunning;
	}
	public void setInputAnimationsRunning(boolean inputAnimationsRunning) {
		this.inputAnimationsRunning = inputAnimationsRunning;
	}
	public TRInputStruct[] getInputs() {
		return inputs;
	}
	public void setInputs(TRInputStruct[] inputs) {
		this.inputs = inputs;
	}
	public TROutputStruct[] getOutputs() {
		return outputs;
	}
	public void setOutputs(TROutputStruct[] outputs) {
		this.outputs = outputs;
	}
	public Object getAssociatedUIObject() {
		return associatedUIObject;
	}
	public void setAssociatedUIObject(Object associatedUIObject) {
		this.associatedUIObject = associatedUIObject;
	}
	public boolean isPlayRandomAnimations() {
		return playRandomAnimations;
	}
	public boolean isAnimationsDisabled() {
		return animationsDisabled;
	}
	public void setAnimationsDisabled(boolean animationsDisabled) {
		this.animationsDisabled = animationsDisabled;
	}
	public Date getIdleTime() {
		return idleTime;
	}
	public void setIdleTime(Date idleTime) {
		this.idleTime = idleTime;
	}
	public boolean isSelectedOutput_1() {
		return selectedOutput_1;
	}
	public void setSelectedOutput_1(boolean selectedOutput_1) {
		this.selectedOutput_1 = selectedOutput_1;
	}
	public boolean isSelectedOutput_2() {
		return selectedOutput_2;
	}
	public void setSelectedOutput_2(boolean selectedOutput_2) {
		this.selectedOutput_2 = selectedOutput_2;
	}
	public boolean isSelectedOutput_3() {
		return selectedOutput_3;
	}
	public void setSelectedOutput_3(boolean selectedOutput_3) {
		this.selectedOutput_3 = selectedOutput_3;
	}
	public TRHighlightLayer getBorder() {
		return border;
	}
	public void setBorder(TRHighlightLayer border) {
		this.border = border;
	}
	public boolean isSold() {
		return sold;
	}
	public void setSold(boolean sold) {
		this.sold = sold;
	}
	public boolean isTall() {
		return isTall;
	}
	public void setTall(boolean isTall) {
		this.isTall = isTall;
	}
	public int getAutomatedInputOutput() {
		return automatedInputOutput;
	}
	
	public void setAutomatedInputOutput(int automatedInputOutput) {
		this.automatedInputOutput = automatedInputOutput;
	}

	public CCSprite getSpriteSheet() {
		return spriteSheet;
	}

	public void setSpriteSheet(CCSprite spriteSheet) {
		this.spriteSheet = spriteSheet;
	}

	public CCNode getSpecialBehaviour() {
		return specialBehaviour;
	}

	public void setSpecialBehaviour(CCNode specialBehaviour) {
		this.specialBehaviour = specialBehaviour;
	}
	
	/**
	 * Opens the output selection window for the tapped item, but only with the multi tool
	 * selected.
	 */
	public void callbackSelectOutput(Object sender) {
		if (TRUserLayer.sharedUserLayer().getCurrentToolType() != TRToolType.TR_MULTI_TOOL) {
			return;
		}
		
		TROutputSelectionWindow wnd = new TROutputSelectionWindow(sender);
		wnd.show();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (associatedUIObject!=null) {
			associatedUIObject = null;
		}
		for (int i=0; i<inputCount; i++) {
			inputs[i] = null;
		}
		outputs = null;
		inputs = null;
		ranchObj = null;
	}
	
	/******************************** Fully Grown Tree **********************************/
	public CCSprite treeGlowSprite;
	/**
	 * treeGlowSprite is non-null while the glow runs, which stops a second start. The glow is
	 * added for trees only, outside neighbor and offline views, and during a tutorial only at step
	 * 12; it sits behind the tree at z -1 and changes frame every 0.25 s.
	 */
	public void playFullyGrowTreeAnimation() {
		
		if((!(Util.isWallpaper) && TRUserLayer.sharedUserLayer().isTutorialRunning() && GameState.sharedState().currentTutorialNum != 12)){
			return;
		}
		
		if(ranchObj.type == KRanchObjectType.kRanchObjectTree && treeGlowSprite == null){
			
			if(GameState.sharedState().getCurrentUser().getIsNeighbor() || GameState.sharedState().getCurrentUser().getIsOfflineMode()){
				return;
			}
			
			treeGlowSprite = CCSprite.sprite("baseTree_glow1.png");
			treeGlowSprite.setAnchorPoint(0.5f, 0f);
			treeGlowSprite.setPosition(CGPoint.ccp(contentSize.width / 2, 0f));
			addChild(treeGlowSprite,-1);

			schedule("fullyGrowTreeSelector", 0.25f);
		}
	}
	
	/**
	 * Frame sequence: index 0 and 1 show glow1, index 2 shows glow2 and wraps to 0 before the
	 * increment, so after the first tick frames alternate glow1, glow2 every 0.25 s.
	 */
	public void fullyGrowTreeSelector(float t) {
		if(treeGlowSprite!=null){
			String imageName ="baseTree_glow1.png";
			if(glowTreeFlashingIndex >= 2){
				imageName = "baseTree_glow2.png";
				glowTreeFlashingIndex = 0;
			}
			
			treeGlowSprite.setTexture(CCTextureCache.sharedTextureCache().addImage(imageName));
			glowTreeFlashingIndex ++ ;
		}
	}
	
	/**
	 * Trees only: stops the glow timer and removes the sprite, so the glow can be started again
	 * later.
	 */
	public void stopFullyGrowTreeAnimation(float t) {
		if(ranchObj.type == KRanchObjectType.kRanchObjectTree) {
			unschedule("fullyGrowTreeSelector");
			removeChild(treeGlowSprite, true);
			treeGlowSprite = null;
		}
	}
	
	/************************** Input Happy Hearts *****************************/
	
	public void showHappyButton() {
		// For animals that can be made happy, adds an invisible tap target (a transparent image
		// scaled to 0.3) under tag 954 and a flashing heart at four fifths of the height, both at
		// z 10000, and flashes it every 0.25 s.
		if (ranchObj.type == KRanchObjectType.kRanchObjectAnimal && (Util.canCheckHappy() || !getIsHappy()) ) {
			
			if (flashingHeartSprite == null ) {
				CCMenuItemImage heartBtn = CCMenuItemImage.item( "transparent.png", "transparent.png", this, "heartButtonPressed" );
				heartBtn.setScale(.3f);
				CCMenu menu = CCMenu.menu(heartBtn);
				menu.setPosition(CGPoint.ccp(contentSize.width/2, contentSize.height -  contentSize.height/5));
				menu.setTag(TRUI_OBJECT_HEART_TAG);
				addChild(menu, 10000);
				
				flashingHeartSprite = CCSprite.sprite("heartflash0.png");
				flashingHeartSprite.setPosition(CGPoint.ccp(contentSize.width/2, contentSize.height - contentSize.height/5));
				flashingHeartSprite.setScale(1.3f);
				addChild(flashingHeartSprite, 10000);
				
				schedule("heartAnimationSelector", 0.25f);
			}
		}
		
	}
	
	/**
	 * Outside tutorials any tap makes the animal happy; during a tutorial only step 9 allows it.
	 */
	public void heartButtonPressed(Object sender) {
		if( (!TRUserLayer.sharedUserLayer().isTutorialRunning()) || (GameState.sharedState().currentTutorialNum == 9) ){
			happy();
		}
	}
	
	/**
	 * Stops the flash timer and removes the heart sprite, which also lets showHappyButton add a
	 * new one.
	 */
	public void stopHeartFlashAnimation(){
		unschedule("heartAnimationSelector");
		
		removeChild(flashingHeartSprite, true);
		flashingHeartSprite = null;
	}
	
	/**
	 * Cycles 0, 1, 2 to pick heartflash0 to heartflash2.
	 */
	private int flashingIndex = 0;
	
	/**
	 * The index wraps from 3 to 0 before use, so the frames repeat heartflash0, heartflash1,
	 * heartflash2.
	 */
	public void heartAnimationSelector(float t) {
		if(flashingHeartSprite!=null){
			if(flashingIndex >= 3)
				flashingIndex = 0;
			
			flashingHeartSprite.setTexture(CCTextureCache.sharedTextureCache().addImage("heartflash"+flashingIndex+".png"));
			
			flashingIndex ++ ;
		}
	}
	
	public void setAutomationBtnShowing(boolean isAutomationBtnShowing) {
		this.isAutomationBtnShowing = isAutomationBtnShowing;
	}

	public boolean isAutomationBtnShowing() {
		return isAutomationBtnShowing;
	}
	
	/**
	 * Removes this object's skeletons when it has a skeleton companion and then drops both sprite
	 * lists; methods that iterate those lists must not run after cleanup.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if(associatedUIObject != null && associatedUIObject instanceof SkeletonStructObject) {
			TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObj.getName()).removeAllSkeletons(this);
			associatedUIObject = null;
		}
		animatableSprites = null;
		sprites = null;
	}
	
	/**
	 * Builds a maker asset path under "Makers": server directory for server items, local object
	 * directory otherwise, with an animation-key subfolder unless the key is NONE. The model must
	 * have a virtual item.
	 */
	public String getPathForFile(String fileName, TRAnimationKey animationKey){
		boolean serverItem = this.ranchObj.getVirtualItem().isServerItem();
		String path = "";
		String initialPath;
		if(serverItem){
			if(animationKey == TRAnimationKey.TRUI_ANIMATION_NONE){
				initialPath= Settings.getServerObjectDirectory(ranchObj.getStoreId(), "Makers");
				path = initialPath + fileName;
			}else{
				initialPath= Settings.getServerObjectDirectory(ranchObj.getStoreId(),animationKey, "Makers");
				path = initialPath + fileName;
			}
		}else{
			if(animationKey == TRAnimationKey.TRUI_ANIMATION_NONE){
				initialPath= Settings.getObjectDirectory(ranchObj.getStoreId(),"Makers");
				path = initialPath + fileName;
			}else{
				initialPath= Settings.getObjectDirectory(ranchObj.getStoreId(),animationKey, "Makers");
				path = initialPath + fileName;
			}
		}		
		return path;
	}
	
	
	/**
	 * Adds a creature button when there is no model, or when the model is a crop without one. If
	 * creatureCreated is false afterwards, the button is dropped so isCreaturePresentOnCrop
	 * reports false, yet the seeds-grown animation is still requested.
	 */
	public void addCreaturewithId(int cId, int cropId, int cropStoreId) {
		
		if(ranchObj == null || ((ranchObj instanceof RanchCrop) && creatureButton_ == null)) {
			creatureButton_ = new TREventButton(cId,cropId, cropStoreId, this,"creatureTappedButton",this);
			if(!creatureCreated) {
				creatureButton_ = null;
			}
			playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyOnSeedsGrown);
		}
	}
	
	/**
	 * With the multi tool, a tap makes the creature jump; that animation locks the user layer, and
	 * its finish clears the trap flag.
	 */
	public void creatureTappedButton(Object sender) {
		if (TRUserLayer.sharedUserLayer().getCurrentToolType()!=TRToolType.TR_MULTI_TOOL) {
			return;
		}
		playCreatureAnimationForKey(kCreatureAnimationKey.kCreatureAnimationSubKeyJumping);
	}
	public boolean isCreaturePresentOnCrop(){
		return  (creatureButton_ != null);
	}
	
	/**
	 * Creature asset path: both creature keys are mapped by numeric value to TRAnimationKey
	 * subfolders under the server or local directory.
	 */
	public String getPathForFile(String fileName, kCreatureAnimationKey animationKey, kCreatureAnimationKey subKey, int sId, boolean serverItem, String baseDir){
		String path = "";
		if(serverItem){
			String s = Settings.getServerObjectDirectory(sId, TRAnimationKey.getAnimationKey(animationKey.value()), TRAnimationKey.getAnimationKey(subKey.value()), baseDir);
			path = s.concat(fileName);
		}else{
			String s = Settings.getObjectDirectory( sId, TRAnimationKey.getAnimationKey(animationKey.value()), TRAnimationKey.getAnimationKey(subKey.value()), baseDir);
			path = s.concat(fileName);
		}
		return path;
	}
	
	/**
	 * Same as the int-typed creature overload but takes the object type directly and does not
	 * record unresolved animation keys.
	 */
	public TRAnimatableSprite addAnimateableSprite(kCreatureAnimationKey key, String fileName, String imagePath, String baseDir, KRanchObjectType objType, CGPoint pos, int zIndex, boolean initiallyVisible, boolean reversible,boolean serverItem){
		TRAnimatableSprite animatableSprite = new TRAnimatableSprite(key, fileName, imagePath, objType, reversible, baseDir ,serverItem);
		animatableSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0));
	    
	    CGPoint p = CGPoint.ccpSub(pos, CGPoint.ccp(0, animatableSprite.getContentSize().height));
	    animatableSprite.setVisible(initiallyVisible);
	    animatableSprite.setPosition(CGPoint.ccp(p.x + animatableSprite.getContentSize().width / 2, p.y));
	    
	    if(creatureAnimateableSprites == null)
	    	creatureAnimateableSprites = new ArrayList<TRAnimatableSprite>();
	    
	    creatureAnimateableSprites.add(animatableSprite);
	    addChild(animatableSprite, zIndex);

	    return animatableSprite;
	}
	
	/**
	 * Stops keys whose values fall from OnSeedsGrown up to, but not including, TrapWithBucks.
	 */
	public void stopAllAnimationsOfCreature() {
		for(int i= kCreatureAnimationKey.kCreatureAnimationSubKeyOnSeedsGrown.value(); i < kCreatureAnimationKey.kCreatureAnimationSubKeyTrapWithBucks.value(); i++){
			stopAnimationForKey(kCreatureAnimationKey.getCreatureAnimationKey(i));
		}
	}
	
	/**
	 * Converts the creature key to an animation key by value and stops that creature sprite if it
	 * is running.
	 */
	public void stopAnimationForKey(kCreatureAnimationKey key) {
		TRAnimatableSprite animSprite = getCreatureAnimatableSprite(TRAnimationKey.getAnimationKey(key.value()));
		if(animSprite!=null) {
			if(animSprite.isAnimating()) {
				animSprite.stopAnimation();
			}
		}
	}

	/**
	 * Any key other than seeds-grown disables the user layer and its controls before playing;
	 * openTrapWindow re-enables controls when no creature is present.
	 */
	public void playCreatureAnimationForKey(kCreatureAnimationKey key){
		//Stop all creature animations
		//Play the given animation
		stopAllAnimationsOfCreature();
		
		TRAnimatableSprite animSprite = getCreatureAnimatableSprite(TRAnimationKey.getAnimationKey(key.value()));
		if (animSprite!=null) {
			if(!animSprite.isAnimating()) {
				if(key != kCreatureAnimationKey.kCreatureAnimationSubKeyOnSeedsGrown) {
					TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
					TRUserLayer.sharedUserLayer().setEnableUserControls(false);
				}
				 animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE);
			}
		}
	}
	
	/**
	 * Matches creature sprites by enum identity and returns the first match, or null.
	 */
	public TRAnimatableSprite getCreatureAnimatableSprite(TRAnimationKey key){
		if(creatureAnimateableSprites != null) {
			for(int i=0; i < creatureAnimateableSprites.size(); i++) {
				if(creatureAnimateableSprites.get(i).getKey() == key) {
					return creatureAnimateableSprites.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Forgets the creature sprite list and the button; the sprite nodes themselves are not removed
	 * from this layer by this method.
	 */
	public void removeCreature() {
		if(creatureAnimateableSprites != null) {
			creatureAnimateableSprites.clear();
			creatureAnimateableSprites = null;
		}
		creatureButton_ = null;
	}
	
	/**
	 * Without a creature it just re-enables controls. Otherwise the static evetPlotButtonClicked
	 * flag lets only one trap window open: input is locked and the window is built on the Android
	 * main thread through a Handler on the main Looper.
	 */
	public void openTrapWindow(){
		if (creatureButton_ == null) {
			TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		} else {
			if(!TREventPlotEnergyCount.evetPlotButtonClicked) {
				TREventPlotEnergyCount.evetPlotButtonClicked = true;
				
				TRUserLayer.sharedUserLayer().setEnableUserControls(false);
				TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						new TRTrapWindow(creatureButton_.getCreatureId_(),TRUIObject.this);
					}
				});
			}
		}
	}
	
	/**
	 * Shared by every TRUIObject; animationDidFinish clears it when a jump or trap animation ends.
	 */
	public static boolean isTrapWindowClicked = false;
	
	
	//Event plot animation
	public void StopEventPlotAnimation(){
		// Stops only the first event-plot sprite found animating.
		TRAnimatableSprite animSprite;
		for(int i=0; i < animatableSprites.size(); i++){
			animSprite = animatableSprites.get(i);
			if(animSprite.getKey() == TRAnimationKey.TRUI_EVENT_PLOT_ANIMATION){
				if(animSprite.isAnimating()) {
					animSprite.stopAnimation();
					break;
				}
			}
		}
	}
	
	/**
	 * Starts only the first event-plot sprite that is not already animating, with the given delay
	 * values.
	 */
	public void PlayEventPlotAnimation() {
		TRAnimatableSprite animSprite;
		for(int i=0; i < animatableSprites.size(); i++){
			animSprite = animatableSprites.get(i);
			if(animSprite.getKey() == TRAnimationKey.TRUI_EVENT_PLOT_ANIMATION){
				if(!animSprite.isAnimating()) {
					animSprite.playAnimationWithSubKey(TRAnimationKey.TRUI_ANIMATION_NONE, -1, 0.2f, 0.2f);
					break;
				}
			}
		}
	}
	public TREventButton getCreatureButton() {
		return creatureButton_;
	}

	public void setCreatureButton(TREventButton creatureButton_) {
		this.creatureButton_ = creatureButton_;
	}
	
	/**
	 * Makes every animatable sprite visible again and stops those whose sub-key is NONE, the ones
	 * playSeederAnimation starts.
	 */
	public void stopSeederAnimation() {
		TRAnimatableSprite animSprite;
		for (int i = 0; i < animatableSprites.size(); i++) {
			animSprite = animatableSprites.get(i);
			animSprite.setVisible(true);
			if (animSprite.getAnimationSubKey() == TRAnimationKey.TRUI_ANIMATION_NONE) {
				animSprite.stopAnimation();
			}
		}
	}
	
	/**
	 * Like stopSeederAnimation but hides every animatable sprite instead of showing it.
	 */
	public void stopOneClickAutoSeederAnimation() {
		TRAnimatableSprite animSprite;
		for (int i = 0; i < animatableSprites.size(); i++) {
			animSprite = animatableSprites.get(i);
			animSprite.setVisible(false);
			if (animSprite.getAnimationSubKey() == TRAnimationKey.TRUI_ANIMATION_NONE) {
				animSprite.stopAnimation();
			}
		}
	}

	public void setSeederOn(boolean isSeederOn) {
		this.isSeederOn = isSeederOn;
	}

	public boolean isSeederOn() {
		return isSeederOn;
	}
	
}
