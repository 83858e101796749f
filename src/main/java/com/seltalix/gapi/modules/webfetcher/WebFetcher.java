package com.seltalix.gapi.modules.webfetcher;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.GapiExceptionHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

/**
 * WebFetcher class takes care of fetching data from the given web URL.It creates a parallel thread to fetch
 * data from the web and notify the result to its listener.
 * WebFetcher uses {@link WebRequest} to get data from the web.
 * 
 *use {@link #startFetchingAsynchronously()} methods for doing web fetching operation asynchronously
 *use {@link #startFetchingSynchronously()} methods for doing web fetching operation Synchronously
 *use {@link #invalidateRequest()} methods to cancel web fetching operation 
 *
 */

public class WebFetcher implements IWebRequestObserver{
	/**
	 * This error message constant is used while notifying there is no internet
	 */
	public static final byte NO_INTERNET_CONNECTION = 1;

	/**
	 * this error message constant is used while notifying if there is any
	 * request time out (2 minute)
	 */
	public static final byte ERROR_REQUEST_TIMEOUT = 2;

	/**
	 * if there is socket connection failure that is notified by
	 * SOCKET_TIMEOUT_EXCEPTION
	 */
	public static final byte SOCKET_TIMEOUT_EXCEPTION = 3;

	/**
	 * if there is failure in accessing host it returns UNKNOWN_HOST_EXCEPTION
	 */
	public static final byte UNKNOWN_HOST_EXCEPTION = 4;

	/**
	 * if there is http failure it notified by
	 * CLIENT_PROTOCOL_EXCEPTION
	 */
	public static final byte CLIENT_PROTOCOL_EXCEPTION = 5;
	
	/**
	 * Notify if some unexpected errors happens
	 */
	public static final byte UN_EXPECTED_ERROR = 6;
	
	/**
	 * Notify is their is any web request error
	 */
	public static final byte DATA_FETCHING_ERROR = 7;
	
	/**
	 * this error message constant is used while notifying if there is any
	 * data parsing issue
	 */
	public static final byte DATA_PARSING_ERROR = 8;
	
	/**
	 * this error message constant is used while notifying if there is any
	 * server error
	 */
	public static final byte SERVER_COMM_ERROR = 9;
	
	/**
	 * this error message constant is used while notifying if there is any
	 * request had been canceled
	 */
	public static final byte ERROR_REQUEST_CANCELED = 10;
	
	/**
	 * Sent by WebDownloader when a payload still fails its file check after its retry.
	 */
	public static final byte ERROR_BAD_FILE = 11;

		/**
	 * This constant is used to define the timeout in millisecond
	 */
	public static final int timeout = 120000;

	/**
	 * newTask fetches the data from the server in the background
	 */
	private AsyncTask<Void, Void, Integer> newTask;

	/**
	 * delegate will notifies the result of web fetching.
	 */
	protected IWebFetcherCallback delegate;
	
	/**
	 * Whether the listener has been notified for the current request.
	 */
	protected boolean listenerCalled = true;
	

	private String responseMimeType = null;
	/**
	 * It will keep the response data which is in byte array.
	 */
	private byte[] responseData = null;

	
	/** Keeps track the present request 
	 * 
	 */
	protected WebRequest request = null;
	
	/**
	 * The request given at construction, used again when the fetcher is started after a result.
	 */
	private final WebRequest initialRequest;
	
	/**
	 * webfetcher maintains the TAG ID to identify it self among other webfetcher
	 */
	private int tag ;
	/**
	 * Timer for schedulling the timeout for the current web request
	 */
	private Timer timer;
	
	@Override
	public void onProgress(int downloadedPercentage) {
		this.delegate.onProgress(downloadedPercentage);
	}
	
