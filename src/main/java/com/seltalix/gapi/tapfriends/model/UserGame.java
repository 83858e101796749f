/*
 * A plain data holder for one game on a profile, filled through setters. The name and abbreviation
 * can be read back, and every field is null until it is set.
 */
package com.seltalix.gapi.tapfriends.model;

/**
 * One game a TapFriends user plays, as the profile lists it: the game's name and abbreviation,
 * the device id it is played on and the level reached.
 */
public class UserGame {
	private String name = null;
	private String game_abbr = null;
	private String udid = null;
	private String level = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGame_abbr() {
		return game_abbr;
	}

	public void setGame_abbr(String game_abbr) {
		this.game_abbr = game_abbr;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
