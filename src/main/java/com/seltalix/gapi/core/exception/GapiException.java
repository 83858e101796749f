/*
 * Defines the checked exception the gapi layer throws, keeping the underlying exception as its
 * cause. A helper renders any exception's stack trace through ExceptionManager.
 */
package com.seltalix.gapi.core.exception;

import com.seltalix.gapi.core.logger.ExceptionManager;

/**
 * Checked exception of the gapi layer: wraps the exception that caused a failure with a message
 * saying what failed.
 */
public class GapiException extends Exception {

	private static final long serialVersionUID = 1L;

	public GapiException(Exception cause, String message) {
		super(message, cause);
	}

	/** The exception's stack trace as text. */
	public static String convertExceptionToString(Exception e) {
		return ExceptionManager.getStackTrace(e);
	}
}
