package com.motorola.ccc.ota.dataobjects.bota;

/**
 * This class is a data object representing the HTTP request data for the BOTA
 * server for state information collected during an OTA upgrade process.
 */
public class UpgradeStateRequest {

    /** the request time */
    private long time;
    /** the device Id */
    private String deviceId;
    /** device's current version */
    private String version;
    /** device information */
    private String deviceInfo;
    /** the upgrade source */
    private String upgradeSource;
    /** the reporting tag */
    private String reportingTag;
    /** the tracking id */
    private String trackingId;
    /** the metadata version */
    private String metaDataVersion;
    /** the client status */
    private String clientStatus;
    /** state of the update */
    private String state;
    /** information about the upgrade */
    private String info;
    /** any recent logs */
    private String logs;
    /** any other raw info */
    private String stats;

    /**
     * Copies each argument into its field unchanged. Nothing is checked, trimmed or defaulted, so
     * a null argument comes back as null from its getter. No method in this class writes a field
     * again, so an instance keeps its constructed values. The String parameters sit in field
     * order, and swapping two of them still compiles.
     */
    public UpgradeStateRequest(long time, String deviceId, String version,
            String deviceInfo, String upgradeSource, String reportingTag,
            String trackingId, String metaDataVersion, String clientStatus,
            String state, String info, String logs, String stats) {
        super();
        this.time = time;
        this.deviceId = deviceId;
        this.version = version;
        this.deviceInfo = deviceInfo;
        this.upgradeSource = upgradeSource;
        this.reportingTag = reportingTag;
        this.trackingId = trackingId;
        this.metaDataVersion = metaDataVersion;
        this.clientStatus = clientStatus;
        this.state = state;
        this.info = info;
        this.logs = logs;
        this.stats = stats;
    }

    /**
     * Returned exactly as passed in. This class fixes no unit or epoch for it.
     */
    public long getTime() {
        return time;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getUpgradeSource() {
        return upgradeSource;
    }

    public String getReportingTag() {
        return reportingTag;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getMetaDataVersion() {
        return metaDataVersion;
    }

    public String getClientStatus() {
        return clientStatus;
    }

    public String getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public String getLogs() {
        return logs;
    }

    public String getStats() {
        return stats;
    }

}
