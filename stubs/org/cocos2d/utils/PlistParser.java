// Stand-in for the cocos2d-android engine class PlistParser, drawing nothing.
package org.cocos2d.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import org.cocos2d.nodes.CCDirector;

/**
 * Reads an XML property list whose root is a dict: dict gives a HashMap, array an ArrayList,
 * string a String, integer an Integer (a Long when larger), real a Float, true and false a
 * Boolean. Gives null when the list cannot be read.
 */
public class PlistParser {
	/** A list among the assets. */
	public static HashMap<String, Object> parse(String assetPath) {
		try (InputStream in = CCDirector.sharedDirector().getContext().getAssets().open(assetPath)) {
			return read(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** A list in a file; a path not starting with "/" is an asset path. */
	public static HashMap<String, Object> parseWithFilePath(String path) {
		if (!path.startsWith("/"))
			return parse(path);
		try (InputStream in = new FileInputStream(path)) {
			return read(in);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> read(InputStream in) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in, null);
		while (p.next() != XmlPullParser.START_TAG)
			;
		if (p.getName().equals("plist"))
			p.nextTag();
		Object root = value(p);
		return root instanceof HashMap ? (HashMap<String, Object>) root : null;
	}

	/** The value whose start tag the parser is on; leaves it on the value's end tag. */
	private static Object value(XmlPullParser p) throws Exception {
		String tag = p.getName();
		if (tag.equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			String key = null;
			while (p.nextTag() == XmlPullParser.START_TAG) {
				if (p.getName().equals("key"))
					key = p.nextText();
				else
					dict.put(key, value(p));
			}
			return dict;
		}
		if (tag.equals("array")) {
			ArrayList<Object> list = new ArrayList<Object>();
			while (p.nextTag() == XmlPullParser.START_TAG)
				list.add(value(p));
			return list;
		}
		if (tag.equals("true") || tag.equals("false")) {
			p.nextTag();
			return Boolean.valueOf(tag);
		}
		String text = p.nextText();
		if (tag.equals("integer")) {
			long n = Long.parseLong(text.trim());
			return n == (int) n ? (Object) (int) n : (Object) n;
		}
		if (tag.equals("real"))
			return Float.parseFloat(text.trim());
		return text;
	}
}
