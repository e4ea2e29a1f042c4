/*
 * Data holder that Gson fills from one element of a contentResources array; it has no setters, so
 * the field names url, headers, tags and urlTtlSeconds must match the JSON keys.
 */
package com.motorola.cds.cdsservice.responsedataobjects;

import org.json.JSONObject;

public class ContentResource {
    private String url;

    private JSONObject headers;

    private String[] tags;

    private String urlTtlSeconds;

    public ContentResource() {

    }

    public String getDownloadURL() {
        return url;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public String[] getTags() {
        return tags;
    }

    public String getURLTtlSeconds() {
        return urlTtlSeconds;
    }
}
