package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.Util;

import java.io.IOException;
import java.util.HashMap;

public class WebGetRequest extends WebRequest {
	public WebGetRequest(String aURL, HashMap<String, String> aParameters) {
		// Parameters are appended as a query string after "?". Null parameters leave the URL
		// untouched.
		super(aParameters != null ? new GVString(aURL, "?", Util.createQueryStringFromHashMap(aParameters)).toString() : aURL);
	}

	// the parameters are already part of the URL's query string, so only connect here
	@Override
	protected void handleRequestPreCondition() throws IOException {
		if(url != null) con.connect();
	}
}
