/*
 * Reads the first ServerResponse element of a DOM document into strings and flags that describe
 * the servers, game, device, user roles and debug state. The constructor pulls each value through
 * XMLParser. It also writes the debug flag into the static ConnectResponse.isDebuggingOn and
 * derives a clock offset from the servertime value. populateDataFromElement refreshes only the
 * currency-updated flag from a later response document and leaves every other field as it was.
 */
package com.seltalix.gapi.modules.gameloader.connectmodel;

import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.XMLParser;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerResponseCommonModel
{
	/**
	 * String fields start empty, so their getters return "" rather than null when no
	 * ServerResponse element is present. firstGameStat and offersURL are never read from the XML;
	 * they change only through their setters.
	 */
	private String default_game = "";
	private String device = "";
	private String devStat = "";
	private String firstGameStat = "";
	private String game = "";
	private String game_id = "";
	private String gameServer = "";
	private String offerServer = "";
	private String requestType = "";
	private String serverTime = "";
	private String status = "";
	private String storeServer = "";
	private String superUser = "";
	private String offersURL = "";
	private String checkOutServer = "";
	/**
	 * Both fields are public and mutable. CurrentTime holds the local epoch-millisecond clock, and
	 * TimeDifference holds the offset derived from servertime.
	 */
	public long CurrentTime;
	public long TimeDifference;
	/**
	 * Created as a field initializer, which runs before the constructor body, so CurrentTime is
	 * the instant this object was built.
	 */
	Date date = new Date();

	/**
	 * The boolean superuser is derived from the superUser string in the constructor only. Their
	 * setters are independent, so changing one does not update the other.
	 */
	private boolean inAppenAbled;
	private boolean currencyupdated;
	private boolean qauser;
	private boolean superuser;
	private boolean loggingEnabled = false;

	public ServerResponseCommonModel(Document responseXML)
	{
		// The search covers the whole document, and only the first matching element is used.
		NodeList serverResponseNode = responseXML.getElementsByTagName("ServerResponse");

		if (serverResponseNode != null)
		{
			// item(0) is null for an empty list, so a response without ServerResponse skips all
			// parsing. The time block below still runs, with serverTime left empty.
			Element serverResponseListItemElement = (Element) serverResponseNode.item(0);

			if (serverResponseListItemElement != null)
			{
				checkOutServer = XMLParser.getStrValue(serverResponseListItemElement,
						"checkoutserver");
				currencyupdated = XMLParser.getBooleanValue(serverResponseListItemElement, "currencyupdated");
				default_game = XMLParser.getStrValue(serverResponseListItemElement,
						"default_game");
				device = XMLParser
						.getStrValue(serverResponseListItemElement, "device");
				devStat = XMLParser.getStrValue(serverResponseListItemElement,
						"devstat");
				game = XMLParser.getStrValue(serverResponseListItemElement, "game");
				game_id = XMLParser.getStrValue(serverResponseListItemElement,
						"game_id");
				gameServer = XMLParser.getStrValue(serverResponseListItemElement,
						"gameserver");
				inAppenAbled = XMLParser.getBooleanValue(serverResponseListItemElement,
						"inappenabled");

				String debug = XMLParser
						.getStrValue(serverResponseListItemElement, "debug");

				// Logging is on only when debug equals "True" in any letter case. Any other value,
				// such as "false" or "", turns it off.
				loggingEnabled = debug.equalsIgnoreCase("True");

				// This is a static shared through ConnectResponse, so whichever model was
				// constructed most recently decides the global debugging state.
				ConnectResponse.isDebuggingOn = debug.equalsIgnoreCase("True");
				offerServer = XMLParser.getStrValue(serverResponseListItemElement,
						"offerserver");
				String sQAuser = XMLParser.getStrValue(serverResponseListItemElement,
						"qauser");
				// "yes", "true" and "1" in any case give true. Anything else, for example "no" or
				// "", gives false.
				if (sQAuser.equalsIgnoreCase("yes") || sQAuser.equalsIgnoreCase("true") || sQAuser.equalsIgnoreCase("1"))
				{
					qauser = true;
				}
				else
					qauser = false;

				superUser = XMLParser.getStrValue(serverResponseListItemElement,
						"superuser");
				// Same rule as qauser. The raw text stays in superUser while the parsed result
				// goes to the boolean superuser.
				if (superUser.equalsIgnoreCase("yes") || superUser.equalsIgnoreCase("true") || superUser.equalsIgnoreCase("1"))
				{
					setSuperuser(true);
				}
				else
					setSuperuser(false);
				requestType = XMLParser.getStrValue(serverResponseListItemElement,
						"requesttype");
				serverTime = XMLParser.getStrValue(serverResponseListItemElement,
						"servertime");
				status = XMLParser.getStrValue(serverResponseListItemElement,
						"status");
				storeServer = XMLParser.getStrValue(serverResponseListItemElement,
						"storeserver");
			}

			// TimeDifference is server time minus local clock, treating servertime as epoch
			// milliseconds like Date.getTime(). Example: server 1000500, local 1000000 gives 500.
			// Adding it to local time estimates server time. An empty servertime leaves
			// TimeDifference at 0; a non-numeric one makes Long.parseLong throw
			// NumberFormatException out of the constructor.
			CurrentTime = date.getTime();
			if (serverTime.length() > 0)
			{
				TimeDifference = Long.parseLong(serverTime) - CurrentTime;
			}
		}
	}

	public boolean isLoggingEnabled()
	{
		return loggingEnabled;
	}

	public String getGame_id()
	{
		return game_id;
	}

	public void setGame_id(String game_id)
	{
		this.game_id = game_id;
	}

	public boolean isCurrencyupdated()
	{
		return currencyupdated;
	}

	public void setCurrencyupdated(boolean currencyupdated)
	{
		this.currencyupdated = currencyupdated;
	}

	public void setDefaultGame(String defaultGame)
	{
		this.default_game = defaultGame;
	}

	public String getDefaultGame()
	{
		return default_game;
	}

	public void setDevice(String device)
	{
		this.device = device;
	}

	public String getDevice()
	{
		return device;
	}

	public void setDevStat(String devStat)
	{
		this.devStat = devStat;
	}

	public String getDevStat()
	{
		return devStat;
	}

	public void setFirstGameStat(String firstGameStat)
	{
		this.firstGameStat = firstGameStat;
	}

	public String getFirstGameStat()
	{
		return firstGameStat;
	}

	public void setGame(String game)
	{
		this.game = game;
	}

	public String getGame()
	{
		return game;
	}

	public void setGameServer(String gameServer)
	{
		this.gameServer = gameServer;
	}

	public String getGameServer()
	{
		return gameServer;
	}

	public void setStoreServer(String storeServer)
	{
		this.storeServer = storeServer;
	}

	public String getStoreServer()
	{
		return storeServer;
	}

	public boolean isInAppenAbled()
	{
		return inAppenAbled;
	}

	public void setInAppenAbled(boolean inAppenAbled)
	{
		this.inAppenAbled = inAppenAbled;
	}

	public void setOfferServer(String offerServer)
	{
		this.offerServer = offerServer;
	}

	public String getOfferServer()
	{
		return offerServer;
	}

	public void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}

	public String getRequestType()
	{
		return requestType;
	}

	public void setServerTime(String serverTime)
	{
		this.serverTime = serverTime;
	}

	public String getServerTime()
	{
		return serverTime;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getStatus()
	{
		return status;
	}

	public void setSuperUser(String superUser)
	{
		this.superUser = superUser;
	}

	public String getSuperUser()
	{
		return superUser;
	}

	public void setQAuser(boolean qauser)
	{
		this.qauser = qauser;
	}

	public boolean isQAuser()
	{
		return qauser;
	}

	public void setOffersURL(String offersURL)
	{
		this.offersURL = offersURL;
	}

	public String getOffersURL()
	{
		return offersURL;
	}

	public void setCheckOutServer(String checkOutServer)
	{
		this.checkOutServer = checkOutServer;
	}

	public String getCheckOutServer()
	{
		return checkOutServer;
	}


	/**
	 * Unlike the constructor, this has no null check. If the document has no ServerResponse
	 * element, a null Element is passed to XMLParser. Only currencyupdated is updated, and the
	 * earlier values of all other fields remain.
	 */
	public void populateDataFromElement(Document responseXML)
	{
		NodeList serverResponseNode = responseXML.getElementsByTagName("ServerResponse");

		Element ServerResponseElement = (Element) serverResponseNode.item(0);

		boolean currencyupdated = XMLParser.getBooleanValue(ServerResponseElement, "currencyupdated");

		setCurrencyupdated(currencyupdated);
	}

	public void setSuperuser(boolean superuser)
	{
		this.superuser = superuser;
	}

	public boolean isSuperuser()
	{
		return superuser;
	}

}
