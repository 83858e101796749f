/*
 * A callback interface through which a verified purchase's order, ids, state and time reach the
 * game's crediting code.
 */
package com.seltalix.gapi.modules.inapp.google;

import com.seltalix.gapi.modules.inapp.PurchasedOrder;

/**
 * Set by the game through GapiCoreEngine.setGoogleInAppDataManager. GoogleInappPurchase hands it each
 * verified Google purchase to credit; it returns true once the currency is awarded.
 */
public interface IGoogleInAppDataManager {

	boolean awardCurrency(PurchasedOrder order, String orderId, String productId, int purchaseState,
			long purchaseTime);
}
