/*
 * Converts query parameters between a string map and a flat JSON object; WebRequestBuilder uses it
 * for the "queryParams" key in both directions.
 */
package com.motorola.ccc.ota.webservice.dataobjects.builders;

import com.motorola.ccc.ota.webservice.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRequestQueryParamsBuilder {
	public static Map<String,String> from(final JSONObject json) {
		Map<String,String> map = new HashMap<String,String>();
		// Null input yields null, not an empty map, so an absent "queryParams" leaves
		// getQueryParams null.
		if(json == null) {
			map = null;
		} else {
			Iterator<?> keys = json.keys();
			while(keys.hasNext()) {
				String key = (String)keys.next();
				// If getString throws for one key, that key is logged and skipped while the rest
				// are still copied.
				try {
					map.put(key, json.getString(key));
				} catch (JSONException je) {
					Logger.error("OtaWebService", "WebRequestQueryParamsBuilder.from() caught json exception"+je);
					je.printStackTrace();
				}
			}
		}
		return map;
	}
	
	public static Map<String,String> from(final String json) {
		Map<String,String> ret = null;
		try {
			// A string that does not parse as a JSON object yields null after logging.
			ret = from(new JSONObject(json));
		} catch (JSONException je) {
			Logger.error("OtaWebService", "WebRequestQueryParamsBuilder.from(jsonString) caught json exception"+je);
		}
		
		return ret;
	}
	
	public static JSONObject toJSONObject(final Map<String, String> map) {
		JSONObject json = null;
		if(map != null) {
			json = new JSONObject(map);
		}
		return json;
	}
	
	public static String toJSONString(final Map<String, String> map) {
		String json = null;
		if(map != null) {
			json = toJSONObject(map).toString();
		}
		return json;
	}
}
