package com.motorola.ccc.ota.webservice.dataobjects;

/**
 * WebRequestPayload defines the payload that needs to be sent with the WebRequest.
 * This class has two members,
 * <br>1) "type" : Type of the payload. 
 * <br>2) "data" : Data to be sent on the same channel. In some cases, user might have
   all the data to be sent in type "string" or in some cases the data can be in a file.
 * <br>For example:<br><b>WebRequestPayload:</b> <br>{<br> 	
                        type: file,<br> 
						data: "/srv/http/test.html"<br>
		}.   
 */
public class WebRequestPayload {
	/**
	 * For a file payload, data holds a path; for the other types it holds the content itself.
	 */
	private WebRequestPayloadType type;
	private String data; 
	
	/**
	 * Constructor for class WebRequestPayload.
	 * @param type of payload.
	 * @param data to be sent in the payload.  
	 */
	public WebRequestPayload(WebRequestPayloadType type, String data) {
		// Both values are stored as given, without checks.
		this.type = type;
		this.data = data;
	}
	
	public WebRequestPayloadType getType() {
		return type;
	}
	
	public String getData() {
		return data;
	}
}
