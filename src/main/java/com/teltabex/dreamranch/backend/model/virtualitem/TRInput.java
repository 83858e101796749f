/*
 * Holds an input's id, object name and xp. The fields are public, default to 0 and an empty name,
 * and can be read directly or through the accessors.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

public class TRInput {

	
	public int inputId = 0;
	public String inputObjectName = "";
	public short xp = 0;
	public int getInputId() {
		return inputId;
	}
	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

	public String getInputObjectName() {
		return inputObjectName;
	}
	public void setInputObjectName(String inputObjectName) {
		this.inputObjectName = inputObjectName;
	}
	public short getXp() {
		return xp;
	}
	public void setXp(short xp){
		this.xp = xp;
	}

}
