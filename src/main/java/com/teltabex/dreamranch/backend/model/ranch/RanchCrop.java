/*
 * Models one seeded plot on the ranch. It records which store crop is sown in storeId (0 means the
 * plot is empty) and, in seedTime, the server time from which growth is measured. Growth,
 * percentage, sprite frame and spoilage are all computed from those two values. setSeed checks the
 * plot type and the purchase, charges the user and stamps seedTime. Fertilizer, fullyGrow and
 * revive move seedTime earlier, and harvestWithMessage credits the barn and quest counters before
 * resetting the plot. Most changes are saved through DatabaseInterface.updateRanchCrop, and the
 * treasure counters are static fields on Util shared by every plot.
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
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;

import java.util.Dictionary;
import java.util.Random;

/**
 * Plot occupying a fixed 4x4 footprint; its growth state lives in storeId, seedTime and the
 * pollination, plow and greenhouse fields below.
 */
public class RanchCrop extends RanchObject {
	
	public static final int CROPS_OUTPUT_ID=0;
	public static final int CROPS_PRODUCTION_UNIT=1;
	
	/**
	 * Server-time seconds at which growth started; 0 after harvest. Moving it earlier makes the
	 * crop older, which is how fertilizer and fullyGrow speed growth.
	 */
	private double seedTime;
	/**
	 * Spoil thresholds are read once at class load; the max percentage is both the cap for
	 * getGrowthInPercentage and the mark that coin-bought crops must reach before they can spoil.
	 */
	private static final int CROPS_MAX_SPOIL_PERCENTANGE =  Util.getspoilTimeValueFromJson("cropsmaxspoilpercentage");
	private static final int CROPS_BYBUCKS_MIN_SPOIL_TIME = Util.getspoilTimeValueFromJson("cropsbybucksminspoiltime");
	private static final int CROPS_MIN_SPOIL_TIME = Util.getspoilTimeValueFromJson("cropsminspoiltime");
	private static final byte CROPS_WIDTH = 4;
	private static final byte CROPS_HEIGHT = 4;
	private boolean isPolinated;
	private boolean isPlowed;
	private boolean isLocked;
	/**
	 * -1 means the plot is not in a greenhouse, which is what isInGreenhouse tests.
	 */
	private int greenhouseId;
	/**
	 * Compared with the current event's store id at harvest to decide whether the event crop count
	 * goes down.
	 */
	private int eventId_;
	private int creatureId_ = 0;
	//External
	protected RanchGreenhouse greenhouseRef;
	//GameState status
	private  Constants.TRCropQuestStatus cropQuestStatus=Constants.TRCropQuestStatus.TR_CROP_QUEST_STATUS_NONE;
	private boolean isInQueue;
	public int patchCounter=0;
	
	/**
	 * Cleared to 0 on harvest, plow, reseed, fertilizer, and when seedTime is found to lie in the
	 * future.
	 */
	public int autoseederId =0;
	private TRUIObject SeederUIObject=null;
	
	/**
	 * isPlowed starts false, so a new plot is not plowed until plowCrop or a harvest.
	 */
	public RanchCrop() {
		isLocked = false;
		isPolinated = false;
		greenhouseId = -1;
	}
	
	@Override
	public TRSize getSize() {
		return TRSize.tr_trs(CROPS_WIDTH, CROPS_HEIGHT);
	}
	
	/*
	 * Get Growth in seconds
	 */
	public long getGrowth() {
		// Returns whole seconds elapsed since seedTime, or 0 for an empty plot; with server time
		// 1000 and seedTime 940 it returns 60.
		long currentGrowth = 0;
		if( storeId != 0 ) {
			double serverTime = GameState.sharedState().getServerTime();
			double seedDelay = serverTime - seedTime;
			// A negative delay restarts growth at the current server time and saves the plot, so
			// this call returns 0 and has a side effect.
			if( seedDelay < 0.0) {
				//seed time lies in the future: stop automation and restart growth from now
				autoseederId= 0;
				
			    seedTime = serverTime;
			    DatabaseInterface.sharedInterface().updateRanchCrop(this);
			
			}
			else {
				currentGrowth = (long) (seedDelay);
			}
			
		}
		return currentGrowth;
	}
	
