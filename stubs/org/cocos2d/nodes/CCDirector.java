// Stand-in for the cocos2d-android engine class CCDirector, drawing nothing.
package org.cocos2d.nodes;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Runs one scene. Once a scene runs, a frame loop on the main looper ticks the scheduler and the
 * actions (not while paused) and then visits the scene with a GL10 that does nothing.
 */
public class CCDirector {
	public static Activity theApp;
	/** Every call on it does nothing and returns 0, false or null. */
	public static GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				Class<?> r = method.getReturnType();
				return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
			});

	private static CCDirector shared;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View view;
	private CCScene runningScene;
	private boolean paused;
	private double interval = 1.0 / 60;
	private long lastFrame;

	private final Runnable frame = new Runnable() {
		public void run() {
			handler.postDelayed(this, Math.max(1, Math.round(interval * 1000)));
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			if (!paused) {
				CCScheduler.sharedScheduler().tick(dt);
				CCActionManager.sharedManager().tick(dt);
			}
			if (runningScene != null)
				runningScene.visit(gl);
		}
	};

	public static CCDirector sharedDirector() {
		if (shared == null)
			shared = new CCDirector();
		return shared;
	}

	/** Stops this director; sharedDirector() then makes a new one. */
	public void resetShareDirector() {
		end();
		shared = null;
	}

	public Activity getActivity() {
		return theApp;
	}

	/** The Activity, or else the context of the attached view (a live wallpaper has no Activity). */
	public Context getContext() {
		return theApp != null ? theApp : view != null ? view.getContext() : null;
	}

	public boolean attachInView(View v) {
		// Only the view is kept here; cocos2d-android also sets itself up as that view's GL
		// renderer.
		view = v;
		return true;
	}

	public void setAnimationInterval(double seconds) {
		interval = seconds;
	}

	public void runWithScene(CCScene scene) {
		if (runningScene != null)
			runningScene.onExit();
		runningScene = scene;
		scene.onEnter();
		handler.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void popScene() {
		// There is no scene stack here, so nothing is left running; cocos2d-android pops to the
		// previous scene on its stack and ends when none is left.
		if (runningScene != null)
			runningScene.onExit();
		runningScene = null;
	}

	public void end() {
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = null;
		handler.removeCallbacks(frame);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean getIsPaused() {
		return paused;
	}

	public void onPause() {
		pause();
	}

	public void onResume() {
		resume();
	}

	/** The size of the display, in points. */
	public CGSize winSize() {
		// The display's full pixel size is used here; cocos2d-android's winSize is the size of the
		// attached GL view.
		Context c = getContext();
		DisplayMetrics m = (c != null ? c.getResources() : Resources.getSystem()).getDisplayMetrics();
		return CGSize.make(m.widthPixels, m.heightPixels);
	}

	/** From view coordinates (y down) to GL coordinates (y up, origin at the lower left). */
	public CGPoint convertToGL(CGPoint p) {
		CGSize win = winSize();
		float sx = view != null && view.getWidth() > 0 ? win.width / view.getWidth() : 1;
		float sy = view != null && view.getHeight() > 0 ? win.height / view.getHeight() : 1;
		return CGPoint.ccp(p.x * sx, win.height - p.y * sy);
	}

	public CGPoint convertToUI(CGPoint p) {
		CGSize win = winSize();
		float sx = view != null && view.getWidth() > 0 ? view.getWidth() / win.width : 1;
		float sy = view != null && view.getHeight() > 0 ? view.getHeight() / win.height : 1;
		return CGPoint.ccp(p.x * sx, (win.height - p.y) * sy);
	}
}
