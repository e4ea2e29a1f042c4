package com.motorola.ccc.ota.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The system's cache cleaner: asked to free space for a download, it answers with
 * DOWNLOAD_CLEANUP_DONE.
 */
final class CusAndroidUtils {

    static final String ACTION_DOWNLOAD_CLEANUP = "android.intent.action.DOWNLOAD_CLEANUP";
    static final String ACTION_DOWNLOAD_CLEANUP_DONE = "android.intent.action.DOWNLOAD_CLEANUP_DONE";
    static final String EXTRA_SIZE = "size";

    private CusAndroidUtils() {
    }

    static void registerDownloaderNotification(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOAD_CLEANUP_DONE));
    }

    /** Asks the system to free bytes of cache. */
    static void sendDownloadCleanup(Context context, long bytes) {
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_CLEANUP).putExtra(EXTRA_SIZE, bytes));
    }
}
