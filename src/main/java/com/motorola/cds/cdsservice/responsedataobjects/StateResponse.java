/*
 * Result of a state request; it adds nothing to Response and passes all eight constructor
 * arguments straight to the superclass.
 */
package com.motorola.cds.cdsservice.responsedataobjects;

import org.json.JSONObject;

public class StateResponse extends Response {
    public StateResponse(boolean proceed, String context, String contextKey, long contentTimestamp,
            String reportingTags, String trackingId, long pollAfterSeconds, JSONObject content) {
        super(proceed, context, contextKey, contentTimestamp, reportingTags, trackingId,
                pollAfterSeconds, content);
    }
}
