/*
 * Runs a batch of download requests with at most poolSize of them in flight at once. Requests wait
 * in a queue, and startDownloading polls them into WebDownloader instances, each given a rising
 * tag and this object as its callback. Every success or error goes through onEnd, which drops the
 * finished downloader from the pool and pulls more work from the queue. Once the queue is empty
 * and the success and failure counts add up to totalRequests, the listener gets the totals and the
 * counters reset. Start and progress events pass straight through to the listener.
 */
package com.seltalix.gapi.modules.multidownloader;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.webdownloader.WebDownloader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class WebMultiDownloader implements IWebFetcherCallback
{
	public static final int DEFAULT_POOL_SIZE = 5;
	public static final int NO_OF_RETRIES = 1;
	private int poolSize = 0;
	private Queue<WebDownloadRequest> requestesQuee = new LinkedList<WebDownloadRequest>();
	private WebMultiDownloaderListener multiDownloadListener = null;
	private int noOfRetries = 0;
	private int totalRequests = 0;
	private int successCount = 0;
	private int failCount = 0;
	private byte tagCounter = 0;
	private byte inProgressCounter = 0;
	private ArrayList<WebDownloader> pool = new ArrayList<WebDownloader>(DEFAULT_POOL_SIZE);
	private boolean invalidateOnFailure;

	/**
	 * A non-positive pool size falls back to 5 and a non-positive retry count falls back to 1. A
	 * null array throws, and an empty array leaves nothing queued. Nothing starts until
	 * startDownloading is called.
	 */
	public WebMultiDownloader(WebMultiDownloaderListener delegator, int noPool, int noRetries, WebDownloadRequest[] download, boolean shouldInvalidateOnFailure)
	{
		invalidateOnFailure = shouldInvalidateOnFailure;
		if (delegator != null)
		{
			multiDownloadListener = delegator;
		}

		if (noPool <= 0)
		{
			poolSize = DEFAULT_POOL_SIZE;
		}
		else
		{
			poolSize = noPool;
		}

		if (noRetries <= 0)
		{
			noOfRetries = NO_OF_RETRIES;
		}
		else
		{
			noOfRetries = noRetries;
		}

		if (download == null)
		{
			throw new IllegalArgumentException("No resources to download.");
		}
		else
		{
			int srcSize = download.length;
			if (srcSize > 0)
			{
				for (int i = 0; i < srcSize; i++)
				{
					addWebDownloadRequest(download[i]);
				}
			}
		}

	}

	/**
	 * Returns false for null or for a request equal to one still waiting in the queue; requests
	 * already polled into the pool are not checked.
	 */
	public boolean addWebDownloadRequest(WebDownloadRequest wdr)
	{
		boolean result = false;
		if (wdr != null && !(requestesQuee.contains(wdr)))
		{
			requestesQuee.add(wdr);
			totalRequests++;
			result = true;
		}

		return result;
	}

	/**
	 * Resetting the counters lets requests added later be counted as a fresh batch.
	 */
	private void callDelegate()
	{
		multiDownloadListener.downloadStatus(this, successCount, failCount);
		totalRequests = 0;
		successCount = 0;
		failCount = 0;
	}

	private WebDownloader getWebDownloader(WebDownloadRequest request, int tag)
	{
		WebDownloader wDownload = new WebDownloader(this, request, tag, noOfRetries);
		return wDownload;
	}

	private void onEnd(WebRequest w)
	{
		// Decrementing first frees a slot, so the startDownloading call below can fill it.
		inProgressCounter--;
		// remove the finished downloader from the pool
		if (pool != null && w != null)
		{
			for (int i = 0; i < pool.size(); i++)
			{
				// The finished downloader is found by comparing the toString of its request with
				// that of the reported request.
				if (pool.get(i).getRequest() != null && pool.get(i).getRequest().toString().equals(w.toString()))
				{
					pool.remove(i);
					break;
				}
			}
		}
		// start new fetching while requests are queued
		if (requestesQuee.size() > 0)
		{
			startDownloading();
		}
		else
		{
			// call delegator to send status if and only if all requests are
			// processed.
			if ((failCount + successCount) == totalRequests)
			{
				callDelegate();
			}
		}
	}

	public void onError(WebRequest webRequest, byte errorType)
	{
		synchronized (this)
		{
			Log.i(getClass().getName(), new StringBuilder("Download Failed Tag id = ").append(webRequest == null ? null : webRequest.getTag()).toString());
			failCount++;
			onEnd(webRequest);
			Log.i("multiDownloadListener", "onError");
			// onEnd has already refilled the pool from the queue, so in this branch those new
			// downloads are cancelled by invalidate together with the rest. The listener hears of
			// the error here only if requests were still waiting.
			if (invalidateOnFailure)
			{
				if (!requestesQuee.isEmpty())
				{
					multiDownloadListener.onError(webRequest, errorType);
					invalidate();
				}
			}
			else
			{
				multiDownloadListener.onError(webRequest, errorType);
			}
		}
	}

	public void onProgress(int downloadedPercentage)
	{
		multiDownloadListener.onProgress(downloadedPercentage);
	}

	public void onStart()
	{
		multiDownloadListener.onStart();
	}

	public void onSuccess(WebRequest webRequest, byte[] responseData)
	{
		synchronized (this)
		{
			Log.i(getClass().getName(), new StringBuilder("Download Completed Tag id = ").append(webRequest == null ? null : webRequest.getTag()).toString());
			successCount++;
			onEnd(webRequest);
			Log.i("multiDownloadListener", "onSuccess");
			// An IllegalArgumentException from the listener is logged here and does not reach the
			// downloader.
			try
			{
				multiDownloadListener.onSuccess(webRequest, responseData);
			}
			catch (IllegalArgumentException e)
			{
				Log.w("MultiDownloader", e.getMessage());
			}
		}
	}

	/**
	 * Start the next fetch request assigned to this object.
	 */
	private void startDonwload()
	{
		WebDownloadRequest request = requestesQuee.poll();
		// Pre-increment makes the first tag 1.
		WebDownloader wDownloader = getWebDownloader(request, ++tagCounter);
		if (wDownloader != null)
		{
			onStart();
			wDownloader.startFetchingAsynchronously();
			pool.add(wDownloader);
			inProgressCounter++;
		}
	}

	/**
	 * start downloading all resources by using pool size.
	 */
	public void startDownloading()
	{
		int size = requestesQuee.size();
		// The queue size is read before polling, so the loop never polls more than was queued. For
		// example, pool size 5 with 2 running and 10 queued starts 3 downloads before
		// inProgressCounter reaches 5.
		for (int i = 0; i < poolSize && inProgressCounter < poolSize && i < size; i++)
		{
			startDonwload();
			Log.i(getClass().getName(), "Download Started Tag id = " + tagCounter);
		}
	}

	/**
	 * Each downloader is taken out of the pool before it is cancelled. The counters are left as
	 * they are.
	 */
	public void invalidate()
	{
		requestesQuee.clear();
		while (!pool.isEmpty())
		{
			WebDownloader downloader = pool.remove(0);
			downloader.invalidateDownload();
		}

		pool.clear();
	}
}
