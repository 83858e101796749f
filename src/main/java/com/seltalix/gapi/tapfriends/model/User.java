/*
 * Holds the signed-in account's identity, credentials, profile text, friends-list version and the
 * ranch being visited, all in one lazily created shared instance. Callers fetch it through
 * getSharedUser and change fields through setters.
 */
package com.seltalix.gapi.tapfriends.model;

/**
 * The signed-in TapFriends account, one per process. destroy drops it, so the next getSharedUser
 * starts an empty account while a reference kept from before still holds the old one; setUser
 * copies such an account back in.
 */
public class User {
	private static User sharedUser = null;

	private String userKey = null;
	private String userId = null;
	private String udid = null;
	private String email = null;
	private String password = null;
	private String firstName = null;
	private String lastName = null;
	private String message = null;
	private String friendsVersion = null;
	/** The friend whose ranch is being visited. */
	private String currentVisitedFriendUserKey = null;

	/**
	 * Creates the instance on the first call, and a fresh empty one on the first call after
	 * destroy.
	 */
	public static User getSharedUser() {
		if (sharedUser == null)
			sharedUser = new User();
		return sharedUser;
	}

	public void destroy() {
		// Only the static reference is cleared; this object's fields are untouched, which is what
		// lets setUser copy them back later.
		sharedUser = null;
	}

	public void setUser(User user) {
		// Copies field by field into this object rather than replacing the shared reference, so
		// any reference other code holds to this instance sees the new values.
		userKey = user.userKey;
		userId = user.userId;
		udid = user.udid;
		email = user.email;
		password = user.password;
		firstName = user.firstName;
		lastName = user.lastName;
		message = user.message;
		friendsVersion = user.friendsVersion;
		currentVisitedFriendUserKey = user.currentVisitedFriendUserKey;
	}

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

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFriendsVersion(String friendsVersion) {
		this.friendsVersion = friendsVersion;
	}

	public String getCurrentVisitedFriendUserKey() {
		return currentVisitedFriendUserKey;
	}

	public void setCurrentVisitedFriendUserKey(String currentVisitedFriendUserKey) {
		this.currentVisitedFriendUserKey = currentVisitedFriendUserKey;
	}
}
