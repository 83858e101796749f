/*
 * Turns the XML document of a connect response into plain fields that the rest of the game reads
 * through getters and can adjust through setters. The constructor hands the document to the
 * superclass first. It then reads each section by tag name in a fixed sequence: server links,
 * promotions, user message, signature, stores, currencies, social flag, forced update, logging
 * thresholds, inviter details and two JSON blobs of custom values. It finishes by taking the game
 * start time from the superclass's server time. Energy, unlock levels and the first game state are
 * never read from the XML; they come only through setters.
 */
package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.connectmodel.CurrenciesModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.PromotionModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.ServerResponseCommonModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.StoreVersionModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to design the response object for the connect request
 */
public class ConnectResponse extends ServerResponseCommonModel {
	/**
	 * Static, so every instance shares these send and receive timestamps; this class never assigns
	 * them, so they stay null until other code sets them.
	 */
	public static Date connectSentTime = null;
	public static Date connectReceiveTime = null;

	/**
	 * Static switch shared by all instances; nothing in this class reads it.
	 */
	public static boolean isDebuggingOn = false;

	/**
	 * Filled at the end of the constructor by parsing the superclass's server time string as a
	 * long.
	 */
	private long gameStartTime;
	private int maxFreeEventCrops;
	private String signature = null;
	/**
	 * Store entries keyed by name; a later store with the same name replaces the earlier map
	 * entry. Both this map and the list below stay null when the document has no store element.
	 */
	private HashMap<String, StoreVersionModel> storeVersionItems = null;
	/**
	 * The same store objects as the map, sorted by ascending position, and duplicates by name are
	 * all kept here.
	 */
	public ArrayList<StoreVersionModel> storeVersionItemsList = null;
	/**
	 * Currency entries keyed by currency code; null when the document has no currency element, and
	 * a repeated code keeps the last one read.
	 */
	private HashMap<String, CurrenciesModel> currencies = null;
	private HashMap<String, String> customAttributesMap = null;
	private HashMap<String, String> customMap = null;
	/**
	 * Set once at least one element child of the promotions element has been parsed.
	 */
	private boolean isPromotionAvailable = false;
	private UserMessageModel userMessageModel = null;
	private String firstGameState = null;
	/**
	 * Logging thresholds and switches from the dazzle element; they keep their zero or false
	 * defaults when that element is absent.
	 */
	private int count_threshold = 0;
	private String dazzle_server = null;
	public int logging_type = 0;
	private int time_threshold = 0;
	/**
	 * Holds the raw text of friendAdded rather than a boolean, so callers compare strings.
	 */
	private String isFriendListUpdated = "False";
	private String isInviteeRewarded = "false";
	private String socialServer = null;
	private String gvsGcmUrl = null;
	private PromotionModel promotionModel = null;
	private ArrayList<PromotionModel> promotionList = null;
	private boolean forceUpdate = false;
	private String forceUpdateMessage = null;
	private float minVersionAllowed = 0.0f;
	private String forceUpdateMarketURL = null;

	private String serverRequestRecievedTime = "";
	private String serverResponseSentTime = "";
	/**
	 * Defaults to 100, and the constructor falls back to 100 again if reading VStat throws.
	 */
	private int vStat = 100;
	private int maxEventEnergy = 20;
	private int currentEnergy = 0;
	/**
	 * Held in minutes; the getter converts to seconds, so the default 5 reads back as 300.
	 */
	private float eventEnergyRefillTime = 5;

	private int eventUnlockLevel = 0;

	/**
	 * Filled from the mapUnlockLevel key of the custom attributes JSON, or through its setter.
	 */
	private int mapUnlockLevel = 0;

	private String touVersion = "";

	private String showAds;

	/**
	 * Read from the cursor child of promotions, then clamped so it never exceeds the number of
	 * parsed promotions.
	 */
	private int promotion_cursor;

	private boolean log_transaction;

	private boolean log_event;

	private boolean log_offer;

