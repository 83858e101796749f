/*
 * Numbers six trap outcomes from 0 to 5; toString returns only that number, so
 * kEventTrapMissWithBucks prints as "3".
 */
package com.teltabex.dreamranch.global;

public enum kEventTrap {
	kEventTrapNone (0),
	kEventTrapCatchWithBucks (1),
	kEventTrapCatchWithCoins(2),
	kEventTrapMissWithBucks (3),
	kEventTrapMissWithCoins(4),
	kEventTrapMissWithCoinsAndWin (5);

	int currentValue;
	kEventTrap(int val){
		this.currentValue = val;
	}
	public int value(){
		return currentValue;
	}
	

	public String toString()
	{	
		return new StringBuilder().append(currentValue).toString();
	}
}
