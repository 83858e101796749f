/*
 * Holds one restored game's name, experience, level and last-saved value.
 */
package com.seltalix.gapi.restore;

public class GameRestoreStruct {
	public String gameName;
	public int xp;
	public int level;
	public double last_saved;
}
