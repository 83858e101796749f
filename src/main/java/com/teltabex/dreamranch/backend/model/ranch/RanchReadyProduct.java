/*
 * Plain holder for one barn id, with a getter and setter.
 */
package com.teltabex.dreamranch.backend.model.ranch;

public class RanchReadyProduct
{
	private int barnId;

	public int getBarnId() {
		return barnId;
	}

	public void setBarnId(int barnId) {
		this.barnId = barnId;
	}
	
}
