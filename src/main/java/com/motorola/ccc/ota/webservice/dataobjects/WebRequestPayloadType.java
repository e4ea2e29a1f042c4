package com.motorola.ccc.ota.webservice.dataobjects;

/**
 * Defines the payload type which is 
 * file: When the payload is going to be supplied with a file 
 * pb: When the payload is data structure which is of protocol buffers format. 
 * string : When payload is string.
 */
public enum WebRequestPayloadType {
	/**
	 * Names are written with name() and read with valueOf(); keep them stable.
	 */
	file,
	pb,
	string
}
