/*
 * Mutable holder for one daily spin result: coin and buck amounts, a type string, an amount, and a
 * virtual item ID and name. Each field has a matching getter and setter with no validation. No
 * method reads another field, so the fields can be set in any order.
 */
package com.teltabex.dreamranch.global;

public class DailySpinData {

	private int coinsAmount;
	private int buckAmount;
	private String type;
	private int amount;
	private String virtualitemID;
	private String virtualitemName;

	/**
	 * Starts every count at 0 and every string empty rather than null, so a new instance reads
	 * without null checks until a setter is passed null.
	 */
	public DailySpinData() {
		this.coinsAmount = 0;
		this.buckAmount = 0;
		this.type = "";
		this.amount = 0;
		this.virtualitemID = "";
		this.virtualitemName = "";
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getVirtualitemID() {
		return virtualitemID;
	}

	public void setVirtualitemID(String a_virtualitemID) {
		this.virtualitemID = a_virtualitemID;
	}

	public String getVirtualitemName() {
		return virtualitemName;
	}

	public void setVirtualitemName(String virtualitemName) {
		this.virtualitemName = virtualitemName;
	}

	public void setCoinsAmount(int coinsAmount) {
		this.coinsAmount = coinsAmount;
	}

	public int getCoinsAmount() {
		return coinsAmount;
	}

	public void setBuckAmount(int buckAmount) {
		this.buckAmount = buckAmount;
	}

	public int getBuckAmount() {
		return buckAmount;
	}

}
