/*
 * Request for a download descriptor, adding a reporting tag and a tracking id to the device id and
 * version held by OtaRequest.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class DownloadDescriptorRequest extends OtaRequest {

    public DownloadDescriptorRequest(String deviceId, String currentVersion, String reportingTag,
            String trackingId) {
        super(deviceId, currentVersion);
        this.reportingTag = reportingTag;
        this.trackingId = trackingId;
    }

    public DownloadDescriptorRequest(String deviceId, String currentVersion, String reportingTag,
            String trackingId, String deviceInfo, String cid) {
        // The six-argument form runs the four-argument one first. When only the shorter form is
        // used, deviceInfo and cid stay null.
        this(deviceId, currentVersion, reportingTag, trackingId);
        this.deviceInfo = deviceInfo;
        this.cid = cid;
    }

    private String reportingTag;
    private String trackingId;
    private String deviceInfo = null;
    private String cid = null;

    public String getReportingTag() {
        return reportingTag;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getCid() {
        return cid;
    }
}
