/*
 * Builds a multipart POST body that carries the form parameters followed by a zip file as the
 * "gamestate" part, and keeps it in postBytes.
 */
package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class GameStatePostRequest extends WebPostRequest {
	private File gameStateZipFile;
	public GameStatePostRequest(String urlStr, HashMap<String, String> params, File zipFile) {
		super(urlStr, params);
		gameStateZipFile = zipFile;
		buildGameStatePostRequest();
	}

	/**
	 * Left empty; the body is built only after gameStateZipFile is set, since both builders below
	 * read it.
	 */
	@Override
	protected void buildPostRequest() {
		
	}
	
	protected void buildGameStatePostRequest() {
		try {
			byte [] pData = getBoundaryMessage(boundary, params).getBytes("UTF-8");
			postBytes = appendEndBoundry(pData);
		} catch (Exception e) {
			Log.e(GameStatePostRequest.class.getName(), e);
		}
	}
	protected String getBoundaryMessage(String boundary,
			HashMap<String, String> params) throws UnsupportedEncodingException {
		String message = super.getBoundaryMessage(boundary, params);
		
		GVString str = new GVString(message);
		
		// The file bytes must follow this blank line directly; appendEndBoundry adds them.
		str.append("\r\n--", boundary, "\r\nContent-Disposition: form-data; name=\"gamestate\"; filename=\"", gameStateZipFile.getName(), "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		
		return str.toString();
	}
	
	protected byte[] appendEndBoundry(byte[] data) throws UnsupportedEncodingException, IOException{
		// The whole file is read into memory, then written after the header bytes before the
		// closing boundary is added.
		byte [] fileData = Util.fileToBytes(gameStateZipFile);
		ByteArrayOutputStream bas = null;
		try {
		bas = new ByteArrayOutputStream();
		bas.write(data);
		bas.write(fileData);
		return super.appendEndBoundry(bas.toByteArray());
	} finally {
		if(bas != null)
			try {
				bas.close();
			} catch (IOException e) {
			}
	}
	}
}
