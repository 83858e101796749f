package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Google Checkout and PayPal: with both switched on by the server, a bucks pack offers three
 * ways to pay; each web way opens its page, from the server's showcase, in the game's web view; Claim
 * opens the signed status page of the user's web orders. The claim of the unpaid order awards nothing,
 * the paid one is awarded once, and claiming it again pays nothing.
 */
public class CurrencyWebCheckoutTest extends GameTest {

	static {
		GameServer.offerWebCheckout();
	}

	@Test
	public void eachWebCheckoutOpensItsPackagePageForTheUser() throws Exception {
		long rc = user().getRc();
		TRUserLayer.sharedUserLayer().getTopControlPanel().bucks(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.google_in_app_button_11) != null);
		Dialog store = ShadowDialog.getLatestDialog();
		String[][] ways = { { "Google Checkout", "googlecheckout" }, { "PayPal", "paypal" } };
		int[] buttons = { R.id.GoogleCheckout, R.id.Button01 };
		for (int i = 0; i < 2; i++) {
			store.findViewById(R.id.google_in_app_button_11).findViewById(R.id.RowLayout).performClick();
			runUntil(() -> BoosterFertilizerTest.dialogWith(R.id.gInApp) != null && BoosterFertilizerTest.dialogWith(R.id.gInApp).findViewById(R.id.gInApp).isShown(), 20);
			Dialog options = BoosterFertilizerTest.dialogWith(R.id.gInApp);
			assertEquals("10 Bucks", ((TextView) options.findViewById(R.id.google_Textview)).getText().toString());
			assertEquals(View.VISIBLE, options.findViewById(R.id.GoogleCheckout).getVisibility());
			assertEquals(View.VISIBLE, options.findViewById(R.id.Button01).getVisibility());
			options.findViewById(buttons[i]).performClick();
			runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.webview) != null);
			Dialog page = BoosterFertilizerTest.dialogWith(R.id.webview);
			assertEquals(ways[i][0], ((TextView) page.findViewById(R.id.HELPtEXT)).getText().toString());
			assertEquals(GameServer.WEB + ways[i][1] + "?package=bucks_10&udid=" + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey(),
					shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			// The page, as the web view loads it, starts an order; only the PayPal one is paid, by the test.
			if (i == 1)
				GameServer.payNextWebOrder();
			FriendsVisitTest.get(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			page.findViewById(R.id.cross_menu).performClick();
			run(1);
		}
		// Claim: the status page of the user's web orders, signed.
		store.findViewById(R.id.claimBtnInGoogle).performClick();
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.webview) != null);
		String claim = shadowOf((WebView) BoosterFertilizerTest.dialogWith(R.id.webview).findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(claim, claim.startsWith(GameServer.WEB + "checkoutstatus?udid=" + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserKey() + "&game="));
		assertTrue(claim, claim.matches(".*&ts=\\d+&response_type=html&signature=[0-9a-f]{40}"));
		List<String> links = new ArrayList<String>();
		for (Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(FriendsVisitTest.get(claim)); m.find();)
			links.add(m.group(1).replace("&amp;", "&"));
		assertEquals(2, links.size());
		WebView view = (WebView) BoosterFertilizerTest.dialogWith(R.id.webview).findViewById(R.id.webview);
		assertEquals("Your In App purchase failed.", tapClaim(view, links.get(0)));
		assertEquals(rc, user().getRc());
		assertEquals("Thanks for supporting us! 10 bucks have been added to your account.", tapClaim(view, links.get(1)));
		assertEquals(rc + 10, user().getRc());
		assertEquals("Your In App purchase failed.", tapClaim(view, links.get(1)));
		assertEquals(rc + 10, user().getRc());
		// The status page reloads every 10 s on the UI thread, and closing the page stops its timer.
		int reloads = shadowOf(view).getReloadInvocations();
		Thread.sleep(10500);
		assertEquals(reloads, shadowOf(view).getReloadInvocations());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(view).getReloadInvocations() > reloads);
		Dialog status = BoosterFertilizerTest.dialogWith(R.id.webview);
		Field timer = status.getClass().getDeclaredField("refreshTimer");
		timer.setAccessible(true);
		Timer refresh = (Timer) timer.get(status);
		status.findViewById(R.id.cross_menu).performClick();
		run(1);
		assertThrows(IllegalStateException.class, () -> refresh.schedule(new TimerTask() { public void run() {} }, 0));
	}

	/** Taps a claim link of the status page; returns the game's answer, once shown, and closes it. */
	private static String tapClaim(WebView view, String link) {
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.MessageText) != null);
		Dialog answer = BoosterFertilizerTest.dialogWith(R.id.MessageText);
		String text = ((TextView) answer.findViewById(R.id.MessageText)).getText().toString();
		answer.findViewById(R.id.OkButton).performClick();
		return text;
	}
}
