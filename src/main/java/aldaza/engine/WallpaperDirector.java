/*
 * Provides a lazily created single instance whose point conversion forwards to the cocos2d
 * director, plus a static context that the wallpaper engine sets and clears.
 */
package aldaza.engine;

import android.content.Context;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * The live wallpaper's counterpart of CCDirector: its context, and touch points turned into GL
 * points. The wallpaper's scene itself runs on the engine's director (see MyWallpaperService).
 */
public class WallpaperDirector {
	/** The wallpaper service's application context; null while only the game runs. */
	public static Context appCtx = null;

	private static WallpaperDirector sharedDirector = null;

	public static WallpaperDirector sharedDirector() {
		if (sharedDirector == null)
			sharedDirector = new WallpaperDirector();
		return sharedDirector;
	}

	/**
	 * Gives exactly CCDirector's result, since it only forwards the call.
	 */
	public CGPoint convertToGL(CGPoint uiPoint) {
		return CCDirector.sharedDirector().convertToGL(uiPoint);
	}
}
