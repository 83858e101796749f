package com.teltabex.dreamranch.global;

/**
 * Each tool has a distinct code from 1 to 18; toString returns that code rather than the constant
 * name.
 */
public enum TRToolType {
	TR_PLOW_TOOL(1), 
	TR_COLLECT_OUTPUT(2), 
	TR_SET_INPUT(3),
	TR_MULTI_TOOL(4),
	TR_SELL_TOOL(5),
	TR_MOVE_TOOL(6),
	TR_SEED_TOOL(7),
	TR_CREATE_ANIMAL_MAKER_TOOL(8),
	TR_HARVEST_TOOL(9),
	TR_FERTILIZER_TOOL(10),
	TR_MOVE_TO_RANCH_TOOL(11),
	TR_MOVE_TO_STORAGE_TOOL(12),
	TR_CREATE_WITHOUT_COST_TOOL(13),//To buy free objects! 
	TR_AUTOSEEDER_TOOL(14),
	TR_MOVE_TO_INVENTORY(15),
	TR_CREATE_TOOL(16),
	TR_PANNING_TOOL(17),
	TR_TOGGLE_CONTENT_TOOL(18);
	
	int currentValue = 0;
	
	private TRToolType(int value) {
		this.currentValue  = value;
		this.currentValue = value;
	}

	public int value(){
		return currentValue;
	}
	
	public String toString() {
		return currentValue + "";
	}
}
