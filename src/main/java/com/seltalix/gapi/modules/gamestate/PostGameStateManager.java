/*
 * Zips a saved game-state file, proves the zip is usable by unpacking it, opening the contained
 * tapranch.sqlite and querying every expected table, then uploads the zip to the game server taken
 * from the loader's connect response. The constructor captures the server and callback;
 * postGameState starts an AsyncTask whose background step zips and checks, whose onPostExecute
 * builds the request and starts a WebFetcher, and wfDelegate turns the server reply into a
 * delegate call. The fields xp, userLevel, zipDirPath and zipFilePath carry state between these
 * steps, so starting a second post before the first ends overwrites them.
 */
package com.seltalix.gapi.modules.gamestate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.GameStatePostRequest;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.modules.zipunzip.ZipUtil;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;
import java.util.HashMap;

public class PostGameStateManager {

    /**
     * Passed to onFailure only when the reply has status_code "0" together with the text "Saved
     * experience is higher"; other failures use literal codes.
     */
    public static final byte HIGHER_GAMESTATE_ALREADY_SAVED_ERROR = (byte)12;

    /**
     * Stored by postGameState and read later in onPostExecute as the "level" and "experience"
     * request values.
     */
    private int userLevel, xp;
    private AsyncTask<String, Void, Boolean> newTask = null;
    /**
     * Stays null when GameLoader had no response object, in which case postGameState fails at once
     * with code 6.
     */
    private String gameServer = null;
    /**
     * Temp directory holding the zip; wfDelegate deletes it after the upload succeeds or errors.
     */
    private String zipDirPath = null;
    private IPostGameStateCallback delegate = null;
    private String zipFilePath = null;

    /**
     * Each of these 28 names is queried by checkTablesIntegrity, so a zip whose database lacks any
     * one of them is rejected.
     */
    private final String TR_LEVEL_TABLE = "tr_level";
    private final String TR_RANCH_TABLE = "tr_ranch";
    private final String TR_USER_TABLE = "tr_user";
    private final String TR_BARN_TABLE = "tr_barn";
    private final String TR_CROP_TABLE = "tr_crop";
    private final String TR_TREE_TABLE = "tr_tree";
    private final String TR_BUILDING_TABLE = "tr_building";
    private final String TR_DECORATION_TABLE = "tr_decoration";
    private final String TR_FERTILIZER_TABLE = "tr_fertilizer";
    private final String TR_BUILDER_TABLE = "tr_builder";
    private final String TR_BUILDERINPUT_TABLE = "tr_builderinput";
    private final String TR_BUILDEROUTPUT_TABLE = "tr_builderoutput";
    private final String TR_BUILDERPROCESSOR_TABLE = "tr_builderprocessor";
    private final String TR_QUESTS_TABLE = "tr_quests";
    private final String TR_CLOUD_TABLE = "tr_cloud";
    private final String TR_NEIGHBOR_TABLE = "tr_neighbor";
    private final String TR_TRANSACTIONS_TABLE = "tr_transactions";
    private final String TR_GIFTS_TABLE = "tr_gifts";
    private final String TR_SENT_GIFT_TABLE = "sent_gift_items";
    private final String TR_FREE_ITEM_TABLE = "tr_freeitems";
    private final String TR_NOTIFICATION_RECORD_TABLE = "tp_notification_record";
    private final String TR_EXCEPTION_LOG = "tr_exception_log";
    private final String TR_PURCHASE_HISTORY = "tr_purchase_history";
    private final String TR_SHARED_PREFERENCES = "tr_shared_preferences";
    private final String TR_CURRENCY_ORDER_CLAIMS = "tr_currency_order_claims";
    private final String TR_EVENT_TABLE = "tr_events";
    private final String TR_EVENT_PLOTS = "tr_event_plots";
    private final String TR_PRIZES_TABLE = "tr_prizes";

    /**
     * The server is read once here, so a connect response that arrives after construction is not
     * seen by this instance.
     */
    public PostGameStateManager(IPostGameStateCallback delegate) {
        ConnectResponse responseObject = GameLoader.getResponseObject();
        if(responseObject != null) {
            gameServer = responseObject.getGameServer();
        }

        this.delegate = delegate;
    }

    /**
     * gameStateFilePath becomes params[0] and the app package name params[1] of the background
     * task.
     */
    public void postGameState(String gameStateFilePath, int xp, int userLevel) {

        if (gameServer != null) {
            this.xp = xp;
            this.userLevel = userLevel;
            // A fresh task is built on every call because an AsyncTask instance can be executed
            // only once.
            newTask = getTask();
            newTask.execute(gameStateFilePath, GameContext.sharedGameContext().getPackageName());
        } else {
            delegate.onFailure((byte) 6);
        }
    }

