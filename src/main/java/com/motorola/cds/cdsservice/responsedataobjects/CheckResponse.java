/*
 * Holds the result of a check request: every argument except settings goes unchanged to the
 * Response constructor, and the settings object is kept and handed back by getSettings.
 */
package com.motorola.cds.cdsservice.responsedataobjects;

import org.json.JSONObject;

public class CheckResponse extends Response {
    private JSONObject mSettings;

    public CheckResponse(boolean proceed, String context, String contextKey, long contentTimestamp,
            String reportingTags, String trackingId, long pollAfterSeconds, JSONObject content,
            JSONObject settings) {
        super(proceed, context, contextKey, contentTimestamp, reportingTags, trackingId,
                pollAfterSeconds, content);
        mSettings = settings;
    }

    public JSONObject getSettings() {
        return mSettings;
    }
}
