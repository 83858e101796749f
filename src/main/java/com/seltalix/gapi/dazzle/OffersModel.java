/*
 * Carries one offer or currency event as public string fields and serialises a given instance to a
 * JSONObject keyed by the field names.
 */
package com.seltalix.gapi.dazzle;

import com.seltalix.gapi.core.logger.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersModel implements Serializable {

	private static final long serialVersionUID = 1302912440604934981L;
	public String user_id;
	public String user_level;
	public String fire_type;
	public String is_error = "0";
	public String currency;
	public String currency_name;
	public String offer_id;
	public String i_tx_id;
	public String i_price_tier;
	public String ts;
	/**
	 * Defaults to an empty string, unlike most fields, so it has a value even when the caller
	 * never sets it.
	 */
	public String amount = "";
	
	/**
	 * Copies the fields of obj into a new JSONObject; a JSONException is logged and the object
	 * built so far is returned.
	 */
	public JSONObject getOMJsonFormat(OffersModel obj){
		JSONObject JsonObject = new JSONObject();
		try {
			  JsonObject.put("fire_type",  obj.fire_type);
			  JsonObject.put("user_id",  obj.user_id);
			  JsonObject.put("user_level",  obj.user_level);
			  JsonObject.put("currency", obj.currency );
			  JsonObject.put("currency_name", obj.currency_name);
			  JsonObject.put("offer_id",  obj.offer_id);
			  JsonObject.put("i_tx_id",  obj.i_tx_id);
			  JsonObject.put("i_price_tier",  obj.i_price_tier);
			  JsonObject.put("ts",  obj.ts);
			  JsonObject.put("is_error",  obj.is_error);
			  JsonObject.put("amount",  obj.amount);
			  
		} catch (JSONException e) {
			Log.e(OffersModel.class.getName(), e);
		}
		return JsonObject;
	}
}
