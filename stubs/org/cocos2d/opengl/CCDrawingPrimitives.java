// Stand-in for the cocos2d-android engine class CCDrawingPrimitives, drawing nothing.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
	/**
	 * Draws nothing here; cocos2d-android draws the line through gl.
	 */
	public static void ccDrawLine(GL10 gl, CGPoint from, CGPoint to) {
	}
}
