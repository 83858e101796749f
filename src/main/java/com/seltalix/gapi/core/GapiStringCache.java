/*
 * Interns strings: getCachedString() returns the first String object stored for an equal key, so
 * equal strings share one instance until purgeStringCache() replaces the map; a null key returns
 * null.
 */
package com.seltalix.gapi.core;

import java.util.HashMap;

public class GapiStringCache {

	private static HashMap<String, String> stringCache = new HashMap<String, String>(100);
	
	public static void purgeStringCache(){
		stringCache = new HashMap<String, String>(100);
	}
	
	public static String getCachedString(String key) {
		String cachedString = null;
		if(key != null){
			if( !stringCache.containsKey(key))
				stringCache.put(key, key);
			cachedString = stringCache.get(key);
		}
		return cachedString;
	}
	
}
