// Stand-in for the cocos2d-android engine class ccColor4F, drawing nothing.
package org.cocos2d.types;

public class ccColor4F {
	public float r, g, b, a;

	public ccColor4F() {
	}

	public ccColor4F(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
