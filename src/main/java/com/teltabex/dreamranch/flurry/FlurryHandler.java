/*
 * Static helpers turn game actions (store purchases, quests, festivals, puzzles, orders, invites,
 * level-ups) into analytics events. Most build a String-to-String map and pass it to
 * FlurryAgent.logEvent. logTransaction, logOffers and logSigninEvent instead fill
 * LogParameters-keyed maps for the GapiCoreEngine logging calls. Purchase logging works out which
 * currency was spent from the item's coin and rc prices, then sends both a transaction record and
 * a Flurry event. Many methods read User.getSharedUser() and GameState.sharedState() for user key,
 * level, balances and server time, so both must be ready before those methods are called.
 */
package com.teltabex.dreamranch.flurry;

import android.os.AsyncTask;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.Constants.kFestivalActionType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.dazzle.DazzleRequest.LogParameters;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.HashMap;

/**
 * Extends FlurryManager but declares only static methods, so callers use the class directly and
 * never need an instance.
 */
public class FlurryHandler extends FlurryManager {

	/**
	 * A null item logs nothing; objectType must be non-null because its name() is read. Example:
	 * coins 100, rc 0, sale price 80 gives coins 80, so a "coins" transaction of "80" plus
	 * BUY_VG_COINS with objectPrice 80.
	 */
	public static void logItemPurchased(VirtualItem vItem,
			KRanchObjectType objectType) {
		if (vItem != null) {
			int coins = vItem.getCoins();
			int rc = vItem.getRc();

			// A positive sale price replaces the coin price when coins are positive, otherwise it
			// replaces rc, even if rc was zero too.
			if (vItem.getSalePrice() > 0) {
				if (coins > 0) {
					coins = vItem.getSalePrice();
				} else {
					rc = vItem.getSalePrice();
				}
			}

			int price = coins > rc ? coins : rc;

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("objectId", Integer.toString(vItem.getObjectId()));
			hashMap.put("objectName", vItem.getName());
			hashMap.put("objectPrice",
					new StringBuilder(String.valueOf(price)).toString());
			hashMap.put("objectType", objectType.name());

			// Ties, including both prices zero, fall to the bucks branch, matching the
			// larger-of-two choice used for objectPrice.
			if (coins > rc) {
				logTransaction(
						vItem,
						"coins",
						new StringBuilder(String.valueOf(coins))
								.toString());
				FlurryAgent.logEvent("BUY_VG_COINS", hashMap);
			} else {
				logTransaction(vItem, "bucks",
						new StringBuilder(String.valueOf(rc)).toString());
				FlurryAgent.logEvent("BUY_VG_BUCKS", hashMap);
			}
		}
	}

