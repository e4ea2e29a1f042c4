package com.motorola.ccc.ota.webservice.dataobjects;

/**
 * WebResponse is the response obtained from server. 
 * Contains following fields:<br>
 * 1)statusCode -   Status code of the response: HTTP status codes such as 200, 300 etc. <br>
 * 2)error - Error if any.<br>
 * 3)errorText - Error text.<br>
 * 4)payload - Response payload as per the web service specifications.<br>
 * Below is an example on handling the web response obtained.
 * <p><b>Example:</b>
 * <pre>
 *	void handleResponse(WebResponse webResponse) {
 *		if(webResponse.getStatusCode() == 200) {
 *			// got the response; parse the payload.
 *		} else {
 *			// do some extra processing
 *		}
 *	} 
 * </pre>
 */
public class WebResponse {
	
	/**
	 * Fields are public and mutable, so direct access and the getters always see the same values.
	 * When built from JSON, error is required, while errorText and payload are optional.
	 */
	public int statusCode;	
	public String error;
	public String errorText;
	public String payload;
	
	/**
	 * Construct the web response.
	 * 
	 * @param statusCode status code of the response: as per standards(404, 500 etc.)
	 * @param error error if any.
	 * @param errorText error text if any.
	 * @param payload for response as per WS specs.
	 */
	public WebResponse(int statusCode, final String error, final String errorText,final String payload ) {
		this.statusCode = statusCode;
		this.error = error;
		this.errorText = errorText;
		this.payload = payload;
	}
	
	
	public int getStatusCode() {
		return this.statusCode;
	}
	
	public String getError() {
		return this.error;
	}
	
	public String getErrorText() {
		return this.errorText;
	}
	
	public String getPayload() {
		return this.payload;
	}

}
