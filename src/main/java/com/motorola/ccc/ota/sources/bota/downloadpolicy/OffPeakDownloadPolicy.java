package com.motorola.ccc.ota.sources.bota.downloadpolicy;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NetworkUtils;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 *
 * This class will be used to determine if application can use network for either new download or to continue old download.
 * Download should be allowed
 * if
 * the device is lying in offpeak time interval and there current network is carrier network
 *
 * or
 * the device is currently on WiFi network
 *
 * or
 * the device has download promoted and current network is carrier network.
 *
 * Otherwise Download should not be allowed
 */
public class OffPeakDownloadPolicy {

    private static final String LOG_TAG = "OtaApp";

    // 86400000ms = 24hours * 60mins * 60secs * 1000ms
    private static final long twentyFourHoursInMilliseconds = 86400000;

    private ApplicationEnv env;
    private ApplicationEnv.Utilities utils;
    private com.motorola.ccc.ota.sources.bota.settings.BotaSettings settings;
    private ConnectivityManager cm;
    private TelephonyManager tm;

    public static enum DownloadingChoices {
        WIFI_OK,        // If device is on WiFi network type
        WAN_OK,         // If Wan can be used
        WIFI_ONLY,      // If the update package is wifi only and device is not on wifi.
        ROAMING,        // If download needs to be discontinued due to roaming
        NO_WAN,         // If neither WiFi nor a carrier network is up
        WAN_DISALLOWED, // carrier network used not allowed
        PEAK_HOUR,      // device is currently not in allowed downloading time in peak hours
    }

    /**
     * The single pending deferred-download timer: scheduleTimer replaces it and cancelTimer clears
     * it.
     */
    ScheduledFuture<?> timer = null;

    public OffPeakDownloadPolicy(ConnectivityManager cm, TelephonyManager tm, ApplicationEnv env, BotaSettings settings) {
        this.cm = cm;
        this.tm = tm;
        this.env = env;
        // utils is captured once here, and later calls reuse this instance.
        this.utils = this.env.getUtilities();
        this.settings = settings;
    }

    /**
     * getPackagePromotionTime
     * Return >= 0 number of milliseconds since the epoch after which the device can start a promoted download
     *         Long.MAX_VALUE if negative promotion time is found
     *                   or if negative notification instant is found
     *                   or if negative promotion instant is computes from notification instant+promotion time
     *                   or if no promotion time value found
     */
    private long getPackagePromotionTime(ApplicationEnv.Database.Descriptor descriptor) {
        // Long.MAX_VALUE means "never promoted": isPackagePromoted tests now >= this value, which
        // no clock reading reaches.
        long resultMilliseconds = Long.MAX_VALUE;
        try {
            String upgradePkgTimeSpanUntilPromotion = settings.getUpgradePkgPromotionTime(); // String
            // check overflows also
            if (upgradePkgTimeSpanUntilPromotion != null
                    && upgradePkgTimeSpanUntilPromotion.length() != 0) {
                long upgradePkgMillisecondsSpanUntilPromotion = Long.parseLong(upgradePkgTimeSpanUntilPromotion);
                if (upgradePkgMillisecondsSpanUntilPromotion < 0) {
                    Logger.error(
                            LOG_TAG,
                            "OffPeakDownload.getPackagePromotionTime: negative promotion time: "
                                    + upgradePkgMillisecondsSpanUntilPromotion
                                    + "; do not promote");
                    resultMilliseconds = Long.MAX_VALUE;
                } else {
                    // Scales the descriptor time by 1000 before the millisecond gap is added. A
                    // negative result is rejected just below.
                    long pkgMillisecondsWhenNotified = 1000 * descriptor.getTime(); // long
                    if (pkgMillisecondsWhenNotified < 0) {
                        Logger.error(
                                LOG_TAG,
                                "OffPeakDownload.getPackagePromotionTime: negative notify time: "
                                        + pkgMillisecondsWhenNotified
                                        + "; do not promote");
                        resultMilliseconds = Long.MAX_VALUE;
                    } else if ((resultMilliseconds = (pkgMillisecondsWhenNotified + upgradePkgMillisecondsSpanUntilPromotion)) < 0) {
                        Logger.error(
                                LOG_TAG,
                                "OffPeakDownload.getPackagePromotionTime: negative promotion time instant: "
                                + resultMilliseconds
                                + "; do not promote");
                        resultMilliseconds = Long.MAX_VALUE;
                    } else {
                        Logger.debug(
                                LOG_TAG,
                                "OffPeakDownload.getPackagePromotionTime: notification wall-clock time "
                                + pkgMillisecondsWhenNotified
                                + "milliseconds; promotion time gap "
                                + upgradePkgMillisecondsSpanUntilPromotion
                                + "milliseconds; package will be promoted at clock time instant "
                                + resultMilliseconds
                                + "milliseconds");
                    }
                }
            } else {
                Logger.debug(
                        LOG_TAG,
                        "OffPeakDownload.getPackagePromotionTime: no value found for configuration parameter "
                        + settings.getUpgradePkgPromotionTimeName()
                        + "; do not promote");
                resultMilliseconds = Long.MAX_VALUE;
            }
        } catch (Throwable all_exceptions) {
            // A non-numeric setting makes parseLong throw NumberFormatException, which lands here
            // and also yields no promotion.
            Logger.error(LOG_TAG, "OffPeakDownload.getPackagePromotionTime: exception " + all_exceptions);
            resultMilliseconds = Long.MAX_VALUE;
        }
        return resultMilliseconds;
    }

