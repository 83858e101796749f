/*
 * A plain holder filled through setters when the connect response is read; until a setter runs,
 * each field keeps its default.
 */
package com.seltalix.gapi.modules.gameloader.connectmodel;

/**
 * The message the connect response sends to the user, with the store item it points to: category,
 * item and order ids (-1 when absent) and the store id (empty when absent).
 */
public class UserMessageModel
{
	private int catId = -1;
	private int itemId = -1;
	private int orderId = -1;
	private String storeId = "";
	/**
	 * Defaults to null, where the store id defaults to empty, so the two absences are tested
	 * differently.
	 */
	private String message = null;

	public int getCatId()
	{
		return catId;
	}

	public void setCatId(int catId)
	{
		this.catId = catId;
	}

	public int getItemId()
	{
		return itemId;
	}

	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}

	public void setOrderId(int orderId)
	{
		this.orderId = orderId;
	}

	public String getStoreId()
	{
		return storeId;
	}

	public void setStoreId(String storeId)
	{
		this.storeId = storeId;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
