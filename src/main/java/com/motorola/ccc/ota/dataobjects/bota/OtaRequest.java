/*
 * Base of the request objects, holding the device id and current version that each subclass passes
 * up through its constructor.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class OtaRequest {
    public OtaRequest(String deviceId, String currentVersion) {
        this.deviceId = deviceId;
        this.currentVersion = currentVersion;
    }

    private String deviceId;
    private String currentVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }
}
