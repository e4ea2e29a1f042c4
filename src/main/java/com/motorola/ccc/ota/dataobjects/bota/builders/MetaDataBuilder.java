package com.motorola.ccc.ota.dataobjects.bota.builders;

import com.motorola.ccc.ota.dataobjects.Logger;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a Factory that builds a MetaData object from a JSON object or string, or from the
 * metadata an update package carries. It is also able to build the corresponding JSON string.
 */
public class MetaDataBuilder {

    private static String TAG = "OtaApp";

    /** The zip entry of an update package that holds its metadata JSON. */
    public static final String PACKAGE_METADATA_ENTRY = "metadata.json";

    public static MetaData from(JSONObject jo) {
        return jo == null ? null : new MetaData(jo);
    }

    /** null and "" give null, as does text that is no JSON object. */
    public static MetaData from(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        try {
            return from(new JSONObject(jsonString));
        } catch (JSONException je) {
            Logger.error(TAG, "MetaDataBuilder.from(jsonString) caught exception :" + je);
            return null;
        }
    }

    public static String toJSONString(MetaData metaData) throws JSONException {
        return metaData == null ? null : metaData.toJSONObject().toString();
    }

    /** Reads the metadata the package at path carries; null when it has none. */
    public static MetaData readMetaDataFromFile(String path) throws IOException, JSONException {
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry(PACKAGE_METADATA_ENTRY);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return from(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
    }
}
