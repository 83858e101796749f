/*
 * A static wrapper over android.util.Log that cannot be instantiated.
 */
package com.seltalix.gapi.core.logger;

/**
 * The gapi logger. Messages go to android.util.Log under the caller's tag; errors are logged with
 * the exception's message and its stack trace.
 */
public final class Log {

	private Log() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf passes a null message on as the text "null" rather than as null.
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable e) {
		// getMessage can return null, so it also goes through String.valueOf; the throwable itself
		// must not be null.
		android.util.Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
