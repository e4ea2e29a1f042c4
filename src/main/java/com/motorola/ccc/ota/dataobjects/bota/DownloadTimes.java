/*
 * Pairs a local-time-zone flag, kept as a String, with a two-dimensional array of download slots
 * returned by reference, not copied.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class DownloadTimes {
    public DownloadTimes(String useLocalTz, long[][] downloadSlots) {
        this.useLocalTz = useLocalTz;
        this.downloadSlots = downloadSlots;
    }

    private String useLocalTz;
    private long[][] downloadSlots;

    public String isUseLocalTz() {
        return useLocalTz;
    }

    public long[][] getDownloadSlots() {
        return downloadSlots;
    }
}
