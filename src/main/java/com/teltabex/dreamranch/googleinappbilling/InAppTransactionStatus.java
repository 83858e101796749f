/*
 * Holds one row of the pending in-app transaction table: order id, purchase token, SKU and status.
 * The shown code inserts rows with status 0, and the constructor takes the order id first.
 */
package com.teltabex.dreamranch.googleinappbilling;

public class InAppTransactionStatus 
{
	private String token;
	private String sku;
	private int status;
	private String orderId;

	public InAppTransactionStatus(String orderId, String token, String sku,int status)
	{
		this.token = token;
		this.sku = sku;
		this.status = status;
		this.orderId = orderId;
	}
	public int getStatus()
	{
		return status;	
	}
	public String getSku()
	{
		return sku;
	}
	public String getToken()
	{
		return token;	
	}
	public String getOrderId()
	{
		return orderId;	
	}

}
