/*
 * A magic hand placed on the ranch. Its name comes from its cached store item, and its remaining
 * time is worked out from its creation time and a total duration stored in hours.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreMagicalHand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;

public class RanchMagicHand extends RanchObject {

	private int totalTime; // In Hours

	public StoreMagicalHand getStoreMagicHand() {
		if (cachedVirtualItem == null) {
			cachedVirtualItem = StoreManager
					.sharedManager()
					.getVirtualItem(
							KRanchObjectType.kRanchObjectMagicalHand, storeId);
		}
		return ((StoreMagicalHand) cachedVirtualItem);
	}

	@Override
	public String getName() {
		return ((StoreMagicalHand) (getStoreMagicHand())).getName();
	}

	/**
	 * Sets the duration loaded from storage, in hours.
	 */
	public void initTotalTime(int timeFromDB) {
		totalTime = timeFromDB;
	}

	public double timeRemaining() {
		double currentServerTime = GameState.sharedState().getServerTime();
		double startTime = created;// time in seconds

		// Both times are in seconds. For a 2-hour hand created 1800 s ago, 7200 - 1800 = 5400 s
		// are left; the result goes negative once the time has passed.
		double diff = currentServerTime - startTime;// diff in seconds
		double totalTimeInSeconds = totalTime * 3600;
		return (totalTimeInSeconds - diff);
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

}