	/*
	 * Get percentage growth
	 */
	public float getGrowthInPercentage(double atTime) {
		// Elapsed time over total growth time times 100, clamped to between 0 and the max spoil
		// percentage; with a total of 600 and a delay of 300 it gives 50.
		float percentageGrowth = 0.0f;
		if( storeId != 0) {
			int totalGrowth = getTotalGrowthTime();
			double tim = atTime;
			// -1 is the sentinel for "use the current server time".
			if ( tim == -1.0 )
			{
				tim = GameState.sharedState().getServerTime();
			}
			
			double seedDelay = tim - seedTime;
			percentageGrowth = (float) (( seedDelay / totalGrowth ) * 100);
			if ( percentageGrowth >= CROPS_MAX_SPOIL_PERCENTANGE ) 
				percentageGrowth = CROPS_MAX_SPOIL_PERCENTANGE;
			else if(percentageGrowth <= 0)
			   percentageGrowth = 0;
		}
		return percentageGrowth;
	}
	
	/*
	 * Get total growth
	 */
	public int getTotalGrowthTime() {
        // Takes the creation time of the crop's first output, in seconds, and returns 0 when the
        // store crop or its outputs are missing.
        int timeToAdd = 0;
        StoreCrop StoreObj = getStoreCrop();
        if ((StoreObj == null) || (StoreObj.getOutputs() == null) || (StoreObj.getOutputs().size() == 0)) {
            return timeToAdd;
        }
       
        TROutput output = (TROutput)StoreObj.getOutputs().get(0);
        timeToAdd = (int)output.getCreationTime();
        // Regular and floral greenhouses scale the time by their growth percentage, so 600 seconds
        // at 50 becomes 300; the int cast drops any fraction.
        if ((greenhouseRef != null) && ((greenhouseRef.getType() == KRanchObjectType.kRanchObjectGreenhouse) || (greenhouseRef.getType() == KRanchObjectType.kRanchObjectFloralGreenhouse)))
        {
            float percent = greenhouseRef.growthPercentage();
            timeToAdd = (int) (timeToAdd*percent/100);
        }
        return timeToAdd;
    }

	/*
	 * Harvest
	 */
	public boolean harvestWithMessage(Message m) {
		// Succeeds only for spoiled or fully grown crops; a spoiled crop is cleared without any
		// barn credit.
		boolean success = false;
		boolean spoiled = isSpoiled();
		if (spoiled || isFullyGrown()) {
			m.setType(KMessageType.kMessageSuccess);
			if ( spoiled ) {
				m.setDescription("");
			}
			else {
				m.setDescription("Moving to barn");
				//add to barn here.
				StoreCrop storecrop = (StoreCrop)getStoreCrop();
				TROutput output = (TROutput) storecrop.getOutputs().get(0);
				BarnItem harvestedItem = output.getOutputBarnItem();
				User user = GameState.sharedState().getCurrentUser();
				// The barn is looked up by the output's barn id; when no entry exists, the ranch
				// adds one with a count of 1.
				BarnCollectedItem barnCollectedItem = (BarnCollectedItem) user.getBarn().get(harvestedItem.getBarnId());

				if (barnCollectedItem == null) {
					user.getRanch().addBarnCollectedItem(harvestedItem.getBarnId(), 1);
				} else {
					barnCollectedItem.setItemCount(1);
				}
				//updating operation for quest
				RanchQuestOperation questOperation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_HARVEST_OPERATION+","+harvestedItem.getBarnId());
				if(questOperation != null){
					questOperation.addAmount(1);
				}
				
				
			}
			
			//Event Crop
			RanchEvent event  = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
			StoreCrop s = getStoreCrop();
			if((event != null) && (s!= null) ){
				if(s.isCropCurrentEventCrop()){
					if (eventId_==event.getStoreId())
					{	
						event.updateEventCropCount(KOperationType.kOperationSubtractEventCropCount, 1);
						//flurry logging for event seed harvesting  when not spoiled
						if ( !spoiled )
						FlurryHandler.logFestivalAction(String.valueOf(event.getStoreId())
								,event.getVirtualItem().getName(),
								Constants.kFestivalActionType.kFestivalActionHarvestEventSeed);
					}
				}
			}
			
			// Leaves the plot empty but plowed, ready for setSeed. The cache is cleared because
			// storeId changed, and the reset is saved.
			storeId = 0;
			seedTime = 0.0;
			isPlowed = true;
			success = true;
			creatureId_ = 0;
			eventId_ = 0;
			cachedVirtualItem = null;
			autoseederId =0;
			DatabaseInterface.sharedInterface().updateRanchCrop(this);
		} else {
			m.setType(KMessageType.kMessageFailure);
			m.setDescription("");
		}
		
