// Stand-in for the Android 16 (SDK 36) class android.app.wallpaper.WallpaperDescription, missing from the
// Android 15 library the game builds and runs against: Robolectric's WallpaperManager shadow names it in its
// methods, so without it WallpaperManager cannot load. Nothing in the game uses it.
package android.app.wallpaper;

/**
 * Empty here; the platform class has members.
 */
public final class WallpaperDescription {
}
