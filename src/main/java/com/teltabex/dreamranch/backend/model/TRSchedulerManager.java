/*
 * Lazily created singleton that owns at most one TRScheduler. It is created only when the current
 * user is not a neighbor, so getTRSchedulerManagerObject returns null if called during a neighbor
 * visit. startTRScheduler creates and starts a scheduler on the first call and otherwise only
 * resets the running countdown; stop cancels the scheduler and discards it.
 */
package com.teltabex.dreamranch.backend.model;

import com.teltabex.dreamranch.UI.TRSchedulerNotifier;
import com.teltabex.dreamranch.backend.GameState.GameState;

public class TRSchedulerManager {
	
	private static TRSchedulerManager manager ; 
	private TRSchedulerNotifier notifier;
	private TRScheduler     scheduler;
	
	public static TRSchedulerManager getTRSchedulerManagerObject() {
		if (manager == null) {
			if (GameState.sharedState().getCurrentUser().getIsNeighbor() == false) {
				manager = new TRSchedulerManager();
			}
		}
		return manager;
	}
	
	public void startTRScheduler(TRSchedulerNotifier dialogNotificationListener, int elapseTim) {
		if (scheduler == null) {
			scheduler = new TRScheduler(dialogNotificationListener,elapseTim);
			scheduler.start();
		}
		// On a repeat call, this restarts the countdown of the existing scheduler but does not
		// change its notifier or period.
		changeSchedulerElapseTime(elapseTim);
	}
	public int getRemainingTime(){
		// Returns 0 when no scheduler is running.
		int remainingTime = 0;
		if (scheduler != null) {
			remainingTime = scheduler.getRemainingTime();
		}
		return remainingTime;
	}

	public void stop()
	{
		if (scheduler != null) {
			scheduler.stop();
			scheduler = null;
		}
	}
	
	public void destroy() {

	}
	
	public void changeSchedulerElapseTime(int newElapseTime){
		// Must only be called while a scheduler exists, between startTRScheduler and stop.
		scheduler.changeSchedulerElapeTime(newElapseTime);
	}
}
