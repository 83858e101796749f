/*
 * Quest operation kinds with integer codes exposed by value() and toString(). The codes are not
 * one per constant: collect and harvest both carry 2, so comparing by value cannot tell them
 * apart, and codes 3 and 18 are not used.
 */
package com.teltabex.dreamranch.global;

public enum TRQuestOperationType {
	TR_QUEST_NO_OPERATION(0), 
	TR_QUEST_MAKE_OPERATION(1), 
	TR_QUEST_COLLECT_OPERATION(2), 
	TR_QUEST_HARVEST_OPERATION(2),
	TR_QUEST_SELL_OPERATION(4), 
	TR_QUEST_RAIN_OPERATION(5), 
	TR_QUEST_HELPER_USE_OPERATION(6), 
	TR_QUEST_HELPER_BUY_OPERATION(7), 
	TR_QUEST_COIN_OPERATION(8), 
	TR_QUEST_BUCK_OPERATION(9), 
	TR_QUEST_PLOW_OPERATION(10), 
	TR_QUEST_FERTILIZER_OPERATION(11), 
	TR_QUEST_INVITE_OPERATION(12), 
	TR_QUEST_SEND_GIFT_TO_FRIEND_OPERATION(13), 
	TR_QUEST_EARN_OFFER_BUCKS_OPERATION(14), 
	TR_QUEST_EARN_OFFER_COINS_OPERATION(15), 
	TR_QUEST_VISIT_NEIGHBOR_OPERATION(16), 
	TR_QUEST_VISIT_FRIEND_OPERATION(17),
	TR_QUEST_SEND_GIFT_TO_NEIGHBOR_OPERATION(19),
	TR_QUEST_BUY_OPERATION(20), 
	TR_QUEST_AUTOSEEDER_SEED_OPERATION(21),
	TR_QUEST_MagicalHand(22)
	;
	
	int currentValue = 0;

	private TRQuestOperationType(int value) {
		this.currentValue = value;
		this.currentValue = value;
	}

	public int value() {
		return currentValue;
	}
	
	public String toString() {
		return currentValue + "";
	}
}
