package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//Fetchers will inherit this class and implement the behaviour accordingly
public abstract class WebRequest 
{
	//Attributes
	private static int TAG =0;
	/**
	 * Base for fetchers: getResponseData runs openConnection, handleRequestPreCondition,
	 * sendRequest, then buildResponseData, and always ends with invalidateRequest.
	 */
	protected URL	 	url = null;
	protected HttpURLConnection con = null;
	protected InputStream is = null;
	protected BufferedInputStream bis = null; 
	protected IWebRequestObserver progressObserver = null;
	private int requestTag=0;
	
	//Methods
	public WebRequest (String urlStr)
	{
		try 
		{
			// Tags come from a static counter, so instances get 0, 1, 2 and so on in construction
			// order.
			requestTag=TAG++;
			String s = Util.urlEncode(urlStr);
			url = new URL(s);
		} catch (MalformedURLException e) 
		{
			// A malformed URL leaves url null; openConnection then leaves con null and
			// getResponseData returns null.
			Log.e(WebFetcher.class.getName(), e);
			url = null;
		}
	}
	
	//Set progress observer
	void setProgressObserver (IWebRequestObserver observer)
	{
		progressObserver = observer;
	}
	
	//Open connection for request creation and execution
	protected void openConnection() throws Exception
	{
		if (url != null)
		{
			con = (HttpURLConnection) url.openConnection();
			// 120000 ms, two minutes, for both connecting and each read.
			con.setConnectTimeout(120000);
			con.setReadTimeout(120000);
		}
	}
	
    //Return header field value for corresponding key
	public String getHeaderField(String key)
	{
		// con is null before openConnection or when url is null, so this throws then.
		return con.getHeaderField(key);
	}
	
	//Return url attribute
	public String getUrl()
	{
		return url != null ? url.getPath(): "";
	}
	
	//Return query attribute
	public String getQuery()
	{
		return url != null ? url.getQuery(): "";
	}

	//Close connection for request creation and execution
	protected void disconnetConnection()
	{
		if (con != null)
			con.disconnect();
	}
	
	//Build response data from server response data stored in BufferedStream
	protected byte[] buildResponseData(BufferedInputStream bis) throws Exception
	{
		ByteArrayOutputStream byteStream = null; 
		byte[] responseData = (byte[])null;
		if (bis != null)
		{
			try
			{
				byteStream = new ByteArrayOutputStream();
				int downloadImageSize=0;
				//Read the stream and extract data
				byte[] buf = new byte[1024];
				int bytesRead = 0; 
				// Integer division: 50000 available bytes gives 500, so 25000 bytes read is
				// progress 50, reported as 51; at 100 or above it is reported as 100.
				float percentage = bis.available()/100;
				while ((bytesRead = bis.read(buf, 0, buf.length)) > -1)
			    {
			    	byteStream.write(buf, 0, bytesRead);
			    	downloadImageSize+=bytesRead;
			    	float progress=(downloadImageSize)/percentage;
			    	int completedProgress=(int)progress;
			    	completedProgress=completedProgress%100 + 1;
					completedProgress=progress>=100?100:completedProgress;
					if (progressObserver != null)
					{
						progressObserver.onProgress(completedProgress);
					}
			    }
				responseData = byteStream.toByteArray();
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				if (byteStream != null)
				{
					byteStream.close();
				}
			}
		}
		return responseData;
	}

	//Get response data (contain the server response)
	byte[] getResponseData() throws Exception
	{
		byte[] result = (byte[])null;
		try
		{
			openConnection();
			if (con != null)
			{
				//Handle pre condition
				handleRequestPreCondition();
				
				//Normal procedure
				sendRequest();
				result = buildResponseData(bis);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			// Runs on success and failure alike, so the streams are gone once this returns.
			invalidateRequest();
		}
		
		return result;
	}
	
    //Pre condition which needs to be done before sending request to server
	protected void handleRequestPreCondition() throws Exception
	{
	}
	
	//Core part of sending request
	protected void sendRequest() throws Exception
	{
		is = con.getInputStream();
		// For HTTP error statuses getInputStream throws, and the exception leaves getResponseData.
		bis = new BufferedInputStream(is);
	}	
	
	//Invalidate variable to free memory
	public void invalidateRequest()
	{
		if (is != null)
		{
			try 
			{
				is.close();
				// The connection is only disconnected when an input stream was opened.
				disconnetConnection();
			} catch (Exception e) 
			{
				Log.e(WebGetRequest.class.getName(), e);
			}
		}
		
		if (bis != null)
		{
			try 
			{
				bis.close();
			} 
			catch (Exception e) 
			{
				Log.e(WebGetRequest.class.getName(), e);
			}	
		}
		
		is = null;
		bis = null;
	}

	public int getTag()
	{
		return requestTag;
	}

}
