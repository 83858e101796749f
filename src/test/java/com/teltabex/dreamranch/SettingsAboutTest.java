/*
 * Walks through the main menu's About and Help pages under Robolectric. The first click on
 * feedback also stores the terms version and posts to the game server. After that, the mail
 * chooser, the terms web view and the help web view are each checked through their shadows. The
 * main menu is opened a second time before Help, and a mail link is fed straight to the help
 * page's WebViewClient.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;

import org.junit.Test;

/** About first posts the terms agreement, then mails feedback and shows the terms; Help shows the help page and mails from its links. */
public class SettingsAboutTest extends GameTest {

	@Test
	public void aboutAgreesThenOffersFeedbackAndTermsAndHelpShowsItsPage() throws Exception {
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		QuestClaimTest.clickLatest(R.id.aboutbtn);
		QuestClaimTest.clickLatest(R.id.about_feedback);
		// The agreed terms version is stored in shared preferences; an absent key reads as the
		// empty default and fails the check.
		assertEquals("1", SharedPreferenceManager.getString("user_tou_version", ""));
		// The server stub's logs record each request, so the agreement post is found by its name.
		assertTrue(GameServer.getLogs().toString().contains("aboutus"));
		// The started activity is a chooser, and the mail intent itself travels inside it as
		// EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		QuestClaimTest.clickLatest(R.id.txttoulink);
		// The terms page is shown through posted tasks, so tasks are run until its web view can be
		// found.
		runTasksUntil(() -> QuestClaimTest.showing(R.id.webview0) != null);
		assertEquals("http://studio.example/tou.html", shadowOf((WebView) QuestClaimTest.showing(R.id.webview0)).getLastLoadedUrl());
		QuestClaimTest.clickLatest(R.id.btnclose0);

		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		QuestClaimTest.clickLatest(R.id.helpbtn);
		runTasksUntil(() -> QuestClaimTest.showing(R.id.webview) != null);
		WebView help = (WebView) QuestClaimTest.showing(R.id.webview);
		assertTrue(shadowOf(help).getLastLoadedUrl().endsWith("/help/dreamranch/ranch_help.html"));
		// A mail link on the help page opens a mail to its address.
		shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "mailto:help@studio.example");
		// The mail intent from the help link is read straight from the started activity, with no
		// chooser extra to unwrap.
		assertEquals("help@studio.example", shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
