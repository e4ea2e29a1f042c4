package com.motorola.ccc.ota;

import android.content.Intent;
import android.os.BatteryManager;

import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.bota.settings.BotaSharedSettings;

import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;

import stubs.CceStandIn;
import stubs.UpdateServer;

/**
 * The app as the host starts it: the update server and CCE are up before the app comes up, as
 * they are on a device, with CCE holding this machine's server as the master cloud, and the app's
 * files on a disk with DISK_FREE_BLOCKS free blocks of 4096 bytes.
 */
public class HostApplication extends OtaApplication {

    public static final int DISK_FREE_BLOCKS = 256 * 1024;

    public static UpdateServer server;
    public static CceStandIn cce;

    /** Set once the device is up: a restart of the app finds the server and CCE still there. */
    private boolean deviceUp;

    @Override
    public void onCreate() {
        if (!deviceUp) {
            deviceUp = true;
            Host.reset();
            try {
                if (server != null) {
                    server.stop();
                }
                server = new UpdateServer(new File(UpdateServer.DATA_FILE));
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("update server stand-in did not start", e);
            }
            cce = new CceStandIn(Collections.singletonMap(BotaSharedSettings.MASTER_CLOUD.key(), server.url()));
            cce.register(this);
            ShadowStatFs.registerStats(getFilesDir(), DISK_FREE_BLOCKS, DISK_FREE_BLOCKS, DISK_FREE_BLOCKS);
            // The device's battery: 80 %.
            sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        }
        super.onCreate();
    }
}
