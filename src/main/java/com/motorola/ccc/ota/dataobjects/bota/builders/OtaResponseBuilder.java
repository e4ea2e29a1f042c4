/*
 * Converts an OtaResponse to and from JSON under the keys "status" and "status_description". The
 * string form of from parses the text into a JSONObject and hands it to the object form. On that
 * path, bad JSON, a missing status or an unknown status name is logged and gives null rather than
 * an exception. The serializing methods go the other way and let JSONException reach the caller.
 */
package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.OTAServerStatus;
import com.motorola.ccc.ota.dataobjects.bota.OtaResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaResponseBuilder {
	public static OtaResponse from(JSONObject json){

		OtaResponse response = null;

		try{

			if(null != json ){

				// valueOf needs the exact, case-sensitive name of an OTAServerStatus constant. A
				// missing "status" key throws JSONException, and an unknown name throws
				// IllegalArgumentException; both are caught below, so the result stays null.
				// optString gives an empty string when "status_description" is absent.
				response = new OtaResponse(OTAServerStatus.valueOf(json.getString("status")),
						json.optString("status_description"));
			}

		} catch(JSONException json_exception){
			Logger.error("OtaApp", "OtaResponseBuilder.from(object) caught exception :"+json_exception);

		} catch (IllegalArgumentException iae){

			Logger.error("OtaApp", "OtaResponseBuilder.from(object) caught exception :"+iae);
		}

		return response;

	}

	public static OtaResponse from(String jsonString){
		OtaResponse response = null;

		try{

			if(null != jsonString ){
				JSONObject json = new JSONObject(jsonString);
				response = from(json);
			}

		} catch(JSONException json_exception){
			Logger.error("OtaApp", "OtaResponseBuilder.from(jsonString) caught exception :"+json_exception);

		} 

		return response;

	}

	public static JSONObject toJSONObject(OtaResponse otaResponse) throws JSONException {
		JSONObject jsonObject = null;

		if (otaResponse == null) {
			return jsonObject;
		}

		// name() writes the constant's name, which is what from reads back with valueOf, so the
		// status survives a round trip. A null status here would throw NullPointerException.
		jsonObject = new JSONObject()
		.put("status", otaResponse.getStatus().name())
		.put("status_description", otaResponse.getStatusDescription());

		return jsonObject;
	}

	public static String toJSONString(OtaResponse otaResponse) throws JSONException {
		if (otaResponse == null) {
			return null;
		}

		// Cannot be null here, since the null input already returned above.
		JSONObject json = toJSONObject(otaResponse);
		return json.toString();
	}

}
