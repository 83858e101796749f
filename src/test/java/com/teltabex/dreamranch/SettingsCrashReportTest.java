/*
 * Checks the crash handler that the game installs. The static block turns server debugging on when
 * the class loads. The test then passes an exception directly to the default uncaught handler. It
 * expects a chooser whose mail goes to the crash address with the stack trace and game state in
 * its body, and it expects the process to be recorded as killed.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltalix.gapi.stub.GameServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** With debugging on, a crash offers a mail with its stack trace and the game's state to the crash address, then ends the game. */
public class SettingsCrashReportTest extends GameTest {

	static {
		// Class loading runs this before any test instance exists, so debugging is already on when
		// each test's setup starts the game.
		GameServer.turnDebuggingOn();
	}

	@Test
	public void crashOffersItsReportByMail() {
		// The handler is called directly on the test thread, so nothing is really thrown and the
		// test goes on to inspect what the handler did.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("tractor stuck"));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "crash@studio.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The exception is created inside this test, so the trace in the body must begin at a
		// frame of this test class.
		assertTrue(body, body.contains("IllegalStateException: tractor stuck\n\tat com.teltabex.dreamranch.SettingsCrashReportTest")
				&& body.contains("User id = " + com.seltalix.gapi.tapfriends.model.User.getSharedUser().getUserId()) && body.contains("isWallPaperOn = False"));
		// Robolectric's ShadowProcess records the kill instead of ending the JVM, so the test can
		// assert on it.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
