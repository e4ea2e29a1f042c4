/*
 * Server reply to an upgrade check: the status and description kept by OtaResponse, plus the
 * offered version, metadata version and metadata.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class CheckForUpgradeResponse extends OtaResponse {

    public CheckForUpgradeResponse(OTAServerStatus status, String statusDescription, String version,
            String metaDataVersion, int pollAfterSeconds, MetaData metadata) {
        super(status, statusDescription);

        this.version = version;
        this.metaDataVersion = metaDataVersion;
        this.pollAfterSeconds = pollAfterSeconds;
        this.metadata = metadata;
    }

    private String version;
    private String metaDataVersion;
    /**
     * Seconds the server asks the client to wait before polling again; stored as given, with no
     * range check.
     */
    private int pollAfterSeconds;
    private MetaData metadata;

    public String getVersion() {
        return version;
    }

    public String getMetaDataVersion() {
        return metaDataVersion;
    }

    public int getPollAfterSeconds() {
        return pollAfterSeconds;
    }

    public MetaData getMetadata() {
        return metadata;
    }

}
