// Stand-in for the cocos2d-android engine class CCAnimation, drawing nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;

/** Frames shown in turn, each for delay seconds. */
public class CCAnimation {
	private final ArrayList<CCSpriteFrame> frames;
	private final float delay;

	protected CCAnimation(float d, ArrayList<CCSpriteFrame> list) {
		delay = d;
		frames = new ArrayList<CCSpriteFrame>(list);
	}

	/**
	 * The name is dropped here; cocos2d-android's animation keeps it.
	 */
	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(delay, frames);
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}

	public float delay() {
		return delay;
	}
}
