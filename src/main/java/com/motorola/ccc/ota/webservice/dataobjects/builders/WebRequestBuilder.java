package com.motorola.ccc.ota.webservice.dataobjects.builders;

import com.motorola.ccc.ota.webservice.Logger;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequest;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides methods to read and write CCE's data objects (WebRequest) from
 * CCE interfaces and other objects exchanged over Intents between CCE and CCE clients.
 */
public class WebRequestBuilder {
	
	/**
	 * Creates the WebRequest instance from a JSONObject
	 * @param pb JSONObject represents the web request
	 * @return WebRequest
	 */
	public static WebRequest from(JSONObject pb){
		// Returns null for null input or when the "request" wrapper, baseUrl, requestFormat or
		// httpMethod is missing. Missing booleans become false, and missing or non-numeric retries 0.
		WebRequest request = null;
		if(pb != null){
			try{
				JSONObject wsRequest = pb.getJSONObject("request");
				request = new WebRequest(
						wsRequest.optString("serverUrl", null),
						wsRequest.getString("baseUrl"),
						WebRequestFormat.valueOf(wsRequest.getString("requestFormat")),
						wsRequest.getString("httpMethod"),		
				 		wsRequest.optBoolean("isSecure"),
						wsRequest.optBoolean("useOAuth"),
						WebRequestCustomOAuthBuilder.from(wsRequest.optJSONObject("customOAuth")),
						wsRequest.optBoolean("appendDeviceId"),
						wsRequest.optBoolean("appendReqFormat"),
						wsRequest.optInt("retries"),	
						WebRequestQueryParamsBuilder.from(wsRequest.optJSONObject("queryParams")),
						WebRequestPayloadBuilder.from(wsRequest.optJSONObject("payload")));
			}catch (JSONException e) {
				Logger.error("OtaWebService", "WebRequest:from(jsonObject) caught exception :" +e);
			}
		}
		return request;
	}
	
	/**
	 * Creates the WebRequest from a JSON string
	 * @param pbString JSON string represents the web request
	 * @return WebRequest
	 */
	public static WebRequest from(String pbString){
		WebRequest request = null;
		if(pbString != null){
			try {
				JSONObject wsRequest = new JSONObject(pbString);
				request = from(wsRequest);
			} catch (JSONException e) {
				Logger.error("OtaWebService", "WebRequest:from(jsonString) caught exception :"+e);
			}
		}
		
		return request;
	}
	
	/**
	 * Transform the WebRequest to JSONObject
	 * @param request WebRequest
	 * @return JSONObject represents the WebRequest
	 * @throws JSONException
	 */
	public static JSONObject toJSONObject(final WebRequest request) throws JSONException {
		JSONObject json = null;
		if (request != null) {
			// put() drops a key whose value is null, so a null serverUrl, customOAuth, queryParams
			// or payload is left out and reads back as null. requestFormat must be non-null here.
			final JSONObject req = new JSONObject()
			.put("serverUrl", request.getServerUrl())
			.put("baseUrl", request.getBaseUrl())
			.put("requestFormat", request.getRequestFormat().name())
			.put("httpMethod", request.getHttpMethod())
			.put("isSecure", request.isSecure())
			.put("useOAuth", request.useOAuth())
			.put("customOAuth", WebRequestCustomOAuthBuilder.toJSONObject(request.getCustomOAuth()))
			.put("appendDeviceId", request.appendDeviceId())
			.put("appendReqFormat", request.appendReqFormat())
			.put("retries", String.valueOf(request.getRetries()))
			.put("queryParams", WebRequestQueryParamsBuilder.toJSONObject(request.getQueryParams()))
			.put("payload", WebRequestPayloadBuilder.toJSONObject(request.getPayload()));
			// The {"request": {...}} wrapper is the shape from(JSONObject) expects.
			json = new JSONObject();
			json.put("request", req);
		}
		
		return json;
	}
	

	/**
	 * Transform the WebRequest to JSON string
	 * @param request WebRequest
	 * @return JSON string represents the WebRequest
	 * @throws JSONException
	 */
	public static String toJSONString(final WebRequest request) throws JSONException {
		String json = null;
		if (request != null) { 
			json = toJSONObject(request).toString();
		}
		return json;
	}

}