	/**
	 * WebFetcher needs the delegate to notify on data download success or failure. The Request of
	 * {@link WebRequest} must be implemented to get the data.
	 * @param aDelegate
	 * @param aRequest
	 * @param aTag
	 */
	public WebFetcher(IWebFetcherCallback aDelegate,
		WebRequest aRequest, int aTag) {
		this.delegate = aDelegate;
		this.tag = aTag;
		this.request = aRequest;
		this.initialRequest = aRequest;
		// Registering as the progress observer lets downloads report through onProgress to the
		// delegate.
		if(this.request != null) this.request.setProgressObserver(this);
	}
	
	
	/**
	 * Notifies the delegate that the request failed.
	 * 
	 * @param errorType
	 *            Byte specifying the type of error occurred.
	 */
	protected void callError(WebRequest webRequest, byte errorType){
		// Setting listenerCalled allows the next start. The delegate receives the request before
		// the field is cleared.
		listenerCalled = true;
		if(this.delegate != null)
		this.delegate.onError(webRequest, errorType);
		request = null;
	}
	
	/**
	 * This method will notify about the start of the data retrieving.
	 */
	protected void callStart(){
		if(this.delegate != null) this.delegate.onStart();
	}
	
	/**
	 * {@link #cancelRequest} method will cancel all the request

		 */
	private void cancelRequest(){
		
		// A pending or running task is cancelled, and its onCancelled reports the timeout. Without
		// such a task, as in the synchronous path, the timeout is reported here directly.
		if(request!= null) this.request.invalidateRequest();
		if (this.newTask != null
				&& (this.newTask.getStatus() == AsyncTask.Status.RUNNING || this.newTask
						.getStatus() == AsyncTask.Status.PENDING)) {
			this.newTask.cancel(true);

		} else {
			callError(request,ERROR_REQUEST_TIMEOUT);
		}
		
	}
	protected void callSuccess(WebRequest webRequest, byte [] data)
	{
		listenerCalled = true;
		if(this.delegate != null) this.delegate.onSuccess(webRequest, data);
		request = null;
	}
	public String getResponseMimeType() {
		return responseMimeType;
	}
	public int getTag() {
		return tag;
	}
	/**
	 * This method is to get the new instance AsyncTask.
	 * 
	 * @return AsyncTask<Void, Void, Integer> The AsyncTask instance. This will
	 *         be responsible for fetching the data in background and return
	 *         the error code for the operation.
	 */
	private AsyncTask<Void, Void, Integer> getTask() {
		// Status codes are 5 success, 0 socket timeout, 1 no connection, 2 protocol error, 3
		// unexpected, 4 unknown host. The specific catches must stay ahead of IOException, because
		// SocketTimeoutException, UnknownHostException and ClientProtocolException are all
		// IOExceptions.
		return new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int status = 5;// 5 means success
				try {
					startFetching();
				} catch (SocketTimeoutException e) {
					status = 0;
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (UnknownHostException e) {
					status = 4;
					// An unknown host while a connection exists is reported as code 1 (no
					// connection). Without a connection it stays code 4.
					if (Util.isConnectedToInternet()) {
						status = 1;
					}
					GapiExceptionHandler.getInstance().RegisterException(e);

				} catch (ClientProtocolException e) {
					status = 2;
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (IOException e) {
					status = 1;
					GapiExceptionHandler.getInstance().RegisterException(e);

				} catch (Exception e) {
					status = 3;
					GapiExceptionHandler.getInstance().RegisterException(e);
				}

				return status;
			}

			/*
			 * In case of the connection failure we are canceling up the async
			 * task from the timer*
			 */
			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Stopping the timer keeps RemindTask from firing after the task has ended.
				timer.cancel();
				callError(request,ERROR_REQUEST_TIMEOUT);
				
			}

			/*
			 * The task will come back and notify this method with the error
			 * code which was set in the doInBackground() .
			 */
			@Override
			protected void onPostExecute(Integer errorCode) {
				timer.cancel();
				if (errorCode == 0) {
					callError(request,SOCKET_TIMEOUT_EXCEPTION);
				} else if (errorCode == 2) {
					callError(request, CLIENT_PROTOCOL_EXCEPTION);
				} else if (errorCode == 4) {
					callError(request,UNKNOWN_HOST_EXCEPTION);
				} else if (errorCode == 1) {
					callError(request,NO_INTERNET_CONNECTION);
				} else if (errorCode == 3) {
					callError(request,UN_EXPECTED_ERROR);
				}else {
					callSuccess(request,responseData);
				}
			}

		};

	}

	/*
	 * Cancels the current request.
	 */
	public void invalidateRequest() {

	cancelRequest();
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * This method performs the actual task of fetching the data from the web
	 * service server
	 */
	private void startFetching() throws Exception {
		if(request != null)  
		this.responseData = this.request.getResponseData();

	}
	
	/**
	 * Do not call this method starting of the thread. This method of fetching
	 * data happens asynchronously. So do not call this method if you need
	 * to fetch data synchronously.
	 */
	public void startFetchingAsynchronously() {
		// Stops a second start from overlapping a request whose listener has not yet been
		// notified; listenerCalled starts as true.
		if (this.listenerCalled) {
			this.listenerCalled = false;
			if (this.request == null) this.request = this.initialRequest;
			if (!isConnectedToInternet()) {
				callError(this.request,NO_INTERNET_CONNECTION);
			} else {
				// The timer starts before execute, so the 120000 ms limit covers the whole
				// background task.
				startTimer();
				this.newTask = getTask();
				callStart();
				this.newTask.execute();
			}
		}

	}
	// Cancels the request when the timeout elapses before the listener is notified.

	private class RemindTask extends TimerTask {
		/**
		 * Runs on the Timer thread, and cancels only while no result has been delivered.
		 */
		public void run() {
			if (!listenerCalled){
				invalidateRequest();
			}
		}
	}

	/**
	 * Do not call this method for starting the thread. This method of
	 * fetching data happens synchronously. So only call this method if you
	 * need to fetch data synchronously.
	 */
	public void startFetchingSynchronously() {

		if (this.listenerCalled) {
			this.listenerCalled = false;
			if (this.request == null) this.request = this.initialRequest;
			if (!isConnectedToInternet()) {
				callError(this.request,NO_INTERNET_CONNECTION);
			} else {
				startTimer();
				try {
					callStart();
					startFetching();
					// The timer is not cancelled on success. When it fires, RemindTask finds
					// listenerCalled set and does nothing.
					callSuccess(this.request,this.responseData);
				} catch (SocketTimeoutException e) {
					timer.cancel();
					callError(this.request,SOCKET_TIMEOUT_EXCEPTION);
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (UnknownHostException e) {
					timer.cancel();
					
					// Same mapping as the asynchronous path: a known connection gives
					// NO_INTERNET_CONNECTION, otherwise UNKNOWN_HOST_EXCEPTION.
					if (Util.isConnectedToInternet()) {
						callError(this.request,NO_INTERNET_CONNECTION);
					} else {
						callError(this.request,UNKNOWN_HOST_EXCEPTION);
					}
					GapiExceptionHandler.getInstance().RegisterException(e);

				} catch (ClientProtocolException e) {
					timer.cancel();
					callError(this.request,CLIENT_PROTOCOL_EXCEPTION);
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (IOException e) {
					timer.cancel();
					// Any other IOException is reported as NO_INTERNET_CONNECTION.
					callError(this.request,NO_INTERNET_CONNECTION);
					GapiExceptionHandler.getInstance().RegisterException(e);
				} catch (Exception e) {
					e.printStackTrace();
					timer.cancel();
					callError(this.request,UN_EXPECTED_ERROR);
					GapiExceptionHandler.getInstance().RegisterException(e);
				}
			}

		}

	}
	private void startTimer(){
		// Each start creates a new Timer, and every completion path above cancels it except
		// synchronous success.
		timer  = new Timer();
		timer.schedule(new RemindTask(), timeout);
	}
	public WebRequest getRequest() {
		return request;
	}
	
	/*
	 * This method checks for the Internet connectivity.
	 * 
	 * @return
	 * boolean 
	 * returns true if the internet is available. false otherwise. 
	 */
	private boolean isConnectedToInternet() {
		ConnectivityManager cm = GameContext.sharedGameContext().getConnectivityManager();
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		if (netInfo != null && netInfo.isConnectedOrConnecting())
			return true;
		return false;
	}
}
