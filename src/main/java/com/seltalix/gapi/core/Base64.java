/*
 * Wraps the platform decoder with default flags and turns its IllegalArgumentException into a
 * checked IOException that keeps the cause.
 */
package com.seltalix.gapi.core;

import java.io.IOException;

/**
 * Base64 decoding for the gapi layer. Input that is not Base64 is reported as an IOException.
 */
public class Base64 {

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
