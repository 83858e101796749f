/*
 * Builds and keeps one set of game, device and server settings behind the IGapiConfiguration
 * interface. getGapiConfiguration() validates its arguments and constructs the instance only on
 * the first call; later calls return that instance and ignore their arguments until onDestroy() or
 * destroy() clears it. A failed check is logged and thrown as IllegalArgumentException, leaving no
 * instance stored.
 */
package com.seltalix.gapi.core;

import com.seltalix.gapi.core.logger.Log;

public class GapiConfiguration implements IGapiConfiguration {
	
	private String udid;
	private String deviceType;
	private String osType;
	private String osVersion;
	private String gameCode;
	private String projectSavePath;
	private String defaultDBName;
	private String gameName;
	private String gameFlavor;
	private String gameFamily;
	private float gameVersion;
	private float buildNumber;
	private byte userLevel;
	private String projectSecurityKey;
	private String localStorePath;
	private String appStoreURL;
	private String userKey;
	private String webserviceUrl;
	private String multiPromo;
	
	
	/**
	 * Set only by getGapiConfiguration() and cleared to null by onDestroy() and destroy().
	 */
	static private IGapiConfiguration gapiConfiguration=null;
	
	/**
	 * Private so the only route to an instance is the validating factory; arguments are copied
	 * into fields as given.
	 */
	private GapiConfiguration(String webserviceUrl ,String udid, String deviceType, String osVersion,
			String gameCode, float gameVersion, String projectSavePath, String defaultDBName, 
			String gameName, String gameFlavor, String gameFamily,	float buildNumber, byte userLevel,
			String projectSecurityKey,String localStorePath, String appStoreURL, String osType,String userKey, String multiPromo ) {
		
		this.udid=udid;
		this.deviceType=deviceType;
		this.osType=osType;
		this.osVersion=osVersion;
		this.gameCode=gameCode;
		this.projectSavePath=projectSavePath;
		this.defaultDBName=defaultDBName;
		this.gameName=gameName;
		this.gameFlavor=gameFlavor;
		this.gameFamily = gameFamily;
		this.gameVersion=gameVersion;
		this.buildNumber= buildNumber;
		this.userLevel=userLevel;
		this.projectSecurityKey=projectSecurityKey;
		this.localStorePath=localStorePath;
		this.appStoreURL = appStoreURL;
		this.osType=osType;
		this.userKey=userKey;
		this.webserviceUrl=webserviceUrl;
		this.multiPromo=multiPromo;
	}
	
	/**
	 * Secret key returned by getSecretKey()
	 */
	private String secretKey = GapiCoreEngine.SECRET_KEY;
	
