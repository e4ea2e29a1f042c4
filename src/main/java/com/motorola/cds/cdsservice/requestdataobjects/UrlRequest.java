/*
 * Holds the seven strings of a state URL unchanged: nothing is checked, defaulted or converted,
 * and isSecure stays a string.
 */
package com.motorola.cds.cdsservice.requestdataobjects;

/** The parts of a CDS state URL (see StateUrlConstructor). */
public class UrlRequest {
    private final String isSecure;
    private final String serverUrl;
    private final String baseUrl;
    private final String trackingId;
    private final String state;
    private final String context;
    private final String contextKey;

    /**
     * All seven parameters are Strings, so arguments passed in the wrong order still compile and
     * are stored under the wrong fields. Callers must follow the field order: isSecure, serverUrl,
     * baseUrl, trackingId, state, context, contextKey.
     */
    public UrlRequest(String isSecure, String serverUrl, String baseUrl, String trackingId,
            String state, String context, String contextKey) {
        this.isSecure = isSecure;
        this.serverUrl = serverUrl;
        this.baseUrl = baseUrl;
        this.trackingId = trackingId;
        this.state = state;
        this.context = context;
        this.contextKey = contextKey;
    }

    public String getIsSecure() { return isSecure; }

    public String getServerUrl() { return serverUrl; }

    public String getBaseUrl() { return baseUrl; }

    public String getTrackingId() { return trackingId; }

    public String getState() { return state; }

    public String getContext() { return context; }

    public String getContextKey() { return contextKey; }
}
