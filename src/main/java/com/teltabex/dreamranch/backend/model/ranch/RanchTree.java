/*
 * Models a fruit tree whose progress is measured against server time. lastHarvestTime marks when
 * the current cycle began, and elapsed time divided by the store output's creation time gives the
 * growth percentage. That percentage drives spoilage, harvesting, fertilizer and the sprite frame.
 * Any pending value in the growth field is first folded into lastHarvestTime and saved.
 * Harvesting, fertilizing and fullyGrow move lastHarvestTime and persist the tree through
 * DatabaseInterface. While clouds are active, spoilage is measured at the first cloud's creation
 * time.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreTree;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.teltabex.dreamranch.util.Util;

public class RanchTree extends RanchObject
{
    /**
     * Index of the store output whose creation time and barn item this tree uses.
     */
    public static final int TREE_OUTPUT_ID = 0;
    public static final int TREE_PRODUCTION_UNIT = 1;
    
    private double growth; 	//growth is an attribute but should only be used from getGrowth()
    private double lastHarvestTime;
    private Constants.TRCropQuestStatus          cropQuestStatus     				= 	Constants.TRCropQuestStatus.TR_CROP_QUEST_STATUS_NONE;
    
    /**
     * Spoil limits are read once from JSON when the class loads; the maximum also caps the growth
     * percentage.
     */
    private static final int TREE_MAX_SPOIL_PERCENTANGE 		= 	Util.getspoilTimeValueFromJson("treesmaxspoilpercentage");
    private static final int TREE_MIN_SPOIL_TIME 				= 	Util.getspoilTimeValueFromJson("treesminspoiltime");
    private static final int TREE_BYBUCKS_MIN_SPOIL_TIME 		= 	Util.getspoilTimeValueFromJson("treesbybucksminspoiltime");

    public StoreTree getStoreTree()
    {
    	if(cachedVirtualItem==null)
    	{
    		cachedVirtualItem = (StoreTree) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectTree, storeId);
    	}
    	return (StoreTree) cachedVirtualItem;
    }

    @Override
    public TRSize getSize()
    {
    	TRSize retSize = null;
    	if(getStoreTree() == null)
    	{
    		return TRSize.make(4, 4);
    	}
    	
    	retSize = getStoreTree().getSize();
    
    	if(cachedVirtualItem==null || retSize==null)
    	{
    		retSize = new TRSize();
			retSize.width = 4;
			retSize.height = 4;
    	}
    	
    	return retSize;
    }
    
    public long getGrowth()
    {
    	long result = 0;
    	if (storeId == 0) return result;		//NOTE: storeId 0 is used for mock trees for couches
    		
    	double now = GameState.sharedState().getServerTime();
    	
    	if (growth > 0) //NOTE: This code is for double safety. updateRanchTree must be called after adding growth
    	{
    		//Update lastHarvestTime and reset growth and store and DB!
        	lastHarvestTime = now - getTreeGrowth();
            // Setting lastHarvestTime to now minus the pending growth makes elapsed time equal
            // that growth. Zeroing and saving the field afterwards keeps the same growth from
            // being applied twice.
            setTreeGrowth(0.0);
            DatabaseInterface.sharedInterface().setTreeGrowth(this,ranchId);
            DatabaseInterface.sharedInterface().updateRanchTree(this);
    	}
    	
    	final double actualGrowth = now - lastHarvestTime;
        
        // Elapsed time is negative when server time is behind lastHarvestTime; the cycle then
        // restarts at now and 0 is returned.
        if(actualGrowth < 0)
        {
            lastHarvestTime = now;
            DatabaseInterface.sharedInterface().updateRanchTree(this);
        }
        else
        {
        	result = (long) actualGrowth;
        }
        
    	return result;
    }
    
    public float getGrowthInPercentage() {
    	return getGrowthInPercentage(-1);
    }
    /**
     * A time of -1 means use the current server time. Any other value is used as "now", which is
     * how isSpoiled measures growth at a cloud's creation time.
     */
    public float getGrowthInPercentage(double acclerationtime) {
    	float result = 0;
    	if (storeId == 0) return result; 	//NOTE: storeId 0 is used for mock trees, which have no store item
    	
    	final long growthTime = getTotalGrowthTime();
    	
    	if(acclerationtime == -1)
    		acclerationtime = GameState.sharedState().getServerTime();
    	final double now = acclerationtime;
    	
    	if (growth > 0) //NOTE: This code is for double safety. updateRanchTree must be called after adding growth
    	{
    		//Update lastHarvestTime and reset growth and store and DB!
    		lastHarvestTime = now - getTreeGrowth();
    		setTreeGrowth(0.0);
    		DatabaseInterface.sharedInterface().setTreeGrowth(this, ranchId);
    		DatabaseInterface.sharedInterface().updateRanchTree(this);
    	}
    	
    	final double actualTime = now - lastHarvestTime;
    	// Example: growth time 3600 with 1800 elapsed gives 50. The result is then kept between 0
    	// and the maximum spoil percentage.
    	result = (float) ((actualTime / growthTime) * 100);
    	
        if(result >= TREE_MAX_SPOIL_PERCENTANGE) result = TREE_MAX_SPOIL_PERCENTANGE;
        if(result <= 0) result = 0;
        
        return result;
    }
    
    /**
     * Returns output 0's creation time truncated to an int, or 0 when the store tree has no
     * outputs.
     */
    public int getTotalGrowthTime()
    {
    	int growthTime = 0;
    	StoreTree  store = getStoreTree();
    	
    	if (store.getOutputs() != null)
    	{
	    	final TROutput output = (TROutput) store.getOutputs().get(TREE_OUTPUT_ID);
	    	growthTime = (int) output.getCreationTime();
    	}
    	
    	return growthTime;
    }

    
    /**
     * A spoiled tree is cleared with an empty description and yields nothing. A grown tree puts
     * its output item in the barn and advances a matching harvest quest step. In both cases the
     * cycle restarts at the current server time, is saved, and a harvest notification is
     * registered. Any other tree sets m to failure and returns false.
     */
    public boolean harvestWithMessage(Message m)
    {
    	boolean isSpoiled = isSpoiled();
    	if(isSpoiled || isFullyGrown())
    	{
    		m.setType(KMessageType.kMessageSuccess);
            User user = GameState.sharedState().getCurrentUser();
            
            if(isSpoiled)
            {
                m.setDescription("");
            }
            else
            {
            	m.setDescription("Moving to barn");
            	StoreTree s = getStoreTree();
            	TROutput output = (TROutput) s.getOutputs().get(TREE_OUTPUT_ID);
            	BarnItem b = output.getOutputBarnItem();
            	
            	BarnCollectedItem i = (BarnCollectedItem) user.getBarn().get(b.getBarnId());
            	
            	// With no barn entry, the ranch adds one with count 1; an existing entry gets
            	// setItemCount(1).
            	if(i == null)
            	{
                    Ranch r = user.getRanch();
            		r.addBarnCollectedItem(b.getBarnId(), 1);
            	}
            	else
            	{
            		i.setItemCount(1);
            	}
            	
            	
            	//Add to Quest here..
            	RanchQuestOperation op = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_HARVEST_OPERATION + "," + b.getBarnId());
            	
                if (op != null) op.addAmount(1);
            }
            
            this.lastHarvestTime = GameState.sharedState().getServerTime();
            DatabaseInterface.sharedInterface().updateRanchTree(this);
            
            TRNotificationManager.getInstance().registerNotificationForHarvestTree(this);
            
            return true;
    	}
    	else
    	{
		    m.setType(KMessageType.kMessageFailure);
		    m.setDescription("");
		    return false;
    	}
    }
    
    /**
     * While clouds remain, time is measured at the first cloud's creation, so growth stops
     * counting at that moment. A tree with nonzero rc spoils once elapsed time passes its growth
     * time plus the bucks minimum, e.g. 3600 plus 600 means after 4200. Any other tree needs both
     * the capped percentage and more elapsed time than the normal minimum.
     */
    public boolean isSpoiled()
    {
    	boolean isSpoiled = false;
        boolean buckTree = false;
        boolean cloud = false;
        double  actualTime;
        
        double cloudTime = -1.0;
        double  perc;
        User user = GameState.sharedState().getCurrentUser();
        
        if(user.getRanch().remaningTimeOfClouds() > 0)
        {
            cloud = true;
        	RanchCloud rc = (RanchCloud) user.getRanch().getRanchClouds().get(0);  
            cloudTime = rc.created;
        }
        
        if(getStoreTree().getRc() !=0 )
        {
                buckTree = true;
        }       
        
        // Also called for its side effect of folding pending growth into lastHarvestTime.
        actualTime = getGrowth();
        
        // With no cloud, cloudTime stays -1, so the current server time is used.
        perc = getGrowthInPercentage(cloudTime);
        if (cloud)
        {
            actualTime = (long) (cloudTime - lastHarvestTime);
            if (actualTime < 0)
            {
                actualTime = 0;
            }
        }
        
        if (buckTree)
        {
            if (actualTime > (getTotalGrowthTime() + TREE_BYBUCKS_MIN_SPOIL_TIME))
            {
                isSpoiled = true;
            }
        }
        else
            if ((perc == TREE_MAX_SPOIL_PERCENTANGE) && (actualTime > TREE_MIN_SPOIL_TIME))
            {
                isSpoiled = true;
            }
        
        
        
        // trees never spoil while visiting a neighbor's ranch
        if(isSpoiled && user.getIsNeighbor())
                isSpoiled = false;
        
    	return isSpoiled;
    }
    
    public boolean isFullyGrown()
    {
        // Both checks read server time, so a tree counts as grown only from 100 percent until its
        // spoil point.
        return !isSpoiled() && (getGrowthInPercentage() >= (float)100);
    }
    
	public int getCurrentStateImage() 
	{
    	// A tree with neither a creation time nor a harvest time is set fully grown before its
    	// frame is chosen.
    	if(created == 0 && lastHarvestTime==0)
    		fullyGrow();
    	
    	final float perc = getGrowthInPercentage();
    	
    	if(isSpoiled())
    		{
    			return 5;
    		}
    	
    	// Frames: 0 up to 40 percent, 1 up to 60, 2 up to 80, 3 below 100, 4 from 100 to the cap,
    	// and 5 when spoiled. For example, 75 percent gives frame 2.
    	if(perc<= 40)
    		return 0;
    	else if(perc<= 60)
    		return 1;
    	else if(perc<= 80)
    		return 2;
    	else if(perc< 100)
    		return 3;
    	else if(perc<= TREE_MAX_SPOIL_PERCENTANGE)
    		return 4;
    	
        return -1;

    }
    
    /**
     * Backdates lastHarvestTime by the growth time, so elapsed time equals it and the percentage
     * reads 100.
     */
    public void fullyGrow()
    {
    	int growthTime = getTotalGrowthTime();
    	double currentTime = GameState.sharedState().getServerTime();
    	lastHarvestTime = currentTime - growthTime;
    	DatabaseInterface.sharedInterface().updateRanchTree(this);
    }

    /**
     * Only a spoiled tree is reset to fully grown; any other tree returns false unchanged.
     */
    public boolean revive()
    {
    	if(isSpoiled())
    	{
    		fullyGrow();
    		return true;
    	}
    	
    	return false;
    }
    
	@Override
	public void setObjectPosition(TRPoint position) 
	{
		this.position = position;
		DatabaseInterface.sharedInterface().setTreePosition(objectId, position, ranchId);
	}

    
    /**
     * m starts as a failure with an empty description. Spoiled or grown trees get a message unless
     * the fertilizer is both rain and enchanted rain. Otherwise a fertilizer with uses left pushes
     * lastHarvestTime back by its share of growth, trimmed so growth stops at 100 percent.
     */
    public boolean applyFertilizer(RanchFertilizer fert, Message m)
	{
        boolean applied = false;
        
        m.setType(KMessageType.kMessageFailure);
        m.setDescription("");
        
		if(isSpoiled())
		{
			if(!(fert.isRain() && fert.isEnchantedRain()))
				m.setDescription(getStoreTree().getName() + " is spoiled");
		}
		else if(isFullyGrown())
			{
				if(!(fert.isRain() && fert.isEnchantedRain()))
					m.setDescription(getStoreTree().getName() + " is already grown");
			}
		else if (fert.getUsesLeft() > 0)
		{
			float  finalOutPut,gRate;
			float  suppliedGrewth,per,tot;			
			int Growth;
			
			finalOutPut  	= 	getGrowthInPercentage();	
			finalOutPut    +=  fert.growthPercentage();
			per  			=  	fert.growthPercentage();
			
			// Example: at 80 percent with a 30 percent fertilizer the total is 110, so per drops
			// to 20. With a 3600 growth time that backdates 720, reaching exactly 100.
			if(finalOutPut > 100)
			{
				tot  = (float) (finalOutPut - 100);
				per -= tot;
			}
			
			
			Growth       =  getTotalGrowthTime();
			
			suppliedGrewth = (float)( ((Growth * per)/100.0));
			
			gRate			=  (float) Math.ceil(getGrowthInPercentage());
			
			// The percentage is rounded up, so a tree at 99.2 percent counts as 100 and is left
			// unchanged.
			if(gRate < 100)
			{
				lastHarvestTime   -= suppliedGrewth;
				DatabaseInterface.sharedInterface().updateRanchTree(this);
				updateTreeUI();
				
				// Rain and enchanted rain are not used up; any other fertilizer loses one use.
				if(!fert.isRain() && !fert.isEnchantedRain())
					fert.setUsesLeft(fert.getUsesLeft() - 1);
				
				applied = true;
			}
		}
		
		return applied;
	}
    
    public void updateTreeUI()
    {
		// Changes the sprite frame only when a UI object exists at this tree's position and that
		// object belongs to this tree.
		final TRUIObject view = TRUserLayer.sharedUserLayer().objectAt(getPosition());
		if (view == null) return;
		if (this !=  view.getRanchObj()) return; 
		
		TRAnimatableSprite sprite = view.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
		if(sprite!=null)
        {
			
		int currentFrameIndex = getCurrentStateImage();
		
		sprite.setFrameIndex(currentFrameIndex);
        }
    }
    /**
     * Returns an empty string when the tree is spoiled or grown. Otherwise it returns the tree's
     * name followed by the formatted time left, e.g. growth time 3600 with 1000 elapsed shows 2600
     * left.
     */
    public String getTimeLeftString()
	{
		String retStr = "";
		
		if(isSpoiled() || isFullyGrown())
			return retStr;

		int treeGrowthTime = getTotalGrowthTime();
		int spannedTime = (int) getGrowth();
		
		retStr = getStoreTree().getName() + ": ";
		
		int left = (treeGrowthTime - spannedTime);
		
		retStr += Util.formatTime(left) + " left";
		
		return retStr;
	}
    
    @Override
    public String getName()
    {
    	return getStoreTree().getName();
    }

	public double getLastHarvestTime() {
		return lastHarvestTime;
	}

	public void setLastHarvestTime(double lastHarvestTime) {
		this.lastHarvestTime = lastHarvestTime;
	}

	public Constants.TRCropQuestStatus getCropQuestStatus() {
		return cropQuestStatus;
	}

	public void setCropQuestStatus(Constants.TRCropQuestStatus cropQuestStatus) {
		this.cropQuestStatus = cropQuestStatus;
	}

	public void setTreeGrowth(double treeGrowth) {
		this.growth = treeGrowth;
	}

	public double getTreeGrowth() {
		return growth;
	}
}
