package com.motorola.ccc.ota.dataobjects.bota;

/**
 * Server status codes; only OTA_ABORT tells the client to stop talking to the server.
 */
public enum OTAServerStatus {
    /** Returned when the request processing is successful */
    OTA_OK,
    /** Returned to indicate a general error for which there is no more granular status available */
    OTA_SERVER_ERROR,
    /**
     * Returned when the parameters passed in the request contain conditions prohibiting execution
     * of the request
     */
    OTA_INVALID_PARAMETER,
    /**
     * Returned to indicate a condition that suggests that the client should cease any interactions
     * with the server.
     */
    OTA_ABORT
}