	private String inviterId;

	/**
	 * Set when a promotion has priority "pre"; the index is that promotion's position in
	 * promotionList, and a later "pre" overwrites an earlier one.
	 */
	private boolean promotion_priorityset;

	private int promotion_priorityindex;

	/**
	 * Constructor used to initialize the response object for the connect
	 * request
	 * 
	 * @param xml
	 */
	public ConnectResponse(Document xml) {
		// The superclass must run first, because the constructor's last step reads the server time
		// it provides.
		super(xml);
		NodeList nl;
		Element el;
		/**
		 * ServerResponse
		 */
		NodeList serverResponseList = xml
				.getElementsByTagName("ServerResponse");
		if (serverResponseList != null) {
			// Only the first ServerResponse element is used; later ones are ignored.
			el = (Element) serverResponseList.item(0);
			socialServer = XMLParser.getStrValue(el,
					"socialserver");
			gvsGcmUrl = XMLParser.getStrValue(el,
					"gvsgcms");
			// check if ads is allowed or not
			this.showAds = XMLParser.getStrValue(el,
					"showads");

		}

		nl = xml.getElementsByTagName("promotions");
		el = (Element) nl.item(0);
		// The cursor is read only when a promotions element exists; otherwise it stays 0.
		if (el != null) {
			this.promotion_cursor = XMLParser.getIntValue(el,
					"cursor");

		}
		if ((nl != null) && (nl.getLength() > 0)) {
			if (nl.item(0) != null) {
				// promoSize counts every child node, including text and comment nodes, so the list
				// capacity can exceed the number of promotions actually added.
				int promoSize = nl.item(0).getChildNodes().getLength();
				promotionList = new ArrayList<PromotionModel>(nl.item(0)
						.getChildNodes().getLength());
				for (int i = 0; i < promoSize; i++) {
					// Non-element children such as whitespace text fail the instanceof test and
					// are skipped.
					el = nl.item(0).getChildNodes().item(i) instanceof Element ? (Element) nl
							.item(0).getChildNodes().item(i) : null;
					if (el != null) {
						isPromotionAvailable = true;
						promotionModel = new PromotionModel();
						promotionModel.setPriority(XMLParser.getStrValue(el,
								"priority"));
						// Matching "pre" ignores case, and the index is the list size before this
						// promotion is added. With children A then B marked "pre", B lands at
						// index 1.
						if (promotionModel.getPriority() != null
								&& promotionModel.getPriority()
										.equalsIgnoreCase("pre")) {
							this.promotion_priorityset = true;
							this.promotion_priorityindex = promotionList.size();
						}
						promotionModel
								.setPromotionFrequency(XMLParser.getIntValue(
										el, "frequency"));
						promotionModel.setType(XMLParser.getStrValue(el,
								"type"));
						// For type "tjc", ignoring case, only priority, frequency and type are
						// stored; the ID, text and URLs stay unset.
						if (!promotionModel.getType().equalsIgnoreCase("tjc")) {
							promotionModel.setPromotionID(XMLParser
									.getStrValue(
											el,
											"promotionId"));
							promotionModel.setPromotionText(XMLParser
									.getTextValue(
											el,
											"promotionText"));
							promotionModel.setPromotionURL(XMLParser
									.getTextValue(
											el,
											"promotionURL"));
							promotionModel
									.setPromotionThumbnailURL(XMLParser
											.getTextValue(
													el,
													"promotionThumbnailURL"));
						}
						// promotionModel is reused on each pass, so once the loop ends it refers
						// to the last promotion parsed.
						promotionList.add(promotionModel); // adding
						// promotions
						// to promotion
						// List;
					}

				}
			}
			// promotionList is still null only when the first promotions node was missing, so
			// availability and the single model are cleared.
			if (promotionList == null) {
				isPromotionAvailable = false;
				promotionModel = null;
			}

		}

		if (isPromotionAvailable) {
			// A cursor beyond the last index is pulled back to the list size. With 3 promotions a
			// cursor of 7 becomes 3, while a cursor of 2 is kept.
			if (promotion_cursor > (this.promotionList.size() - 1)) {
				promotion_cursor = this.promotionList.size();
			}
		}

		nl = xml.getElementsByTagName("UserMessage");
		if (nl != null) {
			el = (Element) nl.item(0);
			if (el != null) {
				userMessageModel = new UserMessageModel();
				// The details JSON carries keys c, i, o and s, which feed the cat, item and order
				// IDs and the store ID. Each key is parsed in its own try block, so one bad or
				// missing key falls back to -1, or to an empty string for the store, without
				// affecting the others.
				JSONObject detailJson = XMLParser.setMsgDetailValue(el,
						"details");
				if (detailJson != null) {
					try {
						userMessageModel.setCatId(Integer.parseInt(detailJson
								.getString("c")));
					} catch (NumberFormatException e) {
						userMessageModel.setCatId(-1);
						e.printStackTrace();
					} catch (JSONException e) {
						userMessageModel.setCatId(-1);
						e.printStackTrace();
					}

					try {
						userMessageModel.setItemId(Integer.parseInt(detailJson
								.getString("i")));
					} catch (NumberFormatException e) {
						userMessageModel.setItemId(-1);
						e.printStackTrace();
					} catch (JSONException e) {
						userMessageModel.setItemId(-1);
						e.printStackTrace();
					}

					try {
						userMessageModel.setOrderId(Integer.parseInt(detailJson
								.getString("o")));
					} catch (NumberFormatException e) {
						userMessageModel.setOrderId(-1);
						e.printStackTrace();
					} catch (JSONException e) {
						userMessageModel.setOrderId(-1);
						e.printStackTrace();
					}

					try {
						// The store ID is kept as trimmed text and is not parsed as a number.
						userMessageModel.setStoreId(detailJson.getString(
								"s").trim());
					} catch (NumberFormatException e) {
						userMessageModel.setStoreId("");
						e.printStackTrace();
					} catch (JSONException e) {
						userMessageModel.setStoreId("");
						e.printStackTrace();
					}

				}
				// The message is set whether or not details were present, so a UserMessage element
				// always yields a model with its message text.
				String tmpMessage = XMLParser.getTextValue(el,
						"message");
				userMessageModel.setMessage(tmpMessage);
			}
		}

		nl = xml.getElementsByTagName("Signature");
		if (nl != null) {
			el = (Element) nl.item(0);
			if (el != null) {
				// Only the first Signature element is read for its text.
				this.signature = XMLParser.getTextValue(el,
						"Signature");
			}
		}

		// Every store element anywhere in the document is collected, not just the first one.
		nl = xml.getElementsByTagName("store");
		if (nl != null && nl.getLength() > 0) {
			storeVersionItems = new HashMap<String, StoreVersionModel>();
			storeVersionItemsList = new ArrayList<StoreVersionModel>();
			for (int k = 0; k < nl.getLength(); k++) {
				Element elementOther = (Element) nl.item(k);
				if (elementOther != null) {
					StoreVersionModel storeVersionObject = new StoreVersionModel(
							elementOther);
					storeVersionItems.put(storeVersionObject.getName(),
							storeVersionObject);
					storeVersionItemsList.add(storeVersionObject);
				}
			}
			// Collections.sort is stable, so stores with equal positions keep their document
			// order.
			Collections.sort(this.storeVersionItemsList,
					new StoreComparator());
		}

		nl = xml.getElementsByTagName("currencies");
		el = (Element) nl.item(0);

		// VStat comes from the first currencies element; any exception, including a missing
		// element, restores 100.
		try {
			this.vStat = XMLParser.getIntValue(el, "VStat");
		} catch (Exception e) {
			this.vStat = 100;
		}
		// Currency elements are gathered from the whole document, independent of the currencies
		// element used for VStat.
		nl = xml.getElementsByTagName("currency");
		if (nl != null && nl.getLength() > 0) {
			currencies = new HashMap<String, CurrenciesModel>();
			for (int k = 0; k < nl.getLength(); k++) {
				el = (Element) nl.item(k);
				if (el != null) {
					CurrenciesModel currencyObject = new CurrenciesModel(el);
					currencies.put(currencyObject.getCurrency(), currencyObject);
				}
			}
		}

		nl = xml.getElementsByTagName("SocialAction");
		if (nl != null) {
			el = (Element) nl.item(0);
			// The text of friendAdded replaces the "False" default.
			this.isFriendListUpdated = XMLParser.getTextValue(el,
					"friendAdded");
		}

		nl = xml.getElementsByTagName("gameUpdate");
		if (nl != null) {
			el = (Element) nl.item(0);

			if (el != null) {
				String tmpMessage = XMLParser.getStrValue(el,
						"force");
				// Only "True", ignoring case, turns the forced update on; any other value turns it
				// off.
				if (tmpMessage
						.equalsIgnoreCase("True")) {
					forceUpdate = true;
				} else {
					forceUpdate = false;
				}
				forceUpdateMessage = XMLParser.getStrValue(el,
						"message");
				// The minimum version is read as a float, so version strings with more than one
				// dot component aren't representable here.
				minVersionAllowed = XMLParser.getFloatValue(el,
						"min_version");
				forceUpdateMarketURL = XMLParser.getStrValue(el,
						"url");
			}
		}

		nl = xml.getElementsByTagName("dazzle");
		if (nl != null) {
			el = (Element) nl.item(0);
			if (el != null) {
				// All dazzle settings come from the first dazzle element only.
				count_threshold = XMLParser.getIntValue(el,
						"count_threshold");
				dazzle_server = XMLParser.getStrValue(el,
						"dazzle_server");
				this.log_transaction = XMLParser.getBooleanValue(el,
						"log_transaction");
				this.log_event = XMLParser.getBooleanValue(el,
						"log_event");
				this.log_offer = XMLParser.getBooleanValue(el,
						"log_offer");
				logging_type = XMLParser.getIntValue(el,
						"logging_type");

				time_threshold = XMLParser.getIntValue(el,
						"time_threshold");
			}
		}

		nl = xml.getElementsByTagName("InviterDetails");
		if (nl != null) {
			el = (Element) nl.item(0);
			// Both inviter values are stored as raw text, so the rewarded flag is a string like
			// the friend flag.
			this.isInviteeRewarded = XMLParser
					.getTextValue(el,
							"InviteeRewarded");
			this.inviterId = XMLParser.getTextValue(el,
					"InviterId");
		}

		/**
		 * Custom attribute and custom map
		 */
		nl = xml.getElementsByTagName("custom_attributes");
		if (nl != null) {
			// getNodeTrimValue turns the matched nodes into a JSON string; a null result skips
			// building the map, leaving it null.
			String jsonString = XMLParser.getNodeTrimValue(nl);
			if (jsonString != null) {
				buildCustomAttributeMap(jsonString);
			}
		}

		// The custom map is built the same way as the attribute map; editCustomAttribute later
		// edits this map, not the attribute map.
		nl = xml.getElementsByTagName("custom");
		if (nl != null) {
			String jsonString = XMLParser.getNodeTrimValue(nl);
			if (jsonString != null) {
				buildCustomMap(jsonString);
			}
		}
		// The server time string must be numeric; otherwise Long.parseLong throws
		// NumberFormatException out of the constructor.
		this.setGameStartTime(Long.parseLong(getServerTime()));
	}

