/*
 * Builds a session record. The constructor fills device and game fields from the shared
 * configuration and response object and sets is_error to "1" whenever a value comes out null or
 * empty. It also signs the session with an MD5 of selected fields. getSMJsonFormat writes those
 * fields into a JSONObject, and getMd5 supplies the lowercase hex digest.
 */
package com.seltalix.gapi.dazzle;

import com.seltalix.gapi.core.GapiConfiguration;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionModel {

	public String udid;
	public String device_type;
	public String device_model;
	public String device_os;
	public String game_family_id;
	public String game_family;
	public String game;
	public String game_id;
	public String game_flavor;
	public String game_version;
	public String ts;
	public String auth;
	public String is_error = "0";
	GapiConfiguration gapiConfig = (GapiConfiguration) GapiCoreEngine
	        .getInstance().getConfiguration();
	/**
	 * Created once per instance and reused by every getSMJsonFormat call, so repeated calls
	 * rewrite the same keys in one shared object.
	 */
	JSONObject JsonFinalObject = new JSONObject();

	public SessionModel() {
		Date date = new Date();
		udid = gapiConfig.getUdid();
		// Every field follows the same pattern: a missing value becomes "" and sets is_error to
		// "1", and once set, is_error never returns to "0".
		if (udid == null || udid.length() == 0) {
			udid = "";
			is_error = "1";
		}
		device_type = "android";
		if (device_type == null || device_type.length() == 0) {
			device_type = "";
			is_error = "1";
		}
		device_model = gapiConfig.getDeviceType();
		if (device_model == null || device_model.length() == 0) {
			device_model = "";
			is_error = "1";
		}
		device_os = gapiConfig.getOsVersion();

		if (device_os == null || device_os.length() == 0) {
			device_os = "";
			is_error = "1";
		}
		game_family_id = GapiCoreEngine.getInstance().getResponseObject()
		        .getGame_id();
		if (game_family_id == null || game_family_id.length() == 0) {
			game_family_id = "";
			is_error = "1";
		}
		game_family = gapiConfig.getGameFamily();

		if (game_family == null || game_family.length() == 0) {
			game_family = "";
			is_error = "1";
		}
		game = gapiConfig.getGameName();
		if (game == null || game.length() == 0) {
			game = "";
			is_error = "1";
		}
		game_id = GapiCoreEngine.getInstance().getResponseObject().getGame_id();
		if (game_id == null || game_id.length() == 0) {
			game_id = "";
			is_error = "1";
		}
		game_flavor = "TRA";
		if (game_flavor == null || game_flavor.length() == 0) {
			game_flavor = "";
			is_error = "1";
		}
		// A float version such as 1.5 becomes "1.5", and 2 becomes "2.0".
		game_version = Float.toString(gapiConfig.getGameVersion());

		if (game_version == null || game_version.length() == 0) {
			game_version = "";
			is_error = "1";
		}
		ts = Long.toString(date.getTime());
		if (ts == null || ts.length() == 0) {
			ts = "";
			is_error = "1";
		}
		// The digest input is udid, game_family, game and ts joined with no separator, so changing
		// the order or adding a field changes auth.
		String t = udid + game_family + game + ts;
		auth = getMd5(t);
		// getMd5 returns "" only when MD5 is unavailable, which this check turns into is_error
		// "1".
		if (auth == null || auth.length() == 0) {
			auth = "";
			is_error = "1";
		}

	}

	public JSONObject getSMJsonFormat() {
		JSONObject JsonObject = JsonFinalObject;
		try {
			JsonObject.put("udid", udid);
			JsonObject.put("device_type", device_type);
			JsonObject.put("device_model", device_model);
			JsonObject.put("device_os", device_os);
			JsonObject.put("game_family_id", game_family_id);
			JsonObject.put("game_family", game_family);
			JsonObject.put("game", game);
			JsonObject.put("game_id", game_id);
			JsonObject.put("game_flavor", game_flavor);
			JsonObject.put("game_version", game_version);
			JsonObject.put("ts", ts);
			JsonObject.put("auth", auth);
		} catch (JSONException e) {
			Log.e(SessionModel.class.getName(), e);
		}
		return JsonObject;
	}

	public final static String getMd5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
			        .getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer(messageDigest.length + 1);
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a negative byte into 0-255; without it, byte -1 would
				// print as "ffffffff" instead of "ff".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// Pads single-digit values, e.g. 0x0A gives "a" and becomes "0a", so the 16-byte
				// digest always yields 32 characters.
				while (h.length() < 2)
					h = "0" + h;

				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			Log.e(SessionModel.class.getName(), e);

		}
		return "";
	}
}
