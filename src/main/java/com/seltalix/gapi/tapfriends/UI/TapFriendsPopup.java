/*
 * Builds the friends dialog and runs what its screens do: the main list of server friends plus
 * local bookmarks, a search screen, a friend's profile with their games, and account actions such
 * as rename, profile update, logout and sign-in switches. Every screen is inflated into one Dialog
 * by replacing its content view, and State records which screen is up. Slow actions show a spinner
 * and post a delayed Message to splashHandler; handleMessage then starts the request, and its
 * ITapFriendsCallback updates the screen or shows a result dialog. Rows carry their position as a
 * tag that indexes friendList, which is set by the adapter built last. Tap guards block repeated
 * taps until show(), a dialog answer, or a delayed SYNCH or ENABLEALLBTNS message clears them.
 */
package com.seltalix.gapi.tapfriends.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.flurryhandler.FlurryManager;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.tapfriends.ITapFriendsCallback;
import com.seltalix.gapi.tapfriends.TapFriends;
import com.seltalix.gapi.tapfriends.model.Friend;
import com.seltalix.gapi.tapfriends.model.FriendList;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.tapfriends.model.UserGame;
import com.seltalix.gapi.texture.TextureManager;
import com.seltalix.gapi.viewfactory.GapiViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that splashHandler, which is built with this instance, sends its
 * delayed messages to handleMessage on the Looper of the thread that constructed the popup.
 */
public class TapFriendsPopup implements  Callback{

	/**
	 * Message codes for splashHandler, and handleMessage matches every one of them. SRCH, RENAME,
	 * PROFILE and UPDATEPROFILE are tested there as the literals 1 to 4, so those values must stay
	 * as they are.
	 */
	private  final static int ADDFRIEND = 5;
	private final static int SRCH = 1;
	private final static int ENABLEALLBTNS = 8;
	private final static int DELETEBOOKMARK = 6;
	
	private final static int PROFILE = 3;
	/**
	 * Static, so the guard on the login-as-different-user button outlives this popup. The listener
	 * reads and sets it through isLoginAsDiffClicked and setLoginAsDiffClicked.
	 */
	private static boolean loginAsDiffClicked = false;
	protected final static int SYNCH = 7;
	protected final static int RENAME = 2;
	protected static final int UPDATEPROFILE = 4;
	protected final static int DELETEFIREND = 0;
    /**
     * Shown when a search value fails the pattern check. This includes values longer than 24
     * characters, because the pattern also limits the length.
     */
    public static final String SEARCHLENGTHERROR = "Special characters are not allowed.";
	/**
	 * NOCONNECTIVITY is shown from network error callbacks. LOWCONNECTIVITY replaces the
	 * empty-list text when FriendList reports its onError flag after a response.
	 */
	public static final String NOCONNECTIVITY = "No internet connection please try later.";
	public static final String LOWCONNECTIVITY = "No internet connection please try again.";
	/**
	 * Stops the logout confirmation from opening twice. It is cleared by show(), by either answer
	 * in the dialog, and by every key event on the dialog.
	 */
	public static boolean isLogoutClick = false;
	/**
	 * Static, so all popups share the bookmark list. The constructor and updateBookmarksList
	 * replace it, and the friend-list response appends its entries after the server friends.
	 */
	public static ArrayList<Friend> bookmarks = null;
	Intent FriendGameLaunchIntent;
	/**
	 * Static XP value at the last save started from here, kept for the rest of the process.
	 * saveGameClickListener compares it with the UserXp entry of the resource map.
	 */
	private static int previousSaveXP = 0;
	private View mySearchTempView;
	/**
	 * Set to true only when the server confirms logout with status code "1".
	 */
	public static boolean isLogout = false;
	/**
	 * Static tap guard shared by the change, visit, neighbour and fb login buttons. show() and the
	 * nickname close button clear it; SYNCH only makes the button clickable again and leaves this
	 * flag set.
	 */
	public static boolean btnClicked = false;
	TapFriendConfirmDialog removeDialog = null;
	/**
	 * The single dialog that every screen is drawn into; each screen replaces its content view.
	 * onDimiss sets it to null.
	 */
	private Dialog tapFriendDialog = null;
	/**
	 * Root of the screen shown now. Handlers look up their fields in it, so they must run while
	 * their screen is still the current one.
	 */
	private View view = null;
	private HashMap<String, Integer> resources = null;
	boolean srchClicked = false;
	public Friend currentFriend = null;
	/**
	 * Current screen: 1 is the main list, 2 is search and 3 is a friend profile. FriendListAdapter
	 * uses it to choose remove or add buttons, and the back key uses it to close the dialog or
	 * return to the main list.
	 */
	public short State = 0;
	private Dialog loginScreen = null;
	/**
	 * Loading overlay given by the caller. It is cancelled once the friend-list response arrives,
	 * even when parsing that response failed.
	 */
	private Dialog transparentDialog;
	private ILoadGameStateCallback loadGameStateCallback = null;
	private ILoginCallBack loginListener = null;
	View removeView = null;
	/**
	 * Set by the bookmark row listener so that friendVisitDelegate takes its bookmark path once;
	 * that path clears it again.
	 */
	private boolean isBookMarkFRiend =false;
	TextView uName = null;
	private FriendList myFriendList = null;
	/**
	 * Last button made unclickable by a guarded click. A SYNCH message makes it clickable again
	 * 2000 ms later; a newer click replaces it, so only the latest button is restored.
	 */
	public Button synchroinzedButton = null;
	/**
	 * Built with this instance as its callback, so every delayed request posted here ends in
	 * handleMessage.
	 */
	public Handler splashHandler = new Handler(this);
	private Bitmap backgroundBitmap = null;
	/**
	 * Spinner text for the pending delete. removeFriendClickListener chooses it by whether the row
	 * is a bookmark.
	 */
	private String deletingMsg = "Deleting";
	boolean isVisitFriendClicked =false;
	/**
	 * Blocks a second delete confirmation while one is open; either answer clears it.
	 */
	private boolean deletingFriendClicked = false;
	private Button logoutBtn = null;
	private Button logoutBtnDisable = null;
	private Button loginBtnDiff = null;
	/**
	 * User key of the friend whose delete was confirmed. bookmarkProfileClickListener will not
	 * visit a row with this key, and cancelling the confirmation clears it.
	 */
	private String currentfrienduserkeyfordelete ="";
	private Button fbLoginBtn = null;
	private Button fbLogoutBtn = null;
	TapFriendConfirmDialog warning = null;
	private View loginView= null;
	private TransparentSpinnerDialog spiner = null;
	
	/**
	 * Screen-wide tap guard. The first guarded click sets it, and enableScreenBtns posts
	 * ENABLEALLBTNS, which clears it 2000 ms later, so the other guarded buttons ignore taps for
	 * two seconds.
	 */
	private boolean anyOtherBtnClicked = false;

