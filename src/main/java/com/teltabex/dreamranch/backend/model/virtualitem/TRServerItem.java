/*
 * Holds one downloadable resource reference. Its type is stored as text, so callers compare
 * strings rather than the numeric codes setType receives.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

/**
 * A server resource of a store item, category or event: the key its image or zip is downloaded
 * by, its name and its kind ("thumb", "default_zip", ...).
 */
public class TRServerItem {
	private String key;
	private String name;
	private String type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Takes the resource type as the store model numbers it (1 the thumb, 2 the default zip) and
	 * keeps it under the name callers compare with.
	 */
	public void setType(int type) {
		// Other codes keep their digits: setType(1) gives "thumb", setType(2) gives "default_zip"
		// and setType(7) gives "7".
		this.type = type == 1 ? "thumb" : type == 2 ? "default_zip" : String.valueOf(type);
	}
}
