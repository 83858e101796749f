/*
 * Sends JSON payloads to a social service as web GET requests and relays the fetcher's events to
 * the ITapFriendsCallback given at construction. performAction picks the live or staging base URL
 * from the app's manifest metadata. getGameInfo instead targets the host taken from the core
 * engine's game-server address. Both requests report through the same delegate, so the callback
 * cannot tell which request a response belongs to.
 */
package com.seltalix.gapi.tapfriends;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.HashMap;

public class TapFriends {
	
	public static final String SERVICE_URL 				=	"https://social-live.example";
	public static final String STAGING_SERVICE_URL 		=	"https://social-staging.example";

	public static final String METHOD_GENERATE 			=	"/user/generate";
	public static final String METHOD_UPDATE_USER 		=	"/user/update";
	public static final String METHOD_RENAME_USER 		=	"/user/rename";
	public static final String METHOD_SEARCH_FRIENDS 	=	"/user/search";
	public static final String METHOD_RESET_PASSWORD 	=	"/user/reset-password";
	public static final String METHOD_GET_USER_DETAIL 	=	"/user/get";
	public static final String METHOD_LOGIN				=	"/user/login";
	public static final String METHOD_LOGOUT			=	"/user/logout";
	public static final String METHOD_GET_GAMES			=	"/game/all";
	public static final String METHOD_GER_FRIENDS		=	"/user/friend/all";
	public static final String METHOD_REGISTER			=	"/user/register";
	public static final String METHOD_ADD_FRIENDS		=	"/user/friend/add";
	public static final String METHOD_REMOVE_FRIENDS	=	"/user/friend/remove";
	
	/**
	 * These keys are public, static and not final, so any code can reassign them at run time.
	 */
	public static         String    USER_UDID_KEY          =     "udid";  
	public static         String    USER_PASSWORD_KEY      =     "GA_SOCIAL_USER_PASSWORD_KEY";
	public static         String    SOCIAL_USER_KEY         =    "GA_SOCIAL_USER_KEY";
	
	
	private ITapFriendsCallback callback;
	
	public  TapFriends(ITapFriendsCallback callBack){
		callback=callBack;
	}

	/* for the server communication */
	public void performAction( String jSon, String method) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("payload", jSon);

		String url = "LIVE".equals(getMetaData("BUILD_TYPE"))? SERVICE_URL + method : STAGING_SERVICE_URL + method;

		
		WebGetRequest request = new WebGetRequest( url, parameters);		

		WebFetcher webFetcher = new WebFetcher(delegate, request,0);
		webFetcher.startFetchingAsynchronously();
	}

	    /**
	     * Reads one entry from the app's manifest meta-data bundle. It returns null when the
	     * bundle is absent, the key is absent, or the package lookup fails; a failed lookup also
	     * prints the stack trace.
	     */
	    protected Object getMetaData(String infoTag) {

	        PackageManager manager = BaseActivity.getContext().getPackageManager();

	        Object result = null;

	        try {

	            ApplicationInfo info =
	                    manager.getApplicationInfo(com.seltalix.gapi.activity.BaseActivity.getContext().getPackageName(),

	                            PackageManager.GET_META_DATA);

	            result = info.metaData != null ? info.metaData.get(infoTag) : null;

	        } catch (PackageManager.NameNotFoundException e) {

	            e.printStackTrace();

	        }

	        return result;

	    }
	/**
	 * Shared by every request this instance sends. Each event is forwarded only when a callback
	 * was supplied.
	 */
	private IWebFetcherCallback delegate = new IWebFetcherCallback() {
		
		@Override
		public void onStart() {
			
			if(callback!=null){
				callback.onStart();
			}
			
		}
		
		@Override
		public void onSuccess(WebRequest request, byte[] content) {
			
			if(callback!=null){
				// The response bytes are decoded with the platform default charset.
				callback.onSuccess(new String(content));
			}
		}
		
		@Override
		public void onProgress(int percentage) {
			if(callback!=null){
				callback.onProgress(percentage);
			}
			
		}
		
		@Override
		public void onError(WebRequest request, byte type) {
			if(callback!=null){
				callback.onError(type);
			}
		
		}
	};
	
	public void getGameInfo( String jSon ){
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("game", jSon);
		
		String game_server_ip=GapiCoreEngine.getInstance().getResponseObject().getGameServer();
		String[] split = game_server_ip.split("/");
		game_server_ip=split[2];
		
		WebGetRequest request = new WebGetRequest( "http://"+game_server_ip+"/getGameStateInfo", parameters);		
		
		
		WebFetcher webFetcher = new WebFetcher(delegate, request,0);
		webFetcher.startFetchingAsynchronously();
	}
}
