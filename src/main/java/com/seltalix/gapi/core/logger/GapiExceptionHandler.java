/*
 * Keeps an in-memory, timestamped log of exceptions through one lazily created shared instance;
 * RegisterException appends, getExceptionLogs exposes the list and clear empties it.
 */
package com.seltalix.gapi.core.logger;

import com.seltalix.gapi.core.exception.GapiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GapiExceptionHandler {

	private static GapiExceptionHandler handler = null;

	private ArrayList<ExceptionHistory> exceptions = null;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private GapiExceptionHandler() {
	}

	public static GapiExceptionHandler getInstance() {
		// Creates the instance lazily without locking; the first caller builds it.
		if (handler == null)
			handler = new GapiExceptionHandler();
		return handler;
	}

	public void RegisterException(Exception e) {
		if (e != null) {
			// The list exists only after the first non-null exception, so getExceptionLogs returns
			// null until then.
			if (exceptions == null)
				exceptions = new ArrayList<ExceptionHistory>();

			// Entry text is the message, a separator and the converted trace; a null message shows
			// as "null" at the start.
			exceptions.add(new ExceptionHistory(sdf.format(new Date()), e
			        .getMessage()
			        + "_______" + GapiException.convertExceptionToString(e)));
		}

	}

	public ArrayList<ExceptionHistory> getExceptionLogs() {
		return exceptions;
	}

	public void clear() {

		if(exceptions!=null)
		exceptions.clear();
	}

	public class ExceptionHistory {
		public String time = "";
		public String stackTrace = "";

		public ExceptionHistory(String time, String stackTrace) {
			this.time = time;
			this.stackTrace = stackTrace;
		}

	}
}
