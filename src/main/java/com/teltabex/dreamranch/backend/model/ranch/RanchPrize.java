/*
 * A prize held on the ranch. It adds three fields to RanchObject, with plain accessors: the kind
 * of source that earned it, the store id of the prized item, and an event id.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.global.Constants;

public class RanchPrize extends RanchObject {
	
	private Constants.kRanchPrizeOfType prizeType;
	
	private int prizeStoreId;
	
	private int eventId;

	public Constants.kRanchPrizeOfType getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(Constants.kRanchPrizeOfType prizeType) {
		this.prizeType = prizeType;
	}

	public int getPrizeStoreId() {
		return prizeStoreId;
	}

	public void setPrizeStoreId(int prizeStoreId) {
		this.prizeStoreId = prizeStoreId;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	
	
	
}
