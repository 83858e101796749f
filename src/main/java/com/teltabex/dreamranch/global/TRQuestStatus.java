/*
 * Quest lifecycle states with byte codes 1 to 7, from not started through accepted and completed
 * to reward claimed, plus dropped, locked and partially claimed. toString() returns the code as
 * text.
 */
package com.teltabex.dreamranch.global;

public enum TRQuestStatus {
	TR_QUEST_NOTSTARTED((byte) 1), TR_QUEST_ACCEPTED((byte) 2), 
	TR_QUEST_COMPLETED((byte) 3), TR_QUEST_REWARD_CLAIMED((byte) 4), 
	TR_QUEST_DROPED((byte) 5), TR_QUEST_LOCKED ((byte) 6),
	TR_QUEST_REWARD_PARTIALLY_CLAIMED ((byte)7) ;

	byte currentValue = 0;

	private TRQuestStatus(byte value) {
		this.currentValue = value;
	}

	public byte value() {
		return currentValue;
	}
	
	public String toString() {
		return currentValue + "";
	}
}