	/**
	 * getting the response object(connect response)'s vStat
	 * 
	 * @return the vStat
	 */
	public int getvStat() {
		return vStat;
	}
	/**
	 * @return the showAds
	 */
	public String getShowAds() {
		return showAds;
	}

	/**
	 * @param vStat
	 *            the vStat to set
	 */
	public void setvStat(int vStat) {
		this.vStat = vStat;
	}

	/**
	 * @return the serverRequestRecievedTime
	 */
	public String getServerRequestRecievedTime() {
		return serverRequestRecievedTime;
	}

	/**
	 * @param serverRequestRecievedTime
	 *            the serverRequestRecievedTime to set
	 */
	public void setServerRequestRecievedTime(String serverRequestRecievedTime) {
		this.serverRequestRecievedTime = serverRequestRecievedTime;
	}

	/**
	 * @return the serverResponseSentTime
	 */
	public String getServerResponseSentTime() {
		return serverResponseSentTime;
	}

	/**
	 * @param serverResponseSentTime
	 *            the serverResponseSentTime to set
	 */
	public void setServerResponseSentTime(String serverResponseSentTime) {
		this.serverResponseSentTime = serverResponseSentTime;
	}

	/**
	 * Getting the Promotions in the response object of connect request response
	 * 
	 * @return the promotionList
	 */
	public ArrayList<PromotionModel> getPromotionList() {
		// Returns the list itself, so changes made by the caller are visible here; it is null when
		// there was no promotions element.
		return promotionList;
	}

