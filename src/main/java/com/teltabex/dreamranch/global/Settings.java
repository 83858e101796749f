package com.teltabex.dreamranch.global;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.util.Util;

import aldaza.engine.WallpaperDirector;
import aldaza.engine.WallpaperUserLayer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * Builds image directory paths and converts between layer and isometric grid coordinates. Both
 * path roots are computed lazily on first use and cached in public static fields, so a value
 * assigned beforehand replaces the default.
 */
public class Settings {
	public static String localPath = null;
	public static String serverPath = null;

	/**
	 * @category Returns directory which contains images information.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getDirectory(String objectType) {

		// A value set elsewhere is kept as is, so it must end with "/" for the concatenation below
		// to form a path.
		if (Settings.localPath == null) {
			Settings.localPath = "Images/";
		}

		return Settings.localPath + objectType + "/";
	}

	/**
	 * @category Returns directory which contains images information.
	 * @return Path String.
	 */
	public static String getDocumentsDirectory() {

		// Computed once. Later calls return the cached path even if the wallpaper mode changes.
		if (Settings.serverPath == null) {

			// In the app the package name comes from the director's activity, in wallpaper mode
			// from the stored wallpaper context. The matching one must already be set up at the
			// first call.
			if (!Util.isWallpaper) {
				Settings.serverPath = "/data/data/"
						+ CCDirector.sharedDirector().getActivity().getApplicationContext().getPackageName();
			} else {
				Settings.serverPath = "/data/data/" + WallpaperDirector.appCtx.getPackageName();
			}

		}

		return Settings.serverPath;
	}

