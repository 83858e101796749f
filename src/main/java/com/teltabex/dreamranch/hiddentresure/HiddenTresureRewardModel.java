/*
 * Holds one reward entry that TRHiddenTreasureReward fills from its JSON table; every field
 * defaults to 0.
 */
package com.teltabex.dreamranch.hiddentresure;

public class HiddenTresureRewardModel {

public int storeId = 0 ;
public int type = 0;
public int probability = 0;
public int coins = 0;
public int XP = 0;
public int bucks = 0;	
}
