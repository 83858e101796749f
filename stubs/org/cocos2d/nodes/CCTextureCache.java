// Stand-in for the cocos2d-android engine class CCTextureCache, drawing nothing.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import android.graphics.BitmapFactory;

import org.cocos2d.opengl.CCTexture2D;

/**
 * Textures by the path they were added with. A path starting with "/" is a file, any other an
 * asset; only the image's size is read (its bounds), the pixels never are.
 */
public class CCTextureCache {
	private static CCTextureCache shared;
	public HashMap<String, WeakReference<CCTexture2D>> textures = new HashMap<String, WeakReference<CCTexture2D>>();

	public static CCTextureCache sharedTextureCache() {
		if (shared == null)
			shared = new CCTextureCache();
		return shared;
	}

	public static void purgeSharedTextureCache() {
		shared = null;
	}

	public CCTexture2D addImage(String path) {
		WeakReference<CCTexture2D> ref = textures.get(path);
		CCTexture2D tex = ref == null ? null : ref.get();
		if (tex != null)
			return tex;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		if (path.startsWith("/")) {
			BitmapFactory.decodeFile(path, bounds);
		} else {
			try (InputStream in = CCDirector.sharedDirector().getContext().getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, bounds);
			} catch (IOException e) {
				// a missing image has no size
			}
		}
		tex = new CCTexture2D(Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight));
		textures.put(path, new WeakReference<CCTexture2D>(tex));
		return tex;
	}

	public void removeTexture(String path) {
		textures.remove(path);
	}

	public void removeTexture(CCTexture2D tex) {
		for (Map.Entry<String, WeakReference<CCTexture2D>> e : textures.entrySet())
			if (tex != null && e.getValue().get() == tex) {
				textures.remove(e.getKey());
				return;
			}
	}

	public void removeAllTextures() {
		textures.clear();
	}

	public int getTexturesCount() {
		return textures.size();
	}

	public String getTexturesName() {
		return textures.keySet().toString();
	}
}
