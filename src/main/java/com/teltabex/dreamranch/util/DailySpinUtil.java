/*
 * Tracks a five-day daily-spin cycle in shared preferences and picks rewards from a per-day JSON
 * configuration and from the store's "Jackpot" spinner category. getToday is the core: it measures
 * server time against the stored cycle start "lasttime", moves the stored "Today" and "lastday"
 * forward, or restarts the cycle and clears the per-day reward flags. The reward helpers call
 * getToday again to find their "dayN" key, so each call can also write preferences. Weighted picks
 * turn fractional probabilities into cumulative thresholds out of 100 and compare them with a roll
 * from 1 to 100. All times are server seconds read from GameState.
 */
package com.teltabex.dreamranch.util;

import android.content.Context;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerCategory;
import com.teltabex.dreamranch.backend.model.store.StoreSpinnerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.SpinnerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.DailySpinData;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailySpinUtil {
		
	/**
	 * Returns the cycle day from 1 to 5. Restarts set "lasttime" to now, "Today" and "lastday" to
	 * 1, and clear the rewards. The day only advances when the computed day is exactly lastDay + 1
	 * and "day<lastDay>" holds "done". The same-day branch and the unavailed restart both return
	 * early, so "lastlocaltime" is only written on the other paths.
	 */
	public static int getToday(Context context) {
		// A value of zero or less means no cycle has started, which leads to the initialising
		// branch at the end.
		long firstLoginTime=SharedPreferenceManager.getLong("lasttime",	-1);
		if(firstLoginTime>0){
			long servertime = getCurrentTime();
			// More than five days after the cycle start, the cycle start is moved to now. The
			// local firstLoginTime keeps the old start, so calDay below falls outside every window
			// and comes out as 1.
			long maxFiveDayTime = 432000 + firstLoginTime;//86400 * 5 = 432000(5 days)
			if(maxFiveDayTime<servertime){
				SharedPreferenceManager.putLong("lasttime", getCurrentTime());
				SharedPreferenceManager.putInteger("isshown", 0);
				ResetDailySpinPreferencesofReward(context);
			}
		}
		int today = SharedPreferenceManager.getInteger("Today", 1);
		int lastDay = SharedPreferenceManager.getInteger("lastday", 1);
		if (firstLoginTime > 0) {

			// For example, a start at T and a current time of T + 100000 fall in (T+86400,
			// T+172800], giving 2.
			int calDay = calcualteTodaywithFirstLoginTime(firstLoginTime,context);

			if (calDay == today) {
				// Same day.
				return today;
			} else if (calDay > today) {// a new day has started.
				// For example, with Today = 1, lastDay = 1 and calDay = 2, the difference is 1. A
				// jump from 1 to 3 skips a day and restarts the cycle below.
				if (calDay - lastDay == 1) {// the new day directly follows
											// the last day of the current cycle.
					if (!(SharedPreferenceManager.getString(String.format(
							"day%d", lastDay), "-1").equals("done"))) {// last day was not
																		// availed: restart
																		// the cycle.
						firstLoginTime = GameState.sharedState().getServerTime();
						SharedPreferenceManager.putLong("lasttime", firstLoginTime);
						SharedPreferenceManager.putLong("isshown", 0);
						SharedPreferenceManager.putInteger("lastday", 1);
						SharedPreferenceManager.putInteger("Today", 1);
						ResetDailySpinPreferencesofReward(context);
						return 1;
					} else {// last day was availed by user.
						// The stored "Today" and "lastday" are kept equal, and "yup" is cleared
						// for the new day.
						today = lastDay + 1;
						lastDay = today;
						SharedPreferenceManager.putInteger("lastday", lastDay);
						SharedPreferenceManager.putInteger("Today", today);
						SharedPreferenceManager.putBoolean("yup", false);
					}
				} else {// the new day does not directly follow the last day:
						// restart the cycle.
					firstLoginTime = GameState.sharedState().getServerTime();
					SharedPreferenceManager.putLong("lasttime", firstLoginTime);
					SharedPreferenceManager.putLong("isshown", 0);
					SharedPreferenceManager.putInteger("lastday", 1);
					SharedPreferenceManager.putInteger("Today", 1);
					ResetDailySpinPreferencesofReward(context);
					today = 1;
				}
			}
			else {// calculated day is behind the stored day: restart the cycle.
				// A computed day below the stored day happens once the five-day windows are over,
				// since calDay then defaults to 1.
				firstLoginTime = getCurrentTime();
				SharedPreferenceManager.putLong("lasttime", firstLoginTime);
				SharedPreferenceManager.putInteger("lastday", 1);
				SharedPreferenceManager.putInteger("Today", 1);
				ResetDailySpinPreferencesofReward(context);
				today = 1;
			}
		}else{
			// First run: a new cycle starts at the current server time.
			SharedPreferenceManager.putInteger("lastday", 1);
			SharedPreferenceManager.putInteger("Today", 1);
			firstLoginTime = getCurrentTime();
			SharedPreferenceManager.putLong("lasttime", firstLoginTime);
			ResetDailySpinPreferencesofReward(context);
			today = 1;
		}
		SharedPreferenceManager.putLong("lastlocaltime", getCurrentTime());
		return today;
	}

	/**
	 * Sets "yup" back to true, sets "lastavailedday" to 0 and marks "day1" to "day5" as not
	 * availed with "-1", so none of the five days counts as "done".
	 */
	public static void ResetDailySpinPreferencesofReward(Context context) {
		SharedPreferenceManager.putBoolean("yup", true);
		SharedPreferenceManager.putInteger("lastavailedday", 0);
		SharedPreferenceManager.putString(String.format("day%d", 1), "-1"); 
		SharedPreferenceManager.putString(String.format("day%d", 2), "-1"); 
		SharedPreferenceManager.putString(String.format("day%d", 3), "-1"); 
		SharedPreferenceManager.putString(String.format("day%d", 4), "-1"); 
		SharedPreferenceManager.putString(String.format("day%d", 5), "-1"); 
	}

	/**
	 * Splits time after the start into 24-hour windows. Up to start + 86400 is day 1, the window
	 * (start + (k-1)·86400, start + k·86400] is day k, and anything past day 5 leaves the default
	 * of 1.
	 */
	private static int calcualteTodaywithFirstLoginTime(long firstLoginTime, Context context) {
		int calDay = 1;
		long day1 = firstLoginTime + (86400);// 86400(oneday in sec)
		long day2 = firstLoginTime + (86400 * 2);
		long day3 = firstLoginTime + (86400 * 3);
		long day4 = firstLoginTime + (86400 * 4);
		long day5 = firstLoginTime + (86400 * 5);

		long time = getCurrentTime();

		if (time <= day1) {
			calDay = 1;
		}
		if (time > day1 && time <= day2) {
			calDay = 2;
		} else if (time > day2 && time <= day3) {
			calDay = 3;
		} else if (time > day3 && time <= day4) {
			calDay = 4;
		} else if (time > day4 && time <= day5) {
			calDay = 5;
		}

		return calDay;
	}

	/**
	 * Coins always get an amount from today's range. Bucks are set only when the bucks probability
	 * roll passes, so otherwise the DailySpinData keeps whatever default it starts with.
	 */
	public static DailySpinData populateDailySpindata (JSONObject obj , Context cntx){		
		DailySpinData data = new DailySpinData();
		int coinsAmount = getRewardAmountNotforVirtualItem(obj, "coins",cntx);
		data.setCoinsAmount(coinsAmount);
		
		if(checkProbabilityOfBucks(obj,getToday(cntx))){
			int buckAmount = getRewardAmountNotforVirtualItem(obj, "bucks",cntx);
			data.setBuckAmount(buckAmount);
		}
		
		return data;		
	}
	
	/**
	 * Same as populateDailySpindata except that the coin range always comes from the "day5" entry.
	 * Bucks still use today's entry.
	 */
	public static DailySpinData populateDailySpindatafifthDay (JSONObject obj , Context cntx){		
		DailySpinData data = new DailySpinData();
		int coinsAmount = getRewardAmountNotforVirtualItem(obj, "coins",cntx,5);
		data.setCoinsAmount(coinsAmount);
		
		if(checkProbabilityOfBucks(obj,getToday(cntx))){
			int buckAmount = getRewardAmountNotforVirtualItem(obj, "bucks",cntx);
			data.setBuckAmount(buckAmount);
		}
		
		return data;		
	}
	
	/**
	 * Builds cumulative thresholds on a scale of 100. For example, coins 0.5, bucks 0.2, xps 0.2
	 * and virtualitem 0.1 give 50, 70, 90 and 100, and a roll of 75 returns "xps". A missing key
	 * or a bad number returns "", and so does a roll above the last threshold when the four
	 * fractions add up to less than 1.
	 */
	public static String getTodayRewardType (JSONObject dailySpinJson,int today){
		String rewardType = "";
		try{
			String day = String.format("day%d", today);
			float coins_prob = Float.parseFloat(dailySpinJson.getJSONObject(day).getJSONObject("coins").getString("probility"));
			float bucks_prob = Float.parseFloat(dailySpinJson.getJSONObject(day).getJSONObject("bucks").getString("probility"));
			float xps_prob = Float.parseFloat(dailySpinJson.getJSONObject(day).getJSONObject("xps").getString("probility"));
			float vi_prob = Float.parseFloat(dailySpinJson.getJSONObject(day).getJSONObject("virtualitem").getString("probility"));
			
			coins_prob = coins_prob * 100;
			bucks_prob = coins_prob + bucks_prob * 100;
			xps_prob = bucks_prob + xps_prob * 100;
			vi_prob = xps_prob + vi_prob * 100;
			
			// Seeded with the current second, the same way as in checkProbabilityOfBucks, so calls
			// within one second get the same roll of 1 to 100.
			int range = new Random(System.currentTimeMillis() / 1000).nextInt(100) + 1;
			if(range <= coins_prob){
				rewardType = "coins";
			}
			else if(range <= bucks_prob){
				rewardType ="bucks";
			}
			else if(range <= xps_prob){
				rewardType ="xps";
			}
			else if(range <= vi_prob){
				rewardType ="virtualitem";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return rewardType;
	}
	
	/**
	 * Returns "storeid_categoryid_virtualitmeid" for the weighted pick from today's "virtualitem"
	 * list. Returns "" for null input, bad data, or a roll that passes every cumulative threshold.
	 */
	public static String getVirtualItemforReward(JSONObject rewardObjectJson,int today) {
		if (rewardObjectJson == null)
			return "";
		ArrayList<Integer> probs = new ArrayList<Integer>();
		ArrayList<String> vids = new ArrayList<String>();
		try {
			String day = String.format("day%d", today);
			JSONArray virtualitemList = rewardObjectJson.getJSONObject(day).getJSONObject("virtualitem").getJSONArray("list");
			int viIndex = 1;
			for (int i = 0; i < virtualitemList.length(); i++) {
				JSONObject vobj = virtualitemList.getJSONObject(i);
				// The element at position i must hold its object under the key "vi" + (i+1), so
				// "vi1" comes first, then "vi2", and so on.
				JSONObject obj = vobj.getJSONObject("vi"+viIndex);
				String prob = obj.getString("virtualitemprobility");
				String sID = obj.getString("storeid");
				String cID = obj.getString("categoryid");
				String vID = obj.getString("virtualitmeid");
				vids.add( sID + "_" + cID + "_" + vID );
				// Each fraction is turned into a whole percent, with the decimals dropped, and
				// then added up. For example, 0.6 and 0.4 give thresholds 60 and 100, so a roll of
				// 75 picks the second id.
				int tmp = (int) (Double.parseDouble(prob) * 100);
				if (i > 0) {
					probs.add(probs.get(probs.size() - 1) + tmp);
				} else {
					probs.add(tmp);
				}
				viIndex ++;
			}
			Random r = new Random(System.currentTimeMillis());
			int rand = r.nextInt(100) + 1;
			for (int index = 0; index < probs.size(); index++) {
				if (rand <= probs.get(index)) {
					return vids.get(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}		
		return "";
		
	}	

	/**
	 * Reads today's "range" for the given type, such as "coins" or "bucks", in the form
	 * "low-high". getToday runs before the null check, so its preference updates happen even when
	 * this method returns 0.
	 */
	public static int getRewardAmountNotforVirtualItem(JSONObject rewardObjectJson,String type,Context cntx) {
		int amount = 0;
		String day  = String.format("day%d", getToday(cntx));
		if (rewardObjectJson == null)
			return amount;
		try {
			String rangeChar = rewardObjectJson.getJSONObject(day).getJSONObject(type).getString("range");
			String[] rangeValues = getSplitedStringwithDelimeter(rangeChar, "-");
			if(rangeValues!=null){
				float lowRange = Float.parseFloat(rangeValues[0]);
				float highRange = Float.parseFloat(rangeValues[1]);
				// Equal bounds give low. Otherwise low + random·(high − low + 1), with the
				// decimals dropped. For "100-200" that is 100 + [0, 101), which gives 100 to 200
				// inclusive. A range with no "-" throws on rangeValues[1] and leaves 0.
				amount = (int) (lowRange == highRange ? lowRange : ((Math.random() * ((highRange - lowRange) + 1)) + lowRange));				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amount;		
	}
	
	/**
	 * Returns null for null or empty input. String.split treats the delimiter as a regular
	 * expression, and "-" matches itself literally.
	 */
	public static String[] getSplitedStringwithDelimeter(String range,String delimiter){
		String[] parsedValues = null ;
		if(range !=null && !(range.equals(""))){
			parsedValues = range.split(delimiter);
		}
		return parsedValues;
	}
	
	/**
	 * Shows the popup when the current cycle day differs from the last availed day, and then
	 * stores that day in "isshown". A reset sets "lastavailedday" to 0, so day 1 shows the popup
	 * right after a reset.
	 */
	public static boolean showDailySpinPopup(Context context){
		boolean autoShowDailySpin = false;
		int today = getToday(context); // today is a int showing upcoming day no.
		
		int lastDayAvailed = SharedPreferenceManager.getInteger("lastavailedday",0); // shows the last day availed
		
		int remainin_Days = today - lastDayAvailed;
		
		if(remainin_Days==0){ // today's spin has already been availed
			autoShowDailySpin=false;
		}else{ // today's spin is still available
			autoShowDailySpin=true;
			SharedPreferenceManager.putInteger("isshown", getToday(context));
		}
		
		return autoShowDailySpin;
	}
	
	/**
	 * The probability is a fraction and is scaled by 100 before it is compared against the 1 to
	 * 100 roll, so a value of 0.3 passes for rolls 1 to 30. A missing or unparsable key gives false.
	 */
	public static boolean checkProbabilityOfBucks (JSONObject dailySpinJson,int today){
		boolean result = true;
		String day = String.format("day%d", today);
		try{
			float bucks_prob = Float.parseFloat(dailySpinJson.getJSONObject(day).getJSONObject("bucks")
					.getString("probility"));
			int range = new Random(System.currentTimeMillis() / 1000).nextInt(100) + 1;
			if(!(range <= bucks_prob * 100)){
				result = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Gives progress through the four-day span as a rounded-up percentage, with the 60-second lead
	 * included. It returns 0 when no cycle start is stored.
	 */
	public static int getRemainingDays() {
		int remainingProgress = 0;
		long firstLoginTime = SharedPreferenceManager.getLong("lasttime",
				-1);
		long serverTime = getCurrentTime();
		if (firstLoginTime > 1) {
			int totalTime = 345600; // 4 days; the deadline is 60 seconds earlier
			// The result simplifies to progress = now − start + 60. For example, two days in gives
			// 172860 / 345600 = 50.02%, which rounds up to 51. Nothing caps the value, so it goes
			// above 100 after the span ends.
			int remainingTime = (int) (float) ((firstLoginTime + totalTime - 60) - serverTime);
			remainingProgress = totalTime
					- (remainingTime);
		}
		float executionProgress = ((float) remainingProgress/ (float) 345600) * 100;
		int roundValue = (int) Math.ceil(executionProgress);
		return roundValue;
	}

	/**
	 * Builds a countdown to the four-day deadline. It returns "" when no cycle is stored, on day
	 * 5, or when the time left is zero or negative. Java's % keeps the sign, so a negative time
	 * left gives negative days, hours and minutes, and none of the branches below matches.
	 */
	public static String getRemainingClaimtimeforDailySpin(Context context) {
		long firstLoginTime = SharedPreferenceManager.getLong("lasttime",
				-1);
		long serverTime = getCurrentTime();
		String remainDaysHourMinuteMessage = "Free Jackpot Spin after: %d Days %d hrs" ;
		String remainDayHourMinuteMessage = "Free Jackpot Spin after: %d Day %d hr" ;
		String remainDayHoursMinuteMessage = "Free Jackpot Spin after: %d Day %d hrs" ; 
		String remainDaysHoursMinuteMessage = "Free Jackpot Spin after: %d Days %d hrs" ; 
		String remainHoursMinuteMessage =  "Free Jackpot Spin after: %d hrs %d mins";
		String remainMinuteMessage = "Free Jackpot Spin after: %d mins" ;
		
		String returnmessage = "";
		if (firstLoginTime > 1 && getToday(context)!=5) {
			int totalTime = 345600; // 4 days; the deadline is 60 seconds earlier
			long remainingTime = (long) ((firstLoginTime + totalTime - 60) - serverTime);
			
			// For example, 90000 seconds left gives 1 day, (90000 % 86400) / 3600 = 1 hour and 0
			// minutes, which prints "1 Day 1 hr".
			long days = remainingTime / 86400;
			long hours = (remainingTime % 86400) / 3600;
			long minutes = ((remainingTime % 86400) % 3600) / 60;
			
			// Days of 1 to 4 choose the singular or plural wording. The last branch also covers
			// the case of 0 hours.
			if (days >= 1 && days <5) {
				if(days==1 && hours ==1){
					returnmessage = String.format(remainDayHourMinuteMessage, days,hours);
				}else if (days>1 && hours ==1){
					returnmessage = String.format(remainDaysHourMinuteMessage, days,hours);
				}
				else if(days==1 && hours>1){
					returnmessage = String.format(remainDayHoursMinuteMessage, days,hours);
				}else{
					returnmessage = String.format(remainDaysHoursMinuteMessage, days,hours);
				}
				
			} else if (hours > 0 && hours <= 23) {
				// Reached when less than a full day remains but at least one hour does.
				returnmessage = String.format(remainHoursMinuteMessage, hours,
						minutes);
				
			} else if (minutes > 0) {
				returnmessage = String.format(remainMinuteMessage, minutes);				
			}
			
		}
		return returnmessage;
		
	}
	
	/**
	 * Returns the seconds left until the four-day deadline, minus 60. It returns -1 when no cycle
	 * is stored or on day 5, and a negative count once the deadline has passed.
	 */
	public static long getRemainingClaimtimeforToday(Context context) {
		long firstLoginTime = SharedPreferenceManager.getLong("lasttime",
				-1);
		long serverTime = getCurrentTime();
		long returnmessage = -1;
		if (firstLoginTime > 1 && getToday(context)!=5) {
			int totalTime = 345600; // 4 days; the deadline is 60 seconds earlier
			long remainingTime =  (long) ((firstLoginTime + totalTime - 60) - serverTime);
			returnmessage = remainingTime;
		}
		return returnmessage;
		
	}
	
	/**
	 * Gets the virtual item category.
	 * 
	 * @param categoryName
	 *            the category name
	 * @return the virtual item category
	 */
	public static VirtualItemCategory getVirtualItemCategory(String categoryName) {
		// Looks up the category by name among spinner objects. The result is null when the store
		// has no such category.
		StoreManager sm = StoreManager.sharedManager();
		StoreSpinnerCategory ssc =(StoreSpinnerCategory) sm.getCategory(
				KRanchObjectType.kRanchObjectSpinner, categoryName);
		
		if (ssc == null)
			return null;
		return ssc;
	}
	
	/**
	 * Walks the items in order. The first spinner item whose start and end dates both enclose the
	 * current server date is taken, and the walk stops. An item missing either date is kept for
	 * now, but a later dated match or a later undated item replaces it.
	 */
	public static VirtualItem getCurrentVitualItem(ArrayList<IStoreItemModel> items) {
		if (items == null)
			return null;
		StoreSpinnerItem selectedStoreSpinnerItem = null;
		int size = items.size();
		StoreManager sm = StoreManager.sharedManager();
		Date currentDate = getCurrentDate();	
		for (int i = 0; i < size; i++) {
			StoreSpinnerItem storeSpinnerItem = (StoreSpinnerItem) sm
					.getVirtualItem(KRanchObjectType.kRanchObjectSpinner, items
							.get(i).getVisible_id());
			
			if((storeSpinnerItem.getStartDate()!=null)&&(storeSpinnerItem.getEndDate()!=null)){
			if ((currentDate.compareTo(storeSpinnerItem.getStartDate()) >= 0)
					&& (currentDate.compareTo(storeSpinnerItem.getEndDate()) <= 0)) {
				selectedStoreSpinnerItem = storeSpinnerItem;
				break;
			}
			}else {
				selectedStoreSpinnerItem = storeSpinnerItem;
			}
		}	
		// With no candidate at all, the spinner item stored under the fixed id 1832 is used.
		if(selectedStoreSpinnerItem==null){
		selectedStoreSpinnerItem = (StoreSpinnerItem) sm
				.getVirtualItem(KRanchObjectType.kRanchObjectSpinner, 1832);
	}
		return selectedStoreSpinnerItem;
	}

	
	/**
	 * Gets the virtual item list.
	 * 
	 * @param items
	 *            the items
	 * @return the virtual item list
	 */
	public static ArrayList<VirtualItem> getVirtualItemList(ArrayList<IStoreItemModel> items) {
		if (items == null) {
			return null;
		}
		ArrayList<VirtualItem> virtualItems = new ArrayList<VirtualItem>();
		StoreManager sm = StoreManager.sharedManager();
		int size = items.size();
		StoreSpinnerItem storeSpinnerItem;
		for (int i = 0; i < size; i++) {
			storeSpinnerItem =(StoreSpinnerItem) sm
					.getVirtualItem(KRanchObjectType.kRanchObjectSpinner, items
							.get(i).getVisible_id());
			// Visible ids that the store cannot resolve are skipped, so the result can be shorter
			// than the input, and an empty input gives an empty list.
			if (storeSpinnerItem != null) {
				virtualItems.add(storeSpinnerItem);
			}
		}
		return virtualItems;
	}

	/**
	 * Returns null when there is no current spinner collection, and otherwise the items whose
	 * collection type equals the argument, kept in their original order.
	 */
	public static List<SpinnerItem> getSpinnerItemListByCollectionType(int Collectiontype) {
		List<SpinnerItem> itemCollection = getCurrentSpinnerItemList();
		List<SpinnerItem> itemsToDisplay = new ArrayList<SpinnerItem>();
		
		if (itemCollection == null) {
			return null;
		} else {
			for(int i=0; i < itemCollection.size() ; i++){
				if(itemCollection.get(i).getCollectionType()==Collectiontype){
					itemsToDisplay.add(itemCollection.get(i));
				}
			}
		}
		return itemsToDisplay;
	}
	
	/**
	 * Weighted pick over the current Jackpot collection, where each item's probability is an
	 * integer weight. For example, weights 10, 30 and 60 give cumulative 10, 40 and 100, and a
	 * roll of 35 returns the second item.
	 */
	public static SpinnerItem getSpinnerItemForReward() {
		List<SpinnerItem> itemCollection = getCurrentSpinnerItemList();
		
		if (itemCollection == null) {
			return null;
		} else {
			int size = itemCollection.size();
			int probArray[] = new int[itemCollection.size()];
			probArray[0] = itemCollection.get(0).getProbability();
			for (int i = 1; i < size; i++) {
				probArray[i] = itemCollection.get(i).getProbability()+ probArray[i - 1];
			}
			Random r = new Random(System.currentTimeMillis());
			// The roll runs from 1 to the total weight, so the total must be positive for nextInt.
			int rand = r.nextInt(probArray[size - 1]) + 1;
			
			for (int index = 0; index < size; index++) {
				if (rand <= probArray[index]) {
					return itemCollection.get(index);
				}
			}
			
			// This uniform pick only runs when the roll goes past every cumulative value.
			int index = r.nextInt(size);
			return itemCollection.get(index);
		}
	}
	
	/**
	 * Follows the "Jackpot" category to its current spinner item and then to that item's
	 * collection. It returns null if any step is missing.
	 */
	public static List<SpinnerItem> getCurrentSpinnerItemList() {

		StoreSpinnerCategory ssc = (StoreSpinnerCategory) (DailySpinUtil.getVirtualItemCategory("Jackpot"));

		if (ssc == null)
			return null;
		else {
			StoreSpinnerItem storeSpinnerItem = (StoreSpinnerItem) (DailySpinUtil
					.getCurrentVitualItem(ssc.getItems()));

			if (storeSpinnerItem == null)
				return null;
			List<SpinnerItem> itemCollection = storeSpinnerItem
					.getItemCollection();
			if (itemCollection == null)
				return null;
			else
				return itemCollection;
		}
	}	
	
	/**
	 * The type argument is an index into KRanchObjectType.values(), so an index outside that array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static VirtualItem getVirtualItem (int storeID, int type) {
		StoreManager sm = StoreManager.sharedManager();
		KRanchObjectType[] list= KRanchObjectType.values();
		KRanchObjectType kType = list[type];
		VirtualItem vItem = sm.getVirtualItem(kType,storeID);
		return vItem;
	}
	
	/**
	 * Server time in seconds. The day arithmetic in this class uses 86400 per day, and
	 * getCurrentDate multiplies by 1000 for Date.
	 */
	private static long getCurrentTime(){
		long currentserverTime = GameState.sharedState().getServerTime();
		return currentserverTime;
	}
	
	private static Date getCurrentDate() {
		getCurrentTime();
		Date date = new Date(GameState.sharedState().getServerTime() * 1000);		
		return date;
	}	

	/**
	 * Returns the spinner string of the "Jackpot" category and calls getSpinnerString on it
	 * without a null check.
	 */
	public static String getSpinnerString() {
		StoreSpinnerCategory category = (StoreSpinnerCategory) DailySpinUtil.getVirtualItemCategory("Jackpot");
		String jsonDailyspin = category.getSpinnerString();
		return jsonDailyspin;
	}

	//Below are the Methods used for Implementation of Time Based Collections.
	
	@SuppressWarnings("deprecation")
	public static String getRemainingTimeForCollectionExpiry(VirtualItem vItem){		
		
		// The expiry comes from the end date of the current Jackpot spinner item. The vItem
		// argument plays no part in it.
		StoreSpinnerCategory category = (StoreSpinnerCategory)DailySpinUtil.getVirtualItemCategory("Jackpot");
		StoreSpinnerItem spinnerItem =(StoreSpinnerItem) getCurrentVitualItem(category.getItems());
		
		Date endDate = spinnerItem.getEndDate();
		Date currentDate = getCurrentDate();
		long milliSecondsEndDate ;
		long milliSecondsCurrentDate;
		
		String timeLeftString = "" ;
		if(endDate != null){
		milliSecondsEndDate = endDate.getTime();
		milliSecondsCurrentDate = currentDate.getTime();
		
		
		long diff =  milliSecondsEndDate - milliSecondsCurrentDate;
		long secondsLeft = diff / 1000;
		// Whole minutes between the end date and now. Zero or negative values become "" in
		// getTimeLeftString.
		int diffMinutes = (int) (diff/ (60 * 1000));

		
		timeLeftString = getTimeLeftString(diffMinutes);
		}
		return timeLeftString;
	}
	
	/**
	 * Splits the minutes into days, hours and minutes. For example, 1500 minutes gives 1 day and
	 * 60 minutes left over, so 1 day, 1 hour and 0 minutes.
	 */
	public static String getTimeLeftString(int minutes){
		String message="";
		
		if(minutes<1){
			message = "";
		}else{	
			int remainingMins = minutes;
			int days = remainingMins / (24 * 60);
			remainingMins = remainingMins % (24 * 60);
			int hours = remainingMins / 60;
			remainingMins = remainingMins % 60;
			int countMins = remainingMins;
			message = "Jackpot Collection Expires After: " + days + " Days," +
					hours + " Hours,"+countMins + " Minutes.";
		}
		return message;
	}
	
	/**
	 * Counts down to the end of the current 24-hour window of the cycle. Times before 1 minute,
	 * including negative remainders, get the "few seconds" message.
	 */
	public static String getRemainingTimeForSpin() {
		long firstLoginTime = SharedPreferenceManager.getLong("lasttime",
				-1);
		long serverTime = getCurrentTime();
		String remainDaysHoursMinuteMessage = "You have already used Free Spin of Day. Please come back after %d Days, %d hrs %d mins" ;
		String remainHoursMinuteMessage =  "You have already used Free Spin of Day. Please come back after %d hrs %d mins";
		String remainMinuteMessage = "You have already used Free Spin of Day. Please come back after %d mins" ;
		String returnmessage = "" ;
		
		// When no window matches, the window end is 0, so remainTime goes negative and the final
		// else branch is taken.
		long remainTime = calcualteLastSpinTimewithFirstLoginTime(firstLoginTime) - serverTime ;
			long days = remainTime / 86400;
			long hours = (remainTime % 86400) / 3600;
			long minutes = ((remainTime % 86400) % 3600) / 60;
			
			if (days >= 1) {
				returnmessage = String.format(remainDaysHoursMinuteMessage, days, hours, minutes);				
			} else if (hours > 0 && hours <= 23) {
				returnmessage = String.format(remainHoursMinuteMessage, hours,minutes);
				
			} else if (minutes > 0) {
				returnmessage = String.format(remainMinuteMessage, minutes);				
			} else {
				returnmessage = "You have already used Free Spin of Day. Please come back after few seconds";
			}			
		
		
		return returnmessage;
		
	}

	
	/**
	 * Same parsing and random pick as the three-argument version, except that the range is always
	 * read from the "day5" entry.
	 */
	public static int getRewardAmountNotforVirtualItem(JSONObject rewardObjectJson,String type,Context cntx,int lastday) {
		int amount = 0;
		String day  = String.format("day%d", 5);
		if (rewardObjectJson == null)
			return amount;
		try {
			String rangeChar = rewardObjectJson.getJSONObject(day).getJSONObject(type).getString("range");
			String[] rangeValues = getSplitedStringwithDelimeter(rangeChar, "-");
			if(rangeValues!=null){
				float lowRange = Float.parseFloat(rangeValues[0]);
				float highRange = Float.parseFloat(rangeValues[1]);
				amount = (int) (lowRange == highRange ? lowRange : ((Math.random() * ((highRange - lowRange) + 1)) + lowRange));				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amount;		
	}
	
	/**
	 * Returns the end of the 24-hour window that contains the current time: start + k·86400 for
	 * day k. It returns 0 once the time is past the fifth window. It uses the same window edges as
	 * calcualteTodaywithFirstLoginTime.
	 */
	private static long calcualteLastSpinTimewithFirstLoginTime(long firstLoginTime) {
		long lastSpinTime = 0;
		long day1 = firstLoginTime + (86400);// 86400(oneday in sec)
		long day2 = firstLoginTime + (86400 * 2);
		long day3 = firstLoginTime + (86400 * 3);
		long day4 = firstLoginTime + (86400 * 4);
		long day5 = firstLoginTime + (86400 * 5);

		long time = getCurrentTime();

		if (time <= day1) {
			lastSpinTime = day1;
		}
		if (time > day1 && time <= day2) {
			lastSpinTime = day2;
		} else if (time > day2 && time <= day3) {
			lastSpinTime = day3;
		} else if (time > day3 && time <= day4) {
			lastSpinTime = day4;
		} else if (time > day4 && time <= day5) {
			lastSpinTime = day5;
		}

		return lastSpinTime;
	}	
}