	/**
	 * Getting the promotion_priorityset in the response object of connect
	 * request response
	 * 
	 * @return the promotion_priorityset
	 */
	public boolean isPromotion_priorityset() {
		return promotion_priorityset;
	}

	/**
	 * Setting the promotion_priorityset in the response object of connect
	 * request response
	 * 
	 * @param promotion_priorityset
	 *            the promotion_priorityset to set
	 */
	public void setPromotion_priorityset(boolean promotion_priorityset) {
		this.promotion_priorityset = promotion_priorityset;
	}

	/**
	 * Getting the promotion_priorityindex in the response object of connect
	 * request response
	 * 
	 * @return the promotion_priorityindex
	 */
	public int getPromotion_priorityindex() {
		return promotion_priorityindex;
	}

	/**
	 * Setting the promotion_priorityindex in the response object of connect
	 * request response
	 * 
	 * @param promotion_priorityindex
	 *            the promotion_priorityindex to set
	 */
	public void setPromotion_priorityindex(int promotion_priorityindex) {
		this.promotion_priorityindex = promotion_priorityindex;
	}

	/**
	 * Getting the PromotionCursor in the response object of connect request
	 * response
	 * 
	 * @return the promotion_cursor
	 */
	public int getPromotion_cursor() {
		return promotion_cursor;
	}

