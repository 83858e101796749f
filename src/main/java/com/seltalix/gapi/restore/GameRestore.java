/*
 * Fetches a user's saved games and appends each one, as a GameRestoreStruct, to the list given to
 * the constructor. callService hands the inner callback to a new Restore, whose onSuccess parses
 * the response as a JSON array and reads game, last_saved, exp and level from each element. Start,
 * progress and error events are ignored.
 */
package com.seltalix.gapi.restore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GameRestore {
	ArrayList<GameRestoreStruct> games = null;

	private RestoreCallback callback = new RestoreCallback() {

		public void onError(byte errorType) {
		}

		public void onProgress(int downloadedPercentage) {

		}

		public void onStart() {
		}

		public void onSuccess(String respnse) {
			try {
				JSONArray jsonResponse = new JSONArray(respnse);

				for (int i = 0; i < jsonResponse.length(); i++) {
					GameRestoreStruct grs = new GameRestoreStruct();

					grs.gameName = jsonResponse.getJSONObject(i).getString(
							"game");
					grs.last_saved = jsonResponse.getJSONObject(i).getDouble(
							"last_saved");
					grs.xp = jsonResponse.getJSONObject(i).getInt(
							"exp");
					grs.level = jsonResponse.getJSONObject(i).getInt(
							"level");
					games.add(grs);
				}
			} catch (JSONException e) {
				// A malformed element or missing key stops parsing here, and structs already added
				// stay in games.
				e.printStackTrace();
			}

		}

	};

	public GameRestore(ArrayList<GameRestoreStruct> grs) {
		games = grs;
	}

	public void callService(String userkey, String gamesName) {

		Restore restore = new Restore(callback);
		restore.performAction(userkey, gamesName);

	}

}
