package com.motorola.ccc.ota.dataobjects.bota.builders;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a Factory that builds a HashMap<String, String> object from a
 * certain object. It is also able to build the corresponding JSON string.
 */
public class HashMapBuilder {

    /**
     * This static method builds a HashMap<String, String> object from a
     * JSONObject.
     * 
     * @param jo The JSONObject source to build the HashMap<String, String> object
     *         from. If null, it returns null.
     * @return The built HashMap<String, String> object.
     */
    public static Map<String, String> from(JSONObject jo) {
        Map<String, String> map = new HashMap<String, String>();

        if (jo == null) {
            map = null;
        } else {
            // getString turns non-string values into text. A key whose value getString cannot read
            // is skipped silently, so one bad entry does not fail the whole map.
            Iterator<?> it = jo.keys();
            while (it.hasNext()) {
                try {
                    String key = (String) it.next();
                    map.put(key, jo.getString(key));
                } catch (JSONException e) {}
            }            
        }

        return map;
    }

    /**
     * This static method builds a HashMap<String, String> object from a
     * "jsonString".
     * 
     * @param jsonString The JSON string to build the object from.
     * @return The built HashMap<String, String> object.
     * @see #from(JSONObject)
     */
    public static Map<String, String> from(String jsonString) {
        Map<String, String> map = null;

        // Malformed JSON gives null with no log entry, unlike the other builders.
        try {
            JSONObject jo = new JSONObject(jsonString);
            map = from(jo);
        } catch (JSONException e) {}

        return map;
    }

    /**
     * This statis method builds a JSONObject out of a HashMap<String, String>
     * object.
     * 
     * @param map The HashMap<String, String> object to be converted to a
     *         JSONObject. If null, it returns null.
     * @return The JSONObject resulted from parsing the HashMap<String, String>
     *         object.
     */
    public static JSONObject toJSONObject(Map<String, String> map) {
        // A null map gives null, so passing the result to put leaves an absent header out of the
        // output.
        return map != null ? new JSONObject(map) : null;
    }

    /**
     * This static method builds a JSON string out of a HashMap<String, String>
     * object.
     * 
     * @param map The HashMap<String, String> object to be converted to a JSON
     *         string. If null, it returns null.
     * @return The JSON string corresponding to the HashMap<String, String>
     *         object.
     * @see #toJSONObject(Map)
     */
    public static String toJSONString(Map<String, String> map) {
        return map != null ? toJSONObject(map).toString() : null;
    }

}
