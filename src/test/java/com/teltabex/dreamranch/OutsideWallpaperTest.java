/*
 * Plays the game and sows a plot, then relaunches so the ranch database is copied for the
 * wallpaper. It then drives the wallpaper service's engine through the calls a host makes and
 * inspects the wallpaper's own user layer. Plot contents are read by grid cell from
 * WallpaperUserLayer. The image a plot draws is found by matching its texture object against the
 * keys of the shared texture cache. The engine calls must come in host order: create, surface
 * created, surface changed, then visibility.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;

import aldaza.MyWallpaperService;
import aldaza.engine.WallpaperUserLayer;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The player sows a plot and leaves the game; its next launch copies the player's database for the
 * live wallpaper, which shows that ranch on the home screen, updating the crops only once visible.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideWallpaperTest {

	@Test
	public void wallpaperShowsTheRanchOfItsCopy() throws Exception {
		GameTest.start();
		GameTest.waitForRanch();
		BoosterFertilizerTest.quitTutorial();
		// setSeed returns true when the seed is taken; 101 is the alfalfa read back at this cell
		// below.
		assertTrue(BoosterFertilizerTest.plot(36, 42).setSeed(101, new Message()));
		// The game's next launch copies the player's database for the wallpaper; the home screen then shows it.
		DatabaseInterface.sharedInterface().destroyDb();
		GameTest.processEnds();
		// Building RanchActivity again after the first run has ended is the launch that makes the
		// copy.
		Robolectric.buildActivity(RanchActivity.class).setup();
		GameTest.waitForRanch();
		DatabaseInterface.sharedInterface().destroyDb();
		GameTest.processEnds();
		// The host starts the wallpaper service, makes its engine and lays out its surface.
		WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// By the end of these calls the wallpaper's layer holds the copied ranch, which the checks
		// below read cell by cell.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 800, 480);
		WallpaperUserLayer layer = WallpaperUserLayer.sharedUserLayer();
		assertEquals(201, layer.objectAt(TRPoint.make(33, 26)).getRanchObj().getStoreId()); // the apple tree
		assertEquals(101, layer.objectAt(TRPoint.make(32, 46)).getRanchObj().getStoreId()); // alfalfa
		assertEquals(101, layer.objectAt(TRPoint.make(36, 42)).getRanchObj().getStoreId()); // the plot the player sowed
		// Store id 0 marks a plot with nothing sown.
		assertEquals(0, layer.objectAt(TRPoint.make(32, 42)).getRanchObj().getStoreId()); // an empty plot

		// Hidden, the wallpaper updates nothing; shown, its first frame draws each plot in its state.
		GameTest.run(0.5);
		assertEquals("Images/Crops/0/1.png", image(layer, 32, 42));
		// Only after it becomes visible does a frame redraw the plot, changing the empty plot's
		// image to 0.png.
		engine.onVisibilityChanged(true);
		GameTest.run(0.5);
		assertEquals("Images/Crops/0/0.png", image(layer, 32, 42));
	}

	/** The image the plot's sprite shows, by the path its texture was loaded from. */
	private static String image(WallpaperUserLayer layer, int x, int y) {
		// The sprite under the no-animation key is the one the plot shows at rest.
		CCTexture2D shown = layer.objectAt(TRPoint.make(x, y)).getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE).getTexture();
		// The cache holds its textures through references, so each entry is dereferenced and
		// compared by identity; null comes back if the texture is not in the cache.
		return CCTextureCache.sharedTextureCache().textures.entrySet().stream().filter(e -> e.getValue().get() == shown)
				.map(e -> e.getKey()).findFirst().orElse(null);
	}
}
