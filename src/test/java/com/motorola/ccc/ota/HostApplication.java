package com.motorola.ccc.ota;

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

    @Override
    public void onCreate() {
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
        super.onCreate();
    }
}
