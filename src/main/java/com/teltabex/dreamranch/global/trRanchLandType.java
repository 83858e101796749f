/*
 * Two land types numbered 1 and 2; value() and toString() both give that number, so snow prints
 * "2".
 */
package com.teltabex.dreamranch.global;

public enum trRanchLandType {
	trRanchLandGreen (1), 
	trRanchLandSnow (2);

	int currentValue = 0;
	trRanchLandType(int value){
		currentValue = value;
		currentValue = value;
	}
	public int value(){
		return currentValue;
	}

	public String toString()
	{	
		return new StringBuilder().append(currentValue).toString();
	}
}
