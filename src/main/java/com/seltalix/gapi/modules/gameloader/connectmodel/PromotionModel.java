/*
 * Plain mutable holder for one promotion's settings: id, display frequency, text, link and
 * thumbnail URLs, type and priority. It does no parsing of its own. Callers fill it through the
 * setters and read it back through the getters.
 */
package com.seltalix.gapi.modules.gameloader.connectmodel;

public class PromotionModel
{

	/**
	 * Until a setter runs, the id is the string "0", frequency is 0, and every other field is
	 * null.
	 */
	private String promotionID = "0";
	private int promotionFrequency = 0;
	private String promotionText = null;
	private String promotionURL = null;
	private String promotionThumbnailURL = null;
	private String type = null;
	private String priority = null;

	public void setPromotionFrequency(int promotionFrequency)
	{
		this.promotionFrequency = promotionFrequency;
	}

	public int getPromotionFrequency()
	{
		return promotionFrequency;
	}

	public void setPromotionText(String promotionText)
	{
		this.promotionText = promotionText;
	}

	public String getPromotionText()
	{
		return promotionText;
	}

	public void setPromotionURL(String promotionURL)
	{
		this.promotionURL = promotionURL;
	}

	public String getPromotionURL()
	{
		return promotionURL;
	}

	public void setPromotionThumbnailURL(String promotionThumbnailURL)
	{
		this.promotionThumbnailURL = promotionThumbnailURL;
	}

	public String getPromotionThumbnailURL()
	{
		return promotionThumbnailURL;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public String getPriority()
	{
		return priority;
	}

	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	public void setPromotionID(String promotionID)
	{
		this.promotionID = promotionID;
	}

	public String getPromotionID()
	{
		return promotionID;
	}
}
