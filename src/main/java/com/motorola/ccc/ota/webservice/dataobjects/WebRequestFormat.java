package com.motorola.ccc.ota.webservice.dataobjects;

/**
 * WebRequestFormat defines the format with which a web service request to be 
 * treated by CCEWebService.
 * 
 * WebRequestFormat =<br>
 * { <br> 
 * 		pb, <br>
 * 		json <br>
 * }; 
 * 
 */
public enum WebRequestFormat {
	/**
	 * Names are written with name() and read with valueOf(), so renaming a constant breaks
	 * requests already in JSON form.
	 */
	pb,
	json
}
