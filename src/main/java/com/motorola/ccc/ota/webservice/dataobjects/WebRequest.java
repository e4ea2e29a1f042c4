package com.motorola.ccc.ota.webservice.dataobjects;

import java.util.Map;

/**
 * WebRequest is the class used to express the request that needs to be 
 * executed by CCE. It contains information about the web service, 
 * web protocol, authentication methods etc.
 * <p>
 *  Following is an example, that demonstrates how the WebRequest is used. 
 * 
 *  <pre>
 * WebRequest webRequest = new WebRequest("api.example",
 *						      WebRequestFormat.pb,
 *						      "POST", 
 *						      true,
 *						      true,
 *						      true,
 *						      1,
 *						      null,
 *						      webRequestPayload);
 *	// Use prepared request to invoke web service.
 *	webService.call(webRequest, responseHandler);
 * </pre>
 */
public class WebRequest {

	/**
	 * No field is checked on construction, so any object field may be null.
	 */
	private String baseUrl;
	private WebRequestFormat requestFormat;
	private String httpMethod;				// TODO: HttpMethod - enum, list of methods supported
	private boolean isSecure;			
	private boolean useOAuth;
	private boolean appendDeviceId;
	private int retries;
	private Map<String, String> queryParams;
	private WebRequestPayload payload;
	/**
	 * These three stay null or false when the nine-argument constructor is used.
	 */
	private String serverUrl;
	private WebRequestCustomOAuth customOAuth;
	private boolean appendReqFormat;
	

	/**
	 * Construct the web request using baseUrl for web service
	 * 
	 * @param baseUrl base Url of the web service
	 * @param requestFormat web request format to be used.
	 * @param httpMethod http method to be used for connecting to the web service
	 * @param isSecure True, if secure channel needs to be used.
	 * @param useOAuth true, if OAuth will be used.
	 * @param appendDeviceId true, if Device Id needs to be included.
	 * @param retries number of retries to be performed.
	 * @param queryParams query params
	 * @param payload For request.
	 */
	public WebRequest(String baseUrl,
						WebRequestFormat requestFormat,
						String httpMethod,
						boolean isSecure,
						boolean useOAuth,
						boolean appendDeviceId,
						int retries,
						Map<String, String> queryParams,
						WebRequestPayload payload) {

		this.baseUrl 	= baseUrl;
		this.requestFormat 	= requestFormat;
		this.httpMethod = httpMethod;
		this.isSecure	= isSecure;
		this.useOAuth	= useOAuth;
		this.appendDeviceId = appendDeviceId;
		this.retries = retries;
		this.queryParams = queryParams;
		this.payload 	= payload;
	}
	
	/**
	 * Construct the web request using serverUrl/baseUrl combination for the
	 * web service.
	 * 
	 * @param serverUrl server Url
	 * @param baseUrl base Url of the web service
	 * @param requestFormat web request format to be used.
	 * @param httpMethod http method to be used for connecting to the web service
	 * @param isSecure True, if secure channel needs to be used.
	 * @param useOAuth true, if OAuth will be used.
	 * @param customOAuth parameters for customOAuth
	 * @param appendDeviceId true, if Device Id needs to be included.
	 * @param appendReqFormat true, if the request format needs to be included.
	 * @param retries number of retries to be performed.
	 * @param queryParams query params
	 * @param payload For request.
	 */
	public WebRequest(String serverUrl, String baseUrl,
			WebRequestFormat requestFormat, 
			String httpMethod,
			boolean isSecure,
			boolean useOAuth, 
			WebRequestCustomOAuth customOAuth,
			boolean appendDeviceId,
			boolean appendReqFormat,
			int retries,
			Map<String, String> queryParams,
			WebRequestPayload payload) {
		// Sets the shared fields first, then only the three fields the shorter constructor leaves
		// unset.
		this(baseUrl, requestFormat, httpMethod, isSecure, useOAuth, appendDeviceId, retries, queryParams, payload);
		this.serverUrl = serverUrl;
		this.appendReqFormat = appendReqFormat;
		this.customOAuth = customOAuth;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public WebRequestFormat getRequestFormat() {
		return requestFormat;
	}

	public boolean appendDeviceId() {
		return appendDeviceId;
	}
	
	public boolean appendReqFormat() {
		return appendReqFormat;
	}

	public boolean isSecure() {
		return isSecure;
	}

	public boolean useOAuth() {
		return useOAuth;
	}

	public WebRequestCustomOAuth getCustomOAuth() {
		return customOAuth;
	}
	
	/**
	 * WebServiceThread retries on the retry handler's answer, not on this count; WebRequestBuilder
	 * sends the count to CCE as a string.
	 */
	public int getRetries() {
		return retries;
	}

	/**
	 * The map passed to the constructor is stored and returned as is, so later changes to it show
	 * up in this request.
	 */
	public Map<String, String> getQueryParams() {
		return queryParams;
	}

	public WebRequestPayload getPayload() {
		return payload;
	}
}