		return success;
	}
	
	/*
	 * Plow
	 */
	public void plowCrop() {
		// Plowing also stops any autoseeder on this plot and saves the change.
		isPlowed = true;
		autoseederId=0;
		DatabaseInterface.sharedInterface().updateRanchCrop(this);
	}
	
	/*
	 * Update the crop object
	 */
	public void updateCropObject(int crop) {
		// Sows directly with no plot-type check and no charge, restarts growth now, clears the
		// cache for the new storeId, and refreshes the sprite.
		storeId = crop;
		seedTime = GameState.sharedState().getServerTime();
		cachedVirtualItem = null;
		DatabaseInterface.sharedInterface().updateRanchCrop(this);
		
		updateCropUI();
	}
	
	public void updateCropUI()
	{
        // set the image accordingly
		TRUIObject uiObj = TRUserLayer.sharedUserLayer().objectAt( getPosition() );
        if (uiObj != null && this == uiObj.getRanchObj()) {
			TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
			if ( animSprite != null) {
				animSprite.setFrameIndex(getCurrentStateImage());
			}
        }
	}
	
	public void setCropUIState(int state)
	{
        // set the image accordingly
		TRUIObject uiObj = TRUserLayer.sharedUserLayer().objectAt( getPosition() );
        if (uiObj != null && this == uiObj.getRanchObj()) {
			TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
			if ( animSprite != null) {
				animSprite.setFrameIndex(state);
			}
        }
	}
	
	/*
	 * Is seeded
	 */
	public boolean isSeeded() {
		// A plot counts as seeded whenever storeId is not 0.
		return ( storeId != 0 );
	}

	/*
	 * Set position of the object
	 */
	@Override
	public void setObjectPosition(TRPoint pos) {
		// Saves the position under this object's id and ranch id.
		position = pos;
		DatabaseInterface.sharedInterface().setCropPosition(objectId, position, ranchId);
	}

	/*
	 * Getting current state of crop
	 */
	public int getCurrentStateImage() {
        // Frames: 0 empty, 1 to 3 for growth thirds, 4 grown, 6 grown and pollinated, 5 spoiled,
        // and -1 if no branch matches. For example, 50 percent gives frame 2.
        int num = -1;
        if ( storeId == 0 ) num = 0;
        else {
                // A seedTime equal to created, with both under 10, is treated as minutes
                // remaining, so seedTime 2 grows the crop to 120 seconds short of ripe.
                if(seedTime == created && seedTime < 10 && created < 10) {
                	fullyGrow(seedTime*60);
                }
                float growthPer = getGrowthInPercentage(-1);
                if ( isSpoiled() ) num = 5;
                else {
                	if ( growthPer <= 33) num = 1;
                    else if ( growthPer <= 66) num = 2;
                    else if ( growthPer < 100) num = 3;
                    else if ( ( isPolinated== false ) && (  growthPer <= CROPS_MAX_SPOIL_PERCENTANGE ) )num = 4;
                    else if ( (isPolinated == true) && (  growthPer <= CROPS_MAX_SPOIL_PERCENTANGE ) ) num = 6;
                }
        }
        return num;
	}
	
	/*
	 * Get state of the crop
	 */
	public int getCurrentStateImageForWallpaper() {
        // Same frames as getCurrentStateImage, but a missing store crop also forces fullyGrow, and
        // a NaN or infinite percentage counts as 100.
        int num = -1;
        if ( storeId == 0 ) num = 0;
        else {
            
            //Missing store crop or placeholder seed time: treat as fully grown
            if(getStoreCrop() == null || (seedTime == created && seedTime < 10 && created < 10)) {
            	fullyGrow(seedTime*60);
            }
            float growthPer = getGrowthInPercentage(-1);
            //Guard against invalid growth values
            if(Float.isInfinite(growthPer) || Float.isNaN(growthPer)) {
            	growthPer = 100.0f;
            }
            if ( isSpoiled() ) num = 5;
            else {
            	if ( growthPer <= 33) num = 1;
                else if ( growthPer <= 66) num = 2;
                else if ( growthPer < 100) num = 3;
                else if ( ( isPolinated== false ) && ( growthPer <= CROPS_MAX_SPOIL_PERCENTANGE ) )num = 4;
                else if ( ( isPolinated == true ) && ( growthPer <= CROPS_MAX_SPOIL_PERCENTANGE ) ) num = 6;
            }
        }
        return num;
	}
	
	/*
	 * Get as dictionary for web view
	 */
	public Dictionary<String, String> getCropAsDictionary() {
        // Always returns null.
        return null;
    }

	/*
	 * Set a seed
	 */
	public boolean setSeed(int seedId, Message errorMessage) {
		// Checks the seed against the plot type, sets storeId so the price can be read, then
		// either reverts to empty or charges the user and starts growth.
		boolean success = false;
		// Only seeds matching the plot type can be sown
		StoreCrop vitem = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, seedId);
         
        // Gardens and floral greenhouses take only flowers; event plots take only event crops that
        // also pass the user's event purchase check; other plots take only regular crops.
        if (greenhouseRef != null && ((greenhouseRef.type == KRanchObjectType.kRanchObjectGarden) || (greenhouseRef.type == KRanchObjectType.kRanchObjectFloralGreenhouse)))
        {
            // Sowing only Flowers
            if (vitem.isFlower() == false)
            {
            	errorMessage.setType(KMessageType.kMessageFailure);
                errorMessage.setDescription("You can only plant flowers in Flower Gardens." );
             return success;
            }
        }
        else if ( ( greenhouseRef != null) && (greenhouseRef.type== KRanchObjectType.kRanchObjectEventPlot) )
        {
             // Sowing only Event crops
            Constants.TREventErrorType eventError = Constants.TREventErrorType.TREventErrorCrops;
            if (vitem.isEventCrop() == false)
            {
            	errorMessage.setType(KMessageType.kMessageFailure);
                errorMessage.setDescription("You can only plant event Crops in Event Plots");
                return success;
            }
              
            User user = GameState.sharedState().getCurrentUser();
            boolean iseventExpired = user.isValidEventCropPurchase(vitem,eventError,errorMessage);
              
            if (!iseventExpired)
             return success;
         }
        else
        {
            if (vitem.isRegularCrop() == false)
            {
            	errorMessage.setType(KMessageType.kMessageFailure);
                errorMessage.setDescription("You can only plant flowers in Flower Gardens/Floral Gardens." );
                return success;
            }
        }
        
		// Must be set before getStoreCrop, which resolves the item from storeId; a failed purchase
		// puts it back to 0.
		storeId = seedId;
		cachedVirtualItem = null;
		autoseederId=0;
		
		StoreCrop sc = (StoreCrop) getStoreCrop();
		
		int cost = sc.getCoins();
		//A sale price replaces whichever of the coin or rb price applies
		int rc = sc.getRc();
		int salePrice = sc.getSalePrice();
        // A sale price replaces the coin cost when there is one, otherwise the rb price: coins 50
        // with sale 30 gives a cost of 30.
        if ( salePrice > 0)   
        {
        	if ( cost > 0 )
        		cost = salePrice;
        	else 
        		rc = salePrice;
        }
		
		
		boolean isValidPurchase = false;
		User user = GameState.sharedState().getCurrentUser();
		isValidPurchase = user.isValidPurchase(seedId, type);
		if( isValidPurchase == false) {
			storeId = 0;
			errorMessage.setType(KMessageType.kMessageFailure);
			// The larger of the two prices decides the currency; cost 0 and rc 5 gives the rb
			// message and later an rb charge.
			if(cost > rc)
			   errorMessage.setDescription("Not enough coins");
			else
			   errorMessage.setDescription("Not enough rb");	
		}
		else {
			int xp = sc.getXp();
			// Every sowing grants at least 1 XP.
			if ( xp == 0 ) 
				xp = 1;
			if(vitem.isEventCrop())
			{
				if(cost > rc)
				   errorMessage.setDescription("-" + cost + " coins, +" + xp +" xp"+", -" + vitem.getEnergyRequired()+"energy");
				else
				   errorMessage.setDescription("-" + rc + " rb, +" + xp +" xp"+", -" + vitem.getEnergyRequired()+"energy");	
			}
			else
			{
				if(cost > rc)
				   errorMessage.setDescription("-" + cost + " coins, +" + xp +" xp");
				else
				   errorMessage.setDescription("-" + rc + " rb, +" + xp +" xp");	
			}
			
			errorMessage.setType(KMessageType.kMessageSuccess);			
			// Growth starts at the server time of the successful purchase, with pollination
			// cleared.
			seedTime = GameState.sharedState().getServerTime();	
			isPolinated = false;
			//Event Crop
			RanchEvent event  = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
			// Sowing the current event's crop spends event energy and raises the event crop count.
			if(event != null && sc.isCropCurrentEventCrop()){
				event.updateEventEnergy(KOperationType.kOperationSubtractEnergy, sc.getEnergyRequired());
				event.updateEventCropCount(KOperationType.kOperationAddEventCropCount, 1);
			}
			DatabaseInterface.sharedInterface().updateRanchCrop(this);
			user.updateXPandLevel(xp);
			// Charges the same currency the message named, so equal prices are charged in rb.
			if(cost > rc)
			
				user.updateCoins(KOperationType.kOperationSubtractCoins, cost);
			else
				user.updateRanchCoins(KOperationType.kOperationSubtractBucks, rc);
			
			// Purchases are logged only when the two prices differ.
			if(rc > cost)
				FlurryHandler.logItemPurchased(sc,type);
			else if(cost > rc)
				FlurryHandler.logItemPurchased(sc,type);
		    success = true;
		}
		    
		return success;
	}

	/*
	 * Set isPolinated and save it
	 */
	public void setIsPolinated(boolean polinate) {
		// Only store id 1 may keep the pollinated flag; the value is saved only while the plot is
		// seeded.
		if( storeId == 1 ) // Treasure 
			isPolinated = polinate;
		else 
			isPolinated = false;
		if (storeId != 0) {
			DatabaseInterface.sharedInterface().updateRanchCrop(this); 
		}
	}
	
	/*
	 * Set isPolinated
	 */
	public void setIsPolinatedForSeeder(boolean polinate) {
		// Same rule as setIsPolinated, without the database write.
		if( storeId == 1 ) // Treasure 
			isPolinated = polinate;
		else 
			isPolinated = false;
	}

	/*
	 * Fully grow a crop
	 */
	public void fullyGrow(double secondsLeft) {
		// Sets seedTime so that secondsLeft remain: with now 1000, total 600 and 120 left,
		// seedTime becomes 520, which is 80 percent grown. 0 makes the crop exactly ripe.
		int totalGrowth = getTotalGrowthTime();
		double serverTime = GameState.sharedState().getServerTime();
		seedTime = serverTime - totalGrowth + secondsLeft;
		DatabaseInterface.sharedInterface().updateRanchCrop(this); 
	}

	/*
	 * Init polination
	 */
	public void initIsPolinated(boolean polinated) {
		// Same store-id-1 rule, with no save, when restoring state.
		if( storeId == 1) // Treasure 
			isPolinated = polinated;
		else 
			isPolinated = false;
	}

	/*
	 * Revive
	 */
	public boolean revive() {
	    // Only a spoiled crop is revived, by making it exactly ripe again.
	    boolean willRevive = false;
        if ( isSpoiled() ) {
            fullyGrow(0); // Instant revive
            willRevive = true;
        }
        return willRevive;
	}

	/*
	 * Get Store crop
	 */
	public StoreCrop getStoreCrop() {
		// Resolves and caches the store item; any code that changes storeId has to null
		// cachedVirtualItem, or the old item is returned.
		if( cachedVirtualItem == null )
			cachedVirtualItem = (StoreCrop) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop,storeId);
		
		return (StoreCrop) cachedVirtualItem;
	}

	//Apply fertilizer
	public boolean applyFertilizer(RanchFertilizer aFert, Message errorMessage) {
		// Starts from failure with an empty message, and only a crop that is seeded, unspoiled,
		// not ripe and still has fertilizer uses left can succeed.
		boolean success = false;
		errorMessage.setType(KMessageType.kMessageFailure);
		errorMessage.setDescription("");
		
		//crop names ending in 's' take 'are', others 'is'; not used for rain spells
		String isAre = "is";
		if(!(aFert.isRain()) && !(aFert.isEnchantedRain()))
		if (storeId!= 0 && getStoreCrop().getName().endsWith("s")){
			isAre = "are";
		}
		// An empty plot gets the sow-first message unless the item is both rain and enchanted
		// rain.
		if(storeId== 0) {
			if( aFert.isRain() && aFert.isEnchantedRain())
			{
				//nothing
			}
			else
				errorMessage.setDescription("Sow patch before applying fertilizer");
		}
		else if (isSpoiled()) {
			// During enchanted rain, a spoiled crop fails with no message.
			if( (aFert.isRain() && aFert.isEnchantedRain()) || TRUserLayer.sharedUserLayer().isEnchantedRaining() )
			{
				//nothing
			}
			else
				errorMessage.setDescription(getStoreCrop().getName()+ " "+ isAre +" spoiled");
		}
		else if(isFullyGrown())  {
			if( aFert.isRain() && aFert.isEnchantedRain()) {
				//nothing.
			}
			else 
				errorMessage.setDescription(getStoreCrop().getName()+ " "+ isAre +" already grown");
		}
		// only applies while uses are left
		else if( aFert.getUsesLeft() > 0 ) {
				// The boost is cut to what reaches 100: at 80 percent with a 30 percent item, 20
				// is applied, and with a total of 600 seconds, 120 is subtracted from seedTime.
				float percentGrowth =  getGrowthInPercentage(-1.0f);
				
				float toGrow = percentGrowth + aFert.growthPercentage(); // Given growth percentage of the inbuilt tool, Growth on this crop
				float actualGrow = aFert.growthPercentage();// Actual crop growth achieved
				if( toGrow > 100.0f ) {
					actualGrow = (float) (aFert.growthPercentage() - (toGrow - 100.0)); // full % - Excess Unused value
				}  
				float aTimeToAdd = ( (float) ( (getTotalGrowthTime() * actualGrow ) / 100.0 ));
				// Rounding up means a crop at 99.1 percent is already treated as grown, and
				// nothing changes.
				if( (float) Math.ceil( getGrowthInPercentage(-1.0)) >= 100.0f ) 
				{
					//nothing
				}
				else {
					seedTime -= aTimeToAdd; 
					autoseederId=0;
					DatabaseInterface.sharedInterface().updateRanchCrop(this);
					updateCropUI();
					
					// Only ordinary fertilizer uses up a use; rain, enchanted rain and greenhouse
					// fertilizer do not.
					if ( aFert.isRain() == false && aFert.isGreenHouseFertilizer() == false && ( aFert.isEnchantedRain() == false ) ) {
						aFert.setUsesLeft(aFert.getUsesLeft() - 1);
					} 
					
					errorMessage.setType(KMessageType.kMessageSuccess);
					success = true;
				}
		}
		 
		return success;
	}

	/*
	 * Get remaining growth time text
	 */
	public String getTimeLeftString() {
		// Empty for spoiled or ripe crops; otherwise the crop name and the formatted total minus
		// elapsed seconds.
		String timeLeftStr = "";
		if ( ( isSpoiled() == false ) && ( isFullyGrown() == false) ) {
			int totalGrowth = getTotalGrowthTime();
			int delta = (int) getGrowth();
			timeLeftStr = getStoreCrop().getName() + ": ";
			timeLeftStr += Util.formatTime((totalGrowth - delta));
			timeLeftStr += " left";
		}
		return timeLeftStr;
	}

	/*
	 * Check if crop is in greenHouse
	 */
	public boolean isInGreenhouse() {
		return (greenhouseId != -1);
	}

	/*
	 * Check if crop is fully grown
	 */
	public boolean isFullyGrown() {
		// Spoiled crops never count as grown, even though their percentage is at the cap.
		return (isSpoiled() == false) && (getGrowthInPercentage(-1.0) >= 100.0);
	}

	/*
	 * Get name of the crop
	 */
	@Override
	public String getName() {
		// Empty when the plot is unseeded or the store item cannot be found.
		String name = "";
		if ( (storeId != 0) && (getStoreCrop() != null)  ) {
			name = getStoreCrop().getName();
		}
		return name;
	}

	/*
	 * Check if the object is spoiled
	 */
	public boolean isSpoiled() {
		// Spoilage is always checked at the current time.
		return witheredAtTime(-1L);
	}
	
	/*
	 * Check if the crop is withered at the given time
	 */
	public boolean witheredAtTime(long theTime) {
		// Decides spoilage from elapsed time and growth percentage, with clouds, rb pricing and
		// neighbor visits each changing the outcome.
		boolean witherR;
		// Plots in any greenhouse except an event plot never wither.
		if( greenhouseRef != null && greenhouseRef.type != KRanchObjectType.kRanchObjectEventPlot) {
			witherR = false;
		}
		else {
			boolean timeConsumed=false;
			User user= GameState.sharedState().getCurrentUser();
	        // With no user, it rebuilds the game state and tries again up to four times at 500 ms
	        // intervals, dropping the database object before the last try.
	        if (user == null) {
				Log.w("path","user is null WitherAT Time");
				GameState.sharedState().destroyGameState();
				user = GameState.sharedState().getCurrentUser();
				if(user == null){
					
					int iter =0;
					
					while(iter < 4 && user == null){
						try 
						{ 
							Thread.sleep(500); 
						} 
						catch (InterruptedException e1){ 
							e1.printStackTrace(); 
						}
						if ( iter == 3){
							DatabaseInterface.destoryCurrentDBObject();
						}
						GameState.sharedState().destroyGameState();
						user = GameState.sharedState().getCurrentUser();
						++iter;
					}
					
				}
			} 
  
	        
			Ranch ranchInstance = user.getRanch();
			
			// While clouds remain, time is frozen at the first cloud's creation time, so elapsed
			// time is measured up to that moment.
			if(ranchInstance.remaningTimeOfClouds() > 0){
				RanchCloud ranchCloud = (RanchCloud) ranchInstance.getRanchClouds().get(0);
				timeConsumed = true;
				theTime = (long)ranchCloud.created;
			}
			
			
			float percentGrowth;
			long delta;

			boolean gainedWithRC = false;
			// Crops bought with rb use a separate spoil time
	        StoreCrop aCrop = getStoreCrop();
	        if( aCrop != null ) {
	        	if( aCrop.getRc() != 0 )  // If Item is not NULL and If the RC price of the item is <> 0
	        		gainedWithRC = true;
	        	else  gainedWithRC = false;
	        }
	        
	        percentGrowth = getGrowthInPercentage(theTime);
	        delta = getGrowth();
			if(timeConsumed)
			{
				long deltaTime = (long) (theTime - seedTime);
				if (deltaTime < 0)
				{
					delta = 0;
				}else {
					delta = deltaTime;
				}
			}
			witherR = false;
	        if( gainedWithRC == true ) // If it's gained with RC
	        {
	        	 // An rb crop spoils once elapsed time passes the full growth time plus the rb
	        	 // minimum spoil time.
	        	 if( delta > ( getTotalGrowthTime() + CROPS_BYBUCKS_MIN_SPOIL_TIME ) )
	                 witherR = true;
	        	
	        }
	        else 
	        { 
	        	// Other crops spoil only at the percentage cap and after more than the minimum
	        	// spoil time.
	        	if ((percentGrowth == CROPS_MAX_SPOIL_PERCENTANGE) && (delta > CROPS_MIN_SPOIL_TIME))  
	        		witherR = true;
	        	
	        }
			
			// If you are at Neighbor don't treat them spoil 
			if( witherR == true && user.getIsNeighbor() ) {
				witherR = false;
			}
			
		}
        return witherR;
	}
	public void generateRandomTreasureCount(){
		// Reads an "htLimit" range such as "3-7"; the span is 4, nextInt picks 0 to 3, and adding
		// 1 plus the lower limit gives 4 to 7.
		ConnectResponse responseObj = GapiCoreEngine.getInstance().getResponseObject();
		String lowerCaseHtLimit =   "htLimit"; //"htLimit" is case sensitive
		String treasureLimit =  (String) responseObj.getCustomAttributesMap().get(lowerCaseHtLimit);
		if(treasureLimit != null && !treasureLimit.isEmpty()){
			Integer lowerLimit, upperLimit, treasureCount;
			String [] limit = treasureLimit.split("-");
			lowerLimit = Integer.parseInt(limit[0]);
			upperLimit = Integer.parseInt(limit[1]);
			treasureCount = lowerLimit-upperLimit;
			
			//the range may arrive as a negative value
			if(treasureCount < 0){
				  treasureCount = treasureCount * -1;
			}
			
			Random rand = new Random();
			treasureCount = rand.nextInt(treasureCount);
			treasureCount += 1;
			treasureCount += lowerLimit;
			setCropRandomTreasureCount(treasureCount); 
		}
	}
	public void setCropRandomTreasureCount(int count){
		// Stored statically on Util, so all crops share one treasure count.
		Util.treasureCount = count;
	}

	public int getCropRandomTreasureCount(){
		return Util.treasureCount;
	}

	public double getSeedTime() {
		return seedTime;
	}

	public void setSeedTime(double seedTime) {
		this.seedTime = seedTime;
	}

	public boolean isPolinated() {
		return isPolinated;
	}

	public void setPolinated(boolean polinated) {
		this.isPolinated = polinated;
	}

	public boolean isPlowed() {
		return isPlowed;
	}

	public void setPlowed(boolean plowed) {
		this.isPlowed = plowed;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean locked) {
		this.isLocked = locked;
	}

	public int getGreenhouseId() {
		return greenhouseId;
	}

	public void setGreenhouseId(int greenhouseId) {
		this.greenhouseId = greenhouseId;
	}

	public RanchGreenhouse getGreenhouseRef() {
		return greenhouseRef;
	}

	public void setGreenhouseRef(RanchGreenhouse greenhouseRef) {
		this.greenhouseRef = greenhouseRef;
	}
	
    public void setCreatureId(int id)
    {
        this.creatureId_ = id;
    }

    public int getCreatureId()
    {
        return this.creatureId_;
    }
    
    public void setEventId(int eventId){
    	eventId_ = eventId;
    	
    }
    public int getEventId(){
    	return eventId_;
    }
    /**
     * Sets both ids together and saves them in one update.
     */
    public void setCreature(int creatureId_,int eventId_)
    {
        this.creatureId_ = creatureId_;
        this.eventId_=eventId_;
        // Save the creature ID
        DatabaseInterface.sharedInterface().updateRanchCrop(this);
    }

	public void setCropQuestStatus(Constants.TRCropQuestStatus cropQuestStatus) {
		this.cropQuestStatus = cropQuestStatus;
	}

	public Constants.TRCropQuestStatus getCropQuestStatus() {
		return cropQuestStatus;
	}

	public void setInQueue(boolean isInQueue) {
		this.isInQueue = isInQueue;
	}

	public boolean isInQueue() {
		return isInQueue;
	}
	public void setAutoseederId(int id){
		autoseederId=id;
	}
	public int getAutoseederId(){
		return autoseederId;
	}
	public void setSeederUIObject(TRUIObject obj){
	  SeederUIObject=obj;
	}
	public TRUIObject getSeederUIObject(){
		return SeederUIObject;
	}
	public void setTreasureSeedCounter(int count){
		// Also a static on Util, shared by every plot.
		Util.treasureSeedCounter=count;
	}
	public int  getTreasureSeedCounter(){
		return Util.treasureSeedCounter;
	}
	  
}
