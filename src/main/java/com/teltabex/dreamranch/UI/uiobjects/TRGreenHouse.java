/*
 * Lays out a building's crop plots as a grid of crop UI objects, one per 4×4 block of grid units,
 * and routes taps and harvest commands to them. The constructor sizes the grid from the building,
 * and initCrops fills it from the ranch model's crops. updateGreenHouse syncs sprite frames with
 * crop state, and applyToolOnGreenHouse turns a tapped grid point into a plot index to run the
 * seed, harvest or info action. harvestAll and autoHarvestAll walk the same grid and count the
 * plots they act on, while getCropToApplyMagicalHand does the same point-to-plot lookup.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRObjectFactory;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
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
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRGreenHouse  extends CCLayer
{
	// UI Object array
	
	TRUIObject [][] greenHouseCrops;
	/**
	 * Vertical pixel offset added to each crop's position; set from the building's plot count in
	 * calculateFactorToAdjustCropPatch and 0 otherwise.
	 */
	float factorForCrops = 0;
	// Object variables
	public TRUIObject parentUIObject;
	public int xGridMargin;
	public int yGridMargin;
	TRSize size;
	boolean isGarden;
	public static final String TR_ERROR_MSG_FLOWER_CROP_IN_PLOW_PATCH = "You can only plant flowers in Flower Gardens/Floral Gardens.";
	public static final String TR_ERROR_MSG__EVENT_CROP_IN_EVENTPLOT = "You can only plant event Crops in Event Plots";
	/**
	 * The parent's ranch object must be a RanchBuilding here and a RanchGreenhouse in initCrops,
	 * whichever branch is taken; both branches set the margins to 0, so the grid is simply size/4
	 * in each direction.
	 */
	public TRGreenHouse(TRUIObject parentObj)
	{
		parentUIObject = parentObj;
		if(parentObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectGarden)
		{
			xGridMargin = 0;
			yGridMargin = 0;
			isGarden = true;
			greenHouseCrops = new TRUIObject [(((RanchBuilding)parentObj.getRanchObj()).getSize().width-xGridMargin*2) /4][(((RanchBuilding)parentObj.getRanchObj()).getSize().height-yGridMargin*2)/4];
			size = TRSize.tr_trs((byte)((((RanchBuilding)parentObj.getRanchObj()).getSize().width-xGridMargin*2) /4), (byte)((((RanchBuilding)parentObj.getRanchObj()).getSize().height-yGridMargin*2)/4));
		}
		else
		{
			xGridMargin = 0;
			yGridMargin = 0;
			isGarden = false;
			greenHouseCrops = new TRUIObject [((RanchBuilding)parentObj.getRanchObj()).getSize().width /4][((RanchBuilding)parentObj.getRanchObj()).getSize().height/4];
			size = TRSize.tr_trs((byte)(((RanchBuilding)parentObj.getRanchObj()).getSize().width /4), (byte)(((RanchBuilding)parentObj.getRanchObj()).getSize().height/4));
		}
		initCrops();
	}
	
	public void initCrops()
	{
		TRUIObject crop;
		CGPoint p;
		int n =0;
		calculateFactorToAdjustCropPatch(parentUIObject);
		
		CGPoint temp = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x,parentUIObject.getGridPosition().y));
		// Horizontal pixel shift that lines crops up with the parent node: the parent's grid
		// origin in its own node space minus the layer position of grid (0,0), plus 8.
		int toShitFactor =  (int)(parentUIObject.convertToNodeSpace(temp).x - Settings.convertGridPoint(CGPoint.ccp(0,0)).x) + 8;
		RanchGreenhouse rgh = (RanchGreenhouse)parentUIObject.getRanchObj();
		// Crops are consumed in the map's value order, one per plot visited below, so the crop map
		// needs at least as many entries as the building has plots or get(n++) throws.
		List<RanchCrop> cropList = new ArrayList<RanchCrop>(rgh.getCrops().values());
		
		// Each crop is placed by its own grid position, not by the loop counters, which only
		// decide how many crops are taken.
		for(int i = 0; i < parentUIObject.getGridSize().width - xGridMargin*2 ;i+=4)
		{
			for(int j = 0; j < (parentUIObject.getGridSize().height - yGridMargin*2); j+=4) {
				crop = TRObjectFactory.createCrop(cropList.get(n++));
				crop.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
				int xf, yf;
				// Crop grid positions are in plot units; multiplying by 4 gives grid units, e.g.
				// plot (1,2) sits at grid offset (4,8) and is stored at [1][2].
				xf = ((crop.getGridPosition().x)*4);
				yf = (((crop.getGridPosition().y)*4));
				if(xf <= parentUIObject.getGridSize().width && yf <= parentUIObject.getGridSize().height)
				{
					p= Settings.convertGridPoint(CGPoint.ccp(xGridMargin+xf,yGridMargin+yf));
					crop.setPosition(CGPoint.ccp(p.x+(toShitFactor)-1,p.y+factorForCrops));
					greenHouseCrops[xf/4][yf/4] = crop;
					// Z order is taken at the crop's cell offset by its grid height, so crops
					// further along the grid are drawn in the right overlap order.
					this.addChild(crop, Settings.zIndexAtGridPoint(TRPoint.make(xGridMargin+xf, crop.getGridSize().height + yf + yGridMargin)));
				}
			}
		}
		this.updateGreenHouse();
	}
	
	/**
	 * Sets each placed crop's sprite frame to its model's current state image; empty cells and
	 * crops without a sprite are skipped.
	 */
	public void updateGreenHouse()
	{
		TRAnimatableSprite tr;
		
		for(int i=0;i<(parentUIObject.getGridSize().width - xGridMargin*2)/4;i++)
		{
			for(int j=0;j<(parentUIObject.getGridSize().height - yGridMargin*2)/4;j++)
			{
				if(greenHouseCrops[i][j] != null)
				{
					 tr = greenHouseCrops[i][j].getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
					 if(tr != null)
					 {
						 tr.setFrameIndex(((RanchCrop)greenHouseCrops[i][j].getRanchObj()).getCurrentStateImage());
					 }
				}
			}
		}
	}
	
	public void applyToolOnGreenHouse(TRToolType tool, TRPoint _tp)
	{
		TRPoint tp;
		CGPoint tempCCP;
		int i,j;
		
		// Converts the absolute grid point to one relative to the building; points outside it are
		// ignored.
		tp = TRPoint.make(_tp.x - parentUIObject.getGridPosition().x - xGridMargin, _tp.y- parentUIObject.getGridPosition().y - yGridMargin);
		if(tp.x<0 || tp.y<0 || (tp.x >= parentUIObject.getGridSize().width - xGridMargin*2) || (tp.y >= parentUIObject.getGridSize().height - yGridMargin*2))
		{
			return;
		}
		
		// Integer division maps the relative point to a plot, e.g. (5,9) → plot [1][2].
		i=tp.x/4;
		j=tp.y/4;
		if(tool == TRToolType.TR_SEED_TOOL)
		{
			// Seeding only acts on an empty plot (store id 0); occupied plots ignore the seed
			// tool.
			if(greenHouseCrops[i][j].getRanchObj().getStoreId() == (short)0)
			{
				StoreCrop cr = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);
				// Non-regular crops are refused here with a red floating label naming where they
				// belong; regular crops are queued on the user layer as a seed task for this plot.
				if(!cr.isRegularCrop())
				{
					String tr_error_message;
					if(cr.isEventCrop())
					{
						tr_error_message = TR_ERROR_MSG__EVENT_CROP_IN_EVENTPLOT;
					}
					else
					{
						tr_error_message = TR_ERROR_MSG_FLOWER_CROP_IN_PLOW_PATCH;
					}
					 
					tempCCP = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x+(i*4)+xGridMargin,parentUIObject.getGridPosition().y+(j*4)+yGridMargin));
					tempCCP = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempCCP.x,tempCCP.y);
					CCLabel label = TRAnimations.getAnimatedLabel(tr_error_message, tempCCP, ccColor3B.ccRED);
					if(label!=null)
						TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
				}
				else
				{
					TRPoint temp = TRPoint.make(parentUIObject.getGridPosition().x+(i*4)+xGridMargin,parentUIObject.getGridPosition().y+(j*4)+yGridMargin);
					TRUserLayer.sharedUserLayer().addTaskInQueueForObject(greenHouseCrops[i][j],temp,TRToolType.TR_SEED_TOOL,TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId);
				}
			}
		}
		else if(tool == TRToolType.TR_HARVEST_TOOL)
		{
			if(greenHouseCrops[i][j].getRanchObj().getStoreId() == 0)
			{
				// Tapping an empty plot with the harvest tool switches the control panel icon and
				// may open the seed store.
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
				if(!TRUserLayer.sharedUserLayer().isMenuShowing)
				{
					boolean openSeedStore = true;
					// The store is not opened while the work queue is running a harvest task, so
					// harvesting a row of plots doesn't pop up the store midway.
					if(TRUserLayer.sharedUserLayer().workQueue.isRunning)
					{
						if(TRUserLayer.sharedUserLayer().workQueue.currentQueueElement !=null)
						{
							if(TRUserLayer.sharedUserLayer().workQueue.currentQueueElement.trToolType == TRToolType.TR_HARVEST_TOOL)
								openSeedStore = false;
						}
					}
					if(openSeedStore)
					{
						// The flag is set before posting so repeated taps before the popup appears
						// don't post more store openings.
						TRUserLayer.sharedUserLayer().isMenuShowing = true;
						// open the seed store on the UI thread
						final Handler menuHandler = new Handler(Looper.getMainLooper());
						menuHandler.post(new Runnable()
						{
							public void run()
							{
								StoreCategoryModel cat = null;
								short catVisibleID = 0;
								TRMenuPopup objPopUp = new TRMenuPopup();
								
								StoreManager objStoreMgr = StoreManager.sharedManager();
								int storeIndex = objStoreMgr.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
								StoreModel storeObj = objStoreMgr.stores.get(storeIndex);
								// Chooses which crop category the store opens on: visible id 1002
								// when the category list has exactly three entries, otherwise 1.
								if(storeObj.categoryList.size()-2 == 1)
								{
									catVisibleID = 1002;
								}
								else
								{
									catVisibleID = 1;
								}
								
								cat = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
								objPopUp.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, cat, 0);
							}
						});
					}
				}
				greenHouseCrops[i][j].setOpacity(255);
			}
			else if(((RanchCrop)greenHouseCrops[i][j].getRanchObj()).getGrowthInPercentage(-1.0) >= 100)
			{
				TRPoint temp = TRPoint.make(parentUIObject.getGridPosition().x+(i*4),parentUIObject.getGridPosition().y+(j*4));
				TRUserLayer.sharedUserLayer().addTaskInQueueForObject(greenHouseCrops[i][j],temp,TRToolType.TR_HARVEST_TOOL);
			}
			else
			{
				greenHouseCrops[i][j].setOpacity(255);
				String resName = ((RanchCrop)greenHouseCrops[i][j].getRanchObj()).getTimeLeftString();
				tempCCP = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x+(i*4)+xGridMargin,parentUIObject.getGridPosition().y+(j*4)+yGridMargin));
				tempCCP = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempCCP.x,tempCCP.y);
				CCLabel label = TRAnimations.getAnimatedLabel(resName, tempCCP, ccColor3B.ccWHITE);
				if(label!=null)
					TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
			}
		}
		else if(tool == TRToolType.TR_MULTI_TOOL)
		{
			// info on current
			greenHouseCrops[i][j].setOpacity(255);
			String resName = ((RanchCrop)greenHouseCrops[i][j].getRanchObj()).getName();
			tempCCP = Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.getGridPosition().x+(i*4)+xGridMargin,parentUIObject.getGridPosition().y+(j*4)+yGridMargin));
			tempCCP = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempCCP.x,tempCCP.y);
			CCLabel label = TRAnimations.getAnimatedLabel(resName, tempCCP, ccColor3B.ccWHITE);
			if(label!=null)
				TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
		}
	}
	
	/**
	 * Returns the crop under the point only for greenhouses; for other building types or points
	 * outside the building it returns null.
	 */
	public TRUIObject getCropToApplyMagicalHand(TRPoint _tp)
	{
		TRUIObject retObj = null;
		int i,j;
		if(parentUIObject.getRanchObj().getType() == KRanchObjectType.kRanchObjectGreenhouse)
		{
			TRPoint tp = TRPoint.make(_tp.x - parentUIObject.getGridPosition().x - xGridMargin, _tp.y- parentUIObject.getGridPosition().y - yGridMargin);
			if(tp.x>=0 && tp.y>=0 && (tp.x < parentUIObject.getGridSize().width - xGridMargin*2) && (tp.y < parentUIObject.getGridSize().height - yGridMargin*2))
			{
				 i= tp.x/4;
				 j= tp.y/4;
				retObj = greenHouseCrops[i][j];
			}
		}
		return retObj;
	}

	/**
	 * Harvests every plot through the model and returns how many reported success; successful
	 * sprites take the crop's new store id as their object type and are marked as not server
	 * items.
	 */
	public int harvestAll()
	{
		if(parentUIObject.getRanchObj() == null)
			return 0;
		
		int i,j;
		TRUIObject temp;
		RanchCrop r;
		Message mp = new Message();
		TRAnimatableSprite animation;
		int n = 0;
		
		for(i=0;i<parentUIObject.getGridSize().width - xGridMargin*2;i+=4)
		{
			for(j=0;j<parentUIObject.getGridSize().height - yGridMargin*2;j+=4)
			{
				temp = greenHouseCrops[i/4][j/4];
				if(temp != null)
				{
					r = (RanchCrop)temp.getRanchObj();
					if(r != null)
					{
						if(r.harvestWithMessage(mp))
						{
							animation = temp.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
							if(animation != null)
							{
								animation.setObjectType(temp.getRanchObj().getStoreId());
								if(mp.getType() == KMessageType.kMessageSuccess)
								{
									++n;
									animation.setServerItem(false);
								}
							}
						}
					}
				}
			}
		}
		return n;
	}
	
	/**
	 * Harvests nothing: it counts plots whose crop store id is 0 (empty) and have a sprite, marks
	 * those sprites as not server items, and refreshes every sprite's object type.
	 */
	public int autoHarvestAll()
	{
		if(parentUIObject.getRanchObj() == null)
			return 0;
		
		int i,j;
		TRUIObject temp;
		RanchCrop r;
		Message mp = new Message();
		TRAnimatableSprite animation;
		int n = 0;
		
		for(i=0;i<parentUIObject.getGridSize().width - xGridMargin*2;i+=4)
		{
			for(j=0;j<parentUIObject.getGridSize().height - yGridMargin*2;j+=4)
			{
				temp = greenHouseCrops[i/4][j/4];
				if(temp != null)
				{
					r = (RanchCrop)temp.getRanchObj();
					if(r != null)
					{
						animation = temp.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
						if(animation != null)
						{
							animation.setObjectType(temp.getRanchObj().getStoreId());
							if(r.getStoreId()==0)
							{
								++n;
								animation.setServerItem(false);
							}
						}
					}
				}
			}
		}
		return n;
	}
	
	/**
	 * Sizes are divided by 4 into plots: a 2×2-plot building gets +4, a 4×6-plot one gets -4, and
	 * any other size leaves the factor unchanged.
	 */
	public void calculateFactorToAdjustCropPatch(TRUIObject parentObj)
	{
		int cropWidth = parentObj.getRanchObj().getSize().width/4;
		int cropHeight = parentObj.getRanchObj().getSize().height/4;
		if(cropWidth == 2 && cropHeight == 2)
		{
			
			factorForCrops = 4;
		}
		else if(cropWidth == 4 && cropHeight == 6)
			factorForCrops = -4;
	}

}
