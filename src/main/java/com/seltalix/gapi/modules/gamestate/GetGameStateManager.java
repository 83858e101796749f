/*
 * Fetches a saved game state from the game server and unpacks it into a local directory.
 * getGameState builds GET parameters from the request type, the shared user and the configuration,
 * then sends them asynchronously through WebFetcher. wfDelegate scans the response text for the
 * userKey, the udid and the Base64 GameState body. It decodes the body into tmpState.zip, checks
 * that every entry resolves inside savePath, extracts the archive, and reports onSuccess or
 * onFailure to the callback. Each outcome handled in onSuccess clears delegate after notifying it.
 */
package com.seltalix.gapi.modules.gamestate;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.modules.zipunzip.ZipUtil;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GetGameStateManager {

	/**
	 * Any type other than NEIGHBOUR, USERKEY or FRIEND, including SELF, UDID and 0, falls to the
	 * "udid" request type.
	 */
	public static final int SELF = 1;
	public static final int NEIGHBOUR = 2;
	public static final int USERKEY = 3;
	public static final int FRIEND = 4;
	public static final int UDID = 5;

	private int type = 0;
	private String udid = null;

	private int xp;
	private int userLevel;
	private String savePath;

	private IGetGameStateCallback delegate = null;

	public GetGameStateManager(IGetGameStateCallback delegate, int xp, int userLevel, String savePath, int type,
			String udid) {
		this.xp = xp;
		this.userLevel = userLevel;
		this.delegate = delegate;
		// A missing trailing slash is added, so "save" becomes "save/" and file names can be
		// appended directly.
		savePath = savePath.endsWith("/") ? savePath : savePath + "/";
		this.savePath = savePath;
		this.type = type;
		this.udid = udid;
	}

	public void getGameState() {
		ConnectResponse connectObj = GameLoader.getResponseObject();
		IGapiConfiguration configuration = GapiCoreEngine.getInstance().getConfiguration();
		final String getSateUrl = connectObj.getGameServer();
		HashMap<String, String> params = new HashMap<String, String>();
		if (type == NEIGHBOUR) {
			params.put("type", "neighbor");
		} else if (type == USERKEY) {
			params.put("type", "userkey");
			params.put("userkey", User.getSharedUser().getUserKey());
			params.put("udid", configuration.getUdid());
		} else if (type == FRIEND) {
			params.put("type", "userkey");
			params.put("userkey", User.getSharedUser().getCurrentVisitedFriendUserKey());
		} else {
			params.put("type", "udid");
		}
		// An explicit udid is used only for SELF. Every other type sends the configuration's udid,
		// which for USERKEY replaces the identical value put above.
		if (udid != null && type == SELF)
			params.put("udid", udid);
		else
			params.put("udid", configuration.getUdid());
		params.put("game", configuration.getGameCode());
		params.put("level", "" + userLevel);
		params.put("experience", "" + xp);
		params.put("devicetype", configuration.getDeviceType());
		params.put("GV", "" + configuration.getGameVersion());
		params.put("OS", "" + configuration.getOsVersion());
		params.put("osType", "" + configuration.getOsType());

		WebFetcher wf = new WebFetcher(wfDelegate, new WebGetRequest(getSateUrl, params), 0);
		wf.startFetchingAsynchronously();
	}

	private IWebFetcherCallback wfDelegate = new IWebFetcherCallback() {

		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(int downloadedPercentage) {
		}

		@Override
		public void onSuccess(WebRequest request, byte[] responseData) {
			String response = new String(responseData);
			// Success is detected by searching the raw text for status="OK", not by parsing XML.
			// new String uses the platform default charset.
			if (response.contains("status=\"OK\"")) {
				String userKey;
				try {
					// Takes the text after the first userKey=" up to the next quote, so
					// userKey="abc" yields abc. If the attribute is missing, indexOf returns -1
					// and substring throws, which leaves userKey as "".
					userKey = response.substring(response.indexOf("userKey=\"")).replaceFirst("userKey=\"", "");
					userKey = userKey.substring(0, userKey.indexOf("\""));
				} catch (Exception e) {
					userKey = "";
				}
				int start = response.indexOf("<GameState ");
				int end = response.indexOf("</GameState>");
				// A missing opening tag, or a closing tag found before it, reports error 6 with no
				// file written.
				if (start < 0 || end < start) {
					delegate.onFailure((byte) 6);
					delegate = null;
					return;
				}
				String gamestate = response.substring(start, end);
				// substring(6) skips the six characters of udid=", so udid="xyz" yields xyz. This
				// lookup sits outside any try here.
				String udid = gamestate.substring(gamestate.indexOf("udid=\"")).substring(6);
				udid = udid.substring(0, udid.indexOf("\""));
				// The Base64 zipped state follows the opening tag
				gamestate = gamestate.substring(gamestate.indexOf("\">")).replaceAll("\">", "");
				try {
					byte[] datas = Util.decodeBase64(gamestate);
					File dir = new File(savePath);
					if (!dir.exists())
						dir.mkdirs();
					Util.bytesToFile(datas, savePath + "tmpState.zip");
					// Every entry is checked before extraction starts, so a rejected archive
					// writes nothing into savePath and reports error 6.
					if (!entriesStayInside(savePath + "tmpState.zip", savePath)) {
						delegate.onFailure((byte) 6);
						delegate = null;
						return;
					}
					ZipUtil.extractZipContentsOfSourceFile(savePath + "tmpState.zip", savePath);
					delegate.onSuccess(udid, userKey);
					delegate = null;
				} catch (GapiException e) {
					Log.e(GetGameStateManager.class.getName(), e);
					delegate.onFailure((byte) 6);
					delegate = null;
				} finally {
					// The finally block runs on every exit from the try, including the early
					// return, so the temporary archive never stays behind.
					File tmpFile = new File(savePath + "tmpState.zip");
					if (tmpFile.exists())
						tmpFile.delete();
				}
			} else {
				// A response without status="OK" reports error 9.
				delegate.onFailure((byte) 9);
				delegate = null;
			}

		}

		@Override
		public void onError(WebRequest request, byte errorCode) {
			// Passes the fetcher's own code through. Unlike the onSuccess paths, this leaves
			// delegate set.
			delegate.onFailure(errorCode);
		}
	};

	/**
	 * Compares canonical paths, so an entry named "../x" resolves outside base and makes the
	 * result false, while an entry resolving to base itself is allowed. basePrefix ends with a
	 * separator, so "/data/save2" is not counted as inside "/data/save". Any IOException yields
	 * false, and errors while closing the zip are ignored.
	 */
	private boolean entriesStayInside(String zipPath, String baseDir) {
		ZipFile zip = null;
		try {
			String base = new File(baseDir).getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			zip = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String target = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(basePrefix))
					return false;
			}
			return true;
		} catch (IOException e) {
			Log.e(GetGameStateManager.class.getName(), e);
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
