/*
 * Sets a server promotion, calls the start-up popup with a daily-spin value, and waits for the
 * popup window to show. Its description must be the promotion's text, and its click-here button
 * must start an ACTION_VIEW intent for the promotion's page.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The server's promotion is shown at start-up with the daily spin (frequency 101 always wins the roll); "click here" opens its page. */
public class CurrencyPromotionTest extends GameTest {

	static {
		// A static initializer runs when the class loads, before any per-test setup starts the
		// game, so the promotion is in place at start-up.
		GameServer.setPromotion("Try our other ranch!", "http://studio.example/promo.html", 101);
	}

	@Test
	public void promotionShownAtStartOpensItsPage() throws Exception {
		// The start-up call, made with the daily spin a returning user is shown.
		TRUserLayer.sharedUserLayer().showPrestitialPopup(1f);
		// The popup window can exist before it shows, so both conditions are awaited, for up to 20
		// of runUntil's steps.
		runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 20);
		PopupWindow promo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Try our other ranch!", ((TextView) promo.getContentView().findViewById(R.id.prestitialDescription)).getText().toString());
		promo.getContentView().findViewById(R.id.prestitial_clickhereButton).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://studio.example/promo.html", page.getDataString());
	}
}
