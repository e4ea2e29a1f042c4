/*
 * Holds off-peak download settings: a time zone flag kept as a String, and three integer timings
 * for promotion, start and duration.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public class OffPeakDownload {

    public OffPeakDownload(String useLocalTz, int promotionTime, int startTime, int duration) {
        this.useLocalTz = useLocalTz;
        this.promotionTime = promotionTime;
        this.startTime = startTime;
        this.duration = duration;
    }

    private String useLocalTz;
    private int promotionTime;
    private int startTime;
    private int duration;

    /**
     * Returns the stored String as given; nothing here parses it into a boolean.
     */
    public String isUseLocalTz() {
        return useLocalTz;
    }

    public int getPromotionTime() {
        return promotionTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }
}
