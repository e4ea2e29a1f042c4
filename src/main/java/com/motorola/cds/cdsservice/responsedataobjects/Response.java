/*
 * Stores the answer fields as they are given, in protected final fields that subclasses read
 * directly; there are no getters and no validation.
 */
package com.motorola.cds.cdsservice.responsedataobjects;

import org.json.JSONObject;

/** The common part of the CDS check and state answers. */
public class Response {
    protected final boolean proceed;
    protected final String context;
    protected final String contextKey;
    protected final long contentTimestamp;
    protected final String reportingTags;
    protected final String trackingId;
    /**
     * Stored as the raw count of seconds; no conversion happens here.
     */
    protected final long pollAfterSeconds;
    /**
     * final fixes only the reference. The same mutable JSONObject stays shared with whoever built
     * it.
     */
    protected final JSONObject content;

    public Response(boolean proceed, String context, String contextKey, long contentTimestamp,
            String reportingTags, String trackingId, long pollAfterSeconds, JSONObject content) {
        this.proceed = proceed;
        this.context = context;
        this.contextKey = contextKey;
        this.contentTimestamp = contentTimestamp;
        this.reportingTags = reportingTags;
        this.trackingId = trackingId;
        this.pollAfterSeconds = pollAfterSeconds;
        this.content = content;
    }
}
