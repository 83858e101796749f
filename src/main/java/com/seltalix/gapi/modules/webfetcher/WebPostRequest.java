/*
 * Builds a multipart/form-data request body and writes it to the connection before the base class
 * reads the response. The body comes either from raw bytes given by the caller or from a map of
 * form fields, and a closing boundary line is always appended. Both constructors build the body
 * right away, so `postBytes` is fixed at construction and the later setters do not rebuild it.
 * `handleRequestPreCondition` is called by the base class's `getResponseData` after
 * `openConnection` and before `sendRequest`.
 */
package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

public class WebPostRequest extends WebRequest
{
	//Attributes
	protected String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";
	/**
	 * This is the body that is actually sent; it stays null when building fails, and then no body
	 * is written.
	 */
	protected byte[] postBytes = null;
	/**
	 * These are raw body bytes from the caller; when non-null they take precedence over `params`.
	 */
	private byte[] postData=null;
	private String responseMimeType = null;
	protected HashMap<String, String> params = null;
	
	//Methods
	public WebPostRequest (String url,String boundry,byte[] data)
	{
		super(url);
		// A null boundary keeps the default value.
		if (boundry != null)
			boundary = boundry;
		postData= data;
		buildPostRequest();
	}
	
	public WebPostRequest (String url, HashMap<String, String> postParams)
	{
		super(url);
		params = postParams;
		// A null map makes `getBoundaryMessage` throw, which `buildPostRequest` logs, leaving
		// `postBytes` null.
		buildPostRequest();
	}
	
	//Build post data
	protected void buildPostRequest()
	{
		try 
		{
			byte[] pData;
			if(postData!=null)
			{
				pData=postData;
			}
			else
			{
			String messageFormat = getBoundaryMessage(boundary,params);
			pData= messageFormat.getBytes("UTF-8");
			}
		    // Both branches get the closing boundary, for example "\r\n--B--\r\n" for boundary
		    // "B".
		    postBytes = appendEndBoundry(pData);
		} 
		catch (Exception e) 
		{
			// Errors are only logged, so the constructor still returns normally.
			Log.e(WebPostRequest.class.getName(), e);
		}
	}
	
	//Append end boundary to post data bytes
	protected byte[] appendEndBoundry(byte[] data) throws UnsupportedEncodingException, IOException
	{
		ByteArrayOutputStream bos = null;
		
		try
		{
			bos = new ByteArrayOutputStream(); 
		    bos.write(data);  

		    GVString tmp = new GVString("\r\n--", boundary, "--\r\n");
		    byte[] end = tmp.toString().getBytes("UTF-8"); 

		    // Append end boundry
		    bos.write(end);

		    byte[] postData = bos.toByteArray(); 
		    return postData;
		}
		finally
		{
		   if(bos !=null)
		   {
			   try
			   {
				   bos.close(); 
			   }
			   catch(IOException e)
			   {
				   //Do nothing
			   }
			   finally
			   {
				   bos = null;
			   }
		   }
		}
	}
	
    //Build boundry message
	 protected String getBoundaryMessage(String boundary, HashMap<String, String> params) throws UnsupportedEncodingException
		{
			GVString gvStr = new GVString();
		    // The field parts follow this leading line break; for {a=1} and boundary "B" the text
		    // is "\r\n\r\n--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1".
		    gvStr.append("\r\n");
		    Iterator<String> keyIterator = params.keySet().iterator();
		    // Field order follows HashMap iteration, which is unspecified.
		    while(keyIterator.hasNext())
		    {
		        String key = keyIterator.next();
		        Object  value = params.get(key);
		        gvStr.append("\r\n--", boundary, "\r\n", "Content-Disposition: form-data; name=\"", key, "\"\r\n\r\n", value);
		    }  
		    return new String(gvStr.toString().getBytes(), "UTF-8");
		}
	 
	//Return boundry attribute
	public String getBoundry() 
	{
		return boundary;
	}

	//Return params attribute
	public HashMap<String, String> getParams() 
	{
		return params;
	}

	//Return postBytes attribute
	public byte[] getPostBytes() 
	{
		return postBytes;
	}

	//Return postData attribute
	public byte[] getPostData() 
	{
		return postData;
	}

	//Return responseMimeType attribute
	public String getResponseMimeType() 
	{
		return responseMimeType;
	}

	//Pre condition which needs to be done before sending request to server
	@Override
	protected void handleRequestPreCondition() throws IOException
	{
		OutputStream writer = null;
		
		if (postBytes != null)
		{
			try
			{
				// The header reads the current `boundary` field, so it matches the body only if
				// the boundary has not changed since `buildPostRequest`.
				GVString tmp = new GVString("multipart/form-data; boundary=", boundary);
				con.setRequestProperty("Content-Type", tmp.toString());
				// `setDoOutput(true)` is required before `getOutputStream` can be used for the
				// body.
				con.setDoOutput(true);
				writer = con.getOutputStream();
				writer.write(postBytes);
				responseMimeType = con.getContentType();
			}
			catch(Exception e)
			{
				// Write errors are logged and not rethrown, so `sendRequest` still runs afterward.
				Log.e(WebPostRequest.class.getName(), e);
			}
			finally
			{
				if (writer != null)
		        {
					// If flush or close throws, the IOException reaches the caller.
					writer.flush();
					writer.close();
		        }
			}
		}
		
	}
	
	//Set boundry attribute
	public void setBoundry(String boundry) 
	{
		// This does not rebuild `postBytes`.
		this.boundary = boundry;
	}
	
	//Set params attribute
	public void setParams(HashMap<String, String> params) 
	{
		this.params = params;
	}
	
	//Set postBytes
	public void setPostBytes(byte[] postBytes)
	{
		// These bytes are sent as they are, with no closing boundary appended.
		this.postBytes = postBytes;
	}

	//Set postData
	public void setPostData(byte[] postData) 
	{
		this.postData = postData;
	}
}
