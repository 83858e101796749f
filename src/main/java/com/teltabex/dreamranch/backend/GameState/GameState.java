/*
 * Keeps the game's session state in one lazily created shared instance: the current user, the
 * neighbor map, level data and assorted flags. The first sharedState() call builds it, which loads
 * the last visited ranch's user, the level table and the neighbors from the database. Outside
 * wallpaper mode it also copies the superuser and QA flags from the game loader response. The load
 * methods swap currentUser by pointing the database at another path, either a neighbor's database
 * or the default one, after unscheduling the old ranch's event, so a current user must already
 * exist. Bookmark adds update both the in-memory neighbor map and the database.
 */
package com.teltabex.dreamranch.backend.GameState;

import android.content.SharedPreferences;

import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.TimeCounter;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KNeighborType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import aldaza.engine.WallpaperDirector;

import org.cocos2d.nodes.CCDirector;

public class GameState
{
    /**
     * The one shared instance. It is created by sharedState() and cleared by destroyGameState() or
     * destroyCurrentGameStateObject(), after which the next sharedState() call rebuilds everything
     * from the database.
     */
    private static  GameState sharedState = null;
    private User currentUser;
    /**
     * Neighbors keyed as "game_udid" (see addBookMark). The constructor fills it only when it
     * finds a user; loadDeafultUser and loadUserWithRanchId replace it.
     */
    private HashMap<String, Neighbor> userFriends;
    private String neighborUDID;
    private String neighborGameType;
    /**
     * Level records keyed by integer. They are loaded once in the constructor, and only when a
     * user was found; otherwise the map stays null.
     */
    public HashMap<Integer,Level> levelsInfo;
    /**
     * Static and created by levelUpStrings(), so it survives destroyGameState().
     */
    private static HashMap <String , String > levelUpStrings = null;

    private ConnectResponse gameConnection;
    private User temp;
    private TROrder userOrder;
    private boolean isDefaultGame;
    private double serverTime;
    /**
     * Set true only when the constructor loads a user; every load method sets it back to false.
     */
    private boolean isFirstRun;
    public boolean newFriendAddedMessage;

    private String userName;
    private String offersURL;
    public boolean asyncCallFriendsInProgress;

    public boolean shouldAvoidBookmarkButton = false;

    public boolean isTutorialDone = false;
    public int currentTutorialNum = -1;
    public boolean isInappDialog = false;

    private int previousAppBuildNumber;

    private double serverTimeDiff;

    /**
     * Private, so instances come from sharedState(). The constructor registers itself as the
     * shared instance when none exists, so the static is already set before sharedState() assigns
     * the same object.
     */
    private GameState()
    {
        if (sharedState == null)
        {
            sharedState = this;
        }
        recievedGiftsRequestSuccess = false;
        // The last visited ranch id is also stored in Util.CurrentRanchid and picks which user row
        // to load.
        Util.CurrentRanchid = Util.getLastVisitedRanchId();
        currentUser  = DatabaseInterface.sharedInterface().getUser(Util.CurrentRanchid);

        // With no user, levelsInfo and userFriends stay null and isFirstRun stays false. The
        // neighbor checks below then need userFriends from a later load or from setUserFriends.
        if(currentUser != null)
        {
            ConnectResponse response =  GameLoader.getResponseObject();
            // Wallpaper mode skips the server flags, and a null loader response leaves the stored
            // flags as the database had them.
            if((! Util.isWallpaper) && (response != null))
            {
                currentUser.setIsSuperUser(response .isSuperuser());
                currentUser.setIsQAUser(response .isQAuser());
            }

            levelsInfo = DatabaseInterface.sharedInterface().getLevelsInformation();
            userFriends  = DatabaseInterface.sharedInterface().getUserNeighbor();
            isFirstRun = true;
        }



        SharedPreferences prefs=null;

        // The wallpaper context is preferred, then the game activity. The prefs object only serves
        // as a check that some context exists before the last visit time is read.
        if(WallpaperDirector.appCtx != null)
        {
            prefs = WallpaperDirector.appCtx.getSharedPreferences("UserDefaults",0);
        }
        else  if(CCDirector.theApp != null)
        {
            prefs=CCDirector.theApp.getSharedPreferences("UserDefaults",0);
        }


        if(prefs  != null )
        {
            // Narrowed to long. This is the value getServerTime returns in wallpaper mode.
            userLastVisitedTime = (long) Util.getLastVisitTime();
        }


        // Unless skipped, RP_Snap is reset to 0 each time the state is created, except when it
        // already holds 4. For example, a stored 2 becomes 0, an absent key (read as -1) becomes
        // 0, and a stored 4 is kept.
        if(! Util.skipRstPref)
        {
            int feedbackVar = SharedPreferenceManager.getInteger("RP_Snap",-1);
            if(4 != feedbackVar)
                SharedPreferenceManager.putInteger("RP_Snap",0);

            Log.d("704", "OnCreate:RanchActivity ****::" + SharedPreferenceManager.getInteger("RP_Snap",-1));
        }

    }
    /**
     * Stays 0 when the constructor finds no preferences context.
     */
    private  long userLastVisitedTime = 0L;

