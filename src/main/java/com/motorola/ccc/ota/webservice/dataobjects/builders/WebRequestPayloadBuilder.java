package com.motorola.ccc.ota.webservice.dataobjects.builders;

import com.motorola.ccc.ota.webservice.Logger;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestPayload;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestPayloadType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides methods to read and write CCE's data objects (WebRequestPayload) from
 * CCE interfaces and other objects exchanged over Intents between CCE and CCE clients.
 */
public class WebRequestPayloadBuilder {

	/**
	 * Creates the WebRequestPayload instance from a JSONObject
	 * @param pb JSONObject represents the payload
	 * @return WebRequestPayload
	 */
	public static WebRequestPayload from(JSONObject pb){
		// type and data are both required; a missing one is logged and gives null. An unknown type
		// name throws IllegalArgumentException past the catch.
		WebRequestPayload payload = null;
		if(pb != null){
			try{
				payload = new WebRequestPayload(
						WebRequestPayloadType.valueOf(pb.getString("type")),
						pb.getString("data"));
			}catch (JSONException je) {
				Logger.error("OtaWebService", "WebRequestPayloadBuilder:from() Caught JSON exception"+je);
			}
		}
		return payload;
	}
	
	/**
	 * Creates the WebRequestPayload instance from JSON string
	 * @param pbString JSON string represents the payload
	 * @return WebRequestPayload
	 */
	public static WebRequestPayload from(String pbString){
		// Malformed JSON is logged and gives null.
		WebRequestPayload payload = null;
		try{
			JSONObject pb = new JSONObject(pbString);
			payload = from(pb);

		}catch (JSONException je) {
			Logger.error("OtaWebService", "WebRequestPayloadBuilder:from() Caught JSON exception"+je);
		}
		return payload;
	}
	

	/**
	 * Transform the WebRequestPayload to JSONObject
	 * @param payload WebRequestPayload
	 * @return JSONObject represents the WebRequestPayload
	 * @throws JSONException
	 */
	public static JSONObject toJSONObject(final WebRequestPayload payload) throws JSONException {
		JSONObject json = null;
		if (payload!=null) { 
			// The payload type must be non-null, because name() is called on it.
			json = new JSONObject()
			.put("type", payload.getType().name())
			.put("data", payload.getData());
		}
		return json;
	}
	
	/**
	 * Transform the WebRequestPayload to JSON string
	 * @param payload WebRequestPayload
	 * @return JSON string represents the WebRequestPayload
	 * @throws JSONException
	 */
	public static String toJSONString(final WebRequestPayload payload) throws JSONException {
		String json = null;
		if (payload != null) { 
			json = toJSONObject(payload).toString();
		}
		
		return json;
	}
}