   /**
    * Is download promoted?
    *
    * @param descriptor
    * Return true if the promotion time of the package has been reached, false otherwise
    */
    private boolean isPackagePromoted(ApplicationEnv.Database.Descriptor descriptor) {
        boolean resultBoolean = false;
        long milliseconds_since_epoch_until_we_will_download_package = getPackagePromotionTime(descriptor); // long
        // Promotion is always judged against real epoch time, even when the offpeak window uses
        // local time.
        long milliseconds_since_epoch_now = getCurrentGMTTimeMillis(); // long
        if (milliseconds_since_epoch_now >= milliseconds_since_epoch_until_we_will_download_package) {
            resultBoolean = true;
        }
        Logger.debug(
                LOG_TAG,
                "OffPeakDownload.isPackagePromoted: current wall-clock time "
                        + milliseconds_since_epoch_now
                        + "milliseconds; promotion wall-clock time "
                        + milliseconds_since_epoch_until_we_will_download_package
                        + "milliseconds; promoted or not: "
                        + resultBoolean);
        return resultBoolean;
    }

    /**
     * getOffpeakStartTime
     *
     * Gets the time of the day (in milliseconds since midnight) when the offpeak interval starts,
     * or Long.MAX_VALUE if no valid value is configured.
     */
    public long getOffpeakStartTime() {
        // Long.MAX_VALUE is the "no valid start" sentinel, tested explicitly by
        // isInOffpeakInterval and scheduleTimer.
        long resultMilliseconds = Long.MAX_VALUE; // long
        try {
            String startTime = settings.getOffPeakDownloadStartTime(); // String
            if (startTime != null && startTime.length() != 0) {
                resultMilliseconds = Long.parseLong(startTime); // long
                // Valid start times lie in [0, 86400000) milliseconds after midnight; for example,
                // 3600000 is 01:00.
                if (resultMilliseconds < 0 || resultMilliseconds >= twentyFourHoursInMilliseconds) {
                    Logger.error(
                            LOG_TAG,
                            "OffPeakDownload.getOffpeakStartTime: negative or greater than 24-hour value found for configuration parameter "
                            + settings.getOffPeakDownloadStartTimeName()
                            + "; value is " + resultMilliseconds);
                    resultMilliseconds = Long.MAX_VALUE; // must disallow downloading
                } else {
                    Logger.debug(
                            LOG_TAG,
                            "OffPeakDownload.getOffpeakStartTime: the value for configuration parameter "
                            + settings.getOffPeakDownloadStartTimeName()
                            + " is "
                            + resultMilliseconds);
                }
            } else {
                Logger.debug(
                        LOG_TAG,
                        "OffPeakDownload.getOffpeakStartTime: no value found for configuration parameter "
                                + settings.getOffPeakStartTimeBaseName());
                resultMilliseconds = Long.MAX_VALUE; //must disallow download
            }
        } catch (Throwable all_exceptions) {
            Logger.error(LOG_TAG, "OffPeakDownload.getOffpeakStartTime: exception " + all_exceptions);
            resultMilliseconds = Long.MAX_VALUE; // must disallow downloading
        }
        return resultMilliseconds;
    }

