/*
 * Downloads a file through WebFetcher and checks the received data with a checker picked from the
 * file name before reporting success. A response that fails the check starts one extra fetch.
 * After that extra fetch, or after any error, callError spends the configured retries and only
 * then tells the delegate. Retries rely on the inherited listenerCalled flag, which must be true
 * before startFetchingAsynchronously will run.
 */
package com.seltalix.gapi.modules.webdownloader;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.files.AbstractHealthChecker;
import com.seltalix.gapi.files.DbFileChecker;
import com.seltalix.gapi.files.PNGFileChecker;
import com.seltalix.gapi.files.ZipFileChecker;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.io.File;

public class WebDownloader extends WebFetcher {

	public static int WD_INVALID_URL = 1;
	public static int WD_REQ_TIME_OUT = 2;
	public static int WD_DOWNLOAD_ERR = 3;
	private boolean downloadStatus = false;
	private boolean isZipFile = false;
	private File dFile = null;
	private byte noOfRetries = 0;
	public static final String ZIP_FILE_EXTENSION = ".zip";
	public static final String ZIP_FILE_NAME = "temp";
	private byte internalRetryCount = 0;
	private final byte MAX_INTERNAL_RETRY_COUNT = 1;
	private AbstractHealthChecker healthy = null;
	public WebDownloader(IWebFetcherCallback aDelegate,
			WebDownloadRequest aRequest, int aTag) {

		super(aDelegate, aRequest, aTag);
		checkFileType(aRequest.getFileName());

	}

	/**
	 * retryCount is narrowed to a byte, so values above 127 wrap; 200 becomes -56 and callError
	 * then never retries.
	 */
	public WebDownloader(IWebFetcherCallback aDelegate,
			WebDownloadRequest aRequest, int aTag, int retryCount) {
		super(aDelegate, aRequest, aTag);
		noOfRetries = (byte) retryCount;
		checkFileType(aRequest.getFileName());
		
		
	}

	/**
	 * Chooses by a substring position above zero, checked in the order zip, db, png. "a.zip.db"
	 * gets the zip checker, and a name with none of them leaves healthy null, so every response
	 * passes.
	 */
	private void checkFileType(String fName) {
		if (fName.indexOf(ZIP_FILE_EXTENSION) > 0) {
			isZipFile = true;
			this.healthy = new ZipFileChecker();
			
		} else if(fName.indexOf(".db") > 0){
			isZipFile = false;
			this.healthy  = new DbFileChecker();
		} else if(fName.indexOf(".png") > 0) {
			isZipFile = false;
			this.healthy  = new PNGFileChecker();
		}
	}
	


	@Override
	protected void callSuccess(WebRequest webRequest, byte[] responseData) {
		listenerCalled = true;
		
		if (this.healthy == null || this.healthy .isFileHealthy(responseData) == true) {
			this.delegate.onSuccess(webRequest, responseData);
		} else {
			if (this.internalRetryCount < MAX_INTERNAL_RETRY_COUNT) {
				retryCode(++internalRetryCount);
			} else {
				callError(webRequest, (byte) 11);
			}
		}
		
		// Kept while a retry started above is fetching it.
		if (listenerCalled)
			request = null;
	}
	
	/**
	 * Adds retryCount to the remaining retries, then tests and decrements. With 0 retries left, a
	 * bad file calls retryCode(1): 1 > 0, so a fetch restarts and the count drops to 0. A second
	 * bad file goes to callError, where retryCode(0) finds 0 and returns false.
	 */
	private boolean retryCode(byte retryCount) {
		boolean retried = true;
		
		noOfRetries += retryCount;
		if (noOfRetries-- > 0) {
			// Without this, startFetchingAsynchronously, which only starts when the flag is true,
			// would skip the retry.
			listenerCalled = true;
			startFetchingAsynchronously();
		} else {
			retried = false;
		}
		
		return retried;
	}

	@Override
	protected void callError(WebRequest webRequest, byte errorType) {
		Log.i("status", "callError(), now retrieing ==> " + noOfRetries);
		if (!retryCode((byte) 0)) {
			listenerCalled = true;
			if (this.delegate != null && errorType != ERROR_REQUEST_CANCELED)
				
			this.delegate.onError(webRequest, errorType);
		}
		if (listenerCalled)
			request = null;
	}

	public boolean getDownloadStatus() {
		return downloadStatus;
	}

	public void invalidateDownload() {
		if(request != null) request.invalidateRequest(); 
		if (dFile != null)
			dFile.delete(); // delete the invalid file

	}

	@Override
	public void invalidateRequest() {

		// The super call may end in callError, which clears request once the delegate is told; the
		// download is then not invalidated here.
		super.invalidateRequest();
		if (this.request != null)
			((WebDownloadRequest) this.request).invalidateDownload();

	}

	public boolean isZipFile() {
		return isZipFile;
	}

	public void setDownloadStatus(boolean aStatus) {
		downloadStatus = aStatus;
	}
}
