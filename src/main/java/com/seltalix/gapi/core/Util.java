/*
 * Static helpers shared by the gapi code: file reads and writes, Base64 decoding, SHA-1 hashing
 * and signature checks, query-string building, user-facing error texts, a connectivity probe and a
 * cached font. The methods are independent and keep no state except the cached Typeface;
 * compareSignatures builds on generateSHA1Hash, which relies on convertToHex for its output.
 */
package com.seltalix.gapi.core;

import android.graphics.Typeface;

import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Util {

	private static Typeface myTypeface = null;

	public static void bytesToFile(byte[] data, String path)
			throws GapiException {
		File imageFile = new File(path);
		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates an existing file, so old contents are replaced; IO errors
			// are wrapped in GapiException and failures on close are ignored.
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			fos.write(data);
		} catch (IOException e) {
			throw new GapiException(e, e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Concatenates inputs in order with no separator, hashes them with SHA-1 and compares the
	 * lowercase hex digest to signature byte by byte; inputs {"a","b"} are hashed as "ab". Null
	 * arguments or any hashing error give false.
	 */
	public static boolean compareSignatures(String[] inputs, String signature) {
		boolean res = false;
		if (inputs != null && signature != null && signature != "") {
			StringBuilder str = new StringBuilder();
			int size = inputs.length;
			for (int i = 0; i < size; i++) {
				str.append(inputs[i]);
			}

			try {
				String sign = generateSHA1Hash(str.toString());
				res = MessageDigest.isEqual(sign.getBytes("UTF-8"),
						signature.getBytes("UTF-8"));
			} catch (Exception e) {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Turns each byte into two lowercase hex digits, high nibble first: the loop body runs twice
	 * per byte and the mask drops the sign bits, so byte -81 (0xAF) gives 'a' then 'f'.
	 */
	private static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer(data.length + 1);
		// byte to hex conversions
		for (int i = 0; i < data.length; i++) {
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else
					buf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	public static String createQueryStringFromHashMap(
			HashMap<String, String> hashMap) {

		GVString queryString = new GVString();

		String res = "";

		if (hashMap != null) {
			if (!hashMap.isEmpty()) {
				Set<String> keySet = hashMap.keySet();
				Iterator<String> keyIterator = keySet.iterator();

				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					queryString.append(key, "=", hashMap.get(key), "&");
				}
				res = queryString.toString();
				// Drops the trailing & after the last pair; pairs come out in HashMap iteration
				// order and values are not URL-encoded. A null or empty map gives an empty string.
				res = res.substring(0, res.length() - 1);
			}
		}
		return res;
	}

	public static File createWriteableFileAtPath(String path) {

		File file = new File(path);
		boolean isDirectory = file.isDirectory();

		if (isDirectory) {
			return null;
		}

		boolean isExist = file.exists();

		// An existing file is deleted and recreated so the caller gets an empty file; a directory
		// path, a failed delete or create, or any exception returns null.
		if (isExist) {

			boolean deleteFlag = file.delete();
			if (!deleteFlag) {
				return null;
			}
			try {
				boolean createFlag = file.createNewFile();
				if (!createFlag) {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		} else {
			try {
				boolean createFlag = file.createNewFile();
				if (!createFlag) {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}

		return file;
	}

	public static byte[] decodeBase64(String inputString) throws GapiException {

		byte bytes[] = null;

		try {
			bytes = Base64.decode(inputString);
		} catch (IOException e) {
			throw new GapiException(e, e.getMessage());
		}
		return bytes;

	}

	public static void deleteFile(String path) {

		// Null or empty paths and missing files are ignored, and a failed delete is not reported.
		if (path != null && !path.equals("")) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	public static byte[] fileToBytes(File file) {

		byte[] fileBytes = (byte[]) null;
		FileInputStream in = null;

		// Returns null for a null file or after any read error, which is logged; otherwise the
		// whole file is copied in 1024-byte chunks until read returns -1.
		if (file == null) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			in = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer, 0, buffer.length)) > -1) {
				out.write(buffer, 0, len);
			}
			fileBytes = out.toByteArray();
		} catch (FileNotFoundException e) {
			Log.e(Util.class.getName(), e);
		} catch (Exception e) {
			Log.e(Util.class.getName(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(Util.class.getName(), e);
			}

			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e(Util.class.getName(), e);
			}
		}
		return fileBytes;
	}

	public static String generateSHA1Hash(String input)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {

		MessageDigest md = MessageDigest.getInstance("SHA-1");
		// Hashes the ISO-8859-1 bytes of input and returns the 40-character lowercase hex digest
		// built by convertToHex.
		md.update(input.getBytes("iso-8859-1"), 0, input.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	public static String urlEncode(String val) {

		// Only spaces are encoded: "a b c" becomes "a%20b%20c", and every other character passes
		// through unchanged.
		String strArr[] = val.split(" ");

		StringBuffer strBuf = new StringBuffer(strArr.length + 1);

		for (int i = 0; i < strArr.length; i++) {
			strBuf.append(strArr[i]);
			if (i + 1 != strArr.length) {
				strBuf.append("%20");
			}
		}
		val = strBuf.toString();
		return val;
	}

	/**
	 * Get the error message corresponding to the given error type
	 *
	 * @param errorType
	 *            The error type whose error message is required
	 *
	 * @return The corresponding error message
	 */
	public static String getErrorMessage(byte errorType) {
		String errorMsg = null;

		// Unlisted types, including 0, fall through to the same generic text as type 6.
		if (errorType == 3) {
			errorMsg = "Looks like server is taking too long.";
		} else if (errorType == 2) {
			errorMsg = "Request timed out. Its taking too long to connect to the server.";
		} else if (errorType == 4) {
			errorMsg = "Server is not available at the moment.";
		} else if (errorType == 1) {
			errorMsg = "You must be connected to the internet to play DreamRanch.";
		} else if (errorType == 5) {
			errorMsg = "Invalid data received from server.";
		} else if (errorType == 7) {
			errorMsg = "Unable to fetch data at the moment.";
		} else if (errorType == 6) {
			errorMsg = "An unexpected problem has occured. Please check your network settings.";
		} else if (errorType == 9) {
			errorMsg = "An unexpected problem has occured while communicating with server.";
		} else if (errorType == 12) {
			errorMsg = "Game cannot be saved. Saved experience on server is higher.";
		} else {
			errorMsg = "An unexpected problem has occured. Please check your network settings.";
		}

		return errorMsg;

	}

	public static boolean isConnectedToInternet() {
		HttpURLConnection urlConnect = null;

		try {
			URL url = new URL("http://www.google.com");
			// Fetches content over HTTP synchronously, so the caller blocks until the request
			// completes or fails; any exception, such as no network, gives false.
			urlConnect = (HttpURLConnection) url.openConnection();
			urlConnect.getContent();

		} catch (Exception e) {
			return false;
		} finally {
			try {
				urlConnect.disconnect();
			} catch (Exception e) {
			}

		}

		return true;
	}

	public static Typeface getTypeFace() {
		// Loaded from the app's assets on the first call, then cached in myTypeface and returned
		// for every later call.
		if (myTypeface == null)
			myTypeface = Typeface.createFromAsset(BaseActivity.getContext()
					.getAssets(), "markerfeltnormal.ttf");
		return myTypeface;
	}

}
