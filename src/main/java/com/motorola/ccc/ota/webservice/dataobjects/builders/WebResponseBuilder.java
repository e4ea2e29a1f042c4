package com.motorola.ccc.ota.webservice.dataobjects.builders;

import com.motorola.ccc.ota.webservice.Logger;
import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides methods to read and write CCE's data objects (WebResponse) from
 * CCE interfaces and other objects exchanged over Intents between CCE and CCE clients.
 */
public class WebResponseBuilder {
	
	/**
	 * Creates the WebResponse instance from a JSONObject
	 * @param pb JSONObject represents the web response
	 * @return WebResponse
	 */
	public static WebResponse from(final JSONObject pb){
		// Expects {"response": {...}}; statusCode and error are required. A reply without them
		// gives null, which WebServiceThread treats as no response.
		WebResponse response = null;
		if(pb != null){
			JSONObject wsResponse;
			try {
				wsResponse = pb.getJSONObject("response");
				response = new WebResponse(
					  wsResponse.getInt("statusCode"),
					  wsResponse.getString("error"), 
					  wsResponse.optString("errorText"), 
					  wsResponse.optString("payload"));
			} catch (JSONException je) {
				Logger.error("OtaWebService", "WebResponse.from(object) caught exception :"+je);
			}
		}
		return response;
	}

	/**
	 * Creates the WebResponse from a JSON string
	 * @param pbString JSON string represents the web response
	 * @return WebResponse
	 */
	public static WebResponse from(final String pbString){
		// A null string gives null; malformed JSON is logged and gives null.
		WebResponse response = null;
		try {
			if(pbString != null){
				JSONObject wsResponse = new JSONObject(pbString);
				response = from(wsResponse);
			}
		} catch (JSONException je) {
			Logger.error("OtaWebService", "WebResponse.from(jsonString) caught exception :"+je);
		}
		return response;
	}
	
	/**
	 * Transform the WebResponse to JSONObject
	 * @param response WebResponse
	 * @return JSONObject represents the WebResponse
	 * @throws JSONException
	 */
	public static JSONObject toJSONObject(final WebResponse response) throws JSONException{
		JSONObject json = null;
		if (response != null) { 
			// put() drops a null error, and from() then returns null for this JSON.
			final JSONObject wsResponse = new JSONObject()
			.put("statusCode", response.getStatusCode())
			.put("error", (response.getError()))
			.put("errorText", response.getErrorText())
			.put("payload", response.getPayload());
			json = new JSONObject();
			json.put("response", wsResponse);
		}
		return json;
	}
	

	/**
	 * Transform the WebResponse to JSON string
	 * @param response WebResponse
	 * @return JSON string represents the WebResponse
	 * @throws JSONException
	 */
	public static String toJSONString(final WebResponse response) throws JSONException{
		String jsonString = null;
		if (response != null) { 
			jsonString = toJSONObject(response).toString();
		}
		
		return jsonString;
	}
}
