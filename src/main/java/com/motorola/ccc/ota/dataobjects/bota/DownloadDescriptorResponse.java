/*
 * Server reply to a download descriptor request, pairing the status and description from
 * OtaResponse with a descriptor stored as given.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class DownloadDescriptorResponse extends OtaResponse {

    public DownloadDescriptorResponse(OTAServerStatus status, String statusDescription,
                DownloadDescriptor descriptor) {
        super(status, statusDescription);
        this.descriptor = descriptor;
    }

    private DownloadDescriptor descriptor;

    public DownloadDescriptor getDescriptor() {
        return descriptor;
    }
}
