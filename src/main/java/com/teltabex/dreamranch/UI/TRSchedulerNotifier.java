package com.teltabex.dreamranch.UI;

/**
 * Single-method callback, so an anonymous class can implement it.
 */
public interface TRSchedulerNotifier {
	/**
	 * This method will call after specific time inteval  
	 */

	public void onTick();
}
