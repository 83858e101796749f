/*
 * Central entry point through which a game reaches the server-side modules: callers take the
 * singleton from getInstance(), call initialize() with an IGapiConfiguration, then connect, fetch
 * or post game state, open Google or PayPal checkout and claim windows, and forward analytics
 * logs. Most server and checkout calls run validate() first and throw IllegalArgumentException
 * until initialize() has run. connectGame() assembles its parameters from the configuration, the
 * shared user, the stored referrer and the Android ID, which RefferidReceiver and GameContext
 * supply.
 */
package com.seltalix.gapi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.dazzle.DazzleRequest;
import com.seltalix.gapi.modules.customattribute.IPostCustomAttributesCallback;
import com.seltalix.gapi.modules.customattribute.PostCustomAttributeManager;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.IGameLoaderCallback;
import com.seltalix.gapi.modules.gamestate.GetGameStateManager;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.gamestate.IPostGameStateCallback;
import com.seltalix.gapi.modules.gamestate.PostGameStateManager;
import com.seltalix.gapi.modules.inapp.GoogleCheckOut;
import com.seltalix.gapi.modules.inapp.IGoogleCheckoutCallback;
import com.seltalix.gapi.modules.inapp.IPayPalCheckoutCallback;
import com.seltalix.gapi.modules.inapp.PayPalCheckOut;
import com.seltalix.gapi.modules.inapp.google.IGoogleInAppDataManager;
import com.seltalix.gapi.modules.sound.SoundHandler;
import com.seltalix.gapi.storemodel.GapiModelFactory;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.HashMap;

public class GapiCoreEngine {
	
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	/**
	 * Created by getInstance() and cleared by destroy(); a new instance starts with no
	 * configuration.
	 */
	static private GapiCoreEngine gapiCoreEngine=null;
	private IGapiConfiguration configuration=null;
	private GapiModelFactory gapiModelFactory;
	HashMap<String, Integer> resources;
	// referrer id set by RefferidReceiver and sent on connect
	private static String refferId="";
	
	private IGoogleInAppDataManager googleInAppDataManager;

	/**
	 * Starts with a default GapiModelFactory, replaceable through registerModelFactory(), and no
	 * in-app data manager.
	 */
	private GapiCoreEngine()
	{
		// instantiating the default store model factory
		gapiModelFactory = new GapiModelFactory();
		googleInAppDataManager = null;
		resources=null;
		
	}
	
	/**
	 * Calls onDestroy on the sound, configuration and loader classes and drops the engine, so the
	 * next getInstance() returns a fresh engine needing initialize() again. The static referrer id
	 * is left as is.
	 */
	public static void destroy() {

		SoundHandler.onDestroy();
		GapiConfiguration.onDestroy();
		GameLoader.onDestroy();

		gapiCoreEngine = null;
	}
	
	static public GapiCoreEngine getInstance()
	{
		if(gapiCoreEngine==null)
		{
			gapiCoreEngine = new  GapiCoreEngine();
		}
		return gapiCoreEngine;
	}
	
