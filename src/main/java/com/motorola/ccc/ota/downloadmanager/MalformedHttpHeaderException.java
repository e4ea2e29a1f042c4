package com.motorola.ccc.ota.downloadmanager;

/**
 * Used when Sever sends malformed Http header Exception
 */
public class MalformedHttpHeaderException extends Exception {
	/**
	 * Fixed so serialized instances stay compatible between builds.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates the Exception with error message
	 * @param msg Error message
	 */
	public MalformedHttpHeaderException(String msg){
		super(msg);
	}
}
