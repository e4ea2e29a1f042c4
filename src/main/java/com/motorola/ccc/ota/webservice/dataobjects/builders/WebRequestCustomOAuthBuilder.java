package com.motorola.ccc.ota.webservice.dataobjects.builders;

import com.motorola.ccc.ota.webservice.Logger;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestCustomOAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides methods to read and write CCE's data objects (WebRequestCustomOAuth) from
 * CCE interfaces and other objects exchanged over Intents between CCE and CCE clients.
 */
public class WebRequestCustomOAuthBuilder {
	/**
	 * Creates the WebRequestCustomOAuth instance from a JSONObject
	 * @param pb JSONObject represents the custom oauth
	 * @return WebRequestCustomOAuth
	 */
	public static WebRequestCustomOAuth from(JSONObject pb){
		// appId and appSecret are required. If either is missing, the error is logged and null is
		// returned, so the request carries no custom OAuth.
		WebRequestCustomOAuth customOAuth = null;
		if(pb != null){
			try{
				customOAuth = new WebRequestCustomOAuth(
						pb.getString("appId"),
						pb.getString("appSecret"),
						pb.optBoolean("signPayloadWithAppSecret", false),			//default
						pb.optString("token"));
			}catch (JSONException e) {
				Logger.error("OtaWebService", "WebRequestCustomOAuth:from(jsonObject) caught exception :" +e);
			}
		}
		return customOAuth;
	}
	
	/**
	 * Creates the WebRequestCustomOAuth from a JSON string
	 * @param pbString JSON string represents the custom oauth
	 * @return WebRequestCustomOAuth
	 */
	public static WebRequestCustomOAuth from(String pbString){
		// A null string gives null; malformed JSON is logged and also gives null.
		WebRequestCustomOAuth customOAuth = null;
		if(pbString != null){
			try {
				JSONObject pb = new JSONObject(pbString);
				customOAuth = from(pb);
			} catch (JSONException e) {
				Logger.error("OtaWebService", "WebRequest:from(jsonString) caught exception :"+e);
			}
		}
		
		return customOAuth;
	}
	
	/**
	 * Transform the WebRequestCustomOAuth to JSONObject
	 * @param coauth WebRequestCustomOAuth
	 * @return JSONObject represents the WebRequestCustomOAuth
	 * @throws JSONException
	 */
	public static JSONObject toJSONObject(final WebRequestCustomOAuth coauth) throws JSONException {
		JSONObject json = null;
		if (coauth!=null) { 
			// put() drops null values. A null appId or appSecret is therefore omitted here, and
			// reading this JSON back then yields null.
			json = new JSONObject()
			.put("appId", coauth.getAppId())
			.put("appSecret", coauth.getAppSecret())
			.put("signPayloadWithAppSecret", coauth.isSignPayloadWithAppSecret())
			.put("token", coauth.getToken());
		}
		return json;
	}
	
	/**
	 * Transform the WebRequestCustomOAuth to JSON string
	 * @param coauth WebRequestCustomOAuth
	 * @return JSON string represents the WebRequestCustomOAuth
	 * @throws JSONException
	 */
	public static String toJSONString(final WebRequestCustomOAuth coauth) throws JSONException {
		String json = null;
		if (coauth != null) { 
			json = toJSONObject(coauth).toString();
		}
		
		return json;
	}
}
