/*
 * Carries the server's reply to an upgrade state report: the status and description held by
 * OtaResponse, plus a metadata version string and a MetaData object.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class UpgradeStateResponse extends OtaResponse {

    private String metaDataVersion;
    private MetaData metadata;

    /**
     * Both extra values are stored as given, with no null checks.
     */
    public UpgradeStateResponse(OTAServerStatus status,
            String statusDescription, String metaDataVersion,
            MetaData metadata) {
        super(status, statusDescription);
        this.metaDataVersion = metaDataVersion;
        this.metadata = metadata;
    }

    public String getMetaDataVersion() {
        return metaDataVersion;
    }

    public MetaData getMetadata() {
        return metadata;
    }
}
