/*
 * Describes where to download an update package: a URL with its header map, plus a zero-rated URL,
 * its header map and a port map string.
 */
package com.motorola.ccc.ota.dataobjects.bota;

import java.util.Map;

public class DownloadDescriptor {

    public DownloadDescriptor(String downloadUrl, Map<String, String> header,
                String zeroRatedDownloadUrl, Map<String, String> zeroRatedHeader, String zeroRatedPortMap) {

        this.downloadUrl = downloadUrl;
        // Both header maps are stored by reference, so later changes to a caller's map show
        // through the getters.
        this.header = header;
        this.zeroRatedDownloadUrl = zeroRatedDownloadUrl;
        this.zeroRatedHeader = zeroRatedHeader;
        this.zeroRatedPortMap = zeroRatedPortMap;
    }

    private String downloadUrl;

    private Map<String, String> header;

    private String zeroRatedDownloadUrl;

    private Map<String, String> zeroRatedHeader;

    private String zeroRatedPortMap;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getZeroRatedDownloadUrl() {
        return zeroRatedDownloadUrl;
    }

    public Map<String, String> getZeroRatedHeader() {
        return zeroRatedHeader;
    }

    public String getZeroRatedPortMap() {
        return zeroRatedPortMap;
    }
}
