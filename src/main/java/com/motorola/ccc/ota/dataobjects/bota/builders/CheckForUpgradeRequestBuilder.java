package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeRequest;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeTriggeredBy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a Factory that builds a CheckForUpgradeRequest object from
 * a certain object. It is also able to build the corresponding JSON string.
 */
public class CheckForUpgradeRequestBuilder {
    
    private static String TAG = "OtaApp";

    /**
     * This static method builds a CheckForUpgradeRequest object from a
     * JSONObject.
     * 
     * @param jo The JSONObject source to build the CheckForUpgradeRequest
     *         object from. If null, it returns null.
     * @return The built CheckForUpgradeRequest object.
     */
    public static CheckForUpgradeRequest from(JSONObject jo) {
        CheckForUpgradeRequest cufur = null;

        try {
            // deviceid, triggeredBy, currentVersion and deviceInfo are required. A missing one
            // throws JSONException, which is logged and leaves the result null. An unknown
            // triggeredBy name makes valueOf throw IllegalArgumentException, which this catch does
            // not handle. The last four keys use optString, so a missing key becomes an empty
            // string, not null.
            cufur = jo == null ? null : new CheckForUpgradeRequest(
                    jo.getString("deviceid"),
                    CheckForUpgradeTriggeredBy.valueOf(jo
                            .getString("triggeredBy")),
                    jo.getString("currentVersion"),
                    jo.getString("deviceInfo"),
                    jo.optString("network"),
                    jo.optString("cid"),
                    jo.optString("context"),
                    jo.optString("contextKey"));
        } catch (JSONException je) {
            Logger.error(TAG, "CheckForUpgradeRequestBuilder.from(object)" +
                          " caught exception :" + je);
        }

        return cufur;
    }

    /**
     * This static method builds a CheckForUpgradeRequest object from a
     * "jsonString".
     * 
     * @param jsonString The JSON string to build the object from.
     * @return The built CheckForUpgradeRequest object.
     * @see #from(JSONObject)
     */
    public static CheckForUpgradeRequest from(String jsonString) {
        CheckForUpgradeRequest cufur = null;

        // A null string gives null without a log entry. Malformed JSON is logged and also gives
        // null, so callers cannot tell the two apart.
        if (jsonString != null) {
            try {
                JSONObject jo = new JSONObject(jsonString);
                cufur = from(jo);
            } catch (JSONException je) {
                Logger.error(TAG, "CheckForUpgradeRequestBuilder.from" +
                                   "(jsonString) caught exception :" + je);
            }
        }

        return cufur;
    }

    /**
     * This statis method builds a JSONObject out of a CheckForUpgradeRequest
     * object.
     * 
     * @param cufur The CheckForUpgradeRequest object to be converted to a
     *         JSONObject. If null, it returns null.
     * @return The JSONObject resulted from parsing the CheckForUpgradeRequest
     *         object.
     */
    public static JSONObject toJSONObject(CheckForUpgradeRequest cufur) {
        JSONObject jo = null;

        if (cufur != null) {
            try {
                // Key names and their casing must match from(JSONObject), or a request will not
                // read back. getInitiatedBy() must be non-null, or name() throws
                // NullPointerException, which is not caught. putOpt skips null optional values.
                // After a round trip they come back as empty strings, which are then written out
                // as "".
                jo = new JSONObject()
                        .put("deviceid", cufur.getDeviceId())
                        .put("triggeredBy", cufur.getInitiatedBy().name())
                        .put("currentVersion", cufur.getCurrentVersion())
                        .put("deviceInfo", cufur.getDeviceInfo())
                        .putOpt("network", cufur.getNetwork())
                        .putOpt("cid", cufur.getCid())
                        .putOpt("context", cufur.getContext())
                        .putOpt("contextKey", cufur.getContextKey());
            } catch (JSONException e) {
                Logger.error(TAG, "CheckForUpgradeRequestBuilder." +
                                                "toJSONObject(request)" +
                                               " caught exception :" + e);
            }
        }

        return jo;
    }

    /**
     * This static method builds a JSON string out of a CheckForUpgradeRequest
     * object.
     * 
     * @param cufur The CheckForUpgradeRequest object to be converted to a JSON
     *         string. If null, it returns null.
     * @return The JSON string corresponding to the CheckForUpgradeRequest
     *         object.
     * @see #toJSONObject(CheckForUpgradeRequest)
     */
    public static String toJSONString(CheckForUpgradeRequest cufur) {
        String result = null;

        if (cufur != null) {
            JSONObject jo = toJSONObject(cufur);
            if (jo != null) {
                result = jo.toString();
            }
        }

        return result;
    }

}