	/**
	 * The parameter map goes to the configured webservice URL through the GameLoader obtained with
	 * this delegate.
	 */
	public void connectGame(IGameLoaderCallback delegate) 
	{
		//check the engine is properly initialized.
		validate();
		
		GameLoader gl=  GameLoader.getInstance(delegate);
		HashMap<String, String> parameters = new HashMap<String, String>();
		IGapiConfiguration config = getConfiguration();
		parameters.put("udid",config.getUdid());
		parameters.put("devicetype",config.getDeviceType());
		parameters.put("OS",""+config.getOsVersion());
		// Concatenation turns the float version into text, e.g. 1.5 is sent as "1.5".
		parameters.put("GV",""+config.getGameVersion());
		parameters.put("game",config.getGameCode());
		parameters.put("game2", "TapRanch-Dream");
		parameters.put("userkey", User.getSharedUser().getUserKey());
		parameters.put("type", "userkey");
		parameters.put("osType",config.getOsType());
		parameters.put("multipromo",config.getmultipromo());
		parameters.put("msgtype", "new");
		// Empty unless RefferidReceiver stored a referrer before this call.
		parameters.put("referrer", refferId);
		// If reading the Android ID fails, for example with no context set in GameContext, the
		// stack trace is printed and an empty ID is sent.
		String android_id="";
		try {
			android_id = GameContext.sharedGameContext().getAndroidId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		parameters.put("android_id", android_id);

		gl.startConnect(config.getWebserviceUrl(), parameters);
	}
	
	public void doGoogleCheckout(Context ctx,String url,String currencyType,
			IGoogleCheckoutCallback delegate, int helpLayout ,int mainLayout,
			int cross_menu,int HELPtEXT,int progressBar1,int webview,int style , int claimBtn ){
		//check the engine is properly initialized.
				validate();
				// The checkout window is built from the caller's layout and view ids; the engine
				// keeps no reference to it.
				GoogleCheckOut x = new GoogleCheckOut(ctx,url,currencyType,delegate,helpLayout,
						mainLayout,cross_menu,HELPtEXT,progressBar1,webview,style, claimBtn);
				x.lauchInAppWindow();
		
	}
	
	public IGapiConfiguration getConfiguration()
	{
		return configuration;
	}
	
	public void getGameState(IGetGameStateCallback delegate, int xp, int userLevel, String savePath, int isSync) 
	{
		//check the engine is properly initialized.
		validate();
		
		// Own-state request: passes the caller's isSync and null for the friend id.
		GetGameStateManager gm = new GetGameStateManager(delegate, xp, userLevel, savePath, isSync, null);
		gm.getGameState();
	}
	public void getFriendGameState(IGetGameStateCallback delegate, int xp, int userLevel, String savePath, String friendUdid) 
	{
		//check the engine is properly initialized.
		validate();
		
		// Friend request: isSync is fixed at 1 and the friend's udid fills the slot getGameState
		// leaves null.
		GetGameStateManager gm = new GetGameStateManager(delegate, xp, userLevel, savePath, 1, friendUdid);
		gm.getGameState();
	}
	
	/**
	 * Validates before returning, whereas registerModelFactory() accepts a factory with no check.
	 */
	public GapiModelFactory getGapiModelFactory() {
		
		validate();
		
		return gapiModelFactory;
	}
	
	public ConnectResponse getResponseObject() {
		
		validate();
		
		return GameLoader.getResponseObject();
	}
	
	/**
	 * Only stores the reference; nothing in it is checked here, and passing null leaves the engine
	 * uninitialized.
	 */
	public void initialize(IGapiConfiguration configuration) {
		
		this.configuration=configuration;
		
	}
	
	public void openClaimWindow(Context ctx,String url,
			IGoogleCheckoutCallback delegate, int helpLayout ,int mainLayout,
			int cross_menu,int HELPtEXT,int progressBar1,int webview,int style , int claimBtn ){
		//check the engine is properly initialized.
				validate();
				// Same setup as doGoogleCheckout but with a null currency type, launching the
				// claim window instead.
				GoogleCheckOut x = new GoogleCheckOut(ctx,url,null,delegate,helpLayout,
						mainLayout,cross_menu,HELPtEXT,progressBar1,webview,style, claimBtn);
				x.launchClaimWindow();
	}
	
	public void postGameState(IPostGameStateCallback delegate, String gameStateFilePath, int xp, int userLevel) {
		//check the engine is properly initialized.
		validate();
		
		PostGameStateManager pm = new PostGameStateManager(delegate);
		pm.postGameState(gameStateFilePath, xp, userLevel);
	}
	
	public void registerModelFactory(GapiModelFactory modelFactory) {
		
		gapiModelFactory = modelFactory;
	}
	
	/**
	 * A non-null configuration is the only initialization test.
	 */
	protected void validate() {
		
		if ( configuration == null){
			throw new IllegalArgumentException("Gapi Not initialized. please execute initialize(IGapiConfiguration) first");
		}
	}
	
	/**
	 * The three log methods skip validate() and hand the map straight to the DazzleRequest
	 * singleton.
	 */
	public void LogTransaction(HashMap<DazzleRequest.LogParameters,String> hm){
		
		DazzleRequest dazzle = DazzleRequest.getInstance();
		dazzle.LogTransaction(hm);
	}
	
	public void LogOffer(HashMap<DazzleRequest.LogParameters,String> hm){
		
		DazzleRequest dazzle = DazzleRequest.getInstance();
		dazzle.LogOffer(hm);
	}
	
	public void LogEvent(HashMap<DazzleRequest.LogParameters,String> hm){
		
		DazzleRequest dazzle = DazzleRequest.getInstance();
		dazzle.LogEvent(hm);
	}
	
	public void doPayPalCheckout(Context ctx,String url,String currencyType,
			IPayPalCheckoutCallback delegate, int helpLayout ,int mainLayout,
			int cross_menu,int HELPtEXT,int progressBar1,int webview,int style , int claimBtn ){
		//check the engine is properly initialized.
				validate();
				PayPalCheckOut x = new PayPalCheckOut(ctx,url,currencyType,delegate,helpLayout,
						mainLayout,cross_menu,HELPtEXT,progressBar1,webview,style, claimBtn);
				x.lauchInAppWindow();
		
	}
	
	public IGoogleInAppDataManager getGoogleInAppDataManager() {
		return googleInAppDataManager;
	}
	
	public void setGoogleInAppDataManager(IGoogleInAppDataManager iGoogleInAppDataManager) {
		googleInAppDataManager = iGoogleInAppDataManager;
	}
	
	/**
	 * Keeps the referrer in a static field, so it survives the engine being destroyed and
	 * recreated.
	 */
	public static class RefferidReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// stores the "referrer" query parameter of the intent data, if present
			Log.w("****", "Reciver+++++++++++++++++++++++++++++++++++++++Reciver");

			Uri Referredname = intent.getData();
			// Intent data without a referrer query parameter leaves any earlier value untouched; a
			// data URI with query referrer=abc stores "abc".
			if (Referredname != null&&Referredname.getQueryParameter("referrer")!=null) {
				refferId = Referredname.getQueryParameter("referrer");
				
			}

		}

	}
	
	/**
	 * Unlike the other server calls this skips validate(), so it runs even before initialize().
	 */
	public void postCustomAttribute(IPostCustomAttributesCallback delegate, String custom) {
		PostCustomAttributeManager postCustomAttributeManager = new PostCustomAttributeManager(delegate);
		postCustomAttributeManager.postCustomAttribute(custom);
	}
}
