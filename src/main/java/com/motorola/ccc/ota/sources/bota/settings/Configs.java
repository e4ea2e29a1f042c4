package com.motorola.ccc.ota.sources.bota.settings;

import com.motorola.ccc.ota.common.settings.Setting;

/**
 * The app's own settings, kept in the same preferences as the shared ones.
 */
public enum Configs implements Setting {
    METADATA,
    TRIGGERED_BY,
    DOWNLOAD_DESCRIPTOR,
    STATUS_VERIFY,
    FLAVOUR,
    WIFI_DISCOVER_TIME,
    OTA_ORIGINATED_ADMINAPN_STATUS,
    UPDATE_FAIL_COUNT,
    ACTIVITY_NEXT_PROMPT,
    AUTO_UPDATE_TIME_SELECTED,
    BATTERY_LOW,
    CHECKBOX_SELECTED,
    INSTALL_LATER_TIME,
    IS_UPDATE_PENDING_ON_REBOOT,
    MAX_CRITICAL_UPDATE_DEFER_TIME,
    MAX_FORCE_INSTALL_DEFER_TIME,
    SMART_UPDATE_MAX_INSTALL_TIME,
    SMART_UPDATE_MIN_INSTALL_TIME,
    STATS_INSTALL_ACTIVITY_PROMPT_COUNT,
    STATS_INSTALL_START_POINT,
    STATS_SMART_UPDATE_DEFERRED_ON_RESTART,
    TOTAL_TIME_SPEND_ON_INSTALL_SCREEN,
    WHY_UPDATE_MATTERS_OS_LINK_COUNT,
    WHY_UPDATE_MATTERS_VISIT_COUNT,
    SMART_UPDATE_ENABLED_BY_USER,
    STATS_INSTALL_MODE,
    MANDATORY_INSTALL_TIME,
    DEVICE_REBOOTED,
    CRITICAL_UPDATE_EXTENDED_RESTART_TIME,
    CRITICAL_UPDATE_EXTENSION_COUNT,
    CRITICAL_UPDATE_LAST_POPUP_TIME;

    @Override
    public String key() {
        return "configs." + name().toLowerCase();
    }

    @Override
    public String value() {
        return null;
    }
}
