/*
 * Runs the ranch as a live wallpaper by hosting a cocos2d scene inside each wallpaper engine. An
 * engine's onCreate attaches a GL surface view to the shared director, places the layer's objects
 * and starts the scene. Visibility changes pause or resume the director, and touches reach the
 * scene through the view. Engines are counted, so the director is ended and the shared state reset
 * only when the last engine is destroyed.
 */
package aldaza;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

import aldaza.engine.WallpaperDirector;
import aldaza.engine.WallpaperUserLayer;

import com.teltabex.dreamranch.util.Util;

/**
 * The live wallpaper: shows the player's ranch through WallpaperUserLayer. Its engine runs a
 * scene holding the layer on the director and passes the wallpaper's touches to it; the layer
 * draws and ticks only while the wallpaper is visible (MyRenderer.startDraw).
 */
public class MyWallpaperService extends WallpaperService {
	/**
	 * Static so other code can reach the service as a context; it is set in onCreate and never
	 * cleared here.
	 */
	public static Context context = null;
	private int engineCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public Engine onCreateEngine() {
		return new RanchEngine();
	}

	class RanchEngine extends Engine {
		CCGLSurfaceView view;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Counts live engines, because more than one can exist at once and onDestroy depends
			// on this count.
			engineCount++;
			setTouchEventsEnabled(true);
			Util.isWallpaper = true;
			WallpaperDirector.appCtx = getApplicationContext();
			view = new CCGLSurfaceView(MyWallpaperService.this);
			CCDirector.sharedDirector().attachInView(view);
			CCScene scene = CCScene.node_2();
			// The land and the ranch's objects are placed once, as the game's showGrid does for its layer.
			WallpaperUserLayer.sharedUserLayer().initializeGridObjects();
			scene.addChild(WallpaperUserLayer.sharedUserLayer());
			CCDirector.sharedDirector().runWithScene(scene);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			view.layout(0, 0, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			MyRenderer.startDraw = visible;
			if (visible)
				CCDirector.sharedDirector().resume();
			else
				CCDirector.sharedDirector().pause();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			view.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			// Only the last engine tears down the shared director and layer, since every engine
			// uses the same ones; an earlier teardown would stop drawing in the engine still
			// running.
			if (--engineCount == 0) {
				MyRenderer.startDraw = false;
				CCDirector.sharedDirector().end();
				WallpaperUserLayer.destroy();
				WallpaperDirector.appCtx = null;
				Util.isWallpaper = false;
			}
			super.onDestroy();
		}
	}
}
