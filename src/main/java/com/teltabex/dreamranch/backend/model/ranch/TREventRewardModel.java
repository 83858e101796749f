/*
 * Renames two setters of TRRewardModel, sending coins to setRewardcoins and items to
 * setRewardItems, and adds no state of its own.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import java.util.HashMap;

/**
 * The reward of an event, as StoreEvent reads it: a reward model whose coins and items are set
 * under the event's own names.
 */
public class TREventRewardModel extends TRRewardModel {

	public void setCoins(int coins) {
		setRewardcoins(coins);
	}

	public void setItems(HashMap<String, String> items) {
		setRewardItems(items);
	}
}