	/**
	 * Resolves price and currency exactly like logItemPurchased, but logs the purchase count times
	 * on an AsyncTask, so all logging happens after this method returns. A count of zero or less
	 * logs nothing. Every iteration reuses the same hashMap.
	 */
	public static void logItemPurchasedForSeeder(final VirtualItem vItem,
			final KRanchObjectType objectType, final int count) {
		if (vItem != null) {
			int coins = vItem.getCoins();
			int rc = vItem.getRc();

			if (vItem.getSalePrice() > 0) {
				if (coins > 0) {
					coins = vItem.getSalePrice();
				} else {
					rc = vItem.getSalePrice();
				}
			}

			final int price = coins > rc ? coins : rc;

			final HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("objectId", Integer.toString(vItem.getObjectId()));
			hashMap.put("objectName", vItem.getName());
			hashMap.put("objectPrice",
					new StringBuilder(String.valueOf(price)).toString());
			hashMap.put("objectType", objectType.name());

			// coins and rc are reassigned above, so final copies are needed for the anonymous
			// AsyncTask to capture them.
			final int logCoins = coins;
			final int logRc = rc;
			AsyncTask<Void, Void, Void> flurryLogger = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... param1) {
					try {
						// Each pass sends one transaction with quantity "1" plus one Flurry event,
						// so buying N seeders yields N records rather than one record with
						// quantity N.
						for (int i = 0; i < count; i++) {

							if (logCoins > logRc) {
								logTransaction(
										vItem,
										"coins",
										new StringBuilder(String
												.valueOf(logCoins)).toString());
								FlurryAgent.logEvent("BUY_VG_COINS", hashMap);
							} else {
								logTransaction(
										vItem,
										"bucks",
										new StringBuilder(String
												.valueOf(logRc)).toString());
								FlurryAgent.logEvent("BUY_VG_BUCKS", hashMap);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				// Nothing needs the result or a cancel signal, so both callbacks are left empty.
				@Override
				protected void onPostExecute(Void param) {

				}

				@Override
				protected void onCancelled() {

				}

			};

			flurryLogger.execute();

		}
	}

	/**
	 * PuzzleSize is sent as a square label, e.g. 4 becomes "4x4".
	 */
	public static void logSuccessRateForPuzzleSize(int puzzleSize,
			float successRate) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put(
				"PuzzleSize",
				new StringBuilder(String.valueOf(puzzleSize)).append("x")
						.append(puzzleSize).toString());
		hashmap.put("SuccessRate", new StringBuilder(String.valueOf(successRate))
				.toString());
		FlurryAgent.logEvent("FLURRY_EVENT_SUCCESSRATE_FOR_PUZZLESIZE", hashmap);

	}

	public static void logPopularPuzzleSize(int popularSize) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("PopularPuzzleSize",
				new StringBuilder(String.valueOf(popularSize)).toString());
		FlurryAgent.logEvent("FLURRY_EVENT_POPULAR_PUZZLESIZE", hashmap);

	}

