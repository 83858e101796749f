// Stand-in for the cocos2d-android engine class CCSpriteFrameCache, drawing nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.PlistParser;

/** Keeps the sprite frames named in sprite sheet property lists. */
public class CCSpriteFrameCache {
	private static CCSpriteFrameCache shared;
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (shared == null)
			shared = new CCSpriteFrameCache();
		return shared;
	}

	/**
	 * Reads a sprite sheet list: "frames" maps each frame name to its rectangle ("frame" or
	 * "textureRect" as "{{x,y},{w,h}}", or x/y/width/height); the texture is the one named in
	 * "metadata", else the list's own name with .png, beside the list.
	 */
	@SuppressWarnings("unchecked")
	public Set<String> addSpriteFrames(String plist) {
		Set<String> names = new HashSet<String>();
		HashMap<String, Object> dict = PlistParser.parseWithFilePath(plist);
		if (dict == null || !(dict.get("frames") instanceof HashMap))
			return names;
		String dir = plist.substring(0, plist.lastIndexOf('/') + 1);
		String textureName = plist.substring(dir.length()).replaceAll("\\.plist$", "") + ".png";
		Object meta = dict.get("metadata");
		if (meta instanceof HashMap && ((HashMap<String, Object>) meta).get("textureFileName") != null)
			textureName = ((HashMap<String, Object>) meta).get("textureFileName").toString();
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(dir + textureName);
		for (Map.Entry<String, Object> e : ((HashMap<String, Object>) dict.get("frames")).entrySet()) {
			HashMap<String, Object> f = (HashMap<String, Object>) e.getValue();
			Object r = f.containsKey("frame") ? f.get("frame") : f.get("textureRect");
			ArrayList<Float> n = new ArrayList<Float>();
			if (r != null) {
				Matcher m = Pattern.compile("-?[0-9.]+").matcher(r.toString());
				while (m.find())
					n.add(Float.parseFloat(m.group()));
			} else {
				for (String k : new String[] { "x", "y", "width", "height" })
					n.add(Float.parseFloat(String.valueOf(f.get(k))));
			}
			// The offset is always zero and any rotated flag is ignored here; cocos2d-android also
			// reads each frame's offset, original size and rotation from the list.
			frames.put(e.getKey(), CCSpriteFrame.frame(texture, CGRect.make(n.get(0), n.get(1), n.get(2), n.get(3)), CGPoint.zero()));
			names.add(e.getKey());
		}
		return names;
	}

	public CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}
}
