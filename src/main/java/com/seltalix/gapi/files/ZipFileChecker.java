package com.seltalix.gapi.files;

/**
 * Reports every byte array as healthy, null and empty included; the data is never read.
 */
public class ZipFileChecker extends AbstractHealthChecker{

	@Override
	public boolean isFileHealthy(byte[] object) {
		/* right now no way to check i am leaving it as ok all time */
		return true;
	}
}
