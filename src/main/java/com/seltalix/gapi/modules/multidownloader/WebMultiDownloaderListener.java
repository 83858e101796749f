/*
 * Gets each download's callbacks, plus the success and error totals when a batch ends.
 */
package com.seltalix.gapi.modules.multidownloader;

import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;

public interface WebMultiDownloaderListener extends IWebFetcherCallback
{
	void downloadStatus(WebMultiDownloader multiDownloader, int countSuccess, int countError);
}