	/**
	 * Setting the PromotionCursor in the response object of connect request
	 * response
	 * 
	 * @param promotion_cursor
	 *            the promotion_cursor to set
	 */
	public void setPromotion_cursor(int promotion_cursor) {
		this.promotion_cursor = promotion_cursor;
	}

	/**
	 * Getting the gvsGcmUrl in the response object of connect request response
	 * 
	 * @return the gvsGcmUrl
	 */
	public String getGvsGcmUrl() {
		return gvsGcmUrl;
	}

	/**
	 * Setting the gvsGcmUrl in the response object of connect request response
	 * 
	 * @param gvsGcmUrl
	 *            the gvsGcmUrl to set
	 */
	public void setGvsGcmUrl(String gvsGcmUrl) {
		this.gvsGcmUrl = gvsGcmUrl;
	}

	/**
	 * building the customAttribute Map in the response object of connect
	 * request response
	 * 
	 * @param jsonString
	 *            json string
	 */
	private void buildCustomAttributeMap(String jsonString) {
		// Each call starts a new map. Every JSON value is stored as a string, and the keys
		// mapUnlockLevel and touVersion, matched without case, are also copied into their own
		// fields. For example, {"mapUnlockLevel":"12"} adds the entry and sets the level to 12.
		customAttributesMap = new HashMap<String, String>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			Iterator<?> keys = json.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = json.getString(key);
				customAttributesMap.put(key, value);
				// A non-numeric mapUnlockLevel throws NumberFormatException, which this method
				// does not catch, so it reaches the constructor.
				if (key.equalsIgnoreCase("mapUnlockLevel")) {
					this.setMapUnlockLevel(Integer.parseInt(value));
				}
				if (key.equalsIgnoreCase("touVersion")) {
					this.setTouVersion(value);
				}
			}
		} catch (JSONException e) {
			Log.e(ConnectResponse.class.getName(), e);
		}
	}

	/**
	 * building the CustomMap in the response object of connect request response
	 * 
	 * @param jsonString
	 *            json string
	 */

	private void buildCustomMap(String jsonString) {
		// Works like buildCustomAttributeMap but copies no keys into fields; a JSON error logs and
		// leaves a partial or empty map.
		customMap = new HashMap<String, String>();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			Iterator<?> keys = json.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = json.getString(key);
				customMap.put(key, value);
			}
		} catch (JSONException e) {
			Log.e(ConnectResponse.class.getName(), e);
		}
	}

	/**
	 * Getting the CountThreshold in the response object of connect request
	 * response
	 * 
	 * @return the count_threshold
	 */
	public int getCountThreshold() {
		return count_threshold;
	}

	/**
	 * Getting the list of CurrencyKeys in the response object of connect
	 * request response
	 * 
	 * @return the currency keys, or null if there are no currencies
	 */
	public String[] getCurrencyKeys() {
		// Returns null when no currencies were parsed; the key order follows HashMap iteration,
		// not document order.
		String currencyArray[] = null;
		if (currencies != null) {
			if (currencies.keySet() != null) {
				currencyArray = currencies.keySet().toArray(new String[0]);
			}
		}
		return currencyArray;
	}

	/**
	 * Getting the Currency in the response object of connect request response
	 * 
	 * @param key
	 *            (type of currency)
	 * @return the value of key
	 */
	public long getCurrencyValueForKey(String key) {
		// Relies on currencies having been built from at least one currency element. A missing key
		// is logged at info level and returns -1, so -1 is reserved as the "not found" value.
		CurrenciesModel currencyValueModel = currencies.get(key);
		GVString tmp = new GVString();
		tmp.append("No currencyValueModel exist for Key =", key);
		if (currencyValueModel == null) {
			Log.i(ConnectResponse.class.getName(), tmp.toString());
			return -1;
		}
		return currencyValueModel.getvalue();
	}

	/**
	 * Getting the customAttribute in the response object of connect request
	 * response
	 * 
	 * @return the HashMap<String, String> customAttributesMap
	 */
	public HashMap<String, String> getCustomAttributesMap() {
		return customAttributesMap;
	}

	/**
	 * Getting the customMap in the response object of connect request response
	 * 
	 * @return the HashMap<String, String> customMap
	 */
	public HashMap<String, String> getCustomMap() {
		return customMap;
	}

	/**
	 * Getting the DazzleServer in the response object of connect request
	 * response
	 * 
	 * @return the String dazzle_server
	 */
	public String getDazzleServer() {
		return dazzle_server;
	}

	/**
	 * Getting the FirstGameState in the response object of connect request
	 * response
	 * 
	 * @return the String firstGameState
	 */
	public String getFirstGameState() {
		return firstGameState;
	}

	/**
	 * Setting the FirstGameState in the response object of connect request
	 * response
	 * 
	 * @param firstgameState
	 *            the String firstGameState
	 */
	public void setFirstGameState(String firstgameState) {
		this.firstGameState = firstgameState;
	}

	/**
	 * Getting the ListOfSortedStoreVersionModel in the response object of
	 * connect request response
	 * 
	 * @return the ArrayList<StoreVersionModel> storeVersionItemsList
	 */
	public ArrayList<StoreVersionModel> getListOfSortedStoreVersionModel() {
		return storeVersionItemsList;
	}

	/**
	 * Getting the LogEvent in the response object of connect request response
	 * 
	 * @return the boolean log_event
	 */
	public boolean getLogEvent() {
		return log_event;
	}

	/**
	 * Getting the LoggingType in the response object of connect request
	 * response
	 * 
	 * @return the int logging_type
	 */
	public int getLoggingType() {
		return logging_type;
	}

	/**
	 * Getting the LogOffer in the response object of connect request response
	 * 
	 * @return the boolean log_offer
	 */
	public boolean getLogOffer() {
		return log_offer;
	}

	/**
	 * Getting the LogTransaction in the response object of connect request
	 * response
	 * 
	 * @return the boolean log_transaction
	 */
	public boolean getLogTransaction() {
		return log_transaction;
	}

	/**
	 * Getting the PromotionModel in the response object of connect request
	 * response
	 * 
	 * @return the PromotionModel promotionModel
	 */
	public PromotionModel getPromotionModel() {
		return promotionModel;
	}

	/**
	 * Getting the Signature in the response object of connect request response
	 * 
	 * @return the String signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * Getting the Socialserver in the response object of connect request
	 * response
	 * 
	 * @return the String socialServer
	 */
	public String getSocialserver() {
		return socialServer;
	}

	/**
	 * Getting the StoreVersion in the response object of connect request
	 * response
	 * 
	 * @param key
	 *            (store name)
	 * @return the store version for key, or 0 if there is none
	 */
	public float getStoreVersionForKey(String key) {
		// Relies on the store map having been built; an unknown name returns 0 instead of a
		// version.
		StoreVersionModel storeVersion = storeVersionItems.get(key);
		return storeVersion == null ? 0 : storeVersion.getStoreVersion();
	}

	/**
	 * Getting the storeVersion Keys in the response object of connect request
	 * response
	 * 
	 * @return String[]
	 */
	public String[] getStoreVersionKeys() {
		// The keys come in HashMap order; use getListOfSortedStoreVersionModel to get stores
		// ordered by position.
		String storeVersionArray[] = storeVersionItems.keySet().toArray(
				new String[0]);
		return storeVersionArray;
	}

	/**
	 * Getting the StoreVersionModel for key in the response object of connect
	 * request response
	 * 
	 * @param key
	 *            (store name)
	 * @return the StoreVersionModel for key storeVersionModel
	 */
	public StoreVersionModel getStoreVersionModelForKey(String key) {
		StoreVersionModel storeVersionModel = storeVersionItems.get(key);
		return storeVersionModel;
	}

	/**
	 * Getting the TimeThreshold in the response object of connect request
	 * response
	 * 
	 * @return int time_threshold
	 */
	public int getTimeThreshold() {
		return time_threshold;
	}

	/**
	 * Getting the UserMessageModel in the response object of connect request
	 * response
	 * 
	 * @return UserMessageModel userMessageModel
	 */
	public UserMessageModel getUserMessageModel() {
		return userMessageModel;
	}

	/**
	 * Checking for friend List is updated or not
	 * 
	 * @return String isFriendListUpdated
	 */
	public String isFriendListUpdated() {
		return isFriendListUpdated;
	}

	/**
	 * Checking for promotion is available or not in the response object of
	 * connect request
	 * 
	 * @return boolean isPromotionAvailable
	 */
	public boolean isPromotionAvailable() {
		return isPromotionAvailable;
	}

	/**
	 * Checking for the signature is OK in the response object of connect
	 * request; always true
	 * 
	 * @return boolean
	 */
	public boolean isSignatureOK() {
		return true;
	}

	/**
	 * setting the PromotionAvailable in the response object of connect request
	 * 
	 * @param isPromotionAvailable
	 *            boolean isPromotionAvailable
	 */
	public void setPromotionAvailable(boolean isPromotionAvailable) {
		this.isPromotionAvailable = isPromotionAvailable;
	}

	/**
	 * setting the FriendListUpdated in the response object of connect request
	 * 
	 * @param isFriendListUpdated
	 *            String isFriendListUpdated
	 */
	public void setFriendListUpdated(String isFriendListUpdated) {
		this.isFriendListUpdated = isFriendListUpdated;
	}

	/**
	 * Setting the Signature in the response object of connect request
	 * 
	 * @param signature
	 *            String signature
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSocialserver(String socialserver) {
		this.socialServer = socialserver;
	}

	/**
	 * @return the forceUpdate
	 */
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * @return the forceUpdateMessage
	 */
	public String getForceUpdateMessage() {
		return forceUpdateMessage;
	}

	/**
	 * @return the minVersionAllowed
	 */
	public float getMinVersionAllowed() {
		return minVersionAllowed;
	}

	/**
	 * @return the forceUpdateMarketURL
	 */
	public String getForceUpdateMarketURL() {
		return forceUpdateMarketURL;
	}

	/**
	 * Replaces the value of a key already present in the custom map
	 * 
	 * @param key
	 * @param value
	 */
	public void editCustomAttribute(String key, String value) {
		// Only replaces values for keys the custom map already holds; unknown keys, or a map that
		// was never built, are silently ignored.
		if ((customMap) != null && (customMap.containsKey(key))) {
			customMap.put(key, value);
		}
	}

	public void setEventEnergyRefillTime(int time) {
		// The int is stored as minutes in a float field, so setting 3 makes the getter return
		// 180.0.
		this.eventEnergyRefillTime = time;
	}

	public float getEventEnergyRefillTime() {
		// Multiplies the stored minutes by 60 to give seconds.
		return this.eventEnergyRefillTime * 60;
	}// convert to seconds

	public void setMaxEventEnergy(int maxEnergy) {
		this.maxEventEnergy = maxEnergy;
	}

	public int getMaxEventEnergy() {
		return maxEventEnergy;
	}

	public void setCurrentEnergy(int currentEnergy) {
		this.currentEnergy = currentEnergy;
	}

	public int getCurrentEnergy() {
		return currentEnergy;
	}

	public void setMaxFreeEventCrops(int max) {
		this.maxFreeEventCrops = max;
	}

	public int getMaxFreeEventCrops() {
		return maxFreeEventCrops;
	}

	/***
	 * 
	 * @param level
	 */
	public void setEventUnlockLevel(int level) {
		this.eventUnlockLevel = level;
	}

	/**
	 * 
	 * @return
	 */
	public int getEventUnlockLevel() {
		return eventUnlockLevel;
	}

	/**
	 * 
	 * @param level
	 */
	public void setMapUnlockLevel(int level) {
		this.mapUnlockLevel = level;
	}

	/**
	 * this is part of customAttributeMap
	 * 
	 * @return
	 */
	public int getMapUnlockLevel() {
		return mapUnlockLevel;
	}

	public long getGameStartTime() {
		return gameStartTime;
	}

	public void setGameStartTime(long time) {
		this.gameStartTime = time;
	}

	/**
	 * set the term of use version
	 * 
	 * @param s
	 */
	public void setTouVersion(String s) {
		this.touVersion = s;
	}

	/**
	 * get term of use version
	 * 
	 * @return
	 */
	public String getTouVersion() {
		return touVersion;
	}

	public String getIsInviteeRewarded() {
		return isInviteeRewarded;
	}

	public void setIsInviteeRewarded(String isInviteeRewarded) {
		this.isInviteeRewarded = isInviteeRewarded;
	}

	public String getInviterId() {
		return inviterId;
	}

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	/**
	 * Orders store versions by ascending position
	 * 
	 */
	private class StoreComparator implements Comparator<StoreVersionModel> {

		@Override
		public int compare(StoreVersionModel s1, StoreVersionModel s2) {
			// Uses explicit comparisons instead of subtracting positions, returning 1, -1 or 0 for
			// ascending order.
			return (s1.getPosition() > s2.getPosition() ? 1 : (s1.getPosition() < s2
					.getPosition() ? -1 : 0));
		}

	}

}
