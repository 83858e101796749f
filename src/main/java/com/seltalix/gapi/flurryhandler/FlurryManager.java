/*
 * Reports analytics events to Flurry through FlurryAgent.logEvent, each with a map of String
 * parameters. The friend and neighbor methods attach the shared User's id and key, read at call
 * time, plus the friend's or neighbor's key. The download and mini-game methods instead map an
 * index to an event name and use that name both as the event suffix and as the single parameter
 * key.
 */
package com.seltalix.gapi.flurryhandler;

import com.flurry.android.FlurryAgent;
import com.seltalix.gapi.tapfriends.model.Friend;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.HashMap;

public class FlurryManager {
	
	/**
	 * newFriend must not be null, because its key and id are read directly.
	 */
	public static void logAddFriend(Friend newFriend){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", User.getSharedUser().getUserId());
		params.put("UserKey", User.getSharedUser().getUserKey());
		params.put("friendUserKey", newFriend.getUserKey());
		params.put("friendname", newFriend.getUserId());
		
		FlurryAgent.logEvent("FLURRY_EVENT_ADD_FRIEND",params);
	}
	
	
	public static void logVisitFriend(Friend friend){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", User.getSharedUser().getUserId());
		params.put("UserKey", User.getSharedUser().getUserKey());
		params.put("friendUserKey", friend.getUserKey());
		params.put("friendname", friend.getUserId());
		
		FlurryAgent.logEvent("FLURRY_EVENT_VISIT_FRIEND",params);
	}
	
	public static void logVisitRandomNeighbor(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", User.getSharedUser().getUserId());
		params.put("UserKey", User.getSharedUser().getUserKey());
		FlurryAgent.logEvent("FLURRY_EVENT_VISIT_NEIGHBOR",params);
	}
	
	public static void logVisitBookmarkedNeighbor(String userKey){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", User.getSharedUser().getUserId());
		params.put("UserKey", User.getSharedUser().getUserKey());
		params.put("neighborUserKey", userKey);
		FlurryAgent.logEvent("FLURRY_EVENT_VISIT_BOOKMARKED_NEIGHBOR",params);
	}
	
	public static void logOnDownloadEvent(int whichEvent){
		// whichEvent must be 0 to 5, or the array lookup throws ArrayIndexOutOfBoundsException.
		// For example, 2 logs FLURRY_EVENT_DREAM_RANCH_RESTORE_DOWNLOAD_COMPLETE with that same
		// name mapped to true.
		String[] logingArray = {"DREAM_RANCH_RESTORE_START_DOWNLOAD",
			"DREAM_RANCH_RESTORE_RESTART_DOWNLOAD",
			"DREAM_RANCH_RESTORE_DOWNLOAD_COMPLETE",
			"DREAM_RANCH_USER_STARTED_GAME_AFTER_RESTORE",
			"DREAM_RANCH_FRESH_LAUNCH",
			"DREAM_RANCH_AFTER_RESTORE"
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(logingArray[whichEvent], "true");
		FlurryAgent.logEvent("FLURRY_EVENT_"+logingArray[whichEvent].toUpperCase(),params);
	}
	
	public static void logOnMiniGameEvent(int whichEvent, String value){
		// whichEvent must be 0 to 4. For example, 1 with value 7 logs
		// FLURRY_EVENT_MINIGAME_MEMORY_NUMBER_OF_TRIES with MINIGAME_MEMORY_NUMBER_OF_TRIES mapped
		// to 7.
		String[] logingArray = {"MINIGAME_MEMORY_LAUNCH",
				"MINIGAME_MEMORY_NUMBER_OF_TRIES",
				"POPULAR_MEMORY_GRID",
				"POPULAR_MEMORY_THEME",
				"MEMORY_WIN"
			};
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(logingArray[whichEvent], value);
			FlurryAgent.logEvent("FLURRY_EVENT_"+logingArray[whichEvent].toUpperCase(),params);

	}

}
