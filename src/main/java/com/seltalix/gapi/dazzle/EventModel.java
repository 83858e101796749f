/*
 * Holds one analytics event as public string fields and turns an instance into a JSONObject with
 * the same key names.
 */
package com.seltalix.gapi.dazzle;

import com.seltalix.gapi.core.logger.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventModel implements Serializable {
	
	
	private static final long serialVersionUID = -3123856983173827314L;
	public String event_type;
	public String user_id;
	public String user_level;
	public String is_error = "0";
	public String p_curr_bal;
	public String s_curr_bal;
	public String p_1;
	public String p_2;
	public String p_3;
	public String ts;
	
	/**
	 * Reads the fields of obj1, not this instance, so callers may pass any EventModel; is_error
	 * stays "0" unless set. On JSONException the error is logged and the partly filled object is
	 * still returned.
	 */
	public JSONObject getEMJsonFormat(EventModel obj1){
		JSONObject JsonObject = new JSONObject();
		try {
			  JsonObject.put("event_type",obj1.event_type);
			  JsonObject.put("user_id",  obj1.user_id);
			  JsonObject.put("user_level",  obj1.user_level);
			  JsonObject.put("p_curr_bal", obj1.p_curr_bal);
			  JsonObject.put("s_curr_bal",obj1.s_curr_bal );
			  JsonObject.put("ts", obj1.ts);
			  JsonObject.put("p_1",obj1.p_1 );
			  JsonObject.put("p_2", obj1.p_2);
			  JsonObject.put("p_3",obj1.p_3 );
			  JsonObject.put("is_error",obj1.is_error);
			
		} catch (JSONException e) {
			Log.e(EventModel.class.getName(), e);
		}
		return JsonObject;
	}
}
