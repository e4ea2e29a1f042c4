// Stand-in for the checkin event of the maker's shared library (outside code, not part of this app).
package com.motorola.blur.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The members its callers use. publish inserts the event as one row under CONTENT_URI.
 */
public class CheckinEventWrapper {

    /** Where events go; no provider holds this authority unless a test registers one. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.motorola.ccc.ota.checkin/events");

    public static final String KEY_GROUP = "group";
    public static final String KEY_EVENT = "event";
    public static final String KEY_VERSION = "version";

    private final String group;
    private final String event;
    private final String version;
    private final Map<String, String> values = new LinkedHashMap<>();

    public CheckinEventWrapper(String group, String event, String version) {
        this.group = group;
        this.event = event;
        this.version = version;
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    /** One insert holding group, event, version and the values set. */
    public void publish(ContentResolver resolver) {
        ContentValues row = new ContentValues();
        row.put(KEY_GROUP, group);
        row.put(KEY_EVENT, event);
        row.put(KEY_VERSION, version);
        for (Map.Entry<String, String> v : values.entrySet()) {
            row.put(v.getKey(), v.getValue());
        }
        resolver.insert(CONTENT_URI, row);
    }
}
