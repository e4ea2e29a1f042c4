/*
 * Builds the intents the screens and the update service exchange: the download-status intent packs
 * its nine values under the KEY_ extras, deferredFromIntent reads one of them back, and
 * sendUpgradeLaunchProceed broadcasts the user's install answer through the platform.
 */
package com.motorola.ccc.ota.common.utils;

import android.content.Context;
import android.content.Intent;

import com.motorola.blur.service.blur.Actions;

/**
 * The intents the screens and the update service exchange about a download and its install.
 */
public class UpgradeUtilMethods {

    /**
     * Sender and reader must use the same key strings; changing one here alone breaks the exchange
     * for every intent that carries it.
     */
    public static final String KEY_VERSION = "com.motorola.blur.service.blur.upgrade.version";
    public static final String KEY_DOWNLOAD_STATUS = "com.motorola.blur.service.blur.upgrade.download_status";
    public static final String KEY_BYTES_RECEIVED = "com.motorola.blur.service.blur.upgrade.bytes_received";
    public static final String KEY_BYTES_TOTAL = "com.motorola.blur.service.blur.upgrade.bytes_total";
    public static final String KEY_FILE_LOCATION = "com.motorola.blur.service.blur.upgrade.file_location";
    public static final String KEY_METADATA = "com.motorola.blur.service.blur.upgrade.metadata";
    public static final String KEY_LOCATION_TYPE = "com.motorola.blur.service.blur.upgrade.location_type";
    public static final String KEY_DEFERRED = "com.motorola.blur.service.blur.upgrade.download.deferred";
    public static final String KEY_DOWNLOAD_ON_WIFI = "com.motorola.blur.service.blur.upgrade.download.on_wifi";
    public static final String KEY_PROCEED = "com.motorola.blur.service.blur.upgrade.proceed";
    public static final String KEY_INSTALL_MODE = "com.motorola.blur.service.blur.upgrade.install_mode";
    public static final String KEY_UPDATE_STATUS = "com.motorola.blur.service.blur.upgrade.update_status";

    /** The download's state for the screens (UPGRADE_DOWNLOAD_STATUS). */
    public static Intent getUpdateDownloadStatusIntent(String version, String state, long bytesDownloaded,
            long totalBytes, String dstFile, String metaData, String location, int deferred, boolean onWifi) {
        Intent intent = new Intent(Actions.UPGRADE_UPDATE_DOWNLOAD_STATUS);
        intent.putExtra(KEY_VERSION, version);
        intent.putExtra(KEY_DOWNLOAD_STATUS, state);
        // Both byte counts go in as long extras, so a reader must fetch them as longs.
        intent.putExtra(KEY_BYTES_RECEIVED, bytesDownloaded);
        intent.putExtra(KEY_BYTES_TOTAL, totalBytes);
        intent.putExtra(KEY_FILE_LOCATION, dstFile);
        intent.putExtra(KEY_METADATA, metaData);
        intent.putExtra(KEY_LOCATION_TYPE, location);
        // deferred is put as an int, matching the getIntExtra in deferredFromIntent; had it been
        // put as another type, that read would give its default of 0.
        intent.putExtra(KEY_DEFERRED, deferred);
        intent.putExtra(KEY_DOWNLOAD_ON_WIFI, onWifi);
        return intent;
    }

    /** How many times the download was deferred or suspended; 0 when it goes on. */
    public static int deferredFromIntent(Intent intent) {
        return intent.getIntExtra(KEY_DEFERRED, 0);
    }

    /** Tells the update service the user's answer to installing version. */
    public static void sendUpgradeLaunchProceed(Context context, String version, boolean proceed) {
        // With no install mode given, the install-mode extra is stored as null.
        sendUpgradeLaunchProceed(context, version, proceed, null);
    }

    public static void sendUpgradeLaunchProceed(Context context, String version, boolean proceed,
            String installMode) {
        Intent intent = new Intent(Actions.UPGRADE_LAUNCH_UPGRADE);
        intent.putExtra(KEY_VERSION, version);
        intent.putExtra(KEY_PROCEED, proceed);
        intent.putExtra(KEY_INSTALL_MODE, installMode);
        // Goes out through the platform's sendBroadcast, not BroadcastUtils, so it reaches any
        // receiver registered for UPGRADE_LAUNCH_UPGRADE, not only those inside this process.
        context.sendBroadcast(intent);
    }
}
