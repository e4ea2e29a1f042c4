/*
 * Carries the fields of an upgrade check request: the device id and current version held by
 * OtaRequest, what triggered the check, the device info and the network. No argument is checked
 * for null.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class CheckForUpgradeRequest extends OtaRequest {
    public CheckForUpgradeRequest(String deviceId, CheckForUpgradeTriggeredBy initiatedBy,
            String currentVersion, String deviceInfo, String network) {
        super(deviceId, currentVersion);
        this.initiatedBy = initiatedBy;
        this.deviceInfo = deviceInfo;
        this.network = network;
    }

    public CheckForUpgradeRequest(String deviceId, CheckForUpgradeTriggeredBy initiatedBy,
            String currentVersion, String deviceInfo, String network, String cid, String context,
            String contextKey) {
        // The longer form first runs the five-argument constructor, then adds cid, context and
        // contextKey. With the shorter form alone, those three getters return null.
        this(deviceId, initiatedBy, currentVersion, deviceInfo, network);

        this.cid = cid;
        this.context = context;
        this.contextKey = contextKey;
    }

    private CheckForUpgradeTriggeredBy initiatedBy;

    private String deviceInfo;

    private String network;

    private String cid = null;

    private String context = null;

    private String contextKey = null;

    public CheckForUpgradeTriggeredBy getInitiatedBy() {
        return initiatedBy;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getNetwork() {
        return network;
    }

    public String getCid() {
        return cid;
    }

    public String getContext() {
        return context;
    }

    public String getContextKey() {
        return contextKey;
    }
}
