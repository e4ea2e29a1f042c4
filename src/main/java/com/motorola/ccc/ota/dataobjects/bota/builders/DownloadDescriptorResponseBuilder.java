package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptorResponse;
import com.motorola.ccc.ota.dataobjects.bota.OTAServerStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a Factory that builds a DownloadDescriptorResponse object from a
 * certain object. It is also able to build the corresponding JSON string.
 */
public class DownloadDescriptorResponseBuilder {
    
    private static String TAG = "OtaApp";

    /**
     * This static method builds a DownloadDescriptorResponse object from a
     * JSONObject.
     * 
     * @param jo The JSONObject source to build the DownloadDescriptorResponse
     *         object from. If null, it returns null.
     * @return The built DownloadDescriptorResponse object.
     */
    public static DownloadDescriptorResponse from(JSONObject jo) {
        DownloadDescriptorResponse dd = null;

        // A null input gives null without a log entry, the same result as the sibling builders.
        if (jo != null) {
            try {
                // status must name an OTAServerStatus constant. An unknown name throws
                // IllegalArgumentException, which is not caught here. The descriptor is read with
                // optString. A nested object is turned into its JSON text and parsed again. A
                // missing key gives an empty string, which fails to parse, is logged, and leaves a
                // null descriptor inside a non-null response.
                dd = new DownloadDescriptorResponse(
                        OTAServerStatus.valueOf(jo.getString("status")),
                        jo.optString("status_description"),
                        DownloadDescriptorBuilder.from(jo.optString("downloadDescriptor")));
            } catch (JSONException je) {
                Logger.error(TAG, "DownloadDescriptorResponseBuilder.from(object)" +
                              " caught exception :" + je);
            }
        }

        return dd;
    }

    /**
     * This static method builds a DownloadDescriptorResponse object from a "jsonString"
     * 
     * @param jsonString The JSON string to build the object from.
     * @return The built DownloadDescriptorResponse object.
     * @see #from(JSONObject)
     */
    public static DownloadDescriptorResponse from(String jsonString) {
        DownloadDescriptorResponse dd = null;

        if (jsonString != null) {
            try {
                JSONObject jo = new JSONObject(jsonString);
                dd = from(jo);
            } catch (JSONException je) {
                Logger.error(TAG, "DownloadDescriptorResponseBuilder.from" +
                                   "(jsonString) caught exception :" + je);
            }
        }

        return dd;
    }

    /**
     * This statis method builds a JSONObject out of a DownloadDescriptorResponse
     * object.
     * 
     * @param dd The DownloadDescriptorResponse object to be converted to a JSONObject.
     *         If null, it returns null.
     * @return The JSONObject resulted from parsing the DownloadDescriptorResponse
     *         object.
     */
    public static JSONObject toJSONObject(DownloadDescriptorResponse dd) {
        JSONObject jo = null;

        if (dd != null) {
            try {
            	// The descriptor is written as a nested object, which from() accepts through
            	// optString. A null descriptor makes put drop the key. A null status throws
            	// NullPointerException, which is not caught.
            	jo = new JSONObject()
                .put("status", dd.getStatus().name())
                .put("status_description", dd.getStatusDescription())
                .put("downloadDescriptor", DownloadDescriptorBuilder.toJSONObject(dd.getDescriptor()));
            } catch (JSONException e) {
                Logger.error(TAG, "DownloadDescriptorResponseBuilder." +
                                                 "toJSONObject(request)" +
                                                " caught exception :" + e);
            }
        }

        return jo;
    }

    /**
     * This static method builds a JSON string out of a DownloadDescriptorResponse
     * object.
     * 
     * @param dd The DownloadDescriptorResponse object to be converted to a JSON string.
     *         If null, it returns null.
     * @return The JSON string corresponding to the DownloadDescriptorResponse object.
     * @see #toJSONObject(DownloadDescriptorResponse)
     */
    public static String toJSONString(DownloadDescriptorResponse dd) {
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
