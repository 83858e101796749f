/*
 * Holds one currency entry from an XML element: the currency attribute as text and a value read as
 * a long through XMLParser. Setters can overwrite either field afterwards.
 */
package com.seltalix.gapi.modules.gameloader.connectmodel;

import com.seltalix.gapi.modules.gameloader.XMLParser;

import org.w3c.dom.Element;

public class CurrenciesModel
{

	private String currency;
	private long value;

	public CurrenciesModel(Element currencyElement)
	{
		// A null element skips parsing, so currency stays null and value stays 0.
		if (currencyElement != null)
		{
			currency = currencyElement.getAttribute("currency");
			value = XMLParser.getLongValue(currencyElement, "value");
		}

	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public long getvalue()
	{
		return value;
	}

	public void setvalue(long value)
	{
		this.value = value;
	}

}
