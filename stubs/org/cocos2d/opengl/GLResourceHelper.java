// Stand-in for the cocos2d-android engine class GLResourceHelper, drawing nothing.
package org.cocos2d.opengl;

/** Nothing is loaded into GL here, so there is nothing to drop. */
public class GLResourceHelper {
	private static final GLResourceHelper shared = new GLResourceHelper();

	public static GLResourceHelper sharedHelper() {
		return shared;
	}

	public void removeAllLoader() {
	}
}