    public double getServerTimeDiff()
    {
        return serverTimeDiff;
    }

    public void setServerTimeDiff( double serverTimeDiff) {
        this.serverTimeDiff = serverTimeDiff;
    }

    public  TROrder getUserOrder() {
        return userOrder;
    }

    public  void setUserOrder(TROrder userOrder) {
        this.userOrder = userOrder;
    }


    public void setServerTime( double value )
    {
    }


    /**
     * Not synchronized. The first call runs the constructor and its database loads.
     */
    public static GameState sharedState()
    {
        if (sharedState == null)
        {
            sharedState = new GameState();
        }
        return sharedState;
    }

    /**
     * Clears only the static reference; the object and any references held elsewhere stay usable.
     */
    public void destroyGameState()
    {
        sharedState = null;
    }


    /**
     * Starts empty with an initial capacity of 80; callers fill it.
     */
    public static HashMap <String , String > levelUpStrings()
    {
        if (	 levelUpStrings == null)
        {
            levelUpStrings = new HashMap <String , String > (80);
        }
        return levelUpStrings;
    }

    /**
     * Switches to the user in the database at neigborDBPath and always reads user id 1. For any
     * userType other than 3, the ranch's giftable inventory and its count, plus the quest
     * manager's quests and operation cache, are captured first and put back afterwards, so they
     * survive the switch. Type 3 keeps whatever the new load leaves.
     */
    public void loadUserWithDBPathAndType(String neigborDBPath,int userType )
    {

        isFirstRun = false;
        HashMap<Integer, HashMap<Integer, List<RanchObject>>> oldGiftableInventory = null;
        int oldGiftableInventoryCount = 0;
        HashMap<String, RanchQuest> oldRanchQuest = null;
        HashMap<String, RanchQuestOperation> oldRanchQuestCache = null;

        if(userType != 3)
        {
            oldGiftableInventory = currentUser.getRanch().getGiftableInventory();
            oldGiftableInventoryCount = currentUser.getRanch().getGiftableInventoryCount();

            oldRanchQuest = QuestManager.getQuestManager().getRanchQuests();
            oldRanchQuestCache = QuestManager.getQuestManager().getQuestsOperationCache();
        }


        // This must come after the old state is captured and before getUser, which reads from this
        // path.
        DatabaseInterface.sharedInterface().setCurrentDBPath(neigborDBPath);

        // Unschedules the old ranch's event before currentUser is replaced, so a current user must
        // exist here.
        currentUser.getRanch().unscheduleRanchEvent();
        currentUser  = DatabaseInterface.sharedInterface().getUser(1);

        // The captured values are applied only when the new database yields a user.
        if(userType != 3 && currentUser != null)
        {
            currentUser.getRanch().setGiftableInventory(oldGiftableInventory);
            currentUser.getRanch().setGiftableInventoryCount(oldGiftableInventoryCount);

            QuestManager.getQuestManager().setRanchQuests(oldRanchQuest);
            QuestManager.getQuestManager().setQuestsOperationCache(oldRanchQuestCache);
        }

        // A null user stays as currentUser, and only a log line reports it.
        if (currentUser == null)
        {
            Log.i("error","Invalid or corrupted neighbor database received");
        }
    }


