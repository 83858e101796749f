package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.core.logger.GapiExceptionHandler;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class handles the generation of Request URL, sending it to server and response from server
 *
 */
class ConnectHandler implements IWebFetcherCallback
{
	private IConnectHandlerCallback delegate = null;
	private ConnectResponse responseObject = null;
	private WebFetcher connectXMLfetcher = null;
	
	/**
	 * Constructor
	 * @param aDelegate delegate to call the callback functions
	 */
	public ConnectHandler(final IConnectHandlerCallback aDelegate)
	{
		// The delegate is called without null checks, so it must not be null.
		this.delegate = aDelegate;
	}
	
	/**
	 * This function sends the request to game loader server and gets the response.
	 * @param url server url
	 * @param parameters request parameters
	 */
	public void fetchResponse(String url, HashMap<String, String> parameters)
	{
		ConnectResponse.connectSentTime = new Date();
		// gameConnect is appended only when parameters are given, adding a slash only if one is
		// missing: "base" becomes "base/gameConnect". With null parameters the url is used as is.
		if (parameters != null)
		{
			if (!url.endsWith("/"))
				url += "/";
			
			url += "gameConnect";
		}
		connectXMLfetcher = new WebFetcher(this,  new WebGetRequest(url, parameters), 0);
		
		if(connectXMLfetcher != null)
		{
			ConnectResponse.connectSentTime = new Date();
			connectXMLfetcher.startFetchingAsynchronously();
		}
	}
	
	/**
	 * This method is webfetcher callback to get notified of failure of request
	 * @param webRequest request which has failed
	 * @param errCode error code according the type of error
	 */
	@Override
	public void onError(final WebRequest webRequest, final byte errCode)
	{
		// error code 10: request was cancelled
		if (errCode != 10)
			this.delegate.onFailure(errCode);
	}
	
	/**
	 * This method is webfetcher callback to get notified of success of request
	 * @param webRequest request which has succeeded
	 * @param response response obtained From request
	 */
	@Override
	public void onSuccess(final WebRequest webRequest, final byte[] response)
	{
		try
		{
			// Stamped before parsing, so parse time is not counted as network time.
			ConnectResponse.connectReceiveTime = new Date();
			Document doc = XMLParser.getDocument(response);
			Element serverResponseElement = (Element)doc.getElementsByTagName("ServerResponse").item(0);
			String status = XMLParser.getStrValue(serverResponseElement, "status");
			// error code 9: invalid response
			if (status.equalsIgnoreCase("error"))
				this.delegate.onFailure((byte) 9);
			else
			{
				// Without a request the response is not rebuilt, so the delegate gets the previous
				// response or null.
				if(webRequest != null)
				{
					this.responseObject = new ConnectResponse(doc);
					responseObject.setServerRequestRecievedTime(webRequest.getHeaderField("gvs_request_recieve_time"));
					responseObject.setServerResponseSentTime(webRequest.getHeaderField("gvs_response_sent_time"));
				}
				
				// This runs inside the try. An exception thrown by the delegate here is turned
				// into onFailure(9), so the delegate can see both calls.
				this.delegate.onSuccess(this.responseObject);
			}
		}
		catch (Exception e)
		{
			// Any parse or access exception is reported as invalid response and registered.
			this.delegate.onFailure((byte) 9);
			GapiExceptionHandler.getInstance().RegisterException(e);
		}
	}
	
	/**
	 * This method returns response from gameloader server
	 */
	public ConnectResponse getResponseObject()
	{
		return this.responseObject;
	}

	/**
	 * This method is webfetcher callback to get notified of start of request
	 */
	@Override
	public void onStart()
	{
	}

	/**
	 * This method is webfetcher callback to get notified of progress of request
	 */
	@Override
	public void onProgress(int percentage)
	{
	}
	
	/**
	 * Cancel request to server
	 */
	public void cancel()
	{
		if (this.connectXMLfetcher != null)
		{
			this.connectXMLfetcher.invalidateRequest();
			// Cleared so a second cancel does nothing. The next fetchResponse creates a new
			// fetcher.
			this.connectXMLfetcher = null;
		}
	}
}
