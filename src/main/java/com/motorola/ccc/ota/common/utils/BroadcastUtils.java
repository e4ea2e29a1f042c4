/*
 * Keeps receivers in a static map and delivers each broadcast by posting to a main-thread handler;
 * the receivers are matched by action alone at delivery time, so one registered or removed before
 * the post runs is counted as such then.
 */
package com.motorola.ccc.ota.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Broadcasts that stay inside the app's process. Like the platform's, they are delivered later on
 * the main thread, and only to receivers still registered then.
 */
public class BroadcastUtils {

    /**
     * Keyed by receiver, so registering the same receiver twice replaces its filter, and insertion
     * order is delivery order.
     */
    private static final Map<BroadcastReceiver, IntentFilter> sReceivers = new LinkedHashMap<>();
    private static Handler sHandler;

    public static synchronized void registerLocalReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter) {
        sReceivers.put(receiver, filter);
    }

    public static synchronized void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        sReceivers.remove(receiver);
    }

    public static synchronized void sendLocalBroadcast(final Context context, final Intent intent) {
        if (sHandler == null) {
            // Made on the first send, under the class lock.
            sHandler = new Handler(Looper.getMainLooper());
        }
        final Context appContext = context.getApplicationContext();
        sHandler.post(new Runnable() {
            public void run() {
                // matching copies the receivers under the class lock and onReceive runs outside
                // it, so a receiver may unregister itself while it is being delivered to.
                for (BroadcastReceiver receiver : matching(intent)) {
                    receiver.onReceive(appContext, intent);
                }
            }
        });
    }

    private static synchronized List<BroadcastReceiver> matching(Intent intent) {
        List<BroadcastReceiver> list = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, IntentFilter> e : sReceivers.entrySet()) {
            if (e.getValue().matchAction(intent.getAction())) {
                list.add(e.getKey());
            }
        }
        return list;
    }
}