    /**
     * @return <= 0 we should disallow any download (and try again later)
     *        otherwise how many milliseconds long is the offpeak interval, capped at 24 hours.
     */
    public long getOffpeakTimeInterval() {
        // 0 is the "disallow" result. Every failure path returns it rather than throwing.
        long resultMilliseconds = 0; // long
        try {
            String durationString = settings.getOffPeakDownloadDuration(); // String
            if (durationString != null && durationString.length() != 0) {
                resultMilliseconds = Long.parseLong(durationString); // long
                if (resultMilliseconds <= 0) {
                    Logger.error(
                            LOG_TAG,
                            "OffPeakDownload.getOffpeakTimeInterval: negative or zero value found for configuration parameter "
                            + settings.getOffPeakDownloadDurationName()
                            + "; value is " + resultMilliseconds);
                    resultMilliseconds = 0; // disallow downloading
                } else if (resultMilliseconds >= twentyFourHoursInMilliseconds) {
                    // A duration of a day or more covers every time of day. It is clamped to
                    // exactly 24 hours, which isInOffpeakInterval treats as always open.
                    resultMilliseconds = twentyFourHoursInMilliseconds; // allowed at any time of day
                }
            } else {
                Logger.error(
                        LOG_TAG,
                        "OffPeakDownload.getOffpeakTimeInterval: no value found for configuration parameter "
                        + settings.getOffPeakDownloadDurationName());
                resultMilliseconds = 0; // disallow downloading
            }
        } catch (Throwable all_exceptions) {
            Logger.error(LOG_TAG, "OffPeakDownload.getOffpeakTimeInterval: exception " + all_exceptions);
            resultMilliseconds = 0; // disallow downloading

        }
        return resultMilliseconds;
    }

    /**
     * isInOffpeakInterval
     *
     * Must not throw exceptions; reads the offpeak start time and duration parameters each time
     * and compares them with the current time.
     */
    public boolean isInOffpeakInterval() {
        boolean resultBoolean = false;
        try {
            long start_milliseconds = getOffpeakStartTime(); // long
            if (start_milliseconds == Long.MAX_VALUE) {
                // error condition
                resultBoolean = false; // disallow downloading
            } else {
                // Duration is read only after a valid start time has been found.
                long duration_milliseconds = getOffpeakTimeInterval(); // long
                if (duration_milliseconds <= 0) {
                    Logger.error(
                            LOG_TAG,
                            "OffPeakDownload.isInOffpeakInterval: negative or zero value found for configuration parameter "
                            + settings.getOffPeakDownloadDurationName() + "; value is "
                            + duration_milliseconds);
                    resultBoolean = false; // disallow downloading
                } else if (duration_milliseconds >= twentyFourHoursInMilliseconds) {
                    Logger.info(
                            LOG_TAG,
                            "OffPeakDownload.isInOffpeakInterval: round the clock value found for configuration parameter "
                            + settings.getOffPeakDownloadDurationName() + "; value is "
                            + duration_milliseconds);
                    resultBoolean = true; // allow downloading any time
                } else {
                    Logger.debug(
                            LOG_TAG,
                            "OffPeakDownload.isInOffpeakInterval: value for configuration parameter "
                            + settings.getOffPeakDownloadDurationName() + " is " + duration_milliseconds);
                    // In CLT mode the value is an epoch reading shifted by the zone offset, so the
                    // modulo below yields local time of day.
                    long milliseconds_since_epoch_now = (useGMTForOffpeak() ? getCurrentGMTTimeMillis()
                            : getCurrentLocalTimeMillis()); // long
                    long milliseconds_since_midnight_now_old_style = (milliseconds_since_epoch_now % twentyFourHoursInMilliseconds); // long
                    long milliseconds_since_midnight_now = milliseconds_since_midnight_now_old_style;

                    // shift the time base so that the offpeak interval starts at 0
                    if (start_milliseconds != 0) {
                        long difference = (twentyFourHoursInMilliseconds - start_milliseconds);
                        // Adding (24h - start) moves the offpeak start to 0, so a window that
                        // wraps past midnight becomes a single range check. Example: start 22:00
                        // (79200000) gives a difference of 7200000. At 23:00 (82800000) the
                        // shifted time is 3600000, inside a 6-hour window. At 21:00 (75600000) it
                        // is 82800000, outside.
                        milliseconds_since_midnight_now = ((milliseconds_since_epoch_now + difference) % twentyFourHoursInMilliseconds);
                    }
                    Logger.debug(LOG_TAG,
                            "OffPeakDownload.isInOffpeakInterval: current time instant "
                                    + milliseconds_since_midnight_now_old_style
                                    + " offpeak start time instant "
                                    + start_milliseconds
                                    + " offpeak duration "
                                    + duration_milliseconds);

                    // In the shifted base the window is [0, duration), so the exact end instant
                    // already counts as peak.
                    resultBoolean = (milliseconds_since_midnight_now < duration_milliseconds);
                    Logger.debug(
                            LOG_TAG,
                            "OffPeakDownload.isInOffpeakInterval: is device in offpeak interval? " + (resultBoolean));
                }
            }
        } catch (Throwable all_exceptions) {
            Logger.error(LOG_TAG, "OffPeakDownload.isInOffpeakInterval: exception " + all_exceptions);
            resultBoolean = false; // disallow downloading
        }
        return resultBoolean;
    }

