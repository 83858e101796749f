/*
 * Sends a user's custom attribute string to the web service's updateCustom endpoint as a signed
 * asynchronous POST and reports the outcome to a callback. postCustomAttribute reads the user key
 * and game settings from the shared configuration, signs them with a SHA-1 hash that includes the
 * secret key, and hands the request to a WebFetcher. The anonymous fetcher callback parses the
 * JSON reply and forwards its MSG on success or failure. After an OK status it also copies the
 * attribute's BuyAds value into the GameLoader response object. The attribute reaches the callback
 * through the customAttribute field.
 */
package com.seltalix.gapi.modules.customattribute;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class PostCustomAttributeManager 
{
	private IPostCustomAttributesCallback delegate = null;
	/**
	 * The response handler reads this field, so a second post made before the first reply arrives
	 * replaces it, and that first reply then sees the newer value.
	 */
	private String customAttribute;

	public PostCustomAttributeManager(IPostCustomAttributesCallback aDelegate)
	{
		GameLoader.getResponseObject();
		delegate = aDelegate;
	}

	/**Entry point to post custom attribute*/
	public void postCustomAttribute(String aCustomAttribute)
	{
		customAttribute = aCustomAttribute;

		HashMap<String, String> passParams = new HashMap<String, String>();

		IGapiConfiguration config = GapiCoreEngine.getInstance().getConfiguration();

		String udid = User.getSharedUser().getUserKey();	
		String type = "userkey";
		String GAME = config.getGameCode();
		String GV = Float.toString(config.getGameVersion());
		String secretKey = config.getSecretKey();
		String webserviceUrl = config.getWebserviceUrl();

		// The secret key goes into the hash only and is not among the parameters that are sent.
		String str = udid + GAME + GV + aCustomAttribute + secretKey; 

		try 
		{
			String signature = Util.generateSHA1Hash(str);
			// No separator is added here, so the configured URL must already end with a slash.
			String url = webserviceUrl + "updateCustom";

			passParams.put("udid", udid);
			passParams.put("game", GAME);
			passParams.put("GV", GV);
			passParams.put("custom", aCustomAttribute);
			passParams.put("signature", signature);
			passParams.put("type", type);

			WebFetcher adGigWF = new WebFetcher(wfDelegate, new WebPostRequest(url ,passParams), 0);
			adGigWF.startFetchingAsynchronously();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			// Signing failures are only logged, and the delegate gets no callback.
			Log.e(PostCustomAttributeManager.class.getName(), e);
		}
		catch (UnsupportedEncodingException e) 
		{
			Log.e(PostCustomAttributeManager.class.getName(), e);
		}
	}

	private IWebFetcherCallback wfDelegate = new IWebFetcherCallback()
	{
		@Override
		public void onSuccess(final WebRequest webRequest, byte[] response)
		{
			String message = "";
			if (delegate != null)
			{
				try 
				{
					String res = new String(response);
					if (res != null && !res.equals(""))
					{
						JSONObject obj = new JSONObject(res);
						String status = obj.getString("STATUS");
						message = obj.getString("MSG");
						if ("OK".equalsIgnoreCase(status))
						{
							delegate.onSuccess(message);
							
							// If this parsing throws, the catch also calls onFailure, after
							// onSuccess has already fired.
							if (customAttribute != null)
							{
								JSONObject att = new JSONObject(customAttribute);
								String buyads = att.getString("BuyAds");
								GameLoader.getResponseObject().editCustomAttribute("BuyAds",buyads);
							}
						}
						else
						{
							delegate.onFailure(message);
						}
					}
					else
					{
						delegate.onFailure(message);	
					}
				} 
				catch (Exception e)
				{
					Log.e(PostCustomAttributeManager.class.getName(), e);
					if (delegate != null)
						delegate.onFailure(message);	
				}
			}
		}//onSuccess

		@Override
		public void onError(final WebRequest webRequest, byte errCode)
		{
			if (delegate != null)
			{
				// The error code is dropped, and the delegate gets only an empty message.
				delegate.onFailure("");
			}
		}//onError

		@Override
		public void onProgress(int percent)
		{
		}

		@Override
		public void onStart() 
		{
		}
	};//wfDelegate
}
