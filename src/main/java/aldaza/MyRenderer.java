/*
 * Holds one shared flag that the wallpaper engine writes and the drawing layer reads.
 */
package aldaza;

/**
 * Drawing state of the live wallpaper: startDraw is true while the wallpaper is shown.
 * WallpaperUserLayer neither draws nor starts its timers while it is false.
 */
public class MyRenderer {
	public static boolean startDraw = false;
}
