/*
 * Declares the read-only settings the gapi code needs from its host: service address, game
 * identity and version numbers, keys, device and OS details, the user's key and level, and local
 * storage paths. Implementations supply every value; the interface holds no defaults.
 */
package com.seltalix.gapi.core;

public interface IGapiConfiguration {
	public abstract String getWebserviceUrl();
	public abstract String getGameCode();
	public abstract float getBuildNumber();
	public abstract String getmultipromo();
	public abstract String getSecretKey();
	public abstract String getUdid();
	public abstract String getDefaultDBName();
	public abstract String getLocalStorePath();
	public abstract String getAppStoreURL();	
	public abstract float getGameVersion();
	public abstract String getOsType();
	public abstract String getDeviceType();
	public abstract String getOsVersion();
	public abstract byte getUserLevel();
	public abstract String getUserKey();
	public abstract String getProjectSavePath();
	public abstract String getGameName();
	public abstract String getGameFamily();
	public abstract String getProjectSecurityKey();
	public abstract String getGameFlavor();
}
