/*
 * Maps an UpgradeStateRequest to and from a JSON object with thirteen keys, one per field. The
 * string form of from parses the text and passes the object to the object form. Any JSONException,
 * on parsing or on building, is logged and gives null, so none of the four methods throws it.
 * toJSONString passes a null from toJSONObject straight through as a null string.
 */
package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.UpgradeStateRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeStateRequestBuilder {
	public static UpgradeStateRequest from(JSONObject json){

		UpgradeStateRequest request = null;

		try{

			if(null != json ){

				// Every key except "stats" is read with a get method, which throws JSONException
				// when the key is absent. One missing field therefore makes the whole result null.
				// "stats" uses optString and becomes an empty string when absent.
				request = new UpgradeStateRequest(json.getLong("time"),
						json.getString("deviceid"),
						json.getString("version"),
						json.getString("deviceInfo"),
						json.getString("upgradeSource"),
						json.getString("reportingTag"),
						json.getString("trackingId"),
						json.getString("metaDataVersion"),
						json.getString("clientStatus"),
						json.getString("state"),
						json.getString("info"),
						json.getString("logs"),
						json.optString("stats"));
			}

		} catch(JSONException json_exception){
			Logger.error("OtaApp", "CheckForUpgradeRequestBuilder.from(object) caught exception :"+json_exception);
			request = null;
		} 

		return request;
	}

	public static UpgradeStateRequest from(String jsonString){
		UpgradeStateRequest request = null;

		try{

			if(null != jsonString ){
				JSONObject json = new JSONObject(jsonString);
				request = from(json);
			}

		} catch(JSONException json_exception){
			Logger.error("OtaApp", "CheckForUpgradeRequestBuilder.from(jsonString) caught exception :"+json_exception);

		} 

		return request;
	}

	public static JSONObject toJSONObject(UpgradeStateRequest upgradeStateRequest) {
		JSONObject jsonObject = null;

		if (upgradeStateRequest == null) {
			return null;
		}

		try {
			// In org.json, put with a null value leaves the key out, and putOpt does the same for
			// stats. Any getter that returns null, other than getStats, therefore yields JSON that
			// from will reject for the missing key.
			jsonObject = new JSONObject()
			.put("time", upgradeStateRequest.getTime())
			.put("deviceid", upgradeStateRequest.getDeviceId())
			.put("version", upgradeStateRequest.getVersion())
			.put("reportingTag", upgradeStateRequest.getReportingTag())
			.put("trackingId", upgradeStateRequest.getTrackingId())
			.put("metaDataVersion", upgradeStateRequest.getMetaDataVersion())
			.put("clientStatus", upgradeStateRequest.getClientStatus())
			.put("state", upgradeStateRequest.getState())
			.put("info", upgradeStateRequest.getInfo())
			.put("logs", upgradeStateRequest.getLogs())
			.put("upgradeSource", upgradeStateRequest.getUpgradeSource())
			.put("deviceInfo", upgradeStateRequest.getDeviceInfo())
			.putOpt("stats", upgradeStateRequest.getStats());

		} catch (JSONException e) {
			// jsonObject is still null after a failure, and toJSONString turns that into a null
			// string.
			Logger.error("OtaApp", "CheckForUpgradeRequestBuilder.toJSONObject(request) caught exception :"+e);
		}

		return jsonObject;
	}

	public static String toJSONString(UpgradeStateRequest upgradeStateRequest){
		String json_string = null;

		if (upgradeStateRequest == null) {
			return json_string;
		}

		JSONObject json = toJSONObject(upgradeStateRequest); 

		// Guards against the null that toJSONObject returns when building the object failed.
		if( null != json ) {
			json_string = json.toString();
		}

		return json_string;
	}

}
