package com.motorola.ccc.ota.dataobjects.bota;

import org.json.JSONObject;

/**
 * The description of an update package, as the server (or a tethered host) gives it. The JSON it
 * was read from is kept whole, so keys the screens read pass through unchanged.
 */
public class MetaData {

    private final JSONObject json;

    public MetaData(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSONObject() {
        return json;
    }

    public int getMetaVersion() {
        return json.optInt("metaVersion", 1);
    }

    public String getVersion() {
        return json.optString("version", null);
    }

    public String getMinVersion() {
        return json.optString("minVersion", null);
    }

    public long getSize() {
        return json.optLong("size", 0L);
    }

    public boolean isForced() {
        return json.optBoolean("forced", false);
    }

    /** An UpgradeUtilConstants.SeverityType ordinal. */
    public int getSeverity() {
        return json.optInt("severity", 0);
    }

    public boolean isForceInstallTimeSet() {
        return json.has("forceInstallTime");
    }

    /** Days the user may defer the install. */
    public double getForceInstallTime() {
        return json.optDouble("forceInstallTime", 0);
    }

    public String getInstallReminder() {
        return json.optString("installReminder", "");
    }

    public String getUpdateReqTriggeredBy() {
        return json.optString("updateReqTriggeredBy", "");
    }

    public String getUpdateTypeData() {
        return json.optString("updateTypeData", "");
    }

    public boolean isWifiOnly() {
        return json.optBoolean("wifiOnly", false);
    }

    public String getReleaseNotes() {
        return json.optString("releaseNotes", "");
    }

    public String getFlavour() {
        return json.optString("flavour", "");
    }
}
