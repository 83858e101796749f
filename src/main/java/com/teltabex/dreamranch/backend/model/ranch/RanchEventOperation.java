/*
 * Tracks progress toward one creature goal of a RanchEvent: the amount collected so far against
 * the item's target. Its key indexes the ranch's event operation cache. addAmount is the entry
 * point: it either deletes an expired in-progress event or adds to the amount. After adding, it
 * calls the event's update() and logs through FlurryHandler.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.flurry.FlurryHandler;
import com.teltabex.dreamranch.global.TREventStatus;

public class RanchEventOperation 
{
	private int creatureId;
	private int currentAmount;
	private TREventCropCreatureItem creatureInfo;
	private RanchEvent eventRef;
	
	public RanchEventOperation(TREventCropCreatureItem item, RanchEvent event)
	{
		creatureInfo = item;
		eventRef = event;
	}

	public String getKey()
	{
		// For example, creature 12 in event 40 gives "12,40".
		return (creatureInfo.getCreatureId() + "," + eventRef.getStoreId());
	}
	
	public void initCurrentAmount(int newAmount)
	{
		// Sets the amount as loaded from stored data, without calling update() or logging.
		currentAmount = newAmount;
	}
	
	public boolean isCompleted()
	{
		// Reaching or passing the target counts as done, so 5 of 3 is completed.
		return (currentAmount >= creatureInfo.getAmount());
	}
	
	public void addAmount(int amount)
	{
		boolean logEvent = false;
		// Records whether the goal was still open before the add, so the goal-complete event is
		// logged only by the add that crosses the target.
		if (isCompleted() == false)
			logEvent = true;
		
		// For an expired in-progress event, the event and its operations are removed from the
		// cache and the database, and the amount is discarded.
		if (eventRef.getEventStatus() == TREventStatus.TR_EVENT_IN_PROGRESS && eventRef.isEventExpired() == true)
		{
			// This is part of a expired event
			eventRef.deleteEventWithOperations();
		}
		else
		{
			currentAmount += amount;
			if (isCompleted() && logEvent)
				FlurryHandler.logFestivalGoalComplete(Integer.toString(eventRef.getStoreId()), eventRef.getVirtualItem().getName(), Short.toString(creatureInfo.getCreatureOrder()), Integer.toString(creatureInfo.getCreatureId()));
			
			// update() rewrites the whole event's progress string and may complete the event.
			eventRef.update();
			String subGoal = currentAmount + "/" + creatureInfo.getAmount();
			FlurryHandler.logFestivalGoal(Integer.toString(eventRef.getStoreId()), eventRef.getVirtualItem().getName(), Short.toString(creatureInfo.getCreatureOrder()), Integer.toString(creatureInfo.getCreatureId()), subGoal);
		}
	}
	
	public int getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(int currentAmount) {
		this.currentAmount = currentAmount;
	}

	public RanchEvent getEventRef() {
		return eventRef;
	}

	public void setEventRef(RanchEvent eventRef) {
		this.eventRef = eventRef;
	}

	public TREventCropCreatureItem getCreatureInfo() {
		return creatureInfo;
	}

	public void setCreatureInfo(TREventCropCreatureItem creatureInfo) {
		this.creatureInfo = creatureInfo;
	}

	public int getCreatureId() {
		return creatureId;
	}

	public void setCreatureId(int creatureId) {
		this.creatureId = creatureId;
	}
}
