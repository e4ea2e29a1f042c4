/*
 * Converts an UpgradeStateResponse to and from JSON, with its metadata stored as text under
 * "metaData" and encoded and decoded by MetaDataBuilder. Parsing works like the other builders:
 * text becomes a JSONObject, fields are read, and failures are logged and give null. Serializing
 * lets JSONException reach the caller.
 */
package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.OTAServerStatus;
import com.motorola.ccc.ota.dataobjects.bota.UpgradeStateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeStateResponseBuilder {
	/**
	 * "metaData" is read with optString, so it is expected as a string holding the metadata, not
	 * as a nested object. That string is what toJSONObject writes.
	 */
	public static UpgradeStateResponse from(JSONObject json){

		UpgradeStateResponse response = null;

		try{

			if(null != json ){

				// As in OtaResponseBuilder, a missing or unknown status is caught below and
				// gives null.
				response = new UpgradeStateResponse(OTAServerStatus.valueOf(json.getString("status")),
						json.optString("status_description"),
						json.optString("metaDataVersion"),
						MetaDataBuilder.from(json.optString("metaData")));
			}

		} catch(JSONException json_exception){
			Logger.error("OtaApp", "CheckForUpgradeResponseBuilder.from(object) caught exception :"+json_exception);
		} catch (IllegalArgumentException iae){
			Logger.error("OtaApp", "UpgradeStateResponseBuilder.from(object) caught exception :"+iae);
		}

		return response;

	}

	/**
	 * Unparsable JSON, or a status from(JSONObject) cannot read, gives null.
	 */
	public static UpgradeStateResponse from(String jsonString){
		UpgradeStateResponse response = null;

		try{

			if(null != jsonString ){
				JSONObject json = new JSONObject(jsonString);
				response = from(json);
			}

		} catch(JSONException json_exception){
			Logger.error("OtaApp", "CheckForUpgradeResponseBuilder.from(jsonString) caught exception :"+json_exception);
		} 

		return response;

	}

	public static JSONObject toJSONObject(UpgradeStateResponse upgradeStateResponse) throws JSONException {
		JSONObject jsonObject = null;

		if (upgradeStateResponse == null) {
			return jsonObject;
		}

		// The metadata goes in as MetaDataBuilder's JSON text, so the output holds it as an
		// escaped string value. A null status would throw NullPointerException at name().
		jsonObject = new JSONObject()
		.put("status", upgradeStateResponse.getStatus().name())
		.put("status_description", upgradeStateResponse.getStatusDescription())
		.put("metaDataVersion", upgradeStateResponse.getMetaDataVersion())
		.put("metaData", MetaDataBuilder.toJSONString(upgradeStateResponse.getMetadata()));

		return jsonObject;
	}

	public static String toJSONString(UpgradeStateResponse upgradeStateResponse) throws JSONException {
		if (upgradeStateResponse == null) {
			return null;
		}

		JSONObject json = toJSONObject(upgradeStateResponse);
		return json.toString();
	}

}
