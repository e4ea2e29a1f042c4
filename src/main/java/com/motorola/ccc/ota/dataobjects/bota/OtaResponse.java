/*
 * Base of the server reply objects, holding the OTAServerStatus and its free-text description,
 * both set only by the constructor.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class OtaResponse {

    public OtaResponse(OTAServerStatus status, String status_description) {
        this.status = status;
        this.status_description = status_description;
    }

    private OTAServerStatus status;
    private String status_description;

    public OTAServerStatus getStatus() {
        return status;
    }

    public String getStatusDescription() {
        return status_description;
    }
}