	/**
	 * Arguments are checked only when no instance exists; with a stored instance the method
	 * returns it at once and the new values are dropped.
	 */
	public static IGapiConfiguration getGapiConfiguration(String webserviceUrl, String udid, String deviceType, String osVersion,
			String gameCode, float gameVersion, String projectSavePath, String defaultDBName,
			String gameName, String gameFlavor, String gameFamily, float buildNumber, byte userLevel, String projectSecurityKey,
			String localStorePath,String appStoreURL, String osType,String userKey,String multipromo)  throws IllegalArgumentException
	{
		
		if(gapiConfiguration==null)
		{
			// Each failing check overwrites errorMsg instead of adding to it, so the exception
			// carries only the last failing message in this order; e.g. an empty udid plus an
			// empty osType reports only the OS type message.
			String errorMsg = null;
			// Checks call equals on the argument itself, so a null in place of an empty string
			// throws NullPointerException before any message is built.
			if(udid.equals("")) {
				errorMsg = "\n - UDID cannot be empty";
			}
			if(webserviceUrl.equals("")) {
				errorMsg = "\n - Webservice url cannot be empty";
			}
			if(deviceType.equals("")) {
				errorMsg = "\n - Device type cannot be empty";
			}
			if(osVersion.equals("")) {
				errorMsg = "\n - ";
			}
			if(gameCode.equals("")) {
				errorMsg = "\n - Game code cannot be empty";
			}
			if(projectSavePath.equals("")) {
				errorMsg = "\n - Project save path cannot be empty";
			}
			if(defaultDBName.equals("")) {
				errorMsg = "\n - Default DB Name cannot be empty";
			}
			if(gameName.equals("")) {
				errorMsg = "\n - Game path cannot be empty";
			}
			if(gameFlavor.equals("")) {
				errorMsg = "\n - Game Flavor cannot be empty";
			}
			if(gameFamily.equals("")) {
				errorMsg = "\n - Game Family cannot be empty";
			}
			// Version and build number accept 0.0 and above; only negatives fail.
			if(gameVersion < 0.0) {
				errorMsg = "\n - Game Version cannot less than 0.0";
			}
			if(buildNumber < 0.0) {
				errorMsg = "\n - Build Number cannot less than 0.0";
			}
			// userLevel must be at least 1; zero is rejected along with negatives.
			if(userLevel <= 0) {
				errorMsg = "\n - User Level cannot less than 0";
			}
			if(projectSecurityKey.equals("")) {
				errorMsg = "\n - Project Security Key cannot be empty";
			}
			if(localStorePath.equals("")) {
				errorMsg = "\n - Local Store path cannot be empty";
			}
			if(appStoreURL.equals("")) {
				errorMsg = "\n - Application store URL cannot be empty";
			}
			if(osType.equals("")) {
				errorMsg = "\n - Application OS type cannot be empty";
			}
			
			// Throwing here leaves gapiConfiguration null, so the next call validates afresh.
			if(errorMsg!=null) {
				raiseAssertWithString(errorMsg);
			}
			
			//	Even if these are empty, the object is still instantiated.
			if(userKey.equals(""))
			{
				
			}
			if(webserviceUrl.equals(""))
			{
				
			}

			// An empty userKey is accepted and multipromo is not checked at all; both are stored
			// as given.
			gapiConfiguration = new GapiConfiguration(webserviceUrl,udid, deviceType, osVersion,
					gameCode, gameVersion, projectSavePath,  defaultDBName, 
					 gameName,  gameFlavor, gameFamily,  buildNumber,  userLevel, 
					 projectSecurityKey,  localStorePath,  appStoreURL,  osType, userKey, multipromo);
		}
		return gapiConfiguration;
	}

	@Override
	public String getOsType() {

		return osType;
	}
	
	/**
	 * Logs the exception under this class name, then throws an equal exception to the caller.
	 */
	private static void raiseAssertWithString(String errorMessage) throws IllegalArgumentException {
		Log.e(GapiConfiguration.class.getName(), new IllegalArgumentException(errorMessage));
		throw new IllegalArgumentException(errorMessage);
	}

	@Override
	public String getAppStoreURL() {

		return appStoreURL;
	}

	@Override
	public float getBuildNumber() {

		return buildNumber;
	}

	@Override
	public String getDefaultDBName() {

		return defaultDBName;
	}

	@Override
	public String getDeviceType() {

		return deviceType;
	}

	@Override
	public String getGameCode() {

		return gameCode;
	}

	@Override
	public String getGameFamily() {

		return gameFamily;
	}

	@Override
	public String getGameFlavor() {

		return gameFlavor;
	}

	@Override
	public String getGameName() {

		return gameName;
	}

	@Override
	public float getGameVersion() {

		return gameVersion;
	}

	@Override
	public String getLocalStorePath() {

		return localStorePath;
	}

	@Override
	public String getOsVersion() {

		return osVersion;
	}

	@Override
	public String getProjectSavePath() {

		return projectSavePath;
	}

	@Override
	public String getProjectSecurityKey() {

		return projectSecurityKey;
	}

	@Override
	public String getUdid() {

		return udid;
	}

	@Override
	public byte getUserLevel() {

		return userLevel;
	}
	/**
	 * onDestroy() and destroy() both only clear the shared instance; the next factory call
	 * validates and builds a new one.
	 */
	public static void onDestroy()
	{
		gapiConfiguration = null;
	}

	@Override
	public String getUserKey() {
		return userKey;
	}


	@Override
	public String getWebserviceUrl() {

		return webserviceUrl;
	}
	
	@Override
	public String getmultipromo() {

		return multiPromo;
	}

	/**
	 * Returns the value the secretKey field copied from GapiCoreEngine.SECRET_KEY when the
	 * instance was built; no setter changes it.
	 */
	@Override
	public String getSecretKey() {
		return secretKey;
	}
	public static void destroy() {
		gapiConfiguration = null;
	}
}
