package com.motorola.ccc.ota.sources.bota.settings;

import com.motorola.ccc.ota.common.settings.Setting;

/**
 * The settings the app shares with CCE: read from it at start and whenever it says they changed.
 * value() is the default used while CCE has given none.
 */
public enum BotaSharedSettings implements Setting {
    MASTER_CLOUD("ota.masterCloud", ""),
    DOWNLOAD_HTTP_PROXY_HOST("ota.downloadHttpProxyHost", ""),
    DOWNLOAD_HTTP_PROXY_PORT("ota.downloadHttpProxyPort", "-1"),
    DISALLOWED_NETWORKS("ota.disallowedNetworks", ""),
    OFF_PEAK_DOWNLOAD_FEATURE("ota.offPeakDownloadFeature", "off"),
    OFF_PEAK_DOWNLOAD_START_TIME("ota.offPeakDownloadStartTime", "0"),
    OFF_PEAK_DOWNLOAD_DURATION("ota.offPeakDownloadDuration", "0"),
    OFF_PEAK_START_TIME_BASE("ota.offPeakStartTimeBase", "GMT"),
    UPGRADE_PKG_PROMOTION_TIME("ota.upgradePkgPromotionTime", "0"),
    ZERO_RATED_FEATURE("ota.zeroRatedFeature", "off"),
    DEFAULT_WIFI_DISCOVER_TIME("ota.defaultWiFiDiscoverTime", "3600"),
    MAX_RETRY_COUNT_ADMIN_APN_EXCEPTION("ota.maxRetryCountAdminApnException", "3"),
    UPGRADE_RELEASE_NOTES("ota.upgradeReleaseNotes", "Update from %s"),
    UPGRADE_FLAVOUR("ota.upgradeFlavour", ""),
    UPGRADE_ANNOY("ota.upgradeAnnoy", "60"),
    /** Milliseconds to wait before each retry of a failed package download, the last one repeating. */
    DOWNLOAD_BACKOFF_VALUES("ota.downloadBackoffValues", "5000,10000,15000,30000,30000,60000,300000,600000,1200000");

    private final String key;
    private final String value;

    BotaSharedSettings(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }
}
