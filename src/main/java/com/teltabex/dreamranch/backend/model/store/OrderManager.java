/*
 * Builds barn orders for the player from the order store. getOrderForLevel finds the store order
 * whose level range covers the player's level, and createOrderFromVirtualItem draws random barn
 * requests from it. The two createOderForLevel overloads combine both steps, set the order's
 * status and completion time, save the order through DatabaseInterface and make it the current
 * order in GameState. A shared preference flag makes the very first order available at once, while
 * later orders start as awaited.
 */
package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.notification.TRNotificationManager;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.storemodel.StoreModel;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

public class OrderManager {
	private static OrderManager sharedManager;

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static OrderManager sharedManager() {
		if (sharedManager == null) {
			sharedManager = new OrderManager();
		}
		return sharedManager;
	}

	/**
	 * Scans only the first category of the order store and returns the first item whose min and
	 * max levels both include level, with inclusive bounds; for example, a range of 3 to 7 matches
	 * both level 3 and level 7. Returns null when there is no order store or no item matches.
	 */
	public StoreOrder getOrderForLevel(int level) {
		StoreOrder sO;
		StoreManager storeManager = StoreManager.sharedManager();
		int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectOrder);
		if (index > -1) {
			StoreModel store = storeManager.stores.get(index);
			int length = store.categoryList.get(0).items.size();
			for (int i = 0; i < length; i++) {
				sO = new StoreOrder(store.categoryList.get(0).items.get(i));
				if (sO.getMinLevel() <= level && sO.getMaxLevel() >= level) {
					return sO;
				}
			}
		}
		return null;

	}

	/**
	 * Runs exactly three rounds, each picking a random barn entry. Each picked entry is removed
	 * through getBarnOrders() and orderSize is reduced to match, so the next random index stays
	 * within the shrunken list.
	 */
	public List<TROrderBarmItem> createOrderFromVirtualItem(StoreOrder order) {

		int count;
		int orderCount = 0;
		List<TROrderBarmItem> orders = new ArrayList<TROrderBarmItem>();
		int orderSize = order.getBarnOrders().size();

		while (orderCount < 3) {
			int index = (int) (Math.random() * orderSize);
			TROrderBarmItem bOrder = new TROrderBarmItem();
			bOrder.setXp(order.getBarnOrders().get(index).getXp());
			bOrder.setBarnId(order.getBarnOrders().get(index).getBarnId());
			bOrder.setSpeedupBucks(order.getBarnOrders().get(index).getSpeedupBucks());
			int minCount = order.getBarnOrders().get(index).getMinCount();
			int maxCount = order.getBarnOrders().get(index).getMaxCount();
			// The count falls between minCount and maxCount minus one. With min 2 and max 5,
			// Math.random() times 3 truncates to 0, 1 or 2, giving a count of 2 to 4; when min
			// equals max the count is min.
			count = (int) (Math.random() * (maxCount - minCount));
			count += minCount;
			bOrder.setCount(count);

			orders.add(bOrder);
			orders.add(bOrder);
			orders.add(bOrder);
			orderCount++;
			order.getBarnOrders().remove(index);
			orderSize--;
		}
		return orders;

	}

	public TROrder createOderForLevel(int level) {

		TROrder orderObject = null;
		StoreOrder order = getOrderForLevel(level);
		if (order != null) {
			List<TROrderBarmItem> orderList = createOrderFromVirtualItem(order);
			if (orderList != null && orderList.size() > 0) {
				orderObject = new TROrder();

				orderObject.setBarnItems(orderList);

				ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
				int waitingTime;
				// The flag is false until the first order is made, so that first order is
				// AVAILABLE and reads ordeExpireTime. Every later order is AWAITED, reads
				// orderWaitTime and, when that value is positive, schedules a truck arrival
				// notification.
				if (SharedPreferenceManager.getBoolean("isOrderCreatedFirstTime", false)) {
					orderObject.setStatus(Constants.TROrderStatus.AWAITED.value());
					// The custom attribute is cast to String and parsed; a missing or non-numeric
					// value makes Integer.parseInt throw NumberFormatException.
					waitingTime = Integer
							.parseInt((String) response.getCustomAttributesMap().get("orderWaitTime"));
					if(waitingTime > 0) 
					TRNotificationManager.getInstance().scheduleTruckArrivalNotification(CCDirector.theApp,
							waitingTime * 60);
				} else {
					orderObject.setStatus(Constants.TROrderStatus.AVAILABLE.value());
					SharedPreferenceManager.putBoolean("isOrderCreatedFirstTime", true);
					waitingTime = Integer
							.parseInt((String) response.getCustomAttributesMap().get("ordeExpireTime"));
				}

				// The attribute value is multiplied by 60 before it is added to server time, so a
				// value of 30 sets completion 1800 units past the current server time.
				orderObject.setCompletionTime(GameState.sharedState().getServerTime() + waitingTime * 60);
				orderObject.setRewardId(order.getRewardId(), -1);
				orderObject.setStoreId(order.getObjectId());
				// The order is saved to the database first and then set as the user's current
				// order in GameState.
				DatabaseInterface.sharedInterface().addOrder(orderObject);
				GameState.sharedState().setUserOrder(orderObject);
			}
		}

		return orderObject;
	}

	/**
	 * Works like the one-argument version except for the completion time, which is server time
	 * plus time. Here waitingTime only decides whether, and how far ahead, the notification is
	 * scheduled.
	 */
	public TROrder createOderForLevel(int level, long time) {

		TROrder orderObject = null;
		StoreOrder order = getOrderForLevel(level);
		if (order != null) {
			List<TROrderBarmItem> orderList = createOrderFromVirtualItem(order);
			if (orderList != null && orderList.size() > 0) {
				orderObject = new TROrder();

				orderObject.setBarnItems(orderList);

				ConnectResponse response = GapiCoreEngine.getInstance().getResponseObject();
				int waitingTime;
				if (SharedPreferenceManager.getBoolean("isOrderCreatedFirstTime", false)) {
					orderObject.setStatus(Constants.TROrderStatus.AWAITED.value());
					waitingTime = Integer
							.parseInt((String) response.getCustomAttributesMap().get("orderWaitTime"));
					if(waitingTime > 0) {
					TRNotificationManager.getInstance().scheduleTruckArrivalNotification(CCDirector.theApp,
							waitingTime * 60);
					}
				} else {
					orderObject.setStatus(Constants.TROrderStatus.AVAILABLE.value());
					SharedPreferenceManager.putBoolean("isOrderCreatedFirstTime", true);
					waitingTime = Integer
							.parseInt((String) response.getCustomAttributesMap().get("ordeExpireTime"));
				}

				// time is added as given, without the multiplication by 60 used in the other
				// overload.
				orderObject.setCompletionTime(GameState.sharedState().getServerTime() + time);
				orderObject.setRewardId(order.getRewardId(), -1);
				orderObject.setStoreId(order.getObjectId());

				DatabaseInterface.sharedInterface().addOrder(orderObject);
				GameState.sharedState().setUserOrder(orderObject);
			}
		}

		return orderObject;
	}

}
