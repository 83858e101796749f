/*
 * Square ranch patch whose single size value gives both width and height, plus the colour it last
 * showed, green at start.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.global.TRSize;

import org.cocos2d.types.ccColor3B;

public class RanchAutoSeederPatch extends RanchObject {
	
	private int size; // width and height
	private ccColor3B previousColorofSeederPatch = ccColor3B.ccGREEN;

	public void setSize(int size) {
		this.size = size;
	}
	
	public TRSize getSize() {
		// Returns a fresh TRSize on each call, so callers may change it without touching the
		// patch.
		TRSize Csize = new TRSize();
		Csize.width = size;
		Csize.height = size;
		return Csize;
	}

	public void setPreviousColorofSeederPatch(ccColor3B previousColorofSeederPatch) {
		this.previousColorofSeederPatch = previousColorofSeederPatch;
	}

	public ccColor3B getPreviousColorofSeederPatch() {
		return previousColorofSeederPatch;
	}
}
