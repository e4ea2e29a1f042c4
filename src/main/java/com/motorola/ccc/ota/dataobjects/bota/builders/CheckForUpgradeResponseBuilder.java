package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeResponse;
import com.motorola.ccc.ota.dataobjects.bota.OTAServerStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a Factory that builds a CheckForUpgradeResponse object from a
 * certain object. It is also able to build the corresponding JSON string.
 */
public class CheckForUpgradeResponseBuilder {
    
    private static String TAG = "OtaApp";

    /**
     * This static method builds a CheckForUpgradeResponse object from a
     * JSONObject.
     * 
     * @param jo The JSONObject source to build the CheckForUpgradeResponse
     *         object from. If null, it returns null.
     * @return The built CheckForUpgradeResponse object.
     */
    public static CheckForUpgradeResponse from(JSONObject jo) {
        CheckForUpgradeResponse cufur = null;

        try {
            // status is required and must name an OTAServerStatus constant. An unknown name throws
            // IllegalArgumentException, which is not caught here. version defaults to null and
            // pollAfterSeconds to -1. metaData is read as a JSON string, not a nested object, and
            // a missing one passes null to MetaDataBuilder.
            cufur = jo == null ? null : new CheckForUpgradeResponse(
                    OTAServerStatus.valueOf(jo.getString("status")),
                    jo.optString("status_description"),
                    jo.optString("version", null),
                    jo.optString("metaDataVersion"),
                    jo.optInt("pollAfterSeconds", -1),
                    MetaDataBuilder.from(jo.optString("metaData", null)));
        } catch (JSONException je) {
            Logger.error(TAG, "CheckForUpgradeResponseBuilder.from(object)" +
                          " caught exception :" + je);
        }

        return cufur;
    }

    /**
     * This static method builds a CheckForUpgradeResponse object from a
     * "jsonString".
     * 
     * @param jsonString The JSON string to build the object from.
     * @return The built CheckForUpgradeResponse object.
     * @see #from(JSONObject)
     */
    public static CheckForUpgradeResponse from(String jsonString) {
        CheckForUpgradeResponse cufur = null;

        if (jsonString != null) {
            try {
                JSONObject jo = new JSONObject(jsonString);
                cufur = from(jo);
            } catch (JSONException je) {
                Logger.error(TAG, "CheckForUpgradeResponseBuilder.from" +
                                   "(jsonString) caught exception :" + je);

            }
        }

        return cufur;
    }

    /**
     * This statis method builds a JSONObject out of a CheckForUpgradeResponse
     * object.
     * 
     * @param cufur The CheckForUpgradeResponse object to be converted to a
     *         JSONObject. If null, it returns null.
     * @return The JSONObject resulted from parsing the CheckForUpgradeResponse
     *         object.
     */
    public static JSONObject toJSONObject(CheckForUpgradeResponse cufur)
            throws JSONException {

        // Unlike the other builders, JSON errors propagate to the caller instead of being logged.
        // A null status throws NullPointerException. metaData is written as a string so that
        // from() can read it back with optString. A null version makes put drop the key, and
        // from() then reads it back as null again.
        return cufur == null ? null : new JSONObject().put("status",
                cufur.getStatus().name()).put("status_description",
                cufur.getStatusDescription()).put("version",
                cufur.getVersion()).put("metaDataVersion",
                cufur.getMetaDataVersion()).put("pollAfterSeconds",
                cufur.getPollAfterSeconds()).put("metaData",
                MetaDataBuilder.toJSONString(cufur.getMetadata()));
    }

    /**
     * This static method builds a JSON string out of a CheckForUpgradeResponse
     * object.
     * 
     * @param cufur The CheckForUpgradeResponse object to be converted to a JSON
     *         string. If null, it returns null.
     * @return The JSON string corresponding to the CheckForUpgradeResponse
     *         object.
     * @see #toJSONObject(CheckForUpgradeResponse)
     */
    public static String toJSONString(CheckForUpgradeResponse cufur)
            throws JSONException {
        return cufur == null ? null : toJSONObject(cufur).toString();
    }

}
