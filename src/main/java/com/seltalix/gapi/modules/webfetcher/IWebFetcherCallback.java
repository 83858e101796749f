package com.seltalix.gapi.modules.webfetcher;

/**
 * {@link IWebFetcherCallback} is the delegate that needs to be passed as a delegate to
 * {@link WebFetcher}.
 * 
 * <br/>Use: Whenever the webFetching is needed, the methods of the class implementing
 * the IWebFetcherCallback can be notified with success or failure.
 * 
 */
public interface IWebFetcherCallback extends IWebRequestObserver{
	
	/**
	 * This method will be called when the data has been successfully
	 * loaded from the web URL.
	 * 
	 * @param url
	 *            The request the data was fetched for.
	 * @param fetchedData
	 *            The data fetched from the URL.
	 */
	public void onSuccess(final WebRequest url, byte [] fetchedData);

	/**
	 * This method is called when an error occurs in loading the web data from
	 * the URL.
	 * 
	 * @param url
	 *            The request for which the failure occurred.
	 * @param error
	 *            Specifies the type of error occurred.
	 * <ul>
	 * <li>
	 * {@link WebFetcher#NO_INTERNET_CONNECTION}
	 * <li>{@link WebFetcher#ERROR_REQUEST_TIMEOUT}
	 * <li>{@link WebFetcher#SOCKET_TIMEOUT_EXCEPTION}
	 * <li>{@link WebFetcher#UNKNOWN_HOST_EXCEPTION}
	 * <li>{@link WebFetcher#CLIENT_PROTOCOL_EXCEPTION}
	 * <li>{@link WebFetcher#DATA_PARSING_ERROR}
	 * <li>{@link WebFetcher#UN_EXPECTED_ERROR}
	 * <ul/>
	 * 
	 */
	public void onError(WebRequest url, byte error);
	
	
	/**
	 * Called just before fetching begins, and only when a network connection is present. With
	 * startFetchingAsynchronously it runs on the calling thread before the task executes.
	 */
	public void onStart();
}
