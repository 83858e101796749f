/*
 * Turns one store entry's attribute map into a ranch event. Flat attributes become dates, ids,
 * probabilities, messages and image offsets. JSON-valued attributes are parsed into help pages, a
 * reward, creatures grouped under the crops they belong to, and one collection of spinner items.
 * All parsing happens in the constructor, and each optional attribute is read only when it is
 * present and non-empty, so absent ones keep their field defaults. After construction the object
 * mostly serves getters, with two exceptions: the sorted creature list is built lazily and cached,
 * and setting the required level can push it to the game connection when server time lies inside
 * the event window.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.StoreSpinnerCollectionItem;
import com.teltabex.dreamranch.backend.model.ranch.TREventCollectionModel;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropCreatureItem;
import com.teltabex.dreamranch.backend.model.ranch.TREventCropModel;
import com.teltabex.dreamranch.backend.model.ranch.TREventHelpModel;
import com.teltabex.dreamranch.backend.model.ranch.TREventRewardModel;
import com.teltabex.dreamranch.backend.model.virtualitem.TRServerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.types.CGPoint;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store item describing a time-limited event; most fields are filled from the store model by the
 * constructor and read back by game code through the getters.
 */
public class StoreEvent extends VirtualItem {
	
	/**
	 * All creatures of the event, keyed by creature id as a decimal string; when the same id
	 * appears under several crops, only the first row is kept here.
	 */
	private HashMap<String, TREventCropCreatureItem> creatureList;
	/**
	 * Crops keyed by crop id as a decimal string; each crop holds its own map of the creatures
	 * listed with that crop id.
	 */
	private HashMap<String, TREventCropModel> eventCrops;
	private HashMap<String, TREventCollectionModel> eventCollections;
	/**
	 * The outer key is the section name, "help" or "introHelp"; the inner key is the key that page
	 * had in the event JSON.
	 */
	private HashMap<String, HashMap<String, TREventHelpModel>> helpContents;
	private CGPoint offsetPosition;
	private Date startDate;
	private Date endDate;
	private int eventRewardId;
	private int coinsMissRewardId, bucksMissRewardId;
	private TREventRewardModel reward;
	private int probCatchWithBucks, probCatchWithCoins;
	private int probMissedWithBucks, probMissedWithCoins;
	private int trapBucks, trapCoins;
	private int energyIncrement;
	private int maxPlantedCropsCount;
	private String sorryMessage;
	private String success_msg;
	private String sorry_msg_with_reward;
	private String catch_line;
	private String event_completion_msg;
	private String wanted_text;
	private String event_catch_tool_msg;
	private String congrulations_string;
	private String event_toolTrap_msg;
	private String event_catch_creature_msg;
	private int sorryimage_h;
	private int sorryimage_w;
	private int sorryimage_x;
	private int sorryimage_y;
	private int trap_with_coins_id;
	private int trap_with_bucks_id;
	/**
	 * Cache for getSortedListOfCreatures; null until the first call.
	 */
	private ArrayList<TREventCropCreatureItem> sortedList;
	private int levelreqd;
	/**
	 * Raw value from the attribute; getEnergyRefillTime multiplies it by 60 on read.
	 */
	private long energyRefillTime;
	
	
	/**
	 * Each attribute block checks for null and for the empty string before parsing. Numeric
	 * attributes outside the JSON sections go through Integer.parseInt, so a non-numeric value
	 * throws NumberFormatException out of the constructor. Failures inside the JSON sections are
	 * caught and leave that section partly or wholly filled.
	 */
	public StoreEvent(IStoreItemModel storeModel){
		super(storeModel);
		
		// The offset is set only when both coordinates are present; if either is missing,
		// offsetPosition stays null. Both are parsed as floats, so "12.5" and "-4" give the point
		// (12.5, -4).
		if(storeModel.getAttribute("_position_x")!=null && !"".equals(storeModel.getAttribute("_position_x")) &&
			storeModel.getAttribute("_position_y")!=null && !"".equals(storeModel.getAttribute("_position_y"))){
			setOffsetPosition(CGPoint.ccp(Float.parseFloat(storeModel.getAttribute("_position_x")), Float.parseFloat(storeModel.getAttribute("_position_y"))));
		}
		
		// Start and end dates must be parsed before _levelrequired below, because
		// setLevelRequiredforEvent compares server time against them. If they were still null,
		// both bounds would read as 0 and the level would never be registered.
		if(storeModel.getAttribute("_startdate")!=null && !"".equals(storeModel.getAttribute("_startdate"))){
			String sDate=storeModel.getAttribute("_startdate");
			setStartDate(Util.getDateFromString(sDate));
		}
		
		if(storeModel.getAttribute("_enddate")!=null && !"".equals(storeModel.getAttribute("_enddate"))){
			String sDate=storeModel.getAttribute("_enddate");
			setEndDate(Util.getDateFromString(sDate));
		}
		
		if(storeModel.getAttribute("_eventrewardid")!=null && !"".equals(storeModel.getAttribute("_eventrewardid"))){
			setEventRewardId(Integer.parseInt(storeModel.getAttribute("_eventrewardid")));
		}
		
		if(storeModel.getAttribute("_coinsmissrewardrewardid")!=null && !"".equals(storeModel.getAttribute("_coinsmissrewardrewardid"))){
			setCoinsMissRewardId(Integer.parseInt(storeModel.getAttribute("_coinsmissrewardrewardid")));
		}
		
		if(storeModel.getAttribute("_bucksrewardid")!=null && !"".equals(storeModel.getAttribute("_bucksrewardid"))){
			setBucksMissRewardId(Integer.parseInt(storeModel.getAttribute("_bucksrewardid")));
		}
		
		// Going through the setter rather than assigning the field runs its event-window check
		// against the dates parsed above.
		if(storeModel.getAttribute("_levelrequired")!=null && !"".equals(storeModel.getAttribute("_levelrequired"))){
			setLevelRequiredforEvent(Integer.parseInt(storeModel.getAttribute("_levelrequired")));
		}
		
		// Stored as given; getEnergyRefillTime reads it back multiplied by 60.
		if(storeModel.getAttribute("_energyrefilltime")!=null && !"".equals(storeModel.getAttribute("_energyrefilltime"))){
			setEnergyRefillTime(Integer.parseInt(storeModel.getAttribute("_energyrefilltime")));
		}
					
		// _eventjason holds a JSON object with the sections "help" and "introHelp" and the numbers
		// energyincrement and maxplantedcropscount. The map is created outside the try, so
		// helpContents is set to a non-null map even when the attribute is missing or fails to
		// parse.
		String str=storeModel.getAttribute("_eventjason");
		HashMap<String, HashMap<String, TREventHelpModel>> helpTempDict=new HashMap<String, HashMap<String, TREventHelpModel>>();
		
		if(str!= null && str.length() > 0) 
		{
			try {
				JSONObject dictionary = new JSONObject(str);
				JSONObject helpDict;
				TREventHelpModel helpModel=null;
				HashMap<String, TREventHelpModel> helpTempArray=new HashMap<String, TREventHelpModel>();
				
				// getJSONObject throws when "help" is absent, and that skips every later step in
				// this block, including introHelp and the two numbers.
				JSONObject helpContents=dictionary.getJSONObject("help");
				Iterator<String> iter=helpContents.keys();
				while(iter.hasNext())
				{
					String key=(String)iter.next();
					helpDict=helpContents.getJSONObject(key);
					
					if(helpDict!=null)
					{
						helpModel=new TREventHelpModel();
						helpModel.setText(helpDict.getString("text"));
						// Every help page must carry the keys text, ButtonType, FadeTime and
						// isBackButtonEnabled. getString throws on a missing key, which ends the
						// whole block, while an empty value only skips that one setter.
						if(helpDict.getString("ButtonType")!=null && !"".equals(helpDict.getString("ButtonType"))){
						helpModel.setButtonType(helpDict.getInt("ButtonType"));
						}
						if(helpDict.getString("FadeTime")!=null && !"".equals(helpDict.getString("FadeTime"))){
							helpModel.setFadeTime((float) helpDict.getDouble("FadeTime"));
						}
						if(helpDict.getString("isBackButtonEnabled")!=null && !"".equals(helpDict.getString("isBackButtonEnabled"))){
							int btnClicked=helpDict.getInt("isBackButtonEnabled");
							// Only the value 1 enables the back button; 0 or any other number
							// leaves the model's default.
							if(btnClicked==1)
							{
								helpModel.setBackButtonEnabled(true);
							}
						}
						
						helpTempArray.put(key, helpModel);
						
					}
				}
				// The "help" section is stored before introHelp is read, so a failure in introHelp
				// still keeps the help pages.
				helpTempDict.put("help", helpTempArray);
				
				// The same per-page rules as the "help" loop apply here; these pages go into a
				// separate map stored under "introHelp".
				JSONObject introHelpContents=dictionary.getJSONObject("introHelp");
				 iter=introHelpContents.keys();
				 HashMap<String, TREventHelpModel> helpTempArray2=new HashMap<String, TREventHelpModel>();
				while(iter.hasNext())
				{
					String key=(String)iter.next();
					helpDict=introHelpContents.getJSONObject(key);
					
					if(helpDict!=null)
					{
						helpModel=new TREventHelpModel();
						helpModel.setText(helpDict.getString("text"));
						if(helpDict.getString("ButtonType")!=null && !"".equals(helpDict.getString("ButtonType"))){
							helpModel.setButtonType(helpDict.getInt("ButtonType"));
							}
							if(helpDict.getString("FadeTime")!=null && !"".equals(helpDict.getString("FadeTime"))){
								helpModel.setFadeTime((float) helpDict.getDouble("FadeTime"));
							}
							if(helpDict.getString("isBackButtonEnabled")!=null && !"".equals(helpDict.getString("isBackButtonEnabled"))){
								int btnClicked=helpDict.getInt("isBackButtonEnabled");
								if(btnClicked==1)
								{
									helpModel.setBackButtonEnabled(true);
								}
							}
						helpTempArray2.put(key, helpModel);
						
					}
				}
				helpTempDict.put("introHelp", helpTempArray2);
				
				// These two numbers are read last, so an exception in either help section leaves
				// energyIncrement and maxPlantedCropsCount at 0.
				if(dictionary.getString("energyincrement")!=null && !"".equals(dictionary.getString("energyincrement"))){
				setEnergyIncrement(dictionary.getInt("energyincrement"));
				}
				if(dictionary.getString("maxplantedcropscount")!=null && !"".equals(dictionary.getString("maxplantedcropscount"))){
				setMaxPlantedCropsCount(dictionary.getInt("maxplantedcropscount"));
				}
																
				} catch (Exception e) {
			}
		}
		
				
		
		setHelpContents(helpTempDict);
		
		// The four probabilities are stored exactly as given, with no range check.
		if(storeModel.getAttribute("_probability_catchwithbucks")!=null && !"".equals(storeModel.getAttribute("_probability_catchwithbucks"))){
			setProbCatchWithBucks(Integer.parseInt(storeModel.getAttribute("_probability_catchwithbucks")));
		}
		
		if(storeModel.getAttribute("_probability_catchwithcoins")!=null && !"".equals(storeModel.getAttribute("_probability_catchwithcoins"))){
			setProbCatchWithCoins(Integer.parseInt(storeModel.getAttribute("_probability_catchwithcoins")));
		}
		
		if(storeModel.getAttribute("_probability_missedwithbucks")!=null && !"".equals(storeModel.getAttribute("_probability_missedwithbucks"))){
			setProbMissedWithBucks(Integer.parseInt(storeModel.getAttribute("_probability_missedwithbucks")));
		}
		
		if(storeModel.getAttribute("_probability_missedwithcoins")!=null && !"".equals(storeModel.getAttribute("_probability_missedwithcoins"))){
			setProbMissedWithCoins(Integer.parseInt(storeModel.getAttribute("_probability_missedwithcoins")));
		}
		
		if(storeModel.getAttribute("_sorry_msg")!=null && !"".equals(storeModel.getAttribute("_sorry_msg"))){
			setSorryMessage(storeModel.getAttribute("_sorry_msg"));
		}
		
		if(storeModel.getAttribute("_trap_with_bucks_id")!=null && !"".equals(storeModel.getAttribute("_trap_with_bucks_id"))){
			setTrap_with_bucks_id(Integer.parseInt(storeModel.getAttribute("_trap_with_bucks_id")));
		}
		
		if(storeModel.getAttribute("_trap_with_coins_id")!=null && !"".equals(storeModel.getAttribute("_trap_with_coins_id"))){
			setTrap_with_coins_id(Integer.parseInt(storeModel.getAttribute("_trap_with_coins_id")));
		}
		
		if(storeModel.getAttribute("_catch_line")!=null && !"".equals(storeModel.getAttribute("_catch_line"))){
			setCatch_line(storeModel.getAttribute("_catch_line"));
		}
		
		if(storeModel.getAttribute("_sorry_msg_with_reward")!=null && !"".equals(storeModel.getAttribute("_sorry_msg_with_reward"))){
			setSorry_msg_with_reward(storeModel.getAttribute("_sorry_msg_with_reward"));
		}
		
		if(storeModel.getAttribute("_success_msg")!=null && !"".equals(storeModel.getAttribute("_success_msg"))){
			setSuccess_msg(storeModel.getAttribute("_success_msg"));
		}
		
		// Width, height and position of the sorry image are each optional and independent of one
		// another; any that is absent stays 0.
		if(storeModel.getAttribute("_sorryimage_w")!=null && !"".equals(storeModel.getAttribute("_sorryimage_w"))){
			setSorryimage_w(Integer.parseInt(storeModel.getAttribute("_sorryimage_w")));
		}
		
		if(storeModel.getAttribute("_sorryimage_h")!=null && !"".equals(storeModel.getAttribute("_sorryimage_h"))){
			setSorryimage_h(Integer.parseInt(storeModel.getAttribute("_sorryimage_h")));
		}
		
		if(storeModel.getAttribute("_sorryimage_x")!=null && !"".equals(storeModel.getAttribute("_sorryimage_x"))){
			setSorryimage_x(Integer.parseInt(storeModel.getAttribute("_sorryimage_x")));
		}
		
		if(storeModel.getAttribute("_sorryimage_y")!=null && !"".equals(storeModel.getAttribute("_sorryimage_y"))){
			setSorryimage_y(Integer.parseInt(storeModel.getAttribute("_sorryimage_y")));
		}
		
		if(storeModel.getAttribute("_event_completion_msg")!=null && !"".equals(storeModel.getAttribute("_event_completion_msg"))){
			setEvent_completion_msg(storeModel.getAttribute("_event_completion_msg"));
		}
		
		if(storeModel.getAttribute("_wanted_text")!=null && !"".equals(storeModel.getAttribute("_wanted_text"))){
			setWanted_Text(storeModel.getAttribute("_wanted_text"));
		}
		
		if(storeModel.getAttribute("_event_catch_tool_msg")!=null && !"".equals(storeModel.getAttribute("_event_catch_tool_msg"))){
			setEvent_catch_tool_msg(storeModel.getAttribute("_event_catch_tool_msg"));
		}
		
		if(storeModel.getAttribute("_congrulations_string")!=null && !"".equals(storeModel.getAttribute("_congrulations_string"))){
			setEvent_Congratulation_msg(storeModel.getAttribute("_congrulations_string"));
		}
		
		if(storeModel.getAttribute("_event_tool_trapmsg")!=null && !"".equals(storeModel.getAttribute("_event_tool_trapmsg"))){
			setEvent_ToolTrap_Msg(storeModel.getAttribute("_event_tool_trapmsg"));
		}
		
		if(storeModel.getAttribute("_event_catch_creature_msg")!=null && !"".equals(storeModel.getAttribute("_event_catch_creature_msg"))){
			setEvent_Catch_Creature_TitleMsg(storeModel.getAttribute("_event_catch_creature_msg"));
		}
		// A reward object is created and stored even when no reward attribute exists, so getReward
		// returns a non-null object right after construction.
		TREventRewardModel eventReward = new TREventRewardModel();
		if(storeModel.getAttribute("_reward_bucks")!=null && !"".equals(storeModel.getAttribute("_reward_bucks"))){
			eventReward.setBucks(Integer.parseInt(storeModel.getAttribute("_reward_bucks")));
		}
		
		if(storeModel.getAttribute("_reward_coins")!=null && !"".equals(storeModel.getAttribute("_reward_coins"))){
			eventReward.setCoins(Integer.parseInt(storeModel.getAttribute("_reward_coins")));
		}
		
		if(storeModel.getAttribute("_reward_xp")!=null && !"".equals(storeModel.getAttribute("_reward_xp"))){
			eventReward.setXp(Integer.parseInt(storeModel.getAttribute("_reward_xp")));
		}
		if(storeModel.getAttribute("_reward_displaytext")!=null && !"".equals(storeModel.getAttribute("_reward_displaytext"))){
			eventReward.setDisplayText(storeModel.getAttribute("_reward_displaytext"));
		}
		
		// _reward_itemss is a JSON array, but only its first element is used. That element becomes
		// a one-entry map from its "type" to its "storeid", so [{"type":"3","storeid":"41"}] gives
		// {"3" -> "41"}. An empty array throws at getJSONObject(0); the exception is caught and
		// the reward keeps no items.
		if(storeModel.getAttribute("_reward_itemss")!=null && !"".equals(storeModel.getAttribute("_reward_itemss"))){
				try {
					JSONArray itemsArray = new JSONArray(storeModel.getAttribute("_reward_itemss"));
					JSONObject items=itemsArray.getJSONObject(0);
					HashMap<String, String> dict=new HashMap<String, String>(1);
					dict.put(items.getString("type"), items.getString("storeid"));
					eventReward.setItems(dict);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		
		this.setReward(eventReward);
		
		// _creaturess is a flat JSON array of rows, each naming a creature and the crop it belongs
		// to, and the rows are grouped by crop_id. For example, rows (crop 5, creature 1), (crop
		// 5, creature 2) and (crop 7, creature 1) give eventCrops {"5": creatures 1 and 2, "7":
		// creature 1} and creatureList {"1": the crop-5 row, "2": its row}.
		if(storeModel.getAttribute("_creaturess")!=null && !"".equals(storeModel.getAttribute("_creaturess"))){
				String creatures = storeModel.getAttribute("_creaturess");
				HashMap<String, TREventCropModel> eventCropDictData = new HashMap<String, TREventCropModel>();
				HashMap<String, TREventCropCreatureItem> creatureDict=new HashMap<String, TREventCropCreatureItem>();
				
				try {
				JSONArray creaturesJSONArray = new JSONArray(creatures);
					
				TREventCropModel cropItem;
				// tempHashMap and cropCreatureDicts are both keyed by the raw crop_id string,
				// which lets later rows of the same crop reuse that crop's model and creature map.
				HashMap<String, TREventCropModel> tempHashMap = new HashMap<String, TREventCropModel>();
				JSONObject dictionary;
				HashMap<String, HashMap<String, TREventCropCreatureItem>> cropCreatureDicts = new HashMap<String, HashMap<String, TREventCropCreatureItem>>();
				HashMap<String, TREventCropCreatureItem> dict;
				for(int i=0;i<creaturesJSONArray.length();i++){
					dictionary=creaturesJSONArray.getJSONObject(i);
					// The first row for a crop creates the crop model with its id and probability.
					// Later rows of that crop do not read crop_probability again, so only the
					// first row's value counts.
					if(tempHashMap.get(dictionary.getString("crop_id"))==null){
						cropItem = new TREventCropModel();
						if(dictionary.getString("crop_id")!=null && !"".equals(dictionary.getString("crop_id"))){
							cropItem.setCropId(dictionary.getInt("crop_id"));
						}
						if(dictionary.getString("crop_probability")!=null && !"".equals(dictionary.getString("crop_probability"))){
							cropItem.setCropProb(dictionary.getInt("crop_probability"));
						}
						tempHashMap.put(dictionary.getString("crop_id"), cropItem);
						dict = new HashMap<String, TREventCropCreatureItem>();
						cropCreatureDicts.put(dictionary.getString("crop_id"), dict);
						
					}
					else {
						cropItem=tempHashMap.get(dictionary.getString("crop_id"));
						dict=cropCreatureDicts.get(dictionary.getString("crop_id"));
						
					}
					
					TREventCropCreatureItem creatureItem = new TREventCropCreatureItem();
					if(dictionary.getString("id")!=null && !"".equals(dictionary.getString("id"))){
					creatureItem.setCreatureId(dictionary.getInt("id"));
					}
					if(dictionary.getString("amount")!=null && !"".equals(dictionary.getString("amount"))){
					creatureItem.setAmount(dictionary.getInt("amount"));
					}
					if(dictionary.getString("probability")!=null && !"".equals(dictionary.getString("probability"))){
					creatureItem.setCreatureProb(dictionary.getInt("probability"));
					}if(dictionary.getString("deductcoins")!=null && !"".equals(dictionary.getString("deductcoins"))){
					creatureItem.setDeductCoins(dictionary.getInt("deductcoins"));
					}
					if(dictionary.getString("deductbucks")!=null && !"".equals(dictionary.getString("deductbucks"))){
					creatureItem.setDeductBucks(dictionary.getInt("deductbucks"));
					}
					if(dictionary.getString("deductenergy")!=null && !"".equals(dictionary.getString("deductenergy"))){
					creatureItem.setDeductEnergy(dictionary.getInt("deductenergy"));
					}
					if(dictionary.getString("order")!=null && !"".equals(dictionary.getString("order"))){
					// order is parsed as a short, so a value outside -32768..32767 throws and ends
					// the creature parse.
					creatureItem.setCreatureOrder(Short.parseShort(dictionary.getString("order")));
					}
					if(dictionary.getString("dependentcid")!=null && !"".equals(dictionary.getString("dependentcid"))){
					creatureItem.setDeductEnergyForBucks(dictionary.getInt("dependentcid"));
					}
					if(dictionary.getString("trapwithbucks")!=null && !"".equals(dictionary.getString("trapwithbucks"))){
					creatureItem.setTrapWithBucks(dictionary.getInt("trapwithbucks"));
					}
					if(dictionary.getString("trapwithcoins")!=null && !"".equals(dictionary.getString("trapwithcoins"))){
					creatureItem.setTrapWithCoins(dictionary.getInt("trapwithcoins"));
					}
					// The key comes from the parsed id. A later row with the same id under the
					// same crop replaces the earlier one in that crop's map, while creatureList
					// keeps the first.
					String creatureID = Integer.toString(creatureItem.getCreatureId());
					dict.put(creatureID, creatureItem);
					// keep the first creature seen for each id
					if(creatureDict.get(creatureID)==null){
						creatureDict.put(creatureID, creatureItem);
					}
					// The same map instance is set on every row, so the crop always points at all
					// creatures added so far. The crop is put again under its parsed id each time.
					cropItem.setCreatures(dict);
					eventCropDictData.put(Integer.toString(cropItem.getCropId()), cropItem);
				}
				
			} catch (Exception e) {
				// The exception is only logged. The setters below still run, so crops and
				// creatures parsed before the failing row are kept.
				Log.e("Store Event", e); 
			}
			
			// Set the eventCrops
			setEventCrops(eventCropDictData);
			// sortedList is still null at this point, so the first getSortedListOfCreatures call
			// sorts this map.
			setCreatureList(creatureDict);
			}
			
			// Create hash map for collection items
			if(storeModel.getAttribute("_collection_itemss")!=null && !"".equals(storeModel.getAttribute("_collection_itemss"))){
				// The whole attribute describes a single collection. Its name, xp and display text
				// come from separate attributes, and each array element becomes one spinner item.
				String collections = storeModel.getAttribute("_collection_itemss");
						
				HashMap<String, TREventCollectionModel> tempDic = new HashMap<String, TREventCollectionModel>();
				
				try {
					JSONArray collectionsJSONArray = new JSONArray(collections);
				JSONObject dictionary;		
				TREventCollectionModel collectionModel = new TREventCollectionModel();
				if(storeModel.getAttribute("_collection_name")!=null && !"".equals(storeModel.getAttribute("_collection_name"))){
						collectionModel.setName(storeModel.getAttribute("_collection_name"));
				}
				
				if(storeModel.getAttribute("_collection_xp")!=null && !"".equals(storeModel.getAttribute("_collection_xp"))){
						collectionModel.setXp(Integer.parseInt(storeModel.getAttribute("_collection_xp")));
						
				}
				if(storeModel.getAttribute("_collection_displaytext")!=null && !"".equals(storeModel.getAttribute("_collection_displaytext"))){
						collectionModel.setCollectionDisplayText(storeModel.getAttribute("_collection_displaytext"));
				}
				
			
				ArrayList<StoreSpinnerCollectionItem> array = new ArrayList<StoreSpinnerCollectionItem>();
				for(int i=0;i<collectionsJSONArray.length();i++){
					dictionary=collectionsJSONArray.getJSONObject(i);
					StoreSpinnerCollectionItem item = new StoreSpinnerCollectionItem();
					
					if(dictionary.getString("storeid")!=null && !"".equals(dictionary.getString("storeid"))){
						item.setStoreId(dictionary.getInt("storeid"));
					}
					// Only xp is guarded with isNull, so a JSON null xp is skipped. xp, coins and
					// bucks are parsed as shorts, so an out-of-range value ends the collection
					// parse.
					if(!dictionary.isNull("xp") && dictionary.getString("xp")!=null && !"".equals(dictionary.getString("xp"))){
						item.setXp(Short.parseShort(dictionary.getString("xp")));
					}
					if(dictionary.getString("coins")!=null && !"".equals(dictionary.getString("coins"))){
						item.setCoins(Short.parseShort(dictionary.getString("coins")));
					}
					if(dictionary.getString("bucks")!=null && !"".equals(dictionary.getString("bucks"))){
						item.setBucks(Short.parseShort(dictionary.getString("bucks")));
					}
					if(dictionary.getString("probability")!=null && !"".equals(dictionary.getString("probability"))){
						item.setProbability(dictionary.getInt("probability"));
					}
					if(dictionary.getString("type")!=null && !"".equals(dictionary.getString("type"))){
						int type=dictionary.getInt("type");	
						// The numeric type is turned into a ranch object type through the index
						// lookup of the shared StoreManager.
						KRanchObjectType objectType=StoreManager.sharedManager().getObjectAgainstIndex(type);
						item.setType(objectType);
					}
					array.add(item);
				}
				
				collectionModel.setCollectionItems(array);	
				// The collection is put only after every item has parsed, so any exception leaves
				// tempDic empty, and eventCollections is then set to an empty map.
				tempDic.put(collectionModel.getName(), collectionModel);
				
				} catch (Exception e) {
				}
				
				// Set the collections
				setEventCollections(tempDic);	
				}
			
			// Set whether or not the JSON sections parsed.
			this.setItemType(KRanchObjectType.kRanchObjectEvent);		
	}
	
	/**
	 * Returns the creatures in ascending creatureOrder, or null when creatureList was never set.
	 * The list is built on the first call and cached in sortedList, so later calls return the same
	 * instance and do not see later changes to creatureList. For example, orders 3, 1, 2 come back
	 * as 1, 2, 3. Equal orders keep the map's iteration order, because Collections.sort is stable.
	 */
	public ArrayList<TREventCropCreatureItem> getSortedListOfCreatures() {
		if(creatureList == null) return null;
		if(sortedList == null){
			sortedList = new ArrayList<TREventCropCreatureItem>(creatureList.values());
			ArrayList<TREventCropCreatureItem> objects = new ArrayList<TREventCropCreatureItem>();
			for(int i=0;i < sortedList.size();i++)
			{
				objects.add(sortedList.get(i));
			}
			
			Collections.sort(objects, new Comparator<TREventCropCreatureItem>() {
				@Override
				public int compare(TREventCropCreatureItem o1,
						TREventCropCreatureItem o2) {
				
					// Negative when o1 sorts first; orders 1 and 4 give -3.
					return o1.getCreatureOrder()-o2.getCreatureOrder();
				}
			});
			
			sortedList = objects;
			
		}
		return sortedList;
	}
	
	/**
	 * Not set by the constructor, so it stays 0 until setTrapBucks is called.
	 */
	public int getTrapBucks() {
		return trapBucks;
	}
	
	public void setTrapBucks(int trapBucks) {
		this.trapBucks = trapBucks;
	}
	
	/**
	 * Like trapBucks, it stays 0 unless setTrapCoins is called.
	 */
	public int getTrapCoins() {
		return trapCoins;
	}
	
	public void setTrapCoins(int trapCoins) {
		this.trapCoins = trapCoins;
	}
	
	public TREventRewardModel getReward() {
		return reward;
	}
	public void setReward(TREventRewardModel reward) {
		this.reward = reward;
	}
	
	public int getProbCatchWithBucks() {
		return probCatchWithBucks;
	}
	
	public void setProbCatchWithBucks(int probCatchWithBucks) {
		this.probCatchWithBucks = probCatchWithBucks;
	}
	
	public int getProbCatchWithCoins() {
		return probCatchWithCoins;
	}
	
	public void setProbCatchWithCoins(int probCatchWithCoins) {
		this.probCatchWithCoins = probCatchWithCoins;
	}
	public int getProbMissedWithBucks() {
		return probMissedWithBucks;
	}
	public void setProbMissedWithBucks(int probMissedWithBucks) {
		this.probMissedWithBucks = probMissedWithBucks;
	}
	public int getProbMissedWithCoins() {
		return probMissedWithCoins;
	}
	
	public void setProbMissedWithCoins(int probMissedWithCoins) {
		this.probMissedWithCoins = probMissedWithCoins;
	}
	
	/**
	 * Null when _creaturess was absent or empty; otherwise a map, possibly holding only the crops
	 * parsed before an error.
	 */
	public HashMap<String, TREventCropModel> getEventCrops() {
		return eventCrops;
	}
	public void setEventCrops(HashMap<String, TREventCropModel> eventCrops) {
		this.eventCrops = eventCrops;
	}
	/**
	 * Null when _collection_itemss was absent; otherwise a map holding at most one collection,
	 * keyed by its name.
	 */
	public HashMap<String, TREventCollectionModel> getEventCollections() {
		return eventCollections;
	}
	public void setEventCollections(
			HashMap<String, TREventCollectionModel> eventCollections) {
		this.eventCollections = eventCollections;
	}
	
	public HashMap<String, TREventCropCreatureItem> getCreatureList() {
		return creatureList;
	}

	/**
	 * Replacing the map does not clear sortedList, so once the sorted list has been built it keeps
	 * reflecting the earlier map.
	 */
	public void setCreatureList(HashMap<String, TREventCropCreatureItem> creatureList) {
		this.creatureList = creatureList;
	}
	
	
	public CGPoint getOffsetPosition() {
		return offsetPosition;
	}
	
	public void setOffsetPosition(CGPoint offsetPosition) {
		this.offsetPosition = offsetPosition;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	/**
	 * Non-null after construction; each inner map exists only if its section was stored before any
	 * parse failure.
	 */
	public HashMap<String, HashMap<String, TREventHelpModel>> getHelpContents() {
		return helpContents;
	}
	public void setHelpContents(HashMap<String, HashMap<String, TREventHelpModel>> helpContents) {
		this.helpContents = helpContents;
	}
	
	/**
	 * 0 unless energyincrement was read from _eventjason.
	 */
	public int getEnergyIncrement() {
		return energyIncrement;
	}
	public void setEnergyIncrement(int energyIncrement) {
		this.energyIncrement = energyIncrement;
	}
	
	public int getMaxPlantedCropsCount() {
		return maxPlantedCropsCount;
	}
	public void setMaxPlantedCropsCount(int maxPlantedCropsCount) {
		this.maxPlantedCropsCount = maxPlantedCropsCount;
	}
	
	public int getEventRewardId() {
		return eventRewardId;
	}

	public void setEventRewardId(int eventRewardId) {
		this.eventRewardId = eventRewardId;
	}

	/**
	 * Filled from the _coinsmissrewardrewardid attribute; 0 when that attribute is absent.
	 */
	public int getCoinsMissRewardId() {
		return coinsMissRewardId;
	}

	public void setCoinsMissRewardId(int coinsMissRewardId) {
		this.coinsMissRewardId = coinsMissRewardId;
	}

	/**
	 * Filled from the _bucksrewardid attribute; 0 when that attribute is absent.
	 */
	public int getBucksMissRewardId() {
		return bucksMissRewardId;
	}

	public void setBucksMissRewardId(int bucksMissRewardId) {
		this.bucksMissRewardId = bucksMissRewardId;
	}

	public int getLevelRequiredforEvent() {
		return levelreqd;
	}

	/**
	 * Stores the level and, outside wallpaper mode, pushes it to the game connection only when
	 * server time lies strictly between the start and end dates in seconds. For example, with
	 * start 1000 and end 2000, a server time of 1500 registers the level. A server time of exactly
	 * 2000, or an unset end date (read as 0), does not.
	 */
	public void setLevelRequiredforEvent(int level) {
		this.levelreqd = level;
		
		// while the event is running, register the level that unlocks it
		if(!Util.isWallpaper){
			long currentTime = GameState.sharedState().getServerTime();
			if((currentTime> this.getStartDateInLong()) 
					&&(currentTime< this.getEndDateInLong())){
				GameState.sharedState().getGameConnection().setEventUnlockLevel(level);
			}
		}
	}

	public void setEnergyRefillTime(int time) {
		this.energyRefillTime = time;
	}

	public long getEnergyRefillTime() {
		// A stored value of 5 returns 300.
		return energyRefillTime*60;//in seconds
	}

	/**
	 * Scans the item's images for the first entry whose type is "store" and whose name is
	 * "reward_<bundleId>.png", comparing both without regard to case. For example, bundleId 12
	 * matches "Reward_12.PNG". Returns null when the images list is null or nothing matches. Each
	 * element is cast to TRServerItem, so the list must hold only that type.
	 */
	public TRServerItem getServerStoreItemWithBundleId(int bundleId) {
		if (getImages()!=null) {
			for (int i = 0; i < getImages().size(); i++) {
				
				TRServerItem sItem = (TRServerItem) getImages().get(i);
				if(sItem!=null && sItem.getType()!=null&& sItem.getType().equalsIgnoreCase("store") 
						&& sItem.getName()!=null && sItem.getName().equalsIgnoreCase("reward_"+bundleId+".png")){
					return sItem;
				}
			}
		}
		
		return null;
	}
	
	
	// start date in seconds, 0 if unset
	public long getStartDateInLong() {
		// Date.getTime is in milliseconds and the division truncates, so 1500999 ms gives 1500.
		return (startDate!=null ? (startDate.getTime()/1000): 0);
	}
	
	// end date in seconds, 0 if unset
	public long getEndDateInLong() {
		return (endDate!=null? (endDate.getTime() /1000) : 0) ;
	}
	
	public String getSorryMessage() {
		return sorryMessage;
	}
	public void setSorryMessage(String sorryMessage) {
		this.sorryMessage = sorryMessage;
	}
	public int getSorryimage_h() {
		return sorryimage_h;
	}
	public void setSorryimage_h(int sorryimage_h) {
		this.sorryimage_h = sorryimage_h;
	}
	
	public int getSorryimage_x() {
		return sorryimage_x;
	}
	public void setSorryimage_x(int sorryimage_x) {
		this.sorryimage_x = sorryimage_x;
	}
	public int getSorryimage_y() {
		return sorryimage_y;
	}
	public void setSorryimage_y(int sorryimage_y) {
		this.sorryimage_y = sorryimage_y;
	}
	public String getSuccess_msg() {
		return success_msg;
	}
	public void setSuccess_msg(String success_msg) {
		this.success_msg = success_msg;
	}
	public String getSorry_msg_with_reward() {
		return sorry_msg_with_reward;
	}
	public void setSorry_msg_with_reward(String sorry_msg_with_reward) {
		this.sorry_msg_with_reward = sorry_msg_with_reward;
	}
	public String getCatch_line() {
		return catch_line;
	}
	public void setCatch_line(String catch_line) {
		this.catch_line = catch_line;
	}
	/**
	 * Read from _trap_with_coins_id; 0 when that attribute is absent.
	 */
	public int getTrap_with_coins_id() {
		return trap_with_coins_id;
	}
	public void setTrap_with_coins_id(int trap_with_coins_id) {
		this.trap_with_coins_id = trap_with_coins_id;
	}
	/**
	 * Read from _trap_with_bucks_id; 0 when that attribute is absent.
	 */
	public int getTrap_with_bucks_id() {
		return trap_with_bucks_id;
	}
	public void setTrap_with_bucks_id(int trap_with_bucks_id) {
		this.trap_with_bucks_id = trap_with_bucks_id;
	}
	public int getSorryimage_w() {
		return sorryimage_w;
	}
	public void setSorryimage_w(int sorryimage_w) {
		this.sorryimage_w = sorryimage_w;
	}
	public String getEvent_completion_msg() {
		return event_completion_msg;
	}
	public void setEvent_completion_msg(String event_completion_msg) {
		this.event_completion_msg = event_completion_msg;
	}
	public String getWanted_Text(){
		return wanted_text;
	}
	public void setWanted_Text(String wanted) {
		wanted_text = wanted;
	}
	public String getEvent_catch_tool_msg() {
		return event_catch_tool_msg;
	}
	public void setEvent_catch_tool_msg(String event_catch_tool_msg) {
		this.event_catch_tool_msg = event_catch_tool_msg;
	}
	/**
	 * Backed by the congrulations_string field, which is filled from the _congrulations_string
	 * attribute.
	 */
	public String getEvent_Congratulation_msg() {
		return congrulations_string;
	}
	public void setEvent_Congratulation_msg(String congrulations_string) {
		this.congrulations_string = congrulations_string;
	}
	public String getEvent_ToolTrap_Msg() {
		return event_toolTrap_msg;
	}
	public void setEvent_ToolTrap_Msg(String event_toolTrap_msg) {
		this.event_toolTrap_msg = event_toolTrap_msg;
	}
	/**
	 * Returns the text read from the _event_catch_creature_msg attribute, or null when that
	 * attribute is absent.
	 */
	public String getEvent_Catch_Creature_TitleMsg() {
		return event_catch_creature_msg;
	}
	public void setEvent_Catch_Creature_TitleMsg(
			String event_catch_creature_msg) {
		this.event_catch_creature_msg = event_catch_creature_msg;
	}
	
}
