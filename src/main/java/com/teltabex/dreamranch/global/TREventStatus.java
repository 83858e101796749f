/*
 * Event states with codes 1 to 4; value() returns the code and toString() gives it as text instead
 * of the constant name.
 */
package com.teltabex.dreamranch.global;

public enum TREventStatus {
	
	TR_EVENT_IN_PROGRESS(1),
	TR_EVENT_COMPLETED(2),
	TR_EVENT_REWARD_CLAIMED(3),
	TR_EVENT_RESET(4);
	
	
	int currentValue=0;
	
	 TREventStatus (int value)
	{
		 currentValue=value;
	}	
	
	public int value()
	{
		return currentValue;
	}
	
	public String toString() {
		return currentValue + "";
	}
}
