package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreCloud;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;

public class RanchCloud extends RanchObject {
	private int totalTime; // total time for cloud

	/**
	 * Fetches the cloud definition by storeId on first use and caches it.
	 */
	public StoreCloud getStoreCloud() {
		if (this.cachedVirtualItem == null) {
			this.cachedVirtualItem = StoreManager.sharedManager()
					.getVirtualItem(KRanchObjectType.kRanchObjectCloud,
							this.storeId);
		}

		return (StoreCloud) this.cachedVirtualItem;
	}

	public String getName() {
		return this.getStoreCloud().getName();
	}

	/**
	 * totalTime is in hours, as timeRemaining multiplies it by 3600.
	 */
	public void initTotalTime(int timeFromDB) {
		this.totalTime = timeFromDB; // object's stored total time
	}

	/**
	 * Seconds left, from server time and created in seconds. For example, totalTime 2 and created
	 * 600 seconds ago gives 7200 - 600 = 6600. The result goes negative once the time is up.
	 */
	public double timeRemaining() {
		double seconds;
		seconds = GameState.sharedState().getServerTime();
		seconds = seconds - (double) this.created; // no. of seconds spent
		seconds = totalTime * 3600 - seconds; // just remove the seconds from total
											// time to get the remaining seconds
		return seconds;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

}
