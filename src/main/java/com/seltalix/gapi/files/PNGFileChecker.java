package com.seltalix.gapi.files;

/**
 * Reports every byte array as healthy, null and empty included; the bytes are not inspected.
 */
public class PNGFileChecker extends AbstractHealthChecker {

	/* TODO
	 * Need to add more check some simple can be like opening the same file again and again and then 
	 * comparing another one is not that much efficient. Will keep it that way for now we have at the least 
	 * check it
	 */
	@Override
	public boolean isFileHealthy(byte[] object) {
		return true;
	}

}