    /**
     * Returns to the player's own database at the last visited ranch and reloads the neighbors.
     * The neighbor flag is cleared before the running event is set, which is the reverse of the
     * order in loadUserWithRanchId.
     */
    public  void loadDeafultUser()
    {
        isFirstRun = false;

        DatabaseInterface.sharedInterface().setDefaultDBPath();
        currentUser.getRanch().unscheduleRanchEvent();
        int ranchId = Util.getLastVisitedRanchId();
        currentUser  = DatabaseInterface.sharedInterface().getUser(ranchId);
        userFriends  = DatabaseInterface.sharedInterface().getUserNeighbor();
        currentUser.setIsNeighbor(false);
        currentUser.setCurrentRunningEvent();
    }

    /**
     * Works like loadDeafultUser but takes an explicit ranch id. It does not change
     * Util.CurrentRanchid or the stored last visited ranch id.
     */
    public void loadUserWithRanchId ( int ranchId)
    {
        isFirstRun = false;
        DatabaseInterface.sharedInterface().setDefaultDBPath();
        getCurrentUser().getRanch().unscheduleRanchEvent();
        currentUser = DatabaseInterface.sharedInterface().getUser(ranchId);
        getCurrentUser().setCurrentRunningEvent();
        userFriends  = DatabaseInterface.sharedInterface().getUserNeighbor();
        getCurrentUser().setIsNeighbor(false);
    }

    public long getServerTime()
    {
        long time;
        if(CCDirector.theApp != null)
        {
            // In the game, the application object is cast to TimeCounter, so it must implement
            // that type.
            TimeCounter counter = (TimeCounter) CCDirector.theApp.getApplicationContext();
            time = counter.getTime();
        }
        else
        {
            // the wallpaper has no time counter and falls back to the last visit time
            time = WallpaperDirector.appCtx != null ? userLastVisitedTime : 0L;
        }
        return time;
    }

    public void setGameConnection(ConnectResponse conn)
    {
    }



    /**
     * Counts bookmark-type neighbors and allows another while there are fewer than 100. With 99 it
     * returns true; with 100 it returns false.
     */
    public boolean canBookmarkBeAdded()
    {
        int tempCount = 0;
        ArrayList<Neighbor> nFriends = new ArrayList<Neighbor> (userFriends.values());
        for (int i = 0; i < nFriends.size(); i++)
        {
            Neighbor ng = nFriends.get(i);
            if (ng.getType() == KNeighborType.kNeighborTypeBookMark.value()  )
            {
                tempCount++;
            }
        }

        if(tempCount < 100)
            return true;

        return false;

    }

    /**
     * Uses the same limit of 100 as canBookmarkBeAdded but counts friend-type neighbors.
     */
    public boolean canFriendBeAdded()
    {
        int tempCount = 0;
        ArrayList<Neighbor> nFriends = new ArrayList<Neighbor> (userFriends.values());
        for (int i = 0; i < nFriends.size(); i++)
        {
            Neighbor ng = nFriends.get(i);
            if (ng.getType() == KNeighborType.kNeighborTypeFriend.value() )
            {
                tempCount++;
            }
        }

        if(tempCount < 100)
            return true;

        return false;

    }

    public boolean isBookmarkNmaeUnique(String name)
    {
        // Asks the database rather than the in-memory map.
        return DatabaseInterface.sharedInterface().checkUniqueName(name);
    }

