package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;

import java.io.File;

import aldaza.MyWallpaperService;
import aldaza.engine.WallpaperUserLayer;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen runs the live wallpaper on a device where it has no copy of the database yet: it
 * makes its copy from the bundled one and shows that ranch, updating the crops only once visible.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideWallpaperTest {

	@Test
	public void wallpaperShowsTheRanchOfItsCopy() throws Exception {
		File copy = new File("/data/data/com.teltabex.dreamranch/databases/tapranch.sqlite");
		copy.delete();
		// The host starts the wallpaper service, makes its engine and lays out its surface.
		WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 800, 480);
		assertTrue(copy.exists());
		WallpaperUserLayer layer = WallpaperUserLayer.sharedUserLayer();
		assertEquals(201, layer.objectAt(TRPoint.make(33, 26)).getRanchObj().getStoreId()); // the apple tree
		assertEquals(101, layer.objectAt(TRPoint.make(32, 46)).getRanchObj().getStoreId()); // alfalfa
		assertEquals(0, layer.objectAt(TRPoint.make(32, 42)).getRanchObj().getStoreId()); // an empty plot

		// Hidden, the wallpaper updates nothing; shown, its first frame draws each plot in its state.
		GameTest.run(0.5);
		assertEquals("Images/Crops/0/1.png", image(layer, 32, 42));
		engine.onVisibilityChanged(true);
		GameTest.run(0.5);
		assertEquals("Images/Crops/0/0.png", image(layer, 32, 42));
	}

	/** The image the plot's sprite shows, by the path its texture was loaded from. */
	private static String image(WallpaperUserLayer layer, int x, int y) {
		CCTexture2D shown = layer.objectAt(TRPoint.make(x, y)).getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE).getTexture();
		return CCTextureCache.sharedTextureCache().textures.entrySet().stream().filter(e -> e.getValue().get() == shown)
				.map(e -> e.getKey()).findFirst().orElse(null);
	}
}
