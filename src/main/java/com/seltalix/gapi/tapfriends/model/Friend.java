/*
 * A plain data holder for one entry of the friends list; every field starts null or false and is
 * set one at a time through setters as the entry is read.
 */
package com.seltalix.gapi.tapfriends.model;

/**
 * A TapFriends friend or search result, or a bookmarked neighbour shown in the same list.
 */
public class Friend {
	private String userKey = null;
	private String userId = null;
	private String udid = null;
	private String firstName = null;
	private String lastName = null;
	private String message = null;
	/**
	 * True marks an entry shown because it is bookmarked; false, the default, marks ordinary
	 * friends and search results.
	 */
	private boolean bookmark = false;

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isBookmark() {
		return bookmark;
	}

	public void setBookmark(boolean bookmark) {
		this.bookmark = bookmark;
	}
}
