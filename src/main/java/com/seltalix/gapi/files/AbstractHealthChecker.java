package com.seltalix.gapi.files;

/**
 * Base for checks on raw file data; each subclass checks one file type.
 */
public abstract class AbstractHealthChecker {

	/**
	 * This method checks if the file data is valid file.
	 * Note: This can be only PNG, Database, or a ZIP file.
	 * @param {array} file data
	 * @return {Boolean} true if health is ok otherwise false
	 */
	public abstract boolean isFileHealthy(byte[] object);
}
