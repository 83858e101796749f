/*
 * Holds one purchase: currency type, amount, dollar price and order number, with plain getters and
 * setters. Constructors that omit the price or order number leave 0.0 and an empty string.
 */
package com.seltalix.gapi.modules.inapp;

public class PurchasedOrder {

	/**
	 * These values ("bucks", "coins") differ from InAppPurchase.TYPE_BUCKS and TYPE_COINS ("buck",
	 * "coin"). Orders built by HTMLParser carry whatever type string the page supplied.
	 */
	public final static String BUCKS = "bucks";
	public final static String COINS = "coins";
	
	private String currencyType		= "";
	private int currencyAmount	= 0;
	private float priceInDollar = 0.0f;
	private String orderNumber = "";

	
	/**
	 * @param type
	 * @param amount
	 */
	public PurchasedOrder(String type,int amount) {
		currencyType   = type;
		currencyAmount = amount;
	}
	/**
	 * GoogleInappPurchase uses this constructor and passes 0.0 as the price when its price lookup
	 * failed.
	 */
	public PurchasedOrder(String type,int amount,float price) {
		currencyType   = type;
		currencyAmount = amount;
		priceInDollar = price;
	}

	public PurchasedOrder(String type,int amount,float price,String orderNo) {
		currencyType   = type;
		currencyAmount = amount;
		priceInDollar = price;
		orderNumber = orderNo;
	}

	/**
	 * @return the currencyType
	 */
	public String getCurrencyType() {
		return currencyType;
	}

	/**
	 * @param currencyType the currencyType to set
	 */
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	/**
	 * @return the currencyAmount
	 */
	public int getCurrencyAmount() {
		return currencyAmount;
	}

	/**
	 * @param currencyAmount the currencyAmount to set
	 */
	public void setCurrencyAmount(int currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	public float getPriceInDollar() {
		return priceInDollar;
	}

	public void setPriceInDollar(float priceInDollar) {
		this.priceInDollar = priceInDollar;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	
}
