/*
 * Checks, without the UI, the rules the currency store rests on. isTimeSaleExsist returns the
 * seconds left in the device's sale window, 0 when no window applies, and 1 when the item has no
 * hour limit. The sale helper builds items with chosen start, end and limit to reach each case.
 * Google Play product ids must then map to currency type, amount and dollar price, which the order
 * helper compares.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.seltalix.gapi.core.GapiStringMap;
import com.seltalix.gapi.modules.inapp.GoogleInappPurchase;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;
import com.seltalix.gapi.storemodel.StoreItemModel;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.CurrencyVirtualItemModel;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** The rules the currency sale and Google Play awards rest on, with the catalogue the stand-in server serves. */
public class CurrencyRulesTest extends GameTest {

	@Test
	public void saleWindowsAndProductIdsFollowTheirRules() throws Exception {
		// A running sale gives the device one window of limit_no_of_hours from its first sight, kept for later looks.
		CurrencyVirtualItemModel sale = Util.getVirtualItemAgainstSaleItem(1005);
		// With the catalogue sale, the first call starts the device's window: about 86400 seconds,
		// within 30.
		long left = sale.isTimeSaleExsist();
		assertEquals(24 * 3600, left, 30);
		assertEquals(left, sale.isTimeSaleExsist(), 1);
		// None before the start or after the end, none when a full window no longer fits; 1 without an hour limit.
		long now = GameState.sharedState().getServerTime();
		// The sale starts a minute from now, so it is not running yet and gives 0.
		assertEquals(0, sale(now + 60, now + 90000, "24").isTimeSaleExsist());
		// The sale ended a minute ago, so 0.
		assertEquals(0, sale(now - 90000, now - 60, "24").isTimeSaleExsist());
		// The sale is running, but its whole span is 3660 seconds, short of a 24-hour window of
		// 86400 seconds, so 0.
		assertEquals(0, sale(now - 60, now + 3600, "24").isTimeSaleExsist());
		// Same dates with limit "0": no window is computed and 1 comes back.
		assertEquals(1, sale(now - 60, now + 3600, "0").isTimeSaleExsist());

		// Product ids name the pack's bucket; each maps to its reward and the bucket's price.
		StoreManager stores = StoreManager.sharedManager();
		GoogleInappPurchase play = GoogleInappPurchase.getInstance(stores.stores.get(stores.getStoreIndexByType(KRanchObjectType.kRanchObjectCurrency)));
		// The id's last part names the bucket: bucks_10_default is 10 bucks at 0.99 dollars, while
		// the sale bucket of the 100-bucks pack costs 3.99.
		order(play.getPurchaseOrderAgainstProductID("bucks_10_default"), PurchasedOrder.BUCKS, 10, 0.99f);
		order(play.getPurchaseOrderAgainstProductID("bucks_100_sale"), PurchasedOrder.BUCKS, 100, 3.99f);
		order(play.getPurchaseOrderAgainstProductID("coins_5000_default"), PurchasedOrder.COINS, 5000, 3.99f);
		// An id without a bucket part matches no product and yields null.
		assertNull(play.getPurchaseOrderAgainstProductID("bucks_10"));
	}

	private static CurrencyVirtualItemModel sale(long start, long end, String hours) {
		// Dates are formatted in GMT so the item's start and end are the given epoch seconds
		// whatever the JVM's zone.
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		StoreItemModel item = new StoreItemModel();
		item.setVisible_id("9001");
		item.setActive_bucket("sale");
		// Two buckets, default at 1.99 and sale at 0.99, with sale made the active one.
		item.setBuyPrice(new GapiStringMap("default,inapp,1.99|sale,inapp,0.99"));
		item.setLimitNoOfHours(hours);
		item.addAttribute("_is_time_sale", "1");
		// start is in seconds, hence the factor of 1000 for Date.
		item.addAttribute("_startdate", gmt.format(new Date(start * 1000)));
		item.addAttribute("_enddate", gmt.format(new Date(end * 1000)));
		return new CurrencyVirtualItemModel(item);
	}

	private static void order(PurchasedOrder order, String type, int amount, float price) {
		assertEquals(type, order.getCurrencyType());
		assertEquals(amount, order.getCurrencyAmount());
		// The price is a float, so it is compared within 0.001.
		assertEquals(price, order.getPriceInDollar(), 0.001);
	}
}