    /**
     * Skips bookmarks and compares udid, ignoring case, against each friend's name, not against
     * its udid.
     */
    public boolean isFriendAlreadyAdded(String udid)
    {
        ArrayList<Neighbor> nFriends = new ArrayList<Neighbor> (userFriends.values());
        for (int i = 0; i < nFriends.size(); i++)
        {
            Neighbor ng = nFriends.get(i);
            if (ng.getType() == KNeighborType.kNeighborTypeFriend.value() )
            {
                if(ng.getName().equalsIgnoreCase(udid))
                    return true;
            }
        }
        return false;

    }

    /**
     * The key joins game and udid, so game "ranch" and udid "abc" give "ranch_abc". An existing
     * entry is replaced in the map, and deleteNeighbor runs before addNeighbor so the database is
     * cleared for that neighbor before the insert.
     */
    public void addBookMark(Neighbor tempNeighbor)
    {

        boolean contains = false;
        if(userFriends.get(String.format("%s_%s",tempNeighbor.getGame(),tempNeighbor.getUdid())) != null)
            contains = true;

        userFriends.put(String.format("%s_%s",tempNeighbor.getGame(),tempNeighbor.getUdid()),tempNeighbor);

        if(contains)
        {
            DatabaseInterface.sharedInterface().deleteNeighbor(tempNeighbor);
        }

        DatabaseInterface.sharedInterface().addNeighbor(tempNeighbor);


    }

    public void removeBookMark(Neighbor neighbor)
    {
    }

    public void getUserNameFromServer()
    {
    }

    public void userGetRequestSucceeded (HashMap<String , HashMap<String , String> >  userResponse )
    {
        // Expects response["message"]["username"]. The name is set on the current user before the
        // friend list update starts.
        HashMap<String , String >  userMessage = userResponse .get("message");
        currentUser.setUserName( userMessage.get("username") );
        updateFriendlistFromServer();
    }

    public void userGetRequestFailed( HashMap<String , HashMap<String , String> >  userResponse )
    {
        // Only clears the in-progress flag; the response itself is not read.
        asyncCallFriendsInProgress = false;
    }


    public void updateFriendlistFromServer()
    {
    }

    public void addActionToUserWithUDIDAndGameForAviaryIDActionType(String udid, String game, String aviaryid, String actiontype)
    {
    }


    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public HashMap<String, Neighbor> getUserFriends() {
        return userFriends;
    }

    public void setUserFriends(HashMap<String, Neighbor> neighbors) {
        userFriends = neighbors;
    }


    public String getNeighborUDID() {
        return neighborUDID;
    }

    public void setNeighborUDID(String neighborUDID) {
        this.neighborUDID = neighborUDID;
    }

    public String getNeighborGameType() {
        return neighborGameType;
    }

    public void setNeighborGameType(String neighborGameType) {
        this.neighborGameType = neighborGameType;
    }

    public static  void destroyCurrentGameStateObject()
    {
        sharedState = null;
    }

    /**
     * Always returns the loader's current response; the gameConnection field is not read.
     */
    public ConnectResponse getGameConnection()
    {
        ConnectResponse response =  GameLoader.getResponseObject();
        return response;

    }

    public boolean isInviteRewardPopUps = true;

    public int getTotalXpInvite() {
        return totalXpInvite;
    }

    public void setTotalXpInvite(int totalXpInvite) {
        this.totalXpInvite = totalXpInvite;
    }

    private int totalXpInvite = 0;

    private int minimumLevelForOrder = -1;

    public void setMinimumLevelForOrder(int minimumLevelForOrder) {
        // Saved under minimumOrderLevel so the value outlives the process.
        SharedPreferenceManager.putInteger("minimumOrderLevel", minimumLevelForOrder);
        this.minimumLevelForOrder = minimumLevelForOrder;
    }

    public int getMinimumLevelForOrder() {
        // -1 means not yet known, so the saved value is read. If nothing was ever saved that is
        // also -1, and the lookup repeats on every call until a level is set.
        if (minimumLevelForOrder == -1)
            minimumLevelForOrder = SharedPreferenceManager.getInteger("minimumOrderLevel",-1);

        return minimumLevelForOrder;

    }

    /**
     * The constructor resets this to false.
     */
    public boolean recievedGiftsRequestSuccess;
}