	public static void logPopularTotalPlaysIn24H(int totalPlays) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("TotalPlays",
				new StringBuilder(String.valueOf(totalPlays)).toString());
		FlurryAgent.logEvent("FLURRY_EVENT_TOTAL_PLAYS_IN24HRS", hashmap);

	}

	/**
	 * Records the current user and the neighbor's name and udid; a null neighbor logs nothing.
	 */
	public static void logAddBookmark(Neighbor randomNeighbor) {
		if (randomNeighbor != null) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("UserName", User.getSharedUser().getUserId());
			hashMap.put("UserKey", User.getSharedUser().getUserKey());
			hashMap.put("Neighbor Name", randomNeighbor.getName());
			hashMap.put("Neighbor Userkey", randomNeighbor.getUdid());
			FlurryAgent.logEvent("FLURRY_EVENT_ADD_BOOKMARK", hashMap);
		}
	}

	public static void logLevelUp(int level) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("UserName", User.getSharedUser().getUserId());
		hashMap.put("UserKey", User.getSharedUser().getUserKey());
		hashMap.put("userLevel", "" + level);
		FlurryAgent.logEvent("FLURRY_EVENT_LEVEL_UP", hashMap);
	}

	/**
	 * Sends one purchase record to GapiCoreEngine.LogTransaction. A null item is skipped.
	 * Otherwise the item's store model and its category must be non-null, since their ids and
	 * names are read directly. Level and timestamp come from the shared GameState.
	 */
	public static void logTransaction(VirtualItem item, String currencyType,
			String amount) {
		if (item != null) {
			HashMap<LogParameters, String> map = new HashMap<LogParameters, String>(
					10);
			map.put(LogParameters.user_id, User.getSharedUser().getUserKey());
			map.put(LogParameters.user_level, new StringBuilder(String
					.valueOf(GameState.sharedState().getCurrentUser()
							.getLevel())).toString());
			map.put(LogParameters.item_id, new StringBuilder(String.valueOf(item.getObjectId())).toString());
			map.put(LogParameters.item_name, item.getName());

			map.put(LogParameters.category_id, new StringBuilder(String
					.valueOf(item.getStoreItemModel().getCategory()
							.getVisible_id())).toString());
			map.put(LogParameters.category_name, item.getStoreItemModel()
					.getCategory().getName());
			map.put(LogParameters.store_id, new StringBuilder(String
					.valueOf(item.getStoreItemModel().getStoreVisibleId()))
					.toString());
			map.put(LogParameters.store_name, item.getStoreItemModel()
					.getCategory().getStoreName());
			map.put(LogParameters.currency, currencyType);
			map.put(LogParameters.price, amount);
			// Quantity is always "1"; callers that log several units call this once per unit.
			map.put(LogParameters.quantity, "1");
			map.put(LogParameters.price_bucket, item.getStoreItemModel()
					.getActiveBucket());
			map.put(LogParameters.ts, new StringBuilder(String.valueOf(GameState.sharedState().getServerTime())).toString());

			GapiCoreEngine.getInstance().LogTransaction(map);
		}
	}

	/**
	 * Fills one map, sends it to GapiCoreEngine.LogOffer, then strips fire_type, offer_id and
	 * i_tx_id and sends the rest to Flurry. The Flurry event is chosen from currencyName, which
	 * must be non-null.
	 */
	public static void logOffers(String FireType, String currencyName,
			String price, String priceTier, String amount) {
		HashMap<LogParameters, String> map = new HashMap<LogParameters, String>(
				11);
		map.put(LogParameters.user_id, User.getSharedUser().getUserKey());
		map.put(LogParameters.fire_type, FireType);
		map.put(LogParameters.user_level,
				new StringBuilder(String.valueOf(GameState.sharedState()
						.getCurrentUser().getLevel())).toString());
		// The currency slot carries the price argument, and currency_name carries the currency
		// label.
		map.put(LogParameters.currency, price);
		map.put(LogParameters.currency_name, currencyName);
		map.put(LogParameters.offer_id, "");
		map.put(LogParameters.i_tx_id, "");
		map.put(LogParameters.i_price_tier, priceTier);
		map.put(
				LogParameters.ts,
				new StringBuilder(String.valueOf(GameState.sharedState()
						.getServerTime())).toString());
		map.put(LogParameters.amount, amount);

		GapiCoreEngine.getInstance().LogOffer(map);

		// Removal happens only after LogOffer, so the Gapi call receives all eleven keys and
		// Flurry gets the remaining eight.
		map.remove(LogParameters.fire_type);
		map.remove(LogParameters.offer_id);
		map.remove(LogParameters.i_tx_id);

		// Case-insensitive "bucks" or "buck" counts as bucks; any other name, including an empty
		// one, is logged as a coin purchase.
		if (currencyName.equalsIgnoreCase("bucks")
				|| currencyName.equalsIgnoreCase("buck")) {
			FlurryAgent.logEvent("FLURRY_EVENT_BUY_IN_APP_BUCKS", map);
		} else {
			FlurryAgent.logEvent("FLURRY_EVENT_BUY_IN_APP_COINS", map);
		}
	}

	/**
	 * Sends a sign-in style event through GapiCoreEngine.LogEvent with eventId as event_type. The
	 * coin balance goes in p_curr_bal and the rc balance in s_curr_bal. p_1 to p_3 are sent as
	 * empty strings so the key set stays fixed.
	 */
	public static void logSigninEvent(int eventId) {
		HashMap<LogParameters, String> map = new HashMap<LogParameters, String>(
				10);
		map.put(LogParameters.event_type, new StringBuilder(String.valueOf(eventId)).toString());
		map.put(LogParameters.user_id, User.getSharedUser().getUserKey());
		map.put(LogParameters.user_level, new StringBuilder(String
				.valueOf(GameState.sharedState().getCurrentUser().getLevel()))
				.toString());
		map.put(LogParameters.p_curr_bal, new StringBuilder(String
				.valueOf(GameState.sharedState().getCurrentUser().getCoins()))
				.toString());
		map.put(LogParameters.s_curr_bal, new StringBuilder(String.valueOf(GameState.sharedState().getCurrentUser().getRc())).toString());
		map.put(LogParameters.ts, new StringBuilder(String.valueOf(GameState.sharedState().getServerTime())).toString());
		map.put(LogParameters.p_1, "");
		map.put(LogParameters.p_2, "");
		map.put(LogParameters.p_3, "");

		GapiCoreEngine.getInstance().LogEvent(map);
	}

	/**
	 * Only the four listed statuses produce an event. Any other status, or null, builds the map
	 * and then logs nothing.
	 */
	public static void logQuestEvent(String questName, TRQuestStatus flag) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("UserName", User.getSharedUser().getUserId());
		hashMap.put("UserKey", User.getSharedUser().getUserKey());
		hashMap.put("QuestTitle", questName);
		if (flag == TRQuestStatus.TR_QUEST_COMPLETED) {
			FlurryAgent.logEvent("FLURRY_EVENT_QUEST_COMPLETED", hashMap);
		} else if (flag == TRQuestStatus.TR_QUEST_ACCEPTED) {
			FlurryAgent.logEvent("FLURRY_EVENT_QUEST_ACCEPTED", hashMap);
		} else if (flag == TRQuestStatus.TR_QUEST_DROPED) {
			FlurryAgent.logEvent("FLURRY_EVENT_QUEST_DROPED", hashMap);
		} else if (flag == TRQuestStatus.TR_QUEST_REWARD_CLAIMED) {
			FlurryAgent.logEvent("FLURRY_EVENT_QUEST_REWARD_CLAIMED", hashMap);
		}
	}

	/**
	 * Maps the enum constant to a snake_case action_name and also sends the constant's own
	 * toString as action_id. Any constant not listed leaves action_name null, and that null is
	 * still put in the map. A null actionId fails at the switch.
	 */
	public static void logFestivalAction(String fest_id, String fest_name,
			kFestivalActionType actionId) {
		String action_name = null;
		switch (actionId) {
		case kFestivalActionPlantEventSeed:
			action_name = "planting_event_seed";
			break;
		case kFestivalActionUseCoinTrap:
			action_name = "use_coin_trap";
			break;
		case kFestivalActionUseBuckTrap:
			action_name = "use_buck_trap";
			break;
		case kFestivalActionCaptureCreature:
			action_name = "capture_creature";
			break;
		case kFestivalActionMissCreature:
			action_name = "miss_creature";
			break;
		case kFestivalActionMissCreatureAndGetReward:
			action_name = "miss_creature_and_get_reward";
			break;
		case kFestivalActionHarvestEventSeed:
			action_name = "harvest_event_seed";
			break;
		case kFestivalActionPlaceEventPlot:
			action_name = "place_event_plot";
			break;
		case kFestivalActionBuyEnergyRefill:
			action_name = "buy_energy_refill";
			break;
		case kFestivalActionResetScore:
			action_name = "reset_score";
			break;

		default:
			break;
		}

		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("fest_id", fest_id);
		hashMap.put("fest_name", fest_name);
		hashMap.put("action_name", action_name);
		hashMap.put("action_id", actionId.toString());

		FlurryAgent.logEvent("FESTIVAL_ACTION", hashMap);

	}

	/**
	 * The event name embeds the festival name and number, e.g. fest_name "Spring" and festNumber
	 * "3" give "FESTIVAL_Spring_COMPLETE_GOAL_3". Only fest_id and fest_name are sent as
	 * parameters.
	 */
	public static void logFestivalGoalComplete(String fest_id,
			String fest_name, String festNumber, String goalCode) {

		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("fest_id", fest_id);
		hashMap.put("fest_name", fest_name);

		String eventName = "FESTIVAL_" + fest_name + "_COMPLETE_GOAL_"
				+ festNumber;

		FlurryAgent.logEvent(eventName, hashMap);

	}

	public static void speedUpFlurryLogs(String speedUpBuckAmount,
			String speedUpQuestID) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("speed_up_bucks", speedUpBuckAmount);
		hashMap.put("speed_up_quest_id", speedUpQuestID);
		FlurryAgent.logEvent("quest_speed_up_bucks", hashMap);
	}

	/**
	 * Uses the same naming scheme without COMPLETE, e.g. "FESTIVAL_Spring_GOAL_3", and adds the
	 * sub-goal code as sub_goal_id.
	 */
	public static void logFestivalGoal(String fest_id, String fest_name,
			String festNumber, String goalCode, String subGoalCode) {

		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("fest_id", fest_id);
		hashMap.put("fest_name", fest_name);
		hashMap.put("sub_goal_id", subGoalCode);

		String eventName = "FESTIVAL_" + fest_name + "_GOAL_" + festNumber;

		FlurryAgent.logEvent(eventName, hashMap);

	}

	/**
	 * The premium flag selects a fixed item: Net_trap with id "1" under the buck tag, otherwise
	 * Broom_trap with id "2" under the coin tag. Category and store ids are always "0".
	 */
	public static void logFestivalItemBuyForTrap(String fest_id,
			String fest_name, String itemCost, boolean isPremiumTrap) {

		HashMap<String, String> hashMap = new HashMap<String, String>();

		String item_name, item_id;
		String tag;

		if (isPremiumTrap) {
			item_name = "Net_trap";
			item_id = "1";
			tag = "FESTIVAL_ITEM_BUCK_BUY";
		} else {
			item_name = "Broom_trap";
			item_id = "2";
			tag = "FESTIVAL_ITEM_COIN_BUY";
		}

		hashMap.put("fest_id", fest_id);
		hashMap.put("fest_name", fest_name);
		hashMap.put("item_id", item_id);
		hashMap.put("item_name", item_name);
		hashMap.put("item_category_id", "0");
		hashMap.put("store_id", "0");
		hashMap.put("price", itemCost);

		FlurryAgent.logEvent(tag, hashMap);

	}

	public static void logLandSpeedUpEvent(String spendCurrency, String name) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("land_speedup_cost", spendCurrency);
		hashMap.put("land_name", name);
		FlurryAgent.logEvent(
				"FLURRY_EVENT_LAND_PURCHASED_WITH_COINS_AND_SPED_UP", hashMap);
	}

	/**
	 * Logs an event with no parameters; it is used only by the invite helpers below.
	 */
	private static void logFlurryEvent(String action) {
		FlurryAgent.logEvent(action);
	}

	/**
	 * Sends the order's reward id, bundle id and item list string with a minutes value derived
	 * from completion time and current server time.
	 */
	public static void logOrderFlurryEvent(TROrder order) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("reward_id",
				new StringBuilder(String.valueOf(order.getRewardId()))
						.toString());
		hashMap.put("reward_bundleId", new StringBuilder(String.valueOf(order
				.getBundleId())).toString());
		hashMap.put("order_info", new StringBuilder(String.valueOf(order
				.createDataStringFromItemsList())).toString());
		// The difference is divided by 60 and then truncated toward zero, e.g. completion time
		// 1150 with server time 1000 gives 150 / 60 = 2. A completion time already in the past
		// gives a negative value.
		hashMap.put("order_completion_time_in_min", new StringBuilder(String
				.valueOf((int) ((order.getCompletionTime() - GameState
						.sharedState().getServerTime()) / 60))).toString());

		FlurryAgent.logEvent("order_completed", hashMap);
	}

	/**
	 * Each invite helper fires a single parameterless event through logFlurryEvent.
	 */
	public static void logFlurryInviteBtnPressed() {
		logFlurryEvent("Invite_btn_pressed");
	}

	public static void logFlurryInviteAccepted() {
		logFlurryEvent("Invite_accepted");
	}

	public static void logFlurryInviteSMS() {
		logFlurryEvent("send_invite_sms");
	}

	public static void logFlurryInviteEmail() {
		logFlurryEvent("send_invite_email");
	}
}
