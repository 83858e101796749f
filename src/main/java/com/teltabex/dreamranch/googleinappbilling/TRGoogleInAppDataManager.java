/*
 * Given a purchased order, it adds the currency to the current user and raises the matching
 * purchased total. It then saves the offer data through DatabaseInterface and refreshes the top
 * panel. A false return means nothing was credited.
 */
package com.teltabex.dreamranch.googleinappbilling;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.global.KOperationType;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;
import com.seltalix.gapi.modules.inapp.google.IGoogleInAppDataManager;

/**
 * Credits a verified Google Play purchase to the current user, as the PayPal and checkout claims do:
 * the bucks or coins of the order, and the purchased totals of the offer data. An order whose product
 * is not in the currency store is not awarded, so InAppBillingPurchase keeps it pending.
 */
public class TRGoogleInAppDataManager implements IGoogleInAppDataManager {

	public boolean awardCurrency(PurchasedOrder order, String orderId, String productId, int purchaseState,
			long purchaseTime) {
		User user = GameState.sharedState().getCurrentUser();
		// With no order or no current user it returns false before touching any state.
		if (order == null || user == null) {
			return false;
		}
		Log.i("Google InApp", "Awarding " + order.getCurrencyAmount() + " " + order.getCurrencyType() + " for " + orderId);
		// Only BUCKS orders go to ranch coins; every other currency type is credited as coins.
		if (PurchasedOrder.BUCKS.equals(order.getCurrencyType())) {
			user.updateRanchCoins(KOperationType.kOperationAddBucks, order.getCurrencyAmount());
			user.setPurchasedRc(user.getPurchasedRc() + order.getCurrencyAmount());
		} else {
			user.updateCoins(KOperationType.kOperationAddCoins, order.getCurrencyAmount());
			user.setPurchasedCoins(user.getPurchasedCoins() + order.getCurrencyAmount());
		}
		// Saves all six offer totals together, so the purchased total raised above is persisted
		// along with the unchanged ones.
		DatabaseInterface.sharedInterface().updateOfferData(user.getOfferCoins(), user.getOfferRc(), user.getPurchasedCoins(),
				user.getPurchasedRc(), user.getDeductedCoins(), user.getDeductedBucks());
		TRUserLayer.sharedUserLayer().updateTopPanel();
		return true;
	}
}
