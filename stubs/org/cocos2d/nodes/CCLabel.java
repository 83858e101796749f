// Stand-in for the cocos2d-android engine class CCLabel, drawing nothing.
package org.cocos2d.nodes;

import android.graphics.Paint;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A text sprite. It keeps its string; its size is the given dimensions, or else the measured
 * size of the string at the font size.
 */
public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	private final CGSize dimensions;
	private final float fontSize;
	private CharSequence string;

	protected CCLabel(CharSequence text, CGSize dims, String font, float size) {
		dimensions = dims;
		fontSize = size;
		setString(text);
	}

	/**
	 * The font name is ignored here, and the alignment in the overload below, so text is measured
	 * with the default typeface; cocos2d-android renders the text into a texture with that font.
	 */
	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, null, fontName, fontSize);
	}

	public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return new CCLabel(text, dimensions, fontName, fontSize);
	}

	public void setString(CharSequence text) {
		string = text;
		float w, h;
		if (dimensions != null) {
			w = dimensions.width;
			h = dimensions.height;
		} else {
			Paint paint = new Paint();
			paint.setTextSize(fontSize);
			w = (float) Math.ceil(paint.measureText(text.toString()));
			h = (float) Math.ceil(Math.max(fontSize, paint.descent() - paint.ascent()));
		}
		setTextureRect(CGRect.make(0, 0, w, h));
	}
}