	/**
	 * @category Returns server directory which contains images information.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getServerDirectory(String objectType) {

		// Forces lazy initialisation so the path never starts with "null".
		if (Settings.serverPath == null) {
			Settings.getDocumentsDirectory();
		}

		return Settings.serverPath + "/Images/" + objectType + "/";
	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getObjectDirectory(int objType, String objectType) {
		// E.g. type 1 and "Crops" give "Images/Crops/1/".
		return Settings.getDirectory(objectType) + objType + "/";
	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getServerObjectDirectory(int objType, String objectType) {
		return Settings.getServerDirectory(objectType) + objType + "/";
	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getServerObjectDirectoryThumb(int objType, String objectType) {
		// Thumbnails sit in a sibling folder with a "thumb" suffix, e.g. "Cropsthumb", not in a
		// subfolder.
		return Settings.getServerDirectory(objectType + "thumb") + objType + "/";
	}
	
	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Id of an event for which path is needed.
	 * @return Path String.
	 */
	public static String getEventPrizePathForEventId(int eventId) {
		return Settings.getDirectory("Event") + eventId + "/";
	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Id of an event for which path is needed.
	 * @return Path String.
	 */
	public static String getServerEventPrizePathForEventId(int eventId) {
		return Settings.getServerDirectory("Event") + eventId + "/";
	}
	
	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param TRAnimationKey
	 *            - Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getObjectDirectory(int objType, TRAnimationKey animKey, String objectType) {

		// The NONE key adds no folder. Any other key adds its string form as one more folder.
		if (animKey != TRAnimationKey.TRUI_ANIMATION_NONE) {
			return Settings.getObjectDirectory(objType, objectType) + animKey + "/";
		}

		return Settings.getObjectDirectory(objType, objectType);

	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param TRAnimationKey
	 *            - Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getServerObjectDirectory(int objType, TRAnimationKey animKey, String objectType) {

		if (animKey != TRAnimationKey.TRUI_ANIMATION_NONE) {
			return Settings.getServerObjectDirectory(objType, objectType) + animKey + "/";
		}

		return Settings.getServerObjectDirectory(objType, objectType);

	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param TRAnimationKey
	 *            - Animation Key for which path is needed.
	 * @param TRAnimationKey
	 *            - Sub Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getObjectDirectory(int objType, TRAnimationKey animKey, TRAnimationKey subAnimKey,
			String objectType) {

		// The sub key folder goes after the animation key folder, or directly under the type
		// folder when animKey is NONE.
		if (subAnimKey != TRAnimationKey.TRUI_ANIMATION_NONE) {
			return Settings.getObjectDirectory(objType, animKey, objectType) + subAnimKey + "/";
		}

		return Settings.getObjectDirectory(objType, animKey, objectType);

	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param TRAnimationKey
	 *            - Animation Key for which path is needed.
	 * @param TRAnimationKey
	 *            - Sub Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getServerObjectDirectory(int objType, TRAnimationKey animKey, TRAnimationKey subAnimKey,
			String objectType) {

		if (subAnimKey != TRAnimationKey.TRUI_ANIMATION_NONE) {
			return Settings.getServerObjectDirectory(objType, animKey, objectType) + subAnimKey + "/";
		}

		return Settings.getServerObjectDirectory(objType, animKey, objectType);

	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param String
	 *            - Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getObjectDirectory(int objType, String animKey, String objectType) {
		// An empty key or "0" means no animation folder. animKey must not be null, or equals
		// throws.
		if (!animKey.equals("") && !animKey.equals("0")) {
			return Settings.getObjectDirectory(objType, objectType) + animKey + "/";
		}

		return Settings.getObjectDirectory(objType, objectType);

	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param String
	 *            - Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getServerObjectDirectory(int objType, String animKey, String objectType) {
		if (!animKey.equals("") && !animKey.equals("0")) {
			return Settings.getServerObjectDirectory(objType, objectType) + animKey + "/";
		}

		return Settings.getServerObjectDirectory(objType, objectType);

	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param String
	 *            - Animation Key for which path is needed.
	 * @param String
	 *            - Sub Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getObjectDirectory(int objType, String animKey, String subAnimKey, String objectType) {
		// animKey is still checked on both branches, so both keys must be non-null.
		if (!subAnimKey.equals("") && !subAnimKey.equals("0")) {
			return Settings.getObjectDirectory(objType, animKey, objectType) + subAnimKey + "/";
		}

		return Settings.getObjectDirectory(objType, animKey, objectType);

	}

	/**
	 * @category Returns directory which contains images information.
	 * @param int
	 *            - Ranch Object type for which path is needed.
	 * @param String
	 *            - Animation Key for which path is needed.
	 * @param String
	 *            - Sub Animation Key for which path is needed.
	 * @param String
	 *            - Object type for which path is needed.
	 * @return Path String.
	 */
	public static String getServerObjectDirectory(int objType, String animKey, String subAnimKey, String objectType) {
		if (!subAnimKey.equals("") && !subAnimKey.equals("0")) {
			return Settings.getServerObjectDirectory(objType, animKey, objectType) + subAnimKey + "/";
		}

		return Settings.getServerObjectDirectory(objType, animKey, objectType);

	}

	/**
	 * @category Directory name lookup; not supported, always returns null.
	 * @param String
	 *            - Type of directory.
	 * @return null.
	 */
	public static String[] getDirectories(String directoryName) {
		return null;
	}

	/**
	 * Returns a new array on each call. Empty strings mark types without a folder name, and
	 * "Buildings" and "Event Plots" each appear twice.
	 */
	public static String[] getDirectoriesName() {
		String[] directoryNames = {
				"Crops", "Trees", "Decorations", "Animals", "Makers",
				"Buildings", "Helpers", "Fertilizers", "Barn Items", "",
				"Expand", "", "Quests", "Clouds", "ReadyProducts",
				"AutoHarvest", "Gift Items", "Buildings", "GiftCards", "",
				"", "", "", "", "Event", "Creature",
				"", "", "Event Plots", "Event Plots", "", "Ranch",
				"AutoSeeder", "Fuel", "", "", "Timer", "",
				"Traps", "", "MagicHands" };
		return directoryNames;
	}

	/**
	 * @category Calculates z index for given grid position.
	 * @param TRPoint
	 *            - Isometric grid coords of object.
	 * @return Calculated z index.
	 */
	public static int zIndexAtGridPoint(TRPoint gridPoint) // Y-axis sorting
	{

		int gridSize;
		
		// The grid width comes from whichever layer singleton is active, and that layer must exist
		// before this is called.
		if (!Util.isWallpaper) {
			gridSize = TRUserLayer.sharedUserLayer().gridSize.width;
		} else {
			gridSize = WallpaperUserLayer.sharedUserLayer().gridSize.width;
		}

		// z falls by one per step in x + y. With width 40, point (0,0) gives 80 and (3,2) gives
		// 75. Points farther along x + y get lower z and are drawn beneath.
		return (gridSize << 1) + 1 - (gridPoint.x + gridPoint.y + 1);

	}

	/**
	 * @category Calculates z index for given grid position.
	 * @param TRPoint
	 *            - Isometric grid coords of object.
	 * @return Calculated z index.
	 */
	public static int zIndexAtGridPoint(TRPoint objGridPosition, TRSize objGridSize) // Y-axis sorting
	{

		// The width check avoids dividing by zero. Objects at least twice as tall as wide sort by
		// their middle row, and others by y + height. Integer division means a 2x3 object (3/2 =
		// 1) uses y + height.
		if ((objGridSize.width > 0) && ((objGridSize.height / objGridSize.width) >= 2)) {
			return Settings.zIndexAtGridPoint(TRPoint.make(objGridPosition.x, objGridPosition.y + (objGridSize.height >> 1)));
		}

		return Settings.zIndexAtGridPoint(TRPoint.make(objGridPosition.x, objGridPosition.y + objGridSize.height));

	}

	/**
	 * @category Change position to grid.
	 * @param CGPoint
	 *            - layer Position which is converted to Grid Position.
	 * @return Grid CGPoint.
	 */
	public static CGPoint convertToGridPoint(CGPoint p) {
		// Works on a copy, so the caller's point is left unchanged.
		CGPoint point = CGPoint.ccp(p.x, p.y);

		int gridSize;

		if (!Util.isWallpaper) {
			gridSize = TRUserLayer.sharedUserLayer().gridSize.width;
		} else {
			gridSize = WallpaperUserLayer.sharedUserLayer().gridSize.width;
		}

		// Removes the layer origin offsets that convertGridPointToLayerPoint adds back.
		point.x -= gridSize * 15.375f;
		point.x -= 400.0f;
		point.y -= 400.0f;

		float xt = point.x;
		float yt = point.y;

		// rotation
		float a = 0.8944272f;
		float b = -0.4472136f;
		float c = -0.4472136f;
		float d = 0.8944272f;

		// The values are 2/√5 and ±1/√5, so this is a pure rotation by about -26.57 degrees (tan =
		// 1/2).
		point.x = a * xt - b * yt;
		point.y = c * xt + d * yt;

		// shear
		float xShear = 0.73f;
		// Shear x by 0.73 of y. The inverse undoes this after its scaling and before rotating
		// back.
		point.x += point.y * xShear;

		// Divides by the tile size. floor then picks the containing cell, so negatives round down,
		// e.g. -0.2 gives -1.
		point.x /= 16.875f;
		point.y /= 13.875f;
		
		return CGPoint.make((float) Math.floor(point.x), (float) Math.floor(point.y));
	}

	/**
	 * @category Change grid position to layer position.
	 * @param CGPoint
	 *            - Grid Position which is converted to layer Position.
	 * @return Layer CGPoint.
	 */
	public static CGPoint convertGridPointToLayerPoint(CGPoint p) {
		// Runs convertToGridPoint's steps in reverse: scale, unshear, rotate back, restore the
		// origin. A floored grid point maps to its cell's corner, not the original layer point.
		CGPoint point = CGPoint.ccp(p.x, p.y);

		point.x *= 16.875f;
		point.y *= 13.875f;

		float xt = point.x;
		float yt = point.y;
		float b = -0.73f;
		
		point.x += b * yt;
		
		xt = point.x;
		yt = point.y;

		float a = 0.8944272f;
		float c = 0.4472136f;
		float d = 0.8944272f;
		
		point.x = a * xt - c * yt;
		point.y = c * xt + d * yt;

		int gridSize;

		if (!Util.isWallpaper) {
			gridSize = TRUserLayer.sharedUserLayer().gridSize.width;
		} else {
			gridSize = WallpaperUserLayer.sharedUserLayer().gridSize.width;
		}

		point.x += gridSize * 15.375f;
		point.x += 400.0f;
		point.y += 400.0f;

		return point;
	}

	/**
	 * @category Change grid position to a relative layer offset.
	 * @param CGPoint
	 *            - Grid Position which is converted.
	 * @return Converted CGPoint.
	 */
	public static CGPoint convertGridPoint(CGPoint p) {
		// Same steps with 17.375 and 14.375 tile sizes and no origin offset, so the result is a
		// relative offset in layer units.
		CGPoint point = CGPoint.ccp(p.x, p.y);

		point.x *= 17.375f;
		point.y *= 14.375f;

		float xt = point.x;
		float yt = point.y;
		float b = -0.73f;
		
		point.x += b * yt;
		
		xt = point.x;
		yt = point.y;

		float a = 0.8944272f;
		float c = 0.4472136f;
		float d = 0.8944272f;
		
		point.x = a * xt - c * yt;
		point.y = c * xt + d * yt;

		return CGPoint.ccp(point.x, point.y);
	}
	
}