    /**
     * Upgrade Download logic would be either
     * 1) to start a new download or
     * 2) to resume old download.
     *
     * Following call canIStartNewDownload() shall be used by download logic for
     * starting a new download.
     *
     */
    public DownloadingChoices canIStartNewDownload(ApplicationEnv.Database.Descriptor descriptor) {
        DownloadingChoices resultBecause;
        Logger.debug(LOG_TAG, "OffPeakDownload.canIStartNewDownload: current wantype "
                + NetworkUtils.getWanTypeAsString(cm, tm));
        // on Wifi?
        if (NetworkUtils.isWifi(cm)) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIStartNewDownload:: on WiFi; we can start a new download");
            // Reaching WiFi clears any pending WiFi discovery timer.
            cleanWifiDiscoveryTimer();
            resultBecause = DownloadingChoices.WIFI_OK; // allow downloading
        } else if (isWifiOnly(descriptor)) { // if we are on wan network and download is wifi only don't even check usual wan network conditions.
            Logger.debug(
                            LOG_TAG,
                            "OffPeakDownload.canIStartNewDownload:: WiFi-only package but not on WiFi; we cannot start a new download");
            // A WiFi-only package off WiFi starts the discovery timer, unless one is already
            // running.
            startWifiDiscoveryTimer();
            resultBecause = DownloadingChoices.WIFI_ONLY; // disallow downloading
            // on wan interface?
        } else if (NetworkUtils.isRoaming(cm)) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIStartNewDownload: downloading is discontinuted due to roaming");
            resultBecause = DownloadingChoices.ROAMING; // disallow downloading
        } else if (!NetworkUtils.isWan(cm)) {
            Logger.error(
                            LOG_TAG,
                            "OffPeakDownload.canIStartNewDownload: cannot start a downloaded over a non wifi and non wan network; current network "
                            + NetworkUtils.getWanTypeAsString(cm, tm) + " seems to be down");
            resultBecause = DownloadingChoices.NO_WAN; // disallow downloading
        } else if (!utils.isDownloadAllowed()) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIStartNewDownload: cannot downloaded over the disallowed network "
                    + NetworkUtils.getWanTypeAsString(cm, tm));
            resultBecause = DownloadingChoices.WAN_DISALLOWED; // disallow downloading
        } else if (isPackagePromoted(descriptor)) {
            Logger.debug(LOG_TAG,
                            "OffPeakDownload.canIStartNewDownload:: package " + descriptor.getVersion()
                            + " is promoted; we can download over, "
                            + NetworkUtils.getWanTypeAsString(cm, tm));
            resultBecause = DownloadingChoices.WAN_OK; // allow downloading
        } else if (!isInOffpeakInterval()) {
            Logger.debug(
                    LOG_TAG,
                    "OffPeakDownload.canIStartNewDownload: cannot downloaded in peak hours, over "
                    + NetworkUtils.getWanTypeAsString(cm, tm));
            resultBecause = DownloadingChoices.PEAK_HOUR; // disallow downloading
        } else {
            Logger.debug(
                    LOG_TAG,
                    "OffPeakDownload.canIStartNewDownload:: the device is downloading in the offpeak interval, over "
                    + NetworkUtils.getWanTypeAsString(cm, tm));
            resultBecause = DownloadingChoices.WAN_OK; // allow downloading
        }
        return resultBecause;
    }

    /**
     * Upgrade Download logic would be either
     * 1) to start a new download or
     * 2) to resume old download.
     *
     * Following call canIContinueDownload() shall be used by download logic for
     * download continuity
     */
    public DownloadingChoices canIContinueDownload(ApplicationEnv.Database.Descriptor descriptor) {
        DownloadingChoices resultBecause;
        Logger.debug(LOG_TAG, "OffPeakDownload.canIContinueDownload: current wantype "
                + NetworkUtils.getWanTypeAsString(cm, tm));
        // on Wifi?
        if (NetworkUtils.isWifi(cm)) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIContinueDownload:: on WiFi; we can continue the on-going download");
            cleanWifiDiscoveryTimer();
            resultBecause = DownloadingChoices.WIFI_OK; // allow downloading
        } else if (isWifiOnly(descriptor)) { // if we are on wan network and download is wifi only don't even check usual wan network conditions.
            Logger.debug(LOG_TAG, "OffPeakDownload.canIContinueDownload:: WiFi-only package but not on WiFi; we cannot start a new download");
            startWifiDiscoveryTimer();
            resultBecause = DownloadingChoices.WIFI_ONLY ; // disallow downloading
            // on wan interface?
        } else if (NetworkUtils.isRoaming(cm)) {
            Logger.debug(LOG_TAG, "OffPeakDownload.canIContinueDownload:: downloading is discontinuted due to roaming");
            resultBecause = DownloadingChoices.ROAMING; // disallow downloading
        } else if (!NetworkUtils.isWan(cm)) {
            Logger.error(
                    LOG_TAG,
                    "OffPeakDownload.canIContinueDownload: cannot continue downloading over a non wifi and non wan network; current network "
                            + NetworkUtils.getWanTypeAsString(cm, tm) + " seems to be down");
            resultBecause = DownloadingChoices.NO_WAN; // disallow downloading
        } else if (!utils.isDownloadAllowed()) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIContinueDownload: cannot downloaded over a disallowed network "
                            + NetworkUtils.getWanTypeAsString(cm, tm));
            resultBecause = DownloadingChoices.WAN_DISALLOWED; // disallow downloading
        } else if (BotaSettings.isFeatureOn(settings.getOffPeakDownloadFeature()) && !isInOffpeakInterval()) {
            Logger.debug(LOG_TAG, "OffPeakDownload.canIContinueDownload: cannot downloaded in peak hours, over "
                    + NetworkUtils.getWanTypeAsString(cm, tm));
            resultBecause = DownloadingChoices.PEAK_HOUR; // disallow downloading
        } else {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIContinueDownload: no restriction in continuing the on-going download");
            resultBecause = DownloadingChoices.WAN_OK; // allow downloading
        }
        return resultBecause;
    }

    /**
     * Checking all the conditions/features under which download can use zero
     * rated network.
     *
     * @return true if it can use zero rated, otherwise false.
     */
    public boolean canIUseZeroRatedNetwork(ApplicationEnv.Database.Descriptor descriptor) {
        // Every branch but one only logs. result becomes true only when all checks pass and the
        // zero-rated database status is set. WiFi-only is judged from package metadata and
        // descriptor info, not from isWifiOnly(), so the settings flavour is not consulted here.
        boolean result = false;
        String wantypeAsString = NetworkUtils.getWanTypeAsString(cm, tm);
        if ((!BotaSettings.isFeatureOn(settings.getZeroRatedFeature()))) {
            Logger.debug(LOG_TAG, "OffPeakDownload.canIUseZeroRatedNetwork:: ZeroRated feature off");
        } else if ((NetworkUtils.isWifi(cm))) {
            Logger.debug(LOG_TAG, "OffPeakDownload.canIUseZeroRatedNetwork:: on WiFi; we can continue the on-going download");
        } else if (descriptor.getMeta().isWifiOnly()) {
            // on wan interface, if the download is wifi only we can't continue the downloading.
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIUseZeroRatedNetwork:: WiFi-only package but not on WiFi; we cannot start a new download");
        } else if ((descriptor.getInfo() != null) &&
                   (descriptor.getInfo().contains(UpgradeUtilConstants.ResponseFlavour.RESPONSE_FLAVOUR_WIFI.toString()))) {
            // if client asks to download in Wi-Fi only we can't continue the downloading.
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIUseZeroRatedNetwork:: user decided to download only on WiFi, but device not on WiFi; we cannot continue the current download");
        } else if ((NetworkUtils.isRoaming(cm))) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIUseZeroRatedNetwork:: downloading is discontinuted due to roaming");
        } else if (!(NetworkUtils.isWan(cm)) && !isZeroRatedChannelActive()) {
            Logger.error(
                    LOG_TAG,
                    "OffPeakDownload.canIUseZeroRatedNetwork: cannot start/continue download over a non wifi and non wan network; current network "
                            + wantypeAsString + " seems to be down");
        } else if (!utils.isDownloadAllowed()) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIUseZeroRatedNetwork: cannot downloaded over the disallowed network "
                            + wantypeAsString);
        }
        // nothing to help this feature, if offpeak feature is enabled and its time does not match.
        else if (BotaSettings.isFeatureOn(settings.getOffPeakDownloadFeature()) && !isInOffpeakInterval()) {
            Logger.debug(LOG_TAG, "OffPeakDownload.canIUseZeroRatedNetwork: cannot downloaded in peak hours, over "
                    + wantypeAsString);
        } else if (env.getZeroRatedServices().getZeroRatedHostName() == null) {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIUseZeroRatedNetwork: cannot download in zero rated Network over null gratis hostname ");
        } else if ((wantypeAsString == null && isZeroRatedChannelActive()) ||
                   "LTE".equalsIgnoreCase(wantypeAsString) ||
                   "EHRPD".equalsIgnoreCase(wantypeAsString)) {
            // Even on a qualifying network type, the zero-rated database status must be set.
            if (env.getZeroRatedServices().getZeroRatedDBStatus()) {
                result = true;
            } else {
                Logger.debug(LOG_TAG,
                        "OffPeakDownload.canIUseZeroRatedNetwork: cannot download in zero rated Network over disabled/non-existing zero Rated pdn ");
            }
        } else {
            Logger.debug(LOG_TAG,
                    "OffPeakDownload.canIUseZeroRatedNetwork:: Not on LTE/EHRPD network , we can't allow download over zero rated NW");
        }
        return result;
    }

    /**
     * This method will establish a separate channel
     * for zero rated service over LTE and will assign DPC Ip to the channel.
     *
     * @return true/false
     */
    public boolean canIDownloadUsingZeroRatedChannel() {
        // The && short-circuits, so the IP is added only after the channel starts successfully.
        return (env.getZeroRatedServices().startZeroRatedChannel() && env.getZeroRatedServices()
                .addingIPToZeroRatedChannel());
    }

    /**
     * For checking the zero rated channel is active or not.
     *
     * @return true if the zero rated channel is active
     */
    public boolean isZeroRatedChannelActive() {
        return (env.getZeroRatedServices().zeroRatedChannelStatus());

    }

    /**
     * To start the process of establishing channel for zero rated service.
     */
    public void startZeroRatedProcess() {
        env.getZeroRatedServices().startZeroRatedChannel();
    }

    /**
     * To stop the usage of zero rated channel.
     */
    public void stopUsingZeroRatedChannel() {
        env.getZeroRatedServices().stopZeroRatedChannel();
    }

    /**
     * Initiates or reinitiates the download timer when download is deferred.
     * The timer fires at the earlier of the package promotion time and the next offpeak start.
     */
    public void scheduleTimer(ApplicationEnv.Database.Descriptor descriptor) {
        Logger.debug(LOG_TAG, "OffPeakDownload.scheduleTimer: setting timer");
        try {
            // Any earlier timer is cancelled first, so at most one is pending from this object,
            // even when this call sets none.
            cancelTimer();
            long dpc_milliseconds_since_promotion = getPackagePromotionTime(descriptor);
            long milliseconds_since_epoch_now = useGMTForOffpeak() ? getCurrentGMTTimeMillis() : getCurrentLocalTimeMillis();
            long milliseconds_since_midnight_now = ( milliseconds_since_epoch_now % twentyFourHoursInMilliseconds ); // times, we work with milliseconds since midnight
            long milliseconds_since_midnight_next_event = getOffpeakStartTime();
            long milliseconds_between_now_and_next_event = (
               // if the offpeak start time is not set...(invalid value found)
               (milliseconds_since_midnight_next_event == Long.MAX_VALUE)
               ? (Long.MAX_VALUE)
               : // ...otherwise time delta from current time to the offpeak start
               ( milliseconds_since_midnight_next_event - milliseconds_since_midnight_now )
            );

            Logger.debug(
                         LOG_TAG,
                         "OffPeakDownload.scheduleTimer: current wall-clock time "
                         + milliseconds_since_epoch_now
                         + "milliseconds; current time instant "
                         + milliseconds_since_midnight_now
                         + "milliseconds; offpeak start time instant "
                         + milliseconds_since_midnight_next_event
                         + "milliseconds"
            );

            // configure a timer only if not promoted yet, not exactly at the offpeak start and outside the offpeak interval.
            if (
                    (
                    // are we promoted?
                    (milliseconds_since_epoch_now < dpc_milliseconds_since_promotion)
                     &&
                        (
                        (milliseconds_between_now_and_next_event != 0)
                        &&
                        !isInOffpeakInterval()
                        )
                    )
            ) {
                // With no valid offpeak start, the delay comes from the promotion instant alone.
                if (milliseconds_between_now_and_next_event == Long.MAX_VALUE) {
                    // With neither a start nor a promotion instant, no timer is set, and the one
                    // cancelled above stays gone.
                    if (dpc_milliseconds_since_promotion == Long.MAX_VALUE) {
                        Logger.info(LOG_TAG, "OffPeakDownload.scheduleTimer: cannot set a timer");
                        return;
                    }
                } else {
                    // If today's start time of day is earlier than now, the next start is
                    // tomorrow. Example: start 02:00 (7200000) and now 23:00 (82800000) give
                    // -75600000; adding 86400000 gives 10800000, three hours.
                    if (milliseconds_between_now_and_next_event < 0) {
                        // the offpeak start already passed today; wait for tomorrow's
                        milliseconds_between_now_and_next_event += twentyFourHoursInMilliseconds;
                    }
                    // The wake instant is whichever comes first, the next offpeak start or the
                    // promotion instant.
                    if (milliseconds_since_epoch_now + milliseconds_between_now_and_next_event < dpc_milliseconds_since_promotion) {
                        dpc_milliseconds_since_promotion = milliseconds_since_epoch_now + milliseconds_between_now_and_next_event;
                    }
                }
                long timer_delay = dpc_milliseconds_since_promotion - milliseconds_since_epoch_now;
                Logger.debug(
                        LOG_TAG,
                        "OffPeakDownload.scheduleTimer: scheduling a timer that fires after "
                        + timer_delay + " milliseconds."
                );
                Runnable periodic_work = new Runnable() {
                	@Override
                    public void run() {
                        env.getUtilities().sendDeferredTimeoutNotification();
                    }
                };
                // The timer fires once. Its handle is kept so cancelTimer can drop it before it
                // fires.
                timer =
                    OtaApplication.getScheduledExecutorService().schedule(
                        periodic_work,
                        timer_delay,
                        TimeUnit.MILLISECONDS
                    );
            } else {
                // Already promoted, exactly at the offpeak start, or inside the window: the
                // deferred-timeout notification goes out now instead of waiting.
                Logger.debug(LOG_TAG, "OffPeakDownload.scheduleTimer: send notification instead of setting a timer");
                env.getUtilities().sendDeferredTimeoutNotification();
            }
        } catch (Throwable all_exceptions) {
            Logger.error(LOG_TAG, "OffPeakDownload.scheduleTimer: exception " + all_exceptions);
        }
    }

    /**
     * Cancel the timer.
     */
    public void cancelTimer() {
        if (timer != null) {
            // false lets a notification that has already started finish instead of interrupting
            // it.
            timer.cancel(false);
            timer = null;
            Logger.debug(LOG_TAG, "OffPeakDownload.cancelTimer: previous timer cancelled");
        }
    }


    /**
     * getCurrentGMTTime
     */
    public long getCurrentGMTTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Get current local time
     */
    public long getCurrentLocalTimeMillis() {
        Calendar c = Calendar.getInstance();
        TimeZone tz = c.getTimeZone();
        // Adds the raw zone offset and, during daylight time, the DST saving. Taken modulo 24
        // hours, the result is the local wall-clock time of day. Example: a zone at +2 hours
        // outside DST adds 7200000.
        long local_time_in_milliseconds = c.getTimeInMillis() + tz.getRawOffset(); // long
        if (tz.inDaylightTime(c.getTime())) {
            local_time_in_milliseconds += tz.getDSTSavings();
        }
        Logger.debug(LOG_TAG,
                        "OffPeakDownload.getCurrentLocalTime: current GMT time :"+c.getTimeInMillis()+", current local time :"+local_time_in_milliseconds);
        return local_time_in_milliseconds;
    }

    /**
     * return true if global time needs to use.
     */
    public boolean useGMTForOffpeak() {
        // any offpeak time base other than CLT uses GMT.
        return (
            !settings.getOffPeakStartTimeBase().equalsIgnoreCase("CLT")
        );
    }

    public String getCurrentNetworkType() {
        if (NetworkUtils.isWifi(cm)) {
            return "wifi";
        } else {
            return "carrier_network("+NetworkUtils.getWanTypeAsString(cm, tm)+")";
        }
    }

    private void cleanWifiDiscoveryTimer() {
        // Only a positive stored time counts as a running discovery timer. A stored 0 is neither
        // cleared here nor restarted below.
        if (settings.getWiFiDiscoverTime() > 0) {
            settings.removeWiFiDiscoverTime();
            utils.unRegisterWithWiFiDiscoveryManager();
        }
    }
    private void startWifiDiscoveryTimer() {
        // A negative stored time means no timer is running, so repeated calls do not re-register.
        // The deadline is now plus the default seconds times 1000; for example, a default of 3600
        // sets it one hour ahead.
        if (settings.getWiFiDiscoverTime() < 0) {
            long discoverytime = System.currentTimeMillis() + (settings.getDefaultWiFiDiscoverTime() * 1000);//timer in Millseconds
            settings.setWiFiDiscoverTime(discoverytime);
            // Register to WIFI Network Discovery
            utils.registerWithWiFiDiscoveryManager(settings.getDefaultWiFiDiscoverTime());

        }
    }

    public boolean isWifiOnly(ApplicationEnv.Database.Descriptor descriptor) {
            String flavor = settings
                    .getFlavour();
        // A non-null settings flavour decides alone. Any flavour other than the WiFi one returns
        // false, even if the package metadata says WiFi-only.
        if (flavor != null) {
            return UpgradeUtilConstants.ResponseFlavour.RESPONSE_FLAVOUR_WIFI
                    .toString().equals(flavor);
        } else {
            return descriptor.getMeta().isWifiOnly();
        }
    }

}
