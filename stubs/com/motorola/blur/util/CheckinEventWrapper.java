package com.motorola.blur.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Stand-in for the checkin event of the maker's shared library (outside code, not part of this
 * app): the members its callers use. publish() inserts the event into the checkin provider.
 */
public class CheckinEventWrapper {

    public static final Uri CONTENT_URI = Uri.parse("content://com.motorola.ccc.ota.checkin/events");

    private final ContentValues values = new ContentValues();

    public CheckinEventWrapper(String group, String event, String version) {
        values.put("group", group);
        values.put("event", event);
        values.put("version", version);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public void publish(ContentResolver resolver) {
        resolver.insert(CONTENT_URI, values);
    }
}
