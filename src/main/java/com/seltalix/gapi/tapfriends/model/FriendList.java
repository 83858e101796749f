/*
 * Builds JSON request bodies from the shared User's credentials and passes each one, with an
 * endpoint path, to TapFriends.performAction. Replies come back as raw text through
 * onSuccessFlags, which stores the body in one shared field. getSearchResults, getFriends and
 * getAllGames each parse that last stored body into a list. A caller therefore sends a request,
 * delivers its reply to onSuccessFlags, and only then calls the parser that matches that request.
 * Search paging works through a cursor: it is taken from each parsed search reply and sent back
 * with the next search.
 */
package com.seltalix.gapi.tapfriends.model;

import android.view.View;

import com.seltalix.gapi.tapfriends.TapFriends;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList {
	/**
	 * Last successful reply body, which every parser reads; onSuccessFlags overwrites it.
	 */
	private String friendJsonString="";
	/**
	 * Sent with each search and replaced by the cursor of each parsed search reply, so repeated
	 * search and parse rounds move through the result pages.
	 */
	public String searchCursorstring="";
	/**
	 * Set by onErrorFlags and cleared by onSuccessFlags; nothing in this class reads it.
	 */
	public boolean onError = false;
	View.OnClickListener okBtnDelegate;

public FriendList()
{
	this.okBtnDelegate = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	}
	};
}
public void search(String userKey,TapFriends tapfriendDelegate)
{
	// JSONObject.quote adds the surrounding quotes and escapes the password and the search value;
	// the ids, udid and cursor are placed between literal quotes as they are.
	String postBody = "{\"credential\":{\"user_id\":\""+User.getSharedUser().getUserId()+"\",\"password\":"+JSONObject.quote(User.getSharedUser().getPassword())+",\"udid\":\""+User.getSharedUser().getUdid()+"\"},\"params\":{\"value\":"+JSONObject.quote(userKey)+",\"cursor\":\""+searchCursorstring+"\"}}";
	
	tapfriendDelegate.performAction(postBody, "/user/search");
	
}
public ArrayList<Friend> getSearchResults() throws JSONException
{
	ArrayList<Friend> searchResult = new ArrayList<Friend>();
	
	if(friendJsonString.length() >=1)
	{
		JSONObject json = new JSONObject(friendJsonString);
		// The cursor is read before the status code is checked, so it is updated even when the
		// reply has no users.
		String cursor = json.getJSONObject("data").getString("cursor");
		
		
		if(cursor != null)
		{
			searchCursorstring = cursor;
		}
		
		// Only a status code equal to the string "1" yields entries; any other code returns an
		// empty list.
		if(json.getJSONObject("status").getString("code").equals("1"))
		{
			JSONArray users = json.getJSONObject("data").getJSONArray("users");
			for(int i = 0 ; i < users.length();i++)
			{
				JSONObject user = users.getJSONObject(i);
				Friend friend = new Friend();
				
				 // Each key is required: a missing one throws JSONException out of the method, and
				 // the entries already built are lost.
				 friend.setFirstName(user.getString("first_name"));
				 friend.setLastName(user.getString("last_name"));
				 friend.setMessage(user.getString("message"));
				 friend.setUdid(user.getString("udid"));
				 friend.setUserId(user.getString("user_id"));
				 friend.setUserKey(user.getString("user_key"));
				
				
				searchResult.add(friend);
				
			}
		}
	}
	
return searchResult;
}


public void getAllFriends(String unused,TapFriends tapfriendDelegate)
{
	
	// The user's own key is sent as friend_key; the first parameter is not read.
	String postBody = "{\"credential\":{\"user_id\":\""+User.getSharedUser().getUserId()+"\",\"udid\":\""+User.getSharedUser().getUdid()+"\",\"password\":"+JSONObject.quote(User.getSharedUser().getPassword())+"},\"params\":{\"friend_key\":\""+User.getSharedUser().getUserKey()+"\"}}";
	tapfriendDelegate.performAction(postBody, "/user/friend/all");
}
public ArrayList<Friend> getFriends() throws JSONException
{
	ArrayList<Friend> friendsList = new ArrayList<Friend>();
	
	
	if(friendJsonString.length() >= 1)
	{
		JSONObject json = new JSONObject(friendJsonString);
		if(json.getJSONObject("status").getString("code").equals("1"))
		{
			JSONArray users = null;
			
			try {
				 // A reply with no friends array gives an empty list rather than an exception.
				 users = json.getJSONObject("data").getJSONArray("friends");
			} catch (JSONException e) {
				
				return friendsList;
			}
			
			for(int i = 0 ; i < users.length();i++)
			{
				JSONObject user = users.getJSONObject(i);
				Friend friend = new Friend();
				
				 friend.setFirstName(user.getString("first_name"));
				 friend.setLastName(user.getString("last_name"));
				 friend.setMessage(user.getString("message"));
				 friend.setUdid(user.getString("udid"));
				 friend.setUserId(user.getString("user_id"));
				 friend.setUserKey(user.getString("user_key"));
				
				
				 friendsList.add(friend);
				
			}
		}
		
	}
	
return friendsList;
}
public void getProfile(String userKey,TapFriends tapfriendDelegate)
{
	String postBody ="{\"credential\":{\"user_id\":\""+User.getSharedUser().getUserId()+"\",\"password\":"+JSONObject.quote(User.getSharedUser().getPassword())+",\"udid\":\""+User.getSharedUser().getUdid()+"\"},\"params\":{\"user_key\":\""+userKey+"\"}}";
	tapfriendDelegate.performAction(postBody, "/user/get");
}
public ArrayList<UserGame> getAllGames() throws JSONException
{
	ArrayList<UserGame> gamesList = new ArrayList<UserGame>();
	JSONObject json = new JSONObject(friendJsonString);
	if(friendJsonString.length() >=1)
	{
		if(json.getJSONObject("status").getString("code").equals("1"))
		{
			JSONArray users = null;
			
			try {
				// A reply with no usergames array gives an empty list.
				users = json.getJSONObject("data").getJSONArray("usergames");
			} catch (JSONException e) {
				
			return gamesList;
			}
			
			
			for(int i = 0 ; i < users.length();i++)
			{
				JSONObject user = users.getJSONObject(i);
				UserGame game  = new UserGame();
				
				game.setGame_abbr(user.getString("game_abbr"));
				game.setUdid(user.getString("udid"));
				game.setLevel(user.getString("level"));
				game.setName(user.getString("game_name"));
				
				// An empty game_name is replaced with "Game" plus the abbreviation, so
				// abbreviation "ab" gives "Gameab".
				if(game.getName().length()<1)
				{
					game.setName("Game"+game.getGame_abbr());
				}
				
				
				
				  gamesList.add(game);
				
				
				
			}
		
		}
		
	}
	
return gamesList;
}
public void onSuccessFlags(String message)
{
	onError = false;
	friendJsonString = message; 
	
}
public void onErrorFlags()
{
	// The stored body is left unchanged, so the parsers still see the last successful reply.
	onError = true; 
}
}
