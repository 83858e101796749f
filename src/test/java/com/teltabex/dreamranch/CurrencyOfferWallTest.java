/*
 * Checks the offer wall. The top panel's bucks button opens the buy-bucks dialog, and its offer
 * button opens a dialog whose web view must load a URL asking for the bucks currency. The web view
 * client must then take over a market link and start an ACTION_VIEW intent for it, with the app's
 * package appended as referrer.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.teltabex.dreamranch.UI.TRUserLayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** "Earn free" in the buy-bucks dialog opens the offer wall; an offer's market link opens Google Play. */
public class CurrencyOfferWallTest extends GameTest {

	@Test
	public void offerWallLoadsTheBucksOffersAndOpensMarketLinks() throws Exception {
		TRUserLayer.sharedUserLayer().getTopControlPanel().bucks(null);
		// The buy-bucks dialog is built through queued tasks, so the wait needs both a latest
		// dialog and its offer button.
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.offer_currency_button) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.offer_currency_button).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.OfferWebView) != null);
		Dialog offers = ShadowDialog.getLatestDialog();
		WebView web = (WebView) offers.findViewById(R.id.OfferWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("offers?game=") && url.endsWith("&currency=bucks"));

		// A true return means the client handled the link itself, by starting the activity read
		// back on the next line.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=org.example.offer"));
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The link keeps its own query and gains the referrer parameter after it.
		assertEquals("market://details?id=org.example.offer&referrer=com.teltabex.dreamranch", market.getDataString());
	}
}
