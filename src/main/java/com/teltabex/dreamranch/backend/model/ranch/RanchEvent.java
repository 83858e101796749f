/*
 * Tracks one ranch festival event: its status, an energy pool that refills on scheduler ticks, a
 * planted crop count, and per-creature goal progress held as RanchEventOperation objects. The
 * constructors and initOperations build one operation per creature from the store event's sorted
 * list. Each operation is put in the ranch's event operation cache under its key and kept in
 * currentOperations. update() turns progress into comma-joined "creatureId-amount" pairs,
 * completes the event and grants the final reward once, then writes through DatabaseInterface.
 * updateEnergy (driven by ticks) and updateEventEnergy (spend or add) both write energy to the
 * database, copy it into the ranch's current event and refresh the event plots.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.TRSchedulerNotifier;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.TRSchedulerManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TREventStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class RanchEvent extends RanchObject
{	
	
	/**
	 * Written to the database through value() in update() and initOperations; TR_EVENT_COMPLETED
	 * stops update() from completing the event a second time.
	 */
	private TREventStatus eventStatus;
	/**
	 * Kept within 0 and the game connection's max event energy by the energy update methods.
	 */
	private int currentEnergy;
	/**
	 * Server time of the last energy change; verifyEnergyRemainingTime compares it with the
	 * current server time.
	 */
	private long lastEnergyUpdateTime;
	private int currentPlantedCropsCount;
	private boolean showAnnoucementWindow;
	private int rewardBundleId;
	/**
	 * One entry per creature goal, in the store event's sorted order; the same objects are also
	 * held in the ranch's event operation cache.
	 */
	private ArrayList<RanchEventOperation> currentOperations;
	/**
	 * Static, so shared by every RanchEvent instance; reScheduleEnergyTimer sets isScheduled to
	 * true and firstTimeScheduled to false.
	 */
	public static boolean isScheduled = false;
	public static boolean firstTimeScheduled = false;
	/**
	 * Energy as of the last updateEventEnergy call; an add starts from this value when it is
	 * higher than currentEnergy.
	 */
	private int previousCurrentEnergy = 0;
	/**
	 * Set when energy is spent while full, so that a refill timer gets started; cleared as soon as
	 * the timer start is posted.
	 */
	boolean runTimer = false;
	
	// Refills energy on every scheduler tick
	public TRSchedulerNotifier schedulerNotifier = new TRSchedulerNotifier() 
	{
		public void onTick() 
		{
			// updateEnergy ignores its argument, so 0 is passed.
			updateEnergy(0);
		}
	};
	
	/**
	 * Empty constructor
	 */
	public RanchEvent()
	{
		
	}
	/**
	 * Creates a new Event and stores it in the database
	 * @param sId
	 * @param isCacheEntry - If set to TRUE, the operations are created and added to the ranch's operation cache.
	 */
	public RanchEvent(int sId, boolean isCacheEntry)
	{		
			
		type = KRanchObjectType.kRanchObjectEvent;
		storeId = sId;
		StoreEvent storeEvent = (StoreEvent) getVirtualItem();
		this.eventStatus  = TREventStatus.TR_EVENT_IN_PROGRESS;
		this.showAnnoucementWindow = false;
		// A new event starts with full energy and the current server time as its last energy
		// update.
		currentEnergy = GameState.sharedState().getGameConnection().getMaxEventEnergy();	
		lastEnergyUpdateTime = GameState.sharedState().getServerTime(); 
		// objectId comes from the database insert, and every later database write in this class is
		// keyed on it.
		objectId = DatabaseInterface.sharedInterface().addRanchEvent(this);
		currentOperations = new ArrayList<RanchEventOperation>();
		// Without isCacheEntry, currentOperations stays empty and nothing is added to the ranch
		// cache.
		if (isCacheEntry)
		{
			ArrayList<TREventCropCreatureItem> creatures = storeEvent.getSortedListOfCreatures();
			for(int i = 0; i < creatures.size(); i++)
			{
				TREventCropCreatureItem item = creatures.get(i);
				RanchEventOperation ranchEventOp = new RanchEventOperation(item, this);
				
				// Keys have the form "creatureId,storeId", so a creature listed twice in one event
				// replaces its earlier cache entry.
				GameState.sharedState().getCurrentUser().getRanch().getEventOperationCache().put(ranchEventOp.getKey(), ranchEventOp);
		    	currentOperations.add(ranchEventOp);
			}
		}
	}
	
	/**
	 * Works like the two-argument constructor but takes the starting status and reward bundle id;
	 * a non-zero rewardBundleId stops update() from granting the final reward again.
	 */
	public RanchEvent(int sId, boolean isCacheEntry, TREventStatus status, int rewardBundleId)
	{		
			
		type = KRanchObjectType.kRanchObjectEvent;
		storeId = sId;
		this.rewardBundleId = rewardBundleId;
		StoreEvent storeEvent = (StoreEvent) getVirtualItem();
		this.eventStatus  = status;
		this.showAnnoucementWindow = false;
		currentEnergy = GameState.sharedState().getGameConnection().getMaxEventEnergy();	
		lastEnergyUpdateTime = GameState.sharedState().getServerTime(); 
		objectId = DatabaseInterface.sharedInterface().addRanchEvent(this);
		currentOperations = new ArrayList<RanchEventOperation>();
		if (isCacheEntry)
		{
			ArrayList<TREventCropCreatureItem> creatures = storeEvent.getSortedListOfCreatures();
			for(int i = 0; i < creatures.size(); i++)
			{
				TREventCropCreatureItem item = creatures.get(i);
				RanchEventOperation ranchEventOp = new RanchEventOperation(item, this);
				
				GameState.sharedState().getCurrentUser().getRanch().getEventOperationCache().put(ranchEventOp.getKey(), ranchEventOp);
		    	currentOperations.add(ranchEventOp);
			}
		}
	}
	
	/**
	 * Rebuilds the operations from a stored progress string such as "12-3,15-0", which starts
	 * creature 12 at 3 and creature 15 at 0. With null data every amount starts at 0 and nothing
	 * is written back.
	 */
	public void initOperations(String data, Ranch ranch, boolean isCacheEntry)
	{
	
		String[] amountArray = null;
		HashMap<String, String> dataFromDB = null;
		if (data != null)
		{
			amountArray = data.split(",");
			dataFromDB = new HashMap<String, String>();
		}
		for(int i = 0; amountArray != null && i < amountArray.length; i++)
		{
			// Only the first two dash-separated pieces are used; a piece with no dash, such as
			// "7", is skipped.
			String[] keyValueAmount = amountArray[i].split("-");
			if (keyValueAmount != null && keyValueAmount.length > 1)
			{
				String key = keyValueAmount[0];
				String value = keyValueAmount[1];
				dataFromDB.put(key, value);
			}
		}
		// Any previous list is dropped; cache entries with the same keys are overwritten below.
		currentOperations = new ArrayList<RanchEventOperation>();
		type = KRanchObjectType.kRanchObjectEvent;
		
		
		StoreEvent storeEvent = (StoreEvent) getVirtualItem();
		// If the store event cannot be found, the event keeps an empty operation list.
		if (storeEvent != null)
		{
			
			// Verify the stored amounts against the event's current list of creatures.
			StringBuilder verifiedData = new StringBuilder();
			boolean isFirstValue = true;
			boolean shouldUpdateDB = false;
			
			ArrayList<TREventCropCreatureItem> creatures = storeEvent.getSortedListOfCreatures();
			for(int i = 0; i < creatures.size(); i++)
			{
				TREventCropCreatureItem item = creatures.get(i);
				int amount = 0;

				
				if (dataFromDB != null)
				{
					// A creature missing from the stored string starts at 0 and forces a database
					// rewrite. Creatures that are in the string but no longer in the store list
					// are left out of the rewritten string. A non-numeric amount makes
					// Integer.parseInt throw NumberFormatException.
					String amt = dataFromDB.get(Integer.toString(item.getCreatureId()));
					if (amt != null)
						amount = Integer.parseInt(amt);
					else
						shouldUpdateDB = true;
					if (isFirstValue)
					{
						verifiedData.append(item.getCreatureId());
						verifiedData.append("-");
						verifiedData.append(amount);
						isFirstValue = false;
					}
					else
					{
						verifiedData.append(",");
						verifiedData.append(item.getCreatureId());
						verifiedData.append("-");
						verifiedData.append(amount);
					}
				}

				RanchEventOperation ranchEventOp = new RanchEventOperation(item, this);
				ranchEventOp.initCurrentAmount(amount);
				ranch.getEventOperationCache().put(ranchEventOp.getKey(), ranchEventOp);
		    	currentOperations.add(ranchEventOp);
			}
			
			if (shouldUpdateDB == true)
			{
				// eventStatus must already be set here, since value() is called on it.
				DatabaseInterface.sharedInterface().updateEventOperationsAndDataAndStatus(objectId, verifiedData.toString(), eventStatus.value());
			}
		}
	}
	
	
	/**
	 * Checks for completion and saves progress; RanchEventOperation.addAmount calls it after each
	 * increment. With goals at 3/3 and 5/5 and the event in progress, the status becomes
	 * completed, the announcement flag is raised, and the reward is granted if rewardBundleId is
	 * 0.
	 */
	public void update()
	{
		StringBuilder data = new StringBuilder();
		boolean alreadyCompleted = false;
		// Once the event is completed, later calls only rewrite the progress string and clear the
		// announcement flag.
		if (eventStatus == TREventStatus.TR_EVENT_COMPLETED)
		{
			alreadyCompleted = true;
			showAnnoucementWindow = false;
		}
		// With no operations, allDone stays true, so such an event completes on its first update.
		boolean allDone = true;
		for(int i = 0; i < currentOperations.size(); i++)
		{
			  RanchEventOperation op = currentOperations.get(i);
			  if (!op.isCompleted())
			  {
				  allDone = false;
			  }
			  if (i == 0)
			  {
				  data.append((op.getCreatureInfo().getCreatureId()));
				  data.append("-");
				  data.append((op.getCurrentAmount()));
			  }
			  else
			  {
				  data.append(",");
				  data.append(op.getCreatureInfo().getCreatureId());
				  data.append("-");
				  data.append(op.getCurrentAmount());
			  }
		}
		
		if (allDone == true && alreadyCompleted == false)
		{
			// A reset event drops its old bundle id so that the final reward is granted again.
			if (eventStatus == TREventStatus.TR_EVENT_RESET)
			{
				rewardBundleId = 0;
			}
			
			eventStatus = TREventStatus.TR_EVENT_COMPLETED;
			showAnnoucementWindow = true;
			
			
			StoreEvent event = (StoreEvent)getVirtualItem();
			if (rewardBundleId == 0)  // Only grant the final reward once
			{	
				// The new bundle's id is saved in the field and the database, so a later reset is
				// the only path that grants again.
				TRRewardModel finalReward = GameState.sharedState().getCurrentUser().getRanch().calculateFinalRewardBundle(event.getEventRewardId());
				rewardBundleId = finalReward.getRewardId();
				DatabaseInterface.sharedInterface().setEventRewardBundleIdForEvent(rewardBundleId, storeId);
				// Stores the number of reward items in the final bundle (a bundle of currency alone has none).
				if (finalReward.getRewardItems() != null)
				SharedPreferenceManager.putInteger("getunclaimedprizes",finalReward.getRewardItems().size());
				GameState.sharedState().getCurrentUser().getRanch().addFinalRewardToMyPrizes(finalReward,
						Constants.kRanchPrizeOfType.kRanchPrizeOfEvent, -1);
			}
		}
		
		// Runs on every call, whether or not the event completed, so the saved string always
		// matches currentOperations.
		DatabaseInterface.sharedInterface().updateEventOperationsAndDataAndStatus(objectId, data.toString(), eventStatus.value());
	}
	
	/**
	 * Returns true when the store event cannot be found or the server time lies outside its start
	 * and end, both of which count as inside. For example, with start 100 and end 200, time 200 is
	 * not expired but 201 is.
	 */
	public boolean isEventExpired()
	{
		boolean check = true;
		StoreEvent event = (StoreEvent)getVirtualItem();
		if (event != null)
		{
			long currentTime = GameState.sharedState().getServerTime();
			if (currentTime >= event.getStartDateInLong() && currentTime <= event.getEndDateInLong())
			{
				check = false;
			}
		}
		return check;
	}
	
	/**
	 * Removes the operations' cache entries, the ranch's event map entry keyed by storeId as a
	 * string, and the database row. Unlike deleteEventWithOperations, it works on the ranch passed
	 * in rather than the current user's ranch.
	 */
	public void deleteEventWithOperationsFromRanch(Ranch ranch)
	{
		if (this.currentOperations != null)
		{
			for(int i = 0; i < currentOperations.size(); i++)
			{
				RanchEventOperation op = currentOperations.get(i);
				ranch.getEventOperationCache().remove(op.getKey());
			}
		}
		ranch.getRanchEvents_().remove(Integer.toString(storeId));
		DatabaseInterface.sharedInterface().deleteEvent(objectId);
	}
	
	public void deleteEventWithOperations()
	{
		if (this.currentOperations != null)
		{
			
			for(int i = 0; i < currentOperations.size(); i++)
			{
				RanchEventOperation op = currentOperations.get(i);
				GameState.sharedState().getCurrentUser().getRanch().getEventOperationCache().remove(op.getKey());
			}
		}
		DatabaseInterface.sharedInterface().deleteEvent(objectId);
		GameState.sharedState().getCurrentUser().getRanch().getRanchEvents_().remove(Integer.toString(storeId));
	}
	
	
	/**
	 * Update the Energy of the Event
	 * @param dTime  unused
	 */
	public void updateEnergy(float dTime) 
	{
		// Adds one energy increment from the store event per call, capped at max; the refill timer
		// restarts only while energy is still below max after the increment. With max 10, current
		// 8 and increment 3, the result 11 is cut to 10 and no timer starts. With current 5 and
		// increment 1, energy becomes 6 and the timer restarts.
		User user = GameState.sharedState().getCurrentUser();
		//do not update energy if current user is neighbour
		if(user != null && !user.getIsNeighbor())
		{
			// Starts from the ranch's current event's energy, which may belong to a different
			// instance than this one.
			if(user != null && user.getRanch() != null && user.getRanch().getCurrentEvent() != null)
				currentEnergy = user.getRanch().getCurrentEvent().getCurrentEnergy();
			
			if (currentEnergy < GameState.sharedState().getGameConnection().getMaxEventEnergy() && GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null) {

				StoreEvent storeEvent = (StoreEvent) getVirtualItem();
				currentEnergy += storeEvent.getEnergyIncrement();

				if (currentEnergy >= GameState.sharedState().getGameConnection().getMaxEventEnergy()) {
					currentEnergy = GameState.sharedState().getGameConnection().getMaxEventEnergy();
				} else {
					TRSchedulerManager manager = TRSchedulerManager.getTRSchedulerManagerObject();
					if(user != null && user.getIsNeighbor())
					{

						manager.startTRScheduler(getSchedulerNotifier(), SharedPreferenceManager
								.getInteger("energyRefillTime", 2));
					}
					else if(user != null)
					{
						if(GameState.sharedState().getCurrentUser().getCurrentEvent_() != null)
						{
							// Without a current event on the user, the timer is not restarted; the
							// refill time is cast to int for the scheduler.
							manager.startTRScheduler(getSchedulerNotifier(), (int)GameState.sharedState().getCurrentUser().getCurrentEvent_().getEnergyRefillTime());
						}
					}
				}

				// The timestamp, the database row and the ranch's current event are all updated
				// here so that the three agree.
				lastEnergyUpdateTime = GameState.sharedState().getServerTime();

				DatabaseInterface.sharedInterface().updateEventEnergyAndEnergyAndEnergyTime(objectId, currentEnergy,
						lastEnergyUpdateTime);

				GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().setCurrentEnergy(currentEnergy);

				verifyEnergyRemainingTime();
				
				// Refreshes the energy shown on event plots after the change.
				GameState.sharedState().getCurrentUser().getRanch().updateEnergyOnAllEventPlots();
			}
		}
	}
	
	/**
	 * Update the energy for the currentEnergy with operations defined by KOperationType
	 * @param opType
	 * @param energy
	 */
	public void updateEventEnergy(KOperationType opType, int energy) 
	{
		// Applies a spend or an add, then saves the result, copies it into the ranch's current
		// event and refreshes the plots, whatever opType is. With max 20, subtracting 5 from 20
		// sets runTimer, leaves 15, and starts a refill timer.
		switch (opType) 
		{
				case kOperationAddEnergy:
					// With previousCurrentEnergy 8 and currentEnergy 5, adding 2 gives 10, not 7.
					if(previousCurrentEnergy > currentEnergy)
					{
					 currentEnergy = previousCurrentEnergy + energy;				 	
					}
					else
					{
						currentEnergy += energy;
					}
					if(currentEnergy >= GameState.sharedState().getGameConnection().getMaxEventEnergy())
					 {
						 currentEnergy = GameState.sharedState().getGameConnection().getMaxEventEnergy();
					 }
				break;
			
				case kOperationSubtractEnergy:
				if(currentEnergy>= GameState.sharedState().getGameConnection().getMaxEventEnergy())
				{
					runTimer = true;
				}
				currentEnergy -= energy;			
				if(currentEnergy < 0 )
				{				
					currentEnergy = 0;
				}				
				// runTimer is cleared again if energy is still at max after the subtraction, for
				// example when subtracting 0.
				if(currentEnergy >= GameState.sharedState().getGameConnection().getMaxEventEnergy())
				{
					runTimer = false;
				}	
				break;
				
			default:
				break;
		}	
		
		if (runTimer)
		{
			
			lastEnergyUpdateTime = GameState.sharedState().getServerTime();
		    // Posted to the main Looper, so the timer starts later, after the database write
		    // below, not within this call.
		    new Handler(Looper.getMainLooper()).post(new Runnable() {
		        @Override
		        public void run() {
	
		        	
		        	TRSchedulerManager manager = TRSchedulerManager.getTRSchedulerManagerObject();
		        	manager.startTRScheduler(getSchedulerNotifier(), (int)GameState.sharedState().getCurrentUser().getCurrentEvent_().getEnergyRefillTime());
		        	
		        }
		    });
		    runTimer = false;
		}
		
		DatabaseInterface.sharedInterface().updateEventEnergyAndEnergyAndEnergyTime(objectId, currentEnergy, lastEnergyUpdateTime);
		GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().setCurrentEnergy(currentEnergy);
		
		GameState.sharedState().getCurrentUser().getRanch().updateEnergyOnAllEventPlots();
		// Remembered as the starting point for the next add.
		previousCurrentEnergy = currentEnergy;

	}
	
	
	/**
	 * Update the currentPlantedCropsCount for the Event
	 * @param opType
	 * @param cropCount
	 */
	public void updateEventCropCount(KOperationType opType, int cropCount) 
	{
		// Adds or subtracts planted crops within 0 and the store maximum, then saves. With max 6,
		// count 5 plus 3 gives 8, which is cut to 6; at count 6, an add returns without writing to
		// the database.
		StoreEvent event = (StoreEvent)getVirtualItem();
		
		switch (opType) 
		{
			case kOperationAddEventCropCount:
				if(currentPlantedCropsCount < event.getMaxPlantedCropsCount())
				{
					currentPlantedCropsCount += cropCount;
					if(currentPlantedCropsCount > event.getMaxPlantedCropsCount())
						 currentPlantedCropsCount = event.getMaxPlantedCropsCount();
				}
				else
				{
					return;
				}
			break;
			case kOperationSubtractEventCropCount:
				currentPlantedCropsCount -= cropCount;
				if(currentPlantedCropsCount < 0 )
					currentPlantedCropsCount = 0;
				break;
			default:
				break;
		}
		
		DatabaseInterface.sharedInterface().updateEventCropCountAndCropCount(objectId, currentPlantedCropsCount);
		
	}
	
	/**
	 * Get the remaining time for the energy refill
	 * @return
	 */
	public float getEnergyRemainingTime()
	{
		// At full energy this returns the full refill interval of the current event; otherwise it
		// returns the scheduler's remaining time.
		return (currentEnergy >= GameState.sharedState().getGameConnection().getMaxEventEnergy()) ? (float)GameState.sharedState().getCurrentUser().getCurrentEvent_().getEnergyRefillTime() : TRSchedulerManager.getTRSchedulerManagerObject().getRemainingTime();
	}
	
	/**
	 * To revive the Timer for the Energy Refill
	 */
	public void verifyEnergyRemainingTime()
	{
		// Restarts the timer only when energy is below max and the saved update time is later than
		// the current server time.
		if(currentEnergy < GameState.sharedState().getGameConnection().getMaxEventEnergy() )
		{
			long currentTime =  GameState.sharedState().getServerTime();
			if(currentTime - lastEnergyUpdateTime < 0 )
			{
				reScheduleEnergyTimer();
			}
		}
	}
	
	/**
	 * Restarts the energy refill timer and stores the new energy update time
	 */
	private void reScheduleEnergyTimer()
	{
		// Sets lastEnergyUpdateTime to the server time and saves it with the current energy, so a
		// check at the same or a later server time does not reschedule again.
		isScheduled = true;
		firstTimeScheduled = false;
		
		TRSchedulerManager manager = TRSchedulerManager.getTRSchedulerManagerObject();
		manager.startTRScheduler(getSchedulerNotifier(), (int)GameState.sharedState().getCurrentUser().getCurrentEvent_().getEnergyRefillTime());
		
		setLastEnergyUpdateTime(GameState.sharedState().getServerTime());
		
		DatabaseInterface.sharedInterface().updateEventEnergyAndEnergyAndEnergyTime(getObjectId(), getCurrentEnergy(), getLastEnergyUpdateTime());
		
		
	}
	
	public boolean showAnnoucementWindow()
	{
		return this.showAnnoucementWindow;
	}
	
	public int getCurrentEnergy() 
	{
		return currentEnergy;
	}
	public void setCurrentEnergy(int currentEnergy) {
		this.currentEnergy = currentEnergy;
	}
	public long getLastEnergyUpdateTime() {
		return lastEnergyUpdateTime;
	}
	public void setLastEnergyUpdateTime(long lastEnergyUpdateTime) {
		this.lastEnergyUpdateTime = lastEnergyUpdateTime;
	}
	public int getCurrentPlantedCropsCount() {
		return currentPlantedCropsCount;
	}
	public void setCurrentPlantedCropsCount(int currentPlantedCropsCount) {
		this.currentPlantedCropsCount = currentPlantedCropsCount;
	}

	public TREventStatus getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(TREventStatus eventStatus) {
		this.eventStatus = eventStatus;
	}

	public ArrayList<RanchEventOperation> getCurrentOperations() {
		return currentOperations;
	}

	public void setCurrentOperations(ArrayList<RanchEventOperation> currentOperations) {
		this.currentOperations = currentOperations;
	}

	public boolean isShowAnnoucementWindow() {
		return showAnnoucementWindow;
	}

	public void setShowAnnoucementWindow(boolean showAnnoucementWindow) {
		this.showAnnoucementWindow = showAnnoucementWindow;
	}

	public int getRewardBundleId() {
		return rewardBundleId;
	}

	public void setRewardBundleId(int rewardBundleId) {
		this.rewardBundleId = rewardBundleId;
	}
	
	/**
	 * @param schedulerNotifier the schedulerNotifier to set
	 */
	public void setSchedulerNotifier(TRSchedulerNotifier schedulerNotifier) 
	{
		if(schedulerNotifier == null)
		{
			this.schedulerNotifier = schedulerNotifier;
		}
	}
	/**
	 * @return the schedulerNotifier
	 */
	public TRSchedulerNotifier getSchedulerNotifier() 
	{
		return schedulerNotifier;
	}
	
	/**
	 * Counts planted crops across all event plots of the current user's ranch. The count is
	 * stored, not returned; read it with getCurrentPlantedCropsCount.
	 */
	public void getPlantedCropsCount()
	{
		HashMap<Integer, RanchBuilding> buildings =  GameState.sharedState().getCurrentUser().getRanch().getRanchBuildings();
		
		int count = 0;
		for(RanchObject building : buildings.values())
		{
			if(building.getType() == KRanchObjectType.kRanchObjectEventPlot)
			{
				
				// Any building typed kRanchObjectEventPlot is cast to RanchGreenhouse; any other
				// class throws ClassCastException.
				Object[] cropsGH = ((RanchGreenhouse)building).getCrops().values().toArray();
				for (int i = 0; i < cropsGH.length; i++)
				{
					RanchCrop rc = (RanchCrop)cropsGH[i];
					// Crops with store id 0 are not counted as planted.
					if(rc != null && rc.getStoreId() != 0)
						count++;
				}
			}
		}
		this.setCurrentPlantedCropsCount(count);
	}

}