    private AsyncTask<String, Void, Boolean> getTask(){

        return new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {

                try {
                    // Builds the relative path "data/data/<package>/temp", the directory the zip
                    // is written into.
                    GVString tmp=new GVString("data/data/",params[1],"/temp");
                    zipDirPath = tmp.toString();
                    ZipUtil.zipSourceFile(params[0], zipDirPath);
                    // Appends the source file's base name plus ".zip": for "/saves/state.db" the
                    // substring is "/state", giving "data/data/<package>/temp/state.zip". This
                    // assumes the path has a "." after its last "/".
                    tmp.append(params[0].substring(params[0].lastIndexOf("/"), params[0].lastIndexOf(".")), ".zip");
                    zipFilePath=tmp.toString();

                    // A separate directory is used for unpacking so the zip being uploaded is not
                    // touched by the check.
                    String dbPath ="data/data/"+ params[1] + "/tempdbPath";
                    // The zip is uploaded only if unpacking it yields a database that passes the
                    // table check.
                    return checkDB(dbPath);

                } catch (GapiException ge) {
                    Log.e(PostGameStateManager.class.getName(), ge);
                }
                return false;
            }

            // Returns true only when the unzipped database opens and every table query succeeds;
            // any exception during extraction or opening yields false.
            public boolean checkDB(String dbPath){
                boolean result = false;
                try {
                    ZipUtil.extractZipContentsOfSourceFile(zipFilePath, dbPath);

                    String dbFilePath = dbPath + "/" + "tapranch.sqlite";
                    SQLiteDatabase db=SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                    // If the database does not open, result stays false and the zip is not
                    // uploaded.
                    if (db.isOpen()) {
                        result = true;
                        // check the integrity of the tables in the database
                        if(!checkTablesIntegrity(db)) {
                            // Integrity failure overrides the earlier true so the database is
                            // still closed before returning false.
                            result = false;
                        }

                        db.close();
                    }

                } catch(Exception e) {
                    Log.e(PostGameStateManager.class.getName(), e);
                    return false;
                } finally {
                    // delete the extracted files here
                    File f = new File(dbPath+ "/" + "tapranch.sqlite");
                    f.delete();
                    f = new File(dbPath);
                    f.delete();
                }

                return result;
            }

            @Override
            protected void onCancelled() {
                // When the task is cancelled onPostExecute is not called, so this is the only
                // report the delegate gets.
                delegate.onFailure((byte) 10);
            }

            @Override
            protected void onPostExecute(Boolean resultBoolean) {
                // Runs on the main thread after doInBackground; true starts the upload, false
                // reports code 9.
                if(resultBoolean) {
                    File f = new File(zipFilePath);
                    HashMap<String, String> params = new HashMap<String, String>();

                    IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();
                    params.put("udid", config.getUdid());
                    params.put("game", config.getGameCode());
                    params.put("devicetype", config.getDeviceType());
                    params.put("osType", config.getOsType());
                    // Numbers are sent as decimal text, e.g. level 7 becomes "7".
                    params.put("level", userLevel+ "");
                    params.put("experience", xp+ "");
                    params.put("GV", config.getGameVersion()+ "");
                    params.put("type", "userkey");
                    // Identifies the player by the shared user's key, matching the "type" value
                    // "userkey" above.
                    params.put("userkey", User.getSharedUser().getUserKey());
                    params.put("OS", config.getOsVersion());

                    String posturl = gameServer;
                    // The game server string from the connect response is used as the post URL,
                    // with the zip file attached to the request.
                    WebFetcher wf = new WebFetcher(wfDelegate, new GameStatePostRequest( posturl, params, f), 0);
                    wf.startFetchingAsynchronously();
                } else {
                    delegate.onFailure((byte) 9);
                }
            }
        };
    }

    /**
     * Handles the upload result; both outcome paths delete the temp zip directory before telling
     * the delegate.
     */
    private IWebFetcherCallback wfDelegate = new IWebFetcherCallback() {

        @Override
        public void onSuccess(WebRequest webRequest, byte[] responseData) {
            // The reply is decoded with the platform default charset and then matched by
            // substring, not parsed.
            String res = new String(responseData);

            Util.deleteFile(zipDirPath);
            // Success is tested first, so a reply containing status_code "1" succeeds even if it
            // also carries the "higher" message; e.g. status_code "0" without that message falls
            // to code 9.
            if (res.contains("status_code=\"1\"")) {
                delegate.onSuccess();
            } else if(res.contains("status_code=\"0\"") && res.contains("Saved experience is higher")){
                delegate.onFailure(HIGHER_GAMESTATE_ALREADY_SAVED_ERROR);
            } else{
                delegate.onFailure((byte) 9);
            }
        }

        @Override
        public void onStart() {
            // Nothing
        }

        @Override
        public void onError(WebRequest webRequest, byte errorType) {
            // The fetcher's own error code is passed through unchanged to the delegate.
            Util.deleteFile(zipDirPath);
            delegate.onFailure(errorType);
        }

        @Override
        public void onProgress(int downloadedPercentage) {
        }
    };

    /**
     * Compiling each SELECT fails with an exception when its table is missing, which is caught and
     * turned into false; the counts themselves are never read, so empty tables still pass.
     */
    public boolean checkTablesIntegrity(SQLiteDatabase database) {
        Cursor cursor = null;
        String query = null;

        try {
            // Tables are checked in the reverse of their declaration order, and the first missing
            // one stops the check.
            query = "SELECT count(0) FROM " + TR_PRIZES_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_EVENT_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_EVENT_PLOTS;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_CURRENCY_ORDER_CLAIMS;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_SHARED_PREFERENCES;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_PURCHASE_HISTORY;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_EXCEPTION_LOG;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_NOTIFICATION_RECORD_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_FREE_ITEM_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_SENT_GIFT_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_GIFTS_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_TRANSACTIONS_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_NEIGHBOR_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_CLOUD_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_QUESTS_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_BUILDERPROCESSOR_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_BUILDEROUTPUT_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_BUILDERINPUT_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_BUILDER_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_FERTILIZER_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_DECORATION_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_BUILDING_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_TREE_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_CROP_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_BARN_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_USER_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_RANCH_TABLE;
            cursor = database.rawQuery(query, null);

            query = "SELECT count(0) FROM " + TR_LEVEL_TABLE;
            cursor = database.rawQuery(query, null);

            // Reached only after all 28 queries were prepared without error.
            Log.i("Checking Tables", "SuccessFul");
        } catch (Exception e) {
            Log.e("Checking Tables", e);
            Log.i("Checking Tables", "Db is currupted");
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return true;
    }

}
