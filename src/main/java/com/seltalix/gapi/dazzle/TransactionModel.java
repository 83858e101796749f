/*
 * Represents one store purchase as public string fields and converts a supplied instance into a
 * JSONObject whose keys match those fields.
 */
package com.seltalix.gapi.dazzle;

import com.seltalix.gapi.core.logger.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionModel implements Serializable {
	private static final long serialVersionUID = 6790067171418523834L;
	public String user_id;
	public String user_level;
	public String item_id;
	public String item_name;
	public String category_id;
	public String category_name;
	public String store_id;
	public String store_name;
	public String currency;
	public String price;
	public String price_bucket;
	public String ts;
	public String quantity;
	/**
	 * Starts as "0", so the error flag has a value in the JSON unless a caller changes it; every
	 * other instance field starts null.
	 */
	public String is_error = "0";

	/**
	 * Serialises obj rather than this instance, one key per field. If a put throws JSONException,
	 * the error is logged and the keys already added are still returned.
	 */
	public JSONObject getTMJsonFormat(TransactionModel obj) {
		JSONObject JsonObject = new JSONObject();
		try {
			

			JsonObject.put("user_id", obj.user_id);
			JsonObject.put("user_level", obj.user_level);
			JsonObject.put("item_id", obj.item_id);
			JsonObject.put("item_name", obj.item_name);
			JsonObject.put("category_id", obj.category_id);
			JsonObject.put("category_name", obj.category_name);
			JsonObject.put("store_id", obj.store_id);
			JsonObject.put("store_name", obj.store_name);
			JsonObject.put("currency", obj.currency);
			JsonObject.put("price", obj.price);
			JsonObject.put("price_bucket", obj.price_bucket);
			JsonObject.put("ts", obj.ts);
			JsonObject.put("quantity", obj.quantity);
			JsonObject.put("is_error", obj.is_error);

		} catch (JSONException e) {
			Log.e(TransactionModel.class.getName(), e);
		}
		return JsonObject;
	}
}
