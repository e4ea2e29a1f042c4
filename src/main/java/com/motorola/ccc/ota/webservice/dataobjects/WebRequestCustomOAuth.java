/*
 * Holds the four custom OAuth values, set once by the constructor with no setters;
 * WebRequestCustomOAuthBuilder maps them to and from JSON keys of the same names.
 */
package com.motorola.ccc.ota.webservice.dataobjects;

public class WebRequestCustomOAuth {

	private String appId;
	private String appSecret;
	/**
	 * The builder sets this false when the JSON lacks the key.
	 */
	private boolean signPayloadWithAppSecret;
	private String token;

	public WebRequestCustomOAuth(String appId, String appSecret, 
			boolean signPayloadWithAppSecret, String token) {
		this.appId = appId;
		this.appSecret = appSecret;
		this.signPayloadWithAppSecret = signPayloadWithAppSecret;
		this.token = token;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}
	
	public boolean isSignPayloadWithAppSecret() {
		return signPayloadWithAppSecret;
	}

	public String getToken() {
		return token;
	}
}
