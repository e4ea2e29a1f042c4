/*
 * Holds an available upgrade's version, the version of its metadata and the metadata itself. All
 * three are set only by the constructor, with no null checks.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class CheckForUpgrade {
    private String version;

    private String metaDataVersion;

    private MetaData metaData;

    public CheckForUpgrade(String version, String metaDataVersion, MetaData metaData) {
        this.version = version;
        this.metaDataVersion = metaDataVersion;
        this.metaData = metaData;
    }

    public String getVersion() {
        return this.version;
    }

    public String getMetaDataVersion() {
        return this.metaDataVersion;
    }

    public MetaData getMetaData() {
        return this.metaData;
    }
}