	/**
	 * Opens the profile editor, passing it uName, the game callback and this popup. It then makes
	 * the tapped button unclickable until SYNCH restores it two seconds later.
	 */
	public OnClickListener changeBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!anyOtherBtnClicked){
				anyOtherBtnClicked = true;
				enableScreenBtns();
			if(!btnClicked){
				btnClicked = true;
				v.setClickable(false);
				synchroinzedButton = (Button)v;
				TapFriendProfile pro = new TapFriendProfile(resources, uName,loadGameStateCallback,TapFriendsPopup.this);
				pro.show();
				Message msg = new Message();
				msg.what= SYNCH;
				splashHandler.sendMessageDelayed(msg, 2000);
			}
			}
		}
	};
	public OnClickListener removeFriendClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!deletingFriendClicked){
			deletingFriendClicked = true;
			removeView = v;
			// Row tags hold the position as text, set in FriendListAdapter.getView. The position
			// indexes friendList, which is the list of the adapter built last.
			int position=Integer.parseInt(removeView.getTag().toString());
			final Friend friend = (Friend)friendList.get(position);
			{
				if(friend.isBookmark()){
					deletingMsg ="Deleting Bookmark...";
				}else{
					deletingMsg ="Deleting friend...";
				}
					// On Yes, the friend's key is stored, the spinner is shown and DELETEFIREND is
					// posted for 1000 ms later, so deleteFriend runs after the spinner is up.
					// removeView still marks the row that deleteFriend will read.
					removeDialog = new TapFriendConfirmDialog(resources,"Are you sure you want to delete ?", true, true,"Yes","No",new IConfirmDialogCallBack() {
											
						
						@Override
						public void onSuccess() {
							
							if (spiner == null|| spiner.transparentDialog == null) {
								initSpinner();
							}
							currentfrienduserkeyfordelete = friend.getUserKey();
							spiner.show(deletingMsg);
							Message msg = new Message();
							msg.what = DELETEFIREND;
							splashHandler.sendMessageDelayed(msg, 1000);
							
							removeDialog.closePanel(null);
							removeDialog = null;
							deletingFriendClicked = false;
					}
						
						@Override
						public void onFailure() {
							deletingFriendClicked = false;
							currentfrienduserkeyfordelete ="";
						}
					});
					removeDialog.show();
				}
			}
		}
	};
	/**
	 * Visit button in the profile's game list. The friend comes from currentFriend, which
	 * loadFriendProfile set from the tapped list row. An analytics event is logged, and the button
	 * is made clickable again through SYNCH two seconds later.
	 */
	public OnClickListener visitGameStateBtnListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!btnClicked){
				btnClicked = true;
				v.setClickable(false);
				synchroinzedButton =(Button)v;
				int  position=Integer.parseInt(v.getTag().toString());
				
				String userKey = currentFriend.getUserKey();
				//Flurry call
				FlurryManager.logVisitFriend(currentFriend);
				
				// Calling the delegate directly takes its non-bookmark path unless
				// isBookMarkFRiend is set. On that path the key is stored as the visited friend,
				// the state download starts and the dialog is cancelled.
				friendVisitDelegate.onSuccess(userKey, "");
				Message msg = new Message();
				msg.what = SYNCH;
				splashHandler.sendMessageDelayed(msg, 2000);
			}
			
		}
	};

	/**
	 * Add button on a search row. The row position travels as text in msg.obj; handleMessage
	 * parses it back and calls addFriend 400 ms later, once the spinner is showing.
	 */
	public OnClickListener addFriendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (spiner == null || spiner.transparentDialog == null) {
				initSpinner();
			}
			spiner.show("Wait DreamFriends adding friend.");
			Message msg = new Message();
			msg.what = ADDFRIEND;
			msg.obj = v.getTag().toString();
			splashHandler.sendMessageDelayed(msg, 400);
		}
	};

	/**
	 * Reads the nickname from view, so the change-nick layout must be the current content.
	 * Whitespace is trimmed and an empty result does nothing; otherwise RENAME carries the name to
	 * renameUserId 400 ms later.
	 */
	public OnClickListener TFChangeNick_saveNickClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			EditText userNameField = (EditText) view.findViewById(resources.get("TFChangeNick_NickNameField"));
			String userName = userNameField.getText().toString().trim();
			Log.i("Username", userName);
			if (userName != null && !userName.equals("")) {
				Log.i("Username", userName);
				if (spiner == null || spiner.transparentDialog == null) {
					initSpinner();
				}
				spiner.show("Saving nick...");
				Message msg = new Message();
				msg.what = RENAME;
				msg.obj = userName;
				splashHandler.sendMessageDelayed(msg, 400);
			}
		}
	};

	/**
	 * Swaps the add layout for the update layout on the change-nick screen. No request is sent.
	 */
	public OnClickListener TFChangeNick_addBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			((RelativeLayout) view.findViewById(resources.get("TFChangeNick_addButtonLayout"))).setVisibility(View.GONE);
			((RelativeLayout) view.findViewById(resources.get("TFChangeNick_updateButtonLayout"))).setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Closes the change-nick screen: it clears btnClicked, hides the dialog and rebuilds the main
	 * list through show().
	 */
	public OnClickListener TFChangeNick_crossClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btnClicked = false;
			if (tapFriendDialog != null) {
				tapFriendDialog.hide();
			}
			show();
		}
	};

	private boolean isGameInstalled(String gameName){
		boolean flag = false;
			return flag;
		}

	// Escapes a value for use inside a JSON string literal.
	private static String escapeJson(String value) {
		// JSONObject.quote wraps the result in double quotes, which the substring strips. For
		// example, a"b becomes a\"b. A null value is turned into the empty text first.
		String quoted = JSONObject.quote(value == null ? "" : value);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/**
	 * Takes the loading overlay, the map of resource ids and the callbacks. The dialog comes from
	 * GameContext with the "transparent" resource, and the key and dismiss listeners are attached
	 * once here, so every screen shares them.
	 */
	public TapFriendsPopup(Dialog dial,HashMap<String, Integer> resource,ILoadGameStateCallback loadGameState,ArrayList<Friend> bookMarkFriends,ILoginCallBack login){
		transparentDialog = dial;
		resources = resource;
		initSpinner();
		myFriendList = new FriendList();
		loadGameStateCallback = loadGameState;
		// Replaces the static bookmark list, so the popup constructed last decides it for all
		// popups.
		bookmarks = bookMarkFriends;
		loginListener = login; 
		tapFriendDialog  =  GameContext.sharedGameContext().getDialog(resources.get("transparent").intValue());
		tapFriendDialog.setOnKeyListener(onKeyPressed);
		tapFriendDialog.setOnDismissListener(onDimiss);
	}

	/**
	 * Creates a new spinner from resource ids with a default text. Callers run it again whenever
	 * the spinner or its inner dialog is null, before they show it.
	 */
	private void initSpinner() {
		spiner = new TransparentSpinnerDialog(
				resources.get("transparentSpinnerLayoutId"),
				resources.get("transparentSpinnerText"),
				resources.get("transparent"),
				"Wait DreamFriends visiting friend ranch.", resources.get("transparentSpinnerMainLayout"));
	}
	/**
	 * Builds the main friends screen and requests the list. The dialog is shown only from the list
	 * response's onSuccess, not here. tapFriendDialog is used without a null check, so this must
	 * not run after onDimiss has cleared it.
	 */
	public void show() {
		// Resetting these flags undoes any guarded click left over from the previous screen, and
		// the visited-friend key is set back to empty text.
		btnClicked = false;
		User.getSharedUser().setCurrentVisitedFriendUserKey("");
		isLogoutClick = false;
		mySearchTempView = null;
		State = 1;
		LayoutInflater layInflater = (LayoutInflater) GameContext
				.sharedGameContext().getLayoutInflater();
		view = layInflater.inflate(resources.get("mainLayoutId"), null);
		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(resources.get("tfmainscreen_Mainlayout"));
		if(backgroundBitmap == null || !backgroundBitmap.isRecycled()){
			backgroundBitmap = TextureManager.getInstance().getBitmap("bgfriend.png");
		}
			Drawable d = new BitmapDrawable(backgroundBitmap);
			mainRelativeLayout.setBackgroundDrawable(d);
		
		GapiViewFactory.getInstance().scaleView(view);
		tapFriendDialog.setContentView(view);

		Button changeBtn = (Button) view.findViewById(resources.get("tfmainscreen_change"));
		changeBtn.setOnClickListener(changeBtnClickListener);
		Typeface typeFace = Util.getTypeFace();
		changeBtn.setTypeface(typeFace);
		
		Button nehbourBtn = (Button) view.findViewById(resources.get("tfmainscreen_neighborbtn"));
		nehbourBtn.setTypeface(typeFace);
		nehbourBtn.setOnClickListener(neihbourBtnClickListener);

		Button searchBtn = (Button) view.findViewById(resources.get("tfmainscreen_search"));
		searchBtn.setOnClickListener(searchBtnClickListener);
		searchBtn.setTypeface(typeFace);

		Button saveGame = (Button) view.findViewById(resources.get("tfmainscreen_saveGameBtn"));
		saveGame.setOnClickListener(saveGameClickListener);
		saveGame.setTypeface(typeFace);
		
		uName = (TextView) view.findViewById(resources.get("tfmainscreen_userid"));
		final TextView emptyFriendsText = (TextView) view
				.findViewById(resources.get("tffriendsNoResults"));
		
		logoutBtn  = (Button)view.findViewById(resources.get("tfmainscreen_login"));
		logoutBtn.setTypeface(typeFace);
		
		logoutBtnDisable = (Button)view.findViewById(resources.get("tfmainscreen_loginDisable"));
		logoutBtnDisable.setTypeface(typeFace);
		
		Button closeBtn = (Button)view.findViewById(resources.get("tfmainscreen_closeBtn"));
		closeBtn.setTypeface(typeFace);
	
		logoutBtn.setOnClickListener(logoutClickListener);
		loginBtnDiff = (Button)view.findViewById(resources.get("tfmainscreen_loginAsDiff"));
		loginBtnDiff.setTypeface(typeFace);
		loginBtnDiff.setOnClickListener(loginAsDifferentUserListener);
		// updateLogoutBtn uses logoutBtn, logoutBtnDisable and loginBtnDiff, so it must come after
		// all three are looked up.
		updateLogoutBtn();
		
		fbLoginBtn = (Button)view.findViewById(resources.get("tfmainscreen_fbLogin"));
		fbLogoutBtn = (Button)view.findViewById(resources.get("tfmainscreen_fbLogout"));
		fbLoginBtn.setOnClickListener(fbLoginClickListener);
		fbLogoutBtn.setOnClickListener(fbLogoutClickListener);
		// updateFbBtn sets the visibility of the fb buttons assigned just above, so it must follow
		// those lookups.
		updateFbBtn();
		
		// Reports success to the login listener before the dialog is cancelled.
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			loginListener.onSuccess();
				tapFriendDialog.cancel();
			}
		});
		
		if (uName != null) {
			uName.setText(User.getSharedUser().getUserId());
		}
		final ListView listView = (ListView) view.findViewById(resources.get("tfmainscreen_friendslist"));
		// Handler for the friend-list response. It holds on to the list view and the empty-text
		// view of this screen.
		TapFriends friends = new TapFriends(
				new ITapFriendsCallback() {

					@Override
					public void onStart() {
					
					}

					@Override
					public void onSuccess(String responseData) {
						// The raw response goes to myFriendList first. getFriends, which can throw
						// JSONException, then reads the friends from it.
						myFriendList.onSuccessFlags(responseData);
						try {
							
							ArrayList<Friend> friendLists =  myFriendList.getFriends();
							// myFriends is copied before the bookmarks are appended, so the
							// 100-friend limit and the duplicate check in addFriend count only
							// server friends.
							myFriends = new ArrayList<Friend>(friendLists);
							
							addBookmarks(friendLists);
							// Building the adapter also sets friendList, which the row tags index
							// into.
							listView.setAdapter(new FriendListAdapter(
									friendLists));
							// With zero rows the empty text is shown, and it becomes
							// LOWCONNECTIVITY if myFriendList flagged an error.
							if(listView.getAdapter().getCount() <=0){
								if(myFriendList.onError){
									emptyFriendsText.setText(LOWCONNECTIVITY);
								}
								emptyFriendsText.setVisibility(View.VISIBLE);
							}else{
								emptyFriendsText.setVisibility(View.GONE);
							}
							if(tapFriendDialog != null){
								tapFriendDialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (transparentDialog != null) {
							transparentDialog.cancel();
						}
						
					}

				

			
					@Override
					public void onProgress(int downloadedPercentage) {

					}

					@Override
					public void onError(byte errorType) {
						// Only the error flag is recorded here. The dialog itself is shown only
						// from onSuccess.
						myFriendList.onErrorFlags();
					}
				});
		
		myFriendList.getAllFriends("", friends);
	}
	
	/**
	 * Sends the logout request with the shared user's credentials. With an empty password the udid
	 * is sent along with it; otherwise the password goes through escapeJson. The result arrives in
	 * logoutcallBack.
	 */
	public void performLogOut(){
		String json = "";
		User user = User.getSharedUser();
		if(user.getPassword().equals("")){
			json = "{\"credential\":{\"user_id\":\""+user.getUserId()+"\",\"password\":\""+user.getPassword()+"\",\"udid\":\""+user.getUdid()+"\"},\"params\":{\"game_abbr\":\"tra\"}}";
		}else{
			
			json = "{\"credential\":{\"user_id\":\""+user.getUserId()+"\",\"password\":\""+escapeJson(user.getPassword())+"\"},\"params\":{\"game_abbr\":\"tra\"}}";
		}
		TapFriends friends = new TapFriends(logoutcallBack);
		friends.performAction(json, "/user/logout");
	}
	/**
	 * Status code "1" marks the session as logged out and tells the game through
	 * onGameLogoutCallBack; other codes are ignored. A request error shows the no-connection
	 * dialog.
	 */
	private ITapFriendsCallback logoutcallBack = new ITapFriendsCallback() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onSuccess(String responseData) {
			try {
				JSONObject userJson = new JSONObject(responseData);
				String stringcode = userJson
						.getJSONObject("status").getString("code");
				if(stringcode.equals("1")){
					isLogout = true;
					loadGameStateCallback.onGameLogoutCallBack();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onProgress(int downloadedPercentage) {
			
		}
		
		@Override
		public void onError(byte errorType) {
			
			TapFriendConfirmDialog netwrkFailiureDialog = new TapFriendConfirmDialog(resources,NOCONNECTIVITY,true,false);
			netwrkFailiureDialog.show();
		}
	};
	/**
	 * Sends a profile update with the current credentials and five new values, each escaped. On
	 * code "1" the callback copies the returned user into the shared User and rebuilds the main
	 * screen; otherwise it cancels the dialog. The result message is shown in both cases.
	 */
	public void savePassword(String Password,String emailString,String fNameString,String lNameString,String statusString){
		TapFriends friend = new TapFriends(
				new ITapFriendsCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String responseData) {
						String msg = null;
						boolean updated = false;
						// The dialog is hidden before the response is read. On code "1", show()
						// rebuilds it with the new user data; otherwise it is cancelled.
						if (tapFriendDialog != null) {
							tapFriendDialog.hide();
						}
						Log.i("Profile ", "HAS BEEN Updated");
						try {
							JSONObject userJson = new JSONObject(responseData);
							String stringcode = userJson
									.getJSONObject("status").getString("code");
							if(stringcode.equals("1")){
								msg = "Profile has been Updated";
							JSONObject user = userJson.getJSONObject("data").getJSONObject("user");
							User user_info = User.getSharedUser();
							user_info.setEmail(user.getString("email"));
							user_info.setFirstName(user.getString("first_name"));
							user_info.setLastName(user.getString("last_name"));
							user_info.setMessage(user.getString("message"));
							user_info.setUdid(user.getString("udid"));
							user_info.setUserId(user.getString("user_id"));
							user_info.setUserKey(user.getString("user_key"));
							user_info.setFriendsVersion(user.getString("friends_version"));
							// A JSON null password is stored as empty text, which updateLogoutBtn
							// treats as having no password.
							user_info.setPassword(user.isNull("password") ? "" : user.getString("password"));
							Log.i("PASSWORD", "HAS BEEN SAVED");
							Log.i("email", user_info.getEmail());
							Log.i("FName", user_info.getFirstName());
							Log.i("LName", user_info.getLastName());
							updated = true;
							// show() inflates the main screen again, so uName and the logout
							// buttons reflect the new user data.
							show();
							}else{
								msg = userJson.getJSONObject("status").getString("message");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// updated stays false on a code other than "1" or on a parse error, and in
						// those cases the hidden dialog is cancelled.
						if (!updated && tapFriendDialog != null) {
							tapFriendDialog.cancel();
						}
						spiner.cancel();
						TapFriendConfirmDialog di = new TapFriendConfirmDialog(resources,msg,true,false);
						di.show();
					}

					@Override
					public void onProgress(int downloadedPercentage) {

					}

					@Override
					public void onError(byte errorType) {
						Log.e("ERROR", new RuntimeException("Password Failed"));
					}
					
				
				});

		User user = User.getSharedUser();
		String json = "{\"credential\":{\"udid\":\""+user.getUdid()+"\",\"user_id\":\""+user.getUserId()+"\",\"password\":\""+escapeJson(user.getPassword())+"\"},\"params\":{\"password\":\""+escapeJson(Password)+"\",\"first_name\":\""+escapeJson(fNameString)+"\",\"last_name\":\""+escapeJson(lNameString)+"\",\"message\":\""+escapeJson(statusString)+"\",\"email\":\""+escapeJson(emailString)+"\"}}";

		friend.performAction(json, "/user/update");
	}

	/**
	 * Asks the server to change the user id to the escaped username. On code "1" the shared User
	 * takes the returned fields, email excluded; otherwise the status message is shown. The
	 * current screen is not rebuilt here.
	 */
	public void renameUserId(String username) {
		TapFriends tapfriend = new TapFriends(
				new ITapFriendsCallback() {

					@Override
					public void onStart() {
					
					}

					@Override
					public void onSuccess(String responseData) {
						String msg = null;
						Log.i("Username", "HAS BEEN SAVED");
						User user_info = User.getSharedUser();
						try {

							JSONObject userJson = new JSONObject(responseData);
							String stringcode = userJson
									.getJSONObject("status").getString("code");
							if(stringcode.equals("1")){
								msg = "Username has been changed.";
						JSONObject user = userJson.getJSONObject("data")
										.getJSONObject("user");
								
								user_info.setFirstName(user.getString("first_name"));
								user_info.setLastName(user.getString("last_name"));
								user_info.setMessage(user.getString("message"));
								user_info.setUdid(user.getString("udid"));
								user_info.setUserId(user.getString("user_id"));
								user_info.setUserKey(user.getString("user_key"));
								user_info.setFriendsVersion(user.getString("friends_version"));
								user_info.setPassword(user.isNull("password") ? "" : user.getString("password"));
								Log.i("username", "HAS BEEN SAVED");
								Log.i("Username", user_info.getUserId());
							}else{
							msg = userJson.getJSONObject("status").getString("message");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						spiner.cancel();
						TapFriendConfirmDialog di = new TapFriendConfirmDialog(resources,msg,true,false);
						di.show();
					}

					@Override
					public void onProgress(int downloadedPercentage) {

					}

					@Override
					public void onError(byte errorType) {
						spiner.cancel();
						TapFriendConfirmDialog netwrkFailiureDialog = new TapFriendConfirmDialog(resources,NOCONNECTIVITY,true,false);
						netwrkFailiureDialog.show();
					}
					
				
				});

		User user = User.getSharedUser();
		String json = " {\"credential\":{\"user_id\":\""+user.getUserId()+"\",\"udid\":\""+user.getUdid()+"\",\"password\":\""+escapeJson(user.getPassword())+"\"},\"params\":{\"user_id\":\""+escapeJson(username)+"\"}}";


		tapfriend.performAction(json, "/user/rename");
	}

	/**
	 * Switches to the friend profile screen (State 3). Its back button returns to the main list
	 * only while btnClicked is false. The row position is sent as PROFILE after 500 ms, so
	 * loadFriendProfile fills the screen once the spinner shows.
	 */
	public OnClickListener listrowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			State = 3;
			Log.i("tapfriends", "listrowClickListener");

			LayoutInflater layInflater = (LayoutInflater) GameContext
					.sharedGameContext().getLayoutInflater();
			view = layInflater.inflate(resources.get("profileLayoutId"), null);
			GapiViewFactory.getInstance().scaleView(view);
			
				RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(resources.get("tf_friendprofile_MainLayout"));
				if(backgroundBitmap == null || !backgroundBitmap.isRecycled()){
					backgroundBitmap = TextureManager.getInstance().getBitmap("bgfriend.png");
				}
				if(backgroundBitmap != null){
					Drawable d = new BitmapDrawable(backgroundBitmap);
					mainRelativeLayout.setBackgroundDrawable(d);
				}

			tapFriendDialog.setContentView(view);

			Button backBtn = (Button) view
					.findViewById(resources.get("tf_friendprofile_backBtn"));

			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!btnClicked){
					show();
					}
				}
			});
			if (spiner == null || spiner.transparentDialog == null) {
				initSpinner();
			}
			
			spiner.show("Wait friend profile loading...");
			Message msg = new Message();
			msg.what = PROFILE;
			msg.obj = v.getTag().toString();
			splashHandler.sendMessageDelayed(msg, 500);
			
		}
	};

	/**
	 * Opens the search screen and keeps its root in mySearchTempView. The posted SRCH message and
	 * the more-results button both pass that root to runSearch.
	 */
	public OnClickListener searchBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!anyOtherBtnClicked){
				anyOtherBtnClicked = true;
				enableScreenBtns();
		
		State = 2;
		Log.i("tapfriends", "search");
		LayoutInflater layInflater = (LayoutInflater) GameContext
				.sharedGameContext().getLayoutInflater();
		view = layInflater.inflate(resources.get("searchLayoutId"), null);
		RelativeLayout mainRelativeLayout = (RelativeLayout)view.findViewById(resources.get("searchMainLayout"));
		if(backgroundBitmap == null || !backgroundBitmap.isRecycled()){
			backgroundBitmap = TextureManager.getInstance().getBitmap("bgfriend.png");
		}
			Drawable d = new BitmapDrawable(backgroundBitmap);
			mainRelativeLayout.setBackgroundDrawable(d);
		
		mySearchTempView = view;
		if (view != null && tapFriendDialog != null) {
			GapiViewFactory.getInstance().scaleView(view);
			tapFriendDialog.setContentView(view);
		}
		
		Button backBtn = (Button) view.findViewById(resources.get("TFSearch_BackBtn"));
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		Button searchBtn = (Button) view.findViewById(resources.get("TFSearch_SearchBtn"));
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// srchClicked blocks repeated searches until runSearch starts or the OK button on
				// a warning clears it.
				if(!srchClicked)
				{
				srchClicked = true;
				String searchValue = "";
				EditText searchText = (EditText) view.findViewById(resources.get("TFSearch_SearchText"));
				if (searchText != null) {
					searchValue = searchText.getText().toString();
				}
				// Example: "ab" stops here with the length warning, "ab!" passes this check but
				// fails the pattern, and "abc_1" passes both.
				if (searchValue.length() < 3) {
					warning = new TapFriendConfirmDialog(
							resources,
							"Search value should contain at least 3 characters.",
							okBtnDelegateSearch,false,"OK","");
					warning.show();
				} else {
					
					// Allows only letters, digits and underscore, from 3 to 24 characters, so a
					// 25-character name also gets the special-character warning.
					Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{3,24}$");
					Matcher matcher = pattern.matcher(searchValue);
					boolean matchFound = matcher.matches();
					if (!matchFound) 
					{
						warning = new TapFriendConfirmDialog(resources,SEARCHLENGTHERROR,okBtnDelegateSearch,false,"OK","");
						warning.show();
						
					} else {
						
						// The spinner is shown through a post to the main looper, so it appears on
						// the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								if (spiner == null
										|| spiner.transparentDialog == null) {
									initSpinner();
									
								}
								spiner.show("Wait DreamFriends loading , Searching ..");
								
							}
						});
						
						// An empty cursor starts a new search; runSearch reads the cursor to
						// decide whether to offer more results.
						if (myFriendList != null) {
							myFriendList.searchCursorstring = "";
						}
						Message msg = new Message();
						msg.what = SRCH;
						splashHandler.sendMessageDelayed(msg, 200);

					}
				}
				
				}
				
			}
			
		});
	}
}
	};
	
	/**
	 * Asks the game to save its state. If XP is higher than at the last save, it saves at once and
	 * stores the time. If XP is equal, it saves only once 60 seconds have passed since that time.
	 * If XP is lower, nothing is saved. The button is made clickable again through SYNCH in every
	 * case.
	 */
	OnClickListener saveGameClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!anyOtherBtnClicked){
				anyOtherBtnClicked = true;
				enableScreenBtns();
		
		synchroinzedButton = ((Button)v);
		synchroinzedButton.setClickable(false);
		// resources.get returns an Integer, and appending "" then parsing turns it into an int. A
		// missing entry would become the text "null" and throw NumberFormatException.
		if(previousSaveXP < Integer.parseInt(resources.get("UserXp")+"")){
			loadGameStateCallback.onGameStateSaveClick();
			previousSaveXP = Integer.parseInt(resources.get("UserXp")+"");
			SharedPreferences userDefault = GameContext.sharedGameContext().getSharedPreferences("UserDefaults",0);
			SharedPreferences.Editor edtr=userDefault.edit();
			// The stored time is in whole seconds since the epoch.
			edtr.putLong("tflastSaveTime", System.currentTimeMillis()/1000);
			edtr.commit();
			
			
		}else if(previousSaveXP == Integer.parseInt(resources.get("UserXp")+"")){
			SharedPreferences userDefault = GameContext.sharedGameContext().getSharedPreferences("UserDefaults",0);
			long temp = userDefault.getLong("tflastSaveTime", 0);
			// Example: a save stored at 1000 with the clock now at 1030 gives 30 < 60, so the wait
			// message shows; at 1060 the difference is 60 and the save goes through. A stored
			// value of 0, the default when none was written, lets the save through.
			if(temp != 0 && System.currentTimeMillis()/1000 - temp <1*60){
				TapFriendConfirmDialog cnfrm = new TapFriendConfirmDialog(resources, "You can save your game after every one minute.", true, false);
				cnfrm.show();
				
				}else{
					SharedPreferences.Editor edtr=userDefault.edit();
					edtr.putLong("tflastSaveTime", System.currentTimeMillis()/1000);
					edtr.commit();
					loadGameStateCallback.onGameStateSaveClick();
				}
			}
				Message msg = new Message();
				msg.what =SYNCH;
				splashHandler.sendMessageDelayed(msg, 2000);
			}
			}
	};
	
	OnClickListener loginClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			tapFriendDialog.hide();
			

		}
	};

	/**
	 * A password that is non-null, non-empty and not the text "null" shows the logout button and
	 * hides the disabled logout and login-as-different buttons; otherwise it does the reverse.
	 * Nothing happens until show() has found both logout buttons.
	 */
	public void updateLogoutBtn(){
		if( logoutBtn != null && logoutBtnDisable != null){
			String userPassword = User.getSharedUser().getPassword();
		  if(userPassword != null && !userPassword.equals("") && !userPassword.equals("null") ){
				logoutBtn.setVisibility(View.VISIBLE);
				logoutBtnDisable.setVisibility(View.GONE);
				loginBtnDiff.setVisibility(View.GONE);
			}
			else{
				logoutBtn.setVisibility(View.GONE);
				logoutBtnDisable.setVisibility(View.VISIBLE);
				loginBtnDiff.setVisibility(View.VISIBLE);
				}
		
		}
	}
	/**
	 * Reads an fb session flag kept as a value in the resource map: 1 shows the logout button, and
	 * any other value shows login. A missing entry would fail on unboxing.
	 */
	public void updateFbBtn(){
		
		if(resources.get("tfmainscreen_fbSessionExists") == 1){
			fbLoginBtn.setVisibility(View.GONE);
			fbLogoutBtn.setVisibility(View.VISIBLE);
		}else{
			fbLoginBtn.setVisibility(View.VISIBLE);
			fbLogoutBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * Asks for confirmation first. Yes logs out of fb through the game callback and then sends the
	 * server logout, and isLogoutClick blocks a second confirmation until one is answered.
	 */
	View.OnClickListener logoutClickListener = new View.OnClickListener() {


		
		@Override
		public void onClick(View v) {
			if(!anyOtherBtnClicked){
				anyOtherBtnClicked = true;
				enableScreenBtns();
		
				if(!isLogoutClick){
					isLogoutClick = true;
				
				//alert -yes no
				TapFriendConfirmDialog dialog = new TapFriendConfirmDialog(resources,"Are you sure you want to logout and close DreamRanch?",true,true,"Yes","No",new IConfirmDialogCallBack() {
					
				
					@Override
					public void onSuccess() {
						isLogoutClick = false;
						loadGameStateCallback.onFbLogout();
						performLogOut();
					}
					
					
					@Override
					public void onFailure() {
						isLogoutClick = false;
					}
				});
				dialog.show();
			}
			}
		}
	};
	
	/**
	 * Opens the sign-in flow only while the static flag is false, then sets
	 * TapFriendMainSignIn.actionType to 1.
	 */
	View.OnClickListener loginAsDifferentUserListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isLoginAsDiffClicked()){
				setLoginAsDiffClicked(true);
				TapFriendsSignIn signIn = new TapFriendsSignIn(resources, loginListener, loadGameStateCallback);
				signIn.showLogin();
				TapFriendMainSignIn.actionType = 1;
				
			}
		}
	};
	/**
	 * Cancels the dialog and hands the fb login to the game. btnClicked blocks a second tap until
	 * show() clears it.
	 */
	View.OnClickListener fbLoginClickListener = new View.OnClickListener() {
		

		@Override
		public void onClick(View v) {
			if(!btnClicked){
				btnClicked = true;
				if(tapFriendDialog != null){
					tapFriendDialog.cancel();
				}
				loadGameStateCallback.onFbLogin();
			}
			
		}
	};
	
	/**
	 * Has no tap guard: each tap cancels the dialog and asks the game to log out of fb.
	 */
	View.OnClickListener fbLogoutClickListener = new View.OnClickListener() {
		

		@Override
		public void onClick(View v) {
			if(tapFriendDialog != null){
				tapFriendDialog.cancel();
			}
			loadGameStateCallback.onFbLogout();
		}
	};
	
	
	/**
	 * Runs the work behind each posted code on the handler's thread. UPDATEPROFILE expects a
	 * String[] with at least five entries: password, email, first name, last name and status, in
	 * that order. Returning false lets the Handler's own handleMessage run as well.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {

			// Passes in the search screen root that searchBtnClickListener kept.
			runSearch(mySearchTempView);
		}

		else if (msg.what == 2) {
			renameUserId(msg.obj.toString());
		}
	
		else if (msg.what == 3) {
			loadFriendProfile(msg.obj.toString());

		}
		else if (msg.what == 4) {
			String infoString[] = (String[])msg.obj;
			savePassword(infoString[0], infoString[1], infoString[2], infoString[3], infoString[4]);

		}else if(msg.what == ADDFRIEND)
		{
			
		addFriend(Integer.parseInt(msg.obj.toString()));
		}else if(msg.what == DELETEFIREND){
			deleteFriend();
			}else if(msg.what == DELETEBOOKMARK){
			
			// The game deletes bookmarks, not the server. show() then reloads the list with the
			// static bookmarks appended.
			loadGameStateCallback.OnBookMarkDeleted((Friend)msg.obj);
			show();
		}else if(msg.what == SYNCH)
		{
			// Restores the button that the latest guarded click disabled.
			synchroinzedButton.setClickable(true);
		}else if(msg.what == ENABLEALLBTNS)
		{
			anyOtherBtnClicked = false;
		}
		return false;
	}

	
	/**
	 * Runs or continues a search with the text in the search field of the given screen. When there
	 * are results it fills the list and shows the more-results button if FriendList holds a cursor
	 * that is neither empty nor the text "null"; that button calls runSearch again. Both outcomes
	 * of a parsed response cancel the spinner.
	 */
	public void runSearch(View view) {
		// Cleared first so the search button works again while this request is running.
		srchClicked = false;
		final TextView emptySearchText = (TextView) view
				.findViewById(resources.get("tfsearchNoResults"));
		String searchValue = "";
		EditText searchText = (EditText) view.findViewById(resources.get("TFSearch_SearchText"));
		final Button moreResultBtn = (Button)view.findViewById(resources.get("searchMoreResults"));
		if (searchText != null) {
			searchValue = searchText.getText().toString();
		}

		final ListView listview = (ListView) view.findViewById(resources.get("TFSearch_SeachList"));

		TapFriends friends = new TapFriends(new ITapFriendsCallback() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(String responseData) {
				myFriendList.onSuccessFlags(responseData);
				try {
					
					listview.setAdapter(new FriendListAdapter(myFriendList
							.getSearchResults()));
					
					if(listview.getAdapter().getCount() <=0){
						if(myFriendList.onError){
							emptySearchText.setText(LOWCONNECTIVITY);
						}
						emptySearchText.setVisibility(View.VISIBLE);
						spiner.cancel();
					}else{
						if(myFriendList.searchCursorstring.length()>0 &&
								!myFriendList.searchCursorstring.equalsIgnoreCase("null") ){
							moreResultBtn.setVisibility(Button.VISIBLE);
							moreResultBtn.setClickable(false);
							moreResultBtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									runSearch(mySearchTempView);
								}
							});
						}
						else{
							moreResultBtn.setVisibility(Button.INVISIBLE);
							moreResultBtn.setClickable(false);
						}
						emptySearchText.setVisibility(View.GONE);
						spiner.cancel();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			

			@Override
			public void onProgress(int downloadedPercentage) {

			}

			@Override
			public void onError(byte errorType) {
				myFriendList.onErrorFlags();
			}
		});
		
		myFriendList.search(searchValue, friends);

	}

	


	/*=========== getting frinds profile =========*/
	private void loadFriendProfile(String pos) {
		
		// pos is the row tag text. It indexes friendList, here the main screen's list, and sets
		// currentFriend, which visitGameStateBtnListener later uses.
		currentFriend = friendList.get(Integer.parseInt(pos));
		String userKey = currentFriend.getUserKey();
		// These views belong to the profile layout that listrowClickListener inflated.
		final TextView emptyprofileText = (TextView) view
				.findViewById(resources.get("tfprofileNoResults"));
		TextView userName = (TextView) view.findViewById(resources.get("tf_friendprofile_userId"));
		userName.setText(currentFriend.getUserId());
		TextView userEmail = (TextView) view.findViewById(resources.get("tf_friendprofile_userEmail"));
		userEmail.setText(currentFriend.getLastName()+"@.com");

		final ListView llistView = (ListView) view.findViewById(resources.get("tf_friendprofile_friendProfileListView"));
		
		TapFriends friends = new TapFriends(new ITapFriendsCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String responseData) {
				myFriendList.onSuccessFlags(responseData);
				try {
					// Each UserGame becomes a row, and the spinner is cancelled before the empty
					// check.
					llistView.setAdapter(new FriendProfileAdapter(myFriendList
							.getAllGames()));
					spiner.cancel();
					if(llistView.getAdapter().getCount() <=0){
						if(myFriendList.onError){
							emptyprofileText.setText(LOWCONNECTIVITY);
						}
						emptyprofileText.setVisibility(View.VISIBLE);
						
					}else{
						emptyprofileText.setVisibility(View.GONE);
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			

			@Override
			public void onProgress(int downloadedPercentage) {

			}

			@Override
			public void onError(byte errorType) {
				myFriendList.onErrorFlags();
			}
		});
		myFriendList.getProfile(userKey, friends);
	}

	/**
	 * Used by both the main and the search screens. Its constructor replaces the outer friendList,
	 * so row tags and click handlers index the list of the most recent adapter.
	 */
	class FriendListAdapter extends BaseAdapter {

		public FriendListAdapter(ArrayList<Friend> list) {
			friendList = list;
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows, and getView then returns null.
			int count = 0;
			if (friendList != null && friendList.size() > 0) {
				count = friendList.size();
			}
			return count;
		}

		/**
		 * getItem and getItemId return fixed values; listeners find a row's friend through its tag
		 * instead.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (friendList != null && friendList.size() > 0) {
			
				Friend friend = friendList.get(position);
				// currentFriend follows the last row drawn. loadFriendProfile and the bookmark
				// listener set it again from the tapped position before they use it.
				currentFriend = friend;

				if (convertView == null) {
					
					convertView = (RelativeLayout) GameContext.sharedGameContext().getView("sociallistrow", "layout", null);
					GapiViewFactory.getInstance().scaleView(convertView);
				}
				// The position text on both the row and its button is what every listener parses
				// back into a friendList index.
				convertView.setTag(""+position);
				// Server friends open the profile screen unless the row is the user's own;
				// bookmark rows start a visit directly.
				if(!currentFriend.isBookmark()){
					
					if(!currentFriend.getUserKey().equalsIgnoreCase(User.getSharedUser().getUserKey()) ){
						convertView.setOnClickListener(listrowClickListener);
						
					}
				
				}else{
					convertView.setOnClickListener(bookmarkProfileClickListener);
					
				}
				ImageView myImageview = (ImageView) convertView.findViewById(resources.get("tfmainscreen_icon"));
				
				
				TextView descriptionText = (TextView) convertView.findViewById(resources.get("tflistrowTextView"));
				
				if(descriptionText != null){
					
					if(currentFriend.isBookmark()){
						descriptionText.setText(friend.getFirstName());
					}else{
						descriptionText.setText(friend.getUserId());
					}
					
				}
				if(currentFriend.isBookmark()){
					
					myImageview.setBackgroundResource(resources.get("bookmarkImage"));
				}else{
					
					myImageview.setBackgroundResource(resources.get("bookmarkImage2"));
				}
				
				Button removeFriend = (Button) convertView.findViewById(resources.get("tflistrowremoveBtn"));
				if(removeFriend != null){
				removeFriend.setTag(""+position);
				// On the search screen (State 2) the button becomes an add button and is hidden on
				// the user's own row. On the main screen (State 1) it becomes a remove button.
				if (State == 2) {
					
					if(currentFriend.getUserKey().equalsIgnoreCase(User.getSharedUser().getUserKey())){
						removeFriend.setVisibility(View.INVISIBLE);
					}else{
						removeFriend.setOnClickListener(addFriendClickListener);
						removeFriend.setBackgroundResource(resources.get("addFriendImage"));
						removeFriend.setVisibility(View.VISIBLE);
						
					}
					
				}else  if (State == 1){

					removeFriend.setOnClickListener(removeFriendClickListener);
				} 
				}
				view = convertView;

			}
			return view;
		}
	}

	OnClickListener playBtnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			try{
					TapFriendConfirmDialog cnfrm = new TapFriendConfirmDialog(resources,"You are already playing this game",true,false);
					cnfrm.show();
				
				
				}catch(Exception e){
				
			}
			
		}
	};
	/**
	 * Lists the games of the friend being viewed. Its own friendList field holds UserGame entries
	 * and hides the outer field of the same name.
	 */
	class FriendProfileAdapter extends BaseAdapter {

		private ArrayList<UserGame> friendList = null;

		public FriendProfileAdapter(ArrayList<UserGame> list) {
			friendList = list;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (friendList != null && friendList.size() > 0) {
				count = friendList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (friendList != null && friendList.size() > 0) {
				UserGame game = friendList.get(position);

				if (convertView == null) {
					
					convertView = (RelativeLayout) GameContext.sharedGameContext().getView("sociallistrow", "layout", null);
					GapiViewFactory.getInstance().scaleView(convertView);
				}
				TextView descriptionText = (TextView) convertView.findViewById(resources.get("tflistrowTextView"));

				if (descriptionText != null)
					descriptionText.setText(game.getName());
				Button visitBtn = (Button)convertView.findViewById(resources.get("tflistrowremoveBtn"));
				visitBtn.setBackgroundResource(resources.get("visitImage"));
				visitBtn.setTag(""+position);
				
				// The visit button is offered only for games whose abbreviation passes one of
				// these two checks; other rows hide it.
				if(game.getGame_abbr().equalsIgnoreCase("tra") || game.getGame_abbr().contains("RanchAndroid")){
					visitBtn.setVisibility(View.VISIBLE);
					visitBtn.setOnClickListener(visitGameStateBtnListener);
				}else{
					visitBtn.setVisibility(View.INVISIBLE);
				}
				Button  playBtn= (Button)convertView.findViewById(resources.get("playBtn"));
				playBtn.setVisibility(View.VISIBLE);
				
				if(isGameInstalled(game.getGame_abbr())){
					playBtn.setTag("0");
				}else{
					playBtn.setVisibility(View.INVISIBLE);
				}
				playBtn.setOnClickListener(playBtnClickListener);
				
				view = convertView;
				

			}
			return view;
		}
	}

	/**
	 * Cancels the dialog and asks the game for a random neighbour state, passing an empty key.
	 * Both tap guards apply.
	 */
	OnClickListener neihbourBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!anyOtherBtnClicked){
				anyOtherBtnClicked = true;
				enableScreenBtns();
			if(!btnClicked){
				btnClicked = true;
				if(tapFriendDialog != null){
					tapFriendDialog.cancel();
				}
				loadGameStateCallback.onNieghbourStateDownload("");
				FlurryManager.logVisitRandomNeighbor();
				}
			}
			
		}
	};
	/**
	 * The visit listeners call this directly, with the friend's user key as the first argument.
	 * The bookmark path leaves storing the visited key to the caller, which has already done it;
	 * the other path stores it. Both paths start the state download and cancel the dialog.
	 */
	IGetGameStateCallback friendVisitDelegate = new IGetGameStateCallback() {
		
		@Override
		public void onSuccess(String udid,String usrk) {
			if(isBookMarkFRiend){
				loadGameStateCallback.onFriendStateDownload(udid);
				tapFriendDialog.cancel();
				isBookMarkFRiend = false;
		}
			else{
			User.getSharedUser().setCurrentVisitedFriendUserKey(udid);
			loadGameStateCallback.onFriendStateDownload(udid);
			tapFriendDialog.cancel();
		}
		}
		
		@Override
		public void onFailure(byte errorType) {
			// On failure the spinner is cancelled and a generic server error dialog is shown.
			spiner.cancel();
			TapFriendConfirmDialog dial = new TapFriendConfirmDialog(resources, "Server error", true, false);
			dial.show();
		}
	};
	
	/**
	 * Adds the search row at position as a friend. With 100 or more server friends in myFriends,
	 * or the same user key already there (case ignored), it only shows a warning. Otherwise it
	 * sends the add request and rebuilds the main list on status "1".
	 */
	private void addFriend(int position){
		Friend friend = (Friend)friendList.get(position);
		// Example: with 99 friends one more add is allowed; at 100 the warning shows.
		if(myFriends.size()>=100){
			if (spiner != null) {
					spiner.cancel();
				}
				warning = new TapFriendConfirmDialog(resources,"You cannot add more than 100 friends.",true,false);
				warning.show();
			
		}
		else
		{if(isFriendExists(friend)){
		
				spiner.cancel();
			warning = new TapFriendConfirmDialog(resources,"Already added as friend.",true,false);
			warning.show();
			
		}else{
		String json = "{\"credential\":{\"user_id\":\""+User.getSharedUser().getUserId()+"\",\"password\":\""+escapeJson(User.getSharedUser().getPassword())+"\", \"udid\":\""+User.getSharedUser().getUdid()+"\"},\"params\":{\"friend_key\":\""+friend.getUserKey()+"\"}}";
		TapFriends tf = new TapFriends(new ITapFriendsCallback() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(String responseData) {
				spiner.cancel();
				try {
					JSONObject userJson = new JSONObject(responseData);
					String stringcode = userJson
							.getJSONObject("status").getString("code");
					if(stringcode.equals("1")){
						tapFriendDialog.hide();
						// show() replaces the search screen with a freshly loaded main list and
						// sets State back to 1.
						show();
						warning = new TapFriendConfirmDialog(resources,"Friend has been added successfully.",true,false);
						warning.show();
						FlurryManager.logAddFriend(friend);
					}
					} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onProgress(int downloadedPercentage) {
				
			}
			
			@Override
			public void onError(byte errorType) {
				
				spiner.cancel();
				warning = new TapFriendConfirmDialog(resources,NOCONNECTIVITY,true,false);
				warning.show();
			}
		});
		tf.performAction(json, "/user/friend/add");
	}
	}
	}

	/**
	 * Appends the static bookmarks to the given list in their order; a null bookmark list adds
	 * nothing.
	 */
	private void addBookmarks(ArrayList<Friend> friends){
		if(bookmarks != null){
			for (int i = 0; i < bookmarks.size(); i++) {
				friends.add(bookmarks.get(i));
			}
		}
	}
	/**
	 * Rows of the adapter built last; every position parsed from a tag indexes into this list.
	 */
	private ArrayList<Friend> friendList = null;
	/**
	 * Copy of the server friends, without bookmarks, from the last load of the main list.
	 */
	private ArrayList<Friend> myFriends = null;
	private String searchString = null;
	/**
	 * Deletes the friend of the row that removeView marks. For a bookmark it cancels the spinner
	 * and posts DELETEBOOKMARK after 500 ms; for a server friend it calls the remove endpoint and
	 * rebuilds the main list on status "1". removeView is cleared once the server request answers,
	 * whether it succeeds or fails.
	 */
	private void deleteFriend() {
		int 	position=Integer.parseInt(removeView.getTag().toString());
		final	Friend friend = (Friend)friendList.get(position);
		String json = "";
		//Bookmark friend true
		if(friend.isBookmark()){
			spiner.cancel();
			Message msg = new Message();
			msg.what = DELETEBOOKMARK;
			msg.obj = friend;
			splashHandler.sendMessageDelayed(msg, 500);
		}else
		{  
			//Bookmark friend false
		json = "{\"credential\":{\"user_id\":\""+User.getSharedUser().getUserId()+"\",\"password\":\""+escapeJson(User.getSharedUser().getPassword())+"\", \"udid\":\""+User.getSharedUser().getUdid()+"\"},\"params\":{\"friend_key\":\""+friend.getUserKey()+"\"}}";
		TapFriends tf = new TapFriends(new ITapFriendsCallback() {
			

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(String responseData) {
				spiner.cancel();
				try {
					JSONObject userJson = new JSONObject(responseData);
					String stringcode = userJson
							.getJSONObject("status").getString("code");
					if(stringcode.equals("1")){
					show();
					
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				removeView = null;
				
			}
			
			@Override
			public void onProgress(int downloadedPercentage) {
				
			}
			
			@Override
			public void onError(byte errorType) {
			
				
				removeView = null;
				spiner.cancel();
			}
		});
		tf.performAction(json, "/user/friend/remove");
		}
	}
	/**
	 * Visits a bookmarked row unless its key is the one with a confirmed delete pending.
	 * isBookMarkFRiend sends friendVisitDelegate down its bookmark path, and the analytics event
	 * is logged after the visit starts.
	 */
	View.OnClickListener bookmarkProfileClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			if(!isVisitFriendClicked)
			{
				isVisitFriendClicked = true;
				isBookMarkFRiend  = true;
			int  position=Integer.parseInt(v.getTag().toString());
			currentFriend = (Friend)friendList.get(position);
			if(!currentFriend.getUserKey().equalsIgnoreCase(currentfrienduserkeyfordelete)){
				isVisitFriendClicked = true;
				isBookMarkFRiend  = true;
				String userKey = currentFriend.getUserKey();
				
			User.getSharedUser().setCurrentVisitedFriendUserKey(userKey);
			friendVisitDelegate.onSuccess(userKey, "");
			FlurryManager.logVisitBookmarkedNeighbor(userKey);
			}
			}
		}
	};
	/**
	 * Replaces the static list; the next load of the main list appends the new entries.
	 */
	public void updateBookmarksList(ArrayList<Friend> updatedBookmarks){
		bookmarks =  updatedBookmarks;
	}

	View.OnClickListener removeBtnDelegate = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (spiner == null|| spiner.transparentDialog == null) {
				initSpinner();
			}
			spiner.show(deletingMsg);
			Message msg = new Message();
			msg.what = DELETEFIREND;
			splashHandler.sendMessageDelayed(msg, 1000);
			removeDialog.closePanel(null);
			removeDialog = null;
		}
	};
	/**
	 * Scans myFriends in order, comparing user keys without case, and stops at the first match.
	 */
	private boolean isFriendExists(Friend friend){
		boolean flag = false;
		for (int i = 0; i < myFriends.size(); i++) {
						Friend tempFriend = myFriends.get(i);
			if(friend.getUserKey().equalsIgnoreCase(tempFriend.getUserKey())){
				flag = true;
				break;
			}
			}
		return flag;
	
	}
	/**
	 * OK button on the search warnings: it cancels any spinner, closes the warning and clears
	 * srchClicked so the search button works again.
	 */
	View.OnClickListener okBtnDelegateSearch = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		if(spiner != null){
			spiner.cancel();
			}
			if(warning != null){
				warning.closePanel(null);
			}
			srchClicked = false;
		}
	};
	/**
	 * Schedules ENABLEALLBTNS for 2000 ms later, which clears anyOtherBtnClicked. Each guarded
	 * click calls this once, right after setting the flag.
	 */
	private void enableScreenBtns() {
		Message msg = new Message();
		msg.what= ENABLEALLBTNS;
		splashHandler.sendMessageDelayed(msg, 2000);
	}

	public static void setLoginAsDiffClicked(boolean loginAsDiffClicked) {
		TapFriendsPopup.loginAsDiffClicked = loginAsDiffClicked;
	}

	public static boolean isLoginAsDiffClicked() {
		return loginAsDiffClicked;
	}
	/**
	 * Runs when the dialog goes away through cancel or dismiss. It tells the game, releases the
	 * cached background and drops the view and button references. show() and the other screen
	 * builders use tapFriendDialog without a null check.
	 */
	private DialogInterface.OnDismissListener onDimiss = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			loadGameStateCallback.OnTapFriendsClose();
			TextureManager.getInstance().releaseCachedResource("bgfriend.png");
			backgroundBitmap = null;
			view = null;
			logoutBtn = null;
			logoutBtnDisable = null;
			uName = null;
			tapFriendDialog = null;
			removeView = null;
			fbLoginBtn = null;
			fbLogoutBtn = null;
			
		}
	};
	
	/**
	 * loginListener.onSuccess runs for every key event, key down and key up alike. Back on release
	 * closes the dialog from the main screen or returns to the main screen from the others, but
	 * only while the spinner is not running, and the key is consumed even when nothing happens.
	 * Search is consumed on both actions, and other keys pass through.
	 */
	DialogInterface.OnKeyListener onKeyPressed = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean flag = false;
			isLogoutClick = false;
			loginListener.onSuccess();
			if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {
			
				case KeyEvent.KEYCODE_BACK:
					// Example: pressing back during a search request, with the spinner up, does
					// nothing but still returns true.
					if((State == 1) && !spiner.isRunning){
						tapFriendDialog.cancel();
					}
					else if((State != 1) && !spiner.isRunning){
						show();
					}
					flag = true;
					break;

				case KeyEvent.KEYCODE_SEARCH:
					flag = true;
					break;

				default:
					flag = false;
					break;
				}
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				flag = true;
			}
			
			return flag;
		}
	};
}
