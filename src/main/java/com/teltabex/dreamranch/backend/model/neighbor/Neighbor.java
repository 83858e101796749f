/*
 * Plain row holder. Every field is set independently, and nothing here checks that type is a valid
 * code or that game and udid are present.
 */
package com.teltabex.dreamranch.backend.model.neighbor;

/**
 * One row of tr_neighbor: a friend or bookmarked ranch, keyed by game and udid. The type holds a
 * KNeighborType code.
 */
public class Neighbor {
	/**
	 * Stays 0 until setType runs, so a neighbor built without it carries the code 0.
	 */
	private int type;
	private String game;
	private String udid;
	private String name;
	private String email;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
