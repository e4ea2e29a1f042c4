package com.motorola.ccc.ota.sources.bota.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.motorola.ccc.ota.common.settings.Setting;
import com.motorola.ccc.ota.common.settings.Settings;
import com.motorola.ccc.ota.env.OtaApplication;

/**
 * Typed access to the app's settings: its own (Configs) and those CCE shares (BotaSharedSettings),
 * all in one preferences file. A shared setting CCE has not given reads as its default.
 */
public class BotaSettings extends Settings {

    public static final String PREFS_NAME = "ota_settings";

    public BotaSettings() {
        this(OtaApplication.getGlobalContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public BotaSettings(SharedPreferences prefs) {
        super(prefs);
    }

    /** "on" or "true", in any case, turns a feature on. */
    public static boolean isFeatureOn(String value) {
        return "on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    private String get(BotaSharedSettings setting) {
        String value = getConfig(setting);
        return value == null ? setting.value() : value;
    }

    public String getString(Setting setting) {
        return getConfig(setting);
    }

    public long getLong(Setting setting, long def) {
        try {
            return Long.parseLong(getConfig(setting));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setLong(Setting setting, long value) {
        setConfig(setting, Long.toString(value));
    }

    public int getInt(Setting setting, int def) {
        return (int) getLong(setting, def);
    }

    public void setInt(Setting setting, int value) {
        setConfig(setting, Integer.toString(value));
    }

    public boolean getBoolean(Setting setting) {
        return Boolean.parseBoolean(getConfig(setting));
    }

    public void setBoolean(Setting setting, boolean value) {
        setConfig(setting, Boolean.toString(value));
    }

    public void incrementPrefs(Setting setting) {
        setInt(setting, getInt(setting, 0) + 1);
    }

    public String getDownloadDescriptor() {
        return getConfig(Configs.DOWNLOAD_DESCRIPTOR);
    }

    public String getStatusVerify() {
        return getConfig(Configs.STATUS_VERIFY);
    }

    public void setStatusVerify(String reason) {
        setConfig(Configs.STATUS_VERIFY, reason);
    }

    public String getFlavour() {
        return getConfig(Configs.FLAVOUR);
    }

    public long getWiFiDiscoverTime() {
        return getLong(Configs.WIFI_DISCOVER_TIME, -1);
    }

    public void setWiFiDiscoverTime(long time) {
        setLong(Configs.WIFI_DISCOVER_TIME, time);
    }

    public void removeWiFiDiscoverTime() {
        removeConfig(Configs.WIFI_DISCOVER_TIME);
    }

    public String getOtaOriginatedAdminApnStatus() {
        return getConfig(Configs.OTA_ORIGINATED_ADMINAPN_STATUS);
    }

    public void setOtaOriginatedAdminApnStatus(String status) {
        setConfig(Configs.OTA_ORIGINATED_ADMINAPN_STATUS, status);
    }

    public String getMasterCloud() {
        return get(BotaSharedSettings.MASTER_CLOUD);
    }

    public String getHttpProxyHost() {
        return get(BotaSharedSettings.DOWNLOAD_HTTP_PROXY_HOST);
    }

    public int getHttpProxyPort() {
        try {
            return Integer.parseInt(get(BotaSharedSettings.DOWNLOAD_HTTP_PROXY_PORT));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getDisallowedNetworks() {
        return get(BotaSharedSettings.DISALLOWED_NETWORKS);
    }

    public String getOffPeakDownloadFeature() {
        return get(BotaSharedSettings.OFF_PEAK_DOWNLOAD_FEATURE);
    }

    public String getOffPeakDownloadStartTime() {
        return get(BotaSharedSettings.OFF_PEAK_DOWNLOAD_START_TIME);
    }

    public String getOffPeakDownloadStartTimeName() {
        return BotaSharedSettings.OFF_PEAK_DOWNLOAD_START_TIME.key();
    }

    public String getOffPeakDownloadDuration() {
        return get(BotaSharedSettings.OFF_PEAK_DOWNLOAD_DURATION);
    }

    public String getOffPeakDownloadDurationName() {
        return BotaSharedSettings.OFF_PEAK_DOWNLOAD_DURATION.key();
    }

    public String getOffPeakStartTimeBase() {
        return get(BotaSharedSettings.OFF_PEAK_START_TIME_BASE);
    }

    public String getOffPeakStartTimeBaseName() {
        return BotaSharedSettings.OFF_PEAK_START_TIME_BASE.key();
    }

    public String getUpgradePkgPromotionTime() {
        return get(BotaSharedSettings.UPGRADE_PKG_PROMOTION_TIME);
    }

    public String getUpgradePkgPromotionTimeName() {
        return BotaSharedSettings.UPGRADE_PKG_PROMOTION_TIME.key();
    }

    public String getZeroRatedFeature() {
        return get(BotaSharedSettings.ZERO_RATED_FEATURE);
    }

    public long getDefaultWiFiDiscoverTime() {
        return Long.parseLong(get(BotaSharedSettings.DEFAULT_WIFI_DISCOVER_TIME));
    }

    public int getMaxRetryCountAdminApnException() {
        return Integer.parseInt(get(BotaSharedSettings.MAX_RETRY_COUNT_ADMIN_APN_EXCEPTION));
    }

    public String getUpgradeReleaseNotes() {
        return get(BotaSharedSettings.UPGRADE_RELEASE_NOTES);
    }

    public String getUpgradeFlavour() {
        return get(BotaSharedSettings.UPGRADE_FLAVOUR);
    }

    public String getUpgradeAnnoy() {
        return get(BotaSharedSettings.UPGRADE_ANNOY);
    }

    public String getDownloadBackoffValues() {
        return get(BotaSharedSettings.DOWNLOAD_BACKOFF_VALUES);
    }
}
