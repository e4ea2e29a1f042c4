package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a Factory that builds a DownloadDescriptor object from a
 * certain object. It is also able to build the corresponding JSON string.
 */
public class DownloadDescriptorBuilder {
    
    private static String TAG = "OtaApp";

    /**
     * This static method builds a DownloadDescriptor object from a JSONObject.
     * 
     * @param jo The JSONObject source to build the DownloadDescriptor object
     *         from. If null, it returns null.
     * @return The built DownloadDescriptor object.
     */
    public static DownloadDescriptor from(JSONObject jo) {
        DownloadDescriptor dd = null;

        try {
            // Only downloadUrl is required. Without it the error is logged and null is returned.
            // The header maps use optJSONObject, so a missing or non-object value gives a null
            // map. A missing zero-rated URL or port map becomes an empty string. The key
            // "zeroRatedheader" keeps its lower-case h and must match toJSONObject exactly.
            dd = jo == null ? null : new DownloadDescriptor(
                    jo.getString("downloadUrl"),
                    HashMapBuilder.from(jo.optJSONObject("header")),
                    jo.optString("zeroRatedDownloadUrl"),
                    HashMapBuilder.from(jo.optJSONObject("zeroRatedheader")),
                    jo.optString("zeroRatedPortMap"));
        } catch (JSONException je) {
            Logger.error(TAG, "DownloadDescriptorBuilder.from(object)" +
                          " caught exception :" + je);
        }

        return dd;
    }

    /**
     * This static method builds a DownloadDescriptor object from a "jsonString"
     * 
     * @param jsonString The JSON string to build the object from.
     * @return The built DownloadDescriptor object.
     * @see #from(JSONObject)
     */
    public static DownloadDescriptor from(String jsonString) {
        DownloadDescriptor dd = null;

        if (jsonString != null) {
            try {
                JSONObject jo = new JSONObject(jsonString);
                dd = from(jo);
            } catch (JSONException je) {
                Logger.error(TAG, "DownloadDescriptorBuilder.from" +
                                   "(jsonString) caught exception :" + je);
            }
        }

        return dd;
    }

    /**
     * This statis method builds a JSONObject out of a DownloadDescriptor
     * object.
     * 
     * @param dd The DownloadDescriptor object to be converted to a JSONObject.
     *         If null, it returns null.
     * @return The JSONObject resulted from parsing the DownloadDescriptor
     *         object.
     */
    public static JSONObject toJSONObject(DownloadDescriptor dd) {
        JSONObject jo = null;

        if (dd != null) {
            try {
                // Headers are written as nested objects, which is what from() expects. put with a
                // null value drops the key, so a null header is left out and reads back as a null
                // map. A null downloadUrl is also left out, and from() then fails on that required
                // key. A null zero-rated URL reads back as an empty string.
                jo = new JSONObject().put("downloadUrl", dd.getDownloadUrl())
                        .put("header",
                                HashMapBuilder.toJSONObject(dd.getHeader()))
                        .put("zeroRatedDownloadUrl", dd.getZeroRatedDownloadUrl())
                        .put("zeroRatedheader",
                                HashMapBuilder.toJSONObject(dd.getZeroRatedHeader()))
                        .put("zeroRatedPortMap",
                                dd.getZeroRatedPortMap());
            } catch (JSONException e) {
                Logger.error(TAG, "DownloadDescriptorBuilder." +
                                                 "toJSONObject(request)" +
                                                " caught exception :" + e);
            }
        }

        return jo;
    }

    /**
     * This static method builds a JSON string out of a DownloadDescriptor
     * object.
     * 
     * @param dd The DownloadDescriptor object to be converted to a JSON string.
     *         If null, it returns null.
     * @return The JSON string corresponding to the DownloadDescriptor object.
     * @see #toJSONObject(DownloadDescriptor)
     */
    public static String toJSONString(DownloadDescriptor dd) {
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
