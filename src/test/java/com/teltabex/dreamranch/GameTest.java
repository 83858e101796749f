/*
 * Base of the game's Robolectric tests: before each test it wipes the app's data directory, clears
 * the game's singletons, starts GameServer, binds the billing and widget services, builds
 * RanchActivity and waits for its ranch. The run helpers move the main looper in 16 ms steps with
 * short real sleeps, so work posted from other threads can reach it; runUntil and runTasksUntil
 * stop when a condition holds and fail on timeout. Subclasses read the game through activity and
 * user(), and must rebuild activity themselves whenever the game starts a new one.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRGameLayer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.widget.service.TapRanchWidgetService;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game the way the start class does, on a clean device, and waits until the ranch is
 * shown (the control panel is added on the grid's 10th frame).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * The running activity; tests replace it when the game starts a new RanchActivity, so helpers
	 * always see the current one.
	 */
	protected RanchActivity activity;

	@Before
	public void startGame() throws Exception {
		activity = start();
		waitForRanch();
	}

	/** Runs the game until its ranch is shown: the control panel is added on the grid's 10th frame. */
	static void waitForRanch() throws InterruptedException {
		// The user layer must exist before its control panel is asked for, hence the order of the
		// two checks.
		runUntil(() -> TRGameLayer.sharedGameLayer().userLayerExists() && TRUserLayer.sharedUserLayer().getControlPanel() != null, 60);
	}

	/** Starts the stand-in server and the game on a device with no game data, as a first run. */
	static RanchActivity start() {
		// The game's singletons outlive an activity in one process; a new run starts without them.
		DatabaseInterface.destoryCurrentDBObject();
		com.seltalix.gapi.tapfriends.model.User.getSharedUser().destroy();
		processEnds();
		// Cleared so a value left by an earlier test in the same process does not carry into this
		// run.
		Util.isLoadingUserRanch = false;
		// Removes the app's data directory depth first, so the game finds none of its earlier
		// files.
		deleteAll(new File("/data/data/com.teltabex.dreamranch"));
		GameServer.start();
		registerBilling();
		// The device offers the game's widget service, which the game binds once its ranch shows.
		Application app = RuntimeEnvironment.getApplication();
		Intent w = new Intent("dreamranch.intent.action.widgetService").setClassName(app, TapRanchWidgetService.class.getName());
		// The widget service is created now and its binder registered, so the game's bindService
		// for that intent connects to it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(w, new ComponentName(app, TapRanchWidgetService.class),
				Robolectric.setupService(TapRanchWidgetService.class).onBind(w));
		// The device plays the game's sounds; each lasts an hour, so a looping one does not restart in a test.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup runs the activity through create, start and resume, so it is live when returned.
		return Robolectric.buildActivity(RanchActivity.class).setup().get();
	}

	/** The game's process ends: what starts next has none of the game's objects, but its files. */
	static void processEnds() {
		// Each singleton is torn down so the next start builds new ones; start and tests that
		// restart the game both rely on this.
		GameLoader.destory();
		StoreManager.destroy();
		GameState.destroyCurrentGameStateObject();
		TRUserLayer.destroy();
		TRGameLayer.destroy();
		CCDirector.sharedDirector().resetShareDirector();
	}

	/** Hands the billing stand-in to the game's bindService calls, as the device would. */
	private static void registerBilling() {
		Application app = RuntimeEnvironment.getApplication();
		// One service instance answers the bind actions of both V3 and V2.
		PlayBillingStandIn service = Robolectric.setupService(PlayBillingStandIn.class);
		for (String action : new String[] { PlayBillingStandIn.V3_BIND_ACTION, PlayBillingStandIn.V2_BIND_ACTION }) {
			// Binds are matched by action and package, so the game's bind for either action
			// reaches this service.
			Intent intent = new Intent(action).setPackage(PlayBillingStandIn.PACKAGE);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(PlayBillingStandIn.PACKAGE, PlayBillingStandIn.class.getName()), service.onBind(intent));
		}
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or a missing path; then only the file itself is
		// deleted.
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		// Runs after the children, since a directory is removed only when empty; a failed delete
		// is ignored.
		file.delete();
	}

	/** Lets the main looper run the game for the given time, in frames of 16 ms. */
	static void run(double seconds) throws InterruptedException {
		// Real time bounds the loop, while each pass advances looper time by 16 ms, so the frames
		// in one second depend on how fast each runs.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// The sleep gives other threads time to post their work to the looper.
			Thread.sleep(2);
		}
	}

	/** Runs the game until the condition holds; fails after maxSeconds. */
	static void runUntil(BooleanSupplier condition, double maxSeconds) throws InterruptedException {
		long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
		while (!condition.getAsBoolean()) {
			// Checked before each frame, so a condition already true returns at once, and a
			// timeout fails with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(2);
		}
	}

	/**
	 * Runs the main looper's tasks one at a time until the condition holds, for views whose animations keep the looper
	 * busy; waits up to 30 s for tasks that the game's downloads post from other threads.
	 */
	static void runTasksUntil(BooleanSupplier condition) {
		// runOneTask runs one posted task instead of idling, so repeating animations cannot stall
		// the wait.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			// Only when no task waits does a 2 ms pause let other threads post theirs.
			if (shadowOf(Looper.getMainLooper()).isIdle()) LockSupport.parkNanos(2000000);
		}
		// The loop ends on the condition or after 30 s; this turns a timeout into a failure.
		assertTrue("never happened", condition.getAsBoolean());
	}

	protected static User user() {
		// Read on each call, since a restart replaces GameState and with it the current user.
		return GameState.sharedState().getCurrentUser();
	}
}
