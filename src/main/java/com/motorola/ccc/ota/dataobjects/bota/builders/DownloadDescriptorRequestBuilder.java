package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptorRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a Factory that builds a DownloadDescriptorRequest object from a
 * certain object. It is also able to build the corresponding JSON string.
 */
public class DownloadDescriptorRequestBuilder {
    
    private static String TAG = "OtaApp";

    /**
     * This static method builds a DownloadDescriptorRequest object from a
     * JSONObject.
     * 
     * @param jo The JSONObject source to build the DownloadDescriptorRequest
     *         object from. If null, it returns null.
     * @return The built DownloadDescriptorRequest object.
     */
    public static DownloadDescriptorRequest from(JSONObject jo) {
        DownloadDescriptorRequest dd = null;

        try {
            // Only deviceid and currentVersion are required. A missing one is logged and null is
            // returned. Each of the other four, when missing, becomes an empty string rather than
            // null.
            dd = jo == null ? null : new DownloadDescriptorRequest(
                    jo.getString("deviceid"),
                    jo.getString("currentVersion"),
                    jo.optString("reportingTag"),
                    jo.optString("trackingId"), 
                    jo.optString("deviceInfo"),
                    jo.optString("cid"));
        } catch (JSONException je) {
            Logger.error(TAG, "DownloadDescriptorRequestBuilder.from(object)" +
                          " caught exception :" + je);
        }

        return dd;
    }

    /**
     * This static method builds a DownloadDescriptorRequest object from a
     * "jsonString"
     * 
     * @param jsonString The JSON string to build the object from.
     * @return The built DownloadDescriptorRequest object.
     * @see #from(JSONObject)
     */
    public static DownloadDescriptorRequest from(String jsonString) {
        DownloadDescriptorRequest dd = null;

        // A null string gives null without a log entry. Malformed JSON is logged and also gives
        // null.
        if (jsonString != null) {
            try {
                JSONObject jo = new JSONObject(jsonString);
                dd = from(jo);
            } catch (JSONException je) {
                Logger
                        .error(TAG,
                                "DownloadDescriptorRequestBuilder.from(jsonString)" +
                                " caught exception :" + je);
            }
        }

        return dd;
    }

    /**
     * This statis method builds a JSONObject out of a DownloadDescriptorRequest
     * object.
     * 
     * @param dd The DownloadDescriptorRequest object to be converted to a
     *         JSONObject. If null, it returns null.
     * @return The JSONObject resulted from parsing the DownloadDescriptorRequest
     *         object.
     */
    public static JSONObject toJSONObject(DownloadDescriptorRequest dd) {
        JSONObject jo = null;

        if (dd != null) {
            try {
                // reportingTag and trackingId use put, which removes the key for a null value.
                // deviceInfo and cid use putOpt, which skips nulls. Either way the key is absent,
                // and from() reads it back as an empty string. deviceid and currentVersion must be
                // non-null for the result to parse back.
                jo = new JSONObject().put("deviceid", dd.getDeviceId())
                        .put("currentVersion", dd.getCurrentVersion())
                        .put("reportingTag", dd.getReportingTag())
                        .put("trackingId", dd.getTrackingId())
                        .putOpt("deviceInfo", dd.getDeviceInfo())
                        .putOpt("cid", dd.getCid());
            } catch (JSONException e) {
                Logger
                        .error(TAG,
                                "DownloadDescriptorRequestBuilder.toJSONObject(request)"
                                        + " caught exception :" + e);
            }
        }

        return jo;
    }

    /**
     * This static method builds a JSON string out of a DownloadDescriptorRequest
     * object.
     * 
     * @param dd The DownloadDescriptorRequest object to be converted to a JSON
     *         string. If null, it returns null.
     * @return The JSON string corresponding to the DownloadDescriptorRequest
     *         object.
     * @see #toJSONObject(DownloadDescriptorRequest)
     */
    public static String toJSONString(DownloadDescriptorRequest dd) {
        String result = null;

        if (dd != null) {
            JSONObject jo = toJSONObject(dd);
            if (jo != null) {
                result = jo.toString();
            }
        }

        return result;
    }

}
