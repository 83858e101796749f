/*
 * Draws a flower garden as a kind of greenhouse. Crops from the ranch greenhouse model are laid
 * out on a grid of 4-cell patches. Taps with the seed, harvest and multi tools are mapped to a
 * patch and become queued tasks, a store popup or floating labels, and a few butterflies fly over
 * the garden. The constructor sets the butterfly count from the model size and calls
 * initButterflies. That starts two loops: a 0.15 s schedule that cycles each sprite's frames, and
 * a per-sprite action chain where actionCallback picks the next fade or move. Both point lookups
 * subtract the garden's grid position and margins, bounds-check against the inner area, and divide
 * by 4 to index greenHouseCrops.
 */
package com.teltabex.dreamranch.UI.uiobjects;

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
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class TRFlowerGarden extends TRGreenHouse {
	/**
	 * Extra offset applied to every crop in initCrops, added to x and subtracted from y; set by
	 * calculatefactorToAdjustCropPatches and left at 0 for sizes it does not handle.
	 */
	float factorForCrops = 0;
	public TRFlowerGarden (TRUIObject parentObj) {
		super(parentObj);
		TRFlowerGarden.this.texturesArray = new CCTexture2D[TR_BUTTERFLIES_COUNT][TR_BUTTERFLIES_ANIMATION_COUNT];
		// The model size is divided by 4 because a patch spans 4 grid cells, so a 12x12 garden
		// gives factors 3 and 3.
		int xFactor = parentObj.getRanchObj().getSize().width/4;
		int yFactor = parentObj.getRanchObj().getSize().height/4;
		noOfButterflies = 0;
		// Only square gardens of 2 to 5 patches per side get butterflies (1, 3, 6 or 9). Any other
		// size leaves the count at 0, so initButterflies returns at once.
		if (xFactor == 2 && yFactor == 2) noOfButterflies = 1;
		else if (xFactor == 3 && yFactor == 3) noOfButterflies = 3;
		else if (xFactor == 4 && yFactor == 4) noOfButterflies = 6;
		else if (xFactor == 5 && yFactor == 5) noOfButterflies = 9;
		TRFlowerGarden.this.initButterflies();
	}
	

	/**
	 * Indexed [butterfly type][animation frame]. Each type's frames are filled the first time a
	 * butterfly of that type is created, and shared by every butterfly of that type.
	 */
	CCTexture2D[][] texturesArray;
	/**
	 * Number of entries in butterflies. The schedule and stopAnimateButterflies both loop up to
	 * this count.
	 */
	short noOfButterflies;
	ButterflyStruct[] butterflies;
	/**
	 * Horizontal offset from the layer-space origin to the garden's corner in the parent's node
	 * space. It is added to every butterfly position so the grid-point conversion lines up with
	 * the garden.
	 */
	int margin;
	public static final int TR_BUTTERFLIES_COUNT = 3;
	public static final int TR_BUTTERFLIES_ANIMATION_COUNT = 4;
	
	@Override
	public void initCrops() {

		// Must run before the placement loop, because factorForCrops is read in each crop's
		// position.
		calculatefactorToAdjustCropPatches(parentUIObject);
		
		CGPoint tmpPoint = CGPoint.ccp(parentUIObject.getGridPosition().x, parentUIObject.getGridPosition().y);
		CGPoint cornerPoint = Settings.convertGridPointToLayerPoint(tmpPoint);	
		// This local margin shadows the field of the same name and is computed the same way as in
		// initButterflies.
		int margin = (int)(parentUIObject.convertToNodeSpace(cornerPoint).x - Settings.convertGridPoint(CGPoint.ccp(0, 0)).x);
		
		RanchGreenhouse rgh = (RanchGreenhouse) this.parentUIObject.getRanchObj();
		
		int index = 0;	
		// Crops are taken in the map's value iteration order. The loop limits only how many are
		// placed (one per patch slot), while each crop's own grid position decides where it goes.
		List<RanchCrop> cropList = new ArrayList<RanchCrop>(rgh.getCrops().values());
		for (int i = 0; i < this.parentUIObject.getGridSize().width-(this.xGridMargin*2); i+=4) {
			for (int j = 0; j < this.parentUIObject.getGridSize().height-(this.yGridMargin*2); j+=4) {
				if(index < cropList.size())
				{
					// Init crop from RanchCrop list here
					RanchCrop ranchCropTemp = cropList.get(index);
					index++;
					TRUIObject crop = TRObjectFactory.createTRUIObjectWithRanchObject (ranchCropTemp);		
					crop.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f)); // Bottom Middle
					
					// A crop's grid position is in patch units, so multiplying by 4 gives its cell
					// offset inside the garden.
					int cropX = crop.getGridPosition().x*4;
					int cropY = crop.getGridPosition().y*4;
					
					if(cropX <= parentUIObject.getGridSize().width && cropY <= parentUIObject.getGridSize().height){
						CGPoint t = Settings.convertGridPoint(CGPoint.ccp(
								cropX + this.xGridMargin,
								cropY + this.yGridMargin));
						// Shifts the crop by the garden's margin and the size-based factor. For a
						// 16x16 garden the factor is 6.5, so the crop moves 6.5 right and 6.5
						// down.
						crop.setPosition(CGPoint.ccp(t.x+margin + factorForCrops, t.y-(factorForCrops)));
						
						this.greenHouseCrops[cropX/4][cropY/4] = crop;

						// The z-order is taken at the crop's far edge (its y plus its grid
						// height), so patches further back draw behind nearer ones.
						this.addChild(crop, Settings.zIndexAtGridPoint(TRPoint.tr_trp(
								cropX + this.xGridMargin,
								(int)(cropY + crop.getGridSize().height + this.yGridMargin))));
					}		
				}
			}
		}

		
		// Sets each placed crop's frame to its current growth state.
		this.updateGreenHouse();
	}
	
    @Override
    public void applyToolOnGreenHouse(TRToolType tool, TRPoint point) { 
    	
		if(this.parentUIObject!=null)
		{
			// Converts the tapped grid point to a cell offset inside the planting area. For a
			// garden at (10,10) with margins of 1, a tap at (16,19) gives (5,8), which maps to
			// patch (1,2) after dividing by 4.
			int x = point.x - this.parentUIObject.getGridPosition().x - this.xGridMargin;
			int y = point.y - this.parentUIObject.getGridPosition().y - this.yGridMargin;		
	
			if (x >= 0 && y >= 0
					&& x < this.parentUIObject.getGridSize().width - (this.xGridMargin*2)
					&& y < this.parentUIObject.getGridSize().height - (this.yGridMargin*2)) {
				x /= 4;
				y /= 4;
								
				if (this.greenHouseCrops[x][y]!=null) {				
					if (tool == TRToolType.TR_SEED_TOOL) {
						// A store id of 0 marks an empty patch, so seeding only acts on empty
						// patches.
						if (this.greenHouseCrops[x][y].getRanchObj().getStoreId() == 0) {
							
							// Looks up the item currently selected in the user layer so that only
							// flowers can be planted here.
							StoreCrop vitem = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);
							if (!vitem.isFlower()) {
								// Show error and return
								String msg = "You can only plant flowers in Flower Gardens.";
								CGPoint tempPoint = Settings.convertGridPointToLayerPoint(
										CGPoint.ccp(this.parentUIObject.getGridPosition().x + x*4 + this.xGridMargin, 
										this.parentUIObject.getGridPosition().y + y*4 + this.yGridMargin));
	
								CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);
	
								CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccRED);
	
								if (label != null) {
									TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
								}
	
								return;
							}
							
							// Plant seed here
							this.greenHouseCrops[x][y].setOpacity(150);
							
							TRPoint pos = TRPoint.tr_trp(
								this.parentUIObject.getGridPosition().x+ (x*4) + this.xGridMargin, 
								this.parentUIObject.getGridPosition().y+ (y*4) + this.yGridMargin);
							
							TRUserLayer.sharedUserLayer().addTaskInQueueForObject
								(this.greenHouseCrops[x][y], pos, TRToolType.TR_SEED_TOOL, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);
						}				
					} 				
					else if (tool == TRToolType.TR_HARVEST_TOOL) {
						// Harvesting an empty patch opens the flower store instead, unless the
						// patch already has a task queued.
						if (this.greenHouseCrops[x][y].getRanchObj().getStoreId() == 0) {	
							if (!this.greenHouseCrops[x][y].isInTaskQueue()) {
								TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
								
								if(!TRUserLayer.sharedUserLayer().isMenuShowing){
									boolean canIShowFlowerStore = true;
									// Suppresses the store popup while the work queue is running a
									// harvest task, so a batch of harvest taps does not open the
									// menu.
									if(TRUserLayer.sharedUserLayer().workQueue.isRunning)
									{
										if(TRUserLayer.sharedUserLayer().workQueue.currentQueueElement!=null)
										{
											if(TRUserLayer.sharedUserLayer().workQueue.currentQueueElement.trToolType == TRToolType.TR_HARVEST_TOOL){
												canIShowFlowerStore = false;
											}
										}
									}
									
									
									if(canIShowFlowerStore){
										// The flag is set before posting, so further taps see a
										// menu as showing before the popup is built.
										TRUserLayer.sharedUserLayer().isMenuShowing=true;
						
										// Builds the popup on the Android main thread through a
										// Handler on the main Looper.
										new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
										    public void run() {  
												TRMenuPopup popup = new TRMenuPopup();					
												// Visible id of the flower store category
												short catVisibleID = 1032;
												// Fetches the flower category of the crop store by
												// its visible id and opens the popup straight on it.
												StoreCategoryModel category = (StoreCategoryModel)StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
												popup.setCurrentCategoryPos(1);
												popup.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);												
											}
										});
										
									}
								
								}
															
								this.greenHouseCrops[x][y].setOpacity(255);
							}
						} else if (this.greenHouseCrops[x][y].getRanchObj().getStoreId() != 0) {
							// Growth is compared against 100 percent. Ripe crops are queued for
							// harvest, others show the time left as a white label.
							if (((RanchCrop)this.greenHouseCrops[x][y].getRanchObj()).getGrowthInPercentage(-1) >= 100.f) {
								// The harvest task position is the patch corner without the grid
								// margins, unlike the seed task above.
								TRPoint pos = TRPoint.tr_trp(
										this.parentUIObject.getGridPosition().x+ (x*4), 
										this.parentUIObject.getGridPosition().y + (y*4));
									
									TRUserLayer.sharedUserLayer().addTaskInQueueForObject(this.greenHouseCrops[x][y], pos, TRToolType.TR_HARVEST_TOOL);
							}
							else{
								this.greenHouseCrops[x][y].setOpacity(255);
								
								String msg =  ((RanchCrop)this.greenHouseCrops[x][y].getRanchObj()).getTimeLeftString();
								
								CGPoint tempPoint = Settings.convertGridPointToLayerPoint(
										CGPoint.ccp(this.parentUIObject.getGridPosition().x + x*4 + this.xGridMargin, 
										this.parentUIObject.getGridPosition().y + y*4 + this.yGridMargin));

								CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);

								CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);

								if (label != null) {
									TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
								}
							}							
						}					
					}else if (tool == TRToolType.TR_MULTI_TOOL) {
						this.greenHouseCrops[x][y].setOpacity(255);		
						// Shows the crop's name as a floating label over the patch.
						String msg = ""+((RanchCrop)this.greenHouseCrops[x][y].getRanchObj()).getName();
						CGPoint tmpPoint = Settings.convertGridPointToLayerPoint(
								CGPoint.ccp(this.parentUIObject.getGridPosition().x + x*4 + this.xGridMargin, 
								this.parentUIObject.getGridPosition().y+ y*4 + this.yGridMargin));
						if (tmpPoint != null) {
							CGPoint mesgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tmpPoint.x, tmpPoint.y);
							if (mesgPoint != null) {
								CCLabel label = TRAnimations.getAnimatedLabel(msg, mesgPoint, ccColor3B.ccWHITE);
								if (label != null) {
									TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
								}
							}
						}						
					}		
				}
			}
		}
    }

    @Override
    public int harvestAll() {
		
		int noOfCrops = 0;
		
		if (this.parentUIObject.getRanchObj() == null) {
			return noOfCrops;
		}	
			
		// One Message is reused for every crop, so its type reflects the latest harvestWithMessage
		// call.
		Message mp = new Message();
		
		for (int i = 0; i < this.parentUIObject.getGridSize().width-(this.xGridMargin*2); i+=4) {
			for (int j = 0; j < this.parentUIObject.getGridSize().height-(this.yGridMargin*2); j+=4) {
							
				TRUIObject temp = this.greenHouseCrops[i/4][j/4];
				
				if (temp != null) {
					RanchCrop r = (RanchCrop) temp.getRanchObj();
					
					// Only crops whose harvest call returns true are handled. The count also needs
					// a success message type and an animatable sprite, so a harvested crop without
					// a sprite is not counted.
					if (r != null && r.harvestWithMessage(mp) == true) {
						TRAnimatableSprite animSprite = temp.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
						
						if (animSprite!=null) {
							animSprite.setObjectType(temp.getRanchObj().getStoreId());							
							if (mp.getType() == KMessageType.kMessageSuccess) {
								noOfCrops++;
								animSprite.isServerItem = false;
							}
						}
					}
				}
			}
		}
		
		return noOfCrops;
	}
    public TRUIObject getCropToApplyFertilizerAt(TRPoint point) {
    	TRUIObject object = null;
    	// Only answers for the garden object type; any other type gets null. Points outside the
    	// planting area also give null.
    	if(parentUIObject.getRanchObj().getType() == KRanchObjectType.kRanchObjectGarden){
    		
    		int x = point.x - this.parentUIObject.getGridPosition().x - this.xGridMargin;
    		int y = point.y - this.parentUIObject.getGridPosition().y - this.yGridMargin;	
    		
    		if (x >= 0 && y >= 0
    				&& x < this.parentUIObject.getGridSize().width - (this.xGridMargin*2)
    				&& y < this.parentUIObject.getGridSize().height - (this.yGridMargin*2))
    		{
    			x /= 4;
    			y /= 4;
    			
    			object = this.greenHouseCrops[x][y];
    		}
    	}
    	return object;
    }

	public CGPoint getRandomPoint () {
		// The modulo of width - 2 plus 3 gives a grid x from 3 to width, so for width 16 the range
		// is 3..16; y works the same way.
		int x = (Util.arc4random() % (this.parentUIObject.getGridSize().width - 2)) + 3;
		int y = (Util.arc4random() % (this.parentUIObject.getGridSize().height - 2)) + 3;
		
		return CGPoint.ccp(x, y);
	}
	
	/**
	 * Picks mirroring from the signs of the grid offset between butter.pos and the target. A
	 * negative offset sets that axis's scale to -1; otherwise setScale(1.0f) is applied, which
	 * sets both axes.
	 */
	public void setAngleForSprite (ButterflyStruct butter, CGPoint point) {
		int diffX = (int)(point.x - butter.pos.x);
		int diffY = (int)(point.y - butter.pos.y);
		
		if (diffX < 0) {
			butter.sprite.setScaleX(-1);
		} else {
			butter.sprite.setScale(1.0f);
		}
		
		if (diffY < 0) {
			butter.sprite.setScaleY(-1);
		} else {
			butter.sprite.setScale(1.0f);
		}
	}
	
	public void initButterflies () {
		
		if (this.noOfButterflies <= 0) {
			return;
		}
		CGPoint cornerPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(this.parentUIObject.getGridPosition().x, this.parentUIObject.getGridPosition().y));	
		// Same corner offset as in initCrops, stored in the field because butterfly moves in
		// startRandomBehaviour keep using it.
		this.margin = (int)(this.parentUIObject.convertToNodeSpace(cornerPoint).x - Settings.convertGridPoint(CGPoint.ccp(0.0f, 0.0f)).x);
		
		
		for (int i = 0; i < TR_BUTTERFLIES_ANIMATION_COUNT; i++) {
			for (int j = 0; j < TR_BUTTERFLIES_COUNT; j++) {
				this.texturesArray[j][i] = null;
			}
		}

		// Allocate memory to butterflies
		this.butterflies = new ButterflyStruct[this.noOfButterflies];
		
		// Each butterfly gets a random type and a random starting frame, so flaps are out of sync.
		for (int i = 0; i < this.noOfButterflies; i++) {
			this.butterflies[i] = new ButterflyStruct();
			short butterType = (short) (Util.arc4random() % TR_BUTTERFLIES_COUNT);
			
			// Load the animation frames of this butterfly type once
			if (this.texturesArray[butterType][0] == null) {		
				
				for (int l = 0; l < TR_BUTTERFLIES_ANIMATION_COUNT; l++) {
					// Frame textures come from the garden's server object directory with the type
					// and frame number in the file name, and are cached through the shared texture
					// cache.
					this.texturesArray[butterType][l] = CCTextureCache.sharedTextureCache().addImage("" + Settings.getServerObjectDirectory(parentUIObject.getRanchObj().getStoreId(), "Buildings") + butterType + "butterflies_" + l + ".png");				
					// If any frame fails to load, stopAnimateButterflies removes the sprites
					// already added, and the array and textures are cleared before returning, so
					// no animation starts.
					if(this.texturesArray[butterType][l]==null) {
						stopAnimateButterflies();
						return;
					}
				}
			}
			
			short initialFrame = (short) (Util.arc4random() % TR_BUTTERFLIES_ANIMATION_COUNT);
			this.butterflies[i].butterflyType = butterType;
			this.butterflies[i].sprite = CCSprite.sprite(this.texturesArray[butterType][initialFrame]);
			
			CGPoint point = getRandomPoint();
			// pos keeps the grid point, which setAngleForSprite later compares with the next
			// target; the sprite itself gets the converted layer point.
			this.butterflies[i].pos = point;
			point = Settings.convertGridPoint(point);
			point = CGPoint.ccpAdd(point, CGPoint.ccp(this.margin, 0));
			this.butterflies[i].sprite.setPosition(point);
			// The tag is the array index, which actionCallback uses to find this butterfly's
			// state.
			this.butterflies[i].sprite.setTag(i);
			this.butterflies[i].sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
			this.butterflies[i].frameIndex = initialFrame;
			this.butterflies[i].behaviourIndex = 0;
			
			this.parentUIObject.addChild(this.butterflies[i].sprite,10000);
		}
		
		// Called only after every sprite exists, since both the schedule and the behaviour chain
		// index every entry.
		startAnimateButterflies();
	}
	
	public void startAnimateButterflies () {		
		// Start schedule for butterfly flying animations
		this.schedule("butterfiesFlyingAnimationSchedular", 0.15f);
		
		for (int i = 0; i < this.noOfButterflies; i++) {
			startRandomBehaviour(this.butterflies[i]);
		}
	}
	
	public void stopAnimateButterflies () {
		// Stop schedule for butterfly flying animations
		this.unschedule("butterfiesFlyingAnimationSchedular");
		
		if (this.butterflies != null) {
			for (int i = 0; i < this.noOfButterflies; i++) {
				// Remove each butterfly sprite, skipping ones not created yet
				if (butterflies[i] != null && butterflies[i].sprite != null) {
					this.parentUIObject.removeChild(butterflies[i].sprite, true);
				}
			}
		}
		
		// noOfButterflies is not reset, so the frame schedule must stay unscheduled while
		// butterflies is null.
		this.butterflies = null;
		
		for (int i = 0; i < TR_BUTTERFLIES_ANIMATION_COUNT; i++) {
			for (int j = 0; j < TR_BUTTERFLIES_COUNT; j++) {
				if (this.texturesArray[j][i] != null) {
					this.texturesArray[j][i] = null;
				}
			}
		}	
	}
	
	public void startRandomBehaviour (ButterflyStruct butter) {
		// Picks a value from 0 to 999. Above 950 (about 5%) the butterfly fades out, even if it is
		// already hidden. Above 700 a hidden butterfly (opacity at most 1) fades back in.
		// Everything else moves.
		int rand = (Util.arc4random() % 1000);
		CCIntervalAction action;
		
		if (rand > 950) {
			// Fade out
			rand = 2;
		}
		else if (rand > 700 && butter.sprite.getOpacity() <= 1.0f) {
			// Fade back in when hidden
			rand = 1;
		}
		else {
			rand = 0;
		}
		
		switch (rand) {
			case 1: // fade in
				action = CCFadeIn.action_2(3.0f);
				break;
			case 2: // fade out
				action = CCFadeOut.action_2(3.0f);
				break;
			case 0:
			default: // move some where
				CGPoint point = getRandomPoint();
				setAngleForSprite(butter, point);
				butter.pos = point;
				point = Settings.convertGridPoint(point);
				point = CGPoint.ccpAdd(point, CGPoint.ccp(this.margin, 0));
				
				// The move takes a whole number of seconds from 4 to 10 and goes to a random grid
				// point converted to layer space plus the margin.
				action = CCMoveTo.action((Util.arc4random() % 7)+4, point);
				break;
		}
		
		// Chaining the callback after the action makes each butterfly pick a new behaviour when
		// the last one ends, which repeats without end.
		CCCallFuncN actionCallback = CCCallFuncN.action_2(this, "actionCallback");
		CCSequence seq = CCSequence.actions(action, actionCallback);
		
		// Records the chosen behaviour: 0 move, 1 fade in, 2 fade out.
		butter.behaviourIndex = (short) rand;
		
		butter.sprite.runAction(seq);		
	}
	
	public void actionCallback (Object sprite) {
		CCSprite s = (CCSprite) sprite;
		
		// Reads back the array index set as the tag in initButterflies.
		int index = s.getTag();
		// Start random behaviour
		startRandomBehaviour(this.butterflies[index]);
	}
	
	public void butterfiesFlyingAnimationSchedular (float dtime) {
		for(int i = 0; i < this.noOfButterflies; i++) {
			this.butterflies[i].sprite.setTexture(this.texturesArray[this.butterflies[i].butterflyType][this.butterflies[i].frameIndex]);
			CGRect rect = CGRect.make(0, 0, 0, 0);
			// The texture rect is reset to the new frame's full content size, so frames of
			// different sizes are shown whole.
			rect.size  = this.texturesArray[this.butterflies[i].butterflyType][this.butterflies[i].frameIndex].getContentSize();
			this.butterflies[i].sprite.setTextureRect(rect);

			this.butterflies[i].frameIndex++;
			// Wraps the frame index from 3 back to 0.
			if (this.butterflies[i].frameIndex == TR_BUTTERFLIES_ANIMATION_COUNT) {
				this.butterflies[i].frameIndex = 0;
			}
		}			
	}

	@Override
	public void updateGreenHouse() {
		// Walks each patch of the planting area, (inner size)/4 per side, and sets its crop's
		// sprite frame to the growth-state image.
		for (int i = 0; i < (this.parentUIObject.getGridSize().width - (this.xGridMargin*2))/4; i++) {
			for (int j = 0; j < (this.parentUIObject.getGridSize().height - (this.yGridMargin*2))/4; j++) {
				if (this.greenHouseCrops[i][j] != null) {
					TRAnimatableSprite animSprite = this.greenHouseCrops[i][j].getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
					
					if (animSprite != null) {
						animSprite.setFrameIndex(((RanchCrop)this.greenHouseCrops[i][j].getRanchObj()).getCurrentStateImage());
					}
				}
			}
		}
	}
	
	/**
	 * Maps square garden sizes in patches to a crop offset: 3 gives 5.5, 4 gives 6.5 and 5 gives
	 * 7.5. Other sizes keep the current value.
	 */
	public void calculatefactorToAdjustCropPatches(TRUIObject parentObj) {	
		int xFactor = parentObj.getRanchObj().getSize().width/4;
		int yFactor = parentObj.getRanchObj().getSize().height/4;
		if (xFactor == 3 && yFactor == 3) 
			this.factorForCrops = 5.5f;		
		else if (xFactor == 4 && yFactor == 4)
			this.factorForCrops = 6.5f;
		else if (xFactor == 5 && yFactor == 5)
			this.factorForCrops = 7.5f;
	}
}
